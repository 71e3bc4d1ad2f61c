/*
 * A stand-in for an ESC/POS receipt printer on the network, for trying printlib without a device.
 * It is not a printer and prints nothing: it listens on 127.0.0.1 only, takes one connection after
 * another, appends every byte it receives to a file and answers each DLE EOT n (n = 1 to 4) with
 * the status byte 0x12 plus the bits of its state. It answers nothing else.
 *
 * Run: java stubs/StandInPrinter.java [port] [file] [paper-out] [cover-open]
 * (defaults 9100, printed.bin, false, false; give true to set a state)
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class StandInPrinter {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        String file = args.length > 1 ? args[1] : "printed.bin";
        boolean paperOut = args.length > 2 && Boolean.parseBoolean(args[2]);
        boolean coverOpen = args.length > 3 && Boolean.parseBoolean(args[3]);
        byte[] answers = { // to DLE EOT 1 (printer), 2 (offline), 3 (error) and 4 (paper sensor)
            (byte) (0x12 | (coverOpen ? 0x08 : 0)),
            (byte) (0x12 | (paperOut ? 0x20 : 0) | (coverOpen ? 0x04 : 0)),
            0x12,
            (byte) (0x12 | (paperOut ? 0x60 : 0))};
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("stand-in printer on 127.0.0.1:" + server.getLocalPort() + ", writing to " + file);
            while (true) {
                try (Socket s = server.accept(); InputStream in = s.getInputStream();
                     OutputStream out = s.getOutputStream(); OutputStream log = new FileOutputStream(file, true)) {
                    byte[] buf = new byte[4096];
                    int n, last = -1, before = -1;
                    while ((n = in.read(buf)) > 0) {
                        log.write(buf, 0, n);
                        for (int i = 0; i < n; i++) {
                            int b = buf[i] & 0xFF;
                            if (before == 0x10 && last == 0x04 && b >= 1 && b <= 4) out.write(answers[b - 1]);
                            before = last;
                            last = b;
                        }
                    }
                } catch (IOException e) {
                    System.out.println("connection ended: " + e.getMessage());
                }
            }
        }
    }
}
