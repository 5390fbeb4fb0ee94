/*
 * Converts one batch of raw GNSS measurements and a receiver clock into a GnssObservation: an
 * epoch time plus one entry per satellite signal, or null when input is missing or too many
 * entries disagree with cachedDfr. Receiver time comes from a bias and drift pair kept in static
 * fields, from the current clock (which also refreshes that cache), or from wall-clock time. Each
 * measurement is mapped by constellation into a SignalTiming holding satellite ID, frequency and
 * expected time, then turned into pseudorange and Doppler and stored under a satellite-and-band
 * key. Entries whose pseudorange lies outside the largest agreeing group are then cut to one
 * millisecond of range and flagged ambiguous.
 */
package gnss;

import android.location.GnssMeasurement;
import android.location.GnssStatus;

import camerax.utils.CameraUtils;

import app.core.Strings;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.security.gnssrtk.GnssObservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import env.Environment;
import measurement.RawMeasurement;
import metrics.Metrics;
import observation.ObservationEntry;
import observation.ObservationEpoch;

/**
 * Holds only static members, so it is used through buildObservation without instances; the static
 * clock cache is shared by every caller.
 */
public abstract class MeasurementConverter {

    /**
     * 1毫秒的纳秒表示法，用于方便进行时间单位转换
     */
    public static final long ONE_MILLI_NANOS = TimeUnit.MILLISECONDS.toNanos(1);

    /** 1天的纳秒数 */
    public static final long ONE_DAY_NANOS = TimeUnit.DAYS.toNanos(1);

    /**
     * 7天（一周）的纳秒数
     */
    public static final long SEVEN_DAYS_NANOS = TimeUnit.DAYS.toNanos(7);

    /**
     * 缓存的时钟偏差值，用于GNSS观测
     */
    public static long cachedClockBias = -1L;

    /**
     * 缓存的时钟偏移值，用于GNSS观测
     */
    public static double cachedClockDrift = -1;

    /**
     * 表示是否存在缓存的时钟的标志
     */
    public static boolean hasCachedClock = false;

    /**
     * 用于检查各观测 f 值的参考值，为 null 时不检查
     */
    public static Double cachedDfr = null;

    /** 3657天对应的秒数 */
    public static final long gpsEpochSeconds = TimeUnit.DAYS.toSeconds(3657);

    /** 同上，以纳秒表示 */
    public static final long gpsEpochNanos = TimeUnit.SECONDS.toNanos(gpsEpochSeconds);

