/* Stand-in for Fetch2's download state (the library is not served here): the request, bytes done and total, and the progress percent made from them. */
package com.tonyodev.fetch2;

public class Download {
    private final Request request;
    private long downloaded;
    private long total = -1;

    public Download(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public void update(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }
}
