package com.fenneLin.resstore;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Outer type of the resource store's model: a skin, theme or font offered for download.
 */
public class ResMeta {

	public static class MResInfo implements Parcelable {
		public static final Parcelable.Creator CREATOR = new ResMetaCreator();
		public static final int STATE_NONE = 0;
		public static final int STATE_NOT_DOWNLOADED = 1;
		public static final int STATE_DOWNLOADING = 2;
		public static final int STATE_INSTALLED = 3;
		public static final int STATE_LOCAL = 4;

		public int id;
		/** 1 a skin, 2 a font, 3 a theme. */
		public int type;
		public int state;
		public String title;
		public String fileUrl;
		public String fileMd5;
		public long size;
		public int dlCount;
		public boolean hasHdRes;
		public String posterNickname;
		public String bottomPicUrl;
		public String headPicUrl;
		public String date;
		public int themeFontColor;
		public int themeFontTitleColor;
		public List<String> skinPreList;
		public String skinMd5;
		// Shown where the server sends them; no store answer fills them yet.
		public String preferredUrl;
		public int bgColor;
		public int version;

		public MResInfo() {
		}

		MResInfo(Parcel in, byte fromParcel) {
			id = in.readInt();
			type = in.readInt();
			state = in.readInt();
			title = in.readString();
			fileUrl = in.readString();
			fileMd5 = in.readString();
			size = in.readLong();
			dlCount = in.readInt();
			hasHdRes = in.readInt() != 0;
			posterNickname = in.readString();
			bottomPicUrl = in.readString();
			headPicUrl = in.readString();
			date = in.readString();
			themeFontColor = in.readInt();
			themeFontTitleColor = in.readInt();
			skinPreList = in.createStringArrayList();
			skinMd5 = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(id);
			out.writeInt(type);
			out.writeInt(state);
			out.writeString(title);
			out.writeString(fileUrl);
			out.writeString(fileMd5);
			out.writeLong(size);
			out.writeInt(dlCount);
			out.writeInt(hasHdRes ? 1 : 0);
			out.writeString(posterNickname);
			out.writeString(bottomPicUrl);
			out.writeString(headPicUrl);
			out.writeString(date);
			out.writeInt(themeFontColor);
			out.writeInt(themeFontTitleColor);
			out.writeStringList(skinPreList);
			out.writeString(skinMd5);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
