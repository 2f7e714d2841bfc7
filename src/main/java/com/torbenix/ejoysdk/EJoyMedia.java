package com.torbenix.ejoysdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice messages: record to an AAC file in the record dir, play a file, delete it. Every call answers under
 * its cbid with {"succ": bool, "message": why not, ...}.
 */
public class EJoyMedia {
    private static final String TAG = "EJoyMedia";
    private static MediaRecorder recorder;
    private static File recordFile;
    private static long recordStart;
    private static MediaPlayer player;
    private static int playCbid;

    /** The folder recordings go to: <cache>/ejoysdk_record. */
    public static String get_record_dir() {
        File dir = new File(EjoySDK.getInstance().getCtx().getCacheDir(), "ejoysdk_record");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** MEDIA_START_RECORD {name}: records to <record dir>/<name> (default: a time-stamped .aac). */
    public static void startRecord(Activity activity, int cbid, JSONObject params, byte[] chunk) {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            answer(cbid, false, "no record permission", null);
            return;
        }
        stopRecorder();
        recordFile = new File(get_record_dir(), params.optString("name", System.currentTimeMillis() + ".aac"));
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
            answer(cbid, true, "", recordFile);
        } catch (Exception e) {
            LogUtil.e(TAG, "start record failed: " + e);
            stopRecorder();
            answer(cbid, false, String.valueOf(e.getMessage()), null);
        }
    }

    /** MEDIA_STOP_RECORD: answers with the file's path and the duration in ms. */
    public static void stopRecord(Activity activity, int cbid, JSONObject params, byte[] chunk) {
        if (recorder == null) {
            answer(cbid, false, "not recording", null);
            return;
        }
        long duration = SystemClock.elapsedRealtime() - recordStart;
        File file = recordFile;
        boolean ok = stopRecorder();
        JSONObject result = result(ok, ok ? "" : "record failed", file);
        try {
            result.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }

    private static boolean stopRecorder() {
        boolean ok = true;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                ok = false;
            }
            recorder.release();
            recorder = null;
        }
        return ok;
    }

    /** MEDIA_START_PLAY {path}: answers when the file has played to its end (or failed). */
    public static void startPlay(final int cbid, JSONObject params, byte[] chunk) {
        releasePlayer();
        String path = params.optString("path");
        player = new MediaPlayer();
        playCbid = cbid;
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> releasePlayer());
            player.setOnErrorListener((mp, what, extra) -> {
                player.release();
                player = null;
                answer(cbid, false, "play error " + what, null);
                return true;
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            player = null;
            answer(cbid, false, String.valueOf(e.getMessage()), null);
        }
    }

    /** MEDIA_STOP_PLAY: stops the playing file (whose start call then answers), then answers itself. */
    public static void stopPlay(int cbid, JSONObject params, byte[] chunk) {
        boolean playing = player != null;
        releasePlayer();
        answer(cbid, playing, playing ? "" : "not playing", null);
    }

    private static void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            answer(playCbid, true, "", null);
        }
    }

    /** MEDIA_DELETE {path}. */
    public static void delete(int cbid, JSONObject params, byte[] chunk) {
        boolean ok = new File(params.optString("path")).delete();
        answer(cbid, ok, ok ? "" : "not deleted", null);
    }

    private static JSONObject result(boolean succ, String message, File file) {
        JSONObject result = new JSONObject();
        try {
            result.put("succ", succ);
            result.put("message", message);
            if (file != null) {
                result.put("path", file.getAbsolutePath());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void answer(int cbid, boolean succ, String message, File file) {
        LuaCall.onAsyncCallResponse(cbid, result(succ, message, file), null);
    }
}
