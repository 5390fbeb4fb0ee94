/*
 * Turns the data collected in a RequestContext into message objects for one request, and
 * serializes a finished ProtoRequest into a byte body that may be gzip-compressed. Each static
 * builder reads one part of the context: device labels, the body bundle of cells, locations and
 * nearby points, the Wi-Fi list, the cell list, key values, or license settings. Each builder
 * returns new objects, and each has a Lite twin that sets the same fields from the same sources.
 * fillCell and fillCompactCell copy a single cell into a Range for the cell-list builders.
 * convertFrom runs the request's callback, writes the body with a WireWriter, optionally gzips it
 * and wraps the bytes in a ResponseBody. The one piece of context state written here is the cached
 * encoding on ExtraData.
 */
package app.codec;

import camerax.utils.CameraUtils;

import cell.CellBase;
import cell.CellInfoCompact;
import cell.CellInfoExtra;
import cell.CellInfoLarge;
import cell.CellInfoMini;
import cell.CellInfoRecord;
import cell.CellInfoV1;
import cell.CellInfoV2;
import cell.CellInfoV3;
import cell.CellInfoV4;
import cell.CellInfoV5;
import cell.CellRecord;

import app.util.CommonUtils;

import connection.ConnectionInfo;
import connection.NeighborInfo;

import context.RequestContext;

import encoding.Base64Codec;

import entry.FieldEntry;

import error.CodecException;

import R0.TypedHolder;

import request.ProtoRequest;

import app.net.header.ResponseBody;

import sample.ExtraData;
import sample.LocationSample;

import scan.WifiRecord;
import scan.NearbyPoint;

import app.messages.Bundle2;
import app.messages.Event;
import app.messages.Labels;
import app.messages.Payload;
import app.messages.Range;
import app.messages.Settings2;
import app.messages.Variant;

import proto.util.ProtoUtil;
import proto.wire.WireWriter;

import common.AddressFormatter;

import work.Job;

import protofields.ProtoMessage;

import app.runtime.DecodeResult;
import buffers.BufferSource;
import config.ConfigEntry;

import java.nio.ByteBuffer;
import ranges.RangeHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The static builders need no instance and may be called directly; an instance carries only its
 * type and is used through the CameraUtils overrides at the end of the class.
 */
public final class PayloadConverter extends CameraUtils {
    /**
     * The only instance state, fixed at construction and passed on unchanged by newInstance and
     * derive, so every converter made from this one encodes on the same path.
     */
    public final int type;

    /**
     * Type 0 selects the HTTP encoding path in convertFrom; any other value selects the proto path.
     */
    public PayloadConverter(int type) {
        this.type = type;
    }

    // Integer.MAX_VALUE marks an unavailable value and is sent as 65535.
    public static void fillCell(Range range, int mcc, int mnc, long cellId, int lac, byte level, int signal, int physicalId, int channel, int bandwidth) {
        // Only mcc, mnc and lac get the mapping: an mnc of Integer.MAX_VALUE is stored as 65535,
        // while an mnc of 1 stays 1. The caller must already have masked signal, since it is
        // copied with no mapping.
        range.mcc = mcc == Integer.MAX_VALUE ? 65535 : mcc;
        range.mnc = mnc == Integer.MAX_VALUE ? 65535 : mnc;
        // cellId, level, signal, physicalId, channel and bandwidth are copied unchanged, so a
        // caller passing zeros for the last three leaves those fields zero.
        range.cellId = cellId;
        range.lac = lac == Integer.MAX_VALUE ? 65535 : lac;
        range.level = level;
        range.signal = signal;
        range.physicalId = physicalId;
        range.channel = channel;
        range.bandwidth = bandwidth;
    }

    /**
     * Sets every field of the Range exactly as fillCell does, including the Integer.MAX_VALUE to
     * 65535 mapping, and is the helper the Lite cell-list builder calls.
     */
    public static void fillCellLite(Range range, int mcc, int mnc, long cellId, int lac, byte level, int signal, int physicalId, int channel, int bandwidth) {
        range.mcc = mcc == Integer.MAX_VALUE ? 65535 : mcc;
        range.mnc = mnc == Integer.MAX_VALUE ? 65535 : mnc;
        range.cellId = cellId;
        range.lac = lac == Integer.MAX_VALUE ? 65535 : lac;
        range.level = level;
        range.signal = signal;
        range.physicalId = physicalId;
        range.channel = channel;
        range.bandwidth = bandwidth;
    }

    /**
     * The mcc is copied as it is, with no mapping of Integer.MAX_VALUE to 65535, and cellId and
     * lac are left untouched. The station ids go into a Variant of kind 1 instead.
     */
    public static void fillCompactCell(CellInfoCompact cellInfoCompact, Range range) {
        range.mcc = cellInfoCompact.mcc;
        Variant cellEntry = new Variant(1);
        cellEntry.tertiary = cellInfoCompact.baseId;
        cellEntry.secondary = cellInfoCompact.networkId;
        cellEntry.primary = cellInfoCompact.systemId;
        cellEntry.time = cellInfoCompact.time;
        cellEntry.kind = cellInfoCompact.kind;
        range.entry = cellEntry;
        range.level = cellInfoCompact.level;
        // Masking keeps the low 16 bits as an unsigned value, so a 16-bit signal of -85 is stored
        // as 65451 rather than as a negative number.
        range.signal = cellInfoCompact.signal & 0xffff;
    }

