/*
 * Holds the identifying strings for a report and serialises them into one byte array. The
 * constructor validates hostId and keeps the application context, and setPayload optionally adds
 * extra text. encode then writes sdkVersion, productName, hostId, the current network type, a
 * 4-byte timestamp, a payload length prefix and the payload, in that order.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public final class ReportPacket {
    public String payload;
    public final String sdkVersion;
    public final String productName;
    public final String hostId;
    public final Context context;

    public ReportPacket(Context context, String sdkVersion, String productName, String hostId) throws ParamException {
        // hostId must be non-empty and at most 256 characters; otherwise ParamException is thrown
        // before any field is set.
        if (TextUtils.isEmpty(hostId) || hostId.length() > 256) {
            throw new ParamException("无效的参数 - IllegalArgumentException");
        } else {
            // The application context is stored rather than the passed context itself.
            this.context = context.getApplicationContext();
            this.sdkVersion = sdkVersion;
            this.productName = productName;
            this.hostId = hostId;
        }
    }

    /**
     * 设置额外信息
     */
    public final void setPayload(String info) throws ParamException {
        // Accepts 1 to 65536 characters; otherwise it throws and keeps the previous payload.
        if (TextUtils.isEmpty(info) || info.length() > 65536) {
            throw new ParamException("无效的参数 - IllegalArgumentException");
        } else {
            this.payload = info;
        }
    }

    /**
     * Any exception is logged and an empty array is returned, because data is assigned only after
     * every write has succeeded.
     */
    public final byte[] encode() {
        byte[] data = new byte[0];
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            ByteWriter.writeString(stream, this.sdkVersion);
            ByteWriter.writeString(stream, this.productName);
            ByteWriter.writeString(stream, this.hostId);
            int network;
            try {
                network = NetworkMonitor2.getNetworkType(this.context);
            } catch (Throwable e) {
                network = -1;
            }
            ByteWriter.writeString(stream, String.valueOf(network));
            byte[] timeBytes;
            int timeInt;
            try {
                // Seconds since the epoch, cast to int.
                timeInt = (int) (System.currentTimeMillis() / 1000L);
            } catch (Throwable e) {
                timeInt = 0;
            }
            // Big-endian byte order: 0x5F3C1A2B is written as 0x5F, 0x3C, 0x1A, 0x2B.
            timeBytes = new byte[4];
            timeBytes[0] = (byte) (timeInt >> 24 & 255);
            timeBytes[1] = (byte) (timeInt >> 16 & 255);
            timeBytes[2] = (byte) (timeInt >> 8 & 255);
            timeBytes[3] = (byte) (timeInt & 255);
            stream.write(timeBytes);
            //判断额外信息是否为空
            byte[] payloadLengthBytes;
            // With no payload, two zero bytes stand for length 0; a null result from toBytes is
            // encoded the same way.
            if (TextUtils.isEmpty(payload)) {
                payloadLengthBytes = new byte[2];
                payloadLengthBytes[0] = 0;
                payloadLengthBytes[1] = 0;
            } else {
                payloadLengthBytes = ByteWriter.toBytes(payload);
                if (payloadLengthBytes != null) {
                    payloadLengthBytes = ByteWriter.lengthPrefix(payloadLengthBytes.length);
                } else {
                    payloadLengthBytes = new byte[2];
                    payloadLengthBytes[0] = 0;
                    payloadLengthBytes[1] = 0;
                }
            }
            stream.write(payloadLengthBytes);
            // The payload is converted again and written after the prefix whether or not it is
            // set; if toBytes returns null here, the write throws and encode returns an empty
            // array.
            byte[] payloadBytes = ByteWriter.toBytes(payload);
            stream.write(payloadBytes);
            data = stream.toByteArray();
        } catch (Throwable e) {
            Log2.error("", "", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
        return data;
    }
}
