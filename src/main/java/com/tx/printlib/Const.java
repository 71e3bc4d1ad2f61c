package com.tx.printlib;

/**
 * 打印机参数设置使用的常数
 * @see Printer#doFunction
 * @see Printer#setupSerial
 */
public final class Const { //各参数的设置和具体取值详见SDK函数手册

    /* Type Const (Printer.open)*/
    /** 无需打开打印机 */
    static final public int TX_TYPE_NONE = 0;
    /** USB连接 */
    static final public int TX_TYPE_USB = 1;
    /** 并口连接, FD = 0... */
    static final public int TX_TYPE_LPT = 2;
    /** 串口连接, FD = 1... */
    static final public int TX_TYPE_COM = 3;
    /** 内存(图像)连接 */
    static final public int TX_TYPE_MEM = 4;
    /** 文件描述符(用于使用CUPS的Linux) */
    static final public int TX_TYPE_FD = 5;

    /* Status Const (Printer.getStatus) */
    /** 打印机运行正常 */
    static final public int TX_STAT_NOERROR = 0x0008;
    /** 打印机处于SELECT状态 */
    static final public int TX_STAT_SELECT = 0x0010;
    /** 无纸 */
    static final public int TX_STAT_PAPEREND = 0x0020;
    /** 正打印或出纸中 */
    static final public int TX_STAT_BUSY = 0x0080;
    /** 打印头过热 */
    static final public int TX_STAT_DRAW_HIGH = 0x0100;
    /** 上盖未合 */
    static final public int TX_STAT_COVER = 0x0200;
    /** 由于异常,无法工作 */
    static final public int TX_STAT_ERROR = 0x0400;
    /** 一般讯号传输错误 */
    static final public int TX_STAT_RCV_ERR = 0x0800;
    /** 切纸错误 */
    static final public int TX_STAT_CUT_ERR = 0x1000;
    /** 用户数据传输错误 */
    static final public int TX_STAT_URCV_ERR = 0x2000;
    /** 自动状态传回功能后端程序错误 */
    static final public int TX_STAT_ARCV_ERR = 0x4000;
    /** 没有纸用了且不能再出纸了(Android侧返回值超过255，会被截掉超过255的部分，
     * 若已知存在没纸了不能出纸的情况，请连续两次调用getStatus以读取状态)*/
    static final public int TX_STAT_PAPER_NE = 0x8000;

    /* doFunction Function Const (Printer.doFunction) */
    /** 设置字体大小（param1: 0~7 宽， param2: 0~7 高*/
    static final public int TX_FONT_SIZE = 1;
    /** 设置下划线（param1：0~2） */
    static final public int TX_FONT_ULINE = 2;
    /** 设置粗体（param1：1 打开 0 关闭） */
    static final public int TX_FONT_BOLD = 3;
    /** 设置字体（param1: 0 A， 1 B） */
    static final public int TX_SEL_FONT = 4;
    /** 设置左右对调（param1 1 打开 0 关闭） */
    static final public int TX_FONT_ROTATE = 5;
    /** 设置对齐模式（param1：0 左对齐 1 居中 2 右对齐 3 两端对齐） */
    static final public int TX_ALIGN = 6;
    /** 设置中文模式（param1：1 打开 0 关闭） */
    static final public int TX_CHINESE_MODE = 7;
    /** 走纸（param1 > 0 向上走纸 < 0 向下走纸（打印方向）） */
    static final public int TX_FEED = 10;
    /** 设置单位（param1：TX_UNIT_PIXEL 或 TX_UNIT_MM） */
    static final public int TX_UNIT_TYPE = 11;
    /** 切纸（param1: 0 全切 1 留纸切 2 全切不走纸 3 留纸切不走纸） */
    static final public int TX_CUT = 12;
    /** 水平位移（param1 向右位移（单位：点数）） */
    static final public int TX_HOR_POS = 13;
    /** 设定线距（param1 x点数） */
    static final public int TX_LINE_SP = 14;
    /** 设置反白（param1：1 打开 0 关闭） */
    static final public int TX_BW_REVERSE = 15;
    /** 设置颠倒打印（param1：1 上下对调打印， 0 停用此功能） */
    static final public int TX_UPSIDE_DOWN = 16;
    /** 设定ASCII国际字符（param1：0 美国 1 法国 2 德国 3 英国 4 丹麦 5 瑞典 6 意大利 7 西班牙） */
    static final public int TX_INET_CHARS = 17;
    /** 设定ASCII国码（param1：0 标准 1 PC437 2 PC850 3 PC860 4 PC863 5 PC865） */
    static final public int TX_CODE_PAGE = 18;
    /** param1：0 停用中文旋转，1 左旋转，2 右旋转 */
    static final public int TX_CH_ROTATE = 19;
    /** 设置黑标（param1为行数，param2为标记方向（0自动，1向上，2向下））*/
    static final public int TX_SET_BMARK = 21;
    /** 检查黑标（补充打印点数，由param1决定）*/
    static final public int TX_CHK_BMARK = 20;
    /** param1: 1 向上卷纸停在黑标位置 2 向上卷纸送出黑标位置 */
    static final public int TX_FEED_REV = 26;


