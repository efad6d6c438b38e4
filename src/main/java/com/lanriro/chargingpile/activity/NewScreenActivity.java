/*
 * Builds the map filter screen and turns its selections into a condition string that other screens
 * read from shared static fields. onCreate calls initView, which wires the four button pairs and
 * the support toggle and sets their look from the codes held in MainApplication. initView then
 * restores the seventeen payment boxes through getSp, attaches onCheckedChanged, and finally
 * reapplies support mode through onClickSupport. Pressing confirm runs getValues, derives the
 * fragments s1, s2, s3 and either s5 or an IN list, writes the result to
 * MainMapActivity.condition, MainApplication.sql and ProfileManager, saves the box states with
 * setSP and finishes. Pressing clear resets the controls, the static codes and the "costway"
 * preferences without rebuilding the condition.
 */
package com.lanriro.chargingpile.activity;

import com.lanriro.chargingpile.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DES;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter screen for the charging-pile map. It turns the selected buttons and checkboxes into a SQL
 * condition fragment, stores it in MainMapActivity.condition and MainApplication.sql, and keeps
 * checkbox states in the "costway" preferences.
 */
public class NewScreenActivity extends Activity implements OnClickListener,
        OnCheckedChangeListener {
    /**
     * Back image. Its clicks go to this activity's onClick, which finishes the screen without
     * saving anything.
     */
    private ImageView iv_back;
    /**
     * Both are looked up as TextView. btn_sure runs the confirm handler and btn_clear runs the
     * reset handler, each attached as an anonymous listener in initView.
     */
    private TextView btn_sure, btn_clear;
    /**
     * Seventeen payment boxes. Each one has its own key in the "costway" preferences, a quoted
     * label in the confirm handler's IN list and an entry in checkBoxs. Adding a box means
     * touching all of these, plus getSp, setSP, onClickSupport, onCheckedChanged and the clear
     * handler.
     */
    private CheckBox cb_guowang, cb_putian, cb_telaidian, cb_4s, cb_xiaoyi,
            cb_xianjin, cb_gaosu, cb_qita, cb_xingxing, cb_judianzhuang,
            cb_yichongka, cb_yikadianka, cb_yichongwang,
            cb_nachongdian, cb_yunkuaichong, cb_xiaoerzuche, cb_nanjinglvcheng;
    /**
     * Four pairs of toggle buttons: gong/si, kuai/man, guo/te and claimed/claim, tagged 1 to 8 in
     * initView. Their on or off state lives only in View.isSelected, and the matching background
     * and text color are set by hand each time that state changes.
     */
    private Button btn_gong, btn_si, btn_kuai, btn_man, btn_guo, btn_te,
            btn_claim, btn_claimed;


    /**
     * The order of this list sets the order of labels in the costWay string built by getValues.
     */
    private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
    /**
     * Each non-empty fragment below starts with " and " so the fragments can be appended one after
     * another.
     */
    private String s1 = "";//私有公有
    /**
     * Speed fragment written by the confirm handler: " and fast_num != '0'", " and slow_num !=
     * '0'", or "" when both or neither speed button is selected.
     */
    private String s2 = "";//快慢充
    /**
     * Car-type fragment filled from the guo/te pair by the confirm handler. It is "" whenever that
     * pair gives code "5".
     */
    private String s3 = "";//车主类型
    /**
     * Always part of every condition built on confirm. Neither the claim buttons nor mapStatus
     * change it in this class.
     */
    private String s4 = " and status = '4'";//地图模式
    /**
     * Only the support branch of the confirm handler makes this non-empty. The other branch resets
     * it to "" and does not append it to the condition.
     */
    private String s5 = "";//交费方式
    /**
     * Holds the comma-joined quoted labels that go inside the IN (...) list, or "" when no box is
     * checked.
     */
    private String s6 = "";//特殊交费方式
    private String s7 = "";

    /**
     * Shows icon_zhichi_you while MainApplication.support is "true" and icon_zhichi_wu otherwise.
     */
    private ImageView iv_zhichi;
    /**
     * Clickable row around iv_zhichi. Its listener flips the support flag and updates the icon.
     */
    private RelativeLayout rl_zhichi;

    /**
     * Passed as the key argument to each DES.encrypt1 call in onCreate.
     */
    String key = "YOUR_KEY";

    /**
     * onCreate only builds and restores the screen. Nothing is saved until confirm or clear is
     * pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there looks up
        // views inside it.
        setContentView(R.layout.activity_new_screen);
        initView();
        // The same request JSON is encrypted three times with key, and the results go only to the
        // log and standard output.
        try {
            DES.encrypt1("{\"pageNo\":\"1\",\"pageSize\":\"500\"}",
                    key);
            Log.d("qqqqqq", DES.encrypt1("{\"pageNo\":\"1\",\"pageSize\":\"500\"}",
                    key));

            System.out.print("www:" + DES.encrypt1("{\"pageNo\":\"1\",\"pageSize\":\"500\"}",
                    key));
        } catch (Exception e) {
            // Any exception from DES.encrypt1 is printed and dropped, so a failed encryption does
            // not stop the screen from opening.
            e.printStackTrace();
        }
    }

    /**
     * Android lint warns about log tags longer than 23 characters, and tags used below such as
     * "MainApplication.mapStatus" are longer than that. This annotation silences the warning for
     * initView.
     */
    @SuppressLint("LongLogTag")
    private void initView() {
        iv_zhichi = (ImageView) findViewById(R.id.iv_zhichi);
        rl_zhichi = (RelativeLayout) findViewById(R.id.rl_zhichi);
        // Toggles support mode. The static flag is flipped first because onClickSupport reads it
        // to decide whether to lock or unlock the boxes.
        rl_zhichi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is a String, so equals is used, and MainApplication.support must be
                // non-null here. Any value other than "true" counts as off, so in that case this
                // click turns support on.
                if (MainApplication.support.equals("true")) {
                    iv_zhichi.setImageResource(R.drawable.icon_zhichi_wu);
                    // Turning support off here does not touch the saved condition. It is rebuilt
                    // only when confirm is pressed.
                    MainApplication.support = "false";
                    onClickSupport();
                } else {
                    iv_zhichi.setImageResource(R.drawable.icon_zhichi_you);
                    // Turning support on forces the box states at once through onClickSupport, so
                    // the user sees which payment way the support filter keeps.
                    MainApplication.support = "true";
                    onClickSupport();
                }
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_sure = (TextView) findViewById(R.id.tv_sure);
        // Confirm writes each choice both to the MainApplication static fields and to
        // ProfileManager, then builds and saves the condition and closes the screen.
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValues runs before the condition is built. It writes costWay and the checkbox
                // prefs from the current box states, so both match the SQL saved below.
                getValues(v);
                // Exactly one of public or private gives a filter. Both on or both off clears
                // shuxing and s1.
                if (btn_gong.isSelected() && !btn_si.isSelected()) {
                    // The attribute is written three ways: to the static field that initView's
                    // restore code reads, to the fragment s1, and through ProfileManager.
                    MainApplication.shuxing = "公共";
                    s1 = " and belong_attribute = '公共'";
                    ProfileManager.getInstance().setShuxing(NewScreenActivity.this, "公共");
                } else if (!btn_gong.isSelected() && btn_si.isSelected()) {
                    MainApplication.shuxing = "私人";
                    s1 = " and belong_attribute = '私人'";
                    ProfileManager.getInstance().setShuxing(NewScreenActivity.this, "私人");
                } else {
                    // The empty shuxing is the same value the clear handler writes.
                    MainApplication.shuxing = "";
                    s1 = "";
                    ProfileManager.getInstance().setShuxing(NewScreenActivity.this, "");
                }

                // sudu codes: "1" is fast only, "2" is slow only, "0" is neither, "" is both.
                // Neither and both give the same empty s2, but the codes differ so the restore
                // code below can show the buttons again.
                if (btn_kuai.isSelected() && !btn_man.isSelected()) {
                    MainApplication.sudu = "1";
                    // The count is compared with the quoted text '0', so a row matches when its
                    // fast_num differs from that value.
                    s2 = " and fast_num != '0'";
                    ProfileManager.getInstance().setSudu(NewScreenActivity.this, "1");
                } else if (btn_man.isSelected() && !btn_kuai.isSelected()) {
                    // Slow only tests slow_num in the same way that fast only tests fast_num.
                    MainApplication.sudu = "2";
                    s2 = " and slow_num != '0'";
                    ProfileManager.getInstance().setSudu(NewScreenActivity.this, "2");
                } else if (!btn_man.isSelected() && !btn_kuai.isSelected()) {
                    // The code "0" for neither is also what the clear handler writes.
                    MainApplication.sudu = "0";
                    s2 = "";
                    ProfileManager.getInstance().setSudu(NewScreenActivity.this, "0");
                } else if (btn_man.isSelected() && btn_kuai.isSelected()) {
                    // When both buttons are on, the code stored is "", and initView reads that
                    // back as both speed buttons on.
                    MainApplication.sudu = "";
                    s2 = "";
                    ProfileManager.getInstance().setSudu(NewScreenActivity.this, "");
                }

                // userTpye codes: "1" and "2" each add a suit_car condition. "5" covers both on
                // and neither on, and adds no car filter.
                if (btn_guo.isSelected() && !btn_te.isSelected()) {
                    // The guo choice excludes two suit_car values, while the te choice below
                    // requires one of those same values.
                    MainApplication.userTpye = "1";
                    s3 = " and suit_car!='特斯拉' and suit_car!='宝马'";
                    ProfileManager.getInstance().setType(NewScreenActivity.this, "1");
                } else if (btn_te.isSelected() && !btn_guo.isSelected()) {
                    MainApplication.userTpye = "2";
                    s3 = " and suit_car = '特斯拉'";
                    ProfileManager.getInstance().setType(NewScreenActivity.this, "2");
                } else {
                    // Code "5" is the value that initView's restore code treats as neither car
                    // button on.
                    MainApplication.userTpye = "5";
                    s3 = "";
                    ProfileManager.getInstance().setType(NewScreenActivity.this, "5");
                }

                // Support mode replaces the checkbox list with one fixed cost-way clause plus
                // own_pay = '1'. The checked boxes are not read in this branch.
                if (MainApplication.support.equals("true")) {
                    MainApplication.support = "true";
                    ProfileManager.getInstance().setSupport(NewScreenActivity.this, "true");
                    // s5 filters on the same label that cb_xingxing carries and also requires
                    // own_pay = '1'. Support mode is therefore narrower than checking that box
                    // alone.
                    s5 = " and charge_cost_way = '可使用本APP扫码支付' and own_pay = '1'";
                    // Every fragment is either empty or starts with " and ", so any mix of them
                    // can be joined and an unset filter just drops out. For example, public and
                    // fast only gives " and belong_attribute = '公共' and fast_num != '0' and status
                    // = '4'" followed by s5.
                    MainMapActivity.condition = s1 + s2 + s3 + s4 + s5;
                    // The condition is handed to ProfileManager and copied into
                    // MainApplication.sql. The non-support branch makes the same pair of writes.
                    ProfileManager.getInstance().setSQL(NewScreenActivity.this, MainMapActivity.condition);
                    MainApplication.sql = MainMapActivity.condition;
                } else {
                    // Leaving support mode on confirm writes "false" both to the static flag and
                    // through ProfileManager.
                    MainApplication.support = "false";
                    ProfileManager.getInstance().setSupport(NewScreenActivity.this, "false");
                    s5 = "";

                    // Each local stays "" unless its box is checked. When the box is checked, the
                    // local holds the quoted label followed by one space.
                    String guowang = "";
                    String putian = "";
                    String nachongdian = "";
                    String yunkuaichong = "";
                    String xiaoerzuche = "";
                    String nanjinglvcheng = "";
                    String telaidian = "";
                    String s4s = "";
                    String xiaoyi = "";
                    String xianjin = "";
                    String gaosu = "";
                    String qita = "";
                    String xingxing = "";
                    String judianzhuang = "";
                    String yichongka = "";
                    String yikadianka = "";
                    String yichongwang = "";
                    // i counts the checked boxes. Below, only whether it is above zero matters.
                    int i = 0;
                    // Each checked box sets its label and increments i. The order of these checks
                    // does not decide the order in the IN list, which is fixed by the
                    // concatenation further down.
                    if (cb_guowang.isChecked()) {
                        guowang = "'国网电卡' ";
                        i++;
                    }
                    if (cb_putian.isChecked()) {
                        putian = "'普天电卡' ";
                        i++;
                    }
                    if (cb_nachongdian.isChecked()) {
                        nachongdian = "'哪充电APP' ";
                        i++;
                    }
                    if (cb_yunkuaichong.isChecked()) {
                        yunkuaichong = "'云快充APP' ";
                        i++;
                    }
                    if (cb_xiaoerzuche.isChecked()) {
                        xiaoerzuche = "'小二租车' ";
                        i++;
                    }
                    if (cb_nanjinglvcheng.isChecked()) {
                        nanjinglvcheng = "'南京绿城' ";
                        i++;
                    }
                    if (cb_telaidian.isChecked()) {

                        telaidian = "'特来电APP' ";
                        i++;
                    }
                    if (cb_4s.isChecked()) {
                        s4s = "'4S店电卡' ";
                        i++;
                    }
                    if (cb_xiaoyi.isChecked()) {
                        xiaoyi = "'小易充电' ";
                        i++;
                    }
                    if (cb_xianjin.isChecked()) {
                        xianjin = "'现金' ";
                        i++;
                    }
                    if (cb_gaosu.isChecked()) {
                        // The highway box uses the full label here, the same form that getValues
                        // writes into costWay.
                        gaosu = "'国网高速公路专用卡' ";
                        i++;
                    }
                    if (cb_qita.isChecked()) {
                        qita = "'其他' ";
                        i++;
                    }
                    if (cb_xingxing.isChecked()) {
                        // cb_xingxing contributes the same label that s5 uses in support mode, but
                        // without the own_pay test.
                        xingxing = "'可使用本APP扫码支付' ";
                        i++;
                    }
                    if (cb_judianzhuang.isChecked()) {
                        judianzhuang = "'聚电桩APP' ";
                        i++;
                    }
                    if (cb_yichongka.isChecked()) {
                        yichongka = "'易充卡' ";
                        i++;
                    }
                    if (cb_yikadianka.isChecked()) {
                        yikadianka = "'易卡电卡' ";
                        i++;
                    }
                    if (cb_yichongwang.isChecked()) {
                        yichongwang = "'易充网APP' ";
                        i++;
                    }
                    Log.e("i====", i + "");
                    // i counts the checked boxes. With none checked there is no list to trim, and
                    // substring(0, -1) would throw. The else branch therefore concatenates only
                    // empty strings, s6 ends up "", and no charge_cost_way clause is added.
                    if (i > 0) {
                        // The order here differs from the checkbox order in the layout and in
                        // checkBoxs. It only changes the order inside the IN list, not which rows
                        // match.
                        String mySQL = guowang + putian + telaidian + s4s + xiaoyi + xianjin + gaosu + qita
                                + xingxing + judianzhuang + yichongka + yikadianka + yichongwang + nachongdian
                                + yunkuaichong + xiaoerzuche + nanjinglvcheng;
                        // Each label added above ends in one space, so turning every space into a
                        // comma yields a comma list, and the substring drops the final comma. For
                        // example, two checked boxes give "'A' 'B' ", then "'A','B',", then
                        // "'A','B'". A label with a space inside it would be split in two.
                        mySQL = mySQL.replace(" ", ",");
                        s6 = mySQL.substring(0, mySQL.length() - 1);
                        // For example, with only cb_xianjin and cb_qita checked and no button
                        // selected, s6 is "'现金','其他'" and the condition is " and status = '4' and
                        // charge_cost_way in('现金','其他')".
                        MainMapActivity.condition = s1 + s2 + s3 + s4 + " and charge_cost_way in"
                                + "(" + s6 + ")";
                    } else {
                        s6 = guowang
                                + putian
                                + telaidian
                                + s4s
                                + xiaoyi
                                + xianjin
                                + gaosu
                                + qita
                                + xingxing
                                + judianzhuang
                                + yichongka
                                + yikadianka
                                + yichongwang
                                + nachongdian
                                + yunkuaichong
                                + xiaoerzuche
                                + nanjinglvcheng;
                        // With no box checked and no other choice made, this gives just " and
                        // status = '4'".
                        MainMapActivity.condition = s1 + s2 + s3 + s4 + s6;
                    }
                    // The same condition string goes to ProfileManager and to MainApplication.sql,
                    // so both always hold the same value.
                    ProfileManager.getInstance().setSQL(NewScreenActivity.this, MainMapActivity.condition);
                    MainApplication.sql = MainMapActivity.condition;
                }

                // Saved again after the support branch, because in support mode onClickSupport may
                // have changed the checked states since getValues ran.
                setSP();
                // These static flags are set before finish() so they already hold when the
                // previous screen resumes.
                MainMapActivity.canRefreshtwo = true;
                // canRefreshtwo and canRefreshthree are raised and detailsBack is lowered for
                // MainMapActivity to read. This class only writes them.
                MainMapActivity.canRefreshthree = true;
                MainMapActivity.detailsBack = false;
                // finish closes the screen. The shared static fields keep the values written above
                // for the screen underneath.
                finish();
            }
        });
        btn_clear = (TextView) findViewById(R.id.clear);
        // Resets the buttons, the static filter values and the "costway" prefs.
        // MainMapActivity.condition and MainApplication.sql are left as they are and are rebuilt
        // only when confirm is pressed.
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //默认都为否
                cb_guowang.setChecked(false);
                // Each setChecked(false) has its own background set beside it, because
                // onCheckedChanged fires only when a box's state actually changes. A box that was
                // already unchecked gets no repaint from the listener.
                cb_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_putian.setChecked(false);
                cb_putian.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_telaidian.setChecked(false);
                cb_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_xiaoyi.setChecked(false);
                cb_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_xingxing.setChecked(false);
                cb_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_judianzhuang.setChecked(false);
                cb_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_yichongka.setChecked(false);
                cb_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_4s.setChecked(false);
                cb_4s.setBackgroundResource(R.drawable.bg_heibian1119);

                cb_nachongdian.setChecked(false);
                cb_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_yunkuaichong.setChecked(false);
                cb_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_xiaoerzuche.setChecked(false);
                cb_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_nanjinglvcheng.setChecked(false);
                cb_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_yichongwang.setChecked(false);
                cb_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_yikadianka.setChecked(false);
                cb_yikadianka.setBackgroundResource(R.drawable.bg_heibian1119);

                cb_xianjin.setChecked(false);
                cb_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_gaosu.setChecked(false);
                cb_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
                cb_qita.setChecked(false);
                cb_qita.setBackgroundResource(R.drawable.bg_heibian1119);

                // The buttons have no listener for selection changes, so each reset sets the
                // selected state, background and text color together.
                btn_guo.setSelected(false);
                btn_guo.setBackgroundResource(R.drawable.bg_heibian1119);
                btn_guo.setTextColor(getResources().getColor(R.color.title_row));
                btn_gong.setSelected(false);
                btn_gong.setBackgroundResource(R.drawable.bg_heibian1119);
                btn_gong.setTextColor(getResources().getColor(R.color.title_row));
                btn_si.setSelected(false);
                btn_si.setBackgroundResource(R.drawable.bg_heibian1119);
                btn_si.setTextColor(getResources().getColor(R.color.title_row));
                btn_kuai.setSelected(false);
                btn_kuai.setBackgroundResource(R.drawable.bg_heibian1119);
                btn_kuai.setTextColor(getResources().getColor(R.color.title_row));
                btn_man.setSelected(false);
                btn_man.setBackgroundResource(R.drawable.bg_heibian1119);
                btn_man.setTextColor(getResources().getColor(R.color.title_row));
                btn_te.setSelected(false);
                btn_te.setBackgroundResource(R.drawable.bg_heibian1119);
                btn_te.setTextColor(getResources().getColor(R.color.title_row));
                // Both claim buttons go off on screen here. The mapStatus "4" saved below makes
                // initView select btn_claimed the next time the screen is built.
                btn_claim.setSelected(false);
                btn_claim.setBackgroundResource(R.drawable.bg_heibian1119);
                btn_claim.setTextColor(getResources().getColor(R.color.title_row));
                btn_claimed.setSelected(false);
                btn_claimed.setBackgroundResource(R.drawable.bg_heibian1119);
                btn_claimed.setTextColor(getResources().getColor(R.color.title_row));

                // The icon and the flag are updated before onClickSupport, which reads the flag.
                // With "false", onClickSupport makes every box clickable again.
                iv_zhichi.setImageResource(R.drawable.icon_zhichi_wu);
                MainApplication.support = "false";
                onClickSupport();
                // Code "5" matches what confirm writes when neither car-type button is on.
                MainApplication.userTpye = "5";
                // Each static code is paired with its ProfileManager setter, in the same way as in
                // the confirm handler.
                ProfileManager.getInstance().setType(NewScreenActivity.this, "5");
                // mapStatus "4" is the same value the restore code below uses to preselect
                // btn_claimed.
                MainApplication.mapStatus = "4";
                ProfileManager.getInstance().setMapstatus(NewScreenActivity.this, "4");
                MainApplication.shuxing = "";
                ProfileManager.getInstance().setShuxing(NewScreenActivity.this, "");
                // Code "0" is the neither value. Writing "" instead would make initView restore
                // both speed buttons as on.
                MainApplication.sudu = "0";
                ProfileManager.getInstance().setSudu(NewScreenActivity.this, "0");

                // This is the same preference file that getSp reads and setSP writes.
                SharedPreferences mySharedPreferences = getSharedPreferences(
                        "costway", Activity.MODE_PRIVATE);
                // MainApplication.costWay is not touched here. It changes only when getValues runs
                // on confirm.
                Editor editor = mySharedPreferences.edit();
                // Once cleared, getSp finds no key and falls back to "", so every box opens
                // unchecked next time.
                editor.clear();
                // commit writes synchronously, so the cleared state is on disk before the user can
                // reopen the screen.
                editor.commit();
            }

        });

        // Tags are stored as boxed Integers and read back with getTag in the exclusion checks. The
        // values only need to differ within each exclusive pair.
        btn_guo = (Button) findViewById(R.id.btn_guo);
        btn_guo.setTag(5);
        btn_guo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles this button: a green edge and lvse text mean on, and a black edge with
                // title_row text means off.
                if (btn_guo.isSelected()) {
                    btn_guo.setSelected(false);
                    btn_guo.setBackgroundResource(R.drawable.bg_heibian1119);
                    btn_guo.setTextColor(getResources().getColor(R.color.title_row));
                } else {
                    btn_guo.setSelected(true);
                    btn_guo.setBackgroundResource(R.drawable.bg_lvbian1119);
                    btn_guo.setTextColor(getResources().getColor(R.color.lvse));
                }
                // btn_guo (tag 5) and btn_te (tag 6) are exclusive. Selecting one clears the
                // other, and deselecting leaves both off, which the confirm button maps to
                // userTpye "5".
                if (btn_guo.isSelected() && btn_te.isSelected()) {
                    // The cast relies on the tag being an Integer, which holds because setTag(5)
                    // stores a boxed int.
                    Integer tag = ((Integer) v.getTag());
                    // Integer.hashCode() returns the int value itself, so this compares the tag
                    // set with setTag. v is the button just clicked, so when both buttons of a
                    // pair end up selected, the clicked one stays and its partner is cleared.
                    if (tag.hashCode() == 5) {
                        // btn_guo was just turned on, so btn_te loses both its selection and its
                        // colors.
                        btn_te.setSelected(false);
                        btn_te.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_te.setTextColor(getResources().getColor(R.color.title_row));
                    } else if (tag.hashCode() == 6) {
                        btn_guo.setSelected(false);
                        btn_guo.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_guo.setTextColor(getResources().getColor(R.color.title_row));
                    }
                }
            }
        });
        // btn_te uses tag 6, the value that the shared exclusion check tests.
        btn_te = (Button) findViewById(R.id.btn_te);
        btn_te.setTag(6);
        btn_te.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_te.isSelected()) {
                    btn_te.setSelected(false);
                    btn_te.setBackgroundResource(R.drawable.bg_heibian1119);
                    btn_te.setTextColor(getResources().getColor(R.color.title_row));
                } else {
                    btn_te.setSelected(true);
                    btn_te.setBackgroundResource(R.drawable.bg_lvbian1119);
                    btn_te.setTextColor(getResources().getColor(R.color.lvse));
                }

                // Here v is btn_te, so tag 6 applies and btn_guo is the one cleared.
                if (btn_guo.isSelected() && btn_te.isSelected()) {
                    Integer tag = ((Integer) v.getTag());
                    if (tag.hashCode() == 5) {
                        btn_te.setSelected(false);
                        btn_te.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_te.setTextColor(getResources().getColor(R.color.title_row));
                    } else if (tag.hashCode() == 6) {
                        btn_guo.setSelected(false);
                        btn_guo.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_guo.setTextColor(getResources().getColor(R.color.title_row));
                    }
                }
            }
        });


        // The listener below reads btn_claim, which is assigned a few lines later. This works
        // because the listener runs on click, after initView has returned.
        btn_claimed = (Button) findViewById(R.id.btn_claimed);
        btn_claimed.setTag(7);
        btn_claimed.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                if (btn_claimed.isSelected()) {
                    btn_claimed.setSelected(false);
                    btn_claimed.setBackgroundResource(R.drawable.bg_heibian1119);
                    btn_claimed.setTextColor(getResources().getColor(R.color.title_row));
                } else {
                    btn_claimed.setSelected(true);
                    btn_claimed.setBackgroundResource(R.drawable.bg_lvbian1119);
                    btn_claimed.setTextColor(getResources().getColor(R.color.lvse));
                }
                // btn_claimed (tag 7) and btn_claim (tag 8) use the same exclusive rule: the
                // clicked button wins when both are on.
                if (btn_claim.isSelected() && btn_claimed.isSelected()) {
                    Integer tag = ((Integer) v.getTag());
                    if (tag.hashCode() == 7) {
                        btn_claim.setSelected(false);
                        btn_claim.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_claim.setTextColor(getResources().getColor(R.color.title_row));
                    } else if (tag.hashCode() == 8) {
                        btn_claimed.setSelected(false);
                        btn_claimed.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_claimed.setTextColor(getResources().getColor(R.color.title_row));
                    }
                }
            }
        });

        // Tag 8 marks btn_claim in the shared claim check.
        btn_claim = (Button) findViewById(R.id.btn_claim);
        btn_claim.setTag(8);
        btn_claim.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_claim.isSelected()) {
                    btn_claim.setSelected(false);
                    btn_claim.setBackgroundResource(R.drawable.bg_heibian1119);
                    btn_claim.setTextColor(getResources().getColor(R.color.title_row));
                } else {
                    btn_claim.setSelected(true);
                    btn_claim.setBackgroundResource(R.drawable.bg_lvbian1119);
                    btn_claim.setTextColor(getResources().getColor(R.color.lvse));
                }
                // When clicked from here, v is btn_claim with tag 8, so btn_claimed is turned off.
                if (btn_claim.isSelected() && btn_claimed.isSelected()) {
                    Integer tag = ((Integer) v.getTag());
                    if (tag.hashCode() == 7) {
                        btn_claim.setSelected(false);
                        btn_claim.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_claim.setTextColor(getResources().getColor(R.color.title_row));
                    } else if (tag.hashCode() == 8) {
                        btn_claimed.setSelected(false);
                        btn_claimed.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_claimed.setTextColor(getResources().getColor(R.color.title_row));
                    }
                }
            }
        });
        // Tag 1 marks btn_gong in the attribute pair check.
        btn_gong = (Button) findViewById(R.id.btn_gong);
        btn_gong.setTag(1);
        btn_gong.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                if (btn_gong.isSelected()) {
                    btn_gong.setSelected(false);
                    btn_gong.setBackgroundResource(R.drawable.bg_heibian1119);
                    btn_gong.setTextColor(getResources().getColor(R.color.title_row));
                } else {
                    btn_gong.setSelected(true);
                    btn_gong.setBackgroundResource(R.drawable.bg_lvbian1119);
                    btn_gong.setTextColor(getResources().getColor(R.color.lvse));
                }
                // btn_gong (tag 1) and btn_si (tag 2) are exclusive in the same way. The confirm
                // button still treats both-on as no attribute filter.
                if (btn_gong.isSelected() && btn_si.isSelected()) {
                    Integer tag = ((Integer) v.getTag());
                    if (tag.hashCode() == 1) {
                        btn_si.setSelected(false);
                        btn_si.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_si.setTextColor(getResources().getColor(R.color.title_row));
                    } else if (tag.hashCode() == 2) {
                        btn_gong.setSelected(false);
                        btn_gong.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_gong.setTextColor(getResources().getColor(R.color.title_row));
                    }
                }
            }
        });

        // Tag 2 marks btn_si in the attribute pair check.
        btn_si = (Button) findViewById(R.id.btn_si);
        btn_si.setTag(2);
        btn_si.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_si.isSelected()) {
                    btn_si.setSelected(false);
                    btn_si.setBackgroundResource(R.drawable.bg_heibian1119);
                    btn_si.setTextColor(getResources().getColor(R.color.title_row));
                } else {
                    btn_si.setSelected(true);
                    btn_si.setBackgroundResource(R.drawable.bg_lvbian1119);
                    btn_si.setTextColor(getResources().getColor(R.color.lvse));
                }
                // Mirrors btn_gong's check. From here, tag 2 clears btn_gong.
                if (btn_gong.isSelected() && btn_si.isSelected()) {
                    Integer tag = ((Integer) v.getTag());
                    if (tag.hashCode() == 1) {
                        btn_si.setSelected(false);
                        btn_si.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_si.setTextColor(getResources().getColor(R.color.title_row));
                    } else if (tag.hashCode() == 2) {
                        btn_gong.setSelected(false);
                        btn_gong.setBackgroundResource(R.drawable.bg_heibian1119);
                        btn_gong.setTextColor(getResources().getColor(R.color.title_row));
                    }
                }
            }
        });
        btn_kuai = (Button) findViewById(R.id.btn_kuai);
        btn_kuai.setTag(3);
        btn_kuai.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // Fast and slow have no exclusion, so both can be on. The confirm button stores
                // that case as sudu "", which differs from "0", meaning neither.
                if (btn_kuai.isSelected()) {
                    btn_kuai.setSelected(false);
                    btn_kuai.setBackgroundResource(R.drawable.bg_heibian1119);
                    btn_kuai.setTextColor(getResources().getColor(R.color.title_row));
                } else {
                    btn_kuai.setSelected(true);
                    btn_kuai.setBackgroundResource(R.drawable.bg_lvbian1119);
                    btn_kuai.setTextColor(getResources().getColor(R.color.lvse));
                }
            }
        });

        btn_man = (Button) findViewById(R.id.btn_man);
        btn_man.setTag(4);
        btn_man.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // Same plain toggle as btn_kuai, with no partner to clear.
                if (btn_man.isSelected()) {
                    btn_man.setSelected(false);
                    btn_man.setBackgroundResource(R.drawable.bg_heibian1119);
                    btn_man.setTextColor(getResources().getColor(R.color.title_row));
                } else {
                    btn_man.setSelected(true);
                    btn_man.setBackgroundResource(R.drawable.bg_lvbian1119);
                    btn_man.setTextColor(getResources().getColor(R.color.lvse));
                }
            }
        });

        // Logs the stored speed code before the speed buttons are set from it.
        Log.e("MainApplication.sudu", "MainApplication.sudu" + MainApplication.sudu);
        // Restores the fast and slow buttons from the same four sudu codes the confirm button
        // writes. Any other value leaves the layout defaults.
        if (MainApplication.sudu.equals("1")) {
            // Code "1" is fast only: btn_kuai on and btn_man off.
            btn_kuai.setSelected(true);
            btn_kuai.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_kuai.setTextColor(getResources().getColor(R.color.lvse));
            btn_man.setSelected(false);
            btn_man.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_man.setTextColor(getResources().getColor(R.color.title_row));
        } else if (MainApplication.sudu.equals("2")) {
            btn_man.setSelected(true);
            btn_man.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_man.setTextColor(getResources().getColor(R.color.lvse));

            btn_kuai.setSelected(false);
            btn_kuai.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_kuai.setTextColor(getResources().getColor(R.color.title_row));
        } else if (MainApplication.sudu.equals("0")) {
            // Code "0" is neither: both speed buttons off, the same as after clear.
            btn_man.setSelected(false);
            btn_man.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_man.setTextColor(getResources().getColor(R.color.title_row));
            btn_kuai.setSelected(false);
            btn_kuai.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_kuai.setTextColor(getResources().getColor(R.color.title_row));
        } else if (MainApplication.sudu.equals("")) {
            // The empty code means both buttons were on at the last confirm, so both are shown on.
            btn_man.setSelected(true);
            btn_man.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_man.setTextColor(getResources().getColor(R.color.lvse));
            btn_kuai.setSelected(true);
            btn_kuai.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_kuai.setTextColor(getResources().getColor(R.color.lvse));
        }

        Log.e("MainApplication.shuxing", "MainApplication.shuxing" + MainApplication.shuxing);
        // These values match those the confirm handler writes: "公共" selects btn_gong and "私人"
        // selects btn_si, and each clears the other.
        if (MainApplication.shuxing.equals("公共")) {
            btn_gong.setSelected(true);
            btn_gong.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_gong.setTextColor(getResources().getColor(R.color.lvse));
            btn_si.setSelected(false);
            btn_si.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_si.setTextColor(getResources().getColor(R.color.title_row));
        } else if (MainApplication.shuxing.equals("私人")) {
            btn_si.setSelected(true);
            btn_si.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_si.setTextColor(getResources().getColor(R.color.lvse));
            btn_gong.setSelected(false);
            btn_gong.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_gong.setTextColor(getResources().getColor(R.color.title_row));
        } else if (MainApplication.sudu.equals("")) {
            btn_si.setSelected(false);
            btn_si.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_si.setTextColor(getResources().getColor(R.color.title_row));
            btn_gong.setSelected(false);
            btn_gong.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_gong.setTextColor(getResources().getColor(R.color.title_row));
        }


        Log.e("MainApplication.userTpye", "MainApplication.userTpye" + MainApplication.userTpye);
        // "1" and "2" select one car-type button. Any other code, "5" included, leaves both off.
        if (MainApplication.userTpye.equals("1")) {
            btn_guo.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_guo.setTextColor(getResources().getColor(R.color.lvse));
            btn_guo.setSelected(true);
            btn_te.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_te.setTextColor(getResources().getColor(R.color.title_row));
            btn_te.setSelected(false);
        } else if (MainApplication.userTpye.equals("2")) {
            btn_te.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_te.setSelected(true);
            btn_te.setTextColor(getResources().getColor(R.color.lvse));
            btn_guo.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_guo.setTextColor(getResources().getColor(R.color.title_row));
            btn_guo.setSelected(false);
        } else {
            btn_te.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_te.setTextColor(getResources().getColor(R.color.title_row));
            btn_te.setSelected(false);
            btn_guo.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_guo.setTextColor(getResources().getColor(R.color.title_row));
            btn_guo.setSelected(false);
        }

        Log.e("MainApplication.mapStatus", "MainApplication.mapStatus" + MainApplication.mapStatus);
        // "4" preselects btn_claimed and "3" preselects btn_claim. Any other value leaves both
        // off.
        if (MainApplication.mapStatus.equals("4")) {
            // This status value is what the clear handler saves, so a cleared screen reopens with
            // btn_claimed on.
            btn_claimed.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_claimed.setTextColor(getResources().getColor(R.color.lvse));
            btn_claimed.setSelected(true);
            btn_claim.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_claim.setTextColor(getResources().getColor(R.color.title_row));
            btn_claim.setSelected(false);
        } else if (MainApplication.mapStatus.equals("3")) {
            // Status "3" selects btn_claim instead and clears btn_claimed.
            btn_claim.setBackgroundResource(R.drawable.bg_lvbian1119);
            btn_claim.setTextColor(getResources().getColor(R.color.lvse));
            btn_claim.setSelected(true);
            btn_claimed.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_claimed.setTextColor(getResources().getColor(R.color.title_row));
            btn_claimed.setSelected(false);
        } else {
            btn_claim.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_claim.setTextColor(getResources().getColor(R.color.title_row));
            btn_claim.setSelected(false);
            btn_claimed.setBackgroundResource(R.drawable.bg_heibian1119);
            btn_claimed.setTextColor(getResources().getColor(R.color.title_row));
            btn_claimed.setSelected(false);
        }

        // The checkbox lookups come after the button listeners above. Those listeners only read
        // the fields when clicked, by which time initView has finished.
        cb_guowang = (CheckBox) findViewById(R.id.cb_guowang);
        cb_putian = (CheckBox) findViewById(R.id.cb_putian);
        cb_telaidian = (CheckBox) findViewById(R.id.cb_telaidian);
        cb_4s = (CheckBox) findViewById(R.id.cb_4s);
        cb_xiaoyi = (CheckBox) findViewById(R.id.cb_xiaoyi);
        cb_xianjin = (CheckBox) findViewById(R.id.cb_xianjin);
        cb_gaosu = (CheckBox) findViewById(R.id.cb_gaosu);
        cb_qita = (CheckBox) findViewById(R.id.cb_qita);
        cb_xingxing = (CheckBox) findViewById(R.id.cb_xingxing);
        cb_judianzhuang = (CheckBox) findViewById(R.id.cb_judianzhuang);
        cb_yikadianka = (CheckBox) findViewById(R.id.cb_yikadianka);
        cb_yichongwang = (CheckBox) findViewById(R.id.cb_yichongwang);
        cb_yichongka = (CheckBox) findViewById(R.id.cb_yichongka);

        // The last four boxes are looked up separately, but getSp, setSP and onCheckedChanged
        // handle them the same way as the others.
        cb_nachongdian = (CheckBox) findViewById(R.id.cb_nachongdian);
        cb_yunkuaichong = (CheckBox) findViewById(R.id.cb_yunkuaichong);
        cb_xiaoerzuche = (CheckBox) findViewById(R.id.cb_xiaoerzuche);
        cb_nanjinglvcheng = (CheckBox) findViewById(R.id.cb_nanjinglvcheng);

        // Starts from all unchecked before getSp applies the saved states. The listeners are not
        // attached yet, so nothing is repainted here.
        cb_guowang.setChecked(false);
        cb_putian.setChecked(false);
        cb_telaidian.setChecked(false);
        cb_4s.setChecked(false);
        cb_xiaoyi.setChecked(false);
        cb_xianjin.setChecked(false);
        cb_gaosu.setChecked(false);
        cb_qita.setChecked(false);
        cb_xingxing.setChecked(false);
        cb_judianzhuang.setChecked(false);
        cb_yichongka.setChecked(false);
        cb_yichongwang.setChecked(false);
        cb_yikadianka.setChecked(false);

        cb_nachongdian.setChecked(false);
        cb_yunkuaichong.setChecked(false);
        cb_xiaoerzuche.setChecked(false);
        cb_nanjinglvcheng.setChecked(false);

        //先从保存的数据中拿到checkbox的内容并显示
        getSp();

        //多选框的校验
        checkBoxs.add(cb_guowang);
        checkBoxs.add(cb_putian);
        checkBoxs.add(cb_telaidian);
        checkBoxs.add(cb_xiaoyi);
        checkBoxs.add(cb_xingxing);
        checkBoxs.add(cb_judianzhuang);
        checkBoxs.add(cb_yichongka);
        checkBoxs.add(cb_4s);
        checkBoxs.add(cb_xianjin);
        checkBoxs.add(cb_gaosu);
        checkBoxs.add(cb_qita);
        checkBoxs.add(cb_yichongwang);
        checkBoxs.add(cb_yikadianka);
        checkBoxs.add(cb_nachongdian);
        checkBoxs.add(cb_yunkuaichong);
        checkBoxs.add(cb_xiaoerzuche);
        checkBoxs.add(cb_nanjinglvcheng);

        //监听事件
        cb_guowang.setOnCheckedChangeListener(this);
        cb_putian.setOnCheckedChangeListener(this);
        cb_telaidian.setOnCheckedChangeListener(this);
        cb_4s.setOnCheckedChangeListener(this);
        cb_xiaoyi.setOnCheckedChangeListener(this);
        cb_xianjin.setOnCheckedChangeListener(this);
        cb_gaosu.setOnCheckedChangeListener(this);
        cb_qita.setOnCheckedChangeListener(this);
        cb_xingxing.setOnCheckedChangeListener(this);
        cb_judianzhuang.setOnCheckedChangeListener(this);
        cb_yichongka.setOnCheckedChangeListener(this);
        cb_yikadianka.setOnCheckedChangeListener(this);
        cb_yichongwang.setOnCheckedChangeListener(this);
        cb_nachongdian.setOnCheckedChangeListener(this);
        cb_yunkuaichong.setOnCheckedChangeListener(this);
        cb_xiaoerzuche.setOnCheckedChangeListener(this);
        cb_nanjinglvcheng.setOnCheckedChangeListener(this);


        // This runs after getSp and after the listeners are attached, so the forced checkbox
        // states of support mode override whatever getSp restored.
        if (MainApplication.support.equals("true")) {
            iv_zhichi.setImageResource(R.drawable.icon_zhichi_you);
            onClickSupport();
        } else {
            // With support off, the boxes keep the states and colors that getSp restored.
            iv_zhichi.setImageResource(R.drawable.icon_zhichi_wu);
        }

    }

    /**
     * Locks or unlocks the payment boxes to match MainApplication.support. It must be called after
     * that flag is changed.
     */
    private void onClickSupport() {
        if (MainApplication.support.equals("true")) {
            cb_guowang.setClickable(false);
            cb_putian.setClickable(false);
            cb_telaidian.setClickable(false);
            cb_4s.setClickable(false);
            cb_xiaoyi.setClickable(false);
            cb_xianjin.setClickable(false);
            cb_gaosu.setClickable(false);
            cb_qita.setClickable(false);
            cb_xingxing.setClickable(false);
            cb_judianzhuang.setClickable(false);
            cb_yichongka.setClickable(false);
            cb_yikadianka.setClickable(false);
            cb_yichongwang.setClickable(false);

            cb_guowang.setChecked(false);
            cb_putian.setChecked(false);
            cb_telaidian.setChecked(false);
            cb_4s.setChecked(false);
            cb_xiaoyi.setChecked(false);
            cb_xianjin.setChecked(false);
            cb_gaosu.setChecked(false);
            cb_qita.setChecked(false);
            // In support mode only cb_xingxing is left checked. Its label is the same value the
            // fixed s5 clause filters on.
            cb_xingxing.setChecked(true);
            cb_judianzhuang.setChecked(false);
            cb_yichongka.setChecked(false);
            cb_yikadianka.setChecked(false);
            cb_yichongwang.setChecked(false);
            // The last four boxes are also unchecked, so in support mode cb_xingxing is the only
            // checked box of all seventeen.
            cb_nachongdian.setChecked(false);
            cb_yunkuaichong.setChecked(false);
            cb_xiaoerzuche.setChecked(false);
            cb_nanjinglvcheng.setChecked(false);

            // Backgrounds are set after the setChecked calls. Those calls fire onCheckedChanged
            // once the listeners are attached, and it would repaint the boxes green or black.
            // Setting the grey after keeps it.
            cb_guowang.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_putian.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_telaidian.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_4s.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_xiaoyi.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_xianjin.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_gaosu.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_qita.setBackgroundResource(R.drawable.bg_huibg1119);
            // cb_xingxing gets the green edge and green text instead of grey, marking the one
            // payment way that support mode keeps.
            cb_xingxing.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xingxing.setTextColor(getResources().getColor(R.color.lvse));
            cb_judianzhuang.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_yichongka.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_yikadianka.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_yichongwang.setBackgroundResource(R.drawable.bg_huibg1119);

            cb_nachongdian.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_yunkuaichong.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_xiaoerzuche.setBackgroundResource(R.drawable.bg_huibg1119);
            cb_nanjinglvcheng.setBackgroundResource(R.drawable.bg_huibg1119);

        } else {
            // Leaving support mode makes every box clickable again and unchecks the thirteen boxes
            // listed below.
            cb_guowang.setClickable(true);
            cb_putian.setClickable(true);
            cb_telaidian.setClickable(true);
            cb_4s.setClickable(true);
            cb_xiaoyi.setClickable(true);
            cb_xianjin.setClickable(true);
            cb_gaosu.setClickable(true);
            cb_qita.setClickable(true);
            cb_xingxing.setClickable(true);
            cb_judianzhuang.setClickable(true);
            cb_yichongka.setClickable(true);
            cb_yikadianka.setClickable(true);
            cb_yichongwang.setClickable(true);

            // Making boxes clickable covers all seventeen boxes, the last four included.
            cb_nachongdian.setClickable(true);
            cb_yunkuaichong.setClickable(true);
            cb_xiaoerzuche.setClickable(true);
            cb_nanjinglvcheng.setClickable(true);


            cb_guowang.setChecked(false);
            cb_putian.setChecked(false);
            cb_telaidian.setChecked(false);
            cb_4s.setChecked(false);
            cb_xiaoyi.setChecked(false);
            cb_xianjin.setChecked(false);
            cb_gaosu.setChecked(false);
            cb_qita.setChecked(false);
            cb_xingxing.setChecked(false);
            cb_judianzhuang.setChecked(false);
            cb_yichongka.setChecked(false);
            cb_yikadianka.setChecked(false);
            cb_yichongwang.setChecked(false);


            cb_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_putian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_4s.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_qita.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
            // The text color is reset because support mode colored cb_xingxing's text green.
            cb_xingxing.setTextColor(getResources().getColor(R.color.title_row));
            cb_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yikadianka.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);

            cb_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
        }
    }

    /**
     * Joins the labels of the checked boxes with commas into costWay and saves them. The View
     * argument is not used. With nothing checked, costWay becomes "".
     */
    public void getValues(View v) {
        // 选中的， 已被处理的checkbox选项的内容
        String selectWay = "";

        // 临时变量
        String content = "";

        // 遍历 CheckBox List - 每个 选中的CheckBox 都放到content变量中
        for (CheckBox cbx : checkBoxs) {
            // checkBoxs is ordered differently from the concatenation in the confirm handler, so
            // costWay and s6 can list the same choices in different orders. Neither string depends
            // on the other's order.
            if (cbx.isChecked()) {
                // Gives the highway-card box its full label before its text is read into content.
                if (cb_gaosu.isChecked()) {
                    cb_gaosu.setText("国网高速公路专用卡");
                }
                // Each label is followed by a comma. For example, two boxes give "A,B,", and the
                // substring below cuts at the last comma to give "A,B".
                content += cbx.getText() + ",";
            }
        }

        // The guard avoids calling lastIndexOf on an empty string, which would return -1 and make
        // substring throw.
        if (!content.equals("")) {
            selectWay = content.substring(0, content.lastIndexOf(","));
            // replaceAll takes a regular expression. The short label has no regex metacharacters,
            // so it matches literally and is replaced with the full label.
            selectWay = selectWay.replaceAll("国网高速卡", "国网高速公路专用卡");
        }
        Log.e("selectWay", selectWay);
        // costWay holds the box texts as shown, without quotes. s6 in the confirm handler instead
        // holds labels written into the code and quotes each one.
        MainApplication.costWay = selectWay;
        ProfileManager.getInstance().setCostway(NewScreenActivity.this, selectWay);
        setSP();
    }

    /**
     * Restores each checkbox from the "costway" prefs. Only "1" means checked. A missing key
     * defaults to "" and reads as unchecked, as does "0".
     */
    private void getSp() {
        // MODE_PRIVATE limits the file to this app. The name "costway" must match setSP and the
        // clear handler.
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "costway", Activity.MODE_PRIVATE);
        String guowang = mySharedPreferences.getString("guowang", "");
        String putian = mySharedPreferences.getString("putian", "");
        String telaidian = mySharedPreferences.getString("telaidian", "");
        // The value under key "4s" is read into fsdian and applied to cb_4s below.
        String fsdian = mySharedPreferences.getString("4s", "");
        String xiaoyi = mySharedPreferences.getString("xiaoyi", "");
        String xianjin = mySharedPreferences.getString("xianjin", "");
        String gaosu = mySharedPreferences.getString("gaosu", "");
        String qita = mySharedPreferences.getString("qita", "");
        mySharedPreferences.getString("guo", "");
        mySharedPreferences.getString("te", "");
        String xingxing = mySharedPreferences.getString("xingxing", "");
        String yikadianka = mySharedPreferences.getString("yikadianka", "");
        String yichongwang = mySharedPreferences.getString("yichongwang", "");
        // The key names must match setSP exactly: "yichong" belongs to cb_yichongka, "judian" to
        // cb_judianzhuang and "4s" to cb_4s.
        String yichong = mySharedPreferences.getString("yichong", "");
        String judian = mySharedPreferences.getString("judian", "");
        mySharedPreferences.getString("claim", "");
        mySharedPreferences.getString("claimed", "");

        String nachongdian = mySharedPreferences.getString("nachongdian", "");
        String yunkuaichong = mySharedPreferences.getString("yunkuaichong", "");
        String xiaoerzuche = mySharedPreferences.getString("xiaoerzuche", "");
        String nanjinglvcheng = mySharedPreferences.getString("nanjinglvcheng", "");


        // getSp sets the background and text color as well as the checked state, because no change
        // listener is attached yet when it runs.
        if (guowang.equals("1")) {
            // Each box below follows the same pattern: a green edge and lvse text for "1",
            // otherwise a black edge and title_row text, and then the checked state.
            cb_guowang.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_guowang.setTextColor(getResources().getColor(R.color.lvse));
            cb_guowang.setChecked(true);
        } else {
            cb_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_guowang.setTextColor(getResources().getColor(R.color.title_row));
            cb_guowang.setChecked(false);
        }
        if (putian.equals("1")) {
            cb_putian.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_putian.setTextColor(getResources().getColor(R.color.lvse));
            cb_putian.setChecked(true);
        } else {
            cb_putian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_putian.setTextColor(getResources().getColor(R.color.title_row));
            cb_putian.setChecked(false);
        }
        if (telaidian.equals("1")) {
            cb_telaidian.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_telaidian.setTextColor(getResources().getColor(R.color.lvse));
            cb_telaidian.setChecked(true);
        } else {
            cb_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_telaidian.setTextColor(getResources().getColor(R.color.title_row));
            cb_telaidian.setChecked(false);
        }
        if (xiaoyi.equals("1")) {
            cb_xiaoyi.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xiaoyi.setTextColor(getResources().getColor(R.color.lvse));
            cb_xiaoyi.setChecked(true);
        } else {
            cb_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xiaoyi.setTextColor(getResources().getColor(R.color.title_row));
            cb_xiaoyi.setChecked(false);
        }
        // cb_xingxing is restored like the others. If support is on, initView later overrides this
        // state through onClickSupport.
        if (xingxing.equals("1")) {
            cb_xingxing.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xingxing.setTextColor(getResources().getColor(R.color.lvse));
            cb_xingxing.setChecked(true);
        } else {
            cb_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xingxing.setTextColor(getResources().getColor(R.color.title_row));
            cb_xingxing.setChecked(false);
        }
        if (judian.equals("1")) {
            cb_judianzhuang.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_judianzhuang.setTextColor(getResources().getColor(R.color.lvse));
            cb_judianzhuang.setChecked(true);
        } else {
            cb_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_judianzhuang.setTextColor(getResources().getColor(R.color.title_row));
            cb_judianzhuang.setChecked(false);
        }
        if (yichongwang.equals("1")) {
            cb_yichongwang.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_yichongwang.setTextColor(getResources().getColor(R.color.lvse));
            cb_yichongwang.setChecked(true);
        } else {
            cb_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yichongwang.setTextColor(getResources().getColor(R.color.title_row));
            cb_yichongwang.setChecked(false);
        }
        if (yikadianka.equals("1")) {
            cb_yikadianka.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_yikadianka.setTextColor(getResources().getColor(R.color.lvse));
            cb_yikadianka.setChecked(true);
        } else {
            cb_yikadianka.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yikadianka.setTextColor(getResources().getColor(R.color.title_row));
            cb_yikadianka.setChecked(false);
        }
        if (yichong.equals("1")) {
            cb_yichongka.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_yichongka.setTextColor(getResources().getColor(R.color.lvse));
            cb_yichongka.setChecked(true);
        } else {
            cb_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yichongka.setTextColor(getResources().getColor(R.color.title_row));
            cb_yichongka.setChecked(false);
        }
        if (fsdian.equals("1")) {
            cb_4s.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_4s.setTextColor(getResources().getColor(R.color.lvse));
            cb_4s.setChecked(true);
        } else {
            cb_4s.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_4s.setTextColor(getResources().getColor(R.color.title_row));
            cb_4s.setChecked(false);
        }
        // getSp changes only colors and checked states, never a box's text.
        if (gaosu.equals("1")) {
            cb_gaosu.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_gaosu.setTextColor(getResources().getColor(R.color.lvse));
            cb_gaosu.setChecked(true);
        } else {
            cb_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_gaosu.setTextColor(getResources().getColor(R.color.title_row));
            cb_gaosu.setChecked(false);
        }
        if (xianjin.equals("1")) {
            cb_xianjin.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xianjin.setTextColor(getResources().getColor(R.color.lvse));
            cb_xianjin.setChecked(true);
        } else {
            cb_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xianjin.setTextColor(getResources().getColor(R.color.title_row));
            cb_xianjin.setChecked(false);
        }
        if (qita.equals("1")) {
            cb_qita.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_qita.setTextColor(getResources().getColor(R.color.lvse));
            cb_qita.setChecked(true);
        } else {
            cb_qita.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_qita.setTextColor(getResources().getColor(R.color.title_row));
            cb_qita.setChecked(false);
        }

        if (nachongdian.equals("1")) {
            cb_nachongdian.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_nachongdian.setTextColor(getResources().getColor(R.color.lvse));
            cb_nachongdian.setChecked(true);
        } else {
            cb_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_nachongdian.setTextColor(getResources().getColor(R.color.title_row));
            cb_nachongdian.setChecked(false);
        }
        if (yunkuaichong.equals("1")) {
            cb_yunkuaichong.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_yunkuaichong.setTextColor(getResources().getColor(R.color.lvse));
            cb_yunkuaichong.setChecked(true);
        } else {
            cb_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yunkuaichong.setTextColor(getResources().getColor(R.color.title_row));
            cb_yunkuaichong.setChecked(false);
        }
        if (xiaoerzuche.equals("1")) {
            cb_xiaoerzuche.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xiaoerzuche.setTextColor(getResources().getColor(R.color.lvse));
            cb_xiaoerzuche.setChecked(true);
        } else {
            cb_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xiaoerzuche.setTextColor(getResources().getColor(R.color.title_row));
            cb_xiaoerzuche.setChecked(false);
        }
        if (nanjinglvcheng.equals("1")) {
            cb_nanjinglvcheng.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_nanjinglvcheng.setTextColor(getResources().getColor(R.color.lvse));
            cb_nanjinglvcheng.setChecked(true);
        } else {
            cb_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_nanjinglvcheng.setTextColor(getResources().getColor(R.color.title_row));
            cb_nanjinglvcheng.setChecked(false);
        }
    }

    /**
     * Writes every box as "1" or "0", so each key is always present after a confirm. Keys must
     * stay in step with getSp.
     */
    private void setSP() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "costway", Activity.MODE_PRIVATE);
        // All puts go to one Editor and reach the file together at the commit below.
        Editor editor = mySharedPreferences.edit();
        if (cb_guowang.isChecked()) {
            editor.putString("guowang", "1");
        } else {
            editor.putString("guowang", "0");
        }
        if (cb_putian.isChecked()) {
            editor.putString("putian", "1");
        } else {
            editor.putString("putian", "0");
        }
        if (cb_telaidian.isChecked()) {
            editor.putString("telaidian", "1");
        } else {
            editor.putString("telaidian", "0");
        }
        if (cb_xiaoyi.isChecked()) {
            editor.putString("xiaoyi", "1");
        } else {
            editor.putString("xiaoyi", "0");
        }
        // In support mode cb_xingxing is checked and cannot be clicked, so after a support-mode
        // confirm this key is "1".
        if (cb_xingxing.isChecked()) {
            editor.putString("xingxing", "1");
        } else {
            editor.putString("xingxing", "0");
        }
        if (cb_judianzhuang.isChecked()) {
            // The key "judian" is the one getSp reads for this box.
            editor.putString("judian", "1");
        } else {
            editor.putString("judian", "0");
        }
        if (cb_yikadianka.isChecked()) {
            editor.putString("yikadianka", "1");
        } else {
            editor.putString("yikadianka", "0");
        }
        if (cb_yichongwang.isChecked()) {
            editor.putString("yichongwang", "1");
        } else {
            editor.putString("yichongwang", "0");
        }

        if (cb_yichongka.isChecked()) {
            // The key "yichong" is the one getSp reads for cb_yichongka.
            editor.putString("yichong", "1");
        } else {
            editor.putString("yichong", "0");
        }
        if (cb_4s.isChecked()) {
            editor.putString("4s", "1");
        } else {
            editor.putString("4s", "0");
        }
        if (cb_xianjin.isChecked()) {
            editor.putString("xianjin", "1");
        } else {
            editor.putString("xianjin", "0");
        }
        if (cb_gaosu.isChecked()) {
            editor.putString("gaosu", "1");
        } else {
            editor.putString("gaosu", "0");
        }
        if (cb_qita.isChecked()) {
            editor.putString("qita", "1");
        } else {
            editor.putString("qita", "0");
        }

        if (cb_nachongdian.isChecked()) {
            editor.putString("nachongdian", "1");
        } else {
            editor.putString("nachongdian", "0");
        }
        if (cb_yunkuaichong.isChecked()) {
            editor.putString("yunkuaichong", "1");
        } else {
            editor.putString("yunkuaichong", "0");
        }
        if (cb_xiaoerzuche.isChecked()) {
            editor.putString("xiaoerzuche", "1");
        } else {
            editor.putString("xiaoerzuche", "0");
        }
        if (cb_nanjinglvcheng.isChecked()) {
            editor.putString("nanjinglvcheng", "1");
        } else {
            editor.putString("nanjinglvcheng", "0");
        }

        // Synchronous commit, so the states are on disk before finish() returns to the caller.
        editor.commit();
    }

    /**
     * Only the back image uses the activity as its click listener. All other buttons have their
     * own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes the screen without running the confirm logic. The static fields,
                // ProfileManager values and "costway" preferences keep what the last confirm or
                // clear wrote, and any taps made since then are lost.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Repaints all seventeen boxes from their checked state, whichever box changed. Checks made in
     * code after the listeners are attached therefore also update the colors.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // buttonView and isChecked are not read. Each box's own isChecked decides its colors. For
        // example, checking cb_qita repaints cb_qita green and resets the other sixteen from their
        // current states.
        if (cb_guowang.isChecked()) {
            cb_guowang.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_guowang.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_guowang.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_guowang.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_putian.isChecked()) {
            cb_putian.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_putian.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_putian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_putian.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_telaidian.isChecked()) {
            cb_telaidian.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_telaidian.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_telaidian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_telaidian.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_xiaoyi.isChecked()) {
            cb_xiaoyi.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xiaoyi.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_xiaoyi.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xiaoyi.setTextColor(getResources().getColor(R.color.title_row));
        }
        // In support mode, onClickSupport sets the backgrounds after its setChecked calls, so
        // these repaints are replaced by grey. At other times this method alone decides the box
        // colors.
        if (cb_xingxing.isChecked()) {
            cb_xingxing.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xingxing.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_xingxing.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xingxing.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_judianzhuang.isChecked()) {
            cb_judianzhuang.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_judianzhuang.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_judianzhuang.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_judianzhuang.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_yichongwang.isChecked()) {
            cb_yichongwang.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_yichongwang.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_yichongwang.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yichongwang.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_yikadianka.isChecked()) {
            cb_yikadianka.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_yikadianka.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_yikadianka.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yikadianka.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_yichongka.isChecked()) {
            cb_yichongka.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_yichongka.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_yichongka.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yichongka.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_4s.isChecked()) {
            cb_4s.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_4s.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_4s.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_4s.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_xianjin.isChecked()) {
            cb_xianjin.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xianjin.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_xianjin.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xianjin.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_gaosu.isChecked()) {
            cb_gaosu.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_gaosu.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_gaosu.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_gaosu.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_qita.isChecked()) {
            cb_qita.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_qita.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_qita.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_qita.setTextColor(getResources().getColor(R.color.title_row));
        }


        if (cb_nachongdian.isChecked()) {
            cb_nachongdian.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_nachongdian.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_nachongdian.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_nachongdian.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_yunkuaichong.isChecked()) {
            cb_yunkuaichong.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_yunkuaichong.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_yunkuaichong.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_yunkuaichong.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_xiaoerzuche.isChecked()) {
            cb_xiaoerzuche.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_xiaoerzuche.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_xiaoerzuche.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_xiaoerzuche.setTextColor(getResources().getColor(R.color.title_row));
        }
        if (cb_nanjinglvcheng.isChecked()) {
            cb_nanjinglvcheng.setBackgroundResource(R.drawable.bg_lvbian1119);
            cb_nanjinglvcheng.setTextColor(getResources().getColor(R.color.lvse));
        } else {
            cb_nanjinglvcheng.setBackgroundResource(R.drawable.bg_heibian1119);
            cb_nanjinglvcheng.setTextColor(getResources().getColor(R.color.title_row));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session calls must stay paired, with onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume above. Both are called after the matching super
        // lifecycle call.
        MobclickAgent.onPause(this);
    }
}
