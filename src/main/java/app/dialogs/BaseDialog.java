/*
 * Shared base for the app's alert dialogs, built as a dialog fragment. onCreateDialog makes an
 * AlertDialog.Builder with the app dialog theme and passes it to onPrepareDialog, where subclasses
 * add text, views and buttons before the dialog is created. onResume then restyles the title,
 * message and buttons whose views already exist, and moves initial focus to the dialog's parent
 * panel. The nested Builder gathers arguments into a Bundle under the key constants, and each
 * concrete subclass turns that Bundle into a dialog in build().
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.navigation.FontManager;

import com.dalsanor.flavors.BuildType;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

public class BaseDialog extends AppCompatDialogFragment
{
    /**
     * Bundle keys that Builder uses to store each argument; anything reading the arguments back
     * must use the same key to get the value.
     */
    public static final String ID_KEY = "dialog_id";
    public static final String AUTO_DISMISS_ON_PAUSE_KEY = "auto_dismiss_on_pause_key";
    public static final String HAS_HTML_CONTENT_KEY = "has_html_content_key";
    public static final String MESSAGE_KEY = "message_key";
    public static final String POSITIVE_BUTTON_NAME_KEY = "positive_button_name_key";
    public static final String NEGATIVE_BUTTON_NAME_KEY = "negative_button_name_key";
    public static final String CANCELABLE_KEY = "cancelable";
    public static final String SHOULD_SSO_KEY = "should_sso";
    public static final String TITLE_KEY = "title_key";
    public static final String OWNER_TAG_KEY = "owner_tag";

    public String mTitle;
    public String mMessage;
    public String mPositiveButtonName;
    public String mNegativeButtonName;
    public boolean mCancelable;

    public boolean mAutoDismissOnPause;
    public boolean mShouldSSO = true;
    public String mOwnerTag;

    /**
     * Uses the typeface FontManager returns for 8 with NORMAL style; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    private void setButtonStyle(Button button)
    {
        button.setTypeface(FontManager.getTypeface(getActivity().getAssets(), 8), Typeface.NORMAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_Vitality_Dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The theme is passed to the builder as well as set by setStyle, so the AlertDialog itself
        // is inflated with the app dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Vitality_Dialog);

        // Runs before create() so everything a subclass puts on the builder is part of the dialog
        // that is returned.
        onPrepareDialog(savedInstanceState, builder);

        return builder.create();
    }

    /**
     * Empty by default; a subclass that does not override it gets a dialog with no title, message
     * or buttons.
     */
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder alertBuilder)
    {}

    @Override
    public void onResume()
    {
        super.onResume();
        setStyle(STYLE_NORMAL, R.style.Theme_Vitality_Dialog);

        // The title is looked up in the window by the AppCompat alertTitle id; the null check
        // covers dialog layouts that lack that view.
        TextView dialogTitle = (TextView) getDialog().getWindow().findViewById(R.id.alertTitle);
        if (dialogTitle != null)
        {
            // VT builds get a bold title in typeface 8 with their own size; other flavors get
            // typeface 3. getDimension returns pixels, which is why COMPLEX_UNIT_PX is used and
            // the size is not scaled again.
            if (Flavor.currentFlavor() == Flavor.VT)
            {
                dialogTitle.setTypeface(FontManager.getTypeface(getActivity().getAssets(), 8), Typeface.BOLD);
                dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.vt_default_dialog_title_text_size));
            }
            else
            {
                dialogTitle.setTypeface(FontManager.getTypeface(getActivity().getAssets(), 3), Typeface.NORMAL);
                dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.default_dialog_title_text_size));
            }
            dialogTitle.invalidate();
        }
        // android.R.id.message is the view AlertDialog fills from setMessage; dialogs built only
        // from a custom view may not have it.
        TextView dialogMessage = (TextView) getDialog().findViewById(android.R.id.message);
        if (dialogMessage != null)
        {
            dialogMessage.setTypeface(FontManager.getTypeface(getActivity().getAssets(), 9), Typeface.NORMAL);
        }

        // getButton returns null for a button the subclass never set, so each of the three buttons
        // is checked before styling.
        Button button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null)
        {
            setButtonStyle(button);
        }

        button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button != null)
        {
            setButtonStyle(button);
        }

        button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL);
        if (button != null)
        {
            setButtonStyle(button);
        }

        // The parent panel takes focus so an EditText does not get it on open;
        // setFocusableInTouchMode is needed because in touch mode requestFocus fails on a view
        // that is only focusable.
        final View root = getDialog().getWindow().findViewById(R.id.parentPanel);
        //This line is done in order to remove the focus for the ET inside of this dialogs.
        if (root != null)
        {
            root.setFocusable(true);
            root.setFocusableInTouchMode(true);
            // force focus
            root.requestFocus();
        }
    }

    /**
     * Resolves the string resource and delegates, so it needs an attached fragment and a created
     * dialog.
     */
    public void setTitle(int resId)
    {
        setTitle(getString(resId));
    }

    /**
     * Changes the title of a dialog that already exists; getDialog() must be non-null, so call it
     * only after onCreateDialog. Unlike onResume it always uses typeface 3 and the default size,
     * whatever the flavor, and allows the title to wrap.
     */
    public void setTitle(String title)
    {
        TextView dialogTitle = (TextView) getDialog().getWindow().findViewById(R.id.alertTitle);
        if (dialogTitle != null)
        {
            dialogTitle.setText(title);
            dialogTitle.setTypeface(FontManager.getTypeface(getActivity().getAssets(), 3), Typeface.NORMAL);
            dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.default_dialog_title_text_size));
            dialogTitle.setSingleLine(false);
            dialogTitle.invalidate();
        }
    }

    /**
     * Each setter writes one key into args and returns this so calls can be chained; a subclass's
     * build() creates the dialog from the collected Bundle.
     */
    public abstract static class Builder
    {
        public final Bundle args;

        public Builder()
        {
            args = new Bundle();
        }

        public Builder setMessage(String mMessage)
        {
            args.putString(MESSAGE_KEY, mMessage);
            return this;
        }

        public Builder setNegativeButtonName(String mNegativeButtonName)
        {
            args.putString(NEGATIVE_BUTTON_NAME_KEY, mNegativeButtonName);
            return this;
        }

        public Builder setOwnerTag(String mOwnerTag)
        {
            args.putString(OWNER_TAG_KEY, mOwnerTag);
            return this;
        }

        public Builder setPositiveButtonName(String mPositiveButtonName)
        {
            args.putString(POSITIVE_BUTTON_NAME_KEY, mPositiveButtonName);
            return this;
        }

        public Builder setTitle(String mTitle)
        {
            args.putString(TITLE_KEY, mTitle);
            return this;
        }

        public Builder setAutoDismissOnPause(boolean mAutoDismissOnPause)
        {
            args.putBoolean(AUTO_DISMISS_ON_PAUSE_KEY, mAutoDismissOnPause);
            return this;
        }

        /**
         * Builds that support auto tests always store true here; for example setCancelable(false)
         * on such a build still stores true, so automated flows can dismiss the dialog.
         */
        public Builder setCancelable(boolean mCancelable)
        {
            boolean cancelable = BuildType.currentBuildType().isSupportAutoTests() || mCancelable;
            args.putBoolean(CANCELABLE_KEY, cancelable);
            return this;
        }

        public Builder setHasHtmlContent(boolean hasHtmlContent)
        {
            args.putBoolean(HAS_HTML_CONTENT_KEY, hasHtmlContent);
            return this;
        }

        public Builder setShouldSso(boolean shouldSSO)
        {
            args.putBoolean(SHOULD_SSO_KEY, shouldSSO);
            return this;
        }

        public Builder setId(int resourceId)
        {
            args.putInt(ID_KEY, resourceId);
            return this;
        }

        /**
         * Generic return type lets a subclass builder return its own dialog type without a cast at
         * the call site.
         */
        public abstract <T extends BaseDialog> T build();
    }
}
