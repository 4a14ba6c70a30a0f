// Stands in for MPAndroidChart's PieChart (not served): a plain View that holds its data and draws the slices
// as arcs in proportion to their values from the rotation angle, growing in over the animateY time (it draws no
// description, slice texts, hole or highlight, and does not turn by touch).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Lays the slices out in a square centred in the padded view, each sweeping value / total * 360 *
 * phaseY degrees from the rotation angle less the slice space, so values 1 and 3 at phaseY 1 sweep
 * 90 and 270 degrees; with no data, or a total of zero or less, nothing is drawn.
 */
public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private float rotationAngle = 270f;
    private float phaseY = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        List<Entry> entries = data.getDataSet().getYVals();
        int[] colors = new int[entries.size()];
        for (int index = 0; index < colors.length; index++) {
            colors[index] = data.getDataSet().getColor(index);
        }
        legend.setComputedColors(colors);
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void highlightValues(Object[] highs) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = easing.getInterpolation((Float) animation.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = set.getYValueSum();
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left, top, left + size, top + size);
        float angle = rotationAngle;
        List<Entry> entries = set.getYVals();
        for (int index = 0; index < entries.size(); index++) {
            float sweep = entries.get(index).getVal() / total * 360f * phaseY;
            paint.setColor(set.getColor(index));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            angle += sweep;
        }
    }
}
