/*
 * Shows the sign-in form on top of the inherited login fields and flow, and drives its entrance
 * animation, input checks, inline error state and prefilling of a remembered username. After
 * onViewCreated binds the views, the first global layout and each onLoginStateChanged call
 * prepareAnimation to move the form below the screen and hide the sub-items. animateSubitems then
 * slides the form up and reveals the sub-items, with isTransitioning guarding the sequence and
 * gating canAutoLogin. The login button, the keyboard Done action and setLoginType all lead
 * through validateCredentials to attemptLogin, and any edit clears the error that
 * handleServerError shows. Flavor.JHV swaps the register button for a first-time text and shows a
 * forgot-username link.
 */
package app.launcher.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ui.LaunchActivity;
import app.common.ProfileSession;
import app.common.ScreenMetrics;
import app.data.dao.UserLoginStore;
import app.network.tls.SecureRequestManager;
import app.preferences.ApplicationPreferences;
import app.rememberme.RememberMeKeys;
import app.rememberme.RememberMeManager;

import com.dalsanor.Application;
import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.activity.RegistrationActivity;
import com.dalsanor.vitalitytoday.R;

public class LauncherLoginFragment extends BaseLoginFragment implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {
    public static final String CLASS_NAME = LauncherLoginFragment.class.getCanonicalName();

    @Nullable
    private View loginContainer;

    @Nullable
    private View subitemsContainer;

    @Nullable
    private Button loginButton;

    @Nullable
    private Button registerButton;

    @Nullable
    private TextView forgotPasswordView;

    @Nullable
    private TextView forgotUsernameView;

    @Nullable
    private TextView errorView;

    @Nullable
    private View formBackground;

    @Nullable
    private View formSeparator;

    @Nullable
    private FocusHandler focusHandler;

    @Nullable
    private TextView firstTimeView;

    /**
     * Set to true when animateSubitems starts and reset to false only when the sub-item reveal or
     * scale-up ends, or when the reveal is skipped. While true, a second animation start is
     * ignored and canAutoLogin returns false.
     */
    private boolean isTransitioning = false;

    /**
     * Mirrors the last argument given to setErrorState, so onTextChanged only restyles the form
     * while an error is actually on screen.
     */
    private boolean errorShown = false;

