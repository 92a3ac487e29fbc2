/*
 * Accumulates paired x and y values for Pearson correlation, least squares fit, R squared, a
 * Fisher z interval and a t-test p value. Each add feeds x, y and x·y into three DistStats with
 * weight 1 and also keeps the point, because r2 must iterate over the points again. All other
 * statistics are computed on demand from the running sums. Instances are compared, hashed and
 * checked for equality by their "x,y" name pair, ignoring case, not by their data.
 */
package math;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Iterator;

import org.apache.commons.math3.distribution.TDistribution;

/**
 * Covariance, Pearson's correlation coefficient and least squares line of
 * paired x and y values.
 */
public class Covariance implements Comparable<Covariance>, Serializable {
    private String iXname = "", iYname = "";

    private DistStats iX =
        new DistStats("x");

    private DistStats iY =
        new DistStats("y");

    /**
     * Holds the running sum of x·y products, the term that covariance needs beyond the separate x
     * and y sums.
     */
    private DistStats iXY =
        new DistStats("xy");

    private DataSeries.List<XYpoint.Double> iPoints = null;

    /**
     * The two-sided 99% normal quantile, used as the half width in Fisher z space.
     */
    public static final float CI99FACTOR = 2.58f;

    private static final DecimalFormat FORMAT =
        new DecimalFormat("0.000");

    /**
     * The 3 in the Fisher z standard error 1/sqrt(n-3); confiInterval also needs more than
     * MINVALUES+1 values.
     */
    private static final int MINVALUES = 3;

    public static void main(String[] args) {
        try {
            Covariance cov =
                new Covariance("x", "y");
            for (int i = 0; i < 1000; i++)
                cov.add(new XYpoint.Double(i, i+1));
            System.out.println(cov);
        } catch (Exception xcp) {
            System.out.println(xcp);
        }
    }

    /**
     * Confidence interval for the correlation coefficient.
     */
    public static class CI {
        private int iLevelPc = 0;

        private double iLo = 0d, iHi = 0d;

        public CI(int levelPc, double low, double high) {
            iLevelPc = levelPc;
            iLo = low;
            iHi = high;
        }

        @Override
        public String toString() {
            String text =
                "[" + FORMAT.format(iLo) + ", " + FORMAT.format(iHi)
                        + "] " + iLevelPc + "%";
            return text;
        }
    }

    /**
     * Listener for accumulated correlation coefficients.
     */
    public interface Correlation {
        void accum(Covariance coeff) throws Exception;
    }

    public Covariance(String xName, String yName) {
        iXname = xName;
        iYname = yName;
    }

    public String xName() {
        return iXname;
    }

    public String yName() {
        return iYname;
    }

    public void add(XYpoint.Double point) throws Exception {
        // The point list is created on the first add, so r2 has points to iterate only after at
        // least one add.
        if (iPoints == null)
            iPoints = new DataSeries.List<XYpoint.Double>("xy");
        iX.add(point.x(), 1d);
        iY.add(point.y(), 1d);
        iXY.add(point.x() * point.y(), 1d);
        iPoints.add(point);
    }

    public void add(DataSeries.List<XYpoint.Double> points) throws Exception {
        Iterator<XYpoint.Double> iter = points.iterator();
        while (iter.hasNext())
            add(iter.next());
    }

    /*
     * Population covariance of the paired x and y values
     */
    public double covariance() {
        // Computes (Σxy − ΣxΣy/n)/n, the population covariance. For points (0,1),(1,2),(2,3): (8 −
        // 3·6/3)/3 = 2/3.
        int numPts = iX.numValues();
        double cov =
            (iXY.sumWtedValues() -
             ((iX.sumWtedValues() * iY.sumWtedValues()) / numPts))
                    / numPts;
        return cov;
    }

    /**
     * @return Pearson's correlation coefficient
     */
    public double coeff() {
        // Multiplying by n/(n−1) turns the population covariance into the sample covariance before
        // dividing by the product of the two sigma values.
        double coef = covariance() * iX.numValues() / (iX.numValues() - 1) / (iX.sigma() * iY.sigma());
        return coef;
    }

