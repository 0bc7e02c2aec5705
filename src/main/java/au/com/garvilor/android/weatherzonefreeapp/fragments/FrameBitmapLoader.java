/*
 * Builds one composite radar frame off the UI thread and hands it to the InteractiveRadarFragment.
 * The background step downloads each enabled layer of the chosen RadarFrame, taking an unexpired
 * Volley cache entry directly or else queuing a request and blocking on it. It then paints the
 * layers onto a new canvas sized by mImageSize. A network fetch publishes progress before and
 * after so the fragment's loading count rises and falls around it. On completion the bitmap, seek
 * bar, timestamp and mCurrentFrame are updated and the next frame is scheduled.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Cache;
import com.polites.android.GestureImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import au.com.garvilor.android.weatherzonefreeapp.model.RadarFrame;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * AsyncTask responsible for loading radar frames on a background thread.
 */
class FrameBitmapLoader extends AsyncTask<Integer, Boolean, Bitmap>
{
    /**
     * {@link android.app.Activity} for this task.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * {@link com.polites.android.GestureImageView} to display
     * the frame image.
     */
    private final WeakReference<GestureImageView> imageViewRef;

    /**
     * Held strongly; its request queue, frame list, layer flags and terrain, base and border
     * bitmaps are read on the worker thread, and its UI methods are called on completion.
     */
    final InteractiveRadarFragment fragment;

    /**
     * Index of the frame this task loads. It is set on the background thread in loadFrames and
     * read in applyResult for seek, timestamp and fragment.mCurrentFrame.
     */
    private int frameIndex;

