package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenneLin.config.DataMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer type of the bookstore's data models: books, store styles, chapters, categories, book
 * lists and search results, as the store's servers describe them.
 */
public class BookMeta {

	/** A book as the store lists it; also carries the shelf's record of an online book. */
	public static class MBookSimpleInfo implements Parcelable {
		/**
		 * Subclasses that parcel more fields declare their own CREATOR, which hides this one. A
		 * Creator must match the class whose writeToParcel wrote the data.
		 */
		public static final Parcelable.Creator CREATOR = new BookSimpleInfoCreator();
		/** 0 for a header row in a list, 1 for a book. */
		public int infoType = 1;
		public long bookId;
		public long orgId;
		public int bookstore;
		public String name;
		public String author;
		public String coverUrl;
		public String bigCoverUrl;
		public String intro;
		public String status;
		public long clickCount;
		public int chapterCount;
		public int originChapterCount;
		public String category;
		public long categoryId;
		public long categorySubjectId;
		public String wordCount;
		public String subTitle;
		public float score;
		public long fileSize;
		public String floatTip;
		public String format;
		public String linkUrl;
		public long orderDate;
		public long updateTime;
		public String coverPath;
		public String encryptKey;
		public int origin;
		public long uniformId;
		public long localId;
		public String sourceName;
		public int onlineType;
		public String bookType;

		/**
		 * Leaves every field at its Java default, except infoType, which starts as 1 (a book).
		 */
		public MBookSimpleInfo() {
		}

		/**
		 * Reads the fields in exactly the order writeToParcel writes them. A field added to one
		 * method must go in the same place in the other, or every later field reads shifted bytes.
		 */
		public MBookSimpleInfo(Parcel in) {
			infoType = in.readInt();
			bookId = in.readLong();
			orgId = in.readLong();
			bookstore = in.readInt();
			name = in.readString();
			author = in.readString();
			coverUrl = in.readString();
			bigCoverUrl = in.readString();
			intro = in.readString();
			status = in.readString();
			clickCount = in.readLong();
			chapterCount = in.readInt();
			originChapterCount = in.readInt();
			category = in.readString();
			categoryId = in.readLong();
			categorySubjectId = in.readLong();
			wordCount = in.readString();
			subTitle = in.readString();
			score = in.readFloat();
			fileSize = in.readLong();
			floatTip = in.readString();
			format = in.readString();
			linkUrl = in.readString();
			orderDate = in.readLong();
			updateTime = in.readLong();
			coverPath = in.readString();
			encryptKey = in.readString();
			origin = in.readInt();
			uniformId = in.readLong();
			localId = in.readLong();
			sourceName = in.readString();
			onlineType = in.readInt();
			bookType = in.readString();
		}

		/**
		 * Writes every field of this class. Subclasses call this first and append their own fields
		 * after it, so this layout is the head of theirs.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(infoType);
			out.writeLong(bookId);
			out.writeLong(orgId);
			out.writeInt(bookstore);
			out.writeString(name);
			out.writeString(author);
			out.writeString(coverUrl);
			out.writeString(bigCoverUrl);
			out.writeString(intro);
			out.writeString(status);
			out.writeLong(clickCount);
			out.writeInt(chapterCount);
			out.writeInt(originChapterCount);
			out.writeString(category);
			out.writeLong(categoryId);
			out.writeLong(categorySubjectId);
			out.writeString(wordCount);
			out.writeString(subTitle);
			out.writeFloat(score);
			out.writeLong(fileSize);
			out.writeString(floatTip);
			out.writeString(format);
			out.writeString(linkUrl);
			out.writeLong(orderDate);
			out.writeLong(updateTime);
			out.writeString(coverPath);
			out.writeString(encryptKey);
			out.writeInt(origin);
			out.writeLong(uniformId);
			out.writeLong(localId);
			out.writeString(sourceName);
			out.writeInt(onlineType);
			out.writeString(bookType);
		}

		@Override
		public int describeContents() {
			// 0 because none of the contents is a file descriptor.
			return 0;
		}

		/** Clears the book's texts, for a header row that shows only its name. */
		public void reset() {
			// Only the ids, the listed texts, clickCount and chapterCount change. infoType, score,
			// linkUrl, coverPath, encryptKey, sourceName, bookType and the other numbers keep
			// their values.
			bookId = 0L;
			orgId = 0L;
			// Texts become empty strings rather than null.
			name = author = coverUrl = bigCoverUrl = intro = status = "";
			category = wordCount = subTitle = floatTip = format = "";
			clickCount = 0L;
			chapterCount = 0;
		}
	}

