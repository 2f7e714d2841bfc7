/*
 * Pairs one ConfigApplier with the default-value annotations gathered for its node; the node name
 * and toString both come from the applier, so a null applier makes them throw.
 */
package cn.uc.gamesdk.lib.uiconfig;

import cn.uc.gamesdk.lib.uiconfig.applier.ConfigApplier;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FieldConfig {
    
    private List<Annotation> mDefaultValues = new ArrayList<Annotation>();
    private ConfigApplier mApplier;

    public FieldConfig(ConfigApplier applier){
        this.mApplier = applier;
    }

    public String getNodeName(){
        return this.mApplier.getNodeName();
    }

    public ConfigApplier getConfigApplier(){
        return this.mApplier;
    }

    public void appendDefaultValue(Annotation config) {
        this.mDefaultValues.add(config);
    }
    
    /**
     * Returns the backing list itself, so anything added through the result also shows up here.
     */
    public List<Annotation> getDefaultValues(){
        return this.mDefaultValues;
    }

    @Override
    public String toString() {
        return "[" + this.mApplier.getNodeName() + "]";
    }

}
