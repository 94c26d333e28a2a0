/*
 * Lets the user compose and send text in one of several modes: a topic reply, a book review with a
 * title and star score, a reply to a review, a new topic, or a comment on a list. The mode comes
 * from the "request_type" extra. onCreate reads the ids and titles that mode needs into fields and
 * shows or hides the title field, the topic title label and the book info card. On a send click,
 * onClick checks the text lengths and passes the text to BookShareAPI or CommentRequestManager
 * with this activity as the DataListener, then marks the send as pending. OnNewDataArrived turns
 * the reply into success or failure through showSendState, and back navigation is ignored while
 * sendState is 1.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.comment.CommentRequestManager;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.speech.FilePicker;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.SoftInputAdjuster;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.SkinRatingBar;
import com.fenneLin.views.SlowStrechScrollView;

import java.util.ArrayList;

public class BookSharePublish extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, RatingBar.OnRatingBarChangeListener,DataListener
{	
	EditText titleEdit,contentEdit;
	private AutoNightTextView infoText,bookNameView,topicTitleView;
	private ImageView backButton,sendButton,voiceButton;
	private View headerView;
	private AlignedTextView titleBar;
	private Dialog progressDialog;
	/**
	 * Holds the last value passed to showSendState and starts at 0, so back navigation works
	 * before any send has been made.
	 */
	private int sendState;
	private String topicTitle = "";
	private AutoNightImageView coverView;
	private TextView scoreHint;
	private SkinRatingBar ratingBar;
	/**
	 * Read once in onCreate from "request_type", defaulting to 0; it picks both the layout set up
	 * in onCreate and the send path in onClick, and a value outside 100–105 leaves the send button
	 * doing nothing.
	 */
	private int requestType;
	/**
	 * Both fall back to -1 when the extra is missing, and topicId is cast to int for every
	 * CommentRequestManager call.
	 */
	private long userId,topicId;
	private String bookId,bookName,coverPath;
	/**
	 * Starts from the "book_score" extra (-1 if absent) and is then overwritten by
	 * onRatingChanged, so case 102 in onClick sends whatever the rating bar last reported.
	 */
	private float bookScore;
	private int bookStore;
	private SlowStrechScrollView scrollView;
	/**
	 * The watchers and the cancel listener each receive this activity and are built at field
	 * initialisation, so they already exist when onCreate attaches them.
	 */
	TextWatcher contentWatcher = new DescLengthWatcher(this);
	TextWatcher titleWatcher = new TitleLengthWatcher(this);
	DialogInterface.OnCancelListener cancelListener = new PublishCancelListener(this);


	
	// 1 = sending, -1 = failed, 0 = succeeded
	private void showSendState(int dwResult) {
		// The state is stored before any UI work so that onBackPressed and the back button see the
		// pending send right away.
		sendState = dwResult;
		if (dwResult == 1) {
			  String[] btn = {"正在发送"};
		        if ( btn.length >0) {
		        	progressDialog = DialogUtils.showLoading(this, btn[0],new Object[]{this});
		        }else {
		        	progressDialog = DialogUtils.showBlankLoading(this, this);
		        }
			// Cancelling the loading dialog is routed to cancelListener.
			progressDialog.setOnCancelListener(cancelListener);
			// Disabling the send button blocks a second request while the first is pending; both
			// the failure and the success branches make it clickable again.
			sendButton.setClickable(false);
		} else if (dwResult == -1) {
			sendButton.setClickable(true);
			dismissProgress();
			Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
		} else if (dwResult == 0) {
			dismissProgress();
			Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			sendButton.setClickable(true);
			// Finishing is delayed by 500 ms so the success toast appears before
			// PublishFinishRunnable runs with this activity.
			sendButton.postDelayed(new PublishFinishRunnable(this), 500);
		}
	}

	/**
	 * Checks that the dialog exists and is showing, so it can be called when nothing was opened or
	 * the dialog is already gone.
	 */
	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean OnNewDataArrived(int nModuleID,int dwResult, Object obj, Object... params) {
		if (nModuleID == 1 || nModuleID == 4 || nModuleID == 7 || nModuleID == 11) {
			showSendState(dwResult == 0 ? 0 : -1);
		}
	return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 matches the FilePicker.startVoiceInput call made by the voice button.
		if (resultCode == RESULT_OK && requestCode == 1)
		{
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognition result is used, and an empty list or an empty string
				// leaves both fields unchanged.
				if (results != null && results.size() > 0)
				{
					String result = results.get(0);
					if (result.length() > 0)	
					{
						// The spoken text replaces the whole text of the title field if it has
						// focus, otherwise of the content field, which is always the target when
						// the title field is hidden.
						if (titleEdit.isFocused())
							titleEdit.setText(result);
						else
							contentEdit.setText(result);
					}
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		// While a send is pending (state 1) the back press is swallowed, so the activity stays
		// open until the result arrives.
		if (sendState != 1)
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v==sendButton)
		{
			switch(requestType){
			// Topic reply through BookShareAPI, with content limited to 5–200 characters; for
			// example, 4 characters only shows the toast and sends nothing.
			case 100:
				String comment = contentEdit.getText().toString();
				int commentLen = comment.length();
				if (commentLen<5||commentLen>200){
					Toast.makeText(this, "回复内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
				}else{
					BookShareAPI.getInstance().CommentBookShare(topicId, comment, BookSharePublish.this);
					showSendState(1);
				}
				break;
			// Same 5–200 limit, but the reply goes through CommentRequestManager with the user_id
			// extra and the topic id cast to int; showSendState(1) runs whether or not the manager
			// instance was returned.
			case 101:
				comment = contentEdit.getText().toString();
				commentLen = comment.length();
				if (commentLen<5||commentLen>200){
					Toast.makeText(this, "回复内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
				}else{
					CommentRequestManager manager = CommentRequestManager.getInstance();
					if (manager != null) {
						manager.addBookTopic(String.valueOf(userId), (int)topicId, null, comment, this);
					}
					showSendState(1);
				}
				break;
			// Book review: the title must be 5–30 characters, while the content may be empty but
			// not longer than 200; it sends the book fields read in onCreate together with the
			// current bookScore.
			case 102:
				String title = titleEdit.getText().toString();
				comment = contentEdit.getText().toString();
				int titleLen = title.length();
				commentLen = comment.length();
				if (titleLen<5||titleLen>30)
					Toast.makeText(this, "标题长度超限: 5~30字", Toast.LENGTH_SHORT).show();
				else if(commentLen>200)
					Toast.makeText(this, "内容长度超限: 0~200字", Toast.LENGTH_SHORT).show();
				else
				{
					CommentRequestManager.getInstance().addBookCommentTopic(String.valueOf(userId),  bookStore, bookId, bookName, title, comment, bookScore, this);
					showSendState(1);
				}
				break;
			// Reply to a review, sent with the id of the signed-in user from InforSyn instead of
			// the user_id extra.
			case 103:
				comment = contentEdit.getText().toString();
				commentLen = comment.length();
				if (commentLen<5||commentLen>200){
					Toast.makeText(this, "评论内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
				}else{
					long id = InforSyn.getInstance().getUser().getUserId();
					CommentRequestManager.getInstance().addCommentReply(String.valueOf(id), (int)topicId, comment,this);
					showSendState(1);
				}
				break;
			// New topic: both the title (5–30) and the content (5–200) are checked, and the topic
			// is sent with topic id 0 under the signed-in user's id.
			case 104:
				title = titleEdit.getText().toString();
				comment = contentEdit.getText().toString();
				titleLen = title.length();
				commentLen = comment.length();
				if (titleLen<5||titleLen>30)
					Toast.makeText(this, "标题长度超限: 5~30字", Toast.LENGTH_SHORT).show();
				else if(commentLen<5||commentLen>200)
					Toast.makeText(this, "内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
				else
				{
					long id = InforSyn.getInstance().getUser().getUserId();
					CommentRequestManager.getInstance().addBookTopic(String.valueOf(id), 0, title, comment, this);
					showSendState(1);
				}
				break;
			// List comment, sent with only the topic id and the text, without a user id.
			case 105:
				comment = contentEdit.getText().toString();
				commentLen = comment.length();
				if (commentLen<5||commentLen>200){
					Toast.makeText(this, "评论内容长度超限: 5~200字", Toast.LENGTH_SHORT).show();
				}else{
					CommentRequestManager.getInstance().addAlbumComment((int)topicId,comment,this);
					showSendState(1);
				}
				break;
			}
		}else if (v == voiceButton){
			FilePicker.startVoiceInput(this, 1);
		}else if (v==backButton){
			// Uses the same pending-send guard as onBackPressed.
			if (sendState != 1)
			{
				super.onBackPressed();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_book_share);
		SoftInputAdjuster.attach(this);
		titleBar = (AlignedTextView) findViewById(R.id.book_share_home_title);
		titleBar.disableTags();
		titleBar.setLayoutMode(2);
		titleBar.setRichText("发布话题");
		headerView = findViewById(R.id.header);
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.btntxt_bg, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_share_back,new int[0]));
		// The header view with id "search" is reused as the send button and made visible here.
		sendButton = (ImageView)findViewById(R.id.search);
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.btntxt_bg, new int[]{0}));
		sendButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.send_book_share,new int[0]));
		sendButton.setOnClickListener(this);
		scrollView = (SlowStrechScrollView)findViewById(R.id.book_share_root_scroll);
		// The book info card is hidden by default, and only case 102 shows it again.
		findViewById(R.id.book_info_head).setVisibility(View.GONE);
		infoText = (AutoNightTextView)findViewById(R.id.local_file_info);
		voiceButton = (ImageView)findViewById(R.id.voice_btn);
		titleEdit = (EditText)findViewById(R.id.tilte);
		contentEdit = (EditText)findViewById(R.id.send_content);
		topicTitleView = (AutoNightTextView)findViewById(R.id.title);
		voiceButton.setOnClickListener(this);
		contentEdit.setOnFocusChangeListener(this);
		contentEdit.addTextChangedListener(contentWatcher);
		titleEdit.addTextChangedListener(titleWatcher);
		Bundle data = getIntent().getExtras();
		// A missing key yields 0, which matches no case below, so no fields are read and the
		// default layout stays.
		requestType = data.getInt("request_type",0);
		switch(requestType){
		case 100:
			titleBar.setRichText("回复话题");
			topicId = data.getLong("topic_id",-1);
			topicTitle = data.getString("topic_title");
			topicTitleView.setText(topicTitle);
			topicTitleView.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			break;
		case 101:
			titleBar.setRichText("回复话题");
			topicId = data.getLong("topic_id",-1);
			userId = data.getLong("user_id",-1);
			topicTitle = data.getString("topic_title");
			topicTitleView.setText(topicTitle);
			topicTitleView.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			break;
		case 103:
			titleBar.setRichText("回复书评");
			topicId = data.getLong("topic_id",-1);
			userId = data.getLong("user_id",-1);
			topicTitle = data.getString("topic_title");
			topicTitleView.setText(topicTitle);
			topicTitleView.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			break;
		case 102:
			titleBar.setRichText("发表书评");
			bookId = data.getString("bid");
			userId = data.getLong("user_id",-1);
			bookName = data.getString("book_name");
			bookScore = data.getFloat("book_score", -1f);
			bookStore = data.getInt("book_store", -1);
			coverPath = data.getString("cover_path");
			View bookInfoCard = findViewById(R.id.book_info_head);
			bookInfoCard.setVisibility(View.VISIBLE);
			// 12 dp is used for the card's top, left and right margins and 8 dp for its bottom
			// margin.
			int leftRight = AppUtils.dpToPx(12.0F);
			int strectSpace  = AppUtils.dpToPx(8.0F);
			LinearLayout.LayoutParams cardLp =(LinearLayout.LayoutParams) bookInfoCard.getLayoutParams();
			cardLp.bottomMargin = strectSpace;
			cardLp.topMargin = leftRight;
			cardLp.leftMargin = leftRight;
			cardLp.rightMargin = leftRight;
			bookInfoCard.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_section_bg, new int[]{0}));
			bookNameView = (AutoNightTextView)findViewById(R.id.book_name);
			scoreHint = (TextView)findViewById(R.id.score_hint);
			ratingBar = (SkinRatingBar)findViewById(R.id.rating_bar);
			coverView = (AutoNightImageView)findViewById(R.id.cover);
			bookNameView.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
			scoreHint.setBackgroundColor(SkinManager.getInstance().colors[4].iValue);
			scoreHint.setTextColor(SkinManager.topPixel);
			coverView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_border, new int[]{0}));
			// The cover loads only for a non-empty path; the path and MyApplication.featureFlag
			// are set as tags on the view before the view is handed to ImageCache.displayAsync.
			if (coverPath != null && coverPath.length() > 0){
				coverView.setTag(R.id.tag_first, coverPath);
				coverView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.featureFlag));
				ImageCache.getInstance().displayAsync(coverView, new Object[0]);
			}
			// The bar starts at the incoming score and is made editable, so user changes reach
			// bookScore through onRatingChanged.
			ratingBar.setRating(bookScore);
			ratingBar.setOnRatingBarChangeListener(this);
			ratingBar.setClickable(true);
			ratingBar.setIsIndicator(false);
			bookNameView.setText(bookName);
			scoreHint.setText(" 请打分 ");
			// The divider uses text colour index 3 with its alpha adjusted by 40.
			int lineColor = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 40);
			findViewById(R.id.score_divider).setBackgroundColor(lineColor);
			topicTitleView.setVisibility(View.GONE);
			titleEdit.setVisibility(View.VISIBLE);
			break;
		case 104:
			titleBar.setRichText("发表话题");
			userId = data.getLong("user_id",-1);
			topicTitle = data.getString("topic_title");
			topicTitleView.setVisibility(View.GONE);
			titleEdit.setVisibility(View.VISIBLE);
			break;
		case 105:
			titleBar.setRichText("评论书单");
			topicTitle = data.getString("topic_title");
			topicId = data.getLong("topic_id",-1);
			topicTitleView.setText(topicTitle);
			topicTitleView.setVisibility(View.VISIBLE);
			titleEdit.setVisibility(View.GONE);
			break;
		}

		// Theme colours and backgrounds are applied after the switch, so they cover every request
		// type.
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.settings_bg, new int[0]));
		titleBar.setTextColor(SkinManager.getInstance().colors[0].iValue);
		headerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg, new int[0]));
		findViewById(R.id.tilte_divider).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_divider, new int[]{0}));
		titleEdit.setTextColor(SkinManager.getInstance().colors[3].iValue);
		contentEdit.setTextColor(SkinManager.getInstance().colors[3].iValue);
		infoText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		voiceButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.notclick_btntxt_bg, new int[]{0}));
		topicTitleView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		// Hint colours follow the night mode flag at creation time only.
		if( Config.ReaderSec.iNightmode){
			titleEdit.setHintTextColor(getResources().getColor(R.color.hint_color_night));
			contentEdit.setHintTextColor(getResources().getColor(R.color.hint_color_night));
		}else{
			titleEdit.setHintTextColor(getResources().getColor(R.color.hint_color));
			contentEdit.setHintTextColor(getResources().getColor(R.color.hint_color));
		}
			
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Every change, whether from the user or from setRating in onCreate, overwrites the score
		// that case 102 sends.
		bookScore = rating;
	}
}
