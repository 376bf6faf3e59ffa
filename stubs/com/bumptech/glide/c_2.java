// Stand-in for the image-loading library's shrunk entry class c_2 (request manager and builder in one).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;

import com.bumptech.glide.request.e;

/**
 * Puts a drawable resource into an ImageView on the calling thread, starting it if it animates.
 */
public class c_2 {
    private Integer resId;

    public static c_2 b(Context context) {
        return new c_2();
    }

    /** Animated load. */
    public c_2 g() {
        return this;
    }

    /** Still load. */
    public c_2 f() {
        return this;
    }

    public c_2 a(Integer resId) {
        this.resId = resId;
        return this;
    }

    /** Options are ignored. */
    public c_2 a(e options) {
        return this;
    }

    public void a(ImageView view) {
        view.setImageResource(resId);
        if (view.getDrawable() instanceof Animatable) {
            ((Animatable) view.getDrawable()).start();
        }
    }
}
