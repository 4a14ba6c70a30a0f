/*
 * Inserts and deletes rows in the spin table. Each insert is stamped with the entity number of the
 * profile held in ProfileSession.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.common.ProfileSession;
import app.db.tables.RewardTable;
import app.db.tables.SpinTable;

import com.dalsanor.dto.vitalitywheel.SpinInfoDto;

public class SpinInfoDao {

	public static volatile SpinInfoDao instance;

    public static SpinInfoDao getInstance() {
        if (instance == null) {
            synchronized (SpinInfoDao.class) {
                if (instance == null) instance = new SpinInfoDao();
            }
        }
        return instance;
    }

    public void deleteById(Context context, long id) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(SpinTable.contentUri, String.valueOf(id));
		cr.delete(uri, null, null);
	}

	/**
	 * Needs a profile in the session, since getProfile() is used without a null check.
	 */
	public void insertSpin(Context context, SpinInfoDto dto) {
        long userId = ProfileSession.getInstance().getProfile().getEntityNo();
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("_id", dto.getId());

		// A missing date is stored as 0L rather than left out, so readers see 0 for any absent
		// date.
		values.put("awardedDate", dto.getAwardedDate() != null ? dto.getAwardedDate().getTime() : 0L);
		values.put("confirmedDate", dto.getConfirmedDate() != null ? dto.getConfirmedDate().getTime() : 0L);
		values.put("expirationDate", dto.getExpirationDate() != null ? dto.getExpirationDate().getTime() : 0L);
		values.put("rewardedDate", dto.getRewardedDate() != null ? dto.getRewardedDate().getTime() : 0L);

		values.put("expiresInDays", dto.getExpiresInDays());
		values.put("rewardId", dto.getRewardId());
		values.put("status", dto.getStatusString());
		// The goalId column is filled from the DTO's source id.
		values.put("goalId", dto.getSourceId());

		// Puts user_id again; ContentValues keeps the latest value, which is the same session
		// entity number.
		values.put("user_id", ProfileSession.getInstance().getProfile().getEntityNo());

		cr.insert(SpinTable.contentUri, values);
	}
}
