package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;
import com.lanriro.chargingpile.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the Me tab against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {

    @Test
    public void logInFromTheMeTabShowsTheNicknameAndBalance() {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        map.findViewById(R.id.tab_me).performClick();
        Intent me = shadowOf(map).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), me.getComponent().getClassName());
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class, me).setup();
        center.get().findViewById(R.id.userLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(center.get()).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000001", "123456");
        center.pause().resume();
        assertEquals("电动小王", ((TextView) center.get().findViewById(R.id.show_username)).getText().toString());
        waitUntil(() -> "200.00".equals(((TextView) center.get().findViewById(R.id.tv_yue)).getText().toString()));
    }

    @Test
    public void aWrongPasswordShowsTheCodesMessageAndStaysSignedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.tv_userLogin).performClick();
        waitUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MainApplication.isLogin());
    }
}
