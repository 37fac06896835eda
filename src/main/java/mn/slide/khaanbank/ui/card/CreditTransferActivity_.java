package mn.slide.khaanbank.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.ui.ActivityHelper;
import org.a.a.view.a_2;
import org.a.a.view.b_2;
import org.a.a.view.c_2;

public final class CreditTransferActivity_
  extends CreditTransferActivity
  implements a_2, b_2
{
  
  private final c_2 injector = new c_2();
  
  /**
   * Runs before super.onCreate, so storage2 and card are already set when
   * CreditTransferActivity.onCreate runs.
   */
  private void init(Bundle paramBundle) {
    c_2.a((b_2) this);
    this.storage2 = ActivityHelper.getInstance(this);
    loadCard();
  }
  
  // Reads the card passed in the launching intent, if any.
  private void loadCard() {
    Bundle extras = getIntent().getExtras();
    // card is assigned only when the key is present, so an intent without "card" leaves the
    // previous value in place.
    if (extras != null && extras.containsKey("card")) {
      card = (Card) extras.getParcelable("card");
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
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
  
  @Override
  public void a(a_2 finder) {
    // Each listener below is attached only if its view was found; a view missing from the layout
    // is skipped rather than failing.
    View v0_transferBtn = (View) finder.e(R.id.transferBtn);
    View v1_invoiceMinCard = (View) finder.e(R.id.invoiceMinCard);
    View v2_creditView = (View) finder.e(R.id.creditView);
    View v3_invoiceAllBtn = (View) finder.e(R.id.invoiceAllBtn);
    View v4_accountView = (View) finder.e(R.id.accountView);
    if (v3_invoiceAllBtn!= null) {
      v3_invoiceAllBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          fillAllAmount();
        }
      });
    }
    if (v1_invoiceMinCard!= null) {
      v1_invoiceMinCard.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          fillMinAmount();
        }
      });
    }
    if (v4_accountView!= null) {
      v4_accountView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          pickFromAccount();
        }
      });
    }
    if (v2_creditView!= null) {
      v2_creditView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          pickToCard();
        }
      });
    }
    if (v0_transferBtn!= null) {
      v0_transferBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          submitTransfer();
        }
      });
    }
    restartToPoll();
  }
  
  /**
   * Re-reads the extras so a newly set intent carrying "card" replaces the current card.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    loadCard();
  }
}
