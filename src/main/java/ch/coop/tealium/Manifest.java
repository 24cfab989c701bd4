/*
 * Declares one permission name string constant inside a nested permission class.
 */
package ch.coop.tealium;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ch.coop.supercard.permission.C2D_MESSAGE";
    }
}
