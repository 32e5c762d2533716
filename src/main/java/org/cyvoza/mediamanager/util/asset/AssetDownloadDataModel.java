/*
 * Holds one asset download's description and progress, and serializes it with a
 * kotlinx.serialization GeneratedSerializer. The descriptor lists six elements in a fixed index
 * order. writeSelf writes them in that order, and deserialize reads them while setting one bit per
 * element it reads. The bit mask goes to the serialization constructor, which requires the first
 * three elements and gives the other three their defaults when they are absent. Equality and
 * hashing use only the type, version and URL, so the mutable download id, status and URI can
 * change without changing identity.
 */
package org.cyvoza.mediamanager.util.asset;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ByteSerializer;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class AssetDownloadDataModel {

	/**
	 * Static access point that returns the shared Serializer instance.
	 */
	public static final Companion Companion = new Companion(null);

	// Serializers of the enum elements, indexed like the descriptor elements
	private static final KSerializer[] serializers = {
		new EnumSerializer("org.cyvoza.mediamanager.util.asset.AssetUtils.TypeAssetUtils", AssetManager.AssetType.values()),
		null, null, null, null,
		new EnumSerializer("org.cyvoza.mediamanager.util.asset.AssetUtils.StatusAssetUtils", AssetManager.DownloadState.values())
	};

	/**
	 * Asset kind, serialized under the element name typeFile.
	 */
	private final AssetManager.AssetType type;

	private byte version;

	private final String urlDownload;

	/**
	 * Location of the finished file; it is null until set and is left out of the output while
	 * null.
	 */
	private String uriDownloaded;

	/**
	 * Holds -1 until setDownloadId is called; -1 is also the default that is left out of the
	 * encoded output unless the encoder asks for defaults.
	 */
	private int downloadId;

	/**
	 * Starts at PENDING, which is also the default left out when encoding.
	 */
	private AssetManager.DownloadState status;

	public final static class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {
		}

		public final KSerializer<AssetDownloadDataModel> serializer() {
			return Serializer.INSTANCE;
		}
	}

	/**
	 * Shared per-element serializer table; slots 1 to 4 are null because those elements use
	 * built-in serializers chosen in childSerializers and writeSelf.
	 */
	public static final KSerializer[] getSerializers() {
		return serializers;
	}

	/**
	 * Writes elements 0 to 2 every time, and each optional element only when the encoder asks for
	 * defaults or the value differs from its default. For example, a freshly built model with no
	 * URI, id -1 and status PENDING produces just three elements on an encoder that skips
	 * defaults.
	 */
	public static final void writeSelf(AssetDownloadDataModel self, CompositeEncoder output, SerialDescriptor serialDest) {
		KSerializer[] childSerializers = getSerializers();
		output.encodeSerializableElement(serialDest, 0, childSerializers[0], self.type);
		output.encodeByteElement(serialDest, 1, self.version);
		output.encodeStringElement(serialDest, 2, self.urlDownload);
		// Optional elements are written only when they differ from their defaults
		if (output.shouldEncodeElementDefault(serialDest, 3) || self.uriDownloaded != null) {
			output.encodeNullableSerializableElement(serialDest, 3, StringSerializer.INSTANCE, self.uriDownloaded);
		}
		if (output.shouldEncodeElementDefault(serialDest, 4) || self.downloadId != -1) {
			output.encodeIntElement(serialDest, 4, self.downloadId);
		}
		if (output.shouldEncodeElementDefault(serialDest, 5) || self.status != AssetManager.DownloadState.PENDING) {
			output.encodeSerializableElement(serialDest, 5, childSerializers[5], self.status);
		}
	}
	/**
	 * Singleton serializer; its descriptor is built once in the static block and shared by
	 * serialize and deserialize.
	 */
	public final static class Serializer implements GeneratedSerializer<AssetDownloadDataModel> {
		private static final PluginGeneratedSerialDescriptor descriptor;

		public static final Serializer INSTANCE = new Serializer();

		static {
			// The order of addElement calls fixes indices 0 to 5 used everywhere else; the second
			// argument marks an element optional, matching the three defaulted fields.
			PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("org.cyvoza.mediamanager.util.asset.AssetDownloadDataModel", INSTANCE, 6);
			serialDesc.addElement("typeFile", false);
			serialDesc.addElement("version", false);
			serialDesc.addElement("urlDownload", false);
			serialDesc.addElement("uriDownloaded", true);
			serialDesc.addElement("downloadId", true);
			serialDesc.addElement("status", true);
			descriptor = serialDesc;
		}

		private Serializer() {
		}

		@Override
		public final KSerializer[] childSerializers() {
			KSerializer[] childSerializers = getSerializers();
			return new KSerializer[] {
				childSerializers[0],
				ByteSerializer.INSTANCE,
				StringSerializer.INSTANCE,
				BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
				IntSerializer.INSTANCE,
				childSerializers[5],
			};
		}

		@Override
		public final KSerializer[] typeParametersSerializers() {
			return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
		}

		@Override
		public final SerialDescriptor getDescriptor() {
			return descriptor;
		}


		@Override
		public final AssetDownloadDataModel deserialize(Decoder decoder) {
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			SerialDescriptor serialDesc = getDescriptor();
			CompositeDecoder input = decoder.beginStructure(serialDesc);
			KSerializer[] childSerializers = AssetDownloadDataModel.getSerializers();
			Object typeFile;
			byte version;
			Object uriDownloaded;
			Object status;
			int downloadId;
			String urlDownload;
			// Bit mask of the elements that were read
			int seen;
			// A sequential decoder supplies all six elements, so every bit is set: 1+2+4+8+16+32 =
			// 63.
			if (input.decodeSequentially()) {
				typeFile = input.decodeSerializableElement(serialDesc, 0, childSerializers[0], null);
				version = input.decodeByteElement(serialDesc, 1);
				urlDownload = input.decodeStringElement(serialDesc, 2);
				uriDownloaded = input.decodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, null);
				downloadId = input.decodeIntElement(serialDesc, 4);
				status = input.decodeSerializableElement(serialDesc, 5, childSerializers[5], null);
				seen = 63;
			} else {
				typeFile = null;
				urlDownload = null;
				uriDownloaded = null;
				status = null;
				downloadId = 0;
				seen = 0;
				version = 0;
				boolean readMore = true;
				// Each element index sets its own bit, so index 3 sets 8 and index 5 sets 32; a
				// stream holding only typeFile, version and urlDownload ends with seen = 7.
				while (readMore) {
					int index = input.decodeElementIndex(serialDesc);
					switch (index) {
						case CompositeDecoder.DECODE_DONE:
							readMore = false;
							break;
						case 0:
							// The previous value is passed in so that a repeated element can be
							// merged with what was already read.
							typeFile = input.decodeSerializableElement(serialDesc, 0, childSerializers[0], typeFile);
							seen |= 1;
							break;
						case 1:
							version = input.decodeByteElement(serialDesc, 1);
							seen |= 2;
							break;
						case 2:
							urlDownload = input.decodeStringElement(serialDesc, 2);
							seen |= 4;
							break;
						case 3:
							uriDownloaded = input.decodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, uriDownloaded);
							seen |= 8;
							break;
						case 4:
							downloadId = input.decodeIntElement(serialDesc, 4);
							seen |= 16;
							break;
						case 5:
							status = input.decodeSerializableElement(serialDesc, 5, childSerializers[5], status);
							seen |= 32;
							break;
						default:
							// Any index outside 0 to 5 that is not DECODE_DONE stops decoding with
							// an exception.
							throw new UnknownFieldException(index);
					}
				}
			}
			input.endStructure(serialDesc);
			return new AssetDownloadDataModel(seen,
				(AssetManager.AssetType) typeFile,
				version,
				urlDownload,
				(String) uriDownloaded,
				downloadId,
				(AssetManager.DownloadState) status,
				null);
		}

		@Override
		public final void serialize(Encoder encoder, AssetDownloadDataModel self) {
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(self, "value");
			SerialDescriptor serialDest = getDescriptor();
			CompositeEncoder output = encoder.beginStructure(serialDest);
			AssetDownloadDataModel.writeSelf(self, output, serialDest);
			output.endStructure(serialDest);
		}
	}



	/**
	 * The mask must contain bits 1, 2 and 4, otherwise a missing-field exception is thrown. With
	 * seen1 = 13 (bits 1, 4 and 8), 13 & 7 = 5, so version counts as missing and decoding fails.
	 * Optional fields take their defaults first and are overwritten only when their bit is set.
	 */
	public AssetDownloadDataModel(int seen1, AssetManager.AssetType typeFile, byte version, String urlDownload, String uriDownloaded, int downloadId, AssetManager.DownloadState status, SerializationConstructorMarker serializationConstructorMarker) {
		// The first three elements are required
		if (7 != (seen1 & 7)) {
			PluginExceptionsKt.throwMissingFieldException(seen1, 7, Serializer.INSTANCE.getDescriptor());
		}
		this.type = typeFile;
		this.version = version;
		this.urlDownload = urlDownload;
		// These defaults match the public constructor, so a decoded model that lacks the optional
		// elements looks like a freshly built one.
		this.uriDownloaded = null;
		this.downloadId = -1;
		this.status = AssetManager.DownloadState.PENDING;
		if ((seen1 & 8) != 0) {
			this.uriDownloaded = uriDownloaded;
		}
		if ((seen1 & 16) != 0) {
			this.downloadId = downloadId;
		}
		if ((seen1 & 32) != 0) {
			this.status = status;
		}
	}

	public final AssetManager.AssetType getTypeFile() {
		return this.type;
	}

	public final int getDownloadId() {
		return this.downloadId;
	}

	public final void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	public final String getUrlDownload() {
		return this.urlDownload;
	}

	public final AssetManager.DownloadState getStatus() {
		return this.status;
	}

	/**
	 * A null status is rejected with an exception.
	 */
	public final void setStatus(AssetManager.DownloadState downloadState) {
		Intrinsics.checkNotNullParameter(downloadState, "<set-?>");
		this.status = downloadState;
	}

	public final String getUriDownloaded() {
		return this.uriDownloaded;
	}

	public final void setUriDownloaded(String str) {
		this.uriDownloaded = str;
	}

	/**
	 * Builds a model for a new download with URI null, id -1 and status PENDING, the same defaults
	 * that the serializer leaves out.
	 */
	public AssetDownloadDataModel(AssetManager.AssetType typeFile, byte version, String urlDownload) {
		Intrinsics.checkNotNullParameter(typeFile, "typeFile");
		Intrinsics.checkNotNullParameter(urlDownload, "urlDownload");
		this.type = typeFile;
		this.version = version;
		this.urlDownload = urlDownload;
		this.downloadId = -1;
		this.status = AssetManager.DownloadState.PENDING;
	}


	@Override
	public boolean equals(Object instance) {
		if (this == instance) {
			return true;
		}
		if (!(instance instanceof AssetDownloadDataModel)) {
			return false;
		}
		AssetDownloadDataModel self = (AssetDownloadDataModel) instance;
		if (this.type != self.type) {
			return false;
		}
		if (this.version != self.version) {
			return false;
		}
		if (!Intrinsics.areEqual(this.urlDownload, self.urlDownload)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int r1 = this.type.hashCode() * 31;
		Byte b = Byte.valueOf(this.version);
		return ((r1 + b.hashCode()) * 31) + this.urlDownload.hashCode();
	}

	@Override
	public String toString() {
		// Shows only the three identity fields.
		return "AssetDownloadDataModel(typeFile=" + this.type + ", version=" + this.version + ", urlDownload=" + this.urlDownload + ')';
	}
}
