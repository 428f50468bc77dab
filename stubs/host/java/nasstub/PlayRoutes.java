// Stand-in for the NAS (playback routes): streams a user's video or music with byte ranges, answers its HEAD with the
// status of the file, describes it for the player (index.list, from the file's boxes), ends play
// sessions and guesses a film's title from a file name; and
// for the online subtitle service (a vendor host): searches the subtitle files the data folder holds by name
// and hands one out.
package nasstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import nasstub.NasStub.Access;

final class PlayRoutes {
    private static final String PLAY = "/deepnas/media/play/";
    private static final Set<String> SUBTITLES = Set.of("srt", "ass", "ssa", "vtt");
    /** Where a file name's title ends: a year, a resolution, a source or a codec. */
    private static final Pattern TITLE_END = Pattern.compile(
            "(19|20)\\d\\d|\\d{3,4}[pP]|4[kK]|(?i:bluray|web-?dl|webrip|hdtv|x26[45]|h26[45]|hevc|hdr|10bit)");

    private final Store store;
    private final FileRoutes files;
    /** Play sessions not stopped yet: "uname:path". */
    private final Set<String> playing = ConcurrentHashMap.newKeySet();

    PlayRoutes(NasStub nas, FileRoutes files) {
        this.store = nas.store;
        this.files = files;
        nas.route(PLAY, Access.SESSION, this::play);
        nas.route("/deepnas/moviewall/guessFileName", Access.SESSION,
                c -> c.ok(guess(c.str("name"))));
        nas.route("/deepnas/scrape/subtitles/search", Access.VENDOR, this::searchSubtitles);
        nas.route("/deepnas/scrape/subtitles/down", Access.VENDOR, this::downloadSubtitle);
    }

    /** {uname}{path}[/index.list|/index.stop]; the path may come with its "/" escaped, so "//" is one. */
    private void play(Call c) throws IOException {
        String rest = c.path.substring(PLAY.length());
        int slash = rest.indexOf('/');
        String uname = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "/" : rest.substring(slash).replaceAll("/{2,}", "/");
        String command = path.endsWith("/index.list") || path.endsWith("/index.stop")
                ? path.substring(path.lastIndexOf('/') + 1) : "";
        if (!command.isEmpty()) {
            path = path.substring(0, path.lastIndexOf('/'));
        }
        Path f = files.resolve(uname, path);
        if (command.equals("index.stop")) {
            playing.remove(uname + ":" + path);
            c.ok(null);
            return;
        }
        String type = f == null ? "" : FileRoutes.type(f.getFileName().toString());
        int status = f == null || !Files.isRegularFile(f) ? 404 : type.equals("VIDEO") || type.equals("AUDIO") ? 200 : 415;
        if (status != 200) {
            c.send(status, "application/json",
                    Call.GSON.toJson(Call.envelope(false, status == 404 ? "MSG_NOTFOUND" : "MSG_NOT_SUPPORT", null))
                            .getBytes(StandardCharsets.UTF_8));
        } else if (command.equals("index.list")) {
            c.json(describe(f, c));
        } else {
            playing.add(uname + ":" + path);
            stream(c, f);
        }
    }

