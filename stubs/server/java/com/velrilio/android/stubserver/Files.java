package com.velrilio.android.stubserver;

import com.velrilio.android.stubserver.Store.Article;
import com.velrilio.android.stubserver.Store.Report;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The files the stand-in backend's answers point at: helper pages (data/pages), uploaded images,
 * shared articles, and one plain placeholder (data/img) for each image it names. The tasks' and
 * articles' audio and video are not served: nothing here decodes them.
 */
final class Files {
    private Files() {
    }

    static String curve(int reportId, String kind) {
        return "/files/curve/" + reportId + "-" + kind + ".png";
    }

    static String typeOf(String ext) {
        switch (ext) {
            case ".png": return "image/png";
            case ".jpg":
            case ".jpeg": return "image/jpeg";
            case ".gif": return "image/gif";
            case ".webp": return "image/webp";
            case ".html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** The bytes at this path (type[0] gets their content type), or null when there are none. */
    static byte[] serve(Store store, String path, String host, String[] type) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
        type[0] = typeOf(ext);
        if (path.startsWith("/pages/") && !name.contains("..")) {
            return Store.resource("pages/" + name);
        }
        if (path.startsWith("/files/upload/")) {
            Store.Upload up = store.uploads.get(name);
            if (up != null) {
                type[0] = up.contentType;
            }
            return up == null ? null : up.bytes;
        }
        if (path.startsWith("/files/img/") && ext.equals(".png")) {
            // avatar-N, task-N, article-N: a plain placeholder, a disc for avatars
            return Store.resource(base.startsWith("avatar") ? "img/avatar.png" : "img/picture.png");
        }
        // Every curve of a stored report gets the same plain placeholder picture, not one drawn
        // from its measurements; an unknown report id gives null.
        if (path.startsWith("/files/curve/") && ext.equals(".png") && base.contains("-")) {
            Report r = store.reports.get(StubServer.Json.parse(base.substring(0, base.indexOf('-')), 0));
            return r == null ? null : Store.resource("img/picture.png");
        }
        if (path.startsWith("/share/article/")) {
            Article a = store.articles.get(StubServer.Json.parse(name, 0));
            if (a == null) {
                return null;
            }
            type[0] = typeOf(".html");
            String media = a.video != null
                    ? "<video controls width=\"100%\" src=\"" + host + a.video + "\"></video>"
                    : "<img style=\"max-width:100%\" src=\"" + host + a.cover + "\">";
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                    + "<title>" + a.title + "</title></head><body><h3>" + a.title + "</h3>" + media
                    + "<p>" + a.desc + "</p>" + a.content + "<p>" + a.updatedAt + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }
}
