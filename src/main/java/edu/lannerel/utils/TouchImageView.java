/*
 * Keeps two transforms: a fit-to-view matrix rebuilt in applyMatrix from the image and view sizes,
 * and mZoom, the user's zoom and pan, applied after it. Pinching multiplies mScale within 1 to
 * MAX_SCALE and scales mZoom about the fingers' focus point, while one-finger moves translate
 * mZoom only when zoomed in. Every change goes through applyMatrix, so a size change recomputes
 * the fit and keeps the zoom.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image fitted to the view; two fingers zoom it between 1x and 4x and one finger pans a
 * zoomed image. A new image starts unzoomed.
 */
public class TouchImageView extends AppCompatImageView {

    static final float MAX_SCALE = 4f;
    Matrix mZoom = new Matrix();
    float mScale = 1f;
    float mLastX, mLastY;
    ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, with mScale 3 and a gesture factor of 1.5, the result 4.5 is
                // clamped to 4. Only 4/3 is then applied to mZoom, so the total zoom is exactly
                // 4x.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = newScale / mScale;
                mScale = newScale;
                // Returning to 1x also clears any pan, so the image goes back to its fitted
                // position.
                if (mScale == 1f) {
                    mZoom.reset();
                } else {
                    mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the super constructor for an android:src, before the fields exist.
        if (mZoom != null) {
            mZoom.reset();
            mScale = 1f;
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    void applyMatrix() {
        Drawable d = getDrawable();
        // Nothing can be fitted without a drawable, a laid-out view and a positive intrinsic size.
        // A colour drawable, for instance, reports -1.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix m = new Matrix();
        // CENTER fits the whole image inside the view, keeping its aspect ratio, and centres it.
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // Because mZoom is applied after the fit, its focus points and pans are in view pixels.
        m.postConcat(mZoom);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so isInProgress below reflects the current
        // gesture.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mScale > 1f) {
                    mZoom.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    applyMatrix();
                }
                // The last point is updated on every move, even when not panning, so a pan that
                // starts later does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen continues the pan from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stay);
                mLastY = event.getY(stay);
                break;
        }
        // Consuming ACTION_DOWN is what makes the view receive the following move and pointer
        // events.
        return true;
    }
}
