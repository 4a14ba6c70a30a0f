/*
 * A two-option text toggle built from an inflated layout that holds a primary and a secondary
 * TextView. The selected option is drawn in the primary color at the callout size, and the other
 * in grey at the title-2 size. setSelection sets that state directly. A click or a gain of focus
 * on either text flips the state through applySelection and reports the result to the listener. In
 * this class, only setSwitchingEnabled(true) attaches the click and focus handlers, so no toggle
 * happens until it is called.
 */
package com.dalsanor.uot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanor.vitalitytoday.R;

public class UnitSwitch extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    public TextView primaryValue;
    public TextView secondaryValue;

    /**
     * Receives each toggle. While it is null, toggles happen without any callback. It is public,
     * so it can be assigned directly as well as through setOnUnitSwitchListener.
     */
    public OnUnitSwitchListener listener;

    public interface OnUnitSwitchListener {
        /**
         * newValue is false after the secondary option becomes selected. It is true after the
         * primary option becomes selected, and also when neither option was selected and nothing
         * changed.
         */
        void onUnitSwitched(UnitSwitch sender, boolean newValue);
    }

    public UnitSwitch(Context context) {
        super(context);
        initView();
    }

    public UnitSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UnitSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public UnitSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout, so
     * the two findViewById calls can resolve. Every constructor runs this, so both fields are set
     * before any setter runs.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.unit_switch, this, true);
        primaryValue = findViewById(R.id.primary_value);
        secondaryValue = findViewById(R.id.secondary_value);
        setGravity(Gravity.CENTER);
    }

    public void setPrimaryText(String text) {
        primaryValue.setText(text);
    }

    /**
     * The Integer is unboxed to a string resource id, so a null argument throws
     * NullPointerException.
     */
    public void setPrimaryContentDescription(Integer contentDescriptionId) {
        primaryValue.setContentDescription(getContext().getString(contentDescriptionId));
    }

    public void setSecondaryText(String text) {
        secondaryValue.setText(text);
    }

    public void setSecondaryContentDescription(Integer contentDescriptionId) {
        secondaryValue.setContentDescription(getContext().getString(contentDescriptionId));
    }

    /**
     * Sets the full visual state in one call without notifying the listener. For example,
     * setSelection(false) gives the secondary text primary_color and the callout size, and gives
     * the primary text grey and the title-2 size.
     */
    public void setSelection(boolean primary) {
        primaryValue.setTextColor(getResources().getColor(primary ? R.color.primary_color : R.color.new_light_grey_1));
        secondaryValue.setTextColor(getResources().getColor(primary ? R.color.new_light_grey_1 : R.color.primary_color));

        primaryValue.setSelected(primary);
        secondaryValue.setSelected(!primary);

        // getDimension returns pixels, which is why setTextSize below is given COMPLEX_UNIT_PX
        // instead of its default sp unit.
        float callout = getResources().getDimension(R.dimen.body_callout_text_size);
        float title2 = getResources().getDimension(R.dimen.title_2_text_size);

        primaryValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, primary ? callout : title2);
        secondaryValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, primary ? title2 : callout);
    }

    public void setSwitchingEnabled(boolean enabled) {

        // When disabled, only the primary text stays visible, and neither text is focusable,
        // clickable or connected to this object's handlers.
        secondaryValue.setVisibility(enabled ? VISIBLE : GONE);
        primaryValue.setVisibility(VISIBLE);

        primaryValue.setFocusable(enabled);
        primaryValue.setFocusableInTouchMode(enabled);
        primaryValue.setClickable(enabled);

        primaryValue.setOnClickListener(enabled ? this : null);
        primaryValue.setOnFocusChangeListener(enabled ? this : null);

        secondaryValue.setFocusable(enabled);
        secondaryValue.setFocusableInTouchMode(enabled);
        secondaryValue.setClickable(enabled);

        secondaryValue.setOnClickListener(enabled ? this : null);
        secondaryValue.setOnFocusChangeListener(enabled ? this : null);
    }

    @Override
    public void onClick(View view) {
        // Starts as true, so when neither text is selected, no state changes but the listener
        // still receives true.
        boolean newState = true;
        // The clicked view is ignored: any click flips whichever option is currently selected.
        if (secondaryValue.isSelected()) {
            primaryValue.setSelected(true);
            secondaryValue.setSelected(false);
            applySelection(primaryValue, secondaryValue);
        } else if (primaryValue.isSelected()) {
            primaryValue.setSelected(false);
            secondaryValue.setSelected(true);
            applySelection(secondaryValue, primaryValue);
            newState = false;
        }
        if (listener != null) {
            listener.onUnitSwitched(this, newState);
        }
    }

    /**
     * Applies the same colors and sizes as setSelection, chosen by view instead of by a boolean,
     * so the two methods must stay in step.
     */
    public final void applySelection(TextView selectedValue, TextView unselectedValue) {
        selectedValue.setTextColor(getResources().getColor(R.color.primary_color));
        unselectedValue.setTextColor(getResources().getColor(R.color.new_light_grey_1));

        selectedValue.setSelected(true);
        unselectedValue.setSelected(false);

        float callout = getResources().getDimension(R.dimen.body_callout_text_size);
        float title2 = getResources().getDimension(R.dimen.title_2_text_size);

        selectedValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, callout);
        unselectedValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, title2);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus counts as a click and flips the selection. Losing focus does nothing.
        if (hasFocus) {
            onClick(v);
        }
    }

    public void setOnUnitSwitchListener(OnUnitSwitchListener listener) {
        this.listener = listener;
    }
}
