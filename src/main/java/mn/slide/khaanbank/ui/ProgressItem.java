/*
 * Footer row for a FlexibleAdapter list that shows a progress bar while more items may load. Each
 * bind hides the bar and updates loadingState from the adapter's endless-scroll flag and the
 * NO_MORE_LOAD payload. It then shows the bar only when the state is MORE_TO_LOAD. NO_MORE_LOAD,
 * ON_CANCEL and ON_ERROR are reset to MORE_TO_LOAD after hiding, so each lasts for a single bind.
 */
package mn.slide.khaanbank.ui;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.Payload;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;
import mn.slide.khaanbank.R;

public final class ProgressItem extends AbstractFlexibleItem {
    private EndlessState loadingState = EndlessState.MORE_TO_LOAD;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // newViewHolder rejects a null view or adapter with a NullPointerException.
        return (RecyclerView.ViewHolder) newViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        this.updateProgress(adapter, (ProgressViewHolder) holder, position, payloads);
    }

    public void updateProgress(FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>> adapter, ProgressViewHolder progressViewHolder, int position, List<Object> payloads) {
        if (progressViewHolder == null) {
            throw new NullPointerException();
        }
        View itemView = progressViewHolder.itemView;
        itemView.getContext();
        // 8 is View.GONE. The bar starts hidden on every bind, and only the MORE_TO_LOAD case
        // below turns it back on.
        progressViewHolder.getProgressBar().setVisibility(8);
        if (adapter == null) {
            throw new NullPointerException();
        }
        if (adapter.isEndlessScrollEnabled()) {
            if (payloads == null) {
                throw new NullPointerException();
            }
            // Example: with endless scroll enabled and payloads [NO_MORE_LOAD], the state becomes
            // NO_MORE_LOAD. The switch keeps the bar hidden and resets the state to MORE_TO_LOAD,
            // so the next bind without that payload shows the bar again.
            if (payloads.contains(Payload.NO_MORE_LOAD)) {
                this.loadingState = EndlessState.NO_MORE_LOAD;
            }
        } else {
            // Once set, DISABLE_ENDLESS only changes after adapter.isEndlessScrollEnabled() is true and the payloads
            // contain NO_MORE_LOAD.
            this.loadingState = EndlessState.DISABLE_ENDLESS;
        }
        switch (this.loadingState) {
            case NO_MORE_LOAD:
            case ON_CANCEL:
            case ON_ERROR:
                this.loadingState = EndlessState.MORE_TO_LOAD;
                break;
            case DISABLE_ENDLESS:
                break;
            default:
                // 0 is View.VISIBLE, reached only for MORE_TO_LOAD.
                progressViewHolder.getProgressBar().setVisibility(0);
                break;
        }
    }

    public ProgressViewHolder newViewHolder(View view, FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>> adapter) {
        if (view == null) {
            throw new NullPointerException();
        }
        if (adapter == null) {
            throw new NullPointerException();
        }
        return new ProgressViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_item;
    }

    @Override
    public boolean equals(Object object) {
        // Equality is by identity. hashCode follows loadingState, so an item's hash changes
        // between binds while equals stays identity-based.
        boolean bl = this == object;
        return bl;
    }

    @Override
    public int hashCode() {
        return this.loadingState.hashCode();
    }

    public static enum EndlessState {
        MORE_TO_LOAD,
        DISABLE_ENDLESS,
        NO_MORE_LOAD,
        ON_CANCEL,
        ON_ERROR;


        private EndlessState() {
        }
    }

    public static final class ProgressViewHolder
    extends FlexibleViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
            // The bar is looked up once, when the holder is made. updateProgress then toggles this
            // same bar.
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        @Override
        public void scrollAnimators(List<Animator> list, int position, boolean isForward) {
            // The scroll animation scales the row in from 0.
            AnimatorHelper.scaleAnimator((List) list, this.itemView, 0.0f);
        }
    }

}
