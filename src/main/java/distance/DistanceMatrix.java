/*
 * Stores each pairwise distance once: row i holds the distances to rows 0 to i-1, and getDistance
 * maps either order of a pair to that entry.
 */
package distance;

import distance.dissimilarity.AbstractDissimilarity;

import matrix.AbstractMatrix;

/**
 * The pairwise dissimilarities of a matrix's rows, kept as a lower triangle.
 */
public class DistanceMatrix {

    private final float[][] distances;

    public DistanceMatrix(AbstractMatrix matrix, AbstractDissimilarity diss) {
        distances = new float[matrix.getRowCount()][];
        for (int i = 0; i < distances.length; i++) {
            // Row 0 gets an empty array, so n rows cost n(n-1)/2 dissimilarity calls.
            distances[i] = new float[i];
            for (int j = 0; j < i; j++) {
                distances[i][j] = diss.calculate(matrix.getRow(i), matrix.getRow(j));
            }
        }
    }

    public int getElementCount() {
        return distances.length;
    }

    public float getDistance(int i, int j) {
        // The diagonal is not stored, so a row's distance to itself is 0.
        if (i == j) {
            return 0;
        }
        return i > j ? distances[i][j] : distances[j][i];
    }
}
