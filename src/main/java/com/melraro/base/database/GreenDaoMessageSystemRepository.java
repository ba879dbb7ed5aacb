/*
 * Handles system-notice messages for a logged-in user through the greenDAO MessageSystem DAO,
 * obtained from the application-wide session in the constructor. Rows are filtered by
 * Login_user_id alone, with no sender or group dimension. The read flag goes from "100" to "200"
 * by loading the rows, editing them in memory and saving them with the list overload of update,
 * which runs updateInTx. The per-user delete reuses getAll with paging disabled.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.MessageSystem;
import com.melraro.greenrobot.dao.MessageSystemDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoMessageSystemRepository {

    private MessageSystemDao messageSystemDao;

    public GreenDaoMessageSystemRepository(Context context) {
        messageSystemDao = ApplicationInfo.getInstance().getDaoSession().getMessageSystemDao();
    }

    /**
     * 插入 and 更新
     *
     * @param messageSystem
     * @return
     */
    public long insertOrReplace(MessageSystem messageSystem) {
        // Replaces any row that has the same key, else inserts, and returns the row id.
        long id = messageSystemDao.insertOrReplace(messageSystem);
        return id;
    }

    public void insertOrReplaceInTx(List<MessageSystem> messageSystems) {
        messageSystemDao.insertOrReplaceInTx(messageSystems);
    }

    public void update(MessageSystem messageSystem) {
        messageSystemDao.update(messageSystem);
    }

    /**
     * This list overload saves all entries in one transaction and is used by updateIsRead.
     */
    public void update(List<MessageSystem> messageSystems) {
        messageSystemDao.updateInTx(messageSystems);
    }

    /**
     * 根据login_user_id 将未读消息标记为已读
     *
     * @param login_user_id
     */
    public void updateIsRead(String login_user_id) {

        QueryBuilder<MessageSystem> queryBuilder = messageSystemDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(
                MessageSystemDao.Properties.Login_user_id.eq(login_user_id),
                MessageSystemDao.Properties.Is_read.eq("100")));

        // Every one of this user's notices still at "100" is loaded, set to "200" and saved in one
        // batch, which is empty if none match.
        List<MessageSystem> messageSystems = queryBuilder.list();
        for (int i = 0; i < messageSystems.size(); i++) {
            messageSystems.get(i).setIs_read("200");
        }
        update(messageSystems);

    }

    /**
     * 根据login_user_id 查询所有系统通知消息
     *
     * @param login_user_id
     * @return
     */
    public List<MessageSystem> getAll(String login_user_id, int page, int limit) {
        // page is 1-based: after the decrement, page 4 with limit 10 reads from offset 30. Page 0
        // and page 1 both start at 0. A -1 page or limit returns every notice of the user.
        if (page > 0) {
            page = page - 1;
        }
        QueryBuilder<MessageSystem> queryBuilder = messageSystemDao.queryBuilder();
        queryBuilder.where(MessageSystemDao.Properties.Login_user_id.eq(login_user_id));
        // Newest Created_time first, with Message_id descending as the tie-breaker.
        queryBuilder.orderDesc(MessageSystemDao.Properties.Created_time, MessageSystemDao.Properties.Message_id);
        if (page != -1 && limit != -1) {
            queryBuilder.offset(page * limit);
            queryBuilder.limit(limit);
        }

        return queryBuilder.list();
    }

    public int getCountIsRead100(String login_user_id) {
        QueryBuilder<MessageSystem> queryBuilder = messageSystemDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(
                MessageSystemDao.Properties.Login_user_id.eq(login_user_id),
                MessageSystemDao.Properties.Is_read.eq("100")));

        // The count is the size of the loaded list of the user's notices whose Is_read is "100".
        List<MessageSystem> MessageSystems = queryBuilder.list();

        return MessageSystems.size();
    }

    public void deleteAll() {
        messageSystemDao.deleteAll();
    }

    public void delete(String login_user_id){
        // With paging disabled, getAll returns all of the user's notices, which are then deleted
        // in one transaction.
        List<MessageSystem> messageSystems = getAll(login_user_id,-1,-1);
        messageSystemDao.deleteInTx(messageSystems);
    }
    public void delete(MessageSystem messageSystem) {
        messageSystemDao.delete(messageSystem);
    }


}
