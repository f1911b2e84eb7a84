/*
 * Resizes an initialised FilterGroup and checks that it replaces its framebuffer ids and gives the
 * new output size to every filter in its list. The test reads the group's frameBuffers and
 * filterList fields directly.
 */
package com.valberex.camera.artfilter.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.filter.filters.effects.FilterGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Test
    public void aResizedGroupRemakesItsFramebuffersAndResizesEveryPass() {
        // The comics colour stage: saturation, basic shader and threshold, drawn as one group.
        AllUtils.Filters.Groups group = new FilterGroup(RuntimeEnvironment.getApplication());
        // init comes first, so the 64x48 resize below creates the framebuffers that the second
        // resize must replace.
        group.init();
        group.onOutputSizeChanged(64, 48);
        // The clone keeps the old ids; comparing against the live array would pass even if its
        // contents were rewritten in place.
        int[] before = group.frameBuffers.clone();
        group.onOutputSizeChanged(32, 24);
        assertEquals(2, group.frameBuffers.length);
        assertFalse(Arrays.equals(before, group.frameBuffers));
        for (BaseFilter pass : group.filterList) {
            assertEquals(32, pass.getOutputWidth());
            assertEquals(24, pass.getOutputHeight());
        }
    }
}
