package math;

/**
 * math.LinearModel models a dataset with a linear model
 */
public class LinearModel extends DataModel {
  private double iSumX = 0.0;
  private double iSumY = 0.0;
  private double iSumXY = 0.0;
  private double iSumXSqd = 0.0;
  private double iSumWt = 0.0;

  public final static String SLOPE = "slope";
  public final static String YINTER = "yinter";

  public static LinearModel fit(DataBin.Dataset dataset) {
    LinearModel model = new LinearModel();
    // The sums must be filled before doParms uses them.
    model.doSums(dataset);
    model.doParms(dataset);
    return model;
  }
  
  public LinearModel(double slope, double yInter) {
    DataModel.Parm[] state = new DataModel.Parm[2];
    state[0] = new DataModel.Parm(SLOPE, slope);
    state[1] = new DataModel.Parm(YINTER, yInter);

    setState(state); 
  }

  public double value(DataBin bin) {
    DataModel.Parm[] state = state();
    double value = state[0].value() * bin.center() + state[1].value();
    return value;
  }

  public double partialDeriv(DataBin bin, DataModel.Parm parm) {
    DataModel.Parm slope = parm(SLOPE);
    if (parm.index() == slope.index())   //slope
      return bin.center();
    // Any parameter other than the slope is treated as the intercept.
    return 1.0;                          //yinter
  }

  ////////////////////////////////////////
  //// Private Methods & Data
  private LinearModel() { }

  // Calculate values used in the regression
  private void doSums(DataBin.Dataset dataset) {
    DataBin[] bins = dataset.bins();
    for (DataBin bin : bins) {
      if (bin.hasValue()) {
        iSumX += bin.center();
        iSumY += bin.count();
        iSumXY += bin.center() * bin.count();
        iSumXSqd += bin.center() * bin.center();
        iSumWt += bin.weight();
      }
    }
  }

  // Calculate linear model parameters and their uncertainty
  private void doParms(DataBin.Dataset dataset) {
    // Calculate slope and yintercept.
    // s = (sum(wt)*sum(x * y) - sum(x)*sum(y))/d
    // b = [sum(x^2)*sum(y) - sum(x)*sum(x * y)]/d
    // where d = sum(wt) * sum(x * x) - [sum(x)]^2
    double denom = iSumXSqd * iSumWt - iSumX * iSumX;
    // e.g. unit-weight points (1,2), (2,4), (3,6) give denom 6, slope 2 and intercept 0. A zero
    // denom, as when all x are equal, gives infinite or NaN results.
    double slope = (iSumWt * iSumXY - iSumX * iSumY)/denom;
    double yInter = (iSumXSqd * iSumY - iSumX * iSumXY)/denom;
    DataModel.Parm[] state = new DataModel.Parm[2];
    state[0] = new DataModel.Parm(SLOPE, slope);
    state[1] = new DataModel.Parm(YINTER, yInter);
    // State is set here because value(bin) below reads it.
    setState(state);

    double sumRes = 0;
    DataBin[] bins = dataset.bins();
    for (DataBin bin : bins) {
      if (bin.hasValue()) {
        bin.setModelCount((float)value(bin));
        sumRes += bin.residual() * bin.residual();
      }
    }
    // Divides by the count of all bins, including those without values, minus the two fitted
    // parameters. Two or fewer bins leave no finite sigma.
    double fitSigma = Math.sqrt(sumRes / (bins.length - 2));
    
    // Calculate errors.
    // s sigma = sqrt(sum(wt)/d) * sigma 
    // b sigma = sqrt(sum(x * x)/d) * sigma
    double slopeSigma = Math.sqrt(iSumWt / denom) * fitSigma;
    state[0].setSigma(slopeSigma);
    double yinterSigma = Math.sqrt(iSumXSqd / denom) * fitSigma;
    state[1].setSigma(yinterSigma);
  }
}
