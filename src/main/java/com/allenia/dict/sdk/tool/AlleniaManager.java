/*
 * Splits text around a tapped position into a lookup word and opens the external dictionary app's
 * popup for it. Callers get one shared instance from getInstance, which holds the app credentials
 * and a persisted deviceId. showPopup passes these as intent extras and splitWordViaProvider
 * passes them as ContentValues. splitWord is static and works locally: Chinese characters are
 * matched against a DictLookup by trying each 4-, 3-, 2- and 1-character window that covers the
 * offset, and runs of letters and digits are merged by scanning outward. popupStyle chooses which
 * popup activity showPopup starts.
 */
package com.allenia.dict.sdk.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.allenia.dict.sdk.view.AlleniaPopActivity;
import com.allenia.dict.sdk.view.AlleniaSdkBActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 调用海词sdk的入口类 */
public class AlleniaManager {
	private static final String LOG_TAG = "AlleniaManager";
	/**
	 * Shared instance, created once by getInstance and never replaced, so the first successful
	 * call's appId and appSecret stay in effect for all later calls.
	 */
	private static AlleniaManager instance = null;
	
	private String appId = null;
	
	private String appSecret = null;
	
	/**
	 * Persisted identifier sent with popup intents, provider requests and the download URL; set
	 * only in the constructor.
	 */
	private String deviceId = null;
	
	/**子ID*/
	private String subId = null;
	
	/**是否隐藏输入框*/
	private boolean hideInput = false;
	
	/**是否隐藏查看海词更多结果*/
	private boolean hideMoreDictionary = false;
	
	public static final boolean sdkDebugEnabled = false;
	public static final boolean sdkStatsEnabled = false;
	public static final boolean sdkTraceEnabled = false;
	public static final boolean sdkSandboxEnabled = false;
	
	/**
	 * Read by showPopup on each call, so a change affects the next popup; being static, it is
	 * shared by every caller.
	 */
	public static int popupStyle = 1;

	/**
	 * The deviceId is read from PrefsStore under "allenia_sdk_deviceId" and generated only when
	 * empty, so it stays fixed across launches.
	 */
	private AlleniaManager(Context context, String appSecret, String appId) {
		this.appSecret = appSecret;
		this.appId = appId;

		// 读取已保存的deviceId, 没有则生成
		this.deviceId = PrefsStore.getInstance(context).getString("allenia_sdk_deviceId");
		if (StringUtil.isEmpty(deviceId)) {
			deviceId = generateDeviceId(context);
			PrefsStore.getInstance(context).putString("allenia_sdk_deviceId", deviceId);
		}
	}

	public static AlleniaManager getInstance(Context context, String appSecret, String appId) {
		// Returns null instead of throwing when context or either credential is missing, so
		// callers must check the result; a later valid call can still create the instance.
		if (context == null || StringUtil.isEmpty(appSecret) || StringUtil.isEmpty(appId)) {
			return null;
		}
		if (instance == null) {
			instance = new AlleniaManager(context, appSecret, appId);
		}
		return instance;
	}
	
	/** 设置子Id */
	public void setAllenia_sdk_sub_id(String allenia_sdk_sub_id) {
		this.subId = allenia_sdk_sub_id;
	}

	private void hideInput() {
		this.hideInput = true;
	}

	private void hideMoreDictionary() {
		this.hideMoreDictionary = true;
	}

	// 调用海词sdk前的检查
	public static boolean alleniaDictionaryInstall(Context context) {
		// Delegates to AppInstallChecker with the dictionary package name and a required version
		// string; a null context counts as not installed.
		if (context == null)
			return false;
		else
			return AppInstallChecker.isInstalled(context, "cn.dict.android.pro", "5.3.0");
	}
	
