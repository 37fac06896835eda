/*
 * Concrete saving calculator fragment: it inflates fragment_saving unless the superclass already
 * returns a view. Once the view is created, it binds the date view to showDatePicker and the
 * calculate button to calculateSaving, then calls setupViews. onCreate installs this fragment's
 * notifier so inject can register the listener. onDestroyView drops the root so later lookups
 * return null.
 */
package mn.slide.khaanbank.ui.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SavingFragment extends SavingCalcFragment implements HasViews, OnViewChangedListener
{
  /**
   * Notifier that inject registers this fragment with; onViewCreated fires it to run
   * onViewChanged.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
  
  private View rootView;
  
  private void inject(Bundle paramBundle)
  {
    // Registration goes to whichever notifier is current, so inject must run while onCreate has
    // this fragment's notifier installed.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    storage = ActivityHelper_.getInstance_(getActivity());
  }
  
  public static SavingFragmentBuilder builder()
  {
    return new SavingFragmentBuilder();
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // A view from the superclass takes precedence; fragment_saving is inflated only when it
    // returns null.
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null) {
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_saving, paramViewGroup, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Listener binding and setupViews wait until here because they need the view returned by
    // onCreateView.
    this.viewInjector.notifyViewChanged(this);
  }
  




  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    Object localObject1 = paramViewFinder.internalFindViewById(R.id.dateView);
    Object localObject2 = paramViewFinder.internalFindViewById(R.id.saveCalcBtn);
    if (localObject1 != null) {
      ((View)localObject1).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          SavingFragment.this.showDatePicker();
        }
      });
    }
    if (localObject2 != null) {
      ((View)localObject2).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          SavingFragment.this.calculateSaving();
        }
      });
    }
    // setupViews runs after both bindings, whether or not either view was found.
    setupViews();
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // replaceNotifier returns the notifier it replaces, which is put back after super.onCreate so
    // later components register with their own.
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    inject(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  public static class SavingFragmentBuilder
    extends FragmentBuilder<SavingFragmentBuilder, SavingCalcFragment>
  {
    public SavingCalcFragment build()
    {
      SavingFragment localSavingFragment = new SavingFragment();
      // Arguments collected by the builder are attached before the fragment is handed out.
      localSavingFragment.setArguments(this.args);
      return localSavingFragment;
    }
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(paramInt);
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
  }
}
