/*
 * Requests runtime permissions through one shared instance and routes each outcome to a fragment
 * or an activity that implements the granted or denied listener interfaces. requestPermission does
 * one of three things: reports an existing grant at once through the activity's own
 * onRequestPermissionsResult, shows a rationale dialog whose confirmation reaches onConfirmed, or
 * asks the system directly. The activity is expected to pass the system's answer into
 * onRequestPermissionsResult or handlePermissionResult. Those dispatch grants at once and, for
 * refusals, show a dialog that either opens the app's settings screen or reports the denial. Only
 * the STORAGE and LOCATION request codes are handled.
 */
package com.dalsanor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;

import com.dalsanor.vitalitytoday.R;

/**
 * Manager for app permission requesting and handling
 */
public class PermissionsManager implements InfoDialog.ConfirmDialogListener {

    /**
     * This is a single shared instance. activityRef (weakly) and permission hold whatever the last
     * rationale dialog was shown for, and onConfirmed acts on that.
     */
    public static PermissionsManager sInstance = new PermissionsManager();
    public Activity activity;
    public PermissionInfo permission;
    /**
     * This is assigned in the same step as permission, so a non-null reference here means
     * permission is set too, which onConfirmed relies on.
     */
    private WeakReference<Activity> activityRef;

    public static PermissionsManager getInstance() {
        return sInstance;
    }

