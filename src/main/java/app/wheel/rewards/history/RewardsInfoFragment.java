/*
 * Shows a fixed information layout about the rewards history and sets its own action bar title on
 * each resume. It opens from the info menu item of the rewards history screen.
 */
package app.wheel.rewards.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;

import com.dalsanor.vitalitytoday.R;

public class RewardsInfoFragment extends TitledFragment
{
    /**
     * Attaches an empty argument bundle, the same way the history fragment's factory does.
     */
    public static RewardsInfoFragment newInstance()
    {
        RewardsInfoFragment instance = new RewardsInfoFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public String getAnalyticsName()
    {
        return "REWARDS_HISTORY_INFO";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.rewards_info_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title is set in onResume, not in onCreateView, so it is set again when the user
        // comes back to this screen from the back stack.
        this.setActionBarTitle(R.string.gift_cards_info);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
}