    /** The file, or the byte range asked for ("bytes=N-" or "bytes=N-M") with 206. */
    private static void stream(Call c, Path f) throws IOException {
        long length = Files.size(f);
        long from = 0;
        long to = length - 1;
        String range = c.exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        // A suffix range such as "bytes=-500" has an empty first group, so the whole file goes out
        // with 200, whereas HTTP range rules would send the last 500 bytes with 206.
        boolean partial = m != null && m.matches() && !m.group(1).isEmpty();
        if (partial) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= length) {
                c.exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                c.send(416, "text/plain", new byte[0]);
                return;
            }
            c.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        c.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        c.exchange.getResponseHeaders().set("Content-Type", FileRoutes.type(f.getFileName().toString()).toLowerCase(Locale.ROOT)
                + "/" + FileRoutes.ext(f.getFileName().toString()));
        long count = to - from + 1;
        boolean head = "HEAD".equals(c.method);
        c.exchange.sendResponseHeaders(partial ? 206 : 200, head ? -1 : count);
        if (head) {
            return;
        }
        try (InputStream in = Files.newInputStream(f); OutputStream out = c.exchange.getResponseBody()) {
            in.skipNBytes(from);
            byte[] buffer = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        } catch (IOException closedByPlayer) {
            // the player stops reading when it seeks or leaves
        }
    }

    /**
     * index.list: {info:{base, video, audio}, plist} from the file's boxes (the film library's probe). The NAS
     * transcodes to no other size here, so plist holds the original ("0P") alone, at the address the player streams.
     */
    private static JsonObject describe(Path f, Call c) throws IOException {
        FilmRoutes.Probe p = FilmRoutes.Probe.of(f);
        long size = Files.size(f);
        double seconds = p == null ? 0 : p.seconds;
        JsonObject base = new JsonObject();
        base.addProperty("duration", String.format(Locale.ROOT, "%.3f", seconds));
        base.addProperty("bitrate", (seconds > 0 ? Math.round(size * 8 / seconds / 1000) : 0) + "kbps");
        base.addProperty("filesize", size);
        JsonObject info = new JsonObject();
        info.add("base", base);
        info.add("video", stream(p, "video", "codec_name", "codec", "width", "width", "height", "height"));
        info.add("audio", stream(p, "audio", "codec_name", "codec", "channels", "channels", "sample_rate", "rate"));
        JsonArray original = new JsonArray();
        original.add(0);
        original.add(c.path.substring(0, c.path.lastIndexOf('/')));
        JsonObject entry = new JsonObject();
        entry.add("0P", original);
        JsonArray plist = new JsonArray();
        plist.add(entry);
        JsonObject reply = new JsonObject();
        reply.add("info", info);
        reply.add("plist", plist);
        return reply;
    }

    /** The first stream of that kind, its probe keys renamed as index.list names them (pairs: from, to). */
    private static JsonObject stream(FilmRoutes.Probe p, String kind, String... keys) {
        JsonObject out = new JsonObject();
        if (p != null) {
            p.streams.stream().filter(s -> kind.equals(s.get("codec_type").getAsString())).findFirst().ifPresent(s -> {
                for (int i = 0; i < keys.length; i += 2) {
                    if (s.has(keys[i])) {
                        out.add(keys[i + 1], s.get(keys[i]));
                    }
                }
            });
        }
        return out;
    }

    /** A film's title from its file name: words up to the year or the first release tag. */
    static JsonObject guess(String name) {
        String base = name.replaceAll("\\.[A-Za-z0-9]{2,4}$", "");
        List<String> words = new ArrayList<>();
        for (String w : base.split("[._\\s\\[\\]()-]+")) {
            if (TITLE_END.matcher(w).matches() && !words.isEmpty()) {
                break;
            }
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", words.isEmpty() ? "fail" : "ok");
        data.addProperty("title", String.join(" ", words));
        return data;
    }

    /** Every subtitle file the data folder holds, in a fixed order: a file's index is its file_id. */
    private List<Path> subtitleFiles() throws IOException {
        try (Stream<Path> s = Files.walk(store.dataDir)) {
            return s.filter(p -> Files.isRegularFile(p) && SUBTITLES.contains(FileRoutes.ext(p.getFileName().toString())))
                    .sorted().toList();
        }
    }

    private static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        for (String w : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                out.add(w);
            }
        }
        return out;
    }

    /** The files whose name holds every word of the query, one hit each, in the reply's pages of 50. */
    private void searchSubtitles(Call c) throws IOException {
        List<String> query = words(c.param("query") == null ? "" : c.param("query"));
        List<Path> all = subtitleFiles();
        JsonArray hits = new JsonArray();
        for (int id = 0; id < all.size() && !query.isEmpty(); id++) {
            String name = all.get(id).getFileName().toString();
            if (words(name).containsAll(query)) {
                JsonObject file = new JsonObject();
                file.addProperty("file_id", id);
                file.addProperty("file_name", name);
                JsonArray list = new JsonArray();
                list.add(file);
                JsonObject attributes = new JsonObject();
                attributes.add("files", list);
                JsonObject hit = new JsonObject();
                hit.add("attributes", attributes);
                hits.add(hit);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_pages", 1);
        data.addProperty("total_count", hits.size());
        data.addProperty("per_page", 50);
        data.addProperty("page", 1);
        data.add("data", hits);
        c.ok(data);
    }

    private void downloadSubtitle(Call c) throws IOException {
        List<Path> all = subtitleFiles();
        int id;
        try {
            id = Integer.parseInt(c.param("file_id"));
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (id < 0 || id >= all.size()) {
            c.send(404, "text/plain", "no such subtitle".getBytes(StandardCharsets.UTF_8));
            return;
        }
        c.send(200, "text/plain; charset=utf-8", Files.readAllBytes(all.get(id)));
    }
}
