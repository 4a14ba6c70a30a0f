/*
 * Shows an error screen for an attempt result, built from the result object passed in the
 * arguments. newInstance stores the result under one key. onViewCreated reads it back and turns
 * its initial error into a message and an error code text through a resolver for this error type.
 * The single button sends the user back by triggering the activity's back handling.
 */
package app.ixdatix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;
import app.error.message.ErrorMessageFactory;
import app.error.message.resolver.ErrorMessageResolver;

import com.dalsanor.resubmit.entity.SleepAttemptResult;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.vitalitytoday.R;

public class IxdaTixAutoResubmitFragment extends TitledFragment implements View.OnClickListener {


    public static IxdaTixAutoResubmitFragment newInstance(SleepAttemptResult pendingResult) {
        Bundle args = new Bundle();
        args.putSerializable("extra_pending_result", pendingResult);
        IxdaTixAutoResubmitFragment ixdaTixAutoResubmitFragment = new IxdaTixAutoResubmitFragment();
        ixdaTixAutoResubmitFragment.setArguments(args);
        return ixdaTixAutoResubmitFragment;
    }

    /**
     * Only the got-it button is registered with this listener, so any click here leaves the screen
     * through the same path as the system back key.
     */
    @Override
    public void onClick(View v) {
        getActivity().onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sleep_well_autoresubmit_fragment_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SleepAttemptResult pendingResult = (SleepAttemptResult) getArguments().getSerializable("extra_pending_result");
        View gotItButton = view.findViewById(R.id.got_it_button);
        TextView errorCodeView = (TextView) view.findViewById(R.id.error_code_view);
        TextView errorView = (TextView) view.findViewById(R.id.error_message_view);
        ErrorMessageResolver errorMessageResolver = ErrorMessageFactory.build(getContext(), ErrorDataType.SLEEP_WELL);
        // The resolved message is inserted as the argument of the we_will_resubmit_it string; the
        // message and the code text below both come from the same initial error.
        errorView.setText(getString(R.string.we_will_resubmit_it, errorMessageResolver.getMessage(pendingResult.getInitialError())));
        errorCodeView.setText(errorMessageResolver.getErrorCodeText(pendingResult.getInitialError()));
        gotItButton.setOnClickListener(this);
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_AUTO_RESUBMIT";
    }
}
