/*
 * An abstract RelativeLayout that serves as the base for news feed rows. After inflation,
 * onFinishInflate runs findViews once, which looks up the shared child views and wires the like
 * button. bind then fills in the row background, title, icon, like state and date from a
 * NewsFeedDto, and hands off to the subclass hooks updateContent, bindSubviews and
 * getContentDescriptionText. bind reads the view fields, so findViews must have run before it.
 * Tapping like changes the liked flag and the like count on the DTO itself, redraws the button,
 * and only then calls the LikeButtonListener. While a DTO is bound, every measure pass calls
 * updateLayout first.
 */
package app.newsfeed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.navigation.DimensionUtils;
import app.common.date.DateTextBinder;
import app.common.InAppLinkMovement;

import com.dalsanor.Application;
import com.dalsanor.dto.newsfeed.NewsFeedDto;
import com.dalsanor.dto.newsfeed.SocialDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

import java.util.Locale;

/**
 * Base View for NewsFeedItem
 */
public abstract class NewsFeedItemView extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = NewsFeedItemView.class.getCanonicalName();
    public LayoutInflater inflater;
    public NewsFeedDto newsFeed;
    public View topContainer;
    public TextView titleView;
    public TextView likeCountView;
    public TextView dateView;
    public ImageView iconView;
    public ImageView likeButton;
    public LikeButtonListener likeListener;
    public int position;
    /**
     * When true, bind clears the title's auto-link mask and then turns only web URLs into links.
     */
    public boolean plainTextEnabled;

    public NewsFeedItemView(Context context) {
        super(context);
    }

    public NewsFeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFeedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewsFeedItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * position is the row index and size is the list length, and together they pick the
     * background. For example, size 3 gives the top piece at position 0 and the middle piece at
     * positions 1 and 2, because there is no separate bottom piece.
     */
    public void bind(NewsFeedDto newsFeed, int position, int size) {
        this.newsFeed = newsFeed;
        this.position = position;

        //styling the view margins
        MarginLayoutParams layout = new MarginLayoutParams(getLayoutParams());

        int margin = (int) DimensionUtils.dpToPx(8, getContext());
        layout.leftMargin = margin;
        layout.rightMargin = margin;

        setLayoutParams(layout);

        // The size check comes first, so a list with one item gets the standalone background even
        // though its position is 0.
        if (size == 1) {
            topContainer.setBackgroundResource(R.drawable.white_button);
        } else if (this.position == 0) {
            topContainer.setBackgroundResource(R.drawable.white_list_back_top);
        } else {
            topContainer.setBackgroundResource(R.drawable.white_list_back_middle);
        }

        if (this.newsFeed != null) {

            // The title is parsed as HTML markup, and a null title shows an empty string.
            titleView.setText(this.newsFeed.getTitle() != null ? Html.fromHtml(this.newsFeed.getTitle()) : "");
            if (isPlainTextEnabled()) {
                titleView.setAutoLinkMask(0);
                Linkify.addLinks(titleView, Linkify.WEB_URLS);
            }
            // This movement method makes the link spans from auto-linking or Linkify respond to
            // taps.
            titleView.setMovementMethod(InAppLinkMovement.getInstance());
            titleView.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));

            // The icon is not shown in the VT flavor
            if (Flavor.currentFlavor() != Flavor.VT) {
                // The request is built on the application context, so Glide ties it to the
                // application lifecycle rather than to this view's host. While loading and on
                // failure, the image shows the grey colour.
                RequestBuilder<Drawable> builder = Glide.with(Application.getAppContext())
                    .load(this.newsFeed.getTagImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

                builder.transition(DrawableTransitionOptions.withCrossFade());
                builder.centerCrop()
                    .placeholder(R.color.new_light_grey_3)
                    .error(R.color.new_light_grey_3).into(iconView);
            }

            updateLikeButton();

            DateTextBinder.bindTimestamp(this.newsFeed.getTimestamp(), dateView);
        }
        // updateContent runs even when the DTO is null, so subclass versions must cope with null.
        // bindSubviews runs only with a non-null DTO.
        updateContent();

        if (newsFeed != null) {
            bindSubviews();
        }

        setContentDescription(getContentDescriptionText());
    }

    /**
     * The guard in onFinishInflate means this runs once. In the VT flavor iconView stays null, and
     * bind skips the icon for the same flavor, so the two checks must stay in step.
     */
    public void findViews() {
        topContainer = findViewById(R.id.news_feed_top_container);
        titleView = findViewById(R.id.news_feed_title);
        likeCountView = findViewById(R.id.news_feed_like_amount);
        dateView = findViewById(R.id.news_feed_date);

        if (Flavor.currentFlavor() != Flavor.VT) {
            iconView = findViewById(R.id.news_feed_container_icon);
        }

        likeButton = findViewById(R.id.news_feed_like);

        // The title is hidden from accessibility because bind gives the whole row its own content
        // description.
        ViewCompat.setImportantForAccessibility(titleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        likeButton.setOnClickListener(this);
        setupListeners();
    }

    /**
     * Expects a non-null newsFeed, which both callers check first. When liking is allowed, it
     * shows the red or outlined icon with a matching description and the count. Otherwise it hides
     * and disables the button and clears the count.
     */
    public final void updateLikeButton() {
        SocialDto social = newsFeed.getSocial();

        if (social != null && newsFeed.getSocial().isLikeAllowed()) {
            likeButton.setVisibility(View.VISIBLE);
            likeButton.setImageResource(newsFeed.getSocial().isLiked() ? R.drawable.ic_red_like : R.drawable.ic_like);
            likeButton.setContentDescription(getContext().getString(
                newsFeed.getSocial().isLiked() ? R.string.dislike_content_description :
                    R.string.like_content_description));
            likeCountView.setVisibility(View.VISIBLE);

            // The singular format is used when there are 1 or fewer likes, so 1 uses the one-like
            // string and 5 uses the plural string. Formatting uses Locale.US.
            likeCountView.setText(String.format(Locale.US, newsFeed.getSocial().getLikes() <= 1 ? getContext().getString(
                R.string.news_feed_one_like_count) : getContext().getString(R.string.news_feed_like_count),
                newsFeed.getSocial().getLikes()));
            likeButton.setEnabled(true);
            // This overrides the VISIBLE set above: with zero likes the count is hidden but still
            // takes up its layout space.
            likeCountView.setVisibility(newsFeed.getSocial().getLikes() == 0 ? INVISIBLE : VISIBLE);
        } else {
            likeButton.setVisibility(View.GONE);
            likeButton.setEnabled(false);
            likeCountView.setVisibility(View.GONE);
            likeCountView.setText("");
        }
    }

    public boolean isPlainTextEnabled() {
        return plainTextEnabled;
    }

    public void setPlainTextEnabled(boolean plainTextEnabled) {
        this.plainTextEnabled = plainTextEnabled;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The button is only enabled when social is non-null and liking is allowed. The flag is
        // flipped first, and the count then moves by 1 according to the new state. For example,
        // liked false with 4 likes becomes liked true with 5. The listener gets the DTO after this
        // change.
        if (view.getId() == R.id.news_feed_like && likeListener != null && newsFeed != null) {
            // Optimistically set new likes count
            newsFeed.getSocial().setLiked(!newsFeed.getSocial().isLiked());
            newsFeed.getSocial().setLikes(
                newsFeed.getSocial().getLikes() + (newsFeed.getSocial().isLiked() ? 1 : -1));

            updateLikeButton();

            likeListener.onLikeClicked(newsFeed);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Because inflater is null only before the first pass, findViews runs only once even if
        // this callback fires again.
        if (inflater == null) {
            isInEditMode();
            inflater = LayoutInflater.from(getContext());
            findViews();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Subclass layout changes made in updateLayout take effect in the same pass, because they
        // happen before super measures.
        if (newsFeed != null) {
            updateLayout();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Called before every measure pass while a DTO is bound.
     */
    public abstract void updateLayout();

    /**
     * Called at the end of bind, only when the DTO is non-null.
     */
    public abstract void bindSubviews();

    /**
     * Called from findViews after the like button has been wired.
     */
    public abstract void setupListeners();

    /**
     * Called on every bind, including when the DTO is null.
     */
    public abstract void updateContent();

    /**
     * The result becomes the row's content description at the end of bind.
     */
    public abstract String getContentDescriptionText();

    public void setLikeButtonDelegate(LikeButtonListener likeListener) {
        this.likeListener = likeListener;
    }

    public interface LikeButtonListener {

        /**
         * Receives the DTO after its liked flag and count have already been changed.
         */
        void onLikeClicked(NewsFeedDto newsFeed);
    }

    public static abstract class NewsFeedViewHolder extends RecyclerView.ViewHolder {

        public NewsFeedViewHolder(View itemView) {
            super(itemView);
        }

    }
}
