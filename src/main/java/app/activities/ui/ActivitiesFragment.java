/*
 * Shows the user's activity cards in a list and keeps them in step with a local cards table.
 * onResume starts a cursor loader over that table filtered by the logged-in user. It also
 * registers a content observer on the table and sends a network request for cards. Any change
 * under the table's URI makes the observer restart the loader, and onLoadFinished maps the rows
 * into the adapter. onPause removes the observer, so changes made while paused are picked up by
 * the next onResume. Pull to refresh sends the request again and clears the spinner on success or
 * error.
 */
package app.activities.ui;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.FragmentNavigator;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.CardsTable;
import app.network.tls.SecureRequestManager;
import app.jalvavan.CardsResponseHandler;
import app.api.request.ActivitiesRequests;
import app.auth.ui.TitledFragment;
import app.activities.adapter.ActivitiesAdapter;

import com.android.volley.Request;
import com.dalsanor.dto.acitivities.CardsDto;
import com.dalsanor.dto.acitivities.JalvaVanCard;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

public class ActivitiesFragment extends TitledFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefreshLayout;

    public Request<CardsDto> cardsRequest;
    public ActivitiesAdapter adapter = new ActivitiesAdapter();
    /**
     * The Handler binds to the looper of the thread that creates the fragment, and onChange is
     * delivered there. It returns early when there is no activity or the activity is finishing,
     * because the loader call needs one.
     */
    public ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Uses the same id 26 as onResume, so onCreateLoader builds the same cards query.
            LoaderHelper.initOrRestartLoader(getActivity(), 26, null, ActivitiesFragment.this);
        }
    };

    /**
     * Creates fragment
     *
     * @return activities fragment instance
     */
    public static ActivitiesFragment newInstance() {
        Bundle args = new Bundle();
        ActivitiesFragment fragment = new ActivitiesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_earn_points;
    }

    @Override
    public String getAnalyticsName() {
        return "SCREEN_ACTIVITIES";
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id) {
            case 26:
                ProfileDto profileDto = ProfileSession.getInstance().getProfile();
                // Without a profile the selection compares user_id against the string "-1".
                long loginId = profileDto != null ? profileDto.getEntityNo() : -1;

                // Selects every table column for the matching user, ordered by _id ascending.
                return new CursorLoader(requireActivity(),
                        CardsTable.CONTENT_URI,
                        CardsTable.getInstance().getColumns(),
                        "user_id=?",
                        new String[]{String.valueOf(loginId)},
                        "_id");
            default:
                break;
        }
        // Any id other than 26 gets no loader.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activities, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the observer is only registered between
        // resume and pause.
        requireActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner at once; both handlers created in loadCards turn it off.
        swipeRefreshLayout.setRefreshing(true);
        loadCards();
    }

    @Override
    public void onResume() {
        super.onResume();

        setActionBarTitle(R.string.earn_points);

        // The query starts before the observer is registered and the request is sent, so stored
        // cards can appear while the network call runs.
        LoaderHelper.initOrRestartLoader(getActivity(), 26, null, this);
        requireActivity().getContentResolver().registerContentObserver(CardsTable.CONTENT_URI, true, contentObserver);
        loadCards();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter.setOnCardClickListener(new ActivitiesAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(View view, JalvaVanCard card) {
                FragmentNavigator.showFragment(requireActivity(), ActivityDetailsFragment.newInstance(card));
            }
        });

        // Initialize recycler
        recyclerView = view.findViewById(R.id.activitiesList);
        recyclerView.setHasFixedSize(true);

        // The adapter is a field created with the fragment, so after the view is recreated the
        // same instance and its cards are attached again.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public final void loadCards() {
        // Each call overwrites the stored request; earlier ones are not cancelled here.
        cardsRequest = ActivitiesRequests.loadActivityCards(requireActivity());

        CardsResponseHandler cardsResponseHandler = new CardsResponseHandler() {
            @Override
            public boolean handleResponse(CardsDto response, String rawResponse) {
                // Both overrides stop the spinner before handing off to the base handler, whatever
                // the outcome.
                swipeRefreshLayout.setRefreshing(false);
                return super.handleResponse(response, rawResponse);
            }

            @Override
            public boolean handleError(TaggedVolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                return super.handleError(error);
            }
        };

        // The same handler object serves as both the error and the response listener.
        SecureRequestManager.getInstance().enqueue(cardsRequest, cardsResponseHandler, cardsResponseHandler, getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 26:
                // Ignores results that arrive after the fragment is detached.
                if (!isAdded()) {
                    return;
                }

                // A null or empty cursor leaves the cards already in the adapter unchanged.
                if (data != null && data.getCount() > 0) {
                    adapter.setCards(CursorMapper.getInstance().mapCards(data));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is released here: the adapter holds mapped cards, not the cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
