/*
 * Stand-in for Crashlytics, a crash-report service that cannot be had here (see Fabric).
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
