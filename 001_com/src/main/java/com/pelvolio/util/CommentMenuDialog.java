/*
 * Shows bottom-anchored, full-width menu dialogs for a comment: a report menu that posts a report
 * for one comment, a delete confirmation, and two reply menus, one of which also offers delete.
 * Each show method inflates its layout, styles and shows the window, then wires click handlers
 * that dismiss the dialog before acting. Report outcomes are shown as toasts, while delete, reply
 * and report choices are forwarded to listeners registered through the setters; with no listener
 * set, those buttons only close the dialog. The report menu keeps its fragment and comment in
 * fields, which reportComment reads later, including inside its network callback.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.ReportLiveDao;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.KaolaBaseFragment;

public class CommentMenuDialog {

    /**
     * Set by showCommentReportDialog and read by reportComment and its callback for the host
     * activity and the tag; it stays null until that dialog has been shown once.
     */
    private KaolaBaseFragment fragment;
    /**
     * The comment whose id reportComment posts; replaced each time showCommentReportDialog runs.
     */
    private CommentItem commentItem;
    /**
     * Shared by the delete buttons of showDeleteDialog and showReplyDeleteDialog, so one listener
     * serves both dialogs.
     */
    private DeleteListener deleteListener;
    /**
     * Shared by the reply and report buttons of showReplyDialog and showReplyDeleteDialog.
     */
    private ReplyListener replyListener;

    /**
     * The fragment and comment are stored before any click can happen, because reportComment reads
     * them from fields rather than parameters. Each reason button sends its own code: report_ad
     * sends 1, report_attack 2, report_sexy 3 and report_political 4. Cancel only closes the
     * dialog.
     */
    public void showCommentReportDialog(KaolaBaseFragment mFragment, CommentItem item) {
        commentItem = item;
        fragment = mFragment;
        final Dialog dialog = new Dialog(fragment.getSafeContext(), R.style.play_fragment_dialog_style);
        View view = mFragment.getHostActivity().getLayoutInflater().inflate(R.layout.chat_report_dialog, null);
        dialog.setContentView(view);

        // All dialogs here use the same window setup: the MATCH_PARENT width written back into the
        // window attributes makes the bottom-anchored sheet span the full screen width.
        Window window = dialog.getWindow();
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        // 设置窗口出现位置
        window.setGravity(Gravity.BOTTOM);
        // 代码设置窗口大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();


        view.findViewById(R.id.report_ad).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                // The report request starts before the dismiss; its outcome arrives later through
                // the callback set up in reportComment.
                reportComment(1);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.report_attack).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                reportComment(2);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.report_sexy).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                reportComment(3);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.report_political).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                reportComment(4);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.clock_cancel_button).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the stored comment's id with the reason code. A StatusResultData that reports success
     * shows report_sucess, and a failed one shows report_fail. onError also shows report_fail. Any
     * other result type shows nothing.
     */
    private void reportComment(int type) {
        // A new DAO is built for every report, using the host activity and the fragment's
        // simpleName as its tag.
        ReportLiveDao reportLiveDao = new ReportLiveDao(fragment.getHostActivity(), fragment.simpleName);
        reportLiveDao.postCommentReport(commentItem.getCommentId(),type,new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if(result instanceof StatusResultData){
                    StatusResultData d = (StatusResultData) result;
                    if(d.isSuccess()){
                        ToastUtil2.showToast(fragment.getHostActivity(), R.string.report_sucess, Toast.LENGTH_SHORT);
                    }else{
                        ToastUtil2.showToast(fragment.getHostActivity(), R.string.report_fail, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil2.showToast(fragment.getHostActivity(), R.string.report_fail, Toast.LENGTH_SHORT);
            }
        });
    }

    public interface DeleteListener {
        void onDelete();
    }

    public void setDeleteListener(DeleteListener onDelButtonClickListener) {
        this.deleteListener = onDelButtonClickListener;
    }

    /**
     * Returns without showing anything when the safe context is not an Activity, because the
     * layout inflater is taken from that Activity.
     */
    public void showDeleteDialog(KaolaBaseFragment kaolaBaseFragment) {
        Context c = kaolaBaseFragment.getSafeContext();
        if (!(c instanceof Activity)) {
            return;
        }

        final Dialog dialog = new Dialog(c, R.style.play_fragment_dialog_style);
        View view = ((Activity)c).getLayoutInflater().inflate(R.layout.dialog_del, null);
        dialog.setContentView(view);
        // Unlike the report menu, this dialog and the reply dialogs can be dismissed by touching
        // outside them.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        // 设置窗口出现位置
        window.setGravity(Gravity.BOTTOM);
        // 代码设置窗口大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        view.findViewById(R.id.del_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                // The dialog is dismissed before the listener is called, so the listener runs with
                // the sheet already closed.
                dialog.dismiss();

                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });

        view.findViewById(R.id.cencel_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public interface ReplyListener {
        void onReply();
        void onReport();
    }

    public void setReplyListener(ReplyListener onReplyButtonClickListener) {
        this.replyListener = onReplyButtonClickListener;
    }


    /**
     * Does nothing for a null fragment or for one that is not added, since both the dialog and the
     * inflater come from its host activity.
     */
    public void showReplyDialog(KaolaBaseFragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        final Dialog dialog = new Dialog(fragment.getHostActivity(), R.style.play_fragment_dialog_style);
        View view = fragment.getHostActivity().getLayoutInflater().inflate(R.layout.dialog_reply, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        // 设置窗口出现位置
        window.setGravity(Gravity.BOTTOM);
        // 代码设置窗口大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        // reply_btn goes to onReply and report_btn goes to onReport; both close the dialog first
        // and are skipped if no ReplyListener is set.
        view.findViewById(R.id.reply_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();

                if (replyListener != null) {
                    replyListener.onReply();
                }
            }
        });

        view.findViewById(R.id.reply_cancel_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.report_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();

                if (replyListener != null) {
                    replyListener.onReport();
                }
            }
        });
    }

    /**
     * Works like showReplyDialog, plus a del_btn that goes to deleteListener. All four buttons act
     * only when both setDeleteListener and setReplyListener have been called.
     */
    public void showReplyDeleteDialog(KaolaBaseFragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        final Dialog dialog = new Dialog(fragment.getHostActivity(), R.style.play_fragment_dialog_style);
        View view = fragment.getHostActivity().getLayoutInflater().inflate(R.layout.dialog_reply_del, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        // 设置窗口出现位置
        window.setGravity(Gravity.BOTTOM);
        // 代码设置窗口大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        view.findViewById(R.id.reply_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();

                if (replyListener != null) {
                    replyListener.onReply();
                }
            }
        });

        // Uses the same DeleteListener as showDeleteDialog, so the caller cannot tell which dialog
        // the delete came from.
        view.findViewById(R.id.del_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();

                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });


        view.findViewById(R.id.reply_cancel_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.report_btn).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();

                if (replyListener != null) {
                    replyListener.onReport();
                }
            }
        });
    }
}
