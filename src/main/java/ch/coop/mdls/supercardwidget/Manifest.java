/*
 * Exposes one custom permission name as a constant for code that refers to it.
 */
package ch.coop.mdls.supercardwidget;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ch.coop.supercard.permission.C2D_MESSAGE";
    }
}
