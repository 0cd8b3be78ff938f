// JNI side of MainActivity: downloadFile(url, folder) through download_manager, with no report back.
#include <jni.h>

#include <memory>
#include <string>

#include "download_manager.h"
#include "jni_string.h"

extern "C" JNIEXPORT void JNICALL
Java_com_belledor_downloadmanager_ui_MainActivity_downloadFile(JNIEnv *env, jobject, jstring url, jstring folder) {
    auto download = std::make_shared<Download>(toString(env, url), toString(env, folder),
                                               std::make_shared<DownloadListener>());
    download->start(false);
}
