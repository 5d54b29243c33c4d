/*
 * Checks BlurUtil.blur on a half-red, half-blue bitmap: it returns a new bitmap, keeps the source
 * unchanged, leaves pixels far from the edge pure and mixes both colours into the two columns that
 * meet at the edge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurUtilTest {

    @Test
    public void mixesColoursAcrossAnEdgeAndLeavesFlatAreasAndTheSourceAlone() {
        Bitmap source = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // Columns 0 to 29 stay red and columns 30 to 59 turn blue, so the colour edge falls
        // between x = 29 and x = 30.
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 20; y++) {
                source.setPixel(x, y, Color.BLUE);
            }
        }
        Bitmap blurred = BlurUtil.blur(source, 5, false);
        assertNotSame(source, blurred);
        assertEquals(Color.BLUE, source.getPixel(30, 10));
        // Both sampled points lie far from the edge at x = 30, with at least 27 columns between
        // them and it.
        assertEquals(Color.RED, blurred.getPixel(2, 2));
        assertEquals(Color.BLUE, blurred.getPixel(57, 17));
        int left = blurred.getPixel(29, 10), right = blurred.getPixel(30, 10);
        assertTrue(Color.red(left) > Color.blue(left) && Color.blue(left) > 0);
        assertTrue(Color.blue(right) > Color.red(right) && Color.red(right) > 0);
        assertEquals(255, Color.alpha(left));
    }
}
