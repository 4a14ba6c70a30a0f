/*
 * Shows the usage agreement text and enables its accept button only after the reader has scrolled
 * to the end. The accepted flag is the shared state: scroll and layout checks set it, it is saved
 * across recreation, and it is forced true in builds that support auto tests. A connectivity
 * receiver, registered between onResume and onPause, enables the button only when the device is
 * connected and accepted is set. Pressing accept records agreementPassed in preferences and
 * notifies the host, which is also told when building the disclaimer starts and ends.
 */
package app.launcher.login;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.ExternalLinkMovement;
import app.common.NetworkUtils.ConnectivityReceiver;
import app.preferences.ApplicationPreferences;
import app.auth.ui.TitledFragment;
import app.dialogs.TitledEntityLoader;
import app.navigation.DimensionUtils;

import com.dalsanor.core.utils.CustomTypefaceSpan;
import com.dalsanor.flavors.BuildType;
import com.dalsanor.ui.fragments.dialogs.MultiTitledEntity;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;

public class UsageAgreementFragment extends TitledFragment implements Button.OnClickListener, ViewTreeObserver.OnScrollChangedListener {

    private static final String ACCEPT_AGREEMENT_BUTTON_KEY = "accept_agreement_button_key";

    public ScrollView scrollView;
    public Button acceptButton;
    public TextView disclaimerText;
    /**
     * Both callbacks stay null when the host activity does not implement the matching interface,
     * and are then skipped.
     */
    public AgreementAcceptedListener agreementListener;
    public ConnectivityReceiver stateObserver;
    public UsageAgreementHost host;
    /**
     * True once the end of the text has been reached; scrolling never clears it.
     */
    public boolean accepted = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment UsageAgreementFragment.
     */
    public static final UsageAgreementFragment newInstance() {
        Bundle args = new Bundle();
        UsageAgreementFragment fragment = new UsageAgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AgreementAcceptedListener) {
            agreementListener = (AgreementAcceptedListener) context;
        }

