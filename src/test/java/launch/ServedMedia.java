package launch;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's media decoder, for the launcher and the tests: Robolectric's MediaPlayer plays a source for as long as
 * the file served at its URL (or stored at its path) lasts, as a phone's decoder finds it (a WAV's data size over its
 * byte rate, an MP4's movie header, an ADTS AAC stream's frames of 1024 samples); a source that can't be read can't be
 * played. And its microphone: an AudioRecord delivers silence as fast as a microphone does, not at once.
 */
public final class ServedMedia {
    private ServedMedia() {
    }

    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, 1, 1, 1};

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(ServedMedia::info);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / (2L * record.getSampleRate() * record.getChannelCount()));
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
    }

    static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        try {
            Field url = DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            byte[] b;
            String name = (String) url.get(source);
            try (InputStream in = name.startsWith("/") ? new FileInputStream(name) : new URL(name).openStream()) {
                b = in.readAllBytes();
            }
            String text = new String(b, StandardCharsets.ISO_8859_1);
            if (text.startsWith("RIFF")) {
                ByteBuffer wav = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
                return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
            }
            if ((b[0] & 0xFF) == 0xFF && (b[1] & 0xF6) == 0xF0) {
                int frames = 0, rate = AAC_RATES[(b[2] >> 2) & 0xF];
                for (int i = 0; i + 7 <= b.length; i += Math.max(7, ((b[i + 3] & 3) << 11) | ((b[i + 4] & 0xFF) << 3) | ((b[i + 5] & 0xFF) >> 5))) frames++;
                return new ShadowMediaPlayer.MediaInfo((int) (frames * 1024 * 1000L / rate), 0);
            }
            int mvhd = text.indexOf("mvhd");
            ByteBuffer mp4 = ByteBuffer.wrap(b);
            return mvhd < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (mp4.getInt(mvhd + 20) * 1000L / mp4.getInt(mvhd + 16)), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
