/*
 * Keeps per-source lists of cached fields in memory and mirrors them into SharedStorage under each
 * source's enum name. In full mode the constructor loads the stored lists for the given sources
 * into the map. In names-only mode it only passes the names of stored sources to
 * SharedStorage.addAll and leaves the map empty. updateCache writes through storeFields only when
 * the new list differs from the one held in memory.
 */
package p.haeg.mediation;

import com.mibefen.sdk.utils.CachedField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldCache {
    public final Map<AdDataSource, CachedFieldList<CachedField>> cache = new HashMap<>();

    public FieldCache(boolean namesOnly, AdDataSource... sources) {
        // With no sources nothing is loaded and the map starts empty.
        if (sources.length < 1) {
            return;
        }
        if (namesOnly) {
            cacheNames(sources);
        } else {
            cacheFields(sources);
        }
    }

    public final void cacheFields(AdDataSource... sources) {
        for (final AdDataSource adSource : sources) {
            // Sources with nothing stored are skipped, so hasFields stays false for them until
            // updateCache stores a list.
            if (SharedStorage.getInstance().contains(adSource.name()))
                cache.put(adSource, SharedStorage.getInstance().getCachedFields(adSource.name(), CachedField::fromJSONObject));
        }
    }

    public final void cacheNames(AdDataSource[] sources) {
        List<String> keys = new ArrayList<>();
        for (final AdDataSource adSource : sources) {
            if (SharedStorage.getInstance().contains(adSource.name()))
                keys.add(adSource.name());
        }

        String[] keysToCache = new String[keys.size()];
        keysToCache = keys.toArray(keysToCache);
        SharedStorage.getInstance().addAll(keysToCache);
    }

    public void updateCache(AdDataSource source, CachedFieldList<CachedField> fields) {
        // Null or empty lists, and the UNCACHEABLE source, never replace what is held.
        if (fields == null || fields.isEmpty() || source == AdDataSource.UNCACHEABLE) {
            return;
        }
        if (cache.containsKey(source)) {
            CachedFieldList<CachedField> existing = cache.get(source);
            // Lists are compared element by element with equals; stored [a, b] against new [a, c]
            // differ at index 1 and trigger one store, while equal lists cause no storage write.
            if (existing.size() != fields.size()) {
                storeFields(source, fields);
            } else {
                for (int i = 0; i < existing.size(); ++i) {
                    if (!existing.get(i).equals(fields.get(i))) {
                        storeFields(source, fields);
                        break;
                    }
                }
            }
        } else {
            storeFields(source, fields);
        }
    }

    public final void storeFields(AdDataSource source, CachedFieldList<CachedField> fields) {
        // Memory is updated before storage, and the caller's list instance is kept, so later
        // changes the caller makes to it show through getFields.
        cache.put(source, fields);
        SharedStorage.getInstance().putCachedFields(source.name(), fields);
    }

    public CachedFieldList<CachedField> getFields(AdDataSource source) {
        return cache.get(source);
    }

    public boolean hasFields(AdDataSource source) {
        return cache.containsKey(source);
    }
}
