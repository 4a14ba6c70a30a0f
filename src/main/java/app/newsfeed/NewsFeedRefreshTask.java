/*
 * Reloads the news feed table for the signed-in profile. doInBackground can queue a delete of the
 * profile's rows first. It then turns each DTO into an insert after completeUrls fixes its media
 * links, and submits the queue through applyOperations in chunks rather than as one batch.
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
import app.db.tables.NewsFeedTable;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteConstraintException;

/**
 * Refreshes data set for newsfeed list.
 */
public class NewsFeedRefreshTask extends AsyncTask<NewsFeedDto, Void, Void> {

    public static final String TAG = NewsFeedRefreshTask.class.getCanonicalName();

    public final boolean clearExisting;

    /**
     * The context argument is not stored; doInBackground uses the application context.
     */
    public NewsFeedRefreshTask(Context context, boolean clearExisting) {
        this.clearExisting = clearExisting;
    }

    @Override
    public Void doInBackground(NewsFeedDto... feedsArray) {
        Context context = Application.getAppContext();
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile == null || feedsArray == null || feedsArray.length == 0 || context == null) {
            return null;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentResolver contentResolver = context.getContentResolver();
        // With clearExisting the delete is queued first, so it runs in the first chunk ahead of
        // the new rows; without it, rows are only added.
        if (clearExisting) {
            operations.add(ContentProviderOperation.newDelete(NewsFeedTable.CONTENT_URI).withSelection("user_id=?", new String[]{String.valueOf(profile.getEntityNo())}).build());
        }
        for (NewsFeedDto card : feedsArray) {
            completeUrls(card);
            operations.add(NewsFeedWriter.getInstance().buildInsertOperation(context, card, profile));
            // apply in chunks to keep each batch small
            if (operations.size() > 25) {
                applyOperations(operations, contentResolver);
                operations.clear();
            }
        }
        // Submits whatever is left; if the loop has just cleared the queue, this applies an empty
        // batch, which still notifies observers.
        applyOperations(operations, contentResolver);

        return null;
    }

    public final void applyOperations(ArrayList<ContentProviderOperation> operations, ContentResolver resolver) {
        if (resolver == null) return;

        try {
            resolver.applyBatch("com.dalsanor.vitalitytoday", operations);
        } catch (RemoteException r) {
            Log.e(TAG, "News feed refresh failed", r);
        } catch (OperationApplicationException o) {
            Log.e(TAG, "News feed refresh failed", o);
        } catch (SQLiteConstraintException e) {
            String info = "";
            for (ContentProviderOperation operation : operations) {
                info = info + operation.toString() + "/n";
            }
            Log.e(TAG, "News feed refresh failed: " + info, e);
        } finally {
            // Notifies after every chunk, whether it succeeded or failed, so observers may
            // re-query several times during one refresh.
            resolver.notifyChange(NewsFeedTable.CONTENT_URI, null);
        }
    }

    /**
     * Prefixes protocol-relative media urls with a scheme.
     */
    public final void completeUrls(NewsFeedDto feed) {
        // Changes the DTO in place before its insert is built: a value made of two slashes
        // followed by the rest gains an http: prefix, while null and other values stay unchanged.
        if (feed.getVideo() != null && feed.getVideo().startsWith("//")) {
            feed.setVideo("http:" + feed.getVideo());
        }
        if (feed.getTagImage() != null && feed.getTagImage().startsWith("//")) {
            feed.setTagImage("http:" + feed.getTagImage());
        }
        if (feed.getInlineImage() != null && feed.getInlineImage().startsWith("//")) {
            feed.setInlineImage("http:" + feed.getInlineImage());
        }
    }
}
