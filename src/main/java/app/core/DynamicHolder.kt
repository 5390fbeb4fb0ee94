/*
 * Packs several unrelated roles into one class: each constructor fixes `type`, and the shared
 * `value` and `tag` fields are read differently by each role. The roles are a Provider that
 * switches on `tag` to build camera pipeline objects from the component in `value`, an offline
 * locator that turns a scan into weighted coordinates and feeds located scans back into
 * CellSampleStore, a growable long list that uses `tag` as its size, a variable-length integer
 * reader, and a track reader over the period in `value`. Brand, status-message and mime-map
 * holders are packed in as well. Each method casts `value` to the type its own role expects, so it
 * must only be called on a holder built for that role. getTopApIds is shared by buildOfflineResult
 * and reportCells, and both need the comparator held in `value`.
 */
package app.core

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.hardware.camera2.CameraManager
import android.os.BaseBundle
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import common.AddressFormatter
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import javax.inject.Provider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.sync.Mutex

/**
 * The three fields are shared by every role, and which methods work depends on the constructor
 * used: for example, getAt and add need a LongArray in `value`, while get needs an A.g_2
 * component.
 */
class DynamicHolder : Provider<Any?>, w1.D_2, o1.c0_2 {
    /**
     * Fixed once per constructor. Some constructors hard-code it (13, 3, 4, 7, 6) and the others
     * copy it from an argument; toString is the only member shown that branches on it, and it
     * handles only 4.
     */
    @JvmField
    val type: Int

    /**
     * Holds a different object per role, such as a LongArray, a comparator, a component, a scratch
     * buffer, a brand array or a message String. Every method casts it without checking, so the
     * wrong role fails with ClassCastException.
     */
    @JvmField
    var value: Any? = null

    /**
     * Its meaning follows the role: the provider key in get, the element count of the long list,
     * the track index for e/s/g, the running report count in reportCells, the bytes consumed by
     * readVarInt, the major brand, or the raw status.
     */
    @JvmField
    var tag: Int = 0

    /**
     * Stores the three arguments unchanged. This constructor and the next differ only in argument
     * order, (Int, Any?, Int) versus (Any?, Int, Int), which is what lets both overloads exist
     * side by side.
     */
    constructor(initialTag: Int, initialValue: Any?, role: Int) {
        type = role
        tag = initialTag
        value = initialValue
    }

    constructor(initialValue: Any?, initialTag: Int, role: Int) {
        type = role
        value = initialValue
        tag = initialTag
    }

    /**
     * The delegate is null-checked before it is stored, so a holder built here never has a null
     * `value`; `type` is always 13.
     */
    constructor(delegate: q6.a_2, tag: Int) {
        this.type = 13
        t6.Preconditions.checkNotNull(delegate)
        this.value = delegate
        this.tag = tag
    }

    /**
     * The Byte parameter exists only to set this overload apart from (Int, Int). `value` stays
     * null and `tag` stays 0 until the caller sets them, as getInstance does.
     */
    constructor(ignored: Byte, tag: Int) {
        this.type = tag
    }

    /**
     * Sets up the readVarInt role, which casts `value` to U0.u_2 and reads and writes its `a`
     * array.
     */
    constructor() {
        type = 3
        value = U0.u_2(8)
    }

    /**
     * Backs the `type` 4 branch of toString. `tag` holds the major brand and `value` holds the
     * compatible brands, each an Int later printed as four characters.
     */
    constructor(brands: IntArray?, major: Int) {
        type = 4
        tag = major
        val array: com.google.common.primitives.ImmutableIntArray
        if (brands != null) {
            // Null and empty input share the single empty instance. Non-empty input is copied,
            // so later changes to the caller's array do not show up here.
            array = if (brands.size == 0) com.google.common.primitives.ImmutableIntArray.of() else com.google.common.primitives.ImmutableIntArray.copyOf(Arrays.copyOf(brands, brands.size))
        } else {
            // A null array is treated the same as an empty one, so toString never meets a null
            // `value` in this role.
            array = com.google.common.primitives.ImmutableIntArray.of()
        }
        value = array
    }

    /**
     * Collapses three flags into 0 or 1. For example, (false, true, false) gives 1, and only
     * all-false gives 0.
     */
    constructor(first: Boolean, second: Boolean, third: Boolean) {
        type = 7
        tag = if (!first && !second && !third) 0 else 1
    }

