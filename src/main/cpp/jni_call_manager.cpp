// JNI side of LazyDownloaderNative: one Download per id, its events sent back to the Java object
// that registered the id.
#include <jni.h>
#include <pthread.h>

#include <map>
#include <memory>
#include <mutex>
#include <string>

#include "download_manager.h"
#include "jni_string.h"

static JavaVM *sVm = nullptr;
static pthread_key_t sDetachKey;

static void detachThread(void *) {
    sVm->DetachCurrentThread();
}

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *) {
    sVm = vm;
    pthread_key_create(&sDetachKey, detachThread);
    return JNI_VERSION_1_6;
}

// The env of this thread; a worker thread is attached once and detached when it ends.
static JNIEnv *currentEnv() {
    JNIEnv *env = nullptr;
    if (sVm->GetEnv(reinterpret_cast<void **>(&env), JNI_VERSION_1_6) == JNI_EDETACHED) {
        sVm->AttachCurrentThread(reinterpret_cast<void **>(&env), nullptr);
        pthread_setspecific(sDetachKey, env);
    }
    return env;
}

class JavaListener : public DownloadListener {
public:
    JavaListener(JNIEnv *env, jobject object) : mObject(env->NewGlobalRef(object)) {
        jclass type = env->GetObjectClass(object);
        mSetFileProperty = env->GetMethodID(type, "setFilePropertyNative", "(Ljava/lang/String;)V");
        mStart = env->GetMethodID(type, "onStartNative", "(Ljava/lang/String;)V");
        mProgress = env->GetMethodID(type, "onProgressNative", "(B)V");
        mComplete = env->GetMethodID(type, "onCompleteNative", "()V");
        mStop = env->GetMethodID(type, "onStopNative", "(Ljava/lang/String;)V");
        mFailure = env->GetMethodID(type, "onFailureNative", "(Ljava/lang/String;I)V");
        env->DeleteLocalRef(type);
    }

    ~JavaListener() override { currentEnv()->DeleteGlobalRef(mObject); }

    void setFileProperty(const std::string &fileName) { callWithText(mSetFileProperty, fileName); }

    void onStart(const std::string &fileName) override { callWithText(mStart, fileName); }

    void onProgress(int percent) override {
        JNIEnv *env = currentEnv();
        env->CallVoidMethod(mObject, mProgress, (jbyte) percent);
        clearException(env);
    }

    void onComplete() override {
        JNIEnv *env = currentEnv();
        env->CallVoidMethod(mObject, mComplete);
        clearException(env);
    }

    void onStop(long long bytesOnDisk) override { callWithText(mStop, std::to_string(bytesOnDisk)); }

    void onFailure(const std::string &message, int code) override {
        JNIEnv *env = currentEnv();
        jstring text = env->NewStringUTF(message.c_str());
        env->CallVoidMethod(mObject, mFailure, text, (jint) code);
        clearException(env);
        env->DeleteLocalRef(text);
    }

private:
    void callWithText(jmethodID method, const std::string &value) {
        JNIEnv *env = currentEnv();
        jstring text = env->NewStringUTF(value.c_str());
        env->CallVoidMethod(mObject, method, text);
        clearException(env);
        env->DeleteLocalRef(text);
    }

    static void clearException(JNIEnv *env) {
        if (env->ExceptionCheck()) {
            env->ExceptionDescribe();
            env->ExceptionClear();
        }
    }

    jobject mObject;
    jmethodID mSetFileProperty, mStart, mProgress, mComplete, mStop, mFailure;
};

static std::mutex sLock;
// Never destroyed: a listener must not outlive the JVM it calls.
static auto *sDownloads = new std::map<int, std::shared_ptr<Download>>();

static std::shared_ptr<Download> find(int id) {
    std::lock_guard<std::mutex> guard(sLock);
    auto it = sDownloads->find(id);
    return it == sDownloads->end() ? nullptr : it->second;
}

extern "C" {

JNIEXPORT void JNICALL
Java_com_belledor_downloadmanager_downloader_LazyDownloaderNative_initializeProperty(
        JNIEnv *env, jobject thiz, jint id, jstring url, jstring path) {
    auto listener = std::make_shared<JavaListener>(env, thiz);
    auto download = std::make_shared<Download>(toString(env, url), toString(env, path), listener);
    {
        std::lock_guard<std::mutex> guard(sLock);
        (*sDownloads)[id] = download;
    }
    // Java may start the download from this answer, so the lock is no longer held.
    listener->setFileProperty(download->fileName());
}

JNIEXPORT void JNICALL
Java_com_belledor_downloadmanager_downloader_LazyDownloaderNative_startDownloadFile(JNIEnv *, jobject, jint id) {
    auto download = find(id);
    if (download) download->start(false);
}

JNIEXPORT void JNICALL
Java_com_belledor_downloadmanager_downloader_LazyDownloaderNative_stopDownloadFile(JNIEnv *, jobject, jint id) {
    auto download = find(id);
    if (download) download->stop();
}

JNIEXPORT void JNICALL
Java_com_belledor_downloadmanager_downloader_LazyDownloaderNative_resumeDownloadFile(JNIEnv *, jobject, jint id) {
    auto download = find(id);
    if (download) download->start(true);
}

}
