/*
 * Appends news feed rows for the signed-in profile without removing the existing ones. Each DTO
 * becomes one insert built by NewsFeedWriter, and all of them go to the provider in a single
 * batch. The caller's context is held weakly and used only to build the inserts, while the
 * resolver comes from the application context. Unlike NewsFeedRefreshTask, it sends no change
 * notification.
 */
package app.newsfeed;

import android.content.ContentProviderOperation;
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

import net.sqlcipher.database.SQLiteConstraintException;

public class NewsFeedBatchTask extends AsyncTask<NewsFeedDto, Void, Void> {

    public static final String TAG = NewsFeedBatchTask.class.getCanonicalName();

    public WeakReference<Context> contextRef;

    public NewsFeedBatchTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Void doInBackground(NewsFeedDto... feedsArray) {
        Context context = contextRef.get();
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // A collected context, a missing profile or empty input ends the task before any batch is
        // built.
        if (profile == null || feedsArray == null || feedsArray.length == 0 || context == null) {
            return null;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentResolver contentResolver = Application.getAppContext().getContentResolver();
        for (NewsFeedDto card : feedsArray) {
            operations.add(NewsFeedWriter.getInstance().buildInsertOperation(context, card, profile));
        }

        try {
            contentResolver.applyBatch("com.dalsanor.vitalitytoday", operations);
        } catch (RemoteException r) {
            Log.e(TAG, "News feed batch insert failed", r);
        } catch (OperationApplicationException o) {
            Log.e(TAG, "News feed batch insert failed", o);
        } catch (SQLiteConstraintException e) {
            String info = "";
            for (ContentProviderOperation operation : operations) {
                info = info + operation.toString() + "/n";
            }
            Log.e(TAG, "News feed batch insert failed: " + info, e);
        }

        return null;
    }
}