    /**
     * Constructor
     * 
     * @param activity the parent activity
     * @param imageView the GestureImageView
     */
    public FrameBitmapLoader( InteractiveRadarFragment radarFragment, GestureImageView imageView, Activity activity )
    {
        super();
        fragment = radarFragment;
        // The weak reference lets a finished activity be collected while the task still runs;
        // updateLoadingCount and applyResult act only while it is still reachable.
        activityRef = new WeakReference<Activity>( activity );
        imageViewRef = new WeakReference<GestureImageView>( imageView );
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Bitmap doInBackground( Integer... frames )
    {
        return loadFrames( frames );
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute( Bitmap result )
    {
        // Runs on the UI thread, so applyResult may touch the fragment's views.
        applyResult( result );
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate( Boolean[] values )
    {
        updateLoadingCount( values );
    }

    /**
     * Only frames[0] is read, so execute needs at least one non-null Integer. The index is stored
     * before loading so applyResult reports the frame that was built.
     */
    protected Bitmap loadFrames( Integer... frames )
    {
        Bitmap result = null;
        frameIndex = frames[0].intValue();
        result = loadFrame( frameIndex );
        return result;
    }

    /**
     * Returns null when url is empty, the fragment has no request queue, cached bytes do not
     * decode, or the fetch fails or times out. It blocks, so it must run off the UI thread.
     */
    protected Bitmap downloadBitmap( String url )
    {
        Bitmap image = null;
        if( !TextUtils.isEmpty( url ) )
        {
            AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "Downloading: " + url );
            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            // One RequestFuture acts as both success and error listener; max width and height of 0
            // leave the image unscaled.
            ImageRequest req = new ImageRequest( url, future, 0, 0, Bitmap.Config.ARGB_8888, future );
            req.setTag( "InteractiveRadarFragment" );
            if( fragment.mRequestQueue != null )
            {
                // An unexpired cache hit is decoded here without queuing a request, so it leaves
                // the loading count unchanged.
                Cache.Entry cached = fragment.mRequestQueue.getCache().get( req.getCacheKey() );
                boolean cachedHit = cached != null && !cached.isExpired();
                if( cachedHit )
                {
                    image = decodeBitmap( cached.data );
                }
                else
                {
                    fragment.mRequestQueue.add( req );
                    publishProgress( new Boolean[] { Boolean.TRUE } );
                    try
                    {
                        AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "Fetching data from future..." );
                        // a request cancelled when the radar is left never answers; the wait ends
                        // so that later AsyncTasks of the app are not held up behind this one
                        image = future.get( 10, TimeUnit.SECONDS );
                    }
                    catch( TimeoutException ex )
                    {
                        // Here and in each catch below, image stays null and loadFrame builds the
                        // frame without this layer.
                        AppLog.logWarning( "GarvilorInteractiveRadarFragment", "No answer fetching data from future: " + url );
                    }
                    catch( InterruptedException ex )
                    {
                        AppLog.logWarning( "GarvilorInteractiveRadarFragment", "InterruptedException fetching data from future: " + ex.getLocalizedMessage() );
                    }
                    catch( ExecutionException ex )
                    {
                        AppLog.logWarning( "GarvilorInteractiveRadarFragment", "ExecutionException fetching data from future: " + ex.getLocalizedMessage() );
                    }
                    catch( CancellationException ex )
                    {
                        AppLog.logWarning( "GarvilorInteractiveRadarFragment", "CancellationException fetching data from future: "
                                                + ex.getLocalizedMessage() );
                    }
                    // Reached after every caught failure too, pairing with the TRUE above so the
                    // count returns to its earlier value.
                    publishProgress( new Boolean[] { Boolean.FALSE } );
                }
            }
        }
        return image;
    }

    /**
     * Returns null only when mRadarFrames is null; a null frame or failed downloads still give a
     * bitmap holding whatever base layers the fragment has.
     */
    private Bitmap loadFrame( int frameIndex )
    {
        Bitmap finalBitmap = null;
        if( fragment.mRadarFrames != null )
        {
            RadarFrame frame = fragment.mRadarFrames.get( frameIndex );
            Bitmap radarBitmap = null;
            Bitmap lightningBitmap = null;
            Bitmap obfBitmap = null;
            Bitmap satBitmap = null;
            if( frame != null )
            {
                // A hidden layer gets a null URL, which the isEmpty checks below treat as nothing
                // to fetch.
                String radarUrl = fragment.mShowRadar ? frame.getRadarUrl() : null;
                String lightningUrl = fragment.mShowLightning ? frame.getLightningUrl() : null;
                String obfUrl = fragment.mShowOBF ? frame.getObfUrl() : null;
                String satUrl = fragment.mShowSatellite ? frame.getSatelliteUrl() : null;

                // Layers are fetched one after another, so with all four enabled and uncached a
                // frame can wait up to 40 seconds.
                if( !TextUtils.isEmpty( radarUrl ) )
                {
                    radarBitmap = downloadBitmap( radarUrl );
                }
                if( !TextUtils.isEmpty( lightningUrl ) )
                {
                    lightningBitmap = downloadBitmap( lightningUrl );
                }
                if( !TextUtils.isEmpty( obfUrl ) )
                {
                    obfBitmap = downloadBitmap( obfUrl );
                }
                if( !TextUtils.isEmpty( satUrl ) )
                {
                    satBitmap = downloadBitmap( satUrl );
                }
            }
            // are we requiring a different image size?
            int imgWidth = 640;
            int imgHeight = 480;
            // Any other value, null included, keeps 640x480; calling equals on the literal avoids
            // a null check.
            if( "960x720".equals( fragment.mImageSize ) )
            {
                imgWidth = 960;
                imgHeight = 720;
            }

            // Every layer is drawn at 0,0 unscaled, so layers are expected to match this size;
            // larger ones are clipped.
            finalBitmap = Bitmap.createBitmap( imgWidth, imgHeight, Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( finalBitmap );
            // terrain is drawn unless a satellite image is available
            boolean baseLayerNeedsLoading = !( fragment.mShowSatellite && satBitmap != null );
            if( baseLayerNeedsLoading )
            {
                // Canvas rejects a recycled bitmap, so the shared fragment bitmaps are checked
                // before drawing.
                if( fragment.mTerrainBitmap != null && !fragment.mTerrainBitmap.isRecycled() )
                {
                    canvas.drawBitmap( fragment.mTerrainBitmap, 0, 0, null );
                }
            }
            else
            {
                if( fragment.mShowSatellite && satBitmap != null )
                {
                    canvas.drawBitmap( satBitmap, 0, 0, null );
                    // Per-frame layers are recycled once painted; the fragment's terrain, base and
                    // border bitmaps are only drawn, never recycled here.
                    satBitmap.recycle();
                    // mBaseBitmap is laid over the satellite image only, never over terrain.
                    if( fragment.mBaseBitmap != null && !fragment.mBaseBitmap.isRecycled() )
                    {
                        canvas.drawBitmap( fragment.mBaseBitmap, 0, 0, null );
                    }
                }
            }
            // Draw order sets stacking: base, radar, lightning, borders, then OBF on top.
            if( radarBitmap != null )
            {
                canvas.drawBitmap( radarBitmap, 0, 0, null );
                radarBitmap.recycle();
            }
            if( lightningBitmap != null )
            {
                canvas.drawBitmap( lightningBitmap, 0, 0, null );
                lightningBitmap.recycle();
            }

            if( fragment.mShowLocations )
            {
                if( fragment.mBordersBitmap != null && !fragment.mBordersBitmap.isRecycled() )
                {
                    canvas.drawBitmap( fragment.mBordersBitmap, 0, 0, null );
                }
            }
            if( obfBitmap != null )
            {
                canvas.drawBitmap( obfBitmap, 0, 0, null );
                obfBitmap.recycle();
            }
        }
        return finalBitmap;
    }

    /**
     * Increase/Decrease the number of loading frames by one, according to the supplied {@link java.lang.Boolean}.
     * 
     * @param b the {@link java.lang.Boolean} indicating whether to increase or decrease the count.
     */
    protected void updateLoadingCount( Boolean[] b )
    {
        // Only the first element is read; once the activity is gone neither branch runs and the
        // fragment's count is left as it is.
        boolean increase = b[0].booleanValue();
        if( increase )
        {
            if( activityRef != null && activityRef.get() != null )
            {
                AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "incrementing loading count" );
                fragment.incrementLoading();
            }
        }
        else
        {
            if( activityRef != null && activityRef.get() != null )
            {
                AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "decrementing loading count" );
                fragment.decrementLoading();
            }
        }
    }

