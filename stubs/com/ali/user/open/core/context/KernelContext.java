/*
 * Stand-in for the Ali member sign-in SDK (Taobao OAuth; no published artifact): sign-in is not
 * available here. Init is refused through its callback, and oauth fails through its callback.
 */
package com.ali.user.open.core.context;

import android.content.Context;

public class KernelContext {
    public static Context applicationContext;
}