    /* 无函数调用而以printBarcode函数设置条码参数。 */
    /** 打印LOGO（param1：0 1x1 1 1x2 2 2x1 3 2x2） */
    static final public int TX_PRINT_LOGO = 22;
    /** 设置条形码高度（param1：高度（单位：点数）） */
    static final public int TX_BARCODE_HEIGHT = 23;
    /** 设置条形码粗窄线宽（param1：线宽） */
    static final public int TX_BARCODE_WIDTH = 24;
    /** 设置条形码字型（param1：0 不印出字体 1 字体字型于条形码上 2 在条形码下 3 上下皆印） */
    static final public int TX_BARCODE_FONT = 25;


    /* QRcode Const (Printer.doFunction printQRcode) */
    /** 设置QRcode的点大小（param1：1~6 点大小，3是建议值） */
    static final public int TX_QR_DOTSIZE = 27;
    /** 设置QRcode的纠错等级（param1：TX_QR_ERRLEVEL_L~H） */
    static final public int TX_QR_ERRLEVEL = 28;

    /* 直接调用 */
    /** 设置绘图方向（param1：0 正向（默认） 1 左旋90° 2 右旋90° 3 180°） */
    static final public int TX_DIRECTION = 40;
    /** 垂直位移（param1：页面模式下用的位移参数） */
    static final public int TX_VERT_POS = 41;
    /** 水平相对位移（param1：页面模式下用的位移参数） */
    static final public int TX_HOR_POS_REL = 29;

    /**
     * These are the 1/0 values for the switch-style functions such as TX_FONT_BOLD,
     * TX_FONT_ROTATE, TX_CHINESE_MODE and TX_BW_REVERSE.
     */
    static final public int TX_ON = 1;
    static final public int TX_OFF = 0;



// doFunction TX_CUT param1
    /** 全切 */
    static final public int TX_CUT_FULL = 0;
    /** 留纸切 */
    static final public int TX_CUT_PARTIAL = 1;
    /** 纯切(全切) */
    static final public int TX_PURECUT_FULL = 2;
    /** 纯切(留纸切) */
    static final public int TX_PURECUT_PARTIAL = 3;


// doFunction TX_ALIGN param1
    /** 0 左对齐 */
    static final public int TX_ALIGN_LEFT = 0;
    /** 1 居中 */
    static final public int TX_ALIGN_CENTER = 1;
    /** 2 右对齐 */
    static final public int TX_ALIGN_RIGHT = 2;


// doFunction TX_SEL_FONT param1
    static final public int TX_FONT_A = 0;
    /**
     * Values match TX_SEL_FONT param1: 0 is font A and 1 is font B.
     */
    static final public int TX_FONT_B = 1;

// doFunction TX_FONT_SIZE param1 param2
    static final public int TX_SIZE_1X = 0;
    /**
     * Sizes are zero-based, so TX_SIZE_nX is n-1 and the values fit the 0~7 range of TX_FONT_SIZE.
     * For example, doFunction(TX_FONT_SIZE, TX_SIZE_2X, TX_SIZE_1X) gives double width at normal
     * height.
     */
    static final public int TX_SIZE_2X = 1;
    static final public int TX_SIZE_3X = 2;
    static final public int TX_SIZE_4X = 3;
    static final public int TX_SIZE_5X = 4;
    static final public int TX_SIZE_6X = 5;
    static final public int TX_SIZE_7X = 6;
    static final public int TX_SIZE_8X = 7;

// doFunction TX_UNIT_TYPE param1
    /** 点 */
    static final public int TX_UNIT_PIXEL = 0;
    /** 毫米 */
    static final public int TX_UNIT_MM = 1;


// doFunction TX_CH_ROTATE param1
    static final public int TX_CH_ROTATE_NONE = 0;
    /**
     * Values match the 0, 1 and 2 documented for TX_CH_ROTATE param1.
     */
    static final public int TX_CH_ROTATE_LEFT = 1;
    static final public int TX_CH_ROTATE_RIGHT = 2;


// doFunction TX_SET_BMARK param1
    /** 标记走纸开始点数 */
    static final public int TX_BM_START = 1;
    /** 标记走纸停止点数 */
    static final public int TX_BM_TEAR = 2;

// doFunction TX_PRINT_LOGO param1
    static final public int TX_LOGO_1X1 = 0;
    /**
     * Values match the 0~3 scale codes documented for TX_PRINT_LOGO param1.
     */
    static final public int TX_LOGO_1X2 = 1;
    static final public int TX_LOGO_2X1 = 2;
    static final public int TX_LOGO_2X2 = 3;

// doFunction TX_BARCODE_FONT param1
    static final public int TX_BAR_FONT_NONE = 0;
    /**
     * Values match the 0~3 positions documented for TX_BARCODE_FONT param1.
     */
    static final public int TX_BAR_FONT_UP = 1;
    static final public int TX_BAR_FONT_DOWN = 2;
    static final public int TX_BAR_FONT_BOTH = 3;

