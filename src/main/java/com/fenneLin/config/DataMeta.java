package com.fenneLin.config;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import java.util.List;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookSimpleList;
import android.content.res.ColorStateList;

/**
 * Outer type of the data models nested below: store packages, comments, topics, navigation items,
 * banners and wrapped colours.
 */
public class DataMeta
{

	/**
	 * Its serialVersionUID is private and static, so subclasses such as MBookPackage_MonthDetail
	 * do not inherit it.
	 */
	public static class BookPkgItem implements Serializable
	{
		/**
		 * Changing this number makes earlier serialized package items fail to deserialize.
		 */
		private static final long serialVersionUID = 7785186583945573487L;
		public String iChannelId;
		public int iNid;
		public String iPkgName;
		public int iCount;
		public int iBookstore;
		public int iPkgId;
		public int iPrice;
		public String iOriginPrice;
		public String iDesc;
		public int iSubscribed;
		public String iCategoryName;

	}

	public static class MBookCommentItem implements Serializable 
	{
		/**
		 * serialVersionUID is checked per class, so sharing this number with MBookListCommentItem
		 * has no effect.
		 */
		private static final long serialVersionUID = 8087396405286407550L;
		/**
		 * Only fields marked with Expose take part when Gson is built to exclude unmarked fields.
		 */
		@Expose
		public int id;
		@Expose
		public String title;
		@Expose
	    public String contents;
		@Expose
		public int replyCount;
		@Expose
		public int hasNewReply;
		@Expose
		public long userId;
		@Expose
		public String portrait;
		@Expose
		public String customPortrait;
		@Expose
		public String username;
		@Expose
		public long createTime;

		@Expose
		public long bid;
		@Expose
		public String bookName;
		@Expose
		public String bigCoverUrl;
		@Expose
		public String coverUrl;
		@Expose
		public int bookstore;
		@Expose
		public float score;
		@Expose
		public int categoryId;
		@Expose
		public String categoryName;
		@Expose
		public int replyId;
		@Expose
		public int useful;
		@Expose
		public int useless;


	}

	/**
	 * Not Serializable, unlike the comment items it holds.
	 */
	public static class MBookCommentSet 
	{
		/**
		 * Paging header for a page of book comments; topics holds the items of this page.
		 */
		@Expose
		public int totalCount;
		@Expose
		public int offset;
		@Expose
		public int count;
		@Expose
		public int replyCount;
		@Expose
		public float avgScore;
		@Expose
		public List<DataMeta.MBookCommentItem> topics;


	}

	public static class MBookListCommentItem implements Serializable 
	{
		/**
		 * Same version number as the book comment item; keep it fixed so stored data still reads back.
		 */
		private static final long serialVersionUID = 8087396405286407550L;
		@Expose
		public int id;
		@Expose
	    public String content;
		@Expose
		public long userId;
		@Expose
		public String portrait;
		@Expose
		public String customPortrait;
		@Expose
		public String username;
		@Expose
		public long createTime;


	}

	public static class MBookListCommentSet 
	{
		/**
		 * Paging header for a page of book list comments, held in comments.
		 */
		@Expose
		public int totalCount;
		@Expose
		public int offset;
		@Expose
		public int count;
		@Expose
		public int replyCount;
		@Expose
		public List<DataMeta.MBookListCommentItem> comments;


	}

	/**
	 * Monthly package detail; adds subscription count, remaining days and its books to the package
	 * item fields.
	 */
	public static class MBookPackage_MonthDetail extends DataMeta.BookPkgItem {
		/**
		 * This subclass declares no serialVersionUID, so Java derives one from the class shape,
		 * and any change to these fields alters it.
		 */
		public String iSubscribeCount;
		public int iRemainDays;
		public List<BookMeta.MBookStoreStyle> iBooks;
		public Object iOthers;
	}

	public static class MTopicSet 
	{
		/**
		 * Paging header for a page of book topics, held in topics.
		 */
		@Expose
		public int totalCount;
		@Expose
		public int offset;
		@Expose
		public int count;
		@Expose
		public List<DataMeta.MTopicItem> topics;
	}

