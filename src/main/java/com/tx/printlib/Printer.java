package com.tx.printlib;

import java.io.UnsupportedEncodingException;

/**
 * 打印机类，使用前先open(int type,int fd)打开打印机
 * @see Const
 */
public class Printer {
    /**
     * 打开打印机连接
     * @param type 连接方法，例如USB传Const.TX_TYPE_USB即可
     * @param fd   打印机描述符，串口输入参数从1~n，USB传0即可
     * @return     成功打开返回真
     * @see        Const#TX_TYPE_LPT
     */
    public boolean open(int type,int fd) {
        // The meaning of fd depends on type: serial ports count from 1 and USB uses 0. Each
        // successful open must be paired with close().
        return Wrapper.openPrinter(type,fd);
    }

    /**
     * 关闭打印机连接，该函数必须配对调用
     */
    public void close() { Wrapper.closePrinter(); }

    /**
     * 直接向打印机写二进制数据，可用于执行自定义指令
     * @param buf 要写入打印机的数据缓冲区
     * @return    写入成功返回真
     */
    public boolean write(byte[] buf) { return Wrapper.writePrinter(buf); }

    /**
     * 读取打印机返回数据，例如可用于读取执行ESC/POS指令后的返回结果
     * @param buf 要读取打印机的数据缓冲区
     * @return    返回读到的字节数
     */
    public int read(byte[] buf) {
        // A null or empty buffer returns 0 without reaching native code, so 0 also means that no
        // buffer was given.
        if(buf != null && buf.length != 0) {
            return Wrapper.readPrinter(buf);
        }
        else {
            return 0;
        }

    }

    /**
     * 获取打印机状态。如果Android返回的状态有最高位为1的情况please use getStatus2()
     * @return      返回打印机状态
     * @see         Const
     */
    public int  getStatus() {
        // Status values are bit flags, so test them with &, for example (s &
        // Const.TX_STAT_PAPEREND) != 0. As noted at TX_STAT_PAPER_NE, bits above 0xFF can be cut
        // off on Android.
        return Wrapper.getStatus();
    }

    /**
     * 获取打印机状态。注意直接send数据给打印机时也要先getStatus2()才能接着读取返回数据
     * @return      返回打印机状态
     * @see         Const
     */
    public int  getStatus2() {
        // After raw write() calls, call this before read() so the returned data can be read.
        return Wrapper.getStatus2();
    }

    /**
     * 初始化打印机，恢复出厂设置
     */
    public void init() {
        Wrapper.init();
    }

    /**
     * 输出文字字符串到打印机，此时不感知打印机是否有纸
     * @param str 指定要输出到打印机的字符串（按GBK编码）
     */
    public void outputString(String str) {
        byte[] bytes;
        try {
            // Text is sent as GBK bytes. If GBK is unavailable, the platform default charset is
            // used, and non-ASCII text may then print wrongly. A null str throws
            // NullPointerException here.
            bytes = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            bytes = str.getBytes();
        }
        Wrapper.outputString(bytes);
    }

    /**
     * 换行，此时可能会感知打印机是否有纸
     */
    public  void newline() {
        // Unlike outputString, this may react to a missing-paper state.
        Wrapper.newline();
    }

    /**
     * 输出文字字符串到打印机并换行，此时可能会感知打印机是否有纸
     * @param str 指定要输出到打印机的字符串（按GBK编码）
     */
    public void outputStringLn(String str) {
        byte[] bytes;
        try {
            // Same GBK encoding and fallback as outputString.
            bytes = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            bytes = str.getBytes();
        }
        Wrapper.outputStringLn(bytes);
    }

    /**
     * 设置打印机功能
     * @param cmd    指定打印机功能标记，例如Const.TX_FEED进行走纸
     * @param param1 指定操作相关参数之一
     * @param param2 指定操作相关参数之二
     * @see Const#TX_FONT_SIZE
     */
    public void doFunction(int cmd,int param1,int param2) { Wrapper.doFunction(cmd,param1,param2); }

    /**
     * 重置字体设置
     */
    public void resetFont() { Wrapper.resetFont(); }

    /**
     * 用conv格式和内容data打印条码，如需设置条码格式，例如高度，需要提前调用doFunction以指定
     * @param conv 条码格式
     * @param data 条码内容
     * @return     成功打印返回真
     */
    public boolean printBarcode(int conv,String data) { return Wrapper.printBarcode(conv,data.getBytes()); }

    /**
     * 指定文字串data打印QRcode，需要提前doFunction设置好TX_QR_DOTSIZE和TX_QR_ERRLEVEL
     * @param data 指定要打印的二维码内容的ASCII字符串
     */
    public void printQRcode(String data) {
        // This uses the platform default charset and not GBK, so only ASCII data gives the same
        // bytes everywhere.
        Wrapper.printQRcode(data.getBytes());
    }

    /**
     * printImage函数实现单色位图的打印
     * @param imagepath 指定单色位图路径
     * @return    成功打印返回真
     */
    public boolean printImage(String imagepath) { return Wrapper.printImage(imagepath.getBytes()); }

    /**
     * 设置串口
     * @param baudRate 串口参数（波特率、数据位、校验、停止位、流控的组合），详见TX_SER_*常数
     */
    public void setupSerial(int baudRate) { Wrapper.setupSerial(baudRate); }

    /** 选定页面模式 */
    public void selectPageMode() { Wrapper.selectPageMode(); }

    /**
     * 设置页面大小（点单位）
     * @param x      打印位置(x)
     * @param y      打印位置(y)
     * @param width  页面宽度
     * @param height 页面高度
     */
    public void selectPageMode2(short x,short y,short width,short height) { Wrapper.selectPageMode2(x,y,width,height); }

    /** 选择标准打印模式 */
    public void selectStdMode() { Wrapper.selectStdMode(); }

    /** 打印页面模式下缓冲区中的页面 */
    public void printPage() { Wrapper.printPage(); }

    /**
     * 通过网络地址打开打印机连接
     * @param netstring 打印机网络地址
     * @return          成功打开返回真
     */
    public boolean openNet(String netstring) {return Wrapper.openNetPrinter(netstring);}
}
