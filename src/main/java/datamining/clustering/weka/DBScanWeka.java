/*
 * Adapts Weka's DBSCAN to the project's Clustering interface. execute turns the matrix rows into
 * Weka instances, builds the clusterer and groups row indices by the cluster number Weka gives
 * each row. The groups are returned in ascending cluster order. For each group it also picks a
 * medoid row, the member with the smallest summed dissimilarity to the group, and adds it to
 * centroids, which getCentroids returns after execute has run.
 */
package datamining.clustering.weka;

import datamining.clustering.Clustering;

import distance.DistanceMatrix;
import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.AbstractMatrix;
import matrix.dense.DenseMatrix;
import matrix.sparse.SparseMatrix;

import weka.clusterers.DBSCAN;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class DBScanWeka extends Clustering {

    private DBSCAN dbscan;
    /**
     * Keyed by cluster number; being a TreeMap, iteration runs in ascending key order, so a -1
     * group comes first.
     */
    private TreeMap<Integer, ArrayList<Integer>> mapClusters;
    private AbstractMatrix centroids;

    /**
     * Setter exceptions are only logged, so construction always succeeds even if eps or minpt are
     * rejected.
     */
    public DBScanWeka(double eps, int minpt) {
        super(0);
        try {
            dbscan = new DBSCAN();
            dbscan.setEpsilon(eps);
            dbscan.setMinPoints(minpt);
        } catch (Exception ex) {
            Logger.getLogger(DBScanWeka.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        System.out.println("Teste1");
        System.err.println("Teste2");

        ArrayList<ArrayList<Integer>> list = null;

        Instances insts = transformAbstractMatrixInstances(matrix);

        try {
            dbscan.buildClusterer(insts);

            mapClusters = new TreeMap<>();

            for (int i = 0; i < insts.numInstances(); i++) {
                Instance inst = insts.instance(i);

                if (inst == null) {
                    continue;
                }

                // Rows for which clusterInstance throws are grouped under -1.
                int klass = -1;

                try {
                    klass = dbscan.clusterInstance(inst);
                } catch (Exception e) {
                    klass = -1;
                }

                if (!mapClusters.containsKey(klass)) {
                    mapClusters.put(klass, new ArrayList<>());
                }

                ArrayList<Integer> instancesCluster = mapClusters.get(klass);
                instancesCluster.add(i);
            }

            // With keys -1, 0 and 1 the result holds three lists, and list.get(0) holds the rows
            // that went under -1.
            list = new ArrayList<>();
            Iterator<Map.Entry<Integer, ArrayList<Integer>>> it = mapClusters.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<Integer, ArrayList<Integer>> e = it.next();
                list.add(e.getValue());
            }

            // The centroid matrix uses the same concrete type as the input matrix.
            if (matrix instanceof DenseMatrix) {
                centroids = new DenseMatrix();
            } else if (matrix instanceof SparseMatrix) {
                centroids = new SparseMatrix();
            }

            ArrayList<String> labelsCentroids = new ArrayList<>();
            it = mapClusters.entrySet().iterator();

            // the member with the smallest sum of distances to the others is the cluster centroid
            while (it.hasNext()) {
                Map.Entry<Integer, ArrayList<Integer>> e = it.next();
                ArrayList<Integer> instancesCluster = e.getValue();
                
                float minSumDistances = Float.MAX_VALUE;
                int centroid = -1;

                // Each member's own distance is included in its sum. For example, with distances
                // a-b 1, a-c 2 and b-c 3, the sums are a 3, b 4 and c 5, so a becomes the
                // centroid. Because the comparison is a strict less-than, a tie keeps the earlier
                // member.
                for (int k = 0; k < instancesCluster.size(); k++) {
                    float sumDistances = 0f;
                    for (int l = 0; l < instancesCluster.size(); l++) {

                        sumDistances += diss.calculate(matrix.getRow(instancesCluster.get(k)), matrix.getRow(instancesCluster.get(l)));
                    }

                    if (sumDistances < minSumDistances) {
                        minSumDistances = sumDistances;
                        centroid = k;
                    }
                }

                centroids.addRow(matrix.getRow(instancesCluster.get(centroid)));
                labelsCentroids.add(matrix.getLabel(instancesCluster.get(centroid)));
            }

        } catch (Exception ex) {
            // Any failure, from Weka or from the dissimilarity, reaches the caller as an
            // IOException.
            throw new IOException(ex);
        }

        return list;
    }

    /**
     * Returns null for a null matrix. Otherwise each row becomes one weight-1.0 instance over
     * attributes Att0 to Att(n-1), with its float values widened to double.
     */
    public Instances transformAbstractMatrixInstances(AbstractMatrix matrix) {
        Instances instances = null;

        if (matrix != null) {
            ArrayList<Attribute> labels = transformeLabelsAttributes(matrix.getDimensions());
            FastVector l = new FastVector();

            for (int i = 0; i < labels.size(); i++) {
                l.addElement(labels.get(i));
            }
            // The third argument is only the initial capacity; the rows are added one by one
            // below.
            instances = new Instances("AbstractMatrix", l, nrclusters);
            Instance inst = null;
            for (int i = 0; i < matrix.getRowCount(); i++) {
                inst = new DenseInstance(1.0, transformeFloatArrayToDoubleArray(matrix.getRow(i).getValues()));
                instances.add(inst);
            }
        }
        return instances;
    }

    private double[] transformeFloatArrayToDoubleArray(float[] array) {
        double[] values = null;
        if (array != null) {
            values = new double[array.length];
            for (int i = 0; i < array.length; i++) {
                values[i] = array[i];
            }
        }
        return values;
    }

    /**
     * Returns null when size is zero or negative.
     */
    private ArrayList<Attribute> transformeLabelsAttributes(int size) {
        ArrayList<Attribute> att = null;
        if (size > 0) {
            att = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                att.add(new Attribute("Att" + i));
            }
        }
        return att;
    }

    public int getClusters() throws Exception {
        // Counts the clusters found by the last buildClusterer call, so execute must run first.
        return dbscan.numberOfClusters();
    }

    @Override
    public AbstractMatrix getCentroids() {
        // Holds the centroids from the most recent execute call and is null before the first call.
        return centroids;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
