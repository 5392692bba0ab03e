/*
 * Saves a list of cluster trees to a binary file and reads them back through a memory-mapped
 * buffer. The layout is a header, then the count and ids of the top-level clusters, then each
 * tree's cluster records in depth-first preorder, then a table of (id, byte offset) entries whose
 * count sits in the last four bytes. Readers load that trailing table first, then read the header
 * and top-level ids, and jump to each top-level record by its offset. The writer and readers must
 * agree field by field, and all numbers are big-endian, the default of both RandomAccessFile and
 * ByteBuffer.
 */
package datamining.clustering.multiscale;

import datamining.clustering.Clustering;

import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.DissimilarityFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;
import matrix.dense.DenseVector;

public class ClusterIO {

    /**
     * Header layout: float version; int length and bytes of the input file name, with length 0
     * when the name is null or empty; int length and bytes of the dissimilarity name; int max
     * cluster id. The metric name gets no null check, so it must be set before writing.
     */
    private static void writeBinaryHeader(MultiscaleClusterData clusterData, RandomAccessFile out) throws IOException {
        // version
        out.writeFloat(clusterData.getVersion());

        // input file name
        if (clusterData.getInputFileName() != null && !clusterData.getInputFileName().isEmpty())
        {
            // writeBytes emits one byte per char (the low eight bits), so the char count written
            // here equals the number of bytes that follow.
            out.writeInt(clusterData.getInputFileName().length());
            out.writeBytes(clusterData.getInputFileName());
        }
        else
            out.writeInt(0);

        // dissimilarity metric
        out.writeInt(clusterData.getDissimilarityMetric().length());
        out.writeBytes(clusterData.getDissimilarityMetric());

        // max cluster id
        out.writeInt(clusterData.getMaxClusterId());
    }

    /**
     * Reads the fields in the order writeBinaryHeader wrote them, starting at the buffer's current
     * position.
     */
    private static MultiscaleClusterData readBinaryHeader(MultiscaleClusterData clusterData, MappedByteBuffer in) throws IOException {
        // version
        clusterData.setVersion(in.getFloat());

        // input file name
        int inputFileLength = in.getInt();
        // A zero length leaves the name on clusterData at its default.
        if(inputFileLength != 0)
        {
            byte[] inputFileBytes = new byte[inputFileLength];
            in.get(inputFileBytes);
            clusterData.setInputFileName(new String(inputFileBytes));
        }

        // dissimilarity metric
        int dissMetricLength = in.getInt();
        byte[] dissMetricBytes = new byte[dissMetricLength];
        in.get(dissMetricBytes);
        clusterData.setDissimilarityMetric(new String(dissMetricBytes));

        // max id
        clusterData.setMaxClusterId(in.getInt());

        return clusterData;
    }

    /**
     * Scans every tree for the largest id, then writes the header, the top-level ids, the cluster
     * records and the offset table. Finally it stores the table and the file path on clusterData,
     * so that single clusters can be reloaded later.
     */
    public static MultiscaleClusterData writeBinaryFile(MultiscaleClusterData clusterData, String filePath) throws FileNotFoundException, IOException {
        HashMap<Integer, Long> clusterFileMap = new HashMap<>();

        List<Cluster> clusterList = clusterData.getClusterList();

        File file = new File(filePath);
        // RandomAccessFile in rw mode does not truncate, so an older, longer file would keep stale
        // bytes past the new end, and the reader takes the table count from the last four bytes.
        if (file.exists())
            file.delete();

        // max cluster id
        int maxClusterId = Integer.MIN_VALUE;
        Stack<Cluster> clusterStack = new Stack<>();

        for (Cluster cluster : clusterList)
        {
            clusterStack.push(cluster);

            while (!clusterStack.isEmpty())
            {
                Cluster currentCluster = clusterStack.pop();

                if (currentCluster.getId() > maxClusterId)
                    maxClusterId = currentCluster.getId();

                if (!currentCluster.getSubClusterList().isEmpty())
                    clusterStack.addAll(currentCluster.getSubClusterList());
            }
        }
        clusterData.setMaxClusterId(maxClusterId);

        try (RandomAccessFile out = new RandomAccessFile(filePath, "rw"))
        {
            writeBinaryHeader(clusterData, out);

            // cluster list size
            out.writeInt(clusterList.size());

            // cluster ids
            for (Cluster cluster : clusterList)
                out.writeInt(cluster.getId());

            // Each call writes one tree in preorder and records the offset of every node in
            // clusterFileMap.
            for (Cluster cluster : clusterList)
                writeBinaryCluster(out, cluster, clusterFileMap);

            // The table goes after all records, so every offset is known by then.
            writeBinaryFileMap(out, clusterFileMap);
        }

        clusterData.setPointerMap(clusterFileMap);

        clusterData.setClusterFilePath(filePath);

        return clusterData;
    }

