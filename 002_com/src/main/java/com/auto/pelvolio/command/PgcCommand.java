/*
 * Carries one id string for PlayerFacade.playPgc through the Parcel; the factory and the Parcel
 * constructor both set only that field, and execute takes no action.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class PgcCommand extends Command {
    private String id;

    /**
     * Private, yet reachable from CREATOR because the anonymous creator is nested in this class.
     */
    private PgcCommand(Parcel in) {
        id = in.readString();
    }

    private PgcCommand(String id) {
        this.id = id;
    }

    public static PgcCommand ofPgc(String id){
        return new PgcCommand(id);
    }

    public static final Creator<PgcCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public PgcCommand parse(Parcel in) {
            return new PgcCommand(in);
        }

        public PgcCommand[] allocArray(int size) {
            return new PgcCommand[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single string, matching the read in the Parcel constructor.
        dest.writeString(id);
    }

    @Override
    public void execute(Context context) {

    }
}
