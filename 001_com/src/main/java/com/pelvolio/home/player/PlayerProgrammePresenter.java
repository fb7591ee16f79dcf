/*
 * Connects a radio player view to the shared BroadcastRadioListManager. The constructor registers
 * this presenter as the manager's change listener, and the listener callbacks push the manager's
 * play items, position or time text to the view when one is attached. loadPrograms either replays
 * the current list at the current play index or hands the station details to the manager.
 * playProgramme requests a single programme by id and plays it through PlayerController.
 */
package com.pelvolio.home.player;

import android.content.Context;

import com.pelvolio.home.PlayListListener;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;

import java.util.List;

/**
 * 播放列表数据展示
 */

public class PlayerProgrammePresenter extends BasePresenter<RadioPlayerView> implements BroadcastRadioListManager.BroadcastRadioChangedListener {
    private Context context;
    /**
     * Shared manager from getInstance; this presenter stays in its listener list until
     * registerView is called.
     */
    private BroadcastRadioListManager playerManager;
    private String radioId;
    String classificationId;
    String type;
    String area;
	private final String categoryName;

	private int pageNumber = 1;
    private int pageSize;

    public PlayerProgrammePresenter(Context ctx, String radioId, String classificationId, String type, String area, String categoryName) {
        this.context = ctx;
        if (playerManager == null) {
            playerManager = BroadcastRadioListManager.getInstance(ctx);
            playerManager.addRadioChangedListener(this);
        }

        pageSize = 20;
        this.radioId = radioId;
        this.classificationId = classificationId;
        this.type = type;
        this.area = area;
		this.categoryName = categoryName;
    }

    public void setRadioId(String mRadioId) {
        this.radioId = mRadioId;
    }

    public void setClassificationId(String mClassificationId) {
        this.classificationId = mClassificationId;
    }

    public void setType(String mType) {
        this.type = mType;
    }

    public void setArea(String mArea) {
        this.area = mArea;
    }

    public void loadPrograms(boolean isInitiated) {
        // With isInitiated, the view is filled straight from the manager's current list and play
        // index; otherwise the radio, classification, type, area and category go to setRadioInfo.
        if (isInitiated) {
            int position = playerManager.getPlayIndex();
            onPositionChanged(position);
        } else {
			playerManager.setRadioInfo(radioId, classificationId, type, area, categoryName);
        }
    }

    public void deleteItem(int position) {
        // The position is passed straight to the manager's loadLiveProgram.
        playerManager.loadLiveProgram(position);
    }

    public void playProgramme(String programId) {
        playerManager.requestProgram(programId, new PlayListListener() {
            @Override
            public void onPlayItemChanged(PlayItem playItem) {
                // Only a non-null item is played; the empty-list and list-loaded callbacks are
                // ignored.
                if (playItem != null) {
                    PlayerController.getInstance(context).play(playItem);
                }
            }

            @Override
            public void onPlayListEmpty() {

            }

            @Override
            public void onPlayListLoaded(List<PlayItem> newPlayItems) {

            }
        });

    }

    public void registerView() {
        // Removes this presenter from the manager's listeners, after which the callbacks below
        // stop arriving.
        playerManager.removeRadioChangedListener(this);
    }

    @Override
    public void onPositionChanged(int position) {
        // Each callback checks for an attached view, since the manager may report changes while no
        // view is attached.
        if (getView() != null) {
            getView().onPlayItemsLoaded(playerManager.getPlayItems(), position);
        }
    }

    public void refreshView() {
        if (getView() != null) {
            getView().refreshUi();
        }
    }

    @Override
    public void onPositionPrepared(int position) {
        if (getView() != null) {
            getView().onPlayItemsUpdated(playerManager.getPlayItems(), position);
        }
    }

    @Override
    public void onTimeChanged(String timeStr) {
        if (getView() != null) {
            // The time string is forwarded unchanged to onRadioIdChanged.
            getView().onRadioIdChanged(timeStr);
        }
    }
}
