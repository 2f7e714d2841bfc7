/*
 * Base for parameter beans whose fields marked with @Key are turned into a JSONObject through
 * JsonUtil.beanToJson.
 */
package cn.uc.gamesdk.network.params;

import cn.uc.gamesdk.util.JsonUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONObject;

public abstract class Params implements IParams {
  private JSONObject mJsonObject;

  /**
   * Builds the JSON on the first call and returns that same object afterwards, so fields changed
   * later are not reflected.
   */
  @Override
  public JSONObject toJsonObject() {
    if (mJsonObject == null) {
      mJsonObject = JsonUtil.beanToJson(this);
    }
    return mJsonObject;
  }

  /**
   * RUNTIME retention keeps the key names readable through reflection while the program runs.
   */
  @Target(value = ElementType.FIELD)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface Key {
    String value();
  }
}
