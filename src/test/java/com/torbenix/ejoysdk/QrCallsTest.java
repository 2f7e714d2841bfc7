package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.async;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** SHOW_QRCODE draws the text's code; QRCODE_SCAN reads it back from a picture of it. */
@RunWith(RobolectricTestRunner.class)

public class QrCallsTest {

    @Test
    public void shownCodeScansBackToItsText() throws Exception {
        Activity activity = LuaVm.start();
        LuaCall.invoke("SHOW_QRCODE", "{\"text\":\"invite:42\",\"size\":300}", null);
        LuaVm.idle();
        ImageView code = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        File picture = new File(activity.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject scanned = async("QRCODE_SCAN", 1, "{\"path\":\"" + picture + "\"}");
        assertEquals(scanned.toString(), "invite:42", scanned.optString("result"));

        assertEquals("no scanner", async("QRCODE_SCAN", 2, "{}").getString("message"));
        assertFalse(async("QRCODE_SCAN", 3, "{\"path\":\"" + activity.getCacheDir() + "/none.png\"}").getBoolean("succ"));
    }
}
