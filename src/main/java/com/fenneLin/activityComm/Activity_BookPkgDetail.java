/*
 * Shows one book package: its header info, the books in it (paged into a pull-to-refresh list) and
 * a button to subscribe, unsubscribe or add the package to the shelf. Loading starts in onCreate
 * or onNewIntent through requestPackageBooks, and results come back to OnNewDataArrived by request
 * id (535 for package detail and books, 29 for order state, 420 for a subscribe result). For
 * packages with iBookstore == 1, subscribing and unsubscribing are instead done with raw HTTP
 * requests (ids 1, 2, 3) handled in onComplete. That flow needs orderParam to have been set by a
 * reqid 29 reply first. State is shared through pkgItem, orderParam, subscribing, loginState and
 * pageNum.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.download.MonthPkgManager;
import com.fenneLin.download.TaskManager;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpManager;
import com.fenneLin.image.ImageCache;
import com.fenneLin.comment.DataListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_BookPkgDetail extends BaseActivity implements View.OnClickListener, FileSynHelper.MLoginObserver, HttpCallback, DataListener, IndexSelectionListener
{
	private ImageView backButton;
	private ImageView titleIcon;
	
	/**
	 * Four cover slots filled from the image URLs of a reqid 535 reply that carries package info.
	 */
	AutoNightImageView[] coverImages;
	private AutoNightTextView nameText;
	private AutoNightTextView countText;
	private AutoNightTextView subscribeCountText;
	private AutoNightTextView originPriceText;
	private AutoNightTextView priceText;
	private AlignedTextView descText;
	private AutoSkinButton subscribeButton;
	private PullToRefreshListView bookList;
	private NetRequestEmptyView emptyView;
	private View infoLayout;
	
	/**
	 * True when the next button action is to subscribe, false when it is to unsubscribe; flipped
	 * only by updateSubscribeButton.
	 */
	boolean subscribing = true;
	
	/**
	 * Starts as the intent extra and is replaced by the fetched detail when sourceId >= 0; several
	 * methods dereference it without a null check.
	 */
	DataMeta.BookPkgItem pkgItem;
	/**
	 * Order URL from the reqid 29 reply, used as the request URL for ids 1 and 3; set to null
	 * after a finished order or a login so a stale one is never reused.
	 */
	String orderParam;
	/**
	 * Defaults to Integer.MAX_VALUE when the intent has no "groupid"; passed to the list adapter.
	 */
	private int groupId;
	// -1 when a bookstore login is required, 1 after a login started from this page
	private int loginState = 0;
	private long sourceId = -1;
	private long shelfId = -1;
	protected Dialog progressDialog;
	/**
	 * Page cursor sent with each detail request and updated from userdata[1] of reqid 535 replies;
	 * requestMonthly is only sent while it is 0.
	 */
	int pageNum = 0;
	
	private void dismissDialog()
	{
		// The null check lets every callback path call this even when no dialog was shown, and
		// clearing the field stops a second dismiss.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		dismissDialog();
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Resets paging and empties the current adapter so the new package's books are not
		// appended to the old list.
		pageNum = 0;
		pkgItem = (DataMeta.BookPkgItem)getIntent().getSerializableExtra("default_intent_key");
		sourceId = getIntent().getLongExtra("default_intent_key3", -1);
		shelfId = getIntent().getLongExtra("default_intent_key2", -1);
		groupId = getIntent().getIntExtra("groupid", Integer.MAX_VALUE);
		BookListAdapter2 adapter = (BookListAdapter2)bookList.getDataAdapter();
		if(adapter != null)
		{
			adapter.holder.items.clear();
			adapter.setIndex(groupId);
			adapter.notifyDataSetChanged();
		}
		// Puts the empty view into its loading state while the first page of the new package is
		// fetched.
		emptyView.setState(1);
		requestPackageBooks((int)shelfId, false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookpkg_detail);
		{
			AlignedTextView title = (AlignedTextView)findViewById(R.id.act_title);
			title.disableTags();
			title.setLayoutMode(2);
			title.setRichText("书包详情");
		}
		backButton = (ImageView)findViewById(R.id.act_backbtn);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back));
		titleIcon = (ImageView)findViewById(R.id.act_titleicon);
		titleIcon.setVisibility(View.INVISIBLE);
		coverImages = new AutoNightImageView[4];
		coverImages[0] = (AutoNightImageView)findViewById(R.id.act_bookpkg_coverimage0);
		coverImages[1] = (AutoNightImageView)findViewById(R.id.act_bookpkg_coverimage1);
		coverImages[2] = (AutoNightImageView)findViewById(R.id.act_bookpkg_coverimage2);
		coverImages[3] = (AutoNightImageView)findViewById(R.id.act_bookpkg_coverimage3);
		nameText = (AutoNightTextView)findViewById(R.id.act_bookpkg_name);
		countText = (AutoNightTextView)findViewById(R.id.act_bookpkg_count);
		subscribeCountText = (AutoNightTextView)findViewById(R.id.act_bookpkg_subscribe_count);		
		originPriceText = (AutoNightTextView)findViewById(R.id.act_bookpkg_original_price);
		priceText = (AutoNightTextView)findViewById(R.id.act_bookpkg_price);
		descText = (AlignedTextView)findViewById(R.id.act_bookpkg_desc);
		infoLayout = findViewById(R.id.act_bookpkg_info_layout);
		subscribeButton = (AutoSkinButton)findViewById(R.id.act_bookpkg_subscribe);
		subscribeButton.setOnClickListener(this);
		// Header and button stay hidden until a reqid 535 reply with package info arrives.
		infoLayout.setVisibility(View.INVISIBLE);
		subscribeButton.setVisibility(View.INVISIBLE);
		bookList = (PullToRefreshListView)findViewById(R.id.act_bookpkg_booklist);
		bookList.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, 0));
		bookList.setRefreshListener(this);
		bookList.setOnItemClickListener(new ItemClickDelegate(this));
		emptyView = (NetRequestEmptyView)findViewById(R.id.act_app_empty);
		emptyView.setOnRetryClickListener(this);
		bookList.setEmptyView(emptyView);
		applyTheme();
		pkgItem = (DataMeta.BookPkgItem)getIntent().getSerializableExtra("default_intent_key");
		sourceId = getIntent().getLongExtra("default_intent_key3", -1);
		shelfId = getIntent().getLongExtra("default_intent_key2", -1);
		groupId = getIntent().getIntExtra("groupid", Integer.MAX_VALUE);
		// shelfId is cast to int as the page offset; getPkgInfo is false, so requestMonthly is not
		// sent from here.
		requestPackageBooks((int)shelfId, false);
	}
	@Override
	public final void applyTheme()
	{
		View barBg = findViewById(R.id.act_titlebar);
		barBg.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
		AlignedTextView title = (AlignedTextView)barBg.findViewById(R.id.act_title);
		title.setTextColor(SkinManager.getInstance().colors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));
		View topLay = findViewById(R.id.act_bookpkg_info_layout);
		Drawable topBg = SkinManager.getThemeDrawable(R.drawable.welfare_bg, new int[] { 0 });
		topLay.setBackgroundDrawable(topBg);
		((View)bookList.getParent()).setBackgroundColor(SkinManager.getShadowColor());
		nameText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		countText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		subscribeCountText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		originPriceText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		// Sets the strike-through flag so the original price reads as crossed out next to the
		// package price.
		originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		descText.setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		priceText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		subscribeButton.setText("立即订购 ");
		subscribeButton.setTextColor(SkinManager.getInstance().colors[6].iValue);

        descText.setVisibility(View.GONE);
	}
	private void requestPackageBooks(int pageOffset, boolean getPkgInfo)
	{
		// Always fetches a page of package detail; the reply arrives as reqid 535 in
		// OnNewDataArrived.
		BookStoreDataLoader.getInstance().requestMonthlyPackageDetail(pageOffset, pageNum, this);
		if(pkgItem != null && pkgItem.iBookstore == 1)
		{
			//from cmcc
			if(pageNum == 0 && getPkgInfo)
			{
				BookStoreDataLoader.getInstance().requestMonthly(pkgItem.iNid, pkgItem.iChannelId, this);
			}
		}
	}
	private void updateSubscribeButton(boolean subed)
	{
		subscribeButton.setVisibility(View.VISIBLE);
		// subed true means the user now holds the package, so the button offers unsubscribing and
		// subscribing becomes false.
		if(subed)
		{
			subscribing = false;
			subscribeButton.setText("退订");
		}
		else
		{
			subscribing = true;
			subscribeButton.setText("立即订购");
		}
		// Reports only a change against the state pkgItem was loaded with: for example subed true
		// with iSubscribed 0 reports 1, while subed true with iSubscribed 1 reports nothing.
		if(subed && pkgItem.iSubscribed == 0)
		{
			StatReporter.reportCmccSubscribe(pkgItem.iPkgId, 1);
		}
		else if(!subed && pkgItem.iSubscribed == 1)
		{
			StatReporter.reportCmccSubscribe(pkgItem.iPkgId, 0);
		}
	}
	private boolean addPkgToShelf()
	{
		// The cast requires pkgItem to be a MBookPackage_MonthDetail at run time, such as the
		// object stored from a reqid 535 reply.
		return MonthPkgManager.getInstance().addMonthPackage((DataMeta.MBookPackage_MonthDetail)pkgItem);
	}
	@Override
	public void onClick(View v)
	{
		if(v == backButton)
		{
			finish();
		}
		else if(v == subscribeButton)
		{
			// An already subscribed package only needs to be put on the shelf; the button is
			// locked only if that succeeds.
			if(pkgItem.iSubscribed == 1)
			{
				if(addPkgToShelf())
				{
					subscribeButton.setEnabled(false);
					subscribeButton.setText("已订购");
				}
			}
			else
				showSubscribeConfirm();
		}
		else if(v == emptyView)
		{
			// Retry skips the requestMonthly query when sourceId is positive, because then the
			// order state is fetched after the detail arrives.
			if(sourceId > 0)
				requestPackageBooks((int)shelfId, false);
			else
				requestPackageBooks((int)shelfId, true);
		}
	}
	private void showSubscribeConfirm()
	{
		if(pkgItem.iBookstore == 1)
		{
			// loginState -1 comes from a reqid 29 reply; the login screen's result returns to
			// onActivityResult with request code 1.
			if(loginState == -1)
			{
				Intent intent = new Intent(this, Cmcc_Login.class);
				intent.putExtra("default_intent_key", String.valueOf(pkgItem.iNid));
				ActivityStack.getInstance().startTopActivityForResult(intent, 1);
				return;
			}
			else if(orderParam == null)
			{
				Toast.makeText(this, "请重新打开本页面后再重试", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Text depends on the direction (subscribing) and on the store; %% is needed so
		// String.format outputs a literal percent sign.
		String info = subscribing ? (pkgItem.iBookstore == 1 ? String.format("本书包资费%d元/月，订购后当天生效，按自然月收费，如不退订，则每月自动续订【每月更新书包内约20%%书籍】", pkgItem.iPrice) : 
							String.format("本书包资费%d元/月，订购后当天生效，按自然月收费，每月不自动续订\n[ 订购成功后将自动在书架上创建本包月分组 ]", pkgItem.iPrice))
						 : "退订后下月起生效，当月仍然有效。退订后当月再订购本专区当月不重复收费。";
		// The confirm action is handled by DetailActionCallback, which is given this activity.
		ReaderDialog.showDefault(this, true).setTitle(info).setButtonTexts("确认订购", "取消", new String[0]).setLeftButtonColors(-1, -2302756).setListener(new DetailActionCallback(this));
	}
	// Sends the subscribe or unsubscribe request depending on the current state
	void tryUnsubscribeMonthPkg()
	{
		String msg;
		if(subscribing)
		{
			msg = "正在订购，请稍后";
			if(pkgItem.iBookstore == 1)
			{
				// Request id 1 fetches the order page at orderParam; onComplete parses it and
				// issues request 2.
				HttpManager.getInstance().queueTask(new HttpRequest(1, orderParam, HttpMethod.METHOD_GET, this), false);
			}
			else
			{
				long userId = InforSyn.getInstance().getUser().getUserId();
				BookStoreDataLoader.getInstance().requestSubscribe(pkgItem.iPkgId, String.valueOf(userId), this);
			}
		}
		else
		{
			msg = "正在退订，请稍后";
			// Unsubscribing always goes through request id 3 on orderParam, whatever the store.
			HttpManager.getInstance().queueTask(new HttpRequest(3, orderParam, HttpMethod.METHOD_GET, this), false);
		}
		// Stored so that onComplete, OnNewDataArrived and onCancel can close it.
		progressDialog = DialogUtils.showLoading(this, msg, new Object[] { this });
	}
	@Override
	public void onComplete(int id, int httpCode, Object httpRsp, Object userData)
	{
		if(id == 1)
		{
			// Extracts the tagged parts of the order page as described by KMonthPayOrderKeyItems
			String currCtx = (String)httpRsp;
			// Tag entries form a small script. An entry without ':' names the current field. An
			// entry with ':' has flags before the colon and alternatives joined by "[<or>]" after
			// it, and moves the start (ts) or end (te) marker. An empty entry stores the text
			// between the markers under the current field.
			String[] tags = OnlineParams.KMonthPayOrderKeyItems;
			Map<String, String> tagContents = null;
			// An empty or null page leaves tagContents null, which falls through to the failure
			// toast.
			if(currCtx != null && currCtx.length() > 0)
			{
				tagContents = new HashMap<String, String>();
				if(tags != null)
				{
					int ts = 0, te = 0;
					String currTag = "";
					String[] tokens;
					boolean ttagInvalid = false;
					for(int len = tags.length, i = 0; i < len; i++)
					{
						String tag = tags[i];
						int j = tag.indexOf(':');
						if(j != -1)
						{
							tokens = new String[] { tag.substring(0, j), tag.substring(j + 1) };
						}
						else
							tokens = new String[] { tag };
						int ttsize = tokens.length;
						if(ttsize == 1)
						{
							// A non-empty bare entry only names the field; the markers are not
							// reset here, so the name applies to the entries that follow.
							if(tokens[0].length() > 0)
							{
								currTag = tokens[0];
								continue;
							}
							// An empty entry that closes a group which failed its search stores
							// nothing and resets both markers.
							if(ttagInvalid)
							{
								ttagInvalid = false;
								ts = te = 0;
								continue;
							}
							if(ts != 0 || te != 0)
							{
								// Stores ts through te inclusive, or from ts to the end if te was
								// never moved past ts, then cuts currCtx after te so later groups
								// search only the rest of the page. If both markers are still 0,
								// nothing is stored.
								String tagCtx = ts > te ? currCtx.substring(ts) : currCtx.substring(ts, te + 1);
								tagContents.put(currTag, tagCtx);
								ts = te + 1;
								currCtx = currCtx.substring(ts);
								ts = te = 0;
							}
						}
						else if(ttsize > 1)
						{
							// Without 'l' the search runs forward from ts; with 'l' it runs
							// backward from te.
							boolean postPart = tokens[0].indexOf('l') == -1;
							// A "(n)" in the flags limits the search window to n characters after
							// ts (forward) or before te (backward).
							int find_at = -1, seekChar = tokens[0].indexOf('('), seekPos = 0;
							if(seekChar != -1)
								seekPos = Integer.parseInt(tokens[0].substring(seekChar + 1, tokens[0].indexOf(')')));
							int ttl = 0;
							if(postPart)
							{
								for(final String tt : tokens[1].split("\\[<or>\\]"))
								{
									if(seekPos > 0)
									{
										seekPos = ts + seekPos;
										seekPos = seekPos > currCtx.length() ? currCtx.length() : seekPos;
										// Example: in <a href="/p?x=1"> the entry s:href=" matches
										// at 3 with length 6, so ts becomes 9; then e:" finds the
										// quote at 15, so te becomes 14, and the closing empty
										// entry stores "/p?x=1".
										find_at = currCtx.substring(0, seekPos).indexOf(tt, ts);
									}
									else if(te > 0)
									{
										find_at = currCtx.substring(0, te).indexOf(tt, ts);
									}
									else
										find_at = currCtx.indexOf(tt, ts);
									if(find_at != -1)
									{
										ttl = tt.length();
										// A forward hit past an already set end marker counts as
										// no match.
										if(te != 0 && find_at > te)
											find_at = -1;
										break;
									}
								}
							}
							else
							{
								for(final String tt : tokens[1].split("\\[<or>\\]"))
								{
									if(seekPos > 0)
									{
										seekPos = te - seekPos;
										seekPos = seekPos < 0 ? 0 : seekPos;
										find_at = currCtx.substring(seekPos, te + 1).lastIndexOf(tt);
										if(find_at != -1)
										{
											ttl = tt.length();
											// The match index is relative to the substring, so the
											// window start is added back to get a position in
											// currCtx.
											find_at += seekPos;
											break;
										}
									}
									else
									{
										find_at = currCtx.lastIndexOf(tt, te);
										if(find_at != -1)
										{
											ttl = tt.length();
											break;
										}
									}
								}
							}
							if(find_at == -1)
							{
								// Flag 'f' makes a miss abort the whole parse; what was stored so
								// far is kept.
								if(tokens[0].indexOf('f') != -1)
									break;
								else if(tokens[0].indexOf('o') == -1)
								{
									// Without flag 'o' a miss skips to the entry before the
									// group's closing empty entry. The loop's i++ then lands on
									// that empty entry, which sees ttagInvalid and resets instead
									// of storing.
									while(i < len - 1 && tags[i].length() > 0)
									{
										++i;
									}
									--i;
									ttagInvalid = true;
								}
								continue;
							}
							else
							{
								// A leading 'e' moves the end marker to just before the match, or
								// to its last character when 'r' is set; otherwise the start moves
								// just past the match, or to its first character with 'r'.
								if(tokens[0].charAt(0) == 'e')
								{
									te = find_at - 1;
									if(tokens[0].indexOf('r') != -1)
										te += ttl;
								}
								else if(tokens[0].indexOf('r') == -1)
									ts = find_at + ttl;
								else
									ts = find_at;
							}
						}
					}
				}
			}
			// Only the "orderurl" field is used; its HTML-escaped ampersands are restored before
			// it becomes the path of request 2.
			String postUrl = tagContents != null ? tagContents.get("orderurl") : null;
			if(postUrl != null)
			{
				HttpManager.getInstance().queueTask(new HttpRequest(2, "http://wap.cmread.com" + postUrl.replaceAll("&amp;", "&"), HttpMethod.METHOD_GET, this), false);
			}
			else
			{
				dismissDialog();
				Toast.makeText(this, "订购失败，请退出后重试", Toast.LENGTH_SHORT).show();
			}
		}
		else if(id == 2)
		{
			dismissDialog();
			String rsp = (String)httpRsp;
			// The result tags are matched as plain substrings: index 0 means subscribed, index 1
			// means the balance is too low.
			if(rsp.indexOf(OnlineParams.KMonthPayOrderResultTag[0]) != -1)
			{
				// Cleared so a later action needs a fresh order URL from a new reqid 29 reply.
				orderParam = null;
				updateSubscribeButton(true);
				Toast.makeText(this, "包月订购成功", Toast.LENGTH_SHORT).show();
			}
			else if(rsp.indexOf(OnlineParams.KMonthPayOrderResultTag[1]) != -1)
			{
				ActivityStack.getInstance().restartTopActivity(Cmcc_PrepareCharge.class);
				Toast.makeText(this, "当前账户余额不足，请先充值", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "包月订购失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		else if(id == 3)
		{
			dismissDialog();
			String rsp = (String)httpRsp;
			// Index 2 of the result tags marks a successful unsubscribe.
			if(rsp.indexOf(OnlineParams.KMonthPayOrderResultTag[2]) != -1)
			{
				orderParam = null;
				updateSubscribeButton(false);
				Toast.makeText(this, "包月退订成功", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "包月退订失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public boolean OnNewDataArrived(int reqid, int err, Object data, Object ... userdata)
	{
		// Runs for every request id so a pull-to-refresh never stays spinning.
		bookList.finishRefresh();
		if(reqid == 420)
		{
			dismissDialog();
			if(err == 0)
			{
				// The subscribe result is an array of success flag, message text and response
				// code.
				Object[] objs = (Object[])data;
				boolean succ = (Boolean)objs[0];
				int resp = (Integer)objs[2];
				if(succ)
				{
					subscribeButton.setEnabled(false);
					subscribeButton.setText("已订购");
					// A package not yet on the shelf is added; one already there only has its
					// pending book downloads resumed.
					if(Config.isMonthPkgInBookShelf(shelfId) == -1)
					{
						if(!addPkgToShelf())
						{
							subscribeButton.setEnabled(true);
							subscribeButton.setText("加入书架");
						}
					}
					else
						MonthPkgManager.getInstance().resumeDowningBooks();
					// Tells the caller the subscription changed.
					this.setResult(RESULT_OK);
				}
				else
				{
					// Response code 10 opens the user detail screen instead.
					if(resp == 10)
					{
						ActivityStack.getInstance().restartTopActivity(Activity_UserDetail.class);
					}
				}
				Toast.makeText(this, (String)objs[1], Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "订购失败", Toast.LENGTH_SHORT).show();
		}
		else if(reqid == 29)
		{
			// data is the order URL; err 1 means already subscribed and -1 means a login is
			// required.
			orderParam = (String)data;
			updateSubscribeButton(err == 1);
			if(err == -1)
				loginState = -1;
			else if(loginState == 1)
				showSubscribeConfirm();
		}
		else if(reqid == 535)
		{
			if(data != null)
			{
				// userdata[1] carries the page cursor for the next request; userdata[0] == 1 marks
				// a reply that includes package header info.
				if(userdata[1] != null)
					pageNum = (Integer)userdata[1];
				DataMeta.MBookPackage_MonthDetail pkginfo = (DataMeta.MBookPackage_MonthDetail)data;
				if(userdata.length > 0)
				{
					if((Integer)userdata[0] == 1)
					{
						pkginfo = (DataMeta.MBookPackage_MonthDetail)data;
						if(pkginfo.iSubscribed == 1)
						{
							if(pkginfo.iBookstore != 1)
							{
								subscribeButton.setVisibility(View.VISIBLE);
								if(Config.isMonthPkgInBookShelf(shelfId) != -1)
								{
									subscribeButton.setEnabled(false);
									subscribeButton.setText("已订购");
								}
								else
								{
									subscribeButton.setEnabled(true);
									subscribeButton.setText("加入书架");
								}
								this.setResult(RESULT_OK);
							}						
						}
						else if(pkginfo.iBookstore != 1)
						{
							subscribeButton.setVisibility(View.VISIBLE);
							subscribeButton.setText("立即订购");
							subscribeButton.setEnabled(true);
						}
						nameText.setText(pkginfo.iPkgName);
						originPriceText.setText(pkginfo.iOriginPrice);
						priceText.setText(String.format("包月价%d元", pkginfo.iPrice));
						countText.setText(String.format("%d本", pkginfo.iCount));
						subscribeCountText.setText(pkginfo.iSubscribeCount);
						descText.setRichText(pkginfo.iDesc);
						Object[] covers = (Object[])pkginfo.iOthers;
						if(covers[0] != null)
						{
							String[] images = (String[])covers[0];
							// Each URL is attached as a view tag for ImageCache to load, one per
							// cover slot.
							for(int i = 0; i < images.length; ++i)
							{
								coverImages[i].setTag(R.id.tag_first, images[i]);
								ImageCache.getInstance().displayAsync(coverImages[i]);
							}
						}
						infoLayout.setVisibility(View.VISIBLE);
						subscribeButton.setVisibility(View.VISIBLE);
						// With a source id, the fetched detail replaces the intent item, and for
						// iBookstore 1 the order state is queried now that iNid and iChannelId are
						// known.
						if(sourceId >= 0)
						{
							pkgItem = pkginfo;
							if(pkgItem.iBookstore == 1)
							{
								BookStoreDataLoader.getInstance().requestMonthly(pkgItem.iNid, pkgItem.iChannelId, this);
							}
						}
					}
				}

				// Books are added only when err is 0; the first page creates the adapter and later
				// pages append to it.
				if(err == 0)
				{
					List<BookMeta.MBookStoreStyle> books = pkginfo.iBooks;
					BookListAdapter2 adapter = (BookListAdapter2)bookList.getDataAdapter();
					if(adapter != null)
					{
						adapter.appendItems(books, false);
						adapter.notifyDataSetChanged();
					}
					else
					{
						final PlaceholderHolder p = new PlaceholderHolder(this, books);
						adapter = new BookListAdapter2(p, groupId);
						bookList.setAdapter(adapter);
					}
				}
			}
			else
			{
				// Integer.MIN_VALUE with no data means there are no more pages: a toast if the
				// list already shows items, otherwise the empty view state 0.
				if(err == Integer.MIN_VALUE)
				{
					if(emptyView.getVisibility() != View.VISIBLE)
						Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					else
						emptyView.setState(0);
				}
				else
				{
					if(emptyView.getVisibility() != View.VISIBLE)
						Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					else
						emptyView.setState(2);			
				}
			}
		}
		// Always reports the data as handled.
		return true;
	}
	@Override
	public void onUpdate(int op, int index, int count, Object userData) { }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the login launched from showSubscribeConfirm; loginState 1 makes
		// the following reqid 29 reply reopen the confirm dialog.
		if(requestCode == 1 && resultCode == RESULT_OK)
		{
			loginState = 1;
			orderParam = null;
			BookStoreDataLoader.getInstance().requestMonthly(pkgItem.iNid, pkgItem.iChannelId, this);
		}
	}
	@Override
	public void OnLogin(boolean succ)
	{
		if(succ)
			showSubscribeConfirm();
	}
	@Override
	public final void onIndexChanged(int option)
	{
		if(sourceId > 0)
			requestPackageBooks((int)shelfId, false);
		else
			requestPackageBooks((int)shelfId, true);
	}
}
