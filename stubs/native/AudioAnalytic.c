/*
 * Stand-in for the native library "AudioAnalytic" (libAudioAnalytic.so) that
 * com.draveno.music.game.data.DataSample loads. It decodes a whole music file held in memory
 * (mp3 through libmpg123, ADTS aac through libfaad) and gives 100 values a second: value i is the
 * sum of |mono sample| (16-bit, mono = (L+R)/2) over the 10 ms from i*10 ms after the first decoded
 * sample, scaled to 441 samples a window, at most 600 s. init/init2 return 0, or non-zero when the
 * file cannot be analysed: -1 unsupported type (m4a by path), -2 decoder failure, -3 no audio,
 * -4 shorter than the 101 values MusicAnalysis averages over, -5 out of memory.
 */
#include <jni.h>
#include <mpg123.h>
#include <neaacdec.h>
#include <pthread.h>
#include <stdlib.h>

#define FREQUENCY 100
#define MAX_VALUES (FREQUENCY * 600)
#define MIN_VALUES 101
#define VALUE_MAX 20000000

typedef struct {
	int *val;
	int count;
	long rate;
	long long frame;
	int base;
	long long sum;
	long n;
} Acc;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int *values;
static int valueCount;

static void flush(Acc *a)
{
	long long v;
	if (a->n == 0)
		return;
	// sum holds |L+R|, twice the mono value
	v = a->sum * 441 / (2 * a->n);
	a->val[a->count++] = v > VALUE_MAX ? VALUE_MAX : (int)v;
	a->sum = 0;
	a->n = 0;
}

static void setRate(Acc *a, long rate)
{
	if (rate == a->rate)
		return;
	flush(a);
	a->rate = rate;
	a->base = a->count;
	a->frame = 0;
}

// Adds frames of 1 or 2 channels; returns 0 once MAX_VALUES are made.
static int put(Acc *a, const short *pcm, long frames, int channels)
{
	long i;
	int s;
	for (i = 0; i < frames; i++, pcm += channels) {
		if (a->base + a->frame++ * FREQUENCY / a->rate > a->count)
			flush(a);
		if (a->count == MAX_VALUES)
			return 0;
		s = channels == 1 ? 2 * pcm[0] : pcm[0] + pcm[1];
		a->sum += s < 0 ? -s : s;
		a->n++;
	}
	return 1;
}

static int decodeMp3(Acc *a, const unsigned char *data, long len)
{
	mpg123_handle *mh;
	const long *rates;
	size_t nrates, i, done;
	short buf[4608];
	long rate;
	int err, channels = 1, enc, r = MPG123_ERR;

	mh = mpg123_new(NULL, &err);
	if (mh == NULL)
		return -2;
	mpg123_param(mh, MPG123_ADD_FLAGS, MPG123_GAPLESS | MPG123_QUIET, 0);
	mpg123_format_none(mh);
	mpg123_rates(&rates, &nrates);
	for (i = 0; i < nrates; i++)
		mpg123_format(mh, rates[i], MPG123_MONO | MPG123_STEREO, MPG123_ENC_SIGNED_16);
	if (mpg123_open_feed(mh) == MPG123_OK && mpg123_feed(mh, data, len) == MPG123_OK) {
		// the last samples come with MPG123_NEED_MORE
		do {
			r = mpg123_read(mh, buf, sizeof(buf), &done);
			if (r == MPG123_NEW_FORMAT) {
				mpg123_getformat(mh, &rate, &channels, &enc);
				setRate(a, rate);
			}
			if (!put(a, buf, done / sizeof(short) / channels, channels))
				break;
		} while (r == MPG123_OK || r == MPG123_NEW_FORMAT);
	}
	mpg123_delete(mh);
	return r == MPG123_ERR && a->count == 0 && a->n == 0 ? -2 : 0;
}

static int decodeAac(Acc *a, unsigned char *data, long len)
{
	NeAACDecHandle h = NeAACDecOpen();
	NeAACDecConfigurationPtr config = NeAACDecGetCurrentConfiguration(h);
	NeAACDecFrameInfo info;
	unsigned long rate;
	unsigned char channels;
	short *pcm;
	long pos;

	config->outputFormat = FAAD_FMT_16BIT;
	config->downMatrix = 1;
	NeAACDecSetConfiguration(h, config);
	pos = NeAACDecInit(h, data, len, &rate, &channels);
	while (pos >= 0 && pos < len) {
		pcm = NeAACDecDecode(h, &info, data + pos, len - pos);
		if (info.error != 0 || info.bytesconsumed == 0)
			break;
		pos += info.bytesconsumed;
		if (info.samples == 0)
			continue;
		setRate(a, info.samplerate);
		if (!put(a, pcm, info.samples / info.channels, info.channels))
			break;
	}
	NeAACDecClose(h);
	return pos < 0 ? -2 : 0;
}

JNIEXPORT jint JNICALL Java_com_draveno_music_game_data_DataSample_init(JNIEnv *env, jclass cls, jbyteArray data, jint type)
{
	Acc a = {0};
	jbyte *bytes;
	jsize len;
	int result;

	if (type != 0 && type != 1)
		return -1;
	a.val = malloc(MAX_VALUES * sizeof(int));
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (a.val == NULL || bytes == NULL) {
		free(a.val);
		return -5;
	}
	len = (*env)->GetArrayLength(env, data);
	a.rate = 44100;
	result = type == 0 ? decodeMp3(&a, (unsigned char *)bytes, len) : decodeAac(&a, (unsigned char *)bytes, len);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	flush(&a);
	if (result == 0 && a.count < MIN_VALUES)
		result = a.count == 0 ? -3 : -4;
	pthread_mutex_lock(&lock);
	free(values);
	values = result == 0 ? a.val : NULL;
	valueCount = result == 0 ? a.count : 0;
	pthread_mutex_unlock(&lock);
	if (result != 0)
		free(a.val);
	return result;
}

// m4a (AAC in MP4, by path) is not decoded here: DataConfig.M4A_ON is false.
JNIEXPORT jint JNICALL Java_com_draveno_music_game_data_DataSample_init2(JNIEnv *env, jclass cls, jbyteArray path, jint type)
{
	return -1;
}

JNIEXPORT jintArray JNICALL Java_com_draveno_music_game_data_DataSample_getSampleData(JNIEnv *env, jclass cls)
{
	jintArray array;

	pthread_mutex_lock(&lock);
	array = (*env)->NewIntArray(env, valueCount);
	if (array != NULL)
		(*env)->SetIntArrayRegion(env, array, 0, valueCount, values);
	free(values);
	values = NULL;
	valueCount = 0;
	pthread_mutex_unlock(&lock);
	return array;
}
