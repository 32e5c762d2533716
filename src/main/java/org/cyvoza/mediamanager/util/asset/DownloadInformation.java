/*
 * Snapshot of one download: six fields fixed at construction, plus an error, a message and a file
 * Uri set afterwards. Equality, hashing and toString cover only the six constructor fields.
 */
package org.cyvoza.mediamanager.util.asset;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadInformation {

	/**
	 * Six states, each carrying a numeric code from 1 to 6.
	 */
	public enum Status {
		PENDING(1),
		RUNNING(2),
		PAUSED(3),
		SUCCESSFUL(4),
		FAILED(5),
		REMOVED(6);

		private final int code;

		Status(int code) {
			this.code = code;
		}
	}

	private final int id;

	private final Status status;

	private final String tag;

	private final int group;

	/**
	 * AssetDownloadManager fills this with a value clamped to 1..100.
	 */
	private final int progress;

	/**
	 * Holds the Fetch request identifier; a value of 1 marks an asset download that
	 * AssetDownloadManager forwards.
	 */
	private final long typeDownload;


	/**
	 * Not part of equals, hashCode or toString, so two snapshots that differ only here compare
	 * equal.
	 */
	private Exception error;

	private String message;

	private Uri fileUri;

	public DownloadInformation(int id, Status status, String tag, int group, int progress, long typeDownload) {
		Intrinsics.checkNotNullParameter(status, "status");
		this.id = id;
		this.status = status;
		this.tag = tag;
		this.group = group;
		this.progress = progress;
		this.typeDownload = typeDownload;
	}

	public final int getId() {
		return this.id;
	}

	public final Status getStatus() {
		return this.status;
	}

	public final void setError(Exception exc) {
		this.error = exc;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(String str) {
		this.message = str;
	}

	public final long getTypeDownload() {
		return this.typeDownload;
	}

	public final void setFileUri(Uri uri) {
		this.fileUri = uri;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof DownloadInformation)) {
			return false;
		}
		DownloadInformation downloadInformation = (DownloadInformation) other;
		if (this.id != downloadInformation.id) {
			return false;
		}
		if (this.status != downloadInformation.status) {
			return false;
		}
		if (!Intrinsics.areEqual(this.tag, downloadInformation.tag)) {
			return false;
		}
		if (this.group != downloadInformation.group) {
			return false;
		}
		if (this.progress != downloadInformation.progress) {
			return false;
		}
		return this.typeDownload == downloadInformation.typeDownload;
	}

	@Override
	public int hashCode() {
		// Uses a 31-multiplier fold over the same six fields, with a null tag counting as 0.
		int r2 = ((this.id * 31) + this.status.hashCode()) * 31;
		String str = this.tag;
		return ((((((r2 + (str != null ? str.hashCode() : 0)) * 31) + this.group) * 31) + this.progress) * 31) + Long.hashCode(this.typeDownload);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("DownloadInformation(id=");
		sb.append(this.id);
		sb.append(", status=");
		sb.append(this.status);
		sb.append(", tag=");
		sb.append(this.tag);
		sb.append(", group=");
		sb.append(this.group);
		sb.append(", progress=");
		sb.append(this.progress);
		sb.append(", typeDownload=");
		sb.append(this.typeDownload);
		sb.append(')');
		return sb.toString();
	}
}
