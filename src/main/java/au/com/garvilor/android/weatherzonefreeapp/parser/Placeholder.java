/*
 * Declares an empty package-private class with no fields or methods.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

class Placeholder {

}
