/*
 * Keeps the doctor's local patient list. Each DoctorCasePatient row belongs to one LoginUserId,
 * and every list method filters by it, optionally ordering by UserNamePinyin or narrowing by name,
 * gender and birthday. getDoctorCasePatient looks up by UserId alone and returns an empty entity
 * when nothing matches. The Context only feeds the UtilsDate used to normalise birthdays in
 * searches.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.utils.UtilsDate;
import com.melraro.greenrobot.dao.DoctorCasePatient;
import com.melraro.greenrobot.dao.DoctorCasePatientDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GreenDaoDoctorCasePatientRepository {

    private DoctorCasePatientDao dao;
    private UtilsDate utilsDate;

    public GreenDaoDoctorCasePatientRepository(Context context) {
        dao = ApplicationInfo.getInstance().getDaoSession().getDoctorCasePatientDao();
        utilsDate = new UtilsDate(context);
    }

    /**
     * 主键冲突则替换
     *
     * @param doctorCasePatient
     */
    public Long insertOrReplace(DoctorCasePatient doctorCasePatient) {
        return dao.insertOrReplace(doctorCasePatient);
    }

    /**
     * 主键冲突则替换
     *
     * @param doctorCasePatients
     */
    public void insertOrReplace(List<DoctorCasePatient> doctorCasePatients) {
        dao.insertOrReplaceInTx(doctorCasePatients);
    }

    public void update(DoctorCasePatient doctorCasePatient) {
        dao.update(doctorCasePatient);
    }

    public void updateInTx(List<DoctorCasePatient> doctorCasePatients) {
        dao.updateInTx(doctorCasePatients);
    }

    /**
     * The lookup spans all login users. A miss yields a new, unsaved DoctorCasePatient rather than
     * null, and more than one match makes unique() throw.
     */
    public DoctorCasePatient getDoctorCasePatient(String userId) {
        QueryBuilder<DoctorCasePatient> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DoctorCasePatientDao.Properties.UserId.eq(userId));
        DoctorCasePatient doctorCasePatient = queryBuilder.unique();
        if (doctorCasePatient == null) {
            doctorCasePatient = new DoctorCasePatient();
        }
        return doctorCasePatient;
    }

    public List<DoctorCasePatient> getAll(String loginUserId) {
        List<DoctorCasePatient> doctorCasePatients = dao.queryBuilder()
                .where(DoctorCasePatientDao.Properties.LoginUserId.eq(loginUserId)).list();

        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return doctorCasePatients;
    }

    /**
     * Rows are sorted ascending on UserNamePinyin. SQLite puts null pinyin first, and this method
     * leaves those rows there, unlike the sort pass in the group repositories.
     */
    public List<DoctorCasePatient> getAllNamePinyin(String loginUserId) {
        List<DoctorCasePatient> doctorCasePatients = dao.queryBuilder()
                .where(DoctorCasePatientDao.Properties.LoginUserId.eq(loginUserId))
                .orderAsc(DoctorCasePatientDao.Properties.UserNamePinyin)
                .list();

        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return doctorCasePatients;
    }

    /**
     * Each non-empty filter adds an AND condition to the LoginUserId match: name as a substring of
     * UserName, gender as an exact value, and birthday as an exact Birthday value. For example,
     * name "li" with an empty gender and a null birthday returns every patient of the login user
     * whose UserName contains "li", in pinyin order.
     */
    public List<DoctorCasePatient> getAllSearch(String loginUserId, String name, String gender, Date birthday) {

        QueryBuilder<DoctorCasePatient> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DoctorCasePatientDao.Properties.LoginUserId.eq(loginUserId));
        if (!TextUtils.isEmpty(name)) {
            queryBuilder.where(DoctorCasePatientDao.Properties.UserName.like("%" + name + "%"));
        }

        if (!TextUtils.isEmpty(gender)) {
            queryBuilder.where(DoctorCasePatientDao.Properties.Gender.eq(gender));
        }

        if (birthday != null) {
            // The birthday goes through utilsDate.parseDateToDate with the "yyyy-MM-dd" pattern
            // before the comparison. A row therefore matches only if its stored Birthday equals
            // exactly what that call returns.
            queryBuilder.where(DoctorCasePatientDao.Properties.Birthday.eq(utilsDate.parseDateToDate(birthday, "yyyy-MM-dd")));
        }

        queryBuilder.orderAsc(DoctorCasePatientDao.Properties.UserNamePinyin);

        List<DoctorCasePatient> doctorCasePatients = queryBuilder.list();
        if (doctorCasePatients == null) {
            doctorCasePatients = new ArrayList<>();
        }

        return doctorCasePatients;
    }

    /**
     * Both conditions must hold, so only this patient under this login user is removed. The
     * matching rows are loaded first and then deleted in one transaction.
     */
    public void delete(String loginUserId, String userId) {
        List<DoctorCasePatient> doctorCasePatients = dao.queryBuilder()
                .where(DoctorCasePatientDao.Properties.LoginUserId.eq(loginUserId),
                        DoctorCasePatientDao.Properties.UserId.eq(userId))
                .list();
        dao.deleteInTx(doctorCasePatients);
    }

    public void clear() {
        dao.deleteAll();
    }
}
