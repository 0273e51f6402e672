/*
 * Asks an upgrade server over TCP whether a newer platform version exists and hands any result to
 * a downloader. check records each business type's version and queues a pooled task. That task
 * authenticates, sends one check request, parses the reply and merges it into the caller's
 * platform entry. A second pooled task then passes the collected list to the IDownloader and sets
 * bLatestInfo, which callers poll through isbLatestInfo. The TCP client is closed and set to null
 * at the end of a run, so an instance reaches the server only once.
 */
package com.calvidor.managementlib.upgrade.checker;

import android.content.Context;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.upgrade.IChecker;
import com.calvidor.managementlib.upgrade.IDownloader;
import com.calvidor.managementlib.upgrade.ThreadPool;
import com.calvidor.managementlib.upgrade.UpgradeConsts;
import com.calvidor.managementlib.upgrade.UpgradeEntity;
import com.calvidor.managementlib.upgrade.UpgradeKey;
import com.calvidor.managementlib.upgrade.tcp.PackageType;
import com.calvidor.managementlib.upgrade.tcp.UpgradeTcpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Checker implements IChecker {
	private static final String TAG = LogConsts.TAG_PREFIX + "Checker";
	private static final int CHECK_RESEND_INTERVAL = 3000;
	private static final int PACKAGE_DATA_LEN_START_INDEX = 2;


    private Context mContext;
    private Map<Integer, String> mCheckingIdVersionMap;// 需要检查升级的业务系统id和original版本
    private Map<UpgradeKey, UpgradeEntity> mCurrentUpgradeInfo;
    private List<UpgradeEntity> mLatestUpgradeInfo;// 服务器返回的升级信息
    private int mSystemId = -1 ;
    private String mBusName;
    private String mVersion;
    private UpgradeTcpClient mCheckTcpClient = null;
    private volatile boolean bLatestInfo=false;
    private int mSubbizCode =0;

    private IDownloader mDownloader;

    /**
     * checkUrl must be host:port. Without a colon, strs[1] throws ArrayIndexOutOfBoundsException,
     * and a non-numeric port throws NumberFormatException, both before any network work.
     */
    public Checker(Context context, int systemId, String checkUrl, IDownloader downloader,String businessname,String version,int subbizCode) {
        this.mContext = context;
        this.mSystemId = systemId;
        this.mBusName=businessname;
        this.mVersion=version;
        this.mDownloader = downloader;
        this.mSubbizCode=subbizCode;
        // checkUrl 格式为 "host:port"
        String[] strs = checkUrl.split(":");
        this.mCheckTcpClient = new UpgradeTcpClient(strs[0], Integer.valueOf(strs[1]), 2);
        this.mLatestUpgradeInfo = new ArrayList<UpgradeEntity>();


    }

    @Override
    public void check(Map<UpgradeKey, UpgradeEntity> currentUpgradeInfo) {
        this.bLatestInfo=false;
        this.mCurrentUpgradeInfo = currentUpgradeInfo; 
        this.mCheckingIdVersionMap = new HashMap<Integer, String>();
        // The map is keyed only by business type, so two entries with equal business types but
        // different device types leave just one version in it.
        for (Map.Entry<UpgradeKey, UpgradeEntity> entry : currentUpgradeInfo.entrySet()) {
            mCheckingIdVersionMap.put(entry.getKey().getBusinessType(), entry.getValue().getVersion());
        }
        // 启动一个线程，检测服务器上的版本情况
        ThreadPool.queueWork(new Runnable() {

            @Override
            public void run() {
               //检查产品升级信息
            	checkPfUpgradeInfo(mSubbizCode);
            }
        });
    }

  

   
    /**
     * Runs on a pool thread. Whether the attempt succeeds or fails, control ends in
     * getUpgradePackageInfo, so the downloader hand-off and the setting of bLatestInfo follow each
     * run.
     */
    private void checkPfUpgradeInfo(int subbizCode) {
        ReqCheckInfo reqinfo = new ReqCheckInfo(this.mContext, this.mSystemId,
                this.mBusName, this.mVersion);
        // 包类型 3：升级检测请求包
        Package pack = new Package(PackageType.CHECK_UPDATE_REQ, UpgradeConsts.PROTOCOL_VERSION_VALUE,
                reqinfo.toBytes(subbizCode));
        Logcat.d(TAG, "start to check pf version");
        int nTry = 1;
        // nTry starts at 1 and is tested before the decrement, so 1 > 0 runs the body once and
        // then 0 > 0 ends the loop, giving one attempt.
        while ((nTry--) > 0) {
            // 1、开启升级第一步，循环验证，保证业务系统、设备和服务器连接畅通
            circleAuthenticate();
            // 认证后，发送产品升级检测请求包
            if ((mCheckTcpClient != null) && mCheckTcpClient.send(pack.toBytes())) {
                byte[] respondData = mCheckTcpClient.receive();
                mCheckTcpClient.close();
                // 2、解析respondData的数据，设置
                if (processCheckPfData(respondData)) {
                    // Only a reply that parsed stops here and skips processError. A failed send, a
                    // missing client or an unparseable reply falls through to it.
                    break;
                }
            }
            // 发生了异常
            processError();
        }
        // 重试结束后不再重连服务器
        // 3、检查结束，进入文件下载逻辑
        getUpgradePackageInfo();
    }

    /**
     * 对检测产品升级数据进行解析
     *
     * @param respondData 服务器返回的数据
     * @return 解析失败时返回 false
     */
    private boolean processCheckPfData(byte[] respondData) {
        // Stays true for any reply that parses, even when it lists no entry or more than one, or
        // when the caller's map has no platform entry. In those cases nothing is added to
        // mLatestUpgradeInfo.
        boolean result = true;
        Logcat.d(TAG, "start to parse the data of \"check pf version\"");
        // 解包操作
        ResCheckInfo respondInfo = null;
        try {
            // Package throws IllegalArgumentException for null input, for buffers under 8 bytes
            // and for a length beyond the buffer. The catch below turns that into a null
            // respondInfo and a false result.
            Package pack = new Package(respondData);
            respondInfo = new ResCheckInfo(pack.getData());
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse respond data(pf):" + Arrays.toString(respondData), e);
        }
        if (respondInfo != null) {
            List<UpgradeEntity> list = respondInfo.getUpgradeInfo();
            if (list != null && list.size() == 1) {
                // The platform entry is keyed by device type 0 and business type mSystemId, and
                // only one returned entry is accepted, so the caller's map must hold that key for
                // a merge.
                UpgradeEntity curPfUpgradeInfo = mCurrentUpgradeInfo.get(new UpgradeKey(0,
                        this.mSystemId));
                if (curPfUpgradeInfo != null) {
                    UpgradeEntity latestPfUpgradeInfo = list.get(0);
                    updateUpgradeEntity(curPfUpgradeInfo, latestPfUpgradeInfo);
                    //更新产品版本信息
                    this.mLatestUpgradeInfo.add(curPfUpgradeInfo);
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private void processError() {
        Logcat.d(TAG, "\"check version\" failed");
        if (mCheckTcpClient != null) {
            mCheckTcpClient.close();
        }
    }
    private void getUpgradePackageInfo() {
        //释放服务器请求
        if (mCheckTcpClient != null) {
            // Closing and nulling here means any later authenticate on this instance logs a null
            // client and returns false.
            mCheckTcpClient.close();
        }
        mCheckTcpClient = null;

        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {
                if (!mLatestUpgradeInfo.isEmpty()) {
                    if (mDownloader != null) {
                        Logcat.d(TAG, "start to download the info of these upgrade files");
                        mDownloader.getUpgradePackageInfo(mLatestUpgradeInfo);
                    } else {
                        Logcat.d(TAG, "downloader is null");
                    }
                } else {
                    Logcat.d(TAG, "no need to update all the systems and the devices");
                }
                // Set even when nothing needed updating or no downloader was given, so it marks
                // the end of the run, not that an upgrade exists.
                bLatestInfo=true;
            }
        });
    }

    
    public boolean isbLatestInfo() {
        return bLatestInfo;
    }

    public void setbLatestInfo(boolean bLatestInfo) {
        this.bLatestInfo = bLatestInfo;
    }

    private void circleAuthenticate() {
        Logcat.d(TAG, "start to authenticate");
        int nTry = 1;
        while ((nTry--) > 0) {
            // 认证
            if (!authenticate()) {
                // 认证失败，断开tcp连接
                if (mCheckTcpClient != null) {
                    mCheckTcpClient.close();
                }
            } else {
                // 认证成功，退出循环
                break;
            }
        }
    }

    private boolean authenticate() {
        boolean result = false;
        if (mCheckTcpClient == null) {
            Logcat.e(TAG, " =====mCheckTcpClient is null ======");
        }else{
            // A client already marked as authenticated skips the exchange, so the handshake is not
            // repeated on that client.
            if (mCheckTcpClient.isAuthSucceeded()) {
                result = true;
            }else{
                byte[] respondData = sendAuthPackage();
                if (respondData != null) {
                    String authInfo = null;
                    try {
                        // 解包
                        Package pack = new Package(respondData);
                        // 得到认证的字段内容，例如："SXYS.SRV"
                        byte[] authBytes = pack.getData();
                        // The last byte of the reply data is dropped before decoding, so data of 9
                        // bytes is decoded from its first 8. A zero data length leaves getData
                        // null, and the NullPointerException is caught below, which returns false.
                        byte[] dst = new byte[authBytes.length - 1];
                        System.arraycopy(authBytes, 0, dst, 0, authBytes.length-1);
                        authInfo = new String(dst,UpgradeConsts.CHARSET_NAME);
                    } catch (Exception e) {
                        Logcat.e(TAG,
                                "Failed to parse respond data(auth):" + Arrays.toString(respondData),
                                e);
                        return false;
                    }
                    // 判断是否认证成功
                    result = UpgradeConsts.CHECK_RES_AUTH_VALUE.equalsIgnoreCase(authInfo);
                    // The comparison above ignores case. Storing the outcome on the client lets a
                    // later authenticate skip the exchange.
                    mCheckTcpClient.setAuthSucceeded(result);
                }

            }
        }
        

        return result;
    }

    /**
     * 发送认证信息<br/>
     * 认证信息包格式
     * <ol>
     * <li>1个字节的包类型，值为 1 ；</li>
     * <li>1个字节的协议版本号，即 {@link UpgradeConsts#PROTOCOL_VERSION_VALUE} ；</li>
     * <li>4个字节的包数据长度，即 {@value UpgradeConsts#CHECK_REQ_AUTH_VALUE} 的 {@value UpgradeConsts#CHARSET_NAME} 编码字节数；</li>
     * <li>2个保留字节；</li>
     * <li>字节数据("{@value UpgradeConsts#CHECK_REQ_AUTH_VALUE}" 的 {@value UpgradeConsts#CHARSET_NAME} 编码字节)
     * ；</li>
     * </ol>
     */
    private byte[] sendAuthPackage() {
        byte[] data = null;
        try {
            data = UpgradeConsts.CHECK_REQ_AUTH_VALUE.getBytes(UpgradeConsts.CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            Logcat.w(TAG, e);
            return null;
        }
        byte[] respondData = null;
        // Package.toBytes frames the request as 8 header bytes followed by the CHARSET_NAME bytes
        // of CHECK_REQ_AUTH_VALUE. A failed connect closes the client and returns null, which
        // authenticate treats as failure.
        if (mCheckTcpClient.connect(false)) {
            Package pack = new Package(PackageType.CHECK_AUTHENTICATION,
                    UpgradeConsts.PROTOCOL_VERSION_VALUE, data);
            if (mCheckTcpClient.send(pack.toBytes())) {
                respondData = mCheckTcpClient.receive();
                // A missing or empty reply is reported as null, so authenticate needs only one
                // null check.
                if ((respondData == null) || (respondData.length < 1)) {
                    Logcat.d(TAG, "Failed to receive auth result.");
                    respondData = null;
                }
            } else {
                Logcat.d(TAG, "Failed to send auth data.");
            }
        } else {
            mCheckTcpClient.close();
        }
        return respondData;
    }

    /**
     * Copies the server's guid, version, description, constraints and enforce flag into the
     * caller's entity. It resets MD5, URL, file path and sizes to empty or zero, so no download
     * detail of the earlier version stays on it.
     */
    private void updateUpgradeEntity(UpgradeEntity curUpgradeInfo, UpgradeEntity latestUpgradeInfo) {
        if ((curUpgradeInfo != null) && (latestUpgradeInfo != null)) {
            String latestVersion = latestUpgradeInfo.getVersion();
            // 用服务器返回的版本信息覆盖当前信息，并清空下载相关的字段
            curUpgradeInfo.setGuid(latestUpgradeInfo.getGuid());
            curUpgradeInfo.setVersion(latestVersion);
            curUpgradeInfo.setDesc(latestUpgradeInfo.getDesc());
            curUpgradeInfo.setConstraints(latestUpgradeInfo.getConstraints());
            curUpgradeInfo.setMD5("");
            curUpgradeInfo.setUrl("");
            curUpgradeInfo.setFilePath("");
            curUpgradeInfo.setFileSize(0);
            curUpgradeInfo.setDownloadedSize(0);
            curUpgradeInfo.setEnforceupgrade(latestUpgradeInfo.getEnforceupgrade());
            this.mCheckingIdVersionMap.put(latestUpgradeInfo.getBusinessType(), latestVersion);
        }
    }
}
