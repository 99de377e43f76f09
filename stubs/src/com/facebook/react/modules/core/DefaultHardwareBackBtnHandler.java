// Stand-in for React Native's DefaultHardwareBackBtnHandler, which no registry serves.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
