/*
 * Stand-in for the QuickSDK channel SDK's extended functions: not the real SDK. A function is
 * supported only when a test's own call gave its answer.
 */
package com.quicksdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Extend {

    /** The stand-in's own channel number. */
    public static final int CHANNEL_TYPE = 1;
    private static final Extend instance = new Extend();

    private final Map<Integer, Object> answers = new HashMap<>();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }

    /** A test's own call: what function id answers, or null to leave it unsupported. */
    public void setFunctionAnswer(int functionId, Object answer) {
        if (answer == null) {
            answers.remove(functionId);
        } else {
            answers.put(functionId, answer);
        }
    }

    public boolean isFunctionSupported(int functionId) {
        return answers.containsKey(functionId);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callBack, Object... params) {
        if (answers.containsKey(functionId)) {
            callBack.onSuccess(answers.get(functionId));
        } else {
            callBack.onFailed("unsupported function " + functionId);
        }
    }
}
