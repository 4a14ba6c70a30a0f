/*
 * Displays help text for gym visits, built from gym parameters passed in when the fragment is
 * created. newInstance stores the parameters in the argument bundle, onCreate reads them back, and
 * onViewCreated finds the text views and fills each one. The radius and minimum duration are
 * rounded and formatted into string resources. One help text gets an inline dot image in place of
 * a brace placeholder, and a permissions text is rendered from HTML markup.
 */
package app.gym.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;

import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.uot.UnitsOfMeasureUtil;
import com.dalsanor.vitalitytoday.R;

import java.util.Locale;

/**
 * Gyms Info page.
 */
public class GymsInfoFragment extends TitledFragment {

    /**
     * Read from the arguments in onCreate. The radius and time setup methods dereference it, so it
     * must be non-null by the time the view is created.
     */
    public GymParamsV2Dto gymParams;

    public TextView radiusText;
    public TextView timeText;
    public TextView findGymText;
    public TextView techText;
    public TextView permissionsText;

    public static GymsInfoFragment newInstance(GymParamsV2Dto params) {
        GymsInfoFragment f = new GymsInfoFragment();
        Bundle args = new Bundle();
        // Stored under the same key onCreate reads. Keeping it in the arguments bundle lets the
        // parameters survive the system recreating the fragment.
        args.putSerializable("extra_gym_params", params);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gymParams = (GymParamsV2Dto) getArguments().getSerializable("extra_gym_params");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gyms_info, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.gyms_info_title);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radiusText = (TextView) view.findViewById(R.id.info_radius_textview);
        timeText = (TextView) view.findViewById(R.id.info_time_textview);
        findGymText = (TextView) view.findViewById(R.id.info_help_find_gym_textview);
        techText = (TextView) view.findViewById(R.id.info_help_location_technologies_textview);
        permissionsText = (TextView) view.findViewById(R.id.info_help_location_technologies_permissions_textview);

        // These calls must run after every findViewById above, because each one writes into those
        // fields; permissionsText is filled inside setupTechHelp.
        setupRadiusText();
        setupTimeText();
        setupFindGymHelp();
        setupTechHelp();
    }

    public final void setupFindGymHelp() {
        final String text = getString(R.string.gyms_info_help_text_1);
        SpannableString span = new SpannableString(text);

        Drawable dotDrawable = getResources().getDrawable(R.drawable.ic_gym_location_info_dot);
        // ImageSpan draws the drawable inside its bounds, so the bounds are set to the intrinsic
        // size; without this the dot would be drawn with empty bounds.
        dotDrawable.setBounds(0, 0, dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(dotDrawable, ImageSpan.ALIGN_BASELINE);

        // the image replaces the "{...}" placeholder and the character before it
        final int start = text.indexOf('{') - 1;
        // The end is exclusive, so the span covers the '}' itself. The string needs a '{' at index
        // 1 or later and a '}' after it; otherwise setSpan receives an invalid range and throws.
        final int end = text.indexOf('}') + 1;
        span.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        findGymText.setText(span);
    }

    public final void setupTechHelp() {
        final String helpText = String.format(Locale.US, "%s\n\n%s\n%s\n\n%s\n\n%s",
                getString(R.string.gyms_info_help_text_2_2),
                getString(R.string.gyms_info_help_text_2_3),
                getString(R.string.gyms_info_help_text_2_4),
                getString(R.string.gyms_info_help_text_2_5),
                getString(R.string.gyms_info_help_text_2_6));

        techText.setText(helpText);

        // fromHtml turns the markup in this string into styled spans rather than showing the tags
        // literally.
        final Spanned permsSpanned = Html.fromHtml(getString(R.string.gyms_info_help_text_2_1));
        permissionsText.setText(permsSpanned);
    }

    public final void setupRadiusText() {
        final long accuracy;
        final long radius;
        // One flavor shows the radius unconverted, rounded to tens; the other flavors convert it
        // with feetPerMeter and round to hundreds. For example, 123 in the first branch becomes
        // 12.3, rounds to 12 and shows as 120. In the second branch, a converted value of 492
        // becomes 4.92, rounds to 5 and shows as 500.
        if (Flavor.currentFlavor() == Flavor.MANULIFE) {
            accuracy = 10;
            radius = Math.round(gymParams.getGymRadius() / accuracy);
        } else {
            accuracy = 100;
            radius = Math.round((gymParams.getGymRadius() * UnitsOfMeasureUtil.feetPerMeter) / accuracy);
        }
        String displayedRadius = String.valueOf(radius * accuracy);
        radiusText.setText(getString(R.string.gyms_info_radius, displayedRadius));
    }

    public final void setupTimeText() {
        // Integer division truncates, so a value of 1800 shows as 30 and 1799 shows as 29.
        final int time = gymParams.getMinDuration() / 60;
        String displayedTime = String.valueOf(time);
        timeText.setText(getString(R.string.gyms_info_time, displayedTime));
    }

    @Override
    public String getAnalyticsName() {
        return "GYMS_INFO";
    }
}
