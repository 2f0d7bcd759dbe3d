/*
 * Walks an object graph by reflection along a chain of cached field descriptors fetched per data
 * source, and returns the first value reached that is an instance of a target class and, for
 * strings, contains a lowercased search text. searchField is the entry point: it fetches the chain
 * from the FieldCache, lowercases the text, and picks searchPath when the chain is marked loaded
 * or searchFields otherwise. searchFields matches each descriptor against the current object's
 * fields through isSameField and stores the matched Field on it, while searchPath reads those
 * stored Fields directly. Both recurse into collections, maps, arrays, proxies, child views and
 * references with the remaining descriptors, and report failure as a not-found result carrying the
 * start object.
 */
package p.haeg.mediation;

import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mibefen.sdk.utils.CachedField;
import com.mibefen.sdk.utils.CachedFieldType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class FieldSearch {

    /**
     * Returns not-found with the start object when the cache has no descriptors for this source or
     * anything throws. Exceptions here are logged and reported, while the two search methods
     * swallow their own. The text is lowercased once with Locale.US, and the later contains checks
     * lowercase the candidate the same way, so matching is case-insensitive.
     */
    public static SearchResult searchField(AdDataSource objectType, Class<?> targetClass, Object startObj, FieldCache listener, String extractedVal, boolean isRecursive) {
        try {
            CachedFieldList<CachedField> fields = listener.getFields(objectType);
            if (fields == null || fields.isEmpty()) {
                return new SearchResult(false, objectType, startObj);
            }
            if (!TextUtils.isEmpty(extractedVal)) {
                extractedVal = extractedVal.toLowerCase(Locale.US);
            }
            // Only the first descriptor's loaded flag picks the mode, and searchPath then calls
            // getField on every descriptor without checking it.
            if (isPathLoaded(fields)) {
                return searchPath(objectType, targetClass, startObj, extractedVal, fields, false);
            }
            return searchFields(objectType, targetClass, startObj, listener, fields, extractedVal, isRecursive);
        } catch (Exception e) {
            ErrorLogger.log(e);
            ExceptionReporter.INSTANCE.report(e, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        }
        return new SearchResult(false, objectType, startObj);
    }

    /**
     * Processes descriptors in order, each moving outerObj one step deeper. With a chain [a
     * REGULAR, b COLLECTION, c REGULAR], outerObj becomes the value of a, then each element of b
     * is searched with the suffix [c], and the first element whose c value passes the final check
     * is returned with the collection as its container. Exceptions, including a ClassCastException
     * when a field's value is not the container type its descriptor names, and OutOfMemoryError
     * end the search as not-found.
     */
    public static SearchResult searchFields(AdDataSource objectType, Class<?> targetClass, Object startObj,
                                     FieldCache cache, CachedFieldList<CachedField> fields, String extractedVal, boolean isRecursive) {
        Object outerObj = startObj;
        try {
            for (int i = 0; i < fields.size(); i++) {
                CachedField fieldToSearch = fields.get(i);
                // Leaving this loop by label keeps the current object; a plain break clears it
                fieldLoop:
                for (Field field : FieldAccessor.getAllFields(outerObj, isRecursive, false)) {
                    if (!TextUtils.isEmpty(field.getName())) {
                        // Records the matched Field on the descriptor so a later searchPath can
                        // read it without matching again.
                        if (fieldToSearch.isSameField(field)) {
                            fieldToSearch.setField(field);
                            // Fresh for each match; the container cases fill it with the
                            // descriptors after i, so each element is searched only for the rest
                            // of the chain.
                            CachedFieldList<CachedField> innerFields = new CachedFieldList<>();
                            switch (fieldToSearch.getType()) {
                                case REGULAR:
                                    // Reaching a MessageQueue ends the whole search as not-found,
                                    // with the queue rather than the start object as the result's
                                    // object.
                                    if (outerObj instanceof MessageQueue) {
                                        return new SearchResult(false, objectType, outerObj);
                                    }
                                    // The field's value becomes the object that the next
                                    // descriptor is matched against.
                                    outerObj = FieldAccessor.getFieldValue(outerObj, field);
                                    break fieldLoop;
                                case COLLECTION:
                                    Collection<?> coll = (Collection<?>) FieldAccessor.getFieldValue(outerObj, field);
                                    // A null container takes the plain break, so outerObj is
                                    // cleared below instead of being stepped into.
                                    if (coll == null) {
                                        break;
                                    }
                                    innerFields.addAll(fields.subList(i + 1, fields.size()));
                                    // Elements are tried in iteration order and the first found
                                    // result wins, with the collection itself as its container.
                                    for (Object item : coll) {
                                        SearchResult innerResult = searchFields(objectType, targetClass, item, cache, innerFields, extractedVal, isRecursive);
                                        if (innerResult.isFound()) {
                                            innerResult.setContainer(coll);
                                            return innerResult;
                                        }
                                    }
                                    // No element matched, so the walk goes on to the next
                                    // descriptor from the object that owns the collection.
                                    break fieldLoop;
                                case MAP_KEY:
                                    Map<?, ?> collKey = (Map<?, ?>) FieldAccessor.getFieldValue(outerObj, field);
                                    if (collKey == null) {
                                        break;
                                    }
                                    innerFields.addAll(fields.subList(i + 1, fields.size()));
                                    // Works like the collection case but searches each map key,
                                    // with the map as container.
                                    for (Map.Entry<?, ?> item : collKey.entrySet()) {
                                        SearchResult innerResult = searchFields(objectType, targetClass, item.getKey(), cache, innerFields, extractedVal, isRecursive);
                                        if (innerResult.isFound()) {
                                            innerResult.setContainer(collKey);
                                            return innerResult;
                                        }
                                    }
                                    break fieldLoop;
                                case MAP_VALUE:
                                    Map<?, ?> collVal = (Map<?, ?>) FieldAccessor.getFieldValue(outerObj, field);
                                    if (collVal == null) {
                                        break;
                                    }
                                    innerFields.addAll(fields.subList(i + 1, fields.size()));
                                    // Searches each map value in entry iteration order.
                                    for (Map.Entry<?, ?> item : collVal.entrySet()) {
                                        SearchResult innerResult = searchFields(objectType, targetClass, item.getValue(), cache, innerFields, extractedVal, isRecursive);
                                        if (innerResult.isFound()) {
                                            innerResult.setContainer(collVal);
                                            return innerResult;
                                        }
                                    }
                                    break fieldLoop;
                                case OBJECT_ARRAY:
                                    Object[] collArr = (Object[]) FieldAccessor.getFieldValue(outerObj, field);
                                    if (collArr == null) {
                                        break;
                                    }
                                    innerFields.addAll(fields.subList(i + 1, fields.size()));
                                    // Every array element, null ones included, is searched with
                                    // the remaining descriptors.
                                    for (Object item : collArr) {
                                        SearchResult innerResult = searchFields(objectType, targetClass, item, cache, innerFields, extractedVal, isRecursive);
                                        if (innerResult.isFound()) {
                                            innerResult.setContainer(innerResult);
                                            return innerResult;
                                        }
                                    }
                                    break fieldLoop;
                                case PROXY:
                                    Proxy proxyColl = (Proxy) FieldAccessor.getFieldValue(outerObj, field);
                                    if (proxyColl == null) {
                                        break;
                                    }
                                    innerFields.addAll(fields.subList(i + 1, fields.size()));
                                    // The search continues inside the proxy's InvocationHandler,
                                    // and a hit gets the object holding the proxy field as its
                                    // container.
                                    InvocationHandler invocationHandlerColl = Proxy.getInvocationHandler(proxyColl);
                                    SearchResult innerResult = searchFields(objectType, targetClass, invocationHandlerColl, cache, innerFields, extractedVal, isRecursive);
                                    if (innerResult.isFound()) {
                                        innerResult.setContainer(outerObj);
                                        return innerResult;
                                    }
                                    break fieldLoop;
                                case CHILD_VIEW:
                                    ViewGroup viewGroup = (ViewGroup) FieldAccessor.getFieldValue(outerObj, field);
                                    if (viewGroup == null) {
                                        break;
                                    }
                                    innerFields.addAll(fields.subList(i + 1, fields.size()));
                                    // Only direct children are visited, so deeper nesting needs
                                    // further CHILD_VIEW descriptors later in the chain.
                                    for (int j = 0; j < viewGroup.getChildCount(); j++) {
                                        View childView = viewGroup.getChildAt(j);
                                        if (childView != null) {
                                            SearchResult innerResult2 = searchFields(objectType, targetClass, childView, cache, innerFields, extractedVal, isRecursive);
                                            if (innerResult2.isFound()) {
                                                innerResult2.setContainer(innerResult2);
                                                return innerResult2;
                                            }
                                        }
                                    }
                                    break fieldLoop;
                                case WEAKREFERENCE:
                                    WeakReference weakReferenceCol = (WeakReference) FieldAccessor.getFieldValue(outerObj, field);
                                    // A cleared weak reference is handled like a null field and
                                    // leads to outerObj being cleared.
                                    if (weakReferenceCol == null || weakReferenceCol.get() == null) {
                                        break;
                                    }
                                    innerFields.addAll(fields.subList(i + 1, fields.size()));
                                    SearchResult innerResult3 = searchFields(objectType, targetClass, weakReferenceCol.get(), cache, innerFields, extractedVal, isRecursive);
                                    if (innerResult3.isFound()) {
                                        innerResult3.setContainer(outerObj);
                                        return innerResult3;
                                    }
                                    break fieldLoop;
                                case ATOMICREFERENCE:
                                    AtomicReference innerObject = (AtomicReference) FieldAccessor.getFieldValue(outerObj, field);
                                    // An empty AtomicReference is handled like a null field.
                                    if (innerObject == null || innerObject.get() == null) {
                                        break;
                                    }
                                    innerFields.addAll(fields.subList(i + 1, fields.size()));
                                    SearchResult atomicInnerResult = searchFields(objectType, targetClass, innerObject.get(), cache, innerFields, extractedVal, isRecursive);
                                    if (atomicInnerResult.isFound()) {
                                        atomicInnerResult.setContainer(outerObj);
                                        return atomicInnerResult;
                                    }
                                    break fieldLoop;
                                // Other descriptor types accept the field but leave the current
                                // object unchanged.
                                default:
                                    break fieldLoop;
                            }
                            // Reached only through a plain break from a null or empty container
                            // case.
                            outerObj = null;
                        }
                    }
                }
            }
            // Final check: the object reached must be an instance of targetClass, and a String
            // must also contain the search text, so text "max" accepts "Max 11.2" once lowered to
            // "max 11.2".
            if (targetClass.isInstance(outerObj)) {
                if (extractedVal != null && outerObj instanceof String) {
                    String mediationVersion = (String) outerObj;
                    if (mediationVersion.toLowerCase(Locale.US).contains(extractedVal)) {
                        return new SearchResult(true, objectType, outerObj);
                    }
                    // A string that lacks the text reports the start object, not the string.
                    return new SearchResult(false, objectType, startObj);
                } else {
                    // Non-string targets, or any string when no text was given, count as found as
                    // soon as the type matches.
                    return new SearchResult(true, objectType, outerObj);
                }
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
        return new SearchResult(false, objectType, startObj);
    }

    /**
     * Follows the Field objects already stored on the descriptors and skips the per-field matching
     * that searchFields does. The loop stops early once outerObj becomes null, and the final
     * isInstance check then fails. A container with no matching element leaves outerObj at its
     * owner, and the loop continues to the next descriptor from there.
     */
    public static SearchResult searchPath(AdDataSource objectType, Class<?> targetClass, Object startObj,
                                   String extractedVal, CachedFieldList<CachedField> fields, boolean reflect) {
        Object outerObj = startObj;
        try {
            for (int i = 0; i < fields.size() && outerObj != null; i++) {
                Field field = fields.get(i).getField();
                CachedFieldType cachedFieldType = fields.get(i).getType();
                CachedFieldList<CachedField> innerFields = new CachedFieldList<>();
                switch (cachedFieldType) {
                    case REGULAR:
                        // Same MessageQueue cut-off as in searchFields.
                        if (outerObj instanceof MessageQueue) {
                            return new SearchResult(false, objectType, outerObj);
                        }
                        outerObj = FieldAccessor.getFieldValue(outerObj, field);
                        break;
                    case COLLECTION:
                        Collection<?> col = (Collection<?>) FieldAccessor.getFieldValue(outerObj, field);
                        // A null container ends the walk, because the loop condition stops on
                        // null.
                        if (col == null) {
                            outerObj = null;
                            break;
                        }
                        innerFields.addAll(fields.subList(i + 1, fields.size()));
                        // Each element is walked with the descriptors after i, and the first hit
                        // returns with the collection as its container.
                        for (Object item : col) {
                            SearchResult innerResult = searchPath(objectType, targetClass, item, extractedVal, innerFields, true);
                            if (innerResult.isFound()) {
                                innerResult.setContainer(col);
                                return innerResult;
                            }
                        }
                        break;
                    case MAP_KEY:
                        Map<?, ?> collKey = (Map<?, ?>) FieldAccessor.getFieldValue(outerObj, field);
                        if (collKey == null) {
                            outerObj = null;
                            break;
                        }
                        innerFields.addAll(fields.subList(i + 1, fields.size()));
                        for (Map.Entry<?, ?> item : collKey.entrySet()) {
                            SearchResult innerResult = searchPath(objectType, targetClass, item.getKey(), extractedVal, innerFields, true);
                            if (innerResult.isFound()) {
                                innerResult.setContainer(collKey);
                                return innerResult;
                            }
                        }
                        break;
                    case MAP_VALUE:
                        Map<?, ?> collVal = (Map<?, ?>) FieldAccessor.getFieldValue(outerObj, field);
                        if (collVal == null) {
                            outerObj = null;
                            break;
                        }
                        innerFields.addAll(fields.subList(i + 1, fields.size()));
                        for (Map.Entry<?, ?> item : collVal.entrySet()) {
                            SearchResult innerResult = searchPath(objectType, targetClass, item.getValue(), extractedVal, innerFields, true);
                            if (innerResult.isFound()) {
                                innerResult.setContainer(collVal);
                                return innerResult;
                            }
                        }
                        break;
                    case OBJECT_ARRAY:
                        Object[] collArr = (Object[]) FieldAccessor.getFieldValue(outerObj, field);
                        if (collArr == null) {
                            outerObj = null;
                            break;
                        }
                        innerFields.addAll(fields.subList(i + 1, fields.size()));
                        for (Object item : collArr) {
                            SearchResult innerResult = searchPath(objectType, targetClass, item, extractedVal, innerFields, true);
                            if (innerResult.isFound()) {
                                innerResult.setContainer(collArr);
                                return innerResult;
                            }
                        }
                        break;
                    case PROXY:
                        Proxy proxyColl = (Proxy) FieldAccessor.getFieldValue(outerObj, field);
                        if (proxyColl == null) {
                            outerObj = null;
                            break;
                        }
                        innerFields.addAll(fields.subList(i + 1, fields.size()));
                        InvocationHandler invocationHandlerColl = Proxy.getInvocationHandler(proxyColl);
                        // The search resumes in the proxy's handler with the remaining stored
                        // Fields.
                        SearchResult innerResult = searchPath(objectType, targetClass, invocationHandlerColl, extractedVal, innerFields, false);
                        if (innerResult.isFound()) {
                            innerResult.setContainer(outerObj);
                            return innerResult;
                        }
                        break;
                    case CHILD_VIEW:
                        ViewGroup viewGroup = (ViewGroup) FieldAccessor.getFieldValue(outerObj, field);
                        if (viewGroup == null) {
                            outerObj = null;
                            break;
                        }
                        innerFields.addAll(fields.subList(i + 1, fields.size()));
                        for (int j = 0; j < viewGroup.getChildCount(); j++) {
                            View childView = viewGroup.getChildAt(j);
                            if (childView != null) {
                                SearchResult innerResult2 = searchPath(objectType, targetClass, childView, extractedVal, innerFields, true);
                                if (innerResult2.isFound()) {
                                    innerResult2.setContainer(innerResult2);
                                    return innerResult2;
                                }
                            }
                        }
                        break;
                    case WEAKREFERENCE:
                        WeakReference weakReferenceCol = (WeakReference) FieldAccessor.getFieldValue(outerObj, field);
                        // A cleared weak reference ends the walk the same way a null field does.
                        if (weakReferenceCol == null || weakReferenceCol.get() == null) {
                            outerObj = null;
                            break;
                        }
                        innerFields.addAll(fields.subList(i + 1, fields.size()));
                        SearchResult innerResult3 = searchPath(objectType, targetClass, weakReferenceCol.get(), extractedVal, innerFields, false);
                        if (innerResult3.isFound()) {
                            innerResult3.setContainer(outerObj);
                            return innerResult3;
                        }
                        break;
                    case ATOMICREFERENCE:
                        AtomicReference atomicReferenceCol = (AtomicReference) FieldAccessor.getFieldValue(outerObj, field);
                        if (atomicReferenceCol == null || atomicReferenceCol.get() == null) {
                            outerObj = null;
                            break;
                        }
                        innerFields.addAll(fields.subList(i + 1, fields.size()));
                        SearchResult atomicInnerResult = searchPath(objectType, targetClass, atomicReferenceCol.get(), extractedVal, innerFields, false);
                        if (atomicInnerResult.isFound()) {
                            atomicInnerResult.setContainer(outerObj);
                            return atomicInnerResult;
                        }
                        break;
                }
            }
            // Same acceptance rule as searchFields, written as one negated condition: a String
            // without the search text is not-found with the start object.
            if (targetClass.isInstance(outerObj)) {
                if (extractedVal != null && outerObj instanceof String
                        && !((String) outerObj).toLowerCase(Locale.US).contains(extractedVal)) {
                    return new SearchResult(false, objectType, startObj);
                }
                return new SearchResult(true, objectType, outerObj);
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
        return new SearchResult(false, objectType, startObj);
    }

    /**
     * True only when the list is non-empty and its first descriptor reports fully loaded; later
     * descriptors are not checked.
     */
    public static boolean isPathLoaded(CachedFieldList<CachedField> fields) {
        return (fields != null && !fields.isEmpty() && fields.get(0).isFullyLoaded());
    }
}
