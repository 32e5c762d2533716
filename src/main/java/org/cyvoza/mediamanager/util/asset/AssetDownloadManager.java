/*
 * Wraps a Fetch download client running on OkHttp, used to enqueue and control asset downloads.
 * Builder prepares a Fetch Request, and enqueue submits it and returns its id, which pause,
 * cancel, remove and fetchDownload then take. The constructor registers one listener that sends
 * every Fetch event through saveDownload. saveDownload turns the Download into a
 * DownloadInformation and passes it to AssetManager when the request's identifier is 1.
 * getInstance keeps one manager per application context.
 */
package org.cyvoza.mediamanager.util.asset;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import okhttp3.OkHttpClient;

public final class AssetDownloadManager {

	/**
	 * Collects a Fetch Request plus a group id and an optional tag; build applies them and returns
	 * the same Request object on each call.
	 */
	public static final class Builder {

		/**
		 * Parcelable bundle of a profile string and three message ids, used as a request tag.
		 */
		public static final class DataTAGDownloadManager implements Parcelable {

			private final String idGalleryProfile;

			private final long groupIdMessage;

			private final long idMessage;

			private final long idLocalMessage;

			public static final Creator<DataTAGDownloadManager> CREATOR = new DataTAGDownloadManagerCreator();

			public final static class DataTAGDownloadManagerCreator implements Creator<DataTAGDownloadManager> {
				@Override
				public final DataTAGDownloadManager createFromParcel(Parcel parcel) {
					Intrinsics.checkNotNullParameter(parcel, "parcel");
					// Fields are read in the order writeToParcel writes them, a string then three
					// longs; changing one side without the other misreads the parcel.
					return new DataTAGDownloadManager(parcel.readString(), parcel.readLong(),
						parcel.readLong(), parcel.readLong());
				}

				public final DataTAGDownloadManager[] newArray(int size) {
					return new DataTAGDownloadManager[size];
				}
			}

			public DataTAGDownloadManager(String idUserProfile, long groupIdMessage, long idMessage, long idLocalMessage) {
				this.idGalleryProfile = idUserProfile;
				this.groupIdMessage = groupIdMessage;
				this.idMessage = idMessage;
				this.idLocalMessage = idLocalMessage;
			}

			public int describeContents() {
				return 0;
			}

			@Override
			public boolean equals(Object instance) {
				if (this == instance) {
					return true;
				}
				if (!(instance instanceof DataTAGDownloadManager)) {
					return false;
				}
				DataTAGDownloadManager self = (DataTAGDownloadManager) instance;
				if (!Intrinsics.areEqual(this.idGalleryProfile, self.idGalleryProfile)) {
					return false;
				}
				if (this.groupIdMessage != self.groupIdMessage) {
					return false;
				}
				if (this.idMessage != self.idMessage) {
					return false;
				}
				return this.idLocalMessage == self.idLocalMessage;
			}

			@Override
			public int hashCode() {
				String str = this.idGalleryProfile;
				// Folds the four fields with a multiplier of 31, with a null profile counting as
				// 0, consistent with equals.
				return Long.hashCode(this.idLocalMessage) + ((Long.hashCode(this.idMessage) + ((Long.hashCode(this.groupIdMessage) + ((str == null ? 0 : str.hashCode()) * 31)) * 31)) * 31);
			}

			public String toString() {
				StringBuilder sb = new StringBuilder("DataTAGDownloadManager(idGalleryProfile=");
				sb.append(this.idGalleryProfile);
				sb.append(", groupIdMessage=");
				sb.append(this.groupIdMessage);
				sb.append(", idMessage=");
				sb.append(this.idMessage);
				sb.append(", idLocalMessage=");
				sb.append(this.idLocalMessage);
				sb.append(')');
				return sb.toString();
			}

			/**
			 * The write order must stay in step with createFromParcel.
			 */
			public void writeToParcel(Parcel parcel, int flags) {
				Intrinsics.checkNotNullParameter(parcel, "out");
				parcel.writeString(this.idGalleryProfile);
				parcel.writeLong(this.groupIdMessage);
				parcel.writeLong(this.idMessage);
				parcel.writeLong(this.idLocalMessage);
			}
		}

		private final Request request;

		/**
		 * A value of -1 means the Request keeps its own group.
		 */
		private final int groupId;

		private DataTAGDownloadManager tag;

		/**
		 * toInformation later copies the identifier into typeDownload, which saveDownload checks.
		 */
		private Builder setIdentifier(long identifier) {
			this.request.setIdentifier(identifier);
			return this;
		}

		/**
		 * The tag is stored as its toString text, not as a parcel. The group is applied only when
		 * it is not -1, and the update-accordingly enqueue action is set on every build.
		 */
		public final Request build() {
			// The tag travels with the request as serialized text
			if (this.tag != null) {
				this.request.setTag(String.valueOf(this.tag));
			}
			int value = this.groupId;
			if (value != -1) {
				this.request.setGroupId(value);
			}
			this.request.setEnqueueAction(EnqueueAction.UPDATE_ACCORDINGLY);
			return this.request;
		}

