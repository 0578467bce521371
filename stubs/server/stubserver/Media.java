// Stand-in for the app's backend server (not the real server): media GETs (generated PNGs, uploads, tiny video/audio, update APK, ad page).
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    /**
     * Post videos and replays: only an MP4 'ftyp' box (ISO base media header, no tracks). Players accept the
     * content type and fail to decode; a real clip is not needed by any job.
     */
    static final byte[] MP4 = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
    /** A valid AMR-NB file: the magic line and 50 NO_DATA frames (one second of silence). */
    static final byte[] AMR;

    static {
        byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        AMR = Arrays.copyOf(head, head.length + 50);
        Arrays.fill(AMR, head.length, AMR.length, (byte) 0x7C);
    }

    private static byte[] apk;

    private Media() { }

    /** Serves media paths; null when the path is not a media path. */
    static StubServer.Raw serve(StubServer srv, StubServer.Req r) throws IOException {
        Data d = srv.data;
        String p = r.path;
        if (p.startsWith("image/download/") || p.startsWith("video/download/") || p.startsWith("audio/download/")) {
            long id = num(p.substring(p.lastIndexOf('/') + 1));
            Data.Media m = d.media.get(id);
            Data.Post post = d.posts.get(id);
            if (m == null && post != null && !post.spath.isEmpty()) {   // ImageInfoExt.getImageURL(): the post's cover
                String s = post.spath.get(0);
                m = d.media.get(num(s.substring("image/download/".length(), s.indexOf("::"))));
            }
            if (m == null) return notFound();
            if ("small".equals(r.s("type")) && m.type.startsWith("image/")) return new StubServer.Raw(200, "image/png", small(m.data));
            return new StubServer.Raw(200, m.type, m.data);
        }
        if (p.startsWith("image/downloadUserID/")) {
            Data.User u = d.users.get(num(p.substring(p.lastIndexOf('/') + 1)));
            Data.Media m = u == null ? null : d.media.get(u.headPic);
            return m == null ? notFound() : new StubServer.Raw(200, m.type, m.data);
        }
        if (p.startsWith("image/downloadMD5/")) {
            String md5 = p.substring(p.lastIndexOf('/') + 1);
            for (Data.Media m : d.media.values()) if (m.md5.equalsIgnoreCase(md5)) return new StubServer.Raw(200, m.type, m.data);
            return notFound();
        }
        if (p.startsWith("video/replay/")) {
            String vid = p.substring(p.lastIndexOf('/') + 1).replace(".mp4", "");
            for (Data.Live l : d.lives.values()) if (vid.equals(l.vid)) return new StubServer.Raw(200, "video/mp4", MP4);
            return notFound();
        }
        if (p.equals("apk/liveApp.apk")) return new StubServer.Raw(200, "application/vnd.android.package-archive", apk());
        if (p.startsWith("web/")) {
            String name = p.substring(4);
            return StubServer.Raw.text(200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>" + name + "</title></head><body><h1>活动页 " + name + "</h1>"
                    + "<p>This page is served by the stand-in server.</p></body></html>");
        }
        return null;
    }

    private static StubServer.Raw notFound() { return StubServer.Raw.text(404, "text/plain", "not found"); }

    private static long num(String s) {
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    /** A solid-colour PNG with a lighter band, so pictures of the same colour still show an edge. */
    static byte[] png(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(rgb).brighter());
        g.fillRect(0, h * 2 / 3, w, Math.max(1, h / 6));
        g.dispose();
        return write(img);
    }

    /** Half-size copy for ?type=small; the original bytes if they are not a readable image. */
    static byte[] small(byte[] data) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
            if (src == null) return data;
            int w = Math.max(1, src.getWidth() / 2), h = Math.max(1, src.getHeight() / 2);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            return write(img);
        } catch (IOException e) {
            return data;
        }
    }

    /** {width, height} of an uploaded picture, or null if it cannot be read. */
    static int[] size(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            return img == null ? null : new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] write(BufferedImage img) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", bos); } catch (IOException e) { throw new IllegalStateException(e); }
        return bos.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The update download: a small zip shaped like an APK (it is not signed, so the app's signature check refuses it). */
    static synchronized byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("stand-in update package for com.syvevio.wisdom".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                // The classes.dex entry is 1024 zero bytes, without the dex magic header that the
                // classes.dex of a real APK starts with.
                zip.write(new byte[1024]);
                zip.closeEntry();
            }
            apk = bos.toByteArray();
        }
        return apk;
    }
}
