/*
 * Runs the main methods of five classes after placing the files their hard-coded names in NAMES
 * refer to, and passes if none throws and ClusterPack's output is not empty. The files are deleted
 * after each run.
 */
package datamining.clustering;

import static org.junit.Assert.assertTrue;

import datamining.clustering.multiscale.Cluster;
import datamining.clustering.multiscale.ClusterIO;
import datamining.clustering.multiscale.DistanceElementPair;
import datamining.clustering.multiscale.MultiscaleClusterData;
import datamining.clustering.multiscale.MultiscaleClustering;
import datamining.clustering.pack.ClusterPack;
import datamining.clustering.pack.ClusterPackReader;
import datamining.clustering.pack.ClusterPackWriter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import matrix.dense.DenseVector;

import org.junit.After;
import org.junit.Test;

/**
 * The first commit's mains, on their fixed names as plain files of the working folder.
 */
public class MainsTest {

    /**
     * Order matters: index 0 takes the copied data file, 1 the cluster file, 2 ClusterPack's
     * output and 3 the pack file.
     */
    private static final String[] NAMES = {"D:\\Kdd1000k.data", "D:\\teste.clus", "D:\\multicluster.mclus", "D:\\Teste\\teste.mclus"};

    @After
    public void deleteFiles() {
        // Without this cleanup, the next run's Files.copy would fail because it does not replace
        // an existing file; delete simply returns false for a file that was never made.
        for (String name : NAMES) {
            new File(name).delete();
        }
    }

    @Test
    public void mainsRunOnTheirFixedNames() throws Exception {
        Files.copy(Paths.get("example/points.data"), Paths.get(NAMES[0]));
        MultiscaleClustering.main(new String[0]);

        Cluster cluster = new Cluster(1);
        cluster.setCentroidVector(new DenseVector(new float[]{0.5f}));
        MultiscaleClusterData data = new MultiscaleClusterData();
        data.setDissimilarityMetric("EUCLIDEAN");
        data.getClusterList().add(cluster);
        ClusterIO.writeBinaryFile(data, NAMES[1]);
        ClusterIO.main(new String[0]);

        ClusterPack.main(new String[0]);
        assertTrue(new File(NAMES[2]).length() > 0);

        ClusterPack pack = new ClusterPack(0);
        pack.addClusterName("teste.clus");
        pack.getClusterDataMap().put(pack.getClusterNameList().get(0), data);
        ClusterPackWriter.write(pack, NAMES[3]);
        ClusterPackReader.main(new String[0]);

        DistanceElementPair.main(new String[0]);
    }
}
