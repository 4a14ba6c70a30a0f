/*
 * Newsfeed row for static posts: HTML content text plus an optional inline image or video
 * thumbnail. It extends NewsFeedItemView, which supplies the current post in newsFeed along with
 * the title, date and like views. setupListeners looks up this row's views, and bindSubviews fills
 * them from the post. Taps on the image or play icon first pass through the base onClick, then go
 * to an ImageClickDelegate with the matching URL.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.newsfeed.view.NewsFeedItemView;
import app.common.InAppLinkMovement;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

public class StaticView extends NewsFeedItemView implements View.OnClickListener {

    public TextView contentText;
    public ImageView mainIcon;
    public ImageView playIcon;
    public ImageClickDelegate imageClickDelegate;

    public StaticView(Context context) {
        super(context);
    }

    @Override
    public void bindSubviews() {
        if (newsFeed.getContent() != null) {
            // Null content becomes empty text, which hides the text view further down.
            contentText.setText(Html.fromHtml(newsFeed.getContent()));
        } else {
            contentText.setText("");
        }

        // In plain-text mode, bare web addresses are also turned into link spans.
        if (isPlainTextEnabled()) {
            Linkify.addLinks(contentText, Linkify.WEB_URLS);
        }

        // The movement method makes link spans respond to taps, and every link gets the shared URL
        // color.
        contentText.setMovementMethod(InAppLinkMovement.getInstance());
        contentText.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));

        contentText.setVisibility(contentText.getText().length() == 0 ? GONE : VISIBLE);

        // The inline image wins when both image and video exist, and the play icon still overlays
        // it. With neither, the drawable is cleared so a reused row doesn't keep its old image. A
        // reused row's pending load is cancelled first, so it can't paint over this item.
        Glide.with(Application.getAppContext()).clear(mainIcon);
        if (!TextUtils.isEmpty(newsFeed.getInlineImage())) {
            Glide.with(Application.getAppContext())
                    .load(newsFeed.getInlineImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(mainIcon);
            mainIcon.setVisibility(VISIBLE);
            mainIcon.setContentDescription(getContext().getString(R.string.news_feed_image_content_description));
            ViewCompat.setImportantForAccessibility(mainIcon, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else if (!TextUtils.isEmpty(newsFeed.getVideo()) ) {
            mainIcon.setVisibility(VISIBLE);
            // A post with only a video shows a fixed drawable resource in the image slot.
            mainIcon.setImageResource(2131230895);
        } else {
            mainIcon.setVisibility(GONE);
            mainIcon.setImageDrawable(null);
        }

        // The play icon depends only on the video. When it shows, the image is dropped from
        // accessibility so the play icon alone carries the description.
        if (!TextUtils.isEmpty(newsFeed.getVideo())) {
            playIcon.setVisibility(VISIBLE);
            playIcon.setContentDescription(getContext().getString(R.string.news_feed_video_content_description));
            ViewCompat.setImportantForAccessibility(mainIcon, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            playIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setupListeners() {
        // These fields must be set here before bindSubviews runs, because that method dereferences
        // them without checks.
        contentText = findViewById(R.id.news_feed_static_content);
        mainIcon = findViewById(R.id.news_feed_static_main_icon);
        mainIcon.setOnClickListener(this);
        playIcon = findViewById(R.id.news_feed_static_play_icon);
        playIcon.setOnClickListener(this);
    }

    @Override
    public void updateLayout() {

    }

    @Override
    public void updateContent() {

    }

    @Override
    public String getContentDescriptionText() {
        // Fills the feed description format with title, content, date and like count, in that
        // order.
        return getContext().getString(R.string.feed_content_description, titleView.getText(), contentText.getText(), dateView.getText(), likeCountView.getText());
    }

    @Override
    public void onClick(View view) {
        // The base class handles every click first; then the view id chooses which delegate call,
        // if any, follows.
        super.onClick(view);
        switch (view.getId()){
            case R.id.news_feed_static_main_icon:
                // Needs both a delegate and a non-empty image URL, so tapping the image on a
                // video-only post does nothing.
                if (imageClickDelegate != null && !TextUtils.isEmpty(newsFeed.getInlineImage())) {
                    imageClickDelegate.onImageClick(view, newsFeed.getInlineImage());
                }
                break;
            case R.id.news_feed_static_play_icon:
                // Needs both a delegate and a non-empty video URL.
                if (imageClickDelegate != null && !TextUtils.isEmpty(newsFeed.getVideo())) {
                    imageClickDelegate.onVideoClick(view, newsFeed.getVideo());
                }
                break;
            default:break;
        }
    }

    public void setImageClickDelegate(ImageClickDelegate imageClickDelegate) {
        this.imageClickDelegate = imageClickDelegate;
    }

    public static class StaticViewHolder extends NewsFeedViewHolder {

        /**
         * Field initializers run after the super constructor stores itemView; any view that is not
         * a StaticView throws ClassCastException here.
         */
        public StaticView staticView=(StaticView)itemView;

        public StaticViewHolder(View itemView) {
            super(itemView);
        }
    }

    public StaticView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public StaticView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface ImageClickDelegate {
        void onVideoClick(View v, String videoUrl);
        void onImageClick(View v, String imageUrl);
    }
}
