/*
 * Lets the user change the transaction password. changePassword reads three fields through
 * getCachedView and validates them. Only when every check passes does it show the loader and send
 * a ChangePass request. ChangePassCallback then gets the result on the main thread, hides the
 * loader, resets a preference flag and shows a success dialog. getCachedView fills a view cache
 * lazily, and onDestroyView empties it.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.text.Regex;
import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.PassPolicy;
import mn.slide.khaanbank.model.user.ChangePass;
import mn.slide.khaanbank.service.BaseErrorPresenter;
import mn.slide.khaanbank.ui.BaseFragment;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.util.AppHelper;

public class TransactionPassFragment extends BaseFragment {

    /**
     * At least 8 characters without whitespace, containing a digit and a lowercase letter.
     */
    private final Regex passwordPattern = new Regex("^(?=.*[0-9])(?=.*[a-z])(?=\\S+$).{8,}");

    /**
     * Called from ChangePassCallback.onDone to hide the loader that changePassword showed.
     */
    public static final void hideLoading(TransactionPassFragment old) {
        old.hideLoader();
    }

    public static final void showMessage(TransactionPassFragment old, String message) {
        old.showSuccessDialog(message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_pass, container, false);
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Maps view ids to views in the fragment's root; created on the first lookup and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;


    /**
     * Does nothing when the fragment is detached, since getActivity is then null and the dialog
     * needs a context.
     */
    public final void showPassTip() {
        if (getActivity() != null) {
            FragmentActivity activity = getActivity();
            new MaterialDialog.Builder(activity).content(R.string.passTip).positiveText(R.string.close).show();
        }
    }

    /**
     * Checks run in this order, and the first failure returns before any request is made: current
     * empty, new empty, repeat empty, repeat differs from new, new equals current, new fails the
     * pattern.
     */
    public final void changePassword() {
        EditText editText = (EditText) getCachedView(AppIds.ViewIds.tPasswordEd);
        String currPass = editText.getText().toString();
        EditText editText2 = (EditText) getCachedView(AppIds.ViewIds.newTPasswordEd);
        String newPass = editText2.getText().toString();
        editText2 = (EditText) getCachedView(AppIds.ViewIds.newTTryPasswordEd);
        String newTryPass = editText2.getText().toString();

        String string;

        boolean failed = false;
        if (currPass.length() == 0) {
            failed = true;
        }

        if (failed) {
            showErrorToastRes2(R.string.inputNowUsePass);
            return;
        }

        CharSequence truncated = newPass;
        failed = (truncated.length() == 0);
        if (failed) {
            string = getString(R.string.inputNewTnxPass);

            showErrorToast(string);
            return;
        }

        truncated = newTryPass;
        failed = (truncated.length() == 0);
        if (failed) {
            string = getString(R.string.inputNewTryTnxPass);

            showErrorToast(string);
            return;
        }

        truncated = newTryPass;
        // Exact, case-sensitive comparison: a new password of "abc12345" with a repeat of
        // "ABC12345" stops here.
        failed = !truncated.equals(newPass);
        boolean accept3 = failed;

        if (accept3) {
            string = getString(R.string.notEqualTnxPass);

            showErrorToast(string);
            return;
        }

        truncated = currPass;
        failed = truncated.equals(newPass);
        boolean accept2 = failed;

        if (accept2) {
            string = getString(R.string.repeatPass);

            showErrorToast(string);
            return;
        }

        truncated = newPass;
        // Kotlin Regex.matches needs the whole input to match: "abc12345" passes, "abcdefgh" lacks
        // a digit and "ABC12345" lacks a lowercase letter. A failure shows the tip dialog instead
        // of a toast.
        failed = !passwordPattern.matches(truncated);
        boolean accept = failed;

        if (accept) {
            showPassTip();
            return;
        }

        showLoader();

        // Both passwords are sent Base64-encoded; the policy code marks the request as one for the
        // transaction password.
        ChangePass param = new ChangePass(
                AppHelper.INSTANCE.base64Encode(currPass),
                AppHelper.INSTANCE.base64Encode(newPass),
                PassPolicy.TRANSACTION_PASS.getCode()
        );

        // The request runs on the io scheduler and the result comes back on the main thread, where
        // the callback works with dialogs.
        ChangePassCallback callback = getKhanClient().changePassword(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ChangePassCallback(this));
    }

    private final class ChangePassCallback extends BaseErrorPresenter {

        ChangePassCallback(BaseView view) {
            super(view);
        }

        @Override
        protected void onDone() {
            hideLoading(TransactionPassFragment.this);
            // Clears the ISFINGERLOGINNEW flag on every successful change.
            AppHelper.INSTANCE.savePreferenceBoolean(KhanBankApplication.getInstance(), "ISFINGERLOGINNEW", false);
            TransactionPassFragment old;
            String string;

            // The alternate-language literal is used when isCustomLanguage is true and the English
            // one otherwise; both wrap the label in a green HTML font tag for the success dialog.
            if (KhanBankApplication.Companion.getInstance().isCustomLanguage()) {
                old = TransactionPassFragment.this;
                string = " <font color='#40b057'>\u0413\u04af\u0438\u0306\u043b\u0433\u044d\u044d\u043d\u0438\u0438\u0306 \u043d\u0443\u0443\u0446 \u04af\u0433</font> \u0430\u043c\u0436\u0438\u043b\u0442\u0442\u0430\u0439 \u0448\u0438\u043d\u044d\u0447\u043b\u044d\u0433\u0434\u043b\u044d\u044d";
            } else {
                old = TransactionPassFragment.this;
                string = " <font color='#40b057'>Transaction password</font> successfully changed";
            }
            showMessage(old, string);
        }
    }

    /**
     * Returns null while the fragment has no view. A found view is stored under its id. A null
     * from findViewById is stored too, but it reads back as null, so it is looked up again.
     */
    @Override
    public View getCachedView(int it) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(it);
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }
            view = view.findViewById(it);
            viewCache.put(it, view);
        }
        return view;
    }

    /**
     * Clearing the cache after the view is gone stops views of a destroyed layout being returned
     * once the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
