/*
 * Builds a horizontal row of images and moves one drawable along it one step at a time, cycling
 * back to the start. setLoadingDrawable must run before swap, because it fills both the id list
 * and the ImageView array that swap indexes. With no ids added, the modulo in swap divides by a
 * zero size.
 */
package cn.uc.gamesdk.init.splash;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

public class SplashLoading extends LinearLayout {

    /**
     * Position of the drawable that began at index 0, which swap advances by one on each call.
     */
    private int curLightLoc;
    private ArrayList<Integer> loadingList;
    private LinearLayout.LayoutParams params;
    private ImageView[] imageList;
    private Context context;
    private int width;
    private int height;

    public SplashLoading(Context context, int imageWidth, int imageHeight) {
        super(context);

        curLightLoc = 0;
        loadingList = null;
        params = null;
        imageList = null;
        width = 0;
        height = 0;

        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);

        // These shared params carry a 10-pixel right margin and are reused for every image except
        // the last.
        params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        params.rightMargin = 10;
        width = imageWidth;
        height = imageHeight;
        loadingList = new ArrayList<Integer>();
    }

    public void setLoadingDrawable(int[] drawableId) {
        imageList = new ImageView[drawableId.length];
        for (int i = 0; i < drawableId.length; i++) {
            int id = drawableId[i];
            loadingList.add(id);
            imageList[i] = new ImageView(context);
            imageList[i].setImageResource(id);
            // 最后一张图片不留右边距
            if (i == drawableId.length - 1) {
                // The last image gets fresh params with no margin, so the row ends flush.
                params = new LinearLayout.LayoutParams(width, height);
            }
            addView(imageList[i], params);
        }
    }

    public void swap() {
        int target = (curLightLoc + 1) % loadingList.size();
        // With ids [A,B,C], swaps give [B,A,C], then [B,C,A], then swap(2,0) gives [A,C,B], so A
        // moves 0→1→2→0. Only the two changed views are refreshed.
        Collections.swap(loadingList, curLightLoc, target);
        imageList[curLightLoc].setImageResource(loadingList.get(curLightLoc));
        imageList[target].setImageResource(loadingList.get(target));
        curLightLoc = target;
    }
}
