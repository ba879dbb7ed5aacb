/*
 * Runs queued background jobs one at a time on a worker thread and stops itself once the queue is
 * empty. Callers add task codes to the static taskSet and start the service. onStartCommand
 * creates the ServiceTaskExecute helper and starts the thread. run then calls performTask
 * repeatedly, which executes the code at the head of taskSet and then removes it. A start whose
 * getGroupId extra is "fromLoginScreen" queues the chat group task itself.
 */
package com.melraro.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 任务管理服务 - 负责线程任务的执行调度
 */
public class ServiceTask extends Service implements Runnable {
	/** 优先处理。0.获取联系人 */
	public final static int TYPE_TASK_GET_CONTACT = 0x000000;
	/** 1.获取当前用户详细信息 */
	public final static int TYPE_TASK_GET_CURRENT_USER_INFO = 0x000001;
	/** 3.提交注册码 */
	public final static int TYPE_TASK_POST_JPUSH_REGISTRATION_ID = 0x000003;
	/**
	 * Only codes 0, 6, 7, 8, 9 and 12 do work in performTask. Any other queued code is dequeued by
	 * the default branch without work.
	 */
	public final static int TYPE_TASK_GET_UNTREATED = 4;
	public final static int TYPE_TASK_GET_NOTIFY_LIST = 5;
	public final static int TYPE_TASK_GET_CACHE_SIZE = 6;
	public final static int TYPE_TASK_CLEAR_CACHE = 7;
	public final static int TYPE_TASK_GET_CITYS = 8;
	public final static int TYPE_TASK_UP_FILES = 9;
	public final static int TYPE_TASK_UPGRADE = 10;
	public final static int TYPE_TASK_GET_DOCTOR_CASE_PATIENTS = 11;
	public final static int TYPE_TASK_GET_CHAT_GROUPID = 12;
	/** 广播 - 联系人更新 */
	public final static String ACTION_UP_ACTIVITY_CONTACT = MyApplication.packageName + ".upActivityContact";
	/** 广播 - 用户信息更新 */
	public final static String ACTION_UP_ACTIVITY_USER_INFO = MyApplication.packageName + ".getCurrentUserInfo";
	/** 广播 - 医生个人-病例患者列表 */
	public final static String ACTION_UP_ACTIVITY_DOCTOR_CASE_PATIENTS = MyApplication.packageName + ".upActivityDoctorCasePatients";
	/** 广播 - 301000,执行注销登录 */
	public final static String ACTION_301000 = MyApplication.packageName + ".doLogout";
	/** 广播（消息通讯请求过程中无网的广播） */
	public final static String ACTION_NO_NET = MyApplication.packageName + ".noNet";
	/** 广播 - 上传文件 */
	public final static String ACTION_UP_FILES = MyApplication.packageName + ".upFiles";
	/** 同时进行的任务 */
	public static List<Integer> taskSet = Collections.synchronizedList(new ArrayList<Integer>());
	/** 进行中的任务集合 */
	public static List<Map<String, String>> taskFiles = new ArrayList<Map<String, String>>();
	private final static String TAG = "ServiceTask";
	/**
	 * Read by run on the worker thread and cleared by onDestroy and run.
	 */
	private volatile boolean isCycle = false;

	private JSONUtil jsonUtil;
	private ServiceTaskExecute serviceTaskExecute;
	/** 任务线程 */
	private Thread threadTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is treated as having no extra.
		String getGroupId = intent == null ? null : intent.getStringExtra("getGroupId");
		if (!TextUtils.isEmpty(getGroupId))
			if (getGroupId.equals("fromLoginScreen"))
				taskSet.add(TYPE_TASK_GET_CHAT_GROUPID);
		if (serviceTaskExecute == null)
			serviceTaskExecute = new ServiceTaskExecute(this);
		if (jsonUtil == null)
			jsonUtil = new JSONUtil(ServiceTask.this);
		if (threadTask == null)
			threadTask = new Thread(ServiceTask.this);

		// isCycle guards the start, so a start while the loop runs only adds to the queue.
		if (!isCycle) {
			isCycle = true;
			// Thread.start throws if this thread object already ran. The exception is caught and
			// logged, for example when a start reaches this instance after run has ended but
			// before onDestroy.
			try {
				threadTask.start();
			} catch (Exception e) {
				String errorMessage = "##-->>线程启动异常：";
				if (e != null && !TextUtils.isEmpty(e.toString()))
					errorMessage += e.toString();
				LogUtil.e(TAG, errorMessage);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		while (isCycle) {
			// An empty queue ends the loop and stops the service; tasks added after this point
			// need a new start.
			if (taskSet == null || taskSet.size() == 0) {
				LogUtil.v(TAG, "##-->>任务为空，退出服务！");
				isCycle = false;
				Intent intent = new Intent(this, ServiceTask.class);
				stopService(intent);
				break;
			}
			performTask();
		}
	}

	@Override
	public void onDestroy() {
		if (isCycle)
			isCycle = false;
		super.onDestroy();
	}

	private void performTask() {
		// Reads without removing, so the code stays queued while it runs; the head is removed at
		// the end.
		int nowTheTaskCode = taskSet.get(0);
		LogUtil.v(TAG, "##-->>正在执行任务...（任务代码：“" + nowTheTaskCode + "”）");
		switch (nowTheTaskCode) {
		case TYPE_TASK_GET_CONTACT:
			// Contacts are always fetched starting from page 1.
			serviceTaskExecute.page = 1;

			serviceTaskExecute.getContact();
			// 联系人UI更新
			LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“" + ACTION_UP_ACTIVITY_CONTACT + "”）");
			// Sent once getContact() has sent its request, before the reply: the lists show what is
			// stored so far, and parseContacts sends it again once the reply is stored.
			Intent intent = new Intent();
			intent.setAction(ACTION_UP_ACTIVITY_CONTACT);
			sendBroadcast(intent);
			break;

		/** 获取缓存大小 */
		case TYPE_TASK_GET_CACHE_SIZE:
			serviceTaskExecute.getCacheSize();
			break;
		/** 清除缓存 */
		case TYPE_TASK_CLEAR_CACHE:
			serviceTaskExecute.deleteCache();
			break;
		/** 获取城市列表 */
		case TYPE_TASK_GET_CITYS:
			serviceTaskExecute.getCitys();
			break;
		case TYPE_TASK_UP_FILES:
			serviceTaskExecute.upFiles();
			break;

		case TYPE_TASK_GET_CHAT_GROUPID:
			serviceTaskExecute.getGroupId();
			break;

		default:
			break;
		}
		// The size check avoids an exception if the list was emptied while the task ran.
		if (taskSet.size() > 0)
			taskSet.remove(0);
	}
}
