/*
 * Callback for a long click on a view at a given position.
 */
package com.belledor.downloadmanager.interfaces;

import android.view.View;

public interface ILongClickListener {
    void onLongClick(View view, int position);
}