	public static class MBookTopicSet 
	{
		/**
		 * Index of the current entry in iNavilist, starting at 0.
		 */
		public int iCurIndex = 0;
	    /**
	     * When the list is not empty, iCurIndex must stay below its size.
	     */
	    public List<BookSimpleList> iNavilist;
	    public String iName;
	    public int iId;

	}

	public static class MNavItem 
	{
		@Expose
	    public String iItemName;
		/**
		 * Not marked with Expose, so Gson leaves it out when unmarked fields are excluded.
		 */
		public int iResId;
		@Expose
		public int iId;
		@Expose
		public boolean iChecked;	
		@Expose
		public int iParentType;
		@Expose
		public String iParentName;
		/**
		 * Not marked with Expose and null until a caller fills it.
		 */
		public List<BookMeta.MBookSimpleInfo> iBookList = null;

		/**
		 * Sets the name to empty so it is never null after this constructor.
		 */
		public MNavItem()
		{
			iItemName = "";
		}

		/**
		 * The type argument is stored in iResId, not in iParentType.
		 */
		public MNavItem(int type, String name)
	    {
	        iResId = type;
	        iItemName = name;
	    }

		/**
		 * This constructor stores type in iParentType and leaves iResId at 0.
		 */
		public MNavItem(int id, String name, int type)
	    {
	        this.iId = id;
	        this.iItemName = name;
	        this.iParentType = type;
	    }

		/**
		 * Leaves iResId at 0, as the three-argument constructor does.
		 */
		public MNavItem(int id, String name, int type, String parentName)
	    {
	        this.iId = id;
	        this.iItemName = name;
	        this.iParentType = type;
	        this.iParentName = parentName;
	    }
	}

	/**
	 * Banner entry; every field is marked with Expose so Gson reads all of them.
	 */
	public static class MRecBanner {
		@Expose
		public long iId;
		@Expose
		public int iAdType;
		@Expose
		public int iSubType;
		@Expose
		public String iAdUrl;
		@Expose
		public String iName;
		@Expose
		public int iBookStore;
		@Expose
		public long iOrgId;
		@Expose
		public String iBookCoverUrl;
		@Expose
		public long iBannerId;
		@Expose
		public String iBannerUrl;
		@Expose
		public String iRecWord;
		@Expose
		public String iRecDesc;
	}

	public static class MTopicItem implements Serializable 
	{
		/**
		 * Changing this number breaks reading of earlier serialized topic items.
		 */
		private static final long serialVersionUID = 1517445718510765842L;
		@Expose
		public int id;
		@Expose
		public String title;
		@Expose
	    public String contents;
		@Expose
		public int replyCount;
		@Expose
		public int hasNewReply;
		@Expose
		public long userId;
		@Expose
		public String portrait;
		@Expose
		public String customPortrait;
		@Expose
		public String username;
		@Expose
		public long createTime;
		/**
		 * Same fields as the book comment item minus the book details.
		 */
		@Expose
		public int replyId;

	}

	/**
	 * Mutable int holder, so a value can be changed in place and seen by others holding it.
	 */
	public static class MWrapInt 
	{
		public int iValue = 0;
		/**
		 * Null unless a caller sets it; neither constructor fills it.
		 */
		public ColorStateList iSlColor;

		public MWrapInt()
		{

		}

		public MWrapInt(int value)
		{
			iValue = value;
		}
	}

	/**
	 * One entry of the reader's menus: group 0 is the top menu, any other the bottom one. Saved
	 * with Gson, so each field is exposed.
	 */
	public static class ChannelItem
	{
		@Expose
		public int iGroupId;
		@Expose
		public int iId;
		@Expose
		public String iName;

		/**
		 * With no no-argument constructor, Gson creates instances without running any constructor
		 * and then sets the exposed fields.
		 */
		public ChannelItem(int groupId, int id, String name)
		{
			iGroupId = groupId;
			iId = id;
			iName = name;
		}
	}

	/**
	 * A sales channel id from the online parameters, with its share of the traffic.
	 */
	public static class MChannelInfo
	{
		public String iChannelId;
		public int iWeight;
	}
}
