/*
 * Runs a keyword search over the book open in TextReader and lists the hits in a window anchored
 * to the bottom of the screen. onCreate takes the key, the hit list and the selected index from
 * TextReader and, when the auto extra is set, starts background command 0. startSearch reads
 * blocks forward from the source's first indexed position and then turns pages backward until
 * about 20 hits are staged in pendingResults, and loadResults stages further batches when the list
 * is pulled at either end. appendMatches turns each hit in a block into a SearchResult with a
 * trimmed snippet and a position. onTaskFinished merges the staged batch into the list shared with
 * TextReader, and the loading flag blocks input until then.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.Line;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.TextSearcher;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, item-click, background-task and pull-to-refresh listener, so all user and
 * task events land in the methods below.
 */
public class GlobalTextSearch extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TaskCallback,IndexSelectionListener {
	private View rootView;
	/**
	 * Captured in onCreate and reused by onConfigurationChanged to resize the window.
	 */
	private WindowManager.LayoutParams windowParams;
	/**
	 * Base height from the "height" extra, which defaults to the screen height; the portrait
	 * window takes half of it plus the action bar height.
	 */
	private int height;
	
	private PullToRefreshListView listView;
	EditText searchInput;
	TextView hintView;
	ProgressBar progressBar;
	
	/**
	 * Chooses the content source for every search step: 2 is TxtPager, 3 is BitmapLoader, 4 is a
	 * cached online source, and any other value, including the -1 default, is ContentsLoader.
	 */
	private int readType;
	/**
	 * Read only when readType is 4: 1 picks BatchDownloader and any other value picks
	 * BookContentCache.
	 */
	private int onlineType;
	/**
	 * Taken from TextReader.chapterTitle; when it is null, appendMatches only writes a log line
	 * and finds nothing.
	 */
	String searchKey;
	/**
	 * Assigned TextReader.bookmarks in onCreate, so it is the same list object and hits added here
	 * are seen by the reader without a copy.
	 */
	List<SearchResult> results;
	ItemListAdapter adapter = null;
	/**
	 * Staging batch filled by the background search; onTaskFinished merges it into results, and
	 * onIndexChanged empties it before each further load.
	 */
	List<SearchResult> pendingResults = new ArrayList<SearchResult>();
	
	/**
	 * Position in results of the hit shown in the reader, or -1 for none; it is shifted when hits
	 * are prepended so it keeps pointing at the same hit.
	 */
	int selectedIndex = -1;
	/**
	 * True from the start of a background task until onTaskFinished; while it is set, key and
	 * touch events are swallowed and exits, clicks and new loads are ignored.
	 */
	boolean loading = false;
	/**
	 * Set when a source runs out in a direction, when a load returns no hits, and always for
	 * readType 4, where one pass covers every indexed chapter.
	 */
	boolean reachedStart=false,reachedEnd=false;
	
	/**
	 * Maximum number of characters kept on each side of a hit; when a side is trimmed, only
	 * contextLength - 3 characters are kept and that side's ellipsis flag is set.
	 */
	private int contextLength = 15;
	
