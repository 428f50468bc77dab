// Stand-in for the NAS (file routes): each user's space is the folder <data>/<uname>/, and each folder under
// <data>/usb/ is a mounted USB partition named by its label, shown in every user's root. It lists folders
// page by page, makes thumbnails, serves plain file reads, and keeps the shares, shortcuts and history.
package nasstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import nasstub.NasStub.Access;

final class FileRoutes {
    private static final Set<String> SYSTEM_DIRS = Set.of("下载", ".sandbox");
    private static final Set<String> PICTURES = Set.of("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    private static final Set<String> VIDEOS = Set.of("mp4", "mkv", "avi", "mov", "ts", "m3u8", "flv", "wmv", "rmvb");
    private static final Set<String> AUDIOS = Set.of("mp3", "flac", "wav", "aac", "m4a", "ogg", "ape");

    record Share(int id, String owner, String path) {
    }

    record Shortcut(int id, String owner, String path) {
    }

    private final Store store;
    /** A USB partition's name in the root (its symname) -> its folder. */
    private final Map<String, Path> usb = new LinkedHashMap<>();
    private final List<Share> shares = new ArrayList<>();
    /** uname -> that user's shortcuts. */
    private final Map<String, List<Shortcut>> shortcuts = new LinkedHashMap<>();
    /** uname -> that user's history, newest first. */
    private final Map<String, List<JsonObject>> history = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    FileRoutes(NasStub nas) throws IOException {
        store = nas.store;
        mountUsb();
        // What the users of this NAS shared and pinned before (the app can add none).
        shares.add(new Share(ids.incrementAndGet(), "guest", "/旅行"));
        shares.add(new Share(ids.incrementAndGet(), NasStub.USER_NAME, "/音乐"));
        shares.add(new Share(ids.incrementAndGet(), NasStub.USER_NAME, "/图片/日出.jpg"));
        shortcuts.put(NasStub.USER_NAME, new ArrayList<>(List.of(
                new Shortcut(ids.incrementAndGet(), NasStub.USER_NAME, "/图片"),
                new Shortcut(ids.incrementAndGet(), "guest", "/旅行"),
                new Shortcut(ids.incrementAndGet(), NasStub.USER_NAME, "/视频/风景.mp4"),
                new Shortcut(ids.incrementAndGet(), NasStub.USER_NAME, "/音乐/晨曦.mp3"))));
        nas.route("/deepnas/fs/file/", Access.SESSION, this::file);
        nas.route("/deepnas/fs/thumbnail/", Access.SESSION, this::thumbnail);
        nas.route("/deepnas/share/getShareList", Access.SESSION, this::shareList);
        nas.route("/deepnas/misc/getAllShortcut", Access.SESSION, this::shortcutList);
        nas.route("/deepnas/misc/getHistory", Access.SESSION, this::historyList);
        nas.route("/deepnas/misc/addToHistory", Access.SESSION, this::addToHistory);
    }

    /** Each folder under <data>/usb/ is a partition: its folder name is the label, its symname sdb1, sdc1... */
    private void mountUsb() throws IOException {
        Path dir = store.dataDir.resolve("usb");
        if (!Files.isDirectory(dir)) {
            return;
        }
        FileStore disk = Files.getFileStore(store.dataDir);
        List<Path> parts;
        try (Stream<Path> s = Files.list(dir)) {
            parts = s.filter(Files::isDirectory).sorted().toList();
        }
        for (Path p : parts) {
            String dev = "sd" + (char) ('b' + usb.size());
            String symname = "usb_" + dev + "1";
            usb.put(symname, p);
            JsonObject part = new JsonObject();
            part.addProperty("label", p.getFileName().toString());
            part.addProperty("symname", symname);
            part.addProperty("name", dev + "1");
            part.addProperty("dev", "/dev/" + dev);
            part.addProperty("part_dev", "/dev/" + dev + "1");
            part.addProperty("mountpoint", "/mnt/" + symname);
            part.addProperty("absolute_path", "/" + symname);
            part.addProperty("fstype", "exfat");
            part.addProperty("fssize", disk.getTotalSpace());
            part.addProperty("fsavail", disk.getUsableSpace());
            part.addProperty("size", disk.getTotalSpace());
            JsonObject device = new JsonObject();
            device.addProperty("name", p.getFileName().toString());
            device.addProperty("serial", "USB" + usb.size());
            device.addProperty("vendor", "");
            device.addProperty("model", "");
            device.addProperty("capacity", (int) (disk.getTotalSpace() >> 30));
            JsonObject info = new JsonObject();
            info.add("deviceInfo", device);
            JsonArray list = new JsonArray();
            list.add(part);
            info.add("part", list);
            store.usbInfo.add(dev, info);
        }
    }

    /** The file behind a user's path (a USB partition's for /usb_sdX1/...); null when it leaves that space. */
    Path resolve(String uname, String path) {
        String rel = path.replaceAll("^/+", "");
        int slash = rel.indexOf('/');
        Path base = usb.get(slash < 0 ? rel : rel.substring(0, slash));
        if (base != null) {
            rel = slash < 0 ? "" : rel.substring(slash + 1);
        } else {
            base = store.dataDir.resolve(uname).normalize();
            if (uname.isEmpty() || !base.startsWith(store.dataDir.normalize())) {
                return null;
            }
        }
        Path f = base.resolve(rel).normalize();
        return f.startsWith(base) ? f : null;
    }

    /** uname and path of ".../{uname}{path}" after prefix; an empty uname is the caller's. */
    private static String[] target(Call c, String prefix) {
        String rest = c.path.substring(prefix.length());
        int slash = rest.indexOf('/');
        String uname = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "/" : rest.substring(slash).replaceAll("/{2,}", "/");
        return new String[]{uname.isEmpty() ? c.session.user().name() : uname, path};
    }

    /** A folder's entries page by page (page from 0), or the file itself. */
    private void file(Call c) throws IOException {
        String[] t = target(c, "/deepnas/fs/file/");
        Path f = resolve(t[0], t[1]);
        if (f != null && Files.isRegularFile(f)) {
            // quality=Normal or High: a picture scaled down (640 or 1280 pixels at most); Origin: the file itself
            String q = c.param("quality");
            int max = "Normal".equalsIgnoreCase(q) ? 640 : "High".equalsIgnoreCase(q) ? 1280 : 0;
            byte[] copy = max > 0 && type(f.getFileName().toString()).equals("PIC") ? scaled(f, max) : null;
            c.send(200, copy != null ? "image/jpeg" : mime(f.getFileName().toString()), copy != null ? copy : Files.readAllBytes(f));
            return;
        }
        if (f == null || !Files.isDirectory(f)) {
            c.fail("MSG_NOTFOUND");
            return;
        }
        String ext = c.param("ext");
        List<JsonObject> entries = new ArrayList<>();
        try (Stream<Path> s = Files.list(f)) {
            s.filter(p -> ext == null || Files.isDirectory(p) || ext.equalsIgnoreCase(ext(p.getFileName().toString())))
                    .sorted(Comparator.comparing((Path p) -> !Files.isDirectory(p)).thenComparing(Path::getFileName))
                    .forEach(p -> entries.add(entry(t[0], child(t[1], p.getFileName().toString()), p)));
        }
        if ("/".equals(t[1])) {
            usb.forEach((name, p) -> {
                JsonObject e = entry(t[0], "/" + name, p);
                e.addProperty("file_name", name);
                e.addProperty("is_usb", true);
                entries.add(e);
            });
        }
        c.ok(page(entries, c));
    }

    private static String child(String dir, String name) {
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    private static JsonArray page(List<JsonObject> all, Call c) {
        int size = intParam(c, "size", 30);
        int from = Math.min(all.size(), intParam(c, "page", 0) * size);
        JsonArray out = new JsonArray();
        all.subList(from, Math.min(all.size(), from + size)).forEach(out::add);
        return out;
    }

    private static int intParam(Call c, String name, int def) {
        try {
            return Math.max(0, Integer.parseInt(c.param(name)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One entry as SdkFileItem reads it. */
    private JsonObject entry(String uname, String path, Path f) {
        JsonObject o = new JsonObject();
        String name = f.getFileName().toString();
        boolean isFile = Files.isRegularFile(f);
        String parent = path.lastIndexOf('/') > 0 ? path.substring(0, path.lastIndexOf('/')) : "/";
        o.addProperty("file_name", name);
        o.addProperty("absolute_path", path);
        o.addProperty("absolute_path_parent", parent);
        o.addProperty("file_path", parent);
        o.addProperty("uname", uname);
        o.addProperty("is_file", isFile);
        o.addProperty("file_type", isFile ? type(name) : "DIR");
        o.addProperty("file_ext_name", isFile ? ext(name) : "");
        o.addProperty("is_usb", false);
        o.addProperty("is_sys_dir", !isFile && "/".equals(parent) && SYSTEM_DIRS.contains(name));
        o.addProperty("is_shared", shares.stream().anyMatch(s -> s.owner().equals(uname) && s.path().equals(path)));
        o.addProperty("is_dual", false);
        o.addProperty("is_wxbolt", false);
        o.addProperty("has_livp", false);
        o.addProperty("duration", "VIDEO".equals(o.get("file_type").getAsString()) ? mp4Seconds(f) : 0);
        try {
            BasicFileAttributes a = Files.readAttributes(f, BasicFileAttributes.class);
            o.addProperty("file_size", isFile ? a.size() : 0);
            o.addProperty("modify_time", time(a.lastModifiedTime().toMillis()));
            o.addProperty("create_time", time(a.creationTime().toMillis()));
        } catch (IOException e) {
            o.addProperty("file_size", 0);
        }
        return o;
    }

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String type(String name) {
        String ext = ext(name);
        return PICTURES.contains(ext) ? "PIC" : VIDEOS.contains(ext) ? "VIDEO" : AUDIOS.contains(ext) ? "AUDIO" : "OTHER";
    }

    private static String mime(String name) {
        String ext = ext(name);
        return switch (type(name)) {
            case "PIC" -> "image/" + (ext.equals("jpg") ? "jpeg" : ext);
            case "VIDEO" -> "video/" + ext;
            case "AUDIO" -> "audio/" + (ext.equals("mp3") ? "mpeg" : ext);
            default -> ext.equals("txt") || ext.equals("srt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        };
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** An MP4's length in whole seconds from its movie box; 0 when it has none. */
    static long mp4Seconds(Path f) {
        FilmRoutes.Probe p = FilmRoutes.Probe.of(f);
        return p == null ? 0 : (long) p.seconds;
    }

    /** A JPEG of a picture or of a video's frame, 480 pixels at most for quality=High and 240 else. */
    private void thumbnail(Call c) throws IOException {
        String[] t = target(c, "/deepnas/fs/thumbnail/");
        Path f = resolve(t[0], t[1]);
        int max = "High".equalsIgnoreCase(c.param("quality")) ? 480 : 240;
        byte[] jpeg = null;
        if (f != null && Files.isRegularFile(f)) {
            String type = type(f.getFileName().toString());
            jpeg = type.equals("PIC") ? scaled(f, max) : type.equals("VIDEO") ? frame(f, max) : null;
        }
        if (jpeg == null) {
            c.send(404, "text/plain", "no thumbnail".getBytes());
        } else {
            c.send(200, "image/jpeg", jpeg);
        }
    }

    private static byte[] scaled(Path f, int max) throws IOException {
        BufferedImage src = ImageIO.read(f.toFile());
        if (src == null) {
            return null;
        }
        double k = Math.min(1, (double) max / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) (src.getWidth() * k));
        int h = Math.max(1, (int) (src.getHeight() * k));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** A frame of the video, by ffmpeg where the machine has it; null without. */
    private static byte[] frame(Path f, int max) {
        for (String at : new String[]{"1", "0"}) {
            try {
                Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-ss", at, "-i", f.toString(),
                        "-frames:v", "1", "-vf", "scale='min(" + max + ",iw)':-2", "-f", "image2pipe", "-vcodec", "mjpeg", "-")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                byte[] out;
                try (InputStream in = p.getInputStream()) {
                    out = in.readAllBytes();
                }
                if (p.waitFor(10, TimeUnit.SECONDS) && p.exitValue() == 0 && out.length > 0) {
                    return out;
                }
            } catch (IOException e) {
                return null;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** What every user shared, theirs marked by uname, with the owner's name. */
    private void shareList(Call c) throws IOException {
        List<JsonObject> all = new ArrayList<>();
        for (Share s : shares) {
            Path f = resolve(s.owner(), s.path());
            if (f == null || !Files.exists(f)) {
                continue;
            }
            JsonObject e = entry(s.owner(), s.path(), f);
            Store.Account owner = store.users.get(s.owner());
            e.addProperty("name", f.getFileName().toString());
            e.addProperty("nick_name", owner != null ? owner.name() : s.owner());
            e.addProperty("ftype", Files.isDirectory(f) ? "dir" : "file");
            e.addProperty("share_id", s.id());
            all.add(e);
        }
        c.ok(page(all, c));
    }

    private void shortcutList(Call c) throws IOException {
        JsonArray list = new JsonArray();
        for (Shortcut s : shortcuts.getOrDefault(c.session.user().name(), List.of())) {
            Path f = resolve(s.owner(), s.path());
            if (f == null || !Files.exists(f)) {
                continue;
            }
            JsonObject e = entry(s.owner(), s.path(), f);
            JsonObject o = new JsonObject();
            for (String key : new String[]{"file_name", "absolute_path", "file_ext_name", "file_size", "modify_time",
                    "has_livp", "is_file", "file_type"}) {
                o.add(key, e.get(key));
            }
            o.addProperty("shortcut_id", s.id());
            o.add("file_path", e.get("absolute_path_parent"));
            o.addProperty("path_uname", s.owner());
            o.addProperty("hasFocus", false);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        c.ok(data);
    }

    /** The caller's history, newest first, page by page. */
    private void historyList(Call c) throws IOException {
        List<JsonObject> mine;
        synchronized (history) {
            mine = new ArrayList<>(history.getOrDefault(c.session.user().name(), List.of()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", mine.size());
        data.add("list", page(mine, c));
        c.ok(data);
    }

    /**
     * A film played ({path_uname, absolute_path, pos, duration} in seconds, as the player sends them) replaces
     * that file's earlier record; pictures viewed ({pictureL}) make one group.
     */
    private void addToHistory(Call c) throws IOException {
        Store.Session s = c.session;
        String device = !s.phoneModel().isEmpty() ? s.phoneModel() : !s.termType().isEmpty() ? s.termType() : "TV";
        JsonObject r = new JsonObject();
        r.addProperty("history_id", ids.incrementAndGet());
        r.addProperty("term_model", device);
        r.addProperty("create_time", time(System.currentTimeMillis()));
        String path = c.str("absolute_path");
        if ("picture".equals(c.str("type"))) {
            JsonElement pictures = c.body.get("pictureL");
            if (pictures == null || !pictures.isJsonArray() || pictures.getAsJsonArray().isEmpty()) {
                c.fail("MSG_PARAM_ERROR");
                return;
            }
            r.addProperty("type", 4);
            r.addProperty("type_name", "picture");
            r.add("pictureL", pictures);
        } else if (!path.isEmpty()) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            r.addProperty("type", 1);
            r.addProperty("type_name", "film");
            r.addProperty("path_uname", c.str("path_uname"));
            r.addProperty("absolute_path", path);
            r.addProperty("file_path", path.lastIndexOf('/') > 0 ? path.substring(0, path.lastIndexOf('/')) : "/");
            r.addProperty("file_name", name);
            r.addProperty("name", name);
            r.addProperty("pos", c.body.has("pos") ? c.body.get("pos").getAsLong() : 0);
            r.addProperty("duration", c.body.has("duration") ? c.body.get("duration").getAsLong() : 0);
        } else {
            c.fail("MSG_PARAM_ERROR");
            return;
        }
        synchronized (history) {
            List<JsonObject> mine = history.computeIfAbsent(s.user().name(), k -> new ArrayList<>());
            if (!path.isEmpty()) {
                mine.removeIf(o -> o.has("absolute_path") && path.equals(o.get("absolute_path").getAsString())
                        && c.str("path_uname").equals(o.get("path_uname").getAsString()));
            }
            mine.add(0, r);
        }
        c.ok(null);
    }
}
