/*
 * Runs the step of password recovery where the user enters the six-character code sent to their
 * phone or e-mail. initViews puts the masked phone or e-mail in the title, watches the PinView,
 * and starts two countdowns. One is a 60-tick resend lockout; the other is a 900-tick code
 * lifetime that closes the activity when it runs out. requestActivationCode asks the server for a
 * fresh code and, on success, cancels and restarts both countdowns. verifyCode sends the entered
 * code; on success it records the returned connection id on the shared ForgotPass and hands that
 * object to ForgotPassActivity_. byPhone and forgotPass must be set before initViews or either
 * request runs, because every path reads them.
 */
package mn.slide.khaanbank.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.chaos.view.PinView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ForgotPass;
import mn.slide.khaanbank.model.ForgotPass1;
import mn.slide.khaanbank.service.BaseErrorPresenter;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.service.ServiceModule;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

import kotlin.jvm.internal.Intrinsics;

public class ForgotCodeActivity extends BaseActivity {
    /**
     * Selects the channel: true makes the title and the resend request use the phone number, false
     * makes them use the e-mail address.
     */
    public boolean byPhone;
    /**
     * Recovery state shared across the screens. It is read for the username, register number,
     * phone, e-mail, masked values and access token, and verifyCode writes the connection id into
     * it. Each read goes through a null-check that throws.
     */
    public ForgotPass forgotPass;
    /**
     * Replaced by a new Timer every time startExpiryTimer runs, so any running one must be
     * cancelled first or both keep ticking.
     */
    private Timer expiryTimer;
    /**
     * Replaced by a new Timer every time startResendTimer runs; the same cancel-before-restart
     * rule applies.
     */
    private Timer resendTimer;
    /**
     * Map from view id to the looked-up view, created on first use by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    // Lets the request observers reach the inherited loading and dialog helpers.
    public static final void dismissProgress(ForgotCodeActivity activity) {
        activity.hideLoadingOverlay();
    }

    public static final void showSuccessMessage(ForgotCodeActivity activity, String message) {
        activity.showInfoDialog(message);
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A missing id is stored as null, and get then returns null again, so ids absent from the
        // layout are looked up anew on every call.
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Returns the held ForgotPass. The verify observer uses it to update
     * that object and pass it on.
     */
    public final ForgotPass getForgotPass() {
        ForgotPass forgotPass2 = this.forgotPass;
        if (forgotPass2 == null) {
            // Throws Kotlin's UninitializedPropertyAccessException, labelled with the intent key
            // name, when forgotPass was never assigned.
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        return forgotPass2;
    }

    public final Timer getResendTimer() {
        return this.resendTimer;
    }

    public final Timer getExpiryTimer() {
        return this.expiryTimer;
    }

    public final void initViews() {
        showErrorToastRes(R.string.resetPassword);
        TextView textView;
        String stringBuilder;
        // Four title texts come from two flags, byPhone and the app's custom-language setting. The
        // custom-language texts add a line break and trailing text after the masked value; the
        // English ones end right after it.
        if (this.byPhone) {
            if (KhanBankApplication.Companion.getInstance().isCustomLanguage()) {
                textView = (TextView) _$_findCachedViewById(AppIds.ViewIds.titleTv);
                Intrinsics.checkExpressionValueIsNotNull(textView, "titleTv");
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("\u0422\u0430\u043d\u044b \u0431\u04af\u0440\u0442\u0433\u044d\u043b\u0442\u044d\u0438\u0306 <font color='#40b057'> ");
                ForgotPass forgotPass2 = this.forgotPass;
                if (forgotPass2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accessToken");
                }
                stringBuilder2.append(forgotPass2.getMaskedPhone());
                stringBuilder2.append("  </font> <br/> \u0443\u0442\u0430\u0441\u043d\u044b \u0434\u0443\u0433\u0430\u0430\u0440 \u043b\u0443\u0443 \u0438\u0434\u044d\u0432\u0445\u0436\u04af\u04af\u043b\u044d\u0445 \u043a\u043e\u0434\u044b\u0433 \u0438\u043b\u0433\u044d\u044d\u0441\u044d\u043d");
                stringBuilder = stringBuilder2.toString();
            } else {
                textView = (TextView) _$_findCachedViewById(AppIds.ViewIds.titleTv);
                Intrinsics.checkExpressionValueIsNotNull(textView, "titleTv");
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("Activation code sent to your registered phone number <font color='#40b057'> ");
                ForgotPass forgotPass3 = this.forgotPass;
                if (forgotPass3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accessToken");
                }
                stringBuilder3.append(forgotPass3.getMaskedPhone());
                stringBuilder3.append("  </font>");
                stringBuilder = stringBuilder3.toString();
            }
        } else if (KhanBankApplication.Companion.getInstance().isCustomLanguage()) {
            textView = (TextView) _$_findCachedViewById(AppIds.ViewIds.titleTv);
            Intrinsics.checkExpressionValueIsNotNull(textView, "titleTv");
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append("\u0422\u0430\u043d\u044b \u0431\u04af\u0440\u0442\u0433\u044d\u043b\u0442\u044d\u0439  <font color='#40b057'> ");
            ForgotPass forgotPass4 = this.forgotPass;
            if (forgotPass4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accessToken");
            }
            stringBuilder4.append(forgotPass4.getMaskedEmail());
            stringBuilder4.append(" </font> <br/>\u0438-\u043c\u044d\u0439\u043b \u0445\u0430\u044f\u0433 \u0440\u0443\u0443 \u0438\u0434\u044d\u0432\u0445\u0436\u04af\u04af\u043b\u044d\u0445 \u043a\u043e\u0434\u044b\u0433 \u0438\u043b\u0433\u044d\u044d\u0441\u044d\u043d");
            stringBuilder = stringBuilder4.toString();
        } else {
            textView = (TextView) _$_findCachedViewById(AppIds.ViewIds.titleTv);
            Intrinsics.checkExpressionValueIsNotNull(textView, "titleTv");
            StringBuilder stringBuilder5 = new StringBuilder();
            stringBuilder5.append("Activation code sent to your registered e-mail address <font color='#40b057'> ");
            ForgotPass forgotPass5 = this.forgotPass;
            if (forgotPass5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accessToken");
            }
            stringBuilder5.append(forgotPass5.getMaskedEmail());
            stringBuilder5.append("  </font>");
            stringBuilder = stringBuilder5.toString();
        }
        // Html.fromHtml turns the font tag into a colored span around the masked phone or e-mail
        // and the br tag into a line break.
        textView.setText(Html.fromHtml(stringBuilder));
        ((PinView) _$_findCachedViewById(AppIds.ViewIds.pinView)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the keyboard only when the text length is exactly 6; any other length, or
                // a null Editable, does nothing.
                if (editable != null && editable.length() == 6) {
                    ForgotCodeActivity.this.hideKeyboard2();
                }
            }
        });
        // Both countdowns start together, and each runs its first tick at once.
        startExpiryTimer();
        startResendTimer();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_forgot_code);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer threads from posting UI updates to a destroyed activity. The
        // null checks cover the case where initViews never ran.
        Timer timer = this.expiryTimer;
        if (timer != null) {
            timer.cancel();
        }
        Timer timer2 = this.resendTimer;
        if (timer2 != null) {
            timer2.cancel();
        }
        super.onDestroy();
    }

    public final void requestActivationCode() {
        showLoadingOverlay();
        // Builds a new public API client for each request, stores it with setKhanClient2, and
        // reads it back through getKhanClient2 below.
        ServiceModule createApi = ServiceModule.Companion.getGetInstance();
        setKhanClient2(createApi.createPublicApi());
        if (this.byPhone) {
            KhanBankApi khanClient = getKhanClient2();
            ForgotPass forgotPass2 = this.forgotPass;
            if (forgotPass2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accessToken");
            }
            String username = forgotPass2.getUsername();
            ForgotPass forgotPass3 = this.forgotPass;
            if (forgotPass3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accessToken");
            }
            String registerNumber = forgotPass3.getRegisterNumber();
            ForgotPass forgotPass4 = this.forgotPass;
            if (forgotPass4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accessToken");
            }
            String phone = forgotPass4.getPhone();
            // Phone request: username, register number and phone are filled, the e-mail slot is
            // null, and the rest is left to the constructor's defaults.
            ForgotPass1 request = new ForgotPass1(username, registerNumber, null, phone, null, null, null, null, null,
                    null, 1008, null);
            ForgotPass forgotPass5 = this.forgotPass;
            if (forgotPass5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accessToken");
            }
            // Observer for the phone request's Completable. onDone runs when the server accepts
            // the request.
            final class PhoneCodeObserver extends BaseErrorPresenter {
                PhoneCodeObserver(BaseView view) {
                    super(view);
                }

                @Override
                protected void onDone() {
                    ForgotCodeActivity.dismissProgress(ForgotCodeActivity.this);
                    ForgotCodeActivity activity = ForgotCodeActivity.this;
                    String string = ForgotCodeActivity.this.getString(R.string.successSentVerifyCode);
                    Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.successSentVerifyCode)");
                    ForgotCodeActivity.showSuccessMessage(activity, string);
                    // The start methods overwrite the timer fields with new Timers. Without these
                    // cancels the old Timers would keep running unreferenced, and two countdowns
                    // would write to the same views.
                    Timer timer = ForgotCodeActivity.this.getResendTimer();
                    if (timer != null) {
                        timer.cancel();
                    }
                    Timer timer1 = ForgotCodeActivity.this.getExpiryTimer();
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    ForgotCodeActivity.this.startExpiryTimer();
                    ForgotCodeActivity.this.startResendTimer();
                }

                @Override
                public void onError(Throwable t) {
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    // Failures go to the inherited handleError; the timers keep their current
                    // counts.
                    ForgotCodeActivity.this.handleError(t);
                }
            }
            // The request runs on the io scheduler and its callbacks on the main thread, so the
            // observer can touch views. The token is sent with a "Bearer " prefix.
            Object subscribeWith = khanClient.sendRecoveryCode(request, "Bearer " + forgotPass5.getAccessToken()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith((io.reactivex.CompletableObserver) new PhoneCodeObserver((BaseView) this));
            // The observer is kept in the base activity's extra subscription collection.
            getExtraSubscriptions().add((BaseErrorPresenter) subscribeWith);
            return;
        }
        KhanBankApi khanClient2 = getKhanClient2();
        ForgotPass forgotPass6 = this.forgotPass;
        if (forgotPass6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        String username2 = forgotPass6.getUsername();
        ForgotPass forgotPass7 = this.forgotPass;
        if (forgotPass7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        String registerNumber2 = forgotPass7.getRegisterNumber();
        ForgotPass forgotPass8 = this.forgotPass;
        if (forgotPass8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        String email = forgotPass8.getEmail();
        // E-mail request: the e-mail replaces the phone, and the rest matches the phone branch.
        ForgotPass1 request2 = new ForgotPass1(username2, registerNumber2, email, null, null, null, null, null, null,
                null, 1008, null);
        ForgotPass forgotPass9 = this.forgotPass;
        if (forgotPass9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        // Same flow as PhoneCodeObserver: hide the overlay, show the success message, then cancel
        // and restart both countdowns.
        final class EmailCodeObserver extends BaseErrorPresenter {
            EmailCodeObserver(BaseView view) {
                super(view);
            }

            @Override
            protected void onDone() {
                ForgotCodeActivity.dismissProgress(ForgotCodeActivity.this);
                ForgotCodeActivity activity = ForgotCodeActivity.this;
                String string = ForgotCodeActivity.this.getString(R.string.successSentVerifyCode);
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.successSentVerifyCode)");
                ForgotCodeActivity.showSuccessMessage(activity, string);
                Timer timer = ForgotCodeActivity.this.getResendTimer();
                if (timer != null) {
                    timer.cancel();
                }
                Timer timer1 = ForgotCodeActivity.this.getExpiryTimer();
                if (timer1 != null) {
                    timer1.cancel();
                }
                ForgotCodeActivity.this.startExpiryTimer();
                ForgotCodeActivity.this.startResendTimer();
            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                ForgotCodeActivity.this.handleError(t);
            }
        }
        Object subscribeWith2 = khanClient2.sendRecoveryCode(request2, "Bearer " + forgotPass9.getAccessToken()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith((io.reactivex.CompletableObserver) new EmailCodeObserver((BaseView) this));
        getExtraSubscriptions().add((BaseErrorPresenter) subscribeWith2);
    }

    // Counts down the delay before the code can be sent again.
    public final void startResendTimer() {
        // IntRef holds the count so the anonymous Runnable can decrement it across ticks.
        final kotlin.jvm.internal.Ref.IntRef intRef = new kotlin.jvm.internal.Ref.IntRef();
        intRef.element = 60;
        this.resendTimer = new Timer();
        Timer timer = this.resendTimer;
        if (timer != null) {
            // The first tick runs at once with a 1000 ms period. The count shows 59 right away and
            // hits 0 on the 60th tick, about 59 seconds after the start.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick hops from the Timer thread to the UI thread, so the count is only
                    // changed on one thread.
                    ForgotCodeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            intRef.element--;
                            // While the count is positive the resend button stays grey and does
                            // not respond to taps.
                            if (intRef.element > 0) {
                                if (String.valueOf(intRef.element % 60).length() == 1) {
                                    String padded = "0" + intRef.element;
                                }
                                ((TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.trySendBtn))
                                        .setTextColor(ForgotCodeActivity.this.getResources().getColor(R.color.md_grey_400));
                                TextView view = (TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.trySendBtn);
                                Intrinsics.checkExpressionValueIsNotNull(view, "trySendBtn");
                                view.setClickable(false);
                            } else {
                                // At 0 the timer stops, the PinView is cleared, and the resend
                                // button becomes clickable again with its label underlined and
                                // recolored.
                                Timer timer = ForgotCodeActivity.this.getResendTimer();
                                if (timer != null) {
                                    timer.cancel();
                                }
                                ((PinView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.pinView)).setText((CharSequence) "");
                                TextView view = (TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.trySendBtn);
                                Intrinsics.checkExpressionValueIsNotNull(view, "trySendBtn");
                                view.setClickable(true);
                                SpannableString string = new SpannableString((CharSequence) ForgotCodeActivity.this.getString(R.string.trySend));
                                // The underline spans the whole label, from 0 to its length.
                                string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
                                ((TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.trySendBtn))
                                        .setTextColor(ForgotCodeActivity.this.getResources().getColor(R.color.buttonColor));
                                TextView view1 = (TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.trySendBtn);
                                Intrinsics.checkExpressionValueIsNotNull(view1, "trySendBtn");
                                view1.setText((CharSequence) string);
                            }
                        }
                    });
                }
            }, 0L, 1000L);
        }
    }

    // Counts down the code's validity and closes the screen when it runs out.
    public final void startExpiryTimer() {
        final kotlin.jvm.internal.Ref.IntRef intRef = new kotlin.jvm.internal.Ref.IntRef();
        // 900 ticks at one per second is about fifteen minutes of validity.
        intRef.element = 900;
        this.expiryTimer = new Timer();
        Timer timer = this.expiryTimer;
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ForgotCodeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            intRef.element--;
                            // element / 60 > 0 means 60 or more ticks are left, so the label shows
                            // minutes:seconds. For example, 899 gives 14:59 and 125 gives 2 and 5,
                            // padded to 2:05.
                            if (intRef.element / 60 > 0) {
                                String seconds = String.valueOf(intRef.element % 60);
                                // Pads one-digit seconds with a leading zero so 5 reads as 05.
                                if (seconds.length() == 1) {
                                    seconds = "0" + seconds;
                                }
                                TextView view;
                                StringBuilder builder;
                                String suffix;
                                if (KhanBankApplication.Companion.getInstance().isCustomLanguage()) {
                                    view = (TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.labelTv);
                                    Intrinsics.checkExpressionValueIsNotNull(view, "labelTv");
                                    builder = new StringBuilder();
                                    builder.append("\u0418\u0434\u044d\u0432\u0445\u0436\u04af\u04af\u043b\u044d\u0445 \u043a\u043e\u0434  <font color='#40b057'>");
                                    builder.append(intRef.element / 60);
                                    builder.append(":");
                                    builder.append(seconds);
                                    suffix = "</font> \u0434\u0430\u0440\u0430\u0430 \u0445\u04af\u0447\u0438\u043d\u0433\u04af\u0438\u0306 \u0431\u043e\u043b\u043d\u043e.";
                                } else {
                                    view = (TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.labelTv);
                                    Intrinsics.checkExpressionValueIsNotNull(view, "labelTv");
                                    builder = new StringBuilder();
                                    builder.append("Activation code will expire in  <font color='#40b057'>");
                                    builder.append(intRef.element / 60);
                                    builder.append(":");
                                    builder.append(seconds);
                                    suffix = "</font>.";
                                }
                                view.setText((CharSequence) Html.fromHtml(builder.append(suffix).toString()));
                                ((TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.labelTv))
                                        .setTextColor(ForgotCodeActivity.this.getResources().getColor(R.color.textColor));
                                ((TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.labelTv)).setOnClickListener(null);
                            } else if (intRef.element > 0) {
                                String seconds = String.valueOf(intRef.element % 60);
                                if (seconds.length() == 1) {
                                    seconds = "0" + seconds;
                                }
                                TextView view;
                                StringBuilder builder;
                                String suffix;
                                if (KhanBankApplication.Companion.getInstance().isCustomLanguage()) {
                                    view = (TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.labelTv);
                                    Intrinsics.checkExpressionValueIsNotNull(view, "labelTv");
                                    builder = new StringBuilder();
                                    builder.append("\u0418\u0434\u044d\u0432\u0445\u0436\u04af\u04af\u043b\u044d\u0445 \u043a\u043e\u0434  <font color='#40b057'> ");
                                    builder.append(seconds);
                                    suffix = " </font> \u0441\u0435\u043a\u0443\u043d\u0434\u044b\u043d \u0434\u0430\u0440\u0430\u0430 \u0445\u04af\u0447\u0438\u043d\u0433\u04af\u0438\u0306 \u0431\u043e\u043b\u043d\u043e.";
                                } else {
                                    view = (TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.labelTv);
                                    Intrinsics.checkExpressionValueIsNotNull(view, "labelTv");
                                    builder = new StringBuilder();
                                    builder.append("Activation code will expire in  <font color='#40b057'> ");
                                    builder.append(seconds);
                                    suffix = " </font> seconds";
                                }
                                view.setText((CharSequence) Html.fromHtml(builder.append(suffix).toString()));
                                ((TextView) ForgotCodeActivity.this._$_findCachedViewById(AppIds.ViewIds.labelTv))
                                        .setTextColor(ForgotCodeActivity.this.getResources().getColor(R.color.textColor));
                            } else {
                                // At 0 the timer stops and the activity finishes, so an expired
                                // code can no longer be entered on this screen.
                                Timer timer = ForgotCodeActivity.this.getExpiryTimer();
                                if (timer != null) {
                                    timer.cancel();
                                }
                                ForgotCodeActivity.this.finish();
                            }
                        }
                    });
                }
            }, 0L, 1000L);
        }
    }

    public final void verifyCode() {
        PinView pinView = (PinView) _$_findCachedViewById(AppIds.ViewIds.pinView);
        Intrinsics.checkExpressionValueIsNotNull(pinView, "pinView");
        // The code must be exactly 6 characters; any other length shows a toast and sends nothing.
        if (pinView.getText().toString().length() != 6) {
            showToast(getString(R.string.errorInputVerifyCode));
            return;
        }
        showLoadingOverlay();
        ServiceModule createApi = ServiceModule.Companion.getGetInstance();
        setKhanClient2(createApi.createPublicApi());
        // Starts from an empty request and then sets only the login id, taken from the username,
        // and the entered code.
        ForgotPass1 forgotPass1 = new ForgotPass1(null, null, null, null, null, null, null, null, null, null, 1023, null);
        ForgotPass forgotPass2 = this.forgotPass;
        if (forgotPass2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        forgotPass1.setLoginId(forgotPass2.getUsername());
        PinView pinView2 = (PinView) _$_findCachedViewById(AppIds.ViewIds.pinView);
        Intrinsics.checkExpressionValueIsNotNull(pinView2, "pinView");
        forgotPass1.setActivationCode(pinView2.getText().toString());
        KhanBankApi khanClient = getKhanClient2();
        ForgotPass forgotPass3 = this.forgotPass;
        if (forgotPass3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        final class VerifyCodeObserver extends BaseObserver<ForgotPass> {
            VerifyCodeObserver(BaseView view) {
                super(view);
            }

            @Override
            protected void onSuccess2(ForgotPass model) {
                Intrinsics.checkParameterIsNotNull(model, "model");
                ForgotCodeActivity.dismissProgress(ForgotCodeActivity.this);
                // Copies the server's connection id onto the held ForgotPass, then sends that same
                // object to the next screen under the "accessToken" key.
                ForgotCodeActivity.this.getForgotPass().setConnectionId(model.getConnectionId());
                Intent intent = new Intent((Context) ForgotCodeActivity.this, ForgotPassActivity_.class);
                intent.putExtra("accessToken", (Parcelable) ForgotCodeActivity.this.getForgotPass());
                ForgotCodeActivity.this.startActivity(intent);
            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                ForgotCodeActivity.this.handleError(t);
            }
        }
        // Unlike the resend requests, this subscription goes into the main subscription
        // collection.
        Object subscribeWith = khanClient.checkRecoveryCode(forgotPass1, "Bearer " + forgotPass3.getAccessToken()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith((io.reactivex.Observer<ForgotPass>) new VerifyCodeObserver((BaseView) this));
        getSubscriptions().add((VerifyCodeObserver) subscribeWith);
    }
}
