/*
 * Draws the home header from a layout: a greeting with the profile's first name, the user status,
 * total points and a spin wheel banner. Tapping the profile area opens the points history.
 * setDashboardData passes status and points through setupStatus and setPoints. setupViews and both
 * setters rebuild the profile area's content description from the texts currently shown, so the
 * description always matches the last values set.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.LocaleManager;
import app.newsfeed.view.NewsFeedItemView;
import points.history.ui.PointsHistoryFragment;
import app.common.DrawableTinter;
import app.common.FragmentNavigator;
import app.common.ProfileSession;

import com.dalsanor.Application;
import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.UserStatus;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.ui.widget.VitalityWheelStatusBanner;
import com.dalsanor.vitalitytoday.R;

import java.text.NumberFormat;

public class MelvoZoHomeView extends LinearLayout {

    public static class MelvoZoViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        public MelvoZoHomeView rewardsView;

        public MelvoZoViewHolder(View itemView) {
            super(itemView);
            // The holder looks the view up by id inside the item view instead of casting, so the
            // item view can be a container around it. rewardsView is null when that id is missing.
            rewardsView = (MelvoZoHomeView) itemView.findViewById(R.id.item_active_rewards_view);
        }
    }

    public VitalityWheelStatusBanner wheelBanner;

    public TextView userNameText;
    public TextView pointsText;
    public TextView statusText;

    public View profileContainer;

    public MelvoZoHomeView(Context context) {
        super(context);
        setupViews();
    }

    public MelvoZoHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public MelvoZoHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MelvoZoHomeView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    public void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_navigation, this, true);
        wheelBanner = (VitalityWheelStatusBanner) findViewById(R.id.spins_banner);
        userNameText = (TextView) findViewById(R.id.home_user_name);
        profileContainer = findViewById(R.id.home_profile_container);
        statusText = (TextView) findViewById(R.id.home_user_status);
        pointsText = (TextView) findViewById(R.id.home_user_points_amount);

        profileContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.showFragment(Application.getCurrentActivity(), new PointsHistoryFragment());
            }
        });

        // The greeting is set only when a profile is loaded at construction; otherwise the
        // layout's default text remains.
        if(ProfileSession.getInstance().getProfile()!=null){

            ProfileDto profiledto = ProfileSession.getInstance().getProfile();
            // Formats the greeting string with the first name as its argument, using the app's
            // current locale.
            String welcomeMessage = String.format(LocaleManager.getInstance().getCurrentLocale(),getContext().getString(R.string.home_greeting_message),profiledto.getFirstName());
            userNameText.setText(welcomeMessage);
        }

        updateContentDescription();
    }

    public void setData(VitalityWheelStatusDto data) {
        if (wheelBanner != null) {
            wheelBanner.setItemData(data);
        }
    }

    public void setDashboardData(DashboardDto dashboardDto) {
        if(dashboardDto!=null){
            // Status numbers start at 1: pointsStatus 1 selects the first UserStatus constant and
            // 2 the second. A value of 0, or one above the constant count, throws
            // ArrayIndexOutOfBoundsException. getPointsStatus must not return null here.
            setupStatus(UserStatus.values()[dashboardDto.getPointsStatus().getPointsStatus() - 1]);
            setPoints(dashboardDto.getTotalPoints(), dashboardDto.getPointsStatus().getPointsToNextStatus());
        }

    }

    public void setupStatus(UserStatus status) {
        if(status == null){
            return;
        }
        statusText.setTextColor(status.getColor());
        statusText.setText(status.getStatusName());
        statusText.setCompoundDrawablesWithIntrinsicBounds(status.getStatusIcon(), 0, 0, 0);
        updateContentDescription();
    }

    public void setPoints(int totalPoint, int pointsToNextStatus) {
        // The total is grouped for the current locale; for example, 12345 becomes "12,345" in an
        // English locale.
        pointsText.setText(NumberFormat.getNumberInstance(LocaleManager.getInstance().getCurrentLocale()).format(totalPoint));

        // The points icon is tinted with the primary color again on every call.
        pointsText.setCompoundDrawablesWithIntrinsicBounds(DrawableTinter.tint(getContext(), getResources().getDrawable(R.drawable.vc_points_home), getResources().getColor(R.color.primary_color)), null, null, null);

        updateContentDescription();

    }

    /**
     * Screen readers announce status and points together from this description. During setupViews
     * both texts still hold their layout defaults.
     */
    public final void updateContentDescription() {
        profileContainer.setContentDescription(getContext().getString(R.string.home_title_content_description, statusText.getText(), pointsText.getText()));
    }

}