    public static void fillCompactCellLite(CellInfoCompact cellInfoCompact, Range range) {
        // Builds the same kind-1 Variant and copies the same fields as fillCompactCell;
        // buildLocationListLite relies on this helper staying in step with that one.
        range.mcc = cellInfoCompact.mcc;
        Variant variant = new Variant(1);
        variant.tertiary = cellInfoCompact.baseId;
        variant.secondary = cellInfoCompact.networkId;
        variant.primary = cellInfoCompact.systemId;
        variant.time = cellInfoCompact.time;
        variant.kind = cellInfoCompact.kind;
        range.entry = variant;
        range.level = cellInfoCompact.level;
        range.signal = cellInfoCompact.signal & 0xffff;
    }

    // Values from the override map take precedence over the collected ones.
    public static Labels buildDeviceInfo(RequestContext requestContext) {
        // A new Labels is filled on each call, so results from earlier calls are never shared with
        // or changed by later ones.
        Labels deviceInfo = new Labels();
        String collected = requestContext.model;
        String override = requestContext.overrides.get("model");
        // An override wins only when hasText accepts it. A null or empty override value falls back
        // to the collected one, so an override of "" cannot blank out the model.
        deviceInfo.model = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.os;
        override = requestContext.overrides.get("os");
        deviceInfo.os = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.appName;
        override = requestContext.overrides.get("appName");
        deviceInfo.appName = ProtoUtil.hasText(override) ? override : collected;
        // appVersion, packageName and channel take no overrides. When they hold no text, the
        // Labels field is left at whatever Labels starts with instead of being set to an empty
        // value.
        if (ProtoUtil.hasText(requestContext.appVersion())) {
            deviceInfo.appVersion = requestContext.appVersion();
        }
        if (ProtoUtil.hasText(requestContext.packageName())) {
            deviceInfo.packageName = requestContext.packageName();
        }
        // The locale is sent as its toString form, and a null locale leaves the field unset
        // instead of causing a call on null.
        if (requestContext.locale() != null) {
            deviceInfo.locale = requestContext.locale().toString();
        }
        collected = requestContext.sdkVersion;
        override = requestContext.overrides.get("sdkVer");
        deviceInfo.sdkVersion = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.collectorVersion;
        override = requestContext.overrides.get("colVer");
        deviceInfo.collectorVersion = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.utdId;
        override = requestContext.overrides.get("utdId");
        deviceInfo.utdId = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.serialNumber;
        override = requestContext.overrides.get("sn");
        deviceInfo.serialNumber = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.oaid;
        override = requestContext.overrides.get("oaid");
        deviceInfo.oaid = ProtoUtil.hasText(override) ? override : collected;
        if (ProtoUtil.hasText(requestContext.channel())) {
            deviceInfo.channel = requestContext.channel();
        }
        // serverIp has no collected source. It is set only from the override map and is explicitly
        // null when no override holds text.
        override = requestContext.overrides.get("serverIp");
        deviceInfo.serverIp = ProtoUtil.hasText(override) ? override : null;
        return deviceInfo;
    }

    /**
     * Reads the same sources with the same override keys as buildDeviceInfo, so the two must
     * change together.
     */
    public static Labels buildDeviceInfoLite(RequestContext requestContext) {
        // Produces the same Labels as buildDeviceInfo for the same context; a new device field or
        // override key must be added to both methods.
        Labels labels = new Labels();
        String collected = requestContext.model;
        String override = requestContext.overrides.get("model");
        labels.model = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.os;
        override = requestContext.overrides.get("os");
        labels.os = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.appName;
        override = requestContext.overrides.get("appName");
        labels.appName = ProtoUtil.hasText(override) ? override : collected;
        if (ProtoUtil.hasText(requestContext.appVersion())) {
            labels.appVersion = requestContext.appVersion();
        }
        if (ProtoUtil.hasText(requestContext.packageName())) {
            labels.packageName = requestContext.packageName();
        }
        if (requestContext.locale() != null) {
            labels.locale = requestContext.locale().toString();
        }
        collected = requestContext.sdkVersion;
        override = requestContext.overrides.get("sdkVer");
        labels.sdkVersion = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.collectorVersion;
        override = requestContext.overrides.get("colVer");
        labels.collectorVersion = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.utdId;
        override = requestContext.overrides.get("utdId");
        labels.utdId = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.serialNumber;
        override = requestContext.overrides.get("sn");
        labels.serialNumber = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.oaid;
        override = requestContext.overrides.get("oaid");
        labels.oaid = ProtoUtil.hasText(override) ? override : collected;
        if (ProtoUtil.hasText(requestContext.channel())) {
            labels.channel = requestContext.channel();
        }
        override = requestContext.overrides.get("serverIp");
        labels.serverIp = ProtoUtil.hasText(override) ? override : null;
        return labels;
    }

