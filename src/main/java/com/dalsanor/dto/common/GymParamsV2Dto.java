package com.dalsanor.dto.common;

import java.io.Serializable;

/**
 * Gym check-in params - v2
 *
 */
public class GymParamsV2Dto implements Serializable {
	/**
	 * Instances from the no-argument constructor start with every field at 0 or null. Only the V1
	 * constructor fills in the fixed V1 constants.
	 */
	public int minDuration;
	public int maxDuration;
	public int checkInterval;
	public double maxAccuracyRadius;
	public double targetAccuracy;
	public double gymRadius;
	public double gymSearchRadius;
	public double stopAtDistance;
	public int stopNumberOfLocations;
	public int maxLocationListenerDurationThreshold;
	public double presenceThreshold; // If distance between new gym center and older one less then presence threshold - they are the same gyms
    public String moveCloserMessage; // Text description why we suspended checkin; shown when we are not close enough
    public String infoMessage; // Informational text description

    /**
     * Maps a V1 payload onto the V2 shape. V1 has a single duration, so minDuration and
     * maxDuration come out equal. The stop, target-accuracy and listener values come from V1
     * constants, not from the instance. A null argument throws NullPointerException.
     */
    public GymParamsV2Dto(GymParamsV1Dto  gymParamsV1) {
		this.minDuration = gymParamsV1.getDuration();
		this.maxDuration = gymParamsV1.getDuration();
		this.checkInterval = gymParamsV1.getCheckInterval();
		// V1's minAccuracyRequired carries the same meaning under a different name.
		this.maxAccuracyRadius = gymParamsV1.getMinAccuracyRequired();
		// The int constant widens to double here, so 100 becomes 100.0.
		this.targetAccuracy = GymParamsV1Dto.TARGET_ACCURACY;
		this.gymRadius = gymParamsV1.getDefaultRadius();
		this.gymSearchRadius = gymParamsV1.getSearchRadius();
		this.stopAtDistance = GymParamsV1Dto.STOP_AT_DISTANCE;
		this.stopNumberOfLocations = GymParamsV1Dto.STOP_NUMBER_OF_LOCATION;
		this.maxLocationListenerDurationThreshold = GymParamsV1Dto.MAX_LOCATION_LISTENING_DURATION;
		this.presenceThreshold = gymParamsV1.getPresenceThreshold();
		this.moveCloserMessage = gymParamsV1.getMoveCloserMessage();
		this.infoMessage = gymParamsV1.getInfoMessage();
	}

	/**
	 * Leaves every field at 0 or null. The listener threshold then reads as 0, because 0 passes
	 * the getter's check.
	 */
	public GymParamsV2Dto() {
	}

	/**
	 * Frequency of location update check
	 *
	 * @return check interval
	 */
	public int getCheckInterval() {
		return checkInterval;
	}

	/**
	 * Radius for checkin
	 *
	 * @return gym radius
	 */
	public double getGymRadius() {
		return gymRadius;
	}

	/**
	 * Radius for searching gyms
	 *
	 * @return search radius
	 */
	public double getGymSearchRadius() {
		return gymSearchRadius;
	}

	/**
	 * Informational text description
	 *
	 * @return info message
	 */
	public String getInfoMessage() {
		return infoMessage;
	}

	/**
	 * We get location updates until its accuracy become less then we want
	 *
	 * @return maximum accuracy radius
	 */
	public double getMaxAccuracyRadius() {
		return maxAccuracyRadius;
	}

	/**
	 * Maximum duration of workout
	 *
	 * @return maximum duration
	 */
	public int getMaxDuration() {
		return maxDuration;
	}

	/**
	 * Get threshold for stopping listeners. Falls back to the default when it is negative
	 * or overflows when converted to milliseconds.
	 *
	 * @return threshold in seconds
	 */
	public int getMaxLocationListenerDurationThreshold() {
		// Guards against values whose seconds-to-milliseconds product wraps. 30 passes (30,000).
		// 2,147,484 gives 2,147,484,000, which is above Integer.MAX_VALUE, wraps negative and is
		// replaced by 30.
		if (maxLocationListenerDurationThreshold < 0 || maxLocationListenerDurationThreshold * 1000 < 0) {
			// The fallback is written back into the field, so this getter changes the object and
			// later reads see 30 directly.
			maxLocationListenerDurationThreshold = GymParamsV1Dto.MAX_LOCATION_LISTENING_DURATION;
		}
		return maxLocationListenerDurationThreshold;
	}

