package au.com.garvilor.android.weatherzoneplus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * Custom WebView class to use for the map. This enables the garvilor map to display full-screen in landscape mode.
 * 
 * 
 */
public class MapLandscapeWebView extends WebView
  {
    public MapLandscapeWebView(final Context context)
      {
        super(context);
      }

    public MapLandscapeWebView(final Context context, final AttributeSet attrs)
      {
        super(context, attrs);
      }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh)
      {
        super.onSizeChanged(w, h, ow, oh);
        AppLog.logDebug(Log.DEBUG, "GarvilorMapLandscapeWebView", "Size changed: " + w + ", " + h);
        // Set the initial zoom to a level that fills the view height
        final int initScale = (int) ((h / 320f) * 100);
        // setInitialScale takes a percentage of a 320 px height. h = 640 gives 200 and h = 480
        // gives 150. The scale is recomputed on every size change.
        AppLog.logDebug(Log.DEBUG, "GarvilorMapLandscapeWebView", "Setting scale: " + initScale);
        this.setInitialScale(initScale);
      }
}
