package com.melnevex.base.utils;

import com.melraro.base.utils.SharedPreferencesUtil;

/**
 * SharedPreferences工具类：与应用共用同一个配置文件，方法见SharedPreferencesUtil
 */
public class UtilsSharedPreferences extends SharedPreferencesUtil {
}
