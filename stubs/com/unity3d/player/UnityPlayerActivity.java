/*
 * Stand-in for the Unity engine's host activity: not the engine. It only holds the player view.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;
}