		/**
		 * Marks the request with identifier 1, the only value saveDownload forwards to
		 * AssetManager; requests without identifier 1 are not forwarded.
		 */
		public final Builder asAssetDownload() {
			setIdentifier(1);
			return this;
		}


		public final Builder setAutoRetryMaxAttempts(int limit) {
			this.request.setAutoRetryMaxAttempts(limit);
			return this;
		}

		public Builder(int groupId, String url, Uri uriFile) {
			Intrinsics.checkNotNullParameter(url, "url");
			Intrinsics.checkNotNullParameter(uriFile, "uriFile");
			this.groupId = groupId;
			this.request = new Request(url, uriFile);
		}

		/**
		 * Converts the file to a file-scheme Uri and delegates to the Uri constructor.
		 */
		public Builder(int groupId, String url, File file) {
			this(groupId, url, Uri.fromFile(file));
		}

	}

	/**
	 * Receives the converted state of a download looked up by fetchDownload.
	 */
	public static interface DownloadListener {
		void onComplete(DownloadInformation dataDownload);
	}

	public static final Companion Companion;

	private static AssetDownloadManager instance;

	private final Context context;
	private Fetch downloader;

	/**
	 * One manager per application, so each download event is handled once.
	 */
	public static synchronized AssetDownloadManager getInstance(Context context) {
		Context applicationContext = context.getApplicationContext();
		// A new manager is made when none exists or when a different application context is
		// passed; otherwise the cached one is returned.
		if (instance == null || instance.context != applicationContext) {
			instance = new AssetDownloadManager(applicationContext);
		}
		return instance;
	}

	/**
	 * Asks Fetch for the download asynchronously, and the result goes to cb, or to saveDownload
	 * when cb is null. A null download becomes null information for cb and is ignored by
	 * saveDownload.
	 */
	public final void fetchDownload(int downloadId, DownloadListener cb) {
		downloader.getDownload(downloadId, download -> {
			AssetDownloadManager.dispatch(cb, AssetDownloadManager.this, download);
		});
	}

	public final void remove(int downloadId) {
		downloader.remove(downloadId);
	}

	public final void pause(int downloadId) {
		downloader.pause(downloadId);
	}

	public final void cancel(int downloadId) {
		downloader.cancel(downloadId);
	}

	/**
	 * Builds the request, submits it without success or error callbacks, and returns the Request
	 * id that pause, cancel, remove and fetchDownload take.
	 */
	public final int enqueue(Builder builder) {
		Intrinsics.checkNotNullParameter(builder, "builder");
		Request request = builder.build();
		downloader.enqueue(request, null, null);
		return request.getId();
	}

