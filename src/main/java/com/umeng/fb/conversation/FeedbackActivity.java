/*
 * Fragment that shows one feedback conversation. It holds a reply list headed by a contact summary
 * and an optional welcome text, with pull-to-refresh syncing. Its input area swaps between contact
 * entry, text entry and hold-to-talk audio recording. onCreateView builds everything in a fixed
 * order and ends by loading replies, while the listener and task classes in this package call back
 * into its package-private fields and methods. Delayed work posts numbered codes to the static
 * replyHandler, and ReplyHandler carries them out. The recording, releaseCancel, recordId and
 * lastRecordId fields carry a recording's state between onTouch, ReplyHandler and finishRecording.
 */
package com.umeng.fb.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackManager;
import com.umeng.fb.adapter.ReplyAdapter;
import com.umeng.fb.audio.AudioRecorder;
import com.umeng.fb.config.FeedbackConfig;
import com.umeng.fb.image.BitmapUtils;
import com.umeng.fb.manager.SyncManager;
import com.umeng.fb.model.ContactInfo;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.opus.OpusTool;
import com.umeng.fb.res.ColorResIds;
import com.umeng.fb.res.ContactResIds;
import com.umeng.fb.res.StringResIds;
import com.umeng.fb.res.ViewResIds;
import com.umeng.fb.util.ConversationUtils;
import com.umeng.fb.util.FeedbackLog;
import com.umeng.fb.util.ResourceHelper;
import com.umeng.fb.widget.InterceptTouchSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

/**
 * Although it extends Fragment, it is created through newInstance. newInstance stores the
 * conversation id argument that onCreateView reads back.
 */
