package matrix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import matrix.dense.DenseMatrix;
import matrix.sparse.SparseMatrix;

/**
 * Creates matrices, empty or read from a data file.
 */
public class MatrixFactory {

    /**
     * Returns a new empty matrix of the given class.
     */
    public static AbstractMatrix getInstance(Class<? extends AbstractMatrix> matrixClass) throws IOException {
        try {
            return matrixClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create a " + matrixClass.getName(), e);
        }
    }

    /**
     * Loads a data file into a DenseMatrix or a SparseMatrix, as its first line names.
     */
    public static AbstractMatrix getInstance(String path) throws IOException {
        String form;
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            form = String.valueOf(in.readLine()).trim();
        }
        AbstractMatrix matrix;
        if (form.equalsIgnoreCase("dense")) {
            matrix = new DenseMatrix();
        } else if (form.equalsIgnoreCase("sparse")) {
            matrix = new SparseMatrix();
        } else {
            throw new IOException("Unknown matrix form '" + form + "' in " + path);
        }
        matrix.load(path);
        return matrix;
    }
}
