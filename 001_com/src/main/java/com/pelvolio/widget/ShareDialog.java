/*
 * Shows a share chooser as a Dialog in one of two layouts. The one-argument constructor builds the
 * web layout: two horizontally scrolling rows of buttons filled from the default and invite
 * ShareWebEntry lists. The typed constructor builds a GridView backed by ShareAdapter over a
 * ShareEntry list, with the type also choosing the item layout and the window setup. Tapping an
 * entry dismisses the dialog and then reports the entry's share type to the listener the caller
 * set. The dialog's own cancel and dismiss callbacks are forwarded to caller listeners, which may
 * be set at any time after construction.
 */
package com.pelvolio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.ShareWebEntry;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    private Dialog dialog;

    private DialogInterface.OnCancelListener cancelListener = null;

    private DialogInterface.OnDismissListener dismissListener = null;

    ////////////////////normal share
    private List<ShareEntry> shareEntries = new ArrayList<ShareEntry>();
    private GridView gridView;
    private ShareAdapter adapter;
    /**
     * Types 1, 3, 4 and 6 use the standard item layout and a bottom-anchored window as wide as the
     * short side. Type 2 uses the like item layout. Type 4 loads the invite entries instead of the
     * default ones. The web constructor also sets 1.
     */
    private int dialogType;

    ////////////////////web share
    HorizontalScrollView scrollView;

    /**
     * The defaults fill groupLayout and the invites fill bottomGroupLayout.
     */
    private List<ShareWebEntry> defaultWebEntries = new ArrayList<ShareWebEntry>();
    private List<ShareWebEntry> inviteWebEntries = new ArrayList<ShareWebEntry>();

    private LinearLayout groupLayout;
    private LinearLayout bottomGroupLayout;

    public ShareDialog(Activity context) {
        dialogType = 1;
        loadWebEntries(context);

        dialog = new Dialog(context, R.style.theme_setting_dialog);
        dialog.setContentView(R.layout.layout_web_share_dialog);

        groupLayout = (LinearLayout) dialog.findViewById(R.id.linear_group);
        scrollView = (HorizontalScrollView) dialog.findViewById(R.id.layout_scroll);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        bottomGroupLayout = (LinearLayout) dialog.findViewById(R.id.linear_group_bottom);

        populateWebButtons(context, defaultWebEntries, 1);
        populateWebButtons(context, inviteWebEntries, 2);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The internal listeners come from field initialisers, which Java runs before the
        // constructor body even though they are declared further down, so they are non-null here.
        // They read cancelListener and dismissListener at call time.
        dialog.setOnCancelListener(this.internalCancelListener);
        dialog.setOnDismissListener(this.internalDismissListener);

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(
                cancelClickListener);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window spans the device's short side, sits at the bottom with wrapped height, and
        // animates with dialogWindowAnim.
        params.width = DeviceInfo.getShortSide(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    public ShareDialog(Activity context, int type) {
        this.dialogType = type;
        loadShareEntries(context, dialogType);

        dialog = new Dialog(context, R.style.theme_setting_dialog);
        dialog.setContentView(R.layout.layout_share_dialog);

        gridView = (GridView) dialog.findViewById(R.id.gridview_share);
        adapter = new ShareAdapter(context);
        gridView.setAdapter(adapter);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnCancelListener(this.internalCancelListener);
        dialog.setOnDismissListener(this.internalDismissListener);

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(
                cancelClickListener);

        // Type 2 skips this, so its window keeps the size and position given by the theme.
        if (type == 1 || type == 3 || type == 4 || type == 6) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = DeviceInfo.getShortSide(context);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
    }

    /**
     * A flag of 1 rebuilds the top row, and any other value rebuilds the bottom row. Existing
     * children are removed first, so repeated calls don't duplicate buttons.
     */
    private void populateWebButtons(Context context, final List<ShareWebEntry> datas, int flag) {
        if (flag == 1)
            groupLayout.removeAllViews();
        else
            bottomGroupLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = context.getResources();
        int screenWidth = DeviceInfo.getShortSide(context);
        int padding = res.getDimensionPixelOffset(R.dimen.standard_margin);
        // Square items sized so that five fit the short side with six margins. A 1080 px side with
        // 30 px margins gives (1080 - 180) / 5 = 180 px.
        int itemWidth = (screenWidth - (padding * 6)) / 5;
        int paddingBt = res.getDimensionPixelOffset(R.dimen.standard_small_margin);

        int size = datas.size();
        for (int i = 0; i < size; i++) {
            final ShareWebEntry item = datas.get(i);

            View headerview = inflater.inflate(R.layout.item_web_share, null);

            // The first item gets the full margin on its left and the last item gets it on its
            // right. A single item takes the first branch, so its right side gets only the small
            // margin.
            if (i == 0) {
                headerview.setPadding(padding, paddingBt, paddingBt, paddingBt);
            } else if (i > 0 && i < size - 1) {
                headerview.setPadding(paddingBt, paddingBt, paddingBt, paddingBt);
            } else {
                headerview.setPadding(paddingBt, paddingBt, padding, paddingBt);
            }

            if (flag == 1)
                this.groupLayout.addView(headerview);
            else
                bottomGroupLayout.addView(headerview);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerview.findViewById(R.id.share_main_item_relativeLayout).getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;

            TextView tvTitle = (TextView) headerview.findViewById(R.id.tv_share_title);
            final View image_share_overlay_view = headerview.findViewById(R.id.image_share_overlay_view);
            tvTitle.setText(item.getTitle());

            ImageView icon = (ImageView) headerview.findViewById(R.id.image_share_icon);
            icon.setImageResource(item.getIcon());
            // Clicks are taken on the overlay, not the icon. With no web listener set, a tap does
            // nothing, not even dismissing.
            image_share_overlay_view.setOnClickListener(new ThrottledClickListener(this) {
                @Override
                public void onValidClick(View v) {
                    if (ShareDialog.this.webShareListener != null) {
                        ShareDialog.this.dismiss();
                        ShareDialog.this.webShareListener.onWebShareSelected(
                                item.getWebShareType());
                    }
                }
            });
        }
    }

    private void loadWebEntries(Context context) {
        defaultWebEntries.addAll(ShareWebEntry.getDefaultShareEntryList(context));
        inviteWebEntries.addAll(ShareWebEntry.getInviteShareEntryList(context));
    }

    /**
     * Each factory returns null for a null activity instead of throwing.
     */
    public static ShareDialog createDefault(Activity context) {
        return context == null ? null : new ShareDialog(context, 1);
    }

    public static ShareDialog createSimple(Activity context) {
        return context == null ? null : new ShareDialog(context, 3);
    }

    public static ShareDialog createWeb(Activity context) {
        return context == null ? null : new ShareDialog(context);
    }

    public static ShareDialog createLike(Activity context) {
        return context == null ? null : new ShareDialog(context, 2);
    }

    public static ShareDialog createCompact(Activity activity) {
        return activity == null ? null : new ShareDialog(activity, 6);
    }

    private void loadShareEntries(Context context, int type) {
        if (type == 4) {
            shareEntries.addAll(ShareEntry.getInviteShareEntryList(context));
        } else {
            shareEntries.addAll(ShareEntry.getDefaultShareEntryList(context));
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Failures while dismissing are printed and swallowed. Dismissing fires
     * internalDismissListener, so the caller's dismiss listener also runs after an item is
     * selected or the cancel button is pressed.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public void setWebShareListener(WebShareListener listener) {
        webShareListener = listener;
    }

    private WebShareListener webShareListener;
    private ShareListener shareListener;
    /**
     * The cancel button dismisses rather than cancels, so only back-key and outside-touch closing
     * reach the cancel listener.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dismiss();
        }
    };

    private DialogInterface.OnCancelListener internalCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }
    };
    private DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    };

    /**
     * The tag holds the grid position set in getView(). It is parsed from its string form, and a
     * position outside the current list is ignored. Selection dismisses before calling the
     * listener, and with no listener nothing happens.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            Object obj = v.getTag();
            if (obj != null) {
                int position = Integer.parseInt(obj.toString());
                if ((position < 0) || (position >= shareEntries.size())) {
                    return;
                }

                ShareEntry shareEntry = shareEntries.get(position);
                if (ShareDialog.this.shareListener != null) {
                    ShareDialog.this.dismiss();
                    ShareDialog.this.shareListener.onShareSelected(shareEntry.getShareType());
                }
            }
        }
    };

    /**
     * Holds a grid cell's child views in the cell's tag, so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private View overlayView;
    }

    private class ShareAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ShareAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return shareEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return shareEntries.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when there is no view to reuse, with the layout chosen by
            // dialogType.
            if (convertView == null) {
                if (dialogType == 1 || dialogType == 3 || dialogType == 4 || dialogType == 6) {
                    convertView = inflater.inflate(R.layout.item_share, parent, false);
                } else if (dialogType == 2) {
                    convertView = inflater.inflate(R.layout.item_like_share, parent, false);
                }

                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.image_share_icon);
                // Measuring with UNSPECIFIED lets the icon report its natural size from its layout
                // before any data is bound.
                holder.iconView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                holder.overlayView = convertView.findViewById(R.id.image_share_overlay_view);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.overlayView.getLayoutParams();
                // The overlay becomes a square of the icon's shorter measured side, so an icon
                // measuring 120×96 gives a 96×96 overlay.
                int radius = Math.min(holder.iconView.getMeasuredWidth(), holder.iconView.getMeasuredHeight());
                layoutParams.width = radius;
                layoutParams.height = radius;

                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_share_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShareEntry shareEntry = shareEntries.get(position);

            holder.titleView.setText(shareEntry.getTitle());
            holder.iconView.setImageResource(shareEntry.getIcon());
            // The overlay carries the position that itemClickListener reads, and the icon carries
            // the entry itself.
            holder.iconView.setTag(shareEntry);
            holder.overlayView.setTag(position);
            holder.overlayView.setOnClickListener(itemClickListener);

            return convertView;
        }
    }

    /**
     * Receives the web share type of the tapped button after the dialog has been dismissed.
     */
    public interface WebShareListener {
        public void onWebShareSelected(ShareWebEntry.WEBShareType type);

    }

    /**
     * Receives the tapped grid entry's share type after the dialog has been dismissed.
     */
    public interface ShareListener {
        public void onShareSelected(ShareEntry.ShareType type);

    }
}
