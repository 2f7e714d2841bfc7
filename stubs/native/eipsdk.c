/* Stand-in for the pay key library (libeipsdk.so), which is not in the repo. NativeApi.Initialize reads the pay RSA
   key pair from the setting <filesDir>/eipsdk_keys.txt: line 1 the private key (Base64 PKCS#8), line 2 the public
   key (Base64 X.509). It puts them into the bundle under the names VendorSDK reads and returns 0, or returns -1 when
   the file is missing or unreadable. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *read_line(FILE *f) {
    char *line = NULL;
    size_t size = 0;
    if (getline(&line, &size, f) < 0) {
        free(line);
        return NULL;
    }
    line[strcspn(line, "\r\n")] = 0;
    return line;
}

static void put(JNIEnv *env, jobject bundle, jmethodID putString, const char *name, const char *value) {
    (*env)->CallVoidMethod(env, bundle, putString, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, value));
}

JNIEXPORT jint JNICALL Java_com_torbenix_unisdk_ejoypay_NativeApi_Initialize(JNIEnv *env, jclass cls, jobject context,
        jobject bundle, jobject assets, jstring filesDir) {
    const char *dir = (*env)->GetStringUTFChars(env, filesDir, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/eipsdk_keys.txt", dir);
    (*env)->ReleaseStringUTFChars(env, filesDir, dir);

    FILE *f = fopen(path, "r");
    if (f == NULL) {
        return -1;
    }
    char *pri = read_line(f);
    char *pub = pri != NULL ? read_line(f) : NULL;
    fclose(f);
    if (pub == NULL) {
        free(pri);
        return -1;
    }
    jmethodID putString = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bundle), "putString",
            "(Ljava/lang/String;Ljava/lang/String;)V");
    put(env, bundle, putString, "m90HXFxcanvas9PMK1w4fCjRc=", pri);
    put(env, bundle, putString, "m90sejqeV9game.comkxH8Yt1n9oQ==", pub);
    free(pri);
    free(pub);
    return 0;
}
