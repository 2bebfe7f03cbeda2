/*
 * Checks that parseColor gives six hex digits full alpha (FF0000 becomes 0xFFFF0000), keeps the
 * alpha of eight digits, and yields 0 for a leading '#', five digits or null, and that colorToHex
 * writes '#' plus six digits without the alpha.
 */
package com.zenterix.yougong.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void serverColoursGetAnOpaqueAlphaAndBadOnesAreZero() {
        assertEquals(0xFFFF0000, ColorUtils.parseColor("FF0000"));
        assertEquals(0x80112233, ColorUtils.parseColor("80112233"));
        assertEquals(0, ColorUtils.parseColor("#FF0000"));
        assertEquals(0, ColorUtils.parseColor("12345"));
        assertEquals(0, ColorUtils.parseColor(null));
        assertEquals("#112233", ColorUtils.colorToHex(0xFF112233));
    }
}
