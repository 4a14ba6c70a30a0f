/*
 * Inserts a new pending result of the given type with its payload on a background thread.
 */
package app.resubmit.task;

import android.os.AsyncTask;

import app.data.dao.PendingResultDao;

import com.dalsanor.Application;
import com.dalsanor.resubmit.entity.PendingResultType;

public class SaveResultTask extends AsyncTask<Void, Void, Void> {

    public final PendingResultType type;
    public final Object data;

    /**
     * ResubmitManager.saveResult passes its autoResubmit argument here, and the DAO receives it
     * unchanged.
     */
    public boolean flag;

    public SaveResultTask(PendingResultType type, Object data, boolean flag) {
        this.type = type;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public Void doInBackground(Void... params) {
        PendingResultDao.getInstance().insertResult(Application.getAppContext(), type, data, flag);

        return null;
    }
}
