package tvhost;

import com.beldenex.nastv.ui.activity.ImageSlideActivity;
import com.beldenex.tv.okhttp.DataHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import nasstub.NasStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): starts the NAS stand-in, starts the app on the TV stand-in
 * and takes the steps given in the system property "steps", separated by spaces:
 * a remote key (DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, BACK, ...),
 * type:TEXT (into the focused field), wait:MS, qr:accept or qr:reject (the phone's answer to the
 * login code), nas:gone, nas:back, nas:logout (the NAS drops every session), slideshow (starts ImageSlideActivity,
 * which no screen of the app opens, as its start() does, with the pictures and videos of the album),
 * update:VERSION (the NAS offers a release of that version, a small file as its apk).
 * After the start and after each step it prints the texts on screen and saves target/tv/NN.png; it ends when
 * the app has closed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class TvRemote {

    @Test
    public void run() throws Exception {
        NasStub nas = NasStub.start(Paths.get(System.getProperty("nas.data", "stubs/nas-data")), 80, 90);
        System.setProperty("nastv.fixedHost", nas.host());
        Tv tv = null;
        try {
            tv = Tv.launch();
            show(tv, 0, "start");
            String[] steps = System.getProperty("steps", "").trim().split("\\s+");
            int n = 0;
            for (String step : steps) {
                if (step.isEmpty()) {
                    continue;
                }
                take(tv, nas, step);
                if (tv.activity() == null) {
                    System.out.println("==== " + ++n + ": " + step + " (the app has closed)");
                    break;
                }
                show(tv, ++n, step);
            }
        } finally {
            if (tv != null) {
                tv.close();
            }
            nas.stop();
        }
    }

    private static void take(Tv tv, NasStub nas, String step) throws IOException {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "type":
                tv.type(arg);
                break;
            case "wait":
                tv.idle(Long.parseLong(arg));
                break;
            case "qr":
                boolean accept = arg.equals("accept");
                if (!tv.waitFor(() -> nas.approveQr(accept), 10000)) {
                    System.out.println("(no login code is waiting for the phone)");
                }
                tv.idle(1500);
                break;
            case "slideshow":
                try {
                    ImageSlideActivity.start(tv.activity(), DataHelper.getAlbums(true, "ALL", "ALL").data, 0);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                tv.idle(1500);
                break;
            case "update":
                Path apk = Files.createTempFile("update", ".apk");
                Files.write(apk, new byte[4096]);
                nas.publishUpdate(arg, apk);
                break;
            case "nas":
                if (arg.equals("logout")) {
                    nas.invalidateSessions();
                } else {
                    nas.setNasGone(arg.equals("gone"));
                }
                tv.idle(500);
                break;
            default:
                tv.press(step);
        }
    }

    private static int handedOn;

    private static void show(Tv tv, int n, String step) throws Exception {
        File png = new File(String.format("target/tv/%02d.png", n));
        tv.screenshot(png);
        System.out.println("==== " + n + ": " + step + " (" + tv.activity().getClass().getSimpleName()
                + ", " + png + ")");
        for (String text : tv.texts()) {
            System.out.println("  " + text);
        }
        while (handedOn < tv.outside.size()) {
            System.out.println("  [to another app] " + tv.outside.get(handedOn++));
        }
    }
}
