/*
 * Single no-argument callback for a click that stops the background service.
 */
package com.belledor.downloadmanager.interfaces;

public interface IStopServiceListener {
    void stopBackgroundServiceClicked();
}
