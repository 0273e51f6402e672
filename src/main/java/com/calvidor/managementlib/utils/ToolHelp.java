/*
 * Holds session state for the app as one shared instance, reading values lazily from the
 * "MessageServiceByInfo" SharedPreferences and from the user, hospital and server info managers.
 * getInstance(Context) must run before any other method, because the preferences and managers are
 * static and stay null until the first call sets them. The stored hospital ID picks the cached
 * HospitalInfo, which in turn picks the ServerInfo and the site URL that DownZipFile downloads
 * settings from. It also keeps a list of registered activities so they can be finished together.
 */
package com.calvidor.managementlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvidor.managementlib.Manager.DownFileManager;
import com.calvidor.managementlib.Manager.HospitalInfoManager;
import com.calvidor.managementlib.Manager.ServiceInfoManager;
import com.calvidor.managementlib.Manager.UserInfoManager;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.ServerInfo;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.log.Logcat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

public class ToolHelp {
    private static final String TAG = "ToolHelp";
    private static volatile ToolHelp instance = null;
    /**
     * Static and set only inside the first getInstance call, so every getter that reads
     * preferences depends on that call having run.
     */
    static SharedPreferences sharedPreferences = null;
    static UserInfoManager usermanager = null;
    static HospitalInfoManager hospitalInfoManager = null;
    static ServiceInfoManager serverInfoManager = null;
    /**
     * Static, so setCTypeParentIDList replaces the one list shared by all callers even though it
     * assigns through this.
     */
    private static ArrayList<Integer> CTypeParentIDList = null;
    private String ConsultTel;
    private int DepartmentId;
    private int DoctorId;
    private String rCode;
    private String MeasureStartDate;
    private String MeasureEndDate;
    private int SrcTypeId;
    private int SrcDataPkId;

    public ArrayList<Integer> getCTypeParentIDList() {
        return CTypeParentIDList;
    }

    public void setCTypeParentIDList(ArrayList<Integer> CTypeParentIDList) {
        this.CTypeParentIDList = CTypeParentIDList;
    }

    public String getConsultTel() {
        // A null or empty cached value falls back to the stored "ConsultTel" entry; since that
        // default is also empty, an unset key is read again on every call.
        if (TextUtils.isEmpty(ConsultTel)) {
            this.ConsultTel = sharedPreferences.getString("ConsultTel", "");
        }
        return ConsultTel;
    }

    public void setConsultTel(String consultTel) {
        ConsultTel = consultTel;
    }

    public String getrCode() {
        // Same lazy fallback as getConsultTel, using the "RCode" key.
        if (TextUtils.isEmpty(rCode)) {
            this.rCode = sharedPreferences.getString("RCode", "");
        }
        return rCode;
    }

    public void setrCode(String rCode) {
        this.rCode = rCode;
    }

    public String getMeasureStartDate() {
        return MeasureStartDate;
    }

    public void setMeasureStartDate(String measureStartDate) {
        MeasureStartDate = measureStartDate;
    }

    public String getMeasureEndDate() {
        return MeasureEndDate;
    }

    public void setMeasureEndDate(String measureEndDate) {
        MeasureEndDate = measureEndDate;
    }

    public int getSrcTypeId() {
        return SrcTypeId;
    }

    public void setSrcTypeId(int srcTypeId) {
        SrcTypeId = srcTypeId;
    }

    public int getSrcDataPkId() {
        return SrcDataPkId;
    }

    public void setSrcDataPkId(int srcDataPkId) {
        SrcDataPkId = srcDataPkId;
    }

    @SuppressLint("InlinedApi")
    public static ToolHelp getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unsynchronized check skip the lock
        // once built, and only the Context of the first successful call is used; later contexts
        // are ignored.
        if (instance == null) {
            synchronized (ToolHelp.class) {
                if (instance == null) {
                    instance = new ToolHelp();
                    sharedPreferences = context.getSharedPreferences("MessageServiceByInfo", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                    usermanager = new UserInfoManager(context);
                    hospitalInfoManager = new HospitalInfoManager(context);
                    serverInfoManager = new ServiceInfoManager(context);
                    CTypeParentIDList = new ArrayList<Integer>();
                }
            }
        }
        return instance;
    }

    private String PhoneNum = null;
    private Context context;
    private ServerInfo serverInfo = null;
    private UserInfo userInfo = null;
    private HospitalInfo hospitalInfo = null;

    private ToolHelp() {
    }

