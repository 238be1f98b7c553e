/*
 * Checks AndroidGasStationDao against a Robolectric database. Stations come back in insertion
 * order, and a null desc and the desc "null street" are both expected to read back as empty.
 * Writing still works after close, and insertOrUpdate on a listed station keeps its id and changes
 * it in place.
 */
package ir.ralbetix.android.ibenzin.android.dao;

import static ir.ralbetix.android.ibenzin.MainActivityTest.station;
import static org.junit.Assert.assertEquals;

import ir.ralbetix.android.ibenzin.model.GasStation;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidGasStationDaoTest {

	@Test
	public void storedStationsAreListedWithANullDescReadAsEmptyAndUpdatedById() {
		AndroidGasStationDao dao = new AndroidGasStationDao(RuntimeEnvironment.getApplication());
		long id = dao.insertOrUpdate(station("Azadi", "Azadi Sq.", 35.7f, 51.34f));
		dao.insertOrUpdate(station("Vanak", null, 35.74f, 51.37f));
		dao.close();
		// Writing after close still works, so the DAO opens its database again.
		dao.insertOrUpdate(station("Tajrish", "null street", 35.8f, 51.43f));
		List<GasStation> stations = dao.listStations();
		assertEquals(3, stations.size());
		assertEquals(id, stations.get(0).id);
		assertEquals("Azadi", stations.get(0).name);
		assertEquals("Azadi Sq.", stations.get(0).desc);
		assertEquals(51.34f, stations.get(0).lon, 1e-5);
		assertEquals("", stations.get(1).desc);
		assertEquals("", stations.get(2).desc);
		GasStation azadi = stations.get(0);
		azadi.name = "Azadi 2";
		// The same id comes back and there are still three rows, so this is an update rather than
		// an insert.
		assertEquals(id, dao.insertOrUpdate(azadi));
		stations = dao.listStations();
		assertEquals(3, stations.size());
		assertEquals("Azadi 2", stations.get(0).name);
	}
}