    public static Bundle2 buildRequestBody(RequestContext requestContext) {
        // Every byte array and list starts empty, so the returned Bundle2 never holds null in
        // these fields even when the matching context values are absent.
        Bundle2 requestBody = new Bundle2();
        requestBody.extra = new byte[0];
        requestBody.holderData = new byte[0];
        requestBody.raw = new byte[0];
        requestBody.cells = new ArrayList<>();
        requestBody.locations = new ArrayList<>();
        requestBody.nearbyPoints = new ArrayList<>();
        ExtraData extraData = requestContext.extraData;
        if (extraData != null) {
            // The encoding is computed once and stored back on the shared ExtraData. Later calls,
            // including the Lite builder, reuse it, so changing the extra data after the first
            // build has no effect unless encoded is cleared.
            if (extraData.encoded == null) {
                extraData.encoded = extraData.encode();
            }
            requestBody.extra = extraData.encoded;
        }
        TypedHolder typedHolder = requestContext.typedHolder;
        if (typedHolder != null) {
            // The holder's target must be a byte array; any other object makes this cast throw a
            // ClassCastException and stops the whole build.
            requestBody.holderData = (byte[]) typedHolder.target;
        }
        byte[] rawData = requestContext.rawData;
        if (rawData != null) {
            requestBody.raw = rawData;
        }
        // Unlike the location and nearby-point lists, no size check is made here: an empty
        // cellInfos list still replaces the default with a new empty list, which gives the same
        // empty result.
        ArrayList cellInfos = requestContext.cellInfos;
        if (cellInfos != null) {
            ArrayList entries = new ArrayList<>();
            int size = cellInfos.size();
            for (int index = 0; index < size; index++) {
                CellBase cellBase = (CellBase) cellInfos.get(index);
                Range range = new Range();
                // Types outside 1 to 5 match no branch, so such a cell still yields a Range, but
                // with default fields and no flags set.
                byte cellType = cellBase.type();
                if (cellType == 1) {
                    CellInfoV1 cellInfoV1 = (CellInfoV1) cellBase;
                    range.cellId = cellInfoV1.cellId;
                    range.signal = cellInfoV1.signal();
                    range.lac = cellInfoV1.areaCode;
                    // The first argument to packFlags is the cell type, so each Range records
                    // which branch filled it; the other two arguments stay 0 throughout this
                    // method.
                    range.flags = ProtoUtil.packFlags((byte) 1, (byte) 0, (byte) 0);
                } else if (cellType == 2) {
                    CellInfoV2 cellInfoV2 = (CellInfoV2) cellBase;
                    // The 16-bit mask turns a negative short signal into its unsigned value, for
                    // example -90 into 65446, while types 1, 3 and 4 use signal() unmasked.
                    range.signal = cellInfoV2.signal & 0xffff;
                    range.flags = ProtoUtil.packFlags((byte) 2, (byte) 0, (byte) 0);
                    // Type 2 carries no cellId or lac; its system, network and base ids travel in
                    // a Variant of kind 1.
                    Variant cellEntry = new Variant(1);
                    cellEntry.primary = cellInfoV2.systemId;
                    cellEntry.secondary = cellInfoV2.networkId;
                    cellEntry.tertiary = cellInfoV2.baseId;
                    range.entry = cellEntry;
                } else if (cellType == 3) {
                    // Assigning the cast to a CellInfoV1 variable compiles only because CellInfoV3
                    // is a CellInfoV1 subtype, so cellId, areaCode and signal() are read through
                    // the CellInfoV1 members.
                    CellInfoV1 cellInfoV3 = (CellInfoV3) cellBase;
                    range.cellId = cellInfoV3.cellId;
                    range.signal = cellInfoV3.signal();
                    range.lac = cellInfoV3.areaCode;
                    range.flags = ProtoUtil.packFlags((byte) 3, (byte) 0, (byte) 0);
                } else if (cellType == 4) {
                    CellInfoV1 cellInfoV4 = (CellInfoV4) cellBase;
                    range.cellId = cellInfoV4.cellId;
                    range.signal = cellInfoV4.signal();
                    range.lac = cellInfoV4.areaCode;
                    range.flags = ProtoUtil.packFlags((byte) 4, (byte) 0, (byte) 0);
                } else if (cellType == 5) {
                    CellInfoV5 cellInfoV5 = (CellInfoV5) cellBase;
                    range.cellId = cellInfoV5.cellId;
                    range.signal = cellInfoV5.signal & 0xffff;
                    range.lac = cellInfoV5.areaCode;
                    range.flags = ProtoUtil.packFlags((byte) 5, (byte) 0, (byte) 0);
                }
                // A Range is added for every input cell, whatever its type, so the output list
                // always has the same length and order as cellInfos.
                entries.add(range);
            }
            requestBody.cells = entries;
        }
        ArrayList samples = requestContext.locationSamples;
        // A null or empty sample list leaves the empty default from the top of the method in
        // place.
        if (samples != null && samples.size() > 0) {
            ArrayList entries = new ArrayList<>();
            int size = samples.size();
            for (int index = 0; index < size; index++) {
                LocationSample locationSample = (LocationSample) samples.get(index);
                Variant cellEntry = new Variant(0);
                // Both coordinates go out in millionths of a degree, so 39.904211 becomes 39904211.
                cellEntry.secondary = (int) Math.round(locationSample.latitude * 1E06);
                // Longitude goes into primary and latitude into secondary, which is the reverse of
                // the order in which they are computed. Math.round is used so that float error
                // such as 39904210.9999 still yields 39904211 and is not truncated.
                cellEntry.primary = (int) Math.round(locationSample.longitude * 1E06);
                cellEntry.tertiary = locationSample.accuracy;
                // The source code is narrowed to a byte, so only its low eight bits reach the
                // Variant.
                cellEntry.kind = locationSample.source.code.byteValue();
                cellEntry.time = locationSample.time;
                entries.add(cellEntry);
            }
            requestBody.locations = entries;
        }
        ArrayList points = requestContext.nearbyPoints;
        if (points != null && points.size() > 0) {
            ArrayList entries = new ArrayList<>();
            int size = points.size();
            for (int index = 0; index < size; index++) {
                NearbyPoint point = (NearbyPoint) points.get(index);
                Variant cellEntry = new Variant(0);
                cellEntry.secondary = point.secondary;
                cellEntry.primary = point.primary;
                cellEntry.tertiary = point.tertiary;
                RangeHolder rangeHolder = point.range;
                // Packs the three range parts into one 16-bit value.
                cellEntry.kind = (short) ((rangeHolder.sub | (rangeHolder.typeId << 13 | (rangeHolder.offset + 64) << 6)) & 0xffff);
                cellEntry.time = point.time;
                entries.add(cellEntry);
            }
            requestBody.nearbyPoints = entries;
        }
        return requestBody;
    }