    /**
     * Builds the message for a status and keeps the raw status in `tag`. sdkInfo is read only in
     * cases 1 to 7, so cases 8 and 9 never call product().
     */
    constructor(status: Int, sdkInfo: app.core.SdkInfo) {
        type = 6
        tag = status
        val s: String?
        val s1: String?
        val s2: String
        // The status is mapped through the PrivacyStatusMapping table, not used directly. Cases 1 to
        // 7 join a shared prefix, sdkInfo.product() and a per-case suffix.
        when (app.core.PrivacyStatusMapping.branches[F.u_2.c(status)]) {
            1 -> {
                s1 = sdkInfo.product()
                s2 = " SDK \u529f\u80fd\u524d\u8bf7\u8bbe\u7f6e\u9690\u79c1\u6743\u653f\u7b56\u662f\u5426\u5f39\u7a97\u544a\u77e5\u7528\u6237"
                s = q.StringConcat.concat(
                    "***\u786e\u4fdd\u8c03\u7528SDK\u4efb\u4f55\u63a5\u53e3\u524d\u5148\u8c03\u7528\u66f4\u65b0\u9690\u79c1\u5408\u89c4updatePrivacyShow\u3001updatePrivacyAgree\u4e24\u4e2a\u63a5\u53e3\u5e76\u4e14\u53c2\u6570\u503c\u90fd\u4e3atrue\uff0c\u82e5\u672a\u6b63\u786e\u8bbe\u7f6e\u6709\u5d29\u6e83\u98ce\u9669***\n\u4f7f\u7528",
                    s1, s2
                )
            }

            2 -> {
                s1 = sdkInfo.product()
                s2 = " SDK \u529f\u80fd\u524d\u8bf7\u786e\u4fdd\u9690\u79c1\u6743\u653f\u7b56\u5df2\u5f39\u7a97\u544a\u77e5\u7528\u6237"
                s = q.StringConcat.concat(
                    "***\u786e\u4fdd\u8c03\u7528SDK\u4efb\u4f55\u63a5\u53e3\u524d\u5148\u8c03\u7528\u66f4\u65b0\u9690\u79c1\u5408\u89c4updatePrivacyShow\u3001updatePrivacyAgree\u4e24\u4e2a\u63a5\u53e3\u5e76\u4e14\u53c2\u6570\u503c\u90fd\u4e3atrue\uff0c\u82e5\u672a\u6b63\u786e\u8bbe\u7f6e\u6709\u5d29\u6e83\u98ce\u9669***\n\u4f7f\u7528",
                    s1, s2
                )
            }

            3 -> {
                s1 = sdkInfo.product()
                s2 = " SDK \u529f\u80fd\u524d\u8bf7\u786e\u4fdd\u8bbe\u7f6e\u9690\u79c1\u6743\u653f\u7b56\u662f\u5426\u5305\u542b\u9ad8\u5fb7\u5f00\u5e73\u9690\u79c1\u6743\u653f\u7b56"
                s = q.StringConcat.concat(
                    "***\u786e\u4fdd\u8c03\u7528SDK\u4efb\u4f55\u63a5\u53e3\u524d\u5148\u8c03\u7528\u66f4\u65b0\u9690\u79c1\u5408\u89c4updatePrivacyShow\u3001updatePrivacyAgree\u4e24\u4e2a\u63a5\u53e3\u5e76\u4e14\u53c2\u6570\u503c\u90fd\u4e3atrue\uff0c\u82e5\u672a\u6b63\u786e\u8bbe\u7f6e\u6709\u5d29\u6e83\u98ce\u9669***\n\u4f7f\u7528",
                    s1, s2
                )
            }

            4 -> {
                s1 = sdkInfo.product()
                s2 = " SDK \u529f\u80fd\u524d\u8bf7\u786e\u4fdd\u9690\u79c1\u6743\u653f\u7b56\u5df2\u7ecf\u5305\u542b\u9ad8\u5fb7\u5f00\u5e73\u9690\u79c1\u6743\u653f\u7b56"
                s = q.StringConcat.concat(
                    "***\u786e\u4fdd\u8c03\u7528SDK\u4efb\u4f55\u63a5\u53e3\u524d\u5148\u8c03\u7528\u66f4\u65b0\u9690\u79c1\u5408\u89c4updatePrivacyShow\u3001updatePrivacyAgree\u4e24\u4e2a\u63a5\u53e3\u5e76\u4e14\u53c2\u6570\u503c\u90fd\u4e3atrue\uff0c\u82e5\u672a\u6b63\u786e\u8bbe\u7f6e\u6709\u5d29\u6e83\u98ce\u9669***\n\u4f7f\u7528",
                    s1, s2
                )
            }

            5 -> {
                s1 = sdkInfo.product()
                s2 = " SDK \u529f\u80fd\u524d\u8bf7\u786e\u4fdd\u8bbe\u7f6e\u9690\u79c1\u6743\u653f\u7b56\u662f\u5426\u53d6\u5f97\u7528\u6237\u540c\u610f"
                s = q.StringConcat.concat(
                    "***\u786e\u4fdd\u8c03\u7528SDK\u4efb\u4f55\u63a5\u53e3\u524d\u5148\u8c03\u7528\u66f4\u65b0\u9690\u79c1\u5408\u89c4updatePrivacyShow\u3001updatePrivacyAgree\u4e24\u4e2a\u63a5\u53e3\u5e76\u4e14\u53c2\u6570\u503c\u90fd\u4e3atrue\uff0c\u82e5\u672a\u6b63\u786e\u8bbe\u7f6e\u6709\u5d29\u6e83\u98ce\u9669***\n\u4f7f\u7528",
                    s1, s2
                )
            }

            6 -> {
                s1 = sdkInfo.product()
                s2 = " SDK \u529f\u80fd\u524d\u8bf7\u786e\u4fdd\u9690\u79c1\u6743\u653f\u7b56\u5df2\u53d6\u5f97\u7528\u6237\u540c\u610f"
                s = q.StringConcat.concat(
                    "***\u786e\u4fdd\u8c03\u7528SDK\u4efb\u4f55\u63a5\u53e3\u524d\u5148\u8c03\u7528\u66f4\u65b0\u9690\u79c1\u5408\u89c4updatePrivacyShow\u3001updatePrivacyAgree\u4e24\u4e2a\u63a5\u53e3\u5e76\u4e14\u53c2\u6570\u503c\u90fd\u4e3atrue\uff0c\u82e5\u672a\u6b63\u786e\u8bbe\u7f6e\u6709\u5d29\u6e83\u98ce\u9669***\n\u4f7f\u7528",
                    s1, s2
                )
            }

            7 -> {
                s1 = sdkInfo.product()
                s2 = " SDK \u529f\u80fd\u4f7f\u7528\u524d\u8bf7\u786e\u4fdd\u5df2\u7ecf\u6b63\u786e\u8bbe\u7f6eapiKey\uff0c\u5982\u6709\u7591\u95ee\u8bf7\u5728\u9ad8\u5fb7\u5f00\u653e\u5e73\u53f0\u5b98\u7f51\u4e2d\u641c\u7d22\u3010INVALID_USER_KEY\u3011\u76f8\u5173\u5185\u5bb9\u8fdb\u884c\u89e3\u51b3\u3002"
                s = q.StringConcat.concat(
                    "***\u786e\u4fdd\u8c03\u7528SDK\u4efb\u4f55\u63a5\u53e3\u524d\u5148\u8c03\u7528\u66f4\u65b0\u9690\u79c1\u5408\u89c4updatePrivacyShow\u3001updatePrivacyAgree\u4e24\u4e2a\u63a5\u53e3\u5e76\u4e14\u53c2\u6570\u503c\u90fd\u4e3atrue\uff0c\u82e5\u672a\u6b63\u786e\u8bbe\u7f6e\u6709\u5d29\u6e83\u98ce\u9669***\n\u4f7f\u7528",
                    s1, s2
                )
            }

            // Uses the same prefix as cases 1 to 7 but a fixed tail in place of the product name
            // and suffix.
            8 -> {
                s = "***\u786e\u4fdd\u8c03\u7528SDK\u4efb\u4f55\u63a5\u53e3\u524d\u5148\u8c03\u7528\u66f4\u65b0\u9690\u79c1\u5408\u89c4updatePrivacyShow\u3001updatePrivacyAgree\u4e24\u4e2a\u63a5\u53e3\u5e76\u4e14\u53c2\u6570\u503c\u90fd\u4e3atrue\uff0c\u82e5\u672a\u6b63\u786e\u8bbe\u7f6e\u6709\u5d29\u6e83\u98ce\u9669***\n\u53c2\u6570\u975e\u6cd5\uff0ccontext \u6216 sdkInfo\u4e3a\u7a7a"
            }

            // A short fixed message with none of the shared prefix.
            9 -> {
                s = "\u8bbe\u7f6e\u9690\u79c1\u653f\u7b56\u6210\u529f"
            }

            else -> {
                // Any other mapped branch leaves an empty message rather than throwing.
                s = ""
            }
        }
        // Every branch assigns `s`, so `value` always ends as a non-null String here.
        value = s
    }

