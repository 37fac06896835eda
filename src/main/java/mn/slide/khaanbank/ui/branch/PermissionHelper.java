/*
 * Asks for one runtime permission, either straight away or, when the system says an explanation
 * should be shown first, through a dialog fragment that explains location use and then requests
 * fine location. The request code and finish flag reach the dialog through its argument bundle,
 * which Factory.newInstance fills and onCreateDialog reads back. Results are checked with
 * isGranted, which looks the permission up by name in the result arrays. If the dialog is
 * dismissed while the finish flag is still set, a toast is shown and the host activity finishes;
 * pressing OK clears the flag first, so that dismissal keeps the activity open.
 */
package mn.slide.khaanbank.ui.branch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.util.HashMap;

public final class PermissionHelper {
    private PermissionHelper() {}

    public static final PermissionHelper INSTANCE = new PermissionHelper();

    /**
     * finishOnDismiss only matters on the dialog path; a direct request ignores it.
     */
    public final void requestPermission(android.support.v7.app.AppCompatActivity activity, int requestCode, String permission, boolean finishOnDismiss) {
        Activity nativeActivity;
        nativeActivity = (Activity)activity;
        // Android returns true here when the user denied the permission before without choosing
        // not to be asked again, so the explanation appears only in that case.
        if (ActivityCompat.shouldShowRequestPermissionRationale(nativeActivity, permission)) {
            // Only the request code and flag go to the dialog, which always asks for fine location
            // whatever permission was passed.
            mn.slide.khaanbank.ui.branch.PermissionHelper.PermissionRationaleDialog.FACTORY.newInstance(requestCode, finishOnDismiss).show(activity.getSupportFragmentManager(), "dialog");
        }
        else {
            ActivityCompat.requestPermissions(nativeActivity,
                    new String[] {
                            permission
                    }, requestCode);
        }
    }

    /**
     * Takes the arrays given to onRequestPermissionsResult; e.g. permissions [CAMERA, LOCATION]
     * with results [0, -1] gives false for LOCATION. A permission that is not in the array, as
     * with empty arrays from an interrupted request, also gives false. grantResults must be at
     * least as long as grantPermissions.
     */
    public final boolean isGranted(String[] grantPermissions, int[] grantResults, String permission) {
        int length;
        length = grantPermissions.length;
        for (int i = 0; i < length; ++i) {
            if (permission.equals(grantPermissions[i])) {
                // 0 is PackageManager.PERMISSION_GRANTED
                return grantResults[i] == 0;
            }
        }
        return false;
    }

    public static final class PermissionRationaleDialog extends android.support.v4.app.DialogFragment {
        /**
         * Read from the arguments in onCreateDialog and cleared when OK is pressed; if it is still
         * true when the dialog is dismissed, the host activity finishes.
         */
        private boolean finishOnDismiss;

        private int requestCode;

        /**
         * Static so the anonymous OK listener can clear the flag on its enclosing dialog.
         */
        public static final void setFinishOnDismiss(PermissionRationaleDialog dialog, boolean flag) {
            dialog.finishOnDismiss = flag;
        }

        /**
         * Bundle keys, assigned in the static block.
         */
        private static String KEY_REQUEST_CODE;

        public static final String getKeyRequestCode() {
            return KEY_REQUEST_CODE;
        }

        private static String KEY_FINISH;

        public static final String getKeyFinish() {
            return KEY_FINISH;
        }

        public static final mn.slide.khaanbank.ui.branch.PermissionHelper.PermissionRationaleDialog.Factory FACTORY;

        // Builds the location rationale dialog from the request code and finish flag in the arguments
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Without arguments, both fields keep 0 and false, so dismissing never finishes the
            // activity.
            if (getArguments() != null) {
                Bundle arguments = getArguments();
                this.requestCode = arguments.getInt(KEY_REQUEST_CODE);
                arguments = getArguments();
                this.finishOnDismiss = arguments.getBoolean(KEY_FINISH);
            }

            android.support.v4.app.FragmentActivity activity = this.getActivity();

            Context context = (Context)activity;
            AlertDialog alertDialog = (new AlertDialog.Builder(context)).setMessage(mn.slide.khaanbank.R.string.permission_rationale_location).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                    android.support.v4.app.FragmentActivity hostActivity = PermissionRationaleDialog.this.getActivity();

                    ActivityCompat.requestPermissions((Activity)hostActivity, new String[] {
                            "android.permission.ACCESS_FINE_LOCATION"
                    }, PermissionRationaleDialog.this.getRequestCode());
                    // Runs before the dialog's dismissal reaches onDismiss, so accepting does not
                    // close the activity while the system prompt is up.
                    PermissionRationaleDialog.setFinishOnDismiss(PermissionRationaleDialog.this, false);
                }
            })).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener)null).create();
            return (Dialog)alertDialog;
        }

        public final int getRequestCode() {
            return this.requestCode;
        }

        private HashMap _$_findViewCache;

        public void _$_clearFindViewByIdCache() {
            if (this._$_findViewCache != null) {
                this._$_findViewCache.clear();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            _$_clearFindViewByIdCache();
        }
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The null check covers a dismissal after the fragment has left its activity.
            if (finishOnDismiss && this.getActivity() != null) {
                android.support.v4.app.FragmentActivity activity = this.getActivity();

                Context context = (Context)activity;
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, mn.slide.khaanbank.R.string.permission_required_toast, 0).show();
                activity = this.getActivity();

                activity.finish();
            }
        }

        static {
            // Runs when the class loads, so the keys are set before any getter or factory call
            // reads them.
            FACTORY = new Factory();
            KEY_REQUEST_CODE = "requestCode";
            KEY_FINISH = "finish";
        }


        public static final class Factory {
            private Factory() {}

            /**
             * The arguments bundle is kept by the fragment manager, so the values come back in
             * onCreateDialog even after the fragment is recreated.
             */
            public final mn.slide.khaanbank.ui.branch.PermissionHelper.PermissionRationaleDialog newInstance(int requestCode, boolean finishOnDismiss) {
                final Bundle args = new Bundle();
                args.putInt(PermissionRationaleDialog.getKeyRequestCode(), requestCode);
                args.putBoolean(PermissionRationaleDialog.getKeyFinish(), finishOnDismiss);
                PermissionRationaleDialog dialog = new PermissionRationaleDialog();
                // Hand the arguments to the fragment
                dialog.setArguments(args);
                return dialog;
            }


        }
    }

}
