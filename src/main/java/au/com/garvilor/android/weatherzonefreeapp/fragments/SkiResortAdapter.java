/*
 * Feeds an expandable list for a ski resort screen. Groups 0 to 3 are always the camera gallery,
 * the snow and weather summary, the lifts header and the roads header. After them come one group
 * per daily forecast and, when part-day forecasts exist, a part-day group and its footer, placed
 * after the first day. getGroupView and getRealChildView pick a layout from the position, reuse or
 * inflate the view with a holder in its tag, and fill it from the stored report, conditions and
 * location. Forecast data, inflater, units and row-binding helpers come from BaseForecastAdapter.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DistrictForecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Location;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.SnowCam;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.SnowLift;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.SnowReport;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.views.BaseForecastAdapter;
import au.com.garvilor.android.weatherzonefreeapp.views.DetailedHeaderHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.DetailedRowHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.ForecastViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.PdfFooterHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.PdfForecastHolder;
import au.com.garvilor.android.weatherzoneplus.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class SkiResortAdapter extends BaseForecastAdapter {

	// variables
	private View galleryView;
	/**
	 * Both flags only choose header caret icons here: true shows the collapse icon and false the
	 * expand icon.
	 */
	private boolean liftsExpanded = false;
	private boolean roadsExpanded = false;
	/**
	 * Source for the gallery cams, the lifts, the roads text and the summary. While it is null,
	 * the gallery, lifts header and summary bind nothing, the roads row keeps its old text, and
	 * the lifts group has only its legend child.
	 */
	private SnowReport snowReport;
	private Conditions conditions;
	/**
	 * Resort location from the JSON model, used only for the name in the summary title; the base
	 * class's location field is a separate object and supplies the logo icon.
	 */
	private Location location2;
	/**
	 * Package-private so ThumbnailClickListener can write it; when it is empty, the gallery falls
	 * back to the first camera's URL.
	 */
	String selectedImageUrl;
	
	/**
	 * Constructor
	 * @param context The context is used for referencing resources and layout inflaters
	 */
	public SkiResortAdapter(Context context, GarvilorLocation location) {
		super(context, location);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// SETTERS	
	//////////////////////////////////////////////////////////////////////////////////////////	
	public void setSnowReport(SnowReport snowReport) {
		// None of the setters refreshes the list; each value is read the next time a group or
		// child view is bound.
		this.snowReport = snowReport;
	}
	
	public void setConditions(Conditions conditions) {
		this.conditions = conditions;
	}
	
	public void setLocation(Location location) {
		this.location2 = location;
	}
	
	public void setLiftsExpanded(boolean liftsExpanded) {
		this.liftsExpanded = liftsExpanded;
	}
	
	public void setRoadsExpanded(boolean roadsExpanded) {
		this.roadsExpanded = roadsExpanded;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// UPDATING UI
	//////////////////////////////////////////////////////////////////////////////////////////
	private void updateGallery(GalleryViewHolder galleryHolder) {
		AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "updateGallery");
		if (snowReport == null) {
			return;
		}
		SnowCam[] cams = snowReport.getCams();
		// skip if no mCamsGalleryView or no cam data exists
		if (cams == null || galleryHolder == null || cams.length <= 0) {
			return;
		}
		
		// show main image: the selected one, else the first cam
		AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "Setting main image");
		// A thumbnail tap sets selectedImageUrl, so the choice survives the full gallery rebind
		// that every getGroupView call for position 0 performs. The main image loads with the
		// bitmap callback enabled.
		loadImage(galleryHolder.mainImage, TextUtils.isEmpty(selectedImageUrl) ? cams[0].getUrl() : selectedImageUrl, true);
		
		// show thumbnail gallery
		AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "Removing thumbnails");
		// Thumbnails are rebuilt from scratch on each call; without clearing the strip first, each
		// rebind would append another full set of cams.
		galleryHolder.thumbnailContainer.removeAllViews(); 
		for (int i = 0; i < cams.length; i++) {
			AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "Setting thumbnail: "+i);
			ImageView thumbnail = new ImageView(context);
			// The URL is kept in the tag so ThumbnailClickListener can read back which camera was
			// tapped and load that same address into the main image; the load below reads it from
			// the tag as well.
			thumbnail.setTag(cams[i].getUrl());
			thumbnail.setAdjustViewBounds(true);
			thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
			// Height fills the strip while width wraps, and adjustViewBounds lets the wrapped
			// width follow the picture's aspect ratio.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// set onclick listener
			thumbnail.setOnClickListener(new ThumbnailClickListener(this, galleryHolder));
			// finally add thumbnail
			galleryHolder.thumbnailContainer.addView(thumbnail, params);
			
			// load image
			loadImage(thumbnail, (String)thumbnail.getTag(), false);
		}
		AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "finished updateGallery");
	}
	
	
	// update the expandable lifts header
	private void updateLiftsHeader(LiftsHeaderViewHolder liftsHeaderHolder) {
		if (snowReport == null || liftsHeaderHolder == null) {
			return;
		}
		// set title text
		StringBuilder builder = new StringBuilder();
		// Shows open lifts over total; for example, 5 open out of 12 gives "5/12".
		builder.append(snowReport.getLifts_open());
		builder.append("/");
		builder.append(snowReport.getLiftCount());
		liftsHeaderHolder.countView.setText(builder);
		// set caret icon
		liftsHeaderHolder.caretView.setImageResource(liftsExpanded ? R.drawable.ic_navigation_collapse : R.drawable.ic_navigation_expand);
	}
	
	// update each lift cell
	private void bindLiftCell(LiftCellViewHolder liftHolder, int position) {
		// Positions at or past the lift count have no lift, so nothing is bound; with 3 lifts,
		// only positions 0 to 2 get data.
		if (snowReport == null || position >= snowReport.getLiftCount()) {
			return;
		}

		SnowLift lift = snowReport.getLifts()[position];
		// bind name
		liftHolder.nameView.setText(lift.getName());
		// bind icon
		String status = lift.getStatus();
		int statusIcon = R.drawable.blank;
		// Status matching ignores case: "open" gives a tick, "closed" a cross, and "standby",
		// "hold" or "on hold" the standby icon; a null or any other status keeps the blank
		// drawable.
		if (status != null) {
			if ("open".equalsIgnoreCase(status)) {
				statusIcon = R.drawable.ic_lift_tick;
			} else if ("closed".equalsIgnoreCase(status)) {
				statusIcon = R.drawable.ic_lift_cross;
			} else if ("standby".equalsIgnoreCase(status) || "hold".equalsIgnoreCase(status) || "on hold".equalsIgnoreCase(status)) {
				statusIcon = R.drawable.ic_lift_standby;
			}
		}
		// The icon is the right-hand compound drawable of the name text, so it sits after the
		// name.
		liftHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, statusIcon, 0);
		// Rows alternate shade by position: even rows such as 0 and 2 use panel_body_start, and
		// odd rows use panel_body_end.
		int background = (position % 2 == 0) ? context.getResources().getColor(R.color.panel_body_start) : context.getResources().getColor(R.color.panel_body_end);
		liftHolder.nameView.setBackgroundColor(background);
	}

	
	// update the collapsible roads header
	private void updateRoadsHeader(RoadsHeaderViewHolder roadsHeaderHolder) {
		// set caret icon
		roadsHeaderHolder.caretView.setImageResource(roadsExpanded ? R.drawable.ic_navigation_collapse : R.drawable.ic_navigation_expand);
	}

	private void bindRoadsCell(RoadsCellViewHolder roadsHolder) {
		// With no report, the row keeps whatever text the reused view already held; an empty or
		// null value shows the unavailable string.
		if (snowReport != null) {
			String road_conditions = snowReport.getRoad_conditions();
			// bind top level details
			roadsHolder.roadsView.setText(TextUtils.isEmpty(road_conditions) ? context.getResources().getString(R.string.unavailable) : road_conditions);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	// updating UI
	////////////////////////////////////////////////////////////////////////////////////////
	// update the summary headings
	private void updateSummary(SkiResortViewHolder summaryHolder) {
		// Without a snow report nothing is bound, not even the title or the weather fields that
		// come from conditions.
		if (snowReport == null) {
			return;
		}
		// The logo comes from the base class's location and the title name from location2; either
		// may be missing on its own.
		if (location != null) {
			summaryHolder.logoView.setImageResource(location.getIconResource());
		}
		// fill in summary
		StringBuilder titleBuilder = new StringBuilder();
		// The title reads the resort name, or "Resort" when no location was set, followed by a
		// space and the localized "now" string.
		titleBuilder.append(location2 != null ? location2.getName() : "Resort");
		titleBuilder.append(" "+context.getResources().getString(R.string.now));
		summaryHolder.titleView.setText(titleBuilder);
		
		StringBuilder timeBuilder = new StringBuilder();
		timeBuilder.append(context.getResources().getString(R.string.updated)+" ");
		// The pattern gives hour, minutes, AM/PM marker and weekday name, such as "3:05PM Tuesday"
		// in an English locale. With no conditions or no local time, only the "updated" label and
		// a space remain.
		SimpleDateFormat formatter = new SimpleDateFormat("h:mma EEEE", Locale.getDefault());
		timeBuilder.append(conditions != null && conditions.getLocal_time() != null ? formatter.format(conditions.getLocal_time()) : "");
		summaryHolder.subtitleView.setText(timeBuilder);
		
		String resort_summary = snowReport.getResort_summary();
		if (!TextUtils.isEmpty(resort_summary)) {
			summaryHolder.summaryView.setText(resort_summary);
			summaryHolder.summaryView.setVisibility(View.VISIBLE);
		} else {
			summaryHolder.summaryView.setVisibility(View.GONE);
		}
		
		// Pattern "0" rounds to whole centimetres, so an average depth of 45.6 shows as "46cm".
		DecimalFormat decformat = new DecimalFormat("0");
		StringBuilder snowLevelBuilder = new StringBuilder();
		snowLevelBuilder.append(decformat.format(snowReport.getAverage_snow_depth()) + "cm");
		summaryHolder.snowLevelView.setText(snowLevelBuilder);
		// text conditions
		setOptionalText(summaryHolder.conditionLabelView, summaryHolder.conditionView, snowReport.getSnow_conditions());
		setOptionalText(summaryHolder.coverLabelView, summaryHolder.coverView, snowReport.getSnow_cover());
		// last snow
		DecimalFormat lsformat = new DecimalFormat("#");
		// Because "cm" is appended before setOptionalText, the text is never empty and the
		// last-snow row is always shown.
		String newSnowDepth = lsformat.format(snowReport.getNew_snow_depth());
		setOptionalText(summaryHolder.lastSnowLabelView, summaryHolder.lastSnowView, newSnowDepth + "cm");
		
		if (conditions != null) {
			double temperature = conditions.getTemperature(temperatureUnit);
			// Temperatures at or below -999 show "-"; other values print with Java's default
			// double formatting, so 12.0 shows as "12.0".
			summaryHolder.tempView.setText(temperature > -999 ? temperature + "" : "-"); 
			
			// fix temperature units in UI
			summaryHolder.tempUnitsView.setText(UnitConverter.getTemperatureUnitSymbol(temperatureUnit));
			
			// fix temp change icon
			final double trendTemperature = conditions.getTrend().getTemperature();
			// The trend sign picks the icon: above zero an up arrow, below zero a down arrow,
			// exactly zero the minus icon.
			Integer trendIcon = (trendTemperature > 0) ? R.drawable.icon_arrow_up : (trendTemperature < 0) ? R.drawable.icon_arrow_down : R.drawable.icon_minus;
			summaryHolder.tempTrendView.setImageResource(trendIcon);
			
			// feels like
			double feels_like = conditions.getFeels_like();
			// Feels-like is read as Celsius, and wind and gust as km/h; each is converted to the
			// user's unit from the base class before display, and an empty formatted string hides
			// its row.
			setOptionalText(summaryHolder.feelsLikeLabelView, summaryHolder.feelsLikeView, UnitConverter.formatTemperature(feels_like, UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit, true));
			
			// wind & gust speeds
			int wind_speed = conditions.getWind_speed();
			setOptionalText(summaryHolder.windLabelView, summaryHolder.windView, UnitConverter.formatSpeed(wind_speed, UnitConverter.SPEED_UNIT_KMH, windUnit, true));
			
			int wind_gust = conditions.getWind_gust();
			setOptionalText(summaryHolder.gustsLabelView, summaryHolder.gustsView, UnitConverter.formatSpeed(wind_gust, UnitConverter.SPEED_UNIT_KMH, windUnit, true));
		}
	}
	
	/**
	 * Shows or hides a label and its value together, so a missing field removes the whole row
	 * instead of leaving a bare label; null and empty text both count as missing.
	 */
	private void setOptionalText(View label, TextView view, String text) {
		if (!TextUtils.isEmpty(text)) {
			label.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		} else {
			label.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Ignores empty URLs and null views. Through ImageLoadCallback, warmCache decides whether the
	 * callback writes the bitmap into the view: true for the main image, false for thumbnails.
	 */
	void loadImage(ImageView view, String imageUrl, boolean warmCache) {
		if (TextUtils.isEmpty(imageUrl) || view == null) {
			return;
		}
		ImageLoadCallback callback = new ImageLoadCallback(this, warmCache);
		// No placeholder drawable is given, and 300000 ms sets a five-minute cache duration for
		// the downloaded image.
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(view, imageUrl, null, 300000L, callback);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// DELEGATED METHODS
	//////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public int getGroupCount() {		
		// The four fixed groups come first. Daily forecasts are added only when localForecasts
		// exists, and the two part-day groups only when there is also at least one part-day entry.
		// For example, 7 days with part-day data gives 4 + 7 + 2 = 13 groups; without part-day
		// data it gives 11.
		int count = 4;
		if (localForecasts != null) {
			count = 4 + localForecasts.getCount(); // gallery, summary, lifts and roads plus the daily forecasts
			if (partDayForecasts != null) {
				if (partDayForecasts.getCount() > 0) {
					count += 2; // the extra count is for pdf and the footer
				}
			} 
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Groups and children are identified only by position; no data object is returned.
		return groupPosition;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		int count = 1; // default of one child
		// Only the lifts (2), roads (3) and part-day (5) groups have children. For lifts, 3 lifts
		// give 4 children, the last being the legend; with no report there is only the legend. The
		// part-day group has a header plus one row per entry, or no children when position 5 is a
		// daily forecast because part-day data is missing.
		switch (groupPosition) {
			case 2:
				if (snowReport != null) {
					count = 1+snowReport.getLiftCount(); // lifts count + legend
				}
				break;
			case 3:
				count = 1;
				break;
			case 5:
				if (partDayForecasts == null || partDayForecasts.getCount() <= 0) {
					count = 0;
				} else {
					count = partDayForecasts.getCount()+1; // pdf count + header
				}
				break;
			default:
				count = 0;
				break;
		}
		return count; 
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change meaning when the part-day groups appear or
		// disappear, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// getGroupType returns enum ordinals, so indexing values() turns the result back into the
		// section constant.
		switch (SkiResortSectionType.values()[getGroupType(groupPosition)]) {
			case TYPE_GALLERY:
				AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "getting gallery view");
				// The gallery view is built once and cached in galleryView. Later calls reuse it
				// whatever convertView the list passes, so the layout-sized main image and the
				// one-shot GalleryLayoutListener are kept, and only updateGallery runs again.
				if (galleryView != null) {
					AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "mCamsGalleryView already exists");
					convertView = galleryView;
				}
				if (convertView == null) {
					AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "Creating new gallery view");
					convertView = layoutInflater.inflate(R.layout.ski_gallery_layout, null);
					GalleryViewHolder galleryHolder = new GalleryViewHolder(convertView);
					final ImageView childView = galleryHolder.mainImage;
					// The listener sizes the main image to 16:9 after the first layout, once the
					// width is known.
					convertView.getViewTreeObserver().addOnGlobalLayoutListener(new GalleryLayoutListener(this, convertView, childView));
					convertView.setTag(galleryHolder);
					galleryView = convertView;
				}
				GalleryViewHolder galleryHolder = (GalleryViewHolder) convertView.getTag();
				updateGallery(galleryHolder);
				break;
			case TYPE_SUMMARY:
				SkiResortViewHolder summaryHolder;
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.ski_resort_summary_layout, null);
					summaryHolder = new SkiResortViewHolder(convertView);
					convertView.setTag(summaryHolder);
				} 
				// Reading the holder back from the tag covers both new and reused views; the same
				// pattern repeats in each case below.
				summaryHolder = (SkiResortViewHolder)convertView.getTag();
				updateSummary(summaryHolder);
				break;
			case TYPE_LIFTS:
				LiftsHeaderViewHolder headerHolder;
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.ski_lifts_header_layout, null);
					headerHolder = new LiftsHeaderViewHolder(convertView);
					convertView.setTag(headerHolder);
				} 
				headerHolder = (LiftsHeaderViewHolder)convertView.getTag();
				updateLiftsHeader(headerHolder);
				break;
			case TYPE_ROADS:
				RoadsHeaderViewHolder roadsHeaderHolder;
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.ski_roads_header_layout, null);
					roadsHeaderHolder = new RoadsHeaderViewHolder(convertView);
					convertView.setTag(roadsHeaderHolder);
				} 
				roadsHeaderHolder = (RoadsHeaderViewHolder)convertView.getTag();
				updateRoadsHeader(roadsHeaderHolder);
				break;
			case TYPE_DAILY:
				if (localForecasts == null) {
					convertView = new View(context);
					break;
				}
				ForecastViewHolder forecastHolder;
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.forecast, null);
					forecastHolder = new ForecastViewHolder(convertView);
					convertView.setTag(forecastHolder);
				} 
				forecastHolder = (ForecastViewHolder)convertView.getTag();
				int realPosition;
				// Maps the group position to a forecast index. The first day sits at group 4, and
				// later days start at 5, shifted back past the part-day pair when it is present.
				// With part-day data, group 7 gives 7 - 4 - 2 = 1; without it, group 5 gives 1.
				if (groupPosition == 4) {
					realPosition = 0;
				} else {
					realPosition = groupPosition - 4;
					// skip the pdf and footer sections
					if (partDayForecasts != null && partDayForecasts.getCount() > 0) {
						realPosition -= 2;
					}
				}
				Forecast forecast = null;
				DistrictForecast districtForecast = null;
				if (localForecasts != null) { // double check.
					forecast = localForecasts.getForecast(realPosition);
					if (forecast != null && districtForecasts != null) {
						districtForecast = districtForecasts.getForecastForDate(forecast.getDate());
					}
				}
				// Passes the district forecast matched by date, or null when none matched,
				// together with the local forecast and its related location.
				bindForecastRow(forecastHolder, forecast, districtForecast, location, localForecasts.getRelated_location(), realPosition);
				break;
			case TYPE_PDF:
				if (partDayForecasts == null) {
					convertView = new View(context);
					break;
				}
				PdfForecastHolder pdfHolder;
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.pdf_cell_layout, null);
					pdfHolder = new PdfForecastHolder(convertView);
					convertView.setTag(pdfHolder);
				} 
				pdfHolder = (PdfForecastHolder)convertView.getTag();
				bindHourlyHeader(pdfHolder);
				break;
			case TYPE_PDF_FOOTER:
				PdfFooterHolder footerHolder;
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.pdf_footer_layout, null);
					footerHolder = new PdfFooterHolder(convertView);
					convertView.setTag(footerHolder);
				} 
				footerHolder = (PdfFooterHolder)convertView.getTag();
				bindCollapseRow(footerHolder);
				break;
			default:
				convertView = new View(context); // safety
				break;
		}

		// finally return the formatted view
		return convertView;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		// Positions 0 to 4 map to fixed types. Positions 5 and 6 become the part-day header and
		// footer only when part-day entries exist; otherwise they, like every later position, are
		// daily forecasts.
		switch (groupPosition) {
			case 0:
				return SkiResortSectionType.TYPE_GALLERY.ordinal();
			case 1:
				return SkiResortSectionType.TYPE_SUMMARY.ordinal();
			case 2:
				return SkiResortSectionType.TYPE_LIFTS.ordinal();
			case 3:
				return SkiResortSectionType.TYPE_ROADS.ordinal();
			case 4:
				return SkiResortSectionType.TYPE_DAILY.ordinal();
			case 5:
				return (partDayForecasts != null && partDayForecasts.getCount() > 0) 
						? SkiResortSectionType.TYPE_PDF.ordinal() 
						: SkiResortSectionType.TYPE_DAILY.ordinal();
			case 6:
				return (partDayForecasts != null && partDayForecasts.getCount() > 0) 
						? SkiResortSectionType.TYPE_PDF_FOOTER.ordinal() 
						: SkiResortSectionType.TYPE_DAILY.ordinal();
			default:
				return SkiResortSectionType.TYPE_DAILY.ordinal();
		}
	}

	@Override
	public int getGroupTypeCount() {
		// Must cover every ordinal returned by getGroupType, since the list keeps a separate
		// recycle pool for each type and reuses views by type.
		return 7; // number of different headings
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports as selectable, including the legend and the part-day table header.
		return true;
	}
	
	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// getRealChildType returns enum ordinals, so values() maps the result back to the item
		// constant.
		int type = getRealChildType(groupPosition, childPosition);
        switch (SkiResortItemType.values()[type]) {
       	case TYPE_LIFT_CELL:
       		LiftCellViewHolder liftHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.ski_lift_content_cell_layout, null);
				liftHolder = new LiftCellViewHolder(convertView);
				convertView.setTag(liftHolder);
			} 
			liftHolder = (LiftCellViewHolder)convertView.getTag();
			bindLiftCell(liftHolder, childPosition);
        	break;
       	case TYPE_LIFT_LEGEND:
			// The legend is a static layout, so it has no holder and nothing to bind.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.ski_lift_legend_layout, null);
			} 
        	break;
       	case TYPE_ROADS_CELL:
       		RoadsCellViewHolder roadsHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.ski_roads_layout, null);
				roadsHolder = new RoadsCellViewHolder(convertView);
				convertView.setTag(roadsHolder);
			} 
			roadsHolder = (RoadsCellViewHolder)convertView.getTag();
			bindRoadsCell(roadsHolder);
        	break;
        case TYPE_PDF_TABLE_HEADER:
        	DetailedHeaderHolder headerHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.pdf_table_header, null);
				headerHolder = new DetailedHeaderHolder(convertView);
				convertView.setTag(headerHolder);
			} 
			headerHolder = (DetailedHeaderHolder)convertView.getTag();
			bindTempWindRow(headerHolder);
			break;
        case TYPE_PDF_TABLE_ROW:
        	DetailedRowHolder rowHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.pdf_table_row, null);
				rowHolder = new DetailedRowHolder(convertView);
				convertView.setTag(rowHolder);
			} 
			rowHolder = (DetailedRowHolder)convertView.getTag();
			// Child 0 of the part-day group is the table header, so child 1 binds hourly row 0.
			bindHourlyRow(rowHolder, childPosition-1);
			break;
        default:
        	convertView = new View(context); // safety
        	break;
        }
		return convertView;
	}

	@Override
    public int getRealChildType(int groupPosition, int childPosition) {
		AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "getRealChildType: "+groupPosition+", "+childPosition);
		switch (groupPosition) {
		case 2: // LIFTS
			// The last lifts child is the legend: with 3 lifts the count is 4, so child 3 is the
			// legend and children 0 to 2 are lift cells.
			return  childPosition == getRealChildrenCount(groupPosition)-1 ? SkiResortItemType.TYPE_LIFT_LEGEND.ordinal() : SkiResortItemType.TYPE_LIFT_CELL.ordinal();
		case 3: // ROADS
			return SkiResortItemType.TYPE_ROADS_CELL.ordinal();
		case 5: // PDF
			return childPosition == 0 ? SkiResortItemType.TYPE_PDF_TABLE_HEADER.ordinal() : SkiResortItemType.TYPE_PDF_TABLE_ROW.ordinal();
		default:
			return 0;
		}
    }

	@Override
    public int getRealChildTypeCount() {
    	// Five child layouts are built above: lift cell, lift legend, roads cell, part-day table
    	// header and part-day table row.
    	return 5; // number of different child types
    }
}
