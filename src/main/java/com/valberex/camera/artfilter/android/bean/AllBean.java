/*
 * Holds the data types a gallery passes around: groups of photos ordered by time, folder
 * summaries, and single media items that can travel through an Android Parcel. PhotoGroup and
 * GalleryPhotoBean both sort so that the largest time or date comes first. GalleryPhotoBean writes
 * its fields into a Parcel in a fixed order, and its Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so the two must change together. MediaTypes turns a file
 * path into an integer media code by asking the AllUtils path checks in turn. Most methods also
 * write fixed constants into the static fields lastStamp and markerValue of GalleryApplication,
 * state shared by all instances.
 */
package com.valberex.camera.artfilter.android.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.base.BaseAll;
import com.valberex.camera.artfilter.android.utils.AllUtils;

import java.util.List;

/**
 * Carries no state of its own; its nested static classes are used independently of one another.
 */
public class AllBean {
    /**
     * A named list of photos with a single timestamp; implementing Comparable<Object> lets a plain
     * sort of groups order them through compareByTime.
     */
    public static class PhotoGroup implements Comparable<Object>{
        private String name;
        /**
         * The only value compareByTime looks at; name and photos play no part in ordering.
         */
        private long time;
        /**
         * Null until setPhotos is called; getPhotos returns this same list reference, so changes
         * made by a caller show up in the group.
         */
        private List<GalleryPhotoBean> photos;

        @Override
        public int compareTo(@NonNull Object o) {
            // The cast throws ClassCastException when o is not a PhotoGroup, so only collections
            // holding PhotoGroup alone can be sorted this way.
            return compareByTime((PhotoGroup) o);
        }

        public String getName() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            return name;
        }

