/*
 * Shows a question tied to a reward wheel spin, takes one typed answer, asks the user to confirm
 * it, sends it to the server and then shows a correct or incorrect result. The view is built from
 * arguments: the question, the spin data, the saved answer and a saved state ordinal. loadContent
 * then either fetches the missing question or renders the current state. The arguments Bundle
 * holds the answer and outcome, so a rebuilt view comes back where it left off. onPause cancels
 * in-flight requests and onResume resends the one still pending, while fetch failures or an empty
 * question pop the back stack.
 */
package app.galnera;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.auth.ui.TitledFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import navigation.listener.DualStateListener;
import navigation.listener.ToggleListener;
import app.network.tls.SecureRequestManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.dalsanor.dto.vitalitywheel.GalneRaDto;
import com.dalsanor.dto.vitalitywheel.GalneRaResultDto;
import com.dalsanor.dto.vitalitywheel.GalneRaWrapperDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDataDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.vitalitytoday.R;

public class GalneRaFragment extends TitledFragment implements ErrorHandler,
        ResponseListener<GalneRaResultDto>, View.OnClickListener, TextWatcher, InfoDialog.ConfirmDialogListener {

    /**
     * Spin data read from the "wheel_data" argument; its spin id is sent with both the question
     * fetch and the answer submission.
     */
    private VitalityWheelDataDto wheelData;
    /**
     * Both requests are kept so onPause can cancel them and onResume can check isCanceled to
     * decide which one to resend.
     */
    private Request<GalneRaWrapperDto> galneRaRequest;
    private Request<GalneRaResultDto> resultRequest;
    /**
     * A null question means it has not been fetched yet, which makes loadContent start the fetch.
     */
    private GalneRaDto galneRa;

    private TextView resultView;
    private TextView titleView;
    private TextView answeredTitleView;
    private TextView errorValueView;
    private TextView failedMessageView;
    private TextView correctAnswerView;
    private TextView contentView;
    private TextView termsView;
    private EditText answerEditText;
    private ProgressBar progressBar;
    private View editContainer;
    private Button submitButton;
    private Button resultButton;

    private ImageView bannerImage;
    /**
     * Current answer state, also written to the arguments as an ordinal under
     * "extra_skill_question_state".
     */
    private GalneRaDto.GalneRaState state;

    public GalneRaFragment() {
        super();
    }

    /**
     * Handles failures of the answer submission. A NetworkError hides the progress and returns
     * true while staying on this screen; any other error pops the back stack and returns false.
     * popBackStackImmediate throws IllegalStateException once the fragment manager has saved its
     * state, so that case is caught.
     */
    @Override
    public boolean handleError(final TaggedVolleyError error) {

        updateVisibility();
        if (error.getWrappedError() instanceof NetworkError) {
            return true;
        }
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (final IllegalStateException e) {
            e.getMessage();
        }

        return false;

    }

    /**
     * updateVisibility runs before the state changes, so it only hides the progress. The new
     * SUCCEED or FAILED ordinal is then stored in the arguments so a recreated view shows the
     * result rather than the question, and loadContent redraws everything for it.
     */
    @Override
    public boolean handleResponse(final GalneRaResultDto result, final String s) {

        updateVisibility();

        state = result.isGalneRaAnswerValid() ? GalneRaDto.GalneRaState.SUCCEED : GalneRaDto.GalneRaState.FAILED;
        getArguments().putInt("extra_skill_question_state", state.ordinal());
        loadContent();
        return true;
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            // The parent fragment is cast to RewardSpinCallbacks, so this screen has to be hosted
            // by a parent that implements it.
            case R.id.skill_question_result_button:
                // redeem the reward on success, otherwise close this screen
                if (state == GalneRaDto.GalneRaState.SUCCEED) {
                    ((RewardSpinCallbacks) getParentFragment()).confirmReward();

                } else {
                    try {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        }
                    } catch (final IllegalStateException e) {
                        e.getMessage();
                    }
                }
                break;

            // Nothing is sent here. The answer is saved to the arguments so it survives
            // recreation, and the actual submission happens only in onConfirmed.
            case R.id.skill_question_submit_answer_button:
                // Show dialog to confirm answer
                BaseDialog.Builder infoDialog = new InfoDialog.Builder();
                infoDialog.setTitle(getString(R.string.you_answered, answerEditText.getText().toString()));
                infoDialog.setMessage(getString(R.string.this_is_your_only_chance));
                infoDialog.setPositiveButtonName(getString(R.string.yes_continue));
                infoDialog.setNegativeButtonName(getString(R.string.cancel));
                infoDialog.build().show(getChildFragmentManager(), InfoDialog.class.getName());
                getArguments().putString("extra_answer", answerEditText.getText().toString());
                break;
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Every view must be bound before loadContent runs, because applyState and
        // updateVisibility touch each of them.
        final View layout = inflater.inflate(R.layout.skill_question_fragment_layout, container, false);

        wheelData = (VitalityWheelDataDto) getArguments()
                .getSerializable("wheel_data");
        galneRa = (GalneRaDto)
                getArguments().getSerializable("extra_skill_questions");

        bannerImage = layout.findViewById(R.id.skill_question_banner_imageview);
        resultView = layout.findViewById(R.id.skill_question_result);
        titleView = layout.findViewById(R.id.skill_question_title);
        answeredTitleView = layout.findViewById(R.id.skill_question_answered_title);
        errorValueView = layout.findViewById(R.id.skill_question_error_value);
        failedMessageView = layout.findViewById(R.id.skill_question_failed_message);
        contentView = layout.findViewById(R.id.skill_question_content);
        correctAnswerView = layout.findViewById(R.id.skill_question_correct_answer);
        termsView = layout.findViewById(R.id.skill_question_terms_textview);
        answerEditText = layout.findViewById(R.id.skill_question_edittext);
        editContainer = layout.findViewById(R.id.skill_question_edittext_container);
        resultButton = layout.findViewById(R.id.skill_question_result_button);
        submitButton = layout.findViewById(R.id.skill_question_submit_answer_button);
        progressBar = layout.findViewById(R.id.progress);

        progressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

        submitButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
        // Whitespace-only input counts as empty. For example, "  " trims to length 0, which leaves
        // submit disabled.
        submitButton.setEnabled(answerEditText.getText().toString().trim().length() > 0);

        answerEditText.addTextChangedListener(this);

        // The listener is attached first, so restoring the saved answer here fires
        // afterTextChanged and refreshes the submit button.
        answerEditText.setText(getArguments().getString("extra_answer", ""));

        // The stored value is an ordinal into GalneRaState.values(), so it must stay within
        // that enum's range. When the key is absent, the state falls back to NOT_ANSWERED.
        state = GalneRaDto.GalneRaState.values()[getArguments().getInt("extra_skill_question_state", GalneRaDto.GalneRaState.NOT_ANSWERED.ordinal())];
        loadContent();
        return layout;
    }

    /**
     * Reverses the activity flags set in onResume, calling onToggle(false) and
     * onStateChanged(true, true), but only while still attached to an activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() != null && !isDetached()) {
            ((ToggleListener) getActivity()).onToggle(false);
            ((DualStateListener) getActivity()).onStateChanged(true, true);
        }
    }

    /**
     * Cancelling here leaves the requests marked as cancelled, which is what onResume looks for.
     */
    @Override
    public void onPause() {
        super.onPause();
        SecureRequestManager.getInstance().cancel(galneRaRequest);
        SecureRequestManager.getInstance().cancel(resultRequest);
    }

    /**
     * The activity must implement ToggleListener and DualStateListener, because both casts are
     * unchecked.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.skill_question));
        ((ToggleListener) getActivity()).onToggle(true);
        ((DualStateListener) getActivity()).onStateChanged(false, false);

        // Re-send whichever request onPause cancelled while it was still pending.
        if (progressBar.getVisibility() == View.VISIBLE) {
            // A visible progress bar means a request was in flight. A cancelled question fetch
            // leaves galneRa null, so loadContent fetches again; a cancelled submission while
            // NOT_ANSWERED resends the current text through onConfirmed(null).
            if (galneRa == null && galneRaRequest != null && galneRaRequest.isCanceled()) {
                loadContent();
            } else if (state == GalneRaDto.GalneRaState.NOT_ANSWERED
                    && resultRequest != null && resultRequest.isCanceled()) {
                onConfirmed(null);
            }
        }
    }

    /**
     * Keeps submit enabled only while the trimmed answer is non-empty.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        submitButton.setEnabled(answerEditText.getText().toString().trim().length() > 0);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }


    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    /**
     * Runs on the dialog's positive button and from onResume with a null dialog, so the argument
     * is never used. The untrimmed text is sent with the spin id, and this fragment receives both
     * the error and the response.
     */
    @Override
    public void onConfirmed(final InfoDialog dialog) {
        showProgress();
        resultRequest = VitalityWheelRequestFactory.submitGalneRaAnswer(getActivity()
                , wheelData.getSpinId(),
                answerEditText.getText().toString());
        SecureRequestManager.getInstance().enqueue(resultRequest, this, this, getActivity());
    }

    /**
     * Restores the panels for the current state after a request ends and always hides the progress
     * bar; both request callbacks call it first.
     */
    private void updateVisibility() {
        editContainer.setVisibility(state == GalneRaDto.GalneRaState.NOT_ANSWERED ? View.VISIBLE : View.GONE);
        contentView.setVisibility(state == GalneRaDto.GalneRaState.SUCCEED ? View.GONE : View.VISIBLE);
        resultView.setVisibility(state == GalneRaDto.GalneRaState.SUCCEED ? View.VISIBLE : View.GONE);

        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(answerEditText.getText().toString().trim().length() > 0);
    }

    /**
     * applyState runs first so that the banner, the echoed answer and the fetched or rendered
     * content all match the current state.
     */
    private void loadContent() {
        applyState(state);
        bannerImage.setImageResource(state.getBannerResourceId());
        // The user's own answer is echoed here; applyState shows this view only in FAILED.
        errorValueView.setText(answerEditText.getText().toString());
        // A null question triggers a fetch. On response, loadContent runs again to render the
        // fetched question; when no question is returned the screen is closed instead.
        if (galneRa == null) {
            showProgress();
            galneRaRequest = VitalityWheelRequestFactory
                    .getGalneRa(getActivity(), wheelData.getSpinId());
            // Unlike handleError, every failure here, network errors included, closes the screen
            // and returns true.
            SecureRequestManager.getInstance().enqueue(galneRaRequest, new ErrorHandler() {
                @Override
                public boolean handleError(final TaggedVolleyError error) {
                    updateVisibility();
                    try {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        }
                    } catch (final IllegalStateException e) {
                        e.getMessage();

                    }

                    return true;
                }
            }, new ResponseListener<GalneRaWrapperDto>() {
                @Override
                public boolean handleResponse(final GalneRaWrapperDto result, final String s) {
                    updateVisibility();
                    // A null wrapper leaves galneRa null, so the next check closes the screen.
                    if (result != null) {
                        galneRa = result.getGalneRa();

                    }
                    if (galneRa == null) {
                        try {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                            }
                        } catch (final IllegalStateException e) {
                            e.getMessage();
                        }
                        return true;
                    }
                    // galneRa is now set, so this second call takes the render branch and cannot
                    // start another fetch.
                    loadContent();
                    return true;
                }
            }, getActivity());
        } else {
            // Shows the question body and fills the correct answer into a formatted string that is
            // visible only in FAILED.
            updateVisibility();
            contentView.setText(galneRa.getBody());
            correctAnswerView.setText(getString(R.string.skill_question_correct_answer, galneRa.getAnswer()));
        }
    }

    /**
     * Only the question is put in the arguments. onCreateView also reads "wheel_data", so the spin
     * data has to be added to these arguments before the view is created.
     */
    public static Fragment newInstance(final GalneRaDto galneRa) {

        final Fragment retValue = new GalneRaFragment();
        final Bundle fragmentArgs = new Bundle();

        fragmentArgs.putSerializable("extra_skill_questions", galneRa);
        retValue.setArguments(fragmentArgs);
        return retValue;
    }

    @Override
    public String getAnalyticsName() {
        return "SKILL_QUESTION";
    }

    /**
     * NOT_ANSWERED shows the title, input, submit button and terms. FAILED shows the user's
     * answer, the failure message, the correct answer, a red "sorry" title and a "done" button.
     * SUCCEED shows the answer in resultView in place of the content and a "redeem" button.
     */
    private void applyState(final GalneRaDto.GalneRaState stateToApply) {
        titleView.setVisibility(stateToApply == GalneRaDto.GalneRaState.NOT_ANSWERED ? View.VISIBLE : View.GONE);
        editContainer.setVisibility(stateToApply == GalneRaDto.GalneRaState.NOT_ANSWERED ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(stateToApply == GalneRaDto.GalneRaState.NOT_ANSWERED ? View.VISIBLE : View.GONE);
        termsView.setVisibility(stateToApply == GalneRaDto.GalneRaState.NOT_ANSWERED ? View.VISIBLE : View.GONE);


        answeredTitleView.setVisibility(stateToApply == GalneRaDto.GalneRaState.NOT_ANSWERED ? View.GONE : View.VISIBLE);
        resultButton.setVisibility(stateToApply == GalneRaDto.GalneRaState.NOT_ANSWERED ? View.GONE : View.VISIBLE);


        errorValueView.setVisibility(stateToApply == GalneRaDto.GalneRaState.FAILED ? View.VISIBLE : View.GONE);
        failedMessageView.setVisibility(stateToApply == GalneRaDto.GalneRaState.FAILED ? View.VISIBLE : View.GONE);
        correctAnswerView.setVisibility(stateToApply == GalneRaDto.GalneRaState.FAILED ? View.VISIBLE : View.GONE);

        answeredTitleView.setText(stateToApply == GalneRaDto.GalneRaState.FAILED ? R.string.sorry_incorrect : R.string.correct);
        resultButton.setText(stateToApply == GalneRaDto.GalneRaState.FAILED ? R.string.done : R.string.redeem_your_reward);

        answeredTitleView.setTextColor(getResources().getColor(stateToApply == GalneRaDto.GalneRaState.FAILED ? R.color.error_red : R.color.primary_color_dark));

        resultView.setVisibility(stateToApply == GalneRaDto.GalneRaState.SUCCEED ? View.VISIBLE : View.GONE);
        contentView.setVisibility(stateToApply == GalneRaDto.GalneRaState.SUCCEED ? View.GONE : View.VISIBLE);

        // This checks the field rather than the parameter; both call sites pass the field, so they
        // agree. INVISIBLE keeps the answer view's space in the layout, and it needs galneRa to be
        // non-null.
        if (state == GalneRaDto.GalneRaState.SUCCEED) {
            errorValueView.setVisibility(View.INVISIBLE);
            resultView.setText(galneRa.getAnswer());
        }


    }

    /**
     * Disables submit and hides the content and input while a request runs; the visible progress
     * bar is the flag onResume checks.
     */
    public void showProgress() {
        submitButton.setEnabled(false);
        contentView.setVisibility(View.GONE);
        editContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
