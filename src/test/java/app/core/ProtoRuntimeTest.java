/*
 * Exercises a small protobuf-lite runtime on the plain JVM: unknown-field sets and their wire
 * encoding, primitive and object repeated lists that can be frozen, map merging, builders that
 * copy on write, parsing with wire-format checks, and a few helpers. Frozen objects are expected
 * to throw UnsupportedOperationException on change, and operations that would alter a frozen
 * object return a new one instead.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ProtoRuntimeTest {

    @Test
    public void unknownFieldsSizeAndWrite() {
        UnknownFieldSet set = UnknownFieldSet.newMutableInstance();
        // addField takes the whole tag: 8 is field 1 as a varint, 18 is field 2 length-delimited,
        // 29 is field 3 fixed32.
        set.addField(8, 150L);
        set.addField(18, ByteString.copyFrom(new byte[]{7}));
        set.addField(29, 1);
        // The varint takes tag, 0x96 and 0x01 (3 bytes); the bytes field takes tag, length and 7
        // (3 bytes); the fixed32 takes tag plus 4 bytes (5), 11 in all.
        assertEquals(3 + 3 + 5, set.getSerializedSize());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        set.writeTo(new CodedSink(new CodedOutput(out)));
        // 150 is 128 + 22, so the varint is 22 with the continuation bit (0x96) then 1; the
        // fixed32 is little-endian.
        assertArrayEquals(new byte[]{8, (byte) 0x96, 1, 18, 1, 7, 29, 1, 0, 0, 0}, out.toByteArray());

        // Concatenating two sets of three fields gives six; concatenating with EMPTY returns the
        // first set itself.
        UnknownFieldSet both = ArrayUtil.concat(set, set);
        assertEquals(6, both.count);
        assertSame(set, ArrayUtil.concat(set, UnknownFieldSet.EMPTY));
    }

    @Test
    public void unknownFieldsRejectChangesAndBadWireTypes() {
        try {
            UnknownFieldSet.EMPTY.addField(8, 1L);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        UnknownFieldSet set = UnknownFieldSet.newMutableInstance();
        // Tag 12 is field 1 with wire type 4; addField accepts it, but computing the size rejects
        // it.
        set.addField(12, 1L);
        try {
            set.getSerializedSize();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void intListGrowsRemovesAndFreezes() {
        // Starting at capacity 1 and size 0 makes the appends grow the array.
        IntArrayList list = new IntArrayList(new int[1], 0);
        for (int i = 0; i < 5; i++) {
            list.append(i * 10);
        }
        list.add(0, 7);
        // Passing an Integer picks remove(Object), so the value 20 is removed rather than index
        // 20: [7, 0, 10, 20, 30, 40] becomes [7, 0, 10, 30, 40].
        list.remove(Integer.valueOf(20));
        assertEquals(Arrays.asList(7, 0, 10, 30, 40), list);
        // The second constructor argument is the size, so both 1 and 2 are added, giving 7
        // elements.
        list.addAll(new IntArrayList(new int[]{1, 2}, 2));
        assertEquals(7, list.size());
        // A copy with a larger capacity is equal element by element.
        assertEquals(list, list.mutableCopyWithCapacity(10));
        try {
            // Index 7 equals the size.
            list.get(7);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            IntArrayList.EMPTY.append(1);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void lockableListCopiesAndFreezes() {
        LockableArrayList list = new LockableArrayList(new ArrayList());
        list.add("a");
        // The copy is separate: adding to it leaves the original with one element.
        RepeatedFieldList copy = list.mutableCopyWithCapacity(4);
        copy.add("b");
        assertEquals(1, list.size());
        assertEquals(Arrays.asList("a", "b"), copy);
        try {
            LockableArrayList.EMPTY.add("x");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void mapMergeCopiesAFrozenTarget() {
        FrozenMap target = new FrozenMap();
        target.put("a", 1);
        // Marks the target frozen, so the merge cannot write into it.
        target.mutable = false;
        FrozenMap source = new FrozenMap();
        source.put("b", 2);
        FrozenMap merged = MapUtil.merge(target, source);
        assertNotSame(target, merged);
        assertEquals(1, target.size());
        assertEquals(2, merged.size());
        // An empty source returns the target itself, even though it is frozen.
        assertSame(target, MapUtil.merge(target, new FrozenMap()));
    }

    /** A message with one field, to see that builders keep field values. */
    static final class Point extends LiteMessage {
        /**
         * The only field, used to see which builder copy holds which value.
         */
        int x;

        @Override
        public Object dispatch(int methodToInvoke) {
            return new Point();
        }
    }

    @Test
    public void builderFreezesBuiltMessageAndCopiesOnWrite() {
        // newBuilder goes through GeoQuery's dispatch and must not hand out the frozen default.
        ProtoBuilder geo = (ProtoBuilder) GeoQuery.DEFAULT_INSTANCE.newBuilder();
        assertFalse(GeoQuery.DEFAULT_INSTANCE.mutable);
        assertNotSame(GeoQuery.DEFAULT_INSTANCE, geo.message);
        assertTrue(geo.message instanceof GeoQuery);

        Point defaultPoint = new Point();
        LiteMessage.registerDefaultInstance(Point.class, defaultPoint);
        ProtoBuilder builder = new ProtoBuilder(defaultPoint);
        // ensureMutable must come before the write, so defaultPoint keeps x at 0.
        builder.ensureMutable();
        ((Point) builder.message).x = 5;
        // build freezes the message it returns.
        Point built = (Point) builder.build();
        assertFalse(built.mutable);
        // Making the builder mutable again after build gives a copy holding 5, so writing 6 leaves
        // the built message at 5.
        builder.ensureMutable();
        assertEquals(5, ((Point) builder.message).x);
        ((Point) builder.message).x = 6;
        assertEquals(5, built.x);
        assertEquals(6, ((Point) builder.build()).x);
        assertEquals(0, defaultPoint.x);
    }

    @Test
    public void parseChecksTheWireFormat() throws Exception {
        // Fields 1 (varint), 2 (bytes) and 3 (fixed32): none is in GeoQuery's schema.
        LiteMessage parsed = LiteMessage.parseFrom(GeoQuery.DEFAULT_INSTANCE,
                new byte[]{8, (byte) 0x96, 1, 18, 1, 7, 29, 1, 0, 0, 0});
        assertTrue(parsed instanceof GeoQuery);
        assertNotSame(GeoQuery.DEFAULT_INSTANCE, parsed);
        // Parsing returns a new, frozen GeoQuery rather than the default instance.
        assertFalse(parsed.mutable);
        // Each input is broken: a length of 5 with one byte left, a fixed32 with one of its four
        // bytes, a lone end-group tag, and a varint whose continuation bit has no next byte.
        for (byte[] bad : new byte[][]{{18, 5, 1}, {29, 1}, {12}, {8, (byte) 0x96}}) {
            try {
                LiteMessage.parseFrom(GeoQuery.DEFAULT_INSTANCE, bad);
                fail(Arrays.toString(bad));
            } catch (ProtocolException expected) {
            }
        }
    }

    @Test
    public void smallPieces() {
        assertEquals("Unpaired surrogate at index 3 of 5", new UnpairedSurrogateException(3, 5).getMessage());
        // NEW_MUTABLE_INSTANCE is case 1, GET_PARSER case 5, SET_MEMOIZED_IS_INITIALIZED case 7.
        assertEquals(1, EnumIndexMap.indexMap[A.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()]);
        // The map turns each MethodToInvoke ordinal into a case number.
        assertEquals(5, EnumIndexMap.indexMap[A.MethodToInvoke.GET_PARSER.ordinal()]);
        assertEquals(7, EnumIndexMap.indexMap[A.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()]);
    }
}
