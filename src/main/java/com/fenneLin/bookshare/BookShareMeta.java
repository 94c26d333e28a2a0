/*
 * Plain data holders for a book-sharing forum feature, grouped as types nested in one interface:
 * list items in several numbered styles, comments and comment headers, topic details, shared-book
 * records, publish arguments, notifications and cloud-drive file entries. Almost every type is a
 * set of public fields with no behaviour, filled and read by other code. MbookBarTaskItem carries
 * the logic: it stores a publish task's progress as one of the KState codes and saves and restores
 * that task as JSON through the encode and decode hooks it overrides from TaskRecord. The share
 * and comment types at the end mark their fields with Gson's @Expose annotation, so a Gson
 * instance that excludes fields without that annotation maps exactly those fields.
 */
package com.fenneLin.bookshare;

import com.google.gson.annotations.Expose;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.download2.TaskRecord;
import com.fenneLin.entity.Book;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.free.xsw.reader.R;

/**
 * Types declared inside an interface are implicitly public and static, so each one here is created
 * with plain new and needs no enclosing instance.
 */
public interface BookShareMeta
{
	/**
	 * Common fields shared by the numbered style items, the comment style item and MBookBarBanner,
	 * so a list can hold them under this one type and read iStyle, counters and titles without
	 * knowing the subclass.
	 */
	public class MbookBarBaseStyleItem
	{
		public int iStyle,iPosition,iType;
		public String iHeadStr;
		public Object iOthers;
		public int iCommentCount,iLikeCount,iUpCount,iUniqueReplyCount,ifavCount;
		public String iTitle,iContent;
		public String iSubTitle;
		public List<MBookBarBanner> iBanners;
		public Object iOtherPics;
		public String iCreaterName;
		public int iCreaterType;
		
		public long iSubjectId;
		public String iSubjectName;
		public int iForumId;
		public String iForumName;
		public int iStartIndex;
		public int iEndIndex;
		public int iHotRank;
		public int iLevel;
		public int iReplyCount;
		public int iFromSrc;
		public long iCreateTime,iDeadLineTime;
		public long iTimeRemain;
		public boolean iSearchMode;
		public String iQuote;
		public int iMatchType;
		//帖子专辑
		public String iAvatar;
		public String iBaiDuAvatar;
		public int iUseType;	//0表示处于草稿 1发布
		
		public int iTopShow = 0;//聚合显示   相同合并显示：和我最后回复的一样显示一行
		
		public int iDigest = 0;
		
