/*
 * Loads images by URL through three layers: an in-memory LRU bitmap cache, files on external
 * storage named by the URL's hash code, and an HTTP download run on a network task pool. load
 * answers at once from a stored file; otherwise it starts an HttpLoadTask, which is tracked in
 * mActiveQueue until it finishes or loses all its listeners. A finished download is cached in
 * memory and sent to listeners. It is also written to storage on a file task, after the directory
 * is trimmed of its oldest files.
 */
package cn.uc.gamesdk.lib.ui.graphics.image;

import android.Manifest;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.pattern.Observer;
import cn.uc.gamesdk.lib.permission.PermissionUtils;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.cache.LruImageCache;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <pre>
 * 图像加载管理器，图片缓存
 * </pre>
 * */
public class ImageManager {
	private static final String TAG = "ImageManager";

	/**
	 * 15 << 20 = 15,728,640, the capacity handed to LruImageCache.
	 */
	private static final int LRU_IMAGE_CACHE_SIZE = 15 * (1 << 20);

	// 最大为20MB，超过20MB时按修改时间删除最旧的文件
	private static final int EXTERNAL_CACHE_SIZE = 20 * (1 << 20);

	// 当SDCARD大小不足5MB时，尝试清理SDCARD
	private static final int EXTERNAL_CACHE_SIZE_AUTO_CLEAN = 4 * (1 << 20);

	private static final int UNIT_MB = 1 * (1 << 20);

	/**
	 * Timeouts are in milliseconds: 2 s to connect and 5 s of socket inactivity.
	 */
	private static final int CONNECT_TIME_OUT = 2 * 1000;

	private static final int SO_TIME_OUT = 5 * 1000;

	private static final String FILENAME_NOMEDIA = ".nomedia";

	private static final String STORAGE_PATH = PathUtil.getSdkSDCardPath() + "/cache/images";

	// 当SDCARD可用空间不足5MB时，尝试清理SDCARD
	private static final int EXTERNAL_CACHE_SIZE_THRESHOLD = 5 * (1 << 20);

	/**
	 * Downloads in flight, keyed by URL; every access locks the map because tasks finish on pool
	 * threads.
	 */
	private Map<String, HttpLoadTask> mActiveQueue = new HashMap<String, HttpLoadTask>();

	private LruImageCache mSoftBitmapCache;

	private ImageManager() {
		mSoftBitmapCache = new LruImageCache(LRU_IMAGE_CACHE_SIZE);
	}

	/**
	 * Class initialization builds the single instance on the first getInstance call.
	 */
	private static class InstanceHolder {
		private static ImageManager INSTANCE = new ImageManager();
	}

	public static ImageManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * True when a live bitmap is in memory or a cache file exists for the URL; it never starts a
	 * download and never looks at one in flight.
	 */
	public boolean exist(String imageUrl) {
		Bitmap bitmap = bitmapFromCache(imageUrl);
		if (bitmap != null && !bitmap.isRecycled()) {
			return true;
		}

		if (getBitmapFile(imageUrl, false).exists()) {
			return true;
		}

		return false;
	}

	/**
	 * Load the image pointed by imageUrl, it returns immediately if the image
	 * is already stored on SDCARD. Otherwise, a LoadTask object will be created
	 * to download the image back.
	 * 
	 * @param imageUrl
	 *            image url
	 * @param l
	 *            listener notified with the loaded bitmap, may be null
	 * @return the bitmap if available now, otherwise null
	 */
	public Bitmap load(String imageUrl, Observer<Bitmap> l) {

		if (TextUtils.isEmpty(imageUrl)) {
			Check.d(false);
			return null;
		}

		File bitmapFile = getBitmapFile(imageUrl, false);
		// A file hit is answered on the calling thread, and the listener is called before load
		// returns. If decoding fails, addToCache skips the null, and both the listener and the
		// caller receive null.
		if (bitmapFile.exists()) {
			Bitmap bitmap = bitmapFromCache(imageUrl);
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = DisplayUtil.decodeBitmap(bitmapFile.getAbsolutePath()); // 先在SDCARD上搜索
				addToCache(imageUrl, bitmap);
			}

			if (l != null) {
				Observable.callListener(l, bitmap);
			}

			return bitmap;
		}

