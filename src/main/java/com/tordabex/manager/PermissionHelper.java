/*
 * Asks for the runtime permissions an activity lacks and reports the outcome to one listener.
 * requestPermissions stores the listener and the asked list and filters out granted ones. It then
 * answers at once, shows a rationale dialog first, or asks the system directly. The system's
 * answer must then be passed to handleRequestPermissionsResult, which reads the stored fields.
 * Only one request is tracked: a new call overwrites the listener and list of a pending one.
 */
package com.tordabex.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity, which passes its
 * onRequestPermissionsResult on to handleRequestPermissionsResult. The listener hears whether all
 * asked permissions are granted.
 */
public class PermissionHelper {

    /**
     * Marks this helper's requests so the result handler can ignore the activity's other
     * permission results.
     */
    private static final int REQUEST_CODE = 0x5A;

    private final Activity mActivity;
    private PermissionListener mListener;
    private String[] mPermissions;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public interface PermissionListener {
        void doAfterGrand(String... permission);

        void doAfterDenied(String... permission);
    }

    /**
     * Grants at once when everything is already granted; otherwise asks (after showing the
     * rationale when the system suggests it).
     */
    public void requestPermissions(String rationale, PermissionListener listener, final String... permissions) {
        mListener = listener;
        mPermissions = permissions;
        final String[] missing = missing(permissions);
        if (missing.length == 0) {
            if (mListener != null) mListener.doAfterGrand(permissions);
            return;
        }
        boolean explain = false;
        // One missing permission whose rationale the system suggests is enough to show the dialog.
        for (String permission : missing) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
        }
        // With no rationale text the dialog is skipped, even when the system suggests one.
        if (explain && rationale != null) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(mActivity, missing, REQUEST_CODE);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling reports the missing permissions as denied without asking
                            // the system.
                            if (mListener != null) mListener.doAfterDenied(missing);
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(mActivity, missing, REQUEST_CODE);
        }
    }

    private String[] missing(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Hands the answer of this helper's request to the listener; other request codes are ignored.
     */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Bounded by both arrays, so mismatched lengths never overrun either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty grantResults means the request was interrupted; denied is then empty too, so
        // the listener gets doAfterDenied with no names.
        if (denied.isEmpty() && grantResults.length > 0) {
            // Passes every originally asked permission, including ones already held: asking for
            // camera and microphone with camera already granted reports both.
            mListener.doAfterGrand(mPermissions);
        } else {
            mListener.doAfterDenied(denied.toArray(new String[0]));
        }
    }
}
