/*
 * Checks clustering techniques against partitions known in advance: the three classes of
 * example/points.data, and one-column matrices from line whose groups can be worked out by hand.
 * partition turns each result into a set of row sets, so cluster order does not matter, and fails
 * on an empty cluster or on a missing or repeated row.
 */
package datamining.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import datamining.clustering.isodata.Group;
import datamining.clustering.isodata.IsoData;

import distance.DistanceMatrix;
import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;

import org.junit.Test;

public class ClusteringTest {

    private final AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);

    /**
     * The clusters as sets, checking that every row lies in exactly one and none is empty.
     */
    private static Set<Set<Integer>> partition(List<ArrayList<Integer>> clusters, int rowCount) {
        Set<Set<Integer>> sets = new HashSet<>();
        Set<Integer> rows = new HashSet<>();
        for (ArrayList<Integer> cluster : clusters) {
            assertTrue("empty cluster", !cluster.isEmpty());
            for (int row : cluster) {
                // Set.add returns false for a row already seen, so a row in two clusters fails
                // here; the count check after the loop catches rows left out.
                assertTrue("row " + row + " twice", rows.add(row));
            }
            sets.add(new HashSet<>(cluster));
        }
        assertEquals(rowCount, rows.size());
        return sets;
    }

    private static AbstractMatrix line(float... xs) {
        AbstractMatrix matrix = new DenseMatrix();
        // Each value becomes a one-column row whose id is its position, so cluster members equal
        // the indices passed to line.
        for (int i = 0; i < xs.length; i++) {
            matrix.addRow(new DenseVector(new float[]{xs[i]}, i));
        }
        return matrix;
    }

    @Test
    public void everyTechniqueFindsTheSeparatedGroups() throws IOException {
        AbstractMatrix matrix = MatrixFactory.getInstance("example/points.data");
        Set<Set<Integer>> classes = new HashSet<>();
        for (int k = 0; k < 3; k++) {
            Set<Integer> rows = new HashSet<>();
            for (int i = 0; i < matrix.getRowCount(); i++) {
                if (matrix.getRow(i).getKlass() == k) {
                    rows.add(i);
                }
            }
            classes.add(rows);
        }
        Group[] seeds = {new Group(0), new Group(1)};
        seeds[0].setMeanPoint(matrix.getRow(0));
        seeds[1].setMeanPoint(matrix.getRow(1));
        Clustering[] techniques = {new Kmeans(3), new BKmeans(3), new Kmedoids(3), new Jdbscan2D(),
            new HierarchicalClustering(3, HierarchicalClustering.HierarchicalClusteringType.ALINK),
            new IsoData(seeds, matrix, 4, 2, 0.05f, 0.2f, 2, 20, diss)};
        for (Clustering technique : techniques) {
            ArrayList<ArrayList<Integer>> clusters = technique.execute(diss, matrix);
            assertEquals(technique.getClass().getSimpleName(), classes, partition(clusters, matrix.getRowCount()));
            assertEquals(clusters.size(), technique.getCentroids().getRowCount());
            // A centroid counts as right when the row nearest to it has the same class as the
            // cluster's first member.
            for (int c = 0; c < clusters.size(); c++) {
                int member = clusters.get(c).get(0);
                assertEquals(matrix.getRow(member).getKlass(), matrix.getRow(nearestRow(matrix, technique.getCentroids().getRow(c).getValues())).getKlass(), 0);
            }
        }
    }

    /**
     * Linear scan with a strict comparison, so on ties the earliest row wins and an empty matrix
     * gives 0.
     */
    private int nearestRow(AbstractMatrix matrix, float[] point) {
        int nearest = 0;
        for (int i = 0; i < matrix.getRowCount(); i++) {
            if (diss.calculate(matrix.getRow(i), new DenseVector(point)) < diss.calculate(matrix.getRow(nearest), new DenseVector(point))) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Test
    public void linkagesMergeByMinimumMaximumAndMeanDistance() throws IOException {
        DistanceMatrix dmat = new DistanceMatrix(line(0, 5, 8, 10, 15), diss);
        // Rows lie at 0, 5, 8, 10 and 15, and each run stops at two clusters. With average link, 8
        // and 10 merge at 2, 5 joins them at (3+5)/2 = 4, then 15 joins at 22/3 ≈ 7.3 rather than
        // 0 at 23/3 ≈ 7.7. With complete link, once {0,5} and {8,10} exist, 15 joins {8,10} at 7
        // rather than {0,5} at 10.
        Object[][] expected = {
            {HierarchicalClustering.HierarchicalClusteringType.SLINK, Set.of(Set.of(0, 1, 2, 3), Set.of(4))},
            {HierarchicalClustering.HierarchicalClusteringType.CLINK, Set.of(Set.of(0, 1), Set.of(2, 3, 4))},
            {HierarchicalClustering.HierarchicalClusteringType.ALINK, Set.of(Set.of(0), Set.of(1, 2, 3, 4))}};
        for (Object[] linkage : expected) {
            HierarchicalClustering technique = new HierarchicalClustering(2, (HierarchicalClustering.HierarchicalClusteringType) linkage[0]);
            assertEquals(linkage[0].toString(), linkage[1], partition(technique.execute(dmat), 5));
        }
    }

    @Test
    public void dbscanMakesEachNoiseRowAClusterOfItsOwn() throws IOException {
        AbstractMatrix matrix = line(0, 0.05f, 0.1f, 0.15f, 0.5f, 0.9f, 0.95f);
        // The four rows spaced 0.05 apart form one cluster and rows 4, 5 and 6 each come back
        // alone; with 0.01 passed to the constructor, every row is its own cluster.
        assertEquals(Set.of(Set.of(0, 1, 2, 3), Set.of(4), Set.of(5), Set.of(6)), partition(new Jdbscan2D().execute(diss, matrix), 7));
        assertEquals(7, new Jdbscan2D(0.01f).execute(diss, matrix).size());
    }

    @Test
    public void techniquesSplitUntilKOrUntilRowsCoincide() throws IOException {
        // The largest cluster is split, not the widest.
        assertEquals(Set.of(Set.of(0, 1), Set.of(2, 3), Set.of(4, 5, 6)), partition(new BKmeans(3).execute(diss, line(0, 1, 2, 3, 10, 11, 20)), 7));
        // Cluster counts are capped by distinct values: four rows with two values give 2 clusters,
        // and three equal rows give 1 whatever k is.
        assertEquals(2, new Kmeans(2).execute(diss, line(0, 0, 0, 1)).size());
        assertEquals(1, new Kmeans(3).execute(diss, line(4, 4, 4)).size());
        assertEquals(1, new Kmedoids(3).execute(diss, line(4, 4, 4)).size());
        assertEquals(1, new BKmeans(3).execute(diss, line(4, 4, 4)).size());
    }

    /**
     * Seeds one group per entry of seedRows, with its mean at that row; k, minNum and minDistance
     * go to IsoData and the other arguments are fixed.
     */
    private IsoData isoData(AbstractMatrix matrix, int k, int minNum, float minDistance, int... seedRows) {
        Group[] seeds = new Group[seedRows.length];
        for (int g = 0; g < seeds.length; g++) {
            seeds[g] = new Group(g);
            seeds[g].setMeanPoint(matrix.getRow(seedRows[g]));
        }
        return new IsoData(seeds, matrix, k, minNum, 100f, minDistance, 2, 10, diss);
    }

    @Test
    public void isoDataDropsSmallGroupsAndMergesNearOnes() throws IOException {
        AbstractMatrix matrix = line(0, 1, 2, 10, 11, 12);
        // Seeds sit at 0, 1, 10 and 11: the pairs 1 apart merge under minDistance 5 into the two
        // groups of three, but stay apart under 0.5, leaving four clusters.
        assertEquals(Set.of(Set.of(0, 1, 2), Set.of(3, 4, 5)), partition(isoData(matrix, 1, 1, 5f, 0, 1, 3, 4).execute(diss, matrix), 6));
        assertEquals(4, isoData(matrix, 1, 1, 0.5f, 0, 1, 3, 4).execute(diss, matrix).size());
        AbstractMatrix outlier = line(0, 1, 2, 100);
        // The seed at 100 gathers only that one row, below minNum 2, so its group is dropped and
        // all four rows end in the remaining group.
        assertEquals(Set.of(Set.of(0, 1, 2, 3)), partition(isoData(outlier, 1, 2, 0f, 0, 3).execute(diss, outlier), 4));
    }
}
