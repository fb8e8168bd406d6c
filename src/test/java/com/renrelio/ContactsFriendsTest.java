package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrelio.activity.contacts.AddFriendsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Friends: find a colleague by mobile and add them; the server's friend rules. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFriendsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loginAs("13800000001", "101");
	}

	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	private static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static TextView popup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (TextView) pop.getContentView().findViewById(id);
	}

	@Test
	public void addFriendFoundByMobile() throws Exception {
		AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		EditText search = (EditText) activity.findViewById(R.id.et_add_friends);
		search.setText("13800000003");
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView list = (ListView) activity.findViewById(R.id.lv_add_friends);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("王强", ((TextView) row(list, 1, R.id.tv_lv_item_add_friends_name)).getText().toString());

		row(list, 1, R.id.layout_lv_item_add_friends_add).performClick();
		idleUntil(() -> popup(R.id.tv_pop_friends_add_title).getText().length() > 0);
		assertEquals("发送好友申请", popup(R.id.tv_pop_friends_add_title).getText().toString());
		assertEquals("我是张明", popup(R.id.tv_pop_friends_add).getText().toString());
		popup(R.id.tv_pop_friends_add_submit).performClick();
		idleUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertEquals(2, StubServer.list("friends").size());
	}
}
