/*
 * Checks the exact ESC/POS bytes that each printing call produces, on a memory connection whose
 * read() returns what was written. Each test opens a fresh connection, drains it once through
 * sent() and compares the result with a hex string.
 */
package com.tx.printlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The printing calls on a memory connection, whose read() hands back the bytes they sent. */
public class PrintingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Printer p = new Printer();

    @Before
    public void open() { assertTrue(p.open(Const.TX_TYPE_MEM, 0)); }

    @After
    public void close() { p.close(); }

    byte[] sent() {
        // The buffer is cut to the count that read returns.
        byte[] b = new byte[1 << 16];
        return Arrays.copyOf(b, p.read(b));
    }

    static byte[] hex(String s) {
        // Spaces only group the digits. Each remaining pair becomes one byte, and an odd last
        // digit is ignored.
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void textIsSentAsGbkWithLineEnds() {
        p.outputString("票A");
        p.newline();
        p.outputStringLn("据");
        p.resetFont();
        // 票 goes as the GBK bytes C6B1 and 据 as BEDD. Both line ends are 0A, and resetFont sends
        // ESC ! 0.
        assertArrayEquals(hex("C6B1 41 0A BEDD 0A 1B2100"), sent());
    }

    @Test
    public void barcodeAndQrCode() {
        assertTrue(p.printBarcode(Const.TX_BAR_CODE39, "12AB"));
        p.printQRcode("hi");
        // The QR data is stored with length 2 + 3 = 5 (0500), then printed by a separate GS ( k.
        assertArrayEquals(hex("1D6B 45 04 31324142 1D286B0500315030 6869 1D286B0300315130"), sent());
    }

    @Test
    public void oneBitImageIsSentTopRowFirstWithDarkAsOne() throws IOException {
        BufferedImage img = new BufferedImage(10, 2, BufferedImage.TYPE_BYTE_BINARY); // black, white palette
        for (int x = 0; x < 10; x++) img.setRGB(x, 0, x == 0 || x == 9 ? 0 : 0xFFFFFF);
        for (int x = 0; x < 10; x++) img.setRGB(x, 1, x == 1 ? 0 : 0xFFFFFF);
        File f = tmp.newFile("logo.bmp");
        ImageIO.write(img, "bmp", f);
        assertTrue(p.printImage(f.getPath()));
        // 10 pixels round up to 2 bytes per row. Row 0, with pixels 0 and 9 dark, gives 80 40. Row
        // 1, with pixel 1 dark, gives 40 00.
        assertArrayEquals(hex("1D763000 0200 0200 8040 4000"), sent());
    }

    @Test
    public void pageMode() {
        p.selectPageMode();
        p.selectPageMode2((short) 1, (short) 2, (short) 384, (short) 512);
        p.printPage();
        p.selectStdMode();
        // selectPageMode2 sends its own ESC L before ESC W, which carries 1, 2, 384 and 512 as
        // little-endian shorts.
        assertArrayEquals(hex("1B4C 1B4C 1B57 0100 0200 8001 0002 1B0C 1B53"), sent());
    }

    @Test
    public void distancesFollowTheUnitUntilInit() {
        p.doFunction(Const.TX_UNIT_TYPE, Const.TX_UNIT_MM, 0);
        p.doFunction(Const.TX_HOR_POS, 2, 0);
        p.doFunction(Const.TX_LINE_SP, 3, 0);
        p.doFunction(Const.TX_HOR_POS_REL, -1, 0);
        p.init();
        p.doFunction(Const.TX_HOR_POS, 2, 0);
        // In millimetres a distance is multiplied by 8: 2 becomes 0x10, 3 becomes 0x18 and -1
        // becomes FFF8, sent low byte first. After ESC @, the 2 goes out unchanged.
        assertArrayEquals(hex("1B241000 1B3318 1B5CF8FF 1B40 1B240200"), sent());
    }

    @Test
    public void feedGoesBothWaysInStepsOf255() {
        p.doFunction(Const.TX_FEED, 300, 0);
        p.doFunction(Const.TX_FEED, -5, 0);
        // 300 forward is split into 255 and 45 (0x2D). A negative feed goes backward with ESC K.
        assertArrayEquals(hex("1B4AFF 1B4A2D 1B4B05"), sent());
    }

    @Test
    public void cutVariants() {
        p.doFunction(Const.TX_CUT, Const.TX_CUT_FULL, 0);
        p.doFunction(Const.TX_CUT, Const.TX_CUT_PARTIAL, 0);
        p.doFunction(Const.TX_CUT, Const.TX_PURECUT_FULL, 0);
        p.doFunction(Const.TX_CUT, Const.TX_PURECUT_PARTIAL, 0);
        assertArrayEquals(hex("1D564100 1D564200 1D5600 1D5601"), sent());
    }

    @Test
    public void mappedValuesAndUnknownCommands() {
        p.doFunction(Const.TX_QR_ERRLEVEL, Const.TX_QR_ERRLEVEL_M, 0);
        p.doFunction(Const.TX_DIRECTION, 1, 0);
        p.doFunction(Const.TX_DIRECTION, 2, 0);
        p.doFunction(Const.TX_DIRECTION, 3, 0);
        p.doFunction(Const.TX_CH_ROTATE, Const.TX_CH_ROTATE_RIGHT, 0);
        p.doFunction(99, 1, 1);
        // Directions 2 and 3 come out swapped, and the unknown command 99 sends nothing.
        assertArrayEquals(hex("1D286B0300314531 1B5401 1B5403 1B5402 1C4903"), sent());
    }

    @Test
    public void badBarcodeOrImageSendsNothing() throws IOException {
        assertFalse(p.printBarcode(64, "1"));
        assertFalse(p.printBarcode(Const.TX_BAR_CODE128, ""));
        assertFalse(p.printImage(new File(tmp.getRoot(), "missing.bmp").getPath()));
        File rgb = tmp.newFile("rgb.bmp");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "bmp", rgb);
        assertFalse(p.printImage(rgb.getPath()));
        // Each bad input is refused before any byte is sent.
        assertEquals(0, sent().length);
    }
}
