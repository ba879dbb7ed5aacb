/*
 * Builds server URLs by joining a base address from ServiceConstantsMod with an endpoint path.
 * urlAdd picks the base from an integer service code through getPathUrl, where codes 2 to 6 map to
 * fixed bases and any unknown code falls back to YSJPATIENT_SERVICE. Most getters use code 1,
 * whose base depends on appType and is cached in ServicePathUrl by getAppTypeUrl on first use.
 * Many getters also write the static url field before returning, so that field holds whatever was
 * stored last.
 */
package com.melraro.base.utils;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.ServiceConstantsMod;

public class UrlsUtil {
	/**
	 * Shared scratch value that getters overwrite: getRegistUrl leaves a full URL here, while most
	 * others leave a bare path.
	 */
	private static String url = "";
	/**
	 * Copied from ApplicationInfo once, when the class loads, so later changes to
	 * ApplicationInfo.appType do not change the base chosen here.
	 */
	private static int appType = ApplicationInfo.appType;
	/**
	 * Null until the first code-1 request; once getAppTypeUrl sets it, it is never reset, so the
	 * base stays fixed for the process.
	 */
	private static String ServicePathUrl = null; // 服务器不同地址的前缀
	/**
	 * Service codes that getPathUrl compares against; a caller passing any other number gets the
	 * YSJPATIENT_SERVICE base.
	 */
	private static int COMMON_SERVICE = 1;
	private static int MELRARO_SERVICE = 2;
	private static int YSJDOCTOR_SERVICE = 3;
	private static int TAOLE_PORTAL_SERVICE = 4;
	private static int TAOLE_PORTAL_SERVICE_HTML = 5;

	private static int MELNEVEX_IM_SERVICE = 6;

	public static String getAccountType(boolean isDoctor) {
		return isDoctor ? "doctor" : "patient";
	}

	/**
	 * 字符串拼接
	 */
	public static String urlAdd(int ApiType, String url) {
		// Base and path are joined with no separator added, so they must already fit together.
		return getPathUrl(ApiType) + url;
	}

	private static String getPathUrl(int ApiType) {
		// Common-service calls use ServicePathUrl, which getAppTypeUrl fills on first use and
		// which is reused afterwards. For example, urlAdd(2, path) gives MELRARO_SERVICE +
		// path, and urlAdd(9, path) gives YSJPATIENT_SERVICE + path.
		return ApiType == COMMON_SERVICE ? (ServicePathUrl == null ? getAppTypeUrl()
				: ServicePathUrl)
				: (ApiType == MELRARO_SERVICE ? ServiceConstantsMod.MELRARO_SERVICE
				: (ApiType == YSJDOCTOR_SERVICE ? ServiceConstantsMod.YSJDOCTOR_SERVICE
				: (ApiType == TAOLE_PORTAL_SERVICE ? ServiceConstantsMod.TAOLE_PORTAL_SERVICE
				: (ApiType == TAOLE_PORTAL_SERVICE_HTML ? ServiceConstantsMod.TAOLE_PORTAL_SERVICE_HTML
				: (ApiType == MELNEVEX_IM_SERVICE ? ServiceConstantsMod.MELNEVEX_IM_SERVICE
				: ServiceConstantsMod.YSJPATIENT_SERVICE)))));

	}

	// 判断是否是医生或患者版本的版本号 2:患者版本 1:医生版本
	private static String getAppTypeUrl() {
		// appType 1, 2 and 3 select their own bases, while 4 and every other value select
		// SGZX_SERVICE; the choice is stored so that later calls skip this method.
		if (appType == 1) {
			ServicePathUrl = ServiceConstantsMod.YSJDOCTOR_SERVICE;
		} else if (appType == 2) {
			ServicePathUrl = ServiceConstantsMod.YSJPATIENT_SERVICE;
		}
		else if (appType == 3) {
			ServicePathUrl = ServiceConstantsMod.PICC_SERVICE;
		}
		else if (appType == 4) {
			ServicePathUrl = ServiceConstantsMod.SGZX_SERVICE;
		} else {
			ServicePathUrl = ServiceConstantsMod.SGZX_SERVICE;
		}
		return ServicePathUrl;
	}

