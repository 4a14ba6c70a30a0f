/*
 * Declares the notifications table as thirteen parallel column names and SQL types, with a shared
 * instance and a content URI. transform hands both arrays to createTableSql. No getForeignKeys
 * override is present, so this class declares no constraint on username_id.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class NotificationTable extends Table {
    public static final String TABLE_NAME = "notifications";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] columns = new String[] {
            "_id",
            "message",
            "short_message",
            "title",
            "date",
            "type",
            "count",
            "date_to",
            "date_from",
            "status",
            "username_id",
            "content_type",
            "selected"
    };

    /**
     * date is INTEGER, while date_to and date_from are TEXT, so those two bounds are stored as
     * strings and compare as text. selected is the BOOLEAN flag.
     */
    public static final String[] columnTypes = new String[] {
            Type.INTEGER.namePrimaryKey(),   //_id
            Type.TEXT.name(),    //message
            Type.TEXT.name(),    //short_message
            Type.TEXT.name(),    //title
            Type.INTEGER.name(), //date
            Type.TEXT.name(),    //type
            Type.INTEGER.name(), //count
            Type.TEXT.name(),    //date_to
            Type.TEXT.name(),    //date_from
            Type.TEXT.name(),    //status
            Type.INTEGER.name(), //username_id
            Type.TEXT.name(),     //content_type
            Type.BOOLEAN.name()  //selected
    };

    /**
     * Eagerly built shared instance, returned by getInstance.
     */
    public static final NotificationTable ourInstance = new NotificationTable();

    public NotificationTable() {
        super(TABLE_NAME);
    }

    public static NotificationTable getInstance() {
        return ourInstance;
    }

    @Override
    public String transform(String databaseName) {
        return createTableSql(databaseName, columns, columnTypes);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }
}
