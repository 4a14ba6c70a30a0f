/*
 * Builds the button texts and the optional help URL for an error dialog on the login screen from a
 * TaggedVolleyError. getLoginError starts with an OK primary button, then picks the buttons and
 * the URL from the class of the wrapped error and, for server errors, from its numeric code. The
 * error field is transient, so a deserialized instance keeps the texts but returns null from
 * getError.
 */
package com.dalsanor.transport.error;

import android.content.Context;

import app.rememberme.RememberMeManager;

import com.android.volley.NetworkError;
import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

import java.io.Serializable;

/**
 * Data used to display error to user on login screen
 * OPTIONALLY contains url to visit website for further resolving issue
 */
public class LoginErrorData implements Serializable {
    public String url;
    public String actionButtonPrimary;
    public String actionButtonSecondary;
    public transient TaggedVolleyError error;

    public LoginErrorData(TaggedVolleyError error) {
        this.error = error;
    }

    /**
     * error must not be null, since getWrappedError is called on it. A null wrapped error matches
     * no instanceof test and takes the final else branch: try again, cancel and the general URL.
     */
    public static LoginErrorData getLoginError(Context context, TaggedVolleyError error) {
        LoginErrorData data = new LoginErrorData(error);
        data.setActionButtonPrimary(context.getResources().getString(R.string.ok));
        if (error.getWrappedError() instanceof ServerDefinedError) {
            ServerDefinedError serverError = (ServerDefinedError) error.getWrappedError();
            // Codes not listed fall to default, which keeps OK as the primary button and adds the
            // general help URL.
            switch (serverError.getCode()) {
                // This is the only server code that offers both try again and cancel alongside the
                // help URL.
                case 107:
                    data.setActionButtonPrimary(context.getResources().getString(R.string.try_again));
                    data.setActionButtonSecondary(context.getResources().getString(R.string.cancel));
                    data.setUrl(context.getResources().getString(R.string.general_error_url, context.getResources().getString(R.string.app_website)));
                    break;
                // These codes keep the OK primary button and show no URL.
                case 300:
                case 113:
                    data.setUrl(null);
                    break;
                // Returns early, which gives the same result as break here because nothing after
                // the if chain changes data.
                case 901:
                case 109:
                    data.setUrl(null);
                    return data;
                // The primary button is removed and only the general URL remains, the same outcome
                // as codes 631 and 632.
                case 623:
                case 627:
                case 634:
                    data.setUrl(context.getResources().getString(R.string.general_error_url, context.getResources().getString(R.string.app_website)));
                    data.setActionButtonPrimary(null);
                    break;
                // Replaces OK with an update password label and shows no URL.
                case 110:
                    data.setActionButtonPrimary(context.getResources().getString(R.string.update_password));
                    data.setUrl(null);
                    break;
                case 632:
                case 631:
                    data.setUrl(context.getResources().getString(R.string.general_error_url, context.getResources().getString(R.string.app_website)));
                    data.setActionButtonPrimary(null);
                    break;
                // Uses a dedicated reset password string built around the app website and keeps OK
                // as the primary button.
                case 102:
                    data.setUrl(context.getString(R.string.visit_web_site_to_reset_password, context.getResources().getString(R.string.app_website)));
                    break;
                default:
                    data.setUrl(context.getResources().getString(R.string.general_error_url, context.getResources().getString(R.string.app_website)));
                    break;
            }
        } else if (error.getWrappedError() instanceof NetworkError) {
            data.setActionButtonPrimary(context.getResources().getString(R.string.try_again));
            data.setActionButtonSecondary(context.getResources().getString(R.string.cancel));
            data.setUrl(null);
        } else if (error.getWrappedError() instanceof ServerMaintenanceError) {
            // Reads the remember-me state through the application context rather than the context
            // passed in. When it is enabled, the result is try again and cancel; otherwise OK sits
            // in the secondary slot and there is no primary button.
            if (RememberMeManager.isRememberMeEnabled(Application.getAppContext())) {
                data.setActionButtonPrimary(context.getResources().getString(R.string.try_again));
                data.setActionButtonSecondary(context.getResources().getString(R.string.cancel));
            } else {
                data.setActionButtonPrimary(null);
                data.setActionButtonSecondary(context.getResources().getString(R.string.ok));
            }
            data.setUrl(null);
        } else {
            data.setActionButtonPrimary(context.getResources().getString(R.string.try_again));
            data.setActionButtonSecondary(context.getResources().getString(R.string.cancel));
            data.setUrl(context.getResources().getString(R.string.general_error_url, context.getResources().getString(R.string.app_website)));
        }
        return data;
    }

    public String getActionButtonPrimary() {
        return actionButtonPrimary;
    }

    public String getActionButtonSecondary() {
        return actionButtonSecondary;
    }

    public TaggedVolleyError getError() {
        return error;
    }

    public String getUrl() {
        return url;
    }

    public void setActionButtonPrimary(String actionButtonPrimary) {
        this.actionButtonPrimary = actionButtonPrimary;
    }

    public void setActionButtonSecondary(String actionButtonSecondary) {
        this.actionButtonSecondary = actionButtonSecondary;
    }

    public void setError(TaggedVolleyError error) {
        this.error = error;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
