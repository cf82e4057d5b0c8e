package it.selsalix.informacittadino.config;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a whole stream as a UTF-8 JSON object and closes it. Invalid JSON is reported as an
 * IOException.
 */
public class JsonReader {

    public JSONObject parse(InputStream inputStream) throws IOException {
        try {
            return new JSONObject(IOUtils.toString(inputStream, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            inputStream.close();
        }
    }
}
