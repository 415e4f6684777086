/*
 * Stand-in for androidx.core's ViewCompat (androidx.core is not served here): only the member
 * that folding-cell's animated fold and unfold call.
 */
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void setHasTransientState(View view, boolean hasTransientState) {
        view.setHasTransientState(hasTransientState);
    }
}
