/*
 * Shows one kind of resource in a single grid: skins, reading fonts or reading themes, chosen by a
 * number passed in the intent. onCreate creates the storage folders and the grid, then
 * loadResources reads the local records from Config and asks ResStoreManager for the remote list.
 * onResult passes that list to refreshList, which marks items whose names match local records as
 * installed and, for skins, adds skins that exist only locally. Taps preview skins or call
 * applyItem, which applies an installed item or starts its download; installResource and
 * updateResourceState later write the outcome back into the grid adapter's item list.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.download2.DownloadTasks;
import com.fenneLin.http.HttpManager;
import com.fenneLin.resstore.ResListListener;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.resstore.ResStoreManager;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.ListViewInvalidator;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PairChangeListener;
import com.fenneLin.views.TextIndicator;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, item-click, long-click, resource-list and pair-change listener, so each
 * callback first checks which view or resource type it was called for.
 */
public class ExtraReader extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ResListListener, PairChangeListener
{
	private ViewPager pager;
	/**
	 * onCreate adds only one GridView, so index 0 and getGridView always name that grid.
	 */
	List<View> pageViews = new ArrayList<View>(4);


	/**
	 * Used as the pager's starting item and to pick the grid in onItemClick and applyItem.
	 */
	int currentPage = 0;

	TextIndicator indicator;


	private final String[] tabTitles = {"字体", "主题"};
	private ImageView backButton;
	private ImageView shareButton;
	NetRequestEmptyView emptyView;
	/**
	 * Set to 1 in onCreate and replaced by the parsed intent extra when that extra is not empty.
	 */
	int resType; // 1.皮肤 2.字体 3.主题
	


	private String ttfDir;
	private String themeDir;

	/**
	 * Skin packages are stored here as "<title>.isk"; applyItem builds, checks and deletes paths
	 * under this folder.
	 */
	String skinDir;
	// 阅读字体 阅读主题
	private List<Map<String, Object>> ttfList, themeList, skinList;
	/**
	 * Starts as the index returned by Config.GetAppThemes into skinList; refreshList then turns it
	 * into a grid position by matching names.
	 */
	int currentSkin;

	boolean loaded = false;

	View.OnClickListener clickListener = new TagClickListener(this);

	/**
	 * Size of the file in bytes, or 0 if it does not exist.
	 */
	static long fileSize(String path)
	{
		File file = new File(path);
		return file.exists() ? file.length() : 0L;
	}

	/**
	 * Whether the path resolves to a location inside the given directory.
	 */
	private static boolean isInDirectory(String dir, String path)
	{
		try
		{
			// Canonical paths resolve ".." and links, so a title such as "../x" that leaves the
			// folder fails the prefix test below.
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending the separator stops a sibling folder from matching: base "/r/Skin" and
			// target "/r/Skin2/a.isk" give false, and the folder itself also gives false.
			return target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside, so callers skip the delete or
			// download.
			return false;
		}
	}

	/**
	 * Rounded background with its own fill and stroke colors for the pressed state.
	 */
	static StateListDrawable buildButtonDrawable(int normalColor, int normalStrokeColor, int pressedColor, int pressedStrokeColor)
	{
		// StateListDrawable uses the first entry whose states match, so the pressed entry must
		// come before the empty state set, which matches every state.
		StateListDrawable drawable = new StateListDrawable();
		float radius = AppUtils.dpToPx(16.0F);
		GradientDrawable normal = new GradientDrawable();
		normal.setShape(GradientDrawable.RECTANGLE);
		normal.setCornerRadius(radius);
		normal.setStroke(AppUtils.dpToPx(1.0F), normalStrokeColor);
		normal.setColor(normalColor);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setShape(GradientDrawable.RECTANGLE);
		pressed.setCornerRadius(radius);
		pressed.setStroke(AppUtils.dpToPx(1.0F), pressedStrokeColor);
		pressed.setColor(pressedColor);
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}

	/**
	 * Shifts the index by two when fonts or themes are shown.
	 */
	int offsetIndex(int index)
	{
		// For example, index 1 becomes 3 when resType is 2 or 3 and stays 1 for skins.
		return resType > 1 ? index + 2 : index;
	}

