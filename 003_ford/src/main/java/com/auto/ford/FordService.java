/*
 * Android service that links the car's head unit to the host player. onCreate sets up the open SDK
 * and the FordPresenter. Each start command either registers the player listener and starts the
 * presenter's proxy, or, for the close action, tears both down and stops the service. The player
 * listener copies player reports into the shared PlayerManager and the local state field and asks
 * the presenter to redraw or show a tip, while the FordView methods turn the presenter's requests
 * into PlayerFacade calls. isPlaying and isPreparing read only that state field, so before the
 * first player callback both report false.
 */
package com.auto.ford;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;
import com.pelvolio.sdk.KaoLa;
import com.pelvolio.sdk.bean.Radio;

import java.util.List;

/**
 * The Ford SYNC plug-in's service: started with com.beltevel.myradio.ford.action it connects to
 * the head unit through FordPresenter and relays the car's controls to the host player; with
 * com.beltevel.myradio.ford.close it disconnects and stops.
 */
public class FordService extends Service implements FordView {
    private FordPresenter presenter;
    /**
     * Last state the player reported other than NONE; a NONE report leaves it unchanged.
     */
    private Player.State state = Player.State.NONE;

    private final Player.OnPlayerListener playerListener = new Player.OnPlayerListener() {
        @Override
        public void onStateChanged(Player.State newState, String info) {
            // updateInfo runs first, so the presenter draws the audio just parsed from info.
            boolean changed = PlayerManager.getInstance().updateInfo(info);
            if (newState != Player.State.NONE) {
                state = newState;
            }
            // The screen is redrawn when the audio id changed or playback started, paused or
            // stopped; any other state redraws only if the audio changed.
            if (changed || newState == Player.State.PLAY || newState == Player.State.PAUSE
                    || newState == Player.State.STOP) {
                presenter.showCurrentAudio();
            }
        }

        @Override
        public void onSeek(int curPos, String info) {
            // The position is stored on every seek, but the screen is redrawn only when the seek
            // info names a different audio.
            PlayerManager.getInstance().setPosition(curPos);
            if (PlayerManager.getInstance().updateInfo(info)) {
                presenter.showCurrentAudio();
            }
        }

        @Override
        public void onError(int errCode, String errMessage) {
            // Every player error is shown as the no-network tip, whatever its code.
            presenter.showNoNetTip();
        }

        @Override
        public void onAlert(Alert.Type type) {
            switch (type) {
                case NG_NET:
                    // The car asks the cellular-data question, and the driver's answer goes back
                    // to the player as OK_ONE or CANCEL for the NG_NET alert.
                    presenter.showCellularAlert(new OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            PlayerFacade.getInstance(FordService.this).showAlert(Alert.Type.NG_NET, Alert.Control.OK_ONE);
                        }

                        @Override
                        public void onCancel() {
                            PlayerFacade.getInstance(FordService.this).showAlert(Alert.Type.NG_NET, Alert.Control.CANCEL);
                        }
                    });
                    break;
                case NO_NET:
                    presenter.showNoNetTip();
                    break;
                case NO_PREVIOUS:
                    presenter.showNoPreviousTip();
                    break;
                case NO_NEXT:
                    presenter.showNoNextTip();
                    break;
                case NO_OFFLINE:
                    presenter.showNoOfflineTip();
                    break;
                case UPDATE_OFFLINE:
                    presenter.refreshOfflineList();
                    break;
            }
        }

        @Override
        public void onLockChanged(boolean lock) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // the open SDK that the presenter asks for its token and radios, set up as the CarLife source does
        KaoLa.getInstance().init(getApplicationContext(), "YOUR_KAOLA_APP_KEY");
        presenter = new FordPresenter(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        // Any action other than close, including none, connects.
        if ("com.beltevel.myradio.ford.close".equals(action)) {
            close();
        } else {
            PlayerFacade.getInstance(this).setPlayerListener(playerListener);
            presenter.startProxy();
        }
        // Not sticky: if the system kills the service, it is not restarted until something starts
        // it again.
        return START_NOT_STICKY;
    }

    private void close() {
        presenter.disposeProxy();
        // Clears the listener and the lock set by setCarLogo, so the phone's player runs on its
        // own again.
        PlayerFacade.getInstance(this).setPlayerListener(null);
        PlayerFacade.getInstance(this).unLock();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // This covers the service being destroyed without the close action; after close,
        // disposeProxy runs a second time here.
        presenter.disposeProxy();
        super.onDestroy();
    }

    @Override
    public void play() {
        PlayerFacade.getInstance(this).play();
    }

    @Override
    public void pause() {
        PlayerFacade.getInstance(this).pause();
    }

    @Override
    public void playNext() {
        PlayerFacade.getInstance(this).next();
    }

    @Override
    public void playPrevious() {
        PlayerFacade.getInstance(this).previous();
    }

    @Override
    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Radio id -1 is FordPresenter's offline entry: it plays the downloads from the first one.
     */
    @Override
    public void playRadio(long radioId) {
        if (radioId == -1) {
            playOffline(0);
        } else {
            PlayerFacade.getInstance(this).playPgc(String.valueOf(radioId));
        }
    }

    /**
     * No album filter: the index runs over all downloaded audios.
     */
    @Override
    public void playOffline(int index) {
        PlayerFacade.getInstance(this).playOfflineAlbum(null, index);
    }

    @Override
    public void onDisconnected() {
        close();
    }

    @Override
    public void onHmiNone() {
        // The car took the screen away: playback pauses, and FordPresenter resumes it when the
        // audio comes back.
        if (isPlaying()) {
            pause();
        }
    }

    /**
     * The car's logo is the phone's lock screen while the car drives the app.
     */
    @Override
    public void setCarLogo(int resId) {
        PlayerFacade.getInstance(this).lock(resId);
    }

    @Override
    public boolean isPlaying() {
        return state == Player.State.PLAY;
    }

    @Override
    public boolean isPreparing() {
        return state == Player.State.LOADING;
    }

    @Override
    public void setRadioList(List<Radio> radios) {
        PlayerManager.radios = radios;
        presenter.refreshRadioChannelList();
    }
}
