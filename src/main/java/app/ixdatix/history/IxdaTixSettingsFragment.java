/*
 * Shows the Google account linked to the current profile, with a switch for Sleep Well
 * notifications, and lets a tap on the account release the Google Fit provider. The account comes
 * from a CursorLoader on GoogleAccountsTable, filtered by the profile's entity number. The loader
 * starts on resume and restarts whenever that table's URI reports a change or a provider bundle
 * arrives. While loading, or when no account row maps, the progress bar stays in place of the
 * account. onPause destroys the loader and unregisters the observer, undoing what onResume set up.
 */
package app.ixdatix.history;

import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.auth.ui.TitledFragment;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.GoogleAccountsTable;
import app.healthdata.BundleListener;
import app.healthdata.HealthDataManager;
import app.preferences.HealthyMindPreferences;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsanor.Application;
import com.dalsanor.dto.common.GoogleAccountDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.vitalitytoday.R;

public class IxdaTixSettingsFragment extends TitledFragment
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, BundleListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Identifies the loader in the activity's LoaderManager, which other screens of the same
     * activity share, so the value must not clash with theirs.
     */
    private static final int LOADER_ID = 18;

    public SwitchCompat notificationsSwitch;
    public View accountContainer;
    public View titleView;
    public ImageView accountImage;
    public TextView accountNameView;
    public TextView accountEmailView;

    public ProgressBar progressBar;

    /**
     * Built with a Handler of the thread that creates the fragment, so onChange runs on that
     * thread's looper.
     */
    public ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Changes can arrive after detaching or while the activity is finishing; no loader is
            // started for such an activity, nor without a profile, for which none is created.
            if (getActivity() == null || getActivity().isFinishing() || ProfileSession.getInstance().getProfile() == null){
                return;
            }
            // Uses the same guard and restart as onProviderBundle, so a table change refreshes the
            // shown account.
            LoaderHelper.initOrRestartLoader(getActivity(), LOADER_ID, null, IxdaTixSettingsFragment.this);
        }
    };

    public IxdaTixSettingsFragment() {
    }

    public static IxdaTixSettingsFragment newInstance() {
        Bundle args = new Bundle();
        IxdaTixSettingsFragment fragment = new IxdaTixSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_SETTINGS";
    }

    @Override
    public void onProviderBundle(HealthDataProviderType healthDataProviderType, Bundle bundle) {
        // A bundle from any provider triggers a reload, because the provider type is not checked.
        if (getActivity() == null || getActivity().isFinishing() || ProfileSession.getInstance().getProfile() == null){
            return;
        }

        LoaderHelper.initOrRestartLoader(getActivity(), LOADER_ID, null, IxdaTixSettingsFragment.this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written straight to preferences. onViewCreated sets the switch before attaching this
        // listener, so the initial state is not written back.
        HealthyMindPreferences.ixdaTixNotificationsEnabled.set(isChecked);
    }

    @Override
    public void onClick(View v) {
        // The account stays hidden behind the progress bar; only a later load that maps an account
        // shows it again.
        showProgress();
        HealthDataManager.getInstance().releaseProvider(HealthDataProviderType.GoogleFit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Returns null for any other id or when there is no profile; every caller here checks the
        // profile before starting the loader.
        if(id == LOADER_ID) {
            ProfileDto profile = ProfileSession.getInstance().getProfile();
            if(profile != null) {
                // The selection binds the profile's entity number, so profile 42 queries the rows
                // whose user_id is "42".
                loader = new CursorLoader(getActivity(), GoogleAccountsTable.CONTENT_URI,
                        null, "user_id=?", new String[]{String.valueOf(profile.getEntityNo())}, null);
            }
        }
        return loader;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HealthDataManager.getInstance().addObserver(this);
        return inflater.inflate(R.layout.sleep_well_settings_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HealthDataManager.getInstance().removeObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying the loader means no cursor is delivered while paused; onResume starts it
        // anew.
        getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
        getActivity().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well_settings);
        showProgress();
        if (ProfileSession.getInstance().getProfile() != null) {
            LoaderHelper.initOrRestartLoader(getActivity(), LOADER_ID, null, this);
        }
        // notifyForDescendants is true, so changes to URIs below the table URI also restart the
        // loader.
        getActivity().getContentResolver().registerContentObserver(GoogleAccountsTable.CONTENT_URI, true, settingsObserver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notificationsSwitch = (SwitchCompat) view.findViewById(R.id.sleep_well_notifications_switch);
        notificationsSwitch.setChecked(HealthyMindPreferences.ixdaTixNotificationsEnabled.get());
        notificationsSwitch.setOnCheckedChangeListener(this);
        accountContainer = view.findViewById(R.id.google_account_container);
        titleView = view.findViewById(R.id.google_fit_title_text_view);
        accountImage = (ImageView)view.findViewById(R.id.google_account_image_view);
        accountNameView = (TextView)view.findViewById(R.id.google_account_name);
        accountEmailView = (TextView)view.findViewById(R.id.google_account_email);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        int colorView = getResources().getColor(R.color.primary_color);
        progressBar.getIndeterminateDrawable().setColorFilter(colorView, PorterDuff.Mode.SRC_IN);

        accountContainer.setOnClickListener(this);
    }

    /**
     * The title stays visible in both states; only the account container and the progress bar
     * swap.
     */
    public final void showProgress(){
        titleView.setVisibility(View.VISIBLE);
        accountContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void showContent(){
        titleView.setVisibility(View.VISIBLE);
        accountContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Skips a load that finishes after the fragment has left its activity, when its views must
        // not be touched.
        if(!isAdded()) {
            return;
        }
        int loaderId = loader.getId();
        if(loaderId == LOADER_ID) {
            // A null mapping leaves the progress state in place.
            GoogleAccountDto googleAccountDto = CursorMapper.getInstance().mapGoogleAccount(data);
            if(googleAccountDto != null) {
                showContent();
                // Glide is bound to the application context, so the request does not follow this
                // fragment's lifecycle. DiskCacheStrategy.ALL keeps both the source and the
                // transformed image on disk.
                RequestBuilder<Bitmap> requestBuilder = Glide
                        .with(Application.getAppContext())
                        .asBitmap();
                requestBuilder.load(googleAccountDto.getPhotoUri());

                requestBuilder
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(accountImage);
                accountEmailView.setText(googleAccountDto.getEmail());
                accountNameView.setText(googleAccountDto.getDisplayName());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) { }
}
