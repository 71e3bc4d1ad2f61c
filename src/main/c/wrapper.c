/*
 * libwrapper: the native side of com.tx.printlib.Wrapper. It keeps one connection at a time
 * (Wrapper's calls are static), and every printing call sends its ESC/POS bytes through the
 * same path as writePrinter. Device paths start at $TX_DEV_ROOT, /dev when it is unset.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <time.h>
#include <unistd.h>
#include <sys/socket.h>

#define J(ret, name) JNIEXPORT ret JNICALL Java_com_tx_printlib_Wrapper_##name
#define LH(n) (n) & 255, (n) >> 8 & 255 /* a two-byte number, low byte first */

enum { NONE, USB, LPT, COM, MEM, FD, NET }; /* Const.TX_TYPE_*, and NET for openNetPrinter */

static int cur = -1, fd = -1; /* the open connection's type (-1: none) and descriptor */
static int unit, serial;      /* TX_UNIT_TYPE's unit (0 dots, 1 mm); setupSerial's last value */
static unsigned char *pend;   /* what read() hands out first: what a MEM connection got, */
static size_t npend, cap;     /* or the bytes getStatus2 kept */

static void hold(const void *p, size_t n) {
    if (npend + n > cap) pend = realloc(pend, cap = (npend + n) * 2);
    memcpy(pend + npend, p, n);
    npend += n;
}

static int out(const void *p, size_t n) {
    if (cur < 0) return 0;
    if (cur == NONE) return 1;
    if (cur == MEM) { hold(p, n); return 1; }
    while (n > 0) {
        ssize_t r = cur == NET ? send(fd, p, n, MSG_NOSIGNAL) : write(fd, p, n);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) return 0;
        p = (const char *)p + r;
        n -= r;
    }
    return 1;
}

static int put(int n, ...) { /* sends n bytes given as ints */
    unsigned char b[16];
    va_list a;
    va_start(a, n);
    for (int i = 0; i < n; i++) b[i] = (unsigned char)va_arg(a, int);
    va_end(a);
    return out(b, n);
}

static int outj(JNIEnv *e, jbyteArray a) {
    jsize n = (*e)->GetArrayLength(e, a);
    jbyte *p = (*e)->GetByteArrayElements(e, a, NULL);
    int r = out(p, n);
    (*e)->ReleaseByteArrayElements(e, a, p, JNI_ABORT);
    return r;
}

static int dots(int v) { return unit == 1 ? v * 8 : v; } /* a distance in dots: 8 a millimetre */

static int ready(int ms) { /* 1 when the device has something to read within ms */
    struct pollfd p = { fd, POLLIN, 0 };
    return fd >= 0 && poll(&p, 1, ms) > 0;
}

static long now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000;
}

static void line(void) { /* applies setupSerial's value when the connection is a terminal */
    static const speed_t baud[] = { B9600, B19200, B38400, B57600, B115200 };
    unsigned b = (unsigned)serial >> 24;
    struct termios t;
    if (fd < 0 || tcgetattr(fd, &t)) return;
    cfmakeraw(&t);
    cfsetspeed(&t, b < 5 ? baud[b] : B9600);
    t.c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB | CRTSCTS);
    t.c_cflag |= CREAD | CLOCAL | ((serial & 0xFF0000) == 0x10000 ? CS7 : CS8);
    if (serial & 0xFF00) t.c_cflag |= (serial & 0xFF00) == 0x200 ? PARENB | PARODD : PARENB;
    if (serial & 0xF0) t.c_cflag |= CSTOPB; /* 1.5 stop bits too: termios has only 1 or 2 */
    if ((serial & 0xF) == 1) t.c_cflag |= CRTSCTS;
    t.c_iflag = (t.c_iflag & ~(IXON | IXOFF)) | ((serial & 0xF) == 2 ? IXON | IXOFF : 0);
    tcsetattr(fd, TCSANOW, &t);
}

static void shut(void) {
    if (fd >= 0) close(fd);
    cur = fd = -1;
    npend = 0;
}

