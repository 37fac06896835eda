package com.samsung.android.sdk.pass;

import android.content.Context;
import android.util.SparseArray;

/**
 * Stand-in for Samsung Pass fingerprint (com.samsung.android.sdk.pass.SpassFingerprint, a device
 * SDK no registry serves), answering as a phone without Samsung Pass: no fingerprint is registered,
 * and identifying throws IllegalStateException (as the SDK does when Spass was not initialised).
 */
public class SpassFingerprint {
    private final Context context;

    public SpassFingerprint(Context context) {
        this.context = context;
    }

    /** The registered fingers by index: none here. */
    public SparseArray<String> getRegisteredFingerprintName() {
        return new SparseArray<>();
    }

    public void setDialogTitle(String title, int transparency) {
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        throw new IllegalStateException("Samsung Pass is not available on this device.");
    }

    /** Told how identification went. */
    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }
}
