/*
 * Stand-in for the app's native helper libJNIDxDdWork (loaded by com.brirobex.ddjni.JniUtils).
 * The real library and its key material are not part of this project. This one carries its own
 * stand-in key material (the backend stand-in in stubs/backend decrypts with the same values) and
 * computes real MD5 digests through java.security.MessageDigest.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define AES_KEY "StandInAesKey-01"
#define AES_IV "StandInAesIV--01"
#define AES_KEY2 "StandInAesKey-02"
#define AES_IV2 "StandInAesIV--02"
#define MD5_SALT "stand-in-salt"

/* Hex MD5 of text followed by suffix (upper case; the callers lowercase it). */
static jstring md5(JNIEnv *env, jstring text, const char *suffix) {
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : "";
    size_t n = strlen(chars), m = strlen(suffix);
    jbyteArray input = (*env)->NewByteArray(env, (jsize) (n + m));
    (*env)->SetByteArrayRegion(env, input, 0, (jsize) n, (const jbyte *) chars);
    (*env)->SetByteArrayRegion(env, input, (jsize) n, (jsize) m, (const jbyte *) suffix);
    if (text) (*env)->ReleaseStringUTFChars(env, text, chars);

    jclass cls = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, cls, "getInstance",
                                                      "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digest = (*env)->GetMethodID(env, cls, "digest", "([B)[B");
    jobject md = (*env)->CallStaticObjectMethod(env, cls, getInstance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray out = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, input);
    jbyte bytes[16];
    (*env)->GetByteArrayRegion(env, out, 0, 16, bytes);
    char hex[33];
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02X", (unsigned char) bytes[i]);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_brirobex_ddjni_JniUtils_getJniAesKey(JNIEnv *env, jclass c, jstring tag) {
    return (*env)->NewStringUTF(env, AES_KEY);
}

JNIEXPORT jstring JNICALL Java_com_brirobex_ddjni_JniUtils_getJniAesIV(JNIEnv *env, jclass c, jstring tag) {
    return (*env)->NewStringUTF(env, AES_IV);
}

JNIEXPORT jstring JNICALL Java_com_brirobex_ddjni_JniUtils_getJniAesKey2(JNIEnv *env, jclass c, jstring tag) {
    return (*env)->NewStringUTF(env, AES_KEY2);
}

JNIEXPORT jstring JNICALL Java_com_brirobex_ddjni_JniUtils_getJniAesIV2(JNIEnv *env, jclass c, jstring tag) {
    return (*env)->NewStringUTF(env, AES_IV2);
}

JNIEXPORT jstring JNICALL Java_com_brirobex_ddjni_JniUtils_getJniMd5String(JNIEnv *env, jclass c, jstring text) {
    return md5(env, text, "");
}

JNIEXPORT jstring JNICALL Java_com_brirobex_ddjni_JniUtils_getJniMd5String2(JNIEnv *env, jclass c, jstring text,
                                                                          jint index) {
    char salt[64];
    snprintf(salt, sizeof salt, "%s-%d", MD5_SALT, (int) index);
    return md5(env, text, salt);
}

JNIEXPORT void JNICALL Java_com_brirobex_ddjni_JniUtils_native_1init(JNIEnv *env, jclass c, jobject context) {
}
