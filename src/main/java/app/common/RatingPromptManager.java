/*
 * Decides when to show the rating dialog, using counters and flags kept in RatingPreferences.
 * These cover app resumes, likes, logged workouts or events, time since first login on this
 * version, and whether the user already rated. Each event method updates its preference and then
 * calls maybePromptRating, which shows the dialog only when all four conditions hold. storeVersion
 * resets everything when the version string changes, and postponeRating pushes the thresholds
 * back.
 */
package app.common;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.RatingDialog;
import app.preferences.RatingPreferences;

public class RatingPromptManager {

    public static final RatingPromptManager INSTANCE = new RatingPromptManager();
    public final static String TAG = RatingPromptManager.class.getSimpleName();

    public static RatingPromptManager getInstance() {
        return INSTANCE;
    }

    public void storeVersion(String version) {
        String lastUsed = RatingPreferences.lastUsedLogin.getValue();

        // A different version (compared ignoring case) clears all rating preferences and restarts
        // the 72-hour clock from now; the same version keeps earlier progress.
        if (!lastUsed.equalsIgnoreCase(version)) {
            RatingPreferences.clear();
            RatingPreferences.lastUsedLogin.setValue(version);
            RatingPreferences.firstLoginDate.setValue(System.currentTimeMillis());
        }
    }

    public void incrementCounterAndPrompt(FragmentActivity context) {
        // Counts resumes; the prompt needs at least 10.
        RatingPreferences.resumingCounter.setValue(RatingPreferences.resumingCounter.getValue() + 1);
        maybePromptRating(context);
    }

    public void onWorkoutLogged(FragmentActivity context) {
        RatingPreferences.workoutLogged.setValue(true);
        maybePromptRating(context);
    }

    public void onEventLogged(FragmentActivity context) {
        RatingPreferences.eventLogged.setValue(true);
        maybePromptRating(context);
    }

    public void postponeRating() {
        RatingPreferences.rated.setValue(false);
        // Starting at -5 means 15 more resumes are needed before the counter reaches 10 again.
        RatingPreferences.resumingCounter.setValue(-5);
        // The time check measures from this future timestamp, so the dialog can appear no sooner
        // than 48 + 72 = 120 hours after postponing.
        RatingPreferences.firstLoginDate.setValue(System.currentTimeMillis() + 48L * 60L * 60L * 1000L);/*set delay 2 days to show dialog*/
    }

    public void onLikeAdded(FragmentActivity context, long feedId) {
        // Repeat likes of the same feed, and any likes after the third, are ignored, so
        // likesCounter never goes past 3.
        if (RatingPreferences.isFeedLiked(feedId) || RatingPreferences.likesCounter.getValue() >= 3) {
            return;
        }

        RatingPreferences.addLikedFeed(feedId);
        RatingPreferences.likesCounter.setValue(RatingPreferences.likesCounter.getValue() + 1);

        maybePromptRating(context);
    }

    public void markRated() {
        RatingPreferences.rated.setValue(true);
    }

    public void maybePromptRating(FragmentActivity context) {
        boolean resumingConditionPassed = RatingPreferences.resumingCounter.getValue() >= 10;
        boolean timeConditionPassed = System.currentTimeMillis() - RatingPreferences.firstLoginDate.getValue() >= 72L * 60L * 60L * 1000L;//72 hours or 3 days
        // Met by three distinct liked feeds, or by any logged event or workout.
        boolean likesConditionPassed = RatingPreferences.likesCounter.getValue() >= 3 || RatingPreferences.eventLogged.getValue() || RatingPreferences.workoutLogged.getValue();
        boolean notRatedYet = !RatingPreferences.rated.getValue();

        String counter = "Resuming counter = " + RatingPreferences.resumingCounter.getValue();
        String resumingCondition = "Resuming condition passed = " + (RatingPreferences.resumingCounter.getValue() >= 10);
        String firstLoginDateInString = "First login time in mills= " + RatingPreferences.firstLoginDate.getValue();
        String currentTimeInString = "Current time in mills = " + System.currentTimeMillis();
        String timeDiffInString = "Time difference in mills = " + (System.currentTimeMillis() - RatingPreferences.firstLoginDate.getValue());
        String timeCondition = "Time condition passed = " + (System.currentTimeMillis() - RatingPreferences.firstLoginDate.getValue() >= 72L * 60L * 60L * 1000L);
        String likesCounterText = "Likes counter = " + RatingPreferences.likesCounter.getValue();
        String likesCondition = "Likes condition passed = " + (RatingPreferences.likesCounter.getValue() >= 3);
        String eventLoggedText = "Event logged = " + RatingPreferences.eventLogged.getValue();
        String workoutLoggedText = "Workout logged = " + RatingPreferences.workoutLogged.getValue();
        String rateBefore = "Already rated or do not want rate = " + RatingPreferences.rated.getValue();

        // All four conditions must hold. For example, 12 resumes, 80 hours since first login, one
        // logged workout and not yet rated shows the dialog, while 9 resumes does not.
        boolean show = resumingConditionPassed && timeConditionPassed && likesConditionPassed && notRatedYet;
        String fullCondition = "Full condition passed(show dialog now) = " + show;

        if (show) {
            try {
                // Marked rated before showing, so no later trigger shows the dialog again until
                // postponeRating clears the flag.
                RatingPromptManager.getInstance().markRated();
                RatingDialog.newInstance().show(context.getSupportFragmentManager(), RatingDialog.class.getCanonicalName());
            } catch (IllegalStateException e) {
                // show() throws IllegalStateException when the fragment manager can no longer
                // commit, such as after the activity saved its state. Resetting the flag lets a
                // later trigger try again.
                RatingPreferences.rated.setValue(false);
            }
        }
    }

}
