/*
 * Base fragment for titled screens. On each resume it tells a HeaderCallback host about the
 * extended header, registers itself with NavigationHelper and refreshes the drawer menu. It has
 * helpers to set the action bar logo or a title view, swap fragments in the container, show or
 * dismiss the activity's progress dialog, and show info dialogs. loadMarketplace keeps the first
 * card as mMarketplaceCard and then calls onMarketplaceCardReady. The message and settings dialogs
 * start SSO requests through SecureRequestManager; progress is shown before each request and
 * dismissed when it answers.
 */
package app.auth.ui;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.request.FlexRequests;
import app.common.FragmentNavigator;
import app.common.ProgressDialogManager;
import app.common.TitleFormatter;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.navigation.NavigationHelper;
import app.network.tls.SecureRequestManager;
import app.ui.activity.HeaderCallback;
import app.ui.analytics.AnalyticsFragment;
import navigation.listener.NavigationItemProvider;

import com.android.volley.Request;
import com.dalsanor.dto.flex.MarketplaceCardDto;
import com.dalsanor.dto.flex.MarketplaceCardsDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.fragments.settings.NavigationFragment;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * Subclasses can override getNavigationItemId (default -1), getFragmentContainerId,
 * isSupportExtendedHeader and onMarketplaceCardReady.
 */
public abstract class TitledFragment extends AnalyticsFragment implements NavigationItemProvider {

    public static final String TAG = "TitledFragment";

    /**
     * First card from the last marketplace load that returned at least one card; null until such a
     * load arrives.
     */
    public MarketplaceCardDto mMarketplaceCard;
    public Request<MarketplaceCardsDto> mMarketplaceRequest;
    /**
     * Holds the last request sent by sendMarketplaceSsoRequest.
     */
    public Request<String> mSsoRequest;

