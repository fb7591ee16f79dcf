/*
 * Lets the user enter a five-character alphanumeric key to listen to a live or playback program,
 * and shows the host's name, avatar, gender and VIP badge. A focused EditText only supplies
 * keystrokes: each single typed character is uppercased, stored in keyDigits and shown across five
 * TextViews. Delete keys arrive through an EventBus tag, and a clipboard holding a valid key can
 * fill all five slots at once. verifyKey waits one second after the last input, then sends the
 * joined key through LiveDao.getUserAuth. On "success" this fragment is removed and the next
 * screen opened; otherwise a warning shows and the slots are cleared.
 */
package com.pelvolio.home;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.ChatLauncher;
import com.pelvolio.util.ScreenUtil;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SecretKeyFragment extends KaolaBaseFragment implements View.OnClickListener, UserCenterPresenter.OnOperationListener {


    private TextView titleView;
    private ImageView backView;
    private EditText keyEditText;
    private TextView keyView1;
    private TextView keyView2;
    private TextView keyView3;
    private TextView keyView4;
    private TextView keyView5;

    private TextView pasteView;

    private UniversalView userIconView;
    private TextView userNameView;
    private ImageView genderView;
    private LinearLayout secretKeyContainer;
    private TextView warningView;

    private ImageView vipView;

    /**
     * 0 means live and 1 means playback, read from the TYPE argument; it picks both the argument
     * key for liveData and the screen opened after a correct key.
     */
    private int liveType;

    private LiveData liveData;

    /**
     * Anchored pattern: the whole string must be one or more ASCII letters or digits, so "a", "7B"
     * and "ab12C" match, but "" and "ab-1" do not.
     */
    private String keyPattern = "^[A-Za-z0-9]+$";

    // 密码的长度
    private final int keyLength = 5;
    /**
     * Slots start as null; clearKeys sets them to "" and handleDelete sets them to null, and
     * TextUtils.isEmpty treats both as empty. appendKey fills the first empty slot, handleDelete
     * empties the last filled one and a paste fills all five, so the filled slots always form a
     * prefix.
     */
    private String[] keyDigits = new String[keyLength];

    /**
     * A single handler runs every verification runnable, so removeCallbacksAndMessages can cancel
     * a pending check when new input arrives.
     */
    private final Handler verifyHandler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_secret_key, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here so the key_down_event_flag subscriber receives delete keys; it is
        // unregistered again in onDestroy().
        EventBus.getDefault().register(this);
        readArguments();
        bindViews(view);
        bindClickListeners();

        titleView.setText("收听密令");
        keyEditText.requestFocus();

        keyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only inserts of exactly one character are taken; a multi-character insert, such
                // as a paste into the field, has count above 1 and is ignored. Typing "b" stores
                // "B".
                if (count == 1) {
                    // 只处理单个字符的输入
                    String userKey = String.valueOf(s.subSequence(start, start + count)).toUpperCase();
                    AppLogger.info(SecretKeyFragment.class, "用户的输入的key:" + "***");
                    appendKey(userKey);
                    verifyKey();
                }
            }

            // Deleting inside afterTextChanged changes the text again, which calls onTextChanged
            // with count 0, so the clearing itself is never taken as a key.
            @Override
            public void afterTextChanged(Editable s) {
                // 输入框只作为按键来源，内容每次都清空
                s.delete(0, s.length());
            }
        });
        fillUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // showKeyboard toggles the soft input rather than forcing it to show.
        showKeyboard();
        // The clipboard check below passes false, so it only shows or hides the paste button;
        // nothing is filled or submitted.
        keyEditText.requestFocus();
        // 只检查剪切板，不自动提交
        pasteFromClipboard(false);
    }

    private void readArguments() {
        // Any TYPE other than 0 or 1 leaves liveData null, so fillUserInfo does nothing and
        // verifyKey never sends a request.
        liveType = getArguments().getInt("TYPE");
        switch (liveType) {
            // 直播
            case 0:
                liveData = getArguments().getParcelable("KEY_LIVE_DATA");
                break;
            // 回放
            case 1:
                liveData = getArguments().getParcelable("playBackData");
                break;
        }
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        secretKeyContainer.setOnClickListener(this);
        pasteView.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        keyEditText.setOnClickListener(this);
    }

    private void bindViews(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleView = titleStyleUtil.getMiddleTextView(view);
        backView = titleStyleUtil.getLeftImageView(view);
        vipView = (ImageView)view.findViewById(R.id.user_vip_imgv);
        keyEditText = (EditText)view.findViewById(R.id.secret_edittext);
        secretKeyContainer = (LinearLayout)view.findViewById(R.id.secret_key_ll);
        userIconView = (UniversalView)view.findViewById(R.id.user_icon_img);
        userNameView = (TextView)view.findViewById(R.id.user_name);
        genderView = (ImageView)view.findViewById(R.id.user_gender);
        warningView = (TextView)view.findViewById(R.id.secret_warning);
        pasteView = (TextView)view.findViewById(R.id.clip_tv);
        keyView1 = (TextView)view.findViewById(R.id.secret_1);
        keyView2 = (TextView)view.findViewById(R.id.secret_2);
        keyView3 = (TextView)view.findViewById(R.id.secret_3);
        keyView4 = (TextView)view.findViewById(R.id.secret_4);
        keyView5 = (TextView)view.findViewById(R.id.secret_5);
    }

    /**
     * 填充用户信息
     */
    private void fillUserInfo() {
        if (liveData != null) {
            int gender = liveData.getGender();
            String userName = liveData.getComperes();
            String userIconAddress = liveData.getAvatar();
            userNameView.setText(userName);
            loadAvatar(userIconAddress);

            // Gender 0 shows the man icon, 1 shows the woman icon, and any other value hides the
            // icon.
            if(gender == 0){
                genderView.setImageResource(R.drawable.man);
            }else if(gender == 1){
                genderView.setImageResource(R.drawable.woman);
            }else {
                genderView.setVisibility(View.GONE);
            }

            String uid = liveData.getUid();
            // The answer arrives in onTaskResult, which uses it only to set the VIP badge.
            requestUserInfo(uid);

        }

    }
    private void requestUserInfo(String uid) {
           // A new presenter is made for each request, and its result is delivered to onTaskResult
           // because this fragment is passed as the listener.
           UserCenterPresenter mUserCenterHelperPresenter = new UserCenterPresenter(getSafeContext());
           mUserCenterHelperPresenter.loadUserInfo(uid, this);
    }
    private void loadAvatar(String userIconAddress){
        if (!TextUtils.isEmpty(userIconAddress)) {
            ImageOptions option = new ImageOptions(true);
            ImageLoader imageLoader = ImageLoader.getInstance();
            userIconView.setUri(userIconAddress);
            userIconView.setOptions(option);
            imageLoader.display(userIconView);
        }
    }
    /**
     * 监听删除按钮
     *
     * @param object
     */
    @Subscriber(tag = "key_down_event_flag")
    private void OnKeyDown(Object[] object) {
        // The payload is an array: index 0 holds the key code as an Integer, unboxed here, and
        // index 1 holds the KeyEvent.
        int keyCode = (int) object[0];
        KeyEvent event = (KeyEvent) object[1];

        if (handleDelete(keyCode, event)) {

        }
    }
    /**
     * 验证收听密码
     */
    private void verifyKey() {

        // Each new character first resets the warning to the default, unselected text, replacing
        // any earlier error.
        showWarning(false, null);

        // 延迟 1 秒后再验证
        verifyHandler.removeCallbacksAndMessages(null);
        // Cancelling pending runnables first debounces input: if five characters arrive within a
        // second, only one check runs, one second after the last of them.
        verifyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Because the filled slots form a prefix, a non-empty last slot means all five are
                // filled; with fewer, the run returns without a request.
                if (liveData == null || TextUtils.isEmpty(keyDigits[keyLength - 1])) {
                    return;
                }

                StringBuffer stringBuffer = new StringBuffer();
                // For slots A, B, 1, C, 2 the key sent is "AB1C2".
                for (int i = 0; i < keyDigits.length; i++) {
                    stringBuffer.append(keyDigits[i]);
                }

                LiveDao liveDao = new LiveDao(getSafeContext(), SecretKeyFragment.class.getSimpleName());
                liveDao.getUserAuth(String.valueOf(liveData.getProgramId()), stringBuffer.toString(), new JsonResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof String) {
                            String  authStr= (String)result;
                            // Only the exact string "success" counts; any other string, or a
                            // result that is not a String, falls through to showAuthError(null)
                            // with the generic error text.
                            if ("success".equals(authStr)) {
                                hideKeyboard();
                                clearKeys();
                                // The key screen is removed first, then the chat or playback
                                // screen is opened with the same liveData.
                                getFragmentStack().removeFragment(SecretKeyFragment.this);
                                switch (liveType) {
                                    case 0:
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("KEY_LIVE_DATA", liveData);
                                        ChatLauncher.launchChat(getActivity(), bundle);
                                        break;
                                    case 1:
                                        // For playback a correct key is not enough: if canPlayBack
                                        // is false, a toast is shown, nothing opens, and this
                                        // fragment has already been removed.
                                        if (liveData.canPlayBack()) {
                                            Bundle bundle2 = new Bundle();
                                            bundle2.putParcelable("playBackData", liveData);
                                            getFragmentStack().startFragment(
                                                    LiveChatFragment.class,
                                                    bundle2);
                                        }else {
                                            ToastUtil.showToastRes(getSafeContext(),R.string.can_not_playback,Toast.LENGTH_SHORT);
                                        }
                                        break;
                                }
                                return;
                            }
                        }

                        showAuthError(null);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String warningMsg = null;
                        // Only code 50442 gets its own text, secret_key_used_error; every other
                        // error code shows the generic error text.
                        if(50442 == code){
                            warningMsg =  getSafeContext().getString(R.string.secret_key_used_error);
                        }
                        showAuthError(warningMsg);
                    }
                });
            }
        }, 1000);
    }

    /**
     * An error also clears all five slots, so the next attempt starts from an empty key.
     */
    private void showAuthError(String errorMsg){
        showWarning(true, errorMsg);
        clearKeys();
    }


    /**
     * isSelect picks the error text and the view's selected state; a non-empty warning replaces
     * either text.
     */
    private void showWarning(boolean isSelect, String warning) {
        String warningStr;

        if (isSelect) {
            warningStr = getSafeContext().getResources().getString(R.string.secret_key_error);
        } else {
            warningStr = getSafeContext().getResources().getString(R.string.secret_key_default_warning);
        }

        if(!TextUtils.isEmpty(warning)){
            warningStr = warning;
        }

        warningView.setSelected(isSelect);
        warningView.setText(warningStr);
    }

    /**
     * 清空所有密码
     */
    private void clearKeys() {
        for (int i = 0; i < keyDigits.length; i++) {
            keyDigits[i] = "";
        }
        // Passing true writes every slot, so all five views are emptied, not just those up to the
        // first empty slot.
        refreshKeyViews(true);
    }

    /**
     * 密码框输入删除
     *
     * @param keyCode
     * @param event
     */
    private boolean handleDelete(int keyCode, KeyEvent event) {
        // Only KEYCODE_DEL is handled. Scanning from the end empties the last filled slot: A, B
        // and three empty slots become A and four empty slots. With no slot filled nothing
        // changes, but the views are still refreshed and true is returned.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            String temp = null;
            for (int i = keyDigits.length - 1; i >= 0; i--) {
                temp = keyDigits[i];
                if (!TextUtils.isEmpty(temp)) {
                    keyDigits[i] = null;
                    break;
                }
            }
            refreshKeyViews(true);
            return true;
        }
        return false;
    }

    /**
     * 添加 Key 值
     *
     * @param userKey
     */
    private void appendKey(String userKey) {
        // A character that fails the pattern, or one typed when all five slots are full, is not
        // stored; the views are refreshed either way.
        boolean isMatch = isValidKey(userKey);
        if (userKey != null && userKey.length() == 1) {
            if (isMatch) {
                String tempKey = null;
                for (int i = 0; i < keyDigits.length; i++) {
                    tempKey = keyDigits[i];
                    if (TextUtils.isEmpty(tempKey)) {
                        keyDigits[i] = userKey;
                        break;
                    }
                }
            }
        }

        refreshKeyViews(false);

    }
    /**
     * 判断用户的输入的KEY是否只含字母和数字
     */
    private boolean isValidKey(String userKey){
        return userKey.matches(keyPattern);
     }
    /**
     * 刷新密码的 View
     *
     * @param withDelete
     */
    private void refreshKeyViews(boolean withDelete) {
        // With withDelete false, the loop stops at the first empty slot and writes only the filled
        // prefix, leaving later views as they were. With true, it writes all five, clearing the
        // views whose slot is empty or null.
        String tempKey = null;
        for (int i = 0; i < keyDigits.length; i++) {
            tempKey = keyDigits[i];
            if (!withDelete && TextUtils.isEmpty(tempKey)) {
                break;
            }
            switch (i) {
                case 0:
                    keyView1.setText(tempKey);
                    break;
                case 1:
                    keyView2.setText(tempKey);
                    break;
                case 2:
                    keyView3.setText(tempKey);
                    break;
                case 3:
                    keyView4.setText(tempKey);
                    break;
                case 4:
                    keyView5.setText(tempKey);
                    break;
            }

        }
    }

    /**
     * 弹出键盘
     */
    private void showKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        ScreenUtil.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imageView:
                hideKeyboard();
                getFragmentStack().removeFragment(SecretKeyFragment.this);
                break;
            // Tapping the avatar leaves key entry and opens the host's personal home page with the
            // uid from liveData.
            case R.id.user_icon_img:
                hideKeyboard();
                getFragmentStack().removeFragment(SecretKeyFragment.this);
                Bundle bundle = new Bundle();
                bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, liveData.getUid());
                getFragmentStack().startFragment(PersonalHomeFragment.class, bundle);
                break;
            case R.id.clip_tv:
                pasteFromClipboard(true);

                break;
        }
    }

    private void pasteFromClipboard(boolean autoCommit){
        String pasteText = getClipboardText();
        // The paste button shows only for clipboard text of exactly five letters or digits, such
        // as "ab12C"; "ab12" or "ab-12" hide it. Pasted characters are stored as they are, without
        // the uppercasing applied to typed ones.
        if (!TextUtils.isEmpty(pasteText) && pasteText.length() == keyLength && isValidKey(pasteText)) {
            pasteView.setVisibility(View.VISIBLE);
            if(autoCommit) {
                // 剪切板内容逐位填入密码
                for (int i = 0; i < pasteText.length(); i++) {
                    char[] pasteChar = pasteText.toCharArray();
                    // Each slot is overwritten directly, so a paste replaces a partly typed key
                    // rather than adding to it, and the result still passes through verifyKey's
                    // one-second wait.
                    keyDigits[i] = String.valueOf(pasteChar[i]);
                    refreshKeyViews(false);
                }
                //自动提交下
                verifyKey();
            }
        } else {
            pasteView.setVisibility(View.GONE);
        }
    }
    /**
     * 从粘贴板获取文本
     */
    private String getClipboardText() {
        String clipboardText = "";
        // android.content.ClipboardManager exists from Honeycomb (API 11); older devices use the
        // android.text version, which exposes only plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipDescription clipDescription = cmb.getPrimaryClipDescription();
            // Only a primary clip described as plain text is read, and only its first item.
            if (clipDescription != null && clipDescription
                    .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData cd = cmb.getPrimaryClip();
                ClipData.Item item = cd.getItemAt(0);
                clipboardText = item.getText().toString();
                AppLogger.info(SecretKeyFragment.class, "从剪切板获取的内容是：{}", "***");
            }
        } else {
            android.text.ClipboardManager cmb =
                    (android.text.ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb.hasText()) {
                clipboardText = cmb.getText().toString();
                AppLogger.info(SecretKeyFragment.class, "从剪切板获取的内容是：{}", "***");
            }
        }
        return clipboardText;
    }

    @Override
    public void onTaskStart(String type) {

    }

    @Override
    public void onTaskResult(int type, boolean isSucess, Object result, String msg) {
        // Only result type 24, the user info requested in requestUserInfo, is handled; failures
        // and null results leave the VIP badge as laid out.
        if (isSucess && result != null) {
            switch (type) {
                // 用户信息
                case 24:
                    UserCenterUserInfoData userInfoData = (UserCenterUserInfoData) result;
                    // isUserVanchor decides between showing the v_anchor badge and hiding the
                    // view.
                    if(userInfoData.isUserVanchor()){
                        vipView.setVisibility(View.VISIBLE);
                        vipView.setImageResource(R.drawable.v_anchor);
                    }else {
                        vipView.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

}
