/*
 * Shows an info screen for the linked Google account, with explanatory text, a connected or
 * disconnected status, and the account's email and photo. The account row is read from
 * GoogleAccountsTable through loader 18 and mapped into the shared account field, which
 * updateAccountView then renders. The loader, the content observer and any pending info request
 * live only between onResume and onPause. Provider callbacks from HealthDataManager, registered
 * between onCreateView and onDestroyView, also restart the loader and refresh the status. Tapping
 * the account container releases the provider, and tapping the info button enqueues a string
 * request for the learn-more URL.
 */
package app.googlefit;

import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.auth.ui.TitledFragment;
import app.common.ClickableLinkMovementMethod;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.db.tables.GoogleAccountsTable;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.healthdata.HealthDataManager;
import app.healthdata.ProviderStatusListener;
import app.healthdata.provider.HealthDataEvent;
import app.network.tls.SecureRequestManager;
import app.cursor.mapper.CursorMapper;
import app.preferences.UserSettingsPreferences;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.GoogleAccountDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.meditation.MeditationSettingsDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GoogleFitInfoFragment extends TitledFragment implements View.OnClickListener, ProviderStatusListener,
        LoaderManager.LoaderCallbacks<Cursor>, ErrorHandler {

    public TextView titleView;
    public TextView bodyView;
    public TextView statusText;
    /**
     * Written by onLoadFinished and read by updateAccountView; it is null until a row is mapped,
     * and may become null again after a reload.
     */
    public GoogleAccountDto account;
    public View accountContainer;
    public ImageView accountImage;
    public TextView accountEmail;
    public ProgressBar progressBar;
    public View viewInfoButton;
    public TextView transferInfoView;
    /**
     * Kept so onPause can cancel a request still pending.
     */
    public Request<String> infoRequest;
    // Reloads the Google account whenever its table changes
    public ContentObserver healthDataObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // onChange can arrive after the activity begins finishing, so the loader is restarted
            // only while the activity is alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                LoaderHelper.initOrRestartLoader(getActivity(), 18, null,
                        GoogleFitInfoFragment.this);
            }
        }
    };

    public static GoogleFitInfoFragment newInstance() {
        GoogleFitInfoFragment fragment = new GoogleFitInfoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onProviderBundle(HealthDataProviderType healthDataProviderType, Bundle bundle) {
        // Same guard as the observer: the account is reloaded and the status redrawn only while
        // the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LoaderHelper.initOrRestartLoader(getActivity(), 18, null, GoogleFitInfoFragment.this);
            updateAccountView();
        }
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // A failed info request ends the progress state; the false return is handed back to the
        // caller.
        dismissProgress();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both buttons show the spinner first; it stays until a provider callback, or a loader
        // result carrying an account, calls hideProgress.
        showProgress();
        switch (v.getId()) {
            case R.id.google_account_container:
                HealthDataManager.getInstance().releaseProvider(HealthDataProviderType.GoogleFit);
                break;
            case R.id.view_google_fit_info:
                infoRequest = CommonRequestFactory
                        .createStringRequest(getActivity(), getString(R.string.learn_more_link_fitness_devices_url), true);
                SecureRequestManager.getInstance().enqueue(infoRequest, this, new ActivityErrorHandler2(getActivity()), getActivity());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int LoaderId, Bundle args) {
        switch (LoaderId) {
            case 18:
                ProfileDto profile = ProfileSession.getInstance().getProfile();
                if (profile != null) {
                    return new CursorLoader(getActivity(), GoogleAccountsTable.CONTENT_URI,
                            null, "user_id=?",
                            new String[]{String.valueOf(profile.getEntityNo())}, null);
                }
                break;
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HealthDataManager.getInstance().addObserver(this);
        return inflater.inflate(R.layout.google_fit_info_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HealthDataManager.getInstance().removeObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tearing down the loader, the observer and the request here means no account result or
        // table change reaches the fragment while it is paused; onResume creates all three again.
        getActivity().getSupportLoaderManager().destroyLoader(18);
        getActivity().getContentResolver().unregisterContentObserver(healthDataObserver);
        SecureRequestManager.getInstance().cancel(infoRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.google_fit_info);
        // The spinner covers the account area until onLoadFinished receives a non-null account.
        showProgress();
        LoaderHelper.initOrRestartLoader(getActivity(), 18, null, this);
        // With notifyForDescendants set to true, changes to URIs below the table's content URI
        // also trigger a reload.
        getActivity().getContentResolver()
                .registerContentObserver(GoogleAccountsTable.CONTENT_URI, true, healthDataObserver);

        // Called immediately so the status text is correct before the loader finishes, using
        // whatever account was loaded before.
        updateAccountView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are bound here rather than in onCreateView, so showProgress, hideProgress and
        // updateAccountView must not run before this method.
        super.onViewCreated(view, savedInstanceState);

        transferInfoView = view.findViewById(R.id.google_fit_transfer_info);

        titleView = view.findViewById(R.id.google_fit_main_info_title);
        bodyView = view.findViewById(R.id.google_fit_main_info_body);
        statusText = view.findViewById(R.id.google_fit_status_text);
        accountContainer = view.findViewById(R.id.google_account_container);
        viewInfoButton = view.findViewById(R.id.view_google_fit_info);
        accountImage = view.findViewById(R.id.google_account_image_view);
        accountEmail = view.findViewById(R.id.google_account_email);
        progressBar = view.findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        accountContainer.setOnClickListener(this);

        transferInfoView.setText(Html
                .fromHtml(getString(R.string.your_data_will_transfer_info, getString(R.string.app_name_styled))));

        titleView.setText(Html
                .fromHtml(getString(R.string.google_fit_and_app, getString(R.string.app_name_styled))));

        // The body is built as one HTML string: the main info, then the calories paragraph when
        // the flavor enables it, then the meditation paragraph, then the settings paragraph.
        StringBuilder builder = new StringBuilder(getString(R.string.google_fit_main_info,
                getString(R.string.app_name_styled), getString(R.string.app_program_name)));

        if (Flavor.currentFlavor().isActiveCaloriesEnabled()) {
            builder.append(getString(R.string.google_fit_calories_info));
        }

        MeditationSettingsDto settingsDto = UserSettingsPreferences.getUserSettings().getMeditationSettings();
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // The meditation paragraph needs a profile with meditation minutes enabled and stored
        // settings; it is formatted with points per day, minutes per day and the points limit, in
        // that order.
        if (profile != null && profile.getFeatures().isMeditationMinutes() && settingsDto != null) {
            builder.append(getString(R.string.google_fit_main_info_meditation,
                    settingsDto.getPointsPerDay(), settingsDto.getMinutesPerDay(), settingsDto.getPointsLimit()));
        }

        builder.append(getString(R.string.google_fit_main_info_settings, getString(R.string.app_name_styled)));

        bodyView.setText(Html.fromHtml(builder.toString()));
        bodyView.setLinksClickable(true);
        // The movement method makes the links inside the rendered HTML respond to taps.
        bodyView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        viewInfoButton.setOnClickListener(this);
    }

    public final void showProgress() {
        accountContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        accountContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public final void updateAccountView() {
        // Here the status depends only on isSynced; the email and photo also need a loaded
        // account.
        boolean connected = HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit);
        statusText.setText(getString(connected ? R.string.connected : R.string.disconnected));
        if (connected && account != null) {
            // The photo is loaded through the application context, with disk caching of all
            // variants and a center crop.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(Application.getAppContext()).asBitmap();
            requestBuilder.load(account.getPhotoUri());
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(accountImage);
            accountEmail.setText(account.getEmail());
        } else {
            // When disconnected, or when no account is loaded, the email and photo are cleared so
            // the previous account does not stay visible.
            accountEmail.setText("");
            accountImage.setImageDrawable(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results arriving while the fragment is not attached are ignored.
        if (isAdded()) {
            switch (loader.getId()) {
                case 18:
                    // The field is replaced even when the mapper returns null; in that case the
                    // spinner stays visible and the view is not refreshed.
                    account = CursorMapper.getInstance().mapGoogleAccount(data);
                    if (account != null) {
                        hideProgress();
                        updateAccountView();
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // no-op
    }

    @Override
    public void onProviderResultReceived(HealthDataProviderType healthDataProviderType,
                                         HealthDataEvent healthDataEvent) {
        // A provider result ends the spinner and redraws the status, but only while the activity
        // is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideProgress();
            updateAccountView();
        }
    }

    @Override
    public void onProviderLevelChanged(HealthDataProviderType healthDataProviderType, int i) {
    }

    @Override
    public String getAnalyticsName() {
        return "GOOGLE_FIT_INFO";
    }
}
