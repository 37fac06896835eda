/*
 * Hosts a tab strip and a view pager with three pages, supplied by the inner PaymentPagerAdapter.
 * onCreate only sets the layout; initViews then titles the toolbar with a back action, attaches
 * the adapter to the pager and binds the TabLayout to it. Every view lookup goes through
 * findCachedView, which memoizes findViewById results in viewCache78. For those lookups to find
 * anything, initViews needs setContentView to have run first.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseFragment;

public class PaymentCodeActivity
  extends BaseActivity
{
  /**
   * Id-to-view cache, filled lazily by findCachedView and not cleared in this class.
   */
  private HashMap viewCache78;

  @Override
  public View findCachedView(int id)
  {
    if (this.viewCache78 == null) {
      this.viewCache78 = new HashMap();
    }
    View view = (View)this.viewCache78.get(Integer.valueOf(id));
    // Null results are stored but read back as misses, so lookups made before setContentView are
    // retried later.
    if (view == null)
    {
      view = findViewById(id);
      this.viewCache78.put(Integer.valueOf(id), view);
    }
    return view;
  }

  public final void initViews()
  {
    String title = getString(R.string.paymentSearchCode);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object)title, "getString(R.string.paymentSearchCode)");
    setupToolbarWithBack(title);
    ViewPager pager = (ViewPager)findCachedView(AppIds.ViewIds.viewPager);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(pager, "viewPager");
    // The pages are child fragments of the activity's support fragment manager, which
    // FragmentStatePagerAdapter uses to add, save and remove them.
    FragmentManager fragmentManager = getSupportFragmentManager();
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
    pager.setAdapter((PagerAdapter)new PaymentPagerAdapter(fragmentManager));
    ((TabLayout)findCachedView(AppIds.ViewIds.tabLayout)).setupWithViewPager((ViewPager)findCachedView(AppIds.ViewIds.viewPager));
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment_code);
  }

  /**
   * Fixed three-page adapter. FragmentStatePagerAdapter keeps only the saved state of pages that
   * are out of range and creates fragments through getItem when they are needed.
   */
  private final class PaymentPagerAdapter
    extends android.support.v4.app.FragmentStatePagerAdapter
  {
    public PaymentPagerAdapter(FragmentManager fm)
    {
      super(fm);
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fm, "fm");
    }

    @Override
    public int getItemPosition(Object object)
    {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(object, "object");
      // -2 is PagerAdapter.POSITION_NONE. On notifyDataSetChanged, every existing page is treated
      // as gone and rebuilt through getItem.
      return -2;
    }

    @Override
    public Fragment getItem(int position)
    {
      BaseFragment fragment;
      String expression;
      // Position 0 gives the address page, 1 gives PaymentCodeFragment, and any other value gives
      // the register page. With getCount at 3, only position 2 reaches the last branch.
      if (position == 0) {
        fragment = PaymentAddressFragment.builder().build();
        expression = "AddressFragment_.builder().build()";
      } else if (position == 1) {
        fragment = PaymentCodeFragment.newBuilder().build();
        expression = "PaymentCodeFragment_.builder().build()";
      } else {
        fragment = PaymentRegisterFragment.newBuilder().build();
        expression = "PaymentManualFragment_.builder().build()";
      }
      // expression is only the message reported if the built fragment is null.
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fragment, expression);
      return (Fragment)fragment;
    }

    @Override
    public int getCount()
    {
      return 3;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      PaymentCodeActivity activity;
      int titleRes;
      // Titles follow the same position order as getItem, which keeps tab labels matched to pages;
      // change both together.
      switch (position)
      {
      case 0:
        activity = PaymentCodeActivity.this;
        titleRes = R.string.payment_address;
        break;
      case 1:
        activity = PaymentCodeActivity.this;
        titleRes = R.string.ascode;
        break;
      default:
        activity = PaymentCodeActivity.this;
        titleRes = R.string.asmanual;
        break;
      }
      return (CharSequence)activity.getString(titleRes);
    }
  }
}