    /**
     * Request permission for the app
     *
     * @param activity activity to send the permission result
     * @param info     PermissionInfo values
     * @return true if permissions granted
     */
    public boolean requestPermission(AppCompatActivity activity, PermissionInfo info) {
        // Returns true only when the permission is already granted, after feeding a granted result
        // through the activity's own onRequestPermissionsResult. Otherwise it returns false, and
        // the answer arrives later.
        if (ContextCompat.checkSelfPermission(activity,
                info.getPermission()) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    info.getPermission())) {
                if (activity != null && !activity.isFinishing()) {
                    this.activityRef = new WeakReference<>(activity);
                    this.permission = info;
                    BaseDialog.Builder builder = new InfoDialog.Builder();
                    // The explanation string is formatted with the styled app name as its
                    // argument.
                    builder.setMessage(activity.getString(info.getExplanationMessageId(),
                            activity.getString(R.string.app_name_styled)));
                    builder.setOwnerTag(activity.getString(R.string.app_name_styled));
                    InfoDialog dialog = (InfoDialog) builder.build();
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(dialog, InfoDialog.class.getCanonicalName());
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state, at the risk that the transaction is lost if that state is
                    // restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    dialog.setListener(this);
                }
            } else {
                // The system prompt's answer returns through the activity's
                // onRequestPermissionsResult, carrying info's request code.
                ActivityCompat.requestPermissions(activity, new String[]{info.getPermission()},
                        info.getRequestCode());
            }
            return false;
        } else {
            //Permission granted
            activity.onRequestPermissionsResult(info.getRequestCode(), new String[]{info.getPermission()}, new int[]{PackageManager.PERMISSION_GRANTED});
            return true;
        }
    }

    /**
     * Handle the activity permission result
     *
     * @param activity     activity to redirect the handling
     * @param requestCode  int code of performed permission request
     * @param grantResults int values of request permission result
     */
    public void onRequestPermissionsResult(AppCompatActivity activity, int requestCode,
            int[] grantResults) {
        // Passes -1 as contentId. When no fragment matches that id, dispatch falls back to the
        // activity.
        handlePermissionResult(activity, requestCode, grantResults, -1);
    }

    /**
     * Handle the activity permission result
     *
     * @param activity     activity to redirect the handling
     * @param requestCode  int code of performed permission request
     * @param grantResults int values of request permission result
     * @param contentId    id of the container whose fragment receives the result
     */
    public void handlePermissionResult(AppCompatActivity activity, int requestCode,
            int[] grantResults, int contentId) {
        // For example, a LOCATION request (102) answered with {PERMISSION_GRANTED} goes to
        // dispatchPermissionGranted. An empty grantResults array, as when the request is
        // interrupted, takes the denied branch.
        if (requestCode == PermissionInfo.STORAGE.getRequestCode() || (requestCode == PermissionInfo.LOCATION.getRequestCode())) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchPermissionGranted(activity, requestCode, contentId);
            } else {
                // A denial is not reported at once. Listeners hear of it only if the user declines
                // this dialog, and nothing is reported at all when the activity is finishing.
                if (activity != null && !activity.isFinishing()) {
                    BaseDialog.Builder builder = new InfoDialog.Builder();
                    builder.setMessage(activity.getString(R.string.permissions_message));

                    builder.setPositiveButtonName(activity.getString(R.string.settings));
                    builder.setNegativeButtonName(activity.getString(android.R.string.cancel));
                    InfoDialog dialog = (InfoDialog) builder.build();
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(dialog, InfoDialog.class.getCanonicalName());
                    fragmentTransaction.commitAllowingStateLoss();
                    dialog.setListener(new InfoDialog.ActionDialogListener() {
                        @Override
                        public void onConfirmed(InfoDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Opens the app-details settings screen for the package named in this
                            // URI, where the user can grant the permission.
                            Uri uri = Uri.parse("package:com.dalsanor.vitalitytoday");
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onDeclined(InfoDialog dialog) {
                            notifyPermissionDenied(PermissionsManager.this, activity, requestCode, contentId);
                        }
                    });
                }
            }
        }
    }

    /**
     * Gives the anonymous dialog listener a plain forward to the given manager's
     * dispatchPermissionDenied.
     */
    public static void notifyPermissionDenied(PermissionsManager manager, AppCompatActivity activity, int requestCode, int contentId) {
        manager.dispatchPermissionDenied(activity, requestCode, contentId);
    }

    /**
     * Notifies the fragment in container contentId if it implements PermissionGrantedListener, and
     * otherwise the activity if it does. If neither does, the grant goes unreported.
     */
    public final void dispatchPermissionGranted(AppCompatActivity activity, int requestCode, int contentId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(contentId);

        if (fragment != null && fragment instanceof PermissionGrantedListener) {
            ((PermissionGrantedListener) fragment).onPermissionGranted(requestCode);
        } else if (activity instanceof PermissionGrantedListener) {
            ((PermissionGrantedListener) activity).onPermissionGranted(requestCode);
        }
    }

    /**
     * Uses the same fragment-first, then activity order as dispatchPermissionGranted, but for
     * PermissionDeniedListener.
     */
    public final void dispatchPermissionDenied(AppCompatActivity activity, int requestCode, int contentId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(contentId);

        if (fragment != null && fragment instanceof PermissionDeniedListener) {
            ((PermissionDeniedListener) fragment).onPermissionDenied(requestCode);
        } else if (activity instanceof PermissionDeniedListener) {
            ((PermissionDeniedListener) activity).onPermissionDenied(requestCode);
        }
    }


    @Override
    public void onConfirmed(InfoDialog dialog) {
        // The activity may have been garbage-collected, or no rationale may have been shown; in
        // either case there is nothing to request.
        Activity target = activityRef != null ? activityRef.get() : null;
        if (target == null) {
            return;
        }
        // Re-issues the request saved by requestPermission. Its result returns through the
        // activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(target, new String[]{permission.getPermission()},
                permission.getRequestCode());
    }

    /**
     * Each constant pairs a request code, the string resource explaining why the permission is
     * needed, and the manifest permission. Codes 101 and 102 must stay distinct because
     * handlePermissionResult tells the requests apart by code.
     */
    public enum PermissionInfo {
        STORAGE(101, R.string.storage_permission_explanation,
                Manifest.permission.READ_EXTERNAL_STORAGE),
        LOCATION(102, R.string.location_permission_explanation,
                Manifest.permission.ACCESS_FINE_LOCATION);

        public final int mRequestCode;
        public final int mExplanationMessageId;
        public final String mPermission;


        PermissionInfo(int requestCode, int explanationMessageId, String permission) {
            mRequestCode = requestCode;
            mExplanationMessageId = explanationMessageId;
            mPermission = permission;

        }

        public int getExplanationMessageId() {
            return mExplanationMessageId;
        }

        public String getPermission() {
            return mPermission;
        }

        public int getRequestCode() {
            return mRequestCode;
        }
    }


    public interface PermissionDeniedListener {

        void onPermissionDenied(int requestCode);
    }

    public interface PermissionGrantedListener {

        void onPermissionGranted(int requestCode);
    }

    /**
     * Lets one receiver handle both outcomes.
     */
    public interface PermissionListener extends PermissionGrantedListener, PermissionDeniedListener {
    }
}
