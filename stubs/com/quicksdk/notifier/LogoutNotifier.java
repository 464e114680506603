/*
 * Stand-in for the QuickSDK channel SDK: not the real SDK. What it answers comes back through this.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
