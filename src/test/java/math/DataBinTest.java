/*
 * Tests the math package: binning points by y into fixed-width bins with an optional bin around
 * zero, the operations that derive new datasets from bins, fitting Gaussian, linear and quadratic
 * models directly and by differential correction, chi-square against a model, and the min, max and
 * order kept by data series. Many datasets are built by binned, four bins of width 1 from 0 to 4,
 * or by modelled, which fills bins with rounded model values so a fit has known answers.
 */
package math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.apache.commons.math3.stat.inference.ChiSquareTest;
import org.junit.jupiter.api.Test;

import mlib.MReport;

class DataBinTest
{
	static final int E = -999; // an empty bin's count

	/** @return Four bins of width 1 from 0 holding points at the given y values. */
	static DataBin.Dataset binned(float... ys)
	{
		// Bottom 0, top 4, four bins, name "d", no zero bin; points sit at x 0 as only y is
		// binned.
		DataBin.Dataset dataset = new DataBin.Dataset(0f, 4f, 4, "d", false);
		for (float y : ys) dataset.add(new XYpoint.Float(0f, y));
		return dataset;
	}

	@Test
	void pointsAreBinnedByY()
	{
		DataBin.Dataset dataset = binned(0.5f, 2.5f, 2.7f, 4f);
		// 0.5 falls in bin 0, 2.5 and 2.7 in bin 2, and 4, the top, in the last bin; bin 1 is
		// empty and so shows E, not 0.
		assertArrayEquals(new int[] {1, E, 2, 1}, dataset.binCounts());
		assertEquals(4, dataset.countSum());
		assertEquals(3, dataset.numBinsNotEmpty());
		// Only the two bins holding 1 count; the empty bin is not counted as below 2.
		assertEquals(2, dataset.numBinsBelowCount(2));
		// 2.2 falls in the bin from 2 to 3, whose centre is 2.5.
		assertEquals(2.5f, dataset.binForValue(2.2f).center(), 1e-4);
		// 9 is above the top, so the point is refused.
		assertEquals(false, dataset.add(new XYpoint.Float(0f, 9f)));
		// The counts are followed by the total, the number of bins not empty, an empty field and
		// the zero-bin flag.
		assertEquals("DataBin$Dataset: d:1,-999,2,1,4,3,,false", dataset.toString());
		// Bins 0 and 3 both hold 1, so they compare equal either way round.
		assertEquals(0, dataset.bins()[3].compareTo(dataset.bins()[0])); // the same count
		assertEquals(0, dataset.bins()[0].compareTo(dataset.bins()[3]));
		MReport report = new MReport("bins");
		dataset.append(report);
		assertEquals("total: 4", report.lines().toArray()[5]);
	}

	@Test
	void binPointsTakesItsRangeFromTheYValues() throws Exception
	{
		DataSeries.List<XYpoint.Float> points = new DataSeries.List<XYpoint.Float>("p");
		for (XYpoint.Float point : Arrays.asList(new XYpoint.Float(0f, 5f), new XYpoint.Float(0f, 10f), new XYpoint.Float(1f, 7f)))
			points.add(point);
		DataBin.Dataset dataset = DataBin.Dataset.binPoints(points, 5, false);
		// The range runs from the lowest y, 5, to the highest, 10, giving bins of width 1: 5 in
		// bin 0, 7 in bin 2, 10 in the last; here empty bins hold 0, not E.
		assertArrayEquals(new int[] {1, 0, 1, 0, 1}, dataset.binCounts());
		assertEquals(5f, dataset.bottom(), 1e-4);
		assertEquals(10f, dataset.top(), 1e-4);
		assertEquals(5, DataBin.Dataset.defNumBins(10));
	}

	@Test
	void zeroBinIsInsertedAroundZero()
	{
		// With a zero bin, the four bins from -2 to 2 become five, the middle one centred on 0;
		// each of the five points falls in its own bin.
		DataBin.Dataset inside = new DataBin.Dataset(-2f, 2f, 4, "z", true);
		for (float y : new float[] {-1.5f, -0.5f, 0f, 0.5f, 1.5f}) inside.add(new XYpoint.Float(0f, y));
		assertArrayEquals(new int[] {1, 1, 1, 1, 1}, inside.binCounts());
		assertEquals(0f, inside.bins()[2].center(), 1e-6);
		// The zero bin is numbered E and the others keep numbers 0, 1, 3 and 4.
		assertArrayEquals(new int[] {0, 1, E, 3, 4}, Arrays.stream(inside.bins()).mapToInt(DataBin::number).toArray());

		// When zero is the bottom, the zero bin comes first: 0 goes there and 0.5 into the next
		// bin, numbered 1.
		DataBin.Dataset atBottom = new DataBin.Dataset(0f, 4f, 4, "z", true);
		atBottom.add(new XYpoint.Float(0f, 0f));
		atBottom.add(new XYpoint.Float(0f, 0.5f));
		assertArrayEquals(new int[] {1, 1, E, E, E}, atBottom.binCounts());
		assertArrayEquals(new int[] {E, 1, 2, 3, 4}, Arrays.stream(atBottom.bins()).mapToInt(DataBin::number).toArray());
	}

