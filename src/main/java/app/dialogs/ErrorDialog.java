/*
 * Shows a request error in a modal dialog with an optional title, an HTML-formatted message, an
 * error code and an OK button. newInstance stores the error, message and title as arguments and
 * onCreate reads them back, so they survive recreation; onPrepareDialog builds the custom view
 * from them. Pressing OK reports the error as acknowledged to SecureRequestManager. show commits
 * with state loss allowed, and onResume removes older fragments with the same tag and closes any
 * progress dialog.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network.tls.SecureRequestManager;
import app.error.message.ErrorMessageFactory;

import com.dalsanor.flavors.BuildType;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.fragments.dialogs.ProgressDialogFragment;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * Error dialog with ability to display custom message and error code.
 */
public class ErrorDialog extends BaseDialog implements DialogInterface.OnClickListener
{
    public TaggedVolleyError error;
    public String            message;
    public String            title;

    /**
     * A null title leaves the dialog without one; the error is stored as a Serializable, so it
     * must serialize for the arguments to be saved.
     */
    public static ErrorDialog newInstance(TaggedVolleyError error, String message, String title)
    {
        ErrorDialog errorDialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putSerializable("extra_error", error);
        args.putString("extra_message", message);
        args.putString("extra_title", title);
        errorDialog.setArguments(args);
        return errorDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the positive button acknowledges the error; dismissal allows state loss, so a click
        // after the activity has saved its state does not throw.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            SecureRequestManager.getInstance().onErrorAcknowledged(error);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        error = (TaggedVolleyError) getArguments().getSerializable("extra_error");
        message = getArguments().getString("extra_message");
        title = getArguments().getString("extra_title");
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder)
    {
        // With no retained instance, the fields are filled again from the arguments on each
        // recreation.
        setRetainInstance(false);
        // in order to be able to dismiss the error dialog using the automation flows.
        if (!BuildType.currentBuildType().isSupportAutoTests())
        {
            setCancelable(false);
        }

        // The title is set on the builder and the message and code go into the custom layout, so
        // the base class finds no android.R.id.message view to restyle.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.error_dialog_layout, null);
        TextView msg = (TextView) root.findViewById(R.id.customMessage);
        TextView errorCodeView = (TextView) root.findViewById(R.id.errorCodeView);
        builder.setView(root);
        //If we have provided a title then set it.
        if (title != null)
        {
            builder.setTitle(title);
        }

        // The message is parsed as HTML, so tags in it are rendered rather than shown as text.
        msg.setText(Html.fromHtml(message));
        // The code shown comes from the wrapped error through the DEFAULT error message factory.
        errorCodeView.setText(ErrorMessageFactory.build(getContext(), ErrorDataType.DEFAULT).getErrorCode(error.getWrappedError()));
        builder.setPositiveButton(android.R.string.ok, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When shown through showDialog the tag is the class's canonical name, so a newly resumed
        // error dialog removes any older one still present.
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null)
        {
            for (Fragment fragment : fragments)
            {
                if ((fragment != null) && (getTag().equals(fragment.getTag())) && (!fragment.equals(this)))
                {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
        }
        // Any progress dialog is closed so it does not stay above or behind the error.
        ProgressDialogFragment.dismissProgressDialog(fragmentManager);
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so it can be shown after
     * onSaveInstanceState, where a plain commit would throw.
     */
    @Override
    public void show(FragmentManager manager, String tag)
    {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager fragmentManager)
    {
        show(fragmentManager, ErrorDialog.class.getCanonicalName());
    }
}
