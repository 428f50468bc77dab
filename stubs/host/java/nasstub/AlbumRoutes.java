// Stand-in for the NAS (album routes): dcim/getAlbumSlimAll, every picture and video of the user's album folder
// ("相册" in the user's space), dated by the camera's file name (else by the file), as the NAS's prefix-compressed
// parallel arrays. The files themselves, their thumbnails and scaled copies come from FileRoutes.
package nasstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import nasstub.NasStub.Access;

final class AlbumRoutes {
    private static final String ALBUM_DIR = "相册";
    /** A camera's file name carries the time it was taken: IMG_20240301_093000.jpg. */
    private static final Pattern TAKEN = Pattern.compile("(\\d{8}_\\d{6})");
    private final Store store;

    AlbumRoutes(NasStub nas) {
        this.store = nas.store;
        nas.route("/deepnas/dcim/getAlbumSlimAll", Access.SESSION, this::albumSlimAll);
    }

    private void albumSlimAll(Call c) throws IOException {
        Path home = store.dataDir.resolve(c.session.user().name());
        JsonArray paths = new JsonArray(), times = new JsonArray(), sizes = new JsonArray();
        JsonArray types = new JsonArray(), livp = new JsonArray(), durations = new JsonArray();
        String lastPath = "", lastTime = "";
        Path album = home.resolve(ALBUM_DIR);
        List<Path> files;
        try (Stream<Path> walk = Files.exists(album) ? Files.walk(album) : Stream.empty()) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        }
        for (Path file : files) {
            String name = file.getFileName().toString();
            String type = FileRoutes.type(name);
            if (!type.equals("PIC") && !type.equals("VIDEO")) {
                continue;
            }
            String path = "/" + home.relativize(file).toString().replace('\\', '/');
            String time = taken(file);
            paths.add(compress(lastPath, path));
            times.add(compress(lastTime, time));
            lastPath = path;
            lastTime = time;
            sizes.add(Files.size(file));
            types.add(type);
            livp.add(false);
            durations.add(type.equals("VIDEO") ? FileRoutes.mp4Seconds(file) : 0);
        }
        JsonObject data = new JsonObject();
        data.add("absolute_pathL", paths);
        data.add("create_timeL", times);
        data.add("file_size", sizes);
        data.add("file_typeL", types);
        data.add("has_livpL", livp);
        data.add("durationL", durations);
        c.ok(data);
    }

    /** "N|suffix": the first N characters of the entry before, then the suffix; the value itself when none are shared. */
    private static String compress(String previous, String value) {
        int n = 0;
        while (n < previous.length() && n < value.length() && previous.charAt(n) == value.charAt(n)) {
            n++;
        }
        return n == 0 ? value : n + "|" + value.substring(n);
    }

    /** When the picture was taken, from its name, else when the file was last written: "yyyy-MM-dd HH:mm:ss". */
    private static String taken(Path file) throws IOException {
        Matcher m = TAKEN.matcher(file.getFileName().toString());
        if (m.find()) {
            try {
                return FileRoutes.time(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).parse(m.group(1)).getTime());
            } catch (ParseException notADate) {
                // falls back to the file's time
            }
        }
        return FileRoutes.time(Files.getLastModifiedTime(file).toMillis());
    }
}
