/*
 * Hosts the Unity player and connects it to QuickSDK. Unity calls the public API_ methods, and
 * most of them post their work to the UI thread and hand it to the SDK singletons. The SDK answers
 * through the notifiers set up in initQkNotifiers, which forward results to the Unity object
 * SDKService with UnitySendMessage. Notifiers are registered before every Sdk init call so that
 * the init result has a listener. After the superclass handles them, the create, start, restart,
 * resume, pause, stop, destroy, new-intent and activity-result callbacks are passed on to Sdk. Two
 * fields carry state: createRoleTimelast passes a role's creation time from role reports into
 * later payments, and firstPic holds a launch image read once in onCreate.
 */
package com.sy.sysj.qy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Both values go to every Sdk init call in this class, with the code before the key.
     */
    private static final String ProductKey = "YOUR_PRODUCT_KEY";
    private static final String ProductCode = "YOUR_PRODUCT_CODE";
    /**
     * Every message this class sends to Unity targets this object name, so renaming the object on
     * the Unity side breaks all callbacks.
     */
    private static final String mUnityGameObject = "SDKService";
    private static final String TAG = "SYSJQY";
    /**
     * Fixed value that API_GetPlatformType hands back to Unity.
     */
    private static final int platformtype=20000;
    /**
     * Written by API_SubmitExtraData for every report whose type is not 1, and read by API_Pay as
     * the role creation time. It stays 0 until such a report has arrived.
     */
    long createRoleTimelast=0;
    /**
     * Bytes of the asset firstpic.png, read once in onCreate and returned by ReadFirstPic. It
     * stays null if opening or reading the asset failed.
     */
    private byte[] firstPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Creates the Unity player view, makes it the whole content view and gives it focus so
        // input reaches the game.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        //设置启动的屏幕方向
        QuickSDK.getInstance().setIsLandScape(true);
        // The listeners must be in place before init starts, or the init success or failure
        // callback would have no receiver.
        initQkNotifiers();
        //调用init初始化方法获取key,code,初始化sdk
        Sdk.getInstance().init(this, ProductCode, ProductKey);
        Sdk.getInstance().onCreate(this);
        // Loads the whole launch image into memory. Try-with-resources closes the asset stream
        // even when a read throws.
        try (InputStream is = getAssets().open("firstpic.png")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. With a non-empty
            // buffer it blocks rather than returning 0, so the loop cannot stop early.
            for (int n; (n = is.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            firstPic = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends msg to the given method on SDKService; the exit notifier uses it.
     */
    public void callUnityFunc(String method, String msg) {
        UnityPlayer.UnitySendMessage(mUnityGameObject, method, msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls see it, then passes it to the SDK.
        super.setIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    /**
     * The memory, configuration and focus overrides below only defer to the superclass; the SDK is
     * not told of these events.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the SDK opened reach it only through this forwarding.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request gives no results and changes nothing. Otherwise only the first
        // grant result is checked. If it was granted, notifiers are registered and the SDK is
        // initialised again; any other result ends the process.
        if (grantResults.length == 0) {
            return;
        }
        switch (grantResults[0]) {
            case PackageManager.PERMISSION_GRANTED:
                //初始化回调
                initQkNotifiers();
                Sdk.getInstance().init(this, ProductCode, ProductKey);
                break;
            default:
                //未授权则直接退出
                System.exit(0);
                finish();
        }
    }

    /**
     * Builds six SDK listeners and installs them through chained setters on the QuickSDK
     * singleton. It runs before each init call in onCreate, on a permission grant and in API_Init.
     * Init reports "1" or "0" to Callback_Init, and login results go through Callback_Login.
     * Logout and switch-account successes send empty strings, payment success and cancel only show
     * a toast, and exit success finishes the activity and then tells Unity.
     */
    private void initQkNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                //初始化成功回调
                UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Init", "1");
            }

            @Override
            public void onFailed(String s, String s1) {
                //初始化失败回调
                UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Init", "0");
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //登陆成功回调
                Log.d(TAG, ">>>>>>loginSuccess1==");
                // A successful login with a null user sends nothing, so Unity then gets neither a
                // success nor a failure.
                if (userInfo != null) {
                    Log.d(TAG, ">>>>>>loginSuccess2==" + userInfo.getUID());
                    Callback_Login(1, userInfo.getUID(), userInfo.getToken(), userInfo.getUserName());
                }
            }

            @Override
            public void onCancel() {
                //登录取消回调
                Log.d(TAG, ">>>>>>loginSuccess3==");
                // Cancel and failure both send result 0 with empty strings, so Unity receives the
                // same payload for either one.
                Callback_Login(0, "", "", "");
            }

            @Override
            public void onFailed(String s, String s1) {
                //登录失败回调
                Log.d(TAG, ">>>>>>loginSuccess4==");
                Callback_Login(0, "", "", "");
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //登出成功回调
                UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Logout", "");
            }

            @Override
            public void onFailed(String s, String s1) {
                //登出失败回调
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Only a non-null user triggers the message, and its content is an empty string;
                // none of the new user's fields are sent.
                if (userInfo != null) {
                    UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_SwitchAccount", "");
                }
            }

            @Override
            public void onCancel() {
                //切换取消回调
            }

            @Override
            public void onFailed(String s, String s1) {
                //切换失败回调
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String s1, String s2) {
                //支付成功回调
                Toast.makeText(MainActivity.this, "充值成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(String s) {
                //支付取消回调
                Toast.makeText(MainActivity.this, "支付取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                //支付失败回调
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                //渠道退出回调
                finish();
                // Unity receives "success" here, while API_Exit sends an empty string when the SDK
                // shows no exit dialog, so the game sees two different payloads for exit.
                callUnityFunc("Callback_Exit", "success");
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
    }


    //初始化
    public void API_Init() {
        // Posts to the UI thread so the SDK is driven from there whatever thread Unity called on.
        // Listeners are registered again before init is run again.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initQkNotifiers();
                Sdk.getInstance().init(MainActivity.this, ProductCode, ProductKey);
            }
        });
    }


    //登录
    public void API_Login() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome arrives later through the login notifier, not as a return value.
                User.getInstance().login(MainActivity.this);
            }
        });
    }

    //退出
    public void API_Exit() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the SDK shows its own exit dialog, exit goes through Sdk and its result
                // comes back through the exit notifier. Otherwise Unity gets Callback_Exit with an
                // empty string straight away, and the activity is not finished here.
                if (API_SupportExit()) {
                    Sdk.getInstance().exit(MainActivity.this);
                } else {
                    UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Exit", "");
                }
            }
        });
    }

    //个人中心（当前只查询是否支持，不做其他处理）
    public void API_ShowAccountCenter() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API_SupportAccountCenter();
            }
        });
    }

    //获取sdk信息
    public String API_GetSDKInfo() {
        return "";
    }

    //是否支持游戏切换账号
    public boolean API_SupportSwitchAccount() {
        // Apart from API_SupportExit, which asks the SDK, these capability answers are fixed
        // constants.
        return true;
    }

    //是否支持个人中心
    public boolean API_SupportAccountCenter() {
        return false;
    }

    //是否支持退出接口
    public boolean API_SupportExit() {
        return QuickSDK.getInstance().isShowExitDialog();
    }

    //是否支持注销接口
    public boolean API_SupportLogout() {
        return true;
    }

    //是否支持上报角色数据
    public boolean API_SupportExtraData() {
        return true;
    }

    //直接切换
    public void API_SwitchLogin() {
        // Runs on the caller's thread and does not touch the SDK; it only sends Unity the same
        // message as a logout success.
        UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Logout", "");
    }

    //通知SDK数据
    public void API_SubmitExtraData(final String extraData) {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!API_SupportExtraData()) {
                    return;
                }
                try {
                    // type, serverId and serverName must always be present. A missing key or a
                    // wrong type throws JSONException, which is caught below, and then nothing is
                    // reported.
                    JSONObject jo = new JSONObject(extraData);
                    int type = jo.getInt("type");
                    int serverId = jo.getInt("serverId");
                    String serverName = jo.getString("serverName");
                    // Type 1 sends nothing to the SDK. Every other type needs the full set of role
                    // keys below, or the report is dropped.
                    if (type == 1) {

                    } else {
                        GameRoleInfo gameRoleInfo = new GameRoleInfo();
                        String roleId = jo.getString("roleId");
                        String roleName = jo.getString("roleName");
                        String roleLevel = jo.getString("roleLevel");
                        int moneyNum = jo.getInt("moneyNum");
                        long createRoleTime = jo.getLong("createRoleTime");
                        int vipLevel = jo.getInt("vipLevel");
                        int professionId = jo.getInt("profId");
                        String profession = jo.getString("profName");
                        String gender = jo.getString("gender");
                        int power = jo.getInt("power");
                        int partyId = jo.getInt("guildId");
                        String partyName = jo.getString("guildName");
                        int partyLevelId = jo.getInt("guildDutyId");
                        String partyLevelName = jo.getString("guildDutyName");
                        String friendlist = jo.getString("friends");
                        // Kept for API_Pay, because its product JSON carries no creation time.
                        createRoleTimelast=createRoleTime;
                        // Numbers become strings by adding "", so serverId 12 becomes "12"; the
                        // game balance is always sent empty.
                        gameRoleInfo.setServerID(serverId + "");
                        gameRoleInfo.setServerName(serverName);
                        gameRoleInfo.setGameRoleName(roleName);
                        gameRoleInfo.setGameRoleID(roleId);
                        gameRoleInfo.setGameUserLevel(roleLevel);
                        gameRoleInfo.setVipLevel(vipLevel + "");
                        gameRoleInfo.setGameBalance("");
                        gameRoleInfo.setGameUserLevel(roleLevel);
                        gameRoleInfo.setPartyName(partyName);
                        gameRoleInfo.setRoleCreateTime(createRoleTime + "");
                        gameRoleInfo.setPartyId(partyId + "");
                        gameRoleInfo.setGameRoleGender(gender);
                        gameRoleInfo.setGameRolePower(power + "");
                        gameRoleInfo.setPartyRoleId(partyLevelId + "");
                        gameRoleInfo.setPartyRoleName(partyLevelName);
                        gameRoleInfo.setProfessionId(professionId + "");
                        gameRoleInfo.setProfession(profession);
                        gameRoleInfo.setFriendlist(friendlist);
                        //type为2时表示创建角色
                        boolean isCreateRole = type == 2;
                        //通知SDK上传角色信息
                        User.getInstance().setGameRoleInfo(MainActivity.this, gameRoleInfo, isCreateRole);
                    }
                } catch (Exception e) {
                    // Any parse failure drops the whole report; only the stack trace records it.
                    e.printStackTrace();
                }
            }
        });
    }

    //上报在线时长（未实现）
    public void API_SendOnlineTime(String userName, String onlineTime) {

    }

    //支付
    public void API_Pay(final String productInfo, final String extensionDataInfo, String productImageData) {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every key read here must exist. As an example, productPrice "6" is read as a
                    // string and only parsed to a number further down.
                    JSONObject jo = new JSONObject(productInfo);
                    String productId = jo.getString("productId");
                    String productName = jo.getString("productName");
                    String productPrice = jo.getString("productPrice");
                    String order = jo.getString("order");
                    int diamond = jo.getInt("diamond");
                    String serverId = jo.getString("serverId");
                    String serverName = jo.getString("serverName");
                    String roleId = jo.getString("roleId");
                    String roleName = jo.getString("roleName");
                    int roleLevel = jo.getInt("roleLevel");
                    String vipLevel = jo.getString("vipLevel");

                    // extensionDataInfo must hold an object at data.extension. That object's JSON
                    // text becomes the order's extra parameters unchanged.
                    JSONObject extensionJs = new JSONObject(extensionDataInfo);
                    JSONObject dataJs = extensionJs.getJSONObject("data");
                    JSONObject data = dataJs.getJSONObject("extension");
                    String extension = data.toString();

                    GameRoleInfo oGameInfo = new GameRoleInfo();
                    oGameInfo.setServerID(serverId);
                    oGameInfo.setServerName(serverName);
                    oGameInfo.setGameRoleName(roleName);
                    oGameInfo.setGameRoleID(roleId);
                    oGameInfo.setGameUserLevel(roleLevel + "");
                    oGameInfo.setVipLevel(vipLevel);
                    oGameInfo.setGameBalance("");
                    oGameInfo.setPartyName("");
                    // Uses the creation time from the last role report, which is "0" if no report
                    // has been handled since the activity was created.
                    oGameInfo.setRoleCreateTime(createRoleTimelast + "");
                    OrderInfo oInfo = new OrderInfo();
                    oInfo.setCpOrderID(order);
                    oInfo.setGoodsName(productName);
                    oInfo.setCount(1);//购买数量，传1即可
                    // productPrice is parsed as a whole number, so "6" gives 6, but "6.00" throws
                    // NumberFormatException and the payment is never started.
                    oInfo.setAmount(Integer.parseInt(productPrice));
                    oInfo.setGoodsID(productId);
                    oInfo.setGoodsDesc(productName);
                    oInfo.setExtrasParams(extension);//扩展custom参数，cp方可以塞入需要传入的参数
                    // The result comes back through the pay notifier.
                    Payment.getInstance().pay(MainActivity.this, oInfo, oGameInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取渠道类型
    public int API_getChannelType() {
        // The same value is also put into every login payload as chanid.
        return Extend.getInstance().getChannelType();
    }

    /**
     * 验证实名信息。
     */
    public void API_verifyRealName() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When function 105 is unsupported, or the call reports failure, Unity receives no
                // Callback_Verify at all.
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack(MainActivity.this, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // The first argument is cast to JSONObject before the try block below,
                            // so only the key reads are guarded.
                            if (null != objects && objects.length > 0) {
                                JSONObject json = (JSONObject) objects[0];
                                //返回的参数: uid, age, realName, resumeGame, other
                                Log.d("json", "==========" + json.toString());
                                try {
                                    String uid = json.getString("uid");
                                    int age = json.getInt("age");
                                    boolean isRealName = json.getBoolean("realName");
                                    boolean isresumeGame = json.getBoolean("resumeGame");
                                    String other = json.getString("other");
                                    // All five keys must be present even though only age, realName
                                    // and resumeGame are sent; if one is missing, the read throws
                                    // and nothing reaches Unity. The booleans become 1 or 0, so
                                    // age 20 with realName true and resumeGame false sends
                                    // "20,1,0".
                                    int rn = 0;
                                    int rg = 0;
                                    if (isRealName) {
                                        rn = 1;
                                    }
                                    if (isresumeGame) {
                                        rg = 1;
                                    }
                                    //发送给游戏: 年龄,是否实名(1/0),resumeGame(1/0)
                                    UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Verify", age + "," + rn + "," + rg);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object... objects) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps the login data twice. The inner object with token, userid, username and chanid is
     * turned into a string and stored under sdkjson next to result. For example
     * {"result":1,"sdkjson":"{\"token\":...}"}, so Unity has to parse sdkjson a second time.
     */
    public void Callback_Login(int result, String userid, String token, String username) {
        try {
            Log.d(TAG, ">>>>>>Callback_Login1==" + userid);
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("token", token);
            jsonobj.put("userid", userid);
            jsonobj.put("username", username);
            jsonobj.put("chanid", API_getChannelType());
            Log.d(TAG, ">>>>>>Callback_Login2==" + userid);
            JSONObject jo = new JSONObject();
            jo.put("result", result);
            jo.put("sdkjson", jsonobj.toString());
            Log.d(TAG, ">>>>>>Callback_Login3==" + userid);
            UnityPlayer.UnitySendMessage(mUnityGameObject, "Callback_Login", jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached array itself, not a copy, so a caller that changes it changes what later
     * calls return. The result is null if loading failed.
     */
    public byte[] ReadFirstPic() {
        return this.firstPic;
    }

    /**
     * Asks the ActivityManager for this process's memory info and returns its total private dirty
     * memory divided by 1024, turning the kilobyte figure into megabytes: 204800 gives 200.0. Any
     * exception leaves the result at -1.
     */
    public static float GetMemory(Activity activity) {
        float fManagerMemory = -1;
        try {
            int id=android.os.Process.myPid();
            int pids[] = {id};
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(pids);
            Debug.MemoryInfo mi = memInfo[0];
            fManagerMemory = mi.getTotalPrivateDirty() / 1024f;
        } catch (Exception e) {

        }
        return fManagerMemory;
    }

    public int API_GetPlatformType() {
        return platformtype;
    }
    /**
     * 通知相册刷新图库
     */
    public void scanFile(String path) {
        Log.d("Unity scanFile", "------------filePath"+path);
        // Wraps the path in a file URI and broadcasts it so the media scanner indexes the file and
        // it shows in the gallery.
        Intent i_scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        i_scan.setData(Uri.fromFile(new File(path)));
        sendBroadcast(i_scan);  // 发送扫描图片广播
    }
}
