/*
 * Native library "lanrono" (com.lanrono.android.cofig.ClicentCofig).
 * getUrl hands out the server addresses in the form Encryption.decrypt reads
 * (bytes XOR PASSWORD_CRYPT_KEY, then Base64). The host and port are a setting:
 * environment LANRONO_HOST (default 127.0.0.1) and LANRONO_HTTP_PORT (default 8088),
 * so they change without a rebuild. getkey gives the secret of the HTTP sign.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *CRYPT_KEY = "lanrono8";
static const char *SIGN_SECRET = "Ln7q2Wd9";
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static const char *setting(const char *name, const char *def) {
	const char *v = getenv(name);
	return (v != NULL && v[0] != '\0') ? v : def;
}

static jstring encode(JNIEnv *env, const char *plain) {
	size_t n = strlen(plain), k = strlen(CRYPT_KEY), i, o = 0;
	unsigned char *x = malloc(n + 1);
	char *out = malloc(4 * (n / 3 + 1) + 1);
	jstring s;
	for (i = 0; i < n; i++)
		x[i] = (unsigned char) plain[i] ^ (unsigned char) CRYPT_KEY[i % k];
	for (i = 0; i < n; i += 3) {
		unsigned v = x[i] << 16;
		if (i + 1 < n) v |= x[i + 1] << 8;
		if (i + 2 < n) v |= x[i + 2];
		out[o++] = B64[(v >> 18) & 63];
		out[o++] = B64[(v >> 12) & 63];
		out[o++] = i + 1 < n ? B64[(v >> 6) & 63] : '=';
		out[o++] = i + 2 < n ? B64[v & 63] : '=';
	}
	out[o] = '\0';
	s = (*env)->NewStringUTF(env, out);
	free(x);
	free(out);
	return s;
}

/* 0: HTTP API, 2: socket host, 4: base of the web pages. */
JNIEXPORT jstring JNICALL Java_com_lanrono_android_cofig_ClicentCofig_getUrl(JNIEnv *env, jclass cls, jint index) {
	char buf[512];
	const char *host = setting("LANRONO_HOST", "127.0.0.1");
	const char *port = setting("LANRONO_HTTP_PORT", "8088");
	switch (index) {
	case 0:
		snprintf(buf, sizeof buf, "http://%s:%s/api", host, port);
		break;
	case 2:
		snprintf(buf, sizeof buf, "%s", host);
		break;
	case 4:
		snprintf(buf, sizeof buf, "http://%s:%s/web", host, port);
		break;
	default:
		buf[0] = '\0';
	}
	return encode(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_lanrono_android_cofig_ClicentCofig_getkey(JNIEnv *env, jclass cls, jstring token) {
	char buf[256];
	const char *t = (*env)->GetStringUTFChars(env, token, NULL);
	snprintf(buf, sizeof buf, "%s%s", t, SIGN_SECRET);
	(*env)->ReleaseStringUTFChars(env, token, t);
	return (*env)->NewStringUTF(env, buf);
}
