/*
 * Contact screen that fetches the bank's contact record, shows its address, fax, mail, phone and
 * call-center values, and turns clicks into outgoing intents. initViews sets the toolbar, gates
 * the feedback card on login and calls loadContact. loadContact fetches on an io thread and, on
 * the main thread, stores the result under "contact" in storage2 before filling the text views.
 * The phone, call-center and social handlers read that stored record and fall back to fixed
 * targets when the record or the needed field is missing or empty, so they still act before the
 * first load succeeds.
 */
package mn.slide.khaanbank.ui.contact;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.util.AppHelper;
import mn.slide.khaanbank.model.Contact;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.ui.contact.faq.FAQActivity_;

public class ContactBaseActivity extends BaseActivity {


    /**
     * Hides the overlay that loadContact shows. onSuccess2 calls it first, so the overlay is gone
     * even if a later view lookup in onSuccess2 throws.
     */
    public static final void refreshContact(ContactBaseActivity contactBaseActivity2) {
        contactBaseActivity2.hideLoadingOverlay();
    }

    // Opens the page in the Facebook app when it is installed, otherwise the given url.
    private final Intent buildFacebookIntent(String url) {
        Intent intent;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; that
            // exception, or any other, selects the web intent in the catch.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/000000000000000"));
        } catch (Exception e) {
            intent = AppHelper.INSTANCE.buildViewIntent(url);
        }
        return intent;
    }

    public final void openFaq() {
        startActivity(new Intent(this, FAQActivity_.class));
    }

    public final void openFeedBack() {
        startActivity(new Intent(this, FeedBackActivity_.class));
    }

    public final void openPoll() {
        startActivity(new Intent(this, PollActivity_.class));
    }

    /**
     * Created lazily by findCachedView; maps a view id, boxed to Integer, to its view.
     */
    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A null result is also stored, but a null entry reads as a miss, so a view absent from
        // the layout is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final void initViews() {
        setupToolbarWithBack(R.string.contact);

        CardView cardView = (CardView) findCachedView(AppIds.ViewIds.feedBackCardView);
        // Kotlin's checkExpressionValueIsNotNull throws when the view is missing from the layout,
        // instead of failing later with a bare NullPointerException.
        Intrinsics.checkExpressionValueIsNotNull(cardView, "feedBackCardView");
        // Both clickable and enabled follow isLoggedIn, so a logged-out user cannot open the
        // feedback screen; the grey background is applied only in the logged-out case.
        cardView.setClickable(KhanBankApplication.Companion.getInstance().isLoggedIn());
        CardView cardView2 = (CardView) findCachedView(AppIds.ViewIds.feedBackCardView);
        Intrinsics.checkExpressionValueIsNotNull(cardView2, "feedBackCardView");
        cardView2.setEnabled(KhanBankApplication.Companion.getInstance().isLoggedIn());
        if (!KhanBankApplication.Companion.getInstance().isLoggedIn()) {
            ((CardView) findCachedView(AppIds.ViewIds.feedBackCardView)).setCardBackgroundColor(getResources().getColor(R.color.md_grey_300));
        }

        // Every initViews run reaches this point, so each run shows the overlay again and starts a
        // new request.
        loadContact();
    }

    public final void loadContact() {
        super.showLoadingOverlay();

        // Defined locally so onSuccess2 can reach this activity's views; BaseObserver receives the
        // activity as its BaseView.
        final class ContactLoadSubscriber extends BaseObserver<Contact> {
            ContactLoadSubscriber(ContactBaseActivity view) {
                super((BaseView) view);
            }

            @Override
            @SuppressLint({"SetTextI18n"})
            protected void onSuccess2(Contact model) {
                Intrinsics.checkParameterIsNotNull(model, "model");
                // Storing the model under "contact" lets callPhone, callCallCenter and the social
                // handlers use live values instead of their fixed fallbacks.
                refreshContact(ContactBaseActivity.this);
                ContactBaseActivity.this.getStorage2().put("contact", model);
                TextView textView;
                // When true, the address comes from getAddressMN; otherwise it comes from
                // getAddressEN.
                if (KhanBankApplication.Companion.getInstance().isCustomLanguage()) {
                    textView = (TextView) ContactBaseActivity.this.findCachedView(AppIds.ViewIds.addressTv);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "addressTv");
                    textView.setText(model.getAddressMN());
                } else {
                    textView = (TextView) ContactBaseActivity.this.findCachedView(AppIds.ViewIds.addressTv);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "addressTv");
                    textView.setText(model.getAddressEN());
                }

                TextView textView2 = (TextView) ContactBaseActivity.this.findCachedView(AppIds.ViewIds.faxTv);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "faxTv");
                textView2.setText(model.getFax());
                textView2 = (TextView) ContactBaseActivity.this.findCachedView(AppIds.ViewIds.mailTv);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "mailTv");
                textView2.setText(model.getMail());
                textView2 = (TextView) ContactBaseActivity.this.findCachedView(AppIds.ViewIds.phoneTv);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "phoneTv");
                // The phone value and the contact_underwear string are joined with no separator
                // between them.
                textView2.setText(model.getPhone() + ContactBaseActivity.this.getString(R.string.contact_underwear));
                Button button = (Button) ContactBaseActivity.this.findCachedView(AppIds.ViewIds.callBtn);
                Intrinsics.checkExpressionValueIsNotNull(button, "callBtn");
                // For example, a call-center value of 1800 makes the button read the
                // contact_callCenterLabel text, a space, and then 1800.
                button.setText(ContactBaseActivity.this.getString(R.string.contact_callCenterLabel) + " " + model.getCallCenter());
            }
        }

        // The request runs on the io scheduler and its result arrives on the main thread, which
        // the view updates in onSuccess2 need. subscribeWith returns the observer it was given, so
        // the cast holds.
        ContactLoadSubscriber subscription = (ContactLoadSubscriber) getKhanClient2().getContacts()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ContactLoadSubscriber(this));

        getSubscriptions().add(subscription);
    }

    public final void openBankMap() {
        startActivity(new Intent(this, BankMapActivity_.class));
    }

    public final void openWebsite() {
        startActivity(AppHelper.INSTANCE.buildViewIntent("http://studio.example"));
    }

    public final void callPhone() {
        // get returns null when nothing is stored yet; that case and an empty phone both dial the
        // fixed number.
        Contact contact = (Contact) getStorage2().get("contact", Contact.class);
        if (contact == null || TextUtils.isEmpty(contact.getPhone())) {
            startActivity(AppHelper.INSTANCE.buildDialIntent("00000000"));
        } else {
            startActivity(AppHelper.INSTANCE.buildDialIntent(contact.getPhone()));
        }

    }

    public final void callCallCenter() {
        Contact contact = (Contact) getStorage2().get("contact", Contact.class);
        if (contact == null || TextUtils.isEmpty(contact.getCallCenter())) {
            startActivity(AppHelper.INSTANCE.buildDialIntent("0000-0000"));
        } else {
            startActivity(AppHelper.INSTANCE.buildDialIntent(contact.getCallCenter()));
        }

    }

    public final void openFacebook() {
        Contact contact = (Contact) getStorage2().get("contact", Contact.class);
        // An ActivityNotFoundException for the stored link falls through to the fixed page below,
        // which is built by the same method and is not caught here.
        if (contact != null && !TextUtils.isEmpty(contact.getFacebook())) {
            try {
                startActivity(buildFacebookIntent(contact.getFacebook()));
                return;
            } catch (ActivityNotFoundException e) {
                // falls back to the default page below
            }
        }
        startActivity(buildFacebookIntent("https://www.facebook.com/ExamplePage"));
    }

    public final void openTwitter() {
        Contact contact = (Contact) getStorage2().get("contact", Contact.class);
        // Same rule as callPhone: a missing record or an empty field opens the fixed profile
        // address.
        if (contact == null || TextUtils.isEmpty(contact.getTwitter())) {
            startActivity(AppHelper.INSTANCE.buildViewIntent("https://twitter.com/example_page"));
        } else {
            startActivity(AppHelper.INSTANCE.buildViewIntent(contact.getTwitter()));
        }
    }

    public final void openMessenger() {
        Contact contact = (Contact) getStorage2().get("contact", Contact.class);
        if (contact == null || TextUtils.isEmpty(contact.getMessenger())) {
            startActivity(AppHelper.INSTANCE.buildViewIntent("https://m.me/ExamplePage"));
        } else {
            startActivity(AppHelper.INSTANCE.buildViewIntent(contact.getMessenger()));
        }
    }

    public final void openInstagram() {
        Contact contact = (Contact) getStorage2().get("contact", Contact.class);
        if (contact == null || TextUtils.isEmpty(contact.getInstagram())) {
            startActivity(AppHelper.INSTANCE.buildViewIntent("https://www.instagram.com/example_page/"));
        } else {
            startActivity(AppHelper.INSTANCE.buildViewIntent(contact.getInstagram()));
        }
    }
}
