/*
 * Shows the get-started screen: a button that reports clicks to the host activity through
 * GetStartedListener, and a link view whose text and visibility depend on the build flavor.
 * onViewCreated binds the views and applies the flavor layout. A separately stored enabled flag
 * reaches the link only when refreshVisitVitality is called. The entry animation fades both views
 * in, and callers use shouldStartAnimation and setAnimationStarted to run it once.
 */
package app.launcher.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;

import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

public class GetStartedFragment extends TitledFragment implements Button.OnClickListener {
    public static final String TAG = GetStartedFragment.class.getCanonicalName();

    /**
     * Stays null when the host activity does not implement the listener, and clicks are then
     * ignored.
     */
    public GetStartedListener listener;
    /**
     * Only stored here; it reaches the view when refreshVisitVitality runs.
     */
    public boolean visitVitalityEnabled = false;
    public Button getStartedButton;
    public TextView visitVitalityView;
    public boolean animationStarted = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GetStartedFragment.
     */
    public static final GetStartedFragment newInstance() {
        Bundle args = new Bundle();
        GetStartedFragment fragment = new GetStartedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void bindViews(View view) {
        getStartedButton = (Button) view.findViewById(R.id.launcher_disclaimer_get_start);
        getStartedButton.setOnClickListener(this);
        visitVitalityView = (TextView) view.findViewById(R.id.launcher_visit_vitality);
    }

    public void setVisitVitalityEnabled(boolean enabled) {
        this.visitVitalityEnabled = enabled;
    }

    public final void updateVisitVitalityVisibility(boolean enabled) {
        // JHV always hides the link and VT follows the flag; any other flavor leaves the
        // visibility unchanged.
        switch (Flavor.currentFlavor()) {

            case JHV:
                visitVitalityView.setVisibility(View.GONE);
                break;
            case VT:
                visitVitalityView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof GetStartedListener) {
            listener = (GetStartedListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the get-started button has this listener, but the id check keeps any other view
        // from triggering the callback.
        if (v.getId() == R.id.launcher_disclaimer_get_start) {
            if (listener != null) {
                listener.onGetStartedClicked(v);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_get_started, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Views must be bound first, since the flavor layout writes to the link view.
        applyFlavorLayout(savedInstanceState);
    }

    public boolean isVisitVitalityEnabled() {
        return visitVitalityEnabled;
    }

    /**
     * Needs bound views, so it must run after onViewCreated.
     */
    public void refreshVisitVitality() {
        updateVisitVitalityVisibility(visitVitalityEnabled);
    }

    public final void applyFlavorLayout(Bundle savedInstanceState) {
        switch (Flavor.currentFlavor()) {

            case JHV:
                // INVISIBLE here keeps the link's space, while updateVisitVitalityVisibility hides
                // it with GONE.
                visitVitalityView.setVisibility(View.INVISIBLE);
                break;
            case VT:
            case MANULIFE:
                visitVitalityView.setText(Html.fromHtml(getString(R.string.launcher_new_to_vitality)));
                // LinkMovementMethod makes links inside the HTML text respond to taps.
                visitVitalityView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
    }

    /**
     * The entry animation runs once, and only while the view exists.
     */
    public boolean shouldStartAnimation() {
        return !animationStarted && getView() != null;
    }

    /**
     * shouldStartAnimation never sets the flag itself, so callers must pass true here after
     * starting, or the animation can run again.
     */
    public void setAnimationStarted(boolean animationStarted) {
        this.animationStarted = animationStarted;
    }

    /**
     * Fades the get-started button in, then the visit link, once the container has slid up.
     */
    public void startAnimation() {
        getStartedButton.setAlpha(0f);
        visitVitalityView.setAlpha(0f);
        getStartedButton.animate().alpha(1f).setDuration(300);
        // The link starts 150 ms after the button and each fade lasts 300 ms, so the button is
        // fully shown at 300 ms and the link at 450 ms.
        visitVitalityView.animate().alpha(1f).setStartDelay(150).setDuration(300);
    }

    @Override
    public String getAnalyticsName() {
        return "GET_STARTED";
    }

    public static interface GetStartedListener {
        void onGetStartedClicked(View view);
    }
}
