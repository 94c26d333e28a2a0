/*
 * Runs the app's main screen: four FrameLayout panels, each filled with one fragment (bookshelf,
 * book store, book bar, personal centre), switched by toggling their visibility. Visibility is the
 * state the whole class shares. Key events, activity results and show notifications go to the
 * visible panel's fragment, and the index of the visible panel is written to last_index when the
 * activity ends. It also drives the avatar flow. showAvatarPicker sets the temp files, the
 * gallery, camera and crop intents return through onActivityResult, and the flow ends in an
 * upload. It saves config on shutdown, takes the user balance from OnNewDataArrived and builds the
 * user-centre, account and USB-warning dialogs.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.download.TaskManager;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.misc.ShutdownWatcher;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StatusBarDarkIcon;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 主界面，包含两个可切换的面板
 */
public class MainSlidingActivity extends BaseFragmentActivity implements Animation.AnimationListener, ShutdownCallback, DataListener {
    /**
     * Set in onCreate and cleared in onDestroy, or in onPause when finishing, so getInstance
     * returns null outside that span.
     */
    private static MainSlidingActivity instance = null;

    View rootView;

    FrameLayout firstPanel;
    FrameLayout secondPanel;
    FrameLayout thirdPanel;
    FrameLayout fourthPanel;
    private BookshelfFragment firstFragment;
    private BookStoreHomeFragment secondFragment;
    private BookBarHomeFragment thirdFragment;
    private PersonalCenterActivity fourthFragment;

    File cropTempFile, cameraPhotoFile, customLogoFile;

    /**
     * Zero means no back press is pending, so the next unconsumed back only shows the exit hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Run through a post on the decor view, so it executes on a later pass of the UI loop rather
     * than inside the animation callback.
     */
    private Runnable animationEndAction = new PanelFlipRunnable(this);

    /**
     * Reset to 0 each time showUserCenter opens the menu.
     */
    int dialogState = 0;

    /**
     * Filled from the ratio field of a successful 100120 response and shown in the user centre.
     */
    double balance = 0;

