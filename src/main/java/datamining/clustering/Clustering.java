package datamining.clustering;

import distance.DistanceMatrix;
import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToDoubleBiFunction;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import matrix.dense.DenseVector;

/**
 * A clustering technique. execute gives clusters of row indices of the matrix it was given, every
 * row in exactly one cluster and no cluster empty; getCentroids gives the centre of each cluster of
 * the last execute, in the same order.
 */
public abstract class Clustering {

    protected static final int MAX_ITERATIONS = 100;
    protected int nrclusters;
    protected AbstractMatrix centroids;

    public Clustering(int nrclusters) {
        this.nrclusters = nrclusters;
    }

    /**
     * Distance-based techniques keep this one: it builds the DistanceMatrix, clusters it with
     * execute(DistanceMatrix) and takes the means of the clusters as centroids.
     */
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        ArrayList<ArrayList<Integer>> clusters = execute(new DistanceMatrix(matrix, diss));
        setCentroids(matrix, clusters);
        return clusters;
    }

    /**
     * Techniques that need the vectors leave this one unsupported.
     */
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public AbstractMatrix getCentroids() {
        return centroids;
    }

    /**
     * Sets the centroids to the means of the clusters, in a matrix of the same class.
     */
    protected void setCentroids(AbstractMatrix matrix, List<? extends List<Integer>> clusters) throws IOException {
        centroids = MatrixFactory.getInstance(matrix.getClass());
        for (List<Integer> cluster : clusters) {
            centroids.addRow(mean(matrix, cluster));
        }
    }

    protected static DenseVector mean(AbstractMatrix matrix, List<Integer> rows) {
        float[] values = new float[matrix.getDimensions()];
        for (int row : rows) {
            for (int i = 0; i < values.length; i++) {
                values[i] += matrix.getRow(row).getValue(i) / rows.size();
            }
        }
        return new DenseVector(values);
    }

    /**
     * Gives each item to its nearest centre, the first one on a tie. The list of centre c holds the
     * items that went to it, and may be empty.
     */
    protected static ArrayList<ArrayList<Integer>> assign(List<Integer> items, int centreCount, ToDoubleBiFunction<Integer, Integer> distance) {
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        for (int c = 0; c < centreCount; c++) {
            clusters.add(new ArrayList<>());
        }
        for (int item : items) {
            int nearest = 0;
            for (int c = 1; c < centreCount; c++) {
                if (distance.applyAsDouble(item, c) < distance.applyAsDouble(item, nearest)) {
                    nearest = c;
                }
            }
            clusters.get(nearest).add(item);
        }
        return clusters;
    }

    /**
     * Picks up to k seeds among count items: item 0 first, then each time the item farthest from
     * the seeds already picked, stopping early when every item lies on a seed.
     */
    protected static ArrayList<Integer> farthestFirst(int count, int k, ToDoubleBiFunction<Integer, Integer> distance) {
        ArrayList<Integer> seeds = new ArrayList<>();
        seeds.add(0);
        double[] nearest = new double[count];
        Arrays.fill(nearest, Double.MAX_VALUE);
        while (seeds.size() < k) {
            int farthest = 0;
            for (int i = 0; i < count; i++) {
                nearest[i] = Math.min(nearest[i], distance.applyAsDouble(i, seeds.get(seeds.size() - 1)));
                if (nearest[i] > nearest[farthest]) {
                    farthest = i;
                }
            }
            if (nearest[farthest] == 0) {
                break;
            }
            seeds.add(farthest);
        }
        return seeds;
    }

    /**
     * The row indices 0 to count - 1.
     */
    protected static ArrayList<Integer> indices(int count) {
        ArrayList<Integer> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(i);
        }
        return rows;
    }
}
