package datamining.clustering.multiscale;

import datamining.clustering.BKmeans;
import datamining.clustering.Clustering;
import datamining.clustering.HierarchicalClustering;
import datamining.clustering.Jdbscan2D;
import datamining.clustering.Kmeans;
import datamining.clustering.Kmedoids;
import datamining.clustering.isodata.Group;
import datamining.clustering.isodata.IsoData;
import datamining.clustering.weka.XmeansWeka;

import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Logger;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.MatrixFactory;
import matrix.dense.DenseVector;

public class MultiscaleClustering {

    private Logger logger = Logger.getLogger(MatrixFactory.class.getName());
    private int nrMedoids = 5;
    private AbstractDissimilarity diss;
    private int maxId = 1;
    private int totalElementCount;
    private int currentElementCount;
    private long initTime;
    /**
     * Level of the tree created to process this clustering process
     */
    private int clusteringLevel;
    /**
     * The error codes are distinct bits and are combined with OR. For example a size error plus a
     * medoid error returns 1 | 4 = 5.
     */
    public static final int CLUSTER_OK = 0;
    public static final int CLUSTER_SIZE_ERROR = 1;
    public static final int CLUSTER_ITEM_INDEX_ERROR = 2;
    public static final int CLUSTER_MEDOID_INDEX_ERROR = 4;

    /**
     * Generates a tree of clusters hierarchically linking each cluster's medoid with the lower level
     * It receives the first dataMatrix to create the clustering tree as well as all
     * clustering parameters and the maximum cluster size to stop the hierarchical process
     */
    public List<Cluster> clusterize(AbstractMatrix dataMatrix, Clustering clusteringTechnique, AbstractDissimilarity dissimilarity, int maxClusterSize, boolean clustersFromClasses, int numMedoids) throws IOException {
        clusteringLevel = 0;
        this.nrMedoids = numMedoids;
        this.diss = dissimilarity;
        totalElementCount = dataMatrix.getRowCount();

        // After this scan maxId is at least the largest data id. Every new cluster and centroid id
        // is taken above it.
        for (int id : dataMatrix.getIds()) {
            if (id > maxId) {
                maxId = id;
            }
        }
        initTime = System.currentTimeMillis();
        // Mostra informacoes
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); // Define o formato da data
        Date date = new Date(initTime); // Define a data atual
        System.out.println("[" + sdf.format(date) + "]" + " Beginning multiscale clustering...");

