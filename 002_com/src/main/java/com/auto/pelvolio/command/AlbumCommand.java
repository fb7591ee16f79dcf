/*
 * Carries an album id to be played, built by PlayerFacade.playAlbum; the id is the only field
 * written to and read back from the Parcel.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class AlbumCommand extends Command {
    private String albumId;

    private AlbumCommand(String albumId) {
        this.albumId = albumId;
    }

    public static AlbumCommand ofAlbum(String albumId) {
        return new AlbumCommand(albumId);
    }

    /**
     * Rebuilds the command from a Parcel; it must read exactly what writeToParcel writes, here one
     * string.
     */
    public AlbumCommand(Parcel in) {
        albumId = in.readString();
    }

    /**
     * Required by Parcelable so the command can be recreated from the intent extra; the untyped
     * methods delegate to the typed helpers.
     */
    public static final Creator<AlbumCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public AlbumCommand parse(Parcel in) {
            return new AlbumCommand(in);
        }

        public AlbumCommand[] allocArray(int size) {
            return new AlbumCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
    }

    @Override
    public void execute(Context context) {

    }
}
