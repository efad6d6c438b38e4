/*
 * Edits an existing charging-station record: it fetches the record by the "zhan_id" extra, fills
 * the form and four photo slots, lets the user replace photos, then posts the whole form back with
 * the photos as Base64 text. onCreate builds the views and the popup, then starts the network
 * fetch; getZhanInfo hands the reply to initZhanInfo, which fills the fields and loads server
 * photos with Glide into the static selectBitmap array. Photos picked through the Matisse picker
 * are decoded and shrunk on an RxJava io thread, stored at selectIndex and drawn by the handler.
 * On submit, shite builds the parameter map on a worker thread and reports back to the handler
 * through message codes 2 and 3. Several values, namely costWay, address, poi_jing and poi_wei,
 * travel through the "shareInfo" preferences file, which onResume reads each time and the exit
 * paths clear.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.KeyEvent;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.FileUtils;
import com.lanriro.chargingpile.util.ImageItem;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.PublicWayFour;
import com.lanriro.chargingpile.util.Res;
import com.lanriro.chargingpile.util.SharedPreferencesUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.lanriro.chargingpile.view.ShareDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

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
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ShareTwoEditActivity extends Activity implements OnClickListener,EasyPermissions.PermissionCallbacks {

	private TextView tvO;
	private TextView tvT;
	private TextView tvTh;
	private TextView tvF;
	private TextView tvFi;
	
	private ImageView iv1,iv2,iv3,iv4;
	private ImageView iv_chakan;
	/**
	 * File name of the camera output; onCreate joins it to PHOTO_FILE_PATH to create tempFile,
	 * which photo() hands to the camera through a FileProvider Uri.
	 */
	private static final String PHOTO_FILE_NAME = "android.jpg";//照相文件名字

	private File tempFile;
	// 用来标识请求照相功能的activity
	private static final int TAKE_PICTURE = 1;
	private String camePath;
	/**
	 * Shares the value 1 with TAKE_PICTURE, so a camera result arrives in onActivityResult under
	 * the TAKE_PICTURE case.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 来自相机
	private static final int PHOTO_REQUEST_GALLERY = 2;// 来自相册
	private static final int PHOTO_REQUEST_CUT = 3;// 剪切
	/**
	 * Computed while the class is loaded, so getPath creates the "cdz" folder on external storage
	 * before any instance exists.
	 */
	private static final String PHOTO_FILE_PATH = getPath(Environment.getExternalStorageDirectory() +"/cdz");// 照片存放的绝对路径
	Bitmap bm=null;
	/**
	 * 时间控件
	 */
	private TimePickerDialog tpd_open = null;
	private TimePickerDialog tpd_close = null;
	
	private List<Zhan> list = new ArrayList<Zhan>();
	//所需的车型
	private String suit_car2 = "国标";
	private RelativeLayout tv_notice;
	
	private Toast toast = null;
	
	TextView tv;
	private EditText et_remark;
	private EditText et_serviceCost;
	private ImageView iv_back;
	private ImageView ib_loaction;
	private Button submitLocation;
	private EditText zhanName;//充电站名称
	private EditText fastNum;//快充桩数量
	private EditText slowNum;//慢充桩数量
	private EditText parkCost;//停车费
	/* 充电费 */
	private EditText chargeCost;
	/* 充电费计算方式 */
	private EditText chargeCostWay;
	private TextView costWay;//运营商
	private EditText telephone;//运营商电话
	private ImageView outBtn;
	private ImageView inBtn;
	/**
	 * Sent as "park_location": "1" for the rb_shang choice and "0" for rb_xia, set by the rg_park
	 * listener or by the server value in initZhanInfo.
	 */
	private String park = "1";//1--上有停车位
	private RadioGroup rg_claimtype;//车型选择
	private RadioGroup rg_park;//停车位
	private RadioButton rb_guo;//国标
	private RadioButton rb_te;//特斯拉
	private RadioButton rb_shang;//上有
	private RadioButton rb_xia;//下有
	private ImageView ivBack;
	private TextView shareNext;//提交
	private RelativeLayout rl_address;//地址选择
	ToggleButton carType;
	private TextView open_time;//服务开始时间
	private TextView close_time;//服务结束时间
	private CustomProgressDialog pd_info;
	/*显示地址*/
	private TextView et_share_address;
	//所属类型
	private TextView zhuangType;
	Context mContext;
	private Switch sh_cost;
	private ProgressDialog insertDialog;
	private ConstraintLayout take_image_0;//拍摄建筑照片
	private ConstraintLayout take_image_1;//拍摄站点照片
	private ConstraintLayout take_image_2;//拍摄充电桩照片
	private ConstraintLayout take_image_3;//拍摄位置
	
	//添加图片的默认图
	public static Bitmap bimap;
	//屏幕上并排的图片的个数
	private static final int PIC_NUM=4;
	
	//被选择的图片索引,从0开始,直到PIC_NUM-1
	private int selectIndex=0;
	//用于展示选中的图片
	public static ImageItem[] selectBitmap=new ImageItem[PIC_NUM];
	
	private static final int RC_ALBUM_PERM = 123;
	/**
	 * Filled in initView in slot order 0 to 3, so takeImageViewList.get(i) and
	 * takeImageCameraList.get(i) always belong to selectBitmap[i].
	 */
	private ArrayList<ImageView> takeImageViewList=new ArrayList<>();
	
	private ArrayList<ImageView> takeImageCameraList=new ArrayList<>();
	public static final int REQUEST_CODE_CHOOSE = 334;
	
	/**
	 * Becomes true after a picker image is stored; shite sends image fields only when it is true
	 * or when one of slots 0 to 2 is empty.
	 */
	private boolean isTakePhoto=false;
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages posted from
	 * the upload thread or from RxJava are handled on the main thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		// Message codes: 1 means an image was stored at slot arg1 and should be drawn, 2 carries
		// the submit reply in obj, 3 reports a network or server failure, and 6 carries a JSON
		// reply that is shown in a dialog.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://照片成功存入
					//加载图片
					int index=msg.arg1;

					// Replaces the placeholder with the stored bitmap and gives the view a fixed
					// size of 82 by 70 dp, with the bitmap cropped to fill it; onResume reverses
					// this for empty slots.
					ImageView imageView=takeImageViewList.get(index);
					imageView.setImageBitmap(selectBitmap[index].getBitmap());
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
					layoutParams.width= DensityUtil.dip2px(ShareTwoEditActivity.this,82);
					layoutParams.height= DensityUtil.dip2px(ShareTwoEditActivity.this,70);
					imageView.setLayoutParams(layoutParams);
					takeImageCameraList.get(index).setVisibility(View.GONE);
					break;
				case 2:
					// Only rtnCode "01" in the reply counts as success here. An
					// IOException posts what=3.
					String submitCode = JsonUtils.getKeyResult(String.valueOf(msg.obj), "rtnCode");
					if (!"01".equals(submitCode)) {
						dismissDialog();
						Toast.makeText(ShareTwoEditActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(ShareTwoEditActivity.this, "提交信息成功，感谢您的分享", Toast.LENGTH_SHORT).show();
					dismissDialog();
					// On success the shared "shareInfo" file is wiped, so a later form does not
					// start with this station's address, coordinates or supplier.
					SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(getApplication());
					preferencesUtil.setFileName("shareInfo");
					preferencesUtil.clearData();
					finish();
					break;
				case 3:
					dismissDialog();
					Toast.makeText(ShareTwoEditActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					JSONObject object = null;
					try {
						Log.e("!!!", msg.toString());
						object = new JSONObject(msg.obj.toString());
						Log.e("!!!!!!", msg.obj.toString());
						String rtnCode = object.getString("rtnCode");
						String rtnMsg = object.getString("rtnMsg");
						// Only rtnCode "01" opens the confirmation dialog; its button opens
						// ShareListActivity and closes this screen. Any other code shows a failure
						// toast.
						if(rtnCode.equals("01")){
							dismissDialog();
							AlertDialog dialog = new AlertDialog(ShareTwoEditActivity.this).builder()
									.setMsg("“雷锋同志”您提交的信息已成功" + "\n" + "非常感谢您的支持,我们将尽快审核添加到APP中")
									.setNegativeButton("确认关闭", new OnClickListener() {

										public void onClick(View v) {
											startActivity(new Intent(ShareTwoEditActivity.this, ShareListActivity.class));
											finish();
										}
									});
							dialog.show();
						}else{
							dismissDialog();
							Toast.makeText(ShareTwoEditActivity.this,"提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e3) {
						e3.printStackTrace();
					}
					break;
			}
		}
	};
	private View parentView;
	private ImageView ib_add;
	private ImageView ib_jian;
	private LinearLayout ll_type;
	private PopupWindow pop = null;// 选择图片弹出的popwindow
	private LinearLayout ll_popup;
	private LinearLayout ll_tvOne;
	private LinearLayout ll_tvTwo;
	private LinearLayout ll_tvThree;
	private LinearLayout ll_tvFour;
 	private LinearLayout ll_buchong;
 	private ImageView ivType;
 	private TextView shareList;
 	private LinearLayout ll_costWay;
	private String jing;
	private String wei;
	private String zhanId;//站点id
	/**
	 * Server id of the record being edited; initZhanInfo takes it from the "id" key, and shite
	 * sends it as "id". It stays empty if the reply is never parsed.
	 */
	private String recordId="";//记录id(修改站点信息时需要的参数)
	private Zhan zhan;
	/**
	 * Order matters: initView must run before Init and getZhanInfo, because it creates pd_info,
	 * which the fetch callbacks dismiss, and the views that initZhanInfo fills. Without a
	 * "zhan_id" extra the screen closes at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the empty camera output file if it does not already exist, so FileProvider can
		// give the camera a Uri for it.
		tempFile = getFile(PHOTO_FILE_PATH+"/"+ PHOTO_FILE_NAME);
		Res.init(this);
		bimap =  BitmapFactory.decodeResource(getResources(), R.drawable.addpic65);
		// 注册此activity
		PublicWayFour.activityList.add(this);
		setContentView(R.layout.activity_share_two_edit);
		list = new ArrayList<Zhan>();
		mContext=ShareTwoEditActivity.this;
		
		BarColorUtil.initStatusBarColor(this);
		initView();
		Init();
		zhanId=getIntent().getStringExtra("zhan_id");
		if(zhanId==null||zhanId.equals("")) {
			/**
			 * 如果获取不到站点信息,给出错误
			 */
			Toast.makeText(ShareTwoEditActivity.this,"获取站点信息失败",Toast.LENGTH_SHORT).show();
			finish();
		}else{
			getZhanInfo();
		}
		// Clears costWay so that the onResume that follows finds it empty and does not write an
		// old supplier choice over the supplier loaded from the server.
		SharedPreferences.Editor editor = getSharedPreferences("shareInfo",
				MODE_PRIVATE).edit();
		editor.putString("costWay", "");
		editor.commit();
	}

	/**
	 * Reuses one Toast, so quick messages in a row replace the text on screen instead of queuing
	 * up one after another.
	 */
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	// 关闭加载进度框
	public void dismissDialog() {
		// Setting pd_info to null lets the share_next branch know it must create a new dialog
		// before the upload.
		if (pd_info != null) {
			pd_info.dismiss();
			pd_info = null;
		}
	}
	
	

	/**
	 * Prepares the camera/album/cancel popup and its button handlers. The loop first clears the
	 * static image slots, because they keep the pictures of a previous instance.
	 */
	public void Init() {
		/**
		 * 将用于装载图片的数组全部初始化为null,可能刚开始的点击事件是修改,不能保留上次的值
		 */
		for(int i=0;i<selectBitmap.length;i++){
			selectBitmap[i]=null;
		}
		pop = new PopupWindow(this);// 创建一个PopupWindow的实例
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);// 获取PopupWindow中布局的视图
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);// 设置PopupWindow视图的宽度
		pop.setHeight(LayoutParams.WRAP_CONTENT);// 设置PopupWindow视图的高度
		// An empty BitmapDrawable background is set because, as the original comment notes,
		// without a background the popup's edge views do not respond to touch.
		pop.setBackgroundDrawable(new BitmapDrawable());// 设置PopupWindow视图的背景图片，如果不设背景图，PopupWindow视图中位于边缘部分的view不能响应touch事件
		pop.setFocusable(true);// 设置弹出式窗口可点击
		pop.setOutsideTouchable(true);// 设置弹出式窗口可被触碰
		pop.setContentView(view);// 为PopupWindow设置视图内容
		
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt1.setOnClickListener(new OnClickListener() {

			// 当点击相机键的时候
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				if (MainScanActivity.isCameraUseable()) {
					//调用照相机
					photo();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							"您当前关闭了调用摄像头权限,可前往设置开启权限", Toast.LENGTH_SHORT);
				}
			}
		});

		

		// 相册跳转
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShareTwoEditActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 取消按钮
		bt3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();// 关闭PopupWindow
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * Opens the Matisse picker for a single JPEG, PNG or GIF image, with an in-picker camera whose
	 * file Uri comes from the "com.lanriro.chargingpile.provider" authority. The result comes back
	 * to onActivityResult under REQUEST_CODE_CHOOSE.
	 */
	private void callGallery() {
		Matisse.from(this)
				.choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
				.showSingleMediaType(true)
				.countable(true)
				.maxSelectable(1)
				.capture(true)
				.captureStrategy(new CaptureStrategy(true,"com.lanriro.chargingpile.provider"))
				.imageEngine(new GlideEngine())
				.forResult(REQUEST_CODE_CHOOSE);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick (resultCode not RESULT_OK) or a null Intent is ignored, so the slot
		// keeps its old image.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case TAKE_PICTURE:
					break;
				case REQUEST_CODE_CHOOSE:
					insertImagesSync(data);
					break;
				default:// 关于按钮的操作
					break;
			}
		}
	}

	/**
	 * 将相册选择的图片在后台线程解码、压缩后插入
	 */
	private void insertImagesSync(final Intent data) {
		// insertDialog cannot be dismissed by an outside tap, which keeps the user from picking a
		// different slot while selectIndex is still needed by onComplete.
		insertDialog.show();
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
				try {
					List<Uri> uris = Matisse.obtainResult(data);
					// maxSelectable(1) in callGallery means the first Uri is the only one.
					Uri imgPath = uris.get(0);
					Bitmap bitmap = BitmapFactory
							.decodeStream(getContentResolver().openInputStream(imgPath));
					bitmap = FileUtils.rotateIfRequired(FileUtils.from(ShareTwoEditActivity.this, imgPath), bitmap);
					// imageZoom shrinks the decoded bitmap so that its JPEG at quality 100 is
					// about 200 KB; this runs on the io thread because encoding and scaling a
					// full-size photo is slow.
					bitmap = imageZoom(bitmap);
					ImageItem imageItem = new ImageItem();
					imageItem.setBitmap(bitmap);
					selectBitmap[selectIndex] = imageItem;
					isTakePhoto = true;
					emitter.onNext("");
					emitter.onComplete();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, for example a Uri whose stream cannot be opened, goes to
					// onError, which closes the progress dialog and shows "图片插入失败"; the slot is
					// not changed.
					emitter.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(String s) {
					}

					@Override
					public void onError(Throwable e) {
						insertDialog.dismiss();
						Log.e("ShareTwoActivity", "onError: 图片插入失败:"+e.getMessage());
						ToastUtil.showToast(getApplicationContext(), "图片插入失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete() {
						// The image is already in selectBitmap; the message with what=1 and
						// arg1=selectIndex makes the handler draw it into the matching view.
						Log.e("ShareTwoActivity", "onCompleted: -------------");
						insertDialog.dismiss();
						android.os.Message msg = new android.os.Message();
						msg.arg1 = selectIndex;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Finds the views, attaches the click and radio listeners, and shows pd_info at once so it
	 * covers the wait for getZhanInfo. Ends by filling the two slot lists in order 0 to 3.
	 */
	private void initView() {
		(pd_info = CustomProgressDialog.createDialog(mContext)).setMessage(mContext.getResources().getString(R.string.version_refreshing));
		pd_info.show();
		insertDialog = new ProgressDialog(this);
		insertDialog.setMessage("正在插入图片...");
		insertDialog.setCanceledOnTouchOutside(false);
		
		et_serviceCost = (EditText) findViewById(R.id.et_serviceCost);
		
		iv_chakan = (ImageView) findViewById(R.id.iv_chakan);
		iv_chakan.setOnClickListener(this);
		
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
		chargeCostWay = (EditText) findViewById(R.id.et_charge_cost_way);
		costWay = (TextView) findViewById(R.id.tv_costtype);
		
		telephone = (EditText) findViewById(R.id.et_telephone);
		costWay.setOnClickListener(this);
		ib_loaction = (ImageView) findViewById(R.id.ib_location);
		ib_loaction.setOnClickListener(this);

		tv_notice = (RelativeLayout) findViewById(R.id.tv_notice);
		tv_notice.setOnClickListener(this);

		rg_claimtype = (RadioGroup) findViewById(R.id.rg_claimtype);
		// Maps the checked radio id to the car type text sent as "suit_car"; it reads rb_guo and
		// rb_te when a selection changes, and those fields are assigned further down in this
		// method.
		rg_claimtype.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
		rg_park.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
		take_image_0 = (ConstraintLayout) findViewById(R.id.take_image_0);
		take_image_1 = (ConstraintLayout) findViewById(R.id.take_image_1);
		take_image_2 = (ConstraintLayout) findViewById(R.id.take_image_2);
		take_image_3 = (ConstraintLayout) findViewById(R.id.take_image_3);
		take_image_0.setOnClickListener(this);
		take_image_1.setOnClickListener(this);
		take_image_2.setOnClickListener(this);
		take_image_3.setOnClickListener(this);

		ImageView take_image_view_0 = (ImageView) findViewById(R.id.take_image_view_0);
		ImageView take_image_view_1 = (ImageView) findViewById(R.id.take_image_view_1);
		ImageView take_image_view_2 = (ImageView) findViewById(R.id.take_image_view_2);
		ImageView take_image_view_3 = (ImageView) findViewById(R.id.take_image_view_3);
		takeImageViewList.add(take_image_view_0);
		takeImageViewList.add(take_image_view_1);
		takeImageViewList.add(take_image_view_2);
		takeImageViewList.add(take_image_view_3);

		ImageView take_image_camera_0 = (ImageView) findViewById(R.id.take_image_camera_0);
		ImageView take_image_camera_1 = (ImageView) findViewById(R.id.take_image_camera_1);
		ImageView take_image_camera_2 = (ImageView) findViewById(R.id.take_image_camera_2);
		ImageView take_image_camera_3 = (ImageView) findViewById(R.id.take_image_camera_3);
		takeImageCameraList.add(take_image_camera_0);
		takeImageCameraList.add(take_image_camera_1);
		takeImageCameraList.add(take_image_camera_2);
		takeImageCameraList.add(take_image_camera_3);
	}

	/**
	 * Central click handler. The take_image cases open the picker for an empty slot and
	 * ShareTwoPictureActivity for a filled slot; share_next validates the form and starts the
	 * upload; the radio and time cases only update what is shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Leaving through the back icon wipes the "shareInfo" file, in the same way as the
				// hardware back key in onKeyDown.
				SharedPreferencesUtil preferencesUtil0 = new SharedPreferencesUtil(getApplication());
				preferencesUtil0.setFileName("shareInfo");
				preferencesUtil0.clearData();
				finish();
				break;
			case R.id.iv_chakan:

				ShareDialog dialog = new ShareDialog(this).builder().setCancelable(true);
				dialog.show();
				break;

			case R.id.take_image_0:
				selectIndex=0;
				// An empty slot goes through permissionTask to the picker; a filled slot opens
				// ShareTwoPictureActivity with the slot index and "from"="edit".
				if(selectBitmap[0]==null){
					permissionTask();
				}else{
					Intent intent=new Intent(ShareTwoEditActivity.this,ShareTwoPictureActivity.class);
					intent.putExtra("selectIndex",selectIndex);
					intent.putExtra("from","edit");
					startActivity(intent);
				}
				break;
			case R.id.take_image_1:
				selectIndex=1;
				if(selectBitmap[1]==null){
					permissionTask();
				}else{
					Intent intent=new Intent(ShareTwoEditActivity.this,ShareTwoPictureActivity.class);
					intent.putExtra("selectIndex",selectIndex);
					intent.putExtra("from","edit");
					startActivity(intent);
				}
				break;
			case R.id.take_image_2:
				selectIndex=2;
				if(selectBitmap[2]==null){
					permissionTask();
				}else{
					Intent intent=new Intent(ShareTwoEditActivity.this,ShareTwoPictureActivity.class);
					intent.putExtra("selectIndex",selectIndex);
					intent.putExtra("from","edit");
					startActivity(intent);
				}
				break;
			case R.id.take_image_3:
				selectIndex=3;
				if(selectBitmap[3]==null){
					permissionTask();
				}else{
					Intent intent=new Intent(ShareTwoEditActivity.this,ShareTwoPictureActivity.class);
					intent.putExtra("selectIndex",selectIndex);
					intent.putExtra("from","edit");
					startActivity(intent);
				}
				break;

			case R.id.ll_address:
				Intent intent = new Intent(this, ShareMapActivity.class);
				startActivity(intent);
				break;
			case R.id.share_next:

				// Checks run in a fixed order and only the first problem is shown: photos,
				// address, name, pile counts, charge fee, charge method, service fee, parking fee,
				// supplier, then phone.
				if (checkPictureOk()) {
					if(et_share_address.getText().toString().equals("")){
						Toast.makeText(ShareTwoEditActivity.this, "请选择充电站地址",Toast.LENGTH_SHORT).show();
					}
					else if(zhanName.getText().toString().equals("")){
						Toast.makeText(ShareTwoEditActivity.this, "请填写名称",Toast.LENGTH_SHORT).show();
					}
                    else if(fastNum.getText().toString().equals("") && slowNum.getText().toString().equals("")){
                        Toast.makeText(ShareTwoEditActivity.this, "请填写桩数量",Toast.LENGTH_SHORT).show();
                    }
					else if(chargeCost.getText().toString().equals("")){
						Toast.makeText(ShareTwoEditActivity.this, "请填写充电费",Toast.LENGTH_SHORT).show();
					}
					else if(chargeCostWay.getText().toString().equals("")){

						Toast.makeText(ShareTwoEditActivity.this, "请填写收费方式",Toast.LENGTH_SHORT).show();
					}
					else if(et_serviceCost.getText().toString().equals("")){
						Toast.makeText(ShareTwoEditActivity.this, "请填写服务费",Toast.LENGTH_SHORT).show();
					}
					else if(parkCost.getText().toString().equals("")){
						Toast.makeText(ShareTwoEditActivity.this, "请填写停车费",Toast.LENGTH_SHORT).show();
					}
					else if(costWay.getText().toString().equals("")){
						Toast.makeText(ShareTwoEditActivity.this, "请选择运营商",Toast.LENGTH_SHORT).show();
					}
					else if(telephone.getText().toString().equals("")){
						Toast.makeText(ShareTwoEditActivity.this, "请填写运营商电话", Toast.LENGTH_SHORT).show();
					}
                    else {
						// One pile count is enough; the empty one is sent as "0". For example fast
						// "4" with slow "" sends fast_num "4" and slow_num "0".
						if(fastNum.getText().toString().equals("") && !slowNum.getText().toString().equals("")){
							fastNum.setText("0");
						}
                        if(!fastNum.getText().toString().equals("") && slowNum.getText().toString().equals("")){
                            slowNum.setText("0");
                        }
						// Empty service hours default to the full day: open "00:00" and close
						// "24:00".
						if (open_time.getText().toString().equals("")) {
							open_time.setText("00:00");
						}
						if(close_time.getText().toString().equals("")){
							close_time.setText("24:00");
						}

						if(pd_info==null){
							pd_info = CustomProgressDialog.createDialog(mContext);
						}
						pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
						pd_info.show();
						// The upload is a blocking network call, so it runs off the main thread.
						// The outcome returns through handler what=2, or what=3 on a network error.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									shite("");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();

					}
				}
				break;

			case R.id.tv_notice:
				tv_notice.setVisibility(View.GONE);
				break;

			// The RadioGroup listener stores the value; these cases only swap background drawables
			// so that the chosen button looks selected.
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

			case R.id.tv_prefect_start_time:
				// The picker is built once, on first use, starting at the current local time, and
				// reused on later clicks so it keeps the last chosen time.
				if (tpd_open == null) {
					OnTimeSetListener ot = new OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Pads to two digits: hour 9 and minute 5 give "09:05".
							String hour = hourOfDay<10?"0"+hourOfDay:hourOfDay+"";
							String min = minute<10?"0"+minute:minute+"";
							String time = hour + ":" + min;
							open_time.setText(time);
							tpd_open.dismiss();
						}
					};
					Calendar calendar = Calendar.getInstance(TimeZone
							.getDefault());
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int minute = calendar.get(Calendar.MINUTE);
					tpd_open = new TimePickerDialog(this, ot, hour, minute,
							true);
				}
				tpd_open.show();
				break;
			case R.id.tv_costtype:
				// Saves the current supplier to "shareInfo" before ChargeCostWayActivity opens, so
				// that onResume can read a value back and put it into costWay.
				if (!costWay.getText().toString().equals("")) {
					SharedPreferences.Editor editor = getSharedPreferences(
							"shareInfo", MODE_PRIVATE).edit();
					editor.putString("costWay", costWay
							.getText().toString());
					editor.commit();
				}

				startActivity(new Intent(ShareTwoEditActivity.this,ChargeCostWayActivity.class));
				break;
			case R.id.tv_ferfect_time:
				if (tpd_close == null) {
					OnTimeSetListener ot = new OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							String hour = hourOfDay<10?"0"+hourOfDay:hourOfDay+"";
							String min = minute<10?"0"+minute:minute+"";
							String times = new StringBuilder().append(hour).append(":").append(min).toString();
							close_time.setText(times);
							tpd_close.dismiss();
						}
					};
					Calendar calendar = Calendar.getInstance(TimeZone
							.getDefault());
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int minute = calendar.get(Calendar.MINUTE);
					tpd_close = new TimePickerDialog(this, ot, hour, minute,
							true);
				}
				tpd_close.show();
				break;

			default:
				break;
		}
	}

	/**
	 * Only slots 0 to 2 (building, site and pile photos) are required; slot 3 may stay empty. The
	 * first missing slot produces a toast and the result false.
	 */
	private boolean checkPictureOk() {
		if (selectBitmap[0] == null) {
			Toast.makeText(this, "请上传建筑或小区图片", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (selectBitmap[1] == null) {
			Toast.makeText(this, "请上传站点图片", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (selectBitmap[2] == null) {
			Toast.makeText(this, "请上传充电桩图片", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * The back key wipes "shareInfo" and closes the screen; false is returned for every key, so
	 * other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(getApplication());
			preferencesUtil.setFileName("shareInfo");
			preferencesUtil.clearData();
			finish();
		}
		return false;
	}

	/**
	 * Blocking GET through OkHttpUtil.execute, so it must not run on the main thread. A 200 reply
	 * posts its body with what=5, any exception posts what=3, and a code other than 200 posts
	 * nothing.
	 */
	private void submitShowMap(String url) {

		Log.e("url", url);

		Request request = new Request.Builder().url(url).build();

		try {
			if (request == null) {
				android.os.Message msg = new android.os.Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				try {
					if (response.code() == 200) {
						try {
							String result = response.body().string();
							android.os.Message msg = new android.os.Message();
							msg.obj = result;
							msg.what = 5;
							handler.sendMessage(msg);
							Log.e("url", result);
						} catch (Exception e) {
							e.printStackTrace();
							android.os.Message msg = new android.os.Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					android.os.Message msg = new android.os.Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			android.os.Message msg = new android.os.Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Encodes the bitmap as a JPEG at quality 100 and returns it as Base64 text; a null bitmap
	 * gives null. Base64.DEFAULT inserts line breaks into long output.
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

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
	 * Formats v with exactly scale decimals. For scale 16 the pattern is "0." followed by sixteen
	 * zeros, so 113.5 becomes "113.5000000000000000". A negative scale throws
	 * IllegalArgumentException.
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

	/**
	 * Builds the submit parameters and posts them with UploadUtil.post. It blocks on the network,
	 * so share_next calls it on a new Thread, and the outcome reaches the handler as what=2 with
	 * the reply or what=3 on IOException. The path argument is not read.
	 */
	public void shite(String path) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		final String requestURL = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/add";
		long appTimeSeconds = System.currentTimeMillis() / 1000;
		Log.i("appTime(long)---", appTimeSeconds + "");
		// The token is device seconds shifted by MainMapActivity.cha and then DES3-encoded. For
		// example 86,400,500 ms gives 86,400 s, and with cha=10 the token is "86390".
		appTimeSeconds = appTimeSeconds  - MainMapActivity.cha;
		Log.i("updatetime(long)---", appTimeSeconds + "");
		Log.i("cha---", MainMapActivity.cha + "");
		String token = String.valueOf(appTimeSeconds);
		Log.i("token---", token);
		/*开始上传图片*/
		/*判断是否进行了拍照*/
		if (selectBitmap[0]==null||selectBitmap[1]==null||selectBitmap[2]==null){
			isTakePhoto=true;
		}
		if (isTakePhoto) {
			for (int i = 0; i < selectBitmap.length; i++) {
				if(selectBitmap[i]!=null) {
					try {
						// Each image is shrunk again by imageZoom before encoding, because a slot
						// loaded from the server through Glide has not been shrunk.
						bm = imageZoom(selectBitmap[i].getBitmap());
						String base64 = bitmapToBase64(bm);
						params.put("file" + (i + 1), base64);
						params.put("filename" + (i + 1), "" + "androidapp.jpg");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		/*图片上传结束*/
		/*填写所需信息*/
		params.put("id", recordId);
		params.put("zhan_name", zhanName.getText().toString());
		params.put("zhan_id", zhanId);
		params.put("user_id", MainApplication.userId);
		params.put("zhan_address", et_share_address.getText().toString());
		// jing and wei must hold numeric text by now; they are set by initZhanInfo and by onResume
		// from "shareInfo", and parseDouble throws on anything else.
		double Laijing = Double.parseDouble(jing);//经度
		double Laiwei = Double.parseDouble(wei);//纬度
		String laijing = roundByScale(Laijing, 16);
		String laiwei = roundByScale(Laiwei, 16);
		params.put("poi_jing", laijing);// 经度
		params.put("poi_wei", laiwei);// 维度
		params.put("total_num", "");
		params.put("fast_num", fastNum.getText().toString());// 快充数量
		params.put("slow_num", slowNum.getText().toString());// 慢充数量
		params.put("open_object", "");
		params.put("charges", "");
		params.put("stop_cost", parkCost.getText().toString());// 停车费
		params.put("stop_cost_way", "");
		params.put("charge_cost", chargeCost.getText().toString());// 电费（窗体中充电费）
		params.put("charge_cost_way", "");
		/*联系电话*/
		params.put("telephone", telephone.getText().toString());
		// Replaces the empty "charge_cost_way" put above, because a HashMap keeps only the last
		// value put for each key.
		params.put("charge_cost_way", chargeCostWay.getText().toString());// 收费方式
		params.put("other_cost", et_serviceCost.getText().toString());// 服务费
		params.put("zhuang_produce", "");
		params.put("remarks", et_remark.getText().toString());// 备注
		Log.e("remarks", et_remark.getText().toString());
		params.put("city", "");
		params.put("supplier", costWay.getText().toString());// 运营商
		params.put("facilities_classify", "");
		params.put("belong_attribute", "");
		params.put("operation_state", "");
		params.put("work_open", open_time.getText().toString());// 服务开始时间
		params.put("work_close", close_time.getText().toString());// 服务结束时间
		params.put("holiday_open", "");
		params.put("holiday_close", "");
		params.put("company_name", "");
		params.put("person_name", "");
		params.put("zhuang_num", "");
		params.put("zy_num", "");
		params.put("suit_car", suit_car2);// 适合车型（国标 特斯拉）
		params.put("park_location", park); // 停车位位置 （1上有，0下有）
		params.put("token", DES3.encode(token));
		try {
			String result = UploadUtil.post(requestURL, params, null);
			android.os.Message msg = new android.os.Message();
			msg.obj = result;
			msg.what = 2;
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			android.os.Message msg = new android.os.Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		EasyPermissions.onRequestPermissionsResult(
				requestCode, permissions, grantResults, this);
	}

	/**
	 * Opens the picker only when storage read, storage write and camera are all granted; otherwise
	 * it requests all three with the shown reason, and the pick resumes through the annotation
	 * after they are granted.
	 */
	@AfterPermissionGranted(RC_ALBUM_PERM)
	public void permissionTask(){
		if (isPermissionOK()) {
			callGallery();

		} else {
			EasyPermissions.requestPermissions(this,
					"充电桩想要获取您的图片读取权限，是否允许？",
					RC_ALBUM_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA);
		}
	}
	private boolean isPermissionOK() {
		return EasyPermissions.hasPermissions(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
	}
	public String getString(String s) {
		// A null argument gives the empty string.
		if (s == null) {
			return "";
		} else {
			for (int i = s.length() - 1; i > 0; i++) {
				s.charAt(i);
			}
		}
		return null;
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Starts the system camera, which writes into tempFile through a FileProvider Uri under the
	 * authority packageName + ".provider". Nothing happens when external storage is not mounted.
	 */
	public void photo() {
		// 判断内存卡是否可用,存照片
		if (hasSdcard()) {
			// 打开本地相机界面
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 相片输出设置，使用FileProvider获取Uri
			Uri uri = FileProvider.getUriForFile(getApplicationContext(),
					getApplicationContext().getPackageName() + ".provider", tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, TAKE_PICTURE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Quality-compresses to about 200 KB: the first pass uses quality 60, then the loop retries at
	 * 90, 80 and lower, 10 at a time, until the JPEG is 200 KB or less, and decodes that JPEG back
	 * into a bitmap.
	 */
	private Bitmap compressBmpFromBmp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		// 循环判断如果压缩后图片是否大于200kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > 200) {
			// 重置baos即清空baos
			baos.reset();
			// 每次都减少10
			options -= 10;
			// 这里压缩options%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// 把压缩后的数据baos存放到ByteArrayInputStream中
		// 创建一个位图数组, 将字节数组内容初始化为一个新创建的位图对象。
		return BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, null);
	}

	/**
	 * Sends uri1 to the system crop activity, which writes the cropped JPEG to uri2 and reports
	 * under PHOTO_REQUEST_CUT; no face detection is used, and no bitmap is returned in the Intent.
	 */
	private void crop(Uri uri1, Uri uri2) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri1, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/*
	 * 判断sdcard是否存在
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 创建目录(若不存在)并返回其绝对路径
	private static String getPath(String path) {
		// Static because it runs while the PHOTO_FILE_PATH constant is set up; the result of
		// mkdirs is not checked, so the path comes back even if the folder could not be made.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	// 获取文件,不存在时创建
	private File getFile(String path) {
		// An IOException from createNewFile is only printed, and the File object is still
		// returned.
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

	// 压缩bitmap位图
	private Bitmap compressImage(Bitmap image) {
		// 质量压缩方法，把压缩后的数据存放到baos中
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Works like compressBmpFromBmp with a 300 KB limit: the first pass uses quality 80, then
		// the loop retries at 60, 50 and lower until the JPEG is small enough.
		int options = 70;
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// 循环判断如果压缩后图片是否大于300kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > 300) {
			// 重置baos即清空baos
			baos.reset();
			// 每次都减少10
			options -= 10;
			// 这里压缩options%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);

		}
		return BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, null);
	}

	// 压缩bitmap位图
	private Bitmap imageZoom(Bitmap image) {
		// 质量压缩方法，把压缩后的数据存放到baos中
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		//把位图的压缩信息写入到byte输出流中
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The size in KB uses integer division, so anything up to 205,823 bytes counts as 200 and
		// is kept as it is. Above that, both sides are divided by the square root of size/200, so
		// the pixel count, and roughly the JPEG size, drops to about 200 KB: an 800 KB, 2000x1500
		// image has ratio 4 and becomes 1000x750.
		double length=(baos.toByteArray().length/1024);
		//判断大小,如果大于200kb
		if (length>200){
			//求出比例
			double ratio=length/200;
			Bitmap bm=zoomImage(image, image.getWidth()/Math.sqrt(ratio),image.getHeight()/Math.sqrt(ratio));
			return bm;
		}else{
			return image;
		}
	}

	/**
	 * 放大缩小图片
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return
	 */
	public Bitmap zoomImage(Bitmap bitmap, double w, double h){
		// Scales by w/width and h/height with filtering on; asking for 1000 from a width of 2000
		// gives a factor of 0.5.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newBitmap;
	}

	/**
	 * Runs on each return to this screen, for example from ShareMapActivity or
	 * ChargeCostWayActivity, and pulls their results out of "shareInfo". A non-empty address or
	 * supplier replaces the field, but jing and wei are always overwritten, even with "", which is
	 * why initZhanInfo also writes the coordinates into the file.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(getApplication());
		preferencesUtil.setFileName("shareInfo");
		String costWay=preferencesUtil.getString("costWay", "");
		String address = preferencesUtil.getString("address", "");
		jing = preferencesUtil.getString("poi_jing", "");
		wei = preferencesUtil.getString("poi_wei", "");
		if (!"".equals(address)) {
			et_share_address.setText(address);
		}
		if (!"".equals(costWay)) {
			this.costWay.setText(costWay);
		}

		// Empty slots go back to the placeholder "add_picture_"+(i+1) at wrap_content size (slot 0
		// shows add_picture_1) with the camera icon visible. Filled slots only hide the icon,
		// because the handler or Glide has already drawn their images.
		for (int i=0;i<selectBitmap.length;i++){
			if(selectBitmap[i]==null){
				takeImageCameraList.get(i).setVisibility(View.VISIBLE);
				ImageView imageView=takeImageViewList.get(i);
				imageView.setImageResource(Res.getDrawableID("add_picture_"+(i+1)));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
				layoutParams.width= ConstraintLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height= ConstraintLayout.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(layoutParams);
			}else{
				takeImageCameraList.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asynchronous GET of the record. The token is backed off 3 more seconds than in shite and
	 * URL-encoded because it travels in the query string. A network error or an empty "info" key
	 * closes the screen; otherwise the "info" and "pic" values go to initZhanInfo.
	 */
	private void getZhanInfo(){
		try{
			long appTimeSeconds = System.currentTimeMillis() / 1000;
			appTimeSeconds = appTimeSeconds  - MainMapActivity.cha;
			//时间往前提3秒
			appTimeSeconds = appTimeSeconds - 3;
			String token = String.valueOf(appTimeSeconds);
			String token1 = URLEncoder.encode(DES3.encode(token));
			String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/getdeny?zhan_id=" + zhanId + "&token=" + token1;
			OkHttpUtils
					.get()
					.url(url)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							dismissDialog();
							ToastUtil.showToast(getApplicationContext(),"网络异常，请检查您的网络连接",Toast.LENGTH_SHORT);
							// The failure is also reported to the crash reporter before the screen
							// closes.
							CrashReport.postCatchedException(e);
							finish();
						}

						@Override
						public void onResponse(String response) {
							dismissDialog();
							String result = JsonUtils.getKeyResult(response, "info");
							String pics = JsonUtils.getKeyResult(response, "pic");
							if (result != null && !result.equals("")) {
								initZhanInfo(result,pics);
							} else {
								showTextToast("获取站点信息错误");
								finish();
							}
						}
					});
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Fills the form from the "info" object and then loads the "pic" array into the photo slots.
	 * The two parts have separate try blocks, so a missing field only shows a toast and leaves
	 * later fields unset, and the pictures are still loaded.
	 */
	private void initZhanInfo(String info,String pics){
		try {
			JSONObject zhanInfoObject = new JSONObject(info);
			// Kept for shite, which sends it as "id" so that the server updates this record.
			recordId=zhanInfoObject.getString("id");
			zhanName.setText(zhanInfoObject.getString("zhan_name"));
			et_share_address.setText(zhanInfoObject.getString("zhan_address"));
			suit_car2=zhanInfoObject.getString("suit_car");
			if("特斯拉".equals(suit_car2)){
				rb_guo.setBackgroundResource(R.drawable.icon_guonormal1105);
				rb_te.setBackgroundResource(R.drawable.icon_teselected1105);
			}else{
				rb_guo.setBackgroundResource(R.drawable.icon_guoselected1105);
				rb_te.setBackgroundResource(R.drawable.icon_tenormal1105);
			}
			fastNum.setText(zhanInfoObject.getString("fast_num"));
			slowNum.setText(zhanInfoObject.getString("slow_num"));
			chargeCost.setText(zhanInfoObject.getString("charge_cost"));
			et_serviceCost.setText(zhanInfoObject.getString("other_cost"));
			chargeCostWay.setText(zhanInfoObject.getString("charge_cost_way"));
			parkCost.setText(zhanInfoObject.getString("stop_cost"));
			costWay.setText(zhanInfoObject.getString("supplier"));
			telephone.setText(zhanInfoObject.getString("telephone"));
			park = zhanInfoObject.getString("park_location");
			if("1".equals(park)){
				rb_shang.setBackgroundResource(R.drawable.icon_shangselected1105);
				rb_xia.setBackgroundResource(R.drawable.icon_xianormal1105);
			}else{
				rb_shang.setBackgroundResource(R.drawable.icon_shangnormal1105);
				rb_xia.setBackgroundResource(R.drawable.icon_xiaselected1105);
			}
			open_time.setText(zhanInfoObject.getString("work_open"));
			close_time.setText(zhanInfoObject.getString("work_close"));
			SharedPreferences.Editor editor = getSharedPreferences("shareInfo",
					MODE_PRIVATE).edit();
			// Writing the coordinates to "shareInfo" as well as to jing and wei means the next
			// onResume reads them back instead of blanking them.
			editor.putString("poi_jing", zhanInfoObject.getString("poi_jing"));
			editor.putString("poi_wei", zhanInfoObject.getString("poi_wei"));
			editor.commit();
			jing = zhanInfoObject.getString("poi_jing");
			wei = zhanInfoObject.getString("poi_wei");
			et_remark.setText(zhanInfoObject.getString("remarks"));
		} catch (Exception e) {
			e.printStackTrace();
			showTextToast("获取站点信息错误");
		}

		//加载图片
		try{
			// Each element needs a "url" relative to /zhannew/uploadfile/, and element i fills
			// slot i, so the server's order decides which slot shows which photo.
			JSONArray picArray=new JSONArray(pics);
			for(int i=0;i<picArray.length();i++){
				Object object=picArray.get(i);
				JSONObject picObject=new JSONObject(object.toString());
				String url=picObject.get("url").toString();
				final int finalI = i;
				Glide.with(this)
						.load(MainApplication.url+"/zhannew/uploadfile/"+url)
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								// Returning false lets Glide still put the drawable into the view;
								// this listener runs before that happens, so it only resizes the
								// view and hides the camera icon here.
								takeImageCameraList.get(finalI).setVisibility(View.GONE);
								ImageView iv= takeImageViewList.get(finalI);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) iv.getLayoutParams();
								layoutParams.width= DensityUtil.dip2px(ShareTwoEditActivity.this,82);
								layoutParams.height= DensityUtil.dip2px(ShareTwoEditActivity.this,70);
								iv.setLayoutParams(layoutParams);
								// The bitmap is read back from the view after 500 ms, once Glide
								// has set the drawable. Storing it in selectBitmap[i] is what lets
								// checkPictureOk pass and shite send server photos back.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Bitmap bm=((BitmapDrawable)iv.getDrawable()).getBitmap();
										//将图片保存到selectBitmap
										ImageItem item=new ImageItem();
										item.setBitmap(bm);
										selectBitmap[finalI]=item;
									}
								},500);
								return false;
							}
						}).into(takeImageViewList.get(i));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
