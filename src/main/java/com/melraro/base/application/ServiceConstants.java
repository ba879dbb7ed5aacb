/*
 * Holds the app's server endpoint addresses as static strings. Some are bare paths; others are
 * full URLs joined onto base addresses read from static fields of MyApplication. Java runs the
 * field initializers in textual order when the class is first used, so each base is declared above
 * the fields built from it, and the full URLs capture whatever the MyApplication bases hold at
 * that moment. A concatenated String does not follow later changes to its base, so init re-reads
 * the MyApplication bases and rebuilds the derived URLs in the same base-first order. Entries
 * containing %1$s are templates for String.format.
 */
package com.melraro.base.application;

import android.content.Context;

import com.melraro.base.ui.activity.MyApplication;

/**
 * Every member is static, and every field except the six volunteer-order paths is public and
 * non-final, so any code may reassign them; after a base is changed, the full URLs built from it
 * keep their old text until init runs again.
 */
public class ServiceConstants {

	// 志愿者订单
	public static final String POST_ORDER_VOLUNTEER_ADD = "/talk/volunteer/addorder";
	/**
	 * These volunteer-order paths, with the one above, are the only final fields, so init cannot
	 * and does not reassign them; like the other bare paths they carry no scheme or host.
	 */
	public static final String POST_ORDER_VOLUNTEER_CANCEL = "/talk/volunteer/cancelorder";
	public static final String POST_ORDER_VOLUNTEER_CONFIRM = "/talk/volunteer/confirmorder";
	public static final String POST_ORDER_VOLUNTEER_DELETE = "/talk/volunteer/deleteorder";
	public static final String POST_ORDER_VOLUNTEER_GETINFO = "/talk/volunteer/getorderinfo";
	public static final String POST_ORDER_VOLUNTEER_REFUSE = "/talk/volunteer/refuseorder";

	/**
	 * Read from MyApplication.baseURL when the class initializes; if that field is still null
	 * then, this one is null too and every URL concatenated from it starts with the text "null",
	 * since Java string concatenation turns a null reference into "null".
	 */
	public static String BASEURL = MyApplication.baseURL;
	/**
	 * Taken from MyApplication.baseURL2; most of the full URLs below are built on it, either
	 * directly or through BASEURL_HR and BASEURL_RMI.
	 */
	public static String BASEURL_V3 = MyApplication.baseURL2;// 剥离的接口
	/**
	 * A copy of BASEURL_V3's value taken at initialization, not a link to that field; reassigning
	 * BASEURL_V3 alone leaves this one behind until init copies it again.
	 */
	public static String BASEURL_HR = BASEURL_V3;
	/**
	 * Taken from MyApplication.baseURLM; only the three WAP_PICC_ pages and URL_PICC_FAQ_POLICY
	 * are built on it.
	 */
	public static String BASEURL_M = MyApplication.baseURLM;
	/**
	 * Built from BASEURL_V3, so it sits below that field. Example: with baseURL2 equal to B, this
	 * is B + "/melraro-picc-rmi-service/service/rest", and the remote-consultation URLs append
	 * their "/rmi.Remote/..." or "/rmi.Midway/..." segments to that.
	 */
	public static String BASEURL_RMI = BASEURL_V3
			+ "/melraro-picc-rmi-service/service/rest";
	/**
	 * Comes from MyApplication.socketURL and, unlike the other bases, no field in this class is
	 * built from it.
	 */
	public static String SOCKET_HOST = MyApplication.socketURL;
	/**
	 * A fixed literal, not read from MyApplication, and init never reassigns it.
	 */
	public static String QR_HOST = "qr-host.example";

	/**
	 * From here down to the case-folder group, the fields are bare paths with no base; init does
	 * not touch them, so they keep their values whatever the bases become.
	 */
	public static String GET_COUNTRY = "/location/list-country";
	public static String GET_PROVINCE = "/location/list-province"; // 获取省列表
	public static String GET_CITY = "/location/list-city"; // 获取城市列表
	public static String GET_USER_INFO_BY_USER_ID = "/member/userinfo/read/user_id";

	public static String GET_HOSPITAL = "/hospital/pagelist";// 医院列表搜索
	public static String GET_SEARCH_HOSPITAL = "/search/hospital";// 获取医院
	public static String GET_HOSPITAL_OFFICE = "/hospital/read";// 科室列表
	public static String GET_DOCTORINFO_BY_USERID = "/member/doctor/userid";// 医生信息
	public static String GET_DOCTORINFO_SHOW = "/member/doctor/show";// 通过二维码获取信息
	public static String GET_FRIEND_CREATE_LIST = "/member/friend/listcreate";// 医生好友受邀通知列表
	public static String GET_SEARCH_DOCTOR = "/search/doctor";// 医生搜索
	public static String GET_IS_SET_PAY_PASSWORD = "/payment/account/issetsecret";// 获取是否设置支付密码
	public static String GET_IS_PAY_PASSWORD_SURE = "/payment/account/secretcheck";// 验证支付密码
	public static String GET_PAYMENTS_BALANCE = "/payment/account/balance";// 获取可用余额
	public static String GET_PAYMENTS_BANKS = "/payment/pay/listbank";// 获取银行卡
	public static String GET_PAYMENTS_ACCOUNT_RECORD = "/payment/account/record";// 获取账单记录
	// 获取订单列表
	public static String GET_CONSULT_ORDER_LIST_P = "/talk/consult/listofuser";// 患者
	/**
	 * The _P and _D variants differ only in the listofuser versus listofdoctor segment, for both
	 * the consult and the book lists.
	 */
	public static String GET_CONSULT_ORDER_LIST_D = "/talk/consult/listofdoctor";// 医生
	public static String GET_CONSULT_BOOK_LIST_P = "/book/listofuser";// 获取预约订单列表
	public static String GET_CONSULT_BOOK_LIST_D = "/book/listofdoctor";// 获取预约订单列表
	public static String GET_DOCTOR_LISTPRICE = "/member/doctor/listprice";// 获取医生报价
	public static String GET_PAYMENTS_CARD_LIST = "/payment/account/listcard";// 获取信用卡列表

	/**
	 * These three price-list paths already carry a query string, so any further parameter must be
	 * appended with '&' rather than '?'; they differ only in the type value: tel, talk or plus.
	 */
	public static String GET_DOCTOR_PRICE_LIST_BOOK = "/api/member/price/list?type=tel";// 获取预约价格列表
	public static String GET_DOCTOR_PRICE_LIST_ORDER = "/api/member/price/list?type=talk";// 获取文字价格列表
	public static String GET_DOCTOR_PRICE_LIST_PLUS_SIGN = "/api/member/price/list?type=plus";// 获取加号价格列表

	public static String POST_UPDATE_USER_INFO = "/member/userinfo/update";// 更新个人信息
	public static String POST_LOGIN = "/member/login";// 登录
	public static String POST_FRIEND_PASS = "/member/friend/pass";// 同意对方的好友邀请
	public static String POST_TALK_PIC = "/talk/upload/pic";// 上传图片
	public static String POST_TALK_VOICE = "/talk/upload/voice";// 上传语音
	public static String POST_SEND_FEEDBACK = "/cms/feedback/post"; // 意见反馈
	public static String POST_PAY_SET = "/payment/account/setsecret";// 设置支付密码
	public static String POST_PAY_UPDATE = "/payment/account/updatesecret";// 修改支付密码
	public static String POST_PAYMENTS_GEN = "/payment/flow/generate";// 获取流水号
	public static String POST_PAYMENTS_CARD_ADD = "/payment/card/bind";// 绑定信用卡
	public static String POST_PAYMENTS_CARD_LIST = "/payment/card/list";// 信用卡列表
	public static String POST_PAYMENTS_CARD_UNBIND = "/payment/card/unbind";// 解绑信用卡
	public static String POST_PAYMENTS_CASH = "/payment/account/cash";// 提现申请
	public static String POST_DOCTOR_UPDATE_PRICE_API = "/api/member/doctor/set-price"; // 医生修改报价
	// 加号功能
	public static String POST_ORDER_PLUS_CREATE = "/api/order/plus/create";// 添加加号订单
	/**
	 * The plus-order paths share the "/api/order/plus/" prefix and differ only in the final
	 * segment, from create through pay.
	 */
	public static String GET_ORDER_PLUS_LIST_PATIENTS = "/api/order/plus/paginator";// 获取加号订单（患者）
	public static String GET_ORDER_PLUS_INFO = "/api/order/plus/orderinfo";// 获取加号订单详情（患者/医生）
	public static String POST_ORDER_PLUS_ACCEPT = "/api/order/plus/accept";// 加号确认（医生）
	public static String POST_ORDER_PLUS_REJECT = "/api/order/plus/reject";// 加号拒绝（医生）
	public static String POST_ORDER_PLUS_CANCEL = "/api/order/plus/cancel";// 加号取消（患者）
	public static String POST_ORDER_PLUS_DELETE = "/api/order/plus/delete";// 删除加号订单

