/*
 * Drives the wheel rewards screens on a Robolectric home activity signed in against a local
 * backend on port 8089: the drawer opens the rewards hub, a tile opens the wheel dashboard, spin
 * now shows the wheel, a simulated fling spins it, a skill question follows, and a right answer
 * leads to a gift card whose confirmation lands in the rewards history. Helpers resolve the
 * fragment in the main container and, inside the spin screen, its child container; steps wait
 * through waitFor with a timeout. Server effects are checked through the backend's per-endpoint
 * request counts.
 */
package app.galnera;

import static com.dalsanor.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.InfoDialog;
import app.navigation.DateFormatter;
import app.vitality.wheel.progress.BenefitProgressFragment;
import app.vitality.wheel.progress.BenefitProgressFragment2;
import app.vitality.wheel.progress.InstantRewardsFragment;
import app.vitality.wheel.progress.WheelDashboardFragment;
import app.vitality.widget.BenefitSpinInfoView;
import app.wheel.rewards.history.RewardsHistoryFragment2;

import com.dalsanor.AppRun;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.vitalitytoday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** F1-F4 for ann (wheel mode): rewards hub, wheel dashboard, spin with skill question and confirm, then the history. */
@RunWith(RobolectricTestRunner.class)
public class WheelRewardsJobTest {
    private BackendServer server;
    /**
     * Reassigned in the recreate test, so the helpers, which all read this field, act on the
     * current activity.
     */
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(8089);
        // Each test starts from a freshly signed-in home activity and a freshly started server.
        home = AppRun.signedInHome("ann", "Secret#1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The fragment in the activity's main container, or null when none is attached.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The child fragment of the spin screen's inner container; null whenever the shown fragment is
     * not a WheelSpinFragment, so waits that use it keep polling until the spin screen appears.
     */
    private Fragment inSpin() {
        return shown() instanceof WheelSpinFragment ? shown().getChildFragmentManager().findFragmentById(R.id.internal_fragment_container) : null;
    }

    /**
     * A view counts as shown only if it exists and it and its ancestors are visible; the
     * window-wide lookup also finds views of child fragments.
     */
    private boolean shownView(int id) {
        View view = home.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Asserts the view is present, shown and enabled before clicking, with its resource entry name
     * as the failure message, so a missing control fails at the tap instead of the click doing
     * nothing.
     */
    private void tap(int id) {
        View view = home.findViewById(id);
        assertTrue(home.getResources().getResourceEntryName(id), view != null && view.isShown() && view.isEnabled());
        view.performClick();
    }

    /**
     * One down at (100,100), four moves every 10 ms stepping 150 px down to y=700, then an up at
     * 50 ms: a 600 px vertical drag in 50 ms.
     */
    private void fling(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /**
     * Parses questions shaped "What is a op b?": for "What is 7 - 3?" the parts are 7, -, 3 and
     * the answer is 4; any operator other than + or - is treated as multiplication. Operands must
     * be integers separated by single spaces, or parseInt throws.
     */
    private static String answerTo(String question) {
        String[] p = question.replace("What is ", "").replace("?", "").split(" ");
        int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[2]);
        return String.valueOf("+".equals(p[1]) ? a + b : "-".equals(p[1]) ? a - b : a * b);
    }

    /** F1: the drawer's rewards item opens the hub with the member's one spin. */
    private void openRewards() throws Exception {
        AppRun.openDrawerItem(home, R.id.item_rewards);
        // The hub's awardedSpins field must reach 1, allowing 20 s for the wheel status to load.
        assertTrue(waitFor(() -> shown() instanceof InstantRewardsFragment && ((InstantRewardsFragment) shown()).awardedSpins == 1, 20000));
    }

    /** F1-F3 up to the skill question: the drawer's rewards item, the wheel tile, spin now and a fling of the wheel. */
    private String spinToQuestion() throws Exception {
        openRewards();
        // The hub must have requested the wheel status before the tile is used.
        assertTrue(server.requests("vitality_wheel_status") > 0);

        tap(R.id.instant_rewards_vitality_wheel);
        assertTrue(waitFor(() -> shown() instanceof WheelDashboardFragment && shownView(R.id.spin_now_btn), 20000));
        // Checks only that the text contains the digit 1, not the exact wording.
        assertTrue(((TextView) home.findViewById(R.id.available_spins_text)).getText().toString().contains("1"));

        tap(R.id.spin_now_btn);
        // The wheel runs as a child fragment of the spin screen, so the wait goes through inSpin.
        assertTrue(waitFor(() -> inSpin() instanceof SpinWheelFragment && shownView(R.id.wheel_view), 20000));
        fling(home.findViewById(R.id.wheel_view));
        // The question screen replaces the wheel in the same child container; by then exactly one
        // spin notice must have reached the server.
        assertTrue(waitFor(() -> inSpin() instanceof GalneRaFragment && shownView(R.id.skill_question_edittext), 40000));
        assertEquals(1, server.requests("notify_wheel_spun"));
        // This is the text answerTo parses.
        return ((TextView) home.findViewById(R.id.skill_question_content)).getText().toString();
    }

    /** Types the answer, submits it and accepts the one-chance dialog. */
    private void answer(String text) throws Exception {
        ((TextView) home.findViewById(R.id.skill_question_edittext)).setText(text);
        tap(R.id.skill_question_submit_answer_button);
        // Captured before the wait because the info dialog lives in the question fragment's child
        // fragment manager and is looked up there by its class name.
        Fragment gr = inSpin();
        assertTrue(waitFor(() -> gr.getChildFragmentManager().findFragmentByTag(InfoDialog.class.getName()) != null, 5000));
        ((AlertDialog) ((DialogFragment) gr.getChildFragmentManager().findFragmentByTag(InfoDialog.class.getName())).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result button appearing shows the submitted answer has been judged.
        assertTrue(waitFor(() -> shownView(R.id.skill_question_result_button), 20000));
    }

    @Test
    public void recreatingTheWheelMidSpinStopsTheOldScreensFlashing() throws Exception {
        openRewards();
        tap(R.id.instant_rewards_vitality_wheel);
        assertTrue(waitFor(() -> shown() instanceof WheelDashboardFragment && shownView(R.id.spin_now_btn), 20000));
        tap(R.id.spin_now_btn);
        assertTrue(waitFor(() -> inSpin() instanceof SpinWheelFragment && shownView(R.id.wheel_view), 20000));
        // Kept so its handler can still be checked after recreation detaches it.
        SpinWheelFragment spin = (SpinWheelFragment) inSpin();
        fling(home.findViewById(R.id.wheel_view));
        // Right after the fling the wheel's handler has a message with what 13 queued.
        assertTrue(spin.animationHandler.hasMessages(13));
        // Back is blocked on the wheel; the screen goes when the activity is recreated (a rotation).
        home.recreate();
        // The old fragment's view turns null once the recreated activity has torn it down; its
        // handler must then hold no message 13, so nothing keeps posting to the detached screen.
        assertTrue(waitFor(() -> spin.getView() == null, 10000));
        assertFalse(spin.animationHandler.hasMessages(13));
    }

    @Test
    public void spinTheWheelAnswerConfirmAndSeeTheReward() throws Exception {
        answer(answerTo(spinToQuestion()));
        tap(R.id.skill_question_result_button);
        assertTrue(waitFor(() -> inSpin() instanceof GiftCardFragment && shownView(R.id.select_gift_card), 20000));
        // Read before confirming, to compare its title with the first history row.
        RewardDto won = ((GiftCardFragment) inSpin()).reward;
        tap(R.id.select_gift_card);

        // F4: confirmed, the history lists the reward, and the spin is used up on the server.
        assertTrue(waitFor(() -> shown() instanceof RewardsHistoryFragment2 && shownView(R.id.redeem_list)
                && ((ListView) home.findViewById(R.id.redeem_list)).getCount() > 0, 20000));
        // Exactly one confirm request must reach the server.
        assertEquals(1, server.requests("confirm_reward"));
        assertEquals(won.getTitle(), ((RewardDto) ((ListView) home.findViewById(R.id.redeem_list)).getItemAtPosition(0)).getTitle());
        // Two back presses go from the history to the dashboard, then to the hub, which must show
        // zero awarded spins once the spin is used.
        home.onBackPressed();
        assertTrue(waitFor(() -> shown() instanceof WheelDashboardFragment, 10000));
        home.onBackPressed();
        assertTrue(waitFor(() -> shown() instanceof InstantRewardsFragment && ((InstantRewardsFragment) shown()).awardedSpins == 0, 20000));
    }

    @Test
    public void aConfirmedSpinShowsWhenItWasTakenInItsCompletedBenefit() throws Exception {
        answer(answerTo(spinToQuestion()));
        tap(R.id.skill_question_result_button);
        assertTrue(waitFor(() -> inSpin() instanceof GiftCardFragment && shownView(R.id.select_gift_card), 20000));
        tap(R.id.select_gift_card);
        assertTrue(waitFor(() -> shown() instanceof RewardsHistoryFragment2, 20000));
        // Back twice from the history returns to the hub, now with no spins left.
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(waitFor(() -> shown() instanceof InstantRewardsFragment && ((InstantRewardsFragment) shown()).awardedSpins == 0, 20000));
        tap(R.id.instant_rewards_vitality_wheel);
        // achieved_layout appears once the dashboard lists a completed benefit; its first child is
        // taken as the Goals benefit.
        assertTrue(waitFor(() -> shown() instanceof WheelDashboardFragment && shownView(R.id.achieved_layout), 20000));
        // The achieved Goals benefit lists the spin; the won reward is listed under another id than the spin's reward id.
        ((BenefitSpinInfoView) ((ViewGroup) home.findViewById(R.id.achieved_layout)).getChildAt(0)).containerView.performClick();
        // The grid must have drawn at least one child view before its first item and row are read.
        assertTrue(waitFor(() -> shown() instanceof BenefitProgressFragment2 && shownView(R.id.spins_awarded_grid)
                && ((GridView) home.findViewById(R.id.spins_awarded_grid)).getChildCount() > 0, 20000));
        GridView grid = home.findViewById(R.id.spins_awarded_grid);
        SpinInfoDto spin = (SpinInfoDto) grid.getItemAtPosition(0);
        // The spin must be confirmed, and its row title is the taken string filled with the
        // awarded date formatted by DateFormatter.formatNumericDate.
        assertEquals(SpinInfoDto.Status.CONFIRMED, spin.getStatus());
        assertEquals(home.getString(R.string.taken, DateFormatter.formatNumericDate(spin.getAwardedDate())),
                ((TextView) grid.getChildAt(0).findViewById(R.id.spin_info_title)).getText().toString());
    }

    @Test
    public void wrongAnswerShowsTheRightOneAndGivesNoReward() throws Exception {
        String right = answerTo(spinToQuestion());
        // Appending 0 gives a different number, e.g. 4 becomes 40 and -2 becomes -20; answer still
        // waits for the result button.
        answer(right + "0");
        // The failed screen shows the right answer through the skill_question_correct_answer
        // format.
        assertEquals(home.getString(R.string.skill_question_correct_answer, right), ((TextView) home.findViewById(R.id.skill_question_correct_answer)).getText().toString());
        assertTrue(shownView(R.id.skill_question_failed_message));
        tap(R.id.skill_question_result_button);
        assertTrue(waitFor(() -> shown() instanceof WheelDashboardFragment, 10000));
        // A wrong answer returns to the dashboard with no confirm request sent.
        assertEquals(0, server.requests("confirm_reward"));
    }

    @Test
    public void anAnsweredQuestionStaysAnsweredWhenTheScreenIsRecreated() throws Exception {
        answer(answerTo(spinToQuestion()) + "0");
        // Kept to tell the new activity apart: the wait below ends only when Application reports a
        // different current activity.
        FragmentActivity old = home;
        home.recreate();
        assertTrue(waitFor(() -> com.dalsanor.Application.getCurrentActivity() != null && com.dalsanor.Application.getCurrentActivity() != old, 10000));
        // The helpers all read home, so it must point at the new activity before they run again.
        home = com.dalsanor.Application.getCurrentActivity();
        // The wrong answer stays shown; the question is not offered again.
        assertTrue(waitFor(() -> inSpin() instanceof GalneRaFragment && shownView(R.id.skill_question_result_button), 20000));
        assertTrue(shownView(R.id.skill_question_failed_message));
        // The answer field stays hidden, so the question cannot be answered a second time.
        assertTrue(!shownView(R.id.skill_question_edittext));
    }

    @Test
    public void benefitRowShowsItsProgress() throws Exception {
        openRewards();
        tap(R.id.instant_rewards_vitality_wheel);
        assertTrue(waitFor(() -> shown() instanceof WheelDashboardFragment && shownView(R.id.progress_towards_layout), 20000));
        // The gym workouts benefit in progress, then its progress card, lists the member's gym workouts.
        BenefitSpinInfoView gym = (BenefitSpinInfoView) ((ViewGroup) home.findViewById(R.id.progress_towards_layout)).getChildAt(0);
        // The first in-progress row is expected to be the gym workouts benefit from the server's
        // data.
        assertEquals("Gym workouts", gym.getBenefitDto().getTitle());
        gym.containerView.performClick();
        assertTrue(waitFor(() -> shown() instanceof BenefitProgressFragment2 && shownView(R.id.progress_container), 20000));
        // The progress card opens the per-benefit list.
        tap(R.id.progress_container);
        // The list must hold exactly two entries, the member's gym workouts.
        assertTrue(waitFor(() -> shown() instanceof BenefitProgressFragment && ((ListView) home.findViewById(R.id.progress_list_fragment)).getCount() == 2, 20000));
        // A single progress request must have loaded them.
        assertEquals(1, server.requests("vitality_wheel_progress"));
    }
}
