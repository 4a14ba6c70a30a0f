/*
 * Describes the cards table for createTableSql: the COLUMNS and TYPES arrays are matched by
 * position into a CREATE TABLE statement, and the content URI addresses the table under the shared
 * base. No foreign keys are declared, so user_id is a plain INTEGER column.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class CardsTable extends Table {

    public static final String COL_TITLE = "header_title";
    public static final String COL_TYPE = "card_type";
    public static final String COL_STATE = "state";
    public static final String COL_STATUS = "status";
    public static final String COL_SUBTITlE = "header_subtitle";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_BACKGROUND_IMAGE = "background_image";
    public static final String COL_INFO_SSO_URL = "info_sso_url";
    public static final String COL_ACTIVITIES = "activities";
    private static final String TABLE_NAME = "cards";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    /**
     * The order in this array, not the order of the name constants, fixes the type each column
     * receives; user_id, the seventh entry, is the only INTEGER besides the key.
     */
    public static final String[] COLUMNS = new String[]{_ID, COL_TYPE, COL_STATUS, COL_TITLE, COL_SUBTITlE, COL_STATE, COL_USER_ID, COL_BACKGROUND_IMAGE, COL_INFO_SSO_URL, COL_ACTIVITIES};
    public static final String[] TYPES = new String[]{Type.INTEGER.namePrimaryKey(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name(), Type.INTEGER.name(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name()};
    public static final CardsTable INSTANCE = new CardsTable();

    public CardsTable() {
        super(TABLE_NAME);
    }

    public static CardsTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String transform(String dbName) {
        return createTableSql(dbName, getColumns(), getColumnTypes());
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return TYPES;
    }

}
