// Stand-in for Matisse's picker screen (com.zhihu.android:matisse, not served by any registry): it picks, in name
// order, up to the asked number of images from the device's Pictures folder, answers them and closes.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MatisseActivity extends Activity {

    public static final String EXTRA_MAX = "max_selectable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        ArrayList<Uri> picked = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length && i < getIntent().getIntExtra(EXTRA_MAX, 1); i++) {
                picked.add(Uri.fromFile(files[i]));
            }
        }
        setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, picked));
        finish();
    }
}
