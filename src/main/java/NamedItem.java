/**
 * Holds one name string; count is a shared static that starts at zero.
 */
class NamedItem
{
    String name;
    static int count;

    public NamedItem(final String name, final int xPos, final int yPos) {
        this.name = name;
    }

    static {
        NamedItem.count = 0;
    }
}
