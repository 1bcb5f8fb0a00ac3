// Stand-in for MultiType-FilePicker's ImageFile (com.vincent.filepicker.filter.entity).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** A picked image file. */
public class ImageFile extends BaseFile implements Parcelable {

    /**
     * The library's ImageFile also records the image's orientation; this stub holds only the
     * BaseFile fields.
     */
    public ImageFile() {
    }

    public ImageFile(File file) {
        super(file);
    }

    protected ImageFile(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
