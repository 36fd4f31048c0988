/*
 * Wraps one native resolution call as a Callable so it can run on an executor and be cancelled or
 * timed out.
 */
package cn.sylevan.videoaddress;

import java.util.concurrent.Callable;

/**
 * web解析线程
 *
 */
class DownloadUrlTask implements Callable {
	
	/**
	 * video url
	 */
    private final String url;
	
	/**
	 * 取第几段
	 */
	private final int partIndex;

	DownloadUrlTask(String webpageUrl, int part) {
		super();
		this.url = webpageUrl;
		this.partIndex = part;
	}

	@Override
	public Object call() {
		return download();
	}

	public String download() {
        // Uses the resolver's shared VideoAddress instance, with a 15000 timeout, false and a null
        // agent.
        return VideoUrlResolver.videoAddress.videodownloadurl(url, partIndex, 15000, false, null);
	}

}
