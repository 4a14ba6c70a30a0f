/*
 * Shows one image in a full-screen dialog that grows out of a thumbnail's on-screen rectangle and
 * shrinks back into it on close. newInstance packs the thumbnail's position, size and image URL
 * into arguments, which onCreate copies into fields. onViewCreated wires tap listeners, fades the
 * container in and starts loadImage. When Glide delivers the drawable, the view is scaled and
 * placed over the thumbnail, then animated to full screen width and centred vertically, and the
 * scale and offsets used are stored. Taps and the Back key both go through dismissWithDelay, which
 * plays animateClose from those stored values and dismisses the dialog 600 ms later through
 * DismissHandler.
 */
package app.fullimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.common.ScreenMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class FullImageDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = FullImageDialogFragment.class.getCanonicalName();

    public View container;

    public ImageView imageView;

    /**
     * Thumbnail rectangle in screen pixels as passed to newInstance; loadImage starts the image
     * here and animateClose returns it here.
     */
    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * Set in onResourceReady and reused by animateClose so the close runs back to the exact start
     * transform.
     */
    public int offsetX;
    public int offsetY;
    public float scale;
    public String imageUrl;

    /**
     * The keys must match those read in onCreate, since the arguments bundle is the only place
     * these values are kept.
     */
    public static FullImageDialogFragment newInstance(int x, int y, int width, int height, String imageUrl) {
        Bundle args = new Bundle();
        args.putInt("data_x", x);
        args.putInt("data_y", y);
        args.putInt("data_width", width);
        args.putInt("data_height", height);
        args.putString("data_image_url", imageUrl);

        FullImageDialogFragment fragment = new FullImageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        dismissWithDelay(getDialog());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the rectangle stays at zero and the URL stays null.
        if (getArguments() != null) {
            posX = getArguments().getInt("data_x");
            posY = getArguments().getInt("data_y");
            width = getArguments().getInt("data_width");
            height = getArguments().getInt("data_height");
            imageUrl = getArguments().getString("data_image_url");
        }
        String dataMessage = "Data x = " + posX + ", y = " + posY + ", width = " + width + ", height = " + height;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The window covers the whole screen and the system does not dim what lies behind it.
        wlp.height =  WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width =  WindowManager.LayoutParams.MATCH_PARENT;

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the release of Back is handled and consumed, so the dialog's own back
                // handling does not close it at once and the close animation can play first; the
                // press returns false.
                if ((keyCode ==  KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismissWithDelay(dialog);
                        return true;
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmetn_dialog_full_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.full_screen_image_container);
        imageView = view.findViewById(R.id.full_screen_image);
        container.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // A top-left pivot makes scaling grow from the same corner that setX and setY place, so
        // the start rectangle lines up with the thumbnail.
        imageView.setPivotX(0);
        imageView.setPivotY(0);

        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the 600 ms fade-in runs
                // only once.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                container.setAlpha(0);
                container.animate().alpha(1).setDuration(600);
            }
        });

        loadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Remove other fragments shown under the same tag
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments != null) {
            // Removes each other fragment carrying this fragment's tag, so only the newest dialog
            // under the tag stays.
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (getTag().equals(fragment.getTag()) && !fragment.equals(this)) {
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            }
        }
    }

    public final void loadImage() {
        // Glide is tied to the application context, so the result can arrive after this fragment
        // has lost its activity.
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(
                        Application.getAppContext())
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter();
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
        requestBuilder.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Bail out when there is no activity or the fragment is detached, because the
                // screen size and views below need both.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // The view is hidden while the drawable is set and transformed, so the unscaled
                // frame never shows.
                imageView.setAlpha(0f);
                imageView.setImageDrawable(resource);

                // Fit the image to the screen width
                int width = ScreenMetrics.getScreenWidth(getActivity());
                // With a 1080 px wide screen and a 540x360 image, scaleWidth is 2 and the fitted
                // height is 720.
                float scaleWidth = ((float)width) / ((float)resource.getIntrinsicWidth());
                int height = (int) (resource.getIntrinsicHeight() * scaleWidth);
                String scaleMessage = "Scale factor = " + scaleWidth;
                String defaultSizeMessage = "Default size " + resource.getIntrinsicWidth()
                        + "x" + resource.getIntrinsicHeight();
                String newSizeMessage = "New size " + width + "x" + height;

                // Start from the size and position of the source thumbnail
                scale = ((float)FullImageDialogFragment.this.width) / ((float)width);
                // A 270 px wide thumbnail gives scale 0.25 and a scaled height of 720 * 0.25 =
                // 180; the branch divides instead when the thumbnail is wider than the screen.
                int offsetScaledHeight = (int) (scale > 1 ? height / scale : height * scale);
                String smallScaleMessage = "Small scale factor = " + scale;
                String scaledSizeMessage = "Scaled size " + FullImageDialogFragment.this.width + "x" + offsetScaledHeight;

                imageView.setScaleX(scale);
                imageView.setScaleY(scale);

                // offsetX is half the gap between the fitted height and the thumbnail height, (720
                // - 180) / 2 = 270, and offsetY is the same for the scaled height, here 0; both
                // adjust only the start Y.
                offsetX = (height - FullImageDialogFragment.this.height) / 2;
                offsetY = (offsetScaledHeight - FullImageDialogFragment.this.height) / 2;

                String offsetMessage = "Offset y = " + offsetY + ", padding = " + offsetX;

                imageView.setX(posX);
                imageView.setY(posY - offsetX + offsetY);

                imageView.setAlpha(1f);

                int screenHeight = ScreenMetrics.getScreenHeight(getActivity());
                // On a 1920 px tall screen the fitted 720 px image settles at y = (1920 - 720) / 2
                // = 600, x 0 and scale 1.
                int targetY = (screenHeight - height) / 2;

                imageView.animate().x(0).y(targetY).scaleX(1).scaleY(1).setDuration(300);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public final void animateClose() {
        // Before the image loads, scale is still 0, so the view shrinks to nothing instead of
        // returning to the thumbnail.
        imageView.animate().scaleY(scale).scaleX(scale).x(posX).y(posY - offsetX + offsetY).alpha(0).setDuration(300);
        container.animate().alpha(0).setDuration(300);
    }

    public final void dismissWithDelay(Dialog dialog) {
        animateClose();
        // Dismiss once the close animation has run
        DismissHandler dismissHandler = new DismissHandler(getActivity(), dialog);
        dismissHandler.sendEmptyMessageDelayed(1001, 600);
    }

    public static class DismissHandler extends Handler {

        /**
         * A weak reference lets a pending message run without keeping the dialog reachable.
         */
        public final WeakReference<Dialog> dialogRef;

        public DismissHandler(Activity activity, Dialog dialog) {
            super(activity.getMainLooper());
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message dismisses, because the message code is not checked; if the dialog has
            // already been collected, nothing happens.
            if (this.dialogRef.get() != null) {
                this.dialogRef.get().dismiss();
            }
        }
    }
}
