package distance.dissimilarity;

import matrix.AbstractVector;

/**
 * The Euclidean distance: the square root of the summed squared differences.
 */
public class Euclidean extends AbstractDissimilarity {

    @Override
    public float calculate(AbstractVector v1, AbstractVector v2) {
        double sum = 0;
        for (int i = 0; i < v1.size(); i++) {
            double diff = v1.getValue(i) - v2.getValue(i);
            sum += diff * diff;
        }
        return (float) Math.sqrt(sum);
    }
}
