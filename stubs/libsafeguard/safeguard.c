/*
 * Stand-in for libsafeguard, the native library behind SafeGuard's native methods, which can't be
 * had here. Base info comes from the machine (uname); the report URL from the Java system property
 * safeguard.report.url, which points at this machine; the report endpoint here speaks plain JSON,
 * so its response is handed back as it came. Built by the build with gcc.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/utsname.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

/* JSON-escapes src into dst (quotes and backslashes; control characters dropped). */
static void escape(char *dst, size_t size, const char *src) {
    size_t n = 0;
    for (; *src && n + 2 < size; src++) {
        if (*src == '"' || *src == '\\') dst[n++] = '\\';
        if ((unsigned char) *src >= 0x20) dst[n++] = *src;
    }
    dst[n] = 0;
}

JNIEXPORT jstring JNICALL Java_com_tencent_safeguard_SafeGuard_getBaseInfo(JNIEnv *env, jobject self, jstring appKey) {
    struct utsname u;
    char out[2048], key[256] = "", f[5][300];
    if (uname(&u) != 0) return NULL;
    if (appKey != NULL) {
        const char *k = (*env)->GetStringUTFChars(env, appKey, NULL);
        escape(key, sizeof key, k);
        (*env)->ReleaseStringUTFChars(env, appKey, k);
    }
    escape(f[0], sizeof f[0], u.sysname);
    escape(f[1], sizeof f[1], u.nodename);
    escape(f[2], sizeof f[2], u.release);
    escape(f[3], sizeof f[3], u.version);
    escape(f[4], sizeof f[4], u.machine);
    snprintf(out, sizeof out,
            "{\"app_key\":\"%s\",\"sysname\":\"%s\",\"nodename\":\"%s\",\"release\":\"%s\",\"version\":\"%s\",\"machine\":\"%s\"}",
            key, f[0], f[1], f[2], f[3], f[4]);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_tencent_safeguard_SafeGuard_getReportUrl(JNIEnv *env, jobject self) {
    return property(env, "safeguard.report.url");
}

JNIEXPORT jstring JNICALL Java_com_tencent_safeguard_SafeGuard_getDeviceOpenIdUrl(JNIEnv *env, jobject self) {
    return property(env, "safeguard.report.url");
}

JNIEXPORT jstring JNICALL Java_com_tencent_safeguard_SafeGuard_getDecryptedResp(JNIEnv *env, jobject self, jstring response) {
    return response;
}
