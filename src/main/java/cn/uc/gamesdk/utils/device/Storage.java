/*
 * Resolves app and external-storage directories and reports free or total space on them through
 * StatFs. The space helpers multiply block count by block size to get bytes, and divide by
 * 1024*1024 for MB. The SD-card checks require external storage that is both mounted and writable.
 * The int-based getters are used below API 18 and the long-based ones from 18 on.
 */
package cn.uc.gamesdk.utils.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.uc.gamesdk.utils.base.AppContextHelper;

import java.io.File;

/**
 * Desc			该类用来获取各种存储路径
 */
public class Storage {
	
	/**
	 * 获取sd卡的路径
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		String sdcard = "";
		// Both mounted state and write access must hold; otherwise the path is an empty string.
		if (isSDCardMouted()) {
			sdcard = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return sdcard;
	}

	/**
	 * 功能描述：获取存放文件的路径.
	 * 
	 * @return 
	 */
	public static String getDataPath() {
		// The parent of the files directory is the app's private data directory, which PathUtil
		// uses as its internal root.
		return AppContextHelper.appContext().getFilesDir().getParent();
	}
	
	public static String getCacheDir() {
		return AppContextHelper.appContext().getCacheDir().getAbsolutePath();
	}
	
	public static String getFileDir() {
		return AppContextHelper.appContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * 功能描述：text: sd lefted space.
	 * 
	 * @return unit: MB
	 */
	public static double sdCardLeftSpaceMb() {
		// Reads Environment's external directory directly, without the mounted check that
		// getSDCardPath applies.
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		return calcAvailableSpaceMb(sdcard);
	}

	/**
	 * 功能描述：text: sdcard total .
	 * 
	 * @return unit: MB
	 */
	public static double sdCardTotalSpaceMb() {
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		return calcTotalSpaceMb(sdcard);
	}

	/**
	 * sd卡可用剩余空间.
	 * 
	 * @return unit: Byte
	 */
	public static long sdCardLeftSpaceByte() {
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		return calcAvailableSpaceByte(sdcard);
	}

	/**
	 * sd卡可用剩余空间是否足够.
	 * 
	 * @param room
	 *            剩余空间单位，MB
	 * @return true表示足够
	 */
	public static boolean sdcardEnoughMb(int room) {
		// The comparison is strict and in MB as a double: with room 100 and exactly 100.0 MB free
		// the result is false.
		return isSDCardMouted() && room < sdCardLeftSpaceMb();
	}
	
	/**
	 * sd卡可用剩余空间是否足够.
	 * 
	 * @param room
	 *            剩余空间单位，Byte
	 * @return true表示足够
	 */
	public static boolean sdcardEnoughByte(long room) {
		return isSDCardMouted() && room < sdCardLeftSpaceByte();
	}

	/**
	 * 功能描述：sd卡可剩余空间是否足够.
	 * @param dataRoom
	 *            需要剩余空间的大小 ,单位:M
	 * @return true的话空间足够
	 */

	public static boolean isSdCardLeftSpaceEnough(int dataRoom) {
		File sdDir = null;
		boolean sdCardExist = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
			// Needs write access as well as the mounted state, then compares the request with
			// getSdCardLeftSpace in MB.
			return sdDir.canWrite() && dataRoom < getSdCardLeftSpace();
		}
		return false;
	}
	
	public static boolean internalEnough(int mb) {
	    // Strict comparison in MB against the free space of the files directory's storage.
	    return Storage.internalLeftSpace() > mb;
	}
	

	public static double internalLeftSpace() {
	    String internal = Storage.getFileDir();
	    return calcAvailableSpaceMb(internal);
	}

	/**
	 * 功能描述：获取存放在内置存储上的files文件可剩余空间的大小.
	 * 
	 * @param room
	 *            需要剩余空间的大小 ,单位:M
	 * @return true的话空间足够
	 */
	public static boolean isAppDataDirLeftSpaceEnough(int room) {
		return getDataDirLeftSpace() > room;
	}

	/**
	 * 获取内置存储剩余空间，单位M
	 * 
	 * @return 剩余空间大小，单位M
	 */
	public static double getDataDirLeftSpace() {
		String systemDir = getFileDir();
		return getAvailableSpace(systemDir);
	}

	/**
	 * 获取Sdcard剩余空间，单位M
	 * 
	 * @return 剩余空间大小，单位M
	 */
	public static double getSdCardLeftSpace() {
		String sdcard = getSDCardPath();
		return getAvailableSpace(sdcard);
	}

	private static double getAvailableSpace(String path) {
		// Same bytes-to-MB conversion as calcAvailableSpaceMb: 1 MB is 1048576 bytes.
		return calcAvailableSpaceByte(path) / (1024.0 * 1024.0);
	}

	/**
	 * 路径所在存储的可用空间.
	 * 
	 * @param path
	 *            存储设备的路径
	 * @return MB
	 */
	private static double calcAvailableSpaceMb(String path) {
		return calcAvailableSpaceByte(path) / (1024.0 * 1024.0);
	}

	@SuppressLint("NewApi")
	private static long calcAvailableSpaceByte(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = 0;
		long availableBlocks = 0;
		// getBlockSizeLong and getAvailableBlocksLong exist only from API 18, so older versions
		// use the int getters.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}else{
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		// Worked example: 4096-byte blocks with 262144 available give 1073741824 bytes, which is
		// 1024.0 MB; the product is computed in long.
		return (availableBlocks * blockSize);
	}

	/**
	 * 判断sdcard是否存在.
	 * 
	 * @return 是否挂载存储卡.
	 */
	public static boolean isSDCardMouted() {
		// External storage counts as present only when it is mounted and its directory is
		// writable.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * 文件的存储类型.
	 * 
	 */
	public static final int INTERNAL = 1;
	public static final int SDCARD = 2;

	/**
	 * 路径所在存储的总空间.
	 * 
	 * @param path
	 *            存储设备的路径
	 * @return MB
	 */
	private static double calcTotalSpaceMb(String path) {
		return calcTotalSpaceByte(path) / (1024.0 * 1024.0);
	}

	private static long calcTotalSpaceByte(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = 0;
		long totalBlocks = 0;
		// Same API 18 split as calcAvailableSpaceByte, using the total block count instead of the
		// available one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		} else {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
		}
		return blockSize * totalBlocks;
	}

}
