/*
 * Declares an interface with no members, so implementing it adds no behavior.
 */
package app.wallet.assets.callback;

public interface EmptyMarker {
}
