/*
 * Checks that AllBean.GalleryPhotoBean survives a Parcel round trip, how its equality works, and
 * how AllBean.PhotoGroup sorts. roundTrip() writes a bean, rewinds the parcel and reads a copy
 * back with CREATOR. The equality test builds its second bean from such a copy.
 */
package com.valberex.camera.artfilter.android.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** AllBean.GalleryPhotoBean travels to FilterProActivity in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPhotoBeanTest {

    private static AllBean.GalleryPhotoBean roundTrip(AllBean.GalleryPhotoBean bean) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // The rewind is required: reading starts where writing stopped, so without it
        // createFromParcel would read past the data.
        parcel.setDataPosition(0);
        AllBean.GalleryPhotoBean copy = AllBean.GalleryPhotoBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void everyFieldSurvivesParcellingAndANullUriStaysNull() {
        AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
        bean.setUri(Uri.parse("content://media/external/images/media/7"));
        bean.setDegree(90);
        // A date beyond the int range checks that it is written as a long.
        bean.setDate(1234567890123L);
        bean.setWidth(640);
        bean.setHeight(480);
        bean.setType(1);
        bean.setPath("/storage/emulated/0/DCIM/Camera/a.jpg");

        AllBean.GalleryPhotoBean copy = roundTrip(bean);
        assertEquals(bean.getUri(), copy.getUri());
        assertEquals(90, copy.getDegree());
        assertEquals(1234567890123L, copy.getDate());
        assertEquals(640, copy.getWidth());
        assertEquals(480, copy.getHeight());
        assertEquals(1, copy.getType());
        assertEquals(bean.getPath(), copy.getPath());

        // A null Uri and a null path must survive as well, and the fields after them must not
        // shift: the height still reads 480.
        bean.setUri(null);
        bean.setPath(null);
        copy = roundTrip(bean);
        assertNull(copy.getUri());
        assertNull(copy.getPath());
        assertEquals(480, copy.getHeight());
    }

    @Test
    public void photosWithTheSameUriAreOneAndGroupsOfOneTimeSortAsEqual() {
        AllBean.GalleryPhotoBean bean = new AllBean.GalleryPhotoBean();
        bean.setUri(Uri.parse("content://media/external/images/media/7"));
        bean.setPath("/a.jpg");
        AllBean.GalleryPhotoBean same = roundTrip(bean);
        // Only the path differs, yet the beans are equal and hash alike, so they collapse to one
        // in a HashSet; a different Uri breaks the equality.
        same.setPath("/b.jpg");
        assertEquals(bean, same);
        assertEquals(1, new HashSet<>(Arrays.asList(bean, same)).size());
        same.setUri(Uri.parse("content://media/external/images/media/8"));
        assertNotEquals(bean, same);

        List<AllBean.PhotoGroup> groups = new ArrayList<>();
        // Two groups share time 100 so that the tie case of compareTo can be checked.
        for (long time : new long[]{100, 300, 100}) {
            AllBean.PhotoGroup group = new AllBean.PhotoGroup();
            group.setTime(time);
            groups.add(group);
        }
        assertEquals(0, groups.get(0).compareTo(groups.get(2)));
        // Sorting puts the latest time first: 300, then the two groups at 100.
        Collections.sort(groups);
        assertEquals(300, groups.get(0).getTime());
        assertEquals(100, groups.get(2).getTime());
    }
}
