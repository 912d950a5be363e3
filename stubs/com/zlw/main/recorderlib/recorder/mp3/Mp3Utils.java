// Stand-in for the audio recorder library: the duration of an audio file, read from its headers.
package com.zlw.main.recorderlib.recorder.mp3;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a RIFF/WAV header (data size / byte rate) or counts the frames of an MPEG audio file.
 */
public class Mp3Utils {
    private static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},  // MPEG-1 layer I
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},     // MPEG-1 layer II
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},      // MPEG-1 layer III
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},     // MPEG-2/2.5 layer I
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};         // MPEG-2/2.5 layer II, III
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /** Duration in ms; 0 when the file can't be read or is neither WAV nor MPEG audio. */
    public static long getDuration(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            if (file.read(head) < 12) {
                return 0;
            }
            if (tag(head, 0).equals("RIFF") && tag(head, 8).equals("WAVE")) {
                return wavDuration(file);
            }
            return mpegDuration(file);
        } catch (IOException e) {
            return 0;
        }
    }

    private static String tag(byte[] b, int off) {
        return new String(b, off, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    private static long wavDuration(RandomAccessFile file) throws IOException {
        long byteRate = 0;
        byte[] chunk = new byte[8];
        long pos = 12;
        while (pos + 8 <= file.length()) {
            file.seek(pos);
            file.readFully(chunk);
            long size = le32(chunk, 4) & 0xffffffffL;
            if (tag(chunk, 0).equals("fmt ")) {
                byte[] fmt = new byte[16];
                file.readFully(fmt);
                byteRate = le32(fmt, 8) & 0xffffffffL;
            } else if (tag(chunk, 0).equals("data")) {
                return byteRate == 0 ? 0 : size * 1000 / byteRate;
            }
            pos += 8 + size + (size & 1);
        }
        return 0;
    }

    private static long mpegDuration(RandomAccessFile file) throws IOException {
        long pos = 0;
        byte[] h = new byte[10];
        file.seek(0);
        if (file.read(h) == 10 && h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
            // ID3v2 tag: 10-byte header, then a size in four 7-bit bytes.
            pos = 10 + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f));
        }
        double seconds = 0;
        while (pos + 4 <= file.length()) {
            file.seek(pos);
            file.readFully(h, 0, 4);
            int header = (h[0] & 0xff) << 24 | (h[1] & 0xff) << 16 | (h[2] & 0xff) << 8 | (h[3] & 0xff);
            if ((header >>> 21) != 0x7ff) {
                break;
            }
            int version = (header >>> 19) & 3;      // 0: 2.5, 2: 2, 3: 1
            int layer = 4 - ((header >>> 17) & 3);  // 1, 2 or 3
            int bitrateIndex = (header >>> 12) & 15;
            int rateIndex = (header >>> 10) & 3;
            int padding = (header >>> 9) & 1;
            if (version == 1 || layer == 4 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            boolean mpeg1 = version == 3;
            int bitrate = 1000 * BITRATES[mpeg1 ? layer - 1 : (layer == 1 ? 3 : 4)][bitrateIndex - 1];
            int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int samples;
            int length;
            if (layer == 1) {
                samples = 384;
                length = (12 * bitrate / sampleRate + padding) * 4;
            } else {
                samples = layer == 3 && !mpeg1 ? 576 : 1152;
                length = samples / 8 * bitrate / sampleRate + padding;
            }
            seconds += (double) samples / sampleRate;
            pos += length;
        }
        return Math.round(seconds * 1000);
    }
}
