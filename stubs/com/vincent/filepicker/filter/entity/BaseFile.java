// Stand-in for MultiType-FilePicker's picked-file base type (com.vincent.filepicker.filter.entity).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

import java.io.File;

/** A picked file: its name, absolute path, size in bytes and last-modified time. */
public abstract class BaseFile {
    /**
     * The library's BaseFile also holds an id, a bucket id and name, and a selected flag; this
     * stub keeps only these four.
     */
    private String name;
    private String path;
    private long size;
    private long date;

    protected BaseFile() {
    }

    protected BaseFile(File file) {
        this.name = file.getName();
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.date = file.lastModified();
    }

    protected BaseFile(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        date = in.readLong();
    }

    protected void writeFields(Parcel dest) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(date);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
