/*
 * Binds a cursor of won rewards into expandable history rows; the cursor's final row becomes a
 * terms row instead. newView and bindView test the cursor position against its count to pick the
 * layout and the binding, and getItemViewType applies the same last-row test so the list recycles
 * the two kinds of row separately. Each reward row is mapped to a RewardDto, filled in and given
 * two listeners: one shows or hides its action area, and the other passes the spin id to the
 * HistoryActionListener set by the caller. Expanding animates through a LayoutTransition that
 * createRewardHolder builds once per row view.
 */
package vitality.wheel.adapters;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.cursor.mapper.CursorMapper;
import app.common.CursorUtils;
import app.navigation.DateFormatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsanor.Application;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.vitalitytoday.R;

public class RewardHistoryAdapter extends CursorAdapter {

    /**
     * Receives the id held by ArchiveDeleteListener when a row's archive or delete button is
     * tapped.
     */
    public interface HistoryActionListener {
        void onArchive(long rewardId);
        void onDelete(long rewardId);
    }

    /**
     * May be null; button taps then do nothing.
     */
    public HistoryActionListener actionListener;

    public final LayoutInflater inflater;

    public final Context context;

    public RewardHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row: 0 for reward rows and 1 for the final terms row, as getItemViewType
        // returns them.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the cursor-position test in newView and bindView, or a view built for
        // one kind of row could be handed back to bind the other.
        if (position == getCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View result = null;
        // With 5 cursor rows only position 4 inflates the terms layout, and each layout gets its
        // own holder type as its tag.
        if (cursor.getPosition() == cursor.getCount() - 1) {
            result = inflater.inflate(R.layout.rewards_history_tab_terms, parent, false);
            result.setTag(createTermsHolder(result));
        } else {
            result = inflater.inflate(R.layout.vitality_wheel_reward_item, parent, false);
            result.setTag(createRewardHolder(result));
        }
        return result;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor.getPosition() == cursor.getCount() - 1) {
            bindTitle(view, cursor);
        } else {
            bindRewardRow(view, cursor);
        }
    }

    /**
     * Reads the terms text from the cursor's "title" column.
     */
    public final void bindTitle(View view, Cursor cursor) {
        TermsViewHolder holder = (TermsViewHolder) view.getTag();
        String title = CursorUtils.getString(cursor, "title");
        holder.termsText.setText(title);
    }

    public final void bindRewardRow(View view, Cursor cursor) {
        HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
        // Maps whatever row the cursor points to now, which CursorAdapter has moved to this row's
        // position.
        RewardDto rewardDto = CursorMapper.getInstance().mapReward(cursor);

        // Both date views are toggled together, so the date label never shows without a date.
        if (rewardDto.getRewardedDate() != null) {
            holder.wonDateText.setVisibility(View.VISIBLE);
            holder.wonDateTitle.setVisibility(View.VISIBLE);
            holder.wonDateText.setText(DateFormatter.formatShortMonthDayYear(rewardDto.getRewardedDate()));
        } else {
            holder.wonDateText.setVisibility(View.GONE);
            holder.wonDateTitle.setVisibility(View.GONE);
        }

        // Falls back to a fixed text when the rewarded-for part is missing or its HTML is empty.
        if (rewardDto.getRewardedFor() != null && !TextUtils.isEmpty(rewardDto.getRewardedFor().getHtmlText())) {
            holder.rewardedForText.setText(Html.fromHtml(rewardDto.getRewardedFor().getHtmlText()));
        } else {
            holder.rewardedForText.setText(context.getString(R.string.playing_vitality_wheel));
        }
        holder.arrowIcon.getDrawable().setColorFilter(context.getResources()
                .getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        holder.cardTitle.setText(rewardDto.getTitle());
        // The image is loaded as a bitmap, cached on disk in all forms and center-cropped into the
        // gift image.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(Application.getAppContext()).asBitmap();
        requestBuilder.load(rewardDto.getImageUrl());
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.giftImage);
        holder.cardPrice.setText(rewardDto.getLabel());

        // One listener serves both buttons, and onClick tells them apart by view id; it carries
        // the reward's spin id.
        ArchiveDeleteListener archiveDeleteListener = new ArchiveDeleteListener(rewardDto.getSpinId());

        holder.archiveButton.setOnClickListener(archiveDeleteListener);
        holder.deleteButton.setOnClickListener(archiveDeleteListener);

        // The archive and delete actions are offered only for rewards not yet redeemed.
        if (!rewardDto.isRedeemed()) {
            holder.archiveLayout.setVisibility(View.VISIBLE);
        } else {
            holder.archiveLayout.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; when no
        // color is given the price background is left as it is.
        if (rewardDto.getCardColor() != null) {
            holder.cardPrice.getBackground().setColorFilter(Color.parseColor(rewardDto.getCardColor()), PorterDuff.Mode.SRC_IN);
        }

        // A recycled row starts collapsed.
        holder.arrowIcon.setSelected(false);
        holder.actionsLayout.setVisibility(View.GONE);

        // Only confirmed or archived rewards get an expand area and a redeem title. Any other
        // status shows a pending title, drops the listener and sets the area INVISIBLE, which
        // keeps its space in the layout.
        if (rewardDto.getStatus() == SpinInfoDto.Status.CONFIRMED ||
                rewardDto.getStatus() == SpinInfoDto.Status.ARCHIVED) {
            holder.actionTitle.setTextColor(context.getResources().getColor(R.color.primary_color));
            holder.actionTitle.setText(context.getString(R.string.redeem_gift_card));
            // A fresh listener bound to this holder, so a toggle affects only this row.
            holder.expandArea.setOnClickListener(new ExpandClickListener(holder));
            holder.expandArea.setVisibility(View.VISIBLE);
            holder.actionTitle.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_chevron_right_24dp),
                    null, null, null);
        } else {
            holder.actionTitle.setTextColor(context.getResources().getColor(R.color.new_light_grey_1));
            holder.actionTitle.setText(context.getString(R.string.gift_card_pending));
            holder.expandArea.setOnClickListener(null);
            holder.expandArea.setVisibility(View.INVISIBLE);
            holder.actionTitle.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_pending_small),
                    null, null, null);
        }
    }

    /**
     * Builds the holder once per inflated reward view and installs the expand animation on the
     * parent of the actions layout. The animator has no target, because LayoutTransition points it
     * at each child that appears.
     */
    public final HistoryViewHolder createRewardHolder(View view) {
        // Setup LayoutTransition for its smooth expanding and collapsing
        Animator scale = ObjectAnimator.ofPropertyValuesHolder((Object) null,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        // Appearing children scale from 0 to full size over 300 ms and overshoot slightly before
        // settling.
        scale.setDuration(300);
        scale.setInterpolator(new OvershootInterpolator());

        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING, scale);
        // With both disappearing types disabled, collapsing hides the actions at once, with no
        // animation.
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

        HistoryViewHolder holder = new HistoryViewHolder();
        holder.expandArea = view.findViewById(R.id.expan_area);
        holder.arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
        ImageView infoIcon = (ImageView) view.findViewById(R.id.info_icon);
        holder.giftImage = (ImageView) view.findViewById(R.id.gift_image);
        holder.wonDateText = (TextView) view.findViewById(R.id.won_date);
        holder.wonDateTitle = (TextView) view.findViewById(R.id.won_date_title);
        holder.rewardedForText = (TextView) view.findViewById(R.id.rewarded_for_body);
        TextView rewardedForTitle = (TextView) view.findViewById(R.id.rewarded_for_title);
        holder.actionTitle = (TextView) view.findViewById(R.id.card_action_title);
        holder.cardTitle = (TextView) view.findViewById(R.id.card_title);
        holder.cardPrice = (TextView) view.findViewById(R.id.card_price);
        holder.actionsLayout = view.findViewById(R.id.actions_layout);
        holder.archiveLayout = view.findViewById(R.id.archieve_layout);
        holder.archiveButton = (Button) view.findViewById(R.id.archive_btn);
        holder.deleteButton = (Button) view.findViewById(R.id.delete_btn);

        ((ViewGroup)holder.actionsLayout.getParent()).setLayoutTransition(transition);

        return holder;
    }

    public final TermsViewHolder createTermsHolder(View view) {
        TermsViewHolder holder = new TermsViewHolder();
        holder.termsText = (TextView) view.findViewById(R.id.reward_terms_and_conditions);
        return holder;
    }

    public void setActionListener(HistoryActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public static class HistoryViewHolder {
        public TextView wonDateText;
        public ImageView giftImage;
        public TextView rewardedForText;
        public TextView actionTitle;
        public TextView cardTitle;
        public TextView cardPrice;
        public TextView wonDateTitle;
        public View actionsLayout;
        public View archiveLayout;
        public Button archiveButton;
        public Button deleteButton;
        public View expandArea;
        public ImageView arrowIcon;
    }

    public static class TermsViewHolder {
        public TextView termsText;
    }

    /**
     * Static and tied to one holder, so it toggles only that row's state.
     */
    public static class ExpandClickListener implements View.OnClickListener {

        public final HistoryViewHolder holder;

        public ExpandClickListener(HistoryViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Flips the arrow's selected state and switches the actions layout between GONE and
            // VISIBLE; the tint is reapplied after the flip.
            holder.arrowIcon.setSelected(!holder.arrowIcon.isSelected());
            holder.arrowIcon.getDrawable().setColorFilter(v.getContext().getResources()
                    .getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
            holder.actionsLayout.setVisibility(holder.actionsLayout.getVisibility() == View.VISIBLE ?
                    View.GONE : View.VISIBLE);
        }

    }

    /**
     * An inner class, so it reads the adapter's actionListener when the tap happens rather than
     * when the row was bound.
     */
    public class ArchiveDeleteListener implements View.OnClickListener {

        public final long rewardId;

        public ArchiveDeleteListener(long rewardId) {
            this.rewardId = rewardId;
        }

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                // Ids other than the two buttons are ignored.
                switch (v.getId()) {
                    case R.id.archive_btn:
                        actionListener.onArchive(rewardId);
                        break;
                    case R.id.delete_btn:
                        actionListener.onDelete(rewardId);
                        break;
                }
            }
        }
    }
}