    /**
     * Fills the same Bundle2 fields from the same sources as buildRequestBody, including the
     * cached ExtraData encoding, the 1E06 coordinate scaling and the packed nearby-point kind.
     */
    public static Bundle2 buildRequestBodyLite(RequestContext requestContext) {
        Bundle2 bundle2 = new Bundle2();
        bundle2.extra = new byte[0];
        bundle2.holderData = new byte[0];
        bundle2.raw = new byte[0];
        bundle2.cells = new ArrayList<>();
        bundle2.locations = new ArrayList<>();
        bundle2.nearbyPoints = new ArrayList<>();
        ExtraData extraData = requestContext.extraData;
        if (extraData != null) {
            if (extraData.encoded == null) {
                extraData.encoded = extraData.encode();
            }
            bundle2.extra = extraData.encoded;
        }
        TypedHolder typedHolder = requestContext.typedHolder;
        if (typedHolder != null) {
            bundle2.holderData = (byte[]) typedHolder.target;
        }
        byte[] rawData = requestContext.rawData;
        if (rawData != null) {
            bundle2.raw = rawData;
        }
        ArrayList cellInfos = requestContext.cellInfos;
        if (cellInfos != null) {
            ArrayList entries = new ArrayList<>();
            int size = cellInfos.size();
            for (int index = 0; index < size; index++) {
                CellBase cellBase = (CellBase) cellInfos.get(index);
                Range range = new Range();
                byte cellType = cellBase.type();
                if (cellType == 1) {
                    CellInfoV1 cellInfoV1 = (CellInfoV1) cellBase;
                    range.cellId = cellInfoV1.cellId;
                    range.signal = cellInfoV1.signal();
                    range.lac = cellInfoV1.areaCode;
                    range.flags = ProtoUtil.packFlags((byte) 1, (byte) 0, (byte) 0);
                } else if (cellType == 2) {
                    CellInfoV2 cellInfoV2 = (CellInfoV2) cellBase;
                    range.signal = cellInfoV2.signal & 0xffff;
                    range.flags = ProtoUtil.packFlags((byte) 2, (byte) 0, (byte) 0);
                    Variant variant = new Variant(1);
                    variant.primary = cellInfoV2.systemId;
                    variant.secondary = cellInfoV2.networkId;
                    variant.tertiary = cellInfoV2.baseId;
                    range.entry = variant;
                } else if (cellType == 3) {
                    CellInfoV1 cellInfoV3 = (CellInfoV3) cellBase;
                    range.cellId = cellInfoV3.cellId;
                    range.signal = cellInfoV3.signal();
                    range.lac = cellInfoV3.areaCode;
                    range.flags = ProtoUtil.packFlags((byte) 3, (byte) 0, (byte) 0);
                } else if (cellType == 4) {
                    CellInfoV1 cellInfoV4 = (CellInfoV4) cellBase;
                    range.cellId = cellInfoV4.cellId;
                    range.signal = cellInfoV4.signal();
                    range.lac = cellInfoV4.areaCode;
                    range.flags = ProtoUtil.packFlags((byte) 4, (byte) 0, (byte) 0);
                } else if (cellType == 5) {
                    CellInfoV5 cellInfoV5 = (CellInfoV5) cellBase;
                    range.cellId = cellInfoV5.cellId;
                    range.signal = cellInfoV5.signal & 0xffff;
                    range.lac = cellInfoV5.areaCode;
                    range.flags = ProtoUtil.packFlags((byte) 5, (byte) 0, (byte) 0);
                }
                entries.add(range);
            }
            bundle2.cells = entries;
        }
        ArrayList samples = requestContext.locationSamples;
        if (samples != null && samples.size() > 0) {
            ArrayList entries = new ArrayList<>();
            int size = samples.size();
            for (int index = 0; index < size; index++) {
                LocationSample locationSample = (LocationSample) samples.get(index);
                Variant variant2 = new Variant(0);
                variant2.secondary = (int) Math.round(locationSample.latitude * 1E06);
                variant2.primary = (int) Math.round(locationSample.longitude * 1E06);
                variant2.tertiary = locationSample.accuracy;
                variant2.kind = locationSample.source.code.byteValue();
                variant2.time = locationSample.time;
                entries.add(variant2);
            }
            bundle2.locations = entries;
        }
        ArrayList points = requestContext.nearbyPoints;
        if (points != null && points.size() > 0) {
            ArrayList entries = new ArrayList<>();
            int size = points.size();
            for (int index = 0; index < size; index++) {
                NearbyPoint point = (NearbyPoint) points.get(index);
                Variant variant3 = new Variant(0);
                variant3.secondary = point.secondary;
                variant3.primary = point.primary;
                variant3.tertiary = point.tertiary;
                RangeHolder rangeHolder = point.range;
                variant3.kind = (short) ((rangeHolder.sub | (rangeHolder.typeId << 13 | (rangeHolder.offset + 64) << 6)) & 0xffff);
                variant3.time = point.time;
                entries.add(variant3);
            }
            bundle2.nearbyPoints = entries;
        }
        return bundle2;
    }

