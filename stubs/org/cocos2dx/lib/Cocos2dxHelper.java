// Stand-in for the Cocos engine's Cocos2dxHelper: only the call the Java layer makes.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
