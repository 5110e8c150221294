/*
 * mp3lame: the JNI glue behind com.u17.comic.recorder.SimpleLame, over LAME (libmp3lame).
 * One encoder at a time, as SimpleLame's static methods imply.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *glf = NULL;

JNIEXPORT void JNICALL Java_com_u17_comic_recorder_SimpleLame_init(JNIEnv *env, jclass cls,
		jint inSampleRate, jint outChannel, jint outSampleRate, jint outBitrate, jint quality) {
	if (glf != NULL) {
		lame_close(glf);
	}
	glf = lame_init();
	lame_set_in_samplerate(glf, inSampleRate);
	lame_set_num_channels(glf, outChannel);
	lame_set_out_samplerate(glf, outSampleRate);
	lame_set_brate(glf, outBitrate);
	lame_set_quality(glf, quality);
	lame_init_params(glf);
}

JNIEXPORT jint JNICALL Java_com_u17_comic_recorder_SimpleLame_encode(JNIEnv *env, jclass cls,
		jshortArray buffer_l, jshortArray buffer_r, jint samples, jbyteArray mp3buf) {
	jshort *l = (*env)->GetShortArrayElements(env, buffer_l, NULL);
	jshort *r = (*env)->GetShortArrayElements(env, buffer_r, NULL);
	jsize mp3bufSize = (*env)->GetArrayLength(env, mp3buf);
	jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	int result = glf == NULL ? -1 : lame_encode_buffer(glf, l, r, samples, (unsigned char *) out, mp3bufSize);
	(*env)->ReleaseShortArrayElements(env, buffer_l, l, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, buffer_r, r, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return result;
}

JNIEXPORT jint JNICALL Java_com_u17_comic_recorder_SimpleLame_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
	jsize mp3bufSize = (*env)->GetArrayLength(env, mp3buf);
	jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	int result = glf == NULL ? -1 : lame_encode_flush(glf, (unsigned char *) out, mp3bufSize);
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return result;
}

JNIEXPORT void JNICALL Java_com_u17_comic_recorder_SimpleLame_close(JNIEnv *env, jclass cls) {
	if (glf != NULL) {
		lame_close(glf);
		glf = NULL;
	}
}
