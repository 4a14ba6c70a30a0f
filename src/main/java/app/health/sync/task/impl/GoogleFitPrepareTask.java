/*
 * Background task that marks every account in GoogleAccountStore inactive.
 */
package app.health.sync.task.impl;

import android.content.Context;
import android.os.AsyncTask;

import app.data.dao.GoogleAccountStore;

public class GoogleFitPrepareTask extends AsyncTask<Void, Void, Void> {
    public final Context context;

    public GoogleFitPrepareTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... v) {
        GoogleAccountStore.getInstance().deactivateAll(context);
        return null;
    }
}
