/*
 * Thin access to the Province table through the greenDAO ProvinceDao, taken from the
 * application-wide DAO session. It can insert or replace provinces, list them all or by Code, and
 * count them.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.Province;
import com.melraro.greenrobot.dao.ProvinceDao;

import java.util.List;

public class GreenDaoProvinceRepository {

    private ProvinceDao provinceDao;

    public GreenDaoProvinceRepository(Context context) {
        provinceDao = ApplicationInfo.getInstance().getDaoSession().getProvinceDao();
    }

    public void insertOrReplace(Province province) {
        provinceDao.insertOrReplace(province);
    }

    public void insertOrReplaceInTx(List<Province> provinces) {
        // The whole list is written in one transaction.
        provinceDao.insertOrReplaceInTx(provinces);
    }

    public List<Province> getAll() {
        return provinceDao.queryBuilder().list();
    }

    public List<Province> getAll(String code) {
        // Returns a list because nothing here makes Code unique; it is empty when no province has
        // this code.
        return provinceDao.queryBuilder().where(ProvinceDao.Properties.Code.eq(code)).list();
    }

    public long getCount() {
        return provinceDao.count();
    }
}
