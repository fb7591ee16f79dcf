/*
 * Builds and shows the app's share dialogs for live programs, play items, radio details, user
 * pages and player audio. Each show method turns the chosen share type into ShareData for
 * ShareAPI, or copies the link to the clipboard. One shared instance holds the current dialog and
 * an optional click listener, and dismissDialog clears both. For the WeChat targets the cover
 * image is loaded asynchronously through UniversalView and shrunk to a thumbnail when it is over
 * 32 KB in memory, and only the load callback sends the share. Static and private helpers format
 * the titles, descriptions, Weibo text and URLs from string resources and from remote config
 * templates, and several flows then record a statistics event.
 */
package com.pelvolio.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.AuchorItemData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.AppConfigManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ClipboardUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.widget.ShareDialog;

/**
 * 分享，分享的实体类，请看{@link ShareEntry}
 */
public class ShareDialogHelper {
    /**
     * Dialog most recently built by the live, play-item, radio or user show methods. A new show
     * call replaces it. showAudioShareDialog keeps its dialog in a local variable and never sets
     * this field.
     */
    private ShareDialog shareDialog;
    /**
     * Optional callback, invoked only from the live and play-item dialogs. dismissDialog sets it
     * to null, so it must be set again before each dialog that should report to it.
     */
    private OnShareClickListener shareListener;

    /**
     * The context argument is not used. Every caller gets the same holder instance, so all callers
     * share one dialog and listener state.
     */
    public static ShareDialogHelper getInstance(Context ctx) {
        return SingletonHolder.instance;
    }

    public void setShareListener(OnShareClickListener mOnClickShareListener) {
        this.shareListener = mOnClickShareListener;
    }

    /**
     * Runs on the selection callback, before any share data is built. A null listener is simply
     * skipped.
     */
    private void notifyShareListener(ShareEntry.ShareType shareType) {
        if (null != shareListener) {
            shareListener.onShareTypeSelected(shareType);
        }
    }


    /**
     * Copies the program id, title, share URL and image of an anchor item into a new LiveData. A
     * null input returns null and creates nothing.
     */
    public static LiveData toLiveData(AuchorItemData data) {
        LiveData liveData = null;
        if (null == data) {
            return liveData;
        }

        liveData = new LiveData();
        liveData.setProgramId(data.getProgramId());
        liveData.setLiveName(data.getTitle());
        liveData.setShareUrl(data.getShareUrl());
        liveData.setLivePic(data.getImg());

        // The live stream URL is set to an empty string rather than left unset. The share flows
        // shown here never read it.
        liveData.setLiveUrl("");

        return liveData;
    }


    /**
     * 构建分享链接
     */
    public static String buildShareUrl(LiveData liveData, Context context) {
        // Fallback address, returned unchanged when there is no LiveData to describe.
        String shareUrl = "http://www.radio-share.example";
        if (null == liveData) {
            return shareUrl;
        }
        // Device id and user id are read for each call, so the link carries the identity current
        // at share time.
        DeviceActivator userAccount = DeviceActivator.getInstance(context);
        String udid = userAccount.getDeviceId(context);
        String uid = userAccount.getUid(context);

        long pid = liveData.getProgramId();
        // The program's share URL and a query string are passed to AudioIdUtil.join. For udid
        // "d1", uid "u1", share type "11" and program id 42, the query part is
        // "?udid=d1&uid=u1&type=11&media=42". A null udid or uid is formatted as the text "null".
        shareUrl = AudioIdUtil.join(new Object[]{liveData.getShareUrl(),
                String.format("?udid=%s&uid=%s&type=%s&media=%d", udid, uid, liveData.getShareType(), pid)});
        return shareUrl;
    }

