/*
 * Static news feed header: it inflates its layout into itself and binds no data. The one- and
 * two-argument constructors delegate down to the three-argument one with null attributes and style
 * 0. Inflation therefore happens exactly once, whichever constructor is used.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.newsfeed.view.NewsFeedItemView;

import com.dalsanor.vitalitytoday.R;

public class NewsFeedHeaderView extends LinearLayout {

    public NewsFeedHeaderView(Context context) {
        this(context, null);
    }

    public NewsFeedHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsFeedHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.item_newsfeed_newsfeed_header, this);
    }

    public static class NewsFeedHeaderViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        public NewsFeedHeaderViewHolder(View itemView) {
            super(itemView);
            final NewsFeedHeaderView view = (NewsFeedHeaderView) itemView;
        }
    }

}
