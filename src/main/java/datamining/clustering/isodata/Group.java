package datamining.clustering.isodata;

import matrix.AbstractVector;

/**
 * A seed group of ISODATA: its id and mean point.
 */
public class Group {

    private final int id;
    private AbstractVector meanPoint;

    public Group(int id) {
        this.id = id;
    }

    public AbstractVector getMeanPoint() {
        return meanPoint;
    }

    public void setMeanPoint(AbstractVector meanPoint) {
        this.meanPoint = meanPoint;
    }
}
