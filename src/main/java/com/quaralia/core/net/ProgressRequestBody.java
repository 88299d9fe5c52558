/*
 * Wraps another RequestBody and passes its content type and length through unchanged. Its bytes
 * are written through a ForwardingSink that adds up each written chunk and reads the wrapped
 * body's length on the first write. writeTo builds that counting sink once and reuses it on later
 * calls.
 */
package com.quaralia.core.net;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装的请求体，统计写入sink的字节数
 */

public class ProgressRequestBody extends RequestBody {
	private RequestBody body;// 实际的待包装请求体
	private BufferedSink bufferedSink;// 包装完成的BufferedSink

	public ProgressRequestBody(RequestBody body) {
		this.body = body;
	}

	@Override
	public MediaType contentType() {

		return body.contentType();
	}

	@Override
	public long contentLength() throws java.io.IOException {
		return body.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws java.io.IOException {
		// The buffered counting sink is built from the first sink passed in only; the flush after
		// writing pushes buffered bytes into it before writeTo returns.
		if (bufferedSink == null) {
			// 包装完成的BufferedSink
			bufferedSink = Okio.buffer(wrapSink(sink));
		}

		// 写入
		body.writeTo(bufferedSink);
		// 刷新缓冲
		bufferedSink.flush();

	}

	/**
	 * 包装
	 */
	private Sink wrapSink(Sink sink) {
		return new ForwardingSink(sink) {

			// 当前写入字节数
			long bytesWritten = 0L;
			// 总字节长度
			long contentLength = 0L;

			@Override
			public void write(Buffer source, long byteCount) throws java.io.IOException {
				super.write(source, byteCount);
				// A length of 0 makes the lookup run again on each write, while -1 for an unknown
				// length is kept.
				if (contentLength == 0) {
					// 获得contentLength的值，后续不再调用
					contentLength = ProgressRequestBody.this.contentLength();
				}
				// 增加当前写入的字节数
				bytesWritten += byteCount;

			}
		};
	}

}
