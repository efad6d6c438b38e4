/*
 * Pairs an image view with a PhotoViewAttacher. The constructor builds one, which stores itself in
 * the package-visible attacher field. Every way of setting a picture then calls the attacher's
 * update, so the new picture is fitted to the view and the zoom is reset.
 */
package com.lanriro.chargingpile.widge.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that can be zoomed with two fingers or a double tap and dragged while zoomed. The
 * gestures are handled by its PhotoViewAttacher; a new picture resets the zoom.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Set by PhotoViewAttacher's constructor, not here; null until then.
     */
    PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher registers itself as this view's attacher.
        new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The check matters because the superclass constructor can set a picture from XML before
        // the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
