/*
 * Carries one radio id from the plugin to the host. On the host an empty id is ignored; otherwise
 * auto-play-next is enabled and playRadioById starts the radio through the media PlaybackManager.
 * In the plugin's ClientService the command does nothing.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.pelvolio.mediaplayer.PlaybackManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays a radio by id. Outside this class the plugin builds it through ofPgc.
 */
public class PgcCommand extends Command {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private String pgcId;

    private PgcCommand(String id) {
        this.pgcId = id;
    }

    public static PgcCommand ofPgc(String id){
        return new PgcCommand(id);
    }

    /**
     * The parcel holds only the id string, which writeToParcel writes and this constructor reads
     * back.
     */
    public PgcCommand(Parcel parcel) {
        pgcId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pgcId);
    }

    @Override
    public void execute(Context context) {
        // This command has no plugin-side action.
        if (inPlugin(context)) {
            return;
        }
        logger.info("execute PgcCommand");
        // A null or empty id does nothing and reports nothing.
        if(!TextUtils.isEmpty(pgcId)) {
            PlaybackManager.getInstance(context).setAutoPlayNext(true);
            PlaybackManager.getInstance(context).playRadioById(context, pgcId);
        }
    }

    public static final Creator<PgcCommand> CREATOR = new Creator<PgcCommand>() {
        @Override
        public PgcCommand createFromParcel(Parcel parcel) {
            return new PgcCommand(parcel);
        }

        @Override
        public PgcCommand[] newArray(int size) {
            return new PgcCommand[size];
        }
    };
}
