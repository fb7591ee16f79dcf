package com.pelvolio.home.pay.manager;

import android.util.SparseArray;

import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.pay.modle.AudioIdItem;
import com.pelvolio.home.pay.modle.AudioIdSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买音频的选择: the audios chosen on each page (50 audios a page) of the buy screen, at most
 * MAX_SELECTED in all. Only audios not bought yet (buy status 3) can be chosen.
 */
public class PayAudioManager {

    public static final int MAX_SELECTED = 50;
    private static final int BUY_STATUS_NOT_BOUGHT = 3;

    public interface SelectChangeListener {
        void onSelectChanged(boolean isPageAllSelected, int page);
    }

    private static final PayAudioManager INSTANCE = new PayAudioManager();

    private final SparseArray<AudioIdSelection> pages = new SparseArray<>();
    private final SparseArray<List<AudioInfo>> pageAudios = new SparseArray<>();
    private SelectChangeListener selectChangeListener;

    private PayAudioManager() {
    }

    public static PayAudioManager getInstance() {
        return INSTANCE;
    }

    public void setSelectChangeListener(SelectChangeListener listener) {
        selectChangeListener = listener;
    }

    public void clear() {
        pages.clear();
        pageAudios.clear();
    }

    public void initPage(int page) {
        AudioIdSelection selection = new AudioIdSelection();
        selection.setPageIndex(page);
        selection.setAudioIdList(new ArrayList<AudioIdItem>());
        pages.put(page, selection);
    }

    /**
     * Keeps the ids of a loaded page; an audio chosen before keeps its mark.
     */
    public void saveAudioList(int page, List<AudioInfo> audios) {
        if (pages.get(page) == null) {
            initPage(page);
        }
        AudioIdSelection selection = pages.get(page);
        ArrayList<AudioIdItem> items = new ArrayList<>();
        for (AudioInfo audio : audios) {
            AudioIdItem item = new AudioIdItem();
            item.setAudioId(audio.getAudioId());
            item.setSelect(isSelected(selection, audio.getAudioId()));
            audio.setSelectState(item.isSelect());
            items.add(item);
        }
        selection.setAudioIdList(items);
        pageAudios.put(page, audios);
        updatePage(page);
    }

    /**
     * Chooses the audio, or un-chooses it when it was chosen.
     */
    public void selectAudio(int page, AudioInfo audio) {
        AudioIdSelection selection = pages.get(page);
        if (selection == null) {
            return;
        }
        for (AudioIdItem item : selection.getAudioIdList()) {
            if (item.getAudioId() == audio.getAudioId()) {
                item.setSelect(!item.isSelect());
                audio.setSelectState(item.isSelect());
            }
        }
        updatePage(page);
    }

    public boolean isSelectionFull() {
        return getSelectedCount() >= MAX_SELECTED;
    }

    /**
     * Whether choosing every audio of the page keeps the total within MAX_SELECTED (un-choosing
     * a fully chosen page always can).
     */
    public boolean canSelectAll(int page, List<AudioInfo> audios) {
        if (audios == null || isPageAllSelected(page)) {
            return audios != null;
        }
        int count = getSelectedCount();
        for (AudioInfo audio : audios) {
            if (audio.getBuyStatus() == BUY_STATUS_NOT_BOUGHT && !audio.isSelectState()) {
                count++;
            }
        }
        return count <= MAX_SELECTED;
    }

    /**
     * Chooses every audio of the page not bought yet, or un-chooses them all when the page was
     * fully chosen.
     */
    public void selectAll(int page, List<AudioInfo> audios) {
        AudioIdSelection selection = pages.get(page);
        if (selection == null) {
            return;
        }
        boolean select = !selection.isAllSelect();
        for (AudioInfo audio : audios) {
            if (audio.getBuyStatus() == BUY_STATUS_NOT_BOUGHT) {
                audio.setSelectState(select);
                for (AudioIdItem item : selection.getAudioIdList()) {
                    if (item.getAudioId() == audio.getAudioId()) {
                        item.setSelect(select);
                    }
                }
            }
        }
        updatePage(page);
    }

    public boolean isPageAllSelected(int page) {
        AudioIdSelection selection = pages.get(page);
        return selection != null && selection.isAllSelect();
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < pages.size(); i++) {
            for (AudioIdItem item : pages.valueAt(i).getAudioIdList()) {
                if (item.isSelect()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The chosen audio ids, comma separated, page by page.
     */
    public String getSelectedAudios() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            for (AudioIdItem item : pages.valueAt(i).getAudioIdList()) {
                if (item.isSelect()) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(item.getAudioId());
                }
            }
        }
        return ids.toString();
    }

    private static boolean isSelected(AudioIdSelection selection, long audioId) {
        for (AudioIdItem item : selection.getAudioIdList()) {
            if (item.getAudioId() == audioId) {
                return item.isSelect();
            }
        }
        return false;
    }

    /**
     * A page counts as all chosen when it has audios not bought yet and all of them are chosen.
     */
    private void updatePage(int page) {
        boolean any = false;
        boolean all = true;
        List<AudioInfo> audios = pageAudios.get(page);
        if (audios != null) {
            for (AudioInfo audio : audios) {
                if (audio.getBuyStatus() == BUY_STATUS_NOT_BOUGHT) {
                    any = true;
                    all &= audio.isSelectState();
                }
            }
        }
        pages.get(page).setAllSelect(any && all);
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChanged(any && all, page);
        }
    }
}
