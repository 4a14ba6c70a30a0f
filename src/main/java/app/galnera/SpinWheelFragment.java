/*
 * Shows a looping wheel of reward cards and spins it to a preset reward when the user flings it.
 * onResume builds the adapter from the wheel data read from the arguments in onCreate, and it
 * routes touches through a GestureDetector. onFling turns the fling velocity into a target offset
 * and duration, looks up the reward by the wheel data's reward id and hands it to the parent
 * fragment. While the wheel spins, Handler messages with code 13 alternate the container
 * background every 200 ms. onScrollStart then reveals the card, passes shared-element views to the
 * parent and stops the alternation. The parent fragment must implement RewardSpinCallbacks, which
 * is checked when the view is created.
 */
package app.galnera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.api.callback.BackStackErrorHandler;
import app.api.callback.ResponseHandler;
import app.auth.ui.TitledFragment;
import app.network.tls.SecureRequestManager;
import navigation.listener.DualStateListener;
import navigation.listener.ToggleListener;
import vitality.wheel.adapters.LoopingCardAdapter;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDataDto;
import com.dalsanor.ui.widget.VitalityCardView;
import com.dalsanor.ui.widget.VitalityWheelHeader;
import com.dalsanor.ui.widget.WheelView;
import com.dalsanor.vitalitytoday.R;

import java.util.HashMap;

/**
 * Displays a wheel with rewards. It randomly spins the wheel and resolves an exact reward when the user spins the wheel (reward already "known")
 */
public class SpinWheelFragment extends TitledFragment implements GestureDetector.OnGestureListener, WheelView.ScrollingListener, Handler.Callback, ResponseHandler {
    /**
     * Created in onCreateView with this fragment as its listener; it only receives events passed
     * on by the wheel's touch listener from setupWheel.
     */
    public GestureDetector gestureDetector;
    public LoopingCardAdapter wheelAdapter;
    public WheelView wheelView;
    public RewardDto reward;
    public VitalityWheelDataDto wheelData;
    /**
     * Maps reward ids to rewards; it is used both to build the adapter's cards and to resolve the
     * won reward in onFling.
     */
    public HashMap<Long, RewardDto> rewardsById;
    public VitalityCardView rewardCardView;
    public VitalityWheelHeader congratulationView;
    public View wheelContainer;
    /**
     * This fragment is the callback, so every message posted here is processed in handleMessage on
     * the thread that created the fragment.
     */
    public Handler animationHandler = new Handler(this);
    /**
     * Set by onFling; once it is true, the touch listener consumes every event before the gesture
     * detector sees it, so a second fling cannot start.
     */
    public boolean spinInProgress;
    /**
     * Holds whichever of the two alternating background values was set last; it starts at 0, so
     * the first message sets the value tested first, 2131231293.
     */
    public int backgroundResId;