	public static String POST_ORDER_PLUS_PAY = "/api/order/plus/pay";// 支付加号报价

	// 图文订单
	public static String POST_ORDER_SUBMIT = "/talk/consult/addorder";// 提交订单
	public static String POST_ORDER_CANCEL = "/talk/consult/cancelorder";// 取消订单
	public static String POST_ORDER_PAY = "/talk/consult/pay";// 订单付款
	public static String POST_ORDER_DELETE = "/talk/consult/deleteorder";// 删除订单
	public static String GET_ORDER_INFO = "/talk/consult/getorderinfo";// 获取图文详情
	public static String POST_ORDER_CONFIRM = "/talk/consult/confirmorder";// 确认接受订单
	public static String POST_ORDER_REJECT = "/talk/consult/refuseorder";// 拒绝或结束订单
	public static String POST_ORDER_LINK = "/talk/consult/relatedcase";// 关联病历

	// 电话预约
	public static String GET_BOOK_INFO = "/book/bookinfo";// 获取电话预约详情
	public static String POST_BOOK_ADD = "/book/add";// 添加电话预约
	public static String POST_BOOK_MODIFY = "/book/modify";// 修改预约时间
	public static String POST_BOOK_PAY = "/book/pay";// 支付未付款的订单
	public static String POST_BOOK_SUPPLY = "/book/supply"; // 第二次沟通
	public static String POST_BOOK_CANCEL = "/book/cancel";// 取消电话预约
	public static String POST_BOOK_DELETE = "/book/delete";// 删除电话预约
	public static String POST_BOOK_REJECT = "/book/refuse"; // 拒接电话
	public static String POST_BOOK_CONFIRM = "/book/confirm";// 确认接听
	public static String POST_BOOK_SET = "/book/set";

	// 关注模块
	public static String POST_FOLLOW_ADD = "/member/follow/add";// 添加关注医生
	public static String POST_FOLLOW_CANCEL = "/member/follow/cancel";// 添加取消关注
	public static String POST_FOLLOW_LIST = "/member/follow/list";// 我关注的列表

	// 发现模块
	public static String GET_EVENT_LIST = "/calendar/event/list";// 日程显示列表
	public static String GET_EVENT_ADD = "/calendar/event/add";// 添加日程
	public static String GET_EVENT_UPDATE = "/calendar/event/update";// 修改日程
	public static String GET_EVENT_DELETE = "/calendar/event/delete";// 删除日程

	// 病历夹
	public static String GET_CASE_LIST = "/anamnesis/case/list";// 获取病历列表
	public static String POST_CASE_VIEW_LIST = "/anamnesis/case/viewcase";// 查看病例
	public static String GET_CASE_INFO = "/anamnesis/case/caseinfo";// 病历详情
	public static String GET_CASE_INFO_RECORD = "/anamnesis/case/recordofcase";// 病历记录
	public static String GET_CASE_INFO_RECORD_INFO = "/anamnesis/category/listofrecord";// 病历记录详情

	/**
	 * Unlike the bare case-folder paths above, this group is prefixed with BASEURL at class
	 * initialization, making complete URLs that init rebuilds from the refreshed BASEURL. Two
	 * repeat a bare path: POST_CASE_RECORD_LIST is BASEURL plus GET_CASE_INFO_RECORD's path, and
	 * POST_CASE_INFO_RECORD_INFO is BASEURL plus GET_CASE_INFO_RECORD_INFO's path.
	 */
	public static String GET_CASE_SICKNESS = BASEURL + "/search/sickness";// 获取常见疾病
	public static String POST_CASE_CATEGORY = BASEURL
			+ "/anamnesis/category/listcategory";// 病历条目
	public static String POST_CASE_ADD_RECORD = BASEURL
			+ "/anamnesis/category/addrecord"; // 添加条目
	public static String POST_CASE_UPDATE = BASEURL + "/anamnesis/case/update";// 更新病例
	public static String POST_CASE_ADD = BASEURL + "/anamnesis/case/add";// 添加病例
	public static String POST_CASE_RECORD_LIST = BASEURL
			+ "/anamnesis/case/recordofcase";// 病记录列表
	public static String POST_CASE_INFO_RECORD_INFO = BASEURL
			+ "/anamnesis/category/listofrecord";// 病历详情
	public static String POST_CASE_INFO_RECORD_DELETE = BASEURL
			+ "/anamnesis/category/deleterecord";// 删除条目
	public static String POST_CASE_INFO_RECORD_UPDATE_FIELD = BASEURL
			+ "/anamnesis/category/updatefield";// 更新字段

	public static String POST_CASE_INFO_RECORD_UPLOAD_PIC = BASEURL
			+ "/anamnesis/upload/pic";// 病例上传图片
	public static String POST_CASE_INFO_RECORD_UPLOAD_VOICE = BASEURL
			+ "/anamnesis/upload/voice";// 上传语音

	// 通知模块
	public static String GET_NOTIFY_LIST = "/notify/pagelist";// 获取通知列表
	// H5页面
	public static String WAP_PROTOCOL = "/company/protocol";// 用户协议
	/**
	 * These three pages are built on BASEURL_M, whereas WAP_PROTOCOL above and the other WAP_
	 * entries below are bare paths; among the WAP_ fields in this group only these three are
	 * rebuilt by init.
	 */
	public static String WAP_PICC_PROTOCOL = BASEURL_M + "/picc/protocol";// 用户协议
	public static String WAP_PICC_ABOUT = BASEURL_M + "/picc/about";// 关于我们
	public static String WAP_PICC_DOWNLOAD = BASEURL_M + "/download/picc";// 下载
	/**
	 * Ends in "flow_id=", so a flow id is appended directly as the parameter value: a flow id 7
	 * gives "/payment/pay/flow?flow_id=7" before any base is added.
	 */
	public static String WAP_PAY = "/payment/pay/flow?flow_id=";// 支付相关
	/**
	 * The QR-code paths end with "/", so an identifier appended directly becomes the last path
	 * segment, for example "/jump/member/" + id.
	 */
	public static String WAP_JUMP_MEMBER = "/jump/member/";// 用户二维码
	public static String WAP_DOCTOR = "/jump/doctor/";// 医生二维码
	public static String WAP_PICC_DOCTOR = "/doctor/";// 通用二维码
	public static String WAP_GROUP = "/qrcode/group/";// 群组二维码
	public static String WAP_HELP = "/help/";// 帮助
	/**
	 * The doctor variants of WAP_HELP and WAP_USER_HELP differ only by the fixed query "type=1".
	 */
	public static String WAP_HELP_DOCTOR = "/help/?type=1";// 帮助
	public static String WAP_USER_HELP = "/help/manual";// 手册
	public static String WAP_USER_HELP_DOCTOR = "/help/manual?type=1";// 手册

	/**
	 * Ends with "/", so a file name appended to it forms a download address on BASEURL; init
	 * rebuilds it.
	 */
	public static String UPGRADE_APK_URL = BASEURL + "/android/";// 升级版本URL

	/**
	 * A relative directory rather than a server path: it has no leading "/" and no base, and init
	 * leaves it alone.
	 */
	public static String DOWNLOAD_DIR = "app/download/";// 升级下载目录
	public static String POST_PAY_DEPODIT = "/api/pay/deposit/genflow";

