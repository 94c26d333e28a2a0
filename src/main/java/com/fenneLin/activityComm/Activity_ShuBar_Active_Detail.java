/*
 * Shows the detail page of a book-bar topic and picks the header view that fits the topic's type.
 * setTopicDetail first lets the base class process the data, then switches on iType. For each type
 * it reuses topView if it is already of the needed header class, or swaps in a new one between
 * hideExtraViews and reattachExtraViews if another class is in place, or inflates one and installs
 * it with replaceHeaderView if there is none yet. The header then receives the mode, the topic and
 * its button visibility, the title bar receives "type－forum" text, and switchTab is called with
 * true only for type 8.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.views.BookBarActiveDetailHeader;
import com.fenneLin.views.BookBarAskBookDetailHeader;
import com.fenneLin.views.BookBarBookCommentDetailHeader;
import com.fenneLin.views.BookBarBookDetailHeader;
import com.fenneLin.views.BookBarBookLeiTailHeader;
import com.fenneLin.views.BookBarBookListDetailHeader;
import com.fenneLin.views.BookBarPointSelectionCallback;
import com.fenneLin.views.BookBarTopicDetailHeader;

public class Activity_ShuBar_Active_Detail extends BookBarDetailBaseActivity {
    /**
     * One instance for the life of the activity, handed to every type 8 header in setTopicDetail.
     */
    BookBarPointSelectionCallback leiTaiListener = new ShuBarActiveDetailListener(this);

    @Override
    public final void applyTheme() {
        super.applyTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order is base onCreate, this screen's layout, initViews, then the base applyTheme;
        // setTopicDetail later works on the inherited topView, backToTopView and specialFlag.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookbaractive_detail_layout);
        initViews();
        super.applyTheme();
    }

    @Override
    protected final void setTopicDetail(Object data) {
        boolean entryEnabled;
        // The base class handles the data first; the cast below assumes data is a
        // BookShareMeta.MbookSmallBarTopicDetail, or a ClassCastException follows.
        super.setTopicDetail(data);
        BookShareMeta.MbookSmallBarTopicDetail topic = (BookShareMeta.MbookSmallBarTopicDetail) data;
        // Every case returns at its end, so only an iType without a case reaches the code after
        // the switch; for example iType 1 or 10 gets the same topic header as types 3 and 9.
        switch (topic.iType) {
            // Type 2 uses BookBarBookDetailHeader inflated from bookbardetail_book_layout.
            case 2: {
                BookBarBookDetailHeader ad;
                // When the header already on screen is of this class it is kept and only refilled,
                // so repeated calls for the same type inflate nothing.
                if (this.topView != null) {
                    if (this.topView instanceof BookBarBookDetailHeader) {
                        ad = (BookBarBookDetailHeader) this.topView;
                    } else {
                        // A header of another class is in place, so the extra views are hidden
                        // before topView changes and reattached after, around the new header.
                        hideExtraViews();
                        ad = (BookBarBookDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbardetail_book_layout, null);
                        this.topView = ad;
                        reattachExtraViews();
                    }
                } else {
                    // First header of the page: it is installed with replaceHeaderView rather than
                    // the hide and reattach pair.
                    ad = (BookBarBookDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbardetail_book_layout, null);
                    this.topView = ad;
                    replaceHeaderView(this.topView);
                }
                // Every branch applies specialFlag through setMode before setData, and passes 0 as
                // setData's second argument.
                ad.setMode(this.specialFlag);
                ad.setData(topic, 0);
                BookBarBookDetailHeader bookBarBookDetailHeader = ad;
                // The header's button is hidden when isSpecialEntry() is true and shown otherwise.
                if (isSpecialEntry()) {
                    entryEnabled = false;
                } else {
                    entryEnabled = true;
                }
                bookBarBookDetailHeader.setButtonVisible(entryEnabled);
                // Example: iTypeName "A" and iForumName "B" give "A － B"; this case puts spaces
                // around the separator, while every other branch writes "A－B".
                this.backToTopView.setRichText(topic.iTypeName + " － " + topic.iForumName);
                // switchTab(false) here and in every branch except type 8.
                switchTab(false);
                return;
            }
            // Types 3 and 9 share BookBarTopicDetailHeader from bookbartopic_header_layout, the
            // same header the fallback after the switch uses.
            case 3:
            case 9: {
                BookBarTopicDetailHeader ad;
                if (this.topView != null) {
                    if (this.topView instanceof BookBarTopicDetailHeader) {
                        ad = (BookBarTopicDetailHeader) this.topView;
                    } else {
                        hideExtraViews();
                        ad = (BookBarTopicDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbartopic_header_layout, null);
                        this.topView = ad;
                        reattachExtraViews();
                    }
                } else {
                    ad = (BookBarTopicDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbartopic_header_layout, null);
                    this.topView = ad;
                    replaceHeaderView(this.topView);
                }
                ad.setMode(this.specialFlag);
                ad.setData(topic, 0);
                BookBarTopicDetailHeader bookBarTopicDetailHeader = ad;
                if (isSpecialEntry()) {
                    entryEnabled = false;
                } else {
                    entryEnabled = true;
                }
                bookBarTopicDetailHeader.setButtonVisible(entryEnabled);
                this.backToTopView.setRichText(topic.iTypeName + "－" + topic.iForumName);
                switchTab(false);
                return;
            }
            // Type 4 uses BookBarAskBookDetailHeader from bookbardetail_askbook_layout, with the
            // same reuse, swap and first-install steps as type 2.
            case 4: {
                BookBarAskBookDetailHeader ad;
                if (this.topView != null) {
                    if (this.topView instanceof BookBarAskBookDetailHeader) {
                        ad = (BookBarAskBookDetailHeader) this.topView;
                    } else {
                        hideExtraViews();
                        ad = (BookBarAskBookDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbardetail_askbook_layout, null);
                        this.topView = ad;
                        reattachExtraViews();
                    }
                } else {
                    ad = (BookBarAskBookDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbardetail_askbook_layout, null);
                    this.topView = ad;
                    replaceHeaderView(this.topView);
                }
                ad.setMode(this.specialFlag);
                ad.setData(topic, 0);
                BookBarAskBookDetailHeader bookBarAskBookDetailHeader = ad;
                if (isSpecialEntry()) {
                    entryEnabled = false;
                } else {
                    entryEnabled = true;
                }
                bookBarAskBookDetailHeader.setButtonVisible(entryEnabled);
                this.backToTopView.setRichText(topic.iTypeName + "－" + topic.iForumName);
                switchTab(false);
                return;
            }
            // Type 5 uses BookBarBookListDetailHeader from bookbarboollist_detail_layout, with the
            // same steps.
            case 5: {
                BookBarBookListDetailHeader ad;
                if (this.topView != null) {
                    if (this.topView instanceof BookBarBookListDetailHeader) {
                        ad = (BookBarBookListDetailHeader) this.topView;
                    } else {
                        hideExtraViews();
                        ad = (BookBarBookListDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbarboollist_detail_layout, null);
                        this.topView = ad;
                        reattachExtraViews();
                    }
                } else {
                    ad = (BookBarBookListDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbarboollist_detail_layout, null);
                    this.topView = ad;
                    replaceHeaderView(this.topView);
                }
                ad.setMode(this.specialFlag);
                ad.setData(topic, 0);
                BookBarBookListDetailHeader bookBarBookListDetailHeader = ad;
                if (isSpecialEntry()) {
                    entryEnabled = false;
                } else {
                    entryEnabled = true;
                }
                bookBarBookListDetailHeader.setButtonVisible(entryEnabled);
                this.backToTopView.setRichText(topic.iTypeName + "－" + topic.iForumName);
                switchTab(false);
                return;
            }
            // Type 6 uses BookBarActiveDetailHeader from bookbardetail_active_layout, with the
            // same steps.
            case 6: {
                BookBarActiveDetailHeader ad;
                if (this.topView != null) {
                    if (this.topView instanceof BookBarActiveDetailHeader) {
                        ad = (BookBarActiveDetailHeader) this.topView;
                    } else {
                        hideExtraViews();
                        ad = (BookBarActiveDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbardetail_active_layout, null);
                        this.topView = ad;
                        reattachExtraViews();
                    }
                } else {
                    ad = (BookBarActiveDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbardetail_active_layout, null);
                    this.topView = ad;
                    replaceHeaderView(this.topView);
                }
                ad.setMode(this.specialFlag);
                ad.setData(topic, 0);
                BookBarActiveDetailHeader bookBarActiveDetailHeader = ad;
                if (isSpecialEntry()) {
                    entryEnabled = false;
                } else {
                    entryEnabled = true;
                }
                bookBarActiveDetailHeader.setButtonVisible(entryEnabled);
                this.backToTopView.setRichText(topic.iTypeName + "－" + topic.iForumName);
                switchTab(false);
                return;
            }
            // Type 7 uses BookBarBookCommentDetailHeader from bookbarbook_comment_detail_layout,
            // with the same steps.
            case 7: {
                BookBarBookCommentDetailHeader ad;
                if (this.topView != null) {
                    if (this.topView instanceof BookBarBookCommentDetailHeader) {
                        ad = (BookBarBookCommentDetailHeader) this.topView;
                    } else {
                        hideExtraViews();
                        ad = (BookBarBookCommentDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbarbook_comment_detail_layout, null);
                        this.topView = ad;
                        reattachExtraViews();
                    }
                } else {
                    ad = (BookBarBookCommentDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbarbook_comment_detail_layout, null);
                    this.topView = ad;
                    replaceHeaderView(this.topView);
                }
                ad.setMode(this.specialFlag);
                ad.setData(topic, 0);
                BookBarBookCommentDetailHeader bookBarBookCommentDetailHeader = ad;
                if (isSpecialEntry()) {
                    entryEnabled = false;
                } else {
                    entryEnabled = true;
                }
                bookBarBookCommentDetailHeader.setButtonVisible(entryEnabled);
                this.backToTopView.setRichText(topic.iTypeName + "－" + topic.iForumName);
                switchTab(false);
                return;
            }
            // Type 8 uses BookBarBookLeiTailHeader and differs from the other branches in two
            // steps: it receives leiTaiListener, and it switches the tab with true.
            case 8: {
                BookBarBookLeiTailHeader ad;
                if (this.topView != null) {
                    if (this.topView instanceof BookBarBookLeiTailHeader) {
                        ad = (BookBarBookLeiTailHeader) this.topView;
                    } else {
                        hideExtraViews();
                        ad = (BookBarBookLeiTailHeader) LayoutInflater.from(this).inflate(R.layout.bookbarleibook_detail_layout, null);
                        this.topView = ad;
                        reattachExtraViews();
                    }
                } else {
                    ad = (BookBarBookLeiTailHeader) LayoutInflater.from(this).inflate(R.layout.bookbarleibook_detail_layout, null);
                    this.topView = ad;
                    replaceHeaderView(this.topView);
                }
                // Set on every call, on a reused header too, before mode and data are applied.
                ad.setLeiTaiListener(this.leiTaiListener);
                ad.setMode(this.specialFlag);
                ad.setData(topic, 0);
                BookBarBookLeiTailHeader bookBarBookLeiTailHeader = ad;
                if (isSpecialEntry()) {
                    entryEnabled = false;
                } else {
                    entryEnabled = true;
                }
                bookBarBookLeiTailHeader.setButtonVisible(entryEnabled);
                this.backToTopView.setRichText(topic.iTypeName + "－" + topic.iForumName);
                // The only branch that passes true to switchTab.
                switchTab(true);
                return;
            }
        }
        // Fallback for any iType without a case, built exactly like the branch for types 3 and 9.
        BookBarTopicDetailHeader ad;
        if (this.topView != null) {
            if (this.topView instanceof BookBarTopicDetailHeader) {
                ad = (BookBarTopicDetailHeader) this.topView;
            } else {
                hideExtraViews();
                ad = (BookBarTopicDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbartopic_header_layout, null);
                this.topView = ad;
                reattachExtraViews();
            }
        } else {
            ad = (BookBarTopicDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbartopic_header_layout, null);
            this.topView = ad;
            replaceHeaderView(this.topView);
        }
        ad.setMode(this.specialFlag);
        ad.setData(topic, 0);
        BookBarTopicDetailHeader bookBarTopicDetailHeader = ad;
        if (isSpecialEntry()) {
            entryEnabled = false;
        } else {
            entryEnabled = true;
        }
        bookBarTopicDetailHeader.setButtonVisible(entryEnabled);
        this.backToTopView.setRichText(topic.iTypeName + "－" + topic.iForumName);
        switchTab(false);
    }
}
