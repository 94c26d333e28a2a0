/*
 * Renders one search hit as a bracketed percentage, rounded to two places, followed by its snippet
 * with the matched range marked as a span. The instance built with context and list acts as a
 * factory whose createHolder makes a bare holder per view, and bindData fills it. The percentage
 * is red for search.selectedIndex and gray otherwise.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.views.AlignedTextView;

import java.math.BigDecimal;
import java.util.List;

final class SearchResultAdapter2 extends ItemHolderBase 
{
	final GlobalTextSearch search;
	
	private AlignedTextView percentView;
	private AlignedTextView contentView;
	
	private SearchResultAdapter2(GlobalTextSearch search) {
		super(null, null);
		this.search = search;
	}
	
	public SearchResultAdapter2(GlobalTextSearch context, Context activity, List<?> itemList) {
		super(activity, itemList);
		search = context;
	}

	@Override
	public ItemHolderBase createHolder(View view) {
		SearchResultAdapter2 holder = new SearchResultAdapter2(search);
		holder.percentView = (AlignedTextView)view.findViewById(R.id.percent);
		holder.contentView = (AlignedTextView)view.findViewById(R.id.content);
		holder.contentView.setLinkColor(search.getResources().getColor(R.color.red));
		return holder;
	}

	@Override
	public void bindData(int position, Object data) {
		SearchResult searchResult=(SearchResult)data;
		// Rounds half up to two places, e.g. 7.125 shows as "【7.13%】".
		BigDecimal bigDecimal = new BigDecimal(searchResult.percent);
		bigDecimal=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		percentView.setRichText("【"+bigDecimal.toString()+"%】");
		if(position==search.selectedIndex){
			percentView.setTextColor(search.getResources().getColor(R.color.red));
		}
		else{
			percentView.setTextColor(search.getResources().getColor(R.color.gray));
		}
		String content=searchResult.content;
		int start=0;
		int end=0;
		int contentLen=content.length();
		// Leading ideographic spaces, chars up to 0x20 and chars 0x81..0xff are skipped, and start
		// counts how many were skipped.
		for(int i=0;i<contentLen;i++){
			char c=content.charAt(i);
        	if(c=='\u3000'||(c<=0x20)||(c>=0x81&&c<=0xff)){
        		start++;
        		continue;
        	}
        	else
        		break;
        }
		String realContent=content.substring(start);
		// Match offsets shift left by the skipped count, and end becomes exclusive. E.g. 2 skipped
		// and a match at 5..7 gives a span of 3..6. A "..." prefix adds 3 to both, giving 6..9.
		end=searchResult.end+1-start;
		start=searchResult.start-start;
		content = (searchResult.prefixed ? "..." : "") + realContent + (searchResult.suffixed ? "..." : "");
		start = (searchResult.prefixed ? 3 : 0) + start;
		end = (searchResult.prefixed ? 3 : 0) + end;
		contentView .setRichText(content);
		contentView.findOrAddSpan(start, end);
	}

}
