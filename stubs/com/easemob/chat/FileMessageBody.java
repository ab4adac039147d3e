// Stand-in for the chat SDK's FileMessageBody (com.easemob.chat, not available here): a file sent in
// a chat message (a picture or a plain file; VoiceMessageBody for voice). localUrl is where the file
// lies on this device, remoteUrl where the chat replacement in stubs/ keeps it for the other side.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FileMessageBody extends MessageBody implements Parcelable {

	String localUrl;
	String remoteUrl;
	String secret;

	FileMessageBody() {
	}

	public FileMessageBody(File file) {
		localUrl = file.getPath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localUrl);
		dest.writeString(remoteUrl);
		dest.writeString(secret);
	}

	public static final Parcelable.Creator<FileMessageBody> CREATOR = new Parcelable.Creator<FileMessageBody>() {
		@Override
		public FileMessageBody createFromParcel(Parcel source) {
			FileMessageBody body = new FileMessageBody();
			body.localUrl = source.readString();
			body.remoteUrl = source.readString();
			body.secret = source.readString();
			return body;
		}

		@Override
		public FileMessageBody[] newArray(int size) {
			return new FileMessageBody[size];
		}
	};
}
