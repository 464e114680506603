package com.sy.sysj.qy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, and Unity's part of it: Robolectric hosts MainActivity as Android would, then each
 * line read from standard input (a public method's name, then its String arguments, separated by
 * tabs) is called on the activity as Unity's scripts call it. What the method returns and the broadcasts
 * it made are printed, and what Unity was sent shows in the log.
 * Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class UnityConsole {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityConsole.class);
        if (!result.wasSuccessful()) {
            throw new IllegalStateException(result.getFailures().get(0).getTrace());
        }
        // Robolectric's looper thread would keep the JVM up after standard input ends.
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            String[] words = line.split("\t", -1);
            try {
                System.out.println("-> " + describe(call(activity, words)));
            } catch (InvocationTargetException e) {
                System.out.println("-> threw " + e.getCause());
            } catch (Exception e) {
                System.out.println("-> " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                System.out.println("broadcast: " + broadcast.getAction() + " " + broadcast.getData());
            }
            shadowOf(app).clearBroadcastIntents();
        }
    }

    /** Calls the public method named by words[0]; an Activity parameter gets the activity. */
    private static Object call(MainActivity activity, String[] words) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int strings = 0;
            boolean fits = method.getName().equals(words[0]);
            for (Class<?> type : types) {
                strings += type == String.class ? 1 : 0;
                fits &= type == String.class || Activity.class.isAssignableFrom(type);
            }
            if (!fits || strings != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0, next = 1; i < types.length; i++) {
                args[i] = Activity.class.isAssignableFrom(types[i]) ? activity : words[next++];
            }
            Object result = method.invoke(activity, args);
            return method.getReturnType() == void.class ? "(void)" : result;
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " String arguments");
    }

    private static String describe(Object value) {
        return value instanceof byte[] ? "byte[" + ((byte[]) value).length + "]" : String.valueOf(value);
    }
}
