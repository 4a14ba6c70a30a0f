/*
 * Title row of the news feed, with a loading spinner. setupViews inflates the layout, tints the
 * spinner with the primary color and hides it, because loading is still false while the
 * constructor runs. setProgress records the flag and shows or hides the spinner to match.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.newsfeed.view.NewsFeedItemView;

import com.dalsanor.vitalitytoday.R;

public class NewsFeedTitleView extends LinearLayout {

    public static class NewsFeedTitleViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        public NewsFeedTitleView titleView;

        public NewsFeedTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (NewsFeedTitleView) itemView;
        }
    }

    public ProgressBar progressBar;
    /**
     * Holds the last value given to setProgress. setupViews reads it only during construction,
     * when it is still false.
     */
    public boolean loading;

    public NewsFeedTitleView(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public NewsFeedTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public NewsFeedTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NewsFeedTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    public final void setupViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.item_newsfeed_title, this, true);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Tinting the indeterminate drawable with SRC_IN replaces its color while keeping its
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Visibility follows the flag directly: true shows the spinner and false removes it from the
     * layout with GONE.
     */
    public void setProgress(boolean loading){
        this.loading = loading;
        if (progressBar != null) {
            progressBar.setVisibility(loading ? VISIBLE : GONE);
        }
    }
}
