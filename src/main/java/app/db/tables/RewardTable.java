/*
 * Declares the rewards table: 22 parallel column names and SQL types, a shared instance, a content
 * URI, and a cascading foreign key from user_id to users. SpinTable reads columns directly to
 * build its joined projection, and it joins on spin_id. The order of this array therefore matters
 * outside this class too.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class RewardTable extends Table {
    public static final String TABLE_NAME = "rewards";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);

    /**
     * spin_id comes first as the key, and status, _id and user_id are the last three entries.
     * SpinTable's projection skips the last three entries, so anything appended or moved into
     * those final positions changes what that projection returns.
     */
    public static final String[] columns = new String[]{
            "spin_id",
            "title",
            "label",
            "label_color",
            "card_color",
            "actualBalance",
            "info",
            "amount",
            "currency",
            "image_url",
            "redeemed",
            "redemption_url",
            "redemption_date",
            "awarded_date",
            "rewarded_date",
            "provider",
            "terms_and_conditions",
            "blocked",
            "html_text",
            "status",
            "_id",
            "user_id"
    };

    /**
     * The primary key is spin_id, not _id, so at most one reward row exists per spin id. _id is an
     * ordinary INTEGER here, and actualBalance is the only REAL column.
     */
    public static final String[] columnTypes = new String[]{
            Type.INTEGER.namePrimaryKey(), //spin_id
            Type.TEXT.name(), //title
            Type.TEXT.name(), //label
            Type.TEXT.name(), //label_color
            Type.TEXT.name(),  //card_color
            Type.REAL.name(), //actualBalance
            Type.TEXT.name(), //info
            Type.INTEGER.name(), //amount
            Type.TEXT.name(), //currency
            Type.TEXT.name(), //image_url
            Type.BOOLEAN.name(), //redeemed
            Type.TEXT.name(), //redemption_url
            Type.INTEGER.name(), //redemption_date
            Type.INTEGER.name(),  //awarded_date
            Type.INTEGER.name(), //rewarded_date
            Type.TEXT.name(), //provider
            Type.TEXT.name(), //terms_and_conditions
            Type.BOOLEAN.name(), //blocked
            Type.TEXT.name(), //html_text
            Type.TEXT.name(),  //status
            Type.INTEGER.name(), //_id
            Type.INTEGER.name() //user_id
    };

    public static final RewardTable ourInstance = new RewardTable();

    public RewardTable() {
        super(TABLE_NAME);
    }

    public static RewardTable getInstance() {
        return ourInstance;
    }

    @Override
    public String transform(String dbName) {
        return createTableSql(dbName, columns, columnTypes);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    @Override
    public String getForeignKeys() {
        // Deleting a users row cascades to the rewards rows that hold that user_id.
        StringBuilder foreignKeysBuilder = new StringBuilder();
        foreignKeysBuilder
                .append(foreignKey("user_id", "users"))
                .append("ON DELETE CASCADE");
        return foreignKeysBuilder.toString();
    }
}
