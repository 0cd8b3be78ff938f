/*
 * Adds nothing to NewInstanceFactory, so it creates ViewModels through their no-argument
 * constructors.
 */
package com.belledor.downloadmanager.database.room;

import androidx.lifecycle.ViewModelProvider;

public class DownloadInfoViewModelFactory extends ViewModelProvider.NewInstanceFactory {
}
