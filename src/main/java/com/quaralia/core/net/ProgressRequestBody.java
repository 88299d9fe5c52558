package com.quaralia.core.net;

import b.ab;
import b.v;

import c.c_2;
import c.d_2;
import c.g;
import c.l;
import c.r;

/**
 * 包装的请求体，统计写入sink的字节数
 */

public class ProgressRequestBody extends ab {
	private ab body;// 实际的待包装请求体
	private d_2 bufferedSink;// 包装完成的BufferedSink

	@Override
	public v a() {

		return body.a();
	}

	@Override
	public long b() {
		return body.b();
	}

	@Override
	public void a(d_2 sink) {
		// The wrapper is built once and reused if the body is written again.
		if (bufferedSink == null) {
			// 包装完成的BufferedSink
			bufferedSink = l.a(wrapSink((r) sink));
		}

		// 写入
		body.a(bufferedSink);
		// 刷新缓冲
		bufferedSink.flush();

	}

	/**
	 * 包装
	 */
	private r wrapSink(r sink) {
		return new g(sink) {

			// 当前写入字节数
			long bytesWritten = 0L;
			// 总字节长度
			long contentLength = 0L;

			@Override
			public void a_(c_2 source, long byteCount) {
				super.a_(source, byteCount);
				// The length is read lazily on the first write. A length of 0 is read again on
				// each write.
				if (contentLength == 0) {
					// 获得contentLength的值，后续不再调用
					contentLength = ProgressRequestBody.this.b();
				}
				// 增加当前写入的字节数
				bytesWritten += byteCount;

			}
		};
	}

}
