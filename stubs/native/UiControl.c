/*
 * Stand-in for the app's native engine library (libUiControl): a small,
 * plain implementation of the JNI entry points the Java side expects
 * (xor data coding, CRC-checked files, bitmap edge detection, a simple
 * book-file handle and a line-based page engine that draws a page's line).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define UNUSED(x) (void)(x)
#define TO_HANDLE(p) ((jlong)(intptr_t)(p))
#define FROM_HANDLE(T, h) ((T *)(intptr_t)(h))
#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_torbedor_iReader_JNI_##cls##_##name

/* ---------- helpers ---------- */

static uint32_t crc32_calc(const unsigned char *p, long n)
{
    uint32_t c = 0xFFFFFFFFu;
    for (long i = 0; i < n; i++) {
        c ^= p[i];
        for (int k = 0; k < 8; k++) c = (c >> 1) ^ (0xEDB88320u & (0u - (c & 1u)));
    }
    return c ^ 0xFFFFFFFFu;
}

/* Reads a whole file into a malloc'd buffer; NULL if it can't be read. */
static unsigned char *read_file(const char *path, long *len)
{
    FILE *f = path ? fopen(path, "rb") : NULL;
    unsigned char *buf = NULL; long n;
    if (!f) return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (n = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
        buf = (unsigned char *)malloc((size_t)n + 1);
        if (buf && (long)fread(buf, 1, (size_t)n, f) != n) { free(buf); buf = NULL; }
        else if (buf) *len = n;
    }
    fclose(f);
    return buf;
}

static char *dup_jstring(JNIEnv *env, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *r;
    if (!c) return NULL;
    if ((r = (char *)malloc(strlen(c) + 1)) != NULL) strcpy(r, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* Builds a Java string from UTF-8 bytes: new String(bytes, "UTF-8"). */
static jstring make_jstring(JNIEnv *env, const unsigned char *p, long n)
{
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = cls ? (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V") : NULL;
    jbyteArray arr = ctor ? (*env)->NewByteArray(env, (jsize)n) : NULL;
    jstring cs = arr ? (*env)->NewStringUTF(env, "UTF-8") : NULL;
    if (!cs) return NULL;
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize)n, (const jbyte *)p);
    return (jstring)(*env)->NewObject(env, cls, ctor, arr, cs);
}

/* First line of a file (without "\n" or "\r\n"), or NULL. */
static jstring first_line(JNIEnv *env, const char *path)
{
    long n = 0, i = 0; jstring r;
    unsigned char *buf = read_file(path, &n);
    if (!buf) return NULL;
    while (i < n && buf[i] != '\n') i++;
    if (i > 0 && buf[i - 1] == '\r') i--;
    r = make_jstring(env, buf, i);
    free(buf);
    return r;
}

/* Copies up to min(want, array length) bytes of a file into arr. */
static jint copy_file(JNIEnv *env, const char *path, jbyteArray arr, jint want)
{
    long n = 0; unsigned char *buf;
    if (!path) return -1;
    if (!arr || want <= 0) return 0;
    if (!(buf = read_file(path, &n))) return -1;
    if (n > want) n = want;
    if (n > (*env)->GetArrayLength(env, arr)) n = (*env)->GetArrayLength(env, arr);
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize)n, (const jbyte *)buf);
    free(buf);
    return (jint)n;
}

/* ---------- com.torbedor.iReader.JNI.core ---------- */

static jint xor_data(JNIEnv *env, jbyteArray data, jint size, jint key)
{
    jbyte *p;
    if (!data || size < 0 || size > (*env)->GetArrayLength(env, data)) return -1;
    if (!(p = (*env)->GetByteArrayElements(env, data, NULL))) return -1;
    for (jint i = 0; i < size; i++) p[i] = (jbyte)(p[i] ^ (key & 0xff));
    (*env)->ReleaseByteArrayElements(env, data, p, 0);
    return size;
}

FN(jint, core, DataDecode)(JNIEnv *env, jclass cls, jbyteArray data, jint size, jint key)
{
    UNUSED(cls); return xor_data(env, data, size, key);
}

FN(jint, core, DataEncode)(JNIEnv *env, jclass cls, jbyteArray data, jint size, jint type)
{
    UNUSED(cls); return xor_data(env, data, size, type);
}

