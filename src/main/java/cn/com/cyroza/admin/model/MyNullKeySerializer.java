/*
 * Jackson serializer that ignores the value it receives and writes an empty field name, so when
 * installed as the null-key serializer a map entry whose key is null is written as "": value.
 */
package cn.com.cyroza.admin.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class MyNullKeySerializer extends JsonSerializer<Object> {
    @Override
    public void serialize(Object nullKey, JsonGenerator jsonGenerator, SerializerProvider unused)
            throws IOException, JsonProcessingException
    {
        jsonGenerator.writeFieldName("");
    }
}
