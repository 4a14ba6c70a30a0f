// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignIn: the entry point
// of the local sign-in service. The signed-in account is kept in the app's shared preferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.ref.WeakReference;

/**
 * A sign-in result's account is saved only through the application context that the last getClient
 * call keeps, held weakly. With no such call, or once that context is collected, the result still
 * succeeds, but getLastSignedInAccount keeps returning the earlier account or null.
 */
public final class GoogleSignIn {
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String PREFS = "google_sign_in";
    private static WeakReference<Context> lastContext = new WeakReference<>(null);

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        lastContext = new WeakReference<>(context.getApplicationContext());
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("id")) {
            return null;
        }
        String photo = prefs.getString("photoUrl", null);
        return new GoogleSignInAccount(prefs.getString("id", null), prefs.getString("email", null),
                prefs.getString("displayName", null), prefs.getString("givenName", null), prefs.getString("familyName", null),
                photo != null ? Uri.parse(photo) : null, prefs.getString("idToken", null), prefs.getString("serverAuthCode", null));
    }

    /**
     * The result intent of a sign-in carries the account; without one the sign-in was cancelled
     * (status 12501).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data != null ? (GoogleSignInAccount) data.getParcelableExtra(EXTRA_ACCOUNT) : null;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        Context context = lastContext.get();
        if (context != null) {
            store(context, account);
        }
        return Tasks.forResult(account);
    }

    static void store(Context context, GoogleSignInAccount account) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
        if (account != null) {
            editor.putString("id", account.id).putString("email", account.email).putString("displayName", account.displayName)
                    .putString("givenName", account.givenName).putString("familyName", account.familyName)
                    .putString("photoUrl", account.photoUrl != null ? account.photoUrl.toString() : null)
                    .putString("idToken", account.idToken).putString("serverAuthCode", account.serverAuthCode);
        }
        editor.commit();
    }
}
