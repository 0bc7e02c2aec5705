/*
 * Image view that measures itself to fit its drawable's aspect ratio inside the size given by the
 * parent. With no drawable it measures like a plain ImageView.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			int width = widthSize;
			int height = heightSize;
			int actualHeight = d.getIntrinsicHeight();
			int actualWidth = d.getIntrinsicWidth();
			
			// Keep the drawable's aspect ratio, fitted to the limiting dimension
			if ((long) width * actualHeight >= (long) height * actualWidth) {
				width = (int) Math.ceil(((float) height * (float) actualWidth)
						/ (float) actualHeight);

			} else {
				height = (int) Math.ceil(((float) width * (float) actualHeight)
						/ (float) actualWidth);

			}
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
