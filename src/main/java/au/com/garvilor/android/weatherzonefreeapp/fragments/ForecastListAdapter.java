/*
 * Feeds an expandable list with a current-conditions row, one row per local daily forecast and,
 * when part-day forecasts exist, a header row whose children form a table plus a footer row. Group
 * and child positions are mapped to GroupType and PdfRowType ordinals, and getGroupView and
 * getRealChildView inflate or reuse one layout per type, keep its holder as the view tag and fill
 * it through the base class binders or bindConditions. bindConditions rebuilds the conditions
 * flipper with one page and one indicator per Conditions entry and sends taps to the
 * ViewChangeListener or, when eclipseMode is set, to openUrl. The setters only store values; they
 * take effect the next time the list asks for views.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.garvilor.android.weatherzonefreeapp.ForecastCallback;
import au.com.garvilor.android.weatherzonefreeapp.WebPageActivity;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DistrictForecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.BaseForecastAdapter;
import au.com.garvilor.android.weatherzonefreeapp.views.DetailedHeaderHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.DetailedRowHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.ForecastViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.PdfFooterHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.PdfForecastHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.ViewChangeListener;
import au.com.garvilor.android.weatherzoneplus.R;

import java.text.DecimalFormat;

/**
 * list adapter for displaying current conditions and forecast data.
 */
class ForecastListAdapter extends BaseForecastAdapter {
    /**
     * One entry per conditions page; its length sets how many flipper pages and indicators are
     * built, and a non-null array adds the conditions group to the count.
     */
    private Conditions[] conditions;
    private ForecastCallback callback;
    private com.google.android.gms.ads.AdView adView;
    private boolean loaded = false;
    /**
     * Only read when eclipseMode is set, where it decides the caret rotation and whether the
     * detail items show.
     */
    private boolean conditionsExpanded = true;
    private boolean eclipseMode = false;
    /**
     * openUrl does nothing while this is empty.
     */
    private String url = "";
    /**
     * Set by openUrl just before starting the activity; only setUrlOpened clears it.
     */
    private boolean urlOpened = false;
    /**
     * Passed as the third argument of UnitConverter.formatDistance when formatting rainfall since
     * 9am.
     */
    private Integer rainfallUnit = UnitConverter.DISTANCE_UNIT_MM;
    /**
     * Package-private so the conditions click listeners can read it directly; while null, taps on
     * the conditions row do nothing.
     */
    ViewChangeListener listener;
    /**
     * Index of the page the flipper shows and whose indicator and location label are used; see
     * bindConditions for what an out-of-range index does.
     */
    private int selectedPage;

    public ForecastListAdapter(Context context, GarvilorLocation location) {
        super(context, location);
    }

    /**
     * @return whether the url has been opened from the conditions view
     */
    public boolean isUrlOpened() {
        return urlOpened;
    }

    /**
     * See #isUrlOpened
     * @param value whether the url has been opened
     */
    public void setUrlOpened(boolean value) {
        this.urlOpened = value;
    }

    /**
     * Takes effect on the next bind, where, with eclipseMode set, it rotates the caret and shows
     * or hides the detail items.
     */
    public void setConditionsExpanded(boolean value) {
        conditionsExpanded = false;
        if (value) {
            conditionsExpanded = true;
        }
    }

    public boolean isConditionsExpanded() {
        return conditionsExpanded;
    }

    public boolean isEclipseMode() {
        return eclipseMode;
    }

    /**
     * Always false, so getGroupView never takes off the extra offset when mapping a group to a
     * daily forecast.
     */
    public boolean isHeaderHidden() {
        return false;
    }

    /**
     * The header row always stays in the list (see isHeaderHidden), so this has no effect.
     */
    public void setHeaderHidden(boolean value) {
    }

    /**
     * Group clicks only expand or collapse the hourly forecast, whose header and footer rows
     * exist only while hourly data is set.
     */
    public boolean isClickable() {
        return hasForecasts();
    }

    public com.google.android.gms.ads.AdView getAdView() {
        return adView;
    }

    public void setRainfallUnit(Integer unit) {
        this.rainfallUnit = unit;
    }

    public void setSelectedPage(int value) {
        this.selectedPage = value;
    }

