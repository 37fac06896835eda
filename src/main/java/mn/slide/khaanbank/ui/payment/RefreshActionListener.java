/*
 * Adapts a no-argument Kotlin function to a swipe-to-refresh listener, calling it on every refresh
 * gesture.
 */
package mn.slide.khaanbank.ui.payment;

import android.support.v4.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;

final class RefreshActionListener implements SwipeRefreshLayout.OnRefreshListener {

    private final Function0 action;

    RefreshActionListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onRefresh() {
        action.invoke();
    }
}
