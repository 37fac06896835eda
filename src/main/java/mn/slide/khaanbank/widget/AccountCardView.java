/*
 * Shows one bank account or one payment card as a vertical stack of text views: name, number,
 * currency and a formatted balance. The child views are public fields that start null. They must
 * be assigned, directly or through the setters, before clear, bindAccount or bindCard run, because
 * those methods dereference them. Each bind call stores its model as the view's tag and overwrites
 * the texts, and clear empties the tag and the texts so the view can be reused for another item.
 */
package mn.slide.khaanbank.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.util.AppHelper;

public class AccountCardView extends LinearLayout {

    public TextView accountNameTv;
    public ImageView infoView;
    public ImageView moreView;
    public TextView accountNumberTv;
    public TextView currencyTv;
    public TextView balanceTv;
    public TextView titleTv;

    public CardView accountCardView;

    /**
     * Every constructor sets vertical orientation, so children stack the same way whichever
     * constructor creates the view, including the two-argument one Android uses when inflating
     * from XML.
     */
    public AccountCardView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public AccountCardView(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public AccountCardView(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Resets only the tag and the four data texts; titleTv, the icon views and their visibility
     * are left as they are.
     */
    public void clear() {
        this.setTag(null);
        accountNameTv.setText("");
        accountNumberTv.setText("");
        currencyTv.setText("");
        balanceTv.setText("");
    }

    public void bindAccount(Account account) {
        // Tagging with the account lets the bound model be read back later with getTag, and marks
        // the view as holding an account rather than a card.
        this.setTag(account);

        accountNameTv.setText(account.getName());
        accountNumberTv.setText(account.accountNumber());
        currencyTv.setText(account.getCurrency());

        // Accounts of type "L" show the balance, other accounts the available balance.
        if ("L".equals(account.getType())) {
            // Writing the check as "L".equals(...) means a null type counts as not "L" instead of
            // throwing.
            this.balanceTv.setText(AppHelper.INSTANCE.formatMoney(account.getBalance()));
        } else if (account.getAvalaibleBalance() != null) {
            this.balanceTv.setText(AppHelper.INSTANCE.formatMoney(account.getAvalaibleBalance()));
        } else {
            balanceTv.setText("");
        }
    }

    /**
     * Hides infoView with GONE so it takes no layout space, then fills the same text views from
     * the card's type name, number and currency.
     */
    public void bindCard(Card card) {
        this.setTag(card);
        this.infoView.setVisibility(View.GONE);

        accountNameTv.setText(card.getNameCardType());
        accountNumberTv.setText(card.getCardNumer());
        currencyTv.setText(card.getCurrencyName());

        // Debit cards show the balance; every other card shows the available balance.
        if (card.isDebit()) {
            this.balanceTv.setText(AppHelper.INSTANCE.formatMoney(card.getBalance()));
        } else {
            this.balanceTv.setText(AppHelper.INSTANCE.formatMoney(card.getAvalaibleBalance()));
        }
    }

    /**
     * The accessors below read and replace the child view references that clear and the bind
     * methods write into.
     */
    public final CardView getAccountCardView() {
        return this.accountCardView;
    }

    public final void setAccountCardView(CardView accountCardView) {
        this.accountCardView = accountCardView;
    }

    public final TextView getTitleTv() {
        return this.titleTv;
    }

    public final void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public final TextView getAccountNameTv() {
        return this.accountNameTv;
    }

    public final void setAccountNameTv(TextView accountNameTv) {
        this.accountNameTv = accountNameTv;
    }

    public final TextView getAccountNumberTv() {
        return this.accountNumberTv;
    }

    public final void setAccountNumberTv(TextView accountNumberTv) {
        this.accountNumberTv = accountNumberTv;
    }

    public final TextView getCurrencyTv() {
        return this.currencyTv;
    }

    public final void setCurrencyTv(TextView currencyTv) {
        this.currencyTv = currencyTv;
    }

    public final TextView getBalanceTv() {
        return this.balanceTv;
    }

    public final void setBalanceTv(TextView balanceTv) {
        this.balanceTv = balanceTv;
    }

    public final ImageView getInfoView() {
        return this.infoView;
    }

    public final void setInfoView(ImageView infoView) {
        this.infoView = infoView;
    }

    public final ImageView getMoreView() {
        return this.moreView;
    }

    public final void setMoreView(ImageView moreView) {
        this.moreView = moreView;
    }
}
