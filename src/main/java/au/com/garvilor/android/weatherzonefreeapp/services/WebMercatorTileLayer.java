/*
 * Maps x, y and zoom tile indices to Web Mercator bounding boxes in metres for BaseTileProvider
 * subclasses.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.Context;

import com.android.volley.RequestQueue;

public abstract class WebMercatorTileLayer extends BaseTileProvider {
	private static final double[] mercatorBounds = new double[] { -20037508.34789244, 20037508.34789244 };

	public WebMercatorTileLayer(Context context, int initialWidth, int initialHeight,
			RequestQueue requestQueue) {
		super(context, initialWidth, initialHeight, requestQueue);
	}

	protected double[] getTileBounds(int x, int y, int zoom) {

		// The width constant is twice the 20037508.34789244 edge, so it spans the whole world. At
		// zoom 1 a tile spans 20037508.34 m, so x 0, y 0 gives the north-west quarter.
		double tileSize = 40075016.68578488 / Math.pow(2, zoom);
		double minx = mercatorBounds[0] + x * tileSize;
		double maxx = mercatorBounds[0] + (x + 1) * tileSize;
		// tile rows are counted downwards from the top edge
		double miny = mercatorBounds[1] - (y + 1) * tileSize;
		double maxy = mercatorBounds[1] - y * tileSize;

		return new double[] { minx, miny, maxx, maxy };
	}
}
