/*
 * Immutable value holding a media item's path, URI and MIME type, all strings, with value equality
 * and a kotlinx.serialization serializer. Serializing goes through the companion's serializer,
 * whose serialize opens a structure and lets writeSelf emit the three fields as elements 0, 1 and
 * 2. Deserializing reads those elements in whatever order the format gives, records which ones
 * arrived in a bit mask, and passes mask and values to the serializer constructor, which rejects
 * incomplete input. The element order in the descriptor, writeSelf, childSerializers and both
 * decoding branches must stay the same.
 */
package org.cyvoza.mediamanager.attachment.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class MediaResultModel {

    /**
     * Single companion instance; its serializer() method returns the singleton serializer for this
     * type.
     */
    public static final Companion companion = new Companion(null);
    private final String path;
    private final String uri;
    private final String mimeType;

    /**
     * Writes fields by element index, which must match the addElement order in the descriptor:
     * path 0, uri 1, mimeType 2. serialize calls it between beginStructure and endStructure.
     */
    public static final void writeSelf(MediaResultModel MediaResultModel, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {

        compositeEncoder.encodeStringElement(serialDescriptor, 0, MediaResultModel.path);
        compositeEncoder.encodeStringElement(serialDescriptor, 1, MediaResultModel.uri);
        compositeEncoder.encodeStringElement(serialDescriptor, 2, MediaResultModel.mimeType);
    }

    /**
     * Each argument is checked before any field is set, and a null throws, so objects built
     * through this constructor have three non-null fields.
     */
    public MediaResultModel(String str, String str2, String str3) {

        Intrinsics.checkNotNullParameter(str, "path");
        Intrinsics.checkNotNullParameter(str2, "uri");
        Intrinsics.checkNotNullParameter(str3, "mimeType");
        this.path = str;
        this.uri = str2;
        this.mimeType = str3;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {

            return true;
        }
        if (!(obj instanceof MediaResultModel)) {

            return false;
        }
        MediaResultModel MediaResultModel = (MediaResultModel) obj;
        // Fields are compared in the order path, uri, mimeType, and the comparison stops at the
        // first difference.
        if (!Intrinsics.areEqual(this.path, MediaResultModel.path)) {

            return false;
        }
        if (!Intrinsics.areEqual(this.uri, MediaResultModel.uri)) {

            return false;
        }
        return Intrinsics.areEqual(this.mimeType, MediaResultModel.mimeType);
    }

    @Override
    public int hashCode() {

        // Combines the three hashes as (path*31 + uri)*31 + mimeType, with int overflow wrapping.
        // For example, hashes 1, 2 and 3 give (31+2)*31+3 = 1026. It uses the same fields as
        // equals, so equal objects hash alike.
        return this.mimeType.hashCode() + ((this.uri.hashCode() + (this.path.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {

        return "MediaResultModel(path=" + this.path + ", uri=" + this.uri + ", mimeType=" + this.mimeType + ")";
    }

    public static final class $serializer implements GeneratedSerializer<MediaResultModel> {

        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {

            // The descriptor has three elements, and false marks each one as required, so none may
            // be left out of the input.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("org.cyvoza.mediamanager.attachment.data.model.MediaResultModel", INSTANCE, 3);
            pluginGeneratedSerialDescriptor.addElement("path", false);
            pluginGeneratedSerialDescriptor.addElement("uri", false);
            pluginGeneratedSerialDescriptor.addElement("mimeType", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {

        }

        @Override
        public MediaResultModel deserialize(Decoder decoder) {

            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
            int i5;
            String str;
            String str2;
            String str3;
            // Sequential mode means the format supplies every element in index order, so the three
            // are read directly and the mask is set to 7, meaning bits 1, 2 and 4 are all present.
            if (beginStructure.decodeSequentially()) {
                String decodeStringElement = beginStructure.decodeStringElement(serialDescriptor, 0);
                String decodeStringElement2 = beginStructure.decodeStringElement(serialDescriptor, 1);
                str = beginStructure.decodeStringElement(serialDescriptor, 2);
                str2 = decodeStringElement2;
                // After this shuffle, str3 holds path, str2 holds uri and str holds mimeType,
                // which matches the constructor's argument order below.
                str3 = decodeStringElement;
                i5 = 7;
            } else {
                boolean z = true;
                str3 = null;
                String str4 = null;
                String str5 = null;
                int i6 = 0;
                while (z) {
                    // Otherwise the decoder reports element indices in input order until -1
                    // signals the end, and each decoded index sets its own bit. For example, input
                    // with only path and mimeType leaves the mask at 1|4 = 5, which the
                    // constructor then rejects.
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                    if (decodeElementIndex == -1) {
                        z = false;
                    } else if (decodeElementIndex == 0) {
                        str3 = beginStructure.decodeStringElement(serialDescriptor, 0);
                        i6 |= 1;
                    } else if (decodeElementIndex == 1) {
                        str5 = beginStructure.decodeStringElement(serialDescriptor, 1);
                        i6 |= 2;
                    } else if (decodeElementIndex == 2) {
                        str4 = beginStructure.decodeStringElement(serialDescriptor, 2);
                        i6 |= 4;
                    } else {
                        // Any index outside 0 to 2 fails the whole decode.
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
                str = str4;
                str2 = str5;
                i5 = i6;
            }
            beginStructure.endStructure(serialDescriptor);
            return new MediaResultModel(i5, str3, str2, str, (SerializationConstructorMarker) null);
        }

        @Override
        public void serialize(Encoder encoder, MediaResultModel MediaResultModel) {

            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(MediaResultModel, "value");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
            MediaResultModel.writeSelf(MediaResultModel, beginStructure, serialDescriptor);
            beginStructure.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {

            // One String serializer per element, in descriptor order.
            return new KSerializer[]{
                StringSerializer.INSTANCE, 
                StringSerializer.INSTANCE, 
                StringSerializer.INSTANCE, 
            };
        }

        @Override
        public SerialDescriptor getDescriptor() {

            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {

            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final class Companion {

        private Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {

            this();
        }

        public final KSerializer<MediaResultModel> serializer() {

            return $serializer.INSTANCE;
        }
    }

    // Used by the serializer; the bit mask must show all three fields as present.
    public MediaResultModel(int i5, String str, String str2, String str3, SerializationConstructorMarker serializationConstructorMarker) {


        // Bits above the low three are ignored. If any of the low three is missing, the exception
        // is thrown with the descriptor, which holds the element names.
        if (7 != (i5 & 7)) {
            PluginExceptionsKt.throwMissingFieldException(i5, 7, $serializer.INSTANCE.getDescriptor());
        }
        this.path = str;
        this.uri = str2;
        this.mimeType = str3;


    }
}
