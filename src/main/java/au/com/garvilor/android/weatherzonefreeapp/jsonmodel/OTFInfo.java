package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A model class for representing the OTF information resource used by
 * the animated mapping systems
 */

public class OTFInfo {
	
	/**
	 * Tag constant; nothing shown in this class reads it.
	 */
	private static final String TAG = "GarvilorOTFInfo";

	/**
	 * Layer codes passed to getTimesteps and getExtraFrames. getExtraFrames handles all four,
	 * while getTimesteps reads only radar, lightning and OBF.
	 */
	public static final int LAYER_TYPE_RADAR = 1;
	public static final int LAYER_TYPE_LIGHTNING = 2;
	public static final int LAYER_TYPE_OBF = 3;
	public static final int LAYER_TYPE_SAT = 4;
	
	private OTFFrame[] frames;
	private OTFExtras extras;
	private OTFDomain domain_world;
	private long minimum_age_seconds;
	private boolean current;
	
	/**
	 * getter method for OTF frames. The frame array contains information about radar frames
	 * @return frames
	 */
	public OTFFrame[] getFrames() {
		return frames;
	}
	
	/**
	 * setter method for OTF frames. The frame array contains information about radar frames
	 * @param frames
	 */
	public void setFrames(OTFFrame[] frames) {
		this.frames = frames;
	}
	
	/**
	 * getter method for OTF Extras. The Extras class contains information about satellite,
	 * OBF and lightning frames
	 * @return extras
	 */
	public OTFExtras getExtras() {
		return extras;
	}
	
	/**
	 * setter method for OTF Extras. The Extras class contains information about satellite,
	 * OBF and lightning frames
	 * @param extras
	 */
	public void setExtras(OTFExtras extras) {
		this.extras = extras;
	}
	
	/**
	 * getter method for OTF Domain. This contains information about the bounds of the map
	 * @return domain_world
	 */
	public OTFDomain getDomain_world() {
		return domain_world;
	}
	
	/**
	 * setter method for OTF Domain. This contains information about the bounds of the map
	 * @param domain_world
	 */
	public void setDomain_world(OTFDomain domain_world) {
		this.domain_world = domain_world;
	}
	
	/**
	 * getter method for the minimum age of data
	 * @return minimum_age_seconds
	 */
	public long getMinimum_age_seconds() {
		return minimum_age_seconds;
	}
	
	/**
	 * setter method for the minimum age of data
	 * @param minimum_age_seconds
	 */
	public void setMinimum_age_seconds(long minimum_age_seconds) {
		this.minimum_age_seconds = minimum_age_seconds;
	}
	
	/**
	 * get 'current' i.e. whether these frames are a live set
	 * @return
	 */
	public boolean isCurrent() {
		return current;
	}

	/**
	 * set 'current'
	 * @param current
	 */
	public void setCurrent(boolean current) {
		this.current = current;
	}

	/**
	 * get the number of frames available
	 * @return
	 */
	public int getFrameCount()
	{
		// A null frame array counts as zero frames rather than failing.
		if (frames != null)
			return frames.length;
		else
			return 0;
	}
	
