// Stand-in for the image store: keeps uploads in a local folder (property img.dir, default
// <tmp>/stub-images) and builds their URLs under the property img.url (default file URLs of that folder).
package com.gomeo2o.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

public final class Img {
    private Img() {
    }

    private static Path dir() {
        return Paths.get(System.getProperty("img.dir", System.getProperty("java.io.tmpdir") + "/stub-images"));
    }

    public static String saveImgInputStream(InputStream in, List<Integer> sizes) throws IOException {
        Files.createDirectories(dir());
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        Files.copy(in, dir().resolve(name), StandardCopyOption.REPLACE_EXISTING);
        return name;
    }

    public static String getImgPath(String path) {
        return System.getProperty("img.url", dir().toUri().toString().replaceAll("([^/])$", "$1/")) + path;
    }
}
