/*
 * Builds the reader settings screen. onCreate binds the toggle, seek-bar and list rows from the
 * layout, fills each from the static Config.ReaderSec values, and attaches listener objects that
 * are each built with the activity itself, then applies the current skin through applyTheme.
 * Clicks on the rows and the disclaimer come back to onClick, which works out from the view's
 * identity or class whether to toggle, expand or open the disclaimer dialog. Heights measured in
 * onCreate are kept in the focusOffset fields so scrollToReveal can scroll far enough to show an
 * expanded row. Config.Save writes the settings out each time the activity pauses.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.ChoiceCheckListener;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSeekBarSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.SlowStrechScrollView;
import com.fenneLin.views.ViewIndexListener;
import com.fenneLin.views.ViewPositionListener;
import com.fenneLin.views.ViewTargetListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.dialog.ReaderDialog;

import java.util.ArrayList;
import java.util.List;

public class ReaderSetting extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView hiddenIcon;

    /**
     * Package-private, so the static scrollToReveal can read scrollView and the offset fields
     * through the instance it is passed.
     */
    CustomSingleChoice keepOneLineChoice, pageEdgeChoice, wireTurnChoice, volumeKeyChoice;
    CustomSeekBarSetupView readRestSeekBar, idleExitSeekBar, lightOnSeekBar;
    CustomListSetupView pageAnimList;
    AutoNightTextView disclaimerView;
    SlowStrechScrollView scrollView;

    AutoNightTextView readRestValue, idleExitValue, lightOnValue;
    AutoNightTextView readRestCaption, idleExitCaption, lightOnCaption;
    Bitmap[] cachedBitmaps = new Bitmap[5];
    /**
     * Each stays -1 until onCreate measures the idle-exit row. Full is the max-limit height plus
     * the selected-info height, small is the selected-info height alone, and base is the max-limit
     * height alone.
     */
    int focusOffsetFull = -1, focusOffsetSmall = -1, focusOffsetBase = -1;

    /**
     * Measures a view on its own, outside any layout pass, so its measured height can be read in
     * onCreate before the window is laid out. Without params it is treated as full width and
     * wrap-content height.
     */
    private static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means mode UNSPECIFIED with size 0, so no parent size bounds the
        // width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is measured exactly. WRAP_CONTENT and FILL_PARENT are
        // negative constants, so they fall to UNSPECIFIED and the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    // Scrolls down so that the expanded part below the given view becomes visible.
    static void scrollToReveal(ReaderSetting setting, int mode, View view) {
        // The parent top plus the view top gives the view's position inside its grandparent. The
        // view's parent must be a LinearLayout whose own params are LinearLayout.LayoutParams, or
        // the casts throw.
        int parentTop = ((View) view.getParent()).getTop();
        int viewTop = view.getTop();
        int bottomMargin = ((LinearLayout.LayoutParams) ((LinearLayout) view.getParent()).getLayoutParams()).bottomMargin;
        if (mode == 0) {
            // The overflow is how far the expanded bottom lies below the visible bottom. For
            // example, with parentTop 800, viewTop 40, offset 120, scrollY 200 and height 700, the
            // overflow is 60; with a margin of 10 it scrolls by 70. A result of zero or less means
            // the row is already visible and nothing moves.
            int overflow = parentTop + viewTop + setting.focusOffsetFull - setting.scrollView.getScrollY() - setting.scrollView.getHeight();
            if (bottomMargin + overflow > 0) {
                setting.scrollView.slowScrollBy(bottomMargin + overflow);
                setting.scrollView.clearFocus();
            }
        } else {
            // Any mode other than 0 uses only the selected-info height.
            int overflow = parentTop + viewTop + setting.focusOffsetSmall - setting.scrollView.getScrollY() - setting.scrollView.getHeight();
            if (bottomMargin + overflow > 0) {
                setting.scrollView.slowScrollBy(bottomMargin + overflow);
                setting.scrollView.clearFocus();
            }
        }
    }

    /**
     * Wraps each string of the array resource in an unselected entry, in order, so a list index
     * matches the index in a parallel value array. An empty array gives an empty list.
     */
    public final List<SettingListModel.dataContent> loadSettingList(int id) {
        String[] array = getResources().getStringArray(id);
        List<SettingListModel.dataContent> list = new ArrayList<SettingListModel.dataContent>();
        for (int i = 0; i < array.length; ++i) {
            SettingListModel.dataContent m = new SettingListModel.dataContent(array[i].toString(), false);
            list.add(m);
        }

        return list;
    }

    @Override
    public final void applyTheme() {
        // Uses fields bound in onCreate, so it must not run before them; onCreate calls it as its
        // last step.
        View titleBar = findViewById(R.id.topbar);
        titleBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_bar, new int[0]));
        ((AlignedTextView) titleBar.findViewById(R.id.titlebar_title)).setTextColor(SkinManager.getInstance().colors[0].iValue);

        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_window, new int[0]));

        View groupLine1 = findViewById(R.id.group_line1);
        groupLine1.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_list_bg, 0));

        View groupLine5 = findViewById(R.id.group_line5);
        groupLine5.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_list_bg, 0));

        backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.back_button_bg, 0));
        backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back_button_img, new int[0]));

        View keepLineLayout = findViewById(R.id.keepline_layout);
        keepLineLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_1_group_bg, 0));

        View pageEdgeLayout = findViewById(R.id.pageedge_layout);
        pageEdgeLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_1_group_bg, 0));

        View wireTurnLayout = findViewById(R.id.wireturn_layout);
        wireTurnLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_1_group_bg, 0));

        View readRestLayout = findViewById(R.id.readrest_layout);
        readRestLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_1_group_bg, 0));

        View idleExitLayout = findViewById(R.id.idleexit_layout);
        idleExitLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_1_group_bg, 0));

        View lightOnLayout = findViewById(R.id.lightalwayson_layout);
        lightOnLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_1_group_bg, 0));

        View volLayout = findViewById(R.id.volume_layout);
        volLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_1_group_bg, 0));

        keepOneLineChoice.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_above, 0));
        pageEdgeChoice.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_above, 0));
        wireTurnChoice.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_above, 0));
        readRestSeekBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_above, 0));
        idleExitSeekBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_above, 0));
        lightOnSeekBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_above, 0));

        disclaimerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_above, 0));
        // The left padding comes from a dimension resource and the right padding from 12 dp
        // converted to pixels. The advertisement view below reuses both values.
        int paddingLeft = (int) getResources().getDimension(R.dimen.space_12);
        int paddingRight = AppUtils.dpToPx(12.0F);
        disclaimerView.setPadding(paddingLeft, disclaimerView.getPaddingTop(), paddingRight, disclaimerView.getPaddingBottom());
        // Each text view gets the entry at the same index from the skin's day palette and its
        // night palette. Index 2 is used for the captions and disclaimer, and index 3 for the
        // value texts.
        disclaimerView.setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
        readRestCaption.setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
        idleExitCaption.setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
        lightOnCaption.setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);

        readRestValue.setColors(SkinManager.getInstance().colors[3].iValue, SkinManager.getInstance().nightColors[3].iValue);
        idleExitValue.setColors(SkinManager.getInstance().colors[3].iValue, SkinManager.getInstance().nightColors[3].iValue);
        lightOnValue.setColors(SkinManager.getInstance().colors[3].iValue, SkinManager.getInstance().nightColors[3].iValue);

        View view = findViewById(R.id.advertisement);
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, view.getPaddingBottom());
        ((AutoNightTextView) findViewById(R.id.advertisement_txt)).setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
        ((TextView) findViewById(R.id.version_num)).setTextColor(SkinManager.getInstance().colors[3].iValue);
    }

    @Override
    public void onClick(View v) {
        // The back button and disclaimer are matched by identity first. Every other registered row
        // is handled by its class, so a new row of one of these three classes only needs this
        // listener set on it.
        if (v == backButton) {
            finish();
        } else if (v == disclaimerView) {
            LayoutInflater factory = LayoutInflater.from(this);
            // Inflated without a parent, so FrameLayout params with a fixed height of 400 dp are
            // set before it goes into the dialog.
            ScrollView scrollView = (ScrollView) factory.inflate(R.layout.textview, null);
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(400.0F)));

            AlignedTextView textView = (AlignedTextView) scrollView.findViewById(R.id.alignedTextView);
            textView.setTextSizeSp(14.0F);
            textView.setTextColor(0xff666666);
            textView.setRichText("在您使用本应用前，请您务必仔细阅读并透彻理解本声明。" +
                    "您可以选择不使用本应用，但如果您选择了使用，您的使用行为将被视为对本声明全部内容的认可。\n" +
                    "1. 本产品内小说内容除标明“正版书源”外其他都来自互联网自动搜索结果，用户访问这类书源与访问原始" +
                    "网站行为完全一致，一切因使用阅读器而可能遭致的意外、疏忽、侵权及造成的损失，阅读器概不负责，" +
                    "亦不承担任何法律责任。\n" +
                    "2.您应对使用搜索引擎的结果自行承担风险。阅读器不做任何形式的保证：不保证搜索结果满足您的要求，不保证搜索服务不中断，不保证搜索结果的安全性、正确性、及时性、合法性。\n" +
                    "3. 任何网站如不想被阅读器搜索到，或任何单位和个人认为搜索链接到的第三方网页内容可能涉及侵犯其信息网络传播权，应及时向我们提出书面及详细侵权情况证明。我们在收到上述法律文件后，将会依法尽快断开相关搜索内容。\n" +
                    "4. 本阅读器内置脱水阅读插件，即在阅读器中将原始网页中过多的非内容相关元素过滤不显示，继续使用本阅读器视为用户承担使用脱水阅读插件的任何风险和法律责任。\n" +
                    "5. 使用阅读器阅读非“正版书源”的小说，仅为个人学习、研究或欣赏，由此引起的纠纷与本阅读器无关。请选择“正版书源”支持正版阅读。");
            // Only the first button gets a label; the second is null.
            ReaderDialog.showWithView(this, scrollView).setButtonTexts("确定", null, new String[0]);
        }
        else if (v instanceof CustomSeekBarSetupView) {
            ((CustomSeekBarSetupView) v).playExpandAnimation();
        } else if (v instanceof CustomSingleChoice) {
            ((CustomSingleChoice) v).toggle();
        } else if (v instanceof CustomListSetupView) {
            ((CustomListSetupView) v).animateToggle();
        }
    }

    /**
     * Field initialisers run before onCreate, so each of these listeners, built with this
     * activity, already exists when onCreate hands them to the rows.
     */
    ViewPositionListener switchCallback = new ReaderSettingChoiceListener(this);

    ViewTargetListener seekBarCallback = new ReaderSettingSeekListener(this);

    ViewIndexListener listSelectCallback = new ReaderSettingSelectListener(this);

    ChoiceCheckListener choiceCallback = new ReaderSettingSwitchListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_setting);
        AlignedTextView titleTextView = (AlignedTextView) findViewById(R.id.titlebar_title);
        titleTextView.disableTags();
        titleTextView.setLayoutMode(2);
        titleTextView.setRichText("设置");

        backButton = (ImageView) findViewById(R.id.titlebar_back);
        backButton.setOnClickListener(this);

        hiddenIcon = (ImageView) findViewById(R.id.titlebar_icon);
        // INVISIBLE keeps the icon's space in the title bar while hiding it.
        hiddenIcon.setVisibility(View.INVISIBLE);

        keepOneLineChoice = (CustomSingleChoice) findViewById(R.id.keepline_info);
        pageEdgeChoice = (CustomSingleChoice) findViewById(R.id.pageedge_info);
        wireTurnChoice = (CustomSingleChoice) findViewById(R.id.wireturn_info);

        readRestSeekBar = (CustomSeekBarSetupView) findViewById(R.id.readrest_info);
        idleExitSeekBar = (CustomSeekBarSetupView) findViewById(R.id.idleexit_info);
        lightOnSeekBar = (CustomSeekBarSetupView) findViewById(R.id.lightalwayson_info);
        lightOnSeekBar.setOffText("常亮");
        scrollView = (SlowStrechScrollView) findViewById(R.id.scrollView);

        disclaimerView = (AutoNightTextView) findViewById(R.id.disclaimer);

        readRestValue = (AutoNightTextView) readRestSeekBar.findViewById(R.id.value_text);
        idleExitValue = (AutoNightTextView) idleExitSeekBar.findViewById(R.id.value_text);
        lightOnValue = (AutoNightTextView) lightOnSeekBar.findViewById(R.id.value_text);

        readRestCaption = (AutoNightTextView) readRestSeekBar.findViewById(R.id.caption);
        idleExitCaption = (AutoNightTextView) idleExitSeekBar.findViewById(R.id.caption);
        lightOnCaption = (AutoNightTextView) lightOnSeekBar.findViewById(R.id.caption);

        volumeKeyChoice = (CustomSingleChoice) findViewById(R.id.volume_info);
        pageAnimList = (CustomListSetupView) findViewById(R.id.page_anim_info);

        // Both parts belong to the idle-exit row; their heights are used as the amount of extra
        // space an expanded row needs.
        View tv1 = idleExitSeekBar.findViewById(R.id.maxlimit_tv);
        View tv2 = idleExitSeekBar.findViewById(R.id.selected_info);
        measureView(tv1);
        measureView(tv2);
        // For example, a max-limit height of 48 px and a selected-info height of 36 px give full
        // 84, small 36 and base 48.
        focusOffsetFull = tv1.getMeasuredHeight() + tv2.getMeasuredHeight();
        focusOffsetSmall = tv2.getMeasuredHeight();
        focusOffsetBase = tv1.getMeasuredHeight();

        // Every row sends its clicks to onClick; rows not registered here never toggle or expand.
        keepOneLineChoice.setOnClickListener(this);
        pageEdgeChoice.setOnClickListener(this);
        wireTurnChoice.setOnClickListener(this);
        readRestSeekBar.setOnClickListener(this);
        idleExitSeekBar.setOnClickListener(this);
        lightOnSeekBar.setOnClickListener(this);
        volumeKeyChoice.setOnClickListener(this);
        pageAnimList.setOnClickListener(this);
        disclaimerView.setOnClickListener(this);

        // The single-pass loop only scopes the local variables used to set up the animation list.
        do {
            int animType = Config.ReaderSec.iClickOverPageAnimType;
            SettingListModel.listContent content = new SettingListModel.listContent();
            content.subTitle = "点击翻页动画 (覆盖原生动画)";
            String[] array = getResources().getStringArray(R.array.reader_click_over_page_anim_type_value);
            // falls back to the first entry when the stored type is not listed
            int v = 0;
            // Values are parsed as ints and matched against the stored type. With values
            // {"0","1","2"}, a stored 2 gives index 2 and a stored 5 keeps index 0. A non-numeric
            // entry throws NumberFormatException.
            for (int i = 0; i < array.length; i++) {
                if (Integer.parseInt(array[i]) == animType) {
                    v = i;
                    break;
                }
            }
            content.selectedPosition = v;
            content.list = loadSettingList(R.array.reader_click_over_page_anim_type);
            // The label array must have at least v+1 entries, in the same order as the value
            // array, or get(v) throws.
            content.list.get(v).selected = true;
            pageAnimList.setListContent(content);
            pageAnimList.setListener(listSelectCallback);
        } while (false);

        keepOneLineChoice.setTitle("翻页保留一行");
        keepOneLineChoice.setChecked(Config.ReaderSec.iReserveLine);

        pageEdgeChoice.setTitle("立体书边效果");
        pageEdgeChoice.setChecked(Config.ReaderSec.iPageEdgeOn);

        wireTurnChoice.setTitle("线控翻页");
        wireTurnChoice.setChecked(Config.ReaderSec.iPageBywire);


        // All three seek bars share one callback, and all toggles share choiceCallback below.
        readRestSeekBar.setCallback(seekBarCallback);
        readRestSeekBar.setSeekValue(300, Config.ReaderSec.iReadRestTime, "阅读休息提醒");

        idleExitSeekBar.setCallback(seekBarCallback);
        idleExitSeekBar.setSeekValue(30, Config.ReaderSec.iIdleExitMode, "阅读空闲退出");

        lightOnSeekBar.setCallback(seekBarCallback);
        lightOnSeekBar.setSeekValue(30, Config.ReaderSec.iLightOnTime, "阅读屏幕常亮");

        keepOneLineChoice.setListener(choiceCallback);
        pageEdgeChoice.setListener(choiceCallback);
        wireTurnChoice.setListener(choiceCallback);

        volumeKeyChoice.setTitle("音量键翻页");
        // Only the value 2 shows as checked; any other stored value shows unchecked.
        volumeKeyChoice.setChecked(Config.ReaderSec.iVolumePageAction == 2 ? true : false);
        volumeKeyChoice.setListener(choiceCallback);

        ((TextView) findViewById(R.id.version_num)).setText("(" + MyApplication.buildTag + ") "
                + MyApplication.versionName);

        // Runs last, after every themed field is bound.
        applyTheme();
    }

    @Override
    protected void onPause() {
        // Saves before the superclass pause, so settings changed through the listeners are
        // persisted each time the screen loses focus.
        Config.Save();
        super.onPause();
    }
}
