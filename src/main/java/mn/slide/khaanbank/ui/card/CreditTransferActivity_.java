/*
 * Credit transfer screen built on CreditTransferActivity. onCreate registers a listener on this
 * activity's own notifier, sets storage2 and reads the card extra. Each setContentView overload
 * fires the notifier, and the callback attaches click handlers to five views, then calls
 * initViews. setIntent rereads the card, so a replacement intent updates it.
 */
package mn.slide.khaanbank.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditTransferActivity_
  extends CreditTransferActivity
  implements HasViews, OnViewChangedListener
{
  
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  private void init(Bundle paramBundle) {
    // Registers while injector is the current notifier, which holds only inside onCreate's
    // replaceNotifier pair.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    this.storage2 = ActivityHelper_.getInstance_(this);
    // Reads the card before super.onCreate, so it is set by the time the parent's onCreate runs.
    loadCard();
  }
  
  // Reads the card passed in the launching intent, if any.
  private void loadCard() {
    Bundle extras = getIntent().getExtras();
    // Without extras or a card key, card keeps its current value and is not cleared; a new intent
    // without a card leaves the old one in place.
    if (extras != null && extras.containsKey("card")) {
      card = (Card) extras.getParcelable("card");
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swap in injector, run init, create, then put back the previous notifier.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }
  
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each call re-fires the listener, so click handlers are attached again and initViews runs
    // once per call.
    injector.notifyViewChanged((HasViews) this);
  }
  
  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.notifyViewChanged((HasViews) this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.notifyViewChanged((HasViews) this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }
  
  @Override
  public void onViewChanged(HasViews finder) {
    // A lookup returns null when the current layout lacks that id; the null checks below skip such
    // views so the others still get their handlers.
    View v0_transferBtn = (View) finder.internalFindViewById(R.id.transferBtn);
    View v1_invoiceMinCard = (View) finder.internalFindViewById(R.id.invoiceMinCard);
    View v2_creditView = (View) finder.internalFindViewById(R.id.creditView);
    View v3_invoiceAllBtn = (View) finder.internalFindViewById(R.id.invoiceAllBtn);
    View v4_accountView = (View) finder.internalFindViewById(R.id.accountView);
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
    // Runs last, after every listener is attached.
    initViews();
  }
  
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Keeps card in step with the replacement intent, under the same no-clear rule as at launch.
    loadCard();
  }
}
