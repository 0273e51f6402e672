/*
 * Holds the app's shared constants: numeric result, business and function codes, package and
 * intent names, file and folder names, message-type paths, and SQLite table names together with
 * the CREATE TABLE statements that build those tables. Every member is public static final and the
 * class is final, so nothing is stored or changed at run time. Each CREATE statement splices in
 * its TABLE_ constant, so a table name is spelled in one place only. The two _latest statements
 * are derived by text replacement from the main update statements, so they get exactly the same
 * columns under another table name.
 */
package com.calvidor.managementlib.utils;

/**
 * 常量类
 * 
 * */
public final class NethospitalConsts {
	/**
	 * 执行成功
	 * */
	public static final int SUCCESS = 0;

	/**
	 * 执行失败
	 * */
	public static final int FAIL = -1;
	
	/**
	 * 提交用户消息，如上传照片
	 * */
	public static final int UPLOAD_USER_MSG = 300;
	
	/**
	 * TCP连接成功
	 */
	public static final int TCP_CONNECT_SUCCESS = 1000;
	
	/**
	 * 开启自动升级的业务号
	 */
	public static final int UPDATEPACKAGEBIZCODE = 3;

	/**
	 * 数据库名称
	 * */
	public static final String DATABASE_NAME = "Nethospital.db";

	/**
	 * 备份文件夹默认名称
	 * */
	public static final String DB_BACKUP_DIR_NAME = "Nethospital.Backup";
	
	/**
	 * 升级文件夹默认名称
	 * */
	public static final String UPGRADE_DIR_NAME = "Nethospital.Update";
	

	/**
	 * 内容提供者提供数据库版本
	 * */
	public static final int DATABASE_VERSION = 18;

	/**
	 * 数据库表名
	 * */
	public static final String TABLE_USER = "tb_user";

	/**
	 * Key-value table: CREATE_TABLE_CONFIG makes Key a VARCHAR(20) primary key and Value NOT NULL,
	 * so each key, such as CONFIG_KEY_SHORTCUT, has at most one row and cannot hold a null value.
	 */
	public static final String TABLE_CONFIG = "tb_config";

	/**
	 * HospitalID is the INTEGER PRIMARY KEY in CREATE_TABLE_HOSPITALINFO, so the table holds at
	 * most one row per hospital id.
	 */
	public static final String TABLE_HOSPITALINFO = "tb_hospitalinfo";

	/**
	 * Built by CREATE_TABLE_HEALTHSUMMARY with four TEXT columns and no primary key, so duplicate
	 * rows are not rejected by the schema.
	 */
	public static final String TABLE_HEALTHSUMMARY = "tb_healthsummary";

	/**
	 * CREATE_TABLE_MSGSUMMARY declares no primary key; AchiveId and strMsgID are plain columns, so
	 * the schema itself does not stop the same message from being inserted twice.
	 */
	public static final String TABLE_MSGSUMMARY = "tb_msgsummary";

	/**
	 * Same four-column layout as the health summary table (title, English title, URL, icon name),
	 * also without a key.
	 */
	public static final String TABLE_SEEKDOCTORSUMMARY = "tb_seekdoctorsummary";

	/**
	 * Has no primary key, so the same Account can appear in several rows, each carrying its own
	 * LoadDate and IsSave values.
	 */
	public static final String TABLE_USERLOADRECORD = "tb_userloadrecord";

	/**
	 * The constant name drops the record suffix but the stored table name keeps it; the matching
	 * statement is CREATE_TABLE_APP_PAGEMONITOR.
	 */
	public static final String TABLE_PAGEMONITOR = "tb_pagemonitorrecord";

	/**
	 * stageId is the INTEGER PRIMARY KEY here, so each stage id is stored at most once.
	 */
	public static final String TABLE_SCHEDULESTAGES = "tb_schedulestages";

	/**
	 * Unlike TABLE_SCHEDULESTAGES, stageId is not a key here and an extra currentMonth column
	 * exists, so one stage id can occupy several rows that differ by currentMonth.
	 */
	public static final String TABLE_SCHEDULESTAGES_2 = "tb_schedulestages_2";

