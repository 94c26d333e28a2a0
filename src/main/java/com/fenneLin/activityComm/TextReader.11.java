package com.fenneLin.activityComm;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.config.Config;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.misc.AlleniaDictionary;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.pagination.UserSession;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.SkinResources;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener,
        DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener
{
    public static boolean bookFinished;
    DragGrid dragGrid;
    Toast toast;
    private ImageView coverImage;
    int bgColor;
    String bgImagePath;
    boolean useImgBg;
    int lastPage;
    int bytePosition;
    private boolean mIsPaused;
    int readMode;
    private boolean autoReading;
    String selectedText;
    DownloadState currentMark;
    int textColor;
    int mSecondaryValue;
    ReaderMenu readerMenu;
    ReadParseTask parseTask;
    IntStack bookLoader;
    IntStack bookSource;
    public String bookTitle;
    public String chapterTitle;
    LayoutAnimationController layoutAnim;
    long bookId = -1L;
    boolean isTrial = false; //书籍是否为试读
    int onlineType = 0;
    public List<SearchResult> bookmarks = new ArrayList<SearchResult>();
    private DownloadState currentPos = new DownloadState();
    boolean cacheValid = false;
    Dialog dialog2 = null;
    Handler delayHandler = new PeriodicTaskHandler(this);
    private boolean autoFlip = false;
    private boolean bottomBlocked = false;

    @Override
    public final void notifyPreviousActivity(int cmd)
    {
        switch(cmd)
        {
            case 0:
                DebugLog.logWithCaller("密码失败，强制退出");
                finish();
                break;
            case 20:
                // Command 20 writes the working colours into both the global reader settings and
                // the current theme style, for night or day mode only, then registers them as a
                // custom theme.
                if (Config.ReaderSec.iNightmode)
                {
                    Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = useImgBg;
                    Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = textColor;
                    Config.ReaderSec.iCurrThemeStyle.iNightTitleTextColor = Config.ReaderSec.iNightTitleTextColor = mSecondaryValue;
                    Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = bgColor;
                    Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath = bgImagePath;
                    // The third argument is the negation of useImgBg, so a theme that uses a
                    // background image is registered with false here.
                    Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor,
                            !useImgBg, Config.ReaderSec.iNightBgColor,
                            Config.ReaderSec.iNightReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
                } else
                {
                    Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = useImgBg;
                    Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = textColor;
                    Config.ReaderSec.iCurrThemeStyle.iTitleTextColor = Config.ReaderSec.iTitleTextColor = mSecondaryValue;
                    Config.ReaderSec.iCurrThemeStyle.iBgColor = Config.ReaderSec.iBgColor = bgColor;
                    Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = bgImagePath;
                    Config.AddCustomTheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor,
                            !useImgBg, Config.ReaderSec.iBgColor,
                            Config.ReaderSec.iReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iReadBg, false);

                }
                applyThemeColors();
                break;
            case 21:
                if (Config.ReaderSec.iNightmode)
                {
                    // Command 21 applies the stored theme to the renderer, touching only the parts
                    // that differ from the values this activity last recorded.
                    if (Config.ReaderSec.iNightTextColor != textColor
                        || Config.ReaderSec.iNightTitleTextColor != mSecondaryValue)
                    {
                        pageRenderer.setTextColors(Config.ReaderSec.iNightTextColor,
                                Config.ReaderSec.iNightTitleTextColor, false);
                    }
                    if (Config.ReaderSec.iNightUseImgBg)
                    {
                        // The path is compared by reference, so an equal path held in a different
                        // String object still counts as changed and reloads the image.
                        if (!useImgBg || bgImagePath != Config.ReaderSec.iNightReadBgImgPath)
                        {
                            applyBackgroundImage(true);
                        }
                    } else
                    {
                        if (useImgBg || bgColor != Config.ReaderSec.iNightBgColor)
                        {
                            pageRenderer.setBgColor(Config.ReaderSec.iNightBgColor);
                        }
                    }
                } else
                {
                    if (Config.ReaderSec.iTextColor != textColor
                        || Config.ReaderSec.iTitleTextColor != mSecondaryValue)
                    {
                        pageRenderer.setTextColors(Config.ReaderSec.iTextColor,
                                Config.ReaderSec.iTitleTextColor, false);
                    }
                    if (Config.ReaderSec.iUseImgBg)
                    {
                        // The path is compared by reference, so an equal path held in a different
                        // String object still counts as changed and reloads the image.
                        if (!useImgBg || bgImagePath != Config.ReaderSec.iReadBgImgPath)
                        {
                            applyBackgroundImage(false);
                        }
                    } else
                    {
                        if (useImgBg || bgColor != Config.ReaderSec.iBgColor)
                        {
                            pageRenderer.setBgColor(Config.ReaderSec.iBgColor);
                        }
                    }
                }
                // Runs once after any of the colour or background updates above, even when none of
                // them fired.
                pageRenderer.advancePageState();
                break;
            case 22:
                // Saves the current theme first, so the colours chosen so far are kept before the
                // image picker leaves this activity.
                notifyPreviousActivity(20);
                Intent intent1 = new Intent();
                intent1.setType("image/*");
                intent1.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image comes back through onActivityResult with request code 103.
                startActivityForResult(intent1, 103);
                break;
            case 33:
                pageRenderer.refreshPage();
                break;
            case 34:
                pageRenderer.relayoutPage();
                break;
            case 35:
                Config.ReaderSec.iTopReadInfo = !Config.ReaderSec.iTopReadInfo;
                pageRenderer.refreshTopReadInfo();
                break;
            case 36:
                Config.ReaderSec.iBottomReadInfo = !Config.ReaderSec.iBottomReadInfo;
                pageRenderer.refreshBottomReadInfo();
                break;
            case 41:
                // API 11 and later return android.content.ClipboardManager; older systems only
                // offer the deprecated android.text version, so the cast has to follow the
                // platform level.
                if(Build.VERSION.SDK_INT >= 11)
                    ((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setText(selectedText);
                else
                    ((android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setText(selectedText);
                Toast.makeText(TextReader.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                break;
            case 42:
                // The selected text becomes the search term; old results are cleared so the new
                // search starts from an empty list.
                chapterTitle = selectedText;
                bookmarks.clear();
                searchText(true);
                break;
            case 43:
                AnimatedDialog dlgShare = new AnimatedDialog(this, R.layout.custom_dialog_style2);
                dlgShare.setAnimations(R.anim.anim_dialog_enter, R.anim.anim_dialog_leave);
                View root = getWindow().getDecorView();
                View content = root.findViewById(android.R.id.content);
                // Shows the sheet anchored to the bottom with a y offset equal to the content view
                // height.
                dlgShare.show(Gravity.BOTTOM, 0, content.getHeight() + 0, true);
                dlgShare.show();
                dlgShare.dim();
                dlgShare.setBackground(SkinResources.getDrawable(R.drawable.menu_bg));
                ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("name", "微博");
                item.put("image", R.drawable.weibo_icon);
                data.add(item);
                item = new HashMap<String, Object>();
                item.put("name", "微信好友");
                item.put("image", R.drawable.wxhy_icon);
                data.add(item);
                item = new HashMap<String, Object>();
                item.put("name", "朋友圈");
                item.put("image", R.drawable.wxpyq_icon);
                data.add(item);
                item = new HashMap<String, Object>();
                item.put("name", "QQ");
                item.put("image", R.drawable.qq_icon);
                data.add(item);
                item = new HashMap<String, Object>();
                item.put("name", "QQ空间");
                item.put("image", R.drawable.qqkj_icon);
                data.add(item);
                GridViewContainer gvc = (GridViewContainer)dlgShare.getContentView();
                gvc.setItems(data);
                gvc.setOnItemClickListener(new ShareItemClickListener(this, dlgShare));
                break;
            case 44:
                // A book without a positive id has no stored record yet. Trial books are refused
                // here; any other book is saved first so the remark can carry a valid bookId.
                if (bookId <= 0)
                {
                    if (isTrial)
                    {
                        Toast.makeText(this,
                                "试读书籍请先加入书架，才能添加备注!",
                                Toast.LENGTH_SHORT).show();
                        // This break leaves the switch, so no remark is created for a trial book.
                        break;
                    } else
                    {
                        saveReadRecord(false);
                    }
                }
                BookRemark br = createSelectedRemark();
                if (br != null)
                {
                    br.bookId = bookId;
                    br.note = "";
                    long id = pageRenderer.getPositionOffset(br);
                    // The note editor opens only when a positive id comes back; zero or a negative
                    // value skips it.
                    if (id > 0)
                    {
                        showNoteEditor(id, br.note);
                    }
                }
                break;
            case 45:
                if (bookId <= 0)
                {
                    if (isTrial)
                    {
                        Toast.makeText(this,
                                "试读书籍请先加入书架，才能添加备注!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    } else
                    {
                        saveReadRecord(false);
                    }
                }
                BookRemark br3 = createSelectedRemark();
                if (br3 != null)
                {
                    br3.bookId = bookId;
                    br3.note = "";
                    // Same path as command 44, but the returned id is ignored and no editor is
                    // shown.
                    pageRenderer.getPositionOffset(br3);
                }
                break;
            case 46:
                // Must run before lookupWord.
                AlleniaDictionary.ensureSplitData();
                if (AlleniaDictionary.lookupWord(this, selectedText,
                        Config.ReaderSec.iFullScreen))
                {
                    // The click is reported only when the lookup returns true.
                    StatReporter.reportAppDownClick(
                            this, "海词词典查词");
                }
                break;
            case 200031:
                Toast.makeText(this, "~登录成功~", Toast.LENGTH_SHORT).show();
                UserSession.getInstance().setLoggedIn(true);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSizeChanged(int curValue, int deltaY)
    {
        // Compares the two values: when curValue is larger the reader moves forward, otherwise it
        // moves back.
        if(curValue > deltaY)
        {
            // After a pause, the first forward event restores the saved position instead of
            // turning a page.
            if(mIsPaused)
            {
                mIsPaused = false;
                showSeekPosition(currentPos.chapter, currentPos.offset);
            }
            else if(!autoFlip)
            {
                // While auto flip is off, pages are added forward only near the last loaded page.
                if(pageRenderer.isNearLastPage())
                    advancePages(true);
            }
        }
        else
        {
            // bottomBlocked stops backward loading even when earlier pages exist.
            if(!bottomBlocked)
            {
                if(pageRenderer.hasPreviousPages())
                    advancePages(false);
            }
        }
    }

    public final void showEndPage(boolean forward)
    {
        boolean isOnline = false;
        if(!isFinishing())
        {
            // Online modes 4 and 5 never show the end dialog; they move to the next book, buy the
            // book, or load the neighbouring chapter instead.
            if(readMode == 4 || readMode == 5)
            {
                if(onlineType == 1)
                {
                    jumpToAdjacentBook(forward);
                }
                else
                {
                    if(cacheValid)
                        addBookToShelf();
                    else
                        loadAdjacentChapter(forward);
                }
            }
            else
            {
                // This branch runs only when readMode is neither 4 nor 5, so isOnline always stays
                // false here and the online texts below cannot appear.
                if(readMode == 4 || readMode == 5)
                    isOnline = true;
                // At most one end dialog is shown at a time, and outside online mode it appears
                // only when moving forward.
                if((dialog2 == null || !dialog2.isShowing()) && (isOnline || forward))
                {
                    dialog2 = null;
                    dialog2 = new Dialog(this, R.style.menu_dialog);
                    dialog2.setCanceledOnTouchOutside(true);
                    TextView tv6 = new TextView(this);
                    tv6.setClickable(true);
                    tv6.setSingleLine();
                    tv6.setEllipsize(TextUtils.TruncateAt.END);
                    tv6.setBackgroundResource(R.drawable.clickable_bg);
                    if(Config.ReaderSec.iNightmode)
                        tv6.setTextColor(0xffc4c4c4);
                    else
                        tv6.setTextColor(0xffffffff);
                    tv6.setTextSize(16);
                    tv6.setGravity(Gravity.CENTER);
                    if(forward)
                    {
                        if(isOnline)
                        {
                            if(cacheValid)
                                tv6.setText("本书免费章节预览结束，点击购买书籍");
                            else
                                tv6.setText("预读未完成，点击加载下一章");
                        }
                        else
                        {
                            tv6.setText("本书阅读结束，继续阅读下一书籍？");
                        }
                    }
                    else
                    {
                        if(isOnline)
                            tv6.setText("预读未完成，点击加载上一章");
                    }
                    dialog2.setContentView(tv6);
                    Window tvWin = dialog2.getWindow();
                    WindowManager.LayoutParams lp1 = tvWin
                            .getAttributes();
                    lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // The bar is a full-width strip 50 dp tall, pinned to the bottom of the
                    // screen.
                    lp1.height = AppUtils.dpToPx(this, 50);
                    lp1.gravity = Gravity.BOTTOM;
                    tvWin.setAttributes(lp1);
                    dialog2.show();
                    tv6.setOnClickListener(new EndPageClickListener(this, isOnline, forward));
                }
            }
        }
    }

    @Override
    public final void onCallback(Object... params)
    {
    }

    /**
     * Resets per-session reader state and applies the window brightness and keep-screen-on
     * settings from Config.
     */
    @Override
    public final void resetDrawingRect()
    {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        bookLoader = new IntStack(3);
        bookSource = new IntStack(3);
        autoReading = false;
        layoutAnim = new LayoutAnimationController(SkinManager.getInstance().animSlideOut);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Config.ReaderSec.iNightmode)
        {
            if (Config.ReaderSec.iAutoBrightness)
            {
                // A negative screenBrightness tells the window to follow the system brightness.
                lp.screenBrightness = -1f;
            } else
            {
                // The stored brightness is on a 0-255 scale; for example 128 / 255.0f is about
                // 0.50 window brightness.
                lp.screenBrightness = Config.ReaderSec.iNightBrightness / 255.0f;
            }
        } else
        {
            if (Config.ReaderSec.iAutoBrightness)
            {
                lp.screenBrightness = -1f;
            } else
            {
                lp.screenBrightness = Config.ReaderSec.iBrightness / 255.0f;
            }
        }
        getWindow().setAttributes(lp);
        // Reads the attributes again after setAttributes before changing the flags.
        lp = getWindow().getAttributes();
        if (Config.ReaderSec.iKeepScreenOn)
        {
            lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else
        {
            lp.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        getWindow().setAttributes(lp);
        // Message 10 is posted 60000 ms (one minute) later.
        delayHandler.sendEmptyMessageDelayed(10, 60000);
        lastPage = 0;
        stopReading();
    }

    //dstStatus 为 Integer.MAX_VALUE / Integer.MIN_VALUE 时表示加一档 / 减一档
    @Override
    public final void onTransitionChanged(int curStatus, int dstStatus)
    {
        switch(curStatus)
        {
            case 0:
                // The edge values Integer.MAX_VALUE and MIN_VALUE mean one step up or down (the
                // true flag); any other value is an absolute level.
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeFontHeight(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeFontHeight(-1, true);
                } else
                {
                    changeFontHeight(dstStatus, false);
                }
                break;
            case 1:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    applyLineSpace(+1, true, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    applyLineSpace(-1, true, true);
                } else
                {
                    applyLineSpace(dstStatus, false, true);
                }
                break;
            case 2:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeHorizontalMargin(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeHorizontalMargin(-1, true);
                } else
                {
                    changeHorizontalMargin(dstStatus, false);
                }
                break;
            case 3:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    setCharDistance(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    setCharDistance(-1, true);
                } else
                {
                    setCharDistance(dstStatus, false);
                }
                break;
            case 4:
                // The underline mode cycles 0 through 5: a value of 5 plus 1 gives 6, and 6 % 6
                // wraps back to 0.
                Config.ReaderSec.iFontunderline += 1;
                Config.ReaderSec.iFontunderline = Config.ReaderSec.iFontunderline % 6;
                pageRenderer.setUnderlineMode(Config.ReaderSec.iFontunderline);
                // The page layout is rebuilt after the new mode is set, then the mode is copied
                // into the theme style.
                pageRenderer.rebuildPageLayout();
                Config.ReaderSec.iCurrThemeStyle.iUnderLine = Config.ReaderSec.iFontunderline;
                pageRenderer.advancePageState();
                break;
            case 5:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    setFontScaleX(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    setFontScaleX(-1, true);
                } else
                {
                    setFontScaleX(dstStatus, false);
                }
                break;
            case 6:
                Config.ReaderSec.iFontItalic = !Config.ReaderSec.iFontItalic;
                pageRenderer.setItalic(Config.ReaderSec.iFontItalic);
                pageRenderer.advancePageState();
                break;
            case 7:
                Config.ReaderSec.iFontBold = !Config.ReaderSec.iFontBold;
                pageRenderer.setBold(Config.ReaderSec.iFontBold);
                Config.ReaderSec.iCurrThemeStyle.iFontBold = Config.ReaderSec.iFontBold;
                pageRenderer.advancePageState();
                break;
            case 8:
                Config.ReaderSec.iFontAntiAlias = !Config.ReaderSec.iFontAntiAlias;
                pageRenderer.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
                Config.ReaderSec.iCurrThemeStyle.iFontSmooth = Config.ReaderSec.iFontAntiAlias;
                pageRenderer.advancePageState();
                break;
            case 13:
                toggleAutoRead();
                break;
            case 14:
                toggleFullScreen(true);
                break;
            case 16:
                toggleOrientation(true);
                break;
            case 17:
            {
                Config.ReaderSec.iKeyboardLightOff = !Config.ReaderSec.iKeyboardLightOff;
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // 0.0f turns the key backlight off; -1.0f leaves it to the system.
                float brightness = Config.ReaderSec.iKeyboardLightOff ? 0.0f : -1.0f;
                try
                {
                    // buttonBrightness is looked up by reflection, so on systems where the field
                    // is missing the exception path shows a message instead of crashing.
                    Field buttonBrightness = lp.getClass().getField("buttonBrightness");
                    buttonBrightness.set(lp, brightness);
                    window.setAttributes(lp);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, "~需OS2.2及以上系统版本支持~", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 30:
                pageRenderer.resetSelectionAndRefresh();
                break;
            case 31:
                pageRenderer.resetSelection();
                if(currentMark != null)
                    seekToPosition(currentMark.chapter, currentMark.offset);
                break;
            case 32:
                pageRenderer.resetSelection();
                // dstStatus is used as an index into bookmarks, so it must lie within the current
                // result list or get() throws.
                final SearchResult sr = bookmarks.get(dstStatus);
                seekToPosition(sr.chapter, sr.offset);
                // The selection starts at the result position shifted by bytePosition and is as
                // long as the search term held in chapterTitle.
                pageRenderer.selectRange(sr.position + bytePosition, chapterTitle.length());
                break;
            case 101:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeParagraphSpacing(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeParagraphSpacing(-1, true);
                } else
                {
                    changeParagraphSpacing(dstStatus, false);
                }
                break;
            case 102:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changePageTopMargin(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changePageTopMargin(-1, true);
                } else
                {
                    changePageTopMargin(dstStatus, false);
                }
                break;
            case 103:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changePageBottomMargin(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changePageBottomMargin(-1, true);
                } else
                {
                    changePageBottomMargin(dstStatus, false);
                }
                break;
            case 104:
                // Commands 104-106 store the shadow value in the global setting and in the night
                // or day field of the theme, then redraw with toggleFontShadow(false).
                Config.ReaderSec.iFontShadowXOffset = dstStatus;
                if (Config.ReaderSec.iNightmode)
                {
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset
                            = Config.ReaderSec.iFontShadowXOffset;
                } else
                {
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset
                            = Config.ReaderSec.iFontShadowXOffset;
                }
                // The false argument is assumed to reapply the shadow without toggling it; command
                // 107 passes true.
                toggleFontShadow(false);
                break;
            case 105:
                Config.ReaderSec.iFontShadowYOffset = dstStatus;
                if (Config.ReaderSec.iNightmode)
                {
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset
                            = Config.ReaderSec.iFontShadowYOffset;
                } else
                {
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset
                            = Config.ReaderSec.iFontShadowYOffset;
                }
                toggleFontShadow(false);
                break;
            case 106:
                Config.ReaderSec.iFontShadowRadius = dstStatus;
                if (Config.ReaderSec.iNightmode)
                {
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius
                            = Config.ReaderSec.iFontShadowRadius;
                } else
                {
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius
                            = Config.ReaderSec.iFontShadowRadius;
                }
                toggleFontShadow(false);
                break;
            case 107:
                toggleFontShadow(true);
                break;
            case 108:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeReadInfoFontHeight(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeReadInfoFontHeight(-1, true);
                } else
                {
                    changeReadInfoFontHeight(dstStatus, false);
                }
                break;
            case 109:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeTitleFontHeight(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeTitleFontHeight(-1, true);
                } else
                {
                    changeTitleFontHeight(dstStatus, false);
                }
                break;
            default:
                break;
        }
    }

}