FN(jint, core, FileSaveDataCRC)(JNIEnv *env, jclass cls, jstring file, jbyteArray data, jint len)
{
    unsigned char *buf, tail[4];
    char *path; uint32_t crc; FILE *f; int ok; UNUSED(cls);
    if (len < 0 || (len > 0 && (!data || len > (*env)->GetArrayLength(env, data)))) return -1;
    if (!(path = dup_jstring(env, file))) return -1;
    buf = (unsigned char *)malloc((size_t)len + 1);
    f = buf ? fopen(path, "wb") : NULL;
    free(path);
    if (!f) { free(buf); return -1; }
    if (len > 0) (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)buf);
    crc = crc32_calc(buf, len);
    for (int i = 0; i < 4; i++) tail[i] = (unsigned char)(crc >> (8 * i));
    ok = fwrite(buf, 1, (size_t)len, f) == (size_t)len && fwrite(tail, 1, 4, f) == 4;
    ok = (fclose(f) == 0) && ok;
    free(buf);
    return ok ? len : -1;
}

FN(jint, core, FileLoadDataCRC)(JNIEnv *env, jclass cls, jstring file, jbyteArray data, jint len)
{
    char *path = dup_jstring(env, file);
    long n = 0, pay;
    unsigned char *buf = read_file(path, &n);
    uint32_t crc; UNUSED(cls);
    free(path);
    if (!buf) return -1;
    if (n < 4) { free(buf); return -2; }
    pay = n - 4;
    crc = (uint32_t)buf[pay] | (uint32_t)buf[pay + 1] << 8 |
          (uint32_t)buf[pay + 2] << 16 | (uint32_t)buf[pay + 3] << 24;
    if (crc != crc32_calc(buf, pay)) { free(buf); return -2; }
    if (pay > len || pay > (data ? (*env)->GetArrayLength(env, data) : 0)) { free(buf); return -3; }
    if (pay > 0) (*env)->SetByteArrayRegion(env, data, 0, (jsize)pay, (const jbyte *)buf);
    free(buf);
    return (jint)pay;
}

/* ---------- com.torbedor.iReader.JNI.BitmapEdger ---------- */

typedef struct { int type; int edge[4]; int done[4]; } Edger; /* 0=left 1=top 2=right 3=bottom */

FN(jlong, BitmapEdger, createHandle)(JNIEnv *env, jclass cls, jint type)
{
    Edger *e = (Edger *)calloc(1, sizeof(Edger)); UNUSED(env); UNUSED(cls);
    if (e) e->type = type;
    return TO_HANDLE(e);
}

FN(void, BitmapEdger, releaseHandle)(JNIEnv *env, jclass cls, jlong h)
{
    UNUSED(env); UNUSED(cls); free(FROM_HANDLE(Edger, h));
}

