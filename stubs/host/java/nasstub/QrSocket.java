// Stand-in for the NAS (QR-login websocket): the TV connects to ws_path of its code and waits; the phone's
// accept or reject (NasStub.approveQr) is pushed to the sockets of that code.
package nasstub;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class QrSocket extends WebSocketServer {
    static final String PATH = "/deepnas/user/loginSocket/";

    private final NasStub nas;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    QrSocket(NasStub nas, InetSocketAddress address) {
        super(address);
        this.nas = nas;
        setReuseAddr(true);
    }

    void open() throws IOException {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure != null || started.getCount() > 0) {
            throw new IOException("websocket did not start", failure);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String resource = conn.getResourceDescriptor();
        String code = resource.startsWith(PATH) ? resource.substring(PATH.length()) : "";
        System.out.println("[nas] WS open " + resource);
        if (!nas.store.qrCodes.contains(code)) {
            conn.close(1008, "unknown code");
            return;
        }
        conn.setAttachment(code);
        nas.store.currentQr = code; // the TV shows the code whose socket it opened last: the phone scans that one
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the TV sends nothing
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[nas] websocket error: " + ex);
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    /** Sends the phone's answer to every open socket of the code; false when there is none. */
    boolean answer(String code, boolean accept) {
        if (code == null || getConnections().stream().noneMatch(c -> c.isOpen() && code.equals(c.getAttachment()))) {
            return false;
        }
        JsonObject data = new JsonObject();
        if (accept) {
            Store.Account phoneUser = nas.store.users.get(NasStub.USER_NAME);
            String loginSid = Store.token();
            nas.store.qrApprovals.put(loginSid, phoneUser);
            data.addProperty("action", "accept");
            data.addProperty("login_sid", loginSid);
            data.addProperty("phone_no", phoneUser.phone());
            data.addProperty("nas", nas.store.serial);
        } else {
            data.addProperty("action", "reject");
        }
        JsonObject message = new JsonObject();
        message.add("data", data);
        String text = Call.GSON.toJson(message);
        int sent = 0;
        for (WebSocket c : getConnections()) {
            if (c.isOpen() && code.equals(c.getAttachment())) {
                c.send(text);
                sent++;
            }
        }
        return sent > 0;
    }
}