    /**
     * Each entry takes 12 bytes, an int id and then a long offset, in HashMap order, which readers
     * do not rely on. The count goes last so that a reader can find the table from the end of the
     * file.
     */
    private static void writeBinaryFileMap(RandomAccessFile out, HashMap<Integer, Long> clusterPointerMap) throws FileNotFoundException, IOException {

        for (Map.Entry<Integer, Long> entry : clusterPointerMap.entrySet())
        {
            int clusterId = entry.getKey();
            long mapPosition = entry.getValue();

            out.writeInt(clusterId);
            out.writeLong(mapPosition);
        }
        out.writeInt(clusterPointerMap.size());
    }

    /**
     * Works whatever the buffer's position is. Example: a 1000-byte file with count 3 has the
     * count at byte 996, and its entries start at 996 - 36 = 960.
     */
    private static HashMap<Integer, Long> readBinaryFileMap(MappedByteBuffer in) throws FileNotFoundException, IOException {
        HashMap<Integer, Long> pointerMap = new HashMap<>();

        // the entry count is stored in the last 4 bytes, preceded by the (id, offset) entries
        int fileSize = in.capacity();
        in.position(fileSize -4);
        int listSize = in.getInt();

        int blockSize = 12;
        in.position(fileSize -4 - (blockSize*listSize));

        for (int i = 0; i < listSize; i++)
        {
            int clusterId = in.getInt();
            long position = in.getLong();

            pointerMap.put(clusterId, position);
        }

        return pointerMap;
    }

    /**
     * Records this cluster's offset first, then writes its fields, each list preceded by its int
     * length, and then recurses into each child. A child's record therefore follows its parent's
     * record or its earlier siblings' subtrees. Every cluster written needs a centroid vector,
     * since its size is read. A repeated id replaces the earlier offset in the map.
     */
    private static void writeBinaryCluster(RandomAccessFile out, Cluster cluster, HashMap<Integer, Long> clusterPointerMap) throws IOException {
        clusterPointerMap.put(cluster.getId(), out.getFilePointer());
        // cluster id
        out.writeInt(cluster.getId());

        // cluster height
        out.writeInt(cluster.getLevelHeight());

        // writing cluster size
        out.writeInt(cluster.getSize());

        // writing element id
        out.writeInt(cluster.getItemList().size());
        for (Integer elementId : cluster.getItemList())
            out.writeInt(elementId);

        // writing medoids
        out.writeInt(cluster.getMedoidList().size());
        for (Integer medoidId : cluster.getMedoidList())
            out.writeInt(medoidId);

        // writing cluster centroid
        out.writeInt(cluster.getCentroidVector().size());
        float[] centroidArray = cluster.getCentroidVector().toArray();
        for (float centroidValue : centroidArray)
            out.writeFloat(centroidValue);

        // cluster sub cluster number
        out.writeInt(cluster.getSubClusterList().size());

        // writing subcluster id and size
        for (Cluster subCluster : cluster.getSubClusterList())
        {
            // These (id, size) pairs let a reader build child stubs without reading the children's
            // records.
            out.writeInt(subCluster.getId());

            // writing cluster size
            out.writeInt(subCluster.getSize());
        }

        for (Cluster subCluster : cluster.getSubClusterList())
            writeBinaryCluster(out, subCluster, clusterPointerMap);
    }

    /**
     * Maps the whole file read-only, loads the offset table from its end, then rewinds to read the
     * header and the top-level ids, reading each top-level cluster at its recorded offset. With
     * skipSubClusters set, each top-level cluster holds only stubs for its children; otherwise
     * whole trees are built.
     */
    public static MultiscaleClusterData readBinaryFile(String filePath, boolean skipSubClusters) throws FileNotFoundException, IOException {

        long init = System.currentTimeMillis();

        File file = new File (filePath);

        RandomAccessFile inRAF = new RandomAccessFile(file, "r");
        FileChannel fc = inRAF.getChannel();
        MappedByteBuffer in = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

        HashMap<Integer, Long> clusterMap = readBinaryFileMap(in);
        // Reading the table left the position near the end, and the header starts at byte 0.
        in.position(0);
        MultiscaleClusterData clusterData = new MultiscaleClusterData();
        readBinaryHeader(clusterData, in);

        // list size
        int clusterListSize = in.getInt();

        List<Cluster> clusterList = new ArrayList<>();

        // ids
        for (long i = 0; i < clusterListSize; i++)
        {
            int clusterId = in.getInt();
            // A top-level id missing from the table is skipped, so the list can be shorter than
            // clusterListSize.
            if(clusterMap.containsKey(clusterId))
            {
                // Reading a record moves the position, so it is saved and restored before the next
                // top-level id.
                int currentPos = in.position();
                long newClusterPos = clusterMap.get(clusterId);
                Cluster newCluster = readBinaryCluster(in, (int)newClusterPos, skipSubClusters);
                clusterList.add(newCluster);
                in.position(currentPos);
            }
        }

        inRAF.close();

        long end = System.currentTimeMillis();

        long diff = end - init;

        System.out.println("Time spent (Cluster Disk Read) -> " + ((float) diff) / 1000 + " seconds.");

        clusterData.setPointerMap(clusterMap);
        clusterData.setClusterList(clusterList);

        return clusterData;
    }