	/**
	 * Rows hold TaskItemId, CreateTime, patientId and TaskFrequency with no key, so several rows
	 * may share one TaskItemId.
	 */
	public static final String TABLE_ITEMATTACHMENT = "tb_itemattachment";

	/**
	 * Same columns as TABLE_ITEMATTACHMENT plus currentMonth, extending it the same way
	 * TABLE_SCHEDULESTAGES_2 extends TABLE_SCHEDULESTAGES.
	 */
	public static final String TABLE_ITEMATTACHMENT_2 = "tb_itemattachment_2";

	/**
	 * Each row stores a parent and a child version range; ParentID and ChildID are NOT NULL, while
	 * UpgradeID and all four version bounds may be null.
	 */
	public static final String TABLE_UPDATE_CONSTRAINT_INFO = "mb_update_constraint";
	/**
	 * ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids; Version is
	 * VARCHAR(15), and Url, Guid and MD5 are NOT NULL, so an insert without any of them fails.
	 */
	public static final String TABLE_UPDATE_INFO = "mb_update";
	// ------------------升级撤销信息表---------------
	public static final String TABLE_UPDATE_LATEST_INFO = "mb_update_latest";
	/**
	 * CREATE_TABLE_UPDATE_CONSTRAINT_LATEST_INFO is produced by replacing
	 * TABLE_UPDATE_CONSTRAINT_INFO with this string inside the main statement, so changing either
	 * constant changes the derived statement as well.
	 */
	public static final String TABLE_UPDATE_CONSTRAINT_LATEST_INFO = "mb_update_constraint_latest";
	// ---------------测量计划
	public static final String TABLE_MEASURE_PLAN = "mb_measure_plan";
	// --------------推送服务器信息----------------------
	public static final String TABLE_PUSH_SERVICE_INFO = "mb_push_service_info";

	/**
	 * Column names in the same order as CREATE_TABLE_UPDATE_CONSTRAINT_INFO declares them; since
	 * the _latest table is a text copy of that statement, the list fits both tables.
	 */
	public static final String UPDATE_CONSTRAINT_INFO_INDEXES = "UpgradeID, ParentID, ParentMaxVersion, ParentMinVersion, ChildID, ChildMaxVersion, ChildMinVersion";
	/**
	 * Matches the thirteen columns of CREATE_TABLE_UPDATE_INFO in declared order, ending with
	 * enforceupgrade, and so also the columns of the derived _latest table; a column added to the
	 * CREATE statement but not here leaves the two out of step.
	 */
	public static final String UPDATE_INFO_INDEXES = "ID, DeviceType, BusinessType, Version, Url, Guid, FileID, FilePath, FileSize, DownloadedSize, MD5, Desc,enforceupgrade";
	/**
	 * 机身识别为手机
	 * */
	public static final int DEVICE_PHONE = 0;

	/**
	 * 操作系统类型为安卓
	 * */
	public static final int OS_ANDROID = 1;

	/**
	 * 业务编码
	 * */
	public static final int BIZCODE = 0;
	/**
	 * 咨询沟通
	 * */
	public static final int CONSULTATION_CODE = 303;

	/**
	 * 获取升级参数
	 * */
	public static final int MHUB_BIZCODE = 10;

	/**
	 * 文件操作包名
	 * */
	public static final String FILE_OPERATOR_PACKAGE_NAME = "mhub";

	/**
	 * 上传头像
	 * */
	public static final int PHOTO_UPLOAT_CODE = 20;

	/**
	 * 医关怀
	 * */
	public static final int MONITOR_BIZECODE = 32;

	/**
	 * 医关怀
	 * */
	public static final int FUNCODE_MONITORCODE = 32001;

	/**
	 * 数据接收服务名称
	 * */
	public static final String ACTION_START_RCVMSG_SERVICE = "MessageActivity.MsgBroadCastReceiver";

	/**
	 * REGISTERCODE
	 * */
	public static final int FUNDCODE_REGISTERCODE = 1501;

	/**
	 * 莱康云业务编码
	 * */
	public static final int MHUB_BIZCODE_PLAYMANCODE = 10000;

