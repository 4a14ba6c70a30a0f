/*
 * Stores and queries health readings, such as daily steps, per Google account in the daily steps
 * table through the ContentResolver. Readings are written one insert per item with their times as
 * epoch milliseconds and optional metadata columns filled only when present. The queries return
 * the readings for an account, the start time at the edge of the synchronized range for a data
 * type, and remove readings older than a cutoff.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.cursor.mapper.CursorMapper;
import app.common.CursorUtils;
import app.db.tables.DailyStepsTable;
import app.sync.model.StringPair;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.Date;
import java.util.List;

public class HealthReadingStore {

    public static volatile HealthReadingStore instance;

    public static HealthReadingStore getInstance() {
        if (instance == null) {
            synchronized (SpinInfoDao.class) {
                if (instance == null) {
                    instance = new HealthReadingStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when the account has no readings or the query gives no
     * cursor.
     */
    public List<HealthDataReadingDto> getReadingsByAccount(Context context, String accountId) {
        ContentResolver cr = context.getContentResolver();
        String selection = "google_account_id=?";
        String[] args = new String[]{accountId};

        Cursor cursor = cr.query(DailyStepsTable.CONTENT_URI, null,
                selection,
                args, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {

                // The cursor is already on the first row when handed to the mapper.
                return CursorMapper.getInstance().mapHealthDataReadingList(cursor);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Each reading is a separate provider insert, so a failure partway leaves the earlier readings
     * written; _id is the partner's reading id.
     */
    public void saveReadings(Context context, List<HealthDataReadingDto> readings, String accountId, boolean isSynchronized) {
        ContentResolver cr = context.getContentResolver();
        for (HealthDataReadingDto value : readings) {
            ContentValues values = new ContentValues();
            values.put("_id", value.getPartnerReadingId());
            values.put("duration", value.getDuration());
            values.put("active_duration", value.getActiveDuration());
            // Metadata lookups that return null leave that column out of the row instead of
            // writing null.
            StringPair packagePair = value.getMetaDataByName("appPackageName");
            if (packagePair != null) {
                values.put("app_package_name", packagePair.getSecond());
            }
            StringPair stream = value.getMetaDataByName("streamId");
            if (stream != null) {
                values.put("stream_id", stream.getSecond());
            }
            if (value.getMetaDataByName("activityType") != null) {
                values.put("activity_type", value.getMetaDataByName("activityType").getSecond());
            }
            if (value.getMetaDataByName("streamName") != null) {
                values.put("stream_name", value.getMetaDataByName("streamName").getSecond());
            }

            values.put("column_health_data_type", value.getHealthDataType().name());
            // The reading's data type computes the value stored in generic_value from the reading
            // itself.
            values.put("generic_value", value.getHealthDataType().getReadingValue(value));

            values.put("partner_system_source", value.getPartnerSystemSource());
            values.put("data_category", value.getDataCategory());
            values.put("description", value.getDescription());
            // Times are stored as epoch milliseconds; a null start or end time throws
            // NullPointerException.
            values.put("end_time", value.getEndTime().getTime());
            values.put("start_time", value.getStartTime().getTime());
            values.put("google_account_id", accountId);
            values.put("integrity", value.getIntegrity());
            values.put("manufacturer", value.getManufacturer());
            values.put("model", value.getModel());
            values.put("reading_type", value.getReadingType());
            values.put("notes", value.getNotes());
            if (value.getWorkout() != null && value.getWorkout().getTotalSteps() != null) {
                values.put("total_steps", value.getWorkout().getTotalSteps());
            }
            values.put("synchronized", isSynchronized);

            cr.insert(DailyStepsTable.CONTENT_URI, values);
        }
    }

    /**
     * Both branches filter on synchronized=1; the flag only picks the end. true sorts DESC and
     * takes the first row, giving the latest start time, while false appends ASC LIMIT 1, giving
     * the earliest. For synchronized start times 100, 200 and 300, true returns 300 and false 100.
     * Null means no matching row.
     */
    public Date getLastStartTime(Context context, String accountId, HealthDataType healthDataType, boolean isSynchronized) {
        ContentResolver cr = context.getContentResolver();
        String selection = "google_account_id=? and " +
                "synchronized=1 and " +
                "column_health_data_type=?";
        String[] args = new String[]{accountId, healthDataType.name()};

        String sort = "start_time";
        if (isSynchronized)
            sort += " DESC";
        else
            sort += " ASC LIMIT 1";
        Cursor cursor = cr.query(DailyStepsTable.CONTENT_URI, new String[]{"start_time"},
                selection,
                args, sort);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new Date(CursorUtils.getLong(cursor, "start_time"));
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Deletes the account's readings that started strictly before time, in epoch milliseconds:
     * with time 1000, a reading at 999 is removed and one at 1000 is kept.
     */
    public void deleteReadingsBefore(Context context, String id, long time) {
        int deletedFlag = context.getContentResolver().delete(DailyStepsTable.CONTENT_URI,
                "google_account_id=? and " +
                        "start_time<?", new String[]{id, String.valueOf(time)});
        String deleteMessage = "deleted health readings count = " + deletedFlag;
    }
}
