/*
 * Robolectric tests of ResourceUtils: how a file name or path becomes a resource name, and how
 * that name is looked up among the app's drawables, giving 0 for a miss.
 */
package ch.coop.mdls.supercard;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    @Test
    public void namesFollowTheResourceRules() {
        // The slash and the hyphen become underscores, letters go lowercase and the .9.png ending
        // is dropped; the next cases do the same with a space, an inner dot and a plus.
        assertEquals("icons_top_logo", ResourceUtils.getResourceName("Icons/Top-Logo.9.png"));
        assertEquals("club_logo_v2", ResourceUtils.getResourceName("Club Logo.v2.png"));
        assertEquals("club_1", ResourceUtils.getResourceName("CLUB+1"));
        assertEquals("", ResourceUtils.getResourceName(""));
        // Null is treated like the empty string.
        assertEquals("", ResourceUtils.getResourceName(null));
    }

    @Test
    public void findsShippedDrawablesByUriAndGivesZeroForUnknownOnes() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.confetti1, ResourceUtils.getResourceDrawableId(context, "Confetti1.png"));
        assertEquals(R.drawable.confetti2, ResourceUtils.getResourceDrawableId(context, "confetti2.9.png"));
        assertEquals(0, ResourceUtils.getResourceDrawableId(context, "logos/unknown-club.png"));
        assertEquals(0, ResourceUtils.getResourceDrawableId(context, ""));
    }
}
