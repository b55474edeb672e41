// Stand-in for the platform's error rendering: a JsonResponseException becomes its HTTP status with
// its message (translated when it is a known message key) as the body.
package io.terminus.pampas.engine;

import io.terminus.common.exception.JsonResponseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class JsonResponseExceptionHandler {
    @Autowired
    private MessageSources messageSources;

    @ExceptionHandler(JsonResponseException.class)
    public ResponseEntity<String> handle(JsonResponseException e) {
        return ResponseEntity.status(e.getStatus()).contentType(new MediaType("text", "plain", java.nio.charset.StandardCharsets.UTF_8))
                .body(messageSources.get(e.getMessage()));
    }
}
