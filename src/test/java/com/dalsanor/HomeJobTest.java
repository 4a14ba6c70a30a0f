/*
 * Checks the home screen after sign-in on a phone-sized screen, against one backend that every
 * test in the class shares. Each test signs in through the shared helper, then openHome starts the
 * queued activity and waits for a feed-load request. From there it drives one part of home: the
 * act-now tiles and their targets, the goals tile, the rating and feedback dialogs, a refused
 * survey answer, the feed adapter's row bookkeeping, or the feedback done key. Because request
 * counters belong to the shared server, tests that count requests read the count before acting and
 * compare against it.
 */
package com.dalsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.benefits.ui.BenefitsFragment;
import app.dialogs.ErrorDialog;
import app.dialogs.FeedbackDialog;
import app.dialogs.RatingDialog;
import app.fullimage.HomeFragment;
import app.fullimage.paging.NewsFeedAdapter;
import app.goals.ui.GoalsFragment;
import app.preferences.RatingPreferences;

import com.dalsanor.dto.common.GoalDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.fragments.home.adapter.views.ActNowView;
import com.dalsanor.vitalitytoday.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import server.BackendServer;

/** The home screen as the app builds it after signing in, on a phone-sized screen: the act-now tiles (B10) and the rating prompt (B13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Started once for the class, so request counts keep growing across its tests.
        server = BackendServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    private static FragmentActivity openHome() throws Exception {
        // The cast assumes the activity the sign-in queued is a FragmentActivity.
        FragmentActivity home = (FragmentActivity) AppRun.startNext();
        // Returns once the backend has seen at least one feed-load request.
        assertTrue(AppRun.waitFor(() -> server.requests("news_feeds_load") > 0, 20000));
        return home;
    }

    /** Scrolls the feed to its act-now tiles. */
    private static void scrollToActNow(FragmentActivity home) throws Exception {
        RecyclerView feed = home.findViewById(R.id.home_news_feed);
        NewsFeedAdapter adapter = (NewsFeedAdapter) feed.getAdapter();
        int row = 0;
        while (((NewsFeedDto) adapter.getItem(row)).getContentType() != NewsFeedDto.ContentType.ACT_NOW) row++;
        // Scrolling to the row makes the list bind it, so its tile views exist before they are
        // looked up.
        feed.scrollToPosition(row);
        assertTrue(AppRun.waitFor(() -> AppRun.shown(home, R.id.act_now_goals), 10000));
    }

    @Test
    public void actNowTilesFollowTheMembersFeaturesAndOpenTheirScreen() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        FragmentActivity home = openHome();
        scrollToActNow(home);
        // Ann has Google Fit but no coaching, and benefits and services takes the place of Sleep Well.
        ActNowView tiles = (ActNowView) home.findViewById(R.id.act_now_goals).getParent().getParent();
        // texts collects in view-tree order, so the list checks both which tiles appear and their
        // order.
        assertEquals(Arrays.asList(home.getString(R.string.goals), home.getString(R.string.gym_visits), home.getString(R.string.google_fit),
                home.getString(R.string.benefit_and_services)), AppRun.texts(tiles, new ArrayList<>()));

        AppRun.tap(home, R.id.act_now_benefits_and_services);
        // The tap counts as working once the fragment container holds the benefits screen.
        assertTrue(AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BenefitsFragment, 10000));
    }

    @Test
    public void goalsTileShowsTheGoalsOfAMemberWithoutAWebGoalsPage() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        FragmentActivity home = openHome();
        scrollToActNow(home);
        AppRun.tap(home, R.id.act_now_goals);
        // Ann's recommended goals on the first page, and her active one, as the drawer's Goals shows them.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(home.findViewById(R.id.fragment_container), new ArrayList<>()).contains("Gym workout"), 20000));
        GoalsFragment goals = (GoalsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The pager's page index is the status ordinal, so this relies on the pages following the
        // declaration order of the goal statuses.
        goals.viewPager.setCurrentItem(GoalDto.GoalStatus.Selected.ordinal(), false);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(goals.getView(), new ArrayList<>()).contains("Vitality Check"), 5000));
    }

    @Test
    public void ratingPromptAfterThreeDaysOffersFeedbackToTheUnhappy() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        // Ann has used the app for four days, opened it nine times and liked three posts, and hasn't rated it.
        RatingPreferences.firstLoginDate.setValue(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        RatingPreferences.resumingCounter.setValue(9);
        RatingPreferences.likesCounter.setValue(3);
        RatingPreferences.rated.setValue(false);
        FragmentActivity home = openHome();
        // Both dialogs are shown under their class's canonical name as tag, which is how they are
        // found.
        String ratingTag = RatingDialog.class.getCanonicalName(), feedbackTag = FeedbackDialog.class.getCanonicalName();
        assertTrue(AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(ratingTag) != null, 10000));
        // The dialog itself is taken from its fragment so its window's texts and views can be
        // inspected.
        Dialog rating = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(ratingTag)).getDialog();
        assertTrue(AppRun.texts(rating.getWindow().getDecorView(), new ArrayList<>()).containsAll(Arrays.asList(
                home.getString(R.string.how_do_you_feel_happy), home.getString(R.string.how_do_you_feel_unhappy))));

        View unhappy = rating.findViewById(R.id.unhappy_item);
        assertTrue(unhappy.isShown());
        unhappy.performClick();
        // The feedback dialog counts as ready once its subject adapter has more than the one
        // prompt entry, meaning subjects have loaded.
        assertTrue(AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(feedbackTag) != null
                && ((FeedbackDialog) home.getSupportFragmentManager().findFragmentByTag(feedbackTag)).subjectAdapter.getCount() > 1, 10000));
        // Choosing unhappy must also dismiss the rating dialog.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(ratingTag));
        FeedbackDialog feedback = (FeedbackDialog) home.getSupportFragmentManager().findFragmentByTag(feedbackTag);
        // Entry 0 is the choose-subject prompt, not a real subject.
        assertEquals(home.getString(R.string.choose_subject), feedback.subjectAdapter.getItem(0));
        assertTrue(feedback.subjectSpinner.isShown());
    }

    @Test
    public void aRefusedSurveyAnswerEndsTheHomeProgress() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        ActivityHome home = (ActivityHome) openHome();
        // Waits out the initial load first, so the loading flag checked later reflects only the
        // survey answers.
        assertTrue(AppRun.waitFor(() -> !home.loading, 20000));
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        NewsFeedAdapter adapter = (NewsFeedAdapter) ((RecyclerView) home.findViewById(R.id.home_news_feed)).getAdapter();
        int row = 0;
        while (((NewsFeedDto) adapter.getItem(row)).getAnswers() == null) row++;
        NewsFeedDto survey = (NewsFeedDto) adapter.getItem(row);
        int answers = server.requests("answer_survey");
        // The same answer twice: the server refuses the second, as the survey is already answered.
        fragment.onAnswerSelected(survey, survey.getAnswers().get(0), row);
        // Requires exactly one new answer request and the progress ended before the repeat answer.
        assertTrue(AppRun.waitFor(() -> server.requests("answer_survey") == answers + 1 && !home.loading, 10000));
        fragment.onAnswerSelected(survey, survey.getAnswers().get(0), row);
        String errorTag = ErrorDialog.class.getCanonicalName();
        // The server's refusal surfaces as the error dialog.
        assertTrue(AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(errorTag) != null, 10000));
        ((AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(errorTag)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> !home.loading, 10000));
    }

    @Test
    public void feedRowsKeepTheirPostsIdsAndANewStickyAlertIsAnnounced() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        ActivityHome home = (ActivityHome) openHome();
        assertTrue(AppRun.waitFor(() -> !home.loading, 20000));
        NewsFeedAdapter adapter = (NewsFeedAdapter) ((RecyclerView) home.findViewById(R.id.home_news_feed)).getAdapter();
        int posts = 0;
        // Rows with no entry in the adapter's items are counted as posts; for each, the stable
        // item id must equal the post's own id.
        for (int row = 0; row < adapter.getItemCount(); row++) {
            if (adapter.items.get(row) == null) {
                posts++;
                assertEquals(((NewsFeedDto) adapter.getItem(row)).getId(), adapter.getItemId(row));
            }
        }
        // Guards against a vacuous pass with no post rows checked.
        assertTrue(posts > 0);

        // A sticky alert over an error row, then removed: the error row moves up and stays.
        NewsFeedDto alert = new NewsFeedDto();
        alert.setTitle("Update your app");
        adapter.setSticky(alert);
        NewsFeedDto error = new NewsFeedDto();
        error.setContentType(NewsFeedDto.ContentType.ERROR);
        adapter.addItem(error);
        adapter.setSticky(null);
        // After the sticky is removed, the last key equals size minus one, so the keys have no
        // gap: three entries are keyed 0, 1 and 2.
        assertEquals(adapter.items.size() - 1, (int) adapter.items.lastKey());
        int[] inserted = {0};
        // Counts inserted rows only from this point, so only the re-added sticky is measured.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        adapter.setSticky(alert);
        // Showing the sticky again inserts exactly one row, and the error row stays in the feed.
        assertEquals(1, inserted[0]);
        assertTrue(adapter.hasItemOfType(NewsFeedDto.ContentType.ERROR));
    }

    @Test
    public void doneKeySendsFeedbackOnlyOnceASubjectIsChosen() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        FragmentActivity home = openHome();
        String tag = FeedbackDialog.class.getCanonicalName();
        // Opened directly with the navigation entry point instead of through a menu.
        FeedbackDialog.newInstance(CommonRequestFactory.FeedbackEntryPoint.FROM_NAVIGATION).show(home.getSupportFragmentManager(), tag);
        assertTrue(AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((FeedbackDialog) home.getSupportFragmentManager().findFragmentByTag(tag)).subjectAdapter.getCount() > 1, 10000));
        FeedbackDialog feedback = (FeedbackDialog) home.getSupportFragmentManager().findFragmentByTag(tag);
        int sent = server.requests("submit_feedback");
        feedback.commentBox.setText("Great app");
        // Triggers Done on the inner text field as the keyboard would.
        feedback.commentBox.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.settle(home, 2000);
        // With no subject chosen, Done sends nothing; the settle gives any request two seconds to
        // arrive.
        assertEquals(sent, server.requests("submit_feedback"));
        // The dialog is still open, its spinner shown.
        assertTrue(feedback.subjectSpinner.isShown());

        // Index 1 is the first real subject, since 0 is the prompt.
        feedback.subjectSpinner.setSelection(1);
        AppRun.settle(home, 500);
        feedback.commentBox.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Now exactly one feedback request must follow the Done key.
        assertTrue(AppRun.waitFor(() -> server.requests("submit_feedback") == sent + 1, 10000));
    }
}
