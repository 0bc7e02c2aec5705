/*
 * An empty package-private class that declares no fields or methods.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

class WidgetPlaceholder {

}
