/*
 * Stand-in for the discovery library toolkit's OutputStreamBookWriter (the toolkit is not served
 * by any registry): writes the text of an IDML book to a stream as UTF-8.
 */
package com.ibm.dl.production.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class OutputStreamBookWriter {
	private final Writer writer;

	private OutputStreamBookWriter(OutputStream out) {
		this.writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
	}

	public static OutputStreamBookWriter create(OutputStream out) {
		return new OutputStreamBookWriter(out);
	}

	public void write(String text) throws IOException {
		writer.write(text);
	}

	public void flush() throws IOException {
		writer.flush();
	}
}
