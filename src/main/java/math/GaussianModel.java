package math;

import java.util.LinkedList;

/**
 * math.GaussianModel models a dataset with a gaussian model.
 */
public class GaussianModel extends DataModel {
  public final static String MEAN = "mean";
  public final static String SIGMA = "sigma";
  public final static String PEAK = "peak";
  private static int MINPOINTS = 7;  //minimum number of points needed to fit 

  public static void main(String[] args) { 
    GaussianModel totalPc = new GaussianModel(72.0, 4.0, 1.0); 
    double z = 10.0 / totalPc.parm(SIGMA).value();
    // Two-sided tail probability for a deviation of 10 with sigma 4, i.e. z = 2.5.
    double prob = 2.0 * (1.0 - cdf(z));
    System.out.println(prob);
  }

  /**
   * Calculate Cumulative Distribution Function (probability that random 
   * variable X will be found at a value less than or equal to x).  The CDF
   * is a sigmoid (S-shaped) function.
   *
   * @param z real value, lower values will result in smaller cdf
   * @return cumulative distribution function.  Probability is between 0-1
   */
  public static double cdf(double z) {
    // Logistic approximation of the standard normal CDF; z = 0 gives exactly 0.5.
    double exp = Math.sqrt(Math.PI) * (0.9 * z + 0.0418198 * z * z * z +
                                       -0.0004406 * z * z * z * z * z);
    double cdf = 1.0 / (1.0 + Math.exp(-exp));
    return cdf;
  }

  /**
   * Split the gaussian into bins with the same probability within those
   * bins.
   *
   * @param maxDev maxmimum number of standard deviations for bins.  -/+ 
   * @param binProb probability desired within bins
   * @return Dataset partioned into bins with equal probability
   */
  public static DataBin.Dataset equalProbBins(double maxDev, double binProb) {
    LinkedList<DataBin> listLeft = new LinkedList<DataBin>();
    LinkedList<DataBin> listRight = new LinkedList<DataBin>();
    
    //Center bin has the smallest standard deviations
    double startDev = 0;
    // Starting at zero, nextBin counts the full CDF difference, and the bin is then mirrored to
    // [-top, top]. If no bin fits within maxDev, nextBin returns null and this throws
    // NullPointerException.
    DataBin centerBin = nextBin(startDev, maxDev, binProb);
    centerBin = new DataBin(-1.0F * centerBin.top(), 
                            centerBin.top()); 
    // The small offset keeps adjacent bins from sharing an edge.
    startDev = centerBin.top() + 0.00001F;

    //Positive Bins
    DataBin nextRight = null;
    do {
      // Stops at the first bin that cannot reach binProb before maxDev.
      nextRight = nextBin(startDev, maxDev, binProb);
      if (nextRight != null) {
        DataBin nextLeft = new DataBin(-1.0F * nextRight.top(), 
                                       -1.0F * nextRight.bottom());
        // Adding at the front keeps the left bins ascending, so the final array runs from most
        // negative to most positive.
        listLeft.addFirst(nextLeft);
        listRight.add(nextRight);
        startDev = nextRight.top() + 0.00001F;
      }
    } while (nextRight != null);

    //Combine lists to create dataset array
    DataBin[] bins = new DataBin[1 + 2 * listRight.size()];
    int i = 0;
    for (DataBin bin : listLeft) {
      bins[i++] = bin;
    }
    bins[i++] = centerBin;
    for (DataBin bin : listRight) {
      bins[i++] = bin;
    }
    
    DataBin.Dataset dataset = new DataBin.Dataset(bins, "equalprob"); 

    return dataset;
  }

