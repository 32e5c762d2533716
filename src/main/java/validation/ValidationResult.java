package validation;

/**
 * Outcome of ValueValidator.check.
 */
public enum ValidationResult {
    VALID,
    INVALID,
    UNKNOWN
}