/* Box of pixels differing from the top-left one (-1 if none); edge -1 = all. */
static void compute_edges(JNIEnv *env, Edger *e, int edge, jobject bmp)
{
    jclass cls = (e && bmp) ? (*env)->GetObjectClass(env, bmp) : NULL;
    jmethodID gw, gh, gp; jint w, h, *px, bg; jintArray arr;
    int box[4] = { -1, -1, -1, -1 };
    if (!cls) return;
    gw = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    gh = gw ? (*env)->GetMethodID(env, cls, "getHeight", "()I") : NULL;
    gp = gh ? (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V") : NULL;
    if (!gp) return;
    w = (*env)->CallIntMethod(env, bmp, gw);
    if ((*env)->ExceptionCheck(env)) return;
    h = (*env)->CallIntMethod(env, bmp, gh);
    if ((*env)->ExceptionCheck(env)) return;
    if (w > 0 && h > 0) {
        if (!(arr = (*env)->NewIntArray(env, w * h))) return;
        (*env)->CallVoidMethod(env, bmp, gp, arr, 0, w, 0, 0, w, h);
        if ((*env)->ExceptionCheck(env) || !(px = (*env)->GetIntArrayElements(env, arr, NULL))) return;
        bg = px[0];
        for (jint y = 0; y < h; y++)
            for (jint x = 0; x < w; x++) {
                if (px[y * w + x] == bg) continue;
                if (box[0] < 0 || x < box[0]) box[0] = x;
                if (box[1] < 0) box[1] = y;
                if (x + 1 > box[2]) box[2] = x + 1;
                box[3] = y + 1;
            }
        (*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
        (*env)->DeleteLocalRef(env, arr);
    }
    for (int i = 0; i < 4; i++)
        if (edge < 0 || edge == i) { e->edge[i] = box[i]; e->done[i] = 1; }
}

FN(void, BitmapEdger, addEdge)(JNIEnv *env, jobject self, jlong h, jint edge, jobject bmp)
{
    UNUSED(self);
    if (edge >= 0 && edge < 4) compute_edges(env, FROM_HANDLE(Edger, h), edge, bmp);
}

FN(void, BitmapEdger, addAllEdge)(JNIEnv *env, jobject self, jlong h, jobject bmp)
{
    UNUSED(self); compute_edges(env, FROM_HANDLE(Edger, h), -1, bmp);
}

FN(jboolean, BitmapEdger, isEdgeFinish)(JNIEnv *env, jobject self, jlong h, jint edge)
{
    Edger *e = FROM_HANDLE(Edger, h); UNUSED(env); UNUSED(self);
    return (e && edge >= 0 && edge < 4 && e->done[edge]) ? JNI_TRUE : JNI_FALSE;
}

FN(jobject, BitmapEdger, getCutEdgeRegion)(JNIEnv *env, jobject self, jlong h, jint iw, jint ih)
{
    Edger *e = FROM_HANDLE(Edger, h);
    float v[4] = { 0.0f, 0.0f, (float)iw, (float)ih };
    jclass cls = (*env)->FindClass(env, "android/graphics/RectF");
    jmethodID ctor = cls ? (*env)->GetMethodID(env, cls, "<init>", "(FFFF)V") : NULL;
    UNUSED(self);
    if (!ctor) return NULL;
    for (int i = 0; e && i < 4; i++)
        if (e->done[i] && e->edge[i] >= 0) v[i] = (float)e->edge[i];
    return (*env)->NewObject(env, cls, ctor, v[0], v[1], v[2], v[3]);
}

/* ---------- com.torbedor.iReader.JNI.JNICartCore ---------- */

typedef struct { char *path; long size; char *token; } Cart;

FN(jlong, JNICartCore, Init)(JNIEnv *env, jobject self)
{
    UNUSED(env); UNUSED(self); return TO_HANDLE(calloc(1, sizeof(Cart)));
}

FN(void, JNICartCore, Close)(JNIEnv *env, jobject self, jlong h)
{
    Cart *c = FROM_HANDLE(Cart, h); UNUSED(env); UNUSED(self);
    if (c) { free(c->path); free(c->token); free(c); }
}

FN(jint, JNICartCore, Open)(JNIEnv *env, jobject self, jlong h, jstring name)
{
    Cart *c = FROM_HANDLE(Cart, h);
    char *path = c ? dup_jstring(env, name) : NULL;
    FILE *f = path ? fopen(path, "rb") : NULL;
    UNUSED(self);
    if (!f) { free(path); return -1; }
    fseek(f, 0, SEEK_END); c->size = ftell(f); fclose(f);
    free(c->path); c->path = path;
    return 0;
}

FN(jstring, JNICartCore, GetHeader)(JNIEnv *env, jobject self, jlong h)
{
    Cart *c = FROM_HANDLE(Cart, h); UNUSED(self);
    return (c && c->path) ? first_line(env, c->path) : NULL;
}

FN(jint, JNICartCore, DecodeData)(JNIEnv *env, jobject self, jlong h, jint chapter, jint filesize,
                                  jbyteArray buf, jint bufSize)
{
    Cart *c = FROM_HANDLE(Cart, h); UNUSED(self); UNUSED(chapter); UNUSED(filesize);
    return c ? copy_file(env, c->path, buf, bufSize) : -1;
}

FN(jint, JNICartCore, GetImageData)(JNIEnv *env, jobject self, jlong h, jint chapter, jbyteArray buf, jint bufSize)
{
    Cart *c = FROM_HANDLE(Cart, h); UNUSED(self); UNUSED(chapter);
    return c ? copy_file(env, c->path, buf, bufSize) : -1;
}

FN(void, JNICartCore, SetToken)(JNIEnv *env, jobject self, jlong h, jstring token)
{
    Cart *c = FROM_HANDLE(Cart, h); UNUSED(self);
    if (c) { free(c->token); c->token = dup_jstring(env, token); }
}

FN(jstring, JNICartCore, DecodeHeader)(JNIEnv *env, jclass cls, jstring head)
{
    const char *s = head ? (*env)->GetStringUTFChars(env, head, NULL) : NULL;
    jstring r; UNUSED(cls);
    if (!s) return NULL;
    r = (*env)->NewStringUTF(env, s);
    (*env)->ReleaseStringUTFChars(env, head, s);
    return r;
}

FN(jstring, JNICartCore, GetEpubHeader)(JNIEnv *env, jclass cls, jstring path)
{
    char *p = dup_jstring(env, path);
    jstring r = p ? first_line(env, p) : NULL; UNUSED(cls);
    free(p);
    return r;
}

/* ---------- com.torbedor.iReader.JNI.engine.RenderEngine ---------- */

typedef struct { float width, height, top, left, right, bottom; int pages, index, open; char *path; } Engine;

FN(jlong, engine_RenderEngine, createHandler)(JNIEnv *env, jclass cls)
{
    UNUSED(env); UNUSED(cls); return TO_HANDLE(calloc(1, sizeof(Engine)));
}

FN(void, engine_RenderEngine, releaseHandler)(JNIEnv *env, jclass cls, jlong h)
{
    Engine *e = FROM_HANDLE(Engine, h); UNUSED(env); UNUSED(cls);
    if (e) { free(e->path); free(e); }
}

FN(void, engine_RenderEngine, setLayoutPageSize)(JNIEnv *env, jclass cls, jlong h, jfloat w, jfloat ht)
{
    Engine *e = FROM_HANDLE(Engine, h); UNUSED(env); UNUSED(cls);
    if (e) { e->width = w; e->height = ht; }
}

FN(void, engine_RenderEngine, setLayoutPageEdge)(JNIEnv *env, jclass cls, jlong h, jfloat top, jfloat left,
                                                 jfloat right, jfloat bottom)
{
    Engine *e = FROM_HANDLE(Engine, h); UNUSED(env); UNUSED(cls);
    if (e) { e->top = top; e->left = left; e->right = right; e->bottom = bottom; }
}

/* Draws the current page, that line of the book, as text on the VDC's canvas inside the layout edges. */
FN(void, engine_RenderEngine, drawPage)(JNIEnv *env, jclass cls, jlong h, jobject vdc)
{
    Engine *e = FROM_HANDLE(Engine, h);
    jclass vc = vdc ? (*env)->GetObjectClass(env, vdc) : NULL;
    jfieldID fc = vc ? (*env)->GetFieldID(env, vc, "mCanvas", "Landroid/graphics/Canvas;") : NULL;
    jobject canvas = fc ? (*env)->GetObjectField(env, vdc, fc) : NULL;
    long n = 0, start = 0, end, line = 0;
    unsigned char *buf = (e && e->open && canvas) ? read_file(e->path, &n) : NULL;
    jclass cc, pc; jobject paint; jstring text; float size = 24.0f;
    UNUSED(cls);
    if (!buf) return;
    while (start < n && line < e->index) if (buf[start++] == '\n') line++;
    for (end = start; end < n && buf[end] != '\n'; end++) ;
    if (end > start && buf[end - 1] == '\r') end--;
    text = make_jstring(env, buf + start, end - start);
    free(buf);
    cc = (*env)->GetObjectClass(env, canvas);
    pc = (*env)->FindClass(env, "android/graphics/Paint");
    paint = (*env)->NewObject(env, pc, (*env)->GetMethodID(env, pc, "<init>", "()V"));
    (*env)->CallVoidMethod(env, paint, (*env)->GetMethodID(env, pc, "setTextSize", "(F)V"), size);
    (*env)->CallIntMethod(env, canvas, (*env)->GetMethodID(env, cc, "save", "()I"));
    (*env)->CallBooleanMethod(env, canvas, (*env)->GetMethodID(env, cc, "clipRect", "(FFFF)Z"),
                              e->left, e->top, e->width - e->right, e->height - e->bottom);
    (*env)->CallVoidMethod(env, canvas, (*env)->GetMethodID(env, cc, "drawText",
                           "(Ljava/lang/String;FFLandroid/graphics/Paint;)V"), text, e->left, e->top + size, paint);
    (*env)->CallVoidMethod(env, canvas, (*env)->GetMethodID(env, cc, "restore", "()V"));
}

FN(jboolean, engine_RenderEngine, openBook)(JNIEnv *env, jclass cls, jlong h, jstring path)
{
    Engine *e = FROM_HANDLE(Engine, h);
    char *p = dup_jstring(env, path);
    long n = 0, lines = 0;
    unsigned char *buf = read_file(p, &n); UNUSED(cls);
    if (!e || !buf) { free(p); free(buf); if (e) e->open = 0; return JNI_FALSE; }
    free(e->path); e->path = p;
    for (long i = 0; i < n; i++) if (buf[i] == '\n') lines++;
    if (n > 0 && buf[n - 1] != '\n') lines++; /* last line without newline */
    free(buf);
    e->pages = lines > 0 ? (int)lines : 1; e->index = 0; e->open = 1;
    return JNI_TRUE;
}

FN(jboolean, engine_RenderEngine, gotoNextPage)(JNIEnv *env, jclass cls, jlong h)
{
    Engine *e = FROM_HANDLE(Engine, h); UNUSED(env); UNUSED(cls);
    if (!e || !e->open || e->index + 1 >= e->pages) return JNI_FALSE;
    e->index++;
    return JNI_TRUE;
}

FN(jboolean, engine_RenderEngine, gotoPrevPage)(JNIEnv *env, jclass cls, jlong h)
{
    Engine *e = FROM_HANDLE(Engine, h); UNUSED(env); UNUSED(cls);
    if (!e || !e->open || e->index <= 0) return JNI_FALSE;
    e->index--;
    return JNI_TRUE;
}

/* ---------- com.torbedor.iReader.JNI.graphics.AndroidThread ---------- */

FN(void, graphics_AndroidThread, run)(JNIEnv *env, jclass cls, jlong h)
{
    UNUSED(env); UNUSED(cls); UNUSED(h);
}
