/*
 * Builds all changes into one list of content-provider operations, applies them with a single
 * applyBatch call and then notifies observers of the three tables. Each cycle row is deleted and
 * reinserted. When daily progress arrives, the old progress rows are cleared, and so are attempts
 * with non-negative ids or notattempted status, before the new ones are inserted. Attempts with
 * negative ids and another status survive. While building each day, the task queries the database
 * as it stands before the batch, carrying over future_pending days and dropping incoming
 * notattempted attempts for days that still hold such surviving rows.
 */
package app.ixdatix.sync.task;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import app.common.CursorUtils;
import app.common.ProfileSession;
import app.data.dao.IxdaTixDao;
import app.db.tables.IxdaTixAttemptTable;
import app.db.tables.IxdaTixCycleTable;
import app.db.tables.IxdaTixDailyProgressTable;

import com.dalsanor.Application;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixDailyProgressDto;

import java.util.ArrayList;

/**
 * Stores the given IxdaTix cycles, their daily progress and attempts into DB.
 */

public class SyncCycleTask extends AsyncTask<IxdaTixCycleDto, Void, Void> {

    public static final String TAG = SyncCycleTask.class.getName();

    /**
     * Offset for temporary attempt ids. It starts at -1 and is decremented for each attempt
     * without an id. getMinId is read before any insert of this batch is applied, so it returns
     * the same value throughout the run; the counter is what keeps the ids distinct.
     */
    public int tempIdCounter = -1;
    /**
     * When true, the first operation deletes every cycle row of the signed-in user, ahead of the
     * per-cycle deletes and inserts.
     */
    public final boolean clearFirst;

    public SyncCycleTask(boolean clearFirst) {
        this.clearFirst = clearFirst;
    }

    public SyncCycleTask() {
        this.clearFirst = false;
    }

    @Override
    public Void doInBackground(IxdaTixCycleDto... params) {

        // Without a profile there is no user id to tag cycle rows with, so nothing is written and
        // no observers are notified.
        if (ProfileSession.getInstance().getProfile() == null) {
            return null;
        }

        if (params == null || params.length == 0) {
            return null;
        }

        long userId = ProfileSession.getInstance().getProfile().getEntityNo();

        ContentResolver contentResolver = Application.getAppContext().getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        if (clearFirst) {
            ops.add(ContentProviderOperation.newDelete(IxdaTixCycleTable.contentUri)
                    .withSelection("user_id=?", new String[]{String.valueOf(userId)})
                    .build());
        }

        for (IxdaTixCycleDto cycleDto : params) {

            // Delete-then-insert replaces any stored row with this cycle id. For a new cycle the
            // delete matches nothing.
            ops.add(ContentProviderOperation.newDelete(IxdaTixCycleTable.contentUri)
                    .withSelection("_id=?",
                            new String[]{String.valueOf(cycleDto.getSleepCycleId())})
                    .build());

            ops.add(buildCycleInsert(cycleDto, userId));

            // A null or empty progress list keeps the cycle's stored days and attempts as they
            // are. The delete below spares exactly the rows that hasPendingAttempts later looks
            // for: a negative id together with a status other than notattempted.
            if (cycleDto.getProgressPerDay() != null && cycleDto.getProgressPerDay().size() > 0) {
                // Remove current progress info if new one is passed
                ops.add(ContentProviderOperation.newDelete(IxdaTixDailyProgressTable.contentUri)
                        .withSelection("cycle_id=?",
                                new String[]{String.valueOf(cycleDto.getSleepCycleId())})
                        .build());

                // Remove attempts with _id >= 0 or NOT_ATTEMPTED status;
                // attempts with _id < 0 and another status are kept
                ops.add(ContentProviderOperation.newDelete(IxdaTixAttemptTable.contentUri)
                        .withSelection("cycle_id=? and (_id>=0 OR status=?)",
                                new String[]{String.valueOf(cycleDto.getSleepCycleId()),
                                        DpmStatus.notattempted.name()})
                        .build());
            }

            // An empty list passes this check, but the loop below then adds nothing.
            if (cycleDto.getProgressPerDay() == null) {
                continue;
            }

            for (IxdaTixDailyProgressDto progress : cycleDto.getProgressPerDay()) {
                // Progress rows get a string id made from the cycle id and day number, so cycle
                // 42, day 3 becomes "42_3", giving one row per cycle and day.
                String progressId = cycleDto.getSleepCycleId() + "_" + progress.getDayNumber();

                // Set DpmStatus.future_pending to this day if an attempt exists in DB with this status
                boolean futurePending = hasFuturePending(contentResolver,
                        cycleDto.getSleepCycleId(), progress.getDayNumber());
                // The query sees rows as they are before this batch runs, including attempts the
                // batch will delete.
                if (futurePending) {
                    // The DTO passed in is changed in place, so the caller's object also carries
                    // the overridden status.
                    progress.setStatus(DpmStatus.future_pending);
                }

                ops.add(buildDayInsert(progress, progressId, cycleDto.getSleepCycleId()));

                if (progress.getSleepAttempts() != null) {
                    for (IxdaTixAttemptDto dto : progress.getSleepAttempts()) {

                        // Skip NOT_ATTEMPTED attempts for days that already have
                        // locally stored attempts with _id < 0
                        if (dto.getStatus() == DpmStatus.notattempted
                                && hasPendingAttempts(contentResolver,
                                cycleDto.getSleepCycleId(), progress.getDayNumber())) {

                            // This check runs one extra query for each incoming notattempted
                            // attempt. Attempts with any other status are always inserted.
                            continue;
                        }

                        // The attempt takes its day from the enclosing progress, so its row's
                        // day_number matches the progress row. This also modifies the caller's
                        // DTO.
                        dto.setDayNumber(progress.getDayNumber());
                        ops.add(buildAttemptInsert(dto, cycleDto.getSleepCycleId()));
                    }
                }
            }
        }
        try {
            // The authority must name the provider behind the three table URIs. applyBatch applies
            // the operations in list order, so each delete precedes the inserts it makes room for.
            contentResolver.applyBatch("com.dalsanor.vitalitytoday", ops);
            // Notify observers
            contentResolver.notifyChange(IxdaTixCycleTable.contentUri, null);
            contentResolver.notifyChange(IxdaTixDailyProgressTable.contentUri, null);
            contentResolver.notifyChange(IxdaTixAttemptTable.contentUri, null);
        } catch (RemoteException e) {
            // Failures are logged: observers are not notified and the task ends normally.
            Log.e(TAG, "Failed to store IxdaTix cycles", e);
        } catch (OperationApplicationException e) {
            Log.e(TAG, "Failed to store IxdaTix cycles", e);
        }

        return null;
    }