J(jboolean, openPrinter)(JNIEnv *e, jclass c, jint type, jint n) {
    const char *root = getenv("TX_DEV_ROOT");
    char path[4096];
    shut();
    if (type == NONE || type == MEM) {
        cur = type;
        return JNI_TRUE;
    }
    if (type == FD) fd = fcntl(n, F_DUPFD_CLOEXEC, 0); /* a duplicate: close() leaves the caller's */
    else if (type >= USB && type <= COM) {
        snprintf(path, sizeof path, type == USB ? "%s/usb/lp%d" : type == LPT ? "%s/lp%d" : "%s/ttyS%d",
                 root ? root : "/dev", type == COM ? n - 1 : n);
        fd = open(path, O_RDWR | O_NOCTTY | O_CLOEXEC);
    }
    if (fd < 0) return JNI_FALSE;
    cur = type;
    if (type == COM) line();
    return JNI_TRUE;
}

J(jboolean, openNetPrinter)(JNIEnv *e, jclass c, jstring addr) {
    const char *s = (*e)->GetStringUTFChars(e, addr, NULL);
    char host[256], *port;
    struct addrinfo hints = { .ai_socktype = SOCK_STREAM }, *ai, *a;
    shut();
    snprintf(host, sizeof host, "%s", s);
    (*e)->ReleaseStringUTFChars(e, addr, s);
    if ((port = strrchr(host, ':'))) *port++ = 0;
    if (getaddrinfo(host, port ? port : "9100", &hints, &ai)) return JNI_FALSE;
    for (a = ai; a && fd < 0; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype | SOCK_CLOEXEC, a->ai_protocol);
        if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen)) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(ai);
    if (fd < 0) return JNI_FALSE;
    cur = NET;
    return JNI_TRUE;
}

J(void, closePrinter)(JNIEnv *e, jclass c) { shut(); }

J(jboolean, writePrinter)(JNIEnv *e, jclass c, jbyteArray buf) { return outj(e, buf); }

J(jint, readPrinter)(JNIEnv *e, jclass c, jbyteArray buf) {
    jsize len = (*e)->GetArrayLength(e, buf);
    jbyte *p = (*e)->GetByteArrayElements(e, buf, NULL);
    ssize_t n = 0;
    if (npend) {
        n = npend < (size_t)len ? npend : (size_t)len;
        memcpy(p, pend, n);
        memmove(pend, pend + n, npend -= n);
    } else if (ready(1000) && (n = read(fd, p, len)) < 0) n = 0;
    (*e)->ReleaseByteArrayElements(e, buf, p, 0);
    return (jint)n;
}

static int status(int keep) { /* DLE EOT 1 to 4, mapped to Const's TX_STAT_* bits */
    static const unsigned char q[] = { 0x10, 4, 1, 0x10, 4, 2, 0x10, 4, 3, 0x10, 4, 4 };
    unsigned char b[256], *a;
    size_t n0 = npend;
    long end = now() + 1000, left;
    int s = 0;
    if (fd < 0) return 0x0800;            /* RCV_ERR: nothing open, or NONE or MEM */
    if (!out(q, sizeof q)) return 0x2000; /* URCV_ERR */
    while ((left = end - now()) > 0 && ready(npend - n0 >= 4 && left > 100 ? 100 : left)) {
        ssize_t r = read(fd, b, sizeof b);
        if (r <= 0) break;
        hold(b, r);
    }
    if (npend - n0 < 4) {
        npend = n0;
        return 0x0800;
    }
    a = pend + (npend -= 4); /* the last four bytes answer the four queries */
    if (!(a[0] & 0x08)) s |= 0x0010;            /* SELECT */
    if (a[1] & 0x04) s |= 0x0200;               /* COVER */
    if (a[1] & 0x08) s |= 0x0080;               /* BUSY */
    if (a[1] & 0x20) s |= 0x8000;               /* PAPER_NE */
    if (a[1] & 0x40 || a[2] & 0x20) s |= 0x0400; /* ERROR */
    if (a[2] & 0x08) s |= 0x1000;               /* CUT_ERR */
    if (a[2] & 0x40) s |= 0x0100;               /* DRAW_HIGH */
    if (a[3] & 0x60) s |= 0x0020;               /* PAPEREND */
    if (!(s & 0x9720)) s |= 0x0008;             /* NOERROR */
    if (!keep) npend = n0;
    return s;
}

J(jint, getStatus)(JNIEnv *e, jclass c) { return status(0); }

J(jint, getStatus2)(JNIEnv *e, jclass c) { return status(1); }

