package datamining.clustering.isodata;

import datamining.clustering.Clustering;

import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.dense.DenseVector;

/**
 * ISODATA. Each execute starts from the seed groups and, for up to maxIters rounds, gives each row
 * to its nearest group mean, drops the groups with fewer than minNumThres rows (their rows going
 * to the nearest group left) and recomputes the means. Then, while there are at most k/2 groups,
 * it splits a group whose largest per-attribute standard deviation exceeds stdDeviationThres in
 * two along that attribute; when there are at least 2k groups, it merges up to maxMergeNumsThres
 * pairs whose means lie closer than minDistanceThres. It stops when nothing changes.
 */
public class IsoData extends Clustering {

    private final Group[] groups;
    private final int minNumThres;
    private final float stdDeviationThres;
    private final float minDistanceThres;
    private final int maxMergeNumsThres;
    private final int maxIters;

    /**
     * The matrix and the dissimilarity are those the seed groups come from; execute clusters the
     * matrix, with the dissimilarity, that it is given.
     */
    public IsoData(Group[] groups, AbstractMatrix matrix, int k, int minNumThres, float stdDeviationThres, float minDistanceThres, int maxMergeNumsThres, int maxIters, AbstractDissimilarity diss) {
        super(k);
        this.groups = groups;
        this.minNumThres = minNumThres;
        this.stdDeviationThres = stdDeviationThres;
        this.minDistanceThres = minDistanceThres;
        this.maxMergeNumsThres = maxMergeNumsThres;
        this.maxIters = maxIters;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        ArrayList<AbstractVector> means = new ArrayList<>();
        for (Group group : groups) {
            means.add(group.getMeanPoint());
        }
        List<Integer> rows = indices(matrix.getRowCount());
        ArrayList<ArrayList<Integer>> clusters = null;
        for (int iteration = 0; iteration < maxIters; iteration++) {
            ArrayList<ArrayList<Integer>> assigned = assign(rows, means.size(), (row, g) -> diss.calculate(matrix.getRow(row), means.get(g)));
            // The largest group always stays, so that every row has a group to go to.
            ArrayList<Integer> largest = assigned.stream().max(Comparator.comparingInt(ArrayList::size)).get();
            ArrayList<AbstractVector> kept = new ArrayList<>();
            for (int g = 0; g < assigned.size(); g++) {
                if (assigned.get(g) == largest || !assigned.get(g).isEmpty() && assigned.get(g).size() >= minNumThres) {
                    kept.add(means.get(g));
                }
            }
            means.clear();
            means.addAll(kept);
            assigned = assign(rows, means.size(), (row, g) -> diss.calculate(matrix.getRow(row), means.get(g)));
            means.clear();
            for (ArrayList<Integer> group : assigned) {
                means.add(mean(matrix, group));
            }
            boolean changed = !assigned.equals(clusters);
            clusters = assigned;
            if (iteration + 1 < maxIters && means.size() <= nrclusters / 2) {
                changed |= split(matrix, clusters, means);
            } else if (iteration + 1 < maxIters && means.size() >= 2 * nrclusters) {
                changed |= merge(matrix, clusters, means, diss);
            }
            if (!changed) {
                break;
            }
        }
        setCentroids(matrix, clusters);
        return clusters;
    }

    /**
     * Splits groups along the attribute of their largest standard deviation, while there are at
     * most k/2 groups, into the mean minus and plus that deviation.
     */
    private boolean split(AbstractMatrix matrix, List<ArrayList<Integer>> clusters, List<AbstractVector> means) {
        boolean split = false;
        for (int g = 0; g < clusters.size() && means.size() <= nrclusters / 2; g++) {
            int attribute = 0;
            float[] deviation = new float[matrix.getDimensions()];
            for (int i = 0; i < deviation.length; i++) {
                for (int row : clusters.get(g)) {
                    float diff = matrix.getRow(row).getValue(i) - means.get(g).getValue(i);
                    deviation[i] += diff * diff / clusters.get(g).size();
                }
                deviation[i] = (float) Math.sqrt(deviation[i]);
                if (deviation[i] > deviation[attribute]) {
                    attribute = i;
                }
            }
            if (deviation[attribute] > stdDeviationThres) {
                float[] minus = means.get(g).getValues().clone();
                float[] plus = means.get(g).getValues().clone();
                minus[attribute] -= deviation[attribute];
                plus[attribute] += deviation[attribute];
                means.set(g, new DenseVector(minus));
                means.add(new DenseVector(plus));
                split = true;
            }
        }
        return split;
    }

    /**
     * Merges up to maxMergeNumsThres pairs of groups whose means lie closer than
     * minDistanceThres, nearest pairs first, each group in one merge at most.
     */
    private boolean merge(AbstractMatrix matrix, List<ArrayList<Integer>> clusters, List<AbstractVector> means, AbstractDissimilarity diss) {
        ArrayList<int[]> pairs = new ArrayList<>();
        for (int a = 0; a < means.size(); a++) {
            for (int b = a + 1; b < means.size(); b++) {
                if (diss.calculate(means.get(a), means.get(b)) < minDistanceThres) {
                    pairs.add(new int[]{a, b});
                }
            }
        }
        pairs.sort(Comparator.comparingDouble(pair -> diss.calculate(means.get(pair[0]), means.get(pair[1]))));
        boolean[] merged = new boolean[means.size()];
        int merges = 0;
        for (int[] pair : pairs) {
            if (merges < maxMergeNumsThres && !merged[pair[0]] && !merged[pair[1]]) {
                ArrayList<Integer> union = new ArrayList<>(clusters.get(pair[0]));
                union.addAll(clusters.get(pair[1]));
                means.set(pair[0], mean(matrix, union));
                merged[pair[0]] = merged[pair[1]] = true;
                means.set(pair[1], null);
                merges++;
            }
        }
        means.removeIf(mean -> mean == null);
        return merges > 0;
    }
}