	/**
	 * Sets up OkHttp with a 30 s read timeout and 10 s write and connect timeouts. It then builds
	 * a Fetch configuration that allows 7 concurrent downloads with parallel block downloading,
	 * progress reports every 10 ms, up to 3 automatic retries and retry when the network returns.
	 */
	public AssetDownloadManager(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		this.context = context;
		OkHttpClient networkClient = new OkHttpClient.Builder()
			.readTimeout(30L, TimeUnit.SECONDS)
			.writeTimeout(10L, TimeUnit.SECONDS)
			.connectTimeout(10L, TimeUnit.SECONDS)
			.build();

		Context applicationContext = context.getApplicationContext();
		Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
		FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(applicationContext)
			.setDownloadConcurrentLimit(7)
			.setHttpDownloader(new OkHttpDownloader(networkClient, Downloader.FileDownloaderType.PARALLEL))
			.setNamespace("DownloadDataBase")
			.setProgressReportingInterval(10L)
			.setAutoRetryMaxAttempts(3)
			.enableRetryOnNetworkGain(true)
			.enableLogging(true)
			.build();

		// Fetch.Impl.getInstance supplies the client for this configuration, and the listener
		// below is attached to it.
		this.downloader = Fetch.Impl.getInstance(fetchConfiguration);
		// Every download event is forwarded to the same state handling
		this.downloader.addListener(new FetchListener() {
			@Override
			public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onStarted(Download download, List<DownloadBlock> downloadBlocks, int totalBlocks) {
				Intrinsics.checkNotNullParameter(download, "download");
				Intrinsics.checkNotNullParameter(downloadBlocks, "downloadBlocks");
				notifyChanged(download);
			}

			@Override
			public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
				Intrinsics.checkNotNullParameter(download, "download");
				Intrinsics.checkNotNullParameter(downloadBlock, "downloadBlock");
				notifyChanged(download);
			}

			@Override
			public void onError(Download download, Error error, Throwable throwable) {
				Intrinsics.checkNotNullParameter(download, "download");
				Intrinsics.checkNotNullParameter(error, "error");
				notifyChanged(download);
			}

			@Override
			public void onAdded(Download download) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onWaitingNetwork(Download download) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onCompleted(Download download) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onQueued(Download download, boolean waitingOnNetwork) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onPaused(Download download) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onResumed(Download download) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onCancelled(Download download) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onRemoved(Download download) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}

			@Override
			public void onDeleted(Download download) {
				Intrinsics.checkNotNullParameter(download, "download");
				notifyChanged(download);
			}
		});
	}

	/**
	 * Every listener event comes through here, and this method only delegates to saveDownload.
	 */
	private final void notifyChanged(Download downloadModel) {
		saveDownload(downloadModel);
	}

	/**
	 * Static helper used by the fetchDownload callback, so the manager is passed in explicitly. A
	 * given listener receives the converted information; only when no listener is given is the raw
	 * download saved instead.
	 */
	private static final void dispatch(DownloadListener downloadListener, AssetDownloadManager manager, Download downloadModel) {
		Intrinsics.checkNotNullParameter(manager, "this$0");
		// Without a listener the state is handled by the manager itself
		Unit handled = null;
		if (downloadListener != null) {
			downloadListener.onComplete(manager.toInformation(downloadModel));
			handled = Unit.INSTANCE;
		}
		if (handled == null) {
			manager.saveDownload(downloadModel);
		}

	}

	/**
	 * Maps Fetch's status onto DownloadInformation.Status. NONE, ADDED and QUEUED become PENDING,
	 * DOWNLOADING becomes RUNNING, COMPLETED becomes SUCCESSFUL and PAUSED stays PAUSED. DELETED
	 * and REMOVED become REMOVED, CANCELLED and FAILED become FAILED, and any other status throws.
	 * Returns null for a null download.
	 */
	private final DownloadInformation toInformation(Download downloadModel) {
		DownloadInformation dataDownload = null;
		if (downloadModel == null) {
			return null;
		}
		switch(downloadModel.getStatus()) {
			case NONE:
		    case ADDED:
		    case QUEUED:
				// Progress is clamped to 1..100 in every branch, so -1 or 0 is reported as 1 and
				// 150 as 100.
				dataDownload = new DownloadInformation(
					downloadModel.getId(),
					DownloadInformation.Status.PENDING,
					downloadModel.getTag(),
					downloadModel.getGroup(),
					RangesKt.coerceIn(downloadModel.getProgress(), 1, 100),
					downloadModel.getIdentifier());
				break;
			case DOWNLOADING:
				dataDownload = new DownloadInformation(
					downloadModel.getId(),
					DownloadInformation.Status.RUNNING,
					downloadModel.getTag(),
					downloadModel.getGroup(),
					RangesKt.coerceIn(downloadModel.getProgress(), 1, 100),
					downloadModel.getIdentifier());
				break;
			case COMPLETED:
				dataDownload = new DownloadInformation(
					downloadModel.getId(),
					DownloadInformation.Status.SUCCESSFUL,
					downloadModel.getTag(),
					downloadModel.getGroup(),
					RangesKt.coerceIn(downloadModel.getProgress(), 1, 100),
					downloadModel.getIdentifier());
				break;
			case PAUSED:
				dataDownload = new DownloadInformation(
					downloadModel.getId(),
					DownloadInformation.Status.PAUSED,
					downloadModel.getTag(),
					downloadModel.getGroup(),
					RangesKt.coerceIn(downloadModel.getProgress(), 1, 100),
					downloadModel.getIdentifier());
				break;
			case DELETED:
		    case REMOVED:
				dataDownload = new DownloadInformation(
					downloadModel.getId(),
					DownloadInformation.Status.REMOVED,
					downloadModel.getTag(),
					downloadModel.getGroup(),
					RangesKt.coerceIn(downloadModel.getProgress(), 1, 100),
					downloadModel.getIdentifier());
				break;
			case CANCELLED:
		    case FAILED:
				dataDownload = new DownloadInformation(
					downloadModel.getId(),
					DownloadInformation.Status.FAILED,
					downloadModel.getTag(),
					downloadModel.getGroup(),
					RangesKt.coerceIn(downloadModel.getProgress(), 1, 100),
					downloadModel.getIdentifier());
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}
		// An error other than NONE is attached as an exception whose message carries the error's
		// numeric value.
		if (downloadModel.getError() != Error.NONE) {
			dataDownload.setError(new Exception("Code -> "+downloadModel.getError().getValue()));
		}
		// The message field receives the download's file path, and the file Uri is copied
		// alongside it.
		dataDownload.setMessage(downloadModel.getFile());
		dataDownload.setFileUri(downloadModel.getFileUri());
		return dataDownload;
	}

	/**
	 * Null downloads are ignored, and the second argument passed to onDownloadStateChanged here is
	 * false.
	 */
	private final void saveDownload(Download downloadModel) {
		if (downloadModel == null) {
			return;
		}
		DownloadInformation info = toInformation(downloadModel);
		// Only downloads of type 1 are reported to the asset manager
		if ((info!= null) && (info.getTypeDownload() == 1L)) {
			AssetManager.Companion.getInstance(this.context).onDownloadStateChanged(info, false);
		}
	}

	/**
	 * create builds a fresh manager on each call, bypassing the instance cached by getInstance;
	 * each new manager registers its own listener.
	 */
	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {}
		public final AssetDownloadManager create(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			return new AssetDownloadManager(context);
		}
	}

	static {
		Companion = new Companion(null);
	}
}
