/*
 * Drives one spin as a chain of child screens inside its own container. start either builds the
 * state of an instant reward at once or requests the wheel data, and onWheelDataLoaded then picks
 * the gift card, the post-spin step or the wheel. The children call back through
 * RewardSpinCallbacks. The wheel sets the reward and reports when it lands, the landing triggers a
 * server call whose answer chooses the question or the gift, and a right answer leads to the gift
 * card. The working state (reward, wheel data, rewards by id) is mirrored into the arguments by
 * saveState and setReward, and onCreate reads it back, so a recreated fragment continues from
 * where it was.
 */
package app.galnera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.api.callback.BackStackErrorHandler;
import app.api.callback.ResponseListener;
import app.auth.ui.TitledFragment;
import app.common.FragmentNavigator;
import app.common.ProfileSession;
import app.network.tls.SecureRequestManager;
import app.wheel.rewards.history.RewardsHistoryFragment;
import app.wheel.rewards.history.RewardsHistoryFragment2;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.vitalitywheel.BrokenSpinDto;
import com.dalsanor.dto.vitalitywheel.GalneRaDto;
import com.dalsanor.dto.vitalitywheel.GalneRaWrapperDto;
import com.dalsanor.dto.vitalitywheel.InstantRewardDto;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDataDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one spin. It loads the spin's wheel data and shows, in its own container, the wheel
 * (SpinWheelFragment); once the wheel lands the server is told, and its answer decides whether the
 * skill question comes first (GalneRaFragment); then the won gift is shown to confirm or swap
 * (GiftCardFragment). A spin broken after the wheel, a pending reward and an instant reward skip
 * the wheel.
 */
public class WheelSpinFragment extends TitledFragment implements RewardSpinCallbacks {

    /**
     * Read from the arguments; null for an instant reward, which never uses it.
     */
    public SpinInfoDto spinInfo;
    public BrokenSpinDto.BrokenStep brokenStep;
    public RewardDto reward;
    public InstantRewardDto instantReward;
    public VitalityWheelDataDto wheelData;
    public HashMap<Long, RewardDto> rewardsById;
    public Request<VitalityWheelDataDto> wheelDataRequest;
    public Request<GalneRaWrapperDto> notifySpinRequest;

    /**
     * WHEEL reaches the last branch of onWheelDataLoaded, which only tests for REWARD, so the
     * wheel is shown.
     */
    public static WheelSpinFragment createForSpin(SpinInfoDto spinInfo) {
        return createWithReward(spinInfo, BrokenSpinDto.BrokenStep.WHEEL, null);
    }

    /**
     * REWARD skips the wheel and goes to the question or the gift; any other step shows the wheel.
     */
    public static WheelSpinFragment createForBrokenStep(SpinInfoDto spinInfo, BrokenSpinDto.BrokenStep brokenStep) {
        return createWithReward(spinInfo, brokenStep, null);
    }

    /**
     * The reward, when given, is shown at once as the won gift.
     */
    public static WheelSpinFragment createWithReward(SpinInfoDto spinInfo, BrokenSpinDto.BrokenStep brokenStep, RewardDto reward) {
        WheelSpinFragment fragment = new WheelSpinFragment();
        Bundle args = new Bundle();
        args.putSerializable("spin_info", spinInfo);
        args.putSerializable("broken_step", brokenStep);
        args.putSerializable("reward", reward);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only instant_reward is set, with no spin_info; start takes the instant path before spinInfo
     * would be read.
     */
    public static WheelSpinFragment createForInstant(InstantRewardDto instantReward) {
        WheelSpinFragment fragment = new WheelSpinFragment();
        Bundle args = new Bundle();
        args.putSerializable("instant_reward", instantReward);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinInfo = (SpinInfoDto) getArguments().getSerializable("spin_info");
        brokenStep = (BrokenSpinDto.BrokenStep) getArguments().getSerializable("broken_step");
        reward = (RewardDto) getArguments().getSerializable("reward");
        instantReward = (InstantRewardDto) getArguments().getSerializable("instant_reward");
        // wheel_data and rewards_map are written only by saveState, so they are null on a first
        // start and hold the last state after recreation.
        wheelData = (VitalityWheelDataDto) getArguments().getSerializable("wheel_data");
        rewardsById = (HashMap<Long, RewardDto>) getArguments().getSerializable("rewards_map");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.internal_fragment_container);
        return content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child screens survive a recreated view, so the flow starts only once.
        if (getChildFragmentManager().findFragmentById(R.id.internal_fragment_container) == null) {
            start();
        }
    }

