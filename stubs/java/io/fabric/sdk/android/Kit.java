// Stand-in for the Fabric SDK (crash and analytics services; not served by any registry here): a service Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
