/*
 * Callback asking to open the file for a view at a position.
 */
package com.belledor.downloadmanager.interfaces;

import android.view.View;

public interface IOpenFileListener {
    void openFile(View view, int position);
}
