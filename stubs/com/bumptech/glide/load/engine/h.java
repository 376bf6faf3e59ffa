// Stand-in for the image-loading library's shrunk disk cache strategy class h.
package com.bumptech.glide.load.engine;

public class h {
    public static final h d = new h();
}
