/*
 * Test screen that runs a cylinder video conversion through VideoTransUtil and shows its progress.
 * Two text fields hold the input and output file names, and both are joined to SDURI. The start
 * button recreates the output file, sets the conversion parameters and runs startTrans on a new
 * thread. Progress callbacks store the value in progressNum and post MSG, and mHandler then
 * updates the bar and the percentage text on the main thread.
 */
package com.jaldano.DV4036.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldaria.player.listener.TransVideoListener;
import com.libs.util.LogUtil;
import com.dalvenor.player.utils.VideoTransUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.util.FileUtil;

public class TestActivity extends AppCompatActivity
{

    /**
     * Both the input and the output name are joined to this folder.
     */
    private static final String SDURI = "/storage/emulated/0/QimmiQ/video/";
    private static final String SRC_VIDEO_FILE = "/storage/emulated/0/QimmiQ/video/2016_1213_154832_005A.MP4";
    private static final String OUT_AUDIO_FILE = "/storage/emulated/0/AFFmpegTest/output_audio.mp3";
    private static final String OUT_VIDEO_FILE = "/storage/emulated/0/AFFmpegTest/output_video.MP4";

    private String srcVideoUri;
    private String outVideoUri;

    /**
     * The only message code mHandler acts on; any other code is ignored.
     */
    protected static final int MSG = 0;

    private Handler mHandler;
    private EditText edText_1;
    private EditText edText_2;
    private Button btnStart;
    private Button btnPlayAudio;
    private Button btnSepaVideo;
    private ProgressBar proBar;
    private TextView txtProgressNum;
    /**
     * Written by the progress callback and read by mHandler. The handler shows whatever value it
     * holds when the message is handled, so a burst of updates can show only the latest one.
     */
    private int progressNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        edText_1 = (EditText) findViewById(R.id.edit_1);
        edText_2 = (EditText) findViewById(R.id.edit_2);
        btnStart = (Button) findViewById(R.id.btn_start);
        btnPlayAudio = (Button) findViewById(R.id.btn_play_audio);
        btnSepaVideo = (Button)findViewById(R.id.btn_separate_video);
        proBar = (ProgressBar) findViewById(R.id.probar_trans);
        txtProgressNum = (TextView) findViewById(R.id.txt_probar_number);
        // Listeners are registered before the setText calls below. The watchers then fire and fill
        // srcVideoUri and outVideoUri, which would otherwise stay null and give paths ending in
        // "null".
        widgetListener();
        updateProgressBar();
        edText_1.setText("2016_1213_154832_005A.MP4");
        edText_2.setText("output_video.MP4");
    }

    private void widgetListener()
    {
        btnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                beginTransVideo();
            }
        });

        btnPlayAudio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                playMP3File(OUT_AUDIO_FILE);
            }
        });

        btnSepaVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Toast.makeText(TestActivity.this, "分离完成", Toast.LENGTH_SHORT).show();
            }
        });

        // 设置输入输出文件
        edText_1.addTextChangedListener(textWatcher1);
        edText_2.addTextChangedListener(textWatcher2);
    }


    /**
     * On every edit the whole field text is copied into srcVideoUri; the before and after
     * callbacks only log.
     */
    private TextWatcher textWatcher1 = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            Log.d("TAG", "beforeTextChanged--1------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            srcVideoUri = edText_1.getText().toString();
            Log.d("TAG", "onTextChanged-1--------srcVideoUri------>" + srcVideoUri);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            Log.d("TAG", "afterTextChanged--1------------->");
        }
    };

    /**
     * Same as textWatcher1, for the output name in outVideoUri.
     */
    private TextWatcher textWatcher2 = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            Log.d("TAG", "beforeTextChanged--2------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            outVideoUri = edText_2.getText().toString();
            Log.d("TAG", "onTextChanged-2------outVideoUri-------->" + outVideoUri);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            Log.d("TAG", "afterTextChanged--2------------->");
        }
    };

    private void updateProgressBar()
    {
        // Created in onCreate, before any conversion can start, so the progress callback always
        // finds a handler.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case MSG:
                        proBar.setProgress(progressNum);
                        // Example: progressNum 42 sets the bar to 42 and the text to "42%".
                        txtProgressNum.setText(Integer.toString(progressNum) + "%");
                        break;

                    default:
                        break;
                }
            }
        };
    }


    private void beginTransVideo()
    {
        // The start button always uses the cylinder type.
        transVideo(VideoTransUtil.TYPE_CYLINDER);
    }

    private void transVideo(int transType)
    {
        // A new VideoTransUtil and a new thread are made on each click, so repeated clicks run
        // conversions side by side.
        final VideoTransUtil videoTransUtil = new VideoTransUtil();
        videoTransUtil.setTransVideoListener(new TransVideoListener()
        {
            @Override
            public void onTransStart()
            {
            }
            @Override
            public void onTransFailed()
            {
                LogUtil.error("onTransFailed");
            }
            @Override
            public void onTransFinish()
            {
                LogUtil.error("onTransFinish");
            }
            @Override
            public void onTransProgressChange(int progress)
            {
                LogUtil.error("progress="+progress);
                progressNum = progress;
                Message msg = new Message();
                msg.what = MSG;
                mHandler.sendMessage(msg);
            }
        });

        // Example: the output field "output_video.MP4" gives SDURI + "output_video.MP4".
        String outPutVideo = SDURI + outVideoUri;
        // The output is deleted and recreated, so each run starts from an empty file.
        if (FileUtil.exists(outPutVideo))
        {
            FileUtil.delFile(outPutVideo);
        }
        FileUtil.createFile(outPutVideo);
        LogUtil.error("1111---->--- "+SDURI+srcVideoUri);
        LogUtil.error("2222---->--- "+outPutVideo);
        videoTransUtil.setVideoTransParams(SDURI + srcVideoUri, outPutVideo, transType, 0.9f, false, 0f, -1);
        // startTrans runs off the main thread so the UI stays responsive; progress reaches the
        // screen only through mHandler.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                videoTransUtil.startTrans();
            }
        }).start();
    }

    public void playMP3File(String path)
    {


    }
}
