/*
 * Carries one info string through a Parcel; with only the Parcel constructor, instances come from
 * CREATOR, and execute takes no action.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class InfoCommand extends Command {
    private String info;

    /**
     * Must mirror writeToParcel: one string, which may be null.
     */
    protected InfoCommand(Parcel in) {
        info = in.readString();
    }

    /**
     * Lets the command be rebuilt from an intent extra.
     */
    public static final Creator<InfoCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public InfoCommand parse(Parcel in) {
            return new InfoCommand(in);
        }

        public InfoCommand[] allocArray(int size) {
            return new InfoCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(info);
    }

    @Override
    public void execute(Context context) {

    }
}
