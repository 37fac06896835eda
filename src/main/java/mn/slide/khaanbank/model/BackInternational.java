/*
 * Empty final class with no fields or methods.
 */
package mn.slide.khaanbank.model;

public final class BackInternational {
}
