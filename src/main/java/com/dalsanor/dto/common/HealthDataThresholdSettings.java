/*
 * Groups the step and calorie thresholds for JSON mapping with Gson; the @SerializedName keys
 * repeat the field names, so renaming a field leaves its JSON key unchanged.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HealthDataThresholdSettings implements Serializable {

	/**
	 * Steps come as a list and calories as one object; either stays null when its key is missing.
	 */
	@SerializedName("stepsThresholds")
	public List<StepsThreshold> stepsThresholds;
	@SerializedName("caloriesThresholds")
	public CaloriesThresholds caloriesThresholds;

	public CaloriesThresholds getCaloriesThresholds() {
		return caloriesThresholds;
	}

	public List<StepsThreshold> getStepsThresholds() {
		return stepsThresholds;
	}

	public void setCaloriesThresholds(CaloriesThresholds caloriesThresholds) {
		this.caloriesThresholds = caloriesThresholds;
	}

	public void setStepsThresholds(List<StepsThreshold> stepsThresholds) {
		this.stepsThresholds = stepsThresholds;
	}
}
