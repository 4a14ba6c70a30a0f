/*
 * Lets a user attach one image to a form. Clicking the view asks for storage permission and opens
 * a FormVerificationDialog, and the action icon asks for confirmation before removing the
 * attachment. A picked image arrives through onImageSelected and is loaded into the preview by
 * Glide; the first successful load is passed to onPickImageListener, while a failed load or a
 * confirmed delete goes to deleteListener. Each dialog is tagged with its class name plus this
 * view's id, so restoreListeners can find it after a configuration change and point its callback
 * back at this view.
 */
package app.vitality.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.imagepicker.ImagePickerDialog;
import ui.logevent.dialog.FormVerificationDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalsanor.Application;
import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.utils.PermissionsManager;
import com.dalsanor.vitalitytoday.R;

/**
 * View to handle attached image
 */
public class AttachImageView extends LinearLayout implements ImagePickerDialog.ResultListener, View.OnClickListener,
        InfoDialog.ConfirmDialogListener, RequestListener<Drawable> {

    public interface OnDeleteAttachmentListener {
        void onDeleteAttachment(AttachImageView attachImageView);
    }

    public ImageView approveImage;
    public TextView attachLabel;
    public TextView replaceLabel;
    public ImageView actionImage;

    public Uri previousFileUri;
    public Uri fileUri;
    public FormSetupDto formSetupDto;

    public ImagePickerDialog.ResultListener onPickImageListener;
    public OnDeleteAttachmentListener deleteListener;

    public AttachImageView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Restore listener if there are right fragments and activity react with "configuration changes".
     */
    public final void restoreListeners() {

        // The casts require the view's context to be a FragmentActivity. Each tag must match the
        // one used in onClick; for example, id 7 gives the class's canonical name followed by "7".
        FormVerificationDialog fdi = (FormVerificationDialog) ((FragmentActivity) getContext())
                .getSupportFragmentManager().findFragmentByTag(
                        FormVerificationDialog.class.getCanonicalName() + getId());
        if (fdi != null) {
            fdi.setCallback(this);
        }

        ImagePickerDialog d = (ImagePickerDialog) ((FragmentActivity) getContext())
                .getSupportFragmentManager().findFragmentByTag(
                        ImagePickerDialog.class.getCanonicalName() + getId());

        if (d != null) {
            d.setResultListener(this);
        }

        InfoDialog dialog = (InfoDialog) ((FragmentActivity) getContext())
                .getSupportFragmentManager().findFragmentByTag(
                        InfoDialog.class.getCanonicalName() + getId());

        if (dialog != null) {
            dialog.setListener(this);
        }
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.attach_image_layout, this);
        approveImage = findViewById(R.id.approve);
        actionImage = findViewById(R.id.actionView);
        attachLabel = findViewById(R.id.attach_label);
        replaceLabel = findViewById(R.id.replace_label);

        setOnClickListener(this);
        actionImage.setOnClickListener(this);

        if (Flavor.currentFlavor().equals(Flavor.VT)) {
            actionImage.setImageResource(R.drawable.vt_ic_add_circle);
        }

        // The dialog tags depend on the id, so this lookup runs again from setId and
        // onRestoreInstanceState.
        restoreListeners();
        refreshView();
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public OnDeleteAttachmentListener getOnDeleteAttachmentListener() {
        return deleteListener;
    }

    @Override
    public void onClick(View v) {

        // Both this view and actionImage use this listener. Any click that is not on the action
        // icon, including one on the view itself, takes the verification path.
        if (v.getId() != R.id.actionView) {
            // The dialog is shown only when requestPermission returns true; otherwise this click
            // shows nothing.
            if (PermissionsManager.getInstance().requestPermission((AppCompatActivity) getContext(),
                    PermissionsManager.PermissionInfo.STORAGE)) {
                FormVerificationDialog fdi = FormVerificationDialog.newInstance(formSetupDto,
                        fileUri, getId() + "");
                fdi.setCallback(this);
                fdi.show(((FragmentActivity) getContext())
                        .getSupportFragmentManager(), FormVerificationDialog.class.getCanonicalName() + getId());
            }

        } else {
            // With no file attached, the action icon shows the add drawable and a click on it does
            // nothing.
            if (fileUri != null) {
                BaseDialog.Builder builder = new InfoDialog.Builder();
                builder.setMessage(v.getContext().getString(R.string.confirm_deleting_message));
                builder.setNegativeButtonName(v.getContext().getString(android.R.string.cancel));

                InfoDialog dialog = (InfoDialog) builder.build();
                dialog.setListener(this);
                dialog.show(((FragmentActivity) getContext())
                        .getSupportFragmentManager(), InfoDialog.class.getCanonicalName() + getId());
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        restoreListeners();
        super.onRestoreInstanceState(state);
    }

    public void setEventType(FormSetupDto formSetupDto) {
        this.formSetupDto = formSetupDto;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
        refreshView();
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        // A new id means a new tag, so the dialogs are looked up again under it.
        restoreListeners();
    }

    public void setOnDeleteAttachmentListener(OnDeleteAttachmentListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnPickImageListener(ImagePickerDialog.ResultListener onPickImageListener) {
        this.onPickImageListener = onPickImageListener;
    }

    @Override
    public void onImageSelected(final Uri fileUri) {
        // The old value is kept so onResourceReady can tell a first attachment from a replacement;
        // setFileUri leaves previousFileUri untouched.
        previousFileUri = this.fileUri;
        this.fileUri = fileUri;
        refreshView();
    }

    public final void refreshView() {
        if (fileUri != null) {
            // Memory and disk caching are both off, so a changed file at the same URI is read
            // again. This view is Glide's listener for the outcome.
            Glide.with(Application.getAppContext()).load(fileUri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .fitCenter().transition(DrawableTransitionOptions.withCrossFade()).listener(this)
                    .into(approveImage);
            actionImage.setImageResource(R.drawable.vt_ic_close_white_text);
            attachLabel.setVisibility(GONE);
            replaceLabel.setVisibility(VISIBLE);
        } else {
            // Clearing the bitmap removes the preview left by an earlier image.
            approveImage.setImageBitmap(null);
            actionImage.setImageResource(Flavor.currentFlavor().equals(Flavor.VT) ? R.drawable.vt_ic_add_circle :
                    R.drawable.ic_add_white_36dp);
            attachLabel.setVisibility(VISIBLE);
            replaceLabel.setVisibility(GONE);
        }
    }

    @Override
    public void onConfirmed(InfoDialog dialog) {
        // deleteListener must be set; removing the attachment is left to it.
        deleteListener.onDeleteAttachment(this);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                     boolean isFirstResource) {
        // A preview that cannot load is handled like a deleted attachment. Returning false lets
        // Glide go on with its own failure handling for the target.
        deleteListener.onDeleteAttachment(this);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                     DataSource dataSource, boolean isFirstResource) {
        // Fires only when nothing was attached before. Picking A first (previous null) notifies
        // the listener, but then picking B (previous A) does not. onPickImageListener must be set
        // for that case. Returning false lets Glide place the drawable into approveImage.
        if (previousFileUri == null && fileUri != null) {
            onPickImageListener.onImageSelected(fileUri);
        }
        return false;
    }
}
