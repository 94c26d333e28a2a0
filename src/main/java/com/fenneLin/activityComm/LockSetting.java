/*
 * Settings screen for the app's lock. It stores a bit mask under "syspref_usertoken_type" (1 for
 * the shelf-group lock, 2 for the software lock) next to a token string, and offers password,
 * emergency-unlock and background-lock-delay entries. onCreate finds the views and routes their
 * clicks to onClick, then calls refreshLockState, which reads Config and pushes the stored state
 * into the views. It then calls applyTheme. Child screens are opened with request codes 6 and 7,
 * and a RESULT_OK reply makes the screen reread Config. onPause saves Config.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.config.SettingListModel.dataContent;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.ChoiceCheckListener;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.ViewIndexListener;

import java.util.ArrayList;
import java.util.List;

public class LockSetting extends BaseActivity implements OnClickListener {
    CustomSingleChoice softwareLock, shelfGroupLock;
    /**
     * The mode values match the type bits: 1 is the shelf lock, 2 is the software lock and 3 is
     * both bits set.
     */
    public static int MODE_SHELF = 1;
    public static int MODE_SOFTWARE = 2;
    public static int MODE_BOTH = 3;
    AutoNightTextView emergencyUnlockButton, setPasswordButton;
    String userToken, pinCode;
    private ImageView backButton, titleIcon;
    Bitmap[] bitmapCache = new Bitmap[5];
    CustomListSetupView backgroundLockSetup;
    AutoNightTextView backgroundLockHint;
    /**
     * Gets the index picked in the background-lock list. It is attached to backgroundLockSetup
     * each time refreshLockState runs.
     */
    ViewIndexListener backgroundLockListener = new BackgroundLockTimeSelector(this);
    public int pendingResult = -1;
    /**
     * One listener is shared by both lock toggles. refreshLockState attaches it after setting
     * their checked state from the stored bits.
     */
    ChoiceCheckListener choiceListener = new TokenTypeChoiceListener(this);

    /**
     * Opens SetPasswordActivity with key value 2, unlike the password button, which passes 3. Both
     * use request code 6, so a RESULT_OK reply triggers refreshLockState in onActivityResult.
     */
    static void startSetPassword(LockSetting setting) {
        Bundle bundle = new Bundle();
        bundle.putInt("default_intent_key", 2);
        ActivityStack.getInstance().launchActivity(setting, SetPasswordActivity.class, 6, bundle);
    }

    /**
     * The emergency-unlock row, the set-password row and the background-lock list only make sense
     * once a lock is active, so they are shown or hidden together.
     */
    private void setLockViewsVisibility(int visibility) {
        findViewById(R.id.emergencyUnlockStub).setVisibility(visibility);
        findViewById(R.id.setPasswordStub).setVisibility(visibility);
        backgroundLockSetup.setVisibility(visibility);
    }

    /**
     * Rebuilds every view from Config, so it is safe to call again after any child screen or new
     * intent. It must run after onCreate has looked up the views, because it uses them directly.
     */
    private void refreshLockState() {
        shelfGroupLock.setTitle("书架分组锁");
        softwareLock.setTitle("软件安全锁");
        userToken = Config.GetString("syspref_usertoken_v4", "");
        int tokenType = 0;
        // With no token, the stored type is forced back to 0, so old bits cannot leave a toggle
        // checked without a password.
        if (0 < userToken.length()) {
            tokenType = Config.GetInt("syspref_usertoken_type", 2);
        } else {
            Config.PutInt("syspref_usertoken_type", tokenType);
            setLockViewsVisibility(View.GONE);
        }
        pinCode = Config.GetString("syspref_pincode", "");
        emergencyUnlockButton.setText("设置紧急解锁码");
        // bit 1: shelf group lock, bit 2: software lock
        boolean shelfLocked = (tokenType & 1) != 0;
        boolean softwareLocked = (tokenType & 2) != 0;
        shelfGroupLock.setChecked(shelfLocked);
        softwareLock.setChecked(softwareLocked);
        shelfGroupLock.setListener(choiceListener);
        softwareLock.setListener(choiceListener);
        // The extra rows appear only when a token exists and at least one lock bit is set.
        if ((shelfLocked || softwareLocked) && 0 < userToken.length()) {
            setLockViewsVisibility(View.VISIBLE);
        } else {
            setLockViewsVisibility(View.GONE);
        }
        int iBackgroundLock = Config.SystemSec.iBackgroundLock;
        SettingListModel.listContent content = new SettingListModel.listContent();
        content.subTitle = "后台时加锁策略";
        String[] times = getResources().getStringArray(R.array.lockBackgroundList);
        // Position 0 is the fallback when the stored minutes match no entry. With values {0, 1, 5}
        // and a stored 5, the loop picks position 2. Each entry must parse as an integer, or
        // parseInt throws.
        content.selectedPosition = 0;
        for (int j = 0; j < times.length; ++j) {
            if (Integer.parseInt(times[j]) == iBackgroundLock) {
                content.selectedPosition = j;
                break;
            }
        }
        content.list = loadListItems(R.array.lockBackgroundReprs);
        // lockBackgroundReprs gives the labels in the same order as the numbers in
        // lockBackgroundList. It needs at least selectedPosition + 1 entries, or get() throws.
        content.list.get(content.selectedPosition).selected = true;
        backgroundLockSetup.setListContent(content);
        backgroundLockSetup.setListener(backgroundLockListener);
        // A nonzero delay is shown in minutes, so 10 gives "切换到后台10分钟后加锁". A delay of 0 means the
        // app locks at once.
        if (Config.SystemSec.iBackgroundLock != 0) {
            backgroundLockHint.setText(String.format("切换到后台%d分钟后加锁", Config.SystemSec.iBackgroundLock));
        } else {
            backgroundLockHint.setText("切换到后台立即加锁");
        }
    }

    /**
     * Clears both the token and the lock bits, tells the calling screen RESULT_OK through
     * notifyPreviousActivity, and closes this screen.
     */
    final void cancelPassword() {
        Config.PutString("syspref_usertoken_v4", "");
        Config.PutInt("syspref_usertoken_type", 0);
        Toast.makeText(LockSetting.this, "密码已取消", Toast.LENGTH_SHORT).show();
        notifyPreviousActivity(RESULT_OK);
        finish();
    }

    /**
     * Builds one unselected item per string in the given array resource. Callers mark the chosen
     * item themselves.
     */
    public final List<dataContent> loadListItems(int contentId) {
        String[] nameArray = getResources().getStringArray(contentId);
        List<dataContent> sourceDataList = new ArrayList<dataContent>();
        for (int i = 0; i < nameArray.length; ++i) {
            dataContent setupLoadData = new dataContent(nameArray[i].toString(), false);
            sourceDataList.add(setupLoadData);
        }
        return sourceDataList;
    }

    @Override
    public final void applyTheme() {
        View root = findViewById(R.id.class_titlebar);
        root.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebar_background, new int[0]));
        AlignedTextView title = (AlignedTextView) root.findViewById(R.id.class_version_tip);
        title.setTextColor(SkinManager.getInstance().colors[0].iValue);
        getWindow().getDecorView().setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.common_background, new int[0]));
        backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
                R.drawable.titlebar_button_background, new int[]{0}));
        backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_back_icon, new int[0]));
        findViewById(R.id.backgroundLockStub).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_body_background, new int[]{0}));
        findViewById(R.id.shelfLockStub).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_body_background, new int[]{0}));
        findViewById(R.id.softwareLockStub).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_body_background, new int[]{0}));
        Drawable arrow = getResources().getDrawable(R.drawable.arrow_right);
        // In night mode the arrow is drawn at alpha 153 out of 255, about 60 percent.
        if (Config.ReaderSec.iNightmode) {
            arrow.setAlpha(153);
        }
        setPasswordButton.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        setPasswordButton.setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
        emergencyUnlockButton.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        emergencyUnlockButton.setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
        // Rows get the widget8 dimension as left padding and 12dp as right padding, while their
        // top and bottom padding is kept.
        int leftPadding = (int) getResources().getDimension(R.dimen.widget8);
        backgroundLockSetup.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_background, new int[]{0}));
        softwareLock.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_background, new int[]{0}));
        shelfGroupLock.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_background, new int[]{0}));
        shelfGroupLock.setPadding(leftPadding, shelfGroupLock.getPaddingTop(), AppUtils.dpToPx(12.0F), shelfGroupLock.getPaddingBottom());
        setPasswordButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_background, new int[]{0}));
        setPasswordButton.setPadding(leftPadding, setPasswordButton.getPaddingTop(), AppUtils.dpToPx(12.0F), setPasswordButton.getPaddingBottom());
        emergencyUnlockButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_background, new int[]{0}));
        emergencyUnlockButton.setPadding(leftPadding, emergencyUnlockButton.getPaddingTop(), AppUtils.dpToPx(12.0F), emergencyUnlockButton.getPaddingBottom());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 6 comes from the set-password screen and code 7 from the emergency-unlock screen.
        // Either one rereads the settings only on RESULT_OK, so a cancelled child screen changes
        // nothing.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                refreshLockState();
            }
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                refreshLockState();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clicks are told apart by comparing view references, so each view must be the one stored
        // in these fields.
        if (v == backButton) {
            finish();
        } else if (v == backgroundLockSetup) {
            backgroundLockSetup.animateToggle();
        } else if (v == softwareLock) {
            softwareLock.toggle();
        } else if (v == shelfGroupLock) {
            shelfGroupLock.toggle();
        } else if (v == setPasswordButton) {
            // The password screen is opened with key value 3 and request code 6.
            Bundle bundle = new Bundle();
            bundle.putInt("default_intent_key", 3);
            ActivityStack.getInstance().launchActivity(this, SetPasswordActivity.class, 6, bundle);
        } else if (v == emergencyUnlockButton) {
            Bundle bundle = new Bundle();
            bundle.putInt("default_intent_key", 3);
            // The emergency-unlock screen uses request code 7, which onActivityResult handles
            // separately.
            ActivityStack.getInstance().launchActivity(this, EmergencyLockActivity.class, 7, bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondary_index_activity);
        {
            AlignedTextView viewVersion = (AlignedTextView) findViewById(R.id.class_version_tip);
            viewVersion.disableTags();
            viewVersion.setLayoutMode(2);
            viewVersion.setRichText("软件加锁设置");
        }
        {
            backButton = (ImageView) findViewById(R.id.class_back_button);
            backButton.setOnClickListener(this);
        }
        {
            titleIcon = (ImageView) findViewById(R.id.class_title_icon);
            titleIcon.setVisibility(View.INVISIBLE);
        }

        backgroundLockSetup = (CustomListSetupView) findViewById(R.id.backgroundLockSetup);
        backgroundLockHint = (AutoNightTextView) backgroundLockSetup.findViewById(R.id.lockHint);
        softwareLock = (CustomSingleChoice) findViewById(R.id.softwareLock);
        shelfGroupLock = (CustomSingleChoice) findViewById(R.id.shelfGroupLock);
        emergencyUnlockButton = (AutoNightTextView) findViewById(R.id.emergencyUnlockButton);
        setPasswordButton = (AutoNightTextView) findViewById(R.id.setPasswordButton);
        shelfGroupLock.setOnClickListener(this);
        softwareLock.setOnClickListener(this);
        setPasswordButton.setOnClickListener(this);
        emergencyUnlockButton.setOnClickListener(this);
        backgroundLockSetup.setOnClickListener(this);
        {
            refreshLockState();
            applyTheme();
        }
    }

    @Override
    protected void onDestroy() {
        // userToken is assigned in refreshLockState during onCreate. If no token exists but a
        // toggle is still checked on exit, cancelPassword resets the stored lock state.
        if (0 == userToken.length() && (softwareLock.isChecked() || shelfGroupLock.isChecked())) {
            cancelPassword();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Rereads the stored state when an existing instance of this screen is brought back with a
        // new intent.
        refreshLockState();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Saves values written through Config.PutInt and PutString, such as those from
        // cancelPassword and refreshLockState, whenever the screen leaves the foreground.
        Config.Save();
        super.onPause();
    }

}