    /**
     * Marks UI events as consumed for current Marketplace card.
     * 
     * @param uiEventIds The uiEventIds to be consumed.
     */
    private void consumeUIEvents(final List<Long> uiEventIds) {
        // Joins the ids with commas and no trailing comma, so [4, 7, 9] becomes "4,7,9". An empty
        // list still sends a request.
        StringBuilder eventIdsBuilder = new StringBuilder();
        for (int i = 0; i < uiEventIds.size(); i++) {
            eventIdsBuilder.append(uiEventIds.get(i));

            if (i != uiEventIds.size() - 1) {
                eventIdsBuilder.append(",");
            }
        }

        Request<Void> request = FlexRequests.consumeUiEvent(requireContext(), eventIdsBuilder.toString());
        // Both handlers return false and do nothing with the result, so nothing waits on this
        // call.
        SecureRequestManager.getInstance().enqueue(request, new ErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError error) {
                return false;
            }
        }, new ResponseListener<Void>() {
            @Override
            public boolean handleResponse(Void response, String tag) {
                return false;
            }
        }, getActivity());

    }

    /**
     * Called from onResume. The drawer fragment is looked up by R.id.drawer_view and refreshed
     * only when present; the cast expects that id to hold a NavigationFragment.
     */
    private void registerNavigationItem() {
        NavigationHelper.getInstance().updateNavigation(getActivity(), this);
        NavigationFragment navigation = (NavigationFragment) getFragmentManager()
                .findFragmentById(R.id.drawer_view);
        if (navigation != null) {
            navigation.refreshMenu();
        }
    }

    /**
     * Skipped when the fragment is detached or its activity is finishing. An IllegalStateException
     * from the dialog manager is caught and ignored.
     */
    public void dismissProgress() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                ProgressDialogManager.forActivity(getActivity()).dismissProgress();
            } catch (IllegalStateException e) {
                e.getMessage();
            }

        }

    }

    public MarketplaceCardDto getMarketplaceCard() {
        return mMarketplaceCard;
    }

    /**
     * Container id used by switchFragment; override it to place fragments elsewhere.
     */
    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public int getNavigationItemId() {
        return -1;
    }

    /**
     * \brief Hides keyboard.
     */
    public void hideKeyboard() {
        // When no EditText with a window token has focus, the window's soft input mode is set to
        // always hidden instead. Otherwise the keyboard is hidden through the focused field's
        // token.
        if (getActivity() != null && !isDetached()) {
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();

            if (view == null || view.getWindowToken() == null
                    || !EditText.class.isAssignableFrom(view.getClass())) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {

                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * @return true if this fragment is in a valid state, i.e. it is currently attached to its
     * parent activity;
     * false otherwise
     */
    public final boolean isFragmentAddedAndViewAvailable() {
        // Besides being added, the fragment must have a view whose lifecycle is at least CREATED.
        // getView is checked first because getViewLifecycleOwner throws when there is no view.
        return isAdded()
                && getView() != null
                && getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
    }

    /**
     * Errors are ignored. A response with a null or empty card list changes nothing; otherwise
     * only the first card is kept, then the hook runs. requireContext throws if this is called
     * while detached.
     */
    public void loadMarketplace() {
        mMarketplaceRequest = FlexRequests.loadMarketplaceCards(requireContext());
        SecureRequestManager.getInstance().enqueue(mMarketplaceRequest, error -> false,
                (ResponseListener<MarketplaceCardsDto>) (response, tag) -> {
                    if (response != null && response.getCards() != null
                            && response.getCards().size() > 0) {
                        mMarketplaceCard = response.getCards().get(0);
                        onMarketplaceCardReady();
                    }
                    return true;
                }, getActivity());
    }

    public void onMarketplaceCardReady() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button acts like the back key; other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the header state, navigation registration and drawer menu are
        // refreshed each time the fragment returns.
        super.onResume();

        if (getActivity() instanceof HeaderCallback) {
            ((HeaderCallback)getActivity()).onLoading(isSupportExtendedHeader());
        }
        registerNavigationItem();

        if (getView() != null) {
            getView().requestFocus();
        }
    }

    /**
     * Pops the whole back stack, then switches with addToBackStack true, so afterwards the new
     * fragment is the only entry. When the activity is finishing, the pop is skipped but the
     * switch still runs.
     */
    public void resetFragment(Fragment fragment) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                // ignore
            }
        }
        switchFragment(fragment, true);
    }

    /**
     * Get Marketplace User's SSO URL.
     * 
     * @param endPoint The SSO endpoint path
     */
    public void sendMarketplaceSsoRequest(final String endPoint) {
        boolean skipProfileUpdate = false;
        // skipProfileUpdate is passed as false. The response handler dismisses progress and then
        // defers to ActivityErrorHandler2, and the error handler also dismisses it, so either
        // outcome closes the progress the dialogs showed.
        mSsoRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), endPoint, skipProfileUpdate);
        SecureRequestManager.getInstance().enqueue(mSsoRequest, new ErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError error) {
                dismissProgress();
                return false;
            }
        }, new ActivityErrorHandler2(getActivity()) {

            @Override
            public boolean handleResponse(String response, String tag) {
                dismissProgress();
                return super.handleResponse(response, tag);
            }
        }, getActivity());
    }

    /**
     * Sets the action bar default logo.
     */
    public void setActionBarLogo() {
        // Casts the host to AppCompatActivity, so this must run while attached to one.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar setTitleActionBar = activity.getSupportActionBar();

        if (setTitleActionBar != null) {
            // Load a custom view for the action bar and set the title.
            setTitleActionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            ImageView imageView = (ImageView) inflater.inflate(R.layout.logo_layout, null);
            // The content description is parsed with Html.fromHtml from a format string filled
            // with the styled app name.
            imageView.setContentDescription(
                    Html.fromHtml(getString(
                            R.string.action_bar_logo_content_description,
                            getString(R.string.app_name_styled))));
            imageView.setImageResource(2131231247);

            // Set layout params as MATCH_PARENT will make the title stretch to all the action-bar
            // but
            // by setting as WRAP_CONTENT will place anchor it to the center.
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            // Center the title in the origin content view
            // (the view space between the parent's start and
            // end padding).
            lp.gravity = Gravity.CENTER;

            setTitleActionBar.setCustomView(imageView, lp);
            // The plain title is cleared so only the custom view shows; the activity title is set
            // separately below.
            setTitleActionBar.setTitle("");
        }

        getActivity().setTitle(getString(R.string.screen_template_content_description,
                getString(R.string.home)));
    }

    /**
     * \brief Sets the action bar to display the provided title.
     * 
     * @param resourceId Id of the title to display
     */
    public void setActionBarTitle(final int resourceId) {
        setActionBarTitle(getString(resourceId));
    }

    /**
     * \brief Sets the action bar to display the provided title.
     * 
     * @param title Title to display
     */
    public void setActionBarTitle(final String title) {
        // The capitalization default comes from the default_titles_capitalized boolean resource.
        setActionBarTitle(title, getContext().getResources().getBoolean(
                R.bool.default_titles_capitalized));
    }

    /**
     * \brief Switches a fragment in the container and adds it to the back stack.
     *
     * @param fragment The fragment that needs to be switched in to.
     */
    public void switchFragment(Fragment fragment) {
        switchFragment(fragment, true);
    }

    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        // The fragment's canonical class name is passed as its tag.
        FragmentNavigator.replaceFragment(getActivity(), fragment, getFragmentContainerId(), fragment.getClass()
                .getCanonicalName(), addToBackStack);
    }

    /**
     * \brief Sets the action bar to display the provided title.
     *
     * @param title Title to display
     * @param isTitleCapitalized Flag if the title uppercased or not
     */
    public void setActionBarTitle(final String title, final boolean isTitleCapitalized) {
        // Each call inflates a new title view that replaces the previous custom view.
        // TitleFormatter capitalization applies only when an action bar exists; without one, the
        // raw title still becomes the activity title.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar setTitleActionBar = activity.getSupportActionBar();

        String actionBarTitle = title;
        if (setTitleActionBar != null) {
            if (isTitleCapitalized) {
                actionBarTitle = TitleFormatter.capitalize(title);
            }

            // Load a custom view for the action bar and set the title.
            setTitleActionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            TextView titleView = (TextView) inflater.inflate(R.layout.title_layout, null);

            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

            // For JHV the title sits at the start, centred vertically; other flavors centre it.
            if (Flavor.currentFlavor() == Flavor.JHV) {
                lp.gravity = GravityCompat.START | Gravity.CENTER_VERTICAL;
            } else {
                lp.gravity = Gravity.CENTER;
            }

            setTitleActionBar.setCustomView(titleView, lp);
            setTitleActionBar.setTitle("");
            titleView.setText(actionBarTitle);

        }

        getActivity().setTitle(getString(R.string.screen_template_content_description, actionBarTitle));
    }

    /**
     * Whether display an extended header having an elevation or not.
     */
    public boolean isSupportExtendedHeader() {
        return false;
    }

    /**
     * Displays a custom message dialog.
     *
     * @param dto The {@link MarketplaceCardDto}
     */
    public void showMessageDialog(final MarketplaceCardDto dto) {
        // The card body must be present, since it is dereferenced for the email without a check.
        String email = dto.getCardBody().getVerifiedEmail();
        BaseDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(getString(R.string.flex_marketplace_message_dialog_title));
        builder.setMessage(getString(R.string.flex_marketplace_message_dialog_message, email));
        builder.setNegativeButtonName(getString(android.R.string.cancel));
        builder.setCancelable(true);
        builder.setPositiveButtonName(getString(R.string.flex_marketplace_message_dialog_action));
        final InfoDialog dialog = (InfoDialog) builder.build();
        // Confirming marks the alert as shown on the card body, shows progress, requests the
        // marketplace SSO URL and consumes the card's verified-email UI event ids. No listener
        // acts on cancel.
        dialog.setListener(new InfoDialog.ConfirmDialogListener() {
            @Override
            public void onConfirmed(InfoDialog dialog) {
                dto.getCardBody().setVerifiedEmailAlertDisplayed(true);
                showProgress();
                sendMarketplaceSsoRequest(getString(R.string.url_path_flex_marketplace_sso));
                consumeUIEvents(dto.getCardBody().getVerifiedEmailAlertUiEventIds());
            }
        });

        dialog.show(requireFragmentManager(), "MessageDialog");
    }

    /**
     * \brief Method used to display a progress view.
     */
    public void showProgress() {
        // Uses getActivity directly, so it needs the fragment to be attached.
        ProgressDialogManager.forActivity(getActivity()).showProgress();
    }

    /**
     * Displays a custom settings dialog.
     */
    public void showSettingsDialog() {
        BaseDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(getString(R.string.flex_marketplace_settings_dialog_title));
        builder.setMessage(getString(R.string.flex_marketplace_settings_dialog_message));
        builder.setNegativeButtonName(getString(android.R.string.cancel));
        builder.setPositiveButtonName(getString(R.string.flex_marketplace_settings_dialog_action));
        final InfoDialog dialog = (InfoDialog) builder.build();
        // Confirming shows progress and requests the account settings SSO URL; unlike the message
        // dialog, it consumes no UI events.
        dialog.setListener(new InfoDialog.ConfirmDialogListener() {
            @Override
            public void onConfirmed(InfoDialog dialog) {
                showProgress();
                sendMarketplaceSsoRequest(getString(R.string.url_path_flex_account_settings));
            }
        });
        dialog.show(requireFragmentManager(), "SettingsDialog");
    }

    /**
     * \brief Shows a message.
     */
    public void showMessage(String message) {
        // An IllegalStateException while showing is ignored, and the message is then not
        // displayed.
        try {
            BaseDialog.Builder builder = new InfoDialog.Builder();
            builder.setMessage(message);
            BaseDialog dialog = builder.build();
            dialog.show(getActivity().getSupportFragmentManager(),
                    InfoDialog.class.getCanonicalName());
        } catch (IllegalStateException e) {
            // ignore
        }
    }

}
