/*
 * Runs DatabaseHandler's search-history methods against Robolectric's application context,
 * checking order, repeats and clearing in one pass.
 */
package com.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	@Test
	public void searchHistoryIsNewestFirstWithoutRepeatsAndCanBeCleared() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addSong("cats");
		db.addSong("dogs");
		db.addSong("cats");
		db.addSong("birds");
		// The second "cats" moves ahead of "dogs" instead of adding a row, so only three entries
		// remain.
		assertEquals(Arrays.asList("birds", "cats", "dogs"), db.getAllSongs());

		db.deleteAllSearchHistory();
		assertTrue(db.getAllSongs().isEmpty());
	}
}
