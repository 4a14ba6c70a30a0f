/*
 * Lets the user request that a new gym be added by filling in a name and address form, which can
 * be prefilled from a place the user picks. A place id and place details arrive through the
 * fragment arguments; when only the id is known, a place request is enqueued, and handleResponse
 * stores the details back into the arguments and copies them into the fields. The find button
 * opens FindGymOnMapFragment as this fragment's target, and its selection comes back through
 * onActivityResult, which runs the same place lookup. Submitting sends the form plus the chosen
 * map coordinates and, on success, swaps the form for a success view.
 */
package app.gym.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.request.GymRequests;
import app.auth.ui.TitledFragment;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;
import com.dalsanor.dto.common.PlaceDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

public class AddGymFragment extends TitledFragment implements View.OnClickListener, TextWatcher, ResponseListener<PlaceDto>, ErrorHandler {
    public TextView gymNameTitle;
    public EditText gymNameField;
    public TextView address1Title;
    public EditText address1Field;
    public EditText address2Field;
    public TextView cityTitle;
    public EditText cityField;
    public TextView stateTitle;
    public EditText stateField;
    public TextView zipTitle;
    public EditText zipField;
    public Button submitButton;
    public Button findGymButton;
    public View mainContainer;
    public View successContainer;
    public VitalityRequest<PlaceDto> placeRequest;
    public PlaceDto placeDetails;
    /**
     * Coordinates of the gym picked on the map; they stay null until the map screen returns a
     * selection.
     */
    public LatLng selectedLatLng;
    public Request addGymRequest;

    /**
     * The empty argument Bundle matters because onViewCreated and onActivityResult read and write
     * getArguments() without a null check.
     */
    public static AddGymFragment newInstance() {
        AddGymFragment fragment = new AddGymFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainContainer = view.findViewById(R.id.add_gym_main_container);
        successContainer = view.findViewById(R.id.add_gym_success_container);

        gymNameField = (EditText) view.findViewById(R.id.gym_name);
        address1Field = (EditText) view.findViewById(R.id.address1);
        address2Field = (EditText) view.findViewById(R.id.address2);
        cityField = (EditText) view.findViewById(R.id.city);
        stateField = (EditText) view.findViewById(R.id.state);
        zipField = (EditText) view.findViewById(R.id.zip);

        gymNameTitle = (TextView) view.findViewById(R.id.gym_name_title);
        address1Title = (TextView) view.findViewById(R.id.address1_title);
        TextView address2Title = (TextView) view.findViewById(R.id.address2_title);
        cityTitle = (TextView) view.findViewById(R.id.city_title);
        stateTitle = (TextView) view.findViewById(R.id.state_title);
        zipTitle = (TextView) view.findViewById(R.id.zip_title);
        findGymButton = (Button) view.findViewById(R.id.find_gym_btn);
        submitButton = (Button) view.findViewById(R.id.request_to_add_btn);

        findGymButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Starts disabled. afterTextChanged on the five required fields re-evaluates it through
        // updateSubmitState.
        submitButton.setEnabled(false);

        // Required fields are marked with an asterisk
        gymNameTitle.setText(getString(R.string.gym_name) + "*");
        address1Title.setText(getString(R.string.address1) + "*");
        cityTitle.setText(getString(R.string.city) + "*");
        stateTitle.setText(getString(R.string.state) + "*");
        zipTitle.setText(getString(R.string.zip) + "*");

        gymNameField.addTextChangedListener(this);
        address1Field.addTextChangedListener(this);
        cityField.addTextChangedListener(this);
        stateField.addTextChangedListener(this);
        zipField.addTextChangedListener(this);

        final Bundle extras = getArguments();
        String placeId = extras.getString("extra_place_id");
        placeDetails = (PlaceDto) extras.getSerializable("extra_place_details");

        // Details already in the arguments, saved there by handleResponse, skip the network
        // lookup. Only an id without details triggers a fetch.
        if (placeDetails == null && placeId != null) {
            placeRequest = GymRequests.getPlace(getActivity(), placeId);
            SecureRequestManager.getInstance().enqueue(placeRequest, this, this, getActivity());
        }
    }

