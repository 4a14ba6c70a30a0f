/*
 * Shows a collapsible drawer: a toggle image shows or hides a layout with one DrawerWidget per
 * widget type. setWidgets reconciles that layout with incoming DTOs, keyed by widget type in
 * widgetViews: it drops views for types no longer listed, creates views through the type's factory
 * for new types, and rebinds existing ones. Toggle clicks flip visibility and, when accessibility
 * is on, announce the new state and update the toggle's description. Every constructor runs
 * initViews, which assigns the subview fields all other methods use.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.newsfeed.view.NewsFeedItemView;
import app.obvovel.Widget;
import app.obvovel.item.DrawerWidget;

import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WidgetsDrawerView extends LinearLayout implements View.OnClickListener {

    public Widget.WidgetListener itemClickListener;

    public ImageView drawerToggle;
    public ViewGroup widgetsLayout;

    /**
     * Holds at most one view per type; if the incoming list repeats a type, that single view is
     * rebound and the last body wins.
     */
    public Map<WidgetDto.WidgetType, DrawerWidget> widgetViews = new HashMap<>();

    public WidgetsDrawerView(Context context) {
        super(context);
        initViews();
    }

    public WidgetsDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WidgetsDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WidgetsDrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setWidgets(ArrayList<WidgetDto> widgets) {

        // A null or empty list hides both the toggle and the layout; the existing widget views and
        // map entries are left untouched.
        if (widgets != null && widgets.size() > 0) {
            // Visibility follows the toggle's selected state, so an expanded drawer stays expanded
            // across refreshes.
            widgetsLayout.setVisibility(drawerToggle.isSelected() ? VISIBLE : GONE);
            drawerToggle.setVisibility(VISIBLE);

            //--- remove stale widgets if needed ---//
            removeStaleWidgets(widgets);
            //-------------------------------------//

            for (WidgetDto widgetDto : widgets) {
                DrawerWidget widgetView = widgetViews.get(widgetDto.getType());
                if (widgetView == null) {
                    // A type whose factory returns null is skipped and never stored, so it is
                    // tried again on every call.
                    widgetView = widgetDto.getType().getWidget(getContext());
                    if (widgetView == null) {
                        continue;
                    }
                    widgetView.bindData(widgetDto.getBody());
                    widgetsLayout.addView(widgetView);
                    widgetViews.put(widgetDto.getType(), widgetView);
                } else {
                    widgetView.bindData(widgetDto.getBody());
                }
                // Set on every call, so a listener given after the first setWidgets still reaches
                // all existing views.
                widgetView.setOnWidgetActionListener(itemClickListener);
            }
        } else {
            this.widgetsLayout.setVisibility(GONE);
            this.drawerToggle.setVisibility(GONE);
        }

    }

    public final void removeStaleWidgets(ArrayList<WidgetDto> widgets) {
        //--- remove stale widgets if needed ---//
        for (Iterator<Map.Entry<WidgetDto.WidgetType, DrawerWidget>> it = widgetViews.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<WidgetDto.WidgetType, DrawerWidget> entry = it.next();
            boolean isStale = true;
            for (WidgetDto widgetDto : widgets) {
                if (widgetDto.getType().equals(entry.getKey())) {
                    isStale = false;
                    break;
                }
            }

            if (isStale) {
                widgetsLayout.removeView(entry.getValue());
                it.remove();
            }
        }
        //--------------------------------------//
    }

    public void initViews() {
        // Inflated with this view as the attached root, so findViewById below finds the drawer's
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_widgets_drawer, this, true);

        this.widgetsLayout = (ViewGroup) findViewById(R.id.widgets_layout);
        this.widgetsLayout.setSelected(false);
        this.widgetsLayout.setVisibility(GONE);

        this.drawerToggle = (ImageView) findViewById(R.id.widgets_drawer_item);
        this.drawerToggle.setOnClickListener(WidgetsDrawerView.this);
        this.drawerToggle.setContentDescription(getContext().getString(R.string.drawer_show_content_description));
    }

    @Override
    public void onClick(View view) {
        // Toggles on current visibility. The toggle is marked both activated and selected here;
        // setWidgets and setExpanded use its selected state.
        boolean isShown = widgetsLayout.getVisibility() == VISIBLE;
        view.setActivated(!isShown);
        view.setSelected(!isShown);
        widgetsLayout.setVisibility(isShown ? GONE : VISIBLE);
        announceDrawerState(view);
    }

    public final void announceDrawerState(View view) {
        // When accessibility is off, nothing is announced and the toggle keeps its previous
        // content description.
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isAccessibilityEnabled = manager.isEnabled();
        if (isAccessibilityEnabled) {
            boolean isDrawerExpanded = this.widgetsLayout.getVisibility() == VISIBLE;
            AccessibilityEvent event =
                    AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setContentDescription(isDrawerExpanded ? getContext().getString(R.string.drawer_shown_content_description) : getContext().getString(R.string.drawer_hidden_content_description));
            ViewParent parent = view.getParent();
            // A detached toggle has no parent, so no announcement is sent; its description is
            // still updated.
            if (parent != null) {
                parent.requestSendAccessibilityEvent(view, event);
            }
            drawerToggle.setContentDescription(isDrawerExpanded ? getContext().getString(R.string.drawer_hide_content_description) : getContext().getString(R.string.drawer_show_content_description));
        }
    }

    public boolean isExpanded() {
        return widgetsLayout.getVisibility() == VISIBLE;
    }

    /**
     * Unlike onClick, this does not set the activated state or announce the change.
     */
    public void setExpanded(boolean isExpand) {
        drawerToggle.setSelected(isExpand);
        widgetsLayout.setVisibility(isExpand ? VISIBLE : GONE);
    }

    public void toggleDrawer() {
        // Same path as a tap, including the accessibility announcement.
        onClick(drawerToggle);
    }

    public void setLoading(boolean isLoading) {
        // Only direct children that are DrawerWidget instances get the loading state.
        for (int index = 0; index < widgetsLayout.getChildCount(); index++) {
            View child = widgetsLayout.getChildAt(index);
            if (child instanceof DrawerWidget) {
                ((DrawerWidget) child).setLoading(isLoading);
            }
        }
    }

    public void setOnWidgetItemClickListener(Widget.WidgetListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public static class DrawerViewHolder extends NewsFeedItemView.NewsFeedViewHolder {
        public WidgetsDrawerView drawerView;

        public DrawerViewHolder(View itemView) {
            super(itemView);

            // The item view must be a WidgetsDrawerView; this cast fails otherwise.
            this.drawerView = (WidgetsDrawerView) itemView;
        }
    }
}
