/*
 * Hosts a WebView inside a layout inflated from the radar layout resource. Construction inflates
 * that layout as this view's only child and installs a WebView with JavaScript on and zoom off in
 * its container. In the layout editor's edit mode nothing is inflated.
 */
package au.com.garvilor.android.weatherzonelib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import au.com.garvilor.android.weatherzonelib.LayoutIds;
import au.com.garvilor.android.weatherzonelib.ResId;

public class RadarView extends LinearLayout {
	private RelativeLayout webContainer;
	private ScrollView contentView;
	private WebView webView;
	private boolean hasWebViewLoaded;
	private boolean hasRadarLoaded;
	private boolean hasError;

	public RadarView(Context context) {
		super(context);
		hasWebViewLoaded = false;
		hasRadarLoaded = false;
		hasError = false;
		
		if (!this.isInEditMode()) {
			initViews();
		}
	}
	
	public RadarView(Context context, AttributeSet attrs){
		super(context, attrs);
		hasWebViewLoaded = false;
		hasRadarLoaded = false;
		hasError = false;

		
		if (!this.isInEditMode()) {
			initViews();
		}
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clearing first means a repeated call replaces the content instead of stacking a second
		// copy.
		removeAllViews();
		contentView = (ScrollView) inflater.inflate(LayoutIds.radar_view, null);

		addView(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		
		webContainer = (RelativeLayout) contentView.findViewById(ResId.radar_web_container);
		
		// The WebView is created only once, so a later call moves the same instance into the new
		// container.
		if (webView == null) {
			webView = new WebView(getContext());
		}
		
		// If the layout has no container with that id, the WebView is never attached or
		// configured.
		if (webContainer != null) {
			webContainer.removeAllViews();
			webContainer.addView(webView);
			webView.setVisibility(View.VISIBLE);
			// A transparent background lets the layout behind the WebView show through.
			webView.setBackgroundColor(0x00000000);
			webView.setDrawingCacheEnabled(true);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setBlockNetworkImage(false);
			settings.setSupportZoom(false);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			requestLayout();
		} 
	}
	
}
