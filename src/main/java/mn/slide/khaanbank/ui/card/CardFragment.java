/*
 * Card list fragment built through CardFragmentBuilder, which packs a card list and an active flag
 * into the fragment arguments. onCreate reads them back into cardList and the active-only setting,
 * sets storage, and registers this fragment as a view-change listener while its own notifier is
 * swapped in. After the view is created the notifier calls onViewChanged, which runs setupViews.
 * The view comes from CardListFragment when it supplies one, else from fragment_recyclerview.
 */
package mn.slide.khaanbank.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardFragment
  extends CardListFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Belongs to this fragment alone; onCreate makes it the current notifier so the registration in
   * init attaches to it.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private View rootView;

  private void init(Bundle paramBundle) {
    loadArguments();
    this.storage = ActivityHelper_.getInstance_(getActivity());
    // Only works inside onCreate's replaceNotifier pair, while injector is the current notifier;
    // anywhere else the listener would attach to whatever notifier is current.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  public static CardFragment.CardFragmentBuilder newBuilder() {
    return new CardFragment.CardFragmentBuilder();
  }

  // Copies the builder arguments into the fragment fields.
  private void loadArguments() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("cardList")) {
        // Each key is read only if present, so a field keeps its default when the builder did not
        // set it.
        cardList = args.getParcelableArrayList("cardList");
      }
      if (args.containsKey("isActive")) {
        // isActive is written with putSerializable, so it comes back as a Serializable and must be
        // cast to Boolean.
        setActiveOnly((Boolean) args.getSerializable("isActive"));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters: install injector, run init so the registration lands on it, create, then put
    // back the previous notifier so other components keep theirs.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The parent's view takes precedence; the recycler layout is inflated here only when the
    // parent returns null.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires only after the parent has finished its own view setup, so setupViews sees a complete
    // hierarchy.
    injector.notifyViewChanged((HasViews) this);
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so internalFindViewById returns null once the view is torn down instead of searching
    // a detached hierarchy.
    rootView = null;
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : rootView.findViewById(id);
  }
  
  @Override
  public void onViewChanged(HasViews finder) {
    setupViews();
  }
  
  public static class CardFragmentBuilder
    extends org.androidannotations.api.builder.FragmentBuilder<CardFragment.CardFragmentBuilder, CardListFragment> {
    
    /**
     * Declared to return CardListFragment, as the builder's type parameter says, but always builds
     * a CardFragment carrying the collected arguments.
     */
    public CardListFragment build() {
      CardFragment fragment = new CardFragment();
      fragment.setArguments(args);
      return fragment;
    }
    
    public CardFragment.CardFragmentBuilder setActive(Boolean param) {
      args.putSerializable("isActive", param);
      return this;
    }
    
    public CardFragment.CardFragmentBuilder setCards(ArrayList<Card> param) {
      args.putParcelableArrayList("cardList", param);
      return this;
    }
  }
}
