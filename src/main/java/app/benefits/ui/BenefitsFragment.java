/*
 * Lists the user's benefits in an employer section and a health section. The rows come from a
 * local BenefitsTable cursor (loader id 27) and not directly from the network. loadBenefits
 * fetches benefits from the server and hands them to BenefitsSaveTask on a thread pool. A
 * ContentObserver on the table URI restarts the loader when the table changes; onLoadFinished then
 * maps the rows and showBenefits rebuilds the views. The loading flag blocks duplicate requests,
 * and the cursorEmpty and errorOccurred flags together decide whether the error view appears. The
 * observer is registered in bindViews and onResume and unregistered in onPause.
 */
package app.benefits.ui;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.cursor.mapper.CursorMapper;
import app.db.tables.BenefitsTable;
import app.network.tls.SecureRequestManager;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.benefits.BenefitsSaveTask;
import app.api.request.FlexRequests;
import app.auth.ui.TitledFragment;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.common.ProgressDialogManager;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.flex.BenefitDto;
import com.dalsanor.dto.flex.BenefitsDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.widget.flex.BenefitView;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class BenefitsFragment extends TitledFragment implements UiErrorHandler, LoaderManager.LoaderCallbacks<Cursor> {

    public TextView employerHeader;
    public TextView healthHeader;
    public ViewGroup employerContainer;
    public ViewGroup healthContainer;
    public View emptyView;
    public View errorView;
    public Button retryButton;

    /**
     * Kept so that onPause can cancel the request that is in flight.
     */
    public Request<BenefitsDto> benefitsRequest;
    /**
     * True while a request is in flight. It is cleared on a response, on an error, and in onPause,
     * so a cancelled request that never answers cannot block later loads.
     */
    public boolean loading = false;
    public boolean cursorEmpty = false;
    /**
     * The error view appears only when this flag and cursorEmpty are both true, so cached benefits
     * stay on screen after a network failure.
     */
    public boolean errorOccurred = false;

    public List<BenefitDto> benefits = new ArrayList<>();
    /**
     * new Handler() binds to the looper of the thread that builds the fragment. The activity check
     * avoids restarting the loader on a finishing or detached host.
     */
    public ContentObserver cursorObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (getActivity() != null && !getActivity().isFinishing()) {
                LoaderHelper.initOrRestartLoader(getActivity(), 27, null, BenefitsFragment.this);
            }
        }
    };

    public static BenefitsFragment newInstance() {
        Bundle args = new Bundle();
        BenefitsFragment fragment = new BenefitsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "BENEFIT_AND_SERVICES_DETAILS";
    }

    @Override
    public boolean isUiBinded() {
        return true;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        return false;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // Records the failure and re-evaluates the error view immediately, without waiting for the
        // next cursor load.
        loading = false;
        errorOccurred = true;
        updateState();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // With no profile, the id is -1, so the query below looks for rows stored under user -1.
        long userId = profile != null ? profile.getEntityNo() : -1;

        // 27 is the id of the benefits cursor loader
        switch (id) {
            // Returns only the current user's rows, sorted by name; any other loader id gets null.
            case 27:
                return new CursorLoader(requireActivity(),
                        BenefitsTable.CONTENT_URI,
                        BenefitsTable.getInstance().getColumns(),
                        "user_ud=?",
                        new String[]{String.valueOf(userId)},
                        "name");
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_benefits_and_services, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().getContentResolver().unregisterContentObserver(cursorObserver);
        SecureRequestManager.getInstance().cancel(benefitsRequest);
        // Cancelling may mean no response ever arrives, so the flag is reset here to let onResume
        // start a fresh load.
        loading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.benefit_and_services_title), false);
        // Unregistering first prevents a double registration: on first display, bindViews has
        // already registered the observer before onResume runs.
        requireActivity().getContentResolver().unregisterContentObserver(cursorObserver);
        requireActivity().getContentResolver().registerContentObserver(BenefitsTable.CONTENT_URI, true, cursorObserver);
        // On first display, bindViews has already called loadBenefits, so this second call returns
        // early while that request is still running.
        loadBenefits();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public final void updateState() {
        // The error flag is consumed when shown. For example, after a failure with an empty cursor
        // the error view appears, and the next updateState hides it unless a new error arrives.
        if (errorOccurred && cursorEmpty) {
            errorOccurred = false;
            emptyView.setVisibility(View.GONE);
            setErrorVisible(true);
        } else {
            setErrorVisible(false);
        }
    }

    public final void loadBenefits() {
        if (loading) {
            return;
        }
        loading = true;
        benefitsRequest = FlexRequests.loadFlexBenefits(getActivity());
        SecureRequestManager.getInstance().enqueue(benefitsRequest, this, new ResponseListener<BenefitsDto>() {
            @Override
            public boolean handleResponse(BenefitsDto object, String error) {
                loading = false;
                if (object != null) {
                    // A null body saves nothing, but loading is still cleared so the user can
                    // retry.
                    applyBenefits(BenefitsFragment.this, object);
                }
                return true;
            }
        }, getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Ignores cursor results that arrive after the fragment is detached.
        if (!isAdded()) {
            return;
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursorEmpty = false;
            benefits.clear();
            // Rewinding to -1 makes the loop visit every row even if the cursor was read before.
            for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                BenefitDto benefitDto = CursorMapper.getInstance().mapBenefit(cursor);
                benefits.add(benefitDto);
            }
            showBenefits(benefits);
        } else {
            cursorEmpty = true;
            emptyView.setVisibility(View.VISIBLE);
        }
        updateState();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    public final void setErrorVisible(boolean visible) {
        errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void bindViews(View view) {
        employerHeader = view.findViewById(R.id.employer_benefits_header);
        healthHeader = view.findViewById(R.id.health_benefits_header);
        employerContainer = view.findViewById(R.id.employer_benefits);
        healthContainer = view.findViewById(R.id.health_benefits);
        emptyView = view.findViewById(R.id.benefits_empty_view);
        errorView = view.findViewById(R.id.benefits_error_view);
        retryButton = view.findViewById(R.id.error_retry);
        // Retry reuses loadBenefits, so a tap while a request is in flight does nothing.
        retryButton.setOnClickListener(view1 -> loadBenefits());
        view.findViewById(R.id.empty_marketplace).setOnClickListener(view12 -> {
            // The progress dialog opened here is dismissed by FlexMarketResponseHandler when the
            // single sign-on URL response arrives.
            ProgressDialogManager.forActivity(getActivity()).showProgress();

            Request<String> request = CommonRequestFactory.getSsoWebUrl(getActivity(), getString(R.string.url_path_flex_market_place), false);
            SecureRequestManager.getInstance().enqueue(request, null, new FlexMarketResponseHandler(BenefitsFragment.this, getActivity()), getActivity());
        });

        // Starts or restarts loader 27 with this fragment as its callbacks, so onCreateLoader
        // builds the cursor query.
        LoaderHelper.initOrRestartLoader(getActivity(), 27, null, this);
        requireActivity().getContentResolver().registerContentObserver(BenefitsTable.CONTENT_URI, true, cursorObserver);
        loadBenefits();
    }

    /**
     * Only caches the response. The screen is redrawn from the cursor loader, not from this
     * object.
     */
    public static void applyBenefits(BenefitsFragment fragment, BenefitsDto benefits) {
        fragment.cacheBenefitsAsync(benefits);
    }

    public final void showBenefits(List<BenefitDto> benefits) {
        setErrorVisible(false);
        // The empty view is shown when the list is empty and hidden otherwise.
        if (benefits.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Both containers are cleared so that each cursor load rebuilds the sections from scratch.
        healthContainer.removeAllViews();
        employerContainer.removeAllViews();
        View.OnClickListener onItemClickListener = view -> {
            BenefitDto benefit = (BenefitDto) view.getTag();
            switchFragment(BenefitDetailFragment.newInstance(benefit), true);
        };

        for (BenefitDto benefit : benefits) {
            BenefitView benefitView = (BenefitView) LayoutInflater.from(requireContext())
                    .inflate(R.layout.list_item_benefit, employerContainer, false);
            benefitView.bindBenefit(benefit);
            benefitView.setOnClickListener(onItemClickListener);

            // Any type other than EMPLOYER, including null, goes to the health section, and each
            // section's header appears once it has a row.
            if (benefit.getType() == BenefitDto.Type.EMPLOYER) {
                employerHeader.setVisibility(View.VISIBLE);
                employerContainer.addView(benefitView);
            } else {
                healthHeader.setVisibility(View.VISIBLE);
                healthContainer.addView(benefitView);
            }
        }
    }

    public final void cacheBenefitsAsync(BenefitsDto benefits) {
        // THREAD_POOL_EXECUTOR lets this save run in parallel with other AsyncTasks instead of
        // queueing on the serial default executor.
        new BenefitsSaveTask() {
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, benefits.getAsArray());
    }
}
