// Stand-in for AutoLayout (com.zhy:autolayout, not served by any registry): only the members this app calls.
// Layouts are used at the sizes they declare; no scaling from a design draft.
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
