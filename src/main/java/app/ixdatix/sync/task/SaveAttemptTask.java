/*
 * Inserts one attempt through the DAO on a background thread. When it is launched by
 * IxdaTixSyncLauncher.saveAttempt, it runs on the serial executor after any task queued there
 * earlier.
 */
package app.ixdatix.sync.task;

import android.os.AsyncTask;

import app.data.dao.IxdaTixDao;

import com.dalsanor.Application;
import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;

public class SaveAttemptTask extends AsyncTask<Void, Void, Void> {

    public final IxdaTixAttemptDto attempt;

    public SaveAttemptTask(IxdaTixAttemptDto attempt) {
        this.attempt = attempt;
    }

    @Override
    public Void doInBackground(Void... voids) {
        IxdaTixDao.getInstance().insertAttempt(Application.getAppContext(), attempt);

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
