package app.notifications;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.network.tls.SecureRequestManager;
import app.api.request.NotificationRequests;
import app.notifications.tasks.NotificationDaoTask;
import app.notifications.tasks.UpdateNotificationsTask;
import app.common.CursorUtils;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.NotificationStatus;
import com.dalsanor.dto.notifications.MessageGroupRequestData;
import com.dalsanor.dto.notifications.NotificationRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide collector that turns selected cursor rows into one NotificationRequestData, tells
 * listeners, and enqueues the status request.
 */
public class NotificationSelection
{

  public static volatile NotificationSelection instance = null;

  /**
   * Double-checked locking: the volatile field keeps other threads from seeing a half-built
   * instance, and the lock lets only one instance be created.
   */
  public static NotificationSelection getInstance()
  {
    if (instance == null)
    {
      synchronized (NotificationSelection.class)
      {
        if (instance == null)
        {
          instance = new NotificationSelection();
        }
      }
    }

    return instance;
  }

  public List<SelectionListener> listeners = new ArrayList<>();

  public void addListener(SelectionListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(SelectionListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Returns false and leaves data and listeners untouched when the row's type is null or empty. A
   * non-empty type must exactly match a MessageType constant name, because valueOf throws
   * otherwise.
   */
  public final boolean collectDeletion(NotificationRequestData data, Cursor cursor, int position)
  {
    long id = CursorUtils.getLong(cursor, "_id");

    String groupType = CursorUtils.getString(cursor, "type");

    if (TextUtils.isEmpty(groupType))
    {
      return false;
    }

    data.getMessageGroup(MessageGroupRequestData.MessageType.valueOf(groupType)).addDeleted(id);

    // Listeners hear of the row only after its id is recorded, in registration order.
    for (SelectionListener listener : listeners)
    {
      listener.onItemDeleted(position);
    }

    return true;
  }


  /**
   * Same contract as collectDeletion. isUnread picks the unread or read list and the status that
   * listeners receive.
   */
  public final boolean collectStatus(NotificationRequestData data, Cursor cursor, int position, boolean isUnread)
  {
    long id = CursorUtils.getLong(cursor, "_id");

    String groupType = CursorUtils.getString(cursor, "type");

    if (TextUtils.isEmpty(groupType))
    {
      return false;
    }

    if (isUnread)
    {
      data.getMessageGroup(MessageGroupRequestData.MessageType.valueOf(groupType)).addUnread(id);
    }
    else
    {
      data.getMessageGroup(MessageGroupRequestData.MessageType.valueOf(groupType)).addRead(id);
    }


    for (SelectionListener listener : listeners)
    {
      listener.onStatusChanged(position, isUnread ? NotificationStatus.UNREAD : NotificationStatus.READ);
    }

    return true;
  }

  /**
   * Walks every row from the first. position counts every row, selected or not, so it equals the
   * row index given to listeners. A selected row with an empty type returns null and enqueues
   * nothing, while listeners already told about earlier rows keep those calls.
   */
  public NotificationRequestData deleteFromCursor(Cursor cursor)
  {

    if (cursor == null)
    {
      return null;
    }

    int position = 0;

    NotificationRequestData data = NotificationRequestData.constructMessageGroups();

    cursor.moveToFirst();

    boolean ok = true;
    do
    {
      if (CursorUtils.getBoolean(cursor, "selected"))
      {
        ok = collectDeletion(data, cursor, position);
      }

      if (!ok)
      {
        return null;
      }

      ++position;
    }
    while (cursor.moveToNext());


    // Listeners get the complete batch before the request is enqueued.
    for (SelectionListener listener : listeners)
    {
      listener.onDeletionsCollected(data);
    }


    // Deletions go out in the same status-update request used for read and unread changes.
    Request<Boolean> request = NotificationRequests.updateNotificationStatus(Application.getAppContext(), data);

    SecureRequestManager.getInstance().enqueue(request, null, null);

    return data;
  }


  /**
   * Uses the row the cursor currently points at, so the caller must position it first. position is
   * only passed on to listeners.
   */
  public NotificationRequestData deleteAt(Cursor cursor, int position)
  {
    if (cursor == null)
    {
      return null;
    }

    NotificationRequestData data = NotificationRequestData.constructMessageGroups();

    boolean ok = collectDeletion(data, cursor, position);
    if (ok)
    {
      for (SelectionListener listener : listeners)
      {
        listener.onDeletionsCollected(data);
      }
    }
    else
    {
      return null;
    }

    Request<Boolean> request = NotificationRequests.updateNotificationStatus(Application.getAppContext(), data);

    SecureRequestManager.getInstance().enqueue(request, null, null);

    return data;
  }

  public NotificationRequestData updateFromCursor(boolean isUnread, Cursor cursor)
  {
    if (cursor == null)
    {
      return null;
    }

    int position = 0;

    NotificationRequestData data = NotificationRequestData.constructMessageGroups();

    cursor.moveToFirst();

    boolean ok = true;
    do
    {
      if (CursorUtils.getBoolean(cursor, "selected"))
      {
        ok = collectStatus(data, cursor, position, isUnread);
      }

      if (!ok)
      {
        return null;
      }

      ++position;
    }
    while (cursor.moveToNext());


    for (SelectionListener listener : listeners)
    {
      listener.onUpdatesCollected(data);
    }


    Request<Boolean> request = NotificationRequests.updateNotificationStatus(Application.getAppContext(), data);

    SecureRequestManager.getInstance().enqueue(request, null, null);

    return data;
  }

  /**
   * An absent or empty id list makes NotificationDaoTask apply the flag to all rows.
   */
  public void setUnreadFlag(boolean isUnread, Long... selectedIds)
  {
    new NotificationDaoTask(isUnread).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedIds);
  }

  /**
   * Writes the collected changes to the local table off the main thread. isUnread becomes the
   * task's notifyChanges flag.
   */
  public void persistChanges(NotificationRequestData data, boolean isUnread)
  {
    new UpdateNotificationsTask(data, isUnread).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public interface SelectionListener
  {
    void onStatusChanged(int position, NotificationStatus status);

    void onItemDeleted(int position);

    void onDeletionsCollected(NotificationRequestData data);

    void onUpdatesCollected(NotificationRequestData data);
  }


}
