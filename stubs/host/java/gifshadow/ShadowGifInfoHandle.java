/*
 * Robolectric shadow standing in for the native GIF decoder of android-gif-drawable (pl.droidsonroids.gif ships it
 * only as Android .so files, which no desktop JVM loads). Own code: it takes the place of the native entry points of
 * GifInfoHandle that GifDrawable(File) reaches (open, size, frame count, render the next frame, free), decoding
 * the file with the JDK's javax.imageio GIF reader and composing its frames onto the logical screen.
 * Register it with shadows=gifshadow.ShadowGifInfoHandle and instrumentedPackages=pl.droidsonroids.gif.
 */
package gifshadow;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /** A decoded GIF: its frames as whole ARGB screens, each frame's delay, and the frame shown last. */
    private static final class Gif {
        final int width;
        final int height;
        final List<int[]> frames = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
        int current = -1;

        Gif(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    /** What browsers show a frame for when the file gives it no delay. */
    private static final int DEFAULT_DELAY_MS = 100;

    /** The real one loads the native library here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        File file = new File(path);
        if (!file.canRead()) {
            throw error("OPEN_FAILED", path);
        }
        Gif gif;
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            gif = decode(reader);
            reader.dispose();
        } catch (IOException | RuntimeException e) {
            throw error("NOT_GIF_FILE", path);
        }
        long handle = NEXT.getAndIncrement();
        GIFS.put(handle, gif);
        return handle;
    }

    private static Gif decode(ImageReader reader) throws IOException {
        Node screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
        int frames = reader.getNumImages(true);
        BufferedImage first = reader.read(0);
        int width = screen == null ? first.getWidth() : attr(screen, "logicalScreenWidth", first.getWidth());
        int height = screen == null ? first.getHeight() : attr(screen, "logicalScreenHeight", first.getHeight());
        Gif gif = new Gif(width, height);
        BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        for (int i = 0; i < frames; i++) {
            BufferedImage frame = i == 0 ? first : reader.read(i);
            IIOMetadata meta = reader.getImageMetadata(i);
            Node tree = meta.getAsTree("javax_imageio_gif_image_1.0");
            Node descriptor = child(tree, "ImageDescriptor");
            Node control = child(tree, "GraphicControlExtension");
            int x = attr(descriptor, "imageLeftPosition", 0);
            int y = attr(descriptor, "imageTopPosition", 0);
            String disposal = control == null ? "none" : control.getAttributes().getNamedItem("disposalMethod").getNodeValue();
            int delay = control == null ? 0 : attr(control, "delayTime", 0) * 10;
            int[] before = "restoreToPrevious".equals(disposal) ? canvas.getRGB(0, 0, width, height, null, 0, width) : null;
            g.drawImage(frame, x, y, null);
            gif.frames.add(canvas.getRGB(0, 0, width, height, null, 0, width));
            gif.delays.add(delay <= 10 ? DEFAULT_DELAY_MS : delay);
            if ("restoreToBackgroundColor".equals(disposal)) {
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(x, y, frame.getWidth(), frame.getHeight());
                g.setComposite(AlphaComposite.SrcOver);
            } else if (before != null) {
                canvas.setRGB(0, 0, width, height, before, 0, width);
            }
        }
        g.dispose();
        return gif;
    }

    private static Node child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) {
                return n;
            }
        }
        return null;
    }

    private static int attr(Node node, String name, int fallback) {
        NamedNodeMap attrs = node == null ? null : node.getAttributes();
        Node a = attrs == null ? null : attrs.getNamedItem(name);
        return a == null ? fallback : Integer.parseInt(a.getNodeValue());
    }

    private static IOException error(String reason, String path) {
        try {
            Class<?> errors = Class.forName("pl.droidsonroids.gif.GifError");
            Object error = ReflectionHelpers.callStaticMethod(errors, "valueOf", ClassParameter.from(String.class, reason));
            int code = ReflectionHelpers.callInstanceMethod(error, "getErrorCode");
            return ReflectionHelpers.callConstructor(Class.forName("pl.droidsonroids.gif.GifIOException").asSubclass(IOException.class),
                    ClassParameter.from(int.class, code), ClassParameter.from(String.class, path));
        } catch (ClassNotFoundException e) {
            return new IOException(reason + ": " + path);
        }
    }

    /** Draws the next frame into the drawable's buffer; the milliseconds until the one after, or -1 for a still. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap bitmap) {
        Gif gif = GIFS.get(handle);
        if (gif == null) {
            return -1;
        }
        // Frames loop here without end, whatever loop count the file gives, while the library
        // stops an animation after the file's loop count.
        gif.current = (gif.current + 1) % gif.frames.size();
        bitmap.setPixels(gif.frames.get(gif.current), 0, gif.width, 0, 0, gif.width, gif.height);
        return gif.frames.size() > 1 ? gif.delays.get(gif.current) : -1;
    }

    @Implementation
    protected static void free(long handle) {
        GIFS.remove(handle);
    }

    @Implementation
    protected static int getWidth(long handle) {
        Gif gif = GIFS.get(handle);
        return gif == null ? 0 : gif.width;
    }

    @Implementation
    protected static int getHeight(long handle) {
        Gif gif = GIFS.get(handle);
        return gif == null ? 0 : gif.height;
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        Gif gif = GIFS.get(handle);
        return gif == null ? 0 : gif.frames.size();
    }

    @Implementation
    protected static int getCurrentFrameIndex(long handle) {
        Gif gif = GIFS.get(handle);
        return gif == null ? 0 : Math.max(0, gif.current);
    }
}
