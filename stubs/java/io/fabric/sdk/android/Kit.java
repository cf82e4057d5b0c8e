// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served): a tool Fabric is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
