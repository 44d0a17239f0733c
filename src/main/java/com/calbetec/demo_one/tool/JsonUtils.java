/*
 * Converts between JSON text and objects with one shared ObjectMapper at its defaults. For
 * Map.class it reads into a HashMap, so nested objects come back as maps and arrays as lists. Any
 * other class is bound by its properties and throws on unknown keys.
 */
package com.calbetec.demo_one.tool;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON with Jackson: unknown keys fail, a Map.class read gives a HashMap of what the JSON holds.
 */
public class JsonUtils {

	private static final ObjectMapper mapper = new ObjectMapper();

	@SuppressWarnings("unchecked")
	public static <T> T toObject(String json, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException {
		if (clazz == java.util.Map.class) {
			return (T) mapper.readValue(json, java.util.HashMap.class);
		}
		return mapper.readValue(json, clazz);
	}

	public static String toJsonString(Object object) throws IOException {
		return mapper.writeValueAsString(object);
	}
}
