/*
 * Lists the health measurements the app records, each tied to a string resource for its title and
 * to the id of the view that collects it. getName looks the title up through the application
 * context on every call rather than storing the text.
 */
package com.dalsanor.uot;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

public enum  HealthInfo {
	HEIGHT(R.string.height_title, R.id.height_picker_view),
	WEIGHT(R.string.weight, R.id.weight_picker_view),
	WAIST(R.string.waist_title, R.id.waist_picker_view),
	BLOOD_PRESSURE(R.string.health_topic_pressure, R.id.blood_pressure_picker_view),
	GLUCOSE(R.string.fasting_blood_glucose, R.id.glucose_picker_view),
	HBA1C(R.string.hba1c_level, R.id.hba1c_picker_view),
	TOTAL_CHOLESTEROL(R.string.total_cholesterol_title, R.id.total_cholesterol_picker_view),
	LDL_CHOLESTEROL(R.string.ldl_cholesterol_title, R.id.ldl_cholesterol_picker_view),
	HDL_CHOLESTEROL(R.string.hdl_cholesterol_title, R.id.hdl_cholesterol_picker_view),
	TRIGLYCERIDES_CHOLESTEROL(R.string.triglycerides_title, R.id.triglycerides_cholesterol_picker_view),
	DISTANCE(R.string.distance, R.id.distance);
	
	public int viewId;
	public int titleId;
	
	private HealthInfo(int titleId, int viewId) {
		this.titleId = titleId;
		this.viewId = viewId;
	}
	
	public String getName() {
		return Application.getAppContext().getString(titleId);
	}
	
	public int getViewId() {
		return viewId;
	}
	
	/**
	 * Enum constants are single shared instances, so this changes the view id for every user of
	 * the constant for the rest of the process.
	 */
	public void setViewId(int viewId) {
		this.viewId = viewId;
	}
	
}
