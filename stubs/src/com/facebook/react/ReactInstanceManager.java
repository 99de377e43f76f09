// Stand-in for React Native's ReactInstanceManager, which no registry serves: no JS runs, so Back goes straight to the host's default handler.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {
    private DefaultHardwareBackBtnHandler backBtnHandler;

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backBtnHandler = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        backBtnHandler = null;
    }

    /**
     * This calls the host's default handler directly, where React Native first offers Back to the
     * JS app.
     */
    public void onBackPressed() {
        if (backBtnHandler != null)
            backBtnHandler.invokeDefaultOnBackPressed();
    }

    public void showDevOptionsDialog() {
    }
}
