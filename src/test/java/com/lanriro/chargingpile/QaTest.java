/*
 * Runs the community Q&A flow end to end: asking with a photo, answering as another user, agreeing
 * with an answer, and the answer notice reaching the asker's My Q&A screens and Me-tab badge.
 * Screens are reached as a user reaches them, through the map, the Me tab and the community tab
 * (qaTab). Each next activity is built from the intent its parent started, via next, which also
 * asserts the target class. Switching account with signIn mid-test keeps activities already built,
 * so a screen opened by one user is then used by another. Row contents are read through row, which
 * binds a row from the adapter, while taps go to laid-out rows from StationDetailsTest.shownRow.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.fragment.QaActivityFragment;
import com.lanriro.chargingpile.fragment.QaAllFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanriro.chargingpile.activity.AllQAMessageActivity;
import com.lanriro.chargingpile.activity.AnswerDetailsActivity;
import com.lanriro.chargingpile.activity.ChatActivity;
import com.lanriro.chargingpile.activity.EditAnswerActivity;
import com.lanriro.chargingpile.activity.EditQuestionOneActivity;
import com.lanriro.chargingpile.activity.EditQuestionTwoActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.MyAnswerActivity;
import com.lanriro.chargingpile.activity.MyCollectAnswerActivity;
import com.lanriro.chargingpile.activity.MyMarkActivity;
import com.lanriro.chargingpile.activity.MyQAActivity;
import com.lanriro.chargingpile.activity.MyQuestionActivity;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.activity.UnansweredActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;
import com.lanriro.chargingpile.view.xrichtext.RichTextEditor;
import com.lanriro.chargingpile.view.xrichtext.RichTextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Q&A from the community tab and the Me tab against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class QaTest extends BackendTest {
    /**
     * The asked question's title, used later to find it in the question list and the unanswered
     * list.
     */
    private static final String TITLE = "晚上去哪个站充电不用排队？";

    @Test
    public void askWithAPhotoThenAnotherUserAnswersAndAgrees() {
        // Camera and storage permissions are granted before any screen is built, so the picture
        // picking below can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // question.png, filled red, is put in place before the editor picks pictures below.
        putPicture("question.png", Color.RED);
        signIn("13800000001", "123456");
        ChatActivity chat = qaTab();
        tap(qaPage(chat).findViewById(R.id.iv_ask));
        EditQuestionOneActivity one = next(chat, EditQuestionOneActivity.class);
        // With the title still empty, tapping next must only raise the length warning toast; the
        // title is filled in before the second tap.
        tap(one.findViewById(R.id.tv_next));
        assertEquals("字数不符合规定限制", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.et_question)).setText(TITLE);
        tap(one.findViewById(R.id.tv_next));
        EditQuestionTwoActivity two = next(one, EditQuestionTwoActivity.class);
        // The rich editor's first child is a group whose first child is the body's text field,
        // where the description is typed.
        RichTextEditor editor = two.findViewById(R.id.et_new_content);
        ((EditText) ((ViewGroup) editor.getChildAt(0)).getChildAt(0)).setText("工作日晚上八点以后人少吗？");
        tap(two.findViewById(R.id.iv_edit_pic));
        pickPictures(two);
        // The picture is inserted asynchronously, so the test waits for the insert success toast
        // before submitting.
        waitUntil(() -> "图片插入成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(two.findViewById(R.id.tv_submit));
        // Success needs both the toast and the editor finishing; either alone could come from a
        // different path.
        waitUntil(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()) && two.isFinishing());

        // The asker comes back to the tab: the question heads the list and the unanswered list.
        chat = qaTab();
        // row reads index 0 in server order: the new question must come first and carry the
        // unanswered label.
        assertEquals(TITLE, text(row(qaList(chat), 0), R.id.tv_q_title));
        assertEquals("待回答", text(row(qaList(chat), 0), R.id.tv_q_d));
        tap(chat.findViewById(R.id.act_bar_help_question));
        UnansweredActivity unanswered = next(chat, UnansweredActivity.class);
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns for
        // reading rows.
        ListView open = ((PullToRefreshListView) unanswered.findViewById(R.id.lv_info)).getRefreshableView();
        waitUntil(() -> open.getAdapter() != null);
        assertEquals(TITLE, text(row(open, 0), R.id.tv_q_title));

        // Its photo went up to the server and loads in the question.
        tap(StationDetailsTest.shownRow(qaList(chat), 0).findViewById(R.id.ll_question));
        // The controller is kept so this screen can be paused and resumed after the answer is
        // posted.
        ActivityController<QuestionActivity> shown = Robolectric.buildActivity(QuestionActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        QuestionActivity question = shown.get();
        RichTextView content = question.findViewById(R.id.tv_q_content);
        // The question body loads from the server, so the test waits for its description before
        // tapping further.
        waitUntil(() -> "工作日晚上八点以后人少吗？".equals(((TextView) question.findViewById(R.id.tv_d)).getText().toString()));
        tap(question.findViewById(R.id.tv_control));
        // After tv_control is tapped, the content's first child must become an image with a
        // BitmapDrawable, meaning the uploaded photo was fetched and decoded.
        waitUntil(() -> content.getChildAt(0) instanceof ImageView && ((ImageView) content.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // Another user answers it from the question.
        signIn("13800000002", "abc123");
        // The question screen opened by the first user is reused; after signIn the answer is
        // posted by the second account.
        tap(question.findViewById(R.id.rl_answer));
        EditAnswerActivity answer = next(question, EditAnswerActivity.class);
        ((EditText) answer.findViewById(R.id.et_answer)).setText("西单大悦城站九点以后基本空着。");
        tap(answer.findViewById(R.id.tv_submit));
        waitUntil(() -> "回答成功".equals(ShadowToast.getTextOfLatestToast()) && answer.isFinishing());
        // The answer count and list are read only after the question screen is paused and resumed,
        // and must then show one answer.
        shown.pause().resume();
        ListView answers = question.findViewById(R.id.lv);
        waitUntil(() -> "1个回答".equals(((TextView) question.findViewById(R.id.tv_q_num)).getText().toString()));
        assertEquals("西单大悦城站九点以后基本空着。", text(row(answers, 0), R.id.tv_a_content));
        chat = qaTab();
        tap(chat.findViewById(R.id.act_bar_help_question));
        UnansweredActivity after = next(chat, UnansweredActivity.class);
        ListView left = ((PullToRefreshListView) after.findViewById(R.id.lv_info)).getRefreshableView();
        waitUntil(() -> left.getAdapter() != null);
        // Once answered, the question's title must be absent from every row of the unanswered
        // list.
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            assertTrue(!TITLE.equals(text(row(left, i), R.id.tv_q_title)));
        }

        // One user agrees from two open copies of the answer: it counts once.
        tap(StationDetailsTest.shownRow(answers, 0).findViewById(R.id.ll_a));
        // Two details screens are opened from the same row before either agrees, so the second
        // copy still holds the count from before the first agree.
        AnswerDetailsActivity first = next(question, AnswerDetailsActivity.class);
        tap(StationDetailsTest.shownRow(answers, 0).findViewById(R.id.ll_a));
        AnswerDetailsActivity second = next(question, AnswerDetailsActivity.class);
        // the layout reads 0 agrees until each copy's own answer names the answerer
        waitUntil(() -> "充电达人".equals(text(first.getWindow().getDecorView(), R.id.tv_a_name))
                && "充电达人".equals(text(second.getWindow().getDecorView(), R.id.tv_a_name)));
        // The names are awaited first because, until each copy's answer has loaded, a 0 here would
        // say nothing.
        assertEquals("0", agrees(first));
        assertEquals("0", agrees(second));
        tap(first.findViewById(R.id.rl_agree));
        waitUntil(() -> "1".equals(agrees(first)));
        // The second copy still reads 0, but agreeing there must only bring the already-agreed
        // toast, so one user counts once.
        tap(second.findViewById(R.id.rl_agree));
        waitUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the second copy and reopening the answer from the list must show the single
        // agree, 1.
        tap(second.findViewById(R.id.rl_go_qdetails));
        tap(StationDetailsTest.shownRow(answers, 0).findViewById(R.id.ll_a));
        AnswerDetailsActivity again = next(question, AnswerDetailsActivity.class);
        waitUntil(() -> "1".equals(agrees(again)));
    }

    @Test
    public void anAnswerReachesTheAskersQaMessagesAndMeTabBadge() {
        // 充电达人 answers 新能源老李's open question from the unanswered list.
        signIn("13800000002", "abc123");
        // Account 13800000002, named 充电达人, answers a question seeded for another user.
        ChatActivity chat = qaTab();
        tap(chat.findViewById(R.id.act_bar_help_question));
        UnansweredActivity unanswered = next(chat, UnansweredActivity.class);
        ListView open = ((PullToRefreshListView) unanswered.findViewById(R.id.lv_info)).getRefreshableView();
        waitUntil(() -> open.getAdapter() != null);
        // The first unanswered row must be the seeded question asked by 新能源老李.
        View seeded = row(open, 0);
        assertEquals("王府井充电站晚上几点人少？", text(seeded, R.id.tv_q_title));
        // The answer button inside the laid-out row starts the answer editor from the unanswered
        // screen itself.
        tap(StationDetailsTest.shownRow(open, 0).findViewById(R.id.rl_answer));
        EditAnswerActivity answer = next(unanswered, EditAnswerActivity.class);
        ((EditText) answer.findViewById(R.id.et_answer)).setText("十点以后有空位。");
        tap(answer.findViewById(R.id.tv_submit));
        waitUntil(() -> "回答成功".equals(ShadowToast.getTextOfLatestToast()) && answer.isFinishing());

        // The asker opens My Q&A from the Me tab: one unread message, the answer listed, his question.
        signIn("13800000003", "pass888");
        // The asker signs in and goes to the Me tab through the map, as in qaTab.
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_me));
        UserCenterActivity me = next(map, UserCenterActivity.class);
        tap(me.findViewById(R.id.rl_myaq));
        // My Q&A is started for a result; its intent is kept so the result can be delivered back
        // to the Me tab at the end.
        ShadowActivity.IntentForResult myQa = shadowOf(me).getNextStartedActivityForResult();
        MyQAActivity qa = Robolectric.buildActivity(MyQAActivity.class, myQa.intent).setup().get();
        // The unread total must reach 1, for the one answer just posted.
        waitUntil(() -> "1".equals(((TextView) qa.findViewById(R.id.tv_total_num)).getText().toString()));
        tap(qa.findViewById(R.id.rl_total));
        AllQAMessageActivity messages = next(qa, AllQAMessageActivity.class);
        ListView all = null;
        // The messages screen holds several fragments; the loop keeps the ListView of the
        // QaAllFragment and leaves all null if there is none.
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            all = f instanceof QaAllFragment ? f.getView().findViewById(R.id.lv) : all;
        }
        // The result is copied into a variable the lambda below can capture, since Java lambdas
        // only capture effectively final locals.
        ListView notices = all;
        waitUntil(() -> notices.getAdapter() != null);
        // The notice names the answerer and, in the next field, the question that was answered.
        assertEquals("充电达人回答了问题：", text(row(notices, 0), R.id.tv_mark_name));
        assertEquals("王府井充电站晚上几点人少？", text(row(notices, 0), R.id.tv_mark_title));
        tap(qa.findViewById(R.id.rl_my_question));
        MyQuestionActivity mine = next(qa, MyQuestionActivity.class);
        ListView questions = mine.findViewById(R.id.lv_info);
        waitUntil(() -> questions.getAdapter() != null);
        assertEquals("王府井充电站晚上几点人少？", text(row(questions, 0), R.id.tv_my_question_title));

        // Back on the Me tab the badge counts the unread answer (question/center).
        shadowOf(me).receiveResult(myQa.intent, Activity.RESULT_OK, null);
        // After RESULT_OK is delivered for the My Q&A request, the Me tab badge must read 1 for
        // the unread answer.
        waitUntil(() -> "1".equals(((TextView) me.findViewById(R.id.tv_qaNum)).getText().toString()));
    }

    @Test
    public void myQaScreensSendThePasswordInTheRequestBodyNotInTheAddress() throws ReflectiveOperationException {
        signIn("13800000003", "pass888");
        List<String> sent = addressesSentBy(() -> {
            // My Q&A is built inside the block with no intent, so its own loading requests are
            // collected too.
            MyQAActivity qa = Robolectric.buildActivity(MyQAActivity.class).setup().get();
            tap(qa.findViewById(R.id.rl_total));
            // Each entry screen is opened in turn from the same My Q&A screen so each list request
            // is made while addresses are collected.
            next(qa, AllQAMessageActivity.class);
            tap(qa.findViewById(R.id.rl_my_question));
            next(qa, MyQuestionActivity.class);
            tap(qa.findViewById(R.id.rl_my_answer));
            next(qa, MyAnswerActivity.class);
            tap(qa.findViewById(R.id.rl_my_mark));
            next(qa, MyMarkActivity.class);
            tap(qa.findViewById(R.id.rl_my_collect));
            next(qa, MyCollectAnswerActivity.class);
        }, "question/my-que-ans", "question/all-info", "question/care-info", "question/my-question", "question/my-answer", "question/my-care", "question/my-collection");
        // The check passes only if no collected address carries a password= parameter.
        assertTrue(sent.stream().noneMatch(address -> address.contains("password=")));
    }

    private static String agrees(AnswerDetailsActivity a) {
        // The agree count as shown on that details screen.
        return ((TextView) a.findViewById(R.id.tv_qdetails_agree)).getText().toString();
    }

    private static ListView qaList(ChatActivity chat) {
        ListView list = ((PullToRefreshListView) qaPage(chat).findViewById(R.id.lv_info)).getRefreshableView();
        // The list fills from the server, so this waits until at least one row exists before
        // returning the list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The row view that the list's adapter binds for a position. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter create and bind a fresh row, independent of what
        // the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        // Reads a TextView's text from a row or window.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ChatActivity qaTab() {
        // The community screen is reached through the map, then the Me tab, then its Q&A tab, each
        // built from the intent the previous screen started.
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_me));
        UserCenterActivity me = next(map, UserCenterActivity.class);
        tap(me.findViewById(R.id.tab_qa));
        ChatActivity chat = next(me, ChatActivity.class);
        // The help title is selected so the Q&A page is the one shown before the test reads it.
        StationDetailsTest.showTab(chat, R.id.act_bar_title_help);
        return chat;
    }

    /** The Q&A page (the second tab) of the community screen. */
    private static View qaPage(ChatActivity chat) {
        // The page is found by fragment type, not by position.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof QaActivityFragment) {
                return f.getView();
            }
        }
        // Reached when no fragment on the screen is a QaActivityFragment.
        throw new AssertionError("no Q&A page");
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity returns and consumes the oldest started intent not yet taken, so
        // callers must open screens in the order they were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class is asserted before the activity is built, so a different screen fails
        // here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
