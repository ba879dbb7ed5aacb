/*
 * Holds the REST endpoint strings the app uses, as public static fields that any code can read or
 * overwrite. The static initializer runs once, when the class is first used. It builds service
 * bases by adding a service path to ApplicationInfo's baseURL3 or taolePortalService, then derives
 * endpoints from those bases. Some endpoints are full URLs built on a base; the others are bare
 * paths starting with /service/rest that carry no host. init rebuilds most of them from the
 * current ApplicationInfo values, so a later change of base URL reaches these fields only after
 * init is called.
 */
package com.melraro.base.application;

import android.content.Context;

/**
 * 接口配置
 */

public class ServiceConstantsMod {


    //sgzx-service
    public static String SGZX_SERVICE;
    //picc-service
    public static String PICC_SERVICE;
    //melnevex-service
    public static String MELNEVEX_SERVICE;
    //YSJPatient-service
    public static String YSJPATIENT_SERVICE;
    //YSJDoctor-service
    public static String YSJDOCTOR_SERVICE;
    //melraro-im-service
    public static String MELNEVEX_IM_SERVICE;
    //taole-portal-service
    public static String TAOLE_PORTAL_SERVICE;
    //melnevex-hm-webapp
    public static String TAOLE_PORTAL_SERVICE_HTML;
    //melraro-service
    public static String MELRARO_SERVICE;
    /**
     * 根据电话号码获取用户id
     */
    public static String POST_PATIENT_USERID_BY_TELPHONE;
    /**
     * 获取群组详细信息
     */
    public static String GET_GROUPINFO_BY_ID;
    /**
     * 获取群组用户信息
     */
    public static String GET_GROUP_MENBER_MORE;
    /*
       下载apk路径
     */
    public static String UPGRADE_APK_URL;
    /*
        获取省份列表
     */
    public static String TAOLE_PS_PROVIENCE;
    /**
     * 得到我可看到的人列表
     */
    public static String HEALTH_RECORD_MEMBERS_LIST;
    /**
     * 得到我可看到的人列表(医生)
     */
    public static String HEALTH_RECORD_MEMBERS_LIST_FOR_DOCTOR;
    /**
     * 添加成员接口
     */
    public static String POST_DOCTOR_CASE_ADD_PATIENT_NEW;
    /**
     * 与该成员关系
     */
    public static String HEALTH_RECORD_NAME_TYPE;
    /**
     * 查询成员信息接口
     */
    public static String HEALTH_RECORD_IDENTITY_STATUS;
    /**
     * 上传文件
     */
    public static String POST_UPDATE_USER_INFO_NEW;
    /**
     * 成员认证接口
     */
    public static String HEALTH_RECORD_IDENTITY_PROFILE_AUTH;

    /**
     * 获得病历列表信息
     */
    public static String POST_CASE_LIST;
    /**
     * 获得病历列表信息(医生)
     */
    public static String POST_CASE_LIST_FOR_DOCTOR;
    /**
     * 查询科室列表
     */
    public static String GET_HOSPITAL_OFFICE_NEW;
    /**
     * 获取病例分类列表
     */
    public static String POST_CASE_CATEGORY_NEW;
    /**
     * 添加就诊记录
     */
    public static String POST_CASE_ADD_RECORD_NEW;
    /*
      获取病例信息
    */
    public static String POST_CASE_info;

    /**
     * 更新病例疾病信息
     */
    public static String POST_CASE_SICKNESS;

    /**
     * 更新病例属性值
     */
    public static String POST_CASE_UPDATE;

    /**
     * 修改病例信息
     */
    public static String POST_CASE_EDIT_NAME;
    /**
     * 删除病历接口
     */
    public static String POST_CASE_DELETE;
    /**
     * 获取档案详情
     */
    public static String POST_CASE_CHARGE_INFO;
    /**
     * 授权查看
     */
    public static String POST_CASE_AUTHORIZATION;
    /**
     * 删除成员接口
     */
    public static String POST_CASE_DELETE_MEMBER;
    /*用户注册*/
    public static String POST_REGIST_ACCOUNT;
    /**
     * 登录接口
     */
    public static String POST_LOGIN_ACCOUNT;
    /**
     * 用户登出
     */
    public static String POST_LOGOUT_ACCOUNT;
    /**
     * 创建用户
     */
    public static String POST_PATIENT_CREATE;
    /**
     * 用户信息更新
     */
    public static String POST_PATIENT_UPDATE;
    /**
     * 用户重置密码
     */
    public static String POST_PASSWORD_RESET;
    /**
     * 用户修改密码
     */
    public static String POST_PASSWORD_MODIFY;
    /**
     * 根据用户ID查询用户信息
     */
    public static String GET_PATIENT_INFO_BY_ACCOUNT_ID;
    /**
     * 订单支付
     */
    public static String POST_ORDER_PAY_ORDER;
    /**
     * 修改支付密码
     */
    public static String POST_PAY_UPDATE_NEW;
    /**
     * 重置支付密码验证
     */
    public static String POST_VERIFY_RESET_PAY_NEW;
    /**
     * 重置支付密码
     */
    public static String POST_PAY_RESET_NEW;