	/**
	 * 莱康云健康币业务编码
	 * */
	public static final long FUNCODE_HEALTH_COIN = 0x100000000L;
	/**
	 * 问卷反馈
	 * */
	public static final int FUNDCODE_FEEDBACK = 1410;

	/**
	 * 问卷获取模式
	 * */
	public static final int FUNDCODE_GETSUBSCRIPTIONS = 1411;

	/**
	 * 用户日常数据上传模式
	 * */
	public static final int FUNDCODE_UPLOADSUBSCRIPTIONS = 1412;

	/**
	 * 问卷调查模式
	 * */
	public static final int FUNDCODE_INQUIRY = 1421;

	/**
	 * 查看动态消息
	 * */
	public static final int FUNDCODE_DYNAMIC = 1428;

	/**
	 * 上传照片
	 * */
	public static final int FUNCODE_PHOTO_UPLOAT_CODE = 101;

	/**
	 * 体检数据
	 * */
	public static final int FUNCODE_PHYSICAL_EXAM = 1426;

	/**
	 * 跟新头像
	 * */
	public static final int UPDATEHEADPIC_CODE = 1427;

	/**
	 * 获取提醒
	 * */
	public static final int FUNCODE_GETALARMS = 1431;

	/**
	 * 申请验证码code
	 * */
	public static final int FUNCODE_APPLY_CODE = 1401;

	/**
	 * 客户获取定时器
	 * */
	public static final int CLOCK_TYPE_CODE = 1429;

	/**
	 * 分享
	 * */
	public static final int UPDAT_SHARE_CODE = 1430;

	/**
	 * 上传照片
	 * */
	public static final int FUNCODE_PHOTO_UPLOAT_CODE_NEW = 102;

	/**
	 * 获取验证码
	 * */
	public static final int FUNCODE_VERIFICATION_CODE = 1402;

	/**
	 * 效验验证码
	 * */
	public static final int FUNCODE_CHECKVERIFICATION_CODE = 1403;
	/**
	 * 重置密码
	 * */
	public static final int FUNCODE_RESETPASSWORD_CODE = 1404;
	/**
	 * 用户设置重置密码
	 * */
	public static final int FUNCODE_USERSETRESETPASSWORD_CODE = 1405;
	/**
	 * 移动端测量计划查询
	 * */
	public static final int FUNCODE_USERSETRESETPASSWORD_CODE_06 = 1406;

	/**
	 * 上传提醒
	 * */
	public static final int FUNCODE_UPLOADALARM = 1432;

	/**
	 * 登录
	 * */
	public static final int FUNCODE_LOGINCODE = 1502;

	/**
	 * 检查版本
	 * */
	public static final int FUNCODE_CHECKVER = 20000;

	/**
	 * Function code 20001, the next value after FUNCODE_CHECKVER in the 2000x range.
	 */
	public static final int FUNCODE_GETAUTO = 20001;

	/**
	 * Function code 20002; no constant here takes 20003, so the next one is FUNCODE_REGISTERUSER
	 * at 20004.
	 */
	public static final int FUNCODE_CHECKAUTO = 20002;

	/**
	 * 注册用户
	 * */
	public static final int FUNCODE_REGISTERUSER = 20004;

	/**
	 * 绑定用户服务，获取服务器端验证码
	 * */
	public static final int FUNCODE_BINDUSER = 20005;

	/**
	 * 上传健康数据
	 * */
	public static final int FUNCODE_UPLOADDATA = 20006;
	/**
	 * 获取升级信息
	 * */
	public static final int FUNCODE_GETUPDATEINFO = 20007;
	/**
	 * 获取最新消息
	 * */
	public static final int FUNCODE_GETLASTNEWS = 20008;
	
	/**
	 * Has the same value, 20008, as FUNCODE_GETLASTNEWS, so the two codes compare equal and cannot
	 * be told apart by value alone.
	 */
	public static final int FUNCODE_CHANGERUSERACCOUNT=20008;
	
	/**
	 * 用于获取服务器配置
	 * */
	public static final int FUNCODE_GETSERVERCONFIG = 22005;
	
	/**
	 * 用于获取hospitalId 
	 */
	public static final int FUNCODE_HOSPITALID = 21003;

