/*
 * Converts between byte[][] and the flat format described below, using DataOutputStream's
 * big-endian ints; deserialize undoes serialize.
 */
package com.drateria.sdk.model.help;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packs a byte[][] into one byte[]: the row count, then each row as its length and bytes (-1 for
 * a null row).
 */
public final class BytesHelper {

    private BytesHelper() {
    }

    public static byte[] serialize(byte[][] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A null data array throws here; rows may be null or empty. Example: {{1,2}, null} gives
        // the ints 2 and 2, the bytes 1 and 2, then -1, 14 bytes in all.
        out.writeInt(data.length);
        for (byte[] row : data) {
            if (row == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(row.length);
                out.write(row);
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * @throws IOException when the bytes are not a serialized byte[][]
     */
    public static byte[][] deserialize(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int count = in.readInt();
        // Each row needs at least its 4-byte length, so a count above the input size cannot be
        // real; rejecting it avoids allocating a huge array.
        if (count < 0 || count > data.length) {
            throw new IOException("Bad row count " + count);
        }
        byte[][] result = new byte[count][];
        for (int i = 0; i < count; i++) {
            int length = in.readInt();
            // Any negative length leaves the row null; input that is too short ends in
            // EOFException from readInt, and trailing bytes are ignored.
            if (length >= 0) {
                if (length > in.available()) {
                    throw new IOException("Row " + i + " is truncated");
                }
                result[i] = new byte[length];
                in.readFully(result[i]);
            }
        }
        return result;
    }
}
