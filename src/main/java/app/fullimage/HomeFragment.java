/*
 * Drives the home screen: one RecyclerView whose NewsFeedAdapter shows fixed rows, reward widgets,
 * a dashboard, a sticky alert and a paged news feed. Server data arrives through
 * SecureRequestManager requests for the dashboard, widgets, wheel status, alerts and feed pages.
 * Feed pages go to NewsFeedRefreshTask, while the feed rows come from a CursorLoader on
 * NewsFeedTable that a ContentObserver restarts. A shared loadingCount, changed only through
 * setLoading, drives the progress indicator and blocks overlapping page loads. onViewCreated seeds
 * the screen from cached preferences and arguments, onResume starts the requests through onDone,
 * and onPause cancels them and resets the counter.
 */
package app.fullimage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.melvozo.MelvoZoCongratulationFragment;
import app.melvozo.WeeklyPointsTargetFragment;
import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ModelResponseHandler;
import app.api.callback.ResponseHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.api.request.MelvoZoRequests;
import app.api.request.CoachingRequests;
import app.api.request.NewsFeedRequests;
import app.auth.ui.TitledFragment;
import app.benefits.ui.BenefitsFragment;
import app.callback.reward.GoalSyncTask;
import c.k.w.callbacks.CompletionCallback;
import c.k.w.callbacks.DashboardCallback;
import c.k.w.callbacks.EligibilityCallback;
import c.k.w.callbacks.WheelStatusCallback;
import app.common.ClassRegistry;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.common.ProgressDialogManager;
import app.common.RatingPromptManager;
import app.common.time.ServerClock;
import app.db.tables.NewsFeedTable;
import app.db.tables.NotificationTable;
import app.fullimage.paging.EndlessScrollListener;
import app.fullimage.paging.NewsFeedAdapter;
import app.obvovel.Widget;
import app.network.tls.SecureRequestManager;
import app.newsfeed.NewsFeedBatchTask;
import app.newsfeed.NewsFeedRefreshTask;
import app.newsfeed.NewsFeedSaveTask;
import app.newsfeed.view.NewsFeedItemView;
import app.notifications.NotificationSelection;
import app.notifications.ui.NotificationsListFragment;
import app.preferences.ApplicationPreferences;
import app.preferences.RewardsPreferences;
import app.session.WorkoutSessionManager;
import app.vitality.hfit.HealthFitnessFragment;
import app.vitality.wheel.progress.WheelDashboardFragment;
import employer.incentive.ui.EmployerIncentiveFragment;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.common.CoachingStatusDto;
import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.common.NotificationStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.eip.EmployerIncentiveDto;
import com.dalsanor.dto.flex.MarketplaceOfferDto;
import com.dalsanor.dto.obvovel.ObvoVelDto;
import com.dalsanor.dto.obvovel.VitalityGoUpsellDto;
import com.dalsanor.dto.obvovel.WeeklyTargetDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.dto.obvovel.WidgetDto.WidgetStatus;
import com.dalsanor.dto.newsfeed.AnswerDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto.ContentType;
import com.dalsanor.dto.newsfeed.NewsFeedDto.SurveyState;
import com.dalsanor.dto.newsfeed.NewsFeedsDto;
import com.dalsanor.dto.newsfeed.SurveyResultDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.healthymind.entity.HealthyMindActivityType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.ui.fragments.melvozo.MelvoZoGoalDetailsFragment;
import com.dalsanor.ui.fragments.home.adapter.views.OffersView;
import com.dalsanor.ui.fragments.home.adapter.views.StaticView;
import com.dalsanor.ui.fragments.home.adapter.views.StickyFeedView;
import com.dalsanor.ui.fragments.home.adapter.views.SurveyView;
import com.dalsanor.ui.widget.BannerView;
import com.dalsanor.ui.widget.IndicatorImageView;
import com.dalsanor.ui.widget.WrapContentLinearLayoutManager;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The fragment is the UiErrorHandler for its own feed-page and like requests, so those failures
 * reach interceptError below. The other interfaces take callbacks from the adapter, widgets,
 * banner, loaders and sticky row.
 */
