/*
 * Describes the benefits table, whose rows keep every field as text, including the JSON payloads
 * for rewards and media. Its COLUMNS and TYPES arrays are paired by position when createTableSql
 * builds the CREATE TABLE statement. It overrides no foreign keys, so the statement has no foreign
 * key clause and no row is linked to another table.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class BenefitsTable extends Table {

    public static final String COL_USER_ID = "user_ud";
    public static final String COL_TITLE = "name";
    public static final String COL_TYPE = "type";
    public static final String COL_STATUS = "status";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_ATTACHMENT_URL = "attachment_url";
    public static final String COL_ATTACHMENT_TITLE = "attachment_title";
    public static final String COL_BENEFIT_URL = "benefit_url";
    /**
     * Stored as a single TEXT value; any structure inside it is left to the code that reads the
     * column.
     */
    public static final String COL_REWARDS_JSON = "rewards_json_data";
    public static final String COL_MEDIA_JSON_DATA = "media_json_data";
    private static final String TABLE_NAME = "benefits";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] COLUMNS = new String[]{
            _ID,
            COL_TITLE,
            COL_TYPE,
            COL_STATUS,
            COL_DESCRIPTION,
            COL_ATTACHMENT_URL,
            COL_ATTACHMENT_TITLE,
            COL_BENEFIT_URL,
            COL_REWARDS_JSON,
            COL_MEDIA_JSON_DATA,
            COL_USER_ID
    };
    /**
     * The first entry marks _id as the integer primary key; the remaining ten, one per column
     * after it, are all TEXT, the user id column included.
     */
    public static final String[] TYPES = new String[]{
            Type.INTEGER.namePrimaryKey(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.TEXT.name(),
            Type.TEXT.name()
    };
    public static final BenefitsTable INSTANCE = new BenefitsTable();

    public BenefitsTable() {
        super(TABLE_NAME);
    }

    public static BenefitsTable getInstance() {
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
