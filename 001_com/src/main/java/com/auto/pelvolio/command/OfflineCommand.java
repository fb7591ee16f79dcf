/*
 * Plays downloaded content on the host. An empty filter selects every downloaded item; otherwise
 * the filter is an album id and only that album's downloads are used. The list and start index go
 * to the media PlaybackManager's playDownloadList, and an empty or null list shows the NO_OFFLINE
 * alert instead. In the plugin's ClientService the command is ignored.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.auto.pelvolio.PlaybackManager;
import com.auto.pelvolio.bean.Alert;
import com.pelvolio.download.model.DownloadItem;

import java.util.List;

public class OfflineCommand extends Command {
    private int playIndex;
    private String filter;

    /**
     * Built by PlayerFacade.playOfflineAlbum: the album id is the filter, the position the index.
     */
    private OfflineCommand(String albumId, int position) {
        this.filter = albumId;
        this.playIndex = position;
    }

    public static OfflineCommand ofOfflineAlbum(String albumId, int position) {
        return new OfflineCommand(albumId, position);
    }

    /**
     * Reads the int and then the string, matching writeToParcel.
     */
    protected OfflineCommand(Parcel in) {
        playIndex = in.readInt();
        filter = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playIndex);
        dest.writeString(filter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Context context) {
        if (inPlugin(context)) {
            return;
        }
        List<DownloadItem> playList;
        // TextUtils.isEmpty treats a null filter read from the parcel the same as an empty one.
        if (TextUtils.isEmpty(filter)) {
            playList = PlaybackManager.getInstance().getDownloadedItems(context);
        } else {
            playList = PlaybackManager.getInstance().getAlbumItems(context, filter);
        }
        if (playList != null && !playList.isEmpty()) {
            // A negative index starts from the last item; for example, a 5-item list with index -1
            // starts at index 4. An index at or past the list size is passed on unchanged.
            if (playIndex >= 0) {
                com.pelvolio.mediaplayer.PlaybackManager.getInstance(context).playDownloadList(playList, playIndex);
            } else {
                com.pelvolio.mediaplayer.PlaybackManager.getInstance(context).playDownloadList(playList, playList.size() - 1);
            }
        } else {
            PlaybackManager.getInstance().showAlert(context, Alert.Type.NO_OFFLINE);
        }

    }

    public static final Creator<OfflineCommand> CREATOR = new Creator<OfflineCommand>() {

        @Override
        public OfflineCommand createFromParcel(Parcel in) {
            return new OfflineCommand(in);
        }

        @Override
        public OfflineCommand[] newArray(int size) {
            return new OfflineCommand[size];
        }
    };
}
