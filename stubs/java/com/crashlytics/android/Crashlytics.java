/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry here serves. It reports
 * nothing; SplashActivity only hands an instance to Fabric.with.
 */
package com.crashlytics.android;

public class Crashlytics {
}
