/*
 * Runs one UserLoginStore save of the given settings on a background thread with the application
 * context; the task takes no parameters, reports no progress and returns nothing.
 */
package app.login.sync.task;

import android.os.AsyncTask;

import app.data.dao.UserLoginStore;

import com.dalsanor.Application;
import com.dalsanor.dto.common.UserLoginSettings;

public class SaveLoginSettingsTask extends AsyncTask<Void, Void, Void> {

    public final UserLoginSettings settings;

    public SaveLoginSettingsTask(UserLoginSettings settings) {
        this.settings = settings;
    }

    @Override
    public Void doInBackground(Void... voids) {
        UserLoginStore.getInstance().save(Application.getAppContext(), settings);
        return null;
    }
}
