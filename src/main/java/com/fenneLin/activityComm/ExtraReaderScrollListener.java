/*
 * Scroll listener for an ExtraReader list that shows a comment prompt once the user stops
 * scrolling with the last row on screen. onScroll only caches the latest window figures.
 * onScrollStateChanged reads those figures, so its check depends on onScroll having already run
 * for the current list contents.
 */
package com.fenneLin.activityComm;

import android.widget.AbsListView;

import com.fenneLin.misc.ReaderPromptManager;

final class ExtraReaderScrollListener implements AbsListView.OnScrollListener {
    final ExtraReader reader;
    int firstVisibleItem = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;

    private ExtraReaderScrollListener(ExtraReader reader) {
        this.reader = reader;
    }

    ExtraReaderScrollListener(ExtraReader extraReader, byte b) {
        this(extraReader);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totalCount) {
        this.firstVisibleItem = firstVisibleItem;
        visibleItemCount = visibleCount;
        totalItemCount = totalCount;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling stopped at the last item of the list
        if (scrollState == 0 && !reader.loaded && visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            // Setting loaded before the prompt makes later idle events skip it while the flag
            // stays true. Example: first 10, visible 5, total 15 gives 10+5==15, so the prompt
            // fires. The visibleItemCount > 0 test keeps an empty list (0+0==0) from triggering
            // it.
            reader.loaded = true;
            // resType 1 names skins, 3 names themes, and every other value names fonts in the
            // prompt text.
            String typeName = reader.resType == 1 ? "皮肤" : reader.resType == 3 ? "主题" : "字体";
            String notice = String.format("找不到您想要的%s？通过评论让我们知道，我们会及时上线满足您的独特需求哦", typeName);
            ReaderPromptManager.getInstance().showCommentPrompt(notice, reader);
        }
    }
}
