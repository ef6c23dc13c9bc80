/*
 * Each touch first switches the view to a matrix the class owns, seeded from the layout's image
 * matrix. A pinch then scales that matrix around the gesture focus, and a lone-finger move
 * translates it by the finger's movement since the previous event. Every event ends by applying
 * the matrix and is consumed.
 */
package ru.fenvalin.secr.ui.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch (1x to 5x) and pans with a one-finger drag. The image keeps
 * its layout's scale type until the first touch.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total pinch zoom relative to the matrix copied at the first touch; drags leave it unchanged.
     */
    private float scale = MIN_SCALE;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The running total is clamped, not the step. At scale 4, a step of 1.5 would give
                // 6, which is clamped to 5, so the factor actually applied is 5 / 4 = 1.25.
                float newScale = Math.max(MIN_SCALE, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Copying the current image matrix before switching to MATRIX keeps the image where the
        // layout's scale type placed it, so the first touch causes no jump.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // The pointer that stays down after a pinch becomes the drag pointer.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // A move with one pointer and no pinch in progress is a drag; moves with two fingers are
        // left to the scale detector.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX(index) - lastX, event.getY(index) - lastY);
        }
        // The last position is saved on every event, including ACTION_DOWN, so the first drag step
        // is measured from where the finger landed.
        lastX = event.getX(index);
        lastY = event.getY(index);
        setImageMatrix(matrix);
        return true;
    }
}
