/*
 * Shows one page of an album's audio items for batch download and keeps the user's choices in a
 * selection list owned by the hosting activity. The page index, album id and sort come from the
 * fragment arguments. requestData fetches PAGE_SIZE items for that page into audioInfoList, which
 * backs the adapter. The adapter reports row taps through selectItem and deleteItem, and the
 * select-all button toggles every row. After each change, updateSelectNum recomputes the selected
 * count and size against free SD space and enables or disables the download button. Download
 * queues tasks on a background task, then clears the selection and finishes the activity.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.BatchDownloadAdapter;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.PlaylistDao;
import com.beltevel.myradio.pelvolio.dao.model.AlbumPlaylistData;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.download.DownloadFileUtil;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.task.KaolaTask;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.SDCardUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.nostra13.universalimageloader.utils.L;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BatchDownloadFragment extends BaseFragment implements View.OnClickListener,BatchDownloadAdapter.DownloadItemSelectListener {
    private TextView taskTextView;
    private Button download;
    private Button selectPageAllItem; //全选 取消全选
    private ListView listView;

    private String radioId; //哪个专辑
    private int currentPage=1; //当前是第几页
    private int sortType;
    private BatchDownloadActivity mActivity;

    private BatchDownloadAdapter adapter;

    /**
     * Both sizes are in bytes and are refreshed together in updateSelectNum. The download click
     * allows queuing only when selectTotalSize <= systemTotalSize.
     */
    private long selectTotalSize; //被选中的数据的总大小
    private long systemTotalSize; //SD卡剩余总空间大小

    /**
     * This is the toggle read by updateAllDataState. Row-level deselection forces it back to false
     * so the next select-all tap selects again.
     */
    private boolean selectState = false;//状态，选中全部 为true  未选中全部 为false ,只对所有数据进行操作

    private boolean isHaveAudioSelect = false;//是否有选中的 ，决定下载按钮是否可用


    private List<AudioInfo> audioInfoList;
    private List<AudioInfo> audioInfoArrayList;//保存界面选中的音频信息，所有页中被选中音频信息

    /**
     * Also the page stride: page n on the server covers items (n-1)*40+1 through n*40.
     */
    private static final int PAGE_SIZE = 40;//每页数量
    private View mLayoutLoginInfo;//加载图层
    private View mLayoutLoginLoading;//加载中图层
    private View mLayoutLoginRetry;//加载失败图层
    private View mImgLoginLoading;//加载Imgage
    private LinearLayout mLoadFailLayout;
    /**
     * Passed straight to the playlist request as the sort direction: 1 or -1.
     */
    private int mOrder = 0;

    @Override
    protected int setFragmentContentView() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // fragment_position counts from 0. When the argument is absent it defaults to 1,
            // which requests page 2.
            currentPage = bundle.getInt("fragment_position", 1);
            radioId = bundle.getString("radio_id");
            sortType = bundle.getInt("radio_sort_type", 0);
            mOrder = bundle.getInt("radio_order", 1);
        }
        // The sort type alone decides the direction, so any radio_order argument read above is
        // always overwritten. For example, sortType 1 gives 1, and 0 or any other value gives -1.
        if(sortType==1){
            mOrder = 1;
        }else{
            // 其他排序方式采用逆序取数据
            mOrder = -1;
        }
        return R.layout.fragment_batch_download;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
        taskTextView = (TextView) findViewById(R.id.task_text_view);
        download = (Button) findViewById(R.id.download);
        selectPageAllItem = (Button) findViewById(R.id.select_page_all_item);
        mLoadFailLayout = (LinearLayout) findViewById(R.id.layout_load_fail);
        // Tapping the failure layout repeats the same page request; nothing is cleared first.
        mLoadFailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                requestData();
            }
        });
        AddLoading();

    }

    @Override
    protected void initData() {
        mActivity = (BatchDownloadActivity) getActivity();
        // This list belongs to the activity, so adds and removes here change the activity's
        // selection and survive this fragment's view.
        audioInfoArrayList = mActivity.getAudioInfoArrayList();//获取批量下载界面选中的数据

        audioInfoList = new ArrayList<AudioInfo>();
        adapter = new BatchDownloadAdapter(mContext, this);
        // The adapter first gets the empty list, and requestData later swaps in the loaded one.
        adapter.setFragmentPosition(currentPage);
        adapter.setData(audioInfoList);

        listView.setAdapter(adapter);

        // Runs before any data arrives, so the counter shows only what the activity list already
        // holds.
        updateSelectNum();

        requestData();
    }

    @Override
    protected void setListener() {
        selectPageAllItem.setOnClickListener(this);
        download.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSelectNum();
    }

    /**
     * 初始化变量的时候添加加载图层
     */
    private void AddLoading(){
        mLayoutLoginInfo = findViewById(R.id.layout_login_info);
        mLayoutLoginLoading = findViewById(R.id.layout_login_loading);
        mImgLoginLoading = findViewById(R.id.img_login_loading);
        mLayoutLoginRetry = findViewById(R.id.layout_load_fail_mode);

        // The spinner keeps turning until OpreateLoading(false) clears the animation.
        Animation anima = AnimationUtil.createSmoothForeverAnimation(getActivity());
        mImgLoginLoading.startAnimation(anima);
        mLayoutLoginRetry.setVisibility(View.GONE);
    }
    /**
     * 对加载图层进行操作
     */
    private void OpreateLoading(boolean flag){
        if(flag){
            mLayoutLoginLoading.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        }else{
            // The false path stops the spinner and hides the whole loading layer; both the success
            // and failure paths take it.
            mImgLoginLoading.clearAnimation();
            mLayoutLoginInfo.setVisibility(View.GONE);

        }
    }
    /**
     * 更新加载失败界面，根据当前 listview 是否有数据进行判断
     */
    private void updateLoadFailLayout() {
        // Checks the current list, so a failed reload after an earlier success keeps the old rows
        // visible.
        if (ListUtils.equalsNull(audioInfoList)) {
            OpreateLoading(false);
            listView.setVisibility(View.INVISIBLE);//把listview位置留出来，以免挡住加载失败的css
            mLoadFailLayout.setVisibility(View.VISIBLE);
        } else {
            OpreateLoading(false);
            listView.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
        }
    }

    private void setClickState() {
        // Any selection, even from rows not on this page, enables the download button.
        if (audioInfoArrayList != null && audioInfoArrayList.size() > 0) {
            isHaveAudioSelect = true;
        } else {
            isHaveAudioSelect = false;
        }

        changeDownloadAudioState();
    }

    private void changeDownloadAudioState() {
        // When this check returns true, the warning text replaces the size summary just set by
        // updateSelectNum and the button is forced off, whatever is selected.
        if (DownloadFileUtil.isSDCardSpaceEnough4DownloadProgram50()) {
            taskTextView.setText(mContext.getString(R.string.forbidden_download_file_warning_text));
            taskTextView.setBackgroundColor(mContext.getResources().getColor(R.color.kaola_red));

            isHaveAudioSelect = false;
        }
        download.setClickable(isHaveAudioSelect);
        if (isHaveAudioSelect) {
            download.setTextColor(getResources().getColor(R.color.download_select_all_text_color));//可用
        } else {
            download.setTextColor(getResources().getColor(R.color.text_chat_edit_hint_grey));//未选中不可用
        }
    }

    /**
     * 改变全选按钮状态，如果全都下载了 .不可点击，不进行操作
     */
    private void changeIsDownloadState() {
        // An empty list leaves the button untouched, because the scan and the style change sit
        // inside the size check.
        boolean isDownloadAll = true;
        if (audioInfoList != null && audioInfoList.size() > 0) {
            for (int i = 0; i < audioInfoList.size(); i++) {
                AudioInfo audioInfo = audioInfoList.get(i);
                boolean isDownload = false;
                // An item counts as downloaded only when downloading is available and a program
                // task already exists for its id. This same test is repeated in selectItem,
                // deleteItem and updateAllDataState.
                if (DownloadManager.getInstance(mContext).isDownloadAvailable()
                        && DownloadListManager.getInstance(mContext).isProgramTaskExists(String.valueOf(audioInfo.getAudioId()))) {
                    isDownload = true;
                }

                if (!isDownload) {//有没有下载的 不置灰
                    isDownloadAll = false;
                    break;
                }
            }
            // The label stays the same in both branches; only clickability and color show whether
            // anything is left to select.
            selectPageAllItem.setClickable(!isDownloadAll);
            if (!isDownloadAll) { //有没有下载的 显示全选
                selectPageAllItem.setText(getResources().getString(R.string.batch_download_select_all));
                selectPageAllItem.setTextColor(getResources().getColor(R.color.download_select_all_text_color));//可用置空
            } else {
                selectPageAllItem.setText(getResources().getString(R.string.batch_download_select_all));
                selectPageAllItem.setTextColor(getResources().getColor(R.color.text_chat_edit_hint_grey));//未选中不可用
            }
        }
    }

    //请求后台 获取数据
    private void requestData() {
        PlaylistDao playlistDao = new PlaylistDao(getActivity(), "BatchDownloadFragment");
        // fragment_position counts from 0, so position 0 requests page 1. Each retry through the
        // fail layout requests the same page. radioId must parse as a long or this throws.
        playlistDao.getAlbumPlaylist(Long.parseLong(radioId), mOrder, PAGE_SIZE, currentPage + 1,
                new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        // A null result or an empty page keeps the previous audioInfoList and only
                        // refreshes the fail and loading layers.
                        AlbumPlaylistData mAlbumPlaylistData = (AlbumPlaylistData) obj;
                        if (mAlbumPlaylistData == null || ListUtils.equalsNull(mAlbumPlaylistData.getDataList())) {
                            // 更新加载失败界面
                            updateLoadFailLayout();
                            return;
                        }
                        // The loaded list replaces the field, so the later scans and select-all
                        // act on this page's rows only.
                        audioInfoList = mAlbumPlaylistData.getDataList();

                        adapter.setData(audioInfoList);
                        adapter.notifyDataSetChanged();
                        changeIsDownloadState(); // 把有下载的置灰，不容许点击，界面 显示切换
                        updateLoadFailLayout();
                    }

                    @Override
                    public void onError(int error) {
                        // Errors are only logged and shown through the fail layout; the user
                        // retries by tapping it.
                        L.i("TAG", "错误码：" + error);
                        updateLoadFailLayout();
                    }
                });
    }

    //列表中每项选中
    @Override
    public void selectItem(AudioInfo audioInfo) {
        // contains relies on AudioInfo equality, while the loop below matches rows by audio id.
        if (!audioInfoArrayList.contains(audioInfo)) {
            audioInfoArrayList.add(audioInfo);
        }
        for (int i = 0; i < audioInfoList.size(); i++) {
            AudioInfo audio = audioInfoList.get(i);
            if (audioInfo.getAudioId() == audio.getAudioId()) {
                audio.setSelectState(true);
                break;
            }
        }
        boolean isSelectAll = true;//全文是否被全部选中
        // The page counts as fully selected when every row is either selected or already
        // downloaded. One unselected, undownloaded row breaks the loop early.
        for (int i = 0; i < audioInfoList.size(); i++) {
            AudioInfo info = audioInfoList.get(i);
            boolean isDownload = false;
            if (DownloadManager.getInstance(mContext).isDownloadAvailable()
                    && DownloadListManager.getInstance(mContext).isProgramTaskExists(String.valueOf(info.getAudioId()))) {
                isDownload = true;
            }
            if (!info.isSelectState() && !isDownload) {
                isSelectAll = false;
                break;
            }
        }
        if (isSelectAll) {//全部被选定了，改为取消全选 样式
            selectPageAllItem.setText(mContext.getResources().getString(R.string.batch_download_cancel_select_all));
        } else {//只要有一条没选，依旧是全选样式
            // Only this branch touches selectState; the fully selected branch changes the label
            // but leaves the flag as it was.
            selectState = false;
            selectPageAllItem.setText(mContext.getResources().getString(R.string.batch_download_select_all));
        }
        updateSelectNum();//如果有一个在arraylist里，全选值更新，否则设置为未选中 及 可下载按钮状态
    }

    //列表中每项取消
    @Override
    public void deleteItem(AudioInfo audioInfo) {
        // Removal also uses equality, so the object must match one stored in the activity list.
        if (audioInfoArrayList.contains(audioInfo)) {
            audioInfoArrayList.remove(audioInfo);
        }
        for (int i = 0; i < audioInfoList.size(); i++) {
            AudioInfo audio = audioInfoList.get(i);
            if (audioInfo.getAudioId() == audio.getAudioId()) {
                audio.setSelectState(false);
                break;
            }
        }

        // Scans for any row still selected and not downloaded. If one exists, the label returns to
        // select all; otherwise it shows cancel.
        boolean isNoSelectAll = false; //是否仍有未下载的选中项
        for (int i = 0; i < audioInfoList.size(); i++) {
            AudioInfo info = audioInfoList.get(i);
            boolean isDownload = false;
            if (DownloadManager.getInstance(mContext).isDownloadAvailable()
                    && DownloadListManager.getInstance(mContext).isProgramTaskExists(String.valueOf(info.getAudioId()))) {
                isDownload = true;
            }
            if (info.isSelectState() && !isDownload) {
                isNoSelectAll = true;
                break;
            }
        }
        if (isNoSelectAll) {//仍有选中的 显示全选样式
            selectState = false;
            selectPageAllItem.setText(mContext.getResources().getString(R.string.batch_download_select_all));
        } else {//没有选中的 显示取消全选样式
            selectPageAllItem.setText(mContext.getResources().getString(R.string.batch_download_cancel_select_all));
        }

        updateSelectNum();//如果有一个在arraylist里，全选值更新，否则设置为未选中 及 可下载按钮状态
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_page_all_item: //全选
                updateAllDataState();
                updateSelectNum();
                break;
            case R.id.download: //下载
                // isHasCopyright returns true when downloading is blocked and has already shown
                // the warning, so no download happens then.
                if(!isHasCopyright()) {
                    DownloadManager downloadManager = DownloadManager.getInstance(getActivity());
                    // Three gates, all required: download service available, the SD check
                    // returning false, and the selected bytes fitting in free space. Any failure
                    // shows the space toast.
                    if (downloadManager.isDownloadAvailable()
                            && !DownloadFileUtil.isSDCardSpaceEnough4DownloadProgram50() && selectTotalSize <= systemTotalSize) {
                        progressDialog.show();//显示下载中
                        new KaolaTask() {
                            @Override
                            protected Object doInBackground(Object... arg0) {//添加下载任务
                                // Runs off the UI thread because it queues one program task and
                                // sends one statistics event per selected item.
                                handlerDownloadData();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object obj) {
                                // The adapter is refreshed so that rows now queued show their
                                // downloaded state.
                                adapter.setData(audioInfoList); //更新数据 右侧按钮更新
                                adapter.notifyDataSetChanged();

                                ToastUtil.showToast(getActivity(), R.string.offline_added, Toast.LENGTH_SHORT);
                                // The shared selection is cleared before the activity finishes, so
                                // updateSelectNum then shows zero items.
                                audioInfoArrayList.clear();
                                updateSelectNum();
                                hideDownloadingDialog();
                                mActivity.finish();
                            }

                        }.execute();
                    } else {
                        //下载不可用或SD卡空间不足  不能下载
                        ToastUtil.showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough, Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }
    private boolean isHasCopyright() {
        if(mActivity.getHasCopyright()==0){
            ToastUtil.show(mContext, mActivity.getString(R.string.batch_downlaod_copyright_warning_text));
            return true;
        }
        return false;
    }
    //把选中的音频添加到下载任务
    private void handlerDownloadData() {
        // Every selected item is queued, including ones picked on other pages, because the list is
        // the activity's. The statistics event uses the album id and the audio id as a string.
        for (int i = 0; i < audioInfoArrayList.size(); i++) {
            AudioInfo audioInfo = audioInfoArrayList.get(i);
            DownloadManager.getInstance(getActivity())
                    .addProgramTask(DownloadItem.translate(audioInfo), null);
            //埋点
            StatisticsManager.getInstance(getActivity())
                    .reportUserOperateEvent("300006","200007",radioId,audioInfo.getAudioId()+"");
        }

        // Only this page's rows lose their flags; the activity list itself is cleared in
        // onPostExecute.
        for (int i = 0; i < audioInfoList.size(); i++) {
            audioInfoList.get(i).setSelectState(false);
        }
    }

    private void updateAllDataState() {
        // Each tap flips the flag and the label together, so the label always shows the action the
        // next tap will take.
        if (selectState) {//已经被全选，
            selectState = false;//然后被选中的为false
            selectPageAllItem.setText(mContext.getString(R.string.batch_download_select_all));
        } else {
            selectState = true;
            selectPageAllItem.setText(mContext.getString(R.string.batch_download_cancel_select_all));
        }
        // Every row's flag follows the toggle, but downloaded rows are never added to or removed
        // from the shared selection.
        for (int i = 0; i < audioInfoList.size(); i++) {
            AudioInfo audioInfo = audioInfoList.get(i);
            audioInfo.setSelectState(selectState);//刷新界面后会设置样式
            boolean isDownload = false;
            if (DownloadManager.getInstance(mContext).isDownloadAvailable()
                    && DownloadListManager.getInstance(mContext).isProgramTaskExists(String.valueOf(audioInfo.getAudioId()))) {
                isDownload = true;
            }
            if (selectState) { //更新被选中数据的 实时状态
                if (!isDownload && !audioInfoArrayList.contains(audioInfo)) { //已经下载了的 不再添加到下载队列中
                    audioInfoArrayList.add(audioInfo);
                }
            } else {
                if (!isDownload && audioInfoArrayList.contains(audioInfo)) { //如果从arraylist移除
                    audioInfoArrayList.remove(audioInfo);
                }
            }
        }

        adapter.setData(audioInfoList);//更新数据
        adapter.notifyDataSetChanged();//刷新界面后会设置样式
    }

    /**
     * 格式化文件大小
     *
     * @param totalSize
     * @return
     */
    private String translateUnit(long totalSize) {
        // Values above 1024^3 bytes print as G and all others as M, with one decimal. For example,
        // 1610612736 gives "1.5G", 524288000 gives "500.0M", and exactly 1073741824 is not above
        // the limit, so it gives "1024.0M".
        DecimalFormat df = new DecimalFormat("#0.0");
        String fileSizeText;
        if (totalSize > 1024 * 1024 * 1024) {
            fileSizeText = df.format(totalSize / (1024f * 1024f * 1024f)) + "G";
        } else {
            fileSizeText = df.format(totalSize / (1024f * 1024f)) + "M";
        }
        return fileSizeText;
    }

    private void updateSelectNum() {//每次设置数据后会调用

        // The size sums the file sizes of every selected item on all pages, not just this list.
        long selectFileTotalSize = 0;
        int audioSize = audioInfoArrayList.size();
        for (int i = 0; i < audioSize; i++) {
            AudioInfo audioInfo = audioInfoArrayList.get(i);
            selectFileTotalSize += audioInfo.getFileSize();
        }
        selectTotalSize = selectFileTotalSize;
        // Free space is read again on each call, so the download gate compares against the current
        // value.
        systemTotalSize = SDCardUtil.getAvailableBytesForSDCard();

        String selectTotalSizeText = translateUnit(selectTotalSize);
        String systemTotalSizeText = translateUnit(systemTotalSize);

        // The first format receives the count, the selected size and the free size; the button
        // text receives the count alone.
        String text = String.format(mContext.getString(R.string.detail_batch_download_file_size_text), audioSize, selectTotalSizeText, systemTotalSizeText);
        String downloadText = String.format(mContext.getString(R.string.detail_batch_download_file_count), audioSize);
        taskTextView.setText(text);
        download.setText(downloadText);
        // Called last because changeDownloadAudioState may overwrite the summary text just set
        // with the space warning.
        setClickState();
    }

}
