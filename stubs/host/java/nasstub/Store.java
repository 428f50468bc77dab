// Stand-in for the NAS (store): what the NAS keeps in memory — its identity, the user accounts, the sessions,
// the QR-login codes and their approvals, the strategy, the USB list and the update offered to clients.
package nasstub;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    record Account(int id, String name, String pwdMd5, String phone, String created) {
    }

    record Session(String sid, Account user, String termType, String termUniqId, String phoneModel) {
    }

    record Release(String version, Path apk, String md5) {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final Path dataDir;
    final String serial = "NAS0001";
    final String model = "NAS-A1";
    final String firmware = "1.0.0";
    volatile String language = "CN";
    /** getUSBInfo's "usbInfo" map: key -> {deviceInfo, part[]}. */
    final JsonObject usbInfo = new JsonObject();
    final Map<String, Account> users = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Set<String> qrCodes = ConcurrentHashMap.newKeySet();
    volatile String currentQr;
    /** login_sid handed to the TV over the websocket -> the approving phone's account; used once. */
    final Map<String, Account> qrApprovals = new ConcurrentHashMap<>();
    volatile Release release;

    Store(Path dataDir) {
        this.dataDir = dataDir;
        Account admin = new Account(1, NasStub.USER_NAME, md5(NasStub.PASSWORD.getBytes(StandardCharsets.UTF_8)),
                "13800000000", "2024-01-01 00:00:00");
        users.put(admin.name(), admin);
    }

    Session newSession(Account user, String termType, String termUniqId, String phoneModel) {
        Session s = new Session(token(), user, termType, termUniqId, phoneModel);
        sessions.put(s.sid(), s);
        return s;
    }

    String newQrCode() {
        String code = token();
        qrCodes.add(code);
        currentQr = code;
        return code;
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return String.format("%032x", new BigInteger(1, b));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
