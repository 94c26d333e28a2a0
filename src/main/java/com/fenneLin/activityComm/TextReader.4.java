package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.PackageOrderInfo;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.CommonDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.BookNote;
import com.fenneLin.pagination.ChapterBookLocator;
import com.fenneLin.pagination.ChapterLoader;
import com.fenneLin.pagination.CloudChapterLoader;
import com.fenneLin.pagination.ComposedBookLocator;
import com.fenneLin.pagination.PlainTextLocator;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener
{
	private static TextReader instance;
	static Handler handler;
	
	PageRenderer pageRenderer;
	
	ReadParseTask bookSettings;
	int readMode;
	
    public String bookTitle;
	public String bookAuthor2="";
	public boolean isLoading2=false;
	boolean hasSync=false;
	int bookType=-1;
	int onlineType=0;
	public List<SearchResult> bookmarks=new ArrayList<SearchResult>();
    static int openState=0;
    
	Dialog mInputDialog=null;
	private void showNoteEditor(final long timeCrt, final String orgri)
	{
		mInputDialog=new Dialog(this, 2131427338);
		mInputDialog.setContentView(2130903309);
        mInputDialog.setCanceledOnTouchOutside(true);

        TextView title=(TextView)mInputDialog.findViewById(R.id.title);
        title.setText("笔记备注");
        View splitLine1=mInputDialog.findViewById(R.id.splitline1);
        mInputDialog.findViewById(R.id.splitline2).setVisibility(View.GONE);
        mInputDialog.findViewById(R.id.msg).setVisibility(View.GONE);
        
        final EditText inputedTxtEditText=(EditText)mInputDialog.findViewById(R.id.inputednickname);
        inputedTxtEditText.setHint("请输入阅读备注");
        // An empty or null earlier remark leaves the field blank, so the hint shows.
        if(StringUtils.isNotEmpty(orgri))
        {
        	inputedTxtEditText.setText(orgri);
        }
        Window dlgWindow=mInputDialog.getWindow();
        dlgWindow.getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(2130837992, new int[]{0x00000000}));
        if(Config.ReaderSec.iNightmode)
        {
        	splitLine1.setBackgroundResource(2130837726);
        	inputedTxtEditText.setTextColor(getResources().getColor(2131230744));
        	inputedTxtEditText.setHintTextColor(getResources().getColor(2131230745));
        }
        else
        {
        	splitLine1.setBackgroundResource(2130837723);
        	inputedTxtEditText.setTextColor(getResources().getColor(2131230742));
        	inputedTxtEditText.setHintTextColor(getResources().getColor(2131230743));
        }

        ImageView clearImageView=(ImageView)mInputDialog.findViewById(R.id.confirmclose);
        TextView saveTextView=(TextView)mInputDialog.findViewById(R.id.confirm);
        saveTextView.setCompoundDrawablesWithIntrinsicBounds(2130838005, 0, 0, 0);
        saveTextView.setCompoundDrawablePadding(AppUtils.dpToPx(this, 4));
        saveTextView.setText("保存");
        //设置dialog显示的位置
        WindowManager.LayoutParams wlp = dlgWindow.getAttributes();
        wlp.width=WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.TOP;
        wlp.x = 0;
        wlp.y = 0;
        // The keyboard is shown together with the dialog so the note can be typed at once.
        wlp.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        dlgWindow.setAttributes(wlp);
        dlgWindow.setWindowAnimations(2131427355);
           //显示dialog
		mInputDialog.show();
		// The listeners are attached after show(); a dismiss before this point would not reach
		// them.
		mInputDialog.setOnDismissListener(new NoteDismissListener(this));
        mInputDialog.setOnCancelListener(new NoteCancelListener(this));
		saveTextView.setOnClickListener(new NoteSaveListener(this, inputedTxtEditText, timeCrt));
		clearImageView.setOnClickListener(new NoteCloseListener(this));
	}
	
    public static void openReader(Bundle bundle)
    {
    	openState=0;
    	TextReader sTextReader=(TextReader)ActivityStack.getInstance().findActivity(TextReader.class);
    	// When a reader is already open and reading, it is finished and the bundle is posted
    	// through the handler 20ms later, so the new open runs after the old instance has gone. An
    	// open reader that is not reading ignores the request.
    	if(sTextReader!=null&&instance!=null)
    	{
    		if(sTextReader.isReadingActive())
    		{
	    		if(!sTextReader.isFinishing())
	    		{
	    			sTextReader.finish();
	    		}
		    	Message msg=handler.obtainMessage(0, bundle);
				handler.sendMessageDelayed(msg, 20);
    		}
    	}
    	else if(bundle!=null)
    	{
    		// An "openrect" parcel means the open came from a tap on a cover rectangle, so the
    		// reader starts with no default transition.
    		boolean fromClick=bundle.getParcelable("openrect")!=null;
    		if(fromClick)
    		{
    			ActivityStack.getInstance().startTopActivityNoAnim(TextReader.class, bundle);
    		}
    		else
    		{
    			ActivityStack.getInstance().startTopActivityOfClass(TextReader.class, bundle);
    		}
    	}
    	else
    	{
    		// With no bundle, the existing reader is restarted and no new book is opened.
    		ActivityStack.getInstance().restartTopActivity(TextReader.class);
    	}
    }

	static void hideMenu(TextReader reader)
	{
		reader.showMenu(false);
	}

	//按进度比例跳转，不同的阅读模式使用不同的定位方式
	static void jumpToProgress(TextReader reader, double progress)
	{
		if(reader.readMode==2)
		{
			Object[] position=ChapterBookLocator.getInstance().locate(progress);
			if(position!=null)
			{
				reader.jumpToPosition(((Integer)position[0]).intValue(), (Double)position[1], new boolean[0]);
			}
		}
		else if(reader.readMode==4)
		{
			// Chapter mode reuses bookType as the chapter count, so progress 0.5 with bookType 21
			// loads chapter (21-1)*0.5 = 10; progress 1.0 gives index 20, the last one.
			int chapterIndex=(int)((reader.bookType-1)*progress);
			if(reader.onlineType==1)
			{
				CloudChapterLoader.getInstance().loadChapter(chapterIndex, false);
			}
			else
			{
				ChapterLoader.getInstance().loadChapter(chapterIndex, false);
			}
		}
		else if(reader.readMode==3)
		{
			// A progress of exactly 1.0 is pulled back by 0.0001, so the locator gets an offset
			// just inside the book and not one past its end.
			double[] offsets={progress>=1.0?progress-0.0001:progress};
			reader.jumpToPosition(ComposedBookLocator.getInstance().locate(offsets), Double.valueOf(offsets[0]), new boolean[0]);
		}
		else
		{
			// The plain-text length is halved before scaling, so a length of 10000 at progress 0.5
			// gives offset 2500; at full progress the offset is backed off by 100 so the scroll
			// does not land at the very end.
			int offset=(int)(PlainTextLocator.getInstance().getLength()*progress/2.0);
			reader.scrollToOffset(progress>=1.0?offset-100:offset, 0);
		}
	}

	static void callJumpToPosition(TextReader reader, int index, Object offset, boolean[] flags)
	{
		reader.jumpToPosition(index, offset, flags);
	}

	static void callHandleCommand(TextReader reader, int command, String arg)
	{
		reader.handleCommand(command, arg);
	}

	static void showNotePopup(TextReader reader, long noteTime)
	{
		// The popup shows only when the note exists and its bounds on the page are not empty.
		BookNote note=reader.pageView.findNote(noteTime);
		if(note!=null)
		{
			int[] arrowXs=new int[2];
			Rect noteRect=reader.pageView.getNoteBounds(noteTime, arrowXs);
			if(!noteRect.isEmpty())
			{
				Dialog dialog=new Dialog(reader, 2131427337);
				View popupView=LayoutInflater.from(reader).inflate(2130903414, null);
				ImageView upArrow=(ImageView)popupView.findViewById(2131166393);
				upArrow.bringToFront();
				ImageView downArrow=(ImageView)popupView.findViewById(2131166404);
				LinearLayout noteLayout=(LinearLayout)popupView.findViewById(2131166394);
				AlignedTextView remarkView=(AlignedTextView)popupView.findViewById(2131166395);
				remarkView.setBackgroundImage(SkinManager.getThemeDrawable(2130838003, new int[0]));
				remarkView.setContentColor(-10066330);
				if(StringUtils.isEmpty(note.remark))
				{
					remarkView.setContent("点击输入备注...");
				}
				else
				{
					remarkView.setContent(note.remark);
				}
				AutoNightTextView timeView=(AutoNightTextView)popupView.findViewById(2131166396);
				timeView.setColors(-10066330, -10066330);
				// A note without a creation time shows the current minute; a stored time is cut to
				// its first 16 characters, which means createTime must hold at least 16
				// characters.
				if(StringUtils.isEmpty(note.createTime))
				{
					Time time=new Time();
					time.setToNow();
					timeView.setText(time.format("%Y-%m-%d %H:%M"));
				}
				else
				{
					timeView.setText(note.createTime.substring(0, 16));
				}
				RadioGroup colorGroup=(RadioGroup)popupView.findViewById(2131166397);
				upArrow.setImageDrawable(SkinManager.getThemeDrawable(2130838008, new int[0]));
				downArrow.setImageDrawable(SkinManager.getThemeDrawable(2130838001, new int[0]));
				noteLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(2130837892, new int[0]));
				int color0;
				int color1;
				int color2;
				int color3;
				int color4;
				if(Config.ReaderSec.iNightmode)
				{
					color0=reader.getResources().getColor(2131230753);
					color1=reader.getResources().getColor(2131230755);
					color2=reader.getResources().getColor(2131230757);
					color3=reader.getResources().getColor(2131230759);
					color4=reader.getResources().getColor(2131230761);
				}
				else
				{
					color0=reader.getResources().getColor(2131230752);
					color1=reader.getResources().getColor(2131230754);
					color2=reader.getResources().getColor(2131230756);
					color3=reader.getResources().getColor(2131230758);
					color4=reader.getResources().getColor(2131230760);
				}
				RadioButton button0=(RadioButton)colorGroup.findViewById(2131166398);
				ShapeDrawable drawable0=new ShapeDrawable(new OvalShape());
				drawable0.getPaint().setColor(color0);
				button0.setBackgroundDrawable(drawable0);
				button0.setButtonDrawable(SkinManager.getThemeDrawable(2130837998, new int[]{0}));
				RadioButton button1=(RadioButton)colorGroup.findViewById(2131166399);
				ShapeDrawable drawable1=new ShapeDrawable(new OvalShape());
				drawable1.getPaint().setColor(color1);
				button1.setBackgroundDrawable(drawable1);
				button1.setButtonDrawable(SkinManager.getThemeDrawable(2130837998, new int[]{0}));
				RadioButton button2=(RadioButton)colorGroup.findViewById(2131166400);
				ShapeDrawable drawable2=new ShapeDrawable(new OvalShape());
				drawable2.getPaint().setColor(color2);
				button2.setBackgroundDrawable(drawable2);
				button2.setButtonDrawable(SkinManager.getThemeDrawable(2130837998, new int[]{0}));
				RadioButton button3=(RadioButton)colorGroup.findViewById(2131166401);
				ShapeDrawable drawable3=new ShapeDrawable(new OvalShape());
				drawable3.getPaint().setColor(color3);
				button3.setBackgroundDrawable(drawable3);
				button3.setButtonDrawable(SkinManager.getThemeDrawable(2130837998, new int[]{0}));
				RadioButton button4=(RadioButton)colorGroup.findViewById(2131166402);
				ShapeDrawable drawable4=new ShapeDrawable(new OvalShape());
				drawable4.getPaint().setColor(color4);
				button4.setBackgroundDrawable(drawable4);
				button4.setButtonDrawable(SkinManager.getThemeDrawable(2130837998, new int[]{0}));
				((View)remarkView.getParent()).setOnClickListener(new NoteRemarkClickListener(reader, noteTime, note, dialog));
				// A colorIndex outside 0 to 4 leaves no button checked.
				switch(note.colorIndex)
				{
				case 0:
					colorGroup.check(2131166398);
					break;
				case 1:
					colorGroup.check(2131166399);
					break;
				case 2:
					colorGroup.check(2131166400);
					break;
				case 3:
					colorGroup.check(2131166401);
					break;
				case 4:
					colorGroup.check(2131166402);
					break;
				default:
					break;
				}
				// The change listener is set after the initial check(), so selecting the stored
				// colour does not fire it.
				colorGroup.setOnCheckedChangeListener(new NoteColorChangeListener(reader, note, noteTime));
				AutoNightImageView deleteView=(AutoNightImageView)popupView.findViewById(2131166403);
				deleteView.setImageDrawable(SkinManager.getThemeDrawable(2130837999, new int[0]));
				deleteView.setBackgroundDrawable(SkinManager.getThemeDrawable(2130838000, new int[0]));
				deleteView.setOnClickListener(new NoteDeleteClickListener(reader, noteTime, dialog));
				ViewGroup.LayoutParams layoutParams=popupView.getLayoutParams();
				if(layoutParams==null)
				{
					layoutParams=new ViewGroup.LayoutParams(-1, -2);
				}
				// The popup is measured before it is shown so its height can be used for
				// placement; a missing LayoutParams is treated as match-parent width and
				// wrap-content height.
				int widthSpec=ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
				int height=layoutParams.height;
				popupView.measure(widthSpec,
						height>0?View.MeasureSpec.makeMeasureSpec(height, 1073741824)
						:View.MeasureSpec.makeMeasureSpec(0, 0));
				int measuredHeight=popupView.getMeasuredHeight();
				int popupWidth=reader.getResources().getDimensionPixelSize(2131296412);
				// The popup width from dimens is capped at the content width so it never goes past
				// a narrow screen.
				if(popupWidth>reader.contentRoot.getWidth())
				{
					popupWidth=reader.contentRoot.getWidth();
				}
				((RelativeLayout.LayoutParams)upArrow.getLayoutParams()).bottomMargin=-6;
				((RelativeLayout.LayoutParams)downArrow.getLayoutParams()).topMargin=-8;
				dialog.setContentView(popupView);
				dialog.setCanceledOnTouchOutside(true);
				Window window=dialog.getWindow();
				WindowManager.LayoutParams attributes=window.getAttributes();
				attributes.width=popupWidth;
				attributes.height=-2;
				attributes.gravity=51;
				int arrowWidth=reader.getResources().getDrawable(2130838001).getIntrinsicWidth();
				int arrowHeight=reader.getResources().getDrawable(2130838001).getIntrinsicHeight();
				int arrowX;
				RelativeLayout.LayoutParams arrowParams;
				//根据笔记位置决定弹窗显示在上方、下方还是居中
				if(noteRect.top-measuredHeight>AppUtils.dpToPx(reader, 30.0F))
				{
					arrowX=arrowXs[0];
					upArrow.setVisibility(8);
					// The popup is raised by its height minus the arrow height and 8px of overlap,
					// so the down arrow touches the top of the note.
					attributes.y=noteRect.top-(measuredHeight-arrowHeight-8);
					arrowParams=(RelativeLayout.LayoutParams)downArrow.getLayoutParams();
				}
				else if(reader.contentRoot.getBottom()-noteRect.bottom>AppUtils.dpToPx(reader, 30.0F)+measuredHeight)
				{
					arrowX=arrowXs[1];
					downArrow.setVisibility(8);
					attributes.y=noteRect.bottom+AppUtils.dpToPx(reader, 8.0F);
					arrowParams=(RelativeLayout.LayoutParams)upArrow.getLayoutParams();
				}
				else
				{
					arrowX=noteRect.centerX();
					upArrow.setVisibility(8);
					// When neither side has room, the popup is centred vertically on the note and
					// clamped at 0 so it cannot start above the window.
					attributes.y=(noteRect.bottom+noteRect.top)/2-(measuredHeight-arrowHeight-8)/2;
					if(attributes.y<0)
					{
						attributes.y=0;
					}
					arrowParams=(RelativeLayout.LayoutParams)downArrow.getLayoutParams();
				}
				// On API 19 and later, when not in full screen, the status bar height is
				// subtracted, because noteRect is measured in a frame that includes the status bar
				// while the dialog y does not.
				if(Build.VERSION.SDK_INT>=19&&!Config.ReaderSec.iFullScreen)
				{
					attributes.y-=DeviceInfo.statusBarHeight;
				}
				// The popup is centred on the arrow only in landscape and only when half the popup
				// fits on both sides of arrowX; in every other case it starts centred on the
				// content.
				if(reader.contentRoot.getWidth()>reader.contentRoot.getHeight()&&arrowX>=popupWidth/2
						&&arrowX<=reader.contentRoot.getWidth()-popupWidth/2)
				{
					attributes.x=arrowX-popupWidth/2;
				}
				else
				{
					int edgeMargin=AppUtils.dpToPx(reader, 30.0F);
					attributes.x=(reader.contentRoot.getWidth()-popupWidth)/2;
					// The arrow must stay at least edgeMargin from either popup edge, so the popup
					// is moved toward the arrow and then clamped to the content bounds.
					if(arrowX<attributes.x+edgeMargin)
					{
						attributes.x=arrowX-edgeMargin;
						if(attributes.x<0)
						{
							attributes.x=0;
						}
					}
					else if(arrowX>attributes.x+popupWidth-edgeMargin)
					{
						attributes.x=edgeMargin+(arrowX-popupWidth);
						if(attributes.x+popupWidth>reader.contentRoot.getRight())
						{
							attributes.x=reader.contentRoot.getRight()-popupWidth;
						}
					}
				}
				// The arrow margin is relative to the popup's final x, so this must run after
				// every clamp above.
				arrowParams.leftMargin=arrowX-attributes.x-arrowWidth/2;
				window.setAttributes(attributes);
				dialog.show();
				dialog.setOnDismissListener(new NotePopupDismissListener(reader));
			}
		}
	}

	static void callShowNoteEditor(TextReader reader, long timeCrt, String remark)
	{
		reader.showNoteEditor(timeCrt, remark);
	}

	static void startFlyAnimation(TextReader reader, View flyView, int[] fromPos, int[] toPos, GridView gridView)
	{
		int[] location=new int[2];
		flyView.getLocationInWindow(location);
		ViewGroup decorView=(ViewGroup)reader.getWindow().getDecorView();
		LinearLayout animLayer=new LinearLayout(reader);
		animLayer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		decorView.addView(animLayer);
		int left=location[0];
		int top=location[1];
		animLayer.addView(flyView);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-2, -2);
		params.leftMargin=left;
		params.topMargin=top;
		flyView.setLayoutParams(params);
		// The view is re-parented into a full-window layer at its old window position, so the
		// translation runs above all other content; fill-after is off, so the view does not stay
		// at the end position.
		TranslateAnimation animation=new TranslateAnimation(fromPos[0], toPos[0], fromPos[1], toPos[1]);
		animation.setDuration(300L);
		AnimationSet set=new AnimationSet(true);
		set.setFillAfter(false);
		set.addAnimation(animation);
		flyView.startAnimation(set);
		set.setAnimationListener(new FlyAnimationListener(reader, animLayer, flyView, gridView));
	}

	static void callOpenBookInfo(TextReader reader, BookMeta.MBookSimpleInfo info)
	{
		reader.openBookInfo(info);
	}

	static void callApplyStoreStyle(TextReader reader, BookMeta.MBookStoreStyle style)
	{
		reader.applyStoreStyle(style);
	}

	static void showPackageOrderDialog(TextReader reader, PackageOrderInfo orderInfo)
	{
		// A null or empty package list shows no dialog, so the later get(0) calls are always
		// valid; the size()>0 branch below therefore always runs.
		if(orderInfo.packages!=null&&orderInfo.packages.size()>0)
		{
			DialogBuilder builder=DialogBuilder.create(reader, 2130903466, true).setFullScreen(Config.ReaderSec.iFullScreen)
					.setColors(-1, -2302756).build();
			CommonDialog dialog=builder.getDialog();
			GradientDrawable normalDrawable=new GradientDrawable();
			// Unselected items get a 1dp outline in a theme colour at alpha 70, and the selected
			// item gets a 2dp outline in the page highlight colour; both are transparent
			// rectangles.
			normalDrawable.setStroke(AppUtils.dipToPx(1.0F), AppUtils.withAlpha(SkinManager.getInstance().themeColors[3].iValue, 70));
			normalDrawable.setColor(0);
			normalDrawable.setShape(0);
			GradientDrawable selectedDrawable=new GradientDrawable();
			selectedDrawable.setStroke(AppUtils.dipToPx(2.0F), reader.pageView.getHighlightColor());
			selectedDrawable.setColor(0);
			selectedDrawable.setShape(0);
			RelativeLayout firstItem=(RelativeLayout)dialog.findViewById(2131166497);
			firstItem.setBackgroundDrawable(SkinManager.createSelectedDrawable(new Drawable[]{normalDrawable, selectedDrawable}));
			RelativeLayout secondItem=(RelativeLayout)dialog.findViewById(2131166499);
			secondItem.setBackgroundDrawable(SkinManager.createSelectedDrawable(new Drawable[]{normalDrawable, selectedDrawable}));
			RelativeLayout thirdItem=(RelativeLayout)dialog.findViewById(2131166500);
			thirdItem.setBackgroundDrawable(SkinManager.createSelectedDrawable(new Drawable[]{normalDrawable, selectedDrawable}));
			if(orderInfo.packages.size()>0)
			{
				((TextView)firstItem.findViewById(2131165780)).setText(orderInfo.packages.get(0).name);
				((TextView)firstItem.findViewById(2131166498)).setText(orderInfo.packages.get(0).summary);
				firstItem.setSelected(true);
			}
			else
			{
				firstItem.setVisibility(8);
			}
			if(orderInfo.packages.size()>1)
			{
				((TextView)secondItem.findViewById(2131165780)).setText(orderInfo.packages.get(1).name);
				((TextView)secondItem.findViewById(2131166498)).setText(orderInfo.packages.get(1).summary);
				secondItem.setSelected(false);
			}
			else
			{
				secondItem.setVisibility(8);
			}
			if(orderInfo.packages.size()>2)
			{
				((TextView)thirdItem.findViewById(2131165780)).setText(orderInfo.packages.get(2).name);
				((TextView)thirdItem.findViewById(2131166498)).setText(orderInfo.packages.get(2).summary);
				thirdItem.setSelected(false);
			}
			else
			{
				thirdItem.setVisibility(8);
			}
			AlignedTextView descView=(AlignedTextView)dialog.findViewById(2131166501);
			descView.setContent(orderInfo.packages.get(0).description);
			TextView priceView=(TextView)dialog.findViewById(2131165779);
			priceView.setText("打包订购价格："+orderInfo.packages.get(0).priceText);
			((TextView)dialog.findViewById(2131166502)).setText("余\u3000\u3000\u3000\u3000额："+orderInfo.balanceText);
			//余额足够时直接订购，否则引导去充值
			if(orderInfo.packages.get(0).price<=orderInfo.balance)
			{
				builder.setButtons("确认订购", null, new String[0]);
			}
			else
			{
				builder.setButtons("余额不足，去充值", null, new String[0]);
			}
			PackageSelectListener selectListener=new PackageSelectListener(reader, firstItem, secondItem, thirdItem, descView, orderInfo, priceView, builder);
			firstItem.setOnClickListener(selectListener);
			secondItem.setOnClickListener(selectListener);
			thirdItem.setOnClickListener(selectListener);
			builder.setOnButtonClickListener(new PackageOrderListener(reader, firstItem, orderInfo, secondItem, thirdItem));
		}
	}
}