		public int iTypeStrColor;
	}
	/**
	 * Stands alone rather than extending the base style item. iHeadContentType and iContentType
	 * start at -1, so a value never assigned can be told apart from a real 0.
	 */
	public class MBookBarCommonStyleItem
	{
		public int iStyle,iPosition,iItemType;
		public String iHeadStr;
		public int iHeadContentType = -1;
		public Object iOthers;
		public int iCommentCount,iLikeCount,iCount,iMore;
		public String iTitle,iSubTitle,iAuthor,iPortrait;
		public String iTags,iMarker;
		public String iDynamicStr;
		public int iDynamicType;
		public long iSubjectId;
		public String iSubjectName;
		public long iCreateTime,iDeadLineTime;
		public List<MBookSimpleInfo> iItems;
		public int iTopShow = 0;
		public int iInterest;
		public boolean iShowInterest = false;
		public int iContentType = -1;
		public boolean iBookStyle = false;
	}
	public class MbookBarStyle_0Item extends MbookBarBaseStyleItem
	{
		public int iBg;
		/**
		 * Defaults to true, so a new item counts as ordered until something clears it.
		 */
		public boolean iOrder = true;
		public int iMore;
		public int iTarget;
	}
	/**
	 * iTopicId is a boxed Long but starts at 0L, so reading it unboxed does not fail unless null
	 * is assigned later; the two point texts each pair with their own count.
	 */
	public class MPoint
	{
		public Long iTopicId = 0L;
		public int iOpinion = 0;
		public String iPoint1,iPoint2;
		public int iPoint1Count,iPoint2Count;
	}
	public class MbookBarStyle_1Item extends MbookBarBaseStyleItem
	{
		public String iJoinerCount;
		public String iJoinTime;
		public String iJoinLocation;
		public MPoint iPoint;
		/**
		 * Boxed but initialized to 0L, unlike the times in MActiveInfo, which start as null.
		 */
		public Long iBeginTime = 0L,iEndTime = 0L;
	}
	public class MbookBarStyle_2Item extends MbookBarBaseStyleItem
	{
		public String iListTags;
		public int iBookCount;
		public int iHotCount;
		public MBookBarShareItem iBookInfo;
		public String iBookName,iGroupIntro,iAlbumName;
		public int iGroupType;
		/**
		 * Starts at -1 so an unassigned head content type differs from type 0.
		 */
		public int iHeadContentType = -1;
	}
	public class MbookBarStyle_8Item extends MbookBarBaseStyleItem
	{
		public int iMeasuredHeight;
		public int iTargetId;
	}
	public class MbookBarStyle_3Item extends MbookBarBaseStyleItem
	{
		public MBookBarShareItem iBookInfo;
		public String iBookName;
	}
	public class MbookBarStyle_4Item extends MbookBarBaseStyleItem
	{
		public int iConcerned;
		public int iSignedCount,iNoteCount,iConcernedCount;
		public int iItemType;
	}
	public class MbookBarStyle_5Item extends MbookBarBaseStyleItem
	{
		public String iGroupName,iGroupIntro;
		public int iGroupType;
		public int iHotCount;
	}
	/**
	 * Redeclares iGroupName, iGroupIntro and iGroupType, which hide the inherited
	 * MbookBarStyle_5Item fields; which copy is read or written depends on the declared type of
	 * the reference used.
	 */
	public class MbookBarStyle_6Item extends MbookBarStyle_5Item
	{
		public String iGroupName,iGroupIntro;
		public int iGroupType;
		public String iListTags;
		public int iBookCount;
	}
	public class MbookBarStyle_9Item extends MbookBarBaseStyleItem
	{
		public MPoint iPoint;
	}
	/**
	 * iBeginTime and iEndTime are boxed and start as null, so they must be checked before
	 * unboxing.
	 */
	public class MActiveInfo
	{
		public List<MAdditional> iAdditionals;
		public Long iBeginTime,iEndTime;
		public String iActiveImage;
	}
	public class MbookBarCommentStyleItem extends MbookBarBaseStyleItem
	{
		public long iTopicId;
		public String iTopicTitle;
		public int iFloor;
		public long iPostTime;
		public long iId;//本条评论Id
		public long iPosterId;//本条评论发帖人
		public long iTopicPosterId;//帖子发帖人
	}
	/**
	 * Inherits the MBookBarCommentItem constructor, so a new header also starts with iStyle 1,
	 * iOpinion 0, iLastItemPos -1 and iUseType 1 until the caller sets the header style it needs.
	 */
	public class MbookBarCommentHeaderItem extends MBookBarCommentItem
	{
		public int iMore;
		public String iTitle;
		public String iDefTitle;
		public boolean iOrder = true;
		public int iCount;
		public int iType = 0;//0 热议 1最新评论
		public int iBg;
	}
	public class MBookBarCommentItem//书评
	{
		public int iOpinion;
		public int iGender,iBadgeIndex;
		public String iBadgeName,iDeviceModel;
		public String iPortrait;
		public String iCustomPortrait;
		public String iNickName;
		public long iLastItemReplyId;
		public int iLastItemPos;//列表中最后一个回复的位置 屏幕上能看到几个
		public int iStyle;//样式，决定当前item属于哪个style 1：评论样式  2：热评头 3：服务器返回的最新评论头4：空最新评论头5：话题详情联系作者6：话题详情亦喜欢7：话题详情交流讨论8：更多回复9：系统通知
		public long iPostTime,iId;
		public long iPosterId;
		public int iPosition;
		public int iFloor;
		public int iLiked;//赞？
		public int iLikeCount;
		public int iReplyCount;//第一条评论评论评论数
		public int iCurrentReplyCount;//应该被显示出来的数 点击更多
		public String iContent;
		//书装
		public MBookBarShareItem iShareItem;
		public int iUseType;//0 草稿 1 发送
		public long iTopicId;
		public long iTopicPosterId;
		public long iReplyReplyId;//点击回复，要放入，回复这条的id
		public List<MBookBarCommentSmallItem> iSmallItem;
		/**
		 * Sets defaults that every subclass inherits through the implicit super call: iStyle 1 is
		 * the plain comment style, and iLastItemPos -1 means no reply position has been recorded
		 * yet.
		 */
		public MBookBarCommentItem()
		{
			iStyle = 1;
			iOpinion = 0;
			iLastItemPos = -1;
			iUseType = 1;
		}
	}
	public class MBookBarCommentSmallItem extends MBookBarCommentItem
	{
		public long iAtId;
		public String iAtNickName;
		/**
		 * Hides the inherited iPosition, so a small item seen as MBookBarCommentItem exposes a
		 * different position field than the one declared here.
		 */
		public int iPosition;
		public int iType;
	}
	public class MbookSmallBarHeader
	{
		public int iRole;
		public int iBadgeIndex;
		public String iBadgeName;
		public int iBadgeCurrentExp,iBadgeNextExp;
		public String iName;
		public int iExp;
		public String iThumb;
		public int iTopicCount,iFocusCount;
		public List<MBookBarBanner> iBanners;
		public int iFocused;
		public int iSignKeepDays,iSignedToday;
	}
	public class MbookBarWuMain
	{
		public String iNickName,iPortrait;
		public int iGender,iBadgeIndex;
		public String iBadgeName;
	}
	public class MbookBarWuIntro
	{
		public String iTitle,iContent;
	}
	public class MbookBarAnnouncement
	{
		public long iTopicId;
		public String iTitle;
	}
	public class MBookBarCommentSet
	{
		public List<MBookBarCommentItem> iHotComments;
		public List<MBookBarCommentItem> iComments;
		public int iTopicId;
		public int iCount,iTotal;
		public int iTopicTitle;
		public int iOffset;
	}
	/**
	 * Holds one topic or book-list post in full detail. iUserOpinion starts at -1 so a missing
	 * opinion differs from 0, and iPostTime is a boxed Long that stays null until assigned.
	 */
	public class MbookSmallBarTopicDetail
	{
		public long iId;
		public String iTypeName;
		public int iType;//0话题  1书单
		public String iPortrait,iBaiduPortrait;
		public int iGender;
		public String iNickName;
		public String iBookName;
		public int iBadgeIndex;
		public String iBadgeName;
		public long iPosterId;
		public Long iPostTime;
		public int iUserOpinion = -1;
		public String iContent;
		public int iOwner;//是否是自己的Topic
		public String iTitle;
		public String iForumName;
		public int iForumId;
		public MBookBarShareItem iBookInfo;
		public List<MBookBarBanner> iBanners;
		public MActiveInfo iActiveInfo;
		public int iReplyCount,iUniqueReplyCount,iUpCount,iFavCount,iDownCount,iCollected,iAssist,iAttitude;
		public MPoint iPoint;
		public String iQuote;
		public Object iOthers;
		public MSimpleBookListInfo iBookListInfo;
	}
	public class MSimpleBookListInfo
	{
		public int iAlbumId;
		public String iAlbumName,iAlbumDescription,iBookCovers;
		public int iBookCount;
		public List<MBookBarShareItem> iBookInfos;
	}
	public class MAdditional
	{
		public String iTitle;
		public String iContent;
	}
	public class MBookBarShareItem
	{
		public String iPosterNickName;
		public long iPosterId;
		public long iId;
		public String iCloudPath;
		public long iFileSize,iBid,iTopicId,iReplyId;
		public int iType,iBookStore;
		/**
		 * Name and author start as empty strings rather than null, so they can be shown or
		 * concatenated without a null check; the other strings here start as null.
		 */
		public String iBookName = "",iCover,iCloudLink,iIntro,iFormat;
		public long iExpiresIn;
		public long iShareEndTime;
		public int iUpLoadState;/** 0不可见 1 未上传 2 上传中 3 上传完成但未初始化 4 正常显示 */
		public boolean iClickable = true;
		public float iScore;
		public int iFromSrc;
		public String iTopicTitle,iAuthor = "";
	}
	/**
	 * The fixed serialVersionUID stops Java serialization from computing one from the class shape,
	 * so adding a field does not by itself make earlier serialized instances unreadable.
	 * iAttachmentChanged starts as true.
	 */
	public class MBookBarPublishArgs implements Serializable
	{
		private static final long serialVersionUID = 3226627038751069156L;
		public String iFilePath,iCloudPath;
		public String iDefaultContent;
		public long iBid;
		public String iBookName;
		public String iCreaterStr,iDefNotes,iTypeStr;
		public int iForumId,iStrColor,iType,iOriginal,iOrginalType;
		public int iBookStore;
		public String iCloudLink,iSupportStr;
		public int iSupportPoint;
		public long iAlbumId;
		public long iFileSize,iExpiresIn;
		public int iFromSrc;
		public int iTopicFromSrc;
		public long iTopicId;
		public boolean iAttachmentChanged = true;
	}
	public class PicUploadInfo
	{
		public String iKey,iUrl,iPath;
		public String iToken;
		public int iState = 0;
	}
	/**
	 * A publish task whose iState moves through the KState codes 20 to 32: pictures first, then
	 * the book upload, then the cloud link, then the request. Within each stage the error code is
	 * the highest value, and deCodeExcuteList depends on that order.
	 */
	public class MbookBarTaskItem extends TaskRecord
	{
		public static final int KStateStartPublish = 20;
		public static final int KStateGetPicToken = 21;
		public static final int KStateUploadingPics = 22;
		public static final int KStateUploadPicErro = 23;
		public static final int KStateUploadPicsCompleted = 24;
		public static final int KStateUploadingBook = 25;
		public static final int KStateUploadBookErro = 26;
		public static final int KStateUploadingBookCompleted = 27;
		
