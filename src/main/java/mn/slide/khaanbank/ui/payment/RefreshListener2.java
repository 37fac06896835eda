package mn.slide.khaanbank.ui.payment;

import android.support.v4.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a Kotlin Function0 to the refresh listener. The value returned by invoke is ignored.
 */
final class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    private final Function0 callback;


    RefreshListener2(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onRefresh() {
        this.callback.invoke();
    }
}
