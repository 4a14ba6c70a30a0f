/*
 * Wraps an ImageView and sets its image matrix to a fixed scale followed by a horizontal offset.
 */
package com.dalsanor.ui.fragments.launcher;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * This class wraps initialized ImageView and enables to modify its matrix.
 */
public class MatrixImageView {

    public final ImageView mImageView;
    public float mScaleFactor;
    public final Matrix mMatrix = new Matrix();

    public MatrixImageView(final ImageView imageView, float scaleFactor) {
        mImageView = imageView;
        mScaleFactor = scaleFactor;
    }

    public void setMatrixTranslateX(float xTranslation) {
        // Reset first so offsets don't accumulate. Scaling comes before translating, so with scale
        // 2 and offset 10 an image point at x=5 lands at x=20.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(xTranslation, 0);
        mImageView.setImageMatrix(mMatrix);
    }

}
