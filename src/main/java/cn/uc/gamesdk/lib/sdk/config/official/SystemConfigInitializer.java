/*
 * Loads the SDK system configuration either from an AES-encrypted cache file or from the
 * "system.config.check" service, and applies it to the SystemConfig and CommonConfig singletons.
 * The cache is trusted only when its MD5 matches the hash stored in Prefs and the current debug
 * flag equals the one recorded when it was saved. If local init fails, the file is deleted and the
 * stored check time is reset, so the next server call posts 0. initFromServer posts the stored
 * check time. It then stores the returned si, check time and client identity. Finally it clears
 * both configs, replaces only the common config, or replaces both and rewrites the cache.
 */
package cn.uc.gamesdk.lib.sdk.config.official;

import cn.uc.gamesdk.lib.config.CommonConfig;
import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.version.SDKVersion;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.FileInputStream;

public class SystemConfigInitializer
{
    private static final String TAG = "SystemConfigInitializer";
    
    public static final int SUCCESS = 0;
    public static final int SUCCESS_BUT_EMPTY = 1;
    public static final int FAILED = -1;
    
    /**
     * Set only by a successful initFromServer. A failed request leaves the previous value, or null
     * if none has succeeded yet.
     */
    private SystemConfigResponse mConfigRespnose;
    private Response mConfigOriginResponse;
    
    /**
     * 获取本地保存的配置文件的完整路径.
     * */
    private String localConfigPath()
    {
        // Resolves to <sdk data path>/config/system; reading, saving and deleting all go through
        // here so they always touch the same file.
        return new Path(PathUtil.getSdkDataPath())
                    .slash("config")
                    .slash("system")
            .toString();
    }
    
    /**
     * 尝试从本地缓存初始化配置. 
     * 1. 本次与上次保存配置时的debug模式不一致时, 不使用本地缓存
     * 2. 读取本地缓存
     * 3. 验证配置文件的完整性
     * 4. 使用该配置
     * */
    public boolean initFromLocal()
    {
        String configFilePath = localConfigPath();
        boolean isInitSuccess = false;
        FileInputStream fin = null;
        // The do/while(false) lets each break skip the remaining steps. Every exit reaches the
        // cleanup below with isInitSuccess false unless the update succeeded.
        do
        {
            try 
            {
                PersistedObjs persistedObjs = PersistedObjs.getInstance();
                boolean isDebugModel = persistedObjs.getBoolean("debug");
                // The default of true means a cache with no recorded mode is used only when debug
                // is currently on. A non-debug run finds the modes unequal and discards it.
                boolean isLastTimeDebugModel = Prefs.get("cn.uc.gamesdk.sdk.last.time.debug.mode", true);
                //debug模式与上次一致时才读取缓存
                if (FileUtil.exist(configFilePath) && isDebugModel == isLastTimeDebugModel)
                {
                    fin = new FileInputStream(configFilePath);
                    byte[] data = StreamUtil.toByteArray(fin);
                    // The hash is over the encrypted bytes, matching saveLocalConfigFile, which
                    // hashes after encrypting.
                    String md5 = SecurityUtil.md5(data);
                    String configFileMd5 = Prefs.get("cn.uc.gamesdk.systemConfigFile.md5", null);
                    //校验完整性
                    if(StringUtil.equals(md5, configFileMd5))
                    {
                        // A failure while decrypting, parsing or updating lands in the catch,
                        // leaves isInitSuccess false, and so the cache gets cleared below.
                        JsonObject json = GsonUtil.toJsonObject(AESUtil.decrypt(data));
                        SystemConfig.instance().update(json);
                        isInitSuccess = true;
                        break;
                    }
                    else
                    {
                        // A non-empty stored hash that differs means the file no longer matches
                        // what was saved. A null or empty hash is only logged. Both cases end the
                        // loop unsuccessfully and fall through to clearing.
                        if (!StringUtil.isEmpty(configFileMd5))
                        {
                            UCLog.debug(TAG, "initFromLocal", "缓存配置被修改");
                            break;
                        }
                        UCLog.debug(TAG, "initFromLocal", "缓存配置文件存在，但MD5信息为空");
                    }
                }
            } 
            catch (Throwable e) 
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs on every path, including break and exceptions, so the stream is released
                // whether or not the read worked.
                StreamUtil.close(fin);
            }
        }while (false);

