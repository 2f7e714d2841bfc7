/*
 * Configures a View from its class annotations plus an optional JSON file. The static apply builds
 * an instance whose parser exists only when a file loader is given. applyTo resolves the
 * class-to-JSON relation and parses the start file when it can. The private apply then gathers
 * code defaults into a ConfigDataSource and hands it to a root ViewGroupApplier. After the
 * appliers run, a target implementing UIConfigable gets onApplied with that same data source.
 */
package cn.uc.gamesdk.lib.uiconfig;

import android.view.View;

import cn.uc.gamesdk.lib.uiconfig.applier.ViewGroupApplier;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigFileLoader;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigParser;
import cn.uc.gamesdk.lib.uiconfig.relation.UIConfigOrm;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.ui.DrawableLoader;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class ViewAutoConfig {
    
    private ConfigParser mParser;

    /**
     * 将自动配置功能应用到一个Component上
     * @param component 要应用到的Component
     * @param configFileLoader 配置文件加载器(可为空)
     * @param drawableLoader Drawable加载器(必须不为空)
     */
    public static void apply(View component, ConfigFileLoader configFileLoader, DrawableLoader drawableLoader){
        // The drawable loader is a precondition checked by Check.d; the file loader, by contrast,
        // may be null.
        Check.d(drawableLoader!=null);
        new ViewAutoConfig(configFileLoader).applyTo(component, drawableLoader);
    }
    
    /**
     * 检测是否可配置
     * @param component 要检测的View
     * @return 是否可配置（boolean）
     */
    public static boolean isConfigurable(View component){
        // A view counts as configurable when a relation can be built for its runtime class, which
        // is the same test applyTo relies on.
        UIConfigOrm uIConfigOrm = UIConfigOrm.ensureRelation(component.getClass());
        return uIConfigOrm != null;
    }
    
    private ViewAutoConfig(ConfigFileLoader configFileLoader){
        // With no loader there is no parser, and applyTo then skips the JSON step, so only the
        // annotation defaults apply.
        if(configFileLoader!=null){
            this.mParser = new ConfigParser(configFileLoader);
        }
    }
    
    private void applyTo(View component, DrawableLoader drawableLoader){
        // 1. 获取class和JSON的对应关系
        Class<? extends View> clazz = component.getClass();
        UIConfigOrm uIConfigOrm = UIConfigOrm.ensureRelation(clazz);
        
        if(uIConfigOrm == null){
            Check.d(false, "无法构建class和json之间的关系,请为" + clazz.getSimpleName() + "加上@JsonConfig注解");
            return;
        }
        
        // 2. 获取文件名
        String configFileName = uIConfigOrm.getStartFileName();

        // 3. 解析文件
        List<JSONObject> jsonConfig = null;
        // Parsing needs both a start file name and a parser; otherwise jsonConfig stays null and
        // is passed on as null.
        if(!StringUtil.isEmpty(configFileName) && this.mParser != null){
            jsonConfig = this.mParser.parse(configFileName);
        }
        
        // 4. 调用config进行配置
        this.apply(component, uIConfigOrm, jsonConfig, drawableLoader);
    }
    
    /**
     * 应用配置
     * @param component 要更新的component
     * @param uiConfigOrm  jsonNode和class之间的联系
     * @param jsonConfig 配置文件
     * @param drawableLoader Drawable加载器
     */
    private void apply(View component, UIConfigOrm uiConfigOrm, List<JSONObject> jsonConfig, DrawableLoader drawableLoader){
        // 1. 增加code定义的默认值
        List<Annotation> defaultConfig = new ArrayList<Annotation>();
        uiConfigOrm.collectDefaultConfig(defaultConfig);
        
        ConfigDataSource dataSource = new ConfigDataSource();
        dataSource.mTarget = component;
        dataSource.mDefaultConfig = defaultConfig;
        dataSource.mDrawableLoader = drawableLoader;
        dataSource.mJsonConfig = jsonConfig;
        
        
        // A root applier with no field and no annotation walks the relation against the data
        // source built above.
        new ViewGroupApplier(null, null).applyToNotNull(uiConfigOrm, dataSource);
        
        //额外的操作
        if(component instanceof UIConfigable){
            ((UIConfigable) component).onApplied(dataSource);
        }
    }
    
}
