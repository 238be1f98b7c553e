/*
 * Plain mutable station record. FindNearest fills dist, with the distance in meters at index 0.
 */
package ir.ralbetix.android.ibenzin.model;

public class GasStation {
	
	public long id;
	public float lat;
	public float lon;
	public float[] dist;
	public String name;
	public String desc;
	
	@Override
	public String toString() {
		return "GasStation [id=" + id + ", lat=" + lat + ", lon=" + lon
				+ ", dist=" + dist + ", name=" + name + ", desc=" + desc + "]";
	}
}
