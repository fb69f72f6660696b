/*
 * Reads a file from the app's assets as one UTF-8 string, and can parse it as a JSON object or a
 * Properties set. Both parsers go through readAssetAsString, so they share its decoding and its
 * errors.
 */
package com.quatetra.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    public static JSONObject readAssetAsJson(Context context, String assetFileName) throws IOException, JSONException {
        String content = readAssetAsString(context, assetFileName);
        return new JSONObject(content);
    }

    public static Properties readAssetAsProperties(Context context, String assetFileName) throws IOException {
        String content = readAssetAsString(context, assetFileName);
        Properties properties = new Properties();
        // Loading from a Reader takes the already decoded text, so non-Latin characters come
        // through without escapes.
        properties.load(new StringReader(content));
        return properties;
    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    public static String readAssetAsString(Context context, String assetFileName) throws IOException {
        AssetManager assets = context.getAssets();
        InputStream inputStream = assets.open(assetFileName);
        String content;
        Scanner scanner = new Scanner(inputStream, "UTF-8");
        // The \A delimiter matches only the start of input, so next() returns the whole stream as
        // one token; an empty asset makes next() throw NoSuchElementException.
        content = scanner.useDelimiter("\\A").next();
        scanner.close();
        return content;
    }
}
