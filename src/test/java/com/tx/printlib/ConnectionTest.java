/*
 * Exercises how Printer opens, writes, reads and closes each connection kind. It checks the
 * results against empty device files under TX_DEV_ROOT, a pseudo-terminal started through python3,
 * and loopback sockets whose far end the test holds. Network cases go through connect(), which
 * opens the printer on a server's port and accepts the peer, so a test can feed answers and read
 * what the printer sent. The shared Printer is closed after each test.
 */
package com.tx.printlib;

import static com.tx.printlib.PrintingTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The connection calls, on files under TX_DEV_ROOT, a pty and sockets of the test's own. */
public class ConnectionTest {
    /**
     * Every device path below is relative to this directory, so TX_DEV_ROOT has to be set.
     */
    static final File ROOT = new File(System.getenv("TX_DEV_ROOT"));
    /**
     * The status expected when all four DLE EOT answers are the plain 0x12.
     */
    static final int READY = Const.TX_STAT_SELECT | Const.TX_STAT_NOERROR;
    final Printer p = new Printer();

    @Before
    public void devices() throws IOException {
        new File(ROOT, "usb").mkdirs();
        // Recreating these files empty before each test means the byte checks see only that test's
        // writes.
        for (String d : new String[] {"usb/lp0", "lp0", "ttyS0"}) new FileOutputStream(new File(ROOT, d)).close();
    }

    @After
    public void close() { p.close(); }

    static byte[] bytes(String path) throws IOException { return Files.readAllBytes(new File(ROOT, path).toPath()); }

    Socket connect(ServerSocket server) throws IOException {
        assertTrue(p.openNet("127.0.0.1:" + server.getLocalPort()));
        return server.accept();
    }

