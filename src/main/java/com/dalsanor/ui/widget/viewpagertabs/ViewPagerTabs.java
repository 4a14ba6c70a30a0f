/*
 * Horizontally scrolling strip of tab titles for a ViewPager. setViewPager reads the pager's
 * adapter and builds one styled TypefacedTextView per page inside a TabUnderlineView. Tapping a
 * tab sets the pager's current item, and a long press shows the title in a toast under the tab.
 * The page-change callbacks forward scroll progress to the container and, on selection, move the
 * selected state and scroll the chosen tab to the centre, with selectedIndex carrying the selected
 * tab between addTab and onPageSelected.
 */
package com.dalsanor.ui.widget.viewpagertabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.tabs.TabUnderlineView;

import com.dalsanor.core.typefacewidget.TypefacedTextView;
import com.dalsanor.vitalitytoday.R;

public class ViewPagerTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
  /**
   * Order matters: the constructor reads these attributes back by index 0 to 3.
   */
  public static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textAllCaps};

  public ViewPager viewPager;
  public TabUnderlineView tabContainer;

  public final int textSize;
  public final ColorStateList textColors;
  public final boolean allCaps;

  /**
   * Horizontal padding on each side of every tab, fixed at 10 dp, for example 20 px on a
   * density-2.0 screen.
   */
  public int tabPadding;

  /**
   * -1 means no tab is selected yet. addTab sets it to 0 when it builds the first tab.
   */
  public int selectedIndex = -1;

  public class PageTitleLongClickListener implements View.OnLongClickListener {
    public final int id;

    public PageTitleLongClickListener(int id) {
      this.id = id;
    }

    public boolean onLongClick(View v) {
      int[] screenPos = new int[2];
      v.getLocationOnScreen(screenPos);

      final Context context = getContext();
      final int width = v.getWidth();
      final int height = v.getHeight();
      final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

      final Toast toast = Toast.makeText(context, viewPager.getAdapter().getPageTitle(id), Toast.LENGTH_SHORT);
      // Offsets are measured from the top centre of the screen. Example: a 200 px tab at x = 100
      // on a 1080 px screen gives 100 + 100 - 540 = -340, centring the toast under the tab, and y
      // = tab top + height puts it just below.
      toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, screenPos[0] + width / 2 - screenWidth / 2, screenPos[1] + height);
      toast.show();

      return true;
    }
  }

  public ViewPagerTabs(Context context) {
    this(context, null);
  }

  public ViewPagerTabs(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ViewPagerTabs(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Stretches the container to at least the scroll view's width, so the weighted tabs share
    // spare space when they all fit.
    setFillViewport(true);

    final float density = getResources().getDisplayMetrics().density;
    this.tabPadding = (int) (10 * density);

    TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);

    // 0 means no size was given, and addTab then keeps the style's own text size. textColors stays
    // null when no colour is set.
    this.textSize = a.getDimensionPixelSize(0, 0);
    a.getInt(1, 0);
    this.textColors = a.getColorStateList(2);
    this.allCaps = a.getBoolean(3, false);

    this.tabContainer = new TabUnderlineView(context);
    addView(this.tabContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

    a.recycle();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    selectIndex(position);
    int count = this.tabContainer.getChildCount();
    // Keeps the container call away from an empty strip or a position outside the built tabs.
    if (count == 0 || position < 0 || position >= count) return;

    this.tabContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  @Override
  public void onPageScrollStateChanged(int mode) {
  }

  @Override
  public void onPageSelected(int position) {
    selectIndex(position);
    // The previous tab is cleared first. This is skipped while selectedIndex is still -1, as with
    // an empty adapter.
    if (this.selectedIndex >= 0) {
      this.tabContainer.getChildAt(this.selectedIndex).setSelected(false);
    }
    View currentTab = this.tabContainer.getChildAt(position);
    // getChildAt returns null for a position with no tab, so the tabs must already be built from
    // the pager's current adapter.
    currentTab.setSelected(true);
    // Centres the tab in the strip. For example, left 300, strip width 400 and tab width 100 give
    // 300 - 150 = 150.
    final int newScrollX = currentTab.getLeft() - (getWidth() - currentTab.getWidth()) / 2;
    smoothScrollTo(newScrollX, 0);
    this.selectedIndex = position;
  }


  public final int selectIndex(int i) {
    // Returns its argument unchanged.
    return i;
  }

  /**
   * The pager must already have its adapter. This does not register the strip as a page-change
   * listener, so the caller adds it for onPageScrolled and onPageSelected to run.
   */
  public void setViewPager(ViewPager viewPager) {
    this.viewPager = viewPager;
    PagerAdapter adapter = viewPager.getAdapter();
    populateTabs(adapter);
  }

  public final void populateTabs(PagerAdapter adapter) {
    // Old tabs are removed first, so calling setViewPager again rebuilds the strip from the
    // current adapter.
    tabContainer.removeAllViews();

    for (int i = 0, count = adapter.getCount(); i < count; i++) {
      CharSequence pageTitle = adapter.getPageTitle(i);
      addTab(pageTitle, i);
    }
  }

  public final void addTab(final CharSequence title, final int tabPosition) {
    final TypefacedTextView visibleTitle = new TypefacedTextView(getContext(), null, R.style.TypeFaced_Button_RobotoMedium_BodyLarge);

    visibleTitle.setText(title);
    visibleTitle.setBackgroundResource(R.drawable.view_pager_tab_background);
    visibleTitle.setGravity(Gravity.CENTER);

    visibleTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewPager pager = viewPager;
        // tabPosition is captured per tab, so each click selects its own page.
        pager.setCurrentItem(selectIndex(tabPosition));
      }
    });

    visibleTitle.setOnLongClickListener(new PageTitleLongClickListener(tabPosition));

    // The description is lower-cased with the default locale. The visible text gets its casing
    // from allCaps instead.
    visibleTitle.setContentDescription(title.toString().toLowerCase());

    if (textSize > 0) {
      visibleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    if (textColors != null) {
      visibleTitle.setTextColor(textColors);
    }

    visibleTitle.setAllCaps(allCaps);

    visibleTitle.setPadding(tabPadding, 0, tabPadding, 0);

    // Weight 1 with a wrap-content width lets the tabs grow equally into spare width when the
    // filled viewport leaves room.
    tabContainer.addView(visibleTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

    // Only the first tab starts selected. onPageSelected moves the selection later.
    if (tabPosition == 0) {
      selectedIndex = 0;
      visibleTitle.setSelected(true);
    }
  }
}
