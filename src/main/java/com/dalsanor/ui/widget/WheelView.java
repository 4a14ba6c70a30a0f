/*
 * A ListView drawn as a rotating drum: each child's cached bitmap is narrowed, tilted around the X
 * axis and faded according to its distance from the vertical center. setTarget starts a
 * programmatic spin, and the scroll listener that setAdapter registers drives the rest through
 * onScrollStateChanged. Whenever scrolling goes idle, a centered item without the target RewardDto
 * id makes scrollToTarget run again; a match snaps the row to center and notifies the listener.
 * getSnapOffset gives the pixel shift that lines a row up with the center, and every adapter item
 * must be a RewardDto.
 */
package com.dalsanor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalsanor.dto.vitalitywheel.RewardDto;

public class WheelView extends ListView implements AbsListView.OnScrollListener {

    /**
     * awaitingTarget stays true from setTarget until an idle state finds the target id at the
     * center.
     */
    public boolean
            snapPending,
            awaitingTarget;
    /**
     * targetOffset is a signed row count fed to offsetToTarget; scrollDuration is the
     * smoothScrollBy duration in milliseconds.
     */
    public int
            targetOffset,
            scrollDuration;

    public long targetItemId;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A child whose drawing cache cannot be built is drawn normally, without the drum effect.
        Bitmap cache = child.getDrawingCache();
        if (cache == null) {
            child.buildDrawingCache();
            cache = child.getDrawingCache();
            if (cache == null) {
                return super.drawChild(canvas, child, drawingTime);
            }
        }

        int top = child.getTop();
        int left = child.getLeft();
        int width = child.getWidth();
        int height = child.getHeight();
        int halfWidth = width / 2;
        int halfHeight = height / 2;

        // Example: view height 600 gives r 300; a child with top 400 and height 100 has d = 150
        // and nd = 0.5, so 1 - cos(0.5) is about 0.122, scale about 0.966 and rotate -10 degrees.
        float r = getHeight() / 2;
        float centerY = r;

        float d = top + halfHeight - r;

        float nd = d / centerY;

        double ndXc = 1.0d - Math.cos(nd);

        float scale = (float) (1.0d - (ndXc * 0.28f));

        float rotate = -20.0f * nd;
        // Folding into 0 to 90 and then shifting values of 45 or more down by 90 maps the angle
        // into -45 to 45, so -10 becomes 80 and goes back to -10, and a centered row gets 0.
        rotate %= 90.f;

        if (rotate < 0) {
            rotate += 90;
        }

