// Stand-in for the image library's exception for an illegal image expression.
package com.gomeplus.venus.common.imageutil;

public class IllegalExpressionException extends Exception {
    public IllegalExpressionException(String message) {
        super(message);
    }
}
