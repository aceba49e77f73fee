/*
 * Gives access to the items an object holds, as an iterable.
 */
package app.bounds;

import util.Item;

public interface Bounded {
    Iterable<Item> getItems();
}