    companion object {
        /**
         * Marked volatile so that a thread reading it without the lock sees the holder only after
         * its fields are set.
         */
        @Volatile
        @JvmField
        var sInstance: DynamicHolder? = null

        @JvmStatic
        fun getInstance(): DynamicHolder? {
            // The unlocked check skips locking once the instance exists. The second check inside
            // the lock stops two threads that both saw null from each creating a holder.
            if (sInstance == null) {
                synchronized(DynamicHolder::class.java) {
                    if (sInstance == null) {
                        // Built through the Byte overload, so `type` is 0. The empty list is put
                        // in `value` before the instance is published.
                        val holder = DynamicHolder(0.toByte(), 0)
                        holder.value = ArrayList<Any?>()
                        holder.tag = 0
                        sInstance = holder
                    }
                }
            }
            return sInstance
        }

        // 按信号权重对候选基站坐标加权平均
        @JvmStatic
        fun buildResult(signalById: HashMap<Long, Int>, cellSearch: ArrayList<*>, accuracy: Int): L4.MiniLocation? {
            // Every item's `id` must be a key in signalById, or the cast of the missing entry throws.
            // An empty list gives weightSum 0 and returns null.
            if (cellSearch.size >= 0) {
                // Each item is cast to o3.CellSample, so any other element type throws
                // ClassCastException.
                val size = cellSearch.size
                var latSum = 0.0
                var weightSum = 0
                var index = 0
                var lngSum = 0.0
                // Coordinates are stored in millionths of a degree and averaged by weight. Weight
                // is the mapped signal plus item.signal. For example, 116000000 at weight 50 and
                // 116100000 at weight 150 give (116.0*50 + 116.1*150) / 200 = 116.075.
                while (index < size) {
                    val item = cellSearch[index] as o3.CellSample
                    index++
                    val weight = (signalById[item.id] as Int) + item.signal
                    weightSum += weight
                    val weightValue = weight.toDouble()
                    lngSum += item.lng / 1E06 * weightValue
                    latSum += item.lat / 1E06 * weightValue
                }
                // Weights that add up to exactly zero also end here with null, not a division by
                // zero.
                if (weightSum != 0) {
                    val result = L4.MiniLocation()
                    // Time is the wall clock at the moment of building, not the scan time. The
                    // error code is the string "0" and the engine is marked "mini".
                    result.time = System.currentTimeMillis()
                    result.setErrorCode(0.toString())
                    result.engine = "mini"
                    val total = weightSum.toDouble()
                    result.setLatitude(latSum / total)
                    result.setLongitude(lngSum / total)
                    // Accuracy is copied from the caller and is not derived from how far apart the
                    // samples are.
                    result.accuracy = accuracy.toFloat()
                    return result
                }
            }
            return null
        }
    }

    /**
     * Makes two lookup passes. Serving-cell ids are searched first with 100 as the third argument
     * to find. Only if that yields nothing, accuracy is above 1000 and non-serving ids exist, a
     * second search runs with a level chosen from the accuracy. Any Throwable, including cast
     * failures, is logged and turns into null.
     */
    fun buildOfflineResult(
        scan: H4.MiniScan?,
        accuracy: Int,
    ): L4.MiniLocation? {
        try {
            if (scan == null) {
                return null
            }

            val scanResults = scan.cells
            if ((scanResults == null) || (scanResults.size <= 0)) { // 基站数据为空
                return null
            }
            SystemClock.elapsedRealtime()

            // Keyed by converted id. When two kept cells share an id, including the -1 used for
            // failed conversions, the later cell's signal replaces the earlier one.
            val signalById = HashMap<Long, Int>()
            val cells = scan.cells
            val size = cells.size
            var cellLevel = 0
            var flaggedIds = ""
            var index = 0
            var otherIds = ""
            // Cells failing isValid() or scanned more than 600000 ms (10 minutes) ago are dropped.
            // The rest are split by their `serving` flag into two comma-joined id lists.
            while (index < size) {
                val scanInfo = cells[index] as J4.MiniCell?
                index++
                if (scanInfo == null || !scanInfo.isValid()) {
                    continue
                }

                // 基站扫描时间大于600秒舍弃
                if (System.currentTimeMillis() - scanInfo.scanTime > 600000) {
                    continue
                }

                val cellId = scanInfo.key()
                // Cells whose key is empty or fails to convert still join an id list, as "-1",
                // rather than being skipped.
                val id: Long = if (!AddressFormatter.isEmpty(cellId)) {
                    try {
                        AppContext.codec.toId(cellId)
                    } catch (e: Throwable) {
                        -1L
                    }
                } else {
                    -1L
                }
                var idText: String = id.toString()
                // Ids are joined with commas in scan order. For example, serving cells with ids 12
                // and 34 give flaggedIds "12,34".
                if (scanInfo.serving) {
                    if (!AddressFormatter.isEmpty(flaggedIds)) {
                        idText = ",$idText"
                    }
                    flaggedIds += idText
                } else {
                    if (!AddressFormatter.isEmpty(otherIds)) {
                        idText = ",$idText"
                    }
                    otherIds += idText
                }
                // 修改信号强度
                var signal = 100
                val strength: Int = scanInfo.signal
                // Worked values: 99 gives 1; -125 gives 10; -80 gives 50; -30 or higher keeps 100.
                // Everything from -119 to -31 lands between 11 and 99.
                if (strength == 99) {
                    signal = 1
                } else if (strength <= -120) {
                    signal = 10
                } else if (strength < -30) {
                    signal = strength + 130
                }
                signalById[id] = signal
            }

            // Computed once and passed to both searches. It needs `value` to be the comparator, or
            // it throws ClassCastException, which the catch below turns into null.
            val topApIds = getTopApIds(scan)
            var returnResult: L4.MiniLocation? = null
            if (!AddressFormatter.isEmpty(flaggedIds)) {
                val cellSearch = p3.CellSampleStore.getInstance().find(flaggedIds, topApIds, 100)
                if (cellSearch.size > 0) {
                    returnResult = buildResult(signalById, cellSearch, accuracy)
                }
            }
            // This metric is recorded only when the serving-cell search produced a result.
            if (returnResult != null) {
                metrics.Metrics.record(100807)
            }

            // The level is picked by accuracy tier. For example, 1200 gives 80, 1800 gives 60,
            // 2500 gives 40, and 5000 leaves cellLevel at 0, which is still passed to find.
            if (returnResult == null && (accuracy > 1000) && (!AddressFormatter.isEmpty(otherIds))) {
                if (accuracy <= 1500) {
                    metrics.Metrics.record(100812)
                    cellLevel = 80
                } else if (accuracy <= 2000) {
                    metrics.Metrics.record(100813)
                    cellLevel = 60
                } else if (accuracy <= 3000) {
                    metrics.Metrics.record(100814)
                    cellLevel = 40
                } else {
                    metrics.Metrics.record(100815)
                }

                val cellSearch = p3.CellSampleStore.getInstance().find(otherIds, topApIds, cellLevel)
                if (cellSearch.size > 0) {
                    returnResult = buildResult(signalById, cellSearch, accuracy)
                }

                // Each tier records its own success metric and returns at once. A success at level
                // 0 records a separate metric and then falls through to the shared return.
                if (returnResult != null) {
                    if (cellLevel == 80) {
                        metrics.Metrics.record(100808)
                        return returnResult
                    }
                    if (cellLevel == 60) {
                        metrics.Metrics.record(100809)
                        return returnResult
                    }
                    if (cellLevel == 40) {
                        metrics.Metrics.record(100810)
                        return returnResult
                    }
                    metrics.Metrics.record(100811)
                }
            }
            return returnResult
        } catch (e: Throwable) {
            P.DebugLog.error("MiniOfflineCore", e)
            return null
        }
    }

