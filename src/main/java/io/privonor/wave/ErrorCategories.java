package io.privonor.wave;

public final class ErrorCategories {

    public static final ErrorCategories INSTANCE = new ErrorCategories();

    private static final ErrorCategory unknownCategory = new ErrorCategory("Unknown", null, 2, null);

    private static final ErrorCategory utilsCategory = new ErrorCategory("Utils", null, 2, null);

    public final ErrorCategory getUnknownCategory() {
        return unknownCategory;
    }

    public final ErrorCategory getUtilsCategory() {
        return utilsCategory;
    }

    private ErrorCategories() {
    }
}
