package com.selrivo.youpu.micromail.biz.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user-made micro-mail folder.
 */
public class MemailDir implements Parcelable {

	private int id;
	private String name;

	public MemailDir(int id, String name) {
		this.id = id;
		this.name = name;
	}

	protected MemailDir(Parcel in) {
		id = in.readInt();
		name = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}

	public static final Creator<MemailDir> CREATOR = new Creator<MemailDir>() {
		@Override
		public MemailDir createFromParcel(Parcel in) {
			return new MemailDir(in);
		}

		@Override
		public MemailDir[] newArray(int size) {
			return new MemailDir[size];
		}
	};
}
