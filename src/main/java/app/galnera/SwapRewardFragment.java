/*
 * Lists a won reward's swap options in a layout built in code, with a continue button under it.
 * The checked row is held by the adapter and copied into the fragment's arguments, so a rebuilt
 * view restores it. Continue hands the checked reward to the SwapListener and then pops the back
 * stack.
 */
package app.galnera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;
import vitality.wheel.adapters.SwapRewardAdapter;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;

/**
 * Lists the rewards the won reward can be swapped for. The user checks one and continues; the
 * listener gets the chosen reward and the screen closes.
 */
public class SwapRewardFragment extends TitledFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public interface SwapListener {
        void onSwap(RewardDto selectedReward);
    }

    /**
     * Set by the caller after creation and not kept in the arguments, so a fragment recreated by
     * the system has none until it is set again.
     */
    public SwapListener swapListener;
    public SwapRewardAdapter adapter;
    public Button continueButton;

    public static SwapRewardFragment newInstance(ArrayList<RewardDto> swapRewards, RewardDto currentReward) {
        SwapRewardFragment fragment = new SwapRewardFragment();
        Bundle args = new Bundle();
        args.putSerializable("swap_rewards", swapRewards);
        args.putSerializable("reward", currentReward);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSwapListener(SwapListener swapListener) {
        this.swapListener = swapListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Adapter positions index this filtered list, not the argument list: with entries [A,
        // null, B], B sits at position 1.
        ArrayList<RewardDto> rewards = (ArrayList<RewardDto>) getArguments().getSerializable("swap_rewards");
        ArrayList<RewardDto> shown = new ArrayList<>();
        // Ids missing from the wheel's rewards come through as null entries; they are not listed.
        for (RewardDto reward : rewards) {
            if (reward != null) {
                shown.add(reward);
            }
        }

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(getActivity());
        adapter = new SwapRewardAdapter(getActivity(), R.layout.swap_list_item, shown);
        // -1 means nothing checked yet. onItemClick writes this key, so a view rebuilt after a
        // back-stack return or recreation shows the same row checked.
        adapter.setSelectedPosition(getArguments().getInt("selected_position", -1));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        continueButton = new Button(getActivity());
        continueButton.setText(R.string.continue_text);
        // Continue stays disabled until a row is checked, either restored here or tapped later.
        continueButton.setEnabled(adapter.hasSelection());
        continueButton.setOnClickListener(this);
        layout.addView(continueButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // Stored in the arguments so that onCreateView can restore the choice.
        getArguments().putInt("selected_position", position);
        continueButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (!adapter.hasSelection()) {
            return;
        }
        RewardDto selected = adapter.getItem(adapter.selectedPosition);
        if (swapListener != null) {
            swapListener.onSwap(selected);
        }
        // The screen closes even when no listener is set, and then no swap is reported.
        getFragmentManager().popBackStack();
    }

    @Override
    public String getAnalyticsName() {
        return "SWAP_REWARD";
    }
}
