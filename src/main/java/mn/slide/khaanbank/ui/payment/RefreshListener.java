/*
 * Adapts a Kotlin Function0 to SwipeRefreshLayout's refresh callback, so each swipe runs the
 * action.
 */
package mn.slide.khaanbank.ui.payment;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  private final kotlin.jvm.functions.Function0 action;

  RefreshListener(kotlin.jvm.functions.Function0 action)
  {
    this.action = action;
  }

  @Override
  public final void onRefresh()
  {
    // Throws if invoke returns null; actions that return Unit.INSTANCE pass.
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(this.action.invoke(), "invoke(...)");
  }
}