	/**
	 * Minimum duration of workout
	 *
	 * @return minimum duration
	 */
	public int getMinDuration() {
		return minDuration;
	}

	/**
	 * Text description why we suspended checkin; shown when we are not close enough
	 *
	 * @return move closer message
	 */
	public String getMoveCloserMessage() {
		return moveCloserMessage;
	}

	/**
	 * If distance between new gym center and older one less then presence threshold - they are the same gyms
	 *
	 * @return presence threshold
	 */
	public double getPresenceThreshold() {
		return presenceThreshold;
	}

	/**
	 * Default distance for canceling stop location listener
	 *
	 * @return distance
	 */
	public double getStopAtDistance() {
		return stopAtDistance;
	}

	/**
	 * Default number of listeners for stopping them
	 *
	 * @return number of locations
	 */
	public int getStopNumberOfLocations() {
		return stopNumberOfLocations;
	}

	/**
	 * Target accuracy
	 *
	 * @return target accuracy
	 */
	public double getTargetAccuracy() {
		return targetAccuracy;
	}

	/**
	 * Frequency of location update check
	 *
	 * @param checkInterval check interval
	 */
	public void setCheckInterval(int checkInterval) {
		this.checkInterval = checkInterval;
	}

	/**
	 * Radius for checkin
	 *
	 * @param gymRadius gym radius
	 */
	public void setGymRadius(double gymRadius) {
		this.gymRadius = gymRadius;
	}

	/**
	 * Radius for searching gyms
	 *
	 * @param gymSearchRadius gym search radius
	 */
	public void setGymSearchRadius(double gymSearchRadius) {
		this.gymSearchRadius = gymSearchRadius;
	}

	/**
	 * Informational text description
	 *
	 * @param message info message
	 */
	public void setInfoMessage(String message) {
		this.infoMessage = message;
	}

	/**
	 * Read back through getMaxAccuracyRadius. The V1 conversion fills it from minAccuracyRequired.
	 */
	public void setMaxAccuracyRadius(double maxAccuracyRadius) {
		this.maxAccuracyRadius = maxAccuracyRadius;
	}

	/**
	 * Maximum Duration of workout
	 *
	 * @param maxDuration max duration
	 */
	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	/**
	 * Stores the value without checking it. An out-of-range value is only corrected when the
	 * getter is next called.
	 */
	public void setMaxLocationListenerDurationThreshold(int maxLocationListenerDurationThreshold) {
		this.maxLocationListenerDurationThreshold = maxLocationListenerDurationThreshold;
	}

	/**
	 * Minimum Duration of workout
	 *
	 * @param minDuration min duration
	 */
	public void setMinDuration(int minDuration) {
		this.minDuration = minDuration;
	}

	/**
	 * Text description why we suspended checkin; shown when we are not close enough
	 *
	 * @param message move closer message
	 */
	public void setMoveCloserMessage(String message) {
		this.moveCloserMessage = message;
	}

	/**
	 * If distance between new gym center and older one less then presence threshold - they are the same gyms
	 *
	 * @param presenceThreshold presence threshold
	 */
	public void setPresenceThreshold(double presenceThreshold) {
		this.presenceThreshold = presenceThreshold;
	}

	/**
	 * Default distance for canceling stop location listener
	 *
	 * @param stopAtDistance distance
	 */
	public void setStopAtDistance(double stopAtDistance) {
		this.stopAtDistance = stopAtDistance;
	}

	/**
	 * Default number of listeners for stopping them
	 *
	 * @param stopNumberOfLocations number of locations
	 */
	public void setStopNumberOfLocations(int stopNumberOfLocations) {
		this.stopNumberOfLocations = stopNumberOfLocations;
	}

	/**
	 * Target accuracy
	 *
	 * @param targetAccuracy target accuracy
	 */
	public void setTargetAccuracy(double targetAccuracy) {
		this.targetAccuracy = targetAccuracy;
	}

}
