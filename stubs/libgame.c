/*
 * Stand-in for the game's native library libgame (the Cocos engine and the game's JS/native code).
 * It implements every native method that the Java layer declares and prints one line per call,
 * "game: Method(args)", flushed, so a run shows what reached the game. When the environment
 * variable GAME_LOG names a file, the lines are appended there instead (the tests read it).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *out(void) {
    const char *path = getenv("GAME_LOG");
    if (path != NULL && path[0] != '\0') {
        FILE *f = fopen(path, "a");
        if (f != NULL) return f;
    }
    return stdout;
}

static void done(FILE *f) {
    fputs(")\n", f);
    fflush(f);
    if (f != stdout) fclose(f);
}

static FILE *begin(const char *method) {
    FILE *f = out();
    fprintf(f, "game: %s(", method);
    return f;
}

static void str(JNIEnv *env, FILE *f, jstring s, int comma) {
    if (comma) fputs(", ", f);
    if (s == NULL) { fputs("null", f); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    fputs(c, f);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void num(FILE *f, long v, int comma) {
    if (comma) fputs(", ", f);
    fprintf(f, "%ld", v);
}

static void strs(JNIEnv *env, FILE *f, jobjectArray a, int comma) {
    if (comma) fputs(", ", f);
    if (a == NULL) { fputs("null", f); return; }
    fputc('[', f);
    jsize n = (*env)->GetArrayLength(env, a);
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, a, i);
        str(env, f, s, i > 0);
        (*env)->DeleteLocalRef(env, s);
    }
    fputc(']', f);
}

static void ints(JNIEnv *env, FILE *f, jintArray a, int comma) {
    if (comma) fputs(", ", f);
    if (a == NULL) { fputs("null", f); return; }
    fputc('[', f);
    jsize n = (*env)->GetArrayLength(env, a);
    jint *v = (*env)->GetIntArrayElements(env, a, NULL);
    for (jsize i = 0; i < n; i++) num(f, v[i], i > 0);
    (*env)->ReleaseIntArrayElements(env, a, v, JNI_ABORT);
    fputc(']', f);
}

/* com.dalbenix.ad.DragonInterstitialAdListener */
JNIEXPORT void JNICALL Java_com_dalbenix_ad_DragonInterstitialAdListener_nativeShowAd(JNIEnv *env, jclass c,
        jstring channel, jstring adId, jboolean byEcpms, jobjectArray loaded, jobjectArray unloaded) {
    FILE *f = begin("nativeShowAd");
    str(env, f, channel, 0); str(env, f, adId, 1); fputs(byEcpms ? ", true" : ", false", f);
    strs(env, f, loaded, 1); strs(env, f, unloaded, 1);
    done(f);
}

JNIEXPORT void JNICALL Java_com_dalbenix_ad_DragonInterstitialAdListener_nativeShowAdSucceeded(JNIEnv *env, jclass c,
        jstring channel, jint instanceId, jstring tagId, jintArray unitIdsLoaded) {
    FILE *f = begin("nativeShowAdSucceeded");
    str(env, f, channel, 0); num(f, instanceId, 1); str(env, f, tagId, 1); ints(env, f, unitIdsLoaded, 1);
    done(f);
}

JNIEXPORT void JNICALL Java_com_dalbenix_ad_DragonInterstitialAdListener_nativeShowAdFailed(JNIEnv *env, jclass c,
        jstring channel, jint instanceId) {
    FILE *f = begin("nativeShowAdFailed");
    str(env, f, channel, 0); num(f, instanceId, 1);
    done(f);
}

JNIEXPORT void JNICALL Java_com_dalbenix_ad_DragonInterstitialAdListener_nativeTryLoadAd(JNIEnv *env, jclass c,
        jstring channel, jstring adId) {
    FILE *f = begin("nativeTryLoadAd");
    str(env, f, channel, 0); str(env, f, adId, 1);
    done(f);
}

JNIEXPORT void JNICALL Java_com_dalbenix_ad_DragonInterstitialAdListener_nativeLoadAdSucceeded(JNIEnv *env, jclass c,
        jstring channel, jstring adId, jint loadTime) {
    FILE *f = begin("nativeLoadAdSucceeded");
    str(env, f, channel, 0); str(env, f, adId, 1); num(f, loadTime, 1);
    done(f);
}

JNIEXPORT void JNICALL Java_com_dalbenix_ad_DragonInterstitialAdListener_nativeLoadAdFailed(JNIEnv *env, jclass c,
        jstring channel, jstring adId, jstring error) {
    FILE *f = begin("nativeLoadAdFailed");
    str(env, f, channel, 0); str(env, f, adId, 1); str(env, f, error, 1);
    done(f);
}

JNIEXPORT void JNICALL Java_com_dalbenix_ad_DragonInterstitialAdListener_nativeClickAd(JNIEnv *env, jclass c,
        jstring channel, jstring adId) {
    FILE *f = begin("nativeClickAd");
    str(env, f, channel, 0); str(env, f, adId, 1);
    done(f);
}

