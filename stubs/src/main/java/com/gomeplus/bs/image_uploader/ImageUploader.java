// Stand-in for the image host's uploader: keeps the bytes in a local folder (property img.dir,
// default <tmp>/stub-images, as com.gomeo2o.common.utils.Img) under a new name with the suffix of
// the image type read from the bytes, and answers its URL under the property img.url (default the
// folder's file URL).
package com.gomeplus.bs.image_uploader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public final class ImageUploader {
    private ImageUploader() {
    }

    public static class ImageInfo {
        public String url;
    }

    public static ImageInfo uploadImageWithSuffix(InputStream in) throws IOException {
        Path dir = Paths.get(System.getProperty("img.dir", System.getProperty("java.io.tmpdir") + "/stub-images"));
        byte[] bytes = in.readAllBytes();
        String head = new String(bytes, 0, Math.min(4, bytes.length), "ISO-8859-1");
        String suffix = head.startsWith("GIF8") ? ".gif" : head.startsWith("\u0089PNG") ? ".png" : head.startsWith("\u00ff\u00d8") ? ".jpg" : "";
        String name = UUID.randomUUID().toString().replace("-", "") + suffix;
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), bytes);
        ImageInfo info = new ImageInfo();
        info.url = System.getProperty("img.url", dir.toUri().toString()) + name;
        return info;
    }
}
