/*
 * Applies a theme picked in the panel's gallery. Picking the current entry again opens the colour
 * picker, but only for the last entry in day mode. Placeholder and invalid entries are refused by
 * posting a gallery reset. Otherwise the entry's background, text and title colours are copied
 * into both Config.ReaderSec.iCurrThemeStyle and the matching ReaderSec fields for day or night.
 * The book view is then redrawn and both galleries refreshed. The panel's themeIndex is the shared
 * record of the applied theme.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemListener;

import java.util.Map;

final class ThemeItemSelectListener implements OnAdapterItemListener{
    /**
     * Theme gallery adapter, notified after a theme is applied.
     */
    private final ThemeListAdapter2 themeAdapter;

    @Override
    public final void onItemPicked(MyAdapterView<?> myAdapterView, int position) {
        // Only a repeat pick of the current entry takes this branch; any other position is a
        // change attempt.
        if (panel.themeIndex == position) {
            // In day mode the last entry opens the colour picker, and CloseReaderMenuRunnable
            // closes the theme panel 500 ms later. In night mode repeat picks do nothing.
            if (!Config.ReaderSec.iNightmode && position == panel.themeItems.size() - 1) {
                TextReader.openColorPicker(panel.reader);
                panel.reader.uiHandler.postDelayed(new CloseReaderMenuRunnable(this), 500L);
            }
        } else {
            Object obj = (Map)panel.themeItems.get(position);
            String str = (String)((Map)obj).get("name");
            
            // Entries with this name are placeholders: the gallery is reset to themeIndex after 50
            // ms and nothing is applied.
            if (str.equalsIgnoreCase("不存在")) {
                panel.reader.uiHandler.postDelayed(new ThemeGalleryRefreshRunnable(this), 50L);
                return;
            }
            Boolean invalid = (Boolean)((Map)obj).get("invalid");
            
            // A missing invalid key counts as valid.
            if (invalid == null || !invalid) {
            	//夜间
                if (Config.ReaderSec.iNightmode) {
                    Config.ReaderSec.iCurrThemeStyle.iNightReadBg = str;
                    // flag is true for colour themes. The style's image flag stores its inverse
                    // and is mirrored into ReaderSec.iNightUseImgBg.
                    boolean flag = ((Boolean)((Map)obj).get("usebgcolor")).booleanValue();
                    Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = !flag;
                    ReaderSec.iNightUseImgBg = Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg;
                    if (flag) {
                        int bgColor = ((Integer)((Map)obj).get("bgcolor")).intValue();
                        int textColor = ((Integer)((Map)obj).get("textcolor")).intValue();
                        // The chained assignments keep each style field and its ReaderSec copy
                        // equal.
                        ReaderSec.iNightBgColor = Config.ReaderSec.iCurrThemeStyle.iNightBgColor = bgColor;
                        ReaderSec.iNightTextColor = Config.ReaderSec.iCurrThemeStyle.iNightTextColor = textColor;
                        int titleTextColor = ((Integer)((Map)obj).get("titletextcolor")).intValue();
                        ReaderSec.iNightTitleTextColor = Config.ReaderSec.iCurrThemeStyle.iNightTitleTextColor = titleTextColor;
                    } else {
                        // Image themes set the path and the text and title colours but leave the
                        // stored night background colour as it was.
                        String bgimage = ((Map)obj).get("bgimage").toString();
                        ReaderSec.iNightReadBgImgPath = Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = bgimage;
                        int textColor3 = ((Integer)((Map)obj).get("textcolor")).intValue();
                        ReaderSec.iNightTextColor = Config.ReaderSec.iCurrThemeStyle.iNightTextColor = textColor3;
                        int titleTextColor3 = ((Integer)((Map)obj).get("titletextcolor")).intValue();
                        ReaderSec.iNightTitleTextColor = Config.ReaderSec.iCurrThemeStyle.iNightTitleTextColor = titleTextColor3;
                    }
                    // The background comes from an image through applyBackgroundImage or from the
                    // stored colour; the text and title colours are applied either way.
                    if (ReaderSec.iNightUseImgBg) {
                        panel.reader.applyBackgroundImage(Config.ReaderSec.iNightmode);
                    } else {
                        panel.reader.bookView.setPageColor(ReaderSec.iNightBgColor);
                    }
                    panel.reader.bookView.setColorScheme(ReaderSec.iNightTextColor, ReaderSec.iNightTitleTextColor, true);
                } else {
                    Config.ReaderSec.iCurrThemeStyle.iReadBg = str;
                    // Unlike the night branch, flag2 is already inverted here: true means an image
                    // background.
                    boolean flag2 = !((Boolean)((Map)obj).get("usebgcolor")).booleanValue();
                    Config.ReaderSec.iCurrThemeStyle.iUseImgbg = flag2;
                    ReaderSec.iUseImgBg = flag2;
                    if (flag2) {
                        String bgimage2 = ((Map)obj).get("bgimage").toString();
                        ReaderSec.iReadBgImgPath = Config.ReaderSec.iCurrThemeStyle.iImgbgPath = bgimage2;
                        int textColor4 = ((Integer)((Map)obj).get("textcolor")).intValue();
                        ReaderSec.iTextColor = Config.ReaderSec.iCurrThemeStyle.iTextColor = textColor4;
                        int titleTextColor4 = ((Integer)((Map)obj).get("titletextcolor")).intValue();
                        ReaderSec.iTitleTextColor = Config.ReaderSec.iCurrThemeStyle.iTitleTextColor = titleTextColor4;
                    } else {
                        // Colour themes leave the stored image path as it was.
                        int bgColor2 = ((Integer)((Map)obj).get("bgcolor")).intValue();
                        int textColor5 = ((Integer)((Map)obj).get("textcolor")).intValue();
                        ReaderSec.iBgColor = Config.ReaderSec.iCurrThemeStyle.iBgColor = bgColor2;
                        ReaderSec.iTextColor = Config.ReaderSec.iCurrThemeStyle.iTextColor = textColor5;
                        int titleTextColor5 = ((Integer)((Map)obj).get("titletextcolor")).intValue();
                        ReaderSec.iTitleTextColor = Config.ReaderSec.iCurrThemeStyle.iTitleTextColor = titleTextColor5;
                    }
                    if (ReaderSec.iUseImgBg) {
                        panel.reader.applyBackgroundImage(Config.ReaderSec.iNightmode);
                    } else {
                        panel.reader.bookView.setPageColor(ReaderSec.iBgColor);
                    }
                    panel.reader.bookView.setColorScheme(ReaderSec.iTextColor, ReaderSec.iTitleTextColor, true);
                }
            
                // The page state is advanced and theme colours applied before themeIndex changes.
                // textColors is then rebuilt from the new page colour, so both galleries redraw
                // their items with it after reset and notify.
                panel.reader.bookView.advancePageState();
                panel.reader.applyThemeColors();
                panel.themeIndex = position;
                panel.textColors = AppUtils.createSelectedColorStateList(0xff535353, panel.reader.bookView.getPageBgColor());
                panel.fontGallery.reset();
                ((BaseAdapter) panel.fontGallery.getAdapter()).notifyDataSetChanged();
                panel.themeGallery.reset();
                themeAdapter.notifyDataSetChanged();
                panel.reader.applyThemeColors();
            } else {
                // Invalid entries change no setting: the gallery snaps back to themeIndex after 50
                // ms and a short toast is shown.
                panel.reader.uiHandler.postDelayed(new ThemeGalleryRefreshAfterInvalidRunnable(this), 50L);
                Toast.makeText(panel.reader, "无法使用无效主题", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    
     ThemeItemSelectListener(ReaderThemePanel readerthemepanel, ThemeListAdapter2 themelistadapter2) {
        super();
        this.panel=readerthemepanel;
        this.themeAdapter = themelistadapter2;
    }

    final ReaderThemePanel panel;
}