	/** One row of a store page: a book, or a group of items shown in one display style. */
	public static class MBookStoreStyle extends MBookSimpleInfo {
		/** The look of the row: picks the BookStoreStyle_N fragment. */
		public int displayStyle;
		/** What the item is: 0 a book, 1 a book list, 2 a banner, 5 a link, 10 an activity, 11 a package, ... */
		public int itemType;
		/** The kind of page a banner or link opens (the server's ad_type or contentType). */
		public int contentType;
		/**
		 * This class has no writeToParcel of its own, so parceling writes only the MBookSimpleInfo
		 * fields. None of the fields declared here travel in a Parcel.
		 */
		public long subjectId;
		public int source;
		public int likeCount;
		public int dislikeCount;
		/** -1 no divider above, 0 normal, 1 section end, 2 single row section. */
		public int dividerType;
		public String recommendWords;
		public String longSubTitle;
		public String dynamicField;
		public int dynamicFieldType;
		public String keywords;
		public String mark;
		public int groupIndex;
		public long labelId;
		public int interest;
		public int packageCount;
		public Object extras;
		public List<MBookStoreStyle> children;
		public boolean isBookItem;
		public boolean isTitle;
		public int openMode;
		public long sourceId;
		public int sourceType;
		public int position;
		public String statName;
		public int columnCount;
		public boolean expandable;
		public int lastMark;
		// Shown where the server sends them; no store answer fills them yet.
		public String displayName;
		public String thumbnailUrl;
		public String thumbUrl;
		public String badgeUrl;
		public String price;
		public int buyCount;
		public String discount;
		public String hintText;
		public String extraInfo;
		public String customTitle;
		public String customSummary;
		public String primaryInfo;
		public String secondaryInfo;
		public String labelText;
		public boolean followable;
		public int layoutFlag;
		/**
		 * Held by reference, so rows given the same MWrapInt see each other's changes.
		 */
		public DataMeta.MWrapInt textColor;
		public DataMeta.MWrapInt nightTextColor;
	}

	/** A header row in a book's detail page, such as "more by this author". */
	public static class MBookDetailStyle extends MBookStoreStyle {
		/**
		 * Like their parent's fields, these are not parceled; only the MBookSimpleInfo fields are.
		 */
		public int headerType;
		public int moreType;
		public int moreEnabled;
		public String moreText;
	}

	/** A search hit, with where the search key matched. */
	public static class MBookSearchItem extends MBookStoreStyle {
		/** Where the key matched: [0] the name, [1] the author, [2] a keyword; null where it did not. */
		public BookSortOption[] sortOptions;
		/**
		 * Only the MBookSimpleInfo fields are parceled. sortOptions and the highlight texts are
		 * not written.
		 */
		public String highlightName;
		public String highlightDesc;
	}

	/** A chapter in a book's table of contents. */
	public static class MBookContent implements Parcelable {
		/**
		 * Same rule as MBookSimpleInfo: the Parcel constructor and writeToParcel must list the
		 * fields in the same order.
		 */
		public static final Parcelable.Creator CREATOR = new BookContentCreator();
		public int index;
		public int chapterId;
		public String name;
		public String parentName;
		/**
		 * Starts empty, but the Parcel constructor replaces it with whatever was written, null
		 * included.
		 */
		public String feeTip = "";
		public String url;
		public String contentPath;
		public String charset;
		public String price;
		public int origin;

