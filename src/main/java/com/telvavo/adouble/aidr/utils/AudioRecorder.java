/*
 * Records microphone audio to an AMR-NB file and reports loudness while recording. start() builds
 * the output path, prepares the MediaRecorder and begins a polling loop in which tick()
 * reschedules itself on the handler every tickIntervalMs through TickRunnable. The loop runs only
 * while mediaRecorder is non-null, so stop() and cancel(), which release and null it, also end the
 * polling. stop() passes the saved path to the listener, while cancel() and a failed stop delete
 * the file.
 */
package com.telvavo.adouble.aidr.utils;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {


	/**
	 * 录音音量及文件保存的回调
	 */
	public interface RecordListener{
		/**
		 * Called from tick on the handler's thread with the level in decibels and the milliseconds
		 * since recording started.
		 */
		void onAmplitude(double amp, long msTime);
		void onFileSaved(String path);
	}
	
	/**
	 * dirPath is joined to fileName without adding a separator, so it should end with one.
	 */
	public AudioRecorder(String dirPath, String fileName){
		mFileName = fileName;
		File file = new File(dirPath);
		if(!file.exists()){
			file.mkdirs();
		}
		mFilePath = dirPath;
	}
	
	private final String LOG_TAG="recorder";
	// 这个是android自带的录音类
    private MediaRecorder mediaRecorder;
    // 回调
    private RecordListener listener;
    //录音输出路径
    private String mFilePath;
    private  String mFileName;
    private String mFullPath;

    /**
     * Bound to the looper of the thread that creates this object; tick callbacks run on that
     * thread.
     */
    private final Handler handler = new Handler();
    private long startTime,stopTime;
    
    private Runnable tickTask = new TickRunnable(this);

    //最小音量
    private int referenceAmplitude = 1;

    //多久再取一次原始声音
    private int tickIntervalMs=100;

    void tick(){
        if (mediaRecorder!=null){
            // getMaxAmplitude gives the peak since the previous call, so each tick reports the
            // loudest sample of the last interval. With a peak of 1000 and reference 1, decibel is
            // 20*log10(1000) = 60.
            double amplitude = (double) mediaRecorder.getMaxAmplitude()/referenceAmplitude;
            if (amplitude>1){
            	//得到db值的代码
                double decibel =  20*Math.log10(amplitude);

                RecordListener l = listener;
                if (l!=null){
                    l.onAmplitude(decibel,System.currentTimeMillis()-startTime);
                }
            }
            
            // Reposted only while recording; once stop or cancel nulls the recorder, the next tick
            // does nothing and the chain ends.
            handler.postDelayed(tickTask, tickIntervalMs);
        }
    }

    /**
     * 开始录音，使用amr格式
     * 录音文件
     */
    public void start() {
        // 开始录音
        /* ①Initial：实例化MediaRecorder对象 */
        if (mediaRecorder == null)
            mediaRecorder = new MediaRecorder();
        try {
            /* ②setAudioSource/setVedioSource */
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
            /* ②设置输出文件的格式：THREE_GPP/MPEG-4/RAW_AMR/Default THREE_GPP(3gp格式，H263视频/ACC音频)、MPEG-4(MP4格式)、RAW_AMR(只支持音频且音频编码要求为AMR_NB) */
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            /* ②设置音频文件的编码：AAC/AMR_NB/AMR_MB/Default 声音的（波形）的采样 */
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            /* ③准备 */
            mFullPath = mFilePath+mFileName+".amr";
            mediaRecorder.setOutputFile(mFullPath);
            // The limit is in milliseconds: 60,000,000 ms, which is 1000 minutes.
            mediaRecorder.setMaxDuration(60 * 1000 * 1000);
            mediaRecorder.prepare();
            /* ④开始 */
            mediaRecorder.start();
            startTime = System.currentTimeMillis();
            // Runs the first tick immediately; it then repeats itself.
            tick();
            LogUtils.error(LOG_TAG,"startTime"+startTime);
        } catch (IllegalStateException e) {
            LogUtils.info(LOG_TAG,"call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        } catch (IOException e) {
            LogUtils.info(LOG_TAG,"call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }

    /**
     * 停止录音
     */
    public long stop() {

        if (mediaRecorder == null)
        {
            // Nothing was started, so a zero duration is reported.
            return 0;
        }
        stopTime = System.currentTimeMillis();
        try {
            mediaRecorder.stop();
            mediaRecorder.reset();   // You can reuse the object by going back to setAudioSource() step
            mediaRecorder.release(); // Now the object cannot be reused
            mediaRecorder = null;
            RecordListener l = listener;
            if (l!=null){
                l.onFileSaved(mFullPath);
            }

            mFullPath = "";
        }catch (RuntimeException e){
            // stop() throws a RuntimeException if no valid audio/video data has been received
            mediaRecorder.reset();   // You can reuse the object by going back to setAudioSource() step
            mediaRecorder.release(); // Now the object cannot be reused
            mediaRecorder = null;
            // The recording holds no usable audio, so its file is removed.
            File file = new File(mFullPath);
            if (file.exists()){
                file.delete();
            }
            mFullPath = "";
        }
        
        // Wall-clock milliseconds between the last start and this stop.
        return stopTime-startTime;
    }

    public void cancel(){
        try {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }catch (RuntimeException e){
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        File file = new File(mFullPath);
        if (file.exists()){
            file.delete();
        }
        mFullPath = "";
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

}
