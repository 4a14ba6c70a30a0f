/*
 * Plays a chain of star-drop animations across wheel items laid out five per row.
 * scheduleStarAnimation starts the chain once, from the initial index, after 100 ms. animateStar
 * drops the star cell for a completed status, and that drop's listener schedules the next index
 * 100 ms after the drop starts, so drops overlap. The shared nextIndex counter advances until an
 * index is not completed or is past the end of the list.
 */
package app.ui.wheel;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalsanor.ui.adapters.vitalitywheel.StarStatus;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class StarAnimator {

    public final List<StarStatus> statuses;
    public final Context context;

    // Initial index
    public int initialIndex;

    /**
     * Index of the star currently dropping; each StarDropListener advances it before animating the
     * next one.
     */
    public int nextIndex;

    public final ViewGroup starLayout;

    public final ViewGroup wheelLayout;

    /**
     * Guards scheduleStarAnimation so the chain starts only once per animator.
     */
    public boolean started;

    public StarAnimator(Context context, List<StarStatus> statuses, ViewGroup wheelLayout, int initialIndex, ViewGroup starLayout) {
        this.statuses = statuses;
        this.context = context;
        this.initialIndex = initialIndex;
        this.nextIndex = initialIndex;
        this.starLayout = starLayout;
        this.wheelLayout = wheelLayout;
    }

    public void scheduleStarAnimation(final View v, final int index) {
        // Only the view at the initial index starts the chain; calls for other indices, or
        // repeated calls, do nothing.
        if (index == initialIndex && !started) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStar(v, index);
                }
            }, 100);
            started = true;
        }
    }

    public final void animateStar(final View v, int index) {
        // stop once past the last status
        if (index >= statuses.size()) {
            return;
        }

        StarStatus status = statuses.get(index);

        // Any other status ends the chain, because the next star is scheduled only from a drop
        // animation's listener.
        if (status == StarStatus.COMPLETED) {
            // get the star & it's cell relative to the current row
            int starIndex = index % 5;
            // Example: index 7 gives starIndex 2, row 1, cell 3, and a top margin of 20 + 58 = 78
            // dp.
            int row = index / 5;
            int cellIndex = starIndex + 1; // cells are offset by one

            View cell = starLayout.getChildAt(cellIndex);

            cell.setVisibility(View.VISIBLE);

            // set the star at the correct height
            int heightMargin = 20 + (row * 58);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)cell.getLayoutParams();
            params.setMargins(0, dpToPx(heightMargin), 0, 0);
            cell.setLayoutParams(params);

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.drop_star);
            anim.setAnimationListener(new StarDropListener(v, cell));
            cell.startAnimation(anim);
        }
    }

    public int dpToPx(int dp) {
        // Scales by the display density. Example: density 2.0 turns 78 dp into 156 px.
        float px = dp * context.getResources().getDisplayMetrics().density;
        return Math.round(px);
    }

    public class StarDropListener implements Animation.AnimationListener {

        public final View star;
        public final View cell;

        public StarDropListener(View star, View cell) {
            this.star = star;
            this.cell = cell;
        }
        @Override public void onAnimationStart(Animation animation) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 100 ms after this drop starts, so the next star falls while this one is
                    // still animating.
                    nextIndex++;
                    animateStar(wheelLayout.getChildAt(nextIndex), nextIndex);
                }
            }, 100);
        }
        @Override public void onAnimationEnd(Animation animation) {
            // hide the dropped star and update the wheel item's star image
            cell.setVisibility(View.INVISIBLE);
            ((ImageView)star.findViewById(R.id.star_image)).setImageResource(R.drawable.bg_star_bottom);
        }
        @Override public void onAnimationRepeat(Animation animation) {}
    }

}
