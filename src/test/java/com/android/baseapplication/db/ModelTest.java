/*
 * Exercises Model's save, load, update, delete and list calls against real SQLite tables, using
 * the app's COMMONCATEGORY and the Item model declared here. Item covers what the category does
 * not: a UNIQUE column, a Date stored through its serializer, and byte and short fields. Each test
 * expects its tables to be empty at the start, as the counts it asserts show.
 */
package com.android.baseapplication.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.belletor.software.model.COMMONCATEGORY;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs on the database the app's own start opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	/**
	 * Its table is created on first use through SqliteInit.getTableInfo, with code as TEXT UNIQUE
	 * and INTEGER columns for made, level and small.
	 */
	@Table(name = "ITEM")
	public static class Item extends Model {
		@Column(name = "code", unique = true)
		public String code;
		@Column(name = "made")
		public Date made;
		@Column(name = "level")
		public byte level;
		@Column(name = "small")
		public short small;
	}

	/**
	 * Saves a new category and returns it; it now holds its row id, which the tests read with
	 * getId.
	 */
	private static COMMONCATEGORY saved(String name, int position) {
		COMMONCATEGORY category = new COMMONCATEGORY();
		category.name = name;
		category.position = position;
		category.save();
		return category;
	}

	private static int count() {
		// Passing null, null lists every row, so this counts the whole table.
		return new COMMONCATEGORY().getList(COMMONCATEGORY.class, null, null).size();
	}

	@Test
	public void savesLoadsUpdatesAndDeletesACategory() {
		COMMONCATEGORY category = saved("tea", 3);
		COMMONCATEGORY loaded = Model.loadById(COMMONCATEGORY.class, category.getId());
		assertEquals("tea", loaded.name);
		assertEquals(3, loaded.position);

		category.name = "coffee";
		// A second save of the same object updates its row: the id stays the same and the count
		// stays 1.
		category.save();
		COMMONCATEGORY byName = Model.load(COMMONCATEGORY.class, "name", "coffee");
		assertEquals(category.getId(), byName.getId());
		assertEquals(1, count());

		category.deleteById();
		assertEquals(0, count());
	}

	@Test
	public void uniqueColumnReusesTheRowAndDateRoundTrips() {
		Item first = new Item();
		first.code = "A";
		first.made = new Date(1000L);
		first.save();
		Item second = new Item();
		second.code = "A";
		second.made = new Date(2000L);
		// second has the same code as first, so save reuses first's row instead of inserting a new
		// one. Both end up with one id, and the row now holds 2000 ms.
		second.save();

		assertEquals(first.getId(), second.getId());
		// A null value with an empty column also lists every row.
		List<Item> items = first.getList(Item.class, null, "");
		assertEquals(1, items.size());
		assertEquals(new Date(2000L), items.get(0).made);
	}

	@Test
	public void emptyTextAndSmallNumbersRoundTrip() {
		Item item = new Item();
		item.code = "";
		item.level = 7;
		// 300 does not fit in a byte, so this shows a short is stored and read back whole; the
		// empty code must come back empty, not null.
		item.small = 300;
		item.save();
		Item loaded = Model.loadById(Item.class, item.getId());
		assertEquals("", loaded.code);
		assertEquals(7, loaded.level);
		assertEquals(300, loaded.small);
	}

	@Test
	public void getListFiltersByColumnOrReturnsAll() {
		COMMONCATEGORY tea = saved("tea", 1);
		saved("milk", 2);
		// The arguments are the value and then the column, so this lists the rows whose name is
		// tea.
		List<COMMONCATEGORY> teas = tea.getList(COMMONCATEGORY.class, "tea", "name");
		assertEquals(1, teas.size());
		assertEquals(tea.getId(), teas.get(0).getId());
		assertEquals(2, count());
	}

	@Test
	public void updateByIdWritesCurrentValues() {
		COMMONCATEGORY category = saved("tea", 1);
		category.price = "9.50";
		// updateById writes the price set after saving and adds no row.
		category.updateById();
		assertEquals("9.50", Model.<COMMONCATEGORY> loadById(COMMONCATEGORY.class, category.getId()).price);
		assertEquals(1, count());
	}

	@Test
	public void deletesRemoveRows() {
		COMMONCATEGORY first = saved("tea", 1);
		COMMONCATEGORY second = saved("milk", 2);
		// Deletes by id, so only the first row goes.
		Model.delete(COMMONCATEGORY.class, first.getId());
		assertNull(Model.loadById(COMMONCATEGORY.class, first.getId()));
		assertNotNull(Model.loadById(COMMONCATEGORY.class, second.getId()));

		Model.deleteTable(COMMONCATEGORY.class);
		assertEquals(0, count());
		// clear on a freshly saved category also leaves the table empty.
		saved("tea", 1).clear();
		assertEquals(0, count());
	}

	@Test
	public void getCursorReadsBack() {
		COMMONCATEGORY category = saved("tea", 7);
		// Raw SQL: columns are read by their position in the SELECT list, and the caller closes
		// the cursor.
		Cursor cursor = category.getCursor(COMMONCATEGORY.class, "SELECT name, position FROM COMMONCATEGORY");
		assertTrue(cursor.moveToFirst());
		assertEquals("tea", cursor.getString(0));
		assertEquals(7, cursor.getInt(1));
		cursor.close();
	}
}