	private static void openImageBrowser(ResMeta.MResInfo resInfo)
	{
		// The browser opens at the first image: all preview URLs when the list is present,
		// otherwise a one-item list holding the bottom picture URL.
		if (resInfo.skinPreList != null && resInfo.skinPreList.size() > 0)
		{
			Bundle bundle1 = new Bundle();
			// The cast needs skinPreList to be an ArrayList instance.
			bundle1.putStringArrayList("image_iUrls", (ArrayList<String>) resInfo.skinPreList);
			bundle1.putInt("image_index", 0);
			bundle1.putBoolean("skin_gallery", false);
			ActivityStack.getInstance().startTopActivityOfClass(
					WebPictureBrowserFragment.class, bundle1);
		}
		else
		{
			Bundle bundle1 = new Bundle();
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(resInfo.bottomPicUrl);
			bundle1.putStringArrayList("image_iUrls", urls);
			bundle1.putInt("image_index", 0);
			bundle1.putBoolean("skin_gallery", false);
			ActivityStack.getInstance().startTopActivityOfClass(
					WebPictureBrowserFragment.class, bundle1);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == backButton)
			finish();
		else if (view == shareButton)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("res_type", resType);
			ActivityStack.getInstance().startTopActivityOfClass(
					Activity_StarShareTopicTask.class, bundle);
		}
		else if (view == emptyView)
		{
			// The retry on the empty view runs loadResources again, which repeats the remote
			// request.
			loadResources();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra_ui_resource_view);
		skinDir = AppPaths.externalRoot + "/.iBook_tmp123/Resource/Skin/";
		ttfDir = AppPaths.externalRoot + "/.iBook_tmp123/Resource/Ttf/";
		themeDir = AppPaths.externalRoot + "/.iBook_tmp123/Resource/Theme/";
		// mkdirs creates any missing parent folders and leaves existing ones as they are.
		new File(skinDir).mkdirs();
		new File(ttfDir).mkdirs();
		new File(themeDir).mkdirs();


		// skinList shares MyApplication.pendingItems, and clearing it makes loadResources reload
		// the skins from Config.
		skinList = MyApplication.pendingItems;
		skinList.clear();

		resType = 1;
		// Integer.parseInt throws NumberFormatException if the extra is not a number.
		String string = getIntent().getStringExtra("default_intent_key");
		if (StringUtils.isNotEmpty(string))
			resType = Integer.parseInt(string);

