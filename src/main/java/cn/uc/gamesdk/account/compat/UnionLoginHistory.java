/*
 * Moves login history from a SQLite database left by an earlier SDK install into the current
 * account database, then deletes the old file. Callers check exist() first. migrate() reads the
 * st_history rows not marked "D" and all ucid_game rows. It turns each usable row into an
 * STLoginHistory by mapping its category and joining game info on the account string, then writes
 * the batch in one forced update.
 */
package cn.uc.gamesdk.account.compat;

import cn.uc.gamesdk.account.compat.model.UnionStHistory;
import cn.uc.gamesdk.account.compat.model.UnionUCIDGameIDHistory;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.db.AccountDatabase;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.lib.sqlite.Database;
import cn.uc.gamesdk.lib.sqlite.Table;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 上一个版本的历史记录
 */
public class UnionLoginHistory {

  private static final String TAG = UnionLoginHistory.class.getSimpleName();
  /**
   * Fixed location under the app data path. Both exist() and migrate() look only here, and a
   * finished migrate() removes this file, so exist() then returns false.
   */
  private static final String UNION_DB_PATH = new Path(Storage.getDataPath()).slash("ucgamesdk/db/ucgame_sdk.db").toString();
  
  private Database mDB;
  
  public boolean exist() {
    return FileUtil.exist(UNION_DB_PATH);
  }
  
  public void migrate() {
    if (!exist()) {
      // Called without the file, migrate() reports the misuse through Check.d and returns without
      // opening anything.
      Check.d(false, "You must call exist() method before calling migrate()");
      return;
    }
    UCLog.debug(TAG, "", "存在联运登录历史数据库文件,准备迁移");

    Database unionDB = null;
    try {
      unionDB = new Database(UNION_DB_PATH, AppContextHelper.DB_VER);
      List<UnionStHistory>  sts = new ArrayList<UnionStHistory>();
      List<UnionUCIDGameIDHistory> gameInfos = new ArrayList<UnionUCIDGameIDHistory>();
      new Table<UnionStHistory>(unionDB, UnionStHistory.class).where(UnionStHistory.STATUS,"!=","D").query(sts);
      new Table<UnionUCIDGameIDHistory>(unionDB, UnionUCIDGameIDHistory.class).queryAll(gameInfos);

      List<STLoginHistory> historys = new ArrayList<STLoginHistory>();
      UnionUCIDGameIDHistory gameid = null;
      int accountType = AccountType.INVALID;
      for (UnionStHistory st:sts) {
        // Rows whose UCID is 0 or negative, including INVALID_UCID, are dropped.
        if (st.mUCID < 1) {
          continue;
        }
        // A category or sub-category with no mapping gives -1, and the row is skipped.
        accountType = categoryToAccountType(st);
        if (accountType==AccountType.INVALID) {
          continue;
        }
        STLoginHistory history = new STLoginHistory();
        // Joined on the raw account string: the first ucid_game row with an equal account wins,
        // and with no match the game fields stay unset.
        gameid = findByAccount(gameInfos, st.mAccount);
        if (gameid != null) {
          history.mGameID = gameid.mGameID;
          history.mGameName = gameid.mGameName;
        }
        history.mUCID = String.valueOf(st.mUCID);
        history.mAccountType = accountType;
        // When the account string is just the UCID digits, for example account "12345" with UCID
        // 12345, it carries no login name or phone, so neither is set.
        if (!StringUtil.equals(st.mAccount, history.mUCID)) {
          if (accountType == AccountType.UC) {
            history.mLoginName = st.mAccount;
          } else if (accountType == AccountType.PHONE) {
            history.setPhoneNum(st.mAccount);
          }
        }
        if (!StringUtil.isEmpty(st.mNickName)) {
          history.mNickName = st.mNickName;
        }
        history.mLastLoginTime = st.mLastLoginTime;
        history.mServiceTicket = st.mServiceTicket;
        history.mClusterCode = st.mClusterCode;
        historys.add(history);
        UCLog.debug(TAG, "", "迁移联运登录历史:" + history);
        UCLog.debug("UnionLoginHistory: ucid:" + history.mUCID + " , time:" + history.mLastLoginTime);
      }
      if (!CollectionUtil.isEmpty(historys)) {
        // Only the first store returned by stLoginHistory() receives the batch, and an empty
        // result writes nothing.
        AccountDatabase.instance().stLoginHistory()[0].updateForcibly(historys);
        UCLog.debug(TAG, "", "迁移联运登录历史:" + historys.size() + "条记录");
      }
      UCLog.debug(TAG, "", "删除联运登录历史数据库文件,迁移完成");
      // Closing comes before deletion. Any exception earlier in the block skips the deletion,
      // leaving the file in place so exist() still reports it; the finally block still closes
      // the database.
      unionDB.close();
      unionDB = null;
      FileUtil.delete(UNION_DB_PATH);
    } catch (Throwable t) {
      t.printStackTrace();
    } finally {
      if (unionDB != null) {
        try {
          unionDB.close();
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }

  /**联运登录类型到UC登录类型的转换*/
  private int categoryToAccountType(UnionStHistory st) {
    // Example: category 3 with sub-category "taobao" gives TAOBAO_AUTH (704). Category 3 with
    // "alipay" or any other sub-category falls out of the switch to -1.
    switch (st.mCategory) {
    case UnionStHistory.CATEGORY_UC:
      return AccountType.UC;
    case UnionStHistory.CATEGORY_MOBILE:
      return AccountType.PHONE;
    case UnionStHistory.CATEGORY_THIRD_TOKEN:
      if (StringUtil.equals(st.mSubCategory, UnionStHistory.SUB_CATEGORY_ALIPAY_AUTH)) {
        return AccountType.ALIPAY_AUTH;
      } else if (StringUtil.equals(st.mSubCategory,
          UnionStHistory.SUB_CATEGORY_TOKEN_TAOBAO)) {
        return AccountType.TAOBAO_AUTH;
      }
      break;
    }
    return -1;
  }

  /**查找游戏id和游戏名*/
  private UnionUCIDGameIDHistory findByAccount(List<UnionUCIDGameIDHistory> gameInfos,String account) {
    // An empty list returns null at once, without scanning.
    if (CollectionUtil.isEmpty(gameInfos)) {
      return null;
    }
    for (UnionUCIDGameIDHistory game:gameInfos) {
      if (StringUtil.equals(game.mAccount, account)) {
        return game;
      }
    }
    return null;
  }
}
