/*
 * Carries a player state with a position and an extra string through the Parcel. PlayerFacade
 * sends it with a state only, so position is -1 and extra is null. When executed, it looks up the
 * facade's listener and calls onSeek for SEEK or onStateChanged for every other state, passing
 * extra as the info. Nothing is called when no listener is set.
 */
package com.auto.pelvolio.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Player;

/**
 * PlayerCommand 实现Parcelable接口，以根据状态param来控制播放器
 */
public class PlayerCommand extends Command {
    private Player.State state;
    /**
     * -1 stands for no position; only the Parcel constructor can set another value.
     */
    private int position = -1;
    private String extra;

    protected PlayerCommand(Parcel in) {
        // The field order state, position, extra must match writeToParcel; state is read back as a
        // Serializable enum.
        state = (Player.State) in.readSerializable();
        position = in.readInt();
        extra = in.readString();
    }

    public static final Creator<PlayerCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return allocArray(i);
        }

        public PlayerCommand parse(Parcel in) {
            return new PlayerCommand(in);
        }

        public PlayerCommand[] allocArray(int size) {
            return new PlayerCommand[size];
        }
    };

    private PlayerCommand(Player.State command) {
        this.state = command;
    }

    public static PlayerCommand ofState(Player.State state) {
        return new PlayerCommand(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(state);
        dest.writeInt(position);
        dest.writeString(extra);
    }

    public Player.State getState() {
        return state;
    }

    public int getPosition() {
        return position;
    }


    @Override
    public void execute(final Context context) {

        Log.i("kaola.dongruan", "execute " + getState());

        final PlayerFacade pelvoLioPlayer = PlayerFacade.getInstance(context);

        if (pelvoLioPlayer != null) {
            Log.e("kaola.dongruan", "PlayerCommand.exe pelvoLioPlayer is NOT null");
            Player.OnPlayerListener listener = pelvoLioPlayer.getPlayerListener();
            if (listener != null) {
                Log.e("kaola.dongruan", "PlayerCommand.exe listener is NOT null");
                // SEEK is the only state with its own callback; the listed cases fall through to
                // default, so STOP also reaches onStateChanged, e.g. PAUSE with a null extra calls
                // onStateChanged(PAUSE, null).
                switch (getState()) {
                    case SEEK:
                        listener.onSeek(getPosition(), extra);
                        break;
                    case LOADING:
                    case NONE:
                    case PAUSE:
                    case PLAY:
                    case PREVIOUS:
                    case NEXT:
                    default:
                        listener.onStateChanged(getState(), extra);
                        break;
                }
            } else {
                Log.e("kaola.dongruan", "PlayerCommand.exe listener is NULL");
            }
        } else {
            Log.e("kaola.dongruan", "PlayerCommand.exe pelvoLioPlayer is NULL");
        }
    }
}
