/*
 * Sets the selected flag on notification rows, either one row addressed by its id-appended URI or
 * all rows at once. Both methods return the updated-row count reported by the ContentResolver.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.db.tables.NotificationTable;

public class SelectionWriter {

	public static volatile SelectionWriter instance;

    public static SelectionWriter getInstance() {
        if (instance == null) {
            synchronized (SelectionWriter.class) {
                if (instance == null) instance = new SelectionWriter();
            }
        }
        return instance;
    }

    public int setSelectedById(Context context, long id, boolean selected) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("selected", selected);
		Uri uri = Uri.withAppendedPath(NotificationTable.contentUri, String.valueOf(id));
		int rows = cr.update(uri, values, null, null);
		return rows;
	}

	public int setSelectedAll(Context context, boolean selected) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("selected", selected);
		// The selection "0=0" is always true, so every notification row is updated.
		int rows = cr.update(NotificationTable.contentUri, values, "0=0", null);
		return rows;
	}


}