	/**
	 * Adds a SearchResult to pendingResults for every occurrence of searchKey in one block of
	 * text. baseStartOffsetInRefEP is added to each snippet start, so hits in later lines of a
	 * page keep offsets measured from the page start. With next false, the block's hits go to the
	 * front in text order, so a backward scan that prepends block after block keeps the whole
	 * batch in reading order.
	 */
	private void appendMatches(String text,StringBuilder szContext,int baseStartOffsetInRefEP,boolean next)
	{
		// position at which results found while searching backwards are inserted, keeping their order
		int insertPos = 0;
		// Percentage range of the book that this block covers, used to interpolate each hit's
		// progress; it stays 0 for ContentsLoader, which computes progress per hit instead.
		double szChapRatioStart=0,szChapRatioEnd=0;
		int chapterPos;
		int epWidth = text.length();
		if(readType == 2)
		{
			if(next)
			{
				// Forward scans use the pager's page index and backward scans use its current
				// page; the block runs from getBlockPos(cpIdx) to getBlockPos(cpIdx+1), and each
				// end is turned into a percentage of the file length.
				int cpIdx = TxtPager.getInstance().getPageIndex();
				chapterPos = (int) TxtPager.getInstance().getBlockPos(cpIdx);
				szChapRatioStart = 100.0*chapterPos/TxtPager.getInstance().getFileLength();
				long cpEnd = TxtPager.getInstance().getBlockPos(cpIdx+1);
				szChapRatioEnd = 100.0*cpEnd/TxtPager.getInstance().getFileLength();
			}
			else {
				int cpIdx = TxtPager.getInstance().getCurrentPage();
				chapterPos = (int) TxtPager.getInstance().getBlockPos(cpIdx);
				szChapRatioStart = 100.0*chapterPos/TxtPager.getInstance().getFileLength();
				long cpEnd = TxtPager.getInstance().getBlockPos(cpIdx+1);
				szChapRatioEnd = 100.0*cpEnd/TxtPager.getInstance().getFileLength();
			}
		}
		else if(readType == 4)
		{
			// Forward reads take the last cached chapter and a range from the last cache entry's
			// progress to the overall ratio; backward reads take the first cached chapter and the
			// range between entries 0 and 1.
			if(onlineType == 1)
			{
				if(next)
				{
					chapterPos = BatchDownloader.getInstance().getLastCached();
					szChapRatioStart = 100.0*BatchDownloader.getInstance().getProgress(BatchDownloader.getInstance().getCacheIndex().getSize()-1);
					szChapRatioEnd = 100.0*BatchDownloader.getInstance().getProgressRatio();
				}
				else {
					chapterPos = BatchDownloader.getInstance().getFirstCached();
					szChapRatioStart = 100.0*BatchDownloader.getInstance().getProgress(0);
					szChapRatioEnd = 100.0*BatchDownloader.getInstance().getProgress(1);
				}
			}
			else
			{
				if(next)
				{
					chapterPos = BookContentCache.getInstance().getLastCached();
					szChapRatioStart = 100.0*BookContentCache.getInstance().getProgress(BookContentCache.getInstance().getIndexStack().getSize()-1);
					szChapRatioEnd = 100.0*BookContentCache.getInstance().getProgressRatio();
				}
				else {
					chapterPos = BookContentCache.getInstance().getFirstCached();
					szChapRatioStart = 100.0*BookContentCache.getInstance().getProgress(0);
					szChapRatioEnd = 100.0*BookContentCache.getInstance().getProgress(1);
				}
			}
		}
		else if(readType == 3)
		{
			// Same pattern as the cached online sources, using BitmapLoader's chapter ratios.
			if(next)
			{
				chapterPos = BitmapLoader.getInstance().getLastChapter();
				szChapRatioStart = 100.0*BitmapLoader.getInstance().getChapterRatio(BitmapLoader.getInstance().getIndex().getSize()-1);
				szChapRatioEnd = 100.0*BitmapLoader.getInstance().getEndRatio();
			}
			else {
				chapterPos = BitmapLoader.getInstance().getFirstChapter();
				szChapRatioStart = 100.0*BitmapLoader.getInstance().getChapterRatio(0);
				szChapRatioEnd = 100.0*BitmapLoader.getInstance().getChapterRatio(1);
			}
		}
		else
		{
			// ContentsLoader supplies only the start offset of the last or first loaded chapter,
			// and each hit adds its own offset to it below.
			if(next)
			{
				chapterPos = ContentsLoader.getInstance().getLastChapterStart();
			}
			else {
				chapterPos = ContentsLoader.getInstance().getFirstChapterStart();
			}
		}
		
		if(searchKey == null)
		{
			AppUtils.writeLogFile("search_log.txt", "search key is null", true);
		}
		else {
			// TextSearcher keeps the search state between calls: startSearch returns the first hit
			// index, indexOfNext returns each following one, and -1 ends the loop.
			for (int idx = TextSearcher.getInstance().startSearch(text, searchKey); idx != -1;) {
				// The builder is reused for every snippet, so it is emptied first.
				szContext.setLength(0);
				int hitPos = idx;

				// 处理前面
				int start = text.lastIndexOf('\n', hitPos);
				if(start == -1)
					start = 0;
				else
					start++;
				int end = text.indexOf('\n', hitPos);
				if(end == -1)
					end = epWidth;
				else if(text.charAt(end-1)=='\r')
					end--;

				// Example with contextLength 15 and a 2-character key at hitPos 40 on a line that
				// starts at 0: szDom 40 exceeds 15, so start becomes 28 and szDom becomes 12, and
				// szDomEnd is 13, the snippet index of the key's last character.
				int szDom = hitPos - start;
				boolean bStartEllipse = false;
				if (szDom > contextLength) {
					bStartEllipse = true;
					start = hitPos - (contextLength - 3);
					szDom = contextLength - 3;
				}
				int szDomEnd = szDom + searchKey.length() - 1;

				// 处理后面
				boolean bEndEllipse = false;
				// Continuing the example with the line ending at 100: 40 + 2 + 15 = 57 is below
				// 100, so end becomes 54 and the snippet is text[28,54), 26 characters with an
				// ellipsis flag on each side.
				if (hitPos + searchKey.length() + contextLength < end) {
					bEndEllipse = true;
					end = hitPos + searchKey.length() + (contextLength - 3);
				}
				szContext.append(text, start, end);
			
				SearchResult sr = null;
				if(readType == 2)
				{
					// Progress is linear between the block's start and end percentages, according
					// to where the snippet starts in the block; for example, a range of 10 to 20
					// with start 250 in a 1000-character block gives 12.5.
					sr = new SearchResult(chapterPos, baseStartOffsetInRefEP+start, szContext.toString(), szDom,
						szDomEnd, szChapRatioStart+(szChapRatioEnd-szChapRatioStart)
						*(start*1.0/epWidth),bStartEllipse, bEndEllipse);
				}
				else if(readType == 4)
				{
					sr = new SearchResult(chapterPos, baseStartOffsetInRefEP+start, szContext.toString(), szDom,
						szDomEnd, szChapRatioStart+(szChapRatioEnd-szChapRatioStart)
						*(start*1.0/epWidth),bStartEllipse, bEndEllipse);
				}
				else if(readType == 3)
				{
					sr = new SearchResult(chapterPos, baseStartOffsetInRefEP+start, szContext.toString(), szDom,
						szDomEnd, szChapRatioStart+(szChapRatioEnd-szChapRatioStart)
						*(start*1.0/epWidth),bStartEllipse, bEndEllipse);
				}
				else
				{
					// The position stored is the absolute offset chapterPos + start, and progress
					// is that offset times 200 divided by the total length.
					double ch = (chapterPos+start)*200.0/ContentsLoader.getInstance().getTotalLength();
					sr = new SearchResult(chapterPos+start,baseStartOffsetInRefEP+start, szContext.toString(), szDom,
							szDomEnd, ch,bStartEllipse, bEndEllipse);
				}
				// Forward hits are appended; backward hits go at insertPos, which grows so that
				// this block's hits stay in text order ahead of those already staged.
				if(next)
				{
					pendingResults.add(sr);
				}
				else {
					pendingResults.add(insertPos++, sr);
				}
			
				idx = TextSearcher.getInstance().indexOfNext();
			}
		}
	}
	
