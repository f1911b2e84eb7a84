/*
 * Shows that the GL work a filter queues waits for a draw. A LookupFilter made from a drawable
 * keeps lookupTexture at -1 through init and output sizing, and gets a texture id once onDraw
 * runs.
 */
package com.valberex.camera.artfilter.android.filter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.valberex.camera.artfilter.R;
import com.valberex.camera.artfilter.android.filter.filters.artfilter.common.LookupFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
public class BaseFilterTest {

    @Test
    public void workQueuedWithRunOnDrawRunsOnTheNextDraw() {
        Context context = RuntimeEnvironment.getApplication();
        // The lookup image is queued for upload when the filter is made; the GL work waits for a draw.
        LookupFilter lookup = new LookupFilter(context, R.drawable.lookup_park);
        lookup.init();
        lookup.onOutputSizeChanged(64, 48);
        assertEquals(-1, lookup.lookupTexture);
        // 32 direct bytes hold 8 floats, four x,y vertices, used for both the position and texture
        // coordinates; their contents stay zero.
        FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Texture id 1 is passed in as the input.
        lookup.onDraw(1, quad, quad);
        assertNotEquals(-1, lookup.lookupTexture);
    }
}
