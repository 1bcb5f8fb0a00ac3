// Stand-in for MultiType-FilePicker's NormalFile (com.vincent.filepicker.filter.entity).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** A picked document or other file. */
public class NormalFile extends BaseFile implements Parcelable {

    /**
     * The library's NormalFile also holds the file's MIME type; this stub keeps only the BaseFile
     * fields.
     */
    public NormalFile() {
    }

    public NormalFile(File file) {
        super(file);
    }

    protected NormalFile(Parcel in) {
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

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
