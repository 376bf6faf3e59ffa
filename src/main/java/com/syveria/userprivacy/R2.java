/*
 * Maps the privacy library's resource names onto the app's generated R constants. Code in
 * com.syveria.userprivacy reaches layouts and ids only through R2.
 */
package com.syveria.userprivacy;

import com.syveria.ledclock.R;

/**
 * The privacy library's resource ids; its layouts live in the app, so these are the app's R ids.
 */
public final class R2 {

    /**
     * Each constant copies the app's R value, so renaming or removing one of these app resources
     * stops this class from compiling.
     */
    public static final class layout {
        public static final int dialog_tips = R.layout.dialog_tips;
        public static final int activity_privacy = R.layout.activity_privacy;
    }

    public static final class id {
        public static final int title = R.id.title;
        public static final int content = R.id.content;
        public static final int ok_btn = R.id.ok_btn;
        public static final int cancel_btn = R.id.cancel_btn;
        public static final int ll_privacy_title = R.id.ll_privacy_title;
        public static final int btn_back = R.id.btn_back;
        public static final int wv_privacy = R.id.wv_privacy;
    }
}
