package com.android.baseapplication.json.utils;

import java.io.ByteArrayOutputStream;

public class PredefinedBAOS extends ByteArrayOutputStream {

    public PredefinedBAOS(int predefinedSize) {
        super(predefinedSize);
    }

    @Override
    public byte[] toByteArray() {
        // When the stream is exactly full, the internal buffer is returned uncopied. Otherwise the
        // result is a trimmed copy.
        return count == buf.length ? buf : super.toByteArray();
    }

}
