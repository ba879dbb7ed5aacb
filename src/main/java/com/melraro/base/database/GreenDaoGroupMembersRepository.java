/*
 * Keeps GroupMembers rows keyed by LoginUserId and Group_id, with single-member lookup, per-group
 * listings and deletion. Only getGroupMember catches exceptions, logging them and returning null;
 * the list queries let them propagate. The pinyin-ordered listing and the name search pass their
 * results through sort, which keeps SQL order but moves members without pinyin to the end.
 * Deletion reuses the list queries to collect rows, then removes them in one transaction.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsLog;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.GroupMembers;
import com.melraro.greenrobot.dao.GroupMembersDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoGroupMembersRepository {

    private GroupMembersDao dao;

    public GreenDaoGroupMembersRepository(Context context) {
        dao = ApplicationInfo.getInstance().getDaoSession().getGroupMembersDao();
    }

    /**
     * 主键冲突则替换
     *
     * @param doctorCasePatient
     */
    public Long insertOrReplace(GroupMembers doctorCasePatient) {
        return dao.insertOrReplace(doctorCasePatient);
    }

    /**
     * 主键冲突则替换
     *
     * @param doctorCasePatients
     */
    public void insertOrReplace(List<GroupMembers> doctorCasePatients) {
        dao.insertOrReplaceInTx(doctorCasePatients);
    }

    public void update(GroupMembers doctorCasePatient) {
        dao.update(doctorCasePatient);
    }

    public void updateInTx(List<GroupMembers> doctorCasePatients) {
        dao.updateInTx(doctorCasePatients);
    }

    /**
     * All three columns must match. A single match is returned and a miss yields a new, unsaved
     * GroupMembers. Any Throwable, such as unique() seeing several rows, is logged and turns into
     * null.
     */
    public GroupMembers getGroupMember(String loginUserId, String groupId, String userId) {
        GroupMembers doctorCasePatient = null;
        QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));
            queryBuilder.where(GroupMembersDao.Properties.Group_id.eq(groupId));
            queryBuilder.where(GroupMembersDao.Properties.UserId.eq(userId));
            doctorCasePatient = queryBuilder.unique();
            if (doctorCasePatient == null) {
                doctorCasePatient = new GroupMembers();
            }
        } catch (Throwable e) {
            UtilsLog.e("GreenDaoGroupMembersRepository", "##-->>exception: " + e);
        }
        return doctorCasePatient;
    }

    /**
     * Used only by delete(loginUserId). It lists the member rows of every group stored for the
     * login user.
     */
    private List<GroupMembers> getAll(String loginUserId) {
        QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
        queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));

        List<GroupMembers> doctorCasePatients = queryBuilder.list();
        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return doctorCasePatients;
    }

    /**
     * Returns one group's members for the login user in no defined order and without the sort
     * pass. delete(loginUserId, groupId) deletes exactly this set.
     */
    public List<GroupMembers> getAll(String loginUserId, String groupId) {

        QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
        queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));
        queryBuilder.where(GroupMembersDao.Properties.Group_id.eq(groupId));

        List<GroupMembers> doctorCasePatients = queryBuilder.list();
        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return doctorCasePatients;
    }

    /**
     * Rows come back ascending by UserNamePinyin, where SQLite places null before any string and
     * an empty string before letters. sort then moves those blank-pinyin members behind the named
     * ones.
     */
    public List<GroupMembers> getAllNamePinyin(String loginUserId, String groupId) {
        QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
        queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));
        queryBuilder.where(GroupMembersDao.Properties.Group_id.eq(groupId));
        queryBuilder.orderAsc(GroupMembersDao.Properties.UserNamePinyin);
        List<GroupMembers> doctorCasePatients = queryBuilder.list();

        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return sort(doctorCasePatients);
    }

    /**
     * A non-empty name narrows the group to members whose ShowName contains it, and an empty or
     * null name lists the whole group. The result gets the same pinyin ordering and sort pass as
     * getAllNamePinyin.
     */
    public List<GroupMembers> getAllSearch(String loginUserId, String groupId, String name) {

        QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
        queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));
        queryBuilder.where(GroupMembersDao.Properties.Group_id.eq(groupId));
        if (!TextUtils.isEmpty(name)) {
            queryBuilder.where(GroupMembersDao.Properties.ShowName.like("%" + name + "%"));
        }

        queryBuilder.orderAsc(GroupMembersDao.Properties.UserNamePinyin);

        List<GroupMembers> doctorCasePatients = queryBuilder.list();
        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return sort(doctorCasePatients);
    }

    public void delete(String loginUserId, String groupId) {
        List<GroupMembers> GroupMembers = getAll(loginUserId, groupId);
        dao.deleteInTx(GroupMembers);
    }

    public void delete(String loginUserId) {
        // Removes the login user's member rows across all groups, whereas clear removes every row
        // in the table.
        List<GroupMembers> GroupMembers = getAll(loginUserId);
        dao.deleteInTx(GroupMembers);
    }

    public void clear() {
        dao.deleteAll();
    }

    /**
     * 把 "" 放到最后
     *
     * @param GroupMembers
     * @return
     */
    private List<GroupMembers> sort(List<GroupMembers> GroupMembers) {

        // Splits the list in one pass: members with null or empty pinyin go to groupMembersDemp2
        // and the rest to groupMembersDemp, and appending the second list keeps each part's
        // relative order. With input pinyins [null, "", "chen", "zhao"], the result is ["chen",
        // "zhao", null, ""].
        List<GroupMembers> groupMembersDemp = new ArrayList<>();
        List<GroupMembers> groupMembersDemp2 = new ArrayList<>();
        for (int i = 0; i < GroupMembers.size(); i++) {
            GroupMembers groupMember = GroupMembers.get(i);
            String userNamePinYin = groupMember.getUserNamePinyin();
            if (TextUtils.isEmpty(userNamePinYin)) {
                groupMembersDemp2.add(groupMember);
            } else {
                groupMembersDemp.add(groupMember);
            }

        }
        groupMembersDemp.addAll(groupMembersDemp2);
        return groupMembersDemp;

    }

}
