/*
 * Bridges a Kotlin Function0 into SwipeRefreshLayout's listener so each pull-to-refresh runs the
 * wrapped action once, discarding its return value.
 */
package mn.slide.khaanbank.ui.payment;

import android.support.v4.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;

// Forwards swipe-to-refresh events to the given action
final class RefreshFunctionAdapter implements SwipeRefreshLayout.OnRefreshListener {

    private final Function0 refreshAction;

    RefreshFunctionAdapter(Function0 refreshAction) {
        this.refreshAction = refreshAction;
    }

    @Override
    public final void onRefresh() {
        this.refreshAction.invoke();
    }
}
