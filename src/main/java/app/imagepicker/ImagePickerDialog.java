/*
 * Runs a dialog that lets the user take a photo or pick an image with ACTION_PICK. It then copies
 * the chosen image into a resized JPEG in the cache directory, with date and GPS EXIF tags
 * cleared, and shows that copy as a preview. Choosing a list item prepares an empty file and
 * stores its URI in imageUri and the arguments. The camera or pick result then reaches
 * processResult, through onResume or onActivityResult. processResult locks the UI and starts
 * ProcessImageTask, whose background step calls processSelectedImage and whose main-thread step
 * refreshes the preview and unlocks the UI. The OK button reports existingFileUri to the result
 * listener.
 */
package app.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.common.CursorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dalsanor.Application;
import com.dalsanor.flavors.BuildType;
import com.dalsanor.vitalitytoday.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UI to let the user select an image.
 */

public class ImagePickerDialog extends BaseDialog implements DialogInterface.OnClickListener {
    public static final String TAG = ImagePickerDialog.class.getCanonicalName();
    /**
     * When set, this takes precedence over the owner fragment that getResultListener looks up by
     * tag.
     */
    public ResultListener resultListener;
    /**
     * A task sets this to true once it finds an image, and only a new list selection resets it, so
     * onResume does not reprocess the same image on later resumes.
     */
    public boolean processing; // prevent multiple instances of ProcessImageTask
    /**
     * Non-null while a task runs; processResult starts nothing while it is set, and onPostExecute
     * clears it.
     */
    public ProcessImageTask processingTask;
    /**
     * Points at the current processed image in the cache directory. It is mirrored in the
     * arguments under "already_existing_file_uri_key" so it survives recreation, and it is the URI
     * that OK reports.
     */
    public Uri existingFileUri;
    /**
     * The prepared file the camera writes into, mirrored under "image_uri". It is cleared after
     * every processing run and on a cancelled result.
     */
    public Uri imageUri = null;
    public ImageView previewImage;
    public ListView listView;

    public interface ResultListener {
        /**
         * It is invoked when the user picks an image.
         * @param uri the URI of the image file that was picked
         */
        void onImageSelected(Uri uri);
    }

    /**
     * Processes one image off the main thread. The constructor captures the activity, so the task
     * must be created while the dialog is attached.
     */
    public final class ProcessImageTask extends AsyncTask<Void, Void, Void> {
        public final Context context;
        public boolean fromCapture;
        public Uri sourceUri;

        public ProcessImageTask(final boolean accepted, final Uri sourceUri) {
            // This flag is true only for a successful result of request 201, the ACTION_PICK
            // request; processSelectedImage then leaves that source image undeleted.
            this.fromCapture = accepted;
            this.sourceUri = sourceUri;
            context = getActivity();
        }

        @Override
        public Void doInBackground(final Void... params) {
            //Resolve the file path of the picked content
            Uri uri = sourceUri != null ? resolveFilePath(context, sourceUri) : null;

            // Fall back to the captured image or the existing file
            if (uri == null) {
                // The order of preference is the resolved picked image, then the prepared capture
                // file, then the already processed image, which is then re-encoded in place at the
                // same path.
                uri = imageUri != null ? imageUri : existingFileUri;
            }
            // With no URI at all nothing is processed, but onPostExecute still runs and unlocks
            // the UI.
            if (uri != null) {
                processing = true;
                processSelectedImage(context, uri, fromCapture);
            }
            return null;
        }

        @Override
        public void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);

