/*
 * Shows text-to-speech settings: three on/off choices, a text filter dialog and a link to the
 * speech engine's own settings. The three choices write straight into Config.ReaderSec fields
 * through choiceListener, and onPause calls Config.Save. The "default_intent_key" extra gives the
 * engine type. -1 hides the engine-settings row, 2 opens the iFlytek engine settings, and any
 * other value tries the system settings through TextReader.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.ChoiceCheckListener;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.SlowStrechScrollView;
import com.fenneLin.views.ViewIndexListener;
import com.fenneLin.views.ViewPositionListener;
import com.fenneLin.views.ViewTargetListener;

public class SpeechSetting extends BaseActivity implements OnClickListener
{
	CustomSingleChoice stopOnUnplugChoice,resumeOnHangupChoice,timeQuitChoice;
	private ImageView backButton,rightIcon;
	SlowStrechScrollView scrollView;
	AutoNightTextView filterButton,ttsSettingButton;
	View titleBar;
	Bitmap[] bitmaps = new Bitmap[5];
	int lastChoiceIndex = -1,pendingChoiceIndex = -1,selectedIndex = -1;
	/**
	 * -1 when the launching intent has no engine type.
	 */
	private int ttsEngineType = -1;
	@Override
	public void onClick(View v)
	{
		// Config is not written in this method; choice values are stored only in choiceListener.
		if (v == backButton)
		{
			finish();
		}
		else if (v == stopOnUnplugChoice)
		{
			stopOnUnplugChoice.toggle();
		}
		else if (v == resumeOnHangupChoice)
		{
			resumeOnHangupChoice.toggle();
		}
		else if (v == timeQuitChoice)
		{
			timeQuitChoice.toggle();
		}
		else if (v == filterButton)
		{
			// The dialog is anchored at the title bar's height; before layout, getHeight() returns
			// 0.
			AnimatedDialog filterDialog = ReaderDialog.showAnchored(SpeechSetting.this, R.layout.tts_string_filter, titleBar.getHeight(), true).show().getDialog();
			// Keeps the keyboard shown and pans the window instead of resizing it while the dialog
			// is open.
			filterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			TextView titleView = (TextView)filterDialog.findViewById(R.id.bar_title);
			titleView.setText("朗读文字过滤");
			titleView.setTextColor(SkinManager.getInstance().titleColors[0]);
			final EditText filterText = (EditText)filterDialog.findViewById(R.id.content_edit_text);
			filterText.setHint("请输入过滤字、词或句，用“,”分隔");
			// Prefilled with the current filter string; the hint asks for entries separated by
			// commas.
			filterText.setText(Config.ReaderSec.iTtsFilterChars);
			// The edit field's text, hint colors and background follow night mode from fixed
			// resources rather than from SkinManager.
			if (Config.ReaderSec.iNightmode)
			{
				filterText.setTextColor(getResources().getColor(R.color.line_bottom_stroke1a_dm));
				filterText.setHintTextColor(getResources().getColor(R.color.line_bottom_stroke2_dm));
				filterText.setBackgroundResource(R.drawable.c11_edittext_bg_dm);
			}
			else
			{
				filterText.setTextColor(getResources().getColor(R.color.line_bottom_stroke1a_tm));
				filterText.setHintTextColor(getResources().getColor(R.color.line_bottom_stroke2_tm));
				filterText.setBackgroundResource(R.drawable.c11_edittext_bg_tm);
			}
			AutoSkinButton leftBtn = (AutoSkinButton)filterDialog.findViewById(R.id.btn_left);
			leftBtn.setSkinColor(false,SkinManager.getInstance().titleColors[0]);
			// The left button's click goes to FilterConfirmListener2, which receives the activity,
			// the dialog and the edit field.
			leftBtn.setOnClickListener(new FilterConfirmListener2(SpeechSetting.this,filterDialog,filterText));
		}
		else if (v == ttsSettingButton)
		{
			// Engine type 2 opens the iFlytek settings through SpeechUtility. Other types try the
			// system settings and show a toast when TextReader cannot open them.
			if (ttsEngineType == 2)
				com.iflytek.cloud.SpeechUtility.getUtility().openEngineSettings(null);
			else
			{
				if (!TextReader.launchTtsSettings(SpeechSetting.this))
					Toast.makeText(SpeechSetting.this, "~找不到系统语音设置~",Toast.LENGTH_SHORT).show();
			}
		}
	}
	ViewPositionListener stopChangeListener = new ViewPositionListener()
	{
		@Override
		public void onItemChanged(int aIndex, View v)
		{
		}
	};
	ViewIndexListener resumeChangeListener = new ViewIndexListener()
	{
		@Override
		public void onIndexChanged(View v, int aIndex)
		{
		}
	};
	ViewTargetListener timeChangeListener = new ViewTargetListener()
	{
		@Override
		public void onTargetChanged(View v, int aInt1)
		{
		}
	};
	/**
	 * Shared by the three choices, which it tells apart by reference; any other view changes
	 * nothing. The flags stay in memory until onPause calls Config.Save.
	 */
	ChoiceCheckListener choiceListener = new ChoiceCheckListener()
	{
		@Override
		public void onChoiceChecked(final CustomSingleChoice v,boolean aChecked)
		{
			// Stores the checked state in the matching Config field.
			if (v == null)
				return;
			if (v == stopOnUnplugChoice)
				Config.ReaderSec.iTtsAutoStopWhenUnplug = aChecked;
			else if (v == resumeOnHangupChoice)
				Config.ReaderSec.iTtsAutoResumeWhenHangup = aChecked;
			else if (v == timeQuitChoice)
				Config.ReaderSec.iTtsTimeQuitOnlyOne = aChecked;
		}		
	};
	/**
	 * Re-skins the title bar, window background, divider rows and the five cells. filterButton and
	 * ttsSettingButton get the content margin on the left and 12dp on the right, keeping their
	 * vertical padding. It uses views found in onCreate, so onCreate calls it last.
	 */
	@Override
	public final void applyTheme()
	{
		View topLayout = findViewById(R.id.top_layout);
		topLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_bg, new int[0]));
		((AlignedTextView)topLayout.findViewById(R.id.bar_title)).setTextColor(SkinManager.getInstance().colors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.backdrop_viewbg, new int[0]));
		
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_ibtn_bg, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_ibtn_back, new int[0]));
		
		View lineView = findViewById(R.id.tips_layout);
		lineView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.line_bg,new int[]{0}));
		lineView = findViewById(R.id.filter_layout);
		lineView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.line_bg,new int[]{0}));
		lineView = findViewById(R.id.choice_layout);
		lineView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.line_bg,new int[]{0}));
		lineView = findViewById(R.id.line_bottom1);
		lineView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.line_bg,new int[]{0}));
		
		filterButton.setColors(SkinManager.getInstance().colors[2].iValue,SkinManager.getInstance().nightColors[2].iValue);
		ttsSettingButton.setColors(SkinManager.getInstance().colors[2].iValue,SkinManager.getInstance().nightColors[2].iValue);
		
        int paddingMid = (int)getResources().getDimension(R.dimen.content_alignment_margin3);
		stopOnUnplugChoice.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.c10_cell_bg, new int[]{0}));
		resumeOnHangupChoice.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.c10_cell_bg, new int[]{0}));
		timeQuitChoice.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.c10_cell_bg, new int[]{0}));
		filterButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.c10_cell_bg, new int[]{0}));
		filterButton.setPadding(paddingMid, filterButton.getPaddingTop(), AppUtils.dpToPx(12.f), filterButton.getPaddingBottom());
		ttsSettingButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.c10_cell_bg, new int[]{0}));
		ttsSettingButton.setPadding(paddingMid, ttsSettingButton.getPaddingTop(), AppUtils.dpToPx(12.f), ttsSettingButton.getPaddingBottom());
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttssetting);
        
        ttsEngineType = getIntent().getIntExtra("default_intent_key", -1);
        
        titleBar = findViewById(R.id.top_layout);
		AlignedTextView titleView = (AlignedTextView)findViewById(R.id.bar_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setText("语音朗读设置");
		
		backButton = (ImageView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		rightIcon = (ImageView) findViewById(R.id.ic_right);
		rightIcon.setVisibility(View.INVISIBLE);
		
		stopOnUnplugChoice = (CustomSingleChoice)findViewById(R.id.choice0);
		resumeOnHangupChoice = (CustomSingleChoice)findViewById(R.id.choice1);
		timeQuitChoice = (CustomSingleChoice)findViewById(R.id.choice2);
		scrollView = (SlowStrechScrollView)findViewById(R.id.scrollview);
		filterButton = (AutoNightTextView)findViewById(R.id.setting0);
		ttsSettingButton = (AutoNightTextView)findViewById(R.id.setting1);
		// Without an engine type, the engine-settings row and its divider line are removed from
		// the layout.
		if(ttsEngineType == -1)
		{
			ttsSettingButton.setVisibility(View.GONE);
			findViewById(R.id.line_bottom1).setVisibility(View.GONE);
		}
		
		stopOnUnplugChoice.setOnClickListener(this);
		resumeOnHangupChoice.setOnClickListener(this);
		timeQuitChoice.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		ttsSettingButton.setOnClickListener(this);
		// The same choiceListener serves all three choices.
		stopOnUnplugChoice.setListener(choiceListener);
		resumeOnHangupChoice.setListener(choiceListener);
		timeQuitChoice.setListener(choiceListener);
		
		stopOnUnplugChoice.setTitle("拔出耳机停止朗读");
		stopOnUnplugChoice.setChecked(Config.ReaderSec.iTtsAutoStopWhenUnplug);
		
		resumeOnHangupChoice.setTitle("通话结束自动开始");
		resumeOnHangupChoice.setChecked(Config.ReaderSec.iTtsAutoResumeWhenHangup);
		
		timeQuitChoice.setTitle("定时朗读单次有效");
		timeQuitChoice.setChecked(Config.ReaderSec.iTtsTimeQuitOnlyOne);
		
		applyTheme();
	}
	@Override
	protected void onPause()
	{
		// Saves before super.onPause, so changes made on this screen are written each time it
		// leaves the foreground, not only when it finishes.
		Config.Save();
		super.onPause();
	}
}
