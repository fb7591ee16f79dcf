/*
 * Parcelable record of one downloaded file's URL and whether it marks the end of the stream, with
 * equality and hashing keyed on the URL alone.
 */
package com.pelvolio.live;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadedFileEntry implements Parcelable{
    /**
     * Raw Creator that routes createFromParcel to the Parcel constructor through a typed helper.
     */
    public static final Creator<DownloadedFileEntry> CREATOR = new Creator() {
        public DownloadedFileEntry readEntry(Parcel source) {
            return new DownloadedFileEntry(source);
        }
        public DownloadedFileEntry[] newEntryArray(int size) {
            return new DownloadedFileEntry[size];
        }
        public Object createFromParcel(Parcel parcel) {
            return readEntry(parcel);
        }
        public Object[] newArray(int size) {
            return newEntryArray(size);
        }
    } ;

    public String getUrl() {
        return url;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    private String url;
    private boolean endOfStream;

    public DownloadedFileEntry(String url,boolean endOfStream){
        this.url=url;
        this.endOfStream=endOfStream;
    }

    @Override
    public boolean equals(Object o) {
       // Two entries count as equal when their URL-based hash codes match; endOfStream is ignored,
       // so the same URL with different flags compares equal.
       return this.hashCode()==o.hashCode();
    }

    @Override
    public int hashCode() {
        // The result depends only on the URL, keeping it in step with equals.
        return getUrl().hashCode()*31;
    }

    public DownloadedFileEntry(Parcel parcel) {
        url=parcel.readString();
        // The flag travels as one byte, written as 1 or 0 and read back as true for any nonzero
        // byte; the read order matches writeToParcel.
        endOfStream=parcel.readByte()!=0;
    }

    public DownloadedFileEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (endOfStream?1:0));
    }

}
