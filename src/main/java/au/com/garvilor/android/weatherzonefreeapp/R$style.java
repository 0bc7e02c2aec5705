/*
 * Maps each style and theme name to a fixed int resource ID: the app's own styles plus the
 * AppCompat, Wallet and right-to-left overlay styles listed beside them. There is no logic, no
 * state and no call order; every member is a public static final int, so code that names one
 * simply receives its number. The 416 values cover 2131558400 through 2131558815 with no gap, one
 * per name. The listing follows the names rather than the numbers, so a few neighbours appear
 * swapped, and the Base_V11 to Base_V21 theme block holds the top twelve values.
 */
package au.com.garvilor.android.weatherzonefreeapp;

/**
 * Every member is a constant variable under Java's rules, so a class that reads one gets the
 * literal number copied into it when that class is compiled. Changing a value here therefore
 * reaches only classes compiled again afterwards; classes built earlier keep the old number. No
 * value may be shared by two names, because a lookup by number could then not tell them apart.
 */
public final class R$style {
    /**
     * 2131558400 is 0x7F0D0000 in hex. Every other value here differs from it only in the low 16
     * bits, which run from 0x0000 to 0x019F (415). In Android's package, type and entry layout for
     * resource IDs, this puts every constant under one package byte and one type byte. Only the
     * entry index changes, and it starts at zero with this first name.
     */
    public static final int AboutStyle = 2131558400;
    public static final int AboutStyle_Heading = 2131558401;
    public static final int AboutStyle_Version = 2131558402;
    public static final int AdvertisementStyle = 2131558403;
    public static final int AlmanacStyle = 2131558404;
    public static final int AlmanacStyle_Date = 2131558405;
    public static final int AlmanacStyle_Header = 2131558406;
    public static final int AlmanacStyle_Header_MaxTemp = 2131558407;
    public static final int AlmanacStyle_Header_MinTemp = 2131558408;
    public static final int AlmanacStyle_Header_Rainfall = 2131558409;
    public static final int AlmanacStyle_Label = 2131558410;
    public static final int AlmanacStyle_Value = 2131558411;
    public static final int AlpineComposite = 2131558412;
    public static final int AlpineComposite_Station = 2131558413;
    public static final int AlpineComposite_Temp = 2131558414;
    public static final int AlpineComposite_Temp_Max = 2131558415;
    public static final int AlpineComposite_Temp_Min = 2131558416;
    public static final int AlpineStyle = 2131558417;
    public static final int AttributionStyle = 2131558418;
    /**
     * The Base_TextAppearance_AppCompat group starts at offset 19 from the base value and runs
     * without a break to Base_TextAppearance_Widget_AppCompat_Toolbar_Title at offset 59. A name
     * that extends another by one underscore segment, such as Body1 here, is still its own
     * constant with its own number, not something derived from its parent's value.
     */
    public static final int Base_TextAppearance_AppCompat = 2131558419;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2131558420;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2131558421;
    public static final int Base_TextAppearance_AppCompat_Button = 2131558422;
    public static final int Base_TextAppearance_AppCompat_Caption = 2131558423;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2131558424;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2131558425;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2131558426;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2131558427;
    public static final int Base_TextAppearance_AppCompat_Headline = 2131558428;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2131558429;
    public static final int Base_TextAppearance_AppCompat_Large = 2131558430;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131558431;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131558432;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131558433;
    public static final int Base_TextAppearance_AppCompat_Medium = 2131558434;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131558435;
    public static final int Base_TextAppearance_AppCompat_Menu = 2131558436;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2131558437;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131558438;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131558439;
    public static final int Base_TextAppearance_AppCompat_Small = 2131558440;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131558441;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2131558442;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131558443;
    public static final int Base_TextAppearance_AppCompat_Title = 2131558444;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131558445;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131558446;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131558447;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131558448;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131558449;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131558450;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131558451;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131558452;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131558453;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131558454;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131558455;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131558456;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131558457;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131558458;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131558459;
    /**
     * Base_Theme_AppCompat takes offset 60. The ten Base_Theme entries after it take offsets 61 to
     * 69, but not in the order they are listed; the two Dialog pairs below show the swap.
     */
    public static final int Base_Theme_AppCompat = 2131558460;
    public static final int Base_Theme_AppCompat_CompactMenu = 2131558461;
    public static final int Base_Theme_AppCompat_Dialog = 2131558462;
    /**
     * Listed before Dialog_FixedSize, yet it holds the higher value: 2131558464 here against
     * 2131558463 below. The numbers follow an order in which the underscore after "Dialog" sorts
     * ahead of any letter, so "Dialog_FixedSize" comes before "DialogWhenLarge". The listing puts
     * the capital W first instead. When looking up a value, trust the number on the line, not its
     * position in the list.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131558464;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131558463;
    public static final int Base_Theme_AppCompat_Light = 2131558465;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131558466;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2131558467;
    /**
     * The same swap as the plain Dialog pair: Light_DialogWhenLarge is 2131558469 and the
     * Light_Dialog_FixedSize line below is 2131558468. Offsets 68 and 69 are traded between the
     * two names.
     */
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131558469;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131558468;
    public static final int Base_ThemeOverlay_AppCompat = 2131558470;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131558471;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2131558472;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131558473;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2131558474;
    /**
     * The V11, V14 and V21 base themes sit here by name, but their values, 2131558804 to
     * 2131558815, are the twelve highest in the class. They follow straight on from
     * WidgetStyle_Temp_ldpi_Min at 2131558803. Counting the listing to find a number fails across
     * this block: Base_V7_Theme_AppCompat two entries down resumes at 2131558475.
     */
    public static final int Base_V11_Theme_AppCompat = 2131558804;
    public static final int Base_V11_Theme_AppCompat_Dialog = 2131558805;
    public static final int Base_V11_Theme_AppCompat_Light = 2131558806;
    public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131558807;
    public static final int Base_V14_Theme_AppCompat = 2131558808;
    public static final int Base_V14_Theme_AppCompat_Dialog = 2131558809;
    public static final int Base_V14_Theme_AppCompat_Light = 2131558810;
    public static final int Base_V14_Theme_AppCompat_Light_Dialog = 2131558811;
    public static final int Base_V21_Theme_AppCompat = 2131558812;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2131558813;
    public static final int Base_V21_Theme_AppCompat_Light = 2131558814;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131558815;
    /**
     * 2131558475 follows Base_ThemeOverlay_AppCompat_Light at 2131558474. The low sequence
     * therefore skips the twelve lines above, whose values lie beyond 2131558803. Base_V7 has
     * three entries, offsets 75 to 77, and no Light_Dialog variant as the V11, V14 and V21 groups
     * do.
     */
    public static final int Base_V7_Theme_AppCompat = 2131558475;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2131558476;
    public static final int Base_V7_Theme_AppCompat_Light = 2131558477;
    /**
     * Base_Widget_AppCompat takes offsets 78 to 115 in listing order with no swaps. The Light
     * variants are interleaved by name, so Base_Widget_AppCompat_Light_ActionBar at 2131558493
     * sits between EditText (2131558492) and ListPopupWindow (2131558503).
     */
    public static final int Base_Widget_AppCompat_ActionBar = 2131558478;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131558479;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131558480;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131558481;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131558482;
    public static final int Base_Widget_AppCompat_ActionButton = 2131558483;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131558484;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131558485;
    public static final int Base_Widget_AppCompat_ActionMode = 2131558486;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2131558487;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131558488;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131558489;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131558490;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131558491;
    public static final int Base_Widget_AppCompat_EditText = 2131558492;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2131558493;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131558494;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131558495;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131558496;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131558497;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131558498;
    public static final int Base_Widget_AppCompat_Light_ActivityChooserView = 2131558499;
    public static final int Base_Widget_AppCompat_Light_AutoCompleteTextView = 2131558500;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131558501;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131558502;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2131558503;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2131558504;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2131558505;
    public static final int Base_Widget_AppCompat_PopupMenu = 2131558506;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131558507;
    public static final int Base_Widget_AppCompat_PopupWindow = 2131558508;
    public static final int Base_Widget_AppCompat_ProgressBar = 2131558509;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131558510;
    public static final int Base_Widget_AppCompat_SearchView = 2131558511;
    public static final int Base_Widget_AppCompat_Spinner = 2131558512;
    public static final int Base_Widget_AppCompat_Spinner_DropDown_ActionBar = 2131558513;
    public static final int Base_Widget_AppCompat_Toolbar = 2131558514;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131558515;
    /**
     * The first of the app's own styles in number order, at offset 116, directly after the last
     * Base_Widget entry at 2131558515. App styles and library styles share one sequence sorted by
     * name, so an app name starting with a letter before B would have shifted every Base value.
     */
    public static final int ConditionsStyle = 2131558516;
    public static final int ConditionsStyle_Data = 2131558517;
    public static final int ConditionsStyle_FeelsLike = 2131558518;
    public static final int ConditionsStyle_LocationLabel = 2131558519;
    public static final int ConditionsStyle_NowLabel = 2131558520;
    public static final int ConditionsStyle_NowTemp = 2131558521;
    public static final int ConditionsStyle_NowTemp_Units = 2131558522;
    public static final int ConditionsStyle_NowTemp_White = 2131558523;
    public static final int ConditionsStyle_NowTemp_White_Units = 2131558524;
    public static final int ConditionsStyle_UpdatedTime = 2131558525;
    /**
     * DetailedForecast and its seven children take offsets 126 to 133. DetailedForecast_RH_Yellow
     * extends DetailedForecast_RH but holds the next number, 2131558530, not a value computed from
     * its parent.
     */
    public static final int DetailedForecast = 2131558526;
    public static final int DetailedForecast_DP = 2131558527;
    public static final int DetailedForecast_Header = 2131558528;
    public static final int DetailedForecast_RH = 2131558529;
    public static final int DetailedForecast_RH_Yellow = 2131558530;
    public static final int DetailedForecast_Rain = 2131558531;
    public static final int DetailedForecast_Sub = 2131558532;
    public static final int DetailedForecast_Temp = 2131558533;
    public static final int ExtremesStyle = 2131558534;
    public static final int ExtremesStyle_Time = 2131558535;
    public static final int ExtremesStyle_Title = 2131558536;
    public static final int ExtremesStyle_Title_Label = 2131558537;
    public static final int ExtremesStyle_Title_Subtitle = 2131558538;
    public static final int ExtremesStyle_Value = 2131558539;
    /**
     * ForecastStyle has the largest single family in the app's own names here: twenty-two entries
     * from 2131558540 to 2131558561. The numbers within it follow the name order shown, with no
     * swaps.
     */
    public static final int ForecastStyle = 2131558540;
    public static final int ForecastStyle_Bold = 2131558541;
    public static final int ForecastStyle_Content = 2131558542;
    public static final int ForecastStyle_Content_Labels = 2131558543;
    public static final int ForecastStyle_Content_Units = 2131558544;
    public static final int ForecastStyle_Dark = 2131558545;
    public static final int ForecastStyle_Dark_Small = 2131558546;
    public static final int ForecastStyle_Day = 2131558547;
    public static final int ForecastStyle_Heading = 2131558548;
    public static final int ForecastStyle_Heading_Small = 2131558549;
    public static final int ForecastStyle_Heading_Widget = 2131558550;
    public static final int ForecastStyle_Heading_Widget_Small = 2131558551;
    public static final int ForecastStyle_Legend = 2131558552;
    public static final int ForecastStyle_Legend_ChanceRain = 2131558553;
    public static final int ForecastStyle_Legend_LightBlue = 2131558554;
    public static final int ForecastStyle_Legend_RainSince9am = 2131558555;
    public static final int ForecastStyle_Legend_RainThisHour = 2131558556;
    public static final int ForecastStyle_Legend_Temperature = 2131558557;
    public static final int ForecastStyle_Legend_White = 2131558558;
    public static final int ForecastStyle_Legend_Wind = 2131558559;
    public static final int ForecastStyle_Small = 2131558560;
    public static final int ForecastStyle_UV = 2131558561;
    public static final int GraphLegendStyle = 2131558562;
    public static final int GraphLegendStyle_PDFRain = 2131558563;
    public static final int GraphLegendStyle_PDFTemp = 2131558564;
    public static final int GraphLegendStyle_TidesX = 2131558565;
    public static final int ListViewSeparatorTextViewStyle = 2131558566;
    public static final int LocationHeading = 2131558567;
    public static final int LocationHeading_Sub = 2131558568;
    /**
     * LocationHeading_Sub_hdpi at 2131558569 comes before LocationHeading_hdpi at 2131558570.
     * Capital S sorts ahead of lowercase h in both the listing and the numbers, so this pair keeps
     * listing order.
     */
    public static final int LocationHeading_Sub_hdpi = 2131558569;
    public static final int LocationHeading_hdpi = 2131558570;
    public static final int LocationsSearchHeaderStyle = 2131558571;
    public static final int MarineOutlookStyle = 2131558572;
    public static final int MarineOutlookStyle_Header = 2131558573;
    public static final int MediaNotes = 2131558574;
    public static final int MonthToDate = 2131558575;
    public static final int MonthToDate_MaxAnomaly = 2131558576;
    public static final int MonthToDate_MaxTemp = 2131558577;
    public static final int MonthToDate_MinAnomaly = 2131558578;
    public static final int MonthToDate_MinTemp = 2131558579;
    public static final int MonthToDate_Rain9am = 2131558580;
    public static final int MonthToDate_Time = 2131558581;
    public static final int MoonPhases = 2131558582;
    public static final int MoonPhases_Date = 2131558583;
    public static final int NewsStyle = 2131558584;
    public static final int NewsStyle_Bold = 2131558585;
    public static final int NewsStyle_ByLine = 2131558586;
    public static final int NewsStyle_Content = 2131558587;
    public static final int NewsStyle_Date = 2131558588;
    public static final int NewsStyle_Header = 2131558589;
    public static final int NewsStyle_Header_NoNews = 2131558590;
    public static final int ObsStyle = 2131558591;
    public static final int ObsStyle_Bold = 2131558592;
    public static final int ObsStyle_Heading = 2131558593;
    public static final int ObsStyle_NowTemp = 2131558594;
    public static final int ObsStyle_NowTemp_Label = 2131558595;
    public static final int ObsStyle_Subheading = 2131558596;
    public static final int ObsStyle_Type = 2131558597;
    public static final int Past24 = 2131558598;
    public static final int Past24_Dew = 2131558599;
    public static final int Past24_Humidity = 2131558600;
    public static final int Past24_Rain = 2131558601;
    public static final int Past24_Temp = 2131558602;
    public static final int Past24_Time = 2131558603;
    public static final int Past24_Wind = 2131558604;
    /**
     * The four Platform_AppCompat entries take offsets 205 to 208. Light_Dialog is the last, at
     * 2131558608, before Pollen at 2131558609.
     */
    public static final int Platform_AppCompat = 2131558605;
    public static final int Platform_AppCompat_Dialog = 2131558606;
    public static final int Platform_AppCompat_Light = 2131558607;
    public static final int Platform_AppCompat_Light_Dialog = 2131558608;
    public static final int Pollen = 2131558609;
    public static final int RadarAnimator = 2131558610;
    /**
     * Listed before RadarAnimator_Button but numbered after it: 2131558612 here against 2131558611
     * on the next line. As with the Dialog pairs above, the numbers put the underscore form first,
     * while the listing puts the capital B first.
     */
    public static final int RadarAnimatorButton = 2131558612;
    public static final int RadarAnimator_Button = 2131558611;
    public static final int RadarButton = 2131558613;
    public static final int RadarTimeStyle = 2131558614;
    public static final int Rainfall28DayStyle = 2131558615;
    public static final int Rainfall28DayStyle_Date = 2131558616;
    public static final int Rainfall28DayStyle_Day = 2131558617;
    public static final int Rainfall28DayStyle_Desc = 2131558618;
    public static final int Rainfall28DayStyle_Header = 2131558619;
    public static final int Rainfall28DayStyle_Legend = 2131558620;
    public static final int Rainfall28DayStyle_Legend_Title = 2131558621;
    /**
     * The ten RtlOverlay_Widget_AppCompat entries run from 2131558622 to 2131558633 in listing
     * order. Within them, Search_DropDown_Icon1 (629) and Icon2 (630) differ only in a trailing
     * digit and still get consecutive, separate values.
     */
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131558622;
    public static final int RtlOverlay_Widget_AppCompat_ActionButton_CloseMode = 2131558623;
    public static final int RtlOverlay_Widget_AppCompat_ActionButton_Overflow = 2131558624;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131558625;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131558626;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131558627;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131558628;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131558629;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131558630;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131558631;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131558632;
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131558633;
    /**
     * SliderLabel through TabStyle_Title fill offsets 234 to 242. Each is a single style or a
     * short family, and none of them swaps order.
     */
    public static final int SliderLabel = 2131558634;
    public static final int SnowLevelStyle = 2131558635;
    public static final int SpinnerBackgroundStyle = 2131558636;
    public static final int SpinnerStyle = 2131558637;
    public static final int SpinnerStyle_Subtitle = 2131558638;
    public static final int SynopticTimestampStyle = 2131558639;
    public static final int TabStyle = 2131558640;
    public static final int TabStyle_Subtitle = 2131558641;
    public static final int TabStyle_Title = 2131558642;
    /**
     * TextAppearance_AppCompat at 2131558643 is a distinct constant from
     * Base_TextAppearance_AppCompat at 2131558419. The same holds for every name that appears both
     * with and without the Base_ prefix, so one cannot be used in place of the other by value.
     */
    public static final int TextAppearance_AppCompat = 2131558643;
    public static final int TextAppearance_AppCompat_Body1 = 2131558644;
    public static final int TextAppearance_AppCompat_Body2 = 2131558645;
    public static final int TextAppearance_AppCompat_Button = 2131558646;
    public static final int TextAppearance_AppCompat_Caption = 2131558647;
    public static final int TextAppearance_AppCompat_Display1 = 2131558648;
    public static final int TextAppearance_AppCompat_Display2 = 2131558649;
    public static final int TextAppearance_AppCompat_Display3 = 2131558650;
    public static final int TextAppearance_AppCompat_Display4 = 2131558651;
    public static final int TextAppearance_AppCompat_Headline = 2131558652;
    public static final int TextAppearance_AppCompat_Inverse = 2131558653;
    public static final int TextAppearance_AppCompat_Large = 2131558654;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2131558655;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131558656;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131558657;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131558658;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131558659;
    public static final int TextAppearance_AppCompat_Medium = 2131558660;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2131558661;
    public static final int TextAppearance_AppCompat_Menu = 2131558662;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131558663;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2131558664;
    public static final int TextAppearance_AppCompat_Small = 2131558665;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2131558666;
    public static final int TextAppearance_AppCompat_Subhead = 2131558667;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131558668;
    public static final int TextAppearance_AppCompat_Title = 2131558669;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2131558670;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131558671;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131558672;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131558673;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131558674;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131558675;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131558676;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131558677;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131558678;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131558679;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131558680;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131558681;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131558682;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2131558683;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131558684;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131558685;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131558686;
    /**
     * Theme_AppCompat and its nine variants take offsets 287 to 296. Unlike the Base_Theme group,
     * the DialogWhenLarge entries here have no FixedSize sibling, so no pair swaps.
     */
    public static final int Theme_AppCompat = 2131558687;
    public static final int Theme_AppCompat_CompactMenu = 2131558688;
    public static final int Theme_AppCompat_Dialog = 2131558689;
    public static final int Theme_AppCompat_DialogWhenLarge = 2131558690;
    public static final int Theme_AppCompat_Light = 2131558691;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2131558692;
    public static final int Theme_AppCompat_Light_Dialog = 2131558693;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131558694;
    public static final int Theme_AppCompat_Light_NoActionBar = 2131558695;
    public static final int Theme_AppCompat_NoActionBar = 2131558696;
    public static final int Theme_IAPTheme = 2131558697;
    public static final int Theme_Settings = 2131558698;
    /**
     * The three app-level themes Theme_IAPTheme, Theme_Settings and Theme_Garvilor take
     * consecutive values 697, 698 and 699 as offsets, between the AppCompat themes and the theme
     * overlays.
     */
    public static final int Theme_Garvilor = 2131558699;
    /**
     * ThemeOverlay_AppCompat at 2131558700 follows every Theme_ name, including Theme_Garvilor at
     * 2131558699. The underscore after "Theme" sorts ahead of the capital O in both orderings.
     * Base_ThemeOverlay_AppCompat at 2131558470 follows
     * Base_Theme_AppCompat_Light_Dialog_FixedSize the same way.
     */
    public static final int ThemeOverlay_AppCompat = 2131558700;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2131558701;
    public static final int ThemeOverlay_AppCompat_Dark = 2131558702;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131558703;
    public static final int ThemeOverlay_AppCompat_Light = 2131558704;
    /**
     * The four Wallet fragment styles take offsets 305 to 308. They sit between
     * ThemeOverlay_AppCompat_Light (704) and WarningStyle (709).
     */
    public static final int WalletFragmentDefaultButtonTextAppearance = 2131558705;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131558706;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 2131558707;
    public static final int WalletFragmentDefaultStyle = 2131558708;
    /**
     * WarningStyle and its five children take 2131558709 to 2131558714. The two entries that
     * follow in number order, GarvilorHoloTab and GarvilorHoloTabText, start with G, yet they come
     * after W in both the listing and the numbers.
     */
    public static final int WarningStyle = 2131558709;
    public static final int WarningStyle_Bold = 2131558710;
    public static final int WarningStyle_Content = 2131558711;
    public static final int WarningStyle_Header = 2131558712;
    public static final int WarningStyle_Header_NoWarnings = 2131558713;
    public static final int WarningStyle_IssueTime = 2131558714;
    /**
     * GarvilorHoloTab and GarvilorHoloTabText are separate styles with no underscore between
     * them. Only GarvilorHoloTabText_Small follows the dotted-name rule, under
     * GarvilorHoloTabText.
     */
    public static final int GarvilorHoloTab = 2131558715;
    public static final int GarvilorHoloTabText = 2131558716;
    public static final int GarvilorHoloTabText_Small = 2131558717;
    /**
     * Widget_AppCompat starts at 2131558718, three past WarningStyle_IssueTime at 2131558714,
     * because the GarvilorHoloTab family above takes 715 to 717. The Widget_AppCompat family runs
     * to Toolbar_Button_Navigation at 2131558768 with no swaps.
     */
    public static final int Widget_AppCompat_ActionBar = 2131558718;
    public static final int Widget_AppCompat_ActionBar_Solid = 2131558719;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2131558720;
    public static final int Widget_AppCompat_ActionBar_TabText = 2131558721;
    public static final int Widget_AppCompat_ActionBar_TabView = 2131558722;
    public static final int Widget_AppCompat_ActionButton = 2131558723;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2131558724;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2131558725;
    public static final int Widget_AppCompat_ActionMode = 2131558726;
    public static final int Widget_AppCompat_ActivityChooserView = 2131558727;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2131558728;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2131558729;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2131558730;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2131558731;
    public static final int Widget_AppCompat_EditText = 2131558732;
    public static final int Widget_AppCompat_Light_ActionBar = 2131558733;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131558734;
    /**
     * Four of the Light ActionBar entries have an _Inverse form (Solid, TabBar, TabText, TabView),
     * each numbered one past its plain form: for example Solid is 2131558734 and Solid_Inverse is
     * 2131558735.
     */
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131558735;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131558736;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131558737;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131558738;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131558739;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131558740;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131558741;
    public static final int Widget_AppCompat_Light_ActionButton = 2131558742;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131558743;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131558744;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131558745;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2131558746;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131558747;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131558748;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2131558749;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2131558750;
    public static final int Widget_AppCompat_Light_PopupMenu = 2131558751;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131558752;
    public static final int Widget_AppCompat_Light_SearchView = 2131558753;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131558754;
    public static final int Widget_AppCompat_ListPopupWindow = 2131558755;
    public static final int Widget_AppCompat_ListView_DropDown = 2131558756;
    public static final int Widget_AppCompat_ListView_Menu = 2131558757;
    public static final int Widget_AppCompat_PopupMenu = 2131558758;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2131558759;
    public static final int Widget_AppCompat_PopupWindow = 2131558760;
    public static final int Widget_AppCompat_ProgressBar = 2131558761;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131558762;
    public static final int Widget_AppCompat_SearchView = 2131558763;
    public static final int Widget_AppCompat_Spinner = 2131558764;
    public static final int Widget_AppCompat_Spinner_DropDown = 2131558765;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131558766;
    public static final int Widget_AppCompat_Toolbar = 2131558767;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131558768;
    /**
     * Widget_Toolbar at 2131558769 comes before WidgetClockStyle at 2131558770. As with Theme_ and
     * ThemeOverlay, the underscore form leads in both the listing and the numbers.
     */
    public static final int Widget_Toolbar = 2131558769;
    public static final int WidgetClockStyle = 2131558770;
    public static final int WidgetClockStyle_AMPM = 2131558771;
    public static final int WidgetClockStyle_Date = 2131558772;
    /**
     * WidgetPanelStyle and its thirteen children fill 2131558773 to 2131558786. They are ordered
     * by name at each level, so the Clock children (774 to 777) come before Forecast (778).
     */
    public static final int WidgetPanelStyle = 2131558773;
    public static final int WidgetPanelStyle_Clock = 2131558774;
    public static final int WidgetPanelStyle_Clock_Date = 2131558775;
    public static final int WidgetPanelStyle_Clock_Location = 2131558776;
    /**
     * Clock_ampm at 2131558777 follows Clock_Location at 2131558776. Capital L sorts before
     * lowercase a here, so a mixed-case suffix can change where a new name lands and shift every
     * value after it.
     */
    public static final int WidgetPanelStyle_Clock_ampm = 2131558777;
    public static final int WidgetPanelStyle_Forecast = 2131558778;
    public static final int WidgetPanelStyle_Forecast_Day = 2131558779;
    public static final int WidgetPanelStyle_Forecast_Day_Date = 2131558780;
    public static final int WidgetPanelStyle_Forecast_Day_Small = 2131558781;
    public static final int WidgetPanelStyle_Forecast_Small = 2131558782;
    public static final int WidgetPanelStyle_Obs = 2131558783;
    public static final int WidgetPanelStyle_Obs_FeelsLike = 2131558784;
    public static final int WidgetPanelStyle_Obs_FeelsLike_Label = 2131558785;
    public static final int WidgetPanelStyle_Obs_NowTemp = 2131558786;
    public static final int WidgetStyle = 2131558787;
    public static final int WidgetStyle_Day = 2131558788;
    /**
     * The _ldpi names are separate constants, each one past the style it extends: WidgetStyle_Day
     * is 2131558788 and WidgetStyle_Day_ldpi is 2131558789. Nothing here picks between them by
     * screen density; each is just a number.
     */
    public static final int WidgetStyle_Day_ldpi = 2131558789;
    public static final int WidgetStyle_Location = 2131558790;
    public static final int WidgetStyle_Location_ldpi = 2131558791;
    public static final int WidgetStyle_Now = 2131558792;
    public static final int WidgetStyle_Now_Landscape = 2131558793;
    public static final int WidgetStyle_Now_Large = 2131558794;
    public static final int WidgetStyle_Now_ldpi = 2131558795;
    public static final int WidgetStyle_Precis = 2131558796;
    public static final int WidgetStyle_Precis_ldpi = 2131558797;
    public static final int WidgetStyle_Temp = 2131558798;
    public static final int WidgetStyle_Temp_Max = 2131558799;
    public static final int WidgetStyle_Temp_Min = 2131558800;
    /**
     * WidgetStyle_Temp_ldpi at 2131558801 comes after Temp_Max (799) and Temp_Min (800), since
     * capitals M and M sort before lowercase l. Its own Max and Min children then take 802 and
     * 803.
     */
    public static final int WidgetStyle_Temp_ldpi = 2131558801;
    public static final int WidgetStyle_Temp_ldpi_Max = 2131558802;
    /**
     * 2131558803 is the last value in the listing but not the largest. The twelve Base_V11 to
     * Base_V21 themes listed near the top continue from 2131558804 to 2131558815, so a new highest
     * number must be checked against those lines too.
     */
    public static final int WidgetStyle_Temp_ldpi_Min = 2131558803;
}
