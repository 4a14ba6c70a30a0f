/*
 * Lists a member's participation role, linking each one to a title string and a view id.
 */
package com.dalsanor.dto.common;

import android.content.Context;

import com.dalsanor.vitalitytoday.R;

public enum ParticipationStatus {
	Principal(R.string.myself, R.id.myself),
	Child(R.string.child, R.id.child),
	Spouse(R.string.spouse, R.id.spouse);

	/**
	 * Unlike the cell id this is not final: setTitleStringId changes the title for that constant
	 * across the whole process, since enum constants are shared.
	 */
	public int mStringResourceId;
	public final int mCellId;

	ParticipationStatus(int stringResourceId, int cellId) {
		this.mStringResourceId = stringResourceId;
		this.mCellId = cellId;
	}

	public int getCellId() {
		return mCellId;
	}

	public String getTitle(Context ctx) {
		return ctx.getString(mStringResourceId);
	}

	public void setTitleStringId(int stringId) {
		this.mStringResourceId = stringId;
	}
}