	@Test
	void accumulatePercentDifferenceAndCombine()
	{
		DataBin.Dataset dataset = binned(0.5f, 2.5f);
		// Running totals of counts 1, E, 1, E, with an empty bin adding nothing: 1, 1, 2, 2.
		assertArrayEquals(new int[] {1, 1, 2, 2}, dataset.accum().binCounts());

		// Counts 1, 2, E, 1 as percentages of 4; the empty bin becomes 0.
		assertArrayEquals(new int[] {25, 50, 0, 25}, binned(0.5f, 1.5f, 1.6f, 3.5f).convertToPc(4).binCounts());
		DataBin.Dataset one = binned(0.5f, 2.5f), two = binned(1.5f, 2.5f);
		// Empty bins are zeroed first so diff works on counts 1, 0, 1, 0 and 0, 1, 1, 0; the
		// result holds each difference's size: 1, 1, 0, 0.
		one.zeroEmptyBins();
		two.zeroEmptyBins();
		assertArrayEquals(new int[] {1, 1, 0, 0}, one.diff(two).binCounts());
		// Datasets with different numbers of bins give null.
		assertNull(dataset.diff(new DataBin.Dataset(0f, 4f, 3, "three", false)));

		DataBin.Dataset sparse = binned(0.5f, 1.5f, 2.5f, 3.5f, 3.5f, 3.5f);
		sparse.zeroEmptyBins();
		// Counts 1, 1, 1, 3: bins 0 and 1 join to reach 2, then bin 2 joins bin 3 to make 4.
		DataBin.Dataset combined = sparse.combine(2, 1);
		assertArrayEquals(new int[] {2, 4}, combined.binCounts());
		assertEquals(0f, combined.bins()[1].weight()); // more bins combined than allowed
		assertEquals("2,1", combined.combined());
		DataBin.Dataset tail = binned(0.5f, 1.5f, 1.6f, 2.5f); // the last two bins together hold less than 2
		tail.zeroEmptyBins();
		// Counts 1, 2, 1, 0: the first two make 3 and the last two only 1, which is kept as a bin
		// of its own.
		assertArrayEquals(new int[] {3, 1}, tail.combine(2, 3).binCounts());
	}

	/** @return Bins 0..n-1 numbered, holding the model's values as counts. */
	static DataBin.Dataset modelled(DataModel model, int numBins)
	{
		DataBin[] bins = new DataBin[numBins];
		for (int i = 0; i < numBins; i++)
		{
			// Bin i spans i to i + 1, holds the model's value there rounded, and is numbered i.
			bins[i] = new DataBin(i, i + 1);
			bins[i].setCount((int)Math.round(model.value(bins[i])));
			bins[i].setNumber((short)i);
		}
		return new DataBin.Dataset(bins, "model");
	}

	@Test
	void modelsFitTheirData()
	{
		// The Gaussian is built from mean 25, sigma 5 and peak 100, which the fit must find again.
		GaussianModel gauss = GaussianModel.fit(modelled(new GaussianModel(25, 5, 100), 50));
		assertEquals(25, gauss.parm(GaussianModel.MEAN).value(), 0.1);
		assertEquals(5, gauss.parm(GaussianModel.SIGMA).value(), 0.1);
		assertEquals(100, gauss.parm(GaussianModel.PEAK).value(), 1);

		LinearModel line = LinearModel.fit(modelled(new LinearModel(2, 3), 10));
		assertEquals(2, line.parm(LinearModel.SLOPE).value(), 1e-3);
		assertEquals(3, line.parm(LinearModel.YINTER).value(), 1e-3);
		QuadraticModel quad = QuadraticModel.fit(modelled(new QuadraticModel(1, 0.3, 2), 10)); // rounded, so not an exact fit
		assertEquals(1, quad.parm(QuadraticModel.CONSTX2).value(), 0.02);
		quad = QuadraticModel.fit(modelled(new QuadraticModel(2, 1, 5), 10)); // counts 2k^2 + 3k + 6, an exact fit
		assertEquals(2, quad.parm(QuadraticModel.CONSTX2).value(), 1e-6);
		assertEquals(1, quad.parm(QuadraticModel.CONSTX).value(), 1e-6);
		assertEquals(5, quad.parm(QuadraticModel.CONST).value(), 1e-6);

		// A peak in the last bin has no neighbour to start the fit from
		assertNull(GaussianModel.fit(modelled(new GaussianModel(9.5, 0.3, 100), 10)));
		assertNull(GaussianModel.fit(modelled(new GaussianModel(3, 1, 100), 6))); // too few bins
	}

