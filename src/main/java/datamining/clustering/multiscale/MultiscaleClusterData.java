/*
 * Holds what ClusterIO writes and reads for one clustering: the top-level cluster trees, the
 * header values, and a map from cluster id to the byte offset of that cluster's record in the file
 * at clusterFilePath. The map lets a caller load a single cluster later through
 * ClusterIO.readBinaryCluster(String, long, boolean).
 */
package datamining.clustering.multiscale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiscaleClusterData {
    /**
     * Written into the file header and replaced by the stored value when a file is read.
     */
    private float version = 1.2f;
    /**
     * Integer.MIN_VALUE until writeBinaryFile computes the largest id over all trees, or a file is
     * read.
     */
    private int maxClusterId = Integer.MIN_VALUE;
    private List<Cluster> clusterList = new ArrayList<>();
    private HashMap<Integer, Long> pointerMap = new HashMap<>();
    private String clusterFilePath;
    /**
     * Empty by default, so the header stores a zero length until a name is set.
     */
    private String inputFileName = "";
    /**
     * Has no default, and writeBinaryHeader needs it set before writing.
     */
    private String dissimilarityMetric;
    private List<String> labelList = new ArrayList<>();
    private List<Float> classList = new ArrayList<>();

    public MultiscaleClusterData()
    {
    }

    /**
     * Keeps the given map and list themselves as fields.
     */
    public MultiscaleClusterData(HashMap<Integer, Long> clusterPointerMap, List<Cluster> clusterList)
    {
        this.clusterList = clusterList;
        this.pointerMap = clusterPointerMap;
    }

    public float getVersion() {
        return version;
    }
    public void setVersion(float version) {
        this.version = version;
    }
    public void setMaxClusterId(int id){maxClusterId = id;};
    public int getMaxClusterId(){return maxClusterId;};
    public List<Cluster> getClusterList() {
        return clusterList;
    }
    public void setClusterList(List<Cluster> clusterList) {
        this.clusterList = clusterList;
    }
    public HashMap<Integer, Long> getPointerMap() {
        return pointerMap;
    }
    public void setPointerMap(HashMap<Integer, Long> pointerMap) {
        this.pointerMap = pointerMap;
    }
    public String getClusterFilePath() {
        return clusterFilePath;
    }
    public void setClusterFilePath(String filePath) {
        this.clusterFilePath = filePath;
    }
    public String getInputFileName() {
        return inputFileName;
    }
    public void setInputFileName(String inputFile) {
        this.inputFileName = inputFile;
    }
    public List<String> getLabelList() {
        return labelList;
    }
    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }
    public List<Float> getClassList() {
        return classList;
    }
    public void setClassList(List<Float> classList) {
        this.classList = classList;
    }
    public String getDissimilarityMetric() {
        return dissimilarityMetric;
    }
    public void setDissimilarityMetric(String dissimilarityMetric) {
        this.dissimilarityMetric = dissimilarityMetric;
    }
}
