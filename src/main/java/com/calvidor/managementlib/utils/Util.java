/*
 * Static helpers used across the library: parsing and formatting dates with two shared patterns,
 * creating and deleting files and folders, copying a database to external storage, splitting ID
 * lists, and resolving host names. Host name resolution falls back to a SharedPreferences cache.
 * Per-user first-login flags are kept in the "UserInfo" preferences. It also checks account,
 * password and referral code against regular expressions, and converts to and from the
 * "/Date(millis+zone)/" text form. The only shared state is the two formatter fields and those two
 * preference files.
 */
package com.calvidor.managementlib.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class Util {

    private static String TAG = LogConsts.TAG_PREFIX + Util.class.getSimpleName();
    /**
     * Pattern with milliseconds after a colon; it is the default whenever a caller passes a null
     * format.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private static SimpleDateFormat mCommonFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 判断字符串为空或空字符串""
     *
     * @param value 要判断的字符串
     * @return 为空或空字符串返回true, 反之返回false
     */
    public static boolean isNullOrEmpty(String value) {
        return (null == value || "".equals(value));
    }

    /**
     * 从字符串中提取数值
     *
     * @param str
     * @return 数值
     */
    public static int getDigitalFromString(String str) {
        // Takes only the first run of digits, e.g. "abc123def45" gives 123; a null string, a
        // string without digits, or a run too long for an int (e.g. "99999999999") gives 0.
        int result = 0;
        if(null != str) {
            Pattern p = Pattern.compile("\\d+"); // 正则表达式
            Matcher m = p.matcher(str); // 操作的字符串
            if(m.find()) {
                try {
                result = Integer.valueOf(m.group());
                } catch (Exception e) {
                    result = 0;
                }

            }
        }
        return result;
    }

    /**
     * 把"yyyy-MM-dd HH:mm:ss:SSS"格式的字符串转换成日期
     *
     * @param str 表示时间的字符串
     * @return object of Date
     */
    public static Date parseDate(String str) {
    	return parseDate(str, dateFormat);
    }

    /**
     * 把"yyyy-MM-dd HH:mm:ss"格式的字符串转换成日期
     *
     * @param str 表示时间的字符串
     * @return object of Date
     */
    public static Date commonparseDate(String str) {
    	return parseDate(str, mCommonFormat);
    }

    /**
     * 把字符串转换成指定格式的日期
     *
     * @param str    表示时间的字符串
     * @param format 指定的日期格式
     * @return object of Date
     */
    public static Date parseDate(String str, SimpleDateFormat format) {
        // Returns null for null or empty input and for text the format cannot parse; a parse
        // failure is logged, not thrown.
        Date date = null;

        if (null != str && !"".equals(str)) {
            try {
            	if(null == format) {
            		date = dateFormat.parse(str);
            	} else {
                    date = format.parse(str);
            	}
            } catch (ParseException e) {
                Logcat.e(TAG, "Failed to parseDate! str:" + str, e);
            }
        }

        return date;
    }

    /**
     * 把日期转换为"yyyy-MM-dd HH:mm:ss:SSS"格式的字符串
     *
     * @param date 日期
     * @return 代表日期的字符串
     */
    public static String formatDate(Date date) {
    	return date == null ? "" : dateFormat.format(date);
    }
    /**
     * 把日期转换为指定格式的字符串
     *
     * @param date 日期
     * @return 代表日期的字符串
     */
    public static String formatDate(Date date, SimpleDateFormat format) {
    	// A null date gives the empty string, and a null format falls back to the millisecond
    	// pattern.
    	return date == null ? "" : (null == format ? dateFormat.format(date) : format.format(date));
    }
    /**
     * 把日期转换为"yyyy-MM-dd HH:mm:ss"格式的字符串
     *
     * @param date 日期
     * @return 代表日期的字符串
     */
    public static String commonFormatDate(Date date) {
    	return date == null ? "" : mCommonFormat.format(date);
    }
    /**
     * 判断是否已安装SD卡
     *
     * @return true表示已安装, false表示没安装SD卡.
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 根据目录路径创建文件夹，如果该文件夹已经存在，则直接返回true
     *
     * @param dirPath 目录路径
     * @return 如果成功创建文件夹或文件夹已存在返回true, 反之false
     */
    public final static boolean createDirectory(String dirPath) {
        return createDirectory(new File(dirPath));
    }

    /**
     * 根据目录路径创建文件夹，如果该文件夹已经存在，则直接返回true
     *
     * @param dir 目录
     * @return 如果成功创建文件夹或文件夹已存在返回true, 反之false
     */
    public final static boolean createDirectory(File dir) {
        // An existing directory returns true without calling mkdirs; a path that already exists as
        // a plain file makes mkdirs fail, so the result is false.
        return (null != dir) && (dir.isDirectory() || dir.mkdirs());
    }

    /**
     * 删除指定路径的文件或文件夹
     *
     * @param path 文件或文件夹路径
     * @return 若成功删除或者不存在被删除的文件或文件夹, 则返回true, 反之false.
     */
    public final static boolean deleteFileOrDirectory(String path) {
        return deleteFileOrDirectory(new File(path));
    }

    /**
     * 删除指定路径的文件或文件夹
     *
     * @param fileOrDir 文件或文件夹路径
     * @return 若成功删除或者不存在被删除的文件或文件夹, 则返回true, 反之false.
     */
    public final static boolean deleteFileOrDirectory(File fileOrDir) {
        // A missing path counts as success; a file is deleted directly and a directory goes
        // through the recursive deleteDirectory.
        return !fileOrDir.exists() ? true : ((fileOrDir.isFile() ? fileOrDir.delete() : deleteDirectory(fileOrDir)));
    }

    /**
     * 根据指定路径删除整个文件夹
     *
     * @param dirPath 文件夹路径
     * @return 成功删除（文件夹成功删除或者不存在被删除的文件夹）返回true, 反之则false.
     */
    public final static boolean deleteDirectory(String dirPath) {
        return deleteDirectory(new File(dirPath));
    }

    /**
     * 根据指定路径删除整个文件夹
     *
     * @param dir 文件夹
     * @return 成功删除（文件夹成功删除或者不存在被删除的文件夹）返回true, 反之则false.
     */
    public final static boolean deleteDirectory(File dir) {
        if (null == dir) {
            return false;
        }

        // A missing path, or a path that is a plain file, returns true and is left as it is.
        if (!dir.exists() || !dir.isDirectory()) {
            return true;
        }

        boolean result = true;
        // Depth first: every child must be deleted before the folder itself, because File.delete
        // removes only empty directories. The loop stops at the first failure, leaving the folder
        // and any remaining children in place.
        for (File file : dir.listFiles()) {
            result = file.isDirectory() ? deleteDirectory(file) : file.delete();
            if (!result) {
                break;
            }
        }
        return result ? dir.delete() : false;
    }

    /**
     * 获取一个通用唯一标识码(UUID)值
     *
     * @return 返回一个UUID值
     */
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 备份数据库到外置卡
     *
     * @param context 程序上下文
     * @param dbName  要备份的数据库名
     * @return 保存成功返回true, 反之false
     */
    public static boolean backupDB(Context context, String dbName) {
        boolean result = false;

        if (null == context) {
            Logcat.w(TAG, "context is null.");
            return result;
        }

        if (!Util.checkSDCard()) {
            Logcat.w(TAG, "SD card is not found.");
            return result;
        }

        // Copies go to a "Nethospital.Backup" folder at the root of external storage; mkdirs has
        // no effect if the folder already exists.
        File bakPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Nethospital.Backup");
        bakPath.mkdirs();

        File file = context.getDatabasePath(dbName);

        if ((null == file) || (!file.exists())) {
            Logcat.w(TAG, dbName + " is not found.");
            return result;
        }

        byte[] dbData = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file.getAbsolutePath());
            // The whole database is read into one array sized by available(), then written in a
            // single call below.
            int length = fis.available();
            byte[] bs = new byte[length];
            fis.read(bs);
            dbData = bs;
        } catch (IOException e) {
            Logcat.w(TAG, "Failed to read db file.", e);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        if (dbData != null) {

            FileOutputStream fos = null;

            try {
                File bakFile = new File(bakPath.getAbsoluteFile(), dbName);

                // append is false, so an earlier backup with the same name is overwritten.
                fos = new FileOutputStream(bakFile, false);
                fos.write(dbData);
                result = true;

            } catch (IOException e) {
                Logcat.w(TAG, "Failed to create db file in SD card.", e);
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }


        return result;
    }

    /**
     * 按照指定的分隔拆分字符串，并返回相应的ID列表
     *
     * @param str                 要拆分的字符串
     * @param regularExpression   拆分字符串的正则表达式
     * @return 返回ID列表
     */
    public static ArrayList<Integer> split(String str, String regularExpression) {
        ArrayList<Integer> list = new ArrayList<Integer>();

        if (Util.isNullOrEmpty(str)) return list;

        // The separator is a regular expression, so characters such as "|" or "." must be escaped.
        // Entries that are not numbers are logged and skipped, e.g. "1,a,3" with "," gives [1, 3].
        String[] info = str.split(regularExpression);

        for (int i = 0; i < info.length; i++) {
            String id = info[i];
            try {
                int intId = Integer.valueOf(id);
                list.add(intId);
            } catch (NumberFormatException e) {
                Logcat.e(TAG, "Failed to parse id:" + id, e);
            }
        }

        return list;
    }

    public static String getByName(Context context, String hostName) { // 根据域名解析地址，带有sharePreferences缓存本地
        InetAddress ip = null;
        try {
            // Any exception while resolving leaves ip null, which selects the cached fallback
            // below.
            ip = InetAddress.getByName(hostName);
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to getByName :" + hostName, e);
            e.printStackTrace();
        }

        String strIP;
        if (null == ip) {
            strIP = hostName;
            if (context != null) {
                final String PREFS_NAME = "getByName";
                SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // Returns the last address cached for this host, or the host name itself if it was
                // never resolved.
                strIP = settings.getString(hostName, strIP);
            }
        } else {
            String strIP1 = ip.getHostAddress();
            // 记录日志
            Logcat.v(TAG, "getByName :" + hostName + " to IP: " + strIP1);
            if (context != null) {
                final String PREFS_NAME = "getByName";
                SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Every successful lookup overwrites the cached address, so the fallback above
                // always holds the most recent result.
                editor.putString(hostName, strIP1);
                editor.commit();
            }
            return strIP1;
        }
        return strIP;
    }

    /**
     * 判断当前用户是否第一次登陆
     *
     * @param userid 当前用户id
     * @return true：第一次登陆；false：不是第一登陆
     */
    public static boolean isUserFirstLogin(int userid, Context ctx) {

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // The key combines the user ID with a fixed suffix, e.g. user 42 uses "42_isFirest"; a
        // missing key reads as true, so a user with no stored flag counts as a first login.
        boolean isFirest = sharedPreferences.getBoolean(String.valueOf(userid) + "_isFirest", true);
        return isFirest;
    }

    /**
     * 设置当前用户是否第一次登陆
     *
     * @param userid       当前用户id
     * @param bFirstLogin  是否第一次登陆
     */
    public static void setUserFirstLogin(int userid, boolean bFirstLogin, Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(String.valueOf(userid) + "_isFirest", bFirstLogin).commit();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getJsonDate(String time) {
        String jsonDate = "";
        if (time != null && time.length() > 0) {
            Date date;
            // The day is parsed at local midnight, and the offset appended after the millisecond
            // count is the zone offset at the time of the call, not at the parsed day; text that
            // does not parse gives "".
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timezoneFormat = new SimpleDateFormat("Z");

            String timezone = timezoneFormat.format(new Date());
            try {
                date = timeFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
            jsonDate = "/Date(" + date.getTime() + timezone + ")/";
        }
        return jsonDate;
    }

    // 正则表达式 --> 验证密码
    public static boolean verifyPassword(String password) {
        // At least 7 characters, all ASCII letters or digits, and neither only digits nor only
        // letters: "abc1234" passes, "1234567", "abcdefg" and "abc123" fail. A null password
        // throws in matcher.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{7,}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    // 正则表达式 --> 验证帐号
    public static boolean verifyAccount(String account) {
        boolean ret = false;

        // Email form: the part before "@" starts and ends with a letter or digit and has at least
        // two characters, and a "-", "|" or "." inside it must be followed by a letter or digit.
        // Each domain label is letters and digits with at most one hyphenated part, and the last
        // label is two or more letters.
        String emailReg =   "^[a-z0-9A-Z](?:[a-z0-9A-Z]|[-|\\.](?=[a-z0-9A-Z]))*[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        // Any other account may use only letters, digits, space, underscore and hyphen, so an
        // address failing the email pattern is rejected if it contains "@" or ".".
        String normalReg =  "^[0-9a-zA-Z _-]+$";

        Pattern emailPattern = Pattern.compile(emailReg);
        Pattern normalPattern = Pattern.compile(normalReg);

        Matcher matcher1 = emailPattern.matcher(account);
        Matcher matcher2 = normalPattern.matcher(account);

        if(matcher1.matches()){
           ret = true;
        } else if(matcher2.matches()){
           ret = true;
        }

        return ret;
    }

    // 正则表达式 --> 验证推荐码
    public static boolean verifyRecommend(String recommend) {
        // matches() checks the whole string, so the code must be exactly six ASCII letters or
        // digits.
        String regex = "[0-9A-Za-z]{6}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(recommend);
        return matcher.matches();
    }

    /**
     * 递归删除文件夹下所有文件与文件夹
     *
     * @param file （文件或文件夹）
     */
    public static void RecursionDeleteFile(File file) {

        // Delete results are ignored; children are removed before their parent, and a directory
        // whose listing is null or empty is deleted directly.
        if (file.isFile()) {
            file.delete();
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
            } else {
                for (File f : childFile) {
                    RecursionDeleteFile(f);
                }
                file.delete();
            }
        }

    }

    /**
     * 将入口api传过来的时间戳字符串转为Date对象
     *
     * @param jsonDate 时间戳形式的字符串
     * @return Date对象
     */
    public static Date parseJsonStrDate(String jsonDate) {
        Date date;
        if (!TextUtils.isEmpty(jsonDate)) {

            // 格式: /Date(-62135578800000+0800)/
            String rawDate = jsonDate.substring(jsonDate.indexOf("(") + 1, jsonDate.indexOf(")"));
            // A "+" offset is cut off and not applied: "-62135578800000+0800" gives
            // -62135578800000 ms.
            if (rawDate.indexOf("+") != -1) {
                rawDate = rawDate.substring(0, rawDate.indexOf("+"));
                date = new Date(Long.parseLong(rawDate));
            } else {
                // A "-" offset is cut only when it is not the first character, so
                // "1500000000000-0500" gives 1500000000000, while a bare negative count such as
                // "-1000" is kept whole.
                date = new Date(Long.parseLong(rawDate.lastIndexOf("-") > 0 ? rawDate.substring(0, rawDate.lastIndexOf("-")) : rawDate));
            }
        } else {
            date = null;
        }
        return date;
    }

    public static boolean isBackground(Context context) {
        boolean mRet = false;

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named after this package is checked; the result is true only when
            // its importance equals IMPORTANCE_BACKGROUND, so other levels, or not finding the
            // process, give false.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    mRet = true;
                } else {
                    mRet = false;
                }
                break;
            }
        }
        return mRet;
    }
}