    // The connected network comes first, flagged with bit 0; neighbours follow with no flags.
    public static ArrayList buildWifiList(RequestContext requestContext) {
        // The list may be empty but never null: neither a missing connection nor missing
        // neighbours adds an entry.
        ArrayList wifiList = new ArrayList<>();
        ConnectionInfo connectionInfo = requestContext.connection;
        if (connectionInfo != null) {
            Event wifiData = new Event();
            // The address bytes are taken from the raw field of the connection's address object,
            // which must be a byte array or the cast fails.
            wifiData.address = ProtoUtil.packBytes((byte[]) connectionInfo.address.raw);
            wifiData.rssi = connectionInfo.rssi;
            String str = connectionInfo.name;
            if (ProtoUtil.hasText(str)) {
                wifiData.name = str;
            }
            // ageSec is masked to its unsigned 16-bit value before it is stored.
            wifiData.ageSec = connectionInfo.ageSec & 0xffff;
            int metered = connectionInfo.metered ? 1 : 0;
            // Bit 0 marks the connected network, bit 1 whether it is metered, and the Wi-Fi
            // standard sits from bit 4 up. For example, standard 2 and metered give 32 + 2 + 1 = 35.
            // A standard above 15 no longer fits the byte and is truncated.
            wifiData.flags = (byte) (connectionInfo.wifiStandard << 4 | metered << 1 | 1);
            wifiList.add(wifiData);
        }
        ArrayList neighbors = requestContext.neighbors;
        // Neighbours are added after the connected network in their original order. Unlike that
        // entry, each one carries its channel, and its flags are 0, so bit 0 alone tells it apart
        // from the connected network.
        if (neighbors != null && neighbors.size() > 0) {
            int size = neighbors.size();
            for (int index = 0; index < size; index++) {
                NeighborInfo neighborInfo = (NeighborInfo) neighbors.get(index);
                Event wifiData2 = new Event();
                wifiData2.address = ProtoUtil.packBytes((byte[]) neighborInfo.address.raw);
                wifiData2.rssi = neighborInfo.rssi;
                String str = neighborInfo.name;
                if (ProtoUtil.hasText(str)) {
                    wifiData2.name = str;
                }
                wifiData2.ageSec = neighborInfo.ageSec & 0xffff;
                wifiData2.channel = neighborInfo.channel;
                wifiData2.flags = 0;
                wifiList.add(wifiData2);
            }
        }
        return wifiList;
    }

    /**
     * Produces the same Event list, in the same order and with the same flags, as buildWifiList.
     */
    public static ArrayList buildWifiListLite(RequestContext requestContext) {
        ArrayList wifiList = new ArrayList<>();
        ConnectionInfo connectionInfo = requestContext.connection;
        if (connectionInfo != null) {
            Event event = new Event();
            event.address = ProtoUtil.packBytes((byte[]) connectionInfo.address.raw);
            event.rssi = connectionInfo.rssi;
            String str = connectionInfo.name;
            if (ProtoUtil.hasText(str)) {
                event.name = str;
            }
            event.ageSec = connectionInfo.ageSec & 0xffff;
            int metered = connectionInfo.metered ? 1 : 0;
            // Same flag layout as buildWifiList: bit 0 connected, bit 1 metered, standard from bit 4
            // up. Standard 2 and metered give 35.
            event.flags = (byte) (connectionInfo.wifiStandard << 4 | metered << 1 | 1);
            wifiList.add(event);
        }
        ArrayList neighbors = requestContext.neighbors;
        if (neighbors != null && neighbors.size() > 0) {
            int size = neighbors.size();
            for (int index = 0; index < size; index++) {
                NeighborInfo neighborInfo = (NeighborInfo) neighbors.get(index);
                Event event = new Event();
                // Each neighbour gets its own new Event, so entries never share state even though
                // the variable name is reused.
                event.address = ProtoUtil.packBytes((byte[]) neighborInfo.address.raw);
                event.rssi = neighborInfo.rssi;
                String str2 = neighborInfo.name;
                if (ProtoUtil.hasText(str2)) {
                    event.name = str2;
                }
                event.ageSec = neighborInfo.ageSec & 0xffff;
                event.channel = neighborInfo.channel;
                event.flags = 0;
                wifiList.add(event);
            }
        }
        return wifiList;
    }

