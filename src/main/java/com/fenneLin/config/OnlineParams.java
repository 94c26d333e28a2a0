/*
 * Holds app-wide settings as static fields, filled from server-pushed strings that
 * TaskManager.getOnlineParam returns by key, with built-in values used when a key is absent, empty
 * or malformed. ParseParamsDelay does the general pass and reassigns most fields on every run, so
 * a key the server later drops reverts to its default. PrepareCmccParams builds registration and
 * monthly-order parsing tables by merging a cached JSON file, the server's parser_core, bundled
 * assets and inline defaults, and it writes the merged result back to the cache. The two channel
 * getters read the list that ParseParamsDelay leaves non-empty, so that pass has to run before
 * either getter is called.
 */
package com.fenneLin.config;

import android.content.Context;

import com.fenneLin.application.MyApplication;
import com.fenneLin.download.TaskManager;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class is never instantiated here, so every caller shares one set
 * of values for the whole process.
 */
public class OnlineParams {

	/**
	 * Only the shared KPrimeMsg instance is filled, from primemsg_init. The three interval fields
	 * are class-wide statics rather than per-message values.
	 */
	public static class PrimeMsg{
		public String iMsg = "";
		public int iId = 0;
		/**
		 * ParseParamsDelay resets these three on every run, to the server value or to 30, 10 and
		 * 10 respectively.
		 */
		public static int KPrimeMsgInternal = 30;
		public static int KPushMsgInternal = 10;
		public static int KDevReplyInternal = 10;
	}
	
	public static int KMaxUpdateCountPDay = 2;
	public static PrimeMsg KPrimeMsg = new PrimeMsg();
	/**
	 * KChannelKeyPrefix is used to build the debug-only batch-download key in ParseParamsDelay.
	 */
	public static String KChannelKey = "ibook", KChannelKeyPrefix = "";
	public static int iForceBooksNumber, iBannerShowIndex, iBatchDownDelay;
	public static int iBatchDownTipCount = 10, iBatchDownCharpterCount = 2, iBatchDownCharpterCountTmp = 20;
	public static int iLimitFreePageCount = 10000;
	public static boolean iFreeSearchBar;
	public static String iSuperPinCode = "";
	public static String iQaqq;
	public static String iQaqqOnline;
	public static String iOnlineTel;
	
	public static List<Integer> iRechargeValues;
	public static List<DataMeta.MChannelInfo> iChannelInfoList;
	public static List<String> iBookStoreTitleList;
	public static List<String> iBookVaneTitleList;
	public static JsonArray iRecAppsInfoArray;
	public static List<Map<String, Object>> iReadRecList;
	public static String iWxShareMsg;
	
	/**
	 * The list is filled once when the class loads and is not read by the code here.
	 */
	public static List<String> iSupportTaskArray = new ArrayList<String>();
	static {
		iSupportTaskArray.add("91");
	}
	/**
	 * While this is false, ParseParamsDelay drops every read-recommendation entry of type 3.
	 */
	public static boolean iSupportTask = false;
	public static String KUnicSmsNumber;
	public static String KCmccSmsNumber;
	public static String KCnetSmsNumber;
	public static boolean iUmengErrReport = false;
	public static Map<Integer, String> iPcActivityWords;
	public static boolean iBgBatchDownPayTip = true;
	public static boolean iShowSmsRegForNoCmcc = false;
	public static int iCheckBookUpdateInternal = 60;
	public static boolean iEnableOpenSearch = true;
	public static String iAlleniaDownloadUrl;
	public static boolean iAlleniaSplitDataLocalUrl;
	public static boolean iEnableShareForGift = true;
	public static boolean iEnableAdPush = true;
	public static int iQuanziSubjectNum = 50;
	public static int iAutoIndCheckCount = 6;
	public static String iBaiduOauthUrl;
	public static String iShareDownloadUrl;
	public static int iForceRecDayInterval;
	public static boolean iSwitchValidOrigin;
	public static int iCharpterCommentInterval;
	public static boolean iEnableChaptertailPush;
	public static JsonObject2 iCmccExchageJsObj;
	public static String iBaiduPCSUploadDomain;
	public static String iBaiduPCSDownloadDomain;
	public static boolean iPcActivityUpdated = false;
	public static int iAdValidTime;
	
