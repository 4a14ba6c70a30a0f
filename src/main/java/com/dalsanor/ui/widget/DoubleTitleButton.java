/*
 * A ripple-backed row with a title on the left and right-aligned secondary text after it, both
 * built in code rather than inflated. init creates the two styled text views, uses the
 * android:text attribute as the title when it is a string resource, and adds both views with their
 * layout params. setActionResult and setHint switch the secondary text between a chosen value in
 * the primary colour and a grey hint. Each call rebuilds the content description from the current
 * texts.
 */
package com.dalsanor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanor.core.typefacewidget.TypefacedTextView;
import com.dalsanor.ui.widget.ripple.RippleLinearLayout;
import com.dalsanor.vitalitytoday.R;

public class DoubleTitleButton extends RippleLinearLayout {

    public TextView subTitleView;
    public TextView titleView;

    public DoubleTitleButton(Context context) {
        super(context);
        init(null);
    }

    public DoubleTitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @SuppressLint("NewApi")
    public DoubleTitleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {

        // The title wraps its text, with half-item margins on both sides.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.item_margin_with_half);
        lp.rightMargin = (int) getResources().getDimension(R.dimen.item_margin_with_half);
        lp.gravity = Gravity.LEFT | Gravity.CENTER;

        // The secondary text matches the parent's width to take up the remaining space, and its
        // right gravity pushes the text to the far edge.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.rightMargin = (int) getResources().getDimension(R.dimen.item_margin_with_half);
        lp2.gravity = Gravity.CENTER_VERTICAL;

        titleView = createTitleView();
        subTitleView = createSubTitleView();

        if (attrs != null){
            // getAttributeResourceValue returns 0 when android:text is missing or is a literal
            // string, and setTitle(int) ignores 0, so only a resource reference sets the title
            // here.
            setTitle(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0));
        }

        // Both views exist before this point, so setTitle above can already set text on the title.
        addView(titleView, lp);
        addView(subTitleView, lp2);
    }

    public final TextView createTitleView() {
        TypefacedTextView view = new TypefacedTextView(getContext());
        view.setTextColor(getResources().getColor(R.color.new_dark_grey_1));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.doublestyledbtn_maintitle_text_size));
        view.applyFont(4, 0);

        return view;
    }

    public final TextView createSubTitleView() {
        TypefacedTextView view = new TypefacedTextView(getContext());
        view.setTextColor(getResources().getColor(R.color.new_light_grey_1));
        view.applyFont(9, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.doublestyledbtn_subtitle_text_size));
        view.setGravity(Gravity.RIGHT);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        return view;
    }

    public CharSequence getSubTitle() {
        return subTitleView.getText();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int titleStringId) {
        // 0 stands for no resource, so the method returns before getString would be called with
        // it.
        if (titleStringId == 0) {
            return;
        }

        setTitle(getResources().getString(titleStringId));
    }

    public void setActionResult(String text) {
        subTitleView.setText(text);
        // Both this method and setHint reset the title to the same dark grey.
        titleView.setTextColor(getResources().getColor(R.color.new_dark_grey_1));
        subTitleView.setTextColor(getResources().getColor(R.color.primary_color));
        // The description reads the title, then the result, e.g. "Sport Running".
        setContentDescription(String.format("%s %s", titleView.getText().toString(), subTitleView.getText().toString()));
    }

    public void setHint(int hint) {
        this.subTitleView.setText(hint);
        this.subTitleView.setTextColor(getResources().getColor(R.color.new_light_grey_1));
        this.titleView.setTextColor(getResources().getColor(R.color.new_dark_grey_1));
        // Here the hint is read before the title.
        setContentDescription(String.format("%s %s", subTitleView.getText().toString(), titleView.getText().toString()));
    }
}
