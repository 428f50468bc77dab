// Stand-in for the NAS (film library routes): the poster wall's library, filled by scraping folders of the user's
// space. A video with a Kodi-style .nfo beside it is matched (title, plot, year, rating, genres, credits, and the
// "-poster"/"-fanart" images beside it); others are listed as unmatched. A folder holding tvshow.nfo or SxxEyy names
// is a series: one pack with its episodes. Length, size, codecs, picture size, 4K/8K, HDR and bit depth are read from
// the MP4 boxes of the file. It keeps the scrape tasks, favourites and play progress.
package nasstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import nasstub.NasStub.Access;

final class FilmRoutes {
    private static final Set<String> VIDEOS = Set.of("mp4", "m4v", "mov", "mkv", "avi", "ts");
    private static final Pattern EPISODE = Pattern.compile("(?i)S(\\d{1,2})E(\\d{1,3})");
    /** Task states as the app reads them: 0 waiting, 1 scanning, 2 done, 5 failed. */
    private static final int WAITING = 0, SCANNING = 1, DONE = 2, FAILED = 5;
    /** Film states: 2 matched by its .nfo, 5 not matched. */
    private static final int MATCHED = 2, UNMATCHED = 5;

    static final class Task {
        int id;
        String uname, path, name, currentFile = "";
        volatile int status = WAITING, total = -1, index = -1, videos, matched;
    }

    /** A video file (ftype 2; an episode when packId > 0) or a series pack (ftype 10, id == packId). */
    static final class Film {
        int id, packId, taskId, ftype = 2, type, status = UNMATCHED, season, episode, episodes, width, height;
        String uname, path, name, title = "", overview = "", year = "", country = "", director = "", cast = "";
        String poster, fanart, created, updated;
        double rating;
        long size, seconds;
        final List<String> genres = new ArrayList<>();
        final List<String> qualities = new ArrayList<>();
    }

    record Progress(int pos, String time) {
    }

    private final FileRoutes files;
    private final ExecutorService scanner = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nas-scrape");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    /** Files and packs by id, in the order the scans found them. */
    private final Map<Integer, Film> films = new LinkedHashMap<>();
    /** A path keeps its id across rescans, and with it its favourite. */
    private final Map<String, Integer> idsByPath = new HashMap<>();
    private final Set<Integer> favorites = new HashSet<>();
    /** uname + absolute path -> the last position played. */
    private final Map<String, Progress> progress = new HashMap<>();

    FilmRoutes(NasStub nas, FileRoutes files) {
        this.files = files;
        nas.route("/deepnas/moviewall/startScrape", Access.SESSION, this::startScrape);
        nas.route("/deepnas/moviewall/getScrapeList", Access.SESSION, this::scrapeList);
        nas.route("/deepnas/moviewall/checkScrape", Access.SESSION, this::checkScrape);
        nas.route("/deepnas/moviewall/removeScrape", Access.SESSION, this::removeScrape);
        nas.route("/deepnas/moviewall/getFilmList", Access.SESSION, this::filmList);
        nas.route("/deepnas/moviewall/getFilmsDetail", Access.SESSION, this::filmsDetail);
        nas.route("/deepnas/moviewall/getTagList", Access.SESSION, this::tagList);
        nas.route("/deepnas/moviewall/handleFavorite", Access.SESSION, this::handleFavorite);
        nas.route("/deepnas/moviewall/getPackInfo", Access.SESSION, this::packInfo);
        nas.route("/deepnas/moviewall/getFilmMetaData", Access.SESSION, this::metaData);
        nas.route("/deepnas/moviewall/saveProgress", Access.SESSION, this::saveProgress);
    }

    private static String user(Call c) {
        return c.session.user().name();
    }

    private static String now() {
        return FileRoutes.time(System.currentTimeMillis());
    }

    // ---- scraping

