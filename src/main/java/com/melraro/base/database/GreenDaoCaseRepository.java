/*
 * Wraps the greenDAO DaoCase table: single and batch writes go straight to the DAO, and getDaoCase
 * looks up one row by CaseId. The DAO is taken at construction from the application-wide session
 * held by ApplicationInfo, so that session must already exist when this object is created.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.utils.UtilsDate;
import com.melraro.greenrobot.dao.DaoCase;
import com.melraro.greenrobot.dao.DaoCaseDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoCaseRepository {

    private DaoCaseDao dao;
    private UtilsDate utilsDate;

    public GreenDaoCaseRepository(Context context) {
        dao = ApplicationInfo.getInstance().getDaoSession().getDaoCaseDao();
        utilsDate = new UtilsDate(context);
    }

    /**
     * 主键冲突则替换
     *
     * @param daoCase
     */
    public Long insertOrReplace(DaoCase daoCase) {
        return dao.insertOrReplace(daoCase);
    }

    /**
     * 主键冲突则替换
     *
     * @param daoCases
     */
    public void insertOrReplace(List<DaoCase> daoCases) {
        dao.insertOrReplaceInTx(daoCases);
    }

    public void update(DaoCase daoCase) {
        dao.update(daoCase);
    }

    public void updateInTx(List<DaoCase> daoCases) {
        dao.updateInTx(daoCases);
    }

    /**
     * Never returns null on a miss: a new, unsaved DaoCase is handed back instead, so callers must
     * inspect its fields to tell a missing case from a stored one. If several rows share the
     * CaseId, unique() throws.
     */
    public DaoCase getDaoCase(String caseId) {
        QueryBuilder<DaoCase> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DaoCaseDao.Properties.CaseId.eq(caseId));
        DaoCase doctorCasePatient = queryBuilder.unique();
        if (doctorCasePatient == null) {
            doctorCasePatient = new DaoCase();
        }
        return doctorCasePatient;
    }

    public void clear() {
        dao.deleteAll();
    }
}
