// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Picture upload (multipart "file") and download. Pictures are kept in memory and addressed as
 * "/files/{name}"; the server rewrites that prefix in replies to its own full address. Seed
 * pictures ("seed-…") that were never uploaded are drawn as a flat placeholder.
 */
final class FileApi extends Api {
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    FileApi(Store store) {
        super(store);
    }

    @Override
    void routes(Router r) {
        r.on("POST", "api/files", this::upload)
                .open("GET", "files/{name}", this::download);
    }

    /** UpPicBean {url}. */
    private Object upload(Req req) throws IOException {
        Part part = filePart(req);
        if (part == null || part.bytes.length == 0) throw ApiException.bad("请选择图片");
        if (part.bytes.length > 10 * 1024 * 1024) throw ApiException.bad("图片不能超过10M");
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String name = "u" + store.newId("files") + ext;
        files.put(name, part.bytes);
        types.put(name, part.contentType.isEmpty() ? "image/jpeg" : part.contentType);
        JsonObject o = new JsonObject();
        o.addProperty("url", "/files/" + name);
        return o;
    }

    private Object download(Req req) throws IOException {
        String name = req.var("name");
        byte[] b = files.get(name);
        if (b != null) return Reply.bytes(types.get(name), b);
        if (!name.startsWith("seed-")) throw ApiException.notFound("文件");
        return Reply.bytes("image/png", placeholder(name));
    }

    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static final class Part {
        String filename = "";
        String contentType = "";
        byte[] bytes = new byte[0];
    }

    /** The first part that carries a file, from a multipart/form-data body. */
    private static Part filePart(Req req) {
        String ct = req.contentType;
        int bi = ct.indexOf("boundary=");
        if (!ct.contains("multipart") || bi < 0) throw ApiException.bad("请使用multipart上传");
        String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = req.raw;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("filename=")) {
                Part p = new Part();
                for (String line : head.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition")) {
                        int f = line.indexOf("filename=");
                        p.filename = line.substring(f + 9).replace("\"", "").trim();
                    } else if (l.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                int end = next - 2; // strip the CRLF before the delimiter
                p.bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                return p;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
