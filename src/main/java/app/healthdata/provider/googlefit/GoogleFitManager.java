/*
 * Drives Google Sign-In with read access to Fit activity, location and body data, and reports
 * outcomes to two listeners. startConnect either opens the sign-in screen, whose result must be
 * fed back through onActivityResult, or tries a silent sign-in; both paths end in applyAccount,
 * directly or through handleSignInTask, which stores the account and announces it to the account
 * consumer and, as a bundle, to the status listener. Failures and disconnects become
 * ConnectionErrorEvents on the status listener, and account holds the current sign-in that the
 * provider reads.
 */
package app.healthdata.provider.googlefit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.healthdata.BundleListener;
import app.healthdata.Callback2;
import app.healthdata.ProviderStatusListener;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.dalsanor.healthdata.provider.HealthDataProviderType;

import java.util.Objects;

public class GoogleFitManager  {

    /**
     * Receives ConnectionErrorEvents and, as a BundleListener, the bundle carrying the connected
     * account.
     */
    public final ProviderStatusListener errorListener;
    /**
     * Given each newly applied account before it is stored.
     */
    public final Callback2 connectionListener;
    /**
     * Replaceable through setContext; interactive sign-in and error dialogs cast it to Activity.
     */
    public Context context;
    public GoogleSignInClient signInClient;
    public boolean silentMode;

    /**
     * Null until a sign-in succeeds, and cleared again by a disconnect that signs out.
     */
    public GoogleSignInAccount account;

    public GoogleFitManager(Context context, ProviderStatusListener errorListener, Callback2 connectionListener) {
        this.errorListener = errorListener;
        this.connectionListener = connectionListener;
        this.context = context;
        signInClient = buildSignInClient();
    }


    /**
     * Acts only while Google Sign-In still remembers an account; it then optionally signs out and
     * clears account, and reports event -1 even when not signing out.
     */
    public void disconnect(boolean signOut) {
        //noinspection ConstantConditions
        if (GoogleSignIn.getLastSignedInAccount(context) != null) {

            if (signOut) {
                signInClient.signOut();
                account = null;
            }
            if (errorListener != null) {

                errorListener.onProviderResultReceived(HealthDataProviderType.GoogleFit, new ConnectionErrorEvent(-1));
            }
        }
    }

    public void refreshConnection() {
        //noinspection ConstantConditions
        if (GoogleSignIn.getLastSignedInAccount(context) != null) {
            // Signs out, then starts the interactive sign-in, which casts the context to Activity.
            signInClient.signOut();
            startConnect(false);
        }
    }



    public void onConnectionFailed(ConnectionResult result) {

        String message = "Connection failed. Cause: " + result.toString();
        // Errors go straight to the listener when no Activity can host a dialog, when the activity
        // is finishing, or when the result has a resolution; otherwise Google Play services shows
        // its own error dialog.
        if (!(context instanceof Activity) || result.hasResolution() || ((Activity) context).isFinishing()) {

            errorListener.onProviderResultReceived(HealthDataProviderType.GoogleFit, new ConnectionErrorEvent(result));

        } else {

            try {
                Objects.requireNonNull(GoogleApiAvailability.getInstance().getErrorDialog(
                        (Activity) context, result.getErrorCode(), 0 /* requestCode */)).show();
            } catch (IllegalStateException e) {
                // If the dialog cannot be shown in the current activity state, the error is
                // reported to the listener instead.
                errorListener.onProviderResultReceived(HealthDataProviderType.GoogleFit, new ConnectionErrorEvent(result));
            }
        }
    }


    public GoogleSignInAccount getAccount() {
        return account;
    }

    /**
     * Does nothing until an account is stored; a null bundle is replaced by a new one, and the
     * account is added under extra_google_account.
     */
    public void notifyConnected(Bundle bundle) {


        if (getAccount() != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("extra_google_account", getAccount());
            BundleListener bundleListener = errorListener;
            if (bundleListener != null) {
                bundleListener.onProviderBundle(HealthDataProviderType.GoogleFit, bundle);
            }
        }
    }

    public void startConnect(boolean connnectSilently) {
        String message = "Start connect. Mode silent: " + connnectSilently;
        this.silentMode = connnectSilently;

        if (!silentMode) {

            // Interactive path: the sign-in screen's result comes back later through
            // onActivityResult under request code 1412, so both places must use the same code, and
            // the context must be an Activity.
            Intent signInIntent = signInClient.getSignInIntent();
            ((Activity) context).startActivityForResult(signInIntent, 1412);

        } else {
            if (signInClient != null) {
                Task<GoogleSignInAccount> task = signInClient.silentSignIn();
                // A silent sign-in may already be complete with a cached account, which is then
                // applied at once; otherwise listeners are attached to the pending task.
                if (task.isSuccessful()) {

                    applyAccount(task.getResult());
                    notifyConnected(null);

                } else {

                    handleSignInTask(task);
                }

            }
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns true for request code 1412 whether sign-in succeeded or not, telling the caller
        // the result was consumed; any other code returns false.
        if (requestCode == 1412) {

            if (resultCode == Activity.RESULT_OK) {

                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInTask(task);
                return true;

            } else {

                // Any result other than RESULT_OK, including the user cancelling, is reported as
                // event -2.
                errorListener.onProviderResultReceived(HealthDataProviderType.GoogleFit, new ConnectionErrorEvent(-2));

                return true;
            }
        }
        return false;

    }

    /**
     * The consumer is called before the field is assigned, so during accept getAccount still
     * returns the previous account.
     */
    public final void applyAccount(GoogleSignInAccount account) {

        connectionListener.accept(account);

        this.account = account;
    }

    public final void handleSignInTask(Task<GoogleSignInAccount> completedTask) {
        // getResult(ApiException.class) rethrows a sign-in failure as ApiException; failures with
        // a resolution go to onConnectionFailed, all others sign out through disconnect(true).
        completedTask.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                try {
                    applyAccount(task.getResult(ApiException.class));
                    notifyConnected(null);
                } catch (ApiException e) {
                    // The ApiException status code indicates the detailed failure reason.
                    if (e.getStatus() != null && e.getStatus().hasResolution()) {
                        onConnectionFailed(e.getStatus().getConnectionResult());
                    } else {
                        disconnect(true);
                    }

                }
            }
        });

        // Runs alongside the completion listener when the task fails, so one failed sign-in can
        // produce more than one event for the listener.
        completedTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                getErrorListener(GoogleFitManager.this).onProviderResultReceived(HealthDataProviderType.GoogleFit, new ConnectionErrorEvent(-1));
            }
        });
    }

    /**
     * Built once in the constructor with that context; setContext does not rebuild it.
     */
    public final GoogleSignInClient buildSignInClient() {
        GoogleSignInOptions fitnessOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Fitness.SCOPE_ACTIVITY_READ)
                        .requestScopes(Fitness.SCOPE_LOCATION_READ)
                        .requestScopes(Fitness.SCOPE_BODY_READ)
                        .requestEmail()
                        .build();

        return GoogleSignIn.getClient(context, fitnessOptions);
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Static accessor used from the anonymous failure listener to reach the status listener.
     */
    public static ProviderStatusListener getErrorListener(GoogleFitManager manager) {
        return manager.errorListener;
    }
}
