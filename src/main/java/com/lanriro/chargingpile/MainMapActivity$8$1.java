/*
 * Anonymous Gson TypeToken that captures the generic type List<DataRefresh>, so a JSON array can
 * be deserialized into that list.
 */
package com.lanriro.chargingpile;

import com.lanriro.chargingpile.data.DataRefresh;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class MainMapActivity$8$1 extends TypeToken<List<DataRefresh>> {
    final MainMapActivity$8 this$1;

    MainMapActivity$8$1(final MainMapActivity$8 this$1) {
        super();
        this.this$1 = this$1;
    }
}
