/*
 * Form with a certification date and an expiration date, both added as buttons to the shared dates
 * container, with no extra details layout. Each button carries an index tag (0 or 1), which the
 * click listener stores in pendingButtonIndex before opening the matching picker. onDateChosen
 * uses that index to decide which date the picked value fills. Choosing a certification date
 * clears an expiration date that falls before it. Both dates are saved and restored across state
 * changes, and the submit request sends them with the form type.
 */
package app.logevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import app.api.request.EventRequests;

import com.android.volley.Request;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.ui.widget.DoubleTitleButton;
import com.dalsanor.vitalitytoday.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Log event form with a certification date and an expiration date.
 */

public class CertificationLogEventFragment extends AbstractLogEventFragment {


    public DoubleTitleButton certificationButton;
    public DoubleTitleButton expirationButton;

    /**
     * Index of the button whose picker is open: 0 for certification, 1 for expiration, -1 before
     * any click.
     */
    public int pendingButtonIndex = -1;

    @Override
    public Request<Boolean> createSubmitRequest(long page) {
        return EventRequests.submitCprOrFirstAid(getActivity(), attachmentsView.getFilesUriSparseArray(), page,
                certificationDate, expirationDate, formSetup.getFormType());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("certification_date", certificationDate);
        outState.putSerializable("expiration_date", expirationDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hidden because getLayoutResId returns -1, so the details section stays empty.
        detailsHeader.setVisibility(View.GONE);

        LayoutInflater li = LayoutInflater.from(getContext());

        certificationButton = addDateButton(li, null, getString(R.string.certification_date));
        certificationButton.setOnClickListener(dateButtonListener);
        // Replaces the tag set by addDateButton with the index the click listener reads.
        certificationButton.setTag(0);

        expirationButton = addDateButton(li, null, getString(R.string.expiration_date));
        expirationButton.setOnClickListener(dateButtonListener);
        expirationButton.setTag(1);

        if (savedInstanceState != null) {
            Date date = (Date) savedInstanceState.getSerializable("certification_date");
            if (date != null) {
                certificationDate = date;
                certificationButton.setActionResult(DateFormat.getDateInstance().format(date));
            }
            date = (Date) savedInstanceState.getSerializable("expiration_date");
            if (date != null) {
                expirationDate = date;
                expirationButton.setActionResult(DateFormat.getDateInstance().format(date));
            }
            if(Flavor.currentFlavor().equals(Flavor.VT)){
                eventDatesHeader.setText(getString(R.string.event_date));
            }
            notifyValidityChanged();
        }
    }

    @Override
    public boolean isFormValid() {
        return certificationDate != null && expirationDate != null && attachmentsView.hasAttachedImages()&& consentChecked;
    }


    @Override
    public int getLayoutResId() {
        // Non-positive, so addContentView adds no details layout.
        return -1;
    }

    public View.OnClickListener dateButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.date:
                    // Remembered so the later onDateChosen call knows which field the picked date
                    // belongs to.
                    pendingButtonIndex = (int) view.getTag();
                    switch (pendingButtonIndex) {
                        case 0:
                            createEventDatePicker().show(getChildFragmentManager(), null);
                            break;
                        case 1:
                            createExpirationDatePicker().show(getChildFragmentManager(), null);
                            break;

                    }
                    break;

            }
        }
    };

    @Override
    public void onDateChosen(Date date) {
        // Overrides the base, which would write every pick into certificationDate; with index -1
        // nothing is set but validity is still reported.
        switch (pendingButtonIndex) {
            case 0:
                certificationDate = date;
                certificationButton.setActionResult(DateFormat.getDateInstance().format(certificationDate));
                // Runs only when the certification date changes, so an expiration now earlier than
                // it is dropped.
                validateDates();
                break;

            case 1:
                expirationDate = date;
                expirationButton.setActionResult(DateFormat.getDateInstance().format(expirationDate));
                // The expiration pick is not compared with the certification date here.
                break;
        }
        notifyValidityChanged();
    }

    /**
     * Clears the expiration when it is strictly before the certification date. For example, an
     * expiration one day earlier is dropped and the form turns invalid until a new one is picked,
     * while equal dates are kept.
     */
    public final void validateDates() {
        if(expirationDate!=null){
            Calendar cal = Calendar.getInstance();
            cal.setTime(certificationDate);
            cal = Calendar.getInstance();
            cal.setTime(expirationDate);
            if(expirationDate.before(certificationDate)){
                // Shows the selector hint again on the expiration button since its date is being
                // cleared.
                expirationButton.setHint(R.string.log_event_selector_hint);
                expirationDate = null;
            }
        }
    }
}
