/*
 * Builds and sends the requests of a book-sharing and forum service, then turns the JSON answers
 * into BookShareMeta objects for the caller. Each public request method stores the caller's
 * DataListener in iObserverMap under a fixed request id, builds a URL on one of two hosts and
 * queues an HttpRequest with this object as the HttpCallback. When HttpManager calls onComplete,
 * the listener is taken out of the map into the shared iObserver field, and the body goes by
 * request id to a Parse method that reads the success, data and msg fields and calls
 * OnNewDataArrived. Publishing, replying, image pre-upload and image upload never use the map;
 * they carry their listener inside the request's extra-info array, so several of them can be in
 * flight at once. The listener's result code is 0 on success, -1 for a false success flag or a
 * parse failure, the HTTP status for a non-200 answer, and Integer.MIN_VALUE for an empty page.
 */
package com.fenneLin.bookshare;

import com.fenneLin.util.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MActiveInfo;
import com.fenneLin.bookshare.BookShareMeta.MAdditional;
import com.fenneLin.bookshare.BookShareMeta.MBookBarBanner;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentItem;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentSet;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentSmallItem;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPersonalCenter;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPersonalNotifies;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.bookshare.BookShareMeta.MBookShareCommentSet;
import com.fenneLin.bookshare.BookShareMeta.MBookShareItem;
import com.fenneLin.bookshare.BookShareMeta.MPoint;
import com.fenneLin.bookshare.BookShareMeta.MSimpleBookListInfo;
import com.fenneLin.bookshare.BookShareMeta.MbookBarAnnouncement;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarCommentStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_0Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_1Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_3Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_4Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_8Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_9Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarWuIntro;
import com.fenneLin.bookshare.BookShareMeta.MbookBarWuMain;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarHeader;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.bookshare.BookShareMeta.PicUploadInfo;
import com.fenneLin.bookshare.BookShareMeta.TopForum;
import com.fenneLin.comment.DataListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.MultipartForm;
import com.fenneLin.http.UrlEncoder;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;

import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The unchecked suppression covers the raw List array in ParseBookShareBarMoreForumsResult and the
 * casts of extra-info objects back to typed maps. One instance, reached through getInstance,
 * serves every caller and is the HttpCallback of every request it sends, so its per-request fields
 * are overwritten by each new call.
 */
@SuppressWarnings("unchecked")
public class BookShareAPI implements HttpCallback{
	
	/**
	 * Host for the community endpoints (home, forums, topics, personal pages, search); each
	 * request appends a path and query string to it with a StringBuilder.
	 */
	private final static String KBaseShuBaUrl = "https://community.readerapp.example";
	/**
	 * Host for the /book/share and /user/msg endpoints used by the create, remove, vote, comment,
	 * list and detail calls.
	 */
	private final static String KBaseUrl = "https://service.readerapp.example";
	/**
	 * Complete URL that uploadTopicPicToQN posts its multipart form to; unlike the two hosts
	 * above, nothing is appended to it.
	 */
	private final static String UploadUserAvatarToQN = "https://upload.qiniu.com";
	
	/**
	 * Request ids name each kind of call both as keys in iObserverMap and as cases in onComplete,
	 * so any id that goes through the map must differ from every other one. New ids must also stay
	 * out of 63 to 73, the range GetShuBarShare rotates through, and out of 43 to 45, used by
	 * image uploads.
	 */
	public  final static  int KAllExpiredShareBook =57;
	public final static int KReShareBookBatch = 58;
	public final static  int KLocalBookInfo = 59;
    public final static int KRequestId_PersonalReplies = 60;
    public final static int KRequestId_PersonalInfo = 61;
    public final static int KRequestId_BookRelatedCommentTopics = 62;
    /**
     * With KRequestId_ShuBarShareMax below, this bounds the inclusive range 63 to 73 from which
     * GetShuBarShare draws its ids; onComplete sends any id in that range to ParseShuBarShare.
     */
    public final static int KRequestId_ShuBarShare = 63;
    public final static int KRequestId_ShuBarShareMax = 73;
    public final static int KReShareBook = 53;
    public final static int KRequestId_ShareSocialUrlForTopic = 54;
    public final static int KRequestId_BookShareBarReplyReplies = 56;
    public final static int KRequestId_BookShareBarReplyReplyer = 55;
    
    public final static int KForumList_AllBars = 0;
    public final static int KForumList_BookTribe = 2;
    
	/**
	 * Base id for topic image uploads. uploadTopicPicToQN adds the image index to it, and
	 * onComplete only recognises 43, 44 and 45, so the index passed in must be 0, 1 or 2 for the
	 * answer to reach its listener.
	 */
	public final static int KRequestId_BookShareBarTopicPicUpload = 43;
	public final static int KRequestId_BookShareBarTopicReply = 42;
	public final static int KRequestId_BookShareBarTopicPublish = 41;
	public final static int KRequestId_PersonalForumList = 40;
	public final static int KRequestId_PersonalImageDelete = 39;
	/**
	 * Pre-upload answers are matched by this id alone in onComplete, before the map lookup,
	 * because GetPersonalImagePreUpload never registers a listener in iObserverMap.
	 */
	public final static int KRequestId_PersonalImagePreUpload = 38;
	
	public final static int KRequestId_PersonalLikeReply = 37;
	public final static int KRequestId_PersonalAttitudeTopic = 36;
	public final static int KRequestId_PersonalTopicCollectsRemove = 35;
	public final static int KRequestId_PersonalTopicCollect = 34;
	
	public final static int KRequestId_PersonalComplaintPost = 33;
	public final static int KRequestId_PersonalNotifiesRemove = 32;
	public final static int KRequestId_PersonalTopics = 31;
	
	public final static int KRequestId_PersonalNotifies = 30;
	public final static int KRequestId_PersonalNews = 29;
	
	public final static int KRequestId_BookShareSmallBarUserLift = 28;
	public final static int KRequestId_BookShareSmallBarUserBan = 27;
	public final static int KRequestId_BookShareSmallBarReplyTrash = 26;
	public final static int KRequestId_BookShareSmallBarTopicTrash = 25;
	public final static int KRequestId_BookShareSmallBarTopicDigest = 24;
	public final static int KRequestId_BookShareSmallBarTopicStick = 23;
	public final static int KRequestId_BookShareSmallBarSign = 22;
	public final static int KRequestId_BookShareSmallBarFocus = 21;
	
	public final static int KRequestId_BookShareBarTopicReplies = 19;
	public final static int KRequestId_BookShareBarTopicDetail = 18;
	public final static int KRequestId_BookShareSmallBarTopics = 17;
	public final static int KRequestId_BookShareSmallBarMainPage = 16;
	public final static int KRequestId_BookShareBarMainPage = 15;
	public final static int KRequestId_PersonalOpinion = 52;
	
	public final static int KRequestId_PersonalForumFocusedList = 51;
	public final static int KRequestId_BookShareSmallBarWu = 50;
	public final static int KRequestId_BookShareBarMoreMainPage = 49;
	public final static int KRequestId_BookShareBarDiscoveryMainPage = 48;
	public final static int KRequestId_BookShareBarMainPageSearch = 47;
	public final static int KRequestId_ShareCreate = 1;
	public final static int KRequestId_ShareRemove = 2;
	public final static int KRequestId_ShareVote = 3;
	public final static int KRequestId_ShareComment = 4;
	
	public final static int KRequestId_DownReport = 11;
	public final static int KRequestId_ErrReport = 12;
	public final static int KRequestId_ShareRequestUpdate = 5;
	public final static int KRequestId_ShareList = 6;
	public final static int KRequestId_ShareDetail = 7;
	public final static int KRequestId_UnreadMsgCount = 8;
	public final static int KRequestId_UnreadMsgList = 9;
	public final static int KRequestId_MarkMsgReaded = 10;
	
	/**
	 * Offset added to KRequestId_ShuBarShare to form the next rotating id. It is static and
	 * public, so every caller of GetShuBarShare shares one rotation.
	 */
	public static int KRequestId_ShuBarShare_Incremental = 0;
	private static BookShareAPI sInstance = null;
	/**
	 * Listener waiting for each pending request id. Request methods replace any entry already
	 * under their id, so only the most recent caller of a given kind hears the next answer;
	 * onComplete removes each entry as its answer arrives.
	 */
	private HashMap<Integer,DataListener> iObserverMap = new HashMap<Integer,DataListener>();
	/**
	 * Listener for the answer being handled right now. onComplete moves it here from iObserverMap
	 * and the private Parse methods report through it, so those parsers only work when called from
	 * onComplete.
	 */
	private DataListener iObserver;
	/**
	 * Id of the request most recently built; each request method sets it first and then reuses it
	 * both as the map key and as the HttpRequest id.
	 */
	private int iRequestId;
	/**
	 * Items asked for per page. It is fixed once in the constructor from the screen density and
	 * sent as count by most list requests, but GetPersonalForumList sends 30 and GetReplyReplies
	 * sends its own count.
	 */
	private int iPageSize;
	private BookShareAPI(){
		// Density 120 gives 10 items, 160 gives 15, and 240 or any other value gives 20.
		switch (AppUtils.getStandardDensity()) {
			case 120:
				iPageSize = 10;
				break;
			case 160:
				iPageSize = 15;
				break;
			case 240:
				iPageSize = 20;
				break;
			default:
				iPageSize = 20;
		}
	}
	
	public static BookShareAPI getInstance(){
		// The single instance is created on the first call; every later call returns that same
		// object.
		if (sInstance == null){
			sInstance = new BookShareAPI();
		}
		return sInstance;
	}
	
