/*
 * Turns the value fields of a row into floats, one per field, and writes them back as ';'-prefixed
 * Float strings, so the written text follows whatever field comes before it.
 */
package matrix.dense;

import matrix.AbstractMatrix;
import matrix.AbstractVector;

/**
 * A matrix whose data file lists every value of a row.
 */
public class DenseMatrix extends AbstractMatrix {

    public DenseMatrix() {
        super("dense");
    }

    @Override
    protected float[] readValues(String[] fields, int dimensions) {
        // dimensions is not used here: the field count sets the length, and a non-numeric field
        // throws NumberFormatException.
        float[] values = new float[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = Float.parseFloat(fields[i]);
        }
        return values;
    }

    @Override
    protected String writeValues(AbstractVector row) {
        StringBuilder fields = new StringBuilder();
        for (float value : row.getValues()) {
            fields.append(';').append(value);
        }
        return fields.toString();
    }
}
