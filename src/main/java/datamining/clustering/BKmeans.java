package datamining.clustering;

import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import matrix.AbstractMatrix;

/**
 * Bisecting k-means: from one cluster of all rows, the largest cluster is split in two with
 * 2-means until there are k, or until the largest cannot be split.
 */
public class BKmeans extends Clustering {

    public BKmeans(int k) {
        super(k);
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        clusters.add(indices(matrix.getRowCount()));
        Kmeans bisection = new Kmeans(2);
        while (clusters.size() < nrclusters) {
            ArrayList<Integer> largest = Collections.max(clusters, Comparator.comparingInt(ArrayList::size));
            ArrayList<ArrayList<Integer>> halves = bisection.execute(diss, matrix, largest);
            if (halves.size() < 2) {
                break;
            }
            clusters.remove(largest);
            clusters.addAll(halves);
        }
        setCentroids(matrix, clusters);
        return clusters;
    }
}
