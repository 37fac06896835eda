/*
 * Shows the password-type choice step of recovery. initViews writes a highlighted title in one of
 * two languages. Each of the three open methods starts ForgotChangeActivity_ with the held
 * ForgotPass and a type number. forgotPass must be assigned before any open method runs, or its
 * null-check throws Kotlin's UninitializedPropertyAccessException.
 */
package mn.slide.khaanbank.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ForgotPass;
import mn.slide.khaanbank.ui.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public class ForgotPassTypeActivity extends BaseActivity {
    public ForgotPass forgotPass;
    /**
     * View cache keyed by id, filled lazily by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A missing id is stored as null, and get still returns null, so absent ids are looked up
        // again on later calls.
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final void initViews() {
        TextView textView;
        // Used as the label in the null-check messages for the title view.
        String str = "titleTv";
        showErrorToastRes(R.string.resetPassword);
        // The custom-language setting picks the alternate title and returns early; otherwise the
        // English title is set.
        if (KhanBankApplication.Companion.getInstance().isCustomLanguage()) {
            textView = (TextView) _$_findCachedViewById(AppIds.ViewIds.titleTv);
            Intrinsics.checkExpressionValueIsNotNull(textView, str);
            // Html.fromHtml renders the font tag as a colored span and the br tag as a line break.
            textView.setText(Html.fromHtml("\u0421\u044d\u0440\u0433\u044d\u044d\u0445  <font color='#40b057'> \u043d\u0443\u0443\u0446 \u04af\u0433\u0438\u0439\u043d \u0442\u04e9\u0440\u043b\u04e9\u04e9 </font> <br/>\u0441\u043e\u043d\u0433\u043e\u043d\u043e \u0443\u0443"));
            return;
        }
        textView = (TextView) _$_findCachedViewById(AppIds.ViewIds.titleTv);
        Intrinsics.checkExpressionValueIsNotNull(textView, str);
        textView.setText(Html.fromHtml("Please choose  <font color='#40b057'> password type </font>"));
    }

    /**
     * The three open methods differ only in the "type" extra: 0 here, 1 in openChangeType1 and 2
     * in openChangeType2. Each sends the ForgotPass under the "accessToken" key.
     */
    public final void openChangeType0() {
        Intent intent = new Intent(this, ForgotChangeActivity_.class);
        ForgotPass forgotPass2 = this.forgotPass;
        if (forgotPass2 == null) {
            // Throws, labelled with the intent key name, when forgotPass is unset.
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        intent.putExtra("accessToken", (Parcelable) forgotPass2);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    public final void openChangeType1() {
        Intent intent = new Intent(this, ForgotChangeActivity_.class);
        ForgotPass forgotPass2 = this.forgotPass;
        if (forgotPass2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        intent.putExtra("accessToken", (Parcelable) forgotPass2);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    public final void openChangeType2() {
        Intent intent = new Intent(this, ForgotChangeActivity_.class);
        ForgotPass forgotPass2 = this.forgotPass;
        if (forgotPass2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accessToken");
        }
        intent.putExtra("accessToken", (Parcelable) forgotPass2);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_forgot_pass);
    }
}