	public static List<String> iPrivilegeChannelKeys;
	public static String iPrivilegeMsg = "";
	/**
	 * Returns the first entry's id every time; iWeight is never consulted.
	 */
	public static String GetRandomCmccChannelId() {
		// Throws if iChannelInfoList is still null, so call this only after ParseParamsDelay.
		// After that call the list holds at least one entry.
		return iChannelInfoList.get(0).iChannelId;
	}
	
	public static DataMeta.MChannelInfo GetSecondCmccChannelId(){
		// A server-supplied "channelinfo" array with a single element has no second entry; its
		// one entry is answered then, so the caller uses that channel either way.
		return iChannelInfoList.get(Math.min(1, iChannelInfoList.size() - 1));
	}
	
	/**
	 * Integer.parseInt rejects null, decimals such as "2.5" and values past the int range such as
	 * "3000000000"; each of these yields aDefault instead of an exception, and callers pass the
	 * same default they use for a missing key.
	 */
	private static int parseIntParam(String aValue, int aDefault){
		try {
			return Integer.parseInt(aValue);
		} catch (NumberFormatException e) {
			return aDefault;
		}
	}
	
	public static void PrepareCmccParams(Context aCtx, int aChannelId){
		// With aChannelId 1 and tables already built, the whole method is skipped, so mode 1 loads
		// only once. The parser_ver text "null", empty text or a non-number all count as version
		// 0.
		if(aChannelId != 1 || KPrepareRegisterKeyItems == null){
			String lParserVer  = TaskManager.getOnlineParam("parser_ver");
			int lVer = 0;
			if(lParserVer != null && lParserVer.length() > 0 && !lParserVer.equalsIgnoreCase("null"))
				lVer = parseIntParam(lParserVer, 0);
			JsonObject2 js = null;
			// A cached file that fails to parse returns at once and changes no table. A missing
			// file starts from an empty object whose version reads as 0.
			String lStrCmccParams = Config.ReadText(MyApplication.getInstance(), "cmcc_params.json");
			if(lStrCmccParams != null){
				try {
					js = new JsonObject2(lStrCmccParams);
				} catch (Exception e) {
					return;
				}
			}
			else{
				js = new JsonObject2();
			}
			int lSrcVer = js.optInt("version", 0);
			// mode 2 reloads only for a newer parser version, other modes only while nothing is loaded yet
			if(aChannelId == 2 ? lVer > lSrcVer : KPrepareRegisterKeyItems == null){
				// An IOException from either asset read lands in the outer catch before any table
				// or the cache file is written, so both keep their earlier state.
				try{
					// lUsingLocal ends at 1 only when prepareregister_key came from js and no
					// later key fell back; every fallback below clears it to 0, which forces the
					// cache rewrite.
					int lUsingLocal, lTagVer = 20;
					// A cache below version 20 is discarded: js is emptied and lVer is forced to
					// 20, so every key falls back and version 20 is stored. Example: cached 0 and
					// server 25 give fresh tables at 20 on this run; a later mode-2 call sees 25 >
					// 20 and takes parser_core.
					if(lTagVer > lSrcVer){
						js = new JsonObject2();
						lVer = lTagVer;
					}
					else if(lVer > lSrcVer){
						try {
							// If parser_core does not parse, js keeps the cached object, but lVer
							// > lSrcVer still forces the rewrite below, so the cache's version
							// rises while its keys stay the same.
							JsonObject2 lCore = new JsonObject2(TaskManager.getOnlineParam("parser_core"));
							js = lCore;
						} catch (JsonException e) {
							e.printStackTrace();
						}
					}
					String lPrepareKey = js.optString("prepareregister_key", null);
					if(lPrepareKey == null){
						// The bundled asset is read whole into a buffer sized by available() and
						// decoded with the platform default charset.
						InputStream instream = MyApplication.getInstance().getAssets().open("prepareregister_tag.json"); 
			            byte[] buffer = new byte[instream.available()];
			            while( (instream.read(buffer)) != -1);
			            instream.close();
			            lPrepareKey = new String(buffer);
			            lUsingLocal = 0;
					}else{
						lUsingLocal = 1;
					}
					String lRegKey = js.optString("registerinfo_key", null);
					if(lRegKey == null){
						InputStream instream = MyApplication.getInstance().getAssets().open("registerinfo_tag.json"); 
			            byte[] buffer = new byte[instream.available()];
			            while( (instream.read(buffer)) != -1);
			            instream.close();
			            lRegKey = new String(buffer);
			            // Any int & 0 is 0, so this clears the flag just like the other fallbacks.
			            lUsingLocal &= 0;
					}
					String lMonthPayKey = js.optString("monthpayorder_key", null);
					if(lMonthPayKey == null){
						// This inline default is newline-separated; it is split into
						// KMonthPayOrderKeyItems further down.
						lMonthPayKey = "orderurl\nb:资费\nb:href=\"\ne:\"\n\nend";
						lUsingLocal = 0;
					}
					String lMonthPayResultTag = js.optString("monthpayorderresult_tag", null);
					if(lMonthPayResultTag == null){
						// The three keys in this inline JSON are the same ones read when
						// KMonthPayOrderResultTag is filled.
						lMonthPayResultTag = "{\"ordersuccess\": \"您已订购\",\"chargetag\":\"书券充值\",\"cancelordersuccess\":\"包月已成功取消\"}";
						lUsingLocal = 0;
					}
					// The cache is rewritten whenever a fallback filled any key or the server
					// version is newer, so the next load finds all four keys together with the
					// version used.
					if(lUsingLocal == 0 || lVer > lSrcVer){
						js.put("version", lVer);
						js.put("prepareregister_key", lPrepareKey);
						js.put("registerinfo_key", lRegKey);
						js.put("monthpayorder_key", lMonthPayKey);
						js.put("monthpayorderresult_tag", lMonthPayResultTag);
						Config.WriteText(MyApplication.getInstance(), "cmcc_params.json", js.toString());
					}
					// Each line of the prepare key becomes one item; String.split drops empty
					// strings at the end, so a trailing newline adds no item.
					KPrepareRegisterKeyItems = lPrepareKey.split("\n");
					
					try{
						// lRegKey must itself be JSON. Exactly six post keys are copied, and any
						// failure here is swallowed silently.
						JsonObject2 lCore = new JsonObject2(lRegKey);
						KRegisterSuccessTag = lCore.optString("registersuccess_key", "注册成功");
						KRegisterPostItems = new String[6];
						// KRegisterPostItems is reassigned again by the cmcc_register_params step
						// below on every path except when that override's JSON fails to parse, so
						// these six values survive only in that case.
						JsonArray pItems = lCore.getJsonArray("register_post_key");
						for (int i = 0; i < 6; i++) {
							KRegisterPostItems[i] = pItems.getString(i);
						}
					}
					catch (Exception e) {
					}
				
					
					// This array has one item per line, with the same trailing-empty rule as the
					// prepare key.
					KMonthPayOrderKeyItems = lMonthPayKey.split("\n");
					
					try{
						// Each tag falls back to the same text as the inline default, so a
						// result-tag JSON missing a key still fills all three slots.
						JsonObject2 lCore = new JsonObject2(lMonthPayResultTag);
						KMonthPayOrderResultTag = new String[3];
						KMonthPayOrderResultTag[0] = lCore.optString("ordersuccess", "您已订购");
						KMonthPayOrderResultTag[1] = lCore.optString("chargetag", "书券充值");
						KMonthPayOrderResultTag[2] = lCore.optString("cancelordersuccess", "包月已成功取消");
					}
					catch (Exception e) {
					}
					
					// The server override replaces the post URL, the verification-code URL and the
					// six post keys. With no override, the built-in values are assigned instead,
					// so these fields are set on every run that reaches this point.
					String lStrCmcc =  TaskManager.getOnlineParam("cmcc_register_params");
					if(lStrCmcc != null && lStrCmcc.length() > 0){
						try {
							JsonObject2 lOneObj = new JsonObject2(lStrCmcc);
							KRegisterPostUrl = lOneObj.optString("posturl", "http://www.cmread.com/regUserRegister");
							KRegisterVcodeUrl = lOneObj.optString("vcodeurl", "http://www.cmread.com/www/userspace/users/new_vc.jsp");
							
							KRegisterPostItems = new String[6];
							JsonArray pItems = lOneObj.optJsonArray("postkeys");
							for (int i = 0; i < 6; i++) {
								KRegisterPostItems[i] = pItems.optString(i);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else{
						KRegisterPostUrl = "http://www.cmread.com/regUserRegister";
						KRegisterVcodeUrl = "http://www.cmread.com/www/userspace/users/new_vc.jsp";
						
						KRegisterPostItems = new String[6];
						KRegisterPostItems[0] = "passWordEncode";
						KRegisterPostItems[1] = "username";
						KRegisterPostItems[2] = "cmrepassWord";
						KRegisterPostItems[3] = "cmpicValidate";
						KRegisterPostItems[4] = "checkbox";
						KRegisterPostItems[5] = "cmPassWordEncode";
					}
				}
				catch (Exception e) {
					
				}
			}
	    }
	}
	
	/**
	 * These stay null until PrepareCmccParams first succeeds, and that null is the "not yet
	 * loaded" test in its guards.
	 */
	public static String[] KPrepareRegisterKeyItems = null;
	public static String[] KMonthPayOrderKeyItems = null;
	public static String[] KMonthPayOrderResultTag = null;
	public static String[] KRegisterPostItems = null;
	public static String KRegisterSuccessTag;
	public static String KRegisterPostUrl = "http://www.cmread.com/regUserRegister";
	public static String KRegisterVcodeUrl = "http://www.cmread.com/www/userspace/users/new_vc.jsp";
	
	/**
	 * Each block fetches one key and uses the value when non-empty, otherwise it assigns the
	 * default. Because the default is reassigned on every call, repeated calls track the server's
	 * current set; blocks that keep earlier values are noted where they occur.
	 */
	public static void ParseParamsDelay(Context aContext, int aChannelID){
		// KPrimeMsg changes only when primemsg_init is present and parses; otherwise the earlier
		// id and message stay.
		String lStrPrimeMsg = TaskManager.getOnlineParam("primemsg_init");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
		    try {
		    	JsonObject2 js = new JsonObject2(lStrPrimeMsg);
				{
					KPrimeMsg.iId = js.optInt("id");
					KPrimeMsg.iMsg = js.optString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Without the inner_version config key, the search bar flag is false whatever the server
		// sends.
		if(Config.ContainKey("inner_version")){
			String lStrFreeSearchBar = TaskManager.getOnlineParam("freesearchbar");
			if (lStrFreeSearchBar != null && lStrFreeSearchBar.length() > 0) {
				iFreeSearchBar = Boolean.parseBoolean(lStrFreeSearchBar);
			} else {
				iFreeSearchBar = true;
			}
		}
		else{
			iFreeSearchBar = false;
		}
		
		// Debug builds read a channel-specific key built as prefix plus "_batchdowncharptercount";
		// with the empty initial prefix that is "_batchdowncharptercount".
		String lStrBatchDownCharpterCount = MyApplication.isDebug ? TaskManager.getOnlineParam(KChannelKeyPrefix+"_batchdowncharptercount") : TaskManager.getOnlineParam("batchdowncharptercount");
		if (lStrBatchDownCharpterCount != null && lStrBatchDownCharpterCount.length() > 0) {
			iBatchDownCharpterCount = parseIntParam(lStrBatchDownCharpterCount, 2);
		} else {
			iBatchDownCharpterCount = 2;
		}
		
		String lStrBatchDownCharpterCountTmp = TaskManager.getOnlineParam("batchdowncharptercount_tmp");
		if (lStrBatchDownCharpterCountTmp != null && lStrBatchDownCharpterCountTmp.length() > 0) {
			iBatchDownCharpterCountTmp = parseIntParam(lStrBatchDownCharpterCountTmp, 20);
		} else {
			iBatchDownCharpterCountTmp = 20;
		}
		
		String lStrBatchDownTipCount = TaskManager.getOnlineParam("batchdowntipcount");
		if (lStrBatchDownTipCount != null && lStrBatchDownTipCount.length() > 0) {
			iBatchDownTipCount = parseIntParam(lStrBatchDownTipCount, 10);
		} else {
			iBatchDownTipCount = 10;
		}
		
		String lLimitFreePageCount = TaskManager.getOnlineParam("limit_freepage_count");
		if (lLimitFreePageCount != null && lLimitFreePageCount.length() > 0) {
			iLimitFreePageCount = parseIntParam(lLimitFreePageCount, 10000);
		} else {
			iLimitFreePageCount = 10000;
		}
		
		// Boolean.parseBoolean gives true only for "true" in any letter case. Any other non-empty
		// text, such as "1" or "yes", gives false, which matters most for keys whose default is
		// true.
		String lStrUmengErrReport = TaskManager.getOnlineParam("umeng_errreport");
		if (lStrUmengErrReport != null && lStrUmengErrReport.length() > 0) {
			iUmengErrReport = Boolean.parseBoolean(lStrUmengErrReport);
		} else {
			iUmengErrReport = false;
		}
		
		// lStrOthers is reused for several unrelated keys; each contact string falls back to its
		// own fixed value.
		String lStrOthers = TaskManager.getOnlineParam("qq");
		if (lStrOthers != null && lStrOthers.length() > 0) {
			iQaqq = lStrOthers;
		} else {
			iQaqq = "100000001";
		}
		lStrOthers = TaskManager.getOnlineParam("onlineqq");
		if (lStrOthers != null && lStrOthers.length() > 0) {
			iQaqqOnline = lStrOthers;
		} else {
			iQaqqOnline = "100000002";
		}
		lStrOthers = TaskManager.getOnlineParam("onlinetel");
		if (lStrOthers != null && lStrOthers.length() > 0) {
			iOnlineTel = lStrOthers;
		} else {
			iOnlineTel = "0000-00000000";
		}
		lStrOthers = TaskManager.getOnlineParam("sndaapk_url");
		if(lStrOthers != null && lStrOthers.startsWith("http://")){
			MyApplication.apkDownloadUrl = lStrOthers;
		}
		
		lStrOthers = TaskManager.getOnlineParam("superpincode");
		if (lStrOthers != null && lStrOthers.length() > 0) {
			iSuperPinCode = lStrOthers;
		} else {
			iSuperPinCode = "011022033";
		}
		
		lStrOthers = TaskManager.getOnlineParam("readrecjsonstr");
		if (lStrOthers == null || lStrOthers.length() <= 0) {
			// The built-in list holds four entries, all of type 2.
			lStrOthers = "[{\"type\":2, \"name\":\"每日签到\", \"desc\":\"爱阅读，勤分享，好书免费看\", \"url\":\"com.fenneLin.activityComm.TaskReadWebView\"},{\"type\":2, \"name\":\"为我推荐\", \"desc\":\"下应用，赚积分，看书不求人\", \"url\":\"com.fenneLin.activityComm.RecommendForMe\"},{\"type\":2, \"name\":\"今日限免\", \"desc\":\"下应用，赚积分，看书不求人\", \"url\":\"com.fenneLin.activityComm.Cmcc_BsDiscount\"},{\"type\":2, \"name\":\"包月畅读\", \"stick\":0, \"desc\":\"下应用，赚积分，看书不求人\", \"url\":\"com.fenneLin.activityComm.Activity_MonthPay\"}]";
		}
		try {
			JsonArray json = new JsonArray(lStrOthers);
			int lSize = json.length();
			// An empty array leaves iReadRecList as it was from any earlier call.
			if(lSize > 0) {
				iReadRecList = new ArrayList<Map<String, Object>>(lSize);
				for(int i=0; i<lSize; i++) {
					JsonObject2 js = json.getJsonObject(i);
					// A missing type, name or url throws JsonException, and the catch then sets
					// the whole list to null, discarding the entries already added.
					int lStyle = js.getInt("type");
					if(lStyle == 3 && !iSupportTask){
						continue;
					}
					Map<String, Object> lMap = new HashMap<String, Object>();
					lMap.put("type", lStyle);
					lMap.put("name",js.getString("name"));
					lMap.put("desc",js.optString("desc"));
					lMap.put("url", js.getString("url"));
					lMap.put("stick", js.optInt("stick"));
					iReadRecList.add(lMap);
				}
			}
		} catch (JsonException e) {
			iReadRecList = null;
		}
		
		// Parsed entries are appended to any list left from an earlier call, and entries added
		// before a parse error are kept. A missing weight counts as 0.
		String lStrChannel = TaskManager.getOnlineParam("channelinfo");
		if (lStrChannel != null && lStrChannel.length() > 0) {
			try {
				JsonArray json = new JsonArray(lStrChannel);
				int lSize = json.length();
				for(int i=0; i<lSize; i++) {
					JsonObject2 js = json.getJsonObject(i);
					DataMeta.MChannelInfo info = new DataMeta.MChannelInfo();
					info.iChannelId = js.optString("channelid", "YOUR_CHANNEL_ID");
					info.iWeight = js.optInt("weight", 0);
					if(iChannelInfoList == null)
						iChannelInfoList = new ArrayList<DataMeta.MChannelInfo>(lSize);
					iChannelInfoList.add(info);
				}
			} catch (Exception e) {
			}
		}
		
		// The fallback always has exactly two entries.
		if(iChannelInfoList == null || iChannelInfoList.size() <= 0){
			iChannelInfoList = new ArrayList<DataMeta.MChannelInfo>();
			DataMeta.MChannelInfo info = new DataMeta.MChannelInfo();
			info.iChannelId = "YOUR_CHANNEL_ID";
			info.iWeight = 100;
			iChannelInfoList.add(info);
			DataMeta.MChannelInfo info2 = new DataMeta.MChannelInfo();
			info2.iChannelId = "YOUR_SECOND_CHANNEL_ID";
			info2.iWeight = 0;
			iChannelInfoList.add(info2);
		}
		
		// Titles are appended the same way as channel entries, and the three built-in titles are
		// used only when the list ends up empty.
		String lStrBookStoreTitle = TaskManager.getOnlineParam("bookstoretitle");
		if (lStrBookStoreTitle != null && lStrBookStoreTitle.length() > 0) {
			try {
				JsonArray json = new JsonArray(lStrBookStoreTitle);
				int lSize = json.length();
				for(int i=0; i<lSize; i++) {
					String str = json.getString(i);
					if(iBookStoreTitleList == null)
						iBookStoreTitleList = new ArrayList<String>();
					iBookStoreTitleList.add(str);
				}
			} catch (Exception e) {
			}
		}
		if(iBookStoreTitleList == null || iBookStoreTitleList.size() <= 0){
			iBookStoreTitleList = new ArrayList<String>();
			iBookStoreTitleList.add("书友互助　兴趣阅读");
			iBookStoreTitleList.add("做任务 赚积分 免费看好书");
			iBookStoreTitleList.add("写书评 勤分享 做阅读达人");
		}
		
		// These titles follow the same append-then-fallback rule as the book-store titles.
		String lStrBookVaneTitle = TaskManager.getOnlineParam("bookvanetitle");
		if (lStrBookVaneTitle != null && lStrBookVaneTitle.length() > 0) {
			try {
				JsonArray json = new JsonArray(lStrBookVaneTitle);
				int lSize = json.length();
				for(int i=0; i<lSize; i++) {
					String str = json.getString(i);
					if(iBookVaneTitleList == null)
						iBookVaneTitleList = new ArrayList<String>();
					iBookVaneTitleList.add(str);
				}
			} catch (Exception e) {
			}
		}
		if(iBookVaneTitleList == null || iBookVaneTitleList.size() <= 0){
			iBookVaneTitleList = new ArrayList<String>();
			iBookVaneTitleList.add("阅读风向　把握流行");
			iBookVaneTitleList.add("做任务 赚积分 免费看好书");
			iBookVaneTitleList.add("全网精品 尽在阅读风向标");
		}
		
		// A missing or unparseable value leaves the earlier array, which is null on the first run.
		String lStrRecApps = TaskManager.getOnlineParam("json_recapp");
		if (lStrRecApps != null && lStrRecApps.length() > 0) {
			try {
				iRecAppsInfoArray = new JsonArray(lStrRecApps);
			} catch (Exception e) {
			}
		}
		
		// lStrPrimeMsg is reused from here on as the scratch string for every remaining key.
		lStrPrimeMsg = TaskManager.getOnlineParam("primemsg_internal");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			PrimeMsg.KPrimeMsgInternal = parseIntParam(lStrPrimeMsg, 30);
		}
		else
			PrimeMsg.KPrimeMsgInternal = 30;
		
		lStrPrimeMsg = TaskManager.getOnlineParam("pushmsg_internal");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			PrimeMsg.KPushMsgInternal = parseIntParam(lStrPrimeMsg, 10);
		}
		else
			PrimeMsg.KPushMsgInternal = 10;
		
		lStrPrimeMsg = TaskManager.getOnlineParam("devreply_internal");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			PrimeMsg.KDevReplyInternal = parseIntParam(lStrPrimeMsg, 10);
		}
		else
			PrimeMsg.KDevReplyInternal = 10;
		
		lStrPrimeMsg = TaskManager.getOnlineParam("wx_share_msg"); 
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iWxShareMsg = lStrPrimeMsg;
		}
		else
			iWxShareMsg = "【听书、学习、看小说，海量精彩内容尽在阅读星！http://www.readerapp.example/weixin/download.html】";
		
		// The default is 500, both for a missing key and for a value that is not a number.
		lStrPrimeMsg = TaskManager.getOnlineParam("batchdowndelay"); 
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iBatchDownDelay = parseIntParam(lStrPrimeMsg, 500);
		}
		else
			iBatchDownDelay = 500;
		
		// A channels array that is missing or empty leaves iPrivilegeChannelKeys unchanged even
		// though iPrivilegeMsg is updated. A parse error nulls the keys but keeps any message
		// already read.
		lStrPrimeMsg = TaskManager.getOnlineParam("privilegechannels"); 
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			try {
				JsonObject2 js = new JsonObject2(lStrPrimeMsg);
				iPrivilegeMsg = js.optString("msg", "");
				JsonArray items = js.optJsonArray("channels");
				if(items != null && items.length() > 0){
					iPrivilegeChannelKeys = new ArrayList<String>();
					for(int i=0; i<items.length(); i++){
						iPrivilegeChannelKeys.add(items.optString(i, ""));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iPrivilegeChannelKeys = null;
			}
		}
		else
			iPrivilegeChannelKeys = null;
		
		// Each record maps its index to its value, so a repeated index keeps the later value. Any
		// bad record nulls the whole map, and an empty array keeps the earlier map.
		lStrPrimeMsg = TaskManager.getOnlineParam("pc_activity"); 
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			try {
				JsonArray json = new JsonArray(lStrPrimeMsg);
				int lSize = json.length();
				if(lSize > 0){
					iPcActivityWords = new HashMap<Integer, String>(lSize);
					for(int i=0; i<lSize; i++){
						JsonObject2 record = json.getJsonObject(i);
						iPcActivityWords.put(record.getInt("index"), record.getString("value"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iPcActivityWords = null;
			}
		}
		else
			iPcActivityWords = null;
		
		// The three SMS numbers each fall back to their own fixed value when the key is absent.
		lStrPrimeMsg = TaskManager.getOnlineParam("unicsmsnumber");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			KUnicSmsNumber = lStrPrimeMsg;
		}
		else
			KUnicSmsNumber = "106554814018";
		
		lStrPrimeMsg = TaskManager.getOnlineParam("cmccsmsnumber");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			KCmccSmsNumber = lStrPrimeMsg;
		}
		else
			KCmccSmsNumber = "106580808";
		
		lStrPrimeMsg = TaskManager.getOnlineParam("cnetsmsnumber");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			KCnetSmsNumber = lStrPrimeMsg;
		}
		else
			KCnetSmsNumber = "10690195808";
		
		lStrPrimeMsg = TaskManager.getOnlineParam("bgbatchdownpaytip");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iBgBatchDownPayTip = Boolean.parseBoolean(lStrPrimeMsg);
		}
		else
			iBgBatchDownPayTip = true;
		
		lStrPrimeMsg = TaskManager.getOnlineParam("nocmcc_smsreg_enable");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iShowSmsRegForNoCmcc = Boolean.parseBoolean(lStrPrimeMsg);
		}
		else
			iShowSmsRegForNoCmcc = false;
		
