package com.pelvolio.util;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserForbiddenDao;
import com.pelvolio.dao.model.ShareControlBean;
import com.pelvolio.dao.model.UserForbiddenBean;
import com.pelvolio.user.UserManager;

/**
 * Asks the server whether a user is banned (may not speak or share) and whether a content may
 * still be shared, and reports shares of the content checked last.
 */
public class UserForbiddenUtil {

    private static final String TAG = "UserForbiddenUtil";

    private static UserForbiddenUtil instance;

    private final UserForbiddenDao dao = new UserForbiddenDao(KaolaApplication.appContext, TAG);

    /** The last known state of the user checked last, and of the logged-in user. */
    private String lastUid;
    private boolean lastUidForbidden;
    private boolean currentUserForbidden;

    /** The content checked last: the one a share is reported for. */
    private String shareContentId;
    private String shareContentType;
    private int shareNumber;

    public interface UserForbiddenListener {
        /** Whether the action (sharing, speaking) may go on. */
        void onCanResult(boolean can);

        void onForbiddenResult(boolean forbidden);
    }

    public static synchronized UserForbiddenUtil getInstance() {
        if (instance == null) {
            instance = new UserForbiddenUtil();
        }
        return instance;
    }

    /**
     * Whether the user is banned: onForbiddenResult(banned), onCanResult(not banned). A failed
     * request counts as not banned.
     */
    public void checkUserForbidden(final UserForbiddenListener listener, final String uid) {
        dao.requestUserIsForbidden(uid, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                boolean forbidden = obj instanceof UserForbiddenBean
                        && ((UserForbiddenBean) obj).getForbidden() == UserForbiddenBean.USER_FORBIDDEN;
                lastUid = uid;
                lastUidForbidden = forbidden;
                String currentUid = UserManager.getInstance().getUserInfo().getUid();
                if (currentUid != null && currentUid.equals(uid)) {
                    currentUserForbidden = forbidden;
                }
                report(listener, forbidden);
            }

            @Override
            public void onError(int errorno, String errormsg) {
                report(listener, false);
            }
        });
    }

    /**
     * As checkUserForbidden; with useCache the last answer for the same user is given without a
     * new request.
     */
    public void checkHostForbidden(UserForbiddenListener listener, String uid, boolean useCache) {
        if (useCache && uid != null && uid.equals(lastUid)) {
            report(listener, lastUidForbidden);
        } else {
            checkUserForbidden(listener, uid);
        }
    }

    public void checkHostForbidden(UserForbiddenListener listener, String uid) {
        checkHostForbidden(listener, uid, false);
    }

    /**
     * Whether the content may still be shared: not once its share count has reached its
     * forbidden count. The content is kept for reportShare. The uploader's ban goes to
     * onForbiddenResult.
     */
    public void checkContentForbidden(final UserForbiddenListener listener, final String contentId,
                                      final String contentType, final String uploaderId) {
        shareContentId = contentId;
        shareContentType = contentType;
        shareNumber = 0;
        dao.requestShareNumber(contentId, contentType, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                boolean can = true;
                if (obj instanceof ShareControlBean) {
                    ShareControlBean bean = (ShareControlBean) obj;
                    shareNumber = bean.getShareNumber();
                    can = bean.getForbiddenNumber() <= 0 || bean.getShareNumber() < bean.getForbiddenNumber();
                }
                if (listener != null) {
                    listener.onCanResult(can);
                }
                checkUploader(listener, uploaderId);
            }

            @Override
            public void onError(int errorno, String errormsg) {
                if (listener != null) {
                    listener.onCanResult(true);
                }
                checkUploader(listener, uploaderId);
            }
        });
    }

    private void checkUploader(final UserForbiddenListener listener, String uploaderId) {
        if (listener == null || StringUtils.isEmpty(uploaderId)) {
            return;
        }
        checkUserForbidden(new UserForbiddenListener() {
            @Override
            public void onCanResult(boolean can) {
            }

            @Override
            public void onForbiddenResult(boolean forbidden) {
                listener.onForbiddenResult(forbidden);
            }
        }, uploaderId);
    }

    /**
     * Reads the logged-in user's ban state again.
     */
    public void refreshCurrentUserForbidden() {
        String uid = UserManager.getInstance().getUserInfo().getUid();
        if (StringUtils.isEmpty(uid)) {
            currentUserForbidden = false;
            return;
        }
        checkUserForbidden(null, uid);
    }

    /**
     * Counts one more share of the content checked last.
     */
    public void reportShare() {
        if (StringUtils.isEmpty(shareContentId)) {
            return;
        }
        shareNumber++;
        dao.updateShareNumber(shareContentId, shareContentType, String.valueOf(shareNumber), new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
            }

            @Override
            public void onError(int errorno, String errormsg) {
            }
        });
    }

    private static void report(UserForbiddenListener listener, boolean forbidden) {
        if (listener != null) {
            listener.onForbiddenResult(forbidden);
            listener.onCanResult(!forbidden);
        }
    }
}