		AlignedTextView title = (AlignedTextView)findViewById(R.id.title_text);
		title.disableTags();
		title.setLayoutMode(2);
		if (resType == 1)
			title.setRichText("个性皮肤");
		else if (resType == 3)
			title.setRichText("阅读主题");
		else if (resType == 2)
			title.setRichText("阅读字体");
		
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty_view);
		emptyView.setOnRetryClickListener(this);
		backButton = (ImageView)findViewById(R.id.top_back_btn);
		backButton.setOnClickListener(this);
		shareButton = (ImageView)findViewById(R.id.top_other_btn);
		shareButton.setOnClickListener(this);
		shareButton.setVisibility(View.INVISIBLE);

		indicator = (TextIndicator) findViewById(R.id.default_indicator_id);
		GridView gridView = (GridView) getLayoutInflater().inflate(R.layout.theme_list_grid_view, null); 
		// The grid shows emptyView while its adapter has no items, and onResult relies on this to
		// tell an empty screen from a filled one.
		gridView.setEmptyView(emptyView);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnScrollListener(new ExtraReaderScrollListener(this, (byte) 0));
		pageViews.add(gridView);
		
		// There is only one page, so the tab indicator is hidden and applyTheme skips it.
		indicator.setVisibility(View.GONE);
		EmojiPagerAdapter pageAdapter = new EmojiPagerAdapter(pageViews);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(currentPage);
		pager.setOnPageChangeListener(new ReaderPageChangeListener(this));
		// applyTheme reads backButton, shareButton and indicator, so it runs after they are found.
		applyTheme();
		loadResources();
	}

	@Override
	protected void onDestroy()
	{
		ResStoreManager.release();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// A skin that is not installed or local is previewed unless it is downloading; an
		// installed or local skin is previewed only if it is not the current skin and not the
		// default at position 0.
		if (resType == 1) // skin
		{
			GridView gridview = (GridView) pageViews.get(currentPage);
			ItemListAdapter itemlistadapter = (ItemListAdapter) gridview.getAdapter();
			List<?> items = itemlistadapter.host.items;
			ResMeta.MResInfo resinfo = (ResMeta.MResInfo) items.get(position);
			if (resinfo.state != ResMeta.MResInfo.STATE_INSTALLED && resinfo.state != ResMeta.MResInfo.STATE_LOCAL)
			{
				if (resinfo.state != ResMeta.MResInfo.STATE_DOWNLOADING)
				{
					openImageBrowser(resinfo);
				}
			}
			else if (resinfo.type == 1
					&& currentSkin != position
					&& position != 0)
			{
				openImageBrowser(resinfo);
			}
		}
		else
		{
			// Fonts and themes are not previewed; a tap applies or downloads them.
			applyItem(position);
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int arg2, long arg3)
	{
		// The checks run in order: the skin in use, then the default skin at position 0, then only
		// installed or local skins get the delete dialog.
		if (resType == 1 && currentSkin == arg2)
			Toast.makeText(this, "~该皮肤正在使用,无法删除~", Toast.LENGTH_SHORT).show();
		else if (resType == 1 && arg2 == 0)
			Toast.makeText(this, "~默认皮肤不能删除~", Toast.LENGTH_SHORT).show();
		else if (resType == 1)
		{
			GridView gridview = (GridView) pageViews.get(0);
			ItemListAdapter listAdapter = (ItemListAdapter) gridview.getAdapter();
			List<?> items = listAdapter.host.items;
			final ResMeta.MResInfo resInfo = (ResMeta.MResInfo) items.get(arg2);
			
			if (resInfo.state == ResMeta.MResInfo.STATE_INSTALLED || resInfo.state == ResMeta.MResInfo.STATE_LOCAL)
			{
				String title = "确定删除\"" + resInfo.title + "\"皮肤包？";
				ReaderDialog dialog = ReaderDialog.showDefault(this, true);
				dialog.setTitle(title)
					.setButtonTexts("删除", null)
					.setLeftButtonColors(Color.WHITE, 0xFFDCDCDC)
					.setListener(new ThemeDeleteCallback(this, resInfo, items, arg2, gridview));
			}
		}
		// Returning true consumes the long press in every case, including for fonts and themes,
		// where nothing else happens.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		// A repeat count of zero means a held back key finishes the activity only once; other keys
		// return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public final void onValuesChanged(int arg1, int arg2)
	{
		// The pager moves only when the two values differ.
		if (arg1 != arg2)
			pager.setCurrentItem(arg1);
	}


	

	@Override
	public final boolean onResult(int what, int s, List<?> dataList)
	{
		// 0 means success, Integer.MIN_VALUE means no more data, and any other value is a failure.
		if (s == 0)
		{
			if (dataList != null)
				refreshList((List<ResMeta.MResInfo>)dataList);
		}
		else if (s == Integer.MIN_VALUE)
		{
			// The toast appears when the grid already has items; otherwise the empty view shows
			// state 0.
			if (emptyView.getVisibility() != View.VISIBLE)
				Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
			else
				emptyView.setState(0);
		}
		else
		{
			// When the skin request (what 1) fails, the local skins in skinList are turned into
			// STATE_LOCAL items so installed skins can still be shown.
			if (what == 1)
			{
				List<ResMeta.MResInfo> list = new ArrayList<ResMeta.MResInfo>();
				int size = skinList.size();
				for (int i = 0; i < size; i++)
				{
					Map<String, Object> appTheme = skinList.get(i);
					ResMeta.MResInfo resInfo = new ResMeta.MResInfo();
					resInfo.title = (String)appTheme.get("name");
					resInfo.type = 1;
					resInfo.state = ResMeta.MResInfo.STATE_LOCAL;
					resInfo.bottomPicUrl = (appTheme.get("thumb").toString());
					list.add(resInfo);
				}

				GridView gridView = getGridView();
				ItemListAdapter listAdapter = (ItemListAdapter)gridView.getAdapter();
				// If the grid already has an adapter, its items are kept and only redrawn.
				if (listAdapter != null)
				{
					listAdapter.notifyDataSetChanged();
				}
				else
				{
					@SuppressWarnings("resource")
					ThemeListAdapter dataSource = new ThemeListAdapter(this, this, list);
					ItemListAdapter itemListAdapter = (resType == 1) ? new ItemListAdapter(dataSource, R.layout.extra_skin_item)
													: new ItemListAdapter(dataSource, R.layout.extra_theme_item);
					gridView.setAdapter(itemListAdapter);
				}
				return true;
			}
			// A failed font or theme request shows a toast when items exist, or sets the empty
			// view to state 2.
			if (emptyView.getVisibility() != View.VISIBLE)
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			else
				emptyView.setState(2);
		}
		return true;
	}
	
	private GridView getGridView()
	{
		return (GridView)pageViews.get(0);
	}

	private void refreshList(List<ResMeta.MResInfo> responses)
	{
		if (responses != null && responses.size() > 0)
		{
			// The type comes from the first item, so all items are assumed to be of the same type.
			int resType = responses.get(0).type;
			// Fonts and skins match a local record by name ignoring case, while themes match when
			// the remote title starts with the local name, so local "Sea" marks remote "Sea Blue"
			// as installed.
			for (int i = responses.size()-1; i >= 0; i--)
			{
				ResMeta.MResInfo response1 = responses.get(i);
				String name = response1.title;
				boolean res = false;
				if (resType == 2 && ttfList != null)
				{
					for (Map<String, Object> map : ttfList)
					{
						String name1 = (String) map.get("name");
						if (name.equalsIgnoreCase(name1))
						{
							res = true;
							break;
						}
					}
			   	}
				else if (resType == 3 && themeList != null)
				{
					for (Map<String, Object> map : themeList)
					{
						String name1 = (String) map.get("name");
						if (name.startsWith(name1))
						{
							res = true;
							break;
						}
					}
			   	}
				else if (resType == 1 && skinList != null)
				{
					for (Map<String, Object> map : skinList)
					{
						String string = (String) map.get("name");
						if (name.equalsIgnoreCase(string))
						{
							res = true;
							break;
						}
					}
			   	}
				if (res)
				{
					response1.state = ResMeta.MResInfo.STATE_INSTALLED;
				}
			}
			// Walking skinList backwards and inserting each missing skin at 0 keeps their order:
			// with [A, B] and neither one remote, B goes in first, then A, giving [A, B, remote
			// items].
			if (resType == 1)
			{
				for (int j = skinList.size()-1; j >= 0; j--)
				{
					Map<String, Object> map = skinList.get(j);
					String name = (String)map.get("name");
					boolean res = false;
					for (ResMeta.MResInfo resInfo : responses)
					{
						if (name.equalsIgnoreCase(resInfo.title))
						{
							res = true;
							break;
						}
					}
					if (!res)
					{
						ResMeta.MResInfo resInfo = new ResMeta.MResInfo();
						resInfo.title = name;
						resInfo.type = 1;
						resInfo.state = ResMeta.MResInfo.STATE_LOCAL;
						resInfo.bottomPicUrl = (map.get("thumb").toString());
						responses.add(0, resInfo);
					}
				}
				// Looks up the current skin's name in skinList and stores its new grid position;
				// if no title matches, currentSkin keeps its old value.
				String name = (String)skinList.get(currentSkin).get("name");
				int k = responses.size();
				for (int l = 0; l < k; l++)
				{
					ResMeta.MResInfo resInfo = responses.get(l);
					if (resInfo.title.equalsIgnoreCase(name))
					{
						currentSkin = l;
						break;
					}
				}
			}
			final GridView gridView = getGridView();
			ItemListAdapter listAdapter = (ItemListAdapter)gridView.getAdapter();
			if (listAdapter != null)
			{
				@SuppressWarnings("unchecked")
				List<ResMeta.MResInfo> shown = (List<ResMeta.MResInfo>) listAdapter.host.items;
				// The identity check is needed because clearing the shown list when it is
				// responses itself would empty both lists before addAll.
				if (shown != responses)
				{
					shown.clear();
					shown.addAll(responses);
				}
				listAdapter.notifyDataSetChanged();
			}
			else
			{
				@SuppressWarnings("resource")
				ThemeListAdapter dataSource = new ThemeListAdapter(this, this, responses);
				// this.resType is the screen's type; inside this method the plain name refers to
				// the local variable taken from the data.
				ItemListAdapter itemListAdapter = (this.resType == 1) ? new ItemListAdapter(dataSource, R.layout.extra_skin_item)
												: new ItemListAdapter(dataSource, R.layout.extra_theme_item);
				gridView.setAdapter(itemListAdapter);
			}
		}
	}


	final void loadResources()
	{
		// Local records are read only once, skinList only while it is empty, while the remote list
		// is requested on every call.
		if (resType == 1)
		{
			if (skinList.size() <= 0)
				currentSkin = Config.GetAppThemes(skinList);
			ResStoreManager.getInstance().requestResList(1, this);
		}
		else if (resType == 2)
		{
			if (ttfList == null)
				ttfList = Config.GetReadTtfs();
			ResStoreManager.getInstance().requestResList(2, this);
		}
		else if (resType == 3) 
		{
			if (themeList == null)
				themeList = Config.GetReadThemes();
			ResStoreManager.getInstance().requestResList(3, this);			
		}

	}

	void applyItem(int position)
	{
		GridView gridview = (GridView) pageViews.get(currentPage);
		ItemListAdapter itemlistadapter = (ItemListAdapter) gridview.getAdapter();
		List<?> responses = itemlistadapter.host.items;
		ResMeta.MResInfo resinfo = (ResMeta.MResInfo) responses.get(position);
		// Only skins do anything when installed or local; an installed font or theme is left as it
		// is.
		if (resinfo.state == ResMeta.MResInfo.STATE_INSTALLED
				|| resinfo.state == ResMeta.MResInfo.STATE_LOCAL)
		{
			if (resinfo.type == 1
					&& currentSkin != position)
			{
				boolean flag;
				// Position 0 is the built-in default, which is applied by the reserved name
				// "reservename" rather than by its title.
				if (position == 0)
					flag = MyApplication.getInstance().applyTheme("reservename");
				else
				{
					// A skin with no record in Config is registered with its .isk path before it
					// is applied.
					if (Config.GetSkinIdByName(resinfo.title) <= 0)
						Config.AddSkinRecord(
								resinfo.title,
								resinfo.id,
								resinfo.fileMd5, skinDir + resinfo.title
										+ ".isk");
					flag = MyApplication.getInstance().applyTheme(
							resinfo.title);
				}
				if (flag)
					currentSkin = position;
				else if (Config.DeleteAppThemeByName(resinfo.title))
				{
					if (resinfo.state == ResMeta.MResInfo.STATE_LOCAL)
					{
						responses.remove(position);
						// Removing an item before the current skin moves that skin up one place;
						// for example, removing position 1 while currentSkin is 3 makes
						// currentSkin 2.
						if (position < currentSkin)
							currentSkin--;
					}
					else if (resinfo.state == ResMeta.MResInfo.STATE_INSTALLED)
					{
						String fullPath = skinDir + resinfo.title
								+ ".isk";
						if (isInDirectory(skinDir, fullPath))
						{
							File file = new File(fullPath);
							file.delete();
						}
						resinfo.state = ResMeta.MResInfo.STATE_NONE;
					}
				}
				itemlistadapter.notifyDataSetChanged();
			}
		}
		else if (resinfo.state != ResMeta.MResInfo.STATE_DOWNLOADING)
		{
			// The preferred URL is used when it is set; otherwise fileUrl is used.
			String url = StringUtils.isEmpty(resinfo.preferredUrl) ? resinfo.fileUrl
					: resinfo.preferredUrl;
			String fullPath = null;
			String baseDir = null;
			// The file name is the title plus an extension chosen by type: .isk for skins, .ttf
			// for fonts, .jpg for themes.
			if (resinfo.type == 1)
			{
				baseDir = skinDir;
				fullPath = skinDir + resinfo.title
						+ ".isk";
			}
			else if (resinfo.type == 2)
			{
				baseDir = ttfDir;
				fullPath = ttfDir + resinfo.title + ".ttf";
			}
			else if (resinfo.type == 3)
			{
				baseDir = themeDir;
				fullPath = themeDir + resinfo.title
						+ ".jpg";
			}
			// A title that would put the file outside its type's folder stops the download here.
			if (baseDir != null && !isInDirectory(baseDir, fullPath))
				return;

			DownloadRecord task = new DownloadRecord();
			task.resType = resinfo.type;
			task.fullPath = fullPath;
			task.name = resinfo.title;
			task.recordId = resinfo.id;
			task.hash = resinfo.fileMd5;
			task.totalSize = resinfo.size;
			task.url = url;
			task.thumb = resinfo.bottomPicUrl;
			task.state = 0;
			task.extraValue = resinfo.themeFontColor;
			task.extraValue2 = resinfo.themeFontTitleColor;
			File file = new File(fullPath);
			// If the file already exists, the user chooses between downloading again and
			// installing it now, and ThemeInstallCallback handles that choice.
			if (file.exists())
			{
				ReaderDialog dialog = ReaderDialog.showDefault(this, true);
				dialog.setTitle("资源文件已存在，是否重新下载？")
					.setButtonTexts("重新下载", "立即安装")
					.setListener(new ThemeInstallCallback(this, task, fullPath, resinfo));
			}
			else if (DownloadTasks.enqueueDownload(task))
			{
				DownloadTasks.resumeDownload(task);
				setResourceState(resinfo, ResMeta.MResInfo.STATE_DOWNLOADING);
			}
			else
			{
				if (DownloadTasks.startDownload(task))
				{
					setResourceState(resinfo, ResMeta.MResInfo.STATE_DOWNLOADING);
					ResStoreManager.reportResourceStat(resinfo.type, resinfo.id);
				}
			}
		}
	}

	public final void installResource(DownloadRecord resourceTask)
	{
		// Each type is registered in its own Config store; on success the grid item becomes
		// STATE_INSTALLED.
		if (resourceTask.resType == 1)
		{
			if (Config.AddAppTheme(resourceTask.fullPath,
							resourceTask.recordId, resourceTask.hash) != null)
			{
				updateResourceState(resourceTask, ResMeta.MResInfo.STATE_INSTALLED);
			}
			else
			{
				// A skin that Config will not register goes back to STATE_NONE so it can be
				// downloaded again.
				updateResourceState(resourceTask, ResMeta.MResInfo.STATE_NONE);
				Toast.makeText(this, "皮肤版本过低, 无法安装皮肤包", Toast.LENGTH_SHORT).show();
			}
		}
		else if (resourceTask.resType == 2)
		{
			// A failed font or theme registration leaves the item's state unchanged.
			if (Config.AddReadTtfs(resourceTask.name, resourceTask.fullPath))
			{
				Toast.makeText(this, "已添加到阅读字体库", Toast.LENGTH_SHORT).show();
				updateResourceState(resourceTask, ResMeta.MResInfo.STATE_INSTALLED);
			}
		}
		else if (resourceTask.resType == 3)
		{
			if (Config.AddCustomTheme(resourceTask.extraValue, resourceTask.extraValue2, false, 0, resourceTask.fullPath, resourceTask.name))
			{
				Toast.makeText(this, "已添加到阅读主题库", Toast.LENGTH_SHORT).show();
				updateResourceState(resourceTask, ResMeta.MResInfo.STATE_INSTALLED);
			}
		}
	}

	public final void setResourceState(ResMeta.MResInfo resInfo, int state)
	{
		// Needs the grid adapter to exist already, because it calls notifyDataSetChanged on it
		// without a null check.
		int type = resInfo.type;
		GridView gridView = getGridView();
		resInfo.state = state;
		ItemListAdapter itemlistadapter = (ItemListAdapter)gridView.getAdapter();
		itemlistadapter.notifyDataSetChanged();
		
	}

	public final void updateResourceState(final DownloadRecord task, final int state)
	{
		// Only skin versus non-skin is checked, so a font task while themes are shown still goes
		// on to the title search.
		if ((task.resType == 1) && (resType != 1))
			return;
		if ((task.resType != 1) && (resType == 1))
			return;

		int type = task.resType;
		GridView gridView = getGridView();
		ItemListAdapter itemlistadapter = (ItemListAdapter)gridView.getAdapter();
		if (itemlistadapter != null)
		{
			ResMeta.MResInfo resInfo = null;
			int found = 0;
			List<?> items = itemlistadapter.host.items;
			// The first item whose title equals the task name, ignoring case, gets the new state;
			// if no title matches, nothing changes.
			for (int j = 0, k = items.size(); j < k; j++)
			{
				resInfo = (ResMeta.MResInfo) items.get(j);
				if (resInfo.title.equalsIgnoreCase(task.name))
				{
					found = 1;
					break;
				}
			}
			if (found != 0)
			{
				resInfo.state = state;
				itemlistadapter.notifyDataSetChanged();
			}
		}
		return;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		BookStoreDataLoader.getInstance();
		// Cancelling a dialog stops the HTTP manager's worker thread.
		HttpManager.getInstance().stopThread();
		
	}

	@Override
	public final void applyTheme()
	{
		// Repaints the top bar, buttons and window background with the current skin's drawables
		// and title color.
		View topLayout = findViewById(R.id.top_layout);
		topLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.dialog_title_bg));
		AlignedTextView alignedTextView = (AlignedTextView)topLayout.findViewById(R.id.title_text);
		alignedTextView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.sliding_menu_item_bg, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_item_back));
		shareButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.sliding_menu_item_bg, 0));
		shareButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_share));
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.background));
		int s = pageViews.size();
		// Each grid is invalidated so its item views redraw with the new skin.
		for (int i = 0; i < s; i++)
		{
			GridView listView = (GridView) pageViews.get(i);
			ListViewInvalidator.invalidateListViews(listView);
		}
		if (indicator.getVisibility() == View.VISIBLE)
			indicator.updateTheme();
	}
}
