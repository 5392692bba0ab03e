/*
 * Turns the matrix into Weka instances, builds XMeans on them and groups the instance indices by
 * the cluster number each instance is given. It then copies the centre of each cluster number in
 * use into the centroids. A TreeMap keyed by cluster number gives the cluster lists and the
 * centroid rows the same ascending order, and numbers no instance received make no empty cluster.
 */
package datamining.clustering.weka;

import datamining.clustering.Clustering;

import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import matrix.dense.DenseVector;

import weka.clusterers.XMeans;
import weka.core.Instances;

/**
 * Weka's XMeans, which chooses the number of clusters between the minimum and the maximum given.
 * The dissimilarity is not used: XMeans measures with its own Euclidean distance.
 */
public class XmeansWeka extends Clustering {

    private final XMeans xmeans = new XMeans();

    public XmeansWeka(int minNumClusters, int maxNumClusters) {
        // nrclusters holds only the minimum; XMeans decides the actual count.
        super(minNumClusters);
        xmeans.setMinNumClusters(minNumClusters);
        xmeans.setMaxNumClusters(maxNumClusters);
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        // The rows become Weka instances as DBScanWeka turns them.
        Instances instances = new DBScanWeka(0, 0).transformAbstractMatrixInstances(matrix);
        TreeMap<Integer, ArrayList<Integer>> clusters = new TreeMap<>();
        try {
            xmeans.buildClusterer(instances);
            for (int i = 0; i < instances.numInstances(); i++) {
                clusters.computeIfAbsent(xmeans.clusterInstance(instances.instance(i)), c -> new ArrayList<>()).add(i);
            }
        } catch (Exception e) {
            // Weka's checked exceptions are wrapped to fit the IOException signature, with the
            // cause kept.
            throw new IOException("XMeans failed: " + e.getMessage(), e);
        }
        centroids = MatrixFactory.getInstance(matrix.getClass());
        // keySet and values of the same TreeMap share ascending key order, so centroid r matches
        // the list at position r of the result.
        for (int cluster : clusters.keySet()) {
            double[] centre = xmeans.getClusterCenters().instance(cluster).toDoubleArray();
            float[] values = new float[centre.length];
            for (int i = 0; i < centre.length; i++) {
                values[i] = (float) centre[i];
            }
            centroids.addRow(new DenseVector(values));
        }
        return new ArrayList<>(clusters.values());
    }
}
