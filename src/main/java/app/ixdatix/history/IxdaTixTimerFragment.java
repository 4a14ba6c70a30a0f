/*
 * Shows the running Sleep Well recording as a timer fed by IxdaTixManager tick callbacks, with a
 * tip that states the attempt duration in hours. onResume locks the drawer through the activity's
 * DualStateListener, subscribes to ticks and starts the manager timer if the stored flag says a
 * recording has started. onPause unsubscribes and stops the timer, and onDestroyView gives the
 * drawer back. The stop button only opens a confirmation dialog, and confirming it triggers an
 * IxdaTix sync.
 */
package app.ixdatix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.auth.ui.TitledFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import navigation.listener.DualStateListener;
import navigation.listener.RefreshListener;
import app.preferences.HealthyMindPreferences;
import app.preferences.UserSettingsPreferences;
import app.ixdatix.IxdaTixManager;
import app.ixdatix.sync.IxdaTixSyncLauncher;
import app.timer.TickHandler;

import com.dalsanor.dto.ixdatix.IxdaTixSettings;
import com.dalsanor.ui.widget.TimerView;
import com.dalsanor.vitalitytoday.R;

public class IxdaTixTimerFragment extends TitledFragment implements View.OnClickListener, TickHandler.TimerListener, InfoDialog.ConfirmDialogListener, RefreshListener {

    public TextView tipTextView;
    public TextView tipTitleView;
    public View tipContainer;

    public TimerView timerView;
    public Button timerButton;

    public IxdaTixTimerFragment() {
    }

    public static IxdaTixTimerFragment newInstance() {
        Bundle args = new Bundle();
        IxdaTixTimerFragment fragment = new IxdaTixTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_TIMER";
    }

    @Override
    public void onProgress(long start, long ellapsed) {
        // Each tick hands the start and elapsed time to the view, which draws the duration from
        // them.
        timerView.setStartAndDuration( start, ellapsed );
    }

    @Override
    public void onFinish() {
        // After the last tick the view only redraws what it already holds.
        timerView.updateDisplay();
    }

    @Override
    public void onClick(View v) {
        // Stopping goes through a confirmation dialog owned by this fragment's tag; a confirmation
        // lands in onConfirmed.
        BaseDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(getString(R.string.stop_recording_title));
        builder.setMessage(getString(R.string.stop_recording_message));
        builder.setHasHtmlContent(true);
        builder.setOwnerTag(getTag());
        builder.setPositiveButtonName(getString(R.string.yes_stop));
        builder.setNegativeButtonName(getString(R.string.cancel));
        builder.build().show( getFragmentManager(), InfoDialog.class.getName());
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.sleep_well_timer_fragment_layout, container, false);
        tipTextView = (TextView) view.findViewById(R.id.sleep_well_timer_tip_text);
        tipTitleView = (TextView) view.findViewById(R.id.sleep_well_timer_tip_title);
        tipContainer = view.findViewById(R.id.sleep_well_timer_tip_container);
        timerButton = (Button) view.findViewById(R.id.sleep_well_timer_button);
        timerView = (TimerView) view.findViewById(R.id.sleep_well_timer_view);
        timerButton.setOnClickListener(this);
        // The tip is set here, before onViewCreated runs, so updateAccessibility sees the
        // formatted hours. For an 8-hour attempt, the spoken description is the tip title, a
        // space, then the tip text that mentions 8.
        IxdaTixSettings settings = UserSettingsPreferences.getUserSettings().getIxdaTixSettings();
        tipTextView.setText(getString(R.string.sleep_well_timer_tip, settings.getAttemptDurationHours()));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed before the timer stops. onResume restores both, but it restarts
        // the timer only when the started flag is still set.
        IxdaTixManager.getInstance().removeTickListener(this);
        IxdaTixManager.getInstance().stopTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Gives back the drawer that onResume locked, as the wheel screens do when they leave.
        if (getActivity() != null && !isDetached()) {
            ((DualStateListener) getActivity()).onStateChanged(true, false);
        }
    }

    @Override
    public void onResume() {
        // The cast below requires the host activity to implement DualStateListener; passing false,
        // false locks the drawer, matching the call in onDestroyView.
        super.onResume();
        ((DualStateListener)getActivity()).onStateChanged(false, false);
        setActionBarTitle(R.string.recording_sleep);
        IxdaTixManager.getInstance().addTickListener(this);

        // The timer starts only when the stored flag says a recording is running; otherwise the
        // view stays as inflated.
        if (HealthyMindPreferences.ixdaTixTimerStarted.get()){
            IxdaTixManager.getInstance().startTimer();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateAccessibility();
    }

    public final void updateAccessibility() {
        // Clearing the timer title leaves the tip container as the spoken description.
        timerView.setTitle("");
        // The container becomes one accessibility node and its two text children are hidden, so
        // the title and the tip are read together, once.
        ViewCompat.setImportantForAccessibility(tipContainer, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(tipTextView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(tipTitleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        String description = String.format("%s %s", tipTitleView.getText().toString(), tipTextView.getText().toString());
        tipContainer.setContentDescription(description);
    }

    @Override
    public void onConfirmed(InfoDialog caller) {
        // Confirmation does not stop the timer here; it starts a sync through IxdaTixSyncLauncher.
        IxdaTixSyncLauncher.getInstance().syncWithFlags(true, false);
    }

    @Override
    public void refresh() {
    }
}
