/*
 * Builds the private chat input bar: a text field capped at 140 characters, an emoji toggle, a
 * send button and, for logged-out users, a cover that catches taps. init must be called after
 * construction, because it inflates the layout, finds the child views, registers listeners and
 * creates the emoji panel manager; the constructors do nothing else. The emoji panel and the soft
 * keyboard are kept apart. The emoji button hides the keyboard before toggling the panel, and the
 * keyboard listener hides the panel whenever the keyboard appears. Sends and cover taps go out
 * through OnSendListener, and detaching from the window restores the panels.
 */
package com.pelvolio.messagecenter.privatechat;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.chat.EmojiFragment;
import com.pelvolio.chat.PanelManager;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.widget.KeyboardHelper;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 私聊的下半部分输入键盘的交互
 */
public class PrivateChatSenderLayout extends RelativeLayout implements View.OnClickListener {
    private Logger logger = LoggerFactory.getLogger(PrivateChatSenderLayout.class);
    private ImageView emojiButton;

    private EmojiconEditText messageEditText;

    private TextView sendButton;

    private ViewGroup emojiContainer;

    private KaolaBaseFragment fragment;

    private ViewGroup rootView;

    /**
     * Whether the emoji panel was last shown. It is set by showEmojiPanel and hideEmojiPanel,
     * including when the keyboard opens.
     */
    private boolean emojiShown;

    private String replyUser;

    private PanelManager emojiPanel;

    private OnSendListener sendListener;

    private boolean keyboardShown = false;

    /**
     * Found and shown only when no user is logged in at init; it stays null otherwise.
     */
    private View coverView;

    public PrivateChatSenderLayout(Context context) {
        super(context);
    }

    public PrivateChatSenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateChatSenderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 发送按钮点击事件
     */
    public void setOnSendBtnClickListener(OnSendListener onSendBtnClickListener) {
        this.sendListener = onSendBtnClickListener;
    }