	/**
	 * 对给定文本进行指定位置进行分词
	 * @param context
	 * @param content 给定文本
	 * @param offset 分词位置
	 * @param dictionaryName 字典名字
	 */
	public static AlleniaSplitResult splitWord(Context context,
			String content, 
			int offset,
			String dictionaryName) {
		
		// Offsets outside the text return null rather than a result, which keeps the charAt below
		// in bounds.
		if (StringUtil.isEmpty(content) || offset < 0 || offset >= content.length())
			return null;
		
		// The default result is the single tapped character spanning [offset, offset+1); each
		// branch below either keeps it or replaces it.
		char tempChar = content.charAt(offset);
		AlleniaSplitResult result = new AlleniaSplitResult();
		result.key = String.valueOf(tempChar);
		result.start = offset;
		result.end = offset + 1;
		
		// Any exception from the helpers is logged and the result built so far is returned, so a
		// failed lookup falls back to a shorter match.
		try {
			int charType = StringUtil.getCharType(tempChar);
			if (charType == 1/* 中文符号 */) {
                                AlleniaLogger.debug(LOG_TAG, "中文符号");
			} else if (charType == 0/* 中文 */) {
                                AlleniaLogger.debug(LOG_TAG, "中文字");
				
				// Without a context no dictionary can be opened, so a Chinese character falls back
				// to itself.
				if (context == null) {
					return result;
				}
				
				DictLookup dictLookup = DictLookup.open(context, dictionaryName);
				// An unavailable dictionary also leaves the single character as the result.
				if (!dictLookup.isAvailable()) {
					return result;
				}
				
				result = lookupChineseCandidates(dictLookup, result, content, offset);
			} else if (charType == -1/* 非中文 */) {
                                AlleniaLogger.debug(LOG_TAG, "非中文");
				
				// 暂做简单处理，连着的合并一下
				if (StringUtil.isLetter(tempChar) || StringUtil.isDigit(tempChar)) {
					// Only a letter or digit under the offset is expanded; other non-Chinese
					// characters such as spaces stay one character long.
					result = expandAsciiWord(result, content, offset);
				}
			}
		} catch (Exception e) {
                        AlleniaLogger.error(LOG_TAG, e);
		}
		
		return result;
	}
        
