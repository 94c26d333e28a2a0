/*
 * Shows release notes for an app version: either an update offered by the server, passed in as an
 * intent extra, or, without one, a fixed list for the installed version. onCreate builds one text
 * view per note into the list, all sharing one dot drawable. It stores in the action button's tag
 * either the path of an already downloaded package or an empty string. onClick reads that tag back
 * to choose between launching the installer, starting DownloadService, or just closing. A
 * mandatory update shown during an automatic check turns the ignore button into one that calls
 * restartApp on the main activity.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoSkinButton;

import java.io.File;

public class Wizard extends BaseActivity implements View.OnClickListener{
	LinearLayout updateList ;
	private TextView titleView;
	private TextView dateView;
	GradientDrawable dotDrawable;
	private AutoSkinButton actionButton;
	private AutoSkinButton ignoreButton;
	ServerApiUtil.UpdateInfo updateInfo;
	private boolean autoUpdate;
	/**
	 * Builds one note row: full width with an 8dp bottom gap, 4dp line spacing and the shared dot
	 * at its end. Its text uses theme colour index 2 at alpha 0x46, slightly stronger than the
	 * dot's 0x28.
	 */
	private View createItemView(String content){
		int lineSpacing = AppUtils.dpToPx(this, 4.0F);
		int padding = AppUtils.dpToPx(this, 8.0F);
		AlignedTextView tv = new AlignedTextView(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.bottomMargin = padding;
		tv.setLayoutParams(param);
		tv.setLineSpacing(lineSpacing);
		tv.setEndDrawable(dotDrawable);
		tv.setTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue,0x46));
		tv.setTextSize(getResources().getDimension(R.dimen.text_size_small));
		tv.setRichText(content);
		return tv;
	}
	/**
	 * Heading row without a dot, in theme colour index 10, padded 8dp above and 16dp below to set
	 * it off from the note rows.
	 */
	private View createTitleView(String content){
		int lineSpacing = AppUtils.dpToPx(this, 4.0F);
		int padding = AppUtils.dpToPx(this, 8.0F);
		AlignedTextView tv = new AlignedTextView(this);
		tv.setPadding(0, padding, 0, padding*2);
		tv.setLineSpacing(lineSpacing);
		tv.setTextColor(SkinManager.getInstance().colors[10].iValue);
		tv.setTextSize(getResources().getDimension(R.dimen.text_size_small));
		tv.setRichText(content);
		return tv;
	}
	@Override
	public final void applyTheme() {
		Window win = getWindow();
		win.getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.fullscr_shadow, new int[0]));
		findViewById(R.id.report_listview_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.fullscr_content_bg, new int[]{0}));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard);
		// From KitKat on, the top padding of frame2 grows by the status bar height so the content
		// starts below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View univmenu = findViewById(R.id.frame2);
			univmenu.setPadding(univmenu.getPaddingLeft(), univmenu.getPaddingTop() + AppPaths.statusBarHeight, univmenu.getPaddingRight(), univmenu.getPaddingBottom());
		}
		// One drawable is shared by every note row; its 6dp square bounds are set here because a
		// drawable whose bounds are never set draws at zero size.
		dotDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.dashbraid);
		dotDrawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue, 0x28));
		int dotSize = AppUtils.dpToPx(this, 6.0F);
		dotDrawable.setBounds(0, 0, dotSize, dotSize);
		autoUpdate = this.getIntent().getBooleanExtra("isautoupdate", false);
		this.updateInfo = this.getIntent().getParcelableExtra("fromremote");
		titleView = (TextView) findViewById(R.id.wizard_name);
		titleView.setTextColor(SkinManager.getInstance().colors[4].iValue);
		dateView = (TextView) findViewById(R.id.wizard_date);
		dateView.setTextColor(SkinManager.getInstance().colors[4].iValue);
		updateList = (LinearLayout) findViewById(R.id.report_linear);
		actionButton = (AutoSkinButton) findViewById(R.id.wizard_updatenow);
		actionButton.setOnClickListener(this);
		ignoreButton = (AutoSkinButton) findViewById(R.id.wizard_ignore);
		ignoreButton.setOnClickListener(this);
		this.applyTheme();
		if (updateInfo!=null){
			titleView.setText(updateInfo.versionName);
			dateView.setText("发布日期: "+updateInfo.releaseDate);
			// updateType 1 marks a mandatory update and adds a warning heading above the notes.
			if (updateInfo.updateType==1)
				updateList.addView(createTitleView("※重大版本升级: "+"您当前正在使用的版本过低或核心功能需升级，为不影响"+"正常使用，请立即更新至最新版"));
			int len = updateInfo.changeLogs.size();
			for (int i=0;i<len;i++){
				updateList.addView(createItemView(updateInfo.changeLogs.get(i)));
			}
			// A package already downloaded for this version name sits at this path. If it exists,
			// the button switches to install and its tag carries the path to onClick. The
			// directory is the same one onClick hands to DownloadService.
			String appPath = AppPaths.storageRoot+"/.iBook_tmp123/apks/"+updateInfo.versionName+".apk";
			if (new File(appPath).exists()){
				actionButton.setTag(appPath);
				actionButton.setText("安装");
			}else{
				actionButton.setTag("");
				actionButton. setText("立即更新");
			}
			ignoreButton.setVisibility(View.VISIBLE);
			// Only a mandatory update reached through an automatic check offers leaving the app
			// instead of skipping; onClick tests the same two conditions.
			if (updateInfo.updateType==1 && autoUpdate)
				ignoreButton.setText("退出软件");
			else
				ignoreButton.setText("忽略本次");
		}else{
			// Without server info, the installed version's name and build date head a built-in
			// note list, and the action button keeps no tag.
			titleView.setText(getResources().getString(R.string.app_name)+" "+MyApplication.versionName);
			dateView.setText("发布日期:"+MyApplication.buildDate);
			updateList.addView(createTitleView("【--主要更新列表--】"));
			updateList.addView(createItemView("新增书架分类功能，精细化管理您的书籍"));
			updateList.addView(createItemView("新增阅读辅助，共享书友精美皮肤、字体和阅读主题"));
			updateList.addView(createItemView("新增web在线阅读功能"));
			updateList.addView(createItemView("优化书架默认显示风格，各种阅读信息完美表达"));
			updateList.addView(createItemView("新增ttf字体独立导入功能，字体文件可存放在任意位置"));
			updateList.addView(createItemView("阅读文本选择增加书签功能"));
			updateList.addView(createItemView("增加版本自动更新开关控制"));
			updateList.addView(createItemView("修复部分机器正常网络下出现书库访问异常的问题"));
			updateList.addView(createItemView("修复部分平板机器边缘残留黑边的问题"));
		}
	}
	@Override
	public void onClick(View v) {
		if (actionButton == v){
			String apkPath = (String) actionButton.getTag();
			// A non-empty tag means the package file existed when the screen was built. The
			// installer is started in a new task, then the stack above Wizard is finished and the
			// main activity restarts if it is alive.
			if (!com.fenneLin.util.StringUtils.isEmpty(apkPath)){
				Uri uri = Uri.fromFile(new File(apkPath));
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(uri,"application/vnd.android.package-archive");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|i.getFlags());
				this.startActivity(i);
				ActivityStack.getInstance().finishAboveClass(Wizard.class);
				if (MainSlidingActivity.getInstance()!=null)
					MainSlidingActivity.getInstance().restartApp();
			}else if (updateInfo == null){
				// Built-in notes have nothing to download, so the button only closes the screen.
				finish();
			}else{
				// Hands the version name, download URL and target directory to DownloadService,
				// then closes the screen.
				Intent intent = new Intent(this, DownloadService.class);
				intent.putExtra("title", updateInfo.versionName);
				intent.putExtra("downurl", updateInfo.downloadUrl);
				intent.putExtra("path", AppPaths.storageRoot+"/.iBook_tmp123/apks/");
				startService(intent);
				finish();
			}
		}else if (ignoreButton == v){
			// Repeats the condition that relabelled the button to exit; every other case just
			// dismisses the screen.
			if (updateInfo != null && updateInfo.updateType==1 && autoUpdate){
				ActivityStack.getInstance().finishAboveClass(Wizard.class);
				if (MainSlidingActivity.getInstance()!=null)
					MainSlidingActivity.getInstance().restartApp();
			}else
				finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, including back, so back never dismisses this screen; its two buttons
		// do.
		return true;
	}
}
