/*
 * Displays a summary of a completed transfer and closes on request. onCreate only sets the layout.
 * initViews sets the title and fills the amount and receiver labels from whichever of the three
 * transfer fields is non-null, checked in the order plain, card, international.
 */
package mn.slide.khaanbank.ui.transfer;

import android.os.Bundle;
import android.widget.TextView;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.CardTransfer;
import mn.slide.khaanbank.model.transfer.InternationalTransfer;
import mn.slide.khaanbank.model.transfer.Transfer;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.util.AppHelper;

/**
 * Result of a sent transfer: the amount and the receiver of whichever transfer was passed
 * ("transfer", "cardTransfer" or "interTransfer"). transferBtn closes the screen.
 */
public class TransferFinishActivity extends BaseActivity {

    /**
     * initViews shows only the first non-null field, in declaration order.
     */
    protected Transfer transfer;
    protected CardTransfer cardTransfer;
    protected InternationalTransfer internationalTransfer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_finish);
    }

    /** After views: the title and the transfer's summary. */
    public void initViews() {
        setupToolbarWithBack(R.string.transferSuccess);
        // Both labels stay empty when no transfer field is set.
        String amount = "";
        String receiver = "";
        if (transfer != null) {
            // A null transaction currency leaves the amount followed by a trailing space.
            amount = AppHelper.INSTANCE.formatMoney(transfer.getAmount()) + " " + (transfer.getTranCurrency() == null ? "" : transfer.getTranCurrency());
            // The receiver is the account number, followed by a space and the name when a name is
            // set.
            receiver = transfer.getToAccount() + (transfer.getToAccountName() == null ? "" : " " + transfer.getToAccountName());
        } else if (cardTransfer != null) {
            // Card transfers show the source currency name rather than the transaction currency.
            amount = AppHelper.INSTANCE.formatMoney(cardTransfer.getAmount()) + " " + (cardTransfer.getCurrencyFromName() == null ? "" : cardTransfer.getCurrencyFromName());
            receiver = cardTransfer.getToAccountOrCard();
        } else if (internationalTransfer != null) {
            amount = AppHelper.INSTANCE.formatMoney(internationalTransfer.getAmount()) + " " + internationalTransfer.getToCurrency();
            receiver = internationalTransfer.getReceiverName();
        }
        ((TextView) findViewById(R.id.amountTv)).setText(amount);
        ((TextView) findViewById(R.id.receiverTv)).setText(receiver);
    }

    /** transferBtn: back to where the transfer started. */
    public void closeScreen() {
        finish();
    }
}