    /*printBarcode格式 */
    /** UPC_A 11 */
    static final public int TX_BAR_UPCA = 65;
    /** UPC_E 6 */
    static final public int TX_BAR_UPCE = 66;
    /** EAN13(UPC-E) 1~12 */
    static final public int TX_BAR_EAN13 = 67;
    /** EAN8(UPC-E) 1~7 */
    static final public int TX_BAR_EAN8 = 68;
    /** CODE39 1~ ... */
    static final public int TX_BAR_CODE39 = 69;
    /** ITF 1~ ... */
    static final public int TX_BAR_ITF = 70;
    /** CODABAR 1~ ... */
    static final public int TX_BAR_CODABAR = 71;
    /** CODE93 1~ ... */
    static final public int TX_BAR_CODE93 = 72;
    /** CODE128 2~ ... */
    static final public int TX_BAR_CODE128 = 73;

    /*setupSerial*/
    /*wBaud*/
    /** wBaud相关的Mask */
    static final public int TX_SER_BAUD_MASK = 0xFF000000;
    /**
     * Serial settings are packed into one int, with one field per group: baud in the top byte,
     * data bits in 0x00FF0000, parity in 0x0000FF00, stop bits in 0x000000F0 and flow control in
     * 0x0000000F. OR one value from each group. Each group's default is zero, so 0 means 9600
     * baud, 8 data bits, no parity, 1 stop bit and no flow control. For example, 115200 | 7 bits |
     * even | 2 stop | hardware gives 0x04010121.
     */
    static final public int TX_SER_BAUD9600  = 0x00000000;
    /**
     * Baud codes are ordinals in the top byte, not rates. To read one back, use (v &
     * TX_SER_BAUD_MASK). That mask is negative as an int, so shift with >>> and not >>.
     */
    static final public int TX_SER_BAUD19200 = 0x01000000;
    static final public int TX_SER_BAUD38400 = 0x02000000;
    static final public int TX_SER_BAUD57600 = 0x03000000;
    static final public int TX_SER_BAUD115200= 0x04000000;

    /*Data Bits*/
    static final public int TX_SER_DATA_MASK   = 0x00FF0000;
    /**
     * 8 bits is the zero value, so leaving this group out selects 8 data bits.
     */
    static final public int TX_SER_DATA_8BITS  = 0x00000000;
    static final public int TX_SER_DATA_7BITS  = 0x00010000;

    /*parity*/
    static final public int TX_SER_PARITY_MASK  = 0x0000FF00;
    /**
     * No parity is the zero value of this group.
     */
    static final public int TX_SER_PARITY_NONE  = 0x00000000;
    static final public int TX_SER_PARITY_EVEN  = 0x00000100;
    static final public int TX_SER_PARITY_ODD   = 0x00000200;

    /*Stop Bits*/
    static final public int TX_SER_STOP_MASK   = 0x000000F0;
    /**
     * 0x10 is 1.5 stop bits, and 1 stop bit is the zero default.
     */
    static final public int TX_SER_STOP_1BITS  = 0x00000000;
    static final public int TX_SER_STOP_15BITS = 0x00000010;
    static final public int TX_SER_STOP_2BITS  = 0x00000020;
    /*flow control*/
    static final public int TX_SER_FLOW_MASK     = 0x0000000F;
    /** None */
    static final public int TX_SER_FLOW_NONE     = 0x00000000;
    /**
     * No flow control is the zero default, so only hardware or software flow must be ORed in.
     */
    static final public int TX_SER_FLOW_HARD     = 0x00000001;
    static final public int TX_SER_FLOW_SOFT     = 0x00000002;

    /* QRcode 参数 */
    static final public int TX_QR_ERRLEVEL_L = '1';
    /**
     * These are the ASCII characters '1' to '4', whose int values are 49 to 52. Passing a plain 1
     * to TX_QR_ERRLEVEL does not equal TX_QR_ERRLEVEL_L.
     */
    static final public int TX_QR_ERRLEVEL_M = '2';
    static final public int TX_QR_ERRLEVEL_Q = '3';
    static final public int TX_QR_ERRLEVEL_H = '4';
}