        List<Cluster> clusterList = getClustersRecursive(dataMatrix, clusteringTechnique, diss, maxClusterSize, clustersFromClasses);
        for (Cluster cluster : clusterList) { // Faz medoids apontarem para os niveis de clusters mais baixos
            AbstractMatrix clusterMatrix = cluster.getClusterPointsMatrix(dataMatrix);
            date = new Date(System.currentTimeMillis()); // Define a data atual
            System.out.printf("[" + sdf.format(date) + "]" + " Getting Cluster %d medoids...\n", cluster.getId());
            // Medoids must be computed before the sync below. processMedoidsRecursive works with
            // row indices local to each parent's point matrix, and the sync then rewrites them.
            ArrayList<Integer> newMedoidList = processMedoidsRecursive(cluster, dataMatrix);
            cluster.setMedoidList(newMedoidList);
            date = new Date(System.currentTimeMillis()); // Define a data atual
            System.out.printf("[" + sdf.format(date) + "]" + "Syncing subclusters indices (elements and medoids)...\n");
            // Subcluster items and medoids are rows of clusterMatrix, not of dataMatrix.
            // syncClusterIds maps them down to dataMatrix rows at every level.
            for (Cluster subCluster : cluster.getSubClusterList()) {
                syncClusterIds(subCluster, clusterMatrix, dataMatrix);
            }
            // Item lists of non-leaf clusters are cleared only after medoids and indices are
            // synced, because both steps rebuild submatrices from those lists. Afterwards only
            // leaves hold items, which testCluster checks.
            Stack<Cluster> clusterStack = new Stack<Cluster>();
            clusterStack.add(cluster);
            while (!clusterStack.isEmpty()) {
                Cluster currentCluster = clusterStack.pop();
                if (currentCluster.getSubClusterList().isEmpty() == false) {
                    currentCluster.getItemList().clear();
                    for (Cluster subCluster : currentCluster.getSubClusterList()) {
                        clusterStack.add(subCluster);
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        date = new Date(endTime); // Define a data atual
        System.out.println(sdf.format(date) + " Finished multiscale clustering...");
        // Milliseconds are divided as float, so 2500 ms prints 2.5 seconds.
        System.out.println("The process took " + (endTime - initTime) / 1000f + " seconds.");
        return clusterList;
    }

    /**
     * Build an hierarchy of clusters (clustering tree) based in the clustering technique passed.
     * @return a list of clusters which may or may not have sub clusters.
     */
    private ArrayList<Cluster> getClustersRecursive(AbstractMatrix matrix, Clustering clusteringTechnique, AbstractDissimilarity diss, int maxClusterSize, boolean clustersFromClasses) throws IOException {
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<ArrayList<Integer>>();
        // Classes are compared as Float values. Each distinct class becomes one cluster in order
        // of first appearance, holding row indices of this matrix.
        if (clustersFromClasses) {
            System.out.printf("[Clustering Level %d] Getting classes as clusters...\n", clusteringLevel);
            ArrayList<Float> klasses = new ArrayList<Float>();
            for (int i = 0; i < matrix.getRowCount(); i++) {
                AbstractVector v = matrix.getRow(i);
                if (!klasses.contains(v.getKlass())) {
                    clusters.add(new ArrayList<Integer>());
                    klasses.add(v.getKlass());
                }
                clusters.get(klasses.indexOf(v.getKlass())).add(i);
            }
        } else {
            if (clusteringTechnique instanceof Jdbscan2D) {
                clusters = clusteringTechnique.execute(diss, matrix);
                float eps = ((Jdbscan2D) clusteringTechnique).getEps();
                // Reduz o EPS ate que o DBScan forme pelo menos 2 clusters
                while (clusters == null || clusters.size() < 2) {
                    System.out.println("DBScan clustering (EPS = " + eps + ") generated a single cluster. Trying with eps = " + (eps - 0.01f));
                    eps -= 0.01f;
                    clusteringTechnique = new Jdbscan2D(eps);
                    clusters = clusteringTechnique.execute(diss, matrix);
                }
            } else {
                System.out.printf("[Clustering Level %d] Clustering " + matrix.getRowCount() + " elements...", clusteringLevel);
                clusters = clusteringTechnique.execute(diss, matrix);
                System.out.println(" finished!");
            }
        }
        int clustersElementsCount = 0;
        for (ArrayList clusteredElements : clusters) {
            clustersElementsCount += clusteredElements.size();
        }
        // Every row must land in exactly one cluster. A technique that drops or repeats rows saves
        // the input matrix and ends the whole process with status 0.
        if (clustersElementsCount != matrix.getRowCount()) {

            //gerando matriz com dados causadores do erro
            matrix.save("matrizErro.data");

            System.err.println("Erro!! Resultado do clustering retorna numero de elementos diferente da matriz original!!");
            System.err.printf("Matrix original = %d, Resultado Clustering = %d\n", matrix.getRowCount(), clustersElementsCount);
            System.exit(0);
        }
        ArrayList<Cluster> clusterList = new ArrayList<Cluster>();
        for (int i = 0; i < clusters.size(); i++) {
            // maxId starts above every data id, so cluster ids never collide with data ids or with
            // each other.
            Cluster cluster = new Cluster(maxId + 1); // Cria sempre um novo ID
            maxId++;
            ArrayList<Integer> clusterElements = new ArrayList<Integer>();
            clusterElements.addAll(clusters.get(i));
            cluster.setItemList(clusterElements);
            cluster.setSize(clusterElements.size());
            clusterList.add(cluster);
        }
        for (Cluster cluster : clusterList) {
            // Clustering recursivo em clusters grandes
            if (cluster.getSize() > maxClusterSize) {
                AbstractMatrix clusterPoints = cluster.getClusterPointsMatrix(matrix);
                clusteringLevel++;
                // Sublevels always use the clustering technique, never classes. With DBSCAN they
                // inherit any eps already reduced above. The technique must split any set larger
                // than maxClusterSize into smaller parts, otherwise the recursion does not end.
                ArrayList<Cluster> subClusterList = getClustersRecursive(clusterPoints, clusteringTechnique, diss, maxClusterSize, false);
                clusteringLevel--;
                cluster.setSubClusterList(subClusterList);
                int maxHeight = 0;
                for (Cluster subCluster : subClusterList) {
                    if (maxHeight < subCluster.getLevelHeight()) {
                        maxHeight = subCluster.getLevelHeight();
                    }
                }
                // o level height do cluster pai eh o maior entre os nº de niveis dos sub-clusters + 1
                cluster.setLevelHeight(maxHeight + 1);
            } else {
                // Progress is counted only at leaves, since non-leaf elements are counted through
                // their subclusters. For example 250 of 1000 elements prints 25%.
                currentElementCount += cluster.getSize();
                // The cast happens before the multiplication, so this is float division.
                float progress = (float) currentElementCount / totalElementCount * 100;
                System.out.printf("[Clustering Level %d] Progress: %d/%d elements processed... %d%%\n", clusteringLevel, currentElementCount, totalElementCount, (int) progress);
            }
        }
        return clusterList;
    }

    /**
     * Returns the medoid that is closest to the centroid of the given medoids
     */
    private int getBestMedoid(List<Integer> medoidList, AbstractMatrix matrix) {
        // The TreeMap is keyed by distance, so medoids at equal distance overwrite each other and
        // the later one in the list wins. An empty medoid list makes firstKey throw.
        TreeMap<Float, Integer> medoidDistanceMap = new TreeMap<Float, Integer>();
        // The centroid of the medoids themselves is used, not of the whole cluster.
        AbstractVector vector = getClusterCentroid(matrix, medoidList);
        for (Integer i : medoidList) {
            AbstractVector vector2 = matrix.getRow(i);
            float distance1 = diss.calculate(vector, vector2);
            medoidDistanceMap.put(distance1, i);
        }
        return medoidDistanceMap.get(medoidDistanceMap.firstKey());
    }

    /**
     * Recursively searches for the medoids of a cluster. If the cluster has sub clusters
     * (clustering tree) the medoids are, for each sub cluster, its medoid closest to the
     * centroid of that sub cluster's medoids.
     * If it's a leaf cluster it searches for the cluster's medoids which are the points
     * closest to the cluster's centroids.
     * 
     * @param cluster the cluster to process the medoids
     * @param upperLevelMatrix the matrix which the clusterList were created
     * @return the list of medoids of the cluster after synced
     */
    private ArrayList<Integer> processMedoidsRecursive(Cluster cluster, AbstractMatrix upperLevelMatrix) throws IOException {
        clusteringLevel++; // Profundidade da recursao
        // Salva o centroide original do cluster num vetor
        DenseVector centroidVector = getClusterCentroid(upperLevelMatrix, cluster.getItemList());
        cluster.setCentroidVector(centroidVector);
        ArrayList<Integer> newMedoidList = new ArrayList<Integer>();

        if (cluster.getSubClusterList().isEmpty()) {
            // Pega os medoids presentes no cluster
            AbstractVector clusterCentroid = getClusterCentroid(upperLevelMatrix, cluster.getItemList());
            newMedoidList = getClusterMedoids(nrMedoids, upperLevelMatrix, diss, clusterCentroid, cluster.getItemList());
            cluster.setMedoidList(newMedoidList);
        } else {
            // Subcluster item indices are rows of this cluster's point matrix, so the recursion
            // and getBestMedoid run against it.
            AbstractMatrix clusterMatrix = cluster.getClusterPointsMatrix(upperLevelMatrix); // 'clusterMatrix' is the matrix of points of the cluster 'cluster'
            // Each subcluster contributes exactly one medoid, so a non-leaf cluster ends with as
            // many medoids as it has subclusters.
            for (Cluster subCluster : cluster.getSubClusterList()) {
                List<Integer> newSubClusterMedoids = processMedoidsRecursive(subCluster, clusterMatrix); // Realiza recursivamente o medoid syncing para os subclusters
                int subClusterMedoid = getBestMedoid(newSubClusterMedoids, clusterMatrix);
                ArrayList<Integer> newSubClusterMedoidList = new ArrayList<Integer>();
                newSubClusterMedoidList.add(subClusterMedoid);
                subCluster.getClusterPointsMatrix(clusterMatrix);
                // The chosen subcluster medoid is a row of clusterMatrix. It is remapped to a row
                // of upperLevelMatrix so that non-leaf medoid lists use the same row space as leaf
                // medoid lists.
                try {
                    syncItemsIds(newSubClusterMedoidList, clusterMatrix, upperLevelMatrix);
                } catch (IndexOutOfBoundsException e) {
                    System.err.println("Error processing medoids of clusterId " + cluster.getId());
                    throw e;
                }
                subClusterMedoid = newSubClusterMedoidList.get(0);
                newMedoidList.add(subClusterMedoid);
            }
            cluster.setMedoidList(newMedoidList);
        }
        clusteringLevel--;
        return newMedoidList;
    }

    /**
     * Synchronizes the idsList points to point to the originalMatrix's rows instead
     * of currMatrix rows.
     */
    private void syncItemsIds(List<Integer> idsList, AbstractMatrix currMatrix, AbstractMatrix originalMatrix) {
        for (int i = 0; i < idsList.size(); i++) {
            AbstractVector pointCurrMatrix = currMatrix.getRow(idsList.get(i));
            int originalMatrixRow = getMatrixRow(pointCurrMatrix, originalMatrix);
            idsList.set(i, originalMatrixRow);
        }
    }

    /**
     * Returns the vector row in the original matrix instead of getting from the
     * actual matrix that may contain a subset of vectors of the original matrix
     */
    private int getMatrixRow(AbstractVector vector, AbstractMatrix matrix) {
        // Pega referencia do vetor com sync na original matrix
        int matrixRow = -1;
        for (int i = 0; i < matrix.getRowCount(); i++) {
            if (vector.getId() == matrix.getRow(i).getId()) {
                matrixRow = i;
                break;
            }
        }
        return matrixRow;
    }

    /**
     * Recursively remaps the medoid and item indices of a cluster tree to rows of the originalMatrix
     */
    private void syncClusterIds(Cluster cluster, AbstractMatrix upperLevelMatrix, AbstractMatrix originalMatrix) throws IOException {
        // This submatrix is built before the item list below is rewritten in place. Built
        // afterwards, it would read original-matrix rows as rows of upperLevelMatrix.
        AbstractMatrix clusterMatrix = cluster.getClusterPointsMatrix(upperLevelMatrix);
        if (cluster.getMedoidList().size() > 0) {
            syncItemsIds(cluster.getMedoidList(), upperLevelMatrix, originalMatrix);
        }
        // Only leaf item lists are remapped. Non-leaf item lists are cleared later in clusterize.
        if (cluster.getItemList().size() > 0 && cluster.getSubClusterList().isEmpty()) {
            syncItemsIds(cluster.getItemList(), upperLevelMatrix, originalMatrix);
        }
        for (Cluster subCluster : cluster.getSubClusterList()) {
            syncClusterIds(subCluster, clusterMatrix, originalMatrix);
        }
    }

    /**
     * Returns a vector representing the mass center of all vectors passed
     */
    private DenseVector getClusterCentroid(AbstractMatrix matrix, List<Integer> clusterElements) {
        float[] vector = new float[matrix.getDimensions()];
        for (int j = 0; j < clusterElements.size(); j++) {
            AbstractVector v = matrix.getRow(clusterElements.get(j));
            // A row shorter than the matrix dimensions adds only its own values. The remaining
            // coordinates still get divided by the full element count.
            if (v != null) {
                for (int k = 0; k < v.size(); k++) {
                    vector[k] += v.getValue(k);
                }
            }
        }

        for (int k = 0; k < vector.length; k++) {
            vector[k] = vector[k] / clusterElements.size();
        }
        // Each centroid gets a fresh id above maxId. For example rows (1,2) and (3,6) give
        // centroid (2,4). An empty element list divides 0 by 0 and gives NaN in every coordinate.
        DenseVector centroid = new DenseVector(vector, maxId + 1);
        maxId++;
        return centroid;
    }

    private ArrayList<Integer> getClusterMedoids(int nrMedoids, AbstractMatrix clusterMatrix, AbstractDissimilarity diss, AbstractVector centroid, List<Integer> clusterItems) {
        // Ordena o cluster de acordo com a distancia entre cada vetor do cluster e o cetroide
        ArrayList<Integer> medoidList = new ArrayList<Integer>();
        ArrayList<DistanceElementPair> medoidDistanceList = new ArrayList<DistanceElementPair>();

        for (Integer clusterItem : clusterItems) {
            AbstractVector itemVector = clusterMatrix.getRow(clusterItem);
            float distance1 = diss.calculate(centroid, itemVector);
            medoidDistanceList.add(new DistanceElementPair(distance1, clusterItem));
        }
        // Items are ordered with PairComparator and the first nrMedoids kept. A cluster with fewer
        // items returns all of them.
        Collections.sort(medoidDistanceList, DistanceElementPair.PairComparator);

        int medoidListSize = 0;
        for (Iterator<DistanceElementPair> it = medoidDistanceList.iterator(); it.hasNext() && medoidListSize < nrMedoids;) {
            int nextId = it.next().getElementId();
            medoidList.add(nextId);
            medoidListSize++;
        }
        return medoidList;
    }

    /**
     * Returns an instance of the clustering technique specified in the parameters.
     */
    public static Clustering getClusteringTechnique(int clusteringType, String clusteringParams, AbstractDissimilarity diss, AbstractMatrix matrix) throws Exception {
        Clustering clustering = null;
        switch (clusteringType) {
            case 0: { // kmeans
                clustering = new Kmeans(Integer.parseInt(clusteringParams));
                break;
            }
            case 1: { // bkmeans
                clustering = new BKmeans(Integer.parseInt(clusteringParams));
                break;
            }
            case 2: {// kMedoids
                clustering = new Kmedoids(Integer.parseInt(clusteringParams));
                break;
            }
            case 3: { // hierarchical
                // The expected format is "count;linkage", where linkage is Single Link, Complete
                // Link or Average Link, matched ignoring case.
                String[] hParams = clusteringParams.split(";");
                int lNumClusters = Integer.parseInt(hParams[0]);
                if (hParams[1].equalsIgnoreCase("Single Link")) {
                    clustering = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.SLINK);
                } else if (hParams[1].equalsIgnoreCase("Complete Link")) {
                    clustering = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.CLINK);
                } else if (hParams[1].equalsIgnoreCase("Average Link")) {
                    clustering = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.ALINK);
                }
                break;
            }
            case 4: { // xmeans
                // clusteringParams is ignored here.
                clustering = new XmeansWeka(1, 1000);
                break;
            }
            case 6: { // dbscan
                clustering = new Jdbscan2D();
                break;
            }
            case 7: { // isodata
                // Two groups are seeded with matrix rows 0 and 1, so the matrix needs at least two
                // rows.
                int idx = 0;
                Group[] groups = new Group[2];
                // Inicializa dois grupos com os dois primeiros pontos da matriz
                groups[idx] = new Group(idx);
                groups[idx].setMeanPoint(matrix.getRow(0));
                idx++;
                groups[idx] = new Group(idx);
                groups[idx].setMeanPoint(matrix.getRow(1));
                idx++;

                // Six semicolon-separated values are read in this order: k, minimum count,
                // standard deviation threshold, minimum distance, maximum merges, maximum
                // iterations.
                String[] isoParams = clusteringParams.split(";");
                int k = Integer.parseInt(isoParams[0]);
                int minNumThres = Integer.parseInt(isoParams[1]);
                float stdDeviationThres = Float.parseFloat(isoParams[2]);
                float minDistanceThres = Float.parseFloat(isoParams[3]);
                int maxMergeNumsThres = Integer.parseInt(isoParams[4]);
                int maxIters = Integer.parseInt(isoParams[5]);
                clustering = new IsoData(groups, matrix, k, minNumThres, stdDeviationThres, minDistanceThres, maxMergeNumsThres, maxIters, diss);
                break;
            }
        }
        return clustering;
    }

