/*
 * Runs the app's settings screen. onCreate looks up the rows, points their clicks at onClick,
 * fills the animation-style list from string resources and Config, and writes the day/night label;
 * applyTheme then skins every row from SkinManager. onClick sends each row to a sub-screen, the
 * clear-cache dialog, a local backup, the restore dialog or the day/night hour editor. Backup zips
 * config files, database files and preferences to external storage; restore either wipes config
 * for defaults or unzips a local or downloaded archive over the app data folder, then offers a
 * restart. Cache clearing runs through BackgroundTask with this activity as callback, and onPause
 * persists Config.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.misc.BaiduBackupManager;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ZipUtils;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CheckSwitchButton;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.ViewIndexListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to clicks on every row and is the TaskCallback for the cache-clearing BackgroundTask, so
 * onClick, doInBackground and onTaskFinished all report to this one instance.
 */
public class SystemSetting extends BaseActivity implements OnClickListener,TaskCallback
{			
	private ImageView backButton;
	private ImageView rightIcon;
	
	/**
	 * onClick compares these rows by identity, so the fields must keep the exact views found in
	 * onCreate.
	 */
	AutoNightTextView readerSettingView;
	AutoNightTextView speechSettingView;
	AutoNightTextView aboutView;
	CustomListSetupView listSetupView;
	
	OverScrollView scrollView;
	Bitmap[] previewBitmaps = new Bitmap[5];
	/**
	 * Built during field initialization, before onCreate runs, and given to listSetupView in
	 * onCreate.
	 */
	ViewIndexListener listListener = new AnimStyleListener(this);
	public int lastSelectedIndex = -1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {	    	
		super.onCreate(savedInstanceState);
    	// The layout must be set before any findViewById call below, or every lookup returns null.
    	setContentView(R.layout.setting);
    	
		AlignedTextView mTitleText = (AlignedTextView) findViewById(R.id.title);
		mTitleText.disableTags();
		mTitleText.setLayoutMode(2);
		mTitleText.setRichText("设置");
		
		backButton = (ImageView)findViewById(R.id.leftButton);
		backButton.setOnClickListener(this);

		rightIcon = (ImageView)findViewById(R.id.sdmini);
		// INVISIBLE hides the icon but keeps its space in the title bar, which GONE would not.
		rightIcon.setVisibility(View.INVISIBLE);        			
		
		readerSettingView = (AutoNightTextView)findViewById(R.id.viewreadersetting);
		readerSettingView.setOnClickListener(this);
		
		speechSettingView = (AutoNightTextView)findViewById(R.id.viewspeechsetting);
		speechSettingView.setOnClickListener(this);
		
		listSetupView = (CustomListSetupView)findViewById(R.id.viewanimsetting);
		
		aboutView = (AutoNightTextView)findViewById(R.id.aboutibook);
		aboutView.setOnClickListener(this);
        
		scrollView = (OverScrollView)findViewById(R.id.overscrollviewer);
        // A click on the list row only expands or collapses it in onClick; the chosen entry
        // arrives through listListener instead.
        listSetupView.setOnClickListener(this);
		findViewById(R.id.clearcache).setOnClickListener(this);
		findViewById(R.id.backconfig).setOnClickListener(this);
		findViewById(R.id.themesetting).setOnClickListener(this);
		findViewById(R.id.autoswitchdaynight).setOnClickListener(this);
		
		// The stored value is a numeric style id, not a list position; the loop maps it to the
		// index of the matching entry in animStyleIds. If that array held "0","2","5" and the
		// stored id were 2, animIdx would be 1; an id with no match leaves index 0.
		int animStyle = Config.SystemSec.iActivityAnimStyle;

		SettingListModel.listContent animsetModel = new SettingListModel.listContent();
		animsetModel.subTitle = "界面切换效果";
		String[] animStyleIds = getResources().getStringArray(R.array.animStyleIds);   
		int animIdx = 0;
		for (int i = 0; i < animStyleIds.length; i++) 
		{
			// Each entry in animStyleIds must parse as an integer, or parseInt throws and onCreate
			// fails.
			if (Integer.parseInt(animStyleIds[i]) == animStyle)
			{
				animIdx = i;
				break;
			}				
		}	
		animsetModel.selectedPosition = animIdx;			
		// animstylenames must list names in the same order as animStyleIds and have at least as
		// many entries, or get(animIdx) below throws or marks the wrong name.
		animsetModel.list = loadListItems(R.array.animstylenames);
		animsetModel.list.get(animIdx).selected = true;		
		listSetupView.setListContent(animsetModel);	
		
		listSetupView.setListener(listListener);
		
		// A default download path is written on the first visit, so later reads of this key always
		// find a value.
		String downpath = Config.GetString("syspref_downloadpath", null);
		if(downpath == null)
		{
			downpath = AppPaths.rootPath + "/downbooks/";
			Config.PutString("syspref_downloadpath", downpath);
		}		
		
		// The label shows a fixed off text when the feature is disabled, otherwise the stored
		// hours with defaults 7 and 21, giving "7:00 -- 21:00" on a fresh install.
		// saveAutoSwitchSetting rebuilds the label the same way, so the two must stay in step.
		if(!Config.GetBoolean("syspref_autoswitchdaynightskin", true))
			((TextView)findViewById(R.id.autoswitchdaynightskinhttp)).setText("关闭");
		else
			((TextView)findViewById(R.id.autoswitchdaynightskinhttp)).setText(String.format("%d:00 -- %d:00", Config.GetInt("syspref_start_time", 7), Config.GetInt("syspref_end_time", 21)));
		
		// Runs last because applyTheme uses backButton, aboutView and the other fields assigned
		// above; calling it earlier would hit null fields.
		applyTheme();
	}		    

