/*
 * Shows a report form for a topic: a header line, one checkable row per reason and a footer hint,
 * all added in that order to one container. Tapping submit joins the codes of the selected rows
 * into one string and posts it through BookShareAPI with this activity as listener. The reply
 * comes back through OnNewDataArrived, which drives updateSubmitState. submitState is shared by
 * the submit, toolbar-back and back-press paths: 1 while a report is being sent, 0 after success,
 * -1 after failure.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import com.free.xsw.reader.R;

public class Activity_ShuBar_Topic_Complaint extends BaseActivity implements View.OnClickListener,DataListener
{
	ImageView backButton;
	ImageView submitButton;
	AlignedTextView titleView;
	LinearLayout container;
	long topicId;
	int complaintType;
	/**
	 * One entry per reason row, in the order of reasonTexts; onClick reads each entry's selected
	 * flag to build the report.
	 */
	List<ComplaintViewState> reasonItems = new ArrayList<ComplaintViewState>(5);
	private Dialog progressDialog;
	private int submitState;
	String[] reasonTexts = new String[]{"欺诈传播","广告钓鱼","色情","政治反动","其它"};
	/**
	 * Parallel to reasonTexts by index: the row built from reasonTexts[i] sends reasonCodes[i], so
	 * the first text sends 4 and the last sends 0.
	 */
	int[] reasonCodes = new int[]{4,3,2,1,0};
	/**
	 * Records the state and updates the screen for it. State 1 opens a loading dialog and makes
	 * submit unclickable so a second tap cannot send again. State -1 re-enables submit, closes the
	 * dialog and shows a failure toast. State 0 closes the dialog, shows a success toast and posts
	 * ComplaintFinishTask to run 500 ms later. Any other value is only stored.
	 */
	private void updateSubmitState(int state)
	{
		submitState = state;
		if(state==1)
		{
			String[] progressTexts = new String[]{"正在发送"};
			// With the one text defined above, the showLoading branch is the one taken.
			if(progressTexts.length<=0)
				progressDialog = DialogUtils.showBlankLoading(this, this);
			else
				progressDialog = DialogUtils.showLoading(this, progressTexts[0], this);
			submitButton.setClickable(false);
		}
		else if(state==-1)
		{
			submitButton.setClickable(true);
			dismissProgress();
			Toast.makeText(this, "举报失败，请重试", Toast.LENGTH_SHORT).show();
		}
		else if(state==0)
		{
			dismissProgress();
			Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
			submitButton.setClickable(true);
			submitButton.postDelayed(new ComplaintFinishTask(this), 500);
		}
	}
	private void dismissProgress()
	{
		// The null check covers calls made before any loading dialog was created.
		if(progressDialog!=null&&progressDialog.isShowing())
			progressDialog.dismiss();
	}
	/**
	 * Reports with identifier 33 are mapped to the submit state: state 0 means success and any
	 * other state means failure. Other identifiers are ignored, and true is returned in every
	 * case.
	 */
	@Override
	public boolean OnNewDataArrived(int iIdentifier, int iState, Object oData,Object... callbackParams)
	{
		if(iIdentifier==33){
			if(iState==0)
			{
				updateSubmitState(0);
			}
			else
				updateSubmitState(-1);
			return true;
		}
		return true;
	}
	/**
	 * Applies theme drawables to the window, the title bar and both toolbar buttons. It reads
	 * backButton and submitButton, so it must run after onCreate binds them.
	 */
	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back, new int[0]));
		submitButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		submitButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_ok, new int[0]));
		titleView.setRichText("举报");
	}
	/**
	 * Sets result -1 (the value of RESULT_OK) while a report is still being sent and 0
	 * (RESULT_CANCELED) otherwise, then closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if(submitState==1)
		{
			setResult(-1);
			finish();
		}
		else
		{
			submitButton.setClickable(true);
			setResult(0);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		if(backButton==v)
		{
			// The toolbar back button does nothing while a report is in flight; the system back
			// key still goes through onBackPressed.
			if(submitState!=1)
				onBackPressed();
		}
		else if(submitButton==v){
			// Each selected row appends a space and its code, so choosing the first and third rows
			// gives " 4 2". With nothing chosen the string stays empty and the user is asked to
			// pick a reason.
			String reasons = "";
			for(int i=0;i<reasonItems.size();i++)
			{
				ComplaintViewState state = reasonItems.get(i);
				if(state.selected)
					reasons+=" "+state.position;
			}
			if(!StringUtils.isEmpty(reasons)){
				// Passing this registers the activity for the reply, which arrives in
				// OnNewDataArrived.
				BookShareAPI.getInstance().GetPersonalComplaintPost(topicId,complaintType, reasons, "补充说明我就不瞎写了", this);
				updateSubmitState(1);
			}
			else
				Toast.makeText(this, "请选择举报原因", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuba_topic_complaint);
		// Both extras fall back to 0 when the intent does not carry them.
		topicId = getIntent().getLongExtra("default_intent_key", 0);
		complaintType = getIntent().getIntExtra("default_intent_key2", 0);
		container = (LinearLayout)findViewById(R.id.son_ll);
		
		titleView = (AlignedTextView)findViewById(R.id.title_tv);
		backButton = (ImageView)findViewById(R.id.toolbar_left_btn);
		submitButton = (ImageView)findViewById(R.id.toolbar_right_btn);
		
		titleView.disableTags();
		titleView.setLayoutMode(2);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		AutoNightTextView sectionView = new AutoNightTextView(this);
		sectionView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookrec_generalbg,new int[]{0}));
		sectionView.setPadding(AppUtils.dpToPx(13.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(13.0F), AppUtils.dpToPx(8.0F));
		sectionView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		sectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.detail_content_text_size));
		sectionView.setText("请选择举报原因");
		container.addView(sectionView);
		for(int i=0;i<reasonTexts.length;i++)
		{
			ComplaintViewState item = new ComplaintViewState(this);
			item.container = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_shuba_topic_complaint_item, null);
			item.titleView = (AutoNightTextView)item.container.findViewById(R.id.reason_atntv);
			item.iconView = (AutoNightImageView)item.container.findViewById(R.id.check_imv);
			item.text = reasonTexts[i];
			item.position = reasonCodes[i];
			item.titleView.setText(item.text);
			container.addView(item.container);
			item.container.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider,new int[]{0}));
			item.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
			item.container.setPadding(AppUtils.dpToPx(13.0F), AppUtils.dpToPx(6.0F), 
					AppUtils.dpToPx(13.0F), AppUtils.dpToPx(6.0F));
			// Sets the row's check image from its initial selected flag before the row is shown.
			refreshCheckIcon(item);
			reasonItems.add(item);
			// The row's click handler receives both this activity and the row state.
			item.container.setOnClickListener(new TopicComplaintClickListener(this, item));
		}
		
		sectionView = new AutoNightTextView(this);
		sectionView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookrec_generalbg,new int[]{0}));
		sectionView.setPadding(AppUtils.dpToPx(13.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(13.0F), AppUtils.dpToPx(8.0F));
		sectionView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		sectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.detail_title_text_size));
		sectionView.setText("提示：举报有效,可以增加积分!");
		container.addView(sectionView);
		applyTheme();
	}
	/**
	 * Sets the row's check image from its selected flag, choosing between the item's two icon
	 * resources.
	 */
	static void refreshCheckIcon(ComplaintViewState item)
	{
		((ImageView)item.iconView).setImageResource(item.selected?item.normalIconRes:item.selectedIconRes);
	}
}
