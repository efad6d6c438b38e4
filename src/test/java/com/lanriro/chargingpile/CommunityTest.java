/*
 * Exercises the community feed and publishing through Robolectric. openFeed walks from the map's
 * find tab to the feed and waits for its loading dialog. The tests then open rows, post pages,
 * comment dialogs and reply dialogs in turn. Because results arrive asynchronously, feed and
 * layout idle the main looper before views are read, and waitUntil polls for each expected state.
 * server reads the same backend directly over the app's OkHttp client, so each action in the UI is
 * also checked against the data the backend returns afterwards.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanriro.chargingpile.activity.ChatContentListActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.PersonalPageActivity;
import com.lanriro.chargingpile.activity.PublishItemsActivity;
import com.lanriro.chargingpile.activity.PublishPicTopicActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.fragment.ChatRecommendFragment;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

import com.lanriro.chargingpile.activity.ChatActivity;
import com.lanriro.chargingpile.activity.FindActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The community feed and publishing from the Discover tab against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends BackendTest {

    /** Discover tab → tab_qa → the feed. */
    private static ChatActivity openFeed() {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        // ll_tab_find opens the discover screen, and its tab_qa opens the feed.
        tap(map.findViewById(R.id.ll_tab_find));
        Intent find = shadowOf(map).getNextStartedActivity();
        FindActivity discover = Robolectric.buildActivity(FindActivity.class, find).setup().get();
        tap(discover.findViewById(R.id.tab_qa));
        Intent chat = shadowOf(discover).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity feed = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // the list may still hold the posts an earlier screen loaded: the user waits for the loading dialog to go
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitUntil(() -> !loading.isShowing());
        return feed;
    }

    private static RecyclerView feed(ChatActivity chat) {
        // Idling the main looper runs pending layout and posted work, so the rows for the loaded
        // posts exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return chat.findViewById(R.id.recycler_view_test_rv);
    }

    @Test
    public void theFeedShowsThePostsNewestFirst() {
        ChatActivity chat = openFeed();
        RecyclerView list = feed(chat);
        // Five posts are expected. Positions 1 to 3 must hold the three newest titles in that
        // order.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // feed is called again only to idle the looper, so the rows for the loaded posts are laid
        // out before their titles are read.
        feed(chat);
        assertEquals("一分钟看懂快充和慢充", title(list, 1));
        assertEquals("零下五度的续航实测", title(list, 2));
        assertEquals("西单大悦城站两小时免费停车", title(list, 3));
    }

    @Test
    public void aUsersPageShowsTheirPosts() {
        // No one is signed in. The page takes the user whose posts it shows from the targetUserId
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class).putExtra("targetUserId", "10002");
        RecyclerView posts = Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get().findViewById(R.id.recycler_view_test_rv);
        // That user has exactly one post.
        waitUntil(() -> layout(posts).getChildCount() == 1);
        assertEquals("西单大悦城站两小时免费停车", text(posts.getChildAt(0), R.id.recycler_view_title));
    }

    @Test
    public void likeCommentReplyAndDeleteOnAPost() throws Exception {
        signIn("13800000001", "123456");
        ChatActivity chat = openFeed();
        RecyclerView list = feed(chat);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        feed(chat);
        // The third shown post starts with one like.
        assertEquals("1", text(StationDetailsTest.shownRow(list, 3), R.id.likeNum));
        tap(StationDetailsTest.shownRow(list, 3).findViewById(R.id.likeInfo));
        // feed(chat) is never null; it is there to idle the looper on each poll so the new count
        // reaches the row.
        waitUntil(() -> feed(chat) != null && "2".equals(text(StationDetailsTest.shownRow(list, 3), R.id.likeNum)));
        // The list read as the signed-in user must mark item 2 of its data as liked by that user
        // (likeFlg 1), with two likes on target 101.
        JsonObject liked = server("topic/info/list.do?page=1&limit=20&userId=10001").getAsJsonArray("data").get(2).getAsJsonObject();
        assertEquals(101, liked.get("targetId").getAsInt());
        assertEquals(2, liked.get("likeNums").getAsInt());
        assertEquals(1, liked.get("likeFlg").getAsInt());

        DialogFragment comments = commentsOfTheSecondPost(chat, list);
        RecyclerView rows = comments.getDialog().findViewById(R.id.recyclerView);
        // The second post starts with one seeded comment.
        waitUntil(() -> layout(rows).getAdapter().getItemCount() == 1);
        // bWriteComment opens the editor, and type publishes through it.
        tap(comments.getDialog().findViewById(R.id.bWriteComment));
        type(comments, "冬天记得预热电池。");
        // The new comment appears first, making two in all.
        waitUntil(() -> layout(rows).getAdapter().getItemCount() == 2 && "冬天记得预热电池。".equals(text(rows.getChildAt(0), R.id.content)));
        assertEquals("全部评论 2", text(comments.getDialog().getWindow().getDecorView(), R.id.allCommentTitle));

        // Tapping a comment opens the editor again, this time as a reply to that comment.
        tap(rows.getChildAt(0).findViewById(R.id.listItemView));
        type(comments, "谢谢提醒");
        waitUntil(() -> "1回复".equals(text(layout(rows).getChildAt(0), R.id.replyLabel)));
        // Post 102 with target type 24 is the second post. Its first comment must now be the new
        // one, with one reply.
        JsonObject comment = server("topic/comments/list.do?targetId=102&targetType=24&page=1&limit=20").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("冬天记得预热电池。", comment.get("content").getAsString());
        assertEquals(1, comment.get("replyNums").getAsInt());
        // The detail data for that comment lists the reply second.
        JsonObject reply = server("topic/comments/detail.do?targetId=102&targetType=24&page=1&limit=20&parentId=" + comment.get("id").getAsLong())
                .getAsJsonArray("data").get(1).getAsJsonObject();
        assertEquals("谢谢提醒", reply.get("content").getAsString());
        // The reply is credited to the signed-in user's nickname.
        assertEquals("电动小王", reply.get("nickNameFromUser").getAsString());
        tap(rows.getChildAt(0).findViewById(R.id.replyInfo));
        // replyInfo opens the replies dialog as a child fragment of the comments dialog, under
        // this tag.
        DialogFragment replies = (DialogFragment) comments.getChildFragmentManager().findFragmentByTag("回复列表");
        RecyclerView replyRows = replies.getDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> layout(replyRows).getAdapter().getItemCount() == 1);
        assertEquals("谢谢提醒", text(replyRows.getChildAt(0), R.id.content));
        // The replies dialog heads its list with the comment being answered.
        assertEquals("冬天记得预热电池。", text(replies.getDialog().getWindow().getDecorView(), R.id.commentContent));
        // The replies dialog is closed before deleting, so the delete tap reaches the comments
        // dialog.
        tap(replies.getDialog().findViewById(R.id.allCommentsClose));

        // Deleting the user's own comment must leave one comment on screen, in the title and on
        // the server.
        tap(rows.getChildAt(0).findViewById(R.id.deleteComment));
        waitUntil(() -> layout(rows).getAdapter().getItemCount() == 1);
        assertEquals("全部评论 1", text(comments.getDialog().getWindow().getDecorView(), R.id.allCommentTitle));
        assertEquals(1, server("topic/comments/list.do?targetId=102&targetType=24&page=1&limit=20").getAsJsonArray("data").size());
    }

    @Test
    public void theRepliesToACommentLoadTwentyAtATimeUpToTheLast() throws Exception {
        // The replies are published straight to the server, so only the loading in the UI is under
        // test.
        for (int i = 1; i <= 40; i++) { // 41 replies to comment 501 with the seeded one
            server("topic/comments/publish.do?targetId=102&targetType=24&userId=10001&appToken=t&toUserId=10003&level=2&parentId=501&content=" + i);
        }
        ChatActivity chat = openFeed();
        RecyclerView list = feed(chat);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        DialogFragment comments = commentsOfTheSecondPost(chat, feed(chat));
        RecyclerView rows = comments.getDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> layout(rows).getAdapter().getItemCount() == 1);
        tap(rows.getChildAt(0).findViewById(R.id.replyInfo));
        DialogFragment replies = (DialogFragment) comments.getChildFragmentManager().findFragmentByTag("回复列表");
        RecyclerView replyRows = replies.getDialog().findViewById(R.id.recyclerView);
        // The first page holds 20 replies.
        waitUntil(() -> layout(replyRows).getAdapter().getItemCount() == 20);
        // The load-more listener is read from the XRefreshView by reflection, so more can be
        // loaded without a pull gesture.
        XRefreshView.SimpleXRefreshListener pull = ReflectionHelpers.getField(replies.getDialog().findViewById(R.id.xRefreshView), "mRefreshViewListener");
        pull.onLoadMore(false);
        waitUntil(() -> layout(replyRows).getAdapter().getItemCount() == 40);
        pull.onLoadMore(false);
        // 41 replies make pages of 20, 20 and 1, so the second load-more brings in the last one.
        waitUntil(() -> layout(replyRows).getAdapter().getItemCount() == 41);
    }

    @Test
    public void publishAPhotoPostWithTwoPictures() throws Exception {
        // Each picture is a single colour, so its first pixel identifies it after the round trip.
        putPicture("a_green.png", 0xff00aa00);
        putPicture("b_blue.png", 0xff0000cc);
        // The storage and camera permissions are granted up front, so picking pictures does not
        // stop at a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn("13800000002", "abc123");
        ChatActivity chat = openFeed();
        tap(ask(chat));
        Intent items = waitFor(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals(PublishItemsActivity.class.getName(), items.getComponent().getClassName());
        PublishItemsActivity choose = Robolectric.buildActivity(PublishItemsActivity.class, items).setup().get();
        tap(choose.findViewById(R.id.publish_radio));
        tap(choose.findViewById(R.id.publish_picture));
        Intent pictures = shadowOf(choose).getNextStartedActivity();
        PublishPicTopicActivity publish = Robolectric.buildActivity(PublishPicTopicActivity.class, pictures).setup().get();
        GridView grid = publish.findViewById(R.id.noScrollgridview);
        // Cell 0 is clicked through the adapter's own view, which opens the picture picker.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        pickPictures(publish);
        // A count of 3 after picking two pictures means the grid shows one more cell beside them.
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        ((EditText) publish.findViewById(R.id.et_context)).setText("新买的充电枪到了");
        tap(publish.findViewById(R.id.tv_right));
        // waitFor returns only once the toast reads 发布成功, so the assertion checks that it came at
        // all.
        assertEquals("发布成功", waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) ? "发布成功" : null));
        Intent back = shadowOf(publish).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), back.getComponent().getClassName());

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, back).setup().get();
        RecyclerView list = feed(again);
        // The new post makes six.
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        feed(again);
        assertEquals("新买的充电枪到了", title(list, 1));
        // In the list read without a user, item 0 is the new post, under the second account's
        // nickname, with two images.
        JsonObject post = server("topic/info/list.do?page=1&limit=20").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("充电达人", post.get("nickName").getAsString());
        assertEquals(2, post.getAsJsonArray("imgUrls").size());
        Set<Integer> colors = new HashSet<>();
        for (JsonElement url : post.getAsJsonArray("imgUrls")) {
            // Each image is downloaded and decoded, and its first pixel is kept. Comparing the
            // colours as a set checks that both pictures were uploaded intact, in either order.
            try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url.getAsString()).build()).execute()) {
                colors.add(BitmapFactory.decodeStream(response.body().byteStream()).getPixel(0, 0));
            }
        }
        assertEquals(Set.of(0xff00aa00, 0xff0000cc), colors);
    }

    @Test
    public void publishingSignedOutOpensLogin() {
        // the app's preference store outlives an earlier test's application: signed out as the settings' sign-out does
        MainApplication.userPhone = "";
        MainApplication.userId = "";
        ProfileManager.getInstance().setUsername(RuntimeEnvironment.getApplication(), "");
        ProfileManager.getInstance().setUserid(RuntimeEnvironment.getApplication(), "");
        ChatActivity chat = openFeed();
        tap(ask(chat));
        // Asking while signed out must open login with this toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /** The feed's own ask button (the Q&A page beside it has one too). */
    private static View ask(ChatActivity chat) {
        // The feed's fragments are searched for ChatRecommendFragment. If there is none, the test
        // fails with "no feed".
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRecommendFragment) {
                return f.getView().findViewById(R.id.iv_ask);
            }
        }
        throw new AssertionError("no feed");
    }

    /** Types into the comment editor that the dialog opened and presses its publish button. */
    private static void type(DialogFragment comments, String words) {
        // Idling lets the editor fragment opened by the previous tap be added before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment editor = (DialogFragment) comments.getChildFragmentManager().findFragmentByTag("CommonDialogFragment");
        ((EditText) editor.getDialog().findViewById(R.id.dialogEdit)).setText(words);
        tap(editor.getDialog().findViewById(R.id.dialogPublish));
    }

    /** The feed's second post (零下五度的续航实测) opened, and its comment button tapped: the comments. */
    private static DialogFragment commentsOfTheSecondPost(ChatActivity chat, RecyclerView list) {
        tap(StationDetailsTest.shownRow(list, 2).findViewById(R.id.image_video_item));
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatContentListActivity.class.getName(), detail.getComponent().getClassName());
        ChatContentListActivity post = Robolectric.buildActivity(ChatContentListActivity.class, detail).setup().get();
        // The post pager creates its pages asynchronously, so page is polled until one shows this
        // title.
        Fragment page = waitFor(() -> page(post, "零下五度的续航实测"));
        tap(page.getView().findViewById(R.id.comment));
        // Idling commits the comments dialog fragment that the tap opened, so the tag lookup finds
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) page.getChildFragmentManager().findFragmentByTag("评论列表");
    }

    /** The post page whose text shows this title, once the pager has made it. */
    private static Fragment page(ChatContentListActivity post, String title) {
        for (Fragment f : post.getSupportFragmentManager().getFragments()) {
            // Pages with no view yet are skipped. The null returned when nothing matches keeps
            // waitFor polling.
            if (f.getView() != null && title.equals(text(f.getView(), R.id.msg))) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerView layout(RecyclerView list) {
        // The looper is idled and the same list is returned, so a wait condition can read fresh
        // rows in one expression.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A {new} path read from the server as the app reads it. */
    private static JsonObject server(String path) throws Exception {
        // The path is resolved against MainApplication.urlNew, the same base the app uses.
        Request request = new Request.Builder().url(MainApplication.urlNew + "/" + path).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            // The body must be a JSON object, or getAsJsonObject throws. try-with-resources closes
            // the response either way.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static String title(RecyclerView list, int position) {
        return text(StationDetailsTest.shownRow(list, position), R.id.title);
    }
}
