/*
 * Lets the user pick whether a password-recovery code goes to their phone or their email, based on
 * the masked contacts in the accessToken field, which must be assigned before initViews or
 * sendRecoveryCode runs. initViews fills and shows or hides two radio buttons, and closes the
 * screen with a toast when neither contact is usable. sendRecoveryCode reads the phone button,
 * sends the request on an IO thread and delivers the result on the main thread to one of two
 * observers. The observer hides the loading overlay and opens ForgotCodeActivity_ with the same
 * token. Views are looked up through a per-activity id cache.
 */
package mn.slide.khaanbank.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RadioButton;

import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ForgotPass;
import mn.slide.khaanbank.model.ForgotPass1;
import mn.slide.khaanbank.service.BaseErrorPresenter;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

public class ForgotChoiceActivity extends BaseActivity {
    /**
     * Must be set before initViews or sendRecoveryCode runs, because both dereference it
     * without a null check.
     */
    public ForgotPass accessToken;
    /**
     * Lazily created map from view id to the view that _$_findCachedViewById found, so repeated
     * lookups skip findViewById.
     */
    private HashMap _$_cachedViewId;

    /**
     * Observer for the phone request; on success it forwards the token plus isPhone=true, and on
     * error it shows a dialog.
     */
    class PhoneRecoveryObserver extends BaseErrorPresenter {
        PhoneRecoveryObserver(BaseView baseView) {
            super(baseView);
        }

        @Override
        protected void onDone() {
            // The overlay was shown by sendRecoveryCode, so it is hidden before the next screen
            // starts.
            hideLoading(ForgotChoiceActivity.this);
            Intent mech = new Intent(ForgotChoiceActivity.this, ForgotCodeActivity_.class);
            mech.putExtra("accessToken", (Parcelable) ForgotChoiceActivity.this.getAccessToken());
            mech.putExtra("isPhone", true);
            ForgotChoiceActivity.this.startActivity(mech);
        }

        @Override
        public void onError(Throwable st) {
            ForgotChoiceActivity.this.handleErrorWithDialog(st);
        }
    }

    /**
     * Observer for the email request; it differs from the phone one only in sending no isPhone
     * extra.
     */
    class EmailRecoveryObserver extends BaseErrorPresenter {
        EmailRecoveryObserver(BaseView baseView) {
            super(baseView);
        }

        @Override
        protected void onDone() {
            hideLoading(ForgotChoiceActivity.this);
            Intent intent = new Intent(ForgotChoiceActivity.this, ForgotCodeActivity_.class);
            intent.putExtra("accessToken", (Parcelable) ForgotChoiceActivity.this.getAccessToken());
            ForgotChoiceActivity.this.startActivity(intent);
        }

        @Override
        public void onError(Throwable t) {
            ForgotChoiceActivity.this.handleErrorWithDialog(t);
        }
    }

    /**
     * Picks one of three layouts. Example: phone "**12" and email "" skips the first block,
     * matches the second, checks phone and hides email.
     */
    public final void initViews() {
        setupToolbarWithBack(R.string.resetPassword);
        String maskedPhone;
        RadioButton radioButton;
        // Both contacts known: offer a choice between them
        if (accessToken.getMaskedPhone() != null) {
            maskedPhone = accessToken.getMaskedPhone();
            // The ternary yields non-null only when the length is above zero, so this reads
            // "non-empty phone and non-null email".
            if ((maskedPhone.length() > 0 ? 1 : null) != null && accessToken.getMaskedEmail() != null) {
                String maskedEmail = accessToken.getMaskedEmail();
                if ((maskedEmail.length() > 0 ? 1 : null) != null) {
                    radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.phoneCk);
                    radioButton.setText(accessToken.getMaskedPhone());
                    radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.emailCk);
                    radioButton.setText(accessToken.getMaskedEmail());
                    // With both contacts shown, no button is checked here, and the return skips
                    // the single-contact branches below.
                    return;
                }
            }
        }
        // Only the phone is known
        if (accessToken.getMaskedPhone() != null) {
            maskedPhone = accessToken.getMaskedPhone();
            if ((maskedPhone.length() > 0 ? 1 : null) != null) {
                radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.phoneCk);
                radioButton.setText(accessToken.getMaskedPhone());
                radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.phoneCk);
                radioButton.setChecked(true);
                radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.emailCk);
                // 8 is View.GONE, so the email option takes no space in the layout.
                radioButton.setVisibility(8);
                return;
            }
        }
        // Reached when the phone is null or empty, so a null email leaves no contact to offer.
        if (accessToken.getMaskedEmail() == null) {
            showToast(getString(R.string.error_contact));
            finish();
            return;
        }
        String maskedEmail = accessToken.getMaskedEmail();
        if ((maskedEmail.length() > 0 ? 1 : null) != null) {
            radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.phoneCk);
            radioButton.setVisibility(8);
            radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.emailCk);
            radioButton.setChecked(true);
            radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.emailCk);
            radioButton.setText(accessToken.getMaskedEmail());
            return;
        }
        // Reached when the phone is null or empty and the email is an empty string.
        showToast(getString(R.string.error_contact));
        finish();
    }

    @Override
    public void onCreate(Bundle it) {
        super.onCreate(it);
        setContentView(R.layout.activity_forgot_choice);
    }

    /**
     * The observers read the token through this getter when building the intent for the next
     * screen.
     */
    public final ForgotPass getAccessToken() {
        return this.accessToken;
    }

    /**
     * Only the phone button is tested, so any other state, including neither button checked, takes
     * the email path.
     */
    public final void sendRecoveryCode() {
        showLoadingOverlay();
        // A public API client is created and stored on each call, and getKhanClient2 then returns
        // it for the request below.
        setKhanClient2(ServiceModule.Companion.getGetInstance().createPublicApi());
        RadioButton radioButton = (RadioButton) _$_findCachedViewById(AppIds.ViewIds.phoneCk);
        // 1008: the remaining ForgotPass1 arguments take their defaults
        if (radioButton.isChecked()) {
            BaseErrorPresenter phoneObserver = new PhoneRecoveryObserver(this);
            // The phone request puts the phone in the fourth argument and null in the email slot,
            // and authorizes with "Bearer " plus the token's access token.
            getExtraSubscriptions().add(getKhanClient2().sendRecoveryCode(new ForgotPass1(this.accessToken.getUsername(), this.accessToken.getRegisterNumber(), null, this.accessToken.getPhone(), null, null, null, null, null, null, 1008, null), "Bearer " + this.accessToken.getAccessToken()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(phoneObserver));
            return;
        }
        BaseErrorPresenter emailObserver = new EmailRecoveryObserver(this);
        // Mirrors the phone path but with the email in the third argument and null for the phone.
        BaseErrorPresenter observableRegister = getKhanClient2().sendRecoveryCode(new ForgotPass1(this.accessToken.getUsername(), this.accessToken.getRegisterNumber(), this.accessToken.getEmail(), null, null, null, null, null, null, null, 1008, null), "Bearer " + this.accessToken.getAccessToken()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(emailObserver);
        getExtraSubscriptions().add(observableRegister);
    }

    /**
     * Static helper that the inner observers call to hide the overlay on this activity.
     */
    public static final void hideLoading(ForgotChoiceActivity activity) {
        activity.hideLoadingOverlay();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (this._$_cachedViewId == null) {
            this._$_cachedViewId = new HashMap();
        }
        // A view stored as null reads back as null, so ids not found in the layout are searched
        // again on every call.
        View view = (View) this._$_cachedViewId.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this._$_cachedViewId.put(Integer.valueOf(id), view);
        return view;
    }
}
