/*
 * Builds the about screen and its hidden controls. The title shows a mode suffix when
 * KaolaApplication.initState is 1; rapid taps on the title open ColourEggFragment, and rapid taps
 * on the logo set initState to 1. In debug mode, extra rows switch the request type, toggle file
 * logging, turn debug off and copy the device id. The request-type, logging and debug-off rows
 * also release the shared PlaybackManager. The bottom text holds two clickable links that push
 * SpecialFragment with the agreement and privacy URLs.
 */
package com.pelvolio.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.ClipboardUtil;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.SpanBuilder;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlConstants;
import com.pelvolio.util.ViewUtils;

/**
 * 关于我们的界面 简单的介绍
 */
public class AboutUsFragment extends KaolaBaseFragment {
    public static final String TAG = AboutUsFragment.class.getSimpleName();

    /**
     * Counts udid row taps with no time window; it stops at 5, and after that each tap copies the
     * id.
     */
    private int udidClickCount = 0;
    /**
     * Length of the current run of title taps, each under 500 ms after the previous one.
     */
    private int versionClickCount = 0;
    /**
     * Run of logo taps, advanced only through unlockSuperMode.
     */
    private int logoClickCount = 0;
    private long lastLogoClickTime;
    private long lastVersionClickTime;
    private TextView logView;
    private TextView superView;
    private TextView httpView;
    private TextView httpsView;

