/*
 * Stand-in for an ad SDK service (ad service, not rebuilt):
 * com.bytedance.tea.crash.upload.CrashUploadService. The plug-in only checks that the class loads.
 */
package com.bytedance.tea.crash.upload;

public class CrashUploadService {
}