	/**
	 * 孕期宝盒服务名称
	 * */
	public static final String OLDPACKAGENAME = "com.calvidor.mhub.nethospital";

	/**
	 * 孕期宝盒服务名称,目前用这个
	 * */
	public static final String NEWPACKAGENAME = "com.calvidor.mhub.nethospital2";

	/**
	 * 统一支付sdk包名
	 * */
	public static final String UNIONPAY_PACKAGENAME = "com.unionpay.uppay";

	/**
	 * 莱康云包名
	 * */
	public static final String MHUB_PACKAGENAME = "com.calvidor.mhub2";

    
    /**
     * Package name next to MHUB_PACKAGENAME; the two strings differ only in the trailing digit.
     */
    public static final String MHUB_PACKAGENAME_PAYMENT = "com.calvidor.mhub3";
	
	/**
	 * 启动servcie广播标识
	 * */
	public static final String LOGIN_ACTION_NAME = "com.calvidor.mhub.nethospital.intent.action.LOGIN";

	/**
	 * 登录标识
	 * */
	public static final String TESTMODE = "11000111100";

	/**
	 * 医嘱文件名
	 * */
	public static final String DOCTORADVISE_FILENAME = "doctoradvise_new.xml";

	/**
	 * 消息类型文件名
	 * */
	public static final String MSGTYPE_FILENAME = "MessageTypeList_new.xml";

	/**
	 * 健康理财模块文件名
	 * */
	public static final String HEALTH_FILENAME = "HealthFunList.xml";

	/**
	 * 在线问诊模块文件名
	 * */
	public static final String DEEKDOCTOR_FILENAME = "JyFunList.xml";

	/**
	 * 标识文件在手机留存所在的文件夹
	 * */
	public static final String IDENTITY_FILEFOLDNAME = "AppSettings_new";

	/**
	 * 添加快捷方式
	 * */
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * Intent extra key sent with ACTION_INSTALL_SHORTCUT; launchers that handle this broadcast
	 * read a boolean under it, where false asks them not to add a second shortcut with the same
	 * name.
	 */
	public static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

	/** 配置表中快捷方式key */
	public static final String CONFIG_KEY_SHORTCUT = "AddShortcut";

	/**
	 * bizCode
	 * */
	public static final int SUBBIZ_UPDATE_CHECK = 100;
	/**
	 * Sub-business codes run 100 to 103 in order; 101 here also equals FUNCODE_PHOTO_UPLOAT_CODE,
	 * so a bare 101 does not by itself say which family it belongs to.
	 */
	public static final int SUBBIZ_UPDATE_DOWNLOAD = 101;
	/**
	 * Code 102, between SUBBIZ_UPDATE_DOWNLOAD and SUBBIZ_PROJECTCODE.
	 */
	public static final int SUBBIZ_ADMIN = 102;

	/**
	 * ProjectCode
	 * */
	public static final int SUBBIZ_PROJECTCODE = 103;

	/**
	 * 闹钟配置文件名
	 * */
	public static final String PREFERENCES = "AlarmClock";
	
