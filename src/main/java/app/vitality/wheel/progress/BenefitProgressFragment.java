/*
 * Shows a benefit's progress items in a pull-to-refresh list, with an info icon that opens a
 * popup. The benefit arrives in the arguments bundle. onCreateView either reuses a
 * BenefitProgressDto cached in the same bundle or requests one through SecureRequestManager, with
 * this fragment as both listener and error handler. handleResponse writes each non-null response
 * back into the arguments, so a later view creation skips the request. updateProgressViews copies
 * the items into the list the adapter wraps, and onPause cancels whatever request is pending.
 */
package app.vitality.wheel.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import vitality.wheel.adapters.ProgressAdapter;
import app.auth.ui.TitledFragment;
import app.dialogs.InfoDialog2;

import com.android.volley.Request;
import com.dalsanor.dto.vitalitywheel.BenefitDto;
import com.dalsanor.dto.vitalitywheel.BenefitProgressDto;
import com.dalsanor.dto.vitalitywheel.ProgressItemDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class BenefitProgressFragment extends TitledFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ErrorHandler, ResponseListener<BenefitProgressDto> {


    public TextView titleView;
    public ListView progressListView;
    public BenefitDto benefit;
    public Request<BenefitProgressDto> progressRequest;
    public SwipeRefreshLayout swipeContainer;
    public ProgressAdapter progressAdapter;
    /**
     * Backing list of progressAdapter; it is cleared and refilled in place, never reassigned, so
     * notifyDataSetChanged is enough for the list view to show new items.
     */
    public List<ProgressItemDto> progressItems = new ArrayList<ProgressItemDto>();
    public View noEventsView;
    public BenefitProgressDto progressDto;
    public View infoIcon;

    /**
     * Only the benefit is stored, with no cached progress, so the first onCreateView of a new
     * instance always goes to the network.
     */
    public static BenefitProgressFragment newInstance(BenefitDto benefit) {
        BenefitProgressFragment fragment = new BenefitProgressFragment();
        Bundle args = new Bundle();
        args.putSerializable("spin_info_extra", benefit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "ACTIVE_BENEFIT_PROGRESS";
    }


    @Override
    public boolean handleError(TaggedVolleyError error) {
        // Ends the spinner started by onCreateView or onRefresh; the items already shown stay as
        // they are.
        swipeContainer.setRefreshing(false);
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the info icon has this listener, and updateProgressViews shows the icon only when
        // the progress carries an info popup.
        InfoDialog2 dialog = InfoDialog2.newInstance(progressDto.getInfoPopup());
        dialog.show(getFragmentManager(), InfoDialog2.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.vitality_wheel_benefit_progress_list_fragment, null);
        benefit = (BenefitDto) getArguments().getSerializable("spin_info_extra");
        titleView = (TextView) contentView.findViewById(R.id.title);
        progressListView = (ListView) contentView.findViewById(R.id.progress_list_fragment);
        swipeContainer = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        infoIcon = contentView.findViewById(R.id.info_icon);

        noEventsView = contentView.findViewById(R.id.no_events_view);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        titleView.setText(getString(R.string.progress_title, benefit.getTitle()).toUpperCase());
        infoIcon.setOnClickListener(this);
        // Hidden until updateProgressViews finds an info popup in loaded progress.
        infoIcon.setVisibility(View.GONE);
        infoIcon.setContentDescription(getString(R.string.info));
        progressAdapter = new ProgressAdapter(getActivity(), R.layout.vitality_wheel_benefit_progress_list_item, progressItems);
        progressListView.setAdapter(progressAdapter);
        // Set by handleResponse, so after the view is recreated the cached progress is shown
        // without a new request.
        progressDto = (BenefitProgressDto) getArguments().getSerializable("benefit_progress_extra");
        if (progressDto == null) {
            progressRequest = VitalityWheelRequestFactory.getWheelProgress(getActivity(), benefit.getId());
            SecureRequestManager.getInstance().enqueue(progressRequest, this, this, getActivity());
            swipeContainer.setRefreshing(true);
        } else {
            updateProgressViews();
        }
        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A response cancelled here never reaches handleResponse, so nothing is cached; the next
        // onCreateView or swipe requests again.
        SecureRequestManager.getInstance().cancel(progressRequest);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Each refresh replaces progressRequest, so onPause cancels only the most recent request.
        progressRequest = VitalityWheelRequestFactory.getWheelProgress(getActivity(), benefit.getId());
        SecureRequestManager.getInstance().enqueue(progressRequest, this, this, getActivity());
        swipeContainer.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.vitality_wheel);
    }

    /**
     * A null or empty item list shows the no-events view. On that branch progressItems, the
     * adapter's backing list, is emptied.
     */
    public final void updateProgressViews() {
        if (progressDto != null && progressDto.getItems() != null && progressDto.getItems().size() > 0) {
            noEventsView.setVisibility(View.GONE);
            progressListView.setBackgroundResource(R.drawable.white_button_default);
            // Clear then addAll keeps the same list instance that the adapter was built with.
            progressItems.clear();
            progressItems.addAll(progressDto.getItems());
            progressAdapter.notifyDataSetChanged();
        } else {
            progressItems.clear();
            progressAdapter.notifyDataSetChanged();
            noEventsView.setVisibility(View.VISIBLE);
            progressListView.setBackgroundResource(R.drawable.transparent_drawable);
        }
        infoIcon.setVisibility(progressDto.getInfoPopup() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleResponse(BenefitProgressDto response, String rawResponse) {
        if (response != null) {
            progressDto = response;
            // Caches the response under the key that onCreateView checks before fetching.
            getArguments().putSerializable("benefit_progress_extra", response);
            updateProgressViews();
        }
        // A null response leaves the previous progress and views untouched but still stops the
        // spinner.
        swipeContainer.setRefreshing(false);
        return false;
    }
}
