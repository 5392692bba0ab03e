/*
 * Picks medoids farthest-first, then alternates assigning rows to the nearest medoid and choosing
 * each cluster's new medoid until the assignment repeats or MAX_ITERATIONS runs out. The medoids
 * field is the shared state: the DistanceMatrix execute fills it, and the vector execute reads it
 * to build the centroids, so it must run the former first.
 */
package datamining.clustering;

import distance.DistanceMatrix;
import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;

/**
 * k-medoids: medoids picked farthest-first from row 0, then each row goes to its nearest medoid
 * and each cluster's medoid becomes the member with the smallest sum of distances to the others,
 * until no row moves.
 */
public class Kmedoids extends Clustering {

    private final ArrayList<Integer> medoids = new ArrayList<>();

    public Kmedoids(int k) {
        super(k);
    }

    /**
     * The centroids are the medoid rows.
     */
    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        ArrayList<ArrayList<Integer>> clusters = execute(new DistanceMatrix(matrix, diss));
        // The superclass's means are not used: each centroid is the matrix row at a medoid index,
        // valid because the distance matrix numbers rows as the matrix does.
        centroids = MatrixFactory.getInstance(matrix.getClass());
        for (int medoid : medoids) {
            centroids.addRow(matrix.getRow(medoid));
        }
        return clusters;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        medoids.clear();
        medoids.addAll(farthestFirst(dmat.getElementCount(), nrclusters, dmat::getDistance));
        ArrayList<ArrayList<Integer>> clusters = null;
        for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
            ArrayList<ArrayList<Integer>> assigned = assign(indices(dmat.getElementCount()), medoids.size(), (row, c) -> dmat.getDistance(row, medoids.get(c)));
            // Empty lists are dropped before medoids are rebuilt, so there is one medoid per
            // returned cluster, in the same order.
            assigned.removeIf(List::isEmpty);
            // List equality compares order and content; assign visits rows in index order, so an
            // unchanged assignment yields an equal list, and the first round never matches null.
            if (assigned.equals(clusters)) {
                break;
            }
            clusters = assigned;
            medoids.clear();
            for (ArrayList<Integer> cluster : clusters) {
                int medoid = cluster.get(0);
                for (int candidate : cluster) {
                    // Strict less-than keeps the earlier candidate on a tie. For cluster [4, 7, 9]
                    // with distances 4-7 = 1, 4-9 = 3 and 7-9 = 2, the sums are 4, 3 and 5, so 7
                    // becomes the medoid.
                    if (sumOfDistances(dmat, candidate, cluster) < sumOfDistances(dmat, medoid, cluster)) {
                        medoid = candidate;
                    }
                }
                medoids.add(medoid);
            }
        }
        return clusters;
    }

    private static float sumOfDistances(DistanceMatrix dmat, int row, List<Integer> cluster) {
        float sum = 0;
        for (int other : cluster) {
            sum += dmat.getDistance(row, other);
        }
        return sum;
    }
}