		// 再去网络上下载
		HttpLoadTask task;
		synchronized (mActiveQueue) {
			task = mActiveQueue.get(imageUrl);
			if (task != null) {
				if (l != null)
					task.register(l);
				return null;
			}
			task = new HttpLoadTask(imageUrl);
			if (l != null)
				task.register(l);
			mActiveQueue.put(imageUrl, task);
		}
		task.start();

		// null means the result, which is itself null if the download fails, arrives later through
		// the listener.
		return null;
	}

	/**
	 * Remove a listener of image loading
	 * 
	 * @param imageUrl
	 *            image url
	 * @param l
	 *            listener to remove
	 */
	public void removeListener(String imageUrl, Observer<Bitmap> l) {
		synchronized (mActiveQueue) {
			HttpLoadTask task = mActiveQueue.get(imageUrl);
			if (task != null) {
				task.unregister(l);
				// Once the last listener leaves, the task is dropped from the queue, but the
				// posted download keeps running and its later notification reaches nobody.
				if (!task.hasObservers()) {
					removeTask(imageUrl);
				}
			}
		}

	}

	/**
	 * Detaches all listeners and forgets the task; the download already posted is not stopped.
	 */
	public void removeTask(String imageUrl) {
		synchronized (mActiveQueue) {
			HttpLoadTask task = mActiveQueue.get(imageUrl);
			if (task != null) {
				task.unregisterAll();
				mActiveQueue.remove(imageUrl);
			}
		}
	}

	public void destroy() {
		synchronized (mActiveQueue) {
			for (HttpLoadTask task : mActiveQueue.values()) {
				task.unregisterAll();
			}
			mActiveQueue.clear();
		}
	}

	/**
	 * 获取缓存上的Bitmap对象
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @return 缓存的Bitmap，不存在时返回null
	 */
	private Bitmap bitmapFromCache(String imageUrl) {
		return mSoftBitmapCache.get(imageUrl);
	}

	/**
	 * Download the picture from network and create a Bitmap object
	 * 
	 * @param imageUrl
	 *            image url
	 * @return the decoded bitmap, or null on failure
	 */
	private Bitmap download(final String imageUrl) {
		Bitmap bitmap = null;

		InputStream is = null;
		DefaultHttpClient client = null;
		// Bytes collect in memory so that whatever arrived before an error can still be decoded in
		// the finally block.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			UCLog.debug(TAG, "download", "url:" + imageUrl);

			client = new DefaultHttpClient();
			HttpGet request = new HttpGet(imageUrl);

			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIME_OUT);
			HttpResponse response = client.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			is = response.getEntity().getContent();

			// Only 200 and 206 bodies are copied; any other status leaves out empty, so the method
			// returns null.
			if (statusCode == HttpStatus.SC_PARTIAL_CONTENT || statusCode == HttpStatus.SC_OK) {

				StreamUtil.io(is, out);
			}
		} catch (Exception e) {
			UCLog.warn(TAG, "download", "Couldn't load bitmap from url: " + imageUrl + ", exception:" + e.toString());
		} catch (OutOfMemoryError e) {
			UCLog.warn(TAG, "download", "Couldn't load bitmap from url: " + imageUrl + ", exception:" + e.toString());
		} finally {
			// 无论下载是否出错，都尝试解码已读取的数据并写入SDCARD
			final byte[] array = out.toByteArray();

			if (array != null && array.length > 0) {
				bitmap = DisplayUtil.decodeBitmap(array);
				if (bitmap != null) {
					// The file is written only when the bytes decode to a bitmap, storage is
					// mounted and write permission is held; the write runs later on the file task
					// pool, after trimming.
					if (Storage.isSDCardMouted() // SD可用
							&& PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// 下载完成，写入SDCARD
						TaskPool.postFileTask(new Runnable() {
							@Override
							public void run() {
								autoCleanCache(STORAGE_PATH);

								// 写入文件
								FileUtil.write(getBitmapFile(imageUrl, true).getAbsolutePath(), array);
							}
						});
					}
				}
			}

			StreamUtil.close(is);
			StreamUtil.close(out);
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return bitmap;
	}

	/**
	 * 获取指定Url下缓存图片的File对象
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param bCreate
	 *            是否确保缓存目录及.nomedia文件存在
	 * @return 缓存图片的File对象
	 */
	private File getBitmapFile(String imageUrl, boolean bCreate) {

		if (bCreate) {
			ensureFileEnv();
		}

		// The name is the URL's decimal hash code: for example "a".hashCode() is 97, giving
		// STORAGE_PATH/97, and a negative hash keeps its minus sign.
		String fileName = String.valueOf(imageUrl.hashCode());

		String filePath = STORAGE_PATH + "/" + fileName;
		return new File(filePath);
	}

	private void ensureFileEnv() {
		FileUtil.ensureDir(STORAGE_PATH);
		ensureNoMediaFile(STORAGE_PATH);
	}

	/**
	 * The .nomedia marker keeps the Android media scanner from indexing the cached images.
	 */
	private void ensureNoMediaFile(String path) {
		FileUtil.ensureDir(path);

		if (!path.endsWith("/"))
			path += "/";

		String nomediaFile = path + FILENAME_NOMEDIA;
		FileUtil.ensureFile(nomediaFile);
	}

	private void autoCleanCache(String path) {
		ensureNoMediaFile(path); // 确保.nomedia的存在

		File[] files = FileUtil.listFile(new File(path), FILENAME_NOMEDIA);
		if (files != null && files.length > 0) {
			long totalLength = 0;
			for (File file : files) {
				totalLength += file.length();
			}

			// For example, 22 MiB of files exceeds the 20 MiB limit, so cleanup runs; below 20 MiB
			// it runs only when free space is under 5 MiB.
			if (totalLength > EXTERNAL_CACHE_SIZE || !Storage.sdcardEnoughByte(EXTERNAL_CACHE_SIZE_THRESHOLD)) {
				// 文件大小超过最大值或SDCARD可用空间小于临界值，则清理外部缓存

				// 按文件最后修改时间排序
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File file1, File file2) {
						long thisValue = FileUtil.lastModified(file1);
						long anotherValue = FileUtil.lastModified(file2);
						// Sorts ascending by last-modified time, so the oldest files are deleted
						// first.
						return thisValue > anotherValue ? 1 : (thisValue == anotherValue) ? 0 : -1;
					}
				});

				int fileCount = 0;
				int clearedLength = 0;
				for (File file : files) {
					clearedLength += file.length();
					file.delete();

					++fileCount;

					// Deletion stops once at least 4 MiB is gone: with 1.5 MiB files the running
					// total goes 1.5, 3, 4.5, so three files are deleted. The total is not reduced
					// all the way to the limit.
					if (clearedLength >= EXTERNAL_CACHE_SIZE_AUTO_CLEAN) {
						break;
					}
				}

				UCLog.info(TAG, "autoCleanCache", "Clear some expiredcache files: file count:" + fileCount + ", cleaned size: " + clearedLength);
			}
		}
	}

	/**
	 * 将Bitmap添加到对象管理器缓存对象
	 * 
	 * @param url
	 *            图片地址
	 * @param bitmap
	 *            图片对象
	 */
	private void addToCache(String url, Bitmap bitmap) {
		if (url == null || bitmap == null)
			return;

		mSoftBitmapCache.remove(url);
		mSoftBitmapCache.set(url, bitmap);
	}

	/**
	 * Observable for one URL's download: start posts runTask to the network pool, and onDone
	 * removes the entry from mActiveQueue and then notifies listeners with the bitmap, or null on
	 * failure.
	 */
	private class HttpLoadTask extends Observable<Bitmap> {

		protected String mUrl;

		public HttpLoadTask(String imageUrl) {
			mUrl = imageUrl;
		}

		public void runTask() {
			Bitmap bitmap = download(mUrl);

			if (bitmap != null) {
				addToCache(mUrl, bitmap);
				UCLog.info(TAG, "LoadTask#run", "Image cached " + mUrl);
			} else {
				UCLog.warn(TAG, "LoadTask#run", "Failed download " + mUrl);
			}

			onDone(bitmap);
		}

		protected void onDone(Bitmap bitmap) {
			if (bitmap == null)
				UCLog.debug("ImageManager#LoadTask", "onDone empty bitmap : ", mUrl);
			synchronized (mActiveQueue) {
				mActiveQueue.remove(mUrl);
			}
			notifyListeners(bitmap);
		}

		@Override
		public String toString() {
			return this.getClass().getSimpleName();
		}

		public void start() {
			TaskPool.postNetworkTaskNormal(new Runnable() {
				@Override
				public void run() {
					runTask();
				}
			});

		}
	}

}
