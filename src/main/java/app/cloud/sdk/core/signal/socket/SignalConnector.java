/*
 * Runs one signalling socket at a time. connect() drops any previous socket and starts a reader
 * thread. That thread connects, opens the output stream, tells the transport, and reads framed
 * messages until an error. The socket field marks the current connection: a thread whose socket
 * was replaced or cleared does not report its close.
 */
package app.cloud.sdk.core.signal.socket;

import app.cloud.sdk.core.p2p.remote.DataTransport;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * The signalling connection to the cloud phone: a socket to the host and port of the URL, carrying
 * messages as a 4-byte big-endian length and the bytes. Open, messages, close and failure go to
 * the transport. disconnect() closes quietly.
 */
public final class SignalConnector {
    public static final SignalConnector INSTANCE = new SignalConnector();
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Largest accepted message, 1 << 20 = 1,048,576 bytes; for example, a header of 2,000,000 ends
     * the connection instead of allocating.
     */
    private static final int MAX_MESSAGE = 1 << 20;

    public volatile DataTransport transport;
    private Socket socket;
    private DataOutputStream out;

    public synchronized void connect(String url) {
        disconnect();
        final Socket s = new Socket();
        socket = s;
        // The transport is captured now, and one assigned later is not told about this connection.
        final DataTransport t = transport;
        new Thread(() -> run(s, url, t), "SignalConnector").start();
    }

    private void run(Socket s, String url, DataTransport t) {
        boolean opened = false;
        try {
            URI uri = URI.create(url);
            // URI.create throws IllegalArgumentException on a malformed URL, and a URL without a
            // port gives -1, which InetSocketAddress rejects the same way; both are caught below
            // like an I/O error.
            s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), CONNECT_TIMEOUT);
            synchronized (this) {
                // Checked under the lock, so a disconnect or newer connect during the blocking
                // connect wins, and this thread closes its socket without reporting.
                if (socket != s) throw new IOException("replaced");
                out = new DataOutputStream(s.getOutputStream());
            }
            opened = true;
            if (t != null) t.onOpen();
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > MAX_MESSAGE) throw new IOException("bad length " + length);
                byte[] message = new byte[length];
                // readFully blocks until every byte arrives; if the peer closes mid-message it
                // throws EOFException, which ends the loop.
                in.readFully(message);
                if (t != null) t.onMessage(message);
            }
        } catch (IOException | IllegalArgumentException e) {
            boolean current;
            synchronized (this) {
                current = socket == s;
                if (current) {
                    socket = null;
                    out = null;
                }
            }
            close(s);
            Log.d("SignalConnector", url + (opened ? " closed: " : " failed: ") + e);
            // A failed connect becomes onClosed(true), and a drop after the channel opened becomes
            // onClosed(false).
            if (current && t != null) t.onClosed(!opened);
        }
    }

    /**
     * @return whether the message went out
     */
    public synchronized boolean send(byte[] message) {
        // out is null before open and after close, so a send in those states returns false instead
        // of throwing.
        if (out == null) return false;
        try {
            out.writeInt(message.length);
            out.write(message);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void disconnect() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) close(s);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
