package au.com.garvilor.android.weatherzonefreeapp.util;

import java.text.DecimalFormat;

/**
 * All unit constants share one int space across temperature, speed and distance, so every value
 * must stay distinct. That is why SPEED_UNIT_MS is 8: 6 and 7 are already the distance units.
 */
public class UnitConverter {

    public static final int TEMPERATURE_UNIT_C = 1;
    public static final int TEMPERATURE_UNIT_F = 2;

    public static final int SPEED_UNIT_KMH = 3;
    public static final int SPEED_UNIT_MPH = 4;
    public static final int SPEED_UNIT_KNOTS = 5;
    public static final int SPEED_UNIT_MS = 8;

    public static final int DISTANCE_UNIT_MM = 6;
    public static final int DISTANCE_UNIT_INCHES = 7;


    /**
     * Parses the string reference for temperature unit.
     * @return returns the internal constant reference.
     */
    public static int parseTemperatureUnit(String unit) {
        // Null or unrecognised strings fall back to Celsius. Matching is case-sensitive, so "F"
        // also gives Celsius.
        int result = TEMPERATURE_UNIT_C;

        if("c".equals(unit)) {
            result = TEMPERATURE_UNIT_C;
        } else if("f".equals(unit)) {
            result = TEMPERATURE_UNIT_F;
        }

        return result;

    }

    /**
     * Based on the unit constant returns the string symbol to display
     * @param unit unit constant
     * @return the string symbol to display
     */
    public static String getTemperatureUnitSymbol(int unit) {
        // An unknown unit gets only the bare degree sign.
        String result = "°";

        if(unit == TEMPERATURE_UNIT_C) {
            result = "°C";
        } else if (unit == TEMPERATURE_UNIT_F) {
            result = "°F";
        }
        return result;
    }

    /**
     * Based on the unit constant returns the string symbol to display
     * @param unit unit constant
     * @return the string symbol to display
     */
    public static String getSpeedUnitSymbol(int unit) {
        String result = "";

        if(unit == SPEED_UNIT_KMH) {
            result = "km/h";
        } else if (unit == SPEED_UNIT_MPH) {
            result = "mph";
        } else if (unit == SPEED_UNIT_KNOTS) {
            result = "kts";
        } else if (unit == SPEED_UNIT_MS) {
            result = "m/s";
        }

        return result;
    }

    /**
     * Based on the unit constant returns the string symbol to display
     * @param unit unit constant
     * @return the string symbol to display
     */
    public static String getDistanceUnitSymbol(int unit) {
        String result = "";

        if(unit == DISTANCE_UNIT_MM) {
            result = "mm";
        } else if (unit == DISTANCE_UNIT_INCHES) {
            result = "\"";
        }

        return result;
    }


    /**
     * Parses the string reference for speed unit.
     * @return returns the internal constant reference.
     */
    public static int parseSpeedUnit(String unit) {
        // Null or unrecognised strings fall back to km/h. Only the exact lowercase keys match.
        int result = SPEED_UNIT_KMH;

        if("kmh".equals(unit)) {
            result = SPEED_UNIT_KMH;
        } else if("mph".equals(unit)) {
            result = SPEED_UNIT_MPH;
        } else if ("knots".equals(unit)) {
            result = SPEED_UNIT_KNOTS;
        } else if("ms".equals(unit)) {
            result = SPEED_UNIT_MS;
        }

        return result;
    }

    /**
     * Parses the string reference for distance unit.
     * @return returns the internal constant reference.
     */
    public static int parseDistanceUnit(String unit) {
        // Null or unrecognised strings fall back to mm. Only "mm" and "inches" are recognised.
        int result = DISTANCE_UNIT_MM;

        if("mm".equals(unit)) {
            result = DISTANCE_UNIT_MM;
        } else if("inches".equals(unit)) {
            result = DISTANCE_UNIT_INCHES;
        }

        return result;
    }


