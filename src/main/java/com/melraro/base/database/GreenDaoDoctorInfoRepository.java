/*
 * Stores doctor profile rows and reads one back by UserId, using the DAO from the shared greenDAO
 * session in ApplicationInfo.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoDoctorInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoDoctorInfoRepository {

    private DaoDoctorInfoDao daoDoctorInfoDao;

    public GreenDaoDoctorInfoRepository(Context context) {
        daoDoctorInfoDao = ApplicationInfo.getInstance().getDaoSession().getDaoDoctorInfoDao();
    }

    /**
     * 主键冲突则替换
     *
     * @param daoDoctorInfo
     */
    public Long insertOrReplace(DaoDoctorInfo daoDoctorInfo) {
        // Returns the row ID that greenDAO reports for the inserted or replaced row.
        return daoDoctorInfoDao.insertOrReplace(daoDoctorInfo);
    }

    /**
     * 主键冲突则替换
     *
     * @param daoDoctorInfos
     */
    public void insertOrReplace(List<DaoDoctorInfo> daoDoctorInfos) {
        daoDoctorInfoDao.insertOrReplaceInTx(daoDoctorInfos);
    }

    public void update(DaoDoctorInfo daoDoctorInfo) {
        daoDoctorInfoDao.update(daoDoctorInfo);
    }

    public void updateInTx(List<DaoDoctorInfo> daoDoctorInfos) {
        daoDoctorInfoDao.updateInTx(daoDoctorInfos);
    }

    /**
     * The doctorId argument is matched against the UserId column. A miss returns a new, unsaved
     * DaoDoctorInfo instead of null, so callers always get an object but cannot use null to tell a
     * blank profile from a stored one. Several matches make unique() throw.
     */
    public DaoDoctorInfo getDoctorInfo(String doctorId) {
        QueryBuilder<DaoDoctorInfo> queryBuilder = daoDoctorInfoDao.queryBuilder();
        queryBuilder.where(DaoDoctorInfoDao.Properties.UserId.eq(doctorId));
        DaoDoctorInfo daoDoctorInfo = queryBuilder.unique();
        if (daoDoctorInfo == null) {
            daoDoctorInfo = new DaoDoctorInfo();
        }
        return daoDoctorInfo;
    }

}
