/*
 * Wraps the cloud file storage REST API and its structured table API behind one shared instance:
 * OAuth login and cached user profile, file operations, chained multi-file transfers, block-wise
 * uploads, and table record operations. Most public methods pass an operation code and parameters
 * to fillRequest, which builds an HttpRequest with this object as its callback, and then queue it
 * on HttpManager. Replies come back through onComplete. It reduces the request id to an operation
 * code with filterRequestId, parses the JSON into a BaiduPCSResponse and hands that to the
 * registered listener. Chained uploads and downloads keep partial results and markers in
 * BaiduPCSResponse's shared package between requests. Sync totals and block upload failures reach
 * the listener through BaiduPCSHandler on the main thread.
 */
package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.fenneLin.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fenneLin.baiduoauth.Baidu;
import com.fenneLin.baiduoauth.BaiduAuthError;
import com.fenneLin.baiduoauth.BaiduAuthListener;
import com.fenneLin.baiduoauth.BaiduException;
import com.fenneLin.baiduoauth.BaiduOauthListener;
import com.fenneLin.baiduoauth.BaiduUserInfoRequest;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.share.ShareListResponse;
import com.fenneLin.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements HttpCallback so that every request built here, including those from
 * uploadFileMutiThread and the block uploads, reports back through onComplete and onUpdate.
 */
public class BaiduPCS implements HttpCallback{

	public static final String SOURCE = "baidu";
	/**
	 * Operation codes double as request ids. A caller may pass a larger id whose remainder modulo
	 * 300 is one of these codes, because onComplete reduces ids with filterRequestId before
	 * choosing how to parse.
	 */
	public static final int BaiduPCS_RequestId_Share = 0;
	public static final int BaiduPCS_RequestId_CloudDl = 1;
	public static final int BaiduPCS_RequestId_Login = 99;
	public static final int BaiduPCS_RequestId_getUserInfo = 98;
	public static final int BaiduPCS_RequestId_getUserStorageInfo = 100;
	public static final int BaiduPCS_RequestId_makeDir = 101;	
	public static final int BaiduPCS_RequestId_deleteDirOrFile = 102;
	public static final int BaiduPCS_RequestId_getFileInfo = 103;
	public static final int BaiduPCS_RequestId_listDir = 104;
	public static final int BaiduPCS_RequestId_uploadFile = 105;
	public static final int BaiduPCS_RequestId_downloadFile = 106;
	public static final int BaiduPCS_RequestId_synDir = 107;
	public static final int BaiduPCS_RequestId_uploadFileSeg = 108;
	public static final int BaiduPCS_RequestId_SearchFile = 109;
	/**
	 * Codes from 201 up select the structured table and record operations, which all post a JSON
	 * body under the key param.
	 */
	public static final int BaiduPCS_RequestId_createTable = 201;
	public static final int BaiduPCS_RequestId_deleteTable = 202;
	public static final int BaiduPCS_RequestId_alterTable = 203;
	public static final int BaiduPCS_RequestId_detectTable = 204;
	public static final int BaiduPCS_RequestId_editTableIndex = 205;
	public static final int BaiduPCS_RequestId_uploadData = 206;
	public static final int BaiduPCS_RequestId_updataData = 207;
	public static final int BaiduPCS_RequestId_updataDataWithCon = 208;
	public static final int BaiduPCS_RequestId_deleteData = 209;
	public static final int BaiduPCS_RequestId_deleteDataWithCon = 210;
	public static final int BaiduPCS_RequestId_synData = 211;
	
	/**
	 * Keys of the local fileParams map in fillRequest, which carries upload and save file names
	 * into the HttpRequest.
	 */
	private static final String FILE_PATH_KEY = "file_path";
	private static final String FILE_NAME_KEY = "file_name";
	private static final String FILE_PARAMS_KEY = "file_params";
	private static final String FILE_SAVE_NAME_KEY = "file_save_name";
	/**
	 * Sent as the v query parameter on every table and record request.
	 */
	private static final String Table_Version = "1.0";
	
	public static final String GetUserInfo = "https://openapi.baidu.com/rest/2.0/passport/users/getInfo";
	public static final String GetUserStorageInfoURL = "https://pcs.baidu.com/rest/2.0/pcs/quota?";
	public static final String MakeDirURL = "https://pcs.baidu.com/rest/2.0/pcs/file?";
	public static final String DeleteDirOrFileURL = "https://pcs.baidu.com/rest/2.0/pcs/file?";
	public static final String GetFileInfo = "https://pcs.baidu.com/rest/2.0/pcs/file?";
	public static final String ListDirURL = "https://pcs.baidu.com/rest/2.0/pcs/file?";
	public static final String SearchFileURL = "https://pcs.baidu.com/rest/2.0/pcs/file?";
	public static String ShareURL = "https://pcs.baidu.com/rest/2.0/pcs/share?";
	public static String CloudDlURL = "https://pcs.baidu.com/rest/2.0/pcs/services/cloud_dl?";
	/**
	 * The upload and download paths carry no host; callers prefix them with the domains held in
	 * OnlineParams.
	 */
	public static final String UploadFileURL = "/rest/2.0/pcs/file?";
	public static final String DownloadFileURL = "/rest/2.0/pcs/file?";
	public static String CreateTableURL = "https://pcs.baidu.com/rest/2.0/structure/table?";
	public static String DeleteTableURL = "https://pcs.baidu.com/rest/2.0/structure/table?";
	public static String DetectTableURL = CreateTableURL;
	public static String EditTableIndexURL = CreateTableURL;
	public static String UploadDataURL = "https://pcs.baidu.com/rest/2.0/structure/data?";
	public static String UpdataDataURL = "https://pcs.baidu.com/rest/2.0/structure/data?";
	public static String DeleteDataURL = UploadDataURL;
	public static String SynDataURL = UploadDataURL;
		
	/**
	 * Receives every finished response; while it is null, results are built and then dropped.
	 */
	BaiduPCSRequestListener mRequestListener;	
	String baiduUserName = "";
	/**
	 * -1 means no user is known; the constructor restores the value written by saveUserInfo, and
	 * clearUser resets it.
	 */
	long baiduUid = -1;
	String baiduPortrait = "";
	private Context mContext;
	/**
	 * Holds the one instance returned by getInstance.
	 */
	private static BaiduPCS singleInstance;
	private Gson gson;
	Baidu mOauthClient = null;
	/**
	 * Posts sync totals and block upload failures to the main looper, so the listener gets them on
	 * the UI thread whichever worker produced them.
	 */
	private BaiduPCSHandler mHandler;
	
	private BaiduPCS(Context context){
		mContext = context;
		mOauthClient = new Baidu("YOUR_BAIDU_API_KEY", context);
		SharedPreferences info = mContext.getSharedPreferences("baidu_user_info", Context.MODE_PRIVATE);
		baiduUid = info.getLong("uid", -1);
		baiduUserName = info.getString("uname", "");
		baiduPortrait = info.getString("portrait", "");
        PCSSerialized.PCSSerializer serializer = new PCSSerialized.PCSSerializer ();
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                				   .registerTypeAdapter (Condition.class, serializer)
                				   .registerTypeAdapter (Action.class, serializer)
                				   .create ();
		mHandler = new BaiduPCSHandler(this);
	}
	
	/**
	 * Only the first call's context is kept; contexts passed on later calls are ignored. There is
	 * no locking, so the first call is expected on a single thread.
	 */
	public static BaiduPCS getInstance(Context context){
		if(singleInstance==null)
			singleInstance = new BaiduPCS(context);
		return singleInstance;
	}
	
	public Baidu getOauthClient(){
		return mOauthClient;
	}
	
	/**
	 * Re-initialises the OAuth client with the given context first. On an invalid session it also
	 * wipes the token and the cached profile, so a false return leaves no user behind.
	 */
	public boolean isSessionValid(Context context){
		mOauthClient.init(context);
		if(mOauthClient.isSessionValid()){
			return true;
		}
		clearUser();
		return false;
	}
	
	public void setBaiduPCSRequestListener(BaiduPCSRequestListener listener){
		mRequestListener = listener;
	}
	
