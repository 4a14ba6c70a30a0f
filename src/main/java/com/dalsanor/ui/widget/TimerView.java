/*
 * Shows a countdown of the hours, minutes and seconds left from a start time and a duration, in
 * either MINUTES or HOURS style. readStyleAttributes inflates the layout and reads XML attributes
 * into fields. onFinishInflate then binds the child views and applies those fields. updateDisplay
 * recomputes the time left from the clock and writes it to the value views and to the view's
 * content description; callers set the time with setStartAndDuration and must call updateDisplay
 * themselves to refresh it.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.dalsanor.vitalitytoday.R;

public class TimerView extends RelativeLayout {

    public TextView hoursValueView;
    public TextView minutesValueView;
    public TextView secondsValueView;
    public TextView titleView;
    /**
     * Sizes and paddings are in pixels; -1 from readStyleAttributes, or 0 from the code-only
     * constructor, leaves the layout's own values.
     */
    public int timeTextSize;
    public int valueTitleTextSize;
    public int textColor;
    public int dividerPadding;
    public int titleBottomPadding;

    public View hoursContainer;
    public View minutesContainer;
    public View secondsContainer;
    public TextView secondsTitleView;
    public TextView minutesTitleView;
    public TextView hoursTitleView;
    /**
     * Wall-clock start in milliseconds, compared against System.currentTimeMillis.
     */
    public long startTimeMillis;
    /**
     * Total countdown length in seconds.
     */
    public long durationSeconds;
    public TextView percentView;

    public TimerStyle style;

    public TimerView(Context context) {
        super(context);
        // Passing null only inflates the layout, so style and colour are set here instead of from
        // attributes.
        readStyleAttributes(null);
        style = TimerStyle.MINUTES;
        textColor = getResources().getColor(R.color.blue_dark);
        // The framework calls onFinishInflate only after inflating this view from XML, so a view
        // built in code calls it itself to bind the children.
        onFinishInflate();
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readStyleAttributes(attrs);
    }

    public final void readStyleAttributes(AttributeSet attributeSet) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating into this view adds the layout's views as children, which onFinishInflate then
        // looks up.
        inflater.inflate(R.layout.timer_layout, this);

        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.Timer);

            // Index arguments refer to positions in R.styleable.Timer. A default of -1 means
            // not set, and onFinishInflate applies only values above 0.
            timeTextSize = a.getDimensionPixelSize(2, -1);
            valueTitleTextSize = a.getDimensionPixelSize(3, -1);
            dividerPadding = a.getDimensionPixelSize(1, -1);
            titleBottomPadding = a.getDimensionPixelSize(4, -1);
            textColor = a.getColor(5, getResources().getColor(R.color.blue_dark));
            // The stored integer is used as an ordinal, so it must follow the enum order: 0
            // MINUTES, 1 HOURS.
            style = TimerStyle.values()[a.getInt(0, TimerStyle.MINUTES.ordinal())];

            // A TypedArray must be recycled once its values are read.
            a.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        hoursValueView = (TextView) findViewById(R.id.hours_value_textview);
        minutesValueView = (TextView) findViewById(R.id.minutes_value_textview);
        secondsValueView = (TextView) findViewById(R.id.seconds_value_textview);
        titleView = (TextView) findViewById(R.id.timer_title_textview);
        // Makes the timer itself focusable, because its children are marked unimportant for
        // accessibility below.
        setFocusable(true);


        hoursDividerView = (TextView) findViewById(R.id.hrs_divider);
        minutesDividerView = (TextView) findViewById(R.id.minutes_divider);
        hoursTitleView = (TextView) findViewById(R.id.hours_value_title_textview);
        minutesTitleView = (TextView) findViewById(R.id.minuets_value_title_textview);
        secondsTitleView = (TextView) findViewById(R.id.seconds_value_title_textview);

        // With every part hidden, accessibility reads only the timer's own content description,
        // which updateDisplay sets.
        ViewCompat.setImportantForAccessibility(titleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(hoursTitleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(minutesTitleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(secondsTitleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(minutesDividerView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(hoursDividerView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(hoursValueView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(minutesValueView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(secondsValueView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        minutesContainer = findViewById(R.id.minutes_container);
        hoursContainer = findViewById(R.id.hours_container);
        secondsContainer = findViewById(R.id.seconds_container);

        if (titleBottomPadding > 0) {
            titleView.setPadding(0, 0, 0, titleBottomPadding);
        }
        // MINUTES style pads only between minutes and seconds, while HOURS also pads both sides of
        // the minutes block; e.g. a padding of 8px gives the minutes block 8px on the left and on
        // the right.
        if (dividerPadding > 0) {
            if (style == TimerStyle.MINUTES) {
                minutesContainer.setPadding(0, 0, dividerPadding, 0);
                secondsContainer.setPadding(dividerPadding, 0, 0, 0);
            } else {
                hoursContainer.setPadding(0, 0, dividerPadding, 0);
                minutesContainer.setPadding(dividerPadding, 0, dividerPadding, 0);
                secondsContainer.setPadding(dividerPadding, 0, 0, 0);
            }
        }

        if (timeTextSize > 0) {
            minutesValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            hoursValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            secondsValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            minutesDividerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            hoursDividerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        }
        if (valueTitleTextSize > 0) {
            minutesTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTitleTextSize);
            secondsTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTitleTextSize);
            hoursTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTitleTextSize);
        }

        // Only the value views take textColor; titles and dividers keep the layout's colour.
        minutesValueView.setTextColor(textColor);
        secondsValueView.setTextColor(textColor);
        hoursValueView.setTextColor(textColor);

        // In MINUTES style the hours block and its divider are GONE, so they take no space.
        hoursContainer.setVisibility(style == TimerStyle.HOURS ? View.VISIBLE : View.GONE);
        hoursDividerView.setVisibility(style == TimerStyle.HOURS ? View.VISIBLE : View.GONE);

        percentView = (TextView) findViewById(R.id.workout_timer_presence_percent_textview);
        // Hidden here; setPercentText changes only the text and does not show it.
        percentView.setVisibility(View.GONE);
    }

    /**
     * Only stores the values; nothing changes on screen until updateDisplay runs.
     */
    public void setStartAndDuration(long startTimeMillis, long durationSeconds) {
        this.startTimeMillis = startTimeMillis;
        this.durationSeconds = durationSeconds;
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void updateDisplay() {
        // timePassed holds the seconds still remaining, as getTimePassed returns them; e.g. 3725
        // gives remainingInMinutes 62, hrs 1, minutes 2, sec 5.
        int timePassed = getTimePassed();
        int remainingInMinutes = timePassed / 60;
        int hrs = (remainingInMinutes / 60);
        int minutes = remainingInMinutes % 60;
        int sec = timePassed % 60;
        hoursValueView.setText(String.valueOf(hrs));
        minutesValueView.setText(String.valueOf(minutes));
        secondsValueView.setText(String.valueOf(sec));
        // The description is built from the text just set, so it matches what is shown; the style
        // picks which parts are spoken.
        setContentDescription(style.getContentDescription(getContext(), titleView.getText().toString(),
                hoursValueView.getText().toString(),
                minutesValueView.getText().toString(),
                secondsValueView.getText().toString()));
    }

    public TextView hoursDividerView;
    public TextView minutesDividerView;

    private int getTimePassed() {
        // Elapsed milliseconds are divided by 1000 with integer division, so 1999 ms counts as 1
        // s; e.g. a duration of 60 with a start 15.5 s ago gives 45.
        int remaining = (int) (durationSeconds - ((System.currentTimeMillis() - startTimeMillis) / 1000));
        // Once the time runs out the countdown holds at 0 instead of going negative.
        if (remaining < 0) {
            return 0;
        } else {
            return remaining;
        }
    }


    public void setPercentText(final float percent) {
        // percentView is null until onFinishInflate has run, and calls before then are ignored.
        if (percentView != null) {
            // Float concatenation always shows a decimal part, e.g. 42f becomes "42.0%".
            percentView.setText(percent + "%");
        }
    }

    /**
     * Each constant formats its own string resource, passing arguments in the order that string
     * expects: MINUTES passes title, minutes and seconds, and HOURS adds hours before the minutes.
     */
    public enum TimerStyle {
        MINUTES(1, R.string.timer_minutes_content_description) {
            @Override
            public CharSequence getContentDescription(Context context, final String title, String hours,
                                                      String minutes, String seconds) {
                return context.getString(mContentDescriptionId,
                        title, minutes, seconds);
            }
        }, HOURS(60, R.string.timer_hours_content_description) {
            @Override
            public CharSequence getContentDescription(Context context, final String title, String hours,
                                                      String minutes, String seconds) {
                return context.getString(mContentDescriptionId,
                        title, hours, minutes, seconds);
            }
        };
        /**
         * 1 for MINUTES and 60 for HOURS, read through getTimeBucket.
         */
        public final int mTimeBucket;
        public final int mContentDescriptionId;

        public int getTimeBucket() {
            return mTimeBucket;
        }

        TimerStyle(int timeBucket, int contentDescriptionId) {
            this.mTimeBucket = timeBucket;
            this.mContentDescriptionId = contentDescriptionId;
        }

        public abstract CharSequence getContentDescription(Context context, String title,
                                                           String hours, String minutes, String seconds);
    }
}