	public static String GET_DOCTOR_MY_PATIENTS = "/api/member/follow/fans-paginator"; // 医生患者
	public static String POST_DOCTOR_GROUP_CREATE = "/api/talk/group/create"; // 创建群聊
	public static String GET_DOCTOR_MY_GROUP = "/api/talk/group/mygroup";// 我的群聊列表
	public static String POST_DOCTOR_GROUP_CHOOSE_CONFIRM = "/api/talk/group/confirmInvite";
	public static String POST_DOCTOR_GROUP_IGNORE_INVITE = "/api/talk/group/ignoreInvite";// 忽略邀请
	public static String POST_DOCTOR_GROUP_MESSAGE_DELETE = "/api/talk/group/delMsg";
	public static String GET_DOCTOR_GROUP_GET_INFO = "/api/talk/group/getGroupInfo";
	public static String GET_DOCTOR_GROUP_MEMBER = "/api/talk/group/getGroupMember";
	public static String GET_DOCTOR_GROUP_MEMBER_PAGINATOR = "/api/talk/group/member-paginator";
	public static String GET_DOCTOR_GROUP_MEMBER_UID = "/api/talk/group/member-uid";
	public static String GET_DOCTOR_GROUP_GET_INFO_MEMBERS = "/api/talk/group/getGroupInfoWithMembers";
	public static String POST_DOCTOR_GROUP_MEMBER_DELETE = "/api/talk/group/delMember";
	
	public static String POST_DOCTOR_GROUP_INFO_EDIT = "/api/talk/group/editGroupInfo";
	public static String POST_DOCTOR_GROUP_FAZED = "/api/talk/group/fazed";
	

	public static String POST_DOCTOR_GROUP_JOIN = "/api/talk/group/join";
	public static String POST_DOCTOR_GROUP_QUIT = "/api/talk/group/quit";
	public static String POST_DOCTOR_GROUP_DISSOLVE = "/api/talk/group/dissolve";
	public static String POST_DOCTOR_GROUP_CHOOSE_DOCTOR = "/api/talk/group/invite"; // 医生群聊选择医生
	public static String GET_DOCTOR_PAGINATOR = "/api/member/doctor/paginator";
	/**
	 * Holds the same path as POST_DOCTOR_GROUP_JOIN, so both names address one endpoint.
	 */
	public static String POST_DOCTOR_GROUP_CHOOSE_PARIENTS = "/api/talk/group/join";

	public static String POST_DOCTOR_GROUP_REPORT = "/api/report/report/postReport";
	public static String GET_CURRENT_USER_INFO = "/api/member/user/current";

	public static String GET_BATCH_PROMPT = "/api/dme/batch/getPrompt";
	public static String GET_BATCH_HISTORY_PAGINATOR = "/api/dme/batch/historyPaginator";
	public static String GET_BATCH_ALLOCATION = "/api/dme/batch/allocation";
	public static String GET_BATCH_EXTENDED_PROCESSING_TIME = "/api/dme/batch/extendedProcessingTime";
	public static String GET_BATCH_PATIENT = "/api/dme/batch/getPatient";
	public static String GET_BATCH_INTRAOCULAR_PRESSURE_HISTORY = "/api/dme/batch/listIntraocularPressureHistory";
	public static String GET_BATCH_FILM_LIST = "/api/dme/batch/getFilmList";
	public static String POST_BATCH_CANCEL_HANDLE = "/api/dme/batch/cancelHandle";
	public static String POST_BATCH_DIAGNOSIS = "/api/dme/batch/diagnosis";
	public static String GET_BATCH_DIAGNOSIS = "/api/dme/batch/getDiagnosis";
	
	public static String GET_GROUP_INFO = "/api/talk/group/showGroupInfo";
	public static String GET_GROUP_DOCTOR_LIST = "/api/talk/group/groupDoctorPaginator";
	public static String POST_GROUP_APPLY_JOIN = "/api/talk/group/applyJoin";
	public static String GET_GROUP_APPLY_LIST = "/api/talk/group/applyPaginator";
	public static String POST_GROUP_APPLY_CONSENT = "/api/talk/group/consentApply";
	public static String POST_GROUP_APPLY_REFUSE = "/api/talk/group/refuseApply";
	public static String POST_GROUP_SET_ADMINISTRATORS = "/api/talk/group/setAdministrators";
	public static String GET_GROUP_UNTREATED = "/api/talk/group/getUntreated";
	public static String GET_USER_INFO = "/api/member/user/getUserInfo";
	public static String POST_FANS_REMARK = "/api/member/follow/modifyFansRemark";
	
	/**
	 * The doctor page is MyApplication.cmsURL itself, and the patient page appends "/picc.html" to
	 * that same base; init refreshes both.
	 */
	public static String URL_CONSULT_MAIN = MyApplication.cmsURL;// 医生咨询主页
	public static String URL_CONSULT_MAIN_PATIENTS = MyApplication.cmsURL + "/picc.html";// 患者咨询咨询主页

	public static String POST_RESEARCH_ADD = "/api/Record/Research/add";
	
	/*
	 * -------------------------------- 叶子相关接口--------------------
	 * --------------
	 */
	public static String POST_DEVICE_REGISTER = "/device/register";// 设备注册
	/**
	 * The auth and user paths here are bare, but POST_RESET_PASSWD two lines down is already a
	 * full URL on BASEURL_V3, so it is used without adding another base.
	 */
	public static String POST_AUTH_LOGIN = "/auth/login";// 用户登录
	public static String POST_DEVICE_LOGOUT = "/auth/logout";// 用户退出登录
	public static String POST_RESET_PASSWD = BASEURL_V3
			+ "/user/captcha/resetpasswd";// 用户重置密码
	public static String POST_RESET_PASSWD_PROFILE = "/user/password/reset";// 忘记密码重置密码
	public static String POST_REGISTER_CAPTCHA = "/user/captcha/register";// 获取注册验证码
	public static String POST_REGISTER_MOBILE = "/user/register/mobile";// 完成注册
	public static String POST_CHANGE_PASSWORD = "/user/password/change";// 修改老密码

	public static String GET_HOSPITAL_FACULTY_LIST = "/hospital/faculty/list"; // 通用医院科室

	public static String GET_DOCTOR_BY_FACULTY_ID = "/doctor/profile/searchByRealnameFacultyId"; // 通用科室医生

	/**
	 * POST_APP_UPGRADE and the two payment-reset URLs below are full URLs on BASEURL_V3, rebuilt
	 * by init, unlike the bare paths around them.
	 */
	public static String POST_APP_UPGRADE = BASEURL_V3 + "/app/upgrade";// 检查更新
	public static String POST_RESET_PASSWD_PAYMENT = BASEURL_V3
			+ "/payment/captcha/reset";// 忘记支付密码重置支付密码
	public static String POST_RESET_PASSWD_PROFILE_PAYMENT = BASEURL_V3
			+ "/payment/password/reset";// 忘记密码重置支付密码

	// 保险接口
	public static String GET_PICC_AD = "/ad/pull";// 获取广告
	public static String GET_PICC_RECOMMENDER_HOME = "/recommender/home";// 获取首页推荐
	public static String URL_PICC_FAQ_POLICY = BASEURL_M + "/faq/policy";// 获取体检报告服务规则

	/**
	 * The profile-update, upload, community and search URLs in this block are each BASEURL_V3 plus
	 * a fixed path; init rebuilds every one of them in the same form.
	 */
	public static String POST_PICC_UPDATE_USER = BASEURL_V3
			+ "/user/profile/update";// 更新用户信息
	public static String POST_PICC_UPLOAD_HEAD = BASEURL_V3 + "/upload/head";// 医生上传头像
	public static String POST_PICC_UPLOAD_OTHER = BASEURL_V3 + "/upload/other";// 通用上传（用户反馈图片）

	public static String GET_PICC_GROUP_COMMUNITY_LIST = BASEURL_V3
			+ "/group/community/list";

