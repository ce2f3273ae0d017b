package collections;

/**
 * A list of objects: the first size slots of values.
 */
public final class ObjectList {
    public Object[] values = new Object[10];
    public int size;
}
