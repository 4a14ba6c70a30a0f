// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInClient: a plain
// local sign-in service. Its sign-in intent goes to SignInHubActivity and carries the device's local
// account (the first Google account the AccountManager knows, or a local account named after the
// app), which comes back as the result; silent sign-in answers with the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        String email = accounts.length > 0 ? accounts[0].name : "local@" + context.getPackageName();
        String name = email.substring(0, email.indexOf('@'));
        GoogleSignInAccount account = new GoogleSignInAccount(Long.toString(email.hashCode() & 0xffffffffL),
                options.emailRequested ? email : null, name, name, null, null, null, null);
        return new Intent(ACTION_SIGN_IN).setClassName(context, SignInHubActivity.class.getName())
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
    }

    /**
     * Fails with SIGN_IN_REQUIRED (4) when no account is signed in.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account != null ? Tasks.forResult(account) : Tasks.<GoogleSignInAccount>forException(new ApiException(new Status(4)));
    }

    public Task<Void> signOut() {
        GoogleSignIn.store(context, null);
        return Tasks.forResult(null);
    }
}
