/*
 * Shows a one-button instruction dialog before the picker opens the camera. newInstance stores the
 * output URI in the arguments. The dialog's button, wired in onPrepareDialog, calls launchCamera,
 * which reads that URI back and hands it to a camera app as the output target; the dialog then
 * dismisses itself.
 */
package app.imagepicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;

import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class CaptureReminderDialog extends BaseDialog implements DialogInterface.OnClickListener {


    /**
     * The image URI is the file that ImagePickerDialog has just prepared; launchCamera reads it
     * back under "file_path_key".
     */
    public static CaptureReminderDialog newInstance(final Uri imageUri, final String ownerTag) {
        final CaptureReminderDialog dialog = new CaptureReminderDialog();

        final Bundle arguments = new Bundle();
        arguments.putParcelable("file_path_key", imageUri);
        arguments.putString("owner_tag", ownerTag);

        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The camera is launched first, and the dialog closes whatever the outcome, including when
        // no camera app exists.
        launchCamera();
        dismiss();
    }

    @Override
    public void onPrepareDialog(final Bundle savedInstanceState, final AlertDialog.Builder builder) {
        builder.setTitle(R.string.instructions_capture_the_image);
        builder.setMessage(R.string.image_capture_reminder);
        builder.setPositiveButton(R.string.next, this);
    }

    public final void launchCamera() {
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without a matching camera app the block is skipped, nothing is launched, and onClick
            // still dismisses.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                final Uri imageUri = getArguments().getParcelable("file_path_key");
                // EXTRA_OUTPUT makes the camera write the full image into the prepared file
                // instead of returning only a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Each activity that can handle the capture also gets an explicit read/write grant
                // on the URI, so whichever one runs can write the file.
                final List<ResolveInfo> resInfoList =
                        getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // This starts from the host activity with code 101, so the result goes to the
                // activity, not to ImagePickerDialog.onActivityResult; the picker finds the filled
                // file when it resumes.
                getActivity().startActivityForResult(intent, 101);
            }
        } catch (SecurityException e) {
            // A SecurityException while resolving, granting or launching shows the permissions
            // message.
            final BaseDialog.Builder dialogBuilder = new InfoDialog.Builder();
            dialogBuilder.setMessage(getString(R.string.permissions_message));
            dialogBuilder.build().show(getActivity().getSupportFragmentManager(), InfoDialog.class.getCanonicalName());
        }
    }
}
