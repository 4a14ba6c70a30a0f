package com.dalsanor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.LaunchActivity;
import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.network.tls.SecureRequestManager;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.api.request.AuthRequests;
import app.common.ScreenMetrics;
import app.launcher.login.BaseLoginFragment;
import app.launcher.login.GeneralErrorFragment;
import app.launcher.login.GetStartedFragment;
import app.launcher.login.IdpErrorFragment;
import app.launcher.login.LauncherLoginFragment;
import app.launcher.login.LauncherLoginListener;
import app.launcher.login.LoginVariantsFragment;
import app.launcher.login.LoginWebFragment;
import app.launcher.login.UsageAgreementFragment;
import app.launcher.login.WebAuthFragment;
import app.preferences.ApplicationPreferences;
import app.preferences.ErrorPreferences;
import app.rememberme.RememberMeKeys;
import app.rememberme.RememberMeManager;

import com.dalsanor.dto.authentication.AuthConfigDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.fragments.launcher.LauncherJHWebViewAuthenticationFragment;
import com.dalsanor.ui.fragments.launcher.MatrixImageView;
import com.dalsanor.vitalitytoday.R;

import net.qiujuer.genius.graphics.Blur;

public class ApplicationLauncherActivity extends LaunchActivity implements GetStartedFragment.GetStartedListener, UsageAgreementFragment.AgreementAcceptedListener, UsageAgreementFragment.UsageAgreementHost, LauncherLoginListener {
    public static final String TAG = ApplicationLauncherActivity.class.getSimpleName();
    /**
     * Bundle key under which loginVariantsShown survives recreation; onSaveInstanceState writes it
     * and onCreate reads it back.
     */
    private static final String SAVED_SHOW_LOGIN_VARIANTS = "saved_show_login_variants";

    /**
     * Fragment manager tags; each tag must have a branch in both getContainerIdForTag and
     * createFragment, otherwise those methods throw IllegalStateException.
     */
    private static final String GET_STARTED_FRAGMENT_TAG = "fragment_get_started_tag";
    private static final String AGREEMENT_FRAGMENT_TAG = "fragment_agreement_tag";
    private static final String LOGIN_FRAGMENT_TAG = "fragment_login_tag";
    private static final String LOGIN_VARIANTS_FRAGMENT_TAG = "fragment_login_variants_tag";
    private static final String LOGIN_ERROR_FRAGMENT_TAG = "fragment_login_error_tag";
    private static final String JWEB_LOGIN_FRAGMENT_TAG = "fragment_jh_web_login_tag";
    private static final String JWEB_CHANGE_PASSWORD_FRAGMENT_TAG = "fragment_jh_web_change_password_tag";
    private static final String JWEB_MFA_FRAGMENT_TAG = "fragment_jh_web_mfa_tag";
    private static final String VT_IDP_ERROR_FRAGMENT_TAG = "fragment_vt_idp_error";
    private static final String VT_WEB_FRAGMENT_TAG = "fragment_vt_web_auth";

    /**
     * References to the live fragments, set either when createFragment builds them or when
     * onAttachFragment sees them attached, so they are rebound after the system recreates the
     * activity; each stays null until its fragment has been created or attached.
     */
    private GetStartedFragment getStartedFragment;
    private UsageAgreementFragment agreementFragment;
    private BaseLoginFragment loginFragment;
    private LoginVariantsFragment loginVariantsFragment;
    private GeneralErrorFragment loginErrorFragment;
    private LauncherJHWebViewAuthenticationFragment jhWebFragment;
    private IdpErrorFragment idpErrorFragment;
    private LoginWebFragment vtWebAuthFragment;


    /**
     * Background image whose image matrix is scaled to the view height and then panned
     * horizontally; overviewView later shows a blurred copy of it on top.
     */
    private ImageView backgroundView;
    private ImageView overviewView;

    private ImageView logoView;
    private View fragmentsContainer;
    private View loginFragmentsContainer;
    private View rootContainer;

    private ProgressBar progressBar;
    private ObjectAnimator logoAnimator;

    /**
     * Matrix applied to backgroundView; fitLogoToScreen adds the scale to it, and updateLogoBounds
     * maps the drawable's intrinsic rectangle through it to get on-screen bounds.
     */
    private final Matrix logoMatrix = new Matrix();
    private RectF logoBounds = new RectF();
    /**
     * Ratio of view height to drawable intrinsic height, e.g. a 1920 px tall view and a 960 px
     * tall image give 2.0; also passed to MatrixImageView for the pan animation.
     */
    private float scaleFactor;

    /**
     * Holds one of the ANIM_LOGO_* constants, or 0 before its first assignment; the scale listener
     * in animateLogoIn reads it to choose the next step of the logo sequence.
     */
    private int screenState;
    /**
     * Error taken from the "error" intent extra or set by onError; while it is non-null,
     * routeStartup and resolveNextScreen show the error fragment instead of the normal login path.
     */
    private TaggedVolleyError launcherError;