		public MBookContent() {
		}

		public MBookContent(Parcel in) {
			index = in.readInt();
			chapterId = in.readInt();
			name = in.readString();
			parentName = in.readString();
			feeTip = in.readString();
			url = in.readString();
			contentPath = in.readString();
			charset = in.readString();
			price = in.readString();
			origin = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(index);
			out.writeInt(chapterId);
			out.writeString(name);
			out.writeString(parentName);
			out.writeString(feeTip);
			out.writeString(url);
			out.writeString(contentPath);
			out.writeString(charset);
			out.writeString(price);
			out.writeInt(origin);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/** A book's detail page from the store. */
	public static class MOnlineBookDetailInfo extends MBookSimpleInfo {
		/**
		 * Hides the parent's CREATOR. Data written by this class carries extra fields after the
		 * base ones, which a reader of the base layout would leave unread.
		 */
		public static final Parcelable.Creator CREATOR = new OnlineBookDetailInfoCreator();
		public int preferOrigin;
		public String longSubTitle;
		public String keywords;
		public int scoreCount;
		public List<MBookContent> contents;
		/**
		 * styles and payInfo are not written to the Parcel, so they come back null after a round
		 * trip.
		 */
		public List<Object> styles;
		/** What the book costs where it is sold; empty for a free book. */
		public String payInfo;

		public MOnlineBookDetailInfo() {
		}

		public MOnlineBookDetailInfo(Parcel in) {
			// The base fields come first in the Parcel, so super(in) must run before the fields
			// added here are read.
			super(in);
			preferOrigin = in.readInt();
			longSubTitle = in.readString();
			keywords = in.readString();
			scoreCount = in.readInt();
			// A null list is written as -1 and read back as null, not as an empty list.
			contents = in.createTypedArrayList(MBookContent.CREATOR);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(preferOrigin);
			out.writeString(longSubTitle);
			out.writeString(keywords);
			out.writeInt(scoreCount);
			out.writeTypedList(contents);
		}
	}

	/** A book's detail page from the second store, with its related books. */
	public static class MYdxBookDetailInfo extends MOnlineBookDetailInfo {
		public static final Parcelable.Creator CREATOR = new YdxBookDetailInfoCreator();
		public long lastUpdateTime;
		public String downloadUrl;
		/** Where the book is ordered; empty where it needs no order. */
		public String orderUrl;

		public MYdxBookDetailInfo() {
		}

		/**
		 * Reads after the whole MOnlineBookDetailInfo layout, matching writeToParcel. orderUrl is
		 * not in the Parcel and stays null.
		 */
		public MYdxBookDetailInfo(Parcel in) {
			super(in);
			lastUpdateTime = in.readLong();
			downloadUrl = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeLong(lastUpdateTime);
			out.writeString(downloadUrl);
		}
	}

	/** A book to download, with where to fetch it. */
	public static class MBookDetailInfo extends MBookSimpleInfo {
		/**
		 * Not written by writeToParcel, so it is null after a Parcel round trip.
		 */
		public DownloadSource downloadSource;
	}

	/** A China Mobile store book's chapters, one page of them. */
	public static class MCmccBookDetailInfo extends MOnlineBookDetailInfo {
		/**
		 * Not parceled. Only the MOnlineBookDetailInfo layout is written.
		 */
		public String totalSize;
	}

	/** A book list (album) with its books. */
	public static class MCmccBoardItemInfo implements Parcelable {
		public static final Parcelable.Creator CREATOR = new CmccBoardItemInfoCreator();
		public int offset;
		public int id;
		public String name;
		public int count;
		public String tags;
		public String remarks;
		public String cover;
		public int commentCount;
		public int collectCount;
		public int upVoteCount;
		public int voteStatus;
		public int collectStatus;
		public long userId;
		public String username;
		public String portrait;
		public String customPortrait;
		public List<MBookStoreStyle> styles;
		/** The kind of list, handed to the list's page; no store answer fills it yet. */
		public int type;
		/** 1 marks a newly added list; no store answer fills it yet. */
		public int newFlag;

		public MCmccBoardItemInfo() {
		}

		/**
		 * styles, type and newFlag are outside the Parcel layout and come back as null, 0 and 0.
		 */
		public MCmccBoardItemInfo(Parcel in) {
			offset = in.readInt();
			id = in.readInt();
			name = in.readString();
			count = in.readInt();
			tags = in.readString();
			remarks = in.readString();
			cover = in.readString();
			commentCount = in.readInt();
			collectCount = in.readInt();
			upVoteCount = in.readInt();
			voteStatus = in.readInt();
			collectStatus = in.readInt();
			userId = in.readLong();
			username = in.readString();
			portrait = in.readString();
			customPortrait = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(offset);
			out.writeInt(id);
			out.writeString(name);
			out.writeInt(count);
			out.writeString(tags);
			out.writeString(remarks);
			out.writeString(cover);
			out.writeInt(commentCount);
			out.writeInt(collectCount);
			out.writeInt(upVoteCount);
			out.writeInt(voteStatus);
			out.writeInt(collectStatus);
			out.writeLong(userId);
			out.writeString(username);
			out.writeString(portrait);
			out.writeString(customPortrait);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/** A book category, with its sub-categories and the filters its book list offers. */
	public static class MCategoryInfo implements Parcelable {
		public static final Parcelable.Creator CREATOR = new CategoryInfoCreator();
		public int id;
		public String name;
		public int type;
		public int count;
		public String description;
		public String thumb;
		public int style;
		public List<MCategoryInfo> subCategories;
		public List<MCategoryFilter> filters;

		public MCategoryInfo() {
		}

		public MCategoryInfo(Parcel in) {
			id = in.readInt();
			name = in.readString();
			type = in.readInt();
			count = in.readInt();
			description = in.readString();
			thumb = in.readString();
			style = in.readInt();
			// Uses this class's own CREATOR, so sub-categories nest to any depth, each written the
			// same way.
			subCategories = in.createTypedArrayList(CREATOR);
			filters = in.createTypedArrayList(MCategoryFilter.CREATOR);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(id);
			out.writeString(name);
			out.writeInt(type);
			out.writeInt(count);
			out.writeString(description);
			out.writeString(thumb);
			out.writeInt(style);
			out.writeTypedList(subCategories);
			out.writeTypedList(filters);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/** A filter on a category's books (such as its status), with the values to pick from. */
	public static class MCategoryFilter implements Parcelable {
		public static final Parcelable.Creator CREATOR = new CategoryFilterCreator();
		public String name;
		/** The query parameter the filter sets. */
		public String key;
		public List<MCategoryFilterValue> values;
		/** The index of the picked value, 0 for the first. */
		public int selected;

		public MCategoryFilter() {
		}

		public MCategoryFilter(Parcel in) {
			name = in.readString();
			key = in.readString();
			values = in.createTypedArrayList(MCategoryFilterValue.CREATOR);
			// Read after values, as it was written. It indexes into values, so it must stay below
			// values.size() when the list is not empty.
			selected = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(name);
			out.writeString(key);
			out.writeTypedList(values);
			out.writeInt(selected);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/**
	 * One value a filter offers; value is what the filter's key is set to when it is picked.
	 */
	public static class MCategoryFilterValue implements Parcelable {
		public static final Parcelable.Creator CREATOR = new CategoryFilterValueCreator();
		public String name;
		public String value;

		public MCategoryFilterValue() {
		}

		public MCategoryFilterValue(Parcel in) {
			name = in.readString();
			value = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(name);
			out.writeString(value);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/**
	 * Writes nothing and reads nothing, so the two stay in step, but an instance carries no data
	 * through a Parcel.
	 */
	public static class MRankingInfo implements Parcelable {
		public static final Parcelable.Creator CREATOR = new RankingInfoCreator();

		/**
		 * The byte parameter is not used; it only sets this constructor's signature apart.
		 */
		MRankingInfo(Parcel in, byte fromParcel) {
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
