/*
 * Lists every image path in the media store, newest first, as a grid of thumbnails. Each tap
 * toggles a path in checked. A new pick is refused once the images already in
 * Bimp.tempSelectBitmap plus checked reach getMaxCount(). Done decodes each checked path into a
 * downscaled bitmap, appends it to the shared list as an ImageItem, and finishes; cancel leaves
 * the shared list untouched. Subclasses change only the limit.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.Bimp;
import com.lanriro.chargingpile.util.ImageItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出手机里的图片，勾选后“完成”把它们加进 Bimp.tempSelectBitmap，
 * 与已选的合计不超过 getMaxCount() 张。调用页在 onRestart 里刷新九宫格。
 */
public class AlbumActivity extends Activity implements View.OnClickListener {
    /**
     * Filled once in onCreate; grid positions index straight into it.
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * Picks from this visit only, in tap order; they join the shared list only when done is
     * pressed.
     */
    private List<String> checked = new ArrayList<String>();
    private TextView tv_ok;
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        findViewById(R.id.album_cancel).setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.album_ok);
        tv_ok.setOnClickListener(this);
        loadPaths();
        GridView gridView = (GridView) findViewById(R.id.album_grid);
        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Unchecking is always allowed, even at the limit.
                if (checked.contains(path)) {
                    checked.remove(path);
                } else if (Bimp.tempSelectBitmap.size() + checked.size() >= getMaxCount()) {
                    Toast.makeText(AlbumActivity.this, "最多选择" + getMaxCount() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    checked.add(path);
                }
                // Redraw so the tapped tile's alpha reflects its new state.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    /**
     * 最多可选张数（含已选的）
     */
    protected int getMaxCount() {
        return 4;
    }

    // 新的在前
    private void loadPaths() {
        // Only the file path column is projected. A null cursor leaves paths empty and the grid
        // blank.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void showCount() {
        tv_ok.setText("完成(" + (Bimp.tempSelectBitmap.size() + checked.size()) + "/" + getMaxCount() + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_cancel:
                finish();
                break;
            case R.id.album_ok:
                // Decoding runs on the main thread, one file after another, before the page
                // closes.
                for (String path : checked) {
                    File file = new File(path);
                    ImageItem item = new ImageItem();
                    // The decoded bitmap, at most 800 pixels on its long edge, is held in memory
                    // together with the file.
                    item.setBitmap(decode(path));
                    item.setFile(file);
                    item.fName = file.getName();
                    Bimp.tempSelectBitmap.add(item);
                }
                finish();
                break;
        }
    }

    // 缩到长边不超过 800 像素
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until the long edge divided by it is at most 800. For a 4000×3000
        // image: 4000, 2000 and 1000 are too large, and 500 stops the loop, so the sample is 8. An
        // unreadable file reports -1 sizes, so the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > 800) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled tiles are reused as they are; a new tile is sized once, full column width
            // and 110dp tall.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                int height = (int) (110 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = paths.get(position);
            // Picasso loads a 200×200 center-cropped thumbnail asynchronously, so the grid never
            // decodes full images.
            Picasso.with(AlbumActivity.this).load(new File(path)).resize(200, 200).centerCrop().into(imageView);
            // 选中的半透明
            imageView.setAlpha(checked.contains(path) ? 0.5f : 1f);
            return imageView;
        }
    }
}
