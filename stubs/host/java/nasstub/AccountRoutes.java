// Stand-in for the NAS (account routes): login by password or by an approved QR code, session checks, user
// info, strategy, USB list, membership (never VIP), and the vendor hosts' base config, QR code and update check.
package nasstub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import nasstub.NasStub.Access;

final class AccountRoutes {
    private static final long MB = 1024 * 1024;
    private final NasStub nas;
    private final Store store;
    private final AtomicLong logId = new AtomicLong();

    AccountRoutes(NasStub nas) {
        this.nas = nas;
        this.store = nas.store;
        nas.route("/deepnas/user/login", Access.OPEN, this::login);
        nas.route("/deepnas/user/isHomeNAS", Access.SESSION, c -> c.ok(null));
        nas.route("/deepnas/user/getInfo", Access.SESSION, c -> c.ok(userInfo(c.session)));
        nas.route("/deepnas/strategy/getStrategy", Access.SESSION, this::strategy);
        nas.route("/deepnas/usb/getUSBInfo", Access.SESSION, c -> c.ok(obj("usbInfo", store.usbInfo)));
        nas.route("/deepnas/hs/get_hs_member_info", Access.SESSION, this::memberInfo);
        // The app puts this domain in place of the authority of png_path, req_path and ws_path.
        nas.route("/tools/getBaseConfig", Access.VENDOR, c -> c.ok(obj("domain", nas.host + ":" + nas.wsPort())));
        nas.route("/deepnas/user/getLoginBarcodeInfo", Access.VENDOR, this::barcode);
        nas.route("/api/client/index", Access.VENDOR, this::updateCheck);
        nas.route("/api/client/download/", Access.VENDOR, this::download);
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, Call.GSON.toJsonTree(value));
        return o;
    }

    /** Password login ({name, pwd_md5}) or the QR exchange ({mobile_session} = an approved login_sid). */
    private void login(Call c) throws IOException {
        Store.Account user;
        String mobileSession = c.str("mobile_session");
        if (c.body.has("pwd_md5") || mobileSession.isEmpty()) {
            user = store.users.get(c.str("name"));
            if (user == null) {
                c.fail("MSG_NOTFOUND");
                return;
            }
            if (!user.pwdMd5().equalsIgnoreCase(c.str("pwd_md5"))) {
                c.fail("MSG_INVALID_USERPWD");
                return;
            }
        } else {
            user = store.qrApprovals.remove(mobileSession);
            if (user == null) {
                c.fail("MSG_USER_NEED_LOGIN");
                return;
            }
        }
        Store.Session s = store.newSession(user, c.str("type"), c.str("term_uniq_id"), c.str("phone_model"));
        JsonObject reply = Call.envelope(true, "", userInfo(s));
        reply.addProperty("logid", String.valueOf(logId.incrementAndGet()));
        c.json(reply);
    }

    /** SdkUserInfo as the app reads it; status 5 = active. */
    private JsonObject userInfo(Store.Session s) throws IOException {
        Store.Account a = s.user();
        FileStore disk = Files.getFileStore(store.dataDir);
        JsonObject u = new JsonObject();
        u.addProperty("status", 5);
        u.addProperty("sessionid", s.sid());
        u.addProperty("uname", a.name());
        u.addProperty("user_name", a.name());
        u.addProperty("nick_name", a.name());
        u.addProperty("user_id", a.id());
        u.addProperty("phone", a.phone());
        u.addProperty("phone_name", a.phone());
        u.addProperty("display_phone_name", a.phone());
        u.addProperty("email", "");
        u.addProperty("create_time", a.created());
        u.addProperty("is_admin", a.id() == 1);
        u.addProperty("nas_sn", store.serial);
        u.addProperty("nas_model", store.model);
        u.addProperty("local_ip", nas.host);
        u.addProperty("eth0_ip", nas.host);
        u.addProperty("wlan0_ip", "");
        u.addProperty("portal_domain", "");
        u.addProperty("term_type", s.termType());
        u.addProperty("term_uniq_id", s.termUniqId());
        u.addProperty("disksize_mbytes", disk.getTotalSpace() / MB);
        u.addProperty("diskfree_mbytes", disk.getUsableSpace() / MB);
        u.addProperty("used_mbytes", (disk.getTotalSpace() - disk.getUsableSpace()) / MB);
        u.addProperty("user_num", store.users.size());
        return u;
    }

    private void strategy(Call c) throws IOException {
        c.ok(obj("strategy_compose", obj("moviewall", obj("language", store.language))));
    }

    /** Membership: this NAS sells none, so no user is ever VIP. */
    private void memberInfo(Call c) throws IOException {
        JsonObject info = new JsonObject();
        info.addProperty("sn", store.serial);
        info.addProperty("memberCode", "");
        info.addProperty("isVip", false);
        info.addProperty("vipExpireTime", "");
        info.addProperty("phoneNum", c.session.user().phone());
        info.addProperty("bussinfo", "");
        c.ok(obj("info", info));
    }

    /** A fresh code each call; the TV shows req_path as a QR code and waits on ws_path for the phone's answer. */
    private void barcode(Call c) throws IOException {
        String code = store.newQrCode();
        JsonObject d = new JsonObject();
        d.addProperty("req_path", "http://" + nas.host + "/deepnas/user/scanLogin?code=" + code);
        d.addProperty("png_path", "http://" + nas.host + "/deepnas/user/loginBarcode.png?code=" + code);
        d.addProperty("ws_path", "ws://" + nas.host + ":" + nas.wsPort() + QrSocket.PATH + code);
        c.ok(d);
    }

    private void updateCheck(Call c) throws IOException {
        Store.Release r = store.release;
        String current = c.str("cur_version");
        boolean newer = r != null && compareVersions(r.version(), current) > 0;
        JsonObject d = new JsonObject();
        d.addProperty("package", c.str("package_name"));
        d.addProperty("version", newer ? r.version() : current);
        d.addProperty("need_update", newer);
        if (newer) {
            d.addProperty("download_url", "http://" + nas.host + ":" + nas.httpPort() + "/api/client/download/"
                    + r.apk().getFileName());
            d.addProperty("md5sum", r.md5());
            d.addProperty("upgrade_remark", "Version " + r.version());
            d.addProperty("upgrade_remark_en", "Version " + r.version());
            d.addProperty("desc", "Version " + r.version());
        }
        c.ok(d);
    }

    /** Compares dotted versions number by number; "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private void download(Call c) throws IOException {
        Store.Release r = store.release;
        if (r == null || !c.path.endsWith("/" + r.apk().getFileName())) {
            c.send(404, "text/plain", "no such release".getBytes());
            return;
        }
        c.exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        c.exchange.sendResponseHeaders(200, Files.size(r.apk()));
        try (OutputStream out = c.exchange.getResponseBody()) {
            Files.copy(r.apk(), out);
        }
    }
}
