package mn.slide.khaanbank.ui.rate;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import mn.slide.khaanbank.R;

/**
 * Header row of the rate list. It uses item_rate_header and binds no data.
 */
public final class HeaderItem extends eu.davidea.flexibleadapter.b.b_2 {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.b_2 adapter) {
        return newViewHolder(view, adapter);
    }

    @Override
    public int g() {
        return R.layout.item_rate_header;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.b_2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast holds only for holders made by newViewHolder through createViewHolder.
        bindViewHolder(adapter, (RateHeaderViewHolder) holder, position, payloads);
    }

    public RateHeaderViewHolder newViewHolder(View view, eu.davidea.flexibleadapter.b_2<eu.davidea.flexibleadapter.b.f<RecyclerView.ViewHolder>> adapter) {
      return new RateHeaderViewHolder(view, adapter);
    }

    public void bindViewHolder(eu.davidea.flexibleadapter.b_2<eu.davidea.flexibleadapter.b.f<RecyclerView.ViewHolder>> adapter,
                               RateHeaderViewHolder holder, int position, List<Object> payloads) {
        //do nothing.
    }

    @Override
    public boolean equals(Object o) {
        // Always false, so a HeaderItem never compares equal to any object, itself included.
        return false;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, the class's hash code.
        return HeaderItem.this.getClass().hashCode();
    }

    public final class RateHeaderViewHolder extends eu.davidea.a.c_2 {

        public RateHeaderViewHolder(View view, eu.davidea.flexibleadapter.b_2<? extends eu.davidea.flexibleadapter.b.f<?>> adapter) {
            super(view, adapter, true);
        }
    }
}
