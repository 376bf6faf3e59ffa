// Stand-in for DBFlow's BaseModel.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A record that saves, deletes and updates itself through its table's adapter.
 */
public abstract class BaseModel {

    /**
     * Save: inserts when the row is absent, else updates.
     */
    public boolean a() {
        return FlowManager.g(getClass()).a(this);
    }

    public boolean b() {
        return FlowManager.g(getClass()).b(this);
    }

    public boolean c() {
        return FlowManager.g(getClass()).c(this);
    }
}