		public static final int KStateBuildCloudLink = 28;
		public static final int KStateBuildCloudLinkErro = 29;
		public static final int KStateSendRequest = 30;
		public static final int KStatePublishErro = 31;
		public static final int KStatePublishComplete = 32;
		public int iTaskId;
		/**
		 * Holds one of the KState constants while a task runs; a field that was never set is 0,
		 * which sits below every stage.
		 */
		public int iState;
		public String iTitle,iContent,iCreater,iTypeStr;
		public String iQuote;
		public float iScore;
		/**
		 * Stays null until set; enCodeExcuteList then writes neither the paths nor iPicType.
		 */
		public List<String> iPicPaths;
		public int iPicType;
		public int iOriginal,iProgress;
		public String iLocalFullPath;
		public String iRemoteFullPath;
		public int iBookStore;
		public long iBid;
		public String iBookName,iCoverPath;
		public int iPublishType;
		public int iForumId;
		public long iTopicId;
		public int iType;
		public String iCurParam;
		public BookSynTask iCurrentUploadBook;
		public int iPicSendedCount,iPicFailedCount;
		public List<PicUploadInfo> iPicUploadInfos;
		public Map<String, String> iParamsMap;
		public MBookBarShareItem iCurrentOperateShareBook;
		public boolean iCheckTypeMode = true;//是否显示选项
		/**
		 * Holds an Android drawable resource id, not a colour or an index.
		 */
		public int iCheckTypeId = R.drawable.selected_pin;
		
