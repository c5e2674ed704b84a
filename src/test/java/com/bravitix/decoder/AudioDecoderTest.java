package com.bravitix.decoder;

import android.media.MediaFormat;

import com.bravitix.listener.DecodeListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AudioDecoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStereo44kFileBecomesA16kMonoWav() throws Exception {
        // one second of 44.1 kHz stereo 16-bit PCM: a 440 Hz tone
        ByteBuffer pcm = ByteBuffer.allocate(44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 44100; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            pcm.putShort(s).putShort(s);
        }
        File source = folder.newFile("voice.raw");
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), format, pcm.array());
        // the device's decoder of raw audio hands the samples on as they are
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));

        String wav = new File(folder.getRoot(), "voice_decode.wav").getPath();
        boolean[] told = new boolean[1];
        boolean ok = AudioDecoder.getInstance().decodeFile(source.getPath(), wav, new DecodeListener() {
            @Override
            public void decodeSuccess() {
                told[0] = true;
            }

            @Override
            public void decodeFail() {
            }
        });

        assertTrue(ok && told[0]);
        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(new File(wav).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(out.array(), 0, 4, "US-ASCII"));
        assertEquals(1, out.getShort(22));
        assertEquals(16000, out.getInt(24));
        assertEquals(16, out.getShort(34));
        int dataBytes = out.getInt(40);
        assertEquals(out.capacity() - 44, dataBytes);
        assertEquals(32000, dataBytes, 200);
    }

    @Test
    public void aFileWithoutSoundFailsAndSamplesConvertByTheirRules() throws Exception {
        File video = folder.newFile("clip.mp4");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[64]);
        boolean[] failed = new boolean[1];
        String wav = new File(folder.getRoot(), "clip_decode.wav").getPath();
        assertFalse(AudioDecoder.getInstance().decodeFile(video.getPath(), wav, new DecodeListener() {
            @Override
            public void decodeSuccess() {
            }

            @Override
            public void decodeFail() {
                failed[0] = true;
            }
        }));
        assertTrue(failed[0]);
        assertFalse(new File(wav).exists());

        // 8-bit samples widen to 16-bit little-endian (127 -> 32512), 16-bit stereo folds to mono
        assertArrayEquals(new byte[]{0x00, 0x7F, 0x00, (byte) 0x80}, AudioDecoder.convertBitDepth(1, 2, new byte[]{127, -128}));
        byte[] stereo = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1000).putShort((short) 3000).array();
        assertEquals(2000, ByteBuffer.wrap(AudioDecoder.convertPcm(2, 1, 2, stereo)).order(ByteOrder.LITTLE_ENDIAN).getShort(0));
    }
}
