/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package ch.coop.supercard;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "ch.coop.supercard.permission.C2D_MESSAGE";
    }
}