    /**
     * Records scan samples tied to a known location so that buildOfflineResult can find them
     * later. A report is kept only when the scan has 1 to 100 cells, the location's B is neither
     * "14" nor "4", and accuracy is at most 550.
     */
    fun reportCells(
        scan: H4.MiniScan?,
        detailExtLocation: L4.MiniLocation?,
    ) {
        // A null scan returns before the try, so nothing is logged for it.
        if (scan == null) {
            return
        }
        // With a non-empty scan, a null location throws at `!!`. That is a NullPointerException,
        // which the catch below logs.
        try {
            val scanResults = scan.cells
            // 定位精度大于550不报
            if (scanResults != null && scanResults.size > 0 && scan.cells.size <= 100 &&
                "14" != detailExtLocation!!.B && "4" != detailExtLocation.B &&
                !(detailExtLocation.accuracy > 550.0f)
            ) {
                // `value` must hold the B.ApSignalComparator that getTopApIds sorts with.
                val sampleById = HashMap<Long, o3.CellSample>()

                val apIds = getTopApIds(scan)
                // Joins the top ids with commas and no trailing separator. For example, [5, 7]
                // becomes "5,7". Every sample in this report gets the same string.
                val slaveIdsSb = StringBuffer()
                for (i in apIds.indices) {
                    slaveIdsSb.append(apIds[i])
                    if (i < apIds.size - 1) {
                        slaveIdsSb.append(",")
                    }
                }
                val slaveIdsStr = slaveIdsSb.toString()

                val cells = scan.cells
                val size = cells.size
                var ids = ""
                var index = 0
                while (index < size) {
                    val scanInfo = cells[index] as J4.MiniCell?
                    index++
                    if (scanInfo != null && scanInfo.isValid()) {
                        // 基站扫描时间大于600秒舍弃
                        if (System.currentTimeMillis() - scanInfo.scanTime > 600000) {
                            continue
                        }

                        // Ids are derived exactly as in buildOfflineResult, so stored ids match
                        // the ids used for later lookups.
                        val cellId = scanInfo.key()
                        val id: Long = if (!AddressFormatter.isEmpty(cellId)) {
                            try {
                                AppContext.codec.toId(cellId)
                            } catch (e: Throwable) {
                                -1L
                            }
                        } else {
                            -1L
                        }
                        var idText: String = id.toString()
                        if (!AddressFormatter.isEmpty(ids)) {
                            idText = ",$idText"
                        }
                        ids += idText

                        // Every sample from one report shares the same location in millionths of a
                        // degree (39.9 becomes 39900000) and time divided by 1000.
                        val latD = Math.round(detailExtLocation.latitude * 1E06).toInt()
                        val lngD = Math.round(detailExtLocation.longitude * 1E06).toInt()
                        val timeShift: Long = detailExtLocation.time / 1000L
                        // 修改信号强度
                        var signal: Int = scanInfo.signal
                        if (signal == 99) {
                            signal = 1
                        } else if (signal <= -120) {
                            signal = 10
                        } else if (signal >= -30) {
                            signal = 100
                        } else {
                            signal += 130
                        }
                        // Accuracy is truncated to whole units, so 35.9 is stored as 35.
                        val accuracy = detailExtLocation.accuracy.toInt()
                        val sample = o3.CellSample(
                            scanInfo.serving, false, id, latD,
                            lngD, accuracy, signal, slaveIdsStr, timeShift
                        )
                        // A repeated id replaces its earlier sample in the map, while `ids` still
                        // lists that id once for each occurrence.
                        sampleById[id] = sample
                    }
                }

                // The store call runs only when at least one cell survived the filters. The count
                // below is updated even when the map is empty.
                if (!AddressFormatter.isEmpty(ids)) {
                    p3.CellSampleStore.getInstance().store(ids, sampleById)
                }
                // `tag` counts reports that passed the filters. It is compared before the
                // increment, so prune() runs on the 102nd such report and the count restarts at 0.
                p3.CellSampleStore.getInstance().countReports(sampleById)
                // 每上报超过100次后重置计数
                if (tag++ > 100) {
                    tag = 0
                    p3.CellSampleStore.getInstance().prune()
                    return
                }
            }
        } catch (e: Exception) {
            P.DebugLog.error("MiniOfflineCore", e)
        }
    }

