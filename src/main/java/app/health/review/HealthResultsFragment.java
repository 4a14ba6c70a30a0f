/*
 * Shows the user's vitality age and hosts a child fragment with the detailed health results. Each
 * resume sends a fresh server request, and it also starts loader 23, which reads cached results
 * from the current user's row. Both paths end in renderResults. It fills in the age, compares it
 * with the age computed from the date of birth, and creates or updates the child overview. Server
 * responses are saved to the user table on a background thread before rendering. A content
 * observer on that table restarts the loader when its data changes. onReset opens a goals screen,
 * and onSelect requests a single sign-on URL while showing progress.
 */
package app.health.review;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.ui.callback.ScrollListener;
import app.ui.callback.ViewSelectionListener;
import app.data.dao.UserLoginStore;
import app.db.tables.UserTable;
import app.network.tls.SecureRequestManager;
import app.core.network.callback.ActivityResponseListener;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.ui.card.SleepCardPresenter;
import app.auth.ui.TitledFragment;
import app.goals.ui.GoalsFragment;
import app.common.AgeCalculator;
import app.common.CursorUtils;
import app.common.LoaderHelper;
import app.common.ProfileSession;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.healthresult.HealthResultsDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.fragments.goals.GoalsWebPageFragment;
import com.dalsanor.vitalitytoday.R;

