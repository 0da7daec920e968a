/*
 * Sends GET and POST requests asynchronously over one shared OkHttp client and hands each outcome
 * to a listener on the main thread. post picks the body from the params: multipart when the image
 * field points to an existing file, urlencoded form fields otherwise. It can wrap that body to
 * report upload progress. Every request goes through enqueue, which turns a failure, a non-2xx
 * status or an unreadable body into null.
 */
package com.module.core.http;

import android.os.Handler;
import android.os.Looper;

import com.module.core.bean.MyHttpParams;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;

/**
 * GET and POST over OkHttp. A POST is a form, or a multipart form when the param "image" names a
 * local file. The response body, or null on any failure, is handed back once, on the main thread.
 */
public class MyOkHttpClient {
	private static final OkHttpClient client = new OkHttpClient();
	/**
	 * Handler on the main looper; both response and progress callbacks are posted through it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final String IMAGE = "image";

	public interface OnHttpResponseListener {
		void onHttpResponseListener(String response);
	}

	public interface ProgressRequestListener {
		void onRequestProgress(int persent, boolean done);
	}

	public static void get(String url, OnHttpResponseListener listener) {
		enqueue(new Request.Builder().url(url).build(), listener);
	}

	public static void post(String url, MyHttpParams params, OnHttpResponseListener listener,
			ProgressRequestListener progressListener) {
		Map<String, String> fields = params == null ? null : params.getParams();
		String image = fields == null ? null : fields.get(IMAGE);
		RequestBody body;
		// When image is set but no such file exists, its value is sent as an ordinary form field
		// instead.
		if (image != null && new File(image).isFile()) {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (IMAGE.equals(field.getKey())) {
					// The image field becomes a file part named after the file and sent as
					// octet-stream; fields with null values are left out.
					File file = new File(image);
					builder.addFormDataPart(IMAGE, file.getName(),
							RequestBody.create(MediaType.parse("application/octet-stream"), file));
				} else if (field.getValue() != null) {
					builder.addFormDataPart(field.getKey(), field.getValue());
				}
			}
			body = builder.build();
		} else {
			FormEncodingBuilder builder = new FormEncodingBuilder();
			if (fields != null) {
				for (Map.Entry<String, String> field : fields.entrySet()) {
					if (field.getValue() != null) {
						builder.add(field.getKey(), field.getValue());
					}
				}
			}
			// With no params at all, an empty urlencoded body is posted instead of a built form.
			body = fields == null || fields.isEmpty()
					? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "")
					: builder.build();
		}
		// The wrap comes last, so progress counts the bytes of whichever body was chosen.
		if (progressListener != null) {
			body = new ProgressRequestBody(body, progressListener);
		}
		enqueue(new Request.Builder().url(url).post(body).build(), listener);
	}

	private static void enqueue(Request request, final OnHttpResponseListener listener) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				deliver(listener, null);
			}

			@Override
			public void onResponse(Response response) {
				// The finally block answers the listener exactly once, with null unless the status
				// is 2xx and the body was read.
				String body = null;
				try {
					if (response.isSuccessful()) {
						body = response.body().string();
					}
				} catch (IOException e) {
					body = null;
				} finally {
					deliver(listener, body);
				}
			}
		});
	}

	/**
	 * Called on an OkHttp thread; posting moves the callback to the main thread. listener must not
	 * be null.
	 */
	private static void deliver(final OnHttpResponseListener listener, final String response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onHttpResponseListener(response);
			}
		});
	}

	/**
	 * Reports how much of the body has been written, in percent, ending at exactly 100.
	 */
	private static class ProgressRequestBody extends RequestBody {
		private final RequestBody body;
		private final ProgressRequestListener listener;

		ProgressRequestBody(RequestBody body, ProgressRequestListener listener) {
			this.body = body;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}

		/**
		 * The whole body is first written into memory so its size is known, then copied to the
		 * sink in chunks of at most 8192 bytes. For 20000 bytes it reports 40 and 81, skips 100
		 * inside the loop, and sends 100 with done true only after flush. An empty body skips the
		 * loop and reports only 100, so there is no division by zero.
		 */
		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			Buffer buffer = new Buffer();
			body.writeTo(buffer);
			long total = buffer.size(), written = 0;
			int reported = -1;
			while (buffer.size() > 0) {
				long read = Math.min(8192, buffer.size());
				sink.write(buffer, read);
				written += read;
				int percent = (int) (written * 100 / total);
				if (percent != reported && percent < 100) {
					reported = percent;
					report(percent);
				}
			}
			sink.flush();
			report(100);
		}

		private void report(final int percent) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onRequestProgress(percent, percent == 100);
				}
			});
		}
	}
}
