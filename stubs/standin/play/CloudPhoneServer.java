package standin.play;

import app.cloud.sdk.core.message.MessageFactory;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud phones behind the play screen: their signalling server and their media
 * address (a server that commands other machines, so only what the player needs). On 127.0.0.1 it
 * answers the handshake (online, offer with the asked picture size, one candidate pointing at the
 * media port), echoes heartbeats as RTT probes, and keeps what the player sends (levels, pauses,
 * keys, touches, text, share and root) as lines like "key PAD1 3 3". The media port only accepts connections.
 */
public class CloudPhoneServer {
    private final ServerSocket signal;
    private final ServerSocket media;
    private final List<Session> sessions = Collections.synchronizedList(new ArrayList<>());
    public final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * The codecs the phones encode, as ShakeOnline reports them: H.264 only.
     */
    private static final String CODECS = "2";
    public volatile int heartbeats;

    public CloudPhoneServer(int port) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        signal = new ServerSocket(port, 50, local);
        media = new ServerSocket(0, 50, local);
        accept(signal, true);
        accept(media, false);
    }

    public int signalPort() {
        return signal.getLocalPort();
    }

    public int mediaPort() {
        return media.getLocalPort();
    }

    private void accept(ServerSocket server, boolean signalling) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    if (signalling) {
                        Session session = new Session(s);
                        sessions.add(session);
                        new Thread(session::run, "CloudPhone-session").start();
                    } else {
                        s.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }, "CloudPhone-accept");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Ends every session of the pad with a ShakeKick.
     */
    public void kick(String padCode, int errCode, String errInfo) {
        for (Session s : snapshot()) {
            if (padCode.equals(s.padCode)) {
                FlatBufferBuilder b = new FlatBufferBuilder();
                int info = b.createString(errInfo);
                b.startTable(2);
                b.addInt(0, errCode, 0);
                b.addOffset(1, info, 0);
                s.send(MessageFactory.frame(MessageFactory.SHAKE, MessageFactory.SHAKE_KICK, b, b.endTable()));
            }
        }
    }

    /**
     * Drops every signalling connection, as a network failure would.
     */
    public void dropConnections() {
        for (Session s : snapshot()) s.close();
    }

    public void close() throws IOException {
        dropConnections();
        signal.close();
        media.close();
    }

    private List<Session> snapshot() {
        synchronized (sessions) {
            return new ArrayList<>(sessions);
        }
    }

    private final class Session {
        private final Socket socket;
        private DataOutputStream out;
        volatile String padCode;
        private int width = 720;
        private int height = 1280;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] m = new byte[in.readInt()];
                    in.readFully(m);
                    handle(m);
                }
            } catch (IOException e) {
                close();
            }
        }

        private void handle(byte[] m) {
            ByteBuffer bb = ByteBuffer.wrap(m, 2, m.length - 2).slice().order(ByteOrder.LITTLE_ENDIAN);
            a.b.a.b t = new a.b.a.b().init(bb.getInt(0), bb);
            int type = m[1];
            if (m[0] == MessageFactory.SHAKE) {
                switch (type) {
                    case MessageFactory.SHAKE_ONLINE:
                        padCode = str(t, 4);
                        record("online " + str(t, 6) + " " + num(t, 12));
                        if (padCode == null || str(t, 8) == null) {
                            kick(padCode == null ? "" : padCode, 10001, "pad or token missing");
                            return;
                        }
                        FlatBufferBuilder b = new FlatBufferBuilder();
                        int c = b.createString(CODECS);
                        b.startTable(11);
                        b.addInt(0, 0, 0);
                        b.addOffset(10, c, 0);
                        send(MessageFactory.frame(MessageFactory.SHAKE, MessageFactory.SHAKE_ONLINE_R, b, b.endTable()));
                        break;
                    case MessageFactory.SHAKE_START:
                        send(shake(MessageFactory.SHAKE_OFFER, "v=0\r\ns=cloudphone\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\n"
                                + "a=framesize:96 " + width + "-" + height + "\r\n"));
                        break;
                    case MessageFactory.SHAKE_ANSWER:
                        record("answer");
                        send(shake(MessageFactory.SHAKE_ANSWER_R, null));
                        send(shake(MessageFactory.SHAKE_CANDIDATE,
                                "candidate:1 1 udp 2122260223 127.0.0.1 " + mediaPort() + " typ host"));
                        break;
                    case MessageFactory.SHAKE_CANDIDATE:
                        send(shake(MessageFactory.SHAKE_CANDIDATE_R, null));
                        break;
                    default:
                        break;
                }
                return;
            }
            switch (type) {
                case MessageFactory.HEARTBEAT:
                    heartbeats++;
                    FlatBufferBuilder b = new FlatBufferBuilder();
                    int origin = b.createString(str(t, 4));
                    b.startTable(1);
                    b.addOffset(0, origin, 0);
                    send(MessageFactory.frame(MessageFactory.CONTROL, MessageFactory.RTT, b, b.endTable()));
                    break;
                case MessageFactory.LEVEL:
                    width = num(t, 6);
                    height = num(t, 8);
                    record("level " + num(t, 4) + " " + width + "x" + height);
                    break;
                case MessageFactory.AV_PAUSE:
                    record("avPause " + flag(t, 4) + " " + flag(t, 6));
                    break;
                case MessageFactory.KEY:
                    record("key " + num(t, 4) + " " + num(t, 6));
                    break;
                case MessageFactory.TOUCH:
                    record("touch " + num(t, 4) + " " + num(t, 6) + " " + num(t, 8) + " " + num(t, 10));
                    break;
                case MessageFactory.SHARE:
                    record("share " + num(t, 4));
                    break;
                case MessageFactory.ROOT:
                    record("root " + num(t, 4));
                    break;
                case MessageFactory.TEXT:
                    record("text " + str(t, 4));
                    break;
                case MessageFactory.RTT_REPORT:
                    record("rtt " + str(t, 4));
                    break;
                default:
                    break;
            }
        }

        /**
         * An offer (slot 6 sdp) or a candidate (slot 10 sdp): both tables put the sdp last.
         */
        private byte[] shake(int type, String sdp) {
            FlatBufferBuilder b = new FlatBufferBuilder();
            int s = sdp == null ? 0 : b.createString(sdp), mid = b.createString("0");
            boolean candidate = type == MessageFactory.SHAKE_CANDIDATE;
            b.startTable(4);
            if (candidate) {
                b.addOffset(2, mid, 0);
                b.addOffset(3, s, 0);
            } else {
                b.addOffset(1, s, 0);
            }
            return MessageFactory.frame(MessageFactory.SHAKE, type, b, b.endTable());
        }

        private void record(String line) {
            int space = line.indexOf(' ');
            received.add(space < 0 ? line + " " + padCode : line.substring(0, space) + " " + padCode + line.substring(space));
        }

        synchronized void send(byte[] message) {
            try {
                out.writeInt(message.length);
                out.write(message);
                out.flush();
            } catch (IOException | NullPointerException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String str(a.b.a.b t, int slot) {
        int o = t.a(slot);
        return o == 0 ? null : t.b(o + t.a);
    }

    private static boolean flag(a.b.a.b t, int slot) {
        int o = t.a(slot);
        return o != 0 && t.b.get(o + t.a) != 0;
    }

    private static int num(a.b.a.b t, int slot) {
        int o = t.a(slot);
        return o == 0 ? 0 : t.b.getInt(o + t.a);
    }
}
