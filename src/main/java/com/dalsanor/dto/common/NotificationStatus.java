/*
 * Lists notification read states, each tied to a background and an icon drawable; safeValueOf
 * turns a string code into a state without throwing.
 */
package com.dalsanor.dto.common;

import com.dalsanor.vitalitytoday.R;

public enum NotificationStatus {
	UNREAD(R.drawable.notification_background_is_unread_selector, R.drawable.notification_icon_is_unread_selector),
	READ(R.drawable.notification_background_is_read_selector, R.drawable.notification_icon_is_read_selector),
	UNKNOWN(R.drawable.notification_background_is_unread_selector, R.drawable.notification_icon_is_unread_selector),
	/**
	 * DELETED uses the no-argument constructor, so both resource ids are -1; callers need to check
	 * for that before drawing with them.
	 */
	DELETED;

	/**
	 * Any code that is not an exact, case-sensitive constant name, null included, falls back to
	 * UNKNOWN, which uses the UNREAD drawables.
	 */
	public static NotificationStatus safeValueOf(String code) {
		try {
			return NotificationStatus.valueOf(code);
		} catch (Exception e) {
			return UNKNOWN;
		}
	}

	public final int mBackgroundResourceId;
	public final int mIconResourceId;

	NotificationStatus(int backgroundResourceId, int iconResourceId) {
		mBackgroundResourceId = backgroundResourceId;
		mIconResourceId = iconResourceId;
	}

	NotificationStatus() {
		mBackgroundResourceId = -1;
		mIconResourceId = -1;
	}

	public int getBackgroundResourceId() {
		return mBackgroundResourceId;
	}

	public int getIconResourceId() {
		return mIconResourceId;
	}
}
