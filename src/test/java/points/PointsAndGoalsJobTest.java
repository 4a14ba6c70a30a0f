/*
 * Drives the signed-in home activity against a BackendServer on port 8089 through the points
 * history, goals and health results screens. Each test opens a drawer item, then polls with
 * waitFor until the expected fragment, dialog or server request count appears. It reads the screen
 * back as strings through texts and rows. Fragments are found in three ways: by the container id,
 * by a dialog's canonical class name used as its tag, or by scanning the fragment manager. waitFor
 * with a condition that never holds serves as a fixed pause of the given milliseconds, letting
 * queued work settle.
 */
package points;

import static com.dalsanor.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.MultiChoiceDialogFragment;
import app.dialogs.TitledEntitiesDialogFragment;
import app.goals.ui.ConfirmDialog;
import app.goals.ui.GoalDetailsFragment;
import app.goals.ui.GoalsFragment;
import app.goals.ui.GoalsListFragment;
import app.health.review.HealthResultsFragment;
import app.preferences.ApplicationPreferences;

import com.dalsanor.AppRun;
import com.dalsanor.dto.common.GoalDto;
import com.dalsanor.dto.healthresult.HealthResultDataDto;
import com.dalsanor.vitalitytoday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import points.history.ui.PointsFilterDialog;
import points.history.ui.PointsHistoryFragment;
import server.BackendServer;

