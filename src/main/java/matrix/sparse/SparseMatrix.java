/*
 * Parses index:value fields into a full-length float array and writes back only the nonzero
 * entries, each prefixed with ';'.
 */
package matrix.sparse;

import matrix.AbstractMatrix;
import matrix.AbstractVector;

/**
 * A matrix whose data file leaves out zero values and writes the others as index:value.
 */
public class SparseMatrix extends AbstractMatrix {

    public SparseMatrix() {
        super("sparse");
    }

    @Override
    protected float[] readValues(String[] fields, int dimensions) {
        // Unlisted indices stay 0: fields 0:2.0 and 2:-1.5 with 3 dimensions give {2, 0, -1.5}. An
        // index past dimensions throws, and a repeated index keeps its last value.
        float[] values = new float[dimensions];
        for (String field : fields) {
            String[] pair = field.split(":");
            values[Integer.parseInt(pair[0])] = Float.parseFloat(pair[1]);
        }
        return values;
    }

    @Override
    protected String writeValues(AbstractVector row) {
        StringBuilder fields = new StringBuilder();
        for (int i = 0; i < row.size(); i++) {
            // Since -0.0f equals 0, negative zeros are left out as well.
            if (row.getValue(i) != 0) {
                fields.append(';').append(i).append(':').append(row.getValue(i));
            }
        }
        return fields.toString();
    }
}
