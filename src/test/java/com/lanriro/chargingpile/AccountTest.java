/*
 * Runs the account screens end to end against the server that BackendTest starts before each test.
 * It covers signing in from the Me tab, a rejected password, registering and resetting with an SMS
 * code, changing the password, editing the nickname and picture, the update offer, and requests
 * that fail once the server is stopped. Each test builds every activity itself from the intent the
 * previous screen started and taps through BackendTest.tap, so only visible, reachable controls
 * are used. Answers arrive on network threads, so results are polled with waitFor or waitUntil.
 * smsCode reads the code from the server's printed output, and checkOldPassword answers the
 * password-check dialog that settings opens.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanriro.chargingpile.activity.AlterPasswordActivity;
import com.lanriro.chargingpile.activity.ForgetPasswordActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.RegisterActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;
import com.lanriro.chargingpile.activity.UserCenterMoreActivity;
import com.lanriro.chargingpile.activity.UserInfoActivity;
import com.lanriro.chargingpile.application.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the Me tab against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {

    /**
     * Follows the Me tab to the user center and its login link, signs in, and checks that the
     * center then shows the nickname and the balance.
     */
    @Test
    public void logInFromTheMeTabShowsTheNicknameAndBalance() {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_me));
        // getNextStartedActivity only records the intent, so the center is built from it by hand.
        Intent me = shadowOf(map).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), me.getComponent().getClassName());
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class, me).setup();
        tap(center.get().findViewById(R.id.userLogin));
        assertEquals(LoginActivity.class.getName(), shadowOf(center.get()).getNextStartedActivity().getComponent().getClassName());

        // signIn uses its own LoginActivity rather than the one the link started; the pause and
        // resume afterwards let the center redraw with the signed-in user.
        signIn("13800000001", "123456");
        center.pause().resume();
        assertEquals("电动小王", ((TextView) center.get().findViewById(R.id.show_username)).getText().toString());
        // The balance comes from a separate request, so it is polled rather than asserted at once.
        waitUntil(() -> "200.00".equals(((TextView) center.get().findViewById(R.id.tv_yue)).getText().toString()));
    }

    @Test
    public void aWrongPasswordShowsTheCodesMessageAndStaysSignedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        tap(login.findViewById(R.id.tv_userLogin));
        // The toast must carry the message for the rejected login, the login screen must stay
        // open, and MainApplication must report no session.
        waitUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MainApplication.isLogin());
    }

    @Test
    public void signingInCheckingAndSigningOutSendThePasswordInTheRequestBodyNotInItsAddress() throws ReflectiveOperationException {
        // Records the URL of every request OkHttpUtils sends while signing in, waiting until the
        // login request for this phone has gone out.
        List<String> sent = addressesSentBy(() -> signIn("13800000001", "123456"), "tpmember/login?phone=13800000001");
        UserCenterMoreActivity more = Robolectric.buildActivity(UserCenterMoreActivity.class).setup().get();
        // This batch waits for both the password-check request and the logout request; the screen
        // started by a confirmed old password is awaited before signing out.
        sent.addAll(addressesSentBy(() -> {
            tap(more.findViewById(R.id.rl_alter_password));
            checkOldPassword("123456");
            waitFor(() -> shadowOf(more).getNextStartedActivity());
            tap(more.findViewById(R.id.tv_exit));
            // Signing out asks for confirmation in an AlertDialog, and its positive button is
            // tapped directly.
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        }, "tpmember/test", "tpmember/logout"));
        // The password may travel in a body, but no recorded address may contain a password=
        // parameter.
        assertTrue(sent.stream().noneMatch(address -> address.contains("password=")));
    }

    @Test
    public void registerWithTheSmsCodeSignsInAsTheNewUser() {
        // The phone-state permission is granted before the login and register screens are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_newUser));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.et_input_phone)).setText("13900000009");
        // The code is captured from the server's output while the get-code tap runs.
        String code = smsCode("13900000009", () -> tap(register.findViewById(R.id.tv_getcode)));
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())); // the server's log comes before its answer
        ((EditText) register.findViewById(R.id.et_password)).setText("road2026");
        ((EditText) register.findViewById(R.id.et_input_shareno)).setText(UserCenterActivity.getShareNo(10001));
        ((EditText) register.findViewById(R.id.et_input_code)).setText(code + "0");
        tap(register.findViewById(R.id.tv_make_sure));
        waitUntil(() -> "验证码不正确，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) register.findViewById(R.id.et_input_code)).setText(code);
        tap(register.findViewById(R.id.tv_make_sure));
        waitUntil(register::isFinishing);
        // Both the phone and the id the server assigned must be in MainApplication once
        // registering succeeds.
        assertEquals("13900000009", MainApplication.userPhone);
        assertEquals("10004", MainApplication.userId);

        UserCenterMoreActivity more = Robolectric.buildActivity(UserCenterMoreActivity.class).setup().get();
        tap(more.findViewById(R.id.rl_alter_password));
        // road2025 differs from the registered road2026, so the check must fail and start no
        // screen.
        checkOldPassword("road2025");
        waitUntil(() -> "密码错误，请重新输入，如果忘记密码，可以在登录页面中点击忘记密码更改".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void resetTheForgottenPasswordWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_forgetPassword));
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.et_input_phone)).setText("13800000003");
        String code = smsCode("13800000003", () -> tap(forget.findViewById(R.id.tv_getcode)));
        waitUntil(() -> ((TextView) forget.findViewById(R.id.tv_getcode)).getText().toString().matches("\\d+")); // the answer starts the countdown
        ((EditText) forget.findViewById(R.id.et_input_code)).setText(code);
        ((EditText) forget.findViewById(R.id.et_password)).setText("fresh777");
        tap(forget.findViewById(R.id.tv_make_sure));
        // Finishing the reset screen waits on the server's answer to the new password.
        waitUntil(forget::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // After a reset the app goes back to login, and the later signIn with the new password
        // shows the server stored it.
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000003", "fresh777");
    }

    @Test
    public void changeThePasswordFromSettings() {
        signIn("13800000002", "abc123");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitUntil(() -> "5.00".equals(((TextView) center.findViewById(R.id.tv_yue)).getText().toString())); // the balance is shown
        tap(center.findViewById(R.id.iv_usermore));
        UserCenterMoreActivity more = Robolectric.buildActivity(UserCenterMoreActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        tap(more.findViewById(R.id.rl_alter_password));
        checkOldPassword("abc123");
        // The change screen starts only after the old password is confirmed, so its intent is
        // awaited.
        Intent alter = waitFor(() -> shadowOf(more).getNextStartedActivity());
        AlterPasswordActivity change = Robolectric.buildActivity(AlterPasswordActivity.class, alter).setup().get();
        ((EditText) change.findViewById(R.id.et_new_password)).setText("xyz789");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("xyz789");
        tap(change.findViewById(R.id.tv_submit));
        waitUntil(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A changed password also ends the session.
        assertFalse(MainApplication.isLogin());

        // A fresh login with the old password must now be rejected, and then the new one accepted.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.et_input_phone)).setText("13800000002");
        ((EditText) old.findViewById(R.id.et_password)).setText("abc123");
        tap(old.findViewById(R.id.tv_userLogin));
        waitUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        signIn("13800000002", "xyz789");
    }

    @Test
    public void editTheNicknameAndPictureFromSettings() throws IOException {
        // Camera and storage permissions and mounted external storage let the picture choice run;
        // the red PNG put in Pictures is what the picker answer and the crop copy use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = putPicture("face.png", Color.RED);
        signIn("13800000001", "123456");
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        tap(center.get().findViewById(R.id.iv_usermore));
        UserCenterMoreActivity more = Robolectric.buildActivity(UserCenterMoreActivity.class, shadowOf(center.get()).getNextStartedActivity()).setup().get();
        tap(more.findViewById(R.id.rl_recommend));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();

        tap(info.findViewById(R.id.rl_icon));
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tvThree in that popup starts the picker that pickPictures then answers.
        tap(choose.getContentView().findViewById(R.id.tvThree));
        pickPictures(info);
        // the system's crop screen: writes the cropped picture where the intent says
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop intent names its output file, so the picture is copied there before RESULT_OK
        // is delivered.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        ((EditText) info.findViewById(R.id.et_nickName)).setText("快充小王");
        tap(info.findViewById(R.id.tv_make_sure));
        // The screen finishes only after the save request has been answered.
        waitUntil(info::isFinishing);
        center.pause().resume();
        assertEquals("快充小王", ((TextView) center.get().findViewById(R.id.show_username)).getText().toString());
        // The stored icon must be the address the server gave for the first upload.
        assertEquals("http://stations.example/zhannew/uploadfile/up_1.jpg", MainApplication.userIcon);
        ImageView face = center.get().findViewById(R.id.user);
        // A created-from resource id of zero or less means the drawable was not loaded from a
        // resource, so the view shows a decoded bitmap.
        waitUntil(() -> face.getDrawable() instanceof BitmapDrawable && shadowOf(face.getDrawable()).getCreatedFromResId() <= 0);

        // Signing in again reads the profile back from the server, showing that the nickname and
        // icon were stored there, with the icon built from pic_url.
        signIn("13800000001", "123456");
        assertEquals("快充小王", MainApplication.userNickname);
        assertEquals(MainApplication.pic_url + "up_1.jpg", MainApplication.userIcon);
    }

    @Test
    public void anOlderAppIsOfferedTheServersVersion() throws Exception {
        // The installed package info is made writable so that versionCode 94 stands as an older
        // build than the server's.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionCode = 94;
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.iv_usermore));
        UserCenterMoreActivity more = Robolectric.buildActivity(UserCenterMoreActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        tap(more.findViewById(R.id.rl_update));
        // Polls until the showing dialog holds txt_msg, which skips any dialog without that view.
        Dialog update = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals("老板，这小子又发3.5.7版本了，要不要更新下?", ((TextView) update.findViewById(R.id.txt_msg)).getText().toString());
    }

    @Test
    public void anUpdateOrPasswordCheckWithoutTheNetworkTakesItsLoadingDialogDown() {
        signIn("13800000001", "123456");
        UserCenterMoreActivity more = Robolectric.buildActivity(UserCenterMoreActivity.class).setup().get();
        // The server is closed before the taps, so both requests fail to connect.
        stopBackend();
        tap(more.findViewById(R.id.rl_update));
        // The dialog read right after the tap is the loading one; it must be dismissed and the
        // timeout toast shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing() && "数据请求超时".equals(ShadowToast.getTextOfLatestToast()));
        tap(more.findViewById(R.id.rl_alter_password));
        checkOldPassword("123456");
        Dialog checking = ShadowDialog.getLatestDialog();
        // The password check has its own timeout message, distinct from the update check's.
        waitUntil(() -> !checking.isShowing() && "验证超时".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the old password into the settings' password check and confirms it. */
    private static void checkOldPassword(String password) {
        // The latest dialog must be the check that the alter-password tap just opened, so this
        // runs straight after that tap.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_alter_info)).setText(password);
        tap(check.findViewById(R.id.tv_sure));
    }

    /** Runs the action that asks for an SMS code and answers the code the server sent (its log stands in for the SMS). */
    static String smsCode(String phone, Runnable ask) {
        // System.out is teed: every byte still reaches the real output and is also kept in log for
        // matching.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        try {
            ask.run();
            // The pattern takes exactly six digits after the phone; for example "SMS to
            // 13900000009, code 123456" gives 123456.
            Pattern sms = Pattern.compile("SMS to " + phone + ", code (\\d{6})");
            // waitFor keeps running the main looper until the line appears, and fails the test if
            // it never does.
            return waitFor(() -> {
                Matcher m = sms.matcher(log.toString());
                return m.find() ? m.group(1) : null;
            });
        } finally {
            // Restoring System.out in finally stops later output from going into this buffer, even
            // after a timeout.
            System.setOut(out);
        }
    }
}
