/*
 * A Writer that collects text in an unsynchronized StringBuilder whose initial capacity is size.
 * close and flush do nothing, so toString still returns everything written after close.
 */
package io;

import java.io.Serializable;
import java.io.Writer;

public class FastStringWriter extends Writer implements Serializable {

	private final StringBuilder buffer;

	public FastStringWriter(final int size) {
		buffer = new StringBuilder(size);
	}

	@Override
	public Writer append(final char value) {
		buffer.append(value);
		return this;
	}

	@Override
	public void close() {
	}

	@Override
	public void flush() {
	}

	@Override
	public String toString() {
		return buffer.toString();
	}

	@Override
	public void write(final String str) {
		// Null strings and arrays are skipped, whereas append(null) is handed to StringBuilder,
		// which writes the text null.
		if (str != null) {
			buffer.append(str);
		}
	}

	@Override
	public Writer append(CharSequence csq) {
		buffer.append(csq);
		return this;
	}

	@Override
	public void write(char[] cbuf, int off, int len) {
		if (cbuf != null) {
			buffer.append(cbuf, off, len);
		}
	}

	@Override
	public Writer append(CharSequence csq, int start, int end) {
		buffer.append(csq, start, end);
		return this;
	}

}
