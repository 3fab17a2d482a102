/*
 * Gives a view's bounding rectangle together with its integer position.
 */
package wallet.layout;

import android.graphics.Rect;

public interface ViewBounds {
    Rect getBounds();

    int getPosition();
}
