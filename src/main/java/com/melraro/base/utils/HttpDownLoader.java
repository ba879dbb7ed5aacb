/*
 * Fetches a URL over HttpURLConnection, either as text or into a local file, and adds a "version"
 * request header taken from ApplicationInfo to each request. download returns whatever text it
 * read, and downfile reports its outcome as an int code. Both close their stream and disconnect in
 * finally, which also runs on early returns.
 */
package com.melraro.base.utils;

import android.content.Context;

import com.melraro.base.application.ApplicationInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络上下载文件
 */
public class HttpDownLoader {
	/**
	 * Set anew by each call, so it holds only the most recent URL.
	 */
	private URL url = null;

	/**
	 * 读取网络资源的文本内容
	 * 
	 * @param urlStr
	 *            网络资源的定位符
	 * @return 读取到的内容（出错时为已读取的部分）
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;

		HttpURLConnection conn = null;
		try {
			// 创建一个网络资源的实例
			url = new URL(urlStr);
			// 返回一个HttpURLConnection对象
			conn = (HttpURLConnection) url.openConnection();
			conn.addRequestProperty("version", ApplicationInfo.getInstance().version + "");
			// 获得输入流
			buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// readLine drops line terminators, so lines are joined with nothing between them: a
			// body "a\nb" comes back as "ab".
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			// On failure the text read so far is still returned, so an empty string can mean an
			// empty body or an early error.
			e.printStackTrace();
		} finally {
			try {
				buffer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 关闭连接
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sb.toString();
	}

	/**
	 * 下载文件
	 *
	 * @param urlStr
	 *            网络资源的定位符
	 * @param fileName
	 *            本地创建的文件名
	 * @return -1：下载错误，0：文件下载成功，1：文件已经存在
	 */
	public int downfile(Context context, String urlStr, String fileName) {
		InputStream input = null;
		HttpURLConnection conn = null;
		FileUtils fileUtile = null;
		try {
			fileUtile = new FileUtils(context);
			// 判断文件是否存在
			if (fileUtile.isFileExists(fileName) == true) {
				return 1; // 文件存在，直接返回1
			}
			// 创建一个网络资源的实例
			url = new URL(urlStr);
			// 返回一个HttpURLConnection对象
			conn = (HttpURLConnection) url.openConnection();
			conn.addRequestProperty("version", ApplicationInfo.getInstance().version + "");
			// 获得输入流
			input = conn.getInputStream();
			// 调用InputStream写入本地
			File resultFile = fileUtile.write2SDFromInput(fileName, input);
			if (resultFile == null) {
				return -1; // 创建文件失败则返回-1
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 关闭连接
			if (conn != null) {
				conn.disconnect();
			}
		}
		return 0; // 下载成功
	}
}