	public static String GET_PICC_SEARCH_DOCTOR = BASEURL_V3
			+ "/doctor/profile/search"; // 通用搜索
	public static String GET_PICC_SEARCH_HOSPITAL = BASEURL_V3
			+ "/hospital/profile/search"; // 通用医院搜索
	public static String GET_PICC_SEARCH_HOSPITAL_PAGINATOR = BASEURL_V3
			+ "/hospital/profile/paginator"; // 分页搜索医院
	public static String GET_PICC_HOSPITAL_INFO = BASEURL_V3
			+ "/hospital/profile/info"; // 通用医院详情
	public static String GET_PICC_HOSPITAL_FACULTY = BASEURL_V3
			+ "/hospital/profile/faculty"; // 通用医院科列表
	public static String GET_PICC_DOCTOR_PAGINATOR = BASEURL_V3
			+ "/doctor/profile/paginator"; // 科室推荐医生
	public static String GET_PICC_DOCTOR_INFO = BASEURL_V3
			+ "/doctor/profile/info"; // 通用医生详情

	/**
	 * These profile-api URLs use BASEURL_HR, which equals BASEURL_V3 both after class
	 * initialization and after init. With baseURL2 equal to B, POST_PROFILE_AUTH is B +
	 * "/profile-api/profile/auth".
	 */
	public static String POST_PROFILE_AUTH = BASEURL_HR + "/profile-api/profile/auth";
	public static String GET_PROFILE_RELATIONS = BASEURL_HR + "/profile-api/profile/relations";
	public static String POST_PROFILE_CASES = BASEURL_HR + "/profile-api/profile/cases";
	public static String POST_PROFILE_GET_REMARK = BASEURL_HR + "/profile-api/profile/getRemark";
	public static String POST_PROFILE_REMARK = BASEURL_HR + "/profile-api/profile/remark";
	public static String POST_PROFILE_DETAIL = BASEURL_HR + "/profile-api/profile/detail";
	public static String POST_PROFILE_LIST = BASEURL_HR + "/profile-api/profile/list";
	public static String GET_PROFILE_CERTED = BASEURL_HR + "/profile-api/profile/certed";
	public static String POST_PROFILE_VERIFY = BASEURL_HR + "/profile-api/profile/verify";
	public static String POST_PROFILE_RESET = BASEURL_HR + "/profile-api/profile/reset";
	public static String POST_PROFILE_RESET_CAPTCHA = BASEURL_HR
			+ "/profile-api/profile/authcode";

	// 远程会诊相关 接口

	public static String GET_REMOTE_TREATMENT_EXIST = BASEURL_RMI
			+ "/rmi.Remote/%1$s/exist";

	/**
	 * All the remote-consultation URLs are built on BASEURL_RMI, so they follow BASEURL_V3 through
	 * it; entries without a %1$s slot, like this one, are complete as they stand.
	 */
	public static String POST_REMOTE_TREATMENT_APPLY = BASEURL_RMI
			+ "/rmi.Remote/collection/apply";

	/**
	 * %1$s is a positional String.format slot: String.format(GET_REMOTE_TREATMENT_INFO, "42")
	 * yields BASEURL_RMI + "/rmi.Remote/42/get". The exist and Midway get templates fill the same
	 * way.
	 */
	public static String GET_REMOTE_TREATMENT_INFO = BASEURL_RMI
			+ "/rmi.Remote/%1$s/get";

	public static String GET_REMOTE_TREATMENT_LIST = BASEURL_RMI
			+ "/rmi.Remote/collection/list";

	public static String POST_REMOTE_TREATMENT_COLLECTION_CREATE = BASEURL_RMI
			+ "/rmi.Midway/collection/create";

	public static String GET_REMOTE_TREATMENT_COLLECTION_INFO = BASEURL_RMI
			+ "/rmi.Midway/%1$s/get";

	public static String POST_REMOTE_TREATMENT_UPDATE_ATTR_VLUE = BASEURL_RMI
			+ "/rmi.Remote/collection/updateAttrVlue";

	public static String POST_REMOTE_TREATMENT_LEAVE_APPLY = BASEURL_RMI
			+ "/rmi.Remote/collection/leave";
	public static String POST_REMOTE_TREATMENT_UPLOAD = BASEURL_RMI
			+ "/tk.File/collection/upload";

	/**
	 * A full public geocoder address, independent of every MyApplication base. init does not touch
	 * it; MyApplication.initURL replaces it with the saved BAIDU_GEOCODER_URL when there is one.
	 */
	public static String GET_BAIDU_ADDR_TO_LALO = "http://api.map.baidu.com/geocoder";
	// 随访问卷
	public static String GET_TEMPLATE_LIST = BASEURL_V3
			+ "/profile-survey/template/list";
	/**
	 * The survey-template and survey URLs, like the question pages below, are BASEURL_V3 plus a
	 * fixed path and are rebuilt by init.
	 */
	public static String GET_TEMPLATE_LIST_PERIOD = BASEURL_V3
			+ "/profile-survey/template/listPeriod";
	public static String POST_TEMPLATE_SEND = BASEURL_V3
			+ "/profile-survey/template/send";
	public static String GET_SURVEY_EXIST = BASEURL_V3
			+ "/profile-survey/survey/exist";
	public static String GET_SURVEY_LIST = BASEURL_V3
			+ "/profile-survey/survey/list";
	public static String GET_SURVEY_READ = BASEURL_V3
			+ "/profile-survey/survey/read";

	/**
	 * Six HTML pages on BASEURL_V3, paired as _SAVE and _GET for each of JSK, NPI and ZABS.
	 */
	public static String WAB_SRT_QUESTION_JSK_SAVE = BASEURL_V3
			+ "/questions/questionjsk_save.html";
	public static String WAB_SRT_QUESTION_NPI_SAVE = BASEURL_V3
			+ "/questions/questionNPI_save.html";
	public static String WAB_SRT_QUESTION_ZABS_SAVE = BASEURL_V3
			+ "/questions/questionZabs_save.html";

	public static String WAB_SRT_QUESTION_JSK_GET = BASEURL_V3
			+ "/questions/questionjsk_get.html";
	public static String WAB_SRT_QUESTION_NPI_GET = BASEURL_V3
			+ "/questions/questionNPI_get.html";
	public static String WAB_SRT_QUESTION_ZABS_GET = BASEURL_V3
			+ "/questions/questionZabs_get.html";

	/**** 集成接口addr **** */

	// 患者平台IM service
	private static String MELNEVEX_IM_SERVICE = MyApplication.baseURL3
			+ "/melraro-im-service";
	/**
	 * These private prefixes are read from MyApplication.baseURL3 at class initialization, and the
	 * public URLs below are built from them. Java rejects a simple-name reference to a static
	 * field declared further down, so each prefix stays above its first use; init likewise
	 * reassigns a prefix before rebuilding its dependents.
	 */
	private static String PICC_SERVICE = MyApplication.baseURL3
			+ "/picc-service";
	private static String PICC_MELNEVEX_SERVICE = MyApplication.baseURL3
			+ "/YSJDoctor-service";
	/**
	 * MELNEVEX_SERVICE already ends in "/picc-service/service/rest", so its dependents append only
	 * an "/acct..." segment. PICC_SERVICE ends at "/picc-service", and its dependents add
	 * "/service/rest" themselves. Both shapes end up as baseURL3 +
	 * "/picc-service/service/rest/...".
	 */
	private static String MELNEVEX_SERVICE = MyApplication.baseURL3
			+ "/picc-service/service/rest";

	/**
	 * Example: with baseURL3 equal to B, this is B +
	 * "/picc-service/service/rest/acct.Account/collection/regist".
	 */
	public static String POST_REGIST_ACCOUNT = MELNEVEX_SERVICE
			+ "/acct.Account/collection/regist";
	public static String POST_LOGIN_ACCOUNT = MELNEVEX_SERVICE
			+ "/acct.Account/collection/login";//登录
	public static String POST_LOGOUT_ACCOUNT = MELNEVEX_SERVICE
			+ "/acct.Account/collection/logout";//注销
	public static String POST_PATIENT_CREATE = MELNEVEX_SERVICE
			+ "/acct.Patient/collection/create";

	public static String POST_PATIENT_UPDATE = MELNEVEX_SERVICE
			+ "/acct.Patient/collection/update";//更新用户详情

	public static String POST_PASSWORD_RESET = MELNEVEX_SERVICE
			+ "/acct.Account/collection/resetPassword";//重置密码

