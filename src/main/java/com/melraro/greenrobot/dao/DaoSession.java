/*
 * Builds one greenDAO session over an open SQLite database holding a DAO for each of thirteen
 * entity tables. The constructor takes each table's DaoConfig from the supplied map, clones it,
 * gives the copy an identity scope of the requested type, builds the DAO on that copy and
 * registers it by entity class with the base session. The getters hand out those DAO instances.
 * clear empties every scope, so later loads read rows again from the database instead of returning
 * cached objects.
 */
package com.melraro.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Each DaoConfig field pairs with the DAO field built from it. The config is this session's own
 * clone, so its identity scope belongs to this session alone.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * 聊天组列表
     */
    private final DaoConfig groupChatDaoConfig;

    /**
     * 用户信息表
     */
    private final DaoConfig daoUserInfoDaoConfig;

    /**
     * 用户 医生信息表
     */
    private final DaoConfig daoDoctorInfoDaoConfig;

    /**
     * 我的通讯录里 联系人表
     */
    private final DaoConfig contactDaoConfig;

    /**
     * 用户 病人信息表
     */
    private final DaoConfig doctorCasePatientDaoConfig;

    /**
     * 群组成员表
     */
    private final DaoConfig groupMembersDaoConfig;

    /**
     * 用户病例表
     */
    private final DaoConfig daoCaseDaoConfig;

    /**
     * 系统消息
     */
    private final DaoConfig messageSystemDaoConfig;

    /**
     * 个人消息
     */
    private final DaoConfig messagePrivateDaoConfig;

    /**
     * 群组消息
     */
    private final DaoConfig messageGroupDaoConfig;

    /**
     * 离线聊天会话
     */
    private final DaoConfig messageSessionDaoConfig;


    /**
     * 省
     */
    private final DaoConfig provinceDaoConfig;

    /**
     * 市
     */
    private final DaoConfig cityDaoConfig;


    /**
     * 群组聊天
     */
    private final GroupChatDao groupChatDao;

    /**
     * 用户信息表
     */
    private final DaoUserInfoDao daoUserInfoDao;


    /**
     * 用户 医生信息表
     */
    private final DaoDoctorInfoDao daoDoctorInfoDao;

    /**
     * 我的通讯录里 联系人表
     */
    private final ContactDao contactDao;

    /**
     * 用户 病人信息表
     */
    private final DoctorCasePatientDao doctorCasePatientDao;


    /**
     * 群组成员表
     */
    private final GroupMembersDao groupMembersDao;

    /**
     * 用户病例表
     */
    private final DaoCaseDao daoCaseDao;

    /**
     * 系统消息
     */
    private final MessageSystemDao messageSystemDao;


    /**
     * 个人消息
     */
    private final MessagePrivateDao messagePrivateDao;

    /**
     * 群组消息
     */
    private final MessageGroupDao messageGroupDao;


    /**
     * 离线聊天会话
     */
    private final MessageSessionDao messageSessionDao;


    /**
     * 省
     */
    private final ProvinceDao provinceDao;


    /**
     * 市
     */
    private final CityDao cityDao;


    /**
     * Precondition: daoConfigMap must hold an entry for each of the thirteen DAO classes. A
     * missing one makes get return null, the clone call then throws NullPointerException, and no
     * session is built. The same type is used for every table's identity scope.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Hands the database to the greenDAO base session, which uses it for its transaction
        // helpers such as runInTx.
        super(db);

        /*
            用户信息表
         */
        daoUserInfoDaoConfig = daoConfigMap.get(DaoUserInfoDao.class).clone();
        // The map's config is cloned before its scope is set up, so the scope belongs to this copy
        // only. Another session built from the same map gets its own scope, and entities cached by
        // one session are not returned by the other.
        daoUserInfoDaoConfig.initIdentityScope(type);


        /*
            用户 医生信息表
         */
        daoDoctorInfoDaoConfig = daoConfigMap.get(DaoDoctorInfoDao.class).clone();
        daoDoctorInfoDaoConfig.initIdentityScope(type);

        /*
          我的通讯录里 联系人表
         */
        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);


        /*
            用户 病人信息表
         */
        doctorCasePatientDaoConfig = daoConfigMap.get(DoctorCasePatientDao.class).clone();
        doctorCasePatientDaoConfig.initIdentityScope(type);



        /*
            群组成员表
         */
        groupMembersDaoConfig = daoConfigMap.get(GroupMembersDao.class).clone();
        groupMembersDaoConfig.initIdentityScope(type);


        /*
            用户病例表
         */
        daoCaseDaoConfig = daoConfigMap.get(DaoCaseDao.class).clone();
        daoCaseDaoConfig.initIdentityScope(type);


        /**
         * 系统消息
         */
        messageSystemDaoConfig = daoConfigMap.get(MessageSystemDao.class).clone();
        messageSystemDaoConfig.initIdentityScope(type);

        /**
         * 个人消息
         */
        messagePrivateDaoConfig = daoConfigMap.get(MessagePrivateDao.class).clone();
        messagePrivateDaoConfig.initIdentityScope(type);


        /**
         * 群组消息
         */
        messageGroupDaoConfig = daoConfigMap.get(MessageGroupDao.class).clone();
        messageGroupDaoConfig.initIdentityScope(type);


        /**
         * 离线聊天会话
         */
        messageSessionDaoConfig = daoConfigMap.get(MessageSessionDao.class).clone();
        messageSessionDaoConfig.initIdentityScope(type);


        /**
         * 群组聊天
         */
        groupChatDaoConfig = daoConfigMap.get(GroupChatDao.class).clone();
        groupChatDaoConfig.initIdentityScope(type);


        /**
         * 省
         */
        provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        /**
         * 市
         */
        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);


        /*
            Start Dao
         */
        daoUserInfoDao = new DaoUserInfoDao(daoUserInfoDaoConfig, this);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // config and scope at construction. Passing this gives each DAO a reference to the session
        // that owns it.
        daoDoctorInfoDao = new DaoDoctorInfoDao(daoDoctorInfoDaoConfig, this);

        contactDao = new ContactDao(contactDaoConfig, this);

        doctorCasePatientDao = new DoctorCasePatientDao(doctorCasePatientDaoConfig, this);

        groupMembersDao = new GroupMembersDao(groupMembersDaoConfig, this);

        daoCaseDao = new DaoCaseDao(daoCaseDaoConfig, this);

        messageSystemDao = new MessageSystemDao(messageSystemDaoConfig, this);

        messagePrivateDao = new MessagePrivateDao(messagePrivateDaoConfig, this);

        messageGroupDao = new MessageGroupDao(messageGroupDaoConfig, this);

        messageSessionDao = new MessageSessionDao(messageSessionDaoConfig, this);

        groupChatDao = new GroupChatDao(groupChatDaoConfig, this);

        provinceDao = new ProvinceDao(provinceDaoConfig, this);

        cityDao = new CityDao(cityDaoConfig, this);

        // registerDao maps an entity class to its DAO in the base session. The session's generic
        // methods, such as insert(entity) or load(Class, key), look the DAO up by the entity's
        // class, so a class not registered here is not found by them.
        registerDao(DaoUserInfo.class, daoUserInfoDao);

        registerDao(DaoDoctorInfo.class, daoDoctorInfoDao);

        registerDao(Contact.class, contactDao);

        registerDao(DoctorCasePatient.class, doctorCasePatientDao);

        registerDao(GroupMembers.class, groupMembersDao);

        registerDao(DaoCase.class, daoCaseDao);

        registerDao(MessageSystem.class, messageSystemDao);

        registerDao(MessagePrivate.class, messagePrivateDao);

        registerDao(MessageGroup.class, messageGroupDao);

        registerDao(MessageSession.class, messageSessionDao);

        registerDao(GroupChat.class, groupChatDao);

        registerDao(Province.class, provinceDao);

        registerDao(City.class, cityDao);
    }

    /**
     * Empties the thirteen identity scopes one by one. Rows in the database stay, and the next
     * query builds fresh entity objects rather than handing back cached ones. This is useful after
     * rows were changed outside these DAOs.
     */
    public void clear() {
        daoUserInfoDaoConfig.getIdentityScope().clear();

        daoDoctorInfoDaoConfig.getIdentityScope().clear();

        contactDaoConfig.getIdentityScope().clear();

        doctorCasePatientDaoConfig.getIdentityScope().clear();

        groupMembersDaoConfig.getIdentityScope().clear();

        daoCaseDaoConfig.getIdentityScope().clear();

        messageSystemDaoConfig.getIdentityScope().clear();

        messagePrivateDaoConfig.getIdentityScope().clear();

        messageGroupDaoConfig.getIdentityScope().clear();

        messageSessionDaoConfig.getIdentityScope().clear();

        groupChatDaoConfig.getIdentityScope().clear();

        provinceDaoConfig.getIdentityScope().clear();

        cityDaoConfig.getIdentityScope().clear();


    }

    /**
     * Each getter returns the single DAO built in the constructor. Every caller shares that
     * instance and its identity scope for the life of the session.
     */
    public GroupChatDao getGroupChatDao() {
        return groupChatDao;
    }


    public DaoUserInfoDao getDaoUserInfoDao() {
        return daoUserInfoDao;
    }


    public DaoDoctorInfoDao getDaoDoctorInfoDao() {
        return daoDoctorInfoDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public DoctorCasePatientDao getDoctorCasePatientDao() {
        return doctorCasePatientDao;
    }


    public GroupMembersDao getGroupMembersDao() {
        return groupMembersDao;
    }


    public DaoCaseDao getDaoCaseDao() {
        return daoCaseDao;
    }


    public MessageSystemDao getMessageSystemDao() {
        return messageSystemDao;
    }


    public MessagePrivateDao getMessagePrivateDao() {
        return messagePrivateDao;
    }


    public MessageGroupDao getMessageGroupDao() {
        return messageGroupDao;
    }


    public MessageSessionDao getMessageSessionDao() {
        return messageSessionDao;
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }


    public CityDao getCityDao() {
        return cityDao;
    }

}
