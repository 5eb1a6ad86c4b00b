/*
 * Stand-in for the SDK's native key store (libgreekeystore), which can't be had. The real one
 * checks the app's signature before it hands out the platform's keys: a licence check. This
 * stand-in always refuses: authorizeKeyStore answers 0 and every key getter answers null.
 */
#include <jni.h>

#define FN(name) Java_jp_talveren_android_sdk_core_GreeKeyStore_##name

JNIEXPORT jint JNICALL FN(authorizeKeyStore)(JNIEnv *env, jclass cls, jstring seed) {
    return 0;
}

JNIEXPORT jstring JNICALL FN(getKeyForSessionOpen)(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jstring JNICALL FN(getConsumerKeyFromKeyStore)(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jstring JNICALL FN(getConsumerSecretFromKeyStore)(JNIEnv *env, jclass cls) {
    return NULL;
}
