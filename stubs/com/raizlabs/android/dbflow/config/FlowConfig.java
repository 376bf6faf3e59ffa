// Stand-in for DBFlow's FlowConfig.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

/**
 * The context whose database FlowManager opens.
 */
public final class FlowConfig {
    final Context context;

    FlowConfig(Context context) {
        this.context = context;
    }

    /**
     * Unlike DBFlow's builder, this one keeps only the context and offers no database configs or
     * other settings.
     */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
