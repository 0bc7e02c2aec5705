// Stand-in for com.polites.android.GestureImageView (the GestureImageView library): an ImageView
// whose image can be dragged and pinch-zoomed. It draws its drawable itself, centred at
// (getImageX(), getImageY()) and scaled by the current scale (the scale type is not used); a tap
// goes to the OnClickListener.
package com.polites.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private static final float DEFAULT_MAX_SCALE = 5.0f;

    private float imageX;
    private float imageY;
    private float scale = 1.0f;
    private float startingScale = 1.0f;
    private float minScale = 0.1f;
    private float maxScale = DEFAULT_MAX_SCALE;
    private boolean positioned;
    private GestureImageViewListener listener;
    private GestureDetector panDetector;
    private ScaleGestureDetector zoomDetector;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        panDetector = new GestureDetector(context, new PanListener());
        zoomDetector = new ScaleGestureDetector(context, new ZoomListener());
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        this.listener = listener;
    }

    /** The drawable's width at the current scale, in pixels. */
    public int getScaledWidth() {
        return Math.round(imageWidth() * scale);
    }

    public int getScaledHeight() {
        return Math.round(imageHeight() * scale);
    }

    /** The x of the image centre in view coordinates. */
    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    /** The smallest scale a pinch can reach; the current scale is raised to it if below. */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
        if (scale < minScale) {
            scale = minScale;
            invalidate();
        }
    }

    /** Sets the scale, which is also the one reset() returns to. */
    public void setScale(float scale) {
        startingScale = scale;
        this.scale = clampScale(scale);
        keepImageInView();
        invalidate();
    }

    /** Recentres the image at the scale last set with setScale and redraws. */
    public void reset() {
        scale = clampScale(startingScale);
        positioned = false;
        if (getWidth() > 0 && getHeight() > 0) {
            centre();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!positioned && w > 0 && h > 0) {
            centre();
        } else {
            keepImageInView();
        }
    }

    private void centre() {
        imageX = getWidth() / 2f;
        imageY = getHeight() / 2f;
        positioned = true;
        if (listener != null) {
            listener.onPosition(imageX, imageY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int width = imageWidth();
        int height = imageHeight();
        int save = canvas.save();
        canvas.translate(imageX, imageY);
        canvas.scale(scale, scale);
        drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        zoomDetector.onTouchEvent(event);
        if (!zoomDetector.isInProgress()) {
            panDetector.onTouchEvent(event);
        }
        return true;
    }

    private int imageWidth() {
        Drawable drawable = getDrawable();
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        return width > 0 ? width : getWidth();
    }

    private int imageHeight() {
        Drawable drawable = getDrawable();
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        return height > 0 ? height : getHeight();
    }

    private float clampScale(float value) {
        return Math.max(minScale, Math.min(Math.max(maxScale, minScale), value));
    }

    /**
     * An image wider (taller) than the view may move only so far that it still covers the view;
     * a smaller one stays centred on that axis.
     */
    private void keepImageInView() {
        if (!positioned) {
            return;
        }
        imageX = clampCentre(imageX, getScaledWidth(), getWidth());
        imageY = clampCentre(imageY, getScaledHeight(), getHeight());
    }

    private static float clampCentre(float centre, int scaledSize, int viewSize) {
        if (scaledSize <= viewSize) {
            return viewSize / 2f;
        }
        float half = scaledSize / 2f;
        return Math.max(viewSize - half, Math.min(half, centre));
    }

    private void moveTo(float x, float y) {
        imageX = x;
        imageY = y;
        keepImageInView();
        invalidate();
        if (listener != null) {
            listener.onPosition(imageX, imageY);
        }
    }

    private final class PanListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (listener != null) {
                listener.onTouch(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            moveTo(imageX - distanceX, imageY - distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            performClick();
            return true;
        }
    }

    /** Zooms about the pinch focus, so the point under the fingers stays put. */
    private final class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newScale = clampScale(scale * detector.getScaleFactor());
            if (newScale == scale) {
                return true;
            }
            float ratio = newScale / scale;
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            scale = newScale;
            if (listener != null) {
                listener.onScale(scale);
            }
            moveTo(focusX + (imageX - focusX) * ratio, focusY + (imageY - focusY) * ratio);
            return true;
        }
    }
}
