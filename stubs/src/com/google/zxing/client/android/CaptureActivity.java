// Stand-in for the zxing Android scanner module (com.google.zxing.client.android, an app-local library module): the app
// only starts this activity by class. No camera scanning here: it closes at once without a result.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
