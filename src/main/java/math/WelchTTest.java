/*
 * Compares two means by Welch's unequal-variance t test from summary statistics: mean, spread and
 * count for each sample. The six-argument constructor computes the combined standard error, t,
 * Welch-Satterthwaite degrees of freedom and two-sided p at once. The other constructors only
 * supply inputs through it, and results are read back by the getters or toString.
 */
package math;

import java.text.DecimalFormat;

import org.apache.commons.math3.distribution.TDistribution;

import briretec.Utility;

public class WelchTTest
{
	private String iName = "";
	private double iSigma = 0.0d;
	private double it = 0.0d;
	private double idf = 0.0d;
	private double ip = 0.0d;
	private static final DecimalFormat FORMAT = new DecimalFormat("0.000");

	//-----------------------------------------------------------
	public static void main(String[] args)
	{
		try
		{
			// Worked case: 9/10 + 0.9/20 = 0.945, so the standard error is 0.972, t = 1.5 / 0.972,
			// about 1.54, and df = 0.945^2 / (0.81/9 + 0.045^2/19), about 9.91. This result is
			// replaced by the next test before printing.
			WelchTTest test = new WelchTTest(20.6d, Math.sqrt(9.0d), 10, 22.1d, Math.sqrt(0.9d), 20);
			double f = Covariance.CI99FACTOR;
			test = new WelchTTest("outcome1",	73.5,	9.9/f,	675,		75.0,	2.9 / f,	7805);
			System.out.println(test);
			test = new WelchTTest("outcome2",	68.6,	4.3 / f,	3661,	73.8,	1.2 / f,	48985);
			System.out.println(test);
			test = new WelchTTest("outcome3",	65.8,	8.3 / f,	970,	69.9,	2.4 / f,	12048);
			System.out.println(test);
			test = new WelchTTest("outcome7", 67.6,	12.4 / f,	435,	67.5,	2.9 / f,	8172);
			System.out.println(test);
			test = new WelchTTest("outcome8", 68.4,	5.4 / f,	2269,	70.3,	1.6 / f,	27013);
			System.out.println(test);
			test = new WelchTTest("outcome10", 77.1,	12.8 / f,	406,	76.0,	3.6 / f,	5107);
			System.out.println(test);
			test = new WelchTTest("outcome11", 71.3,	11.0 / f,	551,	73.7,	3.2 / f,	6676);
			System.out.println(test);

		}
		catch(Exception xcp) { System.out.println(xcp); }
	}

	//-----------------------------------------------------------
	public WelchTTest(double mean1, double sigma1, int size1, double mean2, double sigma2, int size2) throws Exception
	{
		// Each sample needs at least two values, since size - 1 divides below; otherwise
		// Utility.throwError is called.
		if (size1 > 1 && size2 > 1)
		{
			iSigma = Math.sqrt(sigma1 * sigma1 / size1 + sigma2 * sigma2 / size2);
			it = Math.abs(mean1 - mean2) / iSigma;
			double factor = sigma1 * sigma1 / size1;
			double denom1 = factor * factor / (size1 - 1);
			factor = sigma2 * sigma2 / size2;
			double denom2 = factor * factor / (size2 - 1);
			// iSigma squared is the sum of per-sample variances of the mean, so this is that sum
			// squared.
			double numer = iSigma * iSigma * iSigma * iSigma;
			idf = numer / (denom1 + denom2);
			TDistribution dist = new TDistribution(idf);
			// Two-sided p from the absolute t.
			ip = 2.0d*(1.0d - dist.cumulativeProbability(it));
		}
		else Utility.throwError("Too few datapoints");
	}
	//-----------------------------------------------------------
	public WelchTTest(String name, double mean1, double sigma1, int size1, double mean2, double sigma2, int size2) throws Exception
	{
		this(mean1, sigma1, size1, mean2, sigma2, size2);
		iName = name;
	}

	//-----------------------------------------------------------
	public WelchTTest(DistStats stats1, DistStats stats2) throws Exception
	{
		this(stats1.avg(), stats1.sigma(), stats1.numValues(), stats2.avg(), stats2.sigma(), stats2.numValues());
	}

	//-----------------------------------------------------------
	public double t() { return it; }
	public double df() { return idf; }
	public double p() { return ip; }
	public String name() { return iName; }

	//-----------------------------------------------------------
	@Override
	public String toString()
	{
		String str = Utility.objPrefix(this);
		str += iName + ", ";
		// Prints the degrees of freedom and p, but not t itself.
		str += "t("  + FORMAT.format(idf) + ")" + " -> ";
		str += FORMAT.format(ip);


		return str;
	}

	//-----------------------------------------------------------
}
