/*
 * Checks the statistics classes against values worked by hand and against the Apache Commons Math
 * t-test and simple regression, which serve as reference. The tests cover weighted distribution
 * summaries, Welch's t-test, covariance and correlation, linear regression, and the text each
 * class's main method prints. The last test swaps System.out for an in-memory stream, so it puts
 * the original back in a finally block before checking the text.
 */
package math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.math3.stat.descriptive.StatisticalSummaryValues;
import org.apache.commons.math3.stat.inference.TTest;
import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.junit.jupiter.api.Test;

class StatisticsTest
{
	@Test
	void distStatsWeightsItsValues() throws Exception
	{
		DistStats stats = new DistStats("test");
		// Five values, each of weight 1: the squared deviations from 3 sum to 10, and 10 / 4 gives
		// a variance of 2.5.
		for (int i = 1; i <= 5; i++) stats.add(i, 1);
		assertEquals(3.0, stats.avg());
		assertEquals(Math.sqrt(2.5), stats.sigma(), 1e-12);
		assertEquals(Math.sqrt(2.5 / 5), stats.sigmaOfAvg(), 1e-12);
		// 1.8 matches 2.576 times sigmaOfAvg (about 0.707), and 4.1 matches 2.576 times sigma
		// (about 1.581), both to the digit shown. The last bracket holds the smallest and largest
		// values.
		assertEquals("DistStats: test(5): 3.0 [1.2,4.8] [-1.1,7.1] [1.0 >< 5.0]", stats.toString());
		assertEquals("test: 3.0 +/- 1.8 99%CI", stats.abbrevString());

		DistStats weighted = new DistStats("w");
		weighted.add(10, 3);
		weighted.add(20, 1);
		// Weights 3 and 1 give (30 + 20) / 4.
		assertEquals(12.5, weighted.avg());
		DistStats repeated = new DistStats("r");
		// The third argument repeats a value, so 10 three times at weight 1 gives the same mean as
		// one 10 at weight 3.
		repeated.add(10, 1, 3);
		repeated.add(20, 1, 1);
		assertEquals(weighted.avg(), repeated.avg());
		repeated.add(stats);
		// Adding another summary merges its five values with the four counted here.
		assertEquals(9, repeated.numValues());
		assertEquals(1.0, repeated.minValue());

		assertEquals("DistStats: e(0): empty", new DistStats("e").toString());
		// An empty summary has no spread: sigma is NaN rather than zero.
		assertEquals(Double.NaN, new DistStats("e").sigma());
	}

	@Test
	void welchTTestMatchesTheUnequalVarianceTest() throws Exception
	{
		// The constructor takes standard deviations, while the reference summaries take the
		// variances 9.0 and 0.9.
		WelchTTest test = new WelchTTest("a", 20.6, 3.0, 10, 22.1, Math.sqrt(0.9), 20);
		TTest reference = new TTest();
		StatisticalSummaryValues one = new StatisticalSummaryValues(20.6, 9.0, 10, 0, 0, 0);
		StatisticalSummaryValues two = new StatisticalSummaryValues(22.1, 0.9, 20, 0, 0, 0);
		// t() gives the size of the statistic, so it is compared with the reference's absolute
		// value.
		assertEquals(Math.abs(reference.t(one, two)), test.t(), 1e-9);
		assertEquals(reference.tTest(one, two), test.p(), 1e-9);
		// 9.911 is the Welch degrees of freedom. The variances of the means are 9 / 10 = 0.9 and
		// 0.9 / 20 = 0.045, and 0.945 squared over (0.9 squared / 9 + 0.045 squared / 19) is
		// 9.911.
		assertEquals("WelchTTest: a, t(9.911) -> 0.154", test.toString());
		// With a single data point in the first group, the test cannot be formed.
		assertEquals("*** Too few datapoints", assertThrows(Exception.class, () -> new WelchTTest(1, 1, 1, 2, 1, 5)).getMessage());
	}