	/**
	 * 创建分享
	 * @param aBookShareItem
	 * @param aObserver
	 */
	public void CreateBookShare(MBookShareItem aBookShareItem,DataListener aObserver){
		// Same three opening steps as every map-based request: set the id, drop any listener left
		// under it, then register this caller so onComplete can find it.
		iRequestId = KRequestId_ShareCreate;
		iObserverMap.remove(iRequestId); 
		iObserverMap.put(iRequestId, aObserver);
		
		try {
			// The form field names differ from the item's fields: intro goes out as description,
			// keywords as tags, overed as state, fineAlignment as fine, endTime as expiresIn,
			// recommend as recommends and bid as bookId.
			StringBuilder uSB = new StringBuilder(KBaseUrl).append("/book/share/create");
			Map<String,String> uRequestParam = new HashMap<String, String>();
			uRequestParam.put("bookName", aBookShareItem.bookName);
			uRequestParam.put("category", aBookShareItem.category);
			uRequestParam.put("description", aBookShareItem.intro);
			uRequestParam.put("fine", String.valueOf(aBookShareItem.fineAlignment));
			uRequestParam.put("format", aBookShareItem.format);
			uRequestParam.put("path", aBookShareItem.remotePath);
			uRequestParam.put("size", String.valueOf(aBookShareItem.fileSize));
			uRequestParam.put("url", aBookShareItem.shareUrl);
			uRequestParam.put("expiresIn", String.valueOf(aBookShareItem.endTime));
			uRequestParam.put("author", aBookShareItem.author);
			uRequestParam.put("tags", aBookShareItem.keywords);
			uRequestParam.put("state", String.valueOf(aBookShareItem.overed));
			uRequestParam.put("wordCount", aBookShareItem.wordCount);
			uRequestParam.put("score", String.valueOf(aBookShareItem.score));
			uRequestParam.put("recommends", aBookShareItem.recommend);
			uRequestParam.put("bookId", String.valueOf(aBookShareItem.bid));
			uRequestParam.put("bookstore", String.valueOf(aBookShareItem.bookstore));
			// Posted with no extra info. ParseCreateBookShareData reports 0 with null data when
			// success is true; any other answer reaches the listener as -1 from onComplete.
			HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),HttpMethod.METHOD_POST,this);
			uRequest.setPostParams(uRequestParam);
			HttpManager.getInstance().queueTask(uRequest,false);
		} catch (Exception e) {
			// An exception while building the form is printed and swallowed, and the listener
			// already registered above is then never called.
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除分享
	 * @param aShareId 分享ID
	 * @param aObserver
	 */
	public void RemoveBookShare(long aShareId,DataListener aObserver){
		// The share id goes into the query string as id. ParseRemoveBookShareData reports 0 only
		// on success; any other answer comes back to the listener as -1.
		iRequestId = KRequestId_ShareRemove;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseUrl).append("/book/share/remove?");
		uSB.append("id=");
		uSB.append(aShareId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
							HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 
	 * @param aShareId
	 * @param aVote    true:up,false:down
	 * @param aObserver
	 */
	public void VoteBookShare(long aShareId,boolean aVote,DataListener aObserver){
		iRequestId = KRequestId_ShareVote;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseUrl).append("/book/share/vote");
		uSB.append("?");
		uSB.append("id=");//分享ID
		uSB.append(aShareId);
		uSB.append("&");
		uSB.append("vote=");
		// An up vote is sent as 1 and a down vote as -1. The boolean itself rides along as extra
		// info and is handed back unchanged with the result code.
		uSB.append(aVote?1:-1);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
							HttpMethod.METHOD_GET,this, aVote);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * Posts a comment on a share as a form of id and content. ParseCommentBookShareData reports 0
	 * or -1 from the success flag, always with null data.
	 */
	public void CommentBookShare(long aShareId,String aToComment,DataListener aObserver){
		iRequestId = KRequestId_ShareComment;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		try {
			StringBuilder uSB = new StringBuilder(KBaseUrl).append("/book/share/comment");
			Map<String,String> uRequestParam = new HashMap<String, String>();
			uRequestParam.put("id",String.valueOf(aShareId)); //分享ID
			uRequestParam.put("content",aToComment);		  //评论
			HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
								 HttpMethod.METHOD_POST,this);
			uRequest.setPostParams(uRequestParam);
			HttpManager.getInstance().queueTask(uRequest,false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求更新分享
	 * @param aReShareId 分享ID
	 * @param aObserver
	 */
	public void RequestUpdateBookShare(long aReShareId,DataListener aObserver){
		// Asks for a share to be updated. Like create and remove, ParseRequestUpdateBookShareData
		// calls back only on success, so other answers turn into -1 in onComplete.
		iRequestId = KRequestId_ShareRequestUpdate;
		iObserverMap.remove(iRequestId); 
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseUrl).append("/book/share/request?");
		uSB.append("id=");
		uSB.append(aReShareId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
					HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 获取分享列表
	 * @param aType
	 * @param aScopeType
	 * @param aOrderType
	 * @param aRequestOffset
	 * @param aObserver
	 */
	public void GetBookShareList(int aType,int aScopeType,int aOrderType,int aRequestOffset,DataListener aObserver){
		// aRequestOffset is the start index and the count is always iPageSize, so the next page
		// starts at the offset plus the page size, for example 0, 20, 40 on a 240 density screen.
		iRequestId = KRequestId_ShareList;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		int uRequestCount;
		uRequestCount = iPageSize;
		
		StringBuilder uSB = new StringBuilder(KBaseUrl).append("/book/share/list?");
		uSB.append("type=");
		uSB.append(aType);
		uSB.append("&scope=");
		uSB.append(aScopeType);
		uSB.append("&order_type=");
		uSB.append(aOrderType);
		uSB.append("&offset=");
		uSB.append(aRequestOffset);
		uSB.append("&count=");
		uSB.append(uRequestCount);
		// aType is passed back as extra info so the listener can tell which list an answer belongs
		// to. ParseGetBookShareListData reports Integer.MIN_VALUE with null data for an empty
		// page.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
							HttpMethod.METHOD_GET,this,aType);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 获取分享详情
	 * @param aBookShareId 分享ID
	 * @param aRequestOffset 偏移
	 * @param aObserver
	 */
	public void GetBookShareDetail(long aBookShareId,int aRequestOffset,DataListener aObserver){
		// Pages the comments of one share with the same offset and count rule as the share list.
		iRequestId = KRequestId_ShareDetail;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		int uRequestCount;
		uRequestCount = iPageSize;
		
		StringBuilder uSB = new StringBuilder(KBaseUrl).append("/book/share/detail?");
		uSB.append("id=");
		uSB.append(aBookShareId);
		uSB.append("&offset=");
		uSB.append(aRequestOffset);
		uSB.append("&count=");
		uSB.append(uRequestCount);
		// The extra info is true only for offset 0, telling the listener whether the answer is a
		// first page or a continuation.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
							HttpMethod.METHOD_GET,this,aRequestOffset==0);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 获取消息计数
	 * @param aObserver
	 */
	public void GetUnreadMsgCount(DataListener aObserver){
		iRequestId = KRequestId_UnreadMsgCount;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseUrl).append("/user/msg/inquire");
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
							HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 获取消息列表
	 * @param aObserver
	 */
	public void GetUnreadMsgList(boolean aRefreshFromBeginning,DataListener aObserver){
		// The offset comes from the static MGetUnreadMsgListParam.iBeginOffset. A refresh resets
		// it to 0 before it is read; this method never advances it.
		iRequestId = KRequestId_UnreadMsgList;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseUrl).append("/user/msg/list?offset=");
		if (aRefreshFromBeginning)
			MGetUnreadMsgListParam.iBeginOffset = 0;
		uSB.append(MGetUnreadMsgListParam.iBeginOffset);
		uSB.append("&count=");
		uSB.append(iPageSize);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 
	 * @param aBookShareMsgId
	 * @param aObserver
	 */
	public void MarkMsgReaded(long aBookShareMsgId,DataListener aObserver){
		iRequestId = KRequestId_MarkMsgReaded;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// The message id is appended to the read endpoint's query string as id.
		StringBuilder uSB= new StringBuilder(KBaseUrl).append("/user/msg/read?id=");
		uSB.append(aBookShareMsgId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 报告下载数上传
	 * @param aBookShareId
	 * @param aObserver
	 */
	public void ReportDownCount(long aBookShareId,DataListener aObserver){
		iRequestId = KRequestId_DownReport;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// The share id whose download is being counted is appended as id.
		StringBuilder uSB= new StringBuilder(KBaseUrl).append("/book/share/report_download?&id=");
		uSB.append(aBookShareId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 报错上传
	 * @param aBookShareId
	 * @param aObserver
	 */
	public void ReportError(long aBookShareId,DataListener aObserver){
		iRequestId = KRequestId_ErrReport;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// ParseErrorReportData turns the success flag into 0 or -1, always with null data.
		StringBuilder uSB= new StringBuilder(KBaseUrl).append("/book/share/report?id=");
		uSB.append(aBookShareId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 获取书吧助手介绍
	 * @param forumId
	 * @param aObserver
	 */
	public void GetBookShareSmallBarWu(long forumId, DataListener aObserver) {
		// The answer is parsed by ParseBookShareSmallBarWu into a map of an owner header and a
		// list of intro entries.
		iRequestId = KRequestId_BookShareSmallBarWu;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/forum/assist/intro?forumId=");
		uSB.append(forumId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 获取发现更多
	 * @param aForumId
	 * @param aObserver
	 */
	public void GetBookShareBarMoreMainPage(int aForumId, DataListener aObserver){
		iRequestId = KRequestId_BookShareBarMoreMainPage;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// aForumId is sent as the type query parameter of /discover/pops.
		// ParseBookShareBarMoreResult parses the returned topics for source 1.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/discover/pops?type=");
		uSB.append(aForumId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
		
	}
	
	/**
	 * 获取发现页
	 * @param aObserver
	 */
	public void GetBookShareBarDiscoveryMainPage(DataListener aObserver){
		iRequestId = KRequestId_BookShareBarDiscoveryMainPage;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// The answer is parsed by ParseBookShareBarDiscoveryMainPageData into recommended forums
		// and grouped popular topics.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/discover");
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}

	/**
	 * 搜索
	 * 
	 * search?type=0&keyword=&baseId=&count=
	 * type:搜索类型
	 * key:搜索关键词
	 * start:起始项id
	 * count:搜索条数
	 */
	public void GetBookShareBarSearchResult(boolean aRefreshFromBeginning,String aSearchKey,  int type, long start, int count, DataListener aObserver){
		iRequestId = KRequestId_BookShareBarMainPageSearch;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		// The extra map carries aReset and aKey. The parser reads aKey to mark where the keyword
		// occurs in each title, and hands the whole map back to the listener with the result.
		Map<String, Object> uRequestExtraInfo = new HashMap<String, Object>();
		uRequestExtraInfo.put("aReset", aRefreshFromBeginning);
		uRequestExtraInfo.put("aKey",aSearchKey);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/search?");
		uSB.append("type=");
		uSB.append(type);
		uSB.append("&keyword=");
		// The one-argument URLEncoder.encode uses the platform default charset. A null key throws
		// here, after the listener has already been registered.
		uSB.append(URLEncoder.encode(aSearchKey));
		uSB.append("&baseId=");
		uSB.append(start);
		uSB.append("&count=");
		// A count of 0 or less falls back to the page size, so 0 becomes 20 on a 240 density
		// screen.
		uSB.append(count>0? count:iPageSize);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,uRequestExtraInfo);
		HttpManager.getInstance().queueTask(uRequest,false);
	}

	/**
	 * 获取首页
	 * @param aObserver
	 */
	public void GetBookShareBarMainPage(DataListener aObserver){
		iRequestId = KRequestId_BookShareBarMainPage;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// The answer is parsed by ParseBookShareBarMainPageData, which calls back only when
		// success is true.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/home");
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 关注/取消关注小书吧
	 * @param aForumId
	 * @param aSelect
	 * @param aObserver
	 * @param aFree
	 */
	public void BookShareSmallBarFocus(int aForumId,boolean aSelect ,DataListener aObserver,Object... aFree){
		iRequestId = KRequestId_BookShareSmallBarFocus;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		// aSelect picks the path: true follows the forum and false unfollows it; both take
		// forumId.
		if (aSelect)
			uSB.append("/personal/forum/focus?");
		else
			uSB.append("/personal/forum/unfocus?");
		
		uSB.append("forumId=");
		uSB.append(aForumId);
		// Extra info is {aSelect, aFree}, with aFree kept as its own nested array.
		// ParseBookShareBarOperateState passes it back untouched beside the server msg.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,new Object[]{aSelect,aFree});
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 帖子精华设置
	 * @param aTopicId
	 * @param aOpt
	 * @param aObserver
	 */
	public void BookShareSmallBarDigest(int aTopicId,int aOpt,DataListener aObserver){
		iRequestId=KRequestId_BookShareSmallBarTopicDigest;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		// aOpt goes out unchanged as state; the meaning of each value is decided by the server.
		// The outcome comes back as the server msg with 0 or -1.
		uSB.append("/admin/digest/topic?");
		uSB.append("topicId=");
		uSB.append(aTopicId);
		uSB.append("&state=");
		uSB.append(aOpt);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	/**
	 * 帖子置顶
	 * @param aTopicId
	 * @param aOpt
	 * @param aObserver
	 */
	public void BookShareSmallBarStick(int aTopicId,int aOpt,DataListener aObserver){
		iRequestId=KRequestId_BookShareSmallBarTopicStick;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		// Sticking a topic uses the same topicId and state pair as the digest call, against its
		// own admin path.
		uSB.append("/admin/stick/topic?");
		uSB.append("topicId=");
		uSB.append(aTopicId);
		uSB.append("&state=");
		uSB.append(aOpt);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * Daily sign-in to a forum. ParseBookShareBarSignedState returns the server msg as data and a
	 * map of experience and badge fields in the extra position.
	 */
	public void BookShareSmallBarSign(int aForumId,DataListener aObserver){
		iRequestId = KRequestId_BookShareSmallBarSign;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		uSB.append("/personal/forum/sign?");
		uSB.append("forumId=");
		uSB.append(aForumId); 
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * Moves a topic to the admin trash; the result is the server msg with 0 or -1.
	 */
	public void BookShareSmallBarTopicTrash(int aTopicId,DataListener aObserver){
		iRequestId=KRequestId_BookShareSmallBarTopicTrash;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		uSB.append("/admin/trash/topic?");
		uSB.append("topicId=");
		uSB.append(aTopicId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * Moves a single reply to the admin trash, identified by replyId.
	 */
	public void BookShareSmallBarReplyTrash(int aReplyId,DataListener aObserver){
		iRequestId = KRequestId_BookShareSmallBarReplyTrash;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		uSB.append("/admin/trash/reply?");
		uSB.append("replyId=");
		uSB.append(aReplyId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 禁言
	 * @param aForumId
	 * @param aUserId
	 * @param aDuration
	 * @param aObserver
	 */
	public void BookShareSmallBarUserBan(int aForumId,int aUserId,int aDuration,DataListener aObserver){
		iRequestId = KRequestId_BookShareSmallBarUserBan;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		// aDuration is sent as the type parameter, so callers pass whatever code the server
		// expects for the length of the ban.
		uSB.append("/admin/user/ban/apply?");
		uSB.append("forumId=");
		uSB.append(aForumId);
		uSB.append("&userId=");
		uSB.append(aUserId);
		uSB.append("&type=");
		uSB.append(aDuration);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 解禁
	 * @param aForumId
	 * @param aUserId
	 * @param aObserver
	 */
	public void BookShareSmallBarUserLift(int aForumId,int aUserId,DataListener aObserver){
		iRequestId = KRequestId_BookShareSmallBarUserLift;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		// Lifting a ban takes the same forum and user pair as the ban, without a duration.
		uSB.append("/admin/user/ban/lift?");
		uSB.append("forumId=");
		uSB.append(aForumId);
		uSB.append("&userId=");
		uSB.append(aUserId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 我的消息
	 */
	public void GetPersonalNews(boolean aNetCache,DataListener aObserver){
		// The answer is routed to ParseBookSharePersonForum, which reads the unread notify counts
		// and the top forums rather than a list of news.
		iRequestId = KRequestId_PersonalNews;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/news");
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 请求更多消息通知
	 * @param aNotifyId
	 * @param aObserver
	 */
	public void GetPersonalNotifies(boolean aRefreshFromBeginning,int aType,long aNotifyId,DataListener aObserver){
		iRequestId = KRequestId_PersonalNotifies;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// aNotifyId is the paging anchor sent as notifyId, with count from iPageSize. The extra
		// {aType, aRefreshFromBeginning} comes back to the listener with the parsed list.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/notifies?");
		uSB.append("type=");
		uSB.append(aType);
		uSB.append("&notifyId=");
		uSB.append(aNotifyId);
		uSB.append("&count=");
		uSB.append(iPageSize);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,new Object[]{aType,aRefreshFromBeginning});
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 消息批量删除
	 * @param aType
	 * @param aNotifyId
	 * @param aObserver
	 */
	public void GetPersonalNotifiesRemove(int aType,String aNotifyId,DataListener aObserver){
		iRequestId = KRequestId_PersonalNotifiesRemove;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// aNotifyId is appended as given to notifyIds, so a caller removing several must already
		// have joined them into one string; aType comes back as extra info.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/notifies/remove?");
		uSB.append("type=");
		uSB.append(aType);
		uSB.append("&notifyIds=");
		uSB.append(aNotifyId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,aType);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 我的帖子
	 */
	public void GetPersonalTopics(boolean aRefreshFromBeginning,int aOffset,DataListener aObserver, Object... aFree){
		iRequestId = KRequestId_PersonalTopics;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		uSB.append("/personal/topics?");
		uSB.append("offset=");
		uSB.append(aOffset);
		uSB.append("&count=");
		uSB.append(iPageSize);
		// Without aFree the server lists the caller's own topics. A first aFree element adds
		// userId, and it must be a boxed Long because it is cast with no conversion.
		if (aFree != null && aFree.length > 0)
		{
			uSB.append("&userId=");
			uSB.append((Long)aFree[0]);
		}
		// The extra info is only the refresh flag.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,aRefreshFromBeginning);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 我的回复
	 * @param aOffset
	 */
	public void GetPersonalReplies(boolean aRefreshFromBeginning,int aOffset,DataListener aObserver,Object... aFree) {
		// Same shape as GetPersonalTopics against the replies path; the parser reports
		// Integer.MIN_VALUE with null data when the page holds no replies.
		iRequestId = KRequestId_PersonalReplies;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		uSB.append("/personal/replies?");
		uSB.append("offset=");
		uSB.append(aOffset);
		uSB.append("&count=");
		uSB.append(iPageSize);
		if (aFree != null && aFree.length > 0)
		{
			uSB.append("&userId=");
			uSB.append((Long)aFree[0]);
		}
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,aRefreshFromBeginning);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 我的收藏移除
	 * @param aTopicId
	 * @param aObserver
	 */
	public void GetPersonalTopicCollectsRemove(String aTopicId,DataListener aObserver){
		iRequestId = KRequestId_PersonalTopicCollectsRemove;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// Takes the topic id as a String and appends it unchanged as topicId.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/fav/topic/collect?");
		uSB.append("topicId=");
		uSB.append(aTopicId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 我的收藏添加
	 * @param aTopicId
	 * @param aObserver
	 */
	public void GetPersonalTopicCollect(int aTopicId,DataListener aObserver){
		iRequestId = KRequestId_PersonalTopicCollect;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// Takes the topic id as an int and appends it as topicId.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/fav/topic/collect?");
		uSB.append("topicId=");
		uSB.append(aTopicId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 投票
	 */
	public void GetPersonalOpinion(long aTopicId,int aOpinion,DataListener aObserver){
		iRequestId = KRequestId_PersonalOpinion;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// aOpinion is sent as is; the outcome arrives through ParseBookShareBarOperateState as the
		// server msg with 0 or -1.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/versus/opinion?");
		uSB.append("topicId=");
		uSB.append(aTopicId);
		uSB.append("&opinion=");
		uSB.append(aOpinion);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	/**
	 * 顶 踩 取消
	 * @param aTopicId
	 * @param aAttitude
	 * @param aObserver
	 */
	public void GetPersonalAttitudeTopic(long aTopicId,int aAttitude,DataListener aObserver){
		iRequestId = KRequestId_PersonalAttitudeTopic;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// aAttitude is sent as attitude; the result arrives the same way as for an opinion vote.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/attitude/topic?");
		uSB.append("topicId=");
		uSB.append(aTopicId);
		uSB.append("&attitude=");
		uSB.append(aAttitude);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 帖子投诉
	 * @param aPostId
	 * @param aPostType
	 * @param aReasonType
	 * @param aDescription
	 * @param aObserver
	 */
	public void GetPersonalComplaintPost(long aPostId,int aPostType,String aReasonType,String aDescription,DataListener aObserver){
		iRequestId = KRequestId_PersonalComplaintPost;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/complaint/post?");
		uSB.append("postId=");
		uSB.append(aPostId);
		uSB.append("&postType=");
		uSB.append(aPostType);
		uSB.append("&reasonType=");
		// The reason and description are URL-encoded with the platform default charset, so
		// non-ASCII text fits in the query string; neither may be null.
		uSB.append(URLEncoder.encode(aReasonType));
		uSB.append("&description=");
		uSB.append(URLEncoder.encode(aDescription));
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * Lists forums by fetchType with a fixed page of 30, independent of iPageSize. aSearch comes
	 * back as extra info, and the answer goes to ParseBookShareBarMoreForumsResult, the same
	 * parser as the focused list.
	 */
	public void GetPersonalForumList(int aFetchReason,int aOffset,DataListener aObserver,boolean aSearch){
		iRequestId = KRequestId_PersonalForumList;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/forum/list?");
		uSB.append("fetchType=");
		uSB.append(aFetchReason);
		uSB.append("&offset=");
		uSB.append(aOffset);
		uSB.append("&count=");//每个列表展示的数目
		uSB.append(30);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,aSearch);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 图片预上传
	 * @param aFormat
	 * @param aCount
	 * @param aExtra
	 * @param aObserver
	 */
	public void GetPersonalImagePreUpload(int aFormat,int aCount, int aExtra,DataListener aObserver){
		// No entry goes into iObserverMap: the listener travels at index 0 of the extra array
		// {aObserver, aExtra}, and onComplete reads it back from there. aFormat goes out as type
		// and aCount as count.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/image/preupload?");
		uSB.append("type=");
		uSB.append(aFormat);
		uSB.append("&count=");
		uSB.append(aCount);
		HttpRequest uRequest = new HttpRequest(KRequestId_PersonalImagePreUpload,uSB.toString(),
				HttpMethod.METHOD_GET,this,new Object[]{aObserver,aExtra});
		// Each returned entry holds a key, token and url, and uploadTopicPicToQN takes a key and
		// token to send as form fields.
		HttpManager.getInstance().submitDownload(uRequest);
	}
	
	/**
	 * 单图删除
	 * @param aUrl
	 * @param aObserver
	 */
	public void GetPersonalImageDelete(String aUrl,DataListener aObserver){
		iRequestId = KRequestId_PersonalImageDelete;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// The image url is appended to the query string as it is given.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/image/delete?");
		uSB.append("url=");
		uSB.append(aUrl);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 发布帖子
	 * @param type
	 * @param aParam
	 * @param aObserver
	 */
	public void GetBookShareBarTopicPublish(int type,Map<String,String> aParam,DataListener aObserver){
		// Publishing keeps its listener in the extra array {aObserver, type} instead of the map,
		// so each parallel publish reaches its own caller through
		// ParseBookShareBarPublishOperateState.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/post/topic?");
		HttpRequest uRequest = new HttpRequest(KRequestId_BookShareBarTopicPublish,uSB.toString(),
				HttpMethod.METHOD_POST,this,new Object[]{aObserver,type});
		try {
			// A failure to set the form is only printed; the request is still submitted without
			// its parameters.
			uRequest.setPostParams(aParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// User headers come from InforSyn here, while GetAllExpiredShareBook and reShareBookBatch
		// set their own identity headers.
		InforSyn.getInstance().addUserHeaders(uRequest);
		HttpManager.getInstance().submitDownload(uRequest);
	}
	
	/**
	 * 发送回复
	 * @param type
	 * @param aParam
	 * @param aObserver
	 */
	public void GetBookShareBarTopicReplyPublish(int type,Map<String,String> aParam,DataListener aObserver){
		// Same flow as publishing a topic, posting to the reply endpoint under its own request id.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/post/reply?");
		HttpRequest uRequest = new HttpRequest(KRequestId_BookShareBarTopicReply,uSB.toString(),
				HttpMethod.METHOD_POST,this,new Object[]{aObserver,type});
		try {
			uRequest.setPostParams(aParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		InforSyn.getInstance().addUserHeaders(uRequest);
		HttpManager.getInstance().submitDownload(uRequest);
	}
	
	/**
	 * 获取话题回复
	 * @param aTopicId
	 * @param aObserver
	 */
	public void GetBookShareBarTopicReplies(boolean isRegular,long aTopicId,long aReplyId,int aOrder,int aPrior,int aType,DataListener aObserver){
		iRequestId = KRequestId_BookShareBarTopicReplies;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		uSB.append("/topic/replies?");
		uSB.append("topicId=");
		uSB.append(aTopicId);
		// A reply id of 0 leaves replyId out, so the server starts from the beginning; a non-zero
		// id is the paging anchor.
		if(aReplyId != 0){
			uSB.append("&replyId=");
			uSB.append(aReplyId);
		}
		uSB.append("&count=");
		uSB.append(iPageSize);
		uSB.append("&order=");
		uSB.append(aOrder);
		uSB.append("&filter=");
		uSB.append(aPrior);
		uSB.append("&fetchExtra=");
		uSB.append(aType);

		// The extra {isRegular, aTopicId} is read by ParseBookShareSmallBarTopicReplies: index 1
		// must be a Long topic id, and only index 0 is handed back to the listener.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,new Object[]{isRegular, aTopicId});
		HttpManager.getInstance().queueTask(uRequest,false);
	}

	/**
	 * 回复
	 * @param args
	 * @param aObserver
	 */
	public void ReplyReplier(Map<String, String> args, long aTopicPosterId,long aReplyId, int aType, int aButtonId,DataListener aObserver){

		// The extra array nests a second array {aTopicPosterId, aReplyId, aType, aButtonId}.
		// onComplete passes that inner array as the extra info, so the listener gets the four
		// values back with the server msg.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/post/reply/comment?");
		HttpRequest uRequest = new HttpRequest(KRequestId_BookShareBarReplyReplyer,uSB.toString(),
				HttpMethod.METHOD_POST,this,
				new Object[]{aObserver,new Object[]{aTopicPosterId,aReplyId, aType, aButtonId}});
		try {
			uRequest.setPostParams(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		InforSyn.getInstance().addUserHeaders(uRequest);
		HttpManager.getInstance().submitDownload(uRequest);

	}

	/**
	 * 回复评论
	 * @param aCommentId
	 * @param aReplyId
	 * @param aObserver
	 */
	public void GetReplyReplies(long aCommentId, long aReplyId, int aCount, int aType, int aOffset,
								int aFetchExtra, int aOrder, int aButtonId, DataListener aObserver,Object...aExtra){
		iRequestId = KRequestId_BookShareBarReplyReplies;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);

		// Only replyId, count, commentId, fetchExtra and order reach the server; aType, aOffset
		// and aButtonId travel only in the extra array, along with the varargs aExtra.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/reply/comments?");
		uSB.append("replyId=");
		uSB.append(aReplyId);
		uSB.append("&count=");
		uSB.append(aCount);
		uSB.append("&commentId=");
		uSB.append(aCommentId);
		uSB.append("&fetchExtra=");
		uSB.append(aFetchExtra);
		uSB.append("&order=");
		uSB.append(aOrder);
		// Index 0 must stay the reply id as a Long and index 3 the fetchExtra value: the parser
		// reads both positions, and only when index 3 is 1 does it also parse the topic and the
		// parent reply.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,new Object[]{aReplyId,aType,aOffset,aFetchExtra,aOrder,aButtonId,aExtra});
		HttpManager.getInstance().queueTask(uRequest,false);
	
	}

	/**
	 * 获取复合帖子详情
	 * @param aTopicID
	 * @param aReplyID
	 * @param from
	 * @param aObserver
	 */
	public void GetBookShareBarTopicDetail(long aTopicID, long aReplyID,
			int from, DataListener aObserver) {
		// Both overloads share one request id, so calling one while the other is pending replaces
		// its listener. Here {aReplyID, from} is handed back to the listener with the parsed
		// detail.
		iRequestId = KRequestId_BookShareBarTopicDetail;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);

		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/topic/detail?topicId=").append(aTopicID);
		
		HttpRequest uRequest = new HttpRequest(iRequestId, uSB.toString(),
				HttpMethod.METHOD_GET, this, 
						new Object[] {aReplyID,from});
		HttpManager.getInstance().queueTask(uRequest, false);
	}
	
	/**
	 * 获取帖子详情
	 * @param aValue
	 * @param aObserver
	 */
	public void GetBookShareBarTopicDetail(long aValue,DataListener aObserver){
		// Same endpoint with no extra info, so the listener's extra argument arrives as null.
		iRequestId = KRequestId_BookShareBarTopicDetail;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/topic/detail?topicId=").append(aValue);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 小书吧主页
	 * @param aForumId
	 * @param aObserver
	 */
	public void GetBookShareSmallBarMainPage(long aForumId,DataListener aObserver){
		iRequestId = KRequestId_BookShareSmallBarMainPage;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// Parsed by ParseBookShareSmallBarDetailData, which calls back only when success is true
		// and otherwise leaves onComplete to report -1.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/forum/detail?forumId=").append(aForumId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 小书吧展示的帖子
	 * @param isFirstFetch
	 * @param aForumId
	 * @param aTopicId
	 * @param aPrior
	 * @param aType
	 * @param aObserver
	 */
	public void GetBookShareSmallBarTopics(boolean isFirstFetch,long aForumId,long aTopicId,int aPrior,int aType,DataListener aObserver){
		iRequestId = KRequestId_BookShareSmallBarTopics;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// aTopicId is the paging anchor and aPrior the filter. The parser takes apart
		// {isFirstFetch, aType}: aType becomes the source that picks each item's display style,
		// and only isFirstFetch is handed back.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/forum/detail/topics?forumId=");
		uSB.append(aForumId);
		uSB.append("&topicId=");
		uSB.append(aTopicId);
		uSB.append("&filter=");
		uSB.append(aPrior);
		uSB.append("&count=");
		uSB.append(iPageSize);
		
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,new Object[]{isFirstFetch,aType});
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 我关注的小书吧列表
	 */
	public void GetPersonalForumFocusedList(int aOffset,DataListener aObserver,boolean aSearch){
		iRequestId = KRequestId_PersonalForumFocusedList;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// aSearch comes back as extra info; the answer shares ParseBookShareBarMoreForumsResult
		// with the full forum list.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/forum/focused?");
		uSB.append("offset=");
		uSB.append(aOffset);
		uSB.append("&count=");
		uSB.append(iPageSize);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,aSearch);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 个人主页
	 */
	public void GetPersonalInfo(boolean aNetCache,DataListener aObserver,Object... aFree){
		iRequestId = KRequestId_PersonalInfo;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		uSB.append("/personal/home");
		// Without aFree the request asks for the caller's own home page. A first aFree element,
		// cast to Long, adds ?userId=, which is the only query parameter.
		if (aFree != null && aFree.length > 0)
		{
			uSB.append("?userId=");
			uSB.append((Long)aFree[0]);
		}
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 回复点赞
	 */
	public void GetPersonalLikeReply(long aReplyId,DataListener aObserver){
		iRequestId = KRequestId_PersonalLikeReply;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// Likes one reply; the result is the server msg with 0 or -1.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/like/reply?");
		uSB.append("replyId=");
		uSB.append(aReplyId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 获取帖子的社交分享链接
	 */
	public void GetShareSocialUrlForTopic(long aTopicId,String aType,DataListener aObserver){
		iRequestId = KRequestId_ShareSocialUrlForTopic;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// ParseShareSocialUrlForTopicData returns the share url as data and the thumbnail url in
		// the extra position.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/social/share/topic?");
		uSB.append("id=");
		uSB.append(aTopicId);
		uSB.append("&type=");
		uSB.append(aType);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 书吧分享的书
	 */
	public void GetShuBarShare(boolean aRefreshFromBeginning,int aOffset,int aForumId,int aOrder,DataListener aObserver,Object... aFree){
		// 请求ID在 KRequestId_ShuBarShare 起的区间内轮换，以便并发请求互不覆盖
		iRequestId = KRequestId_ShuBarShare_Incremental++ + KRequestId_ShuBarShare;
		// Trace: with the counter at 0 the id is 63 and the counter becomes 1; the eleventh call
		// gets 73, the test resets the counter, and the next call starts again at 63, giving 11
		// ids in turn.
		if (iRequestId >= KRequestId_ShuBarShareMax)
			KRequestId_ShuBarShare_Incremental = 0;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/_/shared_books?");
		uSB.append("forumId=");
		uSB.append(aForumId);
		uSB.append("&order=");
		uSB.append(aOrder);
		uSB.append("&offset=");
		uSB.append(aOffset);
		uSB.append("&count=");
		uSB.append(iPageSize);
		// The optional first aFree element must be a Boolean; it defaults to false and comes back
		// as the second extra element beside the refresh flag.
		boolean uFlag = aFree != null && aFree.length > 0 ? ((Boolean)aFree[0]).booleanValue() : false;
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,new Object[]{aRefreshFromBeginning,uFlag});
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 本地书信息
	 */
	public void GetLocalBookInfo(long aId,DataListener aObserver){
		iRequestId = KLocalBookInfo;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		// Parsed by ParseBookInfoForLocalBookTopicData into a map with the book and, when present,
		// its topic and post details.
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/_/book/detail?id=");
		uSB.append(aId);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 书籍相关的书评帖子
	 */
	public void GetBookRelatedCommentTopics(long aBid,int aBookstore,String aBookName,long aTopicId,DataListener aObserver){
		iRequestId = KRequestId_BookRelatedCommentTopics;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl);
		uSB.append("/_/book/reviews?");
		// A positive bid selects the book by bid and bookstore; otherwise it is found by its
		// URL-encoded name. With bid 0, name Dune and no topic id the query is name=Dune&count=20
		// at page size 20.
		if (aBid > 0) {
			uSB.append("bid=").append(aBid);
			uSB.append("&bookstore=").append(aBookstore);
		} else {
			uSB.append("name=").append(URLEncoder.encode(aBookName));
		}
		// A positive topic id is the paging anchor. The extra info is true only when none is
		// given, marking the first page.
		if (aTopicId > 0) {
			uSB.append("&topicId=").append(aTopicId);
		}
		uSB.append("&count=").append(iPageSize);
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_GET,this,aTopicId <= 0);
		HttpManager.getInstance().queueTask(uRequest,false);
	}
	
	/**
	 * 获取所有已过期的分享书
	 */
	public void GetAllExpiredShareBook(long aUserId,String aToken,DataListener aObserver){
		iRequestId = KAllExpiredShareBook;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/expired_share_books");
		// Posted with no body, carrying the user id and token as headers. The listener gets the
		// list of expired books with the server's nextRequestIn value in the extra position.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_POST,this);
		uRequest.addHeader("info-userid", String.valueOf(aUserId));
		uRequest.addHeader("x-auth-token", aToken);
		HttpManager.getInstance().submitDownload(uRequest);
	}
	
	/**
	 * 重新分享
	 */
	public void reShareBook(Map<String,String> aParam,long aId,int aType,DataListener aObserver){
		iRequestId = KReShareBook;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/reshare/book?");
		// The extra {aId, aType} comes back with the server msg so the listener knows which share
		// the answer is about.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_POST,this,new Object[]{aId,aType});
		try {
			uRequest.setPostParams(aParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().submitDownload(uRequest);
	}
	
	/**
	 * 批量重新分享
	 */
	public void reShareBookBatch(Map<String,String> aParam,long aUserId,String aToken,DataListener aObserver){
		iRequestId = KReShareBookBatch;
		iObserverMap.remove(iRequestId);
		iObserverMap.put(iRequestId, aObserver);
		
		StringBuilder uSB = new StringBuilder(KBaseShuBaUrl).append("/personal/reshare/batch?");
		// The identity headers are set directly before the form, as in GetAllExpiredShareBook; the
		// outcome is the server msg with 0 or -1.
		HttpRequest uRequest = new HttpRequest(iRequestId,uSB.toString(),
				HttpMethod.METHOD_POST,this);
		uRequest.addHeader("info-userid", String.valueOf(aUserId));
		uRequest.addHeader("x-auth-token", aToken);
		try {
			uRequest.setPostParams(aParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().submitDownload(uRequest);
	}
	
	/**
	 * 上传帖子图片
	 */
	public void uploadTopicPicToQN(int aIndex,String aKey,String aToken,String aFilePath,Object aExtra,DataListener aObserver){
		try {
			// The form holds key and token fields and the file content, whose file name is the
			// same key.
			MultipartForm uForm = new MultipartForm();
			uForm.addField("key", aKey);
			uForm.addField("token", aToken);
			// The file is opened here; if the path cannot be opened the exception is printed and
			// the listener is never called.
			uForm.addFile("file", aKey, new FileInputStream(aFilePath), "application/octet-stream");
			// The listener and aExtra travel in the extra array as for pre-upload, and the id is
			// 43 plus aIndex so that up to three uploads stay apart.
			HttpRequest uRequest = new HttpRequest(aIndex + KRequestId_BookShareBarTopicPicUpload,UploadUserAvatarToQN,
					HttpMethod.METHOD_POST,this,new Object[]{aObserver,aExtra});
			uRequest.setMultipartForm(uForm);
			HttpManager.getInstance().submitDownload(uRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holder for the static offset of GetUnreadMsgList; being static, it keeps its value between
	 * calls.
	 */
	static class MGetUnreadMsgListParam{
		public static int iBeginOffset = 0;
	}
	
	/*
	 * 解析一条分享
	 */
	private MBookShareItem ParseBookShareItem(JsonObject2 aJsonObj){
		
		// Fields read with get* are required: a missing id, userId, expiresIn, state, fine, size,
		// score, downloadCount, bookstore, upVotes or downVotes throws and the whole item becomes
		// null, which the list parser skips. Fields read with opt* fall back to defaults, and a
		// missing format reads as 在线.
		MBookShareItem uBookShareItem;
		try {
			uBookShareItem = new MBookShareItem();
			uBookShareItem.id = aJsonObj.getLong("id");
			uBookShareItem.userId = aJsonObj.getLong("userId");
			uBookShareItem.username = aJsonObj.optString("userName", "") ;
			uBookShareItem.portrait = aJsonObj.optString("portrait", "") ;
			uBookShareItem.bookName = aJsonObj.optString("bookName", "") ;
			uBookShareItem.category = aJsonObj.optString("category", "") ;
			uBookShareItem.author = aJsonObj.optString("author", "") ;
			uBookShareItem.intro = aJsonObj.optString("description", "") ;
			uBookShareItem.wordCount = aJsonObj.optString("wordCount", "") ;
			uBookShareItem.remainTime = aJsonObj.getLong("expiresIn");
			uBookShareItem.format = aJsonObj.optString("format","在线");
			uBookShareItem.keywords = aJsonObj.optString("tags", "") ;
			uBookShareItem.recommend = aJsonObj.optString("recommends", "") ;
			uBookShareItem.overed = aJsonObj.getInt("state");
			uBookShareItem.remotePath = aJsonObj.optString("path", "") ;
			uBookShareItem.shareUrl = aJsonObj.optString("url", "") ;
			uBookShareItem.fineAlignment = aJsonObj.getInt("fine");
			uBookShareItem.fileSize = aJsonObj.getLong("size");
			uBookShareItem.score = aJsonObj.getInt("score");
			uBookShareItem.downCount = aJsonObj.getLong("downloadCount");
			uBookShareItem.bookId = aJsonObj.optLong("bookId");
			uBookShareItem.bid = aJsonObj.optLong("bid");
			uBookShareItem.bookstore = aJsonObj.getInt("bookstore");
			uBookShareItem.useful = aJsonObj.getInt("upVotes");
			uBookShareItem.useless = aJsonObj.getInt("downVotes");
			uBookShareItem.commentCount = aJsonObj.optInt("commentCount");
			uBookShareItem.createTime = aJsonObj.optLong("createTime");
			uBookShareItem.customPortrait = aJsonObj.optString("customPortrait");
		} catch (Exception e) {
			uBookShareItem = null;
			e.printStackTrace();
		}
		
		
		return uBookShareItem;
	}
	
	/**
	 * 个人主页信息
	 * @param aRequestId
	 * @param aResponseBody
	 * @param aFreeInfo
	 * @return
	 */
	private int ParseBookSharePersonInfo(int aRequestId,String aResponseBody,Object aFreeInfo){
		if(StringUtils.isEmpty(aResponseBody))
			return -1;
		try{
			JsonObject2 uParseBookShareBarMainPageSearchJsonObj = new JsonObject2(aResponseBody);
			JsonObject2 uData = uParseBookShareBarMainPageSearchJsonObj.optJSONObject("data");
			Map<String,Object> uMap = new HashMap<String, Object>();
			MBookBarPersonalCenter uPersonalInfo = new MBookBarPersonalCenter();
			// The notify counts are not read from this answer, so iSystem and iReply stay at 0; a
			// missing badgeIndex defaults to 1.
			uPersonalInfo.iSystem = 0;
			uPersonalInfo.iReply = 0;
			uPersonalInfo.iTopForums = new ArrayList<TopForum>();
			JsonArray uTopForums = uData.optJSONArray("topForums");
			int uTopForumCount = uTopForums.length();
			JsonObject2 uTopForum;
			
			for(int i =0;i < uTopForumCount;i ++){
				uTopForum = uTopForums.getJSONObject(i);
				TopForum uForum = new TopForum();
				uForum.iId = uTopForum.optInt("id");
				uForum.iBadgeIndex = uTopForum.optInt("badgeIndex", 1);
				uForum.iName = uTopForum.optString("name");
				uForum.iPortrait = uTopForum.optString("thumb");
				uPersonalInfo.iTopForums.add(uForum);
			}
			// The map carries forums, topics parsed for source 5, replies as style 28 items, both
			// counts, and the owner's gender, nickname and portrait.
			uMap.put("forums",uPersonalInfo);
			
			JsonArray uTopics = uData.optJSONArray("topics");
			uMap.put("topicCount", uData.optInt("topicCount"));
			uMap.put("topics",ParseTopics(uTopics, 5));
			
			JsonArray uReplies = uData.optJSONArray("replies");
			uMap.put("replyCount", uData.optInt("replyCount"));
			uMap.put("replies",this.ParseBarReplys(uReplies));
			
			JsonObject2 uInfo = uData.optJSONObject("info");
			int uGender = uInfo.optInt("gender");
			String uNickName = uInfo.optString("nickname");
			String uPortrait = uInfo.optString("portrait");
			uMap.put("gender", uGender);
			uMap.put("nickname", uNickName);
			uMap.put("portrait", uPortrait);
			
			boolean uSuccess = uParseBookShareBarMainPageSearchJsonObj.optBoolean("success");

			int uErr = 0;
			if(!uSuccess)
				uErr=-1;				
			// Returns 0 even when success is false, after reporting -1 itself, so onComplete does
			// not report a second time.
			iObserver.OnNewDataArrived(aRequestId,uErr,uMap,aFreeInfo);
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 我的回复
	 * @param aRequestId
	 * @param aResponseBody
	 * @param aFreeInfo
	 */
	private int ParseBookSharePersonalReplies(int aRequestId,String aResponseBody,Object aFreeInfo){
		int uRet = -1;
		if(StringUtils.isEmpty(aResponseBody))
			return uRet;
		try{
			JsonObject2 uParseBookShareBarMainPageSearchJsonObj = new JsonObject2(aResponseBody);
			JsonObject2 uData = uParseBookShareBarMainPageSearchJsonObj.optJSONObject("data");
			// A missing replies array throws, which the catch turns into -1 for onComplete to
			// report.
			JsonArray uReplys = uData.optJSONArray("replies");
			int uTotal = uData.optInt("total");
			int uCount = uReplys.length();
			Map<String,Object> uMap = new HashMap<String, Object>();
			uMap.put("total", uTotal);
			
			uMap.put("comments", this.ParseBarReplys(uReplys));
			
			// An empty page is reported as Integer.MIN_VALUE with null data, which tells the
			// listener there is nothing more; the total is only sent with a non-empty page.
			if(uCount > 0){
				boolean uSuccess = uParseBookShareBarMainPageSearchJsonObj.optBoolean("success");

				int uErr = 0;
				if(!uSuccess)
					uErr=-1;				
				iObserver.OnNewDataArrived(aRequestId,uErr,uMap,aFreeInfo);
			}else{
				iObserver.OnNewDataArrived(aRequestId,Integer.MIN_VALUE,null,aFreeInfo);
			}
			uRet = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * 我的帖子
	 * @param aRequestId
	 * @param aResponseBody
	 * @param aFreeInfo
	 */
	private int ParseBookSharePersonaTopics(int aRequestId,String aResponseBody,Object aFreeInfo){
		int uRet = -1;
		if(StringUtils.isEmpty(aResponseBody))
			return uRet;
		try{
			JsonObject2 uParseBookShareBarMainPageSearchJsonObj = new JsonObject2(aResponseBody);
			JsonObject2 uData = uParseBookShareBarMainPageSearchJsonObj.optJSONObject("data");
			// Topics are parsed for source 5, the same source used for the topics on the personal
			// home page.
			JsonArray uTopics = uData.optJSONArray("topics");
			int uTotal = uData.optInt("total");
			int uCount = uTopics.length();
			Map<String,Object> uMap = new HashMap<String, Object>();
			uMap.put("total", uTotal);
			uMap.put("topics", this.ParseTopics(uTopics, 5));
			
			// As with replies, an empty array is reported as Integer.MIN_VALUE instead of an empty
			// list.
			if(uCount > 0){
				boolean uSuccess = uParseBookShareBarMainPageSearchJsonObj.optBoolean("success");

				int uErr = 0;
				if(!uSuccess)
					uErr=-1;				
				iObserver.OnNewDataArrived(aRequestId,uErr,uMap,aFreeInfo);
			}else{
				iObserver.OnNewDataArrived(aRequestId,Integer.MIN_VALUE,null,aFreeInfo);
			}
			uRet = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}

	/**
	 * 我关注的小书吧
	 * @param aRequestId
	 * @param aResponseBody
	 * @param aFreeInfo
	 * @return
	 */
	private int ParseBookSharePersonForum(int aRequestId,String aResponseBody,Object aFreeInfo){
		int uRet = -1;
		if(!StringUtils.isEmpty(aResponseBody)){
			JsonObject2 uParseBookShareJsonObj;
			try {
				uParseBookShareJsonObj = new JsonObject2(aResponseBody);
				JsonObject2 uData = uParseBookShareJsonObj.optJSONObject("data");
				
				MBookBarPersonalCenter uMyForum = new MBookBarPersonalCenter();
				// The unread system and reply counts come from notifyStatus; if it or topForums is
				// missing the read throws and the method returns -1.
				JsonObject2 uNotifyStatus = uData.optJSONObject("notifyStatus");
				uMyForum.iSystem = uNotifyStatus.optInt("system");
				uMyForum.iReply = uNotifyStatus.optInt("reply");
				uMyForum.iTopForums = new ArrayList<TopForum>();
				JsonArray uTopForums = uData.optJSONArray("topForums");
				int uTopForumCount = uTopForums.length();
				JsonObject2 uTopForum;
				for(int i =0;i < uTopForumCount;i ++){
					uTopForum = uTopForums.getJSONObject(i);
					TopForum uForum = new TopForum();
					uForum.iId = uTopForum.optInt("id");
					uForum.iBadgeIndex = uTopForum.optInt("badgeIndex", 1);
					uForum.iName = uTopForum.optString("name");
					uForum.iPortrait = uTopForum.optString("thumb");
					uMyForum.iTopForums.add(uForum);
				}
				
				boolean uSuccess = uParseBookShareJsonObj.optBoolean("success");
				int uErr = 0;
				if(!uSuccess)
					uErr=-1;				
				iObserver.OnNewDataArrived(aRequestId,uErr,uMyForum,aFreeInfo);
				uRet = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uRet;
	}
	
	/**
	 * 消息通知
	 * @param aRequestId
	 * @param aResponseBody
	 * @param aFreeInfo
	 */
	private int ParseBookSharePersonaNotifies(int aRequestId,String aResponseBody,Object aFreeInfo){
		int uRet = -1;
		if(StringUtils.isEmpty(aResponseBody))
			return uRet;
		try{
			JsonObject2 uParseBookShareBarMainPageSearchJsonObj = new JsonObject2(aResponseBody);
			JsonArray uData = uParseBookShareBarMainPageSearchJsonObj.optJSONObject("data").optJSONArray("notifies");
			List<MBookBarPersonalNotifies> uNotifyList= new ArrayList<MBookBarPersonalNotifies>();
			// A missing notifies array yields an empty list, still reported with 0 or -1 from the
			// success flag; absent fields default to 0, empty text, or -1 for type.
			if(uData != null){
				for(int i =0; i < uData.length();i ++){
					MBookBarPersonalNotifies uNotifies = new MBookBarPersonalNotifies();
					JsonObject2 uItem = uData.optJSONObject(i);
					uNotifies.id = uItem.optLong("id", 0L);
					uNotifies.iCreateTime = uItem.optLong("createTime", 0L);
					uNotifies.iForumId = uItem.optInt("forumId", 0);
					uNotifies.iForumName = uItem.optString("forumName", "");
					uNotifies.iTopicId = uItem.optLong("topicId", 0L);
					uNotifies.iTitle = uItem.optString("title", "");
					uNotifies.iType = uItem.optInt("type", -1);
					uNotifies.iTargetId = uItem.optInt("targetId", 0);
					uNotifies.iContent = uItem.optString("content", "");
					uNotifies.iRead = uItem.optInt("read", 0);
					uNotifies.iNickName = uItem.optString("nickname", "");
					uNotifies.iGender = uItem.optInt("gender", 0);
					uNotifies.iPortrait = uItem.optString("portrait", "");
					uNotifies.iReplyId = uItem.optLong("replyId", 0L);
					uNotifies.iCommentId = uItem.optLong("commentId", 0L);
					uNotifyList.add(uNotifies);
				}
			}
			boolean uSuccess = uParseBookShareBarMainPageSearchJsonObj.optBoolean("success");
			int uErr = 0;
			if(!uSuccess)
				uErr=-1;				
			iObserver.OnNewDataArrived(aRequestId,uErr,uNotifyList,aFreeInfo);
			uRet = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * 书吧列表
	 * @param aRequestId
	 * @param aResponseBody
	 * @param aFreeInfo
	 */
	private int ParseBookShareBarMoreForumsResult(int aRequestId,String aResponseBody,Object aFreeInfo){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
			JsonObject2 uParseBookShareBarMainPageSearchJsonObj = new JsonObject2(aResponseBody);
			// Only a true success flag leads to a callback; otherwise -1 goes back to onComplete.
			if(uParseBookShareBarMainPageSearchJsonObj.optBoolean("success")){
				JsonObject2 uData = uParseBookShareBarMainPageSearchJsonObj.optJSONObject("data");
				// Both forums and specialForums become forum cards for source 4 and are delivered
				// together as the two data arguments.
				List<Object> uLists[] = new List[] {null, null};
				JsonArray uForums = uData.optJSONArray("forums");
				if(uForums != null){
					uLists[0] = ParseDiscoverHeaderTopics(uForums,4);
				}
				uForums = uData.optJSONArray("specialForums");
				if(uForums != null){
					uLists[1] = ParseDiscoverHeaderTopics(uForums,4);
				}
				// An absent or empty forums list turns the code into Integer.MIN_VALUE even when
				// specialForums has entries.
				int uErr = 1;
				if(uLists[0] == null || uLists[0].size() == 0)
					uErr = 0;
				iObserver.OnNewDataArrived(aRequestId,uErr ==0 ? Integer.MIN_VALUE:0,uLists[0],uLists[1],aFreeInfo);
				uRet = 0;
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * 返回书吧热门推荐
	 * @param aResponseBody
	 */
	private int ParseBookShareBarMoreResult(int aRequestId,String aResponseBody,Object aFreeInfo){
		int uRet = -1;
		try{
			if(!StringUtils.isEmpty(aResponseBody)){
			JsonObject2 uParseBookShareBarMainPageSearchJsonObj = new JsonObject2(aResponseBody);
			JsonArray uData = uParseBookShareBarMainPageSearchJsonObj.optJSONObject("data").optJSONArray("topics");
            boolean uSuccess = uParseBookShareBarMainPageSearchJsonObj.optBoolean("success");
            // The code is 0 for a successful non-empty topics array, Integer.MIN_VALUE for a
            // successful empty one and -1 when success is false; topics are parsed for source 1.
            int uTopicCount = 1;
			if(uData != null)
				uTopicCount = uData.length() == 0?0:uTopicCount;
			int uErr = uSuccess?(uTopicCount == 1?0:Integer.MIN_VALUE) :-1;
			iObserver.OnNewDataArrived(aRequestId,uErr, ParseTopics(uData, 1),aFreeInfo);
			uRet = 0;
		 }
		}catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}

	/**
	 * 书吧主页搜索结果
	 * @param aResponseBody
	 * @param aExtraObj
	 */
	private int ParseBookShareBarMainPageSearchResult(int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet  = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uParseBookShareBarMainPageSearchJsonObj = new JsonObject2(aResponseBody);
				JsonObject2 uData = uParseBookShareBarMainPageSearchJsonObj.optJSONObject("data");

				Map<String, Object> uObj = new HashMap<String, Object>();
				
				JsonArray uForums = uData.optJSONArray("forums");
				JsonArray uTopics = uData.optJSONArray("topics");
				// aExtraObj is the map built by GetBookShareBarSearchResult. Its aKey value is
				// written into every item so ParaseTopic can find the highlight bounds; forums go
				// through ParseHeaderTopics and topics through ParseTopics with source 0.
				Map<String, Object> uExtraDataMap  =(Map<String, Object>) aExtraObj;
				String uSearchKey= (String) uExtraDataMap.get("aKey");
				if(uForums != null){
					uObj.put("forums", ParseHeaderTopics(uForums, uSearchKey));
				}
				if (uTopics != null) {
					uObj.put("topics", ParseTopics(uTopics, 0,uSearchKey));
				}
                boolean uSuccess = uParseBookShareBarMainPageSearchJsonObj.optBoolean("success");
                int uSearchEnd = 1;
				// The search counts as exhausted, Integer.MIN_VALUE, only when forums is present
				// and both arrays are empty.
				if(uForums != null)
					uSearchEnd = uForums.length() == 0&&uTopics.length() == 0? 0:uSearchEnd;
				int uErr = uSuccess?(uSearchEnd == 1?0:Integer.MIN_VALUE) :-1;
				iObserver.OnNewDataArrived(aRequestId,uErr, uObj,uExtraDataMap);
				uRet = 0;
			}
		} catch(Exception e){	
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * Turns the data array into PicUploadInfo entries of key, token and url and reports them to
	 * the listener taken from the extra array, not to iObserver.
	 */
	private int ParseBookSharePreUpload(DataListener aDataLis,int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uParseBookShareReplyJsonObj = new JsonObject2(aResponseBody);
				JsonArray uData = uParseBookShareReplyJsonObj.optJSONArray("data");

				MBookBarCommentSet uCommentSet = new MBookBarCommentSet();
				uCommentSet.iComments = new ArrayList<MBookBarCommentItem>();
				List<PicUploadInfo> uUploadInfos = new ArrayList<PicUploadInfo>();
				if (uData != null && uData.length() > 0) {
					for (int i=0;i<uData.length();i++) {
						JsonObject2 uDataJsonObj = uData.getJSONObject(i);
						PicUploadInfo uUploadInfo = new PicUploadInfo();
						uUploadInfo.iKey = uDataJsonObj.optString("key","");
						uUploadInfo.iToken = uDataJsonObj.optString("token","");
						uUploadInfo.iUrl = uDataJsonObj.optString("url","");
						uUploadInfos.add(uUploadInfo);
					}
				}
				int uErr = 0;
				boolean uSuccess = uParseBookShareReplyJsonObj.optBoolean("success");
				if(!uSuccess)
					uErr = -1;
				aDataLis.OnNewDataArrived(aRequestId,uErr,uUploadInfos,aExtraObj);
				uRet = 0;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * Any non-empty body counts as success: the listener gets 0 with null data and no JSON is
	 * read.
	 */
	private int ParseBookSharePicUpload(DataListener aDataLis,int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				aDataLis.OnNewDataArrived(aRequestId,0,null,aExtraObj);
				uRet = 0;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * Copies one reply into a comment-style item, marks it as source 5 and takes the type label
	 * colour from BookBarAdapter.getTypeSetting for the topic type; topicId defaults to -1.
	 */
	private void ParseBarReply(JsonObject2 aItem,MbookBarCommentStyleItem iStyleItem){
		iStyleItem.iId = aItem.optInt("id", 0);
		iStyleItem.iContent = aItem.optString("content", "");
		iStyleItem.iTopicTitle = aItem.optString("topicTitle", "");
		iStyleItem.iPosterId = aItem.optLong("posterId", 0L);
		iStyleItem.iPostTime = aItem.optLong("postTime", 0L);
		iStyleItem.iTopicPosterId = aItem.optInt("topicPosterId", 0);
		iStyleItem.iFloor = aItem.optInt("floor", 0);
		iStyleItem.iLikeCount = aItem.optInt("likeCount", 0);
		iStyleItem.iType = aItem.optInt("topicType", 0);
		iStyleItem.iHeadStr = aItem.optString("topicTypeName");
		iStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(iStyleItem.iType);
		iStyleItem.iSubjectId = aItem.optLong("topicId", -1L);
		iStyleItem.iFromSrc = 5;
		iStyleItem.iForumName = aItem.optString("forumName");
	}
	
	/**
	 * Every reply becomes a style 28 item; a null array throws, which the calling parser catches.
	 */
	private List<MbookBarCommentStyleItem> ParseBarReplys(JsonArray aReplyHots){
		List<MbookBarCommentStyleItem> uLists = new ArrayList<MbookBarCommentStyleItem>();
		JsonObject2 aItem;
		for(int i=0;i<aReplyHots.length();i++){
			aItem = aReplyHots.optJSONObject(i);
			MbookBarCommentStyleItem iStyleItem = new MbookBarCommentStyleItem();
			iStyleItem.iStyle = 28;
			ParseBarReply(aItem, iStyleItem);
			uLists.add(iStyleItem);
		}
		return uLists;
	}
	
	
	/**
	 * Reuses the set's lists by clearing them, or creates them, then adds normal replies first and
	 * hot replies second; each reply gets topicID so any attached book share knows its topic.
	 */
	private void ParseBookBarCommentSet(MBookBarCommentSet aCommentSet,JsonArray aReplyHotsArray ,JsonArray aReplyArray,long topicID){
		JsonObject2 aItem;
		int count = aReplyArray.length();
		if (aCommentSet.iComments == null) {
			aCommentSet.iComments = new ArrayList<MBookBarCommentItem>();
		}else{
			aCommentSet.iComments.clear();
		}
		for(int i=0;i<count;i++){
			aItem = aReplyArray.optJSONObject(i);
			aCommentSet.iComments.add(ParseReply(aItem,topicID));
		}
		
		if (aCommentSet.iHotComments == null) {
			aCommentSet.iHotComments = new ArrayList<MBookBarCommentItem>();
		}else{
			aCommentSet.iHotComments.clear();
		}
		count = aReplyHotsArray.length();
		for(int i=0;i<count;i++){
			aItem = aReplyHotsArray.optJSONObject(i);
			aCommentSet.iHotComments.add(ParseReply(aItem,topicID));
		}
		
	}
	
	private int ParseBookShareSmallBarTopicReplies(int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uParseBookShareBarMainPageSearchJsonObj = new JsonObject2(aResponseBody);
				JsonObject2 uData = uParseBookShareBarMainPageSearchJsonObj.optJSONObject("data");

				MBookBarCommentSet uCommentSet = new MBookBarCommentSet();
				uCommentSet.iComments = new ArrayList<MBookBarCommentItem>();
				uCommentSet.iHotComments = new ArrayList<MBookBarCommentItem>();
				// iTotal is -1 when the server sends no total.
				uCommentSet.iTotal = uData.optInt("total", -1);
				
				Object[] extra = (Object[])aExtraObj;
				long uTopicId = (Long)extra[1];
				if(uData != null){
					JsonArray uReplyHotsArray = uData.optJSONArray("hotReplies");
					JsonArray uReplyArray = uData.optJSONArray("replies");
					// A missing hotReplies array is treated as empty, and the lists are filled
					// only when at least one array has entries.
					if(uReplyHotsArray == null)
						uReplyHotsArray = new JsonArray();
					if (uReplyHotsArray.length() > 0||uReplyArray.length() > 0) {
						ParseBookBarCommentSet(uCommentSet, uReplyHotsArray, uReplyArray, uTopicId);
					}
				}
				int uErr = 0;
				boolean uSuccess = uParseBookShareBarMainPageSearchJsonObj.optBoolean("success");
				if(!uSuccess)
					uErr = -1;
				// Only the Boolean at index 0 of the extra array is handed back, not the whole
				// array.
				iObserver.OnNewDataArrived(aRequestId,uErr,uCommentSet,(Boolean)((Object[])aExtraObj)[0]);
				uRet = 0;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	/*
	 * 书籍相关的书评帖子
	 */
	private int ParseBookRelatedCommentTopicsData(int aRequestId, String aResponseBody, Object aExtraObj) {
		int uRet = -1;
		// Unlike most parsers, a false success flag returns -1 before any callback, leaving
		// onComplete to report it; getBoolean also throws when success is missing.
		if(aResponseBody == null || aResponseBody.length() <= 0)
			return -1;

		try {
			JsonObject2 uJsonObj = new JsonObject2(aResponseBody);
			boolean uSuccess = uJsonObj.getBoolean("success");
			if(!uSuccess)
				return -1;

			JsonObject2 uDataObj = uJsonObj.optJSONObject("data");
			int uTotal = uDataObj.optInt("total");
			JsonArray uTopics = uDataObj.optJSONArray("topics");
			// No topics means Integer.MIN_VALUE with null data.
			if(uTopics == null || uTopics.length() <= 0){
				if(iObserver != null)
					iObserver.OnNewDataArrived(aRequestId, Integer.MIN_VALUE, null, aExtraObj);
				return 0;
			}
			// Topics are parsed with source -1; each item is then cast to MbookBarStyle_2Item and
			// its book info dropped, and the callback gets the total as a fifth argument.
			List<Object> uExtras = ParseTopics(uTopics, -1);
			for(int i = 0; i < uExtras.size(); ++i){
				((MbookBarStyle_2Item)uExtras.get(i)).iBookInfo = null;
			}
			if(iObserver != null)
				iObserver.OnNewDataArrived(aRequestId, uExtras.size() > 0?0:Integer.MIN_VALUE, uExtras, aExtraObj, uTotal);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uRet;
	}


	/*
	 * 本地书信息
	 */
	private int ParseBookInfoForLocalBookTopicData(int aRequestId, String aResponseBody, Object aExtraObj) {
		int uRet = -1;
		if(StringUtils.isEmpty(aResponseBody))
			return -1;

		try {
			JsonObject2 uJsonObj = new JsonObject2(aResponseBody);
			JsonObject2 uDataObj = uJsonObj.optJSONObject("data");
			Map<String,Object> uExtraMap = new HashMap<String,Object>();
			if(uDataObj != null){
				JsonObject2 uBookInfoObj = uDataObj.optJSONObject("book");
				MBookBarShareItem uShareInfo = null;
				if(uBookInfoObj != null){
					uShareInfo = new MBookBarShareItem();
					// The book becomes a type 2 share item; topic and post ids default to -1 and
					// posterId to 0.
					uShareInfo.iType = 2;
					ParaseShareBookInfo(uBookInfoObj,uShareInfo);
					uShareInfo.iTopicId = uBookInfoObj.optLong("topicId",-1L);
					uShareInfo.iReplyId = uBookInfoObj.optLong("postId",-1L);
					uShareInfo.iPosterId = uBookInfoObj.optLong("posterId",0L);
					int uPostType = uBookInfoObj.optInt("postType",1);
					int uReplied = uBookInfoObj.optInt("replied",0);
					String uTopicName = uBookInfoObj.optString("topicTitle");
					// replied, postType (default 1) and topicTitle go into the map beside the
					// book, which maps to null when the data holds no book.
					uExtraMap.put("replied", uReplied);
					uExtraMap.put("postType",uPostType);
					uExtraMap.put("topicName",uTopicName);
				}
				uExtraMap.put("book", uShareInfo);
			}
			boolean uSuccess = uJsonObj.optBoolean("success");
			int uError = uSuccess?0:-1;
			iObserver.OnNewDataArrived(aRequestId,uError, uExtraMap, aExtraObj);
			uRet = 0;
		} catch(Exception e){	
			e.printStackTrace();
		}
		return uRet;
	}

	private int ParseShuBarShare(int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		if(StringUtils.isEmpty(aResponseBody))
			return uRet;
		try {
			JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
			JsonObject2 uDataObject2 = uJsonObject2.optJSONObject("data");
            JsonArray uBooks = uDataObject2.optJSONArray("books");
            JsonArray uForums = uDataObject2.optJSONArray("forums");
            
            int uBookCount = uBooks.length();
            Map<String,Object> uExtraMap = new HashMap<String, Object>();
            // Forums become forum cards for source 4 and books become style 30 share cards for
            // source 6.
            if(uForums != null){
            	uExtraMap.put("forums",ParseDiscoverHeaderTopics(uForums,4));
            }
            uExtraMap.put("books", this.ParseShareBooks(uBooks, 6));
            if(uBookCount > 0){
            	boolean uSuccess = uJsonObject2.optBoolean("success");
            	int uError = uSuccess?0:-1;
            	iObserver.OnNewDataArrived(aRequestId,uError,uExtraMap,aExtraObj);
            	uRet = 0;
            }else{
            	iObserver.OnNewDataArrived(aRequestId,Integer.MIN_VALUE,null,aExtraObj);
            	uRet = 0;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uRet;
	}
	
	private int ParseBookShareSmallBarTopicReplyReplies(int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
				JsonObject2 uDataJsonObject2 = uJsonObject2.optJSONObject("data");
				// Index 3 of the extra array is the fetchExtra value from GetReplyReplies; index 0
				// is the parent reply id given to every child comment.
				int uFromSrc = (Integer)((Object[])aExtraObj)[3];
				Map<String,Object> uEarmo = new HashMap<String, Object>();
				if(uDataJsonObject2 != null){
					JsonArray uReplies = uDataJsonObject2.optJSONArray("comments");
					List<MBookBarCommentSmallItem> uLists = this.ParseReplyReply(uReplies, (Long)((Object[])aExtraObj)[0]);
					MbookSmallBarTopicDetail uTopicDetail = new MbookSmallBarTopicDetail();
					JsonObject2 uTopic = uDataJsonObject2.optJSONObject("topic");
					MBookBarCommentItem uParentComment = new MBookBarCommentItem();
					// Only when it is 1 are the topic and the parent reply parsed; otherwise the
					// map holds an empty topic detail and an empty comment item.
					if(1 == uFromSrc){ 
						this.ParseTopicDetail(uTopicDetail, uTopic);
						uParentComment = this.ParseReply(uDataJsonObject2.optJSONObject("reply"), uTopicDetail.iId);
					}
					uEarmo.put("topic", uTopicDetail);
					uEarmo.put("reply", uParentComment);
					uEarmo.put("comments", uLists);
				}else{
					new ArrayList<MBookBarCommentSmallItem>();
				}
				int uErr = 0;
				boolean uSuccess = uJsonObject2.optBoolean("success");
				if(!uSuccess)
					uErr = -1;
				iObserver.OnNewDataArrived(aRequestId,uErr,uEarmo,aExtraObj);
				uRet = 0;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * Assigns list-cell styles by position: the first child is style 2, middle ones 3, and the
	 * last style 4 with type 3; a single child is style 2 with type 1. Three children give 2, 3, 4
	 * and two give 2, 4.
	 */
	private List<MBookBarCommentSmallItem> ParseReplyReply(JsonArray aJsonArray,long aParentId){
		List<MBookBarCommentSmallItem> uLists = new ArrayList<MBookBarCommentSmallItem>();
		for(int i =0;i<aJsonArray.length();i++){
			JsonObject2 uCommentReply = aJsonArray.optJSONObject(i);
			MBookBarCommentSmallItem uItem = new MBookBarCommentSmallItem();
			uItem.iReplyReplyId = uCommentReply.optInt("id", 0);
			uItem.iId = aParentId;
			uItem.iContent = uCommentReply.optString("content", "");
			uItem.iPosterId = uCommentReply.optLong("posterId", 0L);
			uItem.iPostTime = uCommentReply.optLong("postTime", 0L);
			uItem.iAtId = uCommentReply.optLong("atId", 0L);
			uItem.iAtNickName = uCommentReply.optString("atNickname","");
			uItem.iNickName = uCommentReply.optString("nickname","");
			uItem.iPortrait = uCommentReply.optString("portrait", "");
			uItem.iGender = uCommentReply.optInt("gender", 0);
			if(i == 0){
				uItem.iStyle = 2;
			}else{
				if(i == aJsonArray.length()-1){
					uItem.iStyle = 4;
					uItem.iType = 3;
				}else{
					uItem.iStyle = 3;
				}
				
			}
			if (aJsonArray.length() == 1) {
				uItem.iStyle = 2;
				uItem.iType = 1;
			}
			uLists.add(uItem);
		}
		return uLists;
	}
	
	private int ParseBookShareSmallBarDetailData(int aRequestId,String aResponseBody){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
				// Calls back only on success, with a map of the header and the announcements, each
				// of which keeps only id and title; this callback has no extra argument.
				if(uJsonObject2.optBoolean("success")){
					Map<String,Object> uEarm = new HashMap<String, Object>();
					JsonObject2 uDataJsonObject2 = uJsonObject2.optJSONObject("data");
					JsonObject2 uHeader = uDataJsonObject2.optJSONObject("header");
					JsonArray uUserAnounncements = uDataJsonObject2.optJSONArray("announces");

					List<MbookBarAnnouncement> uLists= new ArrayList<MbookBarAnnouncement>();
					if(uUserAnounncements != null){
						for(int i=0;i<uUserAnounncements.length();i++){
							MbookBarAnnouncement uItem = new MbookBarAnnouncement();
							JsonObject2 uTemp = uUserAnounncements.optJSONObject(i);
							uItem.iTopicId = uTemp.optLong("id", 0L);
							uItem.iTitle = uTemp.optString("title", "");
							uLists.add(uItem);
						}
					}
					uEarm.put("header", this.ParseBookShareSmallBarHeader(uHeader));
					uEarm.put("announces", uLists);
					iObserver.OnNewDataArrived(aRequestId,0, uEarm);
					uRet = 0;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * Badge experience fields default to -1 when absent and other counts to 0; banners go through
	 * ParseBanners, which throws when the array is missing.
	 */
	private Object ParseBookShareSmallBarHeader(JsonObject2 aJsonObj){
		MbookSmallBarHeader uHeader = new MbookSmallBarHeader();
		uHeader.iName = aJsonObj.optString("name", "");
		uHeader.iThumb = aJsonObj.optString("thumb", "");
		uHeader.iFocusCount = aJsonObj.optInt("focusCount", 0);
		uHeader.iTopicCount = aJsonObj.optInt("topicCount", 0);
		uHeader.iFocused = aJsonObj.optInt("focused", 0);
		uHeader.iBadgeIndex = aJsonObj.optInt("badgeIndex", 0);
		uHeader.iBadgeName = aJsonObj.optString("badgeName", "");
		uHeader.iBadgeNextExp = aJsonObj.optInt("badgeNextExp", -1);
		uHeader.iBadgeCurrentExp = aJsonObj.optInt("badgeCurrentExp", -1);
		uHeader.iExp = aJsonObj.optInt("exp", 0);
		uHeader.iSignedToday = aJsonObj.optInt("signedToday", 0);
		uHeader.iSignKeepDays = aJsonObj.optInt("signKeepDays", 0);
		uHeader.iRole = aJsonObj.optInt("role",0);
		uHeader.iBanners = this.ParseBanners(aJsonObj.optJSONArray("banners"));
		return uHeader;
	}
	
	private int ParseBookShareSmallBarTopicsData(int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
				JsonArray uDataJsonArray = uJsonObject2.optJSONObject("data").optJSONArray("topics");
				// An empty topics array short-circuits to Integer.MIN_VALUE and hands back the
				// whole extra array; a non-empty page hands back only isFirstFetch, while index 1
				// picks the display source.
				if(uDataJsonArray.length() <= 0){
					iObserver.OnNewDataArrived(aRequestId,Integer.MIN_VALUE,null,aExtraObj);
					uRet = 0;
				}else{
					boolean uSucess =  uJsonObject2.optBoolean("success");
					int uFromSrc = (Integer)((Object[])aExtraObj)[1];
					boolean isFirstFetch = (Boolean)((Object[])aExtraObj)[0];
					iObserver.OnNewDataArrived(aRequestId,uSucess?0 : -1,this.ParseTopics(uDataJsonArray,uFromSrc), isFirstFetch);
					uRet = 0;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * Same result shape as ParseBookShareBarOperateState, but reports to the listener taken from
	 * the request's extra array.
	 */
	private int ParseBookShareBarPublishOperateState(DataListener aObserver,int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
				String uErrorMsg = uJsonObject2.optString("msg", "");
				boolean uSuccess = uJsonObject2.optBoolean("success");
				aObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,uErrorMsg,aExtraObj);
				uRet = 0;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * Shared parser for actions whose answer is only success and msg: the listener gets 0 or -1
	 * with the msg string as data and the request's extra info passed through.
	 */
	private int ParseBookShareBarOperateState(int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
				String uErrorMsg = uJsonObject2.optString("msg", "");
				boolean uSuccess = uJsonObject2.optBoolean("success");
				iObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,uErrorMsg,aExtraObj);
				uRet = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uRet;
	}
	
	/*
	 * 签到结果
	 */
	private int ParseBookShareBarSignedState(int aRequestId,String aResponseBody,Object aExtraObj){
		// The msg string is the data argument, and the map of sign-in fields takes the place of
		// the extra info; missing numbers default to -1.
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
				Map<String,Object> uEarm = new HashMap<String, Object>();
				String uErrorMsg = uJsonObject2.optString("msg", "");
				JsonObject2 uDataJsonObject = uJsonObject2.optJSONObject("data");
				int uReceiptExp = uDataJsonObject.optInt("receiptExp",-1);
				int uBadgeIndex = uDataJsonObject.optInt("badgeIndex",-1);
				String uBadgeName = uDataJsonObject.optString("badgeName", "");
				int uSignKeepDays = uDataJsonObject.optInt("signKeepDays", -1);
				String uSignMsg = uDataJsonObject.optString("signMsg", "");
				int uBadgeNextExp = uDataJsonObject.optInt("badgeNextExp", -1);
				uEarm.put("receiptExp", uReceiptExp);
				uEarm.put("badgeIndex", uBadgeIndex);
				uEarm.put("badgeName", uBadgeName);
				uEarm.put("signKeepDays", uSignKeepDays);
				uEarm.put("signMsg", uSignMsg);
				uEarm.put("badgeNextExp", uBadgeNextExp);
				boolean uSuccess = uJsonObject2.optBoolean("success");
				iObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,uErrorMsg,uEarm);
				uRet = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * 书吧首页
	 * @param aRequestId
	 * @param aResponseBody
	 * @return
	 */
	private int ParseBookShareBarMainPageData(int aRequestId,String aResponseBody){
		int uRet = -1;
		try {
			if (!StringUtils.isEmpty(aResponseBody)) {
				JsonObject2 jsonObject = new JsonObject2(aResponseBody);
				// Only a true success flag gives a callback. Each section is added only when its
				// array is present: forums as TopForum items, banners, recommends as source 2
				// items and focusedFeeds as source 0 items.
				if(jsonObject.optBoolean("success")){
					Map<String, Object> uObj = new HashMap<String, Object>();		
					JsonObject2 uDataJsonObject = jsonObject.optJSONObject("data");
					JsonArray uForums = uDataJsonObject.optJSONArray("forums");
					JsonArray uRecommends = uDataJsonObject.optJSONArray("recommends");
					JsonArray uFocuseds = uDataJsonObject.optJSONArray("focusedFeeds");
					JsonArray uBanners = uDataJsonObject.optJSONArray("banners");

					if (uForums != null ) {
						uObj.put("forums", this.ParseTopForum(uForums));
					}
					if(uBanners != null)
						uObj.put("banners", this.ParseBanners(uBanners));
					if(uRecommends != null)
						uObj.put("recommends", this.ParseHeaderTopics(uRecommends));
					if(uFocuseds != null)
						uObj.put("focusedFeeds", this.ParseTopics(uFocuseds, 0));
					iObserver.OnNewDataArrived(aRequestId,0, uObj);
					uRet = 0;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return uRet;
	}
	
	private List<MBookBarBanner> ParseBanners(JsonArray aBanners){
		int uCount = aBanners.length();
		List<MBookBarBanner> uBanners = new ArrayList<MBookBarBanner>(uCount);
		int i = 0;
		for( ;i < uCount;i ++){
			MBookBarBanner uBanner = new MBookBarBanner();
			JsonObject2 uItem = aBanners.optJSONObject(i);
			
			uBanner.iName = uItem.optString("name", "");
			uBanner.iBannerId = uItem.optLong("labelId", 0L);
			uBanner.iBannerUrl = uItem.optString("image");
			uBanner.iUrl = uItem.optString("url", "");
			uBanner.iId = uItem.optLong("id");
			uBanner.iBookstore = uItem.optInt("bookstore", 1);
			uBanner.iContentType = uItem.optInt("contentType", -1);
			// The default 0.30000001192092896 is the exact double value of the float 0.3, so the
			// cast gives back 0.3f; density is read from indensity with 320 as default, and
			// bookstore defaults to 1.
			uBanner.iScale = (float)uItem.optDouble("scale", 0.30000001192092896);
			uBanner.iDensity = uItem.optInt("indensity", 320);
			uBanners.add(uBanner);
		}
		
		return uBanners;
	}
	
	/**
	 * Overwrites each item's type with 10 before parsing, so every entry becomes a forum card
	 * whatever the server sent; the source picks the card style and null results are dropped.
	 */
	private List<Object> ParseDiscoverHeaderTopics(JsonArray aRecommemds,int aFromSrc){
		List<Object> uLists = new ArrayList<Object>();
		int mCount = aRecommemds.length();
		for(int i = 0 ; i < mCount;i++){
			JsonObject2 mItem = aRecommemds.optJSONObject(i);
			try {
				mItem.put("type", 10);
			} catch (JsonException e) {
				e.printStackTrace();
			}
			Object oObj = ParaseTopic(mItem,aFromSrc);
			if(oObj != null)
				uLists.add(oObj);
		}
		return uLists;
	}
	
	/**
	 * Parses every entry with source 2, first writing the search key into the item when one is
	 * given.
	 */
	private List<Object> ParseHeaderTopics(JsonArray aRecommemds,String...aSearchKey){
		String uSearchKey = "";
		if(aSearchKey.length > 0)
			uSearchKey = aSearchKey[0];
		List<Object> uLists = new ArrayList<Object>();
		Object oObj = null;
		int mCount = aRecommemds.length();
		for(int i = 0 ; i < mCount;i++){
			JsonObject2 mItem = aRecommemds.optJSONObject(i);
			try {
				if(!StringUtils.isEmpty(uSearchKey))
					mItem.put("searchKey", uSearchKey);
				oObj = ParaseTopic(mItem,2);
			} catch (JsonException e) {
				e.printStackTrace();
			}
			if(oObj != null)
				uLists.add(oObj);
		}
		return uLists;
	}
	
	/**
	 * Writes the optional search key into each JSON item, which changes the caller's array, and
	 * keeps only the items ParaseTopic accepts for aFromSrc.
	 */
	public List<Object> ParseTopics(JsonArray aTopics,int aFromSrc ,String... aSearchKey){
		String uSearchKey = "";
		if(aSearchKey.length > 0)
			uSearchKey = aSearchKey[0];
		List<Object> uFocusedFeeds= new ArrayList<Object>();
		int uFocusedFeedCount = aTopics.length();
		JsonObject2 oItem ;
		for(int i=0;i<uFocusedFeedCount;i++){
			oItem = aTopics.optJSONObject(i);
			try {
				if(!StringUtils.isEmpty(uSearchKey))
					oItem.put("searchKey", uSearchKey);
			} catch (JsonException e) {
				e.printStackTrace();
			}
			Object oObj = ParaseTopic(oItem, aFromSrc);
			if(oObj != null)
				uFocusedFeeds.add(oObj);
		}
		return uFocusedFeeds;
	}
	
	/**
	 * Same loop as ParseTopics, but each entry becomes a share-book card through ParseShareBook.
	 */
	private List<Object> ParseShareBooks(JsonArray aTopics,int aFromSrc ,String... aSearchKey){
		String uSearchKey = "";
		if(aSearchKey.length > 0)
			uSearchKey = aSearchKey[0];
		List<Object> uFocusedFeeds= new ArrayList<Object>();
		int uFocusedFeedCount = aTopics.length();
		JsonObject2 oItem ;
		for(int i=0;i<uFocusedFeedCount;i++){
			oItem = aTopics.optJSONObject(i);
			try {
				if(!StringUtils.isEmpty(uSearchKey))
					oItem.put("searchKey", uSearchKey);
			} catch (JsonException e) {
				e.printStackTrace();
			}
			Object oObj = ParseShareBook(oItem, aFromSrc);
			if(oObj != null)
				uFocusedFeeds.add(oObj);
		}
		return uFocusedFeeds;
	}

	/**
	 * A missing focused field defaults to 1 and badgeIndex to 1; a failure stops the loop but
	 * keeps the forums parsed so far.
	 */
	private List<Object> ParseTopForum(JsonArray aForums){
		List<Object> aLists = new ArrayList<Object>();
		try {
			for (int  i=0;i<aForums.length();  i++) {
				JsonObject2 uForumJsonObj = aForums.getJSONObject(i);
				TopForum uForumInfo = new TopForum();
				uForumInfo.iId = uForumJsonObj.optInt("id");
				uForumInfo.iName = uForumJsonObj.optString("name");
				uForumInfo.iPortrait = uForumJsonObj.optString("thumb");
				uForumInfo.iFocused = uForumJsonObj.optInt("focused", 1);
				uForumInfo.iBadgeIndex = uForumJsonObj.optInt("badgeIndex", 1);
				uForumInfo.iRole = uForumJsonObj.optInt("role",0);
				aLists.add(uForumInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aLists;
	}
	
	/**
	 * 发现页
	 */
	private int ParseBookShareBarDiscoveryMainPageData(int aRequestId,String aResponseBody){
		int uRet = -1;
		if(StringUtils.isEmpty(aResponseBody))
			return uRet;
		try {
			Map<String,Object> uObj = new HashMap<String, Object>();
			JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
			JsonObject2 uData = uJsonObject2.optJSONObject("data");
			JsonArray uRecommendForums = uData.optJSONArray("recommendForums");
			JsonArray uPopTopics = uData.optJSONArray("popTopics");
			// When neither array has entries the listener gets Integer.MIN_VALUE with null data.
			if(uRecommendForums.length() + uPopTopics.length() <= 0){
				iObserver.OnNewDataArrived(aRequestId,Integer.MIN_VALUE,null);
				uRet = 0;
			}else{
				List<Object> uLists = new ArrayList<Object>();
				if(uRecommendForums != null){
					// Recommended forums become forum cards for source 1.
					uObj.put("recommends", ParseDiscoverHeaderTopics(uRecommendForums, 1));
				}
				if(uPopTopics != null){
					int uCount = uPopTopics.length();
					// Each popular group becomes a header row, its topics parsed for source 1, and
					// a 发现更多 footer whose type and target id both come from the group's type. A
					// group with no topics adds nothing, so groups of 3 and 0 topics give 5 rows.
					for(int i = 0;i < uCount;i++){
						JsonObject2 uPop = uPopTopics.optJSONObject(i);
						if(uPop != null){
							JsonArray uTopics = uPop.optJSONArray("topics");
							int uTopicCount = uTopics.length();
							MbookBarStyle_0Item uHeader = new MbookBarStyle_0Item();
							uHeader.iTitle = uPop.optString("name", "");
							uHeader.iMore = 0;
							uHeader.iBg = 1;
							uHeader.iSubTitle = "";
							uHeader.iStyle = 0;
							MbookBarStyle_8Item uFooter = new MbookBarStyle_8Item();
							uFooter.iTitle = "发现更多";
							uFooter.iSubTitle = uPop.optString("name");
							uFooter.iType = uPop.optInt("type", 0);
							uFooter.iTargetId = uPop.optInt("type", 0);
							uFooter.iStyle = 8;
							if(uTopicCount > 0){
								uLists.add(uHeader);
								uLists.addAll(ParseTopics(uTopics, 1));
								uLists.add(uFooter);
							}
						}
					}
					uObj.put("focusedFeeds", uLists);
				}
				boolean uSuccess = uJsonObject2.optBoolean("success");
				iObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,uObj);
				uRet = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			uRet = -1;
		}
		return uRet;
	}
	
	/**
	 * 书吧助手介绍
	 */
	private int ParseBookShareSmallBarWu(int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				Map<String,Object> uMap = new HashMap<String, Object>();
				JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
				JsonObject2 uData = uJsonObject2.optJSONObject("data");
				// The map holds a header only when owner is present and an intro list only when
				// intro is present; the listener gets it with 0 or -1 from the success flag.
				if(uData != null){
					JsonObject2 uOwner = uData.optJSONObject("owner");
					if(uOwner != null){
						MbookBarWuMain uMain = new MbookBarWuMain();
						uMain.iNickName = uOwner.optString("nickname", "");
						uMain.iPortrait = uOwner.optString("portrait", "");
						uMain.iBadgeName = uOwner.optString("badgeName", "");
						uMain.iGender = uOwner.optInt("gender", 0);
						uMain.iBadgeIndex = uOwner.optInt("badgeIndex", 0);
						uMap.put("header", uMain);
					}
					JsonArray uIntros = uData.optJSONArray("intro");
					if(uIntros != null){
						int uCount = uIntros.length();
						List<MbookBarWuIntro> uLists = new ArrayList<MbookBarWuIntro>();
						for(int i = 0;i < uCount;i++){
							MbookBarWuIntro uIntro = new MbookBarWuIntro();
							JsonObject2 uItem = uIntros.getJSONObject(i);
							uIntro.iTitle = uItem.optString("title", "");
							uIntro.iContent = uItem.optString("content", "");
							uLists.add(uIntro);
						}
						uMap.put("intro", uLists);
					}
				}
				boolean uSuccess = uJsonObject2.optBoolean("success");
				iObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,uMap);
				uRet = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * 帖子详情
	 */
	private int ParseBookShareSmallBarTopicDetailData(int aRequestId,String aResponseBody,Object aExtraObj){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseBody)){
				JsonObject2 uJsonObject2 = new JsonObject2(aResponseBody);
				JsonObject2 uData = uJsonObject2.optJSONObject("data");
				// An absent data object still yields an empty detail object, reported with the
				// success flag and the request's extra info.
				MbookSmallBarTopicDetail uTopicDetail = new MbookSmallBarTopicDetail();
				if(uData != null){
					ParseTopicDetail(uTopicDetail, uData.optJSONObject("topic"));
				}
				boolean uSuccess = uJsonObject2.optBoolean("success");
				iObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,uTopicDetail,aExtraObj);
				uRet = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * An attached book becomes a type 1 share item carrying the reply's content as title and its
	 * poster, topic and reply ids; nested comments are parsed as small items under the reply id.
	 */
	private MBookBarCommentItem ParseReply(JsonObject2 aItem,long aTopicId){
		MBookBarCommentItem uItem = new MBookBarCommentItem();
		uItem.iId = aItem.optInt("id", 0);
		uItem.iContent = aItem.optString("content", "");
		uItem.iPosterId = aItem.optLong("posterId", 0L);
		uItem.iPostTime = aItem.optLong("postTime", 0L);
		uItem.iTopicPosterId = aItem.optInt("topicPosterId", 0);
		uItem.iOpinion = aItem.optInt("opinion", 0);
		uItem.iFloor = aItem.optInt("floor", 0);
		uItem.iLikeCount = aItem.optInt("likeCount", 0);
		uItem.iLiked = aItem.optInt("liked", 0);
		uItem.iNickName = aItem.optString("nickname", "");
		uItem.iPortrait = aItem.optString("portrait", "");
		uItem.iGender = aItem.optInt("gender", 0);
		uItem.iBadgeIndex = aItem.optInt("badgeIndex", 0);
		uItem.iReplyCount = aItem.optInt("commentCount", 0);
		uItem.iDeviceModel = aItem.optString("deviceModel");
		JsonObject2 uBook = aItem.optJSONObject("book");
		if(uBook != null){
			uItem.iShareItem = new MBookBarShareItem();
			uItem.iShareItem.iTopicTitle = uItem.iContent;
			uItem.iShareItem.iType = 1;
			uItem.iShareItem.iPosterId = uItem.iPosterId;
			uItem.iShareItem.iTopicId = aTopicId;
			uItem.iShareItem.iReplyId = uItem.iId;
			ParaseShareBookInfo(uBook, uItem.iShareItem);
		}
		if(aItem.optJSONArray("comments") != null){
			uItem.iSmallItem = ParseReplyReply(aItem.optJSONArray("comments"), uItem.iId);
		}
		return uItem;
	}
	
	/**
	 * Fills the shared fields, then reads embedContent by topic type: 5 gives a book list, 6 an
	 * activity with additional notes, 7 a quoted book and 8 a two-sided point vote with the user's
	 * opinion (-1 when absent).
	 */
	private void ParseTopicDetail(MbookSmallBarTopicDetail aDetail,JsonObject2 aTopic){
		aDetail.iId = aTopic.optLong("id", 0L);
		aDetail.iTitle = aTopic.optString("title", "");
		aDetail.iType = aTopic.optInt("type", 0);
		aDetail.iTypeName = aTopic.optString("typeName", "");
		aDetail.iContent = aTopic.optString("content", "");
		aDetail.iPosterId = aTopic.optLong("posterId", 0L);
		aDetail.iPostTime = aTopic.optLong("postTime", 0L);
		aDetail.iForumId = aTopic.optInt("forumId", 0);
		aDetail.iForumName = aTopic.optString("forumName", "");
		aDetail.iUniqueReplyCount = aTopic.optInt("uniqueReplyCount", 0);
		aDetail.iReplyCount = aTopic.optInt("replyCount", 0);
		aDetail.iUpCount = aTopic.optInt("upCount", 0);
		aDetail.iDownCount = aTopic.optInt("downCount", 0);
		aDetail.iFavCount = aTopic.optInt("favCount", 0);
		aDetail.iAttitude = aTopic.optInt("attitude", 0);
		aDetail.iCollected = aTopic.optInt("collected", 0);
		aDetail.iNickName = aTopic.optString("nickname", "");
		aDetail.iPortrait = aTopic.optString("portrait", "");
		aDetail.iGender = aTopic.optInt("gender", 0);
		aDetail.iBadgeIndex = aTopic.optInt("badgeIndex", 0);
		aDetail.iBadgeName = aTopic.optString("badageName", "");
		aDetail.iOwner = aTopic.optInt("owner", 0);
		aDetail.iAssist = aTopic.optInt("assist", 0);
		aDetail.iUserOpinion = aTopic.optInt("userOpinion", -1);
		JsonArray uImgs = aTopic.optJSONArray("images");
		if(uImgs != null){
			int uImgsCount = uImgs.length();
			String[] uSource = new String[uImgsCount];
			for(int i = 0;i<uImgsCount;i++){
				uSource[i] = uImgs.optString(i);
			}
			aDetail.iOthers = uSource;
		}
		JsonObject2 uBook = aTopic.optJSONObject("book");
		if(uBook != null){
			// The topic's book becomes a type 1 share item carrying the topic title, poster and
			// topic id.
			aDetail.iBookInfo = new MBookBarShareItem();
			aDetail.iBookInfo.iTopicTitle = aDetail.iTitle;
			aDetail.iBookInfo.iType = 1;
			aDetail.iBookInfo.iPosterId = aDetail.iPosterId;
			aDetail.iBookInfo.iTopicId = aDetail.iId;
			ParaseShareBookInfo(uBook, aDetail.iBookInfo);
		}
		JsonObject2 uEmbed = aTopic.optJSONObject("embedContent");
		JsonArray uBanners = aTopic.optJSONArray("banners");
		if(uBanners != null){
			aDetail.iBanners = ParseBanners(uBanners);
		}
		if(aDetail.iType == 5){
			if(uEmbed != null){
				aDetail.iBookListInfo = new MSimpleBookListInfo();
				aDetail.iBookListInfo.iAlbumId = uEmbed.optInt("albumId", 0);
				aDetail.iBookListInfo.iAlbumName = uEmbed.optString("albumName", "");
				aDetail.iBookListInfo.iBookCount = uEmbed.optInt("bookCount", 0);
				aDetail.iBookListInfo.iAlbumDescription = uEmbed.optString("albumDescription", "");
				aDetail.iBookListInfo.iBookCovers = uEmbed.optString("bookCovers", "");
				JsonArray uBooks = uEmbed.optJSONArray("books");
				if(uBooks != null){
					aDetail.iBookListInfo.iBookInfos = new ArrayList<MBookBarShareItem>();
					for(int i = 0;i < uBooks.length();i++){
						MBookBarShareItem uItem = new MBookBarShareItem();
						ParaseShareBookInfo(uBooks.optJSONObject(i), uItem);
						aDetail.iBookListInfo.iBookInfos.add(uItem);
					}
				}
			}
		}else if(aDetail.iType == 6){
			if(uEmbed != null){
				aDetail.iActiveInfo = new MActiveInfo();
				aDetail.iActiveInfo.iActiveImage = uEmbed.optString("image", "");
				aDetail.iActiveInfo.iBeginTime = uEmbed.optLong("beginTime", 0L);
				aDetail.iActiveInfo.iEndTime = uEmbed.optLong("endTime", 0L);
				JsonArray uAdditionals = uEmbed.optJSONArray("additional");
				int uCount = uAdditionals.length();
				if(uCount > 0){
					aDetail.iActiveInfo.iAdditionals = new ArrayList<MAdditional>();
					for(int i = 0;i < uCount;i++){
						JsonObject2 uCur = uAdditionals.optJSONObject(i);
						MAdditional uAdditional = new MAdditional();
						uAdditional.iTitle = uCur.optString("title", "");
						uAdditional.iContent = uCur.optString("content", "");
						aDetail.iActiveInfo.iAdditionals.add(uAdditional);
					}
				}
			}
		}else if(aDetail.iType == 7){
			if(uEmbed != null){
				aDetail.iBookName = uEmbed.optString("bookName", "");
				aDetail.iQuote = uEmbed.optString("quote", "");
			}
		}else if(aDetail.iType == 8 && uEmbed != null){
			aDetail.iPoint = new MPoint();
			aDetail.iPoint.iPoint1 = uEmbed.optString("point1", "");
			aDetail.iPoint.iPoint2 = uEmbed.optString("point2", "");
			aDetail.iPoint.iPoint1Count = uEmbed.optInt("point1Count", 0);
			aDetail.iPoint.iPoint2Count = uEmbed.optInt("point2Count", 0);
			aDetail.iPoint.iOpinion = aTopic.optInt("userOpinion", -1);
			aDetail.iPoint.iTopicId = aDetail.iId;
		}
	}
	
	// 按帖子类型和来源页面解析为对应样式的列表项，来源不支持时返回null
	private Object ParaseTopic(JsonObject2 aRecommendTopic,int aFromSrc){
		// A missing type defaults to 1, which has no case of its own and goes to the default
		// branch.
		int uType = aRecommendTopic.optInt("type", 1);
		MbookBarBaseStyleItem uMbookBarStypeItem = null;
		switch (uType) {
		// Type 0 is a section header row and does not depend on aFromSrc.
		case 0:{
			MbookBarStyle_0Item uStyleItem = new MbookBarStyle_0Item();
			uStyleItem.iStyle = 0;
			uStyleItem.iMore = aRecommendTopic.optInt("more", 0);
			uStyleItem.iBg = aRecommendTopic.optInt("bg", 0);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		case 2:{
			MbookBarStyle_3Item uStyleItem = new MbookBarStyle_3Item();
			// Style by source for type 2: 0 or -1 give 3, 1 gives 21, 2 gives 7, 5 gives 23 and 6
			// gives 30; any other source returns null and the caller drops the item.
			switch (aFromSrc) {
			case 0:
			case -1:
				uStyleItem.iStyle = 3;
				break;
			case 1:
				uStyleItem.iStyle = 21;
				break;
			case 2:
				uStyleItem.iStyle = 7;
				break;
			case 5:
				uStyleItem.iStyle = 23;
				break;
			case 6:
				uStyleItem.iStyle = 30;
				break;
			default:
				return null;
			}
			uStyleItem.iSubjectId = aRecommendTopic.optLong("id", -1L);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uStyleItem.iContent = aRecommendTopic.optString("content", "");
			uStyleItem.iHeadStr = aRecommendTopic.optString("typeName","");
			uStyleItem.iForumId = aRecommendTopic.optInt("forumId", -1);
			uStyleItem.iForumName = aRecommendTopic.optString("forumName", "");
			uStyleItem.iCreateTime = aRecommendTopic.optLong("postTime");
			uStyleItem.iCreaterName = aRecommendTopic.optString("nickname","");
			uStyleItem.iReplyCount = aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iUpCount = aRecommendTopic.optInt("upCount",-1);
			uStyleItem.iUniqueReplyCount = aRecommendTopic.optInt("uniqueReplyCount",-1);
			uStyleItem.iLikeCount = aRecommendTopic.optInt("favCount",-1);
			uStyleItem.iCommentCount = aRecommendTopic.optInt("replyCount", -1);
			uStyleItem.iAvatar = aRecommendTopic.optString("url","");
			uStyleItem.iTopShow = aRecommendTopic.optInt("stick", 0);
			uStyleItem.iDigest = aRecommendTopic.optInt("digest", 0);
			uStyleItem.iLevel = aRecommendTopic.optInt("badgeIndex", -1);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			// A present badgeIndex sets the creator type to 1; an absent one, read as -1, sets 0.
			if (uStyleItem.iLevel != -1) {
				uStyleItem.iCreaterType = 1;
			}else{
				uStyleItem.iCreaterType = 0;
			}
			JsonObject2 uObject2 = aRecommendTopic.optJSONObject("book");
			if (uObject2 != null) {
				uStyleItem.iBookInfo = new MBookBarShareItem();
				ParaseShareBookInfo(uObject2, uStyleItem.iBookInfo);
				// Book info attached to a list card is marked type 0.
				uStyleItem.iBookInfo.iType = 0;
			}
			
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				// Case-insensitive search highlight: for the title Hello World and key world,
				// indexOf gives 6 and the end index 11. A key not found sets the start to 0 and
				// leaves the end index as it was.
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
			}
			
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iFromSrc = aFromSrc;
			uStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(uType);
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		case 3:
		case 9:{
			MbookBarStyle_2Item uStyleItem = new MbookBarStyle_2Item();
			// Types 3 and 9 share this layout: sources 0, -1 and 3 give style 2, 1 gives 12, 2
			// gives 16 and 5 gives 23; a missing forum name reads as 闲聊吧.
			switch (aFromSrc) {
			case 0:
			case -1:
				uStyleItem.iStyle = 2;
				break;
			case 1:
				uStyleItem.iStyle = 12;
				break;
			case 2:
				uStyleItem.iStyle = 16;
				break;
			case 3:
				uStyleItem.iStyle = 2;
				break;
			case 5:
				uStyleItem.iStyle = 23;
				break;
			default:
				return null;
			}
			uStyleItem.iHeadContentType = uType;
			uStyleItem.iSubjectId = aRecommendTopic.optLong("id", -1L);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uStyleItem.iContent = aRecommendTopic.optString("content", "");
			uStyleItem.iHeadStr = aRecommendTopic.optString("typeName","");
			uStyleItem.iForumId = aRecommendTopic.optInt("forumId", -1);
			uStyleItem.iForumName = aRecommendTopic.optString("forumName", "闲聊吧");
			uStyleItem.iCreateTime = aRecommendTopic.optLong("postTime");
			uStyleItem.iCreaterName = aRecommendTopic.optString("nickname","");
			uStyleItem.iReplyCount = aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iUpCount = aRecommendTopic.optInt("upCount",-1);
			uStyleItem.iUniqueReplyCount = aRecommendTopic.optInt("uniqueReplyCount",-1);
			uStyleItem.iLikeCount = aRecommendTopic.optInt("favCount",-1);
			uStyleItem.iAvatar = aRecommendTopic.optString("url","");
			uStyleItem.iTopShow = aRecommendTopic.optInt("stick", 0);
			uStyleItem.iDigest = aRecommendTopic.optInt("digest", 0);
			uStyleItem.iHotCount = aRecommendTopic.optInt("hotDegree", 0);
			uStyleItem.iLevel = aRecommendTopic.optInt("badgeIndex", -1);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			if (uStyleItem.iLevel != -1) {
				uStyleItem.iCreaterType = 1;
			}else{
				uStyleItem.iCreaterType = 0;
			}
			
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
			}
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iFromSrc= aFromSrc;
			uStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(uType);
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		case 4:{
			MbookBarStyle_2Item uStyleItem = new MbookBarStyle_2Item();
			// Type 4: sources 0 or -1 give style 10, 1 gives 14, 2 gives 18 and 5 gives 23.
			switch (aFromSrc) {
			case 0:
			case -1:
				uStyleItem.iStyle = 10;
				break;
			case 1:
				uStyleItem.iStyle = 14;
				break;
			case 2:
				uStyleItem.iStyle = 18;
				break;
			case 5:
				uStyleItem.iStyle = 23;
				break;
			default:
				return null;
			}
			uStyleItem.iHeadContentType = uType;
			uStyleItem.iSubjectId = aRecommendTopic.optLong("id", -1L);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uStyleItem.iContent = aRecommendTopic.optString("content", "");
			uStyleItem.iHeadStr = aRecommendTopic.optString("typeName","");
			uStyleItem.iForumId = aRecommendTopic.optInt("forumId", -1);
			uStyleItem.iForumName = aRecommendTopic.optString("forumName", "");
			uStyleItem.iCreateTime = aRecommendTopic.optLong("postTime");
			uStyleItem.iCreaterName = aRecommendTopic.optString("nickname","");
			uStyleItem.iReplyCount = aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iUpCount = aRecommendTopic.optInt("upCount",-1);
			uStyleItem.iUniqueReplyCount = aRecommendTopic.optInt("uniqueReplyCount",-1);
			uStyleItem.iLikeCount = aRecommendTopic.optInt("favCount",-1);
			uStyleItem.iCommentCount = aRecommendTopic.optInt("replyCount", -1);
			uStyleItem.iAvatar = aRecommendTopic.optString("url","");
			uStyleItem.iTopShow = aRecommendTopic.optInt("stick", 0);
			uStyleItem.iDigest = aRecommendTopic.optInt("digest", 0);
			uStyleItem.iHotCount = aRecommendTopic.optInt("hotDegree", 0);
			uStyleItem.iLevel = aRecommendTopic.optInt("badgeIndex", -1);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			
			if (uStyleItem.iLevel != -1) {
				uStyleItem.iCreaterType = 1;
			}else{
				uStyleItem.iCreaterType = 0;
			}
			
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
			}
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(uType);
			uStyleItem.iFromSrc= aFromSrc;
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		case 5:{
			MbookBarStyle_2Item uStyleItem = new MbookBarStyle_2Item();
			// Type 5: sources 0 or -1 give style 9, 1 gives 13, 2 gives 17 and 5 gives 23.
			switch (aFromSrc) {
			case 0:
			case -1:
				uStyleItem.iStyle = 9;
				break;
			case 1:
				uStyleItem.iStyle = 13;
				break;
			case 2:
				uStyleItem.iStyle = 17;
				break;
			case 5:
				uStyleItem.iStyle = 23;
				break;
			default:
				return null;
			}
			
			uStyleItem.iHeadContentType = uType;
			uStyleItem.iSubjectId = aRecommendTopic.optLong("id", -1L);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uStyleItem.iContent = aRecommendTopic.optString("content", "");
			uStyleItem.iHeadStr = aRecommendTopic.optString("typeName","");
			uStyleItem.iForumId = aRecommendTopic.optInt("forumId", -1);
			uStyleItem.iForumName = aRecommendTopic.optString("forumName", "");
			uStyleItem.iCreateTime = aRecommendTopic.optLong("postTime");
			uStyleItem.iCreaterName = aRecommendTopic.optString("nickname","");
			uStyleItem.iReplyCount = aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iUpCount = aRecommendTopic.optInt("upCount",-1);
			uStyleItem.iUniqueReplyCount = aRecommendTopic.optInt("uniqueReplyCount",-1);
			uStyleItem.iLikeCount = aRecommendTopic.optInt("favCount",-1);
			uStyleItem.iCommentCount = aRecommendTopic.optInt("replyCount", -1);
			uStyleItem.iAvatar = aRecommendTopic.optString("url","");
			uStyleItem.iTopShow = aRecommendTopic.optInt("stick", 0);
			uStyleItem.iDigest = aRecommendTopic.optInt("digest", 0);
			uStyleItem.iLevel = aRecommendTopic.optInt("badgeIndex", -1);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			
			if (uStyleItem.iLevel != -1) {
				uStyleItem.iCreaterType = 1;
			}else{
				uStyleItem.iCreaterType = 0;
			}
			// The cover urls, album name, book count and keywords come from embedContent when it
			// is present.
			JsonObject2 uObject2 = aRecommendTopic.optJSONObject("embedContent");
			if (uObject2 != null) {
				JsonArray uCover = uObject2.optJSONArray("covers");
				if(uCover != null){
					int uImgsCount = uCover.length();
					String[] uSource = new String[uImgsCount];
					for(int i = 0;i<uImgsCount;i++){
						uSource[i] = uCover.optString(i);
					}
					uStyleItem.iOthers = uSource;
				}
				uStyleItem.iAlbumName = uObject2.optString("albumName", "");
				uStyleItem.iBookCount = uObject2.optInt("bookCount", 0);
				uStyleItem.iListTags = uObject2.optString("albumKeywords","");
			}
			
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
			}
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iFromSrc= aFromSrc;
			uStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(uType);
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		case 6:{
			MbookBarStyle_1Item uStyleItem = new MbookBarStyle_1Item();
			// Type 6 uses MbookBarStyle_1Item: sources 0 or -1 give style 1, 1 gives 15, 2 gives
			// 20 and 5 gives 23.
			switch (aFromSrc) {
			case 0:
			case -1:
				uStyleItem.iStyle = 1;
				break;
			case 1:
				uStyleItem.iStyle = 15;
				break;
			case 2:
				uStyleItem.iStyle = 20;
				break;
			case 5:
				uStyleItem.iStyle = 23;
				break;
			default:
				return null;
			}
			uStyleItem.iSubjectId = aRecommendTopic.optLong("id", -1L);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uStyleItem.iContent = aRecommendTopic.optString("content", "");
			uStyleItem.iHeadStr = aRecommendTopic.optString("typeName","");
			uStyleItem.iForumId = aRecommendTopic.optInt("forumId", -1);
			uStyleItem.iForumName = aRecommendTopic.optString("forumName", "");
			uStyleItem.iTimeRemain = aRecommendTopic.optLong("postTime");
			uStyleItem.iLevel = aRecommendTopic.optInt("badgeIndex", -1);
			uStyleItem.iCreaterName = aRecommendTopic.optString("nickname","");
			uStyleItem.iReplyCount = aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iUpCount = aRecommendTopic.optInt("upCount",-1);
			uStyleItem.iUniqueReplyCount = aRecommendTopic.optInt("uniqueReplyCount",-1);
			uStyleItem.iLikeCount = aRecommendTopic.optInt("favCount",-1);
			uStyleItem.iCommentCount = aRecommendTopic.optInt("replyCount", -1);
			uStyleItem.iAvatar = aRecommendTopic.optString("url","");
			uStyleItem.iTopShow = aRecommendTopic.optInt("stick", 0);
			uStyleItem.iDigest = aRecommendTopic.optInt("digest", 0);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			JsonObject2 uObject2 = aRecommendTopic.optJSONObject("embedContent");
			if(uObject2 != null){
				uStyleItem.iBeginTime = uObject2.optLong("beginTime", 0L);
				uStyleItem.iEndTime = uObject2.optLong("endTime", 0L);
				// The join count is turned into display text, so 12 joiners become 12人参加.
				uStyleItem.iJoinerCount = uObject2.optInt("joinCount",0) + "人参加";
				uStyleItem.iJoinLocation = uObject2.optString("joinLocation", "");
			}
			
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
			}
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iFromSrc = aFromSrc;
			uStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(uType);
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		case 7:{
			MbookBarStyle_2Item uStyleItem = new MbookBarStyle_2Item();
			// Type 7: sources 0 or -1 give style 11, 1 gives 15, 2 gives 19 and 5 gives 23; the
			// quote comes from the item and the book name from embedContent.
			switch (aFromSrc) {
			case 0:
			case -1:
				uStyleItem.iStyle = 11;
				break;
			case 1:
				uStyleItem.iStyle = 15;
				break;
			case 2:
				uStyleItem.iStyle = 19;
				break;
			case 5:
				uStyleItem.iStyle = 23;
				break;
			default:
				return null;
			}
			uStyleItem.iHeadContentType = uType;
			uStyleItem.iSubjectId = aRecommendTopic.optLong("id", -1L);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uStyleItem.iContent = aRecommendTopic.optString("content", "");
			uStyleItem.iHeadStr = aRecommendTopic.optString("typeName","");
			uStyleItem.iForumId = aRecommendTopic.optInt("forumId", -1);
			uStyleItem.iForumName = aRecommendTopic.optString("forumName", "");
			uStyleItem.iCreateTime = aRecommendTopic.optLong("postTime");
			uStyleItem.iCreaterName = aRecommendTopic.optString("nickname","");
			uStyleItem.iReplyCount = aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iUpCount = aRecommendTopic.optInt("upCount",-1);
			uStyleItem.iUniqueReplyCount = aRecommendTopic.optInt("uniqueReplyCount",-1);
			uStyleItem.iLevel = aRecommendTopic.optInt("badgeIndex", -1);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			uStyleItem.iQuote = aRecommendTopic.optString("quote", "");
			if(uStyleItem.iLevel != -1)
				uStyleItem.iCreaterType = 1;
			else {
				uStyleItem.iCreaterType = 0;
			}
			uStyleItem.iLikeCount = aRecommendTopic.optInt("favCount",-1);
			uStyleItem.iCommentCount =  aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iAvatar = aRecommendTopic.optString("url","");
			uStyleItem.iTopShow = aRecommendTopic.optInt("stick", 0);
			uStyleItem.iDigest = aRecommendTopic.optInt("digest", 0);
			JsonObject2 uObject2 = aRecommendTopic.optJSONObject("book");
			if (uObject2 != null) {
				uStyleItem.iBookInfo = new MBookBarShareItem();
				ParaseShareBookInfo(uObject2, uStyleItem.iBookInfo);
			}
			
			uObject2 = aRecommendTopic.optJSONObject("embedContent");
			if(uObject2 != null)
				uStyleItem.iBookName = uObject2.optString("bookName", "");
			
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
			}
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iFromSrc = aFromSrc;
			uStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(uType);
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		case 8:{
			MbookBarStyle_9Item uStyleItem = new MbookBarStyle_9Item();
			// Type 8 is accepted only for source 2 (style 32) and sources 0 or -1 (style 25), so
			// it is dropped from source 1, 5 and 6 lists.
			switch (aFromSrc) {
			case 2:
				uStyleItem.iStyle = 32;
				break;
			case 0:
			case -1:
				uStyleItem.iStyle = 25;
				break;
			default:
				return null;
			}
			uStyleItem.iSubjectId = aRecommendTopic.optLong("id", -1L);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uStyleItem.iContent = aRecommendTopic.optString("content", "");
			uStyleItem.iHeadStr = aRecommendTopic.optString("typeName","");
			uStyleItem.iForumId = aRecommendTopic.optInt("forumId", -1);
			uStyleItem.iForumName = aRecommendTopic.optString("forumName", "");
			uStyleItem.iTimeRemain = aRecommendTopic.optLong("postTime");
			uStyleItem.iLevel = aRecommendTopic.optInt("badgeIndex", -1);
			uStyleItem.iCreaterName = aRecommendTopic.optString("nickname","");
			uStyleItem.iReplyCount = aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iUpCount = aRecommendTopic.optInt("upCount",-1);
			uStyleItem.iUniqueReplyCount = aRecommendTopic.optInt("uniqueReplyCount",-1);
			uStyleItem.iLikeCount = aRecommendTopic.optInt("favCount",-1);
			uStyleItem.iCommentCount = aRecommendTopic.optInt("replyCount", -1);
			uStyleItem.iAvatar = aRecommendTopic.optString("url","");
			uStyleItem.iTopShow = aRecommendTopic.optInt("stick", 0);
			uStyleItem.iDigest = aRecommendTopic.optInt("digest", 0);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			JsonObject2 uObject2 = aRecommendTopic.optJSONObject("embedContent");
			if(uObject2 != null){
				uStyleItem.iPoint = new MPoint();
				uStyleItem.iPoint.iPoint1 = uObject2.optString("point1", "");
				uStyleItem.iPoint.iPoint2 = uObject2.optString("point2", "");
				uStyleItem.iPoint.iPoint1Count = uObject2.optInt("point1Count", 0);
				uStyleItem.iPoint.iPoint2Count = uObject2.optInt("point2Count", 0);
			}
			
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
			}
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(uType);
			uStyleItem.iFromSrc = aFromSrc;
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		case 10:{
			MbookBarStyle_4Item uStyleItem = new MbookBarStyle_4Item();
			// Type 10 is a forum card: source 2 gives style 4, 1 gives 5 and 4 gives 6; source 6
			// is accepted but leaves iStyle unset here.
			switch (aFromSrc) {
			case 2:
				uStyleItem.iStyle = 4;
				break;
			case 1:
				uStyleItem.iStyle = 5;
				break;
			case 4:
				uStyleItem.iStyle = 6;
				break;
			case 6:
				break;
			default:
				return null;
			}
			uStyleItem.iTitle = aRecommendTopic.optString("name", "");
			uStyleItem.iConcernedCount = aRecommendTopic.optInt("focusCount", 0);
			uStyleItem.iForumId = aRecommendTopic.optInt("id", 0);
			uStyleItem.iAvatar = aRecommendTopic.optString("thumb","");
			uStyleItem.iNoteCount =aRecommendTopic.optInt("topicCount", 0);
			uStyleItem.iSignedCount = aRecommendTopic.optInt("signCountToday", 0);
			uStyleItem.iConcerned = aRecommendTopic.optInt("focused", 0);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else{
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
				}
			}
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iFromSrc = aFromSrc;
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		default:
			MbookBarStyle_2Item uStyleItem = new MbookBarStyle_2Item();
			// Any type without its own case: sources 0 or -1 give style 2, 1 gives 12, 2 gives 16,
			// 3 gives 22 and 5 gives 23.
			switch (aFromSrc) {
			case 0:
			case -1:
				uStyleItem.iStyle = 2;
				break;
			case 1:
				uStyleItem.iStyle = 12;
				break;
			case 2:
				uStyleItem.iStyle = 16;
				break;
			case 3:
				uStyleItem.iStyle = 22;
				break;
			case 5:
				uStyleItem.iStyle = 23;
				break;
			default:
				return null;
			}
			uStyleItem.iHeadContentType = uType;
			uStyleItem.iSubjectId = aRecommendTopic.optLong("id", -1L);
			uStyleItem.iTitle = aRecommendTopic.optString("title", "");
			uStyleItem.iContent = aRecommendTopic.optString("content", "");
			uStyleItem.iHeadStr = aRecommendTopic.optString("typeName","");
			uStyleItem.iForumId = aRecommendTopic.optInt("forumId", -1);
			uStyleItem.iForumName = aRecommendTopic.optString("forumName", "闲聊吧");
			uStyleItem.iCreateTime = aRecommendTopic.optLong("postTime");
			uStyleItem.iCreaterName = aRecommendTopic.optString("nickname","");
			uStyleItem.iReplyCount = aRecommendTopic.optInt("replyCount",-1);
			uStyleItem.iUpCount = aRecommendTopic.optInt("upCount",-1);
			uStyleItem.iUniqueReplyCount = aRecommendTopic.optInt("uniqueReplyCount",-1);
			uStyleItem.iLikeCount = aRecommendTopic.optInt("favCount",-1);
			uStyleItem.iAvatar = aRecommendTopic.optString("url","");
			uStyleItem.iTopShow = aRecommendTopic.optInt("stick", 0);
			uStyleItem.iDigest = aRecommendTopic.optInt("digest", 0);
			uStyleItem.iHotCount = aRecommendTopic.optInt("hotDegree", 0);
			uStyleItem.iLevel = aRecommendTopic.optInt("badgeIndex", -1);
			uStyleItem.iHotRank = aRecommendTopic.optInt("hotRank", 0);
			if (uStyleItem.iLevel != -1) {
				uStyleItem.iCreaterType = 1;
			}else{
				uStyleItem.iCreaterType = 0;
			}
			
			String uSearchKey = aRecommendTopic.optString("searchKey", "");
			if(StringUtils.isEmpty(uSearchKey)){
				uStyleItem.iSearchMode = false;
			}else{
				uStyleItem.iSearchMode = true;
				uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
				if(uStyleItem.iStartIndex < 0)
					uStyleItem.iStartIndex = 0;
				else
					uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
			}
			
			JsonArray uImgs = aRecommendTopic.optJSONArray("images");
			if(uImgs != null){
				int uImgsCount = uImgs.length();
				String[] uSource = new String[uImgsCount];
				for(int i = 0;i<uImgsCount;i++){
					uSource[i] = uImgs.optString(i);
				}
				uStyleItem.iOtherPics = uSource;
			}
			uStyleItem.iFromSrc= aFromSrc;
			uStyleItem.iTypeStrColor = BookBarAdapter.getTypeSetting(uType);
			uStyleItem.iType = uType;
			uMbookBarStypeItem = uStyleItem;
			break;
		}
		return uMbookBarStypeItem;
	}
	
	/*
	 * 解析书籍信息
	 */
	private static void ParaseShareBookInfo(JsonObject2 aShareItem,MBookBarShareItem aInfo){
		aInfo.iBid = aShareItem.optLong("bid");
		aInfo.iId = aShareItem.optLong("id");
		aInfo.iBookStore = aShareItem.optInt("bookstore", 0);
		aInfo.iBookName = aShareItem.optString("name");
		aInfo.iAuthor = aShareItem.optString("author");
		// Chinese characters in the cover URL are encoded as UTF-8 through UrlEncoder.
		aInfo.iCover = UrlEncoder.encodeChinese(aShareItem.optString("cover"),"UTF-8");
		aInfo.iCloudLink = aShareItem.optString("cloudLink");
		aInfo.iCloudPath = aShareItem.optString("cloudPath");
		aInfo.iPosterNickName = aShareItem.optString("posterNickname");
		int uLoc = aInfo.iCloudPath.lastIndexOf(".");
		String uChange = "";
		uChange = aShareItem.optString("format");
		// A non-empty format field wins; otherwise the format is the text after the last dot of
		// cloudPath, so a/b.epub gives epub, while book. or .txt give an empty string.
		if(StringUtils.isNotEmpty(uChange))
			aInfo.iFormat = uChange;
		else {
			if(uLoc > 0 && uLoc < aInfo.iCloudPath.length()-1)
				aInfo.iFormat = aInfo.iCloudPath.substring(uLoc+1);
			else {
				aInfo.iFormat = "";
			}
		}
		
		aInfo.iExpiresIn = aShareItem.optLong("expiresIn", 0L);
		aInfo.iShareEndTime = aShareItem.optLong("shareEndTime", 0L);
		aInfo.iFileSize = aShareItem.optLong("fileSize", 0L);
	}
	
	/**
	 * Always a style 30 card whatever the source, with book info of type 0 and the forum id and
	 * name read from the same object.
	 */
	private Object ParseShareBook(JsonObject2 aShareItem,int aSource){
		MbookBarStyle_3Item uStyleItem = new MbookBarStyle_3Item();
		uStyleItem.iStyle = 30;
		JsonObject2 uDObject2 = aShareItem;
		if(uDObject2 != null){
			uStyleItem.iBookInfo = new MBookBarShareItem();
			ParaseShareBookInfo(uDObject2, uStyleItem.iBookInfo);
			uStyleItem.iBookInfo.iType = 0;
			uStyleItem.iForumId = aShareItem.optInt("forumId", 0);
			uStyleItem.iForumName = aShareItem.optString("forumName");
		}
		String uSearchKey = aShareItem.optString("searchKey", "");
		if(StringUtils.isEmpty(uSearchKey)){
			uStyleItem.iSearchMode = false;
		}else{
			uStyleItem.iSearchMode = true;
			uStyleItem.iStartIndex = uStyleItem.iTitle.toLowerCase().indexOf(uSearchKey.toLowerCase());
			if(uStyleItem.iStartIndex < 0)
				uStyleItem.iStartIndex = 0;
			else
				uStyleItem.iEndIndex = uStyleItem.iStartIndex + uSearchKey.length();
		}
		JsonArray uImgs = aShareItem.optJSONArray("images");
		if(uImgs != null){
			int uImgsCount = uImgs.length();
			String[] uSource = new String[uImgsCount];
			for(int i = 0;i<uImgsCount;i++){
				uSource[i] = uImgs.optString(i);
			}
			uStyleItem.iOtherPics = uSource;
		}
		uStyleItem.iFromSrc = aSource;
		return uStyleItem; 
	}
	
	//创建分享
	private int ParseCreateBookShareData(int aRequestId,String aResponseData){
		// Success-only callback with null data; any other outcome returns -1, which onComplete
		// then reports to the listener.
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseData)){
				JsonObject2 jsonObject = new JsonObject2(aResponseData);	
				if(jsonObject.optBoolean("success"))
				{
					if(iObserver != null){
						iObserver.OnNewDataArrived(aRequestId,0,null);
					}
					uRet = 0;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	//删除分享
	private int ParseRemoveBookShareData(int aRequestId,String aResponseData){
		// Same success-only rule as share creation.
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseData)){
				JsonObject2 jsonObject = new JsonObject2(aResponseData);	
				if(jsonObject.optBoolean("success"))
				{
					if(iObserver != null){
						iObserver.OnNewDataArrived(aRequestId,0,null);
					}
					uRet = 0;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	//请求修改分享
	private int ParseRequestUpdateBookShareData(int aRequestId,String aResponseData){
		// Same success-only rule as share creation.
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseData)){
				JsonObject2 jsonObject = new JsonObject2(aResponseData);
				if(jsonObject.optBoolean("success"))
				{
					if(iObserver != null){
						iObserver.OnNewDataArrived(aRequestId,0,null);
					}
					uRet = 0;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	/**
	 * 获得详情
	 * @param aRequestId
	 * @param aResponseData
	 * @param aExtraInfo
	 */
	private int ParseGetBookShareDetailData(int aRequestId,String aResponseData,Object aExtraInfo){
		int uRet = -1;
		
		try {
			if(!StringUtils.isEmpty(aResponseData)){
				JsonObject2 jsonObject = new JsonObject2(aResponseData);
				// comments and share are required and throw when missing. An empty comments array
				// gives Integer.MIN_VALUE; a non-empty one deserialises the whole body with the
				// application's Gson into an MBookShareCommentSet.
				JsonArray uCommentList = jsonObject.getJSONArray("comments");
				int uCount = uCommentList.length();
				JsonObject2 uShareObj = jsonObject.getJSONObject("share");

				// Both callbacks add the share's upVotes and downloadCount, or -1 each when share
				// is null.
				int uUp = -1,uDown = -1;
				if(uShareObj != null){
					uUp = uShareObj.optInt("upVotes");
					uDown = uShareObj.optInt("downloadCount");
				}
				if(uCount <= 0){
					iObserver.OnNewDataArrived(aRequestId,Integer.MIN_VALUE,null,aExtraInfo,uUp,uDown);
					uRet = 0;
				}else{
					
					Type uType = new TypeToken<MBookShareCommentSet>(){}.getType();

					MBookShareCommentSet uPcs = (MBookShareCommentSet) MyApplication.gson.fromJson(
							aResponseData, uType);
					iObserver.OnNewDataArrived(aRequestId,0,uPcs,aExtraInfo,uUp,uDown);
					uRet = 0;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	/**
	 * Reports 0 or -1 from the success flag with null data.
	 */
	private int ParseErrorReportData(int aRequestId,String aResponseData){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseData)){
				JsonObject2 jsonObject = new JsonObject2(aResponseData);		
				boolean uSuccess = jsonObject.optBoolean("success");
				iObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,null);
				uRet = 0;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return uRet;
	}
	
	//点赞，投票数目
	private int ParseVoteBookShareData(int aRequestId,String aResponseData,Object aExtraInfo){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseData)){
				JsonObject2 jsonObject = new JsonObject2(aResponseData);
				if(jsonObject.optBoolean("success")){
					// On success the server's code field, 0 by default, becomes the listener's
					// result code with the vote flag as extra; a false success returns -1 to
					// onComplete.
					int uErrCode = jsonObject.optInt("code", 0);
					iObserver.OnNewDataArrived(aRequestId,uErrCode,null,aExtraInfo);
					uRet = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return uRet;
	}
	
	//评论分享
	private int ParseCommentBookShareData(int aRequestId,String aResponseData){
		// Reports 0 or -1 from the success flag with null data.
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseData)){
				JsonObject2 jsonObject = new JsonObject2(aResponseData);		
				boolean uSuccess = jsonObject.optBoolean("success");
				iObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,null);
				uRet = 0;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return uRet;
	}

	/**
	 * 解析分享列表
	 * @param aRequestId
	 * @param aResponseData
	 * @param aExtraInfo
	 */
	private int ParseGetBookShareListData(int aRequestId,String aResponseData,Object aExtraInfo){
		int uRet = -1;
		try {
			if(!StringUtils.isEmpty(aResponseData)){
				JsonObject2 jsonObject = new JsonObject2(aResponseData);	
				// shares is required; items that fail ParseBookShareItem are skipped, so a page
				// can come back shorter than the count asked for.
				JsonArray uShareList = jsonObject.getJSONArray("shares");
				
				int uBookShareCount = uShareList.length();
				
				if(uBookShareCount > 0){
					MBookShareItem uBookShare= null;
					List<MBookShareItem> uCacheBookShares = new ArrayList<MBookShareItem>();
					
					for(int i = 0; i < uBookShareCount;++i){
							uBookShare = ParseBookShareItem(uShareList.getJSONObject(i));
							if(uBookShare != null){
								uCacheBookShares.add(uBookShare);
							}
					}
					iObserver.OnNewDataArrived(aRequestId,0,uCacheBookShares,aExtraInfo);
					uRet = 0;
				}else{
					iObserver.OnNewDataArrived(aRequestId,Integer.MIN_VALUE,null,aExtraInfo);
					uRet = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uRet;
	}
	
	private int ParseMarkMsgReadedData(int aRequestId,String aResponseData){
		int uRet = -1;
		return uRet;
	}
	
	private int ParseGetUnreadMsgCountData(int aRequestId,String aResponseData){
		return -1;
	}
	
	private int ParseGetUnreadMsgListData(int aRequestId,String aResponseData){
		return -1;
	}
	
	//不同的请求ID
	@Override
	public void onComplete(int aRequestId, int aStatusCode, Object aBody,Object aExtraInfo) {
		// Publish, reply and reply-to-reply answers carry their listener at index 0 of the extra
		// array and their own extra at index 1; they are handled first because they were never put
		// in the map.
		if (aRequestId == KRequestId_BookShareBarTopicPublish ||
				aRequestId == KRequestId_BookShareBarTopicReply || aRequestId == KRequestId_BookShareBarReplyReplyer) {
			if (aStatusCode != 200) {
				Object[] extra = (Object[])aExtraInfo;
				DataListener uLis = (DataListener) extra[0];
				uLis.OnNewDataArrived(aRequestId,aStatusCode, null,extra[1]);
				return;
			}
			Object[] extra = (Object[])aExtraInfo;
			DataListener uLis = (DataListener) extra[0];
			int uRet = this.ParseBookShareBarPublishOperateState(uLis, aRequestId, (String) aBody, extra[1]);
			if (uRet != 0 && uLis != null)
				uLis.OnNewDataArrived(aRequestId, uRet,null,extra[1]);
			return;
		}
		
		// Upload answers for indexes 0 to 2. On success ParseBookSharePicUpload reports under the
		// base id 43; on failure the listener sees the real id and the HTTP status.
		if(aRequestId == KRequestId_BookShareBarTopicPicUpload||
				aRequestId ==KRequestId_BookShareBarTopicPicUpload+1 || aRequestId ==KRequestId_BookShareBarTopicPicUpload+2 ){
			if (aStatusCode != 200) {
				Object[] extra = (Object[])aExtraInfo;
				DataListener uLis = (DataListener) extra[0];
				uLis.OnNewDataArrived(aRequestId,aStatusCode, null,extra[1]);
				return;
			}
			Object[] extra = (Object[])aExtraInfo;
			DataListener uLis = (DataListener) extra[0];
			int uRet = this.ParseBookSharePicUpload(uLis, KRequestId_BookShareBarTopicPicUpload, (String) aBody, extra[1]);
			if (uRet != 0 && uLis != null)
				uLis.OnNewDataArrived(aRequestId, uRet,null,extra[1]);
			return;
		}
		
		// Pre-upload answers also carry their listener in the extra array and are reported the
		// same way.
		if (aRequestId == KRequestId_PersonalImagePreUpload) {
			Object[] extra = (Object[])aExtraInfo;
			DataListener uLis = (DataListener) extra[0];
			if (aStatusCode != 200) {
				uLis.OnNewDataArrived(aRequestId,aStatusCode, null,extra[1]);
				return;
			}
			int uRet = this.ParseBookSharePreUpload(uLis, aRequestId, (String) aBody, extra[1]);
			if (uRet != 0 && uLis != null)
				uLis.OnNewDataArrived(aRequestId, uRet,null,extra[1]);
			return;
		}
		
		// Removing the listener both picks the receiver and frees the id for the next request of
		// that kind; an answer with no waiting listener is only logged.
		iObserver = iObserverMap.remove(aRequestId);
		if (iObserver == null) {
			DebugLog.logWithCaller("Invalid request: " + aRequestId);
			return;
		}
		// A non-200 status goes to the listener as the error code with null data, and the body is
		// not parsed.
		if(aStatusCode != 200){
			iObserver.OnNewDataArrived(aRequestId,aStatusCode, null,aExtraInfo);
			return;
		}
		// Each Parse method returns 0 once it has called the listener; a non-zero return means it
		// did not, and the check at the end reports that value instead.
		int uRet = 0;
		switch(aRequestId){
		case KRequestId_ShareCreate:
			uRet= ParseCreateBookShareData(aRequestId,(String)aBody);
			break;
		case KRequestId_BookShareSmallBarMainPage:
			uRet= ParseBookShareSmallBarDetailData(aRequestId, (String)aBody);
			break;
		case KRequestId_BookShareBarMainPage:
			uRet= ParseBookShareBarMainPageData(aRequestId,(String)aBody);
			break;
		case KRequestId_BookShareBarMainPageSearch:
			uRet= this.ParseBookShareBarMainPageSearchResult(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareBarDiscoveryMainPage:
			uRet= this.ParseBookShareBarDiscoveryMainPageData(aRequestId, (String)aBody);
			break;
		case KRequestId_BookShareBarMoreMainPage:
			uRet= this.ParseBookShareBarMoreResult(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarWu:
			uRet = this.ParseBookShareSmallBarWu(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_PersonalNews:
			uRet = this.ParseBookSharePersonForum(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_PersonalNotifies:
			uRet = this.ParseBookSharePersonaNotifies(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_PersonalTopics:
			uRet = this.ParseBookSharePersonaTopics(aRequestId, (String)aBody, aExtraInfo);
			break;
	    case KRequestId_PersonalReplies:
		     uRet = this.ParseBookSharePersonalReplies(aRequestId, (String)aBody, aExtraInfo);
		     break;
 		case KRequestId_PersonalNotifiesRemove:
 			uRet= this.ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
 			break;
 		case KRequestId_BookShareBarTopicDetail:
 			uRet = ParseBookShareSmallBarTopicDetailData(aRequestId, (String)aBody, aExtraInfo);
 			break;
 		case KRequestId_BookShareBarTopicReplies:
 			uRet = ParseBookShareSmallBarTopicReplies(aRequestId,(String) aBody,aExtraInfo);
 			break;
 		case KRequestId_PersonalOpinion:
 			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
 			break;
 		case KRequestId_PersonalAttitudeTopic:
 			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
 			break;
		case KRequestId_BookShareSmallBarTopics:
			uRet = ParseBookShareSmallBarTopicsData(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarUserBan:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarUserLift:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarTopicDigest:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarTopicTrash:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarReplyTrash:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarTopicStick:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_PersonalComplaintPost:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarFocus:
            uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
		    break;
		case KRequestId_PersonalForumFocusedList:
			uRet = ParseBookShareBarMoreForumsResult(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_PersonalForumList:
			uRet = this.ParseBookShareBarMoreForumsResult(aRequestId,(String)aBody, aExtraInfo);
			break;
		case KRequestId_BookShareSmallBarSign:
			uRet = this.ParseBookShareBarSignedState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_PersonalLikeReply:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KRequestId_ShareList:
			uRet= ParseGetBookShareListData(aRequestId,(String)aBody,aExtraInfo);
			break;
		case KRequestId_ShareDetail:
			uRet= ParseGetBookShareDetailData(aRequestId,(String)aBody,aExtraInfo);
			
			break;
		case KRequestId_ShareRemove:
			uRet= ParseRemoveBookShareData(aRequestId,(String)aBody);
			break;
		case KRequestId_ShareVote:
			uRet= ParseVoteBookShareData(aRequestId,(String)aBody,aExtraInfo);
			break;
		case KRequestId_ShareComment:
			uRet= ParseCommentBookShareData(aRequestId,(String)aBody);
			break;
		case KRequestId_ShareRequestUpdate:
			uRet=ParseRequestUpdateBookShareData(aRequestId,(String)aBody);
			break;
		case KRequestId_UnreadMsgCount:
			uRet= ParseGetUnreadMsgCountData(aRequestId,(String)aBody);
			break;
		case KRequestId_UnreadMsgList:
			uRet= ParseGetUnreadMsgListData(aRequestId,(String)aBody);
			break;
		case KRequestId_MarkMsgReaded:
			uRet= ParseMarkMsgReadedData(aRequestId,(String)aBody);
			break;
		case KRequestId_ErrReport:
			uRet= ParseErrorReportData(aRequestId,(String)aBody);
			break;
		case KReShareBook:
			uRet = ParseBookShareBarOperateState(aRequestId, (String)aBody, aExtraInfo);
			break;
		case KReShareBookBatch:
			uRet = ParseBookShareBarOperateState(aRequestId,(String)aBody,aExtraInfo);
			break;
		case KRequestId_ShareSocialUrlForTopic:
			uRet = ParseShareSocialUrlForTopicData(aRequestId,(String)aBody);
			break;
		case KRequestId_BookShareBarReplyReplies:
			uRet = ParseBookShareSmallBarTopicReplyReplies(aRequestId, (String)aBody, aExtraInfo);
			break;
		default:
			// Ids from the rotating shared-books range are parsed and reported under the base id
			// 63. The remaining ids are matched by if chains; an id matching none leaves uRet at
			// 0, so nothing is reported.
			if(aRequestId >= KRequestId_ShuBarShare &&
			   aRequestId <= KRequestId_ShuBarShareMax){
				uRet = ParseShuBarShare(KRequestId_ShuBarShare, (String)aBody, aExtraInfo);
				break;
			}
			else if (aRequestId == KRequestId_BookRelatedCommentTopics)
			{
				uRet = ParseBookRelatedCommentTopicsData(aRequestId, (String)aBody, aExtraInfo);
			} else if (aRequestId == KLocalBookInfo)
				uRet = ParseBookInfoForLocalBookTopicData(aRequestId,(String)aBody,aExtraInfo);
			else if (aRequestId == KAllExpiredShareBook)
				uRet = ParseBaiduBookShareCount(aRequestId,(String)aBody,aExtraInfo);
			else if (aRequestId == KRequestId_PersonalInfo)
				uRet = ParseBookSharePersonInfo(aRequestId, (String)aBody, aExtraInfo);
		}
		// Covers every parser that returned without calling back, including those that threw, by
		// sending its code with null data.
		if(uRet !=0 && iObserver != null)
			iObserver.OnNewDataArrived(aRequestId,uRet,null,aExtraInfo);
	}
	
	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void onUpdate(int aRequestId, int aProgress, int aTotal, Object aExtraInfo) {
	}
	
	/**
	 * data is required. Each expired book keeps only its id, cloud link and path, size, format,
	 * name and share end time, and the listener gets nextRequestIn, a Long, in the extra position.
	 */
	private int ParseBaiduBookShareCount(int aRequestId,String aResponseData,Object aExtraInfo){
		int uRet=-1;
		try{
			if(!StringUtils.isEmpty(aResponseData)){
				List<MBookBarShareItem> uOldBookShares = new ArrayList<MBookBarShareItem>();
				JsonObject2 uObj= new JsonObject2(aResponseData);
				JsonObject2 uData = uObj.getJSONObject("data");
				JsonArray uArrys= uData.optJSONArray("books");
				long uNextRequestIn = uData.optLong("nextRequestIn");
				if (uArrys != null) {
					for (int i=0;i<uArrys.length();i++) {
						JsonObject2 uItem = uArrys.getJSONObject(i);
						MBookBarShareItem uBookShare = new MBookBarShareItem();
						
						uBookShare.iId = uItem.optLong("id");
						uBookShare.iCloudLink = uItem.optString("cloudLink");
						uBookShare.iCloudPath = uItem.optString("cloudPath");
						uBookShare.iFileSize = uItem.optLong("fileSize");
						uBookShare.iFormat = uItem.optString("format");
						uBookShare.iBookName = uItem.optString("name");
						uBookShare.iShareEndTime = uItem.optLong("shareEndTime");
						uOldBookShares.add(uBookShare);
					}
				}
				
				boolean uSuccess = uObj.optBoolean("success");
				
				iObserver.OnNewDataArrived(aRequestId,uSuccess?0:-1,uOldBookShares,uNextRequestIn);
				uRet =0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return uRet;
	}
	
	//处理分享好友的请求
	private int ParseShareSocialUrlForTopicData(int aRequestId,String aResponseData) {
		// getBoolean throws when success is missing, and a false flag returns -1 for onComplete to
		// report; on success the url is the data and the thumbnail the extra.
		if (aResponseData == null || aResponseData.length() <= 0) {
			return -1;
		}
		try {
			JsonObject2 uJsonObj = new JsonObject2(aResponseData);
			boolean uSuccess = uJsonObj.getBoolean("success");
			if (uSuccess) {
				JsonObject2 uDataObj = uJsonObj.optJSONObject("data");
				String uThumb = uDataObj.optString("thumb");
				String usUrl = uDataObj.optString("url");
				if (iObserver != null) {
					iObserver.OnNewDataArrived(aRequestId, 0, usUrl,uThumb);
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
}
