/*
 * Builds and shows the bottom panel for choosing reading themes and fonts. The constructor
 * inflates the layout into the container, wires the buttons to one shared ThemePanelClickListener
 * and styles them. It then fills two galleries: themes from Config, filtered by day or night mode,
 * and fonts from Config merged with font files found on storage. Each gallery preselects the entry
 * matching the current theme style, and the pick and delete listeners read and change the item
 * lists and index fields held here. hide() animates the panel out and posts RemovePanelRunnable,
 * which detaches the view and nulls panelView and container.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.MyGallery;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.free.xsw.reader.R;

final class ReaderThemePanel
{
    View panelView;
    RelativeLayout container;
    final TextReader reader;
    private View.OnClickListener clickListener;
    private Context context;
    TextView themeMoreButton;
    TextView fontMoreButton;
    TextView closeButton;
    TextView fontSizeLabel;
    /**
     * Item text colours built from a fixed grey and the page background colour;
     * ThemeItemSelectListener rebuilds them after a theme change.
     */
    ColorStateList textColors;
    MyGallery themeGallery;
    MyGallery fontGallery;
    /**
     * Theme entries are maps read by key: name, usebgcolor, bgcolor, bgimage, textcolor,
     * titletextcolor and an optional invalid flag.
     */
    List<Map<String, Object>> themeItems;
    /**
     * Font entries hold name and path. Entries added from the fonts folder also carry type 1.
     */
    List<Map<String, Object>> fontItems;
    /**
     * Positions of the current theme and font in the lists. ThemeItemSelectListener updates
     * themeIndex after applying a theme.
     */
    int themeIndex;
    int fontIndex;
    
    public ReaderThemePanel(TextReader reader, Context context, RelativeLayout container)
    {
    	
        super();
        this.reader = reader;
        // The click listener is created before the early return, so it exists even when no views
        // get built.
        clickListener = new ThemePanelClickListener(this);
        // With no configured theme style items the constructor stops here, leaving context,
        // container, panelView and both galleries null.
        if(Config.ReaderSec.iThemeStyleItems == null || Config.ReaderSec.iThemeStyleItems.size() <= 0)
        	return;
        this.context = context;
        this.container = container;
        panelView = reader.getLayoutInflater().inflate(R.layout.theme_settingpanel, null);
        // Full width and content height, pinned to the bottom of the container.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.container.addView(panelView, layoutparams);
        textColors = AppUtils.createSelectedColorStateList(0xff535353, reader.bookView.getPageBgColor());
        panelView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_bg));
        // fontMoreButton is bound to R.id.downtheme_iv and themeMoreButton to R.id.downfont_tv.
        // The click listener compares views against these fields, so the field decides which
        // ExtraReader mode opens.
        fontMoreButton = (TextView)panelView.findViewById(R.id.downtheme_iv);
        fontMoreButton.setOnClickListener(clickListener);
        themeMoreButton = (TextView)panelView.findViewById(R.id.downfont_tv);
        themeMoreButton.setOnClickListener(clickListener);
        closeButton = (TextView)panelView.findViewById(R.id.space_setting_tv);
        closeButton.setOnClickListener(clickListener);
        fontSizeLabel = (TextView)panelView.findViewById(R.id.fontsize_tv);
        // Shows the configured font height after a fixed label prefix; the click listener redraws
        // it in the same format after each size change.
        fontSizeLabel.setText(String.format("\u5B57\u53F7: %d", new Object[] {
            Integer.valueOf(Config.ReaderSec.iFontHeight)
        }));
        // Two rectangles (shape 0) with a 2-pixel grey stroke, one transparent and one with a
        // faint translucent black fill, passed with a null middle entry to
        // SkinManager.buildStateList.
        GradientDrawable gradientdrawable = new GradientDrawable();
        gradientdrawable.setShape(0);
        gradientdrawable.setColor(0);
        gradientdrawable.setStroke(2, 0xff535353);
        GradientDrawable gradientdrawable1 = new GradientDrawable();
        gradientdrawable1.setShape(0);
        gradientdrawable1.setColor(0x10000000);
        gradientdrawable1.setStroke(2, 0xff535353);
        Drawable drawable = SkinManager.buildStateList(new Drawable[] {
            gradientdrawable, null, gradientdrawable1
        });
        // Each font-size button gets its own state-list instance built from the same two
        // rectangles.
        Drawable drawable2 = SkinManager.buildStateList(new Drawable[] {
            gradientdrawable, null, gradientdrawable1
        });
        panelView.findViewById(R.id.fontsmall_tv).setBackgroundDrawable(drawable);
        panelView.findViewById(R.id.fontsmall_tv).setOnClickListener(clickListener);
        panelView.findViewById(R.id.fontbig_tv).setBackgroundDrawable(drawable2);
        panelView.findViewById(R.id.fontbig_tv).setOnClickListener(clickListener);
        // The dash-line bitmap tiles horizontally, and the same drawable instance is set on both
        // divider lines.
        BitmapDrawable bitmapdrawable = (BitmapDrawable)SkinManager.getThemeDrawable(R.drawable.dashline, new int[] {
            0
        });
        bitmapdrawable.setTileModeX(Shader.TileMode.REPEAT);
        panelView.findViewById(R.id.theme_line1).setBackgroundDrawable(bitmapdrawable);
        panelView.findViewById(R.id.theme_line2).setBackgroundDrawable(bitmapdrawable);
        themeGallery = (MyGallery)panelView.findViewById(R.id.readbg_listview);
        fontGallery = (MyGallery)panelView.findViewById(R.id.font_listview);
        // Each builder does nothing if its gallery view is missing from the layout.
        buildThemeGallery();
        buildFontGallery();
        // Showing plays SkinManager's animSlideOut; hide plays animFadeIn.
        panelView.startAnimation(SkinManager.getInstance().animSlideOut);
    }
    
    /**
     * Fills themeItems from Config.GetReadThemes and sets themeIndex. Night mode keeps only the
     * last three themes, and day mode drops those three. A theme matches when its image-or-colour
     * choice, name, image path or background colour, and text colour all equal the current style's
     * values for that mode. The first match wins, and 0 is the fallback.
     */
    private void buildThemeGallery()
    {
        if(themeGallery != null)
        {
        	   
            if(Config.ReaderSec.iNightmode)
            {
                themeIndex = 0;
                //获取阅读主题列表，夜间模式只保留最后三个
                themeItems = Config.GetReadThemes();
                // Removes from the front until three remain: with 10 themes, entries 0 to 6 go and
                // the last three stay. With three or fewer, nothing is removed.
                for(; themeItems.size() > 3; themeItems.remove(0));
                //查找与当前主题设置相符的项
                for(int i = 0; i < themeItems.size(); i++)
                {
                    Map map1 = (Map)themeItems.get(i);
                    String s1 = (String)map1.get("name");
                    // usebgcolor is the inverse of the style's image flag, so a colour theme
                    // matches only when iNightUseImgbg is false. Names are compared
                    // case-insensitively.
                    if(Boolean.valueOf(!((Boolean)map1.get("usebgcolor")).booleanValue()).booleanValue() != Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg || !Config.ReaderSec.iCurrThemeStyle.iNightReadBg.equalsIgnoreCase(s1))
                        continue;
                    // Image themes are then compared by image path, ignoring case, and colour
                    // themes by exact ARGB background value.
                    if(Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg)
                    {
                        if(!Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath.equalsIgnoreCase((String)map1.get("bgimage")))
                            continue;
                    } else if(((Integer)map1.get("bgcolor")).intValue() != Config.ReaderSec.iCurrThemeStyle.iNightBgColor)
                    {
                        continue;
                    }
                    // The text colour must also match; otherwise the search moves on to the next
                    // entry.
                    if(((Integer)map1.get("textcolor")).intValue() == Config.ReaderSec.iCurrThemeStyle.iNightTextColor)
                    {
                        themeIndex = i;
                        break;
                    }
                }
            } else
            {
                themeIndex = 0;
                themeItems = Config.GetReadThemes();
                // Three removals from the end drop the night themes, so the list must hold at
                // least three entries or remove throws IndexOutOfBoundsException.
                themeItems.remove(-1 + themeItems.size());
                themeItems.remove(-1 + themeItems.size());
                themeItems.remove(-1 + themeItems.size());
                for(int j = 0; j < themeItems.size(); j++)
                {
                    Map map = (Map)themeItems.get(j);
                    String s = (String)map.get("name");
                    // Same match test as the night branch, using the day fields of the current
                    // style.
                    if(Boolean.valueOf(!((Boolean)map.get("usebgcolor")).booleanValue()).booleanValue() != Config.ReaderSec.iCurrThemeStyle.iUseImgbg || !Config.ReaderSec.iCurrThemeStyle.iReadBg.equalsIgnoreCase(s))
                        continue;
                    if(Config.ReaderSec.iCurrThemeStyle.iUseImgbg)
                    {
                        if(!Config.ReaderSec.iCurrThemeStyle.iImgbgPath.equalsIgnoreCase((String)map.get("bgimage")))
                            continue;
                    } else if(((Integer)map.get("bgcolor")).intValue() != Config.ReaderSec.iCurrThemeStyle.iBgColor)
                    {
                        continue;
                    }
                    if(((Integer)map.get("textcolor")).intValue() == Config.ReaderSec.iCurrThemeStyle.iTextColor)
                    {
                        themeIndex = j;
                        break;
                    }
                }
            }
            // The adapter and both listeners share this panel and this adapter, so changes to
            // themeIndex and their notifyDataSetChanged calls act on the list that is shown.
            ThemeListAdapter2 themelistadapter2 = new ThemeListAdapter2(this, context, themeItems);
            themeGallery.setAdapter(themelistadapter2);
            themeGallery.setOnItemPickedListener(new ThemeItemSelectListener(this, themelistadapter2));
            themeGallery.setOnItemDeleteListener(new ThemeDeleteListener(this, themelistadapter2));
            themeGallery.setSelection(themeIndex);
        }
    }
    
    /**
     * Builds fontItems in four steps. It loads the configured fonts, drops entries whose file is
     * gone (also removing them from Config), appends font files from the app's fonts folder that
     * are not listed yet, and selects the font named by the current style.
     */
    private void buildFontGallery()
    {
        if(fontGallery != null)
        {            //从配置文件获取字体列表List<Map<String, Object>> fontItems
            fontItems = Config.GetReadTtfs();
            //验证字体列表还存不存在，不存在删除配置里字体列表
            for(int i = -1 + fontItems.size(); i >= 0; i--)
            {
                String checkpath = (String)((Map)fontItems.get(i)).get("path");
                // Paths of length 0 or 1 are kept without a file check; only longer paths that do
                // not exist are removed.
                if(checkpath.length() <= 1 || (new File(checkpath)).exists())
                       continue;
                fontItems.remove(i);
                Config.DeleteReadTtfs(i);
            }
           
            //目标路径 
            String s = (new StringBuilder(String.valueOf(AppPaths.storagePath))).append("/iBook/fonts/").toString();
            File dir = new File(s);//外部存储目录中的字体目录
            //如果字体目录存在，遍历目录下的ttf文件，把没出现在字体列表中的字体添加到字体列表
            if(dir.exists())
            {
                // TtfFilenameFilter decides which names are listed; dir.list returns null on an
                // I/O error, and that case is skipped.
                String files[] = dir.list(new TtfFilenameFilter(this));
                if(files != null)
                    for(int j = 0; j < files.length; j++)
                    {
                        String filename = PathUtils.stripExtension(files[j]);
                        Iterator iterator = fontItems.iterator();
                        boolean flag;
                        do
                        {
                            if(!iterator.hasNext())
                            {
                                flag = false;
                                break;
                            }
                            Map map = (Map)iterator.next();
                           // A file counts as listed when any map value equals its name without
                           // extension or its full path. For example, Kai.ttf is skipped if some
                           // entry has name Kai or path s + Kai.ttf. containsValue uses equals, so
                           // case matters here.
                           if(map.containsValue(filename) || map.containsValue((new StringBuilder(String.valueOf(s))).append(files[j]).toString()))
                            {
                                flag = true;
                                break;
                            }
                        } while(true);
                        //把其他的一些列表中没有的字体创建成Map加入到字体列表
                        if(flag)
                            continue;
                        // New entries go only into the in-memory list; no Config call is made for
                        // them here.
                        Map newFont = new HashMap();
                        newFont.put("name", filename);
                        newFont.put("path", (new StringBuilder(String.valueOf(s))).append(files[j]).toString());
                        newFont.put("type", Integer.valueOf(1));
                        fontItems.add(newFont);
                    }

            }
            //把字体列表中包括阅读配置中字体名的当前要使用的字体赋值给字体索引变量
            fontIndex = 0;
            // The first entry whose name equals iReadFont, ignoring case, wins; with no match
            // fontIndex stays 0.
            int k = 0;
            do
            {
                if(k >= fontItems.size())
                    break;
                String s2 = (String)((Map)fontItems.get(k)).get("name");
                if(Config.ReaderSec.iCurrThemeStyle.iReadFont.equalsIgnoreCase(s2))
                {
                    fontIndex = k;
                    break;
                }
                k++;
            } while(true);
            FontListAdapter fontlistadapter = new FontListAdapter(this, context, fontItems);
            fontGallery.setAdapter(fontlistadapter);
            // The pick listener gets only the panel, while the delete listener also gets the
            // adapter.
            fontGallery.setOnItemPickedListener(new FontItemClickListener(this));
            fontGallery.setOnItemDeleteListener(new FontDeleteListener(this, fontlistadapter));
            fontGallery.setSelection(fontIndex);
        }
    }

    /**
     * Called by RemovePanelRunnable once the view has been detached.
     */
    static void clearPanelView(ReaderThemePanel readerthemepanel)
    {
        readerthemepanel.panelView = null;
    }

    static void clearContainer(ReaderThemePanel readerthemepanel)
    {
        readerthemepanel.container = null;
    }

    /**
     * Needs a non-null panelView, so it works only on a panel that built its views and has not
     * been removed yet.
     */
    public final void hide()
    {
        panelView.startAnimation(SkinManager.getInstance().animFadeIn);
        //动画结束后再移除面板
        panelView.postDelayed(new RemovePanelRunnable(this), 300L);
    }

    /**
     * Checks screen coordinates against the panel's on-screen bounds; Rect.contains includes the
     * left and top edges but not the right and bottom ones. For a panel at (0,1500) sized 1080 by
     * 420, (540,1600) is inside and (540,1920) is not.
     */
    public final boolean containsPoint(int i, int j)
    {
        int ai[] = new int[2];
        panelView.getLocationOnScreen(ai);
        return (new Rect(ai[0], ai[1], ai[0] + panelView.getWidth(), ai[1] + panelView.getHeight())).contains(i, j);
    }

}
