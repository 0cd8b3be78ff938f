/*
 * An empty ViewModel subclass that adds no state or methods to its base.
 */
package com.belledor.downloadmanager.database.room;

import androidx.lifecycle.ViewModel;

public class DownloadInfoViewModel extends ViewModel {
}
