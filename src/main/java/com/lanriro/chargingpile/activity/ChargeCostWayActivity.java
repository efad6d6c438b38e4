/*
 * Lets the user choose one payment way for charging and saves it to shared preferences. The choice
 * comes either from tapping one of sixteen fixed tiles or from typing free text. onCreate inflates
 * the layout, and initViews binds the views, sends every click to the single onClick switch and
 * puts a TextWatcher on the text field. Tile taps and text edits both write the shared field
 * costWay and set the submit button's colour and enabled state, so whichever source changed last
 * decides the value. Only the submit branch of onClick stores costWay, and both it and the back
 * button close the screen.
 */
package com.lanriro.chargingpile.activity;

import com.lanriro.chargingpile.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 充电支付方式选择
 */
public class ChargeCostWayActivity extends Activity implements View.OnClickListener {
	/**
	 * Single-choice screen: each tile below names one payment way, the text field takes any other
	 * way, and the chosen value is saved on submit.
	 */
	private ImageView iv_back;
	/**
	 * The sixteen tile fields, tv_guowang through tv_nanjinglvcheng, are fields rather than locals
	 * because onTextChanged and every tile case in onClick reset the backgrounds of the whole set,
	 * not only of the view that was tapped. They are assigned once in initViews and stay null
	 * until onCreate has run it, so nothing may touch them before then.
	 */
	private TextView tv_guowang;
	private TextView tv_putian;
	private TextView tv_telaidian;
	private TextView tv_xingxing;
	private TextView tv_xiaoyi;
	private TextView tv_yichongka;
	private TextView tv_judianzhuang;
	private TextView tv_yichongwang;
	private TextView tv_yika;
	private TextView tv_gaosu;
	private TextView tv_4s;
	private TextView tv_xianjin;
	private TextView tv_nachongdian;
	private TextView tv_yunkuaichong;
	private TextView tv_xiaoerzuche;
	private TextView tv_nanjinglvcheng;
	/**
	 * Its enabled flag is what gates saving, since a disabled view does not deliver clicks to
	 * onClick. Tile taps and non-empty text enable it with the lvse background. onTextChanged and
	 * an empty field disable it with huise.
	 */
	private TextView tv_sumbit;
	/**
	 * Only afterTextChanged reads its content, and nothing in this class writes to it. Whatever
	 * the user typed stays on screen until the user edits it again, even after a tile has taken
	 * over as the value.
	 */
	private EditText et_cost;
	/**
	 * Empty means nothing is chosen yet. Otherwise it holds either a fixed tile label or the typed
	 * text, whichever changed last. This is the value written to preferences on submit.
	 */
	private String costWay = "";