/* com.galrinor.ad.banner.DragonBannerAdListener */
JNIEXPORT void JNICALL Java_com_galrinor_ad_banner_DragonBannerAdListener_nativeShowBannerAd(JNIEnv *env, jclass c,
        jstring channel, jstring adId, jobjectArray loaded, jobjectArray unloaded) {
    FILE *f = begin("nativeShowBannerAd");
    str(env, f, channel, 0); str(env, f, adId, 1); strs(env, f, loaded, 1); strs(env, f, unloaded, 1);
    done(f);
}

/* com.galrinor.dragonsdk.DragonSDK */
JNIEXPORT void JNICALL Java_com_galrinor_dragonsdk_DragonSDK_OnAccountPickerResult(JNIEnv *env, jclass c,
        jint resultCode, jstring account) {
    FILE *f = begin("OnAccountPickerResult");
    num(f, resultCode, 0); str(env, f, account, 1);
    done(f);
}

JNIEXPORT void JNICALL Java_com_galrinor_dragonsdk_DragonSDK_OnJSEvent(JNIEnv *env, jclass c,
        jstring eventName, jstring json) {
    FILE *f = begin("OnJSEvent");
    str(env, f, eventName, 0); str(env, f, json, 1);
    done(f);
}

JNIEXPORT void JNICALL Java_com_galrinor_dragonsdk_DragonSDK_OnNativeShareResult(JNIEnv *env, jclass c,
        jint isSuccessful, jstring packageName) {
    FILE *f = begin("OnNativeShareResult");
    num(f, isSuccessful, 0); str(env, f, packageName, 1);
    done(f);
}

JNIEXPORT jboolean JNICALL Java_com_galrinor_dragonsdk_DragonSDK_getMusicOn(JNIEnv *env, jclass c) {
    done(begin("getMusicOn"));
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_galrinor_dragonsdk_DragonSDK_informSpecificCpImagesDownloaded(JNIEnv *env, jclass c) {
    done(begin("informSpecificCpImagesDownloaded"));
}

JNIEXPORT void JNICALL Java_com_galrinor_dragonsdk_DragonSDK_OnRewardedVideoFinished(JNIEnv *env, jclass c) {
    done(begin("OnRewardedVideoFinished"));
}

JNIEXPORT void JNICALL Java_com_galrinor_dragonsdk_DragonSDK_OnRewardedVideoBegin(JNIEnv *env, jclass c) {
    done(begin("OnRewardedVideoBegin"));
}

JNIEXPORT void JNICALL Java_com_galrinor_dragonsdk_DragonSDK_OnRewardedVideoEnd(JNIEnv *env, jclass c) {
    done(begin("OnRewardedVideoEnd"));
}

/* com.galrinor.rewardedvideo.v2.DragonRewardedVideoHelper: every callback is (provider, placement). */
#define RV(name) \
JNIEXPORT void JNICALL Java_com_galrinor_rewardedvideo_v2_DragonRewardedVideoHelper_##name(JNIEnv *env, jclass c, \
        jstring provider, jstring placement) { \
    FILE *f = begin(#name); \
    str(env, f, provider, 0); str(env, f, placement, 1); \
    done(f); \
}
RV(onDidReceive)
RV(onDidExpire)
RV(onAdDidOpen)
RV(onAutoCachedAdWillShow)
RV(onAutoCachedAdDidClose)
RV(onAdDidClose)
RV(onRewarded)
RV(onClickAd)
RV(onFailedToLoad)
RV(onFailedToShow)

/* com.galrinor.jni.WTCJNIBridge */
JNIEXPORT jstring JNICALL Java_com_galrinor_jni_WTCJNIBridge_getDefaultConfig(JNIEnv *env, jclass c) {
    done(begin("getDefaultConfig"));
    return (*env)->NewStringUTF(env, "{}");
}

JNIEXPORT void JNICALL Java_com_galrinor_jni_WTCJNIBridge_setUrlParameters(JNIEnv *env, jclass c, jstring params) {
    FILE *f = begin("setUrlParameters");
    str(env, f, params, 0);
    done(f);
}

JNIEXPORT void JNICALL Java_com_galrinor_jni_WTCJNIBridge_openAppByRewardKey(JNIEnv *env, jclass c, jstring key) {
    FILE *f = begin("openAppByRewardKey");
    str(env, f, key, 0);
    done(f);
}

JNIEXPORT void JNICALL Java_com_galrinor_jni_WTCJNIBridge_onGetLocalNotification(JNIEnv *env, jclass c, jstring key) {
    FILE *f = begin("onGetLocalNotification");
    str(env, f, key, 0);
    done(f);
}

/* com.galrinor.irate.RateInterface */
JNIEXPORT void JNICALL Java_com_galrinor_irate_RateInterface_getRateGift(JNIEnv *env, jclass c) {
    done(begin("getRateGift"));
}
