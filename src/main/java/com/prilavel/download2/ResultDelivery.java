package com.prilavel.download2;

import com.prilavel.activity.DlTextActivity;
import com.prilavel.activity.SelectSureActivity;

/**
 * Runs the POST and hands its result (null when it failed) to the target chosen by
 * responseType: 2 goes to DlTextActivity, 4 to SelectSureActivity, and other types are dropped.
 */
public final class ResultDelivery extends Thread {
	private String[] params;
	private String url;
	private boolean cancelled = false;
	final PostRequest request;

	public ResultDelivery(PostRequest request, String[] _params, String _url) {
		this.request = request;
		params = _params;
		url = _url;
		request.worker = this;
	}

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		byte[] result = null;
		if (!cancelled) {
			result = request.post(params, url);
		}
		// cancel only sets a flag, so a post already running still completes. Its result is then
		// discarded.
		if (cancelled) {
			// nothing to deliver
		} else {
			switch (request.responseType) {
			case 2:
				((DlTextActivity) request.target).onResponse(request.lastResponseCode, result, request.sentUrl);
				break;
			case 4:
				((SelectSureActivity) request.target).onDownloadResponse(request.lastResponseCode, result, request.sentUrl);
				break;
			}
		}
	}
}
