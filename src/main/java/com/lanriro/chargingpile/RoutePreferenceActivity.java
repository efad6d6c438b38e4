/*
 * Shows four route preference toggles, loads their saved states from the ProfileManager singleton,
 * and writes all four back when the back image is tapped, returning RESULT_OK. Listeners keep
 * tb_gsyx exclusive of tb_bmsf and tb_bzgs: turning one side on turns the other off and saves that
 * off state at once. Listeners are attached before the stored states are restored, so restoring
 * also runs the exclusion.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.lanriro.chargingpile.manager.ProfileManager;

public class RoutePreferenceActivity extends Activity implements OnClickListener {
	private ImageView iv_back;
	public static final int REQUSET = 11;
	private ToggleButton tb_dbyd;
	private ToggleButton tb_bmsf;
	private ToggleButton tb_gsyx;
	private ToggleButton tb_bzgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_preference);
		initViews();
	}

	/**
	 * Listeners are wired before the restore blocks below because setChecked fires
	 * onCheckedChanged. The tb_bmsf and tb_bzgs listeners read tb_gsyx, which is assigned further
	 * down, so no toggle may change state before then.
	 */
	private void initViews() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tb_dbyd = (ToggleButton) findViewById(R.id.tb_dbyd);
		tb_dbyd.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		tb_bmsf = (ToggleButton) findViewById(R.id.tb_bmsf);
		tb_bmsf.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only an on transition acts. The setChecked(false) call re-enters the tb_gsyx
				// listener with false, which does nothing there.
				if (isChecked && tb_gsyx.isChecked()) {
					tb_gsyx.setChecked(false);
					ProfileManager.getInstance().setGsyx(
							getApplicationContext(), false);
				}
			}
		});

		tb_bzgs = (ToggleButton) findViewById(R.id.tb_bzgs);
		tb_bzgs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && tb_gsyx.isChecked()) {
					tb_gsyx.setChecked(false);
					ProfileManager.getInstance().setGsyx(
							getApplicationContext(), false);
				}
			}
		});

		tb_gsyx = (ToggleButton) findViewById(R.id.tb_gsyx);
		tb_gsyx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Clears both tb_bmsf and tb_bzgs and saves each cleared value right away, without
				// waiting for the back tap.
				if (isChecked) {
					if (tb_bmsf.isChecked()) {
						tb_bmsf.setChecked(false);
						ProfileManager.getInstance().setBmsf(
								getApplicationContext(), false);
					}
					if (tb_bzgs.isChecked()) {
						tb_bzgs.setChecked(false);
						ProfileManager.getInstance().setBzgs(
								getApplicationContext(), false);
					}
				}
			}
		});

		if (!ProfileManager.getInstance().getBzgs(getApplicationContext())) {
			tb_bzgs.setChecked(false);
		} else {
			tb_bzgs.setChecked(true);
		}

		// This is restored after tb_bzgs, so if both are stored as true, checking tb_gsyx here
		// unchecks tb_bzgs and stores false for it.
		if (!ProfileManager.getInstance().getGsyx(getApplicationContext())) {
			tb_gsyx.setChecked(false);
		} else {
			tb_gsyx.setChecked(true);
		}

		// This is restored after tb_gsyx, so a stored true here unchecks tb_gsyx and stores false
		// for it. For example, with all three stored true, only tb_bmsf ends up checked.
		if (!ProfileManager.getInstance().getBmsf(getApplicationContext())) {
			tb_bmsf.setChecked(false);
		} else {
			tb_bmsf.setChecked(true);
		}

		if (!ProfileManager.getInstance().getDbyd(getApplicationContext())) {
			tb_dbyd.setChecked(false);
		} else {
			tb_dbyd.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Saves every toggle's current state, including tb_dbyd, whose own listener stores
			// nothing. setResult runs before finish so the caller receives RESULT_OK.
			ProfileManager.getInstance().setDbyd(getApplicationContext(),
					tb_dbyd.isChecked());
			ProfileManager.getInstance().setBmsf(getApplicationContext(),
					tb_bmsf.isChecked());
			ProfileManager.getInstance().setGsyx(getApplicationContext(),
					tb_gsyx.isChecked());
			ProfileManager.getInstance().setBzgs(getApplicationContext(),
					tb_bzgs.isChecked());
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
}