    /**
     * Converts value from from unit to to unit.  Both are one of the UNITS as defined in
     * this class.  A null parameter value indicates invalid data, so it's best to preserve the
     * invalidity of the data.
     */
    public static Integer convertTemperature(Integer value,int from, int to) {
        Integer result = null;
        // Only an exact -999 counts as missing, the same as null. Other large negatives are
        // converted.
        if(value == null || value == -999) {
            // Invalid data
        } else if(from == to){
            result = value;
        } else {
            // Any target other than Celsius gets the C-to-F formula, even a speed or distance
            // constant.
            if(to == TEMPERATURE_UNIT_C) {
                // Integer division truncates toward zero. 70F gives 38*5/9 = 190/9 = 21. 20F gives
                // -60/9 = -6, not -7.
                result = (value - 32)* 5 / 9;
            } else {
                result = value*9/5 + 32;
            }
        }

        return result;
    }


    /**
     * Given the specified value in the from unit return the to unit.  Both are one of the UNITS as defined in
     * this class.  A null parameter value indicates invalid data, so it's best to preserve the
     * invalidity of the data.
     * @return a formatted value
     */
    public static String formatTemperature(Integer value,int from, int to, boolean showUnits) {

        String result = "";
        // Null gives "-". An input of -999 also ends as "-", because convertTemperature returns
        // null for it.
        if (value == null) {
            result = "-";
        } else {
            Integer toValue = convertTemperature(value, from, to);
            if(showUnits == false) {
                result = (toValue != null ? String.valueOf(toValue) : "-");
            } else {
                result = (toValue != null ? "" + toValue + getTemperatureUnitSymbol(to) : "-");
            }
        }

        return result;
    }

    public static Double convertTemperature(Double value,int from, int to) {
        Double result = null;
        // The exact -999 check matches the Integer version. formatTemperatureSigned instead
        // rejects everything at or below -999.
        if(value == null || value == -999) {
            // Invalid data
        } else if(from == to){
            result = value;
        } else {
            if(to == TEMPERATURE_UNIT_C) {
                // Double arithmetic keeps the fraction, so 70.0F gives 21.11.
                result = (value - 32)* 5 / 9;
            } else {
                result = value*9/5 + 32;
            }
        }

        return result;
    }

    public static String formatTemperature(Double value,int from, int to, boolean showUnits) {
        return formatTemperatureSigned(value, from, to, showUnits, false);
    }


    public static String formatTemperatureSigned(Double value,int from, int to, boolean showUnits, boolean displayPlus) {
        Double converted = value;
        String formatted = null;

        // Null or values at or below -999 return null, not "-" as the Integer formatTemperature
        // does.
        if (value != null && value > -999) {

            if(from != to) {

                if(to == TEMPERATURE_UNIT_C) {
                    // from F to C - inverse of below
                    converted = ((value - 32) * 5)/9;
                } else {
                    // from C to F, so * 1.8 + 32
                    converted = (value * 9)/5 + 32;
                }
            }

            // The result always has one decimal place: 21.111 gives "21.1". With displayPlus, zero
            // is formatted as "+0.0" because DecimalFormat treats it as positive.
            DecimalFormat df = new DecimalFormat("##0.0");
            if (displayPlus)
                df.setPositivePrefix("+");
            String result = df.format(converted);
            if(showUnits == false) {
                formatted = result;
            } else {
                // Only the degree sign is added, never the C or F letter.
                formatted = result + "°";
            }


        }


        return formatted;

    }


    /**
     *
     * Given the specified value in the from unit inches to the unit requested. Both units are one
     * of the UNITS as defined in this class.  A null parameter value indicates invalid data, so
     * it's best to preserve the invalidity of the data.
     * @return a formatted value
     */
    public static String formatDistance(Double value,int from, int to, boolean showUnits) {
        Double converted = value;
        String formatted = null;

        // Null or values at or below -999 return null.
        if (value != null && value > -999) {
            if (from != to) {
                // Any target other than mm is treated as inches.
                if (to == DISTANCE_UNIT_MM) {
                    // Convert from inches to mm
                    converted = value * 25.4;
                } else {
                    // Convert from mm to inches
                    converted = value / 25.4;
                }
            }

            // This should round to one decimal place
            formatted = new DecimalFormat("##0.0").format(converted);

            // The suffix follows the target unit. Anything other than mm gets the inch mark.
            if(showUnits) {
                if (to == DISTANCE_UNIT_MM) {
                    formatted += "mm";
                } else {
                    formatted += "\"";
                }
            }
        }


        return formatted;

    }

