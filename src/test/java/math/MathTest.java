/*
 * Checks the math package's value types by calling them and comparing their printed or returned
 * results with numbers worked by hand. It covers combinations of a list, double and float vectors,
 * percentages, filtering of outliers from a list of values, and the orderings of x-y points. The
 * filter tests share two helpers: values() supplies nine small values and one far above them, and
 * kept() prints what a filter returned, in iteration order. Each test builds its own objects, so
 * the tests can run in any order.
 */
package math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class MathTest
{
	@Test
	void combinationsAreOneObjectAndARunOfLaterOnes()
	{
		// Pairs come first, then each triple made of one element and a run of two that follow it:
		// 0 with 1,2 or with 2,3, and 1 with 2,3. So 0,1,3 never appears, and there are ten
		// combinations in all.
		LinkedList<Combination> combs = Combination.generate(new Integer[] {0, 1, 2, 3});
		assertEquals("[|0,1|, |0,2|, |0,3|, |1,2|, |1,3|, |2,3|, |0,1,2|, |0,2,3|, |1,2,3|, |0,1,2,3|]", combs.toString());
		// An array and a list of the same elements must give the same combinations.
		assertEquals(combs.toString(), Combination.generate(new LinkedList<Object>(Arrays.asList(0, 1, 2, 3))).toString());
	}

	@Test
	void vectors() throws Exception
	{
		DoubleVector a = new DoubleVector(3, 4, 0), b = new DoubleVector(new double[] {1, 0, 0});
		assertEquals(3, a.dot(b));
		// The difference is (2,4,0), so the separation is the square root of 4 + 16.
		assertEquals(Math.sqrt(20), a.separation(b), 1e-12);
		assertEquals(5, a.mag());
		// combine appends b's elements after a's, giving six.
		assertEquals("[3.0,4.0,0.0,1.0,0.0,0.0]", a.combine(b).format(new DecimalFormat("0.0")));
		a.sum(b);
		a.mul(2);
		// sum and mul change a in place: (3,4,0) plus (1,0,0) is (4,4,0), doubled to (8,8,0).
		assertEquals("[8.0,8.0,0.0]", a.format(new DecimalFormat("0.0")));
		a.normalize();
		assertEquals(1, a.mag(), 1e-12);
		// compareTo orders by magnitude: after normalizing, a has magnitude 1, which is less than
		// 2 and more than 0.5.
		assertEquals(-1, a.compareTo(new DoubleVector(new float[] {0, 2, 0})));
		assertEquals(1, a.compareTo(new DoubleVector(0, 0.5, 0)));
		// Length mismatches and zero-length vectors throw, with these exact messages.
		assertEquals("number of elements must match", assertThrows(Exception.class, () -> b.dot(new DoubleVector(2))).getMessage());
		assertEquals("*** Invalid number of elements", assertThrows(Exception.class, () -> new DoubleVector(0)).getMessage());

		FloatVector f = new FloatVector(3, 4, 0), g = new FloatVector(new float[] {1, 0, 0});
		assertEquals(3f, f.dot(g));
		assertEquals((float)Math.sqrt(20), f.separation(g), 1e-6);
		// A DoubleVector built from f, which still holds (3,4,0) here, has magnitude 5.
		assertEquals(5f, new DoubleVector(f).mag(), 1e-6);
		f.sum(g);
		f.mul(0.5f);
		// (3,4,0) plus (1,0,0) is (4,4,0), halved to (2,2,0).
		assertEquals("[2.0,2.0,0.0,1.0,0.0,0.0]", f.combine(g).format(new DecimalFormat("0.0")));
		// f's magnitude, the square root of 8, is above g's 1.
		assertEquals(1, f.compareTo(g));
		assertThrows(Exception.class, () -> g.dot(new FloatVector(2)));

		// Vectors of the same magnitude compare as equal, and hash alike
		assertEquals(0, new DoubleVector(0, 0, 5).compareTo(new DoubleVector(3, 4, 0)));
		assertEquals(0, new DoubleVector(3, 4, 0).compareTo(new DoubleVector(0, 0, 5)));
		// A hash set finds (0,0,5) after (3,4,0) is added, so equals and hashCode must agree with
		// the magnitude order.
		assertTrue(new HashSet<FloatVector>(Arrays.asList(new FloatVector(3, 4, 0))).contains(new FloatVector(0, 0, 5)));
		assertEquals(0, new FloatVector(0, 0, 5).compareTo(new FloatVector(3, 4, 0)));
	}

	@Test
	void percentRoundsToTheNearestWholePercent()
	{
		Percent pc = new Percent(12.34f);
		// 12.34 prints with one decimal, and asInt drops the fraction.
		assertEquals("12.3%", pc.toString());
		assertEquals(12, pc.asInt());
		// Rounding takes 12.5 up to 13 and marks the result as rounded, which then prints with no
		// decimal.
		assertEquals("13%", new Percent(12.5f).round().toString());
		assertTrue(new Percent(12.5f).round().rounded());
		assertEquals(-1, pc.compareTo(new Percent(13f)));
		assertTrue(pc.equals(new Percent(12.34f)));
	}

	/** A value the filters work on, as a caller's object would be. */
	static class Value implements Filterable
	{
		private double iValue, iResidual;

		Value(double value) {iValue = value;}

		public double residual() {return iResidual;}
		public void setResidual(double residual) {iResidual = residual;}
		/**
		 * Every value weighs 1 and always has a value, so the filters treat them all alike; the
		 * setters for weight, x filtering and object do nothing.
		 */
		public double weight() {return 1;}
		public void setWeight(double weight) {}
		public boolean hasValue() {return true;}
		public double value() {return iValue;}
		public void setValue(double value) {iValue = value;}
		public String label() {return "v" + iValue;}
		public void setFilterByX(boolean set) {}
		public boolean isFilterByX() {return false;}
		public void setObject(Object obj) {}
		public Object object() {return null;}
		/**
		 * Prints as a whole number, which is how kept() lists the values.
		 */
		@Override public String toString() {return "" + (int)iValue;}
	}

	/** @return Values 1..9 and one far above, 100: mean 14.5, sigma 30.4. */
	static Filterable.List<Value> values()
	{
		Filterable.List<Value> list = new Filterable.List<Value>("values");
		for (int i = 1; i <= 9; i++) list.add(new Value(i));
		list.add(new Value(100));
		return list;
	}

	/**
	 * Joins what the list's iterator yields with spaces and trims the last one; an empty list
	 * gives an empty string.
	 */
	static String kept(Filterable.List<Value> list)
	{
		String text = "";
		for (java.util.Iterator<Filterable> iter = list.iterator(); iter.hasNext();) text += iter.next() + " ";
		return text.trim();
	}

	@Test
	void outliersAreFilteredAboveAndBelowTheMean()
	{
		LinkedList<Filterable> removed = new LinkedList<Filterable>();
		Filterable.List<Value> list = values();
		// 100 lies 85.5 above the mean of 14.5, over two sigma, while each of 1 to 9 lies within
		// 14.5 of it, so only 100 is removed.
		assertEquals("1 2 3 4 5 6 7 8 9", kept(list.noOutliers("in", 2f, removed)));
		assertEquals("[100]", removed.toString());
		assertEquals("1 2 3 4 5 6 7 8 9", kept(list.noOutliersAbove("below", 2f, new LinkedList<Filterable>())));
		assertEquals("100", kept(list.onlyOutliersAboveRel("above", 2f, new LinkedList<Filterable>())));
		// The low outliers shrink as the factor grows: 0.1 keeps every value from 1 to 9, and 2
		// keeps none.
		assertEquals("1 2 3 4 5 6 7 8 9", kept(list.onlyOutliersBelowRel("low", 0.1f, new LinkedList<Filterable>())));
		assertEquals("", kept(list.onlyOutliersBelowRel("low", 2f, new LinkedList<Filterable>())));

		removed.clear();
		assertEquals(2, list.trimMax(0.5f, 0.5f, removed).numFiltered()); // 100, then 9: each counted once
		assertEquals(100, removed.getFirst().value());
		assertEquals(1, list.trimMin(0.5f, new LinkedList<Filterable>()).numFiltered());
		Filterable.List<Value> withoutMax = list.removeMax(new LinkedList<Filterable>());
		assertEquals("1 2 3 4 5 6 7 8 9", kept(withoutMax));
		// removeMin drops only the 1.
		assertEquals("2 3 4 5 6 7 8 9 100", kept(list.removeMin(new LinkedList<Filterable>())));
		assertEquals("100", kept(list.diff(withoutMax)));
		// The filters return new lists: list still holds all ten values, so max, min and the mean
		// of 145 / 10 are unchanged.
		assertEquals(100, list.max().value());
		assertEquals(1, list.min().value());
		assertEquals(14.5, list.stats().avg(), 1e-12);

		Filterable.List<Value> same = new Filterable.List<Value>("same"); // no spread: sigma is zero
		for (int i = 0; i < 3; i++) same.add(new Value(5));
		// With equal values nothing stands out. The preemptive timeout fails the test instead of
		// hanging if trimming never ends, and the result must be empty.
		assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> same.trimMin(0.5f, new LinkedList<Filterable>())).size());
	}

	@Test
	void pointsOrderByTheirComparators()
	{
		// Labels differ from the names the loop uses: a is labelled b and b is labelled a, so
		// label order differs from x order.
		XYpoint.Float a = new XYpoint.Float(1f, 5f, "b"), b = new XYpoint.Float(2f, 3f, "a"), c = new XYpoint.Float(3f, 4f, "c");
		// With true, XOrderer and YOrderer run from high to low and their reverses from low to
		// high. LabelOrderer puts b, labelled a, first, and OrderAdded keeps the order of
		// addition.
		String[] orders = {"c b a", "a b c", "a c b", "b c a", "b a c", "a b c"};
		java.util.Comparator<?>[] comparators = {new XYpoint.Float.XOrderer(true), new XYpoint.Float.ReverseXOrderer(true),
				new XYpoint.Float.YOrderer(true), new XYpoint.Float.ReverseYOrderer(true), new XYpoint.Float.LabelOrderer(false),
				new XYpoint.Float.OrderAdded()};
		for (int i = 0; i < orders.length; i++)
		{
			@SuppressWarnings("unchecked")
			TreeSet<XYpoint.Float> set = new TreeSet<XYpoint.Float>((java.util.Comparator<XYpoint.Float>)comparators[i]);
			set.addAll(Arrays.asList(a, b, c));
			String labels = "";
			// Names each point by its x (1, 2 or 3 becomes a, b or c), not by its label.
			for (XYpoint.Float point : set) labels += point.x() == 1 ? "a " : point.x() == 2 ? "b " : "c ";
			assertEquals(orders[i], labels.trim(), "comparator " + i);
		}
		assertEquals(1, a.compareTo(b)); // natural order is by y
		XYpoint.Float e = new XYpoint.Float(9f, 5f, "e");
		// Equal y compares as 0 whatever x is, so a TreeSet in natural order would keep only one
		// of a and e.
		assertEquals(0, a.compareTo(e));
		assertEquals(0, e.compareTo(a));
		assertEquals(0, new XYpoint.Double(1, 2).compareTo(new XYpoint.Double(3, 2)));
		// A point built from one number has only a y.
		assertTrue(!new XYpoint.Float(4f).hasX() && new XYpoint.Float(4f).hasY());
		assertEquals("a: x=2.0, y=3.0", b.toString());
		// With a format, toString gives just the two numbers.
		assertEquals("2.0, 3.0", b.toString(new DecimalFormat("0.0")));
		XYpoint.Double d = new XYpoint.Double(1, 2, 0.5, "d");
		assertTrue(d.hasXandY() && d.hasYUncer());
		assertEquals("d: x=1.0, y=2.0, unc=0.5", d.toString());
	}
}
