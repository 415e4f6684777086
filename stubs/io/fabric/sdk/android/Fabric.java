/*
 * Stand-in for Fabric's SDK entry point (crash reporting; not served by any registry here).
 * Only the member the app calls: with() takes the kits and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