    /**
     * True when the day has at least one attempt with a negative id and a status other than
     * notattempted. A null cursor, or one where moveToFirst finds no row, counts as none. The
     * cursor is closed in finally even if moveToFirst throws.
     */
    public final boolean hasPendingAttempts(ContentResolver contentResolver, long cycleId, int dayNumber) {
        Cursor cursor = contentResolver.query(IxdaTixAttemptTable.contentUri,
                null, "cycle_id=? and day_number=? and _id<0 and status!=?",
                new String[]{String.valueOf(cycleId), String.valueOf(dayNumber),
                        DpmStatus.notattempted.name()}, null);
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Same pattern as hasPendingAttempts, but it matches any attempt of the day with
     * future_pending status, whatever its id.
     */
    public final boolean hasFuturePending(ContentResolver contentResolver, long cycleId, int dayNumber) {
        Cursor cursor = contentResolver.query(IxdaTixAttemptTable.contentUri,
                null, "cycle_id=? and day_number=? and status=?",
                new String[]{String.valueOf(cycleId), String.valueOf(dayNumber),
                        DpmStatus.future_pending.name()}, null);
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * The start and end dates are dereferenced, so both must be non-null. They are stored as epoch
     * milliseconds.
     */
    public final ContentProviderOperation buildCycleInsert(IxdaTixCycleDto dto, long userId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(IxdaTixCycleTable.contentUri);
        builder.withValue("_id", dto.getSleepCycleId())
                .withValue("accumulated_points", dto.getAccumulatedPoints())
                .withValue("target", dto.getTarget())
                .withValue("start_date", dto.getStartDate().getTime())
                .withValue("end_date", dto.getEndDate().getTime())
                .withValue("status", dto.getStatusString())
                .withValue("successful_day_count", dto.getSuccessfulDaysCount())
                .withValue("total_day_count", dto.getTotalDaysCount())
                .withValue("previous_program_years", dto.isPreviousYears())
                .withValue("overpast", dto.isOverpast())
                .withValue("current_day_number", dto.getCurrentDayNumber())
                .withValue("passed_nights_count", dto.getPassedNightsCount())
                .withValue("user_id", userId);

        return builder.build();
    }

    /**
     * progress.getDate() must be non-null. The status written here already includes any
     * future_pending override applied in doInBackground.
     */
    public final ContentProviderOperation buildDayInsert(IxdaTixDailyProgressDto progress, String progressId, long cycleId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(IxdaTixDailyProgressTable.contentUri);
        builder.withValue("_id", progressId)
                .withValue("day_number", progress.getDayNumber())
                .withValue("attempt_date", progress.getDate().getTime())
                .withValue("status", progress.getStatusString())
                .withValue("cycle_id", cycleId);
        return builder.build();
    }

    public final ContentProviderOperation buildAttemptInsert(IxdaTixAttemptDto attempt, long cycleId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(IxdaTixAttemptTable.contentUri);

        // Only -1 marks an attempt without an id. Any other value, including other negatives, is
        // stored as given.
        if (attempt.getId() != -1L) {
            builder.withValue("_id", attempt.getId());
        } else {
            // Temporary negative id below the smallest id stored so far
            builder.withValue("_id",
                    IxdaTixDao.getInstance().getMinId(Application.getAppContext()) + tempIdCounter);

            // For example, if getMinId returns -5, the first id-less attempt gets -6 and the
            // counter moves to -2, so the next one gets -7.
            tempIdCounter--;
        }

        // The optional times are written only when present; missing ones are simply left out of
        // the insert.
        builder.withValue("steps_taken", attempt.getStepsTaken());
        if (attempt.getAttemptDate() != null) {
            builder.withValue("attempt_date", attempt.getAttemptDate().getTime());
        }
        if (attempt.getStartTime() != null) {
            builder.withValue("start_time", attempt.getStartTime().getTime());
        }
        if (attempt.getEndTime() != null) {
            builder.withValue("end_time", attempt.getEndTime().getTime());
        }
        builder.withValue("status", attempt.getStatusString())
                .withValue("day_number", attempt.getDayNumber())
                .withValue("cycle_id", cycleId);
        return builder.build();
    }
}