	/**
	 * Returns 0 when there is no OAuth client; the token getters below return an empty string in
	 * that case.
	 */
	public long getExpiresIn(){
		return mOauthClient!=null?mOauthClient.getExpiresIn():0;
	}
	
	public String getAccessToken(){
		return mOauthClient!=null?mOauthClient.getAccessToken():"";
	}
	
	public String getRefreshToken(){
		return mOauthClient!=null?mOauthClient.getRefreshToken():"";
	}
	
	/**
	 * The context is cast to Activity for the authorize screen, so passing any other Context
	 * throws. Every outcome is reported with request id 99 and response string userLogin, and only
	 * the success path sets done.
	 */
	public void userLongin(Context context, boolean buttonOnly){
		mOauthClient.init(context);
		mOauthClient.authorize((Activity) context, new String[] { "basic","netdisk"  }, buttonOnly,new BaiduAuthListener() {
            public void onCancel() {
            	
            	DebugLog.logWithCaller(">>>>>>>>>>authorize onCancel");
            	if(mRequestListener!=null){
            		BaiduPCSResponse response = new BaiduPCSResponse();
        			response.setDone(false);
        			response.setErrorMessage("onCancel");
        			response.setResponseString("userLogin");
        			response.setRequestId(BaiduPCS_RequestId_Login);
        			mRequestListener.onResponseReceived(response);
            	}
            }

            public void onComplete(Bundle values) {
            	try {
            		
            		// Fetches the profile with the new token through the client's own blocking
            		// request. Any failure here, including a reply that is not JSON, lands in the
            		// catch below and is reported as a failed login.
            		String json = mOauthClient.request(GetUserInfo, null, "GET");
            		
            		JsonObject2 info = new JsonObject2(json);
                	// Fills only the in-memory profile; unlike getUserInfo this path does not call
                	// saveUserInfo, so the values are lost on restart unless saveUserInfo is
                	// called.
                	baiduUserName = info.getString("username","百度用户");
                	baiduUid = info.getLong("userid", -1L);
                	baiduPortrait = info.getString("portrait","");
            		if(mRequestListener!=null){
	            		BaiduPCSResponse response = new BaiduPCSResponse();
	        			response.setDone(true);
	        			response.setResponseString("userLogin");
	        			response.setResponseObject(json);
	        			response.setRequestId(BaiduPCS_RequestId_Login);
	        			mRequestListener.onResponseReceived(response);
	            	}
            		
            	} catch (Exception e) {
					e.printStackTrace();
					
					DebugLog.logWithCaller(">>>>>>>>>>authorize onComplete "+e.getMessage());
	            	if(mRequestListener!=null){
                		BaiduPCSResponse response = new BaiduPCSResponse();
            			response.setDone(false);
            			response.setErrorMessage(""+e.getMessage());
            			response.setResponseString("userLogin");
            			response.setRequestId(BaiduPCS_RequestId_Login);
            			mRequestListener.onResponseReceived(response);
	            	}
				}
            	
            }

            public void onError(BaiduAuthError error) {
            	DebugLog.logWithCaller(">>>>>>>>>>>authorize error"+error.getErrorMessage());
            	if(mRequestListener!=null){
            		BaiduPCSResponse response = new BaiduPCSResponse();
        			response.setDone(false);
        			response.setErrorMessage(""+error.getErrorMessage());
        			response.setResponseString("userLogin");
        			response.setRequestId(BaiduPCS_RequestId_Login);
        			mRequestListener.onResponseReceived(response);
            	}
            }

            public void onBaiduException(BaiduException arg0) {
            	DebugLog.logWithCaller(">>>>>>>>>>authorize onBaiduException "+arg0.getErrorMessage());
            	if(mRequestListener!=null){
            		BaiduPCSResponse response = new BaiduPCSResponse();
        			response.setDone(false);
        			response.setErrorMessage(arg0.getErrorMessage());
        			response.setResponseString("userLogin");
        			response.setRequestId(BaiduPCS_RequestId_Login);
        			mRequestListener.onResponseReceived(response);
            	}
            }
        });

	}
	
	public String getBaiduUserName() {
		return baiduUserName;
	}

	public void setBaiduUserName(String baiduUserName) {
		this.baiduUserName = baiduUserName;
	}

	public long getBaiduUid() {
		return baiduUid;
	}

	public void setBaiduUid(long baiduUid) {
		this.baiduUid = baiduUid;
	}

	/**
	 * commit writes synchronously, so the values are stored before this returns; the constructor
	 * reads them back under the same keys.
	 */
	public void saveUserInfo(){
		mContext.getSharedPreferences("baidu_user_info", Context.MODE_PRIVATE).edit()
				.putLong("uid", baiduUid)
				.putString("uname", baiduUserName)
				.putString("portrait", baiduPortrait)
				.commit();
	}

	
	/**
	 * Returns null when no portrait is stored. A value starting with http is returned as is; any
	 * other value is treated as a portrait id and appended to a fixed image path.
	 */
	public String getBaiduPortrait() {
		return StringUtils.isNotEmpty(baiduPortrait)?(baiduPortrait.startsWith("http")?baiduPortrait:("http://tb.himg.baidu.com/sys/portrait/item/"+baiduPortrait)):null;
	}

	public void setBaiduPortrait(String baiduPortrait) {
		this.baiduPortrait = baiduPortrait;
	}

	/**
	 * Logging out only clears the local token and profile; no request is sent.
	 */
	public void userLogout(){
		clearUser();
	}
	
	/**
	 * Passes the failed task to the main thread, where BaiduPCSHandler calls onUploadError with
	 * the request id taken from arg1.
	 */
	final void sendSegUploadErrorMsg(SegmentFileUploadTask task, int requestId){
		Message msg = Message.obtain();
		msg.what = BaiduPCS_RequestId_uploadFileSeg;
		msg.arg1 = requestId;
		msg.obj = task;
		mHandler.sendMessage (msg);
	}
	
