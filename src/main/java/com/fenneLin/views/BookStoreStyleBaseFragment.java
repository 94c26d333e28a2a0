/*
 * Turns a tapped bookstore entry into navigation, and styles text views from an inline color
 * prefix. handleTap and the static startStyle both feed an MBookStoreStyle into dispatchStyle,
 * which branches on itemType and, for item types 2 and 5, on contentType. Each branch opens an
 * activity, starts a service or fires a view intent, and passes the entry's ids and names as
 * extras. A true result means the tap was consumed, even where the launch failed silently. False
 * means the entry was left for the caller. applyBackgroundAlpha and applyStyledText are view
 * helpers that subclasses call while binding items.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;

import com.fenneLin.util.StringUtils;

import com.fenneLin.activityComm.Activity_BookPkgDetail;
import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.Activity_Discount;
import com.fenneLin.activityComm.Activity_MonthPay;
import com.fenneLin.activityComm.Activity_RankingBooks;
import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityComm.Activity_StarShareTopic_SmallBar;
import com.fenneLin.activityComm.Activity_Subject;
import com.fenneLin.activityComm.Cmcc_BsBookCategory;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baiduoauth.UrlUtil;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;

public class BookStoreStyleBaseFragment extends BookStyleBaseFragment {
	public BookStoreStyleBaseFragment(Context context) {
		super(context);
	}

	public BookStoreStyleBaseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyleBaseFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Static entry point for callers without a view; the listener is always null here, so openMode
	 * 1 entries are dispatched directly instead of being handed back with false.
	 */
	public static boolean startStyle(Context context,
			MBookStoreStyle style,
			int groupid)
	{
		return dispatchStyle(context, style, null,  groupid);
	}
	
	/**
	 * The groupid argument travels only into the book detail extras. The listener is checked only
	 * for being non-null, never called, and it decides whether openMode 1 entries are deferred.
	 */
	private static boolean dispatchStyle(Context context,
			MBookStoreStyle style,ActionCallback listener,
			int groupid)
	{
		// Sync info is recorded before the switch, so it is updated even for item types that end
		// up returning false.
		MyApplication.setSyncInfo(style.subjectId, style.source, style.labelId, style.itemType);
		switch (style.itemType) {
		// Item types -1, 16 and 0 all open the book detail screen, carrying the whole style parcel
		// under "bookinfo".
		case -1:
		case 16:
		case 0:
		{
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", style);
			bundle.putInt("groupid", groupid);
			ActivityStack.getInstance().startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
		}return true;
		
		case 1:{
			Bundle bundle = new Bundle();
			// bookId is a long (it goes through putLong elsewhere), and this cast keeps only its
			// low 32 bits; for example, 4294967297 becomes 1.
			bundle.putInt("default_intent_key",(int) style.bookId);
			bundle.putString("default_intent_key2",  style.name);
			ActivityStack.getInstance().startTopActivityOfClass(Activity_BookSet.class, bundle);
		}return true;
		
		case 2:
		{
			// With openMode 1 and a listener present, false leaves the tap to the caller, and no
			// screen is opened here.
			if (style.openMode == 1 && listener != null) {
				return false;
			}
			// The contentType codes here are not the same as those under item type 5: for example,
			// download is 2 here and 22 there, and view URL is 3 here and 23 there.
			switch (style.contentType) {
			case 26:
				FileUtils.openMarketPage(context);
				return true;
			case 10:
			{
				Intent mIntent = new Intent(context, Activity_Discount.class);
				mIntent.putExtra("default_intent_key", style.bookId);
				mIntent.putExtra("default_intent_key2", style.name);
				context.startActivity(mIntent);
			}
			return true;
			case 5:
			{
				Intent intent_mtxt = new Intent(context, SurveyWebView.class);
				intent_mtxt.putExtra("title", style.name);
				intent_mtxt.putExtra("url", (style.linkUrl));
				intent_mtxt.putExtra("insertid",  (style.labelId));
				intent_mtxt.putExtra("inserttype", (style.contentType));
				context.startActivity(intent_mtxt);
			}return true;
			case 17: {
				// url holds an activity class name, optionally followed by ?query extras
				try {
					String classname = style.linkUrl;
					String params = "";
					// For linkUrl "pkg.Target?a=1&b=2", classname becomes "pkg.Target" and params
					// becomes "a=1&b=2", which UrlUtil.decodeQuery turns into extras. Without a
					// '?', params stays empty and no extras are added.
					int idx = classname.indexOf('?');
					if (idx != -1) {
						params = classname.substring(idx + 1);
						classname = classname.substring(0, idx);
					}
					// An unknown class name, a null linkUrl, or a context that is not an Activity
					// throws here or below. The catch swallows it, and the branch still returns
					// true.
					Class targetClass = Class.forName(classname);
					final Intent intent = new Intent(context, targetClass);
					if (StringUtils.isNotEmpty(params)) {
						intent.putExtras(UrlUtil.decodeQuery(params));
					}
					// "title" is set after the query extras, so a title passed in the query is
					// overwritten by style.name.
					intent.putExtra("title", style.name);
					((Activity)context).startActivityForResult(intent, 30101);
				} catch (Exception e) {
				}
			}return true;
			case 2:
			{
				final Intent intent = new Intent(context, DownloadService.class);
				intent.putExtra("title", style.name);
				intent.putExtra("downurl", style.linkUrl);
				// The download is saved in a fixed apks folder under AppPaths.rootDir.
				intent.putExtra("path", AppPaths.rootDir+"/.iBook_tmp123/apks/");
				context.startService(intent);
			}return true;
			case 3:
				// A null or unparseable URL, or the lack of an app to handle the view intent, is
				// swallowed, and the tap still counts as handled.
				try {
					Uri uri = Uri.parse(style.linkUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
				} catch (Exception e) {
				}
				return true;
			// Content types 1 and 4 open the same book set screen as item type 1, with the same
			// int-truncated id.
			case 1:
			{
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key",(int) style.bookId);
				bundle.putString("default_intent_key2",  style.name);
				ActivityStack.getInstance().startTopActivityOfClass(Activity_BookSet.class, bundle);
			}return true;
			case 4:
			{
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key",(int) style.bookId);
				bundle.putString("default_intent_key2",  style.name);
				ActivityStack.getInstance().startTopActivityOfClass(Activity_BookSet.class, bundle);
			}return true;
			case 39:
			{
				Intent intent_mbook = new Intent(context, Cmcc_BsBookCategory.class);
				intent_mbook.putExtra("default_intent_key", style.bookId);
				// Cases 39 and 40 differ only in this flag, 0 versus 1, on the same category
				// screen.
				intent_mbook.putExtra("default_intent_key2", 0);
				context.startActivity(intent_mbook);
			}return true;	
			case 40:
			{
				Intent intent_mbook = new Intent(context, Cmcc_BsBookCategory.class);
				intent_mbook.putExtra("default_intent_key", (style.bookId));
				intent_mbook.putExtra("default_intent_key2", 1);
				context.startActivity(intent_mbook);
			}return true;
			case 114:
			{
				Intent intent_mbook = new Intent(context, Cmcc_BsCategoryDetail.class);
				intent_mbook.putExtra("key_category_subject_id", (style.bookId));
				intent_mbook.putExtra("key_category_name", style.name);
				context.startActivity(intent_mbook);
			}return true;
			case 11:
			{
				final Intent intent = new Intent(context, Activity_BookPkgDetail.class);
				intent.putExtra("default_intent_key2", style.bookId);
				// 0l stores a long extra, and the receiving side has to read it as a long for the
				// value to come through.
				intent.putExtra("default_intent_key3", 0l);
				ActivityStack.getInstance().startTopActivity(intent);
			}return true;
			case 113:{
				Intent intent_mbook = new Intent(context, Activity_RankingBooks.class);
				intent_mbook.putExtra("default_intent_key", (style.bookId));
				intent_mbook.putExtra("default_intent_key2", style.name);
				context.startActivity(intent_mbook);
			}return true;
			case 112: {
				// When linkUrl is null or empty, nothing opens, but true is still returned.
				if (StringUtils.isNotEmpty(style.linkUrl)) {
					Intent intent_mbook = new Intent(context, SurveyWebView.class);
					intent_mbook.putExtra("url", style.linkUrl);
					context.startActivity(intent_mbook);
				}
			}return true;
			case 41:
			{
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key",(int) style.bookId);
				ActivityStack.getInstance().startTopActivityOfClass(Activity_StarShareTopic_SmallBar.class, bundle);
			}return true;
			case 104:{
				Intent intent_mbook = new Intent(context, Activity_Subject.class);
				intent_mbook.putExtra("default_intent_key", (style.bookId));
				intent_mbook.putExtra("default_intent_key2", style.name);
				context.startActivity(intent_mbook);
			}return true;
			case 132:
			{
				Intent mIntent = new Intent(context, Activity_Discount.class);
				// Unlike content type 10, this passes a fixed 0 instead of the entry's bookId.
				mIntent.putExtra("default_intent_key", 0l);
				mIntent.putExtra("default_intent_key2", style.name);
				context.startActivity(mIntent);
			}
			return true;
			case 115:
			{
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", style);
				// Unlike the item type 0 path, this adds default_intent_key as Integer.MAX_VALUE
				// and launches through a prepared Intent with startTopActivity.
				bundle.putInt("default_intent_key", Integer.MAX_VALUE);
				bundle.putInt("groupid", groupid);
				final Intent intent = new Intent(context, Ydx_BsBookDetail_v2.class);
				intent.putExtras(bundle);
				ActivityStack.getInstance().startTopActivity(intent);
			}return true;
			case 42:{
				Intent intent_mbook = new Intent(context, Activity_ShuBar_Active_Detail.class);
				intent_mbook.putExtra("default_intent_key", (style.bookId));
				context.startActivity(intent_mbook);
			}return true;
			case -1:{
				Bundle bundle = new Bundle();
				
				// This mutates the caller's style object before it is parceled, so the caller also
				// sees position as -1 afterwards.
				style.position = -1;
				bundle.putParcelable("bookinfo", style);
				bundle.putInt("default_intent_key", Integer.MAX_VALUE);
				bundle.putInt("groupid", groupid);
				final Intent intent = new Intent(context, Ydx_BsBookDetail_v2.class);
				intent.putExtras(bundle);
				ActivityStack.getInstance().startTopActivity(intent);
			}return true;
			// Content type 9 is consumed with no action.
			case 9:
				return true;
			default:
				return false;
			}
		}
		// Item type 10 takes the same route as item types -1, 16 and 0.
		case 10:
		{
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", style);
			bundle.putInt("groupid", groupid);
			ActivityStack.getInstance().startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
		}return true;
		case 11:
		{
			final Intent intent = new Intent(context, Activity_BookPkgDetail.class);
			intent.putExtra("default_intent_key2", style.bookId);
			intent.putExtra("default_intent_key3", 0l);
			ActivityStack.getInstance().startTopActivity(intent);
		}return true;
		case 12:{
			if (StringUtils.isNotEmpty(style.linkUrl)) {
				Intent intent_mbook = new Intent(context, SurveyWebView.class);
				intent_mbook.putExtra("url", style.linkUrl);
				context.startActivity(intent_mbook);
			}
		}return true;
		
		case 42:{
			Bundle bundle = new Bundle();
			bundle.putLong("default_intent_key",style.bookId);
			// Here the id goes through ActivityStack as a long. Content type 42 in the nested
			// switches reaches the same screen through context.startActivity instead.
			ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, bundle);
		}return true;
		case 5:{
			// This is the same deferral rule as for item type 2: it applies only when dispatch
			// came through handleTap with a listener set.
			if (style.openMode == 1 && listener != null) {
				return false;
			}
			switch (style.contentType) {
			case 0:
			{
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", style);
				bundle.putInt("default_intent_key", Integer.MAX_VALUE);
				bundle.putInt("groupid", groupid);
				final Intent intent = new Intent(context, Ydx_BsBookDetail_v2.class);
				intent.putExtras(bundle);
				ActivityStack.getInstance().startTopActivity(intent);
			}return true;
			// Same as content type 0, except that position is first reset to -1 on the shared
			// style object.
			case -1:{
				Bundle bundle = new Bundle();
				style.position = -1;
				bundle.putParcelable("bookinfo", style);
				bundle.putInt("default_intent_key", Integer.MAX_VALUE);
				bundle.putInt("groupid", groupid);
				final Intent intent = new Intent(context, Ydx_BsBookDetail_v2.class);
				intent.putExtras(bundle);
				ActivityStack.getInstance().startTopActivity(intent);
			}return true;
			case 10:
			{
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", style);
				bundle.putInt("groupid", groupid);
				ActivityStack.getInstance().startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
			}return true;
			// Content type 30 is swallowed as handled without doing anything.
			case 30:
				return true;
			case 23:
			{
				try {
					Uri uri = Uri.parse(style.linkUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
				} catch (Exception e) {
				}
			}return true;	
			case 26:
				FileUtils.openMarketPage(context);
				return true;
			case 1:
			{
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key", (int)style.bookId);
				bundle.putString("default_intent_key2", style.name);
				ActivityStack.getInstance().startTopActivityOfClass(Activity_BookSet.class, bundle);
			}return true;
			case 11:{
				final Intent intent = new Intent(context, Activity_BookPkgDetail.class);
				intent.putExtra("default_intent_key2", style.bookId);
				intent.putExtra("default_intent_key3", 0l);
				ActivityStack.getInstance().startTopActivity(intent);
			}return true;
			case 39:
			{
				Intent intent_mbook = new Intent(context, Cmcc_BsBookCategory.class);
				intent_mbook.putExtra("default_intent_key", style.bookId);
				intent_mbook.putExtra("default_intent_key2", 0);
				context.startActivity(intent_mbook);
			}return true;	
			case 40:
			{
				Intent intent_mbook = new Intent(context, Cmcc_BsBookCategory.class);
				intent_mbook.putExtra("default_intent_key", style.bookId);
				intent_mbook.putExtra("default_intent_key2", 1);
				context.startActivity(intent_mbook);
			}return true;
			case 4:{
				Intent intent_mbook = new Intent(context, Activity_Subject.class);
				intent_mbook.putExtra("default_intent_key", style.bookId);
				intent_mbook.putExtra("default_intent_key2", style.name);
				context.startActivity(intent_mbook);
			}return true;
			case 21:{
				Intent intent_mbook = new Intent(context, Activity_Subject.class);
				intent_mbook.putExtra("default_intent_key", style.bookId);
				// Content type 21 shows subTitle instead of name and adds default_intent_key3 set
				// to 1. Otherwise it matches content type 4.
				intent_mbook.putExtra("default_intent_key2", style.subTitle);
				intent_mbook.putExtra("default_intent_key3", 1);
				context.startActivity(intent_mbook);
			}return true;
			case 14:{
				Intent intent_mbook = new Intent(context, Cmcc_BsCategoryDetail.class);
				intent_mbook.putExtra("key_category_subject_id", (style.bookId));
				intent_mbook.putExtra("key_category_name", style.name);
				context.startActivity(intent_mbook);
			}return true;
			case 15:{
				Intent mIntent = new Intent(context, Activity_Discount.class);
				mIntent.putExtra("default_intent_key", style.bookId);
				mIntent.putExtra("default_intent_key2", style.name);
				context.startActivity(mIntent);
			}return true;
			case 13:{
				Intent intent_mbook = new Intent(context, Activity_RankingBooks.class);
				intent_mbook.putExtra("default_intent_key", (style.bookId));
				intent_mbook.putExtra("default_intent_key2", style.name);
				context.startActivity(intent_mbook);
			}return true;
			case 12: {
				if (StringUtils.isNotEmpty(style.linkUrl)) {
					Intent intent_mbook = new Intent(context, SurveyWebView.class);
					intent_mbook.putExtra("url", style.linkUrl);
					context.startActivity(intent_mbook);
				}
			}return true;
			case 42:
			{
				Intent intent_mbook = new Intent(context, Activity_ShuBar_Active_Detail.class);
				intent_mbook.putExtra("default_intent_key", (style.bookId));
				context.startActivity(intent_mbook);
			}return true;
			case 41:
			{
				Bundle bundle = new Bundle();
				bundle.putInt("default_intent_key",(int) style.bookId);
				ActivityStack.getInstance().startTopActivityOfClass(Activity_StarShareTopic_SmallBar.class, bundle);
			}return true;
			case 25:
			{
				Intent mtxt = new Intent(context, SurveyWebView.class);
				// A non-empty subTitle wins as the page title, and name is the fallback.
				if (StringUtils.isNotEmpty(style.subTitle)) {
					mtxt.putExtra("title", style.subTitle);
				}else {
					mtxt.putExtra("title", style.name);
				}
				mtxt.putExtra("url", (style.linkUrl));
				mtxt.putExtra("insertid",  (style.labelId));
				mtxt.putExtra("inserttype", (style.contentType));
				context.startActivity(mtxt);
			}return true;
			case 17: {
				// url holds an activity class name, optionally followed by ?query extras
				try {
					String classname = style.linkUrl;
					String params = "";
					int idx = classname.indexOf('?');
					if (idx != -1) {
						params = classname.substring(idx + 1);
						classname = classname.substring(0, idx);
					}
					Class targetClass = Class.forName(classname);
					final Intent intent = new Intent(context, targetClass);
					if (StringUtils.isNotEmpty(params)) {
						intent.putExtras(UrlUtil.decodeQuery(params));
					}
					// The subTitle-or-name title is applied after the query extras, so it
					// overrides any "title" decoded from linkUrl.
					if (StringUtils.isNotEmpty(style.subTitle)) {
						intent.putExtra("title", style.subTitle);
					}else {
						intent.putExtra("title", style.name);
					}
					((Activity)context).startActivityForResult(intent, 30101);
				} catch (Exception e) {
				}
			}return true;	
			case 22:
			{
				final Intent intent = new Intent(context, DownloadService.class);
				intent.putExtra("title", style.name);
				intent.putExtra("downurl", style.linkUrl);
				intent.putExtra("path", AppPaths.rootDir+"/.iBook_tmp123/apks/");
				context.startService(intent);
			}return true;	
			case 32: {
				Intent mIntent = new Intent(context, Activity_Discount.class);
				mIntent.putExtra("default_intent_key", 0l);
				mIntent.putExtra("default_intent_key2", style.name);
				context.startActivity(mIntent);
			}return true;
			case 36: {
				// The month pay screen is opened with no extras taken from the entry.
				Intent mIntent = new Intent(context, Activity_MonthPay.class);
				ActivityStack.getInstance().startTopActivity(mIntent);
			}return true;
			default:
				return false;
			}
		}
		// Any other item type is unhandled, although sync info was already recorded above.
		default:
			return false;
		}
	}
	@Override
	protected final boolean handleTap(Object secondaryData) {
		// secondaryData is stored before dispatch, so it holds the last tapped item even when
		// dispatch returns false. A value that is not an MBookStoreStyle throws ClassCastException
		// from the cast, and nothing here catches it. The inherited index is what reaches the book
		// detail screen as groupid.
		this.secondaryData = secondaryData;
		return dispatchStyle(getContext(), (MBookStoreStyle)secondaryData ,  listener, index);
	}
	/**
	 * Style codes 1 and 2 make the background fully transparent; 0, 3 and every other code make it
	 * opaque. The view must have a background, or getBackground() has nothing to act on.
	 */
	protected final void applyBackgroundAlpha(int style) {
		switch (style) {
		case 0:
		case 3:
		default:
			getBackground().setAlpha(255);
			break;
		case 2:
		case 1:
			getBackground().setAlpha(0);
			break;
		}
	}
	// text may start with a <{json}> prefix holding border ("b") and text ("c") colors
	protected boolean applyStyledText(AutoNightTextView view, String text,int stroke) {
		// done becomes true as soon as a closing "}>" is found, even if the JSON inside fails to
		// parse. The caller uses it to know the text has already been set.
		boolean done = false;
		if (text.startsWith("<{")) {
			int styleidx = text.indexOf("}>");
			if (styleidx != -1) {
				done = true;
				// indexOf finds the first "}>". For `<{"n":{"c":"#336699"}}>New`, this substring
				// keeps the braces and yields `{"n":{"c":"#336699"}}`; the colors are read from
				// the nested "n" object.
				String styletxt = text.substring(1, styleidx + 1);
				try {
					JsonObject2 cur = new JsonObject2(styletxt).optJsonObject("n");
					if (cur != null) {
						String bordertxt = cur.optString("b");
						if (bordertxt.length() > 0) {
							// Color.parseColor throws on a malformed value, and the catch below
							// swallows it. A bad text color can therefore leave the border applied
							// but the text colors unchanged.
							int bordercolor = Color.parseColor(bordertxt);
							Drawable drawable = view.getBackground();
							// Stroke and fill both take the border color, which only works when
							// the background is a GradientDrawable; any other drawable is left as
							// it is.
							if (drawable instanceof GradientDrawable) {
								((GradientDrawable) drawable).setStroke(stroke, bordercolor);
								((GradientDrawable) drawable).setColor(bordercolor);
							}
						}
						String colortxt = cur.optString("c");
						if (colortxt.length() > 0) {
							int textcolor = Color.parseColor(colortxt);
							// The pressed color is derived from the text color through
							// AppUtils.adjustAlpha and used as the view's second color.
							int pressedcolor = AppUtils.adjustAlpha(textcolor, 60);
							view.setColors(textcolor, pressedcolor);
							// With no border given, the outline follows the text color (the
							// pressed variant in night mode), and a fill of 0 leaves the inside
							// fully transparent.
							if (bordertxt.length() <= 0) {
								Drawable drawable = view.getBackground();
								if (drawable instanceof GradientDrawable) {
									((GradientDrawable) drawable).setStroke(stroke, Config.ReaderSec.iNightmode? pressedcolor : textcolor);
									((GradientDrawable) drawable).setColor(0);
								}
							}
						}
					}
				} catch (Exception e) {
				}
				// The prefix is stripped and the remaining text shown even when parsing failed, so
				// the raw style markup never reaches the screen.
				text = text.substring(styleidx + 2);
				view.setText(text);	
			}
		}
		// When the text has no "<{" prefix or no closing "}>", the view's text is left untouched
		// and false tells the caller to set it.
		return done;	
	}
}
