/*
 * Inserts news feed rows for the signed-in profile in one batch, one insert per DTO built by
 * NewsFeedWriter, and reports whether the write appears to have worked. It adds rows without
 * deleting any and sends no change notification.
 */
package app.newsfeed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import app.common.ProfileSession;
import app.data.dao.NewsFeedWriter;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.sqlcipher.SQLException;

/**
 * Saves feeds from newsfeed list.
 */
public class NewsFeedSaveTask extends AsyncTask<NewsFeedDto, Void, Boolean> {

    public static final String TAG = NewsFeedSaveTask.class.getCanonicalName();

    public WeakReference<Context> contextRef;

    public NewsFeedSaveTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Boolean doInBackground(NewsFeedDto... feedsArray) {
        Context context = contextRef.get();
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile == null || feedsArray == null || feedsArray.length == 0 || context == null) {
            // Returns null rather than false when the profile, the input or the weakly held
            // context is missing, so callers reading the Boolean must handle null.
            return null;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentResolver contentResolver = Application.getAppContext().getContentResolver();
        for (NewsFeedDto card : feedsArray) {
            operations.add(NewsFeedWriter.getInstance().buildInsertOperation(context, card, profile));
        }

        boolean answer = false;
        try {
            ContentProviderResult[] result = contentResolver.applyBatch("com.dalsanor.vitalitytoday", operations);
            // Only the first operation's result is checked; a non-null count of zero or more
            // counts as success, and anything else leaves answer false.
            if (result[0] != null && result[0].count != null && result[0].count >= 0) {
                answer = true;
            }
        } catch (RemoteException | OperationApplicationException | SQLException e) {
            Log.e(TAG, "News feed save failed", e);
        }

        return answer;
    }
}
