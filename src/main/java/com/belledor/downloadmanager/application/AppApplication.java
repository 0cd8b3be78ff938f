/*
 * Application subclass that adds no behavior to the platform base class.
 */
package com.belledor.downloadmanager.application;

import android.app.Application;

public class AppApplication extends Application {




}
