package com.galrinor.dragonsdk;

/**
 * Implemented by the game activity. DragonSDK posts UI work through runOnJavaThread and native
 * callbacks through runOnGLThread.
 */
public interface DalbeNixListener {
	void runOnJavaThread(Runnable runnable);

	void runOnGLThread(Runnable runnable);
}
