package backend;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's web pages: the document, H5 and e-book hosts and the init answer's sys_web_root. Each page the
 * app loads (host and path; the part after '#' never reaches a server) is a small HTML page of its kind, with its
 * title; any other host or path has no page here.
 */
final class Pages {
    private static final String ROOT = URI.create(Api.BASE).getHost() + "/web/weblinks/webview/";
    private static final String ACADEMY = "h5.example/html/academy/";
    private static final String[] PAGES = {
            "docs.example/terms/protocol.html", "隐私政策",
            "docs.example/terms/service.html", "用户协议",
            "web.example/docs/protocol.html", "隐私政策",
            "web.example/docs/service.html", "用户协议",
            "web.appsite.example/docs/protocol.html", "隐私政策",
            "web.appsite.example/docs/service.html", "用户协议",
            "web.example/ceoapp/v2/", "CEO Lesson",
            "web.coursehub.example/ceoapp/v2/", "CEO Lesson",
            ACADEMY + "v20/ztjj/ztjj.html", "专题详情",
            ACADEMY + "v20/playAudio/playVideo.html", "课程播放",
            ACADEMY + "v20/ddshare/ddshare.html", "分享",
            ACADEMY + "v20/ddshare/ddshare1.html", "分享",
            ACADEMY + "v1/author/loginconfirm.html", "登录确认",
            "web.ebook.example/ebook/v1/cover.html", "电子书",
            ROOT + "notice.html", "公告",
            ROOT + "agreement.html", "使用条款和隐私政策",
    };

    /** The page at this Host header and path, or null. */
    static byte[] page(String host, String path) {
        String at = (host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase()) + path;
        for (int i = 0; i < PAGES.length; i += 2) {
            if (PAGES[i].equals(at)) {
                String t = PAGES[i + 1];
                return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
                        + t + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
