/*
 * Records mono 16-bit PCM from the microphone on a background thread, encodes it to AAC, and
 * appends each encoded chunk to a file that the constructor opens. start() sets the volatile flag
 * and starts a thread that runs run(); stop() clears the flag so the loop ends after its current
 * read. run() tries each sample rate in turn until the encoder and AudioRecord both start, then
 * reads and encodes in a loop, and finally releases the recorder, the encoder and the stream in
 * that order.
 */
package app.audio.playback;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AacRecorder implements Runnable {
	
	/**
	 * Tried in this order, and the first rate at which both the encoder and the recorder start is
	 * used, so a device that supports 16000 Hz records at 16000 Hz.
	 */
	static public int[] SAMPLE_RATES ={16000,44100,22050,11025,8000,4000}; 
	
	/**
	 * volatile so that the false written by stop() on the caller's thread is seen by the loop in
	 * run().
	 */
	private volatile boolean recording = false;
	private FileOutputStream outputStream;
	private AudioRecord audioRecord;

	public AacRecorder(String path)
	{
		try 
		{
			// If the open fails the stream stays null, and run() then returns at once without
			// touching the microphone.
			outputStream = new FileOutputStream(path);
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	public void start()
	{
		recording = true;
		new Thread(this).start();
	}

	public void stop()
	{
		recording = false;
	}
	@Override
	public void run()
	{
		if(outputStream == null)
			return;
		int minBufferSize = 0;
		VoAACEncoder encoder = new VoAACEncoder();
		for(int i=0;i<SAMPLE_RATES.length;i++)
		{
			try
			{
				// The encoder is set up again for each rate tried, so its rate always matches the
				// recorder's.
				encoder.Init(SAMPLE_RATES[i], 32000, (short)1, (short)1);
			    minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATES[i], 
			    		AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			    // Raised to at least 2048 bytes so that the internal buffer can hold a full
			    // 2048-byte read from the loop below.
			    if(minBufferSize<2048)
			    	minBufferSize = 2048;
			    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATES[i], 
			    		AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			    audioRecord.startRecording();
			}catch(Exception ex)
			{
				// On any failure, a partly built recorder is released and the encoder is
				// uninitialized before the next rate is tried, so audioRecord is null if every
				// rate fails.
				ex.printStackTrace();
				if(audioRecord != null)
				{
					audioRecord.release();
					audioRecord = null;
				}
				encoder.Uninit();
				continue;
			}
			break;
		}
		// No rate worked, so the file is closed and the thread exits without recording.
		if(audioRecord == null)
		{
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		
		// Each read takes 2048 bytes, which is 1024 mono 16-bit samples.
		int sample_size = 2048;
		byte[] sampleBuf = new byte[sample_size];
		while(recording)
		{
			int ret = audioRecord.read(sampleBuf, 0, sampleBuf.length);
			byte[] ret_array = encoder.Enc(sampleBuf);
			if(ret>0)
			{
				System.out.println("ret:"+ret_array.length);
				try {
					outputStream.write(ret_array);
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			if(ret>0)
			{
				long v = 0;
                // 将buffer内容取出，进行平方和运算
                for (int i = 0; i < 2048; i++) 
                {
                    v += sampleBuf[i] * sampleBuf[i];
                }
                // 平方和除以数据总长度，得到音量大小。
                double mean = v / (double) ret;
                double volume = 10 * Math.log10(mean);
			}
			
		}
		// Reached only after stop(): the recorder is stopped and released first, then the encoder,
		// then the stream is closed.
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		
		encoder.Uninit();
		try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
