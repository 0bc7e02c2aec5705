/*
 * Video view that always measures to 16:9, fitted inside the width and height given by the parent.
 */
package au.com.garvilor.android.weatherzonelib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ResizableVideoView extends VideoView {

    public ResizableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        int width;


        // For 16:9 video
        width = widthSize;
        height = heightSize;
        float actualHeight = 9;
        float actualWidth = 16;

        // Example: a 1080x1920 spec takes the else branch, and height becomes ceil(1080 * 9 / 16)
        // = ceil(607.5) = 608.
        if (width * actualHeight >= height * actualWidth) {
            width = (int) Math.ceil(((float) height * actualWidth)
                    / actualHeight);

        } else {
            height = (int) Math.ceil(((float) width * actualHeight)
                    / actualWidth);

        }
        setMeasuredDimension(width, height);

    }
}