    public final void start() {
        if (instantReward != null) {
            // An instant reward is already won: its swap options come as whole rewards and the
            // confirmation goes out under the instant reward's id.
            wheelData = new VitalityWheelDataDto();
            // Falls back to spin id 0 when the instant reward has no id.
            wheelData.setSpinId(instantReward.getId() != null ? instantReward.getId() : 0L);
            reward = instantReward.getReward();
            rewardsById = new HashMap<>();
            rewardsById.put(reward.getId(), reward);
            ArrayList<Long> swapIds = new ArrayList<>();
            if (instantReward.getSwapOptions() != null) {
                for (RewardDto option : instantReward.getSwapOptions()) {
                    rewardsById.put(option.getId(), option);
                    swapIds.add(option.getId());
                }
            }
            // The reward's own swap options win. Only when it has none do the instant options fill
            // them in: with options of ids 7 and 9, the swap options become [7, 9], and both ids
            // are in rewardsById.
            if (reward.getSwapOptions() == null || reward.getSwapOptions().isEmpty()) {
                reward.setSwapOptions(swapIds);
            }
            // The built state goes into the arguments before the gift card is shown, so a
            // recreated fragment keeps it.
            saveState();
            showGiftCard(null);
            return;
        }
        showProgress();
        // Needs spinInfo, which every factory except createForInstant sets.
        wheelDataRequest = VitalityWheelRequestFactory.getWheelData(getActivity(), spinInfo.getId());
        SecureRequestManager.getInstance().enqueue(wheelDataRequest, new BackStackErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError error) {
                // The progress goes away before BackStackErrorHandler's own handling runs, and its
                // result is returned unchanged.
                dismissProgress();
                return super.handleError(error);
            }
        }, new ResponseListener<VitalityWheelDataDto>() {
            @Override
            public boolean handleResponse(VitalityWheelDataDto response, String tag) {
                dismissProgress();
                onWheelDataLoaded(response);
                return true;
            }
        }, getActivity());
    }

    public final void onWheelDataLoaded(VitalityWheelDataDto data) {
        // A response that arrives after the fragment is detached, or an empty one, is dropped; the
        // progress is already gone.
        if (!isAdded() || data == null) {
            return;
        }
        wheelData = data;
        rewardsById = new HashMap<>();
        // Cards are keyed by id; when two cards share an id, the later one stays.
        if (data.getCards() != null) {
            for (RewardDto card : data.getCards()) {
                rewardsById.put(card.getId(), card);
            }
        }
        if (reward != null) {
            // A pending reward goes straight to the gift card.
            if (!rewardsById.containsKey(reward.getId())) {
                rewardsById.put(reward.getId(), reward);
            }
            saveState();
            showGiftCard(null);
        } else if (brokenStep == BrokenSpinDto.BrokenStep.REWARD) {
            // The wheel was spun before; the reward it landed on waits for the question or gift.
            reward = rewardsById.get(data.getRewardId());
            saveState();
            // No shared views here, so the next screen appears without a transition.
            showAfterSpin(data.getGalneRa(), null);
        } else {
            saveState();
            Fragment wheel = SpinWheelFragment.newInstance();
            // The wheel gets the loaded data and the id map through its arguments; it later calls
            // setReward and onRewardRevealed.
            wheel.getArguments().putSerializable("wheel_data", wheelData);
            wheel.getArguments().putSerializable("rewards_map", rewardsById);
            showChild(wheel, null);
        }
    }

    /**
     * Mirrors the three fields that change during the flow into the arguments that onCreate reads
     * back.
     */
    public final void saveState() {
        getArguments().putSerializable("reward", reward);
        getArguments().putSerializable("wheel_data", wheelData);
        getArguments().putSerializable("rewards_map", rewardsById);
    }

    public final void showAfterSpin(GalneRaDto galneRa, HashMap<String, View> sharedViews) {
        // A question, when present, comes before the gift and gets the wheel data. A right answer
        // then calls confirmReward, which shows the gift card.
        if (galneRa != null) {
            Fragment question = GalneRaFragment.newInstance(galneRa);
            question.getArguments().putSerializable("wheel_data", wheelData);
            showChild(question, null);
        } else {
            showGiftCard(sharedViews);
        }
    }

    public final void showGiftCard(HashMap<String, View> sharedViews) {
        // An empty map counts as no shared views, so only a non-empty one animates the gift card's
        // entry.
        boolean animated = sharedViews != null && !sharedViews.isEmpty();
        Fragment giftCard = GiftCardFragment.newInstance();
        Bundle args = giftCard.getArguments();
        args.putSerializable("reward", reward);
        args.putBoolean("animated_transtion", animated);
        // null for a wheel spin, which lets the gift card tell the two paths apart.
        args.putSerializable("instant_reward", instantReward);
        args.putSerializable("wheel_data", wheelData);
        args.putSerializable("rewards_map", rewardsById);
        showChild(giftCard, animated ? sharedViews : null);
    }

    public final void showChild(Fragment fragment, HashMap<String, View> sharedViews) {
        // Late network callbacks can arrive after detachment or while the activity is finishing;
        // nothing is shown then.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (sharedViews != null) {
            // Shared-element transitions between fragments need reordering allowed on the
            // transaction.
            transaction.setReorderingAllowed(true);
            for (Map.Entry<String, View> entry : sharedViews.entrySet()) {
                // A view without a transition name gets the map key as its name. A view that
                // already has a name keeps it, and the key is used as the name it maps to in the
                // next screen.
                if (ViewCompat.getTransitionName(entry.getValue()) == null) {
                    ViewCompat.setTransitionName(entry.getValue(), entry.getKey());
                }
                transaction.addSharedElement(entry.getValue(), entry.getKey());
            }
        }
        // replace keeps a single child in the container; the tag is the child's class name.
        transaction.replace(R.id.internal_fragment_container, fragment, fragment.getClass().getCanonicalName());
        // Allowing state loss lets a commit from a network callback go through after the state is
        // saved; the flow state itself is already in the arguments.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setReward(RewardDto reward) {
        this.reward = reward;
        // Only the reward is written back; rewards_map is left as it was.
        getArguments().putSerializable("reward", reward);
    }

    @Override
    public void onRewardRevealed(final HashMap<String, View> sharedViews) {
        // The server learns the wheel has been spun; its answer carries the skill question when
        // the reward needs one.
        notifySpinRequest = VitalityWheelRequestFactory.notifyWheelSpun(getActivity(), wheelData.getSpinId(), "REWARDS");
        SecureRequestManager.getInstance().enqueue(notifySpinRequest, new BackStackErrorHandler(),
                new ResponseListener<GalneRaWrapperDto>() {
                    @Override
                    public boolean handleResponse(GalneRaWrapperDto response, String tag) {
                        // When the answer carries no question, the question that came with the
                        // wheel data is used, and without either the gift card follows.
                        GalneRaDto galneRa = response != null ? response.getGalneRa() : null;
                        if (galneRa == null) {
                            galneRa = wheelData.getGalneRa();
                        }
                        showAfterSpin(galneRa, sharedViews);
                        return true;
                    }
                }, getActivity());
    }

    @Override
    public void confirmReward() {
        // Reached after the question, so the gift card appears without a transition.
        showGiftCard(null);
    }

    @Override
    public void returnToRewards() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Pops this screen synchronously, before the history screen is shown in the activity.
        getFragmentManager().popBackStackImmediate();
        // The same history screen the rewards hub opens for this profile.
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // The isMelvoZo feature picks the history screen; with no profile, RewardsHistoryFragment2
        // is used.
        if (profile != null && profile.getFeatures().isMelvoZo()) {
            FragmentNavigator.showFragment(activity, RewardsHistoryFragment.newInstance());
        } else {
            FragmentNavigator.showFragment(activity, RewardsHistoryFragment2.newInstance());
        }
    }

    @Override
    public void onRewardSelected(RewardDto reward) {
        // The swapped reward replaces the won one in the field and in the arguments, just as a
        // wheel result would.
        setReward(reward);
    }

    @Override
    public String getAnalyticsName() {
        return "REWARD_SPIN";
    }
}