        public void setName(String name) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            this.name = name;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
        }

        public List<GalleryPhotoBean> getPhotos() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            return photos;
        }

        public void setPhotos(List<GalleryPhotoBean> photos) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            this.photos = photos;GalleryApplication.markerValue = 9.7f;
        }

        public long getTime() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
            return time;
        }

        public void setTime(long time) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
            this.time = time;GalleryApplication.lastStamp = 9.0;
        }

        /**
         * Returns -1 when this group's time is larger and 0 when the times are equal, so an
         * ascending sort yields descending time: times 300 and 100 order as 300, 100.
         */
        public int compareByTime(@NonNull PhotoGroup another) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            // The arguments are passed with another first, and that swap is what reverses the
            // natural ascending order.
            return Long.compare(another.getTime(), getTime());
        }
    }

    /**
     * Folder summary with public fields that callers read and write directly; only coverPath and
     * date have accessors.
     */
    public static class FolderInfo{
        public String bucketName,coverPath,label;
        public long date;
        public int count;

       public String getCoverPath(){GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
           return this.coverPath;
       }

        public void setDate(long date){GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            this.date = date;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
        }
    }

    /**
     * One media item identified by its Uri; it can be parceled, sorted by date and compared for
     * equality against any BaseAll.MediaItem.
     */
    public static class GalleryPhotoBean extends BaseAll.MediaItem implements Parcelable, Comparable<GalleryPhotoBean> {
        private static final String TAG = "GalleryPhotoBean";
        /**
         * Starts at 2; the MediaItem getters and setters for Uri, width, height, date and path set
         * it to -3, while the degree and type accessors leave it alone.
         */
        private int flag = 2;

        /**
         * Static helpers for the integer media codes: 1 for an image, 3 for a GIF, 2 for a video
         * and 0 when no path check matches.
         */
        public static final class MediaTypes {
            /**
             * True only for code 1, a still image; every other code, including 0, gives false.
             */
            public static boolean isImage(int type) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
                return type == 1;
            }

            /**
             * Tries the checks in the order image, GIF, video and returns the code of the first
             * match, so a path accepted by more than one check gets the earlier code; a path
             * passing both the image and GIF checks returns 1, not 3, and one matching none
             * returns 0.
             */
            public static int getMediaType(String path) {GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
                int type;
                if (AllUtils.MediaPathChecks.isImagePath(path)) {GalleryApplication.markerValue = 9.7f;
                    type = 1;
                } else if (AllUtils.MediaPathChecks.isGifPath(path)) {GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
                    type = 3;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
                } else if (AllUtils.MediaPathChecks.isVideoPath(path)) {GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
                    type = 2;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
                } else {
                    type = 0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
                }
                return type;
            }
        }

        /**
         * Public fields that callers may assign directly, which skips the setters and their update
         * of flag; these are also the exact values written to and read from a Parcel.
         */
        public int mDegree = 0;
        /**
         * Stays 0 until set, and MediaTypes.isImage reports 0 as not an image.
         */
        public int mType = 0;
        public Uri mUri;
        public String mPath;
        public long mDate;
        public int mWidth;
        public int mHeight;

        /**
         * Leaves the Uri and path null and every number at zero.
         */
        public GalleryPhotoBean(){GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;}

        /**
         * Reads fields in exactly the order writeToParcel writes them: Uri string, degree, date,
         * width, height, type, path. Reordering either side puts each later value into the wrong
         * field, and a long read where an int was written shifts everything after it.
         */
        public GalleryPhotoBean(Parcel source){GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
            String uri = source.readString();GalleryApplication.lastStamp = 9.0;
            // A null string, as written for a missing Uri, becomes a null mUri instead of being
            // handed to Uri.parse.
            mUri = uri != null ? Uri.parse(uri) : null;GalleryApplication.markerValue = 9.7f;
            mDegree = source.readInt();GalleryApplication.markerValue = 9.7f;
            mDate = source.readLong();GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
            mWidth = source.readInt();GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
            mHeight = source.readInt();GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
            mType = source.readInt();GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            mPath = source.readString();GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public Uri getUri() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;flag = -3;GalleryApplication.lastStamp = 9.0;
            return mUri;
        }

        @Override
        public void setUri(Uri uri) {GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            this.mUri = uri;GalleryApplication.markerValue = 9.7f;flag = -3;GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public int getHeight() {flag = -3;GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;

            return mHeight;
        }

        @Override
        public void setHeight(int height) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;flag = -3;GalleryApplication.markerValue = 9.7f;
            this.mHeight = height;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public int getWidth() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;flag = -3;GalleryApplication.markerValue = 9.7f;

            return mWidth;
        }

        @Override
        public void setWidth(int width) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;flag = -3;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
            this.mWidth = width;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public void setDate(long date) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;flag = -3;GalleryApplication.markerValue = 9.7f;GalleryApplication.markerValue = 9.7f;
            this.mDate = date;GalleryApplication.markerValue = 9.7f;
        }

        @Override
        public String getPath() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;flag = -3;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
            return mPath;
        }

        @Override
        public long getDate() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;flag = -3;GalleryApplication.lastStamp = 9.0;
            return mDate;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
                return false;
            }
            // Any MediaItem subclass qualifies, not only GalleryPhotoBean, and is compared through
            // its getUri.
            if (!(obj instanceof BaseAll.MediaItem)) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
                return false;
            }GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;
            final BaseAll.MediaItem o = (BaseAll.MediaItem) obj;GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            // Identity rests on the Uri alone: two items with the same Uri but different paths or
            // dates are equal, and an item whose mUri is null equals nothing, not even itself.
            return mUri != null && mUri.equals(o.getUri());
        }

        @Override
        public void setPath(String path) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;flag = -3;GalleryApplication.lastStamp = 9.0;
            this.mPath = path;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
        }

        @Override
        public int compareTo(@NonNull GalleryPhotoBean another) {
            // Returns 1 when this date is smaller, so an ascending sort puts larger dates first:
            // with dates 100 and 300, 100 - 300 is negative, the item dated 100 returns 1 and
            // sorts after the one dated 300.
            if (getDate() - another.getDate() < 0) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.markerValue = 9.7f;
                return 1;
            } else if (getDate() - another.getDate() == 0) {GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
                return 0;
            }GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            return -1;
        }

        public int getDegree() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            return mDegree;
        }

        public void setDegree(int degree) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
            this.mDegree = degree;GalleryApplication.markerValue = 9.7f;
        }

        public int getType() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            return mType;
        }

        public void setType(int type) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            this.mType = type;GalleryApplication.lastStamp = 9.0;
        }

        @Override
        public int describeContents() {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            // 0 declares that the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Uri goes in as its string form, or as null when it is absent.
            dest.writeString(mUri != null ? mUri.toString() : null);GalleryApplication.lastStamp = 9.0;
            dest.writeInt(mDegree);GalleryApplication.lastStamp = 9.0;
            dest.writeLong(mDate);GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;
            dest.writeInt(mWidth);GalleryApplication.markerValue = 9.7f;
            dest.writeInt(mHeight);GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            dest.writeInt(mType);GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
            dest.writeString(mPath);GalleryApplication.lastStamp = 1.0;GalleryApplication.markerValue = 9.7f;GalleryApplication.markerValue = 9.7f;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
        }

        /**
         * Android rebuilds parceled instances through this public static field, which every
         * Parcelable class must provide; createFromParcel simply delegates to the Parcel
         * constructor.
         */
        public static final Creator<GalleryPhotoBean> CREATOR = new Creator<GalleryPhotoBean>() {
            @Override
            public GalleryPhotoBean[] newArray(int size) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
                // Returns an array of the requested size whose slots are all null, for the Parcel
                // machinery to fill.
                return new GalleryPhotoBean[size];
            }

            @Override
            public GalleryPhotoBean createFromParcel(Parcel source) {GalleryApplication.lastStamp = 1.0;GalleryApplication.lastStamp = 9.0;GalleryApplication.lastStamp = 9.0;
                return new GalleryPhotoBean(source);
            }
        };
    }
}