		/**
		 * Created empty with the object, unlike iParamsMap, which stays null until assigned.
		 */
		public Map<String, String> iPostParams = new HashMap<String, String>();
		
		/**
		 * The -1 default matches the fallback used when decoding, so a task that was saved and
		 * restored keeps -1 when no embed value was set.
		 */
		public int iEmbed = -1;
		
		public int iStyle = 7;
		/**
		 * Equality is identity only, the same as Object, so list lookups and removals match only
		 * the same task instance, even when two tasks hold identical fields.
		 */
		@Override
		public boolean equals(Object aObj)
		{
			return this==aObj;
		}
		public MbookBarTaskItem()
		{
			 iBookStore = 0;
		}
		/**
		 * Picks a skin colour slot from iType: 3 gives slot 16, 4 gives 18, 7 gives 19, 9 gives
		 * 28, and 2 or any other value falls back to slot 20. For example iType 5 returns
		 * colors[20].iValue.
		 */
		public int getTypeColor()
		{
			int lColor = SkinManager.getInstance().colors[20].iValue;
			if(iType == 2)
			{
				lColor = SkinManager.getInstance().colors[20].iValue;
			}
			else if(iType==3)
			{
				lColor = SkinManager.getInstance().colors[16].iValue;
			}
			else if(iType==4)
			{
				lColor = SkinManager.getInstance().colors[18].iValue;
			}
			else if(iType==7)
			{
				lColor = SkinManager.getInstance().colors[19].iValue;
			}
			else if(iType==9)
			{
				lColor = SkinManager.getInstance().colors[28].iValue;
			}
			return lColor;
		}
		@Override
		public JsonObject2 enCodeHistoryList()
		{
			return null;
		}
		@Override
		public JsonObject2 enCodeExcuteList()
		{
			// Starts from the object the superclass builds, so the TaskRecord fields are kept and
			// the task fields are added beside them. Fields not written here, such as iProgress,
			// iRemoteFullPath, the upload infos and the parameter maps, are not saved.
			JsonObject2 lObj = super.enCodeExcuteList();
			// A JsonException stops the remaining puts, but the object filled so far is still
			// returned.
			try
			{
				// Its key is "TaskId" without the i prefix the other keys use; deCodeExcuteList
				// reads the same key, so the two must change together.
				lObj.put("TaskId", iTaskId);// data
				lObj.put("iTopicId", iTopicId);// data
				lObj.put("iState", iState);
				lObj.put("iTitle", (Object) iTitle);// data
				lObj.put("iContent", (Object) iContent);// data
				lObj.put("iCreater", (Object) iCreater);// data
				lObj.put("iTypeStr", (Object) iTypeStr);// data
				if (this.iPicPaths != null)
				{
					lObj.put("iPicType", iPicType);// data
					JsonArray lArray = new JsonArray();
					 // Each path is wrapped in its own object under "picPath", the key the decoder
					 // reads back.
					 for(int i=0;i<iPicPaths.size();i++)
					 {
						 String lPath = iPicPaths.get(i);
						 JsonObject2 lPathObj = new JsonObject2();
						 lPathObj.put("picPath", (Object) lPath);
						 lArray.put(lPathObj);
					}
					lObj.put("iPicPaths", lArray);
				}
				lObj.put("iBookStore", iBookStore);// data
				lObj.put("iBid", iBid);// data
				lObj.put("iPublishType", iPublishType);// data
				lObj.put("iBookName", (Object) iBookName);// data
				lObj.put("iCoverPath", (Object) iCoverPath);// data
				lObj.put("iLocalFullPath", (Object) iLocalFullPath);// data
				lObj.put("iTopicId", iTopicId);
				lObj.put("iForumId", iForumId);
				lObj.put("iType", iType);// data
				lObj.put("iOriginal", iOriginal);
				lObj.put("iEmbed", iEmbed);
				lObj.put("iScore", iScore);
				lObj.put("iQuote", (Object) iQuote);
				if(iCurrentUploadBook != null)
				{
					// The book upload in progress is saved as a nested object using its own
					// encoder, and the decoder rebuilds it from that object.
					lObj.put("iCurrentUploadBook",iCurrentUploadBook.enCodeExcuteList());
				}
			}
			catch (JsonException e)
			{
				e.printStackTrace();
			}
			return lObj;
		}
		@Override
		public void deCodeHistorList(JsonObject2 aBook)
		{
			
		}
		@Override
		public void deCodeExcuteList(JsonObject2 aBook)
		{
			 // The superclass restores its own fields before the task fields are read.
			 super.deCodeExcuteList(aBook);
			 try
			 {
				 if(aBook != null)
				 {
					 // A missing TaskId gives -1, and a missing iState gives 0.
					 iTaskId = aBook.optInt("TaskId", -1);
					 iTopicId = aBook.optLong("iTopicId", 0L);
					 iState = aBook.optInt("iState", 0);
					 iTitle = aBook.optString("iTitle");
					 iContent = aBook.optString("iContent");
					 iCreater = aBook.optString("iCreater");
					 iTypeStr = aBook.optString("iTypeStr");
					 iPicType = aBook.optInt("iPicType", 0);
					 iScore = (float)aBook.optDouble("iScore", 0.0);
					 iQuote = aBook.optString("iQuote");
					 // a restored task resumes in the error state of the stage it was in
					 if(iState <= KStateUploadPicErro)
					 {
						 iState = KStateUploadPicErro;
					 }
					 else if(iState <= KStateUploadBookErro)
					 {
						 iState = KStateUploadBookErro;
					 }
					 else if(iState <= KStateBuildCloudLinkErro)
					 {
						 iState = KStateBuildCloudLinkErro;
					 }
					 else if((iState <= KStatePublishErro))
					 {
						 iState = KStatePublishErro;
					 }
					 iBookStore = aBook.optInt("iBookStore", 0);
					 iBid = aBook.optInt("iBid", 0);
					 iPublishType = aBook.optInt("iPublishType", 0);
					 iBookName = aBook.optString("iBookName", "");
					 iCoverPath = aBook.optString("iCoverPath", "");
					 iLocalFullPath = aBook.optString("iLocalFullPath", "");
					 iTopicId = aBook.optLong("iTopicId", 0L);
					 iForumId = aBook.optInt("iForumId", 0);
					 iType = aBook.optInt("iType", 0);
					 iOriginal = aBook.optInt("iOriginal", 0);
					 iEmbed = aBook.optInt("iEmbed", -1);
					 // A new list is always created, so a task saved with null paths comes back
					 // with an empty list, not null.
					 this.iPicPaths = new ArrayList<String>();
					 JsonArray jsonArray = aBook.optJsonArray("iPicPaths");
					 if(jsonArray != null)
					 {
						 for(int i=0;i<jsonArray.length();i++)
						 {
							 JsonObject2 lPathObj = jsonArray.getJsonObject(i);
							 iPicPaths.add(lPathObj.optString("picPath", ""));
						 }
					 }
					 if(aBook.optJsonObject("iCurrentUploadBook") != null)
					 {
						 // Rebuilt only when the nested object is present: it is created with a
						 // fresh Book and then filled by its own decoder.
						 iCurrentUploadBook = new BookSynTask(-10, new Book());
						 iCurrentUploadBook.deCodeExcuteList(aBook.optJsonObject("iCurrentUploadBook"));
					 }
					 // Not saved, so after decoding it is reset to a new, empty share item.
					 iCurrentOperateShareBook = new MBookBarShareItem();
				 }
			 }
			 catch (JsonException e)
			 {
				 e.printStackTrace();
			 }
		}
		
	}
	public class TopForum
	{
		/**
		 * 这里的BadgeIndex当前其实对应linethemeindex了
		 */
		public int iBadgeIndex;
		/**
		 * 0该吧论坛 1其余论坛
		 */
		public int iFocused;
		public int iId,iRole;
		public String iName,iPortrait;
	}
	public class MBookBarPersonalNotifies
	{
		public long id,iTopicId;
		/**
		 * 
		 0,1点赞或踩或书签
		 2 评论帖子的自己帖子
		 3 回复帖子的留言
		 4 xx at了你
		 5 给xx书 
		 6 给你
		 9 系统通知
		 */
		public int iType;
		public String iTitle,iContent;
		public long iCreateTime;
		public int iForumId;
		public String iForumName;
		public String iNickName,iPortrait;
		public int iRead;
		public int iGender;
		/**
		 * 用于topcards和notes中的ItemId的传递，而类型用E_NOTIFY_xxx的值
		 */
		public int iTargetId;
		public long iReplyId;
		public long iCommentId;
		/**
		 * 0未操作 1同意 2拒绝
		 */
		public int iCheckType = 0;
	}
	/**
	 * Has no public modifier, yet as an interface member it is still public and static like the
	 * other types here.
	 */
	class BaiduPcsItem {
		public long fs_id,size,ctime,mtime;
		public String path,md5;
		public int isdir;
		// file name of the path without directory and extension
		public String getBookName()
		{
			String lName = StringUtils.substringAfterLast(path, '/');
			return StringUtils.substringBeforeLast(lName,'.');
		}
	}
	public class MBookBarPersonalCenter
	{
		public int iSystem,iReply;
		public List<TopForum> iTopForums;
	}
	public class MBookBarBaiduItem
	{
		public long id,fileSize,expiresIn;
		public String cloudLink;
	}
	/**
	 * Inherits all the base style fields. iName starts empty, iDensity at 320 and iScale at 0.3f
	 * until set from data.
	 */
	public class MBookBarBanner extends MbookBarBaseStyleItem{
		public long iId;
		public long iBannerId;//用于跳转分类 1,2为行头
		public String iUrl;
		public int iBookstore; // 1起点 2纵横
		public String iName = "";
		public int iDensity = 320; // 图片清晰度
		public String iBannerUrl;
		public int iContentType;
		public float iScale = 0.3f;
		
