/*
 * Shows reading statistics in three tabs: a first page with a category pie chart, reading-time
 * figures and a 24-hour line chart, and two list pages of books grouped by month. onCreate starts
 * from the locally stored BookExperience, builds the chart renderers and datasets, wraps them in
 * GraphicalViews inside page 0, and wires the TextIndicator and pager to the three pages.
 * Refreshes and index changes request data through the InforSynHelper singleton.
 * onInforSynResponse routes replies by request id: 110 refills the experience, pie, figures and
 * line chart in place, while 112 and 113 append books to list pages 1 and 2. The experience field
 * is the state shared by the chart, figure and indicator code.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.MonthSectionAdapter2;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookExperience;
import com.fenneLin.entity.InfoSynResponse;
import com.fenneLin.entity.InforSynError;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.DataArrivalListener;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.PairChangeListener;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;
import com.fenneLin.views.iBookViewPager;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReadHistory extends BaseActivity implements View.OnClickListener, InforSynHelper.InforSynListener, DataArrivalListener, IndexSelectionListener, PairChangeListener {

	/**
	 * Selects what a refresh or load fetches: 0 is the statistics page, 1 and 2 the two list
	 * pages. It starts at 0 and is package-visible.
	 */
	int currentTab;
	
	/**
	 * Parallel by index to tabIcons and to pages; titles are shown with a count suffix such as 在读
	 * (12) or (-).
	 */
	private String[] tabTitles = new String[]{"分类","在读","已读"};
	
	private int[] tabIcons = new int[]{R.drawable.imem_tabicon_sort,R.drawable.imem_tabicon_reading,R.drawable.imem_tabicon_read};
	
	iBookViewPager viewPager;
	
	TextIndicator indicator;
	
	NetRequestEmptyView emptyView;
	
	private ImageView closeButton,rightIcon;
	
	private AutoNightTextView titleText;
	
	/**
	 * Page views by tab index: 0 is the OverScrollView statistics page, 1 and 2 the list pages,
	 * and onInforSynResponse casts by these positions.
	 */
	List<View> pages = new ArrayList<View>(3);
	
	/**
	 * Latest statistics, taken from the local copy in onCreate and replaced by each successful
	 * reply 110; it may be null, and the code here checks for that before reading it.
	 */
	BookExperience experience = null;
	
	/**
	 * Re-skins the head, title bar and the three value/unit pairs: values use skin colour slot 7,
	 * units slot 8, and only the value views refresh night mode. It reads closeButton and
	 * titleText, so it can run only after onCreate has found them, which is why onCreate calls it
	 * last.
	 */
	@Override
	public final void applyTheme(){
		//皮肤
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_theme, new int[0]));
		closeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.selector_imem_head_btn,new int[]{0}));
		closeButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.selector_head_close_btn, new int[0]));
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.clientHead);
		layout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.selector_res_nav_btn,new int[]{0}));
		// the skin's title bar (dark at night), as the personal centre's own
		findViewById(R.id.titlebar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
		
		titleText.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		
		AutoNightTextView text = (AutoNightTextView)findViewById(R.id.reading_time_min);
		text.refreshNightMode();
		text.setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		text = (AutoNightTextView)findViewById(R.id.reading_time_unit_min);
		text.setColors(SkinManager.getInstance().colors[8], SkinManager.getInstance().nightColors[8]);
		
	
		text = (AutoNightTextView)findViewById(R.id.reading_time_hour);
		text.refreshNightMode();
		text.setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		text = (AutoNightTextView)findViewById(R.id.reading_time_unit_hour);
		text.setColors(SkinManager.getInstance().colors[8], SkinManager.getInstance().nightColors[8]);
		
		text = (AutoNightTextView)findViewById(R.id.reading_day_num);
		text.refreshNightMode();
		text.setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		text = (AutoNightTextView)findViewById(R.id.reading_day_unit);
		text.setColors(SkinManager.getInstance().colors[8], SkinManager.getInstance().nightColors[8]);
	}
	
	//阅读时间分布图
	private org.achartengine.model.XYMultipleSeriesDataset barDataset;
	/**
	 * Built once in onCreate; the LineChart behind barChartView is built with this renderer and
	 * barDataset, so later updates change these objects rather than replacing them.
	 */
	private org.achartengine.renderer.XYMultipleSeriesRenderer barRenderer;
	private org.achartengine.GraphicalView barChartView;
	
	/**
	 * Creates an empty multi-series dataset and fills it; fillBarDataset sets the input rules.
	 */
	private static org.achartengine.model.XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		org.achartengine.model.XYMultipleSeriesDataset dataset = new org.achartengine.model.XYMultipleSeriesDataset();
		fillBarDataset(dataset,titles, xValues, yValues);
		return dataset;
	}
	
	/**
	 * Adds one XYSeries per title, pairing xValues.get(i)[k] with yValues.get(i)[k]. Both lists
	 * need at least titles.length arrays and each y array at least as many entries as its x array,
	 * or an index exception is thrown; series already in the dataset are kept, so a refill needs a
	 * clear first.
	 */
	private static void fillBarDataset(org.achartengine.model.XYMultipleSeriesDataset dateset, String[] titles, List<double[]> xValues, List<double[]> yValues) {
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.model.XYSeries series = new org.achartengine.model.XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dateset.addSeries(series);
		}
	}
	
	/*分类*/
	//分类图相关
	private org.achartengine.model.CategorySeries pieDataset;
	/**
	 * Holds one SimpleSeriesRenderer per pie slice; the PieChart check in onCreate needs the two
	 * counts equal.
	 */
	private org.achartengine.renderer.DefaultRenderer pieRenderer;
	private org.achartengine.GraphicalView pieChartView;
    /**
     * Slice colours by position. updatePieChart makes at most six slices (up to six categories, or
     * five plus 其他), so index i stays inside this array.
     */
    private int[] pieColors = new int[]{0xffb6d7bc,0xff90d1c1,0xffeedd8b,0xfff2b342,0xfff4872e,0xffca5c45};
	/**
	 * Category name to rounded share; as a map, a repeated category name keeps only its later
	 * share.
	 */
	private Map<String,Double> categoryPercents;

	/**
	 * Rebuilds the slices and their renderers from experience. It expects pieRenderer to exist
	 * already and creates the dataset and map on the first call; with no experience or no
	 * categories it shows a single full slice 无数据.
	 */
	private void updatePieChart(){
		if(pieDataset == null){
			pieDataset = new org.achartengine.model.CategorySeries("");
			categoryPercents = new HashMap<String,Double>();
		}
		categoryPercents.clear();
		pieDataset.clear();
		pieRenderer.removeAllRenderers();
		if(experience == null || experience.iBookCategory == null){
			pieDataset.add("无数据", 1);
			for (int i = 0, length = pieDataset.getItemCount(); i < length; i++) {
                org.achartengine.renderer.SimpleSeriesRenderer r = new org.achartengine.renderer.SimpleSeriesRenderer();
                r.setColor(pieColors[i]);
                r.setChartValuesFormat(NumberFormat.getPercentInstance());
                pieRenderer.addSeriesRenderer(r);
            }
			return;
		}
		double total = 0,usePercent = 0;
		for (int i = 0; i < experience.iBookCategory.length; i++) {
			total += experience.iBookCategory[i].iCount;
		}
		
		// More than six categories keep the first five and merge the rest into 其他; six or fewer
		// are all shown.
		int count = experience.iBookCategory.length > 6?5:experience.iBookCategory.length;
		
		for (int i = 0; i < count; i++) {
			// Each share is rounded half-up to two places. Example: counts 4,3,3,2,2,1,1 (total
			// 16) give 0.25, 0.19, 0.19, 0.13, 0.13 for the first five, which sum to 0.89.
			BigDecimal a = new BigDecimal(experience.iBookCategory[i].iCount/total);
			a = a.setScale(2, BigDecimal.ROUND_HALF_UP);
			usePercent += a.doubleValue();
			categoryPercents.put(experience.iBookCategory[i].iCategory, a.doubleValue());
		}
		// 其他 takes the remainder so the slices sum to one: 1 - 0.89 = 0.11 in the example above.
		if(experience.iBookCategory.length>count){
			categoryPercents.put("其他", 1-usePercent);
		}
		List<Map.Entry<String, Double>> data = new ArrayList<Map.Entry<String, Double>>(categoryPercents.entrySet());
		// The order from CategoryComparator decides which pieColors entry each slice gets.
		Collections.sort(data, new CategoryComparator(this));
		for (int i = 0; i < data.size(); i++) {
			pieDataset.add(data.get(i).getKey(), data.get(i).getValue());
		}
		// One renderer per slice keeps the counts equal for the onCreate check; values are drawn
		// as percentages.
		for (int i = 0, length = pieDataset.getItemCount(); i < length; i++) {
            org.achartengine.renderer.SimpleSeriesRenderer r = new org.achartengine.renderer.SimpleSeriesRenderer();
            r.setColor(pieColors[i]);
            r.setChartValuesFormat(NumberFormat.getPercentInstance());
            pieRenderer.addSeriesRenderer(r);
        }
	}
	//结束
	
	
	//事件
	@Override
	public final void onIndexChanged(int index) {
		// Any index change reloads the current list tab without the cache; on tab 0 loadData does
		// nothing.
		loadData(false);
	}

	
	@Override
	public final void onValuesChanged(int old, int now) {
		// The indicator hands the tapped tab first: it gets its count appended to its title and the
		// pager moves to it; the tab left (the second) gets its icon and plain title back.
		if(old != now){
			indicator.setItem(tabIcons[now],tabTitles[now], now);
			// Without experience only the icon swap happens and the tapped tab keeps its title;
			// tab 0 shows (-) when there are no categories.
			if(experience != null){
				if(old == 1){
					indicator.setItem(0,tabTitles[old]+" ("+experience.iBookReadedCount+")", old);
				}else if(old == 2){
					indicator.setItem(0,tabTitles[old]+" ("+experience.iBookFinishCount+")", old);
				}else if(old == 0){
					if(experience.iBookCategory != null){
						indicator.setItem(0,tabTitles[old]+" ("+experience.iBookCategory.length+")", old);
					}else{
						indicator.setItem(0,tabTitles[old]+" (-)", old);
					}
					
				}
			}
			viewPager.setCurrentItem(old);
		}
	}
	
	 /**
	  * On KitKat and later, pushes the head's first child down by the status bar height; it adds
	  * to the current margin, so each call moves it further.
	  */
	 @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
        	RelativeLayout layout = (RelativeLayout)findViewById(R.id.clientHead);
    		layout = (RelativeLayout)layout.getChildAt(0);
    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout.getLayoutParams();
    		lp.topMargin += AppPaths.statusBarHeight;
        }
	}
	
	/**
	 * Every page registers this activity for refreshes, but only tab 0 asks for fresh statistics
	 * here.
	 */
	@Override
	public final void onRefresh() {
		if(currentTab == 0){
			InforSynHelper.getInstance().getBookReadStatistic(this, this);
		}
	}
	
	/**
	 * Repaints any chart already built whenever the activity resumes.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if(pieChartView != null){
			pieChartView.repaint();
		}
		if(barChartView != null){
			barChartView.repaint();
		}
	}

	/**
	 * The close button finishes; the empty view's retry reloads the current list tab with the
	 * cache allowed.
	 */
	@Override
	public void onClick(View v) {
		if(v == closeButton){
			finish();
		}else if(v == emptyView){
			loadData(true);
		}
	}
	
	/**
	 * Requests the books of tab 1 or 2, passing usecache on to InforSynHelper; tab 0 is fetched
	 * only through onRefresh.
	 */
	void loadData(boolean usecache){
		if(currentTab == 1){
			InforSynHelper.getInstance().getBookHaveRead(usecache,this);
		}else if(currentTab == 2){
			InforSynHelper.getInstance().getBookHaveReadComplete(usecache,this);
		}
	}
	
	/**
	 * The average is hours per reading day, shown in whole minutes below one hour and in hours
	 * with one decimal otherwise. Example: 3 hours over 10 days is 0.3 h, shown as 18分钟; 15 hours
	 * over 6 days gives 2.5小时. Null experience or zero days leaves 0, shown as 0分钟.
	 */
	private void updateReadTimeViews(){
		//阅读时长
		float avg = 0;
		if(experience != null && experience.iBookReadDays > 0){
			avg = (float) experience.iBookReadHours / experience.iBookReadDays;
		}
		boolean showMin = avg < 1;
		if(showMin){
			avg *= 60;
		}
		StringBuilder averageString = new StringBuilder();
		if(showMin){
			averageString.append(String.valueOf((int)avg)).append("分钟");
		}else{
			averageString.append(String.format("%.1f", avg)).append("小时");
		}
		TextView avgText = (TextView)findViewById(R.id.reading_time_min);
		avgText.setText(averageString);
		
		//累计时长
		avgText = (TextView)findViewById(R.id.reading_time_hour);
		// Without experience both totals show a bare 0 with no unit.
		avgText.setText(experience == null ? "0" : experience.iBookReadHours + "小时");
		//阅读天数
		avgText = (TextView)findViewById(R.id.reading_day_num);
		avgText.setText(experience == null? "0" : experience.iBookReadDays + "天");
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_readstatistic); // 生成view

		// Starts from the locally stored statistics so the page has data before any reply arrives;
		// the result may be null.
		experience = InforSynHelper.getInstance().getLocalBookExperience();
		
		titleText = (AutoNightTextView) findViewById(R.id.local_head);
		titleText.setText("我的阅历");
		closeButton = (ImageView)findViewById(R.id.categoryback);
		closeButton.setOnClickListener(this);
		
		rightIcon = (ImageView)findViewById(R.id.chooseist);
		rightIcon.setVisibility(View.INVISIBLE);
		
		indicator = (TextIndicator)findViewById(R.id.categoryIndicator);
		
		viewPager = (iBookViewPager)findViewById(R.id.categoryPager);
		
		emptyView = (NetRequestEmptyView)findViewById(R.id.deal_failed);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnRetryClickListener(this);
		
		
		updateReadTimeViews();
		
		/*分类*/
		if (pieRenderer == null) {
		    // Title and label sizes are given in sp and converted to pixels; labels take skin
		    // colour slot 2.
		    pieRenderer = new org.achartengine.renderer.DefaultRenderer();
            pieRenderer.J();
            pieRenderer.U();
            pieRenderer.N();
            pieRenderer.H();
            pieRenderer.W();
            pieRenderer.Y();
            pieRenderer.w();
            pieRenderer.P();
            pieRenderer.setChartTitle("书籍类型分布");
            pieRenderer.setChartTitleTextSize((float) AppUtils.spToPx(this, 18));
            pieRenderer.setLabelsColor(SkinManager.getInstance().colors[2].iValue);
            pieRenderer.setLabelsTextSize((float) AppUtils.spToPx(this, 14));
            pieRenderer.setMargins(new int[]{30, 0, 0, 0});
            pieRenderer.c();
            pieRenderer.a(AppUtils.dpToPx(this, 10));
            
		}
		
		// Must follow the renderer setup, since updatePieChart adds series renderers to
		// pieRenderer.
		updatePieChart();
		
		//分类结束
		//阅读时间分布图
		if (barRenderer == null) {
		    barRenderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
		}
		
		// One colour and one point style, matching the single series built below; the loop uses
		// both by index.
		int[] colors = new int[]{0xfff2b342};
		
		org.achartengine.chart.PointStyle[] styles = new org.achartengine.chart.PointStyle[]{org.achartengine.chart.PointStyle.POINT};
		
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = barRenderer;
		renderer.U();
		renderer.N();
		renderer.H();
		renderer.Y();
		renderer.w();
		renderer.c();
		renderer.setAxisTitleTextSize((float) AppUtils.spToPx(this, 15));
		renderer.setChartTitleTextSize((float) AppUtils.spToPx(this, 18));
		renderer.setLabelsTextSize((float) AppUtils.spToPx(this, 10));
		renderer.C();
		renderer.ax();
		renderer.setMargins(new int[]{120, 60, 60, 15});
		
		// Point fill colour: the reader's night or day background, or the centre pixel of the
		// theme background when that is a bitmap.
		int bgColor = Config.ReaderSec.iNightmode?Config.ReaderSec.iNightBgColor:Config.ReaderSec.iBgColor;
		Drawable bgDrawable = SkinManager.getThemeDrawable(R.drawable.bg_theme, new int[]{});
		if(bgDrawable instanceof BitmapDrawable){
			Bitmap bmp = ((BitmapDrawable)bgDrawable).getBitmap();
			if(bmp != null){
				bgColor = bmp.getPixel(bmp.getWidth()/2, bmp.getHeight()/2);
			}
		}
		
		for (int i = 0, length = colors.length; i < length; i++) {
		    org.achartengine.renderer.XYSeriesRenderer r = new org.achartengine.renderer.XYSeriesRenderer();
			r.setPointSize(AppUtils.dpToPx(3));
			r.setPointFillColor(bgColor);
			r.setColor(colors[i]);
			// Line width is the mean of 2dp and 1dp in pixels.
			r.setLineWidth((float) ((AppUtils.dpToPx(2) + AppUtils.dpToPx(1)) / 2));
			r.setPointStyle(styles[i]);
			r.setFillPoints();
			org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine seriesInfo = new org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine(org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
			seriesInfo.b();
			r.addFillOutsideLine(seriesInfo);
			renderer.addSeriesRenderer(r);
		}
		
		int textColor = SkinManager.getInstance().colors[2].iValue;
		renderer.setChartTitle("阅读时间分布");
		renderer.setXTitle("小时");
		renderer.setYTitle("%");
		renderer.ad();
		renderer.ae();
		renderer.af();
		renderer.ag();
		renderer.setAxesColor(Color.RED);
		renderer.setLabelsColor(textColor);
	    renderer.t(textColor);
	    renderer.u(textColor);
	    renderer.aC();
	    renderer.aF();
		renderer.al();
		renderer.ai();
		renderer.a(Paint.Align.RIGHT);
	    // Replaces the red axes colour set above; this later call is the one that stays.
	    renderer.setAxesColor(0xffaeb2b3);
	    renderer.s();
		renderer.ar();
		renderer.o(0);
		
		
		// Both branches build one series of 25 points for hours 0 to 24; without experience every
		// y value is zero.
		if(experience != null){
			double total = 0;
			for (int i = 0; i < experience.iBookReadTime.length; i++) {
				total += experience.iBookReadTime[i];
			}
			String[] titles = new String[] { "Crete" };
			List<double[]> x = new ArrayList<double[]>();
			    for (int i = 0; i < titles.length; i++) {
					x.add(new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24});
				}
				List<double[]> values = new ArrayList<double[]>();
		    double[] vs = new double[25];
		    for (int i = 0; i < 24; i++) {
				// Each hour's share of total reading time as a percent, e.g. 3 of 60 minutes gives
				// 5. A total of zero leaves every point at zero.
				vs[i] = total > 0 ? experience.iBookReadTime[i] / total * 100 : 0;
			}
		    vs[24] = vs[0];//24点的值与0点相同
			values.add(vs);		
			barDataset = buildBarDataset(titles, x, values);
		}else{
			String[] titles = new String[] { "Crete" };
			List<double[]> x = new ArrayList<double[]>();
			   for (int i = 0; i < titles.length; i++) {
				x.add(new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24});
			   }
			List<double[]> values = new ArrayList<double[]>();
		    double[] vs = new double[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		    values.add(vs); 
			barDataset = buildBarDataset(titles, x, values);
		}
		
		// d2 is grey in night mode and black otherwise, at the same alpha.
		ColorDrawable d1 = new ColorDrawable(0x1f000000);
		ColorDrawable d2;
		if(Config.ReaderSec.iNightmode){
			d2 = new ColorDrawable(0x3f7c7c7c);
		}else{
			d2 = new ColorDrawable(0x3f000000);
		}
		indicator.setIndicatorDrawables(d1, d2);
		indicator.setTextColors(SkinManager.getInstance().colors[7].iValue, SkinManager.getInstance().colors[8].iValue);
		indicator.setIndicatorTextSize(16);
		indicator.setPairChangeListener(this);
		// Tab 0 starts selected; its title then gets the category count, or (-) without
		// categories.
		indicator.setTitles(tabTitles, tabIcons, 0);
		if(experience != null && experience.iBookCategory != null){
			indicator.setItem(0,tabTitles[0]+" ("+experience.iBookCategory.length+")", 0);
		}else{
			indicator.setItem(0,tabTitles[0]+" (-)", 0);
		}
		
		
		
		// Page 0 holds the pie and line chart containers found below; it is inflated without a
		// parent and handed to the pager adapter.
		OverScrollView page = (OverScrollView) getLayoutInflater().inflate(R.layout.layout_instatistic_page, null);
		page.setRefreshListener(this);
		pages.add(page);
		// 在读 and 已读: the books by month, which replies 112 and 113 fill
		for (int i = 1; i < tabTitles.length; i++) {
			PinnedHeaderPullToRefreshListView list = (PinnedHeaderPullToRefreshListView) getLayoutInflater().inflate(R.layout.pinnedheader_pulllistview, null);
			list.setRefreshListener(this);
			list.setPinnedView(getLayoutInflater().inflate(R.layout.read_history_item_header, list, false));
			pages.add(list);
		}
		
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(pages);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabPageChangeListener2(this));
		
		LinearLayout container = (LinearLayout) page.findViewById(R.id.catPieChart);
		org.achartengine.model.CategorySeries dataSet = pieDataset;
		org.achartengine.renderer.DefaultRenderer renderer2 = pieRenderer;
		// updatePieChart adds one renderer per slice, so only a broken pairing or a null makes
		// this throw.
		if (dataSet != null && renderer2 != null && dataSet.getItemCount() == renderer2.getSeriesRendererCount()) {
			org.achartengine.chart.PieChart chart = new org.achartengine.chart.PieChart(dataSet, renderer2);
			pieChartView = new org.achartengine.GraphicalView(this, chart);
			container.addView(pieChartView, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			throw new IllegalArgumentException("Dataset and renderer should be not null and the dataset number of items should be equal to the number of series renderers");
		}
		
		container = (LinearLayout) page.findViewById(R.id.readTimeForcast);
		org.achartengine.model.XYMultipleSeriesDataset dataSet2 = barDataset;
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer3 = barRenderer;
		// One series against one series renderer, from the single-entry colours array.
		if (dataSet2 != null && renderer3 != null && dataSet2.getSeriesCount() == renderer3.getSeriesRendererCount()) {
			org.achartengine.chart.LineChart chart = new org.achartengine.chart.LineChart(dataSet2, renderer3);
			barChartView = new org.achartengine.GraphicalView(this, chart);
			container.addView(barChartView, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
		}
		
		applyTheme();
	}
	

	/**
	 * Routes replies by request id: 110 carries a BookExperience for page 0, 112 and 113 carry
	 * book lists for pages 1 and 2; other ids are ignored.
	 */
	@Override
	public void onInforSynResponse(InfoSynResponse res)
	{
		switch (res.requestId)
		{
			case 110:{
				OverScrollView page = (OverScrollView)pages.get(0);
				// Updates the page's refresh state first, on success and failure alike.
				page.setRefreshState(4);
				BookExperience result = (BookExperience)res.resObj;
				InforSynError error = res.error;
				// Fails on a null result or on an error whose code is neither 14 nor NO_ERROR; an
				// error with code 14 is still treated as success.
				if(result == null || (error != null && error.getErrorCode() != 14 && error.getErrorCode() != InforSynError.NO_ERROR)){
					Toast.makeText(this, "同步阅历失败", Toast.LENGTH_SHORT).show();
				}else{
					experience = result;
					if(currentTab == 0){
						if(experience != null && experience.iBookCategory != null){
							indicator.setItem(0,tabTitles[currentTab]+" ("+experience.iBookCategory.length+")", currentTab);
						}else{
							indicator.setItem(0,tabTitles[currentTab]+" (-)", currentTab);
						}
					}
					// pieChartView and barChartView are built in onCreate and must exist by the
					// time a reply comes.
					updatePieChart();
					pieChartView.repaint();
					updateReadTimeViews();
					
					double total = 0;
					// Same percent conversion as in onCreate; a zero total gives zero points.
					for (int i = 0; i < result.iBookReadTime.length; i++) {
						total += result.iBookReadTime[i];
					}
					String[] titles = new String[] { "Crete" };
					List<double[]> x = new ArrayList<double[]>();
					   for (int i = 0; i < titles.length; i++) {
						x.add(new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24});
					   }
					List<double[]> values = new ArrayList<double[]>();
				    double[] vs = new double[25];
				    for (int i = 0; i < 24; i++) {
						vs[i] = total > 0 ? result.iBookReadTime[i] / total * 100 : 0;
					}
				    vs[24] = vs[0];//24点的值与0点相同
					values.add(vs);		
					// Cleared and refilled in place because the LineChart inside barChartView was
					// built with this object; a new dataset would not reach the chart.
					if(barDataset != null){
						barDataset.clear();
						fillBarDataset(barDataset, titles, x, values);
					}else{
						barDataset = buildBarDataset(titles, x, values);
					}
					barChartView.repaint();
				}
				break;
			}
			case 112:
			case 113:{
				PullToRefreshListView list;
				if(res.requestId == 112){
					list = (PullToRefreshListView)pages.get(1);
				}else{
					list = (PullToRefreshListView)pages.get(2);
				}
				
				// The list's refresh ends before the reply is checked, for success and failure
				// alike.
				list.finishRefresh();
				InforSynError error = res.error;
				// With the empty view hidden a toast reports the problem; when it is visible it
				// shows state 2 instead. An empty list splits the same way below.
				if(error != null || res.resObj == null){
					if(emptyView.getVisibility() != View.VISIBLE){
						Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					}else{
						emptyView.setState(2, new String[0]);
					}
				}else{
					List books = (List)res.resObj;
					if(books.size() <= 0){
						if(emptyView.getVisibility() != View.VISIBLE){
							Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
						}else{
							emptyView.setState(0, new String[0]);
						}
					}else{
						// Later replies append to the existing adapter's items and nothing here
						// clears them, so each reply adds to what is listed.
						MonthSectionAdapter2 adapter = (MonthSectionAdapter2)list.getDataAdapter();
						if(adapter != null){
							adapter.host.items.addAll(books);
							adapter.notifyDataSetChanged();
						}else{
							adapter = new MonthSectionAdapter2(this,books);
							list.setAdapter(adapter);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Back without key repeat finishes the activity; any other key returns false without reaching
	 * the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}
}
