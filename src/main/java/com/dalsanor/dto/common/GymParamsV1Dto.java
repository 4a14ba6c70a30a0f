package com.dalsanor.dto.common;

import java.io.Serializable;

/**
 * Gym check-in params - v1
 *
 */
public class GymParamsV1Dto implements Serializable {
	/**
	 * Not read by the V2 conversion, which takes the gym radius from defaultRadius instead.
	 */
	public static final float DEFAULT_RADIUS = 300;
	/**
	 * 30 * 60 = 1800. The duration field is not initialised from this, so a fresh instance holds
	 * 0.
	 */
	public static final int DEFAULT_WORKOUT_DURATION = 30 * 60;
	/**
	 * These four constants have no matching instance field. GymParamsV2Dto copies them in as fixed
	 * values when converting from V1.
	 */
	public static final int STOP_NUMBER_OF_LOCATION = 3;
	public static final int STOP_AT_DISTANCE = 300;
	public static final int TARGET_ACCURACY = 100;
	/**
	 * Also the fallback that GymParamsV2Dto.getMaxLocationListenerDurationThreshold uses for
	 * negative or overflowing values.
	 */
	public static final int MAX_LOCATION_LISTENING_DURATION = 30; // seconds
	/**
	 * Frequency of location update check
	 */
	public int checkInterval;

	/**
	 * Radius for checkin
	 */
	public double defaultRadius;

	/**
	 * Duration of workout
	 */
	public int duration;

	/**
	 * Informational text description
	 */
	public String infoMessage;

	/**
	 * We get location updates until its accuracy become less then we want
	 */
	public double minAccuracyRequired;

	/**
	 * Text description why we suspended checkin; shown when we are not close enough
	 */
	public String moveCloserMessage;
	/**
	 * If distance between new gym center and older one less then presence threshold - they are the same gyms
	 */
	public double presenceThreshold;

	/**
	 * Radius for searching gyms
	 */
	public double searchRadius;

	public int getCheckInterval() {
		return checkInterval;
	}

	public double getDefaultRadius() {
		return defaultRadius;
	}

	public int getDuration() {
		return duration;
	}

	public String getInfoMessage() {
		return infoMessage;
	}

	/**
	 * Becomes maxAccuracyRadius in GymParamsV2Dto. The name changes but the value is carried over
	 * unchanged.
	 */
	public double getMinAccuracyRequired() {
		return minAccuracyRequired;
	}

	public String getMoveCloserMessage() {
		return moveCloserMessage;
	}

	public double getPresenceThreshold() {
		return presenceThreshold;
	}

	public double getSearchRadius() {
		return searchRadius;
	}

	public void setCheckInterval(int checkInterval) {
		this.checkInterval = checkInterval;
	}

	public void setDefaultRadius(double defaultRadius) {
		this.defaultRadius = defaultRadius;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setInfoMessage(String infoMessage) {
		this.infoMessage = infoMessage;
	}

	public void setMinAccuracyRequired(double minAccuracyRequired) {
		this.minAccuracyRequired = minAccuracyRequired;
	}

	public void setMoveCloserMessage(String moveCloserMessage) {
		this.moveCloserMessage = moveCloserMessage;
	}

	public void setPresenceThreshold(double presenceThreshold) {
		this.presenceThreshold = presenceThreshold;
	}

	public void setSearchRadius(double searchRadius) {
		this.searchRadius = searchRadius;
	}

}
