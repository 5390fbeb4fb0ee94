package app.codec;

import camerax.utils.CameraUtils;

import app.messages.Sample;
import app.messages.Document;

import transport.Response;

import app.util.CommonUtils;

import compression.Compressor;
import model.Record;
import payload.EncodedPayload;
import replies.DocumentResult;
import proto.wire.WireReader;

import protofields.ProtoMessage;

import app.runtime.DecodeResult;
import buffers.BufferSource;
import config.ConfigEntry;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes in one direction only: convertTo turns a compressed payload into a result, and
 * convertFrom always throws.
 */
public final class RecordCodec extends CameraUtils {

    public final int mode;

    public RecordCodec(int mode) {
        this.mode = mode;
    }

    @Override
    public final Response convertTo(CommonUtils it) {
        // Both modes decode a Document, read in mode 1 or 0. A decode failure inside
        // the try sets result 25 instead of throwing, and success sets 1. The input must be an
        // EncodedPayload, or the cast throws before the try.
        switch (mode) {
            case 0:
                EncodedPayload payload = (EncodedPayload) it;
                DocumentResult replyResult = new DocumentResult();
                byte[] barr = payload.data;
                try {
                    // rawLength is passed with the data to decompression.
                    byte[] data = Compressor.decompress(barr, payload.rawLength);
                    int length = data.length;
                    WireReader input = new WireReader(data, length, 1);
                    try {
                        // Reading is bounded to the decompressed length. An IOException here is
                        // rewrapped, and the outer catch still turns it into result 25.
                        input.pushLimit(length);
                    } catch (IOException th) {
                        throw new IllegalArgumentException(th);
                    }
                    Document reply = new Document();
                    // The part list and extra bytes start empty before reading.
                    reply.reports = new ArrayList<>();
                    reply.bytes = new byte[0];
                    reply.readFrom(input);
                    replyResult.values = reply;
                    replyResult.result = 1;
                } catch (Exception ex) {
                    replyResult.result = 25;
                }
                return replyResult;
            default:
                EncodedPayload encoded = (EncodedPayload) it;
                DocumentResult documentResult = new DocumentResult();
                byte[] barr2 = encoded.data;
                try {
                    byte[] data2 = Compressor.decompress(barr2, encoded.rawLength);
                    int length2 = data2.length;
                    WireReader input2 = new WireReader(data2, length2, 0);
                    try {
                        input2.pushLimit(length2);
                    } catch (IOException th) {
                        throw new IllegalArgumentException(th);
                    }
                    Document document = new Document();
                    document.reports = new ArrayList<>();
                    document.bytes = new byte[0];
                    document.readFrom(input2);
                    documentResult.values = document;
                    documentResult.result = 1;
                } catch (Exception ex) {
                    documentResult.result = 25;
                }
                return documentResult;
        }
    }

    @Override
    public final CommonUtils convertFrom(ProtoMessage input) {
        switch (mode) {
            case 0:
                // Throwing null raises NullPointerException, so encoding is unsupported in every
                // mode.
                throw null;
            default:
                throw null;
        }
    }

    /**
     * Copies six fields into the given instance and returns that same object. When sample is null
     * it returns null and leaves instance untouched; otherwise instance must be non-null.
     */
    public static Record copyFromFrame(Sample sample, Record instance) {
        if (sample == null) {
            return null;
        }
        instance.sequence = sample.id;
        instance.timestamp = sample.type;
        instance.anchor = sample.lowerBound;
        instance.frameId = sample.upperBound;
        instance.flags = sample.unit;
        instance.endTimestamp = sample.sampleCount;
        return instance;
    }

    /**
     * Same six-field copy as copyFromFrame.
     */
    public static Record copyFromLocation(Sample sample, Record instance) {
        if (sample == null) {
            return null;
        }
        instance.sequence = sample.id;
        instance.timestamp = sample.type;
        instance.anchor = sample.lowerBound;
        instance.frameId = sample.upperBound;
        instance.flags = sample.unit;
        instance.endTimestamp = sample.sampleCount;
        return instance;
    }

    @Override
    public Object newInstance() {
        return new RecordCodec(mode);
    }

    /** A setting doesn't change how replies are decoded: the same mode serves it. */
    @Override
    public CameraUtils derive(String name, ConfigEntry entry) {
        return new RecordCodec(mode);
    }

    /** Replies are decoded whole through convertTo, not buffer by buffer. */
    @Override
    public DecodeResult decodeBufferImpl(BufferSource bufferSource, ByteBuffer buffer) {
        throw new UnsupportedOperationException("RecordCodec decodes whole payloads");
    }
}
