/*
 * Pairs an element id with a distance so that lists of pairs can be sorted by distance with
 * PairComparator. Ordering looks only at distance, while equals and hashCode also use the id, so
 * two pairs at the same distance with different ids sort as ties yet are not equal.
 */
package datamining.clustering.multiscale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class DistanceElementPair {

	private Float distance;
	private Integer elementId;
	
	public DistanceElementPair(Float distance, Integer elementId) {
		this.distance = distance;
		this.elementId = elementId;
	}
	
	public void setDistance(Float distance) {
		this.distance = distance;
	}
	
	public void setElementId(Integer elementId) {
		this.elementId = elementId;
	}
	
	/**
	 * Unboxes the field, so distance must be non-null here and in compareTo.
	 */
	public float getDistance() {
		return this.distance;
	}
	
	public int getElementId() {
		return this.elementId;
	}
	
	@Override
	public boolean equals(Object other) {
		if(!(other instanceof DistanceElementPair))
			return false;
		
		DistanceElementPair otherPair = (DistanceElementPair) other;

		if(Objects.equals(this.distance, otherPair.distance) && Objects.equals(this.elementId, otherPair.elementId))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		int hash = 3;
		hash = 97 * hash + Objects.hashCode(this.distance);
		hash = 97 * hash + Objects.hashCode(this.elementId);
		return hash;
	}
	
	/**
	 * Returns the sign of the difference: 1.2 against 1.5 gives -0.3 and so -1. A NaN difference
	 * is neither below nor equal to zero, so it yields 1.
	 */
	public int compareTo(DistanceElementPair comparePair) {
		float comparedDistance = distance - comparePair.distance;
		
		if(comparedDistance < 0)
			return -1;
		else if (comparedDistance == 0)
			return 0;
		else
			return 1;
	}
	
	public static Comparator<DistanceElementPair> PairComparator = new Comparator<DistanceElementPair>() {
		
		@Override
		public int compare(DistanceElementPair o1, DistanceElementPair o2) {
			return o1.compareTo(o2);
		}
	};
	
	/**
	 * Sorting the sample puts it in distance order: ids 4, 1, 2, 3.
	 */
	public static void main(String[] args) {
		ArrayList<DistanceElementPair> pairList = new ArrayList<DistanceElementPair>();
		
		pairList.add(new DistanceElementPair(1.2f, 1));
		pairList.add(new DistanceElementPair(1.5f, 2));
		pairList.add(new DistanceElementPair(1.9f, 3));
		pairList.add(new DistanceElementPair(1.1f, 4));
		
		Collections.sort(pairList, DistanceElementPair.PairComparator);
		
		System.out.println("FIM!");
	}
}
