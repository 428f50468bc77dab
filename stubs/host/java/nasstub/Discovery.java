// Stand-in for the NAS (LAN discovery): answers the app's UDP datagram {"action":"discover","magic":...}
// with this NAS's identity and address, sent back to the asking socket.
package nasstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class Discovery {
    static final String MAGIC = "magic-code";

    private final NasStub nas;
    private final DatagramSocket socket;

    Discovery(NasStub nas, InetSocketAddress address) throws IOException {
        this.nas = nas;
        socket = new DatagramSocket(address);
        Thread thread = new Thread(this::listen, "nas-discovery");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        socket.close();
    }

    private void listen() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                System.out.println("[nas] UDP " + text);
                JsonObject ask = JsonParser.parseString(text).getAsJsonObject();
                if (nas.nasGone() || !"discover".equals(ask.get("action").getAsString())
                        || !MAGIC.equals(ask.get("magic").getAsString())) {
                    continue;
                }
                byte[] reply = Call.GSON.toJson(reply()).getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    System.out.println("[nas] discovery: " + e);
                }
            }
        }
    }

    private JsonObject reply() {
        Store store = nas.store;
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject msg = new JsonObject();
        msg.addProperty("nas_sn", store.serial);
        msg.addProperty("admin_phone", store.users.get(NasStub.USER_NAME).phone());
        msg.addProperty("admin_email", "");
        msg.addProperty("nas_model", store.model);
        msg.addProperty("nas_status", 1);
        msg.addProperty("addr", nas.host);
        msg.addProperty("updateTime", now);
        msg.addProperty("is_stable", true);
        msg.addProperty("firmwareVersion", store.firmware);
        msg.addProperty("version", store.firmware);
        msg.addProperty("online", 1);
        msg.addProperty("heartBeatTime", now);
        msg.addProperty("magic", MAGIC);
        msg.addProperty("action", "discover");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.add("msg", msg);
        return reply;
    }
}