    /**
     * Shows a share dialog for a live program. The thumbnail passed in is a default that the
     * WeChat branches replace with the freshly loaded cover.
     */
    public void showLiveShareDialog(final Activity activity, final int dialogType, final LiveData liveData, final Bitmap img) {
        if (null == liveData || null == activity) {
            return;
        }

        // dialogType 1 builds the default style and 2 the like style. For any other value no new
        // dialog is built here, and the field keeps whatever it already held.
        if (dialogType == 1) {
            shareDialog = ShareDialog.createDefault(activity);
        } else if (dialogType == 2) {
            shareDialog = ShareDialog.createLike(activity);
        }
        if (shareDialog != null) {
            // An empty live name is replaced with a resource default. This writes into the
            // caller's LiveData object, so the change outlives the dialog.
            if(TextUtils.isEmpty(liveData.getLiveName()))
            {
                liveData.setLiveName(activity.getString(R.string.no_name_radio_default));
            }
            shareDialog.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onShareSelected(ShareEntry.ShareType shareType) {
                    if (shareType == null || liveData == null) {
                        return;
                    }

                    // The URL is built anew on each selection. The same string is used as the web
                    // link and as the text copied for TYPE_COPY_LINK.
                    String shareWebUrl = buildShareUrl(liveData, activity);
                    // The external listener hears about the choice before the share request is
                    // made.
                    notifyShareListener(shareType);

                    // img is the thumbnail for the QQ, QZone and Weibo branches. The WeChat
                    // branches overwrite it once their own image load completes.
                    final ShareData shareData = ShareAPI.createLiveShareData(shareWebUrl, liveData);
                    shareData.thumbImage = img;

                    switch (shareType) {
                        case TYPE_WECHAT:
                            // The image loads asynchronously with the application context. The
                            // share for this target is sent only from onComplete, after title,
                            // description and thumbnail are filled in.
                            UniversalView universalView = new UniversalView(KaolaApplication.appContext);
                            universalView.setUri(liveData.getLivePic());
                            universalView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                                @Override
                                public void onComplete(View view, Bitmap bitmap, String uri) {
                                    Bitmap wechatBitmap = null;
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        // In-memory size is bytes per row times rows. For example,
                                        // a 100x100 ARGB_8888 bitmap is 400 × 100 = 40,000 bytes,
                                        // which is over 32,768, so a thumbnail is made. A 90x90
                                        // one is 360 × 90 = 32,400 bytes and is kept as is.
                                        int sizeInBytes = bitmap.getRowBytes() * bitmap.getHeight();
                                        if (sizeInBytes > 32 * 1024) {
                                            // 图片超过32K时压缩为缩略图
                                            wechatBitmap = BitmapUtil.createSmallThumbnail(bitmap);
                                        } else {
                                            wechatBitmap = bitmap;
                                        }
                                    }
                                    // A WeChat chat share gets the formatted program title plus
                                    // the description. The Moments branch below instead puts the
                                    // description into the title and leaves the description empty.
                                    shareData.title = buildWechatFriendTitle(activity, liveData);
                                    shareData.description = buildShareDesc(activity, liveData);
                                    // When the callback brings a null or recycled bitmap, this
                                    // sets the thumbnail to null and replaces the img set earlier.
                                    shareData.thumbImage = wechatBitmap;
                                    ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_SESSION, shareData);
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                            // getBitmap starts the load and returns before the share is sent.
                            // reportShare therefore runs right away, not after the share succeeds.
                            universalView.getBitmap();

                            UserForbiddenUtil.getInstance().reportShare();

                            break;
                        case TYPE_WECHAT_FRIENDS:
                            UniversalView universalview = new UniversalView(KaolaApplication.appContext);
                            universalview.setUri(liveData.getLivePic());
                            universalview.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                                @Override
                                public void onComplete(View view, Bitmap bitmap, String uri) {
                                    Bitmap wechatFriendsBitmap = null;
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        int sizeInBytes = bitmap.getRowBytes() * bitmap.getHeight();
                                        if (sizeInBytes > 32 * 1024) {
                                            // 图片超过32K时压缩为缩略图
                                            wechatFriendsBitmap = BitmapUtil.createSmallThumbnail(bitmap);
                                        } else {
                                            wechatFriendsBitmap = bitmap;
                                        }
                                    }

                                    // Moments shows only one line of text, so the descriptive
                                    // sentence goes in the title and the description is an empty
                                    // string.
                                    shareData.title = buildShareDesc(activity, liveData);
                                    shareData.description = "";
                                    shareData.thumbImage = wechatFriendsBitmap;
                                    ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_TIMELINE, shareData);
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                            universalview.getBitmap();

                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_SINA_WEIBO:
                            // The Weibo text depends on the dialog style. Style 1 is built around
                            // the live name and style 2 around the comperes. Any other style
                            // leaves the text empty.
                            String weiboText = "";
                            if (dialogType == 1) {
                                weiboText = buildWeiboText(activity, liveData, shareWebUrl);
                            } else if (dialogType == 2) {
                                weiboText = buildWeiboTextByComperes(activity, liveData, shareWebUrl);
                            }
                            shareData.title = weiboText;
                            // Weibo goes through shareForResult, unlike the other targets, which
                            // use share.
                            ShareAPI.shareForResult(activity, ShareAPI.ShareTarget.WEIBO, shareData);
                            UserForbiddenUtil.getInstance().reportShare();

                            break;
                        case TYPE_QQ_FRIEND:
                            shareData.title = buildWechatFriendTitle(activity, liveData);
                            shareData.description = buildShareDesc(activity, liveData);
                            ShareAPI.share(activity, ShareAPI.ShareTarget.QQ, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_QZONE:
                            shareData.title = buildWechatFriendTitle(activity, liveData);
                            shareData.description = buildShareDesc(activity, liveData);
                            ShareAPI.share(activity, ShareAPI.ShareTarget.QZONE, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_COPY_LINK:
                            // The copied text is the URL with the device and user query built
                            // above, not the bare share URL.
                            ClipboardUtil.copyToClipboard(activity, shareWebUrl);
                            ToastUtil.showToastRes(activity, R.string.copy_success_str, Toast.LENGTH_SHORT);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                    }

                }
            });
            // Cancel and dismiss both route to dismissDialog. Because the field is set to null
            // there, whichever call comes second finds nothing to dismiss and does nothing.
            shareDialog.show();
            shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissDialog();
                }
            });
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Builds the Weibo post for the default live dialog. A non-empty remote template wins over the
     * string resources.
     */
    public static String buildWeiboText(Context ctx, LiveData liveData, String webUrl) {
        String weiboText = "";
        String title = liveData.getLiveName();

        // Remote config text that uses "[title]" and "[link]" placeholders. When it is empty, a
        // resource format with two %s slots, title then URL, is used instead.
        String playerLikeWeiboString = AppConfigManager.getInstance(ctx).getPlayerShareText();
        if (TextUtils.isEmpty(playerLikeWeiboString)) {
            String share;
            // Share type "11" selects the broadcast wording. Every other value, null included,
            // gets the default wording.
            if ("11".equals(liveData.getShareType())) {
                share = ctx.getString(R.string.weibo_broadcast_radio_share_text);
            } else {
                share = ctx.getString(R.string.weibo_default_share_text);
            }
            weiboText = String.format(share, title, webUrl);

        } else if (!TextUtils.isEmpty(playerLikeWeiboString)) {
            // Placeholder substitution, for example the template "[title] [link]" with title "A"
            // and URL "u" gives "A u". Afterwards every "直播" becomes "节目". String.replace throws
            // on a null replacement, so title and URL must be non-null when a template is set.
            weiboText = playerLikeWeiboString.replace("[title]", title).replace("[link]", webUrl).replaceAll("直播", "节目");
        }

        return weiboText;
    }

    /**
     * Same as buildWeiboText but keyed on the comperes and the like-style template. It has no
     * broadcast variant and no word substitution.
     */
    public static String buildWeiboTextByComperes(Context ctx, LiveData liveData, String webUrl) {
        String weiboText = "";
        String title = liveData.getComperes();

        String playerLikeWeiboString = AppConfigManager.getInstance(ctx).getPlayerLikeShareText();
        if (TextUtils.isEmpty(playerLikeWeiboString)) {
            String share = ctx.getString(R.string.weibo_default_share_text);
            weiboText = String.format(share, title, webUrl);
        } else {
            // With a template set, the comperes value and webUrl must be non-null, because
            // String.replace rejects a null replacement.
            weiboText = playerLikeWeiboString.replace("[title]", title).replace("[link]", webUrl);
        }

        return weiboText;
    }

    /**
     * 微信朋友title
     */
    public static String buildWechatFriendTitle(Context context, LiveData liveData) {
        // The program name fills the single %s of the resource. A null name is formatted as
        // "null".
        String title = String.format(context.getString(R.string.share_wechat_friend_default_title), liveData.getProgramName());
        return title;
    }

    /**
     * 微信朋友描述
     */
    public static String buildShareDesc(Context context, LiveData liveData) {
        String desc = "";
        // Both resource formats take a name and a link. Passing an empty link makes the same
        // sentence usable as a plain description without a URL.
        if ("11".equals(liveData.getShareType())) {  //广播的分享文案不同
            String share = context.getString(R.string.weibo_broadcast_radio_share_text);
            desc = String.format(share, liveData.getLiveName(), "");
        } else {
            String share = context.getString(R.string.weibo_default_share_text);
            desc = String.format(share, liveData.getComperes(), "");
        }
        return desc;
    }

    /**
     * 将分享类型转分享码
     *
     * @param type
     * @return 分享码
     */
    public static String shareTypeToCode(ShareEntry.ShareType type) {
        // Maps the share target to the numeric code used in statistics events. These are the same
        // codes the radio and audio dialogs write inline. A type not listed gives "", and a null
        // type throws, because switch on a null enum throws NullPointerException.
        String typeStr = "";
        switch (type) {
            case TYPE_WECHAT:
                typeStr = "12";
                break;
            case TYPE_WECHAT_FRIENDS:
                typeStr = "11";
                break;
            case TYPE_QQ_FRIEND:
                typeStr = "13";
                break;
            case TYPE_SINA_WEIBO:
                typeStr = "10";
                break;
            case TYPE_QZONE:
                typeStr = "15";
                break;
            case TYPE_COPY_LINK:
                typeStr = "14";
                break;
        }
        return typeStr;
    }

    /**
     * The null check makes repeated calls harmless. Clearing the listener here means a listener
     * set for one dialog does not fire for the next one.
     */
    public void dismissDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
            shareListener = null;
        }
    }

    /**
     * 显示PlayItem的分享弹窗
     *
     * @param dialogType 分享弹窗的样式
     * @param isAlbum    被分享的playItem是否是专辑
     */
    public void
    showPlayItemShareDialog(final Activity activity, final int dialogType, final PlayItem playItem, final boolean isAlbum) {
        // Shows the share dialog for a PlayItem. The null checks here make the checks inside the
        // callback redundant for playItem.
        if (playItem == null || activity == null) {
            return;
        }
        if (dialogType == 1) {
            shareDialog = ShareDialog.createDefault(activity);
        } else if (dialogType == 2) {
            shareDialog = ShareDialog.createLike(activity);
        }

        // Only styles 1 and 2 build a dialog. If the field is still null, nothing is shown.
        if (shareDialog == null) {
            return;
        }

        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShareSelected(ShareEntry.ShareType shareType) {
                if (shareType == null || playItem == null || shareType == null) {
                    return;
                }

                notifyShareListener(shareType);

                // This URL, with its fallback, is used only by the copy-link branch. The other
                // targets take their link from the ShareData built below.
                String shareWebUrl = playItem.getShareUrl();
                if (TextUtils.isEmpty(shareWebUrl)) {
                    shareWebUrl = "http://www.radio-share.example";
                }

                // The image URL is captured before the switch so the branches can restore it on
                // shareData after their own changes.
                final ShareData shareData = ShareAPI.createPlayItemShareData(playItem, isAlbum);
                final String shareImagePath = shareData.imageUrl;
                switch (shareType) {

                    case TYPE_WECHAT:
                        UniversalView universalview = new UniversalView(KaolaApplication.appContext);
                        // For a current radio of type "3" that has a picture, that picture is
                        // loaded instead of the play item's image.
                        universalview.setUri(getRadioPicOrDefault(activity, shareImagePath));
                        universalview.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                            @Override
                            public void onComplete(View view, Bitmap bitmap, String uri) {
                                Bitmap wechatBitmap = null;
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    int sizeInBytes = bitmap.getRowBytes() * bitmap.getHeight();
                                    if (sizeInBytes > 32 * 1024) {
                                        // 图片超过32K时压缩为缩略图
                                        wechatBitmap = BitmapUtil.createSmallThumbnail(bitmap);
                                    } else {
                                        wechatBitmap = bitmap;
                                    }
                                }
                                shareData.musicUrl = playItem.getMp3PlayUrl();
                                shareData.title = getPlayItemTitle(activity, playItem);
                                shareData.description = getPlayItemDesc(activity, playItem);
                                // When no usable bitmap arrives, the thumbnail keeps whatever
                                // createPlayItemShareData put there, unlike the live flow, which
                                // sets it to null.
                                if (wechatBitmap != null) {
                                    shareData.thumbImage = wechatBitmap;
                                }
                                // The captured path is written back so the sent data carries the
                                // item's image URL rather than the radio picture that was loaded.
                                shareData.imageUrl = shareImagePath;
                                ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_SESSION, shareData);
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                        universalview.getBitmap();

                        UserForbiddenUtil.getInstance().reportShare();

                        break;
                    case TYPE_WECHAT_FRIENDS:
                        UniversalView universalviewFriend = new UniversalView(KaolaApplication.appContext);
                        universalviewFriend.setUri(getRadioPicOrDefault(activity, shareImagePath));
                        universalviewFriend.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                            @Override
                            public void onComplete(View view, Bitmap bitmap, String uri) {
                                Bitmap wechatBitmap = null;
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    int sizeInBytes = bitmap.getRowBytes() * bitmap.getHeight();
                                    if (sizeInBytes > 32 * 1024) {
                                        // 图片超过32K时压缩为缩略图
                                        wechatBitmap = BitmapUtil.createSmallThumbnail(bitmap);
                                    } else {
                                        wechatBitmap = bitmap;
                                    }
                                }
                                shareData.musicUrl = playItem.getMp3PlayUrl();
                                if (wechatBitmap != null) {
                                    shareData.thumbImage = wechatBitmap;
                                }
                                shareData.title = getPlayItemTitle(activity, playItem);
                                shareData.description = getPlayItemDesc(activity, playItem);
                                shareData.imageUrl = shareImagePath;
                                ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_TIMELINE,
                                        shareData);
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                        universalviewFriend.getBitmap();
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                    case TYPE_SINA_WEIBO:
                        String weiboText = buildPlayItemWeiboText(activity, playItem);
                        shareData.title = weiboText;
                        // The Weibo share drops the audio URL and sends only the text.
                        shareData.musicUrl = null;
                        ShareAPI.shareForResult(activity, ShareAPI.ShareTarget.WEIBO, shareData);
                        UserForbiddenUtil.getInstance().reportShare();

                        break;
                    case TYPE_QQ_FRIEND:
                        shareData.title = getPlayItemTitle(activity, playItem);
                        shareData.description = getPlayItemDesc(activity, playItem);
                        // QQ and QZone receive the image as a URL, following the same radio-type-3
                        // preference as the WeChat loads.
                        shareData.imageUrl = getRadioPicOrDefault(activity, shareImagePath);
                        ShareAPI.share(activity, ShareAPI.ShareTarget.QQ, shareData);
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                    case TYPE_QZONE:
                        shareData.title = getPlayItemTitle(activity, playItem);
                        shareData.description = getPlayItemDesc(activity, playItem);
                        shareData.imageUrl = getRadioPicOrDefault(activity, shareImagePath);
                        ShareAPI.share(activity, ShareAPI.ShareTarget.QZONE, shareData);
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                    case TYPE_COPY_LINK:
                        ClipboardUtil.copyToClipboard(activity, shareWebUrl);
                        ToastUtil.showToastRes(activity, R.string.copy_success_str, Toast.LENGTH_SHORT);
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                }
            }
        });
        // Same cancel and dismiss wiring as the live dialog, so closing it also clears the stored
        // listener.
        shareDialog.show();
        shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialog();
            }
        });
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });
    }


    /**
     * Builds the Weibo post text from the play item's name, description and share URL.
     */
    private String buildPlayItemWeiboText(Context ctx, PlayItem playItem) {

        String audioName = playItem.getAudioName();
        String des = playItem.getAudioDesc();
        String shareUrl = playItem.getShareUrl();
        String shareStr = "";
        if (!TextUtils.isEmpty(des)) {
            // Descriptions longer than 77 characters keep their first 76 characters plus "...". A
            // 100-character text becomes 79 characters, while a 77-character text is left whole.
            if (des.length() > 77) { //描述过长时截断
                des = des.substring(0, 76) + "...";
            }
            String title = ctx.getString(R.string.weibo_share_title_text);
            // The full format takes description, name and URL in that order. The empty-description
            // format below takes only name and URL.
            shareStr = String.format(title, des, audioName, shareUrl);
        } else {
            String title = ctx.getString(R.string.weibo_share_title_text_des_empty);
            shareStr = String.format(title, audioName, shareUrl);
        }
        return shareStr;
    }

    /**
     * The current radio from the playlist manager takes priority. Only type "3" with a non-empty
     * name uses the radio name. Every other case falls back to the play item's audio name in the
     * share_title format.
     */
    private String getPlayItemTitle(Context ctx, PlayItem playItem) {
        PlayerRadioListItem currentPlayerRadioItem = RadioPlaylistManager.getInstance(ctx).
                getCurrentRadio();
        if (currentPlayerRadioItem != null) {
            if (currentPlayerRadioItem.getRadioType() != null) {
                if (currentPlayerRadioItem.getRadioType().equals("3")) {
                    String audioName = currentPlayerRadioItem.getRadioName();
                    if (!AudioIdUtil.isEmpty(audioName)) {
                        return currentPlayerRadioItem.getRadioName();
                    }
                }
            }
        }

        return String.format(ctx.getString(R.string.share_title), playItem.getAudioName());
    }

    /**
     * Returns the current radio's picture only for type "3" with a non-empty URL. Otherwise it
     * returns the given fallback, which may itself be null.
     */
    private String getRadioPicOrDefault(Context ctx, String defaultPic) {
        PlayerRadioListItem currentPlayerRadioItem = RadioPlaylistManager.getInstance(ctx).
                getCurrentRadio();
        if (currentPlayerRadioItem != null) {

            if (currentPlayerRadioItem.getRadioType() != null) {
                if (currentPlayerRadioItem.getRadioType().equals("3")) {
                    String picUrl = currentPlayerRadioItem.getPicUrl();
                    if (!AudioIdUtil.isEmpty(picUrl)) {
                        return picUrl;
                    }
                }
            }
        }

        return defaultPic;
    }

    /**
     * For a type "3" radio the result is its own description, or "" when that is empty. The
     * album-name text below is used only when the radio is not of that type.
     */
    private String getPlayItemDesc(Context ctx, PlayItem playItem) {

        PlayerRadioListItem currentPlayerRadioItem = RadioPlaylistManager.getInstance(ctx).
                getCurrentRadio();
        if (currentPlayerRadioItem != null) {

            if (currentPlayerRadioItem.getRadioType() != null) {
                if (currentPlayerRadioItem.getRadioType().equals("3")) {
                    String radioDesc = currentPlayerRadioItem.getRadioDesc();
                    if (AudioIdUtil.isEmpty(radioDesc)) {
                        return "";
                    }

                    return radioDesc;
                }
            }
        }

        String albumName = playItem.getAlbumName();
        return String.format(ctx.getString(R.string.share_des), albumName);
    }

    public void
    showRadioShareDialog(final int dialogType, final Activity activity,
                         final AudioInfo audioInfo,
                         final DetailData mRadioData,
                         final Bitmap shareBitmap) {

        // Unlike the other flows, this one does not require audioInfo or mRadioData before
        // showing. The callback and the statistics call still dereference them.
        if (activity == null) {
            return;
        }

        // Clearing first means a dialogType other than 1 or 2 leaves the field null, so the check
        // below skips showing.
        shareDialog = null;

        if (dialogType == 1) {
            shareDialog = ShareDialog.createDefault(activity);
        } else if (dialogType == 2) {
            shareDialog = ShareDialog.createLike(activity);
        }
        if (shareDialog != null) {
            shareDialog.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onShareSelected(ShareEntry.ShareType shareType) {
                    // A null mRadioData ends the selection before any share or statistics event.
                    if (shareType == null || mRadioData == null) {
                        return;
                    }
                    String shareType1 = "";

                    String shareWebUrl = mRadioData.getShareUrl();
                    if (TextUtils.isEmpty(shareWebUrl)) {
                        shareWebUrl = "http://www.radio-share.example";
                    }

                    // The radio id is passed as text next to the audio details, and the URL falls
                    // back to the default address when the detail data has none.
                    ShareData shareData = ShareAPI.createAudioShareData(
                            shareWebUrl, audioInfo, String.valueOf(mRadioData.getId()));

                    switch (shareType) {
                        case TYPE_WECHAT:
                            // Without a pre-rendered bitmap the WeChat branches return at once.
                            // This also skips the statistics call at the end of the callback.
                            if (shareBitmap == null) {
                                AppLogger.info(ShareDialogHelper.class, "shareBitmap is null");
                                return;
                            }
                            // Same 32,768-byte threshold as the other flows, but applied to the
                            // bitmap passed in rather than to a loaded one.
                            int sizeInBytes = shareBitmap.getRowBytes() *
                                              shareBitmap.getHeight();
                            if (sizeInBytes > 32 * 1024) {
                                // 图片超过32K时压缩为缩略图
                                shareData.thumbImage = BitmapUtil.createSmallThumbnail(shareBitmap);
                            } else {
                                shareData.thumbImage = shareBitmap;
                                AppLogger.info(ShareDialogHelper.class, "图片大小处理有问题，不能分享到微信");
                            }
                            // Local statistics code, matching shareTypeToCode, that is written
                            // into the event below.
                            shareType1 = "12";
                            shareData.title = buildRadioShareTitle(audioInfo, mRadioData);
                            shareData.description = mRadioData.getRadioDesc();
                            // WeChat and QQ radio shares send an empty audio URL. QZone leaves
                            // musicUrl as createAudioShareData set it.
                            shareData.musicUrl = "";
                            ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_SESSION, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_SINA_WEIBO:
                            shareType1 = "10";
                            String weiboText = buildDetailShareText(mRadioData, audioInfo);
                            shareData.title = weiboText;
                            ShareAPI.shareForResult(activity, ShareAPI.ShareTarget.WEIBO, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_QQ_FRIEND:
                            shareType1 = "13";
                            shareData.title = buildRadioShareTitle(audioInfo, mRadioData);
                            shareData.description = mRadioData.getRadioDesc();
                            shareData.musicUrl = "";
                            ShareAPI.share(activity, ShareAPI.ShareTarget.QQ, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_QZONE:
                            shareType1 = "15";
                            shareData.title = buildRadioShareTitle(audioInfo, mRadioData);
                            shareData.description =mRadioData.getRadioDesc();
                            ShareAPI.share(activity, ShareAPI.ShareTarget.QZONE, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_WECHAT_FRIENDS:
                            if (shareBitmap == null) {
                                AppLogger.info(ShareDialogHelper.class, "shareBitmap is null");
                                return;
                            }
                            int friendsSizeInBytes = shareBitmap.getRowBytes() *
                                              shareBitmap.getHeight();
                            if (friendsSizeInBytes > 32 * 1024) {
                                // 图片超过32K时压缩为缩略图
                                shareData.thumbImage = BitmapUtil.createSmallThumbnail(shareBitmap);
                            } else {
                                shareData.thumbImage = shareBitmap;
                                AppLogger.info(ShareDialogHelper.class, "图片大小处理有问题，不能分享到微信");
                            }
                            shareType1 = "11";
                            shareData.title = buildRadioShareTitle(audioInfo, mRadioData);
                            shareData.description = mRadioData.getRadioDesc();
                            shareData.musicUrl = "";
                            ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_TIMELINE,
                                    shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_COPY_LINK:
                            //复制链接
                            shareType1 = "14";
                            // Copies the detail share URL, or the fallback when that URL is empty.
                            ClipboardUtil.copyToClipboard(activity, shareWebUrl);
                            ToastUtil.showToastRes(activity, R.string.copy_success_str, Toast
                                    .LENGTH_SHORT);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                    }

                    // Logged after every branch except the WeChat early returns, with page id
                    // "200003", the category id, the audio id and the dialog style. audioInfo must
                    // be non-null here.
                    StatisticsManager2.getInstance(activity).logReferEventNoId(shareType1, "200003", String.valueOf(mRadioData.getCategoryId()), String.valueOf(audioInfo.getAudioId()), String.valueOf(dialogType));
                }
            });
            // No cancel or dismiss listener is set here, so the field keeps this dialog until
            // dismissDialog or another show call replaces it.
            shareDialog.show();
        }

    }

    private String buildDetailShareText(DetailData mRadioData,
                                        AudioInfo audioInfo) {
        // The application context supplies resources, so no Activity is needed to build the text.
        Resources res = KaolaApplication.appContext.getResources();
        String audioName = audioInfo.getAlbumName();

        String shareUrl = "";
        // The detail data's share URL is preferred. The audio's own URL is used when the detail is
        // null or its URL is empty.
        if (mRadioData != null && !AudioIdUtil.isEmpty(mRadioData.getShareUrl())) {
            shareUrl = mRadioData.getShareUrl();
        } else {
            shareUrl = audioInfo.getShareUrl();
        }

        String des = mRadioData == null ? "" : mRadioData.getRadioDesc();
        String shareStr = "";
        if (!TextUtils.isEmpty(des)) {
            // Same truncation as the play item text: over 77 characters becomes the first 76 plus
            // "...".
            if (des.length() > 77) { //描述过长时截断
                des = des.substring(0, 76) + "...";
            }
            String title = res.getString(R.string.weibo_share_title_text);
            shareStr = String.format(title, des, audioName, shareUrl);
        } else {
            String title = res.getString(R.string.weibo_share_title_text_des_empty);
            shareStr = String.format(title, audioName, shareUrl);
        }
        return shareStr;
    }

    private String buildRadioShareTitle(AudioInfo audioInfo,
                                        DetailData mRadioData) {
        if (mRadioData != null) {
            // Integer.parseInt("3") is simply 3. A type-3 detail with a non-empty name uses that
            // name as the title. Otherwise the album name fills the share_title format.
            if (mRadioData.getType() == Integer.parseInt("3")) {
                String audioName = mRadioData.getName();
                if (!AudioIdUtil.isEmpty(audioName)) {
                    return mRadioData.getName();
                }
            }
        }
        return String.format(KaolaApplication.appContext.getString(R.string.share_title),
                audioInfo.getAlbumName());
    }

    /**
     * Shares a user's personal page in the compact dialog style and records a statistics event for
     * each selection.
     */
    public void showUserShareDialog(final Activity activity, final UserCenterUserInfoData userInfo) {
        if (null == activity) {
            return;
        }

        // A new dialog is made on this activity; one still held from an earlier call may belong
        // to another activity or be of another style.
        shareDialog = ShareDialog.createCompact(activity);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShareSelected(ShareEntry.ShareType type) {
                if ((type == null) || (userInfo == null)) {
                    return;
                }
                // Stays null for copy link, which is why copy link is excluded from the share step
                // below.
                ShareAPI.ShareTarget shareTarget = null;

                String shareWebUrl = userInfo.getPersonalPageUrl();
                if (TextUtils.isEmpty(shareWebUrl)) {
                    // The fallback applies to the link field and to the copied text, but the text
                    // title below reads the raw page URL again.
                    shareWebUrl = "http://www.radio-share.example";
                }

                // Avatar, nickname and intro become image, title and description. The final null
                // argument fills no extra field.
                final ShareData shareData = ShareAPI.createShareData(shareWebUrl, userInfo.getAvatar(),
                        userInfo.getNickName(), userInfo.getIntro(), null);
                switch (type) {
                    case TYPE_WECHAT:
                        shareTarget = ShareAPI.ShareTarget.WECHAT_SESSION;
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                    case TYPE_WECHAT_FRIENDS:
                        shareTarget = ShareAPI.ShareTarget.WECHAT_TIMELINE;
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                    case TYPE_SINA_WEIBO:
                        shareTarget = ShareAPI.ShareTarget.WEIBO;
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                    case TYPE_QQ_FRIEND:
                        shareTarget = ShareAPI.ShareTarget.QQ;
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                    case TYPE_QZONE:
                        shareTarget = ShareAPI.ShareTarget.QZONE;
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                    case TYPE_COPY_LINK:
                        //复制链接
                        ClipboardUtil.copyToClipboard(activity, shareWebUrl);
                        ToastUtil.showToastRes(activity, R.string.copy_success_str, Toast
                                .LENGTH_SHORT);
                        UserForbiddenUtil.getInstance().reportShare();
                        break;
                }

                // QZone, Moments and Weibo replace the title with a full sentence that embeds the
                // nickname and page URL. WeChat chat and QQ keep the nickname as the title.
                if (type != ShareEntry.ShareType.TYPE_COPY_LINK) {
                    if (type == ShareEntry.ShareType.TYPE_QZONE
                            || type == ShareEntry.ShareType.TYPE_WECHAT_FRIENDS
                            || type == ShareEntry.ShareType.TYPE_SINA_WEIBO) {
                        shareData.title = buildUserShareText(userInfo.getNickName(),
                                userInfo.getPersonalPageUrl());
                    }
                    // Both WeChat targets need an actual thumbnail bitmap, so they wait for the
                    // avatar to load. The other targets share immediately.
                    if (type == ShareEntry.ShareType.TYPE_WECHAT
                            || type == ShareEntry.ShareType.TYPE_WECHAT_FRIENDS) {
                        shareWithImage(activity, userInfo.getAvatar(), shareTarget, shareData);
                    } else {
                        ShareAPI.share(activity, shareTarget, shareData);
                    }
                }


                // Sent for every non-null type, copy link included, with the user id as event id,
                // page "200030", refer "6" and event code "300008".
                CommonEvent event = new CommonEvent(activity);
                event.setEventId(userInfo.getUid());
                event.setEventType(shareTypeToCode(type));
                event.setPage("200030");
                event.setRefer(String.valueOf(6));
                event.setEventCode("300008");
                StatisticsManager2.getInstance(activity).dispatchEvent(event);
            }
        });
        shareDialog.show();
    }

    /**
     * 分享封面图片
     */
    private void shareWithImage(final Activity activity, String picUrl, final ShareAPI
            .ShareTarget target, final ShareData shareData) {
        // Unlike the other loaders, this view is built with the activity rather than the
        // application context.
        UniversalView universalView = new UniversalView(activity);
        universalView.setUri(picUrl);
        universalView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
            @Override
            public void onComplete(View view, Bitmap bitmap, String uri) {
                // The bitmap is measured without a null or recycled check. For example, a 200x200
                // ARGB_8888 avatar is 800 × 200 = 160,000 bytes and gets shrunk.
                int sizeInBytes = bitmap.getRowBytes() * bitmap.getHeight();
                if (sizeInBytes > 32 * 1024) {
                    // 图片超过32K时压缩为缩略图
                    bitmap = BitmapUtil.createSmallThumbnail(bitmap);
                }

                shareData.thumbImage = bitmap;
                ShareAPI.share(activity, target, shareData);
            }

            @Override
            public void onFailed() {
            }

        });
        // Starts the load through getBitmap and also hands the view to ImageLoader's display. The
        // share is sent from onComplete.
        universalView.getBitmap();
        ImageLoader.getInstance().display(universalView);
    }

    private String buildUserShareText(String userNickName, String shareUrl) {
        // Fixed Chinese sentence with two %s slots, nickname then URL. For nickname "A" and URL
        // "u" the two slots read "#A#" and "u", and a null URL is printed as "null".
        return String.format("我喜欢声悦主播#%s#的声音和节目，为你推荐，快去听听吧！个人主页: %s（分享自@声悦）",
                userNickName, shareUrl);
    }

    /**
     * 分享播放器显示的Audio item
     */
    public void showAudioShareDialog(Activity activity, final int dialogType, final AudioInfo
            audioInfo) {
        // Only audioInfo is checked. The activity is passed straight on to the dialog factory and
        // the share calls.
        if (audioInfo == null) {
            return;
        }
        // Kept in a local variable, so dismissDialog cannot close this dialog and the stored click
        // listener is never notified from it.
        ShareDialog dialog = null;
        if (dialogType == 1) {
            dialog = ShareDialog.createDefault(activity);
        } else if (dialogType == 2) {
            dialog = ShareDialog.createLike(activity);
        }
        if (dialog != null) {
            dialog.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onShareSelected(ShareEntry.ShareType shareType) {
                    if (shareType == null) return;
                    ShareData shareData = ShareAPI.createAudioShareDataFromInfo(audioInfo);

                    // The fallback is written into shareData itself, so both the shares and the
                    // copied link use it.
                    if (TextUtils.isEmpty(shareData.webUrl)) {
                        shareData.webUrl = "http://www.radio-share.example";
                    }
                    // Captured before any branch changes shareData, so the WeChat callbacks can
                    // restore it after the load.
                    final String picUrl = shareData.imageUrl;

                    String typeStr = "";
                    switch (shareType) {
                        case TYPE_WECHAT:
                            typeStr = "12";
                            UniversalView universalview = new UniversalView(KaolaApplication
                                    .appContext);
                            // The chat branch loads the album picture directly, while the Moments
                            // branch below loads the image URL from the share data.
                            universalview.setUri(audioInfo.getAlbumPic());
                            universalview.setImageChangeListener(new UniversalView
                                    .OnImageChangeListener() {
                                @Override
                                public void onComplete(View view, Bitmap bitmap, String uri) {
                                    Bitmap wechatBitmap = null;
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        int sizeInBytes = bitmap.getRowBytes() * bitmap.getHeight();
                                        if (sizeInBytes > 32 * 1024) {
                                            // 图片超过32K时压缩为缩略图
                                            wechatBitmap = BitmapUtil.createSmallThumbnail(bitmap);
                                        } else {
                                            wechatBitmap = bitmap;
                                        }
                                    }
                                    // Title, description, audio URL and thumbnail are all set
                                    // inside the callback. Nothing is sent for this target until
                                    // the image load completes.
                                    shareData.title = buildAudioShareTitle(activity, audioInfo);
                                    shareData.description = buildAudioShareDesc(activity, audioInfo);
                                    shareData.musicUrl = audioInfo.getMp3PlayUrl();
                                    shareData.thumbImage = wechatBitmap;
                                    shareData.imageUrl = picUrl;
                                    ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_SESSION, shareData);
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                            universalview.getBitmap();

                            UserForbiddenUtil.getInstance().reportShare();

                            break;
                        case TYPE_WECHAT_FRIENDS:
                            typeStr = "11";
                            UniversalView universalviewFriend = new UniversalView(KaolaApplication
                                    .appContext);
                            universalviewFriend.setUri(picUrl);
                            universalviewFriend.setImageChangeListener(new UniversalView
                                    .OnImageChangeListener() {
                                @Override
                                public void onComplete(View view, Bitmap bitmap, String uri) {
                                    Bitmap wechatBitmap = null;
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        int sizeInBytes = bitmap.getRowBytes() * bitmap.getHeight();
                                        if (sizeInBytes > 32 * 1024) {
                                            // 图片超过32K时压缩为缩略图
                                            wechatBitmap = BitmapUtil.createSmallThumbnail(bitmap);
                                        } else {
                                            wechatBitmap = bitmap;
                                        }
                                    }
                                    shareData.title = buildAudioShareTitle(activity, audioInfo);
                                    shareData.description = buildAudioShareDesc(activity, audioInfo);
                                    shareData.imageUrl = picUrl;
                                    shareData.musicUrl = audioInfo.getMp3PlayUrl();
                                    // A null or recycled bitmap leaves the thumbnail null,
                                    // replacing any value createAudioShareDataFromInfo had set.
                                    shareData.thumbImage = wechatBitmap;
                                    ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_TIMELINE, shareData);
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                            universalviewFriend.getBitmap();
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_SINA_WEIBO:
                            typeStr = "10";
                            // Weibo receives one composed text, with the description truncated and
                            // the audio's share URL appended.
                            String weiboText = buildAudioShareText(activity, audioInfo);
                            shareData.title = weiboText;
                            ShareAPI.shareForResult(activity, ShareAPI.ShareTarget.WEIBO, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_QQ_FRIEND:
                            typeStr = "13";
                            shareData.title = buildAudioShareTitle(activity, audioInfo);
                            shareData.description = buildAudioShareDesc(activity, audioInfo);
                            // QQ and QZone get the image as a URL rather than a bitmap, so no load
                            // is needed before sharing.
                            shareData.imageUrl = picUrl;
                            ShareAPI.share(activity, ShareAPI.ShareTarget.QQ, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_QZONE:
                            typeStr = "15";
                            shareData.title = buildAudioShareTitle(activity, audioInfo);
                            shareData.description = buildAudioShareDesc(activity, audioInfo);
                            shareData.imageUrl = picUrl;
                            ShareAPI.share(activity, ShareAPI.ShareTarget.QZONE, shareData);
                            UserForbiddenUtil.getInstance().reportShare();
                            break;
                        case TYPE_COPY_LINK:
                            // Unlike the other branches, copy link here does not call reportShare.
                            typeStr = "14";
                            ClipboardUtil.copyToClipboard(activity, shareData.webUrl);
                            ToastUtil.showToastRes(activity, R.string.copy_success_str, Toast.LENGTH_SHORT);
                            break;
                    }


                    // Dispatched for every non-null type, with page "200023", the album and audio
                    // ids and the dialog style as refer. A type the switch does not handle leaves
                    // the event type "".
                    CommonEvent event = new CommonEvent(activity);
                    event.setEventType(typeStr);
                    event.setPage("200023");
                    event.setEventCode("300008");
                    event.setAlbumId(String.valueOf(audioInfo.getAlbumId()));
                    event.setAudioId(String.valueOf(audioInfo.getAudioId()));
                    event.setRefer(String.valueOf(dialogType));
                    StatisticsManager2.getInstance(activity).dispatchEvent(event);
                }
            });
            dialog.show();
        }
    }


    /**
     * Same structure as the play item Weibo text, using the audio's own description and share URL.
     */
    private String buildAudioShareText(Activity activity, AudioInfo audioInfo) {
        Resources res = activity.getResources();
        String audioName = audioInfo.getAudioName();
        String des = audioInfo.getAudioDes();

        String shareUrl = audioInfo.getShareUrl();

        String shareStr = "";
        if (!TextUtils.isEmpty(des)) {
            // Descriptions over 77 characters are cut to the first 76 plus "...". An exactly
            // 77-character description passes unchanged.
            if (des.length() > 77) { //描述过长时截断
                des = des.substring(0, 76) + "...";
            }
            String title = res.getString(R.string.weibo_share_title_text);
            shareStr = String.format(title, des, audioName, shareUrl);
        } else {
            String title = res.getString(R.string.weibo_share_title_text_des_empty);
            shareStr = String.format(title, audioName, shareUrl);
        }
        return shareStr;
    }

    /**
     * 构建音频分享标题
     *
     * @param activity  引用
     * @param audioInfo 声音
     * @return title
     */
    private String buildAudioShareTitle(Activity activity, AudioInfo audioInfo) {
        // The audio name fills the single %s of share_title, the same resource the play item and
        // radio titles use.
        return String.format(activity.getResources().getString(R.string.share_title),
                audioInfo.getAudioName());
    }

    /**
     * 构建音频分享文案描述
     *
     * @param activity  引用
     * @param audioInfo 声音
     * @return 描述
     */
    private String buildAudioShareDesc(Activity activity, AudioInfo audioInfo) {
        String albumName = audioInfo.getAlbumName();
        // The album name fills share_des. A null album name is formatted as "null".
        return String.format(activity.getResources().getString(R.string.share_des), albumName);
    }

    /**
     * Implemented by callers that want to know which target was picked. It is invoked before any
     * share data is built.
     */
    public interface OnShareClickListener {
        public void onShareTypeSelected(ShareEntry.ShareType shareType);
    }

    /**
     * The nested class is initialised only on the first getInstance call, and JVM class
     * initialisation ensures exactly one instance even when threads race.
     */
    private static class SingletonHolder {
        private static final ShareDialogHelper instance = new ShareDialogHelper();
    }
}
