/*
 * Supplies ViewPager pages for an onboarding flow. The constructor resolves the image, title and
 * text typed arrays named by an OnboardingConfig. instantiateItem inflates one page per image and
 * fills its title and description from a loaded resource array; otherwise it uses the config's
 * plain string arrays, and otherwise it hides the view. The page count is the image array's
 * length. Each inflated page is also the key object that the pager tracks and later destroys.
 */
package app.onboarding;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dalsanor.onboarding.OnboardingConfig;
import com.dalsanor.vitalitytoday.R;

public class OnboardingPagerAdapter extends PagerAdapter {

    public final LayoutInflater inflater;
    public final TypedArray imageArray;
    public TypedArray titleArray;
    public TypedArray textArray;
    public final OnboardingConfig config;


    public OnboardingPagerAdapter(Context context, OnboardingConfig config) {


        inflater = LayoutInflater.from(context);
        this.config = config;
        imageArray = context.getResources().obtainTypedArray(this.config.getImageArrayId());

        // An id of 0 or below means there is no resource array. The field then stays null, and
        // instantiateItem falls back to the config's string arrays.
        if (this.config.getTitleArrayId() > 0) {
            titleArray = context.getResources().obtainTypedArray(this.config.getTitleArrayId());
        }

        if (this.config.getTextArrayId() > 0) {
            textArray = context.getResources().obtainTypedArray(this.config.getTextArrayId());
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        ViewGroup viewPage = (ViewGroup) inflater.inflate(R.layout.onboarding_page, container, false);
        ImageView imageView = (ImageView) viewPage.findViewById(ViewIds.onboarding_image);
        TextView descriptionView = (TextView) viewPage.findViewById(ViewIds.onboarding_description);
        TextView titleView = (TextView) viewPage.findViewById(ViewIds.onboarding_title);
        imageView.setImageDrawable(imageArray.getDrawable(position));

        // A loaded resource array takes precedence over config.getTextArray(). Only the config
        // array is bounds-checked: with a 2-entry config array, page 3 (position 2) fails 2 > 2,
        // so the description is hidden.
        if (textArray != null) {
            descriptionView.setText(textArray.getText(position));
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            if (config.getTextArray() != null && config.getTextArray().length > position) {
                descriptionView.setText(config.getTextArray()[position]);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }

        // Titles follow the same precedence and bounds check as the description above.
        if (titleArray != null) {
            titleView.setText(titleArray.getText(position));
            titleView.setVisibility(View.VISIBLE);
        } else {
            if (config.getTitleArray() != null && config.getTitleArray().length > position) {
                titleView.setText(config.getTitleArray()[position]);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // Adding the page here and returning it pairs with the identity check in isViewFromObject
        // and with destroyItem removing this same object.
        container.addView(viewPage);
        return viewPage;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // There is one page per image entry, whatever the title and text sources hold.
        return imageArray.length();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
