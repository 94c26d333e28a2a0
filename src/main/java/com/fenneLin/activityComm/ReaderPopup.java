/*
 * Drives read-aloud for the book reader: it builds a draggable floating button and a bottom
 * control panel, and speaks the current page through one of two engines. Engine type 2 uses the
 * iFlytek SpeechSynthesizer; any other type uses TextToSpeechBeta. Page text is split into
 * sentence segments. Each segment is spoken in turn and highlighted through
 * reader.setReadPosition, and when the segments run out the next page is fetched from the reader.
 * The integer state field is shared by all methods and acts as a small state machine (0, 2, 3, 4,
 * 5): the speak methods act only in states 3 to 5, and the pause paths move between 4, 5 and 3.
 * Scroll, speed and volume gestures, headset-unplug and call-state listeners, and an idle-quit
 * timer row all act on the same segments, segmentIndex and engine fields.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.tts.TextToSpeechBeta;
import com.google.tts.TextToSpeechBeta.OnInitListener;
import com.google.tts.TextToSpeechBeta.OnUtteranceCompletedListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.ColorfulImageView;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.MyGallery;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One object serves as click listener for the panel and timer options, init listener for the
 * system engine and utterance-completion listener, so callbacks from the system engine land back
 * here.
 */
final class ReaderPopup implements OnClickListener, OnInitListener, OnUtteranceCompletedListener {
    /**
     * Bottom control panel; it is inflated and added to container in the constructor and removed
     * in release.
     */
    LinearLayout panel;
    // 科大讯飞引擎
    SpeechSynthesizer xunfei;
    // 文本中没有中文时允许改用英语
    private boolean preferEnglish = false;
    // 语音列表
    List<String[]> voices;
    /**
     * System engine instance; it is null while engine 2 is active and after stopAll, and is
     * recreated by createTts, initTts or switchEngine.
     */
    private TextToSpeechBeta tts;
    /**
     * Every engine branch tests this against 2: 2 selects the iFlytek synthesizer and any other
     * value selects TextToSpeechBeta.
     */
    int engineType = -1;
    /**
     * Index into voices that the gallery shows as selected; for engine 2 with more than one voice,
     * loadVoices never leaves it at 0.
     */
    int voiceIndex;
    boolean active = false;
    ColorfulImageView floatIcon;
    /**
     * Shared by the four timer option labels so their text color follows the selected state set in
     * onClick.
     */
    ColorStateList textColors;
    LinearLayout floatButton;
    /**
     * Engine in use before the latest switch, or -1 after release; showEngineError and onInit use
     * it to choose between a toast and the install or switch dialog.
     */
    private int lastEngineType = -1;

    /**
     * Sentence chunks of the current page text in reading order; each keeps its text, start and
     * end positions and a terminated flag, and segmentIndex points into this list.
     */
    List<TtsSegment> segments = new ArrayList<TtsSegment>();
    /**
     * When positive, the next addSegments call starts scanning at this index instead of 0 and then
     * resets it, so it applies to one paragraph only.
     */
    int pendingOffset = 0;
    /**
     * Start index of the first half in splitText's single-segment comma split; the split only
     * happens when the last full-width comma lies past it, and it is reset to 0 once used.
     */
    int leftoverOffset = 0;
    int segmentIndex = 0;  // 当前阅读语音段索引
    /**
     * speakWithTts and speakWithXunfei only send text in 3, 4 or 5, so nothing is spoken while
     * state is 0 or 2; isSpeaking counts 5 as still speaking so gestures keep working after
     * pauseSpeech.
     */
    int state = 0; // 状态：0未初始化，2初始化成功，3暂停，4播放，5播放中断
    boolean speedPaused = false; // 调速时是否已暂停朗读
    private final int maxRate = 200; // 讯飞最大语速
    /**
     * Holds the switch tagged 31 and four option views tagged with their minute counts; onClick
     * finds them with findViewWithTag, so these tags must stay distinct.
     */
    LinearLayout timerRow;
    private TextView leftLabel;
    private TextView rightLabel;
    private MyGallery voiceGallery;
    /**
     * Registered in the constructor and unregistered in release, so release must run once for each
     * constructed popup.
     */
    private HeadsetEjectReceiver ejectReceiver;
    private PhoneStateListener callListener;
    final TextReader reader;
    /**
     * Hosts both the floating button and the panel, and supplies the size used to clamp the button
     * position.
     */
    RelativeLayout container;