	/**
	 * Get an array of timesteps from the frame set
	 * @param layerType radar, lightning or OBF
	 * @return
	 */
	public long[] getTimesteps(int layerType, boolean onLastFrameTime) {
		// Radar reads frames directly. Lightning and OBF read extras with no fallback between
		// them, so the matching extra must be present here, unlike in getExtraFrames.
		long timeStamps[] = null;
		
		// Get the timestamps from the frame set
		if (layerType == LAYER_TYPE_RADAR) {
			timeStamps = new long[frames.length];
			
			for (int i = 0; i < frames.length; i++) {
				timeStamps[i] = frames[i].getTimestamp();
			}
			
		} else if ((layerType == LAYER_TYPE_LIGHTNING)) {
			timeStamps = new long[extras.getLig().getFrames().length];
			
			for (int i = 0; i < extras.getLig().getFrames().length; i++) {
				timeStamps[i] = extras.getLig().getFrames()[i].getTimestamp();
			}
		} else if ((layerType == LAYER_TYPE_OBF)) {
			timeStamps = new long[extras.getObf().getFrames().length];
			
			for (int i = 0; i < extras.getObf().getFrames().length; i++) {
				timeStamps[i] = extras.getObf().getFrames()[i].getTimestamp();
			}
		}

		// Timestamps are treated as epoch milliseconds and compared by minute of the hour in UTC,
		// ignoring the hour. With a last frame at 10:40, frames at 09:40 and 10:40 are kept and
		// 10:30 is dropped.
		if (onLastFrameTime) {
			// Filter on timestamps with same minute-time as the very last timestamp
			long endTime = timeStamps[timeStamps.length - 1];
			// The reference minute comes from the last element as stored, not the largest
			// timestamp. That element always passes its own test, so a non-empty input never
			// filters down to empty.
			Calendar checkTimeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			checkTimeCal.setTimeInMillis(endTime);
			int checkMinute = checkTimeCal.get(Calendar.MINUTE);
			
			ArrayList<Long> filteredTimeStamps = new ArrayList<Long>();
			
			for (int i = 0; i < timeStamps.length; i++) 
			{
				Calendar thisTimeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
				thisTimeCal.setTimeInMillis(timeStamps[i]);
				int thisMinute = thisTimeCal.get(Calendar.MINUTE);
				
				if (thisMinute == checkMinute) {
					filteredTimeStamps.add(timeStamps[i]);
				}
				
			}
			
			// Copied back into a primitive array, keeping input order.
			timeStamps = new long[filteredTimeStamps.size()];
			for (int i = 0; i < filteredTimeStamps.size(); i++) {
				timeStamps[i] = filteredTimeStamps.get(i);
			}
			
			return timeStamps;
		}
		else {
			return timeStamps;
		}
	}

	/**
	 * Get the radar frames
	 * @param onLastFrameTime 	If set to true, filter on those frames that occur on the same minute-time as the very last frame
	 * @return
	 */
	public OTFFrame[] getFrames(boolean onLastFrameTime) {
		// Filter on otf frames with same minute-time as the very last frame
		if (onLastFrameTime) {
			// Same minute-of-hour filter as getTimesteps. Filtering expects a non-empty frame
			// array.
			long endTime = frames[frames.length - 1].getTimestamp();
			Calendar checkTimeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			checkTimeCal.setTimeInMillis(endTime);
			int checkMinute = checkTimeCal.get(Calendar.MINUTE);
			
			ArrayList<OTFFrame> filteredFrames = new ArrayList<OTFFrame>();
			for (int i = 0; i < frames.length; i++) 
			{
				Calendar thisTimeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
				thisTimeCal.setTimeInMillis(frames[i].getTimestamp());
				int thisMinute = thisTimeCal.get(Calendar.MINUTE);
				
				if (thisMinute == checkMinute) {
					filteredFrames.add(frames[i]);
				}
				
			}
			
			// Filtering builds a new array in input order.
			OTFFrame[] filteredFrameArr = new OTFFrame[filteredFrames.size()];
			for (int i = 0; i < filteredFrames.size(); i++) {
				filteredFrameArr[i] = filteredFrames.get(i);
			}

			return filteredFrameArr;
		} else {
			// Unfiltered, the stored array itself is returned rather than a copy, so writes to it
			// change this object.
			return frames;
		}
	}

	/**
	 * Pick out one of the extras from frame set
	 * @param layerType
	 * @return
	 */
	public OTFFrame[] getExtraFrames(int layerType) {
		if (extras != null) {
			OTFExtra extra = null;

			// A missing lightning extra falls through to the OBF extra,
			// and a missing OBF extra falls back to the satellite extra
			switch (layerType) {
			case LAYER_TYPE_LIGHTNING: {
				extra = extras.getLig();
				if (extra != null) {
					return extra.getFrames();
				}
			}
			case LAYER_TYPE_OBF: {
				extra = extras.getObf();
				if (extra != null) {
					return extra.getFrames();
				}
				break;
			}
			// Satellite has no case-specific lookup. The break lands on the shared satellite
			// lookup below.
			case LAYER_TYPE_SAT: {
				break;
			}
			// Unknown layer types get null without looking at any extra.
			default: {
				return null;
			}

			}

			extra = extras.getSat();
			if (extra != null) {
				return extra.getFrames();
			}
		}
		// Also null when extras is absent, or when the final satellite fallback is missing.
		return null;
		
	}
	
}
