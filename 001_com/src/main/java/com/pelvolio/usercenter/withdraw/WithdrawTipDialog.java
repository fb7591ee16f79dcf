/*
 * Dialog that shows one tip string, which newInstance stores under the "tips" argument key.
 * onViewCreated reads that key into the bound text view, and both the confirm and the close views
 * dismiss the dialog. PayTourWithdrawFragment shows it for empty or invalid account and name
 * input.
 */
package com.pelvolio.usercenter.withdraw;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltevel.myradio.R;

/**
 * 提现界面的Tip对话框
 */

public class WithdrawTipDialog extends DialogFragment {

    @BindView(R.id.withdraw_tips)
    TextView withdrawTips;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.close_imgv)
    ImageView closeImgv;

    /**
     * Holds the text last read from the arguments.
     */
    private String tipText;

    public static WithdrawTipDialog newInstance(String tips) {

        WithdrawTipDialog fragment = new WithdrawTipDialog();
        Bundle args = new Bundle();
        // Kept in arguments rather than a field, so the framework restores the text when it
        // recreates the dialog.
        args.putString("tips", tips);
        fragment.setArguments(args);
        return fragment;
    }

    public WithdrawTipDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies chat_dialog_style as the dialog theme.
        setStyle(2, R.style.chat_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_withdraw_tips,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife.bind, so withdrawTips is already bound.
        showTipsFromArguments();
    }

    @OnClick({R.id.confirm_btn,R.id.close_imgv})
    public void onClick(View view){
        switch (view.getId()){
            // Both ids fall through to the same dismiss.
            case R.id.confirm_btn://直接关闭对话框
            case R.id.close_imgv://直接关闭对话框
                dismiss();
                break;
            default:
                break;

        }
    }

    private void showTipsFromArguments() {
        Bundle bundle = getArguments();
        // Without the "tips" key, the text view keeps whatever the layout sets.
        if (bundle != null && bundle.containsKey("tips")) {
            tipText = bundle.getString("tips");
            withdrawTips.setText(tipText);
        }
    }
}
