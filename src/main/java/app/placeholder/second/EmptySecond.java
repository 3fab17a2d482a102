/*
 * Declares an empty final class that has no fields or methods.
 */
package app.placeholder.second;

public final class EmptySecond {}
