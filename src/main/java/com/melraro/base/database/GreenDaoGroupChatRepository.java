/*
 * Keeps GroupChat rows scoped by LoginUserId and narrowed further by Group_id, Group_title,
 * UserName or ShowName. getGroupChat, both getAll overloads, getAllByAccountType and the
 * two-argument getAllSearch catch any Throwable, log it and return null. getAllNamePinyin and the
 * three-argument getAllSearch let exceptions propagate and pass their results through sort. The
 * delete methods reuse getAll to collect rows and remove them in one transaction.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsLog;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.GroupChat;
import com.melraro.greenrobot.dao.GroupChatDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoGroupChatRepository {

    private GroupChatDao dao;

    public GreenDaoGroupChatRepository(Context context) {
        dao = ApplicationInfo.getInstance().getDaoSession().getGroupChatDao();
    }

    /**
     * 主键冲突则替换
     *
     * @param doctorCasePatient
     */
    public Long insertOrReplace(GroupChat doctorCasePatient) {
        return dao.insertOrReplace(doctorCasePatient);
    }

    /**
     * 主键冲突则替换
     *
     * @param doctorCasePatients
     */
    public void insertOrReplace(List<GroupChat> doctorCasePatients) {
        dao.insertOrReplaceInTx(doctorCasePatients);
    }

    public void update(GroupChat doctorCasePatient) {
        dao.update(doctorCasePatient);
    }

    public void updateInTx(List<GroupChat> doctorCasePatients) {
        dao.updateInTx(doctorCasePatients);
    }

    /**
     * Both LoginUserId and UserId must match. A single match is returned and a miss gives a new,
     * unsaved GroupChat. Any Throwable, including unique() finding several rows, is logged and
     * yields null, so callers must handle null.
     */
    public GroupChat getGroupChat(String loginUserId, String userId) {
        GroupChat doctorCasePatient = null;
        QueryBuilder<GroupChat> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where(GroupChatDao.Properties.LoginUserId.eq(loginUserId));
            queryBuilder.where(GroupChatDao.Properties.UserId.eq(userId));
            doctorCasePatient = queryBuilder.unique();
            if (doctorCasePatient == null) {
                doctorCasePatient = new GroupChat();
            }
        } catch (Throwable e) {
            UtilsLog.e("GreenDaoGroupChatRepository", "##-->>exception: " + e);
        }
        return doctorCasePatient;
    }

    /**
     * The two conditions are ANDed, giving every row of one group for one login user. If the query
     * throws, the error is logged and null comes back instead of a list.
     */
    public List<GroupChat> getAll(String loginUserId, String groupId) {
        List<GroupChat> doctorCasePatients = null;
        try {
            QueryBuilder<GroupChat> queryBuilder = dao.queryBuilder();
            queryBuilder.where(GroupChatDao.Properties.LoginUserId.eq(loginUserId));
            queryBuilder.where(GroupChatDao.Properties.Group_id.eq(groupId));
            doctorCasePatients = queryBuilder.list();

            if (doctorCasePatients == null) {
                doctorCasePatients = new ArrayList<>();
            }
        } catch (Throwable e) {
            UtilsLog.e("GreenDaoGroupChatRepository", "##-->>exception: " + e);
        }

        return doctorCasePatients;
    }


    /**
     * Returns every row stored for the login user across all groups. Failures are handled the same
     * way: logged, with null returned.
     */
    public List<GroupChat> getAll(String loginUserId) {
        List<GroupChat> doctorCasePatients = null;
        try {
            QueryBuilder<GroupChat> queryBuilder = dao.queryBuilder();
            queryBuilder.where(GroupChatDao.Properties.LoginUserId.eq(loginUserId));
            doctorCasePatients = queryBuilder.list();

            if (doctorCasePatients == null) {
                doctorCasePatients = new ArrayList<>();
            }
        } catch (Throwable e) {
            UtilsLog.e("GreenDaoGroupChatRepository", "##-->>exception: " + e);
        }

        return doctorCasePatients;
    }

    /**
     * The second argument is compared for equality with the Group_title column. The arguments are
     * logged at debug level before the query runs, and a failure returns null.
     */
    public List<GroupChat> getAllByAccountType(String loginUserId, String Group_title) {
        List<GroupChat> doctorCasePatients = null;
        try {


            UtilsLog.d("GreenDaoGroupChatRepository", "##-->>loginUserId: " + loginUserId + ";Group_title:" + Group_title);
            QueryBuilder<GroupChat> queryBuilder = dao.queryBuilder();
            queryBuilder.where(GroupChatDao.Properties.LoginUserId.eq(loginUserId));
            queryBuilder.where(GroupChatDao.Properties.Group_title.eq(Group_title));


            doctorCasePatients = queryBuilder.list();

            if (doctorCasePatients == null) {
                doctorCasePatients = new ArrayList<>();
            }
        } catch (Throwable e) {
            UtilsLog.e("GreenDaoGroupChatRepository", "##-->>exception: " + e);
        }
        return doctorCasePatients;
    }

    /**
     * No group filter applies, so this searches all of the login user's rows. A non-empty userName
     * adds a substring match on UserName, and an empty one returns every row. No ordering or sort
     * pass is applied.
     */
    public List<GroupChat> getAllSearch(String loginUserId, String userName) {


        List<GroupChat> doctorCasePatients = null;
        try {

            UtilsLog.d("GreenDaoGroupChatRepository", "##-->>loginUserId: " + loginUserId + ";userName:" + userName);
            QueryBuilder<GroupChat> queryBuilder = dao.queryBuilder();
            queryBuilder.where(GroupChatDao.Properties.LoginUserId.eq(loginUserId));
            if (!TextUtils.isEmpty(userName)) {
                queryBuilder.where(GroupChatDao.Properties.UserName.like("%" + userName + "%"));
            }

            doctorCasePatients = queryBuilder.list();
            if (doctorCasePatients == null) {
                doctorCasePatients = new ArrayList<>();
            }
        } catch (Throwable e) {
            UtilsLog.e("GreenDaoGroupChatRepository", "##-->>exception: " + e);

        }

        return doctorCasePatients;
    }

    /**
     * Sorts by UserNamePinyin in SQL, then sort moves entries whose pinyin is empty or null to the
     * end. Exceptions are not caught here.
     */
    public List<GroupChat> getAllNamePinyin(String loginUserId, String groupId) {
        QueryBuilder<GroupChat> queryBuilder = dao.queryBuilder();
        queryBuilder.where(GroupChatDao.Properties.LoginUserId.eq(loginUserId));
        queryBuilder.where(GroupChatDao.Properties.Group_id.eq(groupId));
        queryBuilder.orderAsc(GroupChatDao.Properties.UserNamePinyin);
        List<GroupChat> doctorCasePatients = queryBuilder.list();

        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return sort(doctorCasePatients);
    }

    /**
     * Differs from the two-argument search in three ways: it is limited to one group, it matches
     * the fragment against ShowName, and it returns pinyin order with blank-pinyin rows last.
     */
    public List<GroupChat> getAllSearch(String loginUserId, String groupId, String name) {

        QueryBuilder<GroupChat> queryBuilder = dao.queryBuilder();
        queryBuilder.where(GroupChatDao.Properties.LoginUserId.eq(loginUserId));
        queryBuilder.where(GroupChatDao.Properties.Group_id.eq(groupId));
        if (!TextUtils.isEmpty(name)) {
            queryBuilder.where(GroupChatDao.Properties.ShowName.like("%" + name + "%"));
        }


        queryBuilder.orderAsc(GroupChatDao.Properties.UserNamePinyin);

        List<GroupChat> doctorCasePatients = queryBuilder.list();
        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return sort(doctorCasePatients);
    }


    /**
     * Deletes exactly the rows getAll collects for this group in one transaction, leaving the
     * login user's other groups untouched.
     */
    public void delete(String loginUserId, String groupId) {
        List<GroupChat> GroupChat = getAll(loginUserId, groupId);
        dao.deleteInTx(GroupChat);
    }

    /**
     * Removes every row of the login user regardless of group, whereas clear removes rows of all
     * users.
     */
    public void delete(String loginUserId) {
        List<GroupChat> GroupChat = getAll(loginUserId);
        dao.deleteInTx(GroupChat);
    }

    public void clear() {
        dao.deleteAll();
    }

    /**
     * 把 "" 放到最后
     *
     * @param GroupChat
     * @return
     */
    private List<GroupChat> sort(List<GroupChat> GroupChat) {

        // Splits the list in one pass: rows with null or empty pinyin go to the second buffer, the
        // rest keep their incoming order in the first, and the second is appended. For example,
        // SQL order [null, "", "li", "wang"] comes back as ["li", "wang", null, ""].
        List<GroupChat> GroupChatDemp = new ArrayList<>();
        List<GroupChat> GroupChatDemp2 = new ArrayList<>();
        for (int i = 0; i < GroupChat.size(); i++) {
            GroupChat groupChat = GroupChat.get(i);
            String userNamePinYin = groupChat.getUserNamePinyin();
            if (TextUtils.isEmpty(userNamePinYin)) {
                GroupChatDemp2.add(groupChat);
            } else {
                GroupChatDemp.add(groupChat);
            }

        }
        GroupChatDemp.addAll(GroupChatDemp2);
        return GroupChatDemp;

    }

}
