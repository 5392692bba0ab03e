/*
 * Groups rows by density over a distance matrix. An unassigned row with enough rows within eps
 * seeds a cluster, and the cluster grows through a work list to which each core member appends its
 * own neighbourhood. Rows no dense cluster reached are added afterwards as single-row clusters, so
 * the result covers every row.
 */
package datamining.clustering;

import distance.DistanceMatrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * DBSCAN over the distance matrix: a row with at least MIN_POINTS rows (itself included) within
 * eps is a core row, and a cluster holds the rows reachable from a core row through core rows.
 * Each noise row is a cluster of its own.
 */
public class Jdbscan2D extends Clustering {

    private static final float DEFAULT_EPS = 0.1f;
    private static final int MIN_POINTS = 3;
    private final float eps;

    public Jdbscan2D() {
        this(DEFAULT_EPS);
    }

    public Jdbscan2D(float eps) {
        // The cluster count passed up is 0; execute never reads it, and the count comes from the
        // data.
        super(0);
        this.eps = eps;
    }

    public float getEps() {
        return eps;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        // Holds, for each row, the index in clusters of the cluster it joined, or -1 while
        // unassigned.
        int[] clusterOf = new int[dmat.getElementCount()];
        Arrays.fill(clusterOf, -1);
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        for (int row = 0; row < clusterOf.length; row++) {
            if (clusterOf[row] >= 0) {
                continue;
            }
            ArrayList<Integer> reachable = neighbours(dmat, row);
            // The neighbourhood includes the row itself, at distance 0; with MIN_POINTS 3, a row
            // with one other row within eps is not a core row, though it may still join a cluster
            // later through a core neighbour.
            if (reachable.size() < MIN_POINTS) {
                continue;
            }
            ArrayList<Integer> cluster = new ArrayList<>();
            // Iterates by index because reachable grows inside the loop; rows added twice are
            // skipped by the clusterOf check, and non-core members join without extending the
            // list.
            for (int r = 0; r < reachable.size(); r++) {
                int member = reachable.get(r);
                if (clusterOf[member] < 0) {
                    // clusters.size() is this cluster's index, since it is added only at the end
                    // of the loop.
                    clusterOf[member] = clusters.size();
                    cluster.add(member);
                    ArrayList<Integer> memberNeighbours = neighbours(dmat, member);
                    if (memberNeighbours.size() >= MIN_POINTS) {
                        reachable.addAll(memberNeighbours);
                    }
                }
            }
            clusters.add(cluster);
        }
        // Noise rows come after all dense clusters, each as its own cluster.
        for (int row = 0; row < clusterOf.length; row++) {
            if (clusterOf[row] < 0) {
                clusters.add(new ArrayList<>(Arrays.asList(row)));
            }
        }
        return clusters;
    }

    private ArrayList<Integer> neighbours(DistanceMatrix dmat, int row) {
        ArrayList<Integer> neighbours = new ArrayList<>();
        for (int other = 0; other < dmat.getElementCount(); other++) {
            if (dmat.getDistance(row, other) <= eps) {
                neighbours.add(other);
            }
        }
        return neighbours;
    }
}
