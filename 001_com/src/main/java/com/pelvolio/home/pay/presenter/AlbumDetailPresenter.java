/*
 * Builds the rows of an album detail screen and forwards like, unlike and share-check requests to
 * the data layer, handing each outcome to the attached BuyAlbumView. getIntroItems and
 * buildAlbumDetailItems run synchronously and return AudioShowItem lists. Each item's type code (1
 * title, 2 H5 intro, 3 audio, 4 notice, 5 show-all button, 6 comment) tells the view how to draw
 * that row. updateAudioLike and checkAlbumShare are asynchronous, and their callbacks look up the
 * view again when they run and drop the outcome if none is attached.
 */
package com.pelvolio.home.pay.presenter;

import android.content.Context;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PayDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.modle.AudioShowItem;
import com.pelvolio.home.pay.view.BuyAlbumView;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;

import java.util.ArrayList;

public class AlbumDetailPresenter extends BasePresenter<BuyAlbumView> {

    /**
     * Created with the application context rather than a screen's Context, and shared by every
     * like and unlike request of this presenter.
     */
    private UserCenterDao userCenterDao = new UserCenterDao(KaolaApplication.appContext, "PayAlbumDetailPresenter");

    private PayDao payDao = new PayDao(KaolaApplication.appContext, "PayAlbumDetailPresenter");

    /**
     * Reused by getIntroItems: each call clears and refills this same list and returns it, so a
     * list obtained from an earlier call is emptied and rewritten by the next one.
     */
    ArrayList<AudioShowItem> albumItems;

    public ArrayList<AudioShowItem> getIntroItems(Context mContext, AlbumDetailData detailData) {
        if (albumItems == null) {
            albumItems = new ArrayList<>();
        } else {
            albumItems.clear();
        }
        // An album whose introduction URL is empty gets an empty list back rather than null;
        // otherwise the list holds exactly one type-2 item.
        if (StringUtils.isNotEmpty(detailData.getIntroductionUrl())) {
            AudioShowItem tempH5 = new AudioShowItem();
            // H5 introduction item
            tempH5.setType(2);
            tempH5.setUrl(detailData.getIntroductionUrl());
            albumItems.add(tempH5);
        }
        return albumItems;
    }

    /**
     * Builds a fresh list on every call, in a fixed order: audition title, one audio row per
     * audio, show-all button, the notice title and text only when a notice exists, then the
     * comments title and comment row. For example, two audios plus a notice give 8 items, and no
     * audios and no notice give 4.
     */
    public ArrayList<AudioShowItem> buildAlbumDetailItems(Context mContext, AlbumDetailData detailData) {
        ArrayList<AudioShowItem> albumDetailItemBeanArrayList = new ArrayList<>();
        AudioShowItem tempTitle = new AudioShowItem();
        // section title item
        tempTitle.setType(1);
        tempTitle.setTitle(mContext.getResources().getString(R.string.paying_album_audition_str));
        // The resource string's placeholder receives getCountNum as text, so a count of 12 is
        // inserted as "12".
        String subTitle = String.format(mContext.getResources().getString(R
                .string.detail_default_audio_count_sub_text), String.valueOf(detailData.getCountNum()));
        tempTitle.setTitleExplain(subTitle);
        albumDetailItemBeanArrayList.add(tempTitle);


        // An empty audio list adds no audio rows, but the title above and the show-all button
        // below are still added.
        if (!ListUtil.isEmpty(detailData.getAudioList())) {
            for (int i = 0; i < detailData.getAudioList().size(); i++) {
                AudioShowItem tempAudioList = new AudioShowItem();
                // audio item
                tempAudioList.setType(3);
                tempAudioList.setAudioInfo(detailData.getAudioList().get(i));
                albumDetailItemBeanArrayList.add(tempAudioList);
            }
        }
        AudioShowItem tempButton = new AudioShowItem();
        // "show all" button item
        tempButton.setType(5);
        tempButton.setTitle(
                mContext.getResources().getString(R.string.paying_album_audition_show_all_str));
        albumDetailItemBeanArrayList.add(tempButton);

        // The notice section always adds two rows together, its title and then the type-4 text
        // row.
        if (StringUtils.isNotEmpty(detailData.getBuyNotice())) {
            AudioShowItem tempTitle1 = new AudioShowItem();
            tempTitle1.setType(1);
            tempTitle1.setTitle(mContext.getResources().getString(R.string.paying_album_buy_declare_str));
            albumDetailItemBeanArrayList.add(tempTitle1);
            AudioShowItem tempDeclare = new AudioShowItem();
            // purchase notice item
            tempDeclare.setType(4);
            tempDeclare.setDeclare(detailData.getBuyNotice());
            albumDetailItemBeanArrayList.add(tempDeclare);
        }
        // The comments section is always last, and its type-6 row carries no data of its own.
        AudioShowItem tempCommentTitle = new AudioShowItem();
        tempCommentTitle.setType(1);
        tempCommentTitle.setTitle(mContext.getResources().getString(R.string.comments_str));
        albumDetailItemBeanArrayList.add(tempCommentTitle);
        AudioShowItem tempComment = new AudioShowItem();
        // comment item
        tempComment.setType(6);
        albumDetailItemBeanArrayList.add(tempComment);
        return albumDetailItemBeanArrayList;
    }