    /**
     * -999 is not filtered here; only null gives null. The float factor widens to 25.399999618...,
     * so results differ slightly from formatDistance.
     */
    public static Double convertDistance(Double value,int from, int to) {
        Double converted = null;

        if(value != null) {
            if (from == to) {
                converted = value;
            } else {
                if (to == DISTANCE_UNIT_MM) {
                    // Convert from inches to mm
                    converted = value * (float) 25.4;
                } else {
                    // Convert from mm to inches
                    converted = value / (float) 25.4;
                }
            }
        }


        return converted;

    }


    /**
     * Given the specified speed in the "from" units, return the "to" units.  The from and to parameters
     * are one of the speed unit constants defined in this class.
     *
     * @return a formatted value
     */
    public static String formatSpeed(Integer value,int from, int to, boolean showUnits) {
        String formatted = null;

        // Null or values at or below -999 return null.
        if(value != null && value > -999) {
            int converted = value;
            // An unknown from/to pair leaves the value unconverted.
            if (from != to) {
                if(from == SPEED_UNIT_KMH) {
                    if(to == SPEED_UNIT_MPH) {
                        // Math.round rounds half up. 10 km/h is 6.21, which gives 6 mph.
                        converted = (int) Math.round(value * 0.621371192);
                    } else if (to == SPEED_UNIT_KNOTS) {
                        converted = (int) Math.round(value * 0.539956803);
                    } else if(to == SPEED_UNIT_MS) {
                        // 36 km/h times 0.2778 gives 10 m/s.
                        converted = (int) Math.round(value * 0.277777778);
                    }
                } else if (from == SPEED_UNIT_MPH) {
                    if(to == SPEED_UNIT_KMH) {
                        converted = (int) Math.round(value * 1.609344);
                    } else if (to == SPEED_UNIT_KNOTS) {
                        converted = (int) Math.round(value * 0.868976242);
                    } else if(to == SPEED_UNIT_MS) {
                        converted = (int) Math.round(value * 0.447040);
                    }
                } else if (from == SPEED_UNIT_KNOTS) {
                    if(to == SPEED_UNIT_KMH) {
                        converted = (int) Math.round(value * 1.852);
                    } else if (to == SPEED_UNIT_MPH) {
                        converted = (int) Math.round(value * 1.15077945);
                    } else if (to == SPEED_UNIT_MS) {
                        converted = (int) Math.round(value * 0.514444444);
                    }
                } else if (from == SPEED_UNIT_MS) {
                    if(to == SPEED_UNIT_KMH) {
                        converted = (int) Math.round(value * 3.6);
                    } else if (to == SPEED_UNIT_MPH) {
                        converted = (int) Math.round(value * 2.23693629);
                    } else if (to == SPEED_UNIT_KNOTS) {
                        converted = (int) Math.round(value * 1.94384449);
                    }
                }
            }

            // Suffixes carry a leading space, unlike getSpeedUnitSymbol. An unknown target gets no
            // suffix.
            formatted = String.valueOf(converted);
            if(showUnits) {
                switch (to) {
                    case SPEED_UNIT_MS: {
                        formatted +=  " m/s";
                        break;
                    }
                    case SPEED_UNIT_MPH: {
                        formatted += " mph";
                        break;
                    }
                    case SPEED_UNIT_KNOTS: {
                        formatted += " kts";
                        break;
                    }
                    case SPEED_UNIT_KMH: {
                        formatted += " km/h";
                        break;
                    }
                }
            }


        }


        return formatted;

    }
}
