/*
 * Singleton holding two fixed ErrorCategory tags, named Unknown and Utils, each created once with
 * a null second argument. The getters return the same instances on every call, and ErrorReporting
 * attaches both to the errors it sends.
 */
package io.privonor.wave;

public final class ErrorCategories {

    public static final ErrorCategories INSTANCE = new ErrorCategories();

    private static final ErrorCategory unknownCategory = new ErrorCategory("Unknown", null);

    private static final ErrorCategory utilsCategory = new ErrorCategory("Utils", null);

    public static ErrorCategory getUnknownCategory() {
        return unknownCategory;
    }

    public static ErrorCategory getUtilsCategory() {
        return utilsCategory;
    }

    private ErrorCategories() {
    }
}
