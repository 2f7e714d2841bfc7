package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MODAL_OPEN/MODAL_CLOSE, TOAST_OPEN, LOADING_SHOW/DISMISS and TIMER_ONCE. */
@RunWith(RobolectricTestRunner.class)
public class UiCallsTest {

    private static Dialog modal(Activity activity) {
        LuaVm.idle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ejoysdk_modal")).getDialog();
    }

    @Test
    public void dialogsToastsAndTimersAnswerLua() throws Exception {
        Activity activity = LuaVm.start();
        LuaCall.async_call("MODAL_OPEN", 1, "{\"title\":\"Quit?\",\"option\":{\"message\":\"Sure?\",\"buttons\":[\"No\",\"Yes\"]}}", null);
        Button yes = modal(activity).findViewById(R.id.btn_positive);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        assertEquals("{\"button\":1}", LuaVm.await("ASYNC_CALL", 1).data);
        LuaCall.async_call("MODAL_OPEN", 2, "{\"title\":\"Note\",\"option\":{\"message\":\"Hi\",\"buttons\":[\"OK\"]}}", null);
        Dialog note = modal(activity);
        assertTrue(note.isShowing());
        LuaCall.sync_call("MODAL_CLOSE", "{}", null);
        LuaVm.idle();
        assertFalse(note.isShowing());
        assertEquals(-1, answer(2).getInt("button"));

        LuaCall.invoke("TOAST_OPEN", "{\"message\":\"Saved\"}", null);
        LuaVm.idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        LuaCall.invoke("LOADING_SHOW", "{\"message\":\"Loading\"}", null);
        LuaVm.idle();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        LuaCall.invoke("LOADING_DISMISS", "{}", null);
        LuaVm.idle();
        assertFalse(loading.isShowing());

        LuaCall.async_call("TIMER_ONCE", 3, "{\"delay\":500}", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(LuaVm.events().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("{}", answer(3).toString());
    }
}
