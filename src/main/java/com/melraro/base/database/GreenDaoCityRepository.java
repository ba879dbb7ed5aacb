/*
 * Stores City rows and reads them back through the shared greenDAO session, either the whole table
 * or only the children of one parent code.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.City;
import com.melraro.greenrobot.dao.CityDao;

import java.util.List;

public class GreenDaoCityRepository {

    private CityDao cityDao;

    public GreenDaoCityRepository(Context context) {
        cityDao = ApplicationInfo.getInstance().getDaoSession().getCityDao();
    }

    /**
     * 主键冲突则替换
     *
     * @param city
     */
    public void insertOrReplace(City city) {
        cityDao.insertOrReplace(city);
    }

    /**
     * 主键冲突则替换
     *
     * @param citys
     */
    public void insertOrReplaceInTx(List<City> citys) {
        // All the insert-or-replace writes run inside one transaction, so a failure partway
        // through leaves none of the list written.
        cityDao.insertOrReplaceInTx(citys);
    }

    public List<City> getAll() {
        return cityDao.queryBuilder().list();
    }

    /**
     * An exact match on Parent_code gives the direct children of one region. No ordering is
     * applied, so rows come back in no defined order.
     */
    public List<City> getAll(String parent_code) {
        return cityDao.queryBuilder().where(CityDao.Properties.Parent_code.eq(parent_code)).list();
    }

}
