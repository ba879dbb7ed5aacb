/*
 * Stores, pages, counts, marks and deletes the messages of one group for a logged-in user, using
 * the greenDAO MessageGroup DAO. The constructor takes the DAO once from the application-wide DAO
 * session, and every method works through it. Read status is held as the strings "100" and "200",
 * and send status as "0" and "2". The marking methods load the matching rows, change one field in
 * memory, then write the whole list back in a single updateInTx transaction. The scoped delete
 * reuses getAll with paging switched off, so it removes exactly the rows a full listing would
 * return.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.application.ApplicationInfo;
import com.melraro.greenrobot.dao.MessageGroup;
import com.melraro.greenrobot.dao.MessageGroupDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoMessageGroupRepository {

    /**
     * Set once in the constructor from ApplicationInfo's DAO session and shared by every method.
     */
    private MessageGroupDao messageGroupDao;

    public GreenDaoMessageGroupRepository(Context context){

        messageGroupDao = ApplicationInfo.getInstance().getDaoSession().getMessageGroupDao();

    }

    /**
     * 插入 和 更新
     * @param messageGroup
     * @return
     */
    public long insertOrReplace(MessageGroup messageGroup){
        // insertOrReplace overwrites the row whose key already exists or inserts a new one, and
        // returns its row id.
        long id = messageGroupDao.insertOrReplace(messageGroup);
        return id;
    }

    public void insertOrReplaceInTx(List<MessageGroup> messageGroups){
        messageGroupDao.insertOrReplaceInTx(messageGroups);
    }

    public void update(MessageGroup messageGroup){
        messageGroupDao.update(messageGroup);
    }

    public void updateInTx(List<MessageGroup> messageGroups){
        messageGroupDao.updateInTx(messageGroups);
    }

    /**
     * Selects every row of this user and group whose Is_read is "100", sets each to "200", then
     * saves them all in one transaction. If nothing matches, an empty list is passed to
     * updateInTx.
     */
    public void updateIsRead(String login_user_id,String group_id){
        QueryBuilder<MessageGroup> queryBuilder = messageGroupDao.queryBuilder();
        queryBuilder.where(   queryBuilder.and(
                MessageGroupDao.Properties.Login_user_id.eq(login_user_id),
                MessageGroupDao.Properties.Group_id.eq(group_id),
                MessageGroupDao.Properties.Is_read.eq("100")
        ));
        List<MessageGroup> messageGroups = queryBuilder.list();
        for(int i=0;i<messageGroups.size();i++){
            messageGroups.get(i).setIs_read("200");
        }
        updateInTx(messageGroups);
    }

    /**
     * 将发送中的状态（is_send==“0”的），更新为“发送失败”（is_send==“2”）
     */
    public void updateIsSend2(){
        // There is no user or group filter here, so every row in the table with Is_send "0" is
        // changed, whichever user it belongs to.
        QueryBuilder<MessageGroup> queryBuilder = messageGroupDao.queryBuilder();
        queryBuilder.where(MessageGroupDao.Properties.Is_send.eq("0"));
        List<MessageGroup> messageGroups = queryBuilder.list();
        for(int i=0;i<messageGroups.size();i++){
            messageGroups.get(i).setIs_send("2");
        }
        updateInTx(messageGroups);
    }

    /**
     * Page numbers are 1-based: page is lowered by one before the offset is computed as page *
     * limit. Page 1 and page 0 therefore both give offset 0, and page 3 with limit 20 gives offset
     * 40 and at most 20 rows. A page or limit of -1 skips paging and returns every match.
     */
    public List<MessageGroup> getAll(String login_user_id,String group_id, int page, int limit){
        if(page > 0){
            page = page - 1;
        }
        QueryBuilder<MessageGroup> queryBuilder = messageGroupDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(
                MessageGroupDao.Properties.Login_user_id.eq(login_user_id),
                MessageGroupDao.Properties.Group_id.eq(group_id)));
        // Newest first by Created_time, with ties broken by Message_id, also descending.
        queryBuilder.orderDesc(MessageGroupDao.Properties.Created_time
                ,MessageGroupDao.Properties.Message_id);
        if(page != -1 && limit != -1){
            queryBuilder.offset(page * limit);
            queryBuilder.limit(limit);
        }
        return queryBuilder.list();
    }

    public MessageGroup getMessageGroup(long id){
        MessageGroup messageGroup;
        // An id of -1 returns a fresh, unsaved MessageGroup without querying. For any other id,
        // unique() gives null when no row has that id.
        if (id == -1) {
            messageGroup = new MessageGroup();
        } else {
            QueryBuilder<MessageGroup> qb = messageGroupDao.queryBuilder();
            messageGroup = qb.where(MessageGroupDao.Properties.Id.eq(id)).unique();
        }
        return messageGroup;
    }

    public int getCountIsRead100(String login_user_id,String group_id){
        QueryBuilder<MessageGroup> queryBuilder = messageGroupDao.queryBuilder();

        // An empty or null group_id widens the count to all of the user's groups. The result is
        // the size of the loaded list.
        if(TextUtils.isEmpty(group_id)){
            queryBuilder.where(   queryBuilder.and(
                    MessageGroupDao.Properties.Login_user_id.eq(login_user_id),
                    MessageGroupDao.Properties.Is_read.eq("100")
            ));
        }else{
            queryBuilder.where(   queryBuilder.and(
                    MessageGroupDao.Properties.Login_user_id.eq(login_user_id),
                    MessageGroupDao.Properties.Group_id.eq(group_id),
                    MessageGroupDao.Properties.Is_read.eq("100")
            ));
        }

        List<MessageGroup> messageGroups = queryBuilder.list();
        return messageGroups.size();
    }

    public long getCount() {
        return messageGroupDao.count();
    }

    public void deleteAll() {
        messageGroupDao.deleteAll();
    }

    /**
     * 清空当前登录用户某一频道的所有消息
     *
     * @param login_user_id
     * @param group_id
     */
    public void delete(String login_user_id,String group_id){
        // Passing -1 for both page and limit makes getAll return every message of the user in this
        // group, and all of them are then deleted in one transaction.
        List<MessageGroup> messageGroups = getAll(login_user_id,group_id,-1,-1);
        messageGroupDao.deleteInTx(messageGroups);
    }
    public void delete(MessageGroup user) {
        messageGroupDao.delete(user);
    }

}
