/*
 * Pull-down refresh works by moving the header's top margin: a negative margin hides the header
 * above the child, and zero shows it whole. onInterceptTouchEvent takes over a gesture only when
 * the finger moves down past the touch slop while the list can't scroll up. onTouchEvent then
 * drags the header and sets currentStatus, which updateHeaderView turns into text, spinner and
 * last refresh time. Nothing responds until the first layout has measured the header, and touches
 * are ignored while a refresh runs.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh around one list: the layout holds a header above its child (the list). When the
 * list is at its top, pulling down shows the header; releasing after the whole header is out
 * starts a refresh. onRefresh runs on a worker thread and the listener ends it with
 * finishRefreshing(), which may be called from any thread.
 */
public class RefreshableView extends LinearLayout {

    private static final int STATUS_PULL_TO_REFRESH = 0;
    private static final int STATUS_RELEASE_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_REFRESH_FINISHED = 3;

    /**
     * Key stem for the stored refresh time; the list id is appended, so id 3 reads and writes
     * updated_at3.
     */
    private static final String UPDATED_AT = "updated_at";

    private PullToRefreshListener mListener;
    private SharedPreferences preferences;
    private View header;
    private ProgressBar progressBar;
    private TextView description;
    private TextView updateAt;
    private LayoutParams headerLayoutParams;
    private int mId = -1;
    /**
     * Minus the header's height: the top margin that hides the header completely.
     */
    private int hideHeaderHeight;
    private int currentStatus = STATUS_REFRESH_FINISHED;
    private float yDown;
    private int touchSlop;
    /**
     * False until the header has a measured height; both touch handlers refuse events until then,
     * because headerLayoutParams is still null.
     */
    private boolean loadOnce;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One preference file serves every instance; only the id in the key keeps their times
        // apart.
        preferences = context.getSharedPreferences("refreshable_view", Context.MODE_PRIVATE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 下拉头：进度条、提示文字和上次更新时间
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        headerLayout.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        progressBar.setVisibility(View.GONE);
        headerLayout.addView(progressBar, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        description = new TextView(context);
        description.setTextColor(Color.GRAY);
        updateAt = new TextView(context);
        updateAt.setTextColor(Color.GRAY);
        updateAt.setTextSize(12);
        texts.addView(description);
        texts.addView(updateAt);
        LayoutParams textsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsParams.leftMargin = padding;
        headerLayout.addView(texts, textsParams);
        header = headerLayout;
        // The header goes in at index 0, so the child declared in the layout file ends up at index
        // 1, where isContentAtTop looks for it.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateHeaderView();
    }

    /**
     * The first layout moves the header up by its own height, out of sight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The height is known only after a measure pass, so this waits for it and runs once; with
        // a 120px header the margin becomes -120.
        if (!loadOnce && header.getHeight() > 0) {
            loadOnce = true;
            hideHeaderHeight = -header.getHeight();
            headerLayoutParams = (LayoutParams) header.getLayoutParams();
            headerLayoutParams.topMargin = hideHeaderHeight;
            header.setLayoutParams(headerLayoutParams);
        }
    }

    /**
     * id tells apart the lists whose last refresh time is shown in the header.
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
        mId = id;
        updateHeaderView();
    }

    /**
     * Hides the header again and stores the time of this refresh.
     */
    public void finishRefreshing() {
        // onRefresh calls this from its worker thread, and views may only be changed on the UI
        // thread, so the reset is posted.
        post(new Runnable() {
            @Override
            public void run() {
                currentStatus = STATUS_REFRESH_FINISHED;
                preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).apply();
                // Null before the first layout; the status and stored time are still updated then.
                if (headerLayoutParams != null) {
                    headerLayoutParams.topMargin = hideHeaderHeight;
                    header.setLayoutParams(headerLayoutParams);
                }
                updateHeaderView();
            }
        });
    }

    private boolean isContentAtTop() {
        View content = getChildAt(1);
        // canScrollVertically(-1) is false when the list can't scroll further up; a missing child
        // counts as being at the top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh every touch goes to the list, and the header stays pinned.
        if (!loadOnce || currentStatus == STATUS_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the list takes the DOWN, this is the only place the start of the gesture is
                // seen, so onTouchEvent measures its drag from here.
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - yDown;
                // Only a downward pull on a list at its top belongs to the header.
                if (distance > touchSlop && isContentAtTop()) {
                    // Returning true takes the rest of the gesture from the list, which gets a
                    // cancel, and sends the following events to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!loadOnce || currentStatus == STATUS_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getRawY();
                // A DOWN arrives here only when no child took it; claiming it keeps the rest of
                // the gesture coming.
                return true;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (event.getRawY() - yDown);
                // Pushing up past the start keeps the header hidden rather than moving it further
                // up.
                if (distance < 0) {
                    distance = 0;
                }
                // The header follows half of the finger's way down.
                headerLayoutParams.topMargin = distance / 2 + hideHeaderHeight;
                header.setLayoutParams(headerLayoutParams);
                // The header counts as released only once its margin is above zero. With a 120px
                // header, a 240px drag gives 0 and still shows the pull state; a 242px drag gives
                // 1 and arms the refresh.
                currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                updateHeaderView();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                    // Pinning the margin at 0 keeps the whole header, with its spinner, in view
                    // until finishRefreshing.
                    currentStatus = STATUS_REFRESHING;
                    headerLayoutParams.topMargin = 0;
                    header.setLayoutParams(headerLayoutParams);
                    updateHeaderView();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onRefresh();
                            } else {
                                // Without a listener the refresh ends at once and still stamps the
                                // time.
                                finishRefreshing();
                            }
                        }
                    }).start();
                } else {
                    // A release short of the threshold hides the header again and stores no time.
                    currentStatus = STATUS_REFRESH_FINISHED;
                    headerLayoutParams.topMargin = hideHeaderHeight;
                    header.setLayoutParams(headerLayoutParams);
                }
                return true;
            default:
                return true;
        }
    }

    private void updateHeaderView() {
        if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
            description.setText("释放立即刷新");
            progressBar.setVisibility(View.GONE);
        } else if (currentStatus == STATUS_REFRESHING) {
            description.setText("正在刷新…");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            description.setText("下拉可以刷新");
            progressBar.setVisibility(View.GONE);
        }
        long lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
        if (lastUpdateTime == -1) {
            updateAt.setText("暂未更新过");
        } else {
            updateAt.setText("上次更新于 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastUpdateTime)));
        }
    }

    /**
     * onRefresh is called on a worker thread; end it with finishRefreshing().
     */
    public interface PullToRefreshListener {
        void onRefresh();
    }
}