	@Test
	void diffCorrReportsItsStatus()
	{
		DataBin.Dataset dataset = modelled(new GaussianModel(25, 5, 100), 50);
		DataModel[] models = {new GaussianModel(25, 3, 150)};
		// Starts from sigma 3 and peak 150, away from the data's sigma 5 and peak 100.
		DiffCorr corr = new DiffCorr(dataset, models, .01, 10);
		assertEquals(DiffCorr.CONVERGED, corr.iterate());
		assertEquals(5, corr.numIter()); // each pass but the last solves
		assertEquals(25, models[0].parm(GaussianModel.MEAN).value(), 0.1);
		assertEquals(5, models[0].parm(GaussianModel.SIGMA).value(), 0.1);
		assertEquals(100, models[0].parm(GaussianModel.PEAK).value(), 1);
		// After iterating, each bin's model count is the fitted model's value at that bin.
		assertEquals((float)models[0].value(dataset.bins()[20]), dataset.bins()[20].modelCount());
		corr = new DiffCorr(dataset, new DataModel[] {new GaussianModel(25, 0.3, 100)}, .01, 10); // worse after its first solve
		assertEquals(DiffCorr.DIVERGED, corr.iterate());
		assertEquals(1, corr.numIter());
		DataBin[] same = {new DataBin(0, 1), new DataBin(0, 1), new DataBin(0, 1)}; // no spread to find a slope from
		for (DataBin bin : same) bin.setCount(2);
		assertEquals(DiffCorr.SINGULAR, new DiffCorr(new DataBin.Dataset(same, "same"), new DataModel[] {new LinearModel(0, 0)}).iterate());

		GaussianModel fixedSigma = new GaussianModel(24, 5, 90);
		// Sigma is held out of the solve, so it stays exactly 5 while the mean is fitted.
		fixedSigma.parm(GaussianModel.SIGMA).setSolveFor(false);
		assertEquals(DiffCorr.CONVERGED, new DiffCorr(dataset, new DataModel[] {fixedSigma}).iterate());
		assertEquals(25, fixedSigma.parm(GaussianModel.MEAN).value(), 0.1);
		assertEquals(5, fixedSigma.parm(GaussianModel.SIGMA).value());

		LinearModel background = new LinearModel(0.5, 10);
		for (DataBin bin : dataset.bins()) bin.setCount(bin.count() + (int)Math.round(background.value(bin)));
		DataModel[] both = {new GaussianModel(24, 4, 90), new LinearModel(0.3, 5)}; // their values add on the same bins
		assertEquals(DiffCorr.CONVERGED, new DiffCorr(dataset, both, .001, 10).iterate());
		assertEquals(0.5, both[1].parm(LinearModel.SLOPE).value(), 0.05);
		assertEquals(25, both[0].parm(GaussianModel.MEAN).value(), 0.1);
	}

	@Test
	void chiSquareOfTheModel()
	{
		DataBin.Dataset dataset = binned(0.5f, 1.5f, 1.6f, 2.5f, 3.5f, 3.6f);
		// The dataset stores the model's value, 1.5 in every bin, against counts 1, 2, 1, 2.
		dataset.putModel(new LinearModel(0, 1.5));
		LinearModel model = new LinearModel(0, 1.5);
		// Each bin is 0.5 from 1.5, giving 0.25 / 1.5 per bin over four bins, divided by four bins
		// less two parameters less one.
		assertEquals((0.25 / 1.5 * 3 + 0.25 / 1.5 * 1) / (4 - 2 - 1), model.unitChiSquare(dataset), 1e-6);
		// Checked against Apache Commons Math's chi-square of the same expected and observed
		// values.
		assertEquals(new ChiSquareTest().chiSquare(new double[] {1.5, 1.5, 1.5, 1.5}, new long[] {1, 2, 1, 2}),
				model.chiSquareTest(dataset), 1e-9);
		assertEquals("LinearModel: slope=0.00 \u00B1 0.00, yinter=1.50 \u00B1 0.00", model.toString());
	}

	@Test
	void seriesKeepTheirMinAndMaxWhateverWayPointsAreAdded()
	{
		// low has the lowest y but the highest x, so min and max go by y while the x ordering puts
		// low first.
		XYpoint.Float low = new XYpoint.Float(3f, 1f), high = new XYpoint.Float(1f, 9f), mid = new XYpoint.Float(2f, 5f);
		DataSeries.List<XYpoint.Float> list = new DataSeries.List<XYpoint.Float>("l");
		list.add(Arrays.asList(mid, low, high));
		assertEquals(low, list.min());
		assertEquals(high, list.max());
		DataSeries.Set<XYpoint.Float> set = new DataSeries.Set<XYpoint.Float>("s", new XYpoint.Float.XOrderer(true));
		set.add(list);
		assertEquals(low, set.min());
		assertEquals(high, set.max());
		assertEquals(mid, set.median());
		assertEquals("[" + low + ", " + mid + ", " + high + "]", set.objects().toString()); // x descending
		assertEquals(3, set.clone().size());
		// The anonymous list holds only mid, which both lists share.
		assertEquals(1, list.intersection(new DataSeries.List<XYpoint.Float>("one") {{add(mid);}}).size());

		list.add(mid); // a list keeps its duplicates and its order, and so does its copy
		assertEquals(list.objects().toString(), list.clone().objects().toString());
		// After clearing, a single added point is both min and max, in a list and in a set.
		list.clear();
		list.add(mid);
		assertEquals(mid, list.min());
		assertEquals(mid, list.max());
		set.clear();
		set.add(mid);
		assertEquals(mid, set.min());
		assertEquals(mid, set.max());
	}
}
