/*
 * Stand-in for the native video decoder (JNI), which is not rebuilt: it decodes no video.
 * initDecoder runs until quitDecoder is called (a quit that comes first ends the next run at
 * once); each pushStream is reported through SDLActivity.setLogText.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t quit_changed = PTHREAD_COND_INITIALIZER;
static int quit;

JNIEXPORT void JNICALL Java_com_zenletec_airplay_SDLActivity_initDecoder(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    while (!quit) {
        pthread_cond_wait(&quit_changed, &lock);
    }
    quit = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_zenletec_airplay_SDLActivity_quitDecoder(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    quit = 1;
    pthread_cond_broadcast(&quit_changed);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_zenletec_airplay_SDLActivity_pushStream(JNIEnv *env, jclass cls,
                                                                          jbyteArray data, jint length) {
    char text[64];
    jsize received = (*env)->GetArrayLength(env, data);
    snprintf(text, sizeof text, "received %d bytes", length < received ? length : received);
    jmethodID setLogText = (*env)->GetStaticMethodID(env, cls, "setLogText", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, setLogText, (*env)->NewStringUTF(env, text));
}
