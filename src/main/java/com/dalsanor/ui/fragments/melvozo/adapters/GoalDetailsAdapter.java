package com.dalsanor.ui.fragments.melvozo.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.DateFormatter;
import app.navigation.LocaleManager;
import c.k.w.callbacks.CompletionCallback;

import com.dalsanor.Application;
import com.dalsanor.circularprogress.CircularProgress;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.ActiveSpinsByGoalDto;
import com.dalsanor.dto.melvozo.EventDto;
import com.dalsanor.ui.fragments.melvozo.adapters.views.VitalityWheelHistoryView;
import com.dalsanor.vitalitytoday.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter of active reward goal details page.
 */
public class GoalDetailsAdapter extends RecyclerView.Adapter<GoalDetailsAdapter.BaseViewHolder> {


  public static final String TAG = GoalDetailsAdapter.class.getName();

  /**
   * The locale is captured once when the class is initialized, so later locale changes do not
   * affect this format.
   */
  public static SimpleDateFormat dateFormat =
      new SimpleDateFormat("MMM. dd, yyyy", LocaleManager.getInstance().getCurrentLocale());

  // Information about goal
  public ActiveGoalDto goal;
  // List of events data
  public List<EventDto> events = new ArrayList<>();
  // List of spins
  public ActiveSpinsByGoalDto spinsByGoal;
  // List of view types that should be displayed in this adapter
  public ArrayList<ViewType> displayedViewTypes = new ArrayList<>();
  // List of view types that should be displayed in this adapter as a footer
  public ArrayList<ViewType> footerViewTypes = new ArrayList<>();
  // List of view types that should be displayed in this adapter as a header
  public ArrayList<ViewType> headerViewTypes = new ArrayList<>();
  // Defines visibility of the activity history navigation item.
  public boolean navigationVisible;
  // When set, the progress is reset to zero before the current value is shown.
  public boolean progressPending;
  // Click listener for learn more navigation item
  public View.OnClickListener learnMoreClickListener;
  // Click listener for activity history navigation item
  public View.OnClickListener activityHistoryClickListener;

  public CurrentGoalHeaderViewHolder currentGoalHolder;
  // Position in recycler view that specify where first spin should be displayed.
  public int spinsOffset;
  // Position in recycler view that specify where first event should be displayed.
  public int eventsOffset;

  public VitalityWheelHistoryView.SpinItemClickListener spinItemClickListener;
  // Told once per goal when an achieved goal's wait for the next goal is over.
  public CompletionCallback completionCallback;
  public long completedGoalId = -1;

  @NonNull
  public final synchronized BaseViewHolder obtainCurrentGoalHolder(View parent) {
    if (currentGoalHolder == null || currentGoalHolder.itemView.getParent() != null) {
      currentGoalHolder = new CurrentGoalHeaderViewHolder(parent);
    }
    return currentGoalHolder;
  }

  @Override
  public int getItemCount() {
    return displayedViewTypes.size();
  }

  @Override
  public int getItemViewType(int position) {
    ViewType type = displayedViewTypes.get(position);
    // Codes 101 to 104 give the first and last row of the event and spin groups their own view
    // type ids. They must stay above every ViewType ordinal so they never collide. Example:
    // eventsOffset 4 and 3 events give 101 at position 4, Event.ordinal() at 5 and 102 at 6. With
    // a single item, the first-row check wins.
    if (type == ViewType.Event) {
      position = position - eventsOffset;
      if (position == 0) {
        return 101;
      } else if (position == events.size() - 1) {
        return 102;
      }
    } else if (type == ViewType.VitalityWheel) {
      position = position - spinsOffset;
      if (position == 0) {
        return 103;
      } else if (position == spinsByGoal.getSpins().size() - 1) {
        return 104;
      }
    }
    return type.ordinal();
  }

