package matrix;

/**
 * A row of a matrix: its values with the row id and the class read from the data file.
 */
public abstract class AbstractVector {

    protected int id;
    protected float klass;

    public int getId() {
        return id;
    }

    public float getKlass() {
        return klass;
    }

    public abstract int size();

    public abstract float getValue(int index);

    public abstract float[] getValues();
}
