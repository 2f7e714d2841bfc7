/*
 * Builds the "client" block sent with each request: ex, fr, os, si, ve and mve, as JSON or text.
 * initParams reads si from Prefs under "cn.uc.gamesdk.si", takes fr and ve from CommonConst, sets
 * os to "android" and sets mve to the given type. setSi writes to the same preference, so the
 * value survives into new instances. ex stays null until genExParas builds it from a shared
 * ClientExtraInfo, and both output methods emit every field with null replaced by "".
 */
package cn.uc.gamesdk.lib.network.params;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.utils.settings.Prefs;

import org.json.JSONObject;

/**
 * 客户端需要发送给联网中心的参数内容
 * {ex : "", fr : "", os : "", si : "", ve : "", mve : ""}
 *
 */
@Deprecated
public class ClientParams {
    private static final String CLASS_NAME = "ClientParams";

    /**
     * A single ClientExtraInfo shared by all instances and by the static getExParam.
     */
    private final static ClientExtraInfo mExtraInfo = new ClientExtraInfo();

    /**
     * Null until genExParas runs, so until then it is sent as "".
     */
    private String ex;
    private String fr;
    private String os;
    private String si;
    private String ve;

    private String mve;
    
    public ClientParams(String type) {
        initParams(type);
    }

    /**
     * Run by the constructor and again by RequestParams to refresh; it re-reads si from
     * preferences each time, so a value saved by setSi on any instance is picked up, and it leaves
     * ex as it was.
     */
    public void initParams(String type) {
        si = Prefs.get("cn.uc.gamesdk.si", "");
        fr = CommonConst.CLIENT_PARAM_KEY_FR;
        os = "android";
        ve = CommonConst.CLIENT_PARAM_KEY_VE;
        mve = type;
    }

    /**
     * 获取SI
     * 
     * @return
     */
    public String getSi() {
        return si;
    }

    /**
     * 设置SI
     * 
     * @param si
     */
    public void setSi(String si) {
        // Stored in preferences first, so later initParams calls on this or any new instance read
        // the same si.
        Prefs.put("cn.uc.gamesdk.si", si);
        this.si = si;
    }
    
    /**
     * 版本号 : 
     * 获取Version值
     * 
     * @return
     */
    public String getVe() {
        return ve;
    }
    
    /**
     * 操作系统 
     * @return
     */
    public String getOs(){
        return os;
    }

    /**
     * 获取fr值
     * 
     * @return
     */
    public String getFr() {
        return fr;
    }
    
    /**
     * 获取mve值
     */
    public String getMve() {
        return mve;
    }
    

    @Override
    public String toString() {
        // Same keys and values as toJsonObject but as text; any exception is swallowed without
        // logging, so the output holds whatever keys were added before the failure.
        JSONObject obj = new JSONObject();

        try {
            if (null != ex) {
                obj.put("ex", ex);
            } else {
                obj.put("ex", "");
            }

            if (null != fr) {
                obj.put("fr", fr);
            } else {
                obj.put("fr", "");
            }

            if (null != os) {
                obj.put("os", os);
            } else {
                obj.put("os", "");
            }

            if (null != si) {
                obj.put("si", si);
            } else {
                obj.put("si", "");
            }

            if (null != ve) {
                obj.put("ve", ve);
            } else {
                obj.put("ve", "");
            }

            if (null != mve) {
                obj.put("mve", mve);
            } else {
                obj.put("mve", "");
            }
        } catch (Exception e) {
        }

        return obj.toString();
    }

    /**
     * si是否已经有值了
     * 
     * @return
     */
    public boolean hasInitSIParam() {
        // An empty string counts as unset, the same as null; "" is also what initParams gets when
        // the preference is absent.
        if (null != si && si.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 返回JSON
     * 
     * @return
     */
    public JSONObject toJsonObject() {
        // All six keys are always present, with "" for null fields.
        JSONObject obj = new JSONObject();
        
        try {
            if (null != ex) {
                obj.put("ex", ex);
            } else {
                obj.put("ex", "");
            }
            
            if (null != fr) {
                obj.put("fr", fr);
            } else {
                obj.put("fr", "");
            }
            
            if (null != os) {
                obj.put("os", os);
            } else {
                obj.put("os", "");
            }
            
            if (null != si) {
                obj.put("si", si);
            } else {
                obj.put("si", "");
            }
            
            if (null != ve) {
                obj.put("ve", ve);
            } else {
                obj.put("ve", "");
            }
            
            if (null != mve) {
                obj.put("mve", mve);
            } else {
                obj.put("mve", "");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            UCLog.warn(CLASS_NAME, "toJsonObject", "", e);
        }
        
        return obj;
    }

    /**
     * 生成扩展参数
     */
    public void genExParas(boolean addDi) {
        // If building fails, the error is logged and ex keeps its previous value.
        try {
             ex = getExParam(addDi);
        } catch (Exception e) {
            UCLog.error(CLASS_NAME, "genExParas", "生成扩展参数异常", e, 2, "");
        }

    }

    /**
     * 生成扩展参数
     */
    public static String getExParam(boolean addDi) {
        // Gives the base extra-info string, and when addDi is true appends "|" and the extended
        // string; e.g. base "A" and extended "B" give "A|B", or just "A" when addDi is false.
        StringBuilder sb = new StringBuilder(mExtraInfo.getAsString());
        
        if(addDi){
            sb.append("|");
            sb.append(mExtraInfo.getExAsString());
        }
        return sb.toString();
    }
}
