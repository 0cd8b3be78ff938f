#ifndef JNI_STRING_H
#define JNI_STRING_H

#include <jni.h>

#include <string>

inline std::string toString(JNIEnv *env, jstring value) {
    if (value == nullptr) return "";
    const char *chars = env->GetStringUTFChars(value, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(value, chars);
    return result;
}

#endif
