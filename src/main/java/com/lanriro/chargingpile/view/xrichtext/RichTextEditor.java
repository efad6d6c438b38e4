/*
 * Holds all content in one vertical LinearLayout inside the ScrollView. Its children are EditText
 * blocks and ImageViews tagged with their file paths. Every EditText is made by createEditText, so
 * it carries the shared key and focus listeners. The focus listener keeps lastFocusEdit current
 * for insertImage, and the key listener routes backspace at a block's start to onBackspaceAtStart.
 * buildEditData reads the children back in layout order, so the indexes passed to the add methods
 * decide the saved order.
 */
package com.lanriro.chargingpile.view.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling editor of text blocks and pictures. It starts with one empty text block;
 * insertImage puts a picture at the cursor of the text block last focused, splitting that block.
 * Backspace at the start of a block removes the picture above it and joins the blocks around it.
 * buildEditData lists the content in order: a text block gives inputStr, a picture its imagePath.
 */
public class RichTextEditor extends ScrollView {

    /**
     * The only child of the ScrollView; every block lives here, padded 15dp on each side.
     */
    private LinearLayout allLayout;
    /**
     * Target of insertImage. It may be null after clearAllLayout, or point to a block that has
     * since been removed; insertImage checks both.
     */
    private EditText lastFocusEdit;
    private OnKeyListener keyListener;
    private OnFocusChangeListener focusListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        allLayout.setPadding(padding, padding, padding, padding);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    EditText edit = (EditText) v;
                    // Only a bare cursor at position 0 counts; a selection starting at 0 is
                    // deleted as usual.
                    if (edit.getSelectionStart() == 0 && edit.getSelectionEnd() == 0) {
                        return onBackspaceAtStart(edit);
                    }
                }
                // false lets the EditText handle other keys and ordinary deletion.
                return false;
            }
        };
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                }
            }
        };

        // The initial block has a hint, so the empty editor shows a prompt; blocks added later
        // have none.
        EditText firstEdit = createEditText("请输入内容");
        allLayout.addView(firstEdit);
        lastFocusEdit = firstEdit;
    }

    /**
     * One piece of the content: inputStr for a text block, imagePath for a picture.
     */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    private EditText createEditText(String hint) {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setTextSize(15);
        editText.setPadding(0, 0, 0, 0);
        editText.setHint(hint);
        editText.setOnKeyListener(keyListener);
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }

    /**
     * The index after the last block, for appending.
     */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    /**
     * Removes every block, the first empty one included.
     */
    public void clearAllLayout() {
        allLayout.removeAllViews();
        // With no block left, insertImage appends until addEditTextAtIndex sets a new target.
        lastFocusEdit = null;
    }

    public void addEditTextAtIndex(int index, CharSequence text) {
        EditText editText = createEditText("");
        editText.setText(text);
        allLayout.addView(editText, index);
        // The new block becomes the insertion target even though it is not focused.
        lastFocusEdit = editText;
    }

    /**
     * Shows the picture at imagePath scaled to the editor's width.
     */
    public void addImageViewAtIndex(int index, String imagePath) {
        int width = getWidth() - allLayout.getPaddingLeft() - allLayout.getPaddingRight();
        // Before layout the width is 0, so the screen width is used instead.
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tag carries the path back out in buildEditData.
        imageView.setTag(imagePath);
        imageView.setImageBitmap(decodeScaled(imagePath, width));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
        params.bottomMargin = params.topMargin;
        allLayout.addView(imageView, index, params);
    }

    /**
     * Inserts the picture at the cursor of the last focused text block: the text before the
     * cursor stays above the picture and the text after it moves to a new block below. Without a
     * focused block the picture is appended.
     */
    public void insertImage(String imagePath, int width) {
        // With no valid target, the picture goes at the end and no text is split.
        if (lastFocusEdit == null || allLayout.indexOfChild(lastFocusEdit) < 0) {
            addImageViewAtIndex(getLastIndex(), imagePath);
            return;
        }
        String text = lastFocusEdit.getText().toString();
        // A negative selection start, meaning no cursor, is treated as 0. The min calls guard
        // against a cursor past the end of the text.
        int cursorIndex = Math.max(0, lastFocusEdit.getSelectionStart());
        String before = text.substring(0, Math.min(cursorIndex, text.length()));
        String after = text.substring(Math.min(cursorIndex, text.length()));
        int index = allLayout.indexOfChild(lastFocusEdit);
        lastFocusEdit.setText(before);
        addImageViewAtIndex(index + 1, imagePath);
        if (after.length() > 0) {
            // Example: block 3 holds "abcdef" with the cursor at 2. It keeps "ab", the picture
            // goes to index 4, and "cdef" becomes block 5, focused with the cursor at its start.
            // With nothing after the cursor, no block is added below the picture.
            addEditTextAtIndex(index + 2, after);
            lastFocusEdit.requestFocus();
            lastFocusEdit.setSelection(0);
        }
    }

    /**
     * Removes the picture right above edit, if any, and joins edit into the text block above the
     * picture.
     */
    private boolean onBackspaceAtStart(EditText edit) {
        int index = allLayout.indexOfChild(edit);
        // The first block, or a block not in the layout, has nothing above it to join.
        if (index <= 0) {
            return false;
        }
        View above = allLayout.getChildAt(index - 1);
        // Text above means ordinary deletion, so false leaves it to the EditText.
        if (!(above instanceof ImageView)) {
            return false;
        }
        allLayout.removeView(above);
        // After the removal, edit sits at index - 1, so index - 2 is the block above the old
        // picture. When the picture was the first child this is -1, for which getChildAt returns
        // null, and only the picture is removed.
        View prev = allLayout.getChildAt(index - 2);
        if (prev instanceof EditText) {
            EditText prevEdit = (EditText) prev;
            Editable prevText = prevEdit.getText();
            // Example: "ab" above and "cd" in edit give "abcd", with the cursor at 2 where the two
            // texts meet.
            int joinAt = prevText.length();
            prevText.append(edit.getText());
            allLayout.removeView(edit);
            prevEdit.requestFocus();
            prevEdit.setSelection(joinAt);
            lastFocusEdit = prevEdit;
        }
        // true consumes the key, so no character is deleted as well.
        return true;
    }

    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<EditData>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View itemView = allLayout.getChildAt(i);
            EditData itemData = new EditData();
            // Any other child type gives an entry with both fields null.
            if (itemView instanceof EditText) {
                itemData.inputStr = ((EditText) itemView).getText().toString();
            } else if (itemView instanceof ImageView) {
                itemData.imagePath = (String) itemView.getTag();
            }
            dataList.add(itemData);
        }
        return dataList;
    }

    /**
     * Decodes the file at a size no wider than about reqWidth, halving until it fits.
     */
    private static Bitmap decodeScaled(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Example: outWidth 4000 and reqWidth 1000 pass at 2 (2000) and 4 (1000), then stop at 8
        // (500), so the picture is decoded 1000 wide. The first decode reads only the size, not
        // the pixels.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