J(void, setupSerial)(JNIEnv *e, jclass c, jint v) {
    serial = v;
    line();
}

J(void, init)(JNIEnv *e, jclass c) {
    unit = 0;
    put(2, 0x1B, 0x40);
}

J(void, outputString)(JNIEnv *e, jclass c, jbyteArray s) { outj(e, s); }

J(void, newline)(JNIEnv *e, jclass c) { put(1, 0x0A); }

J(void, outputStringLn)(JNIEnv *e, jclass c, jbyteArray s) {
    outj(e, s);
    put(1, 0x0A);
}

J(void, resetFont)(JNIEnv *e, jclass c) { put(3, 0x1B, 0x21, 0); }

J(void, doFunction)(JNIEnv *e, jclass c, jint cmd, jint p1, jint p2) {
    int n = dots(p1 < 0 ? -p1 : p1);
    switch (cmd) { /* Const's names */
    case 1: put(3, 0x1D, 0x21, (p1 & 7) << 4 | (p2 & 7)); break; /* TX_FONT_SIZE */
    case 2: put(3, 0x1B, 0x2D, p1); break;                       /* TX_FONT_ULINE */
    case 3: put(3, 0x1B, 0x45, p1); break;                       /* TX_FONT_BOLD */
    case 4: put(3, 0x1B, 0x4D, p1); break;                       /* TX_SEL_FONT */
    case 5: put(3, 0x1B, 0x56, p1); break;                       /* TX_FONT_ROTATE */
    case 6: put(3, 0x1B, 0x61, p1); break;                       /* TX_ALIGN */
    case 7: put(2, 0x1C, p1 ? 0x26 : 0x2E); break;               /* TX_CHINESE_MODE */
    case 10:                                                     /* TX_FEED */
        for (; n > 0; n -= 255) put(3, 0x1B, p1 > 0 ? 0x4A : 0x4B, n < 255 ? n : 255);
        break;
    case 11: unit = p1; break; /* TX_UNIT_TYPE */
    case 12:                   /* TX_CUT */
        if (p1 == 0 || p1 == 1) put(4, 0x1D, 0x56, 0x41 + p1, 0);
        else if (p1 == 2 || p1 == 3) put(3, 0x1D, 0x56, p1 - 2);
        break;
    case 13: put(4, 0x1B, 0x24, LH(dots(p1))); break;        /* TX_HOR_POS */
    case 14: put(3, 0x1B, 0x33, dots(p1)); break;            /* TX_LINE_SP */
    case 15: put(3, 0x1D, 0x42, p1); break;                  /* TX_BW_REVERSE */
    case 16: put(3, 0x1B, 0x7B, p1); break;                  /* TX_UPSIDE_DOWN */
    case 17: put(3, 0x1B, 0x52, p1); break;                  /* TX_INET_CHARS */
    case 18: put(3, 0x1B, 0x74, p1); break;                  /* TX_CODE_PAGE */
    case 19: put(3, 0x1C, 0x49, p1 == 2 ? 3 : p1); break;    /* TX_CH_ROTATE */
    case 20:                                                 /* TX_CHK_BMARK */
        put(2, 0x1D, 0x0C);
        if (p1 > 0) put(3, 0x1B, 0x4A, n);
        break;
    case 21: /* TX_SET_BMARK */
        n = dots(p2 < 0 ? -p2 : p2);
        put(9, 0x1D, 0x28, 0x46, 4, 0, p1, p2 < 0 ? 0x31 : 0x30, LH(n));
        break;
    case 22: put(4, 0x1C, 0x70, 1, p1); break; /* TX_PRINT_LOGO */
    case 23: put(3, 0x1D, 0x68, p1); break;    /* TX_BARCODE_HEIGHT */
    case 24: put(3, 0x1D, 0x77, p1); break;    /* TX_BARCODE_WIDTH */
    case 25: put(3, 0x1D, 0x48, p1); break;    /* TX_BARCODE_FONT */
    case 26:                                   /* TX_FEED_REV */
        if (p1 == 1) put(2, 0x1D, 0x0C);
        else if (p1 == 2) put(7, 0x1C, 0x28, 0x4C, 2, 0, 0x43, 0x30);
        break;
    case 27: put(8, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, p1); break;     /* TX_QR_DOTSIZE */
    case 28: put(8, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, p1 - 1); break; /* TX_QR_ERRLEVEL: '1' is 0x30 */
    case 29: put(4, 0x1B, 0x5C, LH(dots(p1))); break;                   /* TX_HOR_POS_REL */
    case 40: put(3, 0x1B, 0x54, p1 == 2 ? 3 : p1 == 3 ? 2 : p1); break; /* TX_DIRECTION */
    case 41: put(4, 0x1D, 0x24, LH(dots(p1))); break;                   /* TX_VERT_POS */
    }
}