	public static String POST_PASSWORD_MODIFY = MELNEVEX_SERVICE
			+ "/acct.Account/collection/modifyPassword";//修改密码

	/**
	 * A template: String.format with account id 5 replaces %1$s to give MELNEVEX_SERVICE +
	 * "/acct.Patient/5/getByAccountId".
	 */
	public static String GET_PATIENT_INFO_BY_ACCOUNT_ID = MELNEVEX_SERVICE
			+ "/acct.Patient/%1$s/getByAccountId";//获取用户详情

	/** 门户 */
	public static String TAOLE_PORTAL_SERVICE = MyApplication.taolePortalService
			+ "/taole-portal-service";
	/**
	 * Both portal prefixes come from MyApplication.taolePortalService. TAOLE_PORTAL_SERVICE is the
	 * base for the rest calls, and this one is the base for the HTML pages further down.
	 */
	public static String TAOLE_PORTAL_SERVICE1 = MyApplication.taolePortalService
			+ "/picc-examination-webapp";
	/**
	 * Fixes the dictionary key CN in the path, while TAOLE_PS_CITY stops just before the key.
	 */
	public static String TAOLE_PS_PROVIENCE = TAOLE_PORTAL_SERVICE
			+ "/service/rest//tk.Dictionary/CN/childNodes";
	/**
	 * Ends with "/", so a dictionary key followed by CHILDNODES or PROPERTIES can be appended.
	 * TAOLE_PS_CITY + "CN" + CHILDNODES produces exactly the string in TAOLE_PS_PROVIENCE.
	 */
	public static String TAOLE_PS_CITY = TAOLE_PORTAL_SERVICE
			+ "/service/rest//tk.Dictionary/";

	/**
	 * Suffixes with no base, combined with TAOLE_PS_CITY and a key; init reassigns them to the
	 * same literals.
	 */
	public static String CHILDNODES = "/childNodes";
	public static String PROPERTIES = "/properties";

	public static String POST_SEND_FEEDBACK_NEW = TAOLE_PORTAL_SERVICE
			+ "/service/rest/us.AppFeedback/collection/create"; // 意见反馈

	/**** 患者平台病例 管理部分 接口addr **** */
	private static String CASE_SERVICE = MyApplication.baseURL4;
	/**
	 * CASE_SERVICE is MyApplication.baseURL4 with no suffix of its own, so each case URL here
	 * writes out "/service/rest/..." itself.
	 */
	public static String POST_CASE_DELETE = CASE_SERVICE
			+ "/service/rest/ans.Case/collection/delete";
	public static String POST_CASE_LIST = CASE_SERVICE
			+ "/service/rest/ans.Case/collection/search";
	public static String POST_CASE_INFO = CASE_SERVICE
			+ "/service/rest/ans.Case/collection/caseinfo";

	public static String POST_CASE_SICKNESS = CASE_SERVICE
			+ "/service/rest/ans.CaseSickness/collection/sickness";

	public static String POST_CASE_RECORD_LIST_NEW = CASE_SERVICE
			+ "/service/rest/ans.CaseRecord/collection/recordofcase";

	public static String POST_CASE_ADD_NEW = CASE_SERVICE
			+ "/service/rest/ans.Case/collection/add"; // 添加病例（私有)

	public static String POST_CASE_DOCTOR_ADD_NEW = CASE_SERVICE
			+ "/service/rest/ans.Case/collection/addForDoctor"; // 添加病例（医生）

	public static String POST_CASE_CATEGORY_NEW = CASE_SERVICE
			+ "/service/rest/ans.CaseCategory/collection/listcategory";

	public static String POST_CASE_ADD_RECORD_NEW = CASE_SERVICE
			+ "/service/rest/ans.CaseRecord/collection/create";

	public static String POST_CASE_RECORD_INFO_NEW = CASE_SERVICE
			+ "/service/rest/ans.CaseRecord/collection/listofrecord";

	public static String POST_CASE_INFO_RECORD_DELETE_NEW = CASE_SERVICE
			+ "/service/rest/ans.CaseRecord/collection/delete";

	public static String POST_CASE_UPDATE_NEW = CASE_SERVICE
			+ "/service/rest/ans.Case/collection/update";

	public static String POST_CASE_INFO_RECORD_UPDATE_FIELD_NEW = CASE_SERVICE
			+ "/service/rest/ans.CaseAttrValue/collection/update";

	/** 支付相关 */

	public static String POST_PAY_UPDATE_NEW = MELNEVEX_SERVICE
			+ "/acct.Account/collection/modifyPay";

	public static String POST_VERIFY_RESET_PAY_NEW = MELNEVEX_SERVICE
			+ "/acct.Account/collection/verifyPay";

	public static String POST_PAY_RESET_NEW = MELNEVEX_SERVICE
			+ "/acct.Account/collection/resetPay";

	public static String POST_PAY_SET_NEW = MELNEVEX_SERVICE
			+ "/acct.Account/collection/setPay";

	/**
	 * Declared here, above its first use in POST_PAY_ORDER_RECHARGE; every order URL built on it
	 * comes later in the file.
	 */
	private static String MELRARO_SERVICE = MyApplication.baseURL3
			+ "/melraro-service";

	public static String POST_PAY_ORDER_RECHARGE = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/recharge";

	public static String POST_PAY_ORDER_PAYMENT = MELRARO_SERVICE
			+ "/service/rest/pay.Payment/collection/pay";

	public static String GET_PAYMENTS_ACCOUNT_RECORD_NEW = MELNEVEX_SERVICE
			+ "/acct.AccountRecord/collection/search";

	public static String POST_PAY_GETINFO_BYID = MELNEVEX_SERVICE
			+ "/acct.Account/collection/info";

	public static String GET_SGZX_AD = TAOLE_PORTAL_SERVICE
			+ "/service/rest/us.AppAdContent/collection/query";

	/**
	 * Dependents of PICC_MELNEVEX_SERVICE add "/service/rest/..." themselves, in the same shape as
	 * those of PICC_SERVICE.
	 */
	public static String GET_PICC_RECOMMENDER_HOME_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.DocRecommend/collection/queryRecommend"; // 获取专家（首页推荐）

	/**
	 * The %1$s slot sits inside the query string, so String.format fills doctorId while
	 * accountType stays fixed at "blhmlc": doctor id 9 gives
	 * "...retrieve?doctorId=9&accountType=blhmlc".
	 */
	public static String GET_DOCTORINFO_SHOW_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.Doctor/collection/retrieve?doctorId=%1$s&accountType=blhmlc";
	// 获取医生信息

	public static String POST_FOLLOW_ADD_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.Follow/collection/create";// 加关注

	public static String POST_FOLLOW_CANCEL_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.Follow/collection/delete";// 删关注

	/**
	 * Whatever the name suggests, the URL it builds is the tk.File upload endpoint under
	 * PICC_SERVICE.
	 */
	public static String POST_UPDATE_USER_INFO_NEW = PICC_SERVICE
			+ "/service/rest/tk.File/collection/upload";

	public static String POST_DOCTOR_PAGINATOR = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.Doctor/collection/search";

	public static String POST_FOLLOW_LIST_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.Follow/collection/query";// 关注列表

	public static String POST_ORDER_CREATE_NEW = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/create";// 添加订单

	/**
	 * A template: an order id fills %1$s, giving MELRARO_SERVICE +
	 * "/service/rest/Order.Order/<id>/retrieve".
	 */
	public static String GET_ORDER_INFO_NEW = MELRARO_SERVICE
			+ "/service/rest/Order.Order/%1$s/retrieve";

	/**
	 * Order payment goes through PICC_SERVICE, not MELRARO_SERVICE, which serves the other
	 * order endpoints.
	 */
	public static String POST_ORDER_PAY_ORDER = PICC_SERVICE
			+ "/service/rest/acct.Account/collection/payOrder"; // 支付订单

	/**
	 * The order list, cancel, delete, refuse, confirm, case-link and update URLs below all share
	 * MELRARO_SERVICE + "/service/rest/Order.Order/collection/" and differ only in the last
	 * segment.
	 */
	public static String GET_ORDER_LIST = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/query";