	/**
	 * Stages another batch after a pull by reading blocks in the given direction until
	 * pendingResults holds 20 hits or the source returns null. One block can add many hits, so the
	 * count can end above 20. Each source is switched into its swapped state for the scan and
	 * switched back afterwards.
	 */
	private void loadResults(boolean next)
	{
		if(readType == 2)
		{
			TxtPager.getInstance().setSwapped(true);
			StringBuilder szContext=new StringBuilder();
			String text;
			while(pendingResults.size()<20
					&&(text=TxtPager.getInstance().turnPage(next,null))!=null)
			{
				appendMatches(text,szContext,0,next);
			}
			TxtPager.getInstance().setSwapped(false);
		}
		else if(readType == 4)
		{
			if(onlineType == 1)
			{
				BatchDownloader.getInstance().swapState(true);
				StringBuilder szContext=new StringBuilder();
				String text;
				// One-element holder passed to every getAdjacentChapter call, starting at -1.
				int[] chapterIdx = new int[]{-1};
				while(pendingResults.size()<20
						&&((text = BatchDownloader.getInstance().getAdjacentChapter(next,chapterIdx))!=null))
				{
					appendMatches(text,szContext,0,next);
				}
				BatchDownloader.getInstance().swapState(false);
			}
			else
			{
				BookContentCache.getInstance().swapState(true);
				StringBuilder szContext=new StringBuilder();
				String text;
				int[] chapterIdx = new int[]{-1};
				while(pendingResults.size()<20
						&&((text = BookContentCache.getInstance().getAdjacentChapter(next,chapterIdx))!=null))
				{
					appendMatches(text,szContext,0,next);
				}
				BookContentCache.getInstance().swapState(false);
			}
		}
		else if(readType == 3)
		{
			BitmapLoader.getInstance().setSwapped(true);
			int baseStart=0;
			//除了第一帧中的搜索之外，其余帧中的搜索的baseOffset需要累加(以帧的字符长度)
			StringBuilder szContext=new StringBuilder();
			while(pendingResults.size()<20)
			{
				List<Line> lines = BitmapLoader.getInstance().turnPage(next,null);
				if(lines != null)
				{
					// The offset restarts at 0 for each page and grows by each line's length;
					// lines without text are skipped and add nothing.
					baseStart=0;
					for(Line ln:lines)
					{
						if(ln.text!= null)
						{
							appendMatches(ln.text,szContext,baseStart,next);
							baseStart+=ln.text.length();
						}
					}
				}
				else {
					break;
				}
			}
			BitmapLoader.getInstance().setSwapped(false);
		}
		else
		{
			ContentsLoader.getInstance().setSwapped(true);
			StringBuilder szContext=new StringBuilder();
			String text;
			while(pendingResults.size()<20)
			{
				text = ContentsLoader.getInstance().turnPage(next,null);
				if(text != null)
				{
					appendMatches(text,szContext,0,next);
					continue;
				}
				// Only this source records in loadResults that a direction is exhausted; the other
				// sources just stop reading.
				if(next)
				{
					reachedEnd = true;
				}
				else {
					reachedStart = true;
				}
				break;
			}
			ContentsLoader.getInstance().setSwapped(false);
		}
	}
	
