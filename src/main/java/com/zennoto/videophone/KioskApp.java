/*
 * Initializes Config when the application starts, before any activity reads it.
 */
package com.zennoto.videophone;

import android.app.Application;

/** 应用入口：把 Context 交给 Config。 */
public class KioskApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Config.init(this);
    }
}
