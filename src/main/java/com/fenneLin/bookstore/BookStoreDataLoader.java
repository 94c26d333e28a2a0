/*
 * Fetches book-store, chapter, login and order data over HTTP and turns the JSON replies into
 * model objects for UI listeners. Each request method stores its listener in pendingListeners
 * under a fixed or computed task id, then queues an HttpRequest with this object as callback and
 * optional user data. When HttpManager calls onComplete, the listener moves from the map into the
 * listener field, and a switch on the task id picks a parse method that reports through that
 * field. Several replies also write shared static paging state or StoreRecords entries that later
 * request methods read back, so some requests only work after an earlier reply.
 */
package com.fenneLin.bookstore;

import android.text.format.Time;

import com.fenneLin.application.MyApplication;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.UrlEncoder;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.DeviceInfo;
import lib.reader.chapter.content.xml.parser.ChapterXmlParser;
import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements HttpCallback so HttpManager hands every finished request back to onComplete. All
 * parse methods are private and rely on the listener field that onComplete sets first.
 */
public final class BookStoreDataLoader implements HttpCallback {
	/**
	 * URL of the most recent requestMonthly call, kept statically so it outlives the request.
	 */
	public static String lastMonthlyUrl;
	/**
	 * Single shared instance, created by getInstance and dropped by clearInstance.
	 */
	private static BookStoreDataLoader instance;
	/**
	 * Listener of the reply now being handled. onComplete sets it from pendingListeners before any
	 * parse method runs, and it stays set after the call, so parse methods must only be reached
	 * from onComplete.
	 */
	private DataListener listener;
	/**
	 * Id of the last request queued. Each request method overwrites it before registering its
	 * listener, so it only identifies the most recent call.
	 */
	private int requestId;
	/**
	 * Maps task id to the listener waiting for it, with one listener per id. A second request with
	 * the same id replaces the first listener, and onComplete removes the entry when a reply
	 * arrives.
	 */
	private HashMap<Integer, DataListener> pendingListeners = new HashMap<Integer, DataListener>();
	/**
	 * Paging offsets for recommend lists: count holds the offset that requestRecommend (task 28)
	 * sends next, and values[0] to values[3] hold the offsets returned for tasks 1 to 4.
	 */
	DownloadStats recommendPaging = new DownloadStats();
	/**
	 * Next offset for album lists. requestAlbumList sends it, and parseAlbumList and
	 * parseAlbumsPage store the offset the server returns.
	 */
	TabState albumPaging = new TabState();
	/**
	 * Offsets returned for task 20, keyed by the Integer user data of each request.
	 */
	PageIndexMap listOffsets = new PageIndexMap();
	/**
	 * Offsets returned for task 25, keyed the same way as listOffsets.
	 */
	ChapterIndexMap rankOffsets = new ChapterIndexMap();
	/**
	 * Buffer that appendContent reuses for chapter text. The same instance is handed to listeners,
	 * so the next charge or login reply that carries content replaces its text.
	 */
	private StringBuilder contentBuilder = null;
	/**
	 * Number of items several request methods ask for per page; the constructor sets it once from
	 * screen density.
	 */
	private int defaultCount;
	private int defaultPageSize;

	public BookStoreDataLoader() {
		// Picks page sizes from the standard density bucket: 120 gives 10 items, 160 gives 15, 240
		// gives 20, and any other value such as 320 also gives 20, with a larger defaultPageSize.
		switch (AppUtils.getStandardDensity()) {
		case 120:
			defaultCount = 10;
			defaultPageSize = 10;
			break;
		case 160:
			defaultCount = 15;
			defaultPageSize = 10;
			break;
		case 240:
			defaultCount = 20;
			defaultPageSize = 12;
			break;
		default:
			defaultCount = 20;
			defaultPageSize = 15;
			break;
		}
	}