            // Both Glide caches are skipped because a processed file can be rewritten at the same
            // cache path, and a cached entry would show the old picture.
            final RequestBuilder<Drawable> requestBuilder = Glide.with(Application.getAppContext())
                                                      .load(existingFileUri)
                                                      .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                      .skipMemoryCache(true)
                                                      .fitCenter();
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(previewImage);
            // This undoes the lock that processResult applied; the null check covers a dialog that
            // is already gone.
            final AlertDialog alertDialog = (AlertDialog) getDialog();
            if (alertDialog != null) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                alertDialog.setCanceledOnTouchOutside(true);
            }
            setCancelable(true);
            listView.setEnabled(true);
            // Clearing the task lets the next processResult call start a new one.
            processingTask = null;
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The name of a still-pending imageUri is reused if one exists; otherwise the name is
            // timestamped. An IO failure ends the click here.
            final File file = createImageFile(imageUri);
            if (file == null) return;
            // The file is exposed through the FileProvider authority "<package>.provider" so the
            // camera app can write it. Storing the URI in the arguments lets onCreate restore it
            // after recreation.
            imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
            getArguments().putParcelable("image_uri", imageUri);
            // Resetting the flag lets onResume process the file once the camera returns.
            processing = false;
            // Position 0 reaches the camera through the reminder dialog and position 1 opens
            // ACTION_PICK; any other position only prepares the file.
            switch (position) {
                case 0: 
                   final CaptureReminderDialog reminderDialog = CaptureReminderDialog.newInstance(imageUri, getTag());
                   reminderDialog.show(getChildFragmentManager(), null);
                   break;
                case 1: Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // This starts from the fragment with code 201, so the result comes back to
                        // onActivityResult and marks the task as fromCapture.
                        startActivityForResult(intent, 201);
                        break;
            }
        }
    };

    /**
     * Create a new instance of this class for the specified owner fragment. The fragment must be
     * attached to the activity.
     * @param ownerFragmentTag the tag of the fragment which will be notified when the user picks a image.
     * @param existingFileUri the URI of an existing file whose image is put in UI
     * @return the new instance of this dialog.
     */
    public static ImagePickerDialog newInstance(final String ownerFragmentTag, final Uri existingFileUri) {
        final ImagePickerDialog dialog = new ImagePickerDialog();

        final Bundle arguments = new Bundle();
        arguments.putString("owner_fragment_tag_key", ownerFragmentTag);
        arguments.putParcelable("already_existing_file_uri_key", existingFileUri);
        dialog.setArguments(arguments);

        return dialog;
    }

    public ImagePickerDialog() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result deletes the prepared file so it is neither processed nor left behind;
        // processResult then falls back to existingFileUri.
        if (resultCode == Activity.RESULT_CANCELED) {
            deleteStaleFile(getActivity(), imageUri);
            imageUri = null;
            getArguments().remove("image_uri");
        }
        // Successful results also arrive here; the request and result codes only decide
        // fromCapture.
        processResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing is reported when no image has been processed yet or no listener is found; the
        // positive button still closes the dialog by default.
        final ResultListener resultListener = getResultListener();
        if (existingFileUri != null && resultListener != null) {
            resultListener.onImageSelected(existingFileUri);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // The arguments are updated during the flow, so after recreation these lines restore the
        // latest processed and pending URIs.
        existingFileUri = args.getParcelable("already_existing_file_uri_key");
        imageUri = args.getParcelable("image_uri");
    }

    @Override
    public void onPause() {
        super.onPause();
        // This drops the preview drawable's callback so the drawable no longer invalidates the
        // ImageView while the dialog is paused; previewImage is set in onPrepareDialog.
        if(previewImage.getDrawable() != null)
            previewImage.getDrawable().setCallback(null);
    }

    @Override
    public void onPrepareDialog(final Bundle savedInstanceState, final AlertDialog.Builder builder) {
        final LayoutInflater inflater = (LayoutInflater) builder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // processResult and the task use the list and preview views from this layout, so this
        // method must run before them.
        final View dialogView = inflater.inflate(R.layout.picker_image, null);
        listView = dialogView.findViewById(android.R.id.list);
        previewImage = dialogView.findViewById(R.id.approve);
        builder.setTitle(R.string.select_image);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.ok, this);
        // The adapter's item order is what the position switch in itemClickListener relies on.
        listView.setAdapter(new ArrayAdapter<>(builder.getContext(),
                R.layout.select_dialog_item_material,
                android.R.id.text1, getActivity().getResources().getStringArray(R.array.image_picker_items)));
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In builds that support automated tests, a missing pending image triggers a faked
        // successful pick result with request 201 and a fixed android.resource URI. This repeats
        // on every resume while imageUri stays null.
        if(BuildType.currentBuildType().isSupportAutoTests()){
            if(null == imageUri) {
                final Uri uri = Uri.parse("android.resource://"+Application.getAppContext().getPackageName()+"/" + 2131231024);
                final Intent intent = new Intent();
                intent.setData(uri);
                onActivityResult(201, Activity.RESULT_OK, intent);
            }
        }else {
            // This picks up a camera result, which goes to the activity rather than here, and
            // re-shows an existing image. The processing flag stops the same image being handled
            // again.
            if ((imageUri != null || existingFileUri != null) && !processing) {
              // Zero codes make fromCapture false, and a null intent makes the task fall back to
              // imageUri or existingFileUri.
              processResult(0, 0, null);
            }
        }
    }

   /**
    * Content URIs open through the ContentResolver, and any other non-empty scheme except file
    * yields null. File URIs and scheme-less paths open directly from their path. A
    * SecurityException shows the permissions dialog and yields null, while a missing file throws
    * FileNotFoundException.
    */
   public final InputStream openInputStream(final Context context, final Uri uri) throws FileNotFoundException {
        if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            return context.getContentResolver().openInputStream(uri);
        } else if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_FILE)) {
            return null;
        }

        try {
            return new FileInputStream(uri.getPath());
        } catch (final SecurityException se) {
            final BaseDialog.Builder dialogBuilder = new InfoDialog.Builder();
            dialogBuilder.setMessage(getString(R.string.permissions_message));
            dialogBuilder.build().show(getFragmentManager(), InfoDialog.class.getCanonicalName());
            return null;
        }
    }

    /**
     * Queries the DATA column and, when it finds a path, returns it parsed as a scheme-less URI,
     * which processSelectedImage turns into a file URI; otherwise the input comes back unchanged.
     */
    public final Uri resolveFilePath(final Context context, final Uri uri) {
        Uri resultUri = uri;
        String picturePath = null;

        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            picturePath = CursorUtils.getString(cursor, MediaStore.Images.ImageColumns.DATA);
            if (picturePath != null)
                resultUri = Uri.parse(picturePath);
        }
        if (cursor != null)
            cursor.close();
        return resultUri;

    }

    /**
     * The default name follows "JPEG_yyyyMMdd_HHmmss_.jpg", and a given URI's last segment
     * replaces it so the same file is reused. openFileOutput with mode 0 creates or empties the
     * file privately in the files directory and closes it at once, leaving an empty file for the
     * camera.
     */
    public final File createImageFile(final Uri uri) {
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_" + ".jpg";
        if(uri != null)
            imageFileName = uri.getLastPathSegment();

        try { // Create the file in the app's files dir
            getActivity().openFileOutput(imageFileName, 0).close();
        } catch (IOException e) {
            e.getMessage();
            return null;
        }
        return new File(getActivity().getFilesDir(), imageFileName);
    }

    /**
     * The owner fragment is found in the activity's support fragment manager by the tag given to
     * newInstance. The result is null if no fragment has that tag, and the cast throws if the
     * fragment does not implement ResultListener.
     */
    public final ResultListener getResultListener() {
        if (resultListener != null) {
            return resultListener;
        } else {
            final FragmentActivity activityReference = getActivity();
            final Fragment fragment = activityReference.getSupportFragmentManager().findFragmentByTag(
                    getArguments().getString("owner_fragment_tag_key"));
            return (ResultListener) fragment;
        }
    }

    public final void processResult(final int requestCode, final int resultCode, final Intent data) {
        // Only one task runs at a time; a call made while one runs is ignored, along with its
        // result data.
        if (processingTask == null) {
            // Disable the OK button while the image is being processed
            ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            // The list and cancelability are locked too, so the user cannot start another
            // selection or leave mid-copy; onPostExecute restores all four.
            listView.setEnabled(false);
            setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            // For example, a successful pick gives requestCode 201 and RESULT_OK, so fromCapture
            // is true and data.getData() is the picked image.
            processingTask = new ProcessImageTask(resultCode == Activity.RESULT_OK && requestCode == 201,
                    data == null ? null : data.getData());
            processingTask.execute();
        }
    }

    /**
     * Runs on the task's background thread and blocks until Glide has decoded the bitmap.
     */
    public final void processSelectedImage(final Context context, final Uri uri, final boolean fromCapture) {
        Uri sourceUri = uri;
        // Kept so that a failed copy can restore the previous image.
        final Uri previousFileUri = existingFileUri;
        final String outUri = "URI:" + uri.getScheme() + ":/" + uri.getPath();
        try {
            if (sourceUri.getScheme() == null) {
                // Scheme-less paths, such as those from resolveFilePath, become file URIs so Glide
                // and openInputStream can read them.
                sourceUri = Uri.fromFile(new File(sourceUri.getEncodedPath()));
            }

            // The content of the picked image is copied to a new local file
            File resultFile = new File(context.getCacheDir(), fileNameOf(sourceUri.getLastPathSegment()));
            // existingFileUri points at the new file before anything is written, and the catch
            // below undoes this on failure. A null name from fileNameOf makes the File constructor
            // throw, which also lands in that catch.
            existingFileUri = Uri.fromFile(resultFile);
            getArguments().putParcelable("already_existing_file_uri_key", existingFileUri);
            final String finalPath = "Inner URI:" + existingFileUri.getScheme() + ":/" + existingFileUri.getPath();

            // Auto-test builds decode at a fixed 120x120; otherwise computeTargetSize scales the
            // original down by powers of two against the 1024 limit.
            final int[] targetSizes = BuildType.currentBuildType().isSupportAutoTests() ?
                    new int[]{120, 120} :
                    computeTargetSize(context, sourceUri, 1024);

            final RequestBuilder<Bitmap> requestBuilder = Glide.with(Application.getAppContext()).asBitmap();
            requestBuilder.load(sourceUri);
            // submit().get() blocks this background thread until decoding finishes, and Glide
            // failures surface here as exceptions.
            final Bitmap futureBitmap = requestBuilder.submit(targetSizes[0], targetSizes[1]).get();
            if (futureBitmap != null) {
                // The file URI is opened for writing through the content resolver, and quality 100
                // is the highest JPEG quality setting.
                ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(existingFileUri, "w");
                try (ParcelFileDescriptor.AutoCloseOutputStream outputStream =
                        new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor)) {
                    futureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }

                // Remove location EXIF tags if possible
                try {
                    // The EXIF data of the freshly written JPEG is edited: empty strings replace
                    // the date and GPS values, and saveAttributes writes them back.
                    ExifInterface exif = new ExifInterface(existingFileUri.getPath());
                    String info = "";
                    info += " TAG_DATETIME: " + exif.getAttribute(ExifInterface.TAG_DATETIME);
                    info += " TAG_GPS_DATESTAMP: " + exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                    info += " TAG_GPS_ALTITUDE: " + exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
                    info += " TAG_GPS_ALTITUDE_REF: " + exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
                    info += " TAG_GPS_LATITUDE_REF: " + exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    info += " TAG_GPS_LONGITUDE: " + exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    info += " TAG_GPS_LONGITUDE_REF: " + exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    info += " TAG_GPS_PROCESSING_METHOD: " + exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
                    exif.setAttribute(ExifInterface.TAG_DATETIME, "");
                    // SDK_INT greater than M means API 24 or later.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) //DateTimeDigitized exist only on API 24+
                        exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, "");
                    exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, "");
                    exif.saveAttributes();
                    String info1 = "";
                    info1 += " TAG_DATETIME: " + exif.getAttribute(ExifInterface.TAG_DATETIME);
                    info1 += " TAG_GPS_DATESTAMP: " + exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                    info1 += " TAG_GPS_ALTITUDE: " + exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
                    info1 += " TAG_GPS_ALTITUDE_REF: " + exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
                    info1 += " TAG_GPS_LATITUDE_REF: " + exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    info1 += " TAG_GPS_LONGITUDE: " + exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    info1 += " TAG_GPS_LONGITUDE_REF: " + exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    info1 += " TAG_GPS_PROCESSING_METHOD: " + exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
                } catch (final IllegalArgumentException e) {
                    // A file whose EXIF cannot be edited keeps its tags, and the image itself is
                    // already saved.
                    final String msg = e.getMessage();
                }
            }
        } catch (Exception e) {
            // Any failure while decoding or writing keeps the previous image as the current one.
            final String message = e.getMessage();
            // The copy is incomplete, so the previous image stays current.
            existingFileUri = previousFileUri;
            getArguments().putParcelable("already_existing_file_uri_key", previousFileUri);
        }finally {
            // Clean up and ensure the original file is NOT referenced or it will be deleted
            if (!fromCapture && (existingFileUri == null || !existingFileUri.getPath().equals(sourceUri.getPath()))) {
                // For example, a camera file filesDir/X.jpg reached as a provider content URI is
                // copied to cacheDir/X.jpg. fromCapture is false and the paths differ, so X.jpg is
                // deleted from the files directory. A picked image has fromCapture true and is
                // left alone.
                deleteStaleFile(context, sourceUri);
            }
            // The prepared capture file is always discarded after a run, and its URI is cleared
            // here and in the arguments so it is not processed again.
            deleteStaleFile(context, imageUri);
            imageUri = null;
            getArguments().remove("image_uri");
        }
    }

    /**
     * Reads only the image bounds and doubles scale while both dimensions divided by it stay at or
     * above maxtargetSize, then doubles once more if any scaling happened. For example, 4000x3000
     * with 1024 stops at scale 4 (1000 < 1024), which becomes 8, giving 500x375. 3000x800 keeps
     * scale 1 and full size. An IOException returns null.
     */
    public int[] computeTargetSize(final Context context, final Uri uri, final int maxtargetSize) {
        final int[] targetSize = new int[2];
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream stream = openInputStream(context, uri)) {
                BitmapFactory.decodeStream(stream, null, options);
            }
            int scale = 1;
            while (options.outWidth / scale >= maxtargetSize &&
                    options.outHeight / scale >= maxtargetSize) {
                scale *= 2;
            }
            if (scale != 1)
                scale *= 2;
            targetSize[0] = options.outWidth / scale;
            targetSize[1] = options.outHeight / scale;
            final String msg = "Target size = " + targetSize[0] + "x" + targetSize[1];
            return targetSize;
        } catch (IOException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Uses only the final name segment. It deletes the file of that name from the app's files
     * directory, then removes a MediaStore external image whose DATA equals that files-directory
     * path. A null URI or an unusable name does nothing, a SecurityException shows the permissions
     * dialog, and the cursor is closed in every case.
     */
    public final void deleteStaleFile(final Context context, final Uri staleUri) {
        if (staleUri != null) {
            Cursor cursor = null;
            try {
                final String fileName = fileNameOf(staleUri.getLastPathSegment());
                if (fileName == null) {
                    return;
                }
                //First try to remove file from app's data dir
                File file = new File(context.getFilesDir(), fileName);
                file.delete();

                //Next try to remove the file from external storage
                final String[] projection = {MediaStore.Images.ImageColumns._ID};
                final String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
                final String[] selectionArgs = {file.getAbsolutePath()};
                final ContentResolver contentResolver = context.getContentResolver();
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, null);
                // Only the first matching row is deleted.
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    contentResolver.delete(deleteUri, null, null);
                }
            } catch (final SecurityException se) {
                final BaseDialog.Builder dialogBuilder = new InfoDialog.Builder();
                dialogBuilder.setMessage(getString(R.string.permissions_message));
                dialogBuilder.build().show(getFragmentManager(), InfoDialog.class.getCanonicalName());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Keeps only the last path component, so "a/b/c.jpg" and "../c.jpg" both give "c.jpg". Null,
     * empty, "." and ".." give null, which callers treat as nothing to use.
     */
    private static String fileNameOf(final String segment) {
        if (segment == null) {
            return null;
        }
        final String name = new File(segment).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * Sets the listener to notify instead of the owner fragment.
     * @param resultListener the implementation of {@link ResultListener} to use.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

}
