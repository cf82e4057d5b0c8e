// Stand-in for Fabric's io.fabric.sdk.android.Fabric (the service is shut down and not served):
// plain and silent, it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
