/*
 * Shows a one-time banner offering to resume the most recently played history item when auto-play
 * is off. showBreakpointPlay checks a stored flag that defaults to true, loads the newest history
 * item on a new thread, and posts to parentView to show a PopupWindow at the parent's top edge.
 * Showing the banner sets the flag false, so it appears at most once until
 * setCanShowBreakpoint(true) is called. Tapping the banner or its button hides it and plays the
 * item; otherwise it hides itself after five seconds. The singleton reuses one PopupWindow for
 * every call.
 */
package com.beltevel.myradio.pelvolio.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.ListenSetting;
import com.beltevel.myradio.pelvolio.history.HistoryDbManager;
import com.beltevel.myradio.pelvolio.history.HistoryItem;
import com.beltevel.myradio.pelvolio.home.HomeActivity;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;

/**
 * 断点播放提示相关
 */
public class BreakpointPlayUtil {
    private static final String BPP_XML_NAME = "bppName";
    private static final String BPP_CAN_SHOW_VALUE = "bppCanShowValue";
    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily under the JVM's thread-safe class initialization.
     */
    private static class MInstance {
        private static final BreakpointPlayUtil BREAKPOINTPLAYUTIL_INSTANCE = new BreakpointPlayUtil();
    }
    private BreakpointPlayUtil() {
    }

    public static BreakpointPlayUtil getInstance() {
        return MInstance.BREAKPOINTPLAYUTIL_INSTANCE;
    }

    public void setCanShowBreakpoint(Context context,boolean bl){
        SharedpreferenceUtil.getInstance(context, BPP_XML_NAME, 0).putBoolean(BPP_CAN_SHOW_VALUE,bl);
    }
    public boolean getCanShowBreakpoint(Context context){
        // Defaults to true, so the banner can show until something stores false.
        return SharedpreferenceUtil.getInstance(context, BPP_XML_NAME, 0).getBoolean(BPP_CAN_SHOW_VALUE,true);
    }
    public void showBreakpointPlay(final Context context, final View parentView){
        if(!ListenSetting.isAutoPlayOn(context)){
            if(getCanShowBreakpoint(context)){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The history database is queried on this worker thread; a null result
                        // means no history, and nothing is shown.
                        final HistoryItem historyItem=HistoryDbManager.getInstance(context).getHistoryItemNewest();
                        if(historyItem!=null){
                            parentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread, because the flag may have
                                    // been cleared between the first check and this post.
                                    if(getCanShowBreakpoint(context)){
                                        showBreakpointPlayView(context, parentView, historyItem);
                                        setCanShowBreakpoint(context, false);
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }
    private PopupWindow popupWindow;
    private void showBreakpointPlayView(final Context context, View parentView,final HistoryItem historyItem){
        View contentView;
        // Created only once; the inflated view takes the parent's layout params but is not
        // attached, since attachToRoot is false.
        if(popupWindow==null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.layout_breakpointplay, parentView instanceof ViewGroup?(ViewGroup)parentView:null, false);

            popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelOffset(R.dimen.breakpointplay_height));
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }else{
            contentView=popupWindow.getContentView();
        }
        showPopWindow(context,parentView);
        TextView playTextView=(TextView)contentView.findViewById(R.id.layout_breakpointplay_content_textView);
        String last_listen_content_str=context.getResources().getString(R.string.last_listen_content_str);
        // Fills the string with the order number, radio title, audio title and formatted played
        // time, in that order.
        playTextView.setText(StringUtil.format(last_listen_content_str, historyItem.getOrderNum(), historyItem.getRadioTitle(), historyItem.getAudioTitle(), TimeRender.getTime(historyItem.getPlayedTime())));
        // Both listeners are set again on each call, so they capture the history item passed this
        // time.
        contentView.setOnClickListener(new OnClickListenerEffectUtil() {
            @Override
            public void onEffectiveClick(View v) {
                hiddenPopWindow(context);
                play(context,historyItem);
            }
        });
        ImageButton layout_breakpointplay_imageButton=(ImageButton)contentView.findViewById(R.id.layout_breakpointplay_imageButton);
        layout_breakpointplay_imageButton.setOnClickListener(new OnClickListenerEffectUtil() {
            @Override
            public void onEffectiveClick(View v) {
                hiddenPopWindow(context);
                play(context,historyItem);
            }
        });

        // The Handler binds to the calling thread's looper, which is the UI thread when reached
        // through the post above; after 5000 ms it hides the banner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenPopWindow(context);
            }
        }, 5000);
    }
    private void play(final Context context,final HistoryItem historyItem){
        PlayerManager.getInstance(context).playAudio(historyItem);
        // The audio is set first, then the radio list is initialised and played.
        PlayerManager.getInstance(context).initPlayerRadioListAndPlay();
        if(context instanceof HomeActivity){
            ((IPlayerFragmentControll)context).showPlayerFragment();
        }
    }
    private void showPopWindow(Context context,View parentView) {
        View contentView=popupWindow.getContentView();

        Animation translateAnimation=AnimationUtils.loadAnimation(context, R.anim.push_top_in);

        int[] locations=new int[2];
        parentView.getLocationOnScreen(locations);
        // Uses the parent's on-screen y position so the banner's top lines up with the parent's
        // top, at full width.
        popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, 0, locations[1]);
        popupWindow.update();
        contentView.startAnimation(translateAnimation);
    }
    public void hiddenPopWindow(Context context) {
        // Clears the flag on every call, even when no banner is showing.
        BreakpointPlayUtil.getInstance().setCanShowBreakpoint(context,false);
        if(popupWindow!=null && popupWindow.isShowing()){
            View contentView=popupWindow.getContentView();
            Animation translateAnimation=AnimationUtils.loadAnimation(context, R.anim.push_top_out);
            contentView.startAnimation(translateAnimation);
            // Dismissal waits 300 ms so the exit animation has time to run before the window goes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            },300);
        }
    }
}