	/**
	 * 消息推送协议
	 */
	public static final String MSG_TYPE_REPLY_DOCTORARTICLELIST = "//app/member/DoctorArticleList";
	/**
	 * Shares the //app/member/ prefix with the other reply types and differs only in its last
	 * segment.
	 */
	public static final String MSG_TYPE_REPLY_HEALTHNEWSLIST = "//app/member/HealthNewsList";
	public static final String MSG_TYPE_REPLY_HOUSEARTICLELIST = "//app/member/HouseArticleList";
	public static final String MSG_TYPE_REPLY_ARCHIVELIST = "//app/member/ArchiveList";
	public static final String MSG_TYPE_REPLY_FRIENDNOTIFY = "//app/member/FriendCircleNotify";
	/**
	 * This path is a prefix of MSG_TYPE_QUERY_MEMBER_ACHIVER and MSG_TYPE_REPLY_MEMBER_ACHIVER_,
	 * so a startsWith test against it also matches those two; whole-string equals keeps the three
	 * apart.
	 */
	public static final String MSG_TYPE_MEMBER_ACHIVE = "//app/member/archive";
	/**
	 * Same archive path extended with /query2; MSG_TYPE_REPLY_MEMBER_ACHIVER_ extends it with
	 * /reply instead.
	 */
	public static final String MSG_TYPE_QUERY_MEMBER_ACHIVER="//app/member/archive/query2";
	public static final String MSG_TYPE_REPLY_MEMBER_ACHIVER_="//app/member/archive/reply";
	public static final String MSG_TYPE_NOTIFY_HEALTH_COIN="//app/member/HealthCoidNotify";
	/**
	 * Notification type; like FriendCircleNotify and the health-coin path, its last segment ends
	 * in Notify rather than naming a list.
	 */
	public static final String MSG_TYPE_NOTIFY_SRVSCHEDULENOTIFY="//app/member/SrvScheduleNotify";
	/**
	 * 连接执行认证命令
	 */
	public static final String MSG_TYPE_CONNECTAUTH="//sys/authen/request";
	/**
	 * Counterpart of MSG_TYPE_CONNECTAUTH: same //sys/authen/ prefix with reply in place of
	 * request.
	 */
	public static final String MSG_TYPE_REUTRNCONNECTAUTH="//sys/authen/reply";
	
	
	/**
	 * 获取录音地址路径
	 * */
	public static final String AMR_ADDRESS_PAHT = "/files.ashx?file=\\NetDiagnose\\Voice\\";

	/**
	 * 医院地址
	 * */
	public static final String WEB_BESOM = "http://172.18.13.26:5001";

	/**
	 * 创建配置表命令
	 * */
	public static final String CREATE_TABLE_CONFIG = "CREATE TABLE IF NOT EXISTS " + TABLE_CONFIG + " ("
			+ "Key" + " VARCHAR(20) PRIMARY KEY," + "   " + "Value" + " VARCHAR(100) NOT NULL)";

	/**
	 * 创建健康资讯表命令
	 * */
	public static final String CREATE_TABLE_HEALTHSUMMARY = "CREATE TABLE IF NOT EXISTS " + TABLE_HEALTHSUMMARY + " ("
			+ "HealthSummaryTitle" + " TEXT," + "EHealthSummaryTitle"
			+ " TEXT," + "HealthUrl" + " TEXT," + "Iconame" + " TEXT)";

	/**
	 * 创建用户表命令
	 * */
	public static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " ("
			+ "XYSAccount" + " VARCHAR(32) PRIMARY KEY," + "AutoLoad" + " INTEGER,"
			+ "BindUser" + " INTEGER," + "XYSToken" + " INTEGER," + "UserID"
			+ " INTEGER," + "MemberAccount" + " VARCHAR," + "Password" + " TEXT,"
			+ "MemberName" + " TEXT," + "SexCode" + " SMALLINT," + "Birthday" + " TEXT,"
			+ "PidCode" + " TEXT," + "Phone" + " VARCHAR(32)," + "EMail" + " TEXT,"
			+ "SubSysID" + " TEXT," + "EmergencyContact" + " TEXT,"
			+ "EmergencyPhone" + " VARCHAR(32)," + "HospitalID" + " INTEGER,"
			+ "PicturePath" + " TEXT," + "NickName" + " TEXT," + "UserPhone"
			+ " VARCHAR(32)," + "Address" + " text)";

	/**
	 * 创建医院信息表命令
	 * */
	public static final String CREATE_TABLE_HOSPITALINFO = "CREATE TABLE IF NOT EXISTS " + TABLE_HOSPITALINFO + " ("
			+ "HospitalID" + " INTEGER PRIMARY KEY," + "HospitalName" + " TEXT,"
			+ "EHospitalName" + " TEXT," + "MobileSiteUrl" + " TEXT,"
			+ "HealthFunUrl" + " TEXT," + "JyFunUrl" + " TEXT,"
			+ "MessageTypeUrl" + " TEXT," + "DoctorUrl" + " TEXT,"
			+ "ProjectCode" + " TEXT," + "ServiceTip" + " TEXT ,"
			+ "ConfigItem" + " INTEGER, " + "OrgId" + " INTEGER, "
			+ "ShowOrder" + " INTEGER," + "Advertisement" + " text)";

