/*
 * Input view with two EditText fields, each paired with a UnitSwitch, for one or two numbers such
 * as systolic and diastolic blood pressure in imperial or metric units. Text changes, focus
 * changes, editor actions and unit switches all lead to parsing the fields (-1 empty, -2 not a
 * number) and validating them against UnitConfiguration ranges. Validation marks invalid fields
 * through setSelected and rebuilds the accessibility descriptions. It also reports a
 * DistanceResult to the OnDataPickedListener, using -1 values when the input is invalid. After a
 * state restore the values are not shown at once: pendingRestore defers them to the next text
 * change that finds both fields empty.
 */
package com.dalsanor.uot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.units.DistanceResult;
import app.common.UnitContentDescriptions;

import com.dalsanor.uot.HealthInfo;
import com.dalsanor.uot.UnitConfiguration;
import com.dalsanor.uot.UnitType;
import com.dalsanor.uot.UnitsOfMeasureUtil;
import com.dalsanor.vitalitytoday.R;

public class EditTextDataInputView extends BaseCompoundView implements TextWatcher, View.OnFocusChangeListener,
		UnitSwitch.OnUnitSwitchListener, TextView.OnEditorActionListener {

	public boolean pendingRestore;
	public View leftContainer;
	public View rightContainer;
	public EditText primaryEditText;
	public EditText secondaryEditText;
	public UnitSwitch primaryUnitSwitch;
	public UnitSwitch secondaryUnitSwitch;
	public TextView validationRuleView;
	/**
	 * Assigned only after the super constructor returns, so it is still null while initViews,
	 * resetValues and onDataUpdated run from there; it is used only inside the runnable that
	 * onFocusChange posts.
	 */
	public final InputMethodManager inputMethodManager;

	public EditTextDataInputView(final Context context, final HealthInfo healthInfo, UnitConfiguration unitConfiguration) {
		super(context, healthInfo, unitConfiguration);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public EditTextDataInputView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@SuppressLint("NewApi")
	public EditTextDataInputView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public int getViewId() {
		return R.layout.edit_text_health_info;
	}

	@Override
	public void initViews() {
		super.initViews();

		leftContainer = findViewById(R.id.left_edit_text);
		rightContainer = findViewById(R.id.right_edit_text);
		// Both containers include the same layout, so the shared ids are looked up inside each
		// container to get two distinct fields and switches.
		primaryEditText = (EditText) leftContainer.findViewById(R.id.edit_text);
		secondaryEditText = (EditText) rightContainer.findViewById(R.id.edit_text);

		primaryUnitSwitch = (UnitSwitch) leftContainer.findViewById(R.id.edit_text_switch);
		secondaryUnitSwitch = (UnitSwitch) rightContainer.findViewById(R.id.edit_text_switch);
		validationRuleView = (TextView) findViewById(R.id.validation_rule);

		// super.initViews ran while these view fields were still null, so the unit-dependent setup
		// is done here once they exist; only the configuration constructor gets this far with a
		// configuration.
		if (unitConfiguration != null) {
			resetValues();
			onDataUpdated();
		}
	}

	@Override
	public void resetValues() {
		super.resetValues();
		// unitConfiguration and both switches are used without checks here and below, so
		// resetValues needs a configuration and inflated views.
		if (primaryEditText != null) {
			// With several units the switch offers imperial as its primary option and metric as
			// its secondary, so a selection of true means imperial.
			if (unitConfiguration.isMultiMeasurementSupported()) {
				primaryUnitSwitch.setPrimaryText(unitConfiguration.getUnitType().getPrimaryValueName(UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL));
				primaryUnitSwitch.setSecondaryText(unitConfiguration.getUnitType().getPrimaryValueName(UnitsOfMeasureUtil.UnitOfMeasure.METRIC));

				primaryUnitSwitch.setPrimaryContentDescription(
						UnitContentDescriptions.getContentDescription(
								unitConfiguration.getUnitType().getPrimaryValueId(UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL).intValue()));
				primaryUnitSwitch.setSecondaryContentDescription(
						UnitContentDescriptions.getContentDescription(
								unitConfiguration.getUnitType().getPrimaryValueId(UnitsOfMeasureUtil.UnitOfMeasure.METRIC).intValue()));

				primaryUnitSwitch.setSelection(selectedUnitOfMeasure == UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL);
				primaryUnitSwitch.setOnUnitSwitchListener(this);
			}
			else {
				// With a single unit the switch is hidden from accessibility services and shows
				// only the current unit's name.
				ViewCompat.setImportantForAccessibility(primaryUnitSwitch, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
				primaryUnitSwitch.setPrimaryText(unitConfiguration.getUnitType().getPrimaryValueName(selectedUnitOfMeasure));
			}

			// No validation text and a valid status, so the description holds just the hint, the
			// title and the unit.
			primaryEditText.setContentDescription(
					buildContentDescription(primaryEditText.getHint(),
							titleView.getText().toString(),
							unitConfiguration.getUnitType().getPrimaryValueId(selectedUnitOfMeasure),
							false,
							true));
		}

		if (secondaryEditText != null) {
			if (unitConfiguration.isMultiMeasurementSupported()) {
				secondaryUnitSwitch.setPrimaryText(unitConfiguration.getUnitType().getSecondaryValueName(UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL));
				secondaryUnitSwitch.setSecondaryText(unitConfiguration.getUnitType().getSecondaryValueName(UnitsOfMeasureUtil.UnitOfMeasure.METRIC));

				secondaryUnitSwitch.setPrimaryContentDescription(
						UnitContentDescriptions.getContentDescription(
								unitConfiguration.getUnitType().getSecondaryValueId(UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL).intValue()));
				secondaryUnitSwitch.setSecondaryContentDescription(
						UnitContentDescriptions.getContentDescription(
								unitConfiguration.getUnitType().getSecondaryValueId(UnitsOfMeasureUtil.UnitOfMeasure.METRIC).intValue()));

				secondaryUnitSwitch.setSelection(selectedUnitOfMeasure == UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL);
				secondaryUnitSwitch.setOnUnitSwitchListener(this);
			}
			else {
				ViewCompat.setImportantForAccessibility(secondaryUnitSwitch, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
				secondaryUnitSwitch.setPrimaryText(unitConfiguration.getUnitType().getSecondaryValueName(selectedUnitOfMeasure));
			}

			secondaryEditText.setContentDescription(
					buildContentDescription(secondaryEditText.getHint(),
							titleView.getText().toString(),
							unitConfiguration.getUnitType().getSecondaryValueId(selectedUnitOfMeasure),
							false,
							true));
		}

		primaryUnitSwitch.setSwitchingEnabled(unitConfiguration.isMultiMeasurementSupported());
		secondaryUnitSwitch.setSwitchingEnabled(unitConfiguration.isMultiMeasurementSupported());
	}

	@Override
	public void onDataUpdated() {
		primaryEditText.setOnFocusChangeListener(this);
		secondaryEditText.setOnFocusChangeListener(this);

		primaryEditText.addTextChangedListener(this);
		secondaryEditText.addTextChangedListener(this);

		if (unitConfiguration.hasDecimalValues(selectedUnitOfMeasure)) {
			primaryEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		// For two values the right field is shown, and IME "Next" on the primary field is routed
		// to onEditorAction, which moves focus to the secondary field.
		if (unitConfiguration.isDualValue(selectedUnitOfMeasure)) {
			rightContainer.setVisibility(VISIBLE);
			primaryEditText.setOnEditorActionListener(this);

			primaryEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		} else {
			rightContainer.setVisibility(GONE);
		}
		if (unitConfiguration.getUnitType() == UnitType.BLOOD_PRESSURE) {
			primaryEditText.setHint(R.string.systolic);
			secondaryEditText.setHint(R.string.diastolic);
		}

		// A positive primary value means values were restored or stored earlier, so they are
		// written back into the fields.
		if (primaryValue > 0) {
			displayValues(primaryValue, secondaryValue);
		}

		updateValidationRule();
	}

	public void clearInputs() {
		primaryEditText.setText("");
		secondaryEditText.setText("");
		// Only the base numbers are cleared, leaving the switch labels as they are; each setText
		// also fires afterTextChanged and so runs validate on the emptied fields.
		super.resetValues();
	}

	/**
	 * Returns true only when a field has focus and the rule text was set for that field; otherwise
	 * the previous text stays.
	 */
	public final boolean updateValidationRule() {
		if (primaryEditText.isFocused()) {
			validationRuleView.setText(unitConfiguration.getFormattedValidationRule(selectedUnitOfMeasure));
			validationRuleView.setContentDescription(unitConfiguration.getValidationRuleContentDescription(selectedUnitOfMeasure));
			return true;
		}
		else if(secondaryEditText.isFocused()) {
			validationRuleView.setText(unitConfiguration.getFormattedValidationRuleForSecondaryValue(selectedUnitOfMeasure));
			validationRuleView.setContentDescription(unitConfiguration.getValidationRuleForSecondaryValueContentDescription(selectedUnitOfMeasure));
			return true;
		}

		return false;
	}

	/**
	 * An empty field passes, so an unfinished form is not flagged, while text that is not a number
	 * fails; the primary is checked alone, with 0 as the secondary, against the unit's min and
	 * max.
	 */
	public final boolean isPrimaryValid() {
		float primaryValue = parseValue(primaryEditText);
		if (primaryValue == -1) {
			return true;
		}
		if (primaryValue == -2) {
			return false;
		}

		float calculatedValue = unitConfiguration.getUnitType().calculateValue(primaryValue, 0, selectedUnitOfMeasure);
		return !(calculatedValue > unitConfiguration.getMaxValue(selectedUnitOfMeasure) ||
				calculatedValue < unitConfiguration.getMinValue(selectedUnitOfMeasure));
	}

	public final boolean isSecondaryValid() {
		float secondaryValue = parseValue(secondaryEditText);
		float primaryValue = parseValue(primaryEditText);
		// The secondary bounds take no unit argument; for blood pressure an entered primary must
		// also be at least the secondary, so 120 over 80 can pass and 120 over 130 fails.
		if (secondaryValue == -1) {
			return true;
		}
		if (secondaryValue == -2) {
			return false;
		}

		float calculatedValue = unitConfiguration.getUnitType().calculateValue(secondaryValue, 0, selectedUnitOfMeasure);
		return !((calculatedValue > unitConfiguration.getMaxSecondValue() ||
					calculatedValue < unitConfiguration.getMinSecondValue()) ||
					(primaryValue > 0 &&
					unitConfiguration.getUnitType() == UnitType.BLOOD_PRESSURE &&
					!(secondaryValue <= primaryValue)));
	}

	public final boolean isDualValid() {
		float primaryValue = parseValue(primaryEditText);
		float secondaryValue = parseValue(secondaryEditText);
		// An empty primary passes whatever the secondary holds, while an empty secondary counts as
		// 0.
		if (primaryValue == -1) {
			return true;
		}
		if (primaryValue == -2 || secondaryValue == -2) {
			return false;
		}

		if (secondaryValue < 0) {
			secondaryValue = 0;
		}

		float calculatedValue = unitConfiguration.getUnitType().calculateValue(primaryValue, secondaryValue, selectedUnitOfMeasure);
		// The bounds go through the same calculateValue as the input, so the combined value and
		// its limits are compared on one scale.
		float calculatedMaxValue = unitConfiguration.getUnitType().calculateValue(unitConfiguration.getMaxValue(selectedUnitOfMeasure),
				0, selectedUnitOfMeasure);
		float calculatedMinValue = unitConfiguration.getUnitType().calculateValue(unitConfiguration.getMinValue(selectedUnitOfMeasure),
				0, selectedUnitOfMeasure);

		return !(calculatedValue > calculatedMaxValue ||
				calculatedValue < calculatedMinValue);
	}

	public void focusPrimary() {
		primaryEditText.requestFocus();
	}

	public boolean validate() {
		boolean isValid = false;
		try {
			// Two separate values are each checked on their own; a single or compound value gets
			// one combined check that marks both fields alike.
			if (unitConfiguration.isDualValue(selectedUnitOfMeasure) && !unitConfiguration.isCompoundValue()) {

				boolean isPrimaryValid = isPrimaryValid();
				boolean isSecondaryValid = isSecondaryValid();

				isValid = isPrimaryValid && isSecondaryValid;

				primaryEditText.setSelected(!isPrimaryValid);
				secondaryEditText.setSelected(!isSecondaryValid);
				// The rule view reflects the focused field, and the secondary field's result when
				// the primary is not focused.
				validationRuleView.setSelected(primaryEditText.isFocused() ? !isPrimaryValid : !isSecondaryValid);

				return isPrimaryValid && isSecondaryValid;
			}
			else {
				isValid = isDualValid();

				primaryEditText.setSelected(!isValid);
				secondaryEditText.setSelected(!isValid);
				validationRuleView.setSelected(!isValid);
				return isValid;
			}
		} finally {
				// Runs after either return, so the listener is notified and the descriptions are
				// rebuilt on every path; isValid stays false if an exception escapes first.
				notifyListener(isValid);
				primaryEditText.setContentDescription(
						buildContentDescription(primaryEditText.getHint(),
								titleView.getText().toString(),
								unitConfiguration.getUnitType().getPrimaryValueId(selectedUnitOfMeasure),
								true,
								isValid));
				secondaryEditText.setContentDescription(
						buildContentDescription(secondaryEditText.getHint(),
								titleView.getText().toString(),
								unitConfiguration.getUnitType().getSecondaryValueId(selectedUnitOfMeasure),
								true,
								isValid));
				if(!isValid) {
					if (primaryEditText.isFocused()) {
						primaryEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
					}
					else if (secondaryEditText.isFocused()) {
						secondaryEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
					}
				}
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// The first text change after a restore that finds both fields empty puts the restored
		// values back and clears the flag instead of validating.
		if (pendingRestore && primaryEditText.getText().length() == 0 && secondaryEditText.getText().length() == 0) {
			displayValues(primaryValue, secondaryValue);
			pendingRestore = false;
		}
		else {
			validate();
		}
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			// Next is handled only while the secondary field is visible; returning false otherwise
			// leaves the action to the default handling.
			if (secondaryEditText.getVisibility() == VISIBLE) {
				secondaryEditText.requestFocus();
				return true;
			}
		}

		return false;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		// The rule is updated before validate, because the descriptions built there read the rule
		// view's content description.
		boolean isUpdated = updateValidationRule();
		boolean isValid = validate();
		primaryEditText.setContentDescription(
				buildContentDescription(primaryEditText.getHint(),
						titleView.getText().toString(),
						unitConfiguration.getUnitType().getPrimaryValueId(selectedUnitOfMeasure),
						true,
						isValid));
		secondaryEditText.setContentDescription(
				buildContentDescription(secondaryEditText.getHint(),
						titleView.getText().toString(),
						unitConfiguration.getUnitType().getSecondaryValueId(selectedUnitOfMeasure),
						true,
						isValid));

		// The rule view hides only when the input is valid and no field has focus.
		updateValidationVisibility(isValid, isUpdated);
		// A false isUpdated means neither field has focus, and the listener is then told the
		// result once more.
		if(!isUpdated) {
			notifyListener(isValid);
		}

		// Posted so the input method restarts after the focus change completes and picks up the
		// field's new IME options.
		v.post(new Runnable() {
			@Override
			public void run() {
				inputMethodManager.restartInput(v);
			}
		});
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		super.onRestoreInstanceState(state);
		// Set after super has loaded the values, so afterTextChanged can display them later.
		pendingRestore = true;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The fields are re-read from the text before super saves them, so -1 (empty) and -2 (not
		// a number) are saved as they are.
		secondaryValue = parseValue(secondaryEditText);
		primaryValue = parseValue(primaryEditText);
		calculatedValue = calculateValue();
		return super.onSaveInstanceState();
	}

	public void setImeOptios(int imeOptios) {
		// The option goes on the last field the user fills: the secondary one when two separate
		// values are shown.
		if (unitConfiguration.isDualValue(selectedUnitOfMeasure) && !unitConfiguration.isCompoundValue()) {
			secondaryEditText.setImeOptions(imeOptios);
		}
		else {
			primaryEditText.setImeOptions(imeOptios);
		}
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
		// Unlike setImeOptios, only isDualValue is checked here, so compound values also attach
		// the listener to the secondary field.
		if (unitConfiguration.isDualValue(selectedUnitOfMeasure)) {
			secondaryEditText.setOnEditorActionListener(onEditorActionListener);
		}
		else {
			primaryEditText.setOnEditorActionListener(onEditorActionListener);
		}
	}

	public void setPrimaryHint(String text) {
		primaryEditText.setHint(text);
	}

	public void setSecondaryHint(String value) {
		secondaryEditText.setHint(value);
	}

	public void setValue(float newValue) {
		// -1 means no value and leaves the fields untouched; other values are split by the unit
		// type into the two parts to display.
		if (newValue == -1) {
			return;
		}

		displayValues(
				unitConfiguration.getUnitType().primaryValue(newValue, selectedUnitOfMeasure),
				unitConfiguration.getUnitType().secondaryValue(newValue, selectedUnitOfMeasure));
	}

	public final void displayValues(float primaryValue, float secondaryValue) {
		// With decimals only the primary is written, as a plain float string; otherwise both parts
		// use the unit type's formatters, and parts at or below 0 leave their field as is.
		if (unitConfiguration.hasDecimalValues(selectedUnitOfMeasure)) {
			if (primaryValue > 0) {
				primaryEditText.setText(String.valueOf(primaryValue));
			}
		}
		else {
			if (primaryValue > 0) {
				primaryEditText.setText(
						unitConfiguration
								.getUnitType()
								.getFormattedPrimaryValue(primaryValue, selectedUnitOfMeasure));
			}
			if (secondaryValue > 0) {
				secondaryEditText.setText(
						unitConfiguration
								.getUnitType()
								.getFormattedSecondaryValue(secondaryValue, selectedUnitOfMeasure));
			}
		}

		// setText above fires afterTextChanged, whose validate may already have re-parsed the
		// stored fields; the listener gets those stored fields, and only when the stored primary
		// is positive.
		calculatedValue = calculateValue();
		if (this.primaryValue > 0 && dataPickedListener != null) {
			dataPickedListener.onDataPicked(healthInfo, new DistanceResult(calculatedValue, this.primaryValue, this.secondaryValue, selectedUnitOfMeasure));
		}
	}

	public final void notifyListener(boolean valid) {
		if(dataPickedListener != null) {
			HealthInfo healthInfo = this.healthInfo;
			// A valid input re-parses both fields into the stored values before reporting; an
			// invalid one reports -1 for every value and leaves the stored values unchanged. Empty
			// fields validate as true and so report parsed -1 values.
			if(valid) {
				this.secondaryValue = parseValue(secondaryEditText);
				this.primaryValue = parseValue(primaryEditText);
				this.calculatedValue = calculateValue();
				dataPickedListener.onDataPicked(healthInfo, new DistanceResult(this.calculatedValue, this.primaryValue, this.secondaryValue, selectedUnitOfMeasure));
			}
			else {
				dataPickedListener.onDataPicked(healthInfo, new DistanceResult(-1, -1, -1, selectedUnitOfMeasure));
			}
		}
	}

	// Returns -1 for an empty field and -2 for text that is not a number
	public final float parseValue(EditText editText) {
		try {
			if (editText.getText().length() > 0) {
				return Float.parseFloat(editText.getText().toString());
			}

			return -1f;
		} catch (NumberFormatException ex) {
			return -2f;
		}
	}

	public final void updateValidationVisibility(boolean isValid, boolean isUpdated) {
		int previousVisibility = validationRuleView.getVisibility();
		// The rule stays visible while a field has focus or the input is invalid; an announcement
		// is sent only when it changes from GONE to VISIBLE.
		validationRuleView.setVisibility(isValid && !isUpdated ? View.GONE : View.VISIBLE);
		if (previousVisibility == View.GONE && validationRuleView.getVisibility() == View.VISIBLE) {
			if(primaryEditText.isFocused()) {
				primaryEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			}
			else if(secondaryEditText.isFocused()) {
				secondaryEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			}
		}
	}

	@Override
	public void onUnitSwitched(UnitSwitch source, boolean isPrimary) {
		// The switch's primary option is imperial, matching the setSelection calls in resetValues.
		selectedUnitOfMeasure = isPrimary ? UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL : UnitsOfMeasureUtil.UnitOfMeasure.METRIC;

		primaryUnitSwitch.setSelection(isPrimary);
		secondaryUnitSwitch.setSelection(isPrimary);
		// The text is cleared first, validating the now-empty fields; the labels and descriptions
		// are then rebuilt for the new unit before focus returns to the first field.
		clearInputs();
		resetValues();
		primaryEditText.requestFocus();
	}

	/**
	 * Builds "hint title.unit.status.rule", where status is the invalid-field text only when
	 * isValid is false and rule is the rule view's description only when withValidation is set;
	 * primaryValueId must be non-null because it is unboxed.
	 */
	public final String buildContentDescription(CharSequence hint, String title, Integer primaryValueId, boolean withValidation, boolean isValid) {
		String validationText = "";

		if (withValidation &&
				validationRuleView.getContentDescription() != null) {
			validationText = validationRuleView.getContentDescription().toString();
		}

		String fieldStatus = "";
		if (!isValid) {
			fieldStatus = getContext().getString(R.string.vitality_check_field_invalid_content_description);
		}
		
		return String.format("%s %s.%s.%s.%s",
				hint != null ? hint.toString() : "",
				title,
				getContext().getString(
						UnitContentDescriptions.getContentDescription(primaryValueId.intValue()).intValue()),
				fieldStatus,
				validationText);
	}

}