		lStrPrimeMsg = TaskManager.getOnlineParam("internalversion");
		// The internal-version flag (flagE) changes only when the server sends a value; there is no reset on
		// absence.
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			MyApplication.flagE = Boolean.parseBoolean(lStrPrimeMsg);
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("updatecountpday");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			KMaxUpdateCountPDay = parseIntParam(lStrPrimeMsg, 2);
		}
		else
			KMaxUpdateCountPDay = 2;
		
		lStrPrimeMsg = TaskManager.getOnlineParam("forcebooksnumber");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iForceBooksNumber = parseIntParam(lStrPrimeMsg, 6);
		}
		else
			iForceBooksNumber = 6;

		lStrPrimeMsg = TaskManager.getOnlineParam("bannershowindex");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iBannerShowIndex = parseIntParam(lStrPrimeMsg, 0);
		}
		else
			iBannerShowIndex = 0;

		lStrPrimeMsg = TaskManager.getOnlineParam("checkbookupdateinternal");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iCheckBookUpdateInternal = parseIntParam(lStrPrimeMsg, 60);
		}
		else
			iCheckBookUpdateInternal = 60;
		
		lStrPrimeMsg = TaskManager.getOnlineParam("enableopensearch");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iEnableOpenSearch = Boolean.parseBoolean(lStrPrimeMsg);
		}
		else
			iEnableOpenSearch = true;
		
		// The server keys for the two Allenia fields differ from the field names, so renaming a
		// key here breaks the link to the server setting.
		lStrPrimeMsg = TaskManager.getOnlineParam("haicisplitdatalocalurl");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iAlleniaSplitDataLocalUrl = Boolean.parseBoolean(lStrPrimeMsg);
		}
		else
			iAlleniaSplitDataLocalUrl = true;
		
		lStrPrimeMsg = TaskManager.getOnlineParam("haicidownloadurl");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iAlleniaDownloadUrl = lStrPrimeMsg;
		}
		else
			iAlleniaDownloadUrl = "http://dd.myapp.com/16891/D1ADEB49DB2CE76CE48AF6E3D3F791DA.apk?fsname=cn.dict.android.pro_5.6.1_81.apk";
		
		lStrPrimeMsg = TaskManager.getOnlineParam("enableshareforgift");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iEnableShareForGift = Boolean.parseBoolean(lStrPrimeMsg);
		}
		else
			iEnableShareForGift = true;
		
		// The built-in JSON maps three numeric string keys to objects with prestr and smsto. If
		// parsing fails, iCmccExchageJsObj keeps its earlier value, which is null on the first
		// run.
		lStrPrimeMsg = TaskManager.getOnlineParam("cmccexchange");
		if (lStrPrimeMsg == null || lStrPrimeMsg.length() <= 0) {
			lStrPrimeMsg = "{\"5\": {\"prestr\": \"QDDD\",\"smsto\": \"10658080\"},\"2\": {\"prestr\": \"QDDC\",\"smsto\": \"10658080\"},\"1\": {\"prestr\": \"QDDB\",\"smsto\": \"10658080\"}}";
		}
		try {
			iCmccExchageJsObj = new JsonObject2(lStrPrimeMsg);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("enableadpush");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iEnableAdPush = Boolean.parseBoolean(lStrPrimeMsg);
		}else{
			iEnableAdPush = true;
		}
		
		// The fallback here is 8, which replaces the field's initial 50 after the first run.
		lStrPrimeMsg = TaskManager.getOnlineParam("quanzisubjectnum");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iQuanziSubjectNum = parseIntParam(lStrPrimeMsg, 8);
		}else{
			iQuanziSubjectNum = 8;			
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("autoindcheckcount");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iAutoIndCheckCount = parseIntParam(lStrPrimeMsg, 6);
		}else{
			iAutoIndCheckCount = 6;			
		}

		lStrPrimeMsg = TaskManager.getOnlineParam("baiduoauthurl");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iBaiduOauthUrl = lStrPrimeMsg;
		}else{
			iBaiduOauthUrl = "http://static.readerapp.example/oauth/baidu_authorize_client.php";		
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("sharedownloadurl");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iShareDownloadUrl = lStrPrimeMsg;
		}else{
			iShareDownloadUrl = "http://www.readerapp.example/weixin/pure.html";		
		}
		
		// 30*1000 gives 30000, used both as the fallback and for a non-numeric value.
		lStrPrimeMsg = TaskManager.getOnlineParam("forcerecdayinterval");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iForceRecDayInterval = parseIntParam(lStrPrimeMsg, 30*1000);
		}else{
			iForceRecDayInterval = 30*1000;		
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("switchvalidorigin");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iSwitchValidOrigin = Boolean.parseBoolean(lStrPrimeMsg);
		}else{
			iSwitchValidOrigin = true;		
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("charptercommentinterval");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iCharpterCommentInterval = parseIntParam(lStrPrimeMsg, 3);
		}
		else{
			iCharpterCommentInterval = 3;		
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("enablechaptertailpush");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iEnableChaptertailPush = Boolean.parseBoolean(lStrPrimeMsg);
		}
		else{
			iEnableChaptertailPush = false;		
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("baidupcsdownloaddomain");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iBaiduPCSDownloadDomain = lStrPrimeMsg;
		}
		else{
			iBaiduPCSDownloadDomain = "https://pcs.baidu.com";		
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("baidupcsuploaddomain");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iBaiduPCSUploadDomain = lStrPrimeMsg;
		}
		else{
			iBaiduPCSUploadDomain = "https://pcs.baidu.com";		
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("advalidtime");
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			OnlineParams.iAdValidTime = parseIntParam(lStrPrimeMsg, 480000);
		}
		else{
			OnlineParams.iAdValidTime = 480000;
		}
		
		lStrPrimeMsg = TaskManager.getOnlineParam("rechargevalues");
		// Reset first so that a missing key leaves null. A value that does not parse as an array
		// leaves an empty list rather than null, and values read before an error stay in the list.
		iRechargeValues = null;
		if (lStrPrimeMsg != null && lStrPrimeMsg.length() > 0) {
			iRechargeValues = new ArrayList<Integer>();
			try {
				JsonArray items = new JsonArray(lStrPrimeMsg);
				for(int i=0; i<items.length(); ++i)
					iRechargeValues.add(Integer.valueOf(items.getInt(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