    @Override
    public void onAnimationEnd(Animation arg0) {
        getWindow().getDecorView().post(animationEndAction);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    /**
     * Returns null when the file is missing. BitmapFactory also returns null for data it cannot
     * decode.
     */
    private static Bitmap loadBitmapFromFile(File pictureFile) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(pictureFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Only exactly 360.0f hides the first panel and pops in the second; any other value does the
     * reverse. The third and fourth panels are left untouched.
     */
    private void togglePanels(float rotateFrom) {
        if ( rotateFrom == 360.0f ) {
            this.firstPanel.setVisibility(View.GONE);
            this.firstPanel.startAnimation(SkinManager.getInstance().animPopOut);
            this.secondPanel.setVisibility(View.VISIBLE);
            this.secondPanel.startAnimation(SkinManager.getInstance().animPopIn);
        } else {
            this.secondPanel.setVisibility(View.GONE);
            this.secondPanel.startAnimation(SkinManager.getInstance().animPopOut);
            this.firstPanel.setVisibility(View.VISIBLE);
            this.firstPanel.startAnimation(SkinManager.getInstance().animPopIn);
        }
    }

    /**
     * Bundle values arrive as strings and are parsed here, with defaults for absent keys. Example:
     * {"id":"42"} gives contentType MIN_VALUE, name and subTitle "", bookId 42, bookstore 1,
     * linkUrl "". A null bundle also throws inside the try and ends in the catch.
     */
    public static void openStoreFromBundle(Context context, Bundle result) {
        MBookStoreStyle style = new MBookStoreStyle();
        // A parse failure on any number jumps to the catch, which marks the style invalid by
        // setting itemType to MIN_VALUE.
        try {
            if ( result.containsKey("contentType")) {
                style.contentType = Integer.parseInt(result.getString("contentType"));
            }else {
                style.contentType = Integer.MIN_VALUE;
            }
            if ( result.containsKey("name")) {
                style.name = style.subTitle = result.getString("name");
            }else {
                style.name = style.subTitle = "";
            }
            if ( result.containsKey("id")) {
                style.bookId = Long.parseLong(result.getString("id"));
            }else{
                style.bookId = 0;
            }
            if ( result.containsKey("bookstore")) {
                style.bookstore = Integer.parseInt(result.getString("bookstore"));
            }else{
                style.bookstore = 1;
            }
            if ( result.containsKey("url")) {
                style.linkUrl = result.getString("url");
            }else{
                style.linkUrl = "";
            }
            style.position = 0;
            style.itemType = 5;
            style.subjectId = 9223372036854775804L;
            style.displayStyle = 7;
        } catch (Exception e) {
            style.itemType = Integer.MIN_VALUE;
        }
        // Runs even when the catch has marked itemType invalid; fields parsed before a failure
        // keep their values.
        BookStoreStyleBaseFragment.startStyle(context, style, Integer.MAX_VALUE);
    }
    /**
     * Starts the system crop on uri, writing the result to cropTempFile; the answer comes back to
     * onActivityResult as request 10002.
     */
    private void cropImage(Uri uri) {
        // 裁剪宽高
        int outputX = AppUtils.dpToPx(100.0f);
        int outputY = AppUtils.dpToPx(100.0f);
        // 构建裁剪intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置数据和类型
        intent.setDataAndType(uri, "image/*");
        // 开启剪裁
        intent.putExtra("crop", "true");
        // 设置裁剪宽高
        intent.putExtra("aspectX", outputX);
        // Aspect X and Y get the same value, so the crop box is square, and the output is that
        // same 100 dp square.
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // 设置缩放
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false the cropped image is read from cropTempFile, not from the result
        // intent.
        intent.putExtra("output", Uri.fromFile(cropTempFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 10002);
    }

    void showAvatarPicker(String subPath) {
        // All three files share one parent under AppPaths.basePath, so the single mkdirs on the
        // next line covers each of them. The picker, camera and crop methods use these fields, so
        // this method has to run before them.
        customLogoFile = new File(AppPaths.basePath + "/.iBook_tmp123" + subPath + "customlogo.jpg");
        customLogoFile.getParentFile().mkdirs();
        cropTempFile = new File(AppPaths.basePath + "/.iBook_tmp123" + subPath + "customlogo_tmp.jpg");
        cameraPhotoFile = new File(AppPaths.basePath + "/.iBook_tmp123" + subPath + "customlogo_123.jpg");
        AnimatedDialog dialog = new AnimatedDialog(this, R.layout.btn_panel);
        dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
        // 从底部弹出
        dialog.show(80, 0, getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
        dialog.show();
        dialog.playShowAnimation();
        dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.bottomdlg_bg));
        dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
        dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
        dialog.findViewById(R.id.lineView).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_spaceline));
        // One listener serves all three buttons and tells them apart by the clicked view.
        DialogButtonClick listener = new DialogButtonClick(this, dialog);
        AutoNightTextView textview = (AutoNightTextView) dialog.findViewById(R.id.pers_take_pic_fr_file);
        textview.setColors(-11776948, -7829368);
        textview.setOnClickListener(listener);
        textview = (AutoNightTextView) dialog.findViewById(R.id.pers_take_pic_tv);
        textview.setColors(-11776948, -7829368);
        textview.setOnClickListener(listener);
        textview = (AutoNightTextView) dialog.findViewById(R.id.perstodefault_tv);
        // The third button is relabelled as a cancel button.
        textview.setText("取消");
        textview.setColors(-11776948, -7829368);
        textview.setOnClickListener(listener);
    }

    /**
     * Acts only when the intent carries fromweb=true and hands its extras to ActivityInitRunnable.
     */
    private void handleWebIntent(boolean fromCreate) {
        if (getIntent().getBooleanExtra("fromweb", false)) {
            // From onNewIntent (fromCreate false), activities stacked above this one are finished
            // first, so this screen is on top again.
            if ( false == fromCreate )
                ActivityStack.getInstance().finishAboveClass(MainSlidingActivity.class);
            final Bundle result = getIntent().getExtras();
            // Delayed by 50 ms on the decor view so the init runs after the current layout pass.
            getWindow().getDecorView().postDelayed(new ActivityInitRunnable(this, result), 50L);
        }

    }

    public static MainSlidingActivity getInstance() {
        return instance;
    }

    void showAccountMenu() {
        // Left button changes the avatar, right button logs out; both go to
        // AvatarOrLogoutCallback.
        ReaderDialog.showDefault(this, true).setButtonTexts("修改头像", "退出登录").setRightButtonColor(-2302756)
                .setListener(new AvatarOrLogoutCallback(this));
    }

