// Stand-in for the image host client's URL converter: a stored image name becomes its full URL
// on the image store (com.gomeo2o.common.utils.Img); full URLs are kept.
package com.gomeplus.venus.common.imageutil;

import com.gomeo2o.common.utils.Img;

import org.springframework.stereotype.Component;

@Component
public class UrlConverter {
    public String getHashedFullLocation(String path) throws IllegalExpressionException {
        if (path == null || path.trim().isEmpty()) {
            throw new IllegalExpressionException("empty image path");
        }
        return path.startsWith("http://") || path.startsWith("https://") ? path : Img.getImgPath(path);
    }
}
