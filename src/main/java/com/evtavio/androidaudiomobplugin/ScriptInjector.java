package com.evtavio.androidaudiomobplugin;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Simple helper class to inject the OpenMeasurement SDK script into HTML content
 */
public class ScriptInjector {

    /**
     * Injects the OpenMeasurement SDK script into the provided HTML markup
     *
     * @param scriptContent The JavaScript content to inject
     * @param html The original HTML content
     * @return The modified HTML with the script injected
     */
    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        // Empty or null input is returned as it came, so null stays null.
        if (scriptContent == null || scriptContent.isEmpty() || html == null || html.isEmpty()) {
            return html;
        }
        
        try {
            // Create the script tag with the content
            String scriptTag = "<script type=\"text/javascript\">" + scriptContent + "</script>";
            
            // Find the <head> tag position
            String headTag = "<head>";
            // Matching is case-insensitive but needs the exact text "<head>"; a head tag with
            // attributes is not found and falls through to the html branch.
            int headPosition = html.toLowerCase().indexOf(headTag);
            
            // If <head> tag exists, inject the script after it
            if (headPosition != -1) {
                int insertPosition = headPosition + headTag.length();
                // E.g. for "<html><head>", the head is found at 6 and the script goes in at 12,
                // right after it.
                return html.substring(0, insertPosition) + scriptTag + html.substring(insertPosition);
            } 
            
            // If no <head> tag, look for <html> tag
            String htmlTag = "<html";
            int htmlPosition = html.toLowerCase().indexOf(htmlTag);
            if (htmlPosition != -1) {
                // If no '>' follows, indexOf returns -1 and this becomes 0, so the new head is put
                // at the very start.
                int insertPosition = html.indexOf('>', htmlPosition) + 1;
                return html.substring(0, insertPosition) + "<head>" + scriptTag + "</head>" + html.substring(insertPosition);
            }
            
            // If neither exists, just prepend the script to the HTML
            return scriptTag + html;
        } catch (Exception e) {
            Log.e("Evtavio", "Failed to inject script into HTML: " + e.getMessage());
            return html;
        }
    }
    
    /**
     * Loads the Javascript library from Android assets
     *
     * @param context Android context to access assets
     * @param assetFileName Name of the asset file
     * @return The content of the asset file as a string
     */
    public static String loadScriptFromAssets(Context context, String assetFileName) {
        try (
            InputStream is = context.getAssets().open(assetFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is))
        ) {
            StringBuilder sb = new StringBuilder();
            String line;
            
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, including the last, and the original line
                // endings become "\n".
                sb.append(line).append("\n");
            }
            
            return sb.toString();
        } catch (IOException e) {
            Log.e("Evtavio", "Failed to load script from assets: " + assetFileName + ", error: " + e.getMessage());
            // An empty result is treated by injectScriptContentIntoHtml as nothing to inject.
            return "";
        }
    }
}
