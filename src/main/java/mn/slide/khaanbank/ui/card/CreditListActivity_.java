package mn.slide.khaanbank.ui.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper;
import org.a.a.view.a_2;
import org.a.a.view.b_2;
import org.a.a.view.c_2;

public final class CreditListActivity_
  extends CreditListBase
  implements a_2, b_2
{
  
  private final c_2 injector = new c_2();
  
  /**
   * Runs before super.onCreate, so storage2 is already set when CreditListBase.onCreate runs.
   */
  private void init(Bundle paramBundle) {
    this.storage2 = ActivityHelper.getInstance(this);
    c_2.a((b_2) this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The value c_2.a returns is passed back to c_2.a after super.onCreate, so init and the
    // superclass onCreate both run between those two calls.
    c_2 previousInjector = c_2.a(injector);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    c_2.a(previousInjector);
  }
  
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injector.a((a_2) this);
  }
  
  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.a((a_2) this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.a((a_2) this);
  }
  
  @Override
  public <T extends View> T e(int id) {
    return findViewById(id);
  }
  
  /**
   * Hands off to CreditListBase.showExpiryNotification, which wires pull-to-refresh and starts the
   * first credit card load.
   */
  @Override
  public void a(a_2 finder) {
    showExpiryNotification();
  }
}