    // 按 tag 创建对应的依赖对象
    override fun get(): Any? {
        // `value` must be the A.g_2 component. Each branch pulls what it needs from the
        // component's providers, so every call builds a new object, and any sharing depends on
        // those providers.
        val component = value as A.g_2
        val index = tag
        // Any index outside 0 to 23 reaches the else branch and throws AssertionError carrying the
        // index.
        when (index) {
            0 -> {
                // Wraps the job from component.d_2 in a Lifetime. Later branches add shutdown
                // steps to that Lifetime.
                val cameraPipeJob = (component.d_2 as Provider<*>).get() as Job
                return D.Lifetime(cameraPipeJob)
            }

            // SupervisorJob is the kotlinx.coroutines job whose failing children do not cancel
            // their siblings or the parent.
            1 -> return SupervisorJob()

            2 -> {
                val cameraBackends = (component.v as Provider<*>).get() as D.b_2
                return D.c_2(cameraBackends)
            }

            // Merges the configured backends with the default backend, which is stored under the
            // reserved "CXCP-Camera2" id.
            3 -> {
                val config = (component.a as n3.a_2).b as y.u_2
                val backendProvider = component.A_3 as DynamicHolder
                val context: Context = component.a()
                val threads = (component.f as Provider<*>).get() as B.Threads
                val cameraPipeLifetime = (component.e as Provider<*>).get() as D.Lifetime
                val backends = config.d.b as Map<Any?, Any?>
                // Trace sections bracket creation of the default backend. The finally block closes
                // the section even when backendProvider.get throws.
                val defaultCameraBackend = try {
                    Trace.beginSection("Initialize defaultCameraBackend")
                    backendProvider.get() as z.D_2
                } finally {
                    Trace.endSection()
                }
                // Throws IllegalStateException when the configured map already uses the reserved
                // id, so the added entry can never silently replace a configured one.
                check(!backends.containsKey(y.e_2("CXCP-Camera2"))) {
                    "CameraBackendConfig#cameraBackends should not contain a backend with " +
                        y.e_2.a("CXCP-Camera2") + ". Use CameraBackendConfig#internalBackend field instead."
                }
                val backendId = y.e_2("CXCP-Camera2")
                val backend = A.b_2(defaultCameraBackend)
                // `+` makes a new map and leaves config.d.b unchanged.
                val allBackends = backends + (backendId to backend) as Map<Any?, Any?>
                check(allBackends.containsKey(y.e_2("CXCP-Camera2"))) {
                    "Failed to find " + y.e_2.a("CXCP-Camera2") +
                        " in the list of available CameraPipe backends! Available values are " + allBackends.keys
                }
                // The reserved id is passed as the first argument next to the merged map.
                return D.b_2("CXCP-Camera2", allBackends, context, threads, cameraPipeLifetime)
            }

            // Gathers the device manager, metadata provider and controller from their providers
            // and passes them, along with a callback built over the component, into z.D_2.
            4 -> {
                val threads = (component.f as Provider<*>).get() as B.Threads
                val deviceManager = (component.k as Provider<*>).get() as z.k0_2
                val camera2MetadataProvider = (component.n as Provider<*>).get() as z.r0_2
                val deviceController = (component.u as Provider<*>).get() as z.z1
                val backendCallback = o7.f_2(component, 1)
                val context: Context = component.a()
                return z.D_2(threads, deviceManager, camera2MetadataProvider, deviceController, backendCallback, context)
            }

            5 -> {
                val threadConfig = component.b as A.ThreadConfig
                val cameraPipeLifetime = (component.e as Provider<*>).get() as D.Lifetime
                val cameraPipeJob = (component.d_2 as Provider<*>).get() as Job
                val defaultPriority = threadConfig.defaultThreadPriority
                // Three pools are built: IO with a fixed 8, background sized by backgroundPoolSize,
                // and camera sized by cameraPoolSize with its own priority. Each is wrapped as a
                // dispatcher.
                val executors = ArrayList<ScheduledExecutorService>()
                val threadFactory: ThreadFactory = B.ThreadFactories.DEFAULT
                val ioFactory = B.ThreadFactories.withPrefix(threadFactory, "CXCP-IO-")
                val ioExecutor: ScheduledExecutorService = B.ThreadFactories.newScheduledPool(B.PrioritizedThreadFactory(defaultPriority, ioFactory), 8)
                executors.add(ioExecutor)
                val ioDispatcher = ioExecutor.asCoroutineDispatcher()
                val backgroundFactory = B.ThreadFactories.withPrefix(threadFactory, "CXCP-BG-")
                val backgroundExecutor: ScheduledExecutorService =
                    B.ThreadFactories.newScheduledPool(B.PrioritizedThreadFactory(defaultPriority, backgroundFactory), threadConfig.backgroundPoolSize)
                executors.add(backgroundExecutor)
                val backgroundDispatcher = backgroundExecutor.asCoroutineDispatcher()
                val cameraFactory = B.ThreadFactories.withPrefix(threadFactory, "CXCP-")
                val cameraPriority = threadConfig.cameraThreadPriority
                val cameraExecutor: ScheduledExecutorService =
                    B.ThreadFactories.newScheduledPool(B.PrioritizedThreadFactory(cameraPriority, cameraFactory), threadConfig.cameraPoolSize)
                executors.add(cameraExecutor)
                val cameraDispatcher = cameraExecutor.asCoroutineDispatcher()
                // The pool shutdown is registered at the THREAD stage, so the Lifetime, not this
                // method, owns the executors after this point.
                val shutdownExecutors = A.h_2(executors, 0)
                cameraPipeLifetime.addShutdownStep(D.ShutdownStage.THREAD, shutdownExecutors)
                val firstCallback = A.i_2(threadConfig, cameraPipeLifetime, 0)
                val secondCallback = A.i_2(threadConfig, cameraPipeLifetime, 1)
                // The two scopes are boxed in ObjectRef, and the same boxes are given to A.j_2,
                // which is registered at the SCOPE stage.
                val scopeRef = Ref.ObjectRef<Any?>()
                val dispatchScopeRef = Ref.ObjectRef<Any?>()
                // Both scopes get child jobs of cameraPipeJob, so cancelling that job cancels
                // both. Only the first runs on the camera dispatcher; the dispatch scope sets no
                // dispatcher.
                scopeRef.element = CoroutineScope(Job(cameraPipeJob) + cameraDispatcher + CoroutineName("CXCP"))
                dispatchScopeRef.element = CoroutineScope(Job(cameraPipeJob) + CoroutineName("CXCP-Dispatch"))
                val cancelScopes = A.j_2(scopeRef, dispatchScopeRef, 0)
                cameraPipeLifetime.addShutdownStep(D.ShutdownStage.SCOPE, cancelScopes)
                val scope = scopeRef.element as CoroutineScope
                val dispatchScope = dispatchScopeRef.element as CoroutineScope
                return B.Threads(
                    scope, dispatchScope, ioExecutor, ioDispatcher, backgroundExecutor, backgroundDispatcher,
                    cameraExecutor, cameraDispatcher, firstCallback, secondCallback
                )
            }

            // Builds the device manager. managerProvider and setupProvider are passed as providers
            // rather than resolved here.
            6 -> {
                val managerProvider = component.g as Provider<*>
                val threads = (component.f as Provider<*>).get() as B.Threads
                val context: Context = component.a()
                val packageManager = (component.h as Provider<*>).get() as PackageManager
                val cameraErrorListener = (component.i as Provider<*>).get() as z.p0_2
                val setupProvider = component.j as Provider<*>
                val cameraPipeLifetime = (component.e as Provider<*>).get() as D.Lifetime
                val cameraPipeJob = (component.d_2 as Provider<*>).get() as Job
                return z.k0_2(
                    managerProvider, threads, context, packageManager, cameraErrorListener,
                    setupProvider, cameraPipeLifetime, cameraPipeJob
                )
            }

            // The cast assumes the system returns a CameraManager for CAMERA_SERVICE.
            7 -> {
                return component.a().getSystemService(Context.CAMERA_SERVICE) as CameraManager
            }

            // Returns the PackageManager of the component's context.
            8 -> {
                return component.a().packageManager
            }

            9 -> return z.p0_2()

            // Builds the setup holder and optionally attaches an implementation named in manifest
            // service metadata. On API 35 and above, field b is also filled from the context.
            10 -> {
                val context: Context = component.a()
                val setupCompat = a0.c_2()
                if (Build.VERSION.SDK_INT >= 35) {
                    setupCompat.b = a0.b_2(context)
                }
                var playServicesImpl: a0.b_2? = null
                val packageInfo: PackageInfo = try {
                    // The service metadata below needs both flags. If the package is not found,
                    // the holder is returned with no extra implementation.
                    context.packageManager.getPackageInfo(
                        context.packageName, PackageManager.GET_META_DATA or PackageManager.GET_SERVICES
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    // A missing package is not an error here: `a` stays null and the holder is
                    // returned.
                    setupCompat.a = playServicesImpl
                    return setupCompat
                }
                // A package with no services leaves `a` null.
                val services: Array<ServiceInfo>? = packageInfo.services
                if (services != null) {
                    var className: String? = null
                    // At most one service may carry the key; a second one throws
                    // IllegalStateException, even if it names the same class.
                    for (info in services) {
                        val metaData: BaseBundle? = info.metaData
                        if (metaData != null) {
                            val string = metaData.getString("androidx.camera.featurecombinationquery.PLAY_SERVICES_IMPL_PROVIDER_KEY")
                            if (string != null) {
                                if (className != null) {
                                    throw IllegalStateException("Multiple Play Services CameraDeviceSetupCompat implementations found in the manifest.")
                                }
                                className = string
                            }
                        }
                    }
                    if (className != null) {
                        try {
                            // The named class is loaded by reflection and must have a public
                            // constructor taking a Context. Any failure, including a wrong type at
                            // the cast, is rethrown as IllegalStateException.
                            playServicesImpl = Class.forName(className).getConstructor(Context::class.java)
                                .newInstance(context) as a0.b_2
                        } catch (e: Exception) {
                            throw IllegalStateException(
                                "Failed to instantiate Play Services CameraDeviceSetupCompat implementation",
                                e
                            )
                        }
                    }
                }
                setupCompat.a = playServicesImpl
                return setupCompat
            }

            // Builds the metadata provider. The metadata config comes from the app config, not
            // from a provider.
            11 -> {
                val context: Context = component.a()
                val threads = (component.f as Provider<*>).get() as B.Threads
                val contextHolder = (component.l as Provider<*>).get() as B.ContextHolder
                val metadataConfig = ((component.a as n3.a_2).b as y.u_2).c
                // checkNotNullFromProvides throws NullPointerException if the config field is
                // null.
                dagger.internal.Preconditions.checkNotNullFromProvides(metadataConfig)
                val timeSource = (component.m as Provider<*>).get() as B.SystemTimeSource
                return z.r0_2(context, threads, contextHolder, metadataConfig, timeSource)
            }

            // Wraps the component's context.
            12 -> {
                val context: Context = component.a()
                return B.ContextHolder(context)
            }

            // Builds the time source passed into the metadata provider and both device paths.
            13 -> return B.SystemTimeSource()

            // Builds the device controller from the device factory, state monitor and error
            // listener.
            14 -> {
                val contextHolder = (component.l as Provider<*>).get() as B.ContextHolder
                val deviceFactory = (component.s as Provider<*>).get() as z.H1_2
                val stateMonitor = (component.t as Provider<*>).get() as z.n0_2
                val cameraErrorListener = (component.i as Provider<*>).get() as z.p0_2
                val threads = (component.f as Provider<*>).get() as B.Threads
                return z.z1(contextHolder, deviceFactory, stateMonitor, cameraErrorListener, threads)
            }

            // Builds the device factory. First an opener is filled field by field, with its own
            // new Mutex, then an availability monitor is built. Threads and the interop config are
            // fetched again for each consumer rather than reused.
            15 -> {
                val managerProvider = component.g as Provider<*>
                val appConfig = component.a as n3.a_2
                val threads = (component.f as Provider<*>).get() as B.Threads
                val managerHolder = x7.k_2(managerProvider, threads)
                val camera2MetadataProvider = (component.n as Provider<*>).get() as z.r0_2
                val cameraErrorListener = (component.i as Provider<*>).get() as z.p0_2
                val camera2Quirks = (component.p as Provider<*>).get() as z.s0_2
                val timeSource = (component.m as Provider<*>).get() as B.SystemTimeSource
                val interopConfig = (appConfig.b as y.u_2).e
                dagger.internal.Preconditions.checkNotNullFromProvides(interopConfig)
                val openerThreads = (component.f as Provider<*>).get() as B.Threads
                val opener = Y3.b_2()
                opener.a_3 = managerHolder
                opener.b = camera2MetadataProvider
                opener.c = cameraErrorListener
                opener.d = camera2Quirks
                opener.e = timeSource
                opener.f = interopConfig
                opener.g = openerThreads
                opener.h = Mutex()
                val errorListener = (component.i as Provider<*>).get() as z.p0_2
                val availabilityMonitor = Q2.i_2(
                    component.g as Provider<*>,
                    (component.f as Provider<*>).get() as B.Threads,
                    (component.d_2 as Provider<*>).get() as Job
                )
                val deviceTimeSource = (component.m as Provider<*>).get() as B.SystemTimeSource
                val devicePolicy = (component.q as Provider<*>).get() as z.n_2
                val audioRestriction = (component.r as Provider<*>).get() as z.z_2
                val deviceInteropConfig = (appConfig.b as y.u_2).e
                dagger.internal.Preconditions.checkNotNullFromProvides(deviceInteropConfig)
                val deviceThreads = (component.f as Provider<*>).get() as B.Threads
                return z.H1_2(
                    opener, errorListener, availabilityMonitor, deviceTimeSource,
                    devicePolicy, audioRestriction, deviceInteropConfig, deviceThreads
                )
            }

            // Combines the metadata provider with the object from branch 17.
            16 -> {
                return z.s0_2(
                    (component.n as Provider<*>).get() as z.r0_2,
                    (component.o as Provider<*>).get() as y.q0_2
                )
            }

            // The config field is only null-checked and is not passed into the new y.q0_2.
            17 -> {
                dagger.internal.Preconditions.checkNotNullFromProvides(((component.a as n3.a_2).b as y.u_2).f)
                return y.q0_2()
            }

            // The cast assumes the system returns a DevicePolicyManager for DEVICE_POLICY_SERVICE.
            18 -> {
                val manager = component.a().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                return z.n_2(manager)
            }

            // Builds the audio restriction object tied to the pipeline Lifetime and Job.
            19 -> {
                val threads = (component.f as Provider<*>).get() as B.Threads
                val cameraPipeLifetime = (component.e as Provider<*>).get() as D.Lifetime
                val cameraPipeJob = (component.d_2 as Provider<*>).get() as Job
                return z.z_2(threads, cameraPipeLifetime, cameraPipeJob)
            }

            // Builds the state monitor over the quirks and the device factory.
            20 -> {
                val threads = (component.f as Provider<*>).get() as B.Threads
                val camera2Quirks = (component.p as Provider<*>).get() as z.s0_2
                val deviceFactory = (component.s as Provider<*>).get() as z.H1_2
                return z.n0_2(threads, camera2Quirks, deviceFactory)
            }

            21 -> {
                component.a()
                val threads = (component.f as Provider<*>).get() as B.Threads
                val cameraBackends = (component.v as Provider<*>).get() as D.b_2
                return A.c_2()
            }

            // Returns a new instance built without dependencies.
            22 -> return y.D_2()

            23 -> return z.d1_2()

            else -> throw AssertionError(index)
        }
    }

    /**
     * Here `tag` is the role and is stored in `type`, while the `tag` field stays 0. Role 5 is the
     * long list, which starts with zero elements; any other role gets an object array and needs a
     * positive capacity.
     */
    constructor(capacity: Int, tag: Int) {
        this.type = tag
        when (tag) {
            5 -> {
                value = LongArray(capacity)
            }

            else -> {
                require(capacity > 0) { "The max pool size must be > 0" }
                value = arrayOfNulls<Any>(capacity)
            }
        }
    }

    /**
     * Keeps the records from the last 60 s, sorts them with the comparator in `value`, takes at
     * most the first 30 and converts each macLong to an id. Records that fail conversion are
     * dropped, so 45 recent records can give fewer than 30 ids.
     */
    fun getTopApIds(scan: H4.MiniScan?): ArrayList<Long> {
        val listResult = ArrayList<Long>()
        if (scan != null && scan.aps.size > 0) {
            // 近60秒的记录
            val recentRecords = ArrayList<wifi.ApRecord>()
            val records = scan.aps
            val size = records.size
            var i = 0
            var index = 0
            while (index < size) {
                val curItem = records[index] as wifi.ApRecord
                index++
                if ((System.currentTimeMillis() - curItem.timeMs).toInt() < 60000) {
                    recentRecords.add(curItem)
                }
            }

            // The sort order comes from the B.ApSignalComparator comparator held in `value`.
            Collections.sort(recentRecords, value as B.ApSignalComparator)

            val topCount = Math.min(recentRecords.size, 30)
            while (i < topCount) {
                // Conversion failures are swallowed, and the id stays -1, which is then filtered
                // out.
                val wifiId = wifi.ApRecord.encodeMac(recentRecords[i].macLong)
                var apId: Long = -1L
                try {
                    apId = AppContext.codec.toId(wifiId)
                } catch (e: Throwable) {
                }
                if (apId != -1L) {
                    listResult.add(apId)
                }
                i++
            }
        }
        return listResult
    }

    // 读取变长整数：首字节中最高位1之前的0的个数即为后续字节数
    @Throws(IOException::class)
    fun readVarInt(input: w1.l_2): Long {
        // The scratch array must hold 8 bytes. A non-zero first byte has a set bit within 8
        // positions, so extraBytes is at most 7 and the highest index read is 7.
        val scratch = value as U0.u_2
        val data = scratch.a
        var read = 0
        input.y(data, 0, 1, false)
        val firstByte = scratch.a[0].toInt() and 0xff
        // A zero first byte returns Long.MIN_VALUE and does not advance `tag`, even though one
        // byte was read.
        if (firstByte == 0) {
            return Long.MIN_VALUE
        }
        var valueMask = 128
        var extraBytes = 0
        while ((firstByte and valueMask) == 0) {
            valueMask = valueMask shr 1
            extraBytes++
        }
        // Clears the marker bit and keeps the bits below it. Example: first byte 0x41 stops at
        // mask 0x40, giving extraBytes 1 and a start value of 1. A following byte 0x02 makes (1
        // shl 8) + 2 = 258.
        var result = (firstByte and valueMask.inv()).toLong()
        input.y(scratch.a, 1, extraBytes, false)
        while (read < extraBytes) {
            val bytes = scratch.a
            read++
            result = (bytes[read].toLong() and 0xff) + (result shl 8)
        }
        // `tag` keeps a running total of bytes consumed across calls. The example above adds 2.
        tag = extraBytes + 1 + tag
        return result
    }

    /**
     * Checks against `tag`, the number of stored elements, not the array length, so spare capacity
     * is never read.
     */
    fun getAt(index: Int): Long {
        if (index < 0 || index >= tag) {
            throw IndexOutOfBoundsException("Invalid index " + index + ", size is " + tag)
        }
        return (value as LongArray)[index]
    }

    /**
     * Appends one element. When full, capacity doubles: a full 4-slot array grows to 8 before the
     * write.
     */
    fun add(element: Long) {
        val size = tag
        val array = value as LongArray
        if (size == array.size) {
            //增加为2*容量
            value = Arrays.copyOf(array, size * 2)
        }
        (value as LongArray)[tag++] = element
    }

    /**
     * Grows once to whichever is larger, double the capacity or the exact need. Example: size 3,
     * capacity 4, adding 10 gives max(8, 13) = 13.
     */
    fun addAll(array: LongArray) {
        val expectedSize = tag + array.size
        val current = value as LongArray
        if (expectedSize > current.size) {
            value = Arrays.copyOf(current, Math.max(current.size * 2, expectedSize))
        }
        System.arraycopy(array, 0, value as LongArray, tag, array.size)
        tag = expectedSize
    }

    /**
     * Returns -3 for any track while period.q is set. Otherwise it delegates to the queue of this
     * track's wrapper, passing the wrapper's d value.
     */
    override fun e(formatHolder: app.core.HandlerOwner, buffer: X0.f_2?, readFlags: Int): Int {
        val period = value as k1.r_2
        val track = tag
        if (period.q) {
            return -3
        }

        val wrapper = period.e.get(track) as k1.q_2
        return wrapper.c.C(formatHolder, buffer, readFlags, wrapper.d)
    }

    /**
     * With period.q set, it returns -3 and skips nothing.
     */
    override fun s(positionUs: Long): Int {
        val period = value as k1.r_2
        val track = tag
        if (period.q) {
            return -3
        }

        val wrapper = period.e.get(track) as k1.q_2
        val queue = wrapper.c
        // Counts how many samples up to positionUs can be skipped, then advances the queue by
        // exactly that count.
        val skipped = queue.v(positionUs, wrapper.d)
        queue.H(skipped)
        return skipped
    }

    /**
     * Rethrows the throwable stored in the period's `l` field, if any; otherwise it does nothing.
     */
    override fun a() {
        val cause = (value as k1.r_2).l
        if (cause != null) {
            throw cause
        }
    }

    /**
     * Answers false whenever period.q is set, without consulting the queue.
     */
    override fun g(): Boolean {
        val period = value as k1.r_2
        val track = tag
        if (!period.q) {
            val wrapper = period.e.get(track) as k1.q_2
            if (wrapper.c.x(wrapper.d)) {
                return true
            }
        }
        return false
    }

    /**
     * For `type` 4, each Int prints as four ASCII characters taken from its top byte down.
     * Example: 0x41424344 becomes "ABCD". Every other type falls back to the default Object form.
     */
    override fun toString(): String {
        when (type) {
            4 -> {
                val brands = value as com.google.common.primitives.ImmutableIntArray
                val compatible = ArrayList<String>(brands.length())
                var i = 0
                while (true) {
                    val count = brands.length()
                    if (i >= count) {
                        break
                    }
                    com.google.common.base.Preconditions.checkElementIndex(i, count)
                    val brand = brands.get(i)
                    compatible.add(
                        String(
                            byteArrayOf((brand shr 24).toByte(), (brand shr 16).toByte(), (brand shr 8).toByte(), brand.toByte()),
                            StandardCharsets.US_ASCII
                        )
                    )
                    i++
                }
                val major = tag
                return "UnsupportedBrands{major=" + String(
                    byteArrayOf((major shr 24).toByte(), (major shr 16).toByte(), (major shr 8).toByte(), major.toByte()),
                    StandardCharsets.US_ASCII
                ) + ", compatible=" + compatible + "}"
            }

            else -> return super.toString()
        }
    }

    /**
     * `value` must be a mutable map with nullable keys, and `tag` is passed to every i0.d call.
     * Example: types ["a"] and audio ["x", "y"] add three entries under "a", one of them with a
     * null format, and two entries under the null key.
     */
    fun registerMimes(types: List<String>, audioMimes: List<String>) {
        val mimeMap = value as MutableMap<String?, Any?>
        val tagValue = tag

        for (curType in types) {
            var typeSet = mimeMap[curType]
            if (typeSet == null) {
                // LinkedHashSet keeps insertion order. Whether a repeated call adds duplicates
                // depends on how the i0.d results compare as equal.
                typeSet = LinkedHashSet<Any?>()
                mimeMap[curType] = typeSet
            }
            val set = typeSet as MutableSet<Any?>

            for (curFormat in audioMimes) {
                set.add(i0.d(curType, tagValue, curFormat))
            }

            set.add(i0.d(curType, tagValue, null))
        }

        // The null key collects the audio formats without a type, so a lookup by format alone
        // needs no particular type.
        var nullSet = mimeMap[null]
        if (nullSet == null) {
            nullSet = LinkedHashSet<Any?>()
            mimeMap[null] = nullSet
        }
        val set = nullSet as MutableSet<Any?>

        for (curFormat in audioMimes) {
            set.add(i0.d(null, tagValue, curFormat))
        }
    }
}
