/*
 * Routes clicks on the publish controls of Activity_StarShareTopic_SmallBar. Each recognised
 * button fills a fresh MBookBarPublishArgs with the bar id, bar name, a type label, a skin color
 * and a type code. It stores that object in a Bundle and starts either BookBarBookSharePublish or
 * Activity_ShuBar_BookShelfSearch through ActivityStack. The main publish button first requires
 * login and a followed bar, then picks its type from the user's role in the bar header. The side
 * menu closes after every click except the two prompt returns.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;

// 发布内容点击响应（处理不同类型发布按钮）
final class TopicBarPublishClickListener implements OnClickListener
{

    @Override
    public void onClick(View v)
    {
        final int vid = v.getId();
        // A new args object is built on each click, so values from an earlier click cannot carry
        // over; it is sent only when a branch fills it.
        final BookShareMeta.MBookBarPublishArgs mPublishInfor = new BookShareMeta.MBookBarPublishArgs();
        if (vid == R.id.btn_show_atnimv)//发布
        {
            // Login is checked before focus, so a logged-out user who has also not followed the
            // bar gets prompt 1, not prompt 0.
            if (!InforSyn.getInstance().isLogin(activity))
            {
                Activity_StarShareTopic_SmallBar.promptBeforePublish(activity, 1);
                return;
            }
            // A logged-in user who has not followed the bar gets prompt 0, and nothing is opened.
            if (!activity.focused)
            {
                Activity_StarShareTopic_SmallBar.promptBeforePublish(activity, 0);
                return;
            }
            // Role 3 publishes with code 9 and skin color 28; role 2 uses the same values as the
            // topic button, code 3 and color 16. Any other role opens nothing, but the side menu
            // still closes.
            if (activity.header.iRole == 3)
            {
                // The chosen label, color and code are kept in the fields as well as copied into
                // the args.
                TopicBarPublishClickListener.this.typeName = "原创";
                TopicBarPublishClickListener.this.typeColor = SkinManager.getInstance().colors[28].iValue;
                TopicBarPublishClickListener.this.typeCode = 9;
                Bundle bundle = new Bundle();
                mPublishInfor.iFromSrc = 0;
                mPublishInfor.iForumId = activity.barId;
                mPublishInfor.iCreaterStr = activity.barName;
                mPublishInfor.iTypeStr = TopicBarPublishClickListener.this.typeName;
                mPublishInfor.iStrColor = TopicBarPublishClickListener.this.typeColor;
                mPublishInfor.iType = TopicBarPublishClickListener.this.typeCode;
                mPublishInfor.iOrginalType = originalType;
                // Every branch uses this same bundle key, whichever button was pressed.
                bundle.putSerializable("default_intent_key", mPublishInfor);
                ActivityStack.getInstance().startTopActivityOfClass(BookBarBookSharePublish.class, bundle);
            }
            else if (activity.header.iRole == 2)
            {
                TopicBarPublishClickListener.this.typeName = "话题";
                TopicBarPublishClickListener.this.typeColor = SkinManager.getInstance().colors[16].iValue;
                TopicBarPublishClickListener.this.typeCode = 3;
                Bundle bundle = new Bundle();
                mPublishInfor.iFromSrc = 0;
                mPublishInfor.iForumId = activity.barId;
                mPublishInfor.iCreaterStr = activity.barName;
                mPublishInfor.iTypeStr = TopicBarPublishClickListener.this.typeName;
                mPublishInfor.iStrColor = TopicBarPublishClickListener.this.typeColor;
                mPublishInfor.iType = TopicBarPublishClickListener.this.typeCode;
                mPublishInfor.iOrginalType = originalType;
                bundle.putSerializable("default_intent_key", mPublishInfor);
                ActivityStack.getInstance().startTopActivityOfClass(BookBarBookSharePublish.class, bundle);
            }
        }
        else if (R.id.btn1_panel == vid)//话题
        {
            TopicBarPublishClickListener.this.typeName = "话题";
            TopicBarPublishClickListener.this.typeColor = SkinManager.getInstance().colors[16].iValue;
            TopicBarPublishClickListener.this.typeCode = 3;
            Bundle bundle = new Bundle();
            mPublishInfor.iFromSrc = 0;
            mPublishInfor.iForumId = activity.barId;
            mPublishInfor.iCreaterStr = activity.barName;
            mPublishInfor.iTypeStr = TopicBarPublishClickListener.this.typeName;
            mPublishInfor.iStrColor = TopicBarPublishClickListener.this.typeColor;
            mPublishInfor.iType = TopicBarPublishClickListener.this.typeCode;
            mPublishInfor.iOrginalType = originalType;
            bundle.putSerializable("default_intent_key", mPublishInfor);
            ActivityStack.getInstance().startTopActivityOfClass(
                    BookBarBookSharePublish.class, bundle);
        }
        else if (R.id.btn2_panel == vid)//书评
        {
            TopicBarPublishClickListener.this.typeName = "书评";
            TopicBarPublishClickListener.this.typeColor = SkinManager.getInstance().colors[19].iValue;
            TopicBarPublishClickListener.this.typeCode = 7;
            Bundle bundle = new Bundle();
            mPublishInfor.iFromSrc = 0;
            mPublishInfor.iForumId = activity.barId;
            mPublishInfor.iCreaterStr = activity.barName;
            mPublishInfor.iTypeStr = TopicBarPublishClickListener.this.typeName;
            mPublishInfor.iStrColor = TopicBarPublishClickListener.this.typeColor;
            mPublishInfor.iType = TopicBarPublishClickListener.this.typeCode;
            mPublishInfor.iOrginalType = originalType;
            bundle.putSerializable("default_intent_key", mPublishInfor);
            ActivityStack.getInstance().startTopActivityOfClass(
                    Activity_ShuBar_BookShelfSearch.class, bundle);
        }
        else if (R.id.btn3_panel == vid)//分享
        {
            TopicBarPublishClickListener.this.typeName = "分享";
            TopicBarPublishClickListener.this.typeColor = SkinManager.getInstance().colors[20].iValue;
            TopicBarPublishClickListener.this.typeCode = 2;
            Bundle bundle = new Bundle();
            mPublishInfor.iFromSrc = 0;
            mPublishInfor.iForumId = activity.barId;
            mPublishInfor.iCreaterStr = activity.barName;
            mPublishInfor.iTypeStr = TopicBarPublishClickListener.this.typeName;
            mPublishInfor.iStrColor = TopicBarPublishClickListener.this.typeColor;
            mPublishInfor.iType = TopicBarPublishClickListener.this.typeCode;
            mPublishInfor.iOrginalType = originalType;
            bundle.putSerializable("default_intent_key", mPublishInfor);
            ActivityStack.getInstance().startTopActivityOfClass(
                    Activity_ShuBar_BookShelfSearch.class, bundle);
        }
        else if (R.id.btn4_panel == vid)//求书
        {
            TopicBarPublishClickListener.this.typeName = "求书";
            TopicBarPublishClickListener.this.typeColor = SkinManager.getInstance().colors[18].iValue;
            TopicBarPublishClickListener.this.typeCode = 4;
            Bundle bundle = new Bundle();
            mPublishInfor.iFromSrc = 0;
            mPublishInfor.iForumId = activity.barId;
            mPublishInfor.iCreaterStr = activity.barName;
            mPublishInfor.iTypeStr = TopicBarPublishClickListener.this.typeName;
            mPublishInfor.iStrColor = TopicBarPublishClickListener.this.typeColor;
            mPublishInfor.iType = TopicBarPublishClickListener.this.typeCode;
            mPublishInfor.iOrginalType = originalType;
            bundle.putSerializable("default_intent_key", mPublishInfor);
            ActivityStack.getInstance().startTopActivityOfClass(
                    BookBarBookSharePublish.class, bundle);
        }
        // This runs for every id, including unrecognised ones, so a click on any other view also
        // closes the menu.
        activity.sideMenu.close();
    }

    final Activity_StarShareTopic_SmallBar activity;
    /**
     * These fields hold the last chosen label, color and code; the first recognised click
     * overwrites the constructor defaults.
     */
    String typeName;// 记录去发布
    int typeColor;// 记录去发布
    int typeCode;// 记录去发布
    /**
     * Copied into each request as iOrginalType; it is package-visible and starts at 1.
     */
    int originalType;
    
    TopicBarPublishClickListener(Activity_StarShareTopic_SmallBar activity)
    {
        this.activity = activity;
        typeName = "书籍";
        // Colors are read by direct index into SkinManager's colors array, so indexes 16 to 28
        // used in this class must exist there.
        typeColor = SkinManager.getInstance().colors[20].iValue;
        typeCode = 3;
        originalType = 1;// 默认为1
    }
}