    private TextView udidView;
    private TextView titleView;
    private TextView bottomTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_us, container, false);

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        // The title bar's middle text doubles as the hidden tap target.
        titleView = titleStyleUtil.getMiddleTextView(v);
        // initState is read only here, so enabling super mode changes the title only when the view
        // is next created.
        if (KaolaApplication.initState == 1) {
            titleView.setText(getString(R.string.about_us) + "->" +
                    getString(R.string.super_mode_str));
        } else {
            titleView.setText(R.string.about_us);
        }
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trace: a first tap after a pause resets the count, taps 2 to 7 raise it to 6,
                // and only then, above 5, the egg screen opens; any gap of 500 ms or more resets
                // it.
                if (SystemClock.elapsedRealtime() - lastVersionClickTime < 500) {
                    ++ versionClickCount;
                    if (versionClickCount > 5) {
                        // Pushes the screen with null arguments and restarts the run.
                        getFragmentStack().addFragment(ColourEggFragment.class, null);
                        versionClickCount = 0;
                    }
                } else {
                    versionClickCount = 0;
                }
                // Updated on every tap, so each gap is measured from the tap just before it.
                lastVersionClickTime = SystemClock.elapsedRealtime();
            }

        });
        v.findViewById(R.id.tv_mail).setOnClickListener(clickListener);
        titleStyleUtil.getLeftImageView(v).setOnClickListener(clickListener);

        // These rows are wired outside the debug branch too; the shared clickListener tells rows
        // apart by view id.
        v.findViewById(R.id.view_udid).setOnClickListener(clickListener);
        v.findViewById(R.id.kaola_logo).setOnClickListener(clickListener);

        // In debug mode the request-type, logging, super and udid rows are shown and wired to the
        // same clickListener.
        if (DebugConfig.isDebugMode()) {
            ViewUtils.setViewVisibility(v.findViewById(R.id.view_http_line), View.VISIBLE);
            ViewUtils.setViewVisibility(v.findViewById(R.id.view_https_line), View.VISIBLE);
            ViewUtils.setViewVisibility(v.findViewById(R.id.view_log_line), View.VISIBLE);
            ViewUtils.setViewVisibility(v.findViewById(R.id.view_super_line), View.VISIBLE);
            ViewUtils.setViewVisibility(v.findViewById(R.id.view_udid), View.VISIBLE);
            httpView = (TextView) v.findViewById(R.id.view_http);
            httpsView = (TextView) v.findViewById(R.id.view_https);
            logView = (TextView) v.findViewById(R.id.view_log);
            superView = (TextView) v.findViewById(R.id.view_super);
            udidView = (TextView) v.findViewById(R.id.view_udid);

            ViewUtils.setViewVisibility(httpView, View.VISIBLE);
            ViewUtils.setViewVisibility(httpsView, View.VISIBLE);
            ViewUtils.setViewVisibility(logView, View.VISIBLE);
            ViewUtils.setViewVisibility(superView, View.VISIBLE);
            ViewUtils.setViewVisibility(udidView, View.VISIBLE);

            httpView.setOnClickListener(clickListener);
            httpsView.setOnClickListener(clickListener);
            logView.setOnClickListener(clickListener);
            superView.setOnClickListener(clickListener);

            udidView.setOnClickListener(clickListener);
            // Called once per inflate, on fresh views, so the "in use" prefix is added only once.
            refreshModeView();
            // May hide the udid row again when debugEnabled is false, overriding the VISIBLE set
            // above.
            showUdidInfo(udidView);
        }
        initBottomText(v);
        return v;
    }

    private void copyUdid() {
        // Taps one to five are only counted; the sixth and every later tap copy the device id to
        // the clipboard.
        if (udidClickCount >= 5) {
            String udid = DeviceActivator.getInstance(getActivity()).getDeviceId(getActivity());
            ClipboardUtil.copyToClipboard(getActivity(), udid);
        } else {
            udidClickCount ++;
        }
    }

    /**
     * A field initialiser, so the listener exists before onCreateView attaches it to the views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kaola_logo :
                    // Every tap within 500 ms of the previous one goes to unlockSuperMode, which
                    // needs a count of 5 first. A first tap resets the count, taps 2 to 6 raise it
                    // to 5, and the seventh rapid tap unlocks.
                    if (SystemClock.elapsedRealtime() - lastLogoClickTime < 500) {
                        unlockSuperMode();
                    } else {
                        logoClickCount = 0;
                    }

                    lastLogoClickTime = SystemClock.elapsedRealtime();
                    break;

                case R.id.title_left_imageView:
                    getActivity().onBackPressed();
                    break;
                case R.id.tv_mail:
                    // If no mail app is found, the stack trace is only printed and nothing is
                    // shown to the user.
                    try {
                        Intent mailIntent;
                        mailIntent = new Intent(Intent.ACTION_SEND);
                        String[] address = new String[]{"contact@mail.example"};
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, address);
                        mailIntent.setType("message/rfc822");
                        startActivity(mailIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.view_http :
                    // Request types 0 and 1 select the rows that refreshModeView highlights.
                    DebugConfig.setRequestType(0);
                    PlaybackManager.getInstance(KaolaApplication.appContext).release();
                    break;
                case R.id.view_https :
                    DebugConfig.setRequestType(1);
                    PlaybackManager.getInstance(KaolaApplication.appContext).release();
                    break;
                case R.id.view_log :
                    // Flips the flag, then reads it back to label the row as file logging on or
                    // off.
                    if (DebugConfig.isLogEnabled()) {
                        DebugConfig.setLogEnabled(false);
                    } else {
                        DebugConfig.setLogEnabled(true);
                    }
                    if (DebugConfig.isLogEnabled()) {
                        logView.setText("输出log到文件 已经打开");
                    } else {
                        logView.setText("输出log到文件 已经关闭");
                    }
                    PlaybackManager.getInstance(KaolaApplication.appContext).release();
                    break;
                case R.id.view_super :
                    // Leaves debug mode with the request type set to 1 and file logging off.
                    DebugConfig.setRequestType(1);
                    DebugConfig.setLogEnabled(false);
                    DebugConfig.disableDebug();
                    PlaybackManager.getInstance(KaolaApplication.appContext).release();
                    break;
                case R.id.view_udid:
                    copyUdid();
                    break;

            }
        }
    };

    private void unlockSuperMode() {
        // The count reaches 5 after five calls; the sixth call sets initState and restarts the
        // count.
        if (logoClickCount >= 5) {
            KaolaApplication.initState = 1;
            ToastUtil2.showToastRes(getSafeContext(), R.string.super_mode_str, Toast.LENGTH_SHORT);
            logoClickCount = 0;
        } else {
            logoClickCount ++ ;
        }
    }

    private void refreshModeView() {
        int type = DebugConfig.getRequestType();
        // Only types 0 and 1 mark a row, in the theme red with an "in use" prefix; any other type
        // leaves both rows as laid out.
        switch (type) {
            case 0 :
                httpView.setTextColor(CompatUtils.getThemeColor(getSafeContext(),R.color.kaola_red));
                String str = httpView.getText().toString();
                httpView.setText("正在使用" + str);
                break;
            case 1 :
                httpsView.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.kaola_red));
                String str2 = httpsView.getText().toString();
                httpsView.setText("正在使用" + str2);
                break;
        }

        // Reads shouldLog(), while the row toggle reads isLogEnabled().
        if (DebugConfig.shouldLog()) {
            logView.setText("输出log到文件 已经打开");
        } else {
            logView.setText("输出log到文件 已经关闭");
        }

    }

    private void showUdidInfo(TextView udidTv) {
        // Shows the uid and the device id on two lines, both fetched through DeviceActivator for
        // the current activity.
        if (DebugConfig.debugEnabled) {
            StringBuffer sb = new StringBuffer();

            sb.append("  uid: ").append(DeviceActivator.getInstance(getActivity()).getUid(getActivity()));
            sb.append("\nudid: ").append(DeviceActivator.getInstance(getActivity()).getDeviceId(getActivity()));

            udidTv.setVisibility(View.VISIBLE);
            udidTv.setText(sb.toString());
        } else {
            udidTv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化底部文字
     */
    private void initBottomText(View view) {
        bottomTextView = (TextView) view.findViewById(R.id.about_us_bottom_textView);
        bottomTextView.setText(buildCopyrightText());
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // would not respond.
        bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 去构造字符串
     * @returns 返回SpannableStringBuilder
     */
    private SpannableStringBuilder buildCopyrightText() {
        String endStr = getAppResources().getString(R.string.copyright_str);

        String andStr = getAppResources().getString(R.string.protocol_and_str);

        String protocolStr = getAppResources().getString(R.string.tingban_protocol_str);
        String hideProtocolStr = getAppResources().getString(R.string.tingban_hide_protocol_str);

        ClickableSpan clickableSpan1=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openProtocol();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links keep the red colour but drop the default underline.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openHideProtocol();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Each link gets the small text size, red colour and its click span; returning the builder
        // relies on SpanBuilder being a SpannableStringBuilder.
        SpanBuilder spannableUtil = new SpanBuilder()
                .appendWithSpans(protocolStr, new AbsoluteSizeSpan(getAppResources().
                                getDimensionPixelSize(R.dimen.small_text_size))
                        , new ForegroundColorSpan(Color.RED),clickableSpan1)
                .append(andStr)
                .appendWithSpans(hideProtocolStr, new AbsoluteSizeSpan(getAppResources().
                                getDimensionPixelSize(R.dimen.small_text_size))
                        , new ForegroundColorSpan(Color.RED),clickableSpan2)
                .append(endStr);
        return spannableUtil;
    }

    private void openProtocol() {
        Bundle bundle = SpecialFragment.newArguments(UrlConstants.userAgreementUrl, false, null, null);
        getFragmentStack().addFragment(SpecialFragment.class, bundle);

    }

    private void openHideProtocol() {
        // Same route as openProtocol, with the privacy URL instead.
        Bundle bundle = SpecialFragment.newArguments(UrlConstants.privacyProtocolUrl, false, null, null);
        getFragmentStack().addFragment(SpecialFragment.class, bundle);

    }
}