    /**
     * 创建用户支付密码
     */
    public static String POST_PAY_SET_NEW;
    /**
     * 查询账户流水记录
     */
    public static String GET_PAYMENTS_ACCOUNT_RECORD_NEW;
    /**
     * 查询账户信息
     */
    public static String POST_PAY_GETINFO_BYID;
    /**
     * app广告接口
     */
    public static String POST_ACCOUNT_ADVERTISEMENT;
    static {

          // The bases are assigned before the endpoints because later lines read
          // MELNEVEX_IM_SERVICE, YSJDOCTOR_SERVICE and TAOLE_PORTAL_SERVICE. A static field read
          // before its assignment is still null, and concatenation would turn it into the text
          // "null", giving for example "null/service/rest/im.ImGroup/%1$s/retrieve". Each value is
          // a snapshot: if baseURL3 holds B, SGZX_SERVICE becomes B + "/sgzx-service" and keeps
          // that value until it is reassigned.
          SGZX_SERVICE = ApplicationInfo.getInstance().baseURL3 + "/sgzx-service";
          PICC_SERVICE = ApplicationInfo.getInstance().baseURL3 + "/picc-service";
          MELNEVEX_SERVICE = ApplicationInfo.getInstance().baseURL3 + "/melnevex-service";
          YSJPATIENT_SERVICE = ApplicationInfo.getInstance().baseURL3 + "/YSJPatient-service";
          YSJDOCTOR_SERVICE = ApplicationInfo.getInstance().baseURL3 + "/YSJDoctor-service";
          MELNEVEX_IM_SERVICE = ApplicationInfo.getInstance().baseURL3 + "/melraro-im-service";
          // These two bases read taolePortalService instead of baseURL3, so the portal endpoints
          // can point at a different host from the other services.
          TAOLE_PORTAL_SERVICE = ApplicationInfo.getInstance().taolePortalService + "/taole-portal-service";
          TAOLE_PORTAL_SERVICE_HTML = ApplicationInfo.getInstance().taolePortalService + "/melnevex-hm-webapp";
          MELRARO_SERVICE = ApplicationInfo.getInstance().baseURL3 + "/melraro-service";

        // A bare path with no base in front of it, unlike the two group endpoints below, which
        // carry the IM service base.
        POST_PATIENT_USERID_BY_TELPHONE = "/service/rest/acct.Account/collection/getAccountInfoByMobileNumber";
        // %1$s takes one argument through String.format. For example, formatting with "42" gives
        // MELNEVEX_IM_SERVICE + "/service/rest/im.ImGroup/42/retrieve".
        GET_GROUPINFO_BY_ID = MELNEVEX_IM_SERVICE+"/service/rest/im.ImGroup/%1$s/retrieve";
        // Also built on the IM base; unlike GET_GROUPINFO_BY_ID it has no placeholder, so it is
        // used as is.
        GET_GROUP_MENBER_MORE = MELNEVEX_IM_SERVICE + "/service/rest/im.ImGroupMember/collection/query";

        // Built on baseURL, the only field here that uses it, and it ends with a slash, so any
        // appended text follows that slash. init does not assign this field, so it keeps the
        // baseURL read at class load.
        UPGRADE_APK_URL = ApplicationInfo.getInstance().baseURL + "/android/";
        // Depends on TAOLE_PORTAL_SERVICE, which is assigned earlier in this block, so it shares
        // the portal host.
        TAOLE_PS_PROVIENCE = TAOLE_PORTAL_SERVICE + "/service/rest//tk.Dictionary/CN/childNodes";

        // The member list, member create and member lookup paths are bare; only
        // HEALTH_RECORD_NAME_TYPE below is tied to the YSJDoctor base.
        HEALTH_RECORD_MEMBERS_LIST = "/service/rest/ans.Patient/collection/query";
        HEALTH_RECORD_MEMBERS_LIST_FOR_DOCTOR = "/service/rest/ans.CaseAuth/collection/queryAuthPatient";
        POST_DOCTOR_CASE_ADD_PATIENT_NEW = "/service/rest/ans.Patient/collection/create";
        HEALTH_RECORD_NAME_TYPE = YSJDOCTOR_SERVICE + "/service/rest/tk.Dictionary/RELATION_CODE/childAllNodes";
        // A template for one member: String.format(HEALTH_RECORD_IDENTITY_STATUS, "15") gives
        // "/service/rest/ans.Patient/15/retrieve". Calling String.format on it with no argument
        // throws MissingFormatArgumentException.
        HEALTH_RECORD_IDENTITY_STATUS = "/service/rest/ans.Patient/%1$s/retrieve";

        POST_UPDATE_USER_INFO_NEW = "/service/rest/tk.File/collection/upload";
        // Takes one member id the same way: formatting with "15" gives
        // "/service/rest/ans.Patient/15/auth".
        HEALTH_RECORD_IDENTITY_PROFILE_AUTH = "/service/rest/ans.Patient/%1$s/auth";


        POST_CASE_LIST = "/service/rest/ans.Case/collection/search";
        POST_CASE_LIST_FOR_DOCTOR = "/service/rest/ans.CaseAuth/collection/queryAuthCase";
        // An absolute URL on YSJDOCTOR_SERVICE, while the case paths around it are bare.
        GET_HOSPITAL_OFFICE_NEW = YSJDOCTOR_SERVICE + "/service/rest/hosp.Faculty/collection/search";
        POST_CASE_CATEGORY_NEW = "/service/rest/ans.CaseCategory/collection/listcategory";
        POST_CASE_ADD_RECORD_NEW = "/service/rest/ans.Case/collection/add";

        // Formatting with "7" gives "/service/rest/ans.Case/7/retrieve"; the id fills the path
        // segment, not a query parameter.
        POST_CASE_info = "/service/rest/ans.Case/%1$s/retrieve";
        POST_CASE_SICKNESS = "/service/rest/ans.CaseSickness/collection/sickness";
        POST_CASE_UPDATE = "/service/rest/ans.CaseAttrValue/collection/update";
        POST_CASE_EDIT_NAME = "/service/rest/ans.Case/collection/update";
        POST_CASE_DELETE = "/service/rest/ans.Case/collection/delete";
        // Built directly on baseURL3, under profile-api, rather than on one of the named service
        // bases above.
        POST_CASE_CHARGE_INFO = ApplicationInfo.getInstance().baseURL3 + "/profile-api/profile/detail";
        // This line and the next are set only here, because init skips them. Both are fixed
        // strings with no base, so running init would not have changed them anyway.
        POST_CASE_AUTHORIZATION = "/service/rest/ans.CaseAuth/collection/create";
        POST_CASE_DELETE_MEMBER = "/service/rest/ans.Patient/collection/delete";

        // The account and payment paths below are assigned only in this block. They contain no
        // base, so a base URL change through init leaves them correct as they are.
        POST_REGIST_ACCOUNT = "/service/rest/acct.Account/collection/regist";
        POST_LOGIN_ACCOUNT = "/service/rest/acct.Account/collection/login";
        POST_LOGOUT_ACCOUNT = "/service/rest/acct.Account/collection/logout";
        POST_PATIENT_CREATE = "/service/rest/acct.Patient/collection/create";
        POST_PATIENT_UPDATE = "/service/rest/acct.Patient/collection/update";
        POST_PASSWORD_RESET = "/service/rest/acct.Account/collection/resetPassword";
        POST_PASSWORD_MODIFY = "/service/rest/acct.Account/collection/modifyPassword";
        // Takes an account id: formatting with "3" gives
        // "/service/rest/acct.Patient/3/getByAccountId".
        GET_PATIENT_INFO_BY_ACCOUNT_ID = "/service/rest/acct.Patient/%1$s/getByAccountId";
        POST_ORDER_PAY_ORDER = "/service/rest/acct.Account/collection/payOrder";
        POST_PAY_UPDATE_NEW = "/service/rest/acct.Account/collection/modifyPay";
        POST_VERIFY_RESET_PAY_NEW = "/service/rest/acct.Account/collection/verifyPay";
        POST_PAY_RESET_NEW = "/service/rest/acct.Account/collection/resetPay";
        POST_PAY_SET_NEW = "/service/rest/acct.Account/collection/setPay";
        GET_PAYMENTS_ACCOUNT_RECORD_NEW = "/service/rest/acct.AccountRecord/collection/search";
        POST_PAY_GETINFO_BYID = "/service/rest/acct.Account/collection/info";
        // The last endpoint set at class load; after this the block ends and every field declared
        // above holds a value.
        POST_ACCOUNT_ADVERTISEMENT = "/service/rest/us.AppAdContent/collection/query";



    }

