/*
 * Declares an empty final class that has no fields or methods.
 */
package app.placeholder.first;

public final class EmptyFirst {}
