/*
 * Describes the google_accounts table holding an account's profile fields, tokens and an active
 * flag. transform passes the COLUMNS and TYPES arrays straight to createTableSql, which pairs them
 * by position; no foreign key to users is declared.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class GoogleAccountsTable extends Table {

    public static final String TABLE_NAME = "google_accounts";

    public static final String COL_USER_ID = "user_id";
    public static final String COL_EMAIL = "email";
    public static final String COL_DISPLAY_NAME = "display_name";
    public static final String COL_PHOTO_URL = "photo_url";
    public static final String COL_FAMILY_NAME = "family_name";
    public static final String COL_GIVEN_NAME = "given_name";
    public static final String COL_ID_TOKEN = "id_token";
    public static final String COL_SERVER_AUTH_CODE = "server_auth_code";
    public static final String COL_ACTIVE = "active";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    public static final String[] COLUMNS = new String[]{_ID, COL_USER_ID, COL_EMAIL, COL_DISPLAY_NAME, COL_PHOTO_URL, COL_FAMILY_NAME, COL_GIVEN_NAME, COL_ID_TOKEN, COL_SERVER_AUTH_CODE, COL_ACTIVE};
    /**
     * Types pair with COLUMNS by index, so the primary-key declaration falls on user_id, the
     * second column, and _id is declared plain TEXT.
     */
    public static final String[] TYPES = new String[]{Type.TEXT.name(), Type.INTEGER.namePrimaryKey(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name(), Type.TEXT.name(), Type.BOOLEAN.name()};

    public static final GoogleAccountsTable INSTANCE = new GoogleAccountsTable();

    public GoogleAccountsTable() {
        super(TABLE_NAME);
    }

    public static GoogleAccountsTable getInstance() {
        return INSTANCE;
    }

    @Override
    public String transform(String dbName) {
        // Reads the static arrays directly rather than through the overridable getters.
        return createTableSql(dbName, COLUMNS, TYPES);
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
