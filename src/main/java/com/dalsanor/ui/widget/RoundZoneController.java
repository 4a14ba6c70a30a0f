/*
 * Renders a touchable ring whose centre sits on the left edge at mid-height, and turns taps into
 * one of three zones, each backed by a TextView from the inflated layout. A tap inside the ring
 * becomes an angle through calculateAngleRadians. selectZone maps that angle to a zone view, and
 * the view's performClick runs clickListener. clickListener moves accessibility focus to the view
 * and reports a fixed angle for the zone to the ZoneTouchListener. Clicking a zone view directly
 * takes the same listener path, and onDraw paints vitalityAge as text once setVitalityAge gives it
 * a positive value.
 */
package com.dalsanor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.navigation.DimensionUtils;

import com.dalsanor.vitalitytoday.R;

public class RoundZoneController extends LinearLayout {

    /**
     * -1 means unset; onDraw paints only values above 0, so 0 and negatives draw nothing.
     */
    public int vitalityAge = -1;
    public float textSize = 20;
    public int textColor = Color.BLACK;
    /**
     * Left x of the drawn age text, in pixels; textSize is in sp and is converted on each draw.
     */
    public float textX = 0;
    public Paint paint;
    public TextView noInfoView;
    public TextView doingWellView;
    public TextView needToImproveView;
    public ZoneTouchListener listener;
    /**
     * Last angle in degrees computed from an ACTION_UP inside the ring; the listener receives the
     * zone's fixed angle instead of this value.
     */
    public double selectedAngle;