	public static String POST_ORDER_CANCEL_NEW = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/cancel";

	public static String POST_ORDER_DELETE_NEW = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/delete";

	public static String POST_ORDER_REJECT_NEW = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/refuseForPatient";

	public static String POST_ORDER_ACCEPT_NEW = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/confirm";

	public static String POST_ORDER_LINK_NEW = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/relevanceCase";

	public static String GET_EVENT_LIST_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.Event/collection/query";

	public static String POST_ORDER_UPDATE = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/update"; // 更新订单
	public static String POST_HOSPITAL_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/hosp.Hospital/collection/search";

	/**
	 * Carries a fixed query, a FACULTY_CODE dictionary lookup with parent DICT_ROOT; nothing is
	 * formatted into it.
	 */
	public static String GET_HOSPITAL_FACULTY_LIST_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/tk.Dictionary/FACULTY_CODE/retrieveByValue?parent=DICT_ROOT";
	public static String GET_HOSPITAL_OFFICE_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/hosp.Faculty/collection/search";

	/**
	 * Both IM-group URLs are built on MELNEVEX_IM_SERVICE; GET_GROUPINFO_BY_ID is a %1$s template
	 * that takes the group id.
	 */
	public static String GET_GROUPID_BY_USERID = MELNEVEX_IM_SERVICE
			+ "/service/rest/im.ImGroup/collection/getGroupIdByUser";

	/**
	 * The same trailing lookup path sits on two prefixes: this one on PICC_SERVICE, and the one
	 * below on PICC_MELNEVEX_SERVICE.
	 */
	public static String POST_PATIENT_USERID_BY_TELPHONE = PICC_SERVICE
			+ "/service/rest/acct.Account/collection/getAccountInfoByMobileNumber"; // 通过电话号码获取用户id

	public static String POST_DOCTOR_USERID_BY_TELPHONE = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.Account/collection/getAccountInfoByMobileNumber";// 通过电话号码获取用户id

	public static String GET_GROUPINFO_BY_ID = MELNEVEX_IM_SERVICE
			+ "/service/rest/im.ImGroup/%1$s/retrieve";

	public static String GET_DOCTOR_INFO_BY_ACCOUNT_ID = PICC_MELNEVEX_SERVICE
			+ "/service/rest/acct.Doctor/%1$s/getByAccountId";

	/**
	 * An HTML page on TAOLE_PORTAL_SERVICE1; the four page URLs ending in _NEW below use the same
	 * prefix.
	 */
	public static String GET_TAOLE_MEDICAL_ORDER = TAOLE_PORTAL_SERVICE1
			+ "/index.html"; // 获取体检单
	public static String POST_DOCTOR_CASE_PATIENT_DELETE_NEW = PICC_SERVICE
			+ "/service/rest/ans.Patient/collection/delete";
	/**
	 * A template whose %1$s takes the patient id in the middle of the path, just before "/update".
	 */
	public static String POST_DOCTOR_CASE_PATIENT_UPDATE_NEW = PICC_SERVICE
			+ "/service/rest/ans.Patient/%1$s/update";
	public static String POST_DOCTOR_CASE_ADD_PATIENT_NEW = PICC_SERVICE
			+ "/service/rest/ans.Patient/collection/create";

	public static String POST_MYPATIENT_LIST = PICC_SERVICE
			+ "/service/rest/ans.Patient/collection/query";
	public static String WAP_PICC_PROTOCOL_NEW = TAOLE_PORTAL_SERVICE1
			+ "/protocol.html";
	public static String WAP_PICC_ABOUT_NEW = TAOLE_PORTAL_SERVICE1
			+ "/about.html";
	public static String URL_PICC_FAQ_POLICY_NEW = TAOLE_PORTAL_SERVICE1
			+ "/policy.html";
	public static String WAP_PICC_DOWNLOAD_NEW = TAOLE_PORTAL_SERVICE1
			+ "/picc.html";
	public static String GET_PICC_HOSPITAL_INFO_NEW = PICC_MELNEVEX_SERVICE
			+ "/service/rest/hosp.Hospital/%1$s/retrieve";
	/**
	 * Changing a booking time here goes through an Order.Order endpoint under MELRARO_SERVICE, not
	 * the bare "/book/modify" path of POST_BOOK_MODIFY.
	 */
	public static String POST_BOOK_MODIFY_NEW = MELRARO_SERVICE
			+ "/service/rest/Order.Order/collection/updateTimeForBook";

