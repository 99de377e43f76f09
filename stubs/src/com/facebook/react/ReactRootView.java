// Stand-in for React Native's ReactRootView, which no registry serves, and for the onboarding's JS app that would run in it:
// no onboarding content is drawn; one plain button per action sends the local broadcast the JS app sends.
package com.facebook.react;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ReactRootView extends FrameLayout {

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * The manager, module name and initial properties are ignored, where React Native runs the
     * named JS module with those properties.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        LinearLayout controls = new LinearLayout(getContext());
        controls.setOrientation(LinearLayout.VERTICAL);
        String[][] actions = {{"Next", "launch_next"}, {"Main", "launch_main"}, {"Register", "launch_register"}};
        for (String[] action : actions) {
            Button button = new Button(getContext());
            button.setText(action[0]);
            button.setOnClickListener(v -> LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(action[1])));
            controls.addView(button);
        }
        addView(controls);
    }
}