        if (context instanceof UsageAgreementHost) {
            host = (UsageAgreementHost) context;
        }
        // The activity title is built from HTML, with the styled app name inserted into the
        // description string.
        getActivity().setTitle(Html.fromHtml(getString(R.string.usage_agreement_content_description, getString(R.string.app_name_styled))));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.launcher_agreement_accept) {
            // The preference is written before the listener runs, so it is already stored when the
            // host reacts.
            ApplicationPreferences.agreementPassed.set(true);
            if (agreementListener != null) {
                agreementListener.onAgreementAccepted(v);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once here and registered again on every resume.
        stateObserver = new ConnectivityReceiver();
        stateObserver.setListener(new ConnectivityReceiver.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean connected) {
                // Broadcasts can arrive before the view is bound or after the fragment has left,
                // so those cases are ignored.
                if (getActivity() == null || isDetached() || acceptButton == null) return;

                // Connectivity alone never enables the button; the end of the text must also have
                // been reached.
                acceptButton.setEnabled(connected && accepted);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            accepted = savedInstanceState.getBoolean(ACCEPT_AGREEMENT_BUTTON_KEY, false);
        }
        // Applied after the restore, so auto-test builds always start with accepted set.
        if (BuildType.currentBuildType().isSupportAutoTests()) {
            accepted = true;
        }
        return inflater.inflate(R.layout.fragment_launcher_agreement, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(stateObserver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, matching the registration in onResume so that each
        // resume adds only one registration.
        getActivity().unregisterReceiver(stateObserver);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ACCEPT_AGREEMENT_BUTTON_KEY, accepted);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrollChanged() {
        // Once accepted is set, further scrolling leaves the button state alone.
        if (accepted) return;
        // Zero when the viewport's lower edge meets the last child's bottom, and below zero when
        // the text fits without scrolling. Example: bottom 2000, height 800, scrollY 1200 gives 0.
        boolean atBottom = scrollView.getChildAt(scrollView.getChildCount()-1).getBottom()
                - (scrollView.getHeight() + scrollView.getScrollY()) <= 0;
        acceptButton.setEnabled(atBottom);
        accepted = atBottom;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

    }

    public final void bindViews(View view) {
        acceptButton = (Button) view.findViewById(R.id.launcher_agreement_accept);
        acceptButton.setOnClickListener(this);
        // Starts from the restored or forced flag, so a recreated screen needs no new scroll.
        acceptButton.setEnabled(accepted);
        // Sends a window state change event from the decor view for accessibility services.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        scrollView = (ScrollView) view.findViewById(R.id.launcher_agreement_scroll_view);
        disclaimerText = (TextView) view.findViewById(R.id.launcher_disclaimer_text);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        // Text that fits never scrolls, so the end is also checked once the scroll view is laid out.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skips layout passes before the scroll view has any height, when the end check
                // has no viewport to measure.
                if (scrollView.getHeight() > 0) {
                    onScrollChanged();
                }
            }
        });
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Called after the views are found, because it fills disclaimerText.
        populateDisclaimer();
    }

    /**
     * Populate disclaimer text from string arrays.
     */
    public final void populateDisclaimer() {

        // The host is told before and after the text is built; both calls happen synchronously
        // within this method.
        if (host != null) {
            host.onDisclaimerLoading();
        }

        // Entities are loaded from a title array and a text array.
        ArrayList<MultiTitledEntity> entities = TitledEntityLoader.loadEntities(getActivity(), R.array.launcher_disclaimer_title_array, R.array.launcher_disclaimer_text_array);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        for (MultiTitledEntity entity : entities) {
            // An entry whose text is empty is skipped whole, title included.
            if (!TextUtils.isEmpty(entity.getSubtitle())) {
                SpannableString title = new SpannableString(entity.getTitle());
                CustomTypefaceSpan titleTypefaceSpan = new CustomTypefaceSpan("", getContext().getAssets(), 3);
                // Titles get a 24 dp size and body text gets 16 dp, each converted to pixels for
                // AbsoluteSizeSpan.
                title.setSpan(titleTypefaceSpan, 0, entity.getTitle().length(), 33);
                title.setSpan(new AbsoluteSizeSpan((int) DimensionUtils.dpToPx(getContext(), 24.0F)),
                        0, entity.getTitle().length(), 33);

                // A blank line follows every title and every body, so entries are separated by an
                // empty line.
                spannable.append(title).append("\n\n");
                // Newlines are turned into line breaks before HTML parsing, which would otherwise
                // fold them into spaces.
                SpannableStringBuilder subTitle = (SpannableStringBuilder) Html.fromHtml(entity.getSubtitle().replace("\n", "<br/>"));
                CustomTypefaceSpan subTitleTypefaceSpan = new CustomTypefaceSpan("", getContext().getAssets(), 9);
                subTitle.setSpan(subTitleTypefaceSpan, 0, subTitle.length(), 33);
                subTitle.setSpan(new AbsoluteSizeSpan((int) DimensionUtils.dpToPx(getContext(), 16.0F)),
                        0, subTitle.length(), 33);

                spannable.append(subTitle).append("\n\n");
            }
        }

        // Links in the body are handled by ExternalLinkMovement and drawn in the url color.
        disclaimerText.setText(spannable);
        disclaimerText.setMovementMethod(new ExternalLinkMovement());
        disclaimerText.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));

        if (host != null) {
            host.onDisclaimerLoaded();
        }
    }

    @Override
    public String getAnalyticsName() {
        return "USAGE_AGREEMENT";
    }

    public static interface AgreementAcceptedListener {
        void onAgreementAccepted(View view);
    }

    /**
     * Interface to propagate usage disclaimer events to the parent activity.
     */
    public static interface UsageAgreementHost {
        void onDisclaimerLoading();
        void onDisclaimerLoaded();
    }
}