    /**
     * Loads one cluster at a byte offset, such as one from the pointer map. It maps the whole
     * file, and the file must be the one the offset came from.
     */
    public static Cluster readBinaryCluster(String fileName, long fileOffset, boolean skipSubClusters) throws IOException {
        File file = new File(fileName);
        RandomAccessFile inRAF = new RandomAccessFile(file, "r");

        FileChannel fc = inRAF.getChannel();
        MappedByteBuffer in = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

        Cluster cluster = readBinaryCluster(in, (int)fileOffset, skipSubClusters);

        inRAF.close();

        return cluster;
    }

    /**
     * Positions the buffer at the offset, reads one record and prints the time taken. The number
     * printed after # is the byte offset, not the cluster id.
     */
    private static Cluster readBinaryCluster(MappedByteBuffer in, int fileOffset, boolean skipSubClusters) throws IOException {
        long initTime = System.currentTimeMillis();
        in.position(fileOffset);
        Cluster cluster = readBinaryCluster(in, skipSubClusters);
        long endTime = System.currentTimeMillis();

        long diffTime = endTime - initTime;

        System.out.printf("Time spent (Cluster #%d Read) -> %f seconds.\n", fileOffset, ((float) diffTime) / 1000);

        return cluster;
    }

    /**
     * Reads one record from the current position. With skipSubClusters the sub clusters come back
     * as stubs holding only id and size; without it they are read whole.
     */
    private static Cluster readBinaryCluster(MappedByteBuffer in, boolean skipSubClusters) throws IOException {
        int clusterId = in.getInt();
        Cluster cluster = new Cluster(clusterId);

        // cluster height
        int clusterLevelHeight = in.getInt();
        cluster.setLevelHeight(clusterLevelHeight);

        // reading cluster size
        int clusterSize = in.getInt();
        cluster.setSize(clusterSize);

        // reading element ids
        int itemListSize = in.getInt();
        ArrayList<Integer> itemList = new ArrayList<>();
        for (long i = 0; i < itemListSize; i++)
            itemList.add(in.getInt());

        // reading medoids
        int medoidListSize = in.getInt();
        ArrayList<Integer> medoidList = new ArrayList<>();
        for (long i = 0; i < medoidListSize; i++)
            medoidList.add(in.getInt());

        // reading cluster centroid
        int centroidSize = in.getInt();
        float[] centroidValues = new float[centroidSize];
        // The float view starts at the current position but keeps its own position, so reading
        // through it does not move in.
        FloatBuffer floatBuffer = in.asFloatBuffer();
        floatBuffer.get(centroidValues);
        DenseVector centroidVector = new DenseVector(centroidValues);
        cluster.setCentroidVector(centroidVector);
        // Moves in past the floats just read, four bytes each: a 10-value centroid advances it by
        // 40 bytes.
        in.position(in.position() + (floatBuffer.position() * 4));

        // cluster sub cluster number
        int subClusterListSize = in.getInt();

        ArrayList<Cluster> subClusterList = new ArrayList<>();

        for (long i = 0; i < subClusterListSize; i++)
        {
            int subClusterId = in.getInt();

            // Stub: only id and size are set; its lists are empty, it has no centroid and its
            // height stays 1.
            Cluster subCluster = new Cluster(subClusterId);

            // reading cluster size
            int subClusterSize = in.getInt();
            subCluster.setSize(subClusterSize);

            subClusterList.add(subCluster);
        }

        // The children's records follow this one in depth-first preorder, so each is read whole
        // in its turn, its own sub clusters too.
        if (!skipSubClusters)
        {
            for (int i = 0; i < subClusterListSize; i++)
                subClusterList.set(i, readBinaryCluster(in, false));
        }

        // When the children were skipped, the buffer is left at the start of the first child's
        // record.
        cluster.setItemList(itemList);
        cluster.setMedoidList(medoidList);
        cluster.setSubClusterList(subClusterList);

        return cluster;
    }

    /**
     * Clusters a matrix file with Euclidean dissimilarity through MultiscaleClustering, wraps the
     * result with the input name and metric, and writes it with writeBinaryFile.
     */
    private static void testWriting() throws IOException, Exception {
        // read input data matrix
        AbstractMatrix inputMatrix = MatrixFactory.getInstance("D:\\ImagensCorel.data");

        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);

        Clustering technique = MultiscaleClustering.getClusteringTechnique(0, "20", diss, inputMatrix);

        MultiscaleClustering clus = new MultiscaleClustering();
        List<Cluster> clusterList = clus.clusterize(inputMatrix, technique, diss, 40, false, 10);

        MultiscaleClusterData clusterData = new MultiscaleClusterData();
        clusterData.setInputFileName("ImagensCorel.data");
        clusterData.setDissimilarityMetric(DissimilarityFactory.DissimilarityType.EUCLIDEAN.name());
        clusterData.setClusterList(clusterList);

        writeBinaryFile(clusterData, "D:\\ImagensCorel_20_40_10.clus");
    }

    public static void main(String[] args) throws FileNotFoundException, IOException, Exception {

        System.out.println(8);

        // Reads with skipSubClusters set, so only top-level clusters and their child stubs are
        // built.
        readBinaryFile("D:\\teste.clus", true);

        System.out.println("FIM");
    }

}
