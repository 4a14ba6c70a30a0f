/*
 * Base class for the log-event form fragments. It inflates a shared layout with a dates area, a
 * details area that a subclass fills through getLayoutResId, an attachments view and a consent
 * checkbox. onCreate reads the form setup and minimum event date from the arguments before
 * onCreateView, which passes formSetup to the attachments view. Each user change (date pick, image
 * added or removed, consent toggle) ends in notifyValidityChanged, which asks the subclass's
 * isFormValid and forwards the answer to the parent fragment through ParentCallback. Subclasses
 * build the submit request from the shared date fields.
 */
package app.logevent.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.calendar.listener.DateSelectionListener;

import app.auth.ui.TitledFragment;
import app.dialogs.EventDatePickers;
import app.imagepicker.ImagePickerDialog;
import app.vitality.widget.AttachImageView;

import com.android.volley.Request;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.ui.fragments.logevent.entity.UserProfile;
import com.dalsanor.ui.widget.DoubleTitleButton;
import com.dalsanor.ui.widget.MultiAttachmentsView;
import com.dalsanor.vitalitytoday.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class AbstractLogEventFragment extends TitledFragment implements ImagePickerDialog.ResultListener,
        AttachImageView.OnDeleteAttachmentListener, DateSelectionListener,CompoundButton.OnCheckedChangeListener {

    public ViewGroup datesContainer;
    public TextView eventDatesHeader;
    public TextView detailsHeader;
    public View eventCodeView;
    public MultiAttachmentsView attachmentsView;
    public View consentHeader;
    public CheckBox consentCheckBox;
    /**
     * Read from the "is_child_key" argument in onCreate; subclasses pass it into their submit
     * requests.
     */
    public Boolean isChild = false;

    public FormSetupDto formSetup;
    public Date certificationDate;
    public Date expirationDate;
    public Date minEventDate;
    /**
     * Assigned in onCreateView from the flavor and then updated by the consent checkbox;
     * subclasses require it to be true in isFormValid.
     */
    public Boolean consentChecked;


    /**
     * Builds the expiration picker with no upper bound. Its lower bound is the later of now and
     * certificationDate, so a certification date ten days ago gives a minimum of today, while one
     * next week gives next week. The initial selection is expirationDate if set, otherwise that
     * minimum.
     */
    public DialogFragment createExpirationDatePicker() {
        // earliest selectable date is today or the certification date, whichever is later
        Calendar minDate = Calendar.getInstance();
        // Starts at now, so with no certification date the comparison below picks between two
        // readings of "now".
        Calendar c = Calendar.getInstance();
        if (certificationDate != null) {
            c.setTime(certificationDate);
        }
        minDate = c.after(minDate) ? c : minDate;

        Calendar maxDate = Calendar.getInstance();
        if(expirationDate != null) {
            maxDate.setTime(expirationDate);
            // maxDate only serves as the initial selection here; null is passed as the upper
            // bound.
            c = maxDate;

        } else {
            c = minDate;
        }
        return EventDatePickers.newInstance(c, minDate, null);
    }

    /**
     * Builds the event-date picker. The lower bound is minEventDate, or none when that argument
     * was absent. The upper bound is now plus one day, so at most tomorrow can be picked. The
     * initial selection is certificationDate, or now when it is unset.
     */
    public DialogFragment createEventDatePicker() {
        Calendar minDate = null;
        if(minEventDate != null) {
                minDate = Calendar.getInstance();
                minDate.setTime(minEventDate);
        }
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DATE, 1);
        Calendar c = Calendar.getInstance();
        if (certificationDate != null) {
            c.setTime(certificationDate);
        }
        return EventDatePickers.newInstance(c, minDate, maxDate);
    }

    public void addContentView(ViewGroup container) {
        int layoutId = getLayoutResId();
        // A non-positive id means the subclass adds no details layout (the certification form
        // returns -1).
        if (layoutId > 0) {
            // Inserted at index 0 so the subclass content comes before anything already in the
            // details container.
            container.addView(LayoutInflater.from(getContext()).inflate(layoutId, container, false), 0);
        }
    }

    /**
     * Called by notifyValidityChanged on every change, so it must be cheap and read only the
     * current field values.
     */
    abstract public boolean isFormValid();

    /**
     * Layout inflated into the details container; return zero or less to add nothing.
     */
    abstract public int getLayoutResId();

    @Override
    public int getNavigationItemId() {
        return R.id.item_log_event;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        consentChecked = isChecked;
        notifyValidityChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Boolean hasChildren = getArguments().getBoolean("has_children_key");
        // getArguments() must be non-null here; these keys are expected from whoever created the
        // fragment.
        isChild = getArguments().getBoolean("is_child_key");
        UserProfile user = getArguments().getParcelable("user_profile_key");
        formSetup = (FormSetupDto) getArguments().getSerializable("event_type_key");

        // May be null, in which case createEventDatePicker sets no lower bound.
        minEventDate = (Date) getArguments().getSerializable("min_event_date");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_event_abstract, container, false);
        datesContainer = (ViewGroup) view.findViewById(R.id.dates_container);
        eventDatesHeader = (TextView) view.findViewById(R.id.tv_event_dates_header);
        detailsHeader = (TextView) view.findViewById(R.id.details_section_header);
        eventCodeView = view.findViewById(R.id.event_code);
        attachmentsView = (MultiAttachmentsView) view.findViewById(R.id.attaches_container);
        // Configured before rebuildAttachmentViews so the rebuilt slots use this limit, the form
        // setup and both listeners.
        attachmentsView.setMaxNumberOfImages(getMaxImages());
        attachmentsView.setOnDeleteImageListener(this);
        attachmentsView.setOnPickImageListener(this);
        attachmentsView.setEventType(formSetup);
        attachmentsView.rebuildAttachmentViews();
        consentHeader = view.findViewById(R.id.consent_header);
        consentCheckBox =  (CheckBox) view.findViewById(R.id.consent_checkbox);
        consentCheckBox.setOnCheckedChangeListener(this);
        // Under the VT flavor the consent section is shown and starts unchecked, so no form is
        // valid until it is ticked. Otherwise it is hidden and consent counts as given.
        consentHeader.setVisibility(Flavor.currentFlavor()==Flavor.VT?View.VISIBLE:View.GONE);
        consentCheckBox.setVisibility(Flavor.currentFlavor()==Flavor.VT?View.VISIBLE:View.GONE);
        consentChecked = Flavor.currentFlavor()==Flavor.VT?false:true;
        // Subclass content is added inside the returned view, so subclasses can find their own
        // views in onViewCreated.
        addContentView((ViewGroup) view.findViewById(R.id.details_container));
        return view;
    }

    public int getProcessingTimeResId() {
        return R.string.success_screen_processing_time;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reports validity each time the fragment resumes, so the parent's state matches the
        // form after returning to it.
        notifyValidityChanged();
    }

    @Override
    public String getAnalyticsName() {
        return "not_mapped_screen";
    }

    @Override
    public boolean isImportantForAnalytics() {
        return false;
    }

    /**
     * Default of one image; subclasses may override, and onCreateView reads it once.
     */
    public int getMaxImages() {
        return 1;
    }

    public final ParentCallback getParentCallback() {
        // The parent fragment must implement ParentCallback, otherwise this cast throws
        // ClassCastException.
        return (ParentCallback) getParentFragment();
    }

    public void notifyValidityChanged() {
        getParentCallback().onValidityChanged(isFormValid());
    }

    @Override
    public void onImageSelected(Uri uri) {
        notifyValidityChanged();
    }

    @Override
    public void onDeleteAttachment(AttachImageView attachment) {
        notifyValidityChanged();
    }

    /**
     * Indicates if form is mandatory or optional
     */
    public boolean isMandatory(){
        return true;
    }

    public DoubleTitleButton addDateButton(LayoutInflater li, CalendarDay day, String title) {
        // A separator goes before every date button except the first, so two buttons give button,
        // separator, button.
        if (datesContainer.getChildCount() > 0) {
            datesContainer.addView(li.inflate(R.layout.separator, null));
        }
        View itemView = li.inflate(R.layout.log_event_date_item, null);
        DoubleTitleButton button = (DoubleTitleButton) itemView.findViewById(R.id.date);
        button.setTitle(title);
        button.setHint(R.string.log_event_selector_hint);
        if (day != null) {
            button.setActionResult(DateFormat.getDateInstance().format(day.getDate()));
            // The tag holds the Date only when a day is given; the certification form later
            // replaces the tag with an index.
            button.setTag(day.getDate());

        }
        datesContainer.addView(itemView);
        return button;
    }
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Forwards to onDateChosen, which subclasses override to decide which date field the pick
        // fills.
        onDateChosen(date.getDate());
    }

    /**
     * The default treats every pick as the certification date and updates dateButton's label when
     * a subclass has assigned it.
     */
    public void onDateChosen(Date date) {
        certificationDate = date;
        if (dateButton != null) {
            dateButton.setActionResult(DateFormat.getDateInstance().format(certificationDate));
        }
        notifyValidityChanged();
    }

    /**
     * Assigned by the activity form; it stays null in the certification form, which overrides
     * onDateChosen.
     */
    public DoubleTitleButton dateButton;

    /**
     * Builds the network request that submits the form; page is passed through unchanged.
     */
    abstract public Request<Boolean> createSubmitRequest(long page);

    /**
     * Implemented by the parent fragment to learn whether the current form can be submitted.
     */
    public interface ParentCallback {
        void onValidityChanged(boolean isFormValid);
    }
}
