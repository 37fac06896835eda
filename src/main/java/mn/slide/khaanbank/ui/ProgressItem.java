package mn.slide.khaanbank.ui;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

import mn.slide.khaanbank.R;

/**
 * List footer whose progress bar shows only while more items can be loaded.
 */
public final class ProgressItem extends eu.davidea.flexibleadapter.b.a_2 {
    private EndlessState loadingState = EndlessState.MORE_TO_LOAD;

    @Override
    public RecyclerView.x a(View view, eu.davidea.flexibleadapter.b_2 adapter) {
        return (RecyclerView.x) newViewHolder(view, adapter);
    }

    @Override
    public void a(eu.davidea.flexibleadapter.b_2 adapter, RecyclerView.x holder, int position, List payloads) {
        this.updateProgress(adapter, (ProgressViewHolder) holder, position, payloads);
    }

    public void updateProgress(eu.davidea.flexibleadapter.b_2<eu.davidea.flexibleadapter.b.f<RecyclerView.x>> adapter, ProgressViewHolder progressViewHolder, int position, List<Object> payloads) {
        // A null holder, adapter or payload list throws NullPointerException.
        if (progressViewHolder == null) {
            throw new NullPointerException();
        }
        View itemView = progressViewHolder.a;
        itemView.getContext();
        // 8 is View.GONE. The bar is hidden first and shown again only in the default branch, so
        // every state but MORE_TO_LOAD leaves it hidden.
        progressViewHolder.getProgressBar().setVisibility(8);
        if (adapter == null) {
            throw new NullPointerException();
        }
        if (adapter.p()) {
            if (payloads == null) {
                throw new NullPointerException();
            }
            if (payloads.contains(eu.davidea.flexibleadapter.c_2.NO_MORE_LOAD)) {
                this.loadingState = EndlessState.NO_MORE_LOAD;
            }
        } else {
            // Once set, DISABLE_ENDLESS only changes after adapter.p() is true and the payloads
            // contain NO_MORE_LOAD.
            this.loadingState = EndlessState.DISABLE_ENDLESS;
        }
        // NO_MORE_LOAD, ON_CANCEL and ON_ERROR hide the bar for this one bind, then reset to
        // MORE_TO_LOAD so the next bind shows it again.
        switch (this.loadingState) {
            case NO_MORE_LOAD:
            case ON_CANCEL:
            case ON_ERROR:
                this.loadingState = EndlessState.MORE_TO_LOAD;
                break;
            case DISABLE_ENDLESS:
                break;
            default:
                // 0 is View.VISIBLE.
                progressViewHolder.getProgressBar().setVisibility(0);
                break;
        }
    }

    public ProgressViewHolder newViewHolder(View view, eu.davidea.flexibleadapter.b_2<eu.davidea.flexibleadapter.b.f<RecyclerView.x>> adapter) {
        if (view == null) {
            throw new NullPointerException();
        }
        if (adapter == null) {
            throw new NullPointerException();
        }
        return new ProgressViewHolder(view, adapter);
    }

    @Override
    public int g() {
        return R.layout.progress_item;
    }

    @Override
    public boolean equals(Object object) {
        // Equality is identity, so two footer instances are never equal.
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
    extends eu.davidea.a.c_2 {
        private ProgressBar progressBar;

        public ProgressViewHolder(View view, eu.davidea.flexibleadapter.b_2<?> adapter) {
            super(view, adapter);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        @Override
        public void a(List<? extends Animator> list, int position, boolean isForward) {
            eu.davidea.flexibleadapter.a.a_2.b((List) list, this.a, 0.0f);
        }
    }

}
