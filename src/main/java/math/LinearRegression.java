/*
 * Fits an ordinary least-squares model y = X*B by the normal equations and reports coefficient,
 * fit and significance statistics. The constructor does all the matrix work once, storing
 * coefficients, fitted values, the coefficient covariance and three sums of squares. The accessors
 * read those fields, and fit, residuals and the residual summaries recompute X*B. X is used as
 * given, so an intercept needs a column of ones, as in main. The t and F tests use n - p residual
 * degrees of freedom, so the data needs more points than columns.
 */
package math;

import Jama.Matrix;

import java.text.DecimalFormat;

import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.distribution.TDistribution;

import briretec.Utility;

public class LinearRegression
{
	/**
	 * Design matrix of n rows by p columns, and the n by 1 column of observations.
	 */
	private Matrix iX = null;
	private Matrix iY = null;

	/**
	 * Number of points n and number of columns p; n - p is the divisor for the residual variance
	 * and the degrees of freedom for t and F.
	 */
	private int iNumY;
	private int iNumX;

	//-----------------------------------------------
	// y(pts,1) = X(pts,parm) * B(parm,1)
	// X(pts,parm)

	// B(parm,1)
	private Matrix iB = null;
	/**
	 * Fitted values X*B as n by 1, and the p by p coefficient covariance (X^T X)^-1 scaled by the
	 * residual variance.
	 */
	private Matrix iFit = null;
	private Matrix iCovariance = null;

	/**
	 * Residual, total (y about its mean) and regression (fit about that mean) sums of squares; R2
	 * and F are ratios of these.
	 */
	private double iResidualSS;
	private double iTotalSS;
	private double iRegressionSS;

	/**
	 * Student t with n - p degrees of freedom, shared by pb and bCI.
	 */
	private TDistribution iTdist = null;

	private static final DecimalFormat FORMAT = new DecimalFormat("0.000");

	//-----------------------------------------------------------
	public static void main(String[] args)
	{
		// Five points with an intercept column; slope = 146.8 / 960.8, so the fit gives about b(0)
		// = 8.586 and b(1) = 0.153, and change() is about 0.153 * 39 = 5.96.
		double[][] x = {{1, 11}, {1, 20}, {1, 30}, {1, 40}, {1, 50}};
		double[] y = {10, 12, 13, 15, 16};
		try
		{
			LinearRegression regression = new LinearRegression(x, y);
			System.out.println(regression);
			double[] fit = regression.fit();
			for (double value: fit) System.out.println(value);
		}
		catch(Exception xcp)
		{
			System.out.println(xcp);
		}
	}

	//-----------------------------------------------------------
	public LinearRegression(double[][] x, double[] y) throws Exception
	{
		// Each row of x pairs with one y value; x[0] below also needs at least one row.
		if (x.length != y.length)
		{
			Utility.throwError("Invalid dimensions");
		}

		iNumY = y.length;
		iNumX = x[0].length;

		iX = new Matrix(x);
		// Jama packs the array by columns into iNumY rows, giving an n by 1 column.
		iY = new Matrix(y, iNumY);
		Matrix xT = iX.transpose();
		// (X^T X)^-1 X^T is the p by n pseudo-inverse; the inverse needs linearly independent
		// columns of x.
		Matrix xTxxT = xT.times(iX).inverse().times(xT);

		iB = xTxxT.times(iY);

		Matrix projection = iX.times(xTxxT);
		iFit = projection.times(iY);
		Matrix resid = iY.minus(iFit);
		// resid^T resid is 1 by 1, so its trace is the residual sum of squares.
		iResidualSS = resid.transpose().times(resid).trace();
		double variance = iResidualSS / (iNumY - iNumX);
		// Unbiased residual variance times (X^T X)^-1; each diagonal entry is one coefficient's
		// variance.
		iCovariance = xT.times(iX).inverse().times(variance);

		// Now the tricky bit: R^2
		double sum = 0.0d;
		for (int i = 0; i < iNumY; i++) sum += y[i];
		double avg = sum / iNumY;
		double[] work = new double[iNumY];
		for (int i = 0; i < iNumY; i++) work[i] = avg;
		Matrix mean = new Matrix(work, iNumY);

		Matrix diff = iY.minus(mean);
		// diff * diff^T is n by n, and its trace is the sum of squared deviations, the same as
		// diff^T * diff.
		iTotalSS = diff.times(diff.transpose()).trace();

		diff = iFit.minus(mean);
		iRegressionSS = diff.times(diff.transpose()).trace();

		iTdist = new TDistribution(iNumY - iNumX);
	}

	//-----------------------------------------------------------
	// the jth regression parameter
	public double b(int j)
	{
		return iB.get(j,0);
	}

	//-----------------------------------------------------------
	public double bVar(int j)
	{
		return iCovariance.get(j,j);
	}
	//-----------------------------------------------------------
	public double pb(int j)
	{
		// The t statistic is the coefficient over its standard error, and the p-value is
		// two-sided.
		double t = Math.abs(b(j) / Math.sqrt(bVar(j)));
		double p = 2*(1 - iTdist.cumulativeProbability(t));
		return p;
	}

