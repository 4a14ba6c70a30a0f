/*
 * Holds the single, fixed list of table definitions that EncryptedDbHelper walks when it creates
 * the schema and when it upgrades it. The list is built once, on the first call to getInstance,
 * from each table class's own singleton, and the same list object is returned on every later call.
 * Its order is the order in which tables are created in onCreate and then checked, migrated or
 * created in onUpgrade.
 */
package app.cursor.mapper;

import app.db.tables.ActiveGoalsEventsTable;
import app.db.tables.ActiveGoalsTable;
import app.db.tables.MelvoZoTable;
import app.db.tables.BenefitsTable;
import app.db.tables.CardsTable;
import app.db.tables.DailyStepsTable;
import app.db.tables.EligibilityTable;
import app.db.tables.GoogleAccountsTable;
import app.db.tables.GymSessionLocationsTable;
import app.db.tables.GymSessionsTable;
import app.db.tables.GymTable;
import app.db.tables.MeditationStatusTable;
import app.db.tables.MotionEventTable;
import app.db.tables.NewsFeedTable;
import app.db.tables.NotificationTable;
import app.db.tables.PendingResultTable;
import app.db.tables.RewardTable;
import app.db.tables.IxdaTixAttemptTable;
import app.db.tables.IxdaTixCycleTable;
import app.db.tables.IxdaTixDailyProgressTable;
import app.db.tables.SpinTable;
import app.db.tables.Table;
import app.db.tables.UserSettingsTable;
import app.db.tables.UserTable;
import app.db.tables.UsersGymsTable;

import java.util.ArrayList;
import java.util.List;

public class TableRegistry {
    /**
     * Returned as-is by getTables, so a caller that adds or removes entries changes what later
     * create and upgrade passes see.
     */
    public List<Table> tables = new ArrayList<>();
    public static volatile TableRegistry instance = null;

    /**
     * Used by getInstance; a registry made directly with this constructor is separate from the
     * shared instance.
     */
    public TableRegistry(List<Table> t1) {
        tables = t1;
    }

    /**
     * The whole method is synchronized, so two threads racing on the first call cannot each build
     * a list; the 24 tables are added in the order they will be created and migrated.
     */
    public static synchronized TableRegistry getInstance() {
        if (instance == null) {

            List<Table> tables = new ArrayList<>();
            tables.add(MotionEventTable.getInstance());
            tables.add(IxdaTixAttemptTable.getInstance());
            tables.add(IxdaTixDailyProgressTable.getInstance());
            tables.add(IxdaTixCycleTable.getInstance());
            tables.add(NotificationTable.getInstance());
            tables.add(GymSessionLocationsTable.getInstance());
            tables.add(RewardTable.getInstance());
            tables.add(ActiveGoalsTable.getInstance());
            tables.add(MelvoZoTable.getInstance());
            tables.add(ActiveGoalsEventsTable.getInstance());
            tables.add(SpinTable.getInstance());
            tables.add(MeditationStatusTable.getInstance());
            tables.add(NewsFeedTable.getInstance());
            tables.add(UsersGymsTable.getInstance());
            tables.add(GymSessionsTable.getInstance());
            tables.add(GymTable.getInstance());
            tables.add(EligibilityTable.getInstance());
            tables.add(GoogleAccountsTable.getInstance());
            tables.add(PendingResultTable.getInstance());
            tables.add(UserTable.getInstance());
            tables.add(UserSettingsTable.getInstance());
            tables.add(DailyStepsTable.getInstance());
            tables.add(BenefitsTable.getInstance());
            tables.add(CardsTable.getInstance());
            instance = new TableRegistry(tables);
        }
        return instance;
    }

    public List<Table> getTables() {
        return tables;
    }
}
