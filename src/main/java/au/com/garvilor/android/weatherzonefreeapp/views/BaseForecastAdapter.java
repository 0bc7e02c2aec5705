/*
 * Binds forecast data into the rows of an expandable list: an hourly header with a chart and its
 * axis legends, a units row, hourly rows, an expand or collapse footer, and daily rows. Callers
 * hand in the forecast sets, display units, expanded flag and expand listener through the setters.
 * Each bind method reads those fields when it runs, so a change shows only on later binds.
 * Temperatures in the data are read as Celsius and wind speeds as km/h, then converted to the
 * chosen units. The sunrise and sunset of localForecasts decide day or night icons in hourly rows
 * and are also passed to the chart.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.garvilor.android.weatherzonefreeapp.icons.WeatherIcons;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DistrictForecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DistrictForecasts;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.LocalForecasts;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Location;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PartDayForecasts;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseForecastAdapter extends AnimatedExpandableListAdapter {

    /**
     * When non-null, bindForecastRow moves this view into the header container of row 0. It is
     * first taken out of its current parent, because a view can have only one parent.
     */
    private com.google.android.gms.ads.AdView headerView;
    protected GarvilorLocation location;
    protected Context context;
    protected LayoutInflater layoutInflater;
    /**
     * Only its sunrise and sunset are read here, for the night test in hourly rows and for the
     * chart. Null is allowed and passes null times to getTimeParts.
     */
    protected LocalForecasts localForecasts;
    protected DistrictForecasts districtForecasts;
    /**
     * Drives the hourly header and rows. bindHourlyHeader checks it for null, but bindHourlyRow
     * dereferences it directly, so it must be set before any hourly row is bound.
     */
    protected PartDayForecasts partDayForecasts;
    /**
     * Units are passed to UnitConverter as plain ints. Forecast data is read as TEMPERATURE_UNIT_C
     * and SPEED_UNIT_KMH, the same values as these defaults.
     */
    protected Integer temperatureUnit = UnitConverter.TEMPERATURE_UNIT_C;
    /**
     * Both unit fields are unboxed with intValue() on every bind, so passing null to either setter
     * makes the next bind throw.
     */
    protected Integer windUnit = UnitConverter.SPEED_UNIT_KMH;
    /**
     * Only chooses the footer label in bindCollapseRow; nothing in this class changes it apart
     * from setExpanded.
     */
    protected boolean expanded=false;
    /**
     * Called by ExpandClickListener when the hourly chart is clicked; while it is null the click
     * does nothing.
     */
    protected Refreshable expandListener;


    /**
     * Forecast sets start null, so hasForecasts stays false until a part-day set with at least one
     * period is given.
     */
    public BaseForecastAdapter(Context context, GarvilorLocation garvilorLocation) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.location = garvilorLocation;
    }

    public com.google.android.gms.ads.AdView getHeaderView() {
        return headerView;
    }

    public void setTemperatureUnit(Integer temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setWindUnit(Integer windUnit) {
        this.windUnit = windUnit;
    }

    public void setLocalForecasts(LocalForecasts localForecasts) {
        this.localForecasts = localForecasts;
    }

    public void setDistrictForecasts(DistrictForecasts districtForecasts) {
        this.districtForecasts = districtForecasts;
    }

    public void setPartDayForecasts(PartDayForecasts partDayForecasts) {
        this.partDayForecasts = partDayForecasts;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setExpandListener(Refreshable expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * False for a null set or a count of zero. These are the same cases in which bindHourlyHeader
     * fills in nothing but the click listener.
     */
    public boolean hasForecasts() {
        return partDayForecasts != null && partDayForecasts.getCount() > 0;
    }

    /**
     * Sets the label from the expanded flag alone: the collapse text while expanded, the expand
     * text otherwise. This method does not change the flag.
     */
    protected void bindCollapseRow(PdfFooterHolder holder) {
        if (expanded) {
            holder.footerText.setText(context.getResources().getString(R.string.detailed_forecast_collapse));
        } else {
            holder.footerText.setText(context.getResources().getString(R.string.detailed_forecast_expand));
        }
    }

    /**
     * Puts the unit symbol on a second line under each column label, so this row must be bound
     * again after a unit change before the new symbol shows.
     */
    protected void bindTempWindRow(DetailedHeaderHolder holder) {

        holder.temp.setText("Temp\n" + UnitConverter.getTemperatureUnitSymbol(temperatureUnit.intValue()));
        holder.wind.setText("Wind\n" + UnitConverter.getSpeedUnitSymbol(windUnit.intValue()));
    }

    /**
     * rowCount is the index into the part-day periods, and an index at or past getCount() leaves
     * the holder untouched. Values that come back null or empty also leave their view as it was
     * rather than clearing it.
     */
    protected void bindHourlyRow(DetailedRowHolder holder, int rowCount) {
        int hourlyIndex = rowCount;
        if (hourlyIndex < partDayForecasts.getCount()) {

            Date sunrise = null;
            Date sunset = null;
            if (localForecasts != null) {
                         sunrise = localForecasts.getSunrise();
                         sunset = localForecasts.getSunset();
            }
            // The result is read as four ints: sunrise hour and minute at 0 and 1, sunset hour and
            // minute at 2 and 3.
            Integer[] sunTimes = GarvilorUtils.getTimeParts(sunrise,sunset);

            PointForecast f = partDayForecasts.getForecasts()[hourlyIndex];
            // Alternates row shading by index: rows 0, 2 and 4 get the start colour, and rows 1, 3
            // and 5 get the end colour.
            if (hourlyIndex % 2 != 0) {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.panel_body_end));
            } else {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.panel_body_start));
            }
            // The pattern gives the hour, the AM/PM marker and the short weekday. capitalizeWords
            // and then makeFirstWordBold style the text, so the hour with its marker is bold.
            String timeStr = GarvilorUtils.formatDateUtc(f.getLocal_time(), "ha EE");
            if (!TextUtils.isEmpty(timeStr)) {
                holder.time.setText(GarvilorUtils.makeFirstWordBold(GarvilorUtils.capitalizeWords(timeStr)));
            }

            String iconPhrase = f.getIcon_phrase();
            if (!TextUtils.isEmpty(iconPhrase)) {
                holder.forecast.setText(iconPhrase);
            }

            // The period temperature is taken as Celsius and converted to temperatureUnit; a null
            // result leaves the old text.
            Integer temperature = UnitConverter.convertTemperature(Integer.valueOf(f.getTemperature()), UnitConverter.TEMPERATURE_UNIT_C, this.temperatureUnit.intValue());
            if (temperature != null) {
                holder.temp.setText(temperature.toString());
            }
            Integer humitity = f.getRelative_humidity();
            if (humitity != null) {
                holder.humidity.setText(humitity.toString());
            }

            Integer rain_prob = f.getRain_prob();
            if (rain_prob != null) {
                holder.rain.setText(rain_prob.toString());
            }

            String direction = f.getWind_direction_compass();
            // Speed is taken as km/h and converted to windUnit before being joined to the
            // direction.
            String speed = UnitConverter.formatSpeed(f.getWind_speed(), UnitConverter.SPEED_UNIT_KMH, this.windUnit.intValue(), false);
            // Built as direction, a space, then speed: "NW" and "15" give "NW 15", and a missing
            // direction gives " 15" with a leading space. If both are missing, the view is set to
            // an empty string, which unlike the other fields does clear it.
            String windText = "";
            if (!TextUtils.isEmpty(direction)) {
                windText += direction;
            }
            if (!TextUtils.isEmpty(speed)) {
                windText += " " + speed;
            }
            holder.wind.setText(windText);

            String iconName = f.getIconName();
            if (!TextUtils.isEmpty(iconName)) {
                // night icons are used outside the sunrise to sunset span of the forecast's day
                boolean night = false;
                // The calendar uses UTC and Locale.US so the arithmetic ignores the device zone.
                // The hour and minute are replaced on the period's own day.
                Calendar localMidday = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
                Date localTimeForFirstForecastPeriod = f.getLocal_time();
                // With no local time, night stays false and the day icon is used. The clone is
                // taken before any field changes, so sunrise and sunset both land on the period's
                // own date. The bounds are inclusive, so a period at exactly sunrise or sunset
                // counts as night. Example: with sunTimes 6, 10, 19, 30, sunset becomes 19:30, so
                // a period at 21:00 gets the night icon.
                if (localTimeForFirstForecastPeriod != null ) {
                    localMidday.setTime(localTimeForFirstForecastPeriod);
                    Calendar localSunset = (Calendar) localMidday.clone();
                    localMidday.set(Calendar.HOUR_OF_DAY,sunTimes[0]);
                    localMidday.set(Calendar.MINUTE,sunTimes[1]);
                    long sunriseTimeMillis = localMidday.getTimeInMillis();
                    localSunset.set(Calendar.HOUR_OF_DAY,sunTimes[2]);
                    localSunset.set(Calendar.MINUTE,sunTimes[3]);
                    long sunsetTimeMillis = localSunset.getTimeInMillis();
                    night = (localTimeForFirstForecastPeriod.getTime()<=sunriseTimeMillis ||
                            localTimeForFirstForecastPeriod.getTime()>=sunsetTimeMillis);
                }
                Integer iconResource;
                if (!night) {
                    iconResource = WeatherIcons.smallIcons.get(iconName);
                } else {
                    iconResource = WeatherIcons.nightSmallIcons.get(iconName);
                }
                // An icon name missing from the chosen map leaves the previous image in place.
                if (iconResource != null) {
                    holder.icon.setImageResource(iconResource.intValue());
                }
            }
        }
    }

    protected void bindHourlyHeader(PdfForecastHolder holder) {
        // The listener is attached before any data check, so the chart responds to clicks even
        // when there is nothing to draw.
        holder.chart.setOnClickListener(new ExpandClickListener(this));
        if (partDayForecasts != null) {
            int count = partDayForecasts.getCount();
            // An empty set returns before the subtitle, chart and title are touched, so they keep
            // whatever they showed before.
            if (count==0)
                return;
            String weatherLocationTitle = partDayForecasts.getLocationName();
            if (!TextUtils.isEmpty(weatherLocationTitle)) {
                holder.subtitle.setText(context.getResources().getString(R.string.forecast_for) + " " + weatherLocationTitle);
            } else {
                holder.subtitle.setText(context.getResources().getString(R.string.forecast));
            }

            holder.chartContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            PointForecast[] forecasts = partDayForecasts.getForecasts();
            // At least two periods are needed; with only one, the chart, legends and title are
            // left as they were.
            if (forecasts != null && forecasts.length > 1) {
                Date sunrise=null;
                Date sunset=null;
                if (localForecasts!=null) {
                    sunrise = localForecasts.getSunrise();
                    sunset = localForecasts.getSunset();
                }
                Integer[] sunTimes = GarvilorUtils.getTimeParts(sunrise,sunset);
                // The chart gets the same sun-time parts that decide the hourly icons, plus the
                // temperature unit that the legends bound next also use.
                holder.chart.setForecasts(forecasts,sunTimes, temperatureUnit.intValue());



                bindTemperatureGraph(holder);

                bindRainGraph(holder);

                String title;
                // Each period covers three hours, so fewer than 16 periods give count times 3; for
                // example, 10 periods give "Next 30 hours". 16 or more periods get the fixed
                // 48-hour text.
                if (forecasts.length < 16) {
                    int numberOfHours = forecasts.length * 3; // each forecast is 3 hours
                    title = "Next " + numberOfHours + " hours";
                } else {
                    title = "Next 48 hours";
                }

                if (!TextUtils.isEmpty(title)) {
                    holder.title.setText(title);
                } else {
                    holder.title.setText(context.getResources().getString(R.string.detailed_forecast));
                }

            }
        }
    }

    protected void bindTemperatureGraph(PdfForecastHolder holder) {
        // Six labels split the range into five equal integer steps from the minimum. Example: min
        // 10 and max 33 give a delta of 23 and a step of 23 / 5 = 4, so the labels are 10, 14, 18,
        // 22, 26 and 30. A null range leaves the labels unchanged, and holder.tempLegends needs at
        // least six entries.
        Integer[] minMax = this.partDayForecasts.getTemperatureRange(Integer.valueOf(16), this.temperatureUnit);
        if (minMax != null) {
            for (int i = 0; i < 6; i++) {
                int scaleDivisions = 5;
                int tempDelta = minMax[1].intValue() - minMax[0].intValue();
                int valuePerDivision = tempDelta / scaleDivisions;
                int value = minMax[0].intValue() + (valuePerDivision * i);
                holder.tempLegends[i].setText(value + UnitConverter.getTemperatureUnitSymbol(this.temperatureUnit.intValue()));
            }
        }
    }

    protected void bindRainGraph(PdfForecastHolder holder) {
        // The rain axis is fixed at 0 to 100 percent in steps of 20, whatever the data holds.
        for (int i = 0; i < 6; i++) {
            int value = i * 20;
            holder.rainLegends[i].setText(value + "%");
        }
    }

    /**
     * Binds one daily row. A null forecast leaves the holder as it was. garvilorLocation and
     * forecast.getDate() must be non-null because both are dereferenced.
     */
    protected void bindForecastRow(ForecastViewHolder holder, Forecast forecast, DistrictForecast districtForecast, GarvilorLocation garvilorLocation, Location location, int rowCount) {
        if ((forecast != null)) {
            String regionForecastHeader = null;
            // The district precis shows only on the first five rows, rowCount 0 to 4. A missing or
            // empty precis hides the district text and its divider together.
            if (rowCount < 5 && (districtForecast != null)) {
                regionForecastHeader = districtForecast.getPrecis();
            }
            if (!TextUtils.isEmpty(regionForecastHeader)) {
                holder.district.setText(regionForecastHeader);
                holder.district.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.district.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
            // Only row 0 carries a heading. Without a Location it falls back to the generic
            // latest-forecast string.
            if (rowCount == 0) {
                String title;
                if (location != null) {
                    title = context.getResources().getString(R.string.forecast_for) + " " + location.getName();
                } else {
                    title = context.getResources().getString(R.string.latest_forecast);
                }
                holder.heading.setText(title);
                holder.heading.setVisibility(View.VISIBLE);
            } else {
                holder.heading.setVisibility(View.GONE);
            }

            // The container is emptied on every bind, so the ad view ends up only in row 0.
            // removeAllViews on the old parent drops all of that parent's children, not just the
            // ad view.
            if (holder.headerContainer != null) {
                holder.headerContainer.removeAllViews();

                if (rowCount == 0 && headerView != null) {
                    ViewGroup parent = (ViewGroup) headerView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    holder.headerContainer.addView(headerView);
                }
            }

            holder.precis.setText(forecast.formatIconString());
            // Max and min are taken as Celsius and formatted in temperatureUnit.
            holder.maxTemp.setText(UnitConverter.formatTemperature(Integer.valueOf(forecast.getMax()),UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit.intValue(),false));
            holder.minTemp.setText(UnitConverter.formatTemperature(Integer.valueOf(forecast.getMin()), UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit.intValue(),false));
            String iconFilename = forecast.getIcon_filename();
            // Strips every ".png" occurrence so the file name can be looked up in mediumIcons. A
            // missing or unknown name hides the icon.
            if (!TextUtils.isEmpty(iconFilename)) {
                iconFilename = iconFilename.replace(".png", "");
            }

            Integer iconResource = WeatherIcons.mediumIcons.get(iconFilename);
            if (iconResource == null) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setImageResource(iconResource.intValue());
                holder.icon.setVisibility(View.VISIBLE);
            }

            holder.date.setText(GarvilorUtils.getDayLabel(Long.valueOf(forecast.getDate().getTime()), garvilorLocation.getTimeZone()));

            // A UTC calendar reads the day of month from the stored date without shifting it into
            // the device zone. The row shows that day with its ordinal suffix, followed by the
            // capitalised month and year.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            c.setTime(forecast.getDate());
            int day = c.get(Calendar.DAY_OF_MONTH);
            String suffix = GarvilorUtils.ordinalSuffix(day);
            String month = GarvilorUtils.capitalize(GarvilorUtils.formatDateUtc(c.getTime(), "MMMM yyyy"));
            holder.day.setText(day + suffix + " " + month);

            Integer chanceOfRain = forecast.getRain_prob();
            String chanceOfRainStr = null;
            // A null rain chance hides the whole rain block, amount included. The amount has "mm"
            // removed, so "5-10mm" shows as "5-10", and an empty range shows "--".
            if (chanceOfRain != null) {
                chanceOfRainStr = String.valueOf(chanceOfRain);
            }
            if (TextUtils.isEmpty(chanceOfRainStr)) {
                holder.rainContainer.setVisibility(View.GONE);
            } else {
                holder.rainContainer.setVisibility(View.VISIBLE);
                holder.rainChance.setText(chanceOfRainStr);

                String rainRange = forecast.getRain_range();
                if (!TextUtils.isEmpty(rainRange)) {
                    rainRange = rainRange.replace("mm", "");
                } else {
                    rainRange = "--";
                }
                holder.rainAmount.setText(rainRange);
            }

            // The clock time and the AM/PM marker are formatted separately because they go into
            // separate views. If either sunrise or sunset formats to empty, the whole sun block is
            // hidden.
            if (!garvilorLocation.isSunTimesHidden()) {
                String sunriseTimeStr = GarvilorUtils.formatDateUtc(forecast.getSunrise(), "h:mm");
                String sunriseAmPmStr = GarvilorUtils.formatDateUtc(forecast.getSunrise(), "a");
                String sunsetTimeStr = GarvilorUtils.formatDateUtc(forecast.getSunset(), "h:mm");
                String sunsetAmPmStr = GarvilorUtils.formatDateUtc(forecast.getSunset(), "a");
                if (TextUtils.isEmpty(sunsetTimeStr) || TextUtils.isEmpty(sunriseTimeStr)) {
                    holder.sunContainer.setVisibility(View.GONE);
                } else {
                    holder.sunrise.setText(sunriseTimeStr);
                    holder.sunriseUnits.setText(sunriseAmPmStr);
                    holder.sunset.setText(sunsetTimeStr);
                    holder.sunsetUnits.setText(sunsetAmPmStr);
                    holder.sunContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.sunContainer.setVisibility(View.GONE);
            }

            PointForecast wind9amForecast = forecast.get9amForecast();
            PointForecast wind3pmForecast = forecast.get3pmForecast();
            // The wind block needs both the 9am and 3pm periods, and the 9am period needs a
            // direction and a speed; otherwise the block is hidden. The 3pm side instead falls
            // back to "--" when its direction or speed is missing.
            if (wind9amForecast != null && wind3pmForecast != null) {
                String wind9amDirection = wind9amForecast.getWind_direction_compass();
                if (!TextUtils.isEmpty(wind9amDirection)) {
                    Integer wind9amSpeed = wind9amForecast.getWind_speed();
                    if (wind9amSpeed != null) {
                        String wind9amSpeedStr = UnitConverter.formatSpeed(wind9amSpeed, UnitConverter.SPEED_UNIT_KMH, windUnit.intValue(),false);
                        holder.wind9am.setText(wind9amDirection + " " + wind9amSpeedStr);
                        holder.wind9amUnits.setText(UnitConverter.getSpeedUnitSymbol(windUnit.intValue()));
                        holder.windContainer.setVisibility(View.VISIBLE);

                        String wind3pmDirection = wind3pmForecast.getWind_direction_compass();
                        if (!TextUtils.isEmpty(wind3pmDirection)) {
                            String wind3pmText = "--";
                            Integer wind3pmSpeed = wind3pmForecast.getWind_speed();
                            if (wind3pmSpeed != null) {
                                wind3pmText = wind3pmDirection + " " + UnitConverter.formatSpeed(wind3pmSpeed, UnitConverter.SPEED_UNIT_KMH, windUnit.intValue(),false);
                            }
                            holder.wind3pm.setText(wind3pmText);
                        } else {
                            holder.wind3pm.setText("--");
                        }
                        holder.wind3pmUnits.setText(UnitConverter.getSpeedUnitSymbol(windUnit.intValue()));
                    } else {
                        holder.windContainer.setVisibility(View.GONE);
                    }
                } else {
                    holder.windContainer.setVisibility(View.GONE);
                }
            } else {
                holder.windContainer.setVisibility(View.GONE);
            }

            Resources resources = context.getResources();

            String uv_text = forecast.getUv_text();
            String uv_alert = forecast.getUvAlert();
            // When an alert is present, it replaces the UV text shown, but the underline colour is
            // still chosen from uv_text using the pollen colours. Matching ignores case, and an
            // unknown level hides only the underline. An empty uv_text hides the block even if an
            // alert exists.
            if (!TextUtils.isEmpty(uv_text)) {
                if (!TextUtils.isEmpty(uv_alert)) {
                    holder.uv.setText(uv_alert);
                } else {
                    holder.uv.setText(uv_text);
                }
                holder.uvContainer.setVisibility(View.VISIBLE);
                holder.uvUnderline.setVisibility(View.VISIBLE);

                if ("Low".equalsIgnoreCase(uv_text)) {
                    holder.uvUnderline.setBackgroundColor(resources.getColor(R.color.pollen_low));
                } else if ("Moderate".equalsIgnoreCase(uv_text)) {
                    holder.uvUnderline.setBackgroundColor(resources.getColor(R.color.pollen_moderate));
                } else if ("High".equalsIgnoreCase(uv_text)) {
                    holder.uvUnderline.setBackgroundColor(resources.getColor(R.color.pollen_high));
                } else if ("Very High".equalsIgnoreCase(uv_text)) {
                    holder.uvUnderline.setBackgroundColor(resources.getColor(R.color.pollen_very_high));
                } else if ("Extreme".equalsIgnoreCase(uv_text)) {
                    holder.uvUnderline.setBackgroundColor(resources.getColor(R.color.pollen_extreme));
                }else {
                    holder.uvUnderline.setVisibility(View.GONE);
                }
            } else {
                holder.uvContainer.setVisibility(View.GONE);
            }

            String fire_text = forecast.getFireDangerRating();
            // Seven ratings are recognised, matched ignoring case; Catastrophic and Code Red share
            // black. Any other rating keeps its text but hides the underline.
            if (!TextUtils.isEmpty(fire_text)) {
                holder.fire.setText(fire_text);
                holder.fireContainer.setVisibility(View.VISIBLE);
                holder.fireUnderline.setVisibility(View.VISIBLE);

                if ("Low".equalsIgnoreCase(fire_text)) {
                    holder.fireUnderline.setBackgroundColor(resources.getColor(R.color.fire_low));
                } else if ("High".equalsIgnoreCase(fire_text)) {
                    holder.fireUnderline.setBackgroundColor(resources.getColor(R.color.fire_high));
                } else if ("Very High".equalsIgnoreCase(fire_text)) {
                    holder.fireUnderline.setBackgroundColor(resources.getColor(R.color.fire_very_high));
                } else if ("Severe".equalsIgnoreCase(fire_text)) {
                    holder.fireUnderline.setBackgroundColor(resources.getColor(R.color.fire_severe));
                } else if ("Extreme".equalsIgnoreCase(fire_text)) {
                    holder.fireUnderline.setBackgroundColor(resources.getColor(R.color.fire_extreme));
                }else if ("Catastrophic".equalsIgnoreCase(fire_text)) {
                    holder.fireUnderline.setBackgroundColor(Color.BLACK);
                } else if ("Code Red".equalsIgnoreCase(fire_text)) {
                    holder.fireUnderline.setBackgroundColor(Color.BLACK);
                } else {
                    holder.fireUnderline.setVisibility(View.GONE);
                }
            } else {
                holder.fireContainer.setVisibility(View.GONE);
            }

            String pollen_text = forecast.getPollen_text();
            // Uses the same five levels and colours as the UV block, with the same fallback of
            // hiding only the underline.
            if (!TextUtils.isEmpty(pollen_text)) {
                holder.pollen.setText(pollen_text);
                holder.pollenContainer.setVisibility(View.VISIBLE);
                holder.pollenUnderline.setVisibility(View.VISIBLE);

                if ("Low".equalsIgnoreCase(pollen_text)) {
                    holder.pollenUnderline.setBackgroundColor(resources.getColor(R.color.pollen_low));
                } else if ("Moderate".equalsIgnoreCase(pollen_text)) {
                    holder.pollenUnderline.setBackgroundColor(resources.getColor(R.color.pollen_moderate));
                } else if ("High".equalsIgnoreCase(pollen_text)) {
                    holder.pollenUnderline.setBackgroundColor(resources.getColor(R.color.pollen_high));
                } else if ("Very High".equalsIgnoreCase(pollen_text)) {
                    holder.pollenUnderline.setBackgroundColor(resources.getColor(R.color.pollen_very_high));
                } else if ("Extreme".equalsIgnoreCase(pollen_text)) {
                    holder.pollenUnderline.setBackgroundColor(resources.getColor(R.color.pollen_extreme));
                } else {
                    holder.pollenUnderline.setVisibility(View.GONE);
                }
            } else {
                holder.pollenContainer.setVisibility(View.GONE);
            }
        }

    }

}
