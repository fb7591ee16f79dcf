/*
 * A dialog anchored at the bottom of the screen that lists the playback ratios from
 * PlaybackRatioManager; tapping one stores its index there and closes the dialog. The constructor
 * builds the dialog and calls setupViews, which wires the list, the cancel button and the window
 * size; show then displays it. The cancel button, a back press or outside tap, and picking a ratio
 * all close through dismiss, and each call to dismiss also notifies the OnDismissListener.
 */
package com.pelvolio.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseRecyclerAdapter;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.PlaybackRatioManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;

public class RatioSettingDialog {
    private Dialog dialog;
    private Context context;

    private OnDismissListener dismissListener;
    public interface OnDismissListener {
        void onDismiss();
    }

    public RatioSettingDialog(Context context, OnDismissListener iDialogDismiss) {
        this.dismissListener = iDialogDismiss;
        dialog = new Dialog(context, R.style.theme_setting_dialog);
        dialog.setContentView(R.layout.layout_ratio_dialog);
        // context must be stored before setupViews, which uses it for the layout manager and
        // adapter.
        this.context = context;
        setupViews();
    }

    private TextView cancelButton;
    public void setupViews() {
        recyclerView = (RecyclerView) dialog.findViewById(R.id.ratio_recycler);
        cancelButton = (TextView) dialog.findViewById(R.id.ratio_cancel);
        cancelButton.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RatioAdapter(context);
        recyclerView.setAdapter(adapter);


        // The rows come from the manager's ratio list once, at setup; later changes to that list
        // are not picked up.
        adapter.setData(PlaybackRatioManager.getInstance().getRatioList(), true);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Cancelling is routed through dismiss so that the dismiss listener also runs for back
        // presses and outside taps.
        dialog.setOnCancelListener(dialog->{
            dismiss();
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is the device's shorter side, so the dialog spans the screen in portrait and
        // is narrower than it in landscape. The changed params only take effect through
        // setAttributes below.
        int shortSide = DeviceInfo.getShortSide(context);
        params.width = shortSide;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);

    }


    public void show() {
        if(dialog!=null){
            dialog.show();
        }
    }

    /**
     * An error from dialog.dismiss is printed and swallowed, so the listener still runs.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (null != dismissListener) {
                dismissListener.onDismiss();
            }
        }
    }

    /**
     * Every row uses the same layout and holder, so viewType is ignored.
     */
    private class RatioAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {

        public RatioAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes(int viewType) {
            return R.layout.item_ratio_setting;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
            return new RatioViewViewHolder(view);
        }
    }

    public class RatioViewViewHolder extends BaseViewHolder2<String> {
        @BindView(R.id.item_ratio_layout)
        ConstraintLayout mainLayout;
        @BindView(R.id.item_ratio_value)
        TextView mRatioValue;

        public RatioViewViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(String s, int position) {
            super.bind(s, position);
            // The selected index is read from the manager on each bind, so only the row at that
            // position is marked activated.
            int select = PlaybackRatioManager.getInstance().getRatioIndex();
            if (select == position) {
                mRatioValue.setActivated(true);
            } else {
                mRatioValue.setActivated(false);
            }
            mRatioValue.setText(StringUtils.format(s, "X"));
            // The position is stored as a tag and read back as an int on click; each bind sets a
            // new listener.
            mainLayout.setTag(position);
            mainLayout.setOnClickListener(new ThrottledClickListener(this) {
                @Override
                public void onValidClick(View v) {
                    PlaybackRatioManager.getInstance().setRatioIndex((int) v.getTag());
                    // Calls the enclosing dialog's dismiss, which also notifies the dismiss
                    // listener.
                    dismiss();
                }
            });
        }
    }

    private RecyclerView recyclerView;
    private RatioAdapter adapter;
}
