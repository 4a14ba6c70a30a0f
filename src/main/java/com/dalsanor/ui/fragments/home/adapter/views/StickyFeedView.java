/*
 * Dismissable pinned newsfeed post that shows a title, HTML content and a tag image, with a close
 * button tinted to the primary color. Every constructor inflates the layout and wires the close
 * button. setStickyFeed stores the post and fills the views, and a close tap reports that stored
 * post's id to the deleting listener.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.newsfeed.view.NewsFeedItemView;
import app.common.InAppLinkMovement;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.dalsanor.Application;
import com.dalsanor.dto.newsfeed.NewsFeedDto;
import com.dalsanor.vitalitytoday.R;

public class StickyFeedView extends LinearLayout implements View.OnClickListener {

    public ImageView closeButton;
    public TextView titleText;
    public TextView contentText;
    public ImageView iconView;
    public NewsFeedDto feed;
    public OnStickyFeedDeletingListener deletingListener;

    public StickyFeedView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_newsfeed_sticky_feed, this, true);
        titleText = findViewById(R.id.sticky_feed_title);
        contentText = findViewById(R.id.sticky_feed_static_content);
        iconView = findViewById(R.id.sticky_feed_icon);

        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        // SRC_IN replaces the icon's colors with the primary color and keeps its shape.
        closeButton.getDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
    }

    public OnStickyFeedDeletingListener getOnStickyFeedDeletingListener() {
        return deletingListener;
    }

    @Override
    public void onClick(View view) {
        // Reads the post stored by setStickyFeed, so the post must be set before a close tap once
        // a listener exists. Without a listener, the tap is ignored.
        if (deletingListener != null) {
            deletingListener.onStickyFeedDeleted(feed.getId());
        }
    }

    public void setOnStickyFeedDeletingListener(OnStickyFeedDeletingListener listener) {
        deletingListener = listener;
    }

    public void setStickyFeed(NewsFeedDto feed) {
        this.feed = feed;

        titleText.setText(feed.getTitle());

        // Null content becomes empty text, which hides the content view below.
        if (feed.getContent() != null) {
            contentText.setText(Html.fromHtml(feed.getContent()));
        } else {
            contentText.setText("");
        }

        // The movement method makes link spans respond to taps, and links use the shared URL
        // color.
        contentText.setMovementMethod(InAppLinkMovement.getInstance());
        contentText.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));

        contentText.setVisibility(contentText.getText().length() == 0 ? GONE : VISIBLE);

        // Loads the tag image through the application context with full disk caching and fits it
        // inside the icon. Light grey shows while it loads and also if the load fails, and the
        // finished image cross-fades in.
        RequestBuilder<Drawable> request = Glide.with(Application.getAppContext())
                .load(feed.getTagImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter();
        request.transition(DrawableTransitionOptions.withCrossFade());
        request.placeholder(R.color.new_light_grey_3).error(R.color.new_light_grey_3).into(iconView);
    }

    public StickyFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickyFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StickyFeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public static class StickyFeedViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        public StickyFeedView stickyFeedView = (StickyFeedView)itemView;

        public StickyFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the id of the post whose close button was tapped.
     */
    public interface OnStickyFeedDeletingListener {
        void onStickyFeedDeleted(long feedId);
    }
}
