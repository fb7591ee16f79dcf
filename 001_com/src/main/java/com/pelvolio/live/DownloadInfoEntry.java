/*
 * Parcelable value holding a base URL and a file name for one download. The full address is their
 * plain concatenation, and shiftFileNameTime can move a timestamp embedded in the file name
 * forward by five seconds.
 */
package com.pelvolio.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadInfoEntry implements Parcelable {
    /**
     * Raw Creator whose framework methods forward to the typed helpers, so unparcelling always
     * goes through the Parcel constructor.
     */
    public static final Creator<DownloadInfoEntry> CREATOR = new Creator() {
        public DownloadInfoEntry readEntry(Parcel source) {
            return new DownloadInfoEntry(source);
        }
        public DownloadInfoEntry[] newEntryArray(int size) {
            return new DownloadInfoEntry[size];
        }
        public Object createFromParcel(Parcel parcel) {
            return readEntry(parcel);
        }
        public Object[] newArray(int size) {
            return newEntryArray(size);
        }
    } ;
    private String url="";
    private String fileName="";


    public DownloadInfoEntry() {
    }

    /**
     * Reads fileName then url, the same order writeToParcel writes them; changing either side
     * alone swaps the two fields.
     */
    public DownloadInfoEntry(Parcel parcel) {
        fileName=parcel.readString();
        url=parcel.readString();
    }

    public DownloadInfoEntry(String baseUrl,String fileName){
        this.url=baseUrl;
        this.fileName=fileName;
    }

    public String getFileName(){
        return this.fileName;
    }

    public String getFullUrl(){
        // No separator is added, so the base must end with one: base a/ and name b.ts give a/b.ts.
        return url+fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(url);
    }

    /**
     * 将文件名中的时间戳后移5秒
     */
    public void shiftFileNameTime() {
        // Names without an underscore are left unchanged.
        if(fileName.contains("_")){
            String[] parts = fileName.split("_");
            // Only the text between the first and second underscore is treated as a yyyyMMddHHmmss
            // timestamp, as in ch_<14 digits>_x.
            String dateToken = parts[1];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = null;
            try {
                date = sdf.parse(dateToken);
                long d = date.getTime();
                // Adding 5000 ms is five seconds; Date arithmetic carries into minutes, hours and
                // days, so a token ending 235958 comes back as the next day's token ending 000003.
                d+=5000;
                Date date1 = new Date(d);
                String afterDateStr = sdf.format(date1);
                // replace changes every occurrence of the token, not only the one after the first
                // underscore.
                fileName = fileName.replace(dateToken, afterDateStr);
            } catch (ParseException e) {
                // On a parse failure the name keeps its old value.
                e.printStackTrace();
            }
        }

    }
}
