package com.valberex.camera.artfilter.android.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AllBean.GalleryPhotoBean travels to FilterProActivity in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPhotoBeanTest {

    private static AllBean.GalleryPhotoBean roundTrip(AllBean.GalleryPhotoBean bean) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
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

        bean.setUri(null);
        bean.setPath(null);
        copy = roundTrip(bean);
        assertNull(copy.getUri());
        assertNull(copy.getPath());
        assertEquals(480, copy.getHeight());
    }
}
