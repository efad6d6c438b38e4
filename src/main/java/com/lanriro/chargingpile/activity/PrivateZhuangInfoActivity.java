/*
 * Drives a form for adding or editing one shared charging-pile entry: address, name, fast and slow
 * counts, phone, three costs, payment way, car standard, parking position, hours and three
 * required photos, which it posts to the server as one request. onCreate calls initDate to read
 * the launching Intent, then Init to build the photo popup and the three photo slots, then
 * initView to bind fields and, in edit mode, prefill them and load the saved pictures. Photos live
 * in the static selectBitmap array, indexed by slot. Gallery picks are decoded on an RxJava io
 * thread, and submission runs shite on a plain Thread. Both report back through handler messages,
 * which are handled on the main thread.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Pic;
import com.lanriro.chargingpile.data.PrivateZhuang;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.Bimp;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.FileUtils;
import com.lanriro.chargingpile.util.ImageItem;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.PublicWay;
import com.lanriro.chargingpile.util.Res;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One onClick handles every view registered with this, switching on view id.
 * EasyPermissions.PermissionCallbacks is required so that EasyPermissions can deliver grant and
 * deny results to this activity.
 */
public class PrivateZhuangInfoActivity extends Activity implements
		OnClickListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Sets the size of selectBitmap. Slot 0 is the pile picture, slot 1 the parking-space picture
	 * and slot 2 the panorama, in the order checkPictureOk asks for them.
	 */
	private static final int PIC_NUM = 3;
	private static final String TAG = "PrivateZhuangInfoActivi";
	private static String city;
	private static String district;
	private static String location;
	public static boolean isFirstLoc = true;
	/**
	 * Static, so it outlives any single activity instance and is visible to other classes. Index i
	 * always matches take_image_i, takeImageViewList[i] and takeImageCameraList[i]. A null entry
	 * means the slot is empty.
	 */
	public static ImageItem[] selectBitmap = new ImageItem[PIC_NUM];
	private String camePath;
	ToggleButton carType;
	private Button confirmButton;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private String pic_counts;
	private Button submitLocation;
	TextView tv;
	private Zhan zhan;
	/**
	 * Filled in slot order by Init. The lists are parallel: position i in each refers to the same
	 * slot as selectBitmap[i].
	 */
	private ArrayList<ImageView> takeImageViewList = new ArrayList<ImageView>();
	private ArrayList<ImageView> takeImageCameraList = new ArrayList<ImageView>();

	// 上传前压缩后的图片
	Bitmap bm = null;
	/**
	 * Each picker is built on the first tap of its time field and reused after that, so it reopens
	 * at the last chosen time rather than the current time.
	 */
	private TimePickerDialog tpd_open = null;
	private TimePickerDialog tpd_close = null;
	private EditText zhanName;
	private TextView zhuangType;
	/**
	 * Must be present in the launching Intent, because initDate, initView and onClick call
	 * tag.equals on it directly. The value "edit" switches on prefill and the extra upload fields;
	 * any other value is treated as adding a new entry.
	 */
	private String tag;
	private EditText fastNum;
	private EditText slowNum;
	/**
	 * Submitted as suit_car. It keeps this default unless the rg_claimtype listener changes it or
	 * edit mode copies suit_car into it.
	 */
	private String suit_car2 = "国标";
	private EditText et_telephone;
	private EditText et_serviceCost;
	private List<Zhan> list = new ArrayList<Zhan>();
	private EditText et_remark;
	private String zhan_name;
	private String fast_num;
	private String slow_num;
	private String telephone;
	private String zhan_address;
	private String remarks;
	private String work_open;
	private String work_close;
	private String charge_cost;
	private String charge_cost_way;
	private String stop_cost;
	private String other_cost;
	private String suit_car;
	private String park_location;
	private String id;
	private String pic;
	private PrivateZhuang privateZhuang;
	Context mContext;
	private EditText chargeCost;
	private EditText parkCost;
	private TextView share_list;
	private TextView costWay;
	private RadioGroup rg_claimtype;
	private RadioGroup rg_park;
	private RelativeLayout rl_address;
	private RadioButton rb_guo;
	private RadioButton rb_te;
	private RadioButton rb_shang;
	private RadioButton rb_xia;
	private ImageView iv_back;
	private TextView open_time;
	private TextView close_time;
	private LinearLayout ll_type;
	private ImageView ivType;
	private TextView tvFour;
	private Switch sh_cost;
	private LinearLayout ll_costWay;
	private ImageView ib_loaction;
	private Toast toast = null;
	private TextView shareNext;
	private TextView shareList;
	public static final int REQUSET = 11;
	/**
	 * Submitted as park_location. The rg_park listener sets "1" for rb_shang and "0" for rb_xia;
	 * edit mode copies park_location into it.
	 */
	private String park = "1";
	private String jing;
	private String wei;
	private String poi_jing;
	private String poi_wei;

	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private RelativeLayout tv_notice;
	private ProgressDialog insertDialog;
	private static final String PHOTO_FILE_NAME = "android.jpg";
	public static final int REQUEST_CODE_CHOOSE = 341;
	/**
	 * The camera output target used by photo(). It is created empty in onCreate so the capture
	 * intent has an existing file to write into.
	 */
	private File tempFile;

	/**
	 * initDate must run before initView, because initView reads tag and the prefill fields. Init
	 * and initView both call findViewById, so setContentView must come before them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDate();
		// PHOTO_FILE_PATH was already resolved when the class loaded, and getPath created the cdz
		// directory then, so only the file itself may still need creating here.
		tempFile = getFile(PHOTO_FILE_PATH + "/" + PHOTO_FILE_NAME);
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.addpic65);
		PublicWay.activityList.add(this);
		setContentView(R.layout.activity_private_zhuang_info);
		BarColorUtil.initStatusBarColor(this);
		list = new ArrayList<Zhan>();
		mContext = this;
		Init();
		initView();

	}

	/**
	 * Keeps one Toast and replaces its text on later calls. Rapid repeated messages therefore
	 * update the visible toast instead of queuing behind each other.
	 */
	private void showTextToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), str,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
		}
		toast.show();
	}

	private CustomProgressDialog pd_info;

	/**
	 * 显示提交进度对话框
	 */
	public void createDialog() {
		// The null check stops a second tap from stacking another dialog. dismissDialog sets the
		// field back to null so that the next submission creates a fresh dialog.
		if (pd_info == null) {
			pd_info = CustomProgressDialog.createDialog(mContext);
			pd_info.setMessage(mContext.getResources().getString(
					R.string.version_updating));
			pd_info.show();
		}
	}

	public void dismissDialog() {
		if (pd_info != null) {
			pd_info.dismiss();
			pd_info = null;
		}
	}

	private Button cancleButton;
	private TextView et_share_address;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private ConstraintLayout take_image_0;
	private ConstraintLayout take_image_1;
	private ConstraintLayout take_image_2;
	private ImageView inBtn;
	private ImageView outBtn;
	private ImageView ib_jian;
	private ImageView ib_add;
	private View parentView;
	private Bitmap bitmap;
	private static final int TAKE_PICTURE = 1;

	/**
	 * Clears every photo slot, then builds the camera/album/cancel bottom popup. It also registers
	 * the three slot containers with onClick and collects the image and camera-overlay views in
	 * slot order.
	 */
	public void Init() {

		// The array is static, so without this reset a new form would start showing pictures left
		// over from an earlier screen.
		selectBitmap[0] = null;
		selectBitmap[1] = null;
		selectBitmap[2] = null;
		pop = new PopupWindow(this);

		View view = getLayoutInflater()
				.inflate(R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable, together with setFocusable and setOutsideTouchable, lets a tap
		// outside the popup or the back key close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				// photo() launches only when MainScanActivity reports the camera usable; otherwise
				// the user gets a toast and nothing is launched.
				if (MainScanActivity.isCameraUseable()) {

					photo();
				} else {

					ToastUtil.showToast(getApplicationContext(),
							"您当前关闭了调用摄像头权限", Toast.LENGTH_SHORT);
				}

			}
		});
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The album route opens AlbumActivity with a plain startActivity, so no result
				// comes back to onActivityResult from it.
				Intent intent = new Intent(PrivateZhuangInfoActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		take_image_0 = (ConstraintLayout) findViewById(R.id.take_image_0);
		take_image_1 = (ConstraintLayout) findViewById(R.id.take_image_1);
		take_image_2 = (ConstraintLayout) findViewById(R.id.take_image_2);
		take_image_0.setOnClickListener(this);
		take_image_1.setOnClickListener(this);
		take_image_2.setOnClickListener(this);

		// The add order defines the index mapping that the handler, onResume and the edit-mode
		// Glide loads all rely on.
		ImageView take_image_view_0 = (ImageView) findViewById(R.id.take_image_view_0);
		ImageView take_image_view_1 = (ImageView) findViewById(R.id.take_image_view_1);
		ImageView take_image_view_2 = (ImageView) findViewById(R.id.take_image_view_2);
		takeImageViewList.add(take_image_view_0);
		takeImageViewList.add(take_image_view_1);
		takeImageViewList.add(take_image_view_2);

		ImageView take_image_camera_0 = (ImageView) findViewById(R.id.take_image_camera_0);
		ImageView take_image_camera_1 = (ImageView) findViewById(R.id.take_image_camera_1);
		ImageView take_image_camera_2 = (ImageView) findViewById(R.id.take_image_camera_2);
		takeImageCameraList.add(take_image_camera_0);
		takeImageCameraList.add(take_image_camera_1);
		takeImageCameraList.add(take_image_camera_2);
	}

	/**
	 * 调用图库选择图片
	 */
	private void callGallery() {
		Matisse.from(this).choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF)) // 选择 mime 的类型
				.showSingleMediaType(true) // 是否只显示选择的类型的缩略图，就不会把所有图片视频什么的都显示到一个界面里面
				.countable(true) // true:选中后显示数字;false:选中后显示对号
				.maxSelectable(1) // 选择最大数量
				.capture(true) // 是否提供拍照功能
				// 参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同
				.captureStrategy(new CaptureStrategy(true, "com.lanriro.chargingpile.provider"))
				.imageEngine(new GlideEngine()).forResult(REQUEST_CODE_CHOOSE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Skips cancelled results, results without data, and TAKE_PICTURE, which shares the value
		// 1 with PHOTO_REQUEST_CAMERA, so camera captures are not handled here. Only the gallery
		// code and REQUSET, the address map, are acted on.
		if (resultCode == RESULT_OK && null != data && requestCode != TAKE_PICTURE) {
			if (requestCode == REQUEST_CODE_CHOOSE) {
				insertImagesSync(data);
			} else if (requestCode == REQUSET) {
				// Overwrites poi_jing, poi_wei and the shown address with what the map screen
				// returned. shite later parses poi_jing and poi_wei as doubles.
				poi_jing = data.getStringExtra("poi_jing");
				Log.e("返回==poi_jing", poi_jing);
				poi_wei = data.getStringExtra("poi_wei");
				Log.e("返回==poi_wei", poi_wei);
				String address = data.getStringExtra("address");
				et_share_address.setText(address);
			}
		}
	}

	// 插入选择的图片
	private void insertImagesSync(final Intent data) {
		insertDialog.show();
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> e) {
				try {
					// Index 0 is enough because callGallery caps selection at one item.
					Uri imageUri = Matisse.obtainResult(data).get(0);
					Bitmap mediaBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
					// The Uri is decoded once into mediaBitmap. That bitmap and the file taken
					// from the same Uri are passed to FileUtils.rotateIfRequired, and imageZoom
					// then shrinks whatever it returns.
					Bitmap rotatedBitmap = FileUtils.rotateIfRequired(FileUtils.from(PrivateZhuangInfoActivity.this,imageUri),mediaBitmap);
					Bitmap zommBitmap = imageZoom(rotatedBitmap);
					ImageItem imageItem = new ImageItem();
					imageItem.setBitmap(zommBitmap);
					// selectIndex is read here on the io thread, so it must still hold the slot
					// the user tapped when that slot's click started the pick.
					selectBitmap[selectIndex] = imageItem;
					// Marks that pictures exist, so shite encodes them during submission.
					isTakePhoto = true;
					e.onNext("");
					e.onComplete();
				} catch (Exception exp) {
					exp.printStackTrace();
					e.onError(exp);
				}
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(String value) {

			}

			@Override
			public void onError(Throwable e) {
				insertDialog.dismiss();
				Log.e("PrivateZhuangInfoActivi", "onError: 图片插入失败:"+e.getMessage());
				ToastUtil.showToast(getApplicationContext(), "图片插入失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete() {
				insertDialog.dismiss();
				Message msg = new Message();
				// The slot travels in arg1 so the main-thread handler knows which view to update.
				msg.arg1 = selectIndex;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}

	private LinearLayout ll_buchong;
	private TextView tvOne;
	private TextView tvTwo;
	private TextView tvThree;
	private TextView tvFive;
	private LinearLayout ll_tvOne;
	private LinearLayout ll_tvTwo;
	private LinearLayout ll_tvThree;
	private LinearLayout ll_tvFour;

	/**
	 * Binds all form views and the radio listeners. In edit mode it also fills the fields from the
	 * values initDate read and loads the saved pictures into their slots.
	 */
	private void initView() {
		if (tag.equals("edit")) {
			TextView tv_title_info = (TextView) findViewById(R.id.textview);
			tv_title_info.setText("编辑个人共享桩");
		}

		insertDialog = new ProgressDialog(this);
		insertDialog.setMessage("正在插入图片...");
		insertDialog.setCanceledOnTouchOutside(false);

		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_serviceCost = (EditText) findViewById(R.id.et_serviceCost);
		inBtn = (ImageView) findViewById(R.id.zoomin1);
		outBtn = (ImageView) findViewById(R.id.zoomout1);
		inBtn.setOnClickListener(this);
		outBtn.setOnClickListener(this);
		rl_address = (RelativeLayout) findViewById(R.id.ll_address);
		rl_address.setOnClickListener(this);
		shareNext = (TextView) findViewById(R.id.share_next);
		shareNext.setOnClickListener(this);
		et_serviceCost = (EditText) findViewById(R.id.et_serviceCost);
		et_remark = (EditText) findViewById(R.id.et_remarkclaim);
		et_remark = (EditText) findViewById(R.id.et_remarkclaim);
		zhanName = (EditText) findViewById(R.id.et_zhanName);
		fastNum = (EditText) findViewById(R.id.et_fastNum);
		slowNum = (EditText) findViewById(R.id.et_slowNum);
		parkCost = (EditText) findViewById(R.id.et_parkCost);
		chargeCost = (EditText) findViewById(R.id.et_chargeCost);
		et_serviceCost = (EditText) findViewById(R.id.et_serviceCost);
		costWay = (TextView) findViewById(R.id.tv_costtype);
		costWay.setOnClickListener(this);
		ib_loaction = (ImageView) findViewById(R.id.ib_location);
		ib_loaction.setOnClickListener(this);
		tv_notice = (RelativeLayout) findViewById(R.id.tv_notice);
		tv_notice.setOnClickListener(this);
		rg_claimtype = (RadioGroup) findViewById(R.id.rg_claimtype);
		// The listener reads rb_guo and rb_te only when a check changes, and by then both are
		// bound a few lines below.
		rg_claimtype
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rb_guo.getId()) {
							suit_car2 = "国标";
						}
						if (checkedId == rb_te.getId()) {
							suit_car2 = "特斯拉";
						}
					}
				});
		rg_park = (RadioGroup) findViewById(R.id.rg_park);
		rg_park.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_shang.getId()) {
					park = "1";
				}
				if (checkedId == rb_xia.getId()) {
					park = "0";
				}
			}
		});
		rb_guo = (RadioButton) findViewById(R.id.rb_guo);
		rb_guo.setOnClickListener(this);
		rb_te = (RadioButton) findViewById(R.id.rb_te);
		rb_te.setOnClickListener(this);
		rb_shang = (RadioButton) findViewById(R.id.rb_shang);
		rb_shang.setOnClickListener(this);
		rb_xia = (RadioButton) findViewById(R.id.rb_xia);
		rb_xia.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		open_time = (TextView) findViewById(R.id.tv_prefect_start_time);
		open_time.setOnClickListener(this);
		close_time = (TextView) findViewById(R.id.tv_ferfect_time);
		close_time.setOnClickListener(this);
		et_share_address = (TextView) findViewById(R.id.et_share_address);
		zhuangType = (TextView) findViewById(R.id.tv_zhuangType);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		open_time = (TextView) findViewById(R.id.tv_prefect_start_time);
		open_time.setOnClickListener(this);
		close_time = (TextView) findViewById(R.id.tv_ferfect_time);
		close_time.setOnClickListener(this);
		// 编辑
		if (tag.equals("edit")) {
			fastNum.setText(fast_num);
			slowNum.setText(slow_num);
			et_telephone.setText(telephone);
			zhanName.setText(zhan_name);
			et_share_address.setText(zhan_address);
			et_remark.setText(remarks);
			open_time.setText(work_open);
			close_time.setText(work_close);
			chargeCost.setText(charge_cost);
			parkCost.setText(stop_cost);
			et_serviceCost.setText(other_cost);
			// suit_car and park_location must be non-null in edit mode, since equals is called on
			// them directly. Any value other than the exact strings selects the second option.
			if (suit_car.equals("国标")) {
				rb_guo.setBackgroundResource(R.drawable.icon_guoselected1105);
				rb_te.setBackgroundResource(R.drawable.icon_tenormal1105);

			} else {
				rb_guo.setBackgroundResource(R.drawable.icon_guonormal1105);
				rb_te.setBackgroundResource(R.drawable.icon_teselected1105);
			}
			suit_car2 = suit_car;
			costWay.setText(charge_cost_way);
			if (park_location.equals("1")) {
				rb_shang.setBackgroundResource(R.drawable.icon_shangselected1105);
				rb_xia.setBackgroundResource(R.drawable.icon_xianormal1105);
			} else {
				rb_shang.setBackgroundResource(R.drawable.icon_shangnormal1105);
				rb_xia.setBackgroundResource(R.drawable.icon_xiaselected1105);
			}
			park = park_location;

			// pic holds a JSON list of Pic objects. Picture j is loaded from MainApplication.url
			// plus /zhannew/uploadfile/ plus its url, into slot j.
			List<Pic> pics = JsonUtils.parseToObjectList(pic, Pic.class);
			for (int j = 0; j < pics.size(); j++) {
				String result = MainApplication.url + "/zhannew"+"/uploadfile/"
						+ pics.get(j).getUrl();
				final int position = j;

				// On success the listener hides the slot's camera overlay and resizes the view to
				// 108 by 70 dp. After 500 ms it copies the drawable's bitmap into
				// selectBitmap[position], so checkPictureOk and the upload treat the slot as
				// filled. Returning false lets Glide still place the drawable into the view, which
				// the delayed read depends on.
				Glide.with(this).load(result).listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						takeImageCameraList.get(position).setVisibility(View.GONE);
						final ImageView iv = takeImageViewList.get(position);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
						layoutParams.width = DensityUtil.dip2px(PrivateZhuangInfoActivity.this, 108);
						layoutParams.height = DensityUtil.dip2px(PrivateZhuangInfoActivity.this, 70);
						iv.setLayoutParams(layoutParams);

						//延迟500ms保存数据
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap =  ((BitmapDrawable)iv.getDrawable()).getBitmap();
								ImageItem imageItem = new ImageItem();
								imageItem.setBitmap(bitmap);
								selectBitmap[position] = imageItem;
							}
						}, 500);
						return false;
					}
				}).into(takeImageViewList.get(j));
			}

		}
	}

	/**
	 * Reads tag and, only when it is "edit", the stored field values, id, poi_jing, poi_wei and
	 * the pic JSON. In add mode those fields stay null.
	 */
	private void initDate() {
		Intent i = getIntent();
		tag = i.getStringExtra("tag");
		if (tag.equals("edit")) {
			fast_num = i.getStringExtra("fast_num");
			slow_num = i.getStringExtra("slow_num");
			telephone = i.getStringExtra("telephone");
			zhan_name = i.getStringExtra("zhan_name");
			zhan_address = i.getStringExtra("zhan_address");
			remarks = i.getStringExtra("remarks");
			work_open = i.getStringExtra("work_open");
			work_close = i.getStringExtra("work_close");
			charge_cost = i.getStringExtra("charge_cost");
			stop_cost = i.getStringExtra("stop_cost");
			other_cost = i.getStringExtra("other_cost");
			suit_car = i.getStringExtra("suit_car");
			charge_cost_way = i.getStringExtra("charge_cost_way");
			park_location = i.getStringExtra("park_location");
			id = i.getStringExtra("id");
			poi_jing = i.getStringExtra("poi_jing");
			poi_wei = i.getStringExtra("poi_wei");
			pic = i.getStringExtra("pic");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_prefect_start_time:
				if (tpd_open == null) {
					OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							// Zero-pads both parts, so hour 9 and minute 5 become "09:05", while
							// 14 and 30 stay "14:30".
							open_time.setText(new StringBuilder()
									.append(hourOfDay < 10 ? "0" + hourOfDay
											: hourOfDay).append(":")
									.append(minute < 10 ? "0" + minute : minute)
									.toString().toString());
							tpd_open.dismiss();

						}
					};
					// A new picker opens at the current local hour and minute in 24-hour mode.
					Calendar c = Calendar.getInstance(TimeZone.getDefault());
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					tpd_open = new TimePickerDialog(this, callBack, hour,
							minute, true);
				}
				tpd_open.show();
				break;
			case R.id.tv_ferfect_time:
				if (tpd_close == null) {
					OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
											  int minute) {
							close_time.setText(new StringBuilder()
									.append(hourOfDay < 10 ? "0" + hourOfDay
											: hourOfDay).append(":")
									.append(minute < 10 ? "0" + minute : minute)
									.toString().toString());
							tpd_close.dismiss();
						}
					};
					Calendar c = Calendar.getInstance(TimeZone.getDefault());
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					tpd_close = new TimePickerDialog(this, callBack, hour,
							minute, true);
				}
				tpd_close.show();
				break;
			case R.id.share_next:
				// Pictures are checked first. After that, each field is checked in the order
				// shown, and the first failure shows its own toast and stops the submission.
				if(!checkPictureOk()){
					break;
				}
				if (et_share_address.getText().toString().equals("")) {
					Toast.makeText(PrivateZhuangInfoActivity.this,
							"请选择充电站地址", Toast.LENGTH_SHORT).show();
				} else if (zhanName.getText().toString().equals("")) {
					Toast.makeText(PrivateZhuangInfoActivity.this, "请填写名称", Toast.LENGTH_SHORT)
							.show();

				} else if ((fastNum.getText().toString().equals(""))
						&& (slowNum.getText().toString().equals(""))) {
					Toast.makeText(PrivateZhuangInfoActivity.this, "请填写桩数量", Toast.LENGTH_SHORT)
							.show();

				} else if ((et_telephone.getText().toString().equals(""))) {
					Toast.makeText(PrivateZhuangInfoActivity.this, "请填写联系方式", Toast.LENGTH_SHORT)
							.show();

				} else if (!CheckMobileNum
						.isMobileNum(et_telephone.getText().toString())) {
					Toast.makeText(PrivateZhuangInfoActivity.this, "请填写正确的联系方式",
							Toast.LENGTH_SHORT).show();

				} else if (chargeCost.getText().toString().equals("")) {
					Toast.makeText(PrivateZhuangInfoActivity.this, "请填写充电费", Toast.LENGTH_SHORT)
							.show();
				} else if (parkCost.getText().toString().equals("")) {
					Toast.makeText(PrivateZhuangInfoActivity.this, "请填写停车费", Toast.LENGTH_SHORT)
							.show();
				} else if (et_serviceCost.getText().toString().equals("")) {
					Toast.makeText(PrivateZhuangInfoActivity.this, "请填写服务费", Toast.LENGTH_SHORT)
							.show();
				} else if (costWay.getText().toString().equals("")) {
					Toast.makeText(PrivateZhuangInfoActivity.this, "请选择支付方式", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A missing count is sent as "0". For example, fast empty and slow "4" submits
					// fast_num "0" and slow_num "4". Empty hours default to 00:00 and 24:00.
					if ((fastNum.getText().toString().equals(""))
							&& (!slowNum.getText().toString().equals(""))) {
						fastNum.setText("0");
					}
					if ((!fastNum.getText().toString().equals(""))
							&& (slowNum.getText().toString().equals(""))) {
						slowNum.setText("0");
					}
					if (open_time.getText().toString().equals("")) {
						open_time.setText("00:00");
					}
					if (close_time.getText().toString().equals("")) {
						close_time.setText("24:00");
					}

					// shite performs blocking network I/O, so it runs on a new Thread. The
					// progress dialog stays up until handler message 2 or 3 dismisses it.
					createDialog();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String fileMd5 = "";
								shite(fileMd5);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
			case R.id.tv_costtype:
				// The payment popup is inflated anew on every tap. Each of the three choices
				// writes its label into costWay, which the validation above requires to be
				// non-empty.
				popupWindowView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.popupwindow_privatecostway, null);
				popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.popupAnimation);// 动画效果
				cancleButton = (Button) popupWindowView
						.findViewById(R.id.cancleButton);
				cancleButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				// 微信支付
				((TextView) popupWindowView.findViewById(R.id.tvOne))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								costWay.setText("微信支付");
								popupWindow.dismiss();
							}
						});
				// 支付宝
				((TextView) popupWindowView.findViewById(R.id.tvTwo))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								costWay.setText("支付宝支付");
								popupWindow.dismiss();
							}
						});

				// 现金
				((TextView) popupWindowView.findViewById(R.id.tvThree))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								costWay.setText("现金");
								popupWindow.dismiss();

							}
						});
				popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
				break;
			case R.id.ll_address:
				Intent mapIntent = new Intent(PrivateZhuangInfoActivity.this,
						PrivateZhuangMapActivity.class);
				// In edit mode the map screen receives the stored poi_jing and poi_wei so it can
				// start from the saved point. The result returns under REQUSET.
				if (tag.equals("edit")) {
					mapIntent.putExtra("tag", "edit");
					mapIntent.putExtra("poi_jing", poi_jing);
					Log.e("poi_jing===", poi_jing);
					mapIntent.putExtra("poi_wei", poi_wei);
					Log.e("poi_wei===", poi_wei);
					mapIntent.putExtra("zhan_address", zhan_address);

				} else {
					mapIntent.putExtra("tag", "add");
				}

				mapIntent.putExtra("zhan_address", zhan_address);
				startActivityForResult(mapIntent, REQUSET);

				break;
			// These clicks only swap the highlight drawables. The submitted values are set by the
			// RadioGroup listeners registered in initView.
			case R.id.rb_guo:
				rb_guo.setBackgroundResource(R.drawable.icon_guoselected1105);
				rb_te.setBackgroundResource(R.drawable.icon_tenormal1105);
				break;
			case R.id.rb_te:
				rb_guo.setBackgroundResource(R.drawable.icon_guonormal1105);
				rb_te.setBackgroundResource(R.drawable.icon_teselected1105);
				break;
			case R.id.rb_shang:
				rb_shang.setBackgroundResource(R.drawable.icon_shangselected1105);
				rb_xia.setBackgroundResource(R.drawable.icon_xianormal1105);
				break;
			case R.id.rb_xia:
				rb_shang.setBackgroundResource(R.drawable.icon_shangnormal1105);
				rb_xia.setBackgroundResource(R.drawable.icon_xiaselected1105);
				break;
			case R.id.tv_notice:
				tv_notice.setVisibility(View.GONE);
				break;
			case R.id.take_image_0:
				// An empty slot records selectIndex and goes through permissionTask to the
				// gallery. A filled slot opens ShareTwoPictureActivity with the slot index and a
				// "from" marker instead.
				if(selectBitmap[0] == null){
					selectIndex = 0;
					permissionTask();
				}else{
					Intent intent = new Intent(this, ShareTwoPictureActivity.class);
					selectIndex = 0;
					intent.putExtra("selectIndex", selectIndex);
					intent.putExtra("from", "private_zhuang_info");
					startActivity(intent);
				}

				break;
			case R.id.take_image_1:
				if(selectBitmap[1] == null){
					selectIndex = 1;
					permissionTask();

				}else{
					Intent intent2 = new Intent(this, ShareTwoPictureActivity.class);
					selectIndex = 1;
					intent2.putExtra("selectIndex", 1);
					intent2.putExtra("from", "private_zhuang_info");
					startActivity(intent2);
				}
				break;
			case R.id.take_image_2:
				if(selectBitmap[2] == null){
					selectIndex = 2;
					permissionTask();
				}else{
					Intent intent3 = new Intent(this, ShareTwoPictureActivity.class);
					selectIndex = 2;
					intent3.putExtra("selectIndex", 2);
					intent3.putExtra("from", "private_zhuang_info");
					startActivity(intent3);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns false at the first empty slot, checking 0, then 1, then 2, so only one
	 * missing-picture toast appears per tap.
	 */
	private boolean checkPictureOk() {
		if(selectBitmap[0] == null){
			Toast.makeText(PrivateZhuangInfoActivity.this, "请上传桩图片", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (selectBitmap[1] == null) {
			Toast.makeText(PrivateZhuangInfoActivity.this, "请上传车位图片", Toast.LENGTH_SHORT).show();

			return false;
		}

		if (selectBitmap[2] == null) {
			Toast.makeText(PrivateZhuangInfoActivity.this, "请上桩全景图", Toast.LENGTH_SHORT).show();

			return false;
		}


		return true;
	}


	/**
	 * The back key finishes the activity. The method returns false for every key, including back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;

	}

	/**
	 * Formats v with exactly scale decimal places, using DecimalFormat's default half-even
	 * rounding. For example, v = 1.5 with scale 2 builds pattern "0.00" and gives "1.50"; scale 0
	 * uses "0", so 2.5 gives "2". A negative scale throws.
	 */
	public static String roundByScale(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The   scale   must   be   a   positive   integer   or   zero");
		}
		if (scale == 0) {
			return new DecimalFormat("0").format(v);
		}
		String formatStr = "0.";
		for (int i = 0; i < scale; i++) {
			formatStr = formatStr + "0";
		}
		return new DecimalFormat(formatStr).format(v);
	}


	private static boolean isGetData = false;


	/**
	 * Runs on the submit thread. It assembles every form value and the Base64 pictures into one
	 * map, posts it to the createpile endpoint, and hands the reply to the handler as message 2,
	 * or message 3 on IOException. Any other exception propagates to the thread's catch in
	 * onClick.
	 */
	public void shite(String md5) throws Exception {

		Map<String, String> paramsMap = new HashMap<String, String>();
		// The current time in seconds, minus MainMapActivity.cha, is computed only for the log
		// lines below.
		long appTime = System.currentTimeMillis() / 1000;
		Log.i("appTime(long)---", appTime + "");
		long updatetime = appTime - MainMapActivity.cha;
		Log.i("updatetime(long)---", updatetime + "");
		Log.i("cha---", MainMapActivity.cha + "");
		long token = updatetime;
		Log.i("token---", String.valueOf(token));

        if(selectBitmap[0] ==null || selectBitmap[1] == null || selectBitmap[2] ==null){
			isTakePhoto = true;
        }
        if(isTakePhoto){
            // Every non-null slot is scaled again by imageZoom and encoded. Slot i goes under
            // "file" plus i+1, with a fixed "androidapp.jpg" under "filename" plus i+1; for
            // example, slot 0 becomes file1 and filename1.
            for (int i = 0; i < selectBitmap.length; i++) {
	            if(selectBitmap[i] !=null){
		            try {
			            bm = imageZoom(selectBitmap[i].getBitmap());
			            String file = bitmapToBase64(bm);
			            paramsMap.put("file" + (i + 1), file);
			            paramsMap.put("filename" + (i + 1), "androidapp.jpg");
		            } catch (Exception e) {
			            e.printStackTrace();
		            }
	            }
            }
        }

		paramsMap.put("zhan_name", zhanName.getText().toString());
		paramsMap.put("zhan_address", et_share_address.getText().toString());
		// poi_jing and poi_wei must hold parseable numbers, coming either from the edit extras or
		// from the map result. Each is reformatted to 16 decimal places.
		String jing2 = roundByScale(Double.parseDouble(poi_jing), 16);
		String wei2 = roundByScale(Double.parseDouble(poi_wei), 16);
		paramsMap.put("poi_jing", jing2);
		paramsMap.put("poi_wei", wei2);
		paramsMap.put("suit_car", suit_car2);
		paramsMap.put("charge_cost", chargeCost.getText().toString());
		paramsMap.put("charge_cost_way", costWay.getText().toString());
		paramsMap.put("stop_cost", parkCost.getText().toString());
		paramsMap.put("telephone", et_telephone.getText().toString());
		paramsMap.put("other_cost", et_serviceCost.getText().toString());
		paramsMap.put("park_location", park);
		paramsMap.put("work_open", open_time.getText().toString());
		paramsMap.put("work_close", close_time.getText().toString());
		paramsMap.put("user_id", MainApplication.userId);
		paramsMap.put("remarks", et_remark.getText().toString());
		paramsMap.put("fast_num", fastNum.getText().toString());
		paramsMap.put("slow_num", slowNum.getText().toString());
		// Edit requests also send the entry id under "where" and the fixed picid "a". New entries
		// send neither key.
		if (tag.equals("edit")) {
			paramsMap.put("where", id);
			paramsMap.put("picid", "a");
		}
		String url = MainApplication.url
				+ "/zhannew/basic/web/index.php/applist/createpile";
		try {
			String result = UploadUtil.post(url, paramsMap, null);
			Message msg = new Message();
			msg.obj = result;
			msg.what = 2;
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			Message errMsg = new Message();
			errMsg.what = 3;
			handler.sendMessage(errMsg);
		}

	}

	/**
	 * The handler is created in a field initializer while the activity is constructed, so it
	 * handles messages on the main thread. That makes it safe for the worker threads to update
	 * views through it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(final Message msg) {

			switch (msg.what) {
				case 1:

					// The slot index comes from arg1 as set by insertImagesSync. The slot's bitmap
					// must already be stored before this message is handled.
					int selectIndex = msg.arg1;
					ImageView iv = takeImageViewList.get(selectIndex);
					iv.setImageBitmap(selectBitmap[selectIndex].getBitmap());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
					layoutParams.width = DensityUtil.dip2px(PrivateZhuangInfoActivity.this, 108);
					layoutParams.height = DensityUtil.dip2px(PrivateZhuangInfoActivity.this, 70);
					iv.setLayoutParams(layoutParams);
					takeImageCameraList.get(selectIndex).setVisibility(View.GONE);

					break;
				// This case is reached whenever UploadUtil.post returns without throwing; a reply
				// other than rtnCode "01" keeps the form. The dialog is dismissed before finish()
				// so it isn't left attached to a finishing window.
				case 2:
					if (!"01".equals(JsonUtils.getKeyResult((String) msg.obj, "rtnCode"))) {
						dismissDialog();
						Toast.makeText(PrivateZhuangInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(PrivateZhuangInfoActivity.this, "提交信息成功，感谢您的分享",
							Toast.LENGTH_SHORT).show();
					dismissDialog();
					finish();
					break;
				case 3:
					dismissDialog();
					Toast.makeText(PrivateZhuangInfoActivity.this, "服务器处理错误", Toast.LENGTH_SHORT)
							.show();
					break;
				// Parses a JSON reply carrying rtnCode and rtnMsg. On "01" it dismisses the
				// progress dialog and shows a confirmation dialog whose button opens
				// PrivateZhaungListActivity and finishes this screen. Any other code shows a
				// failure toast, and a JSON parse error is only printed.
				case 6:
					try {
						Log.e("!!!", msg.toString());
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						Log.e("!!!!!!", msg.obj.toString());
						String rtnCode = jsonObject.getString("rtnCode");
						String rtnMsg = jsonObject.getString("rtnMsg");
						if (rtnCode.equals("01")) {

							dismissDialog();
							new AlertDialog(PrivateZhuangInfoActivity.this)
									.builder()
									.setMsg(
											"“雷锋同志”您提交的信息已成功"
													+ "\n"
													+ "非常感谢您的支持,我们将尽快审核添加到APP中")
									.setNegativeButton("确认关闭",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													startActivity(new Intent(
															PrivateZhuangInfoActivity.this,
															PrivateZhaungListActivity.class));
													finish();

												}
											}).show();

						} else {
							dismissDialog();
							Toast.makeText(PrivateZhuangInfoActivity.this,
									"提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};


	/**
	 * Encodes the bitmap as JPEG at quality 100, then as Base64 with the DEFAULT flag, which wraps
	 * lines. A null bitmap returns null.
	 */
	private String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
				// still returns the full data afterwards.
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Set by insertImagesSync after a pick, and by shite when a slot is empty. shite encodes
	 * pictures only when it is true.
	 */
	private boolean isTakePhoto = false;

	private ImageView test;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding to EasyPermissions is what makes it re-invoke the @AfterPermissionGranted
		// method once every requested permission is granted.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

	}

	private static final int RC_ALBUM_PERM = 123;

	/**
	 * Opens the gallery at once when all three permissions are held; otherwise it asks for them.
	 * After a full grant, EasyPermissions calls this method again, and callGallery runs with the
	 * same selectIndex still set.
	 */
	@AfterPermissionGranted(RC_ALBUM_PERM)
	public void permissionTask() {
		if (isPermissionOK()) {
			callGallery();
		} else {
			EasyPermissions.requestPermissions(this, "充电桩想要获取您的图片读取权限，是否允许？",
					RC_ALBUM_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA);
		}
	}


	/**
	 * True only when storage write, storage read and camera are all granted.
	 */
	private boolean isPermissionOK() {
		return EasyPermissions.hasPermissions(PrivateZhuangInfoActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	public String getString(String pic2) {
		if (pic2 == null) {
			return "";
		}
		for (int i = pic2.length() - 1; i > 0; i++) {
			pic2.charAt(i);
		}
		return null;
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	/**
	 * The slot most recently tapped in onClick. insertImagesSync stores the picked image under
	 * this index.
	 */
	private int selectIndex;

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	public static Bitmap bimap;
	/**
	 * Equal to TAKE_PICTURE, so onActivityResult filters out camera results under either name.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Resolved once when the class loads. getPath creates the cdz directory under external storage
	 * if it is absent.
	 */
	private static final String PHOTO_FILE_PATH = getPath(Environment
			.getExternalStorageDirectory() + "/cdz");

	/**
	 * 拍照获取图片
	 */
	public void photo() {
		if (hasSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the shared Bimp selection state before the activity goes away.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		super.onDestroy();
	}

	/**
	 * * 压缩图片 *
	 *
	 * @param bmp *
	 * @return
	 */
	private Bitmap compressBmpFromBmp(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		bmp = BitmapFactory.decodeStream(isBm, null, null);
		return bmp;
	}

	/**
	 * Asks a crop activity to crop uri and write JPEG output to uri1, with face detection off.
	 * Because return-data is false, the image is not sent back in the result Intent. The result
	 * arrives under PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri, Uri uri1) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", "JPEG"); // 图片格式
		intent.putExtra("noFaceDetection", true); // 去除人脸检测
		intent.putExtra("return-data", false);
		// 设置裁剪输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// True only when external storage reports MEDIA_MOUNTED. Read-only media and all other
		// states give false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates the directory chain when it is missing. It returns the absolute path whether or not
	 * mkdirs succeeded.
	 */
	private static String getPath(String path) {
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * Creates an empty file only if none exists, and returns the File even when createNewFile
	 * fails.
	 */
	private File getFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	// 解析返回图片
	public Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 图片按比例大小压缩方法
	 *
	 * @param bitmap
	 * @return
	 */
	private Bitmap comp(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);// 这里压缩到30%质量，把压缩后的数据存放到baos中
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
		// allocating pixels, so bitmap2 stays null.
		Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Tries JPEG quality 80 first, then 60, 50, 40 and so on while the output exceeds 300 KB,
	 * since options drops from 70 to 60 before the first retry. It decodes the first output that
	 * fits.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法，这里80表示压缩到80%质量，把压缩后的数据存放到baos中
		int options = 70;
		while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * 等比例压缩图片
	 *
	 * @param bitmap
	 * @return
	 */
	private Bitmap imageZoom(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double baosSize = baos.toByteArray().length / 1024;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		while (baosSize > 200) {
			double i = baosSize / 200;
			double w = bitmap.getWidth() / Math.sqrt(i);
			double h = bitmap.getHeight() / Math.sqrt(i);
			// 这里缩放比例是根据实际情况进行缩放
			bitmap = zoomImage(bitmap, w, h);
			break;
		}
		return bitmap;
	}

	/***
	 * 图片的缩放方法
	 *
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	private ImageView ivBack;

	/**
	 * Performs a blocking GET through OkHttpUtil. A 200 reply posts its body as message 5, and
	 * exceptions post message 3. Any other status code posts nothing.
	 */
	private void submitShowMap(String hcodeUrl) {
		Request request = new Request.Builder().url(hcodeUrl).build();
		Response response = null;
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				return;
			}
			response = OkHttpUtil.execute(request);
			if (response.code() == 200) {
				try {
					String str = response.body().string();
					Message hmesg = new Message();
					hmesg.obj = str;
					hmesg.what = 5;
					handler.sendMessage(hmesg);
					Log.e("url", str);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Blocking network read, so it must run off the main thread. It returns null on a malformed
	 * URL, an I/O error or undecodable data.
	 */
	public Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		try {
			InputStream is = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Writes a quality-100 JPEG to one fixed path, replacing any earlier file there. Errors are
	 * only printed.
	 */
	public void savePicture(Bitmap bitmap) {
		File file1 = new File("/storage/emulated/0/DCIM/Camera/aaaa.jpg");

		try {
			FileOutputStream fos = new FileOutputStream(file1);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The Exit item ends the whole process through System.exit, not just this activity.
		menu.add(0, 0, 0, "Exit").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						System.exit(0);
						return true;
					}
				});
		return true;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns to the foreground. Because selectBitmap is static,
		// changes made while another activity was on top show up here: an empty slot gets its
		// placeholder drawable, looked up by name private_point_pic_1 to 3, with wrap-content size
		// and the camera overlay visible. A filled slot only hides the overlay.
		for (int i = 0; i < selectBitmap.length; i++) {
			//没有选择图片，显示没有选择图片时的操作
			if(selectBitmap[i] == null){
				takeImageCameraList.get(i).setVisibility(View.VISIBLE);
				ImageView iv = takeImageViewList.get(i);
				int pointDrawableId = Res.getDrawableID("private_point_pic_"+(i+1));
				iv.setImageResource(pointDrawableId);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
				layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
				iv.setLayoutParams(layoutParams);

			}else{
				//如果选择过图片要显示图片
				takeImageCameraList.get(i).setVisibility(View.GONE);
			}
		}
	}
}