	/**
	 * 注册账号
	 */
	public static String getRegistUrl() {
		// Stores the full URL in url, unlike most getters, which store only the path.
		url = urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_REGIST_ACCOUNT);
		return url;
	}

	/**
	 * 登陆
	 */
	public static String getLoginUrl() {
		// 使用相对相对路径
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_LOGIN_ACCOUNT);
	}

	/**
	 * 注销
	 */
	public static String getLogoutUrl() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_LOGOUT_ACCOUNT);
	}

	/**
	 * 注册个人信息
	 */
	public static String getLogPatientCreate() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_PATIENT_CREATE);
	}

	/***
	 * 修改个人信息
	 */
	public static String getLogPatientUpdate() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_PATIENT_UPDATE);
	}

	/**
	 * 重置密码
	 */
	public static String getLogResetPwd() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_PASSWORD_RESET);
	}

	/**
	 * 修改密码
	 */
	public static String getLogModifyPwd() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_PASSWORD_MODIFY);
	}

	/**
	 * 个人信息账户
	 */
	public static String getInfoByAccountId() {
		return urlAdd(COMMON_SERVICE,
				ServiceConstantsMod.GET_PATIENT_INFO_BY_ACCOUNT_ID);
	}

	/**
	 * 生成订单
	 */
	public static String getPayOrder() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_ORDER_PAY_ORDER);
	}

	/**
	 * 上传图片URL
	 */
	public static String getHealthRecordUpLoadPic() {
		// The path is written to url first and then passed on to urlAdd.
		url = ServiceConstantsMod.POST_UPDATE_USER_INFO_NEW;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 修改支付密码
	 */
	public static String getLogModifyPay() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_PAY_UPDATE_NEW);
	}

	/**
	 * 验证 重置支付密码
	 */
	public static String getLogVerifyPay() {
		return urlAdd(COMMON_SERVICE,
				ServiceConstantsMod.POST_VERIFY_RESET_PAY_NEW);
	}

	/**
	 * 重置支付密码
	 */
	public static String getLogResetPay() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_PAY_RESET_NEW);
	}

	/**
	 * 设置支付密码
	 */
	public static String getLogSetPay() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_PAY_SET_NEW);
	}

	/**
	 * 账户收支记录
	 */
	public static String getLogAccountSearch() {
		return urlAdd(COMMON_SERVICE,
				ServiceConstantsMod.GET_PAYMENTS_ACCOUNT_RECORD_NEW);
	}

	/**
	 * 钱包个人信息
	 */
	public static String getLogAccountInfo() {
		return urlAdd(COMMON_SERVICE, ServiceConstantsMod.POST_PAY_GETINFO_BYID);
	}

	/**
	 * 获取账号信息 根据手机号码
	 */
	public static String getAccountInfoByMobileNumber(boolean isDoctor) {
		// Uses the common base for both account types.
		url = ServiceConstantsMod.POST_PATIENT_USERID_BY_TELPHONE;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 病例列表Url
	 * 
	 * @param appType
	 * @return
	 */
	public static String getCaseListSearch(int appType) {
		url = ServiceConstantsMod.POST_CASE_LIST;

		return urlAdd(COMMON_SERVICE, url);
	}

	// *******************************************新版本健康档案**************************************************

	/**
	 * 健康档案--家庭成员
	 */
	public static String getHealthRecordMembers() {
		url = ServiceConstantsMod.HEALTH_RECORD_MEMBERS_LIST;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 健康档案--家庭成员(医生)
	 */
	public static String getHealthRecordMembersForDoctor() {
		url = ServiceConstantsMod.HEALTH_RECORD_MEMBERS_LIST_FOR_DOCTOR;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 健康档案--家庭成员_添加家庭成员(新版本)
	 */
	public static String getHealthRecordAddMember() {
		url = ServiceConstantsMod.POST_DOCTOR_CASE_ADD_PATIENT_NEW;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 健康档案--实名认证 (新版本)
	 */
	public static String getHealthRecordIdentityStatus() {
		url = ServiceConstantsMod.HEALTH_RECORD_IDENTITY_STATUS;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 健康档案--非实名认证用户获取权限
	 */
	public static String getHealthRecordProfileAuth() {
		url = ServiceConstantsMod.HEALTH_RECORD_IDENTITY_PROFILE_AUTH;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 健康档案--病例列表(新版本)(患者)
	 */
	public static String getHealthRecordCaseList() {
		// The same path as getCaseListSearch, so both return the same URL.
		url = ServiceConstantsMod.POST_CASE_LIST;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 健康档案--病例列表(新版本)(医生)
	 *
	 */
	public static String getHealthRecordCaseListForDoctor() {
		url = ServiceConstantsMod.POST_CASE_LIST_FOR_DOCTOR;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 获取科室列表
	 */
	public static String getHealthRecordOffice() {
		url = ServiceConstantsMod.POST_CASE_CATEGORY_NEW;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 添加病例(新版本)
	 */
	public static String getHealthRecordAddRecord() {
		url = ServiceConstantsMod.POST_CASE_ADD_RECORD_NEW;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 获得病例详情 (新版本)
	 */
	public static String getHealthRecordCaseInfo() {
		url = ServiceConstantsMod.POST_CASE_info;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 新版本另一种设定
	 */
	public static String getHealthRecordSickNess() {
		url = ServiceConstantsMod.POST_CASE_SICKNESS;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 编辑病例(新版本)
	 */
	public static String getHealthRecordCaseUpdate() {
		url = ServiceConstantsMod.POST_CASE_UPDATE;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 家庭成员_编辑家庭成员昵称 (新版本)
	 */
	public static String getHealthRecordNameEdit() {
		url = ServiceConstantsMod.POST_CASE_EDIT_NAME;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 
	 * 家庭成员_ 为新家庭成员建立病历，酬金，服务时间 （新版本）,直接用的另外一个url完整路径
	 */
	public static String getHealthRecordChargeInfo() {
		url = ServiceConstantsMod.POST_CASE_CHARGE_INFO;
		// No base is prefixed here, and url is left holding this value.
		return url;
	}

	/**
	 * 删除病例 (新版本)
	 */
	public static String getHealthRecordCaseDel() {
		url = ServiceConstantsMod.POST_CASE_DELETE;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 家庭成员_授权医生账号（可以查看编辑病例的权限） (新版本)
	 */
	public static String getHealthRecordAuthorizationCase() {
		url = ServiceConstantsMod.POST_CASE_AUTHORIZATION;
		return urlAdd(COMMON_SERVICE, url);
	}

	/**
	 * 家庭成员_ 删除指定的家庭成员 (新版本)
	 */
	public static String getHealthRecordDeleteMember() {
		url = ServiceConstantsMod.POST_CASE_DELETE_MEMBER;
		return urlAdd(COMMON_SERVICE, url);
	}

}
