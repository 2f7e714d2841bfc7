/*
 * Maps a row of the legacy ucid_game table that ties an account to a game ID and game name.
 */
package cn.uc.gamesdk.account.compat.model;

import cn.uc.gamesdk.lib.sqlite.Column;
import cn.uc.gamesdk.lib.sqlite.TableName;

/**
 * 
 * 游戏id历史记录
 */
@TableName("ucid_game")
public class UnionUCIDGameIDHistory {
    /**RowID*/
    public static final String _ID = "_id";
    /**用户登录帐号*/
    public static final String ACCOUNT = "account";
    /**最后一次成功登录的时间*/
    public static final String LAST_LOGIN_TIME = "last_login_time";
    /**游戏id*/
    public static final String GAMEID = "game_id";
    /**游戏名*/
    public static final String GAMENAME = "game_name";
    
    @Column(autoIncrease=true, id=true, name=_ID)
    public int mID;
    /**
     * Join key: migrate() matches this against UnionStHistory.mAccount by string equality, then
     * copies mGameID and mGameName.
     */
    @Column(name=ACCOUNT)
    public String mAccount;
    @Column(name=LAST_LOGIN_TIME)
    public long mLastLoginTime;
    @Column(name=GAMEID)
    public int mGameID;
    @Column(name=GAMENAME)
    public String mGameName;
    
}