	//-----------------------------------------------------------
	// the jth confidence interval at levelPc/100
	public Covariance.CI bCI(int j, int levelPc)
	{
		// A two-sided interval takes the upper quantile at (1 + level) / 2, e.g. 0.995 for levelPc
		// 99; dividing by 100.0 keeps the level fractional.
		double factor = iTdist.inverseCumulativeProbability((1 + levelPc / 100.0) / 2);
		double sigma = Math.sqrt(bVar(j));
		double max = b(j) + sigma*factor;
		double min = b(j) - sigma*factor;
		Covariance.CI ci = new Covariance.CI(levelPc, (float) min, (float)max);
		return ci;
	}

	//-----------------------------------------------------------
	public double mse()
	{
		// Square root of RSS / (n - p), the residual standard error rather than its square.
		double sigma = Math.sqrt(iResidualSS / (iNumY - iNumX));
		return sigma;
	}
	//-----------------------------------------------------------
	public double R2()
	{
		return iRegressionSS / iTotalSS;
	}
	//-----------------------------------------------------------
	public double adjR2()
	{
		// Penalises by column count; with main's n = 5 and p = 2, 1 - R2 is scaled by 4/3.
		double r2 = 1 - (1 - R2()) * (iNumY - 1) / (iNumY - iNumX);
		return r2;
	}

	//-----------------------------------------------------------
	public double F()
	{
		// Regression mean square over residual mean square; p - 1 counts one column as the
		// intercept.
		double F = (iRegressionSS / (iNumX - 1)) / (iResidualSS / (iNumY - iNumX));
		return F;
	}

	//-----------------------------------------------------------
	public double pF()
	{
		FDistribution fDist = new FDistribution(iNumX - 1,  iNumY - iNumX);
		double p = 1.0d - fDist.cumulativeProbability(F());
		return p;
	}

	//-----------------------------------------------------------
	public double[] fit()
	{
		// Recomputes X*B, which equals the stored iFit.
		Matrix fit = iX.times(iB);
		double[][] array = fit.getArray();
		double[] values = new double[iNumY];
		for (int i = 0; i < values.length; i++) values[i] = array[i][0];
		return values;
	}

	//-----------------------------------------------------------
	public double change()
	{
		double[] fit = fit();
		// Last minus first fitted value, so the result depends on row order.
		double change = fit[fit.length - 1] - fit[0];
		return change;
	}
	//-----------------------------------------------------------
	public double[] residuals()
	{
		Matrix residuals = iY.minus(iX.times(iB));
		double[][] array = residuals.getArray();
		double[] values = new double[iNumY];
		for (int i = 0; i < values.length; i++) values[i] = array[i][0];
		return values;
	}

	//-----------------------------------------------------------
	public Matrix covariance()
	{
		return iCovariance;
	}

	//-----------------------------------------------------------
	public Matrix betas()
	{
		double[] bs = new double[iNumX];
		for (int i = 0; i < bs.length; i++) bs[i] = b(i);
		// Unlike iB, this is a 1 by p row.
		Matrix betas = new Matrix(bs, 1);
		return betas;
	}

	//-----------------------------------------------------------
	public DistStats residualStats()
	{
		double[] residuals = residuals();
		DistStats stats = new DistStats("residuals");
		for (double resid: residuals) stats.add(resid, 1.0d);
		return stats;
	}

	//-----------------------------------------------------------
	public float residualsGaussianUcs(int minCount, int maxCombine) throws Exception
	{
		// Residuals become a histogram using the default bin count for their number.
		DataSeries.List<XYpoint.Float> points = new DataSeries.List<>("");
		for (double residual: residuals()) points.add(new XYpoint.Float((float) residual));
		int numBins = DataBin.Dataset.defNumBins(points.size());
		DataBin.Dataset bins = DataBin.Dataset.binPoints(points, numBins, false);
		// Sparse bins are merged only when both limits are positive.
		if (minCount > 0 && maxCombine > 0) bins = bins.combine(minCount, maxCombine);
		// -999 is returned when GaussianModel.fit gives null.
		float ucs = -999.0f;
		GaussianModel model = GaussianModel.fit(bins);
		if (model != null) ucs = (float) model.unitChiSquare(bins);
		return ucs;
	}

	//-----------------------------------------------------------
	@Override
	public String toString()
	{
		String str = Utility.objPrefix(this);
		for (int i = 0; i < iNumX; i++)
		{
			str += FORMAT.format(b(i)) + "(" + bCI(i, 99) + "), ";
		}

		str += "mse = " + FORMAT.format(mse()) + ", ";
		str += "R2 = " + FORMAT.format(R2()) + ", ";
		str += "F(" + (iNumX - 1) + "," + (iNumY - iNumX) + ") = " + FORMAT.format(F()) + " ";
		// A failure in pF leaves the p term out instead of failing toString.
		try
		{
			str += "p = " + FORMAT.format(pF());
		}
		catch(Exception xcp) {}

		return str;
	}

	//-----------------------------------------------------------
}
