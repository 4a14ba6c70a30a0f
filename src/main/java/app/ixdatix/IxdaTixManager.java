/*
 * Coordinates one timed sleep attempt: it records a start time, schedules a finish alarm, runs an
 * in-app tick timer, submits the tracking result to the server and turns the reply or the error
 * into a SleepAttemptResult. handleResponse and interceptError both end in processResult, which
 * stops the timer, informs status listeners, saves the result with ResubmitManager, posts a
 * notification and picks the next screen. The single shared instance holds the last submitted
 * trackingResult and the request in flight. startSubmission must run before either callback,
 * because buildResult and processResult read trackingResult.
 */
package app.ixdatix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;
import app.api.request.IxdaTixRequests;
import app.common.FragmentNavigator;
import app.common.NotificationHelper;
import app.common.ProgressDialogManager;
import app.error.message.ErrorMessageFactory;
import app.error.message.resolver.ErrorMessageResolver;
import app.navigation.DateFormatter;
import app.network.tls.SecureRequestManager;
import app.preferences.HealthyMindPreferences;
import app.preferences.UserSettingsPreferences;
import app.resubmit.ResubmitManager;
import app.ixdatix.history.IxdaTixFragment;
import app.ixdatix.history.IxdaTixTimerFragment;
import app.ixdatix.sync.IxdaTixSyncLauncher;
import app.ixdatix.sync.task.AddTrackingResultTask;
import app.timer.TickHandler;
import app.timer.TickHandler.TimerListener;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalsanor.Application;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixSettings;
import com.dalsanor.dto.ixdatix.IxdaTixSubmissionResultDto;
import com.dalsanor.dto.ixdatix.IxdaTixTrackingResultDto;
import com.dalsanor.healthymind.ixdatix.tracking.IxdaTixAlarmReceiver;
import com.dalsanor.healthymind.ixdatix.tracking.IxdaTixService;
import com.dalsanor.resubmit.entity.PendingResultType;
import com.dalsanor.resubmit.entity.SleepAttemptResult;
import com.dalsanor.resubmit.entity.SleepAttemptResult.IxdaTixStatus;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IxdaTixManager
        implements TickHandler.ElapsedListener, UiErrorHandler, ResponseHandler<IxdaTixSubmissionResultDto> {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    public static volatile IxdaTixManager instance;

    /**
     * Receivers of each processed status; they are added to and read from this list directly.
     */
    public List<IxdaTixStatusListener> statusListeners;
    /**
     * Receivers of timer progress and finish events, managed by addTickListener and
     * removeTickListener.
     */
    public List<TimerListener>           tickListeners;

    /**
     * Last result passed to startSubmission; failed results carry it so it can be resubmitted
     * later.
     */
    public IxdaTixTrackingResultDto           trackingResult;
    /**
     * Kept so that both the success path and the error path can cancel the same request.
     */
    public Request<IxdaTixSubmissionResultDto> submitRequest;
    /**
     * Null while no timer runs; stopTimer clears it so the next startTimer builds a fresh handler.
     */
    public TickHandler                          alarm;
    public IxdaTixSettings                    settings;
    public ErrorMessageResolver                 errorFormatter;

    /**
     * Lazily creates the shared manager under a class lock, checking a second time inside the lock
     * so that two racing threads still create only one.
     */
    public static IxdaTixManager getInstance() {
        IxdaTixManager ins = instance;

        if (ins == null) {
            synchronized (IxdaTixManager.class) {
                ins = instance;
                if (ins == null)
                    instance = ins = new IxdaTixManager();
            }
        }
        // settings are reloaded on every access
        ins.loadSettings();
        return ins;
    }

    //init
    public IxdaTixManager() {
        statusListeners = new ArrayList<>();
        tickListeners = new ArrayList<>();
    }

    /**
     * Posts a notification only when the user has enabled them. SUCCESS combines the
     * congratulation title with the attempt length in hours and today's date, FAILED shows the
     * attempt's own error text, REJECTED shows the attempt length. Any other status keeps the
     * initial message. The same id is cancelled in navigateAfterSleep.
     */
    public void showResultMessage(SleepAttemptResult attempt) {
        if (HealthyMindPreferences.ixdaTixNotificationsEnabled.get()) {
            String message = "";
            switch (attempt.getStatus()) {
                case SUCCESS:
                    message = Application.getAppContext().getString(R.string.congratulation_title) + " " +
                            Application.getAppContext().getString(R.string.sleep_well_you_slept,
                                                                  settings.getAttemptDurationHours(),
                                                                  DateFormatter.formatWeekdayMonthDay(new Date()));
                    break;
                case FAILED:
                    message = attempt.getErrorMessage();
                    break;
                case REJECTED:
                    message = Application.getAppContext().getString(R.string.sleep_well_rejected,
                                                                    settings.getAttemptDurationHours());
                    break;
            }
            NotificationHelper.getInstance().showNotification(message, 1456);
        }
    }

    /**
     * Refreshes the attempt settings and the error-text resolver from stored user settings;
     * getInstance calls it on every access.
     */
    public final void loadSettings() {
        settings = UserSettingsPreferences.getUserSettings().getIxdaTixSettings();
        errorFormatter = ErrorMessageFactory.build(Application.getAppContext(), ErrorDataType.SLEEP_WELL);
    }

    /**
     * Writes a new start time only when no timer is marked as started or the stored time is the -1
     * value. Calling this again during a running attempt therefore keeps the original start. The
     * finish alarm is then set for the full attempt duration.
     */
    public void scheduleAlarm() {
        // check if timer was already started.
        if (!HealthyMindPreferences.ixdaTixTimerStarted.get() || HealthyMindPreferences.ixdaTixStartTime.get() == -1) {
            long time = new Date().getTime();
            HealthyMindPreferences.ixdaTixStartTime.set(time);
        }
        IxdaTixAlarmReceiver.scheduleFinish(Application.getAppContext(), settings.getAttemptDurationSeconds());
        // need to start timer.
        startTimer();
    }

    /**
     * From Android O onward a service started from the background must go through
     * startForegroundService; older versions use a plain startService.
     */
    public void startSleepService() {
        Context context = Application.getAppContext();
        Intent attempt = new Intent(context, IxdaTixService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(attempt);
        } else {
            context.startService(attempt);
        }
    }

    /**
     * Method starts timer counter.
     */
    public void startTimer() {
        // The start time is read from preferences, so listeners and a newly built handler measure
        // from the stored attempt start.
        long startTime = HealthyMindPreferences.ixdaTixStartTime.get();
        // An existing handler is reused with its original start time; only stopTimer allows a new
        // start time to take effect.
        if (alarm == null)
            alarm = new TickHandler(startTime);
        alarm.start(this);
        // Each tick listener gets an initial progress call with the start time and the attempt
        // length in seconds.
        for (TimerListener listener : tickListeners) {
            listener.onProgress(startTime, settings.getAttemptDurationSeconds());
        }
    }

    public void stopTimer() {
        if (alarm != null) {
            alarm.stop();
            alarm = null;
        }
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        return false;
    }

    /**
     * Any submission error comes through here. The request is cancelled and the error is
     * classified as if the server status were unknown. A FAILED result first stores the tracking
     * result in the background, attaching its Uri before processing. A FAILED_FATAL result is
     * processed at once. Returns true after it has processed the result itself.
     */
    @Override
    public boolean interceptError(TaggedVolleyError error) {
        SecureRequestManager.getInstance().cancel(submitRequest);
        final VolleyError wrappedError = error.getWrappedError();
        final SleepAttemptResult attemptResult = buildResult(
                DpmStatus.unknown,
                null,
                wrappedError);
        if (attemptResult.getStatus() == IxdaTixStatus.FAILED) {
            ProgressDialogManager.forActivity(Application.getCurrentActivity()).dismissProgress();
            // Runs on the thread pool; onPostExecute returns to the main thread, so processResult
            // and its UI work happen there.
            new AddTrackingResultTask(trackingResult) {
                @Override
                public void onPostExecute(Uri uri) {
                    super.onPostExecute(uri);
                    attemptResult.setUri(uri);
                    processResult(attemptResult);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ProgressDialogManager.forActivity(Application.getCurrentActivity()).dismissProgress();
            processResult(attemptResult);
        }
        return true;
    }

    /**
     * Stores the result for later classification and saving, then queues the request with this
     * object as both response and error handler. Silent submissions skip the progress dialog, but
     * both callbacks still dismiss it.
     */
    public void startSubmission(IxdaTixTrackingResultDto result, boolean silent) {
        this.trackingResult = result;
        submitRequest = IxdaTixRequests.submitIxdaTix(Application.getAppContext(), result);
        SecureRequestManager.getInstance().enqueue(submitRequest, this, this);
        if (!silent)
            ProgressDialogManager.forActivity(Application.getCurrentActivity()).showProgress();
    }

    /**
     * Order matters: the timer stops before listeners hear the status, and the result is saved,
     * including whether trackingResult was cancelled, before the notification and the screen
     * change.
     */
    public final void processResult(SleepAttemptResult result) {
        stopTimer();
        notifyStatusListeners(result.getStatus());
        ResubmitManager.getInstance().saveResult(PendingResultType.SLEEP_ATTEMPT,
                                                 result,
                                                 trackingResult.isCanceled());
        showResultMessage(result);
        navigateAfterSleep();
    }

    /**
     * If the timer is still flagged as running, the finish alarm is set again for the time that
     * remains. With an 8-hour attempt of 28800 s begun 3 hours ago, 10800 s have passed and 18000
     * s are scheduled. Whole seconds are produced by integer division.
     */
    public void navigateAfterSleep() {
            if (HealthyMindPreferences.ixdaTixTimerStarted.get()) {
                // if timer was started but not finished, make sure to launch it again
                IxdaTixAlarmReceiver.scheduleFinish(Application.getAppContext(), settings.getAttemptDurationSeconds() -
                        (System.currentTimeMillis() - HealthyMindPreferences.ixdaTixStartTime.get()) / 1000);
            }

            // open the timer screen while the timer runs, otherwise the sleep well screen
            FragmentActivity activity = Application.getCurrentActivity();
            // Navigation is skipped when no activity is available or it is closing. An
            // IllegalStateException from the fragment calls is dropped so that result processing
            // still finishes.
            if (activity != null && !activity.isFinishing()) {
                try {
                    if (HealthyMindPreferences.ixdaTixTimerStarted.get()) {
                        FragmentNavigator.showFragment(activity, IxdaTixTimerFragment.newInstance());
                    } else {
                        // Clears the whole back stack before the history screen is shown, and
                        // removes the result notification.
                        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentNavigator.showFragment(activity, IxdaTixFragment.newInstance());
                        NotificationHelper.getInstance().cancelNotification(1456);
                    }
                } catch (IllegalStateException e) {
                    // nothing required
                }
            }
    }

    public final void notifyStatusListeners(IxdaTixStatus status) {
        for (IxdaTixStatusListener listener : statusListeners)
            listener.onStatusChanged(status);
    }

    @Override
    public void onTick(int millisUntilFinished) {
        for (TimerListener listener : tickListeners) {
            listener.onFinish();
        }
    }

    /**
     * Called on success: it dismisses progress, cancels the stored request and saves the returned
     * attempt. It then classifies the server status together with its reason and keeps the
     * server's attempt date on the result.
     */
    @Override
    public boolean handleResponse(IxdaTixSubmissionResultDto result, String extraData) {
        ProgressDialogManager.forActivity(Application.getCurrentActivity()).dismissProgress();
        SecureRequestManager.getInstance().cancel(submitRequest);
        IxdaTixSyncLauncher.getInstance().saveAttempt(result.getSleepAttempt());
        SleepAttemptResult status = buildResult(
                result.getSleepAttempt().getStatus(),
                result.getReason(),
                null);
        status.setAttemptDate(result.getSleepAttempt().getAttemptDate());
        processResult(status);
        return true;
    }

    public void removeTickListener(TimerListener listener) {
        tickListeners.remove(listener);
    }

    @Override
    public boolean isUiBinded() {
        return false;
    }

    public void onIxdaTixCycle(IxdaTixCycleDto cycle) {

    }

    /**
     * Maps a server status to an outcome. achieved and nonqualifying become SUCCESS. unknown
     * depends on the error: a ServerDefinedError with code 10401 becomes FAILED_FATAL with the
     * error's own message and no tracking result. Any other error, including null, becomes FAILED
     * with a resubmit message and the tracking result attached. Every other status becomes
     * REJECTED with the server's reason.
     */
    public SleepAttemptResult buildResult(DpmStatus status, String reason, VolleyError error) {
        SleepAttemptResult result;
        if (status == DpmStatus.achieved || status == DpmStatus.nonqualifying) {
            result = new SleepAttemptResult(IxdaTixStatus.SUCCESS, null, null, null);
        } else if (status == DpmStatus.unknown) {
            if (error instanceof ServerDefinedError) {
                IxdaTixStatus ixdaTixStatus;
                if (((ServerDefinedError) error).getCode() == 10401) {
                    ixdaTixStatus = IxdaTixStatus.FAILED_FATAL;
                    result = new SleepAttemptResult(ixdaTixStatus, error.getMessage(), null, error);
                } else {
                    ixdaTixStatus = IxdaTixStatus.FAILED;
                    result = new SleepAttemptResult(
                            ixdaTixStatus,
                            Application.getAppContext()
                                    .getString(R.string.we_will_resubmit_it_no_line_breaks,
                                            errorFormatter.getMessage(error)),
                            trackingResult,
                            error);
                }
            } else {
                result = new SleepAttemptResult(
                        IxdaTixStatus.FAILED,
                        Application.getAppContext()
                                .getString(R.string.we_will_resubmit_it_no_line_breaks,
                                        errorFormatter.getMessage(error)),
                        trackingResult,
                        error);
            }
        } else {
            result = new SleepAttemptResult(IxdaTixStatus.REJECTED, reason, null, null);
        }
        return result;
    }

    public void addTickListener(TimerListener listener) {
        tickListeners.add(listener);
    }
}