        if (rotate < 45) {
            drawSlice(canvas, cache, top, left, halfWidth, halfHeight, scale, rotate);
        } else {
            drawSlice(canvas, cache, top, left, halfWidth, halfHeight, scale, rotate - 90);
        }
        return false;
    }

    public static interface ScrollingListener {

        void onScrollStart(WheelView view);

        void onScrollEnd(WheelView view);
    }

    public ScrollingListener getScrollListener() {
        return scrollingListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (snapPending) {
                snapPending = false;
                scrollToTarget();
            } else if (awaitingTarget) {
                int center = getWidth() / 2;
                int snapOffset = getSnapOffset(true);
                int selectedIndex = pointToPosition(center, getHeight() / 2 + snapOffset);

                // When the centered item is not the target, the wheel keeps going the same way: a
                // negative offset becomes -1 so the search moves toward higher positions,
                // otherwise 0 so it moves toward lower ones, with a fixed 1000 ms duration.
                if (((RewardDto) getAdapter().getItem(selectedIndex)).getId() != targetItemId) {
                    if (targetOffset < 0) {
                        targetOffset = -1;
                    } else {
                        targetOffset = 0;
                    }
                    scrollDuration = 1000;
                    scrollToTarget();
                } else {
                    // On a match the flag is cleared, the row is aligned with the unbiased snap
                    // offset, and onScrollStart is called one second later.
                    awaitingTarget = false;
                    snapToCenter();
                    if (scrollingListener != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollingListener.onScrollStart(WheelView.this);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public int offsetToTarget(int offset) {
        // The offset is negated, so a positive offset searches toward lower positions; for offset
        // 3 from position 10 the walk begins at 7 and steps down, and a match at 4 returns -6. The
        // target id must exist in that direction for the loop to end.
        int direction = offset * -1;
        int center = getWidth() / 2;
        int snapOffset = getSnapOffset(true);
        int start = pointToPosition(center, getHeight() / 2 + snapOffset);
        int selectedIndex = start + direction;

        while (((RewardDto) getAdapter().getItem(selectedIndex)).getId() != targetItemId) {
            if (direction > 0) {
                ++selectedIndex;
            } else {
                --selectedIndex;
            }
        }

        return selectedIndex - start;
    }

    public final void scrollToTarget() {
        // Posted so it runs after pending layout; the distance is rows times row height plus the
        // biased snap offset, so -6 rows of 100 px with a snap offset of 20 scroll -580 px.
        post(new Runnable() {

            @Override
            public void run() {
                int itemHeight = getChildAt(0).getHeight() + getDividerHeight();
                int offset = offsetToTarget(targetOffset);
                final int distance = (offset * itemHeight) + getSnapOffset(true);
                smoothScrollBy(distance, scrollDuration);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The view registers itself as the scroll listener, so a later setOnScrollListener call
        // from elsewhere would replace it and stop the target loop.
        setScrollContainer(false);
        setOnScrollListener(this);
    }

    public void snapToCenter() {
        // The unbiased offset with duration 0 moves the list at once.
        int offsetToCenter = getSnapOffset(false);
        if (offsetToCenter != 0) {
            smoothScrollBy(offsetToCenter, 0);
        }
    }

    public int getSnapOffset(boolean flingBias) {
        if (getChildCount() == 0) {
            return 0;
        }

        int childHeight = getChildAt(0).getHeight();
        int divHeight = (getChildCount() - 1) * getDividerHeight();
        int viewCount = getChildCount();
        // Each row counts the child height plus its share of the divider total. Example: view
        // height 600, rows 100 and top -30 give radialOffset 250, modOffset 50 and yDiff 20. With
        // bias, rowHeight is subtracted only when that lowers the size, which means yDiff above
        // half a row: top 10 gives yDiff 60, which is returned as -40.
        int rowHeight = (childHeight + divHeight / viewCount);
        int radialOffset = (getHeight() - rowHeight) / 2;
        int modOffset = radialOffset % rowHeight;
        int topOffset = getChildAt(0).getTop();
        int yDiff = topOffset + rowHeight - modOffset;

        int biasedOffset = yDiff - rowHeight;
        if (Math.abs(biasedOffset) < Math.abs(yDiff) && flingBias) {
            return biasedOffset;
        } else {
            return yDiff;
        }
    }

    public void setTarget(int offset, int duration, long targetItemId) {
        // State is set and the scroll posted before onScrollEnd is called, so the listener hears
        // onScrollEnd right away and onScrollStart only once the target is centered.
        this.awaitingTarget = true;
        this.targetOffset = offset;
        this.scrollDuration = duration;
        this.targetItemId = targetItemId;
        scrollToTarget();
        if (scrollingListener != null) {
            scrollingListener.onScrollEnd(this);
        }
    }

    public final void drawSlice(Canvas canvas, Bitmap bmp, int top, int left, int halfWidth, int halfHeight, float scale, float rotate) {
        // Camera, matrix and paint are created once and reused for every slice drawn afterwards.
        if (this.camera == null) {
            this.camera = new Camera();
        }

        Camera camera = this.camera;
        // The z translations around rotateX keep the tilt about the slice's own depth, and save
        // and restore keep the shared camera's state from carrying over to the next slice.
        camera.save();
        camera.translate(0, 0, halfHeight);
        camera.rotateX(rotate);
        camera.translate(0, 0, -halfHeight);
        if (this.matrix == null) {
            this.matrix = new Matrix();
        }
        camera.getMatrix(this.matrix);
        camera.restore();
        // Pre-translating to the bitmap's center makes the tilt and the horizontal-only scale act
        // about that center; the post-translate then moves it back to the child's position.
        this.matrix.preTranslate(-halfWidth, -halfHeight);
        this.matrix.postScale(scale, 1);
        this.matrix.postTranslate(halfWidth + left, halfHeight + top);

        if(this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
        }

        // Opacity drops by 2 for each degree of tilt, so -10 degrees gives 235 and the 45 degree
        // limit gives 165.
        int alpha =  255 - (int) (Math.abs(rotate) * 2);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bmp, this.matrix, this.paint);
    }

    public Camera camera;
    public Matrix matrix;
    public Paint paint;
    public ScrollingListener scrollingListener;
}
