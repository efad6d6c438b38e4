/*
 * Lets the user pick a Brand on the left and one of its grouped CarType entries on the right, and
 * returns both names to the calling activity. initModle starts a background thread whose show_Data
 * call fetches JSON and posts the body to handler. handler runs on the main thread, parses the
 * body into mainList and schedules downPopwindow, which fills both lists. Tapping a model or
 * tv_right ends the activity with RESULT_OK and the extras "pinpai" and "chexing"; the back icon
 * and back key end it without a result.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.BrandAdapter;
import com.lanriro.chargingpile.adapter.CarTypeAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Brand;
import com.lanriro.chargingpile.data.CarType;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreeningCarActivity extends Activity {

	private DisplayMetrics dm;
	private ListView mainlist;
	private ListView morelist;
	private View view;
	private BrandAdapter mainAdapter;
	private CarTypeAdapter moreAdapter;
	private PopupWindow popWindow;
	private TextView tv;
	private TextView tv_right;
	private ImageView iv_back;
	private List<Brand> mainList;
	/**
	 * Name of the brand selected on the left; set to the first brand when the lists are built and
	 * changed on each left-list tap.
	 */
	private String pinpai="";
	/**
	 * Name of the model tapped on the right; stays empty until one is tapped, so tv_right can
	 * return an empty model.
	 */
	private String chexing="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

		setContentView(R.layout.activity_screening_car);
		BarColorUtil.initStatusBarColor(this);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 mainlist= (ListView) findViewById(R.id.classify_mainlist);
		 morelist= (ListView) findViewById(R.id.classify_morelist);
		view = findViewById(R.id.view);
		
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// finish without setResult hands the caller RESULT_CANCELED.
					finish();
			}
		});
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("11111","000000");
				// Returns whatever is selected so far, which may be the default first brand
				// together with an empty model.
				Intent intent=new Intent();
				intent.putExtra("pinpai",pinpai);
				intent.putExtra("chexing",chexing);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		initModle();

	}


	/**
	 * Collapses list2 into one CarType per distinct name, whose second value is the number of
	 * entries carrying that name; the entries' own second values are dropped. Example: names [A,
	 * B, A] give map A->[A, A], B->[B] and the result CarType(A, "2"), CarType(B, "1"). The output
	 * follows HashSet iteration order, not input order.
	 */
	private List<CarType> newList(List<CarType> list2) {

		Set<String> nameSet = new HashSet<String>();
		for (int i = 0; i < list2.size(); i++) {
			nameSet.add(list2.get(i).getName());
		}
		Iterator<String> name = nameSet.iterator();

		HashMap<String, List<CarType>> map = new HashMap<String, List<CarType>>();

		while (name.hasNext()) {
			List<CarType> brands = new ArrayList<CarType>();
			brands.clear();
			String brandName = name.next();

			for (int i = 0; i < list2.size(); i++) {
				if (brandName.equals(list2.get(i).getName())) {
					brands.add(list2.get(i));
				}
			}
			map.put(brandName, brands);

		}

		Iterator<String> name2 = nameSet.iterator();
		List<CarType> jingxuanList = new ArrayList<CarType>();

		while (name2.hasNext()) {
			String brandName = name2.next();
			List<CarType> brands=map.get(brandName);
			jingxuanList.add(new CarType(brandName, String.valueOf(brands.size())));
			// Prints each group and its entries to standard error; this has no effect on the
			// returned list.
			System.err.println(brandName + "  " + brands.size());
			for (int i = 0; i < brands.size(); i++) {
				System.err.println(brands.get(i).toString());
			}

		}

		return jingxuanList;
	}
	
	/**
	 * Fills both lists from mainList. mainList.get(0) is reached only after at least one Brand has
	 * been added, because handler schedules this call right after each add.
	 */
	private void downPopwindow() {
		if (mainList != null) {
			mainAdapter = new BrandAdapter(ScreeningCarActivity.this, mainList);
			// Highlights brand 0 to match the default pinpai and the right list built from brand 0
			// below.
			mainAdapter.setSelectItem(0);
            mainlist.setAdapter(mainAdapter);
			pinpai=mainList.get(0).getName();

			mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					pinpai=mainList.get(position).getName();
					List<CarType> more0 = mainList.get(position).getData();
					// Rebuilds the right list with a fresh adapter, which also clears the model
					// highlight; chexing keeps the previously tapped name until a new model is
					// tapped.
					initAdapter(newList(more0));
					mainAdapter.setSelectItem(position);
					mainAdapter.notifyDataSetChanged();

				}
			});
			mainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			List<CarType> more02 = mainList.get(0).getData();
			initAdapter(newList(more02));

			morelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Reads from the grouped list held by moreAdapter, so chexing is a distinct
					// model name taken from newList's output.
					CarType item = (CarType) moreAdapter.getItem(position);
					chexing=item.getName();
					moreAdapter.setSelectItem(position);
					moreAdapter.notifyDataSetChanged();
					Intent intent=new Intent();
					intent.putExtra("pinpai",pinpai);
					intent.putExtra("chexing",chexing);
					// Picking a model ends the activity at once, returning both names.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish runs on key-down and the event is still passed to super; no result is set, so the
		// caller sees RESULT_CANCELED.
		if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initAdapter(List<CarType> list){

			// A new adapter on every call replaces the old one together with its selection.
			moreAdapter=new CarTypeAdapter(ScreeningCarActivity.this , list);
			morelist.setAdapter(moreAdapter);
			moreAdapter.notifyDataSetChanged();

	}

	private void initModle(){
		// The request runs off the main thread; its results reach the UI only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				show_Data();
			}
		}).start();
	}

	private void show_Data(){
		// zhan_id is read from a static field of NewZhanDetailsActivity, so that field must
		// already be set when this screen loads.
		String getBrandListUrl=MainApplication.url+"/zhannew/basic/web/index.php/adaptationlog/sign-option?&zhan_id="+ NewZhanDetailsActivity.zhan_id;
		Log.e("url===",getBrandListUrl);

		Request request = new Request.Builder()
				.url(getBrandListUrl)
				.build();
		Response response;
        try {
            // Status 200 posts the body as what=1. Status 204 posts what=5 with no payload, which
            // handleMessage does not act on. Any other status or an exception posts nothing, so
            // mainList stays null and the lists stay empty.
            response = OkHttpUtil.execute(request);
            if (response.code() == 200) {
                String result = "";
                try {
                    // If reading the body fails, the empty string is still posted as the result.
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            } else if(response.code() == 204){
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	}
	 /**
	  * Created as a field while the activity is constructed on the main thread, so its messages
	  * and postDelayed runnables run there and can touch views.
	  */
	 private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            if(msg.what==1){
	            	try {
			        	// mainList is replaced before parsing; if parsing throws partway, it keeps
			        	// the brands added so far, and the downPopwindow calls already scheduled
			        	// for them still run.
			        	mainList = new ArrayList<Brand>();
			        	Log.e("1111",msg.obj.toString());
			            String result = JsonUtils.getKeyResult(msg.obj.toString(),"list");
						final JSONArray jsonArray = new JSONArray(result);
						if(jsonArray.length()>0&&!result.equals("")){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
								Brand brand = new Brand();
								brand.setName(jsonObject.getString("name"));
								brand.setCount(jsonObject.getString("count"));
								brand.setSuccess(jsonObject.getString("success"));
								brand.setFail(jsonObject.getString("fail"));
								final JSONArray data = jsonObject.getJSONArray("data");

								List<CarType> ll=new ArrayList<CarType>();
								for (int j = 0; j < data.length(); j++) {

									JSONObject data01 = new JSONObject(data.get(j).toString());
									// Each CarType takes the entry's "name" and "nt" fields.
									ll.add(new CarType
											(data01.getString("name"),
											 data01.getString("nt")));
								}
								brand.setData(ll);
								mainList.add(brand);

								// Scheduled inside the loop, so downPopwindow runs once per brand,
								// 500 ms later. Every run sees the whole mainList because the loop
								// finishes first, and each run resets the selection to brand 0.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										downPopwindow();
									}
								}, 500);

							}
							Log.e("mainList_size===","" +mainList.size());

						}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
	            }
	        }
	    };

}
