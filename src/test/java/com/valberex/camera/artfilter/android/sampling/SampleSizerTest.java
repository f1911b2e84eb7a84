/*
 * Checks the per-screen scale chosen by a HIGH-level SampleSizer. The helper writes the shared
 * static AllUtils.ScreenSize fields before it builds each sampler. The fields are then put back
 * after each test, so other tests see the screen size they started with.
 */
package com.valberex.camera.artfilter.android.sampling;

import static org.junit.Assert.assertEquals;

import com.valberex.camera.artfilter.android.utils.AllUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SampleSizerTest {
    /**
     * JUnit makes a new instance for each test method, so these capture the screen size as it was
     * before this test changed it.
     */
    private final int width = AllUtils.ScreenSize.width;
    private final int height = AllUtils.ScreenSize.height;

    /**
     * This runs after a failed assertion as well, so a failing tier cannot leave a changed screen
     * size for later tests.
     */
    @After
    public void restoreScreen() {
        AllUtils.ScreenSize.width = width;
        AllUtils.ScreenSize.height = height;
    }

    /** The test JVM runs with -Xmx3g, so the large-heap budgets apply. */
    @Test
    public void eachScreenTierHasItsOwnBudget() {
        // 48,000,000 is 4000 × 3000 × 4, and 12,441,600 is 1920 × 1080 × 6, so the expected scale
        // is about 3.858.
        assertEquals(48000000f / 12441600, scale(1920, 1080, 4000, 3000), 1e-4f);
        // An image the size of the screen must give exactly 1; the delta of 0 allows no rounding.
        assertEquals(1f, scale(1920, 1080, 1920, 1080), 0f);
        assertEquals(48000000f / 11059200, scale(1280, 720, 4000, 3000), 1e-4f);
        assertEquals(1f, scale(1280, 720, 1280, 720), 0f);
        assertEquals(48000000f / 6144000, scale(800, 480, 4000, 3000), 1e-4f);
        assertEquals(1f, scale(800, 480, 800, 480), 0f);
    }

    /**
     * The screen fields are set before createSampler, so whichever of createSampler or
     * computeScale reads them sees this tier.
     */
    private static float scale(int screenWidth, int screenHeight, int imageWidth, int imageHeight) {
        AllUtils.ScreenSize.width = screenWidth;
        AllUtils.ScreenSize.height = screenHeight;
        return SampleSizer.createSampler(SampleSizer.Level.HIGH).computeScale(imageWidth, imageHeight);
    }
}