	/**
	 * Builds the first batch. Paged sources read forward from index entry 0 over at least as many
	 * blocks as the index holds, and go on past that until 20 hits are staged or the text ends;
	 * they then turn pages backward until the batch reaches 20 or the start is reached, prepending
	 * those hits. Cached online chapters are read forward only.
	 */
	private void startSearch()
	{
		if(readType == 2)
		{
			TxtPager.getInstance().resetSaved();
			int startCp = TxtPager.getInstance().getIndex().getSize();
			int startCpOffset = TxtPager.getInstance().getIndex().get(0);
			TxtPager.getInstance().setSwapped(true);
			StringBuilder szContext=new StringBuilder();
			String text;
			// The condition is an OR: with startCp 3 and only 5 hits after three blocks, reading
			// continues; with 30 hits after one block, the other two blocks are still read.
			for(int i=0;i<startCp||pendingResults.size()<20;i++)
			{
				if(i==0)
				{
					text=(String) TxtPager.getInstance().gotoPage(startCpOffset, null);
				}
				else {
					text = TxtPager.getInstance().turnPage(true, null);
				}
				if(text!=null)
				{
					appendMatches(text,szContext,0,true);
				}
				else {
					reachedEnd = true;
					break;
				}
			}
			
			// Skipped entirely when the forward pass already staged 20 hits.
			while(pendingResults.size()<20)
			{
				text=TxtPager.getInstance().turnPage(false,null);
				if(text != null)
				{
					appendMatches(text,szContext,0,false);
				}
				else {
					reachedStart = true;
					break;
				}
			}
			TxtPager.getInstance().setSwapped(false);
		}
		else if(readType == 4)
		{
			if(onlineType == 1)
			{
				// Only the indexed chapters are read, forward, with no 20-hit limit, and both ends
				// are then marked reached; onCreate likewise enables no pull refresh for readType
				// 4.
				BatchDownloader.getInstance().clearAltIndex();
				int startCp = BatchDownloader.getInstance().getCacheIndex().getSize();
				int startCpOffset = BatchDownloader.getInstance().getCacheIndex().get(0);
				BatchDownloader.getInstance().swapState(true);
				StringBuilder szContext=new StringBuilder();
				String text;
				int[] chapterIdx = new int[]{-1};
				for(int i=0;i<startCp;i++)
				{
					if(i==0)
					{
						text=(String) BatchDownloader.getInstance().seekChapter(startCpOffset, chapterIdx);
					}
					else {
						text = BatchDownloader.getInstance().getAdjacentChapter(true,chapterIdx);
					}
					// A null chapter ends the pass early.
					if(text!=null)
						appendMatches(text,szContext,0,true);
					else {
						break;
					}
				}
				BatchDownloader.getInstance().swapState(false);
			}
			else
			{
				BookContentCache.getInstance().resetAltIndex();
				int startCp = BookContentCache.getInstance().getIndexStack().getSize();
				int startCpOffset = BookContentCache.getInstance().getIndexStack().get(0);
				BookContentCache.getInstance().swapState(true);
				StringBuilder szContext=new StringBuilder();
				String text;
				int[] chapterIdx = new int[]{-1};
				for(int i=0;i<startCp;i++)
				{
					if(i==0)
					{
						text=(String) BookContentCache.getInstance().seekChapter(startCpOffset, chapterIdx);
					}
					else {
						text = BookContentCache.getInstance().getAdjacentChapter(true,chapterIdx);
					}
					if(text!=null)
						appendMatches(text,szContext,0,true);
					else {
						break;
					}
				}
				BookContentCache.getInstance().swapState(false);
			}
			reachedEnd = true;
			reachedStart = true;
		}
		else if(readType == 3)
		{
			BitmapLoader.getInstance().prepareSearch();
			
			int startCp = BitmapLoader.getInstance().getIndex().getSize();
			int startCpOffset = BitmapLoader.getInstance().getIndex().get(0);
			BitmapLoader.getInstance().setSwapped(true);
			int cpBaseStart=0;
			//除了第一帧中的搜索之外，其余帧中的搜索的baseOffset需要累加(以帧的字符长度)
			StringBuilder szContext=new StringBuilder();
			// Same OR condition as the text pager, but each page arrives as a list of lines
			// scanned one by one.
			for(int i=0;i<startCp||pendingResults.size()<20;i++)
			{
				List<Line> lines = null;
				if(i==0)
				{
					lines=(List<Line>) BitmapLoader.getInstance().gotoPage(startCpOffset,null);
				}
				else {
					lines = BitmapLoader.getInstance().turnPage(true,null);
				}
				if(lines != null)
				{
					cpBaseStart = 0;
					for(Line ln:lines)
					{
						if(ln.text!= null)
						{
							appendMatches(ln.text,szContext,cpBaseStart,true);
							cpBaseStart+=ln.text.length();
						}
					}
				}
				else {
					reachedEnd = true;
					break;
				}
			}
			
			
			while(pendingResults.size()<20)
			{
				List<Line> lines = BitmapLoader.getInstance().turnPage(false,null);
				if(lines != null)
				{
					cpBaseStart=0;
					for(Line ln:lines)
					{
						if(ln.text!= null)
						{
							appendMatches(ln.text,szContext,cpBaseStart,false);
							cpBaseStart += ln.text.length();
						}
					}
				}
				else {
					reachedStart = true;
					break;
				}
			}
			BitmapLoader.getInstance().setSwapped(false);
		}
		else
		{
			ContentsLoader.getInstance().prepareSearch();
			int startCp = ContentsLoader.getInstance().getIndex().getSize();
			int startCpOffset = ContentsLoader.getInstance().getIndex().get(0);
			ContentsLoader.getInstance().setSwapped(true);
			StringBuilder szContext=new StringBuilder();
			String text;
			for(int i=0;i<startCp||pendingResults.size()<20;i++)
			{
				if(i==0)
				{
					text = ContentsLoader.getInstance().gotoPage(startCpOffset, true, null);
				}
				else {
					text = ContentsLoader.getInstance().turnPage(true, null);
				}
				if(text!=null)
				{
					appendMatches(text,szContext,0,true);
				}
				else {
					reachedEnd = true;
					break;
				}
			}
			
			while(pendingResults.size()<20)
			{
				text = ContentsLoader.getInstance().turnPage(false,null);
				if(text != null)
				{
					appendMatches(text,szContext,0,false);
				}
				else {
					reachedStart = true;
					break;
				}
			}
			ContentsLoader.getInstance().setSwapped(false);
		}
	}
	
