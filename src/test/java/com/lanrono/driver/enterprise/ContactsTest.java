/*
 * Tests the enterprise contacts screen reached from the home tile: the company's departments and
 * people, paging more people in on scroll, entering a department and going back with the back key,
 * and the search screen's dial and SMS intents for a found person. A second test checks that an
 * empty search is refused before sending and that a refused search closes its progress dialog.
 * Counts and names come from the server's seeded company, so they change if its rows change.
 */
package com.lanrono.driver.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.EnterpriseContactsSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanrono.driver.enterprise.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Before
	public void server() {
		Screens.freshServer();
	}

	/** Home tile → the company's departments and people; into a department and back, more people, search, call and text. */
	@Test
	public void browsesDepartmentsAndPeopleSearchesAndCallsOrTexts() {
		Activity home = home();
		Activity contacts = open(home, R.id.main_mode_contact_view);
		assertTrue(Screens.texts(contacts).containsAll(java.util.Arrays.asList("蓝诺科技有限公司", "研发部", "市场部", "王建国")));
		// Only the first page of 10 people is loaded at first.
		assertEquals(10, people(contacts).getAdapter().getCount());

		((ScrollView) contacts.findViewById(R.id.enterpriser_contacts_scrollview)).scrollTo(0, 100000);
		Screens.run(800);
		assertEquals(12, people(contacts).getAdapter().getCount()); // the root's 12 people, 10 a page

		AdapterView<?> departments = (AdapterView<?>) contacts.findViewById(R.id.enterpriser_contacts_list);
		departments.performItemClick(departments.getChildAt(0), 0, 0); // 研发部
		Screens.run(800);
		// Inside a department its sub-departments and people replace the root's, so a root-only
		// person disappears.
		assertTrue(Screens.texts(contacts).containsAll(java.util.Arrays.asList("研发部", "移动组", "韩雪")));
		assertFalse(Screens.texts(contacts).contains("马骏"));
		// The back key is sent straight to the screen, which returns to the root list instead of
		// closing.
		contacts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.run(300);
		assertTrue(Screens.texts(contacts).contains("马骏"));

		Activity search = open(contacts, R.id.titlebar_rigth_tv);
		type(search, R.id.place_content, "马");
		tap(search, R.id.search_tv);
		ListView found = (ListView) search.findViewById(R.id.enterpriser_contacts_list);
		// The single match for the search is the person whose phone is checked below.
		assertEquals(1, found.getAdapter().getCount());
		found.getChildAt(0).findViewById(R.id.item_enterprise_user_phone).performClick();
		Intent call = Shadows.shadowOf(search).getNextStartedActivity();
		// The phone button opens the dialer with the number rather than calling.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13700000001", call.getDataString());
		found.getChildAt(0).findViewById(R.id.item_enterprise_user_sms).performClick();
		Intent text = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, text.getAction());
		assertEquals("smsto:13700000001", text.getDataString());
	}

	@Test
	public void aRefusedSearchClosesItsSpinnerAndAnEmptyOneIsNotSent() {
		home();
		me().put("EnterpriseState", 1); // certification under review again
		Activity search = Robolectric.buildActivity(EnterpriseContactsSearchActivity.class).setup().get();
		// With an empty box the screen shows a toast and sends no request.
		tap(search, R.id.search_tv);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		type(search, R.id.place_content, "马");
		tap(search, R.id.search_tv);
		assertEquals("您还不是企业员工", ShadowToast.getTextOfLatestToast());
		// A refused search still dismisses its progress dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static ListView people(Activity contacts) {
		return (ListView) contacts.findViewById(R.id.enterpriser_contacts_user_list);
	}
}