public class FeedbackActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    private static final String TAG = FeedbackActivity.class.getName();

    /**
     * Static, so the static send helpers and other classes can post without a fragment reference.
     * It is null until onCreateView assigns a new ReplyHandler, and each new view replaces it, so
     * messages reach the fragment whose view was created last.
     */
    @SuppressLint("HandlerLeak")
    static Handler replyHandler;
    Context context;
    private ReplyAdapter replyAdapter;

    /**
     * Started by ReplyHandler when recording begins. It is cancelled in finishRecording and
     * onPause, and before a new one is created.
     */
    Timer countDownTimer;


    // input view in fragment.xml
    int inputMode = 1; // 0:Contact 、1:Conversation 、2:Conversation_audio
    /**
     * The mode onCreateView passes to setupInputView, which is text entry.
     */
    private final int defaultMode = 1;
    /**
     * Points to the edit field of the last contact or text layout. Audio mode keeps using this
     * reference to close the keyboard.
     */
    EditText editText;
    Button sendButton;
    private Button recordButton;
    private ImageButton plusButton;
    Spinner contactSpinner;
    /**
     * Full-screen dialog shown while recording. countDownView, countTextView and countDownTagText
     * are views inside it.
     */
    Dialog audioDialog;
    View countDownView;
    TextView countTextView;
    TextView countDownTagText;
    View sendLayout;


    AudioRecorder	audioRecorder;
    /**
     * Id of the last audio reply added to the conversation. finishRecording compares it with
     * recordId so the same recording is not added twice.
     */
    private String lastRecordId;
    String recordId;


    boolean cancelShown = false;
    /**
     * Set by ACTION_MOVE when the finger is more than 80 pixels above the record button. When it
     * is set, finishRecording discards the recording instead of sending it.
     */
    boolean releaseCancel = false;
    /**
     * False from touch-down until the start message runs or the finger lifts. Lifting first sets
     * it to true, which makes ReplyHandler skip the pending start. A true value on lift means a
     * recording may be running and goes through finishRecording.
     */
    boolean recording = false;


    private TextView contactTitleText;  //填写反馈
    private TextView contactInfoText;    //反馈框上显示的备注信息

    //展现所有的数据
    private ListView replyList;

    /**
     * Keys under which contact values are stored. Index i matches contactLabels[i] and spinner row
     * i, because the spinner and contactLabels are filled from the same label array.
     */
    String[] contactKeys;
    private String[] contactLabels;
    private List<Map<String, String>> contactList;

    InterceptTouchSwipeRefreshLayout swipeRefreshLayout;

    FeedbackManager feedbackManager;
    Conversation conversation;

    private SyncManager syncManager;

    private TextView welcomeInfoText;


    @SuppressWarnings("deprecation")
    public FeedbackActivity() {
    }


    public static Handler getReplyHandler() {
        return replyHandler;
    }

    /**
     * Returns the index of the first key in contactKeys that has a stored value, or 0 when none
     * has. The spinner uses it to open on a filled contact type. Example: with keys [a, b, c] and
     * only b stored, it returns 1.
     */
    private int firstFilledContactIndex() {
        int result = 0;
        for (int i = 0; i < contactKeys.length; ++i) {
            if (getContactInfo(contactKeys[i]) != null) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Posts code 0 to the adapter's own handler, not to replyHandler. It is called when a
     * recording starts and in onPause.
     */
    final void sendRefreshMessage() {
        // refresh message list
        Message message = new Message();
        message.what = 0;
        replyAdapter.getHandler().sendMessage(message);
    }


    /**
     * Each id is R followed by a random UUID, so every recording or picked image gets its own id.
     * The id goes to the recorder, to image saving and to addReply.
     */
    static String generateRecordId() {
        return "R" + UUID.randomUUID().toString();
    }

    /**
     * Stores the id under conversation_id in the arguments. An empty or missing id later makes
     * onCreateView return the bare layout with no list or input.
     */
    public static FeedbackActivity newInstance(String id) {
        FeedbackLog.debug(TAG, String.format("newInstance(id=%s)", id));
        FeedbackActivity feedbackActivity = new FeedbackActivity();
        Bundle args = new Bundle();
        args.putString("conversation_id", id);
        feedbackActivity.setArguments(args);
        return feedbackActivity;
    }

    /**
     * Replaces the children of rootView with the layout for the mode and rebinds the fields and
     * listeners that point into it. Mode 0 is contact entry with a type spinner, 1 is text entry
     * with plus and microphone buttons, and 2 is a hold-to-talk record button. It can run again to
     * switch modes. rootView is the send layout. Other mode values inflate nothing and only rebind
     * the send button.
     */
    void setupInputView(final int mode, final View rootView) {
        inputMode = mode;

        if (mode == 0) {
            FragmentActivity activity = getActivity();

            ResourceHelper.getInstance(context);
            View contactInputView = View.inflate(activity, ResourceHelper.getLayoutId("umeng_fb_input_contact"), null);
            ResourceHelper.getInstance(context);
            contactSpinner = (Spinner) contactInputView.findViewById(ResourceHelper.getViewId("umeng_fb_contact_spinner"));

            FragmentActivity activity2 = getActivity();
            ResourceHelper.getInstance(context);
            // The spinner labels come from the same array as contactLabels, so a spinner position
            // also indexes contactKeys.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity2, ContactResIds.getContactLabelArray(context), ResourceHelper.getLayoutId("umeng_fb_contact_spinner"));

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contactSpinner.setAdapter(adapter);

            ((ViewGroup) rootView).removeAllViews();
            ((ViewGroup) rootView).addView(contactInputView);
            // Looked up after the new layout is attached, so it finds this layout's field and not
            // one from an earlier mode.
            editText = (EditText) rootView.findViewById(ViewResIds.getInputEditId(context));
        }
        else if (mode == 1) {
            FragmentActivity activity = getActivity();
            ResourceHelper.getInstance(context);
            View input = View.inflate(activity, ResourceHelper.getLayoutId("umeng_fb_input_conversation"), null);
            ((ViewGroup) rootView).removeAllViews();
            ((ViewGroup) rootView).addView(input);
            editText = (EditText) rootView.findViewById(ViewResIds.getInputEditId(context));
            ResourceHelper.getInstance(context);
            plusButton = (ImageButton) rootView.findViewById(ResourceHelper.getViewId("umeng_fb_plus_btn"));
            ResourceHelper.getInstance(context);
            ImageButton recordTagButton = (ImageButton) rootView.findViewById(ResourceHelper.getViewId("umeng_fb_record_tag_btn"));
            // The microphone button is hidden when OpusTool reports no support. Its click listener
            // is attached either way.
            if (!OpusTool.isSupported()) {
                recordTagButton.setVisibility(ViewGroup.GONE);
            }
            recordTagButton.setOnClickListener(new OptionClickListener(this));
            plusButton.setOnClickListener(new PlusClickListener(this));
        }
        else if (mode == 2) {
            // conversation_audio (recording mode)
            if (audioRecorder == null) {
                // The recorder is fetched once and then reused on later switches to audio mode.
                audioRecorder = AudioRecorder.getInstance(context);
            }

            // hide keyboard
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Relies on editText still holding the field from the previous contact or text layout.
            // That field's window token closes the keyboard before the layout is removed.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            FragmentActivity activity = getActivity();
            ResourceHelper.getInstance(context);
            View input = View.inflate(activity, ResourceHelper.getLayoutId("umeng_fb_input_conversation_audio"), null);
            ((ViewGroup) rootView).removeAllViews();
            ((ViewGroup) rootView).addView(input);
            // find out keyboard button
            ResourceHelper.getInstance(context);
            ImageButton keyboradTagButton = (ImageButton) rootView.findViewById(ResourceHelper.getViewId("umeng_fb_keyboard_tag_btn"));
            keyboradTagButton.setOnClickListener(new RecordClickListener(this));

            // add touch listener to button
            ResourceHelper.getInstance(context);
            recordButton = (Button) rootView.findViewById(ResourceHelper.getViewId("umeng_fb_record_btn"));
            // Every touch on the record button goes to onTouch, which drives the whole record
            // gesture.
            recordButton.setOnTouchListener(this);
        }


        ResourceHelper.getInstance(context);
        // The send button is looked up in whichever layout is now attached, for every mode.
        sendButton = (Button) rootView.findViewById(ResourceHelper.getViewId("umeng_fb_send_btn"));

        // Only contact mode with a spinner gets the selection listener and a default selection set
        // to the first filled contact. Every other mode sets the edit field to multi-line text.
        if (mode == 0 && contactSpinner != null) {
            // contact list
            if (contactList == null) {
                contactList = new ArrayList<Map<String, String>>();

            }
            editText.requestFocus();

            contactSpinner.setOnItemSelectedListener(new InputTypeSelectListener(this));
            // set the default selection of contactSpinner
            contactSpinner.setSelection(firstFilledContactIndex());
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // Skipped in audio mode. When the field is empty, contact mode starts with send disabled
        // and text mode shows the plus button in place of send. The watcher and click listener are
        // given the mode, and the click listener also gets rootView.
        if (mode != 2 && editText != null) {
            // conversation (text mode)
            boolean hasText = !TextUtils.isEmpty(editText.getText().toString());
            if (!hasText) {
                if (mode == 0) { // contact input mode: disable
                    setupButtonState(sendButton, 3);
                } else if (mode == 1) { // text input mode: show plus button
                    setupButtonState(sendButton, 4);
                }
            }
            editText.addTextChangedListener(new InputTextWatcher(this, mode));

            sendButton.setOnClickListener(new SubmitClickListener(this, mode, rootView));
        }
    }

    /**
     * Applies one of six looks. 3 is disabled with neutral text and 2 is enabled with black text.
     * 1 and 0 are the record button's idle and pressed looks. 4 shows plus and hides send, and 5
     * does the reverse. States 4 and 5 need plusButton, which only text mode sets, and other
     * values change nothing.
     */
    void setupButtonState(Button actionButton, int state) {
        switch (state) {
            case 3: // disabled
                actionButton.setEnabled(false);
                actionButton.setTextColor(getResources()
                        .getColor(ColorResIds.getNeutralColor(context)));
                break;
            case 2: // enabled
                actionButton.setEnabled(true);
                actionButton.setTextColor(getResources().getColor(
                        android.R.color.black));
                break;
            case 1: // press to speak
                ResourceHelper.getInstance(context);
                actionButton.setText(ResourceHelper.getStringId("umeng_fb_press_speech"));
                actionButton.setBackgroundDrawable(getResources().getDrawable(ColorResIds.getNeutralColor(context)));
                actionButton.setTextColor(getResources().getColor(android.R.color.black));
                break;
            case 0: // release to send
                ResourceHelper.getInstance(context);
                actionButton.setText(ResourceHelper.getStringId("umeng_fb_release_send"));
                actionButton.setBackgroundDrawable(getResources().getDrawable(ColorResIds.getThemeColor(context)));
                actionButton.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case 4:
                // hide send button
                plusButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                break;
            case 5:
                // hide plus button
                plusButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Updates the recording dialog. SlideUpCancel and CuntDown switch which of countDownView and
     * countTextView is visible. The other states only change text or background and keep the
     * visibility set before, so ReleaseCancel after SlideUpCancel keeps the tag view shown.
     */
    void updateRecordHint(AudioState state) {
        switch (state) {
            case SlideUpCancel:
                countDownView.setVisibility(View.VISIBLE);
                countTextView.setVisibility(View.GONE);
                ResourceHelper.getInstance(context);
                countDownView.setBackgroundDrawable(getResources().getDrawable(ResourceHelper.getDrawableId("umeng_fb_audio_dialog_content")));
                ResourceHelper.getInstance(context);
                countDownTagText.setText(getResources().getString(ResourceHelper.getStringId("umeng_fb_slide_up_cancel")));
                break;
            case ReleaseCancel:
                ResourceHelper.getInstance(context);
                countDownView.setBackgroundDrawable(getResources().getDrawable(ResourceHelper.getDrawableId("umeng_fb_audio_dialog_cancel")));
                ResourceHelper.getInstance(context);
                countDownTagText.setText(getResources().getString(ResourceHelper.getStringId("umeng_fb_release_cancel")));
                break;
            case TimeShort:
                ResourceHelper.getInstance(context);
                countDownTagText.setText(getResources().getString(ResourceHelper.getStringId("umeng_fb_record_time_short")));
                break;
            case NoRecordPermission:
                ResourceHelper.getInstance(context);
                // setText with an int treats it as a string resource id, the same id the getString
                // calls above resolve explicitly.
                countDownTagText.setText(ResourceHelper.getStringId("umeng_fb_no_record_permission"));
                break;
            case AudioRecordErr:
                ResourceHelper.getInstance(context);
                countDownTagText.setText(ResourceHelper.getStringId("umeng_fb_record_fail"));
                break;
            case CuntDown:
                countDownView.setVisibility(View.GONE);
                countTextView.setVisibility(View.VISIBLE);
                countDownTagText.setText(getResources().getString(StringResIds.getCountDownHint(context)));
                break;
        }
    }

    /**
     * With a key, returns the stored value for exactly that key. With null, joins every stored
     * pair whose key has a label, in the map's iteration order, and returns null instead of an
     * empty string. It also returns null when no contact info or map is stored.
     */
    String getContactInfo(String contact) {
        String result = null;
        ContactInfo ci = feedbackManager.getContactInfo();
        if (null == ci) {
            return result;
        }
        Map<String, String> contacts = ci.getContact();
        if (null == contacts) {
            return result;
        }
        if (null == contact) {
            // all contact info
            result = "";
            // Example: with stored {phone=555} and a key array entry ending in phone labelled
            // Phone, the result is "Phone: 555" followed by a tab. Keys without a label are left
            // out.
            for (String key : contacts.keySet()) {
                if (contacts.get(key) != null && lookupContactLabel(key) != null) {
                    result += lookupContactLabel(key) + ": "
                            + contacts.get(key) + "\t";
                }
            }
            if ("".equals(result)) {
                result = null;
            }
        } else {
            result = contacts.get(contact);
        }
        return result;
    }

    /**
     * Posts a bare code to replyHandler. It must run after onCreateView has assigned the handler.
     */
    static void sendMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        replyHandler.sendMessage(message);
    }

    // stores the entered contact under the selected contact key and syncs it
    void saveContactInfo(String contact) {
        // The value is saved under the key for the spinner's current row.
        String key = contactKeys[contactSpinner.getSelectedItemPosition()];
        // An unchanged value skips both saving and syncing. contact must not be null, since equals
        // is called on it.
        if (!contact.equals(getContactInfo(key))) {
            ContactInfo info = feedbackManager.getContactInfo();
            // A missing ContactInfo or contact map is created here, so the first save works on an
            // empty store.
            if (info == null) {
                info = new ContactInfo();
            }
            Map<String, String> contacts = info.getContact();
            if (contacts == null) {
                contacts = new HashMap<String, String>();
            }
            contacts.put(key, contact);
            info.setContact(contacts);
            // The info is set back on the manager even when it came from it. The header is then
            // refreshed from all stored contacts.
            feedbackManager.setContactInfo(info);
            updateContactTitle(getContactInfo(null));
            // Every changed value starts its own sync thread.
            new Thread(new SyncRunnable(this)).start();
        }
    }

    /**
     * Code 3 carries the remaining count in arg1, and ReplyHandler shows arg1 as the dialog's
     * text.
     */
    static void sendCountDownMessage(int count) {
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = count;
        replyHandler.sendMessage(message);
    }

    /**
     * Non-null text shows the contact summary under the change title. Null shows the hint under
     * the write title.
     */
    private void updateContactTitle(final String contactInfo) {
        if (contactInfo != null) {
            // contact info exists
            contactInfoText.setText(contactInfo);
            ResourceHelper.getInstance(context);
            contactTitleText.setText(
                    getResources().getString(ResourceHelper.getStringId("umeng_fb_change_contact_title")));
        } else {
            ResourceHelper.getInstance(context);
            contactInfoText.setText(
                    getResources().getString(ResourceHelper.getStringId("umeng_fb_contact_info_hint")));
            ResourceHelper.getInstance(context);
            contactTitleText.setText(
                    getResources().getString(ResourceHelper.getStringId("umeng_fb_write_contact_title")));
        }
    }

    /**
     * Matches by suffix: the first contactKeys entry ending with k gives the label at the same
     * index, otherwise null. Example: with keys [x_phone, x_mail] and k = mail, it returns
     * contactLabels[1].
     */
    private String lookupContactLabel(String k) {
        String result = null;
        for (int i = 0; i < contactKeys.length; ++i) {
            if (contactKeys[i].endsWith(k)) {
                result = contactLabels[i];
                break;
            }
        }
        return result;
    }

    /**
     * Posts code what to replyHandler after 300 ms for code 1 and after 1000 ms for any other
     * code. Example: touch-down passes 1, so recording starts 300 ms later unless the finger lifts
     * first. After an error, code 5 leaves the hint up for one second before the dialog hides.
     * Each call creates a new Timer.
     */
    void scheduleDelayedMessage(final int what) {
        int delay = 1000;
        if (1 == what) {
            delay = 300;
        }
        new Timer().schedule(new DelayedMessageTask(this, what), delay);
    }

    /**
     * Syncs the conversation, and ReplyLoadCallback stops the refresh spinner and scrolls once the
     * sync finishes. conversation must be non-null, which holds only when onCreateView got past
     * its early returns.
     */
    public final void loadReplies() {
        ReplyLoadCallback callback = new ReplyLoadCallback(this);
        this.conversation.sync(callback);
    }

    /**
     * Smooth-scrolls only on API 9 and later. Older devices and an empty adapter leave the list
     * where it is.
     */
    final void scrollToLatest() {
        if (replyAdapter.getCount() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                // use smooth
                replyList.smoothScrollToPosition(replyAdapter.getCount());
        }
    }

    /**
     * Pull-to-refresh reloads replies the same way as the first load.
     */
    @Override
    public void onRefresh() {
        loadReplies();
    }

    /**
     * Builds the audio dialog and the handler first, then the conversation view. An empty
     * conversation_id or an unknown conversation returns the bare layout and leaves the list,
     * adapter, swipe layout and input fields null. onPause's replyAdapter check covers that case.
     */
    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        // Initialize
        context = getActivity();

        ResourceHelper.getInstance(context);
        int style = ResourceHelper.getStyleId("umeng_fb_speech_dialog_style");

        // One dialog is built per view and reused for every recording.
        audioDialog = new Dialog(context, style);
        audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        audioDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ResourceHelper.getInstance(context);
        audioDialog.setContentView(ResourceHelper.getLayoutId("umeng_fb_audio_dialog"));
        audioDialog.setCanceledOnTouchOutside(true);
        ResourceHelper.getInstance(context);
        countDownView = audioDialog.findViewById(ResourceHelper.getViewId("umeng_fb_audio_dialog_count_down_tv"));

        ResourceHelper.getInstance(context);
        countTextView = (TextView)audioDialog.findViewById(ResourceHelper.getViewId("umeng_fb_audio_dialog_count_tv"));
        ResourceHelper.getInstance(context);
        countDownTagText = (TextView)audioDialog.findViewById(ResourceHelper.getViewId("umeng_fb_audio_dialog_count_down_tag_tv"));

        // Replaces any handler from an earlier fragment, so from here on the static send helpers
        // reach this fragment.
        replyHandler = new ReplyHandler(this);

        FeedbackLog.debug(TAG,
                String.format("onCreateView(savedInstanceState=%s)",
                        savedInstanceState));

        ResourceHelper.getInstance(context);
        // Keys and labels are read as parallel arrays, and lookupContactLabel and the spinner both
        // depend on them staying in the same order.
        contactKeys = getResources().getStringArray(
                ResourceHelper.getArrayId("umeng_fb_contact_key_array"));
        contactLabels = getResources().getStringArray(ContactResIds.getContactLabelArray(context));

        // load fragment.xml
        ResourceHelper.getInstance(context);
        View rootView = inflater.inflate(ResourceHelper.getLayoutId("umeng_fb_fragment"), null, false);

        // initialize user feedbackManager
        feedbackManager = new FeedbackManager(getActivity());
        syncManager = SyncManager.getInstance(getActivity());
        syncManager.setListener(new ReplyListener(this));

        // get conversation_id parameter
        String conversationId = getArguments().getString("conversation_id");

        // The manager gets the id even when it is empty.
        syncManager.setConversationId(conversationId);

        if (TextUtils.isEmpty(conversationId)) {
            return rootView;
        }
        this.conversation = feedbackManager.getConversation(conversationId);
        // refresh runs before the null check on the conversation, so it runs for any non-empty id.
        syncManager.refresh();

        if (conversation == null) {
            return rootView;
        }
        // reply list
        ResourceHelper.getInstance(context);
        replyList = (ListView) rootView.findViewById(ResourceHelper.getViewId("umeng_fb_reply_list"));
        // input layout
        ResourceHelper.getInstance(context);
        sendLayout = rootView.findViewById(ResourceHelper.getViewId("umeng_fb_send_layout"));

        // contact info
        ResourceHelper.getInstance(context);
        View contactInfoView = inflater.inflate(ResourceHelper.getLayoutId("umeng_fb_contact"), null, false);
        ResourceHelper.getInstance(context);
        View contactTitleLayout = contactInfoView.findViewById(ResourceHelper.getViewId("umeng_fb_contact_title"));
        contactTitleText = (TextView) contactTitleLayout.findViewById(ViewResIds.getContactTitleId(context));
        contactInfoText = (TextView) contactTitleLayout.findViewById(ViewResIds.getContactInfoId(context));

        String contactInfo = getContactInfo(null);
        updateContactTitle(contactInfo);

        // for contact hint
        contactTitleText.setTextColor(getResources().getColor(ColorResIds.getThemeColor(context)));
        contactInfoView.findViewById(ViewResIds.getContactLineId(context)).setBackgroundColor(
                getResources().getColor(ColorResIds.getThemeColor(context)));
        // Tapping the contact header goes to ActionClickListener.
        contactTitleLayout.setOnClickListener(new ActionClickListener(this));

        // reply list
        replyList.setHeaderDividersEnabled(true);
        // Header views are added before setAdapter, which older Android versions require. The
        // contact header comes first and the welcome header second.
        replyList.addHeaderView(contactInfoView); // contact info

        if (FeedbackConfig.getInstance(context).isWelcomeEnabled()) {
            ResourceHelper.getInstance(context);
            View welcomeView = inflater.inflate(ResourceHelper.getLayoutId("umeng_fb_welcome_item"), null, false);
            ResourceHelper.getInstance(context);
            welcomeInfoText = (TextView) welcomeView.findViewById(ResourceHelper.getViewId("umeng_fb_welcome_info"));

            // Without a configured welcome text, the layout's own text stays.
            if (FeedbackConfig.getInstance(context).getWelcomeInfo() != null) {
                welcomeInfoText.setText(FeedbackConfig.getInstance(context).getWelcomeInfo());
            }
            replyList.addHeaderView(welcomeView); // welcome view

        }

        replyAdapter = new ReplyAdapter(getActivity(), conversation);
        replyList.setAdapter(replyAdapter);


        // SwipeRefreshLayout
        ResourceHelper.getInstance(context);
        swipeRefreshLayout = (InterceptTouchSwipeRefreshLayout) rootView
                .findViewById(ResourceHelper.getViewId("umeng_fb_swipe_container"));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                ColorResIds.getThemeColor(context),
                ColorResIds.getSecondaryColor(context),
                ColorResIds.getThemeColor(context),
                ColorResIds.getSecondaryColor(context));

        // Touches intercepted by the swipe layout are passed to RecordTouchListener.
        swipeRefreshLayout.setInterceptTouchListener(new RecordTouchListener(this));


        //初始化FeedbackActivity页面
        setupInputView(defaultMode, sendLayout);

        // load reply
        loadReplies();


        return rootView;
    }


    /**
     * Request code 1 with RESULT_OK and non-null data is an image pick. A valid image is saved in
     * the background under a fresh record id, and an invalid one shows a toast asking for a
     * picture. Other codes or results do nothing after the super call.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // When an Image is picked
            if (requestCode == 1 && null != data) {

                String picDataString = data.getDataString();
                String[] picDatas = picDataString.split("/");
                FeedbackLog.debug(TAG, "data.getDataString -- " + data.getDataString());
                //update screenshot
                boolean result = BitmapUtils.isImageValid(context, data.getData());
                if (result) {


                    BitmapUtils.saveImageAsync(context, data.getData(), generateRecordId());
                } else {
                    ResourceHelper.getInstance(context);
                    // makeText with an int uses it as a string resource id.
                    Toast.makeText(context, ResourceHelper.getStringId("umeng_fb_please_select_picture"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * syncManager is set before onCreateView's early returns, so this works for a bare view as
     * well.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // resume receive push
        syncManager.setActive(true);
    }

    /**
     * Stops push handling and any running countdown. A refresh is posted to the adapter only when
     * the list was built.
     */
    @Override
    public final void onPause() {
        super.onPause();
        syncManager.setActive(false);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (replyAdapter != null) {
            sendRefreshMessage();
        }
    }

    /**
     * Drives hold-to-talk on the record button. Down resets recording and schedules the start 300
     * ms later. Up or Cancel finishes a started recording, or, if the start has not run yet, sets
     * recording so ReplyHandler skips it. Returning false leaves the button's own touch handling
     * in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getY();
                recording = false;
                setupButtonState(recordButton, 0);
                // start recording after a short delay
                scheduleDelayedMessage(1);
                break;
            case MotionEvent.ACTION_MOVE: {
                // y is measured from the button's top, so it goes negative above the button.
                // Example: y = -100 gives 100 > 80 and arms cancel. y = -50 shows the slide-up
                // hint and disarms cancel.
                float y = event.getY();
                // Move events before recording starts change nothing.
                if (recording) {
                    // slid far enough above the button
                    if (0.0F - y > 80.0F) {
                        updateRecordHint(AudioState.ReleaseCancel);
                        releaseCancel = true;
                        break;
                    }
                    if (!cancelShown) {
                        updateRecordHint(AudioState.SlideUpCancel);
                    }
                    releaseCancel = false;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {


                setupButtonState(recordButton, 1);
                if (recording) {
                    finishRecording();
                } else {
                    // cancel the pending start




                    recording = true;
                }


                break;
            }

            case MotionEvent.ACTION_CANCEL:
                setupButtonState(recordButton, 1);
                if (recording) {
                    finishRecording();
                } else {
                    // cancel the pending start
                    recording = true;
                }
                break;
        }

        return false;
    }

    /**
     * Ends a gesture along one of four paths. If the record id was already sent, the dialog is
     * hidden. If cancel is armed, the record is cancelled and its files deleted. If the duration
     * is under 0.5, the too-short hint shows and the dialog hides a second later through code 5.
     * Otherwise it stops, and on success with a non-empty file adds an audio reply. With no active
     * recording it only hides the dialog.
     */
    final void finishRecording() {


        // Set first so a start message still queued skips itself. The countdown is stopped before
        // any branch runs.
        recording = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }



        // finish recording
        if (audioRecorder != null && audioRecorder.isRecording()) {
            if (lastRecordId != null && lastRecordId.equals(recordId)) {
                // this record was already sent
                hideRecordDialog();
            } else if (releaseCancel) {
                // user cancel recording
                hideRecordDialog();
                // clean files
                audioRecorder.cancel();
                ConversationUtils.deleteRecord(context, recordId);

            } else if (audioRecorder.getDuration() < 0.5F) {
                // audio too short



                updateRecordHint(AudioState.TimeShort);
                audioRecorder.cancel();
                scheduleDelayedMessage(5);


            } else {
                // stop recording
                if (audioRecorder.stop()) {
                    hideRecordDialog();
                    if (audioRecorder.getFileSize() > 0) {
                        // Adds an audio_reply with empty text, the record id and its duration.
                        // Storing the id keeps the same recording from being added again.
                        conversation.addReply("", recordId, "audio_reply", audioRecorder.getDuration());
                        lastRecordId = recordId;
                        
                        // show audio & refresh list
                        scrollToLatest();
                     

                    }
                } else {
                    // hide record dialog

                    hideRecordDialog();
                }
            }
        } else {
            // hide record dialog
            hideRecordDialog();
        }
    }

    /**
     * Dismisses the dialog only when it is showing, then returns the record button to its
     * press-to-speak look. recordButton must be set, and only audio mode sets it.
     */
    final void hideRecordDialog() {
        if (audioDialog.isShowing()) {
            audioDialog.dismiss();
        }
        setupButtonState(recordButton, 1);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ConversationUtils.release(context);
    }

}