	/**
	 * Lays out the items array through parseStoreItems with display style 0 and a fixed subject
	 * id, then sends the rows as task iTaskId. Returns 0, or -1 on empty input or a parse error,
	 * which onComplete then reports to the same listener.
	 */
	private int parseItemsResponse(int iTaskId, String strData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				ArrayList<BookMeta.MBookStoreStyle> items = new ArrayList<BookMeta.MBookStoreStyle>();
				parseStoreItems(new JsonObject2(strData).optJSONArray("items"), items, 0, 9223372036854775806L, 1, 0, 0);
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, items);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Builds one row per bookshelf navigation entry, each with itemType 5 and chapterCount 1, and
	 * copies labelId into categoryId. The raw reply is written to bookshelfnavi.json only when the
	 * array has entries, so an empty reply leaves the saved copy unchanged while the listener
	 * still gets an empty list.
	 */
	private int parseBookshelfNav(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonArray jItems = new JsonArray(strData);
				if (jItems.length() > 0) {
					for (int i = 0; i < jItems.length(); ++i) {
						BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
						JsonObject2 item = jItems.optJSONObject(i);
						style.name = item.optString("name", "");
						style.subTitle = style.name;
						style.labelId = item.optLong("labelId", 0L);
						style.bigCoverUrl = item.optString("image");
						style.linkUrl = item.optString("url", "");
						style.bookId = item.optLong("id");
						style.bookstore = item.optInt("bookstore", 1);
						style.contentType = item.optInt("contentType", -1);
						style.dynamicFieldType = item.optInt("newsVersion");
						style.itemType = 5;
						style.categoryId = style.labelId;
						style.chapterCount = 1;
						style.subjectId = 9223372036854775800L;
						style.source = 1;
						result.add(style);
					}
					Config.WriteText(MyApplication.getInstance(), "bookshelfnavi.json", strData);
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, result);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Passes the raw registration reply on, with status 0 when HttpManager holds cookies after the
	 * request and 1 when it holds none. The cookie check is the only test of success made here.
	 */
	private int parseRegisterResult(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				boolean hasCookie = HttpManager.getInstance().hasCookies();
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, hasCookie ? 0 : 1, strData);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses an album detail page. Returns Integer.MIN_VALUE when items is empty; otherwise it
	 * fills a board item from the optional album object and takes the book rows from
	 * parseStoreStyles.
	 */
	private int parseCmccBoardItem(int iTaskId, String strData, Object aUserData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				JsonArray jItems = json.optJSONArray("items");
				if (jItems.length() > 0) {
					BookMeta.MCmccBoardItemInfo result = new BookMeta.MCmccBoardItemInfo();
					result.offset = json.optInt("offset");
					boolean haveAlbum = false;
					JsonObject2 album = json.optJSONObject("album");
					if (album != null && album.length() > 0) {
						haveAlbum = true;
						result.id = album.optInt("id");
						result.name = album.optString("name");
						result.count = album.optInt("count");
						result.tags = album.optString("tags", "");
						// Runs of the separator characters in the class collapse to one space, so
						// "a;,b" becomes "a b".
						result.tags = result.tags.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
						result.remarks = album.optString("remarks");
						result.cover = UrlEncoder.encodeChinese(album.optString("cover"), "UTF-8");
						result.commentCount = album.optInt("commentCount");
						result.collectCount = album.optInt("collectCount");
						result.upVoteCount = album.optInt("upVoteCount");
						result.voteStatus = album.optInt("voteStatus");
						result.collectStatus = album.optInt("collectStatus");
						result.userId = album.optInt("userId");
						result.username = album.optString("username");
						result.portrait = UrlEncoder.encodeChinese(album.optString("portrait"), "UTF-8");
						result.customPortrait = UrlEncoder.encodeChinese(album.optString("customPortrait"), "UTF-8");
					}
					// parseStoreStyles stops at the first malformed item and keeps the rows before
					// it.
					result.styles = BookStoreDataLoader.parseStoreStyles(jItems);
					// Stores the server offset in SortState.value. requestAlbumDetail sends that
					// value as the next offset unless it is asked to reset.
					SortState.value = json.optInt("offset");
					// The final flag tells the listener whether an album object was present.
					listener.OnNewDataArrived(iTaskId, 0, result, aUserData, haveAlbum);
				} else {
					iError = Integer.MIN_VALUE;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Handles replies to chapter and order requests (tasks 6, 8, 31 and 32). aUserData is the
	 * Object[] from the request: element 0 is the isCmcc flag passed back to the listener, and
	 * element 1 is the channel used for statistics. The reply is tested in a fixed order (content,
	 * login form, order form, buy message) and the first match wins. Every match reports with task
	 * id 6, whatever id started it.
	 */
	private int parseChargeResult(int iTaskId, String strData, Object aUserData, boolean checkLogin) {
		int iError;
		// Task 32 has no JSON to parse. The status is Integer.MIN_VALUE when the body contains a
		// fixed marker text and Integer.MAX_VALUE otherwise.
		if (iTaskId == 32) {
			int realError = strData != null && strData.indexOf("\u4f59\u989d\u4e0d\u8db3") != -1 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
			listener.OnNewDataArrived(iTaskId, realError, null);
			iError = 0;
		} else if (strData != null && strData.length() > 0) {
			Object[] data = (Object[]) aUserData;
			try {
				JsonObject2 json = new JsonObject2(strData);
				String content = json.optString("content");
				// When chapter text is present it is decoded through appendContent and delivered
				// with the statistic chosen by checkLogin. onComplete sets checkLogin for tasks 8,
				// 31 and 32 and clears it for task 6.
				if (content.length() > 0) {
					appendContent(content, json.getString("name"));
					List<Object> result = new ArrayList<Object>(1);
					result.add(contentBuilder);
					if (checkLogin) {
						StatReporter.reportCmccOrderOk((String) data[1]);
					} else {
						StatReporter.reportCmccOrderFree((String) data[1]);
					}
					if (listener != null) {
						listener.OnNewDataArrived(6, 0, result, data[0], checkLogin, 0);
					}
					return 0;
				}
				// A login form was returned. It is kept in StoreRecords.storeRecord, whose field
				// names requestLogin later reads.
				if (json.optString("loginSubmitUrl").length() > 0) {
					StoreRecords.storeRecord = json;
					if (listener != null) {
						listener.OnNewDataArrived(6, Integer.MIN_VALUE, null, data[0]);
					}
					return 0;
				}
				// An order form was returned. It is kept in StoreRecords.homeRecord after &quot;
				// in orderMsg and &amp; in orderUrl are unescaped, so requestOrder can append the
				// URL directly. The third listener argument is 1 when a verification picture URL
				// is present and 0 otherwise.
				if (json.optString("orderUrl").length() > 0) {
					StoreRecords.homeRecord = json;
					String orderMsg = json.optString("orderMsg").replaceAll("&quot;", "\"");
					StoreRecords.homeRecord.put("orderMsg", (Object) orderMsg);
					String orderUrl = StoreRecords.homeRecord.optString("orderUrl").replaceAll("&amp;", "&");
					StoreRecords.homeRecord.put("orderUrl", (Object) orderUrl);
					if (StoreRecords.homeRecord.has("verifyCodePicUrl")) {
						listener.OnNewDataArrived(6, Integer.MAX_VALUE, 1, data[0]);
					} else {
						listener.OnNewDataArrived(6, Integer.MAX_VALUE, 0, data[0]);
					}
					return 0;
				}
				// A purchase message is stored in StoreRecords.rankRecord with &quot; unescaped
				// and reported with status Integer.MAX_VALUE - 1.
				if (json.optString("buyMsg").length() > 0) {
					DebugLog.logWithCaller("charge data = " + strData);
					StoreRecords.rankRecord = json;
					String buyMsg = json.optString("buyMsg").replaceAll("&quot;", "\"");
					StoreRecords.rankRecord.put("buyMsg", (Object) buyMsg);
					if (listener != null) {
						listener.OnNewDataArrived(6, 2147483646, null, data[0]);
					}
					return 0;
				}
			} catch (Exception ex) {
			}
			// Reached when no branch matched or parsing threw. Task 31 still reports
			// Integer.MAX_VALUE with no data and returns 0; every other task returns -1 so
			// onComplete reports the failure.
			if (iTaskId == 31) {
				if (listener != null) {
					listener.OnNewDataArrived(31, Integer.MAX_VALUE, null);
				}
				iError = 0;
			} else {
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses a page of albums into a CmccBoard whose name joins the tags array with spaces.
	 * Returns Integer.MIN_VALUE when albums is empty and -1 on a parse error. Success always
	 * reports with task id 510, whichever of 509 to 511 started it, and passes the server's
	 * totalCount.
	 */
	private int parseAlbumList(String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				int offset = json.optInt("offset");
				int count = json.optInt("totalCount");
				JsonArray jAlbums = json.optJSONArray("albums");
				int iLen = jAlbums.length();
				if (iLen > 0) {
					CmccBoard result = new CmccBoard();
					List<BookMeta.MCmccBoardItemInfo> albums = new ArrayList<BookMeta.MCmccBoardItemInfo>(iLen);
					for (int i = 0; i < iLen; ++i) {
						BookMeta.MCmccBoardItemInfo info = new BookMeta.MCmccBoardItemInfo();
						JsonObject2 album = jAlbums.optJSONObject(i);
						info.id = album.optInt("id");
						info.name = album.optString("name", "");
						info.count = album.optInt("count");
						info.tags = album.optString("tags", "");
						info.tags = info.tags.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
						info.remarks = album.optString("remarks", "");
						info.cover = UrlEncoder.encodeChinese(album.optString("cover"), "UTF-8");
						info.commentCount = album.optInt("commentCount");
						info.collectCount = album.optInt("collectCount");
						info.upVoteCount = album.optInt("upVoteCount");
						info.voteStatus = album.optInt("voteStatus");
						info.collectStatus = album.optInt("collectStatus");
						info.userId = album.optInt("userId");
						info.username = album.optString("username", "");
						info.portrait = UrlEncoder.encodeChinese(album.optString("portrait"), "UTF-8");
						info.customPortrait = UrlEncoder.encodeChinese(album.optString("customPortrait"), "UTF-8");
						albums.add(info);
					}
					result.items = albums;
					result.name = "";
					// Tags are joined as "t1 t2 t3": the first has no leading space and each later
					// one has one.
					JsonArray tags = json.optJSONArray("tags");
					if (tags != null) {
						int iTagLen = tags.length();
						for (int k = 0; k < iTagLen; ++k) {
							String tag = tags.optString(k);
							if (k != 0) {
								result.name += " " + tag;
							} else {
								result.name += tag;
							}
						}
					}
					if (result.name != null && result.name.length() > 0) {
						result.name = result.name.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
					}
					int lastOffset = albumPaging.value;
					// Saves the server offset so the next requestAlbumList call without reset
					// continues from it.
					albumPaging.value = offset;
					if (listener != null) {
						listener.OnNewDataArrived(510, 0, result, aUserData, count);
					}
					return 0;
				}
				iError = Integer.MIN_VALUE;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Builds a chart page, with spacing taking totalCount and padding taking the offset. When
	 * types is given (task 435), it gets one block per chart type; each standard becomes an item,
	 * the first is the header, and items are parsed with the first standard's style and id. When
	 * aUserData is given (task 436), it is the int[] {standard id, 0, standard type} from
	 * requestChart, which sets columns, rows and the parse style instead. Any exception gives
	 * null.
	 */
	private static BookStoreLayout parseChart(String strData, List<BookStoreBlock> types, Object aUserData) {
		BookStoreLayout page = new BookStoreLayout();
		try {
			JsonObject2 json = new JsonObject2(strData);
			page.spacing = json.optInt("totalCount");
			page.padding = json.optInt("offset");
			JsonArray jTypes = json.optJSONArray("types");
			if (jTypes != null && types != null) {
				int iLen = jTypes.length();
				for (int i = 0; i < iLen; ++i) {
					JsonObject2 jType = jTypes.getJSONObject(i);
					BookStoreBlock type = new BookStoreBlock();
					type.type = jType.optInt("id");
					type.title = jType.optString("name");
					type.subtitle = jType.optString("thumb");
					JsonArray jStandards = jType.optJSONArray("standards");
					type.items = new ArrayList<BookStoreSpecialItem>();
					int iStandardLen = jStandards.length();
					for (int k = 0; k < iStandardLen; ++k) {
						JsonObject2 jStandard = jStandards.getJSONObject(k);
						BookStoreSpecialItem standard = new BookStoreSpecialItem();
						standard.id = jStandard.optInt("id");
						standard.name = jStandard.optString("name");
						standard.type = jStandard.optInt("style");
						type.items.add(standard);
					}
					if (type.items.size() > 0) {
						type.header = type.items.get(0);
					}
					types.add(type);
				}
				if (types.size() > 0) {
					BookStoreBlock first = types.get(0);
					if (first.items.size() > 0) {
						// columns takes the first standard's id, which is also the subject id
						// passed to parseStoreItems below.
						page.columns = first.items.get(0).id;
					}
					ArrayList<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
					parseStoreItems(json.optJSONArray("items"), styles, first.items.get(0).type, first.items.get(0).id, 1, 0, 0);
					page.styles = styles;
				}
			}
			if (aUserData != null) {
				int[] userData = (int[]) aUserData;
				page.columns = userData[0];
				page.rows = userData[1];
				ArrayList<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
				parseStoreItems(json.optJSONArray("items"), styles, userData[2], page.columns, 1, 0, 0);
				page.styles = styles;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			page = null;
		}
		return page;
	}

	/**
	 * Creates the shared instance lazily on first use; after clearInstance the next call builds a
	 * new one.
	 */
	public static BookStoreDataLoader getInstance() {
		if (instance == null) {
			instance = new BookStoreDataLoader();
		}
		return instance;
	}

	/**
	 * Rewrites a cover path that contains "/cover_file" and the small size suffix into the larger
	 * size on a fixed host. For ".../cover_file/a/b75100.jpg", the part from "/cover_file" up to
	 * the suffix is kept and "180240.jpg" is appended. Other input is only passed through
	 * encodeChinese, and null or empty input gives an empty string.
	 */
	public static String toCoverUrl(String dataAcquired) {
		String temp;
		if (dataAcquired != null && dataAcquired.length() > 0) {
			temp = null;
			int iLeft = dataAcquired.indexOf("/cover_file");
			if (iLeft != -1) {
				int iRight = dataAcquired.lastIndexOf("75100.jpg");
				if (iRight != -1) {
					temp = "http://read.10086.cn" + UrlEncoder.encodeChinese(dataAcquired.substring(iLeft, iRight) + "180240.jpg", "UTF-8");
				}
			}
			if (temp == null) {
				temp = UrlEncoder.encodeChinese(dataAcquired, "UTF-8");
			}
		} else {
			temp = "";
		}
		return temp;
	}

	/**
	 * Turns recommend groups into BookSimpleList entries. With iType 0 the input is an array of
	 * groups: scanning stops at the first group without recommends, and only the first group's
	 * recommends are parsed. Each group's name, id and description go to outData[0], and
	 * outData[1] gets the catalog of the last group that has one, headed by its catalogName. Any
	 * other iType reads one subject object. Returns null on any exception.
	 */
	private static List<BookSimpleList> parseRecommendGroups(int iType, boolean keepSubTitle, String strData, Object[] outData) {
		List<BookSimpleList> result;
		try {
			result = new ArrayList<BookSimpleList>();
			List<Map<String, Object>> groupInfos;
			JsonArray jRecommends;
			ArrayList<Map<String, Object>> catalog;
			if (iType == 0) {
				JsonArray jGroups = new JsonArray(strData);
				catalog = null;
				groupInfos = null;
				jRecommends = null;
				for (int i = 0; i < jGroups.length(); ++i) {
					JsonObject2 group = jGroups.getJSONObject(i);
					if (group.optJSONArray("recommends") == null) {
						break;
					}
					String name = group.optString("name", "");
					int id = group.optInt("id", 0);
					String desc = group.optString("description", "");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", name);
					map.put("id", id);
					map.put("desc", desc);
					if (groupInfos == null) {
						groupInfos = new ArrayList<Map<String, Object>>();
					}
					groupInfos.add(map);
					if (jRecommends == null) {
						jRecommends = group.optJSONArray("recommends");
					}
					JsonArray jCatalog = group.optJSONArray("catalog");
					if (jCatalog != null) {
						catalog = new ArrayList<Map<String, Object>>();
						Map<String, Object> header = new HashMap<String, Object>();
						header.put("name", group.optString("catalogName"));
						catalog.add(header);
						int iLen = jCatalog.length();
						for (int k = 0; k < iLen; ++k) {
							JsonObject2 jEntry = jCatalog.getJSONObject(k);
							Map<String, Object> entry = new HashMap<String, Object>();
							entry.put("id", jEntry.optInt("id"));
							entry.put("name", jEntry.optString("name"));
							catalog.add(entry);
						}
					}
				}
				// No group carried recommends, so the top-level array itself is read as the list
				// of subjects.
				if (jRecommends == null) {
					jRecommends = jGroups;
				}
			} else {
				JsonObject2 json = new JsonObject2(strData);
				jRecommends = new JsonArray();
				jRecommends.put(json);
				catalog = null;
				groupInfos = null;
			}
			if (jRecommends != null) {
				for (int i = 0; i < jRecommends.length(); ++i) {
					JsonObject2 subject = jRecommends.getJSONObject(i);
					BookSimpleList item = new BookSimpleList();
					item.title = subject.optString("name", "");
					item.id = subject.getInt("id");
					item.type = subject.optInt("style", 0);
					item.intro = subject.optString("recommendWords");
					JsonArray jBooks = subject.optJSONArray("books");
					if (jBooks != null) {
						item.books = new ArrayList<BookMeta.MBookSimpleInfo>();
						for (int k = 0; k < jBooks.length(); ++k) {
							JsonObject2 book = jBooks.getJSONObject(k);
							BookMeta.MBookSimpleInfo bookInfo = new BookMeta.MBookSimpleInfo();
							// Type 0 entries are read as ordinary books. Type 1 entries take count
							// and remarks and get categoryId 2147483647. Type 2 entries take
							// banner and ad fields and get categoryId 2147483646. Any other type
							// adds a blank info to the list.
							int type = book.optInt("type", 0);
							if (type == 0) {
								parseBookSimpleInfo(book, bookInfo);
								// Unless keepSubTitle is set, the long subtitle replaces the
								// introduction.
								if (!keepSubTitle) {
									bookInfo.intro = book.optString("long_sub_title");
								}
							} else if (type == 1) {
								bookInfo.bookId = book.getInt("id");
								bookInfo.name = book.getString("name");
								bookInfo.intro = book.optString("remarks");
								bookInfo.chapterCount = book.getInt("count");
								bookInfo.categoryId = 2147483647L;
							} else if (type == 2) {
								bookInfo.bookId = book.getLong("bid");
								bookInfo.orgId = book.optLong("bannerId", 0L);
								bookInfo.name = book.getString("name");
								bookInfo.categoryId = 2147483646L;
								bookInfo.infoType = book.getInt("ad_type");
								bookInfo.bigCoverUrl = book.getString("banner_url");
								bookInfo.linkUrl = book.optString("ad_url");
								bookInfo.bookstore = book.optInt("bookstore", 1);
								bookInfo.score = (float) book.optDouble("scale", 0.5);
							}
							item.books.add(bookInfo);
						}
					}
					result.add(item);
				}
			}
			if (outData != null) {
				outData[0] = groupInfos;
				outData[1] = catalog;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Parses each item with parseBookSimpleInfo and marks it as a book row with display style 12.
	 * The first item that throws ends the loop, and the rows parsed so far are returned; null or
	 * empty input gives null.
	 */
	private static List<BookMeta.MBookStoreStyle> parseStoreStyles(JsonArray jItems) {
		int i = 0;
		if (jItems != null) {
			int iLen = jItems.length();
			if (iLen > 0) {
				List<BookMeta.MBookStoreStyle> bookStores = new ArrayList<BookMeta.MBookStoreStyle>(iLen);
				while (i < iLen) {
					try {
						JsonObject2 store = jItems.getJSONObject(i);
						BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
						parseBookSimpleInfo(store, style);
						style.displayStyle = 12;
						style.itemType = 0;
						style.isBookItem = true;
						bookStores.add(style);
						i++;
					} catch (Exception ex) {
						return bookStores;
					}
				}
				return bookStores;
			}
		}
		return null;
	}

	/**
	 * Each key of jtags becomes a type whose payload is the list of its labels, and each label's
	 * payload is its id. Returns null when there are no keys or when anything throws, so one bad
	 * label drops the whole result.
	 */
	private static List<BookStoreMessage> parseTags(JsonObject2 jtags) {
		List<BookStoreMessage> types;
		try {
			JsonArray jtypes = jtags.names();
			if (jtypes != null && jtypes.length() > 0) {
				types = new ArrayList<BookStoreMessage>();
				for (int i = 0; i < jtypes.length(); ++i) {
					BookStoreMessage type = new BookStoreMessage();
					type.title = jtypes.getString(i);
					JsonArray jlabels = jtags.getJSONArray(type.title);
					List<BookStoreMessage> tags = new ArrayList<BookStoreMessage>();
					for (int k = 0; k < jlabels.length(); ++k) {
						JsonObject2 label = jlabels.getJSONObject(k);
						BookStoreMessage tag = new BookStoreMessage();
						tag.title = label.getString("name");
						tag.payload = label.getInt("id");
						tags.add(tag);
					}
					type.payload = tags;
					types.add(type);
				}
				return types;
			}
			types = null;
		} catch (Exception ex) {
			types = null;
		}
		return types;
	}

	/**
	 * Writes push items to pushmsg.txt when force is set or iVerCode is newer than the stored
	 * pushmsg_vercode. The brackets are stripped, so the file holds comma-terminated objects
	 * rather than a JSON array. Errors are swallowed.
	 */
	public static void savePushMessages(JsonArray jItems, int iVerCode, boolean force) {
		boolean append = false;
		int iSavedVerCode = Config.GetInt("pushmsg_vercode", 0);
		if (force || iVerCode > iSavedVerCode) {
			try {
				File file = new File(AppPaths.storageRoot + "/.iBook_tmp123/pushmsg.txt");
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				// Appending happens only when not forced and the file already has content. The
				// first write and every forced write replace the file.
				if (!force && file.length() > 0L) {
					append = true;
				}
				String text = jItems.toString();
				StringBuilder builder;
				// Example for "[{"id":1},{"id":2}]": this branch writes
				// {"id":1},{"id":2,"time":<millis>}, so only the last object gets the time field.
				if (!force) {
					// strips the leading "[" and the trailing "}]" so that a time field can be appended
					builder = new StringBuilder(text.substring(1, text.length() - 2));
					builder.append(',');
					builder.append("\"time\":");
					Time time = new Time();
					time.setToNow();
					// toMillis(true) ignores the daylight-saving flag when converting the current
					// time.
					builder.append(time.toMillis(true));
					builder.append("},");
				} else {
					// Forced writes keep every object unchanged and only drop the brackets, so
					// "[{a},{b}]" becomes "{a},{b},".
					builder = new StringBuilder(text.substring(1, text.length() - 1));
					builder.append(",");
				}
				FileOutputStream stream = new FileOutputStream(file, append);
				stream.write(builder.toString().getBytes());
				stream.flush();
				stream.close();
			} catch (Exception ex) {
			}
		}
	}

	// Turns store items into display rows; items of type 3 are grouped by their style.
	public static void parseStoreItems(JsonArray jItems, List<BookMeta.MBookStoreStyle> result, int iStyle, long subjectId, int source,
			int likeCount, int dislikeCount, Object... extras) {
		// Appends to result rather than replacing it. lastStyle starts at the row already at the
		// end of result, so divider adjustments carry across calls that share a list, as
		// parseSubjectList does. Any exception is printed and leaves the rows added so far in
		// place.
		try {
			if (jItems != null && jItems.length() > 0) {
				// extras[0], when given and positive, adds a separate row with display style 43
				// before each item that has recommendWords.
				int withWords = extras.length > 0 ? ((Integer) extras[0]).intValue() : 0;
				int startSize = result.size();
				BookMeta.MBookStoreStyle lastStyle = startSize > 0 ? result.get(startSize - 1) : null;
				// groupCount counts the rows added since the last title, and it decides the final
				// divider: one row gives the last row dividerType 2, several give it 1.
				int groupCount = 0;
				// bookIndex numbers consecutive plain book rows from 0; a type 31 row or a group
				// resets it.
				int bookIndex = 0;
				for (int i = 0; i < jItems.length(); i++) {
					JsonObject2 item = jItems.getJSONObject(i);
					int itemType = item.optInt("itemType");
					String cover = item.optString("cover");
					String words = item.optString("recommendWords");
					if (withWords > 0 && words.length() > 0) {
						BookMeta.MBookStoreStyle wordsStyle = new BookMeta.MBookStoreStyle();
						wordsStyle.displayStyle = 43;
						wordsStyle.name = words;
						wordsStyle.orderDate = item.optLong("time");
						result.add(wordsStyle);
					}
					// Item type 31 adds a standalone row with display style 25 and dividerType 2,
					// and it does not count toward groupCount.
					if (itemType == 31) {
						lastStyle = new BookMeta.MBookStoreStyle();
						lastStyle.displayStyle = 25;
						lastStyle.itemType = itemType;
						lastStyle.subjectId = subjectId;
						lastStyle.source = source;
						lastStyle.likeCount = likeCount;
						lastStyle.dislikeCount = dislikeCount;
						lastStyle.dividerType = 2;
						result.add(lastStyle);
						bookIndex = 0;
					} else if (itemType != 0 && itemType != 16 && itemType != -1) {
						if (itemType == 3) {
							int groupStyle = item.optInt("style");
							JsonArray jSubItems = item.optJSONArray("items");
							if (jSubItems != null) {
								int subCount = jSubItems.length();
								if (subCount > 0) {
									// A sub-group of style 24 starts a new section. The previous
									// row's divider is closed (2 after one row, 1 after several),
									// and groupCount becomes -1 so the first row of this section
									// brings it back to 0.
									if (groupStyle == 24) {
										if (groupCount == 1) {
											lastStyle.dividerType = 2;
										} else if (groupCount > 1) {
											lastStyle.dividerType = 1;
										}
										groupCount = -1;
									}
									BookMeta.MBookStoreStyle group = null;
									int groupSize = Integer.MAX_VALUE;
									// Group styles 2, 18, 26, 27 and 30 pack three sub-items per
									// row, and 3 and 28 pack four. Styles 1, 4, 40, 41, 42 and 44
									// put all sub-items in one row, since groupSize stays
									// Integer.MAX_VALUE. Any other style leaves group null, so
									// each sub-item becomes its own row.
									if (groupStyle != 2 && groupStyle != 18 && groupStyle != 26 && groupStyle != 27 && groupStyle != 30) {
										if (groupStyle != 3 && groupStyle != 28) {
											if (groupStyle == 1 || groupStyle == 4 || groupStyle == 40 || groupStyle == 41 || groupStyle == 42
													|| groupStyle == 44) {
												group = new BookMeta.MBookStoreStyle();
												group.displayStyle = groupStyle;
												group.bigCoverUrl = cover;
											}
										} else {
											groupSize = 4;
											group = new BookMeta.MBookStoreStyle();
											group.displayStyle = groupStyle;
											group.bigCoverUrl = cover;
										}
									} else {
										groupSize = 3;
										group = new BookMeta.MBookStoreStyle();
										group.displayStyle = groupStyle;
										group.bigCoverUrl = cover;
									}
									int k = 0;
									while (k < subCount) {
										JsonObject2 sub = jSubItems.getJSONObject(k);
										int subType = sub.optInt("itemType");
										BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
										style.displayStyle = groupStyle;
										style.recommendWords = words;
										style.itemType = subType;
										style.subjectId = subjectId;
										style.source = source;
										style.likeCount = likeCount;
										style.dislikeCount = dislikeCount;
										style.contentType = sub.optInt("contentType", -1);
										style.mark = sub.optString("mark");
										style.dynamicField = sub.optString("dynamicField");
										style.dynamicFieldType = sub.optInt("dynamicFieldType");
										style.keywords = sub.optString("keywords");
										style.keywords = style.keywords.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
										style.groupIndex = k;
										// The sub-type chooses the field mapping; 0, 16, -1 and
										// unlisted types are read as ordinary books through
										// parseBookSimpleInfo. Some fields are reused for other
										// values: type 11 stores price in score, subscribeCount in
										// category and originPrice in chapterCount.
										if (subType != 0 && subType != 16 && subType != -1) {
											if (subType == 1) {
												style.bookId = sub.optLong("id");
												style.name = sub.optString("name");
												style.intro = sub.optString("remarks");
												style.chapterCount = sub.optInt("count");
												style.labelId = style.bookId;
											} else if (subType == 2) {
												// Type 2 reads bid, name and banner_url with getLong
												// and getString, so a sub-item missing any of them
												// throws and ends the whole parse.
												style.bookId = sub.getLong("bid");
												style.labelId = sub.optLong("bannerId", 0L);
												style.categoryId = style.labelId;
												style.chapterCount = 2;
												style.name = sub.getString("name");
												style.contentType = sub.optInt("ad_type");
												style.bigCoverUrl = sub.getString("banner_url");
												style.linkUrl = sub.optString("ad_url");
												style.bookstore = sub.optInt("bookstore", 1);
												style.score = (float) sub.optDouble("scale", 0.5);
												style.dynamicFieldType = sub.optInt("indensity", 320);
												style.interest = sub.optInt("replace", 0);
											} else if (subType == 5) {
												style.bookId = sub.optLong("id");
												style.bookstore = sub.optInt("bookstore", 1);
												style.name = sub.optString("name");
												style.subTitle = style.name;
												style.linkUrl = sub.optString("url");
												style.labelId = sub.optLong("labelId");
												style.categoryId = style.labelId;
												style.chapterCount = 1;
												style.bigCoverUrl = cover;
												style.interest = sub.optInt("replace", 0);
											} else if (subType == 11) {
												style.bookId = sub.optLong("id");
												style.bookstore = sub.optInt("bookstore", 1);
												style.name = sub.optString("name");
												style.orgId = sub.optLong("nid");
												style.packageCount = sub.optInt("count");
												style.intro = sub.optString("description");
												style.score = (float) sub.getDouble("price");
												style.category = sub.optString("subscribeCount");
												style.categoryId = sub.optInt("subscribed");
												style.chapterCount = (int) sub.optDouble("originPrice", 0.0);
												style.format = sub.optString("channel");
												style.labelId = style.bookId;
												JsonArray jThumbs = sub.optJSONArray("thumbs");
												// extras holds two slots, thumbs URLs in [0] and
												// thumbBooks URLs in [1]; a missing array leaves its
												// slot null.
												Object[] thumbs = new Object[2];
												if (jThumbs != null) {
													int iLen = jThumbs.length();
													String[] urls = new String[iLen];
													for (int m = 0; m < iLen; m++) {
														urls[m] = jThumbs.getString(m);
													}
													thumbs[0] = urls;
												}
												JsonArray jThumbBooks = sub.optJSONArray("thumbBooks");
												if (jThumbBooks != null) {
													int iLen = jThumbBooks.length();
													String[] urls = new String[iLen];
													for (int m = 0; m < iLen; m++) {
														urls[m] = jThumbBooks.getString(m);
													}
													thumbs[1] = urls;
												}
												style.extras = thumbs;
											} else if (subType == 10) {
												parseBookSimpleInfo(sub, style);
												style.longSubTitle = sub.optString("long_sub_title");
												style.category = sub.optString("activityLabel");
												style.wordCount = sub.optString("activityValue");
												style.format = sub.optString("activityState");
												style.categoryId = sub.optLong("activityId");
												style.linkUrl = sub.optString("activityName");
												style.labelId = style.bookId;
											} else if (subType == 42) {
												style.bookId = sub.optLong("id");
												style.name = sub.optString("title");
												style.intro = sub.optString("content");
												style.category = sub.optString("typeName");
												style.categoryId = sub.optInt("type");
												style.clickCount = sub.optInt("upCount");
												style.chapterCount = sub.optInt("replyCount");
												style.bigCoverUrl = cover;
												style.labelId = style.bookId;
											} else {
												parseBookSimpleInfo(sub, style);
												style.longSubTitle = sub.optString("long_sub_title");
												style.labelId = style.bookId;
											}
										} else {
											parseBookSimpleInfo(sub, style);
											style.longSubTitle = sub.optString("long_sub_title");
											style.labelId = style.bookId;
										}
										BookMeta.MBookStoreStyle nextGroup;
										if (group != null) {
											if (group.children == null) {
												group.children = new ArrayList<BookMeta.MBookStoreStyle>();
											}
											group.children.add(style);
											// A full group is flushed to result, and a fresh group
											// with the same style and cover takes its place.
											// Example: seven sub-items of style 2 give two rows of
											// 3 inside the loop, and the last one is flushed after
											// it.
											if (group.children.size() >= groupSize) {
												// A group right under a title row (style 24) gets
												// dividerType -1, and other groups get 0. For group
												// styles 2, 3, 4, 27 and 28 the row before also gets
												// dividerType 1 unless it is a title.
												if (lastStyle != null && lastStyle.displayStyle == 24) {
													group.dividerType = -1;
												} else {
													group.dividerType = 0;
												}
												if ((group.displayStyle == 2 || group.displayStyle == 3 || group.displayStyle == 4
														|| group.displayStyle == 27 || group.displayStyle == 28) && lastStyle != null
														&& lastStyle.displayStyle != 24) {
													lastStyle.dividerType = 1;
												}
												result.add(group);
												group.recommendWords = words;
												nextGroup = new BookMeta.MBookStoreStyle();
												nextGroup.displayStyle = groupStyle;
												nextGroup.bigCoverUrl = cover;
												lastStyle = group;
												groupCount++;
											} else {
												nextGroup = group;
											}
										} else {
											// An ungrouped row gets dividerType -1 when it or the
											// row before is a title, and 0 otherwise. Style 36
											// rows, and style 9 rows whose name contains "st":,
											// also set dividerType 1 on the row before.
											if (style.displayStyle != 24 && (lastStyle == null || lastStyle.displayStyle != 24)) {
												style.dividerType = 0;
											} else {
												style.dividerType = -1;
											}
											if (style.displayStyle == 36 && lastStyle != null && lastStyle.displayStyle != 24) {
												lastStyle.dividerType = 1;
											}
											if (style.displayStyle == 9 && style.name.contains("\"st\":") && lastStyle != null
													&& lastStyle.displayStyle != 24) {
												lastStyle.dividerType = 1;
											}
											result.add(style);
											groupCount++;
											lastStyle = style;
											nextGroup = group;
										}
										k++;
										group = nextGroup;
									}
									// Flushes a partly filled group. A group left empty after an
									// exact multiple of groupSize has null children and is
									// dropped.
									if (group != null && group.children != null) {
										if (lastStyle != null && lastStyle.displayStyle == 24) {
											group.dividerType = -1;
										} else {
											group.dividerType = 0;
										}
										if ((group.displayStyle == 2 || group.displayStyle == 3 || group.displayStyle == 4
												|| group.displayStyle == 27 || group.displayStyle == 28) && lastStyle != null
												&& lastStyle.displayStyle != 24) {
											lastStyle.dividerType = 1;
										}
										result.add(group);
										groupCount++;
										group.recommendWords = words;
										bookIndex = 0;
										lastStyle = group;
									} else {
										bookIndex = 0;
									}
								}
							}
						}
					} else {
						// A plain book takes its display style from iStyle and its groupIndex from
						// the running bookIndex, so three books in a row get 0, 1 and 2.
						BookMeta.MBookStoreStyle book = new BookMeta.MBookStoreStyle();
						parseBookSimpleInfo(item, book);
						book.recommendWords = words;
						book.longSubTitle = item.optString("long_sub_title");
						book.dynamicField = item.optString("dynamicField");
						book.dynamicFieldType = item.optInt("dynamicFieldType");
						book.keywords = item.optString("keywords");
						book.keywords = book.keywords.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
						book.mark = item.optString("mark");
						book.itemType = itemType;
						book.displayStyle = iStyle;
						book.subjectId = subjectId;
						book.source = source;
						book.likeCount = likeCount;
						book.dislikeCount = dislikeCount;
						book.isBookItem = true;
						book.labelId = book.bookId;
						if (lastStyle != null && lastStyle.displayStyle == 24) {
							book.dividerType = -1;
						} else {
							book.dividerType = 0;
						}
						result.add(book);
						groupCount++;
						book.groupIndex = bookIndex;
						bookIndex++;
						lastStyle = book;
					}
				}
				// Closes the section: the last row gets dividerType 2 when only one row was
				// counted and 1 when several were.
				if (groupCount == 1) {
					lastStyle.dividerType = 2;
				} else if (groupCount > 1) {
					lastStyle.dividerType = 1;
				}
				// The first row added by this call never keeps dividerType 0; it becomes -1.
				if (result.size() > startSize && result.get(startSize).dividerType == 0) {
					result.get(startSize).dividerType = -1;
				}
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills the shared book fields. When bookstore is missing the id comes from id, otherwise from
	 * bid. name, author and status are required and throw when absent. format is a numeric string:
	 * 0, 1 and 2 map to txt, epub and umd, any other number leaves format unchanged, and a
	 * non-numeric value throws. score defaults to 4.0.
	 */
	public static void parseBookSimpleInfo(JsonObject2 json, BookMeta.MBookSimpleInfo info) throws Exception {
		info.bookstore = json.optInt("bookstore", -1);
		if (info.bookstore == -1) {
			info.bookId = json.optLong("id");
		} else {
			info.bookId = json.optLong("bid");
		}
		info.name = json.getString("name");
		info.author = json.getString("author");
		info.coverUrl = UrlEncoder.encodeChinese(json.optString("smallCoverLogo"), "UTF-8");
		info.bigCoverUrl = UrlEncoder.encodeChinese(json.optString("bigCoverLogo"), "UTF-8");
		info.intro = json.optString("introduction");
		info.status = json.getString("status");
		info.clickCount = json.optLong("click_count");
		info.chapterCount = json.optInt("current_chapter");
		info.category = json.optString("category");
		info.categoryId = json.optLong("categoryId");
		info.categorySubjectId = json.optLong("categorySubjectId");
		info.wordCount = json.optString("word_count");
		info.subTitle = json.optString("sub_title");
		info.score = (float) json.optDouble("score", 4.0);
		info.fileSize = json.optLong("fileSize");
		info.floatTip = json.optString("float_tip");
		int format = Integer.parseInt(json.optString("format", "0"));
		if (format == 0) {
			info.format = "txt";
		} else if (format == 1) {
			info.format = "epub";
		} else if (format == 2) {
			info.format = "umd";
		}
		info.infoType = 1;
	}

	/**
	 * Clears the shared buffer and writes the name and a newline, then the text that
	 * ChapterXmlParser extracts from content. If parsing fails or throws, only the name line
	 * remains.
	 */
	private void appendContent(String content, String name) {
		if (contentBuilder == null) {
			contentBuilder = new StringBuilder(content.length());
		}
		contentBuilder.setLength(0);
		if (name != null) {
			contentBuilder.append(name);
			contentBuilder.append('\n');
		}
		try {
			ChapterXmlParser parser = new ChapterXmlParser();
			if (parser.parse(content)) {
				contentBuilder.append(parser.getText());
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Appends one entry per chapter, numbered from iBaseIndex, with a fixed fee label when feeType
	 * is 0 and an empty one otherwise. Returns true only when every chapter parsed. On an
	 * exception it returns false, but entries added before the failure stay in chapterList.
	 */
	public static boolean parseChapterList(int iBaseIndex, JsonObject2 json, List<BookMeta.MBookContent> chapterList) {
		boolean valid = false;
		try {
			JsonArray jChapters = json.getJSONArray("chapterList");
			int iLen = jChapters.length();
			for (int i = 0; i < iLen; ++i) {
				JsonObject2 chapter = jChapters.getJSONObject(i);
				BookMeta.MBookContent item = new BookMeta.MBookContent();
				item.index = iBaseIndex + i;
				item.name = chapter.getString("chapterName");
				item.chapterId = Integer.parseInt(chapter.getString("cid"));
				if (Integer.parseInt(chapter.getString("feeType")) == 0) {
					item.feeTip = "(\u514d\u8d39)";
				} else {
					item.feeTip = "";
				}
				chapterList.add(item);
			}
			return true;
		} catch (Exception ex) {
		}
		return valid;
	}

	/**
	 * Parses a paged book list into {count, offset, items}. prop can rename the count, offset and
	 * list keys and can name a second list, as task 403 does with {"recommend_count",
	 * "recommend_offset", "recommend_infos", "haveread_infos"}. When count is 0 or less, only
	 * page[0] is set. Returns null when parsing throws.
	 */
	private static Object[] parseBookPage(String strData, String... prop) {
		String strCountable = prop.length > 0 ? prop[0] : "count";
		String strOffset = prop.length > 1 ? prop[1] : "offset";
		String strDefName = prop.length > 2 ? prop[2] : "books";
		String strHaveread = prop.length > 3 ? prop[3] : "";
		Object[] page = new Object[3];
		try {
			JsonObject2 json = new JsonObject2(strData);
			int iCount = json.getInt(strCountable);
			page[0] = iCount;
			if (iCount > 0) {
				page[1] = json.getInt(strOffset);
				JsonArray jItems = json.getJSONArray(strDefName);
				List<BookMeta.MBookSimpleInfo> items = new ArrayList<BookMeta.MBookSimpleInfo>(iCount);
				// The recommend_infos list gets a header row (infoType 0) with a fixed title in
				// front of it.
				if ("recommend_infos".equals(strDefName)) {
					BookMeta.MBookSimpleInfo header = new BookMeta.MBookSimpleInfo();
					header.infoType = 0;
					header.reset();
					header.name = "\u540c\u7c7b\u4e66\u7c4d\u63a8\u8350";
					items.add(header);
				}
				// The loop runs to the count field, not the array length, so count must not exceed
				// the array size or the whole page becomes null.
				for (int i = 0; i < iCount; ++i) {
					BookMeta.MBookSimpleInfo item = new BookMeta.MBookSimpleInfo();
					JsonObject2 book = jItems.getJSONObject(i);
					item.bookId = book.getLong("bid");
					item.orgId = book.optLong("id", 0L);
					item.name = book.getString("name");
					item.author = book.getString("author");
					item.coverUrl = UrlEncoder.encodeChinese(book.getString("cover_url"), "UTF-8");
					item.intro = book.getString("introduction");
					item.status = book.getString("status");
					item.clickCount = book.getLong("click_count");
					item.chapterCount = book.getInt("current_chapter");
					item.category = book.optString("category");
					item.wordCount = book.optString("word_count");
					item.subTitle = book.optString("sub_title");
					item.bookstore = book.optInt("bookstore", 1);
					item.infoType = 1;
					items.add(item);
				}
				// A second list, when named, follows its own header row and is read up to
				// have_read_count.
				if (!StringUtils.isEmpty(strHaveread)) {
					BookMeta.MBookSimpleInfo header = new BookMeta.MBookSimpleInfo();
					header.infoType = 0;
					header.reset();
					header.name = "\u9605\u8bfb\u8fc7\u6b64\u4e66\u7684\u8bfb\u8005\u8fd8\u8bfb\u8fc7";
					items.add(header);
					JsonArray rItems = json.getJSONArray(strHaveread);
					int iReadCount = json.getInt("have_read_count");
					for (int r = 0; r < iReadCount; ++r) {
						BookMeta.MBookSimpleInfo item = new BookMeta.MBookSimpleInfo();
						JsonObject2 book = rItems.getJSONObject(r);
						item.bookId = book.getInt("bid");
						item.orgId = book.optLong("id", 0L);
						item.name = book.getString("name");
						item.author = book.getString("author");
						item.coverUrl = UrlEncoder.encodeChinese(book.getString("cover_url"), "UTF-8");
						item.intro = book.getString("introduction");
						item.status = book.getString("status");
						item.clickCount = book.getLong("click_count");
						item.chapterCount = book.getInt("current_chapter");
						item.wordCount = book.optString("word_count");
						item.category = book.optString("category");
						item.subTitle = book.optString("sub_title");
						item.bookstore = book.optInt("bookstore", 1);
						item.infoType = 1;
						items.add(item);
					}
				}
				page[2] = items;
				return page;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			page = null;
		}
		return page;
	}

	/**
	 * Builds status entries: status 1 gives one fixed label and any other value gives the other. A
	 * missing updateTime defaults to 86400000 ms (one day) before now. An empty array still
	 * reports an empty list with status 0. Serves tasks 17 and 18; task 18 comes from
	 * requestChargeOrNull.
	 */
	private int parseBookStatus(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookSimpleInfo> result = new ArrayList<BookMeta.MBookSimpleInfo>();
				JsonArray jItems = new JsonArray(strData);
				if (jItems.length() > 0) {
					for (int i = 0; i < jItems.length(); ++i) {
						JsonObject2 book = jItems.getJSONObject(i);
						BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
						info.bookId = book.optLong("id");
						if (book.optInt("status") == 1) {
							info.status = "\u5b8c\u672c";
						} else {
							info.status = "\u8fde\u8f7d";
						}
						info.chapterCount = book.optInt("chapterCount");
						info.originChapterCount = book.optInt("originChapterCount");
						info.updateTime = book.optLong("updateTime", System.currentTimeMillis() - 86400000L);
						result.add(info);
					}
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, result);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Reports the keywords and an optional hottest entry when count is positive. With count 0 and
	 * a nonzero page index in aUserData, it re-requests page 0 with the same listener and returns
	 * 0, so no error is sent for the empty page. Example: an empty reply at offset 20 triggers a
	 * request at offset 0, and an empty reply there returns Integer.MIN_VALUE.
	 */
	private int parseKeywords(int iTaskId, String strData, Object aUserData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				if (json.getInt("count") > 0) {
					JsonObject2 jHottest = json.optJSONObject("hottest");
					BookStoreMessage hottest;
					if (jHottest != null) {
						hottest = new BookStoreMessage();
						hottest.title = jHottest.getString("keyword");
					} else {
						hottest = null;
					}
					JsonArray jKeywords = json.optJSONArray("keywords");
					int iLen = jKeywords.length();
					List<BookStoreMessage> result = new ArrayList<BookStoreMessage>(iLen);
					for (int i = 0; i < iLen; ++i) {
						BookStoreMessage keyword = new BookStoreMessage();
						keyword.title = jKeywords.getJSONObject(i).getString("keyword");
						result.add(keyword);
					}
					if (listener != null) {
						listener.OnNewDataArrived(iTaskId, 0, result, aUserData, hottest);
					}
					return iError;
				}
				if (((Integer) aUserData).intValue() != 0) {
					requestHotKeywords(0, listener);
				} else {
					iError = Integer.MIN_VALUE;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses categories with their sub-categories and filters, then hot categories and a list of
	 * type maps. Success reports as task 421, whichever of 421 to 423 started it. With no
	 * categories it reports Integer.MIN_VALUE directly and returns 0, so onComplete does not
	 * report again.
	 */
	private int parseCategories(String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				CategoryGroup result = new CategoryGroup();
				JsonObject2 json = new JsonObject2(strData);
				JsonArray jcategories = json.optJSONArray("categories");
				if (jcategories != null && jcategories.length() > 0) {
					int iLen = jcategories.length();
					result.categories = new ArrayList<BookMeta.MCategoryInfo>(iLen);
					for (int i = 0; i < iLen; ++i) {
						BookMeta.MCategoryInfo item = new BookMeta.MCategoryInfo();
						JsonObject2 category = jcategories.getJSONObject(i);
						item.id = category.getInt("id");
						item.name = category.getString("name");
						item.type = category.getInt("type");
						item.count = category.getInt("count");
						item.description = category.optString("description");
						item.thumb = category.optString("thumb");
						JsonArray jsubs = category.optJSONArray("sub_categories");
						if (jsubs != null) {
							int iSubLen = jsubs.length();
							if (iSubLen > 0) {
								item.subCategories = new ArrayList<BookMeta.MCategoryInfo>(iSubLen);
								for (int k = 0; k < iSubLen; ++k) {
									BookMeta.MCategoryInfo sub = new BookMeta.MCategoryInfo();
									JsonObject2 subjson = jsubs.getJSONObject(k);
									sub.id = subjson.getInt("id");
									sub.name = subjson.getString("name");
									sub.type = subjson.getInt("type");
									sub.style = subjson.optInt("style");
									item.subCategories.add(sub);
								}
							}
						}
						JsonArray jfilters = category.optJSONArray("filters");
						if (jfilters != null && jfilters.length() > 0) {
							item.filters = new ArrayList<BookMeta.MCategoryFilter>();
							for (int m = 0; m < jfilters.length(); ++m) {
								BookMeta.MCategoryFilter filter = new BookMeta.MCategoryFilter();
								JsonObject2 jfilter = jfilters.getJSONObject(m);
								filter.name = jfilter.optString("name");
								filter.key = jfilter.optString("value");
								filter.values = new ArrayList<BookMeta.MCategoryFilterValue>();
								JsonArray jfilteritems = jfilter.optJSONArray("items");
								for (int v = 0; v < jfilteritems.length(); ++v) {
									JsonObject2 jfilterItem = jfilteritems.getJSONObject(v);
									BookMeta.MCategoryFilterValue value = new BookMeta.MCategoryFilterValue();
									value.name = jfilterItem.optString("name");
									value.value = jfilterItem.optString("value");
									filter.values.add(value);
								}
								item.filters.add(filter);
							}
						}
						result.categories.add(item);
					}
					JsonArray jhots = json.optJSONArray("hotCategories");
					if (jhots != null && jhots.length() > 0) {
						int iHotCount = jhots.length();
						result.filters = new ArrayList<CategoryTag>(iHotCount);
						for (int i = 0; i < iHotCount; ++i) {
							CategoryTag item = new CategoryTag();
							JsonObject2 ljson = jhots.getJSONObject(i);
							// CategoryTag fields are reused: count holds the hot category's id and
							// sort its parentId.
							item.count = ljson.getInt("id");
							item.name = ljson.optString("name");
							item.sort = ljson.getInt("parentId");
							result.filters.add(item);
						}
					}
					List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
					JsonArray jTypes = json.optJSONArray("types");
					if (jTypes != null && jTypes.length() > 0) {
						int iTypeCount = jTypes.length();
						for (int i = 0; i < iTypeCount; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JsonObject2 type = jTypes.getJSONObject(i);
							int id = type.optInt("id");
							String name = type.optString("name");
							map.put("id", id);
							map.put("name", name);
							types.add(map);
						}
					}
					if (listener != null) {
						listener.OnNewDataArrived(421, 0, result, aUserData, types);
					}
					return 0;
				}
				if (listener != null) {
					listener.OnNewDataArrived(421, Integer.MIN_VALUE, null, aUserData);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Encodes the string as base64, treating each char as one byte. Three chars become four
	 * symbols, and one or two leftover chars are padded with "==" or "=". Example for "Ma" (77,
	 * 97): 77>>2 = 19 gives 'T', ((77&3)<<4)|(97>>4) = 22 gives 'W', and (97&15)<<2 = 4 gives 'E';
	 * adding "=" yields "TWE=".
	 */
	private static String base64Encode(String strString) {
		String strRet = "";
		int iLen = strString.length();
		for (int i = 0; i < iLen;) {
			int c1 = strString.codePointAt(i++) & 0xff;
			if (i == iLen) {
				strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(c1 >> 2);
				strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(((c1 & 0x3) << 4));
				strRet += "==";
				break;
			}
			int c2 = strString.codePointAt(i++);
			if (i == iLen) {
				strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(c1 >> 2);
				strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(((c1 & 0x3) << 4) | ((c2 & 0xF0) >> 4));
				strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((c2 & 0xF) << 2);
				strRet += "=";
				break;
			}
			int c3 = strString.codePointAt(i++);
			strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(c1 >> 2);
			strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(((c1 & 0x3) << 4) | ((c2 & 0xF0) >> 4));
			strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(((c2 & 0xF) << 2) | ((c3 & 0xC0) >> 6));
			strRet += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(c3 & 0x3F);
		}
		return strRet;
	}

	/**
	 * Parses full book entries. bid, name, author, both cover logos, introduction, status,
	 * click_count and current_chapter are required, so if any item lacks one the whole list
	 * becomes null. Null or empty input also gives null.
	 */
	private static List<BookMeta.MBookSimpleInfo> parseBookList(JsonArray jItems) {
		if (jItems != null) {
			int iLen = jItems.length();
			if (iLen > 0) {
				try {
					List<BookMeta.MBookSimpleInfo> items = new ArrayList<BookMeta.MBookSimpleInfo>(iLen);
					for (int i = 0; i < iLen; ++i) {
						BookMeta.MBookSimpleInfo item = new BookMeta.MBookSimpleInfo();
						JsonObject2 book = jItems.getJSONObject(i);
						item.orgId = book.optLong("id");
						item.bookId = book.getLong("bid");
						item.name = book.getString("name");
						item.author = book.getString("author");
						item.coverUrl = UrlEncoder.encodeChinese(book.getString("smallCoverLogo"), "UTF-8");
						item.bigCoverUrl = UrlEncoder.encodeChinese(book.getString("bigCoverLogo"), "UTF-8");
						item.intro = book.getString("introduction");
						item.status = book.getString("status");
						item.clickCount = book.getLong("click_count");
						item.chapterCount = book.getInt("current_chapter");
						item.category = book.optString("category");
						item.wordCount = book.optString("word_count");
						item.subTitle = book.optString("sub_title");
						item.bookstore = book.optInt("bookstore", 1);
						item.score = (float) book.optDouble("score", 4.0);
						item.fileSize = book.optLong("fileSize");
						item.infoType = 1;
						items.add(item);
					}
					return items;
				} catch (Exception ex) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Saves cookies and clears the pending map before dropping the instance. Replies still in
	 * flight then reach the old instance, find no listener and are only logged.
	 */
	public static void clearInstance() {
		if (instance != null) {
			HttpManager.getInstance().saveCookies();
			instance.pendingListeners.clear();
			instance = null;
		}
	}

	/**
	 * Same layout as parseBookPage, used by task 26. A missing count counts as 0, introduction is
	 * optional, and covers in the first list go through toCoverUrl.
	 */
	private static Object[] parseRecommendPage(String strData, String... prop) {
		String strCountable = prop.length > 0 ? prop[0] : "count";
		String strOffset = prop.length > 1 ? prop[1] : "offset";
		String strDefName = prop.length > 2 ? prop[2] : "books";
		String strHaveread = prop.length > 3 ? prop[3] : "";
		Object[] page = new Object[3];
		try {
			JsonObject2 json = new JsonObject2(strData);
			int iCount = json.optInt(strCountable);
			page[0] = iCount;
			if (iCount > 0) {
				page[1] = json.getInt(strOffset);
				JsonArray jItems = json.getJSONArray(strDefName);
				List<BookMeta.MBookSimpleInfo> items = new ArrayList<BookMeta.MBookSimpleInfo>(iCount);
				if ("recommend_infos".equals(strDefName)) {
					BookMeta.MBookSimpleInfo header = new BookMeta.MBookSimpleInfo();
					header.infoType = 0;
					header.reset();
					header.name = "\u540c\u7c7b\u4e66\u7c4d\u63a8\u8350";
					items.add(header);
				}
				for (int i = 0; i < iCount; ++i) {
					BookMeta.MBookSimpleInfo item = new BookMeta.MBookSimpleInfo();
					JsonObject2 book = jItems.getJSONObject(i);
					item.bookId = book.getLong("bid");
					item.orgId = book.optLong("id", 0L);
					item.name = book.getString("name");
					item.author = book.getString("author");
					item.coverUrl = toCoverUrl(book.optString("cover_url"));
					item.intro = book.optString("introduction");
					item.status = book.getString("status");
					item.clickCount = book.getLong("click_count");
					item.chapterCount = book.getInt("current_chapter");
					item.category = book.optString("category");
					item.wordCount = book.optString("word_count");
					item.subTitle = book.optString("sub_title");
					item.bookstore = book.optInt("bookstore", 1);
					item.infoType = 1;
					items.add(item);
				}
				if (!StringUtils.isEmpty(strHaveread)) {
					BookMeta.MBookSimpleInfo header = new BookMeta.MBookSimpleInfo();
					header.infoType = 0;
					header.reset();
					header.name = "\u9605\u8bfb\u8fc7\u6b64\u4e66\u7684\u8bfb\u8005\u8fd8\u8bfb\u8fc7";
					items.add(header);
					JsonArray rItems = json.getJSONArray(strHaveread);
					int iReadCount = json.getInt("have_read_count");
					for (int r = 0; r < iReadCount; ++r) {
						BookMeta.MBookSimpleInfo item = new BookMeta.MBookSimpleInfo();
						JsonObject2 book = rItems.getJSONObject(r);
						item.bookId = book.getLong("bid");
						item.orgId = book.optLong("id", 0L);
						item.name = book.getString("name");
						item.author = book.getString("author");
						item.coverUrl = UrlEncoder.encodeChinese(book.getString("cover_url"), "UTF-8");
						item.intro = book.getString("introduction");
						item.status = book.getString("status");
						item.clickCount = book.getLong("click_count");
						item.chapterCount = book.getInt("current_chapter");
						item.category = book.optString("category");
						item.wordCount = book.optString("word_count");
						item.subTitle = book.optString("sub_title");
						item.bookstore = book.optInt("bookstore", 1);
						item.infoType = 1;
						items.add(item);
					}
				}
				page[2] = items;
				return page;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			page = null;
		}
		return page;
	}

	/**
	 * aUserData is {categoryId, style} from requestCategoryBooks, and a style in the reply
	 * overrides the requested one. Reports Integer.MIN_VALUE, with the offset, when no rows were
	 * built.
	 */
	private int parseCategoryBooks(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonObject2 json = new JsonObject2(strData);
				int offset = json.optInt("offset");
				JsonArray jBooks = json.optJSONArray("books");
				Object[] userData = (Object[]) aUserData;
				int defaultStyle = (Integer) userData[1];
				parseStoreItems(jBooks, result, json.has("style") ? json.getInt("style") : defaultStyle, ((Integer) userData[0]).intValue(), 1, 0, 0);
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, result.size() <= 0 ? Integer.MIN_VALUE : 0, result, offset);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Returns showName from the last stored order form, or an empty string when none is stored.
	 */
	public static String getShowName() {
		return StoreRecords.homeRecord != null ? StoreRecords.homeRecord.optString("showName") : "";
	}

	/**
	 * With iType 0 the input is an array of subjects, read up to the first one without books. Any
	 * other iType reads one object whose books form a single list titled by its activity. Returns
	 * null on any exception, or when that single object has no books.
	 */
	private static List<BookSimpleList> parseActivityBooks(int iType, String strData) {
		List<BookSimpleList> result = null;
		try {
			int i = 0;
			List<BookSimpleList> items = new ArrayList<BookSimpleList>();
			if (iType != 0) {
				JsonObject2 json = new JsonObject2(strData);
				JsonArray jItems = json.optJSONArray("books");
				if (jItems == null) {
					return result;
				}
				BookSimpleList item = new BookSimpleList();
				item.books = new ArrayList<BookMeta.MBookSimpleInfo>();
				for (; i < jItems.length(); i++) {
					JsonObject2 book = jItems.getJSONObject(i);
					BookMeta.MBookSimpleInfo bookInfo = new BookMeta.MBookSimpleInfo();
					parseBookSimpleInfo(book, bookInfo);
					item.books.add(bookInfo);
				}
				JsonObject2 activity = json.optJSONObject("activity");
				if (activity != null) {
					item.title = activity.optString("name", null);
					item.intro = activity.optString("description", null);
				}
				items.add(item);
			} else {
				JsonArray jSubject = new JsonArray(strData);
				for (int k = 0; k < jSubject.length(); k++) {
					JsonObject2 subject = jSubject.getJSONObject(k);
					JsonArray jSubitems = subject.optJSONArray("books");
					if (jSubitems == null) {
						break;
					}
					BookSimpleList item = new BookSimpleList();
					item.title = subject.optString("name", "");
					item.id = subject.optInt("id", 0);
					item.type = subject.optInt("style", 0);
					item.intro = subject.optString("description", null);
					// Falls back to recommendWords when description is missing.
					if (item.intro == null) {
						item.intro = subject.optString("recommendWords", "");
					}
					int iLen = jSubitems.length();
					if (iLen > 0) {
						item.books = new ArrayList<BookMeta.MBookSimpleInfo>();
						for (int m = 0; m < iLen; m++) {
							JsonObject2 book = jSubitems.getJSONObject(m);
							BookMeta.MBookSimpleInfo bookInfo = new BookMeta.MBookSimpleInfo();
							parseBookSimpleInfo(book, bookInfo);
							item.books.add(bookInfo);
						}
					}
					items.add(item);
				}
			}
			result = items;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Each entry wraps a book object. The result is never null; a parse error returns the entries
	 * read before it.
	 */
	private static List<BookMeta.MOnlineBookDetailInfo> parseOnlineBooks(String strData) {
		int i = 0;
		List<BookMeta.MOnlineBookDetailInfo> result = new ArrayList<BookMeta.MOnlineBookDetailInfo>();
		try {
			JsonArray jContents = new JsonObject2(strData).getJSONArray("contents");
			int iLen = jContents.length();
			for (; i < iLen; i++) {
				BookMeta.MOnlineBookDetailInfo info = new BookMeta.MOnlineBookDetailInfo();
				JsonObject2 content = jContents.getJSONObject(i);
				info.floatTip = content.optString("float_tip");
				info.preferOrigin = content.optInt("prefer_origin", 0);
				JsonObject2 book = content.optJSONObject("book");
				info.bookId = book.optLong("id");
				info.bookstore = book.optInt("bookstore", -1);
				info.name = book.optString("name");
				info.author = book.optString("author");
				info.coverUrl = book.optString("bigCoverLogo");
				info.intro = book.optString("introduction");
				info.status = book.optString("status");
				info.clickCount = book.optLong("click_count");
				info.chapterCount = book.optInt("current_chapter");
				info.categoryId = book.optLong("categoryId");
				info.category = book.optString("category");
				info.subTitle = book.optString("sub_title");
				info.longSubTitle = book.optString("long_sub_title");
				info.wordCount = book.optString("word_count");
				info.wordCount = book.optString("word_count");
				info.score = book.optInt("score");
				info.keywords = book.optString("keywords");
				info.keywords = info.keywords.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
				result.add(info);
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Flattens categories into one package list in which only the first package of each category
	 * carries the category name. A category of three packages gives the name once, followed by two
	 * entries without it. An empty top-level array returns Integer.MIN_VALUE.
	 */
	private int parseBookPackages(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonArray jCategories = new JsonArray(strData);
				int iLen = jCategories.length();
				if (iLen > 0) {
					List<DataMeta.BookPkgItem> result = new ArrayList<DataMeta.BookPkgItem>();
					for (int i = 0; i < iLen; ++i) {
						JsonObject2 category = jCategories.getJSONObject(i);
						String categoryName = category.getString("name");
						JsonArray jPackages = category.optJSONArray("packages");
						for (int k = 0; k < jPackages.length(); ++k) {
							DataMeta.BookPkgItem item = new DataMeta.BookPkgItem();
							JsonObject2 pkg = jPackages.getJSONObject(k);
							item.iPkgId = pkg.getInt("id");
							item.iPkgName = pkg.getString("name");
							item.iCount = pkg.getInt("count");
							item.iPrice = pkg.getInt("price");
							item.iNid = pkg.optInt("nid");
							item.iBookstore = pkg.getInt("bookstore");
							item.iSubscribed = pkg.optInt("subscribed", 0);
							item.iDesc = pkg.getString("description");
							item.iChannelId = pkg.optString("channel");
							if (k == 0) {
								item.iCategoryName = categoryName;
							}
							result.add(item);
						}
					}
					listener.OnNewDataArrived(iTaskId, 0, result);
					return iError;
				}
				iError = Integer.MIN_VALUE;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * aUserData is the PendingRequest from requestChapterList. Chapter numbering starts at
	 * (request.index - 1) times the content page size, so index 3 with a page size of 50 numbers
	 * chapters from 100. totalSize may contain thousands separators, so "1,234" becomes 1234. Any
	 * failure, including an incomplete chapter list, returns -1.
	 */
	private int parseCmccBookDetail(int iTaskId, String strData, Object aUserData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				PendingRequest request = (PendingRequest) aUserData;
				int iBaseIndex = (request.index - 1) * Config.BookSec.iBookConentPageSize;
				JsonObject2 json = new JsonObject2(strData);
				BookMeta.MCmccBookDetailInfo info = new BookMeta.MCmccBookDetailInfo();
				info.totalSize = json.getString("totalSize").replaceAll(",", "");
				info.chapterCount = Integer.parseInt(info.totalSize);
				info.contents = new ArrayList<BookMeta.MBookContent>();
				if (parseChapterList(iBaseIndex, json, info.contents)) {
					listener.OnNewDataArrived(iTaskId, 0, info, request.enabled, iBaseIndex);
					return iError;
				}
			} catch (Exception ex) {
			}
			iError = -1;
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Reads count banners and reports them as task 50, whatever id from 50 to 100 started the
	 * request. A count of 0 or less returns -1. An exception while reading is only printed,
	 * returns 0 and sends nothing.
	 */
	private int parseBanners(String strData) {
		int iError = -1;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				int iCount = json.optInt("count", 0);
				if (iCount <= 0) {
					return iError;
				}
				JsonArray jBanners = json.getJSONArray("banners");
				List<DataMeta.MRecBanner> result = new ArrayList<DataMeta.MRecBanner>(iCount);
				for (int i = 0; i < iCount; ++i) {
					DataMeta.MRecBanner banner = new DataMeta.MRecBanner();
					JsonObject2 jBanner = jBanners.getJSONObject(i);
					banner.iId = jBanner.optLong("bid", 0L);
					banner.iOrgId = jBanner.optLong("id", 0L);
					banner.iName = jBanner.optString("name");
					banner.iAdUrl = jBanner.getString("ad_url");
					banner.iSubType = jBanner.optInt("subType", 0);
					banner.iAdType = jBanner.getInt("ad_type");
					banner.iBannerUrl = jBanner.getString("banner_url");
					banner.iBookCoverUrl = jBanner.getString("cover_url");
					banner.iRecDesc = jBanner.optString("description");
					banner.iRecWord = jBanner.optString("words");
					banner.iBookStore = jBanner.optInt("bookstore", 1);
					result.add(banner);
				}
				listener.OnNewDataArrived(50, 0, result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			iError = 0;
		}
		return iError;
	}

	/**
	 * The package header is optional. An empty books array reports Integer.MIN_VALUE with the
	 * header. Otherwise the books come from parseBookList, which gives null if any book lacks a
	 * required field, and are sent with the subscribed flag.
	 */
	private int parsePackageBooks(int iTaskId, String strData) {
		DataMeta.BookPkgItem item = null;
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				JsonObject2 pkg = json.optJSONObject("package");
				if (pkg != null) {
					item = new DataMeta.BookPkgItem();
					item.iPkgId = pkg.getInt("id");
					item.iPkgName = pkg.getString("name");
					item.iCount = pkg.getInt("count");
					item.iPrice = pkg.getInt("price");
					item.iNid = pkg.optInt("nid");
					item.iBookstore = pkg.getInt("bookstore");
					item.iSubscribed = pkg.optInt("subscribed", 0);
					item.iDesc = pkg.getString("description");
					item.iChannelId = pkg.optString("channel");
					// %.0f rounds the price to a whole number, so originPrice 120.0 gives the
					// fixed label followed by 120; 1000 is used when the field is missing.
					item.iOriginPrice = String.format("\u4e66\u5305\u4ef7\u503c%.0f",
							Double.valueOf(pkg.optDouble("originPrice", 1000.0)));
				}
				JsonArray jBooks = json.getJSONArray("books");
				if (jBooks.length() <= 0) {
					listener.OnNewDataArrived(iTaskId, Integer.MIN_VALUE, null, item);
				} else {
					int subscribed = json.optInt("subscribed", 0);
					List<BookMeta.MBookSimpleInfo> books = parseBookList(jBooks);
					listener.OnNewDataArrived(iTaskId, 0, books, subscribed, item);
				}
			} catch (Exception ex) {
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * aUserData is {bid, type} from requestNavbarItem. Type 1 hands off to parseNamedStyleGroups.
	 * Any other type reports one map with id, style, name and the parsed list, with status
	 * Integer.MIN_VALUE when items is empty.
	 */
	private int parseSubjectStyles(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			if (((Integer) ((Object[]) aUserData)[1]).intValue() == 1) {
				iError = parseNamedStyleGroups(iTaskId, strData, aUserData);
			} else {
				try {
					Map<String, Object> result = new HashMap<String, Object>();
					JsonObject2 json = new JsonObject2(strData);
					ArrayList<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
					long id = json.optLong("id");
					int iStyle = json.optInt("style");
					String name = json.optString("name");
					JsonArray jItems = json.optJSONArray("items");
					int iLen = jItems.length();
					parseStoreItems(jItems, styles, iStyle, id, 1, 0, 0);
					result.put("id", id);
					result.put("style", iStyle);
					result.put("name", name);
					result.put("list", styles);
					if (listener != null) {
						listener.OnNewDataArrived(iTaskId, iLen > 0 ? 0 : Integer.MIN_VALUE, result, aUserData);
					}
					iError = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
					iError = -1;
				}
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Reports {success, msg, code}; a missing success field throws and returns -1.
	 */
	private int parseOrderResult(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				Object[] result = { json.getBoolean("success"), json.optString("msg"), json.optInt("code", 0) };
				listener.OnNewDataArrived(iTaskId, 0, result);
			} catch (Exception ex) {
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Builds one map per group with its id, style, name and the rows from parseStoreItems, and
	 * passes the top-level name on. Reports Integer.MIN_VALUE when items is empty. Serves task
	 * 537, and task 538 with type 1.
	 */
	private int parseNamedStyleGroups(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				String name = json.optString("name");
				JsonArray groupItems = json.optJSONArray("items");
				int iSize = groupItems.length();
				List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
				if (groupItems != null && groupItems.length() > 0) {
					for (int i = 0; i < groupItems.length(); ++i) {
						Map<String, Object> item = new HashMap<String, Object>();
						ArrayList<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
						JsonObject2 group = groupItems.getJSONObject(i);
						long id = group.optLong("id");
						int iStyle = group.optInt("style");
						String styleName = group.optString("name");
						parseStoreItems(group.optJSONArray("items"), styles, iStyle, id, 1, 0, 0);
						item.put("id", id);
						item.put("style", iStyle);
						item.put("name", styleName);
						item.put("list", styles);
						groups.add(item);
					}
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, iSize > 0 ? 0 : Integer.MIN_VALUE, groups, aUserData, name);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses album summaries into BookCategoryPage, reusing fields: page holds the id, author the
	 * tags, pageSize the visit count and totalPages the collected count. Stores the server offset
	 * in albumPaging.value and returns Integer.MIN_VALUE when albums is empty.
	 */
	private int parseAlbumsPage(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				int offset = json.getInt("offset");
				JsonArray jChartPages = json.getJSONArray("albums");
				int iLen = jChartPages.length();
				if (iLen > 0) {
					List<BookCategoryPage> result = new ArrayList<BookCategoryPage>(iLen);
					for (int i = 0; i < iLen; ++i) {
						BookCategoryPage item = new BookCategoryPage();
						JsonObject2 page = jChartPages.getJSONObject(i);
						item.page = page.getInt("id");
						item.title = page.getString("name");
						item.intro = page.optString("remarks", "(\u65e0)");
						item.author = page.optString("tags", "");
						item.author = item.author.replaceAll("[ \u3000;,\uff0c\uff1b]+", " ");
						item.totalCount = page.getInt("count");
						item.pageSize = page.optInt("visit");
						item.type = page.optInt("type");
						item.totalPages = page.optInt("collected");
						item.cover = UrlEncoder.encodeChinese(page.getString("big_cover_url"), "UTF-8");
						result.add(item);
					}
					albumPaging.value = offset;
					if (listener != null) {
						listener.OnNewDataArrived(iTaskId, 0, result);
					}
					return iError;
				}
				iError = Integer.MIN_VALUE;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Builds the store page for task ids below -100. Each subject may open with a header row, then
	 * its items are appended to the same list through parseStoreItems with source 2, and
	 * titleStyle 2 closes it with a more row. The server offset and count set StorePaging: offset
	 * 30 with count 10 gives beginIndex 20 and endIndex 30.
	 */
	private int parseSubjectList(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> result = null;
				JsonObject2 json = new JsonObject2(strData);
				int count = json.optInt("count");
				int offset = json.optInt("offset");
				JsonArray jSubjects = json.optJSONArray("subjects");
				if (jSubjects != null && jSubjects.length() > 0) {
					result = new ArrayList<BookMeta.MBookStoreStyle>();
					for (int i = 0; i < jSubjects.length(); ++i) {
						JsonObject2 subjectJson = jSubjects.getJSONObject(i);
						long subjectId = subjectJson.optLong("id");
						int likeCount = subjectJson.optInt("likeCount");
						int dislikeCount = subjectJson.optInt("dislikeCount");
						int displayStyle = subjectJson.optInt("titleStyle");
						int storeStyle = subjectJson.optInt("style");
						BookMeta.MBookStoreStyle item = new BookMeta.MBookStoreStyle();
						item.subjectId = subjectId;
						item.source = 2;
						item.likeCount = likeCount;
						item.dislikeCount = dislikeCount;
						item.interest = subjectJson.optInt("interest");
						// titleStyle 3 adds a style 25 separator row, any other nonzero titleStyle
						// adds a style 24 title row, and 0 adds no header.
						if (displayStyle == 3) {
							item.displayStyle = 25;
							item.itemType = 31;
							item.dividerType = 2;
							result.add(item);
						} else if (displayStyle != 0) {
							item.displayStyle = 24;
							item.itemType = 5;
							item.dividerType = -1;
							item.isTitle = true;
							item.name = subjectJson.optString("name");
							result.add(item);
						}
						parseStoreItems(subjectJson.optJSONArray("items"), result, storeStyle, subjectId, 2, likeCount, dislikeCount);
						// titleStyle 2 always added a title row above, so the list is not empty
						// here. Its last row gets dividerType 1, and a style 36 row with a fixed
						// label follows.
						if (displayStyle == 2) {
							result.get(result.size() - 1).dividerType = 1;
							BookMeta.MBookStoreStyle more = new BookMeta.MBookStoreStyle();
							more.subjectId = subjectId;
							more.source = 2;
							more.bookId = subjectId;
							more.name = "\u67e5\u770b\u66f4\u591a";
							more.subTitle = subjectJson.optString("name");
							more.likeCount = likeCount;
							more.dislikeCount = dislikeCount;
							more.interest = subjectJson.optInt("interest");
							more.displayStyle = 36;
							more.contentType = 21;
							more.itemType = 5;
							more.dividerType = 1;
							result.add(more);
						}
					}
				}
				StorePaging.endIndex = offset;
				StorePaging.beginIndex = offset - count;
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, result != null && result.size() > 0 ? 0 : Integer.MIN_VALUE, result, aUserData);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses album details, takes the books from parseBookList, and stores the offset in
	 * SortState.value for the next requestAlbumDetail. An empty books array returns
	 * Integer.MIN_VALUE, and missing required fields return -1.
	 */
	private int parseBookDetail(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				JsonArray jItems = json.getJSONArray("books");
				if (jItems.length() <= 0) {
					iError = Integer.MIN_VALUE;
				} else {
					BookCategoryPage result = new BookCategoryPage();
					result.page = json.getInt("album_id");
					result.title = json.getString("name");
					result.totalCount = json.getInt("count");
					result.totalPages = json.getInt("collections");
					result.intro = json.optString("description", null);
					result.books = parseBookList(jItems);
					SortState.value = json.getInt("offset");
					listener.OnNewDataArrived(iTaskId, 0, result);
				}
			} catch (Exception ex) {
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * aUserData is the Long id from requestStoreDetail and becomes the subject id of every row;
	 * the reply's name is passed on. Serves tasks 437 and 441; task 441 carries id -1.
	 */
	private int parseSearchStyles(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				ArrayList<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonObject2 json = new JsonObject2(strData);
				int iStyle = json.optInt("style");
				String name = json.optString("name");
				parseStoreItems(json.optJSONArray("items"), result, iStyle, ((Long) aUserData).longValue(), 1, 0, 0);
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, result, name);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses the types array; any missing id, name or type returns -1.
	 */
	private int parseTypes(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonArray jtypes = new JsonObject2(strData).getJSONArray("types");
				int iLen = jtypes.length();
				List<BookStoreItem> result = new ArrayList<BookStoreItem>(iLen);
				for (int i = 0; i < iLen; ++i) {
					BookStoreItem item = new BookStoreItem();
					JsonObject2 type = jtypes.getJSONObject(i);
					item.id = type.getInt("id");
					item.name = type.getString("name");
					item.type = type.getInt("type");
					item.description = type.optString("typeName");
					result.add(item);
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, result);
				}
				return iError;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * aUserData is the Long activity id from requestActivity, used as the subject id. The rows are
	 * reported without a name.
	 */
	private int parseStylesWithTime(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				ArrayList<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonObject2 json = new JsonObject2(strData);
				int iStyle = json.optInt("style");
				parseStoreItems(json.optJSONArray("items"), result, iStyle, ((Long) aUserData).longValue(), 1, 0, 0);
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, result);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * filled defaults to 0. parseTags returns null when tags is missing or malformed, and that
	 * null is still reported with status 0.
	 */
	private int parseTagsResult(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				int has = json.optInt("filled", 0);
				List<BookStoreMessage> tags = parseTags(json.optJSONObject("tags"));
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, tags, has);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * aUserData is the Long standard from requestChartByStandard. Reports Integer.MIN_VALUE when
	 * no rows were built, together with the server offset.
	 */
	private int parseOfferStyles(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonObject2 json = new JsonObject2(strData);
				int iOffset = json.optInt("offset");
				int iStyle = json.optInt("style");
				parseStoreItems(json.optJSONArray("items"), result, iStyle, ((Long) aUserData).longValue(), 1, 0, 0);
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, result.size() <= 0 ? Integer.MIN_VALUE : 0, result, iOffset);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Status is 0 on success and -1 otherwise, always with the msg text. A body that does not
	 * parse is only printed and 0 is returned, so nothing reaches the listener.
	 */
	private int parseSimpleSuccess(int iTaskId, String strData) {
		int iFailed = -1;
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				boolean success = json.optBoolean("success", false);
				String msg = json.optString("msg", "");
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, success ? 0 : iFailed, msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * aUserData is {categoryId, accurate} from requestSubCategories. Rows are parsed with the
	 * style and id of one sub-category: the one whose id matches when accurate is set, otherwise
	 * (or when none matches) the first. Example: ids 5, 9 and 12 with accurate id 9 give filter 1.
	 * With no sub-categories, style 0 and the requested id are used. The listener also gets the
	 * filter index and offset.
	 */
	private int parseSubCategoryStyles(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				BookMeta.MCategoryInfo category = new BookMeta.MCategoryInfo();
				List<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonObject2 json = new JsonObject2(strData);
				JsonArray jsubs = json.optJSONArray("sub_categories");
				if (jsubs != null && jsubs.length() > 0) {
					category.subCategories = new ArrayList<BookMeta.MCategoryInfo>(jsubs.length());
					for (int k = 0; k < jsubs.length(); ++k) {
						BookMeta.MCategoryInfo sub = new BookMeta.MCategoryInfo();
						JsonObject2 subjson = jsubs.getJSONObject(k);
						sub.id = subjson.getInt("id");
						sub.name = subjson.getString("name");
						sub.type = subjson.getInt("type");
						sub.style = subjson.optInt("style");
						category.subCategories.add(sub);
					}
				}
				Object[] pdata = (Object[]) aUserData;
				int id = (Integer) pdata[0];
				boolean hasSub = (Boolean) pdata[1];
				int style;
				int filter = 0;
				if (category.subCategories != null) {
					if (hasSub) {
						for (int k = 0; k < category.subCategories.size(); ++k) {
							if (id == category.subCategories.get(k).id) {
								filter = k;
								break;
							}
						}
					}
					style = category.subCategories.get(filter).style;
					id = category.subCategories.get(filter).id;
				} else {
					style = 0;
				}
				int offset = json.optInt("offset");
				parseStoreItems(json.optJSONArray("books"), result, style, id, 1, 0, 0);
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, result.size() <= 0 ? Integer.MIN_VALUE : 0, category, result, filter, offset);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses the simpler category list for task 407, with sub-categories but no filters. A parse
	 * error is caught and 0 returned, so nothing reaches the listener.
	 */
	private int parseCategoriesResult(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonArray jcategories = new JsonObject2(strData).getJSONArray("categories");
				int iLen = jcategories.length();
				List<BookMeta.MCategoryInfo> result = new ArrayList<BookMeta.MCategoryInfo>(iLen);
				for (int i = 0; i < iLen; ++i) {
					BookMeta.MCategoryInfo item = new BookMeta.MCategoryInfo();
					JsonObject2 category = jcategories.getJSONObject(i);
					item.id = category.getInt("id");
					item.name = category.getString("name");
					item.type = category.getInt("type");
					JsonArray jsubs = category.optJSONArray("sub_categories");
					if (jsubs != null) {
						int iSubLen = jsubs.length();
						if (iSubLen > 0) {
							item.subCategories = new ArrayList<BookMeta.MCategoryInfo>(iSubLen);
							for (int k = 0; k < iSubLen; ++k) {
								BookMeta.MCategoryInfo sub = new BookMeta.MCategoryInfo();
								JsonObject2 subjson = jsubs.getJSONObject(k);
								sub.id = subjson.getInt("id");
								sub.name = subjson.getString("name");
								sub.type = subjson.getInt("type");
								item.subCategories.add(sub);
							}
						}
					}
					result.add(item);
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, result);
				}
				return iError;
			} catch (Exception ex) {
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses order history. oderType 1 entries are books; oderType 2 entries keep remainDay in
	 * chapterCount; other types are dropped. An empty list reports Integer.MIN_VALUE directly and
	 * returns 0. total and pkgtotal default to 0.
	 */
	private int parseMonthlyOrders(int iTaskId, String strData, Object aUserData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				int iTotal = json.has("total") ? json.getInt("total") : 0;
				int iPkgTotal = json.has("pkgtotal") ? json.getInt("pkgtotal") : 0;
				JsonArray jItems = json.optJSONArray("list");
				if (jItems != null && jItems.length() > 0) {
					int iLen = jItems.length();
					List<BookMeta.MBookSimpleInfo> items = new ArrayList<BookMeta.MBookSimpleInfo>(iLen);
					for (int i = 0; i < iLen; ++i) {
						BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
						JsonObject2 item = jItems.getJSONObject(i);
						int oType = item.optInt("oderType", 1);
						info.infoType = oType;
						if (oType == 1) {
							info.bookId = item.optLong("bid");
							info.bookstore = item.optInt("bookstore", 1);
							info.name = item.getString("name");
							info.author = item.getString("author");
							info.category = item.optString("category");
							info.orderDate = item.optLong("orderDate");
							items.add(info);
						} else if (oType == 2) {
							info.bookId = item.getLong("id");
							info.name = item.getString("name");
							info.orderDate = item.optLong("orderDate");
							info.chapterCount = item.optInt("remainDay");
							items.add(info);
						}
					}
					if (listener != null) {
						listener.OnNewDataArrived(iTaskId, 0, items, aUserData, iTotal, iPkgTotal);
					}
					return 0;
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, Integer.MIN_VALUE, null, aUserData);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Handles login (302) and SMS login (27) replies. Stored order and buy records are cleared
	 * first, then content, order form and buy message are tested in that order and reported as
	 * task 302. Otherwise a month confirm URL gives status 0, a cancel URL 1, and neither -2; a
	 * login form then stores storeRecord and sends its error text or a fixed fallback. An
	 * exception reports 0 for task 27 and Integer.MAX_VALUE - 2 otherwise.
	 */
	private int parseLoginOrBuy(int iTaskId, String strData) {
		int iResult = 1;
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				StoreRecords.homeRecord = null;
				StoreRecords.rankRecord = null;
				JsonObject2 json = new JsonObject2(strData);
				String content = json.optString("content");
				if (content.length() > 0) {
					appendContent(content, json.getString("name"));
					List<Object> result = new ArrayList<Object>(1);
					result.add(contentBuilder);
					listener.OnNewDataArrived(302, Integer.MAX_VALUE, result);
				} else if (json.optString("orderUrl").length() > 0) {
					StoreRecords.homeRecord = json;
					String orderMsg = json.optString("orderMsg").replaceAll("&quot;", "\"");
					StoreRecords.homeRecord.put("orderMsg", (Object) orderMsg);
					String orderUrl = StoreRecords.homeRecord.optString("orderUrl").replaceAll("&amp;", "&");
					StoreRecords.homeRecord.put("orderUrl", (Object) orderUrl);
					if (StoreRecords.homeRecord.has("verifyCodePicUrl")) {
						listener.OnNewDataArrived(302, 0, 1);
					} else {
						listener.OnNewDataArrived(302, 0, 0);
					}
				} else if (json.optString("buyMsg").length() > 0) {
					DebugLog.logWithCaller("charge data = " + strData);
					StoreRecords.rankRecord = json;
					String buyMsg = json.optString("buyMsg").replaceAll("&quot;", "\"");
					StoreRecords.rankRecord.put("buyMsg", (Object) buyMsg);
					if (listener != null) {
						listener.OnNewDataArrived(302, 2147483646, null);
					}
				} else {
					String url = json.optString("NodeMonthConfirmUrl");
					if (url.length() <= 0) {
						url = json.optString("NodeMonthCancelUrl");
						if (url.length() <= 0) {
							iResult = -2;
						}
					} else {
						iResult = 0;
					}
					// Relative URLs get a fixed host prefix and &amp; is unescaped, so
					// "/m?a=1&amp;b=2" becomes the host followed by "/m?a=1&b=2".
					String fullUrl = !url.startsWith("http://") && !url.startsWith("https://")
							? "http://wap.cmread.com" + url.replaceAll("&amp;", "&") : url.replaceAll("&amp;", "&");
					if (iResult != -2) {
						String desc = json.optString("NodeMonthDesc", "");
						listener.OnNewDataArrived(302, iResult, fullUrl, desc);
					} else if (json.optString("loginSubmitUrl").length() > 0) {
						String errorMsg = json.optString("errorMsg");
						DebugLog.logWithCaller("\u767b\u5f55\u5931\u8d25  = " + errorMsg);
						if (errorMsg == null || errorMsg.length() <= 0) {
							errorMsg = "\u767b\u5f55\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5";
						}
						StoreRecords.storeRecord = json;
						if (listener != null) {
							listener.OnNewDataArrived(302, Integer.MIN_VALUE, errorMsg);
						}
					} else if (iTaskId == 27) {
						listener.OnNewDataArrived(iTaskId, 0, null);
					}
				}
			} catch (Exception ex) {
				if (iTaskId == 27) {
					listener.OnNewDataArrived(iTaskId, 0, null);
				} else {
					listener.OnNewDataArrived(iTaskId, 2147483645, null);
				}
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * aUserData is the id array from requestMonthlyQuery. Every requested id is first mapped to
	 * {null, Integer.MIN_VALUE}, then each reply entry overwrites its id with {name, remainDay},
	 * so ids missing from the reply keep the placeholder. Example: ids 7 and 8 with a reply only
	 * for 7 leave 8 at Integer.MIN_VALUE.
	 */
	private int parseRemainDays(int iTaskId, String strData, Object aUserData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				long[] orders = (long[]) aUserData;
				Map<Long, Object[]> result = new HashMap<Long, Object[]>();
				for (int i = 0; i < orders.length; ++i) {
					Object[] temp = new Object[2];
					temp[1] = Integer.MIN_VALUE;
					result.put(orders[i], temp);
				}
				JsonArray jItems = new JsonArray(strData);
				if (jItems.length() > 0) {
					for (int i = 0; i < jItems.length(); ++i) {
						Object[] value = new Object[2];
						JsonObject2 item = jItems.getJSONObject(i);
						value[0] = item.optString("name", null);
						value[1] = item.optInt("remainDay");
						result.put(item.optLong("id"), value);
					}
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, result);
				}
				return iError;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses search results whose numbers arrive as strings. Separators are removed from chapter
	 * totals, cover paths get a fixed host prefix, and every row uses display style 34. A total of
	 * 0 or an empty list reports Integer.MIN_VALUE with the total.
	 */
	private int parseSearchResult(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				int iTotal = Integer.parseInt(json.getString("SearchResultTotalSize"));
				ArrayList<BookMeta.MBookStoreStyle> result;
				if (iTotal > 0) {
					JsonArray jItems = json.getJSONArray("SearchResultList");
					int iLen = jItems.length();
					if (iLen > 0) {
						result = new ArrayList<BookMeta.MBookStoreStyle>(iLen);
						for (int i = 0; i < iLen; ++i) {
							JsonObject2 book = jItems.getJSONObject(i);
							BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
							style.bookId = Integer.parseInt(book.getString("BookId"));
							style.name = book.getString("BookName");
							style.category = book.getString("BookCategory");
							style.author = book.getString("BookAuthor");
							style.intro = book.getString("BookBrief");
							style.chapterCount = Integer.parseInt(book.getString("BookChapterTotalSize").replaceAll(",", ""));
							style.coverUrl = "http://wap.cmread.com" + book.getString("BookCoverLogo");
							style.status = book.getString("BookStatus");
							style.bookstore = 1;
							style.displayStyle = 34;
							result.add(style);
						}
					} else {
						result = null;
					}
				} else {
					result = null;
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, result != null ? 0 : Integer.MIN_VALUE, result, iTotal);
				}
			} catch (Exception ex) {
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Reports postUrl with a fixed host prefix; a missing field returns -1.
	 */
	private int parsePostUrl(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			DebugLog.logWithCaller("aData = " + strData);
			try {
				String postUrl = new JsonObject2(strData).getString("postUrl");
				listener.OnNewDataArrived(iTaskId, 0, "http://wap.cmread.com" + postUrl);
			} catch (Exception ex) {
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Stores a login form in storeRecord and reports it as -1 with no URL. Otherwise a confirm URL
	 * gives 0, a cancel URL 1 and neither -2, with relative URLs prefixed and &amp; unescaped.
	 * Always returns 0, so a reply that fails to parse sends nothing.
	 */
	private int parseMonthConfirm(int iTaskId, String strData) {
		try {
			String url = null;
			JsonObject2 json = new JsonObject2(strData);
			int iResult;
			if (json.optString("loginSubmitUrl").length() > 0) {
				iResult = -1;
				StoreRecords.storeRecord = json;
			} else {
				String monthUrl = json.optString("NodeMonthConfirmUrl");
				if (monthUrl.length() <= 0) {
					monthUrl = json.optString("NodeMonthCancelUrl");
					if (monthUrl.length() <= 0) {
						iResult = -2;
					} else {
						iResult = 1;
					}
				} else {
					iResult = 0;
				}
				url = !monthUrl.startsWith("http://") && !monthUrl.startsWith("https://")
						? "http://wap.cmread.com" + monthUrl.replaceAll("&amp;", "&") : monthUrl.replaceAll("&amp;", "&");
			}
			listener.OnNewDataArrived(iTaskId, iResult, url);
		} catch (Exception ex) {
		}
		return 0;
	}

	/**
	 * Reads the nested data object and reports {authorCount, albumCount, category, tags, chartId}.
	 * A parse failure is reported here as -1 and the method still returns 0, so onComplete does
	 * not report it twice.
	 */
	private int parseChartPreference(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData).getJSONObject("data");
				String tags = json.getString("tags");
				String category = json.getString("category");
				int authorCount = json.getInt("authorCount");
				int albumCount = json.getInt("albumCount");
				long chartId = json.optLong("chartId");
				Object[] result = { authorCount, albumCount, category, tags, chartId };
				listener.OnNewDataArrived(iTaskId, 0, result);
			} catch (Exception ex) {
				listener.OnNewDataArrived(iTaskId, -1, null);
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Builds tag groups from types, reusing StoreItem fields: rank holds weight, kind the group
	 * id, price highlight and count subjectCount. User tags are read the same way, except that
	 * kind holds channel. Missing arrays give empty lists.
	 */
	private int parseStoreTags(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				List<BookListResult> groups = new ArrayList<BookListResult>();
				JsonObject2 json = new JsonObject2(strData);
				JsonArray jTypes = json.optJSONArray("types");
				if (jTypes != null) {
					for (int i = 0; i < jTypes.length(); ++i) {
						JsonObject2 jType = jTypes.getJSONObject(i);
						BookListResult group = new BookListResult();
						group.total = jType.optInt("id");
						group.title = jType.optString("name");
						group.items = new ArrayList<StoreItem>();
						JsonArray jTags = jType.optJSONArray("tags");
						if (jTags != null) {
							for (int k = 0; k < jTags.length(); ++k) {
								JsonObject2 jTag = jTags.getJSONObject(k);
								StoreItem tag = new StoreItem();
								tag.id = jTag.optInt("id");
								tag.title = jTag.optString("name");
								tag.rank = jTag.optInt("weight");
								tag.kind = group.total;
								tag.price = jTag.optInt("highlight");
								tag.count = jTag.optInt("subjectCount");
								group.items.add(tag);
							}
						}
						groups.add(group);
					}
				}
				List<StoreItem> userTags = new ArrayList<StoreItem>();
				JsonArray jUserTags = json.optJSONArray("userTags");
				if (jUserTags != null) {
					for (int i = 0; i < jUserTags.length(); ++i) {
						JsonObject2 jTag = jUserTags.getJSONObject(i);
						StoreItem tag = new StoreItem();
						tag.id = jTag.optInt("id");
						tag.title = jTag.optString("name");
						tag.rank = jTag.optInt("weight");
						tag.kind = jTag.optInt("channel");
						tag.price = jTag.optInt("highlight");
						tag.count = jTag.optInt("subjectCount");
						userTags.add(tag);
					}
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, groups, userTags);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Status is 0 on success with no message, and 1 on failure with msg.
	 */
	private int parseResultMessage(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				boolean success = json.optBoolean("success", false);
				String msg = !success ? json.optString("msg") : null;
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, success ? 0 : 1, msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Gives the same result shape as parseResultMessage, for task 433 from requestSubjectLike.
	 */
	private int parseLikeResult(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				boolean success = json.optBoolean("success", false);
				String msg = !success ? json.optString("msg") : null;
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, success ? 0 : 1, msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses the package header, when present, and its book rows. A remainDay of 0 or less becomes
	 * 30, and extras holds thumbs in [0] and thumbBooks in [1]. Empty items reports
	 * Integer.MIN_VALUE. Both outcomes pass 1 when the package object was present and 0 otherwise,
	 * plus the offset.
	 */
	private int parseMonthlyPackageDetail(int iTaskId, String strData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				JsonObject2 json = new JsonObject2(strData);
				JsonObject2 pkg = json.optJSONObject("package");
				DataMeta.MBookPackage_MonthDetail detail = new DataMeta.MBookPackage_MonthDetail();
				if (pkg != null) {
					detail.iPkgId = pkg.optInt("id");
					detail.iPkgName = pkg.optString("name");
					detail.iCount = pkg.optInt("count");
					detail.iPrice = pkg.optInt("price");
					detail.iNid = pkg.optInt("nid");
					detail.iBookstore = pkg.optInt("bookstore");
					detail.iSubscribed = pkg.optInt("subscribed", 0);
					detail.iSubscribeCount = pkg.optString("subscribeCount");
					detail.iDesc = pkg.optString("description");
					detail.iChannelId = pkg.optString("channel");
					detail.iOriginPrice = String.format("\u4ef7\u503c%.0f\u5143",
							Double.valueOf(pkg.optDouble("originPrice", 1000.0)));
					detail.iRemainDays = pkg.optInt("remainDay");
					if (detail.iRemainDays <= 0) {
						detail.iRemainDays = 30;
					}
					JsonArray jThumbs = pkg.optJSONArray("thumbs");
					Object[] thumbs = new Object[2];
					if (jThumbs != null) {
						int iLen = jThumbs.length();
						String[] urls = new String[iLen];
						for (int i = 0; i < iLen; i++) {
							urls[i] = jThumbs.getString(i);
						}
						thumbs[0] = urls;
					}
					JsonArray jThumbBooks = pkg.optJSONArray("thumbBooks");
					if (jThumbBooks != null) {
						int iLen = jThumbBooks.length();
						String[] urls = new String[iLen];
						for (int i = 0; i < iLen; i++) {
							urls[i] = jThumbBooks.getString(i);
						}
						thumbs[1] = urls;
					}
					detail.iOthers = thumbs;
				}
				int iStyle = json.optInt("style");
				JsonArray jItems = json.optJSONArray("items");
				int offset = json.optInt("offset");
				if (listener != null && jItems.length() <= 0) {
					listener.OnNewDataArrived(iTaskId, Integer.MIN_VALUE, null, pkg == null ? 0 : 1, offset);
					iError = 0;
				} else {
					detail.iBooks = new ArrayList<>();
					parseStoreItems(jItems, detail.iBooks, iStyle, detail.iPkgId, 1, 0, 0);
					if (listener != null) {
						listener.OnNewDataArrived(iTaskId, 0, detail, pkg == null ? 0 : 1, offset);
					}
					iError = 0;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses a top-level array with parseStoreItems using display style 0 and a fixed subject id;
	 * an empty array returns Integer.MIN_VALUE.
	 */
	private int parseStylesList(int iTaskId, String strData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				JsonArray jItems = new JsonArray(strData);
				if (jItems.length() <= 0) {
					iError = Integer.MIN_VALUE;
				} else {
					ArrayList<BookMeta.MBookStoreStyle> items = new ArrayList<BookMeta.MBookStoreStyle>();
					parseStoreItems(jItems, items, 0, 9223372036854775803L, 1, 0, 0);
					listener.OnNewDataArrived(iTaskId, 0, items);
					iError = 0;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Parses the store check reply with source 6 and reports only its first row, together with
	 * order. Rows are saved to the push file with order as the version, unforced. Failures are
	 * reported here as -1 and 0 is always returned; an empty result sends nothing.
	 */
	private int parseStoreCheck(int iTaskId, String strData) {
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonObject2 json = new JsonObject2(strData);
				int order = json.optInt("order");
				long id = json.optLong("id");
				int iStyle = json.optInt("style");
				JsonArray jItems = json.optJSONArray("items");
				parseStoreItems(jItems, result, iStyle, id, 6, 0, 0);
				if (result.size() > 0) {
					savePushMessages(jItems, order, false);
					listener.OnNewDataArrived(iTaskId, 0, result.get(0), order);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				listener.OnNewDataArrived(iTaskId, -1, null);
			}
		} else {
			listener.OnNewDataArrived(iTaskId, -1, null);
		}
		return 0;
	}

	/**
	 * Works like parseStoreCheck but with source 9, reporting the first row only and saving
	 * nothing.
	 */
	private int parsePushExit(int iTaskId, String strData) {
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonObject2 json = new JsonObject2(strData);
				long id = json.optLong("id");
				int iStyle = json.optInt("style");
				parseStoreItems(json.optJSONArray("items"), result, iStyle, id, 9, 0, 0);
				if (result.size() > 0) {
					listener.OnNewDataArrived(iTaskId, 0, result.get(0));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				listener.OnNewDataArrived(iTaskId, -1, null);
			}
		} else {
			listener.OnNewDataArrived(iTaskId, -1, null);
		}
		return 0;
	}

	/**
	 * Parses with source 14 and reports the first row with version, which defaults to -1. An empty
	 * result returns 0 without notifying the listener.
	 */
	private int parseReadOver(int iTaskId, String strData) {
		int iError;
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonObject2 json = new JsonObject2(strData);
				long id = json.optLong("id");
				int version = json.optInt("version", -1);
				int iStyle = json.optInt("style");
				parseStoreItems(json.optJSONArray("items"), result, iStyle, id, 14, 0, 0);
				if (result.size() > 0) {
					listener.OnNewDataArrived(iTaskId, 0, result.get(0), version);
				}
				iError = 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Builds package log rows with itemType 11 and display style 35, using the same field mapping
	 * as type 11 sub-items in parseStoreItems. A missing price throws and returns -1; an empty
	 * list reports Integer.MIN_VALUE.
	 */
	private int parseBookPackageLogs(int iTaskId, String strData) {
		int iError = 0;
		if (strData != null && strData.length() > 0) {
			try {
				List<BookMeta.MBookStoreStyle> result = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonArray jLogs = new JsonObject2(strData).optJSONArray("logs");
				if (jLogs.length() > 0) {
					for (int i = 0; i < jLogs.length(); ++i) {
						BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
						JsonObject2 log = jLogs.getJSONObject(i);
						style.bookId = log.optLong("id");
						style.bookstore = log.optInt("bookstore", 1);
						style.name = log.optString("name");
						style.orgId = log.optLong("nid");
						style.packageCount = log.optInt("count");
						style.intro = log.optString("description");
						style.score = (float) log.getDouble("price");
						style.category = log.optString("subscribeCount");
						style.categoryId = log.optInt("subscribed");
						style.chapterCount = (int) log.optDouble("originPrice", 0.0);
						style.format = log.optString("channel");
						JsonArray jThumbs = log.optJSONArray("thumbs");
						Object[] thumbs = new Object[2];
						if (jThumbs != null) {
							int iLen = jThumbs.length();
							String[] urls = new String[iLen];
							for (int k = 0; k < iLen; k++) {
								urls[k] = jThumbs.getString(k);
							}
							thumbs[0] = urls;
						}
						JsonArray jThumbBooks = log.optJSONArray("thumbBooks");
						if (jThumbBooks != null) {
							int iLen = jThumbBooks.length();
							String[] urls = new String[iLen];
							for (int k = 0; k < iLen; k++) {
								urls[k] = jThumbBooks.getString(k);
							}
							thumbs[1] = urls;
						}
						style.extras = thumbs;
						style.itemType = 11;
						style.displayStyle = 35;
						result.add(style);
					}
				}
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, result.size() > 0 ? 0 : Integer.MIN_VALUE, result);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				iError = -1;
			}
		} else {
			iError = -1;
		}
		return iError;
	}

	/**
	 * Requests a chapter page as task 6. If a task 6 request is already pending, the call only
	 * logs and keeps the earlier listener. The referer and final URL are kept in StoreRecords, and
	 * the user data {isCmcc, channel, 0} comes back to parseChargeResult.
	 */
	public final void requestChapterDetail(int iBookId, int iChapterId, int iChannelRand, String referer, boolean isCmcc, DataListener listener) {
		requestId = 6;
		if (pendingListeners.containsKey(requestId)) {
			DebugLog.logWithCaller("Json_GetCharpterDetail:\u540e\u53f0\u540c\u7c7b\u4efb\u52a1\u8fd8\u6ca1\u6709\u7ed3\u675f");
		} else {
			pendingListeners.remove(Integer.valueOf(requestId));
			pendingListeners.put(requestId, listener);
			StoreRecords.storeUrl = referer;
			StringBuilder vc = new StringBuilder("http://wap.cmread.com").append("/r/").append(iBookId).append("/")
					.append(iChapterId).append("/index.htm?vt=9").append("&cm=");
			DataMeta.MChannelInfo tmp = OnlineParams.GetSecondCmccChannelId();
			String strChannel;
			// The second channel is used when its weight is positive and iChannelRand falls below
			// it. With weight 30, rand 12 uses it and rand 45 takes a random channel.
			if (tmp.iWeight > 0 && iChannelRand < tmp.iWeight) {
				strChannel = tmp.iChannelId;
			} else {
				strChannel = OnlineParams.GetRandomCmccChannelId();
			}
			StoreRecords.storeExtra = vc.append(strChannel).toString();
			HttpManager.getInstance().queueTask(new HttpRequest(requestId, StoreRecords.storeExtra, HttpMethod.METHOD_GET, this,
					new Object[] { Boolean.valueOf(isCmcc), strChannel, Integer.valueOf(0) }), false);
		}
	}

	/**
	 * The task id is 421 plus iTaskId, and onComplete routes 421 to 423 to parseCategories, so
	 * iTaskId belongs in 0 to 2. iTaskId also comes back as user data.
	 */
	public final void requestCategories(int partner, int iTaskId, DataListener listener) {
		requestId = iTaskId + 421;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/categories");
		if (partner > 0) {
			param.append("?type=");
			param.append(partner);
		}
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, Integer.valueOf(iTaskId)), false);
	}

	/**
	 * Requests one page of the chapter list as task 7, unless one is already pending. The page
	 * number comes from the start index: index 120 with a page size of 50 gives page 3.
	 */
	public final void requestChapterList(int iBookId, int iStartIndex, boolean loadAll, DataListener listener) {
		requestId = 7;
		if (pendingListeners.containsKey(requestId)) {
			DebugLog.logWithCaller("Json_GetCharpterList:\u540e\u53f0\u540c\u7c7b\u4efb\u52a1\u8fd8\u6ca1\u6709\u7ed3\u675f");
		} else {
			pendingListeners.remove(Integer.valueOf(requestId));
			pendingListeners.put(requestId, listener);
			int page = iStartIndex / Config.BookSec.iBookConentPageSize + 1;
			int size = Config.BookSec.iBookConentPageSize;
			HttpRequest request = new HttpRequest(requestId,
					"http://wap.cmread.com/r/p/catalogdata.jsp?vt=9&bid=" + iBookId + "&page=" + page
					+ "&orderType=asc&pageSize=" + size, HttpMethod.METHOD_GET, this,
					new PendingRequest(this, loadAll, page));
			HttpManager.getInstance().queueTask(request, false);
		}
	}

	/**
	 * Asks for 20 keywords starting at pageIndex. The index also comes back as user data, which
	 * parseKeywords uses to fall back to page 0.
	 */
	public final void requestHotKeywords(int pageIndex, DataListener listener) {
		requestId = 405;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/client_books/mix_hot_keyword?");
		param.append("offset=").append(pageIndex);
		param.append("&count=").append(20);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, Integer.valueOf(pageIndex)), false);
	}

	/**
	 * The task id is 510 plus taskOffset. The offset sent is albumPaging.value, which reset zeroes
	 * and which otherwise stays where the last album reply put it. bookId -1 lists albums by
	 * orderType; any other id lists albums for that book and bookstore.
	 */
	public final void requestAlbumList(int orderType, String tag, int taskOffset, long bookId, int bookstore, DataListener listener, boolean reset) {
		requestId = taskOffset + 510;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/album/list?");
		param.append("tag=");
		param.append(tag);
		param.append("&offset=");
		if (reset) {
			albumPaging.value = 0;
		}
		param.append(albumPaging.value);
		param.append("&");
		param.append("count=");
		param.append(defaultCount);
		if (bookId != -1L) {
			param.append("&bid=");
			param.append(bookId);
			param.append("&bookstore=");
			param.append(bookstore);
		} else {
			param.append("&orderType=");
			param.append(orderType);
		}
		Object[] userData = { reset, taskOffset };
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, userData), false);
	}

	/**
	 * Subscribes to a package; parseOrderResult parses the reply.
	 */
	public final void requestSubscribe(int iBid, String from, DataListener listener) {
		requestId = 420;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/mp/subscribe?pkg=").append(iBid).append("&userid=").append(from);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * Each filter whose selected index is 0 or above adds key=value from its selected value, so
	 * key "status" with selected 1 and values[1].value "2" adds "&status=2". categoryId and style
	 * come back as user data to parseCategoryBooks.
	 */
	public final void requestCategoryBooks(int categoryId, List<BookMeta.MCategoryFilter> query, int style, int offset, DataListener listener) {
		requestId = 430;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/category_book?");
		param.append("categoryId=").append(categoryId);
		if (query != null) {
			for (int i = 0; i < query.size(); i++) {
				BookMeta.MCategoryFilter cate = query.get(i);
				if (cate.selected >= 0) {
					param.append("&" + cate.key + "=").append(cate.values.get(cate.selected).value);
				}
			}
		}
		param.append("&offset=").append(offset);
		param.append("&count=").append(defaultCount);
		Object[] userData = new Object[] { Integer.valueOf(categoryId), Integer.valueOf(style) };
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, userData), false);
	}

	/**
	 * zero restarts paging at offset 0; otherwise the offset from the last task 28 reply is sent.
	 * iType and pageSize come back as user data, so type 17 can retry from 0 when a page comes
	 * back empty.
	 */
	public final void requestRecommend(int iType, boolean zero, int pageSize, DataListener listener) {
		requestId = 28;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/client_books/get_rec?");
		param.append("title_type=1&");
		param.append("type=").append(iType);
		param.append("&version=1");
		param.append("&offset=");
		if (zero) {
			recommendPaging.count = 0;
		}
		param.append(recommendPaging.count).append("&count=").append(pageSize);
		Object[] userData = new Object[] { Integer.valueOf(iType), Integer.valueOf(pageSize) };
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, userData), false);
	}

	/**
	 * reset zeroes SortState.value; otherwise the offset stored by the last album detail reply is
	 * sent.
	 */
	public final void requestAlbumDetail(int iAlbumId, boolean reset, DataListener listener) {
		requestId = 530;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/album/detail?");
		param.append("id=").append(iAlbumId).append("&").append("offset=");
		if (reset) {
			SortState.value = 0;
		}
		param.append(SortState.value).append("&").append("count=").append(defaultCount);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, Boolean.valueOf(reset)), false);
	}

	/**
	 * like is sent as given, and parseLikeResult parses the reply.
	 */
	public final void requestSubjectLike(long subjectId, int like, DataListener listener) {
		requestId = 433;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/user/like/subject?subjectId=").append(subjectId).append("&like=").append(like);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * parseNamedStyleGroups parses the reply as task 537.
	 */
	public final void requestNavbar(long bid, DataListener listener) {
		requestId = 537;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/navbar?");
		param.append("id=").append(bid);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * Cancels a chart request that is still pending before queueing, so only the latest standard's
	 * reply reaches a listener. A standard id of 0 sends an empty standard value, and a range of
	 * length 2 adds offset and count. The user data {id, 0, type} sets columns, rows and item
	 * style in parseChart.
	 */
	public final void requestChart(BookStoreSpecialItem standard, DataListener listener, int... range) {
		requestId = 436;
		if (pendingListeners.containsKey(requestId)) {
			pendingListeners.remove(Integer.valueOf(requestId));
			HttpManager.getInstance().cancelTask(requestId);
		}
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/chart?");
		param.append("standard=");
		param.append(standard.id == 0 ? "" : (Object) Integer.valueOf(standard.id));
		param.append("&filter=");
		param.append("");
		if (range.length == 2) {
			param.append("&offset=");
			param.append(range[0]);
			param.append("&count=");
			param.append(range[1]);
		}
		int[] userData = { standard.id, 0, standard.type };
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, userData), false);
	}

	/**
	 * Downloads a picture to a fixed file under the storage root; task 305 passes the reply to the
	 * listener unchanged.
	 */
	public final void requestRegisterVcode(DataListener listener) {
		requestId = 305;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		HttpRequest request = new HttpRequest(requestId, OnlineParams.KRegisterVcodeUrl, HttpMethod.METHOD_GET, this);
		request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.101 Safari/537.36");
		request.addHeader("Referer", "http://www.cmread.com/www/register");
		request.setSavePath(AppPaths.storageRoot + "/.iBook_tmp123/rv.jpg");
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * Works like requestChart without a standard, as task 435; the reply also fills the list of
	 * chart types.
	 */
	public final void requestChartDefault(DataListener listener, int... range) {
		requestId = 435;
		if (pendingListeners.containsKey(requestId)) {
			pendingListeners.remove(Integer.valueOf(requestId));
			HttpManager.getInstance().cancelTask(requestId);
		}
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/chart?");
		if (range.length == 2) {
			param.append("offset=");
			param.append(range[0]);
			param.append("&count=");
			param.append(range[1]);
		}
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	public final void requestBookSearch(String iKey, DataListener listener) {
		requestId = 26;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		// URLEncoder writes spaces as '+', and the replace turns each '+' into %20, so "a b"
		// becomes "a%20b".
		iKey = URLEncoder.encode(iKey).replaceAll("\\+", "%20");// Space
		String strUrl = "http://api.novelhub.example/book/query_by_bookName?book_name=" + iKey;
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, strUrl, HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * iToken and iUrl go into the query as given; parseLoginOrBuy parses the reply as task 27.
	 */
	public final void requestSmsLogin(String iToken, String iUrl, DataListener listener) {
		requestId = 27;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		String strUrl = String.format("http://wap.cmread.com/sso/smsautoLogin?rm=%s&redirect_uri=%s", iToken, iUrl);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, strUrl, HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * Posts number and code under the field names of the login form stored in
	 * StoreRecords.storeRecord, so a reply that stored that form must come first. Otherwise the
	 * exception is printed, nothing is queued and the listener stays registered. param[0], when
	 * given, is appended as redirect_uri.
	 */
	public final void requestLogin(String number, String code, DataListener listener, String... param) {
		requestId = 302;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		try {
			Map<String, String> reqParams = new HashMap<String, String>();
			String numberField = StoreRecords.storeRecord.getString("usernameField");
			String pwdField = StoreRecords.storeRecord.getString("passwordField");
			String flagField = StoreRecords.storeRecord.getString("rememberField");
			reqParams.put(numberField, number);
			reqParams.put(pwdField, code);
			reqParams.put(flagField, "on");

			String postUrl = StoreRecords.storeRecord.getString("loginSubmitUrl");
			if (param.length > 0) {
				postUrl += ("&redirect_uri=" + param[0]);
			}
			HttpRequest request = new HttpRequest(requestId, postUrl, HttpMethod.METHOD_POST, this);
			request.setPostParams(reqParams);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the registration form under field names from OnlineParams.KRegisterPostItems, with the
	 * sixth field holding base64Encode of the password. parseRegisterResult parses the reply.
	 */
	public final void requestRegister(String postUrl, String number, String pwd, String code, DataListener listener) {
		requestId = 304;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		Map<String, String> inputs = new HashMap<String, String>();
		inputs.put(OnlineParams.KRegisterPostItems[0], "");
		inputs.put(OnlineParams.KRegisterPostItems[1], number);
		inputs.put(OnlineParams.KRegisterPostItems[2], pwd);
		inputs.put(OnlineParams.KRegisterPostItems[3], code);
		inputs.put(OnlineParams.KRegisterPostItems[4], "checkbox");
		inputs.put(OnlineParams.KRegisterPostItems[5], base64Encode(pwd));
		try {
			HttpRequest request = new HttpRequest(requestId, postUrl, HttpMethod.METHOD_POST, this);
			request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.101 Safari/537.36");
			request.addHeader("Referer", "http://www.cmread.com/www/register");
			request.setPostParams(inputs);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts params; parseBookStatus parses the reply as task 18.
	 */
	public final void requestChargeOrNull(HashMap<String, String> params, DataListener listener) {
		requestId = 18;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		try {
			StringBuilder param = new StringBuilder("http://api.novelhub.example");
			param.append("/free_book/chapterCount");
			HttpRequest request = new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_POST, this);
			request.setPostParams(params);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Requests the order URL that an earlier order-form reply stored in StoreRecords.homeRecord. A
	 * random channel is added when the URL has none, and the channel runs from after "&cm=" to the
	 * next '&' or the end, so "...&cm=M1&x=2" gives "M1". Without a stored order form, the
	 * exception is swallowed and nothing is queued.
	 */
	public final void requestOrder(boolean isCmcc, DataListener listener) {
		try {
			requestId = 8;
			pendingListeners.remove(Integer.valueOf(requestId));
			pendingListeners.put(requestId, listener);
			StringBuilder param = new StringBuilder("http://wap.cmread.com");
			param.append(StoreRecords.homeRecord.getString("orderUrl"));
			if (param.indexOf("&cm=") == -1) {
				param.append("&cm=" + OnlineParams.GetRandomCmccChannelId());
			}
			int iStart = param.indexOf("&cm=") + 4;
			int iEnd = param.indexOf("&", iStart);
			String strChannel = iEnd == -1 ? param.substring(iStart) : param.substring(iStart, iEnd);
			HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this,
					new Object[] { Boolean.valueOf(isCmcc), strChannel }), false);
		} catch (Exception ex) {
		}
	}

	/**
	 * Joins ids with commas and drops the trailing one, so {3, 5} gives "3,5"; the array also
	 * comes back as user data to parseRemainDays. A null or empty array sends nothing.
	 */
	public final void requestMonthlyQuery(long[] ids, DataListener listener) {
		if (ids != null && ids.length > 0) {
			requestId = 205;
			pendingListeners.remove(Integer.valueOf(requestId));
			pendingListeners.put(requestId, listener);
			StringBuilder param = new StringBuilder("http://api.novelhub.example");
			param.append("/user/monthly/query?pkids=");
			for (int i = 0; i < ids.length; ++i) {
				param.append(ids[i]);
				param.append(',');
			}
			param.deleteCharAt(param.length() - 1);
			HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, ids), false);
		}
	}

	/**
	 * The task id is -100 minus version. A version of 1 or more gives an id below -100, which
	 * onComplete sends to parseSubjectList; version 0 gives -100, which no parser handles.
	 * StorePaging is reset here, before the reply sets it.
	 */
	public final void requestStore(int itemCount, int version, DataListener listener) {
		requestId = -100 - version;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StorePaging.beginIndex = 0;
		StorePaging.endIndex = 0;
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/store?itemCount=10&offset=0");
		param.append("&count=").append(itemCount);
		param.append("&tags=").append(version);
		HttpManager.getInstance().submitDownload(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, Integer.valueOf(version)));
	}

	/**
	 * parsePostUrl parses the reply as task 307.
	 */
	public final void requestBuyTicket(int iTicketType, DataListener listener) {
		requestId = 307;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, "http://wap.cmread.com/r/p/BuyTicketInterface.jsp?vt=9&bt=" + iTicketType,
				HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * Uses vc as the channel when it is non-empty and a random one otherwise, and keeps the full
	 * URL in lastMonthlyUrl. parseMonthConfirm parses the reply.
	 */
	public final void requestMonthly(int bid, String vc, DataListener listener) {
		requestId = 29;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://wap.cmread.com");
		param.append("/r/p/MonthlyInterface.jsp?vt=9");
		param.append("&ftl_type=");
		param.append(2);
		param.append("&nid=");
		param.append(bid);
		param.append("&pageSize=10&page=1");
		param.append("&cm=");
		if (vc != null && vc.length() > 0) {
			param.append(vc);
		} else {
			param.append(OnlineParams.GetRandomCmccChannelId());
		}
		lastMonthlyUrl = param.toString();
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, lastMonthlyUrl, HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * accurate sends the id as subId, otherwise as categoryId; both values come back as user data
	 * to parseSubCategoryStyles.
	 */
	public final void requestSubCategories(int categoryId, boolean accurate, DataListener listener) {
		requestId = 440;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/sub_categories?");
		if (accurate) {
			param.append("subId=");
		} else {
			param.append("categoryId=");
		}
		param.append(categoryId);
		Object[] userData = new Object[] { Integer.valueOf(categoryId), Boolean.valueOf(accurate) };
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, userData), false);
	}

	/**
	 * bid and type come back as user data; type 1 makes parseSubjectStyles read grouped styles.
	 */
	public final void requestNavbarItem(long bid, int type, DataListener listener) {
		requestId = 538;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/navbar/item?");
		param.append("id=").append(bid).append("&fetchNavbar=").append(type);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this,
				new Object[] { Long.valueOf(bid), Integer.valueOf(type) }), false);
	}

	/**
	 * The id comes back as user data and becomes the subject id of the parsed rows.
	 */
	public final void requestActivity(long bookId, DataListener listener) {
		requestId = 438;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/activity_list?");
		param.append("activityId=").append(bookId);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, Long.valueOf(bookId)), false);
	}

	/**
	 * parseStylesList parses the reply as task 536.
	 */
	public final void requestMonthlyPackage(DataListener listener) {
		requestId = 536;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/monthly_package");
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * Queues an arbitrary charge URL as task 31, with the channel cut from its "&cm=" parameter.
	 * Returns false only when building the request throws.
	 */
	public final boolean requestChargeUrl(String aUrl, DataListener listener) {
		boolean valid;
		try {
			StringBuilder param = new StringBuilder(aUrl);
			requestId = 31;
			pendingListeners.remove(Integer.valueOf(requestId));
			pendingListeners.put(requestId, listener);
			int iStart = param.indexOf("&cm=") + 4;
			int iEnd = param.indexOf("&", iStart);
			String strChannel = iEnd == -1 ? param.substring(iStart) : param.substring(iStart, iEnd);
			HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this,
					new Object[] { Boolean.valueOf(false), strChannel }), false);
			valid = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			valid = false;
		}
		return valid;
	}

	/**
	 * type is sent as source and comes back as user data to parseMonthlyOrders; the count is
	 * defaultCount.
	 */
	public final void requestMixHistory(int type, int offset, DataListener listener) {
		requestId = 204;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		int count = defaultCount;
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/user/order/mix_history?");
		param.append("source=").append(type).append("&offset=").append(offset).append("&count=").append(count);
		HttpRequest request = new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, Integer.valueOf(type));
		HttpManager.getInstance().queueTask(request, false);
	}

	/**
	 * parseStoreCheck parses the reply, and its order is compared with the saved push version
	 * before saving.
	 */
	public final void requestStoreCheck(int iVerCode, DataListener listener) {
		requestId = 206;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/store/check?verCode=").append(iVerCode);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * parseMonthlyPackageDetail parses the reply as task 535.
	 */
	public final void requestMonthlyPackageDetail(long packageId, int offset, DataListener listener) {
		requestId = 535;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/monthly_package/detail?");
		param.append("packageId=").append(packageId);
		param.append("&offset=").append(offset);
		param.append("&count=").append(defaultCount);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * Sends the user id, the IMEI and OnlineParams.iForceBooksNumber as count; the reply is parsed
	 * as task 404 through parseOnlineBooks.
	 */
	public final void requestBootstrapRecommend(DataListener listener) {
		requestId = 404;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/get_bootstrap_recommend?type=0");
		param.append("&userid=").append(InforSyn.getInstance().getUser().getUserId());
		param.append("&imei=").append(DeviceInfo.getImei());
		param.append("&count=").append(OnlineParams.iForceBooksNumber);
		HttpManager.getInstance().submitDownload(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this));
	}

	/**
	 * parseReadOver parses the reply as task 210.
	 */
	public final void requestReadOver(int iVerCode, DataListener listener) {
		requestId = 210;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/read/over?verCode=").append(iVerCode);
		HttpManager.getInstance().submitDownload(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this));
	}

	/**
	 * bookId -1 requests the monthly package index as task 441. Any other id is task 437, with a
	 * path chosen by bookstore being 1, 2, 3 or any other value. The id comes back as user data
	 * for parseSearchStyles.
	 */
	public final void requestStoreDetail(long bookId, int bookstore, DataListener listener) {
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		if (bookId == -1L) {
			requestId = 441;
			pendingListeners.remove(Integer.valueOf(requestId));
			pendingListeners.put(requestId, listener);
			param.append("/books/monthly_package/index");
		} else {
			requestId = 437;
			pendingListeners.remove(Integer.valueOf(requestId));
			pendingListeners.put(requestId, listener);
			if (bookstore == 1) {
				param.append("/books/store/detail?");
			} else if (bookstore == 2) {
				param.append("/books/squirrel_welfare?");
			} else if (bookstore == 3) {
				param.append("/books/discover_guide?");
			} else {
				param.append("/books/free_subject?");
			}
			param.append("id=").append(bookId);
		}
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, Long.valueOf(bookId)), false);
	}

	/**
	 * Requests buyTwentyUrl from the stored order form, adding a channel when one is missing. Task
	 * 32 replies are judged only by a fixed marker text in the body. Without a stored order form
	 * nothing is queued.
	 */
	public final void requestBuyTwenty(DataListener listener) {
		try {
			requestId = 32;
			pendingListeners.remove(Integer.valueOf(requestId));
			pendingListeners.put(requestId, listener);
			StringBuilder param = new StringBuilder("http://wap.cmread.com");
			param.append(StoreRecords.homeRecord.getString("buyTwentyUrl"));
			if (param.indexOf("&cm=") == -1) {
				param.append("&cm=" + OnlineParams.GetRandomCmccChannelId());
			}
			int iStart = param.indexOf("&cm=") + 4;
			int iEnd = param.indexOf("&", iStart);
			String strChannel = iEnd == -1 ? param.substring(iStart) : param.substring(iStart, iEnd);
			HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this,
					new Object[] { Boolean.valueOf(false), strChannel }), false);
		} catch (Exception ex) {
		}
	}

	/**
	 * parseOfferStyles parses the reply, with type as user data.
	 */
	public final void requestChartByStandard(long type, int offset, DataListener listener) {
		requestId = 439;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		int count = defaultCount;
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/chart?");
		param.append("standard=").append(type);
		param.append("&offset=").append(offset);
		param.append("&count=").append(count);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this, Long.valueOf(type)), false);
	}

	/**
	 * parseStoreTags parses the reply as task 431.
	 */
	public final void requestStoreTags(DataListener listener) {
		requestId = 431;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/store/tags?");
		param.append("fetchTags=").append(1);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * parseBookPackageLogs parses the reply as task 207.
	 */
	public final void requestBookPackage(long iBookId, int pageIndex, DataListener listener) {
		requestId = 207;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		int count = defaultCount;
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/user/book/package?");
		param.append("bookId=").append(iBookId);
		param.append("&offset=").append(pageIndex);
		param.append("&count=").append(count);
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * parsePushExit parses the reply as task 208.
	 */
	public final void requestPushExit(DataListener listener) {
		requestId = 208;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/push/exit?index=").append(1);
		HttpManager.getInstance().submitDownload(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this));
	}

	/**
	 * parseBookshelfNav parses the reply as task 539.
	 */
	public final void requestBookshelfNav(DataListener listener) {
		requestId = 539;
		pendingListeners.remove(Integer.valueOf(requestId));
		pendingListeners.put(requestId, listener);
		StringBuilder param = new StringBuilder("http://api.novelhub.example");
		param.append("/books/bookshelf_nav");
		HttpManager.getInstance().queueTask(new HttpRequest(requestId, param.toString(), HttpMethod.METHOD_GET, this), false);
	}

	/**
	 * Routes every finished request. The listener is removed from pendingListeners first, so each
	 * registration receives at most one reply. A non-200 status is passed to the listener with no
	 * data and with the user data. Otherwise the switch picks a parser, and any nonzero status
	 * left in iStatus is sent at the end as an error with null data.
	 */
	@Override
	public final void onComplete(int iTaskId, int iHttpStatus, Object aData, Object aUserData) {
		// Status sent when a reply parsed but held nothing.
		int iEmpty = Integer.MIN_VALUE;
		// Stays -1 for branches that break without a result, so they are reported as failures.
		int iStatus = -1;
		listener = pendingListeners.remove(Integer.valueOf(iTaskId));
		// No listener is found when a second reply arrives for an id whose listener an earlier
		// reply already took, or after clearInstance; such a reply is only logged.
		if (listener == null) {
			DebugLog.logWithCaller("Invalid request: " + iTaskId);
			// A task 301 reply with no listener clears HttpManager's cookies.
			if (iTaskId == 301) {
				HttpManager.getInstance().clearCookies();
			}
		} else if (iHttpStatus != 200) {
			listener.OnNewDataArrived(iTaskId, iHttpStatus, null, aUserData);
		} else {
			switch (iTaskId) {
			case 1:
			case 2:
			case 3:
			case 4: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseBookPage(strData, new String[0]);
					if (page == null) {
						iStatus = -1;
						break;
					}
					if (((Integer) page[0]).intValue() <= 0) {
						iStatus = Integer.MIN_VALUE;
						break;
					}
					// Tasks 1 to 4 keep their offsets in recommendPaging.values[0] to values[3].
					recommendPaging.values[iTaskId - 1] = (Integer) page[1];
					if (listener != null) {
						listener.OnNewDataArrived(iTaskId, 0, page[2], aUserData);
					}
					iStatus = 0;
					break;
				}
				iStatus = -1;
				break;
			}
			case 6:
			case 8:
			case 31:
			case 32: {
				// Only task 6 runs with charge false, which selects the free statistic in
				// parseChargeResult.
				boolean charge = iTaskId == 32 || iTaskId == 8 || iTaskId == 31;
				iStatus = parseChargeResult(iTaskId, (String) aData, aUserData, charge);
				break;
			}
			case 7:
			case 13:
				iStatus = parseCmccBookDetail(iTaskId, (String) aData, aUserData);
				break;
			case 10: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseBookPage(strData, new String[0]);
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							iStatus = Integer.MIN_VALUE;
							break;
						}
						// Stores the offset in SortState.value, the same field the album detail
						// replies use.
						SortState.value = (Integer) page[1];
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page[2], aUserData);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 11:
			case 12:
				iStatus = parseSearchResult(iTaskId, (String) aData);
				break;
			case 14:
				iStatus = parseTypes(iTaskId, (String) aData);
				break;
			case 15:
				iStatus = parseAlbumsPage(iTaskId, (String) aData);
				break;
			case 16:
				iStatus = parseBookDetail(iTaskId, (String) aData);
				break;
			case 17:
			case 18:
				iStatus = parseBookStatus(iTaskId, (String) aData);
				break;
			case 20: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseBookPage(strData, new String[0]);
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							iStatus = Integer.MIN_VALUE;
							break;
						}
						// The offset is kept per user-data key, so separate lists page
						// independently.
						listOffsets.indexMap.put((Integer) aUserData, (Integer) page[1]);
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page[2], aUserData);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 25: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseBookPage(strData, new String[0]);
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							iStatus = Integer.MIN_VALUE;
							break;
						}
						rankOffsets.indexMap.put((Integer) aUserData, (Integer) page[1]);
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page[2], aUserData);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 26: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseRecommendPage(strData, new String[0]);
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							iStatus = Integer.MIN_VALUE;
							break;
						}
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page[2]);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 27:
			case 302:
				iStatus = parseLoginOrBuy(iTaskId, (String) aData);
				break;
			case 28: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseBookPage(strData, new String[0]);
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							Object[] userData = (Object[]) aUserData;
							int iType = (Integer) userData[0];
							if (iType != 17) {
								iStatus = Integer.MIN_VALUE;
								break;
							}
							// Type 17 with an empty page restarts from offset 0 with the same
							// listener and page size; iStatus 0 then keeps an error from being
							// sent.
							requestRecommend(iType, true, ((Integer) userData[1]).intValue(), listener);
						} else {
							// Saves the offset that the next requestRecommend without zero sends.
							recommendPaging.count = (Integer) page[1];
							if (listener != null) {
								listener.OnNewDataArrived(iTaskId, 0, page[2]);
							}
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 29:
				iStatus = parseMonthConfirm(iTaskId, (String) aData);
				break;
			case 203:
				iStatus = parseChartPreference(iTaskId, (String) aData);
				break;
			case 204:
				iStatus = parseMonthlyOrders(iTaskId, (String) aData, aUserData);
				break;
			case 205:
				iStatus = parseRemainDays(iTaskId, (String) aData, aUserData);
				break;
			case 206:
				iStatus = parseStoreCheck(iTaskId, (String) aData);
				break;
			case 207:
				iStatus = parseBookPackageLogs(iTaskId, (String) aData);
				break;
			case 208:
				iStatus = parsePushExit(iTaskId, (String) aData);
				break;
			case 209:
				iStatus = parseItemsResponse(iTaskId, (String) aData);
				break;
			case 210:
				iStatus = parseReadOver(iTaskId, (String) aData);
				break;
			case 304:
				iStatus = parseRegisterResult(iTaskId, (String) aData);
				break;
			case 305: {
				String strData = (String) aData;
				if (listener != null) {
					listener.OnNewDataArrived(iTaskId, 0, strData);
				}
				iStatus = 0;
				break;
			}
			case 307:
				iStatus = parsePostUrl(iTaskId, (String) aData);
				break;
			case 402: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseBookPage(strData, new String[0]);
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							iStatus = Integer.MIN_VALUE;
							break;
						}
						listener.OnNewDataArrived(iTaskId, 0, page[2], aUserData);
						iStatus = 0;
					}
				}
				break;
			}
			case 403: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					// Reads the recommend list under its own keys, then the have-read list with
					// its header.
					Object[] page = parseBookPage(strData, "recommend_count", "recommend_offset", "recommend_infos", "haveread_infos");
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							iStatus = Integer.MIN_VALUE;
							break;
						}
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page[2]);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 404: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					List<BookMeta.MOnlineBookDetailInfo> books = parseOnlineBooks(strData);
					// parseOnlineBooks never returns null; an empty list leaves iStatus at -1 and
					// is reported as a failure.
					if (books.size() > 0) {
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, books);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 405:
				iStatus = parseKeywords(iTaskId, (String) aData, aUserData);
				break;
			case 407:
				iStatus = parseCategoriesResult(iTaskId, (String) aData);
				break;
			case 408:
			case 409: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseBookPage(strData, new String[0]);
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							iStatus = Integer.MIN_VALUE;
							break;
						}
						SortState.value = (Integer) page[1];
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page[2]);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 411: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					Object[] page = parseBookPage(strData, new String[0]);
					if (page != null) {
						if (((Integer) page[0]).intValue() <= 0) {
							iStatus = Integer.MIN_VALUE;
							break;
						}
						// FilterState.value keeps the offset for task 411.
						FilterState.value = (Integer) page[1];
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page[2]);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 412: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					// The user data, when present, is the keepSubTitle flag.
					boolean keepSubTitle = aUserData != null ? ((Boolean) aUserData).booleanValue() : false;
					Object[] outdata = new Object[2];
					List<BookSimpleList> result = parseRecommendGroups(0, keepSubTitle, strData, outdata);
					if (result != null) {
						if (listener != null) {
							// An empty result sends iEmpty as the status but leaves iStatus 0, so
							// no second report follows. outdata carries the group infos and the
							// catalog.
							listener.OnNewDataArrived(iTaskId, result.size() > 0 ? 0 : iEmpty, result, outdata[0], outdata[1]);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 413: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					int iIndex;
					boolean keepSubTitle;
					if (aUserData != null) {
						// The user data is {keepSubTitle, index}; the index is passed back so the
						// listener can tell which list the books belong to.
						Object[] userData = (Object[]) aUserData;
						keepSubTitle = (Boolean) userData[0];
						iIndex = (Integer) userData[1];
					} else {
						keepSubTitle = false;
						iIndex = 0;
					}
					List<BookSimpleList> result = parseRecommendGroups(2, keepSubTitle, strData, null);
					if (result != null && result.size() > 0) {
						BookSimpleList first = result.get(0);
						if (first.books != null && first.books.size() > 0) {
							listener.OnNewDataArrived(iTaskId, 0, first.books, iIndex);
						} else {
							listener.OnNewDataArrived(iTaskId, Integer.MIN_VALUE, null, iIndex);
						}
						iStatus = 0;
					}
				}
				break;
			}
			// Tasks 414 and 415 also pass the activity description; 416 and 417 do not.
			case 414:
			case 415: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					int iType;
					if (aUserData != null) {
						iType = (Integer) aUserData;
					} else {
						iType = 0;
					}
					List<BookSimpleList> result = parseActivityBooks(iType, strData);
					if (result != null && result.size() > 0) {
						if (iType == 0) {
							listener.OnNewDataArrived(iTaskId, 0, result);
						} else {
							BookSimpleList first = result.get(0);
							if (first.books != null && first.books.size() > 0) {
								listener.OnNewDataArrived(iTaskId, 0, first.books, first.intro);
							} else {
								listener.OnNewDataArrived(iTaskId, Integer.MIN_VALUE, null);
							}
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 416:
			case 417: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					int iType;
					if (aUserData != null) {
						iType = (Integer) aUserData;
					} else {
						iType = 0;
					}
					List<BookSimpleList> result = parseActivityBooks(iType, strData);
					if (result != null && result.size() > 0) {
						if (iType == 0) {
							listener.OnNewDataArrived(iTaskId, 0, result);
						} else {
							BookSimpleList first = result.get(0);
							if (first.books != null && first.books.size() > 0) {
								listener.OnNewDataArrived(iTaskId, 0, first.books);
							} else {
								listener.OnNewDataArrived(iTaskId, Integer.MIN_VALUE, null);
							}
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 418:
				iStatus = parseBookPackages(iTaskId, (String) aData);
				break;
			case 419:
				iStatus = parsePackageBooks(iTaskId, (String) aData);
				break;
			case 420:
				iStatus = parseOrderResult(iTaskId, (String) aData);
				break;
			// All three ids go to parseCategories, which reports as 421.
			case 421:
			case 422:
			case 423:
				iStatus = parseCategories((String) aData, aUserData);
				break;
			case 430:
				iStatus = parseCategoryBooks(iTaskId, (String) aData, aUserData);
				break;
			case 431:
				iStatus = parseStoreTags(iTaskId, (String) aData);
				break;
			case 432:
				iStatus = parseResultMessage(iTaskId, (String) aData);
				break;
			case 433:
				iStatus = parseLikeResult(iTaskId, (String) aData);
				break;
			case 435: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					ArrayList<BookStoreBlock> types = new ArrayList<BookStoreBlock>();
					// Task 435 collects the chart types into this list and reports them with the
					// page; a page without parsed rows counts as a failure.
					BookStoreLayout page = parseChart(strData, types, null);
					if (page != null && page.styles != null) {
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page, types);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 436: {
				String strData = (String) aData;
				if (strData != null && strData.length() > 0) {
					// Task 436 uses the int[] from requestChart to set columns, rows and item
					// style.
					BookStoreLayout page = parseChart(strData, null, aUserData);
					if (page != null && page.styles != null) {
						if (listener != null) {
							listener.OnNewDataArrived(iTaskId, 0, page);
						}
						iStatus = 0;
					}
				}
				break;
			}
			case 437:
			case 441:
				iStatus = parseSearchStyles(iTaskId, (String) aData, aUserData);
				break;
			case 438:
				iStatus = parseStylesWithTime(iTaskId, (String) aData, aUserData);
				break;
			case 439:
				iStatus = parseOfferStyles(iTaskId, (String) aData, aUserData);
				break;
			case 440:
				iStatus = parseSubCategoryStyles(iTaskId, (String) aData, aUserData);
				break;
			case 442:
				iStatus = parseTagsResult(iTaskId, (String) aData);
				break;
			case 443:
				iStatus = parseSimpleSuccess(iTaskId, (String) aData);
				break;
			case 509:
			case 510:
			case 511:
				iStatus = parseAlbumList((String) aData, aUserData);
				break;
			case 530:
				iStatus = parseCmccBoardItem(iTaskId, (String) aData, aUserData);
				break;
			case 535:
				iStatus = parseMonthlyPackageDetail(iTaskId, (String) aData);
				break;
			case 536:
				iStatus = parseStylesList(iTaskId, (String) aData);
				break;
			case 537:
				iStatus = parseNamedStyleGroups(iTaskId, (String) aData, aUserData);
				break;
			case 538:
				iStatus = parseSubjectStyles(iTaskId, (String) aData, aUserData);
				break;
			case 539:
				iStatus = parseBookshelfNav(iTaskId, (String) aData);
				break;
			default:
				// Ids 50 to 100 are banners and ids below -100 are store pages from requestStore.
				// Any other id with a listener gets no reply, because iStatus 0 suppresses the
				// error.
				if (iTaskId >= 50 && iTaskId <= 100) {
					iStatus = parseBanners((String) aData);
					break;
				}
				if (iTaskId < -100) {
					iStatus = parseSubjectList(iTaskId, (String) aData, aUserData);
					break;
				}
				iStatus = 0;
				break;
			}
			// Parsers that already notified the listener return 0, and any other status is sent
			// here with null data. Failures from parsers that did not notify are therefore still
			// reported.
			if (iStatus != 0 && listener != null) {
				listener.OnNewDataArrived(iTaskId, iStatus, null, aUserData);
			}
		}
	}

	/**
	 * Download progress is not used.
	 */
	@Override
	public final void onUpdate(int iTaskId, int iLength, int iRate, Object aUserData) {
	}
}
