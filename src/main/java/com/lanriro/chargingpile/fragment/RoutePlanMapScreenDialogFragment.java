/*
 * Opens a full-width bottom dialog with four filter toggles, seeded from a Boolean array passed to
 * newInstance. initDialog copies that array into changedScreenList, binds the views and draws the
 * icons. Each tap flips one entry, redraws all four icons and sends an analytics event only when
 * the entry becomes true. The toggles are kept only in the copy. When the dialog closes, onDismiss
 * passes the copy to the listener set through setOnDismissDialogFragmentListener.
 */
package com.lanriro.chargingpile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanriro.chargingpile.R;
import com.umeng.analytics.MobclickAgent;

public class RoutePlanMapScreenDialogFragment extends DialogFragment implements View.OnClickListener{
	private Dialog mDialog;
	private RoutePlanMapScreenDialogFragment.OnRoutePlanMapScreenDialogFragmentListener dialogFragmentListener;
	/**
	 * Index 0 maps to first_left, 1 to first_center, 2 to first_right and 3 to second_left. The
	 * array needs at least four non-null entries, because updateScreenIcon unboxes indices 0 to 3.
	 */
	private Boolean[]changedScreenList;

	private ConstraintLayout first_left;
	private ImageView first_left_icon;
	private ConstraintLayout first_center;
	private ImageView first_center_icon;
	private ConstraintLayout first_right;
	private ImageView first_right_icon;
	private ConstraintLayout second_left;
	private ImageView second_left_icon;








	/**
	 * 实例化一个自身方法
	 */
	public static RoutePlanMapScreenDialogFragment  newInstance(Boolean[]screenList){
		Bundle bundle = new Bundle();
		// A Boolean[] is Serializable, so it is read back with getSerializable in initDialog.
		bundle.putSerializable("screenList", screenList);
		RoutePlanMapScreenDialogFragment  fragment = new RoutePlanMapScreenDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}







	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The CommentDialog style is used, and the window sits at the bottom at full width.
		mDialog = new Dialog(getActivity(), R.style.CommentDialog);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.fragment_dialog_route_plan_map_screen);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		initDialog();
		initListener();
		return mDialog;
	}







	private void initDialog(){
		Boolean[] oldList = (Boolean[]) getArguments().getSerializable("screenList");
		int count = oldList.length;
		// Copied element by element, so toggles edit this new array and not the one in the
		// arguments; for example [true,false,false,true] copies to the same four values.
		changedScreenList = new Boolean[count];
		for(int i = 0;i<count;i++){
			changedScreenList[i] = oldList[i];
		};



		first_left= mDialog.findViewById(R.id.first_left);
		first_left_icon= mDialog.findViewById(R.id.first_left_icon);
		first_center= mDialog.findViewById(R.id.first_center);
		first_center_icon= mDialog.findViewById(R.id.first_center_icon);
		first_right= mDialog.findViewById(R.id.first_right);
		first_right_icon= mDialog.findViewById(R.id.first_right_icon);
		second_left= mDialog.findViewById(R.id.second_left);
		second_left_icon= mDialog.findViewById(R.id.second_left_icon);


		// Draws the starting state before any toggle.
		updateScreenIcon();


	}




	private void initListener(){
		// The close view is looked up on the spot and is not kept in a field.
		mDialog.findViewById(R.id.screen_close).setOnClickListener(this);
		first_left.setOnClickListener(this);
		first_center.setOnClickListener(this);
		first_right.setOnClickListener(this);
		second_left.setOnClickListener(this);

	}
	/**
	 * Every call resets all four icons, choosing the selected or the normal drawable from the
	 * current entries.
	 */
	private void updateScreenIcon(){
//第一行‘纸质减免、免费停车、快充’
		if(changedScreenList[0]){
			first_left_icon.setImageResource(R.drawable.shaixuan_icon_red_paper_selected);
		}else{
			first_left_icon.setImageResource(R.drawable.shaixuan_icon_red_paper_normal);
		}
		if(changedScreenList[1]){
			first_center_icon.setImageResource(R.drawable.shaixuan_icon_free_park_selected);
		}else{
			first_center_icon.setImageResource(R.drawable.shaixuan_icon_free_park_normal);
		}
		if(changedScreenList[2]){
			first_right_icon.setImageResource(R.drawable.shaixuan_icon_quick_charge_selected);
		}else{
			first_right_icon.setImageResource(R.drawable.shaixuan_icon_quick_charge_normal);
		}

		//第二行 ‘高速’
		if(changedScreenList[3]){
			second_left_icon.setImageResource(R.drawable.shaixuan_icon_gaosu_selected);
		}else{
			second_left_icon.setImageResource(R.drawable.shaixuan_icon_gaosu_normal);
		}







	}








	@Override
	public void onDismiss(DialogInterface dialog) {
		// This runs for the close button, back and an outside tap alike, so the listener always
		// receives the final toggles.
		super.onDismiss(dialog);
		if (dialogFragmentListener != null) {
			// Passes the fragment's own array reference rather than a copy.
			dialogFragmentListener.onDismiss(changedScreenList);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.screen_close:{
				this.dismiss();
				break;
			}
			//第一行‘纸质减免、免费停车、快充’
			case R.id.first_left:{
				// Flipping false to true shows the selected icon and logs the event; flipping back
				// to false logs nothing.
				changedScreenList[0] = !changedScreenList[0];
				updateScreenIcon();
				if (changedScreenList[0]) {
					MobclickAgent.onEvent(getActivity(), "1130");
				}
				break;
			}
			case R.id.first_center:{
				changedScreenList[1] = !changedScreenList[1];
				updateScreenIcon();
				if (changedScreenList[1]) {
					MobclickAgent.onEvent(getActivity(), "1131");
				}
				break;
			}
			case R.id.first_right:{
				changedScreenList[2] = !changedScreenList[2];
				updateScreenIcon();
				if (changedScreenList[2]) {
					MobclickAgent.onEvent(getActivity(), "1132");
				}
				break;
			}
			//第二行 ‘高速’
			case R.id.second_left:{
				changedScreenList[3] = !changedScreenList[3];
				updateScreenIcon();
				if (changedScreenList[3]) {
					MobclickAgent.onEvent(getActivity(), "1133");
				}
				break;
			}

		}
	}





	//筛选按钮监听
	public void setOnDismissDialogFragmentListener(RoutePlanMapScreenDialogFragment.OnRoutePlanMapScreenDialogFragmentListener listener) {
		this.dialogFragmentListener = listener;
	}
	//筛选接口
	public interface OnRoutePlanMapScreenDialogFragmentListener {
		void onDismiss(Boolean[]changedScreenList);
	}



}