	/**
	 * 创建消息摘要表命令
	 * */
	public static final String CREATE_TABLE_MSGSUMMARY = "CREATE TABLE IF NOT EXISTS " + TABLE_MSGSUMMARY + " ("
			+ "AchiveId" + " LONG," + "PatientId" + " LONG,"
			+ "PatientFullName" + " TEXT," + "Description" + " TEXT,"
			+ "ArchiveType" + " BIGINT," + "ArchiveTime" + " DateTime,"
			+ "ViewUrl" + " TEXT," + "IsRead" + " INTEGER,"
			+ "HospitalID" + " INTEGER," + "strMsgID" + " TEXT,"
			+ "DataSource" + " TEXT," + "Title" + " TEXT,"
			+ "LinkText" + " TEXT," + "OpenMode" + " INTEGER,"
			+ "SubArchiveType" + " INTEGER," + "SourceType" + " INTEGER,"
			+ "OrgId" + " INTEGER," + "DoctorId" + " INTEGER)";

	/**
	 * 创建专家咨询摘要表命令
	 * */
	public static final String CREATE_TABLE_SEEKDOCTORSUMMARY = "CREATE TABLE IF NOT EXISTS " + TABLE_SEEKDOCTORSUMMARY
			+ " (" + "SeekDoctorSummaryTitle" + " TEXT,"
			+ "ESeekDoctorSummaryTitle" + " TEXT," + "SeekDoctorUrl"
			+ " TEXT," + "Iconame" + " TEXT)";

	/**
	 * 登录记录
	 * */
	public static final String CREATE_TABLE_USERLOADRECORD = "CREATE TABLE IF NOT EXISTS " + TABLE_USERLOADRECORD + " ("
			+ "Account" + " TEXT," + "PassWord" + " TEXT,"
			+ "IsSave" + " INTEGER," + "HospitalID" + " INTEGER,"
			+ "LoadDate" + " TEXT," + "UserName" + " TEXT)";

	/**
	 * 保存页面浏览记录
	 * */
	public static final String CREATE_TABLE_APP_PAGEMONITOR = "CREATE TABLE IF NOT EXISTS " + TABLE_PAGEMONITOR + "("
			+ "userId" + " INTEGER," + "hospitalID" + " INTEGER,"
			+ "phoneNumber" + " VARCHAR(32)," + "url" + " TEXT,"
			+ "pagetitle" + " VARCHAR(32)," + "visittime" + " DateTime,"
			+ "staytime" + " DateTime)";

	/**
	 * 创建阶段任务表命令
	 */
	public static final String CREATE_TABLE_SCHEDULESTAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_SCHEDULESTAGES
			+ " (" + "stageId" + " INTEGER PRIMARY KEY ," + "patientId"
			+ " INTEGER," + "stageName" + " VARCHAR(100)," + "startTime"
			+ " VARCHAR(100)," + "endTime" + " VARCHAR(100)," + "objective"
			+ " VARCHAR(100)," + "tips" + " TEXT," + "taskItems" + " TEXT,"
			+ "str_StartDate" + " VARCHAR(32)," + "str_endDate"
			+ " VARCHAR(32)," + "TaskFrequency" + " INTEGER)";
	/**
	 * 每月阶段任务 数据库 创建/查询/更新
	 */
	public static final String CREATE_TABLE_SCHEDULESTAGES_2 = "CREATE TABLE IF NOT EXISTS " + TABLE_SCHEDULESTAGES_2
			+ " (" + "stageId" + " INTEGER ," + "patientId" + " INTEGER,"
			+ "stageName" + " VARCHAR(100)," + "startTime" + " VARCHAR(100),"
			+ "endTime" + " VARCHAR(100)," + "objective" + " VARCHAR(100),"
			+ "tips" + " TEXT," + "taskItems" + " TEXT,"
			+ "str_StartDate" + " VARCHAR(32)," + "str_endDate"
			+ " VARCHAR(32)," + "TaskFrequency" + " INTEGER," + "currentMonth"
			+ " VARCHAR(32))";
	
