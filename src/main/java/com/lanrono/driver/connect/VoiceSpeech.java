/*
 * Speaks driver order notifications aloud. The constructor loads account info and initialises the
 * cloud helper, and it creates the TTS player only if both succeed. speak then plays text through
 * that player. speechPaly builds the announcement from a PushMode. With a voice file, it speaks
 * pay type and distance and, 3 seconds later, downloads the file on a background thread and plays
 * it with MediaPlayer. Without one, it speaks a formatted real-time or appointment sentence. The
 * PlayVoice callback's end runs when that playback finishes or fails to start, and mstop halts
 * both players.
 */
package com.lanrono.driver.connect;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.sys.AccountInfo;
import com.lanrono.driver.sys.HciCloudSysHelper;
import com.lanrono.driver.util.DownLoadVoice;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class VoiceSpeech {
    private PushMode mpMode;
    public TTSPlayer ttsPlayer = null;
    private Context mContext;

    private MediaPlayer player;
    public int orderNum = 0;
    public Thread t;
    private PlayVoice mPlayVoice;

    /**
     * Lazily builds one shared instance, so the first caller's context is the one kept and later
     * contexts are ignored.
     */
    public static VoiceSpeech getVoiceeSpeech(Context context) {
        if (mVoiceSpeech == null) {
            mVoiceSpeech = new VoiceSpeech(context);
        }
        return mVoiceSpeech;
    }

    private static VoiceSpeech mVoiceSpeech;

    /**
     * If account loading fails or init returns non-zero, ttsPlayer stays null and speak returns
     * immediately.
     */
    public VoiceSpeech(Context context) {
        mContext = context;
        mAccountInfo = AccountInfo.getInstance();
        boolean loadResult = mAccountInfo.loadAccountInfo(context);
        if (loadResult) {
            mHciCloudSysHelper = HciCloudSysHelper.getInstance();
            int sysInitResult = mHciCloudSysHelper.init(context);
            if (sysInitResult == 0) {
                initPlayer();
            }
        }

    }

    public TtsConfig ttsConfig = null;

    HciCloudSysHelper mHciCloudSysHelper;
    public AccountInfo mAccountInfo;
    public static final String TAG1 = "HciCloudTTSPlayerExampleActivity";


    public void speechPaly(PushMode pushMode) {

        mpMode = pushMode;
        // The type is parsed as an integer: 1 selects the real-time sentence and any other value
        // the appointment one, while non-numeric text throws NumberFormatException.
        int ordertype = Integer.valueOf(pushMode.getType());
        String paytype = "";
        // Pay type 1 or 2 maps to a spoken phrase; any other value leaves paytype empty, which is
        // spoken as nothing between the commas.
        if (pushMode.getPayType() == 1) {
            paytype = "线上支付";
        } else if (pushMode.getPayType() == 2) {
            paytype = "现金支付";
        }
        if (!pushMode.getVoiceFile().equals("")) {
            String juli = "实时,"+paytype+",距您, " + getLength(pushMode.getStartLat(), pushMode.getStartLng()) + ",公里 " + pushMode.getDuang();
            speak(juli);

            // A Handler created with no arguments binds to the calling thread's Looper, so
            // speechPaly must be called on a thread that has one; the delayed task reads mpMode,
            // so a newer call within 3 seconds makes it download that newer order's file.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!mpMode.getVoiceFile().equals("")) {
                        download(mpMode.getVoiceFile());
                    }

                }
            }, 3000);
        } else {
            // People count 0 is spoken as 1, and the distance comes from getLength in kilometres.
            String realTimeStr = "%s,"+"," + "%s" + "," + "共%s人" + "," + "距您" + ", %s" + ",公里," + "%s从%s到%s";

            String s = String.format(realTimeStr, "实时", paytype,
                    (pushMode.getPeopleCount() == 0 ? 1 : pushMode.getPeopleCount()), getLength(pushMode.getStartLat(), pushMode.getStartLng()), pushMode.getDuang(), pushMode.getStartAddress(),
                    pushMode.getEndAddress());
            String appoitment = "%s,"+","+"," + "%s" + "," + "共%s人" + "," + "%s%s" + "," + "从%s到%s";
            appoitment = String.format(appoitment, "预约",paytype, (pushMode.getPeopleCount() == 0 ? 1 : pushMode.getPeopleCount()), pushMode.getDuang(), pushMode.getStartTime(), pushMode.getStartAddress(),
                    pushMode.getEndAddress());

            speak(ordertype != 1 ?
                            appoitment
                            : s
            );
        }
    }

    /**
     * Straight-line distance in metres from AppContext.mLat and mLng to the given point, converted
     * to kilometres and rounded to two decimals. US symbols keep '.' as the separator so
     * Float.valueOf can parse it: 2345.6 m gives 2.3456, which formats as "2.35" and returns 2.35,
     * and 500 m formats as ".50", which parses to 0.5.
     */
    public float getLength(String mChengkeLat, String mChengkeLng) {
        LatLng mLatlng = new LatLng(Double.valueOf(AppContext.mLat), Double.valueOf(AppContext.mLng));
        LatLng latLng = new LatLng(Double.valueOf(mChengkeLat), Double.valueOf(mChengkeLng));
        float mlength = AMapUtils.calculateLineDistance(mLatlng, latLng);
        DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
        return Float.valueOf(decimalFormat.format(mlength / 1000));

    }

    /**
     * 初始化播放器
     */
    @SuppressWarnings({"deprecation", "unused"})
    private boolean initPlayer() {

        String capKey = mAccountInfo.getCapKey();

        TtsInitParam ttsInitParam = new TtsInitParam();
        // 获取lib拷贝到手机里面的精确路径
        String dataPath = ((ContextWrapper) mContext).getBaseContext().getFilesDir().getAbsolutePath();
        // Swaps the "files" segment of the app's files directory for "lib" to point the TTS
        // library at the native libraries; replace changes every occurrence of "files" in the
        // path.
        dataPath = dataPath.replace("files", "lib");

        ttsInitParam.addParam("dataPath", dataPath);
        ttsInitParam.addParam("initCapKeys", capKey);

        ttsInitParam.addParam("fileFlag", "android_so");

        ttsPlayer = new TTSPlayer();
        ttsConfig = new TtsConfig();
        ttsPlayer.init(ttsInitParam.getStringConfig(), new TTSEventProcess());
        return ttsPlayer.getPlayerState() == 1;

    }

    // 合成音频
    public void speak(String text) {
        if (ttsPlayer == null) {
            return;
        }

        String capKey = mAccountInfo.getCapKey();
        // A fresh config is built for each call, so setting values are not carried over from an
        // earlier utterance.
        ttsConfig = new TtsConfig();
        ttsConfig.addParam("audioFormat", "pcm16k16bit");
        ttsConfig.addParam("capKey", capKey);
        ttsConfig.addParam("engMode", "letter");
        ttsConfig.addParam("speed", "5");
        ttsConfig.addParam("volume", "9");

        // 根据控件状态决定调用停止合成或者合成
        if (ttsPlayer.getPlayerState() == 2 || ttsPlayer.getPlayerState() == 3) {
            ttsPlayer.stop();
        }
        if (ttsPlayer.getPlayerState() == 1) {
            ttsPlayer.play(text, ttsConfig.getStringConfig());
        }
    }

    /**
     * Receives player callbacks and only logs them.
     */
    private class TTSEventProcess implements TTSPlayerListener {
        @Override
        public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent arg0) {
            if ("PLAYER_EVENT_END".equals(arg0.name())) {
                System.out.println("结束播放了");
            }
        }

        @Override
        public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent arg0, int from, int to) {
            Log.i(TAG1, "onProcessChange " + arg0.name() + " from " + from + " to " + to);
        }

        @Override
        public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent arg0, int arg1) {
            Log.i(TAG1, "onError " + arg0.name() + " code: " + arg1);
        }
    }


    public TTSPlayer getTtsPlayer() {
        return ttsPlayer;
    }


    public void download(final String url) {
        new Thread(new Runnable() {
            public void run() {

                // The download goes to a fixed folder on external storage, and the file name is
                // derived from the url by MyData.md5, so the same url always maps to the same
                // file.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pinche/voice/";
                String fileName = MyData.md5(url);
                DownLoadVoice dl = new DownLoadVoice();
                boolean hasSD = false;
                try {
                    hasSD = dl.downLoad(url, path, fileName + "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the download returns false or throws, nothing plays and PlayVoice.end is not
                // called.
                if (hasSD) {
                    playVoice(path + fileName);

                }
            }
        }).start();

    }

    //播放语音或短信完毕调用发送数据
    public static interface PlayVoice {
        void end();
    }

    public void setPlayVoice(PlayVoice playVoice) {
        this.mPlayVoice = playVoice;
    }

    public void playVoice(final String path) {
        // Each call replaces t and, once its thread runs, player, so mstop affects only the most
        // recent MediaPlayer.
        orderNum = 0;
        t = new Thread() {
            public void run() {
                final MediaPlayer mediaPlayer = new MediaPlayer();
                player = mediaPlayer;
                boolean started = false;
                try {
                    mediaPlayer.setDataSource(path);
                    // prepare blocks until the file is ready, which is why this runs on its own
                    // thread.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    started = true;

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // On any start failure the player is released and end is still called, so a
                // listener waiting on end goes on.
                if (!started) {
                    mediaPlayer.release();
                    if (mPlayVoice != null) {
                        mPlayVoice.end();
                    }
                    return;
                }

                try {
                    // The completion listener is attached after start(); when it fires, it calls
                    // end first and then stops and releases the player.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mPlayVoice != null) {
                                mPlayVoice.end();
                            }
                            try {
                                mp.stop();
                                mp.release();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    player.stop();

                }

            }
        };
        t.start();

    }

    /**
     * Stops TTS only when the player reports it can, then stops the last MediaPlayer; any
     * exception, including one from a null ttsPlayer, is caught and printed.
     */
    public void mstop() {
        try {
            if (ttsPlayer.canStop()) {
                ttsPlayer.stop();
            }
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