/** C1-C3: points history with its filter, goals selected and deselected, health results. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndGoalsJobTest {
    /**
     * Started before sign-in, since signing in already talks to it. It is stopped after each test,
     * which frees port 8089.
     */
    private BackendServer server;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(8089);
        // Set before the home activity is created, so it starts with background operations on.
        ApplicationPreferences.backgroundOperationsEnabled.set(true);
        home = AppRun.signedInHome("ann", "Secret#1");
        // A one-second pause after sign-in before each test acts.
        waitFor(() -> false, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown() {
        // The fragment in the main container, or null before one is added.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Fragment dialog(Class<?> type) {
        // Finds a dialog only when it was shown with its canonical class name as tag. Otherwise it
        // returns null.
        return home.getSupportFragmentManager().findFragmentByTag(type.getCanonicalName());
    }

    /** The texts of the shown TextViews under view, in drawing order. */
    private static List<String> texts(View view) {
        // Walks depth-first, so a TextView comes before anything nested under it. Hidden views are
        // skipped, so they never shift the indexes that rows relies on.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Each row of the points history as "description | points | year of its date". */
    private static List<String> rows(ListView list) {
        // Only laid-out children are read. Each must show at least three texts, in the order
        // description, date, points, or get throws IndexOutOfBoundsException.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = texts(list.getChildAt(i));
            // The year is the last four characters of the date text, so the date format must end
            // in a four-digit year.
            out.add(row.get(0) + " | " + row.get(2) + " | " + row.get(1).substring(row.get(1).length() - 4));
        }
        return out;
    }

    @Test
    public void pointsHistoryFiltersByCategoryAndYear() throws Exception {
        // Ann's seeded events, newest first, counted back from today: the history splits them at the start of the year.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        List<String> thisYear = new ArrayList<>(), earlierFitness = new ArrayList<>();
        // The numbers are days before today. The event 400 days back always falls in an earlier
        // year. The 6- and 20-day events fall in this year unless today is within the first 6 or
        // 20 days of January. An earlier-year Health Review lands in neither list, because the
        // filter picks Fitness only.
        for (Object[] event : new Object[][]{{6, "Gym workout", "10 points"}, {20, "Vitality Health Review", "250 points"}, {400, "Gym workout", "10 points"}}) {
            int year = today.minusDays((Integer) event[0]).getYear();
            String row = event[1] + " | " + event[2] + " | " + year;
            if (year == today.getYear()) thisYear.add(row);
            else if (event[1].equals("Gym workout")) earlierFitness.add(row);
        }
        AppRun.openDrawerItem(home, R.id.item_points);
        // Two or more history requests are awaited: one for this year and one for the previous
        // year.
        assertTrue(waitFor(() -> shown() instanceof PointsHistoryFragment && server.requests("log_event_display_points_history") >= 2, 20000));
        ListView list = home.findViewById(R.id.pull_list);
        // The result is ignored so that the next assertEquals reports a mismatch with both lists.
        waitFor(() -> rows(list).equals(thisYear), 10000);
        assertEquals(thisYear, rows(list));

        // The member filters on Fitness in the previous years.
        assertTrue(shadowOf(home).clickMenuItem(R.id.filter));
        assertTrue(waitFor(() -> dialog(PointsFilterDialog.class) != null, 5000));
        PointsFilterDialog filter = (PointsFilterDialog) dialog(PointsFilterDialog.class);
        // The category spinner opens a MultiChoiceDialogFragment instead of a drop-down.
        filter.categorySpinner.performClick();
        assertTrue(waitFor(() -> dialog(MultiChoiceDialogFragment.class) != null, 5000));
        AlertDialog choices = (AlertDialog) ((DialogFragment) dialog(MultiChoiceDialogFragment.class)).getDialog();
        // Exactly these two categories are offered, in this order.
        assertEquals(Arrays.asList("Fitness", "Health check"), texts(choices.getListView()));
        // Ticks the first choice, Fitness.
        choices.getListView().performItemClick(choices.getListView().getChildAt(0), 0, 0);
        choices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Position 1 is the previous-years choice the comment above describes.
        filter.yearSpinner.setSelection(1);
        ((AlertDialog) filter.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list).equals(earlierFitness), 5000);
        assertEquals(earlierFitness, rows(list));

        // Clear, in the reopened dialog, goes back to every category of this year.
        assertTrue(shadowOf(home).clickMenuItem(R.id.filter));
        // Waits for a new dialog instance, because the first one can still be found by its tag
        // until it is removed.
        assertTrue(waitFor(() -> dialog(PointsFilterDialog.class) != filter && dialog(PointsFilterDialog.class) != null, 5000));
        PointsFilterDialog reopened = (PointsFilterDialog) dialog(PointsFilterDialog.class);
        // The reopened dialog keeps the year chosen in the previous filter.
        assertEquals(1, reopened.yearSpinner.getSelectedItemPosition());
        ((AlertDialog) reopened.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> rows(list).equals(thisYear), 5000);
        assertEquals(thisYear, rows(list));
    }

    @Test
    public void refreshWhileThePreviousYearLoadsKeepsThisYear() throws Exception {
        AppRun.openDrawerItem(home, R.id.item_points);
        assertTrue(waitFor(() -> shown() instanceof PointsHistoryFragment && server.requests("log_event_display_points_history") >= 2, 20000));
        waitFor(() -> false, 1000);
        PointsHistoryFragment history = (PointsHistoryFragment) shown();
        ListView list = home.findViewById(R.id.pull_list);
        // The baseline rows, taken once both history requests and a further pause are done.
        List<String> shownRows = rows(list);

        // The member pulls to refresh; once this year's reply is in, the previous year's request goes out.
        int sent = server.requests("log_event_display_points_history");
        history.onRefresh();
        // Runs main looper tasks one at a time, so the test stops as soon as previousYearFetched
        // turns true, before later tasks handle that year's reply.
        for (long end = System.currentTimeMillis() + 10000; !history.previousYearFetched && System.currentTimeMillis() < end; Thread.sleep(1)) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(history.previousYearFetched);
        // Before that reply is handled, the member pulls to refresh again.
        for (long end = System.currentTimeMillis() + 5000; server.requests("log_event_display_points_history") < sent + 2 && System.currentTimeMillis() < end; ) Thread.sleep(10);
        // Gives the previous year's reply time to arrive while the main looper runs nothing.
        Thread.sleep(300);
        history.onRefresh();
        waitFor(() -> false, 2000);
        // The pending reply must not replace this year's rows, so the list still matches the
        // baseline.
        assertEquals(shownRows, rows(list));
    }

    /** The titles on the goals page of the given status, once the loaded goals reach it. */
    private List<String> goalTitles(GoalDto.GoalStatus status) throws InterruptedException {
        // Waits for the goals to load and for the page of that status to hold its list.
        assertTrue(waitFor(() -> shown() instanceof GoalsFragment && ((GoalsFragment) shown()).goals != null && page(status).goalList != null, 20000));
        waitFor(() -> false, 300);
        List<String> titles = new ArrayList<>();
        ListView list = page(status).listView;
        // Only rows that are laid out are read, so titles further down the list are missed.
        for (int i = 0; i < list.getChildCount(); i++) titles.add(((TextView) list.getChildAt(i).findViewById(R.id.recommended_goal_title)).getText().toString());
        return titles;
    }

    private GoalsListFragment page(GoalDto.GoalStatus status) {
        // Every child fragment is cast to GoalsListFragment, so any other child type throws.
        // Returns null while no page has that status.
        for (Fragment f : shown().getChildFragmentManager().getFragments())
            if (((GoalsListFragment) f).status == status) return (GoalsListFragment) f;
        return null;
    }

    /** Turns to the page of the goal's status, taps its row, then the details' button and Continue. */
    private void updateGoal(GoalDto.GoalStatus status, String title, String button) throws InterruptedException {
        // The index is taken before switching pages. If the title is absent it is -1, getChildAt
        // returns null, and the click below throws.
        int index = goalTitles(status).indexOf(title);
        ((GoalsFragment) shown()).viewPager.setCurrentItem(status.ordinal());
        waitFor(() -> false, 500);
        // Taps the goal's row, which opens its details view.
        page(status).listView.getChildAt(index).performClick();
        assertTrue(waitFor(() -> shown() instanceof GoalDetailsFragment && shown().getView().findViewById(R.id.goalDetailView).isShown(), 20000));
        // Both the goal's title and the expected button label must be on screen.
        assertTrue(texts(shown().getView()).containsAll(Arrays.asList(title, button)));
        shown().getView().findViewById(R.id.update_goal).performClick();
        // The update button raises a ConfirmDialog, whose positive button is clicked next.
        assertTrue(waitFor(() -> confirmDialog() != null, 5000));
        ((AlertDialog) confirmDialog().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private TitledEntitiesDialogFragment entriesDialog() {
        // Returns the first TitledEntitiesDialogFragment in the manager, or null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof TitledEntitiesDialogFragment) return (TitledEntitiesDialogFragment) f;
        return null;
    }

    private ConfirmDialog confirmDialog() {
        // Returns the first ConfirmDialog in the manager, or null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof ConfirmDialog) return (ConfirmDialog) f;
        return null;
    }

    @Test
    public void selectAndDeselectAGoal() throws Exception {
        AppRun.openDrawerItem(home, R.id.item_goals);
        // At the start only one goal is active.
        assertEquals(Arrays.asList("Vitality Check"), goalTitles(GoalDto.GoalStatus.Selected));
        assertTrue(goalTitles(GoalDto.GoalStatus.Recommended).contains("Gym workout"));

        // Selecting a recommended goal moves it to the active page.
        updateGoal(GoalDto.GoalStatus.Recommended, "Gym workout", "Activate goal");
        // Exactly one goal_select request must reach the server.
        assertTrue(waitFor(() -> shown() instanceof GoalsFragment && server.requests("goal_select") == 1, 20000));
        assertTrue(waitFor(() -> page(GoalDto.GoalStatus.Selected) != null && page(GoalDto.GoalStatus.Selected).goalList.size() == 2, 20000));
        // The newly selected goal is listed after the one already active.
        assertEquals(Arrays.asList("Vitality Check", "Gym workout"), goalTitles(GoalDto.GoalStatus.Selected));
        assertFalse(goalTitles(GoalDto.GoalStatus.Recommended).contains("Gym workout"));

        // Removing it puts it back among the recommended ones.
        updateGoal(GoalDto.GoalStatus.Selected, "Gym workout", "Remove goal");
        // Exactly one goal_deselect request must reach the server.
        assertTrue(waitFor(() -> shown() instanceof GoalsFragment && server.requests("goal_deselect") == 1, 20000));
        // The active page drops back to its single goal.
        assertTrue(waitFor(() -> page(GoalDto.GoalStatus.Selected) != null && page(GoalDto.GoalStatus.Selected).goalList.size() == 1, 20000));
        assertTrue(goalTitles(GoalDto.GoalStatus.Recommended).contains("Gym workout"));
    }

    @Test
    public void healthResultsShowTheVitalityAgeAndLeadToGoals() throws Exception {
        AppRun.openDrawerItem(home, R.id.item_health_results);
        // Waits for the overview child and its list, which are both null until the results load.
        assertTrue(waitFor(() -> shown() instanceof HealthResultsFragment && ((HealthResultsFragment) shown()).overviewFragment != null
                && ((HealthResultsFragment) shown()).overviewFragment.listView != null, 20000));
        HealthResultsFragment results = (HealthResultsFragment) shown();
        // The Vitality Age received is shown and set against Ann's age from her date of birth (12 April 1984).
        assertEquals(Period.between(LocalDate.of(1984, 4, 12), LocalDate.now()).getYears(), results.chronologicalAge);
        // The age shown is the vitality age from the results the overview loaded.
        assertEquals(String.valueOf(results.overviewFragment.results.getVitalityAge()), results.ageNumber.getText().toString());
        assertTrue(results.ageContainer.isShown());
        // Picks the expected ending. For example, a vitality age of 30 against a chronological age
        // of 40 compares to -1, which selects va_lower.
        int than = Integer.compare(results.vitalityAge, results.chronologicalAge);
        assertTrue(results.vitalityAgeDescription.getText().toString().endsWith(home.getString(than < 0 ? R.string.va_lower : than == 0 ? R.string.va_same : R.string.va_higher)));
        // The results bring four indicators.
        assertEquals(4, results.overviewFragment.rangeAdapter.getCount());
        // The progress indicator is hidden once results are shown.
        assertFalse(results.progressIndicator.isShown());

        // Tapping an indicator lists its entries.
        ListView indicators = results.overviewFragment.listView;
        // Clicks the first indicator with a null view, which is enough to open its entries dialog.
        indicators.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> entriesDialog() != null, 5000));
        String shownEntries = ((TextView) entriesDialog().getDialog().findViewById(android.R.id.message)).getText().toString();
        // Each entry's name must appear, and so must its HTML description converted to plain text.
        for (HealthResultDataDto entry : ((HealthResultDataDto) results.overviewFragment.rangeAdapter.getItem(0)).getInlines())
            assertTrue(shownEntries, shownEntries.contains(entry.getName()) && shownEntries.contains(Html.fromHtml(entry.getDescription()).toString()));
        // Dismissed so that it cannot linger over the next steps.
        entriesDialog().dismiss();

        // "Visit the Vitality website" opens the page the server answers in the browser.
        home.findViewById(R.id.visit_website).performClick();
        // A one-element array, because the lambda below can only assign through an effectively
        // final reference.
        Intent[] browser = {null};
        // getNextStartedActivity consumes the intent it returns, so each poll checks for a newly
        // started one.
        assertTrue(waitFor(() -> (browser[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The page opened points at the local test server's host.
        assertEquals("127.0.0.1", browser[0].getData().getHost());

        // The recommended goals button opens the goals.
        home.findViewById(R.id.achieve_goals).performClick();
        // The button leads to the goals screen, where the gym goal is recommended.
        assertTrue(goalTitles(GoalDto.GoalStatus.Recommended).contains("Gym workout"));
    }
}
