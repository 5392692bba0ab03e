package datamining.clustering;

import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import matrix.AbstractMatrix;
import matrix.AbstractVector;

/**
 * k-means (Lloyd): seeds picked farthest-first from row 0, then each row goes to its nearest mean
 * and the means are recomputed until no row moves.
 */
public class Kmeans extends Clustering {

    public Kmeans(int k) {
        super(k);
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        return execute(diss, matrix, indices(matrix.getRowCount()));
    }

    /**
     * Clusters the given rows of the matrix. The clusters hold those row indices.
     */
    ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix, List<Integer> rows) throws IOException {
        ArrayList<AbstractVector> means = new ArrayList<>();
        for (int seed : farthestFirst(rows.size(), nrclusters, (a, b) -> diss.calculate(matrix.getRow(rows.get(a)), matrix.getRow(rows.get(b))))) {
            means.add(matrix.getRow(rows.get(seed)));
        }
        ArrayList<ArrayList<Integer>> clusters = null;
        for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
            ArrayList<ArrayList<Integer>> assigned = assign(rows, means.size(), (row, c) -> diss.calculate(matrix.getRow(row), means.get(c)));
            assigned.removeIf(List::isEmpty);
            if (assigned.equals(clusters)) {
                break;
            }
            clusters = assigned;
            means.clear();
            for (ArrayList<Integer> cluster : clusters) {
                means.add(mean(matrix, cluster));
            }
        }
        setCentroids(matrix, clusters);
        return clusters;
    }
}