    public double r2() {
        double resSumSqrs = 0d;

        double totalSumSqrs = 0d;

        double slope = slope();

        double intercept = intercept();

        double yAvg = iY.avg();

        // Sums squared residuals from the fitted line and squared deviations from the y mean over
        // the kept points. For main's points y = x+1 the line fits exactly, so R2 = 1.
        Iterator<XYpoint.Double> iter = iPoints.iterator();
        while (iter.hasNext()) {
            XYpoint.Double point = iter.next();
            double residual = point.y() - (slope * point.x() + intercept);
            resSumSqrs += residual * residual;
            residual = point.y() - yAvg;
            totalSumSqrs += residual * residual;
        }
        double rSqd = 1d - resSumSqrs / totalSumSqrs;
        return rSqd;
    }

    /**
     * 99% interval from Fisher's z transformation of the coefficient.
     * 
     * @return Confidence interval, null if too few values
     */
    public CI confiInterval() {
        CI interval = null;
        // Needs at least five values. With n = 28 the half width is 2.58/5 = 0.516, so r = 0 gives
        // about [-0.475, 0.475].
        if (iX.numValues() > (MINVALUES + 1)) {
            double coeff = coeff();
            // Fisher z is atanh(r); both ends are mapped back with tanh in its exponential form.
            double z = 0.5d * Math.log((1d + coeff) / (1d - coeff));
            double zrange =
                CI99FACTOR
                        / Math.sqrt(iX.numValues() - MINVALUES);
            double zvalue = z - zrange;
            double rmin =
                (Math.exp(2d * zvalue) - 1d) / (Math.exp(2d * zvalue) + 1d);
            zvalue = z + zrange;
            double rmax =
                (Math.exp(2d * zvalue) - 1d) / (Math.exp(2d * zvalue) + 1d);
            interval = new CI(99, rmin, rmax);
        }
        return interval;
    }

    /**
     * @return Two tailed p value of the correlation coefficient from the t
     *         distribution
     */
    public double p() {
        double coeff = coeff();
        int numPts = iX.numValues();
        // Uses t = r·sqrt(n−2)/sqrt(1−r²) with n−2 degrees of freedom. Commons Math's
        // TDistribution rejects non-positive degrees of freedom, so at least three points are
        // needed.
        double t =
            coeff() * Math.sqrt(numPts - 2)
                    / Math.sqrt(1 - coeff * coeff);
        TDistribution tDist = new TDistribution(numPts - 2);
        double p = 2d * (1d - tDist.cumulativeProbability(Math.abs(t)));
        return p;
    }

    public double slope() {
        int numPts = iX.numValues();
        // The population variance of x, built from the sums the same way as covariance; the
        // factors of n cancel, so the slope is Sxy/Sxx.
        double s1Sqd =
            (iX.sumWtedValuesSqd() - ((iX.sumWtedValues() * iX.sumWtedValues()) / numPts))
                    / numPts;
        double sl = covariance() / s1Sqd;
        return sl;
    }

    public double intercept() {
        // The fitted line passes through the point of the two means, which gives 1 for main's
        // points.
        double inter = iY.avg() - slope() * iX.avg();
        return inter;
    }

    @Override
    public int compareTo(Covariance obj) {
        int result = 0;
        // Identity gives 0 and null sorts as -1; otherwise the "x,y" names are compared ignoring
        // case.
        if (obj != this) {
            result = -1;
            if (obj != null)
                result = id().compareToIgnoreCase(obj.id());
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (compareTo((Covariance) obj) == 0)
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // The id is lowercased so that names differing only in case, which compare equal, also
        // hash alike.
        return id().toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        // confiInterval returns null below five values, which appears here as the text "null".
        String text =
            "CorrCoeff: <" + iXname + "," + iYname + "> = "
                    + FORMAT.format(coeff()) + "(" + iX.numValues()
                    + "), " + confiInterval() + ", " + "R2 = "
                    + FORMAT.format(r2()) + ", " + "p = "
                    + FORMAT.format(p());
        return text;
    }

    public String minString() {
        String text =
            "r=" + FORMAT.format(coeff()) + ", "
                    + "R2=" + FORMAT.format(r2());
        return text;
    }

    private String id() {
        return iXname + "," + iYname;
    }
}