    public static final LauncherLoginFragment newInstance() {
        Bundle args = new Bundle();
        LauncherLoginFragment fragment = new LauncherLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The login button and the keyboard Done action call this with null. After the base class
     * records the type, the keyboard is hidden and focus moves to the button. attemptLogin runs
     * only when both fields hold text; otherwise validateCredentials has already shown a prompt.
     */
    @Override
    public void setLoginType(UserLoginSettings.LoginType loginType) {
        super.setLoginType(loginType);
        hideKeyboard();
        loginButton.requestFocus();
        if (validateCredentials()) {
            attemptLogin();
        }
    }

    @Override
    public boolean shouldAutoNavigate() {
        return false;
    }

    /**
     * Auto login waits until the entrance animation has shown its last element: the first-time
     * text for JHV, otherwise the register button. Both are made VISIBLE inside animateSubitems
     * before the reveal finishes, so the isTransitioning check is still needed. For example,
     * mid-reveal the register button is VISIBLE but isTransitioning is true, so this returns
     * false.
     */
    @Override
    public boolean canAutoLogin() {
        if (Flavor.currentFlavor() == Flavor.JHV) {
            return subitemsContainer != null && subitemsContainer.getVisibility() == View.VISIBLE &&
                    firstTimeView != null && firstTimeView.getVisibility() == View.VISIBLE &&
                    !isTransitioning;
        } else {
            return subitemsContainer != null && subitemsContainer.getVisibility() == View.VISIBLE &&
                    registerButton != null && registerButton.getVisibility() == View.VISIBLE &&
                    !isTransitioning;
        }
    }

    /**
     * Runs two chained 300 ms steps: the form moves to y 0 while shrinking to 80% height from its
     * top edge, then grows back to full height. Only then do the sub-items appear. On Lollipop and
     * later they use a 600 ms circular reveal from their top centre, with a radius growing from 0
     * to twice their width. Older versions scale them up from the tiny scale that prepareAnimation
     * set.
     */
    private void animateSubitems() {
        if (isTransitioning) {
            return;
        }
        isTransitioning = true;

        loginContainer.setPivotY(0);
        loginContainer.animate().y(0).scaleY(0.8f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getLoginContainer().animate().scaleY(1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        getSubitemsContainer().setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // When the container is not attached to a window, the reveal is
                            // skipped and the flag is cleared straight away, so later calls to
                            // this method are not blocked forever.
                            if (getSubitemsContainer().isAttachedToWindow()) {
                                Animator animator = ViewAnimationUtils.createCircularReveal(getSubitemsContainer(),
                                        getSubitemsContainer().getWidth() / 2, 0, 0, getSubitemsContainer().getWidth() * 2);
                                animator.setDuration(600);
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        isTransitioning = false;
                                    }
                                });
                                animator.start();
                            } else {
                                isTransitioning = false;
                            }
                        } else {
                            getSubitemsContainer().animate().scaleX(1).scaleY(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    isTransitioning = false;
                                }
                            });
                        }

                        // Shown at the end of the second step, alongside the reveal. canAutoLogin
                        // checks this same element, so the two flavor branches must stay in step
                        // with it.
                        if (Flavor.currentFlavor() != Flavor.JHV) {
                            getRegisterButton().setVisibility(View.VISIBLE);
                        } else {
                            getFirstTimeView().setVisibility(View.VISIBLE);
                        }
                    }
                }).setDuration(300);
            }
        });
    }

    /**
     * Puts the views back in their pre-animation state, but only while the fragment is attached to
     * a live activity. The form is placed at screen height, below the visible area, and the
     * sub-items and the flavor-specific element become INVISIBLE, which keeps their size for the
     * reveal. Before Lollipop there is no circular reveal, so the sub-items shrink to 0.001 around
     * their top centre and animateSubitems scales them back to 1.
     */
    private void prepareAnimation() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            loginContainer.setY(ScreenMetrics.getScreenHeight(getActivity()));
            loginContainer.setVisibility(View.VISIBLE);
            subitemsContainer.setVisibility(View.INVISIBLE);
            if (Flavor.currentFlavor() != Flavor.JHV) {
                registerButton.setVisibility(View.INVISIBLE);
            } else {
                firstTimeView.setVisibility(View.INVISIBLE);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                subitemsContainer.setPivotY(0);
                subitemsContainer.setPivotX(subitemsContainer.getWidth() / 2);
                subitemsContainer.setScaleX(0.001f);
                subitemsContainer.setScaleY(0.001f);
            }
        }
    }

    /**
     * The username is checked first, so with both fields empty only the enter_username prompt
     * appears. Returns true only when both fields hold text.
     */
    private boolean validateCredentials() {
        boolean valid = false;
        if (TextUtils.isEmpty(usernameField.getText().toString())) {
            showMessage(getResources().getString(R.string.enter_username));
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            showMessage(getResources().getString(R.string.enter_password));
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public String getAnalyticsName() {
        return "LOGIN";
    }

    /**
     * Typing in the username while it has focus sets autoPopulateUserId to -1. setupAutoLogin
     * requires a value above 0, so the remembered username is not filled in again. The login
     * button stays enabled only while both fields hold text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        View focused = getActivity().getCurrentFocus();
        if (focused != null && focused.equals(usernameField)) {
            ApplicationPreferences.autoPopulateUserId.set(-1L);
        }

        loginButton.setEnabled(usernameField.getText().length() > 0 && passwordField.getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    /**
     * Starts the entrance animation once the host activity exists. If onLoginStateChanged posts
     * another start, isTransitioning makes it return early while this one runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String message = "Activity created for " + this;
        animateSubitems();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only set when the host activity implements LauncherLoginListener;
        // otherwise the inherited field is left as it was.
        if (context instanceof LauncherLoginListener) {
            loginListener = (LauncherLoginListener) context;
        }
        getActivity().setTitle(getString(R.string.screen_template_content_description,
                getString(R.string.sign_in)));
    }

    @Override
    public void onClick(View v) {
        // The register case opens RegistrationActivity only outside JHV, because that is the only
        // flavor where bindViews attaches this listener to the register button.
        switch (v.getId()) {
            case R.id.launcher_login_login:
                setLoginType(null);
                break;
            case R.id.launcher_login_register:
                if (!Flavor.currentFlavor().equals(Flavor.JHV) && getActivity() != null && !getActivity().isFinishing()) {
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        focusHandler = new FocusHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_login, container, false);
    }

    /**
     * Returning false leaves the default editor action handling in place after login has been
     * triggered.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            setLoginType(null);
        }
        return false;
    }

    /**
     * Each return to the form resets the shared request manager and clears the held profile. The
     * watcher is removed before being added, so repeated resumes leave exactly one registration on
     * each field. Moving focus to the login button takes it off the text fields, so FocusHandler
     * hides the keyboard.
     */
    @Override
    public void onResume() {
        super.onResume();
        SecureRequestManager.getInstance().reset();
        ProfileSession.getInstance().clearProfile();

        usernameField.removeTextChangedListener(this);
        passwordField.removeTextChangedListener(this);
        usernameField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);
        forgotPasswordView.requestFocus();
        loginButton.requestFocus();
        loginButton.setEnabled(usernameField.getText().length() > 0 && passwordField.getText().length() > 0);
        setErrorState(false);
    }

    /**
     * Any change to either field clears a shown error, including edits made by setText.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (errorShown) {
            setErrorState(false);
        }
    }

    /**
     * bindViews must run first because setupAutoLogin attaches click listeners to the forgot links
     * it finds.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupAutoLogin(savedInstanceState);
    }

    /**
     * While a login is already in progress, the retry goes through autoLogin rather than the base
     * retry.
     */
    @Override
    public void retryLogin() {
        hideKeyboard();
        if (loginInProgress) {
            autoLogin();
        } else {
            super.retryLogin();
        }
    }

    /**
     * The error text uses INVISIBLE rather than GONE, so showing it does not shift the form. The
     * field text, background and separator switch together between error red and the normal
     * colours.
     */
    private void setErrorState(boolean errorState) {
        errorShown = errorState;
        errorView.setVisibility(errorState ? View.VISIBLE : View.INVISIBLE);
        usernameField.setTextColor(getResources().getColor(errorState ? R.color.error_red : R.color.primary_color_dark));
        passwordField.setTextColor(getResources().getColor(errorState ? R.color.error_red : R.color.primary_color_dark));
        if (errorState) {
            formBackground.setBackground(getResources().getDrawable(R.drawable.login_form_error_bg));
        } else {
            formBackground.setBackgroundColor(getResources().getColor(R.color.transparent_white));
        }
        formSeparator.setBackgroundColor(errorState ? getResources().getColor(R.color.error_red) :
                getResources().getColor(R.color.white));
    }

    /**
     * Resets the views with prepareAnimation, then posts animateSubitems on the form after
     * animationDelay milliseconds. This gives the host control over how long the form stays off
     * screen.
     */
    @Override
    public void onLoginStateChanged(final int animationDelay) {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            prepareAnimation();
            if (loginContainer == null) {
                return;
            }
            loginContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateSubitems();
                }
            }, animationDelay);
        }
    }

    /**
     * The login button starts disabled until both fields hold text. The register button is bound
     * only outside JHV and the first-time text only for JHV, so the other field stays null, and
     * every later flavor branch relies on this split. VT only changes text colours to white.
     */
    private void bindViews(View container) {
        loginContainer = container.findViewById(R.id.launcher_login_container);
        subitemsContainer = container.findViewById(R.id.launcher_login_subitems_container);
        loginButton = (Button) container.findViewById(R.id.launcher_login_login);
        loginButton.setOnClickListener(this);
        loginButton.setEnabled(false);
        forgotPasswordView = (TextView) container.findViewById(R.id.launcher_forgot_password);
        forgotUsernameView = (TextView) container.findViewById(R.id.launcher_forgot_username);
        usernameField = (EditText) container.findViewById(R.id.launcher_user_login);
        passwordField = (EditText) container.findViewById(R.id.launcher_user_password);
        usernameField.setOnFocusChangeListener(focusHandler);
        passwordField.setOnFocusChangeListener(focusHandler);
        passwordField.setOnEditorActionListener(this);
        usernameField.setImeActionLabel(getString(R.string.next), EditorInfo.IME_ACTION_NEXT);
        passwordField.setImeActionLabel(getString(R.string.sign_in), EditorInfo.IME_ACTION_DONE);
        // The listener removes itself, so resetLayout runs after the first layout pass only, once
        // view sizes are known.
        loginContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getLoginContainer().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                resetLayout();
            }
        });
        errorView = (TextView) container.findViewById(R.id.launcher_login_error);
        formBackground = container.findViewById(R.id.launcher_login_form_bg);
        formSeparator = container.findViewById(R.id.launcher_login_form_separator);
        if (Flavor.currentFlavor() != Flavor.JHV) {
            registerButton = (Button) container.findViewById(R.id.launcher_login_register);
            registerButton.setOnClickListener(this);
            forgotUsernameView.setVisibility(View.GONE);
        } else {
            firstTimeView = (TextView) container.findViewById(R.id.launcher_login_first_time);
            firstTimeView.setText(Html.fromHtml(getString(R.string.launcher_first_time_logging_johnhancock)));
            forgotUsernameView.setVisibility(View.VISIBLE);
        }

        if (Flavor.currentFlavor() == Flavor.VT) {
            forgotUsernameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
            errorView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
            forgotPasswordView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        }
    }

    /**
     * A ServerDefinedError with code 100 turns the form red and announces the error text for
     * accessibility. Because of the short-circuit, the base handler is consulted only when this
     * case does not apply. For example, code 100 returns true without calling super.
     */
    @Override
    public Boolean handleServerError(TaggedVolleyError error) {
        boolean handled = false;
        if ((error.getWrappedError() instanceof ServerDefinedError) && (((ServerDefinedError) error.getWrappedError()).getCode()
                == 100)) {
            setErrorState(true);
            errorView.announceForAccessibility(errorView.getText());
            handled = true;
        }
        handled = handled || super.handleServerError(error);
        return handled;
    }

    /**
     * When no login is in progress, remember-me is switched off. The method always returns true.
     */
    @Override
    public boolean onNetworkError(TaggedVolleyError error) {
        if (!loginInProgress) {
            RememberMeManager.saveRememberMe(false, getActivity(), new RememberMeKeys());
        }
        return true;
    }

    /**
     * The username is prefilled only when autoPopulateUserId is above 0 and the LaunchActivity
     * host is logging out or has remember-me on. The settings are loaded on the thread pool, and
     * the field is filled on the main thread only if the activity is still alive; an empty stored
     * name becomes "". Each forgot link opens its URL only when some activity can handle the view
     * intent.
     */
    private void setupAutoLogin(Bundle savedInstance) {
        if (ApplicationPreferences.autoPopulateUserId.get() > 0L && (((LaunchActivity) getActivity()).isLogOut() || RememberMeManager.isRememberMeEnabled(getActivity()))) {
            new AsyncTask<Void, Void, UserLoginSettings>() {
                @Override
                protected UserLoginSettings doInBackground(Void... params) {
                    UserLoginSettings userLoginSettings = UserLoginStore.getInstance().loadById(
                            Application.getAppContext(), ApplicationPreferences.autoPopulateUserId.get());
                    return userLoginSettings;
                }

                @Override
                protected void onPostExecute(UserLoginSettings userLoginSettings) {
                    super.onPostExecute(userLoginSettings);
                    if (userLoginSettings != null && getActivity() != null && !getActivity().isFinishing()) {
                        getUsernameInput().setText(TextUtils.isEmpty(userLoginSettings.getUsername()) ? "" : userLoginSettings.getUsername());
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        }

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.forgot_pass_url_start)));
                if (browserIntent.resolveActivity(Application.getAppContext().getPackageManager()) != null) {
                    startActivity(browserIntent);
                }
            }
        });
        forgotUsernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.forgot_un_url_start)));
                if (browserIntent.resolveActivity(Application.getAppContext().getPackageManager()) != null) {
                    startActivity(browserIntent);
                }
            }
        });
    }

    /**
     * Opens the soft keyboard when a field gains focus. When a field loses focus, the keyboard is
     * hidden and the field is marked activated if it holds text, so its activated state tracks
     * whether it is non-empty.
     */
    private class FocusHandler implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromInputMethod(getView().getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
                if (!TextUtils.isEmpty(((TextView) v).getText().toString())) {
                    v.setActivated(true);
                } else {
                    v.setActivated(false);
                }
            }
        }
    }

    /**
     * These getters are used by the anonymous listeners above to reach the current views when a
     * callback fires.
     */
    @Nullable
    private View getLoginContainer() {
        return loginContainer;
    }

    /**
     * Called from the first global layout pass, when view sizes are known.
     */
    private void resetLayout() {
        prepareAnimation();
    }

    @Nullable
    private EditText getUsernameInput() {
        return usernameField;
    }

    @Nullable
    private View getSubitemsContainer() {
        return subitemsContainer;
    }

    @Nullable
    private Button getRegisterButton() {
        return registerButton;
    }

    @Nullable
    private TextView getFirstTimeView() {
        return firstTimeView;
    }
}