	/**
	 * costWay lives only in this object. The class neither reads the saved "costWay" back from
	 * preferences nor overrides onSaveInstanceState. A freshly created instance therefore starts
	 * with costWay empty and no tile highlighted by this code, whatever was saved earlier. If the
	 * activity is recreated, for example after a rotation, a choice made before but not yet
	 * submitted is no longer in costWay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initViews, because findViewById only searches the
		// inflated layout. Called earlier, every lookup would return null and the first
		// setOnClickListener would throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_cost_way);
		initViews();
	}
/**
 * 通过Id获取控件并设置监听
 */
	private void initViews() {
		// Every clickable view shares the activity as its one listener, so onClick must tell them
		// apart by view id. A view registered here without a matching case in onClick does nothing
		// when tapped.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Back is wired like the tiles, but its case in onClick neither reads nor changes costWay.
		iv_back.setOnClickListener(this);

		// Each cast assumes the id names a TextView, or a subclass, in activity_charge_cost_way.
		// Another view type there would throw ClassCastException at startup. An id absent from the
		// layout gives null, which fails on the setOnClickListener call right after it.
		tv_guowang = (TextView) findViewById(R.id.tv_guowang);
		tv_guowang.setOnClickListener(this);
		tv_putian = (TextView) findViewById(R.id.tv_putian);
		tv_putian.setOnClickListener(this);
		tv_telaidian = (TextView) findViewById(R.id.tv_telaidian);
		tv_telaidian.setOnClickListener(this);
		tv_xingxing = (TextView) findViewById(R.id.tv_xingxing);
		tv_xingxing.setOnClickListener(this);
		tv_xiaoyi = (TextView) findViewById(R.id.tv_xiaoyi);
		tv_xiaoyi.setOnClickListener(this);
		tv_yichongka = (TextView) findViewById(R.id.tv_yichongka);
		tv_yichongka.setOnClickListener(this);
		tv_judianzhuang = (TextView) findViewById(R.id.tv_judianzhuang);
		tv_judianzhuang.setOnClickListener(this);
		tv_yichongwang = (TextView) findViewById(R.id.tv_yichongwang);
		tv_yichongwang.setOnClickListener(this);
		tv_yika = (TextView) findViewById(R.id.tv_yika);
		tv_yika.setOnClickListener(this);
		tv_gaosu = (TextView) findViewById(R.id.tv_gaosu);
		tv_gaosu.setOnClickListener(this);
		tv_4s = (TextView) findViewById(R.id.tv_4s);
		tv_4s.setOnClickListener(this);
		tv_xianjin = (TextView) findViewById(R.id.tv_xianjin);
		tv_xianjin.setOnClickListener(this);
		tv_nachongdian = (TextView) findViewById(R.id.tv_nachongdian);
		tv_nachongdian.setOnClickListener(this);
		tv_yunkuaichong = (TextView) findViewById(R.id.tv_yunkuaichong);
		tv_yunkuaichong.setOnClickListener(this);
		tv_xiaoerzuche = (TextView) findViewById(R.id.tv_xiaoerzuche);
		tv_xiaoerzuche.setOnClickListener(this);
		tv_nanjinglvcheng = (TextView) findViewById(R.id.tv_nanjinglvcheng);
		tv_nanjinglvcheng.setOnClickListener(this);

		// The field is named tv_sumbit, but it is bound to the view with id tv_submit. onClick
		// matches on that id.
		tv_sumbit = (TextView) findViewById(R.id.tv_submit);
		// Registered like the tiles, but the click reaches onClick only while the button is
		// enabled. That is how the grey, disabled state set by onTextChanged keeps the costWay it
		// just cleared from being saved after the field is emptied.
		tv_sumbit.setOnClickListener(this);
		// The watcher's callbacks touch every tile field and tv_sumbit, so all of those are bound
		// above before the watcher is attached. A paste of several characters is still one edit,
		// so the watcher resets once and then takes the whole pasted text as the value.
		et_cost = (EditText) findViewById(R.id.et_cost);
		// Tapping a tile and typing are mutually exclusive ways to pick a value. Any edit to the
		// field clears the tile highlight and the chosen value. afterTextChanged then takes the
		// typed text as the new value if it is non-empty.
		et_cost.addTextChangedListener(new TextWatcher() {

			// Runs before afterTextChanged for the same edit, so it works as a reset step. It
			// clears every tile, empties costWay and disables submit. afterTextChanged then
			// decides the final state from the field's full text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Return every tile to the unselected border, so no tile stays highlighted while
				// the typed text is the choice.
				tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
				tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
				// With this call, the background block has covered all sixteen tiles. The text
				// colour block below keeps its own separate list, so a tile added later has to go
				// into both lists for an edit to clear it fully.
				tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);

				// Return the tile labels to the unselected text colour.
				tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
				tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
				tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
				tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
				tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
				tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
				tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
				tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
				tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
				tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
				tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
				tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
				tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
				tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
				tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
				// Clear the value here, so that deleting all the text leaves nothing to submit.
				// afterTextChanged keeps it empty when the field is empty.
				costWay = "";
				// Grey and disabled until afterTextChanged finds non-empty text. A tap on submit
				// cannot save a half-reset state.
				tv_sumbit.setBackgroundResource(R.color.huise);
				// Submit's colour and enabled flag change together in every place in this class:
				// huise with false, lvse with true. After any of these writes, the colour
				// therefore shows whether a tap will save.
				tv_sumbit.setEnabled(false);
			}

			// Not needed here, but TextWatcher requires it.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Runs last for each edit and decides the final state for it. Example: deleting the
			// last character gives "", which keeps submit grey and disabled. Typing "a" gives "a",
			// which turns submit green and enabled and makes costWay "a".
			@Override
			public void afterTextChanged(Editable s) {

				// Reads the whole current text rather than the changed range, so the result
				// depends only on what the field holds now.
				String cost_way = et_cost.getText().toString();
				// TextUtils.isEmpty treats both null and "" as empty. Text of only spaces is not
				// empty and would be accepted as a value.
				if (TextUtils.isEmpty(cost_way)) {
					// This branch sets the same grey, disabled state that onTextChanged has just
					// set for this edit, so the end state for an empty field does not depend on
					// that reset step. costWay is left as the "" written there.
					tv_sumbit.setBackgroundResource(R.color.huise);
					tv_sumbit.setEnabled(false);
				} else {
					// Green and enabled is the same pair that a tile tap sets, so submit looks the
					// same whichever way the choice was made.
					tv_sumbit.setBackgroundResource(R.color.lvse);
					// The button is enabled before costWay gets the text. Both steps run in this
					// one callback on the main thread, where clicks are also handled, so no click
					// can run between them and save the cleared value.
					tv_sumbit.setEnabled(true);
					// The typed text becomes the value only here. The choice is only stored by
					// submit, so leaving by back discards it.
					costWay = et_cost.getText().toString();
				}
			}

		});
	}

	/**
	 * Dispatches on the id of the tapped view, and an id with no case falls through the switch
	 * with no effect. Back and submit are the two cases that close the screen. Every tile case
	 * carries its own restyle list instead of calling shared code, so a change to how a tile looks
	 * has to be made in all sixteen cases.
	 */
	@Override
	public void onClick(View v) {
		// Using R.id values as case labels needs them to be compile-time constants in the
		// generated R class; the switch compiles only while they are.
		switch (v.getId()) {
		case R.id.iv_back:
			// Leaves without writing, so any value saved earlier under "costWay" stays unchanged.
			finish();
			break;

		// Every path in this class that enables submit also sets costWay to a non-empty value,
		// whether from a tile label or typed text.
		case R.id.tv_submit:
			// Private preferences file "shareInfo", key "costWay". Other screens reading the
			// chosen payment way must use the same file name and key.
			SharedPreferences mSharedPreferences = getSharedPreferences(
					"shareInfo", MODE_PRIVATE);
			// edit() returns an editor whose changes stay pending. Without the commit below,
			// nothing would reach the file.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			// Saves costWay as it stands at the tap. Example: tap the 现金 tile and then type "x",
			// and "x" is saved. Type "x" and then tap the 现金 tile, and "现金" is saved while "x"
			// still shows in the field. If this line runs while costWay is "", that empty string
			// is written and replaces any value saved earlier.
			editor.putString("costWay", costWay);
			// commit() writes synchronously and blocks until the write finishes. The value is
			// therefore stored before finish() closes this screen.
			editor.commit();
			// No result is set with setResult, so the screen that started this one learns the
			// choice only by reading "costWay" from "shareInfo", not from result data.
			finish();
			break;

		// Every tile case follows the same pattern. All sixteen tiles get the unselected border
		// first, then the tapped tile gets bg_lvbian1119 and text colour lvse, and the rest get
		// ui_65. A new tile added to the layout must be reset in every case here and in
		// onTextChanged, or it can stay highlighted next to the new choice.
		case R.id.tv_guowang:
			// bg_lvbian1119 marks the chosen tile and bg_heibian1119 marks the others. Writing all
			// sixteen backgrounds on every tap clears the previous choice, whichever tile it was,
			// without keeping track of which tile was highlighted before.
			tv_guowang.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			// setTextColor takes a resolved colour value, which is why each call goes through
			// getResources().getColor. setBackgroundResource takes the resource id itself, as with
			// R.color.lvse for submit below.
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.lvse));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			// Tapping a tile does not clear the text field. If text was typed earlier, it stays
			// visible, but the saved value is this tile's label. A later edit to the field
			// switches the value back to the text.
			costWay = "国网电卡";
			// Submit turns green and enabled as soon as a tile is chosen, even if it was disabled
			// by an empty text field.
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			// Without this break, control would fall into the next case and overwrite costWay and
			// the highlight with that tile's values. Every case in this switch ends with one.
			break;

		// The tapped tile is given text colour lvse twice, once here and again in the block below.
		// The later call decides the final colour.
		case R.id.tv_putian:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_putian.setTextColor(getResources().getColor(R.color.lvse));
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.lvse));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			// The saved string is this literal, not the tile's on-screen text, which comes from
			// the layout. If a tile's label in the layout is renamed, the literal here has to
			// change with it, or the saved value will not match what the user saw.
			costWay = "普天电卡";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;

		// From this case on, every tile case has the same shape. It makes one bg_lvbian1119 call
		// and one lvse call for its own tile, and gives each of the other fifteen tiles the
		// unselected border and ui_65. Only the position of those two calls and the stored literal
		// differ between cases.
		case R.id.tv_telaidian:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.lvse));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			// Readers of the stored value must compare the exact string, suffix included. Some
			// literals end in APP and others in 卡 or 电卡, while 小易充电, 小二租车, 南京绿城 and 现金 have none
			// of these.
			costWay = "特来电APP";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;

		// Tapping the tile that is already chosen repeats the same writes, so nothing changes. No
		// tap returns the screen to having no tile chosen: another tile replaces the choice, and
		// an edit to the text field resets the tile backgrounds and empties costWay.
		case R.id.tv_xingxing:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.lvse));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			// The label itself is stored, not an index or code. If any literal here is changed, a
			// value saved earlier under "costWay" no longer equals that tile's literal.
			costWay = "星星充电APP";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;

		case R.id.tv_xiaoyi:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.lvse));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			costWay = "小易充电";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		// 易充卡 here and 易充网APP under tv_yichongwang share their first two characters but are
		// separate values, so matching on a prefix of the stored string would not tell them apart.
		case R.id.tv_yichongka:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.lvse));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			costWay = "易充卡";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		// The order of the cases matches neither the field declarations nor the lookups in
		// initViews. The switch selects by id, so reordering the cases does not change which one
		// runs.
		case R.id.tv_judianzhuang:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.lvse));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			costWay = "聚电桩APP";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		case R.id.tv_yichongwang:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.lvse));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			costWay = "易充网APP";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		// Example of the shared state: type "abc", then tap this tile, so costWay becomes "易卡电卡"
		// while "abc" stays in the field. Then delete all of the text. onTextChanged resets the
		// backgrounds and empties costWay, and afterTextChanged sees "" and leaves submit
		// disabled, so the tile choice is lost as well.
		case R.id.tv_yika:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.lvse));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			costWay = "易卡电卡";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		// This case sets its own tile's colour first in the colour block, while other cases set it
		// further down. Each view's colour is written once here, so the order does not change the
		// result.
		case R.id.tv_nachongdian:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.lvse));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			costWay = "哪充电APP";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		// Worked sequence across two cases: tap tv_xingxing, then this tile. The second tap sets
		// tv_xingxing back to bg_heibian1119 and ui_65, sets this tile to bg_lvbian1119 and lvse,
		// and replaces "星星充电APP" with "云快充APP" in costWay, while submit stays green and enabled.
		case R.id.tv_yunkuaichong:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.lvse));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			costWay = "云快充APP";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		// The backgrounds are written before the text colours. Each block sets a different
		// property of the views, so swapping the two blocks would give the same end state.
		case R.id.tv_xiaoerzuche:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.lvse));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			// There is one assignment to costWay per case, after the restyle lines. It replaces
			// whatever the text field or an earlier tile left there.
			costWay = "小二租车";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		case R.id.tv_nanjinglvcheng:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_lvbian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.lvse));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			costWay = "南京绿城";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		// The highlighted tile and the stored literal are set separately in each case, so they
		// must refer to the same tile; nothing in the code checks that they agree.
		case R.id.tv_gaosu:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.lvse));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			// lvse is both the chosen tile's text colour and submit's enabled background, so after
			// a tap the highlighted tile and the usable button show the same colour.
			costWay = "国网高速卡";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		case R.id.tv_4s:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.lvse));
			tv_xianjin.setTextColor(getResources().getColor(R.color.ui_65));
			// Stored exactly as written. This class does no trimming or normalising of any value,
			// whether it comes from a tile or from typing.
			costWay = "4S店电卡";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		// Cash is handled like any other tile: a fixed label with no extra input needed.
		case R.id.tv_xianjin:
			tv_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_putian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yika.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_4s.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xianjin.setBackgroundResource(R.drawable.bg_lvbian1119);
			tv_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
			tv_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
			
			tv_nachongdian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yunkuaichong.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoerzuche.setTextColor(getResources().getColor(R.color.ui_65));
			tv_nanjinglvcheng.setTextColor(getResources().getColor(R.color.ui_65));
			tv_guowang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_putian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_telaidian.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xingxing.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xiaoyi.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongka.setTextColor(getResources().getColor(R.color.ui_65));
			tv_judianzhuang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yichongwang.setTextColor(getResources().getColor(R.color.ui_65));
			tv_yika.setTextColor(getResources().getColor(R.color.ui_65));
			tv_gaosu.setTextColor(getResources().getColor(R.color.ui_65));
			tv_4s.setTextColor(getResources().getColor(R.color.ui_65));
			tv_xianjin.setTextColor(getResources().getColor(R.color.lvse));
			// Like every tile literal, this is a non-empty constant. That is why the case can
			// enable submit without checking the value first.
			costWay = "现金";
			tv_sumbit.setBackgroundResource(R.color.lvse);
			tv_sumbit.setEnabled(true);
			break;
		}
	}
}
