/*
 * Holds game-wide settings: the game id, sent under gameId, plus a debug flag and a debug host
 * that carry no @Key name.
 */
package cn.uc.gamesdk.network.params;

import cn.uc.gamesdk.open.GameParamInfo;

public class GameParams extends Params {

  public static GameParams INSTANCE = new GameParams();

  /*
   * 游戏id
   */
  @Key("gameId")
  private int mGameId;

  /*
   * 是否开启调试模式
   */
  private boolean isDebug = false;
  /*
   * 调试环境地址
   */
  private String mDebugHost = "debug.example";

  private GameParams() {}

  /**
   * A null info is ignored; otherwise the debug host is replaced even when the info returns null
   * for it.
   */
  public GameParams setGameParams(GameParamInfo gameParamInfo) {
    if (gameParamInfo != null) {
      mGameId = gameParamInfo.getGameId();
      setDebugHost(gameParamInfo.getDebugHost());
    }
    return this;
  }

  /**
   * RSAKeySpecLoader reads this flag only once, when its singleton is built, so the flag must be
   * set before that class is first used for the debug key to be picked.
   */
  public GameParams setDebug(boolean debug) {
    isDebug = debug;
    return this;
  }

  private GameParams setDebugHost(String debugHost) {
    mDebugHost = debugHost;
    return this;
  }

  public int getGameId() {
    return mGameId;
  }

  public boolean debug() {
    return isDebug;
  }

  public String getDebugHost() {
    return mDebugHost;
  }
}
