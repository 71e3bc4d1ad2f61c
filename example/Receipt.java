/*
 * printlib's example: prints a short receipt on a network printer, such as the stand-in printer
 * in stubs/, and shows the printer's status.
 *
 * Run: java -cp target/classes -Djava.library.path=target example/Receipt.java HOST:PORT [image.bmp]
 */
import com.tx.printlib.Const;
import com.tx.printlib.Printer;

public class Receipt {
    public static void main(String[] args) {
        Printer p = new Printer();
        if (args.length < 1 || !p.openNet(args[0])) {
            System.err.println("cannot open the printer" + (args.length < 1 ? ": give HOST:PORT" : " at " + args[0]));
            System.exit(1);
        }
        p.init();
        p.doFunction(Const.TX_ALIGN, Const.TX_ALIGN_CENTER, 0);
        p.doFunction(Const.TX_FONT_BOLD, Const.TX_ON, 0);
        p.doFunction(Const.TX_CHINESE_MODE, Const.TX_ON, 0);
        p.outputStringLn("\u6536\u94f6\u5c0f\u7968"); // 收银小票, a till receipt
        p.resetFont();
        p.doFunction(Const.TX_ALIGN, Const.TX_ALIGN_LEFT, 0);
        p.outputStringLn("Coffee x2          9.00");
        p.outputStringLn("Bagel              3.50");
        p.outputStringLn("Total             12.50");
        p.doFunction(Const.TX_BARCODE_HEIGHT, 60, 0);
        p.doFunction(Const.TX_BARCODE_FONT, Const.TX_BAR_FONT_DOWN, 0);
        p.printBarcode(Const.TX_BAR_CODE39, "20261217");
        p.doFunction(Const.TX_QR_DOTSIZE, 4, 0);
        p.doFunction(Const.TX_QR_ERRLEVEL, Const.TX_QR_ERRLEVEL_M, 0);
        p.printQRcode("receipt 20261217");
        if (args.length > 1 && !p.printImage(args[1])) System.err.println("not a 1-bit BMP: " + args[1]);
        p.doFunction(Const.TX_FEED, 40, 0);
        p.doFunction(Const.TX_CUT, Const.TX_CUT_PARTIAL, 0);
        System.out.println("status: 0x" + Integer.toHexString(p.getStatus()));
        p.close();
    }
}
