/*
 * Loads a data file into a matrix, builds a clustering technique from the arguments and runs
 * multiscale clustering to get a list of top-level cluster trees, printing each tree with its test
 * result. It then stores those trees, the input path and the metric name under a single name in a
 * cluster pack, writes the pack to the output path and reads that same file back to print what it
 * holds.
 */
import datamining.clustering.Clustering;
import datamining.clustering.multiscale.Cluster;
import datamining.clustering.multiscale.MultiscaleClusterData;
import datamining.clustering.multiscale.MultiscaleClustering;
import datamining.clustering.pack.ClusterPack;
import datamining.clustering.pack.ClusterPackReader;
import datamining.clustering.pack.ClusterPackWriter;

import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;

import java.util.List;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;

/**
 * Clusters a data file into a tree, prints it, writes it into a cluster pack and reads it back.
 * Usage: Example DATA_FILE TYPE PARAMS MAXSIZE OUT.mclus
 */
public class Example {

    public static void main(String[] args) throws Exception {
        AbstractMatrix matrix = MatrixFactory.getInstance(args[0]);
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        // The technique is picked by the number in args[1] with the parameter string args[2], from
        // the same matrix and dissimilarity the clustering below uses.
        Clustering technique = MultiscaleClustering.getClusteringTechnique(Integer.parseInt(args[1]), args[2], diss, matrix);
        List<Cluster> clusters = new MultiscaleClustering().clusterize(matrix, technique, diss, Integer.parseInt(args[3]), false, 3);
        for (Cluster cluster : clusters) {
            print(cluster, "");
            System.out.println("  testCluster: " + MultiscaleClustering.testCluster(cluster, matrix));
        }

        MultiscaleClusterData data = new MultiscaleClusterData();
        data.setInputFileName(args[0]);
        // The stored metric name is taken from the same enum constant used to build the
        // dissimilarity, so the saved data names the metric the clusters were actually made with.
        data.setDissimilarityMetric(DissimilarityFactory.DissimilarityType.EUCLIDEAN.name());
        data.setClusterList(clusters);
        ClusterPack pack = new ClusterPack(0);
        pack.addClusterName("example.clus");
        // The key is read back from the name list rather than retyped, so the data sits under
        // exactly the name just added.
        pack.getClusterDataMap().put(pack.getClusterNameList().get(0), data);
        ClusterPackWriter.write(pack, args[4]);

        // The pack is read from the path it was just written to, so the loop below prints only
        // what survived the round trip.
        ClusterPack read = ClusterPackReader.read(args[4]);
        System.out.println("Read back " + read);
        for (String name : read.getClusterNameList()) {
            MultiscaleClusterData readData = read.getClusterDataMap().get(name);
            System.out.println(name + " (" + readData.getInputFileName() + ", " + readData.getDissimilarityMetric() + "): top clusters " + readData.getClusterList());
        }
    }

    /**
     * Walks the tree depth-first, printing each cluster before its sub-clusters, with two more
     * spaces of indent per level.
     */
    private static void print(Cluster cluster, String indent) {
        System.out.println(indent + "cluster " + cluster.getId() + ": size " + cluster.getSize() + ", medoids " + cluster.getMedoidList());
        for (Cluster subCluster : cluster.getSubClusterList()) {
            print(subCluster, indent + "  ");
        }
    }
}
