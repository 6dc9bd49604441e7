/*
 * Stand-in for a Fabric kit (crash and analytics services, not rebuilt here).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
