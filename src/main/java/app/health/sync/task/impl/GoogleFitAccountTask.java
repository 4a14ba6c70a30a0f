/*
 * Background task that stores a Google sign-in account against a user id through
 * GoogleAccountStore. It keeps the inputs given at construction and returns nothing.
 */
package app.health.sync.task.impl;

import android.content.Context;
import android.os.AsyncTask;

import app.data.dao.GoogleAccountStore;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleFitAccountTask extends AsyncTask<Void, Void, Void> {
    public final GoogleSignInAccount account;
    public final Context context;
    public final long userId;

    public GoogleFitAccountTask(Context context, GoogleSignInAccount account, long userId) {
        this.account = account;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public Void doInBackground(Void... v) {
        GoogleAccountStore.getInstance().saveAccount(context, account, userId);
        return null;
    }
}
