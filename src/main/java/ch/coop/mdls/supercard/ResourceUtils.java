/*
 * Maps an image URI to an Android drawable resource id. getResourceName turns the URI into a
 * resource-style name, and getResourceDrawableId looks that name up, then tries a hashed variant.
 * Each result, including a miss stored as 0, is cached per URI.
 */
package ch.coop.mdls.supercard;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResourceUtils {

    public static final String TAG = ResourceUtils.class.getSimpleName();
    /**
     * Shared across threads and keyed by the URI as passed in, so the same URI in different case
     * gets its own entry.
     */
    private static Map<String, Integer> resourceImageInteger = Collections.synchronizedMap(new HashMap<String, Integer>());

    public static String getResourceName(@Nullable String uri) {
        final String name;

        if (TextUtils.isEmpty(uri)) {
            name = "";
        } else {
            String tmp = uri.toLowerCase();
            // The extension is cut only when a dot exists, at the last dot, so
            // "Img/Logo-Big.9.png" becomes "img_logo_big".
            if (tmp.matches("^.*\\..*$")) {
                if (tmp.endsWith(".9.png")) {
                    tmp = tmp.substring(0, tmp.lastIndexOf(".9.png"));
                } else {
                    tmp = tmp.substring(0, tmp.lastIndexOf('.'));
                }
            }

            name = tmp.replaceAll("[^a-z0-9_]", "_");
        }

        return name;
    }
    /**
     * Tries to translate a image url to a drawable resource, 0 will be returned
     * if the resource could not be found.
     */
    public static int getResourceDrawableId(Context context, String uri) {
        int id = 0;
        if (context == null || TextUtils.isEmpty(uri)) {
            return id;
        }

        // Misses were stored as 0, so a URI that failed once returns 0 again without another
        // lookup or warning.
        if (resourceImageInteger.containsKey(uri)) {
            id = resourceImageInteger.get(uri);

        } else {
            Resources res = context.getResources();

            String lowerUri = uri.toLowerCase();
            final String name = getResourceName(lowerUri);

            String packageName = context.getPackageName();
            id = res.getIdentifier(name, "drawable", packageName);

            if (id == 0) {
                String md5Uri = lowerUri;
                if (md5Uri.endsWith(".9.png")) {
                    md5Uri = md5Uri.replace(".9.png", ".png");
                }

                StringBuilder sb = new StringBuilder(100);
                // The fallback name is at most 80 characters, then "_", then 10 hex digits of the
                // MD5.
                sb.append(name.substring(0, Math.min(name.length(), 80)));
                sb.append("_");
                sb.append(ScDigestUtils.md5Hex(md5Uri).substring(0, 10));
                String resFileWithHash = sb.toString();

                id = res.getIdentifier(resFileWithHash, "drawable", packageName);
                if (id == 0) {
                    Log.w(TAG, "Could not find resource " + uri);
                }
            }

            resourceImageInteger.put(uri, id);
        }

        return id;
    }
}