  @Override
  /** {@inheritDoc} */
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Maps the edge-row codes from getItemViewType back to their ViewType so the ordinal lookup
    // below stays in range.
    if (viewType == 101 || viewType == 102) {
      viewType = ViewType.Event.ordinal();
    }
    if (viewType == 103 || viewType == 104) {
      viewType = ViewType.VitalityWheel.ordinal();
    }
    // Any id that is not a ViewType ordinal or one of the four edge-row codes throws here.
    ViewType type = ViewType.values()[viewType];
    View view = LayoutInflater.from(parent.getContext()).inflate(type.getLayoutId(), parent, false);
    String message = "Inflate view with type " + type + " in position " + viewType;
    switch (type) {
      case CurrentGoalHeader:
        // A new current goal header holder is created only when none is cached or the cached one
        // is still attached. Otherwise the new view is dropped and the cached holder is returned.
        return obtainCurrentGoalHolder(view);
      case Event:
        return new EventViewHolder(view);
      case CurrentGoalFooter:
        return new CurrentGoalFooterViewHolder(view);
      case EventsHeader:
        return new EventsHeaderViewHolder(view);
      case HistoryGoalHeader:
        return new HistoryGoalHeaderViewHolder(view);
      case HistoryGoalFooter:
        return new EmptyViewHolder(view);
      case VitalityWheelHeader:
        return new EmptyViewHolder(view);
      case VitalityWheel:
        return new VitalityWheelViewHolder(view);
      default:
        return null;
    }
  }

  @Override
  /** {@inheritDoc} */
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    ViewType type = displayedViewTypes.get(position);
    switch (type) {
      case CurrentGoalHeader:
        bindCurrentGoalHeader((CurrentGoalHeaderViewHolder) holder);
        break;
      case Event:
        bindEvent((EventViewHolder) holder, position);
        break;
      case CurrentGoalFooter:
        bindCurrentGoalFooter((CurrentGoalFooterViewHolder) holder);
        break;
      case EventsHeader:
        bindEventsHeader((EventsHeaderViewHolder) holder);
        break;
      // This header has no holder-specific binding. It is hidden from accessibility together with
      // its children.
      case VitalityWheelHeader:
        ViewCompat.setImportantForAccessibility(holder.itemView,
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        break;
      case HistoryGoalHeader:
        bindHistoryGoalHeader((HistoryGoalHeaderViewHolder) holder);
        break;
      case VitalityWheel:
        bindVitalityWheel((VitalityWheelViewHolder) holder, position);
        break;
    }
  }

  public final void bindVitalityWheel(VitalityWheelViewHolder holder, int position) {
    // Converts the adapter position into an index into the spins. The rewards list is read at the
    // same index, so it needs at least as many entries as the spins.
    position = position - spinsOffset;
    holder.wheelView
        .bindSpinInfo(spinsByGoal.getSpins().get(position), spinsByGoal.getRewards().get(position));
    holder.wheelView.setOnSpinItemClickListener(spinItemClickListener);
    // The single-item case is checked first because one item is both first and last. It gets the
    // fully rounded background and no divider.
    if (spinsByGoal.getSpins().size() == 1) {
      holder.wheelView.setBackgroundResource(R.drawable.white_cornernered_background_single);
      holder.wheelView.setDividerVisible(false);
    } else if (position == spinsByGoal.getSpins().size() - 1) {
      holder.wheelView.setBackgroundResource(R.drawable.white_cornernered_background_bottom);
      holder.wheelView.setDividerVisible(false);
    } else if (position == 0) {
      holder.wheelView.setBackgroundResource(R.drawable.white_cornernered_background_top);
      holder.wheelView.setDividerVisible(true);
    } else {
      holder.wheelView.setBackgroundResource(R.drawable.white_cornernered_background_middle);
      holder.wheelView.setDividerVisible(true);
    }
  }

  /**
   * Three cases: add the type if it is absent, move it if it sits at another position, or refresh
   * it in place. A move drops the first occurrence from every list before reinserting.
   */
  public void updateViewType(ViewType viewType, int position){
        int index = displayedViewTypes.indexOf(viewType);
        if(index == -1){
            insertViewType(viewType, position);
            notifyItemInserted(position);
        }else if(index != position){
            removeViewType(viewType);
            insertViewType(viewType, position);
            notifyItemMoved(index, position);
        }else{
            notifyItemChanged(index);
        }
    }


    /**
     * Removes only the first occurrence from each list. Types that are not present are ignored.
     */
    public final void removeViewType(ViewType viewType) {
        displayedViewTypes.remove(viewType);
        footerViewTypes.remove(viewType);
        headerViewTypes.remove(viewType);
    }

    public void setLearnMoreClickListener(View.OnClickListener listener) {
        this.learnMoreClickListener = listener;
    }

  public final void bindCurrentGoalFooter(CurrentGoalFooterViewHolder holder) {
    holder.activityHistoryNavigation.setOnClickListener(activityHistoryClickListener);
    holder.activityHistoryNavigation.setVisibility(navigationVisible ? View.VISIBLE : View.GONE);
    holder.learnMoreNavigation.setOnClickListener(learnMoreClickListener);
  }

  public void setProgressPending(boolean progressPending){
        this.progressPending = progressPending;
    }


  public final void bindEventsHeader(EventsHeaderViewHolder holder) {
    // The column titles are hidden when there are no events.
    holder.getTitlesContainer().setVisibility(events != null && events.size() > 0 ? View.VISIBLE : View.GONE);
    ViewCompat.setImportantForAccessibility(holder.getTitlesContainer(), View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
  }

  public final void bindEvent(EventViewHolder holder, int position) {
    position = position - eventsOffset;
    EventDto eventDto = events.get(position);
    holder.title.setText(eventDto.getTitle());
    holder.details.setText(eventDto.getDescription());
    holder.points.setText(String.valueOf(eventDto.getPoints()));
    holder.date.setText(DateFormatter.formatWeekdayDate(eventDto.getDate()));
    // Background and divider are chosen from the event index, not from the 101/102 view type
    // codes, in the same order as for spins.
    if (events.size() == 1) {
      holder.container.setBackgroundResource(R.drawable.white_cornernered_background_single);
      holder.divider.setVisibility(View.GONE);
    } else if (position == events.size() - 1) {
      holder.container.setBackgroundResource(R.drawable.white_cornernered_background_bottom);
      holder.divider.setVisibility(View.GONE);
    } else if (position == 0) {
      holder.container.setBackgroundResource(R.drawable.white_cornernered_background_top);
      holder.divider.setVisibility(View.VISIBLE);
    } else {
      holder.container.setBackgroundResource(R.drawable.white_cornernered_background_middle);
      holder.divider.setVisibility(View.VISIBLE);
    }
    // The content description is built from text already set on the views above, so it must stay
    // after those setText calls. Empty details fall back to the title, for example "Activity: Run.
    // " followed by the date and points phrase.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(holder.itemView.getContext().getString(R.string.activity))
        .append(": ");
    if (TextUtils.isEmpty(holder.details.getText()))
      stringBuilder.append(holder.title.getText());
    else stringBuilder.append(holder.details.getText());
    stringBuilder.append(". ").append(holder.itemView.getContext()
        .getString(R.string.ar_event_list_item_content_description,
            holder.date.getText(), holder.points.getText()));
    holder.itemView.setContentDescription(stringBuilder.toString());
  }

  public void setSpinItemClickListener(VitalityWheelHistoryView.SpinItemClickListener spinItemClickListener) {
    this.spinItemClickListener = spinItemClickListener;
  }

  public final void bindHistoryGoalHeader(HistoryGoalHeaderViewHolder holder) {
    if (goal != null) {
      holder.getStatusIcon().setImageResource(goal.getStatus().getDrawableResourceIdLarge());
      holder.getStatusTitle().setText(goal.getStatus().getStringResourceId());
      holder.getStatusTitle().setTextColor(Application.getAppContext().getResources().getColor(goal.getStatus().getColorId()));
      holder.getGoalPoints().setText(Application.getAppContext().getString(
          R.string.active_rewards_history_goal_points_pattern,
          goal.getCurrentValue(), goal.getMax()));
    }
  }

  public final void bindCurrentGoalHeader(CurrentGoalHeaderViewHolder holder) {
    if (goal != null) {
      StringBuilder titleBuilder = new StringBuilder();
      // Below the maximum the title shows the goal's date range. At or above it, the title shows
      // the achieved state with the days until the next goal, using the singular word only for
      // exactly 1.
      if (goal.getCurrentValue() < goal.getMax()) {
        titleBuilder
            .append(DateFormatter.formatWeekdayMonthDay(goal.getStartEffectiveDate()))
            .append(" - ").append(DateFormatter.formatWeekdayMonthDay(goal.getEndEffectiveDate()));
        holder.getCurrentGoalTitle().setText(titleBuilder.toString());
        holder.getCurrentGoalTitle().setContentDescription(Application.getAppContext()
            .getString(R.string.active_rewards_weekly_points_title_short) + " " + Application
            .getAppContext().getString(R.string.goals_date_range_content_description,
                DateFormatter.formatShortWeekdayMonthDay(goal.getStartEffectiveDate()),
                DateFormatter.formatShortWeekdayMonthDay(goal.getEndEffectiveDate())));
        holder.getNextGoalStarts().setVisibility(View.GONE);
      } else {
        holder.getCurrentGoalTitle().setText(Application.getAppContext().getString(R.string.target_achieved));
        int daysToNewGoal = goal.getDaysToNextGoal();
        holder.getNextGoalStarts().setText(String.format("%s %s %s",
            Application.getAppContext().getString(R.string.next_goal_starts),
            daysToNewGoal,
            Application.getAppContext().getString(daysToNewGoal == 1 ? R.string.day : R.string.days)));
        holder.getNextGoalStarts().setVisibility(View.VISIBLE);
        // The next goal is due: the host reloads to show it.
        if (daysToNewGoal <= 0 && completionCallback != null && completedGoalId != goal.getId()) {
          completedGoalId = goal.getId();
          completionCallback.onDone();
        }
      }

      holder.getProgress().setGreetingIcon(R.drawable.ic_screen_rewardsmain_vitalitywheel_star);
      holder.getProgress().setMax(goal.getMax());
      holder.getProgress().setSecondaryText(Application.getAppContext()
          .getString(R.string.active_rewards_current_goal_points_pattern, goal.getMax()));
      // One-shot reset: the progress is set to zero first and then to the current value, and the
      // flag is cleared so later binds skip the reset.
      if (progressPending) {
        holder.getProgress().setProgress(0f);
        progressPending = false;
      }
      // The shown progress is capped at the goal maximum. For example, current 120 with max 100
      // shows 100.
      holder.getProgress().setProgress(
          goal.getCurrentValue() > goal.getMax() ? goal.getMax() : goal.getCurrentValue());
      // Reads the progress back from the view, truncated to an int, so the description matches
      // what was set.
      holder.getProgress().setContentDescription((int) holder.getProgress().getProgress() +
          " " + Application.getAppContext().getString(R.string.active_rewards_current_goal_points_pattern, goal.getMax()) +
          " " + Application.getAppContext().getString(R.string.achieved));

      // The visible text uses the shared dateFormat, while the content description uses
      // DateFormatter for the same two dates.
      holder.submissionDate.setText(Application.getAppContext().getString(R.string.workouts_must_be,
          dateFormat.format(goal.getEndEffectiveDate()),
          dateFormat.format(goal.getEndMonitorDate())));
      holder.submissionDate.setContentDescription(Application.getAppContext()
          .getString(R.string.workouts_must_be,
              DateFormatter.formatMonthDayYear(goal.getEndEffectiveDate()),
              DateFormatter.formatMonthDayYear(goal.getEndMonitorDate())));
      Calendar cal = Calendar.getInstance();
      Calendar submissionDateCal = Calendar.getInstance();
      submissionDateCal.setTime(goal.getEndMonitorDate());
      holder.submissionDate.setTextColor(Application.getAppContext().getResources()
          .getColor(goal.getStatus().getColorId()));
      // Shown only while the current time is before the goal's end monitor date.
      holder.submissionDate.setVisibility(cal.before(submissionDateCal) ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Append given view type to the bottom of recycler view
   * @param type Type of the view that should be appended
   */
  public void addViewType(ViewType type) {
    insertViewType(type, displayedViewTypes.size());
  }

  /**
   * Insert view type to specified position. If position is beyond the end of a list, the type is
   * appended to the end of that list instead.
   * @param type View type that supposed to be inserted to the recycler view's adapter.
   * @param position Position to which item should be inserted to.
   */
  public void insertViewType(ViewType type, int position) {
    insertInto(displayedViewTypes, type, position);
    // Header and footer lists also receive the adapter position. When that position exceeds their
    // size, the type is appended instead.
    if (type.isFooter()) {
      insertInto(footerViewTypes, type, position);
    } else if (type.isHeader()) {
      insertInto(headerViewTypes, type, position);
    }
  }

  /**
   * Insert value to position in list if position is smaller than size of list.
   * Otherwise insert model to the end of the list
   * @param list List to which model should be inserted. It could be <code>displayedViewTypes</code>,
   *             <code>headerViewTypes</code> or <code>footerViewTypes</code>
   * @param type Type of the view that should be inserted
   * @param position Position in adapter, not in list.
   */
  public final void insertInto(List<ViewType> list, ViewType type, int position) {
    // A position equal to or past the end appends, so out-of-range positions never throw here.
    if (position < list.size()) {
      list.add(position, type);
    } else {
      list.add(type);
    }
  }

  /**
   * Update goal to displays it's data in current header of recycler view
   * @param goalDto Information about goal that supposed to be displayed
   */
  public void setGoal(ActiveGoalDto goalDto) {
    // Does not rebuild the view types or notify. The header shows the new goal on its next bind.
    this.goal = goalDto;
  }

  /**
   * Update events that associate with current goal and rebuild the list of displayed view types.
   * @param events Events list that associate with currently displayed goal.
   */
  public void setEvents(List<EventDto> events) {
    this.events = events;
    rebuildViewTypes();
  }

  public void setSpinsByGoal(ActiveSpinsByGoalDto spinsByGoal) {
    this.spinsByGoal = spinsByGoal;
    rebuildViewTypes();
  }

  public final void rebuildViewTypes() {
    displayedViewTypes.clear();
    displayedViewTypes.addAll(headerViewTypes);
    boolean isEventsHeaderAdded = false;
    // Requires at least one header type to be registered before events or spins are set. Only the
    // last header is checked for EventsHeader, so that the events title row sits after the spins
    // and directly before the events.
    if (displayedViewTypes.get(displayedViewTypes.size() - 1) == ViewType.EventsHeader) {
      displayedViewTypes.remove(displayedViewTypes.size() - 1);
      isEventsHeaderAdded = true;
    }
    spinsOffset = displayedViewTypes.size();
    if (spinsByGoal != null && spinsByGoal.getSpins() != null && spinsByGoal.getSpins().size() > 0) {
      for (int i = 0; i < spinsByGoal.getSpins().size(); i++) {
        displayedViewTypes.add(ViewType.VitalityWheel);
      }
    }
    if (isEventsHeaderAdded) {
      displayedViewTypes.add(ViewType.EventsHeader);
    }
    // Row order is headers, spins, EventsHeader, events, footers. Example: headers
    // [CurrentGoalHeader, EventsHeader], 2 spins, 3 events and footer [CurrentGoalFooter] give
    // [CurrentGoalHeader, VitalityWheel, VitalityWheel, EventsHeader, Event, Event, Event,
    // CurrentGoalFooter], with spinsOffset 1 and eventsOffset 4.
    eventsOffset = displayedViewTypes.size();
    // events must not be null here. No change notification is sent, so callers decide how to
    // refresh the list.
    for (int i = 0; i < this.events.size(); i++) {
      displayedViewTypes.add(ViewType.Event);
    }

    displayedViewTypes.addAll(footerViewTypes);
  }

  public void setActivityHistoryClickListener(View.OnClickListener activityHistoryClickListener) {
    this.activityHistoryClickListener = activityHistoryClickListener;
  }

  /**
   * One listener for both navigation items, the activity history and learn more.
   */
  public void setOnClickListener(View.OnClickListener listener) {
    this.activityHistoryClickListener = listener;
    this.learnMoreClickListener = listener;
  }

  public void setCompletionCallback(CompletionCallback completionCallback) {
    this.completionCallback = completionCallback;
  }

  public void setNavigationVisible(boolean navigationVisible) {
    this.navigationVisible = navigationVisible;
  }

  /**
   * Ordinals double as view type ids and are turned back into types with values()[id]. Reordering
   * constants changes ids, and there must be fewer constants than 101.
   */
  public enum ViewType {

    CurrentGoalHeader(R.layout.active_reward_current_goals_header, true, false),
    HistoryGoalHeader(R.layout.active_reward_history_goals_header, true, false),
    EventsHeader(R.layout.active_reward_events_header, true, false),
    Event(R.layout.active_reward_event_list_item, false, false),
    CurrentGoalFooter(R.layout.active_reward_current_goals_footer, false, true),
    HistoryGoalFooter(R.layout.active_reward_history_goals_footer, false, true),
    VitalityWheelHeader(R.layout.active_reward_vitality_wheel_header, true, false),
    VitalityWheel(R.layout.list_item_vitality_wheel, false, false);

    public final int mLayoutId;
    public final boolean mFooter;
    public final boolean mHeader;

    /**
     * The argument order is (header, footer), the reverse of the field declaration order.
     */
    ViewType(@LayoutRes int layoutId, boolean header, boolean footer) {
      this.mLayoutId = layoutId;
      this.mFooter = footer;
      this.mHeader = header;
    }

    @LayoutRes
    public int getLayoutId() {
      return mLayoutId;
    }

    public boolean isFooter() {
      return mFooter;
    }

    public boolean isHeader() {
      return mHeader;
    }
  }

  /**
   * View holder to display large circular progress view with current progress of goal as well as
   * current date range of goal.
   */
  public static class CurrentGoalHeaderViewHolder extends BaseViewHolder {

    // Large circular progress view that displays progress
    public final CircularProgress progress;
    // Displays title of current goal with it's date range
    public final TextView currentGoalTitle;
    // Displays when the next goal starts
    public final TextView nextGoalStarts;
    // Displays date when workouts should be submitted
    public final TextView submissionDate;

    public CurrentGoalHeaderViewHolder(View view) {
      super(view);
      this.progress = view.findViewById(R.id.circular_progress);
      this.currentGoalTitle = view.findViewById(R.id.active_rewards_current_goal_title);
      this.nextGoalStarts = view.findViewById(R.id.active_rewards_next_goal_starts);
      this.submissionDate = view.findViewById(R.id.active_rewards_event_submission_date);
    }

    private CircularProgress getProgress() {
      return progress;
    }

    private TextView getCurrentGoalTitle() {
      return currentGoalTitle;
    }

    private TextView getNextGoalStarts() {
      return nextGoalStarts;
    }

  }

  /**
   * Holder to display status and points of a history goal.
   */
  public static class HistoryGoalHeaderViewHolder extends BaseViewHolder {

    public final ImageView statusIcon;

    public final TextView statusTitle;

    public final TextView goalPoints;

    public HistoryGoalHeaderViewHolder(View itemView) {
      super(itemView);
      statusIcon = itemView.findViewById(R.id.active_rewards_goal_details_status_icon);
      statusTitle = itemView.findViewById(R.id.active_rewards_goal_details_status_title);
      goalPoints = itemView.findViewById(R.id.active_rewards_goal_details_points);
    }

    ImageView getStatusIcon() {
      return statusIcon;
    }

    TextView getStatusTitle() {
      return statusTitle;
    }

    TextView getGoalPoints() {
      return goalPoints;
    }

  }

  /**
   * Holder to display Event
   */
  public static class EventViewHolder extends BaseViewHolder {

    public final View container;
    // Title of event
    public final TextView title;
    // Details of event. This text might be empty.
    public final TextView details;
    // Date that displays when event has occurred
    public final TextView date;
    // Points of the event
    public final TextView points;
    // Divider under each item
    public final View divider;

    public EventViewHolder(View view) {
      super(view);
      this.container = view.findViewById(R.id.container);
      this.title = view.findViewById(R.id.active_rewards_event_title);
      this.details = view.findViewById(R.id.active_rewards_event_details);
      this.date = view.findViewById(R.id.active_rewards_event_date);
      this.points = view.findViewById(R.id.active_rewards_event_points);
      this.divider = view.findViewById(R.id.divider);
    }
  }

  public static class EventsHeaderViewHolder extends BaseViewHolder {

    // Container of the event list titles
    public final View titlesContainer;

    public EventsHeaderViewHolder(View view) {
      super(view);
      this.titlesContainer = view.findViewById(R.id.events_titles_container);
    }

    View getTitlesContainer() {
      return titlesContainer;
    }

  }

  public static class CurrentGoalFooterViewHolder extends BaseViewHolder {

    public final View activityHistoryNavigation;

    public final View learnMoreNavigation;

    public CurrentGoalFooterViewHolder(View view) {
      super(view);
      this.activityHistoryNavigation = view.findViewById(R.id.active_rewards_activity_history_navigation_item);
      this.learnMoreNavigation = view.findViewById(R.id.active_rewards_learn_more_navigation_item);
    }
  }

  public static class EmptyViewHolder extends BaseViewHolder {

    // Holder for view types that need no binding
    public EmptyViewHolder(View itemView) {
      super(itemView);
    }
  }

  public static class VitalityWheelViewHolder extends BaseViewHolder {

    public VitalityWheelHistoryView wheelView;

    public VitalityWheelViewHolder(View itemView) {
      super(itemView);
      // The item layout's root view must itself be a VitalityWheelHistoryView, or this cast fails.
      this.wheelView = (VitalityWheelHistoryView) itemView;
    }

  }

  public static class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
      super(itemView);
    }
  }

}
