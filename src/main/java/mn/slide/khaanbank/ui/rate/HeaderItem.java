/*
 * A section header for a FlexibleAdapter list of rates. It inflates item_rate_header, creates a
 * RateHeaderViewHolder for it and binds no data, so the header shows only what the layout itself
 * contains. The raw-typed adapter callbacks hand off to the typed overloads below. Equality is by
 * identity, while the hash depends only on the class, so all instances share one hash code.
 */
package mn.slide.khaanbank.ui.rate;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;
import mn.slide.khaanbank.R;

public final class HeaderItem extends AbstractHeaderItem {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return newViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_rate_header;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast assumes the holder came from createViewHolder of this item; a holder of any
        // other type throws ClassCastException here.
        bindViewHolder(adapter, (RateHeaderViewHolder) holder, position, payloads);
    }

    public RateHeaderViewHolder newViewHolder(View view, FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>> adapter) {
      return new RateHeaderViewHolder(view, adapter);
    }

    public void bindViewHolder(FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>> adapter,
                               RateHeaderViewHolder holder, int position, List<Object> payloads) {
        //do nothing.
    }

    @Override
    public boolean equals(Object o) {
        // Identity only, so a HeaderItem compares equal to itself and to no other object.
        return this == o;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same value, which is consistent with identity equals.
        return HeaderItem.this.getClass().hashCode();
    }

    public final class RateHeaderViewHolder extends FlexibleViewHolder {

        public RateHeaderViewHolder(View view, FlexibleAdapter<? extends IFlexible<?>> adapter) {
            // The true argument marks this holder as a sticky header for FlexibleAdapter.
            super(view, adapter, true);
        }
    }
}