	/**
	 * Hands the key, the full hit list and the selected index back to TextReader, calls its
	 * onTransitionChanged with 30, then finishes with a fade exit animation. It does nothing while
	 * a search is running. overridePendingTransition is invoked by reflection, and any failure is
	 * only printed.
	 */
	private void exitToReader()
	{
		if(!loading)
		{
			ActivityStack.getInstance();
			TextReader rh=((TextReader)ActivityStack.findActivity(TextReader.class));
			rh.onTransitionChanged(30, 0);
			rh.chapterTitle = searchKey;
			rh.bookmarks = results;
			rh.currentIndex = selectedIndex;
			finish();
			try {
				Activity.class.getMethod("overridePendingTransition", int.class, int.class).invoke(this, 0, R.anim.fade);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// A new search starts at no end and with no selected hit.
	void resetSearchState() {
		reachedStart = false;
		reachedEnd = false;
		selectedIndex = -1;
	}

	// Ends a pull for more hits that belongs to the previous search.
	void clearResultViews() {
		listView.finishRefresh();
	}

	// The search runs in the background until onTaskFinished clears the flag.
	void updateStatus() {
		loading = true;
	}

	/**
	 * Jumps to the first row.
	 */
	void scrollToTop() {
		listView.setSelection(0);
	}

	/**
	 * params[0] picks the job: 0 runs startSearch, and 1 runs loadResults with params[1] as the
	 * direction. The returned map carries the command under "type" and, for 1, the direction under
	 * "next", which onTaskFinished reads back; the hits themselves travel through pendingResults,
	 * not the map.
	 */
	@Override
	public final Object doInBackground(Object... params) {
		Map<String,Object> resultBundle = new HashMap<String, Object>();
		int cmd = (Integer) params[0];
		resultBundle.put("type", cmd);
		switch (cmd) {
		case 0:
			startSearch();
			break;
		case 1:
			boolean next = (Boolean) params[1];
			loadResults(next);
			resultBundle.put("next",next);
			break;
		default:
			break;
		}
		return resultBundle;
	}

	/**
	 * Pull-to-refresh callback: curIndex 1 loads the next batch and any other value loads the
	 * previous one. The staging list is cleared first so that onTaskFinished merges only the new
	 * hits, and loading is set so a second pull is ignored until the task ends.
	 */
	@Override
	public final void onIndexChanged(int curIndex) {
		if(!loading)
		{
			pendingResults.clear();
			new BackgroundTask(GlobalTextSearch.this).execute(new Object[]{1,curIndex==1});
			loading = true;
		}
	}

	@Override
	public final void onTaskFinished(Object retValue, boolean cancelled) {
		Map<String,Object> resultBundle = (Map<String, Object>) retValue;
		int cmd = (Integer) resultBundle.get("type");
		switch (cmd) {
		case 0:
			progressBar.setVisibility(View.GONE);
			// For the first search, an empty batch shows the no-match hint in the empty view; the
			// selection is cleared either way.
			if(pendingResults.size() > 0)
			{
				results.addAll(pendingResults);
				adapter.notifyDataSetChanged();
			}
			else {
				hintView.setText("文中没有此关键词，试试修改其他关键词?");
			}
			selectedIndex = -1;
			break;
		case 1:
			listView.finishRefresh();
			boolean next = (Boolean) resultBundle.get("next");
			int newResultCnt = pendingResults.size();
			if(newResultCnt > 0)
			{
				if(next)
				{
					results.addAll(pendingResults);
					adapter.notifyDataSetChanged();	
				}
				else
				{
					// Prepending moves every row down by the batch size, so the first visible
					// position and the selection are shifted by newResultCnt; for example, first
					// visible 3 with 5 new hits gives setSelection(8), and a selectedIndex of 2
					// becomes 7.
					int scrollY = listView.getFirstVisiblePosition();
					results.addAll(0, pendingResults);
					
					if(selectedIndex >= 0)
						selectedIndex += newResultCnt;
					adapter.notifyDataSetChanged();
					listView.setSelection(scrollY+newResultCnt);
				}
			}
			else {
				// A load with no hits marks that end as reached and shows a toast.
				if(next)
				{
					reachedEnd = true;
					Toast.makeText(this, "没有更多搜索结果", Toast.LENGTH_SHORT).show();
				}
				else {
					reachedStart = true;
					Toast.makeText(this, "没有更多搜索结果", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			// An unknown command returns before loading is cleared.
			return;
		}
		loading = false;
	}

	@Override
	public final void onTaskProgress(Object... params) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While a search runs, every key event is consumed, including back, so nothing can change
		// results or leave mid-search.
		if(loading)
			return true;
		return super.dispatchKeyEvent(event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(loading)
			return true;
		return super.dispatchTouchEvent(event);
	}
	@Override
	public final void applyWindowFlags() {
		// Window attribute changes take effect only when written back with setAttributes.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		AppUtils.setFullScreen(params, true);
		getWindow().setAttributes(params);
	}
	
	@Override
	public void onClick(View view) {
		// The clear button drops the selection, tells TextReader through onTransitionChanged(31,
		// 0) and redraws the rows; the hit list itself is kept. It is ignored while loading.
		switch(view.getId())
		{
		case R.id.search_clear:
			if(!loading)
			{
				selectedIndex = -1;
				ActivityStack.getInstance();
				TextReader rh=((TextReader)ActivityStack.findActivity(TextReader.class));
				rh.onTransitionChanged(31, 0);
				
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape shows three rows plus the action bar height and 10 pixels, for example 3*60 +
		// 48 + 10 = 238 with 60-pixel rows and a 48-pixel bar; portrait uses half the base height
		// plus the bar, for example 1920/2 + 48 = 1008.
		if(newConfig.orientation  ==  Configuration.ORIENTATION_LANDSCAPE)
		{
			int rowHeight = getResources().getDimensionPixelOffset(R.dimen.searchlist_rowheight);
			int numToShow = 3;
			int titleHeight = 8+getResources().getDimensionPixelOffset(R.dimen.abs__action_bar_default_height_special)+2;
			int height = rowHeight*numToShow+titleHeight;
			windowParams.height = height;
		}
		else
		{
			int titleHeight = getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height_special);
			int height = this.height/2+titleHeight;
			windowParams.height = height;
		}
		getWindow().setAttributes(windowParams);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		readType = intent.getIntExtra("readtype", -1);
		onlineType = intent.getIntExtra("onlinetype", 0);
		height = intent.getIntExtra("height", AppPaths.getScreenHeight());
		boolean startSearch = intent.getBooleanExtra("auto", false);
		// A non-null saved state means the activity is being recreated; the shared hit list is
		// then cleared and the selection dropped below.
		boolean killed = savedInstanceState != null;
		setContentView(R.layout.globaltextsearch);
		contextLength = 15;
		
		// Same height formulas as onConfigurationChanged; the window is anchored to the bottom,
		// and windowParams is kept for later resizes.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			int rowHeight = getResources().getDimensionPixelOffset(R.dimen.searchlist_rowheight);
			int numToShow = 3;
			int titleHeight = 8+getResources().getDimensionPixelOffset(R.dimen.abs__action_bar_default_height_special)+2;
			int height = rowHeight*numToShow+titleHeight;
			Window dialogWindow = getWindow();
			windowParams = dialogWindow.getAttributes();
			windowParams.gravity = Gravity.BOTTOM;
			windowParams.height = height;
			dialogWindow.setAttributes(windowParams);
		}
		else
		{
			int height = this.height/2+getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height_special);
			Window dialogWindow = getWindow();
			windowParams = dialogWindow.getAttributes();
			windowParams.gravity = Gravity.BOTTOM;
			windowParams.height = height;
			dialogWindow.setAttributes(windowParams);
		}

		rootView = findViewById(R.id.root);
		View divider = rootView.findViewById(R.id.divider);
		searchInput = (EditText) rootView.findViewById(R.id.search);
		LinearLayout emptyView = (LinearLayout) rootView.findViewById(R.id.empty);
		hintView = (TextView) emptyView.findViewById(R.id.hint);
		progressBar = (ProgressBar) emptyView.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listitem_list_selector,new int[]{0}));

		// Pull refresh at both ends is enabled only for paged sources, since readType 4 gets all
		// its hits in one pass; pulls arrive in onIndexChanged.
		if(readType != 4)
		{
			listView.setRefreshListener(this);
			listView.setFooterRefreshEnabled(true);
			listView.setHeaderRefreshEnabled(true);
			listView.setSearchLabels();
			listView.setStatusTextColor(getResources().getColor(R.color.listitem_diktext_color));
		}
		
		listView.setEmptyView(emptyView);
		rootView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.root_mask));
		listView.setDivider(SkinManager.getThemeDrawable(R.drawable.divider,new int[]{}));
		divider.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider,new int[]{}));
		listView.setDividerHeight(2);
		
