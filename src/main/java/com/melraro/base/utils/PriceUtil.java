package com.melraro.base.utils;

import java.math.BigDecimal;

/**
 * Prices of the text consultation. buy_type is the number of days bought: "7" a week, "30" a
 * month, "90" three months; the doctor's talk price is the price of one day.
 */
public class PriceUtil {

	private static final int DAYS_WEEK = 7;
	private static final int DAYS_MONTH = 30;

	/**
	 * The wheel text of a week, e.g. price "5" gives "￥35/周". A price that isn't a number gives "".
	 */
	public static String calculateWeek(String price) {
		String amount = multiply(price, DAYS_WEEK);
		return amount.length() == 0 ? "" : "￥" + amount + "/周";
	}

	/**
	 * The wheel text of a month, e.g. price "5" gives "￥150/月". A price that isn't a number gives "".
	 */
	public static String calculateMonth(String price) {
		String amount = multiply(price, DAYS_MONTH);
		return amount.length() == 0 ? "" : "￥" + amount + "/月";
	}

	/**
	 * buy_type as the order list shows it: "7" 一周, "30" 一个月, "90" 三个月, other numbers "n天".
	 */
	public static String formatBuyType(String buyType) {
		if ("7".equals(buyType)) {
			return "一周";
		} else if ("30".equals(buyType)) {
			return "一个月";
		} else if ("90".equals(buyType)) {
			return "三个月";
		} else if (StringUtil.isNumber(buyType)) {
			return buyType + "天";
		}
		return buyType == null ? "" : buyType;
	}

	private static String multiply(String price, int days) {
		if (StringUtil.isEmpty(price)) {
			return "";
		}
		try {
			BigDecimal amount = new BigDecimal(price.trim()).multiply(new BigDecimal(days));
			return amount.stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