	// 根据当前的 MyApplication 地址重新拼接所有接口地址
	public static void init(Context context) {
		// The bases are reassigned first because every later line reads them. BASEURL_HR and
		// BASEURL_RMI are recomputed after BASEURL_V3, so they take its new value rather than the
		// old one. Running init once after MyApplication's base fields change brings the derived
		// URLs in line. Running it again without a change produces identical strings.
		ServiceConstants.BASEURL = MyApplication.baseURL;
		ServiceConstants.BASEURL_V3 = MyApplication.baseURL2;
		ServiceConstants.BASEURL_HR = BASEURL_V3;
		ServiceConstants.BASEURL_M = MyApplication.baseURLM;
		ServiceConstants.BASEURL_RMI = BASEURL_V3
				+ "/melraro-picc-rmi-service/service/rest";
		// Refreshed along with the other bases, though nothing in this class is built from it, so
		// its place in the sequence does not matter.
		ServiceConstants.SOCKET_HOST = MyApplication.socketURL;

		// Rebuilt with the same suffixes as the declarations above; if a suffix were changed in
		// one place but not the other, the field's value would differ before and after init.
		GET_CASE_SICKNESS = BASEURL + "/search/sickness";// 获取常见疾病
		POST_CASE_CATEGORY = BASEURL + "/anamnesis/category/listcategory";// 病历条目
		POST_CASE_ADD_RECORD = BASEURL + "/anamnesis/category/addrecord"; // 添加条目
		POST_CASE_UPDATE = BASEURL + "/anamnesis/case/update";// 更新病例
		POST_CASE_ADD = BASEURL + "/anamnesis/case/add";// 添加病例
		POST_CASE_RECORD_LIST = BASEURL + "/anamnesis/case/recordofcase";// 病记录列表
		POST_CASE_INFO_RECORD_INFO = BASEURL
				+ "/anamnesis/category/listofrecord";// 病历详情
		POST_CASE_INFO_RECORD_DELETE = BASEURL
				+ "/anamnesis/category/deleterecord";// 删除条目
		POST_CASE_INFO_RECORD_UPDATE_FIELD = BASEURL
				+ "/anamnesis/category/updatefield";// 更新字段
		POST_CASE_INFO_RECORD_UPLOAD_PIC = BASEURL + "/anamnesis/upload/pic";// 病例上传图片
		POST_CASE_INFO_RECORD_UPLOAD_VOICE = BASEURL
				+ "/anamnesis/upload/voice";// 上传语音
		// Pages on the refreshed BASEURL_M; URL_PICC_FAQ_POLICY, a few lines down, is the fourth
		// field on this base.
		WAP_PICC_PROTOCOL = BASEURL_M + "/picc/protocol";// 用户协议
		WAP_PICC_ABOUT = BASEURL_M + "/picc/about";// 关于我们
		WAP_PICC_DOWNLOAD = BASEURL_M + "/download/picc";// 下载
		UPGRADE_APK_URL = BASEURL + "/android/";// 升级版本URL
		// These lines read BASEURL_V3 after it was reassigned at the top, so each uses the current
		// baseURL2.
		POST_RESET_PASSWD = BASEURL_V3 + "/user/captcha/resetpasswd";
		POST_APP_UPGRADE = BASEURL_V3 + "/app/upgrade";// 检查更新
		POST_RESET_PASSWD_PAYMENT = BASEURL_V3 + "/payment/captcha/reset";
		POST_RESET_PASSWD_PROFILE_PAYMENT = BASEURL_V3
				+ "/payment/password/reset";
		URL_PICC_FAQ_POLICY = BASEURL_M + "/faq/policy";
		POST_PICC_UPDATE_USER = BASEURL_V3 + "/user/profile/update";
		POST_PICC_UPLOAD_HEAD = BASEURL_V3 + "/upload/head";
		GET_PICC_GROUP_COMMUNITY_LIST = BASEURL_V3 + "/group/community/list";
		POST_PICC_UPLOAD_OTHER = BASEURL_V3 + "/upload/other";// 通用上传（用户反馈图片）
		// cmsURL is read straight from MyApplication, since this class keeps no base field for it.
		URL_CONSULT_MAIN = MyApplication.cmsURL;// 医生咨询主页
		URL_CONSULT_MAIN_PATIENTS = MyApplication.cmsURL + "/picc.html";// 患者咨询主页
		GET_PICC_SEARCH_DOCTOR = BASEURL_V3 + "/doctor/profile/search";
		GET_PICC_SEARCH_HOSPITAL = BASEURL_V3 + "/hospital/profile/search";
		GET_PICC_SEARCH_HOSPITAL_PAGINATOR = BASEURL_V3
				+ "/hospital/profile/paginator";
		GET_PICC_HOSPITAL_INFO = BASEURL_V3 + "/hospital/profile/info";
		GET_PICC_HOSPITAL_FACULTY = BASEURL_V3 + "/hospital/profile/faculty";
		GET_PICC_DOCTOR_PAGINATOR = BASEURL_V3 + "/doctor/profile/paginator";
		GET_PICC_DOCTOR_INFO = BASEURL_V3 + "/doctor/profile/info";

		// Reads BASEURL_HR, which was set from the refreshed BASEURL_V3 at the top; moving these
		// lines above that assignment would rebuild them on the previous value.
		POST_PROFILE_AUTH = BASEURL_HR + "/profile-api/profile/auth";
		GET_PROFILE_RELATIONS = BASEURL_HR + "/profile-api/profile/relations";
		POST_PROFILE_CASES = BASEURL_HR + "/profile-api/profile/cases";
		POST_PROFILE_GET_REMARK = BASEURL_HR + "/profile-api/profile/getRemark";
		POST_PROFILE_REMARK = BASEURL_HR + "/profile-api/profile/remark";
		POST_PROFILE_DETAIL = BASEURL_HR + "/profile-api/profile/detail";
		POST_PROFILE_LIST = BASEURL_HR + "/profile-api/profile/list";
		GET_PROFILE_CERTED = BASEURL_HR + "/profile-api/profile/certed";
		POST_PROFILE_VERIFY = BASEURL_HR + "/profile-api/profile/verify";
		POST_PROFILE_RESET = BASEURL_HR + "/profile-api/profile/reset";
		POST_PROFILE_RESET_CAPTCHA = BASEURL_HR
				+ "/profile-api/profile/authcode";

		// BASEURL_RMI was recomputed at the top, so these remote-consultation URLs reflect the new
		// baseURL2.
		GET_REMOTE_TREATMENT_EXIST = BASEURL_RMI + "/rmi.Remote/%1$s/exist";
		POST_REMOTE_TREATMENT_APPLY = BASEURL_RMI
				+ "/rmi.Remote/collection/apply";
		GET_REMOTE_TREATMENT_INFO = BASEURL_RMI + "/rmi.Remote/%1$s/get";
		GET_REMOTE_TREATMENT_LIST = BASEURL_RMI + "/rmi.Remote/collection/list";
		POST_REMOTE_TREATMENT_COLLECTION_CREATE = BASEURL_RMI
				+ "/rmi.Midway/collection/create";
		GET_REMOTE_TREATMENT_COLLECTION_INFO = BASEURL_RMI
				+ "/rmi.Midway/%1$s/get";
		POST_REMOTE_TREATMENT_UPDATE_ATTR_VLUE = BASEURL_RMI
				+ "/rmi.Remote/collection/updateAttrVlue";
		POST_REMOTE_TREATMENT_LEAVE_APPLY = BASEURL_RMI
				+ "/rmi.Remote/collection/leave";
		POST_REMOTE_TREATMENT_UPLOAD = BASEURL_RMI
				+ "/tk.File/collection/upload";
		// 随访问卷
		GET_TEMPLATE_LIST = BASEURL_V3 + "/profile-survey/template/list";
		GET_TEMPLATE_LIST_PERIOD = BASEURL_V3
				+ "/profile-survey/template/listPeriod";
		POST_TEMPLATE_SEND = BASEURL_V3 + "/profile-survey/template/send";
		GET_SURVEY_EXIST = BASEURL_V3 + "/profile-survey/survey/exist";
		GET_SURVEY_LIST = BASEURL_V3 + "/profile-survey/survey/list";
		GET_SURVEY_READ = BASEURL_V3 + "/profile-survey/survey/read";

		WAB_SRT_QUESTION_JSK_SAVE = BASEURL_V3
				+ "/questions/questionjsk_save.html";
		WAB_SRT_QUESTION_NPI_SAVE = BASEURL_V3
				+ "/questions/questionNPI_save.html";
		WAB_SRT_QUESTION_ZABS_SAVE = BASEURL_V3
				+ "/questions/questionZabs_save.html";

		WAB_SRT_QUESTION_JSK_GET = BASEURL_V3
				+ "/questions/questionjsk_get.html";
		WAB_SRT_QUESTION_NPI_GET = BASEURL_V3
				+ "/questions/questionNPI_get.html";
		WAB_SRT_QUESTION_ZABS_GET = BASEURL_V3
				+ "/questions/questionZabs_get.html";

		// 患者平台IM service
		MELNEVEX_IM_SERVICE = MyApplication.baseURL3
				+ "/melraro-im-service";

		// The private prefixes are reassigned from MyApplication.baseURL3 and taolePortalService
		// before the URLs built on them. TAOLE_PORTAL_SERVICE, CASE_SERVICE and MELRARO_SERVICE
		// are set later, each just before its first dependent.
		TAOLE_PORTAL_SERVICE1 = MyApplication.taolePortalService
				+ "/picc-examination-webapp";
		PICC_SERVICE = MyApplication.baseURL3 + "/picc-service";
		PICC_MELNEVEX_SERVICE = MyApplication.baseURL3
				+ "/YSJDoctor-service";
		MELNEVEX_SERVICE = MyApplication.baseURL3
				+ "/picc-service/service/rest";

		// Example: after init with baseURL3 equal to C, this becomes C +
		// "/picc-service/service/rest/acct.Account/collection/regist".
		POST_REGIST_ACCOUNT = MELNEVEX_SERVICE
				+ "/acct.Account/collection/regist";
		POST_PATIENT_CREATE = MELNEVEX_SERVICE
				+ "/acct.Patient/collection/create";
		POST_PATIENT_UPDATE = MELNEVEX_SERVICE
				+ "/acct.Patient/collection/update";
		POST_LOGIN_ACCOUNT = MELNEVEX_SERVICE
				+ "/acct.Account/collection/login";
		POST_LOGOUT_ACCOUNT = MELNEVEX_SERVICE
				+ "/acct.Account/collection/logout";
		POST_PASSWORD_RESET = MELNEVEX_SERVICE
				+ "/acct.Account/collection/resetPassword";
		POST_PASSWORD_MODIFY = MELNEVEX_SERVICE
				+ "/acct.Account/collection/modifyPassword";
		GET_PATIENT_INFO_BY_ACCOUNT_ID = MELNEVEX_SERVICE
				+ "/acct.Patient/%1$s/getByAccountId";

		/** 门户 */
		TAOLE_PORTAL_SERVICE = MyApplication.taolePortalService
				+ "/taole-portal-service";
		// TAOLE_PORTAL_SERVICE was set on the preceding line, so the province, city and feedback
		// URLs use the new taolePortalService.
		TAOLE_PS_PROVIENCE = TAOLE_PORTAL_SERVICE
				+ "/service/rest//tk.Dictionary/CN/childNodes";
		TAOLE_PS_CITY = TAOLE_PORTAL_SERVICE + "/service/rest//tk.Dictionary/";

		// Reassigned to the same literals they were declared with; they hold no base, so the
		// values never change.
		CHILDNODES = "/childNodes";
		PROPERTIES = "/properties";

		POST_SEND_FEEDBACK_NEW = TAOLE_PORTAL_SERVICE
				+ "/service/rest/us.AppFeedback/collection/create";

		/**** 患者平台病例 管理部分 接口addr **** */
		CASE_SERVICE = MyApplication.baseURL4;
		// CASE_SERVICE was set just above from baseURL4, so the thirteen case URLs that follow are
		// built on the new value.
		POST_CASE_DELETE = CASE_SERVICE
				+ "/service/rest/ans.Case/collection/delete";
		POST_CASE_LIST = CASE_SERVICE
				+ "/service/rest/ans.Case/collection/search";
		POST_CASE_INFO = CASE_SERVICE
				+ "/service/rest/ans.Case/collection/caseinfo";
		POST_CASE_SICKNESS = CASE_SERVICE
				+ "/service/rest/ans.CaseSickness/collection/sickness";
		POST_CASE_RECORD_LIST_NEW = CASE_SERVICE
				+ "/service/rest/ans.CaseRecord/collection/recordofcase";
		POST_CASE_ADD_NEW = CASE_SERVICE
				+ "/service/rest/ans.Case/collection/add";// 添加病例（私有)

		POST_CASE_DOCTOR_ADD_NEW = CASE_SERVICE
				+ "/service/rest/ans.Case/collection/addForDoctor";// 添加病例（医生）

		POST_CASE_CATEGORY_NEW = CASE_SERVICE
				+ "/service/rest/ans.CaseCategory/collection/listcategory";
		POST_CASE_ADD_RECORD_NEW = CASE_SERVICE
				+ "/service/rest/ans.CaseRecord/collection/create";

		POST_CASE_RECORD_INFO_NEW = CASE_SERVICE
				+ "/service/rest/ans.CaseRecord/collection/listofrecord";

		POST_CASE_INFO_RECORD_DELETE_NEW = CASE_SERVICE
				+ "/service/rest/ans.CaseRecord/collection/delete";
		POST_CASE_UPDATE_NEW = CASE_SERVICE
				+ "/service/rest/ans.Case/collection/update";
		POST_CASE_INFO_RECORD_UPDATE_FIELD_NEW = CASE_SERVICE
				+ "/service/rest/ans.CaseAttrValue/collection/update";
		/** 支付相关 */

		POST_PAY_UPDATE_NEW = MELNEVEX_SERVICE
				+ "/acct.Account/collection/modifyPay";
		POST_VERIFY_RESET_PAY_NEW = MELNEVEX_SERVICE
				+ "/acct.Account/collection/verifyPay";
		POST_PAY_RESET_NEW = MELNEVEX_SERVICE
				+ "/acct.Account/collection/resetPay";
		POST_PAY_SET_NEW = MELNEVEX_SERVICE
				+ "/acct.Account/collection/setPay";
		// Reassigned here rather than with the other prefixes; every URL built on MELRARO_SERVICE
		// in init comes after this line, so each reads the new value.
		MELRARO_SERVICE = MyApplication.baseURL3 + "/melraro-service";
		POST_PAY_ORDER_RECHARGE = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/recharge";
		POST_PAY_ORDER_PAYMENT = MELRARO_SERVICE
				+ "/service/rest/pay.Payment/collection/pay";
		GET_PAYMENTS_ACCOUNT_RECORD_NEW = MELNEVEX_SERVICE
				+ "/acct.AccountRecord/collection/search";
		POST_PAY_GETINFO_BYID = MELNEVEX_SERVICE
				+ "/acct.Account/collection/info";
		GET_SGZX_AD = TAOLE_PORTAL_SERVICE
				+ "/service/rest/us.AppAdContent/collection/query";
		GET_PICC_RECOMMENDER_HOME_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.DocRecommend/collection/queryRecommend"; // 获取专家（首页推荐）

		GET_DOCTORINFO_SHOW_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.Doctor/collection/retrieve?doctorId=%1$s&accountType=blhmlc";

		POST_FOLLOW_ADD_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.Follow/collection/create";// 加关注

		POST_FOLLOW_CANCEL_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.Follow/collection/delete";// 删关注

		POST_UPDATE_USER_INFO_NEW = PICC_SERVICE
				+ "/service/rest/tk.File/collection/upload";

		POST_DOCTOR_PAGINATOR = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.Doctor/collection/search";

		POST_FOLLOW_LIST_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.Follow/collection/query";// 关注列表

		POST_ORDER_CREATE_NEW = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/create";// 添加订单

		GET_ORDER_INFO_NEW = MELRARO_SERVICE
				+ "/service/rest/Order.Order/%1$s/retrieve";

		// Rebuilt on PICC_SERVICE, matching its declaration, while the neighbouring order URLs use
		// MELRARO_SERVICE.
		POST_ORDER_PAY_ORDER = PICC_SERVICE
				+ "/service/rest/acct.Account/collection/payOrder"; // 支付订单

		GET_ORDER_LIST = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/query";

		POST_ORDER_CANCEL_NEW = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/cancel";

		POST_ORDER_DELETE_NEW = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/delete";

		POST_ORDER_REJECT_NEW = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/refuseForPatient";

		POST_ORDER_ACCEPT_NEW = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/confirm";

		POST_ORDER_LINK_NEW = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/relevanceCase";

		GET_EVENT_LIST_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.Event/collection/query";

		POST_ORDER_UPDATE = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/update";// 更新订单
		POST_HOSPITAL_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/hosp.Hospital/collection/search";

		GET_HOSPITAL_FACULTY_LIST_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/tk.Dictionary/FACULTY_CODE/retrieveByValue?parent=DICT_ROOT";
		GET_HOSPITAL_OFFICE_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/hosp.Faculty/collection/search";

		GET_GROUPID_BY_USERID = MELNEVEX_IM_SERVICE
				+ "/service/rest/im.ImGroup/collection/getGroupIdByUser";

		POST_PATIENT_USERID_BY_TELPHONE = PICC_SERVICE
				+ "/service/rest/acct.Account/collection/getAccountInfoByMobileNumber"; // 通过电话号码获取用户id

		POST_DOCTOR_USERID_BY_TELPHONE = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.Account/collection/getAccountInfoByMobileNumber";// 通过电话号码获取用户id

		GET_GROUPINFO_BY_ID = MELNEVEX_IM_SERVICE
				+ "/service/rest/im.ImGroup/%1$s/retrieve";

		GET_DOCTOR_INFO_BY_ACCOUNT_ID = PICC_MELNEVEX_SERVICE
				+ "/service/rest/acct.Doctor/%1$s/getByAccountId";

		GET_TAOLE_MEDICAL_ORDER = TAOLE_PORTAL_SERVICE1 + "/index.html"; // 获取体检单
		POST_DOCTOR_CASE_PATIENT_DELETE_NEW = PICC_SERVICE
				+ "/service/rest/ans.Patient/collection/delete";
		POST_DOCTOR_CASE_PATIENT_UPDATE_NEW = PICC_SERVICE
				+ "/service/rest/ans.Patient/%1$s/update";
		POST_DOCTOR_CASE_ADD_PATIENT_NEW = PICC_SERVICE
				+ "/service/rest/ans.Patient/collection/create";

		POST_MYPATIENT_LIST = PICC_SERVICE
				+ "/service/rest/ans.Patient/collection/query";
		WAP_PICC_PROTOCOL_NEW = TAOLE_PORTAL_SERVICE1 + "/protocol.html";
		WAP_PICC_ABOUT_NEW = TAOLE_PORTAL_SERVICE1 + "/about.html";
		URL_PICC_FAQ_POLICY_NEW = TAOLE_PORTAL_SERVICE1 + "/policy.html";
		WAP_PICC_DOWNLOAD_NEW = TAOLE_PORTAL_SERVICE1 + "/picc.html";
		GET_PICC_HOSPITAL_INFO_NEW = PICC_MELNEVEX_SERVICE
				+ "/service/rest/hosp.Hospital/%1$s/retrieve";
		// The last rebuild. QR_HOST, DOWNLOAD_DIR and the bare paths other than CHILDNODES and
		// PROPERTIES are never reassigned by init.
		POST_BOOK_MODIFY_NEW = MELRARO_SERVICE
				+ "/service/rest/Order.Order/collection/updateTimeForBook";

	}

}
