/*
 * Shows a centred, full-width dialog asking whether to cancel a refund. onCreateDialog builds the
 * window first, then finds the two buttons and wires their clicks. The cancel button notifies an
 * optional listener and then dismisses; the continue button only dismisses. Tapping outside or
 * pressing back also closes the dialog.
 */
package com.lanriro.chargingpile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanriro.chargingpile.R;

/** 取消退款确认对话框*/
public class CancelRefundDialogFragment extends DialogFragment implements View.OnClickListener {

    private Dialog mDialog;
    private Button continue_refund,cancel_refund;

    private OnCancelRefundDialogFragmentListener cancelRefundDialogFragmentListener;
    /**
     * Attaches an empty arguments Bundle, so nothing is passed in at creation.
     */
    public static CancelRefundDialogFragment newInstance() {
        Bundle args = new Bundle();
        CancelRefundDialogFragment fragment = new CancelRefundDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mDialog = new Dialog(getActivity(), R.style.CenterDialog);
        // 设置外层是否可点击
        mDialog.setCancelable(true);
        //设置透明背景的层是否可点击
        mDialog.setCanceledOnTouchOutside(true);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.fragment_dialog_cancel_refund);

        Window window = mDialog.getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER; // 设置重力
        // Width is set to fill the screen and gravity to the centre; the changes take effect only
        // once setAttributes is called.
        wl.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        // The buttons exist only after setContentView, and initListener uses the fields that
        // initDialog sets, so these two calls must stay in this order.
        initDialog();
        initListener();
        return mDialog;
    }

    private void initDialog() {
        continue_refund = (Button) mDialog.findViewById(R.id.continue_refund);
        cancel_refund = (Button) mDialog.findViewById(R.id.cancel_refund);
    }
    private void initListener() {
        continue_refund.setOnClickListener(this);
        cancel_refund.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_refund:
                // The listener is called before dismissal; if no listener was set, the button only
                // closes the dialog.
                if (cancelRefundDialogFragmentListener != null) {
                    cancelRefundDialogFragmentListener.cancelRefund();
                }
                mDialog.dismiss();
                break;
            case R.id.continue_refund:
                mDialog.dismiss();
                break;
        }
    }

    public interface OnCancelRefundDialogFragmentListener {
        public void cancelRefund();
    }

    /**
     * Stores the listener that cancel_refund notifies; a later call replaces the earlier one.
     */
    public void setOnReportParkingDialogFragmentListener(
            OnCancelRefundDialogFragmentListener cancelRefundDialogFragmentListener) {
        this.cancelRefundDialogFragmentListener = cancelRefundDialogFragmentListener;
    }
}
