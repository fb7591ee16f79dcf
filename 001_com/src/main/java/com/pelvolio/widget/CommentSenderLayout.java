/*
 * A comment input bar whose views, keyboard helper and emoji panel manager are all created in
 * init, so init with a host fragment must run before the other methods are used. Text typed or
 * picked from the emoji panel goes into the emoji-aware input. A text watcher caps the input at
 * 140 characters and shows the send button only for non-blank text. Pressing send passes the
 * trimmed text to the send listener. The emoji panel and soft keyboard are kept apart: a keyboard
 * appearing hides the panel, and toggling the panel hides the keyboard. When the user was logged
 * out at init, a cover view takes the taps and reports them through onCoverClick.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.chat.EmojiFragment;
import com.pelvolio.chat.PanelManager;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Serves as the click listener for the send, emoji and cover views, and as the keyboard listener
 * registered in setKeyboardHelper.
 */
public class CommentSenderLayout extends RelativeLayout implements
        View.OnClickListener, KeyboardHelper.KeyboardListener {

    /**
     * onSend receives the input with surrounding whitespace trimmed, and only when the raw text is
     * non-empty.
     */
    public interface OnSendBtnClickListener {
        void onSend(String message);
        void onCoverClick();// 用户未登录点击评论评论框
    }

    /**
     * Called only on transitions: open when the keyboard goes from hidden to shown, close on the
     * reverse, so repeated reports of the same state are not forwarded.
     */
    public interface OnKeyboardOpenOrCloseListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    private ViewGroup senderView;
    private EmojiconEditText commentInput;
    private ImageView emojiButton;
    private TextView sendButton;
    private ViewGroup emojiContainer;
    private KeyboardHelper keyboardHelper;
    private PanelManager emojiPopup;
    /**
     * Last keyboard state seen by onKeyboardVisibilityChanged, used to detect those transitions.
     */
    private boolean keyboardShown = false;

    private OnSendBtnClickListener sendListener;
    private OnKeyboardOpenOrCloseListener keyboardListener;
    private String replyHint;
    /**
     * Looked up only when the user is logged out during init, and stays null otherwise.
     */
    private View sendCover;


    private EmojiFragment.OnEmojiClickListener emojiClickListener = new EmojiClickListener();

    /**
     * Set by this layout when it asks the panel manager to show or hide the panel; it is not read
     * back from the manager.
     */
    private boolean emojiShown;

    private KaolaBaseFragment fragment;

    public void setOnSendBtnClickListener(OnSendBtnClickListener onSendBtnClickListener) {
        sendListener = onSendBtnClickListener;
    }

    public void setOnKeyboardOpenOrClose(OnKeyboardOpenOrCloseListener onKeyboardOpenOrClose) {
        keyboardListener = onKeyboardOpenOrClose;
    }

    /**
     * emojiId becomes the id of the emoji container, which is later handed to the panel manager on
     * every show and hide.
     */
    public void init(KaolaBaseFragment fragment, int emojiId) {
        this.fragment = fragment;
        senderView = (ViewGroup) inflate(getContext(), R.layout.layout_comment_sender, this);
        senderView.getRootView().setBackgroundColor(getResources().getColor(R.color.gray_light_color));
        // Login is checked only here; hideCover removes the cover and refreshes the hint if the
        // state changes later.
        if (!UserManager.getInstance().isUserLoggedIn()) {
            sendCover = senderView.findViewById(R.id.send_cover);
            sendCover.setVisibility(View.VISIBLE);
            sendCover.setOnClickListener(this);
        }
        commentInput = (EmojiconEditText) senderView.findViewById(R.id.comment_message);
        commentInput.setEmojiconSize(getResources().getDimensionPixelOffset(R.dimen.large_text_size));
        commentInput.addTextChangedListener(textWatcher);
        emojiButton = (ImageView) senderView.findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(this);
        sendButton = (TextView) senderView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        emojiContainer = (ViewGroup) senderView.findViewById(R.id.layout_emojis);
        emojiContainer.setId(emojiId);
        setKeyboardHelper(fragment);
        updateHint();
        // Removes any EmojiFragment already on the fragment stack before a new PanelManager is
        // created for this fragment.
        fragment.getFragmentStack().removeFragment(EmojiFragment.class);
        emojiPopup = new PanelManager(fragment);
    }

    private void setKeyboardHelper(KaolaBaseFragment fragment) {
        keyboardHelper = new KeyboardHelper(fragment.getHostActivity());
        keyboardHelper.setKeyboardListener(this);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    private void hideKeyboard() {
        DeviceInfo.hideKeyboard(fragment.getActivity());
    }

    @Override
    protected void onDetachedFromWindow() {
        // emojiPopup is null if init never ran, so the release is guarded.
        super.onDetachedFromWindow();
        if (emojiPopup != null) {
            emojiPopup.release();
        }
    }


    public CommentSenderLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentSenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentSenderLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // While the watcher is attached, the send button is gone for blank text; the
                // listener gets the text trimmed.
                String msg = commentInput.getText().toString();
                if (!StringUtils.isEmpty(msg)) {
                    if (sendListener != null) {
                        sendListener.onSend(msg.trim());
                    }
                }
                break;
            case R.id.btn_emoji:
                if (emojiShown) {
                    hideEmojiPanel();
                } else {
                    showEmojiPanel();
                }
                // The keyboard is hidden after either toggle, so opening the panel does not leave
                // the keyboard up.
                hideKeyboard();
                break;
            case R.id.send_cover:
                if (sendListener != null){
                    sendListener.onCoverClick();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Clears the flag even without a panel manager and returns false then; otherwise it returns
     * the manager's hidePanel result.
     */
    public boolean hideEmojiPanel() {
        emojiShown = false;
        return emojiPopup != null ? emojiPopup.hidePanel(emojiContainer) : false;
    }

    private void showEmojiPanel() {
        emojiShown = true;
        emojiPopup.showEmojiPanel(emojiContainer, emojiClickListener);
    }


    public boolean getEmojiShown() {
        return emojiShown;
    }

    public void clearInput() {
        // Empty text runs the watcher, whose afterTextChanged then hides the send button.
        commentInput.setText("");
    }

    /**
     * Does nothing before init, since fragment is null until then; any exception is printed and
     * the previous hint stays.
     */
    public void updateHint() {
        if (fragment != null) {
            try {
                String str;
                if (UserManager.getInstance().isUserLoggedIn()) {
                    str = fragment.getAppResources().getString(R.string.comment_hint_has_login);
                } else {
                    str = fragment.getAppResources().getString(R.string.comment_hint_no_login);
                }
                SpannableString ss = new SpannableString(str);// 定义hint的值
                // The span covers the whole hint, drawing it at 90% of the input's text size.
                RelativeSizeSpan rss = new RelativeSizeSpan(0.9f);
                ss.setSpan(rss, 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
                commentInput.setHint(new SpannedString(ss));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the live editable rather than s. For example, pasting to 150 characters cuts
            // the text to the first 140; a cursor at 150 is clamped to 140, while one at 60 stays
            // at 60. The setText call re-enters this watcher with 140 characters, which passes the
            // check, so truncation happens once.
            Editable editable = commentInput.getText();
            int len = editable.length();
            if (len > 140) {
                fragment.showToastMessage(fragment.getAppResources().getString(R.string.chat_text_overflow));
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, 140);
                commentInput.setText(newStr);
                // setText replaces the editable, so it is fetched again before the selection is
                // restored.
                editable = commentInput.getText();
                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button shows only when at least one non-space character is present; for example,
            // "  " hides it.
            if (s.toString() != null && s.toString().trim().length() > 0) {
                sendButton.setVisibility(View.VISIBLE);

            } else {
                sendButton.setVisibility(View.GONE);
            }

        }

    };

    /**
     * Replaces the hint with plain, unscaled reply text; updateHint or hideCover puts the default
     * hint back.
     */
    public void setReplyUser(String user) {
        replyHint = StringUtils.format(fragment.getAppResources().getString(R.string.comment_reply), new Object[]{user});
        commentInput.setHint(replyHint);
    }

    public EditText getEditText() {
        return commentInput;
    }

    public void hideCover() {
        ViewUtils.setVisibility(sendCover, View.GONE);
        updateHint();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isShow, int keyboardHeight) {
        if (isShow) { // 显示键盘
            // Hidden on every keyboard-shown report, so the panel and keyboard are never left open
            // together.
            hideEmojiPanel();
            if (keyboardListener != null && !keyboardShown) {
                keyboardListener.onKeyboardOpen();
            }
            this.keyboardShown = true;
        } else {
            if (keyboardListener != null && keyboardShown) {
                keyboardListener.onKeyboardClose();
            }
            this.keyboardShown = false;
        }

    }

    private class EmojiClickListener implements EmojiFragment.OnEmojiClickListener {

        @Override
        public void onEmojiClick(Emojicon emojicon) {
            // '\uffff' marks the delete key in the emoji panel
            if (emojicon.getValue() == '\uffff') {
                // A synthetic delete key press, so the input deletes at the cursor as backspace
                // would.
                KeyEvent event = new KeyEvent(0, 0, 0,
                        KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_SOFT_KEYBOARD);
                commentInput.dispatchKeyEvent(event);
            } else {
                // A selection is replaced by the emoji, and min and max handle one made right to
                // left. A negative start means there is no cursor, so the emoji is appended.
                int start = commentInput.getSelectionStart();
                int end = commentInput.getSelectionEnd();
                if (start < 0) {
                    commentInput.append(emojicon.getEmoji());
                } else {
                    commentInput.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        }


    }

    /**
     * 禁用掉输入法
     */
    public void blockInput() {
        // Detaches the length watcher, so the send button no longer follows the text. Every touch
        // on the input is then consumed, with a toast on finger up, so the editor's own touch
        // handling never runs.
        if (commentInput != null) {
            commentInput.removeTextChangedListener(textWatcher);
            commentInput.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (MotionEvent.ACTION_UP == action) {
                        ToastUtil2.showToast(getContext(), getResources().getString(R.string.user_is_forbidden_comments_not_allow_str), Toast.LENGTH_SHORT);
                    }

                    return true;
                }
            });
        }
    }
}
