/*
 * Round-trips clustering trees through the binary cluster file and the pack file, and checks
 * Cluster helpers. clusterize builds one tree from example/points.data before all tests into
 * static fields that every test reads, so tests must leave tree untouched; the clone test mutates
 * only the clone. assertSameTree compares clusters field by field down to every subcluster.
 */
package datamining.clustering.multiscale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import datamining.clustering.pack.ClusterPack;
import datamining.clustering.pack.ClusterPackReader;
import datamining.clustering.pack.ClusterPackWriter;

import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClusterIOTest {

    private static AbstractMatrix matrix;
    private static List<Cluster> tree;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void clusterize() throws Exception {
        matrix = MatrixFactory.getInstance("example/points.data");
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        tree = new MultiscaleClustering().clusterize(matrix, MultiscaleClustering.getClusteringTechnique(0, "3", diss, matrix), diss, 5, false, 3);
    }

    /**
     * Wraps clusters with a fixed input name and the Euclidean metric's enum name, the form both
     * file writers take here.
     */
    static MultiscaleClusterData data(List<Cluster> clusters) {
        MultiscaleClusterData data = new MultiscaleClusterData();
        data.setInputFileName("points.data");
        data.setDissimilarityMetric(DissimilarityFactory.DissimilarityType.EUCLIDEAN.name());
        data.setClusterList(clusters);
        return data;
    }

    private static void assertSameTree(Cluster expected, Cluster actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getSize(), actual.getSize());
        assertEquals(expected.getLevelHeight(), actual.getLevelHeight());
        assertEquals(expected.getItemList(), actual.getItemList());
        assertEquals(expected.getMedoidList(), actual.getMedoidList());
        // A delta of 0 requires centroids to be read back bit-exact.
        assertArrayEquals(expected.getCentroidVector().toArray(), actual.getCentroidVector().toArray(), 0);
        assertEquals(expected.getSubClusterList().size(), actual.getSubClusterList().size());
        for (int i = 0; i < expected.getSubClusterList().size(); i++) {
            assertSameTree(expected.getSubClusterList().get(i), actual.getSubClusterList().get(i));
        }
    }

    @Test
    public void clusterFileReadsBackWholeAsStubsAndAtAnOffset() throws Exception {
        String path = folder.getRoot() + "/tree.clus";
        MultiscaleClusterData written = ClusterIO.writeBinaryFile(data(tree), path);
        MultiscaleClusterData whole = ClusterIO.readBinaryFile(path, false);
        assertEquals("points.data", whole.getInputFileName());
        assertEquals(tree.size(), whole.getClusterList().size());
        Cluster deepest = tree.get(0);
        // Finds the top cluster with the greatest level height, keeping the first on ties; the
        // test needs a height above 1.
        for (int i = 0; i < tree.size(); i++) {
            assertSameTree(tree.get(i), whole.getClusterList().get(i));
            if (tree.get(i).getLevelHeight() > deepest.getLevelHeight()) {
                deepest = tree.get(i);
            }
        }
        assertTrue(deepest.getLevelHeight() > 1);
        // With true, the reader returns subclusters as stubs that carry only id and size, with no
        // items, children or centroid.
        Cluster stubs = ClusterIO.readBinaryFile(path, true).getClusterList().get(tree.indexOf(deepest));
        for (int i = 0; i < deepest.getSubClusterList().size(); i++) {
            Cluster stub = stubs.getSubClusterList().get(i);
            assertEquals(deepest.getSubClusterList().get(i).getId(), stub.getId());
            assertEquals(deepest.getSubClusterList().get(i).getSize(), stub.getSize());
            assertTrue(stub.getItemList().isEmpty() && stub.getSubClusterList().isEmpty());
            assertNull(stub.getCentroidVector());
        }
        Cluster sub = deepest.getSubClusterList().get(deepest.getSubClusterList().size() - 1);
        // Counts this process's open descriptors through /proc/self/fd, so equal counts before and
        // after show readBinaryCluster closed its file; this needs a system with /proc.
        int openFiles = new File("/proc/self/fd").list().length;
        // The pointer map filled by writeBinaryFile gives, by cluster id, the offset where that
        // cluster starts, so a single cluster reads back without the rest of the file.
        assertSameTree(sub, ClusterIO.readBinaryCluster(path, written.getPointerMap().get(sub.getId()), false));
        assertEquals(openFiles, new File("/proc/self/fd").list().length);
    }

    @Test
    public void packWritesAndReadsBack() throws Exception {
        ClusterPack pack = new ClusterPack(3);
        pack.setMinK(2);
        pack.setMaxK(4);
        pack.addClusterName("points.clus");
        // The key is taken back from the list rather than the literal, so it matches whatever
        // addClusterName stored.
        String name = pack.getClusterNameList().get(0);
        pack.getClusterDataMap().put(name, data(tree));
        String path = folder.getRoot() + "/points.mclus";
        ClusterPackWriter.write(pack, path);
        ClusterPack read = ClusterPackReader.read(path);
        // Comparing toString covers the pack's settings, while the loop below checks only
        // top-level ids and medoids.
        assertEquals(pack.toString(), read.toString());
        assertEquals(Collections.singletonList(name), read.getClusterNameList());
        List<Cluster> clusters = read.getClusterDataMap().get(name).getClusterList();
        assertEquals(tree.size(), clusters.size());
        for (int i = 0; i < tree.size(); i++) {
            assertEquals(tree.get(i).getId(), clusters.get(i).getId());
            assertEquals(tree.get(i).getMedoidList(), clusters.get(i).getMedoidList());
        }

        // a pack that cannot be written or read is an error, not an empty result
        try {
            ClusterPackWriter.write(pack, folder.getRoot() + "/missing/points.mclus");
            fail();
        } catch (IOException expected) {
        }
        try {
            ClusterPackReader.read(folder.getRoot() + "/missing.mclus");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void cloneIsDeepAndPointsMatrixFollowsItems() throws Exception {
        Cluster clone = tree.get(0).clone();
        assertSameTree(tree.get(0), clone);
        // Changing the clone's first subcluster and, through the live array from getValues, its
        // centroid must leave tree unchanged, showing both are copied deeply.
        clone.getSubClusterList().get(0).getMedoidList().clear();
        clone.getCentroidVector().getValues()[0] = -1;
        assertTrue(!tree.get(0).getSubClusterList().get(0).getMedoidList().isEmpty());
        assertTrue(tree.get(0).getCentroidVector().getValue(0) != -1);
        // Writing the clone checks that a cloned tree can still be serialized.
        ClusterIO.writeBinaryFile(data(Arrays.asList(clone)), folder.getRoot() + "/clone.clus");

        Cluster cluster = new Cluster(99);
        cluster.setItemList(new ArrayList<>(Arrays.asList(5, 2)));
        // Items 5 and 2 give a two-row matrix of the same class and attributes, rows in item
        // order, each keeping its source id and label.
        AbstractMatrix points = cluster.getClusterPointsMatrix(matrix);
        assertEquals(matrix.getClass(), points.getClass());
        assertEquals(matrix.getAttributes(), points.getAttributes());
        assertEquals(Arrays.asList(5, 2), Arrays.asList(points.getRow(0).getId(), points.getRow(1).getId()));
        assertEquals(Arrays.asList("p5", "p2"), Arrays.asList(points.getLabel(0), points.getLabel(1)));

        List<DistanceElementPair> pairs = new ArrayList<>(Arrays.asList(new DistanceElementPair(1.5f, 1), new DistanceElementPair(0.5f, 2), new DistanceElementPair(1f, 3)));
        // PairComparator orders by distance ascending: 0.5, 1 and 1.5 put elements 2, 3 and 1 in
        // that order.
        Collections.sort(pairs, DistanceElementPair.PairComparator);
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(pairs.get(0).getElementId(), pairs.get(1).getElementId(), pairs.get(2).getElementId()));
    }
}
