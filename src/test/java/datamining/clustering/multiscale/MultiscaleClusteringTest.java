/*
 * Runs MultiscaleClustering.clusterize with each clustering technique on example/points.data and
 * checks the trees it builds through checkTree, which tests each top cluster with testCluster and
 * requires the leaves together to hold every matrix row exactly once. Further tests check top
 * clusters built from the row classes, the Weka DBSCAN wrapper with and without a noise row, and
 * how testCluster combines its error flags.
 */
package datamining.clustering.multiscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import datamining.clustering.Clustering;
import datamining.clustering.weka.DBScanWeka;

import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;

import org.junit.Test;

public class MultiscaleClusteringTest {

    private final AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);

    /**
     * Checks the tree and gives the matrix rows of each top cluster's leaves, sorted.
     */
    static List<List<Integer>> checkTree(List<Cluster> tree, AbstractMatrix matrix) {
        List<List<Integer>> topRows = new ArrayList<>();
        List<Integer> rows = new ArrayList<>();
        for (Cluster cluster : tree) {
            assertEquals(MultiscaleClustering.CLUSTER_OK, MultiscaleClustering.testCluster(cluster, matrix));
            List<Integer> leafRows = new ArrayList<>();
            collectLeaves(cluster, leafRows, matrix.getDimensions());
            Collections.sort(leafRows);
            topRows.add(leafRows);
            rows.addAll(leafRows);
        }
        // After sorting, position i must hold row i: for 2 rows, [0, 0, 1] fails at position 1,
        // and [0, 1, 1] passes the loop but fails the size check.
        Collections.sort(rows);
        for (int i = 0; i < matrix.getRowCount(); i++) {
            assertEquals(i, (int) rows.get(i));
        }
        assertEquals(matrix.getRowCount(), rows.size());
        return topRows;
    }

    /**
     * Walks the whole tree; every cluster needs a centroid as wide as the matrix and at least one
     * medoid, and only leaves may hold items, which must number exactly their size.
     */
    private static void collectLeaves(Cluster cluster, List<Integer> rows, int dimensions) {
        assertEquals(dimensions, cluster.getCentroidVector().size());
        assertFalse(cluster.getMedoidList().isEmpty());
        if (cluster.getSubClusterList().isEmpty()) {
            assertEquals(cluster.getSize(), cluster.getItemList().size());
            rows.addAll(cluster.getItemList());
        }
        assertTrue(cluster.getSubClusterList().isEmpty() || cluster.getItemList().isEmpty());
        for (Cluster subCluster : cluster.getSubClusterList()) {
            collectLeaves(subCluster, rows, dimensions);
        }
    }

    @Test
    public void everyTechniqueTypeGivesACheckedTree() throws Exception {
        AbstractMatrix matrix = MatrixFactory.getInstance("example/points.data");
        // Each entry gives a technique index and its semicolon-separated parameter string, as
        // getClusteringTechnique takes them, plus the integer passed to clusterize.
        Object[][] techniques = {{0, "3", 5}, {1, "3", 5}, {2, "3", 5}, {3, "3;Single Link", 5}, {3, "3;Complete Link", 5},
            {3, "3;Average Link", 5}, {4, "", 12}, {6, "", 5}, {7, "4;2;0.02;0.05;1;10", 5}};
        for (Object[] technique : techniques) {
            Clustering clustering = MultiscaleClustering.getClusteringTechnique((Integer) technique[0], (String) technique[1], diss, matrix);
            List<Cluster> tree = new MultiscaleClustering().clusterize(matrix, clustering, diss, (Integer) technique[2], false, 3);
            assertTrue(Arrays.toString(technique), tree.size() >= 2);
            checkTree(tree, matrix);
        }
    }

    @Test
    public void clustersFromClassesGivesOneTopClusterPerClass() throws Exception {
        AbstractMatrix matrix = MatrixFactory.getInstance("example/points.data");
        Clustering clustering = MultiscaleClustering.getClusteringTechnique(0, "2", diss, matrix);
        // With true as the fifth argument, the three top clusters must follow the classes in
        // order, cluster k holding only rows of class k.
        List<List<Integer>> topRows = checkTree(new MultiscaleClustering().clusterize(matrix, clustering, diss, 5, true, 3), matrix);
        assertEquals(3, topRows.size());
        for (int k = 0; k < 3; k++) {
            for (int row : topRows.get(k)) {
                assertEquals(k, matrix.getRow(row).getKlass(), 0);
            }
        }
    }

    @Test
    public void wekaDbscanClustersTheGroups() throws Exception {
        AbstractMatrix matrix = MatrixFactory.getInstance("example/points.data");
        DBScanWeka dbscan = new DBScanWeka(0.1, 3);
        assertEquals(3, checkTree(new MultiscaleClustering().clusterize(matrix, dbscan, diss, 12, false, 3), matrix).size());
        assertEquals(3, dbscan.getClusters());
        assertEquals(3, dbscan.getCentroids().getRowCount());

        // a noise row forms its own cluster and joins no group
        List<String> labels = new ArrayList<>(Collections.nCopies(36, "p"));
        labels.add("noise");
        // Each test loads its own matrix, so adding row 36 here affects no other test; the label
        // list is replaced to hold 37 entries, one per row.
        matrix.addRow(new DenseVector(new float[]{5f, 5f}, 36));
        matrix.setLabels(labels);
        List<ArrayList<Integer>> clusters = new DBScanWeka(0.1, 3).execute(diss, matrix);
        // The noise row is expected as the first cluster, alone, ahead of the three groups.
        assertEquals(Arrays.asList(36), clusters.get(0));
        assertEquals(4, clusters.size());
    }

    @Test
    public void testClusterOrsTheErrorsOfABrokenTree() {
        AbstractMatrix matrix = new DenseMatrix();
        matrix.addRow(new DenseVector(new float[]{0f}));
        matrix.addRow(new DenseVector(new float[]{1f}));
        Cluster leaf = new Cluster(10);
        leaf.setItemList(new ArrayList<>(Arrays.asList(0, 1)));
        leaf.setMedoidList(new ArrayList<>(Arrays.asList(1)));
        leaf.setSize(2);
        // A leaf whose items 0 and 1 and medoid 1 are rows of the two-row matrix, and whose size
        // matches its item count, passes.
        assertEquals(MultiscaleClustering.CLUSTER_OK, MultiscaleClustering.testCluster(leaf, matrix));
        leaf.setSize(3);
        assertEquals(MultiscaleClustering.CLUSTER_SIZE_ERROR, MultiscaleClustering.testCluster(leaf, matrix));
        leaf.getItemList().add(5);
        leaf.getMedoidList().add(4);
        // Adding item 5 brings the item count to 3, matching the size again, so only the two index
        // errors are expected, combined with bitwise OR.
        assertEquals(MultiscaleClustering.CLUSTER_ITEM_INDEX_ERROR | MultiscaleClustering.CLUSTER_MEDOID_INDEX_ERROR, MultiscaleClustering.testCluster(leaf, matrix));
        Cluster parent = new Cluster(11);
        parent.setSubClusterList(new ArrayList<>(Arrays.asList(leaf)));
        parent.setItemList(new ArrayList<>(Arrays.asList(0)));
        parent.setMedoidList(new ArrayList<>(Arrays.asList(0)));
        parent.setSize(3);
        // A parent that holds items beside a subcluster, with the faulty leaf below it, must
        // report 7.
        assertEquals(7, MultiscaleClustering.testCluster(parent, matrix));
    }
}
