/*
 * Stand-in for the Crashlytics kit (crash reporting; not served by any registry here).
 * The app only creates it to hand it to Fabric.with.
 */
package com.crashlytics.android;

public class Crashlytics {
}
