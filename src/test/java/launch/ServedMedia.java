package launch;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's media decoder, for the launcher and the tests: Robolectric's MediaPlayer plays a source for as long as
 * the file served at its URL lasts, as a phone's decoder finds it (a WAV's data size over its byte rate, an MP4's
 * movie header); a source that can't be read can't be played.
 */
public final class ServedMedia {
    private ServedMedia() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(ServedMedia::info);
    }

    static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        try {
            Field url = DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            byte[] b;
            try (InputStream in = new URL((String) url.get(source)).openStream()) {
                b = in.readAllBytes();
            }
            String text = new String(b, StandardCharsets.ISO_8859_1);
            if (text.startsWith("RIFF")) {
                ByteBuffer wav = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
                return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
            }
            int mvhd = text.indexOf("mvhd");
            ByteBuffer mp4 = ByteBuffer.wrap(b);
            return mvhd < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (mp4.getInt(mvhd + 20) * 1000L / mp4.getInt(mvhd + 16)), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
