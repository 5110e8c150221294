/*
 * image_encrypt: 图片加密 (the native half of com.u17.core.encrypt.ImageEncrypt).
 * The leading block of keyOne*keyOne bytes is read as a keyOne x keyOne square:
 * encrypt transposes it and masks every byte with a stream made of keyTwo and keyThree;
 * decrypt removes the mask and transposes back.
 */
#include <jni.h>
#include <stdlib.h>

static unsigned char mask_at(int i, int keyTwo, int keyThree) {
	return (unsigned char) ((keyTwo + i * keyThree) ^ (i >> 3));
}

static jbyteArray convert(JNIEnv *env, jbyteArray input, int keyOne, int keyTwo, int keyThree, int encrypting) {
	jsize len = (*env)->GetArrayLength(env, input);
	int block = keyOne * keyOne;
	jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
	jbyte *out = (jbyte *) malloc(len > 0 ? len : 1);
	jbyteArray result;
	int i;
	for (i = 0; i < len; i++) {
		out[i] = in[i];
	}
	if (keyOne > 0 && len >= block) {
		for (i = 0; i < block; i++) {
			int row = i / keyOne;
			int col = i % keyOne;
			int moved = col * keyOne + row;
			if (encrypting) {
				out[moved] = (jbyte) (((unsigned char) in[i]) ^ mask_at(moved, keyTwo, keyThree));
			} else {
				out[i] = (jbyte) (((unsigned char) in[moved]) ^ mask_at(moved, keyTwo, keyThree));
			}
		}
	}
	(*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	result = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, result, 0, len, out);
	free(out);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_u17_core_encrypt_ImageEncrypt_encrypt(JNIEnv *env, jobject thiz,
		jbyteArray inputData, jint keyOne, jint keyTwo, jint keyThree) {
	return convert(env, inputData, keyOne, keyTwo, keyThree, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_u17_core_encrypt_ImageEncrypt_decrypt(JNIEnv *env, jobject thiz,
		jbyteArray encodeData, jint keyOne, jint keyTwo, jint keyThree) {
	return convert(env, encodeData, keyOne, keyTwo, keyThree, 0);
}
