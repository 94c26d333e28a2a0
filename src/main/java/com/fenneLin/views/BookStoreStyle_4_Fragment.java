/*
 * Lays out up to six book covers in two vertical columns, sizing each image's height from its
 * item's score so the columns can line up. The first bind builds two columns of three rounded
 * image views as this view's children, and later binds reuse them. Every bind hands the capped
 * child list to layoutBooks, which splits the books between the columns, tags each image with its
 * item and starts its cover load. handleClick reads that tag back, and applyLayout redraws the
 * images in both columns.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;

import java.util.List;

public class BookStoreStyle_4_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_4_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_4_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreStyle_4_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	private void layoutBooks(List<MBookStoreStyle> books) {
		int childcount0=0,childcount1=0;
		// Books 0 to childcount0-1 go to column 0 (child 0) and the rest to column 1 (child 1).
		// Column 1 holds as many books as column 0 or one more, except that a single book sits
		// alone in column 0. An empty list leaves both counts at 0 and hides both columns.
		switch(books.size()) {
		case 1:
			childcount0=1;childcount1=0;break;
		case 2:
			childcount0=1;childcount1=1;break;
		case 3:
			childcount0=1;childcount1=2;break;
		case 4:
			childcount0=2;childcount1=2;break;
		case 5:
			childcount0=2;childcount1=3;break;
		case 6:
			childcount0=3;childcount1=3;break;
		}
		LinearLayout col;
		ImageView book;
		// The available width is the screen width minus 22dp, and the gap is a fortieth of it,
		// which matches the margin bind puts between images. Width is halved only when both
		// columns are in use: 1058px gives a gap of 26 and a column width of 529.
		int width=AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(getContext(), 11+11);
		int gap=width/40;
		if(childcount0!=0&&childcount1!=0) {
			width/=2;
		}
		// height0 sums the scores of column 1's books and height1 sums those of column 0; scores
		// act as height-to-width ratios.
		float height0=0;
		for(int i=0;i<childcount1;i++) {
			height0+=books.get(i+childcount0).score;
		}
		float height1=0;
		for(int i=0;i<childcount0;i++) {
			height1+=books.get(i).score;
		}
		col=(LinearLayout)getChildAt(1);
		if(childcount1==0) {
			col.setVisibility(View.GONE);
		} else {
			col.setVisibility(View.VISIBLE);
		}
		float height;
		MBookStoreStyle item;
		for(int i=0;i<col.getChildCount();i++) {
			book=(ImageView)col.getChildAt(i);
			if(i<childcount1) {
				book.setVisibility(View.VISIBLE);
				item=books.get(i+childcount0);
				book.setTag(R.id.tap_view_obj_tag, item);
				if(item.bigCoverUrl!=null&&item.bigCoverUrl.length()>0) {
					book.setTag(R.id.tag_first, item.bigCoverUrl);
					book.setTag(R.id.tag_nine, item.dynamicFieldType);
					ImageCache.getInstance().displayAsync(book, new Object[0]);
				}
				// A score of zero or below falls back to 0.5, so such an image is half as tall as
				// it is wide.
				height=item.score>0?item.score:0.5f;
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)book.getLayoutParams();
				if(childcount0==3&&childcount1==1) {
					params.height=(int)(width*height1)+gap*2;
				} else {
					params.height=(int)(width*height);
				}
			} else {
				book.setVisibility(View.GONE);
			}
		}
		col=(LinearLayout)getChildAt(0);
		if(childcount0==0) {
			col.setVisibility(View.GONE);
		} else {
			col.setVisibility(View.VISIBLE);
		}
		for(int i=0;i<col.getChildCount();i++) {
			book=(ImageView)col.getChildAt(i);
			if(i<childcount0) {
				book.setVisibility(View.VISIBLE);
				item=books.get(i);
				book.setTag(R.id.tap_view_obj_tag, item);
				if(item.bigCoverUrl!=null&&item.bigCoverUrl.length()>0) {
					book.setTag(R.id.tag_first, item.bigCoverUrl);
					book.setTag(R.id.tag_nine, item.dynamicFieldType);
					ImageCache.getInstance().displayAsync(book, new Object[0]);
				}
				height=item.score>0?item.score:0.5f;
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)book.getLayoutParams();
				// When column 0 holds fewer books, its first image is stretched so both columns
				// end level. With one left book, it takes the right column's score sum times width
				// plus one gap. With two, it takes the right sum minus the second left score, plus
				// one gap. Right scores of 1.0 each, a second left score of 1.2 and width 529 give
				// 529*1.8+26=978. The left column is then 978+26+634=1638 against the right's
				// 3*529+2*26=1639, equal within rounding.
				if(childcount0<childcount1&&i==0) {
					if(childcount0==1) {
						params.height=(int)(width*height0)+gap;
					} else if(childcount0==2) {
						params.height=(int)(width*(height0-books.get(1).score))+gap;
					}
				} else {
					params.height=(int)(width*height);
				}
			} else {
				book.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams colparams=(LinearLayout.LayoutParams)col.getLayoutParams();
			// A lone book's column drops its right margin, so it spans the full width.
			if(childcount0==1&&childcount1==0) {
				colparams.rightMargin=0;
			} else {
				colparams.rightMargin=gap/2;
			}
		}
	}
	@Override
	public final void initViews() {
		int padding=AppUtils.dpToPx(13);
		int vgap=AppUtils.dpToPx(12)/3;
		setPadding(padding, vgap, padding, vgap);
	}
	@Override
	public final void bind(Object obj, int pos) {
		super.bind(obj, pos);
		MBookStoreStyle item=(MBookStoreStyle)obj;
		int max=6;
		int count=item.children.size();
		if(max<=count) {
			count=max;
		}
		List<MBookStoreStyle> books=item.children.subList(0, count);
		// Child views are built only on the first bind; two columns of three images give the
		// six-book maximum.
		if(getChildCount()<=0) {
			Activity ctx=(Activity)getContext();
			LinearLayout col;
			ImageView book;
			int width=AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(getContext(), 11+11);
			LinearLayout.LayoutParams params;
			LinearLayout.LayoutParams bookParams;
			int margin=width/40;
			int radius=AppUtils.dpToPx(getContext(), 4);
			for(int i=0;i<2;i++) {
				col=new LinearLayout(ctx);
				col.setOrientation(LinearLayout.VERTICAL);
				params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight=1;
				if(i==0) {
					params.rightMargin=margin/2;
				} else {
					params.leftMargin=margin/2;
				}
				for(int j=0;j<3;j++) {
					bookParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if(j==0) {
						bookParams.topMargin=0;
					} else {
						bookParams.topMargin=margin;
					}
					book=new AutoNightRoundedImageView(ctx);
					book.setScaleType(ImageView.ScaleType.FIT_XY);
					((AutoNightRoundedImageView)book).setCornerRadius(radius);
					((AutoNightRoundedImageView)book).roundTopCorners();
					((AutoNightRoundedImageView)book).roundBottomCorners();
					book.setPadding(0, 0, 0, 0);
					book.setOnClickListener(this);
					col.addView(book, bookParams);
				}
				addView(col, params);
			}
			
			layoutBooks(books);
		} else {
			layoutBooks(books);
		}
	}

	@Override
	public final boolean handleClick(View v) {
		// layoutBooks tags each visible image with its item; an untagged view yields null and the
		// click is not handled.
		MBookStoreStyle sub=(MBookStoreStyle)v.getTag(R.id.tap_view_obj_tag);
		if(sub!=null)
			return handleTap(sub);
		else
			return false;
	}
	@Override
	public final void applyLayout() {
		if(getChildCount()>0) {
			LinearLayout col = (LinearLayout)getChildAt(0);
			ImageView book;
			for(int i=0;i<col.getChildCount();i++) {
				book = (ImageView)col.getChildAt(i);
				book.invalidate();
			}
			col = (LinearLayout)getChildAt(1);
			for(int i=0;i<col.getChildCount();i++) {
				book = (ImageView)col.getChildAt(i);
				book.invalidate();
			}
		}
		super.applyLayout();
	}
}
