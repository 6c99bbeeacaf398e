/*
 * Maintenance notice read from json keys of the same names, so field names must mirror the server
 * json.
 */
package ks.sdk.common.api_new.response;

/**
 * 停服公告：维护时间窗与公告内容
 */
public class DowntimeResponse implements IBaseGetResponse {
    /**
     * Start and end times stay raw strings; no format is parsed or enforced here.
     */
    private String start_time;
    private String end_time;
    private String content;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only content is settable, so callers can replace the text after parsing.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "DowntimeResponse{start_time='" + start_time + "', end_time='" + end_time + "', content='" + content + "'}";
    }
}