    /**
     * Performs a few tests to check if the medoids, items and size values are in order
     * @return CLUSTER_OK if everything is fine, or any error code if something is wrong
     */
    public static int testCluster(Cluster cluster, AbstractMatrix matrix) {
        int clusterErrorCode = CLUSTER_OK;
        Stack<Cluster> clusterStack = new Stack<Cluster>();
        clusterStack.add(cluster);
        int totalClusterSize = 0;
        while (!clusterStack.isEmpty()) {
            Cluster currentCluster = clusterStack.pop();
            // verifica se o cluster tem subclusters e itens ao mesmo tempo
            if (currentCluster.getSubClusterList() != null && currentCluster.getSubClusterList().isEmpty() == false && currentCluster.getItemList().isEmpty() == false) {
                clusterErrorCode |= CLUSTER_SIZE_ERROR;
                System.err.printf("[Cluster %d] ItemList should by empty!\n", currentCluster.getId());
            }
            for (Cluster subCluster : currentCluster.getSubClusterList()) {
                clusterStack.push(subCluster);
            }
            for (Integer item : currentCluster.getItemList()) {
                if (item >= matrix.getRowCount()) {
                    clusterErrorCode |= CLUSTER_ITEM_INDEX_ERROR;
                    System.err.printf("[Cluster %d] Item %d doesn't fit matrix rows index!\n", currentCluster.getId(), item);
                }
            }
            // A non-leaf medoid must appear in some subcluster's medoid list. A leaf medoid must
            // appear in its own item list.
            for (Integer medoid : currentCluster.getMedoidList()) {
                if (currentCluster.getSubClusterList().isEmpty() == false) {
                    boolean temErro = true;
                    for (Cluster subCluster : currentCluster.getSubClusterList()) {
                        try {
                            if (subCluster.getMedoidList().indexOf(medoid) != -1) {
                                temErro = false;
                                break;
                            }
                        } catch (IndexOutOfBoundsException ex) {
                            System.err.printf("[Cluster %d] Error getting subClusters medoidList!\n", subCluster.getId());
                            System.err.println(ex.getMessage());
                            temErro = true;
                        }
                    }
                    if (temErro) {
                        clusterErrorCode |= CLUSTER_MEDOID_INDEX_ERROR;
                        System.err.printf("[Cluster %d] Medoid %d isn't in subClusters MedoidList!\n", currentCluster.getId(), medoid);
                    }
                } else // se nao tem subclusters
                 if (currentCluster.getItemList().indexOf(medoid) == -1) {
                        clusterErrorCode |= CLUSTER_MEDOID_INDEX_ERROR;
                        System.err.printf("[Cluster %d] Medoid %d isn't in cluster ItemList!\n", currentCluster.getId(), medoid);
                    }
                // An out-of-range medoid sets the item index bit and prints no message.
                if (medoid >= matrix.getRowCount()) {
                    clusterErrorCode |= CLUSTER_ITEM_INDEX_ERROR;
                }
            }
            // incrementa o total de itens nesse cluster
            totalClusterSize += currentCluster.getItemList().size();
        }
        // The leaf items summed over the whole tree must equal the root's recorded size.
        if (totalClusterSize != cluster.getSize()) {
            clusterErrorCode |= CLUSTER_SIZE_ERROR;
            System.err.printf("[Cluster %d]: The size of the cluster (%d) doesn't match (%d)", cluster.getId(), cluster.getSize(), totalClusterSize);
        }
        return clusterErrorCode;
    }

    public static void main(String[] args) throws IOException, Exception {

        AbstractMatrix matrix = MatrixFactory.getInstance("D:\\Kdd1000k.data");
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        MultiscaleClustering clus = new MultiscaleClustering();
        // The top level clusters by class and sublevels use k-means with parameter 40. Clusters
        // above 80 items are split further, and each leaf keeps up to 10 medoids.
        Clustering technique = MultiscaleClustering.getClusteringTechnique(0, "40", diss, matrix);
        clus.clusterize(matrix, technique, diss, 80, true, 10);
        System.out.println("FIM");
    }

}
