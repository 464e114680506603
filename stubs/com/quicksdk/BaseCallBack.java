/*
 * Stand-in for the QuickSDK channel SDK: not the real SDK. Answers an extended function's call.
 */
package com.quicksdk;

public interface BaseCallBack {

    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
