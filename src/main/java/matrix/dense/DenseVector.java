package matrix.dense;

import matrix.AbstractVector;

/**
 * A vector holding every value, zeros included.
 */
public class DenseVector extends AbstractVector {

    private final float[] values;

    public DenseVector(float[] values) {
        this(values, 0);
    }

    public DenseVector(float[] values, int id) {
        this(values, id, 0);
    }

    public DenseVector(float[] values, int id, float klass) {
        this.values = values;
        this.id = id;
        this.klass = klass;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public float getValue(int index) {
        return values[index];
    }

    /**
     * Returns the live array, so callers' changes alter this vector.
     */
    @Override
    public float[] getValues() {
        return values;
    }

    public float[] toArray() {
        return values.clone();
    }
}