	/**
	 * 对给定文本进行指定位置进行分词
	 * @param context
	 * @param content 给定文本
	 * @param offset 分词位置
	 * @return AlleniaSplitResult
	 */
	public static AlleniaSplitResult splitWord(Context context, String content, int offset) {
		
		return splitWord(context, content, offset, null);
	}
	
	
	/**
	 * 通过ContentProvider调用海词词典进行分词
	 * @param context
	 * @param content 给定文本
	 * @param offset 分词位置
	 */
	public AlleniaSplitResult splitWordViaProvider(Context context, String content, int offset) {
		AlleniaSplitResult result = null;
		// Same bounds check as splitWord, plus a null context check because the provider is
		// reached through the application context.
		if (context == null || StringUtil.isEmpty(content) || offset < 0 || offset >= content.length()) {
			return result;
		}
		
		// Credentials and ids are packed by SplitRequestBuilder; a null here aborts before any
		// provider call.
		ContentValues contentValues = SplitRequestBuilder.build(this.appId, appSecret, deviceId, subId);
		if (contentValues == null) {
			return result;
		}
		
		contentValues.put("split_content", content);
		contentValues.put("split_offset", offset);

		Uri uri = null;
		try {
			// The provider answers through the returned Uri rather than a cursor; insert throws
			// IllegalArgumentException when no provider is registered for the authority, which is
			// caught and yields null.
			uri = context.getApplicationContext().getContentResolver()
						 .insert(Uri.parse("content://cn.dict.android.pro.word_split_contentprovider/split_word"), contentValues);
		} catch (IllegalArgumentException e) {
			AlleniaLogger.error(LOG_TAG, e);
			return result;
		}
		if (uri != null) {
			String tempUri = uri.getPath();
			if (!StringUtil.isEmpty(tempUri)) {
				// The payload is everything after the second slash of the path: for
				// "/split_word/abc" indexOf finds index 11 and "abc" is parsed. A path without a
				// second slash yields null.
				int idx = tempUri.indexOf("/", 1);
				if (idx != -1) {
					String jsonResult = tempUri.substring(idx + 1);
					result = SplitResultParser.parse(jsonResult);
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * 弹出查词界面
	 * @param context
	 * @param keyword 关键词
	 * @param relatedKeys 待选词
	 * @param clickUpX 点击抬起点x
	 * @param clickUpY 点击抬起点y
	 * @param clickDownX 点击按下点x
	 * @param clickDownY 点击按下点y
	 * @param immersiveFullscreenEnable sdk设置透明状态栏
	 */
	public void showPopup(Context context,
			String keyword,
			String relatedKeys, 
			int clickUpX,
			int clickUpY,
			int clickDownX,
			int clickDownY,
			boolean immersiveFullscreenEnable) {
		if (context == null || StringUtil.isBlank(keyword)) {
			return;
		}
		// When the install check fails, only a toast is shown and no activity starts.
		if (!AlleniaManager.alleniaDictionaryInstall(context)) {
			Toast.makeText(context, "请先安装最新版本的海词词典", Toast.LENGTH_LONG).show();
		} else {
			// 选择布局
			String layout = null;
			Class<?> activityType = null;
			// popupStyle 1 opens AlleniaPopActivity and 2 opens AlleniaSdkBActivity; any other value
			// opens nothing.
			if (popupStyle == 1) {
				layout = "allenia_pop_layout";
				activityType = AlleniaPopActivity.class;
			} else if (popupStyle == 2) {
				layout = "allenia_sdkb";
				activityType = AlleniaSdkBActivity.class;
			}

			// 生成intent
			if (activityType != null) {
				// The chosen layout must exist as a resource in the host app; if getIdentifier
				// gives no positive id, the call returns without any feedback.
				if (ResourceUtil.getIdentifier(context, "layout", layout) > 0) {
					Intent intent = new Intent();
					// The receiving activity reads these keys; hide_input and hide_more_dictionary
					// carry the current values of the instance flags.
					intent.setClass(context, activityType);
					intent.putExtra("allenia_sdk_id",
							this.appId);
					intent.putExtra("allenia_sdk_secret",
							this.appSecret);
					intent.putExtra("allenia_sdk_sub_id",
							this.subId);
					intent.putExtra("allenia_sdk_deviceId",
							this.deviceId);
					intent.putExtra("search_key", keyword);
					intent.putExtra("related_keys", relatedKeys);
					intent.putExtra("hide_input", hideInput);
					intent.putExtra("hide_more_dictionary",
							hideMoreDictionary);
					intent.putExtra("click_up_x", clickUpX);
					intent.putExtra("click_up_y", clickUpY);
					intent.putExtra("click_down_x", clickDownX);
					intent.putExtra("click_down_y", clickDownY);
					intent.putExtra("allenia_flag_fullscreen", immersiveFullscreenEnable);
					context.startActivity(intent);
				}
			}
		}
	}
	

	public void searchWord(Context context, String keyword, String relatedKeys, boolean immersiveFullscreenEnable) {

		// Passes 0 for all four touch coordinates.
		showPopup(context, keyword, relatedKeys, 
				0, 0, 0, 0, immersiveFullscreenEnable); // 提供一个查找单词的api
	}
        
	public void searchWord(Context context, String keyword) {

		// Defaults to no related keys and immersive fullscreen enabled.
		searchWord(context, keyword, null, true);
	}
        
	/**
	 * Collects each dictionary entry whose 4-, 3-, 2- or 1-character window contains offset, sorts
	 * them with ResultComparator and returns the first. Up to three runner-up keys are joined with
	 * newlines into its relatedKeys. With no hits, the incoming single-character result is
	 * returned unchanged.
	 */
	private static AlleniaSplitResult lookupChineseCandidates(DictLookup dictLookup, 
			AlleniaSplitResult result,
	        String content,
	        int offset) {
		
		List<AlleniaSplitResult> candidates = new ArrayList<AlleniaSplitResult>();
		int contentLength = content.length();
		
		// 查找4个字
		if (contentLength >= 4) {
			AlleniaLogger.debug(LOG_TAG, "======查询四个字======");
			// Each window contains offset, and i is how far it reaches right. For "我们是好人" at
			// offset 2: i=3 needs index 5 and is skipped, i=2 tries "们是好人", i=1 tries "我们是好", and
			// i=0 would start at -1 and is skipped.
			for (int i = 3; i >= 0; --i) {
				int startIndex = offset - (3-i);
				int endIndex = offset + i;
				
				if (startIndex >= 0 && endIndex <  contentLength) {
					String tempContent = content.substring(startIndex, endIndex+1);
					AlleniaLogger.debug(LOG_TAG, "key = " + tempContent);
					AlleniaSplitResult tempResult = dictLookup.lookup(tempContent);
					if (tempResult != null) {
						// The span is rewritten to the window's own position, with end exclusive,
						// whatever the lookup returned.
						tempResult.start = startIndex;
						tempResult.end = endIndex + 1;
						candidates.add(tempResult);
					}
				}
			}
		}
		
		// 查找3个字
		if (contentLength >= 3) {
			AlleniaLogger.debug(LOG_TAG, "======查询三个字======");
			for (int i = 2; i >= 0; --i) {
				int startIndex = offset - (2-i);
				int endIndex = offset + i;
				
				if (startIndex >= 0 && endIndex <  contentLength) {
					String tempContent = content.substring(startIndex, endIndex+1);
					AlleniaLogger.debug(LOG_TAG, "key = " + tempContent);
					AlleniaSplitResult tempResult = dictLookup.lookup(tempContent);
					if (tempResult != null) {
						tempResult.start = startIndex;
						tempResult.end = endIndex + 1;
						candidates.add(tempResult);
					}
				}
			}
		}
		
		// 查找2个字
		if (contentLength >= 2) {
			AlleniaLogger.debug(LOG_TAG, "======查询二个字======");
			for (int i = 1; i >= 0; --i) {
				int startIndex = offset - (1-i);
				int endIndex = offset + i;
				
				if (startIndex >= 0 && endIndex <  contentLength) {
					String tempContent = content.substring(startIndex, endIndex+1);
					AlleniaLogger.debug(LOG_TAG, "key = " + tempContent);
					AlleniaSplitResult tempResult = dictLookup.lookup(tempContent);
					if (tempResult != null) {
						tempResult.start = startIndex;
						tempResult.end = endIndex + 1;
						candidates.add(tempResult);
					}
				}
			}
		}
		
		// 查询一个字
		AlleniaLogger.debug(LOG_TAG, "======查询二个字======");
		// The single character is always tried, so a Chinese character found in the dictionary
		// yields a candidate even in one-character text.
		String tempContent = content.substring(offset, offset+1);
		AlleniaLogger.debug(LOG_TAG, "key = " + tempContent);
		AlleniaSplitResult tempResult = dictLookup.lookup(tempContent);
		if (tempResult != null) {
			tempResult.start = offset;
			tempResult.end = offset + 1;
			candidates.add(tempResult);
		}
		
		AlleniaLogger.debug(LOG_TAG, "size = " + candidates.size());
		
		if (!StringUtil.isEmptyList(candidates)) {
			// Which candidate wins depends only on ResultComparator; the winner becomes the
			// returned object and the incoming result is discarded.
			Collections.sort(candidates, new ResultComparator());
			result = candidates.get(0);
			
			// Four or more candidates give three related keys, three give two, and two give one; a
			// lone candidate keeps whatever relatedKeys the lookup set.
			if (candidates.size() > 3) {
				StringBuilder buffer = new StringBuilder();
				buffer.append(candidates.get(1).key).append("\n");
				buffer.append(candidates.get(2).key).append("\n");
				buffer.append(candidates.get(3).key);
				result.relatedKeys = buffer.toString();
				
			} else if (candidates.size() == 3) {
				StringBuilder buffer = new StringBuilder();
				buffer.append(candidates.get(1).key).append("\n");
				buffer.append(candidates.get(2).key);
				result.relatedKeys = buffer.toString();
			} else if (candidates.size() == 2) {
				result.relatedKeys = candidates.get(1).key;
			}
		}

		return result;
	}

	/**
	 * 获取海词分词接口的url
	 */
	public static String getAlleniaSplitUrl() {
		return "http://3g.dict.cn/d/get.php?type=allenia_split";
	}
	
	/**
	 * Widens [offset, offset+1) to the longest run of letters and digits around it. For "ab12 cd"
	 * at offset 1, the backward scan runs off the front to -1 and is bumped to 0. The forward scan
	 * stops on the space at 4 and steps back to 3, giving key "ab12" with start 0 and end 4.
	 */
	private static AlleniaSplitResult expandAsciiWord(AlleniaSplitResult result, String content, int offset) {
		
		int length = content.length();
		int startIndex = offset, endIndex = offset;
		
		// 取该字符的之前的字符位置
		while (--startIndex >= 0) {
			char tempChar = content.charAt(startIndex);
			if (StringUtil.isLetter(tempChar) || StringUtil.isDigit(tempChar)) {
				continue;
			}
			else {
				break;
			}
		}
		// The loop leaves startIndex on the first non-matching character or at -1, so one step
		// forward lands on the run's first character.
		startIndex++;
		
		// 取该字符其后的字符位置
		while (endIndex + 1 < length) {
			char tempChar = content.charAt(++endIndex);
			if (StringUtil.isLetter(tempChar) || StringUtil.isDigit(tempChar)) {
				continue;
			}
			else {
				// Steps back off the non-matching character; if the loop instead reaches the end
				// of the text, endIndex is already the last index.
				endIndex--;
				break;
			}
		}
		
		result.key = content.substring(startIndex, endIndex + 1);
		result.start = startIndex;
		result.end = endIndex + 1;
		return result;
	}

	/**
	 * 生成deviceId:
	 * 由appId、时间戳、机型信息及android_id取MD5, 在第9位后插入时间戳的十六进制串, 再去掉末尾8位
	 * @param context
	 */
	private String generateDeviceId(Context context) {
		// Seconds since the epoch; it seeds the hashed string and is also spliced into the id as
		// hex.
		long tempSeed = System.currentTimeMillis()/1000;
		String oldDeviceId = this.appId + tempSeed + 
			Build.BRAND + Build.BOARD + Build.CPU_ABI + Build.VERSION.RELEASE;
		String androidId = getAndroidId(context);

		if (!StringUtil.isEmpty(androidId)) {
			oldDeviceId += androidId;
		}
		
		String md5DeviceId = Md5Util.md5(oldDeviceId);
		AlleniaLogger.info(LOG_TAG, "md5Source = " + md5DeviceId);
		
		String newDeviceId = "";
		try {
			String randIndex = Long.toHexString(tempSeed);
			AlleniaLogger.info(LOG_TAG, "random = " + randIndex);
			
			newDeviceId = md5DeviceId.substring(0, 9) + randIndex +
					      md5DeviceId.substring(9);
			// With a 32-character digest and an 8-digit hex seed, the spliced string is 9 + 8 + 23
			// = 40 characters, and trimming 8 leaves 32.
			newDeviceId = newDeviceId.substring(0, newDeviceId.length()-8);
			AlleniaLogger.info(LOG_TAG, "deviceId = " + newDeviceId);
		} catch(Exception e) {
			// If splicing throws, for instance on a digest shorter than 9 characters, the plain
			// digest is used.
			newDeviceId = md5DeviceId;
		}
		return newDeviceId;
	}
	
	public String getDownLoadApkUrl(Context context) {
		if (context == null) {
			return null;
		}
		// ApkUrlBuilder builds the URL from the stored credentials and ids.
		return ApkUrlBuilder.build(context, appId, appSecret, deviceId, subId);
	}
	
	public static String getAndroidId(Context context) {
		String androidId = null;
		// Any exception, including one from a null context, is swallowed and null is returned;
		// generateDeviceId then hashes without the Android ID.
		try {
			androidId = android.provider.Settings.Secure.getString((context.getContentResolver()),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch(Exception e) {
		}
		return androidId;
	}
}
