/* 대역(stand-in): 게임 엔진. 들은 것을 logcat 에 남긴다. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_daldavel_wrapper_WrapperUserDefined_nativeFocusChanged(JNIEnv *env, jclass cls, jboolean focusIn) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"),
			(*env)->NewStringUTF(env, focusIn ? "focus in" : "focus out"));
}
