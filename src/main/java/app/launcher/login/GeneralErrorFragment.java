/*
 * Shows a login error screen built from a LoginErrorData that travels in the fragment arguments.
 * onCreate reads the data back and builds a login-type message resolver. onViewCreated then binds
 * the views before filling them, so the two callbacks must run in that order. Title, message and
 * code text come from the resolver applied to the wrapped error, while the link text and button
 * labels come from the error data itself. Button clicks are reported to the host activity as a
 * failed login, and the link opens a web page.
 */
package app.launcher.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.error.message.ErrorMessageFactory;
import app.error.message.resolver.ErrorMessageResolver;
import app.auth.ui.AbstractLoginFragment;

import com.dalsanor.Application;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.transport.error.LoginErrorData;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

public class GeneralErrorFragment extends AbstractLoginFragment implements Button.OnClickListener,
        DialogInterface.OnKeyListener {

    /**
     * Arguments key under which the error data is stored and then read back in onCreate.
     */
    private static final String GENERAL_ERROR_DATA = "general_error_dto";
    public LoginErrorData errorData;
    public TextView titleView;
    public TextView descriptionView;
    public TextView urlView;
    public TextView codeView;
    public Button primaryButton;
    public Button secondaryButton;

    public ErrorMessageResolver errorTextResolver;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GeneralErrorFragment.
     */
    public static final GeneralErrorFragment fromLoginError(LoginErrorData error) {
        Bundle args = new Bundle();
        args.putSerializable(GENERAL_ERROR_DATA, error);
        GeneralErrorFragment fragment = new GeneralErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static final GeneralErrorFragment fromVolleyError(Context context, TaggedVolleyError error) {
        // Converts the tagged network error to login error data before wrapping it in arguments.
        LoginErrorData loginError = LoginErrorData.getLoginError(context, error);

        return fromLoginError(loginError);
    }

    public void setError(TaggedVolleyError error) {
        // Written to both the field and the arguments, so the current view code and a recreated
        // fragment see the same error.
        errorData = LoginErrorData.getLoginError(Application.getAppContext(), error);
        getArguments().putSerializable(GENERAL_ERROR_DATA, errorData);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // The link view opens a web page; any other clicked view is one of the two buttons,
        // reported to the host activity with the second argument true only for the secondary
        // button.
        if (v.getId() == R.id.general_error_url) {
            // The page opened is a fixed resource URL, not the URL text shown from the error data.
            String url = getString(R.string.vitality_web_site_home_url_full);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The activity is started from the application context, which requires the new task
            // flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            // Starting only when some activity can handle the intent avoids an exception when none
            // can.
            if (intent.resolveActivity(Application.getAppContext().getPackageManager()) != null) {
                Application.getAppContext().startActivity(intent);
            }
        } else if (getActivity() != null) {
            ((LauncherLoginListener) getActivity()).onLoginFailed(errorData.getError(),
                    v.getId() == R.id.general_error_button_secondary);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey(GENERAL_ERROR_DATA)) {
            errorData = (LoginErrorData) getArguments().getSerializable(GENERAL_ERROR_DATA);
        }
        // The resolver turns the wrapped error into the title, message and code text that
        // bindContent shows.
        errorTextResolver = ErrorMessageFactory.build(getActivity(), ErrorDataType.LOGIN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_error, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the dialog's default handling.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindContent(savedInstanceState);
    }

    public final void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.general_error_title);
        descriptionView = (TextView) view.findViewById(R.id.general_error_description);
        urlView = (TextView) view.findViewById(R.id.general_error_url);
        codeView = (TextView) view.findViewById(R.id.general_error_code);
        primaryButton = (Button) view.findViewById(R.id.general_error_button_primary);
        secondaryButton = (Button) view.findViewById(R.id.general_error_button_secondary);
    }

    public final void bindContent(Bundle savedInstanceState) {
        // All three texts are resolved from the same wrapped error; an empty title or message
        // leaves the layout's own text in place.
        String title = errorTextResolver.getTitle(errorData.getError().getWrappedError());
        String message = errorTextResolver.getMessage(errorData.getError().getWrappedError());
        String code = errorTextResolver.getErrorCodeText(errorData.getError().getWrappedError());

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            descriptionView.setText(message);
        }
        if (!TextUtils.isEmpty(errorData.getUrl())) {
            // The URL string is rendered as HTML, and taps on the whole view go to onClick.
            urlView.setText(Html.fromHtml(errorData.getUrl()));
            urlView.setOnClickListener(this);
            urlView.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));
        } else {
            urlView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(code)) {
            codeView.setText(code);
        } else {
            // INVISIBLE keeps the code view's space in the layout, unlike the GONE used for the
            // link and the buttons.
            codeView.setVisibility(View.INVISIBLE);
        }

        // A button without a label is hidden and gets no listener, so only labelled buttons can
        // report a failure.
        if (!TextUtils.isEmpty(errorData.getActionButtonPrimary())) {
            primaryButton.setText(errorData.getActionButtonPrimary());
            primaryButton.setOnClickListener(this);
        } else {
            primaryButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(errorData.getActionButtonSecondary())) {
            secondaryButton.setText(errorData.getActionButtonSecondary());
            secondaryButton.setOnClickListener(this);
        } else {
            secondaryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getAnalyticsName() {
        return "LOGIN_ERROR";
    }
}
