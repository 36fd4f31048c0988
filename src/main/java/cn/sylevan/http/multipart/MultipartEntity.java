/*
 * Adapts commons-httpclient multipart Parts to an httpclient 4 entity. The boundary is fixed once
 * in the constructor and used both to compute the length and to write the parts, so the two always
 * agree.
 */
package cn.sylevan.http.multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.params.HttpParams;

/**
 * An httpclient 4 entity that sends commons-httpclient multipart parts as multipart/form-data.
 */
public class MultipartEntity extends AbstractHttpEntity {
	/** Parameter that may name the boundary; without it one is made at random. */
	public static final String MULTIPART_BOUNDARY = "http.method.multipart.boundary";

	private static final byte[] BOUNDARY_CHARS = EncodingUtil
			.getAsciiBytes("-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

	private final Part[] parts;
	private final byte[] boundary;

	public MultipartEntity(Part[] parts, HttpParams params) {
		this.parts = parts;
		Object given = params == null ? null : params.getParameter(MULTIPART_BOUNDARY);
		// A given boundary is taken through toString, and its text also goes into the Content-Type
		// header.
		boundary = given != null ? EncodingUtil.getAsciiBytes(given.toString()) : generateBoundary();
		setContentType("multipart/form-data; boundary=" + EncodingUtil.getAsciiString(boundary));
	}

	private static byte[] generateBoundary() {
		Random random = new Random();
		// 30 to 40 characters, as commons-httpclient makes them.
		byte[] bytes = new byte[random.nextInt(11) + 30];
		for (int i = 0; i < bytes.length; i++) {
			// Each byte is drawn from BOUNDARY_CHARS, so the boundary is plain ASCII.
			bytes[i] = BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)];
		}
		return bytes;
	}

	@Override
	public boolean isRepeatable() {
		// A single part that cannot be sent twice makes the whole entity unrepeatable.
		for (Part part : parts) {
			if (!part.isRepeatable()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public long getContentLength() {
		try {
			return Part.getLengthOfParts(parts, boundary);
		} catch (IOException e) {
			// Returning -1 reports an unknown length to the client.
			return -1;
		}
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// This builds all the parts in memory, so large file parts are held whole.
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		Part.sendParts(out, parts, boundary);
	}

	@Override
	public boolean isStreaming() {
		// Content is produced from the parts on each write, not read from an open stream.
		return false;
	}
}
