/*
 * Saves and loads user profiles through the greenDAO DaoUserInfo DAO, obtained from the
 * application-wide session in the constructor. It offers single and batch insert-or-replace and
 * update. The lookup by UserId never hands back null.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.DaoUserInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoUserInfoRepository {
    private DaoUserInfoDao daoUserInfoDao;

    public GreenDaoUserInfoRepository(Context context) {
        daoUserInfoDao = ApplicationInfo.getInstance().getDaoSession().getDaoUserInfoDao();
    }

    public Long insertOrReplace(DaoUserInfo daoUserInfo) {
        // Returns the row id of the inserted or replaced row.
        return daoUserInfoDao.insertOrReplace(daoUserInfo);
    }

    public void insertOrReplace(List<DaoUserInfo> daoUserInfos) {
        // All profiles in the list are written in one transaction.
        daoUserInfoDao.insertOrReplaceInTx(daoUserInfos);
    }

    public void update(DaoUserInfo daoUserInfo) {
        daoUserInfoDao.update(daoUserInfo);
    }

    public void updateInTx(List<DaoUserInfo> daoUserInfos) {
        daoUserInfoDao.updateInTx(daoUserInfos);
    }

    public DaoUserInfo getUserInfo(String userId) {
        QueryBuilder<DaoUserInfo> queryBuilder = daoUserInfoDao.queryBuilder();
        queryBuilder.where(DaoUserInfoDao.Properties.UserId.eq(userId));
        // unique() returns null when no row has this UserId. It throws if more than one row does.
        DaoUserInfo daoUserInfo = queryBuilder.unique();
        // A missing user is replaced by a new, empty, unsaved DaoUserInfo, so callers can read
        // fields without a null check.
        if (daoUserInfo == null) {
            daoUserInfo = new DaoUserInfo();
        }
        return daoUserInfo;
    }

}
