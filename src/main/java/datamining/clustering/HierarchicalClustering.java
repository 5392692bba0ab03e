package datamining.clustering;

import distance.DistanceMatrix;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Agglomerative clustering: from one cluster a row, the two nearest clusters are merged until k
 * remain. The distance between clusters is the smallest (single link), the largest (complete
 * link) or the mean (average link) distance between their rows.
 */
public class HierarchicalClustering extends Clustering {

    public enum HierarchicalClusteringType {
        SLINK, CLINK, ALINK
    }

    private final HierarchicalClusteringType type;

    public HierarchicalClustering(int k, HierarchicalClusteringType type) {
        super(k);
        this.type = type;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        int count = dmat.getElementCount();
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        float[][] linkage = new float[count][count];
        for (int i = 0; i < count; i++) {
            clusters.add(new ArrayList<>());
            clusters.get(i).add(i);
            for (int j = 0; j < count; j++) {
                linkage[i][j] = dmat.getDistance(i, j);
            }
        }
        // A merged cluster stays at the smaller index; the other index is left null.
        for (int remaining = count; remaining > nrclusters; remaining--) {
            int a = -1;
            int b = -1;
            for (int i = 0; i < count; i++) {
                for (int j = i + 1; j < count; j++) {
                    if (clusters.get(i) != null && clusters.get(j) != null && (a < 0 || linkage[i][j] < linkage[a][b])) {
                        a = i;
                        b = j;
                    }
                }
            }
            for (int c = 0; c < count; c++) {
                linkage[a][c] = linkage[c][a] = link(linkage[a][c], linkage[b][c], clusters.get(a).size(), clusters.get(b).size());
            }
            clusters.get(a).addAll(clusters.get(b));
            clusters.set(b, null);
        }
        clusters.removeIf(cluster -> cluster == null);
        return clusters;
    }

    /**
     * The distance from the merge of clusters a and b to another cluster, given the distances of
     * a and b to it.
     */
    private float link(float distanceA, float distanceB, int sizeA, int sizeB) {
        switch (type) {
            case SLINK:
                return Math.min(distanceA, distanceB);
            case CLINK:
                return Math.max(distanceA, distanceB);
            default:
                return (sizeA * distanceA + sizeB * distanceB) / (sizeA + sizeB);
        }
    }
}
