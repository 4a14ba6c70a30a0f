/*
 * Manages a list of image attachment slots that alternate with inflated separators, and adds empty
 * slots for further picks. Slots report picks and deletions back through onImageSelected and
 * onDeleteAttachment, which adjust the slots and then forward the event to the outer listeners.
 * Each slot id equals its 1-based child position; addAttachmentView sets it and
 * updateAttachmentIds renumbers it. Picked URIs are carried through saved state by SavedState, and
 * rebuildAttachmentViews reads back the compacted array.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.imagepicker.ImagePickerDialog;
import app.vitality.widget.AttachImageView;

import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.vitalitytoday.R;

public class MultiAttachmentsView extends LinearLayout
        implements AttachImageView.OnDeleteAttachmentListener,
        ImagePickerDialog.ResultListener {
    /**
     * Defaults to 0, in which case rebuildAttachmentViews and onImageSelected add no empty slot.
     * It must be set before rebuilding for an empty slot to appear.
     */
    public int maxNumberOfImages;

    public ImagePickerDialog.ResultListener onPickImageListener;
    public AttachImageView.OnDeleteAttachmentListener onDeleteImageListener;

    public FormSetupDto eventType;
    /**
     * Holds the URIs restored from saved state, keyed 0 to n-1. It is not updated as images are
     * picked, so getFilesUriSparseArray is the live source.
     */
    public SparseArray<Uri> fileUris = new SparseArray<>();

    public MultiAttachmentsView(final Context context) {
        super(context);
    }

    public MultiAttachmentsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiAttachmentsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiAttachmentsView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Counts only slots that hold a URI; empty slots and separators are skipped.
     */
    private int getNumberOfAttachedImages() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof AttachImageView && ((AttachImageView) child).getFileUri() != null) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts every slot, filled or empty; this is the number compared with the maximum.
     */
    private int getNumberOfAttachmentViews() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof AttachImageView) {
                count++;
            }
        }

        return count;
    }

    @Override
    public void onImageSelected(final Uri fileUri) {
        setVisibility(View.VISIBLE);

        // The limit applies to slots, not images. With a maximum of 3 and two slots, a pick adds a
        // third, empty slot; with three slots nothing is added.
        if (getNumberOfAttachmentViews() < maxNumberOfImages) {
            addAttachmentView(null);
        }
        if (onPickImageListener != null) {
            onPickImageListener.onImageSelected(fileUri);
        }
    }

    @Override
    public void onDeleteAttachment(final AttachImageView attachedView) {
        // The separator following the deleted view is removed with it
        int deleteViewPosition = 0;
        // The separator after the deleted view sits at i + 1 and is removed first, while indices
        // still match. The last slot has no following separator, so the one before it is removed.
        for (int i = 0; i < getChildCount(); i++) {
            final View attachView = getChildAt(i);
            if (attachView.equals(attachedView)) {
                deleteViewPosition = i + 1;
                break;
            }
        }

        // For children [A, separator, B], deleting A gives position 1, so the separator at 1 is
        // removed. Deleting B gives 3, which equals the child count, so the separator at 1 is
        // removed instead. A lone child gives 1, which meets neither test, so only the view itself
        // is removed.
        if (deleteViewPosition < getChildCount()) {
            removeViewAt(deleteViewPosition);
        } else if (deleteViewPosition > 1) {
            removeViewAt(deleteViewPosition - 2);
        }
        removeView(attachedView);

        // This keeps an empty slot available. The remaining ids are renumbered, and a new slot
        // gets its id in addAttachmentView.
        if (!hasEmptyAttachmentView()) {
            updateAttachmentIds();
            addAttachmentView(null);
        } else {
            updateAttachmentIds();
        }

        if (onDeleteImageListener != null) {
            // The deleted view is passed on after it has been detached, so the listener will not
            // find it among the children.
            onDeleteImageListener.onDeleteAttachment(attachedView);
        }
    }

    /**
     * Returns true as soon as any slot has no URI.
     */
    public final boolean hasEmptyAttachmentView() {
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof AttachImageView &&
                    ((AttachImageView) view).getFileUri() == null) {
                return true;
            }
        }

        return false;
    }

    public final void updateAttachmentIds() {
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof AttachImageView) {
                // Uses the child position plus one, the same scheme as addAttachmentView: children
                // [A, separator, B] give A id 1 and B id 3.
                view.setId(i + 1);
            }
        }
    }

    public boolean hasAttachedImages() {
        return getNumberOfAttachedImages() > 0;
    }

    /**
     * Reads keys 0 to size-1 with get, which matches the gap-free keys from
     * getFilesUriSparseArray. It then adds one empty slot while the slot count is below the
     * maximum.
     */
    public void rebuildAttachmentViews() {
        removeAllViews();
        if (fileUris != null) {
            for (int i = 0; i < fileUris.size(); i++) {
                addAttachmentView(fileUris.get(i));
            }
        }
        if (getNumberOfAttachmentViews() < maxNumberOfImages) {
            addAttachmentView(null);
        }
    }

    public void setEventType(final FormSetupDto eventType) {
        this.eventType = eventType;
    }

    public void setMaxNumberOfImages(final int maxNumberOfImages) {
        this.maxNumberOfImages = maxNumberOfImages;
    }

    public void setOnDeleteImageListener(final AttachImageView.OnDeleteAttachmentListener onDeleteImageListener) {
        this.onDeleteImageListener = onDeleteImageListener;
    }

    public void setOnPickImageListener(final ImagePickerDialog.ResultListener listener) {
        onPickImageListener = listener;
    }

    public SparseArray<Uri> getFilesUriSparseArray() {
        final SparseArray<Uri> filesUri = new SparseArray<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof AttachImageView) {
                final Uri uri = ((AttachImageView) child).getFileUri();
                if (uri != null) {
                    // Keys come from the running count, so filled slots get keys 0, 1, 2 in child
                    // order, with no gaps where slots are empty.
                    filesUri.append(filesUri.size(), uri);
                }
            }
        }

        return filesUri;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        final SavedState savedState = (SavedState) state;
        // The cast requires the state to come from onSaveInstanceState. The super state is
        // restored before the slots are rebuilt.
        super.onRestoreInstanceState(savedState.getSuperState());

        fileUris = savedState.fileUris;
        rebuildAttachmentViews();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.fileUris = getFilesUriSparseArray();

        return ss;
    }

    public void addAttachmentView(final Uri fileUri) {
        // A separator goes before every slot except the first child, which gives the alternating
        // slot-separator order that onDeleteAttachment relies on.
        if (getChildCount() > 0) {
            final View separator = LayoutInflater.from(getContext()).inflate(R.layout.separator, null);
            addView(separator);
        }

        final AttachImageView attachView = new AttachImageView(getContext());
        addView(attachView);
        attachView.setEventType(eventType);
        attachView.setOnPickImageListener(MultiAttachmentsView.this);
        attachView.setFileUri(fileUri);
        // After addView, the child count equals this slot's 1-based position, the same scheme
        // updateAttachmentIds uses.
        attachView.setId(getChildCount());
        attachView.setOnDeleteAttachmentListener(MultiAttachmentsView.this);

        // On the first layout pass the listener only removes itself and does nothing else.
        attachView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                attachView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Carries the filled-slot URIs through instance state saving, alongside the LinearLayout's own
     * state.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(final Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(final int size) {
                        return new SavedState[size];
                    }
                };

        public SparseArray<Uri> fileUris;

        public SavedState(final Parcel source) {
            super(source);
            // The system class loader is used to unmarshal the stored values.
            fileUris = source.readSparseArray(ClassLoader.getSystemClassLoader());
        }

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Parcel.writeSparseArray takes a SparseArray<Object>, so the URIs are copied by position,
         * and the copy's keys are 0 to n-1 whatever the source keys were.
         */
        public final SparseArray<Object> toObjectSparseArray(final SparseArray<Uri> array) {
            final SparseArray<Object> objArray = new SparseArray<>();
            for (int i = 0; i < array.size(); i++) {
                objArray.append(i, array.valueAt(i));
            }

            return objArray;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);

            out.writeSparseArray(toObjectSparseArray(fileUris));
        }
    }
}
