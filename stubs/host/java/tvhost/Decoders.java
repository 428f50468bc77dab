/*
 * Decoders.install empties Robolectric's codec list and its registered decoders first, so
 * afterwards only these four are offered, each named "tv.decoder." followed by its MIME type with
 * "/" turned into ".".
 */
package tvhost;

import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

/**
 * Stand-in for the TV's hardware decoders: registers with Robolectric's codec list one decoder for each
 * format the NAS's media use (H.264, H.265, AAC, MP3). A video decoder hands each frame on as it came
 * (nothing is drawn); an audio decoder turns each frame into as much silence as the frame lasts, which the
 * TV's audio output (ShadowTvAudioTrack) plays in time.
 */
final class Decoders {
    private Decoders() {
    }

    static void install() {
        ShadowMediaCodecList.reset();
        ShadowMediaCodec.clearCodecs();
        video(MediaFormat.MIMETYPE_VIDEO_AVC, CodecProfileLevel.AVCLevel52, CodecProfileLevel.AVCProfileBaseline,
                CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh);
        video(MediaFormat.MIMETYPE_VIDEO_HEVC, CodecProfileLevel.HEVCMainTierLevel51, CodecProfileLevel.HEVCProfileMain);
        audio(MediaFormat.MIMETYPE_AUDIO_AAC, 1024);
        audio(MediaFormat.MIMETYPE_AUDIO_MPEG, 1152);
    }

    private static void video(String mime, int level, int... profiles) {
        CodecProfileLevel[] levels = new CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            levels[i] = new CodecProfileLevel();
            levels[i].profile = profiles[i];
            levels[i].level = level;
        }
        add(mime, MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format(mime))
                .setProfileLevels(levels).setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible})
                .build(), (in, out) -> out.put(in));
    }

    private static void audio(String mime, int samplesPerFrame) {
        add(mime, MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format(mime)).build(),
                new ShadowMediaCodec.CodecConfig.Codec() {
                    private int channels = 2;

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        }
                    }

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        in.position(in.limit());
                        // The input is dropped and the output is all zeros, read as 16-bit PCM.
                        // For stereo AAC that is 1024 × 2 × 2 = 4096 bytes per frame. A real
                        // decoder returns the decoded samples instead.
                        out.put(new byte[samplesPerFrame * channels * 2]);
                    }
                });
    }

    private static MediaFormat format(String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        return format;
    }

    private static void add(String mime, CodecCapabilities capabilities, ShadowMediaCodec.CodecConfig.Codec codec) {
        String name = "tv.decoder." + mime.replace('/', '.');
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(capabilities).build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(200_000, 200_000, codec));
    }
}
