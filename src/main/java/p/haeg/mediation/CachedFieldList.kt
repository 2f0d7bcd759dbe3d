package p.haeg.mediation

/** A reflection path: the fields followed from an ad object to what was searched in it ([FieldSearch]). */
class CachedFieldList<T> : ArrayList<T>()
