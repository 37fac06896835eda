/*
 * Lookup of a view by integer id, typed to whatever View subclass the caller expects.
 */
package org.a.a.b;

import android.view.View;

public interface a_2 {
    <T extends View> T e(int id);
}
