/*
 * Adapts a list of MenuItem entries to a settings menu ListView and picks each row's layout from
 * the item's Type. getItemViewType, getViewTypeCount and isEnabled all derive from the Type
 * ordinal, so the ListView recycles rows only within one type and treats dividers as unclickable.
 * getView fills title-and-icon rows through a ViewHolder2 kept in the view tag. It marks the row
 * whose itemId equals the current NavigationState item as activated and applies the shared counter
 * to every row that has an IndicatorImageView.
 */
package com.dalsanor.ui.fragments.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.common.TitleFormatter;
import app.navigation.NavigationState;

import com.dalsanor.ui.widget.IndicatorImageView;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<SettingsAdapter.MenuItem> {

    public LayoutInflater inflater;

    /**
     * Badge value passed to the icon of every row that has an IndicatorImageView; a row picks up a
     * change only when getView binds it again.
     */
    public int counter;

    public SettingsAdapter(Context context, List<MenuItem> items) {
        super(context, R.layout.list_item_menu_primary_item, items);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public boolean isEnabled(int position) {
        // Dividers report disabled so they cannot be clicked or selected; every other type is
        // enabled.
        return getItemViewType(position) != MenuItem.Type.DIVIDER.ordinal();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position instead of treating
        // every row as clickable.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per Type constant, four here, which covers every ordinal from 0 to 3 that
        // getItemViewType can return.
        return MenuItem.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        final MenuItem item = getItem(position);
        return item.type.ordinal();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final MenuItem item = getItem(position);
        final MenuItem.Type type = MenuItem.Type.values()[getItemViewType(position)];
        switch (type) {
            case PRIMARY_ITEM:
            case SECONDARY_ITEM:
            case REWARDS:
                ViewHolder2 viewHolder;
                // A recycled view comes back only for the same view type, so its tag is a
                // ViewHolder2 built by createViewHolder.
                if (view == null) {
                    view = inflater.inflate(type.getLayoutId(), parent, false);
                    viewHolder = createViewHolder(view);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder2) view.getTag();
                }

                // Highlight the entry matching the current navigation item
                if (NavigationState.getInstance().getNavigationItemId() == item.itemId) {
                    viewHolder.titleView.requestFocusFromTouch();
                    viewHolder.titleView.setActivated(true);
                    if (viewHolder.iconView != null) {
                        viewHolder.iconView.setActivated(true);
                    }
                } else {
                    viewHolder.titleView.setActivated(false);
                    if (viewHolder.iconView != null) {
                        viewHolder.iconView.setActivated(false);
                    }
                }

                String text = getContext().getString(item.titleResId);
                // A boolean resource chooses between capitalized and default title formatting, so
                // the choice can vary by configuration.
                boolean defaultCapitaliseTitle = getContext().getResources().getBoolean(R.bool
                        .default_titles_capitalized);
                viewHolder.titleView.setText(defaultCapitaliseTitle ? TitleFormatter.formatCapitalized(text)
                        : TitleFormatter.formatDefault(text));
                // Layouts without a menu_item_icon view leave iconView null, and the icon is then
                // drawn as a left compound drawable of the title.
                if (viewHolder.iconView == null) {
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
                } else {
                    viewHolder.iconView.setIconImageResource(item.iconResId);
                    viewHolder.iconView.setCounter(counter);
                }

                break;

            case DIVIDER:
                // Divider rows always inflate a new view and ignore the recycled one.
                view = inflater.inflate(type.getLayoutId(), parent, false);
                break;
            default:
                view = super.getView(position, view, parent);
                break;
        }
        return view;
    }

    public final ViewHolder2 createViewHolder(View view) {
        ViewHolder2 viewHolder = new ViewHolder2();
        viewHolder.titleView = (TextView) view.findViewById(R.id.menu_item_title);
        viewHolder.iconView = (IndicatorImageView) view.findViewById(R.id.menu_item_icon);
        return viewHolder;
    }

    public static final class ViewHolder2 {
        public TextView titleView;
        public IndicatorImageView iconView;
    }

    public static final class MenuItem {
        public int itemId;
        public int titleResId;
        public int iconResId;
        public Type type;

        /**
         * Leaves the ids at 0, which suits DIVIDER entries, whose getView branch reads none of
         * them.
         */
        public MenuItem(Type type) {
            this.type = type;
        }

        /**
         * Each constant carries the row layout it inflates, and declaration order fixes the
         * ordinal used as the view type.
         */
        public enum Type {
            PRIMARY_ITEM(R.layout.list_item_menu_primary_item),
            SECONDARY_ITEM(R.layout.list_item_menu_secondary_item),
            DIVIDER(R.layout.list_item_menu_divider),
            REWARDS(R.layout.list_item_menu_rewards_item);

            public int mLayoutId;

            Type(int layoutId) {
                mLayoutId = layoutId;
            }

            public int getLayoutId() {
                return mLayoutId;
            }
        }

        public MenuItem(int itemId, int titleResId, Type type) {
            this.itemId = itemId;
            this.titleResId = titleResId;
            this.type = type;
        }

        public MenuItem(int itemId, int titleResId, int iconResId, Type type) {
            this.itemId = itemId;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.type = type;
        }
    }
}