    public static Fragment newInstance() {
        Fragment fragment = new SpinWheelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "WHEEL_SPIN";
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each message flips the background and posts the next one 200 ms later, so the loop runs
        // until code 13 messages are removed in onScrollStart or onDestroyView; other message
        // codes are reported as unhandled.
        if (msg.what == 13) {
            //Alternate the wheel background while the wheel is spinning
            backgroundResId = backgroundResId == 2131231293 ?  2131231294 : 2131231293;
            wheelContainer.setBackgroundResource(backgroundResId);
            animationHandler.sendEmptyMessageDelayed(13, 200L);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a serializable reward, wheel data and reward map in the arguments under these
        // keys; onFling replaces the reward read here.
        reward = (RewardDto) getArguments().getSerializable("reward");
        wheelData = (VitalityWheelDataDto) getArguments().getSerializable("wheel_data");
        rewardsById = (HashMap<Long, RewardDto>) getArguments().getSerializable("rewards_map");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_spin_wheel, container, false);
        gestureDetector = new GestureDetector(getActivity(), this);
        wheelContainer = content.findViewById(R.id.wheel_container);
        wheelView = (WheelView) content.findViewById(R.id.wheel_view);
        congratulationView = (VitalityWheelHeader) content.findViewById(R.id.spin_congrat_view);

        ViewGroup headerView = (ViewGroup) content.findViewById(R.id.vitality_wheel_header_container);
        rewardCardView = (VitalityCardView) content.findViewById(R.id.animated_card);
        congratulationView.setCongratulationMessage(getString(R.string.you_did_it_wheel));

        // Builds one spoken description: the lowercased congratulation text, followed by the
        // lowercased text of each TextView child, with each child's text ending in a newline.
        StringBuilder congratsDescription = new StringBuilder(getString(R.string.you_did_it_wheel).toLowerCase());
        View v;
        for(int i = 0; i < headerView.getChildCount(); i++) {
            v = headerView.getChildAt(i);
            if (v instanceof TextView) {
                congratsDescription.append(((TextView)v).getText().toString().toLowerCase());
                congratsDescription.append("\n");
            }
            // Every child, text or not, is hidden from accessibility, so a screen reader reads
            // only the combined description on the focusable header.
            ViewCompat.setImportantForAccessibility(v, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        }
        headerView.setContentDescription(congratsDescription.toString());
        headerView.setFocusable(true);
        ViewCompat.setImportantForAccessibility(headerView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // Checked here so the casts of the parent in onFling and onScrollStart cannot fail; a
        // parent without the interface fails as soon as the view is created.
        if (!(getParentFragment() instanceof RewardSpinCallbacks)) {
            throw new IllegalStateException("Parent fragment should implement VitalityWheelSpinListener interface");
        }

        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flashing background stops with the view it paints.
        animationHandler.removeMessages(13);
        // Reverses the onToggle(true) and onStateChanged(false, false) calls made in onResume, but
        // only while the fragment still has its activity and is not detached.
        if (getActivity() != null && !isDetached()) {
            ((ToggleListener) getActivity()).onToggle(false);
            ((DualStateListener) getActivity()).onStateChanged(true, true);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false leaves the down event unconsumed by the touch listener, so the wheel
        // view still gets it and can be dragged by hand.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // Expresses the velocity as a fraction of the platform's maximum fling speed, so the
        // thresholds below do not depend on screen density.
        velocityY /= ViewConfiguration.get(getActivity()).getScaledMaximumFlingVelocity();
        // Flings slower than a tenth of the maximum are ignored and left for the wheel view to
        // handle.
        if (Math.abs(velocityY) < 0.1f) {
            return false;
        }
        // Clamps the fraction to plus or minus 0.49 and keeps its sign; for example, -0.8 becomes
        // -0.49.
        if (Math.abs(velocityY) > 0.49F) {
            velocityY = velocityY / Math.abs(velocityY) * 0.49F;
        }
        spinInProgress = true;
        // The first background flip is sent with no delay, so the wheel starts flashing as soon as
        // the fling is accepted.
        animationHandler.sendEmptyMessage(13);
        //Cancel the touch gesture in progress on the wheel
        wheelView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        //Spin distance and duration follow the fling velocity; the wheel stops on the reward
        int position = (int) (2.0F * velocityY * wheelData.getCardCount());
        int duration = (int) ((1.3 - velocityY) * 10000.0);
        if (duration < 6000) {
            duration = 6000;
        }
        // The same reward id goes to the wheel and to the map lookup below, so the parent and the
        // card receive the reward that the wheel is aimed at.
        wheelView.setTarget(position, duration, wheelData.getRewardId());
        reward = rewardsById.get(wheelData.getRewardId());
        ((RewardSpinCallbacks)getParentFragment()).setReward(reward);
        // The card is filled now but kept invisible; onScrollStart makes it visible.
        rewardCardView.setVisibility(View.INVISIBLE);
        rewardCardView.setRewardDto(reward);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToggleListener) getActivity()).onToggle(true);
        ((DualStateListener) getActivity()).onStateChanged(false, false);
        setupWheel();

        // Both requests use this fragment as the response handler and a BackStackErrorHandler for
        // errors, and each is queued under the string tag of its URL path.
        SecureRequestManager.getInstance().enqueueForTag(getString(R.string.url_path_vitality_wheel_data), new BackStackErrorHandler(),
                this, getActivity());
        SecureRequestManager.getInstance().enqueueForTag(getString(R.string.url_path_confirm_reward), new BackStackErrorHandler(),
                this, getActivity());
    }

    public final void setupWheel() {
        // Each resume rebuilds the adapter from the reward map and the wheel data's card sequence
        // and count, then registers the listeners again.
        wheelAdapter = new LoopingCardAdapter(getActivity(), rewardsById, wheelData.getCardSequence(),
                wheelData.getCardCount());
        wheelView.setAdapter(wheelAdapter);
        wheelView.setScrollingListener(this);
        //Start several card sequences into the looping adapter
        wheelView.setSelection(wheelData.getCardSequence().size() * 5);
        // Snaps the wheel to the centre after its first layout, then removes itself so that later
        // layouts do not snap again.
        wheelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                wheelView.snapToCenter();
                wheelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        wheelView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once a spin is running, every touch is consumed here; before that, the gesture
                // detector's result decides whether the event is consumed.
                return spinInProgress || gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onScrollStart(WheelView wheel) {
        // Maps transition names to the views the parent animates; the map is left empty when the
        // fragment has no activity, because getString needs one.
        HashMap<String, View> views = new HashMap<>();
        if (getActivity() != null) {
            views.put(getString(R.string.spin_fragment_transition_animation_you_won), congratulationView);
            views.put(getString(R.string.spin_fragment_transition_animation_reward_card), rewardCardView);
        }
        rewardCardView.setVisibility(View.VISIBLE);
        ((RewardSpinCallbacks)getParentFragment()).onRewardRevealed(views);
        //Reset the wheel background and stop alternating it
        wheelContainer.setBackgroundResource(2131231293);
        animationHandler.removeMessages(13);
    }

    @Override
    public void onScrollEnd(WheelView wheel) {

    }

    @Override
    public boolean handleResponse(Object response, String tag) {
        // Responses to the two requests queued in onResume are reported as unhandled.
        return false;
    }
}
