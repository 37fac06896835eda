/*
 * Drives a fingerprint login prompt. The factory checks device support at once and reports the
 * result through the FingerprintCallback; show() opens a dialog and starts an authentication
 * session, and the host pauses and resumes that session along with its own lifecycle. The shared
 * state is cancellationSignal, which is set while a session runs and lets startListening and
 * stopListening pair up; dismissing the dialog in any way ends the session.
 */
package mn.slide.khaanbank.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.LoginActivity;
import mn.slide.khaanbank.util.FingerprintErrorCodes;

/**
 * Fingerprint prompt of the login screen (API 23+, the platform FingerprintManager). create()
 * tells the callback whether a sensor and an enrolled finger exist; show() opens the prompt and
 * listens for a finger; a recognised finger closes it and logs in with the stored credentials.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialog {

    private final FragmentActivity activity;
    private final FingerprintCallback callback;
    /**
     * Null when no session is running; startListening refuses to start a second session while it
     * is set.
     */
    private CancellationSignal cancellationSignal;
    private MaterialDialog dialog;

    private FingerprintDialog(FragmentActivity activity, FingerprintCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static class FingerprintDialogFactory {
        /**
         * checkAvailability runs before create returns, so one of the callback's availability
         * methods has already been called by the time the caller holds the dialog.
         */
        public static FingerprintDialog create(FragmentActivity activity, FingerprintCallback callback) {
            FingerprintDialog fingerprintDialog = new FingerprintDialog(activity, callback);
            fingerprintDialog.checkAvailability();
            return fingerprintDialog;
        }
    }

    private FingerprintManager manager() {
        return (FingerprintManager) activity.getSystemService(FingerprintManager.class);
    }

    /**
     * The checks go from broadest to narrowest, and exactly one callback method is called: a
     * missing manager first, then a missing sensor, then no enrolled finger, otherwise available.
     */
    private void checkAvailability() {
        FingerprintManager manager = manager();
        if (manager == null) {
            callback.onNotSupported();
        } else if (!manager.isHardwareDetected()) {
            callback.onUnavailable();
        } else if (!manager.hasEnrolledFingerprints()) {
            callback.onNotEnrolled();
        } else {
            callback.onAvailable();
        }
    }

    public void show(FragmentManager fragmentManager) {
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(activity).content(R.string.fingerprint_hint)
                    .negativeText(R.string.cancel)
                    .dismissListener(d -> stopListening())
                    .build();
        }
        dialog.show();
        startListening();
    }

    public void pause() {
        stopListening();
    }

    public void resume() {
        // Listening restarts only while the prompt is still on screen; a dismissed prompt gets no
        // new session.
        if (dialog != null && dialog.isShowing()) {
            startListening();
        }
    }

    private void startListening() {
        FingerprintManager manager = manager();
        if (manager == null || cancellationSignal != null) {
            return;
        }
        // The signal is also kept in a final local, so the callbacks below can tell whether they
        // belong to the current session.
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Clears the field only if it still refers to this session's signal, so an error
                // arriving for a session that has already been replaced does not clear the newer
                // one.
                if (cancellationSignal == signal) {
                    cancellationSignal = null;
                }
                callback.onError(errorCode, String.valueOf(errString));
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger was read but not matched; the session keeps running with its signal
                // still set, so the user can try again.
                callback.onError(FingerprintErrorCodes.FingerprintErrorCode.INSTANCE.notRecognized(), "");
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The session has ended, so the signal is dropped without cancel, and the dismiss
                // listener then finds nothing to stop.
                cancellationSignal = null;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only a LoginActivity host is told of the success; any other activity just sees
                // the prompt close.
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).onFingerprintSuccess();
                }
            }
        }, null);
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
