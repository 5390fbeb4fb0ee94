/*
 * Keeps protobuf fields that a message did not recognise, as parallel arrays of wire tags and
 * values. addField appends while the set is mutable. getSerializedSize sums each field's encoded
 * length by wire type and caches the result, and writeTo emits the fields through the sink's
 * CodedOutput in insertion order. Groups nest as inner UnknownFieldSet values, and equals and
 * hashCode look only at the first count entries.
 */
package app.core;

import java.util.Arrays;

public final class UnknownFieldSet {
    /**
     * Shared empty set that is not mutable, so addField on it throws.
     */
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);
    public int count;
    public int[] tags;
    public Object[] values;
    public boolean mutable;
    /**
     * -1 means not yet computed; addField does not reset it, so fields added after the first size
     * query are not reflected in the cached total.
     */
    public int memoizedSize = -1;

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public static UnknownFieldSet newMutableInstance() {
        return new UnknownFieldSet(0, new int[8], new Object[8], true);
    }

    public final void addField(int tag, Object value) {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        } else {
            if (this.count == this.tags.length) {
                // Below 4 entries the arrays grow by 8, otherwise by half the count: 8 full slots
                // become 12, and 12 become 18.
                int newLength = this.count + (this.count < 4 ? 8 : this.count >> 1);
                this.tags = Arrays.copyOf(this.tags, newLength);
                this.values = Arrays.copyOf(this.values, newLength);
            }

            this.tags[this.count] = tag;
            this.values[this.count] = value;
            ++this.count;
        }
    }

    public final int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;

            for (int index = 0; index < this.count; ++index) {
                int tag = this.tags[index];
                // The low three bits are the wire type and the rest the field number; tag 0x1A is
                // field 3 with type 2.
                int fieldNumber = tag >>> 3;
                int tagSize;
                switch (tag & 7) {
                    case 0:
                        long varint = (Long) this.values[index];
                        tagSize = CodedOutput.computeTagSize(fieldNumber);
                        // A varint field costs its tag size plus the encoded length of the 64-bit
                        // value.
                        int valueSize = CodedOutput.computeUInt64SizeNoTag(varint);
                        size += valueSize + tagSize;
                        break;
                    case 1:
                        long fixed64 = (Long) this.values[index];
                        // A fixed64 field always costs its tag plus 8 bytes; the value is cast
                        // only to check its type.
                        size += CodedOutput.computeTagSize(fieldNumber) + 8;
                        break;
                    case 2:
                        size += CodedOutput.computeBytesSize(fieldNumber, (ByteString) this.values[index]);
                        break;
                    case 3:
                        tagSize = CodedOutput.computeTagSize(fieldNumber);
                        int groupSize = ((UnknownFieldSet) this.values[index]).getSerializedSize();
                        // A group is framed by a start tag and an end tag with the same field
                        // number, so the tag size is counted twice around the nested size.
                        size += (tagSize << 1) + groupSize;
                        break;
                    case 4:
                    default:
                        // Type 4 (end group) and types 6 and 7 cannot appear as stored fields and
                        // raise IllegalStateException wrapping a ProtocolException.
                        int marker = ProtoErrors.version;
                        ProtocolException exception = new ProtocolException("Protocol message tag had invalid wire type.");
                        throw new IllegalStateException(exception);
                    case 5:
                        int fixed32 = (Integer) this.values[index];
                        size += CodedOutput.computeTagSize(fieldNumber) + 4;
                }
            }

            this.memoizedSize = size;
            return size;
        }
    }

    public final void writeTo(CodedSink sink) {
        // An empty set writes nothing.
        if (this.count != 0) {
            CodedOutput output = sink.output;

            for (int index = 0; index < this.count; ++index) {
                int tag = this.tags[index];
                Object value = this.values[index];
                int fieldNumber = tag >>> 3;
                switch (tag & 7) {
                    case 0:
                        output.writeUInt64((Long) value, fieldNumber);
                        break;
                    case 1:
                        output.writeFixed64((Long) value, fieldNumber);
                        break;
                    case 2:
                        output.writeBytes(fieldNumber, (ByteString) value);
                        break;
                    case 3:
                        // Start tag with type 3, then the nested fields, then an end tag with type
                        // 4, matching the doubled tag size in getSerializedSize.
                        output.writeTag(fieldNumber, 3);
                        ((UnknownFieldSet) value).writeTo(sink);
                        output.writeTag(fieldNumber, 4);
                        break;
                    case 4:
                    default:
                        int marker = ProtoErrors.version;
                        ProtocolException exception = new ProtocolException("Protocol message tag had invalid wire type.");
                        // Here an invalid wire type surfaces as a plain RuntimeException, not
                        // IllegalStateException.
                        throw new RuntimeException(exception);
                    case 5:
                        // Unlike writeUInt64 and writeFixed64, this call takes the field number
                        // first and the value second.
                        output.writeFixed32(fieldNumber, (Integer) value);
                }
            }

        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof UnknownFieldSet)) {
            return false;
        } else {
            UnknownFieldSet that = (UnknownFieldSet) other;
            int count = this.count;
            // Only the first count entries are compared, so spare array capacity never affects
            // equality; values are compared with their own equals.
            if (count == that.count) {
                int[] tags = this.tags;
                int[] otherTags = that.tags;

                int index;
                for (index = 0; index < count; ++index) {
                    if (tags[index] != otherTags[index]) {
                        return false;
                    }
                }

                Object[] values = this.values;
                Object[] otherValues = that.values;
                count = this.count;

                for (index = 0; index < count; ++index) {
                    if (!values[index].equals(otherValues[index])) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        int count = this.count;
        // Mixes count, a 31-based hash of the tags and one of the values; an empty set gives (527
        // * 31 + 17) * 31 + 17 = 506991.
        int result = (527 + count) * 31;
        int tagsHash = 17;
        int[] tags = this.tags;

        for (int index = 0; index < count; ++index) {
            tagsHash = tagsHash * 31 + tags[index];
        }

        result = (result + tagsHash) * 31;
        int valuesHash = 17;
        Object[] values = this.values;
        int valueCount = this.count;

        for (int index = 0; index < valueCount; ++index) {
            valuesHash = valuesHash * 31 + values[index].hashCode();
        }

        return result + valuesHash;
    }
}
