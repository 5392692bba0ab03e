package distance.dissimilarity;

/**
 * Creates the dissimilarity of a type.
 */
public class DissimilarityFactory {

    public enum DissimilarityType {
        EUCLIDEAN
    }

    public static AbstractDissimilarity getInstance(DissimilarityType type) {
        return new Euclidean();
    }
}