    @SuppressLint("NewApi")
    public RoundZoneController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs);
    }

    public RoundZoneController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    public RoundZoneController(Context context) {
        super(context);
    }

    public final void setupView(Context context, AttributeSet attrs) {
        // A ViewGroup skips onDraw unless this flag is cleared, and the age text is painted in
        // onDraw.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.wheel_controller_layout, this);


        noInfoView = (TextView) findViewById(R.id.where_no_info);
        doingWellView = (TextView) findViewById(R.id.where_doing_well);
        needToImproveView = (TextView) findViewById(R.id.where_need_to_improve);
        // All three views share clickListener, which tells them apart by view id.
        noInfoView.setOnClickListener(clickListener);
        doingWellView.setOnClickListener(clickListener);
        needToImproveView.setOnClickListener(clickListener);

        // With an enlarged font scale the no-info label is aligned top-left instead of centred
        // horizontally.
        if (getResources().getConfiguration().fontScale > 1) {
            noInfoView.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        else noInfoView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        ViewCompat.setImportantForAccessibility(noInfoView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(doingWellView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(needToImproveView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);

        paint = new Paint();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vitalityAge > 0) {
            String text = String.valueOf(vitalityAge);
            // Converts sp to pixels with the current display metrics, so the age text follows the
            // user's font scale.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getContext().getResources().getDisplayMetrics()));
            paint.setColor(textColor);
            // The baseline sits half the text bounds height below the vertical centre, which
            // centres the glyphs; e.g. a height of 200 and a bounds height of 30 give a baseline y
            // of 115.
            canvas.drawText(text, textX, getHeight() / 2 + measureTextHeight(paint, text) / 2, paint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        // Only the ring between the 50dp inner circle and the outer radius of half the height
        // reacts; e.g. with a height of 400px and density 2 the centre is (0, 200), so a touch at
        // (20, 200) lies inside the 100px inner circle and falls through to default handling.
        if (!isWithinRadius(x, y, getRadius()) ||
                isWithinRadius(x, y, DimensionUtils.dpToPixels(50, getContext())))
            return super.onTouchEvent(event);

        // A zone is chosen only on ACTION_UP; other actions inside the ring are consumed so the
        // up event still arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // Without a listener the up event is still consumed but no zone is selected.
            if (listener != null) {
                selectedAngle = getAngleDegrees(x, y);
                // Raises this view's own click, with its accessibility click event, before the
                // zone view's click that follows.
                performClick();
                selectZone(selectedAngle);

            }

        } else {
            return true;
        }
        return true;
    }


    /**
     * Calls super so any OnClickListener and the accessibility click event still fire, and always
     * reports the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Overloads View.setOnTouchListener with a different parameter type, so it stores the zone
     * listener and leaves the view's OnTouchListener as it was.
     */
    public void setOnTouchListener(ZoneTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the spoken description with the age as well as the drawn text; invalidate schedules
     * onDraw to paint the new value.
     */
    public void setVitalityAge(int vitalityAge) {
        this.vitalityAge = vitalityAge;
        this.setContentDescription(getContext().getString(R.string.vitality_age_round_zone_content_description,
                vitalityAge));
        invalidate();
    }

    /**
     * Each branch sends an accessibility-focus event, asks for input focus 10 ms later through the
     * view's message queue, and then reports a fixed angle: 120 for doing well, 180 for need to
     * improve, 250 for no info.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.where_need_to_improve:
                    needToImproveView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                    needToImproveView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            needToImproveView.requestFocus();
                        }
                    }, 10);
                    // The reported angle is a constant for the zone, so a tap at 100 degrees and
                    // one at 140 degrees both report 120.
                    listener.onZoneSelected(RoundZoneController.this, 180);
                    break;
                case R.id.where_doing_well:
                    doingWellView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                    doingWellView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doingWellView.requestFocus();
                        }
                    }, 10);
                    listener.onZoneSelected(RoundZoneController.this, 120);
                    break;
                case R.id.where_no_info:
                    noInfoView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                    noInfoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noInfoView.requestFocus();
                        }
                    }, 10);
                    listener.onZoneSelected(RoundZoneController.this, 250);
                    break;
            }
        }


    };

    public final void selectZone(double angle) {

        // Bounds are strict, so an angle of exactly 90, 150, 210 or 270, or any angle outside 90
        // to 270, selects nothing; a tap straight right of the centre gives 180 and picks need to
        // improve.
        if (90 < angle && angle < 150) {
            doingWellView.performClick();
        } else if (150 < angle && angle < 210) {
            needToImproveView.performClick();
        } else if (210 < angle && angle < 270) {
            noInfoView.performClick();
        }
    }

    private float getCenterX() {
        // The centre lies on the left edge, so only the right half of the circle falls inside the
        // view.
        return 0;
    }

    private float getCenterY() {
        return getHeight() / 2;
    }

    private float getRadius() {
        return getHeight() / 2;
    }

    public final boolean isWithinRadius(float x, float y, float radius) {
        float centerX = getCenterX(), centerY = getCenterY();
        // Compares squared distances, so no square root is needed.
        return (x - centerX) * (x - centerX) + (y - centerY) * (y - centerY) <= (radius * radius);
    }

    public final double calculateAngleRadians(float x, float y) {
        float centerX = getCenterX(), centerY = getCenterY();
        if (x - centerX != 0) {
            // Right of the centre, atan gives -90 to 90 degrees and adding pi moves that to 90 to
            // 270; e.g. a tap 10px right of and 10px above the centre gives atan(-1) = -45
            // degrees, plus 180 = 135, the doing-well band.
            double angle = Math.atan((y - centerY) / (x - centerX));
            if (x > centerX) {
                return angle + Math.PI;
            } else if (y > centerY) {
                return angle + Math.PI * 2;
            } else {
                return angle;
            }

        } else {
            // When x equals the centre the division would have a zero divisor, so the angle is set
            // directly: above the centre gives 90 degrees and below gives 270, both outside
            // selectZone's strict bands.
            if (y < centerY) {
                return Math.PI / 2;
            } else {
                return 3 * Math.PI / 2;
            }
        }
    }

    public final double getAngleDegrees(float x, float y) {
        return Math.toDegrees(calculateAngleRadians(x, y));
    }

    public final int measureTextHeight(Paint mTextPaint, String mText) {

        Rect mBounds = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), mBounds);
        // Height of the glyph bounds of this string rather than the font's full line height, so it
        // changes with the digits drawn.
        int height = mBounds.bottom - mBounds.top;
        return height;
    }

    /**
     * Receives this controller and the zone's fixed angle in degrees.
     */
    public interface ZoneTouchListener {

        void onZoneSelected(View view, double angle);

    }

}
