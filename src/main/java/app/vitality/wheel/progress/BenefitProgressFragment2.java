/*
 * Shows the progress of one Vitality Wheel benefit: a title, a progress bar with a count text, a
 * grid of stars and, for a completed benefit, a badge, an animated image and a grid of awarded
 * spins. The benefit and its rewards arrive as serialized arguments written by newInstance.
 * onCreateView reads the stars count saved on the previous visit, animates the bar from it, picks
 * the completed or in-progress layout and then builds the star grid. A one-shot global layout
 * listener sets each grid's height from its item count. Tapping the progress area opens
 * BenefitProgressFragment for the same benefit.
 */
package app.vitality.wheel.progress;

import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.navigation.DateFormatter;
import app.preferences.ApplicationPreferences;
import app.auth.ui.TitledFragment;
import app.ui.wheel.StarAnimator;

import vitality.wheel.adapters.SpinInfoAdapter;
import vitality.wheel.adapters.StarAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalsanor.dto.vitalitywheel.BenefitDto;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.ui.adapters.vitalitywheel.StarStatus;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class BenefitProgressFragment2 extends TitledFragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    /**
     * Row heights in dp for the small and regular star layouts; onGlobalLayout multiplies the row
     * count by one of them to size the star grid.
     */
    private static final int SMALL_STARS_SIZE = 34;
    private static final int STARS_SIZE = 63;
    public TextView achievedText;
    public BenefitDto benefit;
    public TextView completeMoreText;
    public View completedBadge;
    public View headerContainer;
    /**
     * Set in setupStars: 10 columns for small stars, 5 otherwise.
     */
    public int numColumns;
    /**
     * Despite its name this is the count text shown with the bar; mbar is the actual ProgressBar.
     */
    public TextView progressBar;
    public View progressContainer;
    // Advances the progress bar one step every 100 ms until it reaches the benefit's value.
    public Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Rescheduling stops once the bar reaches the benefit value, so the chain of posts
            // ends by itself.
            if (mbar.getProgress() < benefit.getValue()) {
                mbar.setProgress(mbar.getProgress() + 1);
                // The text is only updated while the activity is alive, because getString needs an
                // attached fragment; the ticking itself goes on.
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    progressBar.setText(getString(R.string.spins_progress_text, String.valueOf(mbar.getProgress()), String.valueOf(benefit.getTarget())));
                }
                // Each new Handler uses the current thread's looper, so every step runs 100 ms
                // after the previous one; for example, going from 3 to 7 takes four steps, about
                // 400 ms.
                new Handler().postDelayed(progressTicker, 100);
            }
        }
    };
    public ProgressBar mbar;
    public ImageView mediaImg;
    public ArrayList<RewardDto> rewards;
    public GridView spinsAwardedGrid;
    public TextView spinsAwardedText;
    public SpinInfoAdapter spinsAwardedadaper;
    public StarAdapter starsAdapter;

    public GridView starsGrid;
    public boolean smallStars;
    public TextView textTitle;

    @Override
    public void onClick(View view) {
        switchFragment(BenefitProgressFragment.newInstance(this.benefit));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vitality_wheel_progress_layout, container, false);
        this.mbar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.mediaImg = (ImageView) view.findViewById(R.id.gif_image);
        this.headerContainer = view.findViewById(R.id.header_container);
        this.progressContainer = view.findViewById(R.id.progress_container);
        this.starsGrid = (GridView) view.findViewById(R.id.stars_grid);
        this.spinsAwardedGrid = (GridView) view.findViewById(R.id.spins_awarded_grid);
        this.textTitle = (TextView) view.findViewById(R.id.progress_title);
        this.achievedText = (TextView) view.findViewById(R.id.achieved_text);
        this.progressBar = (TextView) view.findViewById(R.id.progress_text);
        this.completeMoreText = (TextView) view.findViewById(R.id.complete_more_text);
        this.spinsAwardedText = (TextView) view.findViewById(R.id.spins_awarded_text);
        this.completedBadge = view.findViewById(R.id.completed_bage_layout);
        view.findViewById(R.id.arrow);
        // Tints the bar's indeterminate drawable with the primary colour.
        this.mbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        // Expects the keys written by newInstance; a fragment created any other way has no
        // arguments here.
        this.benefit = (BenefitDto) getArguments().getSerializable("benefit_extra");
        this.rewards = (ArrayList) getArguments().getSerializable("rewards_extra");
        // 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, so both grids and all their items
        // are hidden from accessibility services.
        ViewCompat.setImportantForAccessibility(this.spinsAwardedGrid, 4);
        ViewCompat.setImportantForAccessibility(this.starsGrid, 4);
        this.textTitle.setText(this.benefit.getTitle());
        // Read before bindProgress, which overwrites the stored count with the current value;
        // reading it afterwards would always match the value and skip the animation.
        int starsPlayed = ApplicationPreferences.getStarsAnimation(this.benefit.getId());
        bindProgress(starsPlayed);
        if (this.benefit.getStatus() == BenefitDto.Status.COMPLETED) {
            showCompletedState();
            AnalyticsDispatcher.getInstance().trackScreen(getActivity(), AnalyticsEvents.getInstance().createScreenEvent("ACTIVE_BENEFIT_COMPLETED"));
        } else {
            showInProgressState();
            AnalyticsDispatcher.getInstance().trackScreen(getActivity(), AnalyticsEvents.getInstance().createScreenEvent("ACTIVE_BENEFIT_DETAILS"));
        }
        // Runs after the state is chosen, because the layout listener it registers uses
        // spinsAwardedadaper, which only showCompletedState creates.
        setupStars(view, starsPlayed);
        return view;
    }

    @Override
    public String getAnalyticsName() {
        return "ACTIVE_BENEFIT_DETAILS";
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.LayoutParams params = this.starsGrid.getLayoutParams();
        // Ceiling division gives the row count; for example, 12 stars in 5 columns give (12 + 4) /
        // 5 = 3 rows, and 3 × 63 dp is the height.
        params.height = (((this.starsAdapter.getCount() + (this.numColumns - 1)) / this.numColumns) * dpToPx(this.smallStars ? SMALL_STARS_SIZE : STARS_SIZE));
        this.starsGrid.setLayoutParams(params);
        // Removed on the first call, so the heights are set once per view.
        this.starsGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Only the completed state has a spins adapter; it would be null here otherwise.
        if (this.benefit.getStatus() == BenefitDto.Status.COMPLETED) {
            ViewGroup.LayoutParams spinsGridParams = this.spinsAwardedGrid.getLayoutParams();
            // Two spins per row at 54 dp each; for example, 3 spins give 2 rows, which is 108 dp.
            spinsGridParams.height = (((this.spinsAwardedadaper.getCount() + 1) / 2) * dpToPx(54));
            this.spinsAwardedGrid.setLayoutParams(spinsGridParams);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.vitality_wheel);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public final void showCompletedState() {
        this.achievedText.setVisibility(View.VISIBLE);
        this.completeMoreText.setVisibility(View.GONE);
        this.completedBadge.setVisibility(View.VISIBLE);
        loadBlinkingStars();
        this.spinsAwardedText.setVisibility(View.VISIBLE);
        this.spinsAwardedGrid.setVisibility(View.VISIBLE);
        this.achievedText.setText(getString(R.string.achieved_spin, DateFormatter.formatNumericDate(this.benefit.getCompletedDate())));
        this.textTitle.setTextColor(getContext().getResources().getColor(R.color.primary_color));
        // Clears the banner background that the in-progress state sets.
        this.headerContainer.setBackground(null);
        this.spinsAwardedadaper = new SpinInfoAdapter(getActivity(), R.layout.vitality_wheel_spins_item, this.benefit.getSpins(), this.rewards);
        this.spinsAwardedGrid.setAdapter(this.spinsAwardedadaper);
    }

    public final void showInProgressState() {
        this.achievedText.setVisibility(View.INVISIBLE);
        this.completeMoreText.setVisibility(View.VISIBLE);
        this.completedBadge.setVisibility(View.GONE);
        this.spinsAwardedText.setVisibility(View.GONE);
        this.spinsAwardedGrid.setVisibility(View.GONE);
        this.headerContainer.setBackgroundResource(R.drawable.white_banner_top);
        this.textTitle.setTextColor(getContext().getResources().getColor(R.color.new_dark_grey_1));
        // The remaining amount is target minus value; for example, target 10 and value 7 give 3.
        // The singular string is used when exactly one spin is offered.
        this.completeMoreText.setText(getString(this.benefit.getNumberOfSpins() == 1 ? R.string.complete_more_text_single : R.string.complete_more_text, this.benefit.getTarget() - this.benefit.getValue(), this.benefit.getNumberOfSpins()));
    }

    // One star per unit of the target, or one per ten units when the target is 30 or more.
    public final List<StarStatus> buildStarStatuses() {
        List<StarStatus> starStatuses = new ArrayList();
        boolean moreStarsLayout;
        int step;
        // The same 30 threshold makes setupStars pass "10" as the step label, so each star then
        // stands for ten units.
        if (this.benefit.getTarget() >= 30) {
            moreStarsLayout = true;
        } else {
            moreStarsLayout = false;
        }
        if (moreStarsLayout) {
            step = 10;
        } else {
            step = 1;
        }
        // Builds ceil(target / step) stars. For example, target 45 and value 23 use step 10 with i
        // = 0, 10, 20, 30, 40: value − i is 23 and 13 (completed), 3 (in progress), −7 and −17
        // (not started).
        for (int i = 0; i < this.benefit.getTarget(); i += step) {
            if (this.benefit.getValue() - i >= step) {
                starStatuses.add(StarStatus.COMPLETED);
            } else if (this.benefit.getValue() - i >= step || this.benefit.getValue() - i <= 0) {
                starStatuses.add(StarStatus.NOT_STARTED);
            } else {
                starStatuses.add(StarStatus.IN_PROGRESS);
            }
        }
        return starStatuses;
    }

    public final boolean isSmallStars() {
        // Small stars are used only for targets from 11 to 29 on a benefit that is not in
        // progress.
        return this.benefit.getTarget() < 30 && this.benefit.getTarget() > 10 && this.benefit.getStatus() != BenefitDto.Status.IN_PROGRESS;
    }

    public final void loadBlinkingStars() {
        Glide.with(this).load(R.raw.blinking_stars).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mediaImg.getLayoutParams();
                // Scales the intrinsic size by density / 3; at density 2.0, a 300 px drawable
                // becomes 200 px.
                float ratio = getContext().getResources().getDisplayMetrics().density / 3.0f;
                layoutParams.height = (int) (((float) resource.getIntrinsicHeight()) * ratio);
                layoutParams.width = (int) (((float) resource.getIntrinsicWidth()) * ratio);
                mediaImg.setLayoutParams(layoutParams);
                mediaImg.setImageDrawable(resource);
                // Starts the animation only when the loaded drawable is animatable; otherwise the
                // first frame stays shown.
                if (resource instanceof Animatable) {
                    ((Animatable) resource).start();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Stores both values as serializable arguments under the keys that onCreateView reads back.
     */
    public static BenefitProgressFragment2 newInstance(BenefitDto benefit, ArrayList<RewardDto> rewards) {
        BenefitProgressFragment2 fragment = new BenefitProgressFragment2();
        Bundle args = new Bundle();
        args.putSerializable("benefit_extra", benefit);
        args.putSerializable("rewards_extra", rewards);
        fragment.setArguments(args);
        return fragment;
    }

    public int dpToPx(int dp) {
        // Converts using the screen density; for example, 63 dp at density 2.0 is 126 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics());
    }

    // Animates the progress from the last shown value when the benefit is still in progress.
    public final void bindProgress(int starsPlayed) {
        // Saves the current value first, so the next visit animates only the progress made after
        // this one.
        ApplicationPreferences.setStarsAnimation(this.benefit.getId(), this.benefit.getValue());
        this.mbar.setMax(this.benefit.getTarget());
        // Shows the final value at once when the benefit is not in progress or has no progress
        // newer than the saved count.
        if (this.benefit.getStatus() != BenefitDto.Status.IN_PROGRESS || starsPlayed >= this.benefit.getValue()) {
            this.mbar.setProgress(this.benefit.getValue());
            this.progressBar.setText(getString(R.string.spins_progress_text, String.valueOf(this.benefit.getValue()), String.valueOf(this.benefit.getTarget())));
        } else {
            // Starts from the saved count; progressTicker then steps it up to the value.
            this.mbar.setProgress(starsPlayed);
            new Handler().postDelayed(this.progressTicker, 100);
        }
        this.progressContainer.setOnClickListener(this);
    }

    public final void setupStars(View v, int starsPlayed) {
        String stepLabel = null;
        this.smallStars = isSmallStars();
        List<StarStatus> statuses = buildStarStatuses();
        StarAnimator starAnimator = null;
        // The animator is created only for an in-progress benefit; otherwise the adapter receives
        // null.
        if (this.benefit.getStatus() == BenefitDto.Status.IN_PROGRESS) {
            starAnimator = new StarAnimator(getActivity(), statuses, this.starsGrid, starsPlayed, (ViewGroup) v.findViewById(R.id.stars_container));
        }
        int itemLayout = this.smallStars ? R.layout.vitality_wheel_small_stars_item : R.layout.vitality_wheel_stars_item;
        // A second list is built, so the adapter and the animator each hold their own list.
        List<StarStatus> buildStarStatuses = buildStarStatuses();
        if (this.benefit.getTarget() >= 30) {
            stepLabel = String.valueOf(10);
        }
        this.starsAdapter = new StarAdapter(getActivity(), itemLayout, buildStarStatuses, this.smallStars, stepLabel, starAnimator, starsPlayed);
        this.numColumns = this.smallStars ? 10 : 5;
        this.starsGrid.setNumColumns(this.numColumns);

        // Registered before the adapter is set, so the heights are computed after the first layout
        // with items.
        this.starsGrid.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.starsGrid.setAdapter(this.starsAdapter);
    }
}
