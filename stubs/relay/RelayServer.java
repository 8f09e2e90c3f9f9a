package relay;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.zenletec.airplay.proto.Messages.DataRequest;
import com.zenletec.airplay.proto.Messages.RequestMessage;
import com.zenletec.airplay.proto.Messages.StreamRequest;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the relay server, which can't be had. It reads frames (int total length, int type,
 * payload), decodes each payload with proto.Messages by its type, and answers on the same
 * connection with "length type fields" of that frame, e.g. "28 1 command: \"id[play]\"".
 */
public final class RelayServer implements Runnable {
    public static final int PORT = 20031;
    private final ServerSocket serverSocket;

    public RelayServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public static void main(String[] args) throws IOException {
        new RelayServer(new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress())).run();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(() -> answer(socket)).start();
            } catch (IOException e) {
                // Closed: the stand-in stops.
            }
        }
    }

    private static void answer(Socket socket) {
        try (Socket s = socket) {
            final DataInputStream in = new DataInputStream(s.getInputStream());
            final OutputStream out = s.getOutputStream();
            while (true) {
                final int length = in.readInt();
                final int type = in.readInt();
                final byte[] payload = new byte[length - 8];
                in.readFully(payload);
                final Message message = (type == 1 ? RequestMessage.newBuilder()
                        : type == 2 ? StreamRequest.newBuilder() : DataRequest.newBuilder()).mergeFrom(payload).build();
                out.write((length + " " + type + " " + TextFormat.shortDebugString(message))
                        .getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (EOFException e) {
            // The client closed the connection.
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
