package app.obvovel.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AlphaStateDrawable;
import app.obvovel.Widget;

import com.dalsanor.dto.obvovel.Cacheble;
import com.dalsanor.vitalitytoday.R;

/**
 * Abstract home screen widget for "drawer" styles.
 *
 */
public abstract class DrawerWidget<T extends Cacheble> extends LinearLayout implements Widget<T>, View.OnClickListener {
    /**
     * Child views are looked up once in initViews and stay fixed for the widget's lifetime.
     */
    public TextView titleView;
    public TextView subtitleView;
    public TextView bodyView;
    public ImageView iconView;
    public TextView errorView;
    public View line1View;
    public View line2View;
    public TextView line1TitleView;
    public TextView line2TitleView;
    public TextView line1SubtitleView;
    public TextView line2SubtitleView;
    public View bodyContainer;
    /**
     * Last model passed to bindData; null until the first bind.
     */
    public T data;
    public Widget.WidgetListener actionListener;
    public boolean loading = false;

    public DrawerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the child views exist before any bindData or
        // setLoading call.
        initViews();
    }

    public DrawerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerWidget(Context context) {
        this(context, null);
    }

    /**
     * Inflates the widget layout and looks up its child views.
     */
    public final void initViews() {
        // Inflating with this widget as the root makes the layout's views its children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_drawer_widget, this);
        errorView = (TextView) findViewById(R.id.drawer_widget_error);
        titleView = (TextView) findViewById(R.id.drawer_widget_title);
        subtitleView = (TextView) findViewById(R.id.drawer_widget_subtitle);
        bodyView = (TextView) findViewById(R.id.drawer_widget_body);
        iconView = (ImageView) findViewById(R.id.drawer_widget_icon);
        bodyContainer = findViewById(R.id.drawer_body_container);
        line1View = findViewById(R.id.drawer_widget_line1);
        line1TitleView = (TextView) findViewById(R.id.drawer_widget_line1_title);
        line1SubtitleView = (TextView) findViewById(R.id.drawer_widget_line1_subtitle);
        line2View = findViewById(R.id.drawer_widget_line2);
        line2TitleView = (TextView) findViewById(R.id.drawer_widget_line2_title);
        line2SubtitleView = (TextView) findViewById(R.id.drawer_widget_line2_subtitle);
    }

    /* base template methods */

    /**
     * Subclass must bind the data to the UI item
     *
     * @param data data to use for view setup.
     */
    public abstract void setupView(T data);

    /**
     * Check to see if this data has content for the widget.
     *
     * @param data model to check.
     * @return TRUE if model has content or FALSE if not.
     */
    public abstract boolean hasContent(T data);

    /* Interface methods */

    public void setLoading(boolean loading) {
        // Stored before the refresh because refreshEnabledState reads this flag.
        this.loading = loading;
        refreshEnabledState();
    }

    /**
     * Bind the provided data to the widget
     *
     * @param data data to bind to the view.
     */
    public void bindData(T data) {
        this.data = data;
        // Clicking is turned on before setupView so a subclass can turn it off there; the click
        // listener is attached only if clicking is still on afterwards.
        setClickable(true);
        setupView(data);
        if (isClickable()) {
            setOnClickListener(this);
        }
        // Runs after data is assigned, since validity comes from data.isUpToDate().
        refreshEnabledState();
        // Exactly one of the body and the error view is visible after a bind.
        if (hasContent(data)) {
            bodyContainer.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            bodyContainer.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (actionListener != null) {
            actionListener.onWidgetChanged(this);
        }
    }

    @Override
    public T getData() {
        return data;
    }

    public void setOnWidgetActionListener(Widget.WidgetListener onWidgetActionListener) {
        actionListener = onWidgetActionListener;
        // The listener may be set before or after bindData; either way clicks reach onClick only
        // while the widget is clickable.
        if (isClickable()) setOnClickListener(this);
    }

    public Drawable getResizedDrawable(int resId) {
        Drawable unsupportedArrow = getResources().getDrawable(resId);
        return new AlphaStateDrawable(unsupportedArrow, 128);
    }

    /**
     * Content views are disabled while loading or when the data is out of date;
     * title and icon only while loading.
     */
    public final void refreshEnabledState() {
        // Null data counts as valid, so before the first bind only loading disables the views.
        boolean valid = data == null || data.isUpToDate();
        boolean enabled = !loading && valid;
        errorView.setEnabled(enabled);
        subtitleView.setEnabled(enabled);
        bodyView.setEnabled(enabled);
        line1TitleView.setEnabled(enabled);
        line1SubtitleView.setEnabled(enabled);
        line2TitleView.setEnabled(enabled);
        line2SubtitleView.setEnabled(enabled);
        // Title and icon ignore staleness and depend only on loading.
        titleView.setEnabled(!loading);
        iconView.setEnabled(!loading);
    }
}