    /**
     * Returns null when the SDK is below 26, when either argument is null, or when the cachedDfr
     * check rejects the batch; otherwise entries is never null but may be empty.
     * isClockApproximate matters only once a clock is cached, and then it selects the cached pair
     * over this clock's own values.
     */
    public static  GnssObservation buildObservation(List<RawMeasurement> rawMeasurements, AmapGnssClock clock,
                                                    long curTimeMillis, boolean isClockApproximate) {
        // 获取当前设备系统版本号
        int sdkVersion = Environment.getSdkVersion();
        if ((sdkVersion < 26) || (rawMeasurements == null) || (clock == null)) {
            if (Environment.productId == 8) {
                CameraUtils.logInfo("gnssconvert", "measurements is null:" + (rawMeasurements == null)
                        + ", clok is null:" + (clock == null));
            }
            return null;
        }

        //创建GNSS观察对象
        GnssObservation gnssObservation = new GnssObservation();
        // Starts empty, so a batch with no usable measurement still yields an observation with
        // count 0.
        gnssObservation.entries = new ArrayList<>();
        //创建使用卫星类型和PRN作为键的ObservationEntry的Map
        Map<String, ObservationEntry> mapMeasurement = new HashMap<>();

        // Stays 0 on the wall-clock fallback, so the epoch fraction then comes from localTime
        // alone.
        double driftFraction = 0;

        //计算接收器的本地时间
        long localTime = 0;

        //检查时钟偏差和漂移是否已缓存，如果是，则使用它们计算接收器时间
        if (hasCachedClock && isClockApproximate) {
            // Only the integer part of the cached drift is subtracted here; its fractional
            // nanoseconds go into driftFraction and then into the epoch fraction. For example,
            // drift 12.75 subtracts 12 ns and leaves 0.75 ns.
            localTime = clock.timeNanos - cachedClockBias - (new Double(cachedClockDrift)).longValue();
            driftFraction = cachedClockDrift - (new Double(cachedClockDrift)).longValue();

        } else if (clock.hasFlag(4) && clock.hasFlag(8)) {
            // Refreshes the cache from this clock; later calls passing isClockApproximate true
            // reuse these values until another such refresh, and nothing here clears the flag.
            hasCachedClock = true;
            cachedClockBias = clock.fullBiasNanos;
            cachedClockDrift = clock.biasNanos;
            localTime =
                    clock.timeNanos - cachedClockBias - (new Double(cachedClockDrift)).longValue();
            driftFraction = cachedClockDrift - (new Double(cachedClockDrift)).longValue();
        } else {
            // Fallback when neither cached nor clock values are usable: wall-clock milliseconds in
            // ns, plus 18 s, minus gpsEpochNanos.
            localTime = TimeUnit.MILLISECONDS.toNanos(curTimeMillis)
                    + TimeUnit.SECONDS.toNanos(18) - gpsEpochNanos;
        }

        //创建一个ObservationEpoch来存储接收器的时间
        ObservationEpoch observationEpoch = new ObservationEpoch();
        // Truncates toward zero, so a negative localTime yields a negative fraction. For example,
        // localTime 5_300_000_000 with driftFraction 0.75 gives seconds 5 + gpsEpochSeconds and
        // fraction 0.3 + 0.75e-9.
        observationEpoch.seconds
                = TimeUnit.NANOSECONDS.toSeconds(localTime) + gpsEpochSeconds;
        observationEpoch.fraction = driftFraction * 1e-9
                + (localTime - TimeUnit.SECONDS.toNanos(
                TimeUnit.NANOSECONDS.toSeconds(localTime))) * 1e-9;

        //循环遍历每条测量
        for (RawMeasurement measurement : rawMeasurements) {
            // Remains null for state 0, svid of 0 or below, an unhandled constellation or an
            // unmatched band, and such measurements are dropped before the map insert.
            ObservationEntry entry = null;

            //如果测量状态不是0，将其转换为ObservationEntry
            if (measurement.state != 0) {
                // 状态中 0x8 与 0x80 位均未置位时，伪距按1毫秒取模
                boolean isSyncFlag = (measurement.state & GnssMeasurement.STATE_TOW_DECODED) <= 0
                        && (measurement.state & GnssMeasurement.STATE_GLO_TOD_DECODED) <= 0;
                // Uses the reported carrier frequency only when flag bit 0x200 is set; otherwise f
                // is 0, which sends each constellation to its default-frequency branch.
                float f = (measurement.flags
                        & 0x200) == 0x200 ? measurement.carrierFrequencyHz
                        : 0;
                int svid = measurement.svid;
                int constellation = measurement.constellationType;
                long lockTimeNanos = measurement.lockTimeNanos;
                double accumulatedDeltaRange = measurement.accumulatedDeltaRange;
                String codeType = measurement.codeType;
                SignalTiming satMeasurementInfo = new SignalTiming();
                satMeasurementInfo.frequency = 0.0f;
                satMeasurementInfo.timeNanos = 0L;
                // The string "null" is a sentinel: if no branch assigns a band, the measurement
                // produces no entry.
                String strBand = "null";
                //检查测量是否在所需的范围内
                long sevenDaysNanos = SignalTiming.SEVEN_DAYS_NANOS;
                // Besides skipping invalid IDs, this keeps svid - 1 non-negative for the GLONASS
                // PRN_OFFSETS lookup.
                if (svid > 0) {
                    //按星座类型处理测量
                    switch (constellation) {
                        case GnssStatus.CONSTELLATION_GPS:
                            //处理GPS测量数据
                            satMeasurementInfo.signalCode = Strings.join("G", svid);
                            // Expected time is the receiver time within the week; for example, a
                            // localTime of one week plus 5 s gives 5 s.
                            satMeasurementInfo.timeNanos = SignalTiming.floorMod(localTime, sevenDaysNanos);
                            // Each band match accepts frequencies within 1 MHz of the nominal
                            // value.
                            if (Math.abs(f - 1.57542E09f) < 1e6) {
                                strBand = "1C";
                            } else if (Math
                                    .abs(f - 1.17645E09f) < 1e6) {
                                // Any codeType other than "Q", including null, gives 5I, since
                                // equals is called on the literal.
                                strBand = "Q".equals(codeType) ? "5Q"
                                        : "5I";
                            } else if (Math.abs(f) < 1e6) {
                                // 未提供载波频率时使用默认频率
                                satMeasurementInfo.frequency = 1.57542E09f;
                                strBand = "1C";
                            }
                            break;
                        case GnssStatus.CONSTELLATION_GLONASS:
                            //处理GLONASS测量数据
                            satMeasurementInfo.signalCode = Strings.join("R", svid);
                            // 按天取模后加上10782秒（3小时减18秒）
                            satMeasurementInfo.timeNanos = TimeUnit.SECONDS.toNanos(10782L)
                                    + SignalTiming.floorMod(localTime, SignalTiming.ONE_DAY_NANOS);
                            //根据频率分配信号类型
                            int freInt = (int) (f / 1e6);
                            // f is truncated to whole MHz, so 1602.5625 MHz gives 1602 and lands
                            // in this range.
                            if (1598 <= freInt && freInt <= 1605) {
                                strBand = "1C";
                                // The svid limit keeps the PRN_OFFSETS index within 0..23; for
                                // larger IDs the frequency stays 0 unless the reported f is
                                // applied afterwards.
                                if (svid <= 24) {
                                    satMeasurementInfo.frequency =
                                            SignalTiming.PRN_OFFSETS[svid - 1] * 562500.0f + 1.602E09f;
                                }
                            } else if (Math.abs(f) < 1e6) {
                                // 未提供载波频率时使用默认频率
                                // (the satellite's own GLONASS L1 channel)
                                satMeasurementInfo.frequency = svid <= 24
                                        ? SignalTiming.PRN_OFFSETS[svid - 1] * 562500.0f + 1.602E09f
                                        : 1.602E09f;
                                strBand = "1C";
                            }
                            break;
                        case GnssStatus.CONSTELLATION_SBAS:
                            //处理SBAS测量数据
                            if (svid >= 120) {
                                // For example, svid 133 becomes 33, giving ID S33.
                                svid -= 100;
                            }
                            satMeasurementInfo.signalCode = Strings.join("S", svid);
                            satMeasurementInfo.timeNanos = SignalTiming.floorMod(localTime, sevenDaysNanos);
                            if (Math.abs(f - 1.57542E09f) < 1e6) {
                                strBand = "1C";
                            } else if (Math.abs(f) < 1e6) {
                                // 未提供载波频率时使用默认频率
                                satMeasurementInfo.frequency = 1.57542E09f;
                                strBand = "1C";
                            }
                            break;
                        case GnssStatus.CONSTELLATION_QZSS:
                            //处理QZSS测量数据
                            if (svid >= 193) {
                                // For example, svid 193 becomes 1, giving ID J1.
                                svid -= 192;
                            }
                            satMeasurementInfo.signalCode = Strings.join("J", svid);
                            satMeasurementInfo.timeNanos = SignalTiming.floorMod(localTime, sevenDaysNanos);
                            if (Math.abs(f - 1.57542E09f) < 1e6) {
                                strBand = "1C";
                            } else if (Math
                                    .abs(f - 1.17645E09f) < 1e6) {
                                strBand = "Q".equals(codeType) ? "5Q"
                                        : "5I";
                            } else if (Math.abs(f) < 1e6) {
                                // 未提供载波频率时使用默认频率
                                satMeasurementInfo.frequency = 1.57542E09f;
                                strBand = "1C";
                            }
                            break;
                        case GnssStatus.CONSTELLATION_BEIDOU:
                            //处理BDS测量数据
                            satMeasurementInfo.signalCode = Strings.join("C", svid);
                            final int BEIDOU_LEAP_SECONDS = 14;
                            // Expected time is 14 s behind the week time, so it is negative when
                            // the week time is under 14 s.
                            satMeasurementInfo.timeNanos = SignalTiming.floorMod(localTime, sevenDaysNanos)
                                    - TimeUnit.SECONDS.toNanos(BEIDOU_LEAP_SECONDS);
                            if (Math.abs(f - 1.57542E09f) < 1e6) {
                                strBand = "1D";
                            } else if (Math
                                    .abs(f - 1.561098E09f) < 1e6) {
                                strBand = "2I";
                            } else if (Math.abs(f - 1.17645E09f) < 1e6) {
                                strBand = "5D";
                            } else if (Math.abs(f) < 1e6) {
                                // 未提供载波频率时使用默认频率
                                satMeasurementInfo.frequency = 1.561098E09f;
                                strBand = "2I";
                            }
                            break;
                        case GnssStatus.CONSTELLATION_GALILEO:
                            //处理GAL测量数据
                            satMeasurementInfo.signalCode = Strings.join("E", svid);
                            satMeasurementInfo.timeNanos = SignalTiming.floorMod(localTime, sevenDaysNanos);
                            if (Math.abs(f - 1.57542E09f) < 1e6) {
                                // codeType "A" selects 1A; any other value, including null,
                                // selects 1C.
                                if ("A".equals(codeType)) {
                                    strBand = "1A";
                                } else {
                                    strBand = "1C";
                                }
                            } else if (Math
                                    .abs(f - 1.20714E09f) < 1e6) {
                                strBand = "7X";
                            } else if (Math
                                    .abs(f - 1.17645E09f) < 1e6) {
                                strBand = "Q".equals(codeType) ? "5Q"
                                        : "5I";
                            } else if (Math.abs(f) < 1e6) {
                                // 未提供载波频率时使用默认频率
                                satMeasurementInfo.frequency = 1.57542E09f;
                                strBand = "1C";
                            }
                            break;
                        case GnssStatus.CONSTELLATION_IRNSS:
                            //处理IRNSS测量数据
                            satMeasurementInfo.signalCode = Strings.join("I", svid);
                            satMeasurementInfo.timeNanos = SignalTiming.floorMod(localTime, sevenDaysNanos);
                            // Only the 1.17645 GHz band is recognised for IRNSS, always as 5C.
                            if (Math
                                    .abs(f - 1.17645E09f) < 1e6) {
                                strBand = "5C";
                            } else if (Math.abs(f) < 1e6) {
                                // 未提供载波频率时使用默认频率
                                satMeasurementInfo.frequency = 1.17645E09f;
                                strBand = "5C";
                            }
                            break;
                    }

                    // A reported frequency of at least 1 MHz replaces any default set above,
                    // including the GLONASS channel value.
                    if (Math.abs(f) >= 1e6) {
                        satMeasurementInfo.frequency = f;
                    }

                    if (!"null".equals(strBand)) {
                        //转换测量值为伪距
                        double dFrequency = satMeasurementInfo.frequency;
                        String satelliteId = satMeasurementInfo.signalCode;
                        long timeOffset = satMeasurementInfo.timeNanos;
                        //计算伪距
                        long timeOffsetNanos = new Double(measurement.timeOffsetNanos).longValue();

                        // Expected receive time minus the satellite's transmit time gives the
                        // signal travel time in nanoseconds.
                        long totalTime = timeOffset + timeOffsetNanos - measurement.receivedSvTimeNanos;
                        // Keeps only the part below one millisecond, with the sign of totalTime;
                        // for example, 72_345_678 ns becomes 345_678 ns.
                        if (isSyncFlag) {
                            totalTime =
                                    totalTime - (((totalTime / ONE_MILLI_NANOS)) * ONE_MILLI_NANOS);
                        } else {
                            // Wraps into half a day for GLONASS and half a week for the others;
                            // for example, -SEVEN_DAYS_NANOS + 70_000_000 becomes 70_000_000.
                            if (measurement.constellationType == GnssStatus.CONSTELLATION_GLONASS) {
                                if (totalTime > (ONE_DAY_NANOS / 2)) {
                                    totalTime = totalTime - ONE_DAY_NANOS;
                                } else if (totalTime < (-ONE_DAY_NANOS / 2)) {
                                    totalTime = totalTime + ONE_DAY_NANOS;
                                }
                            } else if (totalTime > (SEVEN_DAYS_NANOS
                                    / 2)) {
                                totalTime = totalTime
                                        - SEVEN_DAYS_NANOS;
                            } else if (totalTime < (-SEVEN_DAYS_NANOS
                                    / 2)) {
                                totalTime = totalTime
                                        + SEVEN_DAYS_NANOS;
                            }
                        }

                        // Multiplies by the speed of light in metres per nanosecond; 70_000_000 ns
                        // gives about 20_985_472 m.
                        double dPseudoRange =
                                totalTime * 0.29979245800000004;
                        if (isSyncFlag) {
                            // Keeps the range within one millisecond of light travel, matching the
                            // time reduction above.
                            dPseudoRange = dPseudoRange % 299792.458;
                        }

                        //计算多普勒
                        double pseudorangeRate = measurement.pseudorangeRate;
                        //计算载波相位
                        double dCarrierPhase = measurement.carrierPhase;
                        //计算载噪比
                        double cn0value = measurement.cn0;
                        int multipathIndicator = measurement.multipathIndicator;
                        double doppler = 0.0;
                        // Doppler is the negated rate over the wavelength; for example, 100 m/s at
                        // 1.57542 GHz (wavelength about 0.19029 m) gives about -525.5 Hz, and with
                        // frequency 0 it stays 0.
                        if (dFrequency != 0.0) {
                            doppler =
                                    -pseudorangeRate / (2.99792458E08 / dFrequency);
                        }

                        entry = new ObservationEntry();
                        entry.satelliteId = satelliteId;
                        entry.band = strBand;
                        entry.pseudoRange = dPseudoRange;
                        entry.carrierPhase = dCarrierPhase;
                        entry.doppler = doppler;
                        entry.pseudoRangeRate = pseudorangeRate;
                        entry.cn0 = cn0value;
                        entry.frequency = dFrequency;
                        entry.indicator = multipathIndicator;
                        entry.accumulatedDeltaRange = accumulatedDeltaRange;
                        entry.lockTimeNanos = lockTimeNanos;
                        // 1 marks a pseudorange known only modulo one millisecond; such entries
                        // are left out of the grouping below.
                        entry.ambiguityFlag = isSyncFlag ? 1 : 0;
                    }
                }
            }
            if (entry != null) {
                // Keys combine ID and band, so a later measurement of the same signal replaces the
                // earlier one.
                mapMeasurement.put(entry.satelliteId + "_" + entry.band, entry);
            }
        }

        // fixedKey and range are read only when maxNum is above 0, and the loop sets all three
        // together.
        String fixedKey = "";
        double range = 0;

        int maxNum = 0;
        //找到最大可信单波段
        for (Map.Entry<String, ObservationEntry> entry : mapMeasurement.entrySet()) {
            // Ambiguous entries are excluded both as candidates and as neighbours.
            if (mapMeasurement.get(entry.getKey()).ambiguityFlag == 1) {
                continue;
            }

            int count = 0;
            String key = entry.getKey();
            double tmRange = mapMeasurement.get(entry.getKey()).pseudoRange;

            for (Map.Entry<String, ObservationEntry> entry2 : mapMeasurement
                    .entrySet()) {
                if (mapMeasurement.get(entry2.getKey()).ambiguityFlag == 1) {
                    continue;
                }

                String key2 = entry2.getKey();
                if (!key2.equals(key)) {
                    // Counts neighbours whose pseudorange lies strictly inside the window around
                    // this candidate.
                    if (tmRange - 1.49896229E08 < mapMeasurement
                            .get(entry2.getKey()).pseudoRange
                            && mapMeasurement.get(entry2.getKey()).pseudoRange < tmRange
                            + 1.49896229E08) {
                        count = count + 1;
                    }
                }
            }
            // The strict comparison keeps the first best candidate in HashMap iteration order when
            // counts tie.
            if (count > maxNum) {
                fixedKey = key;
                range = tmRange;
                maxNum = count;
            }

        }

        //如果maxNum为0，说明不需要进行去模糊度
        if (maxNum == 0) {
            // No two unambiguous entries fall within the window of each other, so every entry is
            // kept unchanged.
            for (Map.Entry<String, ObservationEntry> entry : mapMeasurement.entrySet()) {
                gnssObservation.entries.add(entry.getValue());
            }
        } else {
            //将伪距相差在149896229米以内的单波段均视为可用单波段，加入gnssObservation.entries
            for (Map.Entry<String, ObservationEntry> entry : mapMeasurement.entrySet()) {
                // The chosen reference and entries already flagged ambiguous pass through
                // unchanged.
                if (entry.getKey().equals(fixedKey) || mapMeasurement
                        .get(entry.getKey()).ambiguityFlag == 1) {
                    gnssObservation.entries.add(entry.getValue());
                } else if (range - 1.49896229E08 < mapMeasurement.get(entry.getKey())
                        .pseudoRange && mapMeasurement.get(entry.getKey()).pseudoRange <
                        range + 1.49896229E08) {
                    gnssObservation.entries.add(entry.getValue());
                } else { //相差超过该范围的，去模糊度
                    ObservationEntry obsTemp = entry.getValue();
                    obsTemp.ambiguityFlag = 1;
                    // Mutates the stored entry in place, turning it into the same one-millisecond
                    // form as the sync-flag case.
                    obsTemp.pseudoRange = obsTemp.pseudoRange % 299792.458;
                    gnssObservation.entries.add(obsTemp);
                }
            }
        }

        // Set after grouping so it matches the final list, which follows HashMap order rather than
        // input order.
        gnssObservation.count = gnssObservation.entries.size();
        gnssObservation.epoch = observationEpoch;

        // Without a reference value the rate check is skipped.
        if (null == cachedDfr) {
            return gnssObservation;
        }

        int observationCount = 0;
        int outlierCount = 0;
        // observationCount always ends equal to count.
        for (int i = 0; i < gnssObservation.count; i++) {
            //统计与参考值相差超过1000的观测数量
            if (Math.abs(
                    gnssObservation.entries.get(i).pseudoRangeRate - cachedDfr.doubleValue()) > 1000) {
                outlierCount++;
            }
            observationCount++;
        }
        // Rejects only when over two entries disagree and fewer than four agree; for example, 6
        // entries with 3 outliers are rejected, while 8 with 3 are kept.
        if (outlierCount > 2 && observationCount > 3 && (observationCount - outlierCount) < 4) {
            Metrics.record(100711);
            if (Environment.productId == 8) {
                CameraUtils.logInfo("gnssconvert", "mDfr:" + cachedDfr);
            }
            return null;
        }

        return gnssObservation;
    }
}