J(jboolean, printBarcode)(JNIEnv *e, jclass c, jint conv, jbyteArray data) {
    jsize n = (*e)->GetArrayLength(e, data);
    return conv >= 65 && conv <= 73 && n > 0 && n <= 255 && put(4, 0x1D, 0x6B, conv, n) && outj(e, data);
}

J(void, printQRcode)(JNIEnv *e, jclass c, jbyteArray data) {
    jsize n = (*e)->GetArrayLength(e, data) + 3;
    put(8, 0x1D, 0x28, 0x6B, LH(n), 0x31, 0x50, 0x30);
    outj(e, data);
    put(8, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30);
}

static unsigned long le(const unsigned char *p, int n) { /* a little-endian number */
    unsigned long v = 0;
    while (n--) v = v << 8 | p[n];
    return v;
}

/* An uncompressed 1-bit BMP, sent as GS v 0 with the rows top first and 1 for dark. */
J(jboolean, printImage)(JNIEnv *e, jclass c, jbyteArray path) {
    jsize len = (*e)->GetArrayLength(e, path);
    char name[4096];
    FILE *fp = NULL;
    long size = -1;
    unsigned char *f = NULL;
    jboolean ok = JNI_FALSE;
    if (len < (jsize)sizeof name) {
        (*e)->GetByteArrayRegion(e, path, 0, len, (jbyte *)name);
        name[len] = 0;
        fp = fopen(name, "rb");
    }
    if (fp && !fseek(fp, 0, SEEK_END) && (size = ftell(fp)) > 62 && (f = malloc(size))) {
        rewind(fp);
        if (fread(f, 1, size, fp) != (size_t)size) size = -1;
    }
    if (fp) fclose(fp);
    if (f && size > 62 && !memcmp(f, "BM", 2) && le(f + 14, 4) >= 40 && le(f + 28, 2) == 1 &&
        !le(f + 30, 4)) {
        unsigned long off = le(f + 10, 4), hdr = le(f + 14, 4);
        long w = (int32_t)le(f + 18, 4), h = (int32_t)le(f + 22, 4), y = h < 0 ? -h : h;
        long x = (w + 7) / 8, stride = (w + 31) / 32 * 4;
        const unsigned char *pal = f + 14 + hdr;
        if (w > 0 && h != 0 && 14 + hdr + 8 <= (unsigned long)size && off + stride * y <= (unsigned long)size) {
            int dark0 = pal[0] + pal[1] + pal[2] < pal[4] + pal[5] + pal[6]; /* palette index 0 is dark */
            int last = 0xFF << (x * 8 - w) & 0xFF;                           /* the pixels of a row's last byte */
            unsigned char *img = malloc(x * y), *o = img;
            for (long r = 0; r < y; r++) {
                const unsigned char *row = f + off + stride * (h < 0 ? r : y - 1 - r);
                for (long i = 0; i < x; i++) *o++ = (dark0 ? ~row[i] : row[i]) & (i < x - 1 ? 0xFF : last);
            }
            ok = put(8, 0x1D, 0x76, 0x30, 0, LH(x), LH(y)) && out(img, x * y);
            free(img);
        }
    }
    free(f);
    return ok;
}

J(void, selectPageMode)(JNIEnv *e, jclass c) { put(2, 0x1B, 0x4C); }

J(void, selectPageMode2)(JNIEnv *e, jclass c, jshort x, jshort y, jshort w, jshort h) {
    put(2, 0x1B, 0x4C);
    put(10, 0x1B, 0x57, LH(x), LH(y), LH(w), LH(h));
}

J(void, selectStdMode)(JNIEnv *e, jclass c) { put(2, 0x1B, 0x53); }

J(void, printPage)(JNIEnv *e, jclass c) { put(2, 0x1B, 0x0C); }