    public static ArrayList buildLocationList(RequestContext requestContext) {
        // Entries are added in a fixed order: the compact cell, then the basic cell, then every
        // record. The two single cells are each optional and independent of the records.
        ArrayList cells = new ArrayList<>();
        CellInfoCompact cellInfoCompact = requestContext.compactCell;
        if (cellInfoCompact != null) {
            Range range = new Range();
            fillCompactCell(cellInfoCompact, range);
            // The single compact cell is flagged as type 2 with 0 and 1 as the other two packFlags
            // arguments. Records below use 1 for the second argument and their registration state
            // for the third.
            range.flags = ProtoUtil.packFlags((byte) 2, (byte) 0, (byte) 1);
            cells.add(range);
        }
        CellInfoLarge cellInfoBasic = requestContext.basicCell;
        if (cellInfoBasic != null) {
            Range range2 = new Range();
            // The basic cell passes zeros for physicalId, channel and bandwidth, so those fields
            // stay 0 for this entry.
            fillCell(range2, cellInfoBasic.mcc, cellInfoBasic.mnc, cellInfoBasic.cellId, cellInfoBasic.lac, cellInfoBasic.level, cellInfoBasic.signal & 0xffff, 0, 0, 0);
            range2.flags = ProtoUtil.packFlags((byte) 1, (byte) 0, (byte) 1);
            cells.add(range2);
        }
        ArrayList cellRecords = requestContext.cellRecords;
        if (cellRecords != null && cellRecords.size() > 0) {
            int size = cellRecords.size();
            for (int index = 0; index < size; index++) {
                CellRecord cellRecord = (CellRecord) cellRecords.get(index);
                Range range3 = new Range();
                // cellType() is called again for each comparison; a type outside 1 to 5 leaves the
                // Range at its defaults apart from the flags set below.
                if (1 == cellRecord.cellType()) {
                    CellInfoLarge cellInfoLarge = (CellInfoLarge) cellRecord;
                    fillCell(range3, cellInfoLarge.mcc, cellInfoLarge.mnc, cellInfoLarge.cellId, cellInfoLarge.lac, cellInfoLarge.level, cellInfoLarge.signal & 0xffff, 0, 0, 0);
                    // fillCell was given zeros for these three fields, so they are set here
                    // afterwards. The result matches types 3 to 5, which pass them into fillCell
                    // directly, with channel masked to 16 bits in both cases.
                    range3.physicalId = cellInfoLarge.physicalId;
                    range3.channel = cellInfoLarge.channel & 0xffff;
                    range3.bandwidth = cellInfoLarge.bandwidth;
                } else if (2 == cellRecord.cellType()) {
                    // The record is filled through the compact-cell path, so this entry gets a
                    // Variant and no cellId or lac.
                    fillCompactCell((CellInfoCompact) cellRecord, range3);
                } else if (3 == cellRecord.cellType()) {
                    CellInfoRecord cellInfoRecord = (CellInfoRecord) cellRecord;
                    // Records of types 3 to 5 all pass their physical id, masked channel and
                    // bandwidth through fillCell, so mcc, mnc and lac get the 65535 mapping here
                    // too.
                    fillCell(range3, cellInfoRecord.mcc, cellInfoRecord.mnc, cellInfoRecord.cellId, cellInfoRecord.lac, cellInfoRecord.level, cellInfoRecord.signal & 0xffff, cellInfoRecord.physicalId, cellInfoRecord.channel & 0xffff, cellInfoRecord.bandwidth);
                } else if (4 == cellRecord.cellType()) {
                    CellInfoMini cellInfoMini = (CellInfoMini) cellRecord;
                    fillCell(range3, cellInfoMini.mcc, cellInfoMini.mnc, cellInfoMini.cellId, cellInfoMini.lac, cellInfoMini.level, cellInfoMini.signal & 0xffff, cellInfoMini.physicalId, cellInfoMini.channel & 0xffff, cellInfoMini.bandwidth);
                } else if (5 == cellRecord.cellType()) {
                    CellInfoExtra cellInfoExtra = (CellInfoExtra) cellRecord;
                    fillCell(range3, cellInfoExtra.mcc, cellInfoExtra.mnc, cellInfoExtra.cellId, cellInfoExtra.lac, cellInfoExtra.level, cellInfoExtra.signal & 0xffff, cellInfoExtra.physicalId, cellInfoExtra.channel & 0xffff, cellInfoExtra.bandwidth);
                }
                // Every record gets flags, including types that no branch filled. The third
                // packFlags argument is 1 only for a registered record, so a registered type-3
                // cell packs (3, 1, 1) and an unregistered one packs (3, 1, 0).
                range3.flags = cellRecord.isRegistered() ? (int) ProtoUtil.packFlags(cellRecord.cellType(), (byte) 1, (byte) 1) : (int) ProtoUtil.packFlags(cellRecord.cellType(), (byte) 1, (byte) 0);
                cells.add(range3);
            }
        }
        return cells;
    }

    /**
     * Produces the same ordered list of Ranges as buildLocationList, calling the Lite fill
     * helpers, whose assignments match fillCell and fillCompactCell.
     */
    public static ArrayList buildLocationListLite(RequestContext requestContext) {
        ArrayList cells = new ArrayList<>();
        CellInfoCompact cellInfoCompact = requestContext.compactCell;
        if (cellInfoCompact != null) {
            Range range = new Range();
            fillCompactCellLite(cellInfoCompact, range);
            range.flags = ProtoUtil.packFlags((byte) 2, (byte) 0, (byte) 1);
            cells.add(range);
        }
        CellInfoLarge cellInfoBasic = requestContext.basicCell;
        if (cellInfoBasic != null) {
            Range range2 = new Range();
            fillCellLite(range2, cellInfoBasic.mcc, cellInfoBasic.mnc, cellInfoBasic.cellId, cellInfoBasic.lac, cellInfoBasic.level, cellInfoBasic.signal & 0xffff, 0, 0, 0);
            range2.flags = ProtoUtil.packFlags((byte) 1, (byte) 0, (byte) 1);
            cells.add(range2);
        }
        ArrayList cellRecords = requestContext.cellRecords;
        if (cellRecords != null && cellRecords.size() > 0) {
            int size = cellRecords.size();
            for (int index = 0; index < size; index++) {
                CellRecord cellRecord = (CellRecord) cellRecords.get(index);
                Range range3 = new Range();
                if (1 == cellRecord.cellType()) {
                    CellInfoLarge cellInfoLarge = (CellInfoLarge) cellRecord;
                    fillCellLite(range3, cellInfoLarge.mcc, cellInfoLarge.mnc, cellInfoLarge.cellId, cellInfoLarge.lac, cellInfoLarge.level, cellInfoLarge.signal & 0xffff, 0, 0, 0);
                    range3.physicalId = cellInfoLarge.physicalId;
                    range3.channel = cellInfoLarge.channel & 0xffff;
                    range3.bandwidth = cellInfoLarge.bandwidth;
                } else if (2 == cellRecord.cellType()) {
                    fillCompactCellLite((CellInfoCompact) cellRecord, range3);
                } else if (3 == cellRecord.cellType()) {
                    CellInfoRecord cellInfoRecord = (CellInfoRecord) cellRecord;
                    fillCellLite(range3, cellInfoRecord.mcc, cellInfoRecord.mnc, cellInfoRecord.cellId, cellInfoRecord.lac, cellInfoRecord.level, cellInfoRecord.signal & 0xffff, cellInfoRecord.physicalId, cellInfoRecord.channel & 0xffff, cellInfoRecord.bandwidth);
                } else if (4 == cellRecord.cellType()) {
                    CellInfoMini cellInfoMini = (CellInfoMini) cellRecord;
                    fillCellLite(range3, cellInfoMini.mcc, cellInfoMini.mnc, cellInfoMini.cellId, cellInfoMini.lac, cellInfoMini.level, cellInfoMini.signal & 0xffff, cellInfoMini.physicalId, cellInfoMini.channel & 0xffff, cellInfoMini.bandwidth);
                } else if (5 == cellRecord.cellType()) {
                    CellInfoExtra cellInfoExtra = (CellInfoExtra) cellRecord;
                    fillCellLite(range3, cellInfoExtra.mcc, cellInfoExtra.mnc, cellInfoExtra.cellId, cellInfoExtra.lac, cellInfoExtra.level, cellInfoExtra.signal & 0xffff, cellInfoExtra.physicalId, cellInfoExtra.channel & 0xffff, cellInfoExtra.bandwidth);
                }
                range3.flags = cellRecord.isRegistered() ? (int) ProtoUtil.packFlags(cellRecord.cellType(), (byte) 1, (byte) 1) : (int) ProtoUtil.packFlags(cellRecord.cellType(), (byte) 1, (byte) 0);
                cells.add(range3);
            }
        }
        return cells;
    }

