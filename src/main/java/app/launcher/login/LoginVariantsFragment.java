/*
 * Lets the user choose between automatic and manual login, in two modes set by setVariantMode. One
 * shows the radio choices with a choose button; the other shows a confirmation with submit and,
 * optionally, change buttons. currentState records the mode, is saved with the instance state and
 * resets to STATE_NONE when the fragment is hidden. Each time the view is created or shown again,
 * updateVariantState animates the panel in and reapplies the mode. The chosen login type reaches
 * the host through LauncherLoginListener.onLoginRequested.
 */
package app.launcher.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.preferences.ApplicationPreferences;
import app.auth.ui.TitledFragment;

import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.vitalitytoday.R;

public class LoginVariantsFragment extends TitledFragment implements View.OnClickListener {
    public static final String KEY_SAVED_STATE = "saved_current_state";

    /**
     * STATE_NONE means no mode has been chosen yet; updateVariantState then decides from the
     * justSwitchedToAutoLogin preference.
     */
    private static final int STATE_NONE = 0;

    private static final int STATE_VARIANTS = 1;

    private static final int STATE_AUTO = 2;

    @Nullable
    private TextView titleView;

    @Nullable
    private TextView descriptionView;

    @Nullable
    private RadioGroup variantsGroup;

    @Nullable
    private Button chooseButton;

    @Nullable
    private Button changeButton;

    @Nullable
    private Button submitButton;

    @Nullable
    private View variantsContainer;

    private LauncherLoginListener listener;

    private int currentState = STATE_NONE;

    /**
     * Built once per instance by buildDescription and reused afterwards. It stays null when the
     * template has no ')' after its first character.
     */
    @Nullable
    private SpannableStringBuilder descriptionCache;