		searchInput.setTextColor(SkinManager.getInstance().colors[2].iValue);
		searchInput.setHintTextColor(SkinManager.getInstance().colors[3].iValue);
		((RoundRectLayout)rootView.findViewById(R.id.search_layout)).setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,40),
				AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,15));
		((AutoNightImageView)rootView.findViewById(R.id.search_icon)).setImageDrawable(
				SkinManager.getTintedDrawable(R.drawable.search_dark, SkinManager.getInstance().colors[3].iValue));
		Button button = (Button) rootView.findViewById(R.id.search_clear);
		button.setTextColor(SkinManager.getInstance().colors[2].iValue);
		button.setOnClickListener(this);
		ActivityStack.getInstance();
		TextReader rh=((TextReader)ActivityStack.findActivity(TextReader.class));
		
		// Key, list and selection come from TextReader's fields, so a reopened search shows the
		// previous hits.
		searchKey = rh.chapterTitle;
		results = rh.bookmarks;
		selectedIndex = rh.currentIndex;
		if(killed)
		{
			results.clear();
	    	selectedIndex = -1;
		}
		
		hintView.setText("输入关键词，看看TA都藏在哪?");
		
		SearchResultAdapter2 searchResultAdapter = new SearchResultAdapter2(this,this,results);
		adapter = new ItemListAdapter(searchResultAdapter,R.layout.globaltextsearch_item);
		listView.setAdapter(adapter);
		
		// Scrolls so that the selected row is near the top: index 5 gives selection 5 in landscape
		// (the row at the top) and 4 in portrait (one row above it visible); indices up to 1 in
		// landscape or 2 in portrait leave the list at the top.
		if (results.size() > 0 && selectedIndex >= 0) {
			int selection = 0;
			int index = selectedIndex;
			if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
				if(index > 1)
				{
					index--;
					selection = index+1;
				}
			}
			else
			{
				if (index > 2) {
					index -= 2;
					selection = index + 1;
				}
			}
			listView.setSelection(selection);
    	}
		
		if(searchKey != null && searchKey.length() > 0)
			searchInput.setText(searchKey);
		
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		// With the auto extra, old hits are cleared, progress is shown and command 0 runs in a
		// BackgroundTask, with input blocked until it finishes.
		if(startSearch)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			reachedStart = false;
			reachedEnd = false;
	    	results.clear();
	    	pendingResults.clear();
	    	adapter.notifyDataSetChanged();
	    	hintView.setText("正在搜索...");
	    	progressBar.setVisibility(View.VISIBLE);
	    	new BackgroundTask(GlobalTextSearch.this).execute(new Object[]{0});
			loading = true;
			selectedIndex = -1;
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	/**
	 * Selecting a new row hands the key and list to TextReader and calls onTransitionChanged(32,
	 * position); tapping the already selected row, or tapping during a search, does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if(loading)
			return;
		if(selectedIndex != position)
		{
			selectedIndex = position;
			ActivityStack.getInstance();
			TextReader rh = ((TextReader)ActivityStack.findActivity(TextReader.class));
			rh.chapterTitle = searchKey;
			rh.bookmarks = results;
			rh.onTransitionChanged(32, position);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press exits through exitToReader; auto-repeated back events go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitToReader();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that isTouchInsideWindow reports as outside the window exits to the reader the
		// same way as the back key.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isTouchInsideWindow(event)) {
				exitToReader();
				return false;
			}
		}
		return super.onTouchEvent(event);
	}
}
