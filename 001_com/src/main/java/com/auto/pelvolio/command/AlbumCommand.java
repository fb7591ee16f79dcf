/*
 * A Parcelable command that carries one album id from the plugin to the host. On the host it turns
 * on auto-play-next and starts the album through the media PlaybackManager; in the plugin's
 * ClientService it does nothing. The parcel holds only the id string, so the Parcel constructor
 * and writeToParcel must stay in step.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.pelvolio.mediaplayer.PlaybackManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays an album by id. Built by PlayerFacade.playAlbum and carries only the album id.
 */
public class AlbumCommand extends Command {
    /**
     * The logger is not parceled; each instance, including one rebuilt from a Parcel, creates its
     * own in this field initializer.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    private String albumId;

    private AlbumCommand(String albumId) {
        this.albumId = albumId;
    }

    public static AlbumCommand ofAlbum(String albumId) {
        return new AlbumCommand(albumId);
    }

    public AlbumCommand(Parcel parcel) {
        albumId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(albumId);
    }

    @Override
    public void execute(Context context) {
        // This command has no plugin-side action, so the plugin ignores it.
        if (inPlugin(context)) {
            return;
        }
        logger.info("execute AlbumCommand");
        // A null or empty id is ignored without any log or alert, and nothing plays.
        if(!TextUtils.isEmpty(albumId)) {
            // Auto-play-next is switched on before every accepted album request, whatever it was
            // before.
            PlaybackManager.getInstance(context).setAutoPlayNext(true);
            PlaybackManager.getInstance(context).playAlbumById(context, albumId);
        }
    }

    public static final Creator<AlbumCommand> CREATOR = new Creator<AlbumCommand>() {
        @Override
        public AlbumCommand createFromParcel(Parcel parcel) {
            return new AlbumCommand(parcel);
        }

        @Override
        public AlbumCommand[] newArray(int size) {
            return new AlbumCommand[size];
        }
    };
}
