/*
 * Background task that deletes every stored Google account linked to one user id.
 */
package app.health.sync.task.impl;

import android.content.Context;
import android.os.AsyncTask;

import app.data.dao.GoogleAccountStore;

public class GoogleFitSyncTask extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final long userId;

    public GoogleFitSyncTask(Context context, long userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public Void doInBackground(Void... v) {
        GoogleAccountStore.getInstance().deleteByUserId(context, userId);
        return null;
    }
}
