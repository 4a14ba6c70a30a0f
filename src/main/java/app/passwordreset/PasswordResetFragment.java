/*
 * Screen that collects a new password twice and, when both entries match, sends an update-password
 * request built from the old password in the arguments and a new RememberMeKeys pair. The update
 * button is enabled only while both fields hold text, and it is disabled again after a submit. The
 * pending request is kept in profileRequest2 so onDetach can cancel it. Success, interception and
 * failure arrive through handleResponse, interceptError and handleError, which reset the fields or
 * the button. Typed text survives recreation through onSaveInstanceState and onCreateView.
 */
package app.passwordreset;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler;
import app.api.request.AuthRequests;
import app.auth.ui.AbstractLoginFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.rememberme.RememberMeKeys;
import app.rememberme.RememberMeManager;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.vitalitytoday.R;

public class PasswordResetFragment extends AbstractLoginFragment implements View.OnClickListener, TextWatcher {

  /**
   * Bundle keys: OLD_PASSWORD and REMEMBER_ME are written by newInstance as arguments, and
   * NEW_PASSWORD and CONFIRMED_PASSWORD are written to saved instance state.
   */
  private static final String OLD_PASSWORD = "old_password_extra";
  private static final String NEW_PASSWORD = "new_password_extra";
  private static final String CONFIRMED_PASSWORD = "confirmed_password_extra";
  private static final String REMEMBER_ME = "remember_me_extra";
  public EditText confirmPasswordView;
  public Button updatePasswordButton;
  /**
   * Update request in flight, kept so onDetach can cancel it; it stays null until a click with
   * matching entries.
   */
  public Request<ProfileDto> profileRequest2;

  /**
   * key is stored as the old password and is sent later by onClick together with the rememberMe
   * choice.
   */
  public static PasswordResetFragment newInstance(String key, boolean rememberMe) {
    PasswordResetFragment frag = new PasswordResetFragment();
    Bundle args = new Bundle();
    args.putString(OLD_PASSWORD, key);
    args.putBoolean(REMEMBER_ME, rememberMe);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_password_reset, container, false);

    // passwordField is inherited from AbstractLoginFragment and holds the new password here.
    passwordField = (EditText) view.findViewById(R.id.new_password_view);
    confirmPasswordView = (EditText) view.findViewById(R.id.confirm_password_view);
    updatePasswordButton = (Button) view.findViewById(R.id.update_password_btn);
    // Disabled at first because both fields start empty.
    updatePasswordButton.setEnabled(false);

    updatePasswordButton.setOnClickListener(this);

    // Both fields share this fragment as watcher, so any edit re-runs updateButtonState through
    // afterTextChanged.
    confirmPasswordView.addTextChangedListener(this);
    passwordField.addTextChangedListener(this);

    // Text is restored after the listeners are attached, so the button state follows the restored
    // text.
    if (savedInstanceState != null) {
      String newPass = savedInstanceState.getString(NEW_PASSWORD);
      String confirmedPass = savedInstanceState.getString(CONFIRMED_PASSWORD);
      passwordField.setText(newPass);
      confirmPasswordView.setText(confirmedPass);
    }

