/*
 * Holds health-data sync settings as plain mutable fields with matching getters and setters, and
 * is Serializable so it can be passed as a Java-serialized object. Nothing checks the values: the
 * numbers start at zero and both lists at null until set.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;
import java.util.List;

public class HealthDataSettingsDto implements Serializable {
	/**
	 * Both sync limits are long, unlike the day counts, so millisecond values beyond the int range
	 * still fit.
	 */
	public long syncLimitForegroundMs;
	public long syncLimitBackgroundMs;
	public int subsequentSyncDays;
	public int initialSyncDays;
	/**
	 * The list getters and setters hand over the same list instance, so a change made through
	 * either side shows up here.
	 */
	public List<String> googleFitWhitelist;
	public List<String> googleFitBlacklist;

	public List<String> getGoogleFitBlacklist() {
		return googleFitBlacklist;
	}

	public List<String> getGoogleFitWhitelist() {
		return googleFitWhitelist;
	}

	public int getInitialSyncDays() {
		return initialSyncDays;
	}

	public int getSubsequentSyncDays() {
		return subsequentSyncDays;
	}

	public long getSyncLimitBackgroundMs() {
		return syncLimitBackgroundMs;
	}

	public long getSyncLimitForegroundMs() {
		return syncLimitForegroundMs;
	}

	public void setGoogleFitBlacklist(List<String> googleFitBlacklist) {
		this.googleFitBlacklist = googleFitBlacklist;
	}

	public void setGoogleFitWhitelist(List<String> googleFitWhitelist) {
		this.googleFitWhitelist = googleFitWhitelist;
	}

	public void setInitialSyncDays(int initialSyncDays) {
		this.initialSyncDays = initialSyncDays;
	}

	public void setSubsequentSyncDays(int subsequentSyncDays) {
		this.subsequentSyncDays = subsequentSyncDays;
	}

	public void setSyncLimitBackgroundMs(long syncLimitBackgroundMs) {
		this.syncLimitBackgroundMs = syncLimitBackgroundMs;
	}

	public void setSyncLimitForegroundMs(long syncLimitForegroundMs) {
		this.syncLimitForegroundMs = syncLimitForegroundMs;
	}
}