    public void setListener(ViewChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when conditions is unset or index is at or past its length.
     */
    public String getLocationName(int index) {
        String result = null;
        if (conditions != null && conditions.length > index) {
            result = conditions[index].getLocationName();
        }
        return result;
    }

    /**
     * Set the callback.
     * @param callback the callback
     */
    public void setCallback(ForecastCallback callback) {
        this.callback = callback;
    }

    /**
     * Holder pages are reused by index, so a shorter array than before leaves the extra page
     * holders in place but no longer added to the flipper.
     */
    public void setConditions(Conditions[] conditions) {
        this.conditions = conditions;
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child types come from getRealChildType: the table header and table rows have their own
        // layouts, and every other child is an empty placeholder View.
        int childType = getRealChildType(groupPosition, childPosition);
        final PdfRowType type = PdfRowType.values()[childType];
        View result = convertView;
        switch (type) {
            case TYPE_PDF_TABLE_HEADER:
                DetailedHeaderHolder headerHolder;
                // Reuse relies on convertView having been made for this same row type, with its
                // holder set as the tag below.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.pdf_table_header, null);
                    headerHolder = new DetailedHeaderHolder(convertView);
                    convertView.setTag(headerHolder);
                } else {
                    headerHolder = (DetailedHeaderHolder) convertView.getTag();
                }
                bindTempWindRow(headerHolder);

                result = convertView;
                break;
            case TYPE_PDF_TABLE_ROW:
                DetailedRowHolder rowHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.pdf_table_row, null);
                    rowHolder = new DetailedRowHolder(convertView);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (DetailedRowHolder) convertView.getTag();
                }
                // Child 0 is the table header, so part-day row k is child k + 1; child 3, for
                // example, binds the entry at index 2.
                bindHourlyRow(rowHolder, childPosition - 1);

