/*
 * Persists rewards linked to spins in the reward table and maps rows back through CursorMapper.
 * Inserts are tagged with the entity number of the profile in ProfileSession. Lookups by spin id
 * and by status add that user filter; deletions by spin id or by row id do not. Dates are stored
 * as epoch milliseconds, and the card colour is normalised before each insert.
 */
package app.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.common.CursorUtils;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.RewardTable;

import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;

import java.util.ArrayList;
import java.util.List;

public class RewardDao {
	public static volatile RewardDao instance;

    public static RewardDao getInstance() {
        if (instance == null) {
            synchronized (RewardDao.class) {
                if (instance == null) instance = new RewardDao();
            }
        }
        return instance;
    }

    public void deleteBySpinId(Context context, long spinId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(RewardTable.contentUri, "spin_id=?", new String[] { String.valueOf(spinId) });
	}

	/**
	 * Calls getProfile() without a null check, so a profile must be in the session. Returns the
	 * first matching reward, or null when none matches.
	 */
	public RewardDto getBySpinId(Context context, long spinId) {
		RewardDto dto = null;
		long userId = ProfileSession.getInstance().getProfile().getEntityNo();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(RewardTable.contentUri, RewardTable.getInstance().getColumns(),
				"spin_id=? and user_id=?",
				new String[] { String.valueOf(spinId), String.valueOf(userId) }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				dto = CursorMapper.getInstance().mapReward(cursor);
			}
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
		return dto;
	}

	public void insertReward(Context context, RewardDto dto) {
        // Same precondition as getBySpinId: the session must hold a profile.
        long userId = ProfileSession.getInstance().getProfile().getEntityNo();
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("user_id", userId);
		values.put("_id", dto.getId());
		values.put("actualBalance", dto.getActualBalance());
		values.put("amount", dto.getAmount());
		if (dto.getAwardedDate() != null) {
			values.put("awarded_date", dto.getAwardedDate().getTime());
		}

		values.put("blocked", dto.isBlocked());
        // A missing colour defaults to "4e5255", and a '#' is prepended when absent; for example,
        // "4e5255" becomes "#4e5255", while "#ff0000" stays as it is. These changes are written
        // back into the DTO itself.
        if(dto.getCardColor()==null){
            dto.setCardColor("4e5255");
        }
        if(dto.getCardColor().charAt(0)!='#'){
            dto.setCardColor("#"+dto.getCardColor());
        }
        values.put("card_color", dto.getCardColor());

		values.put("currency", dto.getCurrency());
        // html_text is stored only when rewardedFor is present.
        if(dto.getRewardedFor()!=null) {
            values.put("html_text", dto.getRewardedFor().getHtmlText());
        }
		values.put("image_url", dto.getImageUrl());
		values.put("info", dto.getInfo());
		values.put("label", dto.getLabel());
		values.put("label_color", dto.getLabelColor());
		values.put("provider", dto.getProviderString());
		values.put("redeemed", dto.isRedeemed());
		if (dto.getRedemptionDate() != null) {
			values.put("redemption_date", dto.getRedemptionDate().getTime());
		}
		values.put("redemption_url", dto.getRedemptionUrl());
		if (dto.getRewardedDate() != null) {
			values.put("rewarded_date", dto.getRewardedDate().getTime());
		}
		values.put("spin_id", dto.getSpinId());
		values.put("status", dto.getStatusString());
		values.put("terms_and_conditions", dto.getTermsAndConditions());
		values.put("title", dto.getTitle());

		cr.insert(RewardTable.contentUri, values);
	}

	/**
	 * Returns an empty list, never null, when there is no profile or no row matches.
	 */
	public List<RewardDto> getRewardsByStatus(Context context, SpinInfoDto.Status status) {
		ContentResolver cr = context.getContentResolver();
		ProfileDto dbProfile = ProfileSession.getInstance().getProfile();
        List<RewardDto> rewards = new ArrayList<>();

		if (dbProfile != null) {
			long userId = ProfileSession.getInstance().getProfile().getEntityNo();

			Cursor cursor = cr.query(RewardTable.contentUri, RewardTable.getInstance().getColumns(),
					"status=? and user_id=?",
					new String[] { status.name(), String.valueOf(userId) }, null);

			try {
				// A fresh cursor sits before the first row, so the moveToNext loop visits every
				// row, including the first.
				while (cursor != null && cursor.moveToNext()) {
					RewardDto reward = CursorMapper.getInstance().mapReward(cursor);
					rewards.add(reward);
				}
			} finally {
				CursorUtils.closeQuietly(cursor);
			}

		}
		return rewards;
	}


	/**
	 * Deletes through the id-appended URI, with no user filter.
	 */
	public void deleteById(Context context, long id) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(RewardTable.contentUri, String.valueOf(id));
		cr.delete(uri, null, null);
	}

}
