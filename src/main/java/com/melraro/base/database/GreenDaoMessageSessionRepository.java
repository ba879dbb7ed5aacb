/*
 * Reads and writes conversation sessions for the logged-in user through the greenDAO
 * MessageSession DAO, taken from the application-wide session when the object is built. Each
 * listing is filtered by Login_user_id and ordered by Is_placed_top, then by Created_time, both
 * descending, so pinned sessions come first and newer sessions lead within each group. Two of the
 * methods search Group_title and Private_user_name with SQL LIKE. Single sessions are found by
 * user and partner id, and removed by primary key.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.greenrobot.dao.MessageSessionDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoMessageSessionRepository {

    private MessageSessionDao messageSessionDao;

    public GreenDaoMessageSessionRepository(Context context) {
        messageSessionDao = ApplicationInfo.getInstance().getDaoSession().getMessageSessionDao();
    }

    /**
     * 插入 和 更新
     *
     * @param messageSession
     * @return
     */
    public long insertOrUpdate(MessageSession messageSession) {

        // Overwrites the row with the same key or inserts a new one, and returns the row id.
        long id = messageSessionDao.insertOrReplace(messageSession);
        return id;
    }

    /**
     * All sessions are written in one transaction.
     */
    public void insertOrReplace(List<MessageSession> MessageSessions) {
        messageSessionDao.insertOrReplaceInTx(MessageSessions);
    }

    public List<MessageSession> getAll(String login_user_id) {
        QueryBuilder<MessageSession> queryBuilder = messageSessionDao.queryBuilder();
        queryBuilder.where(MessageSessionDao.Properties.Login_user_id.eq(login_user_id));
        queryBuilder.orderDesc(MessageSessionDao.Properties.Is_placed_top
                , MessageSessionDao.Properties.Created_time);
        return queryBuilder.list();
    }

    public List<MessageSession> getAllSearch(String login_user_id, String search) {
        QueryBuilder<MessageSession> queryBuilder = messageSessionDao.queryBuilder();
        // Conditions from separate where calls are joined with AND, so the search below only
        // narrows this user's sessions.
        queryBuilder.where(MessageSessionDao.Properties.Login_user_id.eq(login_user_id));
        // An empty or null search skips the title and name filter and lists every session of the
        // user. Otherwise the text is wrapped in "%" on both sides, so "an" matches any title or
        // name containing "an".
        if(!TextUtils.isEmpty(search)){
            queryBuilder.where( queryBuilder.or(
                   MessageSessionDao.Properties.Group_title.like("%" + search + "%"),
                   MessageSessionDao.Properties.Private_user_name.like("%" + search + "%")
            ));
        }
        queryBuilder.orderDesc(MessageSessionDao.Properties.Is_placed_top
                , MessageSessionDao.Properties.Created_time);
        return queryBuilder.list();
    }

    public List<MessageSession> getMessageSessions(String login_user_id, String str) {
        QueryBuilder<MessageSession> queryBuilder = messageSessionDao.queryBuilder();
        // str goes to LIKE unchanged, so the caller must supply any "%" wildcards. Without them,
        // only exact matches of the name or title are returned.
        queryBuilder.where(queryBuilder.and(MessageSessionDao.Properties.Login_user_id.eq(login_user_id),
                queryBuilder.or(MessageSessionDao.Properties.Private_user_name.like(str),
                        MessageSessionDao.Properties.Group_title.like(str))));
        queryBuilder.orderDesc(MessageSessionDao.Properties.Is_placed_top
                , MessageSessionDao.Properties.Created_time);
        return queryBuilder.list();

    }

    /**
     * 根据会话消息的login_user_id与private_user_id 查询会话信息
     *
     * @param login_user_id
     * @param private_user_id_or_group_id
     * @return
     */
    public MessageSession getMessageSession(String login_user_id, String private_user_id_or_group_id) {
        QueryBuilder<MessageSession> qb = messageSessionDao.queryBuilder();
        // The two where calls are ANDed. The second id is compared with the Private_user_id column
        // only. unique() returns null when no session matches.
        qb.where(MessageSessionDao.Properties.Login_user_id.eq(login_user_id));
        qb.where(MessageSessionDao.Properties.Private_user_id.eq(private_user_id_or_group_id));
        return qb.unique();
    }

    public void deleteAll() {

        messageSessionDao.deleteAll();

    }

    public void delete(long session_id) {
        // Removes the session whose primary key is session_id.
        messageSessionDao.deleteByKey(session_id);
    }
}
