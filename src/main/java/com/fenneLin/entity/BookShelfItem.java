package com.fenneLin.entity;

import java.util.Comparator;

/**
 * One book on the shelf, as a row of the Books table shows it (Config fills it in), with what
 * the shelf view keeps beside it. A group of books is a BookShelfGroup.
 */
public class BookShelfItem {
	/**
	 * iId is the Books table row, which BookManager uploads as uniqueId. iRecordId is uploaded as
	 * the sync server's id.
	 */
	public long iId;
	public long iRecordId;
	public long iUniformId;
	public String iBookId;
	public String iName;
	public String iAuthor;
	public String iCategory;
	public String iStatus;
	public String iWordCount;
	public String intro;
	public String iFileFullName;
	/** The file type as stored (0 folder, 1 text, 3 original, 4 online, 5 pictures). */
	public int iFileTypeRaw;
	/** The icon of the file type. */
	public int iFileType;
	public int iOnlineType;
	public int iOrigin;
	public int iLocalBookType;
	public int iUpdateVersion;
	public String iEncryptKey;
	public String iExtraValue;

	/**
	 * BookShelfGroup.copy copies these group fields one by one, so a field added here must also be
	 * copied there.
	 */
	public int iGroupId;
	public String iGroupName;
	public int iPosition;
	public int iTop;
	public boolean iLocked;
	public long iMonthPkgId;
	public int iMonthPkgRemainDays;

	public String iFirstRead;
	public String iLastRead;
	public String iReadDays;
	public String iLastUpdateTime;
	public int iCharpterCount;
	public int iLatestCharpterCount;
	public int iCurrentCharpter;
	public String iMapSize;
	public double iReadPercentRaw;
	public String iReadPercent;
	public boolean iHasSyn;
	public boolean iHaveNew;
	public int iBookState;
	public String iDownloadPercentStr;

	public String iCoverPath;
	public int iCoverType;
	public String iUserDefinedCoverPath;
	public int iColorfulCover;
	public int iShowBookName;

	public int iCheckType;
	/** The view holder that shows this item now. */
	public Object iViewHolder;

	/** Orders items by their shelf position. */
	public static class positionComparator implements Comparator<BookShelfItem> {
		@Override
		public int compare(BookShelfItem a, BookShelfItem b) {
			// Integer.compare avoids the overflow that subtracting two positions could cause.
			return Integer.compare(a.iPosition, b.iPosition);
		}
	}
}
