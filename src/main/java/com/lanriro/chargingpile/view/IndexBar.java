/*
 * Keeps three pieces of state in step: mIndexDatas holds the letters drawn, mSourceDatas holds the
 * list entries with their tags, and mPressedIndex holds the letter under the finger.
 * setmSourceDatas tags the entries through IndexBarDataHelper and, with real index on, derives the
 * letters from them, so setNeedRealIndex has to be called before it. A touch maps its y position
 * to a letter slot, highlights that slot and calls onIndexPressed, which finds the first entry
 * with that tag and scrolls the layout manager. Derived letters follow list order, so an unsorted
 * list gives unsorted letters.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanriro.chargingpile.data.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The letter column beside an indexed RecyclerView. Touching a letter shows it in the pressed
 * TextView and scrolls the list so the first entry with that index tag is at the top. With
 * setNeedRealIndex(true) the column holds only the tags the data has, in list order; otherwise
 * A..Z and #.
 */
public class IndexBar extends View {

    public static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private boolean isNeedRealIndex;
    /**
     * Starts as a copy of INDEX_STRING, so the shared array is never changed. In real-index mode
     * the list is replaced wholesale.
     */
    private List<String> mIndexDatas = new ArrayList<String>(Arrays.asList(INDEX_STRING));
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private int mHeaderViewCount = 0;
    private IndexBarDataHelper mDataHelper = new IndexBarDataHelper();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is pressed. It is set on down and move and cleared on any other action.
     */
    private int mPressedIndex = -1;

    public IndexBar(Context context) {
        super(context);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 12 sp in pixels, so the letters follow the user's font scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setColor(Color.DKGRAY);
    }

    public IndexBar setmPressedShowTextView(TextView mPressedShowTextView) {
        this.mPressedShowTextView = mPressedShowTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        return this;
    }

    /**
     * Rows of the list above the first source entry, e.g. 1 for a header before the data.
     */
    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    public IndexBarDataHelper getDataHelper() {
        return mDataHelper;
    }

    /**
     * Fills the index tags of entries that have none and, with real index on, rebuilds the letters.
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> mSourceDatas) {
        this.mSourceDatas = mSourceDatas;
        // convert only tags entries that have no tag, and it does not sort. The loop below takes
        // the tags in list order, skipping duplicates and null.
        mDataHelper.convert(mSourceDatas);
        if (isNeedRealIndex) {
            // The new list drops letters the data lacks. With empty data, onDraw and onTouchEvent
            // do nothing.
            mIndexDatas = new ArrayList<String>();
            for (BaseIndexPinyinBean bean : mSourceDatas) {
                String tag = bean.getBaseIndexTag();
                if (tag != null && !mIndexDatas.contains(tag)) {
                    mIndexDatas.add(tag);
                }
            }
        }
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) {
            return;
        }
        // The content height is split into equal slots, one per letter. For example, 540 px and 27
        // letters give 20 px each.
        float gapHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            mPaint.setColor(i == mPressedIndex ? 0xFF1BB637 : Color.DKGRAY);
            float x = getWidth() / 2f - mPaint.measureText(index) / 2f;
            // Centres the text in slot i. Subtracting half of (descent + ascent), which is
            // negative, moves the baseline down from the slot middle.
            float y = getPaddingTop() + gapHeight * i + gapHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(index, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) {
            return false;
        }
        float gapHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        // Uses the same slot math as onDraw: y 95 with 20 px slots and no padding gives slot 4.
        // Clamping keeps a finger dragged above or below the column on the first or last letter.
        int pressI = (int) ((event.getY() - getPaddingTop()) / gapHeight);
        pressI = Math.max(0, Math.min(mIndexDatas.size() - 1, pressI));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // Only a change of slot scrolls the list, so a finger held on one letter does not
                // scroll again on each move.
                if (pressI != mPressedIndex) {
                    mPressedIndex = pressI;
                    onIndexPressed(mIndexDatas.get(pressI));
                    invalidate();
                }
                break;
            default:
                // Up, cancel and any other action reset the press and hide the shown letter.
                setBackgroundColor(Color.TRANSPARENT);
                mPressedIndex = -1;
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                invalidate();
                break;
        }
        // Returning true claims the whole gesture, so the later moves and the up event reach this
        // view.
        return true;
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(text);
        }
        // Searches linearly for the first entry with the tag; if none is found, the list stays
        // where it is. The header count turns the data index into an adapter position.
        if (mLayoutManager != null && mSourceDatas != null) {
            for (int i = 0; i < mSourceDatas.size(); i++) {
                if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                    // Offset 0 puts that row at the top of the list.
                    mLayoutManager.scrollToPositionWithOffset(i + mHeaderViewCount, 0);
                    break;
                }
            }
        }
    }

    /**
     * Gives entries their pinyin and index tag (the pinyin's first letter, or # when that is not
     * a letter) and sorts them by pinyin with the # entries last. Entries that already carry a tag,
     * such as headers, keep it. Chinese is turned into pinyin by the platform's Han-Latin
     * transliterator.
     */
    public static class IndexBarDataHelper {

        /**
         * Created on first use and then reused by every toPinyin call of this helper.
         */
        private Transliterator transliterator;

        public void convert(List<? extends BaseIndexPinyinBean> datas) {
            if (datas == null) {
                return;
            }
            for (BaseIndexPinyinBean bean : datas) {
                if (bean.getBaseIndexTag() != null) {
                    continue;
                }
                // A null target counts as empty, which gives an empty pinyin and the tag #.
                String target = bean.getTarget() == null ? "" : bean.getTarget();
                String pinyin = toPinyin(target);
                bean.setBaseIndexPinyin(pinyin);
                String tag = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1);
                // Only a first letter from A to Z keeps its own tag; digits and other signs become
                // #, e.g. "3D" gives #.
                bean.setBaseIndexTag(tag.matches("[A-Z]") ? tag : "#");
            }
        }

        /**
         * Tags are filled first so the comparator can tell the # entries apart. The list is sorted
         * in place.
         */
        public void sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
            if (datas == null || datas.isEmpty()) {
                return;
            }
            convert(datas);
            Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
                @Override
                public int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
                    boolean other1 = "#".equals(o1.getBaseIndexTag());
                    boolean other2 = "#".equals(o2.getBaseIndexTag());
                    if (other1 != other2) {
                        // # entries go after all lettered ones, whatever their pinyin.
                        return other1 ? 1 : -1;
                    }
                    String p1 = o1.getBaseIndexPinyin() == null ? "" : o1.getBaseIndexPinyin();
                    String p2 = o2.getBaseIndexPinyin() == null ? "" : o2.getBaseIndexPinyin();
                    // Within each group the order is plain String order of the pinyin. Entries
                    // whose pinyin is null compare as empty and so come first in their group.
                    return p1.compareTo(p2);
                }
            });
        }

        /**
         * Upper-case pinyin without tones or spaces, e.g. "北京" gives "BEIJING".
         */
        private String toPinyin(String target) {
            if (transliterator == null) {
                // Latin-ASCII strips the tone marks that Han-Latin adds.
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(target).replace(" ", "").toUpperCase(Locale.ROOT);
        }
    }
}
