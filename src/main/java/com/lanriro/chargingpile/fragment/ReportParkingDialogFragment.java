/*
 * Shows a centred dialog with one of three panels, chosen by the type string passed to
 * newInstance. onCreateDialog builds and sizes the Dialog, then initDialog reads the type, binds
 * the views and shows one panel, and then initListener wires clicks. initListener must come after
 * initDialog because it uses the fields initDialog assigns. Every close control, the cancel button
 * and the backdrop dismiss the dialog. Only the report button first calls the listener set through
 * setOnReportParkingDialogFragmentListener.
 */
package com.lanriro.chargingpile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lanriro.chargingpile.R;

public class ReportParkingDialogFragment extends DialogFragment implements View.OnClickListener{
	/**
	 * The field is static, so all instances share it; each onCreateDialog replaces it, and onClick
	 * dismisses the latest one.
	 */
	private static Dialog mDialog;
	private String mType;
	/**
	 * Any value other than TYPE_FIRST or TYPE_SECOND, including null, shows the third panel.
	 */
	public static final String  TYPE_FIRST = "first";
	public static final String  TYPE_SECOND = "second";
	public static final String  TYPE_THIRD = "third";
	private ReportParkingDialogFragment.OnReportParkingDialogFragmentListener reportParkingDialogFragmentListener;
	//组件
	private ConstraintLayout container;
	private ConstraintLayout first;
	private ImageView first_close;
	private ConstraintLayout second;
	private ImageView second_close;
	private Button cancel_report;
	private Button report;
	private ConstraintLayout third;
	private ImageView third_close;

	/**
	 * 实例化一个自身方法
	 */
	public static ReportParkingDialogFragment newInstance(String type){
		Bundle bundle = new Bundle();
		// Stored under "type" and read back in initDialog with get("type").
		bundle.putSerializable("type", type);
		ReportParkingDialogFragment fragment = new ReportParkingDialogFragment();
		fragment.setArguments(bundle);

		return fragment;
	}










	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog = new Dialog(getActivity(), R.style.CenterDialog);
		mDialog.setCancelable(true);
		// Touching outside the window also closes the dialog.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.fragment_dialog_report_parking);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		// The window fills the screen width and is vertically centred.
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		// Views must be bound before initListener registers clicks on them.
		initDialog();
		initListener();
		return mDialog;
	}














	private void initDialog(){
		// Relies on the arguments set by newInstance; there is no default type.
		mType = (String)getArguments().get("type");
		container = (ConstraintLayout)mDialog.findViewById(R.id.container);
		first = (ConstraintLayout)mDialog.findViewById(R.id.first);
		first_close= (ImageView) mDialog.findViewById(R.id.first_close);
		second = (ConstraintLayout)mDialog.findViewById(R.id.second);
		second_close= (ImageView) mDialog.findViewById(R.id.second_close);
		cancel_report = (Button)mDialog.findViewById(R.id.cancel_report);
		report = (Button)mDialog.findViewById(R.id.report);
		third= (ConstraintLayout)mDialog.findViewById(R.id.third);
		third_close = (ImageView)mDialog.findViewById(R.id.third_close);

		// The constant is the receiver of equals, so a null mType reaches the else branch instead
		// of throwing.
		if(TYPE_FIRST.equals(mType)){
			first.setVisibility(View.VISIBLE);
			second.setVisibility(View.GONE);
			third.setVisibility(View.GONE);
		}else if(TYPE_SECOND.equals(mType)){
			first.setVisibility(View.GONE);
			second.setVisibility(View.VISIBLE);
			third.setVisibility(View.GONE);
		}else{
			first.setVisibility(View.GONE);
			second.setVisibility(View.GONE);
			third.setVisibility(View.VISIBLE);
		}



	}



	private void initListener(){
		// The container dismisses on tap, so it acts as a backdrop.
		container.setOnClickListener(this);
		// The panels have no case in onClick, but registering them makes taps inside a panel stop
		// there instead of reaching the container and dismissing.
		first.setOnClickListener(this);
		first_close.setOnClickListener(this);

		second.setOnClickListener(this);
		second_close.setOnClickListener(this);
		cancel_report.setOnClickListener(this);
		report.setOnClickListener(this);

		third.setOnClickListener(this);
		third_close.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.container:{
				mDialog.dismiss();
				break;
			}
			case R.id.first_close:{
				mDialog.dismiss();
				break;
			}
			case R.id.second_close:{
				mDialog.dismiss();
				break;
			}
			case R.id.cancel_report:{
				mDialog.dismiss();
				break;
			}
			case R.id.report:{
				// The callback runs before dismissal; with no listener set, the button only closes
				// the dialog.
				if (reportParkingDialogFragmentListener != null){
					reportParkingDialogFragmentListener.report();
				}
				mDialog.dismiss();
				break;
			}
			case R.id.third_close:{
				mDialog.dismiss();
				break;
			}
		}
	}


	//按钮监听
	public void setOnReportParkingDialogFragmentListener(ReportParkingDialogFragment.OnReportParkingDialogFragmentListener listener) {
		reportParkingDialogFragmentListener = listener;
	}
	//按钮监听接口
	public interface OnReportParkingDialogFragmentListener {
		/**
		 * Called without arguments when the report button is tapped.
		 */
		void report();

	}



}