    /**
     * 更新音频的收藏状态
     *
     * @param isLike    是否收藏状态
     */
    public void updateAudioLike(boolean isLike, final AudioInfo audioInfo) {
        // isLike true sends a like request and false an unlike request, both for the audio id
        // turned into a string and the same fixed "200025" argument.
        if (isLike) {
            userCenterDao.likeAudio("" + audioInfo.getAudioId(), "200025", new JsonResultCallback() {
                @Override
                public void onResult(Object t) {
                    // A StatusResultData with its success flag set reports the audio through
                    // onAudioBought. A false flag or any other result reports onBuyFailed with
                    // code -1 and an empty message.
                    if (t != null && t instanceof StatusResultData) {
                        StatusResultData data = (StatusResultData) t;
                        if (data.isSuccess()) {
                            if (getView() != null) {
                                getView().onAudioBought(audioInfo);
                            }
                        } else {
                            if (getView() != null) {
                                getView().onBuyFailed(-1, "");
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().onBuyFailed(-1, "");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Like errors with code 50400 are dropped without telling the view; every
                    // other code is passed through unchanged.
                    if (errorCode != 50400) {
                        if (getView() != null) {
                            getView().onBuyFailed(errorCode, errorMessage);
                        }
                    }
                }
            });
        } else {
            // Unlike outcomes go to a different pair of view methods: showAudioPurchase on success
            // and onBalanceFailed on any failure.
            userCenterDao.unLikeAudio(audioInfo.getAudioId() + "", "200025", new JsonResultCallback() {
                @Override
                public void onResult(Object t) {
                    if (t != null && t instanceof StatusResultData) {
                        StatusResultData data = (StatusResultData) t;
                        if (data.isSuccess()) {
                            if (getView() != null) {
                                getView().showAudioPurchase(audioInfo);
                            }
                        } else {
                            if (getView() != null) {
                                getView().onBalanceFailed(-1, "");
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().onBalanceFailed(-1, "");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Unlike errors are reported for every error code, including 50400.
                    if (getView() != null) {
                        getView().onBalanceFailed(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * 检查专辑是否分享
     */
    public void checkAlbumShare(String albumId) {
        // The view gets the BuyAlbumShareBean itself through showShareInfo; a null or differently
        // typed result becomes onCheckFailed(-1, "").
        payDao.buyCanAlbumShare(albumId, new JsonResultCallback() {
            @Override
            public void onResult(Object t) {
                if (t != null && t instanceof BuyAlbumShareBean) {
                    if (getView() != null) {
                        getView().showShareInfo((BuyAlbumShareBean) t);
                    }
                } else {
                    if (getView() != null) {
                        getView().onCheckFailed(-1, "");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getView() != null) {
                    getView().onCheckFailed(errorCode, errorMessage);
                }
            }
        });
    }
}