    /**
     * Builds both views, hooks the headset and call listeners, starts speaking text with engine
     * type, and then schedules DelayedTtsResume on the panel after 2000 ms.
     */
    @SuppressWarnings("deprecation")
    public ReaderPopup(TextReader reader, RelativeLayout container, String text, int type) {
        this.reader = reader;
        // 编辑过滤表达式
        if (!StringUtils.isEmpty(Config.ReaderSec.iTtsFilterChars))
            Config.ReaderSec.iFilterExpression = TextReader.buildKeywordPattern(Config.ReaderSec.iTtsFilterChars);
        else
            Config.ReaderSec.iFilterExpression = "";

        // Both fields start at the initial type, so error paths treat the starting engine as the
        // previous one.
        engineType = type;
        lastEngineType = type;

        // 保存到成员
        this.container = container;

        // 以恢复的位置加入浮动按钮
        int comma = Config.ReaderSec.iTtsFloatBtnPos.indexOf(',');
        // iTtsFloatBtnPos must hold two ratios of container size separated by a comma; without a
        // comma, substring(0, -1) throws.
        float fRatioX = Float.parseFloat(Config.ReaderSec.iTtsFloatBtnPos.substring(0, comma));
        float fRatioY = Float.parseFloat(Config.ReaderSec.iTtsFloatBtnPos.substring(comma + 1));

        // 创建浮动按钮
        floatButton = (LinearLayout) LayoutInflater.from(reader).inflate(R.layout.tts_float_button, null);
        floatIcon = (ColorfulImageView) floatButton.findViewById(R.id.tts_icon);
        // The icon tint is light gray in night mode and white otherwise, while the icon background
        // is drawn in the page text color.
        int tintColor = Config.ReaderSec.iNightmode ? 0xffc0c0c0 : 0xffffffff;
        int bgColor = reader.bookView.getPageTextColor();
        floatIcon.setTintColor(tintColor);
        Drawable drawable1 = reader.getResources().getDrawable(R.drawable.readerptts);
        floatIcon.setTintedDrawable((BitmapDrawable) drawable1, bgColor);
        floatIconAlt = (ColorfulImageView) floatButton.findViewById(R.id.tts_icon_alt);
        floatIconAlt.setTintColor(tintColor);
        Drawable drawable2 = reader.getResources().getDrawable(R.drawable.ic_btn_round_more);
        floatIconAlt.setTintedDrawable((BitmapDrawable) drawable2, bgColor);
        // 添加浮动按钮
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The button is added before measuring, and it is measured explicitly because it has not
        // been laid out yet and its size is needed for clamping.
        container.addView(floatButton, lp);
        // With zero unspecified parent specs and WRAP_CONTENT, the button measures to its natural
        // size.
        floatButton.measure(ViewGroup.getChildMeasureSpec(0, 0, lp.width), lp.height > 0 ?
                MeasureSpec.makeMeasureSpec(lp.height,MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int left,top;
        // A negative ratio means no saved position: the button is placed at the left edge and
        // centered vertically.
        if( fRatioX < 0 || fRatioY < 0 ) {// left
            left = 0;
            top = (container.getHeight() - floatButton.getMeasuredHeight()) / 2;
        } else {
            left = (int) (container.getWidth() * fRatioX);
            top = (int) (container.getHeight() * fRatioY);
            // The button is pulled back inside the container; for example, width 1080, ratio 0.9
            // and button width 150 give left 972, and since 972+150 exceeds 1080, left becomes
            // 930.
            if( left + floatButton.getMeasuredWidth() > container.getWidth() ) {
                left = container.getWidth() - floatButton.getMeasuredWidth();
            }
            if( top +floatButton.getMeasuredHeight() > container.getHeight() ) {
                top = container.getHeight() - floatButton.getMeasuredHeight();
            }
        }
        // Position is applied as top and left margins of RelativeLayout params that have no
        // alignment rule.
        lp.setMargins(left, top, 0, 0);

        floatButton.setOnClickListener(this);
        floatButton.setOnTouchListener(new FloatButtonTouchListener3(this));
        // 文字颜色状态列表
        textColors = AppUtils.createSelectedColorStateList(0xff535353, reader.bookView.getPageTextColor());

        // 加载面板界面
        panel = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.speech_panel, null);
        voiceGallery = (MyGallery) panel.findViewById(R.id.voice_gallery);
        leftLabel = (TextView) panel.findViewById(R.id.left_label);
        leftLabel.setOnClickListener(this);
        rightLabel = (TextView) panel.findViewById(R.id.right_label);
        rightLabel.setOnClickListener(this);

        View item = panel.findViewById(R.id.tts_settings);
        item.setOnClickListener(this);
        // A 50 dp row holds the idle-quit switch and the four duration choices, each sharing the
        // remaining width with weight 1.
        int TTS_TIMER_PANEL_HEIGHT = AppUtils.dpToPx(50.0f);
        timerRow = new LinearLayout(reader);
        timerRow.setOrientation(LinearLayout.HORIZONTAL);
        timerRow.setGravity(Gravity.CENTER_VERTICAL);
        timerRow.setPadding(AppUtils.dpToPx(12.0f), 0, 0, 0);
        timerRow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, TTS_TIMER_PANEL_HEIGHT));
        panel.addView(timerRow);
        CheckSwitchBox cb = new CheckSwitchBox(reader);
        // Tag 31 lets onClick find the switch and cannot collide with the minute tags 15, 30, 60
        // and 120.
        cb.setTag(31);
        cb.resetTextSize();
        cb.setLabelColor(0xFF535353);
        cb.setThumbColor(reader.bookView.getPageTextColor());
        cb.setLabelText("定时朗读");
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.rightMargin = AppUtils.dpToPx(4.0f);
        timerRow.addView(cb, llp);
        LinearLayout v = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.dialog_middle_view, null);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.weight = 1.0f;
        v.setLayoutParams(rlp);
        // The tag holds the timer length in minutes; onClick stores it as iTtsIdleExitMode.
        v.setTag(15);
        v.setOnClickListener(this);
        TextView vtv = (TextView) v.getChildAt(0);
        vtv.setTextColor(textColors);
        vtv.setText("15分钟");
        timerRow.addView(v);
        v = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.dialog_middle_view, null);
        rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.weight = 1.0f;
        v.setLayoutParams(rlp);
        v.setTag(30);
        v.setOnClickListener(this);
        vtv = (TextView) v.getChildAt(0);
        vtv.setTextColor(textColors);
        vtv.setText("30分钟");
        timerRow.addView(v);
        v = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.dialog_middle_view, null);
        rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.weight = 1.0f;
        v.setLayoutParams(rlp);
        v.setTag(60);
        v.setOnClickListener(this);
        vtv = (TextView) v.getChildAt(0);
        vtv.setTextColor(textColors);
        vtv.setText("1小时");
        timerRow.addView(v);
        v = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.dialog_middle_view, null);
        rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.weight = 1.0f;
        v.setLayoutParams(rlp);
        v.setTag(120);
        v.setOnClickListener(this);
        vtv = (TextView) v.getChildAt(0);
        vtv.setTextColor(textColors);
        vtv.setText("2小时");
        timerRow.addView(v);
        // The listener is attached before the checked state is restored from iTtsIdleQuit.
        cb.setListener(new IdleQuitSwitchListener(this));
        cb.setChecked(Config.ReaderSec.iTtsIdleQuit);

        // 加入父容器
        RelativeLayout.LayoutParams glp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The panel is anchored to the container bottom, and its touches go to the reader.
        glp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(panel, glp);
        panel.setOnTouchListener(reader);
        panel.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.chapterlist_background));
        BitmapDrawable linedrawable = (BitmapDrawable) SkinManager.getThemeDrawable(R.drawable.title_line,
                new int[] { 0 });
        // Repeat tiling stretches the title line bitmap across the full panel width.
        linedrawable.setTileModeX(Shader.TileMode.REPEAT);
        panel.findViewById(R.id.line).setBackgroundDrawable(linedrawable);
        ((TextView) panel.findViewById(R.id.tts_engine)).setTextColor(reader.bookView.getPageTextColor());

        // 耳机拔出监听
        ejectReceiver = new HeadsetEjectReceiver();
        IntentFilter f = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Maximum priority places this receiver ahead of lower-priority receivers for the
        // audio-becoming-noisy broadcast sent when output is about to move to the speaker.
        f.setPriority(Integer.MAX_VALUE);
        reader.registerReceiver(ejectReceiver, f);

        // 电话状态检测
        TelephonyManager manager = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
        callListener = new CallStateListener(this);
        // Call-state changes go to CallStateListener until release switches it to LISTEN_NONE.
        manager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

        active = false;
        // 创建TTS并开始朗读
        speakText(text);
        // 延迟2秒执行
        panel.postDelayed(new DelayedTtsResume(this), 2000L);
    }

    // 按句末标点把文本切成朗读段
    private void addSegments(String source, int offset) {
        // This flag is true at the start and after each terminator; while it is true, leading
        // spaces, control characters, ideographic spaces and quotes are skipped by advancing
        // startPos, so segments do not begin with them.
        boolean breakSeparator = true;
        int i = 0;
        int lastChar = '\0';
        int length = source.length();
        // pendingOffset is consumed here, so only this call starts mid-paragraph.
        if (pendingOffset > 0) {
            i = pendingOffset;
            pendingOffset = 0;
        }
        int startPos = i;
        for (; i < length; i++) {
            char ch = source.charAt(i);
            if (breakSeparator && (ch == '　'
                    || ch == '”' || ch <= ' ' || ch == '"')) {
                startPos++;
            } else if (ch == '。' || ch == '！' || ch == '？'
                    || ch == '；' || ch == '…') {
                breakSeparator = true;
                // The segment includes its terminator, and end is the terminator's own index; for
                // "你好。世界" at offset 0 this yields "你好。" spanning 0 to 2, and then the tail "世界"
                // spanning 3 to 5.
                String text = source.substring(startPos, i + 1);
                // A piece of length 1 is only the terminator itself, as with the second 。 in
                // "好。。", so it is dropped while startPos still moves past it.
                if (text.length() > 1)
                    segments.add(new TtsSegment(this, text, offset + startPos, offset + i, true));
                startPos = i + 1;
            } else if (ch == '.' && !(lastChar <= '9' && lastChar >= '0')) { // 句点，但不是小数点
                breakSeparator = true;
                String text = source.substring(startPos, i + 1);
                if (text.length() > 1)
                    segments.add(new TtsSegment(this, text, offset + startPos, offset + i, true));
                startPos = i + 1;
            } else
                breakSeparator = false;
            lastChar = ch;
        }

        // Text after the last terminator becomes a segment with terminated false, which
        // onUtteranceCompleted handles differently when it is the last segment of the page.
        if (startPos != i) {
            String text = source.substring(startPos, i);
            if (text.length() > 0)
                segments.add(new TtsSegment(this, text, offset + startPos, offset + i, false));
        }
    }

    /**
     * Repositions reading for scroll gestures: forward starts at the first segment and backward at
     * the last; empty pages are skipped by fetching forward pages, and running out of pages ends
     * reading with a toast.
     */
    private void startFrom(String text, boolean fowrard) {
        splitText(text);
        int nSize = segments.size();
        while (nSize <= 0) {
            text = reader.getPageText(true);
            if (text != null) {
                splitText(text);
                nSize = segments.size();
            } else {
                TextReader.closeFeedbackDialog(reader);
                Toast.makeText(reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        segmentIndex = fowrard ? 0 : nSize - 1;
        TtsSegment segment = segments.get(segmentIndex);
        reader.setReadPosition(segment.offset, segment.end);
    }

    /**
     * Rebuilds segments from scratch, one paragraph per newline, passing each paragraph to
     * addSegments.
     */
    private void splitText(String source) {
        segments.clear();
        int offset = 0;
        while (true) {
            int index = source.indexOf('\n');// 以段落分段
            if (-1 == index) {
                if (source.length() > 0)
                    addSegments(source, offset);
                // A lone segment is split at its last full-width comma; for "我们走吧，去那里" the comma
                // is at 4, giving "我们走吧，" spanning 0 to 4 and "去那里" spanning 5 to 8, and both
                // halves must be non-empty for the list to be replaced.
                if (segments.size() == 1 ) {
                    // 只有一段时，在最后一个逗号处再拆成两段
                    index = source.lastIndexOf('，');
                    if (-1 != index && index > leftoverOffset) {
                        int startPos = 0;
                        String leftText = "";
                        if( leftoverOffset > 0 ) {
                            startPos = leftoverOffset;
                            leftoverOffset = 0;
                        }
                        TtsSegment target1 = null;
                        TtsSegment target2 = null;
                        int length = source.length();
                        leftText += source.substring(startPos, index + 1);
                        if( !StringUtils.isEmpty(leftText) ) {
                            target1 = new TtsSegment(this, leftText, startPos + 0, index + 0, true);
                        }
                        leftText = source.substring(index + 1);
                        if( !StringUtils.isEmpty(leftText) ) {
                            target2 = new TtsSegment(this, leftText, index + 1 + 0, length + 0, false);
                        }
                        if( target1 != null && target2 != null ) {
                            segments.clear();
                            segments.add(target1);
                            segments.add(target2);
                        }
                    }
                }
                return;
            }
            addSegments(source.substring(0, index), offset);
            source = source.substring(index + 1);
            offset += index;
        }
    }

    /**
     * Engines always get non-empty text: empty input, or input emptied by the filter regex,
     * becomes a single space.
     */
    private static String filterText(String text) {
        if (StringUtils.isEmpty(text)) {
            text = " ";
        } else if (!StringUtils.isEmpty(Config.ReaderSec.iFilterExpression)) {
            text = text.replaceAll(Config.ReaderSec.iFilterExpression, "");
            if (StringUtils.isEmpty(text))
                text = " ";
        }
        return text;
    }

    // 讯飞引擎就绪后设置参数并开始朗读
    void startXunfeiSpeaking() {
        xunfei.setParameter("engine_type", "local");
        if (Config.ReaderSec.iXunfeiTtsVoiceName != null) {
            xunfei.setParameter("voice_name", Config.ReaderSec.iXunfeiTtsVoiceName);
        }
        xunfei.setParameter("speed", String.valueOf(Config.ReaderSec.iXunfeiTtsSpeakRate));
        state = 3;
        floatIcon.setImageResource(R.drawable.readerptts_on);
        TtsSegment segment = segments.get(segmentIndex);
        reader.setReadPosition(segment.offset, segment.end);
        speakWithXunfei(false);
    }

    /**
     * Releases the current engine, records it in lastEngineType, persists the new type as iDefTts
     * = type + 2, and creates the new engine; it returns false, doing nothing, when the type is
     * unchanged.
     */
    boolean switchEngine(int type) {
        if (engineType != type) {
            if (engineType == 2) {
                if (xunfei != null) {
                    xunfei.pauseSpeaking();
                    xunfei.release();
                    xunfei = null;
                }
            } else {
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                    tts = null;
                }
            }
            lastEngineType = engineType;
            engineType = type;
            Config.ReaderSec.iDefTts = engineType + 2;
            if (engineType == 2) {
                loadVoices();
                // This second test is needed because loadVoices calls switchEngine(0) when at most
                // one voice exists, which leaves engineType no longer 2.
                if (engineType == 2)
                    xunfei = SpeechSynthesizer.createSynthesizer(reader, xunfeiInitListener);
            } else {
                tts = new TextToSpeechBeta(reader, this);
            }
            return true;
        }
        return false;
    }

    /**
     * bResume true resumes the synthesizer's paused audio; false starts the current segment from
     * its beginning with speakListener as callback. Either way, state becomes 4.
     */
    final boolean speakWithXunfei(boolean bResume) {
        if (xunfei != null && (state == 3 || state == 4 || state == 5)) {
            if (bResume)
                xunfei.resumeSpeaking();
            else {
                String text = segments.get(segmentIndex).displayText;
                text = filterText(text);
                xunfei.startSpeaking(text, speakListener);
            }
            state = 4;
            return true;
        }
        return false;
    }

    /**
     * Reloads the voice list from the reader, picks the selected voice for engine 2, and fills or
     * refreshes the gallery adapter.
     */
    final void loadVoices() {
        voices = reader.loadTtsVoices();
        voiceIndex = 0;
        if (engineType == 2) {
            if (voices.size() > 1) {// 只有一个语音时切换到系统引擎
                if (Config.ReaderSec.iXunfeiTtsVoiceName != null) {
                    for (int i = 0; i < voices.size(); i++) {
                        String[] info = voices.get(i);
                        // Voice entries are compared by their second element, case-insensitively,
                        // against the saved voice name.
                        if (Config.ReaderSec.iXunfeiTtsVoiceName.equalsIgnoreCase(info[1])) {
                            voiceIndex = i;
                            break;
                        }
                    }
                    // Index 0 is never kept as a selection: with three voices and a saved name
                    // matching entry 2, voiceIndex is 2; with no match, it becomes 1 and that
                    // voice's name is saved.
                    if (voiceIndex == 0) {
                        voiceIndex = 1;
                        Config.ReaderSec.iXunfeiTtsVoiceName = voices.get(1)[1];
                    }
                } else
                    Config.ReaderSec.iXunfeiTtsVoiceName = voices.get(1)[1];
            } else
                switchEngine(0);
        }

        // The first call creates the adapter and pick listener; later calls swap in the new list
        // and reset the gallery before notifying.
        SpinnerAdapter adapter = voiceGallery.getAdapter();
        if (adapter == null) {
            VoiceListAdapter voiceAdapter = new VoiceListAdapter(this, reader, voices);
            voiceGallery.setAdapter(voiceAdapter);
            voiceGallery.setOnItemPickedListener(new VoiceSelectListener(this));
        } else {
            ((VoiceListAdapter) adapter).items = voices;
            voiceGallery.reset();
            ((VoiceListAdapter) adapter).notifyDataSetChanged();
        }
        voiceGallery.setSelection(voiceIndex);
    }

    /**
     * Continues after a pause; if the engine is missing or not ready (speakWithXunfei or
     * speakWithTts returns false), it recreates the engine instead and leaves speaking to its
     * ready callback.
     */
    final void resumeSpeech() {
        if (engineType == 2) {
            if (!speakWithXunfei(true)) {
                // 讯飞引擎未就绪，重新创建
                if (SpeechUtility.getUtility() == null)
                    SpeechUtility.createUtility(reader, "appid=YOUR_APP_ID,engine_mode=plus");
                xunfei = SpeechSynthesizer.createSynthesizer(reader, xunfeiInitListener);
            } else {
                floatIcon.setImageResource(R.drawable.readerptts_on);
                TtsSegment segment = segments.get(segmentIndex);
                reader.setReadPosition(segment.offset, segment.end);
            }
        } else {
            // The system engine cannot resume mid-utterance, so the current segment is spoken
            // again from its start.
            if (!speakWithTts()) {
                createTts();
            } else {
                floatIcon.setImageResource(R.drawable.readerptts_on);
                TtsSegment segment = segments.get(segmentIndex);
                reader.setReadPosition(segment.offset, segment.end);
            }
        }
    }

    /**
     * An interruption for gestures: it moves 4 to 5 and keeps the icon, unlike pauseIfPlaying,
     * which moves to 3 and shows the off icon.
     */
    private void pauseSpeech() {
        if (engineType == 2) {
            if (xunfei != null && state == 4) {
                state = 5; // 播放中断
                xunfei.pauseSpeaking();
            }
        } else {
            if (tts != null && state == 4) {
                state = 5; // 播放中断
                tts.stop();
            }
        }
    }

    /**
     * Restarts the current segment from its beginning on either engine; it is used after a gesture
     * repositions segmentIndex.
     */
    final void resumeCurrent() {
        if (engineType == 2) {
            speakWithXunfei(false);
        } else
            speakWithTts();
    }

    private boolean speakWithTts() {
        if (tts != null && (state == 3 || state == 4 || state == 5)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("streamType", String.valueOf(TextToSpeech.Engine.DEFAULT_STREAM));
            // The utterance id is the segment index; Android reports utterance completion only for
            // requests carrying an id, so onUtteranceCompleted depends on it.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(segmentIndex));
            String text = segments.get(segmentIndex).displayText;
            text = filterText(text);
            // QUEUE_ADD appends to anything still queued instead of flushing it.
            tts.speak(text, TextToSpeech.QUEUE_ADD, params);
            state = 4;
            return true;
        }
        return false;
    }

    /**
     * When the previous engine was iFlytek, only a toast is shown; otherwise a dialog offers
     * either switching to the installed iFlytek service or downloading it, with TtsCheckListener
     * told which case applies.
     */
    private void showEngineError() {
        if (lastEngineType == 2) {
            Toast toast = Toast.makeText(reader, "内置语音缺失，无法正常使用", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (SpeechUtility.getUtility() == null) {
                SpeechUtility.createUtility(reader, "appid=YOUR_APP_ID,engine_mode=plus");
            }
            // 判断是否已安装
            boolean installed = SpeechUtility.getUtility().checkServiceInstalled();
            ReaderDialog.showDefault(reader, false).setCancelable(false)
                    .setCancelable(Config.ReaderSec.iFullScreen)
                    .setButtonTexts(installed ? "切换至讯飞语记" : "立即下载", "退出朗读", new String[0])
                    .setLeftButtonColors(0xFF535353, 0xFF7C7C7C)
                    .setBackgroundColor(Config.ReaderSec.iNightmode ? 0xFF2E2E2E
                            : 0xFFFEFEFE)
                    .setTitle("您的手机系统有缺陷，无法使用内置语音朗读引擎")
                    .setListener(new TtsCheckListener(this, installed)).show()
                    .getDialog().setBackground(SkinManager.getThemeDrawable(R.drawable.bottom_bg));
        }
    }

    /**
     * Tears down any existing engine through stopAll before constructing a new one; it returns
     * false only when construction throws, and readiness then arrives through onInit.
     */
    private boolean createTts() {
        if (tts != null)
            stopAll(false);
        try {
            tts = new TextToSpeechBeta(reader, this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 提示下载安装语音引擎
    void showTtsDataError() {
        // Dialog offering a download of an extended engine; the buttons are handled by
        // TtsEngineInstallListener.
        ReaderDialog.showDefault(reader, false)
                .setButtonTexts("下载TTS Extended", "我知道了", new String[0])
                .setCancelable(Config.ReaderSec.iFullScreen)
                .setLeftButtonColors(0xFF535353, 0xFF7C7C7C)
                .setBackgroundColor(Config.ReaderSec.iNightmode ? 0xFF2E2E2E
                        : 0xFFFEFEFE)
                .setTitle("\u8bed\u97f3\u6717\u8bfb\u5f15\u64ce\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u81ea\u884c\u4e0b\u8f7d\u5b89\u88c5\u8bed\u97f3\u6717\u8bfb\u5f15\u64ce\uff0c\u5982\u8baf\u98deTTS\u3001\u4e09\u661fTTS\u3001SVOX\u7b49\n\n\u5b89\u88c5\u53ca\u8bbe\u7f6e\u6b65\u9aa4:\n1.\u5b89\u88c5\u4e3b\u7a0b\u5e8f\u548c\u8bed\u97f3\u5305\n2.\u8fdb\u5165\u7cfb\u7edf\u8bbe\u7f6e->\u8bed\u97f3\u8f93\u5165\u8f93\u51fa\u8bbe\u7f6e\u754c\u9762\u81ea\u884c\u914d\u7f6e\n3.\u82e5\u7cfb\u7edf\u4e2d\u6ca1\u6709\u8bed\u97f3\u8f93\u5165\u8f93\u51fa\u8bbe\u7f6e\u754c\u9762\uff0c\u8bf7\u4e0b\u8f7d\u7b2c\u4e09\u65b9TTS Extended\u8f6f\u4ef6")
                .setListener(new TtsEngineInstallListener(this)).show()
                .getDialog().setBackground(SkinManager.getThemeDrawable(R.drawable.bottom_bg));
    }

    /**
     * scrollAccum counts scroll events by direction, and lastScrollStep holds its value at the
     * last segment change; both reset when the gesture is applied.
     */
    int scrollAccum = 0;
    int lastScrollStep = 0;

    /**
     * Vertical scrolling while speaking steps through segments: each event pauses speech, and
     * applyScroll true ends the gesture by resetting the counters and restarting the current
     * segment.
     */
    public final void onScroll(int distanceY, boolean applyScroll) {
        if (isSpeaking()) {
            if (applyScroll) {
                scrollAccum = 0;
                lastScrollStep = 0;
                resumeCurrent();
            } else {
                // Integer division means moves smaller than dividerWidth give 0 and are ignored;
                // any larger move counts as exactly one step in its direction.
                int addStep = distanceY / reader.dividerWidth;
                if (addStep != 0) {
                    pauseSpeech();
                    scrollAccum += addStep > 0 ? 1 : -1;
                    // More than 3 net steps are needed: four consecutive forward events take
                    // scrollAccum from 0 to 4, which advances one segment and sets lastScrollStep
                    // to 4.
                    if (scrollAccum - lastScrollStep > 3) {
                        lastScrollStep = scrollAccum;
                        // 步进下一段
                        if (segmentIndex < segments.size() - 1) {
                            segmentIndex++;
                            TtsSegment segment = segments
                                    .get(segmentIndex);
                            reader.setReadPosition(
                                    segment.offset,
                                    segment.end);
                        } else {
                            // Past the last segment, the next page is loaded and reading restarts
                            // at its first segment; a null page leaves the position unchanged.
                            String text = reader.getPageText(true);
                            if (text != null)
                                startFrom(text, true);
                        }
                    } else if (scrollAccum
                            - lastScrollStep < -3) {
                        lastScrollStep = scrollAccum;
                        // 步退上一段
                        if (segmentIndex > 0) {
                            segmentIndex--;
                            TtsSegment segment = segments
                                    .get(segmentIndex);
                            reader.setReadPosition(
                                    segment.offset,
                                    segment.end);
                        } else {
                            // Before the first segment, the previous page is loaded and the
                            // position jumps to its last segment.
                            String text = reader.getPageText(false);
                            if (text != null)
                                startFrom(text, false);
                        }
                    }
                }
            }
        }
    }

    // 开始新的朗读
    public final void speakText(String text) {
        // Always starts at segment 0; empty pages are skipped forward, and running out of pages
        // closes reading with a toast.
        segmentIndex = 0;
        splitText(text);
        while (segments.size() <= 0) {
            text = reader.getPageText(true);
            if (text != null) {
                splitText(text);
            } else {
                TextReader.closeFeedbackDialog(reader); // 什么都阅读不了就得退出啊
                Toast.makeText(reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (engineType == 2) {
            // Creating a synthesizer returns before the icon and read position are set;
            // startXunfeiSpeaking sets those and speaks once the engine is ready.
            if (xunfei == null) {
                if (SpeechUtility.getUtility() == null)
                    SpeechUtility.createUtility(reader, "appid=YOUR_APP_ID,engine_mode=plus");
                xunfei = SpeechSynthesizer.createSynthesizer(reader, xunfeiInitListener);
                return;
            } else
                speakWithXunfei(false);
        } else {
            // Runs only before the first system engine exists (tts null and state 0): leaving the
            // block early means some segment holds a code point in the tested CJK ranges; falling
            // through sets preferEnglish.
            checkChinese:
            {
                if (tts == null && state == 0) {
                    if (segments.size() > 0) {
                        for (TtsSegment segment : segments) {
                            int termCount = segment.displayText != null ? segment.displayText.length() : 0;
                            for (int i = 0; i < termCount; i++) {
                                int c = segment.displayText.codePointAt(i);
                                if ((c >= 0x4E00 && c <= 0x9FA5)
                                        || (c >= 0xFE30 && c >= 0xFFA0)) {
                                    break checkChinese;
                                }
                            }
                        }
                    }
                    preferEnglish = true;
                }
            }
            // A false result means no ready engine; after createTts, speaking continues from
            // onInit, so the method returns here.
            if (!speakWithTts()) {
                // 未初始化或已释放
                if (!createTts()) {
                    showEngineError();
                }
                return;
            }
        }
        floatIcon.setImageResource(R.drawable.readerptts_on);
        TtsSegment segment = segments.get(segmentIndex);
        reader.setReadPosition(segment.offset, segment.end);
    }

    /**
     * Showing the panel plays animSlideIn; hiding it plays animFadeIn after the visibility is
     * already GONE.
     */
    public final void setPanelVisible(boolean visible) {
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible)
            panel.startAnimation(SkinManager.getInstance()
                    .animSlideIn);
        else
            panel.startAnimation(SkinManager.getInstance()
                    .animFadeIn);
    }

    /**
     * Tap navigation between segments, allowed in states 3 to 5; forward restarts speech at once,
     * while backward only highlights and defers via refreshRunnable.
     */
    public final void skipSegment(boolean nextpage) {
        if (state == 3 || state == 4 || state == 5) {
            pauseSpeech();
            if (nextpage) // 步进下一段
            {
                if (segmentIndex < segments.size() - 1) {
                    segmentIndex++;
                    TtsSegment segment = segments.get(segmentIndex);
                    reader.setReadPosition(segment.offset, segment.end);
                    resumeCurrent();
                } else {
                    String text = reader.getPageText(nextpage);
                    if (text != null)
                        speakText(text);
                }
            } else { // 上一段时延迟1秒再朗读
                // Removing the pending runnable before posting a new one means repeated backward
                // taps restart the 1000 ms delay, so only the last tap triggers refreshRunnable.
                reader.uiHandler.removeCallbacks(refreshRunnable);
                if (segmentIndex > 0) {
                    segmentIndex--;
                    TtsSegment segment = segments.get(segmentIndex);
                    reader.setReadPosition(segment.offset, segment.end);
                    reader.uiHandler.postDelayed(refreshRunnable, 1000L);
                } else {
                    // At the first segment, the previous page goes through speakText, which starts
                    // that page from segment 0.
                    String text = reader.getPageText(nextpage);
                    if (text != null)
                        speakText(text);
                }
            }
        }
    }

    public final boolean isPanelVisible() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Horizontal drag while speaking changes the speech rate and saves it to config; speech is
     * paused once while speedPaused is false, and the method returns false when nothing is
     * speaking.
     */
    public final boolean adjustSpeed(int dx) {
        if (isSpeaking()) {
            if (!speedPaused) {
                speedPaused = true;
                pauseSpeech();
            }
            if (engineType == 2) {
                if (dx > 0 && Config.ReaderSec.iXunfeiTtsSpeakRate < maxRate) {
                    // The iFlytek rate moves by whole steps of dividerWidth, clamped to 1 to
                    // maxRate; for example, dx 35 with dividerWidth 10 adds 3.
                    Config.ReaderSec.iXunfeiTtsSpeakRate += dx / reader.dividerWidth;
                    if (Config.ReaderSec.iXunfeiTtsSpeakRate > maxRate)
                        Config.ReaderSec.iXunfeiTtsSpeakRate = maxRate;
                    xunfei.setParameter("speed", String.valueOf(Config.ReaderSec.iXunfeiTtsSpeakRate));
                } else if (dx < 0 && Config.ReaderSec.iXunfeiTtsSpeakRate > 1) {
                    Config.ReaderSec.iXunfeiTtsSpeakRate += dx / reader.dividerWidth;
                    if (Config.ReaderSec.iXunfeiTtsSpeakRate <= 0)
                        Config.ReaderSec.iXunfeiTtsSpeakRate = 1;
                    xunfei.setParameter("speed", String.valueOf(Config.ReaderSec.iXunfeiTtsSpeakRate));
                }
            } else {
                if (dx > 0 && Config.ReaderSec.iTtsSpeakRate < 4.0f) {
                    // Integer division happens before scaling: dx 35 with dividerWidth 10 gives 3
                    // × 0.0175 = 0.0525, and the rate is clamped to 0.5 to 4.0.
                    Config.ReaderSec.iTtsSpeakRate += dx / reader.dividerWidth * 0.0175f;
                    if (Config.ReaderSec.iTtsSpeakRate > 4.0f)
                        Config.ReaderSec.iTtsSpeakRate = 4.0f;
                    tts.setSpeechRate(Config.ReaderSec.iTtsSpeakRate);
                } else if (dx < 0 && Config.ReaderSec.iTtsSpeakRate > 0.5f) {
                    Config.ReaderSec.iTtsSpeakRate += dx / reader.dividerWidth * 0.0175f;
                    if (Config.ReaderSec.iTtsSpeakRate < 0.5f)
                        Config.ReaderSec.iTtsSpeakRate = 0.5f;
                    tts.setSpeechRate(Config.ReaderSec.iTtsSpeakRate);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the music stream volume as a percentage after adjusting it by dy, or -1 when not
     * speaking; the percentage kept on the reader lets small steps add up even when the stream
     * index does not change.
     */
    public final int adjustVolume(int dy) {
        if (isSpeaking()) {
            int maxVolume = reader.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = reader.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (reader.volumePercent == -1) {
                // The percentage is initialized from the stream once: volume 6 of max 15 gives 40.
                reader.volumePercent = (int) (volume * 100.0f / maxVolume);
            }
            if (dy > 0 && reader.volumePercent < 100) {
                reader.volumePercent += dy / reader.dividerWidth;
                if (reader.volumePercent > 100)
                    reader.volumePercent = 100;
                // The percentage maps back to a stream index with truncation: 45 percent of 15 is
                // 6.75, which sets 6.
                reader.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        (int) (reader.volumePercent * maxVolume / 100.0f), 0);
            } else if (dy < 0 && reader.volumePercent > 0) {
                reader.volumePercent += dy / reader.dividerWidth;
                if (reader.volumePercent < 0)
                    reader.volumePercent = 0;
                reader.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        (int) (reader.volumePercent * maxVolume / 100.0f), 0);
            }
            // 音量百分比
            return reader.volumePercent;
        }
        return -1;
    }

    /**
     * Pauses when state is 4 and an engine exists; otherwise it resumes or recreates the engine
     * through resumeSpeech.
     */
    public final void toggleSpeech() {
        if (!pauseIfPlaying()) {
            resumeSpeech();
        }
    }

    public final int getEngineType() {
        return engineType;
    }

    /**
     * Only records the types; no engine is created or released here.
     */
    public final void setEngineType(int type) {
        lastEngineType = engineType;
        engineType = type;
    }

    /**
     * The new engine reports readiness through onInit on this object.
     */
    public final void initTts() {
        tts = new TextToSpeechBeta(reader, this);
    }

    /**
     * Acts only on the current engine type's instance; when it is null, state and icon are left
     * unchanged. release false also clears the highlighted reading selection.
     */
    public final void stopAll(boolean release) {
        if (engineType == 2) {
            if (xunfei != null) {
                state = 0;
                xunfei.pauseSpeaking();
                xunfei.release();
                xunfei = null;
                floatIcon.setImageResource(R.drawable.readerptts_off);
                if (!release)
                    reader.bookView.resetSelectionAndRefresh();
            }
        } else {
            if (tts != null) {
                state = 0;
                tts.stop();
                tts.shutdown();
                tts = null;
                floatIcon.setImageResource(R.drawable.readerptts_off);
                if (!release)
                    reader.bookView.resetSelectionAndRefresh();
            }
        }
    }

    /**
     * Undoes the constructor: it unregisters both listeners, stops the engine without refreshing
     * the selection when closeBook is true, and removes both views.
     */
    public final void release(boolean closeBook) {
        lastEngineType = -1;
        active = false;
        reader.unregisterReceiver(ejectReceiver);
        TelephonyManager manager = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        stopAll(closeBook);
        container.removeView(panel);
        container.removeView(floatButton);
        // When the timer is set to apply once, idle quit is switched off for the next session.
        if (Config.ReaderSec.iTtsTimeQuitOnlyOne)
            Config.ReaderSec.iTtsIdleQuit = false;
    }

    /**
     * State 5 (interrupted by a gesture) still counts, so scroll, speed and volume gestures keep
     * working mid-gesture.
     */
    public final boolean isSpeaking() {
        return state == 4 || state == 5;
    }

    /**
     * Pauses only from state 4, setting state to 3; iFlytek is stopped rather than paused. It
     * returns whether anything was paused.
     */
    public final boolean pauseIfPlaying() {
        if (engineType == 2) {
            if (xunfei != null && state == 4) {
                state = 3;
                xunfei.stopSpeaking();
                floatIcon.setImageResource(R.drawable.readerptts_off);
                return true;
            }
        } else {
            if (tts != null && state == 4) {
                state = 3;
                tts.stop();
                floatIcon.setImageResource(R.drawable.readerptts_off);
                return true;
            }
        }
        return false;
    }

    /**
     * From state 4 this pauses; from state 3 toggleSpeech finds nothing playing and calls
     * resumeSpeech; states 0, 2 and 5 are left alone.
     */
    public final void pauseIfSpeaking() {
        if (state == 3 || state == 4) {
            toggleSpeech();
        }
    }

    /**
     * Settings opens SpeechSetting with the current engine type, the two labels open the reader
     * popup menu in modes 0 and 2, and any other clicked view is a timer option whose tag must be
     * an Integer.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tts_settings) {
            Intent intent = new Intent(reader, SpeechSetting.class);
            intent.putExtra("default_intent_key", engineType);
            reader.startActivity(intent);
        } else if (id == R.id.left_label) {
            reader.showPopupMenu(reader.bookView.getVisibleText(), 0);
        } else if (id == R.id.right_label) {
            reader.showPopupMenu(reader.bookView.getVisibleText(), 2);
        } else {
            int itag = (Integer) v.getTag();
            // 重复点击当前选项时不处理
            if (Config.ReaderSec.iTtsIdleQuit && itag == Config.ReaderSec.iTtsIdleExitMode) {
                return;
            }
            // With the timer off, the choice is stored and the switch is checked, leaving the
            // switch's listener to handle the rest; the option labels are not reselected here.
            if (!Config.ReaderSec.iTtsIdleQuit) {
                Config.ReaderSec.iTtsIdleExitMode = itag;
                CheckSwitchBox switchView = (CheckSwitchBox) timerRow.findViewWithTag(31);
                switchView.setChecked(true);
            } else {
                // 取消原有选项
                View old = timerRow.findViewWithTag(Config.ReaderSec.iTtsIdleExitMode);
                ((LinearLayout) old).getChildAt(0).setSelected(false);

                TextView current = (TextView) ((LinearLayout) timerRow.findViewWithTag(itag)).getChildAt(0);
                current.setSelected(true);
                Animation anim = AnimationUtils.loadAnimation(reader, R.anim.big_to_small);
                current.startAnimation(anim);

                Config.ReaderSec.iTtsIdleExitMode = itag;
            }
        }
    }

    /**
     * On success: loads voices, checks the language, and once language setup succeeds sets state
     * 3, applies the saved rate and speaks the current segment. On failure the state goes back to
     * 0 and the engine error is shown.
     */
    @Override
    public final void onInit(int status, int idontknow) {
        if (status == TextToSpeech.SUCCESS) {
            loadVoices();// 语音列表读取
            // 错误检查
            state = 2;
            // State 2 marks an engine that is created but not yet usable for speaking until the
            // language check passes.
            int result = tts.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // 尝试英文
                if (preferEnglish)
                    result = tts.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    state = 0;
                    if (lastEngineType == 2) {
                        Toast toast = Toast.makeText(reader, "内置语音不支持中文，请检查语音输入输出配置", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        if (SpeechUtility.getUtility() == null) {
                            SpeechUtility.createUtility(MyApplication.getInstance(), "appid=YOUR_APP_ID,engine_mode=plus");
                        }
                        // When the iFlytek service is installed, the method switches engines
                        // silently instead of showing the dialog.
                        if (SpeechUtility.getUtility().checkServiceInstalled()) {
                            switchEngine(2);
                            return;
                        }
                        ReaderDialog dialog = ReaderDialog
                                .showDefault(reader, true)
                                .setCancelable(Config.ReaderSec.iFullScreen)
                                .setTitle("当前语音引擎不支持中文发音~\n请检查语音输入输出配置，在其中确保能正常听到中文聆听示例(支持讯飞TTS、三星TTS、SVOX等)");
                        dialog.setButtonTexts("检查设置", "完美朗读，推荐使用讯飞语记", new String[0])
                                .setListener(new TtsInstallCallback(
                                        this)).getDialog()
                                .setOnDismissListener(new TtsDismissListener(
                                        this));
                    }
                    return;
                }
            }

            // State 3 lets speakWithTts proceed, and the completion listener is registered before
            // the first utterance.
            state = 3;
            tts.setOnUtteranceCompletedListener(this);
            // The saved rate is applied only when the engine does not enforce its own default
            // settings.
            if (!areDefaultsEnforced()) {
                tts.setSpeechRate(Config.ReaderSec.iTtsSpeakRate);
            }

            floatIcon.setImageResource(R.drawable.readerptts_on);
            TtsSegment segment = segments.get(segmentIndex);
            reader.setReadPosition(segment.offset, segment.end);
            speakWithTts();
        } else {
            // 初始化失败
            state = 0;
            showEngineError();
        }
    }

    /**
     * Posted with a one-second delay by backward taps in skipSegment; it is kept in a field so
     * removeCallbacks can cancel a pending post.
     */
    final Runnable refreshRunnable = new TtsRefreshRunnable(this);

    /**
     * Runs only in state 4, so completions caused by stop() during a pause or gesture do not
     * advance. With 3 segments: finishing 0 speaks 1; finishing 1 reaches the last index 2;
     * finishing 2 makes the index 3 and moves to the next page.
     */
    @Override
    public final void onUtteranceCompleted(String utteranceId) {
        if (state == 4) {
            int nSize = segments.size();
            if (nSize > 0) {
                segmentIndex++;
                if (segmentIndex < nSize - 1) {
                    TtsSegment segment = segments.get(segmentIndex);
                    reader.setReadPosition(segment.offset, segment.end);
                    speakWithTts();
                } else if (segmentIndex == nSize - 1) {
                    TtsSegment segment = segments.get(segmentIndex);
                    // A last segment that ends with a terminator is spoken normally; an unfinished
                    // tail is handed to SpeakPageRunnable on the UI handler together with the
                    // segment.
                    if (segment.terminated) {
                        reader.setReadPosition(segment.offset, segment.end);
                        speakWithTts();
                    } else {
                        reader.uiHandler.post(new SpeakPageRunnable(this, segment));
                    }
                } else if (segmentIndex == nSize) {
                    reader.uiHandler.post(new SpeakNextPageRunnable(this));
                }
            }
        }
    }

    /**
     * Any exception from the extended call counts as not enforced, so the saved speech rate is
     * then applied.
     */
    private boolean areDefaultsEnforced() {
        boolean value = false;
        try {
            value = tts.areDefaultsEnforcedExtended();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Second icon in the floating button, tinted the same way as floatIcon in the constructor.
     */
    private ColorfulImageView floatIconAlt;

    /**
     * One listener serves every startSpeaking call, and one init listener serves every synthesizer
     * created in this class.
     */
    final SynthesizerListener speakListener = new TtsSpeechListener(this);
    final InitListener xunfeiInitListener = new SpeechInitListener(this);
}
