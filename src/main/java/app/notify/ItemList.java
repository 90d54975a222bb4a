package app.notify;

import java.util.ArrayList;

/**
 * The AppItems of one category's list.
 */
final class ItemList extends ArrayList
{
}
