/*
 * Bottom-sheet input dialog for writing a comment or a reply, capped at 200 characters.
 * newInstance stores the initial text, hint and type as arguments, and onCreateDialog builds the
 * window, wires the views and reports every edit and the send tap through
 * OnCommonDialogFragmentListener. The comment callbacks are used when type equals
 * DialogTypeComment, and the reply callbacks otherwise. The listener must be set before the user
 * types or taps send; without it nothing is reported and send does nothing. The dialog opens the
 * keyboard itself and closes when the keyboard hides.
 */
package com.lanriro.chargingpile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.iview.SoftKeyBoardListener;
import com.lanriro.chargingpile.util.DensityUtil;

public class CommonDialogFragment extends DialogFragment {
	private static final String TAG = CommonDialogFragment.class.getSimpleName();
	private static final String ARG_COMMENT = "comment";
	private static final String ARG_HINT = "hint";
	private static final String ARG_TYPE = "type";
	public static final String DialogTypeComment = "dialog_type_comment";
	public static final String DialogTypeReply = "dialog_type_reply";
	private EditText editText;
	private TextView count, send;
	private ImageView dialogIcon;
	private ConstraintLayout countInfo;
	private Dialog dialogFragment;
	private String type;
	public CommonDialogFragment.OnCommonDialogFragmentListener commonDialogFragmentListener;

	/**
	 * Values are kept in arguments so they survive fragment recreation; comment must not be null,
	 * because onCreateDialog calls comment.length().
	 */
	public static CommonDialogFragment newInstance(String comment, String hint, String type) {

		CommonDialogFragment fragment = new CommonDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_COMMENT, comment);
		args.putString(ARG_HINT, hint);
		args.putString(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String comment = getArguments().getString(ARG_COMMENT);
		String hint = getArguments().getString(ARG_HINT);
		type = getArguments().getString(ARG_TYPE);
		//调用Dialog主题构建对话框
		dialogFragment = new Dialog(getActivity(), R.style.BottomDialog);
		dialogFragment.setCancelable(true);
		dialogFragment.setCanceledOnTouchOutside(true);
		//去标题
		dialogFragment.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载contentView
		dialogFragment.setContentView(R.layout.fragment_common_dialog);
		Window window = dialogFragment.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		//底部对其
		params.gravity = Gravity.BOTTOM;
		//宽度
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		countInfo = dialogFragment.findViewById(R.id.countInfo);
		count = dialogFragment.findViewById(R.id.count);
		dialogIcon = dialogFragment.findViewById(R.id.dialogIcon);
		editText = dialogFragment.findViewById(R.id.dialogEdit);
		send = dialogFragment.findViewById(R.id.dialogPublish);
		editText.setText(comment);
		// Places the caret after the prefilled text.
		editText.setSelection(comment.length());
		editText.setHint(hint);
		// Sets the icon, send color, counter and margin for the prefilled text before any edit
		// happens.
		updateView(comment);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonDialogFragmentListener != null) {
					// Whitespace-only input is ignored and the dialog stays open. Any type other
					// than DialogTypeComment, null included, is treated as a reply.
					if (editText.getText().toString().trim().length() > 0) {
						if (DialogTypeComment.equals(type)) {
							commonDialogFragmentListener.publish();
						} else {
							commonDialogFragmentListener.reply();
						}
						dismiss();
					}
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString().trim();
				// The text is trimmed before the check, so pasting 250 characters cuts it to 200
				// and the counter turns red. The setText call fires this callback again with the
				// 200-character text, which then skips the cut.
				if (str.length() > 200) {
					str = str.substring(0, 200);
					editText.setText(str);
					editText.setSelection(str.length());
				}
				updateView(str);
				if (commonDialogFragmentListener != null) {
					if (DialogTypeComment.equals(type)) {
						commonDialogFragmentListener.updateComment(str);
					} else {
						commonDialogFragmentListener.updateReply(str);
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}


		});

		//自动弹出键盘
		InputMethodManager inputManager =
				(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden; HIDE_NOT_ALWAYS only affects the
		// hiding direction.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		//键盘收起时关闭对话框
		SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {

			}

			@Override
			public void keyBoardHide(int height) {
				// Hiding the keyboard, for example with the back key, closes the dialog.
				dialogFragment.dismiss();
			}
		});

		return dialogFragment;


	}

	/**
	 * Non-empty text hides the icon, highlights send, shows the counter row and adds a 20dp bottom
	 * margin to make room for it; empty text reverses all of this. The counter shows the length
	 * and turns red exactly at 200, the cap enforced in onTextChanged.
	 */
	private void updateView(String str) {
		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
		if (str.length() > 0) {
			dialogIcon.setVisibility(View.GONE);
			send.setTextColor(Color.parseColor("#00EDB2"));

			countInfo.setVisibility(View.VISIBLE);
			params.bottomMargin = DensityUtil.dip2px(getContext(), 20);
		} else {
			dialogIcon.setVisibility(View.VISIBLE);
			send.setTextColor(Color.parseColor("#7e7e7e"));
			countInfo.setVisibility(View.GONE);
			params.bottomMargin = DensityUtil.dip2px(getContext(), 0);
		}
		if (str.length() == 200) {
			count.setTextColor(Color.parseColor("#FF5858"));
		} else {
			count.setTextColor(Color.parseColor("#ffffff"));
		}
		count.setText(str.length() + "");
		editText.setLayoutParams(params);
	}


	//将接口暴露出去
	public void setOnCommonDialogFragmentListener(OnCommonDialogFragmentListener listener) {
		this.commonDialogFragmentListener = listener;
	}

	//构建接口：发布评论、回复及输入内容更新
	public interface OnCommonDialogFragmentListener {
		void publish();

		void reply();

		void updateComment(String str);

		void updateReply(String str);

	}
}
