/*
 * Picks one .png from the assets adv folder and serves it with a matching .txt caption. prepare
 * chooses a random picture after an SDK version change, and otherwise the index saved last time.
 * It then stores the next index in Prefs, so successive runs rotate through the sorted files.
 * loadPicture and loadText read from the path prepare stored, and isEmpty reports whether prepare
 * picked anything.
 */
package cn.uc.gamesdk.account.auto;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.account.adv.IAdvProvider;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.lib.sdk.version.SDKVersion;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.display.DrawableUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AdvDataProvider implements IAdvProvider {

    private static final String TAG = "AdvDataProvider";
    private AssetManager mAssetManager;
    private static final String ASSET_PATH = "adv";
    //加载的图片文件路径
    private String mPictureFilePath;
    /**
     * Stays -1 until prepare picks a picture; isEmpty relies on this.
     */
    private int mCurrentIndex = -1;

    public AdvDataProvider(AssetManager assetManager) {
        this.mAssetManager = assetManager;
    }

    @Override
    public void prepare() {
        //新版本随机挑选图片，否则从SP获取上次保存的索引，默认获取第一张
        int lastTimePictureIndex = -1;
        try {
            final String currentVersion = CommonConst.CLIENT_PARAM_KEY_VE;
            // A new version leaves lastTimePictureIndex at -1, which selects the random branch
            // below.
            final boolean isNewVersion = SDKVersion.instance().isNewVersion();
            if (isNewVersion) {
                UCLog.debug(TAG, "load", "新的SDK版本" + currentVersion + "将随机挑一张图片");
            } else {
                lastTimePictureIndex = Prefs.get("cn.uc.gamesdk.adv.picture.index", 0);
                UCLog.debug(TAG, "load", "上次保存的图片索引:" + lastTimePictureIndex);
            }


            final String[] fileNames = listAssetFiles();
            if (CollectionUtil.isEmpty(fileNames)) {
                UCLog.debug(TAG, "ensureLoaded", "adv下没有文件");
                return;
            }
            //按照assets文件名排序
            Arrays.sort(fileNames);

            // Sorting first keeps a saved index pointing at the same file across runs, as long as
            // the asset list is unchanged.
            final List<String> pictureFiles = filterFiles(fileNames, ".png");
            if (CollectionUtil.isEmpty(pictureFiles)) {
                UCLog.debug(TAG, "ensureLoaded", "adv下没有可展示的图片");
                return;
            }

            String pictureFileName;

            //索引越界时回到第一张
            int pictureIndex = 0;

            // Example with 3 pictures: a saved 2 shows the third and stores 3; on the next run 3
            // is past the last index, so it falls back to 0 and stores 1.
            if (lastTimePictureIndex < 0) {
                final Random random = new Random();
                pictureIndex = random.nextInt(pictureFiles.size());
            } else {
                if (lastTimePictureIndex <= pictureFiles.size() - 1) {
                    pictureIndex = lastTimePictureIndex;
                }
            }

            pictureFileName = pictureFiles.get(pictureIndex);
            mCurrentIndex = pictureIndex;
            //将这张图片的索引+1(下一张)保存

            Prefs.put("cn.uc.gamesdk.adv.picture.index", mCurrentIndex + 1);
            UCLog.debug(TAG, "load", "下次图片索引:" + (mCurrentIndex + 1));
            // The path has the form adv/<name>, and loadText derives its caption path from it.
            mPictureFilePath = new Path(ASSET_PATH).slash(pictureFileName).toString();

        } catch (Throwable e) {
            // A failure before the index is set leaves the provider empty.
            e.printStackTrace();
        }


    }

    private String[] listAssetFiles() {
        try {
            // Returns null on IOException, which prepare treats the same as no files.
            return mAssetManager.list(ASSET_PATH);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<String> filterFiles(String[] fileNames, String suffix) {
        List<String> files = new ArrayList<>();
        for (String fileName : fileNames) {
            if (fileName == null) {
                continue;
            }
            if (fileName.endsWith(suffix)) {
                files.add(fileName);
            }
        }

        return files;
    }

    @Override
    public int currentIndex() {
        return mCurrentIndex;
    }

    @Override
    public Drawable loadPicture() {
        // Needs prepare to have stored a path first; before that the path is null.
        return DrawableUtil.getAssetDrawable(mAssetManager, mPictureFilePath);
    }

    @Override
    public String loadText() {
        String text = "";
        try {
            // The caption path is the picture path with .png replaced by .txt, e.g. adv/01.png
            // becomes adv/01.txt. A missing file, or no stored path, is caught and leaves the
            // initial empty text.
            text = FileUtil.readAssetFile(mAssetManager, mPictureFilePath.replace(".png", ".txt"));
        } catch (FileNotFoundException e) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    public boolean isEmpty() {
        return mCurrentIndex == -1;
    }
}