    /**
     * The declared exception comes from getBytes with a charset name, but UTF-8 is a charset every
     * Java platform must support, so it is not raised for that name.
     */
    public static ArrayList buildKeyValues(RequestContext requestContext) throws UnsupportedEncodingException {
        ArrayList fieldEntries = requestContext.fieldEntries;
        ArrayList keyValues = new ArrayList<>();
        if (fieldEntries != null && fieldEntries.size() > 0) {
            int size = fieldEntries.size();
            for (int index = 0; index < size; index++) {
                FieldEntry fieldEntry = (FieldEntry) fieldEntries.get(index);
                Payload keyValue = new Payload();
                // The key's string form goes through macToLong, so every key must have a form that
                // method accepts.
                keyValue.key = AddressFormatter.macToLong(fieldEntry.key.toString());
                if (ProtoUtil.hasText(fieldEntry.value)) {
                    // value and label are set only when they hold text; an empty value leaves the
                    // Payload's value unset instead of storing a zero-length array.
                    keyValue.value = fieldEntry.value.getBytes("UTF-8");
                }
                keyValue.type = fieldEntry.type;
                keyValue.count = fieldEntry.count;
                keyValue.start = fieldEntry.start;
                keyValue.end = fieldEntry.end;
                if (ProtoUtil.hasText(fieldEntry.label)) {
                    keyValue.label = fieldEntry.label;
                }
                keyValue.size = fieldEntry.size;
                keyValue.offset = fieldEntry.offset;
                keyValue.length = fieldEntry.length;
                keyValue.time = fieldEntry.time;
                keyValues.add(keyValue);
            }
        }
        return keyValues;
    }

    /**
     * Converts the field entries into the same Payload list as buildKeyValues, with the same UTF-8
     * conversion and the same conditions on value and label.
     */
    public static ArrayList buildKeyValuesLite(RequestContext requestContext) throws UnsupportedEncodingException {
        ArrayList fieldEntries = requestContext.fieldEntries;
        ArrayList keyValues = new ArrayList<>();
        if (fieldEntries != null && fieldEntries.size() > 0) {
            int size = fieldEntries.size();
            for (int index = 0; index < size; index++) {
                FieldEntry fieldEntry = (FieldEntry) fieldEntries.get(index);
                Payload payload = new Payload();
                payload.key = AddressFormatter.macToLong(fieldEntry.key.toString());
                if (ProtoUtil.hasText(fieldEntry.value)) {
                    payload.value = fieldEntry.value.getBytes("UTF-8");
                }
                payload.type = fieldEntry.type;
                payload.count = fieldEntry.count;
                payload.start = fieldEntry.start;
                payload.end = fieldEntry.end;
                if (ProtoUtil.hasText(fieldEntry.label)) {
                    payload.label = fieldEntry.label;
                }
                payload.size = fieldEntry.size;
                payload.offset = fieldEntry.offset;
                payload.length = fieldEntry.length;
                payload.time = fieldEntry.time;
                keyValues.add(payload);
            }
        }
        return keyValues;
    }

    public static Settings2 buildLicenseInfo(RequestContext requestContext) {
        Settings2 licenseInfo = new Settings2();
        licenseInfo.primaryType = requestContext.primaryType.code;
        // extraBytes is sent in Base64 text form. primaryType and secondaryType must be non-null,
        // since their codes are read directly.
        licenseInfo.extra = Base64Codec.encode(requestContext.extraBytes);
        licenseInfo.secondaryType = requestContext.secondaryType.code;
        String collected = requestContext.license;
        String override = requestContext.overrides.get("license");
        // license, key, source and adiu follow the same rule as the device labels: an override
        // that holds text beats the collected value, under the keys license, key, src and adiu.
        licenseInfo.license = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.key;
        override = requestContext.overrides.get("key");
        licenseInfo.key = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.source;
        override = requestContext.overrides.get("src");
        licenseInfo.source = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.adiu;
        override = requestContext.overrides.get("adiu");
        licenseInfo.adiu = ProtoUtil.hasText(override) ? override : collected;
        // As in the location samples of buildRequestBody, both coordinates are scaled by 1E06.
        // A longitude of 116.407396 becomes 116407396, well within int range for any valid
        // coordinate.
        licenseInfo.longitude = (int) Math.round(requestContext.longitude * 1E06);
        // Math.round returns a long, and the cast to int is exact because a scaled latitude stays
        // within plus or minus 90000000.
        licenseInfo.latitude = (int) Math.round(requestContext.latitude * 1E06);
        licenseInfo.timeout = requestContext.timeout;
        licenseInfo.retries = requestContext.retries;
        licenseInfo.state = requestContext.state;
        licenseInfo.scene = requestContext.scene;
        WifiRecord wifiRecord = requestContext.wifiRecord;
        if (wifiRecord != null) {
            // wifiValue is copied only when a Wi-Fi record exists; otherwise it keeps the
            // Settings2 default.
            licenseInfo.wifiValue = wifiRecord.value;
        }
        if (ProtoUtil.hasText(requestContext.tag)) {
            licenseInfo.tag = requestContext.tag;
        }
        return licenseInfo;
    }

