/*
 * Checks the place search and refine screens reached from the to-work route editor, against a
 * fresh StubServer in each test. A place picked once is offered again in the search list, directly
 * below the history row. A place picked on the map leads to a sub-address list, and the chosen
 * sub-address reaches the editor. Results go back child to parent with Steps.back, innermost
 * screen first.
 */
package com.lanrono.driver.routes;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.PoiPlaceActivity;
import com.lanrono.driver.activity.Specificlocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.lanrono.driver.routes.Steps.back;
import static com.lanrono.driver.routes.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: pick a place (search, choose, refine to a sub-address); earlier places are offered again. */
@RunWith(RobolectricTestRunner.class)
public class PlacePickTest {
	@Before
	public void server() {
		Screens.freshServer();
	}

	@Test
	public void picksAPlaceAndOffersItAgainAmongTheNearbyPlaces() {
		Activity add = routeEditor();
		add.findViewById(R.id.start_area).performClick();
		Activity search = Screens.next(add);
		assertNull(Steps.pick(search, "五角场", 0)); // no pick-up point near: nothing to refine
		back(add, search);
		// The search closed with its choice, so the editor's start label now shows the
		// district-prefixed name.
		assertEquals("杨浦区五角场", text(add, R.id.start_place));

		add.findViewById(R.id.end_area).performClick();
		search = Screens.next(add);
		final ListView list = (ListView) search.findViewById(R.id.address_list);
		// The adapter is set only once the places have loaded, so rows are read after waiting on
		// it.
		until(() -> list.getAdapter() != null);
		List<String> rows = Screens.texts(search);
		// The history header must be followed directly by the place picked in this test's first
		// step.
		assertTrue(rows.toString(), rows.indexOf("历史地址") + 1 == rows.indexOf("杨浦区五角场"));
		assertEquals(1 + 15, list.getAdapter().getCount()); // the history row and a full page of places
		// Tapping row 0 chooses the remembered place, as the end label then shows.
		assertNull(Steps.tap(search, R.id.address_list, 0));
		back(add, search);
		assertEquals("杨浦区五角场", text(add, R.id.end_place));
	}

	@Test
	public void refinesAPlacePickedOnTheMapToASubAddress() {
		Activity add = routeEditor();
		add.findViewById(R.id.start_area).performClick();
		Activity search = Screens.next(add);
		// top_area on the search screen opens the map picker PoiPlaceActivity.
		search.findViewById(R.id.top_area).performClick();
		Activity map = Screens.next(search);
		assertEquals(PoiPlaceActivity.class, map.getClass());
		final ListView nearby = (ListView) map.findViewById(R.id.listview);
		until(() -> nearby.getAdapter() != null);
		Activity spec = Steps.tap(map, R.id.listview, 0); // 人民广场, the map's centre
		assertEquals(Specificlocation.class, spec.getClass());

		Parcel parcel = Parcel.obtain(); // the list of sub-addresses must survive the trip between screens
		// Writing the intent to a Parcel and reading it back makes the test fail if the info extra
		// cannot be parcelled, which a direct getSerializableExtra would not catch.
		spec.getIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The round-tripped info list holds two sub-addresses; row 1 is chosen next, and its name
		// IFC reaches the start label.
		assertEquals(2, ((List<?>) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("info")).size());
		assertNull(Steps.tap(spec, R.id.specificlocation_list, 1));
		back(map, spec);
		back(search, map);
		back(add, search);
		assertEquals("IFC", text(add, R.id.start_place));
	}

	/** The route editor of the to-work route, opened from 线路设置. */
	static Activity routeEditor() {
		// The to-work button on the route list opens the route editor that both tests start from.
		Activity lines = Steps.personalCentre("13800000001", R.id.personal_cevter3);
		lines.findViewById(R.id.setroute_gowork).performClick();
		return Screens.next(lines);
	}

	static String text(Activity a, int id) {
		// Returns the text as a plain String so that assertEquals compares contents and not
		// CharSequence objects.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