    return view;
  }

  @Override
  public String getAnalyticsName() {
    return "UPDATE_PASSWORDS";
  }

  @Override
  public void onResume() {
    super.onResume();
    AppCompatActivity activity = ((AppCompatActivity) getActivity());
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowCustomEnabled(true);
      View viewActionBar = LayoutInflater.from(getActivity()).inflate(R.layout.header_layout, null);
      ActionBar.LayoutParams params = new ActionBar.LayoutParams(
          ActionBar.LayoutParams.WRAP_CONTENT,
          ActionBar.LayoutParams.WRAP_CONTENT,
          Gravity.CENTER);
      actionBar.setCustomView(viewActionBar, params);
      actionBar.setTitle("");
    }

    // Rebuilds the options menu so onCreateOptionsMenu installs this screen's items.
    getActivity().invalidateOptionsMenu();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cancels any update still pending once the fragment leaves its activity.
    SecureRequestManager.getInstance().cancel(profileRequest2);
  }

  public final void updateButtonState() {
    // Only checks that both fields are non-empty, while onClick checks that they match; "abc" with
    // an empty confirm field leaves the button disabled.
    updatePasswordButton.setEnabled(passwordField.getText().length() > 0 && confirmPasswordView.getText().length() > 0);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first drops items the host already added, leaving only the info menu.
    menu.clear();
    inflater.inflate(R.menu.menu_more_info, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().onBackPressed();
        return true;

      case R.id.info:
        BaseDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(getString(R.string.password_requirements_popup_title));
        builder.setMessage(getString(R.string.password_requirements_popup_text));
        builder.setPositiveButtonName(getString(R.string.active_rewards_weekly_target_got_it_btn_text));
        builder.build().show(getFragmentManager(), InfoDialog.class.getCanonicalName());
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * No launcher hosts this screen, so nothing else navigates on success: once the new password
   * signs the user in, home opens in place of the reset screen.
   */
  @Override
  public boolean handleResponse(final ProfileDto profile, final String jwt) {
    boolean handled = super.handleResponse(profile, jwt);
    // Home opens only for a profile with an entity number while the fragment is still attached;
    // otherwise only the base result is returned.
    if (profile != null && profile.getEntityNo() != null && getActivity() != null) {
      startActivity(new Intent(getActivity(), ActivityHome.class).setAction(Intent.ACTION_MAIN));
      getActivity().finish();
    }
    return handled;
  }

  @Override
  public void afterTextChanged(Editable s) {
    updateButtonState();
  }

  @Override
  public boolean interceptError(TaggedVolleyError error) {
    // onClick disabled the button, so it is re-evaluated here before delegating to the
    // activity-level handler.
    updateButtonState();
    return new ActivityErrorHandler(getActivity()).interceptError(error);
  }

  @Override
  public boolean handleError(TaggedVolleyError error) {
    // Clearing the fields before base handling leaves the button disabled until the user types
    // again.
    passwordField.setText("");
    confirmPasswordView.setText("");
    updateButtonState();
    return super.handleError(error);
  }

  @Override
  public void onClick(View v) {
    // Plain string equality, so "Abc" and "abc" count as a mismatch.
    if (confirmPasswordView.getText().toString().equals(passwordField.getText().toString())) {
      RememberMeKeys rememberMeKeys = new RememberMeKeys();
      // The remember-me choice is saved with the same key pair that the request carries below.
      RememberMeManager.saveRememberMe(getArguments().getBoolean(REMEMBER_ME), getActivity(), rememberMeKeys);
      profileRequest2 = AuthRequests.updatePassword(getActivity(),
          getArguments().getString(OLD_PASSWORD),
          passwordField.getText().toString(),
          rememberMeKeys.publicKey,
          rememberMeKeys.key);

      SecureRequestManager.getInstance().enqueue(profileRequest2, this, this, getActivity());
      // Disabling blocks a second submit while the request is pending.
      showProgress();
      updatePasswordButton.setEnabled(false);
    }
    else {
      // On a mismatch nothing is sent, and clearing both fields also disables the button through
      // afterTextChanged.
      passwordField.setText("");
      confirmPasswordView.setText("");
      BaseDialog.Builder builderInfo = new InfoDialog.Builder();
      builderInfo.setMessage(getString(R.string.error_ver_pass));
      builderInfo.build().show(getFragmentManager(), InfoDialog.class.getCanonicalName());
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // onCreateView reads these values back after the fragment is recreated.
    savedInstanceState.putString(NEW_PASSWORD, passwordField.getText().toString());
    savedInstanceState.putString(CONFIRMED_PASSWORD, confirmPasswordView.getText().toString());
    super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * Required by TextWatcher but unused; only afterTextChanged drives the button.
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }
}