    /**
     * Builds the same Settings2 as buildLicenseInfo, with the same override keys and the same
     * coordinate scaling.
     */
    public static Settings2 buildLicenseInfoLite(RequestContext requestContext) {
        Settings2 settings2 = new Settings2();
        settings2.primaryType = requestContext.primaryType.code;
        settings2.extra = Base64Codec.encode(requestContext.extraBytes);
        settings2.secondaryType = requestContext.secondaryType.code;
        String collected = requestContext.license;
        String override = requestContext.overrides.get("license");
        settings2.license = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.key;
        override = requestContext.overrides.get("key");
        settings2.key = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.source;
        override = requestContext.overrides.get("src");
        settings2.source = ProtoUtil.hasText(override) ? override : collected;
        collected = requestContext.adiu;
        override = requestContext.overrides.get("adiu");
        settings2.adiu = ProtoUtil.hasText(override) ? override : collected;
        settings2.longitude = (int) Math.round(requestContext.longitude * 1E06);
        settings2.latitude = (int) Math.round(requestContext.latitude * 1E06);
        settings2.timeout = requestContext.timeout;
        settings2.retries = requestContext.retries;
        settings2.state = requestContext.state;
        settings2.scene = requestContext.scene;
        WifiRecord wifiRecord = requestContext.wifiRecord;
        if (wifiRecord != null) {
            settings2.wifiValue = wifiRecord.value;
        }
        if (ProtoUtil.hasText(requestContext.tag)) {
            settings2.tag = requestContext.tag;
        }
        return settings2;
    }

    /**
     * Both branches cast the message to ProtoRequest, so any other message type makes the cast
     * throw before anything is encoded. The returned ResponseBody is never null, but its data is
     * set only when encoding succeeds.
     */
    @Override
    public final CommonUtils convertFrom(ProtoMessage request) {
        // Type 0 (the HTTP path) and every other value both encode a ProtoRequest through a
        // WireWriter. Both branches apply the same optional gzip
        // step.
        switch (this.type) {
            case 0:
                {
                    ProtoRequest httpRequest = (ProtoRequest) request;
                    ResponseBody response = new ResponseBody();
                    // The callback receives the request state before encoding starts, so it runs
                    // even when the encoding below fails.
                    httpRequest.callback.accept(httpRequest.state());
                    try {
                        WireWriter writer = new WireWriter();
                        // The body writes itself into the writer, and the bytes collected in the
                        // writer's stream become the uncompressed body.
                        httpRequest.body.writeTo(writer);
                        byte[] bytes = writer.stream.toByteArray();
                        // Compression happens only when the request options ask for it; otherwise
                        // the raw wire bytes are sent as they are.
                        if (httpRequest.options.compress) {
                            try {
                                bytes = AddressFormatter.gzip(bytes);
                            } catch (Exception e3) {
                                // This CodecException is thrown inside the outer try, so the catch
                                // below absorbs it and a gzip failure ends like any other failure,
                                // with no data set.
                                throw new CodecException(0);
                            }
                        }
                        // data is assigned only after encoding and any compression have both
                        // finished, so a partial or uncompressed result is never stored.
                        response.data = bytes;
                    } catch (Exception e4) {
                        // A failed encoding leaves the response without data.
                    }
                    return response;
                }
            default:
                {
                    ProtoRequest protoRequest = (ProtoRequest) request;
                    ResponseBody response = new ResponseBody();
                    // As in the type-0 branch, the callback runs first, with the request's current
                    // state, before any encoding.
                    protoRequest.callback.accept(protoRequest.state());
                    try {
                        WireWriter writer = new WireWriter();
                        protoRequest.body.writeTo(writer);
                        byte[] bytes = writer.stream.toByteArray();
                        if (protoRequest.options.compress) {
                            try {
                                // The compressed bytes replace the uncompressed ones only if gzip
                                // returns normally.
                                bytes = AddressFormatter.gzip(bytes);
                            } catch (Exception e6) {
                                // Like the type-0 branch, this exception is caught by the
                                // enclosing catch rather than leaving convertFrom.
                                throw new CodecException(0);
                            }
                        }
                        response.data = bytes;
                    } catch (Exception e7) {
                        // A failed encoding leaves the response without data.
                    }
                    return response;
                }
        }
    }

    @Override
    public final Job convertTo(CommonUtils response) {
        switch (this.type) {
            case 0:
                throw null;
            default:
                throw null;
        }
    }

    @Override
    public Object newInstance() {
        // A copy needs only the type, since that final field is the only state a converter holds.
        return new PayloadConverter(type);
    }

    /** A setting doesn't change how requests are encoded: the same type serves it. */
    @Override
    public CameraUtils derive(String name, ConfigEntry entry) {
        return new PayloadConverter(type);
    }

    /** An encoder has no buffers to decode. */
    @Override
    public DecodeResult decodeBufferImpl(BufferSource bufferSource, ByteBuffer buffer) {
        throw new UnsupportedOperationException("PayloadConverter only encodes");
    }
}
