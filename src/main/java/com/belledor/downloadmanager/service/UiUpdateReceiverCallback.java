/*
 * A class with only a log tag and an empty constructor; it defines no behavior.
 */
package com.belledor.downloadmanager.service;

public class UiUpdateReceiverCallback {

    private static final String TAG = UiUpdateReceiverCallback.class.getSimpleName();

    public UiUpdateReceiverCallback() {

    }
}
