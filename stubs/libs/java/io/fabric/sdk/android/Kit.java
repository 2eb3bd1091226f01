/*
 * Stand-in for Fabric, a crash-report service that cannot be had here (see Fabric).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
