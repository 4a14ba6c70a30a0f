package app.notifications.tasks;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import app.db.tables.NotificationTable;

import com.dalsanor.Application;
import com.dalsanor.dto.common.NotificationStatus;
import com.dalsanor.dto.notifications.NotificationRequestData;

import java.util.ArrayList;

/**
 * Applies one NotificationRequestData to the local notification table as a single batch. Deleted
 * ids are removed. Read and unread ids get their new status and are unselected.
 */
public class UpdateNotificationsTask extends AsyncTask<Long, Void, Void> {

  public static final String TAG = UpdateNotificationsTask.class.getCanonicalName();

  public final NotificationRequestData data;

  public final boolean notifyChanges;

  public UpdateNotificationsTask(NotificationRequestData data, boolean notifyChanges) {
    this.data = data;
    this.notifyChanges = notifyChanges;
  }

  @Override
  public Void doInBackground(Long... longs) {
    ContentResolver resolver = Application.getAppContext().getContentResolver();

    ArrayList<ContentProviderOperation> opList = new ArrayList<>();

    for(Long id: data.getDeletedNotificationIds()) {
      opList.add(ContentProviderOperation.newDelete(Uri.withAppendedPath(NotificationTable.contentUri, String.valueOf(id))).build());
    }

    for(Long id: data.getReadNotificationIds()) {
      opList.add(
          ContentProviderOperation.newUpdate(Uri.withAppendedPath(NotificationTable.contentUri, String.valueOf(id)))
            .withValue("status", NotificationStatus.READ.toString())
            .withValue("selected", false)
            .build()
      );
    }

    for(Long id: data.getUnreadNotificationsIds()) {
      opList.add(
          ContentProviderOperation.newUpdate(Uri.withAppendedPath(NotificationTable.contentUri, String.valueOf(id)))
              .withValue("status", NotificationStatus.UNREAD.toString())
              .withValue("selected", false)
              .build()
      );
    }
    try {
      resolver.applyBatch("com.dalsanor.vitalitytoday", opList);

      // Observers are notified only when notifyChanges is set and the batch held at least one
      // operation. A throwing applyBatch skips the notification.
      if (notifyChanges && opList.size() > 0) {
        Application.getAppContext().getContentResolver().notifyChange(NotificationTable.contentUri, null);
      }

    } catch (RemoteException e) {
      Log.e(TAG, "Notifications update failed", e);
    } catch (OperationApplicationException e) {
      Log.e(TAG, "Notifications update failed", e);
    }
    return null;
  }

  @Override
  public void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
  }
}