    /**
     * Posted in initViews after fitLogoToScreen has posted its own runnable to the same view, so
     * the scale is already in logoMatrix when the bounds are computed.
     */
    private Runnable logoBoundsRunnable = new Runnable() {
        @Override
        public void run() {
            translateImageToCenter();
        }
    };

    /**
     * Fades the logo in over 300 ms. When the fade ends, flavors other than VT go straight into
     * the scale sequence, while VT first loads the auth configuration, whose callbacks then start
     * the sequence through hideProgressAndShowLogoFragment.
     */
    private Runnable logoFadeInRunnable = new Runnable() {
        @Override
        public void run() {
            logoView.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (Flavor.currentFlavor() != Flavor.VT) {
                                animateLogoIn(logoView);
                            } else {
                                fetchAuthConfigurationAsync();
                            }
                        }
                    });
        }
    };
    /**
     * Stops resolveNextScreen from sliding the login container in twice; it is set true before a
     * slide and reset to false when the slide in slideInLoginFragments ends.
     */
    private boolean animationDone = false;

    /**
     * Value of the token query parameter of the launch URI; when present, startup goes straight to
     * the login fragment, and onAttachFragment queues a simulated login with it instead of
     * auto-login.
     */
    private String authSimulationToken;
    /**
     * True while the login variants list is shown instead of the login fragment; resolveNextScreen
     * and the ANIM_LOGO_AFTER_OUT step check it so they do not cover that list.
     */
    private boolean loginVariantsShown = false;
    /**
     * Set when the auth configuration request fails or the provider is UNKNOWN; resolveNextScreen
     * then shows the identity provider error, and createFragment passes the value to
     * IdpErrorFragment.
     */
    private boolean loginRequired = false;

    /**
     * Provider from the auth configuration, UNKNOWN until a response arrives; TVG keeps the native
     * login fragment, while other known providers switch to the web auth fragment in
     * resolveNextScreen and onLoginRequested.
     */
    private AuthConfigDto.IdentityProvider identityProvider = AuthConfigDto.IdentityProvider.UNKNOWN;
    /**
     * Values passed from the login callbacks to the JH web fragments when createFragment builds
     * them; an existing fragment is only shown again, so only values stored before its creation
     * reach it.
     */
    private String jhUsername;
    private String jhPassword;
    private String jhJwt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Restores whether the variants list was showing; an absent key keeps the default false.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_SHOW_LOGIN_VARIANTS)) {
            loginVariantsShown = savedInstanceState.getBoolean(SAVED_SHOW_LOGIN_VARIANTS);
        }
        if (getIntent() != null) {
            // The extra holds a serialized TaggedVolleyError; if the extra is missing,
            // launcherError stays null.
            launcherError = (TaggedVolleyError) getIntent().getSerializableExtra("error");
            Uri data = getIntent().getData();
            if (data != null) {
                authSimulationToken = data.getQueryParameter("token");
            }
        }

        // initViews runs first so that both containers are already moved below the screen when
        // routeStartup adds the first fragment into one of them.
        initViews();
        routeStartup();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_SHOW_LOGIN_VARIANTS, loginVariantsShown);
    }

    /**
     * Chooses the first fragment in priority order: a simulation token wins, then the get-started
     * flow while the agreement is not accepted, then the launcher error, and otherwise the login
     * fragment. For example, a token in the URI shows login even if the agreement was never
     * accepted.
     */
    private void routeStartup() {
        if (!TextUtils.isEmpty(authSimulationToken)) {
            showLoginFragment(true);
        } else if (!ApplicationPreferences.agreementPassed.get()) {
            showGetStartedFragment(true);
        } else if (launcherError != null) {
            showLoginErrorFragment(true);
            // Removing the extra keeps onCreate, which reads the same intent when the activity is
            // recreated, from restoring the same error again.
            getIntent().removeExtra("error");
        } else {
            showLoginFragment(true);
        }
    }

    private void initViews() {
        backgroundView = (ImageView) findViewById(R.id.launcher_main_back);
        // prepareLogo only posts work to backgroundView, so it can run before the other views are
        // looked up.
        prepareLogo();
        overviewView = (ImageView) findViewById(R.id.launcher_main_back_overview);
        logoView = (ImageView) findViewById(R.id.launcher_main_logo);

        fragmentsContainer = findViewById(R.id.launcher_fragments_container);
        loginFragmentsContainer = findViewById(R.id.launcher_login_fragments_container);

        rootContainer = findViewById(R.id.launcher_root_container);

        // Runs on the first layout pass only, because it removes itself, and hides the logo and
        // overview there so they can be faded in later.
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                logoView.setAlpha(0);
                overviewView.setAlpha(0);
            }
        });

        // Both containers start one screen height down, off-screen, and are later animated up to y
        // 0.
        fragmentsContainer.setY(ScreenMetrics.getScreenHeight(this));
        loginFragmentsContainer.setY(ScreenMetrics.getScreenHeight(this));

        // With the animate flag the pan starts after 1000 ms, otherwise right away; the logo fade
        // always starts after 600 ms.
        backgroundView.postDelayed(logoBoundsRunnable, animate ? 1000 : 0);
        logoView.postDelayed(logoFadeInRunnable, 600);

        if (Flavor.currentFlavor() == Flavor.VT) {
            DrawableCompat.setTint(logoView.getDrawable(), ContextCompat.getColor(this, R.color.white));
        }

        progressBar = (ProgressBar) findViewById(R.id.launcher_progress);
    }

    private void prepareLogo() {
        fitLogoToScreen();
    }

    /**
     * Pans the scaled background so its right edge meets the view's right edge. Example: bounds
     * left 0 and right 1600 in a 1080 px wide view give toX = 0 - (1600 - 1080) = -520. With the
     * animate flag the pan runs from the current left edge to that value; without it, from and to
     * are equal, so the animator only applies the end offset and then fires its end listener.
     */
    private void translateImageToCenter() {
        updateLogoBounds();
        if (animate) {
            float fromX = logoBounds.left;
            float toX = logoBounds.left - (logoBounds.right - backgroundView.getWidth());
            animateLogoTranslation(fromX, toX);
        } else {
            float fromX = logoBounds.left - (logoBounds.right - backgroundView.getWidth());
            float toX = logoBounds.left - (logoBounds.right - backgroundView.getWidth());
            animateLogoTranslation(fromX, toX);
        }
    }

    private void updateLogoBounds() {
        // Bounds are rebuilt from the drawable's intrinsic size on each call and mapped through
        // whatever logoMatrix holds at that moment.
        logoBounds.set(0, 0, backgroundView.getDrawable().getIntrinsicWidth(), backgroundView.getDrawable().getIntrinsicHeight());
        logoMatrix.mapRect(logoBounds);
    }

    private void fitLogoToScreen() {
        // Deferred with post because the view height is only known after layout. The scale is
        // uniform, so a 720 px tall image in a 1920 px tall view is scaled by 2.6667 in both
        // directions, and postScale multiplies onto whatever the matrix already holds.
        backgroundView.post(new Runnable() {
            @Override
            public void run() {
                scaleFactor = (float) backgroundView.getHeight() / backgroundView.getDrawable().getIntrinsicHeight();
                logoMatrix.postScale(scaleFactor, scaleFactor);
                backgroundView.setImageMatrix(logoMatrix);
            }
        });
    }

    private void animateLogoTranslation(float from, float to) {
        // ObjectAnimator finds the matrixTranslateX property on the MatrixImageView wrapper
        // through its setter by name, so renaming that setter breaks the pan at runtime; the pan
        // lasts 4000 ms.
        logoAnimator = ObjectAnimator.ofFloat(new MatrixImageView(backgroundView, scaleFactor), "matrixTranslateX", from, to);
        logoAnimator.setDuration(4000);
        logoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the pan ends, the state becomes ANIM_LOGO_AFTER_MOVE with the animate flag;
                // without it, BEFORE_IN becomes AFTER_IN and any other state becomes BEFORE_IN.
                int nextState = ANIM_LOGO_BEFORE_IN;
                if (animate) {
                    nextState = ANIM_LOGO_AFTER_MOVE;
                } else if (screenState == ANIM_LOGO_BEFORE_IN) {
                    nextState = ANIM_LOGO_AFTER_IN;
                }
                screenState = nextState;
            }
        });
        logoAnimator.start();
    }

    private void animateLogoIn(View view) {
        // Unless the sequence is already set to move or go out, this picks its start: AFTER_MOVE
        // when the animate flag is off and either logOut is set or remember-me is disabled,
        // otherwise BEFORE_IN; a visible agreement fragment forces AFTER_MOVE.
        if (screenState != ANIM_LOGO_AFTER_MOVE && screenState != ANIM_LOGO_AFTER_OUT) {
            screenState = !animate && (logOut || !RememberMeManager.isRememberMeEnabled(this)) ? ANIM_LOGO_AFTER_MOVE : ANIM_LOGO_BEFORE_IN;
            if (agreementFragment != null && !agreementFragment.isHidden()) {
                screenState = ANIM_LOGO_AFTER_MOVE;
            }
        }

        // The splash screen event is tracked only on the animated path.
        if (animate) {
            AnalyticsDispatcher.getInstance().trackScreen(this, AnalyticsEvents.getInstance().createScreenEvent("SPLASH"));
        }

        // The listener stays attached to the view's single ViewPropertyAnimator, so each scale
        // started inside it ends back here. BEFORE_IN and AFTER_IN alternate between scale 0.9 and
        // 1.0 over 600 ms, so the logo keeps pulsing until another method changes screenState.
        AnimatorListenerAdapter scaleListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                switch (screenState) {
                    case ANIM_LOGO_BEFORE_IN:
                        screenState = ANIM_LOGO_AFTER_IN;
                        view.animate().scaleX(0.9F).scaleY(0.9F).setDuration(600);
                        break;
                    case ANIM_LOGO_AFTER_IN:
                        screenState = ANIM_LOGO_BEFORE_IN;
                        view.animate().scaleX(1F).scaleY(1F).setDuration(600);
                        break;
                    case ANIM_LOGO_AFTER_MOVE:
                        // AFTER_MOVE scales the logo back and moves it to the quad-margin y, then
                        // replaces the listener, which ends the pulse loop and runs
                        // resolveNextScreen when that move ends, unless the activity is finishing.
                        view.animate().scaleX(1F).scaleY(1F).y(Application.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_quad_margin));

                        view.animate().setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (!isFinishing())
                                    resolveNextScreen();
                            }
                        });
                        // The drawing cache has to be enabled before applyBlurredBackground reads
                        // it; if the cache comes back null, no blurred overview is shown.
                        backgroundView.setDrawingCacheEnabled(true);
                        applyBlurredBackground();
                        break;
                    // AFTER_OUT moves on only while the variants list is not showing.
                    case ANIM_LOGO_AFTER_OUT:
                        if (!loginVariantsShown) {
                            resolveNextScreen();
                        }
                        break;
                }
            }
        };
        // A 100 ms scale to 1.0 starts the sequence, and its end enters the listener above.
        view.animate().scaleX(1F).scaleY(1F).setDuration(100).setListener(scaleListener);
    }

    /**
     * States of the logo sequence held in screenState; only their distinctness matters to the
     * switch in animateLogoIn.
     */
    private static final int ANIM_LOGO_BEFORE_IN = 1;
    private static final int ANIM_LOGO_AFTER_IN = 2;
    private static final int ANIM_LOGO_AFTER_MOVE = 3;
    private static final int ANIM_LOGO_AFTER_OUT = 4;

    // Blurs the background's drawing cache off the main thread and fades it in as the overview image
    private void applyBlurredBackground() {
        Resources resources = Application.getAppContext().getResources();
        Bitmap cache = backgroundView.getDrawingCache();
        // A mutable ARGB_8888 copy is made on the main thread, so the worker thread edits its own
        // bitmap and never the view's cache.
        final Bitmap drawingCache = cache != null ? cache.copy(Bitmap.Config.ARGB_8888, true) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (drawingCache != null) {
                    // Blur.b works on the copy in place, which is then wrapped in a drawable using
                    // the app resources.
                    Blur.b(drawingCache, 40);
                    Drawable drawable = new BitmapDrawable(resources, drawingCache);
                    // Posting back to backgroundView runs the view update on the main thread,
                    // where the overview fades in over 150 ms.
                    backgroundView.post(new Runnable() {
                        @Override
                        public void run() {
                            overviewView.setImageDrawable(drawable);
                            overviewView.animate().alpha(1f).setDuration(150);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onAgreementAccepted(View view) {
        // Slides the agreement container off the top of the screen over 300 ms, then snaps it back
        // to y 0 and lets resolveNextScreen choose; if agreementPassed is still false then,
        // resolveNextScreen takes its get-started branch again.
        fragmentsContainer.animate()
                .y(ScreenMetrics.getScreenHeight(this) * -1)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fragmentsContainer.setY(0);
                        resolveNextScreen();
                    }
                });
    }

    @Override
    public void onGetStartedClicked(View view) {
        // Removes the get-started fragment and then shows the agreement in the same upper
        // container, each transaction executed right away.
        showGetStarted(true);
        showAgreement(true);
    }

    @Override
    public void onFieldsSubmitted(String username, String password, String jwt) {
        jhUsername = username;
        jhPassword = password;
        jhJwt = jwt;
        showJHWebLoginFragment(true, JWEB_MFA_FRAGMENT_TAG);
    }

    @Override
    public void onCredentialsEntered(String username, String password) {
        jhUsername = username;
        jhPassword = password;
        showJHWebLoginFragment(true, JWEB_LOGIN_FRAGMENT_TAG);
    }

    @Override
    public void showMessage(String username) {
        jhUsername = username;
        showJHWebLoginFragment(true, JWEB_CHANGE_PASSWORD_FRAGMENT_TAG);
    }

    @Override
    public void onDisclaimerLoaded() {
        screenState = ANIM_LOGO_AFTER_MOVE;
    }

    @Override
    public void onDisclaimerLoading() {

    }

    /**
     * Turns remember-me off first, slides the login container in, hides the login fragment and
     * shows the chosen web fragment in its place.
     */
    private void showJHWebLoginFragment(boolean show, String fragmentTag) {
        if (RememberMeManager.isRememberMeEnabled(this)) {
            RememberMeManager.saveRememberMe(false, this, new RememberMeKeys());
        }
        slideInLoginFragments();

        showLoginFragment(false);
        setFragmentVisible(fragmentTag, show, true);
    }

    // Removes the JH web fragments
    private void showJHWebFragments(boolean show) {
        // The show argument only chooses whether each removal runs synchronously.
        removeFragment(JWEB_LOGIN_FRAGMENT_TAG, show);
        removeFragment(JWEB_MFA_FRAGMENT_TAG, show);
        removeFragment(JWEB_CHANGE_PASSWORD_FRAGMENT_TAG, show);
    }

    // Removes the login error fragment
    private void showLoginError(boolean show) {
        removeFragment(LOGIN_ERROR_FRAGMENT_TAG, show);
    }

    // Removes the get started fragment; the flag is not used
    private void showGetStarted(boolean show) {
        removeFragment(GET_STARTED_FRAGMENT_TAG, true);
    }

    private void showAgreement(boolean show) {
        setFragmentVisible(AGREEMENT_FRAGMENT_TAG, show, true);
    }

    private void showGetStartedFragment(boolean show) {
        setFragmentVisible(GET_STARTED_FRAGMENT_TAG, show, true);
    }

    private void showVtWebAuth(boolean show) {
        setFragmentVisible(VT_WEB_FRAGMENT_TAG, show, true);
    }

    private void showVtIdpError(boolean show) {
        setFragmentVisible(VT_IDP_ERROR_FRAGMENT_TAG, show, true);
    }

    private void showLoginErrorFragment(boolean show) {
        setFragmentVisible(LOGIN_ERROR_FRAGMENT_TAG, show, true);
    }

    private void showLoginFragment(boolean show) {
        setFragmentVisible(LOGIN_FRAGMENT_TAG, show, true);
    }

    private void showLoginVariants(boolean show) {
        setFragmentVisible(LOGIN_VARIANTS_FRAGMENT_TAG, show, true);
    }

    private void showAgreementFragment(boolean show, boolean synchronously) {
        // When synchronously is false, the transaction stays queued for the manager's next pass
        // instead of running right away.
        setFragmentVisible(AGREEMENT_FRAGMENT_TAG, show, synchronously);
    }

    /**
     * Shows the progress bar and enqueues the auth configuration request; both the error and the
     * success path end in hideProgressAndShowLogoFragment, so the logo sequence resumes either
     * way, and loginRequired tells resolveNextScreen which path to take.
     */
    private void fetchAuthConfigurationAsync() {
        progressBar.setVisibility(View.VISIBLE);
        UiErrorHandler errorHandler = new UiErrorHandler() {
            @Override
            public boolean isUiBinded() {
                return true;
            }

            @Override
            public boolean interceptError(TaggedVolleyError error) {
                loginRequired = true;

                hideProgressAndShowLogoFragment();
                return true;
            }

            @Override
            public boolean handleError(TaggedVolleyError error) {
                return true;
            }
        };

        ResponseListener<AuthConfigDto> responseListener = (response, message) -> {
            // The provider is saved in preferences and also kept in the field for
            // resolveNextScreen and onLoginRequested.
            identityProvider = response.getIdentityProvider();
            loginRequired = false;
            ApplicationPreferences.setAuthIdentityProvider(identityProvider);
            hideProgressAndShowLogoFragment();
            return true;
        };

        SecureRequestManager.getInstance().enqueue(AuthRequests.authConfig(this), errorHandler, responseListener, this);
    }

    private void hideProgressAndShowLogoFragment() {
        // Forcing AFTER_MOVE before restarting animateLogoIn makes the first scale end move the
        // logo, blur the background and call resolveNextScreen.
        progressBar.setVisibility(View.GONE);
        screenState = ANIM_LOGO_AFTER_MOVE;
        animateLogoIn(logoView);
    }

    /**
     * Chooses the screen that follows the logo sequence or the agreement, in this order: the
     * get-started flow while the agreement is not passed, then a pending launcher error, then the
     * provider error when login is required, and otherwise the login path for the flavor and
     * provider.
     */
    private void resolveNextScreen() {
        if (!ApplicationPreferences.agreementPassed.get()) {
            // Slides the upper container up; when that ends, it starts the get-started animation
            // once if the fragment asks for it and clears the listener, so later animations on
            // this container do not repeat this step.
            fragmentsContainer.animate()
                    .y(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (getStartedFragment != null && getStartedFragment.shouldStartAnimation()) {
                                getStartedFragment.setAnimationStarted(true);
                                getStartedFragment.startAnimation();
                            }
                            fragmentsContainer.animate().setListener(null);
                        }
                    });
        } else if (launcherError != null) {
            showAgreementFragment(false, false);
            showLoginFragment(false);
            // onError slides the login container in and shows the error fragment in place of
            // login.
            onError(launcherError);
        } else if (loginRequired) {
            slideInLoginFragments();
            showAgreementFragment(false, false);
            showLoginFragment(false);
            showVtIdpError(true);
        } else {
            showLoginErrorFragment(false);
            showAgreementFragment(false, false);
            // Other flavors show the login fragment unless the variants list is up, and slide the
            // container in only on the first pass after animationDone was last reset.
            if (Flavor.currentFlavor() != Flavor.VT) {
                showLoginFragment(!loginVariantsShown);
                if (!animationDone) {
                    animationDone = true;
                    slideInLoginFragments();
                }
            } else {
                //VT
                switch (identityProvider) {
                    case UNKNOWN:
                        loginRequired = true;
                        showVtIdpError(true);
                        slideInLoginFragments();
                        break;
                    case TVG:
                        showLoginFragment(!loginVariantsShown);
                        if (!animationDone) {
                            animationDone = true;
                            slideInLoginFragments();
                        }
                        break;
                    case OKTA:
                        loginRequired = false;
                        showVtWebAuth(true);
                        slideInLoginFragments();
                        break;
                }
            }
        }
    }

    /**
     * Slides the login container back off the bottom, moves the logo to the vertical centre after
     * 600 ms and restarts the pulse sequence. Example: a 1920 px screen and a 200 px logo give y =
     * (1920 - 200) / 2 = 860.
     */
    private void moveLogoUp() {
        loginFragmentsContainer.animate()
                .y(ScreenMetrics.getScreenHeight(this))
                .setDuration(300);

        logoView.animate()
                .y((ScreenMetrics.getScreenHeight(this) - logoView.getHeight()) / 2)
                .setDuration(300)
                .setStartDelay(600);
        animateLogoIn(logoView);
    }

    private void slideInLoginFragments() {
        // Skips only when the container is already at y 0 and there is a login fragment that can
        // auto-login; otherwise it sets AFTER_MOVE, jumps the container off-screen and slides it
        // up over 300 ms after a 600 ms delay.
        if (loginFragmentsContainer.getY() != 0 || (loginFragment == null || !loginFragment.canAutoLogin())) {
            screenState = ANIM_LOGO_AFTER_MOVE;
            loginFragmentsContainer.setY(ScreenMetrics.getScreenHeight(this));

            loginFragmentsContainer.animate()
                    .y(0)
                    .setDuration(300)
                    .setStartDelay(600)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Resetting animationDone lets a later resolveNextScreen slide the
                            // container in again.
                            animationDone = false;
                        }
                    });


            // The login fragment is told about the change with the same 600 ms delay, for non-VT
            // flavors always and for VT only with the TVG provider.
            if (Flavor.currentFlavor() != Flavor.VT) {
                if (loginFragment != null) {
                    loginFragment.onLoginStateChanged(600);
                }
            } else if (identityProvider == AuthConfigDto.IdentityProvider.TVG) {
                if (loginFragment != null) {
                    loginFragment.onLoginStateChanged(600);
                }
            }
        }
    }

    @Override
    public void onLoginRequested(UserLoginSettings.LoginType type) {
        // Clears the pending launcher error together with its intent extra, so later resolves and
        // recreations do not show it again.
        launcherError = null;
        getIntent().removeExtra("error");
        loginVariantsShown = false;
        // Providers other than TVG and UNKNOWN use the web auth fragment. showVtWebAuth runs
        // synchronously, so vtWebAuthFragment has already been set by createFragment or
        // onAttachFragment before setLoginType is called.
        if (identityProvider != AuthConfigDto.IdentityProvider.TVG
                && identityProvider != AuthConfigDto.IdentityProvider.UNKNOWN) {
            showLoginVariants(false);
            showLoginFragment(false);
            showVtWebAuth(true);
            vtWebAuthFragment.setLoginType(type);
        } else {
            // With remember-me on, the logo is re-centred and the pulse restarted before the
            // native login fragment is shown.
            if (RememberMeManager.isRememberMeEnabled(this)) {
                moveLogoUp();
            }
            showLoginVariants(false);
            showLoginFragment(true);
            loginFragment.setLoginType(type);
        }
    }

    @Override
    public void onForgotPassword() {
        loginVariantsShown = false;
        loginRequired = false;
        RememberMeManager.saveRememberMe(false, this, new RememberMeKeys());
        onLoginTypeChanged();
    }

    @Override
    public void onRegisterClicked() {
        showJHWebFragments(true);
        if (loginFragment != null) {
            loginFragment.clearInput();
        }
        showLoginFragment(true);
    }

    @Override
    public void onShowLoginVariants() {
        loginRequired = false;
        showVtWebAuthFragment();
        showLoginFragment(false);
        showVtIdpError(true);
        slideInLoginFragments();
    }

    // Removes the VT web auth fragment
    private void showVtWebAuthFragment() {
        removeFragment(VT_WEB_FRAGMENT_TAG, true);
    }

    // Removes the VT identity provider error fragment
    private void showVtIdpErrorFragment() {
        removeFragment(VT_IDP_ERROR_FRAGMENT_TAG, true);
    }

    @Override
    public void onLoginTypeChanged() {
        showVtIdpErrorFragment();
        final ViewPropertyAnimator animator = logoView.animate();
        animator.y((ScreenMetrics.getScreenHeight(this) - logoView.getHeight()) / 2)
                .setDuration(300)
                .setStartDelay(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The animator is the one shared by every logoView.animate() call, so
                        // without this reset each later logo animation would refetch the
                        // configuration.
                        animator.setListener(null);
                        fetchAuthConfigurationAsync();
                    }
                });
    }

    @Override
    public void onProfileReceived(ProfileDto profileDto, boolean rememberMe) {
        ErrorPreferences.clearAllErrors();
        if (rememberMe) {
            ApplicationPreferences.prepopulateUsername.set(false);
        }

        Intent homeIntent = new Intent(ApplicationLauncherActivity.this, ActivityHome.class);
        homeIntent.setAction(Intent.ACTION_MAIN);
        startActivity(homeIntent);
        // finish takes the launcher off the back stack, so back from home does not return here.
        finish();
    }

    @Override
    public void onLoginFailed(TaggedVolleyError volleyError, boolean silent) {
        if (silent) {
            RememberMeManager.saveRememberMe(false, this, new RememberMeKeys());
        }

        showLoginError(true);
        if (Flavor.currentFlavor() != Flavor.VT) {
            showLoginFragment(true);
        } else {
            launcherError = null;
            onLoginTypeChanged();
        }
        if (loginFragment != null && !silent) {
            loginFragment.handleError(volleyError);
        }
    }

    @Override
    public void onError(TaggedVolleyError error) {
        launcherError = error;
        slideInLoginFragments();
        showLoginFragment(false);
        showJHWebFragments(true);
        showLoginErrorFragment(true);
    }

    @Override
    public void onBackPressed() {
        if (jhWebFragment != null && jhWebFragment.isVisible()) {
            onRegisterClicked();
        } else if (RememberMeManager.isRememberMeEnabled(this)) {
            super.onBackPressed();
            ApplicationPreferences.autoPopulateUserId.set(-1L);
        }
    }

    @Override
    public void onCancel() {
        loginVariantsShown = true;
        showLoginFragment(false);
        showVtWebAuth(false);
        showLoginVariants(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof GetStartedFragment) {
            getStartedFragment = (GetStartedFragment) fragment;
        } else if (fragment instanceof UsageAgreementFragment) {
            agreementFragment = (UsageAgreementFragment) fragment;
        } else if (fragment instanceof LauncherLoginFragment
                || fragment instanceof WebAuthFragment
                || fragment instanceof LoginWebFragment) {
            // All three login types are cast to BaseLoginFragment; a LoginWebFragment is also kept
            // as vtWebAuthFragment.
            loginFragment = (BaseLoginFragment) fragment;
            if (fragment instanceof LoginWebFragment) {
                vtWebAuthFragment = (LoginWebFragment) fragment;
            }
            if (!TextUtils.isEmpty(authSimulationToken)) {
                loginFragment.queueSimulateLogin(authSimulationToken);
            } else {
                loginFragment.doAutoLogin();
            }
        } else if (fragment instanceof LoginVariantsFragment) {
            loginVariantsFragment = (LoginVariantsFragment) fragment;
        } else if (fragment instanceof GeneralErrorFragment) {
            loginErrorFragment = (GeneralErrorFragment) fragment;
            if (launcherError != null) {
                loginErrorFragment.setError(launcherError);
            }
        } else if (fragment instanceof LauncherJHWebViewAuthenticationFragment) {
            jhWebFragment = (LauncherJHWebViewAuthenticationFragment) fragment;
        } else if (fragment instanceof IdpErrorFragment) {
            idpErrorFragment = (IdpErrorFragment) fragment;
        }
    }

    /**
     * Adds the fragment on first show, shows it if it exists, hides it if it exists, and does
     * nothing when asked to hide a missing fragment. commitAllowingStateLoss lets a commit after
     * state saving go through instead of throwing; an IllegalStateException, including the
     * unknown-tag throws in getContainerIdForTag and createFragment, drops the change. Pending
     * transactions run at once only when requested and the manager is not destroyed.
     */
    private void setFragmentVisible(String tag,
                                    boolean visible,
                                    boolean synchronously) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            if (manager == null) {
                return;
            }

            Fragment fragment = manager.findFragmentByTag(tag);
            if (visible || fragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                if (visible) {
                    if (fragment == null) {
                        fragment = createFragment(tag);

                        transaction.add(getContainerIdForTag(tag), fragment, tag);
                    } else {
                        transaction.show(fragment);
                    }
                } else {
                    transaction.hide(fragment);
                }
                transaction.commitAllowingStateLoss();
                if (synchronously && !manager.isDestroyed()) {
                    manager.executePendingTransactions();
                }
            }
        } catch (IllegalStateException ignored) {
            // the transaction is dropped
        }
    }

    /**
     * Removes the tagged fragment if present and does nothing for a missing tag. With
     * synchronously true, the removal runs at once, so a following show for the same tag builds a
     * fresh instance through createFragment.
     */
    private void removeFragment(String tag,
                                boolean synchronously) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return;
        }

        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            if (synchronously) {
                manager.executePendingTransactions();
            }
        }
    }


    /**
     * Only the get-started and agreement fragments use the upper container; every other known tag
     * goes into the login container, which slideInLoginFragments and moveLogoUp slide in and out.
     */
    private int getContainerIdForTag(String tag) {
        if (GET_STARTED_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_fragments_container;
        }
        if (AGREEMENT_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_fragments_container;
        }
        if (LOGIN_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_login_fragments_container;
        }
        if (LOGIN_VARIANTS_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_login_fragments_container;
        }
        if (LOGIN_ERROR_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_login_fragments_container;
        }
        if (JWEB_LOGIN_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_login_fragments_container;
        }
        if (JWEB_CHANGE_PASSWORD_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_login_fragments_container;
        }
        if (JWEB_MFA_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_login_fragments_container;
        }
        if (VT_WEB_FRAGMENT_TAG.equals(tag) || VT_IDP_ERROR_FRAGMENT_TAG.equals(tag)) {
            return R.id.launcher_login_fragments_container;
        }
        throw new IllegalStateException("Unexpected fragment: " + tag);
    }

    /**
     * Each branch also stores the new instance in its field, so callers can use it right after a
     * synchronous show. The login fragment is a WebAuthFragment for the flavor checked here and a
     * LauncherLoginFragment otherwise. The error and JH web fragments take launcherError and the
     * stored credentials as they are at this moment.
     */
    private Fragment createFragment(String tag) {
        if (GET_STARTED_FRAGMENT_TAG.equals(tag)) {
            return getStartedFragment = GetStartedFragment.newInstance();
        }
        if (AGREEMENT_FRAGMENT_TAG.equals(tag)) {
            return agreementFragment = UsageAgreementFragment.newInstance();
        }
        if (LOGIN_FRAGMENT_TAG.equals(tag)) {
            if (Flavor.currentFlavor() == Flavor.MANULIFE) {
                loginFragment = WebAuthFragment.newInstance();
            } else {
                loginFragment = LauncherLoginFragment.newInstance();
            }
            return loginFragment;
        }
        if (LOGIN_VARIANTS_FRAGMENT_TAG.equals(tag)) {
            return loginVariantsFragment = LoginVariantsFragment.newInstance();
        }
        if (LOGIN_ERROR_FRAGMENT_TAG.equals(tag)) {
            return loginErrorFragment = GeneralErrorFragment.fromVolleyError(this, launcherError);
        }
        if (JWEB_LOGIN_FRAGMENT_TAG.equals(tag)) {
            return jhWebFragment = LauncherJHWebViewAuthenticationFragment.newInstance(jhUsername, jhPassword, jhJwt, LauncherJHWebViewAuthenticationFragment.State.LOGIN);
        }
        if (JWEB_CHANGE_PASSWORD_FRAGMENT_TAG.equals(tag)) {
            return jhWebFragment = LauncherJHWebViewAuthenticationFragment.newInstance(jhUsername, jhPassword, jhJwt, LauncherJHWebViewAuthenticationFragment.State.CHANGE_PASSWORD);
        }
        if (JWEB_MFA_FRAGMENT_TAG.equals(tag)) {
            return jhWebFragment = LauncherJHWebViewAuthenticationFragment.newInstance(jhUsername, jhPassword, jhJwt, LauncherJHWebViewAuthenticationFragment.State.MFA);
        }
        if (VT_IDP_ERROR_FRAGMENT_TAG.equals(tag)) {
            return idpErrorFragment = IdpErrorFragment.newWithAuthConfigError(loginRequired);
        }
        if (VT_WEB_FRAGMENT_TAG.equals(tag)) {
            return vtWebAuthFragment = LoginWebFragment.newInstance();
        }
        throw new IllegalStateException("Unexpected fragment: " + tag);
    }

}