                result = convertView;
                break;
            default:
                result = new View(context);
                break;
        }
        return result;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        int result = 0;

        // Only group 2 has children: every part-day forecast plus one table header row, so 24
        // entries give 25 children and an empty set gives none.
        if (groupPosition == 2) { // parts day
            if (partDayForecasts != null) {
                result = partDayForecasts.getCount() > 0 ? partDayForecasts.getCount() + 1 : 0;
            }
        }

        return result;
    }

    @Override
    public int getGroupCount() {
        // Counts the conditions row, one row per local forecast and, when part-day forecasts are
        // non-empty, their header and footer rows; conditions, 7 days and part-day data give 1 + 7
        // + 2 = 10 groups.
        int result = 0;
        if (conditions != null) {
            result++;
        }
        if (localForecasts != null) {
            result += localForecasts.getCount();
        }
        if ((partDayForecasts != null) && (partDayForecasts.getCount() > 0)) {
            result += 2;
        }
        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Positions double as group objects and ids; with hasStableIds false, the list does not
        // rely on an id staying tied to the same data.
        return groupPosition;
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
        return false;
    }

    /**
     * set the up/down/trend arrow for the given field
     * @param trendView the imageview to bind to
     * @param trend the trend value
     */
    private void setTrendArrow(ImageView trendView, Double trend) {
        // A null trend hides the arrow; otherwise the sign picks up, flat or down. A NaN trend
        // matches no branch, so the arrow stays visible with whatever image it had.
        if (trend != null) {
            trendView.setVisibility(View.VISIBLE);
            if (trend > 0) {
                trendView.setImageResource(R.drawable.icon_arrow_up);
            } else if (trend == 0) {
                trendView.setImageResource(R.drawable.icon_minus);
            } else if (trend < 0) {
                trendView.setImageResource(R.drawable.icon_arrow_down);
            }
        } else {
            trendView.setVisibility(View.GONE);
        }
    } //setTrendArrow

    /**
     * Rebuilds the flipper on every bind: pages and indicators are removed and re-added in array
     * order, reusing page holders from holder.pages by index and inflating new ones only when the
     * array is longer than that list. Returns at once if the holder or its flipper is missing.
     */
    private void bindConditions(final ConditionsViewHolder holder, Conditions[] conditions, int selectedPage) {
        if ((holder == null) || (holder.flipper == null)) {
            return;
        }

        // With eclipseMode set, the row gets a minimum height, the tappable area opens the url,
        // and the caret points one way when expanded and is turned 180 degrees when collapsed;
        // otherwise each of these is reset so a recycled row does not keep them.
        if (eclipseMode) {
            holder.wrapper.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.eclipse_conditions_min_height));
            holder.tappableArea.setOnClickListener(new MoreInfoClickListener(this));
            holder.tappableArea.setVisibility(View.VISIBLE);
            holder.caret.setVisibility(View.VISIBLE);
            if (conditionsExpanded) {
                holder.caret.setRotation(0);
            } else {
                holder.caret.setRotation(180);
            }
        } else {
            holder.caret.setVisibility(View.GONE);
            holder.wrapper.setMinimumHeight(0);
            holder.tappableArea.setOnClickListener(null);
            holder.tappableArea.setVisibility(View.GONE);
        }

        // New listeners are attached on each bind, so they always refer to the holder being bound.
        holder.header.setOnClickListener(new ConditionsMenuClickListener(this, holder));
        holder.flipper.setOnClickListener(new ConditionsClickListener(this, holder));
        // Animations are cleared before pages are removed, re-added and the selected page shown,
        // so the rebuild happens without a visible transition; they are set again once the rebuild
        // is done.
        holder.flipper.setInAnimation(null);
        holder.flipper.setOutAnimation(null);
        holder.pageIndicators.clearCheck();
        holder.pageIndicators.removeAllViews();
        holder.flipper.removeAllViews();

        if (conditions != null) {
            for (int i = 0; i < conditions.length; i++) {
                Conditions condition = conditions[i];
                ConditionsPageViewHolder pageViewHolder;
                if (holder.pages.size() > i) {
                    pageViewHolder = holder.pages.get(i);
                } else {
                    //inflate view
                    LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.conditions_content, null);
                    // The LayoutTransition animates the detail items when later binds show or hide
                    // them.
                    view.setLayoutTransition(new LayoutTransition());
                    pageViewHolder = new ConditionsPageViewHolder(view);
                    holder.pages.add(pageViewHolder);
                }
                // The pattern gives hour, minutes, am/pm marker and weekday name, and
                // capitalizeWords is then applied to the result.
                String updatedText = "Updated " + GarvilorUtils.capitalizeWords(GarvilorUtils.formatDateUtc(condition.getLocal_time(), "h:mma EEEE"));
                pageViewHolder.updatedTime.setText(updatedText);
                // Values arrive in Celsius, km/h and millimetres and are converted to the chosen
                // units; a null result leaves that field's earlier text in place, which on a
                // reused page is the text from the last bind.
                String temp = UnitConverter.formatTemperature(condition.getTemperature(), UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit, true);
                if (temp != null) {
                    pageViewHolder.temp.setText(temp);
                }
                setTrendArrow(pageViewHolder.tempTrend, condition.getTrend().getTemperature());
                String dewPoint = UnitConverter.formatTemperature(condition.getDew_point(), UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit, true);
                if (dewPoint != null) {
                    pageViewHolder.dewPoint.setText(dewPoint);
                }
                setTrendArrow(pageViewHolder.dewPointTrend, condition.getTrend().getDew_point());
                String feelsLike = UnitConverter.formatTemperature(condition.getFeels_like(), UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit, true);
                if (feelsLike != null) {
                    pageViewHolder.feelsLike.setText(feelsLike);
                }
                Integer humidity = condition.getRelative_humidity();
                // Null or negative humidity is treated as missing; 65, for example, shows as
                // "65%".
                if (humidity != null && humidity >= 0) {
                    String humidityText = null;
                    if (humidity != null) {
                        humidityText = humidity.toString() + "%";
                    }
                    if (humidityText != null) {
                        pageViewHolder.humidity.setText(humidityText);
                    }
                }
                Double pressure = condition.getPressure();
                // Zero or negative pressure is treated as missing; otherwise one decimal place is
                // shown, so 1009 becomes "1009.0hPa".
                if ((pressure != null) && (pressure <= 0)) {
                    pressure = null;
                }
                String pressureText = null;
                if (pressure != null) {
                    pressureText = (new DecimalFormat("###0.0")).format(pressure) + "hPa";
                }
                if (pressureText != null) {
                    pageViewHolder.pressure.setText(pressureText);
                }
                setTrendArrow(pageViewHolder.pressureTrend, condition.getTrend().getPressure());
                // Joins compass direction and speed with a space, or uses whichever one exists;
                // when both are missing the wind field keeps its earlier text.
                String wind = condition.getWind_direction_compass();
                String windSpeed = UnitConverter.formatSpeed(condition.getWind_speed(), UnitConverter.SPEED_UNIT_KMH, windUnit, true);
                if (wind != null) {
                    if (windSpeed != null) {
                        wind = wind + " " + windSpeed;
                    }
                } else {
                    wind = windSpeed; //might be null; doesn't matter here
                }
                if (wind != null) {
                    pageViewHolder.wind.setText(wind);
                }
                String gustText = UnitConverter.formatSpeed(condition.getWind_gust(), UnitConverter.SPEED_UNIT_KMH, windUnit, true);
                if (gustText != null) {
                    pageViewHolder.gusts.setText(gustText);
                }
                String rainfall = UnitConverter.formatDistance(condition.getRainfall_since_9am(), UnitConverter.DISTANCE_UNIT_MM, rainfallUnit, true);
                if (rainfall != null) {
                    pageViewHolder.rain.setText(rainfall);
                }

                // Detail items are hidden only when eclipseMode is set and the conditions are
                // collapsed.
                boolean showItems = (!eclipseMode || conditionsExpanded);
                pageViewHolder.items.setVisibility(showItems ? View.VISIBLE : View.GONE);

                // Added at index i, so page order follows the conditions array and matches the
                // indicator order.
                holder.flipper.addView(pageViewHolder.view, i);

                //add page indicator
                RadioButton indicator = new RadioButton(context);
                // Each indicator is 8dp square with 2dp side margins and a 4dp top margin; it
                // takes no clicks or focus, so only the adapter checks it.
                int indicatorSize = GarvilorUtils.dpToPx(context, 8.0F);
                RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(indicatorSize, indicatorSize);
                int margin = GarvilorUtils.dpToPx(context, 2.0F);
                radioParams.setMargins(margin, margin * 2, margin, 0);
                indicator.setLayoutParams(radioParams);
                indicator.setClickable(false);
                indicator.setFocusable(false);
                indicator.setFocusableInTouchMode(false);
                indicator.setLongClickable(false);
                indicator.setButtonDrawable(R.drawable.page_indicator);
                holder.pageIndicators.addView(indicator);
            }

            // setDisplayedChild wraps an out-of-range index to the first or last page, while
            // getChildAt then returns null, so no indicator is checked; for an index past the end,
            // getLocationName also returns null and the label keeps its text.
            holder.flipper.setDisplayedChild(selectedPage);
            RadioButton currentIndicator = (RadioButton) holder.pageIndicators.getChildAt(selectedPage);
            if (currentIndicator != null) {
                currentIndicator.setChecked(true);
            }
            holder.flipper.setInAnimation(context, R.anim.push_down_in);
            holder.flipper.setOutAnimation(context, android.R.anim.fade_out);

            String locationName = getLocationName(selectedPage);
            if (locationName != null) {
                // A location name of "Sydney", for example, shows as "AT SYDNEY".
                holder.locationLabel.setText("AT " + locationName.toUpperCase());
            }
        }
    } //bindConditions

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View result;
        boolean hasForecasts = hasForecasts();
        // The position is mapped to a GroupType through getGroupType, and convertView is reused
        // with the holder tagged on it for that type.
        int groupType = getGroupType(groupPosition);
        GroupType type = GroupType.values()[groupType];
        switch (type) {
            case TYPE_CONDITIONS:
                ConditionsViewHolder conditionsHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.conditions_layout, null);
                    conditionsHolder = new ConditionsViewHolder(convertView);
                    convertView.setTag(conditionsHolder);
                } else {
                    conditionsHolder = (ConditionsViewHolder) convertView.getTag();
                }
                bindConditions(conditionsHolder, this.conditions, this.selectedPage);

                result = convertView;
                break;
            // Renders as an empty View.
            case TYPE_MREC:
                result = new View(context);
                break;
            case TYPE_DAILY:
                // Without local forecasts an empty View fills the row.
                if (localForecasts == null) {
                    result = new View(context);
                    break;
                }
                ForecastViewHolder forecastHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.forecast, null);
                    forecastHolder = new ForecastViewHolder(convertView);
                    convertView.setTag(forecastHolder);
                } else {
                    forecastHolder = (ForecastViewHolder) convertView.getTag();
                }

                // Maps the group to a local forecast index: group 1 is day 0, and later groups
                // skip the conditions row and, when hasForecasts() is true, the header and footer
                // at groups 2 and 3. With those rows, group 4 gives 4 - 1 - 2 = 1; without them,
                // group 2 gives day 1.
                int forecastPosition = 0;
                if (groupPosition != 1) {
                    forecastPosition = groupPosition - 1;
                    if (hasForecasts) {
                        forecastPosition -= 2; //remove heading/footer
                    }
                    if (isHeaderHidden()) {
                        forecastPosition--;
                    }
                }
                Forecast forecast = null;
                DistrictForecast forecastDistrict = null;
                if (localForecasts != null) {
                    forecast = localForecasts.getForecast(forecastPosition);
                    if ((forecast != null) && (districtForecasts != null)) {
                        // The district forecast is matched on the local forecast's date and stays
                        // null when none is found.
                        forecastDistrict = districtForecasts.getForecastForDate(forecast.getDate());
                    }
                }
                bindForecastRow(forecastHolder, forecast, forecastDistrict, location, localForecasts.getRelated_location(), forecastPosition);

                result = convertView;
                break;
            case TYPE_PDF:
                // Without part-day forecasts an empty View fills the header row.
                if (partDayForecasts == null) {
                    result = new View(context);
                    break;
                }
                PdfForecastHolder pdfHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.pdf_cell_layout, null);
                    pdfHolder = new PdfForecastHolder(convertView);
                    convertView.setTag(pdfHolder);
                } else {
                    pdfHolder = (PdfForecastHolder) convertView.getTag();
                }
                bindHourlyHeader(pdfHolder);

                result = convertView;
                break;
            case TYPE_PDF_FOOTER:
                PdfFooterHolder footerHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.pdf_footer_layout, null);
                    footerHolder = new PdfFooterHolder(convertView);
                    convertView.setTag(footerHolder);
                } else {
                    footerHolder = (PdfFooterHolder) convertView.getTag();
                }
                bindCollapseRow(footerHolder);

                result = convertView;
                break;
            default:
                result = new View(context);
                break;
        }
        return result;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getRealChildTypeCount() {
        // Must count every PdfRowType, since getRealChildType returns their ordinals.
        return PdfRowType.values().length;
    }

    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        // In group 2, child 0 is the table header and the rest are table rows; children of any
        // other group are blank.
        if (groupPosition == 2) { // parts day
            if (childPosition == 0) {
                return PdfRowType.TYPE_PDF_TABLE_HEADER.ordinal();
            } else {
                return PdfRowType.TYPE_PDF_TABLE_ROW.ordinal();
            }
        } else {
            return PdfRowType.TYPE_BLANK.ordinal();
        }
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Positions are fixed: group 0 is conditions and group 1 a daily row whatever data is set,
        // groups 2 and 3 are the header and footer only when hasForecasts() is true, and every
        // later group is a daily row.
        int result = 0;
        boolean hasForecasts = hasForecasts();
        switch (groupPosition) {
            case 0:
                result = GroupType.TYPE_CONDITIONS.ordinal();
                break;
            case 1:
                result = GroupType.TYPE_DAILY.ordinal();
                break;
            case 2:
                //header
                if (hasForecasts) {
                    result = GroupType.TYPE_PDF.ordinal();
                } else {
                    result = GroupType.TYPE_DAILY.ordinal();
                }
                break;
            case 3:
                //footer
                if (hasForecasts) {
                    result = GroupType.TYPE_PDF_FOOTER.ordinal();
                } else {
                    result = GroupType.TYPE_DAILY.ordinal();
                }
                break;
            default:
                result = GroupType.TYPE_DAILY.ordinal();
                break;
        }
        return result;
    }

    @Override
    public int getGroupTypeCount() {
        // Must equal the number of GroupType values, 5, because getGroupType returns their
        // ordinals.
        return 5;
    }

    /**
     * Opens the url in its own activity when in eclipse mode.
     */
    final void openUrl() {
        // Needs eclipseMode, a context and a non-empty url; urlOpened is set before the activity
        // starts, so isUrlOpened reports true from this point.
        if (eclipseMode && context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebPageActivity.class);
            intent.putExtra("KEY_URL", url);
            urlOpened = true;
            context.startActivity(intent);
        }
    }
}
