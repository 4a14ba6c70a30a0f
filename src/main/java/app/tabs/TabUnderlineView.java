/*
 * Draws a filled bar under the selected tab title in a row of tab titles, and slides it toward the
 * next title while the pages scroll. onPageScrolled stores the current page index and the fraction
 * scrolled, then asks for a redraw. onDraw reads those two fields and the children's layout bounds
 * to place the bar along the bottom edge. The bar's colour and thickness and the white background
 * are read from resources in the constructor.
 */
package app.tabs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalsanor.vitalitytoday.R;

public class TabUnderlineView extends LinearLayout {
    public final Paint paint;
    /**
     * Bar thickness in pixels. It also fixes the height of the rectangle drawn in onDraw.
     */
    public int underlineHeight;
    /**
     * Index of the child the bar sits under. It must be a valid child index whenever there are
     * children, because onDraw uses the child it names directly.
     */
    public int selectedPosition;
    /**
     * Fraction, from 0 up to 1, of the way from the selected title toward the next one.
     */
    public float positionOffset;

    public TabUnderlineView(Context context) {
        this(context, null);
    }

    public TabUnderlineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        underlineHeight = resources.getDimensionPixelSize(R.dimen.tab_selected_underline_height);
        int underlineColor = resources.getColor(R.color.primary_color);
        int backgroundColor = resources.getColor(android.R.color.white);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(underlineColor);
        paint.setStrokeWidth(underlineHeight);

        setBackgroundColor(backgroundColor);

        // A ViewGroup such as LinearLayout skips onDraw by default; clearing this flag makes the
        // underline paint at all.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no tab titles added, nothing is drawn.
        if (getChildCount() > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // The last tab has no neighbour, so its bar stays in place even when positionOffset is
            // above zero.
            boolean hasNextTab = selectedPosition < getChildCount() - 1;

            // While scrolling, slide the underline toward the next tab by the scroll offset.
            if (positionOffset > 0f && hasNextTab) {
                View nextTitle = getChildAt(selectedPosition + 1);
                int nextTitleLeft = nextTitle.getLeft();
                int nextTitleRight = nextTitle.getRight();
                // Linear blend of the two edges. For example, with left 0, nextTitleLeft 200 and
                // an offset of 0.25, this gives 0.25*200 + 0.75*0 = 50. The int cast drops any
                // fraction.
                left = (int) (positionOffset * nextTitleLeft + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitleRight + (1.0f - positionOffset) * right);
            }

            int height = getHeight();
            // The rectangle spans from underlineHeight above the bottom edge down to the bottom
            // edge itself.
            canvas.drawRect(left, height - underlineHeight, right, height, paint);
        }
    }

    /**
     * Only position and positionOffset are stored. invalidate() schedules onDraw so it can use the
     * new values.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }
}
