// Stand-in for VoAACEncoder (com.sinaapp.bashell), whose native libVoAACEncoder.so is not available. There is no
// AAC encoding here: Enc() returns each PCM block unchanged behind a 7-byte ADTS-style frame header carrying the
// Init() sample rate and channel count, so the output has frame boundaries but is not playable AAC.
package com.sinaapp.bashell;

public class VoAACEncoder {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private int rateIndex = 4, channels = 1;
    private boolean ready;

    public int Init(int sampleRate, int bitRate, short channels, short adtsUsed) {
        rateIndex = 4;
        for (int i = 0; i < RATES.length; i++) if (RATES[i] == sampleRate) rateIndex = i;
        this.channels = channels;
        ready = true;
        return 0;
    }

    public byte[] Enc(byte[] pcm) {
        if (!ready || pcm == null) return new byte[0];
        int length = pcm.length + 7;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
        frame[4] = (byte) ((length >> 3) & 0xFF);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
        System.arraycopy(pcm, 0, frame, 7, pcm.length);
        return frame;
    }

    public int Uninit() {
        ready = false;
        return 0;
    }
}
