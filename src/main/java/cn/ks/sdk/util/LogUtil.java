/*
 * Builds pipe-separated click-count summaries from integer counters kept through SpUtils, and
 * zeroes those counters again. There are three counter groups: floating-view counters keyed
 * log_<slot>_<j> for slots 0–9 and j 0–1, login/register counters log2_1 to log2_8, and four
 * platform-menu page counters that setMenulog increments. The generate methods only read counters
 * and the reset methods only write zeros, so a caller must generate a summary before resetting or
 * those counts are lost. Floating-view entries are labelled with resource strings or with menu
 * names from QianxiService.initResult, and names saved on a first send are reused.
 */
package cn.ks.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import cn.ks.sdk.QianxiService;

/**
 * 计算悬浮窗以及注册登陆界面上的点击事件
 * 
 */
public class LogUtil {

	/**
	 * 计算悬浮窗上各个选项的点击次数
	 */
	public static String generateFloatViewLog(Boolean isFirstSend,
			Context mContext) {
		// Each nonzero counter adds one entry ending in '|'. Slots 0 and 9 give
		// label+slot-j:count, such as "<ks_Float text>0-1:3|", and the other slots give
		// name-slot-j:count, such as "<name>-3-0:5|".
		StringBuilder sb = new StringBuilder();
		// Ten slots times two sub-indices gives 20 counters read on every call.
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 2; j++) {
				int times = SpUtils.getIntValue(mContext, "log_" + i + "_" + j);
				if (times != 0) {
					if (i == 0) {
						sb.append(mContext.getResources().getString(
								ResUtils.getInstance().getStringResByName("ks_Float"))
								+ i
								+ "-"
								+ j
								+ ":"
								+ times
								+ "|");
					} else if (i == 9) {
						sb.append(mContext.getResources().getString(
								ResUtils.getInstance().getStringResByName("ks_ADS"))
								+ i
								+ "-"
								+ j
								+ ":"
								+ times
								+ "|");
					} else {
						// On a first send, a name stored by an earlier first send is used ahead of
						// the current menu list, and continue skips the list lookup for that
						// counter.
						if (isFirstSend) {
							String savedMenuName = SpUtils.getStringValue(mContext, "menu_" + i);
							if (!TextUtils.isEmpty(savedMenuName)) {
								sb.append(savedMenuName + "-" + i + "-" + j + ":"
										+ times + "|");
								continue;
							}
						}
						// If initResult or its menu list is null, this counter gives no entry, but
						// its count stays stored until resetFloatViewLog.
						if (QianxiService.initResult != null&&QianxiService.initResult.getFloatMenus() != null
								&& QianxiService.initResult.getFloatMenus().size() >= i) {
							// Slots 1..8 map to menu list index slot-1; a slot without a menu in
							// the current list is left out.
							sb.append(QianxiService.initResult
									.getFloatMenus().get(i-1).getName()
									+ "-" + i + "-" + j + ":" + times + "|");
						}
					}
				}
			}
		}
		// 首次发送时保存菜单名称
		if (isFirstSend) {
			// Names are saved only after the summary is built, so the menu_ values read above
			// always come from a previous first send. Keys run from menu_1 to menu_n for an n-item
			// list.
			if(QianxiService.initResult != null&&QianxiService.initResult.getFloatMenus() != null){
				for (int i = 1; i < QianxiService.initResult
						.getFloatMenus().size() + 1; i++) {
					SpUtils.setStringValue(mContext, "menu_" + i,
							QianxiService.initResult.getFloatMenus()
									.get(i-1).getName());
				}
			}
		}

		// This removes the trailing '|'; when every counter is zero the result is an empty string.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * 重置计数
	 */
	public static void resetFloatViewLog(Context mContext) {
		// These are the same 20 keys that generateFloatViewLog reads.
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 2; j++) {
				SpUtils.setIntValue(mContext, "log_" + i + "_" + j, 0);
			}
		}
	}

	/**
	 * 计算注册环境的选项点击次数
	 */
	public static String generateLoginRegisterLog(Context mContext) {
		StringBuilder sb = new StringBuilder();
		// Slots 1 to 8 are formatted as slot:count; for example, log2_3=2 and log2_5=1 give
		// "3:2|5:1".
		for (int i = 1; i < 9; i++) {
			int times = SpUtils.getIntValue(mContext, "log2_" + i);
			if (times != 0) {
				sb.append(i + ":" + times + "|");
			}
		}

		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * 重置计数
	 */
	public static void resetLoginRegisterLog(Context mContext) {
		for (int i = 1; i < 9; i++) {

			SpUtils.setIntValue(mContext, "log2_" + i, 0);
		}
	}

	/** 获取平台菜单的点击次数 */
	public static String getMenuLog(Context mContext) {
		StringBuilder sb = new StringBuilder();
		int hotcount = SpUtils.getIntValue(mContext, "log_account_hot");
		// Only positive counts are reported, in a fixed order of hot, gift, gonglue, then my.
		if (hotcount > 0) {
			sb.append(mContext.getResources().getString(ResUtils.getInstance().getStringResByName("ks_HotPot"))
					+ hotcount + "|");
		}
		int gift = SpUtils.getIntValue(mContext, "log_account_gift");
		if (gift > 0) {
			sb.append(mContext.getResources().getString(ResUtils.getInstance().getStringResByName("ks_GamePacks"))
					+ gift + "|");
		}
		int gonglue = SpUtils.getIntValue(mContext, "log_account_gonglue");
		if (gonglue > 0) {
			sb.append(mContext.getResources().getString(ResUtils.getInstance().getStringResByName("ks_WalkThrough"))
					+ gonglue + "|");
		}
		int my = SpUtils.getIntValue(mContext, "log_account_my");
		if (my > 0) {
			// The last item is appended without a '|', so the trim below removes a bar only when
			// this item was skipped.
			sb.append(mContext.getResources().getString(ResUtils.getInstance().getStringResByName("ks_Account2"))
					+ my);
		}
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '|') {
			sb.deleteCharAt(sb.length() - 1);
		}
		Logger.d("getMenuLog:" + sb.toString(), "sendLog");
		return sb.toString();
	}

	/** 重置菜单点击次数 */
	public static void resetMenulog(Context mContext) {
		SpUtils.setIntValue(mContext, "log_account_hot", 0);
		SpUtils.setIntValue(mContext, "log_account_gift", 0);
		SpUtils.setIntValue(mContext, "log_account_gonglue", 0);
		SpUtils.setIntValue(mContext, "log_account_my", 0);
	}

	/** 保存平台菜单的点击次数 */
	public static void setMenulog(Context mContext, int page) {
		// Pages 0 to 3 map to the four keys that getMenuLog reads and resetMenulog clears.
		String spName = null;
		switch (page) {
		case 0:
			spName = "log_account_hot";
			break;
		case 1:
			spName = "log_account_gift";
			break;
		case 2:
			spName = "log_account_gonglue";
			break;
		case 3:
			spName = "log_account_my";
			break;
		default:
			break;
		}
		// The count is raised by reading the stored value and writing back value+1; getMenuLog
		// reports it until resetMenulog zeroes it.
		int count = SpUtils.getIntValue(mContext, spName);
		count += 1;
		SpUtils.setIntValue(mContext, spName, count);
		Logger.d(spName + ":" + count, "sendLog");
	}

}