    private void startScrape(Call c) throws IOException {
        String path = c.str("absolute_path");
        Path dir = files.resolve(user(c), path);
        if (path.isEmpty() || dir == null || !Files.isDirectory(dir)) {
            c.fail("MSG_NOTFOUND");
            return;
        }
        Task task;
        synchronized (this) {
            task = tasks.values().stream().filter(t -> t.uname.equals(user(c)) && t.path.equals(path))
                    .findFirst().orElse(null);
            if (task == null) {
                task = new Task();
                task.id = ids.incrementAndGet();
                task.uname = user(c);
                task.path = path;
                task.name = dir.getFileName() == null ? path : dir.getFileName().toString();
                tasks.put(task.id, task);
            }
        }
        await(List.of(task));
        JsonObject d = new JsonObject();
        d.addProperty("task_id", String.valueOf(task.id));
        c.ok(d);
    }

    /** Scans the tasks in the background; answers when they are done, or after 2 s while a big folder goes on. */
    private void await(List<Task> list) {
        List<Future<?>> running = new ArrayList<>();
        for (Task t : list) {
            t.status = WAITING;
            t.total = t.index = -1; // a task scanned again counts from 0
            running.add(scanner.submit(() -> scan(t)));
        }
        long end = System.currentTimeMillis() + 2000;
        for (Future<?> f : running) {
            try {
                f.get(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                return;
            }
        }
    }

    private void scrapeList(Call c) throws IOException {
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (Task t : tasks.values()) {
                if (!t.uname.equals(user(c))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("task_id", t.id);
                o.addProperty("status", t.status);
                o.addProperty("storage_user", t.uname);
                o.addProperty("storage_type", "local");
                o.addProperty("absolute_path", t.path);
                o.addProperty("name", t.name);
                o.addProperty("video_count", t.videos);
                o.addProperty("scrape_count", t.matched);
                JsonObject detail = new JsonObject();
                detail.addProperty("total", t.total);
                detail.addProperty("index", t.index);
                detail.addProperty("progress", t.total > 0 ? Math.max(0, t.index) * 100 / t.total : 0);
                detail.addProperty("currentFile", t.currentFile);
                detail.addProperty("action", "scan");
                o.add("detail", detail);
                list.add(o);
            }
        }
        c.ok(list);
    }

    /** Scans the user's folders again: new videos come in, deleted ones go. */
    private void checkScrape(Call c) throws IOException {
        List<Task> mine;
        synchronized (this) {
            mine = tasks.values().stream().filter(t -> t.uname.equals(user(c))).toList();
        }
        await(mine);
        c.ok(null);
    }

    /** Drops the tasks and the films they found. */
    private void removeScrape(Call c) throws IOException {
        List<Integer> ids = intList(c.body.get("task_idL"));
        synchronized (this) {
            if (ids.isEmpty() || !ids.stream().allMatch(id -> tasks.containsKey(id)
                    && tasks.get(id).uname.equals(user(c)))) {
                c.fail("MSG_NOTFOUND");
                return;
            }
            for (int id : ids) {
                tasks.remove(id);
                films.values().removeIf(f -> f.taskId == id);
            }
        }
        c.ok(null);
    }

    private static List<Integer> intList(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsInt()));
        }
        return out;
    }

    private void scan(Task t) {
        Path dir = files.resolve(t.uname, t.path);
        List<Path> videos;
        try (Stream<Path> s = Files.walk(dir)) {
            videos = s.filter(p -> Files.isRegularFile(p) && VIDEOS.contains(FileRoutes.ext(p.getFileName().toString())))
                    .sorted().toList();
        } catch (IOException | RuntimeException e) {
            t.status = FAILED;
            return;
        }
        t.status = SCANNING;
        t.total = videos.size();
        String created = now();
        List<Film> found = new ArrayList<>();
        Map<Path, Film> packs = new LinkedHashMap<>();
        for (int i = 0; i < videos.size(); i++) {
            Path v = videos.get(i);
            String path = t.path.replaceAll("/+$", "") + "/" + dir.relativize(v).toString().replace('\\', '/');
            t.index = i + 1;
            t.currentFile = path;
            Film f = film(t, v, path, created);
            Path folder = v.getParent();
            Matcher m = EPISODE.matcher(f.name);
            if (Files.exists(folder.resolve("tvshow.nfo")) || m.find()) {
                Film pack = packs.computeIfAbsent(folder, p -> pack(t, p, path.substring(0, path.lastIndexOf('/')), created));
                f.packId = pack.id;
                f.type = 2;
                f.season = m.find(0) ? Integer.parseInt(m.group(1)) : 1;
                f.episode = m.find(0) ? Integer.parseInt(m.group(2)) : ++pack.episodes;
                f.status = pack.status;
                pack.episodes = Math.max(pack.episodes, f.episode);
                pack.qualities.addAll(f.qualities.stream().filter(q -> !pack.qualities.contains(q)).toList());
                nfo(folder.resolve(f.name + ".nfo"), "episodedetails", f);
            }
            found.add(f);
        }
        synchronized (this) {
            if (!tasks.containsKey(t.id)) {
                return;
            }
            films.values().removeIf(f -> f.taskId == t.id);
            for (Film pack : packs.values()) {
                films.put(pack.id, pack);
            }
            for (Film f : found) {
                films.put(f.id, f);
            }
            t.videos = found.size();
            t.matched = (int) found.stream().filter(f -> f.status == MATCHED).count();
            t.status = DONE;
        }
    }

    private int id(String uname, String path) {
        synchronized (idsByPath) {
            return idsByPath.computeIfAbsent(uname + path, k -> ids.incrementAndGet());
        }
    }

    /** A video file: its stream facts, and what its .nfo and images beside it tell. */
    private Film film(Task t, Path v, String path, String created) {
        Film f = new Film();
        String file = v.getFileName().toString();
        f.id = id(t.uname, path);
        f.taskId = t.id;
        f.uname = t.uname;
        f.path = path;
        f.name = file.substring(0, file.lastIndexOf('.'));
        f.created = created;
        try {
            f.size = Files.size(v);
            f.updated = FileRoutes.time(Files.getLastModifiedTime(v).toMillis());
        } catch (IOException e) {
            f.updated = created;
        }
        Probe p = Probe.of(v);
        if (p != null) {
            f.seconds = Math.round(p.seconds);
            f.width = p.width;
            f.height = p.height;
            f.qualities.addAll(p.qualities());
        }
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        if (nfo(v.resolveSibling(f.name + ".nfo"), "movie", f)) {
            f.poster = image(v.resolveSibling(f.name + "-poster.jpg"), folder);
            f.fanart = image(v.resolveSibling(f.name + "-fanart.jpg"), folder);
        }
        return f;
    }

    private Film pack(Task t, Path folder, String path, String created) {
        Film pack = new Film();
        pack.id = id(t.uname, path + "/");
        pack.packId = pack.id;
        pack.taskId = t.id;
        pack.uname = t.uname;
        pack.path = path;
        pack.name = folder.getFileName().toString();
        pack.ftype = 10;
        pack.type = 2;
        pack.created = created;
        pack.updated = created;
        nfo(folder.resolve("tvshow.nfo"), "tvshow", pack);
        pack.poster = image(folder.resolve("poster.jpg"), path + "/");
        pack.fanart = image(folder.resolve("fanart.jpg"), path + "/");
        return pack;
    }

    private static String image(Path f, String folder) {
        return Files.isRegularFile(f) ? folder + f.getFileName() : null;
    }

    /** Reads a Kodi-style .nfo with the given root; a movie or series read from one is matched. */
    private static boolean nfo(Path f, String root, Film film) {
        if (!Files.isRegularFile(f)) {
            return false;
        }
        try {
            Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
            if (!e.getTagName().equals(root)) {
                return false;
            }
            film.title = text(e, "title", film.title);
            film.overview = text(e, "plot", film.overview);
            film.year = text(e, "year", film.year);
            film.country = text(e, "country", film.country);
            film.director = String.join(", ", texts(e, "director"));
            film.cast = String.join(", ", texts(e, "name"));
            film.rating = Double.parseDouble(text(e, "rating", "0"));
            film.genres.addAll(texts(e, "genre"));
            if (!root.equals("episodedetails")) {
                film.status = MATCHED;
            }
            return true;
        } catch (Exception bad) {
            return false;
        }
    }

    private static String text(Element e, String tag, String otherwise) {
        List<String> all = texts(e, tag);
        return all.isEmpty() ? otherwise : all.get(0);
    }

    private static List<String> texts(Element e, String tag) {
        List<String> out = new ArrayList<>();
        NodeList nodes = e.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            String s = nodes.item(i).getTextContent().trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    // ---- the library

    /** One entry per film: a movie, or a series by one of its episodes (the last played one for play_history). */
    private void filmList(Call c) throws IOException {
        JsonObject q = c.body;
        int page = q.has("page") ? q.get("page").getAsInt() : 0;
        int size = q.has("size") ? q.get("size").getAsInt() : 30;
        boolean history = q.has("play_history") && q.get("play_history").getAsBoolean();
        Set<String> tags = new HashSet<>(List.of(c.str("tag").split(",")));
        tags.remove("");
        List<JsonObject> items = new ArrayList<>();
        synchronized (this) {
            List<Film> all = new ArrayList<>();
            for (Film f : films.values()) {
                if (!f.uname.equals(user(c)) || f.ftype == 10) {
                    continue;
                }
                Film pack = f.packId > 0 ? films.get(f.packId) : f;
                Film shown = f.packId > 0 ? representative(pack, history) : f;
                if (shown != f || q.has("status") && pack.status != q.get("status").getAsInt()
                        || q.has("type") && pack.type != q.get("type").getAsInt()
                        || q.has("favorite") && !favorites.contains(pack.id)
                        || history && progress(f) == null
                        || !tags.isEmpty() && tags(pack).stream().noneMatch(tags::contains)) {
                    continue;
                }
                all.add(f);
            }
            if (history) {
                all.sort(Comparator.comparing((Film f) -> progress(f).time()).reversed());
            } else if (q.has("orderby")) {
                all.sort(Comparator.comparingDouble((Film f) -> pack(f).rating).reversed());
            }
            for (Film f : all) {
                items.add(item(f, pack(f)));
            }
        }
        JsonArray files = new JsonArray();
        items.stream().skip((long) page * size).limit(size).forEach(files::add);
        JsonObject d = new JsonObject();
        d.addProperty("count", files.size());
        d.addProperty("tcount", items.size());
        d.add("files", files);
        c.ok(d);
    }

    private Film pack(Film f) {
        return f.packId > 0 ? films.get(f.packId) : f;
    }

    private List<Film> episodes(Film pack) {
        return films.values().stream().filter(f -> f.packId == pack.id && f.ftype != 10)
                .sorted(Comparator.comparingInt((Film f) -> f.season).thenComparingInt(f -> f.episode)).toList();
    }

    private Film representative(Film pack, boolean history) {
        List<Film> eps = episodes(pack);
        Film latest = eps.stream().filter(f -> progress(f) != null)
                .max(Comparator.comparing((Film f) -> progress(f).time())).orElse(null);
        return history && latest != null ? latest : eps.get(0);
    }

    private Progress progress(Film f) {
        if (f.ftype == 10) {
            return episodes(f).stream().map(this::progress).filter(p -> p != null)
                    .max(Comparator.comparing(Progress::time)).orElse(null);
        }
        return progress.get(f.uname + f.path);
    }

    private static List<String> tags(Film f) {
        List<String> out = new ArrayList<>(f.genres);
        out.addAll(f.qualities);
        if (!f.country.isEmpty()) {
            out.add(f.country);
        }
        return out;
    }

    /** A getFilmList entry: the file, with the film's state. */
    private JsonObject item(Film f, Film pack) {
        Progress p = progress(f);
        JsonObject o = new JsonObject();
        o.addProperty("file_id", f.id);
        o.addProperty("pack_id", f.packId);
        o.addProperty("season", f.season);
        o.addProperty("episode", f.episode);
        o.addProperty("episode_count", pack.episodes);
        o.addProperty("duration", f.seconds);
        o.addProperty("update_time", f.updated);
        o.addProperty("create_time", f.created);
        o.addProperty("ftype", f.ftype);
        o.addProperty("play_pos", p == null ? 0 : p.pos());
        o.addProperty("play_time", p == null ? "" : p.time());
        o.addProperty("size", String.valueOf(f.size));
        o.addProperty("absolute_path", f.path);
        o.addProperty("name", f.name);
        o.addProperty("favorite", favorites.contains(pack.id) ? 1 : 0);
        o.addProperty("ext", FileRoutes.ext(f.path));
        o.addProperty("vote_count", 0);
        o.addProperty("status", pack.status);
        o.addProperty("type", pack.type);
        o.addProperty("release_year", pack.year);
        o.addProperty("belongs_to_collection", "");
        o.addProperty("vote_average", pack.rating);
        return o;
    }

    /** The films of the ids asked for: a pack's id gives the series, a file's id that file. */
    private void filmsDetail(Call c) throws IOException {
        JsonArray out = new JsonArray();
        synchronized (this) {
            for (int id : intList(c.body.get("file_idL"))) {
                Film f = films.get(id);
                if (f != null && f.uname.equals(user(c))) {
                    out.add(detail(f));
                }
            }
        }
        c.ok(out);
    }

    private JsonObject detail(Film f) {
        Film pack = pack(f);
        Progress p = progress(f);
        JsonObject o = new JsonObject();
        o.addProperty("file_id", f.id);
        o.addProperty("pack_id", f.packId);
        o.addProperty("taskId", f.taskId);
        o.addProperty("ftype", f.ftype);
        o.addProperty("type", f.type);
        o.addProperty("season", f.season);
        o.addProperty("episode", f.episode);
        o.addProperty("episode_count", pack.episodes);
        o.addProperty("total_episode", f.ftype == 10 ? f.episodes : 0);
        o.addProperty("favorite", favorites.contains(pack.id) ? 1 : 0);
        o.addProperty("play_pos", p == null ? 0 : p.pos());
        o.addProperty("play_time", p == null ? "" : p.time());
        o.addProperty("create_time", f.created);
        o.addProperty("title", pack.title);
        o.addProperty("name", f.name);
        o.addProperty("overview", f.overview.isEmpty() ? pack.overview : f.overview);
        o.addProperty("release_year", pack.year);
        o.addProperty("country", pack.country);
        o.addProperty("size", String.valueOf(f.size));
        o.addProperty("duration", f.seconds);
        o.addProperty("width", f.width);
        o.addProperty("height", f.height);
        o.addProperty("vote_average", pack.rating);
        o.addProperty("vote_count", 0);
        o.addProperty("popularity", 0);
        o.addProperty("belongs_to_collection", "");
        o.addProperty("scrape_source", pack.status == MATCHED ? 1 : 0);
        o.addProperty("scrape_id", pack.status == MATCHED ? String.valueOf(pack.id) : "");
        o.addProperty("absolute_path", f.path);
        o.addProperty("storage_type", "local");
        o.addProperty("fs_id", "");
        o.addProperty("director", pack.director);
        o.addProperty("cast", pack.cast);
        JsonArray tags = new JsonArray();
        for (String g : pack.genres) {
            tags.add(tag(g, 1));
        }
        for (String t : f.ftype == 10 ? pack.qualities : f.qualities) {
            tags.add(tag(t, 2));
        }
        if (!pack.country.isEmpty()) {
            tags.add(tag(pack.country, 2));
        }
        o.add("tags", tags);
        o.add("image", new JsonArray());
        o.add("poster", images(pack.poster));
        o.add("backdrop", images(pack.fanart));
        return o;
    }

    private static JsonObject tag(String name, int type) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("tagType", type);
        return t;
    }

    private static JsonArray images(String file) {
        JsonArray a = new JsonArray();
        if (file != null) {
            JsonObject i = new JsonObject();
            i.addProperty("file", file);
            i.addProperty("oriUrl", "");
            a.add(i);
        }
        return a;
    }

    /** The tags of the matched films, with how many films carry each: genres are type 1, the rest type 2. */
    private void tagList(Call c) throws IOException {
        Map<String, int[]> counts = new LinkedHashMap<>();
        synchronized (this) {
            for (Film f : films.values()) {
                if (f.uname.equals(user(c)) && f.status == MATCHED && (f.packId == 0 || f.ftype == 10)) {
                    List<String> tags = tags(f);
                    for (int i = 0; i < tags.size(); i++) {
                        int type = i < f.genres.size() ? 1 : 2;
                        counts.computeIfAbsent(tags.get(i), k -> new int[]{type, 0})[1]++;
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        int id = 0;
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("id", ++id);
            t.addProperty("type", e.getValue()[0]);
            t.addProperty("name", e.getKey());
            t.addProperty("count", e.getValue()[1]);
            list.add(t);
        }
        c.ok(list);
    }

    private void handleFavorite(Call c) throws IOException {
        List<Integer> ids = intList(c.body.get("file_idL"));
        String action = c.str("action");
        synchronized (this) {
            if (ids.isEmpty() || !Set.of("add", "remove").contains(action)
                    || !ids.stream().allMatch(id -> films.containsKey(id) && films.get(id).uname.equals(user(c)))) {
                c.fail("MSG_NOTFOUND");
                return;
            }
            // a series is favourited as a whole, from its page or an episode's
            List<Integer> packs = ids.stream().map(id -> pack(films.get(id)).id).toList();
            if (action.equals("add")) {
                favorites.addAll(packs);
            } else {
                favorites.removeAll(packs);
            }
        }
        c.ok(null);
    }

    /** A series: its episodes, then its pack entry (an episode played as late as the series takes the last-played mark). */
    private void packInfo(Call c) throws IOException {
        JsonArray out = new JsonArray();
        synchronized (this) {
            Film pack = c.body.has("pack_id") ? films.get(c.body.get("pack_id").getAsInt()) : null;
            if (pack == null || pack.ftype != 10 || !pack.uname.equals(user(c))) {
                c.fail("MSG_NOTFOUND");
                return;
            }
            episodes(pack).forEach(f -> out.add(detail(f)));
            out.add(detail(pack));
        }
        c.ok(out);
    }

    /** What ffprobe would tell of the file, read from its MP4 boxes. */
    private void metaData(Call c) throws IOException {
        String path = c.str("absolute_path");
        Path f = files.resolve(user(c), path);
        // Only files with an MP4-style box layout are read, so an .mkv, .avi or .ts file that the
        // scan lists fails here with MSG_FILE_UNREADABLE, whereas ffprobe reads those containers
        // as well.
        Probe p = f != null && Files.isRegularFile(f) ? Probe.of(f) : null;
        if (p == null) {
            c.fail("MSG_FILE_UNREADABLE");
            return;
        }
        JsonObject format = new JsonObject();
        format.addProperty("duration", String.format(Locale.US, "%.6f", p.seconds));
        format.addProperty("size", p.size);
        format.addProperty("bit_rate", String.valueOf(p.seconds > 0 ? Math.round(p.size * 8 / p.seconds) : 0));
        format.addProperty("video_count", p.count("video"));
        format.addProperty("audio_count", p.count("audio"));
        format.addProperty("format_name", "mov,mp4,m4a,3gp,3g2,mj2");
        JsonObject meta = new JsonObject();
        meta.add("format", format);
        JsonArray streams = new JsonArray();
        p.streams.forEach(streams::add);
        meta.add("streams", streams);
        JsonObject d = new JsonObject();
        d.addProperty("file", path);
        d.add("metadata", meta);
        if (p.hdr != null) {
            JsonArray tags = new JsonArray();
            tags.add(p.hdr);
            d.add("tags", tags);
        }
        c.ok(d);
    }

    private void saveProgress(Call c) throws IOException {
        String path = c.str("absolute_path");
        if (path.isEmpty() || !c.body.has("play_pos")) {
            c.fail("MSG_PARAM_ERROR");
            return;
        }
        synchronized (this) {
            progress.put(user(c) + path, new Progress(c.body.get("play_pos").getAsInt(), now()));
        }
        c.ok(null);
    }

    /** The facts of an MP4 (ISO base media) file from its movie box: length, tracks, codecs. */
    static final class Probe {
        private static final Map<String, String[]> CODECS = Map.of(
                "avc1", new String[]{"h264", "H.264 / AVC / MPEG-4 AVC / MPEG-4 part 10"},
                "avc3", new String[]{"h264", "H.264 / AVC / MPEG-4 AVC / MPEG-4 part 10"},
                "hvc1", new String[]{"hevc", "H.265 / HEVC (High Efficiency Video Coding)"},
                "hev1", new String[]{"hevc", "H.265 / HEVC (High Efficiency Video Coding)"},
                "av01", new String[]{"av1", "Alliance for Open Media AV1"},
                "mp4a", new String[]{"aac", "AAC (Advanced Audio Coding)"},
                "ac-3", new String[]{"ac3", "ATSC A/52A (AC-3)"},
                "ec-3", new String[]{"eac3", "ATSC A/52B (AC-3, E-AC-3)"},
                "Opus", new String[]{"opus", "Opus (Opus Interactive Audio Codec)"});
        private static final Map<Integer, String> MATRICES = Map.of(1, "bt709", 5, "bt470bg", 6, "smpte170m",
                9, "bt2020nc", 10, "bt2020c");

        final long size;
        double seconds;
        int width, height, depth;
        /** HDR10 or HLG by the transfer the colour box names; null for SDR. */
        String hdr;
        final List<JsonObject> streams = new ArrayList<>();

        private Probe(long size) {
            this.size = size;
        }

        /** null when the file holds no complete movie box (not an MP4, or cut short). */
        static Probe of(Path f) {
            try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r")) {
                long pos = 0;
                long end = in.length();
                while (pos + 8 <= end) {
                    in.seek(pos);
                    long size = in.readInt() & 0xffffffffL;
                    byte[] type = new byte[4];
                    in.readFully(type);
                    int head = 8;
                    if (size == 1) {
                        size = in.readLong();
                        head = 16;
                    } else if (size == 0) {
                        size = end - pos;
                    }
                    if (size < head || pos + size > end) {
                        return null;
                    }
                    if (new String(type, StandardCharsets.ISO_8859_1).equals("moov")) {
                        byte[] moov = new byte[(int) (size - head)];
                        in.readFully(moov);
                        Probe p = new Probe(end);
                        p.boxes(ByteBuffer.wrap(moov), null);
                        return p.streams.isEmpty() ? null : p;
                    }
                    pos += size;
                }
            } catch (IOException | RuntimeException e) {
                return null;
            }
            return null;
        }

        int count(String kind) {
            return (int) streams.stream().filter(s -> kind.equals(s.get("codec_type").getAsString())).count();
        }

        List<String> qualities() {
            List<String> q = new ArrayList<>();
            if (width >= 7680) {
                q.add("8K");
            } else if (width >= 3840) {
                q.add("4K");
            }
            if (hdr != null) {
                q.add("HDR");
            }
            if (depth >= 10) {
                q.add("10bit");
            }
            return q;
        }

        /** Walks the boxes of b; track is the stream being read inside a trak box. */
        private void boxes(ByteBuffer b, JsonObject track) {
            while (b.remaining() >= 8) {
                int start = b.position();
                long size = b.getInt() & 0xffffffffL;
                byte[] t = new byte[4];
                b.get(t);
                String type = new String(t, StandardCharsets.ISO_8859_1);
                if (size < 8 || start + size > b.limit()) {
                    return;
                }
                ByteBuffer body = b.slice(b.position(), (int) size - 8);
                b.position(start + (int) size);
                switch (type) {
                    case "mdia", "minf", "stbl" -> boxes(body, track);
                    case "trak" -> {
                        JsonObject s = new JsonObject();
                        boxes(body, s);
                        // Tracks whose handler is neither video nor sound, such as subtitle or
                        // timed-text tracks, are dropped, while ffprobe lists them as streams of
                        // their own. The kept streams also carry no index field, which ffprobe
                        // gives every stream.
                        if (s.has("codec_type")) {
                            streams.add(s);
                        }
                    }
                    case "mvhd" -> {
                        boolean v1 = body.get(0) == 1;
                        long scale = body.getInt(v1 ? 20 : 12) & 0xffffffffL;
                        long length = v1 ? body.getLong(24) : body.getInt(16) & 0xffffffffL;
                        seconds = scale > 0 ? (double) length / scale : 0;
                    }
                    case "mdhd" -> {
                        int lang = body.getShort(body.get(0) == 1 ? 32 : 20);
                        JsonObject tags = new JsonObject();
                        tags.addProperty("language", "" + (char) ((lang >> 10 & 31) + 0x60)
                                + (char) ((lang >> 5 & 31) + 0x60) + (char) ((lang & 31) + 0x60));
                        track.add("tags", tags);
                    }
                    case "hdlr" -> {
                        byte[] h = new byte[4];
                        body.get(8, h);
                        String handler = new String(h, StandardCharsets.ISO_8859_1);
                        if (handler.equals("vide") || handler.equals("soun")) {
                            track.addProperty("codec_type", handler.equals("vide") ? "video" : "audio");
                        }
                    }
                    case "stsd" -> boxes(body.position(8), track);
                    case "avc1", "avc3", "hvc1", "hev1", "av01" -> {
                        codec(track, type);
                        track.addProperty("width", body.getShort(24) & 0xffff);
                        track.addProperty("height", body.getShort(26) & 0xffff);
                        track.addProperty("bits_per_raw_sample", "8");
                        if (width == 0) {
                            width = body.getShort(24) & 0xffff;
                            height = body.getShort(26) & 0xffff;
                            depth = 8;
                        }
                        boxes(body.position(78), track);
                    }
                    case "mp4a", "ac-3", "ec-3", "Opus" -> {
                        codec(track, type);
                        channels(track, body.getShort(16) & 0xffff);
                        track.addProperty("sample_rate", String.valueOf(body.getInt(24) >>> 16));
                        boxes(body.position(28), track);
                    }
                    case "esds" -> {
                        // MP4 writes 2 channels in the entry; the AAC config in the descriptors tells
                        for (int i = 4; i + 2 < body.limit(); ) {
                            int tag = body.get(i++) & 0xff;
                            int len = 0;
                            for (int x = 0x80; (x & 0x80) != 0; len = len << 7 | x & 0x7f) {
                                x = body.get(i++) & 0xff;
                            }
                            if (tag == 3) {
                                int flags = body.get(i + 2) & 0xff;
                                i += 3 + ((flags & 0x80) != 0 ? 2 : 0);
                                i += (flags & 0x40) != 0 ? 1 + (body.get(i) & 0xff) : 0;
                                i += (flags & 0x20) != 0 ? 2 : 0;
                            } else if (tag == 4) {
                                i += 13;
                            } else {
                                if (tag == 5 && (body.get(i + 1) >> 3 & 15) > 0) {
                                    channels(track, body.get(i + 1) >> 3 & 15);
                                }
                                i += len;
                            }
                        }
                    }
                    case "avcC" -> {
                        track.addProperty("level", body.get(3) & 0xff);
                        bitDepth(track, (body.get(1) & 0xff) == 110 ? 10 : 8);
                    }
                    case "hvcC" -> {
                        track.addProperty("level", body.get(12) & 0xff);
                        bitDepth(track, (body.get(17) & 7) + 8);
                    }
                    case "colr" -> {
                        byte[] kind = new byte[4];
                        body.get(0, kind);
                        if (new String(kind, StandardCharsets.ISO_8859_1).equals("nclx")) {
                            int transfer = body.getShort(6);
                            String matrix = MATRICES.get((int) body.getShort(8));
                            if (matrix != null) {
                                // Only the matrix becomes the stream's color_space. The transfer
                                // only feeds the file-level hdr tag, and the primaries are not
                                // kept at all, while ffprobe reports color_transfer and
                                // color_primaries on the stream itself.
                                track.addProperty("color_space", matrix);
                            }
                            hdr = transfer == 16 ? "HDR10" : transfer == 18 ? "HLG" : hdr;
                        }
                    }
                    default -> {
                    }
                }
            }
        }

        private static void channels(JsonObject track, int n) {
            track.addProperty("channels", n);
            // Counts other than 1, 2 and 6 get a plain "n channels" label here, whereas ffprobe
            // names the usual layouts, for example 7.1 for eight channels.
            track.addProperty("channel_layout", n == 1 ? "mono" : n == 2 ? "stereo" : n == 6 ? "5.1" : n + " channels");
        }

        private static void codec(JsonObject track, String fourcc) {
            String[] c = CODECS.get(fourcc);
            track.addProperty("codec_name", c[0]);
            track.addProperty("codec_long_name", c[1]);
        }

        private void bitDepth(JsonObject track, int bits) {
            track.addProperty("bits_per_raw_sample", String.valueOf(bits));
            depth = Math.max(depth, bits);
        }
    }
}
