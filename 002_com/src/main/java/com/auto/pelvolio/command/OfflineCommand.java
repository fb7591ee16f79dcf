/*
 * Carries an offline album id and a position, built by PlayerFacade.playOfflineAlbum; both go
 * through the Parcel, and execute takes no action here.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OfflineCommand extends Command {
    /**
     * Holds the factory's position argument.
     */
    private int index;
    private String albumId;

    private OfflineCommand(String albumId, int position) {
        this.albumId = albumId;
        this.index = position;
    }

    public static OfflineCommand ofOfflineAlbum(String albumId, int position) {
        return new OfflineCommand(albumId, position);
    }

    protected OfflineCommand(Parcel in) {
        // Reads index before albumId because writeToParcel writes them in that order; the private
        // constructor takes them the other way round.
        index = in.readInt();
        albumId = in.readString();
    }

    public static final Creator<OfflineCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public OfflineCommand parse(Parcel in) {
            return new OfflineCommand(in);
        }

        public OfflineCommand[] allocArray(int size) {
            return new OfflineCommand[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor.
        dest.writeInt(index);
        dest.writeString(albumId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Context context) {

    }
}
