/*
 * Maps one row of the legacy st_history table, with the column names as constants and annotated
 * fields that the sqlite layer fills. UnionLoginHistory.migrate() reads these rows, keeping those
 * whose status is not "D". It converts category, sub-category, UCID, account, nickname, time,
 * service ticket and cluster code into the current history format.
 */
package cn.uc.gamesdk.account.compat.model;

import cn.uc.gamesdk.lib.sqlite.Column;
import cn.uc.gamesdk.lib.sqlite.TableName;

/**
 * 
 * 单点登录历史记录
 */
@TableName("st_history")
public class UnionStHistory {
    
    private static final String TAG = "UnionStHistory";
    /**RowID*/
    public static final String _ID = "_id";
    /**用户登录帐号*/
    public static final String ACCOUNT = "account";
    /**用户UCID,是否有效见{@link #INVALID_UCID}*/
    public static final String UCID = "ucid";
    /**最后一次成功登录的时间*/
    public static final String LAST_LOGIN_TIME = "last_login_time";
    /**是否是随机密码账号*/
    public static final String IS_RANDOM_PSW = "is_random_password";
    /**服务票据*/
    public static final String SERVICE_TICKET = "service_ticket";
    /**昵称*/
    public static final String NICK_NAME = "nick_name";
    /**账号状态*/
    public static final String STATUS = "status";
    /**category*/
    public static final String CATEGORY = "category";
    /**sub category*/
    public static final String SUB_CATEGORY = "sub_category";
    /**登录帐号类型:合法的UID*/
    public static final int CATEGORY_UC = 1;
    /**登录帐号类型:手机号*/
    public static final int CATEGORY_MOBILE = 2;
    /**登录帐号类型:第三方授权登录*/
    public static final int CATEGORY_THIRD_TOKEN = 3;

    /**登录帐号类型:第三方授权登录:支付宝*/
    public static final String SUB_CATEGORY_TOKEN_ALIPAY = "alipay";
    /**登录帐号类型:第三方授权登录:支付宝授权*/
    public static final String SUB_CATEGORY_ALIPAY_AUTH = "alipayAuth";
    /**登录帐号类型:第三方授权登录:淘宝*/
    public static final String SUB_CATEGORY_TOKEN_TAOBAO = "taobao";
    /**登录帐号类型:第三方授权登录:阿里云手机号*/
    public static final String SUB_CATEGORY_TOKEN_ALIYUN = "aliyun";
    /**登录帐号类型:第三方授权登录:豌豆荚*/
    public static final String SUB_CATEGORY_WANDOUJIA = "wandoujia";
    /**登录帐号类型:优酷授权*/
    public static final String SUB_CATEGORY_YK_AUTH = "ykAuth";
    
    /**无效UCID*/
    public static final int INVALID_UCID = -1;
    
    /**客户端登录用*/
    public static final String CLUSTER_CODE = "cluster_code";
    /**
     * Auto-increment row id, which migrate() does not carry over.
     */
    @Column(autoIncrease=true, id=true, name=_ID)
    public int mID;
    @Column(name=ACCOUNT)
    public String mAccount;
    /**
     * Stored as an int; migrate() keeps only values of 1 or more and converts them to a decimal
     * string.
     */
    @Column(name=UCID)
    public int mUCID;
    @Column(name=LAST_LOGIN_TIME)
    public long mLastLoginTime;
    @Column(name=IS_RANDOM_PSW)
    public boolean mIsRandomPsw = false;
    @Column(name=SERVICE_TICKET)
    public String mServiceTicket;
    @Column(name=NICK_NAME)
    public String mNickName;
    /**
     * Rows created in code default to "A", and migrate() excludes rows whose status column equals
     * "D".
     */
    @Column(name=STATUS)
    public String mStatus = "A";
    /**
     * Only CATEGORY_UC (1), CATEGORY_MOBILE (2) and CATEGORY_THIRD_TOKEN (3) are mapped during
     * migration; any other value drops the row.
     */
    @Column(name=CATEGORY)
    public int mCategory;
    /**
     * Read only when the category is 3. Of the sub-category constants above, migration maps only
     * SUB_CATEGORY_ALIPAY_AUTH and SUB_CATEGORY_TOKEN_TAOBAO.
     */
    @Column(name=SUB_CATEGORY)
    public String mSubCategory;
    /**客户端登录*/
    @Column(name = CLUSTER_CODE)
    public String mClusterCode;
    
    /**
     * Builds a bracketed debug string of account, UCID, cluster code, service ticket and category.
     */
    @Override
    public String toString(){
        return new StringBuffer("[")
            .append("mAccount:").append(mAccount).append(",")
            .append("ucid:").append(mUCID).append(",")
            .append("mClusterCode").append(mClusterCode).append(",")
            .append("mServiceTicket").append(mServiceTicket)
            .append("mCategory").append(mCategory)
            .append("]")
            .toString();
    }
}