    /**
     * Display the loaded bitmap in the gesture image view.
     * 
     * @param bitmap the loaded bitmap
     */
    protected void applyResult( Bitmap bitmap )
    {
        // Nothing is applied once the activity is collected or the fragment has left it (another
        // section shown). A null bitmap from a failed load is still passed to showBitmap.
        if( activityRef != null && activityRef.get() != null && fragment.isAdded() )
        {
            // A null bitmap from a failed load still reaches showBitmap.
            fragment.showBitmap( bitmap );
            fragment.setSeekProgress( frameIndex );
            fragment.showTimestamp( frameIndex );
            fragment.mCurrentFrame = frameIndex;
            if( fragment.mShowCurrentLocation )
            {
                fragment.checkPositionInDomain();
                fragment.updateCurrentPosition();
            }
            fragment.scheduleNextFrame();
            // mNeedsReload false marks the first frame after a load; updateGestureScale then runs
            // once and the flag is set so later frames skip it.
            if( !fragment.mNeedsReload )
            {
                fragment.updateGestureScale();
                fragment.mNeedsReload = true;
            }
        }
    }

    /**
     * Decodes cached response bytes in ARGB_8888, the config the network request uses; returns
     * null if the bytes are not a decodable image.
     */
    private Bitmap decodeBitmap( byte[] imageData )
    {
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        result = BitmapFactory.decodeByteArray( imageData, 0, imageData.length, options );
        return result;
    }
}
