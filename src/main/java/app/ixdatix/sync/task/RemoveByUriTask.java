package app.ixdatix.sync.task;

import android.net.Uri;
import android.os.AsyncTask;

import app.data.dao.IxdaTixDao;

import com.dalsanor.Application;

public class RemoveByUriTask extends AsyncTask<Void, Void, Void> {

    public final Uri uri;

    public RemoveByUriTask(Uri uri) {
        this.uri = uri;
    }

    /**
     * Launched through IxdaTixSyncLauncher, this runs on the serial executor after any earlier
     * queued saves.
     */
    @Override
    public Void doInBackground(Void... voids) {

        IxdaTixDao.getInstance().deleteByUri(Application.getAppContext(), uri);

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