    public String getPhoneNum() {
        // The preference is read once; a missing key becomes the empty string, which is non-null,
        // so later calls return the cache until setPhoneNum stores null.
        if (PhoneNum == null) {
            PhoneNum = sharedPreferences.getString("PhoneNum", null);
            if (PhoneNum == null) {
                Logcat.i(TAG, "......ToolHelp 获取绑定的手机号为空......");
                PhoneNum = "";
            }
        }

        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    private ArrayList<Activity> mActivitys;

    public void openArrayActivity(Activity activity) {
        // The list is created on first registration; closeArrayActivity does nothing before that.
        if (mActivitys == null) {
            mActivitys = new ArrayList<Activity>();
        }
        mActivitys.add(activity);
    }

    public void closeArrayActivity() {
        if (mActivitys != null) {
            // Finishes from the most recently added activity backward, then clears the list so no
            // activity is finished twice.
            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                mActivitys.get(i).finish();
            }
            mActivitys.clear();
        }
    }


    public ServerInfo getServerInfo() {
        // Looked up by the current hospital's ID; with no hospital the result stays null and the
        // lookup is tried again on the next call.
        if (serverInfo == null && getHospitalInfo() != null) {
            serverInfo = serverInfoManager.getServiceInfo(getHospitalInfo().getHospitalID());
        }
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public HospitalInfo getHospitalInfo() {
        if (hospitalInfo == null) {
            // A missing "HospitalID" key gives 0, which is passed to the manager as is; the first
            // entry of the result is cached, and an empty or null result leaves the cache null so
            // the lookup repeats next time.
            int HospitalID = sharedPreferences.getInt("HospitalID", 0);
            List<HospitalInfo> hospitalInfoList = hospitalInfoManager.getHospiatlInfo(HospitalID);
            if (hospitalInfoList != null && hospitalInfoList.size() != 0) {
                hospitalInfo = hospitalInfoList.get(0);
            } else {
                Logcat.i(TAG, "......ToolHelp 获取绑定的医院信息为空......");
            }
        }
        return hospitalInfo;
    }

    public void setHospitalInfo(HospitalInfo hospitalInfo) {
        this.hospitalInfo = hospitalInfo;
        // 保存所选医院，以后启动时getHospitalInfo由此读回
        hospitalInfoManager.saveHospitalInfo(hospitalInfo);
        // hospitalInfo must be non-null here, since its ID is read to store the "HospitalID" key
        // that getHospitalInfo reads back.
        sharedPreferences.edit().putInt("HospitalID", hospitalInfo.getHospitalID()).commit();
    }

    public UserInfo getUserInfo(Context context) {
        // Returns a new UserInfo holding only the ID read through PreferenceUtils (0 when unset),
        // replacing the cached userInfo on every call.
        int patientID = PreferenceUtils.getPrefInt(context, "PatientID", 0);
        userInfo = new UserInfo();
        userInfo.setiUserID(patientID);
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        sharedPreferences.edit().putInt("PatientID", userInfo.getiUserID()).commit();
    }

    public int getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(int doctorId) {
        DoctorId = doctorId;
    }

    public int getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(int departmentId) {
        DepartmentId = departmentId;
    }

    public void DownZipFile(final Context context, final int Identity_ZIP_ID, final Handler UIHandler) {
        new Thread() {
            @Override
            public void run() {
                // Gives this worker thread a Looper; Looper.loop at the end then keeps the thread
                // handling its message queue after the download and unzip.
                Looper.prepare();
                String url;
                Locale locale = context.getResources().getConfiguration().locale;
                // Only the country code decides the file name: "CN" gives "AppSettings_new.zip",
                // and any other code, e.g. "US", gives "AppSettings" + "_US" + "_new.zip" =
                // "AppSettings_US_new.zip".
                String language = locale.getCountry();
                // 未选医院时地址无效，下载按失败报给UIHandler
                HospitalInfo hospital = ToolHelp.getInstance(context).getHospitalInfo();
                String site = hospital == null ? "" : hospital.getMobileSiteUrl();
                if (language.equals("CN")) {
                    url = site + "/Downloads/" + "AppSettings_new.zip";
                } else {
                    url = site + "/Downloads/" + "AppSettings_new".replace("_new", "") + "_" + language + "_new.zip";
                }
                Logcat.i(TAG, url);
                String FileName = NethospitalUtil.getFileName(url);
                // The same FileName + ".zip" is used for the download here and for the unzip
                // below, which reads it from the app's files directory.
                DownFileManager downmanager = new DownFileManager(context, FileName + ".zip", "", url, UIHandler, Identity_ZIP_ID);
                downmanager.downFile();
                String path = context.getFilesDir().getAbsolutePath();
                try {
                    // Unzip failures are only printed, so the thread still goes on to Looper.loop.
                    NethospitalUtil.upZipFile(context, path + "/" + FileName + ".zip", "AppSettings_new");
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Looper.loop();
            }
        }.start();
    }
}
