/*
 * Holds a member's points and status summary as read from JSON with Gson, each field bound to a
 * snake_case key through @SerializedName. Statuses come as int codes with separate text
 * descriptions. It also inherits from CachebleImpl and is Serializable.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;
import com.dalsanor.dto.obvovel.CachebleImpl;

import java.io.Serializable;

public class PointsStatusDto extends CachebleImpl implements Serializable {
	@SerializedName("next_status")
	public int nextStatus;
	@SerializedName("next_status_desc")
	public String nextStatusDesc;
	/**
	 * The key overal_status is spelled with one l, and the annotation string must match the JSON
	 * key exactly or the value will not bind.
	 */
	@SerializedName("overal_status")
	public int overalStatus;
	@SerializedName("overal_status_desc")
	public String overalStatusDesc;
	@SerializedName("points_earned")
	public int pointsEarned;
	@SerializedName("points_status")
	public int pointsStatus;
	@SerializedName("points_status_desc")
	public String pointsStatusDesc;
	@SerializedName("points_to_maintain_status")
	public int pointsToMaintainStatus;
	/**
	 * Both point gaps are taken as given; nothing here derives them from pointsEarned.
	 */
	@SerializedName("points_to_next_status")
	public int pointsToNextStatus;
	@SerializedName("has_platinum")
	public boolean hasPlatinum;
	/**
	 * Being transient, upToDate is skipped by Java serialization and by Gson, so it is false after
	 * any deserialization and can only be set in code.
	 */
	public transient boolean upToDate;


	public int getNextStatus() {
		return nextStatus;
	}

	public String getNextStatusDesc() {
		return nextStatusDesc;
	}

	public int getOveralStatus() {
		return overalStatus;
	}

	public String getOveralStatusDesc() {
		return overalStatusDesc;
	}

	public int getPointsEarned() {
		return pointsEarned;
	}

	public int getPointsStatus() {
		return pointsStatus;
	}

	public String getPointsStatusDesc() {
		return pointsStatusDesc;
	}

	public int getPointsToMaintainStatus() {
		return pointsToMaintainStatus;
	}

	public int getPointsToNextStatus() {
		return pointsToNextStatus;
	}

	/**
	 * The getter prefixes 'is' to the whole field name, giving isHasPlatinum.
	 */
	public boolean isHasPlatinum() {
		return hasPlatinum;
	}

	public void setHasPlatinum(boolean hasPlatinum) {
		this.hasPlatinum = hasPlatinum;
	}

	public void setNextStatus(int nextStatus) {
		this.nextStatus = nextStatus;
	}

	public void setNextStatusDesc(String nextStatusDesc) {
		this.nextStatusDesc = nextStatusDesc;
	}

	public void setOveralStatus(int overalStatus) {
		this.overalStatus = overalStatus;
	}

	public void setOveralStatusDesc(String overalStatusDesc) {
		this.overalStatusDesc = overalStatusDesc;
	}

	public void setPointsEarned(int pointsEarned) {
		this.pointsEarned = pointsEarned;
	}

	public void setPointsStatus(int pointsStatus) {
		this.pointsStatus = pointsStatus;
	}

	public void setPointsStatusDesc(String pointsStatusDesc) {
		this.pointsStatusDesc = pointsStatusDesc;
	}

	public void setPointsToMaintainStatus(int pointsToMaintainStatus) {
		this.pointsToMaintainStatus = pointsToMaintainStatus;
	}

	public void setPointsToNextStatus(int pointsToNextStatus) {
		this.pointsToNextStatus = pointsToNextStatus;
	}
}
