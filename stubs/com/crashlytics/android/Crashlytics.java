// Stand-in for the crash reporting kit (no crash reporting service here): it reports nothing.
package com.crashlytics.android;

/**
 * Empty here; the real class offers logging methods.
 */
public class Crashlytics {
}