    /**
     * Rebuilds the bases and endpoints from whatever ApplicationInfo holds now, so this call
     * should follow any change to those base URLs. The first call loads the class, so the static
     * block has already run before this body. Fields not assigned here keep the values from the
     * static block: UPGRADE_APK_URL, POST_CASE_AUTHORIZATION,
     * POST_CASE_DELETE_MEMBER, and the account and payment paths.
     */
    public static void init(Context context) {

        // Same order as the static block: the bases first, then the endpoints that read them, so
        // each derived URL uses the base just computed rather than the previous one.
        SGZX_SERVICE            = ApplicationInfo.getInstance().baseURL3 + "/sgzx-service";
        PICC_SERVICE            = ApplicationInfo.getInstance().baseURL3 + "/picc-service";
        MELNEVEX_SERVICE     = ApplicationInfo.getInstance().baseURL3 + "/melnevex-service";
        YSJPATIENT_SERVICE      = ApplicationInfo.getInstance().baseURL3 + "/YSJPatient-service";
        YSJDOCTOR_SERVICE       = ApplicationInfo.getInstance().baseURL3 + "/YSJDoctor-service";
        MELRARO_SERVICE      = ApplicationInfo.getInstance().baseURL3 + "/melraro-service";
        MELNEVEX_IM_SERVICE  = ApplicationInfo.getInstance().baseURL3 + "/melraro-im-service";
        // The two portal bases are rebuilt from the current taolePortalService, separately from
        // the baseURL3 bases above.
        TAOLE_PORTAL_SERVICE    = ApplicationInfo.getInstance().taolePortalService + "/taole-portal-service";
        TAOLE_PORTAL_SERVICE_HTML = ApplicationInfo.getInstance().taolePortalService + "/melnevex-hm-webapp";
        // The bare paths reassigned from here on get the same literal text they already held; only
        // the lines that concatenate a base actually change value.
        POST_PATIENT_USERID_BY_TELPHONE = "/service/rest/acct.Account/collection/getAccountInfoByMobileNumber";
        // Reads MELNEVEX_IM_SERVICE as reassigned a few lines above, so the group URLs follow
        // the current baseURL3.
        GET_GROUPINFO_BY_ID = MELNEVEX_IM_SERVICE+"/service/rest/im.ImGroup/%1$s/retrieve";
        GET_GROUP_MENBER_MORE = MELNEVEX_IM_SERVICE + "/service/rest/im.ImGroupMember/collection/query";

        // Reads the portal base rebuilt at the top of this method, so province lookups follow a
        // changed taolePortalService.
        TAOLE_PS_PROVIENCE = TAOLE_PORTAL_SERVICE + "/service/rest//tk.Dictionary/CN/childNodes";

        HEALTH_RECORD_MEMBERS_LIST = "/service/rest/ans.Patient/collection/query";
        HEALTH_RECORD_MEMBERS_LIST_FOR_DOCTOR = "/service/rest/ans.CaseAuth/collection/queryAuthPatient";
        POST_DOCTOR_CASE_ADD_PATIENT_NEW = "/service/rest/ans.Patient/collection/create";
        // Follows YSJDOCTOR_SERVICE as just rebuilt; GET_HOSPITAL_OFFICE_NEW below depends on it
        // the same way.
        HEALTH_RECORD_NAME_TYPE = YSJDOCTOR_SERVICE + "/service/rest/tk.Dictionary/RELATION_CODE/childAllNodes";
        HEALTH_RECORD_IDENTITY_STATUS = "/service/rest/ans.Patient/%1$s/retrieve";
        POST_UPDATE_USER_INFO_NEW = "/service/rest/tk.File/collection/upload";
        HEALTH_RECORD_IDENTITY_PROFILE_AUTH = "/service/rest/ans.Patient/%1$s/auth";
        POST_CASE_LIST = "/service/rest/ans.Case/collection/search";
        POST_CASE_LIST_FOR_DOCTOR = "/service/rest/ans.CaseAuth/collection/queryAuthCase";
        // Like HEALTH_RECORD_NAME_TYPE, this is rebuilt on the current YSJDoctor base.
        GET_HOSPITAL_OFFICE_NEW = YSJDOCTOR_SERVICE + "/service/rest/hosp.Faculty/collection/search";
        POST_CASE_CATEGORY_NEW = "/service/rest/ans.CaseCategory/collection/listcategory";
        POST_CASE_ADD_RECORD_NEW = "/service/rest/ans.Case/collection/add";

        POST_CASE_info = "/service/rest/ans.Case/%1$s/retrieve";
        POST_CASE_SICKNESS = "/service/rest/ans.CaseSickness/collection/sickness";
        POST_CASE_UPDATE = "/service/rest/ans.CaseAttrValue/collection/update";
        POST_CASE_EDIT_NAME = "/service/rest/ans.Case/collection/update";
        POST_CASE_DELETE = "/service/rest/ans.Case/collection/delete";
        // Reads baseURL3 directly again instead of a service base, so this URL also follows the
        // current base after init.
        POST_CASE_CHARGE_INFO = ApplicationInfo.getInstance().baseURL3 + "/profile-api/profile/detail";


    }
}
