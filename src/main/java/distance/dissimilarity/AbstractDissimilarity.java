package distance.dissimilarity;

import matrix.AbstractVector;

/**
 * A measure of how far apart two vectors are.
 */
public abstract class AbstractDissimilarity {

    public abstract float calculate(AbstractVector v1, AbstractVector v2);
}
