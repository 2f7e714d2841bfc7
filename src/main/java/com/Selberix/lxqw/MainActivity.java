/*
 * Starts the Egret native runtime and EjoySDK and connects them to the game page. onCreate sets up
 * the file system, storage paths and runtime config, starts SDK init with a Lua package-path
 * script, and shows a plain placeholder layout. Both SDK init outcomes call loadGame on the UI
 * thread. loadGame registers the JS interfaces, initializes the runtime with the local page URL,
 * records sdkStatus, pushes it as "initSDK" and swaps in the runtime's view. Messages go from the
 * SDK to the page through "sendToJS" and back through "sendToNative". File requests are answered
 * on the interface name they arrived on. Lifecycle events are forwarded to EjoySDK, and pause and
 * resume also reach the runtime.
 */
package com.Selberix.lxqw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.EjoysdkInit;
import com.torbenix.ejoysdk.JSHandler;
import com.torbenix.ejoysdk.utils.DeviceInfoUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.UIHandler;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Egret runtime and EjoySDK. The game page is loaded only after SDK init completes, and a
 * plain placeholder layout is shown until then.
 */
public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    //sd卡路径
    public static String SD_PATH;
    //apk路径
    public static String APK_PATH;

    static {
        //引入ejoysdk原生库
        System.loadLibrary("ejoysdk_bundle_vm");
    }

    /**
     * Static, and replaced on each onCreate. The interface callbacks read this field, so they use
     * the most recent instance.
     */
    private static FileSystem sFileSystem;

    /**
     * Changed only in loadGame, after the runtime initializes, and read by the "initSDK" pull
     * handler.
     */
    public int sdkStatus = -1;//-1:未初始化；0：初始化成功；1：初始化失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the runtime config below, which takes its resource and preload paths
        // from it.
        sFileSystem = new FileSystem(this);
        setPaths();
        nativeAndroid = new EgretNativeAndroid(this);

        // On an early return no content view is set and the SDK is never initialised.
        // nativeAndroid is still non-null, so lifecycle calls still reach it.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // The returned channel id is not kept here.
        DeviceInfoUtil.getDSChannelId(this);

        nativeAndroid.config.immersiveMode = true;

        nativeAndroid.config.useCutout = true;
        useCutout = true;

        String resPath = sFileSystem.getPath("/resource");
        // The trailing "/" gives preloadPath the form of a directory prefix.
        nativeAndroid.config.preloadPath = sFileSystem.getPath("") + "/";


        HashMap<String, String> params = new HashMap<>();
        // Prepends two search patterns under resPath to the Lua package.path. For example, resPath
        // "/r" adds "/r/?.lua;/r/?/init.lua;" in front of the existing path, and the script then
        // logs the result.
        params.put("init_params_script", String.format("package.path=\"%s/?.lua;%s/?/init.lua;\"..package.path\n_ejoysdk.log(\"package path:\"..package.path)", resPath, resPath));
        try {
            // org.json accepts the unquoted key. On a parse failure the stack trace is printed and
            // startup goes on.
            LogUtil.openLog(new JSONObject("{is_open:true}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSHandler sends SDK output into the page through the "sendToJS" interface. The
        // listener decides which status loadGame records.
        EjoySDK.getInstance().initWithJS(this, params, new JSHandler() {

            @Override
            public void sendToJS(String data) {
                nativeAndroid.callExternalInterface("sendToJS", data);
            }

        }, false, new EjoysdkInit.InitListener() {

            @Override
            public void onSuccess() {
                Log.v("test", "initSDK success");
                // Status 0 marks a successful init.
                loadGame(0);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The page is loaded here as well, so it can read status 1.
                loadGame(1);
            }
        });

        // The placeholder stays on screen until loadGame replaces it with the runtime's root
        // layout.
        mainLayout = new FrameLayout(this);
        mainLayout.setBackgroundColor(Color.argb(255, 229, 220, 192));

        setContentView(mainLayout);
        EjoySDK.getInstance().onCreate(this);
    }

    /**
     * Loads the game page and pushes the SDK's init status to it (0 success, 1 failure). Posted to
     * the UI thread because it registers interfaces, loads the page and swaps the content view.
     */
    private void loadGame(final int status) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The interfaces are registered before initialize loads the page, so calls the
                // page makes while loading can find them.
                setExternalInterfaces();
                setFileSystemInterfaces();

                // If the runtime fails to initialize, egret_inited stays false, sdkStatus stays -1
                // and the placeholder layout remains visible.
                if (!nativeAndroid.initialize("http://localhost/Weiduan/game/index.html?manifest=1.0.11&hybrid=1&fullScreen=true")) {
                    Toast.makeText(MainActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }

                // From here on, back presses go to the game instead of closing the app.
                egret_inited = true;
                sdkStatus = status;
                // The status is pushed here once. The page can also ask for it through the
                // "initSDK" interface, which answers only after this point.
                nativeAndroid.callExternalInterface("initSDK", String.valueOf(sdkStatus));
                setContentView(nativeAndroid.getRootFrameLayout());
            }
        });
    }

    /**
     * Re-applies the immersive flags on every global layout of the decor view. A keyboard or a
     * system bar appearing triggers a layout, so the bars are hidden again each time.
     */
    private void initKeyBoardListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hideNav("layout");
            }
        });
    }

    /**
     * Fails onCreate with a RuntimeException when the app's own package cannot be found. SD_PATH
     * stays "" when external storage is not mounted.
     */
    private void setPaths() {
        PackageManager pm = getApplication().getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        APK_PATH = appInfo.sourceDir;
        SD_PATH = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SD_PATH = Environment.getExternalStorageDirectory().getPath();
        }
    }

    /**
     * Below API 19 (KitKat) nothing changes, because the immersive flags do not exist there.
     */
    private void hideNav(String str) {
        int version = Build.VERSION.SDK_INT;
        // Hide navigation bar in sticky immersive mode (Android 4.4+)
        if (version >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    protected void onPause() {
        super.onPause();
        // The SDK is paused before the runtime; onResume resumes them in the same order.
        EjoySDK.getInstance().onPause(this);
        nativeAndroid.pause();
    }

    protected void onResume() {
        super.onResume();
        EjoySDK.getInstance().onResume(this);
        nativeAndroid.resume();
    }

    protected void onStop() {
        super.onStop();
        // Only EjoySDK gets stop, start and restart events; the runtime is not called.
        EjoySDK.getInstance().onStop(this);
    }

    protected void onStart() {
        super.onStart();
        EjoySDK.getInstance().onStart(this);
    }


    protected void onRestart() {
        super.onRestart();
        EjoySDK.getInstance().onRestart(this);
    }

    /**
     * Once the runtime is initialised, back is forwarded to the game as "navigationKey" and the activity
     * stays open.
     */
    public void onBackPressed() {
        if (egret_inited) {
            nativeAndroid.callExternalInterface("navigationKey", "backPressed");
        } else {
            // finish is followed by killing the process, so the whole app exits and not only this
            // activity.
            super.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private EgretNativeAndroid nativeAndroid;

    FrameLayout mainLayout;

    private boolean useCutout = false;

    /**
     * Each file call replies, when it replies, on the interface name it came in on. The reply
     * carries no request id, only that name.
     */
    private void setFileSystemInterfaces() {

        nativeAndroid.setExternalInterface("getPath", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // The message is treated as a path relative to the file system root, and the
                // resolved path is sent back.
                nativeAndroid.callExternalInterface("getPath", sFileSystem.getPath(message));
            }
        });

        nativeAndroid.setExternalInterface("mkdir", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // mkdir and clearFile send no reply.
                sFileSystem.mkdir(message);
            }
        });

        nativeAndroid.setExternalInterface("clearFile", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                sFileSystem.clearFile(message);
            }
        });

        nativeAndroid.setExternalInterface("fileExists", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // The reply is the text "true" or "false".
                nativeAndroid.callExternalInterface("fileExists", Boolean.toString(sFileSystem.fileExists(message)));
            }
        });

        nativeAndroid.setExternalInterface("writeFile", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                try {
                    // Expects {"path":..., "content":..., "base64":...}. A missing base64 field
                    // counts as false, so content "hi" is written as the default-charset bytes of
                    // "hi". A missing path or content throws, and the reply is "false".
                    JSONObject json = new JSONObject(message);
                    String path = json.getString("path");
                    String data = json.getString("content");
                    boolean base64 = json.optBoolean("base64");
                    byte[] blob;
                    if (base64) {
                        blob = Base64.decode(data, Base64.DEFAULT);
                    } else {
                        blob = data.getBytes();
                    }
                    boolean writeSt = sFileSystem.writeFile(path, blob);
                    nativeAndroid.callExternalInterface("writeFile", Boolean.toString(writeSt));
                } catch (JSONException e) {
                    e.printStackTrace();
                    nativeAndroid.callExternalInterface("writeFile", Boolean.toString(false));
                }
            }
        });

        // Replies with null when the file cannot be read (readFile returns null) or the JSON
        // request is bad. Base64.DEFAULT wraps long output into lines, so base64 replies can
        // contain newlines.
        nativeAndroid.setExternalInterface("readFile", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    String path = json.getString("path");
                    boolean base64 = json.optBoolean("base64");
                    byte[] result = sFileSystem.readFile(path);
                    if (result == null) {
                        nativeAndroid.callExternalInterface("readFile", null);
                    } else {
                        String reply;
                        if (base64) {
                            reply = new String(Base64.encode(result, Base64.DEFAULT));
                        } else {
                            reply = new String(result);
                        }
                        nativeAndroid.callExternalInterface("readFile", reply);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    nativeAndroid.callExternalInterface("readFile", null);
                }
            }
        });
    }

    /**
     * Read by onBackPressed and set only after the runtime initializes.
     */
    private boolean egret_inited = false;

    private void setExternalInterfaces() {

        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Messages from the page go into EjoySDK, which is the reverse of the sendToJS
                // path.
                EjoySDK.getInstance().onJSMessage(message);
            }
        });
        nativeAndroid.setExternalInterface("exitApp", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                MainActivity.super.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                Log.e(TAG, "exitApp-----------------");
            }
        });
        // The two runtime events below are only logged.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.e(TAG, "Native get onState message: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.e(TAG, "Native get onError message: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Errors in the page's JavaScript are sent back into the page as "onJSError".
                nativeAndroid.callExternalInterface("onJSError", message);
            }
        });
        nativeAndroid.setExternalInterface("initSDK", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Before loadGame records a status, the call gets no reply; the page gets the
                // status when loadGame pushes it instead.
                if (sdkStatus != -1) {
                    nativeAndroid.callExternalInterface("initSDK", String.valueOf(sdkStatus));
                }
            }
        });
        nativeAndroid.setExternalInterface("enter_game", new INativePlayer.INativeInterface() {
            public void callback(String message) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EjoySDK gets destroy, new-intent and activity-result events after the activity's own
        // handling.
        EjoySDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EjoySDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EjoySDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs; neither EjoySDK nor the runtime is told about
        // configuration changes.
        super.onConfigurationChanged(newConfig);
    }
}
