package com.calvidor.hxsdklib;

/**
 * 访问网络所有后缀的接口
 * 
 *
 */
public class URLConstants {
	// 健康界面地址拼接后缀
	public static final String URL_HEALTH_INDEX = "Circle/Index";
	// 健康界面地址
	public static final String URL_HEALTH = "/Medical/Circle/CycleLogin?fromapp";
	// 历史的url路径
	public static final String URL_HISTORYLIST = "/IM/IM/HistoryList";

	// 隐藏Header的URL访问记录
	public static final String URL_HIDE_TITLE_FORUM = "/forum.php";
	// 隐藏Header的URL访问记录
	public static final String URL_HIDE_TITLE_HOME = "/home.php";

	// 监护人端的发现的URL接口
	public static final String URL_INDEX = "/Medical/Circle/Index";
	// 监护人端的聊天消息记录接口
	public static final String RECORD_URL_MEMBER = "/IM/IM/HistoryList?fromapp&hxGroupId=";

	// 健康小屋端的聊天消息记录接口
	public static final String RECORD_URL_HEALTHHUT = "/IM/HistoryList?fromapp&hxGroupId=";
	// 监护人端的添加患者的URL接口
	public static final String URL_ADD_PATIENT = "/PatientManager/CustList?fromapp&imGroupId=";

	// 发送或更新医生端个人消息数据
	public static final String API_PATH = "/HX/ChatRecord/AddChatRecord";

	// 通过群ID获取成员信息
	public static final String GETMENBERSINGROUPS = "/HX/UserInGroup/Get";

	// 获取该角色的登陆token
	public static final String CHECKERURL = "/Issuer";

	// Demoaccount
	public static final String DEMOACCOUNT = "/DemoAccount/Get";

	// 获取该用户的群列表
	public static final String GETGROUPSLIST = "/HX/GroupInfo/Get";
	// 添加群聊成员
	public static final String ADDINTOGROUPS = "/HX/UserInGroup/Post";
	// 获取用户信息接口
	public static final String GETUSERINFO = "/HX/UserInfo/Get?hxUserName=";
	// 获取用户头像接口
	public static final String GETUSERPICTURE = "/HX/UserPicture/Get";

	// 更新群组name
	public static final String UPDATEGROUPSNAME = "/HX/GroupInfo/Post";

	// 退出或删除群
	public static final String DELETE_GROUP = "/HX/GroupInfo/Delete";

	// 群成员退群或踢人
	public static final String DELETE_USER = "/HX/UserInGroup/Delete";

	// 查询群成员信息
	public static final String GETMEMGERSINFO = "/Patients/Patient/PatientInfo?fromapp&PatientID=";

	// 健康小屋端查询群成员信息
	public static final String GETMEMGERSINFO_BYHOUSE = "/Patient/PatientInfo?fromapp&patientID=";
	// 销售端
	public static final String GETMEMGERSINFO_SELLER = "/PatientManager/CustInfo?fromapp&patientId=";

	// 关怀服务接口：获取关怀任务
	public static final String GETSCHEDULETASKITEMLIST = "/SrvPlan/GetScheduleTaskItemList";

	// 关怀服务接口：获取关怀计划
	public static final String GETSCHEDULELIST_MSG = "/SrvPlan/GetScheduleList";

	// 关怀服务接口：保存测量记录
	public static final String UPDATETASKITEMATTACHMENT = "/SrvPlan/UpdateTaskitemAttachment";


	// 消息撤回设置：判断对话组是否可以撤回消息
	public static final String CONFIG_MSG = "/HX/RevokeConfig/Get";
}