    /**
     * Always reapplies the themed window background. With reset true, each fragment whose
     * interceptBackPress returns true also gets onUserVisibilityChanged(false). onCreate passes
     * false.
     */
    private void refreshTheme(boolean reset) {
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg, new int[]{}));
        if (reset) {
            if (firstFragment.interceptBackPress() ) {
                firstFragment.onUserVisibilityChanged(false);
            }
            if (secondFragment.interceptBackPress() ) {
                secondFragment.onUserVisibilityChanged(false);
            }
            if (thirdFragment.interceptBackPress() )
                thirdFragment.onUserVisibilityChanged(false);
            if (fourthFragment.interceptBackPress() )
                fourthFragment.onUserVisibilityChanged(false);
        }
        return;
    }

    /**
     * Asks a content picker for an image with the same square crop extras as cropImage, under
     * request 10000. onActivityResult either finds the cropped cropTempFile or copies the returned
     * URI and crops it itself.
     */
    void pickImageFromGallery() {
        int outputX = AppUtils.dpToPx(100.0f);
        int outputY = AppUtils.dpToPx(100.0f);
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(cropTempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 10000);
    }

    public static void doNothing() {
        return;
    }

    /**
     * The full photo is written to cameraPhotoFile; request 10001 then sends it to cropImage.
     */
    void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", Uri.fromFile(cameraPhotoFile));
        startActivityForResult(intent, 10001);
    }

    /**
     * The first three fragments get onHide; the personal-centre fragment gets
     * onUserVisibilityChanged(false) instead.
     */
    private void refreshFragments() {
        firstFragment.onHide();
        secondFragment.onHide();
        thirdFragment.onHide();
        fourthFragment.onUserVisibilityChanged(false);
    }

    @Override
    public boolean OnNewDataArrived(int requestId, int responeCode, Object result, Object... exinfo) {
        switch (requestId) {
            case 100120: {
                if (0 == responeCode) {
                    if (null != result && result instanceof StatsHolder) {
                        StatsHolder newExtra = (StatsHolder) result;
                        // Example: a ratio of 3.5 later shows as "余额: 3.50元 >>" in showUserCenter.
                        balance = newExtra.ratio;
                    }
                } else {
                    Toast.makeText(this, "获取信息失败，请刷新重试", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
        // Returns true for every request id.
        return true;
    }


    /**
     * On success, user info is re-requested with this activity as listener, so the balance
     * refreshes through OnNewDataArrived. A failed silent login shows nothing.
     */
    public final void onLoginResult(boolean success, boolean silent) {
        if (success) {
            BookStoreRequester.getInstance().requestUserInfo(this);
            refreshFragments();
            TaskManager.triggerSync();
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        } else {
            if ( !silent )
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public final void applyFullscreen(boolean isFullscreen) {
        super.applyFullscreen(isFullscreen);
        if (null != firstFragment)
            firstFragment.onShow();
        if (null != secondFragment)
            secondFragment.onShow();
        if (null != thirdFragment)
            thirdFragment.onShow();
    }


    @Override
    public final void notifyPreviousActivity(int resultCode) {
        if (this.firstPanel.getVisibility() == View.VISIBLE) {
            this.firstFragment.onShow();
        } else if (this.thirdPanel.getVisibility() == View.VISIBLE) {
            this.thirdFragment.onShow();
        } else {
            this.secondFragment.onShow();
        }
    }

    public final void onDataChangedRefresh(boolean refresh) {
        if (refresh) {
            refreshFragments();
        }
    }

    @Override
    public final void onSetup() {
        StatusBarDarkIcon.setStatusBarDarkIcon(Config.ReaderSec.iNightmode, getWindow());
        refreshTheme(true);
    }

    /**
     * Builds the anchored user menu from scratch on each call, so theme, avatar, name and balance
     * reflect their values at that moment.
     */
    public final void showUserCenter(int position) {
        dialogState = 0;

        AnimatedDialog dialog = ReaderDialog.showAnchored(this,
                R.layout.user, position, true).getDialog();
        Bitmap res = SkinManager.getInstance().loadBitmap(R.drawable.bookmenu_save);
        // Falls back to the skin's background layer when the menu bitmap cannot be loaded.
        if ( null == res ) {
            dialog.setBackground(SkinManager.getBackgroundLayer());
        } else
            dialog.setBackground(new BitmapDrawable(res));
        dialog.setOnCancelListener(new DialogCancelHandler(this));
        ImageView vImg = (ImageView) dialog.findViewById(R.id.settingImg);
        vImg.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.main_menu_set_ic, new int[]{0, SkinManager.getInstance().colors[4].iValue}));
        vImg.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_hover_rect, new int[]{}));
        vImg.setOnClickListener(new ReaderSettingOptionClick(this, dialog));
        vImg = (ImageView) dialog.findViewById(R.id.nightImg);
        // Night mode shows the night icon and day mode the day icon; both are tinted with skin
        // colour 4.
        if (Config.ReaderSec.iNightmode) {
            vImg.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.main_menu_night_ic, new int[]{0, SkinManager.getInstance().colors[4].iValue}));
        } else {
            vImg.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.main_menu_day_ic, new int[]{0, SkinManager.getInstance().colors[4].iValue}));
        }
        vImg.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_hover_rect, new int[]{}));
        vImg.setOnClickListener(new RestartOptionClick(this, dialog));
        vImg = (ImageView) dialog.findViewById(R.id.borderLightImg);
        vImg.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.main_menu_edge, new int[]{}));
        CircleImageView userimg = (CircleImageView) dialog.findViewById(R.id.userimg);
        userimg.setBorderWidth(AppUtils.dpToPx(2.0f));
        // Same border colour in both modes, with alpha 60 at night and 40 by day.
        if (Config.ReaderSec.iNightmode)
            userimg.setBorderColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[7].iValue, 60));
        else
            userimg.setBorderColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[7].iValue, 40));
        // The default icon is set first, so it stays when neither portrait source has a value.
        userimg.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.im_bookshelf_syn_icon, new int[]{}));
        // The synced account's portrait wins; the Baidu PCS portrait is used only when that is
        // empty. The image address travels in the view's tag for ImageCache.
        if (com.fenneLin.util.StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait())) {
            userimg.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
            userimg.setTag(R.id.tag_eight, false);
            ImageCache.getInstance().displayAsync(userimg);
        } else if (null != FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait()) {
            userimg.setTag(R.id.tag_first, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
            userimg.setTag(R.id.tag_eight, false);
            ImageCache.getInstance().displayAsync(userimg);
        }
        userimg.setOnClickListener(new LoginOptionClick(this, dialog));

        AutoNightTextView textview = (AutoNightTextView) dialog.findViewById(R.id.usernamet);
        textview.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().colors[0]);
        // A user id of 0 or less counts as not logged in.
        if (InforSyn.getInstance().getUser().getUserId() > 0) {
            textview.setText(InforSyn.getInstance().getUser().getNickName());
        }else{
            textview.setText("匿名未登录");
        }

        textview = (AutoNightTextView) dialog.findViewById(R.id.balancet);
        ColorStateList btnTextColor = AppUtils.createPressedColorStateList( SkinManager.getInstance().colors[0].iValue);
        textview.setColorStateLists(btnTextColor, btnTextColor);
        // Shows the balance from the last successful OnNewDataArrived, or 0 until one arrives.
        textview.setText(String.format("余额: %.2f元 >>", balance));
        // StateListDrawable uses the first matching state, so the pressed entry must come before
        // the empty state set, which matches every state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, SkinManager.createRoundRect(SkinManager.getInstance().colors[0].iValue, 0x20000000, Float.valueOf(AppUtils.dpToPx(15.0f))));
        drawable.addState(new int[]{
        }, SkinManager.createRoundRect(SkinManager.getInstance().colors[0].iValue, 0x00000000, Float.valueOf(AppUtils.dpToPx(15.0f))) );
        textview.setBackgroundDrawable(drawable);
        textview.setOnClickListener(new UserDetailOptionClick(this, dialog));
    }

    public final void showFirstPanel() {
        firstPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.GONE);
        fourthPanel.setVisibility(View.GONE);
    }
    /**
     * Finishes everything above this activity in the stack, then this activity itself.
     */
    public final void restartApp() {
        ActivityStack.getInstance().finishAboveClass(MainSlidingActivity.class);
        finish();
    }

    /**
     * Only the left button is labelled; FinishActivityCallback handles the choice.
     */
    public final void showUsbModeWarning() {
        ReaderDialog.showDefault(this, true).setTitle("USB模式下无法加载存储卡，退出USB模式后将自动恢复").setButtonTexts("退出应用", null).setListener(new FinishActivityCallback(this));
    }

    /**
     * The float buttons step through the tabs: the shelf, the store, the book bar, then the
     * personal centre, and back to the shelf.
     */
    public final void togglePanel() {
        if (firstPanel.getVisibility() == View.VISIBLE) {
            togglePanels(360.0f);
        } else if (secondPanel.getVisibility() == View.VISIBLE) {
            secondPanel.setVisibility(View.GONE);
            thirdPanel.setVisibility(View.VISIBLE);
        } else if (thirdPanel.getVisibility() == View.VISIBLE) {
            thirdPanel.setVisibility(View.GONE);
            fourthPanel.setVisibility(View.VISIBLE);
            // This is the only branch that notifies the personal-centre fragment when it appears.
            fourthFragment.onVisibilityChanged();
        } else {
            fourthPanel.setVisibility(View.GONE);
            // togglePanels(0) hides the second panel, which is already gone, and pops the first
            // back in.
            togglePanels(0.0f);
        }
    }

    @Override
    public final void onShutdown() {
        // Called through ShutdownWatcher, which this activity joins in onCreate.
        Config.Save();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == 10002 || requestCode == 10000) {
            if (Activity.RESULT_OK == resultCode) {
                // A non-empty cropTempFile means the crop already ran, so it becomes the custom
                // logo and is uploaded only if it decodes as a bitmap.
                if (cropTempFile.exists() && cropTempFile.length() > 0) {
                    cropTempFile.renameTo(customLogoFile);
                    Bitmap img = loadBitmapFromFile(customLogoFile);
                    if (null != img) {
                        String path = customLogoFile.getAbsolutePath();
                        InforSynHelper.getInstance().uploadUserAvatar(path);
                        // The raw camera photo is deleted only after a successful decode and
                        // upload call.
                        cameraPhotoFile.delete();
                    }
                } else {
                    // No cropped file: the picker returned a plain URI, which is copied into
                    // cameraPhotoFile and sent through cropImage. Any exception here is swallowed.
                    Uri uri;
                    uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    try {
                        InputStream in = cr.openInputStream(uri);
                        boolean cp = FileUtils.copyStreamToFile(in, cameraPhotoFile);
                        in.close();
                        if (cp) {
                            cropImage(Uri.fromFile(cameraPhotoFile));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else if (requestCode == 10001) {
            // 拍照返回
            if (Activity.RESULT_OK == resultCode && cameraPhotoFile != null && cameraPhotoFile.exists() && cameraPhotoFile.length() > 0) {
                cropImage(Uri.fromFile(cameraPhotoFile));
            }
        } else {
            // The personal-centre panel has no branch, so while it is showing, results go to the
            // second fragment.
            if (firstPanel.getVisibility() == View.VISIBLE) {
                firstFragment.onActivityResult(requestCode, resultCode, data);
            } else if (thirdPanel.getVisibility() == View.VISIBLE) {
                thirdFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                secondFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Same refresh as a successful login, without the toast.
     */
    public final void logoutUser() {
        BookStoreRequester.getInstance().requestUserInfo(this);
        refreshFragments();
        TaskManager.triggerSync();
    }

    public final void refreshAll() {
        refreshFragments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static instance is set before anything else, so getInstance works during the rest of
        // setup.
        instance = this;
        setContentView(R.layout.main_panel);
        // Default tab 1 shows the second panel; 0 shows the first, 2 the third (the book bar).
        int currentPage = getIntent().getIntExtra("currenttab", 1);
        rootView = findViewById(R.id.rootView);

        firstPanel = (FrameLayout) findViewById(R.id.main_panel_frontview);
        secondPanel = (FrameLayout) findViewById(R.id.main_panel_backview);
        thirdPanel = (FrameLayout) findViewById(R.id.main_panel_bookbar);
        fourthPanel = (FrameLayout) findViewById(R.id.main_panel_personal);
        firstFragment = new BookshelfFragment();
        secondFragment = new BookStoreHomeFragment();
        thirdFragment = new BookBarHomeFragment();
        fourthFragment = new PersonalCenterActivity();

        getSupportFragmentManager().beginTransaction().add(R.id.main_panel_frontview, firstFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.main_panel_backview, secondFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.main_panel_bookbar, thirdFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.main_panel_personal, fourthFragment).commit();
        // The personal-centre panel always starts hidden, whatever currenttab asks for.
        fourthPanel.setVisibility(View.GONE);

        if (currentPage == 0) {
            secondPanel.setVisibility(View.GONE);
        } else {
            firstPanel.setVisibility(View.GONE);
        }
        if (currentPage == 2)
            secondPanel.setVisibility(View.GONE);
        else
            thirdPanel.setVisibility(View.GONE);

        // false here skips the fragment calls and only sets the background.
        refreshTheme(false);
        Config.checkDefaultGroup();
        // true keeps the activities above this one when the web extras arrive with the first
        // launch.
        handleWebIntent(true);
        ShutdownWatcher.getInstance().addListener(this);
        // The response arrives in OnNewDataArrived and fills balance.
        BookStoreRequester.getInstance().requestUserInfo(this);
    }
    @Override
    protected void onDestroy() {
        // Unregisters and clears instance; onPause may already have done this when finishing.
        super.onDestroy();
        ShutdownWatcher.getInstance().removeListener(this);
        // Stores 0 when the first panel is visible, 2 for the third, otherwise 1. onPause writes the same value
        // when the activity is finishing.
        Config.PutInt("last_index", firstPanel.getVisibility() == View.VISIBLE?0:thirdPanel.getVisibility() == View.VISIBLE?2:1);
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int realKeyCode = event.getKeyCode();
        boolean consume = false;
        // The visible fragment gets the key first. A key that neither it nor back handling
        // takes goes on to the system, so the volume keys still change the volume.
        if (firstPanel.getVisibility() == View.VISIBLE) {
            consume = firstFragment.onKeyEvent(realKeyCode, event);
        } else if (thirdPanel.getVisibility() == View.VISIBLE) {
            consume = thirdFragment.onKeyEvent(realKeyCode, event);
        } else {
            consume = secondFragment.onKeyEvent(realKeyCode, event);
        }
        if (!consume) {
            // Back is always consumed here. With syspref_quitconfirm off it finishes at once;
            // otherwise two presses are needed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if ( !Config.GetBoolean("syspref_quitconfirm", true) ) {
                    finish();
                } else {
                    if (lastBackPressTime <= 0) {
                        lastBackPressTime = System.currentTimeMillis();
                        Toast.makeText(this, "再次按返回键退出应用", Toast.LENGTH_SHORT).show();
                    } else {
                        long now = System.currentTimeMillis();
                        long diff = now - lastBackPressTime;
                        // Example: first press at 10000 ms, second at 12000 gives a diff of 2000,
                        // under 3500, so the activity finishes. A second press at 15000 gives
                        // 5000, which re-arms the timer and shows the hint again.
                        if (diff < 3500) {
                            finish();
                        } else {
                            lastBackPressTime = now;
                            Toast.makeText(this, "再次按返回键退出应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return true;
            }
        }
        // Keys the fragment did not take, other than back, go to the default handling.
        return consume || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWebIntent(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            ShutdownWatcher.getInstance().removeListener(this);
            Config.Save();
            Config.PutInt("last_index", firstPanel.getVisibility() == View.VISIBLE?0:thirdPanel.getVisibility() == View.VISIBLE?2:1);
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyApplication.flagT is a one-shot request: it is cleared here and forces the first panel
        // into view.
        if ( MyApplication.flagT ) {
            MyApplication.flagT = false;
            if ( firstPanel.getVisibility() == View.GONE ) {
                firstPanel.setVisibility(View.VISIBLE);
                secondPanel.setVisibility(View.GONE);
                thirdPanel.setVisibility(View.GONE);
                fourthPanel.setVisibility(View.GONE);
            }
        }
        // The skin check is posted to run after the resumed view is ready.
        getWindow().getDecorView().post(new SkinVersionCheckRunnable(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Config is saved before the state bundle is written.
        Config.Save();
        super.onSaveInstanceState(outState);
        // Stores only 0 or 1, unlike last_index, which also uses 2 for the third panel.
        outState.putInt("curActivityIndex", firstPanel.getVisibility() == View.VISIBLE?0:1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The fullscreen flag is set first, then AppUtils.setFullScreen adjusts the attributes
        // with the configured choice before they are applied.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        AppUtils.setFullScreen(attrs, Config.SystemSec.iAppFullscreen);
        getWindow().setAttributes(attrs);
        // When AppPaths failed to initialize, the storage warning offering to quit is shown on
        // every start.
        if (!AppPaths.getInstance().initialized) {
            showUsbModeWarning();
        }
    }

}
