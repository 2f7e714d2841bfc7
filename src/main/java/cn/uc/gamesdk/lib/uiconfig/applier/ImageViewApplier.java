/*
 * Sets an ImageView's image from the src path, using the data source's drawable loader; the base
 * view handling is inherited from ViewApplier.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.uc.gamesdk.lib.uiconfig.annotations.ImageViewConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewProperties;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@Deprecated
public class ImageViewApplier extends ViewApplier {

    /**
     * The JSON key that holds the image path.
     */
    private static final String SRC = "src";

    public ImageViewApplier(Field field, Annotation imageViewConfig) {
        super(field, imageViewConfig);
    }

    @Override
    public String getNodeName() {
        ImageViewConfig config = (ImageViewConfig) this.mAnnotation;
        return config.name();
    }

    @Override
    protected void applyWidgetInfo(ConfigDataSource dataSource) {
        String path = ConfigDataSource.get(SRC, dataSource, ViewProperties.DEFAULT_IMAGE_VIEW_SRC);
        // Nothing is changed when the path is unset or there is no loader; a null load result is
        // passed to setImageDrawable unchanged.
        if(ViewProperties.isValid(path) && dataSource.mDrawableLoader != null){
        	Drawable d = dataSource.mDrawableLoader.load(path);
            ((ImageView)dataSource.mTarget).setImageDrawable(d);        	
        }
    }

}
