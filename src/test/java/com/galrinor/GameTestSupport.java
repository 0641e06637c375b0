package com.galrinor;

import android.content.Intent;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.dragonsdk.DragonSDKJNIBridge;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts AppActivity as the host would and reads what reached the game: the native library
 * stand-in appends one line per call to the file named by GAME_LOG.
 */
public class GameTestSupport {
    private static final File GAME_LOG = new File(System.getenv("GAME_LOG"));

    public static ActivityController<AppActivity> launch(Intent intent) {
        clearGameCalls();
        ActivityController<AppActivity> controller =
                Robolectric.buildActivity(AppActivity.class, intent).create().start().resume().visible();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static AppActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN)).get();
    }

    public static void clearGameCalls() {
        GAME_LOG.delete();
    }

    /** Runs what is due on the main looper (the GL thread's stand-in too), then the game's calls. */
    public static List<String> gameCalls() {
        ShadowLooper.idleMainLooper();
        try {
            return GAME_LOG.exists() ? Files.readAllLines(GAME_LOG.toPath(), StandardCharsets.UTF_8)
                    : new ArrayList<String>();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The game's calls of the given method, e.g. "OnJSEvent(onPurchaseFinished". */
    public static List<String> gameCalls(String prefix) {
        List<String> calls = new ArrayList<String>();
        for (String line : gameCalls()) {
            if (line.startsWith("game: " + prefix)) {
                calls.add(line);
            }
        }
        return calls;
    }

    /** Calls a DragonSDKJNIBridge method as the game does over JNI, which reaches the private ones too. */
    public static Object callBridge(String name, Object... args) throws Exception {
        for (Method method : DragonSDKJNIBridge.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The ad manager is a singleton: drops it, so the next use starts with no channels and ads enabled. */
    public static void resetAdManager() throws Exception {
        Field instance = DragonAdManager.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