    static ServerSocket local() throws IOException { return new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); }

    @Test
    public void opensEachKindAndCloses() throws IOException {
        // Pairs of connection type and index. COM takes 1 because ttyS0 is its device. MEM and
        // NONE write nothing to disk.
        int[][] kinds = {{Const.TX_TYPE_USB, 0}, {Const.TX_TYPE_LPT, 0}, {Const.TX_TYPE_COM, 1},
            {Const.TX_TYPE_MEM, 0}, {Const.TX_TYPE_NONE, 0}};
        for (int[] k : kinds) {
            assertTrue("type " + k[0], p.open(k[0], k[1]));
            // The byte written is the type constant itself, so the single byte in each file shows
            // which kind reached it.
            assertTrue(p.write(new byte[] {(byte) k[0]}));
            p.close();
            // Once closed, the printer refuses writes instead of reaching the old device.
            assertFalse(p.write(new byte[] {9}));
        }
        assertArrayEquals(new byte[] {1}, bytes("usb/lp0"));
        assertArrayEquals(new byte[] {2}, bytes("lp0"));
        assertArrayEquals(new byte[] {3}, bytes("ttyS0"));
    }

    @Test
    public void fdConnectionLeavesTheCallersDescriptorOpen() throws IOException {
        File f = new File(ROOT, "cups.out");
        try (FileOutputStream own = new FileOutputStream(f)) {
            int fd = -1;
            // Finds the descriptor number behind own by matching its /proc/self/fd link to the
            // file, which needs Linux.
            for (File l : new File("/proc/self/fd").listFiles())
                if (l.getCanonicalPath().equals(f.getCanonicalPath())) fd = Integer.parseInt(l.getName());
            assertTrue(p.open(Const.TX_TYPE_FD, fd));
            assertTrue(p.write("job".getBytes()));
            p.close();
            // This write works only if closing the fd connection left the descriptor open. It
            // lands after "job" because both writers share one file offset.
            own.write('!');
        }
        assertEquals("job!", new String(bytes("cups.out")));
    }

    @Test
    public void openNetSendsToThePeerUntilItGoes() throws Exception {
        try (ServerSocket server = local(); Socket s = connect(server)) {
            assertTrue(p.write(hex("1B40")));
            byte[] b = new byte[2];
            new DataInputStream(s.getInputStream()).readFully(b);
            assertArrayEquals(hex("1B40"), b);
            // After the peer closes, writes can still succeed into socket buffers. The loop
            // therefore retries up to 50 times, 10 ms apart, until one fails.
            s.close();
            boolean ok = true;
            for (int i = 0; i < 50 && ok; i++, Thread.sleep(10)) ok = p.write(b);
            assertFalse(ok);
            assertEquals(Const.TX_STAT_URCV_ERR, p.getStatus());
        }
    }

    @Test
    public void memoryHandsBackWhatWasWritten() {
        assertTrue(p.open(Const.TX_TYPE_MEM, 0));
        assertTrue(p.write("abc".getBytes()));
        byte[] b = new byte[2];
        assertEquals(2, p.read(b));
        assertArrayEquals("ab".getBytes(), b);
        assertEquals(1, p.read(b));
        assertEquals('c', b[0]);
        assertEquals(0, p.read(b));
    }

    @Test
    public void statusIsMappedFromThePrintersAnswers() throws IOException {
        int[][] cases = { // answers to DLE EOT 1 to 4, then the status
            {0x12, 0x12, 0x12, 0x12, READY},
            {0x12, 0x32, 0x12, 0x72, Const.TX_STAT_SELECT | Const.TX_STAT_PAPER_NE | Const.TX_STAT_PAPEREND},
            {0x1A, 0x16, 0x12, 0x12, Const.TX_STAT_COVER},
            {0x12, 0x5A, 0x7A, 0x12, Const.TX_STAT_SELECT | Const.TX_STAT_BUSY | Const.TX_STAT_ERROR
                | Const.TX_STAT_CUT_ERR | Const.TX_STAT_DRAW_HIGH}};
        try (ServerSocket server = local()) {
            // Bits added to 0x12 set the flags. For example, 0x20 and 0x60 on answers 2 and 4 give
            // paper near-end and paper end, while 0x08 and 0x04 on answers 1 and 2 give cover open
            // and drop SELECT.
            for (int[] c : cases) {
                try (Socket s = connect(server)) {
                    // The peer queues all four answers before getStatus asks. The 12 bytes read
                    // afterwards show that the printer sent DLE EOT 1 to 4 in order.
                    s.getOutputStream().write(new byte[] {(byte) c[0], (byte) c[1], (byte) c[2], (byte) c[3]});
                    assertEquals(c[4], p.getStatus());
                    byte[] q = new byte[12];
                    new DataInputStream(s.getInputStream()).readFully(q);
                    assertArrayEquals(hex("100401 100402 100403 100404"), q);
                }
            }
        }
    }

    @Test
    public void getStatus2KeepsEarlierRepliesForRead() throws IOException {
        // Two data bytes arrive ahead of the four status answers.
        byte[] replies = {'o', 'k', 0x12, 0x12, 0x12, 0x12};
        try (ServerSocket server = local(); Socket s = connect(server)) {
            s.getOutputStream().write(replies);
            assertEquals(READY, p.getStatus2());
            byte[] b = new byte[8];
            assertEquals(2, p.read(b));
            assertArrayEquals("ok".getBytes(), Arrays.copyOf(b, 2));
            s.getOutputStream().write(replies);
            // getStatus2 kept the leading "ok" for read. getStatus drops it, so the read after it
            // returns 0.
            assertEquals(READY, p.getStatus());
            assertEquals(0, p.read(b));
        }
    }

    static List<String> stty(File tty) throws IOException {
        Process p = new ProcessBuilder("stty", "-F", tty.getPath(), "-a").redirectErrorStream(true).start();
        // Reads all of stty's output as one token and splits it on spaces and semicolons. A
        // setting such as "speed 115200 baud;" then yields the bare "115200".
        return Arrays.asList(new Scanner(p.getInputStream()).useDelimiter("\\A").next().split("[\\s;]+"));
    }

    @Test
    public void setupSerialSetsTheLineNowAndAtTheNextOpen() throws Exception {
        File tty = new File(ROOT, "ttyS1");
        tty.delete();
        // The child opens a pty, links its slave to ttyS1 under ROOT and sleeps 60 seconds to keep
        // it open. destroy() in finally ends it sooner.
        Process pty = new ProcessBuilder("python3", "-c", "import os,pty,sys,time\nm,s=pty.openpty()\n"
            + "os.symlink(os.ttyname(s),sys.argv[1])\ntime.sleep(60)", tty.getPath()).start();
        try {
            // Waits up to 5 seconds (100 x 50 ms) for the link to appear.
            for (int i = 0; i < 100 && !tty.exists(); i++) Thread.sleep(50);
            assertTrue(p.open(Const.TX_TYPE_COM, 2));
            p.setupSerial(Const.TX_SER_BAUD115200 | Const.TX_SER_DATA_7BITS | Const.TX_SER_PARITY_ODD
                | Const.TX_SER_STOP_2BITS | Const.TX_SER_FLOW_HARD);
            // a pty keeps the speed, stop bits, flow control and PARODD, but always 8 bits and no parity
            assertTrue(stty(tty).containsAll(Arrays.asList("115200", "parodd", "cstopb", "crtscts", "-ixon", "-opost")));
            p.close();
            // Made while closed, these settings are kept and applied when COM 2 opens again. The
            // unset parity, stop and hardware flow bits then show as negated flags.
            p.setupSerial(Const.TX_SER_BAUD19200 | Const.TX_SER_FLOW_SOFT);
            assertTrue(p.open(Const.TX_TYPE_COM, 2));
            assertTrue(stty(tty).containsAll(Arrays.asList("19200", "-parodd", "-cstopb", "-crtscts", "ixon", "ixoff")));
        } finally {
            pty.destroy();
            tty.delete();
        }
    }

    @Test
    public void harmlessMistakes() throws IOException {
        // A null or empty buffer reads 0, even with nothing open.
        assertEquals(0, p.read(null));
        assertEquals(0, p.read(new byte[0]));
        assertFalse(p.open(99, 0));
        assertFalse(p.open(Const.TX_TYPE_USB, 7));
        // After failed opens, status reports a receive error. It reports the same on the memory
        // and parallel connections below.
        assertEquals(Const.TX_STAT_RCV_ERR, p.getStatus());
        assertTrue(p.open(Const.TX_TYPE_MEM, 0));
        assertEquals(Const.TX_STAT_RCV_ERR, p.getStatus());
        assertTrue(p.open(Const.TX_TYPE_LPT, 0));
        assertEquals(Const.TX_STAT_RCV_ERR, p.getStatus());
        int port;
        // Takes a free port and then closes it, so nothing listens when openNet connects.
        try (ServerSocket s = local()) {
            port = s.getLocalPort();
        }
        assertFalse(p.openNet("127.0.0.1:" + port));
    }
}