	/**
	 * 创建升级版本信息表命令
	 */
	public static final String CREATE_TABLE_UPDATE_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_UPDATE_INFO + " ("
			+ "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "DeviceType" + " INTEGER NOT NULL, " + "BusinessType"
			+ " INTEGER NOT NULL, " + "Version" + " VARCHAR(15) NOT NULL, " + "Url" + " TEXT NOT NULL, " + "Guid"
			+ " TEXT NOT NULL, " + "FileID" + " TEXT, " + "FilePath" + " TEXT, " + "FileSize" + " INTEGER, "
			+ "DownloadedSize" + " INTEGER, " + "MD5" + " TEXT NOT NULL, " + "Desc" + " TEXT,enforceupgrade text)";
	/**
	 * 升级版本信息表撤回备供信息表的创建
	 */
	public static final String CREATE_TABLE_UPDATE_LATEST_INFO = CREATE_TABLE_UPDATE_INFO.replace(TABLE_UPDATE_INFO,
			TABLE_UPDATE_LATEST_INFO);

	/**
	 * 创建升级版本约束信息表命令
	 */
	public static final String CREATE_TABLE_UPDATE_CONSTRAINT_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_UPDATE_CONSTRAINT_INFO + " (" + "UpgradeID" + " INTEGER, " + "ParentID" + " INTEGER NOT NULL, "
			+ "ParentMaxVersion" + " VARCHAR(15), " + "ParentMinVersion" + " VARCHAR(15), " + "ChildID"
			+ " INTEGER NOT NULL, " + "ChildMaxVersion" + " VARCHAR(15), " + "ChildMinVersion" + " VARCHAR(15))";

	/**
	 * String.replace swaps every occurrence of the constraint table name, and it appears only
	 * once, as the table name, so this statement creates mb_update_constraint_latest with the
	 * identical seven columns.
	 */
	public static final String CREATE_TABLE_UPDATE_CONSTRAINT_LATEST_INFO = CREATE_TABLE_UPDATE_CONSTRAINT_INFO
			.replace(TABLE_UPDATE_CONSTRAINT_INFO, TABLE_UPDATE_CONSTRAINT_LATEST_INFO);

	/**
	 * 创建推送服务器通讯信息表命令
	 * */
	public static final String CREATE_TABLE_PUSH_SERVICE_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PUSH_SERVICE_INFO + " (" + "HospitalID" + " INTEGER PRIMARY KEY,"
			+ "ServiceVersion" + " TEXT," + "Token" + " TEXT,"
			+ "PushServerIpAdress" + " TEXT," + "Port" + " INTEGER," + "ServerName"
			+ " TEXT)";

	/**
	 * 创建阶段任务附件表命令
	 */
	public static final String CREATE_TABLE_ITEMATTACHMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_ITEMATTACHMENT
			+ " (" + "TaskItemId" + " INTEGER," + "CreateTime"
			+ " VARCHAR(100)," + "patientId" + " INTEGER," + "TaskFrequency"
			+ " INTEGER)";
	/**
	 * 创建每月阶段任务附件表命令
	 */
	public static final String CREATE_TABLE_ITEMATTACHMENT_2 = "CREATE TABLE IF NOT EXISTS " + TABLE_ITEMATTACHMENT_2
			+ " (" + "TaskItemId" + " INTEGER," + "CreateTime"
			+ " VARCHAR(100)," + "patientId" + " INTEGER," + "TaskFrequency"
			+ " INTEGER," + "currentMonth" + " VARCHAR(32))";
	
    /**
     * 创建 测量计划 表
     */
    public static final String CREATE_TABLE_MEASURE_PLAN = "CREATE TABLE IF NOT EXISTS " + TABLE_MEASURE_PLAN + " ("
            + "HospitalID" + " INTEGER," + "UserID" + " INTEGER,"
            + "MSID" + " INTEGER," + "MSMeasureID" + " INTEGER ,"
            + "ArchiveType" + " INTEGER," + "FreqValue" + " INTEGER,"
            + "FreqTypeID" + " INTEGER,"
            + "MeasureStartDate" + " DateTime,"
            + "MeasureEndDate" + " DateTime)";
}
