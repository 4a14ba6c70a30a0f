/*
 * Lets the user pick one event form from a sorted, single-choice list and reports the pick to the
 * fragment registered under the owner tag. onCreate loads and sorts the forms, and onPrepareDialog
 * restores the selection, inflates the layout and wires the list. Tapping a form that has a
 * description swaps the list for that description and shows the negative button, which
 * onClick(View) turns into a way back to the list. Tapping a form without a description, or
 * pressing OK, goes through confirmSelection. onResume always resets to the list view and
 * re-checks the current selection.
 */
package ui.logevent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import app.common.InAppLinkMovement;
import app.common.ProfileSession;
import app.dialogs.BaseDialog;

import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Display a dialog for selecting type of event.
 * <p>
 * Usage:
 * The fragment with the owner tag should implement EventTypeListener.
 *
 */
public class EventTypeDialog extends BaseDialog implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Bundle keys. EVENT_TYPE_KEY is used both in the arguments, for the initial selection, and in
     * the saved state, for the user's latest pick.
     */
    private static final String EVENT_TYPE_KEY = "event_type_key";
    private static final String EVENT_TYPES_KEY = "available_forms_key";
    private static final String OWNER_TAG_KEY = "owner_fragment_tag_key";


    /**
     * State shared between the lifecycle callbacks and the click handlers. forms is sorted in
     * onCreate, and selectedForm is one of its elements or null.
     */
    public TextView requirementText;
    public ArrayList<FormSetupDto> forms;
    public FormSetupDto selectedForm;

    /**
     * Stores the forms, the preselected form and the owner tag in the arguments. The tag is later
     * used to find the listener fragment.
     */
    public static EventTypeDialog newInstance(ArrayList<FormSetupDto> forms, FormSetupDto selectedForm, String tag) {
        EventTypeDialog dialog = new EventTypeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EVENT_TYPES_KEY, forms);
        bundle.putSerializable(EVENT_TYPE_KEY, selectedForm);
        bundle.putString(OWNER_TAG_KEY, tag);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK does anything here. The negative button's click handling is replaced in
        // onResume.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            confirmSelection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sorts the list in place, so FormSetupDto must be Comparable. This order defines the
        // positions that the adapter, onItemClick and setSelection all share.
        forms = (ArrayList<FormSetupDto>) getArguments().getSerializable(EVENT_TYPES_KEY);
        if (forms != null) {
            Collections.sort(forms);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Stretches the dialog to full screen width and lets its height follow the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same sorted list that backs the adapter.
        selectedForm = forms.get(position);
        // A non-empty description must be shown before the choice can be confirmed. The list is
        // hidden and the description takes its place.
        if (!TextUtils.isEmpty(selectedForm.getDescription())) {
            requirementText.setVisibility(View.VISIBLE);
            requirementText.setText(Html.fromHtml(selectedForm.getDescription()));
            requirementText.setMovementMethod(InAppLinkMovement.getInstance());
            listView.setVisibility(View.GONE);


            // The title wording depends on a feature flag of the current session's profile. Both
            // string formats insert the form's label.
            if (!ProfileSession.getInstance().getProfile().getFeatures().isGDPRVitalityCheck()) {
                setTitle(getString(R.string.required_for, selectedForm.getLabel()));
            } else {
                setTitle(getString(R.string.vitality_check_gdpr_requirements, selectedForm.getLabel()));
            }

            AlertDialog alertDialog = (AlertDialog) getDialog();
            // The negative button is revealed as a back control. Its click goes to onClick(View).
            Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null){
                button.setVisibility(View.VISIBLE);
            }

            // The requirement text's container announces accessibility focus and then takes input
            // focus.
            ViewGroup viewGroup = (ViewGroup) requirementText.getParent();
            viewGroup.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            // The focus request is posted, so it runs in a later pass of the view's message queue,
            // after the visibility switch above has been applied.
            viewGroup.postDelayed(viewGroup::requestFocus, 30);

        } else {
            // With no description there is nothing to show, so the selection is confirmed at once.
            confirmSelection();
        }
    }


    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        // The argument gives the initial selection. A saved state overrides it even when it holds
        // null, which restores "nothing selected".
        selectedForm = (FormSetupDto) getArguments().getSerializable(EVENT_TYPE_KEY);

        //restore selection of type of event
        if (savedInstanceState != null) {
            selectedForm = (FormSetupDto) savedInstanceState.getSerializable(EVENT_TYPE_KEY);
        }
        // to avoid selection if provided form is not available for selection
        if (!forms.contains(selectedForm)) {
            selectedForm = null;
        }

        // Inflates the layout with the dialog theme, so the list rows and the text pick up its
        // styling.
        Context context = new ContextThemeWrapper(builder.getContext(), R.style.Theme_Vitality_Dialog);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.type_of_event_dialog_layout, null, false);
        builder.setTitle(R.string.type_of_event)
                .setView(contentView)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this);

        listView = contentView.findViewById(R.id.types_list_view);
        requirementText = contentView.findViewById(R.id.type_of_events_requirement_textview);
        // The polite live region makes accessibility services announce the description when its
        // text changes.
        requirementText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        // The adapter wraps the same forms list, so adapter positions equal indices into forms.
        adapter = new EventTypeAdapter(context, forms);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and puts the dialog back in list mode. The negative button gets
        // this dialog's View listener, so it returns to the list instead of dismissing, and it
        // stays hidden until a description is shown.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null){
            button.setOnClickListener(this);
            button.setVisibility(View.GONE);
        }
        requirementText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (selectedForm != null) {
            // If selectedForm is not found, indexOf gives -1 and setSelection ignores it.
            setSelection(forms.indexOf(selectedForm));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the latest pick so onPrepareDialog can restore it after recreation.
        outState.putSerializable(EVENT_TYPE_KEY, selectedForm);
        super.onSaveInstanceState(outState);
    }

    public ListView listView;
    public ArrayAdapter<FormSetupDto> adapter;

    /**
     * Checks the row in the list's choice mode and scrolls to it. Negative positions from a failed
     * lookup are ignored.
     */
    public final void setSelection(int position) {
        if (position > -1) {
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
    }

    /**
     * Renders each form's label in the single-choice row layout.
     */
    public class EventTypeAdapter extends ArrayAdapter<FormSetupDto> {

        public EventTypeAdapter(Context context, List<FormSetupDto> data) {
            super(context, R.layout.select_dialog_singlechoice_material_port, data);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // super.getView inflates or reuses the row. The holder kept in the row's tag means
            // text1 is looked up only once per row view.
            convertView = super.getView(position, convertView, parent);
            EventTypeViewHolder holder = (EventTypeViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new EventTypeViewHolder(convertView);
                convertView.setTag(holder);
            }
            FormSetupDto formSetupDto = getItem(position);
            // Each row's view id comes from its form type's cell id.
            convertView.setId(formSetupDto.getFormType().getCellId());
            holder.textView.setText(formSetupDto.getLabel());
            return convertView;
        }

        /**
         * Ids are the positions, which stay stable because the sorted list is not changed once the
         * adapter exists.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


        public class EventTypeViewHolder {

            public TextView textView;

            public EventTypeViewHolder(View view) {
                textView = (TextView) view.findViewById(android.R.id.text1);
            }


        }
    }


    /**
     * The listener is notified only when a form is selected and an owner fragment is found. The
     * dialog is dismissed in every case, so pressing OK with nothing selected just closes it.
     */
    public void confirmSelection() {
        final EventTypeListener listener = getListener();
        if (selectedForm != null && listener != null) {
            listener.onEventTypeSelected(selectedForm);
        }

        dismiss();
    }

    /**
     * Returns null when no fragment has the owner tag. It throws ClassCastException if that
     * fragment does not implement EventTypeListener.
     */
    public final EventTypeListener getListener() {
        return (EventTypeListener) getActivity().getSupportFragmentManager().findFragmentByTag(getArguments().getString(OWNER_TAG_KEY));


    }


    /**
     * Classes that want to see selection of event type in dialog should implement this listener.
     */
    public interface EventTypeListener {
        /**
         * Invoked when user selects event type
         *
         * @param formSetupDto selected event type
         */
        void onEventTypeSelected(FormSetupDto formSetupDto);
    }

    /**
     * Back handler for the negative button and the reverse of onItemClick's description branch.
     * selectedForm is kept, so pressing OK afterwards still confirms it.
     */
    @Override
    public void onClick(View v) {
        requirementText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        setTitle(R.string.type_of_event);

        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setVisibility(View.GONE);
    }
}
