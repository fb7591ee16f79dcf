/*
 * Builds a confirmation dialog on a custom layout in three stages. The constructor keeps the
 * context and default display. build() inflates the layout and creates the Dialog with every
 * optional part hidden. The setters then fill in text and listeners and record what was set in the
 * flags. show() runs configureButtons(), which reads those flags to decide which views appear and
 * which background selector each button gets. build() must run before any setter or show(),
 * because they all use the views and the dialog it creates.
 */
package com.pelvolio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.DeviceInfo;

public class AlertDialogBuilder {

    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout contentLayout;

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView divider;

    /**
     * Set by the setters and read only in configureButtons(), so visibility is decided at show
     * time rather than when each setter runs.
     */
    private boolean titleSet = false;
    private boolean messageSet = false;
    private boolean positiveSet = false;
    private boolean negativeSet = false;


    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        // The title starts visible and the other parts start hidden; configureButtons() later
        // reveals only the parts whose flags are set.
        titleView.setVisibility(View.VISIBLE);

        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);

        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);

        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        divider = (ImageView) view.findViewById(R.id.img_line);
        divider.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Touching outside does not close the dialog. The width applied next is 85% of the
        // device's short side, so a 1080 px short side gives (int)(1080 × 0.85) = 918 px in either
        // orientation.
        dialog.setCanceledOnTouchOutside(false);

        // Adjust dialog width
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DeviceInfo.getShortSide(context) * 0.85f),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * A null message still marks the message as set, which shows the view with its text unchanged.
     * An empty string clears the text, and any other value is inserted into the alarm_content
     * format string.
     */
    public AlertDialogBuilder setMessage(String msg) {
        messageSet = true;

        if (msg != null) {
            if ("".equals(msg)) {
                messageView.setText("");
            } else {
                messageView.setText(String.format(context.getString(R.string.alarm_content), msg));
            }
        }

        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * A null text flags the button without touching its label or listener, so it shows with the
     * layout's text. An empty text uses the sheet_sure string. The wrapping listener runs the
     * caller's listener first and then dismisses, so every click closes the dialog.
     */
    public AlertDialogBuilder setPositiveButton(String text,
                                                final View.OnClickListener listener) {
        positiveSet = true;

        if (text != null) {
            if ("".equals(text)) {
                positiveButton.setText(context.getResources().getString(R.string.sheet_sure));
            } else {
                positiveButton.setText(text);
            }

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dialog.dismiss();
                }
            });
        }

        return this;
    }

    /**
     * Works like setPositiveButton except that it has no null branch, and the empty-string default
     * is sheet_cansel.
     */
    public AlertDialogBuilder setNegativeButton(String text,
                                                final View.OnClickListener listener) {
        negativeSet = true;

        if ("".equals(text)) {
            negativeButton.setText(context.getResources().getString(R.string.sheet_cansel));
        } else {
            negativeButton.setText(text);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * With no title and no message, the title shows sheet_tishi. If neither button was set, a
     * single default sheet_sure button that only dismisses is shown. If both were set, they get
     * left and right selectors with the divider between them. If only one was set, it shows alone
     * with the single selector.
     */
    private void configureButtons() {
        // Determine if the title should be displayed
        if (!titleSet && !messageSet) {
            titleView.setText(context.getResources().getString(R.string.sheet_tishi));
            titleView.setVisibility(View.VISIBLE);
        }

        if (titleSet) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (messageSet) {
            messageView.setVisibility(View.VISIBLE);
        }

        if (!positiveSet && !negativeSet) {
            positiveButton.setText(context.getResources().getString(R.string.sheet_sure));
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (positiveSet && negativeSet) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            divider.setVisibility(View.VISIBLE);
        }

        if (positiveSet && !negativeSet) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!positiveSet && negativeSet) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * Visibility is settled here, so the order of the setter calls doesn't matter. Any Throwable
     * from dialog.show() is printed instead of thrown, so callers never see a failure.
     */
    public void show() {
        configureButtons();
        try {
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
