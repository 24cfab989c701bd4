/*
 * Root activity of the app; inherits all behavior from TiRootActivity unchanged.
 */
package ch.coop.supercard;

import org.appcelerator.titanium.TiRootActivity;

public final class SupercardActivity extends TiRootActivity
{
}
