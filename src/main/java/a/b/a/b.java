/*
 * Wraps a FlatBuffers Table so other code can reach its protected lookups. init positions it on a
 * buffer, and then a() and b() delegate to the inherited offset and string accessors.
 */
package a.b.a;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * A FlatBuffers table under its short name: a(o) is the field offset for vtable slot o (0 when
 * absent), b(o) the string at absolute offset o, field a the table position and field b the buffer.
 */
public class b extends Table {
    public int a;
    public ByteBuffer b;

    /**
     * Points this table at the table starting at position i of buf.
     */
    public b init(int i, ByteBuffer buf) {
        // __reset has to run before either lookup, because both read the inherited position and
        // buffer that it sets.
        __reset(i, buf);
        a = i;
        b = buf;
        return this;
    }

    public int a(int vtableOffset) {
        return __offset(vtableOffset);
    }

    public String b(int offset) {
        return __string(offset);
    }
}
