/*
 * Stand-in for the QuickSDK channel SDK's sign-in: not the real service. Login answers with the
 * account that a test's own call signed in, and fails when none is; role reports are kept.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {

    private static final User instance = new User();

    private UserInfo signedIn;
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return instance;
    }

    /** A test's own call: the account that the next login answers with, or null for none. */
    public void signIn(UserInfo userInfo) {
        signedIn = userInfo;
    }

    public void login(Activity activity) {
        if (signedIn != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(signedIn);
        } else {
            QuickSDK.getInstance().getLoginNotifier().onFailed("no account signed in", "");
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreateRole) {
        gameRoleInfo = info;
        createRole = isCreateRole;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return createRole;
    }
}
