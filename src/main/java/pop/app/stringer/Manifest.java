/*
 * Declares one permission name constant, C2D_MESSAGE, inside a nested permission class.
 */
package pop.app.stringer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="pop.app.stringer.gcmtesting.permission.C2D_MESSAGE";

    }
}
