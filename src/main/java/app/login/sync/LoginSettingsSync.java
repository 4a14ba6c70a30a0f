/*
 * Saves login settings in the background through one shared instance; each call queues a new task
 * on AsyncTask's serial executor, so saves run one at a time in call order.
 */
package app.login.sync;

import android.os.AsyncTask;

import app.login.sync.task.SaveLoginSettingsTask;

import com.dalsanor.dto.common.UserLoginSettings;

public class LoginSettingsSync {

    public static volatile LoginSettingsSync instance;

    /**
     * The volatile field and the second null check inside the lock stop concurrent first calls
     * from building two instances.
     */
    public static LoginSettingsSync getInstance() {
        if (instance == null) {
            synchronized (LoginSettingsSync.class) {
                if (instance == null) {
                    instance = new LoginSettingsSync();
                }
            }
        }
        return instance;
    }

    public void saveSettings(UserLoginSettings loginSettings){
        SaveLoginSettingsTask saveTask = new SaveLoginSettingsTask(loginSettings);
        saveTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
