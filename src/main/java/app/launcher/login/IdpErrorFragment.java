/*
 * Shows an error screen with one button whose label and action come from the authConfigError
 * argument. When the argument is true, the button shows the retry text and asks the host activity
 * for the login variants; otherwise it starts the forgot-password flow through the same listener.
 */
package app.launcher.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;

import com.dalsanor.vitalitytoday.R;

public class IdpErrorFragment extends TitledFragment {
    private static final String DATA_AUTH_CONFIG_ERROR = "data_auth_config_error";
    public Button retryButton;
    public boolean authConfigError;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment IdpErrorFragment.
     */
    public static IdpErrorFragment newWithAuthConfigError(boolean hasError) {
        Bundle args = new Bundle();
        // Read back in onCreate with getBoolean.
        args.putSerializable(DATA_AUTH_CONFIG_ERROR, hasError);
        IdpErrorFragment fragment = new IdpErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void bindViews(View view) {
        retryButton = (Button) view.findViewById(R.id.idp_retry_button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments or without the key, authConfigError stays false and the button leads
        // to forgot-password.
        if (getArguments() != null && getArguments().containsKey(DATA_AUTH_CONFIG_ERROR)) {
            authConfigError = getArguments().getBoolean(DATA_AUTH_CONFIG_ERROR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_idp_error, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        // Runs after bindViews because it configures the bound button.
        setupRetryButton(savedInstanceState);
    }

    public final void setupRetryButton(Bundle savedInstanceState) {
        retryButton.setText(authConfigError ? R.string.retry : R.string.idp_error_btn_text);
        retryButton.setOnClickListener(v -> {
            // If the host does not implement LauncherLoginListener, the button does nothing.
            if (requireActivity() == null || !(requireActivity() instanceof LauncherLoginListener))
                return;
            final LauncherLoginListener launcherLoginListener = (LauncherLoginListener) requireActivity();
            // The same flag chose the label above, so the button's text and its action correspond.
            if (authConfigError) {
                launcherLoginListener.onShowLoginVariants();
            } else {
                launcherLoginListener.onForgotPassword();
            }
        });
    }

    @Override
    public String getAnalyticsName() {
        return "";
    }
}
