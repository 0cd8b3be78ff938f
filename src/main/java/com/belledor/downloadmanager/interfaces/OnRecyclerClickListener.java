/*
 * Callback for a click on an item view at a given position.
 */
package com.belledor.downloadmanager.interfaces;

import android.view.View;

public interface OnRecyclerClickListener {
    void onRecyclerItemClick(View view, int position);
}