public class HomeFragment extends TitledFragment implements
		CompletionCallback, View.OnClickListener, UiErrorHandler,
		NewsFeedItemView.LikeButtonListener, StaticView.ImageClickDelegate,
		SurveyView.AnswerClickListener, Widget.WidgetListener,
		LoaderManager.LoaderCallbacks<Cursor>, BannerView.OnCloseListener,
		StickyFeedView.OnStickyFeedDeletingListener {

	public static final String TAG = HomeFragment.class.getCanonicalName();

	// ui elements
	private RecyclerView newsFeedList;
	private SwipeRefreshLayout swipeRefresh;
	private LinearLayoutManager layoutManager;
	private IndicatorImageView notificationIcon;

	/**
	 * Unread notification rows counted by loader 10. It is kept so the bell built later in
	 * onCreateOptionsMenu starts with the right number.
	 */
	private int notificationCount = 0;
	/**
	 * Mirrors loadingCount > 0. While it is true, loadNewsFeedPage, pull-to-refresh and endless
	 * scrolling start no new page request.
	 */
	private boolean loading = false;
	// default request
	private Request<DashboardDto> dashboardRequest;
	/**
	 * Each request is held so a reload can cancel the previous one and onPause can cancel all of
	 * them. coachingRequest is shared by the coaching and marketplace SSO flows.
	 */
	private Request<ObvoVelDto> obvoVelRequest;
	private Request<String> coachingRequest;
	private Request<VitalityWheelStatusDto> vitalityWheelRequest;
	private Request<NewsFeedsDto> newsFeedsRequest;
	private Request<NewsFeedsDto> feedsRequest;

	/**
	 * The pinned alert for the STICKY row. It is loaded from preferences per user and replaced by
	 * the first alert of a server reply.
	 */
	private NewsFeedDto stickyFeed;
	private NewsFeedAdapter feedAdapter;
	private DefaultItemAnimator itemAnimator;

	// data
	private boolean plainText;
	/**
	 * Feed position from the last page reply, or -1 when none is known. onDestroyView writes it
	 * into the arguments only when it is not -1.
	 */
	private int newsFeedPosition;
	/**
	 * The last widget payload. It is not null after onViewCreated, because an empty ObvoVelDto is
	 * created when nothing is cached.
	 */
	private ObvoVelDto obvoVel;
	/**
	 * True when the last news-feed cursor had no rows. Together with errorOccurred it decides
	 * whether the ERROR row shows.
	 */
	private boolean feedEmpty;

	private boolean errorOccurred;
	/**
	 * Number of loads in flight. It is clamped at 0, so extra setLoading(false) calls, as in
	 * onPause, cannot drive it negative.
	 */
	private int loadingCount;
	/**
	 * Weekly goal taken from the latest widget payload or from a tapped weekly-target widget.
	 * showSpinDialog and the goal screens read it.
	 */
	private ActiveGoalDto activeGoal;
	// current status
	private VitalityWheelStatusDto vitalityWheelStatus;
	private DashboardDto dashboard;

	/**
	 * Columns read by loader 10. onLoadFinished uses only the row count.
	 */
	private final String[] notificationProjection = new String[]{
			"_id",
			"date",
			"status",
			"short_message",
			"title"
	};
	
	/**
	 * Reloads the news-feed cursor whenever anything under NewsFeedTable.contentUri changes. The
	 * activity check skips the restart while the activity is finishing.
	 */
	private ContentObserver feedObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (getActivity() != null && !getActivity().isFinishing()) {
				LoaderHelper.initOrRestartLoader(getActivity(),
						12, null, HomeFragment.this);
			}
		}
	};
	/**
	 * On any change notification it restarts loader 10, which recounts unread notifications.
	 */
	private ContentObserver notificationObserver = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LoaderHelper.initOrRestartLoader(getActivity(),
					10, null,
					HomeFragment.this);
		}
	};
	/**
	 * Passed to swapCursorInternal. recordFeedView clears it so the reload after a like does not
	 * animate, and onLoadFinished sets it back to true.
	 */
	private boolean animateFeed = true;
	private BannerView bannerView;

	/**
	 * The empty Bundle gives getArguments() a value from construction. onViewCreated,
	 * onDestroyView and the wheel reply use that bundle to keep state across view recreation.
	 */
	public HomeFragment() {
		setArguments(new Bundle());
	}

	/**
	 * Cancels any pending dashboard request so only the newest reply is applied. The load then
	 * stays counted in setLoading until a reply or an error arrives.
	 */
	private void loadDashboard() {
		setLoading(true);
		SecureRequestManager.getInstance().cancel(dashboardRequest);
		dashboardRequest = CommonRequestFactory
				.getDashboard(getActivity());

		SecureRequestManager.getInstance().enqueue(dashboardRequest,
				new UiErrorHandler() {
					@Override
					public boolean isUiBinded() {
						return true;
					}

					@Override
					public boolean interceptError(TaggedVolleyError error) {
						setLoading(false);
						return true;
					}

					@Override
					public boolean handleError(TaggedVolleyError error) {
						return false;
					}
				}, new ResponseListener<DashboardDto>() {
					@Override
					public boolean handleResponse(DashboardDto response,
												  String status) {
						setLoading(false);
						
						// Removes the marker that onWidgetChanged registers before it opens
						// WeeklyPointsTargetFragment.
						ClassRegistry.getInstance().unregister(HomeFragment.class);
						dashboard = response;
						ProfileDto profile = ProfileSession.getInstance()
								.getProfile();
						// The dashboard is cached per profile entity number. onViewCreated reads
						// it back to fill the screen before the next request answers.
						if (profile != null) {
							ApplicationPreferences.setDashboardInfo(dashboard,
									profile.getEntityNo());
						}
						// Marked fresh here; addDefaultFeedItems marks the cached copy stale.
						dashboard.setUpToDate(true);
						applyDashboard(dashboard);
						if(response != null && response.getBanner() != null) {
							bannerView.bind(response.getBanner());
						}
						return true;
					}
				}, getActivity());
	}

	/**
	 * While widgets load, the adapter shows its widget loading state and the activity gets
	 * onEmpty(true). Both are undone on success or on error.
	 */
	private void loadObvoVel() {
		SecureRequestManager.getInstance().cancel(obvoVelRequest);
		obvoVelRequest = MelvoZoRequests.loadObvoVel(getActivity());

		feedAdapter.setWidgetsLoading(true);
		if (getActivity() instanceof DashboardCallback) {
			((DashboardCallback) getActivity()).onEmpty(true);
		}
		setLoading(true);
		SecureRequestManager.getInstance().enqueue(obvoVelRequest,
				new UiErrorHandler() {

					@Override
					public boolean isUiBinded() {
						return true;
					}

					@Override
					public boolean interceptError(TaggedVolleyError error) {
						feedAdapter.setWidgetsLoading(false);
						if (getActivity() instanceof DashboardCallback) {
							((DashboardCallback) getActivity()).onEmpty(false);
						}
						setLoading(false);
						// On failure the cached payload is applied again with upToDate false, so
						// the widgets leave the loading state and keep showing the old data.
						applyObvoVel(obvoVel, false);
						return true;
					}

					@Override
					public boolean handleError(TaggedVolleyError error) {
						return true;
					}
				}, new ModelResponseHandler<ObvoVelDto>() {
					@Override
					public boolean handleResponse(final ObvoVelDto response, String status) {

						if (response.getWeeklyTarget() != null && response.getWeeklyTarget().getBody() != null && response.getWeeklyTarget().getBody().getGoal() != null) {
							ActiveGoalDto goalDto = response.getWeeklyTarget().getBody().getGoal();
							// Goal sync runs on the thread pool, apart from the UI update below.
							new GoalSyncTask(false, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, goalDto);
						}
						// The empty doInBackground only defers the work to onPostExecute, which
						// runs on the main thread. Eligibility, loading state and widgets are
						// applied there.
						AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);
								if (response.getWeeklyTarget() != null && response.getWeeklyTarget().getBody() != null) {

									// Stays null when the payload has no goal, so the callback
									// receives null rather than false.
									Boolean hasHistory = null;

									if (response.getWeeklyTarget().getBody().getGoal() != null) {
										hasHistory = response.getWeeklyTarget().getBody().getGoal().hasHistory();
									}

									if (response.getWeeklyTarget().getBody().getEligibility() != null && getActivity() != null) {
										((EligibilityCallback) getActivity()).onEligibilityUpdated(response.getWeeklyTarget().getBody().getEligibility(), hasHistory);
									}
								}
								feedAdapter.setWidgetsLoading(false);
								setLoading(false);
								applyLoadedWidgets(response);
							}

						};
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						return false;
					}

					@Override
					public void onSuccess(ObvoVelDto response) {}

					// Final success step: clears the widget loading state, tells the activity the
					// widgets are no longer empty, and applies the payload as up to date.
					public void applyLoadedWidgets(ObvoVelDto response) {
						feedAdapter.setWidgetsLoading(false);
						if (getActivity() instanceof DashboardCallback) {
							((DashboardCallback) getActivity()).onEmpty(false);
						}
						applyObvoVel(response, true);
					}

				}, getActivity());
	}

	/**
	 * Loads the marketplace card when none exists. Otherwise it reuses the existing card and only
	 * pushes its offers to the adapter.
	 */
	private void ensureMarketplace() {
		if (getMarketplaceCard() == null) {
			loadMarketplace();
		} else {
			refreshMarketplaceOffers();
		}
	}

	/**
	 * Fetches news-feed alerts. Through showNewsFeedsResult, the first returned alert becomes the
	 * sticky item.
	 */
	private void loadNewsFeed() {
		setLoading(true);
		SecureRequestManager.getInstance().cancel(newsFeedsRequest);
		newsFeedsRequest = NewsFeedRequests.getNewsFeedAlerts(getActivity());

		SecureRequestManager.getInstance().enqueue(newsFeedsRequest,
				new UiErrorHandler() {

					@Override
					public boolean isUiBinded() {
						return true;
					}

					@Override
					public boolean interceptError(TaggedVolleyError error) {
						setLoading(false);
						return true;
					}

					@Override
					public boolean handleError(TaggedVolleyError error) {
						return true;
					}
				}, new ResponseHandler<NewsFeedsDto>() {
					@Override
					public boolean handleResponse(NewsFeedsDto response,
												  String status) {
						setLoading(false);
						showNewsFeedsResult(response);
						return false;
					}
				}, getActivity());
	}

	/**
	 * Runs only when the profile has the MelvoZo or wheel feature. Without a profile nothing is
	 * requested and loadingCount is left unchanged.
	 */
	private void loadVitalityWheel() {
		ProfileDto profile = ProfileSession.getInstance().getProfile();
		if (profile != null
				&& (profile.getFeatures().isMelvoZo() || profile
				.getFeatures().isVitalityWheels())) {
			setLoading(true);
			vitalityWheelRequest = VitalityWheelRequestFactory
					.getWheelStatus(getActivity(), true);

			SecureRequestManager.getInstance().enqueue(vitalityWheelRequest,
					new UiErrorHandler() {

						@Override
						public boolean isUiBinded() {
							return false;
						}

						@Override
						public boolean interceptError(TaggedVolleyError error) {
							setLoading(false);
							return true;
						}

						@Override
						public boolean handleError(TaggedVolleyError error) {
							return false;
						}
					}, new ResponseListener<VitalityWheelStatusDto>() {
						@Override
						public boolean handleResponse(
								VitalityWheelStatusDto response, String status) {
							setLoading(false);
							if (feedAdapter != null) {
								applyVitalityWheel(response);
								// Stored in the arguments so onViewCreated can restore the status
								// after the view is recreated.
								getArguments().putSerializable(
										"extra_vitality_status",
										response);
								
								// With an expiring spin, the status is kept and the congratulation
								// dialog is attempted. Otherwise only the server timestamp is
								// saved in lastStatusRequestTime.
								if(response.getExpiringSpin() != null) {
									vitalityWheelStatus = response;
									showSpinDialog(activeGoal, vitalityWheelStatus);
								}else {
									ApplicationPreferences.lastStatusRequestTime.set(response.getTimestampSec());
								}
							}

							// The activity callback runs even when feedAdapter is null.
							FragmentActivity activity = getActivity();
							if (activity != null
									&& activity instanceof WheelStatusCallback) {
								((WheelStatusCallback) activity)
										.onStatusLoaded(response);
							}
							return false;
						}
					}, getActivity());
		}
	}

	/**
	 * Removes the first ERROR row from the adapter. refreshErrorState calls it whenever the error
	 * row should not show.
	 */
	private void showErrorState() {
		feedAdapter.removeFirstOfType(ContentType.ERROR);
	}

	/**
	 * Error path for requests enqueued with this fragment as handler, which are feed pages and
	 * likes. It records the error, updates the ERROR row, releases one loading count and hands the
	 * wrapped error to the adapter.
	 */
	@Override
	public boolean interceptError(TaggedVolleyError error) {
		errorOccurred = true;
		refreshErrorState();
		setLoading(false);
		feedAdapter.setError(error.getWrappedError());
		return true;
	}

	@Override
	public boolean handleError(TaggedVolleyError error) {
		return false;
	}

	@Override
	public boolean isUiBinded() {
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The activity title is set to the home title wrapped in the screen content-description
		// template.
		getActivity().setTitle(getString(R.string.screen_template_content_description, getString(R.string.home)));
	}

	@Override
	public boolean isSupportExtendedHeader() {
		return true;
	}

	@Override
	public String getAnalyticsName() {
		return "HOME";
	}

	@Override
	public int getNavigationItemId() {
		return R.id.item_home;
	}

	@Override
	public void onClick(View v) {
		// Bell tap: clears the unread flag before opening the notification list, then closes the
		// drawer if the activity layout has one.
		if (v.getId() == R.id.notification_indicator) {

			NotificationSelection.getInstance().setUnreadFlag(false);
			switchFragment(new NotificationsListFragment());
			DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
			if (drawer != null)
				drawer.closeDrawers();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loader 10 counts unread notifications and loader 12 reads the news feed, both filtered
		// by the profile entity number. With no profile, -1 is used in the selection.
		ProfileDto profile = ProfileSession.getInstance().getProfile();
		long userId = profile != null ? profile.getEntityNo() : -1;
		switch (id) {
			// unread notifications of the current user
			case 10:

				return new CursorLoader(getActivity(),
						NotificationTable.contentUri,
						notificationProjection,
						"status=? and username_id=?",
						new String[]{NotificationStatus.UNREAD.toString(), String.valueOf(userId)},
						"date DESC");
			// news feed of the current user
			case 12:
				return new CursorLoader(
						getActivity(),
						NewsFeedTable.contentUri,
						NewsFeedTable.getInstance().getColumns(),
						"user_id=?",
						new String[]{String.valueOf(userId)},
						"time_stamp DESC");
			// Other ids get no loader.
			default:
				break;
		}
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.menu_home, menu);
		// The bell is a custom action view so it can show a counter. Both the counter and the
		// spoken description come from notificationCount; for example, 3 unread gives a counter of
		// 3 and a description built with 3.
		notificationIcon = (IndicatorImageView) LayoutInflater.from(Application.getAppContext())
				.inflate(R.layout.item_notification_icon, null);
		notificationIcon.setIconImageResource(2131231047);
		notificationIcon.setLayoutParams(new ViewGroup.LayoutParams((int)
				Application.getAppContext().getResources().getDimension(R.dimen.abc_action_bar_default_height_material),
				(int) Application.getAppContext().getResources().getDimension(R.dimen.abc_action_bar_default_height_material)));
		notificationIcon.setCounter(notificationCount);
		notificationIcon.setOnClickListener(this);
		if (notificationCount > 0) {
			notificationIcon.setContentDescription(getString(
					R.string.notifications_counter_content_description,
					notificationCount));
		} else {
			notificationIcon.setContentDescription(
					getString(R.string.title_notifications));
		}

		MenuItem item = menu.findItem(R.id.action_show_notifications);
		item.setActionView(notificationIcon);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Saved into the arguments so the next onViewCreated restores plain-text mode and the feed
		// position.
		getArguments().putBoolean("extra_plain_text", plainText);
		if (newsFeedPosition != -1) {
			getArguments().putInt("news_feed_position",
					newsFeedPosition);
		}
		// Loader 12 and the feed observer belong to the view and are set up in onViewCreated.
		// Loader 10 and notificationObserver are torn down in onPause instead.
		getActivity().getSupportLoaderManager().destroyLoader(
				12);
		getActivity().getContentResolver().unregisterContentObserver(
				feedObserver);
	}

	@Override
	public void onMarketplaceCardReady() {
		super.onMarketplaceCardReady();
		// Once the base class has the card, its offers are pushed into the feed.
		refreshMarketplaceOffers();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissProgress();
		// The counter is reset before setLoading(false), so the clamp keeps it at 0 and the
		// progress indicator hides even when requests were outstanding.
		loadingCount = 0;
		setLoading(false);
		WorkoutSessionManager.getInstance().releaseSession();
		getActivity().getSupportLoaderManager().destroyLoader(
				10);

		getActivity().getContentResolver().unregisterContentObserver(
				notificationObserver);
		// All six tracked requests are cancelled, and loading is also cleared directly.
		SecureRequestManager.getInstance().cancel(dashboardRequest);
		SecureRequestManager.getInstance().cancel(obvoVelRequest);
		SecureRequestManager.getInstance().cancel(newsFeedsRequest);
		SecureRequestManager.getInstance().cancel(feedsRequest);
		SecureRequestManager.getInstance().cancel(coachingRequest);
		SecureRequestManager.getInstance().cancel(vitalityWheelRequest);
		loading = false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// Restarts the notification count and applies the wheel status known so far. onDone then
		// starts the default requests.
		super.onResume();
		setActionBarLogo();
		LoaderHelper.initOrRestartLoader(getActivity(),
				10, null, this);
		WorkoutSessionManager.getInstance().onActivityResumed(getActivity());

		applyVitalityWheel(vitalityWheelStatus);
		onDone();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initialize data
		ProfileDto profile = ProfileSession.getInstance().getProfile();
		// -1 means no saved position.
		newsFeedPosition = getArguments().getInt(
				"news_feed_position", -1);
		if (profile != null) {
			dashboard = ApplicationPreferences.getDashboardInfo(
					profile.getEntityNo());
		}
		if (profile != null) {
			stickyFeed = ApplicationPreferences.getStickyFeed(
					profile.getEntityNo());
		}

		vitalityWheelStatus = (VitalityWheelStatusDto) getArguments()
				.getSerializable("extra_vitality_status");

		// The cached widget payload lets buildWidgetList below show widgets before loadObvoVel
		// answers.
		obvoVel = RewardsPreferences.getObvoVel();
		if (obvoVel == null) {
			obvoVel = new ObvoVelDto();
		}
		if (getArguments().containsKey("extra_plain_text")) {
			plainText = getArguments()
					.getBoolean("extra_plain_text", false);
		}

		// initialize components
		swipeRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.home_news_feed_refresh);
		swipeRefresh.setColorSchemeColors(getResources().getColor(
				R.color.primary_color));

		newsFeedList = (RecyclerView) view.findViewById(R.id.home_news_feed);
		feedAdapter = new NewsFeedAdapter(getActivity(), null);
		// Act-now actions: 5 checks coaching status, 6 replaces this screen with BenefitsFragment,
		// and 7 or any other value does nothing.
		feedAdapter.setActNowListener(item -> {
			switch (item) {
				case 5:
					checkCoachingStatus();
					break;
				case 6:
					resetFragment(BenefitsFragment.newInstance());
					break;
				case 7:
				default:
					break;
			}
		});
		feedAdapter.setOfferClickListener(new OffersView.OnOfferClickListener() {
			@Override
			public void onOfferClick(MarketplaceOfferDto offer) {
				// Offer taps follow three cases. With no verified email the settings dialog opens;
				// when the verified-email alert was already displayed, progress shows and the
				// marketplace SSO request is sent; otherwise the card's message dialog is shown.
				if (getMarketplaceCard() != null && getMarketplaceCard().getCardBody() != null && TextUtils.isEmpty(getMarketplaceCard().getCardBody().getVerifiedEmail())) {
					showSettingsDialog();
				} else if (getMarketplaceCard() != null && getMarketplaceCard().getCardBody() != null && getMarketplaceCard().getCardBody().isVerifiedEmailAlertDisplayed()) {
					showProgress();
					sendMarketplaceSsoRequest(getString(R.string.url_path_flex_marketplace_sso));
				} else {
					showMessageDialog(getMarketplaceCard());
				}
			}

			@Override
			public void onContainerClick() {
			}
		});
		layoutManager = new WrapContentLinearLayoutManager(getActivity());
		newsFeedList.setLayoutManager(layoutManager);
		itemAnimator = new DefaultItemAnimator();
		// With change animations off, rows updated through notify calls are redrawn without a
		// cross-fade.
		itemAnimator.setSupportsChangeAnimations(false);
		newsFeedList.setItemAnimator(itemAnimator);
		bannerView = (BannerView) view.findViewById(R.id.banner_view);
		bannerView.setOnBannerCloseListener(this);
		swipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The pull spinner is always hidden after 200 ms, and ongoing work is
						// shown through setLoading instead. A refresh is skipped entirely while
						// any load is counted.
						swipeRefresh.postDelayed(new Runnable() {
							@Override
							public void run() {
								swipeRefresh.setRefreshing(false);
							}
						}, 200);
						if (!loading) {
							loadNewsFeedPage(0);
							onDone();
						}
					}
				});

		// prepare actions
		feedAdapter.setLikeButtonListener(this);
		feedAdapter.setImageClickListener(this);
		feedAdapter.setAnswerClickListener(this);
		feedAdapter.setSwipeRefresh(swipeRefresh);

		// Widgets built from cached data, with upToDate false, are shown and reported to the
		// activity at once.
		ArrayList<WidgetDto> widgets = buildWidgetList(obvoVel, false);
		feedAdapter.setWidgets(widgets);
		if (getActivity() instanceof DashboardCallback) {
			((DashboardCallback) getActivity()).onWidgetsLoaded(widgets);
		}
		// Restores the widget pager page, 0 by default.
		feedAdapter.onItemSwiped(getArguments().getInt("extra_widgets_pager_position", 0));
		feedAdapter.setStickyDeletingListener(this);
		feedAdapter.setPlainTextEnabled(plainText);
		addDefaultFeedItems();
		newsFeedList.setAdapter(feedAdapter);
		newsFeedList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// The next page offset is the adapter's item count minus getCount(); for example,
				// 25 items and a getCount() of 5 request offset 20. Nothing loads while loading,
				// or when the two counts are equal.
				if (!loading && feedAdapter.getItemCount() != feedAdapter.getCount())
					loadNewsFeedPage(feedAdapter.getItemCount() - feedAdapter.getCount());
			}
		});
		// The cursor loader and the observer supply rows from the database. loadNewsFeedPage(0)
		// then fetches the first page from the server.
		LoaderHelper.initOrRestartLoader(getActivity(),
				12, null, this);
		getActivity().getContentResolver().registerContentObserver(
				NewsFeedTable.contentUri, true, feedObserver);

		loadNewsFeedPage(0);

		ensureMarketplace();
	}

	/**
	 * Seeds the fixed rows. BANNERS is inserted at index 0, then OFFERS, ACT_NOW and
	 * NEWS_FEED_HEADER are appended, plus a STICKY row only when a sticky alert was cached. These
	 * DTOs carry only a content type.
	 */
	private void addDefaultFeedItems() {
		if (dashboard != null) {
			// The cached dashboard is flagged stale until loadDashboard replaces it.
			dashboard.setUpToDate(false);
			feedAdapter.setDashboard(dashboard);
			if (getActivity() instanceof DashboardCallback) {
				((DashboardCallback) getActivity()).onDashboardLoaded(dashboard);
			}
		}
		feedAdapter.setStickyFeed(stickyFeed);

		NewsFeedDto headerPager = new NewsFeedDto();
		headerPager.setContentType(ContentType.BANNERS);
		feedAdapter.addItemAt(headerPager, 0);
		NewsFeedDto offerFeed = new NewsFeedDto();
		offerFeed.setContentType(ContentType.OFFERS);
		feedAdapter.addItem(offerFeed);
		NewsFeedDto actNowFeed = new NewsFeedDto();
		actNowFeed.setContentType(ContentType.ACT_NOW);
		feedAdapter.addItem(actNowFeed);

		NewsFeedDto newsFeedHeader = new NewsFeedDto();
		newsFeedHeader.setContentType(ContentType.NEWS_FEED_HEADER);
		feedAdapter.addItem(newsFeedHeader);

		if (stickyFeed != null) {
			// This local hides the field of the same name. The field's value reaches the adapter
			// through setStickyFeed above.
			NewsFeedDto stickyFeed = new NewsFeedDto();
			stickyFeed.setContentType(ContentType.STICKY);
			feedAdapter.addItem(stickyFeed);
		}
	}

	/**
	 * Replaces the adapter's offers with the card's offers. If the adapter had none before, the
	 * list scrolls smoothly to the top. A null offer list leaves the adapter untouched.
	 */
	private void refreshMarketplaceOffers() {
		if (feedAdapter == null || getMarketplaceCard().getCardBody() == null)
			return;
		List<MarketplaceOfferDto> previousOffers = feedAdapter.getOffers() != null ?
				feedAdapter.getOffers() : Collections.emptyList();
		List<MarketplaceOfferDto> currentOffers = getMarketplaceCard().getCardBody().getOffers();
		if (currentOffers != null) {
			boolean hadOurFerPreviously = previousOffers.isEmpty();
			feedAdapter.setOffers(currentOffers);
			if (hadOurFerPreviously) {
				scrollToTop(true);
			}
		}
	}

	/**
	 * Shows the ERROR row only when an error was recorded and the feed is empty, and clears
	 * errorOccurred so the next call removes the row; every other case removes it. For example, a
	 * failed first page with no stored rows adds the row, and the next cursor result removes it.
	 */
	private void refreshErrorState() {
		if (errorOccurred && feedEmpty) {
			errorOccurred = false;
			addErrorItem();
		} else {
			showErrorState();
		}
	}

	/**
	 * Redraws the BANNERS row. It does nothing before feedAdapter exists.
	 */
	public void hideBanners() {
		if(feedAdapter != null)
			feedAdapter.notifyContentTypeChanged(ContentType.BANNERS);
	}

	/**
	 * Shows progress and requests an SSO web URL for coaching. Progress is dismissed on error or
	 * reply while the activity is not finishing, and ActivityErrorHandler2 then processes the
	 * reply.
	 */
	private void requestCoachingSso() {
		ProgressDialogManager.forActivity(requireActivity()).showProgress();
		coachingRequest = CommonRequestFactory.getSsoWebUrl(requireActivity(), getString(R.string.url_path_hfit_coaching_not_submit_sso),
				false);
		SecureRequestManager.getInstance().enqueue(coachingRequest,
				new ErrorHandler() {
					@Override
					public boolean handleError(TaggedVolleyError error) {
						if (requireActivity() != null && !requireActivity().isFinishing()) {
							ProgressDialogManager.forActivity(requireActivity()).dismissProgress();
						}
						return false;
					}
				},
				new ActivityErrorHandler2(requireActivity()) {
					@Override
					public boolean handleResponse(String response, String status) {
						if (requireActivity() != null && !requireActivity()
								.isFinishing()) {
							ProgressDialogManager.forActivity(requireActivity())
									.dismissProgress();
						}
						return super.handleResponse(response, status);
					}
				}, requireActivity());
	}

	/**
	 * Coaching members go straight to HealthFitnessFragment, and others get the SSO flow. Errors
	 * change nothing on screen.
	 */
	private void checkCoachingStatus() {
		Request<CoachingStatusDto> loadCoachingStatus = CoachingRequests.loadCoachingStatus(requireContext());

		SecureRequestManager
				.getInstance()
				.enqueue(loadCoachingStatus,
						new UiErrorHandler() {
							@Override
							public boolean isUiBinded() {
								return true;
							}

							@Override
							public boolean interceptError(TaggedVolleyError error) {
								return true;
							}

							@Override
							public boolean handleError(TaggedVolleyError error) {
								return true;
							}
						},
						new ResponseHandler<CoachingStatusDto>() {
							@Override
							public boolean handleResponse(CoachingStatusDto response, String status) {
								if (response.isCoaching()) {
									switchFragment(HealthFitnessFragment.newInstance());
								} else {
									requestCoachingSso();
								}
								return true;
							}
						},
						requireActivity());
	}

	/**
	 * Works as a reference count. For example, dashboard and widgets loading give 2; the first
	 * reply leaves 1 and the indicator stays; the second gives 0 and the indicator hides. It uses
	 * feedAdapter, so it must not run before onViewCreated.
	 */
	private void setLoading(boolean loading) {
		if (loading) {
			loadingCount++;
		} else {
			loadingCount--;
		}
		if (loadingCount < 0) {
			loadingCount = 0;
		}
		this.loading = loadingCount > 0;
		feedAdapter.setProgress(this.loading);
		if (getActivity() instanceof DashboardCallback) {
			((DashboardCallback) getActivity()).onRefreshing(this.loading);
		}
	}

	/**
	 * Jumps smoothly or at once to row 0. It does nothing without an adapter, a list or items.
	 */
	private void scrollToTop(boolean isSmooth) {
		if(feedAdapter == null)
			return;
		if (newsFeedList == null) {
			return;
		}
		if (feedAdapter.getItemCount() > 0)
			if (isSmooth) {
				newsFeedList.smoothScrollToPosition(0);
			} else
				newsFeedList.scrollToPosition(0);
	}

	/**
	 * Offset 0 means a full refresh. Because of the early return, a page is never requested while
	 * any other load is counted.
	 */
	private void loadNewsFeedPage(final int offset) {
		if (loading) {
			return;
		}
		setLoading(true);
		feedsRequest = NewsFeedRequests.loadNewsFeed(getActivity(), offset);
		SecureRequestManager.getInstance().enqueue(feedsRequest,
				this, new ResponseListener<NewsFeedsDto>() {
					@Override
					public boolean handleResponse(NewsFeedsDto response,
												  String status) {
						// An empty or missing page only ends the loading state, and the rows
						// already shown stay.
						if (response == null
								|| response.getFeeds() == null
								|| response.getFeeds().size() <= 0) {
							setLoading(false);
							return true;
						}
						// The load stays counted until the task in showFeeds finishes, so
						// scrolling cannot request another page in the meantime.
						applyFeedSettings(response);
						showFeeds(response, offset == 0);
						return true;
					}
				}, getActivity());
	}

	/**
	 * Redraws the bell counter from the last known count once the icon has been built.
	 */
	public void updateNotificationCount() {
		if (notificationIcon != null) {
			notificationIcon.setCounter(notificationCount);
		}
	}

	/**
	 * The closed banner uncovers the toolbar; its bell is redrawn with the current unread count.
	 */
	@Override
	public void onBannerClose() {
		updateNotificationCount();
	}

	/**
	 * Appends an ERROR row only if none exists, so repeated failures still give one row.
	 */
	private void addErrorItem() {
		if (!feedAdapter.hasItemOfType(ContentType.ERROR)) {
			NewsFeedDto errorFeed = new NewsFeedDto();
			errorFeed.setContentType(ContentType.ERROR);
			feedAdapter.addItem(errorFeed);
			feedAdapter.notifyItemInserted(feedAdapter.getItemCount());
		}
	}

	/**
	 * The sticky alert is cleared in preferences and in the adapter before the delete request, so
	 * the row goes at once. If the reply lists alerts, the first becomes sticky again.
	 */
	@Override
	public void onStickyFeedDeleted(long id) {

		//reset sticky feed
		ProfileDto profile = ProfileSession
				.getInstance()
				.getProfile();
		if (profile != null) {
			ApplicationPreferences.setStickyFeed(null, profile.getEntityNo());
		}

		feedAdapter.setSticky(null);

		Request<NewsFeedsDto> deleteFeedRequest = NewsFeedRequests.deleteNewsFeedAlert(
				getActivity(), id);

		SecureRequestManager.getInstance().enqueue(deleteFeedRequest,
				new UiErrorHandler() {
					@Override
					public boolean isUiBinded() {
						return false;
					}

					@Override
					public boolean interceptError(TaggedVolleyError error) {
						return true;
					}

					@Override
					public boolean handleError(TaggedVolleyError error) {
						return true;
					}
				}, new ResponseHandler<NewsFeedsDto>() {
					@Override
					public boolean handleResponse(NewsFeedsDto response,
												  String status) {
						showNewsFeedsResult(response);
						return true;
					}
				});
	}


	/**
	 * Shows the congratulation dialog once per goal id, and only for an achieved goal with an
	 * expiring spin. It is called from buildWidgetList and from the wheel reply, so the later of
	 * the two has both the goal and the status.
	 */
	private void showSpinDialog(ActiveGoalDto goal, final VitalityWheelStatusDto status) {
		if (getActivity() == null || getActivity().isFinishing()
				|| goal == null || goal.getStatus() != DpmStatus.achieved
				|| status == null || status.getExpiringSpin() == null) {
			return;
		}

		if(!RewardsPreferences.isCongratulationShown(goal.getId())) {
			MelvoZoCongratulationFragment fragment = MelvoZoCongratulationFragment
					.newInstance(goal, status.getExpiringSpin(), status.getAwardedSpinsCount());
			fragment.show(getActivity().getSupportFragmentManager(),
					MelvoZoCongratulationFragment.class.getName());
		}
	}


	/**
	 * Plain-text mode is applied to the adapter and stored in preferences. The position is saved
	 * into the arguments in onDestroyView.
	 */
	private void applyFeedSettings(NewsFeedsDto response) {
		plainText = response.isPlaintext();
		feedAdapter.setPlainTextEnabled(plainText);
		ApplicationPreferences.isPlainText.set(plainText);
		newsFeedPosition = response.getPosition();
	}

	/**
	 * NewsFeedRefreshTask gets the page's feeds as an array, and on a refresh the answered-survey
	 * cache is cleared afterwards. Its onPostExecute releases the loading count taken in
	 * loadNewsFeedPage.
	 */
	private void showFeeds(NewsFeedsDto response, final boolean refresh) {
		new NewsFeedRefreshTask(getActivity(), refresh) {
			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				if (refresh) {
					SurveyView.clearAnsweredSurveys();
				}
				setLoading(false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.getFeeds()
				.toArray(new NewsFeedDto[response.getFeeds().size()]));
	}

	/**
	 * Merges the weekly goal, persists the payload, rebuilds the widget list and redraws the two
	 * widget rows. upToDate false marks data applied again after a failed request.
	 */
	private void applyObvoVel(ObvoVelDto response, boolean upToDate) {
		obvoVel = keepWeeklyGoal(response, obvoVel);
		RewardsPreferences.setObvoVel(obvoVel);
		feedAdapter.setWidgetClickListener(this);
		if (getActivity() instanceof DashboardCallback) {
			((DashboardCallback) getActivity()).onAction(this);
		}
		ArrayList<WidgetDto> widgets = buildWidgetList(response, upToDate);
		feedAdapter.setWidgets(widgets);
		if (getActivity() instanceof DashboardCallback) {
			((DashboardCallback) getActivity()).onWidgetsLoaded(widgets);
		}
		feedAdapter.notifyContentTypeChanged(ContentType.ACTIVE_REWARDS_HOME);
		feedAdapter.notifyContentTypeChanged(ContentType.WIDGETS_DRAWER);
	}

	/**
	 * Keeps the old goal when the new payload has an activated eligibility but no goal, and the
	 * current payload had a goal. The goal is copied into response, which is returned either way.
	 */
	private ObvoVelDto keepWeeklyGoal(ObvoVelDto response, ObvoVelDto current) {
		if (current != null
				&& response != null
				&& response.getWeeklyTarget() != null
				&& response.getWeeklyTarget().getBody() != null
				&& response.getWeeklyTarget().getBody().getGoal() == null
				&& response.getWeeklyTarget().getBody().getEligibility() != null
				&& response.getWeeklyTarget().getBody().getEligibility().isActivated()
				&& current.getWeeklyTarget() != null
				&& current.getWeeklyTarget().getBody() != null
				&& current.getWeeklyTarget().getBody().getGoal() != null) {
			response.getWeeklyTarget().getBody().setGoal(current.getWeeklyTarget().getBody().getGoal());
		}
		return response;
	}

	/**
	 * Pushes the dashboard into the adapter and redraws the rows that show it. The activity gets
	 * the field, which loadDashboard has just set to the same object.
	 */
	private void applyDashboard(DashboardDto dashboard) {
		if (feedAdapter != null) {
			feedAdapter.setDashboard(dashboard);
			if (getActivity() instanceof DashboardCallback) {
				((DashboardCallback) getActivity()).onDashboardLoaded(this.dashboard);
			}
			feedAdapter.notifyContentTypeChanged(ContentType.ACTIVE_REWARDS_HOME);
			feedAdapter.notifyContentTypeChanged(ContentType.POINTS_HEADER);
		}
	}

	@Override
	public void onImageClick(View v, String url) {

		// The thumbnail's screen position, its width and the fixed feed image height are passed so
		// the full-image dialog starts from the thumbnail's bounds.
		int[] screenLocation = new int[2];
		v.getLocationOnScreen(screenLocation);

		// get the left and the top of the bounds
		// and the width and height of the original thumbnail
		int left = screenLocation[0];
		int top = screenLocation[1];

		// show() throws IllegalStateException when the fragment manager has already saved its
		// state, and the tap is then ignored.
		try {
			FullImageDialogFragment.newInstance(left, top, v.getWidth(),
							getResources().getDimensionPixelSize(
									R.dimen.news_feed_image_height), url)
					.show(getFragmentManager(),
							FullImageDialogFragment.class.getCanonicalName());
		} catch (IllegalStateException e) {
		}

	}

	/**
	 * A null status is passed on too, as happens in onResume before any reply. Both rows that
	 * depend on the wheel are redrawn.
	 */
	private void applyVitalityWheel(VitalityWheelStatusDto response) {
		if (feedAdapter != null) {
			feedAdapter.setWheelStatus(response);
			feedAdapter.notifyContentTypeChanged(ContentType.ACTIVE_REWARDS_HOME);
			feedAdapter.notifyContentTypeChanged(ContentType.BANNERS);
		}
	}

	@Override
	public void onLikeClicked(final NewsFeedDto news) {
		// Sends the like state already set on the item, and a reply leads to recordFeedView. A
		// like, though not an unlike, is also reported to RatingPromptManager.
		setLoading(true);
		Request<String> request = NewsFeedRequests.setPostLike(getActivity(),
				news.getId(), news.getSocial().isLiked());

		SecureRequestManager.getInstance().enqueue(request,
				this, new ResponseListener<String>() {
					@Override
					public boolean handleResponse(String response,
												  String status) {
						setLoading(false);
						if (getActivity() != null && !isDetached() && response != null) {
							recordFeedView(news);
						}
						return true;
					}
				}, getActivity());

		if (news.getSocial().isLiked()) {
			RatingPromptManager.getInstance().onLikeAdded(getActivity(), news
					.getId());
		}

	}

	/**
	 * Stores its request in coachingRequest so onPause cancels it. Progress shown by callers is
	 * dismissed on either outcome.
	 */
	private void sendMarketplaceSso(String url) {
		coachingRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), url, false);
		SecureRequestManager.getInstance().enqueue(coachingRequest,
				new ErrorHandler() {
					@Override
					public boolean handleError(TaggedVolleyError error) {
						dismissProgress();
						return false;
					}
				},
				new ActivityErrorHandler2(getActivity()) {
					@Override
					public boolean handleResponse(String response, String status) {
						dismissProgress();
						return super.handleResponse(response, status);
					}
				}, getActivity());
	}

	@Override
	public void onWidgetChanged(Widget widget) {
		switch (widget.getType()) {
			case WEEKLY_TARGET:
				// Weekly target cases are checked in order. Without data the widget's SSO page
				// opens; an active or achieved goal opens its details; another goal with activated
				// eligibility opens the points target for its start date; activated eligibility
				// with no goal does nothing; anything else opens the target setup.
				if (widget.getData() != null) {
					activeGoal = ((WeeklyTargetDto) (widget.getData())).getGoal();
				}
				if (widget.getData() == null) {
					showProgress();
					sendMarketplaceSso(getString(widget.getType().getUrlResourceId()));
				} else if (activeGoal != null && (activeGoal.getStatus() == DpmStatus.active || activeGoal.getStatus() == DpmStatus.achieved)) {
					//goal details
					switchFragment(MelvoZoGoalDetailsFragment
							.newInstance(activeGoal, MelvoZoGoalDetailsFragment
											.GoalDetailsVariant.CURRENT,
									activeGoal != null && activeGoal.hasHistory()));
				} else if (activeGoal != null
						&& (((WeeklyTargetDto) (widget.getData())).getEligibility()
						.isActivated())) {
					Date timestamp = ServerClock.now().getTime();
					switchFragment(
							WeeklyPointsTargetFragment.newInstanceForDate(
									activeGoal != null ? activeGoal
											.getStartEffectiveDate() : timestamp));

				} else if (activeGoal == null
						&& (((WeeklyTargetDto) (widget.getData())).getEligibility()
						.isActivated())) {
					// activated without a goal: nothing to open
				} else {
					// Marks HomeFragment in ClassRegistry before opening the setup; the next
					// dashboard reply removes the mark.
					ClassRegistry.getInstance().register(HomeFragment.class);
					switchFragment(WeeklyPointsTargetFragment.newInstance());
				}
				break;

			// With data, EMPLOYER_INCENTIVE_PLAN, VITALITY_WHEEL and SLEEP_WELL open their native
			// screens. Without data, control falls through the later checks to the SSO request,
			// which still uses the URL of the tapped widget's own type.
			case EMPLOYER_INCENTIVE_PLAN:
				if (widget.getData() != null) {
					switchFragment(EmployerIncentiveFragment
							.newInstanceWithIncentive((EmployerIncentiveDto) widget
									.getData()));
					break;
				}
				// without data, falls through to opening the widget's web page
			case VITALITY_WHEEL:
				if (widget.getData() != null) {
					switchFragment(WheelDashboardFragment.newInstance(
							vitalityWheelStatus, false));
					break;
				}
				// falls through
			case SLEEP_WELL:
				if (widget.getData() != null) {
					HealthyMindActivityType.SLEEP_WELL.showHealthyMindFragment((FragmentActivity) getContext());
					break;
				}
				// falls through
			case VITALITY_BUCKS:
			case POINTS_STATUS:
			case PERSONAL_PATHWAY:
			case VITALITY_GO_UPSELL:
				showProgress();
				if (widget.getType().equals(WidgetDto.WidgetType.VITALITY_GO_UPSELL)) {
					AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().upsellWidgetClicked());
				}
				// A widget type without a URL string makes getString throw. Progress is then
				// dismissed and nothing opens.
				try {
					sendMarketplaceSso(getString(widget.getType().getUrlResourceId()));
				} catch (Resources.NotFoundException e) {
					dismissProgress();
					String error = "URL for widget is not set. id is " + widget.getType().getUrlResourceId() + " Error: " + e.getLocalizedMessage();
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Results that arrive while the fragment is not added are dropped.
		if (!isAdded())
			return;
		switch (loader.getId()) {
			case 10:
				// The bell counter equals the row count of unread notifications.
				notificationCount = data.getCount();
				if (notificationIcon != null) {
					notificationIcon.setCounter(notificationCount);
				}
				break;
			case 12:
				if (data != null && data.getCount() > 0) {
					feedEmpty = false;
					if (feedAdapter != null && data.moveToFirst()) {
						// The cursor is swapped in only when it can move to its first row.
						// animateFeed goes back to true, so only the one reload after a like skips
						// animation.
						feedAdapter.swapCursorInternal(data, animateFeed);
						animateFeed = true;
					}
				} else {
					feedEmpty = true;
				}
				// Runs for both outcomes, so the ERROR row follows the current feedEmpty.
				refreshErrorState();
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Starts up to five loads; the wheel load depends on profile features. loadMarketplace always
	 * reloads here, unlike in ensureMarketplace.
	 */
	@Override
	public void onDone() {
		// load all default requests for this screen
		loadMarketplace();
		loadObvoVel();
		loadVitalityWheel();
		loadDashboard();
		loadNewsFeed();
	}

	@Override
	public void onVideoClick(View v, String url) {
		// Any failure, such as no app to handle the URL, shows a message instead.
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(browserIntent);
		} catch (Exception e) {
			showMessage(getString(R.string.feed_video_not_valid));
		}

	}

	@Override
	public void onAnswerSelected(final NewsFeedDto news, final AnswerDto answer,
								 final int position) {
		setLoading(true);
		Request<SurveyResultDto> request = NewsFeedRequests.selectSurveyAnswer(
				getActivity(), news.getId(),
				answer.getId());

		SecureRequestManager
				.getInstance()
				.enqueue(request, new ErrorHandler() {
							// On error, the loading count is released and the whole list redrawn.
							@Override
							public boolean handleError(TaggedVolleyError error) {
								setLoading(false);
								feedAdapter.notifyDataSetChanged();
								return false;
							}
						},
						new ResponseListener<SurveyResultDto>() {
							@Override
							public boolean handleResponse(SurveyResultDto response,
														  String status) {
								setLoading(false);
								if (getActivity() == null || isDetached()) {
									return true;
								}
								// The survey is marked completed with its result and chart option,
								// then stored through saveNewsFeed.
								news.setSurveyResult(response);
								news.setChartOption(response.getChartOption());
								news.setState(SurveyState.COMPLETED);
								saveNewsFeed(news, position);
								return true;
							}
						}, getActivity());
	}

	/**
	 * After saving, the answered-survey cache is cleared and loader 12 restarted, so the list
	 * shows the stored result.
	 */
	private void saveNewsFeed(NewsFeedDto news, int position) {
		new NewsFeedSaveTask(getActivity()) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				SurveyView.clearAnsweredSurveys();
				if (getActivity() != null && !getActivity().isFinishing()) {
					LoaderHelper.initOrRestartLoader(getActivity(),
							12, null,
							HomeFragment.this);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, news);
	}

	/**
	 * Writes the item through NewsFeedBatchTask, then reloads the feed cursor with animation
	 * turned off for that single load.
	 */
	private void recordFeedView(NewsFeedDto news) {
		new NewsFeedBatchTask(getActivity()) {
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				animateFeed = false;
				LoaderHelper.initOrRestartLoader(getActivity(),
						12, null, HomeFragment.this);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, news);
	}

	/**
	 * The first alert of a non-empty reply becomes the sticky item and is stored per user. An
	 * empty reply or a missing profile leaves the current sticky item in place.
	 */
	public void showNewsFeedsResult(NewsFeedsDto response) {
		ProfileDto profile = ProfileSession.getInstance()
				.getProfile();
		if (response != null
				&& response.getFeeds() != null
				&& response.getFeeds().size() > 0
				&& profile != null) {
			stickyFeed = response.getFeeds().get(0);
			ApplicationPreferences.setStickyFeed(stickyFeed,
					profile.getEntityNo());
			feedAdapter.setSticky(stickyFeed);
		}
	}

	/**
	 * Returns null without a payload or profile, otherwise the present widgets sorted by priority.
	 */
	private ArrayList<WidgetDto> buildWidgetList(ObvoVelDto response, boolean upToDate) {
		ProfileDto profile = ProfileSession.getInstance().getProfile();
		if (response == null || profile == null) {
			return null;
		}

		// Updates activeGoal and tries the spin dialog before any widget is added.
		if(response.getWeeklyTarget() != null && response.getWeeklyTarget().getBody() != null) {
			activeGoal = response.getWeeklyTarget().getBody().getGoal();
			showSpinDialog(activeGoal, vitalityWheelStatus);
		}

		ArrayList<WidgetDto> widgets = new ArrayList<WidgetDto>();
		// The weekly target appears only with the MelvoZo feature; the other widgets appear
		// whenever the payload has them. Each present body is flagged with upToDate.
		if (response.getWeeklyTarget() != null &&
				profile.getFeatures().isMelvoZo()) {
			if (response.getWeeklyTarget().getBody() != null) {
				response.getWeeklyTarget().getBody().setUpToDate(upToDate);
			}
			widgets.add(response.getWeeklyTarget());
		}
		if (response.getVitalityBucks() != null) {
			if (response.getVitalityBucks().getBody() != null) {
				response.getVitalityBucks().getBody().setUpToDate(upToDate);
			}
			widgets.add(response.getVitalityBucks());
		}
		if (response.getPersonalPathway() != null) {
			if (response.getPersonalPathway().getBody() != null) {
				response.getPersonalPathway().getBody().setUpToDate(upToDate);
			}
			widgets.add(response.getPersonalPathway());
		}
		if (response.getPointsStatus() != null) {
			if (response.getPointsStatus().getBody() != null) {
				response.getPointsStatus().getBody().setUpToDate(upToDate);
			}
			widgets.add(response.getPointsStatus());
		}

		if (response.getIncentivePlan() != null) {
			if (response.getIncentivePlan().getBody() != null) {
				// A present incentive body also switches on the incentive-plan feature in the
				// session profile.
				ProfileSession.getInstance().getProfile().getFeatures().setIncentivePlan(true);
				response.getIncentivePlan().getBody().setUpToDate(upToDate);
			}
			widgets.add(response.getIncentivePlan());
		}
		if (response.getProgramRenewal() != null) {
			if (response.getProgramRenewal().getBody() != null) {
				response.getProgramRenewal().getBody().setUpToDate(upToDate);
			}
			widgets.add(response.getProgramRenewal());
		}
		if (response.getVitalityWheel() != null) {
			if (response.getVitalityWheel().getBody() != null) {
				response.getVitalityWheel().getBody().setUpToDate(upToDate);
			}
			widgets.add(response.getVitalityWheel());
		}
		if (response.getVitalityGoUpsell() != null) {
			// A successful upsell with no body gets an empty body, so it too is flagged and added
			// with content.
			if(response.getVitalityGoUpsell().getBody() == null && response.getVitalityGoUpsell().getState() == WidgetStatus.SUCCESS) {
				response.getVitalityGoUpsell().setBody(new VitalityGoUpsellDto());
			}
			if (response.getVitalityGoUpsell().getBody() != null) {
				response.getVitalityGoUpsell().getBody().setUpToDate(upToDate);
			}
			widgets.add(response.getVitalityGoUpsell());
		}

		// Sorted ascending by priority. Priorities 1 and 3 compare as -2, so the priority-1 widget
		// comes first.
		Collections.sort(widgets, new Comparator<WidgetDto>() {
			@Override
			public int compare(WidgetDto lhs, WidgetDto rhs) {
				return lhs.getPriority() - rhs.getPriority();
			}
		});
		return widgets;
	}
}
