// Stand-in for Matisse (com.zhihu.android:matisse, not served by any registry): only the members this app calls.
// The picker shows no thumbnails here, so this engine has nothing to load.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
