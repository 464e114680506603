package com.sy.sysj.qy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What MainActivity does as Robolectric starts it and Unity calls it; what Unity was sent is read from the log. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Nothing follows the prefix. Both an SDK logout and API_SwitchLogin are expected to send
     * exactly this.
     */
    private static final String LOGOUT = "SDKService.Callback_Logout: ";
    /**
     * The %s fills productPrice, which is a JSON string, so tests can compare "6" against "6.00".
     * diamond and roleLevel are JSON numbers.
     */
    private static final String PRODUCT = "{\"productId\":\"p6\",\"productName\":\"Gems\",\"productPrice\":\"%s\","
            + "\"order\":\"cp1\",\"diamond\":60,\"serverId\":\"3\",\"serverName\":\"S3\",\"roleId\":\"r9\","
            + "\"roleName\":\"Hero\",\"roleLevel\":12,\"vipLevel\":\"2\"}";
    /**
     * The pay test expects the inner data.extension object, {"zone":"a"}, to become the order's
     * extras.
     */
    private static final String EXTENSION = "{\"data\":{\"extension\":{\"zone\":\"a\"}}}";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Holds the Unity messages from launch, read before setUp clears the log.
     */
    private List<String> launchMessages;

    @Before
    public void setUp() {
        // Reset before launch, so the launch test's landscape check proves the activity set the
        // flag, not an earlier test.
        QuickSDK.getInstance().setIsLandScape(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        launchMessages = sent();
        // After this, lifecycle and message lists start from whatever the test does next.
        ShadowLog.clear();
    }

    /**
     * Returns the messages logged under the tag, in the order they were logged.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> sent() {
        return logged(UnityPlayer.TAG);
    }

    /**
     * Numbers and strings are mixed on purpose: the role test expects every value back as a
     * string, for example power 900 as "900". Types 1, 2 and 3 are the report kinds the role test
     * exercises.
     */
    private static JSONObject role(int type) throws Exception {
        return new JSONObject().put("type", type).put("serverId", 3).put("serverName", "S3")
                .put("roleId", "r9").put("roleName", "Hero").put("roleLevel", "12").put("moneyNum", 5)
                .put("createRoleTime", 1700000000L).put("vipLevel", 2).put("profId", 4).put("profName", "Mage")
                .put("gender", "f").put("power", 900).put("guildId", 7).put("guildName", "Owls")
                .put("guildDutyId", 1).put("guildDutyName", "Chief").put("friends", "[]");
    }

    @Test
    public void launchShowsUnityAndInitialisesTheSdk() {
        // Launch sends one init message only, with 1 for success.
        assertEquals(List.of("SDKService.Callback_Init: 1"), launchMessages);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(QuickSDK.getInstance().isLandScape());
        // A failure through the same notifier sends 0; the failure text does not appear in the
        // message.
        QuickSDK.getInstance().getInitNotifier().onFailed("down", "");
        assertEquals(List.of("SDKService.Callback_Init: 0"), sent());
    }

    @Test
    public void lifecycleAndIntentsReachTheSdk() {
        Intent intent = new Intent("next");
        controller.pause().stop().restart().resume().newIntent(intent);
        assertSame(intent, activity.getIntent());
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // The launch's onCreate, onStart and onResume were cleared in setUp, so the list begins
        // with onPause.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 7", "onPause", "onStop", "onDestroy"), logged(Sdk.TAG));
    }

    @Test
    public void grantedPermissionAndApiInitInitialiseAgain() {
        QuickSDK.getInstance().setInitNotifier(null);
        activity.onRequestPermissionsResult(1, new String[] {"android.permission.READ_PHONE_STATE"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        QuickSDK.getInstance().setInitNotifier(null);
        activity.API_Init();
        assertEquals(List.of("SDKService.Callback_Init: 1", "SDKService.Callback_Init: 1"), sent());
    }

    @Test
    public void loginSendsTheAccountOrAnEmptyResult() {
        UserInfo user = new UserInfo();
        user.setUID("u1");
        user.setToken("t1");
        user.setUserName("Ann");
        User.getInstance().signIn(user);
        // With an account, result is 1 and sdkjson is a JSON string nested inside the outer JSON,
        // carrying token, userid, username and chanid 1.
        activity.API_Login();
        User.getInstance().signIn(null);
        activity.API_Login();
        // Three failing calls lead here: the empty login, the cancel and a success with a null
        // user. The list expects only two identical failed messages from them.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        QuickSDK.getInstance().getLoginNotifier().onSuccess(null);
        String failed = "SDKService.Callback_Login: {\"result\":0,\"sdkjson\":"
                + "\"{\\\"token\\\":\\\"\\\",\\\"userid\\\":\\\"\\\",\\\"username\\\":\\\"\\\",\\\"chanid\\\":1}\"}";
        assertEquals(List.of("SDKService.Callback_Login: {\"result\":1,\"sdkjson\":"
                + "\"{\\\"token\\\":\\\"t1\\\",\\\"userid\\\":\\\"u1\\\",\\\"username\\\":\\\"Ann\\\",\\\"chanid\\\":1}\"}",
                failed, failed), sent());
    }

    @Test
    public void sdkLogoutAndAccountSwitchReachUnity() {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        // A switch with a user sends an empty Callback_SwitchAccount. The expected list holds one
        // switch message, so the null-user switch sends nothing.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo());
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(null);
        assertEquals(List.of(LOGOUT, "SDKService.Callback_SwitchAccount: "), sent());
    }

    @Test
    public void exitUsesTheSdkDialogOnlyWhenItHasOne() {
        QuickSDK.getInstance().setShowExitDialog(false);
        activity.API_Exit();
        // Without an SDK dialog, the first exit leaves the activity running.
        assertFalse(activity.isFinishing());
        QuickSDK.getInstance().setShowExitDialog(true);
        activity.API_Exit();
        // Reset before the assertions, so a failing assertion does not leave the dialog flag on
        // for later tests.
        QuickSDK.getInstance().setShowExitDialog(false);
        assertTrue(activity.isFinishing());
        assertTrue(logged(Sdk.TAG).contains("exit"));
        assertEquals(List.of("SDKService.Callback_Exit: ", "SDKService.Callback_Exit: success"), sent());
    }

    @Test
    public void switchLoginTellsUnityOfALogout() {
        activity.API_SwitchLogin();
        assertEquals(List.of(LOGOUT), sent());
    }

    @Test
    public void roleReportHandsTheRoleToTheSdk() throws Exception {
        // Whatever role the User singleton already kept; it may be null or left by an earlier
        // test.
        GameRoleInfo before = User.getInstance().getGameRoleInfo();
        activity.API_SubmitExtraData(role(1).toString());
        JSONObject incomplete = role(2);
        incomplete.remove("friends");
        activity.API_SubmitExtraData(incomplete.toString());
        // Neither the type-1 report nor a type-2 report missing friends replaces the kept role.
        assertSame(before, User.getInstance().getGameRoleInfo());

        // A complete type-2 report is stored and marks the role as newly created.
        activity.API_SubmitExtraData(role(2).toString());
        GameRoleInfo info = User.getInstance().getGameRoleInfo();
        assertTrue(User.getInstance().isCreateRole());
        // moneyNum 5 is not carried over: the balance reads back as "". The long createRoleTime
        // becomes "1700000000".
        assertEquals(List.of("3", "S3", "r9", "Hero", "12", "2", "", "f", "900", "1700000000", "7", "Owls", "1",
                "Chief", "4", "Mage", "[]"), List.of(info.getServerID(), info.getServerName(), info.getGameRoleID(),
                info.getGameRoleName(), info.getGameUserLevel(), info.getVipLevel(), info.getGameBalance(),
                info.getGameRoleGender(), info.getGameRolePower(), info.getRoleCreateTime(), info.getPartyId(),
                info.getPartyName(), info.getPartyRoleId(), info.getPartyRoleName(), info.getProfessionId(),
                info.getProfession(), info.getFriendlist()));
        // Type 3 stores the role again with the creation flag off.
        activity.API_SubmitExtraData(role(3).toString());
        assertFalse(User.getInstance().isCreateRole());
    }

    @Test
    public void payHandsOnTheOrderAndTheKeptRole() throws Exception {
        // Gives the activity a kept role to hand to Payment.pay with the order.
        activity.API_SubmitExtraData(role(3).toString());
        Payment.getInstance().setPaying(true);
        activity.API_Pay(String.format(PRODUCT, "6"), EXTENSION, "");
        Payment.getInstance().setPaying(false);
        OrderInfo order = Payment.getInstance().getOrderInfo();
        // cpOrderID comes from "order" and goodsID from productId. Name and description both take
        // productName. The extras are the extension object's JSON.
        assertEquals(List.of("cp1", "p6", "Gems", "Gems", "{\"zone\":\"a\"}"), List.of(order.getCpOrderID(),
                order.getGoodsID(), order.getGoodsName(), order.getGoodsDesc(), order.getExtrasParams()));
        // The price string "6" becomes the amount 6.0, and the count is fixed at 1.
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals(1, order.getCount());
        GameRoleInfo role = Payment.getInstance().getGameRoleInfo();
        assertEquals(List.of("r9", "12", "1700000000"),
                List.of(role.getGameRoleID(), role.getGameUserLevel(), role.getRoleCreateTime()));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        QuickSDK.getInstance().getPayNotifier().onCancel("cp1");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // Cleared so the final null check proves none of the next three calls shows a toast; the
        // unpaid result shows none.
        ShadowToast.reset();
        activity.API_Pay(String.format(PRODUCT, "6.00"), EXTENSION, "");
        activity.API_Pay(String.format(PRODUCT, "6"), "{\"data\":{}}", "");
        // A price written "6.00", or data lacking extension, leaves the kept order unchanged, so
        // neither call reaches Payment.pay.
        assertSame(order, Payment.getInstance().getOrderInfo());
        activity.API_Pay(String.format(PRODUCT, "6"), EXTENSION, "");
        // The same order with price "6" and the extension does reach it, replacing the kept order.
        assertFalse(order == Payment.getInstance().getOrderInfo());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void realNameCheckSendsAgeAndFlagsWhenSupported() throws Exception {
        // With function 105 unsupported, the first check sends nothing to Unity.
        Extend.getInstance().setFunctionAnswer(105, null);
        activity.API_verifyRealName();
        Extend.getInstance().setFunctionAnswer(105, new JSONObject()
                .put("uid", "u1").put("age", 18).put("realName", true).put("resumeGame", false).put("other", ""));
        activity.API_verifyRealName();
        Extend.getInstance().setFunctionAnswer(105, null);
        // The answer maps to age, then realName true as 1, then resumeGame false as 0: "18,1,0".
        assertEquals(List.of("SDKService.Callback_Verify: 18,1,0"), sent());
    }

    @Test
    public void capabilityAndChannelQueries() {
        assertEquals("", activity.API_GetSDKInfo());
        assertTrue(activity.API_SupportSwitchAccount());
        assertFalse(activity.API_SupportAccountCenter());
        QuickSDK.getInstance().setShowExitDialog(true);
        assertTrue(activity.API_SupportExit());
        QuickSDK.getInstance().setShowExitDialog(false);
        assertFalse(activity.API_SupportExit());
        assertTrue(activity.API_SupportLogout());
        assertTrue(activity.API_SupportExtraData());
        // The platform type is a fixed 20000, while the channel type is passed through from
        // Extend.
        assertEquals(20000, activity.API_GetPlatformType());
        assertEquals(Extend.getInstance().getChannelType(), activity.API_getChannelType());
        activity.API_ShowAccountCenter();
        // Showing the account center starts no activity and sends nothing, in line with the false
        // support check above.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(), sent());
    }

    @Test
    public void readFirstPicGivesTheAssetsBytes() throws Exception {
        // The path is relative to the working directory, so this test must run from the project
        // root.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/firstpic.png")), activity.ReadFirstPic());
    }

    @Test
    @Config(shadows = MainActivityTest.ShadowMemory.class)
    public void getMemoryGivesPrivateDirtyInMegabytes() {
        // 51200 KB divided by 1024 gives 50.0 MB.
        assertEquals(50.0f, MainActivity.GetMemory(activity), 0f);
    }

    @Test
    public void getMemoryIsMinusOneWhenTheLookupFails() {
        // Without ShadowMemory, the test expects the -1 result.
        assertEquals(-1f, MainActivity.GetMemory(activity), 0f);
    }

    @Test
    public void scanFileBroadcastsTheFileUri() {
        File picture = new File(Environment.getExternalStorageDirectory(), "shots/a.png");
        activity.scanFile(picture.getPath());
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
        assertEquals(Uri.fromFile(picture), broadcast.getData());
    }

    /** Gives the process-memory lookup known figures: 51200 KB of private dirty memory. */
    @Implements(ActivityManager.class)
    public static class ShadowMemory extends ShadowActivityManager {

        /**
         * Ignores the requested pids and always returns one entry. The other memory figures stay
         * 0.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // 51200 KB is 50 × 1024, so the expected size is a whole number of megabytes.
            info.dalvikPrivateDirty = 51200;
            return new Debug.MemoryInfo[] {info};
        }
    }
}
