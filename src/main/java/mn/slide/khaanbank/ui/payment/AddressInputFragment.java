/*
 * Collects five numeric parts of an address in custom number views and returns them to the host
 * activity as one string. onCreateView inflates the layout, setupHints gives each view a hint and
 * a maximum length, and submitPayment reads the views back, joins their padded numbers, sets the
 * result and finishes the activity. All view access goes through getCachedView, which memoizes
 * findViewById on the fragment's root in the views map. onDestroyView empties that map so that a
 * recreated view tree is searched again.
 */
package mn.slide.khaanbank.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseFragment;
import mn.slide.khaanbank.widget.KhanNumberView_;
import mn.slide.khaanbank.AppIds;

public class AddressInputFragment
  extends BaseFragment
{
  /**
   * Map from view id to the view found under getView(). It is created on first lookup and emptied
   * when the view is destroyed.
   */
  private HashMap views;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Kotlin's check throws at once if inflater is null. attachToRoot is false because the
    // fragment manager adds the returned view to container itself.
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    return inflater.inflate(mn.slide.khaanbank.R.layout.fragment_payment_code, container, false);
  }

  @Override
  public void clearViewCache()
  {
    if (this.views != null) {
      this.views.clear();
    }
  }

  public final void submitPayment()
  {
    Intent intent = new Intent();
    // Joins the padded numbers in a fixed order: kontorView, bairView, korpusView, haalgaView,
    // orhView. Reordering these calls changes the string sent back under the data extra.
    intent.putExtra("data", ((KhanNumberView_)getCachedView(AppIds.ViewIds.kontorView)).getPaddedNumber() + ((KhanNumberView_)getCachedView(AppIds.ViewIds.bairView)).getPaddedNumber() + ((KhanNumberView_)getCachedView(AppIds.ViewIds.korpusView)).getPaddedNumber() + ((KhanNumberView_)getCachedView(AppIds.ViewIds.haalgaView)).getPaddedNumber() + ((KhanNumberView_)getCachedView(AppIds.ViewIds.orhView)).getPaddedNumber());
    android.support.v4.app.FragmentActivity activity = getActivity();
    if (activity == null) {
      kotlin.jvm.internal.Intrinsics.throwNpe();
    }
    // -1 is Activity.RESULT_OK. The result is set before finish() so that it is in place when the
    // activity closes.
    activity.setResult(-1, intent);
    activity = getActivity();
    if (activity == null) {
      kotlin.jvm.internal.Intrinsics.throwNpe();
    }
    activity.finish();
  }

  /**
   * Must run once the view exists, because each getCachedView lookup needs getView(). The five
   * views get digit limits of 3, 4, 2, 4 and 2, in the same order that submitPayment reads them.
   */
  public final void setupHints()
  {
    KhanNumberView_ numberView = (KhanNumberView_)getCachedView(AppIds.ViewIds.kontorView);
    String hint = getString(mn.slide.khaanbank.R.string.kontor);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object)hint, "getString(R.string.kontor)");
    numberView.setHint(hint);
    ((KhanNumberView_)getCachedView(AppIds.ViewIds.kontorView)).setMaxLength(3);
    numberView = (KhanNumberView_)getCachedView(AppIds.ViewIds.bairView);
    hint = getString(mn.slide.khaanbank.R.string.apartment);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object)hint, "getString(R.string.apartment)");
    numberView.setHint(hint);
    ((KhanNumberView_)getCachedView(AppIds.ViewIds.bairView)).setMaxLength(4);
    numberView = (KhanNumberView_)getCachedView(AppIds.ViewIds.korpusView);
    hint = getString(mn.slide.khaanbank.R.string.korpus);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object)hint, "getString(R.string.korpus)");
    numberView.setHint(hint);
    ((KhanNumberView_)getCachedView(AppIds.ViewIds.korpusView)).setMaxLength(2);
    numberView = (KhanNumberView_)getCachedView(AppIds.ViewIds.haalgaView);
    hint = getString(mn.slide.khaanbank.R.string.door);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object)hint, "getString(R.string.door)");
    numberView.setHint(hint);
    ((KhanNumberView_)getCachedView(AppIds.ViewIds.haalgaView)).setMaxLength(4);
    numberView = (KhanNumberView_)getCachedView(AppIds.ViewIds.orhView);
    hint = getString(mn.slide.khaanbank.R.string.family);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object)hint, "getString(R.string.family)");
    numberView.setHint(hint);
    ((KhanNumberView_)getCachedView(AppIds.ViewIds.orhView)).setMaxLength(2);
  }

  @Override
  public View getCachedView(int id)
  {
    if (this.views == null) {
      this.views = new HashMap();
    }
    View view = (View)this.views.get(Integer.valueOf(id));
    // A null stored for an id reads back as a miss, so a failed lookup is retried on the next call
    // instead of being kept.
    if (view == null)
    {
      View root = getView();
      // Before onCreateView or after onDestroyView there is no root, so null is returned and
      // nothing is cached.
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      this.views.put(Integer.valueOf(id), view);
    }
    return view;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Drops the cached views after the base class tears the view down. Otherwise the next view
    // tree would be served views from the destroyed one.
    clearViewCache();
  }
}
