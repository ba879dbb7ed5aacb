/*
 * Keeps the local Contact table. Contacts are written singly or in batches, looked up by UserId,
 * and listed per LoginUserId in one of three ways: unordered, sorted by UserNameRank, or filtered
 * by a name fragment. deleteUserWithUserId reuses the UserId lookup, so both the lookup and the
 * delete act on the same set of rows. All access goes through the DAO taken from the session in
 * ApplicationInfo at construction.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.utils.LogUtil;
import com.melraro.greenrobot.dao.Contact;
import com.melraro.greenrobot.dao.ContactDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoContactRepository {

    private ContactDao contactDao;
    private Context context;

    public GreenDaoContactRepository(Context context) {
        this.context = context;
        contactDao = ApplicationInfo.getInstance().getDaoSession().getContactDao();

    }

    /**
     * 向数据库中插入一条数据，如果已经存在则直接抛出异常
     *
     * @param contact
     */
    public void insert(Contact contact) {
        contactDao.insert(contact);
    }

    /**
     * 主键相同则替换
     *
     * @param user
     */
    public void insertOrUpdate(Contact user) {
        contactDao.insertOrReplace(user);
    }

    public void insertInTx(List<Contact> contacts) {
        // The true flag makes greenDAO write each generated row ID back into its Contact after the
        // transactional insert.
        contactDao.insertInTx(contacts, true);
    }

    public void insertOrReplaceInTx(List<Contact> contacts) {
        contactDao.insertOrReplaceInTx(contacts);
    }

    public void clear() {
        contactDao.deleteAll();
    }

    // 删除指定用户ID的联系人
    public void deleteUserWithUserId(String userId) {
        // Collects every contact that carries this UserId, under any login user, and removes them
        // all in one transaction.
        contactDao.deleteInTx(getUserIdContact(userId));
    }

    // 删除这个联系人
    public void delete(Contact user) {
        contactDao.delete(user);
    }

    public Contact getUserForUserId(String userId) {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        // Unlike getAll, this lookup is not limited to one LoginUserId. unique() throws if more
        // than one row matches, and a miss gives null.
        return qb.where(ContactDao.Properties.UserId.eq(userId)).unique();
    }

    public List<Contact> getAll(String loginUserId) {
        return contactDao.queryBuilder().where(ContactDao.Properties.LoginUserId.eq(loginUserId)).list();
    }

    public List<Contact> getAllRankName(String loginUserId) {
        return contactDao.queryBuilder()
                .where(ContactDao.Properties.LoginUserId.eq(loginUserId)).orderAsc(ContactDao.Properties.UserNameRank)
                .list();
    }

    public List<Contact> getAllSearch(String loginUserId, String name) {

        QueryBuilder<Contact> queryBuilder = contactDao.queryBuilder();
        queryBuilder.where(ContactDao.Properties.LoginUserId.eq(loginUserId));
        // An empty or null name skips the LIKE clause, so the call returns every contact of the
        // login user. Otherwise the fragment may match anywhere in UserName; for example "ang"
        // matches both "Zhang" and "Wang".
        if (!TextUtils.isEmpty(name)) {
            queryBuilder.where(ContactDao.Properties.UserName.like("%" + name + "%"));
        }

        List<Contact> Contacts = queryBuilder.list();
        LogUtil.e("GreenDaoContactRepository", "##-->>Contacts：" + Contacts.size() + ";;" + Contacts.toString());
        if (Contacts == null) {
            Contacts = new ArrayList<>();
        }

        return Contacts;
    }

    // 查询指定用户ID的所有联系人
    public List<Contact> getUserIdContact(String curUserId) {
        return contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(curUserId)).list();
    }

    public long getCount() {
        return contactDao.count();
    }

    public void insertDoctorId() {
        Contact contact = new Contact();

        contactDao.insertOrReplace(contact);
    }

}
