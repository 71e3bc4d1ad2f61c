/*
 * Declares the native calls behind Printer, whose methods each forward here, mostly unchanged. No
 * connection state is held in Java fields, since Wrapper and Printer have none.
 */
package com.tx.printlib;

/**
 * 打印机类的JNI接口
 */
class Wrapper {
    static {  //适用于Android的接口
        // Runs once, when the class is first used; if the "wrapper" library cannot be loaded,
        // class setup fails and none of these methods can be called.
        System.loadLibrary("wrapper");
    }
    static native boolean openPrinter(int type, int fd);
    static native void closePrinter();
    static native boolean writePrinter(byte[] buf);
    static native int  readPrinter(byte[] buf);
    static native int  getStatus();
    static native int  getStatus2();
    static native void init();
    /**
     * Printer passes text already encoded as GBK bytes, not as a String.
     */
    static native void outputString(byte[] str);
    static native void newline();
    static native void outputStringLn(byte[] str);
    static native void doFunction(int cmd,int param1,int param2);
    static native void resetFont();
    static native boolean printBarcode(int conv,byte[] data);
    static native boolean printImage(byte[] imagepath);
    static native void setupSerial(int baudRate);
    static native void printQRcode(byte[] data);
    static native void selectPageMode();
    static native void selectPageMode2(short x,short y,short width,short height);
    static native void selectStdMode();
    static native void printPage();
    /**
     * Unlike the other text inputs, the address is passed as a Java String.
     */
    static native boolean openNetPrinter(String ipaddr);
}
