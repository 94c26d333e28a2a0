/*
 * Shows a pull-to-refresh list of shared books for one forum id, fetched through BookShareAPI with
 * this fragment as the DataListener. newInstance stores the forum id in the arguments, and
 * onActivityCreated reads it and starts the first load. That load also asks for forum tabs when
 * the hosting Activity_ShuBar_Share has fewer than two. Pull gestures reach loadBooks through
 * PullRefreshListenerAdapter, and toggleSortType clears the list and refetches. Every response
 * lands in OnNewDataArrived, which rebuilds or extends the BookBarAdapter, or falls back to the
 * empty view or a toast on failure.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BookShareFragment extends Fragment implements View.OnClickListener, DataListener {
	/**
	 * Stays 0 until onActivityCreated copies it from the arguments.
	 */
	protected int forumId=0;
	private PullToRefreshListView listView;
	protected View rootView;
	private NetRequestEmptyView emptyView;

    /**
     * Routes refresh indices 0 and 1 to loadBooks(true) and loadBooks(false).
     */
    IndexSelectionListener refreshListener=new PullRefreshListenerAdapter(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gridview, container, false);
		emptyView=(NetRequestEmptyView)rootView.findViewById(R.id.empty_view);
		emptyView.setOnRetryClickListener(this);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		listView.setDividerHeight(AppUtils.dpToPx(0.0F));
		listView.setPadding(0, 0, 0, 0);
		listView.setRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(true);
		listView.setEmptyView(emptyView);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.list_selector_holo_light, 0));
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Expects the arguments set by newInstance.
        this.forumId=getArguments().getInt("forumId");
		loadData();
	}
	
	private void loadData(){
        // With two or more tabs already built, a plain refresh is enough. Otherwise the trailing
        // true asks for forums as well, and OnNewDataArrived uses them to build the tabs.
        Activity_ShuBar_Share activity=(Activity_ShuBar_Share)getActivity();
        if (activity.styleItems!=null&&activity.styleItems.size()>1){
            loadBooks(true);
        }else {
            BookShareAPI.getInstance().GetShuBarShare(true, 0, forumId, Config.SystemSec.iShareBookSort, this,true);
        }
	}

	public static BookShareFragment newInstance(int forumId) {
        BookShareFragment fragment=new BookShareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("forumId", forumId);
        fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * A renew fetches from offset 0. Paging uses adapter.getCount()-1 as the offset, e.g. a header
	 * plus 20 books gives 21 items and offset 20. With an empty adapter, nothing is requested.
	 */
	void loadBooks(boolean renew) {
        if (renew)
		    BookShareAPI.getInstance().GetShuBarShare(renew,0,forumId, Config.SystemSec.iShareBookSort,this);
        else {
            BookBarAdapter adapter=(BookBarAdapter)listView.getDataAdapter();
            if (adapter.getCount()>0)
                 BookShareAPI.getInstance().GetShuBarShare(renew,adapter.getCount()-1, forumId, Config.SystemSec.iShareBookSort,this);
        }
	}
    /**
     * Dropping the adapter makes OnNewDataArrived build a new one. The sort alternates (0+1)%2=1
     * and (1+1)%2=0.
     */
    public final void toggleSortType(){
        listView.setAdapter(null);
        Config.SystemSec.iShareBookSort=(Config.SystemSec.iShareBookSort+1)%2;
        BookShareAPI.getInstance().GetShuBarShare(true,0,forumId, Config.SystemSec.iShareBookSort,this);
    }
	 @SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int iType, int code, Object data,Object... userDatas) {
		// The refresh indicator stops for every callback, including the ones ignored just below.
		listView.finishRefresh();
		// Responses whose type falls outside 63..73 are left alone here.
		if (iType<63||iType>73)
			return true;
		if (code==0)
        {
            Map<String,Object> resMap=(Map<String,Object>)data;
            List<BookShareMeta.MbookBarBaseStyleItem> books=(List<BookShareMeta.MbookBarBaseStyleItem>)resMap.get("books");
            // The first user datum is an array holding, in order, the refresh flag and the
            // tab-request flag.
            Object[] uData=(Object[])userDatas[0];
            boolean refresh=(Boolean)uData[0];
            boolean requestTabs=(Boolean)uData[1];
            if (refresh)
            {
                if (requestTabs) {
                    Activity_ShuBar_Share activity = (Activity_ShuBar_Share) getActivity();
                    // Tabs are rebuilt only when fewer than two exist, so later responses never
                    // replace an existing tab set.
                    if (activity.styleItems.size()<2){//tabs少于两个时才重建
                        activity.styleItems.clear();
                        activity.styleItems=(List)resMap.get("forums");
                        activity.buildTabs();
                    }
                }
                if (books!=null&&books.size()>0)
                {
                    // On a refresh with books, a style-31 header item goes in at index 0. Its
                    // subtitle names the sort: time for 0, popularity for 1.
                    BookShareMeta.MbookBarStyle_0Item fItem=new BookShareMeta.MbookBarStyle_0Item();
                    fItem.iTitle="书友分享";
                    fItem.iMore=1;
                    fItem.iBg=1;
                    fItem.iStyle=31;
                    fItem.iTarget=0;
                    fItem.iOrder=(Config.SystemSec.iShareBookSort==1);
                    if (Config.SystemSec.iShareBookSort==0)
                        fItem.iSubTitle="时间排序";
                    else
                        fItem.iSubTitle="热度排序";
                    books.add(0,fItem);
                }
                // The old items are cleared so that the prepend below replaces the list rather
                // than stacking onto it.
                BookBarAdapter adapter=(BookBarAdapter)listView.getDataAdapter();
                if (adapter!=null)
                {
                    adapter.host.items.clear();

                }
            }
            // A refresh prepends into the cleared list, and paging appends. With no adapter (first
            // load, or after toggleSortType), a new BookBarAdapter wraps the books.
            BookBarAdapter adapter=(BookBarAdapter)listView.getDataAdapter();
			if (adapter!=null){
                if (refresh)
                    adapter.prependItems(books);
                else
                    adapter.appendItems(books,false);
                adapter.notifyDataSetChanged();
            }else {
                PlaceholderHolder holders=new PlaceholderHolder(getActivity(),books);
                adapter=new BookBarAdapter(holders);
                listView.setAdapter(adapter);
            }
		}else{
            // A failed refresh empties the list and switches the empty view to state 2. A failed
            // page keeps the items and shows a toast: "no more data" for Integer.MIN_VALUE, "fetch
            // failed" for any other code.
            Object[] uData=(Object[])userDatas[0];
            boolean refresh=(Boolean)uData[0];
            if (refresh)
            {
                BookBarAdapter adapter=(BookBarAdapter)listView.getDataAdapter();
                if (adapter!=null)
                {
                    if (refresh)
                    {
                        adapter.replaceItems(new ArrayList<BookShareMeta.MbookBarBaseStyleItem>());
                        adapter.notifyDataSetChanged();
                    }
                }
				emptyView.setState(2);
            } else{
                if (code!=Integer.MIN_VALUE)
                    Toast.makeText(getActivity(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
            }
        }
		return true;
	}

	@Override
	public void onClick(View v) {
		// Retry from the empty view reruns the initial load, including the tab request when tabs
		// are missing.
		if (v==emptyView){
			loadData();
			emptyView.setState(1);
		}
	}

    /**
     * Field initializers run at construction, so this is set before onCreateView attaches it.
     */
    AdapterView.OnItemClickListener itemClickListener=new ItemClickPerformListener(this);

}
