package mn.slide.khaanbank.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.ui.ActivityHelper;
import org.a.a.view.a_2;
import org.a.a.view.b_2;
import org.a.a.view.c_2;

/**
 * Built through CardFragmentBuilder; its arguments carry the card list and the active flag.
 */
public final class CardFragment
  extends CardListFragment
  implements a_2, b_2
{

  private final c_2 injector = new c_2();
  private View rootView;

  /**
   * Runs before super.b, so cardList and isActive are already set when the superclass runs.
   */
  private void init(Bundle paramBundle) {
    loadArguments();
    this.storage = ActivityHelper.getInstance(n());
    c_2.a((b_2) this);
  }

  public static CardFragment.CardFragmentBuilder newBuilder() {
    return new CardFragment.CardFragmentBuilder();
  }

  // Copies the builder arguments into the fragment fields.
  private void loadArguments() {
    Bundle args = j();
    // A key absent from the arguments leaves that field unchanged; the keys must match the
    // builder's "cardList" and "isActive".
    if (args != null) {
      if (args.containsKey("cardList")) {
        cardList = args.getParcelableArrayList("cardList");
      }
      if (args.containsKey("isActive")) {
        isActive = (Boolean) args.getSerializable("isActive");
      }
    }
  }

  @Override
  public void b(Bundle savedInstanceState) {
    c_2 previousInjector = c_2.a(injector);
    init(savedInstanceState);
    super.b(savedInstanceState);
    c_2.a(previousInjector);
  }
  
  @Override
  public View a(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The fallback layout is inflated only when the superclass returns no view, and it is not
    // attached to container.
    rootView = super.a(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }
    return rootView;
  }
  
  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    injector.a((a_2) this);
  }
  
  @Override
  public void h() {
    super.h();
    // After this, e() returns null for every id.
    rootView = null;
  }
  
  @Override
  public <T extends View> T e(int id) {
    return rootView == null ? null : rootView.findViewById(id);
  }
  
  @Override
  public void a(a_2 finder) {
    setupViews();
  }
  
  public static class CardFragmentBuilder
    extends org.a.a.a.b_2<CardFragment.CardFragmentBuilder, CardListFragment> {
    
    public CardListFragment build() {
      CardFragment fragment = new CardFragment();
      fragment.g(a);
      return fragment;
    }
    
    public CardFragment.CardFragmentBuilder setActive(Boolean param) {
      // Stored as a Serializable Boolean; loadArguments casts it back with getSerializable.
      a.putSerializable("isActive", param);
      return this;
    }
    
    public CardFragment.CardFragmentBuilder setCards(ArrayList<Card> param) {
      a.putParcelableArrayList("cardList", param);
      return this;
    }
  }
}
