// Stand-in for the image-loading library's shrunk request options class e.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.h;

public class e {
    /** Sets the disk cache strategy; ignored. */
    public e b(h strategy) {
        return this;
    }
}
