// Stand-in for xUtils' HttpHandler: one download running on a background thread. It fetches the
// URL with java.net.HttpURLConnection (which follows the http.proxyHost/Port properties) into the
// target file and reports to its callback on the main looper: onStart, onLoading(total, current,
// false) while bytes arrive, then onSuccess or onFailure; cancel() stops it with onCancelled. The state
// is changed on the main looper just before each report, so a callback reads the matching state.
// With autoResume, an existing partial file is continued with a Range request.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	/** Shortest time between two onLoading reports, in milliseconds. */
	private static final long REPORT_INTERVAL = 200;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean autoResume;
	private volatile State state = State.WAITING;
	private volatile boolean cancelled;
	private volatile RequestCallBack<T> callBack;

	public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Stops the transfer; the callback then gets onCancelled. */
	public void cancel() {
		if (cancelled || state == State.SUCCESS || state == State.FAILURE) {
			return;
		}
		cancelled = true;
		state = State.CANCELLED;
		report(State.CANCELLED, -1, -1, null);
	}

	@SuppressWarnings("unchecked")
	public void run() {
		if (cancelled) {
			return;
		}
		report(State.STARTED, -1, -1, null);
		HttpURLConnection conn = null;
		try {
			long have = autoResume && target.isFile() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) { // the partial file is already whole
				report(State.SUCCESS, -1, -1, null);
				return;
			}
			if (code != 200 && code != 206) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			boolean append = code == 206;
			long current = append ? have : 0;
			long length = conn.getContentLength();
			long total = length < 0 ? -1 : current + length;
			File dir = target.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				report(State.LOADING, total, current, null);
				while (!cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - last >= REPORT_INTERVAL) {
						last = now;
						report(State.LOADING, total, current, null);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			report(State.LOADING, total < 0 ? current : total, current, null);
			report(State.SUCCESS, -1, -1, null);
		} catch (Exception e) {
			report(State.FAILURE, -1, -1,
					e instanceof HttpException ? (HttpException) e : new HttpException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void report(final State next, final long total, final long current, final HttpException error) {
		main.post(new Runnable() {
			public void run() {
				// After cancel() only its own cancel report is delivered.
				if (cancelled != (next == State.CANCELLED)) {
					return;
				}
				state = next;
				RequestCallBack<T> cb = callBack;
				if (cb == null) {
					return;
				}
				switch (next) {
				case STARTED:
					cb.onStart();
					break;
				case LOADING:
					cb.onLoading(total, current, false);
					break;
				case SUCCESS:
					cb.onSuccess(new ResponseInfo<T>((T) target));
					break;
				case FAILURE:
					cb.onFailure(error, error.getMessage());
					break;
				case CANCELLED:
					cb.onCancelled();
					break;
				default:
					break;
				}
			}
		});
	}
}
