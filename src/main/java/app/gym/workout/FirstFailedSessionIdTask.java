package app.gym.workout;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import androidx.fragment.app.FragmentActivity;

import app.common.CursorUtils;
import app.common.ProfileSession;
import app.data.dao.GymSessionStore;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.workout.entity.GymSessionState;

/**
 * Looks up, off the main thread, the first stored workout of the signed-in user whose submission
 * failed. The result is its session id, or -1 when there is none or no one is signed in.
 */
public class FirstFailedSessionIdTask extends AsyncTask<Void, Void, Integer> {

    public final Context context;

    public FirstFailedSessionIdTask(FragmentActivity activity) {
        this.context = activity != null ? activity.getApplicationContext() : Application.getAppContext();
    }

    @Override
    public Integer doInBackground(Void... voids) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile == null || profile.getEntityNo() == null) {
            return -1;
        }
        Cursor cursor = GymSessionStore.getInstance().queryByState(context, GymSessionState.FAILURE);
        try {
            while (cursor != null && cursor.moveToNext()) {
                if (CursorUtils.getLong(cursor, "user_id") == profile.getEntityNo()) {
                    return CursorUtils.getInt(cursor, BaseColumns._ID);
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return -1;
    }
}
