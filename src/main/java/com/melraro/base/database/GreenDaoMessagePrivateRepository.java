/*
 * Keeps the private-chat messages between the logged-in user and one other user, through the
 * greenDAO MessagePrivate DAO. The DAO is fetched from the application-wide session in the
 * constructor and used by every method. Rows are narrowed by Login_user_id and Private_user_id.
 * The read flag moves from "100" to "200", and the send flag from "0" to "2". Both changes follow
 * the same pattern: query the rows, edit them in memory, then write them back through updateInTx.
 * Deleting a conversation relies on getAll being called with paging disabled.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.MessagePrivate;
import com.melraro.greenrobot.dao.MessagePrivateDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoMessagePrivateRepository {

    /**
     * Assigned only in the constructor, from ApplicationInfo's DAO session.
     */
    private MessagePrivateDao messagePrivateDao;

    public GreenDaoMessagePrivateRepository(Context context) {

        messagePrivateDao = ApplicationInfo.getInstance().getDaoSession().getMessagePrivateDao();

    }

    /**
     * 插入 和 更新
     *
     * @param messagePrivate
     * @return
     */
    public long insertOrUpdate(MessagePrivate messagePrivate) {
        // Replaces the row with the same key if there is one, otherwise inserts, and returns the
        // row id.
        long id = messagePrivateDao.insertOrReplace(messagePrivate);
        return id;
    }

    public void insertOrReplaceInTx(List<MessagePrivate> messagePrivates) {
        messagePrivateDao.insertOrReplaceInTx(messagePrivates);
    }

    public void update(MessagePrivate messagePrivate) {
        messagePrivateDao.update(messagePrivate);
    }

    public void updateInTx(List<MessagePrivate> messagePrivates) {
        messagePrivateDao.updateInTx(messagePrivates);
    }

    /**
     * 根据login_user_id 和 private_user_id 将未读消息标记为已读
     *
     * @param login_user_id
     * @param private_user_id
     */
    public void updateIsRead(String login_user_id, String private_user_id) {

        QueryBuilder<MessagePrivate> queryBuilder = messagePrivateDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(
                MessagePrivateDao.Properties.Login_user_id.eq(login_user_id),
                MessagePrivateDao.Properties.Private_user_id.eq(private_user_id),
                MessagePrivateDao.Properties.Is_read.eq("100")
        ));
        // The rows are changed only in memory until updateInTx saves the whole list in one
        // transaction. An empty result still goes through as an empty batch.
        List<MessagePrivate> messagePrivates = queryBuilder.list();
        for(int i=0;i<messagePrivates.size();i++){
            messagePrivates.get(i).setIs_read("200");
        }
        updateInTx(messagePrivates);

    }

    /**
     * 将发送中的状态（is_send==“0”的），更新为“发送失败”（is_send==“2”）
     */
    public void updateIsSend2(){

        QueryBuilder<MessagePrivate> queryBuilder = messagePrivateDao.queryBuilder();
        // This matches Is_send "0" across the whole table, not just one user or conversation.
        queryBuilder.where(MessagePrivateDao.Properties.Is_send.eq("0"));
        List<MessagePrivate> messagePrivates = queryBuilder.list();
        for(int i=0;i<messagePrivates.size();i++){
            messagePrivates.get(i).setIs_send("2");
        }
        updateInTx(messagePrivates);

    }

    /**
     * page counts from 1: it is lowered by one, so page 2 with limit 15 reads from offset 15. Page
     * 0 and page 1 both start at offset 0. If page or limit is -1, offset and limit are not
     * applied and every match comes back.
     */
    public List<MessagePrivate> getAll(String login_user_id, String private_user_id, int page, int limit) {
        if (page > 0) {
            page = page - 1;
        }

        QueryBuilder<MessagePrivate> queryBuilder = messagePrivateDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(
                MessagePrivateDao.Properties.Login_user_id.eq(login_user_id),
                MessagePrivateDao.Properties.Private_user_id.eq(private_user_id)));
        // Most recent Created_time first; rows with the same time are ordered by Message_id,
        // descending.
        queryBuilder.orderDesc(MessagePrivateDao.Properties.Created_time
                , MessagePrivateDao.Properties.Message_id);
        if (page != -1 && limit != -1) {
            queryBuilder.offset(page * limit);
            queryBuilder.limit(limit);
        }
        return queryBuilder.list();

    }

    public MessagePrivate getMessagePrivate(long id) {
        MessagePrivate messagePrivate;
        // -1 returns a new, unsaved MessagePrivate instead of querying. Otherwise the result of
        // unique() is null when no row has that id.
        if (id == -1) {
            messagePrivate = new MessagePrivate();
        } else {
            QueryBuilder<MessagePrivate> qb = messagePrivateDao.queryBuilder();
            messagePrivate = qb.where(MessagePrivateDao.Properties.Id.eq(id)).unique();
        }
        return messagePrivate;
    }

    /**
     * 由login_user_id 和 private_user_id 查询未读消息数
     *
     * @param login_user_id
     * @param private_user_id
     * @return
     */
    public int getCountIsRead100(String login_user_id, String private_user_id) {
        QueryBuilder<MessagePrivate> queryBuilder = messagePrivateDao.queryBuilder();

        // When private_user_id is null or empty, the count covers every conversation of the login
        // user. The rows are loaded and the list size is returned.
        if(TextUtils.isEmpty(private_user_id)){
            queryBuilder.where(   queryBuilder.and(
                    MessagePrivateDao.Properties.Login_user_id.eq(login_user_id),
                    MessagePrivateDao.Properties.Is_read.eq("100")
            ));
        }else{
            queryBuilder.where(   queryBuilder.and(
                    MessagePrivateDao.Properties.Login_user_id.eq(login_user_id),
                    MessagePrivateDao.Properties.Private_user_id.eq(private_user_id),
                    MessagePrivateDao.Properties.Is_read.eq("100")
            ));
        }

        List<MessagePrivate> messagePrivates = queryBuilder.list();
        return messagePrivates.size();
    }

    public long getCount() {
        return messagePrivateDao.count();
    }

    public void deleteAll() {
        messagePrivateDao.deleteAll();
    }

    public void delete(String login_user_id,String private_user_id){
        // page and limit of -1 turn off paging, so the whole conversation is fetched and then
        // removed in one transaction.
        List<MessagePrivate> messagePrivates = getAll(login_user_id,private_user_id,-1,-1);
        messagePrivateDao.deleteInTx(messagePrivates);
    }
    public void delete(MessagePrivate user) {
        messagePrivateDao.delete(user);
    }
}
