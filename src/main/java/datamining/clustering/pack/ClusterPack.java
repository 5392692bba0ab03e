package datamining.clustering.pack;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import datamining.clustering.multiscale.MultiscaleClusterData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class representing the multiscale clustering pack properties and operations
 */
public class ClusterPack implements Serializable {

    private final int id;
    private List<String> clusterNameList = new ArrayList<>();
    @XStreamOmitField
    private Map<String, MultiscaleClusterData> clusterDataMap = new HashMap<>();
    private int minK;
    private int maxK;

    /**
     * Constructor
     *
     * @param id
     */
    public ClusterPack(int id) {
        this.id = id;
    }

    /**
     * Get method for the map of cluster data
     *
     * @return the map of cluster data
     */
    public Map<String, MultiscaleClusterData> getClusterDataMap() {
        return clusterDataMap;
    }

    /**
     * Set method for the map of cluster data
     *
     * @param clusterDataMap
     */
    public void setClusterDataMap(Map<String, MultiscaleClusterData> clusterDataMap) {
        this.clusterDataMap = clusterDataMap;
    }

    /**
     * Get method for the id
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Get method for the minimum k
     *
     * @return the minimum k
     */
    public int getMinK() {
        return minK;
    }

    /**
     * Set method for the minimum k
     *
     * @param minK
     */
    public void setMinK(int minK) {
        this.minK = minK;
    }

    /**
     * Get method for the maximum k
     *
     * @return the maximum k
     */
    public int getMaxK() {
        return maxK;
    }

    /**
     * Set method for the maximum k
     *
     * @param maxK
     */
    public void setMaxK(int maxK) {
        this.maxK = maxK;
    }

    @Override
    public String toString() {
        return "MultiCluster " + getId() + ": " + "Min: " + getMinK() + ", Max: " + getMaxK();
    }

    /**
     * Get method for the cluster name list
     *
     * @return the cluster name list
     */
    public List<String> getClusterNameList() {
        return clusterNameList;
    }

    /**
     * Add a cluster name to the list
     *
     * @param name
     */
    public void addClusterName(String name) {
        clusterNameList.add("multicluster-id" + this.id + "-" + name);
    }

    /**
     * Main method (only for testing)
     *
     * @param args
     */
    public static void main(String args[]) {

        XStream xstream = new XStream(new StaxDriver());
        xstream.autodetectAnnotations(true);

        ClusterPack multiCluster = new ClusterPack(0);

        multiCluster.setMaxK(50);
        multiCluster.setMinK(10);

        MultiscaleClusterData clusterData = new MultiscaleClusterData();

        String fileName = "multiscale-001-001.clus";

        multiCluster.getClusterDataMap().put(fileName, clusterData);

        //adiciona o caminho para o arquivo bin de dados
        List<String> clusterNameList = multiCluster.getClusterNameList();
        clusterNameList.add(fileName);

        String multiClusterContent = xstream.toXML(multiCluster);

        try {
            PrintWriter writer = new PrintWriter(new File("D:\\multicluster.mclus"));
            writer.print(multiClusterContent);
            writer.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ClusterPack.class.getName()).log(Level.SEVERE, null, ex);
        }

        multiCluster = null;

        multiCluster = (ClusterPack) xstream.fromXML(new File("D:\\multicluster.mclus"));

        System.out.println("END!");
    }
}
