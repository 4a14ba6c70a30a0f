/*
 * Lets the user pick a feedback subject and type a comment, then submits them from an alert dialog
 * that swaps between a form, a progress view and a thank-you view. Subjects come from arguments
 * saved earlier or, when there are none, from a request started in onResume. Once subjects are
 * loaded, the spinner's first entry is a placeholder, so spinner index i maps to the i-th key of
 * topicsMap. On submission the form returns on error, and on success a thank-you view closes
 * itself after two seconds. The spinner position and comment are kept in the arguments bundle
 * across view recreation.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseHandler;
import app.api.callback.ResponseListener;
import app.common.ClickableLinkHelper;
import app.common.InAppLinkMovement;
import app.common.ProgressDialogManager;
import app.network.tls.SecureRequestManager;
import app.preferences.ApplicationPreferences;

import com.android.volley.Request;
import com.dalsanor.dto.common.FeedbackTopicDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.widget.EditBox;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Response handlers: handleError() hides the progress and handleResponse() shows thank you message.
 */
public class FeedbackDialog extends BaseDialog implements DialogInterface.OnClickListener, View.OnClickListener,
        ErrorHandler, ResponseHandler, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
    /**
     * Maps topic type to display text. Insertion order is kept so that spinner positions line up
     * with the key order used in submitFeedback.
     */
    public LinkedHashMap<String, String> topicsMap;

    public CommonRequestFactory.FeedbackEntryPoint entryPoint;
    public Spinner subjectSpinner;
    public EditBox commentBox;
    /**
     * Spinner position, where 0 is the placeholder. It is saved to the arguments in onDestroyView.
     */
    public int selectedIndex;
    /**
     * Backs subjectAdapter directly, so it is cleared and refilled in place rather than replaced.
     */
    public ArrayList<String> subjects = new ArrayList<String>();
    public ArrayAdapter<String> subjectAdapter;
    public View progressView, mainView, thankYouView;
    public TextView infoView;
    public Request<String> infoRequest;
    public Request<LinkedList<FeedbackTopicDto>> topicsRequest;
    public Request<Boolean> sendRequest;

    public ClickableLinkHelper.LinkClickListener linkListener = new ClickableLinkHelper.LinkClickListener() {
        @Override
        public void onLinkClicked(String link) {
            loadInfo(link);
        }
    };

    /**
     * A later duplicate of a type overwrites the earlier text, so the map can hold fewer entries
     * than the response.
     */
    public final void buildTopicsMap(LinkedList<FeedbackTopicDto> topics) {
        topicsMap = new LinkedHashMap<String, String>();
        for (FeedbackTopicDto topic : topics) {
            topicsMap.put(topic.getType(), topic.getText());
        }
    }

    /**
     * Inverse of showProgress: shows the form and both buttons and restores the title. The button
     * and title changes are skipped when no dialog exists.
     */
    public final void dismissProgress() {
        mainView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
            setTitle(R.string.share_your_thought);
        }
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        dismissProgress();
        return false;
    }

    @Override
    public boolean handleResponse(Object object, String tag) {
        showThankYou();
        return false;
    }

    @Override
    public void onClick(View view) {
        submitFeedback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().feedbackPopupOpened());
        entryPoint = (CommonRequestFactory.FeedbackEntryPoint) getArguments().getSerializable("extra_entry_point");
        // These are the parallel lists stored by the topics response handler. They are read
        // together by index, so both must have the same length.
        List<String> keys = (ArrayList<String>) getArguments().getSerializable("extra_subjects_keys");
        List<String> values = (ArrayList<String>) getArguments().getSerializable("extra_subjects_values");
        if (keys != null && values != null) {
            topicsMap = new LinkedHashMap<String, String>();
            for (int i = 0; i < keys.size(); i++) {
                topicsMap.put(keys.get(i), values.get(i));
            }
        }
        // When topics are already known, the spinner is filled at once and onResume skips the
        // network fetch.
        if (topicsMap != null) {
            subjects = new ArrayList<String>();
            subjects.add(getString(R.string.choose_subject));
            subjects.addAll(topicsMap.values());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //save fields state
        getArguments().putInt("extra_subject_position", selectedIndex);
        getArguments().putString("extra_comment", commentBox.getText().toString());
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The keyboard's Done action submits only once a real subject is chosen. Returning false
        // leaves the default editor handling in place.
        if (i == EditorInfo.IME_ACTION_DONE && selectedIndex != 0) {
            submitFeedback();
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        selectedIndex = i;
        Button button = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        boolean enable = selectedIndex != 0;
        button.setEnabled(enable);
        // Before Lollipop, the disabled state is also shown by switching the button's text color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            button.setTextColor(getActivity().getResources().getColor(selectedIndex != 0 ? R.color.primary_color : R.color.primary_color_transparent));
        }
        infoView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        // Looks up the topic key for the displayed text; the GYM topic gets its own info text and
        // every other topic gets the common one. Links in the text open through linkListener and
        // loadInfo.
        ClickableLinkHelper.setClickableLinks(Html.fromHtml(getString("GYM".equals(getKeyByValue(topicsMap, subjects.get(i))) ?
                R.string.leave_feedback_new_gym_request_info : R.string.leave_feedback_common_info)), infoView, linkListener);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        selectedIndex = 0;
        Button button = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            button.setTextColor(getActivity().getResources().getColor(R.color.primary_color_transparent));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the topics load and puts the form back, unless the thank-you
        // view is shown.
        if (thankYouView.getVisibility() != View.VISIBLE) {
            dismissProgress();
        }
        // Only the topics request is cancelled; a feedback submission that was already sent keeps
        // running.
        SecureRequestManager.getInstance().cancel(topicsRequest);
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.leave_feedback_dialog_layout, null);
        subjectSpinner = (Spinner) view.findViewById(R.id.subject_spinner);
        progressView = view.findViewById(R.id.progress);
        ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        thankYouView = view.findViewById(R.id.thank_you_view);
        mainView = view.findViewById(R.id.main_container);
        infoView = (TextView) view.findViewById(R.id.feedback_info_text);

        // Bound to the subjects list itself. If that list is still empty here, the spinner stays
        // empty until the topics response fills it.
        subjectAdapter = new ArrayAdapter<String>(getActivity(), R.layout.orange_spinner_list_item, subjects);
        subjectSpinner.setAdapter(subjectAdapter);
        subjectSpinner.setOnItemSelectedListener(this);
        commentBox = (EditBox) view.findViewById(R.id.comments_edit_box);
        commentBox.setOnEditorActionListener(this);
        commentBox.setImeAction(getString(R.string.send), EditorInfo.IME_ACTION_DONE);
        //restore state on screen rotation
        subjectSpinner.setSelection(getArguments().getInt("extra_subject_position", 0));
        commentBox.setText(getArguments().getString("extra_comment"));
        infoView.setMovementMethod(InAppLinkMovement.getInstance());

        builder.setTitle(R.string.share_your_thought);
        builder.setPositiveButton(R.string.send, this);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The positive button gets a plain view listener, which replaces the dialog's own
        // handling. Tapping Send therefore does not dismiss the dialog, so the progress and
        // thank-you views can be shown in it.
        getDialog().setCanceledOnTouchOutside(false);
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
        Button button = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(this);
        // Send stays disabled while the placeholder is selected.
        button.setEnabled(selectedIndex != 0);

        // No subjects means neither the arguments nor an earlier response supplied topics, so they
        // are fetched while the progress view shows.
        if (subjects.size() == 0) {
            showProgress();
            topicsRequest = CommonRequestFactory.getFeedbackTopics(getActivity());
            SecureRequestManager.getInstance().enqueue(topicsRequest, new ErrorHandler() {
                @Override
                public boolean handleError(TaggedVolleyError e) {
                    // A failed topics load closes the dialog. When the dialog was opened from the
                    // rating prompt, that prompt is shown again.
                    dismiss();
                    if (entryPoint == CommonRequestFactory.FeedbackEntryPoint.FROM_RATE_ME) {
                        RatingDialog.newInstance().
                                show(getFragmentManager(), RatingDialog.class.getCanonicalName());
                    }
                    return false;
                }
            }, new ResponseListener<LinkedList<FeedbackTopicDto>>() {
                @Override
                public boolean handleResponse(LinkedList<FeedbackTopicDto> response, String message) {
                    dismissProgress();
                    buildTopicsMap(response);
                    subjects.clear();
                    subjects.add(getString(R.string.choose_subject));
                    subjects.addAll(topicsMap.values());
                    subjectAdapter.notifyDataSetChanged();
                    // Stores keys and values as parallel lists in the arguments so that onCreate
                    // can rebuild topicsMap without another request.
                    getArguments().putSerializable("extra_subjects_keys", new ArrayList<String>(topicsMap.keySet()));
                    getArguments().putSerializable("extra_subjects_values", new ArrayList<String>(topicsMap.values()));
                    return false;
                }
            }, getActivity());
        }
        // This flag is set when the delayed dismiss in showThankYou could not run. Showing the
        // thank-you again retries that dismissal.
        if (ApplicationPreferences.requestNotProceed.get()) {
            showThankYou();
        }
    }

    /**
     * Hides the form and both buttons and shows the progress view. INVISIBLE keeps the buttons'
     * space, and the title is blanked.
     */
    public final void showProgress() {
        mainView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
            setTitle("");
        }
    }

    public final void showThankYou() {
        // Reuses showProgress to hide the form and buttons, then swaps the progress view for the
        // thank-you view.
        showProgress();
        progressView.setVisibility(View.GONE);
        thankYouView.setVisibility(View.VISIBLE);
        thankYouView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        // The accessibility focus event goes out at once, and input focus follows 100 ms later.
        thankYouView.postDelayed(() -> thankYouView.requestFocus(), 100);
        // After 2000 ms the dialog closes and the flag is cleared. If the activity is gone or
        // finishing, or dismissal throws IllegalStateException, the flag is set instead, so the
        // next onResume shows the thank-you and tries again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(getActivity()!=null && !getActivity().isFinishing()) {
                        dismissAllowingStateLoss();
                        ApplicationPreferences.requestNotProceed.set(false);
                    } else {
                        ApplicationPreferences.requestNotProceed.set(true);
                    }
                } catch (IllegalStateException e) {
                    ApplicationPreferences.requestNotProceed.set(true);
                }
            }
        }, 2000L);
    }

    public final void submitFeedback() {
        // Walks the keys in order until pos passes selectedIndex, which leaves the
        // selectedIndex-th key. With selectedIndex 2, pos 1 and 2 take the first and second keys
        // and pos 3 stops, so the second key is sent. With index 0 the loop stops at once and
        // topic stays null.
        int pos = 1;
        String topic = null;
        for (String key : topicsMap.keySet()) {
            if (pos > selectedIndex) {
                break;
            }
            topic = key;
            pos++;
        }
        sendRequest = CommonRequestFactory.submitFeedback(getActivity(), topic, entryPoint, commentBox.getText().toString());
        // The progress view is shown after enqueueing. The view listener set in onResume keeps the
        // dialog open while the request runs.
        SecureRequestManager.getInstance().enqueue(sendRequest, this, this, getActivity());
        showProgress();
    }

    /**
     * Only the entry point is passed here; topics and saved form state are added to the same
     * arguments later.
     */
    public static FeedbackDialog newInstance(final CommonRequestFactory.FeedbackEntryPoint entryPoint) {
        FeedbackDialog dialog = new FeedbackDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_entry_point", entryPoint);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Opens a link from the info text by first requesting its SSO URL. The activity-wide progress
     * dialog stays up until the error or the response callback dismisses it, and the response is
     * then passed on to ActivityErrorHandler2.
     */
    public final void loadInfo(String url) {
        ProgressDialogManager.forActivity(getActivity()).showProgress();
        infoRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), url, false);
        SecureRequestManager.getInstance().enqueue(infoRequest, new ErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError e) {
                ProgressDialogManager.forActivity(getActivity()).dismissProgress();
                return false;
            }
        }, new ActivityErrorHandler2(getActivity()) {
            @Override
            public boolean handleResponse(String response, String tag) {
                ProgressDialogManager.forActivity(FeedbackDialog.this.getActivity()).dismissProgress();
                return super.handleResponse(response, tag);
            }
        }, getActivity());
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Send is handled by the view listener set in onResume. Any other button logs the close
        // and dismisses the dialog.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().feedbackPopupClosed());
            dismiss();
        }
    }

    /**
     * Returns the first key mapped to the given value, or null if there is none.
     */
    public Object getKeyByValue(Map<?, ?> map, Object value) {
        // Linear scan in map order, comparing each stored value with equals.
        for (Object key : map.keySet()) {
            if (map.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }
}