	@Test
	void covarianceGivesCorrelationSlopeAndIntercept() throws Exception
	{
		Covariance line = new Covariance("x", "y");
		for (int i = 1; i <= 3; i++) line.add(new XYpoint.Double(i, i));
		// Points on the line y = x correlate exactly.
		assertEquals(1.0, line.coeff(), 1e-12);

		double[] ys = {2, 1, 4, 3, 6, 5};
		Covariance cov = new Covariance("x", "y");
		SimpleRegression reference = new SimpleRegression();
		for (int i = 0; i < ys.length; i++) {cov.add(new XYpoint.Double(i + 1, ys[i])); reference.addData(i + 1, ys[i]);}
		assertEquals(reference.getR(), cov.coeff(), 1e-12);
		assertEquals(reference.getSignificance(), cov.p(), 1e-9);
		assertEquals(0.0416, cov.p(), 1e-4);
		assertEquals(reference.getSlope(), cov.slope(), 1e-12);
		assertEquals(reference.getIntercept(), cov.intercept(), 1e-12);
		assertEquals(reference.getRSquare(), cov.r2(), 1e-12);
		// 0.829 squared is 0.687, the R2.
		assertEquals("r=0.829, R2=0.687", cov.minString());
	}

	@Test
	void linearRegressionFitsTheLeastSquaresLine() throws Exception
	{
		// The leading column of ones makes b(0) the intercept and b(1) the slope of y on the
		// second column.
		double[][] x = {{1, 11}, {1, 20}, {1, 30}, {1, 40}, {1, 50}};
		double[] y = {10, 12, 13, 15, 16};
		LinearRegression regression = new LinearRegression(x, y);
		SimpleRegression reference = new SimpleRegression();
		for (int i = 0; i < y.length; i++) reference.addData(x[i][1], y[i]);
		assertEquals(reference.getIntercept(), regression.b(0), 1e-9);
		assertEquals(reference.getSlope(), regression.b(1), 1e-9);
		assertEquals(reference.getRSquare(), regression.R2(), 1e-9);
		assertEquals(reference.getSlopeStdErr(), Math.sqrt(regression.bVar(1)), 1e-9); // n - 2 degrees of freedom
		assertEquals(reference.getSignificance(), regression.pb(1), 1e-9);
		assertEquals(reference.getSignificance(), regression.pF(), 1e-9); // F(1, n - 2) is the slope's t squared
		// getSlopeConfidenceInterval takes alpha, so 0.01 gives the half width of the 99 percent
		// interval.
		double half = reference.getSlopeConfidenceInterval(0.01); // two-sided
		assertEquals(new Covariance.CI(99, reference.getSlope() - half, reference.getSlope() + half).toString(),
				regression.bCI(1, 99).toString());
		double[] fit = regression.fit(), residuals = regression.residuals();
		// Each fitted value plus its residual gives back the observed y.
		for (int i = 0; i < y.length; i++) assertEquals(y[i], fit[i] + residuals[i], 1e-9);
		// change is the fitted rise from the first row to the last, which is the slope times 50 -
		// 11.
		assertEquals(fit[4] - fit[0], regression.change(), 1e-12);
		// Five rows of x against two y values are rejected.
		assertEquals("*** Invalid dimensions",
				assertThrows(Exception.class, () -> new LinearRegression(x, new double[] {1, 2})).getMessage());
	}

	@Test
	void eachMainPrintsItsResult() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches bytes at once.
		System.setOut(new PrintStream(bytes, true));
		try
		{
			WelchTTest.main(null);
			LinearRegression.main(null);
			GaussianModel.main(null);
			Combination.main(null);
			DiffCorr.main(null);
			Covariance.main(null);
			DataBin.Dataset.main(null);
			DistStats.main(null);
		}
		finally {System.setOut(out);}
		String printed = bytes.toString();
		assertTrue(printed.contains("WelchTTest: outcome7, t(436.531) -> 0.665"));
		assertTrue(printed.contains("LinearRegression: 8.586"));
		assertTrue(printed.contains("GaussianModel: mean=25.00 \u00B1 0.05, sigma=4.99 \u00B1 0.05, peak=100.28"), printed);
		assertTrue(printed.contains("CorrCoeff: <x,y> = 1.000(1000)"));
		assertTrue(printed.contains("DataBin$Dataset: combined:3,4,3,3,13,4,3,3,false"));
		assertTrue(printed.contains("DistStats: test(5): 3.0"));
	}
}
