/*
 * Assigns a fixed int to each view-identifier name below, one public static final field per name,
 * with no methods and nothing that changes at run time. Other code reads these fields to find or
 * tag views. Each field is a compile-time constant, so Java copies the number into every class
 * that uses it, and a changed value reaches those classes only when they are recompiled too. Every
 * value shares the high half 0x7f0a and differs only in its low 16 bits, which span 0x0000 to
 * 0x0337. Fields appear mostly in name order, while the numbers follow their own order, which
 * keeps related names next to each other.
 */
package au.com.garvilor.android.weatherzonefreeapp;

/**
 * The class is final and declares only static constants, so nothing is gained by creating an
 * instance. Read a field by name, never by its position in this list, because neighbouring lines
 * rarely hold neighbouring numbers.
 */
public final class R$id {
	/**
	 * The capitalised names come first because uppercase letters sort before lowercase ones.
	 * TextView01 (0x0305) and TextView02 (0x0309) sit inside the widget configuration run, not
	 * beside each other: 0x0306 to 0x0308 belong to the clock radio fields.
	 */
	public static final int TextView01 = 0x7f0a0305;
	public static final int TextView02 = 0x7f0a0309;
	/**
	 * WidgetClockBg and WidgetClockContainer take the consecutive values 0x030e and 0x030f, right
	 * after forecast_time (0x030c) and forecast_temp (0x030d) and just before widget_img_clock
	 * (0x0310).
	 */
	public static final int WidgetClockBg = 0x7f0a030e;
	public static final int WidgetClockContainer = 0x7f0a030f;
	/**
	 * WidgetContentBg (0x02e9) and WidgetContentContainer (0x02eb) leave one gap between them, and
	 * widget_icon fills it with 0x02ea. A value placed between two related fields can belong to a
	 * field listed far away.
	 */
	public static final int WidgetContentBg = 0x7f0a02e9;
	public static final int WidgetContentContainer = 0x7f0a02eb;
	/**
	 * about_webview (0x56) and advertising_webview (0x57) fall in an unbroken run from
	 * garvilor_toolbar (0x55) through drawer_layout (0x58) and container (0x59) to
	 * navigation_drawer (0x5a), though alphabetical order scatters those six names across the
	 * file.
	 */
	public static final int about_webview = 0x7f0a0056;
	/**
	 * Within the action-bar names the values fall as the lines go down: action_bar is 0x47,
	 * action_bar_container 0x46 and action_bar_root 0x42. Name order and value order run in
	 * opposite directions here.
	 */
	public static final int action_bar = 0x7f0a0047;
	/**
	 * This field has the lowest low half, 0x0000, but the whole int is 0x7f0a0000, not zero. It
	 * opens a contiguous run up to useLogo (0x12) that also takes in home, up, listMode, normal,
	 * tabMode and the show* names.
	 */
	public static final int action_bar_activity_content = 0x7f0a0000;
	public static final int action_bar_container = 0x7f0a0046;
	public static final int action_bar_root = 0x7f0a0042;
	public static final int action_bar_spinner = 0x7f0a0001;
	/**
	 * action_bar_title (0x34) and action_bar_subtitle (0x35) start a contiguous run up to
	 * search_voice_btn (0x54): 33 values shared by the action-bar, action-mode, menu, chooser and
	 * search names, plus checkbox, radio, shortcut, icon, image and title.
	 */
	public static final int action_bar_subtitle = 0x7f0a0035;
	public static final int action_bar_title = 0x7f0a0034;
	public static final int action_context_bar = 0x7f0a0048;
	/**
	 * action_settings (0x32f) through menu_warnings (0x337) form nine consecutive values:
	 * settings, example, the three menu_*_map fields, search, edit, nearby, warnings. action_edit
	 * (0x335) and action_nearby (0x336) are neighbours in value but not on the page.
	 */
	public static final int action_edit = 0x7f0a0335;
	public static final int action_example = 0x7f0a0330;
	public static final int action_menu_divider = 0x7f0a0002;
	public static final int action_menu_presenter = 0x7f0a0003;
	public static final int action_mode_bar = 0x7f0a0044;
	public static final int action_mode_bar_stub = 0x7f0a0043;
	public static final int action_mode_close_button = 0x7f0a0036;
	public static final int action_nearby = 0x7f0a0336;
	public static final int action_search = 0x7f0a0334;
	public static final int action_settings = 0x7f0a032f;
	/**
	 * activity_chooser_view_content (0x37) sits inside the 0x34 to 0x54 run that opens with
	 * action_bar_title. A value change in that run would land on a number another field already
	 * holds unless the two are swapped.
	 */
	public static final int activity_chooser_view_content = 0x7f0a0037;
	/**
	 * advertising_webview (0x57) is one above about_webview (0x56). Both belong to the 0x55 to
	 * 0x5a run of toolbar, web view and drawer names.
	 */
	public static final int advertising_webview = 0x7f0a0057;
	/**
	 * The almanac table fields use the unbroken run 0x5b to 0x84, ordered by section: minimum
	 * temperature first, then maximum temperature, then rainfall. The line order is alphabetical,
	 * so the long-term averages for max (0x75) and min (0x67) appear side by side here although 14
	 * values apart.
	 */
	public static final int almanac_average_max_long_term_label = 0x7f0a0075;
	public static final int almanac_average_max_long_term_value = 0x7f0a0076;
	public static final int almanac_average_max_this_month_label = 0x7f0a0073;
	public static final int almanac_average_max_this_month_value = 0x7f0a0074;
	public static final int almanac_average_min_long_term_label = 0x7f0a0067;
	public static final int almanac_average_min_long_term_value = 0x7f0a0068;
	public static final int almanac_average_min_this_month_label = 0x7f0a0065;
	public static final int almanac_average_min_this_month_value = 0x7f0a0066;
	public static final int almanac_average_rainfall_long_term_label = 0x7f0a0083;
	public static final int almanac_average_rainfall_long_term_value = 0x7f0a0084;
	/**
	 * almanac_container (0xc3), header (0xc4), header_icon (0xc5), title (0xc6), subtitle (0xc7)
	 * and items_container (0xc8) are consecutive. This block follows the monthtodate run that ends
	 * at 0xc2, and tableRow1 (0xc9) follows it.
	 */
	public static final int almanac_container = 0x7f0a00c3;
	public static final int almanac_header = 0x7f0a00c4;
	public static final int almanac_header_icon = 0x7f0a00c5;
	/**
	 * Each almanac record uses three consecutive values in the order label, value, date. For
	 * example, highest_ever has label 0x70, value 0x71 and date 0x72. Alphabetical order puts the
	 * date line first, so the lines read date, label, value.
	 */
	public static final int almanac_highest_ever_date = 0x7f0a0072;
	public static final int almanac_highest_ever_label = 0x7f0a0070;
	public static final int almanac_highest_ever_value = 0x7f0a0071;
	public static final int almanac_highest_this_month_date = 0x7f0a006f;
	public static final int almanac_highest_this_month_label = 0x7f0a006d;
	public static final int almanac_highest_this_month_value = 0x7f0a006e;
	public static final int almanac_items_container = 0x7f0a00c8;
	public static final int almanac_lowest_ever_date = 0x7f0a0064;
	public static final int almanac_lowest_ever_label = 0x7f0a0062;
	public static final int almanac_lowest_ever_value = 0x7f0a0063;
	public static final int almanac_lowest_this_month_date = 0x7f0a0061;
	public static final int almanac_lowest_this_month_label = 0x7f0a005f;
	public static final int almanac_lowest_this_month_value = 0x7f0a0060;
	/**
	 * Each almanac section header block counts up as header, icon, section, table. Maximum
	 * temperature uses 0x69, 0x6a, 0x6b, 0x6c, minimum uses 0x5b to 0x5e, and rainfall uses 0x77
	 * to 0x7a.
	 */
	public static final int almanac_maximum_temperature = 0x7f0a006b;
	public static final int almanac_maximum_temperature_header = 0x7f0a0069;
	public static final int almanac_maximum_temperature_icon = 0x7f0a006a;
	public static final int almanac_maximum_temperature_table = 0x7f0a006c;
	public static final int almanac_minimum_temperature = 0x7f0a005d;
	public static final int almanac_minimum_temperature_header = 0x7f0a005b;
	public static final int almanac_minimum_temperature_icon = 0x7f0a005c;
	public static final int almanac_minimum_temperature_table = 0x7f0a005e;
	public static final int almanac_rainfall = 0x7f0a0079;
	public static final int almanac_rainfall_header = 0x7f0a0077;
	public static final int almanac_rainfall_icon = 0x7f0a0078;
	public static final int almanac_rainfall_table = 0x7f0a007a;
	public static final int almanac_subtitle = 0x7f0a00c7;
	public static final int almanac_title = 0x7f0a00c6;
	/**
	 * total_this_month has a label (0x7b) and a value (0x7c) but no date field, unlike the wettest
	 * and highest records, so its pair is two values long, not three.
	 */
	public static final int almanac_total_this_month_label = 0x7f0a007b;
	public static final int almanac_total_this_month_value = 0x7f0a007c;
	public static final int almanac_wettest_on_record_date = 0x7f0a0082;
	public static final int almanac_wettest_on_record_label = 0x7f0a0080;
	public static final int almanac_wettest_on_record_value = 0x7f0a0081;
	public static final int almanac_wettest_this_month_date = 0x7f0a007f;
	public static final int almanac_wettest_this_month_label = 0x7f0a007d;
	public static final int almanac_wettest_this_month_value = 0x7f0a007e;
	/**
	 * The composite fields run station (0xd5), min (0xd6), max (0xd7), which is not the min, max,
	 * station order of the lines. The forecast header block then follows directly from 0xd8.
	 */
	public static final int alpine_composite_max = 0x7f0a00d7;
	public static final int alpine_composite_min = 0x7f0a00d6;
	public static final int alpine_composite_station = 0x7f0a00d5;
	public static final int alpine_forecast_content = 0x7f0a00dd;
	/**
	 * In the alpine forecast block each item takes a label and then a value one higher: wind is
	 * 0xdf and 0xe0, visibility 0xe1 and 0xe2, likely snow 0xe3 and 0xe4, chance of precipitation
	 * 0xe5 and 0xe6. The header and precis fields fill 0xd8 to 0xde before them.
	 */
	public static final int alpine_forecast_header = 0x7f0a00d8;
	public static final int alpine_forecast_header_day = 0x7f0a00d9;
	public static final int alpine_forecast_header_icon = 0x7f0a00dc;
	public static final int alpine_forecast_header_snowlevel = 0x7f0a00db;
	public static final int alpine_forecast_header_snowlevelicon = 0x7f0a00da;
	public static final int alpine_forecast_label_chanceprecip = 0x7f0a00e5;
	public static final int alpine_forecast_label_likelysnow = 0x7f0a00e3;
	public static final int alpine_forecast_label_visibility = 0x7f0a00e1;
	public static final int alpine_forecast_label_wind = 0x7f0a00df;
	public static final int alpine_forecast_precis = 0x7f0a00de;
	public static final int alpine_forecast_value_chanceprecip = 0x7f0a00e6;
	public static final int alpine_forecast_value_likelysnow = 0x7f0a00e4;
	public static final int alpine_forecast_value_visibility = 0x7f0a00e2;
	public static final int alpine_forecast_value_wind = 0x7f0a00e0;
	/**
	 * alpine_map_image (0xea) sits between the summary block (header 0xe7, text 0xe8, issued 0xe9)
	 * and the first station field (0xeb).
	 */
	public static final int alpine_map_image = 0x7f0a00ea;
	/**
	 * alpine_overview_swiperefresh (0xf3) and listview (0xf4) come right after the last station,
	 * and textView1 (0xf5) separates them from the today-snowlevel label (0xf6), value (0xf7) and
	 * icon (0xf8).
	 */
	public static final int alpine_overview_listview = 0x7f0a00f4;
	public static final int alpine_overview_swiperefresh = 0x7f0a00f3;
	public static final int alpine_overview_today_snowlevel = 0x7f0a00f7;
	public static final int alpine_overview_today_snowlevel_icon = 0x7f0a00f8;
	public static final int alpine_overview_today_snowlevel_label = 0x7f0a00f6;
	/**
	 * The eight station fields fill 0xeb to 0xf2 without a gap, but not in name order. mtselwyn is
	 * lowest at 0xeb and perisher highest at 0xf2, and mtbuller (0xee) is one below mtbawbaw
	 * (0xef) although it is listed after it.
	 */
	public static final int alpine_station_charlottepass = 0x7f0a00ec;
	public static final int alpine_station_fallscreek = 0x7f0a00ed;
	public static final int alpine_station_mtbawbaw = 0x7f0a00ef;
	public static final int alpine_station_mtbuller = 0x7f0a00ee;
	public static final int alpine_station_mthotham = 0x7f0a00f0;
	public static final int alpine_station_mtselwyn = 0x7f0a00eb;
	public static final int alpine_station_perisher = 0x7f0a00f2;
	public static final int alpine_station_thredbo = 0x7f0a00f1;
	public static final int alpine_summary_header_title = 0x7f0a00e7;
	public static final int alpine_summary_issued = 0x7f0a00e9;
	public static final int alpine_summary_text = 0x7f0a00e8;
	/**
	 * always (0x1e), collapseActionView (0x1f), ifRoom (0x20), never (0x21) and withText (0x22)
	 * hold five consecutive values, though alphabetical order spreads their lines across the whole
	 * file.
	 */
	public static final int always = 0x7f0a001e;
	/**
	 * app_select_icon (0xf9) and label (0xfa) run straight into toast_layout_root (0xfb), logos
	 * (0xfc), logo_bom (0xfd), logo_wz (0xfe), divider (0xff) and attribution_text (0x100).
	 */
	public static final int app_select_icon = 0x7f0a00f9;
	public static final int app_select_label = 0x7f0a00fa;
	public static final int attribution_text = 0x7f0a0100;
	/**
	 * beginning (0x18), end (0x19) and middle (0x1a) are consecutive, and the map-type names
	 * hybrid, satellite and terrain follow at 0x1b to 0x1d.
	 */
	public static final int beginning = 0x7f0a0018;
	/**
	 * buyButton (0x2b), selectionDetails (0x2c), match_parent (0x2d), book_now (0x2e), buy_now
	 * (0x2f) and buy_with_google (0x30) form one run, continued by classic, grayscale and
	 * monochrome at 0x31 to 0x33.
	 */
	public static final int book_now = 0x7f0a002e;
	public static final int buyButton = 0x7f0a002b;
	public static final int buy_now = 0x7f0a002f;
	public static final int buy_with_google = 0x7f0a0030;
	/**
	 * calendar_item_container, date and desc use 0x101 to 0x103. The changes-dialog fields follow
	 * at once: layout 0x104, scroller 0x105, ok button 0x106, container 0x107, changelog 0x108.
	 */
	public static final int calendar_item_container = 0x7f0a0101;
	public static final int calendar_item_date = 0x7f0a0102;
	public static final int calendar_item_desc = 0x7f0a0103;
	public static final int changes_changelog = 0x7f0a0108;
	public static final int changes_dialog_container = 0x7f0a0107;
	public static final int changes_dialog_layout = 0x7f0a0104;
	public static final int changes_dialog_scroller = 0x7f0a0105;
	public static final int changes_ok_button = 0x7f0a0106;
	public static final int checkbox = 0x7f0a003f;
	public static final int classic = 0x7f0a0031;
	/**
	 * clickRemove (0x13), flingRemove (0x14), onDown (0x15), onLongPress (0x16) and onMove (0x17)
	 * are consecutive, filling the space between useLogo (0x12) and beginning (0x18).
	 */
	public static final int clickRemove = 0x7f0a0013;
	public static final int collapseActionView = 0x7f0a001f;
	/**
	 * The conditions fields hold the run 0x109 to 0x134. conditions_caret closes it at 0x134, and
	 * conditions_default (0x133) comes just before. The run also takes in img_changestation
	 * (0x12c), radio0 to radio2 (0x12e to 0x130) and eclipse_tappable_area (0x131).
	 */
	public static final int conditions_caret = 0x7f0a0134;
	public static final int conditions_default = 0x7f0a0133;
	public static final int conditions_divider = 0x7f0a010f;
	/**
	 * Each conditions metric counts up as container, icon, label, value. Dew point adds a trend
	 * last: container 0x11a, icon 0x11b, label 0x11c, value 0x11d, trend 0x11e. Pressure follows
	 * the same five-step shape from 0x123 to 0x127.
	 */
	public static final int conditions_dp = 0x7f0a011d;
	public static final int conditions_dp_container = 0x7f0a011a;
	public static final int conditions_dp_icon = 0x7f0a011b;
	public static final int conditions_dp_label = 0x7f0a011c;
	public static final int conditions_dp_trend = 0x7f0a011e;
	/**
	 * Here the label comes before its value in number order (feels_like_label 0x10b, feels_like
	 * 0x10c), while the lines show the value first. The gusts pair has the same order at 0x118 and
	 * 0x119.
	 */
	public static final int conditions_feels_like = 0x7f0a010c;
	public static final int conditions_feels_like_label = 0x7f0a010b;
	public static final int conditions_flipper = 0x7f0a0132;
	public static final int conditions_gusts = 0x7f0a0119;
	public static final int conditions_gusts_label = 0x7f0a0118;
	public static final int conditions_header = 0x7f0a0129;
	public static final int conditions_humidity = 0x7f0a0122;
	public static final int conditions_humidity_container = 0x7f0a011f;
	public static final int conditions_humidity_icon = 0x7f0a0120;
	public static final int conditions_humidity_label = 0x7f0a0121;
	public static final int conditions_items = 0x7f0a010e;
	public static final int conditions_location_label = 0x7f0a012b;
	public static final int conditions_now_label = 0x7f0a012a;
	public static final int conditions_page_indicators = 0x7f0a012d;
	public static final int conditions_pressure = 0x7f0a0126;
	public static final int conditions_pressure_container = 0x7f0a0123;
	public static final int conditions_pressure_icon = 0x7f0a0124;
	public static final int conditions_pressure_label = 0x7f0a0125;
	public static final int conditions_pressure_trend = 0x7f0a0127;
	public static final int conditions_rain = 0x7f0a0113;
	public static final int conditions_rain_container = 0x7f0a0110;
	public static final int conditions_rain_icon = 0x7f0a0111;
	public static final int conditions_rain_label = 0x7f0a0112;
	/**
	 * conditions_temp (0x109) and conditions_temp_trend (0x10a) open the conditions run, just
	 * after changes_changelog (0x108).
	 */
	public static final int conditions_temp = 0x7f0a0109;
	public static final int conditions_temp_trend = 0x7f0a010a;
	public static final int conditions_updated_time = 0x7f0a010d;
	public static final int conditions_wind = 0x7f0a0117;
	public static final int conditions_wind_container = 0x7f0a0114;
	public static final int conditions_wind_icon = 0x7f0a0115;
	public static final int conditions_wind_label = 0x7f0a0116;
	public static final int conditions_wrapper = 0x7f0a0128;
	/**
	 * container (0x59) belongs to the toolbar and drawer run, far from the other *container names,
	 * each of which takes its number from its own section.
	 */
	public static final int container = 0x7f0a0059;
	/**
	 * content (0x1b9), fragment_content (0x1ba) and fragment_search_results (0x1bb) are
	 * consecutive and sit between the location search fields (up to 0x1b8) and the locations
	 * spinner fields (from 0x1bc).
	 */
	public static final int content = 0x7f0a01b9;
	public static final int content_holder = 0x7f0a02e5;
	public static final int content_wrapper = 0x7f0a0277;
	public static final int decor_content_parent = 0x7f0a0045;
	public static final int default_activity_button = 0x7f0a003a;
	/**
	 * The detailed_48hour container (0x213) and table (0x214) sit inside the pdf run, right before
	 * pdf_footer (0x215), not beside the detailed_header fields at 0x135.
	 */
	public static final int detailed_48hour_forecast_container = 0x7f0a0213;
	public static final int detailed_48hour_forecast_table = 0x7f0a0214;
	/**
	 * The detailed header and row columns use the same column order, so each row field is its
	 * header field plus 7. For example, detailed_header_temp 0x138 + 7 = 0x13f =
	 * detailed_row_temp, and header wind 0x13b + 7 = 0x142 = row wind.
	 */
	public static final int detailed_header_forecast = 0x7f0a0137;
	public static final int detailed_header_icon = 0x7f0a0136;
	public static final int detailed_header_rain = 0x7f0a013a;
	public static final int detailed_header_rh = 0x7f0a0139;
	public static final int detailed_header_temp = 0x7f0a0138;
	public static final int detailed_header_time = 0x7f0a0135;
	public static final int detailed_header_wind = 0x7f0a013b;
	public static final int detailed_row_forecast = 0x7f0a013e;
	public static final int detailed_row_icon = 0x7f0a013d;
	public static final int detailed_row_rain = 0x7f0a0141;
	public static final int detailed_row_rh = 0x7f0a0140;
	public static final int detailed_row_temp = 0x7f0a013f;
	public static final int detailed_row_time = 0x7f0a013c;
	public static final int detailed_row_wind = 0x7f0a0142;
	/**
	 * The details fields wrap the forecast day fields: details_scrollview 0x143, large_icon 0x144,
	 * details_main_container 0x145, forecast_d0 to d7 from 0x146, then details_container 0x14f,
	 * swiperefresh 0x150 and listview 0x151.
	 */
	public static final int details_container = 0x7f0a014f;
	public static final int details_listview = 0x7f0a0151;
	public static final int details_main_container = 0x7f0a0145;
	public static final int details_scrollview = 0x7f0a0143;
	public static final int details_swiperefresh = 0x7f0a0150;
	public static final int dialog = 0x7f0a0023;
	public static final int disableHome = 0x7f0a000c;
	public static final int divider = 0x7f0a00ff;
	public static final int drawer_layout = 0x7f0a0058;
	public static final int dropdown = 0x7f0a0024;
	public static final int eclipse_tappable_area = 0x7f0a0131;
	public static final int edit_query = 0x7f0a0049;
	public static final int end = 0x7f0a0019;
	public static final int expand_activities_button = 0x7f0a0038;
	public static final int expanded_menu = 0x7f0a003e;
	/**
	 * Each extremes record takes three consecutive values in the order title, value, time: min is
	 * 0xcc to 0xce, max 0xcf to 0xd1, gust 0xd2 to 0xd4. The title (0xca) and subtitle (0xcb) come
	 * before them.
	 */
	public static final int extremes_gust_time = 0x7f0a00d4;
	public static final int extremes_gust_title = 0x7f0a00d2;
	public static final int extremes_gust_value = 0x7f0a00d3;
	public static final int extremes_max_time = 0x7f0a00d1;
	public static final int extremes_max_title = 0x7f0a00cf;
	public static final int extremes_max_value = 0x7f0a00d0;
	public static final int extremes_min_time = 0x7f0a00ce;
	public static final int extremes_min_title = 0x7f0a00cc;
	public static final int extremes_min_value = 0x7f0a00cd;
	public static final int extremes_subtitle = 0x7f0a00cb;
	public static final int extremes_title = 0x7f0a00ca;
	/**
	 * faq_webview (0x153) sits between ok_button (0x152) and the search-result fields, which run
	 * country 0x154, name_container 0x155, name 0x156, region 0x157.
	 */
	public static final int faq_webview = 0x7f0a0153;
	/**
	 * favourite_drag_handle (0x158), favourites_list (0x159) and progressBar1 (0x15a) continue
	 * straight after search_result_region and lead into the forecast run at 0x15b.
	 */
	public static final int favourite_drag_handle = 0x7f0a0158;
	public static final int favourites_list = 0x7f0a0159;
	public static final int flingRemove = 0x7f0a0014;
	/**
	 * forecast_ad_container (0x194) is the highest value in the forecast run, which starts at
	 * forecast_container (0x15b). section_label (0x195) and gis_viewer_map (0x196) follow it.
	 */
	public static final int forecast_ad_container = 0x7f0a0194;
	/**
	 * The chance-of-rain block counts up as container 0x16c, icon 0x16d, label 0x16e, value 0x16f,
	 * units 0x170. The name order puts the value (forecast_chance_rain) first, although its number
	 * sits in the middle.
	 */
	public static final int forecast_chance_rain = 0x7f0a016f;
	public static final int forecast_chance_rain_units = 0x7f0a0170;
	public static final int forecast_chancerain_container = 0x7f0a016c;
	public static final int forecast_chancerain_icon = 0x7f0a016d;
	public static final int forecast_chancerain_label = 0x7f0a016e;
	public static final int forecast_container = 0x7f0a015b;
	public static final int forecast_content = 0x7f0a015e;
	/**
	 * forecast_d0 is 0x146 but forecast_d1 is 0x148. The gap at 0x147 holds
	 * next_18hours_chart_container_ref, so the day value cannot be computed as d0 plus the day
	 * index. From d1 on it can: d3 = 0x148 + 2 = 0x14a.
	 */
	public static final int forecast_d0 = 0x7f0a0146;
	public static final int forecast_d1 = 0x7f0a0148;
	public static final int forecast_d2 = 0x7f0a0149;
	public static final int forecast_d3 = 0x7f0a014a;
	public static final int forecast_d4 = 0x7f0a014b;
	public static final int forecast_d5 = 0x7f0a014c;
	public static final int forecast_d6 = 0x7f0a014d;
	public static final int forecast_d7 = 0x7f0a014e;
	public static final int forecast_date_for = 0x7f0a0167;
	public static final int forecast_day = 0x7f0a0168;
	public static final int forecast_district = 0x7f0a0160;
	public static final int forecast_divider = 0x7f0a0161;
	/**
	 * Fire, pollen and UV each take five consecutive values in the order container, icon, label,
	 * value, underline. Fire uses 0x18a to 0x18e, pollen 0x17c to 0x180, and UV 0x18f to 0x193.
	 */
	public static final int forecast_fire = 0x7f0a018d;
	public static final int forecast_fire_container = 0x7f0a018a;
	public static final int forecast_fire_icon = 0x7f0a018b;
	public static final int forecast_fire_label = 0x7f0a018c;
	public static final int forecast_fire_underline = 0x7f0a018e;
	/**
	 * The forecast layout fields from forecast_container (0x15b) to forecast_items_left (0x16b)
	 * follow one order: subcontainer, header_ref, content, heading, district, divider, items_ref,
	 * icon, header, max, min, date_for, day, precis, items.
	 */
	public static final int forecast_header = 0x7f0a0164;
	public static final int forecast_header_ref = 0x7f0a015d;
	public static final int forecast_heading = 0x7f0a015f;
	public static final int forecast_icon = 0x7f0a0163;
	public static final int forecast_items = 0x7f0a016a;
	public static final int forecast_items_left = 0x7f0a016b;
	public static final int forecast_items_ref = 0x7f0a0162;
	public static final int forecast_items_right = 0x7f0a0181;
	public static final int forecast_max = 0x7f0a0165;
	public static final int forecast_min = 0x7f0a0166;
	public static final int forecast_pollen = 0x7f0a017f;
	public static final int forecast_pollen_container = 0x7f0a017c;
	public static final int forecast_pollen_icon = 0x7f0a017d;
	public static final int forecast_pollen_label = 0x7f0a017e;
	public static final int forecast_pollen_underline = 0x7f0a0180;
	public static final int forecast_precis = 0x7f0a0169;
	/**
	 * The rain-amount fields are label 0x171, value 0x172, units 0x173, and the chance-of-rain
	 * units (0x170) sit just before them. These three have no container or icon of their own.
	 */
	public static final int forecast_rain_amount = 0x7f0a0172;
	public static final int forecast_rain_amount_label = 0x7f0a0171;
	public static final int forecast_rain_amount_units = 0x7f0a0173;
	public static final int forecast_subcontainer = 0x7f0a015c;
	/**
	 * The sun block uses 0x182 to 0x189: container, icon, then sunrise and sunset as label, value,
	 * units triples (sunrise 0x184 to 0x186, sunset 0x187 to 0x189).
	 */
	public static final int forecast_sun_container = 0x7f0a0182;
	public static final int forecast_sun_icon = 0x7f0a0183;
	public static final int forecast_sunrise = 0x7f0a0185;
	public static final int forecast_sunrise_label = 0x7f0a0184;
	public static final int forecast_sunrise_units = 0x7f0a0186;
	public static final int forecast_sunset = 0x7f0a0188;
	public static final int forecast_sunset_label = 0x7f0a0187;
	public static final int forecast_sunset_units = 0x7f0a0189;
	/**
	 * forecast_temp (0x30d) and forecast_time (0x30c) sit in the widget range, just before
	 * WidgetClockBg (0x30e), not with the other forecast_ fields between 0x146 and 0x194.
	 */
	public static final int forecast_temp = 0x7f0a030d;
	public static final int forecast_time = 0x7f0a030c;
	public static final int forecast_uv = 0x7f0a0192;
	public static final int forecast_uv_container = 0x7f0a018f;
	public static final int forecast_uv_icon = 0x7f0a0190;
	public static final int forecast_uv_label = 0x7f0a0191;
	public static final int forecast_uv_underline = 0x7f0a0193;
	/**
	 * Each wind reading takes three consecutive values in the order label, value, units: 9am uses
	 * 0x176 to 0x178 and 3pm uses 0x179 to 0x17b. The wind container (0x174) and icon (0x175) come
	 * first.
	 */
	public static final int forecast_wind_3pm = 0x7f0a017a;
	public static final int forecast_wind_3pm_label = 0x7f0a0179;
	public static final int forecast_wind_3pm_units = 0x7f0a017b;
	public static final int forecast_wind_9am = 0x7f0a0177;
	public static final int forecast_wind_9am_label = 0x7f0a0176;
	public static final int forecast_wind_9am_units = 0x7f0a0178;
	public static final int forecast_wind_container = 0x7f0a0174;
	public static final int forecast_wind_icon = 0x7f0a0175;
	public static final int fragment_content = 0x7f0a01ba;
	public static final int fragment_search_results = 0x7f0a01bb;
	/**
	 * gis_viewer_map (0x196) opens a run through radar_zoomlevel_button (0x1a6) that holds the
	 * control panel, legend, date and time stamps, play/pause, seek bar, buttons, no_radar
	 * (0x1a1), frame, touch view, position indicator and progress bar.
	 */
	public static final int gis_viewer_map = 0x7f0a0196;
	public static final int grayscale = 0x7f0a0032;
	public static final int header_container = 0x7f0a0313;
	public static final int holo_dark = 0x7f0a0026;
	public static final int holo_light = 0x7f0a0027;
	public static final int home = 0x7f0a0004;
	public static final int homeAsUp = 0x7f0a000d;
	public static final int hybrid = 0x7f0a001b;
	public static final int icon = 0x7f0a003c;
	public static final int icon2 = 0x7f0a0276;
	public static final int icon_current_location = 0x7f0a01b4;
	public static final int ifRoom = 0x7f0a0020;
	public static final int image = 0x7f0a0039;
	public static final int img_changestation = 0x7f0a012c;
	/**
	 * The weekday labels are consecutive from label_sunday (0x254) to label_saturday (0x25a) in
	 * calendar order. Alphabetical order puts friday first in the lines, so its value 0x259 is
	 * second to last.
	 */
	public static final int label_friday = 0x7f0a0259;
	public static final int label_monday = 0x7f0a0255;
	public static final int label_saturday = 0x7f0a025a;
	public static final int label_sunday = 0x7f0a0254;
	public static final int label_thursday = 0x7f0a0258;
	public static final int label_tuesday = 0x7f0a0256;
	public static final int label_wednesday = 0x7f0a0257;
	public static final int large_icon = 0x7f0a0144;
	public static final int left_drawer = 0x7f0a02e7;
	public static final int legend_container = 0x7f0a01fd;
	/**
	 * The legend fields first list title and value pairs in the order nil, low, mod, high (0x263
	 * to 0x26a), then the four blocks in the same order (nil 0x26b, low 0x26c, mod 0x26d, high
	 * 0x26e).
	 */
	public static final int legend_high_block = 0x7f0a026e;
	public static final int legend_high_title = 0x7f0a0269;
	public static final int legend_high_value = 0x7f0a026a;
	public static final int legend_low_block = 0x7f0a026c;
	public static final int legend_low_title = 0x7f0a0265;
	public static final int legend_low_value = 0x7f0a0266;
	public static final int legend_mod_block = 0x7f0a026d;
	public static final int legend_mod_title = 0x7f0a0267;
	public static final int legend_mod_value = 0x7f0a0268;
	public static final int legend_nil_block = 0x7f0a026b;
	public static final int legend_nil_title = 0x7f0a0263;
	public static final int legend_nil_value = 0x7f0a0264;
	/**
	 * linearLayout2 (0x21b) and linearLayout1 (0x21e) have numbers in the opposite order to their
	 * names. Both fall inside the next_18hours run, on either side of its two legend fields.
	 */
	public static final int linearLayout1 = 0x7f0a021e;
	public static final int linearLayout2 = 0x7f0a021b;
	public static final int listMode = 0x7f0a0009;
	public static final int list_item = 0x7f0a003b;
	/**
	 * list_separator (0x1a8) opens a run through locations_search_empty (0x1b8): separator title
	 * and edit button, location container, name, region, tick and icon, the search header and
	 * textbox, locations_container, the current-location fields, listview, search layout and
	 * result list.
	 */
	public static final int list_separator = 0x7f0a01a8;
	public static final int listview = 0x7f0a01b5;
	public static final int location_container = 0x7f0a01ab;
	public static final int location_icon = 0x7f0a01af;
	public static final int location_name = 0x7f0a01ac;
	public static final int location_region = 0x7f0a01ad;
	public static final int location_tick = 0x7f0a01ae;
	public static final int locations_container = 0x7f0a01b2;
	public static final int locations_result_list = 0x7f0a01b7;
	public static final int locations_search_empty = 0x7f0a01b8;
	public static final int locations_search_layout = 0x7f0a01b6;
	/**
	 * The spinner fields count up as container 0x1bc, background 0x1bd, spinner 0x1be, and
	 * map_landscape_webview (0x1bf) comes right after them.
	 */
	public static final int locations_spinner = 0x7f0a01be;
	public static final int locations_spinner_background = 0x7f0a01bd;
	public static final int locations_spinner_container = 0x7f0a01bc;
	public static final int logo_bom = 0x7f0a00fd;
	public static final int logo_wz = 0x7f0a00fe;
	public static final int logos = 0x7f0a00fc;
	public static final int map_landscape_webview = 0x7f0a01bf;
	/**
	 * The marine fields are consecutive from marine_scrollview (0x1c0) to paragraph_content
	 * (0x1ca). Within a paragraph the order is divider 0x1c8, title 0x1c9, content 0x1ca.
	 */
	public static final int marine_container = 0x7f0a01c1;
	public static final int marine_header_icon = 0x7f0a01c4;
	public static final int marine_outlook_container = 0x7f0a01c2;
	public static final int marine_outlook_content_container = 0x7f0a01c7;
	public static final int marine_outlook_header = 0x7f0a01c3;
	public static final int marine_outlook_paragraph_content = 0x7f0a01ca;
	public static final int marine_outlook_paragraph_divider = 0x7f0a01c8;
	public static final int marine_outlook_paragraph_title = 0x7f0a01c9;
	public static final int marine_outlook_subtitle = 0x7f0a01c6;
	public static final int marine_outlook_title = 0x7f0a01c5;
	public static final int marine_scrollview = 0x7f0a01c0;
	public static final int match_parent = 0x7f0a002d;
	public static final int menu_copyright = 0x7f0a01cc;
	public static final int menu_frame = 0x7f0a01ce;
	public static final int menu_logo = 0x7f0a01cb;
	public static final int menu_radar_map = 0x7f0a0331;
	public static final int menu_satellite_map = 0x7f0a0332;
	public static final int menu_synoptic_map = 0x7f0a0333;
	public static final int menu_version_number = 0x7f0a01cd;
	public static final int menu_warnings = 0x7f0a0337;
	public static final int middle = 0x7f0a001a;
	public static final int monochrome = 0x7f0a0033;
	/**
	 * The monthtodate section uses the unbroken run 0xa6 to 0xc2, from container to footer text.
	 * Its table header and row fields sit apart at 0x1cf to 0x1da, next to the moon fields.
	 */
	public static final int monthtodate_chart = 0x7f0a00b0;
	public static final int monthtodate_chart_container = 0x7f0a00af;
	public static final int monthtodate_container = 0x7f0a00a6;
	public static final int monthtodate_footer = 0x7f0a00c1;
	public static final int monthtodate_footer_text = 0x7f0a00c2;
	public static final int monthtodate_header = 0x7f0a00a7;
	public static final int monthtodate_header_icon = 0x7f0a00a8;
	/**
	 * The monthtodate header and row columns keep the same order (time, maxtemp, maxanomaly,
	 * mintemp, minanomaly, rain9am), so each row field is its header plus 6. For example,
	 * header_mintemp 0x1d2 + 6 = 0x1d8 = row_mintemp.
	 */
	public static final int monthtodate_header_maxanomaly = 0x7f0a01d1;
	public static final int monthtodate_header_maxtemp = 0x7f0a01d0;
	public static final int monthtodate_header_minanomaly = 0x7f0a01d3;
	public static final int monthtodate_header_mintemp = 0x7f0a01d2;
	public static final int monthtodate_header_rain9am = 0x7f0a01d4;
	public static final int monthtodate_header_time = 0x7f0a01cf;
	public static final int monthtodate_legend_container = 0x7f0a00ab;
	public static final int monthtodate_legend_dailyrainfall = 0x7f0a00ae;
	public static final int monthtodate_legend_maxtemperature = 0x7f0a00ac;
	public static final int monthtodate_legend_mintemperature = 0x7f0a00ad;
	/**
	 * Rain legend numbers fall as the index rises, so legend_n is 0xbe − n. For example,
	 * rain_legend_3 = 0xbe − 3 = 0xbb. The container (0xb1) sits before the temperature legends,
	 * not beside these entries.
	 */
	public static final int monthtodate_rain_legend_0 = 0x7f0a00be;
	public static final int monthtodate_rain_legend_1 = 0x7f0a00bd;
	public static final int monthtodate_rain_legend_2 = 0x7f0a00bc;
	public static final int monthtodate_rain_legend_3 = 0x7f0a00bb;
	public static final int monthtodate_rain_legend_4 = 0x7f0a00ba;
	public static final int monthtodate_rain_legend_5 = 0x7f0a00b9;
	public static final int monthtodate_rain_legend_container = 0x7f0a00b1;
	public static final int monthtodate_row_maxanomaly = 0x7f0a01d7;
	public static final int monthtodate_row_maxtemp = 0x7f0a01d6;
	public static final int monthtodate_row_minanomaly = 0x7f0a01d9;
	public static final int monthtodate_row_mintemp = 0x7f0a01d8;
	public static final int monthtodate_row_rain9am = 0x7f0a01da;
	public static final int monthtodate_row_time = 0x7f0a01d5;
	public static final int monthtodate_subtitle = 0x7f0a00aa;
	public static final int monthtodate_table = 0x7f0a00c0;
	public static final int monthtodate_table_container = 0x7f0a00bf;
	/**
	 * Temperature legend numbers also fall with the index, so legend_n is 0xb8 − n. For example,
	 * temp_legend_2 = 0xb8 − 2 = 0xb6. The entries fill 0xb3 to 0xb8 right after the container at
	 * 0xb2.
	 */
	public static final int monthtodate_temp_legend_0 = 0x7f0a00b8;
	public static final int monthtodate_temp_legend_1 = 0x7f0a00b7;
	public static final int monthtodate_temp_legend_2 = 0x7f0a00b6;
	public static final int monthtodate_temp_legend_3 = 0x7f0a00b5;
	public static final int monthtodate_temp_legend_4 = 0x7f0a00b4;
	public static final int monthtodate_temp_legend_5 = 0x7f0a00b3;
	public static final int monthtodate_temp_legend_container = 0x7f0a00b2;
	public static final int monthtodate_title = 0x7f0a00a9;
	/**
	 * The moon fields count up as container 0x1db, header 0x1dc, header icon 0x1dd, title 0x1de,
	 * subtitle 0x1df, table container 0x1e0, table 0x1e1.
	 */
	public static final int moon_container = 0x7f0a01db;
	public static final int moon_header = 0x7f0a01dc;
	public static final int moon_header_icon = 0x7f0a01dd;
	public static final int moon_subtitle = 0x7f0a01df;
	public static final int moon_table = 0x7f0a01e1;
	public static final int moon_table_container = 0x7f0a01e0;
	public static final int moon_title = 0x7f0a01de;
	/**
	 * The moonphases columns run phase, date, moonrise, moonset for both header and row, so each
	 * row field is its header plus 4. For example, header_moonrise 0x1e4 + 4 = 0x1e8 =
	 * row_moonrise.
	 */
	public static final int moonphases_header_date = 0x7f0a01e3;
	public static final int moonphases_header_moonrise = 0x7f0a01e4;
	public static final int moonphases_header_moonset = 0x7f0a01e5;
	public static final int moonphases_header_phase = 0x7f0a01e2;
	public static final int moonphases_row_date = 0x7f0a01e7;
	public static final int moonphases_row_moonrise = 0x7f0a01e8;
	public static final int moonphases_row_moonset = 0x7f0a01e9;
	public static final int moonphases_row_phase = 0x7f0a01e6;
	/**
	 * mrec_container (0x1ea), advertisement title (0x1eb) and frame container (0x1ec) follow the
	 * last moonphases value (0x1e9) and lead into the news fields at 0x1ed.
	 */
	public static final int mrec_advertisement_title = 0x7f0a01eb;
	public static final int mrec_container = 0x7f0a01ea;
	public static final int mrec_frame_container = 0x7f0a01ec;
	public static final int navigation_drawer = 0x7f0a005a;
	public static final int navigation_drawer_container = 0x7f0a02e6;
	public static final int never = 0x7f0a0021;
	/**
	 * The news fields are consecutive from news_icon (0x1ed) to no_news (0x1f7), in the order
	 * icon, title, content container, byline, summary, content, footer, footer text, scrollview,
	 * container.
	 */
	public static final int news_byline = 0x7f0a01f0;
	public static final int news_container = 0x7f0a01f6;
	public static final int news_content = 0x7f0a01f2;
	public static final int news_content_container = 0x7f0a01ef;
	public static final int news_footer = 0x7f0a01f3;
	public static final int news_footer_text = 0x7f0a01f4;
	public static final int news_icon = 0x7f0a01ed;
	public static final int news_scrollview = 0x7f0a01f5;
	public static final int news_summary = 0x7f0a01f1;
	public static final int news_title = 0x7f0a01ee;
	/**
	 * The next_18hours fields use 0x217 to 0x221 (container, header, title, subtitle, the two
	 * legends, chart, footer, footer text). The chart container ref (0x147) and content container
	 * (0x2b1) are set apart from them.
	 */
	public static final int next_18hours_chart = 0x7f0a021f;
	public static final int next_18hours_chart_container = 0x7f0a0217;
	public static final int next_18hours_chart_container_ref = 0x7f0a0147;
	public static final int next_18hours_chart_content_container = 0x7f0a02b1;
	public static final int next_18hours_footer = 0x7f0a0220;
	public static final int next_18hours_footer_text = 0x7f0a0221;
	public static final int next_18hours_header = 0x7f0a0218;
	public static final int next_18hours_legend_chancerain = 0x7f0a021d;
	public static final int next_18hours_legend_temperature = 0x7f0a021c;
	public static final int next_18hours_subtitle = 0x7f0a021a;
	public static final int next_18hours_title = 0x7f0a0219;
	public static final int no_historical = 0x7f0a0087;
	public static final int no_news = 0x7f0a01f7;
	public static final int no_radar = 0x7f0a01a1;
	public static final int no_warnings = 0x7f0a02e3;
	public static final int none = 0x7f0a000e;
	public static final int normal = 0x7f0a000a;
	public static final int ok_button = 0x7f0a0152;
	public static final int onDown = 0x7f0a0015;
	public static final int onLongPress = 0x7f0a0016;
	public static final int onMove = 0x7f0a0017;
	/**
	 * The past-24-hours section uses the unbroken run 0x85 to 0xa5, from past24_swiperefresh to
	 * past24_footer_text. It takes in no_historical (0x87) and the past_24hour extremes, obs
	 * container and obs table (0xa1 to 0xa3).
	 */
	public static final int past24_container = 0x7f0a0088;
	public static final int past24_footer = 0x7f0a00a4;
	public static final int past24_footer_text = 0x7f0a00a5;
	public static final int past24_header = 0x7f0a0089;
	/**
	 * The past24 header and row columns share the order time, temp, dp, rh, rain, wind, so each
	 * row field is its header plus 6. For example, header_rain 0x226 + 6 = 0x22c = row_rain.
	 */
	public static final int past24_header_dp = 0x7f0a0224;
	public static final int past24_header_icon = 0x7f0a008a;
	public static final int past24_header_rain = 0x7f0a0226;
	public static final int past24_header_rh = 0x7f0a0225;
	public static final int past24_header_temp = 0x7f0a0223;
	public static final int past24_header_time = 0x7f0a0222;
	public static final int past24_header_wind = 0x7f0a0227;
	public static final int past24_legend_container = 0x7f0a008d;
	public static final int past24_legend_rainsince9am = 0x7f0a0090;
	public static final int past24_legend_rainthishour = 0x7f0a008f;
	public static final int past24_legend_temperature = 0x7f0a008e;
	/**
	 * past24 rain legend_n is 0xa0 − n, so rain_legend_1 = 0x9f. These six entries (0x9b to 0xa0)
	 * come after the temperature legends, although their container (0x93) comes before.
	 */
	public static final int past24_rain_legend_0 = 0x7f0a00a0;
	public static final int past24_rain_legend_1 = 0x7f0a009f;
	public static final int past24_rain_legend_2 = 0x7f0a009e;
	public static final int past24_rain_legend_3 = 0x7f0a009d;
	public static final int past24_rain_legend_4 = 0x7f0a009c;
	public static final int past24_rain_legend_5 = 0x7f0a009b;
	public static final int past24_rain_legend_container = 0x7f0a0093;
	public static final int past24_row_dp = 0x7f0a022a;
	public static final int past24_row_rain = 0x7f0a022c;
	public static final int past24_row_rh = 0x7f0a022b;
	public static final int past24_row_temp = 0x7f0a0229;
	public static final int past24_row_time = 0x7f0a0228;
	public static final int past24_row_wind = 0x7f0a022d;
	public static final int past24_scroller = 0x7f0a0086;
	public static final int past24_subtitle = 0x7f0a008c;
	public static final int past24_swiperefresh = 0x7f0a0085;
	/**
	 * past24 temperature legend_n is 0x9a − n, so temp_legend_4 = 0x96. The entries fill 0x95 to
	 * 0x9a right after the container at 0x94.
	 */
	public static final int past24_temp_legend_0 = 0x7f0a009a;
	public static final int past24_temp_legend_1 = 0x7f0a0099;
	public static final int past24_temp_legend_2 = 0x7f0a0098;
	public static final int past24_temp_legend_3 = 0x7f0a0097;
	public static final int past24_temp_legend_4 = 0x7f0a0096;
	public static final int past24_temp_legend_5 = 0x7f0a0095;
	public static final int past24_temp_legend_container = 0x7f0a0094;
	public static final int past24_title = 0x7f0a008b;
	public static final int past_24hour_extremes_container = 0x7f0a00a1;
	public static final int past_24hour_obs_container = 0x7f0a00a2;
	public static final int past_24hour_obs_table = 0x7f0a00a3;
	public static final int past_24hours_chart = 0x7f0a0092;
	public static final int past_24hours_chart_container = 0x7f0a0091;
	/**
	 * The pdf section runs from pdf_chart_container (0x1f8) to pdf_footer_text (0x216), with the
	 * detailed_48hour pair at 0x213 and 0x214. pdf_table_row_container (0x22e) sits apart, after
	 * the past24 row fields.
	 */
	public static final int pdf_chart = 0x7f0a0204;
	public static final int pdf_chart_and_legend_container = 0x7f0a0201;
	public static final int pdf_chart_container = 0x7f0a01f8;
	public static final int pdf_chart_container_2 = 0x7f0a0203;
	public static final int pdf_chart_content_container = 0x7f0a0200;
	public static final int pdf_footer = 0x7f0a0215;
	public static final int pdf_footer_text = 0x7f0a0216;
	public static final int pdf_header = 0x7f0a01f9;
	public static final int pdf_header_icon = 0x7f0a01fa;
	public static final int pdf_legend_chancerain = 0x7f0a01ff;
	public static final int pdf_legend_temperature = 0x7f0a01fe;
	/**
	 * pdf rain legend_n is 0x212 − n, so rain_legend_2 = 0x210. The container (0x20c) sits just
	 * below the highest-index entry, legend_5 at 0x20d.
	 */
	public static final int pdf_rain_legend_0 = 0x7f0a0212;
	public static final int pdf_rain_legend_1 = 0x7f0a0211;
	public static final int pdf_rain_legend_2 = 0x7f0a0210;
	public static final int pdf_rain_legend_3 = 0x7f0a020f;
	public static final int pdf_rain_legend_4 = 0x7f0a020e;
	public static final int pdf_rain_legend_5 = 0x7f0a020d;
	public static final int pdf_rain_legend_container = 0x7f0a020c;
	public static final int pdf_scroller = 0x7f0a0202;
	public static final int pdf_subtitle = 0x7f0a01fc;
	public static final int pdf_table_row_container = 0x7f0a022e;
	/**
	 * pdf temperature legend_n is 0x20b − n, so temp_legend_0 is 0x20b and temp_legend_5 is 0x206,
	 * right after the container at 0x205.
	 */
	public static final int pdf_temp_legend_0 = 0x7f0a020b;
	public static final int pdf_temp_legend_1 = 0x7f0a020a;
	public static final int pdf_temp_legend_2 = 0x7f0a0209;
	public static final int pdf_temp_legend_3 = 0x7f0a0208;
	public static final int pdf_temp_legend_4 = 0x7f0a0207;
	public static final int pdf_temp_legend_5 = 0x7f0a0206;
	public static final int pdf_temp_legend_container = 0x7f0a0205;
	public static final int pdf_title = 0x7f0a01fb;
	/**
	 * The login fields count up as username 0x22f, password 0x230, garvilor_pro_button 0x231,
	 * pro_login_button 0x232. The button listed near the end of the file sits between the password
	 * field and the login button.
	 */
	public static final int pro_login_button = 0x7f0a0232;
	public static final int pro_login_password_edittext = 0x7f0a0230;
	public static final int pro_login_username_edittext = 0x7f0a022f;
	public static final int production = 0x7f0a0028;
	public static final int progressBar1 = 0x7f0a015a;
	public static final int progress_circular = 0x7f0a0005;
	public static final int progress_horizontal = 0x7f0a0006;
	/**
	 * A second radar run spans radar_scroller (0x233) to radar_zoomlevel_wzstate (0x24b). It holds
	 * the containers, text_label (0x236), the layer checkboxes and spinners, the settings spinners
	 * and the zoom-level radio group.
	 */
	public static final int radar_container = 0x7f0a0234;
	public static final int radar_control_panel = 0x7f0a0197;
	public static final int radar_current_position_indicator = 0x7f0a01a4;
	public static final int radar_datestamp = 0x7f0a019a;
	public static final int radar_frame = 0x7f0a01a2;
	public static final int radar_layers = 0x7f0a0237;
	public static final int radar_layers_basemap_spinner = 0x7f0a0241;
	public static final int radar_layers_button = 0x7f0a019e;
	/**
	 * The layer checkboxes are not in name order by value: currentlocation 0x238, lightning 0x239,
	 * obf 0x23a, locations 0x23b, radar 0x23c, satellite 0x23d. radar_layers_done (0x23e) and
	 * lightning_nonsubscriber (0x23f) come before traffic (0x240).
	 */
	public static final int radar_layers_checkbox_currentlocation = 0x7f0a0238;
	public static final int radar_layers_checkbox_lightning = 0x7f0a0239;
	public static final int radar_layers_checkbox_locations = 0x7f0a023b;
	public static final int radar_layers_checkbox_obf = 0x7f0a023a;
	public static final int radar_layers_checkbox_radar = 0x7f0a023c;
	public static final int radar_layers_checkbox_satellite = 0x7f0a023d;
	public static final int radar_layers_checkbox_traffic = 0x7f0a0240;
	public static final int radar_layers_done = 0x7f0a023e;
	public static final int radar_layers_lightning_nonsubscriber = 0x7f0a023f;
	public static final int radar_legend = 0x7f0a0199;
	public static final int radar_playpause = 0x7f0a019c;
	public static final int radar_progress_bar = 0x7f0a0198;
	public static final int radar_progressbar = 0x7f0a01a5;
	public static final int radar_scroller = 0x7f0a0233;
	public static final int radar_seekbar = 0x7f0a019d;
	public static final int radar_settings_button = 0x7f0a019f;
	/**
	 * The settings fields count up as speed spinner 0x242, dwell 0x243, duration 0x244, highres
	 * 0x245, right after radar_layers_basemap_spinner (0x241).
	 */
	public static final int radar_settings_duration_spinner = 0x7f0a0244;
	public static final int radar_settings_dwell_spinner = 0x7f0a0243;
	public static final int radar_settings_highres = 0x7f0a0245;
	public static final int radar_settings_speed_label = 0x7f0a01a0;
	public static final int radar_settings_speed_spinner = 0x7f0a0242;
	public static final int radar_timestamp = 0x7f0a019b;
	public static final int radar_touch_view = 0x7f0a01a3;
	public static final int radar_web_container = 0x7f0a0235;
	public static final int radar_zoomlevel = 0x7f0a0246;
	public static final int radar_zoomlevel_button = 0x7f0a01a6;
	/**
	 * The zoom-level choices run radiogroup 0x247, radarzz 0x248, radarz 0x249, radar 0x24a,
	 * wzstate 0x24b, so the three radar* options have numbers in the reverse of their line order.
	 */
	public static final int radar_zoomlevel_radar = 0x7f0a024a;
	public static final int radar_zoomlevel_radarz = 0x7f0a0249;
	public static final int radar_zoomlevel_radarzz = 0x7f0a0248;
	public static final int radar_zoomlevel_radiogroup = 0x7f0a0247;
	public static final int radar_zoomlevel_wzstate = 0x7f0a024b;
	public static final int radio = 0x7f0a0041;
	public static final int radio0 = 0x7f0a012e;
	public static final int radio1 = 0x7f0a012f;
	public static final int radio2 = 0x7f0a0130;
	/**
	 * rainfall28day_container (0x270) and scrollview (0x26f) come after the legend blocks, far
	 * from the header, title, subtitle, content container, table title and table at 0x24c to
	 * 0x252.
	 */
	public static final int rainfall28day_container = 0x7f0a0270;
	public static final int rainfall28day_content_container = 0x7f0a0250;
	public static final int rainfall28day_explanation = 0x7f0a0260;
	public static final int rainfall28day_footer = 0x7f0a0261;
	public static final int rainfall28day_footer_text = 0x7f0a0262;
	public static final int rainfall28day_header = 0x7f0a024c;
	public static final int rainfall28day_header_icon = 0x7f0a024d;
	/**
	 * rainfall28day_script (0x25f), explanation (0x260), footer (0x261) and footer_text (0x262)
	 * follow tableRow5 (0x25e) and come before the legend fields at 0x263.
	 */
	public static final int rainfall28day_script = 0x7f0a025f;
	public static final int rainfall28day_scrollview = 0x7f0a026f;
	public static final int rainfall28day_subtitle = 0x7f0a024f;
	public static final int rainfall28day_table = 0x7f0a0252;
	public static final int rainfall28day_table_title = 0x7f0a0251;
	public static final int rainfall28day_title = 0x7f0a024e;
	/**
	 * The rate_app fields count up as description 0x271, rate 0x272, later 0x273, dontrate 0x274,
	 * the reverse of their line order for the three buttons.
	 */
	public static final int rate_app_button_dontrate = 0x7f0a0274;
	public static final int rate_app_button_later = 0x7f0a0273;
	public static final int rate_app_button_rate = 0x7f0a0272;
	public static final int rate_app_description = 0x7f0a0271;
	/**
	 * row_container (0x275), icon2 (0x276) and content_wrapper (0x277) come between the rate_app
	 * fields and the ski gallery fields.
	 */
	public static final int row_container = 0x7f0a0275;
	public static final int sandbox = 0x7f0a0029;
	public static final int satellite = 0x7f0a001c;
	public static final int scrollView1 = 0x7f0a02ff;
	public static final int search_badge = 0x7f0a004b;
	public static final int search_bar = 0x7f0a004a;
	public static final int search_button = 0x7f0a004c;
	public static final int search_close_btn = 0x7f0a0051;
	public static final int search_edit_frame = 0x7f0a004d;
	public static final int search_go_btn = 0x7f0a0053;
	public static final int search_header_container = 0x7f0a01b0;
	public static final int search_mag_icon = 0x7f0a004e;
	public static final int search_plate = 0x7f0a004f;
	public static final int search_result_country = 0x7f0a0154;
	public static final int search_result_name = 0x7f0a0156;
	public static final int search_result_name_container = 0x7f0a0155;
	public static final int search_result_region = 0x7f0a0157;
	public static final int search_src_text = 0x7f0a0050;
	public static final int search_textbox = 0x7f0a01b1;
	public static final int search_use_current_location = 0x7f0a01b3;
	public static final int search_voice_btn = 0x7f0a0054;
	public static final int section_label = 0x7f0a0195;
	public static final int selectionDetails = 0x7f0a002c;
	public static final int separator_edit_button = 0x7f0a01aa;
	public static final int separator_title = 0x7f0a01a9;
	public static final int shortcut = 0x7f0a0040;
	public static final int showCustom = 0x7f0a000f;
	public static final int showHome = 0x7f0a0010;
	public static final int showTitle = 0x7f0a0011;
	/**
	 * The ski gallery uses 0x278 to 0x27b (main image, thumbnail scrollview, thumbnail container,
	 * shadow). The lift fields follow at 0x27c to 0x281, with textView3 (0x27d) between lift name
	 * and lift icon.
	 */
	public static final int ski_gallery_main_image = 0x7f0a0278;
	public static final int ski_gallery_shadow = 0x7f0a027b;
	public static final int ski_gallery_thumbnail_container = 0x7f0a027a;
	public static final int ski_gallery_thumbnail_scrollview = 0x7f0a0279;
	public static final int ski_lift_caret = 0x7f0a0281;
	public static final int ski_lift_count = 0x7f0a0280;
	public static final int ski_lift_icon = 0x7f0a027e;
	public static final int ski_lift_name = 0x7f0a027c;
	public static final int ski_lift_title = 0x7f0a027f;
	/**
	 * Each ski_resort reading puts its label one below its value, as with condition_label 0x28e
	 * and condition 0x28f, or gusts_label 0x29e and gusts 0x29f. snowlevel (0x28c) has no label
	 * field.
	 */
	public static final int ski_resort_condition = 0x7f0a028f;
	public static final int ski_resort_condition_label = 0x7f0a028e;
	public static final int ski_resort_cover = 0x7f0a0291;
	public static final int ski_resort_cover_label = 0x7f0a0290;
	public static final int ski_resort_feelslike = 0x7f0a029b;
	public static final int ski_resort_feelslike_label = 0x7f0a029a;
	public static final int ski_resort_gusts = 0x7f0a029f;
	public static final int ski_resort_gusts_label = 0x7f0a029e;
	public static final int ski_resort_lastsnow = 0x7f0a0293;
	public static final int ski_resort_lastsnow_label = 0x7f0a0292;
	public static final int ski_resort_left_divider = 0x7f0a028d;
	public static final int ski_resort_listview = 0x7f0a0283;
	public static final int ski_resort_right_divider = 0x7f0a0299;
	public static final int ski_resort_snowlevel = 0x7f0a028c;
	public static final int ski_resort_summary_content_container = 0x7f0a0289;
	public static final int ski_resort_summary_header = 0x7f0a0284;
	public static final int ski_resort_summary_icon = 0x7f0a0285;
	public static final int ski_resort_summary_leftcolumn = 0x7f0a028b;
	public static final int ski_resort_summary_logo = 0x7f0a0288;
	public static final int ski_resort_summary_rightcolumn = 0x7f0a0294;
	public static final int ski_resort_summary_subtitle = 0x7f0a0287;
	public static final int ski_resort_summary_summary = 0x7f0a028a;
	public static final int ski_resort_summary_title = 0x7f0a0286;
	public static final int ski_resort_swiperefresh = 0x7f0a0282;
	/**
	 * The temperature group counts up as container 0x295, temp 0x296, units 0x297, trend 0x298,
	 * and the right divider (0x299) comes before the feels-like, wind and gusts pairs.
	 */
	public static final int ski_resort_temp = 0x7f0a0296;
	public static final int ski_resort_temp_container = 0x7f0a0295;
	public static final int ski_resort_temp_trend = 0x7f0a0298;
	public static final int ski_resort_temp_units = 0x7f0a0297;
	public static final int ski_resort_wind = 0x7f0a029d;
	public static final int ski_resort_wind_label = 0x7f0a029c;
	/**
	 * The roads fields count up as icon 0x2a0, title 0x2a1, caret 0x2a2, roads 0x2a3, so the bare
	 * ski_roads name holds the highest of the four.
	 */
	public static final int ski_roads = 0x7f0a02a3;
	public static final int ski_roads_caret = 0x7f0a02a2;
	public static final int ski_roads_icon = 0x7f0a02a0;
	public static final int ski_roads_title = 0x7f0a02a1;
	public static final int split_action_bar = 0x7f0a0007;
	public static final int strict_sandbox = 0x7f0a002a;
	public static final int submit_area = 0x7f0a0052;
	public static final int subscription_header = 0x7f0a02d1;
	/**
	 * The synoptic fields fill 0x2a4 to 0x2ab in the order container, image, progress, footer,
	 * timestamp, previous button, next button, notes. title_line_1 and title_line_2 follow at
	 * 0x2ac and 0x2ad.
	 */
	public static final int synoptic_btn_next = 0x7f0a02aa;
	public static final int synoptic_btn_prev = 0x7f0a02a9;
	public static final int synoptic_container = 0x7f0a02a4;
	public static final int synoptic_footer = 0x7f0a02a7;
	public static final int synoptic_image = 0x7f0a02a5;
	public static final int synoptic_notes = 0x7f0a02ab;
	public static final int synoptic_progress = 0x7f0a02a6;
	public static final int synoptic_timestamp = 0x7f0a02a8;
	/**
	 * tabMode (0x0b) lies between normal (0x0a) and disableHome (0x0c), in the low run that starts
	 * at 0x00.
	 */
	public static final int tabMode = 0x7f0a000b;
	/**
	 * tableRow1 (0xc9) sits right after the almanac block, while tableRowHeader (0x253) and
	 * tableRow2 to tableRow5 (0x25b to 0x25e) sit around the weekday labels.
	 */
	public static final int tableRow1 = 0x7f0a00c9;
	public static final int tableRow2 = 0x7f0a025b;
	public static final int tableRow3 = 0x7f0a025c;
	public static final int tableRow4 = 0x7f0a025d;
	public static final int tableRow5 = 0x7f0a025e;
	public static final int tableRowHeader = 0x7f0a0253;
	/**
	 * The tabs fields count up as layout 0x2ae, title 0x2af, multiline 0x2b0, supertitle 0x2b2.
	 * next_18hours_chart_content_container fills 0x2b1 between them.
	 */
	public static final int tabs_layout = 0x7f0a02ae;
	public static final int tabs_layout_multiline = 0x7f0a02b0;
	public static final int tabs_supertitle = 0x7f0a02b2;
	public static final int tabs_title = 0x7f0a02af;
	public static final int terrain = 0x7f0a001d;
	public static final int textView1 = 0x7f0a00f5;
	public static final int textView2 = 0x7f0a01a7;
	public static final int textView3 = 0x7f0a027d;
	public static final int text_label = 0x7f0a0236;
	/**
	 * The tides fields count up from container 0x2b3 through header, icon, title and subtitle, the
	 * two legends (0x2b8, 0x2b9), chart container 0x2ba, legend container 0x2bb and chart 0x2bc.
	 */
	public static final int tides_chart = 0x7f0a02bc;
	public static final int tides_chart_container = 0x7f0a02ba;
	public static final int tides_container = 0x7f0a02b3;
	public static final int tides_header = 0x7f0a02b4;
	public static final int tides_header_icon = 0x7f0a02b5;
	/**
	 * Tides legend_n is 0x2c2 − n, so legend_3 = 0x2bf. The six entries fill 0x2bd to 0x2c2, and
	 * units_header (0x2c3) follows.
	 */
	public static final int tides_legend_0 = 0x7f0a02c2;
	public static final int tides_legend_1 = 0x7f0a02c1;
	public static final int tides_legend_2 = 0x7f0a02c0;
	public static final int tides_legend_3 = 0x7f0a02bf;
	public static final int tides_legend_4 = 0x7f0a02be;
	public static final int tides_legend_5 = 0x7f0a02bd;
	public static final int tides_legend_container = 0x7f0a02bb;
	public static final int tides_legend_maxtemperature = 0x7f0a02b8;
	public static final int tides_legend_wind = 0x7f0a02b9;
	public static final int tides_subtitle = 0x7f0a02b7;
	public static final int tides_title = 0x7f0a02b6;
	public static final int title = 0x7f0a003d;
	public static final int title_line_1 = 0x7f0a02ac;
	public static final int title_line_2 = 0x7f0a02ad;
	public static final int toast_layout_root = 0x7f0a00fb;
	/**
	 * Each unit setting counts up as label, radiogroup, then its options. Temperature uses 0x2c4
	 * to 0x2c7, wind speed 0x2c8 to 0x2cc, rainfall 0x2cd to 0x2d0. Wind speed mph (0x2cb) is
	 * below knots (0x2cc) though listed after it.
	 */
	public static final int units_header = 0x7f0a02c3;
	public static final int units_rainfall_label = 0x7f0a02cd;
	public static final int units_rainfall_radio_inches = 0x7f0a02d0;
	public static final int units_rainfall_radio_mm = 0x7f0a02cf;
	public static final int units_rainfall_radiogroup = 0x7f0a02ce;
	public static final int units_temperature_label = 0x7f0a02c4;
	public static final int units_temperature_radio_celsius = 0x7f0a02c6;
	public static final int units_temperature_radio_farenheit = 0x7f0a02c7;
	public static final int units_temperature_radiogroup = 0x7f0a02c5;
	public static final int units_windspeed_label = 0x7f0a02c8;
	public static final int units_windspeed_radio_kmh = 0x7f0a02ca;
	public static final int units_windspeed_radio_knots = 0x7f0a02cc;
	public static final int units_windspeed_radio_mph = 0x7f0a02cb;
	public static final int units_windspeed_radiogroup = 0x7f0a02c9;
	public static final int up = 0x7f0a0008;
	public static final int useLogo = 0x7f0a0012;
	/**
	 * video_view (0x2d2) follows subscription_header (0x2d1), and warning_icon (0x2d3) follows it.
	 */
	public static final int video_view = 0x7f0a02d2;
	/**
	 * The single-warning fields fill 0x2d3 to 0x2dc (icon, title, content container, issue time,
	 * summary, expanded content, logo, content, footer, footer text). The list-item fields follow
	 * at 0x2dd to 0x2df.
	 */
	public static final int warning_bom_logo = 0x7f0a02d9;
	public static final int warning_content = 0x7f0a02da;
	public static final int warning_content_container = 0x7f0a02d5;
	public static final int warning_content_expanded = 0x7f0a02d8;
	public static final int warning_footer = 0x7f0a02db;
	public static final int warning_footer_text = 0x7f0a02dc;
	public static final int warning_icon = 0x7f0a02d3;
	public static final int warning_issue_time = 0x7f0a02d6;
	public static final int warning_item_icon = 0x7f0a02df;
	public static final int warning_item_title = 0x7f0a02de;
	public static final int warning_list_item_container = 0x7f0a02dd;
	public static final int warning_summary = 0x7f0a02d7;
	public static final int warning_title = 0x7f0a02d4;
	/**
	 * The warnings list fields count up as swiperefresh 0x2e0, scrollview 0x2e1, container 0x2e2,
	 * no_warnings 0x2e3, list container 0x2e4. The drawer and holder fields continue to
	 * left_drawer at 0x2e7.
	 */
	public static final int warnings_container = 0x7f0a02e2;
	public static final int warnings_list_container = 0x7f0a02e4;
	public static final int warnings_scrollview = 0x7f0a02e1;
	public static final int warnings_swiperefresh = 0x7f0a02e0;
	/**
	 * These two fields break the name order of the file, since they are listed after the warn*
	 * names. Their numbers, 0x231 and 0x55, come from the login run and the toolbar run.
	 */
	public static final int garvilor_pro_button = 0x7f0a0231;
	public static final int garvilor_toolbar = 0x7f0a0055;
	/**
	 * The widget fields hold the run from 0x2e9 to 0x32e, shared with the capitalised Widget*,
	 * TextView0*, scrollView1 and forecast_time/temp fields. widget_padding_right (0x32e) is the
	 * last value before action_settings (0x32f).
	 */
	public static final int widget_centre_panel = 0x7f0a0323;
	public static final int widget_clickable_app = 0x7f0a02f9;
	public static final int widget_clickable_config = 0x7f0a02fb;
	public static final int widget_clickable_container = 0x7f0a02fa;
	public static final int widget_clickable_refresh = 0x7f0a02fc;
	public static final int widget_clock_ampm = 0x7f0a0316;
	public static final int widget_clock_container = 0x7f0a0324;
	public static final int widget_clock_date = 0x7f0a0317;
	public static final int widget_clock_time = 0x7f0a0315;
	/**
	 * The widget configuration fields count up from widget_config_button (0x2f5) through the
	 * refresh, progress and clickable fields, then the cancel (0x2fd) and save (0x2fe) buttons,
	 * scrollView1 (0x2ff) and the location radio group from 0x300.
	 */
	public static final int widget_config_button = 0x7f0a02f5;
	public static final int widget_config_cancel_button = 0x7f0a02fd;
	public static final int widget_config_clock_font_label = 0x7f0a030a;
	public static final int widget_config_radio_group_clock = 0x7f0a0306;
	public static final int widget_config_radio_group_location = 0x7f0a0300;
	public static final int widget_config_radio_select_clock = 0x7f0a0308;
	public static final int widget_config_radio_select_location = 0x7f0a0301;
	public static final int widget_config_radio_use_current_location = 0x7f0a0302;
	public static final int widget_config_radio_use_default_clock = 0x7f0a0307;
	public static final int widget_config_save_button = 0x7f0a02fe;
	public static final int widget_config_select_clock_font_button = 0x7f0a030b;
	public static final int widget_config_select_time_button = 0x7f0a0304;
	public static final int widget_config_update_frequency_label = 0x7f0a0303;
	public static final int widget_container = 0x7f0a0320;
	public static final int widget_forecast_container = 0x7f0a0325;
	public static final int widget_forecasts_list = 0x7f0a0314;
	public static final int widget_header = 0x7f0a0321;
	public static final int widget_icon = 0x7f0a02ea;
	public static final int widget_img_clock = 0x7f0a0310;
	public static final int widget_location = 0x7f0a0318;
	public static final int widget_location_forecast = 0x7f0a0326;
	/**
	 * In the widget the value comes before its label in number order (now_feelslike 0x31a, label
	 * 0x31b), unlike the conditions and ski_resort fields, where the label comes first.
	 */
	public static final int widget_now_feelslike = 0x7f0a031a;
	public static final int widget_now_feelslike_label = 0x7f0a031b;
	public static final int widget_now_temp = 0x7f0a0319;
	public static final int widget_obs_container = 0x7f0a0327;
	public static final int widget_obs_container_layout = 0x7f0a0328;
	public static final int widget_obs_content = 0x7f0a032b;
	public static final int widget_obs_header = 0x7f0a032a;
	/**
	 * The widget observation fields pair an icon with the value above it: rainfall icon 0x31c with
	 * obs_rainfall 0x31d, and wind icon 0x31e with obs_wind 0x31f.
	 */
	public static final int widget_obs_rainfall = 0x7f0a031d;
	public static final int widget_obs_wind = 0x7f0a031f;
	/**
	 * The four padding fields are spread out: left 0x322, top 0x329, bottom 0x32c, right 0x32e.
	 * Each sits beside the container it borders, not beside the other paddings.
	 */
	public static final int widget_padding_bottom = 0x7f0a032c;
	public static final int widget_padding_left = 0x7f0a0322;
	public static final int widget_padding_right = 0x7f0a032e;
	public static final int widget_padding_top = 0x7f0a0329;
	public static final int widget_progress_container = 0x7f0a02f8;
	public static final int widget_rainfall_icon = 0x7f0a031c;
	public static final int widget_refresh_button = 0x7f0a02f7;
	public static final int widget_refresh_container = 0x7f0a02f6;
	public static final int widget_settings_icon = 0x7f0a032d;
	public static final int widget_textview_date = 0x7f0a0311;
	public static final int widget_textview_day_label = 0x7f0a02ed;
	public static final int widget_textview_location = 0x7f0a02ee;
	/**
	 * Today's and the next day's min come one below max (min 0x2f0 and max 0x2f1, nextday_min
	 * 0x2f3 and nextday_max 0x2f4), though the lines list max first.
	 */
	public static final int widget_textview_max = 0x7f0a02f1;
	public static final int widget_textview_min = 0x7f0a02f0;
	public static final int widget_textview_nextday_label = 0x7f0a02f2;
	public static final int widget_textview_nextday_max = 0x7f0a02f4;
	public static final int widget_textview_nextday_min = 0x7f0a02f3;
	public static final int widget_textview_now = 0x7f0a02ec;
	public static final int widget_textview_now_label = 0x7f0a0312;
	public static final int widget_textview_precis = 0x7f0a02ef;
	public static final int widget_wind_icon = 0x7f0a031e;
	public static final int withText = 0x7f0a0022;
	public static final int wrap_content = 0x7f0a0025;
	/**
	 * wz_widget (0x2e8) is the last line by name, but its value lies between left_drawer (0x2e7)
	 * and WidgetContentBg (0x2e9), where the warnings run meets the widget run.
	 */
	public static final int wz_widget = 0x7f0a02e8;
}