	/**
	 * Expects a block upload reply carrying an md5 field. Any exception, such as a null or
	 * non-JSON reply or a missing md5, returns false, and the caller uses that to retry the block.
	 */
	final boolean addToMD5List(List<String> md5List, String resJson) {
		try {
			JsonObject res = new JsonParser().parse(resJson).getAsJsonObject();
			md5List.add(res.get("md5").getAsString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Clears the token, resets the profile fields to their empty values and wipes the whole
	 * preferences file, not just the three profile keys.
	 */
	private void clearUser(){
		if(mOauthClient!=null)
			mOauthClient.clearAccessToken();
		
		baiduUid  = -1;
    	baiduUserName = "";
    	baiduPortrait = "";
		mContext.getSharedPreferences("baidu_user_info", Context.MODE_PRIVATE).edit()
		.clear()
		.commit();
	}

    
	
	/**
	 * Maps a caller-chosen id back to its operation code; for example 405 % 300 gives 105, the
	 * upload code, while codes below 300 pass through unchanged.
	 */
	public int filterRequestId(int requestId){
		return requestId%300;
	}
	
	/**
	 * Turns an operation code and its loosely typed params into a ready HttpRequest, or returns
	 * null. Null comes back when a params type check fails, when the synDir branch dispatches the
	 * work itself, or when setting files or body throws. Upload and download requests consume the
	 * head of the caller's lists, so the caller's lists shrink by one entry per call.
	 */
	final HttpRequest fillRequest(int operation, String accessToken, Object params){
		String mehtodVal = "", apiUrl = "";
		Map<String, String> bodyParams = null;
		String urlParams = "";
		Map<String, Object> fileParams = new HashMap<String, Object>();
		// Handed back to onComplete as the request's extra object
		Object callbackObject = null;
		HttpMethod httpMethod = HttpMethod.METHOD_GET;
		switch(operation){
		case BaiduPCS_RequestId_getUserStorageInfo:
			mehtodVal = "info";
			apiUrl = GetUserStorageInfoURL;
			break;
		// params is the path to share; it is URL-encoded here.
		case BaiduPCS_RequestId_Share:{
			mehtodVal = "create";
			apiUrl = ShareURL;
			urlParams = "&path="+URLEncoder.encode(params.toString());
		}			
			break;
		// params already holds the encoded query suffix built by createCloudDl, so it is appended
		// without further encoding.
		case BaiduPCS_RequestId_CloudDl:{
			mehtodVal = "add_task";
			apiUrl = CloudDlURL;
			urlParams = params.toString();
		}			
			break;
		case BaiduPCS_RequestId_makeDir:{
			if(params==null||!(params instanceof String))
				return null;
			
			mehtodVal = "mkdir";
			httpMethod = HttpMethod.METHOD_POST;
			apiUrl = MakeDirURL;
			urlParams = "&path="+URLEncoder.encode(params.toString());
		}
			break;
		case BaiduPCS_RequestId_getFileInfo:
		// A single path goes into the URL. For two or more paths, each path becomes an object in a
		// list, and that list is posted as JSON under param; two paths give list entries {path:a}
		// and {path:b}.
		case BaiduPCS_RequestId_deleteDirOrFile:{
			if(params==null||!(params instanceof String[]))
				return null;
			mehtodVal = (operation==BaiduPCS_RequestId_getFileInfo?"meta":"delete");
			httpMethod = HttpMethod.METHOD_POST;
			String[] paramsList = (String[])params;
			if(1==paramsList.length){
				urlParams = "&path="+URLEncoder.encode(paramsList[0]);
				apiUrl = (operation==BaiduPCS_RequestId_getFileInfo?GetFileInfo:DeleteDirOrFileURL);
			}else{
				Map<String,Object> bodyParamsMap = new HashMap<String,Object>();
				List<Map<String, String>> listTmp = new ArrayList<Map<String, String>>();
				
				for(String fi:paramsList){
					Map<String, String> itemM = new HashMap<String, String>();
					itemM.put("path", fi);
					listTmp.add(itemM);
				}
				bodyParamsMap.put("list", listTmp);
				bodyParams = new HashMap<String, String>();
				bodyParams.put("param", gson.toJson(bodyParamsMap));
				apiUrl = (operation==BaiduPCS_RequestId_getFileInfo?GetFileInfo:DeleteDirOrFileURL);
			}
		}
			break;
			
		case BaiduPCS_RequestId_listDir:{
			if(params==null||!(params instanceof String))
				return null;
			mehtodVal = "list";
			httpMethod = HttpMethod.METHOD_GET;
			apiUrl = ListDirURL;
			urlParams = "&path="+URLEncoder.encode(params.toString());
		}
			break;
		case BaiduPCS_RequestId_SearchFile:{
			mehtodVal = "search";
			apiUrl = SearchFileURL;
			// The array holds the directory, the search word and the re flag ("1" or "0"); only
			// the first two are URL-encoded.
			Object[] ps = (Object[])params;
			urlParams = "&path="+URLEncoder.encode((String)ps[0])+"&wd="+URLEncoder.encode((String)ps[1])+"&re="+((String)ps[2]);
		}
			break;
		case BaiduPCS_RequestId_uploadFile:
		case BaiduPCS_RequestId_downloadFile:
		case BaiduPCS_RequestId_synDir:{
			// Slot 0 holds the local paths and slot 1 the remote paths for every caller. Slot 2
			// holds the overwrite flag for uploads, the upload-or-download flag for synDir, and is
			// replaced with the current remote path for downloads. Slot 3 holds the upload request
			// id.
			Object[] paramsList = (Object[])params;
			List<String> localPathList = (List<String>)paramsList[0];
			List<String> remotePathList = (List<String>)paramsList[1];
			if(localPathList==null||remotePathList==null)
				break;
			int listLenth1 = localPathList.size();
			int listLenth2 = remotePathList.size();
			if(operation==BaiduPCS_RequestId_synDir){
				boolean isUploadSyn = (Boolean)paramsList[2];
				// A sync only proceeds when the source side has at least one path and is no longer
				// than the other side, because getSynFileMapList reads both lists by the same
				// index. With 2 local and 3 remote paths an upload sync proceeds; with 3 local and
				// 2 it falls through.
				if((listLenth1<=listLenth2&&listLenth1>0&&isUploadSyn)||(listLenth2<=listLenth1&&listLenth2>0&&!isUploadSyn)){
					// The marker makes onComplete report the end of the chain under the synDir id
					// instead of the upload or download id.
					BaiduPCSResponse.putResToPubPackage("synDir", true);
					Map<String, Object> mapTmp = getSynFileMapList(localPathList, remotePathList,isUploadSyn);
					List<String> localPathListT = (List<String>)mapTmp.get("localPathList");
					List<String> remotePathListT = (List<String>)mapTmp.get("remotePathList");
					long totalSize = (Long)mapTmp.get("fileTotalSize");
					
					// Reports the total byte size before any transfer starts, through the handler
					// to onReceiveSynDir.
					Message msg = Message.obtain();
					msg.obj = totalSize;
					msg.what = BaiduPCS_RequestId_synDir;
					mHandler.sendMessage(msg);
					
					// The expanded file lists are dispatched as an ordinary upload or download
					// chain, so this call returns no request of its own.
					if(isUploadSyn){
						uploadFile(localPathListT, remotePathListT, true, -1);
						return null;
					}else{
						downloadFile(remotePathListT, localPathListT);
						return null;
					}
					
				}
			}
			
			// Example: an upload with 1 local and 1 remote path passes; an upload with an empty
			// local list, or a download with more remote than local paths, skips the request setup
			// below.
			if(!((listLenth1<=listLenth2&&listLenth1>0&&BaiduPCS_RequestId_uploadFile==operation)
					||(listLenth2<=listLenth1&&listLenth2>0&&BaiduPCS_RequestId_downloadFile==operation)))
				break;

			// Takes the first pair off both lists; onComplete calls uploadFile or downloadFile
			// again with the shortened lists until they are empty.
			String remotePathReq = remotePathList.remove(0);
			String localPathReq = localPathList.remove(0);
			if(BaiduPCS_RequestId_uploadFile==operation){
				boolean overwrite = (Boolean)paramsList[2];
				fileParams.put(FILE_PATH_KEY, localPathReq);
				fileParams.put(FILE_NAME_KEY, "file");
				urlParams = "&path="+URLEncoder.encode(remotePathReq)+"&ondup="+(overwrite?"overwrite":"newcopy");
				mehtodVal = "upload";
				httpMethod = HttpMethod.METHOD_POST;
				apiUrl = OnlineParams.iBaiduPCSUploadDomain+UploadFileURL;
				// The whole params array becomes the callback object, so onComplete sees the
				// remaining lists, the flags and the request id.
				callbackObject = paramsList;
			}else if(BaiduPCS_RequestId_downloadFile==operation){
				// The remote path is stored in slot 2, where onComplete reads it back as saveName
				// and collects it into the result.
				paramsList[2] = remotePathReq;
				fileParams.put(FILE_SAVE_NAME_KEY, localPathReq);
				urlParams = "&path="+URLEncoder.encode(remotePathReq);
				mehtodVal = "download";
				httpMethod = HttpMethod.METHOD_GET;
				apiUrl = OnlineParams.iBaiduPCSDownloadDomain+DownloadFileURL;
				callbackObject = paramsList;
			}
			
			
		}
			break;
		case BaiduPCS_RequestId_uploadFileSeg:{
			// Slot 0 holds the block MD5 list, slot 1 the remote target path and slot 2 the
			// overwrite flag.
			Object[] paramsList = (Object[])params;
			List<String> md5List = (List<String>)paramsList[0];
			String remotePath = (String)paramsList[1];
			boolean overwrite = (Boolean)paramsList[2];
			// The remote path is encoded here, as in the per-block uploads.
			urlParams = "&path="+URLEncoder.encode(remotePath)+"&ondup="+(overwrite?"overwrite":"newcopy");
			httpMethod = HttpMethod.METHOD_POST;
			apiUrl = OnlineParams.iBaiduPCSUploadDomain+UploadFileURL;
			Map<String,Object> bodyParamsMap = new HashMap<String,Object>();
			// The MD5 list is posted in upload order as JSON under block_list, with method
			// createsuperfile, to merge the uploaded blocks.
			bodyParamsMap.put("block_list", md5List);
			bodyParams = new HashMap<String, String>();
			bodyParams.put("param", gson.toJson(bodyParamsMap));
			mehtodVal = "createsuperfile";
		}
			break;
			
		case BaiduPCS_RequestId_createTable:{
			if(params==null)
				break;
			urlParams = "&v="+Table_Version;
			httpMethod = HttpMethod.METHOD_POST;
			apiUrl = CreateTableURL;
			// Only @Expose fields of the table object are written. If the JSON comes out empty, no
			// body is attached.
			String createtableJson = gson.toJson (params);
			if(!StringUtils.isEmpty(createtableJson)){
				bodyParams = new HashMap<String, String>();
				bodyParams.put("param", createtableJson);
			}
			mehtodVal = "create";
		}
			break;
		case BaiduPCS_RequestId_deleteTable:{			
			Object[] paramsList = (Object[])params;
			String tName = (String)paramsList[0];
			boolean isReal = (Boolean)paramsList[1];
			urlParams = "&v="+Table_Version;
			httpMethod = HttpMethod.METHOD_POST;
			apiUrl = DeleteTableURL;
			bodyParams = new HashMap<String, String>();
			Map<String,Object> bodyParamsMap = new HashMap<String,Object>();
			bodyParamsMap.put("table", tName);
			// A true flag adds op permanent to the drop body; otherwise no op is sent.
			if(isReal)
				bodyParamsMap.put("op", "permanent");
			bodyParams.put("param", gson.toJson(bodyParamsMap));
			mehtodVal = "drop";
		}
		break;
		case BaiduPCS_RequestId_detectTable:{
			urlParams = "&v="+Table_Version;
			httpMethod = HttpMethod.METHOD_POST;
			apiUrl = DetectTableURL;
			bodyParams = new HashMap<String, String>();
			Map<String,Object> bodyParamsMap = new HashMap<String,Object>();
			// params is the table name, as passed by detectTable after its emptiness check.
			bodyParamsMap.put("table", params);
			bodyParams.put("param", gson.toJson(bodyParamsMap));
			mehtodVal = "describe";
		}
		break;
		case BaiduPCS_RequestId_editTableIndex:{
			Object[] paramsList = (Object[])params;
			String tName = (String)paramsList[0];
			// Slot 1 holds the indexes to add and slot 2 the indexes to drop; both go into the
			// body as given, including null.
			Map<String,Index> as = (Map<String,Index>)paramsList[1];
			Map<String,Index> ds = (Map<String,Index>)paramsList[2];
			urlParams = "&v="+Table_Version;
			httpMethod = HttpMethod.METHOD_POST;
			apiUrl = EditTableIndexURL;
			bodyParams = new HashMap<String, String>();
			Map<String,Object> bodyParamsMap = new HashMap<String,Object>();
			bodyParamsMap.put("table", tName);
			bodyParamsMap.put("add_index", as);
			bodyParamsMap.put("drop_index", ds);
			bodyParams.put("param", gson.toJson(bodyParamsMap));
			mehtodVal = "alter";
		}
		break;
		case BaiduPCS_RequestId_uploadData:{
			Object[] paramsList = (Object[])params;
			String tName = (String)paramsList[0];
			List<BaiduPCSBaseRecord> ds = (List<BaiduPCSBaseRecord>)paramsList[1];
			urlParams = "&v="+Table_Version;
			httpMethod = HttpMethod.METHOD_POST;
			apiUrl = UploadDataURL;
			bodyParams = new HashMap<String, String>();
			Map<String,Object> bodyParamsMap = new HashMap<String,Object>();
			bodyParamsMap.put("table", tName);
			bodyParamsMap.put("records", ds);
			bodyParams.put("param", gson.toJson(bodyParamsMap));
			// The table name becomes the callback object and is copied into the response string in
			// onComplete.
			callbackObject = tName;
			mehtodVal = "insert";
		}
		break;
		case BaiduPCS_RequestId_updataData:
		case BaiduPCS_RequestId_deleteData:{
			Object[] paramsList = (Object[])params;
			urlParams = "&v="+Table_Version;
			httpMethod = HttpMethod.METHOD_POST;			
			bodyParams = new HashMap<String, String>();
			Map<String,Object> bodyParamsMap = new HashMap<String,Object>();
			String tName = (String)paramsList[0];
			callbackObject = tName;
			String op = "";
			if(BaiduPCS_RequestId_updataData==operation){
				apiUrl = UpdataDataURL;
				List<UpdataRecord> ds = (List<UpdataRecord>)paramsList[1];
				// A null op defaults to merge for updates, and to permanent for deletes below.
				op = paramsList[2]==null?"merge":(String)paramsList[2];
				bodyParamsMap.put("records", ds);
				mehtodVal = "update";
			}else{
				apiUrl = DeleteDataURL;
				List<DeleteRecord> ds = (List<DeleteRecord>)paramsList[1];
				op = paramsList[2]==null?"permanent":(String)paramsList[2];
				bodyParamsMap.put("records", ds);
				mehtodVal = "delete";
			}
			bodyParamsMap.put("table", tName);
			bodyParamsMap.put("op", op);
			bodyParams.put("param", gson.toJson(bodyParamsMap));
			
		}
		break;
		case BaiduPCS_RequestId_updataDataWithCon:{
			UpdataCondition ds = (UpdataCondition)params;
			// Condition-based updates and deletes mark the request with type=by-condition and post
			// the whole condition object as the body.
			urlParams = "&v="+Table_Version+"&type=by-condition";
			apiUrl = UpdataDataURL;
			httpMethod = HttpMethod.METHOD_POST;
			bodyParams = new HashMap<String, String>();
			bodyParams.put("param", gson.toJson(ds));
			mehtodVal = "update";
		}
		break;
		case BaiduPCS_RequestId_deleteDataWithCon:{
			DeleteCondition ds = (DeleteCondition)params;
			urlParams = "&v="+Table_Version+"&type=by-condition";
			apiUrl = DeleteDataURL;
			httpMethod = HttpMethod.METHOD_POST;
			bodyParams = new HashMap<String, String>();
			bodyParams.put("param", gson.toJson(ds));
			mehtodVal = "delete";
		}
		break;
		case BaiduPCS_RequestId_synData:{
			// The table name is passed on as the callback object, and onComplete sets it on the
			// parsed SynDataResponsePackage.
			SynDataRequestPackage ds = (SynDataRequestPackage)params;
			String tName = ds.getTableName();
			urlParams = "&v="+Table_Version;
			apiUrl = SynDataURL;
			callbackObject = ds.getTableName();
			httpMethod = HttpMethod.METHOD_POST;
			bodyParams = new HashMap<String, String>();
			bodyParams.put("param", gson.toJson(ds));
			mehtodVal = "select";
		}
		break;

		}
		// Builds the query as apiUrl, then method=..., then the access token, then the operation's
		// own params; for makeDir with path /a the tail is method=mkdir, the token, then
		// &path=%2Fa.
		StringBuilder url = new StringBuilder(apiUrl);
		url.append("method=");
		url.append(mehtodVal);
		
		// An empty or null token argument falls back to the OAuth client's current token; only
		// createShare passes a token of its own.
		if(StringUtils.isEmpty(accessToken)){
			url.append("&");
			url.append("access_token=");
			url.append(mOauthClient.getAccessToken());
		}else{
			url.append("&");
			url.append("access_token=");
			url.append(accessToken);
		}
		
		url.append(urlParams);
		
		// The access token is left out of the log
		DebugLog.logWithCaller("url="+apiUrl+"method="+mehtodVal+urlParams);
		
		HttpRequest req = new HttpRequest(operation, url.toString(), httpMethod, this, callbackObject);
		try {
			// The file and body setters run for every operation, with null values when the
			// operation has no file or body. Any exception from them makes the method return null,
			// so the caller queues nothing.
			req.setUploadFile((String)fileParams.get(FILE_PATH_KEY),(String)fileParams.get(FILE_NAME_KEY),(Hashtable<String, String>)fileParams.get(FILE_PARAMS_KEY));
			req.setSaveFileName((String)fileParams.get(FILE_SAVE_NAME_KEY));
			req.setBodyParams(bodyParams);
		} catch (Exception e) {
			e.printStackTrace();
			req = null;
		}
		return req;
	}
	
	
	/**
	 * Expands directory pairs into flat lists of single files and sums their sizes. The upload
	 * side walks the local file tree; the download side lists remote folders with blocking network
	 * calls, which is why synDir runs this on a separate thread.
	 */
	private Map<String, Object> getSynFileMapList(List<String> localPathList, List<String> remotePathList, boolean isUploadSyn){
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<String> localPathListT = new ArrayList<String>();
		List<String> remotePathListT = new ArrayList<String>();
		long fileTotalSize = 0;
		if(isUploadSyn){
			int pathNum = localPathList.size();
			// Uses index i on both lists, relying on the length check made in fillRequest before
			// this is called.
			for(int i=0;i<pathNum;i++){
				fileTotalSize += getAllFileFromLocalPath(localPathListT, remotePathListT, localPathList.get(i), remotePathList.get(i));
			}
		}else{
			int pathNum = remotePathList.size();
			for(int i=0;i<pathNum;i++)
				fileTotalSize += getAllFileFromRemotePath(localPathListT, remotePathListT, localPathList.get(i), remotePathList.get(i));
		}
		retMap.put("localPathList", localPathListT);
		retMap.put("remotePathList", remotePathListT);
		retMap.put("fileTotalSize", fileTotalSize);
		return retMap;
	}
	
	
	/**
	 * True only for text that parses to a JSON object; arrays, primitives, empty text and parse
	 * errors all give false.
	 */
	public static boolean isGoodJson(String json) {
		if(StringUtils.isEmpty(json))
			return false;
	    try {
	    	JsonElement je = new JsonParser().parse(json);
		    return je.isJsonObject();
	    } catch (JsonParseException e) {
	    }
	    return false;
	}
	
	/**
	 * Reads the list array of a directory listing or search reply into PCSFile objects; a reply
	 * without list yields null from Gson.
	 */
	private List<PCSFile> parseListPCSFile(String json){
		JsonObject json2 = new JsonParser().parse(json).getAsJsonObject();
		Type listPCSFileJsonType = new TypeToken<List<PCSFile>>(){}.getType();
		return gson.fromJson(json2.get("list"), listPCSFileJsonType);
	}
	
	/**
	 * Adds each remote file and the local path it should be saved to, recursing into subfolders so
	 * that the local tree mirrors the remote one. It returns the summed size, or 0 for empty
	 * arguments or an empty or failed listing.
	 */
	private long getAllFileFromRemotePath(List<String> localPathList, List<String> remotePathList, String localDirPath, String remoteDirPath){
		long size = 0;
		if(StringUtils.isEmpty(localDirPath)||StringUtils.isEmpty(remoteDirPath)||localPathList==null||remotePathList==null)
			return size;
		List<PCSFile> pcsFiles = listDirSyn(remoteDirPath);
		if(pcsFiles!=null&&pcsFiles.size()>0){
			for(PCSFile pFile:pcsFiles){
				int isDir = pFile.getIsdir();
				if(PCSFile.PCSFILE_TYPE_FILE==isDir){
					String fileName = pFile.getPath();
					remotePathList.add(fileName);
					size += pFile.getSize();
					// The local name is the remote path's last segment under localDirPath; for
					// example /apps/x/a.txt with localDirPath /sd/x gives /sd/x/a.txt.
					localPathList.add(localDirPath+"/"+StringUtils.substringAfterLast(fileName, '/'));
				}else if(PCSFile.PCSFILE_TYPE_DIR==isDir){
					// For a subdirectory, the matching local subdirectory and its remote path are
					// listed in turn.
					size += getAllFileFromRemotePath(localPathList, remotePathList, localDirPath+"/"+StringUtils.substringAfterLast(pFile.getPath(), '/'), pFile.getPath());
				}
			}
		}
		return size;
	}
	
	/**
	 * Adds each existing local file with its target path and returns their total length. Files
	 * found in nested folders are all mapped directly under remoteDirPath by file name, because
	 * the recursion passes remoteDirPath unchanged. A missing path counts as 0.
	 */
	private long getAllFileFromLocalPath(List<String> localPathList, List<String> remotePathList, String localDirPath, String remoteDirPath){
		long size = 0;
		if(StringUtils.isEmpty(localDirPath)||StringUtils.isEmpty(remoteDirPath)||localPathList==null||remotePathList==null)
			return size;
		File localFile = new File(localDirPath);
		if(!localFile.exists())
			return size;
		
		if(localFile.isFile()){
			String path = localFile.getAbsolutePath();
			String fileName = localFile.getName();
			size = localFile.length();
			localPathList.add(path);
			// The target is the remote directory plus the file's own name, for example /sd/a.txt
			// with remote /apps gives /apps/a.txt.
			remotePathList.add(remoteDirPath+"/"+fileName);
		}else if(localFile.isDirectory()){
			File[] files = localFile.listFiles();
			if(files!=null){
				for(File f:files){
					size += getAllFileFromLocalPath(localPathList, remotePathList,f.getAbsolutePath(),remoteDirPath);
				}
			}
		}
		return size;
	}
	
	/**
	 * Unlike the login path, a successful reply is written to preferences through saveUserInfo
	 * before the listener hears of it. A parse failure in onComplete is only printed, so the
	 * listener gets no response in that case.
	 */
	public void getUserInfo(){
		try {
			new BaiduUserInfoRequest(mOauthClient).request(GetUserInfo, "GET", new BaiduOauthListener() {
	            public void onComplete(String json) {
	            	try {
	            		
	            		JsonObject2 info = new JsonObject2(json);
	                	baiduUserName = info.getString("username","百度用户");
	                	baiduUid = info.getLong("userid", -1L);
	                	baiduPortrait = info.getString("portrait","");
	                	saveUserInfo();
	            		if(mRequestListener!=null){
		            		BaiduPCSResponse response = new BaiduPCSResponse();
		        			response.setDone(true);
		        			response.setResponseString("getuserinfo");
		        			response.setResponseObject(json);
		        			response.setRequestId(BaiduPCS_RequestId_getUserInfo);
		        			mRequestListener.onResponseReceived(response);
		            	}
	            		
	            	} catch (Exception e) {
						e.printStackTrace();
				}
	            	
	            }

	            public void onIOException(IOException error) {
	            	if(mRequestListener!=null){
	            		BaiduPCSResponse response = new BaiduPCSResponse();
	        			response.setDone(false);
	        			response.setErrorMessage(error.getMessage());
	        			response.setResponseString("userLogin");
	        			response.setRequestId(BaiduPCS_RequestId_getUserInfo);
	        			mRequestListener.onResponseReceived(response);
	            	}
	            }

	            public void onBaiduException(BaiduException arg0) {
	            	if(mRequestListener!=null){
	            		BaiduPCSResponse response = new BaiduPCSResponse();
	        			response.setDone(false);
	        			response.setErrorMessage(arg0.getErrorMessage());
	        			response.setResponseString("getuserinfo");
	        			response.setRequestId(BaiduPCS_RequestId_getUserInfo);
	        			mRequestListener.onResponseReceived(response);
	            	}
	            }
	        });
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public void getUserStorageInfo(){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_getUserStorageInfo, null, null);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * A null path fails the String check in fillRequest, so nothing is queued.
	 */
	public void makeDir(String folderPath){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_makeDir, null, folderPath);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * One path is sent in the URL; two or more are posted together as a JSON list, so the server
	 * receives a single request for all of them.
	 */
	public void deleteDirOrFile(String... fPaths){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_deleteDirOrFile, null, fPaths);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * Wrapping the path in an array sends it through the single-path branch of fillRequest. The
	 * request is submitted with submitDownload rather than queued.
	 */
	public void getFileInfo(String path){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_getFileInfo, null, new String[]{path});
		if(req!=null){
			req.extra = path;
			HttpManager.getInstance().submitDownload(req);
		}
	}
	
	public void listDir(String dirPath){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_listDir, null, dirPath);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * The order and limit suffix is joined to the path before fillRequest encodes it; with start
	 * 20 and size 10 the suffix ends in limit=20-30.
	 */
	public void listDir(String dirPath, int start, int size){
		String order = "&by=time&order=desc&limit="+start+"-"+(start+size);
		HttpRequest req = fillRequest(BaiduPCS_RequestId_listDir, null, dirPath+order);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * Blocks until fetchText returns and parses the reply directly, bypassing onComplete and the
	 * listener. It returns null when no reply comes back. getAllFileFromRemotePath uses it during
	 * a download sync.
	 */
	public List<PCSFile> listDirSyn(String dirPath){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_listDir, null, dirPath);
		if(req!=null){
			Object resObj = HttpManager.getInstance().fetchText(req);
			return resObj!=null?parseListPCSFile(resObj.toString()):null;
		}
		return null;
	}
	
	/**
	 * The folder flag is sent as re=1 or re=0.
	 */
	public void searchFile(String dirPath, String wt, boolean folder){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_SearchFile, null, new Object[]{dirPath,wt,folder?"1":"0"});
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * The second argument goes into fillRequest's access token slot, so a non-empty value replaces
	 * the client's token in the URL.
	 */
	public void createShare(String remotePath, String remotePath2){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_Share, remotePath2, remotePath);
		if(req!=null){
			req.extra = remotePath;
			HttpManager.getInstance().submitDownload(req);
		}
	}
	
	/**
	 * Both values are URL-encoded here, which is why fillRequest appends this suffix unchanged.
	 */
	public void createCloudDl(String sourceUrl, String remotePath){
		
		StringBuilder b = new StringBuilder();
		b.append("&source_url=");
		b.append(URLEncoder.encode(sourceUrl));
		
		b.append("&save_path="+URLEncoder.encode(remotePath));
		
		HttpRequest req = fillRequest(BaiduPCS_RequestId_CloudDl, null, b.toString());
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * Starts or continues an upload chain: fillRequest takes one file off the lists, and
	 * onComplete calls back here with the rest. An id above 300 replaces the operation code as the
	 * request id; filterRequestId still maps it back to a code.
	 */
	public void uploadFile(List<String> fileList, List<String> remotePathList, boolean overwrite, int requestId){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_uploadFile, null, new Object[]{fileList,remotePathList,overwrite, requestId});
		if(req!=null){
			if(requestId>300)
				req.setRequestId(requestId);
			HttpManager.getInstance().queueTask(req, false);
		}
	}
	
	/**
	 * Uploads one whole file in a single POST outside fillRequest, always with the client's
	 * current token. The request keeps the caller's id as given and carries no callback object, so
	 * onComplete treats it as a single upload.
	 */
	public void uploadFileMutiThread(String localFilePath, String remotePath, boolean overwrite, int requestId){
		
		String urlParams = "&path="+URLEncoder.encode(remotePath)+"&ondup="+(overwrite?"overwrite":"newcopy");
		
		StringBuilder url = new StringBuilder(OnlineParams.iBaiduPCSUploadDomain+UploadFileURL);
		url.append("method=upload");
		url.append("&");
		url.append("access_token=");
		url.append(mOauthClient.getAccessToken());
		url.append(urlParams);
		
		HttpRequest req = new HttpRequest(requestId, url.toString(), HttpMethod.METHOD_POST, this, null);
		try {
			req.setUploadFile(localFilePath,"file",null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		HttpManager.getInstance().submitDownload(req);
	}
	
	// Uploads the file in 100 KB blocks, then merges the blocks by their MD5 list
	public void uploadFileSegment(final SegmentFileUploadTask task, final int requestId){
		
		// Runs on HttpManager's executor because every block is fetched with a blocking fetchText
		// call.
		HttpManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// Sizes are counted from the saved offset, so a resumed task only sends the rest;
				// for 250000 remaining bytes this gives 2 full blocks and a last block of 45200
				// bytes.
				long fLength = new File(task.file.localFilePath).length()-task.file.offset;
				int blockNumber = (int)(fLength/102400);
				int lastSize = (int)(fLength%102400);
				long offset = task.file.offset;
				String urlParams = "&path="+URLEncoder.encode(task.file.remoteFilePath)+"&type=tmpfile";
				
				StringBuilder url = new StringBuilder(OnlineParams.iBaiduPCSUploadDomain+UploadFileURL);
				url.append("method=upload");
				url.append("&");
				url.append("access_token=");
				url.append(mOauthClient.getAccessToken());
				url.append(urlParams);
				
				HttpRequest segReq = new HttpRequest(requestId, url.toString(), HttpMethod.METHOD_POST, BaiduPCS.this, null);
				try {
					segReq.setUploadFile(task.file.localFilePath,"file",null);
					segReq.setFileOffset(task.file.offset);
					// The task keeps the request, and the isCanceled checks below read the same
					// object.
					task.vRequest = segReq;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// A resumed task keeps the MD5s of blocks already sent, so the merge request lists
				// every block from the start of the file.
				List<String> md5List = task.file.md5List==null?new ArrayList<String>():task.file.md5List;
				task.file.md5List=md5List;
				boolean sendError = false;
				int i=0;	
				for(;i<blockNumber;i++){
					if(segReq.isCanceled())
					{
						DebugLog.logWithCaller("request iscanel");
						break;
					}
					// Each pass sends 102400 bytes starting at offset, reusing the same request
					// object.
					segReq.setUploadSegment(task.file.localFilePath,offset, 102400);
					String resText = (String)HttpManager.getInstance().fetchText(segReq);
					boolean b = addToMD5List(md5List, resText);
					if(!b){
						if(task.tryCount>0){
							// On a failed block, i is stepped back so the same block is sent
							// again, until tryCount runs out. Then the error goes to the main
							// thread and the loop stops.
							i--;
							task.tryCount--;
							segReq.setFileOffset(offset);
							DebugLog.logWithCaller("upload error="+resText);
							continue;
						}else{
							sendError = true;
							DebugLog.logWithCaller("upload error send");
							sendSegUploadErrorMsg(task, requestId);
							break;
						}
					}else{
						// A successful block restores the retry budget to 3, so retries are
						// counted per block rather than per file.
						task.tryCount = 3;
					}
					// The task's offset is advanced only after a block succeeds, which is where a
					// later resume will start.
					offset += 102400;
					task.file.offset = offset;
				}
				
				// The last partial block retries on the same budget. A last size of zero or a
				// cancelled request ends the loop at once without sending anything.
				boolean lastBlockSucc = false;
				if(!sendError)
					while(!lastBlockSucc){
						if(lastSize!=0&&!segReq.isCanceled()){
							segReq.setUploadSegment(task.file.localFilePath,offset,lastSize);
							String resText = (String)HttpManager.getInstance().fetchText(segReq);
							task.file.offset = offset;
							lastBlockSucc = addToMD5List(md5List, resText);
							if(!lastBlockSucc)
								if(task.tryCount>0){
									task.tryCount--;
									segReq.setFileOffset(offset);
									DebugLog.logWithCaller("last upload error="+resText);
								}else{
									sendSegUploadErrorMsg(task, requestId);
									return;									
								}
							else
								task.file.offset = offset+lastSize;
						}else{
							lastBlockSucc = true;					
						}
					}
				
				// The merge runs only when no block failed and the request was not cancelled, so a
				// partial MD5 list is never merged.
				if(!sendError&&!segReq.isCanceled())
					mergeFile(md5List, task.file.remoteFilePath, task.file.isOverWrite, requestId);
			}
		});

	}
	
	/**
	 * localPath receives the remote target path from uploadFileSegment. An id above 300 replaces
	 * the operation code, as in uploadFile.
	 */
	final void mergeFile(List<String> md5List, String localPath, boolean overWrite, int requestId){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_uploadFileSeg, null, new Object[]{md5List,localPath,overWrite,requestId});
		if(req!=null){
			if(requestId>300)
				req.setRequestId(requestId);
			HttpManager.getInstance().queueTask(req, false);
		}
	}
	
	/**
	 * The arguments are swapped into fillRequest's order: local paths first, remote paths second,
	 * with slot 2 left for the current remote path.
	 */
	public void downloadFile(List<String> fileList, List<String> localPathList){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_downloadFile, null, new Object[]{localPathList,fileList,null});
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * Resumes from completeSize with a range start when some bytes are already saved, and writes
	 * to the local path plus .tmp.
	 */
	public void downloadFileMutiThread(DownLoadFileTask task, int requestId){
		String urlParams = "&path="+URLEncoder.encode(task.remotePath);
		StringBuilder url = new StringBuilder(OnlineParams.iBaiduPCSDownloadDomain+DownloadFileURL);
		url.append("method=download");
		url.append("&");
		url.append("access_token=");
		url.append(mOauthClient.getAccessToken());
		url.append(urlParams);
		HttpRequest req = new HttpRequest(requestId, url.toString(), HttpMethod.METHOD_GET, this);
		if(task.completeSize>0)
			req.setRangeStart((int)task.completeSize, true);
		req.setSaveFileName(task.localePath+".tmp");
		task.request = req;
		HttpManager.getInstance().submitDownload(req);
	}
	
	/**
	 * fillRequest is run on a new thread because the sync branch lists folders and files with
	 * blocking calls; its return value is not needed, since that branch queues the transfers
	 * itself.
	 */
	public void synDir(final List<String> fileList, final List<String> remotePathList, final boolean upload){
		final Object[] params = new Object[]{fileList,remotePathList,upload};
		HttpManager.getInstance();
		new Thread(){
			@Override
			public void run() {
				fillRequest(BaiduPCS_RequestId_synDir, null, params);
			}
		}.start();
	}
	
	/****************************************网盘结构化接入******************************************/
	
	public void createTable(Table table){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_createTable, null, table);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	public void deleteTable(String tableName, boolean real){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_deleteTable, null, new Object[]{tableName,real});
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * Sets a marker, then queues a permanent drop and a create. The first of their replies to
	 * arrive takes the marker in onComplete and is reported under the alterTable id. The drop
	 * removes the table's data.
	 */
	public void alterTable(Table table){
		BaiduPCSResponse.putResToPubPackage("alterTable", true);
		deleteTable(table.getTable(), true);
		createTable(table);
	}
	
	/**
	 * An empty or null name sends nothing and produces no response.
	 */
	public void detectTable(String tableName){
		if(!StringUtils.isEmpty(tableName)){
			HttpRequest req = fillRequest(BaiduPCS_RequestId_detectTable, null, tableName);
			if(req!=null)
				HttpManager.getInstance().queueTask(req, false);
		}
	}
	
	/**
	 * Either index map may be null; it is written into the body as given.
	 */
	public void editTableIndex(String tableName, Map<String,Index> as, Map<String,Index> ds){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_editTableIndex, null, new Object[]{tableName,as,ds});
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * The reply's table name comes back as the response string, taken from the callback object.
	 */
	public void uploadData(String tableName, List<BaiduPCSBaseRecord> ds){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_uploadData, null, new Object[]{tableName,ds});
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * A null op makes fillRequest send merge.
	 */
	public void updateData(String tableName, List<UpdataRecord> ds, String op){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_updataData, null, new Object[]{tableName,ds,op});
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * Posts the whole condition object as the body; the raw reply text becomes the response
	 * string.
	 */
	public void updateData(UpdataCondition ds){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_updataDataWithCon, null, ds);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * A null op makes fillRequest send permanent.
	 */
	public void deleteData(String tableName, List<DeleteRecord> ds, String op){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_deleteData, null, new Object[]{tableName,ds,op});
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * Posts the whole condition object as the body with type=by-condition.
	 */
	public void deleteData(DeleteCondition ds){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_deleteDataWithCon, null, ds);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/**
	 * The reply is parsed into a SynDataResponsePackage that carries the table name from this
	 * request.
	 */
	public void synData(SynDataRequestPackage ds){
		HttpRequest req = fillRequest(BaiduPCS_RequestId_synData, null, ds);
		if(req!=null)
			HttpManager.getInstance().queueTask(req, false);
	}
	
	/****************************************网盘结构化接入结束******************************************/
	
	@Override
	public void onComplete(int requestId, int aCode, Object aResult, Object oldObject) {
		DebugLog.logWithCaller("aResult="+aResult);
		// The raw id is kept on the response while the reduced code chooses the parser, so a
		// caller's id such as 405 is still reported as 405.
		int rId = filterRequestId(requestId);
		BaiduPCSResponse response = new BaiduPCSResponse();
		response.setRequestId(requestId);
		String jsonText = aResult==null?"":aResult.toString();
		boolean goodJson = isGoodJson(jsonText);
		// 206 is accepted alongside 200, which covers ranged downloads started by
		// downloadFileMutiThread.
		if(aCode==200||aCode==206){
			if(aResult!=null){
				String resText = aResult.toString();
				// A JSON reply is first read as an error object, and a missing error_msg means
				// success. Non-JSON text becomes an error carrying that text, so only downloads,
				// excepted below, may return a body that is not JSON.
				BaiduPCSError error = goodJson?gson.fromJson(resText, BaiduPCSError.class):new BaiduPCSError("json not format-->"+resText);
				// Downloads skip the error check, because their result is not an API JSON reply.
				if(error==null||error.getError_msg()==null||rId==BaiduPCS_RequestId_downloadFile){
					switch(rId){
					case BaiduPCS_RequestId_Share:
						ShareListResponse shareRes = gson.fromJson(resText, ShareListResponse.class);
						response.setDone(true);
						response.setResponseObject(shareRes);
						// The shared remote path or share path is published under a key so the
						// listener can match the result to the request it made.
						BaiduPCSResponse.putResToPubPackage("shareremotePath", oldObject);
						break;
					case BaiduPCS_RequestId_getFileInfo:
					case BaiduPCS_RequestId_listDir:{
						List<PCSFile> pcsFiles = parseListPCSFile(resText);
						response.setDone(true);
						response.setResponseObject(pcsFiles);
						BaiduPCSResponse.putResToPubPackage("remotePath", oldObject);
					}
						break;
					case BaiduPCS_RequestId_CloudDl:{
						DebugLog.logWithCaller(">>>>>>>>>>>>>>>>>>>clouddl = "+(String)aResult);
						response.setDone(true);
						response.setResponseString(resText);
					}
						break;
					case BaiduPCS_RequestId_getUserStorageInfo:{
						BaiduPCSStorage justStor = gson.fromJson(resText, BaiduPCSStorage.class);
						response.setDone(true);
						response.setResponseObject(justStor);
					}
						break;
					case BaiduPCS_RequestId_SearchFile:{
						List<PCSFile> pcsFiles = parseListPCSFile(resText);
						response.setDone(true);
						response.setResponseObject(pcsFiles);
					}
						break;
					case BaiduPCS_RequestId_uploadFileSeg:
					case BaiduPCS_RequestId_makeDir:{
						PCSFile pFile = gson.fromJson(resText, PCSFile.class);
						response.setDone(true);
						response.setResponseObject(pFile);
					}
						break;
					case BaiduPCS_RequestId_deleteDirOrFile:{
						response.setDone(true);
						response.setResponseString(resText);
					}
						break;
					case BaiduPCS_RequestId_createTable:
					case BaiduPCS_RequestId_deleteTable:{
						// Create and drop replies are read as a flat string map, and the table
						// name becomes the response string.
						Type jsonType = new TypeToken<Map<String, String>>() {}.getType();
						Map<String, String> resMap = gson.fromJson(resText,jsonType);
						response.setResponseString(resMap.get("table"));
						response.setResponseObject(resMap);
						response.setDone(true);
						response.setContinue(false);
						// Consumes the alterTable marker, so only one of the two replies in an
						// alter is relabelled.
						if(BaiduPCSResponse.removeResFromPubPacakge("alterTable")!=null)
							response.setRequestId(BaiduPCS_RequestId_alterTable);
					}
						break;
					case BaiduPCS_RequestId_detectTable:{
						Type jsonType = new TypeToken<Map<String, Object>>() {}.getType();
						// Moves the top-level table, column and index entries under a nested table
						// node, then converts the result to TableInfo through a second JSON pass.
						Map<String, Object> retMap = gson.fromJson(resText,jsonType);
						Map<String, Object> tableNode = new HashMap<String, Object>();
						tableNode.put("table", retMap.remove("table"));
						tableNode.put("column", retMap.remove("column"));
						tableNode.put("index", retMap.remove("index"));
						retMap.put("table", tableNode);
						String table = gson.toJson(retMap);
						response.setResponseObject(gson.fromJson(table, TableInfo.class));
						response.setDone(true);
						response.setContinue(false);
					}
						break;
					case BaiduPCS_RequestId_uploadData:
					case BaiduPCS_RequestId_updataData:
					case BaiduPCS_RequestId_deleteData:{
						// Collects the per-record results under records and the server's
						// request_id into one map.
						JsonElement element = new JsonParser().parse(resText).getAsJsonObject();
						Type jsonType = new TypeToken<List<StatusRecord>>() {}.getType();
						List<StatusRecord> retMap = gson.fromJson(element.getAsJsonObject().get("records"),jsonType);
						Map<String, Object> retMap2 = new HashMap<String, Object>();
						retMap2.put("request_id",element.getAsJsonObject().get("request_id"));
						retMap2.put("records", retMap);
						response.setResponseObject(retMap2);
						// oldObject is the table name set in fillRequest for inserts, updates and
						// deletes.
						response.setResponseString(oldObject.toString());
						response.setDone(true);
						response.setContinue(false);
					}
						break;
					case BaiduPCS_RequestId_updataDataWithCon:
					case BaiduPCS_RequestId_deleteDataWithCon:{
						response.setResponseString(resText);
						response.setDone(true);
						response.setContinue(false);
					}
						break;
					case BaiduPCS_RequestId_synData:{
						// Sets the table name from the callback object, since the reply itself is
						// only parsed for the package's fields.
						SynDataResponsePackage resPack = gson.fromJson(resText,SynDataResponsePackage.class);
						resPack.setTableName(oldObject.toString());
						response.setResponseObject(resPack);
						response.setDone(true);
						response.setContinue(false);
					}
						break;
					case BaiduPCS_RequestId_uploadFile:
					case BaiduPCS_RequestId_downloadFile:{
						// A non-null callback object means the request came from fillRequest's
						// upload or download branch and may be part of a chain.
						if(oldObject!=null){
							Object[] params = (Object[])oldObject;
							List<String> fArray = (List<String>)params[0];
							List<String> rArray = (List<String>)params[1];
							
							if(BaiduPCS_RequestId_uploadFile==rId){
								boolean overwrite = (Boolean)params[2];
								int requestIdT = (Integer)params[3];
								if(fArray!=null&&fArray.size()>0){

									PCSFile pFile = gson.fromJson(resText, PCSFile.class);
									// While files remain, each PCSFile reply is appended to a list
									// kept in the shared package and the next upload is started.
									// Marking the response as continuing keeps it from the
									// listener.
									Object retObj = BaiduPCSResponse.getResFromPubPackge("uploadFile");
									List<PCSFile> fList = retObj==null?new ArrayList<PCSFile>():(List<PCSFile>)retObj;
									fList.add(pFile);
									BaiduPCSResponse.putResToPubPackage("uploadFile", fList);

									response.setContinue(true);
									uploadFile(fArray, rArray, overwrite,requestIdT);
								}else{

									PCSFile pFile = gson.fromJson(resText, PCSFile.class);
									// On the last file, the collected list is removed and returned
									// with this reply appended. A one-file upload returns the bare
									// PCSFile instead of a list.
									Object retObj = BaiduPCSResponse.removeResFromPubPacakge("uploadFile");
									List<PCSFile> fList = null;
									if(retObj!=null)
										fList = (List<PCSFile>)retObj;
									
									if(fList==null)
										response.setResponseObject(pFile);
									else{
										fList.add(pFile);
										response.setResponseObject(fList);
									}
									response.setDone(true);
									response.setContinue(false);
								}
							}else{
								// Slot 2 holds the remote path that fillRequest stored for this
								// download; it is collected the same way as upload results.
								String saveName = (String)params[2];
								if(rArray!=null&&rArray.size()>0){
									Object retObj = BaiduPCSResponse.getResFromPubPackge("downloadFile");
									List<String> fList = retObj==null?new ArrayList<String>():(ArrayList<String>)retObj;
									fList.add(saveName);
									BaiduPCSResponse.putResToPubPackage("downloadFile", fList);

									response.setContinue(true);
									downloadFile(rArray, fArray);
								}else{

									Object retObj = BaiduPCSResponse.removeResFromPubPacakge("downloadFile");
									ArrayList<String> fList = null;
									if(retObj!=null)
										fList = (ArrayList<String>)retObj;

									if(fList==null)
										response.setResponseObject(saveName);
									else{
										fList.add(saveName);
										response.setResponseObject(fList);
									}
									response.setDone(true);
									response.setContinue(false);
								}
							}
							
							// Only the final response of a chain consumes the sync marker and is
							// reported under the synDir id.
							if(response.isDone()&&BaiduPCSResponse.removeResFromPubPacakge("synDir")!=null){
								response.setRequestId(BaiduPCS_RequestId_synDir);
							}
						}else{
							// A null callback object, as uploadFileMutiThread passes, means a
							// single transfer with no chain to continue.
							if(BaiduPCS_RequestId_uploadFile==rId){
								PCSFile pFile = gson.fromJson(resText, PCSFile.class);
								response.setResponseObject(pFile);
								response.setDone(true);
								response.setContinue(false);
							}else{
								response.setDone(true);
							}
						}
					}
						break;
						
					}
				}else{
					// An API error stops any chain: its partial results and sync marker are
					// dropped, and the parsed error travels as the response object.
					response.setDone(false);
					clearChainState(rId);
					response.setErrorMessage(error.getError_msg());
					response.setResponseObject(error);
					if(rId==BaiduPCS_RequestId_getFileInfo)
						BaiduPCSResponse.putResToPubPackage("remotePath", oldObject);
					else if(rId==BaiduPCS_RequestId_Share)
						BaiduPCSResponse.putResToPubPackage("shareremotePath", oldObject);
				}
			}
		} else {
			// For non-2xx codes, the error message is the body text or, with no body, the status
			// code as text; the body is parsed as an error object only when it is JSON.
			response.setDone(false);
			clearChainState(rId);
			response.setErrorMessage(aResult==null?""+String.valueOf(aCode):aResult.toString());
			response.setResponseObject(goodJson?gson.fromJson(aResult.toString(), BaiduPCSError.class):null);
			if(rId==BaiduPCS_RequestId_getFileInfo)
				BaiduPCSResponse.putResToPubPackage("remotePath", oldObject);
			else if(rId==BaiduPCS_RequestId_Share)
				BaiduPCSResponse.putResToPubPackage("shareremotePath", oldObject);
		}

		// Responses flagged to continue are swallowed here, so a chain produces one callback at
		// its end.
		if(mRequestListener!=null&&!response.isContinue()){
			mRequestListener.onResponseReceived(response);
		}
	}

	/**
	 * Removes the collected list and sync marker so that the next upload or download chain starts
	 * empty; other operations have nothing to clear.
	 */
	private void clearChainState(int rId){
		if(rId==BaiduPCS_RequestId_uploadFile||rId==BaiduPCS_RequestId_downloadFile){
			BaiduPCSResponse.removeResFromPubPacakge(rId==BaiduPCS_RequestId_uploadFile?"uploadFile":"downloadFile");
			BaiduPCSResponse.removeResFromPubPacakge("synDir");
		}
	}

	/**
	 * Progress is forwarded with the raw request id, without reducing it through filterRequestId.
	 */
	@Override
	public void onUpdate(int requestId, int aCode, int aProgress,
			Object oldObject) {
		if(mRequestListener!=null)
			mRequestListener.onUpdateProgress(requestId, aCode, aProgress);
	}

}
