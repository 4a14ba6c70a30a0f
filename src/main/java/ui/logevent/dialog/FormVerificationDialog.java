/*
 * Shows a form's description as an HTML message with a single OK button. OK opens an
 * ImagePickerDialog for the owner tag and the optional uri, hands it the callback and closes this
 * dialog. The uri travels through the arguments as a string and is parsed back in onCreate. The
 * callback is held only in a field, so it is not part of the arguments.
 */
package ui.logevent.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.BaseDialog;
import app.imagepicker.ImagePickerDialog;

import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.vitalitytoday.R;

/**
 * Display a dialog with the verification requirements of a form.
 * <p>
 * Confirming it opens the image picker dialog.
 *
 */
public class FormVerificationDialog extends BaseDialog implements DialogInterface.OnClickListener {

    private static final String EVENT_TYPE_KEY = "event_type_key";
    private static final String OWNER_TAG_KEY = "owner_fragment_tag_key";
    private static final String URI_KEY = "uri_key";
    /**
     * form and uri are rebuilt from the arguments in onCreate. callback comes only from
     * setCallback.
     */
    public FormSetupDto form;
    public Uri uri;
    public ImagePickerDialog.ResultListener callback;


    public static FormVerificationDialog newInstance(FormSetupDto form, Uri uri, String tag) {
        FormVerificationDialog dialog = new FormVerificationDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EVENT_TYPE_KEY, form);
        // A null uri is simply left out, so onCreate leaves the field null.
        if(uri != null) {
            bundle.putString(URI_KEY, uri.toString());
        }
        bundle.putString(OWNER_TAG_KEY, tag);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only a positive button is set, so which is not checked. The picker's tag is the picker
        // class name followed by the owner tag, which gives each owner its own tag.
        ImagePickerDialog dialog1 = ImagePickerDialog.newInstance(getArguments().getString(OWNER_TAG_KEY), uri);
        dialog1.setResultListener(callback);
        dialog1.show(getFragmentManager(), ImagePickerDialog.class.getCanonicalName() + getArguments().getString(OWNER_TAG_KEY));
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        form = (FormSetupDto) getArguments().getSerializable(EVENT_TYPE_KEY);
        String value = getArguments().getString(URI_KEY);
        if(value != null) {
            uri = Uri.parse(value);
        }
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        builder.setTitle(R.string.verify_screen);
        // The description is rendered as HTML. onPrepareDialog relies on form being set by
        // onCreate.
        builder.setMessage(Html.fromHtml(form.getDescription()));
        builder.setPositiveButton(android.R.string.ok, this);

    }



    /**
     * Must be called on each instance before OK is pressed, because the callback is not put into
     * the arguments.
     */
    public void setCallback(ImagePickerDialog.ResultListener callback) {
        this.callback = callback;
    }


}
