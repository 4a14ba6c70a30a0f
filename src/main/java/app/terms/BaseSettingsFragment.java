/*
 * Shows either a subclass's content view or, until user settings arrive, a fallback layout whose
 * pull-to-refresh retries the fetch. onCreateView picks the branch from hasContentView and records
 * the result in settingsLoaded. While that is false, onResume and onRefresh call loadSettings.
 * loadSettings enqueues the settings request; when the response handler finishes, it stops the
 * spinner and, if content can now be built, rebuilds the view through reattachFragment. onPause
 * cancels the pending request, and interceptError clears the spinner only while the fallback
 * layout is showing.
 */
package app.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.tls.SecureRequestManager;
import app.api.callback.UiErrorHandler;
import app.api.callback.UserSettingsResponseHandler;
import app.auth.ui.TitledFragment;
import app.common.ProfileSession;

import com.android.volley.Request;
import com.dalsanor.dto.common.UserSettingsDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

/**
 * Subclasses report through hasContentView whether their content can be built yet and supply it
 * through createContentView; this class owns the retry loop around them.
 */
public abstract class BaseSettingsFragment extends TitledFragment implements SwipeRefreshLayout.OnRefreshListener, UiErrorHandler {

    /**
     * Assigned only in the fallback branch of onCreateView, so it is null if the first view built
     * was the content view.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Latest request enqueued by loadSettings, kept so onPause can cancel it.
     */
    public Request<UserSettingsDto> userSettingsRequest;
    /**
     * True once onCreateView has built the content view; every retry path checks it first.
     */
    public boolean settingsLoaded;

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // When the content view is showing, swipeRefresh may never have been assigned, so it is
        // touched only on the fallback layout.
        if (!isSettingsLoaded()) {
            // Posting queues the change on the view's message loop instead of applying it inside
            // the error callback.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }

        // Returns true whether or not the spinner was reset.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret;
        // Re-evaluated on every view creation, including the detach and attach in
        // reattachFragment, so a failed first load can later switch to the content view.
        if (hasContentView()) {
            ret = createContentView(inflater, container, savedInstanceState);
            settingsLoaded = true;
        } else {
            ret = inflater.inflate(R.layout.user_settings_error_layout, container, false);
            swipeRefresh = (SwipeRefreshLayout) ret.findViewById(R.id.swipe_container);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.primary_color));
            settingsLoaded = false;
        }

        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Null until loadSettings has run at least once.
        if (userSettingsRequest != null) {
            SecureRequestManager.getInstance().cancel(userSettingsRequest);
        }
    }

    @Override
    public void onRefresh() {
        if (!isSettingsLoaded()) {
            loadSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume retries while the fallback layout is up, so returning to the screen after a
        // failure fetches again.
        if (!isSettingsLoaded()) {
            loadSettings();
        }
    }

    public abstract boolean hasContentView();

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public boolean isUiBinded() {
        return true;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        return true;
    }

    public Request<UserSettingsDto> createSettingsRequest() {
        // The requested setting types are derived from the profile held by the session at the
        // moment the request is built.
        UserSettingsDto.UserSettingType[] types = UserSettingsDto.UserSettingType.getUserValues(ProfileSession.getInstance().getProfile());
        return CommonRequestFactory.getUserSettings(getActivity(), types);
    }

    public boolean isSettingsLoaded() {
        return settingsLoaded;
    }

    public void reattachFragment() {
        FragmentManager fragmentMgr = getFragmentManager();
        if (fragmentMgr != null) {
            // Detach then attach rebuilds the view, so onCreateView runs again and can pick the
            // content view. It runs at once: queued behind a replace that takes this fragment out
            // (the Sleep Well resubmit screen), its attach would add this fragment back.
            fragmentMgr.beginTransaction().detach(this).attach(this).commitNow();
        }
    }

    /**
     * Precondition: swipeRefresh must be set, which holds because both callers run only while
     * settingsLoaded is false, that is, after the fallback layout was inflated.
     */
    public final void loadSettings() {
        swipeRefresh.setRefreshing(true);
        // Overwrites the previous reference, so onPause cancels only the most recent request.
        userSettingsRequest = createSettingsRequest();
        // This fragment is passed as the error handler, so failures reach interceptError and
        // handleError.
        SecureRequestManager.getInstance().enqueue(userSettingsRequest, this, new UserSettingsResponseHandler(false) {
            @Override
            public boolean handleResponse(UserSettingsDto object, String token) {
                // The superclass handler runs first and its result is returned unchanged.
                final boolean ret = super.handleResponse(object, token);

                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });

                // If the subclass still cannot build content, the fallback layout stays and the
                // user can pull to retry.
                if (hasContentView()) {
                    reattachFragment();
                }

                return ret;
            }
        }, getActivity());
    }
}
