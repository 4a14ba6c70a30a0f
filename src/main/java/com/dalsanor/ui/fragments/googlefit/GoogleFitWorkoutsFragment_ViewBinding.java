/*
 * Binds the views of a Google Fit workouts screen onto the fields of a GoogleFitWorkoutsFragment,
 * using ButterKnife, and releases them again. The constructor looks up each required view in the
 * given root and casts it to the field's type. It attaches debounced click listeners that forward
 * to two fragment methods, then copies three step thresholds from integer resources. unbind clears
 * every field the constructor set and detaches both listeners. A repeat unbind does nothing
 * because the target reference is cleared first.
 */
package com.dalsanor.ui.fragments.googlefit;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanor.ui.widget.AccordionView;
import com.dalsanor.vitalitytoday.R;

public class GoogleFitWorkoutsFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields get filled. unbind sets it to null, and that null is how a
   * repeat unbind is detected.
   */
  private GoogleFitWorkoutsFragment target;

  /**
   * This reference is kept so that unbind can detach the click listener from the connect button.
   */
  private View viewGoogleFitConnectBtn;

  /**
   * The open button has no field on the fragment, so this reference is the only way unbind can
   * reach it to remove its listener.
   */
  private View viewOpenGoogleFitBtn;

  @UiThread
  public GoogleFitWorkoutsFragment_ViewBinding(final GoogleFitWorkoutsFragment target, View source) {
    this.target = target;
    View view;
    // findRequiredView fails with an error that quotes this description when the id is absent. A
    // layout without the connect button therefore breaks binding instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.google_fit_connect_btn, "field 'mGoogleFitButton' and method 'onConnectGoogleFitButtonClick'");
    viewGoogleFitConnectBtn = view;
    target.mGoogleFitButton = Utils.castView(view, R.id.google_fit_connect_btn, "field 'mGoogleFitButton'", Button.class);
    // ButterKnife's debouncing listener ignores taps that follow a handled tap too quickly. A fast
    // double tap therefore reaches onConnectGoogleFitButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onConnectGoogleFitButtonClick();
      }
    });
    target.mGoogleFitNotConnectedView = Utils.findRequiredViewAsType(source, R.id.google_fit_view_not_connected, "field 'mGoogleFitNotConnectedView'", CardView.class);
    target.mGoogleFitConnectedView = Utils.findRequiredViewAsType(source, R.id.google_fit_view_connected, "field 'mGoogleFitConnectedView'", ViewGroup.class);
    target.mGoogleFitStepsCountText = Utils.findRequiredViewAsType(source, R.id.google_fit_steps_count_text, "field 'mGoogleFitStepsCountText'", TextView.class);
    target.mLightWorkoutThreshold = Utils.findRequiredViewAsType(source, R.id.light_workout_threshold_text, "field 'mLightWorkoutThreshold'", TextView.class);
    target.mStandardWorkoutThreshold = Utils.findRequiredViewAsType(source, R.id.standard_workout_threshold_text, "field 'mStandardWorkoutThreshold'", TextView.class);
    target.mAdvancedWorkoutThreshold = Utils.findRequiredViewAsType(source, R.id.advanced_workout_threshold_text, "field 'mAdvancedWorkoutThreshold'", TextView.class);
    target.mLightWorkoutCaloriesThreshold = Utils.findRequiredViewAsType(source, R.id.light_workout_calories_threshold_text, "field 'mLightWorkoutCaloriesThreshold'", TextView.class);
    target.mStandardWorkoutCaloriesThreshold = Utils.findRequiredViewAsType(source, R.id.standard_workout_calories_threshold_text, "field 'mStandardWorkoutCaloriesThreshold'", TextView.class);
    target.mAdvancedWorkoutCaloriesThreshold = Utils.findRequiredViewAsType(source, R.id.advanced_workout_calories_threshold_text, "field 'mAdvancedWorkoutCaloriesThreshold'", TextView.class);
    target.mCaloriesAccordion = Utils.findRequiredViewAsType(source, R.id.calorie_accordion, "field 'mCaloriesAccordion'", AccordionView.class);
    // The calories layout, error banner and thresholds are bound as plain View with no cast, so
    // the layout may use any widget type for them.
    target.mCaloriesLayout = Utils.findRequiredView(source, R.id.calories_layout, "field 'mCaloriesLayout'");
    target.mGoogleFitCaloriesCountText = Utils.findRequiredViewAsType(source, R.id.google_fit_calories_count_text, "field 'mGoogleFitCaloriesCountText'", TextView.class);
    target.mGoogleFitCaloriesCountPlaceholder = Utils.findRequiredViewAsType(source, R.id.google_fit_calories_count_placeholder, "field 'mGoogleFitCaloriesCountPlaceholder'", TextView.class);
    target.mGoogleFitDescription = Utils.findRequiredViewAsType(source, R.id.google_fit_desc_3, "field 'mGoogleFitDescription'", TextView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressView'", ProgressBar.class);
    target.mCaloriesProgressView = Utils.findRequiredViewAsType(source, R.id.calories_progress, "field 'mCaloriesProgressView'", ProgressBar.class);
    target.mCaloriesErrorBanner = Utils.findRequiredView(source, R.id.calories_error_banner, "field 'mCaloriesErrorBanner'");
    target.mCaloriesThresholds = Utils.findRequiredView(source, R.id.calories_thresholds, "field 'mCaloriesThresholds'");
    target.mBannerContentTextView = Utils.findRequiredViewAsType(source, R.id.banner_content_textview, "field 'mBannerContentTextView'", TextView.class);
    // Only a method is bound for this id, so the button itself is stored nowhere on the fragment.
    view = Utils.findRequiredView(source, R.id.open_google_fit_btn, "method 'openGoogleFit'");
    viewOpenGoogleFitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openGoogleFit();
      }
    });
    // The thresholds are read through the bound root's context, so the values follow that
    // context's resource configuration.
    final Resources resources = source.getContext().getResources();
    target.mLightWorkoutSteps = resources.getInteger(R.integer.light_workout_steps);
    target.mStandardWorkoutSteps = resources.getInteger(R.integer.standard_workout_steps);
    target.mAdvancedWorkoutSteps = resources.getInteger(R.integer.advanced_workout_steps);
  }

  /**
   * Clears the bound view fields on the target and removes the click listeners, so the view
   * hierarchy is not kept after unbind.
   */
  @Override
  public void unbind() {
    GoogleFitWorkoutsFragment target = this.target;
    if (target == null) return;
    // The reference is cleared before the fields are, so a second unbind stops at the null check
    // above. Without that check, it would call setOnClickListener on the button references that
    // are already null.
    this.target = null;

    target.mGoogleFitButton = null;
    target.mGoogleFitNotConnectedView = null;
    target.mGoogleFitConnectedView = null;
    target.mGoogleFitStepsCountText = null;
    target.mLightWorkoutThreshold = null;
    target.mStandardWorkoutThreshold = null;
    target.mAdvancedWorkoutThreshold = null;
    target.mLightWorkoutCaloriesThreshold = null;
    target.mStandardWorkoutCaloriesThreshold = null;
    target.mAdvancedWorkoutCaloriesThreshold = null;
    target.mCaloriesAccordion = null;
    target.mCaloriesLayout = null;
    target.mGoogleFitCaloriesCountText = null;
    target.mGoogleFitCaloriesCountPlaceholder = null;
    target.mGoogleFitDescription = null;
    target.mProgressView = null;
    target.mCaloriesProgressView = null;
    target.mCaloriesErrorBanner = null;
    target.mCaloriesThresholds = null;
    target.mBannerContentTextView = null;

    // These two buttons are the only views given listeners in the constructor, so these are the
    // only detach calls needed.
    viewGoogleFitConnectBtn.setOnClickListener(null);
    viewGoogleFitConnectBtn = null;
    viewOpenGoogleFitBtn.setOnClickListener(null);
    viewOpenGoogleFitBtn = null;
  }
}
