/*
 * Wraps one private int, read through getValue.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

public class ValueHolder {

    private int value;

    public ValueHolder() {

    }

    public int getValue() {
        return value;
    }
}
