/** Stand-in for the EPM base library's JSONUtils: JSON through Jackson (unknown properties ignored). */
package kd.epm.epbs.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.text.DateFormat;

public final class JSONUtils {
    private static final ObjectMapper MAPPER = newMapper();

    private JSONUtils() {
    }

    private static ObjectMapper newMapper() {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static String toString(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("cannot write JSON", e);
        }
    }

    /** Dates are written with the given format. */
    public static String toJson(Object obj, DateFormat dateFormat) {
        try {
            return newMapper().setDateFormat(dateFormat).writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("cannot write JSON", e);
        }
    }

    public static <T> T parse(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new RuntimeException("cannot read JSON: " + json, e);
        }
    }
}
