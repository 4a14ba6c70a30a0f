/*
 * Feeds a list with reward cards that repeat the id list ten times, so a short set of rewards
 * fills a long, wheel-like scroll. Each row position maps back to an id by remainder. That id is
 * looked up in the reward map, and the reward is bound to a new or reused card whose height is
 * forced to a fixed value. Rows are never enabled, so the list only displays them.
 */
package vitality.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.ui.widget.VitalityCardView;

import java.util.HashMap;
import java.util.List;

public class LoopingCardAdapter extends BaseAdapter {

    /**
     * Row height in pixels for 75 dp; getView forces every card to this height.
     */
    public final int itemHeight;
    public Context context;
    public final HashMap<Long, RewardDto> rewardsById;
    public final List<Long> rewardIds;

    public LoopingCardAdapter(Context context, HashMap<Long, RewardDto> rewardsById,
                              List<Long> rewardIds, int itemHeight) {
        this.context = context;
        this.rewardsById = rewardsById;
        this.rewardIds = rewardIds;
        // Context must already be assigned above, because dpToPx reads its display metrics.
        this.itemHeight = dpToPx(75);
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        // Ten copies of the id list: 4 ids give 40 rows, and an empty id list gives 0 rows.
        return rewardIds.size() * 10;
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        if (position >= 0) {
            // Wraps by remainder: with 4 ids, position 13 reads id index 13 % 4 = 1.
            result = rewardsById.get(rewardIds.get(position % rewardIds.size()));
        } else {
            result = rewardsById.get(0);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // The position, not the reward id, so each of the ten repeats of a reward gets its own id.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardDto reward = (RewardDto) getItem(position);
        VitalityCardView card;
        // A recycled view is cast straight to a card; a fresh card also gets the reward through
        // its constructor.
        if (convertView == null) {
            card = new VitalityCardView(context, reward);
        } else {
            card = (VitalityCardView) convertView;
        }

        card.setRewardDto(reward);
        ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
        // A freshly built card has no layout params yet, so list params with full width and the
        // fixed height are attached; a recycled card only has its height corrected.
        if (layoutParams == null) {
            card.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        } else if (layoutParams.height != itemHeight) {
            layoutParams.height = itemHeight;
            card.setLayoutParams(layoutParams);
        }
        return card;
    }
}
