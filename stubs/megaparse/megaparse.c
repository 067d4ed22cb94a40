/*
 * Stand-in for the ring maker's parser libmegaparse, on an input format of its own, not the ring's:
 * a 4-byte little-endian start time in seconds, then a record a second: SpO2 % (0: off the finger)
 * and pulse rate in bpm, a byte each.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define SET(type, name, sig, value) \
    (*env)->Set##type##Field(env, bean, (*env)->GetFieldID(env, cls, name, sig), value)

static const int thresholds[] = {95, 90, 85, 80, 70, 60};

JNIEXPORT jobject JNICALL Java_cn_jalrera_megableparse_MegaParse_parseSpoHrRange(JNIEnv *env,
        jclass caller, jbyteArray txBuff, jint cfg, jint pssRangeSum, jint passLengthDownSum) {
    jclass cls = (*env)->FindClass(env, "cn/jalrera/megableparse/ParsedSpoPrBean");
    jobject bean = (*env)->AllocObject(env, cls);
    jsize size = (*env)->GetArrayLength(env, txBuff);
    int n = ((cfg < size ? cfg : size) - 4) / 2;
    if (n <= 0) {
        return bean;
    }
    jshortArray spoArr = (*env)->NewShortArray(env, n);
    jbyteArray prArr = (*env)->NewByteArray(env, n);
    unsigned char *in = (unsigned char *) (*env)->GetByteArrayElements(env, txBuff, NULL);
    jint *off = malloc(n * sizeof *off);
    int offs = 0, worn = 0, spoSum = 0, prSum = 0, spoMin = 0, prMax = 0, prMin = 0, less[6] = {0};
    int prev = -1, base = 0, drop = 0, drops = 0, longest = 0;

    for (int i = 0; i < n; i++) {
        jshort s = in[4 + 2 * i];
        int p = in[5 + 2 * i];
        (*env)->SetShortArrayRegion(env, spoArr, i, 1, &s);
        (*env)->SetByteArrayRegion(env, prArr, i, 1, (jbyte *) &in[5 + 2 * i]);
        if (s == 0) {
            if (i == 0 || in[2 + 2 * i] != 0) off[offs++] = i;
            continue;
        }
        if (worn == 0 || s < spoMin) spoMin = s;
        if (worn == 0 || p < prMin) prMin = p;
        if (p > prMax) prMax = p;
        worn++;
        spoSum += s;
        prSum += p;
        for (int t = 0; t < 6; t++) {
            if (s < thresholds[t]) less[t]++;
        }
        // A drop is 3 or more below the worn value just before it, and lasts while SpO2 stays there.
        if (drop > 0 && s <= base - 3) {
            drop++;
        } else if (prev >= 0 && s <= prev - 3) {
            base = prev;
            drop = 1;
            drops++;
        } else {
            drop = 0;
        }
        if (drop > longest) longest = drop;
        prev = s;
    }

    int w = worn > 0 ? worn : 1;
    SET(Int, "duration", "I", n);
    SET(Int, "timeTotal", "I", n);
    SET(Int, "timeStart", "I", in[0] | in[1] << 8 | in[2] << 16 | (unsigned) in[3] << 24);
    SET(Int, "handonTotalTime", "I", worn);
    SET(Int, "spo2Avg", "I", (spoSum + worn / 2) / w);
    SET(Int, "spo2Min", "I", spoMin);
    SET(Int, "prAvg", "I", (prSum + worn / 2) / w);
    SET(Int, "prMax", "I", prMax);
    SET(Int, "prMin", "I", prMin);
    SET(Int, "maxSpo2DownTime", "I", longest);
    SET(Int, "diffThdLge3Cnts", "I", drops);
    SET(Float, "diffThdLge3Pr", "F", drops * 3600.0f / w);
    for (int t = 0; t < 6; t++) {
        char name[32];
        sprintf(name, "spo2Less%dTime", thresholds[t]);
        SET(Int, name, "I", less[t]);
        sprintf(name, "spo2Less%dTimePercent", thresholds[t]);
        SET(Float, name, "F", (float) less[t] / w);
    }
    SET(Object, "spoArr", "[S", spoArr);
    SET(Object, "prArr", "[B", prArr);
    jintArray handOffArr = (*env)->NewIntArray(env, offs);
    (*env)->SetIntArrayRegion(env, handOffArr, 0, offs, off);
    SET(Object, "handOffArr", "[I", handOffArr);
    (*env)->ReleaseByteArrayElements(env, txBuff, (jbyte *) in, JNI_ABORT);
    free(off);
    return bean;
}
