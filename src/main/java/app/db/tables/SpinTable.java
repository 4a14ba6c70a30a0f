/*
 * Declares the spins table and builds a raw SELECT that joins each spin of the current profile to
 * its reward row. buildSpinsRewardsQuery takes its column list from getRewardsProjection, which
 * reads RewardTable.columns. It filters by the profile's entity number from ProfileSession and by
 * the given goal id. The session is read when the query is built, so a profile must be set by
 * then.
 */
package app.db.tables;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.common.ProfileSession;

import com.dalsanor.db.Type;

public class SpinTable extends Table {
    public static final String TABLE_NAME = "spins";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    public static final Uri CONTENT_URI = contentUri;

    /**
     * A second URI path, spins_rewards, under BASE_URI alongside the plain spins path.
     */
    public static final Uri spinsRewardsUri = Uri.withAppendedPath(BASE_URI, "spins_rewards");
    public static final Uri SPINS_REWARDS_URI = spinsRewardsUri;

    public static final String[] columns = new String[]{
            "_id",
            "goalId",
            "awardedDate",
            "rewardedDate",
            "expirationDate",
            "confirmedDate",
            "rewardId",
            "expiresInDays",
            "status",
            "user_id"
    };

    public static final String[] columnTypes = new String[]{
            Type.INTEGER.namePrimaryKey(), //_id
            Type.INTEGER.name(), //goalId
            Type.INTEGER.name(), //awardedDate
            Type.INTEGER.name(), //rewardedDate
            Type.INTEGER.name(),  //expirationDate
            Type.INTEGER.name(), //confirmedDate
            Type.INTEGER.name(), //rewardId
            Type.INTEGER.name(), //expiresInDays
            Type.TEXT.name(), //status
            Type.INTEGER.name() // user id
    };

    public static final SpinTable ourInstance = new SpinTable();

    public SpinTable() {
        super(TABLE_NAME);
    }

    public static SpinTable getInstance() {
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

    /**
     * Build query for spins rewards of the current profile
     *
     * @param goalId - goal id the spins are filtered by
     * @return Spins rewards query
     */
    public String buildSpinsRewardsQuery(String goalId) {
        // appendColumns writes the projection entries into the builder separated by commas.
        StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        SQLiteQueryBuilder.appendColumns(qb, getRewardsProjection());
        // The left join keeps spins that have no reward yet, and their reward columns come back
        // NULL. The profile's entity number goes in through String.valueOf, with no quotes.
        qb.append(" FROM ").append(TABLE_NAME)
                .append(" left join ")
                .append("rewards")
                .append(" on (").append(qualifyColumn("_id"))
                .append("=").append(RewardTable.getInstance().qualifyColumn("spin_id"))
                .append(")")
                .append(" WHERE ").append(SpinTable.getInstance().qualifyColumn("user_id"))
                .append("=").append(String.valueOf(ProfileSession.getInstance().getProfile().getEntityNo()))
                .append(" AND ")
                .append(SpinTable.getInstance().qualifyColumn("goalId"))
                .append("=");
        // goalId is the only caller-supplied text. appendEscapedSQLString wraps it in single
        // quotes and doubles any quote inside, so 7 gives goalId='7' and O'x gives 'O''x'.
        DatabaseUtils.appendEscapedSQLString(qb, goalId);
        return qb.toString();
    }

    public final String[] getRewardsProjection() {
        // With RewardTable's 22 columns the array has 23 slots, and slot 0 takes every spins
        // column through spins.*.
        final String[] rewards = RewardTable.columns;
        String[] projection = new String[rewards.length + 1];
        int index = 0;
        StringBuilder sb = new StringBuilder();
        projection[index++] = TABLE_NAME + ".*";
        // the last three reward columns are left out of the projection
        for (int i = 0; i < rewards.length - 3; i++) {
            // The loop runs for i from 0 to 18, filling slots 1 to 19 with rewards.spin_id through
            // rewards.html_text. The skipped status, _id and user_id share their names with spins
            // columns that spins.* already returns.
            sb.append(RewardTable.TABLE_NAME)
                    .append(".")
                    .append(rewards[i]);

            projection[index++] = sb.toString();
            // A fresh builder per column keeps each entry from carrying the previous column's
            // name.
            sb = new StringBuilder();
        }
        return projection;
    }
}
