/*
 * Stand-in for Fabric's SDK entry point (crash reporting; not served by any registry here).
 * Only the member the app calls: with() keeps the kits it is given and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric(kits);
    }
}