    public static final LoginVariantsFragment newInstance() {
        final Bundle args = new Bundle();
        final LoginVariantsFragment fragment = new LoginVariantsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Manual mode shows the radio group and the choose button and hides change and submit.
     * Confirmation mode shows submit, and shows change only when autoEnable is true. For example,
     * (false, false) leaves just submit visible. Both branches set a new title and send a
     * window-state event so that screen readers announce the new screen.
     */
    private void setVariantMode(boolean toManual, boolean autoEnable) {
        if (toManual) {
            getActivity().setTitle(getString(R.string.login_settings_screen_content_description));
            getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            currentState = STATE_VARIANTS;
            titleView.setText(Html.fromHtml(getString(R.string.launcher_login_type_title, getString(R.string.app_name_styled))));
            descriptionView.setText(buildDescription());
        } else {
            getActivity().setTitle(getString(R.string.login_settings_confirmation_screen_content_description));
            getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            currentState = STATE_AUTO;
            titleView.setText(R.string.launcher_login_type_auto_title);
            descriptionView.setText(Html.fromHtml(getString(R.string.launcher_login_type_auto_description, getString(R.string.app_name_styled))));
        }
        changeButton.setVisibility(toManual ? View.GONE : View.VISIBLE);
        submitButton.setVisibility(toManual ? View.GONE : View.VISIBLE);
        variantsGroup.setVisibility(toManual ? View.VISIBLE : View.GONE);
        chooseButton.setVisibility(toManual ? View.VISIBLE : View.GONE);
        if (!toManual) {
            changeButton.setVisibility(autoEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The panel starts at the opposite of its target and animates scale and alpha from its top
     * edge over 300 ms. The end listener removes itself, so later animate() calls on the same view
     * do not rerun it, and then marks the panel GONE when it was being hidden.
     */
    private void animateVariantsPanel(final boolean shown) {
        variantsContainer.setPivotY(0);
        variantsContainer.setScaleY(shown ? 0 : 1);
        variantsContainer.setAlpha(shown ? 0 : 1);
        variantsContainer.setVisibility(View.VISIBLE);
        variantsContainer.animate().scaleY(shown ? 1 : 0).alpha(shown ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getVariantsContainer().animate().setListener(null);
                getVariantsContainer().setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        }).setDuration(300);
    }

    @Override
    public String getAnalyticsName() {
        return "LOGIN_TYPES";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LauncherLoginListener) {
            listener = (LauncherLoginListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Choosing auto leads to the confirmation screen instead of requesting a login, while
        // choosing manual requests a manual login at once. Submit hides the panel and requests the
        // checked type. If no radio button is checked, choose does nothing and submit only hides
        // the panel.
        switch (v.getId()) {
            case R.id.launcher_login_choose_variant:
                switch (variantsGroup.getCheckedRadioButtonId()) {
                    case R.id.launcher_login_variants_auto:
                        setVariantMode(false, true);
                        break;
                    case R.id.launcher_login_variants_manual:
                        notifyLoginType(UserLoginSettings.LoginType.MANUAL_LOGIN);
                        break;
                }
                break;
            case R.id.launcher_login_change_variant:
                setVariantMode(true, true);
                break;
            case R.id.launcher_login_submit_variant:
                animateVariantsPanel(false);
                switch (variantsGroup.getCheckedRadioButtonId()) {
                    case R.id.launcher_login_variants_auto:
                        notifyLoginType(UserLoginSettings.LoginType.AUTO_LOGIN);
                        break;
                    case R.id.launcher_login_variants_manual:
                        notifyLoginType(UserLoginSettings.LoginType.MANUAL_LOGIN);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserLoginSettings loginSettings = (UserLoginSettings) getArguments().getSerializable(
                "user_login_settings");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_login_variants, container, false);
    }

    /**
     * Hiding resets the state, so the next time the panel is shown the justSwitchedToAutoLogin
     * preference is read again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateVariantState();
        } else {
            currentState = STATE_NONE;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SAVED_STATE, currentState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        restoreState(savedInstanceState);
    }

    /**
     * Splits the template at its first ')'. The text before it is parsed as HTML, and an image
     * span is drawn over its last character. The text from ')' onward is then appended without
     * HTML parsing. For example, "Pick (i) here" splits at index 7: "Pick (i" gets the icon over
     * "i", then ") here" is appended.
     */
    private Spannable buildDescription() {
        String template = getString(R.string.launcher_login_type_description);
        if (descriptionCache == null) {
            int infoIndex = template.indexOf(')');
            if (infoIndex > 0) {
                descriptionCache = new SpannableStringBuilder(Html.fromHtml(template.substring(0, infoIndex)));
                Drawable drawableInfo = getResources().getDrawable(2131230961);
                drawableInfo.setBounds(0, 0, drawableInfo.getIntrinsicWidth(), drawableInfo.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawableInfo, ImageSpan.ALIGN_BASELINE);
                descriptionCache.setSpan(imageSpan, descriptionCache.length() - 1, descriptionCache.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                descriptionCache.append(template.substring(infoIndex, template.length()));
            }
        }
        return descriptionCache;
    }

    /**
     * Always animates the panel in first, then applies the mode for currentState. STATE_VARIANTS
     * and STATE_AUTO restore their modes with the change button enabled.
     */
    private void updateVariantState() {
        animateVariantsPanel(true);

        switch (currentState) {
            case STATE_NONE:
                // The preference is read once and then cleared, so only the first showing after
                // switching to auto lands on the confirmation with auto checked and no change
                // button.
                if (ApplicationPreferences.justSwitchedToAutoLogin.get()) {
                    ApplicationPreferences.justSwitchedToAutoLogin.set(false);
                    variantsGroup.check(R.id.launcher_login_variants_auto);
                    setVariantMode(false, false);
                } else {
                    setVariantMode(true, true);
                }
                break;
            case STATE_VARIANTS:
                setVariantMode(true, true);
                break;
            case STATE_AUTO:
                setVariantMode(false, true);
                break;
        }
    }

    private void bindViews(View container) {
        titleView = (TextView) container.findViewById(R.id.launcher_login_variants_title);
        descriptionView = (TextView) container.findViewById(R.id.launcher_login_variants_description);
        variantsGroup = (RadioGroup) container.findViewById(R.id.launcher_login_variants);
        chooseButton = (Button) container.findViewById(R.id.launcher_login_choose_variant);
        chooseButton.setOnClickListener(this);
        changeButton = (Button) container.findViewById(R.id.launcher_login_change_variant);
        changeButton.setOnClickListener(this);
        submitButton = (Button) container.findViewById(R.id.launcher_login_submit_variant);
        submitButton.setOnClickListener(this);
        variantsContainer = container.findViewById(R.id.launcher_login_variants_container);
    }

    /**
     * A missing key reads as 0, which is STATE_NONE. With no saved bundle, the current field value
     * is kept.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentState = savedInstanceState.getInt(KEY_SAVED_STATE);
        }

        updateVariantState();
    }

    /**
     * Without a host listener, the request is dropped silently.
     */
    private void notifyLoginType(UserLoginSettings.LoginType loginType) {
        if (listener != null) {
            listener.onLoginRequested(loginType);
        }
    }

    @Nullable
    private View getVariantsContainer() {
        return variantsContainer;
    }
}