    public void init(KaolaBaseFragment fragment, int id) {
        this.fragment = fragment;
        rootView = (ViewGroup) inflate(getContext(), R.layout.layout_chat_sender, this);
        // Colors the root of the whole view hierarchy, not only this bar.
        rootView.getRootView().setBackgroundColor(getResources().getColor(R.color.gray_light_color));
        //未登录之前点击是拦截区域
        if (!UserManager.getInstance().isUserLoggedIn()) {
            coverView = rootView.findViewById(R.id.send_cover);
            coverView.setVisibility(View.VISIBLE);
            // This layout handles the cover's clicks in onClick.
            coverView.setOnClickListener(this);
        }
        // 输入框 区域
        messageEditText = (EmojiconEditText) rootView.findViewById(R.id.comment_message);
        // Emoji glyphs are sized to the large text dimension.
        messageEditText.setEmojiconSize(this.getResources().getDimensionPixelOffset(R.dimen.large_text_size));
        messageEditText.addTextChangedListener(textWatcher);
        // 表情 按钮
        emojiButton = (ImageView) rootView.findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(this);
        // 发送 按钮
        sendButton = (TextView) rootView.findViewById(R.id.btn_send);
        //点击发送按钮
        sendButton.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                // Throttled against rapid repeats. An empty field or a missing listener sends
                // nothing, and the message is trimmed before it is passed on; the field is not
                // cleared here.
                String msg = messageEditText.getText().toString();
                if (!StringUtils.isEmpty(msg) && sendListener != null) {
                    sendListener.onSend(msg.trim());
                }
            }
        });
        //表情面板
        emojiContainer = (ViewGroup) rootView.findViewById(R.id.layout_emojis);
        // The container takes the caller's id instead of the one from the layout.
        emojiContainer.setId(id);
        setupKeyboardListener();
        // Any EmojiFragment left on the fragment stack is removed before the new panel manager is
        // created.
        this.fragment.getFragmentStack().removeFragments(EmojiFragment.class);
        emojiPanel = new PanelManager(this.fragment);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        DeviceInfo.hideKeyboard(fragment.getActivity());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restores the panels when the bar leaves the window; the null check covers a detach
        // before init.
        if (emojiPanel != null) {
            emojiPanel.restorePanels();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_emoji:
                // Hides the keyboard before toggling the panel in either direction.
                this.hideKeyboard();
                if (this.emojiShown) {
                    hideEmojiPanel();
                } else {
                    showEmojiPanel();
                }
                break;
            case R.id.send_cover:
                // Cover taps are only forwarded; what a logged-out user sees next is up to the
                // listener.
                if (this.sendListener != null) {
                    this.sendListener.onCoverClick();
                }
            default:
                break;
        }
    }

    /**
     * 设置提示文字
     */
    public void setHintText(String msg) {
        if (messageEditText != null) {
            // An empty or null message clears the hint.
            if (TextUtils.isEmpty(msg)) {
                messageEditText.setHint("");
            } else {
                messageEditText.setHint(msg);
            }

        }
    }

    /**
     * 隐藏表情布局
     */
    public boolean hideEmojiPanel() {
        this.emojiShown = false;
        // Returns false when init has not yet created the panel manager; otherwise returns what
        // the manager reports.
        return emojiPanel != null ? emojiPanel.hidePanel(emojiContainer) : false;
    }

    /**
     * 显示表情布局
     */
    private void showEmojiPanel() {
        this.emojiShown = true;
        // Relies on init having created emojiPanel.
        emojiPanel.showEmojiPanel(emojiContainer, emojiListener);

    }

    public boolean getEmojiSHown() {
        return emojiShown;
    }

    public void clearInput() {
        messageEditText.setText("");
    }

    public void setReplyUser(String userName) {
        // Formats the reply string resource with the user's name and shows it as the hint; it
        // needs init, since the fragment and the field come from there.
        replyUser = StringUtils.format(fragment.getAppResources().getString(R.string.comment_reply), userName);
        messageEditText.setHint(replyUser);
    }

    public EditText getEditText() {
        return messageEditText;
    }

    private void setupKeyboardListener() {
        if (this.fragment != null) {
            KeyboardHelper keyboardHelper = new KeyboardHelper(fragment.getActivity());
            keyboardHelper
                    .setKeyboardListener((isShow, keyboardHeight) -> {
                        // Showing the keyboard always closes the emoji panel.
                        if (isShow) {
                            hideEmojiPanel();
                            keyboardShown = true;
                        } else {
                            keyboardShown = false;
                        }
                    });

        }
    }

    private class EmojiInputListener implements EmojiFragment.OnEmojiClickListener {

        @Override
        public void onEmojiClick(Emojicon emojicon) {
            // 删除键
            if (emojicon.getValue() == '\uffff') {
                // Sends a soft-keyboard delete key press to the field, so it deletes as a real key
                // press would.
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                messageEditText.dispatchKeyEvent(event);
            } else {

                // The emoji replaces the current selection; min and max handle a selection made
                // backwards.
                int start = messageEditText.getSelectionStart();
                int end = messageEditText.getSelectionEnd();

                // Without a cursor position, the emoji is appended at the end.
                if (start < 0) {
                    messageEditText.append(emojicon.getEmoji());
                } else {
                    messageEditText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(),
                            0, emojicon.getEmoji().length());
                }
            }
        }
    }

    /**
     * The single listener instance given to the panel each time it is shown.
     */
    private EmojiFragment.OnEmojiClickListener emojiListener = new EmojiInputListener();

    /**
     * 可外部实现的接口
     */
    public interface OnSendListener {
        void onSend(String msg);

        void onCoverClick();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = messageEditText.getText();
            int len = editable.length();
            // Over 140 characters, a toast is shown and the text is cut to its first 140, with the
            // cursor kept but capped at the new end. For example, pasting up to 150 with the
            // cursor at 150 leaves 140 with the cursor at 140. setText fires this watcher again,
            // but at 140 the text no longer exceeds the limit.
            if (len > 140) {
                fragment.showToastMessage(fragment.getAppResources().getString(R.string.chat_text_overflow));
                int selEndIndex = Selection.getSelectionEnd(editable);
                String newStr = editable.toString().substring(0, 140);
                messageEditText.setText(newStr);
                editable = messageEditText.getText();

                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button shows only while the trimmed text is non-empty.
            if (s.toString() == null || s.toString().trim().length() <= 0) {
                sendButton.setVisibility(GONE);
                return;
            }
            sendButton.setVisibility(VISIBLE);
        }
    };
}
