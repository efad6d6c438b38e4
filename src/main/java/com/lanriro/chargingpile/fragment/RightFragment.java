/*
 * Drives a side panel: it inflates a layout, widens one panel to four fifths of the screen, and
 * routes taps on its rows to other activities, a ShareSDK share sheet, or a logout confirmation.
 * Login state comes from ProfileManager: setlogin runs on every resume and after logout, showing a
 * formatted username or a placeholder and showing or hiding tvLogin. onClick then reads tvLogin's
 * visibility as the login flag before opening registration. The dialog field is static, so every
 * instance shares it, and onDestroyView clears it.
 */
package com.lanriro.chargingpile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanriro.chargingpile.AboutActivity;
import com.lanriro.chargingpile.FeedbackActivity;
import com.lanriro.chargingpile.MyAlterActivity;
import com.lanriro.chargingpile.MyCollectActivity;
import com.lanriro.chargingpile.MyShareActivity;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.RegisterActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.Util;

public class RightFragment extends Fragment implements View.OnClickListener {
	private LinearLayout llPerson;
	private TextView tvPerson;
	private RelativeLayout rlRight, rlShare, rlAbout, rlFeedback, rlAlter,
			rlRecommend;
	private RelativeLayout rlCollection;
	/**
	 * Static, so one reference spans all instances; onClick checks it to avoid stacking dialogs,
	 * and onDestroyView dismisses and nulls it.
	 */
	private static Dialog alertDialog = null;
	private TextView tvLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_right, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		rlRight = (RelativeLayout) view.findViewById(R.id.cb_xiaoyi);
		// Integer math multiplies before dividing: an mScreenWidth of 1080 pixels gives 4320 / 5 =
		// 864 pixels wide, with full parent height.
		rlRight.setLayoutParams(new RelativeLayout.LayoutParams(
				MainApplication.mScreenWidth * 4 / 5,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tvPerson = (TextView) view.findViewById(R.id.cb_gaosu);
		llPerson = (LinearLayout) view.findViewById(R.id.cb_xianjin);
		llPerson.setOnClickListener(this);
		rlShare = (RelativeLayout) view.findViewById(R.id.btn_sure);
		rlAbout = (RelativeLayout) view
				.findViewById(R.id.tv_perfect_charge_cost);
		rlFeedback = (RelativeLayout) view.findViewById(R.id.iv_tishi);
		rlAlter = (RelativeLayout) view.findViewById(R.id.tv_back);
		rlRecommend = (RelativeLayout) view.findViewById(R.id.lv_search_list);
		rlCollection = (RelativeLayout) view.findViewById(R.id.ll_zhan);
		// setlogin sets its visibility, and onClick reads that visibility to decide whether the
		// user is logged in.
		tvLogin = (TextView) view.findViewById(R.id.tv_perfect_charge_detail);
		rlShare.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlAlter.setOnClickListener(this);
		rlRecommend.setOnClickListener(this);
		rlCollection.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is re-read on each resume so the panel reflects a login or logout done in
		// another activity.
		setlogin();
	}

	/**
	 * TextUtils.isEmpty treats a null id and an empty id alike as logged out, hiding tvLogin; any
	 * other id shows the handled username and tvLogin.
	 */
	private void setlogin() {
		String id = ProfileManager.getInstance().getId(getActivity());
		if (TextUtils.isEmpty(id)) {
			tvPerson.setText(Util.handlePhone(""));
			tvLogin.setVisibility(View.GONE);
		} else {
			tvPerson.setText(Util
					.handlePhone(ProfileManager.getInstance().getUsername(
							getActivity())));
			tvLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps a still-open dialog from outliving the view it was opened from.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_xianjin:
			// isShown is false while tvLogin is GONE, so registration opens only when no id is
			// stored.
			if (!tvLogin.isShown()) {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
			}
			break;
		case R.id.btn_sure:
			// 分享页
			startActivity(new Intent(getActivity(), MyShareActivity.class));
			break;
		case R.id.tv_back:
			startActivity(new Intent(getActivity(), MyAlterActivity.class));
			break;
		case R.id.ll_zhan:
			startActivity(new Intent(getActivity(), MyCollectActivity.class));
			break;
		case R.id.lv_search_list:
			// The SDK is initialised on every tap before the share sheet is built, and the sheet
			// takes its title and site name from string resources.
			ShareSDK.initSDK(getActivity());
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle(getString(R.string.pull_to_refresh));
			oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanriro.chargingpile");
			oks.setText("快来和你的朋友一起使用充电桩APP吧！");
			oks.setImageUrl("http://203.0.113.10/zhan/uploadfile/2015/0424/20150424034757427.png");
			oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanriro.chargingpile");
			oks.setComment("我是测试评论文本");
			oks.setSite(getString(R.string.album));
			oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanriro.chargingpile");
			oks.show(getActivity());
			break;
		case R.id.iv_tishi:
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
			break;
		case R.id.tv_perfect_charge_cost:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.tv_perfect_charge_detail:
			// A second tap while the dialog is open does nothing.
			if (alertDialog != null && alertDialog.isShowing()) {
				return;
			}
			alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle("确定要退出登录吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(getActivity(), "退出登录成功",
											Toast.LENGTH_SHORT).show();
									// Clearing the id to empty is what makes the following
									// setlogin treat the user as logged out and hide tvLogin.
									ProfileManager.getInstance().setUsername(
											getActivity(), "");
									ProfileManager.getInstance().setId(
											getActivity(), "");
									ProfileManager.getInstance().setYuyue(
											getActivity(), "");
									setlogin();
									// The static reference stays set after cancel, but isShowing
									// is then false, so the next tap builds a fresh dialog.
									dialog.cancel();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancelling leaves the stored profile values untouched.
									dialog.cancel();
								}
							}).create();
			alertDialog.show();
			break;

		default:
			break;
		}
	}

}
