/*
 * Sends comment, topic and album requests through HttpManager and turns the JSON replies into
 * calls on a DataListener. Each public request method stores its callback in pending under a fixed
 * request code, then queues an HttpRequest whose completion comes back to onComplete on this
 * object. onComplete removes that listener, stores it in the listener field that every parser
 * reads, and picks a parser by request code. Parsers report errCode 0 with the parsed object,
 * report Integer.MIN_VALUE for an empty set, or return -1 so that onComplete reports the failure.
 * Topic-set parsers also save the server's next offset.
 */
package com.fenneLin.comment;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta.MBookCommentItem;
import com.fenneLin.config.DataMeta.MBookCommentSet;
import com.fenneLin.config.DataMeta.MBookListCommentSet;
import com.fenneLin.config.DataMeta.MTopicItem;
import com.fenneLin.config.DataMeta.MTopicSet;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class CommentRequestManager implements HttpCallback{

	/**
	 * Created on first use by getInstance. The public constructor can still make separate
	 * managers, each with its own pending map.
	 */
	private static CommentRequestManager instance;
	/**
	 * Set from the last non-empty reply handled by parseTopicSetPage.
	 */
	private int offset=0;
	/**
	 * Sent as count by requestAlbumComments; chosen once in the constructor.
	 */
	private int pageSize;
	/**
	 * Next-page offsets for the three topic lists, chosen by extra values 0, 1 and 2 in
	 * parseTopicSet.
	 */
	OffsetHolder recentOffset = new OffsetHolder(this);
	OffsetHolder hotOffset = new OffsetHolder(this);
	OffsetHolder latestOffset = new OffsetHolder(this);
	/**
	 * Listener of the reply now being handled; onComplete sets it before any parser runs, and
	 * every parser reports through it.
	 */
	private DataListener listener;

	//回调
	private HashMap<Integer, DataListener> pending = new HashMap<Integer, DataListener>();
	
	/**
	 * The do/while(false) block lets break skip the success callback after an empty set has been
	 * reported; both of those paths return 0. A null or empty body, or a parse exception, returns
	 * -1 without calling the listener, which leaves the report to onComplete.
	 */
	private int parseBookCommentSet(int requestCode, String response, Object extra) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					// Gson needs the TypeToken subclass to recover the generic target type at
					// runtime.
					Type type = new BookCommentSetType(this).getType();
					MBookCommentSet commentSet = MyApplication.gson.fromJson(response, type);
					if(commentSet.count<=0) {
						// Integer.MIN_VALUE marks an empty result
						listener.OnNewDataArrived(requestCode, Integer.MIN_VALUE, null,extra);
						break;
					}
					listener.OnNewDataArrived(requestCode, 0, commentSet,extra);
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * Works like parseBookCommentSet, but for a non-empty set extra must be an Integer naming the
	 * topic list: 0 updates recentOffset, 1 updates hotOffset, 2 updates latestOffset, and any
	 * other value updates none. A null or non-Integer extra makes the cast throw, so a reply that
	 * parsed is still reported as -1.
	 */
	private int parseTopicSet(int requestCode, String response, Object extra) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					Type type = new TopicSetType(this).getType();
					MTopicSet topicSet = MyApplication.gson.fromJson(response, type);
					if(topicSet.count<=0) {
						listener.OnNewDataArrived(requestCode, Integer.MIN_VALUE, null,extra);
						break;
					}
					int pos = (Integer)extra;
					// Example: extra 1 with a reply offset of 40 stores 40 in hotOffset for the
					// next page request.
					if(pos==0) recentOffset.offset = topicSet.offset;
					else if(pos==1) hotOffset.offset = topicSet.offset;
					else if(pos==2) latestOffset.offset = topicSet.offset;
					listener.OnNewDataArrived(requestCode, 0, topicSet,extra);
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * Delivers a single MBookCommentItem with errCode 0 and no extras. There is no empty check, so
	 * whatever object Gson returns is passed on.
	 */
	private int parseBookCommentItem(int requestCode, String response) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					Type type = new BookCommentItemType(this).getType();
					MBookCommentItem commentSet = MyApplication.gson.fromJson(response, type);
					listener.OnNewDataArrived(requestCode, 0, commentSet);
					return 0;
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * Reads the integer status field. Status 1 gives errCode 0 and any other value gives -1; the
	 * raw status is passed as data. A missing field or bad JSON is caught without a stack trace
	 * and returns -1.
	 */
	private int parseStatus(int requestCode, String response) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					JsonObject2 jobj = new JsonObject2(response);
					int status = jobj.getInt("status");
					listener.OnNewDataArrived(requestCode, status==1?0:-1, status);
				} catch (Exception e) {
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * The boolean success field decides errCode (0 or -1), and the int code field is passed as
	 * data. JSON errors return -1 without a stack trace.
	 */
	private int parseSuccessCode(int requestCode, String response) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					JsonObject2 jobj = new JsonObject2(response);
					boolean succ = jobj.optBoolean("success");
					int status = jobj.optInt("code");
					listener.OnNewDataArrived(requestCode, succ?0:-1, status);
				} catch (Exception e) {
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * Handles request code 3. A non-empty reply stores its offset in the manager-wide offset field
	 * rather than in one of the three holders, then delivers the set with extra.
	 */
	private int parseTopicSetPage(int requestCode, String response, Object extra) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					Type type = new TopicSetPageType(this).getType();
					MTopicSet commentSet = MyApplication.gson.fromJson(response, type);
					if(commentSet.count<=0) {
						listener.OnNewDataArrived(requestCode, Integer.MIN_VALUE, null,extra);
						break;
					}
					offset = commentSet.offset;
					listener.OnNewDataArrived(requestCode, 0, commentSet,extra);
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * Uses the same empty and failure handling as parseBookCommentSet, but the callback carries no
	 * extras.
	 */
	private int parseBookCommentPage(int requestCode, String response) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					Type type = new BookCommentPageType(this).getType();
					MBookCommentSet commentSet = MyApplication.gson.fromJson(response, type);
					if(commentSet.count<=0) {
						listener.OnNewDataArrived(requestCode, Integer.MIN_VALUE, null);
						break;
					}
					listener.OnNewDataArrived(requestCode, 0, commentSet);
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * Delivers a single MTopicItem with errCode 0, no empty check and no extras.
	 */
	private int parseTopicItem(int requestCode, String response) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					Type type = new TopicItemType(this).getType();
					MTopicItem topicItem = MyApplication.gson.fromJson(response, type);
					listener.OnNewDataArrived(requestCode, 0, topicItem);
					return 0;
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * Parses the album comment list requested by requestAlbumComments (code 10) and forwards
	 * extra; an empty set is reported as Integer.MIN_VALUE.
	 */
	private int parseBookCommentList(int requestCode, String response, Object extra) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					Type type = new BookCommentListSetType(this).getType();
					MBookListCommentSet commentSet = MyApplication.gson.fromJson(response, type);
					if(commentSet.count<=0) {
						listener.OnNewDataArrived(requestCode, Integer.MIN_VALUE, null,extra);
						break;
					}
					listener.OnNewDataArrived(requestCode, 0, commentSet,extra);
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}while(false);
		} else ret = -1;
		return ret;
	}

	/**
	 * Handles codes 4 and 7 with the same status-1 rule as parseStatus.
	 */
	private int parseStatusOnly(int requestCode, String response) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					JsonObject2 jobj = new JsonObject2(response);
					int status = jobj.getInt("status");
					listener.OnNewDataArrived(requestCode, status==1?0:-1, status);
				} catch (Exception e) {
					ret = -1;
				}
			}while(false);
		} else  ret = -1;
		return ret;
	}

	/**
	 * Unlike the other status parsers, errCode is always 0 once the JSON parses. The outcome
	 * travels as the boolean data and msg as the single extra; for example, success false with msg
	 * "m" arrives as (code, 0, false, "m").
	 */
	private int parseSuccessMessage(int requestCode, String response) {
		int ret=0;
		if(response!=null && response.length()>0) {
			do {
				try {
					JsonObject2 jobj = new JsonObject2(response);
					boolean succ = jobj.optBoolean("success");
					String msg = jobj.optString("msg");
					listener.OnNewDataArrived(requestCode, 0, succ,msg);
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}while(false);
		} else  ret = -1;
		return ret;
	}

	/**
	 * Creates the shared manager on the first call and returns that same instance afterwards.
	 */
	public static CommentRequestManager getInstance() {
		if(instance==null) {
			instance = new CommentRequestManager();
		}
		return instance;
	}

	/**
	 * Sets pageSize from AppUtils.getStandardDensity(): 120 gives 10, 160 gives 15, and 240 or any
	 * other value gives 20.
	 */
	public CommentRequestManager() {
		switch(AppUtils.getStandardDensity()) {
			case 120:pageSize=10;break;
			case 160:pageSize=15;break;
			case 240:pageSize=20;break;
			default:pageSize=20;break;
		}
	}

	/**
	 * Posts under request code 4; the reply goes through parseStatusOnly. Registering replaces any
	 * listener still waiting on code 4, so only the latest caller is called back.
	 */
	public final void addBookCommentTopic(String userid,int bookstore, String bid, String bookName, String title,String content, float score, DataListener callback) {
		pending.remove(4);
		pending.put(4, callback);
		StringBuilder url = new StringBuilder("http://api.reader.example").append("/client_books/add_book_comment_topic");
		Map<String,String> params = new HashMap<String, String>();
		params.put("user_id", userid);
		params.put("bookstore", String.valueOf(bookstore));
		params.put("bid", bid);
		params.put("book_name", bookName);
		params.put("contents", content);
		params.put("title", title);
		// The score is sent as its float string, so 4.5f becomes "4.5".
		params.put("score", String.valueOf(score));
		try {
			// If building or queueing the request throws, the callback stays in pending and is not
			// called.
			HttpRequest request = new HttpRequest(4, url.toString(), HttpMethod.METHOD_POST, this);
			request.setParams(params);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a reply under code 7; parseStatusOnly handles it the same way as code 4.
	 */
	public final void addCommentReply(String userid, int comment_id, String contents, DataListener callback) {
		pending.remove(7);
		pending.put(7, callback);
		StringBuilder url = new StringBuilder("http://api.reader.example").append("/client_books/add_book_comment_reply");
		Map<String,String> params = new HashMap<String, String>();
		params.put("user_id", userid);
		params.put("comment_id", String.valueOf(comment_id));
		params.put("contents", contents);
		try {
			HttpRequest request = new HttpRequest(7, url.toString(), HttpMethod.METHOD_POST, this);
			request.setParams(params);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts under code 1, handled by parseStatus. comment_id is sent as reply_id, and title is
	 * left out when it is null or empty.
	 */
	public final void addBookTopic(String userid, int comment_id, String title,String contents, DataListener callback) {
		pending.remove(1);
		pending.put(1, callback);
		StringBuilder url = new StringBuilder("http://api.reader.example").append("/client_books/add_book_topic");
		Map<String,String> params = new HashMap<String, String>();
		params.put("user_id", userid);
		params.put("reply_id", String.valueOf(comment_id));
		params.put("contents", contents);
		if(title!=null && title.length()>0) params.put("title", title);
		try {
			HttpRequest request = new HttpRequest(1, url.toString(), HttpMethod.METHOD_POST, this);
			request.setParams(params);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts under code 11; the reply's success flag decides errCode in parseSuccessCode.
	 */
	public final void addAlbumComment(int albumId, String content, DataListener callback) {
		pending.remove(11);
		pending.put(11, callback);
		StringBuilder url = new StringBuilder("http://api.reader.example").append("/books/album/comment");
		Map<String,String> params = new HashMap<String, String>();
		params.put("id", albumId+"");
		params.put("content", content);
		try {
			HttpRequest request = new HttpRequest(11, url.toString(), HttpMethod.METHOD_POST, this);
			request.setParams(params);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts under code 20; vote is sent as value, and the reply goes to parseSuccessMessage.
	 */
	public final void voteAlbum(int albumId, int vote, DataListener callback) {
		pending.remove(20);
		pending.put(20, callback);
		StringBuilder url = new StringBuilder("http://api.reader.example").append("/books/album/vote");
		Map<String,String> params = new HashMap<String, String>();
		params.put("id", albumId+"");
		params.put("value", vote+"");
		try {
			HttpRequest request = new HttpRequest(20, url.toString(), HttpMethod.METHOD_POST, this);
			request.setParams(params);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts under code 21; parseSuccessMessage handles it the same way as voteAlbum.
	 */
	public final void collectAlbum(int albumId, int value, DataListener callback) {
		pending.remove(21);
		pending.put(21, callback);
		StringBuilder url = new StringBuilder("http://api.reader.example").append("/books/album/collect");
		Map<String,String> params = new HashMap<String, String>();
		params.put("id", albumId+"");
		params.put("value", value+"");
		try {
			HttpRequest request = new HttpRequest(21, url.toString(), HttpMethod.METHOD_POST, this);
			request.setParams(params);
			HttpManager.getInstance().queueTask(request, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a GET for one page of album comments under code 10, with pageSize as count. The offset
	 * parameter shadows the field of the same name. The fifth HttpRequest argument is true only
	 * for offset 0.
	 */
	public final void requestAlbumComments(int albumId, int offset, DataListener callback) {
		pending.remove(10);
		pending.put(10, callback);
		String url = "http://api.reader.example/books/album/comments?id="+albumId+"&offset="+offset+"&count="+pageSize;
  		HttpManager.getInstance().queueTask(new HttpRequest(10, url, HttpMethod.METHOD_GET, this, offset==0), false);
	}

	/**
	 * Progress updates are ignored; listeners are reached only through onComplete.
	 */
	@Override
	public final void onUpdate(int requestCode, int stage, int progress,
			Object extra) {
	}

	/**
	 * A code with no waiting listener is only logged. Any HTTP status other than 200 goes to the
	 * listener as errCode with null data. For 200, content is cast to String and dispatched by
	 * code; a code not in the switch leaves ret at 0, so no callback fires.
	 */
	@Override
	public final void onComplete(int requestCode, int statusCode,Object content, Object extra) {
		listener = pending.remove(requestCode);
		if(listener==null) {
			DebugLog.logWithCaller("Invalid request: "+requestCode);
		} else {
			if(statusCode!=200) {
				listener.OnNewDataArrived(requestCode, statusCode, null,extra);
			} else {
				int ret=0;
				switch(requestCode) {
					case 1:{
						ret = parseStatus(requestCode,(String)content);
					}break;
					case 2:{
						ret = parseTopicSet(requestCode,(String)content,extra);
					}break;
					case 3:{
						ret = parseTopicSetPage(requestCode,(String)content,extra);
					}break;
					case 4:
					case 7:{
						ret = parseStatusOnly(requestCode,(String) content);
					}break;
					case 5:
					case 6:{
						ret = parseBookCommentSet(requestCode,(String)content,extra);
					}break;
					case 8:{
						ret = parseBookCommentItem(requestCode,(String)content);
					}break;
					case 9:{
						ret = parseTopicItem(requestCode,(String)content);
					}break;
					case 10:{
						ret = parseBookCommentList(requestCode,(String)content,extra);
					}break;
					case 11:{
						ret = parseSuccessCode(requestCode,(String)content);
					}break;
					case 12:{
						ret = parseBookCommentPage(requestCode,(String)content);
					}break;
					case 20:
					case 21:{
						ret = parseSuccessMessage(requestCode, (String)content);
					}break;
				}
				// A nonzero ret (the parsers only return -1) is forwarded as errCode with null
				// data and the original extra.
				if(ret!=0 && listener!=null) {
					listener.OnNewDataArrived(requestCode, ret,null,extra);
				}
			}
		}
	}
}
