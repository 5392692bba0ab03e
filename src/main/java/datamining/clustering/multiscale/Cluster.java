/*
 * Represents one node of a cluster tree: the row indices of its items in a data matrix, its
 * medoids, a centroid, a stored size, a level height and its child clusters. The getters return
 * the live lists, so changes made through them alter the cluster itself. clone copies a whole
 * tree, so the copy can be changed without touching the source. getClusterPointsMatrix pulls this
 * cluster's rows and labels out of a source matrix into a new matrix.
 */
package datamining.clustering.multiscale;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.MatrixFactory;
import matrix.dense.DenseVector;

public class Cluster {

    /**
     * Returned by toString, and used by ClusterIO as the key of its offset table.
     */
    private int id = 0;
    private ArrayList<Cluster> subClusterList;
    private ArrayList<Integer> itemList;
    private ArrayList<Integer> medoidList;
    private DenseVector centroidVector;
    /**
     * Kept apart from the item list: ClusterIO builds sub cluster stubs that carry a size but no
     * items, so this value is not taken from itemList.size().
     */
    private int size;
    /**
     * A new cluster starts at 1, and sub cluster stubs read by ClusterIO keep that value.
     */
    private int levelHeight = 1;

    public Cluster(int id) {
        this.id = id;
        this.itemList = new ArrayList<>();
        this.subClusterList = new ArrayList<>();
        this.medoidList = new ArrayList<>();
    }

    @Override
    public Cluster clone() {
        // Deep copy of the tree. The item, medoid and sub-cluster lists are new lists, and each
        // sub cluster is cloned recursively. The centroid, where there is one, is copied.
        Cluster newCluster = new Cluster(this.id);
        newCluster.itemList.addAll(this.itemList);
        newCluster.medoidList.addAll(this.medoidList);
        if (this.centroidVector != null) {
            newCluster.centroidVector = new DenseVector(this.centroidVector.toArray(), this.centroidVector.getId());
        }
        newCluster.size = this.size;
        newCluster.levelHeight = this.levelHeight;

        ArrayList<Cluster> newSubClusterList = new ArrayList<>();
        if (this.subClusterList != null && !this.subClusterList.isEmpty()) {
            for (Cluster subCluster : this.subClusterList) {
                newSubClusterList.add(subCluster.clone());
            }
        }

        newCluster.setSubClusterList(newSubClusterList);
        return newCluster;
    }

    public DenseVector getCentroidVector() {
        return centroidVector;
    }

    public void setCentroidVector(DenseVector centroidVector) {
        this.centroidVector = centroidVector;
    }

    public int getLevelHeight() {
        return levelHeight;
    }

    public void setLevelHeight(int levelHeight) {
        this.levelHeight = levelHeight;
    }

    @Override
    public String toString() {
        return Integer.toString(id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Cluster> getSubClusterList() {
        return subClusterList;
    }

    public void setSubClusterList(ArrayList<Cluster> subClusterList) {
        this.subClusterList = subClusterList;
    }

    public ArrayList<Integer> getItemList() {
        return itemList;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setItemList(ArrayList<Integer> itemList) {
        this.itemList = itemList;
    }

    public List<Integer> getMedoidList() {
        return medoidList;
    }

    public void setMedoidList(ArrayList<Integer> medoidList) {
        this.medoidList = medoidList;
    }

    /**
     * Builds a matrix of the source's class with one row per entry of itemList, in list order,
     * plus the matching labels and the source's attributes. Items are row indices into the source,
     * so for items [4, 0] the result holds source row 4 first, then row 0.
     */
    public AbstractMatrix getClusterPointsMatrix(AbstractMatrix matrix) {

        AbstractMatrix clusterMatrix = null;
        try {
            clusterMatrix = MatrixFactory.getInstance(matrix.getClass());
            ArrayList<String> labels = new ArrayList<>();
            for (Integer clusterItem : this.itemList)
            {
                AbstractVector vector = matrix.getRow(clusterItem);
                clusterMatrix.addRow(vector);
                labels.add(matrix.getLabel(clusterItem));
            }
            clusterMatrix.setLabels(labels);
            clusterMatrix.setAttributes(matrix.getAttributes());
        } catch (IOException e) {
            System.err.println("Error on building cluster matrix!" + e.getMessage());
        }

        return clusterMatrix;
    }
}