public class HealthResultsFragment extends TitledFragment implements
		ErrorHandler, ResponseListener<HealthResultsDto>, ScrollListener, LoaderManager.LoaderCallbacks<Cursor> {

    public Gson gson = new Gson();

	/**
	 * -1 means not known yet; updateDescription writes nothing until both ages are set.
	 */
	public int vitalityAge = -1;
	public int chronologicalAge = -1;

	public TextView ageNumber;
	public TextView ageTitle;

	public View ageContainer;
	public View internalContainer;
	public TextView vitalityAgeDescription;

    public ProgressBar progressIndicator;
    public ViewSelectionListener buttonsPresenter;

    /**
     * Looked up in the child fragment manager on each resume, so an instance restored with the
     * view is updated rather than replaced.
     */
    public HealthResultsOverviewFragment overviewFragment;
    public TextView buttonsBlockText;
    public ViewStub buttonStub;

    /**
     * Both requests are kept in fields so that onPause can cancel them while they are in flight.
     */
    public Request<HealthResultsDto> healthResultsRequest;
	public Request<String> stringRequest;

    public HealthResultsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, which binds the inflated button stub to it.
        buttonsPresenter = new SleepCardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_healthreview, container, false);
        ageNumber = (TextView) rootView.findViewById(R.id.age_number);
        ageTitle = (TextView) rootView.findViewById(R.id.age_title);
        vitalityAgeDescription = (TextView) rootView.findViewById(R.id.vitality_age_description);
        ageContainer = rootView.findViewById(R.id.frame_age_container);

		ViewCompat.setImportantForAccessibility(ageTitle,
				ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
		ViewCompat.setImportantForAccessibility(ageNumber,
				ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
		ViewCompat.setImportantForAccessibility(ageContainer, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);

        buttonsBlockText = (TextView) rootView.findViewById(R.id.buttons_block_text);
        buttonStub = (ViewStub) rootView.findViewById(R.id.health_review_button_stub);
        // The stub is inflated once per view creation, and the inflated view is handed to the
        // presenter.
        buttonsPresenter.onViewClick(buttonStub.inflate());
        internalContainer =  rootView.findViewById(R.id.internal_fragment_container);
        progressIndicator = (ProgressBar) rootView.findViewById(R.id.progress_indicator);
        progressIndicator.getIndeterminateDrawable().setColorFilter(getResources().
                getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        buttonsBlockText.setText(getString(R.string.health_review_buttons_block));

        // Move the initial focus to the root view.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaves the age layout visible and the progress hidden, because cancelled Volley requests
		// deliver no callbacks that would otherwise do it.
		showAgeResult();
		dismissProgress();
        SecureRequestManager.getInstance().cancel(healthResultsRequest);
        SecureRequestManager.getInstance().cancel(stringRequest);
        getActivity().getSupportLoaderManager().destroyLoader(23);
        // Pairs with the registration in onResume, so the observer cannot restart the loader while
        // the fragment is paused.
        getActivity().getContentResolver().unregisterContentObserver(dataObserver);
	}

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.view_health_results);
        overviewFragment = (HealthResultsOverviewFragment)getChildFragmentManager().
                findFragmentById(R.id.internal_fragment_container);
        // Cached results from loader 23 can render before the network reply arrives.
        LoaderHelper.initOrRestartLoader(getActivity(), 23, null, this);
        getActivity().getContentResolver().registerContentObserver(UserTable.CONTENT_URI, true, dataObserver);
        healthResultsRequest = CommonRequestFactory.getHealthResults(getActivity());
        SecureRequestManager.getInstance().enqueue(healthResultsRequest, this, this, getActivity());
        // Loading state: the spinner shows and the age and buttons stay hidden until showAgeResult
        // runs after a response, an error or a cached load.
        progressIndicator.setVisibility(View.VISIBLE);
        buttonsPresenter.onHide();
        buttonsBlockText.setVisibility(View.GONE);
        ageContainer.setVisibility(View.GONE);
    }

    /**
     * Restarts loader 23 whenever content under UserTable.CONTENT_URI or its descendants changes,
     * as the true flag at registration requests.
     */
    public ContentObserver dataObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Activity act = getActivity();
            // A detached fragment or a finishing activity must not restart loaders.
            if (act == null || act.isFinishing()) {
                return;
            }
            LoaderHelper.initOrRestartLoader(getActivity(), 23,
                    null, HealthResultsFragment.this);
        }
    };

    public final void showAgeResult() {
        progressIndicator.setVisibility(View.GONE);
        buttonsBlockText.setVisibility(View.VISIBLE);
        ageContainer.setVisibility(View.VISIBLE);
        buttonsPresenter.onShow();
		// Focus moves to the age container, and its description combines title and number, so a
		// screen reader announces the result as one item.
		ageContainer.requestFocus();
		ageContainer.setContentDescription(
				getString(R.string.my_vitality_age_content_description, ageTitle.getText(), ageNumber.getText()));
    }

	public final void updateDescription() {
		// When either age is unknown, the previous description text stays in place.
		if(vitalityAge != -1 && chronologicalAge != -1) {
			vitalityAgeDescription.setText(buildComparisonText());
			vitalityAgeDescription.requestFocus();
		}
	}

	public final String buildComparisonText() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.va_common));
		int comparisionTextKey;
		// va_common comes first, then the comparison: a vitality age of 45 against 40 selects
		// va_higher, 40 against 40 selects va_same, and 38 against 40 selects va_lower.
		if(vitalityAge > chronologicalAge) {
			comparisionTextKey = R.string.va_higher;
		} else if (vitalityAge == chronologicalAge) {
			comparisionTextKey = R.string.va_same;
		} else {
			comparisionTextKey = R.string.va_lower;
		}
		sb.append(getString(comparisionTextKey));
		return sb.toString();
	}

    @Override
    public void onReset() {
        ProfileDto profileDto = ProfileSession.getInstance().getProfile();
        // The web goals page is used only when the profile's features give a non-empty page value;
        // otherwise the native goals screen opens.
        if (profileDto != null && profileDto.getFeatures() != null &&
                !TextUtils.isEmpty(profileDto.getFeatures().getWebGoalsPage())) {
            switchFragment(new GoalsWebPageFragment());
        } else {
            switchFragment(new GoalsFragment());
        }
	}

	@Override
	public void onSelect() {
		// The progress indicator appears after enqueueing, and both the error path and the success
		// path dismiss it.
		stringRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), "", false);
		SecureRequestManager.getInstance().enqueue(stringRequest,
				new ErrorHandler() {
					@Override
					public boolean handleError(TaggedVolleyError error) {
						dismissProgressOnError(HealthResultsFragment.this);
						return false;
					}
				}, new ActivityResponseListener(getActivity()) {
			@Override
			public boolean handleResponse(String data, String error) {
				dismissProgressOnSuccess(HealthResultsFragment.this);
				// After the progress is dismissed, handling of the returned URL passes to
				// ActivityResponseListener.
				return super.handleResponse(data, error);
			}
		}, getActivity());
		showProgress();
	}

	@Override
	public boolean handleError(TaggedVolleyError error) {
		// A failed request still ends the loading state, so cached or earlier results stay
		// visible.
		showAgeResult();
		return false;
	}

	@Override
	public boolean handleResponse(final HealthResultsDto data, String error) {
        // The save runs off the main thread; rendering waits for onPostExecute, so it happens on
        // the main thread after the save has finished.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                ProfileDto profile = ProfileSession.getInstance().getProfile();
                if (profile != null) {
                    UserLoginStore.getInstance().saveHealthResults(Application.getAppContext(),
                            profile.getEntityNo(), data);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                displayResults(HealthResultsFragment.this, data);
            }
        };
        // THREAD_POOL_EXECUTOR keeps this save from queuing behind other AsyncTasks on the default
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return false;
	}

	public static void displayResults(HealthResultsFragment fragment, HealthResultsDto results) {
        fragment.renderResults(results);
    }

	public static void dismissProgressOnSuccess(HealthResultsFragment fragment) {
		fragment.dismissProgress();
	}

	public static void dismissProgressOnError(HealthResultsFragment fragment) {
		fragment.dismissProgress();
	}

	public final void renderResults(HealthResultsDto results) {
        // A null DTO, for example from missing cached JSON, or a detached fragment makes this a
        // no-op.
        if (results == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
		vitalityAge = results.getVitalityAge();
		ageNumber.setText(String.valueOf(vitalityAge));
		ageNumber.setVisibility(View.VISIBLE);

		ProfileDto profile = ProfileSession.getInstance().getProfile();
		// Without a profile the age stays -1, so updateDescription leaves the text as it was.
		chronologicalAge = profile != null ? AgeCalculator.calculateAge(profile.getDateOfBirth()) : -1;

		updateDescription();
		vitalityAgeDescription.setVisibility(View.VISIBLE);
        showAgeResult();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first render creates the child with results in its arguments, and later renders push
        // results into the existing child; commitAllowingStateLoss avoids an exception when a
        // render arrives after the state has been saved.
        if (overviewFragment == null) {
            overviewFragment = HealthResultsOverviewFragment.newInstance(results);
            ft.replace(R.id.internal_fragment_container, overviewFragment,
                    HealthResultsOverviewFragment.class.getCanonicalName());
            ft.commitAllowingStateLoss();
        } else {
            overviewFragment.setResults(results);
        }
        internalContainer.setVisibility(View.VISIBLE);
	}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // No loader is created without a profile or for any id other than 23.
        if (profile != null && id == 23) {
            return new CursorLoader(getActivity(), UserTable.CONTENT_URI, null,
                    BaseColumns._ID + "=?",
                    new String[] {String.valueOf(profile.getEntityNo())},
                    null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor fails moveToFirst, so nothing renders.
        if (isAdded() && loader.getId()==23 && data != null && data.moveToFirst()) {
            String healthResultsJson = CursorUtils.getString(data, "health_results");
            // Gson returns null for a null JSON string, and renderResults then returns early.
            HealthResultsDto results = gson.fromJson(healthResultsJson, HealthResultsDto.class);
            renderResults(results);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    @Override
    public String getAnalyticsName() {
        return "HEALTH_RESULTS";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_health_results;
    }
}
