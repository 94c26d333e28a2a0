/*
 * Turns bookstore, chapter, search, payment and account endpoints into GET requests, then parses
 * each JSON, XML or HTML reply into model objects for a DataListener. Every request method sets
 * requestId to one of the InterfaceType constants and registers the caller's listener under that
 * id in pendingListeners. It then queues an HttpRequest whose callback is this object. When
 * HttpManager calls onComplete, the listener is taken out of the map and stored in the listener
 * field; the matching parse method delivers data through that field and returns a code. A non-zero
 * code (-1 for failure, Integer.MIN_VALUE for an empty page) is then forwarded with null data.
 * Paging offsets live in shared static holders and two index maps: a reset flag on a request
 * zeroes them, and each parsed page writes back the offset the server reported.
 */
package com.fenneLin.bookstore;

import android.util.DisplayMetrics;
import android.util.Xml;
import android.widget.Toast;

import com.fenneLin.activityComm.StatsHolder;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.http.Crypto;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.UrlCodec;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.comment.DataListener;
import com.fenneLin.html.HtmlTextExtractor;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.StreamCipher;

import lib.reader.chapter.content.xml.parser.ChapterXmlParser;
import com.fenneLin.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class BookStoreRequester implements HttpCallback {
	/**
	 * Each constant is both the request id given to HttpRequest and the key under which its
	 * listener waits in pendingListeners, so at most one listener per endpoint can be pending at a
	 * time. Ids from InterfaceType_Banner through InterfaceType_Private_Banner, inclusive, are all
	 * parsed as banner lists by onComplete.
	 */
	private static final int InterfaceType_BookDetail = 100001;
	private static final int InterfaceType_BookPage = 100002;
	private static final int InterfaceType_ChapterDetail = 100003;
	private static final int InterfaceType_BookList = 100004;
	private static final int InterfaceType_ChoiceNavigation = 100005;
	private static final int InterfaceType_TagBooks = 100006;
	private static final int InterfaceType_Categories = 100007;
	private static final int InterfaceType_GroupBooks = 100008;
	private static final int InterfaceType_Category = 100009;
	private static final int InterfaceType_DailyRecommend = 100010;
	private static final int InterfaceType_Types = 100011;
	private static final int InterfaceType_Count = 100012;
	private static final int InterfaceType_OrderUrl = 100013;
	private static final int InterfaceType_RechargeUrl = 100014;
	private static final int InterfaceType_Balance = 100016;
	private static final int InterfaceType_Raw = 100017;
	private static final int InterfaceType_Coupon = 100018;
	private static final int InterfaceType_Trade = 100020;
	private static final int InterfaceType_TradeCheck = 100021;
	private static final int InterfaceType_Banner = 100050;
	private static final int InterfaceType_BannerBook = 100051;
	private static final int InterfaceType_Private_Banner = 100100;
	private static final int InterfaceType_BooksOfAlbum = 100101;
	private static final int InterfaceType_AlbumList = 100102;
	private static final int InterfaceType_Category_Bs = 100103;
	private static final int InterfaceType_AuthorWorks = 100104;
	private static final int InterfaceType_SearchAlbum = 100107;
	private static final int InterfaceType_MixQuery = 100108;
	private static final int InterfaceType_Url = 100109;
	private static final int InterfaceType_Share = 100110;
	private static final int InterfaceType_ApiPath = 100111;
	private static final int InterfaceType_ApiChapter = 100112;
	private static final int InterfaceType_Recommend = 100113;
	private static final int InterfaceType_RecommendTags = 100114;
	private static final int InterfaceType_ItemStatus = 100115;
	private static final int InterfaceType_ChapterList = 100116;
	private static final int InterfaceType_Origins = 100117;
	private static final int InterfaceType_Strength = 100118;
	private static final int InterfaceType_Entry = 100119;
	private static final int InterfaceType_UserInfo = 100120;

	/**
	 * Created on the first getInstance call and discarded by clearInstance. The next getInstance
	 * after that builds a requester with an empty pendingListeners map and fresh index maps.
	 */
	private static BookStoreRequester instance;
	/**
	 * Listener for the reply currently being parsed. onComplete overwrites it with the one removed
	 * from pendingListeners before any parse method runs, and every parse method delivers through
	 * it.
	 */
	private DataListener listener;
	/**
	 * Last id set by a request method. It only matters between setting the id and building the
	 * HttpRequest, because replies are routed by the id handed back to onComplete.
	 */
	private int requestId;
	/**
	 * Maps an interface id to the listener waiting for its reply. Most request methods replace an
	 * existing entry, so an earlier caller for the same endpoint never gets its reply. The chapter
	 * list, chapter detail and banner-book requests instead refuse to start while an entry exists.
	 */
	private HashMap<Integer, DataListener> pendingListeners = new HashMap<Integer, DataListener>();
	/**
	 * Offsets reported by book-list replies, keyed by the Integer cookie of the request;
	 * parseBookList writes them.
	 */
	SectionIndexMap bookOffsets = new SectionIndexMap();
	/**
	 * Same role for group-book replies, written by parseGroupBooks with the Integer cookie as key.
	 */
	ChapterIndexMap chapterOffsets = new ChapterIndexMap();
	/**
	 * Reused by the chapter parsers: it is cleared with setLength(0) and refilled, and the same
	 * instance is handed to the listener. A consumer must therefore read or copy its text before
	 * the next chapter reply arrives.
	 */
	private StringBuilder contentBuffer = null;
	/**
	 * Count asked for by paged category and author requests. searchPageSize is the default for mix
	 * queries when the caller passes no positive count. Both are fixed once, by screen density, in
	 * the constructor.
	 */
	private int pageSize;
	private int searchPageSize;

	public BookStoreRequester() {
		// Picks page sizes from the density bucket. Low density gives 10 and 10, medium 15 and 10,
		// high 20 and 12, and any other density, including the higher buckets, 20 and 15.
		int density = AppUtils.getStandardDensity();
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			pageSize = 10;
			searchPageSize = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			pageSize = 15;
			searchPageSize = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			pageSize = 20;
			searchPageSize = 12;
			break;

		default:
			pageSize = 20;
			searchPageSize = 15;
			break;
		}
	}

	public static BookStoreRequester getInstance() {
		if(instance == null){
			instance = new BookStoreRequester();
		}
		return instance;
	}

	/**
	 * Drops all waiting listeners before releasing the singleton. A reply that later reaches the
	 * old instance finds no listener in its map, so onComplete only logs it.
	 */
	public static void clearInstance() {
		if(instance != null){
			instance.pendingListeners.clear();
			instance = null;
		}
	}

	/**
	 * Reads the categories array, where each entry has id, name, type and an optional one-level
	 * sub_categories list, and delivers the whole list with code 0. A missing required field in
	 * any entry throws, which yields -1 with nothing delivered; empty input also gives -1.
	 */
	private int parseCategories(int interfaceType, String dataStr) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonArray ja = new JsonObject2(dataStr).getJSONArray("categories");
				int size = ja.length();
				List<BookMeta.MCategoryInfo> categories = new ArrayList<BookMeta.MCategoryInfo>(size);
				for (int i = 0; i < size; i++) {
					BookMeta.MCategoryInfo cate = new BookMeta.MCategoryInfo();
					JsonObject2 jo = ja.getJSONObject(i);
					cate.id = jo.getInt("id");
					cate.name = jo.getString("name");
					cate.type = jo.getInt("type");
					// Sub-categories are attached only when the array is present and non-empty;
					// otherwise subCategories keeps its default.
					JsonArray subJa = jo.optJSONArray("sub_categories");
					if(subJa != null){
						int subSize = subJa.length();
						if(subSize>0){
							cate.subCategories = new ArrayList<>(subSize);
							for(int j=0;j<subSize;j++){
								BookMeta.MCategoryInfo subCate=new BookMeta.MCategoryInfo();
								JsonObject2 subJo = subJa.getJSONObject(j);
								subCate.id = subJo.getInt("id");
								subCate.name = subJo.getString("name");
								subCate.type = subJo.getInt("type");
								cate.subCategories.add(subCate);
							}
						}
					}
					categories.add(cate);
				}
				if (listener != null) {
					listener.OnNewDataArrived(interfaceType, 0, categories);
				}
				return code;
			} catch (Exception e) {
				code = -1;
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Reads tradeNo and the order params from a successful reply. The params shape depends on
	 * orderType: a string for 0, a JSON object for 4, and null for any other type. A reply with
	 * success false, or any parse error, gives -1.
	 */
	private int parseTradeResult(int interfaceType, String output, int orderType) {
		int code = -1;
		if(output != null && output.length() > 0){
			try{
				JsonObject2 root=new JsonObject2(output);
				if(root.getBoolean("success")){
					JsonObject2 jo=root.getJSONObject("data");
					String tradeNo=jo.getString("tradeNo");
					Object params=null;
					if(orderType==0){
						params=jo.getString("params");
					}else if(orderType==4){
						params=jo.getJSONObject("params");
					}
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, tradeNo, orderType, params);
					}
					code = 0;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Parses one page of a book list. A count of zero or less returns Integer.MIN_VALUE, which
	 * onComplete forwards as the empty-page code. A positive count with a missing or empty books
	 * array falls through to -1. The cookie must be an Integer, because it becomes the key for the
	 * stored offset.
	 */
	private int parseBookList(int interfaceType, String dataStr, Object cookie) {
		int code;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				int total = root.getInt("count");
				if(total <= 0){
					return Integer.MIN_VALUE;
				}
				int offset = root.getInt("offset");
				JsonArray books = root.optJSONArray("books");
				if(books != null && books.length()>0){
					// total only sizes the list; the loop runs over the books actually present in
					// the array.
					List<BookMeta.MYdxBookDetailInfo> list = new ArrayList<BookMeta.MYdxBookDetailInfo>(total);
					for(int j=0;j<books.length();j++){
						BookMeta.MYdxBookDetailInfo book = new BookMeta.MYdxBookDetailInfo();
						JsonObject2 jB = books.getJSONObject(j);
						book.bookId = jB.getLong("bid");
						// orgId falls back to bid when the entry has no id.
						book.orgId = jB.optLong("id", book.bookId);
						book.name = jB.getString("name");
						book.author = jB.getString("author");
						book.coverUrl = jB.optString("smallCoverLogo");
						book.bigCoverUrl = jB.optString("bigCoverLogo");
						book.intro = jB.getString("introduction");
						book.status = jB.getString("status");
						book.clickCount = jB.getLong("click_count");
						book.chapterCount = jB.getInt("current_chapter");
						book.category = jB.optString("category");
						book.wordCount = jB.optString("word_count");
						book.subTitle = jB.optString("sub_title");
						// A missing bookstore defaults to 3, here and in the other book-list
						// parsers.
						book.bookstore = jB.optInt("bookstore", 3);
						list.add(book);
					}
					// Records the server's offset before notifying, so a listener that reads
					// bookOffsets during the callback already sees the new value.
					bookOffsets.indexMap.put((Integer) cookie, offset);
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, list, cookie);
					}
					return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Builds the banner list for every id in the banner range. The loop is driven by count, not by
	 * the array length, so a count larger than the array makes getJSONObject throw and the method
	 * returns -1. A count of zero or less also gives -1. listener is used without a null check
	 * because onComplete returns early when it is null.
	 */
	private int parseBanners(String output){
		int code = -1;
		if(output != null && output.length() > 0){
			try{
				JsonObject2 root=new JsonObject2(output);
				int count=root.optInt("count", 0);
				if(count<=0){
					return code;
				}
				JsonArray banners=root.getJSONArray("banners");
				List<DataMeta.MRecBanner> recBanners=new ArrayList<DataMeta.MRecBanner>(count);
				for(int i=0;i<count;i++){
					DataMeta.MRecBanner banner=new DataMeta.MRecBanner();
					JsonObject2 jo=banners.getJSONObject(i);
					banner.iId=jo.optLong("bid", 0L);
					banner.iOrgId=jo.optLong("id", 0L);
					banner.iBannerId=jo.optLong("bannerId", 0L);
					banner.iName=jo.optString("name");
					banner.iAdUrl=jo.getString("ad_url");
					banner.iAdType=jo.getInt("ad_type");
					banner.iSubType=jo.optInt("subType", 0);
					banner.iBannerUrl=jo.getString("banner_url");
					banner.iBookCoverUrl=jo.getString("cover_url");
					banner.iRecDesc=jo.optString("description");
					banner.iRecWord=jo.optString("words");
					banner.iBookStore=jo.optInt("bookstore", 3);
					recBanners.add(banner);
				}
				listener.OnNewDataArrived(InterfaceType_Banner, 0, recBanners);
			}catch(Exception e){
				e.printStackTrace();
				return code;
			}
			code = 0;
		}
		return code;
	}

	/**
	 * Handles requestUrl replies. It takes response.chapter_info, writes the chapter_name line
	 * first when there is one, then appends the text that ChapterXmlParser extracts from the
	 * content. The result is delivered as InterfaceType_Url with the request cookie.
	 */
	private int parseChapterContent(String dataStr, Object cookie){
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 jo = new JsonObject2(dataStr).getJSONObject("response").getJSONObject("chapter_info");
				if(contentBuffer==null){
					contentBuffer=new StringBuilder();
				}
				contentBuffer.setLength(0);
				List<StringBuilder> list = new ArrayList<StringBuilder>(1);
				String chapTitle = jo.optString("chapter_name","");
				if(chapTitle.length() > 0){
					contentBuffer.append(chapTitle);
					contentBuffer.append('\n');
				}
				String rawContent = jo.optString("content");
				// getBytes uses the platform default charset while the pull parser is told UTF-8;
				// on Android the default charset is UTF-8, so the two agree.
				ByteArrayInputStream is = new ByteArrayInputStream(rawContent.getBytes());
				XmlPullParser parser=Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int eventType=parser.getEventType();
				String content="";
				while(eventType!=XmlPullParser.END_DOCUMENT){
					// the text of the first "contents" tag replaces the raw content
					if(eventType==XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("contents")){
						content=parser.nextText();
						break;
					}
					eventType=parser.next();
				}
				is.close();
				// The extracted text is used only when non-empty, so content without a contents
				// element, or with an empty one, is parsed as it arrived.
				if(!StringUtils.isEmpty(content)){
					rawContent=content;
				}
				// When both the raw and the extracted content are empty, the method ends with -1
				// even though the title may already be in the buffer.
				if(StringUtils.isNotEmpty(rawContent)){
					ByteArrayInputStream contentStream = new ByteArrayInputStream(rawContent.getBytes());
					ChapterXmlParser chapXmlParser = new ChapterXmlParser();
					// A failed ChapterXmlParser parse still delivers the buffer, holding only the
					// title line.
					if (chapXmlParser.parse(contentStream)) {
						contentBuffer.append(chapXmlParser.getText());
					}
					contentStream.close();
					list.add(contentBuffer);
					if(listener!=null){
						listener.OnNewDataArrived(InterfaceType_Url, 0, list, cookie);
					}
					return code;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Handles chapter replies from requestChapterDetail, requestOrderUrl and requestApiChapter. It
	 * reads BookStoreLinks.currentContent, which requestChapterDetail sets, so a chapter reply
	 * must follow that call. exceptionalGuide is passed through to the listener unchanged.
	 */
	private int parseChapterDetail(String dataStr, Object cookie, boolean exceptionalGuide){
		int code = 0;
		if(dataStr!=null && dataStr.length()>0){
			// contents with origin -1 come from the JSON api, others are extracted from html pages
			if(BookStoreLinks.currentContent.origin==-1){
				try {
					JsonObject2 root = new JsonObject2(dataStr);
					if(root.getBoolean("success")){
						JsonObject2 jo=root.optJSONObject("data");
						if(jo!=null){
							if(contentBuffer==null){
								contentBuffer=new StringBuilder();
							}
							contentBuffer.setLength(0);
							List<StringBuilder> list=new ArrayList<StringBuilder>(1);
							String text="";
							// contentType 0 is encrypted text preceded by the chapter name, and 1
							// is plain text without a title line. Any other type delivers an empty
							// text.
							int type=jo.optInt("contentType", 0);
							String content=jo.optString("content", "");
							if(type==0){
								String title_=jo.optString("name", "");
								if(title_.length()>0){
									contentBuffer.append(title_);
									contentBuffer.append('\n');
								}
								String cryptoKey_=jo.optString("encryptKey");
								// ISO-8859-1 maps every char from 0 to 255 to the byte of the same
								// value, so the string turns back into the exact bytes the server
								// sent. StreamCipher then decodes those bytes with the key from
								// Crypto.decodeKey, and the result is read as a string in the
								// default charset.
								text=new String(StreamCipher.decodeBytes(content.getBytes("ISO-8859-1"),
										Crypto.decodeKey(cryptoKey_)));
							}else if(type==1){
								text=content;
							}
							contentBuffer.append(text);
							list.add(contentBuffer);
							if (listener != null) {
								listener.OnNewDataArrived(InterfaceType_ChapterDetail, 0, list, cookie, exceptionalGuide, type);
							}
							return code;
						}
					}else{
						// Error code 1 means the chapter must be paid for. The purchase prompt
						// (button texts, message, price, balance and an optional recommendation
						// banner) is stored in BookStoreLinks statics for the screen to read, and
						// the listener only gets a status code with null data.
						int errorCode=root.getInt("code");
						if(errorCode==1){
							JsonObject2 jo=root.optJSONObject("data");
							int type=jo.getInt("type");
							JsonObject2 joB=jo.optJSONObject("banner");
							if(joB!=null){
								// The banner becomes an item with itemType 5 and source 13 whose
								// categoryId copies labelId, the same shape parseRecommendTags
								// builds with source 12.
								BookMeta.MBookStoreStyle recommendedBook=new BookMeta.MBookStoreStyle();
								recommendedBook.itemType=5;
								recommendedBook.bookId=joB.optLong("id");
								recommendedBook.name=joB.optString("name");
								recommendedBook.bigCoverUrl=joB.optString("image");
								recommendedBook.contentType=joB.optInt("contentType");
								recommendedBook.bookstore=joB.optInt("bookstore", 1);
								recommendedBook.subTitle=recommendedBook.name;
								recommendedBook.linkUrl=joB.optString("url");
								recommendedBook.labelId=joB.optLong("labelId");
								recommendedBook.source=13;
								recommendedBook.categoryId=recommendedBook.labelId;
								recommendedBook.chapterCount=1;
								BookStoreLinks.bannerStyle=recommendedBook;
							}
							BookStoreLinks.firstButton=jo.getString("btn1");
							BookStoreLinks.secondButton=jo.getString("btn2");
							BookStoreLinks.message=jo.getString("msg");
							BookStoreLinks.rechargeTip=jo.optString("rechargeTip", "");
							BookStoreLinks.price=jo.optDouble("price", 0.0);
							BookStoreLinks.priceText=jo.optString("priceText", "");
							BookStoreLinks.balance=jo.optDouble("balance", 0.0);
							BookStoreLinks.balanceText=jo.optString("balanceText", "");
							BookStoreLinks.batchOrderUrl=jo.optString("batchOrderUrl", "");
							// For types other than 1 and 3, rechargeUrl is stored and the status
							// is 2147483646, one less than Integer.MAX_VALUE. Types 1 and 3 store
							// orderUrl and report Integer.MAX_VALUE; after that, requestOrderUrl
							// can send that order.
							if(type != 1 && type != 3){
								BookStoreLinks.rechargeUrl=jo.getString("rechargeUrl");
								if(listener!=null){
									listener.OnNewDataArrived(InterfaceType_ChapterDetail, 2147483646, null, cookie);
								}
								return code;
							}
							BookStoreLinks.orderUrl=jo.getString("orderUrl");
							if(listener!=null){
								listener.OnNewDataArrived(InterfaceType_ChapterDetail, Integer.MAX_VALUE, null, cookie);
							}
							return code;
						}
						// Error code 2 is reported as Integer.MIN_VALUE. Any other error code,
						// like a success reply without data, ends in -1.
						if(errorCode==2){
							if(listener!=null){
								listener.OnNewDataArrived(InterfaceType_ChapterDetail, Integer.MIN_VALUE, null, cookie);
							}
							return code;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Other origins return a web page. HtmlTextExtractor pulls the text at the content
				// path using the content's charset, and the chapter name from currentContent
				// becomes the title line. A failed extraction gives -1.
				HtmlTextExtractor textExtractor=new HtmlTextExtractor();
				if(textExtractor.parseHtml(dataStr, BookStoreLinks.currentContent.charset, BookStoreLinks.currentContent.contentPath)){
					List<StringBuilder> list=new ArrayList<StringBuilder>(1);
					if(contentBuffer==null){
						contentBuffer=new StringBuilder();
					}
					contentBuffer.setLength(0);
					contentBuffer.append(BookStoreLinks.currentContent.name);
					contentBuffer.append('\n');
					contentBuffer.append(textExtractor.getText());
					list.add(contentBuffer);
					if (listener != null) {
						// Page text is always reported with content type 0.
						listener.OnNewDataArrived(InterfaceType_ChapterDetail, 0, list, cookie, exceptionalGuide, 0);
					}
					return code;
				}
			}
			code = -1;
		}else{
			code = -1;
		}
		return code;
	}

	/**
	 * Parses recommendation groups, with the type argument choosing the shape. Type 0 expects a
	 * top-level array of tabs: each leading entry that has a recommends array adds a name-and-id
	 * map to tabs, and scanning stops at the first entry without one. Only the first tab's
	 * recommends become the groups. Any other type wraps a single object as one group. Returns
	 * null on any parse error; tabs is handed back through extras[0] when extras is given.
	 */
	private static List<BookSimpleList> parseRecommendGroups(int type, String dataStr, Object[] extras) {
		List<BookSimpleList> groups;
		try {
			ArrayList<Map<String, Object>> tabs = null;
			groups = new ArrayList<BookSimpleList>();
			JsonArray ja;
			if (type == 0) {
				ja = new JsonArray(dataStr);
				JsonArray recommends = null;
				for (int i = 0; i < ja.length(); i++) {
					JsonObject2 jo = ja.getJSONObject(i);
					if (jo.optJSONArray("recommends") == null) {
						break;
					}
					String name = jo.optString("name", "");
					int id = jo.optInt("id", 0);
					Map<String, Object> tab = new HashMap<String, Object>();
					tab.put("name", name);
					tab.put("id", id);
					if (tabs == null) {
						tabs = new ArrayList<Map<String, Object>>();
					}
					tabs.add(tab);
					if (recommends == null) {
						recommends = jo.optJSONArray("recommends");
					}
				}
				// If no tab had recommends, the top-level array itself is parsed as the groups.
				if (recommends != null) {
					ja = recommends;
				}
			} else {
				JsonObject2 jo = new JsonObject2(dataStr);
				ja = new JsonArray();
				ja.put(jo);
				tabs = null;
			}
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					JsonObject2 jo = ja.getJSONObject(i);
					BookSimpleList group = new BookSimpleList();
					group.title = jo.optString("name", "");
					group.id = jo.getInt("id");
					group.type = jo.optInt("style", 0);
					group.intro = jo.optString("recommendWords");
					JsonArray books = jo.optJSONArray("books");
					if (books != null) {
						group.books = new ArrayList<>();
						for (int j = 0; j < books.length(); j++) {
							JsonObject2 bookJo = books.getJSONObject(j);
							BookMeta.MBookSimpleInfo book = new BookMeta.MBookSimpleInfo();
							// Book type 0 is a regular book. Type 1 is a list entry whose count
							// becomes chapterCount and whose categoryId is set to
							// Integer.MAX_VALUE as a marker. Other types are added as empty
							// entries.
							int bookType = bookJo.optInt("type", 0);
							if (bookType == 0) {
								book.bookId = bookJo.getLong("bid");
								book.orgId = bookJo.optLong("id", book.bookId);
								book.name = bookJo.getString("name");
								book.author = bookJo.getString("author");
								book.coverUrl = bookJo.optString("smallCoverLogo");
								book.bigCoverUrl = bookJo.optString("bigCoverLogo");
								book.status = bookJo.getString("status");
								book.category = bookJo.optString("category");
								book.clickCount = bookJo.getLong("click_count");
								book.chapterCount = bookJo.getInt("current_chapter");
								book.subTitle = bookJo.optString("sub_title");
								// Type 2, which requestSynthesizeRecommend leads to, reads the
								// full introduction; the other types use long_sub_title as intro.
								if (type == 2) {
									book.intro = bookJo.optString("introduction");
								} else {
									book.intro = bookJo.optString("long_sub_title");
								}
								book.bookstore = bookJo.optInt("bookstore", 3);
							} else if (bookType == 1) {
								book.bookId = bookJo.getInt("id");
								book.name = bookJo.getString("name");
								book.intro = bookJo.optString("remarks");
								book.chapterCount = bookJo.getInt("count");
								book.categoryId = 2147483647L;
							}
							group.books.add(book);
						}
					}
					groups.add(group);
				}
			}
			// extras[0] is written only when parsing got this far, so a failed parse leaves the
			// caller's array untouched.
			if (extras != null) {
				extras[0] = tabs;
			}
		} catch (Exception e) {
			e.printStackTrace();
			groups = null;
		}
		return groups;
	}

	/**
	 * Appends one MBookContent per content entry and numbers them from offset, so indexes are
	 * absolute within the book: with offset 40 the third entry gets index 42. Returns true also
	 * when the array is missing or empty. It returns false only when an entry throws, and the
	 * entries added before that stay in the list.
	 */
	public static boolean parseContentList(int offset, JsonObject2 jo, List<BookMeta.MBookContent> contents){
		boolean parsed = false;
		try{
			JsonArray contentList = jo.optJSONArray("content");
			if(contentList != null&&contentList.length()>0){
				for(int i=0;i<contentList.length();i++){
					JsonObject2 contentJson = contentList.getJSONObject(i);
					BookMeta.MBookContent content=new BookMeta.MBookContent();
					content.index=offset+i;
					content.name=contentJson.optString("name");
					content.chapterId=contentJson.optInt("id");
					content.url=contentJson.optString("url", "");
					content.contentPath=contentJson.optString("contentPath");
					// A missing charset defaults to GBK, which parseChapterDetail later hands to
					// HtmlTextExtractor for page origins.
					content.charset=contentJson.optString("charset", "GBK");
					// Free chapters get a fixed free marker as feeTip, and paid ones an empty tip.
					if(!contentJson.optBoolean("fee")){
						content.feeTip="(免费)";
					}else{
						content.feeTip="";
					}
					contents.add(content);
				}
			}
			parsed = true;
		}catch(Exception e){
		}
		return parsed;
	}

	/**
	 * Same book parsing as parseBookList, with the same Integer.MIN_VALUE result for an empty
	 * count. The offset goes to the static ResettableCounter.count, which
	 * requestCustomCategoryBooks uses for its next page, and no cookie is delivered.
	 */
	private int parseCategoryBooks(int interfaceType, String dataStr) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				int total = root.getInt("count");
				if(total <= 0){
					return Integer.MIN_VALUE;
				}
				int offset = root.getInt("offset");
				JsonArray books = root.optJSONArray("books");
				if(books != null && books.length()>0){
					List<BookMeta.MYdxBookDetailInfo> albumBooks = new ArrayList<BookMeta.MYdxBookDetailInfo>(total);
					for(int j=0;j<books.length();j++){
						BookMeta.MYdxBookDetailInfo book = new BookMeta.MYdxBookDetailInfo();
						JsonObject2 jB = books.getJSONObject(j);
						book.bookId = jB.getLong("bid");
						book.orgId = jB.optLong("id", book.bookId);
						book.name = jB.getString("name");
						book.author = jB.getString("author");
						book.coverUrl = jB.optString("smallCoverLogo");
						book.bigCoverUrl = jB.optString("bigCoverLogo");
						book.intro = jB.getString("introduction");
						book.status = jB.getString("status");
						book.clickCount = jB.getLong("click_count");
						book.chapterCount = jB.getInt("current_chapter");
						book.category = jB.optString("category");
						book.wordCount = jB.optString("word_count");
						book.subTitle = jB.optString("sub_title");
						book.bookstore = jB.optInt("bookstore", 3);
						albumBooks.add(book);
					}
					ResettableCounter.count=offset;
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, albumBooks);
					}
					return code;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Delivers the result flag, the request's type cookie and the balance (0.0 if missing). When a
	 * recommend object is present, it also delivers store items parsed by
	 * BookStoreDataLoader.parseStoreItems using the style from the reply. success false gives -1.
	 */
	private int parseTradeCheck(int interfaceType, String output, int type) {
		int code;
		if(output!=null && output.length()>0){
			try{
				JsonObject2 root=new JsonObject2(output);
				if(!root.getBoolean("success")){
					code = -1;
				}else{
					JsonObject2 jo=root.getJSONObject("data");
					boolean result=jo.getBoolean("result");
					double balance=jo.optDouble("balance", 0.0);
					JsonObject2 recommend=jo.optJSONObject("recommend");
					ArrayList<BookMeta.MBookStoreStyle> styles=null;
					if(recommend!=null){
						styles=new ArrayList<BookMeta.MBookStoreStyle>();
						int style=recommend.optInt("style");
						BookStoreDataLoader.parseStoreItems(recommend.optJSONArray("items"), styles, style, 0L, 10, 0, 0);
					}
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, result, type, balance, styles);
					}
					code = 0;
				}
			}catch(Exception e){
				e.printStackTrace();
				code = -1;
			}
		}else{
			code = -1;
		}
		return code;
	}

	/**
	 * Same book parsing as parseBookList. Here the reported offset goes to the static
	 * ListOffset.offset and the cookie is passed through untouched, so it need not be an Integer.
	 */
	private int parseTagBooks(int interfaceType, String dataStr, Object cookie) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				int total = root.getInt("count");
				if(total <= 0){
					return Integer.MIN_VALUE;
				}
				int offset = root.getInt("offset");
				JsonArray books = root.optJSONArray("books");
				if(books != null && books.length()>0){
					List<BookMeta.MYdxBookDetailInfo> list = new ArrayList<BookMeta.MYdxBookDetailInfo>(total);
					for(int j=0;j<books.length();j++){
						BookMeta.MYdxBookDetailInfo book = new BookMeta.MYdxBookDetailInfo();
						JsonObject2 jB = books.getJSONObject(j);
						book.bookId = jB.getLong("bid");
						book.orgId = jB.optLong("id", book.bookId);
						book.name = jB.getString("name");
						book.author = jB.getString("author");
						book.coverUrl = jB.optString("smallCoverLogo");
						book.bigCoverUrl = jB.optString("bigCoverLogo");
						book.intro = jB.getString("introduction");
						book.status = jB.getString("status");
						book.clickCount = jB.getLong("click_count");
						book.chapterCount = jB.getInt("current_chapter");
						book.category = jB.optString("category");
						book.wordCount = jB.optString("word_count");
						book.subTitle = jB.optString("sub_title");
						book.bookstore = jB.optInt("bookstore", 3);
						list.add(book);
					}
					ListOffset.offset=offset;
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, list, cookie);
					}
					return code;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Builds one BookSimpleList per choiceNavigation entry, with its books taken from bookJsons
	 * when present. Returns null on empty input or any parse error, and onComplete turns null into
	 * -1.
	 */
	private static List<BookSimpleList> parseChoiceNavigation(String output){
		List<BookSimpleList> choices;
		if (output != null && output.length() > 0) {
			try {
				JsonArray ja=new JsonObject2(output).getJSONArray("choiceNavigation");
				int size=ja.length();
				choices=new ArrayList<BookSimpleList>(size);
				for(int i=0;i<size;i++){
					BookSimpleList choice=new BookSimpleList();
					JsonObject2 jsonObj=ja.getJSONObject(i);
					choice.id=jsonObj.getInt("id");
					choice.title=jsonObj.getString("name");
					choice.count=jsonObj.getInt("count");
					choice.intro=jsonObj.getString("promotion_words");
					// author carries the ori_pub field for these entries.
					choice.author=jsonObj.optString("ori_pub");
					JsonArray bookJa = jsonObj.optJSONArray("bookJsons");
					if(bookJa!=null){
						int bookSize=bookJa.length();
						if(bookSize > 0){
							choice.books=new ArrayList<>(bookSize);
							for(int j=0;j<bookSize;j++){
								BookMeta.MYdxBookDetailInfo book = new BookMeta.MYdxBookDetailInfo();
								JsonObject2 bookobj = bookJa.getJSONObject(j);
								book.bookId=bookobj.getLong("bid");
								book.orgId=bookobj.optLong("id", book.bookId);
								book.name=bookobj.getString("name");
								book.author=bookobj.getString("author");
								book.coverUrl=bookobj.optString("smallCoverLogo");
								book.bigCoverUrl=bookobj.optString("bigCoverLogo");
								book.intro=bookobj.getString("introduction");
								book.status=bookobj.getString("status");
								book.clickCount=bookobj.getLong("click_count");
								book.chapterCount=bookobj.getInt("current_chapter");
								book.category=bookobj.optString("category");
								book.subTitle = bookobj.optString("sub_title");
								book.bookstore = bookobj.optInt("bookstore", 3);
								choice.books.add(book);
							}
						}
					}
					choices.add(choice);
				}
			}catch (Exception e) {
				e.printStackTrace();
				choices = null;
			}
		} else {
			choices = null;
		}
		return choices;
	}

	/**
	 * Same book parsing as parseCategoryBooks, also writing the offset to ResettableCounter.count,
	 * so daily and custom-category lists share one counter.
	 */
	private int parseDailyBooks(int interfaceType, String dataStr) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				int total = root.getInt("count");
				if(total <= 0){
					return Integer.MIN_VALUE;
				}
				int offset = root.getInt("offset");
				JsonArray books = root.optJSONArray("books");
				if(books != null && books.length()>0){
					List<BookMeta.MYdxBookDetailInfo> list = new ArrayList<BookMeta.MYdxBookDetailInfo>(total);
					for(int j=0;j<books.length();j++){
						BookMeta.MYdxBookDetailInfo book = new BookMeta.MYdxBookDetailInfo();
						JsonObject2 jB = books.getJSONObject(j);
						book.bookId = jB.getLong("bid");
						book.orgId = jB.optLong("id", book.bookId);
						book.name = jB.getString("name");
						book.author = jB.getString("author");
						book.coverUrl = jB.optString("smallCoverLogo");
						book.bigCoverUrl = jB.optString("bigCoverLogo");
						book.intro = jB.getString("introduction");
						book.status = jB.getString("status");
						book.clickCount = jB.getLong("click_count");
						book.chapterCount = jB.getInt("current_chapter");
						book.category = jB.optString("category");
						book.wordCount = jB.optString("word_count");
						book.subTitle = jB.optString("sub_title");
						book.bookstore = jB.optInt("bookstore", 3);
						list.add(book);
					}
					ResettableCounter.count=offset;
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, list);
					}
					return code;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Same as parseBookList, except that the offset is stored in chapterOffsets, again keyed by
	 * the Integer cookie.
	 */
	private int parseGroupBooks(int interfaceType, String dataStr, Object cookie) {
		int code;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				int total = root.getInt("count");
				if(total <= 0){
					return Integer.MIN_VALUE;
				}
				int offset = root.getInt("offset");
				JsonArray books = root.optJSONArray("books");
				if(books != null && books.length()>0){
					List<BookMeta.MYdxBookDetailInfo> list = new ArrayList<BookMeta.MYdxBookDetailInfo>(total);
					for(int j=0;j<books.length();j++){
						BookMeta.MYdxBookDetailInfo book = new BookMeta.MYdxBookDetailInfo();
						JsonObject2 jB = books.getJSONObject(j);
						book.bookId = jB.getLong("bid");
						book.orgId = jB.optLong("id", book.bookId);
						book.name = jB.getString("name");
						book.author = jB.getString("author");
						book.coverUrl = jB.optString("smallCoverLogo");
						book.bigCoverUrl = jB.optString("bigCoverLogo");
						book.intro = jB.getString("introduction");
						book.status = jB.getString("status");
						book.clickCount = jB.getLong("click_count");
						book.chapterCount = jB.getInt("current_chapter");
						book.category = jB.optString("category");
						book.wordCount = jB.optString("word_count");
						book.subTitle = jB.optString("sub_title");
						book.bookstore = jB.optInt("bookstore", 3);
						list.add(book);
					}
					chapterOffsets.indexMap.put((Integer) cookie, offset);
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, list, cookie);
					}
					return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * A successful reply delivers the recharge URL string, empty if missing. A code 1 error stores
	 * the purchase prompt and reports 2147483646 or Integer.MAX_VALUE by type, as
	 * parseChapterDetail does but without the banner and balance fields. Code 2 reports
	 * Integer.MIN_VALUE.
	 */
	private int parseRechargeUrl(String dataStr) {
		int code = 0;
		if(dataStr!=null && dataStr.length()>0){
			try{
				JsonObject2 root=new JsonObject2(dataStr);
				if(root.getBoolean("success")){
					JsonObject2 jo=root.optJSONObject("data");
					if(jo!=null){
						String rechargeUrl=jo.optString("url", "");
						if(listener!=null){
							listener.OnNewDataArrived(InterfaceType_RechargeUrl, 0, rechargeUrl);
						}
						return code;
					}
				}else{
					int errorCode=root.getInt("code");
					if(errorCode==1){
						JsonObject2 jo=root.optJSONObject("data");
						int type=jo.getInt("type");
						BookStoreLinks.firstButton=jo.getString("btn1");
						BookStoreLinks.secondButton=jo.getString("btn2");
						BookStoreLinks.message=jo.getString("msg");
						BookStoreLinks.rechargeTip=jo.optString("rechargeTip", "");
						BookStoreLinks.price=jo.optDouble("price",0.0);
						if(type != 1 && type != 3){
							BookStoreLinks.rechargeUrl=jo.getString("rechargeUrl");
							if(listener!=null){
								listener.OnNewDataArrived(InterfaceType_RechargeUrl, 2147483646, null);
							}
							return code;
						}
						BookStoreLinks.orderUrl=jo.getString("orderUrl");
						if(listener!=null){
							listener.OnNewDataArrived(InterfaceType_RechargeUrl, Integer.MAX_VALUE, null);
						}
						return code;
					}
					if(errorCode==2){
						if(listener!=null){
							listener.OnNewDataArrived(InterfaceType_RechargeUrl, Integer.MIN_VALUE, null);
						}
						return code;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			code = -1;
		}else{
			code = -1;
		}
		return code;
	}

	/**
	 * Reads the types array into BookStoreItem entries with id, name and type; one entry missing a
	 * field makes the whole reply fail with -1.
	 */
	private int parseTypes(int interfaceType, String dataStr) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonArray ja = new JsonObject2(dataStr).getJSONArray("types");
				int size = ja.length();
				List<BookStoreItem> styles = new ArrayList<BookStoreItem>(size);
				for (int i = 0; i < size; i++) {
					BookStoreItem style = new BookStoreItem();
					JsonObject2 jo = ja.getJSONObject(i);
					style.id = jo.getInt("id");
					style.name = jo.getString("name");
					style.type = jo.getInt("type");
					styles.add(style);
				}
				if (listener != null) {
					listener.OnNewDataArrived(interfaceType, 0, styles);
				}
				return code;
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Same as parseCategoryBooks, except that the request cookie is passed on to the listener.
	 */
	private int parseCountBooks(int interfaceType, String dataStr, Object cookie) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				int total = root.getInt("count");
				if(total <= 0){
					return Integer.MIN_VALUE;
				}
				int offset = root.getInt("offset");
				JsonArray books = root.optJSONArray("books");
				if(books != null && books.length()>0){
					List<BookMeta.MYdxBookDetailInfo> list = new ArrayList<BookMeta.MYdxBookDetailInfo>(total);
					for(int j=0;j<books.length();j++){
						BookMeta.MYdxBookDetailInfo book = new BookMeta.MYdxBookDetailInfo();
						JsonObject2 jB = books.getJSONObject(j);
						book.bookId = jB.getLong("bid");
						book.orgId = jB.optLong("id", book.bookId);
						book.name = jB.getString("name");
						book.author = jB.getString("author");
						book.coverUrl = jB.optString("smallCoverLogo");
						book.bigCoverUrl = jB.optString("bigCoverLogo");
						book.intro = jB.getString("introduction");
						book.status = jB.getString("status");
						book.clickCount = jB.getLong("click_count");
						book.chapterCount = jB.getInt("current_chapter");
						book.category = jB.optString("category");
						book.wordCount = jB.optString("word_count");
						book.subTitle = jB.optString("sub_title");
						book.bookstore = jB.optInt("bookstore", 3);
						list.add(book);
					}
					ResettableCounter.count=offset;
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, list, cookie);
					}
					return code;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * When success is false, it shows the server's msg as a short toast and returns -1, which
	 * onComplete also reports. On success, each origin entry is carried in a DownloadRecord:
	 * sequence holds origin, status holds originType, fileName the name, filePath newestChapter
	 * and fileSize lastUpdateTime. An empty list is delivered with Integer.MIN_VALUE, yet the
	 * method still returns 0.
	 */
	private int parseOrigins(int interfaceType, String dataStr) {
		int code = -1;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				if(!root.optBoolean("success")){
					Toast.makeText(MyApplication.getInstance(), root.optString("msg"), Toast.LENGTH_SHORT).show();
				}else{
					List<DownloadRecord> records=new ArrayList<DownloadRecord>();
					// A success reply without data throws here and yields -1.
					JsonArray ja=root.optJSONObject("data").optJSONArray("origins");
					if(ja!=null&&ja.length()>0){
						for(int i=0;i<ja.length();i++){
							JsonObject2 jo=ja.getJSONObject(i);
							DownloadRecord record=new DownloadRecord();
							record.sequence=jo.optInt("origin");
							record.status=jo.optInt("originType");
							record.fileName=jo.optString("name");
							record.filePath=jo.optString("newestChapter");
							record.fileSize=jo.optLong("lastUpdateTime");
							records.add(record);
						}
					}
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, records.size() <= 0 ? Integer.MIN_VALUE : 0, records);
					}
					code = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Expects a PendingState cookie whose index is a 1-based page number. Page 1 therefore starts
	 * at 0, and with a page size of 20 page 3 starts at 40. That start numbers the parsed chapters
	 * and is delivered with the enabled flag.
	 */
	private int parseBookPage(int interfaceType, String dataStr, Object cookie){
		int code = -1;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				if(root.getBoolean("success")){
					JsonObject2 jo = root.getJSONObject("data");
					PendingState cb = (PendingState) cookie;
					int offset = (cb.index-1)*Config.BookSec.iBookConentPageSize;
					BookMeta.MYdxBookDetailInfo bookDetail=new BookMeta.MYdxBookDetailInfo();
					bookDetail.chapterCount = jo.getInt("totalCount");
					bookDetail.contents=new ArrayList<>();
					if(parseContentList(offset, jo, bookDetail.contents)){
						if (listener != null) {
							listener.OnNewDataArrived(interfaceType, 0, bookDetail, cb.enabled, offset);
						}
						code = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	private int parseBookDetail(int interfaceType, String dataStr) {
		int code;
		if (dataStr != null && dataStr.length() > 0) {
			// code is set to -1 before the try, so any exception, including a missing status,
			// leaves -1 without printing.
			code = -1;
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				if (!root.optBoolean("success")) {
					code = -1;
				} else {
					JsonObject2 data = root.optJSONObject("data");
					if (data == null) {
						code = -1;
					} else {
						JsonObject2 bookJo = data.optJSONObject("book");
						if (bookJo == null) {
							code = -1;
						} else {
							BookMeta.MYdxBookDetailInfo info = new BookMeta.MYdxBookDetailInfo();
							info.bookId = bookJo.optLong("id", 0L);
							info.name = bookJo.optString("showName");
							info.category = bookJo.optString("category");
							info.author = bookJo.optString("author");
							info.intro = bookJo.optString("desc");
							info.wordCount = bookJo.optString("wordSize");
							// A missing clickValue becomes 300000; a non-numeric one throws and
							// fails the whole parse.
							info.clickCount = Long.parseLong(bookJo.optString("clickValue", "300000"));
							info.chapterCount = bookJo.optInt("chapterSize");
							info.coverUrl = bookJo.optString("bigCoverLogo");
							info.encryptKey = bookJo.optString("encryptKey");
							info.keywords = bookJo.optString("kw");
							info.keywords = info.keywords.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
							// Without lastChapterUpdateTime, the time is set to one day (86400000
							// ms) before now.
							info.lastUpdateTime = bookJo.optLong("lastChapterUpdateTime", System.currentTimeMillis() - 86400000L);
							info.longSubTitle = bookJo.optString("longSubTitle");
							info.origin = bookJo.optInt("origin", 0);
							info.scoreCount = bookJo.optInt("scoreCount", 50);
							info.score = (float) bookJo.optDouble("score", 4.0);
							info.bookstore = bookJo.optInt("bookstore", -1);
							info.orderUrl = bookJo.optString("orderUrl");
							info.fileSize = bookJo.optLong("fileSize");
							// Scores at or below 0.1 are treated as missing and replaced with 4.0.
							if (info.score <= 0.1F) {
								info.score = 4.0F;
							}
							// format arrives as a string: 0 maps to txt, 1 to epub and 2 to umd,
							// and anything else gives an empty format. A non-numeric value throws.
							int format = Integer.parseInt(bookJo.optString("format", "-1"));
							if (format == 0) {
								info.format = "txt";
							} else if (format == 1) {
								info.format = "epub";
							} else if (format == 2) {
								info.format = "umd";
							} else {
								info.format = "";
							}
							// status 1 selects the finished label and any other value the ongoing
							// one; a missing status throws.
							if (bookJo.getInt("status") == 1) {
								info.status = "完本";
							} else {
								info.status = "连载";
							}
							// Each related-books array that is present adds a header style of
							// displayStyle 100 followed by its items. Only the same-author header
							// gets a more link, with the author name.
							List<BookMeta.MBookStoreStyle> list = new ArrayList<BookMeta.MBookStoreStyle>();
							JsonArray authorBooks = bookJo.optJSONArray("sameAuthorBooks");
							if (authorBooks != null && authorBooks.length() > 0) {
								BookMeta.MBookDetailStyle style = new BookMeta.MBookDetailStyle();
								style.headerType = 1;
								style.displayStyle = 100;
								style.name = "作者其他作品";
								style.moreType = 1;
								style.moreEnabled = 1;
								style.author = info.author;
								style.moreText = "更多作品";
								list.add(style);
								BookStoreDataLoader.parseStoreItems(authorBooks, list, 0, 0L, 11, 0, 0);
							}
							JsonArray categoryBooks = bookJo.optJSONArray("sameCategoryBooks");
							if (categoryBooks != null && categoryBooks.length() > 0) {
								BookMeta.MBookDetailStyle style = new BookMeta.MBookDetailStyle();
								style.headerType = 1;
								style.displayStyle = 100;
								style.name = "同类热门书籍";
								list.add(style);
								BookStoreDataLoader.parseStoreItems(categoryBooks, list, 0, 0L, 11, 0, 0);
							}
							JsonArray relatedBooks = bookJo.optJSONArray("readRelatedBooks");
							if (relatedBooks != null && relatedBooks.length() > 0) {
								BookMeta.MBookDetailStyle style = new BookMeta.MBookDetailStyle();
								style.headerType = 1;
								style.displayStyle = 100;
								style.name = "书友还在读 ";
								list.add(style);
								BookStoreDataLoader.parseStoreItems(relatedBooks, list, 0, 0L, 11, 0, 0);
							}
							info.styles = new ArrayList<>();
							info.styles.addAll(list);
							if (listener != null) {
								listener.OnNewDataArrived(interfaceType, 0, info);
							}
							code = 0;
						}
					}
				}
			} catch (Exception e) {
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Handles requestChapterList replies. The cookie is the Object[] built there: the page-aligned
	 * start index and the netCat flag, both delivered with the parsed chapters. success false
	 * returns -1 before the cookie is read.
	 */
	private int parseChapterList(int interfaceType, String dataStr, Object cookie){
		int code;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				if(!root.getBoolean("success")){
					return -1;
				}
				Object[] objs = (Object[]) cookie;
				int index = (Integer) objs[0];
				boolean sbc = (Boolean) objs[1];
				JsonObject2 jo = root.getJSONObject("data");
				BookMeta.MYdxBookDetailInfo bookDetail=new BookMeta.MYdxBookDetailInfo();
				bookDetail.chapterCount = jo.getInt("total");
				bookDetail.contents=new ArrayList<>();
				if(parseContentList(index, jo, bookDetail.contents)){
					if (listener != null) {
						listener.OnNewDataArrived(interfaceType, 0, bookDetail, sbc, index);
					}
					return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Delivers a RankingGroup holding balance and balanceText. When batchOrderPlans is non-empty,
	 * it also holds one RankingBook per plan, with planText as the name and discountText as the
	 * summary. success false falls through to -1.
	 */
	private int parseBalancePlans(int interfaceType, String dataStr) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root=new JsonObject2(dataStr);
				if(root.optBoolean("success", false)){
					JsonObject2 data=root.optJSONObject("data");
					RankingGroup plans=new RankingGroup();
					plans.balance= data.optDouble("balance", 0.0);
					plans.balanceText= data.optString("balanceText", "");
					JsonArray plansJa = data.optJSONArray("batchOrderPlans");
					if(plansJa!=null && plansJa.length() > 0){
						plans.packages = new ArrayList<>();
						for(int i=0;i<plansJa.length();i++){
							JsonObject2 planJo=plansJa.getJSONObject(i);
							RankingBook book=new RankingBook();
							book.price=planJo.optDouble("price", 0.0);
							book.priceText=planJo.optString("priceText", "");
							book.url=planJo.optString("url", "");
							book.name=planJo.optString("planText", "");
							book.summary=planJo.optString("discountText", "");
							book.description=planJo.optString("description", "");
							plans.packages.add(book);
						}
					}
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, plans);
					}
					return code;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Handles requestRawUrl replies: the whole body goes through ChapterXmlParser, and a failed
	 * parse still delivers an empty builder with code 0. Unlike the chapter parsers, it uses a new
	 * StringBuilder, and it passes false and 0 where chapter replies pass exceptionalGuide and the
	 * content type.
	 */
	private int parseTextContent(int interfaceType, String dataStr, Object cookie) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				StringBuilder strBuilder = new StringBuilder();
				ByteArrayInputStream is = new ByteArrayInputStream(dataStr.getBytes());
				ChapterXmlParser parser = new ChapterXmlParser();
				if (parser.parse(is)) {
					strBuilder.append(parser.getText());
				}
				is.close();
				List<StringBuilder> list = new ArrayList<StringBuilder>(1);
				list.add(strBuilder);
				if(listener != null){
					listener.OnNewDataArrived(interfaceType, 0, list, cookie, false, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Delivers data.balance as a double; success false or a missing balance gives -1.
	 */
	private int parseBalance(int interfaceType, String output){
		int code = -1;
		if(output != null && output.length() > 0){
			try {
				JsonObject2 root = new JsonObject2(output);
				if(root.getBoolean("success")){
					double balance = root.getJSONObject("data").getDouble("balance");
					if(listener != null){
						listener.OnNewDataArrived(interfaceType, 0, balance);
					}
					code = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Parses a search page. The cookie is the search key from requestMixQuery and is used to find
	 * where it matches. A count of zero or less gives Integer.MIN_VALUE. Otherwise the offset is
	 * stored in LoadState.value, which the next requestMixQuery sends, and the items are delivered
	 * with total.
	 */
	private int parseSearchResults(int interfaceType, String dataStr, Object cookie) {
		int code;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				int total = root.optInt("total", 0);
				int offset = root.optInt("offset", 0);
				if (root.optInt("count", 0) <= 0) {
					code = Integer.MIN_VALUE;
				} else {
					String key = (String) cookie;
					List<BookMeta.MBookSearchItem> items = new ArrayList<BookMeta.MBookSearchItem>();
					JsonArray books = root.optJSONArray("books");
					if (books != null && books.length() > 0) {
						for (int i = 0; i < books.length(); i++) {
							JsonObject2 bookJo = books.getJSONObject(i);
							BookMeta.MBookSearchItem item = new BookMeta.MBookSearchItem();
							item.bookId = bookJo.optLong("id");
							item.orgId = item.bookId;
							item.name = bookJo.optString("name", "");
							item.subTitle = bookJo.optString("sub_title", "");
							item.author = bookJo.optString("author", "");
							item.coverUrl = bookJo.optString("smallCoverLogo");
							item.bigCoverUrl = bookJo.optString("bigCoverLogo");
							item.intro = bookJo.getString("introduction");
							item.status = bookJo.getString("status");
							item.bookstore = bookJo.optInt("bookstore", -1);
							JsonArray matchTypes = bookJo.optJSONArray("match_types");
							item.keywords = bookJo.optString("keywords");
							// Runs of spaces, ideographic spaces, semicolons and commas, ASCII or
							// full-width, collapse to one space, so "a，b; c" becomes "a b c".
							item.keywords = item.keywords.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
							item.category = bookJo.optString("category");
							item.categoryId = bookJo.optLong("categoryId");
							item.subjectId = bookJo.optLong("categorySubjectId");
							item.longSubTitle = bookJo.optString("long_sub_title");
							item.itemType = 26;
							// Slots 0, 1 and 2 hold the name, author and keyword match. A slot
							// stays null when that match type is absent.
							item.sortOptions = new BookSortOption[3];
							if (matchTypes != null) {
								// match type 1: name, 2: author, 3: keyword
								for (int j = 0; j < matchTypes.length(); j++) {
									BookSortOption match = new BookSortOption();
									match.page = matchTypes.getInt(j);
									if (match.page == 1) {
										// For name and author matches, pageSize holds the start of
										// the key and total its end: key "tow" in the name "Dark
										// Tower" gives 5 and 8. When the key is not found, the
										// start is 0 and total keeps its default.
										match.pageSize = item.name.toLowerCase().indexOf(key.toLowerCase());
										if (match.pageSize < 0) {
											match.pageSize = 0;
										} else {
											match.total = match.pageSize + key.length();
										}
										item.sortOptions[0] = match;
									} else if (match.page == 2) {
										match.pageSize = item.author.toLowerCase().indexOf(key.toLowerCase());
										if (match.pageSize < 0) {
											match.pageSize = 0;
										} else {
											match.total = match.pageSize + key.length();
										}
										item.sortOptions[1] = match;
									} else if (match.page == 3) {
										// For keyword matches, sortMode becomes the position of
										// the first keyword equal to the key ignoring case. The
										// split relies on the keywords already being normalized to
										// single spaces.
										String[] keywords = item.keywords.split("\\s+");
										for (int k = 0; k < keywords.length; k++) {
											if (keywords[k].toLowerCase().equalsIgnoreCase(key.toLowerCase())) {
												match.sortMode = k;
												break;
											}
										}
										item.sortOptions[2] = match;
									}
								}
							}
							items.add(item);
						}
					}
					LoadState.value = offset;
					if (listener != null) {
						listener.OnNewDataArrived(interfaceType, 0, items, total);
					}
					code = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Delivers the title, subTitle and description strings, each empty when missing.
	 */
	private int parseTitles(int interfaceType, String dataStr){
		int code = -1;
		if(dataStr!=null && dataStr.length()>0){
			try{
				JsonObject2 root=new JsonObject2(dataStr);
				if(root.getBoolean("success")){
					JsonObject2 top=root.getJSONObject("data");
					String title=top.optString("title", "");
					String subTitle=top.optString("subTitle", "");
					String styleTitle=top.optString("description", "");
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, title, subTitle, styleTitle);
					}
					code = 0;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Reads an author book list along with the top-level bid, bookstore and author. When books is
	 * missing or empty, the list delivered is null but the code is still 0.
	 */
	private int parseAuthorBooks(int interfaceType, String dataStr) {
		int code;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				List<BookMeta.MBookSimpleInfo> list = null;
				JsonObject2 root = new JsonObject2(dataStr);
				long bookId = root.optLong("bid", -1L);
				int bookStore = root.optInt("bookstore", 0);
				String author = root.optString("author", "");
				JsonArray books = root.optJSONArray("books");
				if (books != null && books.length() > 0) {
					list = new ArrayList<BookMeta.MBookSimpleInfo>();
					for (int i = 0; i < books.length(); i++) {
						JsonObject2 bookJo = books.getJSONObject(i);
						BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
						info.orgId = bookJo.optLong("id", -1L);
						info.bookId = bookJo.optLong("bid", -1L);
						info.bookstore = bookJo.optInt("bookstore", 1);
						info.name = bookJo.optString("name", "");
						info.author = bookJo.optString("author", "");
						info.bigCoverUrl = bookJo.optString("bigCoverLogo", "");
						info.coverUrl = bookJo.optString("smallCoverLogo", "");
						info.intro = bookJo.optString("introduction", "");
						info.status = bookJo.optString("status", "");
						info.clickCount = bookJo.optLong("click_count", 0L);
						info.category = bookJo.optString("category", "未知分类");
						list.add(info);
					}
				}
				if (listener != null) {
					listener.OnNewDataArrived(interfaceType, 0, list, bookId, bookStore, author);
				}
				code = 0;
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Turns a top-level array into book styles of displayStyle 12 filled by
	 * BookStoreDataLoader.parseBookSimpleInfo. intro and labelId are set from wordCount and bookId
	 * after that call, so they use its values. An empty array delivers null with code 0.
	 */
	private int parseRecommendStyles(int interfaceType, String dataStr) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonArray ja = new JsonArray(dataStr);
				List<BookMeta.MBookStoreStyle> styles;
				if (ja.length() > 0) {
					styles = new ArrayList<BookMeta.MBookStoreStyle>();
					BookMeta.MBookStoreStyle style = null;
					for (int i = 0; i < ja.length(); i++) {
						JsonObject2 jo = ja.getJSONObject(i);
						style = new BookMeta.MBookStoreStyle();
						style.itemType = 0;
						style.displayStyle = 12;
						BookStoreDataLoader.parseBookSimpleInfo(jo, style);
						style.intro = style.wordCount;
						style.columnCount = 5;
						style.expandable = true;
						style.labelId = style.bookId;
						style.source = 11;
						styles.add(style);
					}
					// the last style gets a marker
					if (style != null) {
						style.lastMark = 1;
					}
				} else {
					styles = null;
				}
				if (listener != null) {
					listener.OnNewDataArrived(interfaceType, 0, styles);
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * A count of zero or less gives Integer.MIN_VALUE. Otherwise the offset goes to
	 * ViewState.value, which requestAuthorWorks reads for its next page. The list is delivered
	 * even when it is null because books was missing.
	 */
	private int parseAuthorWorks(int interfaceType, String dataStr) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				List<BookMeta.MBookSimpleInfo> list = null;
				JsonObject2 root = new JsonObject2(dataStr);
				if (root.getInt("count") <= 0) {
					code = Integer.MIN_VALUE;
				} else {
					int offset = root.getInt("offset");
					JsonArray books = root.optJSONArray("books");
					if (books != null && books.length() > 0) {
						list = new ArrayList<BookMeta.MBookSimpleInfo>();
						for (int i = 0; i < books.length(); i++) {
							JsonObject2 bookJo = books.getJSONObject(i);
							BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
							info.orgId = bookJo.optLong("id", -1L);
							info.bookId = bookJo.optLong("bid", -1L);
							info.bookstore = bookJo.optInt("bookstore", 1);
							info.name = bookJo.optString("name", "");
							info.author = bookJo.optString("author", "");
							info.bigCoverUrl = bookJo.optString("bigCoverLogo", "");
							info.coverUrl = bookJo.optString("smallCoverLogo", "");
							info.intro = bookJo.optString("introduction", "");
							info.status = bookJo.optString("status", "");
							info.clickCount = bookJo.optLong("click_count", 0L);
							info.category = bookJo.optString("category", "未知分类");
							info.wordCount = bookJo.optString("word_count");
							info.subTitle = bookJo.optString("sub_title");
							// current_chapter is required, so one entry without it fails the whole
							// page with -1.
							info.chapterCount = bookJo.getInt("current_chapter");
							list.add(info);
						}
					}
					ViewState.value = offset;
					if (listener != null) {
						listener.OnNewDataArrived(interfaceType, 0, list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Reads a page of albums, and an empty albums array gives Integer.MIN_VALUE. The offset is
	 * stored in AlbumOffsets.offset. Only the first page (offset 0) gets a name, taken from the
	 * normalized tags of the reply. Cover and portrait fields are URL-decoded as UTF-8.
	 */
	private int parseAlbums(int interfaceType, String dataStr) {
		int code;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				int offset = root.getInt("offset");
				JsonArray albums = root.getJSONArray("albums");
				int size = albums.length();
				if (size > 0) {
					CmccBoard page = new CmccBoard();
					List<BookMeta.MCmccBoardItemInfo> list = new ArrayList<BookMeta.MCmccBoardItemInfo>(size);
					for (int i = 0; i < size; i++) {
						BookMeta.MCmccBoardItemInfo info = new BookMeta.MCmccBoardItemInfo();
						JsonObject2 jo = albums.optJSONObject(i);
						info.id = jo.optInt("id");
						info.name = jo.optString("name");
						info.count = jo.optInt("count");
						info.tags = jo.optString("tags", "");
						info.tags = info.tags.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
						info.remarks = jo.optString("remarks");
						info.cover = UrlCodec.decode(jo.optString("cover"), "UTF-8");
						info.commentCount = jo.optInt("commentCount");
						info.collectCount = jo.optInt("collectCount");
						info.upVoteCount = jo.optInt("upVoteCount");
						info.voteStatus = jo.optInt("voteStatus");
						info.collectStatus = jo.optInt("collectStatus");
						info.userId = jo.optInt("userId");
						info.username = jo.optString("username");
						info.portrait = UrlCodec.decode(jo.optString("portrait"), "UTF-8");
						info.customPortrait = UrlCodec.decode(jo.optString("customPortrait"), "UTF-8");
						list.add(info);
					}
					page.items = list;
					if (offset == 0) {
						page.name = root.optString("tags").replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
					}
					AlbumOffsets.offset = offset;
					if (listener != null) {
						listener.OnNewDataArrived(interfaceType, 0, page);
					}
					return 0;
				}
				code = Integer.MIN_VALUE;
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Delivers data as a string for a success reply; success false or an unparsable body gives -1.
	 */
	private int parseStringData(int interfaceType, String dataStr) {
		int code = 0;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root = new JsonObject2(dataStr);
				if (root.optBoolean("success")) {
					String data = root.optString("data");
					if (listener != null) {
						listener.OnNewDataArrived(interfaceType, 0, data);
					}
					return code;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			code = -1;
		} else {
			code = -1;
		}
		return code;
	}

	/**
	 * Builds link items with itemType 5 and source 12, with categoryId copying labelId and
	 * contentType -1 when missing. An empty array still delivers an empty list with code 0.
	 */
	private int parseRecommendTags(int interfaceType, String dataStr) {
		if (dataStr != null && dataStr.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> storeStyles = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonArray styles = new JsonArray(dataStr);
				if (styles.length() > 0) {
					for (int i = 0; i < styles.length(); i++) {
						JsonObject2 jo = styles.getJSONObject(i);
						BookMeta.MBookStoreStyle storeStyle = new BookMeta.MBookStoreStyle();
						storeStyle.bookId = jo.optLong("id");
						storeStyle.bookstore = jo.optInt("bookstore", 1);
						storeStyle.name = jo.optString("name");
						storeStyle.subTitle = storeStyle.name;
						storeStyle.linkUrl = jo.optString("url");
						storeStyle.labelId = jo.optLong("labelId");
						storeStyle.contentType = jo.optInt("contentType", -1);
						storeStyle.itemType = 5;
						storeStyle.source = 12;
						storeStyle.categoryId = storeStyle.labelId;
						storeStyle.chapterCount = 1;
						storeStyles.add(storeStyle);
					}
				}
				if (listener != null) {
					listener.OnNewDataArrived(interfaceType, 0, storeStyles);
				}
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Delivers data.subscribed, false when missing; success false gives -1.
	 */
	private int parseSubscribe(int interfaceType, String dataStr){
		if (dataStr != null && dataStr.length() > 0) {
			try{
				JsonObject2 root=new JsonObject2(dataStr);
				if(root.getBoolean("success")){
					boolean subscribed=root.getJSONObject("data").optBoolean("subscribed", false);
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, subscribed);
					}
					return 0;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Fills a StatsHolder: ratio is balance, left is points, count is codeScale and top is
	 * grantsScale. Any of them missing fails the reply with -1.
	 */
	private int parseAccountInfo(int interfaceType, String dataStr) {
		int code = -1;
		if (dataStr != null && dataStr.length() > 0) {
			try {
				JsonObject2 root=new JsonObject2(dataStr);
				if(root.getBoolean("success")){
					JsonObject2 data=root.getJSONObject("data");
					StatsHolder asv=null;
					if(data!=null){
						asv=new StatsHolder();
						asv.ratio=data.getDouble("balance");
						asv.left=data.getInt("points");
						asv.count=data.getInt("codeScale");
						asv.top=data.getInt("grantsScale");
					}
					if(listener!=null){
						listener.OnNewDataArrived(interfaceType, 0, asv);
					}
					code = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Delivers the entry's name, image and id in a map, with a fixed fallback id when id is
	 * missing. Code 0 is returned only when a listener is set, so a reply without entry gives -1.
	 */
	private int parseEntry(int interfaceType, String output){
		int code = -1;
		if(output!=null && output.length()>0){
			try{
				JsonObject2 root=new JsonObject2(output);
				if(root.has("entry")){
					JsonObject2 jo=root.getJSONObject("entry");
					if(listener!=null){
						HashMap<String,Object> data=new HashMap<String, Object>();
						data.put("name", jo.optString("name"));
						data.put("image", jo.optString("image"));
						data.put("id", jo.optLong("id", 2104L));
						listener.OnNewDataArrived(interfaceType, 0, data);
						code = 0;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Accepts result code 0 or 1 and passes it to the listener as the status, along with strength,
	 * total and amount. Any other code, or no code field, gives -1.
	 */
	private int parseStrength(int interfaceType, String output){
		int code = -1;
		if(output!=null && output.length()>0){
			try{
				JsonObject2 root=new JsonObject2(output);
				if(root.has("code")){
					int resultCode=root.getInt("code");
					if(resultCode==1 || resultCode==0){
						if(listener!=null){
							JsonObject2 jo=root.getJSONObject("data");
							HashMap<String, Object> data=new HashMap<String, Object>();
							data.put("strength", jo.optInt("strength"));
							data.put("total", jo.optInt("total"));
							data.put("amount", jo.optInt("amount"));
							listener.OnNewDataArrived(interfaceType, resultCode, data);
						}
						code = 0;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Fetches the first 30 books of a synthesized recommendation. It uses the AlbumList id with a
	 * true cookie, so onComplete parses the reply with type 2 and delivers only the first group's
	 * books.
	 */
	public final void requestSynthesizeRecommend(int recommendId, DataListener listener) {
		requestId=InterfaceType_AlbumList;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example");
		sb.append("/publish_books/synthesize_recommend?fetchType=1");
		sb.append("&recommendId=").append(recommendId);
		sb.append("&offset=").append(0).append("&count=").append(30);
		sb.append("&fetchIntro=1");
		HttpRequest request = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this, Boolean.valueOf(true));
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * tradeid and orderType are sent only when type is 1. type also travels as the Integer cookie
	 * that parseTradeCheck passes back to the listener.
	 */
	public final void requestTradeCheck(int type, String tradeNo, String tradeId, int orderType, DataListener listener) {
		requestId = InterfaceType_TradeCheck;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example");
		sb.append("/trade/check?tradeNo=").append(tradeNo);
		if(type==1){
			sb.append("&tradeid=").append(tradeId).append("&orderType=").append(orderType);
		}
		HttpRequest request = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this, Integer.valueOf(type));
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * reset zeroes the shared ResettableCounter.count. The request then asks for pageSize books
	 * from that counter, and parseCategoryBooks writes back the offset the server reports.
	 */
	public final void requestCustomCategoryBooks(int categoryId, boolean reset,
			DataListener listener) {
		requestId = InterfaceType_Category;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example");
		sb.append("/publish_books/get_custom_category_book?");
		sb.append("category_id=").append(categoryId);
		if (reset) {
			ResettableCounter.count = 0;
		}
		sb.append("&offset=").append(ResettableCounter.count).append("&count=").append(pageSize);
		HttpRequest request = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * Forgets a listener whose screen has gone: replies still pending for it are dropped.
	 */
	public final void removeListener(DataListener l) {
		// Removes every pending entry mapped to this listener, so onComplete later finds no
		// listener for those replies and only logs them. Removing through values() edits the map
		// itself.
		pendingListeners.values().removeAll(java.util.Collections.singleton(l));
		if (listener == l) {
			listener = null;
		}
	}

	/**
	 * Refuses to start while another chapter-list request is pending; the log text says a task of
	 * the same kind has not finished. The start is rounded down to a page boundary: with a page
	 * size of 20, index 47 asks for chapters from 40.
	 */
	public final void requestChapterList(long bookId,int origin,int index,boolean netCat,DataListener listener){
		requestId=InterfaceType_ChapterList;
		if(pendingListeners.containsKey(requestId)){
			DebugLog.logWithCaller("GetChapterList:后台同类任务还没有结束");
			return;
		}
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		int pagedStart=index/Config.BookSec.iBookConentPageSize*Config.BookSec.iBookConentPageSize;
		String url="http://api.reader.example/free_book/chapters?id="+bookId+"&origin="+origin+"&offset="+pagedStart+"&count="+Config.BookSec.iBookConentPageSize;
		HttpRequest request = new HttpRequest(requestId, url, HttpMethod.METHOD_GET, this, new Object[]{Integer.valueOf(pagedStart), Boolean.valueOf(netCat)});
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * Asks for the sources of a book at a chapter position, sent through submitDownload instead of
	 * queueTask; the reply goes to parseOrigins.
	 */
	public final void requestOrigins(long bookId,int index,DataListener listener){
		requestId=InterfaceType_Origins;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		String url="http://api.reader.example/free_book/origins?id="+bookId+"&position="+index;
		HttpRequest request = new HttpRequest(requestId, url, HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().submitDownload(request);
	}

	public final void requestRecommendTags(long bookId,int bookStore,String bookName,DataListener listener){
		requestId=InterfaceType_RecommendTags;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		// The single-argument URLEncoder.encode uses the platform default charset.
		bookName=URLEncoder.encode(bookName);
		String url="http://api.reader.example/book/recommend_tags?bid="+bookId+"&bookstore="+bookStore+"&name="+bookName;
		HttpRequest request = new HttpRequest(requestId, url, HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().submitDownload(request);
	}

	/**
	 * The reply is parsed by parseRecommendStyles into book styles.
	 */
	public final void requestCategoryRecommends(long categoryId,String categoryName,DataListener listener){
		requestId=InterfaceType_Recommend;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		categoryName=URLEncoder.encode(categoryName);
		String url="http://api.reader.example/free_book/category_recommends?id="+categoryId+"&name="+categoryName;
		HttpRequest request = new HttpRequest(requestId, url, HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * Refuses to start while a chapter detail request is pending. currentContent is set before
	 * queueing because parseChapterDetail reads its origin, charset, content path and name when
	 * the reply arrives. content.url is fetched as is, and the charset and pay flag are handed to
	 * HttpRequest.
	 */
	public final void requestChapterDetail(BookMeta.MBookContent content, boolean pay,
			DataListener listener) {
		requestId = InterfaceType_ChapterDetail;
		if(pendingListeners.containsKey(requestId)){
			DebugLog.logWithCaller("GetChapterDetail:后台同类任务还没有结束");
			return;
		}
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		BookStoreLinks.currentContent = content;
		HttpRequest request = new HttpRequest(requestId, content.url, HttpMethod.METHOD_GET, this, content.charset, Boolean.valueOf(pay));
		HttpManager.getInstance().queueTask(request, false);
	}

	public final void requestCoupon(DataListener listener){
		requestId=InterfaceType_Coupon;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/trade/coupon");
		HttpRequest req = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(req, false);
	}

	/**
	 * reset zeroes LoadState.value, which parseSearchResults later sets from the reply. A count of
	 * zero or less falls back to searchPageSize. The unencoded key is kept as the cookie so
	 * matches can be located in the results.
	 */
	public final void requestMixQuery(String key,int category,boolean reset,int count,DataListener listener) {
		requestId = InterfaceType_MixQuery;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/publish_books/mix_query");
		sb.append("?key=").append(URLEncoder.encode(key));
		sb.append("&offset=");
		if(reset){
			LoadState.value=0;
		}
		sb.append(LoadState.value);
		sb.append("&count=").append(count<=0?searchPageSize:count);
		sb.append("&type=").append(category);
		HttpRequest req = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this, key);
		HttpManager.getInstance().queueTask(req, false);
	}

	/**
	 * path is appended to the API host; the reply is parsed by parseBalancePlans.
	 */
	public final void requestApiPath(String path,DataListener listener){
		requestId=InterfaceType_ApiPath;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		HttpRequest request = new HttpRequest(requestId, "http://api.reader.example"+path, HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * Fetches a full URL whose reply is parsed by parseChapterContent.
	 */
	public final void requestUrl(String url,boolean sbc,DataListener listener){
		requestId=InterfaceType_Url;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		HttpRequest request = new HttpRequest(requestId, url, HttpMethod.METHOD_GET, this, Boolean.valueOf(sbc));
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * Sends the order URL saved by an earlier payment prompt or by requestRechargeUrl. The reply
	 * goes through parseChapterDetail with exceptionalGuide true.
	 */
	public final void requestOrderUrl(boolean netCat,DataListener listener){
		requestId=InterfaceType_OrderUrl;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		String orderUrl=BookStoreLinks.orderUrl;
		HttpRequest request = new HttpRequest(requestId, "http://api.reader.example"+orderUrl, HttpMethod.METHOD_GET, this, Boolean.valueOf(netCat));
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * bookStore -1 selects the free-book detail endpoint; any other value selects the bookstore
	 * detail endpoint with that store number.
	 */
	public final void requestBookDetail(long bookId,int bookStore, DataListener listener) {
		requestId = InterfaceType_BookDetail;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example");
		if(bookStore==-1){
			sb.append("/free_book/detail?id=").append(bookId);
		}else {
			sb.append("/book/detail_info?bid=").append(bookId).append("&bookstore=").append(bookStore);
		}
		HttpRequest req = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(req, false);
	}

	/**
	 * The reply is parsed by parseStringData, which delivers the data string.
	 */
	public final void requestShare(long bookId,String ref,DataListener listener){
		requestId=InterfaceType_Share;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb=new StringBuilder("http://api.reader.example");
		sb.append("/social/share")
		.append("?id=").append(bookId)
		.append("&bookstore=").append(0)
		.append("&type=").append(1)
		.append("&ref=").append(ref);
		HttpRequest request = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * Unlike most requests, it keeps an already pending listener and returns. Its id falls in the
	 * banner range, so the reply is delivered as InterfaceType_Banner.
	 */
	public final void requestBannerBooks(DataListener listener){
		requestId=InterfaceType_BannerBook;
		if(pendingListeners.containsKey(requestId)){
			DebugLog.logWithCaller("同类banner请求未完成");
			return;
		}
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/books/get_banner_book?");
		sb.append("banner_type=").append(1);
		sb.append('&').append("offset=").append(0).append("&count=").append(30);
		HttpRequest req = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(req, false);
	}

	/**
	 * Fetches an API path whose reply is parsed as chapter detail with exceptionalGuide true.
	 */
	public final void requestApiChapter(String path,DataListener listener){
		requestId=InterfaceType_ApiChapter;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		HttpRequest request = new HttpRequest(requestId, "http://api.reader.example"+path, HttpMethod.METHOD_GET, this, Boolean.valueOf(false));
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * The reply goes through parseTextContent; fee is handed to the request as its extra argument.
	 */
	public final void requestRawUrl(String urlStr,boolean fee,DataListener listener){
		requestId = InterfaceType_Raw;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		HttpRequest request = new HttpRequest(requestId, urlStr, HttpMethod.METHOD_GET, this, Boolean.valueOf(fee));
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * The reply is parsed by parseSubscribe into the subscribed flag.
	 */
	public final void requestStatus(DataListener callback) {
		requestId = InterfaceType_ItemStatus;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, callback);
		StringBuilder sb = new StringBuilder("http://api.reader.example").append("/user/item/status?itemId=1");
		HttpManager.getInstance().submitDownload(new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this));
	}

	/**
	 * Stores orderUrl in BookStoreLinks before sending, so a later requestOrderUrl reuses it.
	 */
	public final void requestRechargeUrl(String orderUrl,DataListener listener){
		requestId=InterfaceType_RechargeUrl;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		BookStoreLinks.orderUrl=orderUrl;
		HttpRequest request = new HttpRequest(requestId, "http://api.reader.example"+orderUrl, HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * reset zeroes ViewState.value. The author name is URL-encoded, and pageSize entries are asked
	 * for from that offset.
	 */
	public final void requestAuthorWorks(String authorName,boolean reset,DataListener listener){
		requestId=InterfaceType_AuthorWorks;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example");
		sb.append("/books/query_by_author")
		.append("?author=").append(URLEncoder.encode(authorName)).append("&offset=");
		if(reset){
			ViewState.value=0;
		}
		sb.append(ViewState.value).append("&count=").append(pageSize);
		HttpRequest request = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * The reply is parsed by parseAccountInfo into a StatsHolder.
	 */
	public final void requestUserInfo(DataListener listener) {
		requestId=InterfaceType_UserInfo;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example");
		sb.append("/user/info");
		HttpRequest request = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * The reply is parsed by parseEntry into a name, image and id map.
	 */
	public final void requestSignEntry(DataListener listener){
		requestId=InterfaceType_Entry;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, listener);
		StringBuilder sb = new StringBuilder("http://api.reader.example");
		sb.append("/bookshelf/sign_entry");
		HttpRequest request = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		HttpManager.getInstance().submitDownload(request);
	}

	/**
	 * Goes to a separate task host and port, with user headers added by InforSyn before
	 * submitting; the reply is parsed by parseStrength.
	 */
	public final void requestStrength(DataListener callback) {
		requestId = InterfaceType_Strength;
		pendingListeners.remove(requestId);
		pendingListeners.put(requestId, callback);
		StringBuilder sb = new StringBuilder("http://task.reader.example").append(":19999").append("/signinInfo/daily");
		HttpRequest request = new HttpRequest(requestId, sb.toString(), HttpMethod.METHOD_GET, this);
		InforSyn.getInstance().addUserHeaders(request);
		HttpManager.getInstance().submitDownload(request);
	}

	/**
	 * Single entry point for every reply. The listener is removed from pendingListeners first, so
	 * the id is free for a new request while parsing runs. A missing listener means the request
	 * was replaced or removed, and the reply is dropped. A non-200 status goes to the listener
	 * with the status as code and null data.
	 */
	@Override
	public final void onComplete(int id, int status, Object data, Object cookie) {
		int detailCode=-1;
		DataListener ls = pendingListeners.remove(id);
		this.listener=ls;
		if (listener == null) {
			DebugLog.logWithCaller("Invalid request: " + id);
			return;
		}
		if (status != 200) {
			listener.OnNewDataArrived(id, status, null, cookie);
			return;
		}
		// every id in the banner range is answered as a banner list
		if(id>=InterfaceType_Banner && id<=InterfaceType_Private_Banner){
			detailCode=parseBanners((String) data);
			// Rewrites id so that the failure report at the end also uses the banner id.
			id=InterfaceType_Banner;
		}else{
			switch(id){
			case InterfaceType_BookDetail:
				detailCode=parseBookDetail(id,(String) data);
				break;
			case InterfaceType_BookPage:
				detailCode=parseBookPage(id, (String)data, cookie);
				break;
			// Order and api-chapter replies share the chapter parser and are marked through
			// exceptionalGuide.
			case InterfaceType_ChapterDetail:
			case InterfaceType_OrderUrl:
			case InterfaceType_ApiChapter:
				detailCode=parseChapterDetail((String)data, cookie, id==InterfaceType_OrderUrl || id==InterfaceType_ApiChapter);
				break;
			case InterfaceType_BookList:
				detailCode=parseBookList(id,(String) data, cookie);
				break;
			// Parsed inline; a null list from parseChoiceNavigation means -1.
			case InterfaceType_ChoiceNavigation:{
				String output = (String) data;
				if(output != null && output.length() > 0){
					List<BookSimpleList> choices = parseChoiceNavigation(output);
					if(choices != null){
						if(listener!=null){
							listener.OnNewDataArrived(id, 0, choices);
						}
						detailCode=0;
					}
					else{
						detailCode=-1;
					}
				}else{
					detailCode=-1;
				}
				break;
			}
			case InterfaceType_TagBooks:
				detailCode=parseTagBooks(id,(String) data, cookie);
				break;
			case InterfaceType_Categories:
				detailCode=parseCategories(id, (String)data);
				break;
			case InterfaceType_GroupBooks:
				detailCode=parseGroupBooks(id,(String) data, cookie);
				break;
			case InterfaceType_Category:
				detailCode=parseCategoryBooks(id, (String) data);
				break;
			case InterfaceType_DailyRecommend:
				detailCode=parseDailyBooks(id, (String) data);
				break;
			case InterfaceType_Types:
				detailCode=parseTypes(id,(String) data);
				break;
			case InterfaceType_Count:
				detailCode=parseCountBooks(id,(String) data, cookie);
				break;
			case InterfaceType_RechargeUrl:
				detailCode=parseRechargeUrl((String) data);
				break;
			case InterfaceType_Balance:
				detailCode=parseBalance(id, (String) data);
				break;
			case InterfaceType_Raw:
				detailCode=parseTextContent(id, (String) data, cookie);
				break;
			case InterfaceType_Coupon:
				detailCode=parseTitles(id,(String) data);
				break;
			// The cookie must be an Integer order type; it selects the params shape in
			// parseTradeResult.
			case InterfaceType_Trade:
				detailCode=parseTradeResult(id, (String) data, ((Integer) cookie).intValue());
				break;
			case InterfaceType_TradeCheck:
				detailCode=parseTradeCheck(id, (String) data, ((Integer) cookie).intValue());
				break;
			case InterfaceType_BooksOfAlbum:{
				String output = (String) data;
				if(output != null && output.length() > 0){
					if(cookie != null){
						((Integer) cookie).intValue();
					}
					// extras[0] receives the tab list, which is delivered along with the groups; a
					// null group list leaves -1.
					Object[] extras = new Object[1];
					List<BookSimpleList> groups = parseRecommendGroups(0, output, extras);
					if(groups != null){
						if(listener!=null){
							listener.OnNewDataArrived(id, 0, groups, extras[0]);
						}
						detailCode=0;
					}
				}
				break;
			}
			case InterfaceType_AlbumList:{
				String output = (String) data;
				if(output != null && output.length() > 0){
					// A true Boolean cookie selects parse type 2, and a null or false cookie
					// selects type 1. Only the first group's books are delivered; no groups leaves
					// -1.
					List<BookSimpleList> groups = parseRecommendGroups((cookie != null ? ((Boolean) cookie).booleanValue() : false) ? 2 : 1, output, null);
					if(groups != null && groups.size() > 0){
						if(listener!=null){
							listener.OnNewDataArrived(id, 0, groups.get(0).books);
						}
						detailCode=0;
					}
				}
				break;
			}
			case InterfaceType_Category_Bs:
				detailCode=parseAuthorBooks(id,(String) data);
				break;
			case InterfaceType_AuthorWorks:
				detailCode=parseAuthorWorks(id,(String) data);
				break;
			case InterfaceType_SearchAlbum:
				detailCode=parseAlbums(id,(String) data);
				break;
			case InterfaceType_MixQuery:
				detailCode=parseSearchResults(id, (String)data, cookie);
				break;
			case InterfaceType_Url:
				detailCode=parseChapterContent((String) data, cookie);
				break;
			case InterfaceType_Share:
				detailCode=parseStringData(id,(String) data);
				break;
			case InterfaceType_ApiPath:
				detailCode=parseBalancePlans(id, (String) data);
				break;
			case InterfaceType_Recommend:
				detailCode=parseRecommendStyles(id, (String) data);
				break;
			case InterfaceType_RecommendTags:
				detailCode=parseRecommendTags(id, (String) data);
				break;
			case InterfaceType_ItemStatus:
				detailCode=parseSubscribe(id, (String) data);
				break;
			case InterfaceType_ChapterList:
				detailCode=parseChapterList(id,(String) data, cookie);
				break;
			case InterfaceType_Origins:
				detailCode=parseOrigins(id, (String) data);
				break;
			case InterfaceType_Strength:
				detailCode=parseStrength(id, (String) data);
				break;
			case InterfaceType_Entry:
				detailCode=parseEntry(id, (String) data);
				break;
			case InterfaceType_UserInfo:
				detailCode=parseAccountInfo(id, (String) data);
				break;
			// Unknown ids count as handled, and nothing is delivered for them.
			default:
				detailCode=0;
				break;
			}
		}
		// Non-zero codes are reported here with null data: -1 for failure and Integer.MIN_VALUE
		// for empty pages. Parsers that already notified return 0, so the listener is not told
		// twice.
		if(detailCode!=0 && listener!=null){
			listener.OnNewDataArrived(id, detailCode, null, cookie);
		}
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public final void onUpdate(int id, int bytesCompleted, int bytesTotal, Object cookie) {
	}
}
