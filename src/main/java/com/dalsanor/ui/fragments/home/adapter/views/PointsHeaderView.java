/*
 * Header row that shows the user's status and total points, colored by a dark or light style.
 * setup runs from every constructor: it can read the style from XML attributes, inflates the
 * layout, hides the profile container and applies the colors. bindData then fills status and
 * points and reveals the container, or hides it when given null. Taps on the container go to a
 * points listener that can be set at any time. The container's accessibility text combines status,
 * points and a show or hide phrase.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.navigation.LocaleManager;
import app.newsfeed.view.NewsFeedItemView;
import app.common.DrawableTinter;

import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.common.UserStatus;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

import java.text.NumberFormat;

public class PointsHeaderView extends LinearLayout {
    public TextView statusText;
    public TextView pointsText;
    public TextView statusHintText;
    public TextView pointsHintText;
    /**
     * Stays DARK when the view is built in code or when the attributes omit the style.
     */
    public HeaderStyle headerStyle = HeaderStyle.DARK;

    public View profileContainer;

    public OnClickListener pointsClickListener;

    public PointsHeaderView(Context context) {
        super(context);
        setup(null);
    }

    public void setHeaderStyle(HeaderStyle headerStyle) {
        this.headerStyle = headerStyle;

        // Recolors at once, so a style change shows without rebinding data.
        updateColors();
    }

    public enum HeaderStyle {
        /**
         * DARK pairs a primary background with white text, and LIGHT swaps them; the constructor
         * takes the background first.
         */
        DARK(R.color.primary_color, R.color.white),
        LIGHT(R.color.white, R.color.primary_color);

        HeaderStyle(int backgroundColorId, int textColorId) {
            mTextColorId = textColorId;
            mBackgroundColorId = backgroundColorId;
        }

        public int mTextColorId;
        public int mBackgroundColorId;

        public int getBackgroundColorId() {
            return mBackgroundColorId;
        }

        public int getTextColorId() {
            return mTextColorId;
        }
    }

    public void setOnPointsClickListener(OnClickListener pointsClickListener) {
        this.pointsClickListener = pointsClickListener;
    }

    /**
     * True picks the "show" phrase and false the "hide" phrase. The result is the formatted
     * status-and-points string, a space, then that phrase. It reads the current texts, so before
     * bindData it uses whatever the layout holds.
     */
    public void setContentDescription(boolean expanded) {
        String showHideText = expanded ? getContext().getString(R.string.drawer_show_content_description)
                : getContext().getString(R.string.drawer_hide_content_description);
        profileContainer.setContentDescription(getContext().getString(R.string.home_title_content_description, statusText.getText(), pointsText.getText()) + " "
                + showHideText);
    }

    private void setup(AttributeSet attrs) {
        if (attrs != null) {
            // Reads index 0 of the IndicatorView styleable as an enum ordinal, 0 for DARK and 1
            // for LIGHT. The TypedArray is recycled because it comes from a shared pool.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IndicatorView);
            int styleOrdinal = typedArray.getInt(0, HeaderStyle.DARK.ordinal());
            headerStyle = HeaderStyle.values()[styleOrdinal];
            typedArray.recycle();
        }
        LayoutInflater.from(getContext()).inflate(R.layout.item_newsfeed_points_header, this, true);
        profileContainer = findViewById(R.id.home_profile_container);
        statusText = (TextView) findViewById(R.id.home_user_status);
        statusHintText = (TextView) findViewById(R.id.home_user_status_hint);
        pointsText = (TextView) findViewById(R.id.home_user_points_amount);
        pointsHintText = (TextView) findViewById(R.id.home_user_points_amount_hint);

        // Stays hidden until bindData receives data.
        profileContainer.setVisibility(GONE);
        // The listener field is read on each tap, so setOnPointsClickListener works whether it is
        // called before or after setup. With none set, taps do nothing.
        profileContainer.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (pointsClickListener != null) {
                                                        pointsClickListener.onClick(view);
                                                    }
                                                }
                                            }
        );

        updateColors();

        // The first description uses the "show" phrase.
        setContentDescription(true);
    }

    public final void updateColors() {
        // Every text and both compound icons take the style's text color, and the container takes
        // its background color. DrawableTinter applies the color to each icon before it is
        // attached.
        statusText.setTextColor(getResources().getColor(headerStyle.getTextColorId()));
        Drawable statusIcon = getResources().getDrawable(2131231123);
        statusIcon = DrawableTinter.tint(getContext(), statusIcon, getResources().getColor(headerStyle.getTextColorId()));
        statusText.setCompoundDrawablesWithIntrinsicBounds(statusIcon, null, null, null);
        statusHintText.setTextColor(getResources().getColor(headerStyle.getTextColorId()));
        pointsText.setTextColor(getResources().getColor(headerStyle.getTextColorId()));
        Drawable pointsIcon = getResources().getDrawable(2131231076);
        pointsIcon = DrawableTinter.tint(getContext(), pointsIcon, getResources().getColor(headerStyle.getTextColorId()));
        pointsText.setCompoundDrawablesWithIntrinsicBounds(pointsIcon, null, null, null);
        pointsHintText.setTextColor(getResources().getColor(headerStyle.getTextColorId()));
        profileContainer.setBackgroundColor(getResources().getColor(headerStyle.getBackgroundColorId()));
    }

    public PointsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public PointsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    public void bindData(DashboardDto totalPoints, boolean isExpanded) {
        if (totalPoints != null) {
            updateColors();

            // The server status is 1-based, so 1 is subtracted to get the enum index; a status of
            // 1 picks the first UserStatus constant.
            UserStatus status = UserStatus.values()[totalPoints.getPointsStatus().getPointsStatus() - 1];
            if (status == null) {
                return;
            }
            statusText.setText(status.getStatusName());

            pointsHintText.setText(R.string.points);
            statusHintText.setText(R.string.home_points_status);

            profileContainer.setVisibility(VISIBLE);
            // Formats with the app's current locale. For example, 12345 shows as "12,345" in an
            // English locale and as "12.345" in a German one.
            String points = NumberFormat.getNumberInstance(LocaleManager.getInstance().getCurrentLocale()).format(totalPoints.getTotalPoints());
            pointsText.setText(points);

            // Data marked up to date gets the gradient banner in the JHV flavor and the style's
            // background otherwise. Data not up to date gets light grey in both cases, overriding
            // the background that updateColors set above.
            if (Flavor.currentFlavor() == Flavor.JHV) {
                if (totalPoints.isUpToDate()) {
                    profileContainer.setBackgroundResource(R.drawable.bg_jh_gradient_banner);
                } else {
                    profileContainer.setBackgroundResource(R.color.new_light_grey_1);
                }
            } else
                profileContainer.setBackgroundColor(getResources().getColor(totalPoints.isUpToDate() ? headerStyle.getBackgroundColorId() : R.color.new_light_grey_1));

            // Rebuilt after the texts change, so the spoken description matches what is shown.
            setContentDescription(isExpanded);
        } else {
            // Null data only hides the container and leaves the old texts in place.
            profileContainer.setVisibility(View.GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PointsHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(attrs);
    }

    public static class PointsHeaderViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        public PointsHeaderView pointsHeaderView = (PointsHeaderView)itemView;

        public PointsHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
