/*
 * Mixes rows from a database cursor with extra rows (headers, widgets, sticky post, offers and the
 * like) kept in a sorted map keyed by adapter position, and shows them in one RecyclerView list.
 * getItem, getItemId and getItemViewType check the map first and otherwise turn the position into
 * a cursor index with getDataPosition. Each content type's ordinal is its view type, so
 * onCreateViewHolder picks a holder and bindView fills it from adapter fields such as dashboard,
 * widgets, offers and listeners. Most setters only store a value, which appears when the row is
 * next bound; setWidgetsLoading, setProgress, setSticky and setOffers also notify the affected
 * extra rows.
 */
package app.fullimage.paging;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.k.w.adapters.CursorRecyclerAdapter;
import app.cursor.mapper.CursorMapper;
import app.common.ProfileSession;
import app.obvovel.Widget.WidgetListener;
import app.newsfeed.view.NewsFeedItemView.LikeButtonListener;
import app.newsfeed.view.NewsFeedItemView.NewsFeedViewHolder;

import com.android.volley.VolleyError;
import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.flex.MarketplaceOfferDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.ui.fragments.home.adapter.views.ActNowView;
import com.dalsanor.ui.fragments.home.adapter.views.ActNowView.ActNowItemClickListener;
import com.dalsanor.ui.fragments.home.adapter.views.ActNowView.ActNowViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.MelvoZoHomeView.MelvoZoViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.BannersView.BannersViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.NewsFeedHeaderView.NewsFeedHeaderViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.NewsFeedTitleView.NewsFeedTitleViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.NewsfeedErrorView.NewsfeedErrorViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.OffersView;
import com.dalsanor.ui.fragments.home.adapter.views.OffersView.OffersViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.OffersView.OnOfferClickListener;
import com.dalsanor.ui.fragments.home.adapter.views.PointsHeaderView.PointsHeaderViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.StaticView.ImageClickDelegate;
import com.dalsanor.ui.fragments.home.adapter.views.StaticView.StaticViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.StickyFeedView.OnStickyFeedDeletingListener;
import com.dalsanor.ui.fragments.home.adapter.views.StickyFeedView.StickyFeedViewHolder;
import com.dalsanor.ui.fragments.home.adapter.views.SurveyView.AnswerClickListener;
import com.dalsanor.ui.fragments.home.adapter.views.SurveyView.SurveyItemHolder;
import com.dalsanor.ui.fragments.home.adapter.views.WidgetsDrawerView.DrawerViewHolder;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class NewsFeedAdapter extends CursorRecyclerAdapter<NewsFeedViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Extra rows by adapter position; the cursor fills every position that is not a key here, so
     * getItemCount is the cursor count plus this map's size.
     */
    public SortedMap<Integer, NewsFeedDto> items = new TreeMap<>();
    public boolean progress;
    public NewsFeedDto stickyFeed;
    public DashboardDto dashboard;
    public ArrayList<WidgetDto> widgets;
    public WidgetListener widgetClickListener;
    public LikeButtonListener likeButtonListener;
    public ImageClickDelegate imageClickListener;
    public AnswerClickListener answerClickListener;
    public VolleyError error;
    public boolean loading;
    public boolean plainTextEnabled;
    public VitalityWheelStatusDto wheelStatus;
    public OnStickyFeedDeletingListener stickyDeletingListener;
    public ActNowItemClickListener actNowListener;
    /**
     * Attached once to each ActNowView when it is created and reads actNowListener on every click,
     * so a listener set after the views exist still gets the clicks; with no listener set, clicks
     * are dropped.
     */
    public ActNowItemClickListener actNowItemListener = new ActNowItemClickListener() {
        @Override
        public void onActNowItemClick(final int position) {
            if (actNowListener != null) {
                actNowListener.onActNowItemClick(position);
            }
        }
    };
    public OnOfferClickListener offerClickListener;
    public final List<MarketplaceOfferDto> offers = new ArrayList<>();
    /**
     * Same forwarding as actNowItemListener, for offer and container clicks in OffersView rows, so
     * a later setOfferClickListener reaches views that are already created.
     */
    public final OnOfferClickListener offerListener = new OnOfferClickListener() {
        @Override
        public void onOfferClick(final MarketplaceOfferDto marketplaceOfferDto) {
            if (offerClickListener != null) {
                offerClickListener.onOfferClick(marketplaceOfferDto);
            }
        }

        @Override
        public void onContainerClick() {
            if (offerClickListener != null) {
                offerClickListener.onContainerClick();
            }
        }
    };

    public NewsFeedAdapter(final Context context, final Cursor cursor) {
        super(context, cursor);
        this.context = context;
        // getContext() returns the field assigned on the line above, so that assignment must come
        // first or the inflater would get a null context.
        inflater = LayoutInflater.from(getContext());
    }

    public List<MarketplaceOfferDto> getOffers() {
        return offers;
    }

    /**
     * Counts only the extra rows, not the cursor rows; getItemCount gives the full list size.
     */
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {

        // An extra row wins at its position; otherwise the cursor row at the mapped index is
        // turned into a NewsFeedDto, so both kinds come back as the same type.
        return items.get(position) != null ? items.get(position) :
                CursorMapper.getInstance().mapNewsFeed((Cursor) super.getItem(getDataPosition(position)));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + items.size();
    }

    @Override
    public long getItemId(final int position) {
        // Cursor rows keep the cursor's own id; an extra row uses its position negated, so
        // position 3 gives -3.
        if (items.get(position) == null) {
            return super.getItemId(getDataPosition(position));
        } else {
            return position * (-1);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The ordinal of the row's content type is its view type, which onCreateViewHolder turns
        // back into the enum with values()[viewType].
        return ((NewsFeedDto) getItem(position)).getContentType().ordinal();
    }

    public void onItemSwiped(final int position) {

    }

    public void setSwipeRefresh(final SwipeRefreshLayout swipeRefresh) {

    }

    public Context getContext() {
        return context;
    }

    /**
     * Stores the flag and rebinds each extra row of the active-rewards or widgets-drawer type;
     * cursor rows are not touched.
     */
    public void setWidgetsLoading(final boolean loading) {
        this.loading = loading;
        for (Map.Entry<Integer, NewsFeedDto> e : items.entrySet()) {
            if (e.getValue().getContentType() == NewsFeedDto.ContentType.ACTIVE_REWARDS_HOME ||
                    e.getValue().getContentType() == NewsFeedDto.ContentType.WIDGETS_DRAWER) {
                notifyItemChanged(e.getKey());
            }
        }
    }

    @Override
    public NewsFeedViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        NewsFeedViewHolder holder = null;
        // Each case inflates the layout for its content type; the three survey types share one
        // layout and holder.
        switch (NewsFeedDto.ContentType.values()[viewType]) {
            case STATIC:
                holder = new StaticViewHolder(inflater.inflate(R.layout.item_newsfeed_static, parent, false));
                break;
            case SURVEY:
            case SURVEY_BAR:
            case SURVEY_PIE:
                holder = new SurveyItemHolder(inflater.inflate(R.layout.item_newsfeed_survey, parent, false));
                break;
            case TITLE:
                holder = new NewsFeedTitleViewHolder(inflater.inflate(R.layout.list_item_title_view, parent, false));
                break;
            case ERROR:
                holder = new NewsfeedErrorViewHolder(inflater.inflate(R.layout.list_item_error_view, parent, false));
                break;
            case ACTIVE_REWARDS_HOME:
                holder = new MelvoZoViewHolder(inflater.inflate(R.layout.list_item_active_rewards_home_view, parent, false));
                break;
            case POINTS_HEADER:
                holder = new PointsHeaderViewHolder(inflater.inflate(R.layout.list_item_points_header_view, parent, false));
                break;
            case BANNERS:
                holder = new BannersViewHolder(inflater.inflate(R.layout.list_item_banners_view, parent, false));
                break;
            case WIDGETS_DRAWER:
                holder = new DrawerViewHolder(inflater.inflate(R.layout.list_item_widget_drawer_view, parent, false));
                break;
            case ACT_NOW:
                final ActNowView nowView = (ActNowView) inflater.inflate(R.layout.list_item_act_now_view, parent, false);
                // The adapter's forwarding listener is set, not actNowListener itself, so a later
                // setActNowListener still takes effect for this view.
                nowView.setOnActNowItemClickListener(actNowItemListener);
                holder = new ActNowViewHolder(nowView);
                break;
            case NEWS_FEED_HEADER:
                holder = new NewsFeedHeaderViewHolder(inflater.inflate(R.layout.list_item_newsfeed_header_view, parent, false));
                break;
            case STICKY:
                holder = new StickyFeedViewHolder(inflater.inflate(R.layout.list_item_sticky_feed_view, parent, false));
                break;
            case OFFERS:
                final OffersView offersView = (OffersView) inflater.inflate(R.layout.list_item_offsers_view, parent, false);
                // As with ACT_NOW, the forwarding offerListener is attached at creation.
                offersView.setOnOfferClickListener(offerListener);
                holder = new OffersViewHolder(offersView);
                break;
        }

        return holder;
    }

    @Override
    public void bindView(final NewsFeedViewHolder holder, final Cursor cursor, final int position) {
        // The row is read through getItem, so extra rows are bound too, even though the cursor
        // passed in only holds feed rows.
        final NewsFeedDto newsFeedDto = (NewsFeedDto) getItem(position);
        switch (newsFeedDto.getContentType()) {
            case STATIC:
                final StaticViewHolder staticHolder = (StaticViewHolder) holder;
                // Delegates are set only when present, so a holder keeps whatever delegate it was
                // last given if the field is null.
                if (likeButtonListener != null) {
                    staticHolder.staticView.setLikeButtonDelegate(likeButtonListener);
                }
                if (imageClickListener != null) {
                    staticHolder.staticView.setImageClickDelegate(imageClickListener);
                }
                staticHolder.staticView.setPlainTextEnabled(plainTextEnabled);
                // cursor.getCount() is passed as the total, which counts feed rows only and leaves
                // out extra rows.
                staticHolder.staticView.bind(newsFeedDto, position, cursor.getCount());
                break;
            case SURVEY:
            case SURVEY_BAR:
            case SURVEY_PIE:
                final SurveyItemHolder surveyItemHolder = (SurveyItemHolder) holder;
                if (likeButtonListener != null) {
                    surveyItemHolder.surveyView.setLikeButtonDelegate(likeButtonListener);
                }
                if (answerClickListener != null) {
                    surveyItemHolder.surveyView.setAnswerClickDelegate(answerClickListener);
                }
                surveyItemHolder.surveyView.setPlainTextEnabled(plainTextEnabled);
                surveyItemHolder.surveyView.bind(newsFeedDto, position, cursor.getCount());
                break;
            case TITLE:
                ((NewsFeedTitleViewHolder) holder).titleView.setProgress(progress);
                break;
            case ERROR:
                ((NewsfeedErrorViewHolder) holder).errorView.setError(error);
                break;
            case ACTIVE_REWARDS_HOME:
                final MelvoZoViewHolder viewHolder = (MelvoZoViewHolder) holder;
                viewHolder.rewardsView.setDashboardData(dashboard);
                viewHolder.rewardsView.setData(wheelStatus);
                break;
            case POINTS_HEADER:
                final PointsHeaderViewHolder pointsHeaderViewHolder = (PointsHeaderViewHolder) holder;
                pointsHeaderViewHolder.pointsHeaderView.bindData(dashboard, true);
                break;
            case BANNERS:
                final BannersViewHolder bannersViewHolder = (BannersViewHolder) holder;
                bannersViewHolder.bannersView.setWheelData(wheelStatus);
                // Profile data comes from the ProfileSession singleton at bind time, not from an
                // adapter field.
                bannersViewHolder.bannersView.setProfileData(ProfileSession.getInstance().getProfile());
                break;
            case WIDGETS_DRAWER:
                final DrawerViewHolder widgetDrawerViewHolder = (DrawerViewHolder) holder;
                // Unlike the static and survey delegates, the widget listener is set even when
                // null.
                widgetDrawerViewHolder.drawerView.setOnWidgetItemClickListener(widgetClickListener);
                widgetDrawerViewHolder.drawerView.setWidgets(widgets);
                widgetDrawerViewHolder.drawerView.setLoading(loading);
                break;
            case STICKY:
                final StickyFeedViewHolder stickyFeedViewHolder = (StickyFeedViewHolder) holder;
                stickyFeedViewHolder.stickyFeedView.setStickyFeed(stickyFeed);
                stickyFeedViewHolder.stickyFeedView.setOnStickyFeedDeletingListener(stickyDeletingListener);
                break;
            case OFFERS:
                final OffersViewHolder offersViewHolder = (OffersViewHolder) holder;
                // The adapter's single offers list is handed over; setOffers refills that same
                // list and then rebinds these rows.
                offersViewHolder.offersView.setData(offers);
                offersViewHolder.offersView.refresh();
                break;
        }
    }

    /**
     * Stores the flag used by title rows and rebinds each extra row whose type reports
     * hasProgress.
     */
    public void setProgress(final boolean progress) {
        this.progress = progress;
        for (final Map.Entry<Integer, NewsFeedDto> entry : items.entrySet()) {
            if (entry.getValue().getContentType().hasProgress()) {
                // new Handler() with no arguments uses the calling thread's Looper, so this must
                // run on a thread that has one; each notify runs as a later message, not during
                // this call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(entry.getKey());
                    }
                });
            }
        }
    }

    /**
     * Rebinds every extra row of the given type; rows coming from the cursor are never matched.
     */
    public void notifyContentTypeChanged(final NewsFeedDto.ContentType contentType) {
        for (final Map.Entry<Integer, NewsFeedDto> e : items.entrySet()) {
            if (e.getValue().getContentType() == contentType) {
                notifyItemChanged(e.getKey());
            }
        }
    }

    /**
     * The map iterates keys in ascending order, so the row found is the one nearest the top of the
     * list.
     */
    public void removeFirstOfType(final NewsFeedDto.ContentType contentType) {
        int removePos = -1;
        for (final Map.Entry<Integer, NewsFeedDto> e : items.entrySet()) {
            if (e.getValue().getContentType() == contentType) {
                removePos = e.getKey();
                break;
            }
        }
        if (removePos >= 0) {
            // Later extra rows move up one place, so the keys keep running without a gap.
            items.remove(removePos);
            // Keys are copied first because the tailMap view changes as entries move; going
            // upward, each key-1 slot is already free. With extras at 0, 2 and 5, removing 2 moves
            // 5 to 4.
            for (final Integer key : new ArrayList<>(items.tailMap(removePos).keySet())) {
                items.put(key - 1, items.remove(key));
            }
            // Only the removed row is announced; the rows below it moving up one place follow from
            // that removal.
            notifyItemRemoved(removePos);
        }
    }

    /**
     * A null feed removes the first sticky row; otherwise an existing sticky row is rebound or a
     * new placeholder row is added, and the view reads the actual feed from stickyFeed.
     */
    public void setSticky(final NewsFeedDto stickyFeed) {
        setStickyFeed(stickyFeed);

        if (stickyFeed == null) {
            removeFirstOfType(NewsFeedDto.ContentType.STICKY);
        } else {
            if (hasItemOfType(NewsFeedDto.ContentType.STICKY)) {
                notifyContentTypeChanged(NewsFeedDto.ContentType.STICKY);
            } else {
                // The placeholder carries only the STICKY type; bindView reads the feed content
                // from the stickyFeed field.
                final NewsFeedDto stickyDto = new NewsFeedDto();
                stickyDto.setContentType(NewsFeedDto.ContentType.STICKY);
                addItem(stickyDto);
                // After addItem the new key is size-1, so this announces the row just added.
                notifyItemInserted(items.size() - 1);
            }
        }
    }

    public void setStickyFeed(final NewsFeedDto feedDto) {
        stickyFeed = feedDto;
    }

    // Maps an adapter position to a cursor position by skipping the extra items placed at or before it
    public int getDataPosition(final int position) {
        // Counts keys at or before the position and stops at the first key past it. With extras at
        // 0, 1 and 3, position 2 counts two and gives cursor index 0, and position 4 counts three
        // and gives index 1.
        int summ = 0;
        for (final Integer key : items.keySet()) {
            if (position >= key) {
                summ++;
            } else {
                break;
            }
        }
        return position - summ;
    }

    /**
     * Puts a row at a set key without moving others or notifying; an existing row at that key is
     * replaced.
     */
    public void addItemAt(final NewsFeedDto dto, final int position) {
        items.put(position, dto);
    }

    public void addItem(final NewsFeedDto dto) {
        // Uses the current count as the key, so with extras at 0, 1 and 2 the new row goes to 3,
        // just after them.
        addItemAt(dto, items.size());
    }

    /**
     * Stored only; rewards and points header rows show it when they are next bound.
     */
    public void setDashboard(final DashboardDto dashboard) {
        this.dashboard = dashboard;
    }

    public void setPlainTextEnabled(final boolean isEnabled) {
        plainTextEnabled = isEnabled;
    }

    /**
     * Stored only; the drawer row shows the list when next bound, for example after
     * setWidgetsLoading.
     */
    public void setWidgets(final ArrayList<WidgetDto> widgets) {
        this.widgets = widgets;
    }

    public void setWidgetClickListener(final WidgetListener widgetClickListener) {
        this.widgetClickListener = widgetClickListener;
    }

    public void setLikeButtonListener(final LikeButtonListener likeButtonListener) {
        this.likeButtonListener = likeButtonListener;
    }

    public void setImageClickListener(final ImageClickDelegate imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setAnswerClickListener(final AnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    /**
     * Read by both the rewards row and the banners row at bind time.
     */
    public void setWheelStatus(final VitalityWheelStatusDto wheelStatus) {
        this.wheelStatus = wheelStatus;
    }

    public void setError(final VolleyError error) {
        this.error = error;
    }

    /**
     * Checks only the extra rows, scanning them in order and returning at the first match.
     */
    public boolean hasItemOfType(NewsFeedDto.ContentType contentType) {
        for (final Map.Entry<Integer, NewsFeedDto> entry : items.entrySet()) {
            if (entry.getValue().getContentType() == contentType) {
                return true;
            }
        }

        return false;
    }

    public void setStickyDeletingListener(final OnStickyFeedDeletingListener stickyDeletingListener) {
        this.stickyDeletingListener = stickyDeletingListener;
    }

    public void setActNowListener(ActNowItemClickListener listener) {
        actNowListener = listener;
    }

    public void setOfferClickListener(final OnOfferClickListener offerClickListener) {
        this.offerClickListener = offerClickListener;
    }

    /**
     * Refills the one list the adapter owns, so offer views that were given this list earlier hold
     * the same instance, and then rebinds each offers row.
     */
    public void setOffers(final List<MarketplaceOfferDto> offersList) {
        offers.clear();
        offers.addAll(offersList);
        notifyContentTypeChanged(NewsFeedDto.ContentType.OFFERS);
    }
}
