package mn.slide.khaanbank.ui.payment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Adapts a stored action to SwipeRefreshLayout so each pull runs it; the activity passes its load
 * method this way.
 */
final class RefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  private final b.d.a.a_2 action;

  RefreshListener(b.d.a.a_2 action)
  {
    this.action = action;
  }

  @Override
  public final void onRefresh()
  {
    b.d.b.j.a(this.action.a(), "invoke(...)");
  }
}
