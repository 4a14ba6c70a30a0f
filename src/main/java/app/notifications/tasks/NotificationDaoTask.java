/*
 * Runs in the background to pass the unread flag to SelectionWriter, either for all notifications
 * when no ids are given or for each given id. It notifies observers of the notification content
 * URI after every write and returns the total count of changed rows.
 */
package app.notifications.tasks;

import android.os.AsyncTask;

import app.data.dao.SelectionWriter;
import app.db.tables.NotificationTable;

import com.dalsanor.Application;

public class NotificationDaoTask extends AsyncTask<Long, Void, Integer> {

  /**
   * Forwarded unchanged to every SelectionWriter call this task makes.
   */
  public final boolean unread;

  public NotificationDaoTask(boolean unread) {
    this.unread = unread;
  }

  @Override
  public Integer doInBackground(Long... longs) {
    // if empty, try to assume all items
    if (longs == null || longs.length <= 0) {
      int rowsAffected = SelectionWriter.getInstance().setSelectedAll(Application.getAppContext(), unread);
      Application.getAppContext().getContentResolver().notifyChange(NotificationTable.contentUri, null);
      return rowsAffected;
    }

    // Running total of rows reported by each per-id write; ids 4 and 9 that change one row each
    // give 2.
    int ch = 0;

    for (Long l : longs) {
      ch += SelectionWriter.getInstance().setSelectedById(Application.getAppContext(), l, unread);
      // Observers are notified once per id, not once per batch.
      Application.getAppContext().getContentResolver().notifyChange(NotificationTable.contentUri, null);
    }

    return ch;
  }

  @Override
  public void onPostExecute(Integer integer) {
    super.onPostExecute(integer);
  }
}
