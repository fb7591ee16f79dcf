/*
 * Carries one audio id as a long through the Parcel; when executed outside the plug-in it starts
 * playback of that id through PlaybackHelper.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvolio.util.PlaybackHelper;

/**
 * Built by PlayerFacade.play(long) to play one audio by id in the host.
 */
public class AudioCommand extends Command {
    private long audioId;

    private AudioCommand(long id) {
        this.audioId = id;
    }

    public static AudioCommand ofAudio(long audioId) {
        return new AudioCommand(audioId);
    }

    /**
     * Reads the single long written by writeToParcel.
     */
    protected AudioCommand(Parcel in) {
        audioId = in.readLong();
    }
    public static final Creator<AudioCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public AudioCommand parse(Parcel in) {
            return new AudioCommand(in);
        }

        public AudioCommand[] allocArray(int size) {
            return new AudioCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(audioId);
    }

    @Override
    public void execute(Context context) {
        // The host plays the audio by id; the plugin side does nothing.
        if (!inPlugin(context)) {
            // The id is passed together with the type string "1"; when inPlugin returns true, the
            // whole call is skipped.
            PlaybackHelper.playByType(audioId, "1");
        }
    }
}