		/**
		 * Static, so one value is shared by every banner in the process; assigning it through any
		 * banner changes it for all of them.
		 */
		public static int iDefResId = 0;
	}
	
	public class MBookShareCommentSet {
		@Expose
		public int count;
		/**
		 * 当前评论列表第一个评论便宜量
		 */
		@Expose
		public int offset;
		@Expose
		public int total;
		@Expose
		public List<MBookShareCommentItem> comments;
	}
	
	public class MBookShareCommentItem implements Serializable {
		private static final long serialVersionUID = 1425501647590132020L;
		@Expose
		public int id;
		@Expose
		public long shareId;
		@Expose
		public long userId;
		@Expose
		public long createTime;
		@Expose
		public String content;
		@Expose
		public String userName;
		@Expose
		public String portrait;
		@Expose
		public String customPortrait;
	}
	
	/**
	 * The string fields that start as "" keep that value when a JSON key is absent, as long as
	 * Gson builds the object through its no-argument constructor; category, username and the
	 * portrait strings have no initializer and stay null.
	 */
	public class MBookShareItem implements Serializable {
		private static final long serialVersionUID = -8531134083220386560L;
		@Expose
		public long id;
		@Expose
		public String bookName = "";
		@Expose
		public String  author = "";
		@Expose
		public long bookId;
		@Expose
		public long bid;
		@Expose
		public int bookstore;
		@Expose
		public long fileSize;
		@Expose
		public String format = "";
		
		@Expose
		public String category;
		
		@Expose
		public String keywords = "";
		@Expose
		public String intro = "";
		@Expose
		public long userId;
		@Expose
		public String username;
		@Expose
		public long createTime;
		@Expose
		public long downCount;	//服务器不会返回 自定义所加
		@Expose
		public int commentCount;
		@Expose
		public String shareUrl = "";
		@Expose
		public String remotePath = "";
		@Expose
		public int useful;
		@Expose
		public int useless;
		@Expose
		public String portrait;
		@Expose
		public String wordCount = "";
		@Expose
		public String customPortrait;
		@Expose
		public int overed;//是否完本
		@Expose
		public String recommend = "";//推荐语
		@Expose
		public int fineAlignment;
		@Expose
		public int score;
		@Expose
		public long endTime;
		@Expose
		public long remainTime;
	}
}
