// Stand-in for the AlertView library's OnItemClickListener.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object alertView, int position);
}