    /**
     * Builds one unselected item per string, in array order; an empty array yields an empty list.
     * The caller marks the selected item itself.
     */
    public List<SettingListModel.dataContent> loadListItems(int arrayId) 
    {
		String[] strArr = this.getResources().getStringArray(arrayId);   
		List<SettingListModel.dataContent> list = new ArrayList<SettingListModel.dataContent>();
		for (int i = 0; i < strArr.length; i++) 
		{
			SettingListModel.dataContent data = new SettingListModel.dataContent(strArr[i].toString(),false);
			list.add(data);
		}
		return list;
	}  
    
    /**
     * Repaints the title bar, background, borders and every row from the current skin. Rows get
     * the rounded background and left/right padding, but listSetupView gets only the background.
     */
    @Override
    public void applyTheme()
    {       
		View head = findViewById(R.id.headtopbar);
		head.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.toptitlebkg,new int[]{}));
		((AlignedTextView)head.findViewById(R.id.title)).setTextColor(SkinManager.getInstance().colors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.commbackground,new int[]{}));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebutton,new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.collapse,new int[]{}));
        
		findViewById(R.id.readerheadborder1).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.uprdcover,new int[]{0}));
		findViewById(R.id.readerheadborder2).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.uprdcover,new int[]{0}));
		findViewById(R.id.readerheadborder3).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.uprdcover,new int[]{0}));
		findViewById(R.id.readertopborder).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.rdcover,new int[]{0}));
		findViewById(R.id.readerbottomborder).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.rdcover,new int[]{0}));
		findViewById(R.id.readerbottomborder2).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.rdcover,new int[]{0}));
		findViewById(R.id.readerbottomborder3).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.rdcover,new int[]{0}));
		
		// In night mode the arrow is dimmed to alpha 0x99, 153 of 255, about 60% opacity. The same
		// drawable then serves both rows that show an arrow.
		Drawable darr = getResources().getDrawable(R.drawable.enterarrow);
		if(Config.ReaderSec.iNightmode)
		{
			darr.setAlpha(0x99);
		}
		((AutoNightTextView)findViewById(R.id.viewreadersetting)).setCompoundDrawablesWithIntrinsicBounds(null, null, darr, null);
		((AutoNightTextView)findViewById(R.id.viewreadersetting)).setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.viewspeechsetting)).setCompoundDrawablesWithIntrinsicBounds(null, null, darr, null);
		((AutoNightTextView)findViewById(R.id.viewspeechsetting)).setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		
		((AutoNightTextView)findViewById(R.id.clearcache)).setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.backconfig)).setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.themesetting)).setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((AutoNightTextView)findViewById(R.id.autoswitchdaynighttitle)).setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		((TextView)findViewById(R.id.autoswitchdaynightskinhttp)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		aboutView.setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
		
		// Left padding comes from the dimension resource and right padding is a fixed 12dp
		// converted to pixels. Top and bottom are read back from the view, so repeated calls do
		// not add up.
		int paddingTitle = (int)getResources().getDimension(R.dimen.cmntitlepadding);
        
		View itemview = readerSettingView;
		itemview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.palinroundrect,new int[]{0}));
		itemview.setPadding(paddingTitle, itemview.getPaddingTop(), AppUtils.dpToPx(12.0F), itemview.getPaddingBottom());
		
		itemview = speechSettingView;
		itemview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.palinroundrect,new int[]{0}));
		itemview.setPadding(paddingTitle, itemview.getPaddingTop(), AppUtils.dpToPx(12.0F), itemview.getPaddingBottom());
		
		itemview = listSetupView;
		itemview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.palinroundrect,new int[]{0}));
		
		itemview = findViewById(R.id.clearcache);
		itemview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.palinroundrect,new int[]{0}));
		itemview.setPadding(paddingTitle, itemview.getPaddingTop(), AppUtils.dpToPx(12.0F), itemview.getPaddingBottom());
		
		itemview = findViewById(R.id.backconfig);
		itemview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.palinroundrect,new int[]{0}));
		itemview.setPadding(paddingTitle, itemview.getPaddingTop(), AppUtils.dpToPx(12.0F), itemview.getPaddingBottom());
		
		itemview = findViewById(R.id.themesetting);
		itemview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.palinroundrect,new int[]{0}));
		itemview.setPadding(paddingTitle, itemview.getPaddingTop(), AppUtils.dpToPx(12.0F), itemview.getPaddingBottom());
		
		itemview = aboutView;
		itemview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.palinroundrect,new int[]{0}));
		itemview.setPadding(paddingTitle, itemview.getPaddingTop(), AppUtils.dpToPx(12.0F), itemview.getPaddingBottom());
		
		itemview = findViewById(R.id.autoswitchdaynight);
		itemview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.palinroundrect,new int[]{0}));
		itemview.setPadding(paddingTitle, itemview.getPaddingTop(), AppUtils.dpToPx(12.0F), itemview.getPaddingBottom());
		       
    }
    
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
    /**
     * Saving here persists what this screen put into Config (download path, day/night hours,
     * backup stamp) whenever the user leaves it.
     */
    @Override
    protected void onPause() 
    {
        Config.Save();
        super.onPause();
    }
    
    /**
     * With reset, the config file and theme file are deleted and preferences cleared. Otherwise
     * args[0] picks the downloaded or the local archive, which is unzipped over the app data root.
     * Success shows a restart dialog; an unzip exception shows the failure toast. A missing
     * archive shows its own toast and returns before either.
     */
    public void restoreConfig(Activity act,boolean reset,Object... args)
    {
    	boolean refresh = false;
    	if(reset)
    	{
    		MyApplication.getInstance().deleteFile(Config.configFileName);
    		MyApplication.getInstance().deleteFile("themestyle.json");
    		Config.ClearPreferenceAll(true);
    		refresh = true;
    	}
    	else
    	{
    		boolean sync = false;
    		// args[0] counts only when it is a Boolean; no argument or any other type means the
    		// local archive.
    		if(args != null && args.length > 0 && args[0] instanceof Boolean)
    			sync = (Boolean) args[0];
			File backup;
			if(sync)
				backup = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iBook_tmp123/backup/confignet.zip");
			else
				backup = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iBook_tmp123/backup/config.zip");
			if(backup.exists())
			{
	    		// The target is the parent of the files directory, the same root that backupConfig
	    		// collects files, database and shared_prefs from.
	    		File unzipFolder = act.getFilesDir().getParentFile();
	    		try 
	    		{
					ZipUtils.unzip(backup, unzipFolder);
					// Checked after unzipping, so it sees the restored files: if the archive held
					// lastreadinfo.json, Config.MigrateToDB(true) runs.
					if(new File(act.getFilesDir().getAbsolutePath() + "/lastreadinfo.json").exists())
						Config.MigrateToDB(true);
					Config.ClearPreferenceAll(false);
					refresh = true;
				} 
	    		catch (Exception e) 
	    		{
					// refresh stays false here, so the method ends with the failure toast.
					e.printStackTrace();
				}
			}
			else
			{
				AppUtils.showShortToast(act, "~您还没做过数据备份~\n备份数据后可方便的恢复书架信息、阅读记录和各种配置参数");
				return;
			}
    	}
    	if(refresh)
    	{
			ReaderDialog rd = ReaderDialog.showDefault(act, true);
			rd.setTitle("数据恢复成功，重启软件后生效");
			// The only button triggers RestartAfterDelayCallback, and tapping outside cannot close
			// the dialog, so it stays up until the user picks restart.
			rd.setButtonTexts("立即重启", null, new String[]{}).setLeftButtonColors(-1, -2302756).dismiss().setCanceledOnTouchOutside(false).setListener(new RestartAfterDelayCallback(this, act));
    	}
    	else
    		Toast.makeText(act, "软件数据恢复失败", Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Static so it can be called with any Context. It needs an SD card, stamps the backup time,
     * gathers the files to archive, zips them to the local backup path, and uploads the zip only
     * when args[0] is Boolean true.
     */
    public static void backupConfig(Context act,long offset,Object... args)
    {
    	if(!AppPaths.getInstance().hasSdCard)
    		Toast.makeText(act, "无法进行本地备份：SD不存在", Toast.LENGTH_SHORT).show();
    	else
    	{
    		// A positive offset is stored as the stamp; zero or below stores the current time,
    		// which is what onClick gets by passing 0. Config.Save runs before files are gathered,
    		// so anything it writes to disk is on disk before zipping.
    		Config.PutLong("syspref_backup_timestap", offset>0 ? offset : System.currentTimeMillis());
    		Config.Save();
    		String zipToFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iBook_tmp123/backup/config.zip";
    		String folder = act.getFilesDir().getParent();
    		// The capacity of 6 is only a starting size; the list grows as needed.
    		List<File> forzip = new ArrayList<File>(6);
    		
    		// The directory goes in ahead of its filtered contents, as is done below for the
    		// database folder and shared_prefs.
    		File back = new File(folder + "/files");
    		forzip.add(back);
    		// listFiles returns null when the path is not a readable directory, hence the null
    		// check before looping.
    		File[] tp = back.listFiles(new ContentFileFilter());
    		if(tp != null)
    	    	for(File temp:tp)
    	    		forzip.add(temp);
    		
    		// These named files are added only if they exist, so a fresh install still produces an
    		// archive.
    		back = new File(folder + "/files/ibookconfig.json");
    		if(back.exists())
        		forzip.add(back);
    		back = new File(folder + "/files/readtheme.json");
    		if(back.exists())
        		forzip.add(back);
    		back = new File(folder + "/files/readttf.json");
    		if(back.exists())
        		forzip.add(back);
    		back = new File(folder + "/files/pathrecord.json");
    		if(back.exists())
        		forzip.add(back);
    		back = new File(folder + "/files/lastdownloadinfo.json");
    		if(back.exists())
        		forzip.add(back);
    		back = new File(folder + "/files/themestyle.json");
    		if(back.exists())
        		forzip.add(back);

            // The database folder is the parent of the path BooksDatabase reports, so whatever
            // sits there and passes BookDbFileFilter is archived.
            File dbFolder = new File(BooksDatabase.getInstance(act).getDatabasePath()).getParentFile();
    		forzip.add(dbFolder);
    		tp = dbFolder.listFiles(new BookDbFileFilter());
    		if(tp != null)
    	    	for(File temp:tp)
    	    		forzip.add(temp);
    		
    		back = new File(folder + "/shared_prefs");
    		forzip.add(back);
    		back = new File(folder + "/shared_prefs/com.fenneLin.activity_preferences.xml");
    		if(back.exists())
        		forzip.add(back);
    		
			try 
			{
				ZipUtils.zipFiles(forzip,zipToFile);
				// Uploading casts act to Activity, so a caller passing true must pass an Activity,
				// not a plain Context.
				if(args != null && args.length > 0 && args[0] instanceof Boolean && (Boolean)args[0])
					BaiduBackupManager.getInstance().uploadBackup((Activity) act,zipToFile);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Only an exception from zipping or uploading reaches here; success shows no toast
				// in this method.
				Toast.makeText(act, "数据备份失败", Toast.LENGTH_SHORT).show();
			}
    	}
    }

    /**
     * Values passed to startBackupTask.
     */
    public static int MODE_LOCAL = 1;
    public static int MODE_OTHER = 2;
    public static int MODE_NET = 3;
    
    // MODE_NET first downloads the cloud backup (login required), the other modes restore directly
    void startBackupTask(int mode)
    {
    	// Only MODE_LOCAL sets reset, sending restoreConfig down its delete-and-defaults branch;
    	// MODE_OTHER unzips the local archive, and MODE_NET hands reset=false to ConfirmCallback.
    	boolean reset = (MODE_LOCAL == mode);
    	// When not logged in, only a login request is made and nothing is downloaded in this call.
    	if(MODE_NET == mode && !FileSynHelper.getInstance().isLogin(this))
    		BaiduBackupManager.getInstance().requestLogin(this, false);
    	else if(MODE_NET == mode)
    	{
    		BaiduBackupManager manager = BaiduBackupManager.getInstance();
    		// The callback is set before the download starts so the result is routed to
    		// ConfirmCallback.
    		manager.setCallback(new ConfirmCallback(this, reset));
    		manager.downloadBackup(this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iBook_tmp123/backup/confignet.zip");
    	}
    	else
    		restoreConfig(this, reset);
    }
    
    /**
     * Stores the three values, then rebuilds the label from Config the same way onCreate does; for
     * (true, 6, 22) it reads "6:00 -- 22:00".
     */
    void saveAutoSwitchSetting(boolean enabled, int startHour, int endHour)
    {
    	Config.PutBoolean("syspref_autoswitchdaynightskin", enabled);
    	Config.PutInt("syspref_start_time", startHour);
    	Config.PutInt("syspref_end_time", endHour);
		if(!Config.GetBoolean("syspref_autoswitchdaynightskin", true))
			((TextView)findViewById(R.id.autoswitchdaynightskinhttp)).setText("关闭");
		else
			((TextView)findViewById(R.id.autoswitchdaynightskinhttp)).setText(String.format("%d:00 -- %d:00", Config.GetInt("syspref_start_time", 7), Config.GetInt("syspref_end_time", 21)));
    }
    
    /**
     * Accepts any Context, but progress and result always come back to this activity, which is
     * passed as the TaskCallback.
     */
    public void clearCache(Context act,String ePubCoverFolder)
    {
    	// Task code 10 is shared by doInBackground and onTaskFinished; params[1] is the folder handed to
    	// FileList.clearDirectory.
    	Object[] task = new Object[]{10,ePubCoverFolder};
    	new BackgroundTask(act," ","正在清理缓存",this).start(task);
    }
    
	@Override
	public void onTaskFinished(Object result, boolean cancelled) 
	{
		// The result is always the map built by doInBackground, whose "type" key echoes the task code;
		// codes other than 10 finish silently.
		Map<String,Object> resultmap = (Map<String,Object>)result;
		// doInBackground always puts "type", so the unboxing in the switch gets a value; the "ret"
		// entry is not read here.
		Integer type = (Integer)resultmap.get("type");
		switch(type)
		{
		case 10:
			Toast.makeText(this, "清理完成", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	@Override
	public void onTaskProgress(Object... progresses) 
	{		
	}
	@Override
	public Object doInBackground(Object... params) 
	{
		// The map always holds "type"; "ret" is added only for code 10. Unknown codes return just
		// the type.
		Map<String,Object> resultmap = new HashMap();
		Integer type = (Integer)params[0];
		resultmap.put("type", type);
		switch(type)
		{
		case 10:
			// params[1] must be a String, or the cast throws inside the task.
			resultmap.put("ret", FileList.clearDirectory((String)params[1]));
			break;
		}
		return resultmap;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // For request code 100 with RESULT_OK, the path in the "default_intent_key" extra becomes
        // the download path. Other codes and other results are ignored.
        switch (requestCode)
        {        
        case 100:
        	if(resultCode == Activity.RESULT_OK)
        		Config.PutString("syspref_downloadpath", data.getStringExtra("default_intent_key"));
            break;
        }
    }

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		// Rows kept in fields are matched by identity, rows only found by id in onCreate are
		// matched by id; a view matching neither does nothing.
		if(v == readerSettingView) 
		{
			startActivity(new Intent(this,ReaderSetting.class));
		}
		else if(v == speechSettingView) 
		{
			startActivity(new Intent(this,SpeechSetting.class));
		}
		else if (v == backButton)
		{
			finish();
		}
		else if(v == listSetupView)
		{
			CustomListSetupView listSetupView = ((CustomListSetupView)v);
			listSetupView.animateToggle();
		}
		else if(id == R.id.clearcache)
		{
			ReaderDialog rd = ReaderDialog.showDefault(this, true);
			rd.setTitle("清理缓存将删除浏览网络书库产生的书籍封面图片");
			// This branch only shows the confirmation; CoverDirCallback receives this activity as
			// its listener.
			rd.setButtonTexts("立即清理", null, new String[]{}).setLeftButtonColors(-1, -2302756).dismiss().setListener(new CoverDirCallback(this));
		}
		else if(id == R.id.backconfig)
		{
			// Offset 0 stamps the current time, and true asks for an upload once the zip is
			// written.
			backupConfig(this,0,true);
		}
		else if(id == R.id.themesetting)
		{
			final AnimatedDialog dialog = new AnimatedDialog(this,R.layout.theme_more_dialog);
			dialog.setAnimations(R.anim.dialog_bottom_in,R.anim.dialog_top_out);
	        dialog.show(Gravity.BOTTOM, 0, getWindow().getDecorView().findViewById(android.R.id.content).getHeight() + 0,true);
	        dialog.show();
	        dialog.dim();
	        dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.anchorrefresh));	               
	        dialog.findViewById(R.id.lightbk).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.popbtncenter));
	        dialog.findViewById(R.id.darkbk).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.popbtncenter));
	        dialog.findViewById(R.id.doneButton).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.popbtnbottom));
	        dialog.findViewById(R.id.resetDialog).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.popbtnbottom));         
                      
            // All four entries of the dialog share one listener, which also holds the dialog.
            BackupDialogClickListener burl = new BackupDialogClickListener(this, dialog);
            
            AutoNightTextView but = (AutoNightTextView) dialog.findViewById(R.id.sysrestore_tv);
            but.setColors(-11776948, -7829368);
            but.setOnClickListener(burl);
            but = (AutoNightTextView) dialog.findViewById(R.id.sysrestore_net_tv);
            but.setColors(-11776948, -7829368);
            but.setOnClickListener(burl);
            but = (AutoNightTextView) dialog.findViewById(R.id.systodefault_tv);
            but.setColors(-11776948, -7829368);
            but.setOnClickListener(burl);
            but = (AutoNightTextView) dialog.findViewById(R.id.close_tv);
            but.setColors(-11776948, -7829368);
            but.setOnClickListener(burl);
		}
		else if(v == aboutView) 
		{
			startActivity(new Intent(this,AboutiBook.class));
		}
		else if(id == R.id.autoswitchdaynight) 
		{
			// Opens the hour editor: both fields are filled from Config with 7 and 21 as hints and
			// defaults, share one editor-action listener that also holds the switch and dialog,
			// and each gets its own input watcher.
			ReaderDialog mdiag = ReaderDialog.showWithLayout(this, R.layout.autoswitchdaynight, true).setButtonTexts(null, null, new String[]{}).setCanceledOnTouchOutside(true).clearContentPadding();
			final AnimatedDialog dialog = mdiag.getDialog();	                      
			final EditText startTimeEdit= (EditText) dialog.findViewById(R.id.infoedittext1),endTimeEdit = (EditText) dialog.findViewById(R.id.infoedittext2);
			startTimeEdit.requestFocus();
			startTimeEdit.setHint(String.format("%d", 7));
			startTimeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			dialog.showSoftInput(startTimeEdit);
			endTimeEdit.requestFocus();
			endTimeEdit.setHint(String.format("%d", 21));
			final CheckSwitchButton mWifiCheckButton = (CheckSwitchButton)dialog.findViewById(R.id.check);		
			// Uses the same default of true as the label in onCreate, so the switch and the label
			// agree on a fresh install.
			mWifiCheckButton.setChecked(Config.GetBoolean("syspref_autoswitchdaynightskin", true));
			TextView autoswitchdaynightskinhttp=(TextView)dialog.findViewById(R.id.autoswitchdaynightskin);
			autoswitchdaynightskinhttp.setTextColor(SkinManager.getInstance().colors[2].iValue);
			autoswitchdaynightskinhttp.setOnClickListener(new SwitchClickListener(this, mWifiCheckButton));
			TextView ztxt1 = (TextView) dialog.findViewById(R.id.startaaa);
			ztxt1.setTextColor(SkinManager.getInstance().colors[2].iValue);
			TextView ztxt3 = (TextView) dialog.findViewById(R.id.untiltime);
			ztxt3.setTextColor(SkinManager.getInstance().colors[2].iValue);
			
			startTimeEdit.setText(String.valueOf(Config.GetInt("syspref_start_time", 7)));
			endTimeEdit.setText(String.valueOf(Config.GetInt("syspref_end_time", 21)));
			// Moves the cursor to the end of the filled text; "21" puts it at position 2.
			startTimeEdit.setSelection(startTimeEdit.getText().toString().trim().length());
			endTimeEdit.setSelection(endTimeEdit.getText().toString().trim().length());
			OnEditorActionListener actionl = new EditorActionListener(SystemSetting.this,startTimeEdit,endTimeEdit,mWifiCheckButton,dialog);
			// The watchers are attached after setText above, so filling in the stored hours does
			// not trigger them.
			TextWatcher editch1 = new HourInputWatcher(SystemSetting.this,startTimeEdit);
			TextWatcher editch2 = new HourInputWatcherAlt(SystemSetting.this,endTimeEdit);
			startTimeEdit.addTextChangedListener(editch1);
			endTimeEdit.addTextChangedListener(editch2);
			startTimeEdit.setOnEditorActionListener(actionl);
			endTimeEdit.setOnEditorActionListener(actionl);
		}
    }
}
