/*
 * A file entry with a media type, a last-modified timestamp and a public checked flag, built
 * through Builder and passable as a Parcelable. Only the checked flag and the absolute path cross
 * a Parcel, so an Item read back from one has type Image and timestamp 0.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.RalraVio.Free.FileRecovery.activities.SeeAllActivity;

import java.io.File;

public class Item extends BaseItem implements Parcelable {
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
    /**
     * The Image default survives only in parcel-built items; the builder constructor overwrites
     * it, with null if setType was never called.
     */
    SeeAllActivity.MediaType type = SeeAllActivity.MediaType.Image;

    File file;

    public boolean checked;

    private Item(Builder builder) {
        this.type = builder.type;
        this.file = builder.file;
        this.timestamp = builder.lastModified;
        this.checked = builder.checked;
    }

    protected Item(Parcel in) {
        // Must read in the same order writeToParcel writes: the checked byte first, then the path.
        checked = in.readByte() != 0;
        file = new File(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(file.getAbsolutePath());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Builder {
        private SeeAllActivity.MediaType type;

        private File file;

        private long lastModified;

        /**
         * Fields not set before build keep Java defaults: null, 0 and false.
         */
        private boolean checked;

        public Builder setType(SeeAllActivity.MediaType type) {
            this.type = type;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setLastModified(long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Item build() {
            return new Item(this);
        }
    }
}
