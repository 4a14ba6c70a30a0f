/*
 * Compound view that inflates a shared layout with a title, then inflates a subclass-chosen
 * content layout into its ViewStub. It holds the entered primary and secondary values, the chosen
 * unit system and the listener that receives picked data, with -1 meaning "no value". Every
 * constructor ends in initViews, which takes the unit from UnitsOfMeasureUtil and falls back to
 * the configuration's default when that unit is unsupported. update() swaps in new data, then
 * rebinds the title, resets values and calls the onDataUpdated hook, in that order. Save and
 * restore carry the unit and both values through SavedState.
 */
package com.dalsanor.uot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.units.DistanceResult;

import com.dalsanor.uot.HealthInfo;
import com.dalsanor.uot.UnitConfiguration;
import com.dalsanor.uot.UnitsOfMeasureUtil;
import com.dalsanor.vitalitytoday.R;

public abstract class BaseCompoundView extends LinearLayout {
	public TextView titleView;
	public HealthInfo healthInfo;
	public UnitConfiguration unitConfiguration;
	/**
	 * -1 marks an unset value here and in the two fields below; resetValues puts all three back to
	 * it.
	 */
	public float calculatedValue = -1;
	public float primaryValue = -1;
	public float secondaryValue = -1;
	public UnitsOfMeasureUtil.UnitOfMeasure selectedUnitOfMeasure;
	public OnDataPickedListener dataPickedListener;

	public void update(HealthInfo healthInfo, UnitConfiguration unitConfiguration) {
		this.healthInfo = healthInfo;
		this.unitConfiguration = unitConfiguration;
		// A unit chosen earlier survives only if the new configuration supports it; otherwise the
		// configuration's default replaces it.
		if (unitConfiguration != null && !unitConfiguration.isMeasurmentUnitSupported(selectedUnitOfMeasure)) {
			selectedUnitOfMeasure = unitConfiguration.getDefaultUnitOfMeasure();
		}

		bindTitle();
		// Reset runs before the hook, so onDataUpdated in a subclass sees cleared values.
		resetValues();
		onDataUpdated();
	}

	public void onDataUpdated() {

	}

	/**
	 * Both fields are assigned before initViews so the unit fallback and the title can use them;
	 * the attribute constructors reach initViews with both null, which hides the title and keeps
	 * the util's unit.
	 */
	public BaseCompoundView(Context context, HealthInfo healthInfo, UnitConfiguration unitConfiguration) {
		super(context);
		this.healthInfo = healthInfo;
		this.unitConfiguration = unitConfiguration;
		initViews();
	}

	public BaseCompoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BaseCompoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();

	}

	@SuppressLint("NewApi")
	public BaseCompoundView(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initViews();
	}

	public void initViews() {
		selectedUnitOfMeasure = UnitsOfMeasureUtil.getUnitOfMeasure();
		if (unitConfiguration != null && !unitConfiguration.isMeasurmentUnitSupported(selectedUnitOfMeasure)) {
			selectedUnitOfMeasure = unitConfiguration.getDefaultUnitOfMeasure();
		}

		// Inflation must come first, because bindTitle and the stub lookup find their views inside
		// this layout.
		LayoutInflater.from(getContext()).inflate(R.layout.base_compound_view, this);

		bindTitle();

		// NO_ID means the subclass supplies no content layout, so the stub stays uninflated.
		if (getViewId() != View.NO_ID) {
			ViewStub healthInfoContainerStub = (ViewStub) findViewById(R.id.health_info_container);
			healthInfoContainerStub.setLayoutResource(getViewId());
			healthInfoContainerStub.inflate();
		}
	}

	public final void bindTitle() {

		titleView = (TextView) findViewById(R.id.title);
		// Without health info there is no name to show, so the title is removed from layout rather
		// than left blank.
		if (healthInfo != null) {
			titleView.setVisibility(VISIBLE);
			titleView.setText(healthInfo.getName());
		}
		else {
			titleView.setVisibility(GONE);
		}
	}

	public void resetValues() {
		calculatedValue = -1;
		primaryValue = -1;
		secondaryValue = -1;
	}

	public float getCalculatedValue() {
        return calculatedValue;
    }

	public HealthInfo getHealthInfo() {
		return healthInfo;
	}

	public float calculateValue() {
		// Returns -1 when no configuration is set; otherwise the unit type combines both values in
		// the selected unit.
		return unitConfiguration != null ? unitConfiguration.getUnitType().calculateValue(primaryValue, secondaryValue, selectedUnitOfMeasure) : -1f;
	}

	public void setOnDataPickedListener(OnDataPickedListener dataPickedListener) {
		this.dataPickedListener = dataPickedListener;
	}

	public float getPrimaryValue() {
		return primaryValue;
	}

	public float getSecondaryValue() {
		return secondaryValue;
	}

	public interface OnDataPickedListener {
		void onDataPicked(HealthInfo healthInfo, DistanceResult distanceResult);
	}

	public int getViewId() {
		return View.NO_ID;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State this class did not write is handed straight to the superclass.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		// Restored values are applied only when a configuration exists; resetValues runs first so
		// a subclass rebuilds its controls before the fields are overwritten and the hook displays
		// them.
		if (unitConfiguration != null) {
			resetValues();
			selectedUnitOfMeasure = savedState.unitOfMeasure;
			primaryValue = savedState.primaryValue;
			secondaryValue = savedState.secondaryValue;

			onDataUpdated();

		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		ss.unitOfMeasure = selectedUnitOfMeasure;
		ss.primaryValue = primaryValue;
		ss.secondaryValue = secondaryValue;
		return ss;
	}

	public static class SavedState extends BaseSavedState {
		public UnitsOfMeasureUtil.UnitOfMeasure unitOfMeasure;
		public float primaryValue;
		public float secondaryValue;

		public SavedState(final Parcel in) {
			super(in);
			// Reads in the same order writeToParcel writes: unit ordinal, then primary, then
			// secondary float.
			unitOfMeasure = UnitsOfMeasureUtil.UnitOfMeasure.values()[in.readInt()];
			primaryValue = in.readFloat();
			secondaryValue = in.readFloat();
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			super.writeToParcel(dest, flags);
			// The unit is stored by ordinal, so the enum's constant order must match when the
			// parcel is read back.
			dest.writeInt(unitOfMeasure.ordinal());
			dest.writeFloat(primaryValue);
			dest.writeFloat(secondaryValue);
		}

		public SavedState(final Parcelable superState) {
			super(superState);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(final Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		};
	}

	public UnitsOfMeasureUtil.UnitOfMeasure getSelectedUnitOfMeasure() {
		return selectedUnitOfMeasure;
	}

	public UnitConfiguration getUnitConfiguration() {
		return unitConfiguration;
	}
}
