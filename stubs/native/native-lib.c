/*
 * Stand-in for the app's native library "native-lib" (not available here). SplashScreen calls
 * stringFromJNI() and splits the answer on "[#]": token parameter name, its value, AES key, AES IV.
 * This stand-in returns this project's own values from stubs/settings.txt, which the build passes
 * in as NATIVE_SETTINGS; the server stand-in reads the same file.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_tr_gallaza_gloriajeanscoffeesturkey_SplashScreen_stringFromJNI(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, NATIVE_SETTINGS);
}