  /**
   * Create a new bin with equal probability within a given maximium deviation
   * and a given starting deviation (within one-sided of a gaussian).
   *
   * @param startDev standard deviations to begin with
   * @param maxDev max standard deviations
   * @param binProb probability of observing a value in the bin 
   */
  private static DataBin nextBin(double startDev, double maxDev, 
                                 double binProb) {
    boolean found = false;
    DataBin bin = null;

    // Bin edges advance in steps of 1e-6 standard deviations, so maxDev 3 costs up to three
    // million CDF evaluations per bin.
    double inc = 0.000001;
    double prevEnd = startDev;
    double startCdf = cdf(startDev);
    double factor = 0.5;
    // Bins not starting at zero count only half the CDF difference.
    if (startDev < inc)
      factor = 1.0;

    double topDev = startDev;
    while (!found && topDev <= maxDev) {
      topDev += inc;
      double endCdf = cdf(topDev);
      double prob = factor * (endCdf - startCdf);
      found = (prob > binProb);
      prevEnd = topDev;
    }

    if (found) {
      // The end is pulled back by 0.00001, matching the gap added before the next bin's start.
      bin = new DataBin((float)startDev, (float)prevEnd - 0.00001F);
    }

    return bin;
  }

  /**
   * Fit gaussian to data.
   *
   * @param dataset the data.  Will use the center of the bin as X
   * @return gaussian model or null if we are unable to perform the fit
   */
  public static GaussianModel fit(DataBin.Dataset dataset) {
    GaussianModel model = null;

    // Check for enough points
    if (dataset.numBins() >= MINPOINTS) {
      // Initialize model parms with stats values
      DistStats stats = dataset.stats();
      DataBin center = dataset.binForValue((float)stats.avg());
      
      // The center bin needs a neighbor on each side for the three-bin average below.
      if (center.number() > 0 && center.number() < dataset.numBins() - 1) {
        // The initial peak is the average of the center bin and its direct
        // neighbors but only if these bins are present in the dataset.
        float iniCount = 0;
        int delta = 1;
        for (int i = center.number() - delta; i <= center.number() + delta; i++) 
          iniCount += dataset.bins()[i].count();
        // e.g. counts 8, 10 and 12 give an initial peak of 10.
        float iniPeak = iniCount/(2 * delta + 1);
        
        model = new GaussianModel(stats.avg(), stats.sigma(), iniPeak);
      
        // Initialize optimizer
        DataModel[] models = { model };
        DiffCorr diffCorr = new DiffCorr(dataset, models);
      
        // Fit the model
        int status = diffCorr.iterate();
        // Any outcome other than convergence yields null.
        if (status != DiffCorr.CONVERGED)
          model = null;
      }
    }

    return model;
  }
  
  public GaussianModel(double initMean, double initSigma, double initPeak) {
    // Parameter order is mean, sigma, peak; value() and partialDeriv() index the state array in
    // this order.
    DataModel.Parm[] state = new DataModel.Parm[3];
    state[0] = new DataModel.Parm(MEAN, initMean);
    state[1] = new DataModel.Parm(SIGMA, initSigma);
    state[2] = new DataModel.Parm(PEAK, initPeak);

    setState(state); 
  }

  public double value(DataBin bin) {
    DataModel.Parm[] state = state();
    double offset = bin.center() - state[0].value();
    double exp = -0.5 * offset * offset /
      (state[1].value() * state[1].value());
    // peak * exp(-(x - mean)^2 / (2 sigma^2)). This equals the peak at the mean and about 0.61 of
    // it one sigma away.
    double value = state[2].value() * Math.exp(exp);
    return value;
  }

  public double partialDeriv(DataBin bin, DataModel.Parm parm) {
    DataModel.Parm[] state = state();
    double deriv = 0;
    double offset = bin.center() - state[0].value();
    double denom = state[1].value() * state[1].value();
    double exp = Math.exp(-0.5 * offset * offset / denom);   
    int index = parm.index();
    

    if (index == state[0].index()) {          //mean
      deriv = state[2].value() * offset * exp / denom; 
    } else if (index == state[1].index()) {   //sigma
      // Derivative with respect to sigma: peak * offset^2 * exp / sigma^3.
      deriv = state[2].value() * offset * offset * exp / 
        (denom * state[1].value());
    } else {                               //peak
      // Any parameter other than mean or sigma is treated as the peak.
      deriv = exp;
    }

    return deriv;
  }
}
