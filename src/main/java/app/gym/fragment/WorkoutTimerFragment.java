/*
 * Shows a running gym workout timer and switches to a success screen when the session succeeds. On
 * resume it registers with the session manager and controller singletons and starts loader 1001.
 * The loaded GymSessionData fills the tip text, which carries an inline timer icon, and sets the
 * timer title. On pause it undoes all of that. Progress and finish callbacks drive the TimerView.
 * Once accepts receives SUCCEED, the state is kept in the arguments. From then on the button
 * clears the back stack instead of opening the cancel dialog.
 */
package app.gym.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.auth.ui.TitledFragment;
import app.dialogs.InfoDialog;
import app.session.SessionStateValidator;
import app.session.WorkoutSessionController;
import app.session.WorkoutSessionManager;
import app.timer.TickHandler;

import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.ui.widget.TimerView;
import com.dalsanor.vitalitytoday.R;
import com.dalsanor.workout.entity.GymSessionData;
import com.dalsanor.workout.entity.GymSessionState;

public class WorkoutTimerFragment extends TitledFragment implements
        View.OnClickListener, LoaderManager.LoaderCallbacks<GymSessionData>,
        TickHandler.TimerListener, SessionStateValidator {

    public GymParamsV2Dto gymParams;
    public TextView tipText;
    public TextView tipTitle;
    public Button timerButton;
    public TimerView timerView;
    public ImageView timerIcon;
    public View successContainer;
    public View tipContainer;
    /**
     * Set only by onLoadFinished; while it is null, showSessionDetails returns without touching
     * the views.
     */
    public GymSessionData sessionData;
    /**
     * Null while the workout is still running, and SUCCEED after accepts has taken that state;
     * onClick branches on it.
     */
    public GymSessionState workoutState;

    /**
     * The arguments Bundle starts empty, so onCreate reads a null state at first, and accepts can
     * write into getArguments() without a null check.
     */
    public static WorkoutTimerFragment newInstance() {
        Bundle arguments = new Bundle();
        WorkoutTimerFragment instance = new WorkoutTimerFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onLoadFinished(Loader<GymSessionData> loader, GymSessionData gymSessionData) {
        // Stored before the call because showSessionDetails checks this field rather than its
        // parameter.
        sessionData = gymSessionData;
        showSessionDetails(gymSessionData);
    }

    @Override
    public void onLoaderReset(Loader<GymSessionData> loader) { }

    public int dpToPx(int dp) {
        Resources r = getActivity().getResources();
        // Scales by the logical display density. At a density of 2, 16 dp gives 32 px.
        float density = r.getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    public void onFinish() {
        timerView.updateDisplay();
    }

    @Override
    public void onClick(View v) {
        // No state yet means the workout is in progress, so the button asks whether to cancel;
        // after success it pops every back stack entry, because a null name with
        // POP_BACK_STACK_INCLUSIVE clears them all.
        if (workoutState == null) {
            WorkoutSessionController.getInstance().showCancelDialog();
        } else {
            getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement GymParamsHolder, otherwise this cast throws
        // ClassCastException.
        gymParams = ((GymParamsHolder) getActivity()).getGymParams();
        // Null on first creation, and SUCCEED if accepts stored it before the fragment was
        // recreated.
        workoutState = (GymSessionState) getArguments().getSerializable("extra_workout_state");
    }

    @Override
    public Loader<GymSessionData> onCreateLoader(int id, Bundle args) {
        return new GymSessionLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_gyms_timer, container, false);
        tipText = rootView.findViewById(R.id.checkin_tip_text);
        tipTitle = rootView.findViewById(R.id.checkin_tip_title);
        timerIcon = rootView.findViewById(R.id.workout_timer_icon);
        successContainer = rootView.findViewById(R.id.success_workout_container);
        tipContainer = rootView.findViewById(R.id.tip_container);
        timerButton = rootView.findViewById(R.id.timerButton);
        timerView = rootView.findViewById(R.id.workout_timer_view);
        timerButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        InfoDialog.dismissExisting(getActivity());
        // Undoes each registration made in onResume, so no session or controller callbacks reach
        // this fragment while it is paused.
        WorkoutSessionManager.getInstance().releaseSession();
        WorkoutSessionManager.getInstance().removeListener(this);
        // Destroying loader 1001 makes the next onResume build a new loader through initLoader,
        // which delivers fresh session data.
        getActivity().getSupportLoaderManager().destroyLoader(1001);
        WorkoutSessionController.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.workout_timer);
        WorkoutSessionManager.getInstance().onActivityResumed(getActivity());
        WorkoutSessionManager.getInstance().addListener(this);
        WorkoutSessionController.getInstance().addListener(this);
        // The same id 1001 is destroyed in onPause; onCreateLoader returns a GymSessionLoader
        // whatever the id.
        getActivity().getSupportLoaderManager().initLoader(1001, null, this);

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);
    }

    @Override
    public void onProgress(long percent, long progress) {
        timerView.setStartAndDuration(percent, progress);
    }

    public final void showSessionDetails(GymSessionData data) {
        if (sessionData == null || gymParams == null) {
            return;
        }
        // Integer division by 60 truncates, so a minimum duration of 150 gives 2.
        int minutes = (gymParams.getMinDuration() / 60);
        String tip1 = String.format(getString(R.string.checkin_tip_text_start), minutes);
        String tip2 = getString(R.string.checkin_tip_text_end);
        // The word " timer " is a placeholder that the icon span covers, so the icon sits between
        // the two tip parts.
        String tip = tip1 + " timer " + tip2;
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_timer_icon);
        // The icon is scaled to a 16 dp square, for example 32 by 32 px at density 2.
        Bitmap b = Bitmap.createScaledBitmap(iconBitmap, dpToPx(16), dpToPx(16), false);
        // The copy is taken before the source is recycled, so the span never holds the recycled
        // bitmap, even when scaling returns the source unchanged.
        b = b.copy(Bitmap.Config.ARGB_8888, false);
        iconBitmap.recycle();
        ImageSpan imageSpan = new ImageSpan(getActivity(), b);
        // The span starts after the leading space and covers the five letters of "timer": if tip1
        // is 10 characters long, it covers indexes 11 to 16, end exclusive.
        int i1 = tip1.length() + 1;
        int i2 = tip1.length() + 6;
        builder.setSpan(imageSpan, i1, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(builder, TextView.BufferType.SPANNABLE);
        // Without a gym, the timer title keeps its previous text.
        if (sessionData.getGym() != null) {
            timerView.setTitle(sessionData.getGym().getName());
        }
        // The container becomes a single accessibility node, and its children are hidden, so a
        // screen reader reads the title and the tip once, as one description.
        ViewCompat.setImportantForAccessibility(tipContainer, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(tipText, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(tipTitle, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        tipContainer.setContentDescription(String.format("%s %s", tipTitle.getText().toString(), tipText.getText().toString()));
    }

    @Override
    public String getAnalyticsName() {
        return "LOG_WORKOUT_CONFIRMATION";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_gym_visits;
    }

    @Override
    public boolean accepts(GymSessionState state) {
        // Only SUCCEED is accepted; any other state returns false and leaves the screen unchanged.
        if (state == GymSessionState.SUCCEED) {
            workoutState = state;
            // Written back to the arguments so that onCreate restores it if the fragment is
            // recreated.
            getArguments().putSerializable("extra_workout_state", workoutState);
            successContainer.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.GONE);
            tipContainer.setVisibility(View.GONE);
            timerButton.setText(R.string.done);
            timerIcon.setImageResource(R.drawable.ic_tick_ok_icon_white);
            timerIcon.setBackgroundColor(getResources().getColor(R.color.timer_green));
            return true;
        }
        return false;
    }
}
