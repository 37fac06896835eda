/*
 * Adapts a Kotlin no-argument function to a swipe-refresh listener, invoking it on each
 * pull-to-refresh gesture and ignoring its result.
 */
package mn.slide.khaanbank.ui.account;

import android.support.v4.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;

final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {

    private final Function0 callback;

    RefreshCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onRefresh() {
        this.callback.invoke();
    }
}
