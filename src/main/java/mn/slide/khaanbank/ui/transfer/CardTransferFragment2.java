package mn.slide.khaanbank.ui.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.CardTransfer;
import mn.slide.khaanbank.ui.ActivityHelper;

/**
 * Final subclass created through builder(), which puts cardTransfer into the fragment's arguments
 * that readArguments reads back.
 */
public final class CardTransferFragment2 extends CardTransferFragment
  implements org.a.a.b.a_2, org.a.a.b.b_2
{
  private View rootView;
  private final org.a.a.b.c_2 viewHelper = new org.a.a.b.c_2();

  /**
   * Arguments are read before storage is created. The activity variants do it the other way round,
   * so nothing in readArguments may rely on storage.
   */
  private void initialize(Bundle paramBundle)
  {
    org.a.a.b.c_2.a((org.a.a.b.b_2) this);
    readArguments();
    this.storage = ActivityHelper.create(n());
  }

  public static CardTransferBuilder builder()
  {
    return new CardTransferBuilder();
  }

  /**
   * cardTransfer is assigned only when the key exists. Without arguments the field keeps its prior
   * value.
   */
  private void readArguments()
  {
    Bundle localBundle = j();
    if ((localBundle != null) && (localBundle.containsKey("cardTransfer")))
      this.cardTransfer = ((CardTransfer)localBundle.getParcelable("cardTransfer"));
  }

  /**
   * Keeps the view returned by super so that e(int) can search it. The stored value can be null if
   * super returns null.
   */
  @Override
  public View a(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.a(paramLayoutInflater, paramViewGroup, paramBundle);
    return this.rootView;
  }

  /**
   * Handlers are bound only after super has handled the created view, so the lookups in a(a_2)
   * search a populated rootView.
   */
  @Override
  public void a(View paramView, Bundle paramBundle)
  {
    super.a(paramView, paramBundle);
    this.viewHelper.a((org.a.a.b.a_2) this);
  }

  /**
   * Missing views simply get no listener. setupListeners runs last, after every found view is
   * wired.
   */
  @Override
  public void a(org.a.a.b.a_2 paramViewFinder)
  {
    View localView1 = paramViewFinder.e(R.id.accountCardView);
    View localView2 = paramViewFinder.e(R.id.transferBtn);
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          CardTransferFragment2.this.openCurrencyPicker();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          CardTransferFragment2.this.submitTransfer();
        }
      });
    setupListeners();
  }

  @Override
  public void b(Bundle paramBundle)
  {
    // install this instance's helper while initializing, then restore the previous one
    org.a.a.b.c_2 localViewHelper = org.a.a.b.c_2.a(this.viewHelper);
    initialize(paramBundle);
    super.b(paramBundle);
    org.a.a.b.c_2.a(localViewHelper);
  }

  /**
   * Returns null before rootView is set and after h() clears it, so a(a_2) skips all listeners in
   * those states.
   */
  @Override
  public <T extends View> T e(int paramInt)
  {
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void h()
  {
    super.h();
    this.rootView = null;
  }

  /**
   * The key written by setCardTransfer must stay identical to the one readArguments checks, or the
   * value is silently lost.
   */
  public static class CardTransferBuilder extends org.a.a.a.b_2<CardTransferBuilder, CardTransferFragment>
  {
    public CardTransferFragment build()
    {
      CardTransferFragment localCardTransferFragment = new CardTransferFragment2();
      localCardTransferFragment.g(this.a);
      return localCardTransferFragment;
    }

    public CardTransferBuilder setCardTransfer(CardTransfer paramCardTransfer)
    {
      this.a.putParcelable("cardTransfer", paramCardTransfer);
      return this;
    }
  }
}
