/*
 * Drives a rotating banner gallery. initViews binds the gallery, number indicator, title and
 * container, and wires the click and page-change listeners. Banner data is shown from a cached
 * list first, then from a network request whose callback saves and redisplays it. showBanners
 * turns each banner into a Message2 for the ImageAdapter. On resume the gallery jumps to a random
 * page, on pause auto play stops, and applyTheme recolors the title and indicator.
 */
package com.fenneLin.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ImageAdapter;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.model.Message2;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.NumberIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class BannerComponent extends BaseComponent implements DataListener {
    private MyGallery gallery;
    private NumberIndicator indicator;
    private TextView titleText;
    private View container;
    /**
     * A fixed seed, so the sequence of pages picked in onResume is the same for each new instance.
     */
    private Random random = new Random(2013L);

    /**
     * 推荐页面组件
     *
     * @param context 上下文
     * @param root    组件根View
     */
    public BannerComponent(Context context, View root) {
        super(context, root);
    }

    /**
     * Called by BannerPageListener whenever the gallery page changes, and by onResume.
     */
    void setIndicatorIndex(int index) {
        indicator.setCurrentIndex(index);
    }

    /**
     * A null or empty list changes nothing: the container stays hidden, or keeps showing earlier
     * banners.
     */
    private void showBanners(List<DataMeta.MRecBanner> list) {
        if (list == null || list.size() <= 0) return;
        int nLen = list.size();
        // A single banner gets no page indicator.
        if (nLen == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.setCount(nLen);
        List<Message2> messages = new ArrayList<Message2>(nLen);
        for (int i = 0; i < nLen; ++i) {
            DataMeta.MRecBanner banner = list.get(i);
            Message2 msg;
            // The fourth Message2 argument depends on the ad type. Type 1 keeps the id as a long,
            // which BannerClickListener reads back as Long. Type 4 narrows it to int, read back as
            // Integer. Other types pass the ad URL string.
            if (banner.iAdType == 1) {
                msg = new Message2(banner.iAdType, banner.iName, banner.iBannerUrl, banner.iId);
            } else if (banner.iAdType == 4) {
                msg = new Message2(banner.iAdType, banner.iName, banner.iBannerUrl, (int) banner.iId);
            } else {
                msg = new Message2(banner.iAdType, banner.iName, banner.iBannerUrl, banner.iAdUrl);
            }
            // Extra banner fields go into the message's spare slots; BannerClickListener reads
            // createdTime, state and priority back.
            msg.updatedTime = banner.iBannerId;
            msg.createdTime = banner.iOrgId;
            msg.tag = banner.iRecWord;
            /**banner.iSubType : 下载类型 1:内部下载*/
            msg.state = banner.iSubType;
            msg.priority = banner.iBookStore;
            messages.add(msg);
        }
        // The first call creates the adapter; later calls refill its image list in place, so the
        // gallery keeps the same adapter.
        ImageAdapter adapter = (ImageAdapter) gallery.getAdapter();
        if (adapter == null) {
            adapter = new ImageAdapter(getContext(), messages);
            gallery.setAdapter(adapter);
        } else {
            adapter.images.clear();
            adapter.images.addAll(messages);
            adapter.notifyDataSetChanged();
        }
        // Starts on item 2 when there are at least three banners, otherwise on item 0. For
        // example, 5 banners start at index 2 and 2 banners start at 0.
        gallery.setCurrentItem(nLen > 2 ? 2 : 0);
        gallery.invalidate();
        // The container becomes visible only after at least one banner has been shown.
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 网络加载回调
     *
     * @param nReqId       请求id
     * @param nResultState 请求是否成功
     * @return 是否正常调用
     */
    @Override
    public final boolean OnNewDataArrived(
            int nReqId, int nResultState, Object obj, Object... objArr) {
        boolean isSuccess = true;
        switch (nReqId) {
            // Only request 100050 is handled. The list is cached in Config before it is shown, so
            // loadCachedBanners can show it at once next time. Other ids are ignored and still
            // return true.
            case 100050:
                Config.SaveGloabRecBooksData((List<DataMeta.MRecBanner>) obj);
                showBanners((List<DataMeta.MRecBanner>) obj);
                break;
            default:
                break;
        }
        return isSuccess;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Does nothing until banners are loaded; otherwise it picks a page in [0, count) and puts
        // the indicator and the gallery on the same index.
        int count = gallery.getCount();
        if (count > 0) {
            int nI = random.nextInt(count);
            setIndicatorIndex(nI);
            gallery.setCurrentItem(nI);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The gallery stops auto playing while this section is paused.
        gallery.stopAutoPlay();
    }

    @Override
    public final void applyTheme() {
        // Night mode gives the title a gray color, otherwise white. Both indicator colors go
        // through AppUtils.adjustAlpha: black with 30 and the skin's colors[4] with 90.
        if (Config.ReaderSec.iNightmode) {
            titleText.setTextColor(0xff949494);
        } else {
            titleText.setTextColor(0xffffffff);
        }
        indicator.setColors(AppUtils.adjustAlpha(Color.BLACK, 30),
                AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue, 90));
    }

    @Override
    public final void initViews() {
        // 广告区域初始化
        gallery = (MyGallery) findViewById(R.id.bookStoreGallary);
        indicator = (NumberIndicator) findViewById(R.id.galleryNumberIndicator);
        indicator.disable();
        indicator.setSizes(AppUtils.dpToPx(getContext(), 6f),
                AppUtils.dpToPx(getContext(), 6f));
        titleText = (TextView) findViewById(R.id.galleryText);
        container = findViewById(R.id.banner_container);
        // Hidden until showBanners has at least one banner to display.
        container.setVisibility(View.GONE);
        // Both listeners keep this component, for its context and for indicator updates.
        gallery.setOnItemPickedListener(new BannerClickListener(this));
        gallery.setOnIndexChangeListener(new BannerPageListener(this));
    }

    /**
     * 加载缓存的banner并请求最新数据
     */
    public final void loadCachedBanners() {
        // Shows any banners cached by an earlier response at once, then always requests fresh
        // ones; the response arrives in OnNewDataArrived.
        List<DataMeta.MRecBanner> list = Config.GetGloabRecBooksData();
        if (list != null) {
            showBanners(list);
        }
        BookStoreRequester.getInstance().requestBannerBooks(this);
    }

    public final MyGallery getGallery() {
        return gallery;
    }
}