    @Override
    public String getAnalyticsName() {
        return "ADD_GYM";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result leaves the form unchanged. The request code is not checked, so any OK
        // result carrying a place id is handled as a map selection.
        if (resultCode == Activity.RESULT_OK) {
            showProgress();
            String placeId = data.getStringExtra("extra_place_id");
            // Storing the id in the arguments lets onViewCreated fetch the place again if the view
            // is rebuilt before the details arrive.
            getArguments().putCharSequence("extra_place_id", placeId);
            // The key must match the one FindGymOnMapFragment.onGymSelected writes. These
            // coordinates are later sent with the submit request.
            selectedLatLng = data.getParcelableExtra("extra_place_lantlng");
            placeRequest = GymRequests.getPlace(getActivity(), placeId);
            SecureRequestManager.getInstance().enqueue(placeRequest, this, this, getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.new_gym_request);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_gym_fragment, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_gym_btn:
                Fragment gymOnMapFragment = FindGymOnMapFragment.newInstance();
                // The target fragment and request code 1 let the map screen call back into
                // onActivityResult with the chosen place.
                gymOnMapFragment.setTargetFragment(this, 1);
                switchFragment(gymOnMapFragment);
                break;
            case R.id.request_to_add_btn:
                addGymRequest = GymRequests.submitGymRequest(getContext(), gymNameField.getText().toString(), address1Field.getText().toString(),
                        address2Field.getText().toString(), cityField.getText().toString(), stateField.getText().toString(),
                        zipField.getText().toString(), selectedLatLng);
                SecureRequestManager.getInstance().enqueue(addGymRequest, new ErrorHandler() {
                            @Override
                            public boolean handleError(TaggedVolleyError error) {
                                dismissProgress();
                                return false;
                            }
                        },
                        new ResponseListener() {

                            @Override
                            public boolean handleResponse(Object response, String href) {
                                dismissProgress();
                                // The form is replaced by the success view only after a successful
                                // response. An error just clears the progress indicator and keeps
                                // the form as it is.
                                showSuccessState();
                                return false;
                            }
                        },
                        getActivity());

                break;
        }
    }

    @Override
    public boolean handleResponse(PlaceDto response, String href) {
        dismissProgress();
        placeDetails = response;
        // Caching the details in the arguments means a recreated view will not fetch the same
        // place again.
        getArguments().putSerializable("extra_place_details", placeDetails);
        // Setting the text fires the watchers, so a place with every required part filled enables
        // the submit button at once.
        fillFieldsFromPlace();
        return true;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        dismissProgress();
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        // Both in-flight requests are cancelled whenever the screen is paused, together with
        // clearing the progress indicator.
        SecureRequestManager.getInstance().cancel(placeRequest);
        SecureRequestManager.getInstance().cancel(addGymRequest);
    }

    public final void updateSubmitState() {
        boolean isEnabled = (
                !TextUtils.isEmpty(gymNameField.getText()) &&
                        !TextUtils.isEmpty(address1Field.getText()) &&
                        !TextUtils.isEmpty(cityField.getText()) &&
                        !TextUtils.isEmpty(stateField.getText()) &&
                        !TextUtils.isEmpty(zipField.getText())
        );
        submitButton.setEnabled(isEnabled);
    }

    /**
     * Does nothing when no details are loaded. Otherwise it overwrites all six fields, replacing
     * anything the user typed.
     */
    public final void fillFieldsFromPlace() {
        if (placeDetails != null) {
            address1Field.setText(placeDetails.getAddress1());
            address2Field.setText(placeDetails.getAddress2());
            cityField.setText(placeDetails.getCity());
            stateField.setText(placeDetails.getState());
            zipField.setText(placeDetails.getZip());
            gymNameField.setText(placeDetails.getName());
        }
    }

    public final void showSuccessState() {
        mainContainer.setVisibility(View.GONE);
        successContainer.setVisibility(View.VISIBLE);
    }
}