        // 如果本地设置初始化没能成功执行, 则要把本地的设置文件以及最后check时间清空掉
        if (!isInitSuccess)
        {
            clearLocalConfigFile();
            // Reset so the next initFromServer posts 0 instead of the time that went with the
            // discarded cache.
            Prefs.put("cn.uc.gamesdk.config.last.check.time", 0L);
        }
        return isInitSuccess;
    }
    
    /**
     * 保存到本地缓存.
     * */
    private void saveLocalConfigFile(String config)
    {
        String path = localConfigPath();
        byte[] data = AESUtil.encrypt(config.getBytes());
        
        // The hash and debug mode are recorded only after a successful write. initFromLocal checks
        // both, so a cache saved in debug mode is ignored by a later non-debug run.
        boolean isWriteSuccess = FileUtil.write(path, data);
        if (isWriteSuccess)
        {
            //保存信息
            Prefs.put("cn.uc.gamesdk.systemConfigFile.md5", SecurityUtil.md5(data));
            
            boolean isDebugModel = PersistedObjs.getInstance().getBoolean("debug");
            Prefs.put("cn.uc.gamesdk.sdk.last.time.debug.mode", isDebugModel);
        }
        else
        {//保存失败需要清空原来的信息，仅仅是清空本地信息，对内存中的对象无影响
            // Deleting the file and blanking the hash keeps initFromLocal from trusting a partial
            // write.
            clearLocalConfigFile();
        }
    }
    
    /**
     * 获取请求获取到的配置信息反序列化的对象.
     * */
    public SystemConfigResponse getResponse()
    {
        return mConfigRespnose;
    }
    
    /**
     * Raw Response of the last successful request, set together with the parsed object returned by
     * getResponse.
     */
    public Response getOriginResponse()
    {
        return mConfigOriginResponse;   
    }
    
    /**
     * 从服务端更新配置
     * 返回SUCCESS表示成功, SUCCESS_BUT_EMPTY表示服务端下发了清空配置命令, FAILED表示请求失败
     * */
    public int initFromServer()
    {
        long configCheckTime = 0;
        // On a new SDK version the stored time is reset and 0 is posted. Otherwise the stored time
        // is posted, or 0 when none was stored.
        boolean isNewVersion = SDKVersion.instance().isNewVersion();
        if(isNewVersion)
        {
            //新版本时重置最后检查时间
            Prefs.put("cn.uc.gamesdk.config.last.check.time", 0L);
        }
        else
        {
            configCheckTime = Prefs.get("cn.uc.gamesdk.config.last.check.time", 0L);
        }
            
        // ReqParams carries the check time under the key configCheckTime.
        Response response = SDKHttpRequest.thisService("system.config.check")
                .jsonData(new ReqParams(configCheckTime))
                .post();

        int returnValue = SUCCESS;
        if (Response.success(response))
        {
            mConfigOriginResponse = response;
            mConfigRespnose = response.get(SystemConfigResponse.class);
            //保存si
            String saveSi = Prefs.get("cn.uc.gamesdk.si","");
            if (StringUtil.isNullOrEmpty(saveSi))
            {
                if (!StringUtil.isEmpty(mConfigRespnose.mSI))
                {
                    Prefs.put("cn.uc.gamesdk.si", mConfigRespnose.mSI);
                    UCLog.debug(TAG, "initFromServer", "保存下发的si");
                }
            }
            //保存configCheckTime
            long nextLastCheckTime = mConfigRespnose.mConfigCheckTime;
            // Example: posting 0 and receiving 1500 stores 1500, so the next call posts 1500. An
            // equal value skips the write.
            if (configCheckTime != nextLastCheckTime)
            {
                Prefs.put("cn.uc.gamesdk.config.last.check.time", nextLastCheckTime);
                UCLog.debug(TAG, "initFromServer", "保存下发的configCheckTime");
            }
            //保存下发的client identity
            PersistedObjs.getInstance().putString("client_identity", mConfigRespnose.mClientIdentity);

            // Clearing resets both configs and deletes the cache and its hash. The si, check time
            // and identity stored just above are kept.
            if(mConfigRespnose.needClearLocalConfig())
            {
                UCLog.debug(TAG, "initFromServer", "服务端下发清空配置命令");
                //清空SDK配置
                SystemConfig.instance().update(null);
                CommonConfig.instance().update(null);
                clearLocalConfigFile();
                
                returnValue = SUCCESS_BUT_EMPTY;
            }
            else if (mConfigRespnose.isEmptyClientConfig())//需要确保该判断在needClear的判断之后
            {
                //下发的系统配置为空时，只需要更新公共配置
                CommonConfig.instance().update(mConfigRespnose.mCommonConfig);
            }
            else
            {
                // The cache holds only clientConfig, serialized to text. initFromLocal can
                // therefore restore SystemConfig but never CommonConfig. In the empty-config
                // branch above, SystemConfig and the cache are left untouched.
                UCLog.debug(TAG, "initFromServer", "下发更新了系统配置");
                //更新SDK配置 SystemConfig
                SystemConfig.instance().update(mConfigRespnose.mClientConfig);
                CommonConfig.instance().update(mConfigRespnose.mCommonConfig);
                //保存配置文件
                saveLocalConfigFile(mConfigRespnose.mClientConfig.toString());
            }
        }
        else
        {
            // A failed request changes neither field nor any stored preference.
            returnValue = FAILED;
        }
        return returnValue;
    }

    /**
     * 清空本地配置文件以及配置文件的MD5
     */
    private void clearLocalConfigFile()
    {
        // 清空本地设置文件
        FileUtil.delete(localConfigPath());
        // The hash is blanked rather than removed; initFromLocal treats an empty hash the same as
        // a missing one.
        Prefs.put("cn.uc.gamesdk.systemConfigFile.md5", "");
    }
    
    /**
     * Request body for system.config.check, holding only the check time to post.
     */
    private static class ReqParams
    {
        @SerializedName("configCheckTime")
        @Expose
        public long mConfigCheckTime;

        public ReqParams(long configCheckTime)
        {
            mConfigCheckTime = configCheckTime;
        }
    }
}
